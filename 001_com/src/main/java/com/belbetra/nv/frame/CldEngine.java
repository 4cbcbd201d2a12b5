/*
 * Starts and stops the native navigation engine through a singleton that is created on first use,
 * and hosts the callbacks the engine calls back into. init() queues a task that runs appInit twice
 * with CoreInitListener. Its OnInitTask handles numbered tasks that supply paths, screen sizes,
 * resource packs, listeners and map, voice, guidance and online settings. Meanwhile init() polls
 * bInitCNHML for up to about five seconds. Progress, failure and success go to the
 * ICldProgressListener given to init(), and engine messages reach registered ICldEngineMsgListener
 * objects through CldEngineNotifier.
 */
package com.belbetra.nv.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.listener.MapDrawBirdViewSkyListener;
import com.belbetra.cc.msg.CldMapMsgHandler;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMIModuleManager;
import com.belbetra.cc.scene.map.mgr.CldMapDownLoadService;
import com.belbetra.cc.scene.mine.MDBrowsingHistory;
import com.belbetra.cc.scene.mine.about.CldHelpRoadUtil;
import com.belbetra.cc.scene.mine.about.MDGuide5BG;
import com.belbetra.cc.scene.mine.about.MDGuide6;
import com.belbetra.cc.scene.mine.about.MDGuide7;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.route.MDRouteSectionDetails;
import com.belbetra.cc.scene.tmcblock.CldBlockUtils;
import com.belbetra.cc.scene.tmcdiagram.MDDiagram;
import com.belbetra.cc.tnc.FeigeTnc;
import com.belbetra.cc.ui.webbrowser.CldModeWebBrowse;
import com.belbetra.cc.util.CldDisplayUtils;
import com.belbetra.cc.util.CldOemUpgradeOnlineAPI;
import com.belbetra.cc.util.ivr.CommonActionExecutor;
import com.belbetra.cc.util.ivr.IvrOrderExecuter;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.file.CldFile;
import com.belbetra.file.CldIniFile;
import com.belbetra.kclan.download.CldDownloader;
import com.belbetra.kclan.env.CldKclanEnv;
import com.belbetra.kclan.env.CldProtocolCfg;
import com.belbetra.log.CldLog;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.nv.api.search.CldSearch;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.history.DestinationHistory;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.location.CldLocationManager;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.Cld3DRoadNameFilter;
import com.belbetra.nv.map.Cld3DRoadNameRename;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.MapUpdateAfterListener;
import com.belbetra.nv.map.MapUpdateBeforeListener;
import com.belbetra.nv.map.MapUpdateListener;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.online.CldKclanCallBack;
import com.belbetra.nv.online.CldOlsInitListener;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldCommonSetting;
import com.belbetra.nv.setting.CldMapSetting;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.nv.update.CldUpdateUtil;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.base.CldOlsBase;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldPackage;
import com.belbetra.utils.CldTask;
import com.tencent.bugly.crashreport.BuglyLog;

import hmi.facades.HWDrawableLauncher;
import hmi.facades.HWMediaPlayer;
import hmi.facades.HWPicresAPI;
import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMainEntry;
import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapListener;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPAddressBookAPI;
import hmi.packages.HPAppEnv;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGLAPI;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPInitAPI;
import hmi.packages.HPKintrAPI;
import hmi.packages.HPLocAPI;
import hmi.packages.HPMapWarperGL;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPOSEXAPI;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;
import hmi.packages.HPVoiceAPI;
import hmi.packages.HPWindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Holds engine state shared by the init task, the engine callbacks and later UI calls. Fields such
 * as mSysEnv are only filled once the init task has run, so methods that read them need start-up
 * to have happened first.
 */
public class CldEngine extends CldBaseModel {
 
	private static final char COLOR_DEPTH = ' ';
	/**
	 * Passed to both appInit calls as the progress callback.
	 */
	private HPOnInitProgress mInitProgress = null;
	//正式用的侦听器（接收地图底层消息）
	private CldEngineNotifier mNotifier = null;
	//初始化任务的总数量
	private int mTotalStep = 3;
	/** 引擎初始化完毕侦听器*/
	private ICldProgressListener listener;
	/** 上一次播报的tts文本内容 */
	private String mLastPlayText = "";
	/**
	 * The single instance handed out by getInstance(). It is created on first call and never
	 * cleared, so unInit() followed by init() reuses the same object.
	 */
	private static CldEngine coreInitInst;
	private int CoreInitErrCode = 0;
	/**
	 * Written by setAlreadyRegDeviceInfo(), which initCoreEX() calls during start-up.
	 */
	boolean mAlreadyRegDeviceInfo;
	/**
	 * The last state applied by switch3DBuildShow(): 0 for 2D, 1 for 3D. The starting value -1
	 * matches neither, so the first call always pushes layer settings.
	 */
	int iLastSwitch3DBuildShow = -1;
	public static CldEngine getInstance(){
		if (coreInitInst == null) {
			coreInitInst = new CldEngine();
		}
		return coreInitInst;
	}
	/**
	 * Handed to setMinOfMsg in setInitParams as the lowest message ID the engine should use.
	 */
	private static final int MSG_ID_BASE = 1024;
	/**
	 * Engine environment captured by the init task before appInit. setJVStatus, setSpecLane,
	 * setTurnRight, setCameraGPSSpeed and hasFileInAddedPacks read it directly, so they must not
	 * run before that task.
	 */
	private HPSysEnv mSysEnv;
	/**
	 * Set to true only at the very end of engine task 14, and cleared again by unInit().
	 */
	private boolean isCoreInitOK;
	/**
	 * Runs the start-up only while bInit is false and always returns 0. The real outcome arrives
	 * later through the listener's onFailure or onSuccess callbacks.
	 */
	@Override
	public int init(Object param) {
		BuglyLog.i("INIT", "CldEngine, start("+System.currentTimeMillis()+")");
		if (!bInit) {
			// param must be an ICldProgressListener or null, because any other type throws
			// ClassCastException here. A null listener simply silences every progress report.
			listener = (ICldProgressListener)param;
			mNotifier = new CldEngineNotifier();
			mInitProgress = new HPOnInitProgress();
			if (listener != null) {
				listener.onStart();
			}
			// The online-service callback and base environment are set up before the engine task
			// is queued, so both exist by the time the task and initCoreEX() use them.
			CldKclanCallBack kclanCallBack = new CldKclanCallBack(CldNvBaseEnv.getAppContext());
			CldKclanEnv.getInstanc().setCallBack(kclanCallBack);
			CldKclanEnv.getInstanc().initBaseEnv();
			// Engine start-up is queued through CldTask instead of running inline. This method
			// only waits for task 17, as seen in the polling loop below.
			CldTask.add(new Runnable() {
				
				@Override
				public void run() {
					HPMainEntry mainEntry = new HPMainEntry();
					
					// mSysEnv is taken from the shared base environment. Without it there is
					// nothing to initialise, so the listener gets failure code -1 and the task
					// ends before appInit.
					mSysEnv = CldNvBaseEnv.getHpSysEnv();
					if (mSysEnv == null) {
						BuglyLog.i("INIT", "CldEngine, end1("+System.currentTimeMillis()+")");
						if (listener != null) {
							listener.onFailure(-1, "system env null!");
						}
						return;
					}
					// appInit runs twice, with listeners typed 1 and 2. Each pass answers task 18
					// with its own type, and only the second call's return value decides success
					// or failure.
					mainEntry.appInit(null, mSysEnv, 0, mInitProgress, new CoreInitListener(1));
					int iRet = mainEntry.appInit(null, mSysEnv, 0, mInitProgress, new CoreInitListener(2));
					// Step 2 of mTotalStep (3) is reported after both appInit passes. Steps 0 and
					// 1 come from tasks 17 and 14 inside the callbacks.
					if (listener != null) {
						listener.updateProgress(2, mTotalStep);
					}
					// initCoreEX() runs before iRet is checked, so the online services start even
					// when appInit reports an error.
					initCoreEX();
				
					if (0 != iRet) {
						if (listener != null) {
							listener.onFailure(iRet,"engine appInit fail!");
						}
						return;
					}
					BuglyLog.i("INIT", "CldEngine, end3("+System.currentTimeMillis()+")");
					if (listener != null) {
						listener.onSuccess();
					}
				}
			}); 
			// Polls bInitCNHML, which task 17 sets, once every 10 ms. After 501 sleeps (about 5 s)
			// the loop gives up. Either way bInit then becomes true, so a later call returns at
			// once.
			int timerWaitCount = 0;
			while(!bInitCNHML) //wait for init result
			{
				try {
					Thread.sleep(10);	//每次等待10ms，最多约5秒
					timerWaitCount++;
				} catch (InterruptedException e) {

				}
				if(timerWaitCount > 500) //超时后不再等待
				{
					break;
				}
			}
			bInit = true;
		}
		
		return 0;
	}

	@Override
	public int unInit() {
		// Tears down only if init() ran. It destroys the global vars, the statistics interface,
		// the GL wrapper, and the map API and controller, then saves map and navigation settings.
		// Finally it clears bInit and isCoreInitOK so init() can run again.
		if (bInit) {
			// engine release
			CldBaseGlobalvas hmiGvp = CldBaseGlobalvas.getInstance();
			hmiGvp.destroy();
			if(mSysEnv != null) {
			
			}
			HPKintrAPI.uninit();
			
			
			HPMapWarperGL.reset();
			CldMapApi.destroy();
			CldMapController.getInstatnce().destroy();
			CldMapSetting.saveParams();
			CldNvSetting.saveParams();
			
			bInit = false;
			isCoreInitOK = false;
		}
		return 0;
	}

	/**
	 * Holds no parameters and loads no data. These overrides only satisfy CldBaseModel and always
	 * return null or 0.
	 */
	@Override
	public Object getParams() {
		return null;
	}

	@Override
	public int setParams(Object params) {
		return 0;
	}

	@Override
	public int loadData() {
		return 0;
	}

	@Override
	public int loadDefaultData() {
		return 0;
	}
	
	public boolean isCoreInitOK(){
		return isCoreInitOK;
	}
	/**
	 * May be set at any time. HMIOnDrawMapNotify reads it on each notice, so when it is null the
	 * hook step is simply skipped.
	 */
	private ICldDrawMapHelper mDrawMapHelper;
	public void setDrawMapHelper(ICldDrawMapHelper helper) {
		mDrawMapHelper = helper;
	}
	/**
	 * Listeners are kept by mNotifier, which only exists after init(). Calls made before that are
	 * dropped without any error.
	 */
	public void registEngineListener(ICldEngineMsgListener listener){
		if (mNotifier != null) {
			mNotifier.registListener(listener);
		}
		
	}
	/**
	 * Forwards to mNotifier, or logs a note instead when init() has not created it yet.
	 */
	public void debug() {
		if (mNotifier != null) {
			mNotifier.debug();
		}else {
			CldLog.d("mNotifier is null");
		}
	}
	public void removeEngineListener(ICldEngineMsgListener listener){
		if (mNotifier != null) {
			mNotifier.removeListener(listener);
		}
	}
	
	/**
	 * Static, so it can be set before the instance exists. HPKintrStatistic reads it on every
	 * callback, so a later change takes effect at once.
	 */
	private static HPKintrAPI.HPKintrStatistListener mFlowListener = null;
	public static void setFlowListener(HPKintrAPI.HPKintrStatistListener listener) {
		mFlowListener = listener;
	}

