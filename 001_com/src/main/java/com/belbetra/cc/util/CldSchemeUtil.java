/*
 * Picks a screen adaptation scheme by matching the device model and raw screen resolution against
 * a fixed table. It reports the scheme's resolution string, its size in inches, and whether the
 * current size fits the scheme. A successful lookup is cached in schemeInfo on the singleton. A
 * null result is not cached, so later calls retry the lookup.
 */
package com.belbetra.cc.util;

import android.os.Build;
import android.text.TextUtils;

import com.belbetra.cc.config.CldAppConfig;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.resmgr.CldDesignRes;
import com.belbetra.nv.env.CldNvBaseEnv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

/**
 * 适配屏幕
 */
public class CldSchemeUtil {
    private static CldSchemeUtil instance = null;
    private SchemeInfo schemeInfo = null;

    /**
     * Enum constants are built when the enum class is first initialized, and the four-argument
     * constructor reads CldConfig then. The app config must therefore be available before any
     * SchemeInfo is touched.
     */
    public enum SchemeInfo {
        FG_G9("Galaxy Series9", 1024, 600, 7.0f), KY_91("MX1", 1024, 600, 10.0f),
        KY_R1("E-Mirror", 854, 480, 5.0f), KY_K4500("aeon6735m_65c_sL1", 960, 540, 5.0f), 
        JYT_V3("YZ-PX2-002", 800, 480, 7.0f), 
        HLYD_V66("HlydV6", 1280, 400, 8.0f), 
        HLYD_N92("N92.WL400.YK.IME.V3", 1280, 400, 7.5f), 
        XWH_EH6613("E-Mirror", 1280, 480, 7.0f), 
        KLD_M550_M530("KLD-PX2-001", 1600, 480, 8.0f), 
        Y01_K7356("N92.W480.YK.WTN.V3", 1280, 480, 0.0f), 
        X01_K6878("aeon6735_65c_s_l1", 1280, 400, 0.0f), 
        J01_K3956("pai ui", 1280, 480, 0.0f), 
        FGV9_A700("FeigeA700", 854, 480, 0.0f), 
        FG_A95("FeigeA900", 1920, 480, 0.0f), 
        HLYD_N92_A11("N92.WL400.HLYD.WTT.V8", 1280, 400, 0.0f), 
        HLYD_N92_F25("N92.W480.HLYD.WTL.V8", 1280, 480, 0.0f),
        HLYD_V77("HlydV77", 1280, 480, 0.0f);

        String schemeName;
        int width;
        int height;
        float sizeOfInch;
        CldDesignRes.RES_TYPE resType;

        /**
         * Every constant in the table goes through this constructor, so each gets a non-null
         * resType: Std for the CC project type, Rearview otherwise.
         */
        SchemeInfo(String schemeName, int width, int height, float sizeOfInch) {
            this.schemeName = schemeName;
            this.width = width;
            this.height = height;
            this.sizeOfInch = sizeOfInch;
            
            if (CldConfig.getAppConfig().CLD_TYPE.equals(CldAppConfig.CldProjectType.CC)) {
                this.resType = CldDesignRes.RES_TYPE.Std;
            } else {
                this.resType = CldDesignRes.RES_TYPE.Rearview;
            }
        }

        /**
         * Takes the resource type directly instead of deriving it from the project type.
         */
        SchemeInfo(String schemeName, int width, int height, float sizeOfInch, CldDesignRes.RES_TYPE resType) {
            this.schemeName = schemeName;
            this.width = width;
            this.height = height;
            this.sizeOfInch = 0.0f;
            this.resType = resType;
        
        }
    }

    public static CldSchemeUtil getInstance() {
        if (instance == null) {
            instance = new CldSchemeUtil();
        }
        return instance;
    }

