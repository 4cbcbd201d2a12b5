/*
 * Holds theme resources and colors chosen once, when the class is first loaded, from whether the
 * build is the free version. Non-free builds get the blue drawables and blue start-place colors
 * that differ between day and night. Free builds get the plain drawables and one green for both.
 * getEditProgressLoad and getStartPlaceColor pick day or night on each call, while the other
 * getters return the day value.
 */
package com.belbetra.cc.util;

import android.graphics.Color;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.navi.cc.base.R;

public class CldBaseConstants {

    private static int progressLoadId;// 纯色（天）
    private static int progressLoadId_night;// 纯色（夜）
    private static int rectangleBorder;//边框颜色（天）
    private static int rectangleBorder_night;//边框颜色（夜）
    private static int cursorColor;// 编辑框中光标颜色（天）
    private static int cursorColor_night;// 编辑框中光标颜色（夜）
    private static int startPlaceColor;// 开始占位颜色（天）
    private static int startPlaceColor_night;// 开始占位颜色（夜）
    private static final int editProgressLoadRes;
    private static final int editProgressLoadRes_night;
    
    //头像遮罩颜色
    private static final int avatarMaskColor;
    private static final int avatarMaskColor_night;
    
	 /**
     * 设置主题色
     */
    static {
        // The static block runs once at class load, so a later change to CldConfig's free-version
        // flag does not alter these values.
        if (!CldConfig.getIns().isFreeVer()) {
        	progressLoadId = R.drawable.progressload_blue;
        	progressLoadId_night = R.drawable.progressload_blue;
        	rectangleBorder = R.drawable.et_rectangle_bule;
        	rectangleBorder_night = R.drawable.et_rectangle_bule;
        	cursorColor = R.drawable.cursor_blue;
        	cursorColor_night = R.drawable.cursor_blue;
        	startPlaceColor = Color.rgb(68,162,210);
        	startPlaceColor_night = Color.rgb(32,105,153);
        } else {
        	progressLoadId = R.drawable.progressload;
        	progressLoadId_night = R.drawable.progressload;
        	rectangleBorder = R.drawable.et_rectangle;
        	rectangleBorder_night = R.drawable.et_rectangle;
        	cursorColor = R.drawable.cursor;
        	cursorColor_night = R.drawable.cursor;
        	startPlaceColor = Color.rgb(0, 168, 86);
        	startPlaceColor_night = Color.rgb(0, 168, 86);
        }
        // The edit progress drawables do not depend on the version: the plain one by day, the blue
        // one by night.
        editProgressLoadRes = R.drawable.progressload;
        editProgressLoadRes_night = R.drawable.progressload_blue;
        avatarMaskColor = Color.parseColor("#59000000");
        avatarMaskColor_night = Color.parseColor("#59000000");
   }
    public static int getProgressLoad() {
    	return progressLoadId;
    }
    
    public static int getEditProgressLoad() {
    	return HFModesManager.isDay() ? editProgressLoadRes : editProgressLoadRes_night;
    }
    
    public static int getRectangleBorder() {
    	return rectangleBorder;
    }
    
    public static int getCursorColor() {
    	return cursorColor;
    }
    
    public static int getStartPlaceColor() {
    	return HFModesManager.isDay() ? startPlaceColor : startPlaceColor_night;
    }
    
    /**
     * The day and night mask colors are equal; this returns the day value, which fills the avatar
     * night mask.
     */
    public static int getAvatarMaskColor() {
    	return avatarMaskColor;
    }
    
    /**
     * Always returns false, with no configuration read.
     */
    public static boolean isOverSpeedDetail() {
        return false;
    }
}