	/**
	 * Answers the engine's numbered initialisation tasks. Each appInit call gets its own instance,
	 * whose type is returned for task 18. Every other task is handled the same way by both
	 * instances, and OnInitTask always returns 0.
	 */
	private class CoreInitListener implements HPInitAPI.HPOnInitTaskInterface {

		private int type = 1;
		
		public CoreInitListener(int type){
			this.type = type;
		}
		@Override
		public int OnInitTask(int eTask, Object sysEnv, Object out_pDataStruct) {
			
			CldLog.d("OnInitTask: " + eTask);
			// Each task number is also written to the init log file when file logging is enabled.
			logToFile("OnInitTask：eTask="+eTask);
			switch (eTask) {
			// Task 18 tells the engine which pass this is: 1 for the first appInit call, 2 for the
			// second.
			case 18:
			{
				((HPDefine.HPIntResult)out_pDataStruct).setData(type);
				CldLog.i("init AskingForInitHC :"+type);

			}
			break;
			case 4:
			{
				// The commdata.ndz pack is added before the init parameters are filled in. Here
				// out_pDataStruct must be an HPInitParams.
				initResource((HPSysEnv) sysEnv);
				setInitParams((HPSysEnv) sysEnv, out_pDataStruct);
			}
			break;
			
			case 5: {
				// Registers the message handler, the font table and the graphics, map and voice
				// listeners in one step.
				setHCAPI((HPSysEnv) sysEnv);
			}
			break;

		case 10: {
			
			// 装载地图数据
			int result = initMapData((HPSysEnv) sysEnv);
			// The map data load result is only logged. The task still fills the file paths and
			// returns 0.
			logToFile("initMapData result：="+result);
			// Here out_pDataStruct is expected to be an HPInitAPI.HPFilePath; null leaves the
			// paths unset.
			setModuleParams(out_pDataStruct);
			
		}
			break;
			
			case 11:
			{
				HPDefine.HPLong out_pLong = (HPDefine.HPLong) out_pDataStruct;
				// Task 11 is answered with 0 in the supplied HPLong.
				out_pLong.setData(0);
			} break;

		case 12: {
			// Map settings, voice buffer settings and online POI search are set in this order.
			// Online search is always switched on at this point.
			initMapBefore((HPSysEnv) sysEnv);
			setVoiceSysSettings((HPSysEnv) sysEnv);
			setOnLineSearch((HPSysEnv) sysEnv,true);
		}
			break;
			
			case 14:
			{
				// Step 1 of 3 is reported at the start of task 14.
				if (listener != null) {
					listener.updateProgress(1, mTotalStep);
				}

				// One HPLongResult is reused across several setOnlineParams calls, so its value
				// must be set just before each call that uses it.
				HPDefine.HPLongResult pParams = new HPDefine.HPLongResult();
				pParams.setData(3);
				HPCommonAPI commonAPI= CldNvBaseEnv.getHpSysEnv().getCommonAPI();
				commonAPI.setOtherParams(4, "地图上的点");
				commonAPI.setOnlineParams(6 , pParams);
				pParams.setData(20000);
				commonAPI.setOnlineParams(5 , pParams);
				// Param 14 is set only when the floating map window is configured.
				if(CldConfig.getIns().isNeedMapFloatWindow()){
					pParams.setData(3);
					commonAPI.setOnlineParams(14, pParams);
				}
				// A zero refresh time, which also covers a missing or unreadable file, leaves
				// param 23 untouched.
				int lETARefreshTime = getETARefreshTimeFromCfg();
				if(lETARefreshTime!=0)
				{
					pParams.setData(lETARefreshTime);
					commonAPI.setOnlineParams(23, pParams);
				}
				// The license check only logs its result, and start-up continues either way.
				checkLicense((HPSysEnv) sysEnv);
				initMapAfter((HPSysEnv) sysEnv);
				
				// The statistics interface is started with the account's kuid and duid and the
				// configured route API version. The result code is only logged.
				int result = HPKintrAPI.init(CldKAccountAPI.getInstance().getKuid(),CldKAccountAPI.getInstance().getDuid(),CldConfig.getIns().getRouteApiVer());
				CldLog.d("HPKintrAPI.init", "result:"+result+"duid:"+CldKAccountAPI.getInstance().getDuid());
				HPKintrAPI.setTMCStatMode(1);	
				// The network flag is the inverse of connectivity: 0 when connected, 1 when not.
				if(CldPhoneNet.isNetConnected() ){
					
					HPKintrAPI.setInvalidNetWork(0);
				}else {
					HPKintrAPI.setInvalidNetWork(1);
				}
				
				pParams.setData(0);
				commonAPI.setOnlineParams(3, pParams);
				
				HPKintrAPI.setStatistListener(new HPKintrStatistic());
				String naviAddr = CldKConfigAPI.getInstance().getSvrDomain(7);
				String tmcAddr = CldKConfigAPI.getInstance().getSvrDomain(15);
				FeigeTnc.fgTncSendServiceNum(FeigeTnc.getCallCenterNum());
				// Test builds and E mode may override both server domains from nvconfig.ini, under
				// section config with keys navi and rc. An empty or absent value keeps the domain
				// from CldKConfigAPI, so setting only navi changes naviAddr and leaves tmcAddr as
				// fetched.
				if(CldNaviUtil.isTestVerson()||CldNvBaseEnv.isEMode()){
					String iniFile = CldNvBaseEnv.getAppPath()+"/nvconfig.ini";
					CldIniFile ini  = new CldIniFile(iniFile);
					String iniNaviAddr = (String) ini.getValue("config", "navi", naviAddr);
					if(!TextUtils.isEmpty(iniNaviAddr)){
						naviAddr = iniNaviAddr;
					}
					String iniTmcAddr = (String) ini.getValue("config", "rc", tmcAddr);
					if(!TextUtils.isEmpty(iniTmcAddr)){
						tmcAddr = iniTmcAddr;
					}
				}
				HPKintrAPI.setDomain(naviAddr, tmcAddr);
				CldLog.f("HPKintrAPI.setDomain: " + naviAddr + ",rc: " + tmcAddr);
				
				HPPOISearchAPI.HPPSDistrictInfo out_pDistrictInfo = new HPPOISearchAPI.HPPSDistrictInfo();
				HPPOISearchAPI pPoiSearch =  CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
				pPoiSearch.getDistrictInfo(440304,out_pDistrictInfo,null ) ;
				
				// The address book, symbol library, and route and guidance modules come up after
				// the domains are set. The settings, search, history and location setup follow.
				InitAddressBook((HPSysEnv) sysEnv);
				
				CldMapApi.switchMapSymbol(0);
				
				//装载地图符号库
				setSymbolParams((HPSysEnv) sysEnv);

				CldLog.i(String.format("HPKintrAPI.init=%d.\n", result));
				
				CldRoute.init((HPSysEnv) sysEnv);
				CldGuide.init((HPSysEnv) sysEnv);

				CldNvSetting.initParams();
				CldVoiceApi.initParams();
				CldMapSetting.initParams();
				CldSearch.init();
				DestinationHistory.init();
				initLocParams();
				// naviDayNightMode is applied first. Then, for modes 2 and 3 only, the map view is
				// switched when HFModesManager.isDay() disagrees with realDayNightMode, whose
				// missing value defaults to 1 (day). Example: mode 3, a stored real mode of 0 and
				// a manager reporting day lead to switchMapViewDayNightMode(1).
				int lDaynightMode = CldSetting.getInt("CldNvSetting_naviDayNightMode");
				//地图初始化时，使用该属性设置初始状态。true-日间；false-夜间
				boolean isDay = CldSetting.getInt("CldNvSetting_realDayNightMode", 1) == 0 ? false : true;
				CommonActionExecutor.switchDayNightMode(lDaynightMode);
				if ((lDaynightMode == 3 || lDaynightMode == 2) && HFModesManager.isDay() != isDay){
					//地图当前日夜模式与需要的不一致时才切换，避免重复切换
					if (isDay) {
						CommonActionExecutor.switchMapViewDayNightMode(0);
					} else {
						CommonActionExecutor.switchMapViewDayNightMode(1);
					}
				} 
				CldNvBaseEnv.getHpSysEnv().getVoiceAPI().setDigitReadType(0);
				
				// Marked ready only after every step above has returned. An exception earlier in
				// this task leaves isCoreInitOK false.
				isCoreInitOK = true;
				BuglyLog.i("INIT", "CldEngine, end2("+System.currentTimeMillis()+")");
} break;
			case 17: {
				// bInitCNHML is set first, so init() stops polling as soon as this task starts,
				// even before the project paths and the resdata.ndz pack are set up.
				bInitCNHML = true;
				setProjectFileName((HPSysEnv) sysEnv, out_pDataStruct);
				initResData();
				
				if (listener != null) {
					listener.updateProgress(0, mTotalStep);
				}

			} break;
			
			case 15:
			{
				// A single result object carries 1 for guidance params 0, 3, 5 and 7, then 0 for
				// param 4. The whole block is skipped when the guidance API is absent.
				HPGuidanceAPI mGuidance = HPAppEnv.getSysEnv().getGuidanceAPI();
				if (mGuidance != null) {
					
					HPDefine.HPLongResult result = new HPDefine.HPLongResult();
					result.setData(1);
					mGuidance.setParams(0, result);
					mGuidance.setParams(3, result);
					mGuidance.setParams(5, result);
					mGuidance.setParams(7, result);
					
					result.setData(0);
					mGuidance.setParams(4, result);
				}
				
				// Route-plan param 5 is set to 20 when the route-plan API is present.
				HPRoutePlanAPI mRpApi = HPAppEnv.getSysEnv().getRoutePlanAPI();
				if (mRpApi != null) {
					HPDefine.HPLongResult result = new HPDefine.HPLongResult();
					result.setData(20);
					mRpApi.setParams(5, result);
				}
				// The junction-view, special-lane and turn-right settings go through mSysEnv,
				// which the init task set before appInit. Camera GPS speed is turned off only when
				// the config disables it.
				setJVStatus(mSysEnv, CldNvSetting.isSupportOnlineJV());
				setSpecLane(true);
				setTurnRight(false);
				if (!CldConfig.getIns().isCameraGpsSpeedEnable()){
					setCameraGPSSpeed(false);
				}
			}
				break;

			default:
				break;
		}
		
		return 0;
	}
	}

	/**
	 * Progress callbacks from the engine are accepted and ignored. Listener progress comes from
	 * CoreInitListener instead.
	 */
	private class HPOnInitProgress implements HPInitAPI.HPOnInitProgressInterface {
		@Override
		public void OnInitProgress(int eProgress, Object sysEnv,Object out_pDataStruct) {
		}
	}

	
	/**
	 * Receives engine messages once setHCAPI registers it, and passes them to mNotifier. It always
	 * returns 0.
	 */
	private class HMIOSEXMessage implements HPOSEXAPI.HPOSEXMessageInterface {

		@Override
		public int onTransferMessage(Object in_Handle, int ulMsg, int ulParams1,
				int ulParams2) {
				// While the map message handler is exiting, messages are dropped. doExit4TimeOut()
				// is called first, and the message is logged only when that call returns false.
				if (CldMapMsgHandler.sExitStatus) {
					if (CldMapMsgHandler.doExit4TimeOut()) {
						return 0;
					}
					CldLog.d("Interrupt MsgId=" + ulMsg + ",P1=" + ulParams1 + ",P2=" + ulParams2);
					return 0;
					}

				// Messages that arrive before init() has created mNotifier are dropped.
				if(mNotifier != null) {
					mNotifier.messageNotify(ulMsg, ulParams1, ulParams2);
				if (1034 == ulMsg) {
					CldLog.d("SR","ulMsg:"+ulMsg);
					}
				}

				return 0;
		}
	}

