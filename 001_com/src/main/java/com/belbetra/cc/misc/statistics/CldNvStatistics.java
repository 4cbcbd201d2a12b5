/*
 * Forwards usage statistics from the navigation app to two sinks: the TCAgent analytics agent and
 * the native CldStatistics reporter. Named UI events and labels go through a registry that init()
 * fills. The registry turns each name into a numeric id for CldStatistics and a display text for
 * TCAgent. The expected order is init(Context) first, then load() before the lifecycle calls will
 * forward foreground and background changes. After that, launch() stores the session, reports
 * startup metrics and a network snapshot, and starts a periodic task. That task samples the
 * current page, memory, cell and Wi-Fi data. All state is static and shared by every caller: the
 * registry map and the loaded flag.
 */
package com.belbetra.cc.misc.statistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.debug.CldDebugInfo;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.device.CldPhoneManager;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.device.CldRuntime;
import com.belbetra.kclan.env.CldKclanEnv;
import com.belbetra.kclan.env.CldSession;
import com.belbetra.kclan.statistics.CldStatistics;
import com.belbetra.kclan.statistics.CldStatisticsBaseStationInfo;
import com.belbetra.kclan.statistics.CldStatisticsWifiInfo;
import com.belbetra.log.CldLog;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.utils.CldTask;
import com.tendcloud.tenddata.TCAgent;

import hmi.packages.HPDefine;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * Every member is static, so the class acts as one process-wide object whose only mutable state is
 * the mStatis registry, the mbLoad flag and the public mbSearch flag; nothing here creates
 * instances of it.
 */
public class CldNvStatistics {
    
    /** 首页控件 */
    private static final int ESTATISTICSBASENUM = 300000;
    /**
     * These codes are the same numbers that init() stores as StatisItem.id, under a key string
     * equal to each constant's own name. CldStatistics.Event receives those ids, so a number
     * changed here must also change in the matching init() block, or the two will disagree.
     * Home-map codes occupy 300000 to 300011.
     */
    private static final int eMapCruiseSerch_Event = 300000;			//地图首页一框搜
    private static final int eMapCruiseVoice_Event = 300001;			//地图首页语音指令
    private static final int eMapCruiseMy_Event = 300002;				//地图首页我的
    private static final int eMapCruiseOneKeyCall_Event = 300003;		//地图首页一键通
    private static final int eMapCruiseNear_Event = 300004;				//地图首页周边
    private static final int eMapCruiseSetting_Event = 300005;			//地图首页设置面板
    private static final int eMapCruiseChangeView_Event = 300006;		//地图首页视角切换
    private static final int eMapCruiseZoomIn_Event = 300007;			//地图首页放大
    private static final int eMapCruiseZoomOut_Event = 300008;			//地图首页缩小
    private static final int eMapCruiseZoomLevel_Event = 300009;		//地图首页比例尺参数
    private static final int eMapCruiseLocation_Event = 300010;			//地图首页回自车
    private static final int eMapCruiseMapViewMode_Event = 300011;			//地图首页地图视角模式（3D，2D图随车转，2D指北）
    
    /** POI面板 */
    private static final int ePOIPanelClose_Event = 301000;				//地图首页移图，弹出POI面板，右上角关闭按钮
    /**
     * POI-panel codes run from 301000 to 301006. The key registered for 301004 is spelled
     * "ePOIPaneSetStart_Event", and callers of onEvent must pass exactly that string or the lookup
     * finds nothing.
     */
    private static final int ePOIPanelNear_Event = 301001;				//地图首页移图，弹出POI面板，周边
    private static final int ePOIPanelCollection_Event = 301002;		//地图首页移图，弹出POI面板，收藏
    private static final int ePOIPanelShare_Event = 301003;				//地图首页移图，弹出POI面板，分享
    private static final int ePOIPaneSetStart_Event = 301004;			//地图首页移图，弹出POI面板，设置出发地
    private static final int ePOIPanelSetPass_Event = 301005;			//地图首页移图，弹出POI面板，设置经由地
    private static final int ePOIPanelSetDestination_Event = 301006;	//地图首页移图，弹出POI面板，设置目的地

    /** 一框搜 */
    private static final int eSearchChangeCity_Event = 302000;			//一框搜，切换城市
    /**
     * Search-box codes start at 302000, multi-result codes at 302100 and single-result codes at
     * 302200, so each group has room for up to 100 codes before it reaches the next.
     */
    private static final int eSearchVoice_Event = 302001;				//一框搜，语音指令
    private static final int eSearchGoHome_Event = 302002;				//一框搜，回家
    private static final int eSearchGoCompany_Event = 302003;			//一框搜，去公司
    private static final int eSearchFavorites_Event = 302004;			//一框搜，收藏夹
    private static final int eSearchNear_Event = 302005;				//一框搜，周边
    
    /** 多个POI搜索结果 */
    private static final int eSearchResultPOISNavi_Event = 302100;		//多个POI搜索结果，导航按钮
    private static final int eSearchResultPOISClose_Event = 302101;		//多个POI搜索结果，关闭按钮
    private static final int eSearchResultPOISZoomIn_Event = 302102;	//多个POI搜索结果，放大
    private static final int eSearchResultPOISZoomOut_Event = 302103;	//多个POI搜索结果，缩小
    private static final int eSearchResultPOISZoomLevel_Event = 302104;	//多个POI搜索结果，比例尺参数

    /** 单个POI搜索结果 */
    private static final int eSearchResultSinglePOISetDestination_Event = 302200;		//单个POI搜索结果，设为目的地
    private static final int eSearchResultSinglePOISetStart_Event = 302201;				//单个POI搜索结果，设为出发地
    private static final int eSearchResultSinglePOISetPass_Event = 302202;				//单个POI搜索结果，设为经由地
    private static final int eSearchResultSinglePOIClose_Event = 302203;				//单个POI搜索结果，关闭按钮

    /** 路线规划结果 */
    private static final int ePlanResultDetail_Event = 303000;				//路线规划结果页，方案详情
    /**
     * Route-plan codes fill 303000 to 303015 with no gaps; the detail-page actions take the low
     * numbers and the result-page buttons follow.
     */
    private static final int ePlanResultDetailAvoid_Event = 303001;				//路线规划结果页，回避
    private static final int ePlanResultDetailEMU_Event = 303002;				//路线规划结果页，模拟导航
    private static final int ePlanResultDetailAvoidManager_Event = 303003;				//路线规划结果页，回避管理
    private static final int ePlanResultDetailStartNavi_Event = 303004;				//路线规划方案详情页，开始导航
    
    private static final int ePlanResultStartNaviOnclick_Event = 303005;		//路线规划结果页，手动点击导航
    private static final int ePlanResultStartNaviTime_Event = 303006;			//路线规划结果页，倒计时自动导航
    private static final int ePlanResultRecommend_Event = 303007;				//路线规划结果页，推荐路径
    private static final int ePlanResultHighWay_Event = 303008;					//路线规划结果页，高速优先
    private static final int ePlanResultLessHighWay_Event = 303009;				//路线规划结果页，少走高速
    private static final int ePlanResultLessWay_Event = 303010;					//路线规划结果页，距离最短
    private static final int ePlanResultLessTime_Event = 303011;				//路线规划结果页，时间最短
    private static final int ePlanResultZoomIn_Event = 303012;					//路线规划结果页，放大
    private static final int ePlanResultZoomOut_Event = 303013;					//路线规划结果页，缩小
    /**
     * The close code 303015 is declared before the zoom-level code 303014. Declaration order has
     * no effect; only the numbers reach the reporters.
     */
    private static final int ePlanResultClose_Event = 303015;					//路线规划结果页，关闭按钮
    private static final int ePlanResultZoomLevel_Event = 303014;				//路线规划结果页，比例尺参数

    /** 导航中 */
    private static final int eNaviGuideArrow_Event = 304000;			//导航中，点击诱导箭头
    /**
     * In-navigation codes run from 304000 to 304014. The separate map-moved-while-navigating group
     * starts at 304100.
     */
    private static final int eNaviTimeDistance_Event = 304001;			//导航中，点击剩余时间距离区域
    private static final int eNaviSettingPanel_Event = 304002;			//导航中，点击右上角设置面板
    private static final int eNaviDestinationNear_Event = 304003;		//导航中，目的地周边
    private static final int eNaviLoadNear_Event = 304004;				//导航中，导航路径周边
    private static final int eNaviCarSymbolNear_Event = 304005;			//导航中，车标周边
    private static final int eNaviTrip_Event = 304006;					//导航中，行程
    private static final int eNaviChangeView_Event = 304007;			//导航中，切换视角
    private static final int eNaviMapViewMode_Event = 304008;			//导航中，地图视角（3D，2D图随车转，2D指北）
    private static final int eNaviZoomIn_Event = 304009;				//导航中，放大
    private static final int eNaviZoomOut_Event = 304010;				//导航中，缩小
    private static final int eNaviZoomLevel_Event = 304011;				//导航中，比例尺参数
    private static final int eNaviSetPark_Event = 304012;				//导航中，设置推荐停车场为目的地
    private static final int eNaviEndNavi_Event = 304013;				//导航中，结束导航
    private static final int eNaviNear_Event = 304014;					//导航中，周边
    
