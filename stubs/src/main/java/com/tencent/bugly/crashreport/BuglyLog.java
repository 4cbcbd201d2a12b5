/*
 * Stand-in for Tencent Bugly SDK com.tencent.bugly.crashreport.BuglyLog: log lines that Bugly
 * attaches to crash reports. Here they go to the Android log only.
 */
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
