/*
 * Stand-in for iFlytek MSC SDK com.iflytek.cloud.SpeechUtility: the process-wide entry, made with
 * the application parameters ("appid=...,..."), that tells whether iFlytek's speech service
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

    private SpeechUtility(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * params is ignored here, while the iFlytek SDK reads the appid from it to register the
     * application.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sUtility == null && context != null) {
            sUtility = new SpeechUtility(context);
        }
        return sUtility;
    }

    public static synchronized SpeechUtility getUtility() {
        return sUtility;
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
