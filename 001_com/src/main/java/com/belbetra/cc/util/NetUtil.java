/*
 * Opens the system network settings screen from application code. It chooses the Wi-Fi settings
 * action on API levels above 10 and the wireless settings action otherwise.
 */
package com.belbetra.cc.util;

import android.content.Intent;
import android.os.Build;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.log.CldLog;

import java.lang.reflect.Field;

public class NetUtil {

    private static final String ANDROID_PROVIDER_SETTINGS = "android.provider.Settings";

    
    public static void openSetting() {

        if (Build.VERSION.SDK_INT > 10) {
            openSetting("ACTION_WIFI_SETTINGS");
        } else {
            openSetting("ACTION_WIRELESS_SETTINGS");
        }
    }

    /**
     * Reads the named static action constant from android.provider.Settings by reflection.
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context rather than from an Activity. Any failure, including a missing field, is only
     * logged.
     */
    private static void openSetting(String ActionName) {
        try {

            Class<?> settingsClass = Class
                    .forName(ANDROID_PROVIDER_SETTINGS);
            Field actionWifiSettingsField = settingsClass
                    .getDeclaredField(ActionName);
            Intent settingIntent = new Intent(actionWifiSettingsField.get(null)
                    .toString());
            settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CldNaviCtx.getAppContext()
                    .startActivity(settingIntent);

        } catch (Throwable e) {
            CldLog.e(e.getMessage());
        }

    }
}
