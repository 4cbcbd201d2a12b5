/*
 * Adds screen placement to the HW keyboard contract: updateLocInScreen refreshes the top-left
 * coordinates that getLocInScreenX and getLocInScreenY return.
 */
package com.belbetra.nv.ime.base;

public interface IKeyboardFullHw extends IKeyboardHW {
    /**
     * 获取并更新键盘左上位置坐标
     */
    void updateLocInScreen();

    /**
     * 获取键盘左左上坐标x
     * 
     * @return x
     */
    int getLocInScreenX();

    /**
     * 获取键盘左左上坐标y
     * 
     * @return y
     */
    int getLocInScreenY();

    int getStartX();

    int getStartY();

    float getHalfHwToFullHwX(float y);

    float getHalfHwToFullHwY(float x);
}
