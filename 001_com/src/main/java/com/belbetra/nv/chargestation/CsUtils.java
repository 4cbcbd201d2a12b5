/*
 * Helpers shared by the charging-station code: logging that reaches a file only when a test
 * directory exists under the app path, feature switches read from the charge-station
 * configuration, fixed tip strings, and two user settings stored as booleans in CldSetting.
 * checkSupportPass combines the feature switch with the charging-station route-planning setting to
 * decide whether waypoints are allowed.
 */
package com.belbetra.nv.chargestation;

import android.content.Context;
import android.view.Gravity;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.bean.ChargeStationConfig;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.log.CldLog;
import com.belbetra.setting.CldSetting;

import java.io.File;

public class CsUtils {

    public static final boolean TAG_CS_RP = true;
    // 测试用：测试目录存在时日志写入文件
    public static final String CHARGE_STATION_TEST_DIR = "Test_ChargeStation";// 充电站测试目录
    public static final String TEST_CHARGE_STATION_LOG = "test_chargeStation_log.txt";// log记录文件
    public static final String TEST_CHARGE_STATION_CONFIG = "car_info_config_v2.txt";// 配置文件
    private static final boolean isShowLog = false;
    private static boolean isWriteToFile;
    static {
        String dir = getTestDir();
        File testDir = new File(dir);
        if (testDir!=null && testDir.exists() && testDir.isDirectory()){
            isWriteToFile = true;
        }else {
            isWriteToFile = false;
        }
    }

    public static void log(String info){
        logTo("[d]"+info);
    }

    public static void logw(String info){
        logTo("[w]"+info);
    }

    public static void loge(String info){
        logTo("[e]"+info);
    }

    private static void logTo(String info){
        // Without the test directory every log, logw and loge message is discarded; in the file,
        // the prefixes [d], [w] and [e] mark the level.
        if (isWriteToFile){
            CldLog.logToFile(getTestDir()+File.separator+TEST_CHARGE_STATION_LOG,info,true);
        }
    }

    /**
     * 充电站功能是否开启
     */
    public static boolean enable(){
        ChargeStationConfig chargeStationConfig = CldConfig.getIns().getChargeStationConfig();
        return chargeStationConfig.isEnable();
    }

    public static String getDisableInfo(){
        return "非充电站项目";
    }

    public static String getTestDir(){
        // Built from the app path on each call; both the load-time check and every file write use
        // it.
        String teamVoiceDir = CldNaviCtx.getAppPath() + File.separator + CHARGE_STATION_TEST_DIR;
        return teamVoiceDir;
    }

    /**
     * 充电站外挂搜索功能是否开启
     */
    public static boolean enablePluginSearch(){
        ChargeStationConfig chargeStationConfig = CldConfig.getIns().getChargeStationConfig();
        return chargeStationConfig.isEnablePluginSearch();
    }

    public static String getDisablePluginSearchInfo(){
        return "非外挂搜索项目";
    }

    public static String getNotSupportPassTip(){
        return "智能充电路径暂不支持经由地";
    }

    /**
     * 是否支持经由地
     */
    public static boolean checkSupportPass(Context context){
        // Returns false only when the feature is enabled and the route-planning setting is on, and
        // only then shows the tip toast at bottom centre; every other case allows waypoints.
        boolean result = false;
        if (CsUtils.enable()){
            if (HobbySetting.isCsRpOpen()){
                String notSupportPassTip = getNotSupportPassTip();
                CldToast.showToast(context, notSupportPassTip, 1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                result = false;
            }else {
                result = true;
            }
        }else {
            result = true;
        }
        return result;
    }

    public static class DisplaySetting{
        private static final String KCLAN_IS_CS_OPEN = "Kclan_Is_Cs_Open";

        /**
         * 充电站点显示，线路显示
         */
        public static boolean isDisplay(){
            // An unset key reads as hidden, because the default is false.
            boolean isCsOpen = CldSetting.getBoolean(KCLAN_IS_CS_OPEN, false);
            return isCsOpen;
        }

        /**
         * 充电站点显示，线路显示
         */
        public static void setDisplay(boolean isCsOpen){
            CldSetting.put(KCLAN_IS_CS_OPEN, isCsOpen);
        }
    }

    public static class HobbySetting{

        public static boolean isCsRpOpen(){
            // Persisted route-planning switch that reads as off when unset; checkSupportPass reads
            // this same key.
            return CldSetting.getBoolean("Hobby_setting_Switch_state_Charge_station", false);
        }

        public static void setCsRpOpen(boolean isOpen){
            CldSetting.put("Hobby_setting_Switch_state_Charge_station", isOpen);
        }
    }
}
