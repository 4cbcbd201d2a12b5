/*
 * Stand-in for TalkingData SDK com.tendcloud.tenddata.TCAgent (usage statistics). It sends
 * nothing; each call is written to the log.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TCAgent {
    private static final String TAG = "TCAgent";

    public static void init(Context context, String appId, String channel) {
        Log.i(TAG, "init (events are logged only), channel=" + channel);
    }

    /**
     * Only logged here, while TalkingData, when enabled, reports uncaught exceptions.
     */
    public static void setReportUncaughtExceptions(boolean enabled) {
        Log.d(TAG, "setReportUncaughtExceptions " + enabled);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getClass().getName());
    }

    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "onPageEnd " + pageName);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "onEvent " + eventId + " / " + label);
    }
}
