/*
 * Keeps the navigation settings in static fields and in the CldSetting key-value store, and pushes
 * most of them into the guidance engine's voice settings. These include the voice switches, the
 * per-road overspeed prompts and limits, the day/night mode, mute and the push toggles. Each
 * setter that touches the engine fetches the engine's current HPGDVoiceSettings, changes only its
 * own fields and writes the whole object back, so fields it does not touch keep their engine
 * values. initParams loads stored values or defaults through these setters, resetParams applies
 * defaults, and saveParams writes the current values back. The TMC and camera switches have no
 * field here, so their getters ask the engine on each call.
 */
package com.belbetra.nv.setting;

import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.setting.CldSetting;

import hmi.facades.HWMediaPlayer;
import hmi.packages.HPGuidanceAPI;

public class CldNvSetting {

    /**
     * Holds the day/night mode codes and maps them to and from the map layer render codes (1 day,
     * 2 night, 0 auto). The current mode itself is stored in the outer class's naviDayNightMode
     * field.
     */
    public final static class SwitchDayNightMode {
        /**
         * 白天模式
         */
        public final static int eDayNightMode_Day = 0;
        /**
         * 黑夜模式
         */
        public final static int eDayNightMode_Night = 1;
        /**
         * 日出日落时间模式
         */
        public final static int eDayNightMode_TimeZone = 2;
        /**
         * 自动模式
         */
        public final static int eDayNightMode_Auto = 3;

        /**
         * 获取当前日夜模式设置,@see SwitchDayNightMode.eDayNightMode_Day 等
         */
        public static int getNaviDayNightMode() {
            return naviDayNightMode;
        }

        /**
         * 设置当前日夜模式设置,
         */
        public static void setNaviDayNightMode(int naviDayNightMode) {
            CldNvSetting.naviDayNightMode = naviDayNightMode;
            // Every call is saved at once, so a mode read in initParams is written back under the
            // same key.
            CldSetting.put("CldNvSetting_naviDayNightMode", naviDayNightMode);
        }

        /**
         * 将日夜模式转换程图层渲染模式
         * 
         * @param nDayNightMode
         *            日夜模式 @see SwitchDayNightMode.eDayNightMode_Day 等
         * @return int 图层渲染模式，1：白天模式；2：夜间模式；0：自动模式
         */
        public static int convertDayNightModeToMapRender(int nDayNightMode) {
            // Starts at 0, so the sunrise/sunset mode and any unknown code both map to the auto
            // render code. For example, convertDayNightModeToMapRender(2) returns 0, the same as
            // passing 3.
            int eReturn = 0;
            if (nDayNightMode == eDayNightMode_Day) {
                eReturn = 1;
            } else if (eDayNightMode_Night == nDayNightMode) {
                eReturn = 2;
            } else if (eDayNightMode_Auto == nDayNightMode) {
                eReturn = 0;
            }
            return eReturn;
        }

        /**
         * 将图层渲染模式转换程日夜模式
         * 
         * @param night
         *            int 图层渲染模式，1：白天模式；2：夜间模式；0：自动模式
         * @return 日夜模式 @see SwitchDayNightMode.eDayNightMode_Day 等
         */
        public static int convertMapRenderToDayNightMode(int night) {
            // Any render code other than 0, 1 or 2 maps to auto. The sunrise/sunset mode is never
            // returned, so a round trip of 2 gives 2 -> 0 -> 3.
            int eReturn = eDayNightMode_Auto;
            if (night == 0) {
                eReturn = eDayNightMode_Auto;
            } else if (night == 1) {
                eReturn = eDayNightMode_Day;
            } else if (night == 2) {
                eReturn = eDayNightMode_Night;
            }
            return eReturn;
        }
    }

