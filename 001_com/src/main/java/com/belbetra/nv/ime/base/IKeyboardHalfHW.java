/*
 * Marker subtype of IKeyboardHW that adds nothing beyond the HandWritingAdapter getter.
 */
package com.belbetra.nv.ime.base;

public interface IKeyboardHalfHW extends IKeyboardHW {
}
