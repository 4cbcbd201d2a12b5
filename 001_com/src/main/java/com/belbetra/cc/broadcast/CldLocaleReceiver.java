/*
 * When the locale changes while the app runs, it tears down the model manager, finishes the
 * current activity, turns off map updates in the renderer, and then kills its own process.
 */
package com.belbetra.cc.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.nv.frame.CldModelManager;

import hmi.packages.HPGLRenderer;

public class CldLocaleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!CldNaviCtx.isAppRunning()) {
            return;
        }
        /** 语言切换时，重起应用 */
        if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            CldModelManager.unInit();
            Context ctx = HFModesManager.getContext();
            // Only an Activity context can be finished; any other context is skipped.
            if (ctx != null && ctx instanceof Activity) {
                Activity act = (Activity) ctx;
                act.finish();
            }
            HPGLRenderer.setMapUpdateEnable(false);
            // The final step; killing its own process ends the app, so the three steps above must
            // come first.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
