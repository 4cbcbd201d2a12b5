/*
 * Hosts the map as a plug-in activity. It sizes the mode screen from intent extras and logs the
 * process identity. Once layout has run it resizes the screen again from the decor view. Plug-in
 * and voice settings are applied before the base onCreate. Afterwards it registers itself as the
 * map mode class and opens CldLogoFragment, which later calls initMapView on this activity.
 */
package com.belbetra.cc.custom.m550;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.util.List;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.launch.activity.NaviOneActivity;
import com.belbetra.cc.scene.map.CldModeMap;
import com.belbetra.log.CldLog;

public class CldModeMapM550 extends CldModeMap{
    public static final String TAG = "NaviM550-Navi";

    private int mDecorWidth = 0;
    private int mDecorHeight = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	CldLog.d("1");
    	
        // Both extras default to -1, so the screen size is only set when both arrive positive. For
        // example, 800 and 480 give setScreenPixels(800, 480).
        final int mapWidgetWidth = getIntent().getIntExtra("mapWidgetWidth", -1);
        final int mapWidgetHeight = getIntent().getIntExtra("mapWidgetHeight", -1);
        if (mapWidgetWidth > 0 && mapWidgetHeight > 0) {
            HFModesManager.setScreenPixels(mapWidgetWidth, mapWidgetHeight);
        }
        
        Log.v(TAG, "----------------------------");
        String info = "Pid: " + Process.myPid() + ", Tid: " + Process.myTid() + ", Uid: " + Process.myUid() + ", Pkg: " + getPackageName() + ", Code: " + getPackageCodePath();
        CldLog.i(TAG, info);
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Logs only the running process entry whose pid matches this process.
        for (RunningAppProcessInfo processInfo : processes) {
            if (processInfo.pid == Process.myPid()) {
                CldLog.i(TAG, "Pid - " + processInfo.pid + ", Name: " + processInfo.processName);
            }
        }
        Log.v(TAG, "----------------------------");
        
        Window win = getWindow();
        if (win != null) {
            final View decorView = win.getDecorView();
            if (decorView != null) {
                CldLog.i("[A]View - W:" + decorView.getWidth() + ", H:" + decorView.getHeight());
                // Runs after the queued layout work and replaces any size from the intent with the
                // decor view's actual width and height.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        CldLog.i("[B]View - W:" + decorView.getWidth() + ", H:" + decorView.getHeight());
                        
                        mDecorWidth = decorView.getWidth();
                        mDecorHeight = decorView.getHeight();
                        
                        HFModesManager.setScreenPixels(mDecorWidth, mDecorHeight);
                    }
                });
            } else {
                CldLog.w("DecorView is null");
            }
        } else {
            CldLog.w("Window is null");
        }
        
        // These settings are applied before super.onCreate, so they are already in effect when the
        // base class's onCreate runs.
        HFModesManager.setPlugInApp(true);
        CldLog.d("2");
        NaviOneActivity rlf = new NaviOneActivity();
        rlf.init(this);
        
        CldLog.d("3");
        CldConfig.getIns().setNeedInnerVoice(false);
        super.onCreate(savedInstanceState);
        CldLog.d("4");
        // The map mode class is registered before the logo fragment is created, and that
        // fragment's startup leads to the map view.
        HFModesManager.setMapModeClass(CldModeMapM550.class);
        HFModesManager.createMode(CldLogoFragment.class);
        CldLog.d("5");
    }
    
}
