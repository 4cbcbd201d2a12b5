/*
 * Handles the online service's callbacks. A config update sends server domains to the TMC module
 * and GPS upload settings to the HMI common API. Device ID init passes the account IDs to
 * HPKintrAPI and to a new kclan session, and may redo the device info update. A TestUpdateDuidLog
 * directory under the app path turns on tracing of each step to a log file.
 */
package com.belbetra.nv.online;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.kclan.env.CldKclanEnv;
import com.belbetra.kclan.env.CldSession;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.base.CldOlsBase;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPKintrAPI;

import java.io.File;

public class CldOlsInitListener implements CldOlsBase.ICldOlsBaseInitListener {

    public void onUpdateConfig() {
        updateSvrDomain();
        updateRateRefer();
    }

    private void updateRateRefer() {
        HPCommonAPI.HPOnlineUppositionParams mOnlineParms = new HPCommonAPI.HPOnlineUppositionParams();
        //定位间隔统一原始定位率
        int iGpsTimeInternal = CldKConfigAPI.getInstance().getSvrRate(0);
        mOnlineParms.setGpsTimeIntervalS((short) iGpsTimeInternal);
        //打包点数=打包时长/上报间隔
        int iGpsRate = CldKConfigAPI.getInstance().getSvrRate(1);
        //需要统一为秒
        int gpsPackagePoints = iGpsRate / iGpsTimeInternal;
        // The casts to short keep only the low 16 bits of each int.
        mOnlineParms.setGpsPackagePoints((short) gpsPackagePoints);
        CldNvBaseEnv.getHpSysEnv().getCommonAPI().setOnlineParams(9, mOnlineParms);

    }

    private void updateSvrDomain() {
        CldKNvTmc.getInstance().setSvrAddr(CldKConfigAPI.getInstance().getSvrDomain
                (14), CldKConfigAPI.getInstance().getSvrDomain
                (10), CldKConfigAPI.getInstance().getSvrDomain(15));
    }

    @Override
    public void onInitDuid() {
        // The returned result is only logged and does not change the flow.
        int result = HPKintrAPI.setUserInfo(CldKAccountAPI.getInstance().getKuid(), CldKAccountAPI.getInstance().getDuid());
        CldLog.d("HPKintrAPI.init", "result:" + "init duid" + result + "duid:" + CldKAccountAPI.getInstance().getDuid());

        CldSession session = new CldSession();
        session.DeviceID = CldKAccountAPI.getInstance().getDuid();
        CldKclanEnv.getInstanc().setSession(session);
        CldLog.d("ols", "onInitDuid:" + session.DeviceID);

        File file = new File(CldNvBaseEnv.getAppPath(), "TestUpdateDuidLog");
        boolean isNeedLog=file.exists() && file.isDirectory();
        if(isNeedLog){
            CldLog.logToFile(CldNvBaseEnv.getAppPath() + File.separator + "TestUpdateDuidLog" + File.separator + "log.txt", "onInitDuid");
        }
        if(isNeedLog){
            CldLog.logToFile(CldNvBaseEnv.getAppPath() + File.separator + "TestUpdateDuidLog" + File.separator + "log.txt", "isNeedAgainUpdateDeviceInfo  bef");
        }
        if (CldEngine.getInstance().isNeedAgainUpdateDeviceInfo()) {
            if(isNeedLog){
                CldLog.logToFile(CldNvBaseEnv.getAppPath() + File.separator + "TestUpdateDuidLog" + File.separator + "log.txt", "isNeedAgainUpdateDeviceInfo  == true");
            }
            if (CldPhoneNet.isNetConnected()) {
                if(isNeedLog){
                    CldLog.logToFile(CldNvBaseEnv.getAppPath() + File.separator + "TestUpdateDuidLog" + File.separator + "log.txt", "isNetConnected  == true");
                }
                // The stored MD5duid is cleared before the delayed check. againUpdateDeviceInfo
                // then runs only if other code writes a non-empty value during the one-second
                // wait.
                CldSetting.put("MD5duid","");
                final boolean isNeedLogCopy=isNeedLog;
                CldTask.execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // On interrupt, the trace is printed and the check runs at once
                            // instead of after the full delay.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if(isNeedLogCopy){
                            CldLog.logToFile(CldNvBaseEnv.getAppPath() + File.separator + "TestUpdateDuidLog" + File.separator + "log.txt", "isNetConnected  == true");
                        }
                        if(!TextUtils.isEmpty(CldSetting.getString("MD5duid", ""))){
                            if(isNeedLogCopy){
                                CldLog.logToFile(CldNvBaseEnv.getAppPath() + File.separator + "TestUpdateDuidLog" + File.separator + "log.txt", "againUpdateDeviceInfo");
                            }
                            CldEngine.getInstance().againUpdateDeviceInfo();
                        }
                    }
                });

            }
        }
    }
}