	/**
	 * Answers each copy-to-target request with 0 and copies nothing.
	 */
	private class HMIGRCopyScreenToTargetListener implements
			HPGraphicAPI.HPCopyScreenToTargetInterface {

		@Override
		public int OnCopyScreenToTarget(int hVSN, int iBitCount,
				byte[] in_pSrc, HPDefine.HPIRect in_pIRtSRect, int iSrcWidth,
				int iSrcHeight, HPDefine.HPIRect in_pIRtDect) {
			return 0;
		}
	}

	/**
	 * Handles map notices by type, in this order. Web-browser mode ignores every notice, type 16
	 * is trimmed for the floating window, and the helper may then consume the notice. Only after
	 * that do types 6, 4 and 0 get their own handling. Every branch returns 0.
	 */
	private class HMIOnDrawMapNotify implements HPMapListener.HPOnNotifyInterface{
		@Override
		public int OnNotify(int type, Object arg1) {
			final HFModeWidget curMode = HFModesManager.getCurrentMode();
			if (curMode instanceof CldModeWebBrowse) {
				return 0;
			}	
			// With the floating window enabled, type 16 hands over display parameters. These are
			// cut down to one label layer and one road layer, with no guide posts, POI labels or
			// route TMC.
			if (CldConfig.getIns().isNeedMapFloatWindow() &&  16 == type) {
				HPOSALDefine.HPMdVsnDisCtrlParams param = (HPOSALDefine.HPMdVsnDisCtrlParams) arg1;
				param.setIsShowGuidePost(false);
				param.setIsShowPOILabel(false);
				param.setIsShowSugRouteTMC(false);
				param.setNumOfLabelID((short)1);
				param.setNumOfRoadLayerID((short)1);
			}
			// A notice the app's helper has taken (0) is not handled again below.
			if (mDrawMapHelper != null && 0 == mDrawMapHelper.onDrawMapNotify(type, arg1)) {
				return 0;
			}
			// Type 6 lets the visible module of the current scene redraw, chosen by scene name. In
			// RoutePlanScene the route-section module redraws its route. In mine the browsing
			// history redraws its route and point symbols. In QuickGuide a guide module redraws
			// when a help route is loaded.
			if (6 == type) {
				
				final HFModeWidget curMode1 = HFModesManager.getCurrentMode();
				
				if(curMode1 instanceof HMIModuleFragment){
					final HMIModuleFragment mode = (HMIModuleFragment) curMode1;
					if("RoutePlanScene".equals(mode.getSceneName())){
						final MDRouteSectionDetails mdBrowse = mode.getModuleMgr().getModule(MDRouteSectionDetails.class);
						if (mdBrowse != null && mdBrowse.getVisible()) {
							mdBrowse.onDrawnRoute(-1023);
						}
					}else if ("mine".equals(mode.getSceneName())) {
						final MDBrowsingHistory mdBrowse = mode.getModuleMgr().getModule(MDBrowsingHistory.class);
						if (mdBrowse != null && mdBrowse.getVisible()) {
							mdBrowse.onDrawnRoute(-1023);
							mdBrowse.onDrawnPointSymbol(-1023);
						}
						
					}else if ("QuickGuide".equals(mode.getSceneName())) {
						HMIModuleManager mModuleManager = mode.getModuleMgr();
						MDGuide5BG TipsModule = null;
						MDGuide6 TipsModule7 = null;
						MDGuide7 TipsModule8 = null;
						// Only one guide module draws, checked in the order MDGuide5BG, MDGuide6,
						// MDGuide7.
						if (CldHelpRoadUtil.isLoadedRoute()) {
							if (mModuleManager!=null) {
								TipsModule = mModuleManager.getModule(MDGuide5BG.class);
								TipsModule7 = mModuleManager.getModule(MDGuide6.class);
								TipsModule8 = mModuleManager.getModule(MDGuide7.class);
							}
							if (TipsModule != null && TipsModule.getVisible()) {
								CldLog.d("HelpRoute", "drawHelpRoute");
								TipsModule.onDrawnRoute(-1023);
							}else if (TipsModule7 != null && TipsModule7.getVisible()) {
								CldLog.d("HelpRoute", "drawHelpRoute");
								TipsModule7.onDrawnRoute(-1023);
							}else if (TipsModule8 != null && TipsModule8.getVisible()) {
								CldLog.d("HelpRoute", "drawHelpRoute");
								TipsModule8.onDrawnRoute(-1023);
							}
						}
					}
						
				}
				
			}else if (4 == type) {
				// Type 4 is forwarded as an MDDiagram message, with arg1 as the payload.
				HFModesManager.sendMessage(null, MDDiagram.MSG_ID_MAPNOTIFICATION_DRAWN_TMC, arg1, null);
			}
			else if (0 == type) {
				// Type 0 carries an HPLong whose non-zero data marks a day change. A null arg1 is
				// ignored.
				if(arg1!=null){
				HPDefine.HPLong param=(HPDefine.HPLong)arg1;
				CldMapSetting.setMapReferDayChange(param.getData()!=0);
				}
				
			}
			return 0;
		}
	}

	/**
	 * Scales RGB565 images for the engine through the OSEX API, turning them into night colours
	 * first when asked.
	 */
	private class HMIScaleRgb565Interface implements HPGraphicAPI.HPScaleRgb565Interface {

		HPSysEnv m_SysEnv = null;
		public HMIScaleRgb565Interface(HPSysEnv sysEnv) {
			m_SysEnv = sysEnv;
		}
		@Override
		public void OnScaleRgb565(Object in_pSrcRgb565Data,int lSrcW,int lSrcH,Object out_pDestRgb565Data,int lDestW,int lDestH,int lRgbFilterColor,boolean blDayToNight) {

			if(m_SysEnv != null){
				HPOSEXAPI osexApi = m_SysEnv.getOSEXAPI();
				
				int result = 0;			
				// Scaling runs only while result is still 0, so it is skipped when day2NightJV
				// returns non-zero. Example: blDayToNight false keeps result at 0 and goes
				// straight to scaling.
				if(blDayToNight)
				{
				result = osexApi.day2NightJV(
						(byte[])in_pSrcRgb565Data , lSrcW, lSrcH, 480, 60, 230, 80, 35, 0);
				CldLog.i("day2NightJV result = " + result);
				}
				if(result == 0) {
					result = osexApi.scaleRGB565JV(
							(byte[])in_pSrcRgb565Data , lSrcW, lSrcH,(byte[])out_pDestRgb565Data, lDestW, lDestH, lRgbFilterColor);
					CldLog.i("scaleRGB565JV result = " + result);
				}
			}
		}
	}

	/**
	 * Decodes and scales JPEG data into RGB565 through scaleJPEGJV. It passes the day-to-night
	 * flag as 1 or 0 and writes the resulting size into the two HPIntResult outputs.
	 */
	private class HMIScaleJpegToRgb565Interface implements HPGraphicAPI.HPScaleJpegToRgb565Interface {

		HPSysEnv m_SysEnv = null;
		public HMIScaleJpegToRgb565Interface(HPSysEnv sysEnv) {
			m_SysEnv = sysEnv;
		}
		@Override
		public void OnScaleJpegToRgb565(Object in_pJpegData,int lJpegBytes,Object out_pRgb565Data,int lDestW,int lDestH,Object out_lpWidth,Object out_lpHeight,boolean blDayToNight) {
			if(m_SysEnv != null){
				HPOSEXAPI osexApi = m_SysEnv.getOSEXAPI();
				if(osexApi != null){
					int result = osexApi.scaleJPEGJV((byte[]) in_pJpegData,  lJpegBytes, (byte[]) out_pRgb565Data, lDestW, lDestH, (HPDefine.HPIntResult) out_lpWidth, (HPDefine.HPIntResult) out_lpHeight,1,blDayToNight == true?1:0, 480, 60, 230, 80, 35, 0);
			
					CldLog.i("OnScaleJpegToRgb565 result = " + result);
				}
			}
		}
	}

	/**
	 * Plays engine voice files through the HWMediaPlayer given at construction.
	 */
	protected class HMIVoicePlaySoundListener implements HPVoiceAPI.HPVoicePlaySoundInterface {

		private HWMediaPlayer mediaPlayer = null;
		public HMIVoicePlaySoundListener(HWMediaPlayer player) {
			mediaPlayer =player;
		}
		
		@Override
		public int OnPlaySound(String fileName, boolean bMixing) {  
			// Sound plays only when the voice robot is hidden, a player exists and voice playback
			// is enabled. The return value is 0 regardless.
			if (!IvrOrderExecuter.isRobotShow() && mediaPlayer != null && CldNvSetting.isPlayVoice()) {
				mediaPlayer.play(fileName, bMixing);
			}
			
			return 0;
		}
	}

	/**
	 * Points the engine at the app directory and sets its font path and file API mode.
	 */
	private void setFileAPI(HPSysEnv sysEnv) {
		HPOSEXAPI osexAPI = sysEnv.getOSEXAPI();
		osexAPI.setExecutePath(CldNvBaseEnv.getAppPath());
		String szFontPath = CldNvBaseEnv.getAppPath() + "/wqy-microhei.ttc";
		File file = new File(szFontPath);
		// The bundled font is used only if the file exists. On API level 24 and above, the system
		// CJK font path is set afterwards and replaces it.
		if (file.exists()) {
			osexAPI.setFontPath(szFontPath);
		}
		osexAPI.setFileApi(1);
		if (Build.VERSION.SDK_INT >= 24) {
			osexAPI.setFontPath("/system/fonts/NotoSansCJK-Regular.ttc");
		}
	}

	/**
	 * Called from task 17. It runs the file API setup first, then registers the picture resources
	 * and drawable launcher. Last, when params is an HPStringResult, it stores the lay/720x1280/
	 * layout directory under the app path.
	 */
	private void setProjectFileName(HPSysEnv sysEnv, Object params) {
		setFileAPI(sysEnv);
		if (sysEnv != null) {
			HWPicresAPI picresApI = new HWPicresAPI();
			sysEnv.setPicresAPI(picresApI);
			HWDrawableLauncher launcher = new HWDrawableLauncher(picresApI);
			sysEnv.setDrawableLauncher(launcher);
			logToFile("setDrawableLauncher:" + launcher);
		}
		HPDefine.HPStringResult pFileName = (HPDefine.HPStringResult) params;
		if (pFileName != null) {
			pFileName.setArrayList(CldNvBaseEnv.getAppPath() + "/lay/720x1280/");
		}
	}

	/**
	 * Clears the data cache unless both of its halves exist, then loads the map data and returns
	 * the loader's result.
	 */
	private int initMapData(HPSysEnv sysEnv) {
		String cacheCDT = CldNvBaseEnv.getAppPath() + "/NaviDBuf.CDT";
		String cacheCDX = CldNvBaseEnv.getAppPath() + "/NaviDBuf.CDX";
		//缓存文件不成对时全部删除
		if (!CldFile.isExist(cacheCDT) || !CldFile.isExist(cacheCDX)) {
			// Example: NaviDBuf.CDT present but NaviDBuf.CDX absent deletes both files; with both
			// present, neither is touched.
			CldFile.delete(cacheCDT);
			CldFile.delete(cacheCDX);
		}
		return CldMapLoader.loadData(sysEnv);
	}
	
