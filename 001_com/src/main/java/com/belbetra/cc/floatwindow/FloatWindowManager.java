/*
 * Keeps one shared floating window for the process and routes show, remove, close, guidance-data
 * and day/night calls to it; each call does nothing until the window exists. Whether the window
 * should appear combines three things: the mini floating window mode, a user-close flag held here,
 * and a background-display setting.
 */
package com.belbetra.cc.floatwindow;

import android.content.Context;

import com.belbetra.cc.util.CldWindowModeManager;
import com.belbetra.nv.datastruct.HudGuideInfo;

public class FloatWindowManager {
	private static FloatWindow floatWindow;
    private static boolean isClickClose = false;
    
    /**
     * 创建window
     * @param context
     */
    public static void createView(Context context) {
        // The window is built once, on first use. Later calls show that same instance again, so
        // the context passed on later calls is ignored.
        if (floatWindow == null) {
        	floatWindow = new FloatWindow(context);
        }
        floatWindow.show();
    }
    
    /**
     * 移除window
     */
    public static void removeView() {
    	if (floatWindow != null) {
    		floatWindow.remove();
        }
    }
    /**
     * 关闭window
     */
    public static void closeView() {
    	if (floatWindow != null) {
    		floatWindow.close();
        }
    }
    
    public static boolean isWindowShowing() {
    	return floatWindow != null && floatWindow.isWindowShowing();
        
    }
    
    public static void onRefreshGuide(HudGuideInfo hudGdInfo) {
    	if (floatWindow != null) {
    		floatWindow.updateData(hudGdInfo);
        }
    }
    
    public static void setIsClickClose(boolean bClick) {
    	isClickClose = bClick;
    }
    
    public static boolean isClickClose(){
    	return isClickClose;
    }
    
    /**
     * 迷你悬浮窗模式且非点击关闭且设置允许后台显示悬浮窗
     * 
     */
    public static boolean isShowWindow() {
    	boolean isMiniFloatWindow = CldWindowModeManager.getWindowMode() == CldWindowModeManager.WindowMode.MINI_FLOAT_WINDOW;
    	// All three conditions must hold, so setting the click-close flag to true keeps the window
    	// hidden until the flag is cleared.
    	return isMiniFloatWindow && !isClickClose() && FloatWindowHelper.isSettingBgShowFloatWindow();
    }
    
    public static void onDayChange(boolean isDay) {
    	// Day/night changes are forwarded only while the window is on screen.
    	if (isWindowShowing()) {
    		floatWindow.onDayChange(isDay);
    	}
    }
    
}