    /** 导航中移图 */
    private static final int eNaviMoveMapShowPOIPanel_Event = 304100;	//导航中移图，弹出POI面板
    private static final int eNaviMoveMapClose_Event = 304101;			//导航中移图，关闭按钮
    private static final int eNaviMoveMapSetDestination_Event = 304102;	//导航中移图，设为目的地
    private static final int eNaviMoveMapSetStart_Event = 304103;		//导航中移图，设为出发地
    private static final int eNaviMoveMapSetPass_Event = 304104;		//导航中移图，设为经由地
    private static final int eNaviMoveMapSearch_Event = 304105;			//导航中移图，一框搜
    private static final int eNaviMoveMapNear_Event = 304106;			//导航中移图，周边
    
    /** 视角 */
    private static final int eZoom10M_Value = 305000;			//比例尺10M
    /**
     * The zoom labels 305000 to 305016 line up with zoom levels 0 to 16 in statisticsZoomLevel:
     * level n uses code 305000 + n, so level 9 gives 305009, the 5KM label.
     */
    private static final int eZoom25M_Value = 305001;			//比例尺25M
    private static final int eZoom50M_Value = 305002;			//比例尺50M
    private static final int eZoom100M_Value = 305003;			//比例尺100M
	private static final int eZoom200M_Value = 305004;			//比例尺200M
	private static final int eZoom500M_Value = 305005;			//比例尺500M
	private static final int eZoom1KM_Value = 305006;			//比例尺1KM
	private static final int eZoom2KM_Value = 305007;			//比例尺2KM
	private static final int eZoom3KM_Value = 305008;			//比例尺3KM
	private static final int eZoom5KM_Value = 305009;			//比例尺5KM
	private static final int eZoom10KM_Value = 305010;			//比例尺10KM
	private static final int eZoom25KM_Value = 305011;			//比例尺25KM
	private static final int eZoom50KM_Value = 305012;			//比例尺50KM
	private static final int eZoom100KM_Value = 305013;			//比例尺100KM
	private static final int eZoom200KM_Value = 305014;			//比例尺200KM
	private static final int eZoom500KM_Value = 305015;			//比例尺500KM
	private static final int eZoom1000KM_Value = 305016;		//比例尺1000KM
	
	/**
	 * The view-mode labels 305100 to 305102 are registered in init() just like the zoom labels, so
	 * callers can pass their names as the second argument of onEvent and have them resolved to
	 * their own ids.
	 */
	private static final int eMapView2DNorth_Value = 305100;	//地图视角，2D图正北
	private static final int eMapView2DFollowCar_Value = 305101;//地图视角，2D图随车转
	private static final int eMapView3D_Value = 305102;			//地图视角，3D
	
	public static boolean mbSearch = false;
    
    /**
     * Starts TCAgent with the channel label from getChannel() and turns on uncaught-exception
     * reporting only when CldNaviUtil reports a test build. It then fills the registry, which must
     * happen before onEvent is used: lookups in an empty map find no key, and the event is
     * silently dropped.
     */
    public static void init(Context cxt) {
    	TCAgent.init(cxt, "YOUR_TALKINGDATA_APP_ID", getChannel());
    	if(CldNaviUtil.isTestVerson()) {
    		TCAgent.setReportUncaughtExceptions(true);
    	}
    	
    	// Calling init twice re-puts the same keys, and HashMap.put replaces the previous item, so
    	// the registry still holds exactly one entry per name.
    	init();
    }
    /**
     * Maps event and label names to StatisItem; each key equals the item's ID field. Both onEvent
     * overloads look up the event name and also the label here, so a label that is itself a
     * registered name is translated to its own text and id.
     */
    private static HashMap<String, StatisItem> mStatis = new HashMap<String, StatisItem>();
    /**
     * Guards load() and unLoad() against repeating, and gates the native ForeGround and BackGround
     * calls in onResume and onPause so they only reach CldStatistics while it is loaded.
     */
    private static boolean mbLoad = false;
    
    // statistic load and exit report.
    public static void load() { 
    	// Makes load() idempotent: CldStatistics.Load with the configured authCode runs only on
    	// the first call, or on the first call after unLoad().
    	if (!mbLoad) {
			CldStatistics.getInstanc().Load(CldConfig.getAppConfig().authCode);
			mbLoad = true;
    	}
    }
    public static void unLoad() {
    	// Unload runs only while loaded. Clearing the flag afterwards lets a later load() load the
    	// reporter again.
    	if (mbLoad) {
    		CldStatistics.getInstanc().Unload();
			mbLoad = false;
		}
    }
    
    // statistic launch data report.
    public static void launch(int launchMs, int init1Ms, int init2Ms, int init3Ms, int init4Ms) {
    	// load session info
		CldSession session = new CldSession();
		// The user id, session string and device id come from the account API. They are stored in
		// CldKclanEnv before any report in this method is sent.
		session.UserID = CldKAccountAPI.getInstance().getKuid();
		session.StrSession = CldKAccountAPI.getInstance().getSession();
		session.DeviceID = CldKAccountAPI.getInstance().getDuid();
		CldKclanEnv.getInstanc().setSession(session);
		
		// load launch data
		int useMem = CldRuntime.getCurrentProcessUsedMemory();
		// The five timing arguments, current process memory and total memory all go to LaunchInfo
		// in one call. Total memory from CldDebugInfo is narrowed to int by the cast.
		int totalMem = (int)CldDebugInfo.MemInfo.getMemTotal();
		CldLog.d("launch time:" + launchMs+ "," + init1Ms + "," + init2Ms + "," + init3Ms + "," + init4Ms + ", mem:" + useMem);
		CldStatistics.getInstanc().LaunchInfo(launchMs, init1Ms, init2Ms, init3Ms, init4Ms, useMem, totalMem);
		
		// One network snapshot follows the launch data. Then periodic sampling starts; each call
		// to launch schedules another periodic task of its own.
		gatherNetwork();
		
		startCycleEvent();
    }
    
    public static void onCallNavi(long kcloudId, boolean bIsNavi) {
        // True becomes 1 and false 0, so onCallNavi(7, true) reports OneKeyCallMsg(7, 1).
        int nType = bIsNavi ? 1 : 0;
    	CldStatistics.getInstanc().OneKeyCallMsg(kcloudId, nType);
    }
    public static void onShareTo(long kcloudId, int nToType, int nMode, int nResult) {
    	// Share events are stamped with the server time from the account API, not the device
    	// clock.
    	long utc = CldKAccountAPI.getInstance().getSvrTime();
    	CldStatistics.getInstanc().ShareTo(kcloudId, nToType, nMode, nResult, utc);
    }
    
	public static void onShareFrom(long kcloudId, int nFromType, int nResult,
			boolean bIsNavi, boolean bIsChange) {
		
		// Uses the same server-time stamp. In the ShareFrom call, the navi flag (1 or 0) comes
		// before utc and the change flag (1 or 0) comes after it.
		long utc = CldKAccountAPI.getInstance().getSvrTime();
		CldStatistics
				.getInstanc()
				.ShareFrom(kcloudId, nFromType, nResult, bIsNavi ? 1 : 0,
						utc, bIsChange ? 1 : 0);
	}
	
	public static void enterPage(String sMode) {
		// Null or empty mode names return early, so EnterPage is never sent for them, not even
		// with code 0.
		if (TextUtils.isEmpty(sMode)) {
			return;
		}
		// For example, "A12.lay" is reported as page code 650012; see getPageCode for the
		// arithmetic.
		int pageCode = getPageCode(sMode);
		CldStatistics.getInstanc().EnterPage(pageCode);
	}
	