    /**
     * Resolution is chosen in order: the first line of SchemeMatchPixel.cfg in the app path, if
     * non-empty; then the matched scheme's resource width and height as "WxH"; then "1024X600" for
     * a few known models; otherwise null.
     */
    public String getSchemeMatchPixel(List<String> pixels) {
        String strDeviceModel = Build.MODEL;
        String strMatchPixel = null;
        File file = new File(CldNvBaseEnv.getAppPath(), "SchemeMatchPixel.cfg");
        if (file.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String readline = br.readLine();
                if (readline != null) {
                    strMatchPixel = readline;
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An unreadable, empty or missing file falls through to model-based matching.
            if (!TextUtils.isEmpty(strMatchPixel)) {
                return strMatchPixel;
            }
        }
        if (!TextUtils.isEmpty(strDeviceModel)) {
            if (schemeInfo == null) {
                schemeInfo = getSchemeInfo();
            }
            // The model fallbacks below are reached only when no scheme matched, e.g. a listed
            // model running at a resolution other than the one in the table.
            if (schemeInfo != null && schemeInfo.resType != null) {
                strMatchPixel = schemeInfo.resType.resWidth + "X" + schemeInfo.resType.resHeight;
            } else if (strDeviceModel.equals("HlydV6")) {
                strMatchPixel = "1024X600";
            } else if (strDeviceModel.equals(SchemeInfo.Y01_K7356.schemeName)) {
                strMatchPixel = "1024X600";
            } else if (strDeviceModel.equals(SchemeInfo.J01_K3956.schemeName)) {
                strMatchPixel = "1024X600";
            } else if (strDeviceModel.equals(SchemeInfo.FG_A95.schemeName)) {
                strMatchPixel = "1024X600";
            } else if (strDeviceModel.equals("t3")) {
                strMatchPixel = "1024X600";
            } else {
                strMatchPixel = null;
            }
        } else {
            strMatchPixel = null;
        }
        return strMatchPixel;
    }

    /**
     * Returns the first constant, in declaration order, whose model name and positive raw width
     * and height all match. Example: model "E-Mirror" at 1280x480 skips KY_R1 at 854x480 and
     * returns XWH_EH6613.
     */
    private SchemeInfo getSchemeInfo() {
        String strDeviceModel = Build.MODEL;
        if (!TextUtils.isEmpty(strDeviceModel)) {
            for (SchemeInfo info : SchemeInfo.values()) {
                if (strDeviceModel.equals(info.schemeName)) {// 机型判断
                    if (CldDisplayUtils.rawScreenWidth > 0 && CldDisplayUtils.rawScreenWidth == info.width
                            && CldDisplayUtils.rawScreenHeight > 0 && CldDisplayUtils.rawScreenHeight == info.height) {// 分辨率判断
                        return info;
                    }
                }
            }
        }
        return null;
    }

    public SchemeInfo getSchemeInfoCache() {
        return schemeInfo;
    }

    /**
     * 英寸
     */
    public float getSchemeScreenInch() {
        // Returns -1 when no scheme matches. Table entries with size 0.0 return 0.
        if (schemeInfo != null) {
            return schemeInfo.sizeOfInch;
        } else {
            schemeInfo = getSchemeInfo();
            if (schemeInfo != null) {
                return schemeInfo.sizeOfInch;
            } else {
                return -1;
            }
        }
    }

    /**
     * 检测分辨率是否和适配方案一致
     */
    public boolean checkSchemeSizeChange(int width, int height) {
        boolean isChange = false;
        if (schemeInfo == null) {
            schemeInfo = getSchemeInfo();
        }
        // False only for FGV9_A700 with height at least 480, or HLYD_V77 with width above 1115.
        // Example: HLYD_V77 at width 1280 gives false, at 1024 gives true. Any other scheme, or no
        // scheme, gives true.
        if (schemeInfo == null || (!schemeInfo.equals(SchemeInfo.FGV9_A700) || height < 480)
                && (!schemeInfo.equals(SchemeInfo.HLYD_V77) || width <= 1115)) {
            isChange = true;
        } else {
            isChange = false;
        }
        return isChange;
    }
}
