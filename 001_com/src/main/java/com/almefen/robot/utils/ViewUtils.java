/*
 * View and window helpers: setting system UI visibility through reflection, and reading a
 * full-screen flag kept in shared preferences. It also sends the broadcast that tells other apps
 * the voice screen is shown or hidden, and reads the status bar height from internal resources.
 * The reflective helpers swallow failures, leaving the view unchanged or returning a height of 0.
 */
package com.almefen.robot.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;

public class ViewUtils {
    private static final String TAG = "ViewUtils";
    /**
     * Same value as View.SYSTEM_UI_FLAG_FULLSCREEN.
     */
    public static final int SYSTEM_UI_FLAG_FULLSCREEN = 0x00000004;
    
    /**
     * Same value as View.SYSTEM_UI_FLAG_VISIBLE.
     */
    public static final int SYSTEM_UI_FLAG_VISIBLE = 0;
    
    /**
     * set system ui visibility by reflection
     */
    public static void setSystemUiVisibility(View view, int value){
        try {
            // Runs only above API level 10; on older levels the call is skipped. Any lookup or
            // invoke failure is swallowed by the empty catch.
            if (Build.VERSION.SDK_INT > 10) {
                Class<?> c;
                c = Class.forName("android.view.View");
                Method setSystemUiVisibilityMethod = c.getMethod("setSystemUiVisibility", int.class);
                setSystemUiVisibilityMethod.setAccessible(true);
                setSystemUiVisibilityMethod.invoke(view, value);
            }
        } catch (Exception e1) {
        }
    }
    
    /**
     * check if the top window is full screen;
     */
    public static boolean isTopWindowFullScreen(Context context){
        String name = SCREENSAVER_NAME;
        String key = SCREENSAVER_VALUE;
        // Reads the flag stored under SCREENSAVER_NAME and SCREENSAVER_VALUE, opening the
        // preferences in multi-process mode.
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
        int state = sp.getInt(key, 0);
        // Only the stored value 1 counts as full screen; a missing key reads as 0 and gives false.
        if (state == 1) {
            return true;
        }
        return false;
    }
    
    /**
     * 进入语音界面的广播
     */
    private static final String ROBOT_SCREEN_ACTION = "android.intent.action.IROBOT_APPLICATION_SCREEN";
    /**
     * Public, so receivers can read the state, which is ROBOT_STATE_SHOW or ROBOT_STATE_HIDE.
     */
    public static final String ROBOT_EXTRA_STATE_NAME = "android.intent.extra.IROBOT_SCREEN_STATE";
    public static final String ROBOT_STATE_HIDE = "_hide_";
    public static final String ROBOT_STATE_SHOW = "_show_";
    /**
     * Both voice-screen senders use one private action and differ only in the state extra they
     * attach.
     */
    public static void sendEnterVoiceBroadcast(Context context) {
        final Intent intent = new Intent(ROBOT_SCREEN_ACTION);
        intent.putExtra(ROBOT_EXTRA_STATE_NAME, ROBOT_STATE_SHOW);
        intent.setFlags(VersionCompatUtils.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }
    /**
     * 退出语音界面的广播
     */
    public static void sendExitVoiceBroadcast(Context context) {
        final Intent intent = new Intent(ROBOT_SCREEN_ACTION);
        intent.putExtra(ROBOT_EXTRA_STATE_NAME, ROBOT_STATE_HIDE);
        intent.setFlags(VersionCompatUtils.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }
    
    /**
     * get status bar height for full screen;
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;  
        Object obj = null;  
        java.lang.reflect.Field field = null;  
        int x = 0, statusBarHeight = 0;  
        try {  
            c = Class.forName("com.android.internal.R$dimen");  
            // Creates an instance of the resource holder class so that field.get has an object to
            // read from.
            obj = c.newInstance();  
            field = c.getField("status_bar_height");  
            // The resource id is read as text and parsed back to an int, then turned into pixels
            // for this context.
            x = Integer.parseInt(field.get(obj).toString());  
            statusBarHeight = context.getResources().getDimensionPixelSize(x);  
        } catch (Exception e) {  
            e.printStackTrace();
        }  
        // Stays 0 when any reflective step fails; the stack trace is printed in place of an error.
        return statusBarHeight;
    }
    
    /**
     * sharedprefrence name
     */
    public static final String SCREENSAVER_NAME = "_screensaver_";
    /**
     * Key that isTopWindowFullScreen reads from the SCREENSAVER_NAME preferences file.
     */
    public static final String SCREENSAVER_VALUE = "_screensaver_value_";

}
