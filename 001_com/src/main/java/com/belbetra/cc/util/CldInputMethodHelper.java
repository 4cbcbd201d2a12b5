/*
 * Wraps InputMethodManager to force the soft keyboard open, hide it from the focused view, toggle
 * it, and report whether an input method is active.
 */
package com.belbetra.cc.util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入法弹出控制助手
 *
 */
public class CldInputMethodHelper {

    /**
     * 强制显示键盘
     * @param activity
     * @param focusView
     */
    public static void showSoftInput(Activity activity, View focusView) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        inputMethodManager.showSoftInput(focusView, InputMethodManager.SHOW_FORCED);
    }



    
    /**
     * 隐藏键盘
     * @param activity
     */
    public static void hideSoftInput(Activity activity) {
        // Hiding needs a focused view's window token, so with no focus nothing happens.
        if (isSoftInputShow(activity)) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View focusView = activity.getCurrentFocus();
            if (focusView != null) {
                inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 显示或隐藏输入法
     * @param activity
     */
    public static void toggleSoftInput(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Shows the keyboard if it is hidden and hides it if it is shown, without needing a view.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 检测输入法是否显示
     * @param activity
     * @return
     */
    public static boolean isSoftInputShow(Activity activity) {
        if (activity == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // isActive() reports whether any view is active in the input method, not strictly that the
        // keyboard is visible; a null activity gives false.
        return imm.isActive();
    }

}
