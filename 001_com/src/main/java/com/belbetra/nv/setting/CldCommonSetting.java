/*
 * Singleton that supplies the device ID, the licence text and a fixed magic code; the ID and
 * licence are read afresh on every call rather than cached.
 */
package com.belbetra.nv.setting;

import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.setting.CldSetting;

/**
 * Device identity and licence values handed to the engine at start: the device ID from the system
 * layer, the licence stored by the registration screens under "cld_license" (spaces removed), and
 * the magic code that the licence check is run with.
 */
public class CldCommonSetting {

    /** 校验License时使用的MagicCode，与启动界面设置的一致 */
    private static final long MAGIC_CODE = 0x1D0AEL;

    private static CldCommonSetting instance;

    private CldCommonSetting() {
    }

    public static CldCommonSetting getInstatnce() {
        if (instance == null) {
            instance = new CldCommonSetting();
        }
        return instance;
    }

    public String getDeviceID() {
        String deviceId = OsalAPI.getDeviceID();
        // A null from the system layer becomes an empty string.
        return deviceId == null ? "" : deviceId;
    }

    public String getLicense() {
        // Only plain spaces are removed, so a licence stored as groups separated by spaces comes
        // back as one joined string. An unset value gives an empty string.
        return CldSetting.getString("cld_license", "").replaceAll(" ", "");
    }

    public long getMagicCode() {
        return MAGIC_CODE;
    }
}
