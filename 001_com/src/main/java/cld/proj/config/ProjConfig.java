/*
 * Builds the project's configuration as a singleton that extends CldConfig and hands it to the
 * base config. init creates a ProjAppConfig, links it as the inherited appConfig and applies
 * customInit, which ends in setCurAppRes. It then imports the result into CldConfig.getIns() and
 * calls loadParamsRefer. getAppConfig returns null until init has run.
 */
package cld.proj.config;

import android.text.TextUtils;

import com.belbetra.cc.config.CldAppConfig;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.util.kcloud.ucenter.kcenter.KCenterUtil;

/**
 * 自动化工程配置
 */
public class ProjConfig extends CldConfig {

    private static ProjConfig mProjConfig = null;
    public ProjAppConfig mProjAppConfig = null;

    protected ProjConfig() {
    }

    public static ProjConfig getIns() {
        if (null == mProjConfig) {
            synchronized (ProjConfig.class) {
                if (null == mProjConfig) {
                    mProjConfig = new ProjConfig();
                }
            }
        }
        return mProjConfig;
    }

    public static void init() {
        mProjConfig = getIns();
        // The app config must be assigned before customInit runs, because customInit and
        // setCurAppRes reach it through getAppConfig and would fail on null.
        mProjConfig.mProjAppConfig = new ProjAppConfig();
        mProjConfig.appConfig = mProjConfig.mProjAppConfig;

        mProjConfig.projectType = 0;
        mProjConfig.screenOrientation = 0;
        customInit(mProjConfig);
        // Importing runs after customization, so the instance passed in already carries the chosen
        // type, orientation and resource directory.
        CldConfig.getIns().importConfig(mProjConfig);
        loadParamsRefer();
     }

    private static void customInit(ProjConfig config) {
        // Type and sub type are forced to PUBLIC and DEFAULT here, so with these values only the
        // PUBLIC branch runs, and it sets screenOrientation to 2 over the 0 set in init.
        config.mProjAppConfig.CLD_APP_TYPE = ProjAppConfig.ProjCldAppType.PUBLIC;
        config.mProjAppConfig.CLD_APP_SUB_TYPE = ProjAppConfig.ProjCldAppSubType.DEFAULT;

        if (ProjAppConfig.ProjCldAppType.PUBLIC == config.mProjAppConfig.CLD_APP_TYPE) {
            config.screenOrientation = 2;
        } else if (ProjAppConfig.ProjCldAppType.ZHANGXUN == config.mProjAppConfig.CLD_APP_TYPE) {
            config.startFloatWindow(true, true);
            if (ProjAppConfig.ProjCldAppSubType.PORTRAIT == config.mProjAppConfig.CLD_APP_SUB_TYPE) {
                config.setNeedMiniFloatWindow(false);
                config.isFullScreen = false;
            }

        } else if (ProjAppConfig.ProjCldAppType.FEIGE == config.mProjAppConfig.CLD_APP_TYPE) {
            config.bRefreshGPSInTimer = true;
        }

        config.isFreeVer = true;
        config.isDirectFullScreenHW = true;
        // 是否需要语音初始化
        config.isNeedInnerVoice = false;
        config.isNeedMiniFloatWindow = true;

        // isFreeVer is set to true just above, so online registration is always switched on on
        // this path.
        if (config.isFreeVer) {
            config.setOnlineRegister(true);
            // 精简版不需要小凯
            KCenterUtil.mIsNeedXiaoKaiVer = false;
        }

        getAppConfig().CLD_TYPE = CldAppConfig.CldProjectType.CC;

        config.setCurAppRes();
    }

    /**
     * 是否在线注册
     */
    private boolean isOnlineRegister = false;
    /**
     * 定时器刷新GPS信息
     */
    private boolean bRefreshGPSInTimer = false;

    public void setOnlineRegister(boolean bOnline) {
        isOnlineRegister = bOnline;
    }

    public boolean isOnlineRegister() {
        return isOnlineRegister;
    }


    public static ProjAppConfig getAppConfig() {
        return getIns().mProjAppConfig;
    }


    /**
     * 设置指定的资源文件
     * @param specifiedResDir
     */
    public void setSpecifiedResDir(String specifiedResDir) {
        // A null or empty name is ignored, and the previous directory is kept.
        if (!TextUtils.isEmpty(specifiedResDir)) {
            this.specifiedResDir = specifiedResDir;
        }
    }

    /**
     * 设置是否自适应资源文件
     * @param autoSelectRes
     */
    public void setIsAutoSelectRes(boolean autoSelectRes) {
        this.autoSelectRes = autoSelectRes;
    }


    /**
     * 为每个工程设置资源文件使用编号
     */
    public void setCurAppRes() {
        // Automatic resource selection is turned off and the directory is chosen by project type:
        // CC gives 1024X600, CR gives 1024X480, and any other type leaves the directory unchanged.
        setIsAutoSelectRes(false);
        if (getAppConfig().CLD_TYPE == CldAppConfig.CldProjectType.CC) {
        	setSpecifiedResDir("1024X600");
        } else if (getAppConfig().CLD_TYPE == CldAppConfig.CldProjectType.CR) {
            setSpecifiedResDir("1024X480");
        }
    }

    /**
     * 定时器刷新GPS信息
     */
    public boolean isRefreshGPSInTimer() {
        return bRefreshGPSInTimer;
    }

}
