/*
 * Controls the engine's simulated driving through HPEmuAPI. init fetches the API and installs
 * three speed levels, and start, pause, resume and stop move curEmuStatus between NONE, START and
 * PAUSE while notifying an optional EmuListener. start also turns TMC voice prompts off, unless an
 * OnEmuTmc file exists in the app path, and saves the user's setting so that stop can write it
 * back. A static engine listener, registered when getInstance first creates the singleton, turns
 * engine messages 1025 and 1026 into pass-point resets, mode messages and listener updates. init
 * must run before any method that dereferences emuApi without a check.
 */
package com.belbetra.nv.guide;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;

import hmi.packages.HPDefine;
import hmi.packages.HPEmuAPI;
import hmi.packages.HPGuidanceAPI;

import java.io.File;

/**
 * 导航 模拟行驶类
 */
public class CldNaviEmulator {

    private static CldNaviEmulator cldEmu = null;

    /**
     * Created and registered with CldEngine only inside getInstance, right after cldEmu is
     * assigned, so its handler can read cldEmu.
     */
    private static CldEngineMsgListener mEngineMsgListener = null;

    private HPEmuAPI emuApi = null;

    private EmuListener emuListener;

    /**
     * Holds an EMU_STATUS value. NONE means no emulation, and isInEmu treats both START and PAUSE
     * as running.
     */
    private int curEmuStatus = 0;

    /**
     * The TMC setting seen by the first start() since the last stop(). It is valid only while
     * isTmcSaved is true.
     */
    private boolean isDefaultPlayTMC = false;

    private boolean isTmcSaved = false;

    private static int EMU_SPEEDLEVEL_NUMBER = 3;

    /**
     * Index i of speedArray, sleepTimeArray and stepArray describes level i (SLOWEST 0, NORMAL 1,
     * FASTEST 2), and maxLevel is taken from the sleep array's length, so the three arrays stay
     * the same length.
     */
    private short[] speedArray = {
            10,
            40,
            90
    };

    private short[] sleepTimeArray = {
            1200,
            800,
            500
    };
    
    private short[] stepArray = {
            5,
            15,
            25
    };

    /**
     * The first call also registers the engine message listener, so that registration happens once
     * per instance creation.
     */
    public static CldNaviEmulator getInstance() {

        if (null == cldEmu) {
            cldEmu = new CldNaviEmulator();
            mEngineMsgListener = new CldEngineMsgListener();
            CldEngine.getInstance().registEngineListener(mEngineMsgListener);
        }
        return cldEmu;
    }

    public EmuListener getEmuListener() {
        return emuListener;
    }

    public void setEmuListener(EmuListener emuListener) {
        this.emuListener = emuListener;
    }

    /**
     * 仿真初始化
     * 
     * @return emuApi 为空时返回 -1，否则返回 0
     */
    public int init() {
        // Resets the status to NONE without stopping the engine; use stop or resetEmu to end a
        // running emulation.
        this.emuApi = CldNvBaseEnv.getHpSysEnv().getEmuAPI();
        this.curEmuStatus = EMU_STATUS.NONE;
        initEmuParam();
        return emuApi == null ? -1 : 0;
    }

    /**
     * 初始化模拟行驶参数
     */
    private void initEmuParam() {
        // Builds the settings from scratch instead of reading them, so any earlier step or sleep
        // changes are replaced by the defaults.
        HPEmuAPI.HPEmuSysSettings out_pSysSettings = new HPEmuAPI.HPEmuSysSettings();
        // 取默认速度参数
        out_pSysSettings.setSpeedArray(speedArray);
        out_pSysSettings.setSleepTimeArray(sleepTimeArray);
        out_pSysSettings.setStepArray(stepArray);
        out_pSysSettings.setMaxLevel(sleepTimeArray.length);
        // Level index 1 is EMU_LEVEL.NORMAL, so emulation begins at the middle level.
        out_pSysSettings.setStartedLevel(1);
        this.emuApi.setSysSettings(out_pSysSettings);
    }
    
    /**
     * 还原仿真行驶的跟新步长参数
     */
    public void recoveryOrigenStepLength(){
        // Reads the current settings and puts back only the default step array, so sleep times
        // changed by setSleepTime stay in effect.
        HPEmuAPI.HPEmuSysSettings out_pSysSettings = new HPEmuAPI.HPEmuSysSettings();
        HPDefine.HPIntResult maxlevel = new HPDefine.HPIntResult();

        emuApi.getSysSettings(out_pSysSettings);
        out_pSysSettings.setStepArray(stepArray);
        emuApi.setSysSettings(out_pSysSettings);
    }
    