    /**
     * The sunrise/sunset mode is the default both here and in the starting value of
     * naviDayNightMode.
     */
    private static final int DEFAULT_DAYNIGHT_MODE = CldNvSetting.SwitchDayNightMode.eDayNightMode_TimeZone;
    private static final boolean DEFAULT_PLAY_CAMERA = true;
    private static final boolean DEFAULT_PLAY_TMC = true;
    public static final boolean DEFAULT_PLAY_OVERSPEED = true;
    public static final int DEFAULT_SPEED_HIGHWAY_LIMIT = 120;
    public static final int DEFAULT_SPEED_FAST_LIMIT = 90;
    public static final int DEFAULT_SPEED_NORMAL_LIMIT = 60;
    
    /**
     * Lives in memory only. setMute sets it to the opposite of the mute flag.
     */
    private static boolean isPlayVoice = true;
    // 是否支持在线声音
    private static boolean isSupportOnlineJv = true;
    public static final int VOL_DEFAULT = 100;

    
    /**
     * These hold the last value passed to the matching setter, which also pushes it to the engine.
     * They are saved to CldSetting only by saveParams.
     */
    private static int highWayLimitSpeed = DEFAULT_SPEED_HIGHWAY_LIMIT;
    private static int fastLimitSpeed = DEFAULT_SPEED_FAST_LIMIT;
    private static int normalLimitSpeed = DEFAULT_SPEED_NORMAL_LIMIT;
    /**
     * 导航模式日夜模式设置
     */
    private static int naviDayNightMode = CldNvSetting.SwitchDayNightMode.eDayNightMode_TimeZone;
    /**
     * 超速播报总开关
     */
    private static boolean isPlayOverSpeed = DEFAULT_PLAY_OVERSPEED;
    /**
     * 高速超速播报
     */
    private static boolean isPlayOverSpeedOfHighway = DEFAULT_PLAY_OVERSPEED;
    /**
     * 快速路超速播报
     */
    private static boolean isPlayOverSpeedOfFastway = DEFAULT_PLAY_OVERSPEED;
    /**
     * 普通路超速播报
     */
    private static boolean isPlayOverSpeedOfNormalway = DEFAULT_PLAY_OVERSPEED;

    // 静音开关
    private static boolean isMute = false;

    /**
     * These three flags are saved by their own setters and read back in initParams.
     */
    private static boolean isPushDestPark = true;

    private static boolean isPushWalkTip = true;

    private static boolean isRuleShowKu = false;

    // 设置通用的参数的读/写

    public static boolean isTmcVoiceSwitch() {
        // Has no cached field: each call builds a new HPGDVoiceSettings and lets the engine fill
        // it. The result therefore shows the engine's state, even if other code changed it.
        HPGuidanceAPI hpgdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
        HPGuidanceAPI.HPGDVoiceSettings voiceSet = new HPGuidanceAPI.HPGDVoiceSettings();
        hpgdApi.getVoiceSettings(voiceSet);
        return voiceSet.isTmc();
    }

    public static void setTmcVoiceSwitch(boolean isTmcVoiceSwitch) {
        HPGuidanceAPI hpgdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
        HPGuidanceAPI.HPGDVoiceSettings voiceSet = new HPGuidanceAPI.HPGDVoiceSettings();
        // The current settings are fetched first so that only the TMC field changes. Writing a
        // freshly built object instead would replace the engine's other voice fields with that
        // object's initial values.
        hpgdApi.getVoiceSettings(voiceSet);
        voiceSet.setTmc(isTmcVoiceSwitch);
        hpgdApi.setVoiceSettings(voiceSet);
        CldSetting.put("CldNvSetting_isTmcVoiceSwitch", isTmcVoiceSwitch);
    }

    public static boolean isCameraVoiceSwitch() {
        HPGuidanceAPI hpgdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
        HPGuidanceAPI.HPGDVoiceSettings voiceSet = new HPGuidanceAPI.HPGDVoiceSettings();
        hpgdApi.getVoiceSettings(voiceSet);
        return voiceSet.isCamera();
    }

