/*
 * Connects the navigation app with outside apps through broadcasts. Incoming orders arrive as
 * Intents whose extras the handler methods read and turn into mode messages, setting changes,
 * route planning or POI searches. Results and state go back on the single action
 * "CLDNAVI_STANDARD_BROADCAST_SEND", tagged by KEY_TYPE, with SESSION_ID echoed only when it is
 * non-zero. getHPWPoint converts incoming latitude/longitude into navigation points, and
 * getHPDPoint converts points back for the replies. Searches and reverse geocoding run
 * asynchronously and answer from their listeners. A shared timer holds one pending order and
 * retries it until the home mode has been entered.
 */
package com.belbetra.cc.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMISceneManager;
import com.belbetra.cc.scene.mine.CldModeMine;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.MDGoBackNew;
import com.belbetra.cc.scene.navi.MDReturnCar;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.scene.navi.gd.panel.GdPanelBottomMainSlaveRoad;
import com.belbetra.cc.scene.route.MDRoutePlan;
import com.belbetra.cc.scene.route.MDRouteSectionDetails;
import com.belbetra.cc.scene.search.BaseMDSearch;
import com.belbetra.cc.scene.search.CldModeSearch;
import com.belbetra.cc.scene.search.nearby.CldModeNearby;
import com.belbetra.cc.scene.startup.CldLogoActivity;
import com.belbetra.cc.turninfo.CldTurnInfoTool;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.itineraryrecord.CldItineraryRecordUtil;
import com.belbetra.cc.util.ivr.CommonActionExecutor;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.cc.voiceorder.VoiceorderComActionExecuter;
import com.belbetra.log.CldLog;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.poi.CldPoiCitySearchOption;
import com.belbetra.nv.api.search.poi.CldPoiNearSearch;
import com.belbetra.nv.api.search.poi.CldPoiNearSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.CldPoiSearch;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.favorites.CldFavoritesSync;
import com.belbetra.nv.history.CitySettingHitory;
import com.belbetra.nv.history.CldAddrCacheInFile;
import com.belbetra.nv.history.DestinationHistory;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.history.RoutePointHistory;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.NaviKeyboard;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldAutoTimeZone;
import com.belbetra.nv.setting.CldFavorSetting;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.setting.CldMapSetting;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.setting.CldSearchSetting;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPAddressBookAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;
import hmi.packages.HPOffenUsedAPI;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton from getInstance; most state is static, so every caller shares the
 * pending-order timer and the route-selection flags below.
 */
public class ProtocolUtils {
	/**
	 * Set to true by setNaviMin just before the minimise message is sent; this class never clears
	 * it.
	 */
	public static boolean isProExecute = false;
	/**
	 * The first retry of a deferred order runs 5000 ms after startDelayExecuteOrderTimer, and
	 * later retries follow every 5000 ms until one succeeds or the timer is stopped.
	 */
	private static final int TIMER_DELAY = 5 * 1000;
	private static final int TIMER_INTERVAL = 5 * 1000;
	/**
	 * Created eagerly, but set to null by stopDelayExecuteOrderTimer because a cancelled
	 * java.util.Timer cannot be scheduled again; startDelayExecuteOrderTimer recreates it when
	 * needed.
	 */
	private Timer mDelayTimer = new Timer();
	/**
	 * volatile so that the double-checked locking in getInstance never hands out a partly
	 * constructed instance to another thread.
	 */
	private static volatile ProtocolUtils mProtUtils = null;
	/**
	 * Static guard that allows only one pending order at a time; while it is true, further calls
	 * to startDelayExecuteOrderTimer are ignored.
	 */
	private static boolean bTimerStart = false;

	private ProtocolUtils() {
	}

	/**
	 * 以单例模式返回实例
	 */
	public static ProtocolUtils getInstance() {
		// The first null test skips the lock on every call after the instance exists; the second,
		// inside the lock, stops two racing threads from each creating one.
		if (mProtUtils == null) {
			synchronized (ProtocolUtils.class) {
				if (mProtUtils == null) {
					mProtUtils = new ProtocolUtils();
				}
			}
		}
		return mProtUtils;
	}

	/** The actions that the voice-order pipeline runs for protocol orders (set by the project). */
	private ICldProtHelper mProtHelper = null;
	/** Protocol version of the app that sends us orders, from its last broadcast. */
	private CldStdProtocolVer mVerOfCaller = null;

	/**
	 * Stores the helper only; no method in this class reads it back.
	 */
	public void setProtHelper(ICldProtHelper helper) {
		mProtHelper = helper;
	}

	/**
	 * Returns null until setVerOfCaller has parsed at least one valid version.
	 */
	public CldStdProtocolVer getVerOfCaller() {
		return mVerOfCaller;
	}

	/**
	 * Records the caller's protocol version ("main.sub.sub1"); a malformed one is ignored.
	 */
	void setVerOfCaller(String strVer) {
		// A failed parse leaves the previously recorded version in place rather than clearing it.
		try {
			mVerOfCaller = new CldStdProtocolVer(strVer);
		} catch (RuntimeException e) {
			CldLog.w("ProtocolUtils", "bad protocol version: " + strVer);
		}
	}

