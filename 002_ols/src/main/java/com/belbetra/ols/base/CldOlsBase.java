/*
 * Sets up the online-service base layer through one lazily created shared instance. initBaseEnv
 * hands the caller's settings to the environment and loads default config, clearing local config
 * whenever the environment reports a version update. updateBaseEnv stores version strings and then
 * starts online setup. That setup installs a network response listener and initialises module
 * keys, chaining device id and server time after the account key. It also schedules a delayed
 * type-code download and runs a config update on a pool thread, with one caller listener passed to
 * both the device id and config steps.
 */
package com.belbetra.ols.base;

import android.os.Environment;

import com.belbetra.net.CldHttpClient;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.bll.CldBllKAccount;
import com.belbetra.ols.bll.CldBllKConfig;
import com.belbetra.ols.bll.CldBllKMessage;
import com.belbetra.ols.bll.CldBllKPosition;
import com.belbetra.ols.bll.CldBllKPub;
import com.belbetra.ols.module.kfriend.CldBllKFriendNavi;
import com.belbetra.ols.module.team.CldBllKTeam;
import com.belbetra.ols.sap.CldSapKWeather;
import com.belbetra.ols.tools.CldNetResponeListener;
import com.belbetra.ols.tools.CldOlsThreadPool;

import java.util.Timer;
import java.util.TimerTask;

public class CldOlsBase {
    /**类成员*/
    private static CldOlsBase cldOlsBase;
    
    /**结构、枚举、接口*/
    public static class CldOlsBaseParam {
        /**是否接入测试环境*/
        public boolean isTestVersion = false;
        /**应用类型*/
        public int apptype = 1;
        /**应用名称*/
        public String appname = "";
        /** key业务ID */
        public int bussinessid = 1;
        /** key应用ID */
        public int appid = 9;
        /**运行手机的操作系统类型*/
        public int osType = 1;
        /** 城市ID */
        public int cid = 1;
        /**
         * Defaults to the external storage root, turned into a String by appending an empty
         * string.
         */
        public String appPath = Environment.getExternalStorageDirectory() + "";
        public boolean isAccCallMobile = true;
        /**上报设备类型 */
        public int posDeviceType = 300;
        public CldOlsEnv.ICldOlsBaseExtListener exListener;
    }
    
    public static class CldOlsUpdateParam {
        /**程序版本号*/
        public String appver = "";
        /**图商版本号*/
        public String mapver = "";
    }
    
    /**
     * One instance of this is handed to both the device id step and the config update step.
     */
    public interface ICldOlsBaseInitListener {
        public abstract void onUpdateConfig();
        
        public abstract void onInitDuid();
    }
    
    public interface ICldOlsInitListener {

        public abstract void onInitReslut();
    }

    /**访问方式*/
    public static CldOlsBase getInstance() {
        // Built on the first call; every later call returns that same object.
        if (cldOlsBase == null) {
            cldOlsBase = new CldOlsBase();
        }
        return cldOlsBase;
    }
    
    /**类方法*/
    private CldOlsBase() {
    }
    public void initBaseEnv(CldOlsBaseParam param){
        
        // The callback runs only when the environment reports a version update, and then clears
        // locally stored config.
        CldOlsEnv.getInstance().initBaseEnv(param, new CldOlsEnv.ICldOlsVerUpdateListener() {
            @Override
            public void onUpdateVer() {
                CldBllKConfig.getInstance().cleanLocConfig();
            }
        });
        CldKConfigAPI.getInstance().initDefConfig();
        
    }
    public void updateBaseEnv(CldOlsUpdateParam param,final ICldOlsBaseInitListener listener){
        CldOlsEnv.getInstance().updateBaseEnv(param);
        initOnlineParam(listener);
    }
    public void uninit(){
        
    }
    
    private void initOnlineParam(final ICldOlsBaseInitListener listener){
        CldHttpClient.setReponseListener(new CldNetResponeListener());
        // Device id and server time are requested only inside this callback, so they start after
        // the account key init reports its result.
        CldBllKAccount.getInstance().initKey(new ICldOlsInitListener() {
            @Override
            public void onInitReslut() {
                CldBllKAccount.getInstance().initDuid(listener);
                CldBllKAccount.getInstance().initSvrTime();
            }
        });
        CldBllKMessage.getInstance().initKey(null);
        CldBllKPosition.getInstance().initKey(null);
        CldBllKPub.getInstance().initKey(null);
        CldSapKWeather.initKey();
        
        // A new Timer runs the type-code download once, 3 * 1000 = 3000 ms later, off the caller's
        // thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                CldBllKConfig.getInstance().downLoadTypeCodeFile();
            }
        }, 3 * 1000);
        
        // The config update runs on the pool, so this method returns before it finishes and the
        // listener hears of it later.
        CldOlsThreadPool.submit(new Runnable() {
            
            @Override
            public void run() {
                CldBllKConfig.getInstance().updateCofig(listener);
                
            }
        });
        CldBllKTeam.getInstance().initKey(null);
        CldBllKFriendNavi.getInstance().initKey(null);
        
    }

}
