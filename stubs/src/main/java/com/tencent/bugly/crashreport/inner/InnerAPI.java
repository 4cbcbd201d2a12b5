/*
 * Stand-in for Tencent Bugly SDK com.tencent.bugly.crashreport.inner.InnerAPI: holds the
 * application context given to CrashReport.initCrashReport.
 */
package com.tencent.bugly.crashreport.inner;

import android.content.Context;

public class InnerAPI {
    public static Context context;
}