    public static void setCameraVoiceSwitch(boolean isCameraVoiceSwitch) {
        HPGuidanceAPI hpgdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
        HPGuidanceAPI.HPGDVoiceSettings voiceSet = new HPGuidanceAPI.HPGDVoiceSettings();
        hpgdApi.getVoiceSettings(voiceSet);
        voiceSet.setCamera(isCameraVoiceSwitch);
        hpgdApi.setVoiceSettings(voiceSet);
        CldSetting.put("CldNvSetting_isCameraVoiceSwitch", isCameraVoiceSwitch);
    }

    /**
     * Each stored value goes through its setter, so it reaches the engine and is saved again. The
     * guidance API from CldNvBaseEnv must already be available. The overspeed master switch runs
     * first and sets all three road flags in the engine; the per-road switches then override them
     * with their own stored values. For example, master true with highway false leaves highway
     * prompts off.
     */
    public static void initParams() {
        setTmcVoiceSwitch(CldSetting.getBoolean("CldNvSetting_isTmcVoiceSwitch", DEFAULT_PLAY_TMC));
        setCameraVoiceSwitch(CldSetting.getBoolean("CldNvSetting_isCameraVoiceSwitch", DEFAULT_PLAY_CAMERA));
        // The speed-limit setters push an int into the same engine fields whose boolean overloads
        // the overspeed switches set. Both calls work on the same fetched settings object.
        setHighWayLimitSpeed(CldSetting.getInt("CldNvSetting_highWayLimitSpeed", DEFAULT_SPEED_HIGHWAY_LIMIT));
        setFastLimitSpeed(CldSetting.getInt("CldNvSetting_fastLimitSpeed", DEFAULT_SPEED_FAST_LIMIT));
        setNormalLimitSpeed(CldSetting.getInt("CldNvSetting_normalLimitSpeed", DEFAULT_SPEED_NORMAL_LIMIT));
        CldNvSetting.SwitchDayNightMode.setNaviDayNightMode(CldSetting.getInt("CldNvSetting_naviDayNightMode",
                DEFAULT_DAYNIGHT_MODE));
        setPlayOverSpeed(CldSetting.getBoolean("CldNvSetting_isPlayOverSpeed", DEFAULT_PLAY_OVERSPEED));
        // This key string is also used by saveParams and setPlayOverSpeedOfHighway. All three must
        // stay identical or stored values are not read back.
        setPlayOverSpeedOfHighway(CldSetting.getBoolean("CldNvSetting_isPlayOverSpeed_Highwat",
                DEFAULT_PLAY_OVERSPEED));
        setPlayOverSpeedOfFastway(CldSetting.getBoolean("CldNvSetting_isPlayOverSpeed_Fastway",
                DEFAULT_PLAY_OVERSPEED));
        setPlayOverSpeedOfNormalway(CldSetting.getBoolean("CldNvSetting_isPlayOverSpeed_Normalway",
                DEFAULT_PLAY_OVERSPEED));
        setMute(CldSetting.getBoolean("CldNvSetting_isMute", false));
        setPushDestPark(CldSetting.getBoolean("CldNvSetting_isPushDestPark", true));
        setPushWalkTip(CldSetting.getBoolean("CldNvSetting_isPushWalkTip", true));
        setRuleShowKu(CldSetting.getBoolean("CldNvSetting_isRuleShowKu", false));
    }

    /**
     * Mute, the push toggles, the rule flag, volume and the first-start flag are left as they are.
     * Like initParams, it sets the master overspeed switch before the per-road ones, so the
     * per-road defaults decide the engine's final state.
     */
    public static void resetParams() {
        setTmcVoiceSwitch(DEFAULT_PLAY_TMC);
        setCameraVoiceSwitch(DEFAULT_PLAY_CAMERA);
        setPlayOverSpeed(DEFAULT_PLAY_OVERSPEED);
        setPlayOverSpeedOfHighway(DEFAULT_PLAY_OVERSPEED);
        setPlayOverSpeedOfFastway(DEFAULT_PLAY_OVERSPEED);
        setPlayOverSpeedOfNormalway(DEFAULT_PLAY_OVERSPEED);
        // The limit setters do not write to CldSetting. The stored limits therefore keep their old
        // values until saveParams runs.
        resetRoadLimitParam();
        CldNvSetting.SwitchDayNightMode.setNaviDayNightMode(DEFAULT_DAYNIGHT_MODE);
    }