	/**
	 * Fills the engine file paths. Map and TTS data come from the app path, while user and
	 * location parameters go to a per-user folder named after lastUserId.
	 */
	private void setModuleParams(Object params){
		HPInitAPI.HPFilePath filePath = (HPInitAPI.HPFilePath) params;
		if (filePath != null) {
			// lastUserId defaults to 0, so with no stored user the folder ends in /0. It is
			// created, with parents, if missing.
			String paramsPath = CldNvBaseEnv.getUserParamFilePath() + "/" + CldSetting.getLong("lastUserId", 0L);
			File file = new File(paramsPath);
			if (!file.exists() && !file.isDirectory()) {
				file.mkdirs();
			}
			String mainPath = CldNvBaseEnv.getAppPath();
			String ttsPath = mainPath;
			String locParamsPath = paramsPath;
			filePath.setMapFilePath(mainPath);
			filePath.setParamsFilePath(paramsPath);
			filePath.setTTSFilePath(ttsPath);
			filePath.setLocParamsFilePath(locParamsPath);
			filePath.setWaveTempFilePath(getWaveTempFilePath());
			filePath.setCamera("nvcamera.cld");
		}
	}
	
	/**
	 * 语音临时文件路径（应用缓存目录）
	 */
	private String getWaveTempFilePath() {
		return CldNvBaseEnv.getAppContext().getCacheDir().getAbsolutePath();
	}

	/**
	 * 读取dpi配置文件，仅测试版生效
	 */
	private int getDPIConfig() {
		// Returns 0 for non-test builds, a missing file, or any read or parse error. That includes
		// an empty file, whose null line makes parseInt throw. Otherwise it returns the integer on
		// the first line.
		int iDPI = 0;
		if (!CldNaviUtil.isTestVerson())
			return iDPI;

		try {
			File dpiFile = new File(CldOlsEnv.getInstance().getAppPath() + "/dpi.cfg");
			if (dpiFile.exists()) {
				BufferedReader bfReader = new BufferedReader(new FileReader(dpiFile));
				String dpiLine = bfReader.readLine();
				iDPI = Integer.parseInt(dpiLine);
				bfReader.close();
			}
		} catch (Exception ex) {

		}

		return iDPI;
	}


	/**
	 * 地图初始化前设置系统参数和用户参数
	 *
	 * @param sysEnv
	 */
	private void initMapBefore(HPSysEnv sysEnv) {

		// Reads the engine's current system and user settings, overrides selected fields, then
		// writes both back. Nothing happens without a sysEnv and a map view.
		HPMapAPI.HPMapBeforeInit maptInitParam = new HPMapAPI.HPMapBeforeInit();
		HPMapAPI.HPMapSysSettings mapSysSettings = new HPMapAPI.HPMapSysSettings();
		HPMapAPI.HPMapUserSettings mapUserSettings = new HPMapAPI.HPMapUserSettings();
		if (sysEnv != null) {

			HPMapView mapView = sysEnv.getMapView();
			if (mapView != null) {
				//初始化的系统参数
				mapView.getSysSettings(mapSysSettings, maptInitParam);
				mapSysSettings.setAsIdxOffset((byte) 1);
				mapSysSettings.setHWScaleIndex(4);

				mapSysSettings.setHighWayScale(true);

				mapSysSettings.setFullScreenJV(true);
				mapSysSettings.setResetCenter(true);//是否重置地图中心点到默认中心

				mapSysSettings.setZoomNormalJV(false);
				mapSysSettings.setSyncScale(true);
				// The default position set here is copied into the user settings' current centre
				// below. initMapAfter uses the same coordinates when the map centre is not
				// positive.
				mapSysSettings.getDefaultPos().setX(410817200);
				mapSysSettings.getDefaultPos().setY(81362500);
				mapSysSettings.setDefaultName("示例地点");
				mapSysSettings.setBlGuidePostNight(true);

				mapView.getUserSettings(mapUserSettings);
				mapUserSettings.setJVMode(1);
				mapUserSettings.setCursorMode(0);
				mapUserSettings.setViewMode(0);
				mapUserSettings.setRenderMode(1);

				// The day start and end times are set to 7:00 and 19:00.
				mapUserSettings.setStartHourOfDay(7);
				mapUserSettings.setStartMinuteOfDay(0);
				
				mapUserSettings.setEndHourOfDay(19);
				mapUserSettings.setEndMinuteOfDay(0);
				mapUserSettings.setDisplayJV(true);
				mapUserSettings.setScaleIndex(2);

				
				mapUserSettings.setScaleIndexOf3D(2);

				mapUserSettings.setDirection(0);

				mapUserSettings.setDynamicRoadName(true);
				mapUserSettings.setDisplayRouteMode(1);
				
				mapUserSettings.getWpCurrentCenter().setX(mapSysSettings.getDefaultPos().getX());
				mapUserSettings.getWpCurrentCenter().setY(mapSysSettings.getDefaultPos().getY());
				


				HPWindowManager windowMan = new HPWindowManager(CldNvBaseEnv.getAppContext());
				Display display = windowMan.getDefaultDisplay();
				DisplayMetrics outMetrics = new DisplayMetrics();
				display.getMetrics(outMetrics); 

				float fDpi = outMetrics.densityDpi; 
				if (fDpi < 320) {
				}else {
					fDpi = 320;
				}
				// The DPI given to the engine is CldDisplayUtils.mapDpi, replaced by a non-zero
				// dpi.cfg value in test builds, and the result is written back to mapDpi. Example:
				// mapDpi 240 with dpi.cfg holding 320 gives HDPI = VDPI = 320, and mapDpi becomes
				// 320.
				fDpi = CldDisplayUtils.mapDpi;
				int iDpiCfg = getDPIConfig();
				if(iDpiCfg != 0)
					fDpi = iDpiCfg;
				final float fScaling = ((float) outMetrics.densityDpi) / fDpi;
				final float fScaling1 = 1;
				CldDisplayUtils.mapDpi = (int) (fDpi);
				maptInitParam.setHDPI((int) (fDpi));
				maptInitParam.setVDPI((int) (fDpi));

				// The init scaling is fixed at 1.
				maptInitParam.setScaling(fScaling1);

				maptInitParam.setJuncViewScale(4000);

				
				// The hidden-label list starts empty and is replaced by the default list when that
				// list is non-empty. The count always matches the array length, currently 8.
				maptInitParam.setNotDisMapLabelPoi(null);
				maptInitParam.setMaxOfNotDisMapLabelPoi(0);

				int[] tmpArry = getDefaultNoDisMapLabel();
				if (tmpArry != null && tmpArry.length > 0) {
					maptInitParam.setNotDisMapLabelPoi(tmpArry);
					maptInitParam.setMaxOfNotDisMapLabelPoi(tmpArry.length);
				}
				maptInitParam.setSugArrowSpaceDis(50);
				maptInitParam.setSlaveSugArrowSpaceDis(50);
				maptInitParam.setNormalTextSizeOffsetIn3D(0);
				maptInitParam.setFarTextSizeOffsetIn3D(4);
				maptInitParam.setDisplayPOIPicSize(2);
				maptInitParam.setDisplayMetroPolygon((byte)1);
				maptInitParam.setMapBGMode(1);
				maptInitParam.setLabelingType((byte) 2);
				maptInitParam.setKeepValidPosForSugRoute(true);

				// System settings go in together with the init parameters, before the user
				// settings.
				mapView.setSysSettings(mapSysSettings, maptInitParam);
				mapView.setUserSettings(mapUserSettings);

			}
		}
	}
	
	/**
	 * Returns a new eight-entry array on each call, so a caller may keep or change it freely.
	 */
	public int[] getDefaultNoDisMapLabel() {
		int[] tiles = new int[8];
		tiles[0] = 49;
		tiles[1] = 25030000;
		tiles[2] = 25990000;
		tiles[3] = 2202;
		tiles[4] = 2004;
		tiles[5] = 2505;
		tiles[6] = 25040000;
		tiles[7] = 19050300;
		return tiles;
	}

	/**
	 * Returns a new array on each call. initMapAfter passes its length as a short, so the list
	 * must stay under 32768 entries.
	 */
	int[] getDefaultPoiTypeCodePriority() {
		return new int[]{23110000, 23120000, 2313, 23170000, 100000166, 100000160, 100000165, 100000159, 23200600,
				19010100, 1902, 18070100, 2314, 2318, 100000164, 23210000, 2320, 16010000, 16030000, 16090000, 16080000,
				16020000, 16060000, 16040000, 16070000, 15050000, 15090000, 13020100, 13010100, 19090000, 15070000,
				15060000, 13040000, 17010100, 15080100, 19030000, 19020200, 1904, 19010200, 19080000, 15020000,
				15030000, 15040000, 13020900, 14010000, 18070200, 15100000, 120101, 23220000, 23230000, 15110000,
				17010401, 17010402, 100000157, 100000158, 100000163, 100000162, 18, 1201, 2101, 23010000, 23020000,
				23030000, 2315, 18070300, 1402, 1403, 140601, 190502, 190501, 16050000, 13010200, 16100000, 16120000,
				2316, 18070400, 22010200, 22010300, 22010400, 22010500, 22010600, 2201, 1701, 1302, 15130000, 13160000,
				1202, 12, 1516, 1613, 21020000, 21030000, 21990000, 18990000, 19100000, 17, 14070000, 14080000,
				14090300, 1405, 1101, 1102, 1103, 1104, 20010000, 20020000, 20030000, 20170300, 20180000, 20190000,
				20200000, 20210000, 20220000, 20090000, 20130000, 20140000, 2015, 201617, 2016, 2017, 19110000,
				19120000, 19130000, 19140000, 1404, 2413, 2005, 2006, 2007, 2008, 2410, 1419, 1106, 11, 15080200,
				15120000, 13};
	}

	/**
	 * Reads the voice system settings, changes the TTS buffer size and speed, and writes them
	 * back, so all other fields keep their values.
	 */
	protected void setVoiceSysSettings(HPSysEnv sysEnv){
		
		HPVoiceAPI.HPVoiceSysSettings sysSettings = new HPVoiceAPI.HPVoiceSysSettings();
		HPVoiceAPI voiceApi = sysEnv.getVoiceAPI();
		voiceApi.getSysSettings(sysSettings);
		sysSettings.setTTSBufferBytes(2674688);
		sysSettings.setTTSSpeed(6553);
		voiceApi.setSysSettings(sysSettings);
	}
	/**
	 * Turns online POI search on or off by writing 1 or 0 into the search system settings. It is
	 * skipped when the POI API is missing.
	 */
	private void setOnLineSearch(HPSysEnv sysEnv,boolean flag) {

		HPPOISearchAPI poiApi = sysEnv.getPOISearchAPI();
		if(poiApi!=null){

			HPPOISearchAPI.HPPSSysSettings out_pSysSettings = new HPPOISearchAPI.HPPSSysSettings();
			poiApi.getSysSettings(out_pSysSettings);
			out_pSysSettings.setInternet((short) (flag ? 1 : 0));
			poiApi.setSysSettings(out_pSysSettings);
		}

	}
	/**
	 * Adds commdata.ndz from the app path to the engine's packs without first checking that the
	 * file exists, and returns addPack's code.
	 */
	private int initResource(HPSysEnv sysEnv) {
		String zipFilePath = CldNvBaseEnv.getAppPath() + "/commdata.ndz";
		HPOSEXAPI api = sysEnv.getOSEXAPI();
		return api.addPack(zipFilePath);
	}

