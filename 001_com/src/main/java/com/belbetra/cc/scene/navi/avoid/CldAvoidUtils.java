/*
 * Static helpers that fetch the Acirt route info from the route plan API, cache it in a static
 * field and derive show/hide decisions and tip text from it. getAcirtRouteInfo is the only method
 * that refreshes the cache. bDisplayAcirtTip, bDisplayAcirtBtn, getSaveTime and getTipContent read
 * only the cached copy, so they return false or an empty string until a fetch has happened.
 * getAvoidInfo fetches first and then switches the MDAvoid button and the MDToAvoid tip on or off.
 */
package com.belbetra.cc.scene.navi.avoid;

import android.text.TextUtils;

import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.sound.CldVoiceApi;

import hmi.packages.HPRoutePlanAPI;

import java.util.Locale;

public class CldAvoidUtils {
    /**
     * Shared cache of the last fetched info, read by all the checks below; it stays null until
     * getAcirtRouteInfo runs.
     */
    private static HPRoutePlanAPI.HPRpAcirtRouteInfo hpRpAcirtRouteInfo;
    public static final String SWITCH_LINE_TIPS = "已为您切换至新路线导航";

    /**
     * 获取A段返回信息
     */
    public static HPRoutePlanAPI.HPRpAcirtRouteInfo getAcirtRouteInfo() {
        HPRoutePlanAPI rpApi = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI();
        HPRoutePlanAPI.HPRpAcirtRouteInfo out_pRouteInfo = new HPRoutePlanAPI.HPRpAcirtRouteInfo();
        // The API fills the passed object as an out parameter, and a new object is built on every
        // call.
        rpApi.getAcirtRouteInfo(out_pRouteInfo);
        hpRpAcirtRouteInfo = out_pRouteInfo;
        return out_pRouteInfo;
    }

    /**
     * 是否显示Tip提示
     */
    public static boolean bDisplayAcirtTip() {
        return hpRpAcirtRouteInfo != null ? hpRpAcirtRouteInfo.bDisplayTip : false;
    }

    /**
     * 是否显示按钮
     */
    public static boolean bDisplayAcirtBtn() {
        // The button needs a plan result of 0 and a positive ETA and saved time; any one failing
        // hides it.
        return (hpRpAcirtRouteInfo != null
                && hpRpAcirtRouteInfo.lPlanResult == 0
                && hpRpAcirtRouteInfo.lETATime > 0
                && hpRpAcirtRouteInfo.lSaveTime > 0);
    }

    /**
     * 获取可缩短时间
     */
    public static String getSaveTime() {

        String saveTime = "";
        int lSaveTime = 0;
        if (hpRpAcirtRouteInfo != null) {
            lSaveTime = hpRpAcirtRouteInfo.lSaveTime;
        }
        // A saved time of zero or less keeps the empty string, which getTipContent passes through
        // without a prefix.
        if (lSaveTime > 0) {
            saveTime = convertTimeZh(lSaveTime);

        }
        return saveTime;
    }

    /**
     * 时间转化为带 小时 分 的格式
     *
     * @param time 秒
     */
    public static String convertTimeZh(int time) {
        String s;
        // Any value under 60 seconds is shown as one minute, so a positive saving never reads as
        // zero.
        if (time < 60) {
            s = "1分钟";
        } else if (time < 60 * 60 && time % 60 == 0) {
            s = String.format(Locale.CHINA, "%d分钟", time / 60);
        } else if (time < 60 * 60) {
            // Leftover seconds are dropped, e.g. 150 gives min 2 and the text "2分钟".
            int sec = time % 60;
            int min = time / 60;
            s = String.format(Locale.CHINA, "%d分钟", min);

        } else if (time % 3600 == 0 || time / 60 % 60 == 0) {
            s = String.format(Locale.CHINA, "%d小时", time / 3600);
        } else {
            // Here sec holds the minute part, e.g. 5400 gives 90 % 60 = 30 and hour 1, so
            // "1小时30分钟".
            int sec = time / 60 % 60;
            int hour = time / 60 / 60;
            s = String.format(Locale.CHINA, "%d小时%d分钟", hour, sec);

        }
        return s;
    }

    /**
     * 获取自动语音tips
     */
    public static String getTipContent() {
        String content = getSaveTime();
        if (!TextUtils.isEmpty(content)) {
            content = "前方拥堵，新线路快" + content;
        }
        return content;

    }

    /**
     * 设置显示Tip
     */
    public static void setAcirtDisplayTip(boolean bDisplayTip) {
        CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().setAcirtDisplayTip(bDisplayTip ? (byte) 1 : (byte) 0);
    }

    /**
     * 获取避堵信息
     *
     * @param mDestNaviSub CldModeHome.NaviSub
     */
    public static void getAvoidInfo(CldModeHome modeHome, CldModeHome.NaviSub mDestNaviSub) {
        // Refreshes the shared cache before the display checks below read it.
        HPRoutePlanAPI.HPRpAcirtRouteInfo rpAcirtRouteInfo = CldAvoidUtils.getAcirtRouteInfo();
        if (rpAcirtRouteInfo != null) {

            // The button shows only while the tip is off, so the two are not offered together.
            if (CldAvoidUtils.bDisplayAcirtBtn() && !CldAvoidUtils.bDisplayAcirtTip()) {
                modeHome.getModuleMgr().setModuleVisible(MDAvoid.class, true);
            } else {
                modeHome.getModuleMgr().setModuleVisible(MDAvoid.class, false);
            }

            if (CldAvoidUtils.bDisplayAcirtTip()) {
                // The tip and its voice prompt are raised only in the silent navigation sub-mode,
                // and only when the tip is not already visible, so the prompt plays once per
                // showing.
                if (mDestNaviSub == CldModeHome.NaviSub.eNavi_Silent) {
                    if (!modeHome.getModuleMgr().getModuleVisible(MDToAvoid.class)) {
                        modeHome.getModuleMgr().setModuleVisible(MDToAvoid.class, true);
                        CldVoiceApi.PlayVoice(CldAvoidUtils.getTipContent(), 7);

                    }
                }
            } else {
                modeHome.getModuleMgr().setModuleVisible(MDToAvoid.class, false);

            }
        } else {
            modeHome.getModuleMgr().setModuleVisible(MDAvoid.class, false);
            modeHome.getModuleMgr().setModuleVisible(MDToAvoid.class, false);

        }

    }
}
