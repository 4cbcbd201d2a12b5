/*
 * Callback that receives a single pinyin candidate as a CharSequence.
 */
package com.belbetra.nv.ime.base;

public interface IKeyboardPinYinCandidate {
    void onPinYinCandidate(CharSequence candidate);
}
