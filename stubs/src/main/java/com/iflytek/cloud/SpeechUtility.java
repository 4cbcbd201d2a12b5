/*
 * Stand-in for iFlytek MSC SDK com.iflytek.cloud.SpeechUtility: the process-wide entry that holds
 * the application parameters ("appid=...,...") and tells whether iFlytek's speech service
 * package is installed on the device, and its version.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SpeechUtility {
    /** Package of iFlytek's speech service application. */
    public static final String SERVICE_PACKAGE = "com.iflytek.speechcloud";

    private static SpeechUtility sUtility;

    private final Context mContext;
    private final String mParams;

    private SpeechUtility(Context context, String params) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mParams = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sUtility == null && context != null) {
            sUtility = new SpeechUtility(context, params);
        }
        return sUtility;
    }

    public static synchronized SpeechUtility getUtility() {
        return sUtility;
    }

    /** The value of one "key=value" entry of the parameters given to createUtility, or null. */
    public String getParameter(String key) {
        if (mParams == null) {
            return null;
        }
        for (String pair : mParams.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(key)) {
                return pair.substring(eq + 1).trim();
            }
        }
        return null;
    }

    public boolean checkServiceInstalled() {
        return getServicePackage() != null;
    }

    /** versionCode of the installed speech service, or -1 when it is not installed. */
    public int getServiceVersion() {
        PackageInfo info = getServicePackage();
        return info != null ? info.versionCode : -1;
    }

    private PackageInfo getServicePackage() {
        try {
            return mContext.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