    /**
     * Puts the three road speed limits back to their defaults.
     */
    public static void resetRoadLimitParam() {
        setHighWayLimitSpeed(DEFAULT_SPEED_HIGHWAY_LIMIT);
        setFastLimitSpeed(DEFAULT_SPEED_FAST_LIMIT);
        setNormalLimitSpeed(DEFAULT_SPEED_NORMAL_LIMIT);
    }

    /**
     * TMC and camera values come from the engine, not from fields. Mute, the push toggles and the
     * rule flag are not written here, because their setters already save them.
     */
    public static void saveParams() {
        CldSetting.put("CldNvSetting_isTmcVoiceSwitch", isTmcVoiceSwitch());
        CldSetting.put("CldNvSetting_isCameraVoiceSwitch", isCameraVoiceSwitch());

        CldSetting.put("CldNvSetting_highWayLimitSpeed", highWayLimitSpeed);
        CldSetting.put("CldNvSetting_fastLimitSpeed", fastLimitSpeed);
        CldSetting.put("CldNvSetting_normalLimitSpeed", normalLimitSpeed);

        CldSetting.put("CldNvSetting_naviDayNightMode", naviDayNightMode);

        CldSetting.put("CldNvSetting_isPlayOverSpeed", isPlayOverSpeed);
        CldSetting.put("CldNvSetting_isPlayOverSpeed_Highwat", isPlayOverSpeedOfHighway);
        CldSetting.put("CldNvSetting_isPlayOverSpeed_Fastway", isPlayOverSpeedOfFastway);
        CldSetting.put("CldNvSetting_isPlayOverSpeed_Normalway", isPlayOverSpeedOfNormalway);
    }

    /**
     * 是否播报限速信息
     */
    public static boolean isPlayOverSpeed() {
        return isPlayOverSpeed;
    }

    /**
     * 是否播报限速信息
     * 
     * @param isPlayOverSpeed
     *            true:播报；false；不播报
     */
    public static void setPlayOverSpeed(boolean isPlayOverSpeed) {
        // The master switch sets the highway, expressway and normal-road flags together in the
        // engine. The three per-road fields here are left unchanged, so their getters can differ
        // from the engine afterwards.
        CldNvSetting.isPlayOverSpeed = isPlayOverSpeed;
        HPGuidanceAPI.HPGDVoiceSettings in_Config = new HPGuidanceAPI.HPGDVoiceSettings();
        HPGuidanceAPI gdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
        gdApi.getVoiceSettings(in_Config);
        in_Config.setHighWay(isPlayOverSpeed);
        in_Config.setExpressWay(isPlayOverSpeed);
        in_Config.setNormalWay(isPlayOverSpeed);
        gdApi.setVoiceSettings(in_Config);
        CldSetting.put("CldNvSetting_isPlayOverSpeed", isPlayOverSpeed);
    }

    /**
     * 高速是否播报超速信息
     */
    public static void setPlayOverSpeedOfHighway(boolean isPlay) {
        CldNvSetting.isPlayOverSpeedOfHighway = isPlay;
        HPGuidanceAPI.HPGDVoiceSettings in_Config = new HPGuidanceAPI.HPGDVoiceSettings();
        HPGuidanceAPI gdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();

        gdApi.getVoiceSettings(in_Config);
        // This boolean overload changes only the highway prompt flag, not the highway speed limit.
        in_Config.setHighWay(isPlay);
        gdApi.setVoiceSettings(in_Config);
        CldSetting.put("CldNvSetting_isPlayOverSpeed_Highwat", isPlay);
    }

