/*
 * Extends a keyboard with one query that returns its position rectangle.
 */
package com.belbetra.nv.ime.base;

import android.graphics.Rect;

/**
 * 扩展Keyboard接口方法
 * 
 */
public interface IExKeyboard {
    Rect getPosRect();
}
