/*
 * Holds the app-wide navigation settings as one lazily created shared instance. getIns builds it
 * on first use and at once runs loadParamsRefer, which reads the project type, has the embedded
 * NaviConfig load its file-driven switches, and then reads the screen orientation, all from files
 * under the app path. Most flags are fixed defaults behind getters, with a few setters for runtime
 * changes. Static accessors hand out the nested NaviConfig, CldAppConfig and CldInnerConfig
 * objects of that same instance. importConfig can swap in a different instance, after which every
 * static accessor returns it.
 */
package com.belbetra.cc.config;

import com.belbetra.cc.config.bean.ChargeStationConfig;
import com.belbetra.cc.config.bean.InterPhoneConfig;
import com.belbetra.cc.resmgr.CldDesignRes;
import com.belbetra.nv.env.CldNvBaseEnv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 配置类是一个单例类
 */
public class CldConfig {

    /**
     * The single shared instance; null until getIns or importConfig sets it, and every static
     * accessor and file reader in this class goes through it.
     */
    private static CldConfig  mCldConfig               = null;

    // 是否使用标准(默认)资源(true--使用标准资源；false--使用特殊资源)
    protected boolean         useStdRes                = true;
    // 是否根据横竖屏自动选择资源
    protected boolean         autoSelectRes            = true;
    // 如果autoSelectRes为false,则读取具体的资源文件夹(即固定使用哪套资源)
    protected String          specifiedResDir          = "";
    // 是否不使用打包布局文件(默认false--使用xml布局文件; true--使用打包布局文件)
    protected boolean         nonusePackagedLay        = false;
    // 屏幕方向
    protected int             screenOrientation        = 0;
    // 横向(横竖屏)布局下横向方向(UXL_RCT)最小比例(取值小于等于1,-1表示不校验)
    protected float           minRatio                 = 0.8f;
    // 横向(横竖屏)布局下横向方向(UXL_RCT)最大比例(取值大于1,-1表示不校验)
    protected float           maxRatio                 = 1.2f;
    // 是否是全面屏
    protected boolean         isFullScreen             = true;
    // 同步辅助符号
    protected boolean         isSynSymbol              = false;
    // 是否显示1键返回栏目
    protected boolean         isShow1KeyBack           = true;
    // 是否需要开启内录语音
    protected boolean         isNeedInnerVoice         = true;
    // 是否支持讯飞
    protected boolean         isSupportIflytek         = true;
    // 是否弹出上次路线
    protected boolean         isNeedPopLastRoute       = true;
    // 资源类型
    protected CldDesignRes.RES_TYPE resType            = CldDesignRes.RES_TYPE.Std;
    // 操作指引控件
    protected boolean         isNeedOkh                = true;
    // 是否需要手势
    protected boolean         isNeedGesture            = true;
    // 是否需要手势引导Tip
    protected boolean         isNeedGestureGuideTip    = false;
    // 是否需要开启H5素材中的动画效果库(true--开启默认动画效果库；false--不开启)
    protected boolean         defAnimEffectSwitch      = true;
    // 是否需要K-Team
    protected boolean         isNeedKTeam              = true;

    // 是否需要电子眼增量模式
    protected boolean         bIncrementalCamera       = true;
    // 隧道下是否启用GPS速度
    protected boolean         isUseSpeedInTunnel       = false;
    // 是否需要消息推送
    protected boolean         isNeedMsg                = true;

    /**
     * Its loadConfigFromFile writes static fields of NaviConfig, so the values it loads are shared
     * beyond this instance.
     */
    protected NaviConfig      config                   = new NaviConfig();
    /**
     * Each CldConfig instance builds its own app and inner configs, so an instance passed to
     * importConfig brings its own copies.
     */
    protected CldAppConfig    appConfig                = new CldAppConfig();
    protected CldInnerConfig  innerConfig              = new CldInnerConfig();
    /**
     * Defaults to 0 and is overwritten with any integer from the first line of ProjectType.cfg; no
     * range check is applied.
     */
    protected int             projectType              = 0;
    // 是否需要悬浮窗
    protected boolean         isNeedMiniFloatWindow = false;
    protected boolean         isNeedMapFloatWindow = false;
    // 悬浮窗默认显示状态
    protected boolean         floatWindowSwitchDefaultStatus = true;
    // 计划路由api版本
    protected int             routeApiVer 				 = 20;
    // 全屏导航在HW设备范围内直接全屏
    protected boolean        isDirectFullScreenHW         = true;
    // 免费版
    protected boolean         isFreeVer             	= false;
    // GPS类型
    protected int             gpsType             		= 1;
    protected int             gpsBDSqlitID             	= 100;
    // 是否显示可变车道线
    protected boolean mIsShowRoamingLane = true;
    