    /**
     * 获取是否播报高速超速信息
     */
    public static boolean getPlayOverSpeedOfHighway() {
        return isPlayOverSpeedOfHighway;
    }

    /**
     * 快速路是否播放超速信息
     */
    public static void setPlayOverSpeedOfFastway(boolean isPlay) {
        CldNvSetting.isPlayOverSpeedOfFastway = isPlay;
        HPGuidanceAPI.HPGDVoiceSettings in_Config = new HPGuidanceAPI.HPGDVoiceSettings();
        HPGuidanceAPI gdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();

        gdApi.getVoiceSettings(in_Config);
        in_Config.setExpressWay(isPlay);
        gdApi.setVoiceSettings(in_Config);
        CldSetting.put("CldNvSetting_isPlayOverSpeed_Fastway", isPlay);
    }

    /**
     * 获取是否播放快速路超速信息
     */
    public static boolean getPlayOverSpeedOfFastway() {
        return isPlayOverSpeedOfFastway;
    }

    /**
     * 普通路是否播放超速信息
     */
    public static void setPlayOverSpeedOfNormalway(boolean isPlay) {
        CldNvSetting.isPlayOverSpeedOfNormalway = isPlay;
        HPGuidanceAPI.HPGDVoiceSettings in_Config = new HPGuidanceAPI.HPGDVoiceSettings();
        HPGuidanceAPI gdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();

        gdApi.getVoiceSettings(in_Config);
        in_Config.setNormalWay(isPlay);
        gdApi.setVoiceSettings(in_Config);
        CldSetting.put("CldNvSetting_isPlayOverSpeed_Normalway", isPlay);
    }

    /**
     * 获取是否播放普通路超速信息
     */
    public static boolean getPlayOverSpeedOfNormalway() {
        return isPlayOverSpeedOfNormalway;
    }

    /**
     * 获取高速限速
     */
    public static int getHighWayLimitSpeed() {
        return highWayLimitSpeed;
    }

    /**
     * 设置高速限速
     */
    public static void setHighWayLimitSpeed(int highWayLimitSpeed) {
        // The value is not checked and is not saved. Only saveParams writes it to CldSetting.
        CldNvSetting.highWayLimitSpeed = highWayLimitSpeed;
        HPGuidanceAPI.HPGDVoiceSettings in_Config = new HPGuidanceAPI.HPGDVoiceSettings();
        HPGuidanceAPI gdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();

        gdApi.getVoiceSettings(in_Config);
        // This int overload sets the highway limit in the engine, apart from the boolean highway
        // prompt flag.
        in_Config.setHighWay(highWayLimitSpeed);
        gdApi.setVoiceSettings(in_Config);
    }

    /**
     * 获取快速路限速
     */
    public static int getFastLimitSpeed() {
        return fastLimitSpeed;
    }

    /**
     * 设置快速路限速
     */
    public static void setFastLimitSpeed(int fastLimitSpeed) {
        CldNvSetting.fastLimitSpeed = fastLimitSpeed;
        HPGuidanceAPI.HPGDVoiceSettings in_Config = new HPGuidanceAPI.HPGDVoiceSettings();
        HPGuidanceAPI gdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();

        gdApi.getVoiceSettings(in_Config);
        // The fast-road limit goes into the engine's expressway field, the same field that
        // setPlayOverSpeedOfFastway switches.
        in_Config.setExpressWay(fastLimitSpeed);
        gdApi.setVoiceSettings(in_Config);

    }

    /**
     * 获取普通路限速
     */
    public static int getNormalLimitSpeed() {
        return normalLimitSpeed;
    }

    /**
     * 设置普通路限速
     */
    public static void setNormalLimitSpeed(int normalLimitSpeed) {
        CldNvSetting.normalLimitSpeed = normalLimitSpeed;
        HPGuidanceAPI.HPGDVoiceSettings in_Config = new HPGuidanceAPI.HPGDVoiceSettings();
        HPGuidanceAPI gdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();

        gdApi.getVoiceSettings(in_Config);
        in_Config.setNormalWay(normalLimitSpeed);
        gdApi.setVoiceSettings(in_Config);
    }

