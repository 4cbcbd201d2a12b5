/*
 * Static front for the charging-station display flag, passing every read and write to
 * CsUtils.DisplaySetting, which stores it in CldSetting.
 */
package com.belbetra.nv.chargestation;

public class CsShowUtils {

    /**
     * 充电站信息是否显示
     */
    public static boolean isDisplay(){
        return CsUtils.DisplaySetting.isDisplay();
    }

    /**
     * 设置充电站信息是否显示
     */
    public static void setDisplay(boolean isCsOpen){
        CsUtils.DisplaySetting.setDisplay(isCsOpen);
    }
}