	/**
	 * Every outgoing reply in this class funnels through here and uses the application context, so
	 * it works whether or not an Activity is in front; a null intent is dropped silently.
	 */
	private static void sendOutBoradcastMsg(Intent intent) {
		Context context = CldNaviCtx.getAppContext()
				.getApplicationContext();
		if (context != null && intent != null) {
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 经纬度转换为导航坐标, dev为0或1时分别按两种坐标系转换, 其它值返回null
	 */
	public static HPDefine.HPWPoint getHPWPoint(double latitude, double longtitude, int dev) {
		// Any dev other than 0 or 1 leaves the point null, and callers treat that null as a reason
		// to abort the order. Handlers that default a missing DEV extra to -1 therefore reject
		// requests without it.
		HPDefine.HPWPoint pPoint = null;
		if (dev == 0) {
			pPoint = CldCoordinateConvert.geographicToCld(CldNvBaseEnv.getHpSysEnv(), latitude, longtitude, true);
		} else if (1 == dev) {
			pPoint = CldCoordinateConvert.geographicToCld(CldNvBaseEnv.getHpSysEnv(), latitude, longtitude, false);
		}
		return pPoint;
	}

	/**
	 * A null input yields null, so callers that read getX/getY on the result need a non-null
	 * point.
	 */
	public static HPDefine.HPDPoint getHPDPoint(HPDefine.HPWPoint pPoint) {
		if (pPoint == null) {
			return null;
		}
		HPDefine.HPDPoint dPoint = CldCoordinateConvert.cld2NationalEncrypted(pPoint);
		// 经纬度保留8位小数
		double db = Math.pow(10.0, 8.0);
		double dx = Math.round(dPoint.getX() * db) / db;
		double dy = Math.round(dPoint.getY() * db) / db;
		dPoint.setX(dx);
		dPoint.setY(dy);
		return dPoint;
	}

	public static void requestLightStatus(Context context) {
		Intent intent = new Intent("CLDNAVI_STANDARD_BROADCAST_SEND");
		intent.putExtra("KEY_TYPE", 10016);
		sendOutBoradcastMsg(intent);
	}

	public static boolean isNaviStart() {
		return CldLogoActivity.getNaviStatus();
	}

	/**
	 * Maps an outside route number (1 to 3) to the internal multi-route index, then commits the
	 * chosen route and returns to the map scene.
	 */
	public void selectRoute(int iIndex) {
		// Always at least 1, so the plan-mode array below has at least one slot.
		int routeSelectNum = 1;
		if (CldRoute.getNumOfMulRoute() > 1) {
			routeSelectNum = CldRoute.getNumOfMulRoute();
		}
		int[] triMode = null;
		if (CldRoute.isOfflineMulRoute()) {
			triMode = new int[routeSelectNum];
			for (int i = 0; i < routeSelectNum; i++) {
				triMode[i] = CldRoute
						.getPlanModeOfMulRouteByIndex(i + 1, false);
			}
		}
		// The index is remapped only for offline multi-route results; online results use iIndex as
		// given.
		if (CldRoute.isOfflineMulRoute()) {
			// 三条路线时直接按序号选择
			if (routeSelectNum == 2) {
				if (triMode[1] == 16) {
					if (iIndex == 2)
						iIndex = 1;
					else if (iIndex == 3)
						iIndex = 2;
				} else if (triMode[1] == 2) {
					if (iIndex == 2)
						iIndex = 2;
					else if (iIndex == 3)
						iIndex = 1;
				}
			} else if (routeSelectNum != 3) {
				iIndex = 1;
			}
		}
		// An optional callback parked in DataTransHelper under this instance is run before the
		// route is committed.
		Runnable resLisener = (Runnable) DataTransHelper.getInstance().get(this);
		if (resLisener != null) {
			resLisener.run();
		}
		// The last plan parameters are written to destination history, route-point history and the
		// file cache before the route switch.
		CldRoute.RoutePlanParam lastParam = CldRoute.getLastRoutePlanParam();

		DestinationHistory.add(lastParam);
		RoutePointHistory.add(lastParam);

		CldAddrCacheInFile.getInstance().add(lastParam);

		// The cloud update is requested only when automatic sync is enabled and the address sync
		// has already finished.
		if (CldFavorSetting.isAutoSyncAddrAndRoute()
				&& CldFavoritesSync.getInstance().isFinishSynchAddress()) {
			CldNvBaseEnv.getHpSysEnv().getCommonAPI()
					.updateKCloud(4);
		}

		// Itinerary recording starts before selectMulRoute, so the chosen route is recorded from
		// the start.
		CldItineraryRecordUtil.getInstance().startItineraryRecord();
		CldRoute.selectMulRoute(iIndex);
		new HMISceneManager.Builder().prepare("A").go();
		HFModesManager.sendMessage(null,
				CldModeHome.MSG_ID_CHECK_MODE_REQ, null,
				null);		
		// Clears the flags that chooseRouteScheme set, which ends the protocol-driven replan.
		isProtocolRoutePlan = false;
		routeSelectId = 0;
	}
	
	/**
	 * Set by chooseRouteScheme before it replans and reset by selectRoute; routeSelectId holds the
	 * requested route number (1 to 3) while the flag is true.
	 */
	public static boolean isProtocolRoutePlan = false;
	public static int routeSelectId = 0;
	
	/**
	 * Replans the current route so that route number EXTRA_CHANGE_ROAD can be picked once planning
	 * finishes. It does nothing without a planned route or with a number outside 1 to 3.
	 */
	public void chooseRouteScheme(Intent intent){
		if(intent == null || !CldRoute.isPlannedRoute()){
			return;
		}
		
		int extra_type = intent.getIntExtra("EXTRA_CHANGE_ROAD",1);//不选择也是走第一条路
		if(extra_type < 1 || extra_type > 3){
			return;
		}
		int numRouteTmp = CldRoute.getNumOfMulRoute();			
		// A request for more routes than exist falls back to route 1; for example, asking for 3
		// when 2 routes exist selects 1.
		if (numRouteTmp < extra_type) {
			extra_type = 1;
		}
		// 多路径重新规划的时候返回到车
		HFModesManager.returnToMode("A");
		// The two flags are set before calRoute starts, so they are already in place when the
		// replan reports back.
		routeSelectId = extra_type;
		// 当前为多路径情况, 重新计算
		isProtocolRoutePlan = true;
		CldDriveRouteUtil.calRoute(CldRoute.getStart(),
				CldRoute.getDestination(),
				(CldDriveRouteUtil.getPassedList()),
				null,
				CldRoutePreUtil.getPreference(),
				3,
				true, false);
	}

	/**
	 * The headlight state maps inversely to the day/night mode: state 0 applies mode 1 and state 1
	 * applies mode 0. Other values change nothing, and the mode is stored only when one was
	 * applied.
	 */
	public void switchLight(Intent intent) {
		int nDayNightMode = intent.getIntExtra(
				"EXTRA_HEADLIGHT_STATE", -1);
		int switchMode = -1;
		switch (nDayNightMode) {
		case 0:
			switchMode = 1;
			CommonActionExecutor.switchDayNightMode(1);
			break;
		case 1:
			switchMode = 0;
			CommonActionExecutor.switchDayNightMode(0);
			break;
		default:
			break;
		}
		if (switchMode != -1) {
			CldNvSetting.SwitchDayNightMode.setNaviDayNightMode(switchMode);
		}
	}

	public void saveParams() {
		CldMapSetting.saveParams();
	}

	public void displayPoi(Intent intent) {

		String poiName = intent.getStringExtra("EXTRA_NAME");
		double poiLon = intent.getDoubleExtra("EXTRA_LON", 0);
		double poiLat = intent.getDoubleExtra("EXTRA_LAT", 0);
		
		int dev = intent.getIntExtra("EXTRA_DEV", -1);
		
		// A latitude or longitude of exactly 0.0 counts as missing. An unknown or absent EXTRA_DEV
		// also gives null, and then no mode is exited and nothing is shown.
		HPDefine.HPWPoint pPoint = 0.0 != poiLon && 0.0 != poiLat ? getHPWPoint(poiLat,
				poiLon, dev) : null;
		if (pPoint != null) {
			// 退出当前模式
			HFModesManager.exitMode();

			HPRoutePlanAPI.HPRPPosition pos = new HPRoutePlanAPI.HPRPPosition();
			pos.setName(poiName);
			pos.setPoint(pPoint);
			HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_DISPLAY_POIINFO, pos, null);
		}
	}

	/**
	 * Looks up the province and city at the current map centre, not at a point from the intent,
	 * and replies asynchronously through sendDistrictInfo.
	 */
	public void getLocation(Context context, Intent intent) {
		long sessionId = intent.getLongExtra("SESSION_ID", 0);
		HPDefine.HPWPoint strCent = CldMapApi.getNMapCenter();
		
		CldDistrict.getDistricIdByCoordAsync(strCent, new CldPositonInfos.PositionListener() {
			
			@Override
			public void onPositionCallBack(CldPositonInfos.PositionInfor infor, boolean bResult, Object object){
				// The district's parent ID is used as the city id; a parent ID of 0 means nothing
				// is sent.
				if(bResult && infor.getDistrictId()>0){
					HPPOISearchAPI.HPPSDistrictInfo ppDistrixtInfo = CldDistrict.getDistrictInfo(infor.getDistrictId());
					int cityId=(int) ppDistrixtInfo.getParentID();
					if(cityId!=0){
						CldDistrict.CldPcd cld = CldDistrict
								.getPcd(cityId);
						String strProvince =cld.getProvinceName();
						String strCity=cld.getCityName();
						long sessionId = 0L;
						// The session id comes back only when the callback object is an Integer;
						// any other object gives 0, and the reply then carries no SESSION_ID.
						if (object != null && object instanceof Integer) {
							sessionId = (Integer) object;
						}
						ProtocolUtils.sendDistrictInfo(CldNaviCtx.getAppContext().getApplicationContext(), strProvince,
								strCity, sessionId);
					}
				}
			}
			
			@Override
			public void onPositionCallBack(CldPositonInfos.PositionInfor infor, boolean bResult){
				if(bResult && infor.getDistrictId()>0){
					HPPOISearchAPI.HPPSDistrictInfo ppDistrixtInfo = CldDistrict.getDistrictInfo(infor.getDistrictId());
					int cityId=(int) ppDistrixtInfo.getParentID();
					if(cityId!=0){
						CldDistrict.CldPcd cld = CldDistrict
								.getPcd(cityId);
						String strProvince =cld.getProvinceName();
						String strCity=cld.getCityName();
						
						ProtocolUtils.sendDistrictInfo(CldNaviCtx.getAppContext().getApplicationContext(), strProvince,
								strCity, 0L);
					}
				}
			}
		},sessionId);
		
	}

	public void startNavi(Context context) {

		if (context != null) {
			Intent i = CldNaviCtx.getLaunchIntent(context);
			// Needed because the given context may not be an Activity, and Android requires a new
			// task to start an activity from such a context.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}

	}

	/**
	 * 打开myFavourite界面
	 */
	public void openFavorite() {
		// Opens the mine mode at dest_module 2; openSetFavoriteAddrPage below builds exactly the
		// same intent.
		Intent intent = new Intent();
		intent.setClass(HFModesManager.getContext(), CldModeMine.class);
		intent.putExtra("dest_module", 2);
		HFModesManager.createMode(intent);		
	}
	
	public void openSetFavoriteAddrPage() {
		Intent intent = new Intent();
		intent.setClass(HFModesManager.getContext(), CldModeMine.class);
		intent.putExtra("dest_module", 2);
		HFModesManager.createMode(intent);		
	}

	/**
	 * The flag is raised before the message is sent, so it is already set when the minimise
	 * request is handled.
	 */
	public void setNaviMin() {
		isProExecute = true;
		HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_NAVI_MIN, null, null);

	}

	/**
	 * 设置导航日夜模式
	 * 
	 * @param type
	 */
	private void switchDayNightMode(int type) {
		// The setting is persisted before the display is switched.
		CldNvSetting.SwitchDayNightMode.setNaviDayNightMode(type);
		CommonActionExecutor.switchDayNightMode(type);
	}

	/**
	 * Only modes 0, 1 and 2 are accepted and passed through unchanged; an absent extra (-1) or any
	 * other value is ignored.
	 */
	public void setNaviDisplayMode(Intent intent) {
		int nDayNightMode = intent.getIntExtra(
				"EXTRA_DAY_NIGHT_MODE", -1);
		int nDayNightSetting = -1;
		switch (nDayNightMode) {
		case 0:
			nDayNightSetting = 0;
			break;
		case 1:
			nDayNightSetting = 1;
			break;
		case 2:
			nDayNightSetting = 2;
			break;
		default:
			break;
		}
		if (-1 != nDayNightSetting) {
			// 设置日夜模式
			switchDayNightMode(nDayNightSetting);
		}
	}

	public void setNaviVoiceRole(Intent intent) {
		int nVoiceRole = intent.getIntExtra(
				"VOICE_ROLE", -1);
		switch (nVoiceRole) {
		default:
			break;
		}
	}

	/**
	 * Exit is requested by broadcasting an action rather than by finishing any component here; the
	 * context must not be null.
	 */
	public void exitNavi(Context context) {

		Intent intent = new Intent("android.NaviOne.AutoExitReceiver");
		context.sendBroadcast(intent);
	}

	/**
	 * Saves slot 0 or 1 of the often-used places from LAT, LON, DEV, POINAME and EXTRA_TYPE, then
	 * reports the outcome.
	 */
	public void setFavoriteAddr(Intent intent) {
		double poiLat = intent.getDoubleExtra("LAT", 0);
		double poiLon = intent.getDoubleExtra("LON", 0);
		intent.getStringExtra("ADDRESS");
		String poiname = intent.getStringExtra("POINAME");
		int nType = intent.getIntExtra("EXTRA_TYPE", 0);
		
		int dev = intent.getIntExtra("DEV", -1);
		long sessionId = intent.getLongExtra("SESSION_ID", 0);
		HPDefine.HPWPoint pPoint = getHPWPoint(poiLat, poiLon, dev);
		// An unconvertible point or an empty name returns without any reply; only a bad EXTRA_TYPE
		// produces a PARAM_ERROR reply.
		if (null == pPoint || TextUtils.isEmpty(poiname)) {
			return;
		}

		// EXTRA_TYPE is used directly as the slot index; for example, type 1 writes slot 1 and
		// answers with RESPONSE_CODE_OK.
		switch (nType) {
		case 0:
			OftenUsedPlace.getInstance().setItem(
					0, poiname, pPoint);
			setFavoriteAddrResult(nType, RESPONSE_CODE_OK, sessionId);
			break;
		case 1:
			OftenUsedPlace.getInstance().setItem(
					1, poiname,
					pPoint);
			setFavoriteAddrResult(nType, RESPONSE_CODE_OK, sessionId);
			break;
		default:
			setFavoriteAddrResult(nType, RESPONSE_CODE_PARAM_ERROR, sessionId);
			break;
		}

	}

	/**
	 * The reply carries KEY_TYPE 10059, the requested category and the response code; a sessionId
	 * of 0 is left out.
	 */
	public void setFavoriteAddrResult(int nType, int responseCode, long sessionId) {
		Intent intent = new Intent();
		intent.setAction("CLDNAVI_STANDARD_BROADCAST_SEND");
		intent.putExtra("KEY_TYPE",
				10059);
		intent.putExtra("CATEGORY", nType);
		intent.putExtra("EXTRA_RESPONSE_CODE", responseCode);
		if (0 != sessionId) {
			intent.putExtra("SESSION_ID", sessionId);
		}
		sendOutBoradcastMsg(intent);
	}
	
	/**
	 * 导航中关键字搜索的入口
	 */
	public void searchKeyWord(Intent intent) {

		// The search mode is created before the keyword message is sent, so the search screen
		// exists when the keyword arrives. An empty keyword does nothing.
		String keyword = intent.getStringExtra("KEYWORDS");
		intent.getStringExtra("SOURCE_APP");

		if (!TextUtils.isEmpty(keyword)) {
			HFModesManager.exitMode();

			Intent search_intent = new Intent();
			search_intent.setClass(HFModesManager.getContext(), CldModeSearch.class);
			HFModesManager.createMode(search_intent);
			HFModesManager.sendMessage(null,
					BaseMDSearch.MSG_ID_INTENTCALL_POI_SEARCH, keyword, null);
		}

	}

	/**
	 * 导航中某点的周边搜索
	 */
	public void searchAround(Intent intent) {
		// Both LAT and LON are needed for a valid point; with no DEV extra the conversion yields
		// null and the order is dropped.
		double poiLat = intent.getDoubleExtra("LAT", 0);
		double poiLon = intent.getDoubleExtra("LON", 0);
		String keyword = intent.getStringExtra("KEYWORDS");
		intent.getStringExtra("SOURCE_APP");
		int dev = intent.getIntExtra("DEV", -1);
		if (!TextUtils.isEmpty(keyword)) // 搜索关键字对应的结果存在
		{
			HPDefine.HPWPoint pPoint = getHPWPoint(poiLat, poiLon, dev);
			if (pPoint != null) {
				// The label "地图上的点" is the display name given to the searched-around position.
				HMIRPPosition pos = new HMIRPPosition("地图上的点", pPoint);
			
				// 退出当前模式
				HFModesManager.exitMode();
				
				Intent searchIntent = new Intent();				
				searchIntent.setClass(HFModesManager.getContext(), CldModeNearby.class);
				// The city id comes from the current located district, not from the searched
				// point.
				CldDistrict.CldPcd cld = CldDistrict.getPcd(CldLocator.getLocationDistrictID());
				SomeArgs param = new SomeArgs();
				if(pos!=null){
					param.arg1 = pos;
					param.arg2 = cld.getCityId();
				}else{
					param.arg1 = CldModeUtils.getLocPosition();
					param.arg2 = cld.getCityId();							
				}
				
				// The search arguments are stored in DataTransHelper under CldModeNearby.class
				// before that mode is created.
				DataTransHelper.getInstance().put(CldModeNearby.class, param);
				HFModesManager.createMode(searchIntent);				
				HFModesManager.sendMessage(null,
						BaseMDSearch.MSG_ID_INTENTCALL_POI_SEARCH, keyword, null);
			}
		} 
	}

	/**
	 * Sets the route preference from NAVI_ROUTE_PREFER and replans at once; without a planned
	 * route it does nothing.
	 */
	public void setRoutePreference(Intent intent) {
		if (!CldRoute.isPlannedRoute()) {
			return;
		}

		int nTmcPrefer = intent.getIntExtra(
				"NAVI_ROUTE_PREFER", 0);
		int planMode = -1;
		// The tens digit turns congestion avoidance on, and the units digit picks plan mode 16 (0)
		// or 2 (1). For example, 11 means avoid congestion with mode 2. Any other value leaves
		// planMode at -1, and nothing is changed.
		switch (nTmcPrefer) {
		case 0:
			CldRoutePreUtil
					.isAvoidBusy(false);
			planMode = 16;
			break;
		case 1:
			CldRoutePreUtil
					.isAvoidBusy(false);
			planMode = 2;
			break;
		case 10:
			CldRoutePreUtil
					.isAvoidBusy(true);
			planMode = 16;
			break;
		case 11:
			CldRoutePreUtil
					.isAvoidBusy(true);
			planMode = 2;
			break;
		default:
			break;
		}

		if (-1 != planMode) {

			CldRoutePreUtil
					.setPreference(planMode);

			// The replan keeps every current pass point and avoid point and uses the new mode.
			CldDriveRouteUtil.calRoute(
					CldRoute.getStart(),
					CldRoute.getDestination(),
					(CldRoute.getAllPass()),
					(CldRoute
							.getAllAvoid()),
					planMode,
					3, false, true);
		}
	}

	/**
	 * 字义或路径偏好值转换为导航支持的模式
	 * 
	 * @param extra_m
	 * @return
	 */
	static int getPreferenceToNavi(int extra_m) {
		// Outside values 0-2 and 3-5 map to the same three modes: 0 or 3 give 1, 1 or 4 give 2,
		// and 2 or 5 give 16. Anything else, including the -1 used for an absent EXTRA_M, keeps
		// the stored preference.
		int nStyle;
		switch (extra_m) {
		case 0:
		case 3:
			nStyle = 1;
			break;
		case 1:
		case 4:
			nStyle = 2;
			break;
		case 2:
		case 5:
			nStyle = 16;
			break;
		default:
			nStyle = CldRoutePreUtil.getPreference();
			break;
		}
		return nStyle;
	}

	/**
	 * 导航中发起对某一地点的导航
	 */
	public void naviToPosition(Intent intent) {
		// Starts navigation to one point given by POINAME, LAT, LON and DEV, with the preference
		// from EXTRA_M.
		intent.getStringExtra("SOURCE_APP");
		String poiname = intent.getStringExtra("POINAME");
		double poiLat = intent.getDoubleExtra("LAT", 0);
		double poiLon = intent.getDoubleExtra("LON", 0);
		int dev = intent.getIntExtra("DEV", -1);
		int extra_m = intent.getIntExtra("EXTRA_M", -1);
		HPDefine.HPWPoint pPoint = getHPWPoint(poiLat, poiLon, dev);
		
		if (pPoint != null) {
			HMIRPPosition pos = new HMIRPPosition(poiname, pPoint);

			// Without a current mode context, the order is dropped after the point has been
			// converted.
			Context tmpContext = HFModesManager.getCurrentContext();
			if (tmpContext != null) {
				// 退出当前模式
				HFModesManager.exitMode();
				
				SomeArgs someArgs = new SomeArgs();
				someArgs.arg1 = pos;
				someArgs.arg2 = getPreferenceToNavi(extra_m);
				// When the map cursor mode is 1, the map is first sent back to the car position,
				// and the navigation message follows 1000 ms later so the two do not run at the
				// same time.
				if(CldMapApi.getMapCursorMode()==1){
					HFModesManager.sendMessage(null, 
							MDReturnCar.MSG_ID_GOBACK_TO_CAR_POSITION, true, null);
					HFModesManager.sendMessageDelayed(null, 
							CldModeUtils.CLDMessageId.MSG_ID_NAVI_TO_POSITION, someArgs, null,1000);
				}else{
					HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_NAVI_TO_POSITION, someArgs, null);
				}
			}
		}
	}

	
	/**
	 * 导航中含有途经点的导航
	 * 
	 * @param intent
	 *            poiType==1:终点
	 *            poiType==2:途经点, subIndex为0或1分别表示第一、第二个途经点
	 */
	public void naviWithPass(Intent intent) {
		// poiType 1 marks the destination and 2 a pass point; for a pass point, subIndex 0 or 1
		// selects the first or second slot.
		final int POI_TYPE_TNC = 1;//目的地
		final int POI_TYPE_PASS = 2;//途径点
		final int POI_TYPE_MAINPASS = 0;//第一个途径
		final int POI_TYPE_VICEPASS = 1;//第二个途径
		
		intent.getStringExtra("SOURCE_APP");
		String poi_data = intent.getStringExtra("EXTRA_POI_DATA");
		int extra_m = intent.getIntExtra("EXTRA_M", -1);
		if (!TextUtils.isEmpty(poi_data)) // 关键字-->终点&&途经点
		{
			HMIRPPosition endPos = null;
			HMIRPPosition midPos = null;
			HMIRPPosition midPos1 = null;
			ArrayList<HMIRPPosition> passList = new ArrayList<HMIRPPosition>();

			String poiname = "";
			double lat = 0;
			double lon = 0;
			int dev = -1;
			int currentp = -1;
			int subIndex = -1;
			JSONArray jsonListPOI = null;
			try {
				// Each array entry needs poiName, latitude, longitude, poiType and dev, and a
				// missing key throws JSONException, which drops the whole order. Only subIndex is
				// optional.
				jsonListPOI = new JSONArray(poi_data);
			
			if (jsonListPOI != null) {
				for (int i = 0; i < jsonListPOI.length(); i++) {
					JSONObject mJSONObjPoi = jsonListPOI.getJSONObject(i);
					if (mJSONObjPoi != null) {
						poiname = mJSONObjPoi
								.getString("poiName");
						lat = mJSONObjPoi.getDouble("latitude");
						lon = mJSONObjPoi.getDouble("longitude");
						currentp = mJSONObjPoi
								.getInt("poiType");
						dev = mJSONObjPoi.getInt("dev");
						subIndex = mJSONObjPoi.optInt("subIndex", -1);
					} else {
						continue;
					}

					// A single unconvertible entry ends the whole order without sending anything.
					HPDefine.HPWPoint pPoint = getHPWPoint(lat, lon, dev);
					if (pPoint == null) {
						return;
					} else {
						HMIRPPosition tmpPos = new HMIRPPosition(poiname, pPoint);
						// A later entry with the same role overwrites an earlier one. Entries with
						// another poiType, or pass points with another subIndex, are ignored.
						if (POI_TYPE_TNC==currentp) {
							// 终点
							endPos = tmpPos;
						} else if (POI_TYPE_PASS==currentp) {
							if (subIndex == POI_TYPE_MAINPASS) {
								// 第一个途经点
								midPos = tmpPos;
							} else if (subIndex == POI_TYPE_VICEPASS) {
								// 第二途经点
								midPos1 = tmpPos;
							}
						} 
					}
				}
			}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			// The first pass point is always listed before the second, whatever their order in the
			// JSON.
			if (midPos != null) {
				passList.add(midPos);
			}
			if (midPos1 != null) {
				passList.add(midPos1);
			}

			// endPos stays null when no entry had poiType 1, and the message is still sent.
			SomeArgs someArgs = new SomeArgs();
			someArgs.arg1 = endPos;
			someArgs.arg2 = passList;
			someArgs.arg3 = getPreferenceToNavi(extra_m);

			HFModesManager.sendMessage(null,
					CldModeUtils.CLDMessageId.MSG_ID_NAVI_WITH_PASS, someArgs,
					null);
		}
	
	}


	/**
	 * Replies with up to 20 address-book entries as a JSON array through sendFavoriteData
	 * (KEY_TYPE 11002).
	 */
	public void queryFavoriteInfo(Intent intent) {
		JSONArray jsonArr = new JSONArray();
		long sessionId = intent.getLongExtra("SESSION_ID", 0);
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		// getResultNum and getItem below read the result of this search call, so it must run
		// first.
		addressBookApi.search(-3, null, 0, null);
		int ntotal = addressBookApi.getResultNum(true);
		
		if(ntotal > 20){
			ntotal = 20;
		}
		
		for (int i = 0; i < ntotal; i++) {
			try {
				JSONObject jsonObj = new JSONObject();
				HPAddressBookAPI.HPAddressBookItem outPAddressbookItem = new HPAddressBookAPI.HPAddressBookItem();
				addressBookApi.getItem(i, outPAddressbookItem);
				jsonObj.put("poiId", "");
				if (outPAddressbookItem.getName() == null) {
					jsonObj.put("name", "");
				} else {
					jsonObj.put("name", outPAddressbookItem.getName());
				}
				
				if (outPAddressbookItem.getAddress() == null) {
					jsonObj.put("addr", "");
				} else {
					jsonObj.put("addr", outPAddressbookItem.getAddress());
				}
				
				// An entry without a point is reported at latitude 0 and longitude 0.
				if (outPAddressbookItem.getPoint() == null) {
					jsonObj.put("latitude", 0);
					jsonObj.put("longitude", 0);
				} else {
					HPDefine.HPWPoint pointEx = outPAddressbookItem
							.getPoint();
					HPDefine.HPDPoint dpoint = getHPDPoint(pointEx);
					jsonObj.put("latitude", dpoint.getY());
					jsonObj.put("longitude", dpoint.getX());
				}
				jsonObj.put("phone", "");
				jsonObj.put("distance",
						CldSearchUtils.distanceToMapCenter(outPAddressbookItem.getPoint()));
				// An entry whose JSON building throws is skipped; putting later ones by index
				// leaves a null in its slot.
				jsonArr.put(i, jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sendFavoriteData(jsonArr, sessionId);
	}
	
	
	/**
	 * Builds a city POI search for one keyword, ten results per page, with the source marked as
	 * voice.
	 */
	private static CldPoiCitySearchOption createOption(Context context,
			String city, String keyword) {
		CldPoiCitySearchOption option = new CldPoiCitySearchOption();
		option.searchKeyword = new SearchDef.SearchKeyWord(keyword);
		// An empty city or "CURRENT_CITY" uses the located district. If no district is located,
		// cityId keeps the option's default.
		if (TextUtils.isEmpty(city) || city.equalsIgnoreCase("CURRENT_CITY")) {
			int nDistrictId = CldLocator.getLocationDistrictID();
			if (nDistrictId != 0) {
				final CldDistrict.CldPcd prdInfo = CldDistrict.getPcd(nDistrictId);
				city = prdInfo.getCityName();
				option.cityId = prdInfo.getCityId();
			}
		} else {
			// A named city is looked up by name, and its district id is used as the cityId.
			final CldDistrict.CldPcd prdInfo = CldDistrict.getPcd(city);
			option.cityId = prdInfo.getDistrictId();
		}
		if (option.cityId <= 0) {
			String errorMsg = "searchPoi, invaild city: ";
			if (!TextUtils.isEmpty(city)) {
				errorMsg += city;
			}
		}
		option.cityName = city;
		option.pageNum = 0;
		option.pageCapacity = 10;
		option.poiSearchType = CldPoiSearch.PoiSearchType.POI;
		option.searchFrom = Search.SearchFrom.FROM_VOICE;
		return option;
	}

	/**
	 * Turns at most requestCnt POIs into a JSON string; requestCnt 0 means all of them. For
	 * example, with 25 results, a request of 5 gives 5 entries and a request of 30 gives 25.
	 */
	private static String resultToJson(CldPoiResult result, int queryType, int requestCnt) {
		List<Spec.PoiSpec> data = result.getPoiList();

		JSONArray jsonArr = new JSONArray();
		// A null POI list yields the text of an empty array, so the reply is still sent.
		if (data == null) {
			return jsonArr.toString();
		}

		try {
			int resultCnt = 0;					
			if(requestCnt == 0){
				resultCnt = data.size();
			}else{
				if(requestCnt > data.size()){
					resultCnt = data.size();
				}else{
					resultCnt = requestCnt;
				}
			}
			
			for (int i = 0; i < resultCnt; i++) {				
				Spec.PoiSpec datatemp = data.get(i);
				JSONObject jsonObj = new JSONObject();
				
				// Each POI's coordinates are copied into a navigation point so they can be
				// converted back with getHPDPoint and measured against the map centre.
				HPDefine.HPWPoint pointlocal = new HPDefine.HPWPoint();
				pointlocal.setX(datatemp.getXy().getX());
				pointlocal.setY(datatemp.getXy().getY());
				
				jsonObj.put("poiid", "");
				jsonObj.put("name", datatemp.getName());
				jsonObj.put("address", datatemp.getAddress());
				HPDefine.HPDPoint dPoint = getHPDPoint(pointlocal);
				jsonObj.put("latitude", dPoint.getY());
				jsonObj.put("longitude", dPoint.getX());
				jsonObj.put("distance",
						CldSearchUtils.distanceToMapCenter(pointlocal));
				jsonObj.put("tel", "");
				jsonObj.put("poitype", 0);
				jsonArr.put(i, jsonObj);								
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return jsonArr.toString();
	}


	/**
	 * Runs a city keyword search for an outside app; the reply comes from sPoiSearchLister, not
	 * from this method.
	 */
	public void searchKeywordEx(Intent intent) {
		if (intent == null) {
			return;
		}
		long sessionId = intent.getLongExtra("SESSION_ID", 0);
		// 从搜索请求Intent中获取城市、关键词
		String keyword = intent.getStringExtra("EXTRA_KEYWORD");
		intent.getStringExtra("SOURCE_APP");
		// 当前坐标点
		double myLocLat = intent.getDoubleExtra("EXTRA_MYLOCLAT", 0); 
		double myLocLon = intent.getDoubleExtra("EXTRA_MYLOCLON", 0);

		// Here an absent EXTRA_DEV defaults to 0, so a missing dev still converts the position,
		// unlike the handlers that default to -1.
		int devType = intent.getIntExtra("EXTRA_DEV", 0);
		intent.getIntExtra("EXTRA_SEARCHTYPE", 0);
		int resultCnt = intent.getIntExtra("EXTRA_MAXCOUNT", 0);
		String city = intent.getStringExtra("EXTRA_CITY");
		int sortOrder = intent.getIntExtra("EXTRA_SORTORDER", 0);
		intent.getIntExtra("EXTRA_RANGE", 10000);

		if (!TextUtils.isEmpty(keyword)) {
			final HPDefine.HPWPoint pPoint = getHPWPoint(myLocLat, myLocLon, devType);
			if (pPoint != null) {
				CldPoiCitySearchOption option;
				// Without EXTRA_CITY, the city is the name of the district that contains the given
				// position.
				if (TextUtils.isEmpty(city)) {
					int searchId = CldDistrict.getDistrictIDByCoord(pPoint);
					HPPOISearchAPI.HPPSDistrictInfo pHpposDistrictInfo = CldDistrict.getDistrictInfo(searchId);
					String searchCity = pHpposDistrictInfo.getName();
					option = createOption(CldNaviCtx.getAppContext(), searchCity,
							keyword);
				} else {
					option = createOption(CldNaviCtx.getAppContext(), city, keyword);
				}
				option.maxResultCnt = resultCnt;
				option.mSessionId = sessionId;
				// This tag tells the shared listener to answer with KEY_TYPE 10042.
				option.searchId = MSG_ID_QUERYTYPE_SEARCH;
				// 城市内排序类型 0为相关度排序，1为距离排
				if (sortOrder == 0) {
					option.sortType = Common.SortType.SORT_BY_DEFAULT;
				} else if(1 == sortOrder){
					option.sortType = Common.SortType.SORT_BY_DISTANCE;
				}
				// 检索poi
				CldPoiSearch.getInstance().searchInCity(option, sPoiSearchLister);
			}
		}

	}

	/**
	 * Runs a nearby keyword search for an outside app; the reply is sent by sPoiSearchLister with
	 * KEY_TYPE 10043.
	 */
	public void searchAroundEx(Intent intent) {
		if (intent == null) {
			return;
		}
		long sessionId = intent.getLongExtra("SESSION_ID", 0);
		String keyword = intent.getStringExtra("EXTRA_KEYWORD");
		intent.getStringExtra("SOURCE_APP");
		double myLocLat = intent.getDoubleExtra("EXTRA_MYLOCLAT", 0);
		double myLocLon = intent.getDoubleExtra("EXTRA_MYLOCLON", 0);
		double centerLat = intent.getDoubleExtra("EXTRA_CENTERLAT", 0);
		double centerLon = intent.getDoubleExtra("EXTRA_CENTERLON", 0);
		int dev = intent.getIntExtra("EXTRA_DEV", 0);
		intent.getIntExtra("EXTRA_SEARCHTYPE", 0);
		int resultCnt = intent.getIntExtra("EXTRA_MAXCOUNT", 0);
		int sortType = intent.getIntExtra("EXTRA_SORTORDER", 0);
		int searchRange = intent.getIntExtra("EXTRA_RANGE", 10000);

		if (!TextUtils.isEmpty(keyword)) {
			HPDefine.HPWPoint pMyLocPoint = getHPWPoint(myLocLat, myLocLon, dev);
			// An explicit centre counts only when both its coordinates are non-zero.
			HPDefine.HPWPoint pCenter = 0.0 != centerLat && 0.0 != centerLon ? getHPWPoint(
					centerLat, centerLon, dev) : null;

			CldPoiNearSearch searchManager = CldPoiNearSearch.getInstance();
			CldPoiNearSearchOption poisearchoption = new CldPoiNearSearchOption();
			// The centre is chosen in this order: the explicit centre, then the caller's own
			// position, then the current map centre.
			if(pCenter != null){
				poisearchoption.centerPoint = pCenter;
			}else if(pMyLocPoint != null){
				poisearchoption.centerPoint = pMyLocPoint;
			}else{
				poisearchoption.centerPoint = CldMapApi.getNMapCenter();
			}


			poisearchoption.maxResultCnt = resultCnt;
			poisearchoption.mSessionId = sessionId;
			poisearchoption.searchId = MSG_ID_QUERYTYPE_NEARBY;
			if (sortType == 0) {
				poisearchoption.sortType = Common.SortType.SORT_BY_DEFAULT;
			} else if(1 == sortType){
				poisearchoption.sortType = Common.SortType.SORT_BY_DISTANCE;
			}
			poisearchoption.searchKeyword = new SearchDef.SearchKeyWord(keyword,
					false);
			// The radius comes from EXTRA_RANGE and defaults to 10000 when absent.
			poisearchoption.radius = searchRange;
			poisearchoption.pageNum = 0;
			poisearchoption.pageCapacity = 10;
			poisearchoption.searchFrom = Search.SearchFrom.FROM_VOICE;

			searchManager.searchNearby(poisearchoption, sPoiSearchLister);

		}

	}

	/**
	 * One listener serves both search kinds. It answers with 10042 for city searches, 10043 for
	 * nearby searches and 0 for any other searchId, and echoes the session id stored in the
	 * option.
	 */
	private static OnPoiSearchListener sPoiSearchLister = new OnPoiSearchListener() {

		@Override
		public void onSearchSucess(BaseCldSearchOption e, CldPoiResult result) {
			// 解析 poiResult 生成 json 结构
			String data = resultToJson(result, e.searchId, e.maxResultCnt);
			int nKeyType = 0;
			if (MSG_ID_QUERYTYPE_SEARCH == e.searchId) {
				nKeyType = 10042;
			} else if (MSG_ID_QUERYTYPE_NEARBY == e.searchId) {
				nKeyType = 10043;
			}
			Intent intent = new Intent();
			intent.setAction("CLDNAVI_STANDARD_BROADCAST_SEND");
			intent.putExtra("KEY_TYPE", nKeyType);
			intent.putExtra("EXTRA_RESULT", data);
			if (0 != e.mSessionId) {
				intent.putExtra("SESSION_ID",
						e.mSessionId);
			}
			sendOutBoradcastMsg(intent);
		}
	};
	
	
	/**
	 * Replies with KEY_TYPE 10046 for a home or company address; keyPoi must not be null because
	 * its converted point is read directly.
	 */
	void sendFavoriteAddr(String name, String address,
			HPDefine.HPWPoint keyPoi, int type, long sessionId) {
		Intent intent = new Intent();
		intent.setAction("CLDNAVI_STANDARD_BROADCAST_SEND");
		intent.putExtra("KEY_TYPE",
				10046);
		intent.putExtra("POINAME", name);
		HPDefine.HPDPoint dPoint = getHPDPoint(keyPoi);
		intent.putExtra("LAT", dPoint.getY());
		intent.putExtra("LON", dPoint.getX());

		intent.putExtra("DISTANCE",
				CldSearchUtils.distanceToMapCenter(keyPoi));
		// The category is sent under the key "CETEGORY" exactly as spelled.
		intent.putExtra("CETEGORY", type);
		intent.putExtra("ADDRESS", address);
		if (0 != sessionId) {
			intent.putExtra("SESSION_ID", sessionId);
		}
		sendOutBoradcastMsg(intent);
	}
	
	/**
	 * Only type 1 (home) or 2 (company) is accepted; the intent built here has no SESSION_ID, so
	 * the reply carries none.
	 */
	public void sendFavoriteAddr(int nType) {
		if (!(1 <= nType && nType <= 2)) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("EXTRA_TYPE", nType);

		sendFavoriteAddr(intent);
	}

	/**
	 * Looks up the home (1) or company (2) entry and, if it is set, reverse-geocodes its point
	 * before replying. An unset entry or another type sends nothing.
	 */
	public void sendFavoriteAddr(Intent intent) {
		HPOffenUsedAPI.HPOffenUsedItem item = null;
		if (intent != null) {
			long sessionId = intent.getLongExtra("SESSION_ID", 0);
			int nType = intent.getIntExtra("EXTRA_TYPE", 0);

			if (1 == nType) {
				boolean bSet = OftenUsedPlace.getInstance().isHomeSet();
				if (bSet) {
					item = OftenUsedPlace.getInstance().getHomeAddress();
				}
			} else if (2 == nType) {
				boolean bSet = OftenUsedPlace.getInstance()
						.isCompanySet();
				if (bSet) {
					item = OftenUsedPlace.getInstance().getCompanyAddress();
				}
			}

			if (item != null) {
				final HPOffenUsedAPI.HPOffenUsedItem mItem = item;
				final int mType = nType;
				// A failed lookup still replies, with an empty address. The road name is the only
				// part of the result that is used.
				CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_ALL,
						item.getPoint(), new CldPositonInfos.PositionListener() {

							@Override
							public void onPositionCallBack(
									CldPositonInfos.PositionInfor positionInfor, boolean isSuccess, Object object) {
								String addr = "";
								if (true == isSuccess) {
									addr = positionInfor.getRoadName();
								}
								// As in getLocation, the session id survives only when the
								// callback object is an Integer.
								long sessionId = 0L;
								if (object != null
										&& object instanceof Integer) {
									sessionId = (Integer) object;
								}
								sendFavoriteAddr(mItem.getName(), addr,
										mItem.getPoint(), mType, sessionId);

							}

							@Override
							public void onPositionCallBack(
									CldPositonInfos.PositionInfor positionInfor, boolean isSuccess) {
								String addr = "";
								if (true == isSuccess) {
									addr = positionInfor.getRoadName();
								}
								sendFavoriteAddr(mItem.getName(), addr,
										mItem.getPoint(), mType, 0L);

							}
						}, 7, false, sessionId);
			}

		}

	}

	/**
	 * DEST 0 or an absent extra goes home, 1 goes to the company, and other values do nothing.
	 */
	public void naviToFavoriteAddr(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		int dest = intent.getIntExtra("DEST", 0);
		intent.getIntExtra("IS_START_NAVI", 0);
		if (dest == 0) {
			VoiceorderComActionExecuter.goHome(context);
		} else if (1 == dest) {
			VoiceorderComActionExecuter.goCompany(context);
		}
	}

	/**
	 * Puts the map, voice, route, search, sync, input method and history settings back to
	 * defaults, clears route, marks and location, and then returns to the map scene.
	 */
	public void restoreFactory() {
		CldKclanSetting.setRcOpen(true);
		CldSetting.put("cld_kclan_isTmcOpen", true);
		CldSetting.put("cld_kclan_isRcEventOpen", true);
		CldKclanUtil.setRcEventVisible(true);
		CldKclanUtil.setTmcVisible(true);

		CldKclanSetting.setKFellowOpen(true);
		CldKclanUtil.setKFellowVisible(true);

		CldNvSetting.setMute(false);// 不静音
		CldNvSetting.setVolume(100);// 音量
		CldAutoTimeZone.stopAutoChangeDisplayModeTimer();

		// The display mode is switched to 2 first; then the stored map day/night setting is set to
		// 1 and applied as the render mode.
		CommonActionExecutor.switchDayNightMode(2);
		CldSetting.put("CldNvSetting_mapViewDayNightMode", 1);
		CldMapSetting.setMapRenderMode(CldSetting
				.getInt("CldNvSetting_mapViewDayNightMode"));

		CldMapSetting.setMapScal(3);// 地图缩放
		CldSetting.put("cldmapsetting_mapScal",
				CldMapSetting.getMapScal());

		// 默认语音播报的配置
		HPGuidanceAPI pGuidanceApi = CldNvBaseEnv.getHpSysEnv()
				.getGuidanceAPI();
		// Each road class gets an on/off flag and a numeric value: 120 for highway, 90 for
		// expressway and 60 for normal roads.
		HPGuidanceAPI.HPGDVoiceSettings config = new HPGuidanceAPI.HPGDVoiceSettings();
		config.setHighWay(true);
		config.setHighWay(120);
		config.setExpressWay(true);
		config.setExpressWay(90);
		config.setNormalWay(true);
		config.setNormalWay(60);

		pGuidanceApi.setVoiceSettings(config);

		// The settings are applied a second time with TMC turned on, reusing the same object.
		config.setTmc(true);
		pGuidanceApi.setVoiceSettings(config);

		CldVoiceApi.setSceneMode(1);

		CldNvSetting.InitAllLimitSpeed();// 车辆限速的配置
		// 路径设置恢复默认配置
		CldRoute.setPlanNetModeSetting(3);
		// 搜索默认选项
		CldRoute.setSearchNetModeSetting(0);

		CldFavorSetting.setAutoSyncAddrAndRoute(true);
		CldFavorSetting
				.setAutoSyncKCloud(true);
		CldFavorSetting
				.setCloudDestDuration(TOPRIGHT_EXITVIEW_DAY_IN_SECOND);

		// 恢复出厂设置时重设输入法配置
		InputMethodManager.getInstance(
				CldNaviCtx.getAppContext()).notifyIMEOutOpt(NaviKeyboard.ImeOutSideOpt.eAppReInit);

		CldSetting.put("w_is_checked", false);		
		CldSetting.put("animmenu_effect", true);
		CldSetting.put("nearby_routing_show_tip", false);
		CldSetting.remove("nearby_routing_choosen");
		CldSetting.put("is_show_collection_poi", false);
		CldPoiMarkOnMap.getInstance().clearPoiMark();

		// The route is cleared before the map parameters are reset and before the current mode's
		// final scale and view are restored.
		CldRoute.clearRoute();
		CldMapSetting.resetParams();
		
		// CldModeHome.bakMapScale is set to -1 whatever kind of mode is current; the map
		// parameters are updated only when that mode is an HMIModuleFragment.
		HFModeWidget curMode = HFModesManager.getCurrentMode();
		CldModeHome.bakMapScale = -1;
		if (curMode instanceof HMIModuleFragment) {
			((HMIModuleFragment) curMode).getMapParams()
					.setFinalMapProperty(HMIMapSceneParams.MapProperty.eMapScaleIndex,
							HMIMapSceneParams.MapProperty.eMapViewMode);
		}
		CldItineraryRecordUtil.getInstance().setIsItineraryRecordOpen(false);
		CldItineraryRecordUtil.getInstance().setIsItineraryRecordSync(false);
		CldSetting.put("cld_time_start",
				"06:30");
		CldSetting.put("cld_time_END",
				"18:30");
		//恢复时速设置
		CldNvSetting.setHighWayLimitSpeed(120);
		CldNvSetting.setFastLimitSpeed(90);
		CldNvSetting
				.setNormalLimitSpeed(60);
		
		CldSetting.put("CldNvSetting_highWayLimitSpeed",
				120);
		CldSetting.put("CldNvSetting_fastLimitSpeed",
				90);
		CldSetting.put("CldNvSetting_normalLimitSpeed",
				60);
		CldSetting.put("is_already_check_map_file", false); //检查地图版本
		
		//恢复系统默认城市
		CldSearchSetting.setCurrentCityUseDefault();
		//恢复系统默认路线规划偏好
		CldRoutePreUtil.resetPreference();
		CitySettingHitory.clean();
		//恢复出厂设置时还原初始化地图提示
		CldSetting.put("map_downloadtip",
				false);

		CldLocator.clearLocationPosition();

		
		// The route-end message is sent 200 ms after returning to "A", after the mode switch has
		// been requested.
		HFModesManager.returnToMode("A");
		HFModesManager.sendMessageDelayed(null,
				CldModeHome.MSG_ID_ROUTE_END, null, null, 200);
	}
	
	/**
	 * Cancels only when a route is planned: it returns to mode "A" and then sends the cancel
	 * message 500 ms later.
	 */
	public void cancelNavi() {

		if (CldRoute.isPlannedRoute()) {
			HFModesManager.returnToMode("A");
			HFModesManager.sendMessageDelayed(null,
					CldModeHome.MSG_ID_NAVI_CANCEL, true, null, 500);
		}

	}

	/**
	 * Timer callback for a deferred order. A null order stops the timer. Before the home mode is
	 * entered it returns and waits for the next tick; after that it stops the timer and dispatches
	 * once by KEY_TYPE.
	 */
	private void delayExecuteOrderTimerProc(Object param) {
		if (param == null) {
			stopDelayExecuteOrderTimer();
			return;
		}
		if (!CldModeHome.isEnterHomeMode())
			return;
		// The timer is stopped before dispatching, so a handler that throws or runs long never
		// leads to a second run of the same order.
		stopDelayExecuteOrderTimer();
		Intent mIntent = (Intent) param;
		// An order type not handled below is dropped without any reply.
		int nType = mIntent.getIntExtra("KEY_TYPE", 0);

		if (10017 == nType) {
			if (param != null && param instanceof Intent) {
				switchLight((Intent) param);
			}
		} else if (10012 == nType) {
			if (param != null && param instanceof Intent) {
				displayPoi((Intent) param);
			}
		}

		else if (10028 == nType) {
			openFavorite();
		}
		
		else if (10070 == nType) { 
			openSetFavoriteAddrPage();
		}
		else if (10048 == nType) {
			if (param != null && param instanceof Intent) {
				setNaviDisplayMode((Intent) param);
			}
		} else if (10044 == nType) {
			if (param != null && param instanceof Intent) {
				setNaviVoiceRole((Intent) param);
			}
		} else if (10058 == nType) {
			if (param != null && param instanceof Intent) {
				setFavoriteAddr((Intent) param);
			}
		} else if (10036 == nType) {
			if (param != null && param instanceof Intent) {
				searchKeyWord((Intent) param);
			}
		} else if (10037 == nType) {
			if (param != null && param instanceof Intent) {
				searchAround((Intent) param);
			}
		} else if (10038 == nType) {
			if (param != null && param instanceof Intent) {
				naviToPosition((Intent) param);
			}
		}

		else if (10023 == nType) {
			if (param != null && param instanceof Intent) {
				searchKeywordEx((Intent) param);
			}
		} else if (10024 == nType) {
			if (param != null && param instanceof Intent) {
				searchAroundEx((Intent) param);

			}
		} else if (10045 == nType) {
			if (param != null && param instanceof Intent) {

				sendFavoriteAddr((Intent) param);
			}
		} else if (10040 == nType) {
			if (param != null && param instanceof Intent) {

				naviToFavoriteAddr(CldNaviCtx.getAppContext().getApplicationContext(),
						(Intent) param);
			}
		}

		else if (11003 == nType) {
			if (param != null && param instanceof Intent) {

				collectCurrentPos((Intent) param);
			}
		}

	}

	/**
	 * Defers one order until the home mode exists. While one order is pending, later calls are
	 * ignored, not queued.
	 */
	public void startDelayExecuteOrderTimer(Object param) {
		if(!bTimerStart)
		{
			mIntent = (Intent) param;
			if (mDelayTimer == null) {
				mDelayTimer = new Timer();
			}
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					delayExecuteOrderTimerProc(mIntent);
				}
			};

			// The task reads the static mIntent on each tick, so stopDelayExecuteOrderTimer
			// clearing it also stops delivery.
			mDelayTimer.schedule(tt, TIMER_DELAY, TIMER_INTERVAL);
			bTimerStart = true;
		}
	}

	/**
	 * Holds the pending order between ticks; it is shared because it is static and cleared
	 * together with bTimerStart.
	 */
	private static Intent mIntent = null;

	/**
	 * Safe to call when no timer is running; it always clears the pending order and allows the
	 * next start.
	 */
	public void stopDelayExecuteOrderTimer() {
		if (mDelayTimer != null) {
			mDelayTimer.cancel();
			// 已取消的Timer不能再次调度, 下次启动时重新创建
			mDelayTimer = null;
		}

		mIntent = null;
		bTimerStart = false;
	}

	/**
	 * The screen-wakeup message is sent before the EXTRA_TYPE and EXTRA_OPERA extras are read.
	 */
	public void setMapUI(Intent data) {
		HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SCREEN_WAKEUP, null, null);
		int extra_type = data.getIntExtra("EXTRA_TYPE", -1);
		int extra_opera = data.getIntExtra("EXTRA_OPERA", -1);

		// Type 0 changes TMC, 1 changes zoom and 2 changes the view angle; other types do nothing
		// beyond the wakeup.
		switch (extra_type) {
		case 0:
			setTmc(extra_opera);
			break;
		case 1:
			setMapSize(extra_opera);
			break;
		case 2:
			setMapViewMode(extra_opera);
			break;
		}
	}

	/**
	 * Operation 0 turns TMC on and 1 turns it off; the map is redrawn only when the state actually
	 * changes.
	 */
	private void setTmc(int extra_opera) {
		boolean isOpen = CldKclanSetting.isTmcOpen();
		switch (extra_opera) {
		case 0:
			if (!isOpen) {
				CldKclanSetting.setTmcOpen(true);
				CldMapController.getInstatnce().updateMap(true);
			}
			break;
		case 1:
			if (true == isOpen) {
				CldKclanSetting.setTmcOpen(false);
				CldMapController.getInstatnce().updateMap(true);
			}
			break;
		}
	}

	/**
	 * Operation 0 zooms in and 1 zooms out; a request at the matching scale limit sends nothing.
	 */
	private void setMapSize(int extra_opera) {
		switch (extra_opera) {
		case 0:
			if (!CldMapApi.isMaxScal()) {
				HFModesManager.sendMessage(null,
						MDRightToolbar.MSG_ID_ZOOMIN_REQ, null, null);
			}
			break;
		case 1:
			if (!CldMapApi.isMinScal()) {
				HFModesManager.sendMessage(null,
						MDRightToolbar.MSG_ID_ZOOMOUT_REQ, null, null);
			}
			break;
		}
	}

	/**
	 * Operations 0, 1 and 2 ask for view modes 2, 0 and 3; a request for the mode already shown
	 * sends nothing.
	 */
	private void setMapViewMode(int extra_opera) {
		int nViewMode = -1;
		int nGetViewMode = CldMapApi.getMapAngleView();

		switch (extra_opera) {
		case 0:
			if (2 != nGetViewMode) {
				nViewMode = 2;
			}
			break;
		case 1:
			if (nGetViewMode != 0) {
				nViewMode = 0; 
			}
			break;
		case 2:
			if (3 != nGetViewMode) {
				nViewMode = 3; 
			}
			break;
		}
		if (-1 != nViewMode) {
			HFModesManager.sendMessage(null,
					MDRightToolbar.MSG_ID_CHANGE_VIEWMODE_REQ, nViewMode,
					null);
		}
	}
	
	/**
	 * Reports the result of a search that an outside order asked for (orders 38 and 39).
	 */
	void onSearchSucess(BaseCldSearchOption option, CldPoiResult result) {
		// Goes through the same listener as this class's own searches, so option.searchId decides
		// the reply's KEY_TYPE.
		sPoiSearchLister.onSearchSucess(option, result);
	}

	/**
	 * Reports the favourites (at most 20) to the outside, as queryFavoriteInfo does (order 8).
	 */
	void sendFavoriteInfo(List<Spec.PoiSpec> favorites, long sessionId) {
		// The JSON has the same shape as in queryFavoriteInfo. A null list sends an empty array,
		// and longer lists are cut to the first 20.
		JSONArray jsonArr = new JSONArray();
		int ntotal = favorites == null ? 0 : Math.min(favorites.size(), 20);
		for (int i = 0; i < ntotal; i++) {
			Spec.PoiSpec poiSpec = favorites.get(i);
			try {
				JSONObject jsonObj = new JSONObject();
				HPDefine.HPWPoint point = new HPDefine.HPWPoint();
				point.setX(poiSpec.getXy().getX());
				point.setY(poiSpec.getXy().getY());
				HPDefine.HPDPoint dPoint = getHPDPoint(point);
				jsonObj.put("poiId", "");
				jsonObj.put("name", poiSpec.getName() == null ? "" : poiSpec.getName());
				jsonObj.put("addr", poiSpec.getAddress() == null ? "" : poiSpec.getAddress());
				jsonObj.put("latitude", dPoint.getY());
				jsonObj.put("longitude", dPoint.getX());
				jsonObj.put("phone", "");
				jsonObj.put("distance", CldSearchUtils.distanceToMapCenter(point));
				jsonArr.put(i, jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sendFavoriteData(jsonArr, sessionId);
	}

	/** Sends the favourites' JSON to the outside (KEY_TYPE 11002). */
	private static void sendFavoriteData(JSONArray jsonArr, long sessionId) {
		// Shared by both favourite reports; a sessionId of 0 is left out of the reply.
		Intent intent = new Intent();
		intent.setAction("CLDNAVI_STANDARD_BROADCAST_SEND");
		intent.putExtra("KEY_TYPE", 11002);
		intent.putExtra("EXTRA_FAVORITE_DATA", jsonArr.toString());
		if (0 != sessionId) {
			intent.putExtra("SESSION_ID", sessionId);
		}
		sendOutBoradcastMsg(intent);
	}

	/**
	 * Reports the mute state as getNaviMute does (order 15): 0 muted, 1 not muted.
	 */
	void sendNaviMuteState(int mute, long sessionId) {
		// Replies with KEY_TYPE 10072 and the value given, which getNaviMute computes.
		Intent muteintent = new Intent();
		muteintent.setAction("CLDNAVI_STANDARD_BROADCAST_SEND");
		muteintent.putExtra("KEY_TYPE", 10072);
		muteintent.putExtra("EXTRA_MUTE", mute);
		if (0 != sessionId) {
			muteintent.putExtra("SESSION_ID", sessionId);
		}
		sendOutBoradcastMsg(muteintent);
	}

	public void getNaviMute(Intent intent) {
		long sessionId = intent.getLongExtra("SESSION_ID", 0);
		//获取静音状态
		boolean res = CldNvSetting.isMute();
		
		// The encoding is inverted: muted sends 0 and unmuted sends 1.
		int mute = res ? 0 : 1;		
		sendNaviMuteState(mute, sessionId);

		
	}

	
	/**
	 * Uses the same inverted meaning: EXTRA_MUTE 0, which is also the value when the extra is
	 * absent, mutes the sound, and any other value unmutes it.
	 */
	public void setNaviMute(Intent intent) {
		
		int extraMute = intent.getIntExtra("EXTRA_MUTE", 0);
		intent.getIntExtra("EXTRA_CASUAL_MUTE", 0);
		if (0 == extraMute)
		{ // 静音
			if (!CldNvSetting.isMute()) {
				CldNvSetting.setMute(true);
			}
		} else {
			if (CldNvSetting.isMute()) {
				CldNvSetting.setMute(false);
			}
		}

	}

	/**
	 * Replies with KEY_TYPE 11003, the same number the deferred-order dispatcher uses for the
	 * collect request; the coordinates are converted back with getHPDPoint.
	 */
	static void sendCollectPoint(Spec.PoiSpec poiSpec, long sessionId) {
		Intent intent = new Intent("CLDNAVI_STANDARD_BROADCAST_SEND");
		JSONObject jsonObj = new JSONObject();
		HPDefine.HPWPoint pointlocal = new HPDefine.HPWPoint();
		pointlocal.setX(poiSpec.getXy().getX());
		pointlocal.setY(poiSpec.getXy().getY());
		HPDefine.HPDPoint dPoint = getHPDPoint(pointlocal);
		try {
			jsonObj.put("poiId", "");
			jsonObj.put("name", poiSpec.getName());
			jsonObj.put("addr", poiSpec.getAddress());
			jsonObj.put("latitude", dPoint.getY());
			jsonObj.put("longitude", dPoint.getX());
			jsonObj.put("phone", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.putExtra("KEY_TYPE", 11003);
		intent.putExtra("EXTRA_FAVORITE_MY_LOCATION", jsonObj.toString());
		if (0 != sessionId) {
			intent.putExtra("SESSION_ID", sessionId);
		}
		sendOutBoradcastMsg(intent);
	}

	/**
	 * 获取地图中心点位置信息并加入收藏, 成功后通知外部
	 */
	private static void asyncGetMyLocation(Context context, long sessionId) {
		// The map centre, not the vehicle position, is reverse-geocoded and collected.
		HPDefine.HPWPoint strCent = CldMapApi.getNMapCenter();
		CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_DISTRICT, strCent,
				new CldPositonInfos.PositionListener() {

					@Override
					public void onPositionCallBack(
							CldPositonInfos.PositionInfor positionInfor, boolean isSuccess) {
						if (isSuccess && positionInfor.getDistrictId() > 0) {
							Spec.PoiSpec poiSpec = CldPoiSearchUtil.positionInfoToPoiSpec(positionInfor);
							CldAddrFavorites favApi = new CldAddrFavorites(poiSpec.getName(),
									new HMIWPoint(poiSpec.getXy()), poiSpec.getAddress());
							// A place that is already a favourite, or one whose add fails, gets no
							// reply at all.
							if (!favApi.existed() && favApi.add()) {
								sendCollectPoint(poiSpec, 0L);
							}
						}
					}

					@Override
					public void onPositionCallBack(
							CldPositonInfos.PositionInfor positionInfor, boolean isSuccess, Object object) {
						if (isSuccess && positionInfor.getDistrictId() > 0) {
							Spec.PoiSpec poiSpec = CldPoiSearchUtil.positionInfoToPoiSpec(positionInfor);
							CldAddrFavorites favApi = new CldAddrFavorites(poiSpec.getName(),
									new HMIWPoint(poiSpec.getXy()), poiSpec.getAddress());
							if (!favApi.existed() && favApi.add()) {
								long sessionId = 0L;
								if (object != null && object instanceof Integer) {
									sessionId = (Integer) object;
								}
								sendCollectPoint(poiSpec, sessionId);
							}
						}
					}
				}, 7, false, sessionId);
	}

	/**
	 * Only SESSION_ID is read from the intent; the position itself comes from the map centre in
	 * asyncGetMyLocation.
	 */
	public void collectCurrentPos(Intent intent) {
		long sessionId = intent.getLongExtra("SESSION_ID", 0);
		CldMapApi.getMapCenter();
		asyncGetMyLocation(CldNaviCtx.getAppContext(), sessionId);
	}

	/**
	 * Reports bearing, altitude, speed and fix source as JSON, but only in home mode and only when
	 * no route is being planned or replanned after leaving the route.
	 */
	public void getAndSendCarDirection() {
		if(CldModeHome.isEnterHomeMode()){
			if(CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()){
				return;
			}
		}else{
			return;
		}
		
		HPSysEnv mSysEnv = CldNvBaseEnv.getHpSysEnv();	
		HPLocAPI mLocApi = mSysEnv.getLocAPI();
		HPLocAPI.HPLocGpsMsgParams gpsMsgParams = new HPLocAPI.HPLocGpsMsgParams();
		 
		HPDefine.HPIntResult out_piValidSatellites = new HPDefine.HPIntResult();
		HPDefine.HPIntResult out_pblGPRMC = new HPDefine.HPIntResult();
		HPDefine.HPSysTime out_pDatetime = new HPDefine.HPSysTime();
		HPLocAPI.HPLocGpsSatellite out_pGpsSatellite = new HPLocAPI.HPLocGpsSatellite();
	    HPGuidanceAPI pGdApi = mSysEnv.getGuidanceAPI();
	    
		// Fills the holder objects above in place; gpsMsgParams and out_pblGPRMC are read after
		// this call.
		mLocApi.getLastInfo(out_piValidSatellites, out_pblGPRMC, out_pDatetime, out_pGpsSatellite, gpsMsgParams, null);
		HPGuidanceAPI.HPGDInfo mCurGdInfo = pGdApi.getInfo(false);
		mCurGdInfo.getJv();
		HPLocAPI.HPLocCurrentPosition curPos = mLocApi.getCurrentPosition();		
		
		
		// The heading is re-based as 90 minus the position direction. For example, a direction of
		// 30 gives 60.
		int bearing = 90 - curPos.getDirection();// 当前方位角
		// Adding 360 before the modulo lifts negative values into the 0-359 range: a direction of
		// 120 gives -30, then 330.
		bearing=Math.abs(bearing+360)%360;
		int accuracy = 0;// 当前定位精度
		int altitude = gpsMsgParams.getLocator().getZ();// 当前海拔高度
		
		// The raw GPS speed is divided by 3600, multiplied by 1.852 and truncated; for example, a
		// raw value of 36000 gives 18.
		int speed =(int) (gpsMsgParams.getLocator().getGPSSpeed()/3600.0*1.852);
		int time = 0;
		// accuracy and time are always sent as 0, and provider is the value left in out_pblGPRMC
		// by getLastInfo.
		int provider = out_pblGPRMC.getData();// 当前定位来源
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("bearing", bearing);
			jsonObject.put("accuracy", accuracy);
			jsonObject.put("altitude", altitude);
			jsonObject.put("speed", speed);
			jsonObject.put("time", time);
			jsonObject.put("provider", provider);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setAction("CLDNAVI_STANDARD_BROADCAST_SEND");
		intent.putExtra("KEY_TYPE",
				10065);
		intent.putExtra("EXTRA_LOCATION_INFO",
				jsonObject.toString());
		sendOutBoradcastMsg(intent);
	}

	
	/**
	 * 导航APP背景通知
	 * 
	 */
	public void sendNaviBackground(boolean bNaviHide){
		// Replies with KEY_TYPE 100402 and no session id, even when the request carried one.
		Intent intent = new Intent();
		intent.setAction("CLDNAVI_STANDARD_BROADCAST_SEND");
		intent.putExtra("KEY_TYPE",
				100402);
		intent.putExtra("NAVI_HIDE",bNaviHide);
		sendOutBoradcastMsg(intent);
	}

	public void getNaviBackground(Intent intent){		
		intent.getLongExtra("SESSION_ID", 0);
		boolean bNaviHide = CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext());
		sendNaviBackground(bNaviHide);
	}
	
	/**
	 * 导航状态通知
	 * 
	 */
	public void sendNaviState(boolean bHasRoute){
		// Replies with KEY_TYPE 100702, whether a route is planned, and no session id.
		Intent intent = new Intent();
		intent.setAction("CLDNAVI_STANDARD_BROADCAST_SEND");
		intent.putExtra("KEY_TYPE",
				100702);
		intent.putExtra("EXTRA_ROUTE", bHasRoute);
		sendOutBoradcastMsg(intent);
	}
	
	public void getNaviState(Intent intent) {		
		intent.getLongExtra("SESSION_ID", 0);
		boolean bHasRoute = CldRoute.isPlannedRoute();
		sendNaviState(bHasRoute);
	}

	/**
	 * 开始导航(来自于方案路径的开始导航)
	 * 
	 */

	public void startRouteNavi() {
		// Acts only when the current mode is a fragment-based mode rather than an Activity, and
		// only while the route-plan module is visible.
		HFModeWidget currentMode = HFModesManager.getCurrentMode();
		if (currentMode == null) {
			return;
		} else {
			if (currentMode instanceof Activity) {
				return;
			}
		}

		final HMIModuleFragment hmiActivity = (HMIModuleFragment) currentMode;
		if (hmiActivity != null) {
			HMIModule md = hmiActivity.getModuleMgr().getModule(
					MDRoutePlan.class);
			if (md != null && true == md.getVisible()) {
				HFModesManager
						.sendMessage(null, MDRoutePlan.MSG_ID_START_NAVI, null, null);
			}
		}
	}
	/**
	 * Without a planned route it does nothing. EXTRA_IS_SHOW 1, also the default, opens the route
	 * view; any other value goes to the section-details module, and only while that module is
	 * visible.
	 */
	public void wholeRoute(Intent intent) {

		if (!CldRoute.isPlannedRoute()) {
			return;
		}

		int nExtra_is_show = intent.getIntExtra(
				"EXTRA_IS_SHOW", 1);
		if (1 == nExtra_is_show) {
			HFModesManager.sendMessage(null, MDNavigating.MSG_ID_OPEN_RD, null, null);
		} else {
			HFModeWidget currentMode = HFModesManager.getCurrentMode();
			if (currentMode == null) {
				return;
			} else {
				if (currentMode instanceof Activity) {
					return;
				}
			}

			final HMIModuleFragment hmiActivity = (HMIModuleFragment) currentMode;
			if (hmiActivity != null) {
				HMIModule md = hmiActivity.getModuleMgr().getModule(
						MDRouteSectionDetails.class);
				if (md != null && true == md.getVisible()) {

					SomeArgs someArgs = new SomeArgs();
					someArgs.arg1 = nExtra_is_show;
					HFModesManager.sendMessage(
							null,
							MDRouteSectionDetails.MSG_ID_PROTOCOL_OPTION,
							someArgs, null);
				}
			}

		}
	}


	public void locDisturbedTypeNotify(int nEnduranceType) {
		Intent intent = new Intent();
		intent.setAction("CLDNAVI_STANDARD_BROADCAST_SEND");
		intent.putExtra("KEY_TYPE",
				100705);
		intent.putExtra("EXTRA_ENDURANCE_TYPE",
				nEnduranceType);
		sendOutBoradcastMsg(intent);
		
		
	}
	public void selectLocDisturedType(Intent intent){
		int nEnduranceType = intent.getIntExtra("EXTRA_ENDURANCE_TYPE",0);
		// Only types 1 and 2 are passed on to the main/slave road panel; anything else is ignored.
		if( nEnduranceType<1 || nEnduranceType>2){
			return ;
		}
		
		 SomeArgs someArgs = new SomeArgs();
		 someArgs.arg1 = nEnduranceType;
		 HFModesManager.sendMessage(null, GdPanelBottomMainSlaveRoad.MSG_ID_SELECT_MAINSLAVEROAD, someArgs, null);
	}

	public void continueLastRouteNotify(String strEnduranceData,
			int nEnduranceType) {
		Intent intent = new Intent();
		intent.setAction("CLDNAVI_STANDARD_BROADCAST_SEND");
		intent.putExtra("KEY_TYPE",
				10049);
		intent.putExtra("EXTRA_ENDURANCE_DATA",
				strEnduranceData);
		intent.putExtra("EXTRA_ENDURANCE_TYPE",
				nEnduranceType);
		sendOutBoradcastMsg(intent);
	}

	/**
	 * Acts only while CldModeHome.bPopLastNavi is set; EXTRA_ENDURANCE_TYPE defaults to 1.
	 */
	public void continueLastRoute(Intent intent) {
		if (CldModeHome.bPopLastNavi) {
			int nEnduranceType = intent.getIntExtra(
					"EXTRA_ENDURANCE_TYPE", 1);
			SomeArgs someArgs = new SomeArgs();
			someArgs.arg1 = nEnduranceType;
			HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CONTINUE_LASTROUTE,
					someArgs, null);
		}
	}

	public void sendNaviAppVersionInfo() {

		// Sends the first 11 characters of the project version; a shorter version string would
		// make substring throw.
		String appversion = OsalAPI.projectVer().substring(0, 11);

		Intent intent = new Intent();
		intent.setAction("CLDNAVI_STANDARD_BROADCAST_SEND");
		intent.putExtra("KEY_TYPE",
				10041);
		intent.putExtra("VERSION_NUM",
				appversion);
		intent.putExtra("CHANNEL_NUM",
				CldOlsEnv.getInstance().getCid());
		sendOutBoradcastMsg(intent);
	}

	/**
	 * EXTRA_CAN_ZOOM is false whenever the map sits at either scale limit, so it does not say
	 * which direction is blocked.
	 */
	public void mapScaleChangeNotify(int scaleStyle) {
		boolean canZoom = true;
		if(CldMapApi.isMaxScal()||CldMapApi.isMinScal()){
			canZoom = false;
		}
		Intent intent = new Intent();
		intent.setAction("CLDNAVI_STANDARD_BROADCAST_SEND");
		intent.putExtra("KEY_TYPE",
				10074);
		intent.putExtra("EXTRA_ZOOM_TYPE",scaleStyle);
		intent.putExtra("EXTRA_CAN_ZOOM", canZoom);
		sendOutBoradcastMsg(intent);
	}

	/**
	 * Static so that the asynchronous callback in getLocation can call it; the province is sent
	 * under the key "PRVINCE_NAME" exactly as spelled.
	 */
	public static void sendDistrictInfo(Context context, String province_name,
			String city_name, long sessionId) {
		Intent intent = new Intent();
		intent.setAction("CLDNAVI_STANDARD_BROADCAST_SEND");
		intent.putExtra("KEY_TYPE",
				10030);
		intent.putExtra("PRVINCE_NAME", province_name);
		intent.putExtra("CITY_NAME", city_name);
		if (0 != sessionId) {
			intent.putExtra("SESSION_ID", sessionId);
		}
		sendOutBoradcastMsg(intent);
	}

	public void sendDriveWayInfo() {
	}

	/**
	 * A null or empty list sends nothing. Otherwise each park becomes a JSON entry with its list
	 * position as parkIndex.
	 */
	public void sendParkInfo(List<Spec.PoiSpec> parkPoiList) {
		if(parkPoiList == null || parkPoiList.size()==0){
			return;
		}
		JSONArray jsonArr = new JSONArray();
		try {
			for (int i = 0; i < parkPoiList.size(); i++) {
				Spec.PoiSpec parkTemp = parkPoiList.get(i);

				// A null entry is skipped, and putting later entries by index leaves a null in its
				// slot.
				if(parkTemp!=null){
					JSONObject jsonObj = new JSONObject();
					HPDefine.HPWPoint poiPointEx = new HPDefine.HPWPoint();
					poiPointEx.setX(parkTemp.getXy().getX());
					poiPointEx.setY(parkTemp.getXy().getY());
					HPDefine.HPDPoint tDPoint = getHPDPoint(poiPointEx);
					jsonObj.put("latitude", tDPoint.getY());
					jsonObj.put("longitude", tDPoint.getX());
					jsonObj.put("parkDistance",parkTemp.getDistance());
					jsonObj.put("parkIndex",i);
					jsonObj.put("parkName",parkTemp.getName());
					// The price is always the same fixed text, because the POI data carries no
					// price.
					jsonObj.put("parkPrice","暂无价格信息");
					jsonArr.put(i, jsonObj);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent();
		intent.setAction("CLDNAVI_STANDARD_BROADCAST_SEND");
		intent.putExtra("KEY_TYPE",
				10052);
		intent.putExtra("EXTRA_PARK_DATA", jsonArr.toString());
		sendOutBoradcastMsg(intent);

	}

	public void selectPark(Intent intent) {
		intent.getIntExtra("EXTRA_PARK_DATA", -1);

	}
	
	/**
	 * Turn information is sent first, then the car direction; the car direction is skipped outside
	 * home mode or during planning.
	 */
	public void sendGPSReferInfo(){
		CldTurnInfoTool.getInstance().sendTurnInfoSync();
		getAndSendCarDirection();
	}
	
	/**
	 * Response codes used only by setFavoriteAddrResult.
	 */
	private static final int RESPONSE_CODE_OK = 0;
	private static final int RESPONSE_CODE_PARAM_ERROR = 1;
	/**
	 * These equal the order types 10024 and 10023 that start nearby and city searches, and they
	 * are stored as option.searchId so the shared listener can tell the two apart.
	 */
	private static final int MSG_ID_QUERYTYPE_NEARBY = 10024;
	private static final int MSG_ID_QUERYTYPE_SEARCH = 10023;

	/**
	 * 12 * 60 * 60 = 43200 seconds, passed as the cloud destination duration on factory reset.
	 */
	private static final int TOPRIGHT_EXITVIEW_DAY_IN_SECOND = 12 * 60 * 60; // 12小时的秒数


	/**
	 * A null or empty list sends nothing; each station's list position becomes fm_idex, and
	 * EXTRA_FM_ID is always 1.
	 */
	public void sendFMInfo(List<CldFmUtils.NaviFmItem> fmList) {
		if(fmList == null || fmList.size()==0){
			return;
		}
		JSONArray jsonArr = new JSONArray();
		try {
			for (int i = 0; i < fmList.size(); i++) {
				CldFmUtils.NaviFmItem fmi = fmList.get(i);

				if(fmi!=null){
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("fm_idex",i);
					jsonObj.put("fm_name",fmi.getFmName());
					jsonObj.put("fm_value",fmi.getFrequecy());
					jsonArr.put(i, jsonObj);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent();
		intent.setAction("CLDNAVI_STANDARD_BROADCAST_SEND");
		intent.putExtra("KEY_TYPE",
				100004);
		intent.putExtra("EXTRA_FM_INFO", jsonArr.toString());
		intent.putExtra("EXTRA_FM_ID", 1);
		sendOutBoradcastMsg(intent);
		
	}
	
	/**
	 * A bare notification with KEY_TYPE 100005 and no other extras.
	 */
	public void lastOneKMNotify(){
		Intent intent = new Intent();
		intent.setAction("CLDNAVI_STANDARD_BROADCAST_SEND");
		intent.putExtra("KEY_TYPE",
				100005);
		sendOutBoradcastMsg(intent);
	}

	/**
	 * The intent is not read; the current route is simply reversed.
	 */
	public void goBack(Intent intent) {
		CldDriveRouteUtil.reverseNavi();
	}
	
	public void naviOkh(Intent intent) {
		HFModesManager.sendMessage(null, MDGoBackNew.MSG_ID_CLICK_TNC, null, null);
	}

	/**
	 * Broadcasts the given state value under KEY_TYPE 10019 with no session id.
	 */
	public void sendNaviStateNotify(int state) {

		Intent naviState = new Intent();
		naviState.setAction("CLDNAVI_STANDARD_BROADCAST_SEND");
		naviState.putExtra("KEY_TYPE",
				10019);
		naviState.putExtra("EXTRA_STATE", state);
		sendOutBoradcastMsg(naviState);
	}
}