    // 电子眼是否使用GPS速度
    protected boolean cameraGpsSpeedEnable = true;
    // 是否需要对讲
    protected boolean         isNeedInterPhone         = true;
    // 是否需要微信互联
    protected boolean         isNeedWeChat             = true;
    // 是否支持4S店插件
    protected boolean         isNeed4S                 = false;
    protected InterPhoneConfig interPhoneConfig        = new InterPhoneConfig();
    protected ChargeStationConfig chargeStationConfig  = new ChargeStationConfig();

    /** 调试环境（调试时不要求GPS有效、打开日志）; off in a release build */
    public static final boolean DEBUG_ENV = false;

    /**
     * Protected so the class is reached through getIns or extended; a subclass instance can be
     * installed with importConfig.
     */
    protected CldConfig() {
    }

    // 设置config对象
    public final void importConfig(CldConfig inConfig) {
        // Replaces the shared instance for all later getIns calls. Because mCldConfig is then
        // non-null, getIns never runs loadParamsRefer for the new object, so call loadParamsRefer
        // afterwards if its file-based values are wanted. Being an instance method, calling it as
        // getIns().importConfig(...) first creates and loads the default instance.
        mCldConfig = inConfig;
    }

    /**
     * Needs mCldConfig already set, since it dereferences it directly; the project type is read
     * first and the orientation last, each reader writing into the shared instance.
     */
    public static void loadParamsRefer() {
        // 获取工程类型
        CldConfig.initProjectTypeFile();
        // 导航配置
        mCldConfig.config.loadConfigFromFile();
        // 初始化开屏方向信息
        initScreenOrientationFromFile();
    }

    public static CldConfig getIns() {
        if (mCldConfig == null) {
            // The instance is stored before loadParamsRefer runs because the file readers call
            // getIns themselves, which would otherwise create new instances again and recurse.
            mCldConfig = new CldConfig();
            loadParamsRefer();
        }
        return mCldConfig;
    }

    /**
     * Like the other static accessors, the first call triggers creation and file loading.
     */
    public static NaviConfig getNaviConfig() {
        return getIns().config;
    }

    public static CldAppConfig getAppConfig() {
        return getIns().appConfig;
    }

    public static CldInnerConfig getInnerConfig() {
        return getIns().innerConfig;
    }

    public boolean isUseStdRes() {
        return useStdRes;
    }

    public boolean isAutoSelectRes() {
        return autoSelectRes;
    }

