/*
 * Switches the navigation display between day and night when a custom light broadcast carries
 * CLDLIGHT set to MODE_DAY or MODE_NIGHT. It applies the mode, stops automatic display-mode
 * changes, and stores the chosen mode in the navigation settings.
 */
package com.belbetra.cc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbetra.cc.util.ivr.CommonActionExecutor;
import com.belbetra.log.CldLog;
import com.belbetra.nv.setting.CldAutoTimeZone;
import com.belbetra.nv.setting.CldNvSetting;

public class CldStdLightReceiver extends BroadcastReceiver {
    private String ACTION = "android.NaviOne.CldStdLightReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == context) {
            return;
        }
        if (intent.getAction().equals(ACTION)) {
            CldLog.d("CLdreceiver", "CldStdLightReceiver");
            try {
                // A missing extra gives null; the equals call then throws, and the empty catch
                // drops the broadcast.
                String CLDLIGHT = intent.getStringExtra("CLDLIGHT");
                // 0 为白天模式，1 为夜间模式
                int iModTo = -1;
                if (CLDLIGHT.equals("MODE_DAY")) {
                    iModTo = 0;
                    CommonActionExecutor.switchDayNightMode(0);
                } else if (CLDLIGHT.equals("MODE_NIGHT")) {
                    iModTo = 1;
                    CommonActionExecutor.switchDayNightMode(1);
                }
                if (iModTo != -1) {
                    // Runs only for a recognized value, after the mode has already been applied
                    // above.
                    CldAutoTimeZone.stopAutoChangeDisplayMode4LightReceiver();
                    CldNvSetting.SwitchDayNightMode.setNaviDayNightMode(iModTo);
                }
            } catch (Exception e) {
            }
        }
    }
}
