/*
 * Drives start-up of the navigation SDK. init registers a base manager model, starts the account
 * and message utilities, runs every registered module's init and then posts a manager-ready
 * message. The base manager reports to the inner CldProgressListener, which forwards to the
 * caller's listener and records per-step timings. On success it posts a base-ready message and
 * attaches the map, location and flow listeners. The Handler pairs the two ready messages, so the
 * caller's onSuccess fires only after both have arrived, in either order.
 */
package com.belbetra.cc.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.config.mapexp.MapExpConfigLoader;
import com.belbetra.cc.listener.CldCustomMarkListener;
import com.belbetra.cc.listener.CldGestureListener;
import com.belbetra.cc.listener.CldGuideObserver;
import com.belbetra.cc.listener.CldHotSpotListener;
import com.belbetra.cc.listener.CldLocationListener;
import com.belbetra.cc.listener.CldMapUpdateListener;
import com.belbetra.cc.listener.CldTTsTextRepalceListener;
import com.belbetra.cc.misc.statistics.CldFlowLog;
import com.belbetra.cc.misc.statistics.CldHPKintrStatistic;
import com.belbetra.cc.misc.statistics.CldNet50Flow;
import com.belbetra.cc.misc.statistics.CldNetworkFlow;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.scene.startup.CldLogoActivity;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldBaseBridge;
import com.belbetra.cc.util.itineraryrecord.CldItineraryRecordUtil;
import com.belbetra.cc.util.kcloud.callnavi.CldCallNaviUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKMessageUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldUcenterUiUtils;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.file.CldFile;
import com.belbetra.kclan.env.CldKclanEnvJni;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.net.CldHttpClient;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldBaseModel;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.CldModelManager;
import com.belbetra.nv.frame.CldNvBaseInitParam;
import com.belbetra.nv.frame.CldNvBaseManager;
import com.belbetra.nv.frame.ICldProgressListener;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldCustomMarkManager;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.utils.CldTask;

import hmi.mapctrls.HPGlobalVars;

import java.io.File;

public class CldNaviManager {