    /**
     * 还原仿真行驶的跟新时间参数
     */
    public void recoveryOrigenSleepTime(){
        // Puts back only the default sleep times and keeps the current step array.
        HPEmuAPI.HPEmuSysSettings out_pSysSettings = new HPEmuAPI.HPEmuSysSettings();
        HPDefine.HPIntResult maxlevel = new HPDefine.HPIntResult();
        emuApi.getSysSettings(out_pSysSettings);
        out_pSysSettings.setSleepTimeArray(sleepTimeArray);
        emuApi.setSysSettings(out_pSysSettings);
    }

    /**
     * 修改仿真行驶的跟新步长参数<br>
     * length 更新 步进长度，3级速度都使用该值
     */
    public void setStepLength(short length) {
        // Example: length 20 turns the step array into {20, 20, 20}. With the default sleep times,
        // getCurEmuSpeed then gives 3600*20/1200 = 60, 3600*20/800 = 90 and 3600*20/500 = 144 for
        // the three levels.
        HPEmuAPI.HPEmuSysSettings out_pSysSettings = new HPEmuAPI.HPEmuSysSettings();
        HPDefine.HPIntResult currentLevelIndex = new HPDefine.HPIntResult();
        HPDefine.HPIntResult maxlevel = new HPDefine.HPIntResult();

        emuApi.getSysSettings(out_pSysSettings);
        emuApi.getLevel(null, currentLevelIndex);
        short[] sArray = out_pSysSettings.getStepArray();
        // All entries get the same step, so the levels then differ only by sleep time. The
        // array read from the settings is written in place.
        if (currentLevelIndex.getData() < sArray.length) {
            for (int i = 0; i < sArray.length; i++) {
                sArray[i] = length;
            }
            
        }
        out_pSysSettings.setStepArray(sArray);
        emuApi.setSysSettings(out_pSysSettings);
    }
    
    // 更新步进参数，3级速度对应3个步进参数
    public void setStepLength(short[] newStepArray) {
        // Replaces the whole step array with the caller's array. If the array is null or shorter
        // than three, getCurEmuSpeed falls back to the default steps.
        HPEmuAPI.HPEmuSysSettings out_pSysSettings = new HPEmuAPI.HPEmuSysSettings();
        HPDefine.HPIntResult currentLevelIndex = new HPDefine.HPIntResult();
        HPDefine.HPIntResult maxlevel = new HPDefine.HPIntResult();

        emuApi.getSysSettings(out_pSysSettings);
        emuApi.getLevel(null, currentLevelIndex);
        out_pSysSettings.setStepArray(newStepArray);
        emuApi.setSysSettings(out_pSysSettings);
    }
    
    // 更新 3个速度对应的更新时间参数，3级速度对应3个更新时间参数
    public void setSleepTime(short[] newSleepTimeArray) {
        // Replaces the whole sleep-time array. As with steps, getCurEmuSpeed uses the defaults if
        // this array is null or shorter than three.
        HPEmuAPI.HPEmuSysSettings out_pSysSettings = new HPEmuAPI.HPEmuSysSettings();
        HPDefine.HPIntResult currentLevelIndex = new HPDefine.HPIntResult();
        HPDefine.HPIntResult maxlevel = new HPDefine.HPIntResult();

        emuApi.getSysSettings(out_pSysSettings);
        emuApi.getLevel(null, currentLevelIndex);
        out_pSysSettings.setSleepTimeArray(newSleepTimeArray);
        
        emuApi.setSysSettings(out_pSysSettings);
    }
    /**
     * 开始或重新开始(停止后)仿真行驶
     */
    public void start() {
        // Stops any running emulation first, so the same call serves both as a first start and as
        // a restart.
        resetEmu();

        emuApi.start();
        // 开启模拟行驶时TMC不应用
        HPGuidanceAPI pGuidanceApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
        HPGuidanceAPI.HPGDVoiceSettings voiceSettings = new HPGuidanceAPI.HPGDVoiceSettings();
        pGuidanceApi.getVoiceSettings(voiceSettings);
        // Saves the user's TMC setting so that stop() can write it back. A restart keeps the
        // value saved first.
        if (!isTmcSaved) {
            isDefaultPlayTMC = voiceSettings.isTmc();// 保存默认的TMC
            isTmcSaved = true;
        }

        // 存在 OnEmuTmc 文件时模拟行驶保留TMC
        File reCoveryFilePath = new File(CldNvBaseEnv.getAppPath(), "OnEmuTmc");
        // TMC is switched off only when the saved setting was on. If the user already had it off,
        // nothing needs changing.
        if (!reCoveryFilePath.exists() && isDefaultPlayTMC) {
            voiceSettings.setTmc(false);
            pGuidanceApi.setVoiceSettings(voiceSettings);
        }
        // The status becomes START only after emuApi.start(), and the onStart callback follows it.
        curEmuStatus = EMU_STATUS.START;

        if (null != this.emuListener) {
            emuListener.onStart();
        }

    }

