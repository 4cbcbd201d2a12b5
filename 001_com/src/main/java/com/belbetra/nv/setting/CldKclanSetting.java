/*
 * Holds the voice, real-time traffic, fellow and incident-alert switches. It persists them through
 * CldSetting under cld_kclan_ keys and applies most of them to the CldKNvTmc singleton and the
 * guidance voice settings. Getters re-read storage on every call and refresh the static cache;
 * setters write the cache and storage, then apply the value. init forces the voice flag to true
 * and replays the other three stored values. uninit stores the voice flag as true and switches the
 * incident icons, traffic and traffic voice state off in the engine only.
 */
package com.belbetra.nv.setting;

import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPAppEnv;
import hmi.packages.HPGuidanceAPI;

public class CldKclanSetting {

    private static boolean isTmcOpen;
    private static boolean isRcOpen;
    private static boolean isKFellowOpen;
    private static boolean isRcEventOpen;
    private static boolean isNeedDrawKFellow = true;
    /**
     * Default for the fellow flag when no value is stored. It is public and mutable and is read on
     * every isKFellowOpen call.
     */
    public static boolean defKFellowOpen = true;

    
    public static void init() {
        // Each setter here also writes the value back to storage, so init leaves the stored voice
        // flag true.
        setRcOpen(true);
        setTmcOpen(isTmcOpen());
        setKFellowOpen(isKFellowOpen());
        setRcEventOpen(isRcEventOpen());
    }
    
    public static void uninit(){
        // Only the engine side is switched off here. The stored traffic, fellow and event flags
        // keep the user's values, and the next init restores them.
        setRcOpen(true);
        // These calls mirror setRcEventOpen(false) and setTmcOpen(false) but skip the storage
        // writes, so the stored traffic and incident flags are kept.
        CldKNvTmc.getInstance().setBlDisplayREIcon(false);
        CldKNvTmc.getInstance().setEIconDisplayLocation(false);
        CldKNvTmc.getInstance().enableTmc(false);
        setTmcStateVoice(false);
    }
    
    /**
     * 获取【语音播报】状态
     * @return
     */
    public static boolean isRcOpen() {
        // Reads storage on each call with a default of true, so the cached field only reflects the
        // last read or set.
        isRcOpen = CldSetting.getBoolean("cld_kclan_isRcOpen", true);
        return isRcOpen;
    }

    
    /**
     * 设置 开启/关闭 语音播报
     * @param isRcOpen
     */
    public static void setRcOpen(boolean isRcOpen) {
        CldKclanSetting.isRcOpen = isRcOpen;
        CldSetting.put("cld_kclan_isRcOpen", isRcOpen);
        //停止语音播报或开启语音播报
        CldKNvTmc.getInstance().openOrCloseKtmcByConditions(isRcOpen);
    }

    /**
     * 获取【实时路况】状态
     * @return
     */
    public static boolean isTmcOpen() {
        isTmcOpen = CldSetting.getBoolean("cld_kclan_isTmcOpen", true);
        return isTmcOpen;
    }
    
    /**
     * 设置 开启/关闭 实时路况
     * @param isTmcOpen
     */
    public static void setTmcOpen(boolean isTmcOpen) {
        CldKclanSetting.isTmcOpen = isTmcOpen;
        CldSetting.put("cld_kclan_isTmcOpen", isTmcOpen);
        
        // The engine traffic switch and the guidance voice TMC state always receive the same
        // value.
        CldKNvTmc.getInstance().enableTmc(isTmcOpen);
        //开启或关闭实时路况时，修改实时路况播报的状态
        setTmcStateVoice(isTmcOpen);
    }

    /**
     * 设置“实时路况”的引导状态
     */
    public static void setTmcStateVoice(boolean isTmcOpen) {
        // Read-modify-write: the current voice settings are fetched first, so only the TMC state
        // changes and every other voice setting keeps its value.
        HPGuidanceAPI pGdApi = HPAppEnv.getSysEnv().getGuidanceAPI();
        HPGuidanceAPI.HPGDVoiceSettings voiceSettings = new HPGuidanceAPI.HPGDVoiceSettings();
        pGdApi.getVoiceSettings(voiceSettings);
        voiceSettings.setBlTmcState(isTmcOpen);
        pGdApi.setVoiceSettings(voiceSettings);
    }
    
    /**
     * 获取 开启/关闭 【同行】状态
     * @return
     */
    public static boolean isKFellowOpen() {
        isKFellowOpen = CldSetting.getBoolean("cld_kclan_isKFellowOpen", defKFellowOpen);
        return isKFellowOpen;
    }
    
    /**
     * 设置 开启/关闭 【同行】状态
     * @param isKFellowOpen
     */
    public static void setKFellowOpen(boolean isKFellowOpen) {
        CldKclanSetting.isKFellowOpen = isKFellowOpen;
        // Only stored; no engine call is made for the fellow flag.
        CldSetting.put("cld_kclan_isKFellowOpen", isKFellowOpen);
    }
    
    /**
     * 获取开启/关闭 【突发事件提醒】状态
     * @return
     */
    public static boolean isRcEventOpen() {
        isRcEventOpen = CldSetting.getBoolean("cld_kclan_isRcEventOpen", true);
        return isRcEventOpen;
    }
    
    /**
     * 设置 开启/关闭 【突发事件提醒】状态 
     * @param isRcEventOpen
     */
    public static void setRcEventOpen(boolean isRcEventOpen) {
        CldKclanSetting.isRcEventOpen = isRcEventOpen;
        CldSetting.put("cld_kclan_isRcEventOpen", isRcEventOpen);
        
        CldKNvTmc.getInstance().setBlDisplayREIcon(isRcEventOpen);
        //显示或者隐藏突发事件图标
        CldKNvTmc.getInstance().setEIconDisplayLocation(isRcEventOpen);
    }
    
    //判断是否需要显示同行车辆图标和车队列表图标
    public static void setIsNeedDrawKFellow(boolean isDrawKFellow) {
        // Kept in memory only, not persisted, and true again on each process start.
        isNeedDrawKFellow = isDrawKFellow;
    }
    
    public static boolean getIsNeedDrawKFellow() {
        return isNeedDrawKFellow;
    }
    
}
