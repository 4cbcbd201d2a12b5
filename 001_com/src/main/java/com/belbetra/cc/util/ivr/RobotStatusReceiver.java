/*
 * Turns screen-state broadcasts into robot status codes for IvrOrderExecuter. Only intents with
 * the IROBOT screen action are read, and their state extra sets status 1 for the show value or 2
 * for the hide value.
 */
package com.belbetra.cc.util.ivr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbetra.log.CldLog;

public class RobotStatusReceiver extends BroadcastReceiver implements IvrCommon {
    private static final String ACTION = "android.intent.action.IROBOT_APPLICATION_SCREEN";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION.equals(action)) {
            String state = intent.getStringExtra("android.intent.extra.IROBOT_SCREEN_STATE");
            // Any other or missing state value leaves the current status untouched.
            if ("_show_".equals(state)) {
                CldLog.d("NaviOneIVR", "RobotShow");
                IvrOrderExecuter.setRobotStatus(1);
            } else if ("_hide_".equals(state)) {
                CldLog.d("NaviOneIVR", "RobotHide");
                IvrOrderExecuter.setRobotStatus(2);
            }
        }
    }
}