	/** 导航基础平台初始化成功的消息*/
	public final int MSG_NVBASE_INIT_SUCCESS = 1;
	/** 导航基础平台管理器初始化成功的消息*/
	public final int MSG_NVMGR_INIT_SUCCESS = 2;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NVBASE_INIT_SUCCESS: // 导航基础平台初始化成功的消息
				// Runs on every base-ready message before the success check, so the UI-side
				// services are set up even when no caller listener is set.
				mainUiTaskInit();
				if (null != mProgress && MSG_NVMGR_INIT_SUCCESS == mInitStatus ){//导航基础平台初始化成功
					mProgress.onSuccess();
				}else{
					mInitStatus = MSG_NVBASE_INIT_SUCCESS;
				}
				break;
			case MSG_NVMGR_INIT_SUCCESS: // 导航基础平台管理器初始化成功的消息
				if (null != mProgress && MSG_NVBASE_INIT_SUCCESS == mInitStatus ){//导航基础平台初始化成功
					mProgress.onSuccess();
				}else{
					mInitStatus = MSG_NVMGR_INIT_SUCCESS;
				}
				break;
			default:
				break;
			}
		};
	};
	
	/** 模块初始化状态，0表示未开始，否则为先到达的初始化成功消息(1或2)*/
	private int mInitStatus = 0;
	/** 初始化操作的回调*/
	private ICldProgressListener mProgress = null;

	/**
	 * Static, so all instances share these timings. The constructor sets this to the construction
	 * time, and initAfterBaseNavi turns it into the elapsed launch duration.
	 */
	private static long mLaunchTime;
	private static long mInitTime1 = 0;
	private static long mInitTime2 = 0;
	private static long mInitTime3 = 0;
	private static long mInitTime4 = 0;
	/**
	 * Time of the previous progress step, used as the base for the step 2 to 4 durations.
	 */
	private static long mLastTime = 0;

	public CldNaviManager() {
		mLaunchTime = System.currentTimeMillis();
	}
	
	/**
	 * 初始化启动导航sdk
	 * <p>
	 * 此接口异步执行的返回结果需要实现ICldProgressListener接口来获取
	 * </p>
	 */
	public int init(ICldProgressListener progress) {
		// Kept so that base-manager progress can be forwarded and the final onSuccess delivered;
		// releseReference clears it.
		mProgress = progress;
		if(null != mProgress){
			mProgress.onStart();
		}
		CldDbUtils.create(2);
		// 注册管理器类
		CldNvBaseManager b = new CldNvBaseManager();
		// The model manager pulls its parameters through this callback, so the context, path and
		// config are read when the module initializes, not at registration.
		b.mInterface = new CldBaseModel.ICldModelInterface() {
			@Override
			public Object getInitParams() {
				// 注册基础管理模块初始化,传入接口参数接类
				CldNvBaseInitParam p = new CldNvBaseInitParam();
				p.context = CldNaviCtx.getAppContext();
				p.naviPath = CldNaviCtx.getAppPath();
				p.authCode = CldConfig.getAppConfig().authCode;
				p.appid = CldConfig.getAppConfig().appid;
				p.apptype = CldConfig.getAppConfig().apptype;
				p.bussinessid = CldConfig.getAppConfig().bussinessid;
				p.cid = CldAppUtilJni.getChannelNo();
				// The base manager reports to this internal listener, which forwards to mProgress.
				p.listener = new CldProgressListener();
				return p;
			}
		};
		CldModelManager.regist(b);

		// The features' callbacks go in before the account and message modules start.
		CldBaseBridge.getInstance().initBridge();
		CldKAccountUtil.getInstance().init();
		CldKMessageUtil.getInstance().init();
		// 初始化所有注册的模块
		int nRet = CldModelManager.init();
		
		// A nonzero result is checked for a known cause, but init does not return early: the call
		// utilities still start, the manager-ready message is still posted and nRet is returned
		// unchanged.
		if( 0 != nRet ){
			initCheck(nRet);
		}
		
		CldCallNaviUtil.init();
		CldItineraryRecordUtil.getInstance().initSetting();
		// init posts this half of the pair itself; the other half comes from
		// CldProgressListener.onSuccess.
		mHandler.sendEmptyMessage(MSG_NVMGR_INIT_SUCCESS);
		return nRet;
	}
	
	/**
	 * After this, the handler and the listener skip the caller's callbacks, because each checks
	 * mProgress for null first.
	 */
	public void releseReference(){
		mProgress = null;
	}

	/**
	 * 反初始化sdk
	 * <p>
	 * 在程序终止前执行此函数,反初始化所有基础模块
	 * </p>
	 */
	public int unInit() {
		return CldModelManager.unInit();
	}
	
	public int loadDefaultData() {
		return CldModelManager.loadDefaultData();
	}
	/**
	 * @param nRet 错误码
	 */
	protected void initCheck(int nRet) {
		// Stays null when no cause is found; onFailure then receives null, and no toast or exit
		// follows.
		String errMsg = null;
		
		String str = CldNaviCtx.getAppPath() + File.separator;
		Context ctx = CldNaviCtx.getAppContext();
		// Codes 250 and 251 take priority over the file checks. For any other code, resdata.ndz is
		// checked before commdata.ndz, so only the first missing file is reported.
		if(250 == nRet){ //初始化错误时检查授权错误
			errMsg = ctx.getString(R.string.err_check_auth);
		}else if(251 == nRet){
			errMsg = ctx.getString(R.string.err_check_auth_ex);
		}
		if(errMsg == null){
			//资源文件缺失提示
			if (!CldFile.isExist(str + "resdata.ndz")) {
				// 资源文件缺失
				errMsg = ctx.getString(R.string.err_check_resdata);
			}else if(!CldFile.isExist(str + "commdata.ndz")){
				// 基础数据文件缺失
				errMsg = ctx.getString(R.string.err_check_commdata);
			}
		}
		if(null != mProgress){
			mProgress.onFailure(nRet, errMsg);
		}
		if(null != errMsg){
			CldToast.showToast(ctx, errMsg, Toast.LENGTH_SHORT);
			/**延迟退出*/
			CldTask.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// 延迟3s退出
						Thread.sleep(3000);
					} catch (InterruptedException e) {
					}
					CldLogoActivity.setNaviStatus(false);
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(205);
				}
			});
		}
	}
	
	/**
	 * Called from CldProgressListener.onSuccess right after the base-ready message is queued. The
	 * flow-recording listeners are attached only when NaviConfig.bIsRecordFlow is set, and they
	 * log under a RecordFlow directory in the app path.
	 */
	private void initAfterBaseNavi() {
		
		CldMapController.getInstatnce().setMapUpdateListener(new CldMapUpdateListener() );
		CldHotSpotManager.getInstatnce().setHotSpotListener(new CldHotSpotListener() );
		CldCustomMarkManager.getInstatnce().setCustomMarkListener(new CldCustomMarkListener());
		if(NaviConfig.bIsRecordFlow){
			CldFlowLog.setCurrDirName(CldNvBaseEnv.getAppPath()  + File.separator + "RecordFlow", true, null);
			CldFlowLog.setLogFile(true);
			CldEngine.setFlowListener(new CldHPKintrStatistic());
			CldHttpClient.setFlowListener(new CldNetworkFlow());
			CldKclanEnvJni.getInstance().setOnDataFlowListener(new CldNet50Flow());
		}
		CldLocator.setLocatorListener(new CldLocationListener() );
		MapExpConfigLoader.getInstatnce().loadMapExpConfig(CldNaviCtx.getAppContext(), CldNvBaseEnv.getAppPath() + "/poiRectConfig.txt");
		
		CldNvStatistics.load();
		// Turns the stored construction timestamp into the time elapsed from construction to this
		// point.
		mLaunchTime = System.currentTimeMillis() - mLaunchTime;
	}
	
	/**
	 * Runs on the handler's thread when the base-ready message is handled.
	 */
	private void mainUiTaskInit() {
		CldKclanUtil.initKclan();
		CldUcenterUiUtils.init();
		CldKAccountUtil.getInstance().startAutoLogin();
		CldGuide.setGuideObserver(new CldGuideObserver());
		HPGlobalVars hp_gbv=CldNvBaseEnv.getHpSysEnv().getGlobalVars();		
		hp_gbv.setGestureRecognizerListener(new CldGestureListener());
		// 注册播报内容更新监听器
		CldVoiceApi.setTtsTextRepalceListener(new CldTTsTextRepalceListener());
		// 设置接近目的地的提醒距离
		CldGuide.setNotifyApproachDestDis(1000);
	}
	
	private class CldProgressListener implements ICldProgressListener{
		
		@Override
		public void onStart() {
			CldLog.i("CldNvBaseManager init start!");
		}

		@Override
		public void updateProgress(int currentStep, int totalStep) {
			CldLog.i("CldNvBaseManager init update: " + currentStep + "/" + totalStep);
			// Step 2 also brings up CldModeFrame before the step is forwarded to the caller.
			if(2 == currentStep ){
				CldModeFrame.getInstance().init();
			}
			if(null != mProgress)
				mProgress.updateProgress(currentStep, totalStep);
			
			// Step 1 is measured from construction, and steps 2 to 4 from the previous step.
			// Example: construction at 1000, step 1 at 1500 and step 2 at 1800 give 500 and 300.
			// Other step numbers are only forwarded.
			switch ( currentStep ) {
			case 1:
				mInitTime1 = System.currentTimeMillis() - mLaunchTime;
				mLastTime = System.currentTimeMillis();
				break;
			case 2:
				mInitTime2 = System.currentTimeMillis() - mLastTime;
				mLastTime = System.currentTimeMillis();
				break;
			case 3:
				mInitTime3 = System.currentTimeMillis() - mLastTime;
				mLastTime = System.currentTimeMillis();
				break;
			case 4:
				mInitTime4 = System.currentTimeMillis() - mLastTime;
				mLastTime = System.currentTimeMillis();
				break;
			}
		}

		@Override
		public void onSuccess() {
			CldLog.i("CldNvBaseManager init success!");
			// The message is only queued, so mainUiTaskInit runs later on the handler's thread,
			// while initAfterBaseNavi runs now, inside this call.
			mHandler.sendEmptyMessage(MSG_NVBASE_INIT_SUCCESS);
			initAfterBaseNavi();
			if( CldBaseGlobalvas.locEnginInit2File)CldLog.logToFile(CldBaseGlobalvas.locEnginInit2FilePath, "engin init onSuccess=");
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			CldLog.i("CldNvBaseManager init fail! errCode: " + errCode + ", errMsg: " + errMsg);
			// Failure and cancel are only logged and forwarded; neither one changes mInitStatus.
			if(null != mProgress)
				mProgress.onFailure(errCode, errMsg);
		}

		@Override
		public void onCancel() {
			CldLog.i("CldNvBaseManager init cancel!");
			if(null != mProgress)
				mProgress.onCancel();
		}
	}
}