	/**
	 * Adds resdata.ndz only when the file exists. A missing file returns 0, the same value as
	 * success.
	 */
	protected int initResData() {
		String zipFilePath = CldNvBaseEnv.getAppPath() + "/resdata.ndz";
		int hml_err_code = 0;
		HPOSEXAPI osexAPI = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();
		File f = new File(zipFilePath);
		if (f.exists()) {
			hml_err_code = osexAPI.addPack(zipFilePath);
			logToFile("osexAPI.addPack :resdata.ndz：hml_err_code=" + hml_err_code);
		}
		return hml_err_code;
	}

	//从cfg中解析ETA刷新时间
	private int getETARefreshTimeFromCfg(){
		// Only the first line of ETARefreshTime.cfg counts. A missing file, an empty file or a
		// non-numeric line yields 0, which task 14 treats as no override. Example: a first line of
		// 30 returns 30.
		int lRefreshTime = 0;
		File file = new File(CldNvBaseEnv.getAppPath(), "ETARefreshTime.cfg");
		if(file.exists()){
			try {
				BufferedReader br = new BufferedReader(new FileReader(file));
				String readline = br.readLine();
				if (readline != null) {
					lRefreshTime = Integer.valueOf(readline);
				}
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		return lRefreshTime;
	}
	/**
	 * Overrides the map pool size with the first line of TestMaxMapPoolSize.cfg. A missing, empty
	 * or unparsable file returns the given size unchanged. Example: an input of 20 << 20 with a
	 * file line of 10485760 returns 10485760.
	 */
	private int setTestMaxMapPoolSize(int inOriSize){
		int lTestSize = inOriSize;
		File file = new File(CldNvBaseEnv.getAppPath(), "TestMaxMapPoolSize.cfg");
		if(file.exists()){
			try {
				BufferedReader br = new BufferedReader(new FileReader(file));
				String readline = br.readLine();
				if (readline != null) {
					lTestSize = Integer.valueOf(readline);
				}
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			inOriSize = lTestSize;
		}
		return inOriSize;
	}

	/**
	 * Fills the engine's init parameters during task 4. params must be an HPInitParams, and null
	 * skips everything.
	 */
	private void setInitParams(HPSysEnv sysEnv, Object params) {
		HPInitAPI.HPInitParams initParams = (HPInitAPI.HPInitParams) params;
		if(initParams != null) {
			HPWindowManager windowMan = new HPWindowManager(CldNvBaseEnv.getAppContext());
			Display display = windowMan.getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);

			CldDisplayUtils.init();
			// Screen and frame-buffer sizes both use the raw screen size from
			// CldDisplayUtils.init(), and the map buffer further down is sized from them.
			int width = CldDisplayUtils.rawScreenWidth;
			int height = CldDisplayUtils.rawScreenHeight;

			// 获取statusBar高度：
			int statusHeight = 0;
			int resourceId = CldNvBaseEnv.getAppContext().getResources().getIdentifier("status_bar_height","dimen", "android");
			if(resourceId > 0 && !HFModesManager.isFullScreen()){
				statusHeight = CldNvBaseEnv.getAppContext().getResources().getDimensionPixelSize(resourceId);
			}
			initParams.setScreenWidth(width);
			initParams.setScreenHeight(height);
			initParams.setFBWidth(width);
			initParams.setSlaveMapFBType(1);
			initParams.setFBHeight(height);
			display.getMetrics(outMetrics);
			if (outMetrics.densityDpi > 400 || outMetrics.densityDpi <= 320) {
				
			}
			// 20 << 20 is 20971520 bytes (20 MiB), unless the test file overrides it.
			int MAX_MAP_POOL_SIZE = 20 << 20;
			MAX_MAP_POOL_SIZE = setTestMaxMapPoolSize(MAX_MAP_POOL_SIZE);
	
			initParams.setMapPoolSize(MAX_MAP_POOL_SIZE);
			initParams.setSizeOfDetailRouteBuff(2621440);
			initParams.setScreenColorDepth(32);
			initParams.setFBColorDepth(32);
			initParams.setSingleThread(true);
			initParams.setMinOfMsg(MSG_ID_BASE);
			initParams.setOnline(true);

			sysEnv.setDrawingMode(1);
			initParams.setMaxOfAddressBookItems(500);
			initParams.setMaxOfAddressBookGroups(21);
			initParams.setMaxGroupOfItem(200);
			initParams.setMaxOfHistoryTrackItems(15);
			initParams.setMaxOfOffenUsedItems(8);
			initParams.setIgnore3DCityImageFile(true);//忽略3D城市贴图数据
			initParams.setMaxOfHistoryPositionItems(100);
			initParams.setMaxOfCustomCameraItems(500);//设定自定义电子眼最大个数为500
			initParams.setMultiRoute(true);
			initParams.setMRDynamicMem(true);
			initParams.setMaxOfRpAvoided(2);
			initParams.setMaxOfRpJamLinks(64);
			initParams.setMaxOfRpPassed(20);
			initParams.setMaxOfRpRS(100);
			initParams.setNumOfRpRSPerPage(6);

			initParams.setSupportedDepth(true);
			//TMC
			initParams.setTMC(true);
			initParams.setBlKTmc(true);
			initParams.setBlKCloud(true);
			// Allows twice CldBlockUtils.MAX_NUM TMC subscriptions, narrowed to a short.
			initParams.setiMaxOfTmcSubscribes((short)(CldBlockUtils.MAX_NUM*2));
			//增量电子眼开启时创建数据目录
			boolean bIncrementalCamera  = CldConfig.getIns().isbIncrementalCamera();
			initParams.setIncrementalCamera(bIncrementalCamera);
			// With incremental cameras on, the NaviCmaFile folder under the app path is created if
			// missing. mkdir creates only that one level.
			if (bIncrementalCamera) {
				File pathFile = new File(CldNvBaseEnv.getAppPath(), "NaviCmaFile");
				if (!pathFile.exists() || !pathFile.isDirectory()) {
					pathFile.mkdir();
				}
			}
			// The map buffer is created from the width, height and 32-bit depth just stored, so
			// those setters must run first.
			sysEnv.initMapBuffer(initParams.getScreenWidth(), initParams.getScreenHeight(), initParams.getScreenColorDepth());
			initParams.setDeviceID(CldCommonSetting.getInstatnce().getDeviceID());
			initParams.setLicense(CldCommonSetting.getInstatnce().getLicense());
			initParams.setBlKCloud(true);
			//初始化全局屏幕区域
			CldBaseGlobalvas hmi_gvp = CldBaseGlobalvas.getInstance();
			// The global screen rectangle uses inclusive edges from DisplayMetrics, not the raw
			// size. Example: 720 by 1280 pixels gives right 719 and bottom 1279.
			hmi_gvp.getScreenRect().setLeft(0);
			hmi_gvp.getScreenRect().setTop(0);
			hmi_gvp.getScreenRect().setRight( outMetrics.widthPixels- 1);
			hmi_gvp.getScreenRect().setBottom(outMetrics.heightPixels - 1);

			// Map number 'A' is requested only when data loading is needed, the destroy flag is
			// unset, and 3d_a1.ndz in the map data path contains navimapa.cld.
			if (CldMapLoader.isNeedLoadData() && !CldSetting.getBoolean("cld_map_data_destroy", false) && hasFileInZip(CldNvBaseEnv.getMapDataPath()+"/3d_a1.ndz","navimapa.cld")&&initParams != null) {
				initParams.setNaviMapNumber((byte)('A'));//表示navimapa.cld的数据将被加载
			}
		}
	}
	
	/**
	 * Checks the stored license with the engine. The result is only logged.
	 */
	private void checkLicense(HPSysEnv sysEnv) {
		HPCommonAPI commonAPI = sysEnv.getCommonAPI();
		boolean result = commonAPI.checkLicense(CldCommonSetting.getInstatnce().getLicense());
		if(result) {
			CldLog.i("check license succeed!");
		}
		else {
			CldLog.e("check license failed!");
		}
	}
	
	/**
	 * Checks the map files and then the required files. On failure it stores the last error as
	 * code|name under check_map_last_error and returns false.
	 */
	public boolean checkMapFileEx(HPSysEnv sysEnv) {
		HPCommonAPI commonAPI = sysEnv.getCommonAPI();
		HPOSEXAPI osexApi = sysEnv.getOSEXAPI();
		boolean result = true;
		int size = 5120;
		// A native work buffer is allocated for the per-file checks and freed after the loop. If
		// allocation fails, the error -1|HPPointer error is stored instead.
		HPDefine.HPPointer p = osexApi.malloc(5124);
		if(p != null) {
			int count = commonAPI.countMapFilesEx(p, size);
			HPDefine.HPString out_FileName = new HPDefine.HPString();
			for(int i = 0; i < count; i++) {
				int ret = commonAPI.checkMapFileEx(p, size, i, out_FileName);
				// Code 203 stops the scan and fails the check, while other non-zero codes are only
				// logged. Example: a file returning 203 stores 203 followed by its name.
				if (ret == 203) {
					CldSetting.put("check_map_last_error", ret + "|" + out_FileName.getData());
					result = false;
					break;
				}
				if(ret != 0) {
					CldLog.e("checkMapFileEx",ret + "|" + out_FileName.getData());
				}
			}
			osexApi.free(p);
		}else {
			CldSetting.put("check_map_last_error", "-1|HPPointer error");
			result = false;
		}
             
		//检查必要文件
		for (int i = 0; i < necessaryMapData.length; ++i) {
			// Every file in necessaryMapData must open through the engine. The first missing one
			// stores code 215 with its name, overwriting any earlier error, and fails the check.
			String strFilePath = CldNvBaseEnv.getMapDataPath()+ File.separator +necessaryMapData[i];		
			if(!hasFileInAddedPacks(strFilePath)){			
				CldSetting.put("check_map_last_error", "215|缺失"+necessaryMapData[i]);
				result = false;
				break;
			}
		}

		return result;
	}
	/**
	 * The files checkMapFileEx requires under the map data path.
	 */
	private String[] necessaryMapData = { "manifest.cld", "nvcamera.cld"};
	
	/**
	 * Needs mSysEnv, which the init task sets. Returns true only when the engine's openFile gives
	 * a handle, and that handle is closed at once.
	 */
	private boolean hasFileInAddedPacks(String fileName){
		HPOSEXAPI osexAPI = mSysEnv.getOSEXAPI();
		HPDefine.HPFile file = osexAPI.openFile(fileName, "rb");
		if (file!=null) {
			osexAPI.closeFile(file);
			return true;
		}else{
			return false;
		}
	}
	

	/**
	 * Scans the zip entries for an exact name match. A missing file, an empty name or any
	 * exception returns false.
	 */
	private boolean hasFileInZip(String szfilepath,String filename){
		boolean bFind = false;
		try {
				
			File file = new File(szfilepath);
			if(file.exists() && !TextUtils.isEmpty(filename)){
				ZipFile zf = new ZipFile(file);
				final Enumeration<? extends ZipEntry> zes = zf.entries();
				while (zes.hasMoreElements()) {
					final ZipEntry ze = zes.nextElement();
					if(filename.equals(ze.getName())){
						bFind = true;
					break;
					}
				}
			}
			
			
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		return bFind;
	}
	
	/**
	 * Called from task 14 once the map exists. It adjusts the map display controls and the 3D
	 * road-name parameters, then records the map version. sysEnv must provide a map view.
	 */
	void initMapAfter(HPSysEnv sysEnv) {

		final HPMapAPI.HPMapDisCtrl disCtrl = new HPMapAPI.HPMapDisCtrl();
		if (sysEnv != null) {
			final HPMapView mapView = sysEnv.getMapView();

			mapView.getDisCtrl(disCtrl);
			//鸟瞰视图使用与普通视图相同的比例尺表
			disCtrl.setMapScaleTableBirdview(disCtrl.getMapScaleTable());
			disCtrl.setNumOfSacleTableBirdView(disCtrl.getNumOfSacleTable());
			disCtrl.setDepthBuffer(true);
			disCtrl.setDisableARoad(true);
			disCtrl.setUse2DRender(true);
			disCtrl.setNewLookDownAngle(true);
			HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
			// A centre with x or y at or below 0 is replaced by the same default position used in
			// initMapBefore.
			mapView.getCenter(0, wPoint);
			if (wPoint.getX() <= 0 || wPoint.getY() <= 0) {
				wPoint.setX(410817200);
				wPoint.setY(81362500);
				mapView.setCenter(0, wPoint);
			}
			float[] pfZLevelHeight = {6,4,3f,2,2};
			disCtrl.setLevelHeight(pfZLevelHeight);
			disCtrl.setMaxRoadNameLenIn3D(10);
			disCtrl.setShadowAlpha(128);
			//3D中建筑面开始生成的比例尺的值
			disCtrl.setTilePngMinScaleValue(disCtrl.getMapScaleTable()[10]);
			disCtrl.seteIconScalesSwitch((byte)3);
			disCtrl.setfIconWidthScales(1);
			disCtrl.setfIconHeightScales(1);
			disCtrl.setDisplayMetroMode(0);
			disCtrl.setFloorHeightCM((short)(300));
			int[] tmpArry = getDefaultPoiTypeCodePriority();
			if (tmpArry != null && tmpArry.length > 0) {
				disCtrl.setNumOfPoiTypeCodePriority((short)tmpArry.length);
				disCtrl.setPoiTypeCodePriority(tmpArry);
			}

			mapView.setDisCtrl(disCtrl);
			//3D道路名参数
			HPOSALDefine.CNV_TILE_3DROADNAMEPARAMS param = new HPOSALDefine.CNV_TILE_3DROADNAMEPARAMS();
			mapView.getParams(0, param);
			param.setBlOn(true);
			param.setBlOnly3DView(true);
			param.setBlOnlyRoute(false);
			// The 3D road-name scale is one above scale value 4.
			param.setSclale(mapView.getScaleValue(4)+1);
			HPDefine.HPLRect rect = new HPDefine.HPLRect();
			rect.setLeft(0);
			rect.setTop(0);
			// Road names are limited to the upper half of the screen. Example: a 720 by 1280
			// screen gives a rectangle from (0,0) to (720,640).
			rect.setRight(HFModesManager.getScreenWidth());
			rect.setBottom(HFModesManager.getScreenHeight()/2);
			param.settScreenRect(rect);
			
			param.setExPointOfHori((short)(20));
			param.setExPointOfVeri((short) (10));
			param.setBlCurrentRoadName(true);
			param.setBlLinear(false);
			param.setRename(Cld3DRoadNameRename.getInstance());
			param.setFilter(Cld3DRoadNameFilter.getInstance());
			mapView.setParams(0, param);
			
			// The manifest's second map version becomes the current version, is passed to the
			// loader and is saved to a file. initCoreEX reads the current version afterwards.
			HPOSALDefine.HPManifestInfo out_manifest_v2 = new HPOSALDefine.HPManifestInfo();
			CldNvBaseEnv.getHpSysEnv().getOSEXAPI().getManifestGetInfo(out_manifest_v2);
			CldMapMgrUtil.setCurrentMapVer(out_manifest_v2.getMapVersion2());
			CldMapLoader.updateMapInfo(out_manifest_v2);
			CldMapLoader.saveMapVer2File(out_manifest_v2.getMapVersion2());
		}
	}
	
	/**
	 * Set by task 17 and polled by init(). unInit() does not clear it.
	 */
	boolean bInitCNHML = false;
	 
	/**
	 * With fewer than two groups, it calls deleteGroup(-1), adds two named groups and saves. With
	 * two or more groups, the book is left alone.
	 */
	public void InitAddressBook(HPSysEnv sysEnv){
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		int groupCount = addressBookApi.getGroupCount();
		//分组少于两个时重建默认分组
		if (groupCount < 2) {
			addressBookApi.deleteGroup(-1);
			addressBookApi.addGroup("吃喝玩乐", null);
			addressBookApi.addGroup("加油停车", null);
			addressBookApi.save();
		}
		
	}
	
	/**
	 * Loads the symbol library from the app path through the picture-resource API that
	 * setProjectFileName registered. With none registered, nothing is loaded, and the result is
	 * only logged.
	 */
	private void setSymbolParams(HPSysEnv sysEnv) {
		String mainPath = CldNvBaseEnv.getAppPath();
		HWPicresAPI picResApi = (HWPicresAPI) sysEnv.getPicresAPI();
		String pix =  "";
		String symbolFileName = mainPath + pix + "/carelandpicsymbol.dll";
		//符号装载
		if(picResApi != null) {
			int result = picResApi.initSymbol(symbolFileName);
			if(result == 0) {
				CldLog.i("init resource succeed!");
			}
			else {
				CldLog.e("init resource failed!");
			}
		}
	}
	
	/**
	 * Turns on normal pictures, special pictures and ZV in the guidance junction-view status,
	 * through mSysEnv.
	 */
	private void setJVStatus(HPSysEnv sysEnv, boolean flag) {
		HPGuidanceAPI mGuidance = mSysEnv.getGuidanceAPI();
		if (mGuidance != null) {
			HPGuidanceAPI.HPGDJVStatus in_out_ptJVStatus = new HPGuidanceAPI.HPGDJVStatus();
			in_out_ptJVStatus.setNormalPic(true);
			in_out_ptJVStatus.setSpecPic(true);
			in_out_ptJVStatus.setZV(true);
			mGuidance.setJVStatus(in_out_ptJVStatus);
		}
		
	}
	
	/**
	 * This and the next two setters each read the current voice settings, change one field and
	 * write them back, so calling them in sequence keeps each other's changes.
	 */
	private void setSpecLane(boolean inFalse) {
		HPGuidanceAPI gdApi = mSysEnv.getGuidanceAPI();
		if (gdApi != null) {
			HPGuidanceAPI.HPGDVoiceSettings voiceSettings = new HPGuidanceAPI.HPGDVoiceSettings();
			gdApi.getVoiceSettings(voiceSettings);
			voiceSettings.setSpecLane(inFalse);
			gdApi.setVoiceSettings(voiceSettings);
		}
		
	}
	
	private void setTurnRight(boolean inFalse) {
		HPGuidanceAPI gdApi = mSysEnv.getGuidanceAPI();
		if (gdApi != null) {
			HPGuidanceAPI.HPGDVoiceSettings voiceSettings = new HPGuidanceAPI.HPGDVoiceSettings();
			gdApi.getVoiceSettings(voiceSettings);
			voiceSettings.setBlTurnRight(inFalse);
			gdApi.setVoiceSettings(voiceSettings);
		}
		
	}
	private void setCameraGPSSpeed(boolean inFalse) {
		HPGuidanceAPI gdApi = mSysEnv.getGuidanceAPI();
		if (gdApi != null) {
			HPGuidanceAPI.HPGDVoiceSettings voiceSettings = new HPGuidanceAPI.HPGDVoiceSettings();
			gdApi.getVoiceSettings(voiceSettings);
			voiceSettings.setCameraGPSSpeed(inFalse);
			gdApi.setVoiceSettings(voiceSettings);
		}
		
	}

	/**
	 * The text of the last played prompt, either built by the voice-ID callback in camera test
	 * mode or stored by setLastPlayText.
	 */
	public String getLastPlayText() {
		return mLastPlayText;
	}
	/**
	 * Returns its argument so the call can be used inline.
	 */
	public String setLastPlayText(String inStr) {
		mLastPlayText  = inStr;
		return inStr;
	}

	/**
	 * Builds one HPVoiceListener with play, text-replace, start and stop callbacks, plus a
	 * voice-ID callback in camera test mode. It is registered with the voice API only at the end.
	 */
	protected void setVoiceListener(HPSysEnv sysEnv) {
		HPVoiceAPI voiceApi = sysEnv.getVoiceAPI();
		HPVoiceAPI.HPVoiceListener listener = new HPVoiceAPI.HPVoiceListener();
		CldBaseGlobalvas hmiGvp =  CldBaseGlobalvas.getInstance();
		listener.setOnPlaySoundListener(new HMIVoicePlaySoundListener(hmiGvp.getMediaPlayer()));

		listener.setOnReplaceTextListener(new HPVoiceAPI.HPReplaceTextInterface() {

			@Override
			public int OnReplaceText(int lVoiceID, String in_puiText, Object out_puiText, Object in_out_lpWords) {
				// Voice IDs 162 and 163 also mark over-speed in CldGuide before any text
				// replacement. Without a replacement listener, the text is left as it is and 0 is
				// returned.
				if (lVoiceID == 162 || 163 == lVoiceID) {
					CldGuide.onOverSpeed(true);
				}
				CldVoiceApi.TTsTextRepalceListener iv = CldVoiceApi.getVoiceListener();
				int result = 0;
				if(iv != null) {
					CldLog.d("Voice", "lVoiceID:" +lVoiceID+",in_puiText:"+ in_puiText+"out_puiText:"+((HPDefine.HPString) out_puiText).getData() );
					result = iv.onTextReplace(lVoiceID, in_puiText, (HPDefine.HPString) out_puiText);
				}
				
				return result;
			}

		});
		listener.setOnStartListener(new HPVoiceAPI.HPVoiceStartInterface() {
			
			@Override
			public void OnStart() {
				// Start and stop events are forwarded to the replacement listener when one is set.
				CldVoiceApi.TTsTextRepalceListener iv = CldVoiceApi.getVoiceListener();
				if (iv != null) {
					iv.onStart();
				}
				
			}
		});
		listener.setOnStopListener(new HPVoiceAPI.HPVoiceStopInterface() {
			
			@Override
			public void OnStop() {
				CldVoiceApi.TTsTextRepalceListener iv = CldVoiceApi.getVoiceListener();
				if (iv != null) {
					iv.OnStop();
				}
				
			}
		});
		// Installed only when NaviConfig.isCameraTest is set.
		if (NaviConfig.isCameraTest) { 
			listener.setOnModifyVoiceIDsListener(new HPVoiceAPI.HPModifyVoiceIDsInterface() {

				@Override
				public int OnModifyVoiceIDs(Object[] rawVoiceIds, Object voiceIdCount, int maxNum, int type) {
					int i = 1;
					// For types 5 and 6, the prompt text is rebuilt into mLastPlayText and 0 is
					// returned. For other types, the count is set to 0 and 1 is returned. A null
					// ID array still returns 0 but leaves mLastPlayText unchanged.
					if ((type == 5) || (type == 6)) {
						if (rawVoiceIds != null) {
							StringBuilder sb = new StringBuilder();
							int num = ((HPDefine.HPLong) voiceIdCount).getData();
							HPVoiceAPI.HPVoiceId[] voiceids = (HPVoiceAPI.HPVoiceId[]) rawVoiceIds;
							HPVoiceAPI voiceAPI = CldNvBaseEnv.getHpSysEnv().getVoiceAPI();
							
							// num comes from voiceIdCount and must not exceed the length of
							// voiceids. IDs 1, 2 and 3 are rendered as "叮". Wave IDs without text
							// are skipped.
							for (int i1 = 0; i1 < num; ++i1) {
								if (voiceids[i1].getId() == 1 || voiceids[i1].getId() == 2 || voiceids[i1].getId() == 3) {
									sb.append("叮");
								} else {
									if (voiceids[i1].isUText()) {
										sb.append(voiceids[i1].getText());
									} else {
										String waveText = null;
										waveText = voiceAPI.waveIdToUText(voiceids[i1].getId());
										if (waveText != null)
											sb.append(waveText);
									}
								}
							}
							// Example: ID 1 followed by a text ID holding A produces 叮A.
							mLastPlayText = sb.toString();
						}
						i = 0;
					} else {
						((HPDefine.HPLong) voiceIdCount).setData(0);
					}
					return i;
				}
	});
}
		
		
		voiceApi.setVoiceListener(listener);

	}
	
/**
 * Configures tunnel positioning, loads the locator parameters and starts location updates. It does
 * nothing when the location API is missing.
 */
void initLocParams(){
	HPLocAPI locAPI = HPAppEnv.getSysEnv().getLocAPI();
	if(locAPI!=null){
		locAPI.tunnelInsSwitch((short)2);
		//加载隧道定位参数
		CldLocator.loadLocParam();
		//在隧道内使用速度文件
		if (CldConfig.getIns().isUseSpeedInTunnel()) {
			// The tunnel INS type is set only when the config asks for speed in tunnels.
			locAPI.setTunnelInsType((short)2);
		}
		// The locator feeds GPS fixes to the engine from here on.
		CldLocationManager.getInstance().setLocationChangeListener(new CldLocator.CldLocationChangeListener());
		// Location starts only after the change listener is in place, so no early fix is missed by
		// it.
		CldLocationManager.getInstance().startLocation();
	}
}

	/**
	 * Sets the roof and two wall colours of 3D buildings, light greys by day and dark greys at
	 * night, all with alpha 208, and logs the return code. Example: isDay true gives a roof of
	 * (252,252,252,208); false gives (60,60,60,208).
	 */
	public void setGLBuildingColor(boolean isDay) {
		HPGLAPI glApi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
		HPGLAPI.HPGLControlParams in_pCtrlParams = new HPGLAPI.HPGLControlParams();
		HPOSALDefine.CNV_GL_BUILDINGPOLYGON_COLOR tBPColor = new HPOSALDefine.CNV_GL_BUILDINGPOLYGON_COLOR();
		HPOSALDefine.CNV_GL_COLOR roof = new HPOSALDefine.CNV_GL_COLOR();
		HPOSALDefine.CNV_GL_COLOR wallLight = new HPOSALDefine.CNV_GL_COLOR();
		HPOSALDefine.CNV_GL_COLOR wallDark = new HPOSALDefine.CNV_GL_COLOR();
		roof.setRed(isDay ? 252 : 60);
		roof.setGreen(isDay ? 252 : 60);
		roof.setBlue(isDay ? 252 : 60);
		roof.setAlpha(208);
		wallLight.setRed(isDay ? 227 : 50);
		wallLight.setGreen(isDay ? 226 : 50);
		wallLight.setBlue(isDay ? 224 : 50);
		wallLight.setAlpha(208);
		wallDark.setRed(isDay ? 215 : 40);
		wallDark.setGreen(isDay ? 211 : 40);
		wallDark.setBlue(isDay ? 208 : 40);
		wallDark.setAlpha(208);
		tBPColor.setRoof(roof);
		tBPColor.setWallLight(wallLight);
		tBPColor.setWallDark(wallDark);
		in_pCtrlParams.settBPColor(tBPColor);
		int ret = glApi.setContrlParam(in_pCtrlParams, 8388608L);
		CldLog.d("setGLBuildingColor ret=" + ret);
	}

	/**
	 * Treats map angle views 0 and 2 as 2D. On a change, 2D hides layers 9 and 11 and 3D clears
	 * the hidden list. Repeated calls in the same state do nothing.
	 */
	public void switch3DBuildShow() {
		HPGLAPI glApi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
		HPGLAPI.HPGLControlParams glctrl = new HPGLAPI.HPGLControlParams();
		int mask = 1;
		int mapAngleView = CldMapApi.getMapAngleView();
		boolean is2D = mapAngleView == 0 || mapAngleView == 2;
		int iSwitch3DBuildShow = is2D ? 0 : 1;
		//仅在2D/3D状态变化时更新不显示的图层
		if (iSwitch3DBuildShow != iLastSwitch3DBuildShow) {
			HPOSALDefine.CNV_GL_NODISLAYERID noDisLayerId = glctrl.getNoDisLayer();
			int[] layId = noDisLayerId.getLayerId();
			noDisLayerId.getNumOfLayerId();
			if (is2D) {
				layId[0] = 9;
				layId[1] = 11;
				noDisLayerId.setNumOfLayerId(2);
			} else {
				noDisLayerId.setNumOfLayerId(0);
			}
			glApi.setContrlParam(glctrl, mask);
			iLastSwitch3DBuildShow = iSwitch3DBuildShow;
		}
	}

	public void init3DControlParam() {
		HPGLAPI glApi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
		HPGLAPI.HPGLControlParams glctrl = new HPGLAPI.HPGLControlParams();
		glctrl.setSugWidthRate(2.0F);
		int mask = 16384;
		// Example: a 1280-pixel screen gives -853, since -1280*2 is divided by 3 with truncation.
		glctrl.setBuildNameTopPixel(-HFModesManager.getScreenHeight() * 2 / 3);
		int ret = glApi.setContrlParam(glctrl, mask);
		CldLog.i("3D", "init3DControlParam：" + ret);
		// The overpass junction view is read, given three look-down angles and the offline map
		// version, and written back.
		HPGLAPI.HPGlSugRouteOverPassJVParams hsropJvP = new HPGLAPI.HPGlSugRouteOverPassJVParams();
		glApi.getSugRouteOverpassJVParams(hsropJvP);
		short[] iLookDownAngle = {30, 65, 30};
		hsropJvP.setLookDownAngle(iLookDownAngle);
		hsropJvP.setsDataVersion(CldMapLoader.getOfflineMapver());
		glApi.setSugRouteOverpassJVParams(hsropJvP);
	}

	/**
	 * Writes to the engine init log only when both file logging and CldLog are on.
	 */
	private void logToFile(String log) {
		if (CldBaseGlobalvas.locEnginInit2File && CldLog.isLogOpen()) {
			CldLog.logToFile(CldBaseGlobalvas.locEnginInit2FilePath, log);
		}
	}

	/**
	 * Called at task 5. It sets the magic code, registers the message handler as both message
	 * callbacks and sets the font size table, then installs the graphic, map and voice listeners.
	 */
	private void setHCAPI(HPSysEnv sysEnv) {
		HPOSEXAPI osexAPI = sysEnv.getOSEXAPI();
		osexAPI.setMagicCode(CldCommonSetting.getInstatnce().getMagicCode());
		HMIOSEXMessage messager = new HMIOSEXMessage();
		osexAPI.setMsgApi(messager, messager);
		
		int[] fontTable = {9,10,12,15,18,22,24,30};
		osexAPI.setFreetypeMapTable(fontTable);

		setGrListener(sysEnv);
		setMapListener(sysEnv);
		setVoiceListener(sysEnv);
	}
	/**
	 * Installs graphics callbacks that copy nothing, scale JPEG into RGB565, and scale RGB565. All
	 * of them are bound to sysEnv.
	 */
	protected void setGrListener(HPSysEnv sysEnv){
		HPGraphicAPI.HPGraphicListener grListener = new HPGraphicAPI.HPGraphicListener();
		grListener.setOnCopyScreenToTargetListener(new HMIGRCopyScreenToTargetListener());

		grListener.setOnScaleJpegToRgb565Listener(new HMIScaleJpegToRgb565Interface(sysEnv));

		grListener.setOnScaleRgb565Listener(new HMIScaleRgb565Interface(sysEnv));
		HPGraphicAPI grAPI = sysEnv.getGraphicAPI();
		grAPI.setGraphicListener(grListener);
	}
	/**
	 * Wires the map update, sky, notice and slave-map callbacks into the global vars, plus the map
	 * view update listener.
	 */
	protected void setMapListener(HPSysEnv sysEnv){
		HPGlobalVars hp_gvp = sysEnv.getGlobalVars();
		HPMapListener mapListener = new HPMapListener();
		mapListener.setOnBeforeUpdate(new MapUpdateBeforeListener());
		mapListener.setOnMasterAfterUpdate(new MapUpdateAfterListener());
		mapListener.setOnSlaveAfterUpdate(new HMIOnSlaveAfterUpdateInterface(sysEnv));
		mapListener.setOnDrawSky(new MapDrawBirdViewSkyListener());
		mapListener.setOnNotify(new HMIOnDrawMapNotify());
		hp_gvp.setMapListener(mapListener);
		hp_gvp.setMapViewUpdateListener(new MapUpdateListener());
	}
	/**
	 * Draws the sky image and a rotated car icon onto the slave map after each of its updates.
	 */
	public static class HMIOnSlaveAfterUpdateInterface implements HPMapListener.HPOnSlaveAfterUpdateInterface{

		public static final boolean bDrawSomeInMap = true;
		public HMIOnSlaveAfterUpdateInterface(HPSysEnv sysEnv) {
			// The car icon info is static and created by the first instance, so every instance
			// reuses one object.
			if (slaveCarIconInfo == null) {
				slaveCarIconInfo = new HPMapAPI.HPMapCarIconInfo();
			}
		}
		public static HPMapAPI.HPMapCarIconInfo slaveCarIconInfo = null;
		
		/**
		 * Size of the sky image, read once per instance on first use.
		 */
		int lOriSkyWidth = 0;
		int lOriSkyHeight = 0;
		@Override
		public int OnSlaveAfterUpdate(Object in_ptScreen ,int hVSN) {
			if(in_ptScreen != null) {
				HPMapAPI.HPMapScreenSettings ptScreen = (HPMapAPI.HPMapScreenSettings) in_ptScreen;
				HPGraphicAPI pGrAPI = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
				HWPicresAPI pPicResAPI = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv().getPicresAPI();
				HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
				HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
				HPDefine.HPLRect rtlRect = ptScreen.getSlave();
				if (ptScreen.getSkyHeight() > 0) {
					int lSkyOffset = 15;
					int lImageID = MapDrawBirdViewSkyListener.IMG_BLK_SKY_DAY * 100;
					if (lOriSkyWidth == 0 || lOriSkyHeight == 0) {
						HWPicresAPI.HWPRImage hpImage = pPicResAPI.getImageInfoByUId(lImageID);
						lOriSkyWidth = hpImage.uiWidth;
						lOriSkyHeight = hpImage.uiHeight;
					}
					
					// The sky image is right-aligned to the slave map and shifted down by
					// lSkyOffset. Example: right 399, left 0, top 100 and a 256x128 image give x
					// 144 and y -12.
					int xOffset = (int) (rtlRect.getRight() - rtlRect.getLeft() + 1 - lOriSkyWidth);
					int yOffset = (int) (rtlRect.getTop() + 1 - lOriSkyHeight); 
					yOffset += lSkyOffset;
				
					//只在天空区域内绘制
					HPDefine.HPIRect[] hpIRect = new HPDefine.HPIRect[1];
					// Drawing is clipped to the area above top plus 15. setClipRegion is called
					// again with -1 after the draw.
					hpIRect[0] = new HPDefine.HPIRect(0, 0, (int)rtlRect.getRight(), (int)rtlRect.getTop() + lSkyOffset);
					pGrAPI.setClipRegion(hpIRect, 0);
					CldMapApi.drawPng(sysEnv, lImageID, xOffset, yOffset,1,hVSN,0,0,1.0f,1.0f);
					pGrAPI.setClipRegion(hpIRect, -1);
				}
				HPMapAPI.HPMapCarIconInfo carIconInfo = slaveCarIconInfo;
				// getCarIconInfo refills the shared object on every update.
				pMapView.getCarIconInfo(true, true, carIconInfo);
				
				if(carIconInfo.isCar()) {
					// The drawable must have non-empty bounds, because Bitmap.createBitmap rejects
					// zero sizes.
					Drawable drawable=HFModesManager.getDrawable(14930);	
					Bitmap mBitmap = Bitmap.createBitmap(drawable.getBounds().width(),drawable.getBounds().height(),Bitmap.Config.ARGB_8888);
					Canvas carCanvas = new Canvas(mBitmap);
					// The rotation is 90 minus the car direction, wrapped into 0..359 for
					// directions up to 450. Example: direction 180 gives -90, which wraps to 270.
					int degrees = 90 - carIconInfo.getCarDir();
					degrees = (degrees+360)%360;
					carCanvas.save();
					carCanvas.rotate(degrees, drawable.getBounds().centerX(), drawable.getBounds().centerY());
					drawable.draw(carCanvas);
					carCanvas.restore();
					// The bitmap is centred on the car point and recycled right after drawing.
					CldMapApi.drawBitmap(sysEnv,mBitmap,carIconInfo.getCarPoint().getX()-drawable.getBounds().width()/2,carIconInfo.getCarPoint().getY()-drawable.getBounds().height()/2,hVSN);
					mBitmap.recycle();
				}
			}
			return 0;
		}
		
		
	}

	/**
	 * Lets the first district announcement through even when the region name has not changed.
	 */
	public static boolean isFirstPlayDistrict = true;
	public static String lastRegionName;
	
	public static void setLastRegionName(String lastRegionName) {
		CldEngine.lastRegionName = lastRegionName;
	}
	
	public static String getLastRegionName() {
		return lastRegionName;
	}
	
	/**
	 * Posts a district change for the current position when a new region is reached. During
	 * emulation, the emulator's district is used instead of the locator's.
	 */
	public static void notifyCityChange(boolean isEnginPlayRegionChange) {
		// 如果模拟导航，则根据当前模拟导航的定位所在城市来进行切换
		int currentDistrictID = 0;
		if (CldNaviEmulator.getInstance().isInEmu()) {
			final HFModeWidget curMode = HFModesManager.getCurrentMode();
			// During emulation nothing happens unless the current mode is the emulator scene.
			if (curMode == null || !(curMode instanceof CldModeEmu)) {
				return;
			}
			currentDistrictID = ((CldModeEmu) curMode).getLocDistrictID();
		} else {
			currentDistrictID = CldLocator.getLocationDistrictID();
		}

		// Nothing happens for district IDs of 0 or below. The city name is element 2 of the
		// district lookup.
		if (currentDistrictID > 0) {
			Object[] curCityStr = CldSearchUtils.getSingleDistrict(currentDistrictID, 2);
			String cityName = (String) curCityStr[2];
				CldGuide.getStartCityName();
				// The first call with a known district only seeds lastRegionName with the full
				// district name.
				if(TextUtils.isEmpty(lastRegionName))
				{
						String locationDistrictFullName = CldSearchUtils.getDistrictFullName(currentDistrictID, false);
						lastRegionName = locationDistrictFullName;
						CldLog.i("GD", "lastRegionName:"+lastRegionName);
				}
			// A change is posted only when the city name is known, the engine is not announcing
			// the region itself, the network is up and no offline map covers the position. The
			// region must then differ from lastRegionName or be the first announcement. Example:
			// lastRegionName X and region Y posts Y and stores it; seeing X again later posts
			// nothing.
			if(!TextUtils.isEmpty(cityName)&&!isEnginPlayRegionChange&& !TextUtils.isEmpty(lastRegionName) && CldPhoneNet.isNetConnected()
					&&!CldMapMgrUtil.isOfflineMapExist(CldLocator.getLocationPosition(), null)){
				String region= CldSearchUtils.getDistrictFullName(currentDistrictID, false);
				if (!TextUtils.isEmpty(region)&&(!region.equals(lastRegionName)||isFirstPlayDistrict)) {
					isFirstPlayDistrict=false;
					lastRegionName = region;
					CldLocator.postLocDistrictChange(currentDistrictID, region);
				}
			}
		}
	}


	/**
	 * Forwards download statistics to mFlowListener when one is set.
	 */
	private class HPKintrStatistic implements HPKintrAPI.HPKintrStatistListener{

		@Override
		public void onStatistRecall(int eType, int ulDownloadSize,
				int ulElapsedTime) {
			if (mFlowListener != null) {
				mFlowListener.onStatistRecall(eType,ulDownloadSize,ulElapsedTime);
			}
		}
		
	}
	public boolean isAlreadyRegDeviceInfo() {
		return mAlreadyRegDeviceInfo;
	}
	/**
	 * Marks device info as registered exactly when the account duid is non-zero.
	 */
	public void setAlreadyRegDeviceInfo() {
		if(CldKAccountAPI.getInstance().getDuid() == 0 ){
			mAlreadyRegDeviceInfo=false;
		}else{
			mAlreadyRegDeviceInfo=true;
		}
	}

	/**
	 * 注册设备信息的必要信息是否有变化，是否需要重新上传给在线更新
	 * @return true，有变化，需要重新上传；否则，false，无需重新上传
	 */
	public boolean isNeedAgainUpdateDeviceInfo() {
		int lCurChannelNo = CldAppUtilJni.getChannelNo();                                // 当前的渠道号
		String strCurProjectVer = OsalAPI.projectVer();                              // 当前的软件版本号
		if(strCurProjectVer == null){
			strCurProjectVer = "";
		}
		String strCurImei = CldOlsEnv.getInstance().getImei();                        // 当前的Imei号
		if(strCurImei == null){
			strCurImei = "";
		}
		String strCurImsi = CldOlsEnv.getInstance().getImsi();                        // 当前的Imsi号
		if(strCurImsi == null){
			strCurImsi = "";
		}
		String strCurSN = CldOlsEnv.getInstance().getSN();                        // 当前的SN号
		if(strCurSN == null){
			strCurSN = "";
		}
		// A null current value counts as empty text, matching the empty default of the stored
		// strings. These keys must stay identical to the ones in againUpdateDeviceInfo, including
		// the trailing space in the SN key.
		int lLastChannelNo = CldSetting.getInt("RegDeviceInfo_ChannelNo");              // 上次注册成功的渠道号
		String strLastProjectVer = CldSetting.getString("RegDeviceInfo_ProjectVer", "");          // 上次注册成功的软件版本号
		String strLastImei = CldSetting.getString("RegDeviceInfo_Imei", "");                      // 上次注册成功的Imei号
		String strLastImsi = CldSetting.getString("RegDeviceInfo_Imsi", "");                      // 上次注册成功的Imsi号
		String strLastSN = CldSetting.getString("RegDeviceInfo_SN ", "");                      // 上次注册成功的SN号

		// Any single difference in channel number, version, IMEI, IMSI or SN returns true.
		boolean bChange = (lCurChannelNo != lLastChannelNo) ||
				!strLastProjectVer.equals(strCurProjectVer) ||
				!strLastImei.equals(strCurImei) ||
				!strLastImsi.equals(strCurImsi) ||
				!strLastSN.equals(strCurSN);
		return bChange;
	}
	/**
	 * 保存本次注册设备信息的必要信息
	 */
	public void againUpdateDeviceInfo() {
		int lCurChannelNo = CldAppUtilJni.getChannelNo();                                // 当前的渠道号
		String strCurProjectVer = OsalAPI.projectVer();                              // 当前的软件版本号
		if(strCurProjectVer == null){
			strCurProjectVer = "";
		}
		String strCurImei = CldOlsEnv.getInstance().getImei();                        // 当前的Imei号
		if(strCurImei == null){
			strCurImei = "";
		}
		String strCurImsi = CldOlsEnv.getInstance().getImsi();                        // 当前的Imsi号
		if(strCurImsi == null){
			strCurImsi = "";
		}
		String strCurSN = CldOlsEnv.getInstance().getSN();                        // 当前的SN号
		if(strCurSN == null){
			strCurSN = "";
		}
		// Stores the same five values that isNeedAgainUpdateDeviceInfo compares, with null values
		// saved as empty text.
		CldSetting.put("RegDeviceInfo_ChannelNo", lCurChannelNo);
		CldSetting.put("RegDeviceInfo_ProjectVer", strCurProjectVer);
		CldSetting.put("RegDeviceInfo_Imei", strCurImei);
		CldSetting.put("RegDeviceInfo_Imsi", strCurImsi);
		CldSetting.put("RegDeviceInfo_SN ", strCurSN);
	}

	/**
	 * Starts the online services after appInit: protocol config, kclan log, online update
	 * environment, TMC, downloader and offline map manager, then the upgrade and update checks.
	 */
	private void initCoreEX() {
		//初始化在线更新服务
		int lAppType = CldOlsEnv.getInstance().getApptype();
		// Test builds get version type 0, all others 1.
		int lVersionType = CldNaviUtil.isTestVerson() ? 0 : 1;
		String extVer = CldPackage.getAppVersion();
		CldKclanEnv kclanEnv = CldKclanEnv.getInstanc();
		CldProtocolCfg cldCfg = new CldProtocolCfg(lAppType, lVersionType, extVer);
		cldCfg.BussinessID = CldOlsEnv.getInstance().getBussinessid();
		CldLog.d("kclan", "initKclan:AppType="+cldCfg.AppType+",BussinessID="+cldCfg.BussinessID+",ExternalVer="+cldCfg.ExternalVer+",VersionType="+cldCfg.VersionType);
		// The protocol is initialised before the log file, whose limit is 1024*1024*4 = 4194304
		// bytes.
		kclanEnv.initProtocol(cldCfg);
		//log 路径
		kclanEnv.setLogFile(CldNvBaseEnv.getAppLogFilePath() + "/kclan.txt", 1024 * 1024 * 4);
		// Read from CldMapMgrUtil, where initMapAfter in task 14 stores the manifest version, and
		// passed to the map manager below.
		String curMapVer = CldMapMgrUtil.getCurrentMapVer();
		CldOlsBase.CldOlsUpdateParam param = new CldOlsBase.CldOlsUpdateParam();
		param.appver = OsalAPI.projectVer();
		param.mapver = CldMapMgrUtil.getCurrentMapVer();
		// Registration status is refreshed from the duid before the update environment starts.
		setAlreadyRegDeviceInfo();
		CldOlsBase.getInstance().updateBaseEnv(param, new CldOlsInitListener());

		CldKNvTmc.getInstance().init();

		CldDownloader.setKeepChkFile(1);

		CldMapDownLoadService.checkAndReverMgr();
		// 初始化离线地图管理器
		CnvMapMgr.getInstance().initMapMgr(curMapVer, 0);

		// lstVer comes from the manager just initialised with curMapVer, and is compared against
		// the offline map version kept by CldMapLoader.
		final String lstVer = CnvMapMgr.getInstance().getMapListVer();
		// 列表版本比离线地图版本新时，记录新的地图版本
		if (CldMapMgrUtil.compareMapver(lstVer, CldMapLoader.getOfflineMapver()) > 0) {
			final int lSp = CldMapMgrUtil.getSpCode();
			CnvMapMgr.getInstance().setNewMapVersion(lstVer, lSp, 1);
		}

		CldOemUpgradeOnlineAPI.checkAndUpdataLastProjectVer();
		CldUpdateUtil.startCheckUpdate();

	}

}
