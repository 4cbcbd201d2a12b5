/*
 * Base contract for the half and full HW keyboards, exposing a HandWritingAdapter.
 */
package com.belbetra.nv.ime.base;

import com.belbetra.nv.ime.panel.HandWritingAdapter;

public interface IKeyboardHW {
    HandWritingAdapter getHandWritingAdapter();
}