	public static void gatherNetwork() {
		
		// Both ids start at 0, which is the value reported when the provider or network type
		// matches none of the branches below.
		int op = 0;  // operator id
		int nt = 0;  // network type id
		
		// operator
        int serviceProvider = CldPhoneManager.getServiceProvider();
        // Provider codes 1, 2 and 3 pass through unchanged; any other value, such as 0 or 4,
        // leaves op at 0.
        if (serviceProvider == 1) {
        	op = 1;
        } else if (serviceProvider == 2) {
        	op = 2;
        } else if (serviceProvider == 3) {
        	op = 3;
        }
		
        // network type
        int netType = CldPhoneNet.getNetworkType();
        // Network types are remapped onto 1 to 5: 8→1, 4→2, 32→3, 64→4, 2→5. For example, a
        // reading of 32 reports nt 3, and an unlisted value such as 16 reports 0.
        if (netType == 8) {
        	nt = 1;
        } else if (netType == 4) {
        	nt = 2;
        } else if (netType == 32) {
        	nt = 3;
        } else if (netType == 64) {
        	nt = 4;
        } else if (netType == 2) {
        	nt = 5;
        }
		
		CldStatistics.getInstanc().NetworkInfo(op, nt);
		CldLog.d("gather network:" + op + ","  + nt);
	}
	
	/**
	 * Turns a zoom level from 0 to 16 into the name of a registered zoom label and passes both
	 * names to onEvent. Trace for ("eNaviZoomLevel_Event", 6): the switch picks "eZoom1KM_Value",
	 * onEvent finds both items, TCAgent gets 导航中，比例尺参数 with label 比例尺1KM, and CldStatistics.Event
	 * gets (304011, 305006, 0, null, 0).
	 */
	public static void statisticsZoomLevel(String EVENT_ID, int zoomLevel){
		String EVENT_LABEL = "";
		switch(zoomLevel){
		case 0:
			EVENT_LABEL = "eZoom10M_Value";
			break;
		case 1:
			EVENT_LABEL = "eZoom25M_Value";
			break;
		case 2:
			EVENT_LABEL = "eZoom50M_Value";
			break;
		case 3:
			EVENT_LABEL = "eZoom100M_Value";
			break;
		case 4:
			EVENT_LABEL = "eZoom200M_Value";
			break;
		case 5:
			EVENT_LABEL = "eZoom500M_Value";
			break;
		case 6:
			EVENT_LABEL = "eZoom1KM_Value";
			break;
		case 7:
			EVENT_LABEL = "eZoom2KM_Value";
			break;
		case 8:
			EVENT_LABEL = "eZoom3KM_Value";
			break;
		case 9:
			EVENT_LABEL = "eZoom5KM_Value";
			break;
		case 10:
			EVENT_LABEL = "eZoom10KM_Value";
			break;
		case 11:
			EVENT_LABEL = "eZoom25KM_Value";
			break;
		case 12:
			EVENT_LABEL = "eZoom50KM_Value";
			break;
		case 13:
			EVENT_LABEL = "eZoom100KM_Value";
			break;
		case 14:
			EVENT_LABEL = "eZoom200KM_Value";
			break;
		case 15:
			EVENT_LABEL = "eZoom500KM_Value";
			break;
		case 16:
			EVENT_LABEL = "eZoom1000KM_Value";
			break;
		}
		
		// The event name is not checked here; if it is not a registered key, onEvent drops the
		// call, whatever the label is.
		onEvent(EVENT_ID, EVENT_LABEL);
	}

	public static void onResume(Activity act) {
		// TCAgent always hears about the resume. The native ForeGround call happens only while
		// loaded, so before load() or after unLoad() only TCAgent sees lifecycle changes.
		TCAgent.onResume(act);
		if (mbLoad) {
			CldStatistics.getInstanc().ForeGround();
		}
	}
	
	public static void onPause(Activity act) {
		// Mirrors onResume: TCAgent always gets the pause, and CldStatistics gets BackGround only
		// while mbLoad is set.
		TCAgent.onPause(act);
		if (mbLoad) {
			CldStatistics.getInstanc().BackGround();
		}
	}
	
	public static void onPageStart(String pageName) {
		// Page timing uses the application context from CldNaviCtx rather than an Activity, so
		// callers need only the page name.
		Context ctx = CldNaviCtx.getAppContext();
		TCAgent.onPageStart(ctx, pageName);
	}
	
	public static void onPageEnd(String pageName) {
		Context ctx = CldNaviCtx.getAppContext();
		TCAgent.onPageEnd(ctx, pageName);
	}

    /**
     * Sends EVENT_ID to TCAgent as given, without the registry lookup and without any
     * CldStatistics report.
     */
    public static void onEvent(String EVENT_ID) {
		Context ctx = CldNaviCtx.getAppContext();
		TCAgent.onEvent(ctx, EVENT_ID);
    }
    
    public static void onEvent(String EVENT_ID, String EVENT_LABEL) {
    	// Both strings are looked up. An unregistered EVENT_ID makes the whole call do nothing,
    	// with no toast and no report. A registered label contributes its own text and id; any
    	// other label is passed raw to TCAgent, and the CldNaviUtil.parseInt result is sent as the
    	// native label id.
    	StatisItem key = mStatis.get(EVENT_ID);
    	StatisItem val = mStatis.get(EVENT_LABEL);
		if (key != null) {
			// When the config flag is on, a toast shows "id|text" on the current HF context, for
			// example "304006|导航中，行程", so you can check which event fired.
			if (NaviConfig.bIsShowStatisticEvent) {
				String strToast = key.id + "|" + key.value;
				CldToast.showToast(HFModesManager.getCurrentContext(), strToast, 0);
			}
			Context ctx = CldNaviCtx.getAppContext();
			// Trace for onEvent("eNaviTrip_Event", "3"): "3" is not a registry key, so TCAgent
			// receives the text 导航中，行程 with label "3", and Event receives 304006 together with
			// what CldNaviUtil.parseInt returns for "3".
			if (val == null) {
				TCAgent.onEvent(ctx, key.value, EVENT_LABEL);
				int labelInt = CldNaviUtil.parseInt(EVENT_LABEL);
				CldStatistics.getInstanc().Event(key.id, labelInt, 0, null, 0);
			} else {
				TCAgent.onEvent(ctx, key.value, val.value);
				CldStatistics.getInstanc().Event(key.id, val.id, 0, null, 0);
			}
		}
    }
    
    public static void onEvent(String EVENT_ID, String EVENT_LABEL, Map<String, Object> kv) {
    	// Uses the same two lookups and the same reporting as the two-argument overload, but never
    	// shows the debug toast.
    	StatisItem key = mStatis.get(EVENT_ID);
    	StatisItem val = mStatis.get(EVENT_LABEL);
		if(key != null) {
			Context ctx = CldNaviCtx.getAppContext();
			if (val == null) {
				TCAgent.onEvent(ctx, key.value, EVENT_LABEL);
				int labelInt = CldNaviUtil.parseInt(EVENT_LABEL);
				CldStatistics.getInstanc().Event(key.id, labelInt, 0, null, 0);
			} else {
				TCAgent.onEvent(ctx, key.value, val.value);
				CldStatistics.getInstanc().Event(key.id, val.id, 0, null, 0);
			}
		}
    }	
    
	/**
	 * Derives a page code from a layout name. After ".lay" is removed, the first character's code
	 * is multiplied by 10000 and the parsed remainder is added. For example, "A12.lay" gives 'A' =
	 * 65, so 650000 + 12 = 650012; a bare "A" gives 650000.
	 */
	private static int getPageCode(String modeName) {
		int pageCode = 0;
		
		if (!TextUtils.isEmpty(modeName)) {
			// String.replace removes every ".lay" in the name, not only a trailing one.
			String mode = modeName.replace(".lay", "");

			pageCode = mode.charAt(0) * 10000;
			// A one-character mode has no remainder, so its code stays at the character code times
			// 10000.
			if (mode.length() > 1) {
				int delta = CldNaviUtil.parseInt(mode.substring(1));
				// A remainder that parses to 0 becomes -1. So "A0" gives 649999 and does not
				// collide with the bare "A" at 650000.
				if (delta == 0) {
					delta = -1;
				}
				pageCode += delta;
			}
		}

		return pageCode;
	}

