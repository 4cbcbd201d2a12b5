/*
 * Compares each received broadcast's action with ACTION_WIFIAPOP; the matching branch holds no
 * statements.
 */
package com.belbetra.cc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CldWifiApOpReceiver extends BroadcastReceiver {

    /**
     * Senders must use exactly this string, because the comparison uses case-sensitive equals.
     */
    public static final String ACTION_WIFIAPOP = "com.belbetra.cm.wifiap";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION_WIFIAPOP)) {
        }
    }
}