    public String getSpecifiedResDir() {
        return specifiedResDir;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public boolean isNonusePackagedLay() {
        return nonusePackagedLay;
    }

    public float getMinRatio() {
        return minRatio;
    }

    public float getMaxRatio() {
        return maxRatio;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public boolean isSynSymbol() {
        return isSynSymbol;
    }

    public boolean isShow1KeyBack() {
        return isShow1KeyBack;
    }

    public void setShow1KeyBack(boolean isShow1KeyBack) {
        this.isShow1KeyBack = isShow1KeyBack;
    }

    /**
     * 判断是否需要开启内录语音
     */
    public boolean isNeedInnerVoice() {
        // While demo mode is on, this writes true back into the field, so an earlier
        // setNeedInnerVoice(false) is overwritten on the next read.
        if (getInnerConfig().isDemoShow()) {
            isNeedInnerVoice = true;
        }
        return isNeedInnerVoice;
    }

    /**
     * 设置是否需要开启内录语音
     */
    public void setNeedInnerVoice(boolean isNeedInnerVoice) {
        this.isNeedInnerVoice = isNeedInnerVoice;
    }

    public boolean isNeedPopLastRoute() {
        return isNeedPopLastRoute;
    }
    
    public boolean isRearviewRes(){
    	return resType.equals(CldDesignRes.RES_TYPE.Rearview);
    }
    
    /**
     * resType must not be null, because isRearviewRes calls equals on it.
     */
    public void setResType(CldDesignRes.RES_TYPE resType) {
    	this.resType = resType;
    }
    
    public boolean isNeedOkh(){
    	return isNeedOkh;
    }
    
    public boolean isNeedGestureGuideTip() {
    	// Writes false into the field when gestures are off, so the guide tip is never reported
    	// without gestures.
    	if (!isNeedGesture) {
    		isNeedGestureGuideTip = false;
    	}
		return isNeedGestureGuideTip;
	}
    
    public boolean isNeedGesture(){
    	return isNeedGesture;
    }
    
    public boolean isSupportIflytek() {
    	return isSupportIflytek;
    }

    public static void initScreenOrientationFromFile() {
        // Reads a single-line file under the app path; a missing file leaves screenOrientation at
        // its current value, 0 by default.
        File file = new File(CldNvBaseEnv.getAppPath(), "WoYaoZhuangPing.cfg");
        if (!file.exists()) {
            return;
        }
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String readline = br.readLine();
            if (readline != null) {
                // Integer.valueOf rejects text such as " 1" or "abc" with NumberFormatException,
                // which the catch below prints, leaving the orientation unchanged.
                int mod = Integer.valueOf(readline);
                // Only 0, 1 and 2 are accepted; a value like 3 parses but is ignored.
                if (0 == mod || 1 == mod || 2 == mod) {
                    // Goes through getIns rather than mCldConfig; during loading this returns the
                    // instance already stored.
                    CldConfig.getIns().screenOrientation = mod;
                }
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private reader for ProjectType.cfg with the same missing-file and parse-failure
     * behaviour as initScreenOrientationFromFile but no value check, so for example -5 is stored
     * as is.
     */
    static void initProjectTypeFile() {
        File file = new File(CldNvBaseEnv.getAppPath(), "ProjectType.cfg");
        if (!file.exists()) {
            return;
        }
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String readline = br.readLine();
            if (readline != null) {
                int mod = Integer.valueOf(readline);
                CldConfig.getIns().projectType = mod;
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public int getProjectType() {
        
        return projectType;
    }
    
    public boolean ifShowRoamingLane(){
    	return mIsShowRoamingLane;
    }
    
    // H5素材中的动画效果库
    public boolean getDefAnimEffectSwitch() {
    	return defAnimEffectSwitch;
    }
    
    // 获取计划路由Api版本
    public int getRouteApiVer() {
    	return routeApiVer;
    }
    
    // HW设备是否直接全屏
    public boolean isDirectFullScreenHW() {
    	return isDirectFullScreenHW;
    }
    
    // 是否需要K-Team
    public boolean isNeedKTeam() {
    	return isNeedKTeam;
    }
    
    // 隧道下是否启用GPS速度
    public boolean isUseSpeedInTunnel() {
    	return isUseSpeedInTunnel;
    }
    
    // 是否需要消息推送
    public boolean isNeedMsg() {
    	return isNeedMsg;
    }
    
    // 是否为免费版
    public boolean isFreeVer() {
    	return isFreeVer;
    }

    // GPS类型
    public int getGpsType() {
        return gpsType;
    }
    
    // 是否需要电子眼增量模式
    public boolean isbIncrementalCamera() {
        return bIncrementalCamera;
    }

    public boolean isCameraGpsSpeedEnable() {
        return cameraGpsSpeedEnable;
    }

    public boolean isNeedMiniFloatWindow() {
        return isNeedMiniFloatWindow;
    }

    public void setNeedMiniFloatWindow(boolean isNeedMiniFloatWindow) {
        this.isNeedMiniFloatWindow = isNeedMiniFloatWindow;
    }

    public boolean isNeedMapFloatWindow() {
        return isNeedMapFloatWindow;
    }

    public void setNeedMapFloatWindow(boolean isNeedMapFloatWindow) {
        this.isNeedMapFloatWindow = isNeedMapFloatWindow;
    }

    public boolean isFloatWindowSwitchDefaultStatus() {
        return floatWindowSwitchDefaultStatus;
    }

    public void setFloatWindowSwitchDefaultStatus(boolean floatWindowSwitchDefaultStatus) {
        this.floatWindowSwitchDefaultStatus = floatWindowSwitchDefaultStatus;
    }

    /**
     * Only stores both float-window flags in one call; nothing is shown or started here.
     */
    public void startFloatWindow(boolean isNeedMiniFloatWindow,boolean isNeedMapFloatWindow){
        this.isNeedMiniFloatWindow = isNeedMiniFloatWindow;
        this.isNeedMapFloatWindow = isNeedMapFloatWindow;
    }
    
    public int getGpsBDSqlitID() {
        return gpsBDSqlitID;
    }

    public boolean isNeedInterPhone() {
        return isNeedInterPhone;
    }

    public boolean isNeedWeChat() {
        return isNeedWeChat;
    }

    public boolean isNeed4S() {
        return isNeed4S;
    }

    public InterPhoneConfig getInterPhoneConfig() {
        return interPhoneConfig;
    }

    public ChargeStationConfig getChargeStationConfig() {
        return chargeStationConfig;
    }
}