	/**
	 * Builds a TimerTask and hands it to CldTask.schedule with 10000 ms and 30000 ms. On each run
	 * the task reports app state, then the cell sample, then the Wi-Fi sample, in that order, and
	 * times the work.
	 */
	private static void startCycleEvent() {
		CldTask.schedule(new TimerTask() {
			@Override
			public void run() {
				// record app state
				long timeClock = System.currentTimeMillis(); // test time
				HFModeWidget mode = HFModesManager.getCurrentMode();
				// When no mode is current, the state update is skipped. The page code uses the
				// same getPageCode arithmetic as enterPage, so both report matching numbers.
				if (mode != null) {
					int pageCode = getPageCode(mode.getName());
					int useMem = CldRuntime.getCurrentProcessUsedMemory();
					
					CldStatistics.getInstanc().UpdateAppState(useMem, pageCode);
					CldLog.d("Statistics CycleEvent pageCode:" + pageCode + ", mem:" + useMem);
				}
				
				// get base station info
				HPDefine.HPWPoint location = CldLocator.getLocationPosition();
				// The cell and Wi-Fi samples both need a position. Without a location neither is
				// sent, and the elapsed-time log is skipped too.
				if (null != location) {
					CldStatisticsBaseStationInfo bs = new CldStatisticsBaseStationInfo();
					String imsi = CldPhoneManager.getImsi();
					int cid = CldPhoneManager.getCID();
					int lac = CldPhoneManager.getLAC();
					int sig = CldPhoneManager.getGsmNBRssi();
					// The length check keeps both substring calls in range. mmc takes the first
					// three IMSI characters and mnc_sid the single character at index 4. With no
					// IMSI, or a short one, both fields keep the defaults
					// CldStatisticsBaseStationInfo gives them.
					if (!TextUtils.isEmpty(imsi) && imsi.length() > 5) {
						bs.mmc = imsi.substring(0, 3);
						bs.mnc_sid = imsi.substring(4, 5);
					}
					// Cell id, area code and signal are sent as decimal strings built by
					// concatenation; for example, cid 12345 becomes "12345".
					bs.cid_bid = "" + cid;
					bs.lac_nid = "" + lac;
					bs.singal = "" + sig;
					bs.TimeStamp = CldKAccountAPI.getInstance().getSvrTime();
					// The casts truncate the position coordinates to int. The Wi-Fi record below
					// reuses the same location values.
					bs.X = (int) location.getX();
					bs.Y = (int) location.getY();
					
					CldStatistics.getInstanc().BaseStationInfo(bs);
					
					// get wifi info
					String ssid = CldPhoneNet.getWifiSsid();
					// A Wi-Fi record is sent only when CldPhoneNet reports a non-empty SSID. Its
					// own server-time stamp is read separately from the one on the cell record.
					if (!TextUtils.isEmpty(ssid)) {
						CldStatisticsWifiInfo wf = new CldStatisticsWifiInfo();
						wf.mac = CldPhoneNet.getMacAddress();
						wf.singal = "" + CldPhoneNet.getWifiRssi();
						wf.TimeStamp = CldKAccountAPI.getInstance().getSvrTime();
						wf.X = (int) location.getX();
						wf.Y = (int) location.getY();
							
						CldStatistics.getInstanc().WifiInfo(wf);
					}
					
					// The elapsed time covers the app-state update and both samples. Anything over
					// 200 ms is logged as a warning, otherwise as debug.
					timeClock = System.currentTimeMillis() - timeClock;
					if (timeClock > 200) {
						CldLog.w("Statistics CycleEvent time too much! elapse: " + timeClock);
					} else {
						CldLog.d("Statistics CycleEvent time elapse: " + timeClock);
					}
				}
			}
		}, 10000L, 30000L);
	}
	
	/**
	 * Maps the channel number read through CldAppUtilJni to the label given to TCAgent.init. The
	 * numbers are sparse (1 to 4, 6 to 8, 10, 13 and so on), so any unlisted number, such as 5,
	 * falls to the default label 其它.
	 */
	private static String getChannel(){
		int id = CldAppUtilJni.getChannelNo();
        String channelName;
        switch (id) {
        case 1:
                channelName = "家园";
                break;
        case 2:
                channelName = "腾讯应用中心";
                break;
        case 3:
                channelName = "安卓市场";
                break;
        case 4:
                channelName = "机锋市场";
                break;
        case 6:
                channelName = "安智市场";
                break;
        case 7:
                channelName = "魅族商店";
                break;
        case 8:
                channelName = "应用汇";
                break;
        case 10:
                channelName = "华为";
                break;
        case 13:
                channelName = "360手机管家";
                break;
        case 14:
                channelName = "沃商店";
                break;
        case 18:
                channelName = "小米商店";
                break; 
        case 23:
                channelName = "百度应用";
                break;
        case 24:
                channelName = "网易应用";
                break;
        case 26:
	            channelName = "oppo";
	            break;
        case 28:
	            channelName = "N多网";
	            break;
        case 46:
	            channelName = "HTC";
	            break;
        case 59:
	            channelName = "豌豆荚";
	            break;
        case 60:
	            channelName = "搜狗应用市场";
	            break;
        case 61:
	            channelName = "淘宝应用市场";
	            break;
        case 62:
	            channelName = "易用汇";
	            break;
        case 63:
	            channelName = "联想乐商店";
	            break;
        case 64:
	            channelName = "酷派";
	            break;
        case 65:
	            channelName = "木蚂蚁";
	            break;
        default:
                channelName = "其它";
        }
        return channelName;
	}
	
