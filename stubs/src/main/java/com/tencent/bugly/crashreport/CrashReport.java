/*
 * Stand-in for Tencent Bugly SDK com.tencent.bugly.crashreport.CrashReport (crash and exception
 * reporting). It sends nothing: init keeps the application context (InnerAPI.context) and the
 * strategy, and each posted exception is written to the log.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.inner.InnerAPI;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static class UserStrategy {
        private long appReportDelay;
        private String appChannel;

        public UserStrategy(Context context) {
        }

        public void setAppReportDelay(long delay) {
            this.appReportDelay = delay;
        }

        public void setAppChannel(String channel) {
            this.appChannel = channel;
        }

        public String getAppChannel() {
            return appChannel;
        }
    }

    /**
     * appId and isDebug are ignored and nothing is registered here, while Bugly uses the app ID to
     * tie crash reports to the application.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        InnerAPI.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Log.i(TAG, "initCrashReport (reports are logged only), channel="
                + (strategy != null ? strategy.getAppChannel() : null));
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "postCatchedException (logged only)", throwable);
    }
}
