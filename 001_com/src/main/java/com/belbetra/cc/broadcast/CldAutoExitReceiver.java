/*
 * Handles two custom broadcasts, and only while the app runs. One exits the app from the current
 * mode and sends a navigation state notify of 1. The other parses a SPEED string extra into the
 * shared static speed field.
 */
package com.belbetra.cc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.protocol.ProtocolUtils;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.log.CldLog;

public class CldAutoExitReceiver extends BroadcastReceiver {
    
    /**
     * Last successfully parsed speed; it keeps its old value when an extra is missing or
     * malformed.
     */
    public static float speed = 0.0f;
    private String ACTION = "android.NaviOne.AutoExitReceiver";
    
    private String SPEED_ACTION = "android.NaviOne.SpeedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!CldNaviCtx.isAppRunning()) {
            return;
        }
        String action = intent.getAction();
        if (ACTION.equals(action)) {
            try {
                // Any exception here, including a failed cast, is swallowed and also skips the
                // state notify below.
                HFModeFragment activityWidget = (HFModeFragment) HFModesManager.getCurrentMode();
                CldModeUtils.exitApp(activityWidget);
                
                ProtocolUtils.getInstance().sendNaviStateNotify(1);
            } catch (Exception e) {
            }
        } else if (SPEED_ACTION.equals(action)) {
            String speedExtra = intent.getStringExtra("SPEED");
            if (speedExtra == null) {
                return;
            }
            try {
                // Trimmed before parsing, so " 42.5 " yields 42.5f; a non-numeric value throws and
                // leaves speed unchanged.
                speed = Float.valueOf(speedExtra.trim());
                CldLog.d("speed:", "" + speed);
            } catch (NumberFormatException e) {
            }
        }
    }
}