	/**
	 * Builds one StatisItem for every event and label name, setting its numeric id, its key ID and
	 * its display text value, and stores it under ID. The whole table exists only after this runs.
	 */
	private static void init() {
		new StatisItem();
		
		//地图首页控件Statistic_300000
		StatisItem eMapCruiseChangeView_Event = new StatisItem();
		// Every block repeats the same pattern. The ID string must match exactly what callers pass
		// to onEvent, and the id must equal the constant of the same name at the top of the class.
		eMapCruiseChangeView_Event.id = 300006;
		eMapCruiseChangeView_Event.ID = "eMapCruiseChangeView_Event";
		eMapCruiseChangeView_Event.value = "地图首页视角切换";
		mStatis.put(eMapCruiseChangeView_Event.ID, eMapCruiseChangeView_Event);
		
		StatisItem eMapCruiseMapViewMode_Event = new StatisItem();
		eMapCruiseMapViewMode_Event.id = 300011;
		eMapCruiseMapViewMode_Event.ID = "eMapCruiseMapViewMode_Event";
		eMapCruiseMapViewMode_Event.value = "地图首页地图视角模式";
		mStatis.put(eMapCruiseMapViewMode_Event.ID, eMapCruiseMapViewMode_Event);
		
		StatisItem eMapCruiseLocation_Event = new StatisItem();
		eMapCruiseLocation_Event.id = 300010;
		eMapCruiseLocation_Event.ID = "eMapCruiseLocation_Event";
		eMapCruiseLocation_Event.value = "地图首页回自车";
		mStatis.put(eMapCruiseLocation_Event.ID, eMapCruiseLocation_Event);
		
		StatisItem eMapCruiseMy_Event = new StatisItem();
		eMapCruiseMy_Event.id = 300002;
		eMapCruiseMy_Event.ID = "eMapCruiseMy_Event";
		eMapCruiseMy_Event.value = "地图首页我的";
		mStatis.put(eMapCruiseMy_Event.ID, eMapCruiseMy_Event);
		
		StatisItem eMapCruiseNear_Event = new StatisItem();
		eMapCruiseNear_Event.id = 300004;
		eMapCruiseNear_Event.ID = "eMapCruiseNear_Event";
		eMapCruiseNear_Event.value = "地图首页周边";
		mStatis.put(eMapCruiseNear_Event.ID, eMapCruiseNear_Event);
		
		StatisItem eMapCruiseOneKeyCall_Event = new StatisItem();
		eMapCruiseOneKeyCall_Event.id = 300003;
		eMapCruiseOneKeyCall_Event.ID = "eMapCruiseOneKeyCall_Event";
		eMapCruiseOneKeyCall_Event.value = "地图首页一键通";
		mStatis.put(eMapCruiseOneKeyCall_Event.ID, eMapCruiseOneKeyCall_Event);
		
		StatisItem eMapCruiseSerch_Event = new StatisItem();
		eMapCruiseSerch_Event.id = 300000;
		eMapCruiseSerch_Event.ID = "eMapCruiseSerch_Event";
		eMapCruiseSerch_Event.value = "地图首页一框搜";
		mStatis.put(eMapCruiseSerch_Event.ID, eMapCruiseSerch_Event);
		
		StatisItem eMapCruiseSetting_Event = new StatisItem();
		eMapCruiseSetting_Event.id = 300005;
		eMapCruiseSetting_Event.ID = "eMapCruiseSetting_Event";
		eMapCruiseSetting_Event.value = "地图首页设置面板";
		mStatis.put(eMapCruiseSetting_Event.ID, eMapCruiseSetting_Event);
		
		StatisItem eMapCruiseVoice_Event = new StatisItem();
		eMapCruiseVoice_Event.id = 300001;
		eMapCruiseVoice_Event.ID = "eMapCruiseVoice_Event";
		eMapCruiseVoice_Event.value = "地图首页语音指令";
		mStatis.put(eMapCruiseVoice_Event.ID, eMapCruiseVoice_Event);
		
		StatisItem eMapCruiseZoomIn_Event = new StatisItem();
		eMapCruiseZoomIn_Event.id = 300007;
		eMapCruiseZoomIn_Event.ID = "eMapCruiseZoomIn_Event";
		eMapCruiseZoomIn_Event.value = "地图首页放大";
		mStatis.put(eMapCruiseZoomIn_Event.ID, eMapCruiseZoomIn_Event);
		
		StatisItem eMapCruiseZoomLevel_Event = new StatisItem();
		eMapCruiseZoomLevel_Event.id = 300009;
		eMapCruiseZoomLevel_Event.ID = "eMapCruiseZoomLevel_Event";
		eMapCruiseZoomLevel_Event.value = "地图首页比例尺参数";
		mStatis.put(eMapCruiseZoomLevel_Event.ID, eMapCruiseZoomLevel_Event);
		
		StatisItem eMapCruiseZoomOut_Event = new StatisItem();
		eMapCruiseZoomOut_Event.id = 300008;
		eMapCruiseZoomOut_Event.ID = "eMapCruiseZoomOut_Event";
		eMapCruiseZoomOut_Event.value = "地图首页缩小";
		mStatis.put(eMapCruiseZoomOut_Event.ID, eMapCruiseZoomOut_Event);
		
		//POI面板
		StatisItem ePOIPanelClose_Event = new StatisItem();
		// The POI-panel entries, 301000 to 301006, are registered out of numeric order; order does
		// not matter because lookups go by key.
		ePOIPanelClose_Event.id = 301000;
		ePOIPanelClose_Event.ID = "ePOIPanelClose_Event";
		ePOIPanelClose_Event.value = "地图首页移图，弹出POI面板，右上角关闭按钮";
		mStatis.put(ePOIPanelClose_Event.ID, ePOIPanelClose_Event);
		
		StatisItem ePOIPanelCollection_Event = new StatisItem();
		ePOIPanelCollection_Event.id = 301002;
		ePOIPanelCollection_Event.ID = "ePOIPanelCollection_Event";
		ePOIPanelCollection_Event.value = "地图首页移图，弹出POI面板，收藏";
		mStatis.put(ePOIPanelCollection_Event.ID, ePOIPanelCollection_Event);
		
		StatisItem ePOIPanelNear_Event = new StatisItem();
		ePOIPanelNear_Event.id = 301001;
		ePOIPanelNear_Event.ID = "ePOIPanelNear_Event";
		ePOIPanelNear_Event.value = "地图首页移图，弹出POI面板，周边";
		mStatis.put(ePOIPanelNear_Event.ID, ePOIPanelNear_Event);
		
		StatisItem ePOIPanelSetDestination_Event = new StatisItem();
		ePOIPanelSetDestination_Event.id = 301006;
		ePOIPanelSetDestination_Event.ID = "ePOIPanelSetDestination_Event";
		ePOIPanelSetDestination_Event.value = "地图首页移图，弹出POI面板，设置目的地";
		mStatis.put(ePOIPanelSetDestination_Event.ID, ePOIPanelSetDestination_Event);
		
		StatisItem ePOIPanelSetPass_Event = new StatisItem();
		ePOIPanelSetPass_Event.id = 301005;
		ePOIPanelSetPass_Event.ID = "ePOIPanelSetPass_Event";
		ePOIPanelSetPass_Event.value = "地图首页移图，弹出POI面板，设置经由地";
		mStatis.put(ePOIPanelSetPass_Event.ID, ePOIPanelSetPass_Event);
		
		StatisItem ePOIPanelShare_Event = new StatisItem();
		ePOIPanelShare_Event.id = 301003;
		ePOIPanelShare_Event.ID = "ePOIPanelShare_Event";
		ePOIPanelShare_Event.value = "地图首页移图，弹出POI面板，分享";
		mStatis.put(ePOIPanelShare_Event.ID, ePOIPanelShare_Event);
		
		StatisItem ePOIPaneSetStart_Event = new StatisItem();
		ePOIPaneSetStart_Event.id = 301004;
		ePOIPaneSetStart_Event.ID = "ePOIPaneSetStart_Event";
		ePOIPaneSetStart_Event.value = "地图首页移图，弹出POI面板，设置出发地";
		mStatis.put(ePOIPaneSetStart_Event.ID, ePOIPaneSetStart_Event);
		
		//一框搜
		StatisItem eSearchChangeCity_Event = new StatisItem();
		// The search-box entries below carry ids 302000 to 302005.
		eSearchChangeCity_Event.id = 302000;
		eSearchChangeCity_Event.ID = "eSearchChangeCity_Event";
		eSearchChangeCity_Event.value = "一框搜，切换城市";
		mStatis.put(eSearchChangeCity_Event.ID, eSearchChangeCity_Event);
		
		StatisItem eSearchFavorites_Event = new StatisItem();
		eSearchFavorites_Event.id = 302004;
		eSearchFavorites_Event.ID = "eSearchFavorites_Event";
		eSearchFavorites_Event.value = "一框搜，收藏夹";
		mStatis.put(eSearchFavorites_Event.ID, eSearchFavorites_Event);
		
		StatisItem eSearchGoCompany_Event = new StatisItem();
		eSearchGoCompany_Event.id = 302003;
		eSearchGoCompany_Event.ID = "eSearchGoCompany_Event";
		eSearchGoCompany_Event.value = "一框搜，去公司";
		mStatis.put(eSearchGoCompany_Event.ID, eSearchGoCompany_Event);
		
		StatisItem eSearchGoHome_Event = new StatisItem();
		eSearchGoHome_Event.id = 302002;
		eSearchGoHome_Event.ID = "eSearchGoHome_Event";
		eSearchGoHome_Event.value = "一框搜，回家";
		mStatis.put(eSearchGoHome_Event.ID, eSearchGoHome_Event);
		
		StatisItem eSearchNear_Event = new StatisItem();
		eSearchNear_Event.id = 302005;
		eSearchNear_Event.ID = "eSearchNear_Event";
		eSearchNear_Event.value = "一框搜，周边";
		mStatis.put(eSearchNear_Event.ID, eSearchNear_Event);
		
		StatisItem eSearchVoice_Event = new StatisItem();
		eSearchVoice_Event.id = 302001;
		eSearchVoice_Event.ID = "eSearchVoice_Event";
		eSearchVoice_Event.value = "一框搜，语音指令";
		mStatis.put(eSearchVoice_Event.ID, eSearchVoice_Event);
		
		//多个POI搜索结果
		StatisItem eSearchResultPOISClose_Event = new StatisItem();
		// The multi-result entries carry ids 302100 to 302104.
		eSearchResultPOISClose_Event.id = 302101;
		eSearchResultPOISClose_Event.ID = "eSearchResultPOISClose_Event";
		eSearchResultPOISClose_Event.value = "多个POI搜索结果，关闭按钮";
		mStatis.put(eSearchResultPOISClose_Event.ID, eSearchResultPOISClose_Event);
		
		StatisItem eSearchResultPOISNavi_Event = new StatisItem();
		eSearchResultPOISNavi_Event.id = 302100;
		eSearchResultPOISNavi_Event.ID = "eSearchResultPOISNavi_Event";
		eSearchResultPOISNavi_Event.value = "多个POI搜索结果，导航按钮";
		mStatis.put(eSearchResultPOISNavi_Event.ID, eSearchResultPOISNavi_Event);
		
		StatisItem eSearchResultPOISZoomIn_Event = new StatisItem();
		eSearchResultPOISZoomIn_Event.id = 302102;
		eSearchResultPOISZoomIn_Event.ID = "eSearchResultPOISZoomIn_Event";
		eSearchResultPOISZoomIn_Event.value = "多个POI搜索结果，放大";
		mStatis.put(eSearchResultPOISZoomIn_Event.ID, eSearchResultPOISZoomIn_Event);
		
		StatisItem eSearchResultPOISZoomLevel_Event = new StatisItem();
		eSearchResultPOISZoomLevel_Event.id = 302104;
		eSearchResultPOISZoomLevel_Event.ID = "eSearchResultPOISZoomLevel_Event";
		eSearchResultPOISZoomLevel_Event.value = "多个POI搜索结果，比例尺参数";
		mStatis.put(eSearchResultPOISZoomLevel_Event.ID, eSearchResultPOISZoomLevel_Event);
		
		StatisItem eSearchResultPOISZoomOut_Event = new StatisItem();
		eSearchResultPOISZoomOut_Event.id = 302103;
		eSearchResultPOISZoomOut_Event.ID = "eSearchResultPOISZoomOut_Event";
		eSearchResultPOISZoomOut_Event.value = "多个POI搜索结果，缩小";
		mStatis.put(eSearchResultPOISZoomOut_Event.ID, eSearchResultPOISZoomOut_Event);
		
		//单个POI搜索结果
		StatisItem eSearchResultSinglePOIClose_Event = new StatisItem();
		eSearchResultSinglePOIClose_Event.id = 302203;
		eSearchResultSinglePOIClose_Event.ID = "eSearchResultSinglePOIClose_Event";
		eSearchResultSinglePOIClose_Event.value = "单个POI搜索结果，关闭按钮";
		mStatis.put(eSearchResultSinglePOIClose_Event.ID, eSearchResultSinglePOIClose_Event);
		
		StatisItem eSearchResultSinglePOISetDestination_Event = new StatisItem();
		eSearchResultSinglePOISetDestination_Event.id = 302200;
		eSearchResultSinglePOISetDestination_Event.ID = "eSearchResultSinglePOISetDestination_Event";
		eSearchResultSinglePOISetDestination_Event.value = "单个POI搜索结果，设为目的地";
		mStatis.put(eSearchResultSinglePOISetDestination_Event.ID, eSearchResultSinglePOISetDestination_Event);
		
		StatisItem eSearchResultSinglePOISetPass_Event = new StatisItem();
		eSearchResultSinglePOISetPass_Event.id = 302202;
		eSearchResultSinglePOISetPass_Event.ID = "eSearchResultSinglePOISetPass_Event";
		eSearchResultSinglePOISetPass_Event.value = "单个POI搜索结果，设为经由地";
		mStatis.put(eSearchResultSinglePOISetPass_Event.ID, eSearchResultSinglePOISetPass_Event);
		
		StatisItem eSearchResultSinglePOISetStart_Event = new StatisItem();
		eSearchResultSinglePOISetStart_Event.id = 302201;
		eSearchResultSinglePOISetStart_Event.ID = "eSearchResultSinglePOISetStart_Event";
		eSearchResultSinglePOISetStart_Event.value = "单个POI搜索结果，设为出发地";
		mStatis.put(eSearchResultSinglePOISetStart_Event.ID, eSearchResultSinglePOISetStart_Event);
		
		//路线规划结果
		StatisItem ePlanResultClose_Event = new StatisItem();
		// The close entry, 303015, is registered first in this group; the ids run up to it, and
		// the zoom-level entry is 303014.
		ePlanResultClose_Event.id = 303015;
		ePlanResultClose_Event.ID = "ePlanResultClose_Event";
		ePlanResultClose_Event.value = "路线规划结果页，关闭按钮";
		mStatis.put(ePlanResultClose_Event.ID, ePlanResultClose_Event);
		
		StatisItem ePlanResultDetail_Event = new StatisItem();
		ePlanResultDetail_Event.id = 303000;
		ePlanResultDetail_Event.ID = "ePlanResultDetail_Event";
		ePlanResultDetail_Event.value = "路线规划结果页，方案详情";
		mStatis.put(ePlanResultDetail_Event.ID, ePlanResultDetail_Event);
		
		StatisItem ePlanResultDetailAvoid_Event = new StatisItem();
		ePlanResultDetailAvoid_Event.id = 303001;
		ePlanResultDetailAvoid_Event.ID = "ePlanResultDetailAvoid_Event";
		ePlanResultDetailAvoid_Event.value = "路线规划结果页，回避";
		mStatis.put(ePlanResultDetailAvoid_Event.ID, ePlanResultDetailAvoid_Event);
		
		StatisItem ePlanResultDetailAvoidManager_Event = new StatisItem();
		ePlanResultDetailAvoidManager_Event.id = 303003;
		ePlanResultDetailAvoidManager_Event.ID = "ePlanResultDetailAvoidManager_Event";
		ePlanResultDetailAvoidManager_Event.value = "路线规划结果页，回避管理";
		mStatis.put(ePlanResultDetailAvoidManager_Event.ID, ePlanResultDetailAvoidManager_Event);
		
		StatisItem ePlanResultDetailEMU_Event = new StatisItem();
		ePlanResultDetailEMU_Event.id = 303002;
		ePlanResultDetailEMU_Event.ID = "ePlanResultDetailEMU_Event";
		ePlanResultDetailEMU_Event.value = "路线规划结果页，模拟导航";
		mStatis.put(ePlanResultDetailEMU_Event.ID, ePlanResultDetailEMU_Event);
		
		StatisItem ePlanResultDetailStartNavi_Event = new StatisItem();
		ePlanResultDetailStartNavi_Event.id = 303004;
		ePlanResultDetailStartNavi_Event.ID = "ePlanResultDetailStartNavi_Event";
		ePlanResultDetailStartNavi_Event.value = "路线规划方案详情页，开始导航";
		mStatis.put(ePlanResultDetailStartNavi_Event.ID, ePlanResultDetailStartNavi_Event);
		
		StatisItem ePlanResultHighWay_Event = new StatisItem();
		ePlanResultHighWay_Event.id = 303008;
		ePlanResultHighWay_Event.ID = "ePlanResultHighWay_Event";
		ePlanResultHighWay_Event.value = "路线规划结果页，高速优先";
		mStatis.put(ePlanResultHighWay_Event.ID, ePlanResultHighWay_Event);
		
		StatisItem ePlanResultLessHighWay_Event = new StatisItem();
		ePlanResultLessHighWay_Event.id = 303009;
		ePlanResultLessHighWay_Event.ID = "ePlanResultLessHighWay_Event";
		ePlanResultLessHighWay_Event.value = "路线规划结果页，少走高速";
		mStatis.put(ePlanResultLessHighWay_Event.ID, ePlanResultLessHighWay_Event);
		
		StatisItem ePlanResultLessWay_Event = new StatisItem();
		ePlanResultLessWay_Event.id = 303010;
		ePlanResultLessWay_Event.ID = "ePlanResultLessWay_Event";
		ePlanResultLessWay_Event.value = "路线规划结果页，距离最短";
		mStatis.put(ePlanResultLessWay_Event.ID, ePlanResultLessWay_Event);
		
		StatisItem ePlanResultLessTime_Event = new StatisItem();
		ePlanResultLessTime_Event.id = 303011;
		ePlanResultLessTime_Event.ID = "ePlanResultLessTime_Event";
		ePlanResultLessTime_Event.value = "路线规划结果页，时间最短";
		mStatis.put(ePlanResultLessTime_Event.ID, ePlanResultLessTime_Event);
		
		StatisItem ePlanResultRecommend_Event = new StatisItem();
		ePlanResultRecommend_Event.id = 303007;
		ePlanResultRecommend_Event.ID = "ePlanResultRecommend_Event";
		ePlanResultRecommend_Event.value = "路线规划结果页，推荐路径";
		mStatis.put(ePlanResultRecommend_Event.ID, ePlanResultRecommend_Event);
		
		StatisItem ePlanResultStartNaviOnclick_Event = new StatisItem();
		ePlanResultStartNaviOnclick_Event.id = 303005;
		ePlanResultStartNaviOnclick_Event.ID = "ePlanResultStartNaviOnclick_Event";
		ePlanResultStartNaviOnclick_Event.value = "路线规划结果页，手动点击导航";
		mStatis.put(ePlanResultStartNaviOnclick_Event.ID, ePlanResultStartNaviOnclick_Event);
		
		StatisItem ePlanResultStartNaviTime_Event = new StatisItem();
		ePlanResultStartNaviTime_Event.id = 303006;
		ePlanResultStartNaviTime_Event.ID = "ePlanResultStartNaviTime_Event";
		ePlanResultStartNaviTime_Event.value = "路线规划结果页，倒计时自动导航";
		mStatis.put(ePlanResultStartNaviTime_Event.ID, ePlanResultStartNaviTime_Event);
		
		StatisItem ePlanResultZoomIn_Event = new StatisItem();
		ePlanResultZoomIn_Event.id = 303012;
		ePlanResultZoomIn_Event.ID = "ePlanResultZoomIn_Event";
		ePlanResultZoomIn_Event.value = "路线规划结果页，放大";
		mStatis.put(ePlanResultZoomIn_Event.ID, ePlanResultZoomIn_Event);
		
		StatisItem ePlanResultZoomLevel_Event = new StatisItem();
		ePlanResultZoomLevel_Event.id = 303014;
		ePlanResultZoomLevel_Event.ID = "ePlanResultZoomLevel_Event";
		ePlanResultZoomLevel_Event.value = "路线规划结果页，比例尺参数";
		mStatis.put(ePlanResultZoomLevel_Event.ID, ePlanResultZoomLevel_Event);
		
		StatisItem ePlanResultZoomOut_Event = new StatisItem();
		ePlanResultZoomOut_Event.id = 303013;
		ePlanResultZoomOut_Event.ID = "ePlanResultZoomOut_Event";
		ePlanResultZoomOut_Event.value = "路线规划结果页，缩小";
		mStatis.put(ePlanResultZoomOut_Event.ID, ePlanResultZoomOut_Event);
		
		//导航中
		StatisItem eNaviGuideArrow_Event = new StatisItem();
		// The in-navigation entries below carry ids 304000 to 304014. Their texts are what TCAgent
		// receives and what the debug toast shows.
		eNaviGuideArrow_Event.id = 304000;
		eNaviGuideArrow_Event.ID = "eNaviGuideArrow_Event";
		eNaviGuideArrow_Event.value = "导航中，点击诱导箭头";
		mStatis.put(eNaviGuideArrow_Event.ID, eNaviGuideArrow_Event);
		
		StatisItem eNaviZoomOut_Event = new StatisItem();
		eNaviZoomOut_Event.id = 304010;
		eNaviZoomOut_Event.ID = "eNaviZoomOut_Event";
		eNaviZoomOut_Event.value = "导航中，缩小";
		mStatis.put(eNaviZoomOut_Event.ID, eNaviZoomOut_Event);
		
		StatisItem eNaviZoomLevel_Event = new StatisItem();
		eNaviZoomLevel_Event.id = 304011;
		eNaviZoomLevel_Event.ID = "eNaviZoomLevel_Event";
		eNaviZoomLevel_Event.value = "导航中，比例尺参数";
		mStatis.put(eNaviZoomLevel_Event.ID, eNaviZoomLevel_Event);
		
		StatisItem eNaviZoomIn_Event = new StatisItem();
		eNaviZoomIn_Event.id = 304009;
		eNaviZoomIn_Event.ID = "eNaviZoomIn_Event";
		eNaviZoomIn_Event.value = "导航中，放大";
		mStatis.put(eNaviZoomIn_Event.ID, eNaviZoomIn_Event);
		
		StatisItem eNaviTrip_Event = new StatisItem();
		eNaviTrip_Event.id = 304006;
		eNaviTrip_Event.ID = "eNaviTrip_Event";
		eNaviTrip_Event.value = "导航中，行程";
		mStatis.put(eNaviTrip_Event.ID, eNaviTrip_Event);
		
		StatisItem eNaviTimeDistance_Event = new StatisItem();
		eNaviTimeDistance_Event.id = 304001;
		eNaviTimeDistance_Event.ID = "eNaviTimeDistance_Event";
		eNaviTimeDistance_Event.value = "导航中，点击剩余时间距离区域";
		mStatis.put(eNaviTimeDistance_Event.ID, eNaviTimeDistance_Event);
		
		StatisItem eNaviSettingPanel_Event = new StatisItem();
		eNaviSettingPanel_Event.id = 304002;
		eNaviSettingPanel_Event.ID = "eNaviSettingPanel_Event";
		eNaviSettingPanel_Event.value = "导航中，点击右上角设置面板";
		mStatis.put(eNaviSettingPanel_Event.ID, eNaviSettingPanel_Event);
		
		StatisItem eNaviSetPark_Event = new StatisItem();
		eNaviSetPark_Event.id = 304012;
		eNaviSetPark_Event.ID = "eNaviSetPark_Event";
		eNaviSetPark_Event.value = "导航中，设置推荐停车场为目的地";
		mStatis.put(eNaviSetPark_Event.ID, eNaviSetPark_Event);
		
		StatisItem eNaviNear_Event = new StatisItem();
		eNaviNear_Event.id = 304014;
		eNaviNear_Event.ID = "eNaviNear_Event";
		eNaviNear_Event.value = "导航中，周边";
		mStatis.put(eNaviNear_Event.ID, eNaviNear_Event);
		
		StatisItem eNaviMapViewMode_Event = new StatisItem();
		eNaviMapViewMode_Event.id = 304008;
		eNaviMapViewMode_Event.ID = "eNaviMapViewMode_Event";
		eNaviMapViewMode_Event.value = "导航中，地图视角";
		mStatis.put(eNaviMapViewMode_Event.ID, eNaviMapViewMode_Event);
		
		StatisItem eNaviLoadNear_Event = new StatisItem();
		eNaviLoadNear_Event.id = 304004;
		eNaviLoadNear_Event.ID = "eNaviLoadNear_Event";
		eNaviLoadNear_Event.value = "导航中，导航路径周边";
		mStatis.put(eNaviLoadNear_Event.ID, eNaviLoadNear_Event);
		
		StatisItem eNaviEndNavi_Event = new StatisItem();
		eNaviEndNavi_Event.id = 304013;
		eNaviEndNavi_Event.ID = "eNaviEndNavi_Event";
		eNaviEndNavi_Event.value = "导航中，结束导航";
		mStatis.put(eNaviEndNavi_Event.ID, eNaviEndNavi_Event);
		
		StatisItem eNaviDestinationNear_Event = new StatisItem();
		eNaviDestinationNear_Event.id = 304003;
		eNaviDestinationNear_Event.ID = "eNaviDestinationNear_Event";
		eNaviDestinationNear_Event.value = "导航中，目的地周边";
		mStatis.put(eNaviDestinationNear_Event.ID, eNaviDestinationNear_Event);
		
		StatisItem eNaviCarSymbolNear_Event = new StatisItem();
		eNaviCarSymbolNear_Event.id = 304005;
		eNaviCarSymbolNear_Event.ID = "eNaviCarSymbolNear_Event";
		eNaviCarSymbolNear_Event.value = "导航中，车标周边";
		mStatis.put(eNaviCarSymbolNear_Event.ID, eNaviCarSymbolNear_Event);
		
		StatisItem eNaviChangeView_Event = new StatisItem();
		eNaviChangeView_Event.id = 304007;
		eNaviChangeView_Event.ID = "eNaviChangeView_Event";
		eNaviChangeView_Event.value = "导航中，切换视角";
		mStatis.put(eNaviChangeView_Event.ID, eNaviChangeView_Event);
		
		//导航中移图
		StatisItem eNaviMoveMapNear_Event = new StatisItem();
		// The map-moved-while-navigating entries carry ids 304100 to 304106.
		eNaviMoveMapNear_Event.id = 304106;
		eNaviMoveMapNear_Event.ID = "eNaviMoveMapNear_Event";
		eNaviMoveMapNear_Event.value = "导航中移图，周边";
		mStatis.put(eNaviMoveMapNear_Event.ID, eNaviMoveMapNear_Event);
		
		StatisItem eNaviMoveMapClose_Event = new StatisItem();
		eNaviMoveMapClose_Event.id = 304101;
		eNaviMoveMapClose_Event.ID = "eNaviMoveMapClose_Event";
		eNaviMoveMapClose_Event.value = "导航中移图，关闭按钮";
		mStatis.put(eNaviMoveMapClose_Event.ID, eNaviMoveMapClose_Event);
		
		StatisItem eNaviMoveMapSearch_Event = new StatisItem();
		eNaviMoveMapSearch_Event.id = 304105;
		eNaviMoveMapSearch_Event.ID = "eNaviMoveMapSearch_Event";
		eNaviMoveMapSearch_Event.value = "导航中移图，一框搜";
		mStatis.put(eNaviMoveMapSearch_Event.ID, eNaviMoveMapSearch_Event);
		
		StatisItem eNaviMoveMapSetDestination_Event = new StatisItem();
		eNaviMoveMapSetDestination_Event.id = 304102;
		eNaviMoveMapSetDestination_Event.ID = "eNaviMoveMapSetDestination_Event";
		eNaviMoveMapSetDestination_Event.value = "导航中移图，设为目的地";
		mStatis.put(eNaviMoveMapSetDestination_Event.ID, eNaviMoveMapSetDestination_Event);
		
		StatisItem eNaviMoveMapSetPass_Event = new StatisItem();
		eNaviMoveMapSetPass_Event.id = 304104;
		eNaviMoveMapSetPass_Event.ID = "eNaviMoveMapSetPass_Event";
		eNaviMoveMapSetPass_Event.value = "导航中移图，设为经由地";
		mStatis.put(eNaviMoveMapSetPass_Event.ID, eNaviMoveMapSetPass_Event);
		
		StatisItem eNaviMoveMapSetStart_Event = new StatisItem();
		eNaviMoveMapSetStart_Event.id = 304103;
		eNaviMoveMapSetStart_Event.ID = "eNaviMoveMapSetStart_Event";
		eNaviMoveMapSetStart_Event.value = "导航中移图，设为出发地";
		mStatis.put(eNaviMoveMapSetStart_Event.ID, eNaviMoveMapSetStart_Event);
		
		StatisItem eNaviMoveMapShowPOIPanel_Event = new StatisItem();
		eNaviMoveMapShowPOIPanel_Event.id = 304100;
		eNaviMoveMapShowPOIPanel_Event.ID = "eNaviMoveMapShowPOIPanel_Event";
		eNaviMoveMapShowPOIPanel_Event.value = "导航中移图，弹出POI面板";
		mStatis.put(eNaviMoveMapShowPOIPanel_Event.ID, eNaviMoveMapShowPOIPanel_Event);
		
		
		//视角
		StatisItem eZoom10M_Value = new StatisItem();
		// The entries from here to eZoom1000KM_Value are the names statisticsZoomLevel produces.
		// Their ids, 305000 to 305016, become the label id in CldStatistics.Event.
		eZoom10M_Value.id = 305000;
		eZoom10M_Value.ID = "eZoom10M_Value";
		eZoom10M_Value.value = "比例尺10M";
		mStatis.put(eZoom10M_Value.ID, eZoom10M_Value);
		
		StatisItem eZoom25M_Value = new StatisItem();
		eZoom25M_Value.id = 305001;
		eZoom25M_Value.ID = "eZoom25M_Value";
		eZoom25M_Value.value = "比例尺25M";
		mStatis.put(eZoom25M_Value.ID, eZoom25M_Value);
		
		StatisItem eZoom50M_Value = new StatisItem();
		eZoom50M_Value.id = 305002;
		eZoom50M_Value.ID = "eZoom50M_Value";
		eZoom50M_Value.value = "比例尺50M";
		mStatis.put(eZoom50M_Value.ID, eZoom50M_Value);
		
		StatisItem eZoom100M_Value = new StatisItem();
		eZoom100M_Value.id = 305003;
		eZoom100M_Value.ID = "eZoom100M_Value";
		eZoom100M_Value.value = "比例尺100M";
		mStatis.put(eZoom100M_Value.ID, eZoom100M_Value);
		
		StatisItem eZoom200M_Value = new StatisItem();
		eZoom200M_Value.id = 305004;
		eZoom200M_Value.ID = "eZoom200M_Value";
		eZoom200M_Value.value = "比例尺200M";
		mStatis.put(eZoom200M_Value.ID, eZoom200M_Value);
		
		StatisItem eZoom500M_Value = new StatisItem();
		eZoom500M_Value.id = 305005;
		eZoom500M_Value.ID = "eZoom500M_Value";
		eZoom500M_Value.value = "比例尺500M";
		mStatis.put(eZoom500M_Value.ID, eZoom500M_Value);
		
		StatisItem eZoom1KM_Value = new StatisItem();
		eZoom1KM_Value.id = 305006;
		eZoom1KM_Value.ID = "eZoom1KM_Value";
		eZoom1KM_Value.value = "比例尺1KM";
		mStatis.put(eZoom1KM_Value.ID, eZoom1KM_Value);
		
		StatisItem eZoom2KM_Value = new StatisItem();
		eZoom2KM_Value.id = 305007;
		eZoom2KM_Value.ID = "eZoom2KM_Value";
		eZoom2KM_Value.value = "比例尺2KM";
		mStatis.put(eZoom2KM_Value.ID, eZoom2KM_Value);
		
		StatisItem eZoom3KM_Value = new StatisItem();
		eZoom3KM_Value.id = 305008;
		eZoom3KM_Value.ID = "eZoom3KM_Value";
		eZoom3KM_Value.value = "比例尺3KM";
		mStatis.put(eZoom3KM_Value.ID, eZoom3KM_Value);
		
		StatisItem eZoom5KM_Value = new StatisItem();
		eZoom5KM_Value.id = 305009;
		eZoom5KM_Value.ID = "eZoom5KM_Value";
		eZoom5KM_Value.value = "比例尺5KM";
		mStatis.put(eZoom5KM_Value.ID, eZoom5KM_Value);
		
		StatisItem eZoom10KM_Value = new StatisItem();
		eZoom10KM_Value.id = 305010;
		eZoom10KM_Value.ID = "eZoom10KM_Value";
		eZoom10KM_Value.value = "比例尺10KM";
		mStatis.put(eZoom10KM_Value.ID, eZoom10KM_Value);
		
		StatisItem eZoom25KM_Value = new StatisItem();
		eZoom25KM_Value.id = 305011;
		eZoom25KM_Value.ID = "eZoom25KM_Value";
		eZoom25KM_Value.value = "比例尺25KM";
		mStatis.put(eZoom25KM_Value.ID, eZoom25KM_Value);
		
		StatisItem eZoom50KM_Value = new StatisItem();
		eZoom50KM_Value.id = 305012;
		eZoom50KM_Value.ID = "eZoom50KM_Value";
		eZoom50KM_Value.value = "比例尺50KM";
		mStatis.put(eZoom50KM_Value.ID, eZoom50KM_Value);
		
		StatisItem eZoom100KM_Value = new StatisItem();
		eZoom100KM_Value.id = 305013;
		eZoom100KM_Value.ID = "eZoom100KM_Value";
		eZoom100KM_Value.value = "比例尺100KM";
		mStatis.put(eZoom100KM_Value.ID, eZoom100KM_Value);
		
		StatisItem eZoom200KM_Value = new StatisItem();
		eZoom200KM_Value.id = 305014;
		eZoom200KM_Value.ID = "eZoom200KM_Value";
		eZoom200KM_Value.value = "比例尺200KM";
		mStatis.put(eZoom200KM_Value.ID, eZoom200KM_Value);
		
		StatisItem eZoom500KM_Value = new StatisItem();
		eZoom500KM_Value.id = 305015;
		eZoom500KM_Value.ID = "eZoom500KM_Value";
		eZoom500KM_Value.value = "比例尺500KM";
		mStatis.put(eZoom500KM_Value.ID, eZoom500KM_Value);
		
		StatisItem eZoom1000KM_Value = new StatisItem();
		eZoom1000KM_Value.id = 305016;
		eZoom1000KM_Value.ID = "eZoom1000KM_Value";
		eZoom1000KM_Value.value = "比例尺1000KM";
		mStatis.put(eZoom1000KM_Value.ID, eZoom1000KM_Value);
		
		StatisItem eMapView2DNorth_Value = new StatisItem();
		// The view-mode texts registered here, such as 2D地图正北, are the ones TCAgent receives as
		// labels, not the wording in the comments on the constants.
		eMapView2DNorth_Value.id = 305100;
		eMapView2DNorth_Value.ID = "eMapView2DNorth_Value";
		eMapView2DNorth_Value.value = "2D地图正北";
		mStatis.put(eMapView2DNorth_Value.ID, eMapView2DNorth_Value);
		
		StatisItem eMapView2DFollowCar_Value = new StatisItem();
		eMapView2DFollowCar_Value.id = 305101;
		eMapView2DFollowCar_Value.ID = "eMapView2DFollowCar_Value";
		eMapView2DFollowCar_Value.value = "2D图随车转";
		mStatis.put(eMapView2DFollowCar_Value.ID, eMapView2DFollowCar_Value);
		
		StatisItem eMapView3D_Value = new StatisItem();
		eMapView3D_Value.id = 305102;
		eMapView3D_Value.ID = "eMapView3D_Value";
		eMapView3D_Value.value = "3D";
		mStatis.put(eMapView3D_Value.ID, eMapView3D_Value);
	}
    
    /**
     * Holds one registry entry. id is the number sent to CldStatistics.Event, ID is the map key,
     * and value is the text sent to TCAgent and shown in the debug toast. The defaults remain for
     * any field init() leaves unset.
     */
    private static class StatisItem {
		protected int id = 0;
		protected String ID = "";
		protected String value = "";
	}

}