    /**
     * Resets the fields only. The engine and CldSetting keep their earlier values until a setter
     * or saveParams runs.
     */
    public static void InitAllLimitSpeed() {
        CldNvSetting.isPlayOverSpeedOfHighway = DEFAULT_PLAY_OVERSPEED;
        CldNvSetting.isPlayOverSpeedOfFastway = DEFAULT_PLAY_OVERSPEED;
        CldNvSetting.isPlayOverSpeedOfNormalway = DEFAULT_PLAY_OVERSPEED;

        CldNvSetting.highWayLimitSpeed = DEFAULT_SPEED_HIGHWAY_LIMIT;
        CldNvSetting.fastLimitSpeed = DEFAULT_SPEED_FAST_LIMIT;
        CldNvSetting.normalLimitSpeed = DEFAULT_SPEED_NORMAL_LIMIT;
    }

    public static boolean isPlayVoice() {
        return isPlayVoice;
    }

    // 配置开关不写入Setting
    public static void setPlayVoice(boolean play) {
        isPlayVoice = play;
    }

    /**
     * Scales the 0–100 style value into the player's float range for both channels; 100 gives 1.0f
     * and 50 gives 0.5f. The raw int is then saved.
     */
    public static void setVolume(int vol) {
        CldBaseGlobalvas hmiGvp = CldBaseGlobalvas.getInstance();
        HWMediaPlayer mediaPlayer = hmiGvp.getMediaPlayer();
        mediaPlayer.setVolume(vol / 100f, vol / 100f);
        CldSetting.put("cld_voice_vol", vol);

    }

    /**
     * Reads the stored value, not the player, and falls back to 100 when nothing has been saved.
     */
    public static int getVolume() {
        return CldSetting.getInt("cld_voice_vol", VOL_DEFAULT);
    }

    public static boolean isSupportOnlineJV() {
        return isSupportOnlineJv;
    }

    public static void setSupportOnlineJV(boolean isSupportOnlineJV) {
        isSupportOnlineJv = isSupportOnlineJV;
    }

    public static boolean isMute() {
        return isMute;
    }

    /**
     * Muting also turns voice playback off, and unmuting turns it on again. Calling setPlayVoice
     * alone does not change the mute flag.
     */
    public static void setMute(boolean in_bIsMute) {
        isMute = in_bIsMute;
        CldSetting.put("CldNvSetting_isMute", isMute);
        setPlayVoice(!isMute);
    }

    public static boolean isPushDestPark() {
        return isPushDestPark;
    }

    public static void setPushDestPark(boolean in_bIsPush) {
        isPushDestPark = in_bIsPush;
        CldSetting.put("CldNvSetting_isPushDestPark", isPushDestPark);
    }

    public static boolean isPushWalkTip() {
        return isPushWalkTip;
    }

    public static void setPushWalkTip(boolean in_bIsPush) {
        isPushWalkTip = in_bIsPush;
        CldSetting.put("CldNvSetting_isPushWalkTip", isPushWalkTip);
    }

    public static boolean isRuleShowKu() {
        return isRuleShowKu;
    }

    public static void setRuleShowKu(boolean is_RuleShowKu) {
        isRuleShowKu = is_RuleShowKu;
        CldSetting.put("CldNvSetting_isRuleShowKu", isRuleShowKu);
    }

    public static boolean isFirstStartUp() {
        // Returns true until setFirstStartUp(false) has been saved.
        return CldSetting.getBoolean("CldNvSetting_isFirstStartup", true);
    }

    public static void setFirstStartUp(boolean isFirstStartup) {
        CldSetting.put("CldNvSetting_isFirstStartup", isFirstStartup);
    }
}