    /**
     * 停止当前仿真行驶
     */
    public void stop() {

        // 结束模拟行驶 恢复TMC
        HPGuidanceAPI pGuidanceApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
        HPGuidanceAPI.HPGDVoiceSettings voiceSettings = new HPGuidanceAPI.HPGDVoiceSettings();
        pGuidanceApi.getVoiceSettings(voiceSettings);
        // The saved value is written back once, only after start() saved it.
        if (isTmcSaved) {
            voiceSettings.setTmc(isDefaultPlayTMC);
            pGuidanceApi.setVoiceSettings(voiceSettings);
            isTmcSaved = false;
        }

        // The engine is stopped and the status cleared only when emuApi exists. onStop below fires
        // on every call, even when nothing was running.
        if (null != emuApi) {
            curEmuStatus = EMU_STATUS.NONE;
            emuApi.stop();
        }

        if (null != this.emuListener) {
            emuListener.onStop();
        }

    }

    /**
     * 恢复正在仿真行驶
     */
    public void resume() {

        // Acts only from PAUSE. In any other state there is no unpause, no message and no onReSume
        // callback.
        if (EMU_STATUS.PAUSE == curEmuStatus & emuApi != null) {

            curEmuStatus = EMU_STATUS.START;
            emuApi.pause(false);
            // Posts MSG_EMU_CONTINUE with no parameters after unpausing.
            HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_EMU_CONTINUE, null, null);
            if (null != this.emuListener) {
                emuListener.onReSume();
            }
        }
    }

    /**
     * 暂停当前仿真行驶
     */
    public void pause() {

        // The status and the engine change only from START, but onPause below fires on every call
        // regardless of the state.
        if (EMU_STATUS.START == curEmuStatus && emuApi != null) {
            curEmuStatus = EMU_STATUS.PAUSE;
            emuApi.pause(true);
        }

        if (null != this.emuListener) {
            emuListener.onPause();
        }

    }

    public void update() {
        // Calls continueWith only while START, so updates during PAUSE or NONE do nothing.
        if (curEmuStatus == EMU_STATUS.START) {
            emuApi.continueWith();
        }
    }

    public boolean isInEmu() {
        return curEmuStatus != EMU_STATUS.NONE;
    }

    public int getCurEmuStatus() {
        return this.curEmuStatus;
    }

    /**
     * Unlike stop, this fires no listener callback and leaves the TMC setting as it is.
     */
    public void resetEmu() {
        if (curEmuStatus != EMU_STATUS.NONE && null != emuApi) {
            emuApi.stop();
        }
        curEmuStatus = EMU_STATUS.NONE;

    }

    /**
     * Passes the request straight to the engine. getCurLevel reads the resulting level back from
     * the engine.
     */
    public void increaseLevel() {
        emuApi.increaseLevel();
    }

    public void decreaseLevel() {
        emuApi.decreaseLevel();
    }

    public int getCurLevel() {
        HPDefine.HPIntResult maxlevel = new HPDefine.HPIntResult();
        HPDefine.HPIntResult Currentlevel = new HPDefine.HPIntResult();
        // Without emuApi the engine is not asked, and the value of the untouched result object is
        // returned.
        if (null != emuApi) {
            emuApi.getLevel(maxlevel, Currentlevel);
        }
        return Currentlevel.getData();
    }

    /**
     * Takes each array from the engine's settings and falls back to the defaults when an array is
     * null or shorter than three. FASTEST maps to index 2, NORMAL to index 1, and any other level
     * to index 0.
     */
    public int getCurEmuSpeed() {
        HPEmuAPI.HPEmuSysSettings out_pSysSettings = new HPEmuAPI.HPEmuSysSettings();
        emuApi.getSysSettings(out_pSysSettings);
        short[] speedA = out_pSysSettings.getSpeedArray();
        if(speedA ==null || speedA.length <3){
            speedA = speedArray;
        }
        short[] stepA =  out_pSysSettings.getStepArray();
        if(stepA == null || stepA.length <3){
            stepA = stepArray;
        }
        short[] sleepA = out_pSysSettings.getSleepTimeArray();
        if(sleepA == null || sleepA.length <3){
            sleepA = sleepTimeArray;
        }

        int index = 0;
        if (getCurLevel() == EMU_LEVEL.FASTEST) {
            index = 2;
        } else if (getCurLevel() == EMU_LEVEL.NORMAL) {
            index = 1;
        }
        // Integer arithmetic truncates the result. With the defaults, level 1 gives 3600*15/800 =
        // 67 rather than 67.5, level 2 gives 3600*25/500 = 180, and level 0 gives 3600*5/1200 =
        // 15.
        int speed = 3600*stepA[index]/sleepA[index];
        return speed;
    }

    public class EMU_STATUS {
        public static final int NONE = 0;
        public static final int START = 1;
        public static final int PAUSE = 2;
    }

    /**
     * FASTEST, NORMAL and SLOWEST match the level indexes returned by getCurLevel and the
     * positions in the three parameter arrays.
     */
    public class EMU_LEVEL {
        public static final int FASTEST = 2;
        public static final int NORMAL = 1;
        public static final int SLOWEST = 0;

        public static final String LEVEL_1 = "低速";
        public static final String LEVEL_2 = "中速";
        public static final String LEVEL_3 = "高速";
    }

    /**
     * Empty implementations, so a listener can override only the callbacks it needs.
     */
    public static class EmuListenerAdapter implements EmuListener {

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onReSume() {

        }

        @Override
        public void onUpdate(int wParam) {

        }

    }

    /**
     * The first four callbacks come from the matching control methods. onUpdate receives the
     * wParam of every engine message 1025.
     */
    public interface EmuListener {
        public void onStart();

        public void onStop();

        public void onPause();

        public void onReSume();

        public void onUpdate(int wParam);
    }

    private static class CldEngineMsgListener implements ICldEngineMsgListener {

        @Override
        public boolean isNeedHandle(int msgID) {
            // Only messages 1025 and 1026 reach onMessageReceive. For 1025, wParam carries an
            // HPEmuState value.
            return 1025 == msgID || 1026 == msgID;
        }

        @Override
        public void onMessageReceive(int msgID, int wParam, int lParam) {
            switch (msgID) {
                case 1025:
                    // cldEmu is set before this listener is registered, so it is non-null here,
                    // but the EmuListener may be null.
                    EmuListener emulistener = CldNaviEmulator.cldEmu.getEmuListener();

                    // Begin and Ending both reset the pass-point state. They then post
                    // MSG_ID_EMU_BEGIN and MSG_ID_EMU_END respectively.
                    if (wParam == HPEmuAPI.HPEmuState.eEmuState_Begin) {
                        CldLog.d("PASS_MARKER", "MSG_ID_EMU_BEGIN");
                        MDNavigating.clearRoadSavePass();
                        CldGdUtils.setPassRds(true);
                        MDNavigating.setPassInder(1);
                        HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_EMU_BEGIN, null, null);
                    } else if (wParam == HPEmuAPI.HPEmuState.eEmuState_Ending) {
                        CldLog.d("PASS_MARKER", "MSG_ID_EMU_END");
                        MDNavigating.clearRoadSavePass();
                        MDNavigating.setArriveDestParam(false);
                        MDNavigating.setPassInder(1);
                        HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_EMU_END, null, null);
                    }

                    // Called for every 1025 state, not only for Begin and Ending.
                    if (null != emulistener) {
                        emulistener.onUpdate(wParam);
                    }

                    break;
                case 1026:
                    CldLog.d("EMU--","CldMessageId.MSG_EMU_STOPPED");
                    //当程序中途停止模拟行驶时，清除行驶的距离
                    CldDriveAchievement.getInstance().setDriveDistance(0);
                    break;
                default:
                    break;
            }

        }
    }

}
