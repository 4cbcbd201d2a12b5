/*
 * Wraps the native route-planning engine from HPSysEnv behind static methods that share one set of
 * state: the current plan mode and option, the number of alternative routes, a selection flag, and
 * the planning, yaw-replan and cancel flags, where the first two also switch map rendering off and
 * on. planRoute runs on a CldTask worker. It backs up the engine's pass and avoid points, loads
 * the new points, rejects overly long trips, chooses online or offline planning, calls plan and
 * retries once in the other network mode on failure, then records alternatives and notifies the
 * listener. Yaw replanning, road avoidance and avoid cancellation all re-plan with the stored mode
 * and option. On failure they restore the engine through backup/recover or a saved UID list. init
 * must supply the engine first; most methods fall back to defaults or do nothing while it is
 * absent.
 */
package com.belbetra.nv.route;

import android.text.TextUtils;

import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.protocol.ProtocolUtils;
import com.belbetra.cc.util.CldMapSurround;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.nv.util.MathUtil;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;
import com.tencent.bugly.crashreport.BuglyLog;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPHistoryPositionAPI;
import hmi.packages.HPLocAPI;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CldRoute {

	/**
	 * Set by init; supplies the planning engine, the map view, the history and location APIs used
	 * below.
	 */
	private static HPSysEnv sysEnv = null;
	/**
	 * Engine handle; also the monitor guarding isPlanningRoute, multRouteMum reads,
	 * highlight/select and clearRoute, so the methods that lock on it need init to have run.
	 */
	private static HPRoutePlanAPI routePlanApi = null;
	/**
	 * Monitor that serializes yaw-replan runnables, so only one yaw replan touches the engine and
	 * the back-off counters at a time; unInit sets it to null.
	 */
	private static Object syncLock = new Object();
	private static boolean isPrintLog = true;
	/**
	 * Number of alternative routes the last successful multi-route plan reported
	 * (errInfo.getRoutes()); resetCurRouteParams zeroes it, and isPlannedRoute uses it instead of
	 * the engine count while OP_MULT is set.
	 */
	private static int multRouteMum = 0;

	/**
	 * Cached plan-net-mode setting; 0 means "not yet loaded", so getPlanNetModeSetting rereads
	 * storage whenever the cache holds 0.
	 */
	private static int mPlanNetModeSetting;
	private static int mSearchNetModeSetting;
	/**
	 * Mode and option of the last successful planRoute; the avoid operations later rewrite
	 * planOption to OP_REQUEST_TMC and resetCurRouteParams returns both to their defaults.
	 */
	private static int planMode = RoutePlanMode.MOD_RECOMMEND;
	private static int planOption = RoutePlanOption.OP_NONE;
	/**
	 * True once selectMulRoute has committed one alternative; cleared by resetCurRouteParams and
	 * before re-planning in mulRouteCachePlan(Sync), which is how the code tells "previewing
	 * alternatives" from "one route chosen".
	 */
	private static boolean isSelectMulRoute = false;
	/**
	 * Set by cancelRoutePlan; the planRoute worker then reports onRoutePlanCancle and clears the
	 * route in its finally block, and resetCurRouteParams clears it.
	 */
	private static boolean isUsrCancelPlan = false;
	/**
	 * Set while an engine cancel is in flight; a new planRoute worker polls it every 50 ms before
	 * touching the engine, and each planning or avoid task clears it when done.
	 */
	private static boolean isCancellingPlan = false;
	/**
	 * Parameters of the most recent successful planRoute; currRoutePlanParam below holds the most
	 * recent request whether it succeeded or not.
	 */
	private static RoutePlanParam lastRoutePlanParam = null;
	private static RoutePlanParam currRoutePlanParam = null;
	/**
	 * Pass points kept by callers through addCurrentRoutePass/clearCurrentRoutePasses; nothing
	 * here sends them to the engine.
	 */
	private static ArrayList<HMIRPPosition> currentPasses = new ArrayList<HMIRPPosition>();
	private static boolean isOld4Routes = true;
	/**
	 * Mode reported by getRoutePlanMode in place of planMode when planMode is MOD_ALL.
	 */
	private static int selectMode = RoutePlanMode.MOD_RECOMMEND;
	/**
	 * One overview per alternative, filled by setMulRouteDesc after a multi-route plan; slot 0
	 * belongs to route number 1.
	 */
	private static RouteOverview[] routeDescs = null;

	/**
	 * 自动重算路径失败次数
	 */
	private static int autoReplanCount;
	/**
	 * Time in ms of the last yaw replan attempt; with autoReplanCount it sets how long the next
	 * yaw replan must wait.
	 */
	private static long lastAutoReplanTime;
	/**
	 * Written under the routePlanApi monitor by setPlanningRoute and read under it by
	 * isPlanningRoute.
	 */
	private static boolean isPlanningRoute;
	private static boolean isYawingReplanningRoute;
	// 偏航重算时是否需要从在线切换到离线计算
	private static boolean isNeedOnline2OffLine = false;

	/**
	 * Only a successful yaw replan that switched from online to offline sets this; callers reset
	 * it through setYWOnline2Offline.
	 */
	private static boolean isYWOnline2Offline = false;//偏航从在线切换到离线重算，此参数置为true
	
	/**
	 * Bit flags handed to the engine's plan call, combined with | and tested with &; OP_AVOID_TMC
	 * (48) contains the OP_REQUEST_TMC bit (32), and OP_SINGLE shares the value 1 with OP_RECOVER.
	 */
	public static class RoutePlanOption {
		public static final int OP_NONE = 0;
		public static final int OP_RECOVER = 1;
		public static final int OP_MULT = 8;
		public static final int OP_REQUEST_TMC = 32;
		public static final int OP_AVOID_TMC = 48;
		//普通计算
		public static final int OP_SINGLE = 1;
	}
	
	/**
	 * Condition codes for plan; MOD_ALL 27 is the OR of MOD_RECOMMEND 1, MOD_MIN_TIME 2,
	 * MOD_MIN_DIST 8 and MOD_LESS_HIGHWAY 16.
	 */
	public static class RoutePlanMode {
		public static final int MOD_ALL = 27;
		public static final int MOD_MIN_DIST = 8;
		public static final int MOD_WALK = 32;
		/**
		 * 推荐
		 */
		public static final int MOD_RECOMMEND = 1;
		public static final int MOD_MIN_TIME = 2;

		public static final int MOD_LESS_HIGHWAY =16;
	}
	
	/**
	 * Values passed to the engine's switchOnline and compared with getOnlineType; the two priority
	 * modes are resolved to plain OFFLINE or ONLINE before planning.
	 */
	public static class RoutePlanNetMode {
		public static final int NET_MODE_OFFLINE = 0;
		public static final int NET_MODE_ONLINE = 1;
		public static final int NET_MODE_OFFLINEPRIORITY = 2;
		public static final int NET_MODE_ONLINEPRIORITY = 3;
	}
	
	/**
	 * Search network preference, stored in settings as the raw value with no offset.
	 */
	public static class SearchNetMode {
		public static final int NET_MODE_ONLINEPRIORITY = 0;
		public static final int NET_MODE_OFFLINEPRIORITY = 1;
	}

	// 本地配置中保存的值为算路网络模式加上偏移量
	private static int ID_OFFSET_PlanNetModeSetting = 1;

	/**
	 * Storage holds mode+1; only stored 2 or 3 are accepted, becoming 1 (ONLINE) or 2
	 * (OFFLINEPRIORITY). Anything else, including stored 4 from saving ONLINEPRIORITY, yields
	 * default 3, which is saved again. So the result is 1, 2 or 3, and the cache is never left at
	 * 0 after a call.
	 */
	public static int getPlanNetModeSetting() {
		if (mPlanNetModeSetting == 0) {
			mPlanNetModeSetting = CldSetting.getInt("mPlanNetModeSetting", 0);
			// 找出范围外的默认值
			if (mPlanNetModeSetting != 2 && mPlanNetModeSetting != 3) {
				mPlanNetModeSetting = 0;
			}
			if (mPlanNetModeSetting == 0) {
				mPlanNetModeSetting = RoutePlanNetMode.NET_MODE_ONLINEPRIORITY;
				// 默认值统一保存为原始值
				setPlanNetModeSetting(mPlanNetModeSetting);
			} else {
				mPlanNetModeSetting -= ID_OFFSET_PlanNetModeSetting;
			}
		}
		return mPlanNetModeSetting;
	}

	/**
	 * Rereads storage on every call; an absent key gives 0, NET_MODE_ONLINEPRIORITY of
	 * SearchNetMode.
	 */
	public static int getSearchNetModeSetting() {
		mSearchNetModeSetting = CldSetting.getInt("mSearchNetMode", 0);
		return mSearchNetModeSetting;
	}

	/**
	 * Updates the cache and stores the value plus ID_OFFSET_PlanNetModeSetting, e.g. ONLINE 1 is
	 * stored as 2.
	 */
	public static void setPlanNetModeSetting(int inPlanNetMode) {
		mPlanNetModeSetting = inPlanNetMode;
		CldSetting.put("mPlanNetModeSetting", inPlanNetMode + ID_OFFSET_PlanNetModeSetting);
	}

	public static void setSearchNetModeSetting(int mode) {
		CldSetting.put("mSearchNetMode", mode);
	}

	public static boolean isSelectMulRoute() {
		return isSelectMulRoute;
	}

	/**
	 * Locks on routePlanApi, so it needs init to have supplied the engine.
	 */
	public static boolean isPlanningRoute() {
		synchronized (routePlanApi) {
			return isPlanningRoute;
		}

	}

	/**
	 * Map rendering updates are turned off for as long as a plan runs; the renderer switch is made
	 * outside the lock, the flag inside it.
	 */
	private static void setPlanningRoute(boolean isPlanningRoute) {
		HPGLRenderer.setMapUpdateEnable(!isPlanningRoute);
		synchronized (routePlanApi) {
			CldRoute.isPlanningRoute = isPlanningRoute;
		}
	}

	public static boolean isYawingReplanningRoute() {
		return isYawingReplanningRoute;
	}

	/**
	 * Turns map updates off during a yaw replan, the same way setPlanningRoute does.
	 */
	private static void setYawingReplanningRoute(boolean isYawingReplanningRoute) {
		HPGLRenderer.setMapUpdateEnable(!isYawingReplanningRoute);
		CldRoute.isYawingReplanningRoute = isYawingReplanningRoute;
	}

	/**
	 * Acts only while a plan is running; both flags are raised before the engine cancel so the
	 * worker sees the cancel when it finishes. Returns the engine's result, or 0 when nothing was
	 * running.
	 */
	public static int cancelRoutePlan() {
		int result = 0;
		if (routePlanApi != null && isPlanningRoute) {
			isUsrCancelPlan = true;
			isCancellingPlan = true;
			result = routePlanApi.cancelRouteCalc();
		}

		return result;
	}

	public static boolean isUserCancelPlan() {
		return isUsrCancelPlan;
	}

	public static boolean isCancellingPlan() {
		return isCancellingPlan;
	}

	/**
	 * Also resets the planning flag directly, then asks the engine about ferries on the route for
	 * the effective mode from getRoutePlanMode; false without an engine.
	 */
	public static boolean containFerry() {
		boolean containFerry = false;
		if (routePlanApi != null) {
			isPlanningRoute = false;
			int iSelConNum = getRoutePlanMode();
			containFerry = routePlanApi.containFerry(iSelConNum);
		}
		return containFerry;
	}

	/**
	 * While alternatives are only previewed (OP_MULT set, none chosen), first selects the given
	 * route so the guidance detail items describe it. Road type 2 or more counts as highway. On a
	 * hit, mulRouteCachePlan re-plans to bring the alternatives back before returning true.
	 */
	public static boolean containHighWay(int rouetIndx) {
		if (getNumOfMulRoute() > 0 && !isSelectMulRoute
				&& RoutePlanOption.OP_MULT == (planOption & RoutePlanOption.OP_MULT)) {
			selectMulRoute(rouetIndx);
		}
		for (int i = 0; i < CldGuide.getNumOfRouteDetailItem(); i++) {
			if (2 <= CldGuide.getRouteDetailItem(i).geteRoadType()) {
				mulRouteCachePlan();
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes the engine from the environment and resets the yaw back-off counters and both progress
	 * flags; it does not reset mode, option or route count.
	 */
	public static void init(HPSysEnv hpSysEnv) {
		sysEnv = hpSysEnv;
		if (sysEnv != null) {
			routePlanApi = sysEnv.getRoutePlanAPI();
		}
		autoReplanCount = 0;
		lastAutoReplanTime = 0;
		isPlanningRoute = false;
		isYawingReplanningRoute = false;
	}

	/**
	 * Needs a selected engine condition above 0 and at least one route. In multi-route mode the
	 * count comes from multRouteMum, otherwise from the engine's getNumOfRoutes.
	 */
	public static boolean isPlannedRoute() {
		boolean ret = false;
		if (routePlanApi != null) {
			int iSelConNum = routePlanApi.getCurSelectedCondition();
			int iRouteNum;
			if ((planOption & RoutePlanOption.OP_MULT) == RoutePlanOption.OP_MULT) {
				iRouteNum = multRouteMum;
			} else {
				iRouteNum = routePlanApi.getNumOfRoutes();
			}
			if (iSelConNum > 0 && iRouteNum > 0) {
				ret = true;
			}
		}
		return ret;
	}

	public static int getNumOfRoutes() {
		return routePlanApi != null ? routePlanApi.getNumOfRoutes() : 0;
	}

	/**
	 * A point counts as set only when both world coordinates are positive; a null position, a null
	 * point or any coordinate of 0 or less fails.
	 */
	public static boolean checkRPPoint(HPRoutePlanAPI.HPRPPosition rpPoint) {
		if (rpPoint != null) {
			HPDefine.HPWPoint pt = rpPoint.getPoint();
			if (pt != null && pt.getX() > 0 && pt.getY() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Offline planning needs the district file first; then the point must lie inside a downloaded
	 * offline map.
	 */
	public static boolean isOffLineMapRPPoint(HPRoutePlanAPI.HPRPPosition rpPoint) {
		// 城市文件不存在，不能离线算路
		if (!CldMapMgrUtil.isDistrictFileExist()) {
			return false;
		}
		return CldMapMgrUtil.isOfflineMapExist(rpPoint.getPoint(), null);
	}

	/**
	 * The start comes from the map view's current center (view 0), not from the GPS fix, labelled
	 * with the fixed name that getRouteMainRoadSimpleDescEx filters out. Without sysEnv an empty
	 * position is returned.
	 */
	public static HMIRPPosition getCurNaviPos() {
		HMIRPPosition started = new HMIRPPosition();
		if (sysEnv != null) {
			HPMapView mMapView = sysEnv.getMapView();
			HPDefine.HPWPoint sPoint = new HPDefine.HPWPoint();
			mMapView.getCenter(0, sPoint);
			started.setPoint(sPoint);
			started.setName("我的位置");
		}
		return started;
	}

	public static int getPlanOption() {
		return planOption;
	}



	/**
	 * Packs route index into bits 8-15 and condition into bits 0-7; e.g. index 2 with MOD_MIN_TIME
	 * 2 gives 0x0202 = 514, and getMulRouteindex(514) = 2, getMulRouteCondition(514) = 2.
	 */
	public static int getMulRouteIndexCondition(int index, int mode) {
		return (index & 0xff) << 8 | (mode & 0xff);
	}

	public static int getMulRouteCondition(int indexAndCondition) {
		return indexAndCondition & 0xff;
	}

	public static int getMulRouteindex(int indexAndCondition) {
		return indexAndCondition >> 8 & 0xff;
	}

	public static int getNumOfMulRoute() {
		synchronized (routePlanApi) {
			return multRouteMum;
		}
	}

	/**
	 * Uses the stored planMode, not getRoutePlanMode, so under MOD_ALL the condition stays 27.
	 */
	public static int getMulRouteDisAndTime(int index, HPDefine.HPLongResult out_totalDistance,
			HPDefine.HPLongResult out_totalTime) {
		int conditonIndex = getMulRouteIndexCondition(index, planMode);
		return CldGuide.getMulRouteTotalDistanceAndTime(conditonIndex, out_totalDistance, out_totalTime);
	}

	/**
	 * Turns the tap into world coordinates and builds a hit tolerance. It takes the larger of the
	 * horizontal and vertical map units per pixel and multiplies by the line width, e.g. 3 and 5
	 * units at width 8 gives 40. The engine then returns the alternative under the tap. Returns -1
	 * when the screen point cannot be converted.
	 */
	public static int hitMultRouteTest(int x, int y ,int routeLineWidth ,int scalLevel) {
		HPDefine.HPLPoint clickPoint = new HPDefine.HPLPoint();
		HPDefine.HPWPoint wPoint = CldCoordinateConvert.screen2World(x, y);
		if (wPoint == null) {
			return -1;
		}
		clickPoint.setX(wPoint.getX());
		clickPoint.setY(wPoint.getY());

		HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		HPDefine.HPLongResult hr = new HPDefine.HPLongResult();
		HPDefine.HPLongResult vr = new HPDefine.HPLongResult();
		int scalValue = mapView.getScaleValue(scalLevel);
		mapView.getMapUnitsPerVSNPixel(1, hr, vr);
		// The larger axis is used so the tolerance covers the line in both directions.
		int lMapPointSize =  (hr.getData() > vr.getData() ? hr.getData() : vr.getData()) * routeLineWidth;

		HPDefine.HPLRect out_ptWorldClip = new HPDefine.HPLRect();
		mapView.getWorldClip(out_ptWorldClip);

		CldLog.i("RP","clickPoint:x" + clickPoint.getX());
		CldLog.i("RP","clickPoint:x" + clickPoint.getY());
		CldLog.i("RP","lMapPointSize:" + lMapPointSize);
		CldLog.i("RP","scalValue:" + scalValue);
		CldLog.i("RP","out_ptWorldClip:top" + out_ptWorldClip.getTop());
		CldLog.i("RP","out_ptWorldClip:bottom" + out_ptWorldClip.getBottom());
		CldLog.i("RP","out_ptWorldClip:left" + out_ptWorldClip.getLeft());
		CldLog.i("RP","out_ptWorldClip:right" + out_ptWorldClip.getRight());

		int clickIndex = routePlanApi.hittestMultiRoute(clickPoint, lMapPointSize, scalValue, out_ptWorldClip);
		CldLog.i("RP","click hit  Route:" + clickIndex);
		return clickIndex;
	}

	/**
	 * 多路径预览高亮
	 * 
	 * @param index
	 *            高亮第几条路
	 * @return 结果标志 -1 失败 0 成功
	 */
	public static int highlightMulRoute(int index) {
		int result = -1;
		if (null != routePlanApi) {
			synchronized (routePlanApi) {
				// Only indexes 1 to 3 are accepted, so index 0 or 4 returns -1 without touching
				// the engine.
				if (index > 0 && index < 4 && null != routePlanApi) {
					int idxCondition = getMulRouteIndexCondition(index, planMode);
					routePlanApi.highlight(idxCondition);
					result = 0;
				}
			}
		}
		return result;
	}

	/**
	 * 多路径选择
	 * 
	 * @param index
	 *            选择第几条路
	 * @return 结果标志 -1 失败 0 成功
	 */
	public static int selectMulRoute(int index) {
		int result = -1;
		if (null != routePlanApi) {
			synchronized (routePlanApi) {
				// Same 1-to-3 range as highlightMulRoute; selecting also marks the choice and
				// saves the engine's parameters.
				if (index > 0 && index < 4 && null != routePlanApi) {
					int idxCondition = getMulRouteIndexCondition(index, planMode);
					routePlanApi.select(idxCondition);
					isSelectMulRoute = true;
					saveParams();
					result = 0;
				}
			}
		}
		return result;
	}

	/**
	 * Every pass and avoid point plus start and destination must pass isOffLineMapRPPoint; a null
	 * or empty list imposes nothing, and each loop stops at the first point outside the offline
	 * maps.
	 */
	public static boolean isCanOffLineCalc(RoutePlanParam routePlanParam) {
		// 算路入参结构体
		HMIRPPosition start = routePlanParam.getStart();
		HMIRPPosition destination = routePlanParam.getDestination();
		ArrayList<HMIRPPosition> passLst = routePlanParam.getPassLst();
		ArrayList<HMIRPPosition> avoidLst = routePlanParam.getAvoidLst();
		boolean isOffLineMapRP = true;
		if (passLst != null) {
			for (int i = 0; i < passLst.size(); i++) {
				if (!isOffLineMapRPPoint(passLst.get(i))) {
					isOffLineMapRP = false;
					break;
				}
			}
		}
		if (avoidLst != null) {
			for (int i = 0; i < avoidLst.size(); i++) {
				if (!isOffLineMapRPPoint(avoidLst.get(i))) {
					isOffLineMapRP = false;
					break;
				}
			}
		}
		return (isOffLineMapRPPoint(start) && isOffLineMapRPPoint(destination) && isOffLineMapRP);
	}

	/**
	 * If alternatives are still only previewed, route 1 is committed before the count is zeroed;
	 * then mode, option, count, selection and cancel flags return to defaults. The nested
	 * selectMulRoute lock on the same monitor is reentrant.
	 */
	public static void resetCurRouteParams() {
		if (routePlanApi != null) {
			synchronized (routePlanApi) {
				if (multRouteMum > 0 && !isSelectMulRoute) {
					selectMulRoute(1);
				}
				planMode = RoutePlanMode.MOD_RECOMMEND;
				planOption = RoutePlanOption.OP_NONE;
				multRouteMum = 0;
				isSelectMulRoute = false;
				isUsrCancelPlan = false;
			}
		}

	}
	/**
	 * Clears the selection flag and re-plans with the stored mode and option to regenerate the
	 * alternatives. Only when there are two or more alternatives; otherwise it returns -1 without
	 * calling the engine.
	 */
	public static int mulRouteCachePlan() {
		int result = -1;
		CldLog.i("RP", "getNumOfMulRoute():" + getNumOfMulRoute()
				+ "getAvoidRoadUIDs().size()" + getAvoidRoadUIDs().size());
		if (getNumOfMulRoute() > 0) {
			isSelectMulRoute = false;
			if (getNumOfMulRoute() > 1) {
				result = routePlanApi.plan(planMode, planOption);
			}
		}
		return result;
	}

	/**
	 * 路径规划接口
	 * 
	 * @param routePlanParam
	 *            算路入参
	 * @param routPlanListener
	 *            算路完成监听
	 * @return 结果标志 -1 失败 0 成功
	 */
	public static int planRoute(final RoutePlanParam routePlanParam, final IRoutePlanListener routPlanListener) {
		int ret = -1;
		// 算路入参
		final HMIRPPosition start = routePlanParam.getStart();
		final HMIRPPosition destination = routePlanParam.getDestination();
		final ArrayList<HMIRPPosition> passLst = routePlanParam.getPassLst();
		final ArrayList<HMIRPPosition> avoidLst = routePlanParam.getAvoidLst();

		final int planMode = routePlanParam.getPlanMode();
		final int planNetMode = routePlanParam.getPlanNetMode();
		final int planOption = routePlanParam.getPlanOption();
		final boolean isRecoverLastRoute = routePlanParam.isRecoverLastRoute();
		final boolean bClearAvoidUids = routePlanParam.isClearAvoidUids();
		final HPRoutePlanAPI.HPRPErrorInfo errInfo = routePlanParam.getErrInfo();
		// 途经道路名称，主要供路线轨迹规划使用，平常算路，路线轨迹是空
		final ArrayList<String> passRoutes = routePlanParam.getPassRoutes();

		// Recorded before validation, so getCurrRoutePlanParam also reflects requests rejected
		// below.
		currRoutePlanParam = routePlanParam;

		// These early failures call onRoutePlanFail(-1) on the caller's thread, and
		// onRoutePlanStart is never called.
		if (!checkRPPoint(start) || !checkRPPoint(destination) || routePlanApi == null) {
			if (routPlanListener != null) {
				routPlanListener.onRoutePlanFail(-1);
			}
			return ret;
		}

		// 离线模式下不能离线算路则直接失败
		if (planNetMode == RoutePlanNetMode.NET_MODE_OFFLINE && !isCanOffLineCalc(routePlanParam)) {
			if (routPlanListener != null) {
				routPlanListener.onRoutePlanFail(-1);
			}
			return ret;
		}
		// Raised on the caller's thread before the task is queued, so yaw replanning and other
		// callers see a plan in progress at once.
		setPlanningRoute(true);
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				boolean isDoListener = false;
				boolean bIsToLong = false;
				try {
					if (routPlanListener != null) {
						routPlanListener.onRoutePlanStart();
					}
					// 这里循环查询如果有为true说明上一次取消规划还没有在引擎地图底层结束
					while (isCancellingPlan) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Snapshots of the engine's current pass and avoid points; they are re-added
					// when a recovery plan fails or the trip is rejected as too long.
					ArrayList<HPRoutePlanAPI.HPRPPosition> passBackLst = new ArrayList<HPRoutePlanAPI.HPRPPosition>();
					ArrayList<HPRoutePlanAPI.HPRPPosition> avoidBackLst = new ArrayList<HPRoutePlanAPI.HPRPPosition>();
					ArrayList<HPRoutePlanAPI.HPRPPosition> allCalcList = new ArrayList<HPRoutePlanAPI.HPRPPosition>();
					List<HPRoutePlanAPI.HPRoadUID> roadUIDBackList = null;
					for (int i = 0; i < getNumOfPass(); i++) {
						passBackLst.add(getPass(i));
					}
					for (int i = 0; i < getNumOfAvoid(); i++) {
						avoidBackLst.add(getAvoid(i));
					}
					// Pass points are always replaced; old avoid points are kept unless the
					// request asks to clear avoids.
					clearPass();
					if (bClearAvoidUids) {
						clearAvoid();
					}

					// 已算出路径且不恢复上次路径，或步行模式时，先清空路径
					if (isPlannedRoute() && !isRecoverLastRoute || planMode == RoutePlanMode.MOD_WALK) {
						clearRoute();
					}

					// 设置起始点
					setStart(start);
					if (isPrintLog) {
						CldLog.i("RP", "start : start.x = " + start.getPoint().getX());
						CldLog.i("RP", "start : start.Y = " + start.getPoint().getY());
						CldLog.i("RP", "destination : destination.X = " + destination.getPoint().getX());
						CldLog.i("RP", "destination : destination.Y = " + destination.getPoint().getY());
						CldLog.i("RP", "planMode = " + planMode);
						String kCodeStart = HPAppEnv.getSysEnv().getCommonAPI().worldToKCode(start.getPoint());
						String kCodeDest = HPAppEnv.getSysEnv().getCommonAPI().worldToKCode(destination.getPoint());
						BuglyLog.d("RP", "Start - " + kCodeStart);
						BuglyLog.d("RP", "Dest - " + kCodeDest);
					}
					// 设置途经点列表
					if (passLst != null) {
						for (int i = 0; i < passLst.size(); i++) {
							HPRoutePlanAPI.HPRPPosition tempPassPoint = passLst.get(i);
							addPass(tempPassPoint);
						}
					}

					// 设置避让点列表
					if (avoidLst != null) {
						for (int i = 0; i < avoidLst.size(); i++) {
							HPRoutePlanAPI.HPRPPosition tempAvoidPoint = avoidLst.get(i);
							// Avoid points with unset coordinates are skipped; pass points above
							// are added without that check.
							if (checkRPPoint(tempAvoidPoint)) {
								
									addAvoid(tempAvoidPoint);
							}

						}
					}
					// 设置目标点
					
					setDestination(destination);
					// Sums straight-line distances start→pass…→destination from what the engine
					// now holds, skipping pass points with a zero coordinate. E.g. legs of
					// 1,500,000 and 2,600,000 give 4,100,000, which is over the 4,000,000 limit.
					int len = 0;
					HPRoutePlanAPI.HPRPPosition tmp = getStart();
					allCalcList.add(tmp);
					for (int i = 0; i < getNumOfPass(); i++) {
						tmp = getPass(i);
						if (tmp.getPoint().getX() != 0 && tmp.getPoint().getY() != 0) {
							allCalcList.add(tmp);
						}
					}
					tmp = getDestination();
					allCalcList.add(tmp);
					for (int i = 0; i < allCalcList.size() - 1; i++) {
						len += MathUtil.getDistance(allCalcList.get(i).getPoint(), allCalcList.get(i + 1)
								.getPoint());
					}
					// Too-long trips are rejected before planning; a recovery restores the old
					// points first, and the thrown exception makes the catch report code 100.
					if (len > 4000000) {
						if (isRecoverLastRoute) {
							clearPass();
							for (int i = 0; i < passBackLst.size(); i++) {
								HPRoutePlanAPI.HPRPPosition tempBackPassPoint = passBackLst.get(i);
								if (checkRPPoint(tempBackPassPoint)) {
									addPass(tempBackPassPoint);
								}

							}
							clearAvoid();
							for (int i = 0; i < avoidBackLst.size(); i++) {
								HPRoutePlanAPI.HPRPPosition tempBackAvoidPoint = avoidBackLst.get(i);
								if (checkRPPoint(tempBackAvoidPoint)) {
									addAvoid(tempBackAvoidPoint);
								}
							}
						}
						bIsToLong = true;
						throw new Exception("route too long");
					}

					// The avoid-road UIDs are saved before clearing so a failed recovery can put
					// them back.
					if (bClearAvoidUids) {
						roadUIDBackList = getAvoidRoadUIDs();
						clearAvoidRoadUIDs();
					}
					// Commits any previewed alternative and zeroes the multi-route count before
					// the new plan replaces it.
					resetCurRouteParams();
					// 设置算路网络模式
					switch (planNetMode) {
					case RoutePlanNetMode.NET_MODE_OFFLINEPRIORITY:
						// 如果当前可以离线算路，那么就设置网络模式为离线，否则设置为在线
						if (isCanOffLineCalc(routePlanParam)) {
							setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
						} else {
							setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_ONLINE);
						}
						break;
					case RoutePlanNetMode.NET_MODE_OFFLINE:
					case RoutePlanNetMode.NET_MODE_ONLINE:
						setRoutePlanNetMode(planNetMode);
						break;
					case RoutePlanNetMode.NET_MODE_ONLINEPRIORITY:
						// 如果当前网络不可用，那么设置算路模式为离线算路
						if (!CldPhoneNet.isNetConnected()) {
							setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
						} else {
							setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_ONLINE);
						}
						break;
					}

					// A second guard: whatever the requested mode gave, an online choice with no
					// network falls back to offline, which also covers an explicit NET_MODE_ONLINE
					// request.
					if (getRoutePlanNetMode() == RoutePlanNetMode.NET_MODE_ONLINE) {
						if (!CldPhoneNet.isNetConnected()) {
							setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
							CldLog.i("RP", "无网络，将在线切到离线！");
						}
					}
					CldLog.i("RP", "HPRPOption：" + planOption);
					
					// Road names are joined with commas and URL-encoded before being handed to the
					// engine as type 2, e.g. ["A","B"] becomes "A,B" and then "A%2CB".
					if(passRoutes.size() > 0){
						StringBuffer sb = new StringBuffer();
						sb.append(passRoutes.get(0));
						for(int i = 1; i < passRoutes.size(); i++){
							sb.append(",");
							sb.append(passRoutes.get(i));
						}
						routePlanApi.setPassRoads(2, URLEncoder.encode(sb.toString()));
						if((planOption & RoutePlanOption.OP_MULT) != 0){
						}
						
					}

					if (NaviConfig.isTestEngineEfficiency) {
						CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME, "CldRoute.planRoute.plan-Start:\t"+System.currentTimeMillis());
					}
					// 调用算路函数
					int result = routePlanApi.plan(planMode, isRecoverLastRoute ? planOption | RoutePlanOption.OP_RECOVER
							: planOption);
					// 设置恢复算路并且起终算路没有成功，则按照设置传入的参数进行设置，用来修复
					if (result != 0 && isRecoverLastRoute && (!checkRPPoint(getStart()) || !checkRPPoint(getDestination()))) {
						// The engine lost start or destination in a failed recovery, so the
						// request's start and destination and the backed-up pass points, avoid
						// points and road UIDs are written back.
						setStart(start);
						clearPass();
						for (int i = 0; i < passBackLst.size(); i++) {
							HPRoutePlanAPI.HPRPPosition tempBackPassPoint = passBackLst.get(i);
							if (checkRPPoint(tempBackPassPoint)) {
								addPass(tempBackPassPoint);
							}

						}
						clearAvoid();
						for (int i = 0; i < avoidBackLst.size(); i++) {
							HPRoutePlanAPI.HPRPPosition tempBackAvoidPoint = avoidBackLst.get(i);
							if (checkRPPoint(tempBackAvoidPoint)) {
								addAvoid(tempBackAvoidPoint);
							}

						}
						if (roadUIDBackList != null && roadUIDBackList.size() > 0) {
							setAvoidRoadUIDs(roadUIDBackList);
						}
						setDestination(destination);
					}
					if (NaviConfig.isTestEngineEfficiency) {
						CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME, "CldRoute.planRoute.plan-End:\t"+System.currentTimeMillis());
					}
					// 算路故障处理
					if (isPrintLog) {
						CldLog.i("RP", "planRoute : result1 = " + result);
					}
					// 失败时切换网络模式重算一次
					if (result != 0 && result != 4 && result != 5) {
						switch (planNetMode) {
						// 离线优先
						case RoutePlanNetMode.NET_MODE_OFFLINEPRIORITY:
							if (getRoutePlanNetMode() == RoutePlanNetMode.NET_MODE_OFFLINE) {
								setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_ONLINE);
								if (NaviConfig.isTestEngineEfficiency) {
									CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME, "CldRoute.planRoute.plan-offline Start:\t"+System.currentTimeMillis());
								}
								// 调用算路函数
								result = routePlanApi.plan(planMode, isRecoverLastRoute ? planOption
										| RoutePlanOption.OP_RECOVER : planOption);
								if (NaviConfig.isTestEngineEfficiency) {
									CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME, "CldRoute.planRoute.plan-offline End:\t"+System.currentTimeMillis());
								}
							}

							break;
						case RoutePlanNetMode.NET_MODE_ONLINEPRIORITY:
							if (getRoutePlanNetMode() == RoutePlanNetMode.NET_MODE_ONLINE
									&& isCanOffLineCalc(routePlanParam)) {
								setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
								if (NaviConfig.isTestEngineEfficiency) {
									CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME, "CldRoute.planRoute.plan-offline Start:\t"+System.currentTimeMillis());
								}
								// 调用算路函数
								result = routePlanApi.plan(planMode, isRecoverLastRoute ? planOption
										| RoutePlanOption.OP_RECOVER : planOption);
								if (NaviConfig.isTestEngineEfficiency) {
									CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME, "CldRoute.planRoute.plan-offline End:\t"+System.currentTimeMillis());
								}

							}
							break;
						}

						if (isPrintLog) {
							CldLog.i("RP", "planRoute : result2 = " + result);
						}
					}
					
					// The statics change only on success, so a failed plan leaves the previous
					// mode and option in effect for later re-plans.
					if (result == 0) {
						CldRoute.planMode = planMode;
						CldRoute.planOption = planOption;
						// 根据参数设置多路径
						if ((planOption & RoutePlanOption.OP_MULT) == RoutePlanOption.OP_MULT) {
							// A fresh error-info object, separate from the caller's errInfo, reads
							// how many alternatives the engine produced.
							HPRoutePlanAPI.HPRPErrorInfo errInfo = new HPRoutePlanAPI.HPRPErrorInfo();
							routePlanApi.getErrorInfo(errInfo);
							multRouteMum = errInfo.getRoutes();
							if (NaviConfig.isTestEngineEfficiency) {
								CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME, "CldRoute.planRoute.setMulRouteDesc-Start:\t"+System.currentTimeMillis());
							}
							// Builds one overview per alternative; each build temporarily selects
							// that alternative and re-plans afterwards, so this runs before the
							// first alternative is highlighted.
							setMulRouteDesc(multRouteMum);
							if (NaviConfig.isTestEngineEfficiency) {
								CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME, "CldRoute.planRoute.setMulRouteDesc-End:\t"+System.currentTimeMillis());
							}
							CldLog.i("RP", "errInfo.getRoutes():" + multRouteMum);
							// Route 1 is highlighted for preview, not selected, so
							// isSelectMulRoute stays false.
							highlightMulRoute(1);
						} else if(routePlanApi.getNumOfRoutes() == 0){
							HPRoutePlanAPI.HPRPErrorInfo errInfoTmp = new HPRoutePlanAPI.HPRPErrorInfo();
							routePlanApi.getErrorInfo(errInfoTmp);
							if(errInfoTmp.getRoutes()>0){
								int idxCondition = getMulRouteIndexCondition(1, planMode);
								routePlanApi.select(idxCondition);
							}
						}
						// 启动导航
						ProtocolUtils.getInstance().sendNaviState(true);
					}
					// 规划失败
					else {
						// The caller's errInfo is filled only on failure.
						if (errInfo != null) {
							routePlanApi.getErrorInfo(errInfo);
							CldLog.i("RP", "计算错误：errInfo.getRpRet():" + errInfo.getRpRet());
							CldLog.i("RP", "计算错误：errInfo.getRet():" + errInfo.getRet());
						}
					}
					// 清除路线轨迹途经点设置
					if(passRoutes.size() > 0){
						routePlanApi.setPassRoads(2, null);
						if (routePlanParam != null) {
							routePlanParam.getPassRoutes().clear();
						}
					}

					// 算路出错，恢复路径规划前的数据
					if (result != 0 && isRecoverLastRoute) {
						clearPass();
						for (int i = 0; i < passBackLst.size(); i++) {
							HPRoutePlanAPI.HPRPPosition tempBackPassPoint = passBackLst.get(i);
							if (checkRPPoint(tempBackPassPoint)) {
								addPass(tempBackPassPoint);
							}

						}
						clearAvoid();
						for (int i = 0; i < avoidBackLst.size(); i++) {
							HPRoutePlanAPI.HPRPPosition tempBackAvoidPoint = avoidBackLst.get(i);
							if (checkRPPoint(tempBackAvoidPoint)) {
								addAvoid(tempBackAvoidPoint);
							}

						}
						if (roadUIDBackList != null && roadUIDBackList.size() > 0) {
							setAvoidRoadUIDs(roadUIDBackList);
						}
					}
					// Cleared before the listener runs so callbacks already see planning as
					// finished; the finally block clears it again.
					setPlanningRoute(false);

					// 保存算路参数
					saveParams();

					// 记录最后一次算路成功的入参
					if (result == 0) {
						lastRoutePlanParam = routePlanParam;
					}

					HPHistoryPositionAPI mHPHistoryPositionAPI = sysEnv.getHistoryPositionAPI();
					mHPHistoryPositionAPI.setSameItemTopmost(true);

					// Set before the callbacks so an exception thrown by a listener does not also
					// trigger a failure callback in the catch.
					isDoListener = true;
					if (routPlanListener != null) {
						// A user cancel is reported even if the engine returned a result.
						if (isUsrCancelPlan) {
							routPlanListener.onRoutePlanCancle();
						} else if (result == 0) {
							routPlanListener.onRoutePlanSucess();
						} else {
							routPlanListener.onRoutePlanFail(result);
						}
					}
				} catch (Exception e) {
					// 设置算路失败
					e.printStackTrace();
					// Reports 100 for a too-long trip and -1 for any other exception; the return
					// still runs the finally block.
					if (!isDoListener && routPlanListener != null) {
						if (bIsToLong) {
							routPlanListener.onRoutePlanFail(100);
						} else {
							routPlanListener.onRoutePlanFail(-1);
						}
						return;
					}
				} finally {
					// A cancelled plan has its route cleared, and the flags are reset whatever
					// path the worker took.
					if (isUsrCancelPlan) {
						clearRoute();
					}
					setPlanningRoute(false);
					isCancellingPlan = false;
				}
			}
		});
		// 0 means the plan was queued, not that it succeeded; the outcome arrives through the
		// listener.
		ret = 0;
		return ret;
	}

	/**
	 * 添加途经点
	 * 
	 * @param pass
	 *            途经点
	 */
	private static void addPass(HPRoutePlanAPI.HPRPPosition pass) {
		// Copies the coordinates into a new point before handing it to the engine; nothing is
		// added without an engine or position.
		if (routePlanApi != null && pass != null) {
			HPDefine.HPWPoint passPos = new HPDefine.HPWPoint();
			passPos.setX(pass.getPoint().getX());
			passPos.setY(pass.getPoint().getY());
			routePlanApi.addPassed(passPos, pass.getName());
		}
	}

	/**
	 * 删除所有途经点
	 */
	public static void clearPass() {
		if (routePlanApi != null) {
			// Parameter group 8 holds the pass points; clearAvoid uses 4 and clearRoute uses 255
			// for every group.
			routePlanApi.clearParams(8);
		}
	}

	/**
	 * 添加回避点
	 * 
	 * @param avoid
	 *            回避点
	 */
	private static void addAvoid(HPRoutePlanAPI.HPRPPosition avoid) {
		if (routePlanApi != null && avoid != null) {
			HPDefine.HPWPoint avoidPos = new HPDefine.HPWPoint();
			avoidPos.setX(avoid.getPoint().getX());
			avoidPos.setY(avoid.getPoint().getY());
			routePlanApi.addAvoided(avoidPos, avoid.getName());
		}
	}

	/**
	 * 删除所有回避点
	 */
	public static void clearAvoid() {
		if (routePlanApi != null) {
			routePlanApi.clearParams(4);
		}
	}

	/**
	 * 偏航重算接口
	 * 
	 * @param bIsDisturbedType
	 *            偏航的类型
	 * @param refreshResult
	 *            定位刷新结果，用于判断引擎是否需要重算
	 * @param yawingRePlanListener
	 *            偏航结果监听
	 * @param isOpenThread
	 *            是否在子线程中重算
	 */
	public static void yawingReplanRoute(final boolean bIsDisturbedType, final HPLocAPI.HPLocRefreshResult refreshResult,
			final IYawingRePlanListener yawingRePlanListener, final boolean isOpenThread) {
		// 1自律定位状态不进行偏航重算
		CldNvBaseEnv.getHpSysEnv().getLocAPI();
		// Road status 1 is the dead-reckoning state named in the comment above, in which no yaw
		// replan is made.
		HPLocAPI.HPLocCurrentPosition pos = CldLocator.getCurrentPosition();
		if (pos.getRoadStatus() == 1) {
			return;
		}
		// 2没有做地图动画
		if (MapAnimator.isPlayingMapAnim()) {
			return;
		}
		// 3必须有路径
		if (routePlanApi == null) {
			return;
		}
		// 4算路过程中不重算
		if (isYawingReplanningRoute() || isPlanningRoute()) {
			return;
		}
		// 5 引擎认为不需要重算
		if (!refreshResult.isNeedToReplan()) {
			return;
		}
		// 6没有路径，不用重算
		if (!isPlannedRoute()) {
			return;
		}

		
		// 无网络且起点终点不都在离线地图范围内时不重算
		HPRoutePlanAPI.HPRPPosition start=getCurNaviPos();
		HPRoutePlanAPI.HPRPPosition dest=getDestination();
		if(!CldPhoneNet.isNetConnected()&&start!=null&&dest!=null){
			if(!(isOffLineMapRPPoint(start)&&isOffLineMapRPPoint(dest))){
				return;
			}
		}

		// Raised on the caller's thread before the runnable starts so a second trigger returns
		// early at the check above.
		setYawingReplanningRoute(true);
		Runnable yaWingRunnable = new Runnable() {

			@Override
			public void run() {
				int replanResult;
				synchronized (syncLock) {
					ArrayList<HMIRPPosition> passList = null;
					RoutePlanParam p = new RoutePlanParam();
					isNeedOnline2OffLine = false;
					// 重算失败后按失败次数递增重算间隔，最长30秒；
					// 在线路径失败超过6次或无网络时，若可离线计算则切换到离线重算
					long curTime = System.currentTimeMillis();
					// Back-off after failures: wait count×5000 ms, capped at 30000 ms. E.g. 3
					// failures wait 15000 ms and 7 failures would wait 35000 ms, so they wait
					// 30000 ms. An early call gives up quietly with no listener callback.
					if (autoReplanCount > 0) {
						long intervalTime = autoReplanCount * 5000;
						if (intervalTime >= 30000) {
							intervalTime = 30000;
						}
						if (curTime - lastAutoReplanTime < intervalTime) {
							setYawingReplanningRoute(false);
							isCancellingPlan = false;
							return;
						}
						// An online route falls back to offline when more than 6 attempts failed
						// or there is no network, and only if the current center, destination,
						// pass and avoid points all lie in offline maps.
						if (!isOfflineRoute() && (autoReplanCount > 6 || !CldPhoneNet.isNetConnected())) {
							p.setStart(CldRoute.getCurNaviPos());
							p.setDestination(CldRoute.getDestination());

							p.setAvoidLst(CldRoute.getAllAvoid());
							passList = CldRoute.getAllPass();
							p.setPassLst(passList);
							if (isCanOffLineCalc(p)) {
								isNeedOnline2OffLine = true;
							}
						}

					}
					// 通知偏航重算开始
					if (yawingRePlanListener != null) {
						yawingRePlanListener.onYaWingRePlanRouteStart();
					}

					if (isNeedOnline2OffLine) {
						// Offline fallback: the engine state is backed up, the online route is
						// dropped, offline mode is forced, and the points gathered above are
						// loaded again before planning.
						routePlanApi.backup();
						CldRoute.clearRoute();
						CldRoute.setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
						clearPass();
						clearAvoid();
						setStart(p.getStart());
						if (passList != null) {
							for (int i = 0; i < passList.size(); i++) {
								HPRoutePlanAPI.HPRPPosition tempPassPoint = p.getPassLst().get(i);
								if (checkRPPoint(tempPassPoint)) {
									addPass(tempPassPoint);
								}

							}
						}
						if (p.getAvoidLst() != null) {
							for (int i = 0; i < p.getAvoidLst().size(); i++) {
								HPRoutePlanAPI.HPRPPosition tempAvoidPoint = p.getAvoidLst().get(i);
								if (checkRPPoint(tempAvoidPoint)) {
									addAvoid(tempAvoidPoint);
								}

							}
						}
						setDestination(p.getDestination());
						// The offline fallback always plans with MOD_RECOMMEND and OP_SINGLE (1),
						// whatever mode the route used before.
						replanResult = routePlanApi.plan(RoutePlanMode.MOD_RECOMMEND, RoutePlanOption.OP_SINGLE);
						// 算路成功但没有选中路径时选择第一条
						if (replanResult == 0 && routePlanApi.getNumOfRoutes() == 0) {
							HPRoutePlanAPI.HPRPErrorInfo errInfoTmp = new HPRoutePlanAPI.HPRPErrorInfo();
							routePlanApi.getErrorInfo(errInfoTmp);
							if (errInfoTmp.getRoutes() > 0) {
								// The condition code uses the stored planMode, not MOD_RECOMMEND
								// used for the plan.
								int idxCondition = getMulRouteIndexCondition(1, planMode);
								routePlanApi.select(idxCondition);
							}
						}
					} else {
						// Without the fallback the engine's own replan is used, told whether the
						// deviation was of the disturbed type.
						replanResult = routePlanApi.replan(bIsDisturbedType);
					}

					setYawingReplanningRoute(false);
					// The attempt's start time, so the next back-off is measured from when this
					// attempt began.
					lastAutoReplanTime = curTime;
					if (replanResult != 0) {
						// 不成功则继续周期性偏航重算
						autoReplanCount++;
						if (yawingRePlanListener != null) {
							yawingRePlanListener.onYaWingRePlanRouteFailed(replanResult);
						}
						// 放开规划的锁
						isCancellingPlan = false;
					} else {
						// 成功则重置重算次数
						if (isNeedOnline2OffLine) {
							isYWOnline2Offline = true;
						}
						autoReplanCount = 0;
						if (yawingRePlanListener != null) {
							yawingRePlanListener.onYaWingRePlanRouteSuccess();
						}
						// The current position is saved only after a successful replan.
						sysEnv.getLocAPI().saveCurrentPosition();
						if (isNeedOnline2OffLine) {
							// After the offline fallback the engine's start is moved to the
							// current map center if it is set.
							HPRoutePlanAPI.HPRPPosition hpStart = getCurNaviPos();
							if (checkRPPoint(hpStart)) {
								setStart(hpStart);
							}
						}
						// 放开规划的锁
						isCancellingPlan = false;
						CldMapApi.reDrawing();
					}
				}
			}
		};
		// When false, the whole replan, including the engine call, runs on the caller's thread.
		if (isOpenThread) {
			CldTask.execute(yaWingRunnable);
		} else {
			yaWingRunnable.run();
		}

	}

	/**
	 * 获取起点的坐标与名称
	 * 
	 * @return 起点详细信息
	 */
	public static HMIRPPosition getStart() {
		// Always returns a new object; without an engine it stays empty and checkRPPoint rejects
		// it.
		HMIRPPosition hpStart = new HMIRPPosition();
		if (routePlanApi != null) {
			routePlanApi.getStarted(hpStart);
		}
		return hpStart;

	}

	/**
	 * 设置起点的坐标与名称
	 * 
	 * @param hpStart
	 *            起点详细信息
	 */
	public static void setStart(HPRoutePlanAPI.HPRPPosition hpStart) {
		if (routePlanApi != null && hpStart != null) {
			routePlanApi.setStarted(hpStart.getPoint(), hpStart.getName());
		}
	}

	/**
	 * 设置目的地点的坐标与名称
	 * 
	 * @param dest
	 *            目的地点详细信息
	 */
	public static void setDest(HPRoutePlanAPI.HPRPPosition dest) {
		// Public counterpart of the private setDestination below, with the same null checks.
		if (routePlanApi != null && dest != null) {
			routePlanApi.setDestination(dest.getPoint(), dest.getName());
		}
	}

	/**
	 * 获取途经点的数量
	 * 
	 * @return 途经点数量
	 */
	public static int getNumOfPass() {
		// Fetches the engine from sysEnv on demand, so this works before init only if sysEnv is
		// already set.
		if (routePlanApi == null) {
			routePlanApi = sysEnv.getRoutePlanAPI();
		}
		int passNum = routePlanApi.getPassedCount();
		return passNum;
	}

	/**
	 * 获取回避点的数量
	 * 
	 * @return 回避点的数量
	 */
	public static int getNumOfAvoid() {
		if (routePlanApi == null) {
			routePlanApi = sysEnv.getRoutePlanAPI();
		}
		int avoidNum = routePlanApi.getAvoidedCount();
		return avoidNum;
	}

	/**
	 * 获取当前方案的回避点
	 * 
	 * @param index
	 *            回避点的序数，从0开始
	 * @return 回避点信息
	 */
	public static HMIRPPosition getAvoid(int index) {
		HMIRPPosition hpAvoid = new HMIRPPosition();
		// Only the lower bound of the index is checked here; with no avoid points the empty
		// position is returned.
		if (index >= 0 && routePlanApi != null && getNumOfAvoid() > 0) {
			routePlanApi.getAvoided(index, hpAvoid);
		}
		return hpAvoid;
	}

	/**
	 * 获取当前方案的回避区域列表
	 * 
	 * @return 回避区域列表
	 */
	public static ArrayList<HMIRPPosition> getAllAvoid() {
		ArrayList<HMIRPPosition> avoid = new ArrayList<HMIRPPosition>();
		int count = getNumOfAvoid();
		for (int i = 0; i < count; i++) {
			avoid.add(getAvoid(i));
		}
		return avoid;
	}

	/**
	 * 获取当前路线的途经点
	 * 
	 * @param index
	 *            途经点的序数，从0开始
	 * @return 途经点信息
	 */
	public static HMIRPPosition getPass(int index) {
		HMIRPPosition hpPass = new HMIRPPosition();
		if (index >= 0 && routePlanApi != null && getNumOfPass() > 0) {
			routePlanApi.getPassed(index, hpPass);
		}
		return hpPass;
	}

	/**
	 * 获取当前路线的途经点
	 * 
	 * @return 途经点列表
	 */
	public static ArrayList<HMIRPPosition> getAllPass() {
		ArrayList<HMIRPPosition> pass = new ArrayList<HMIRPPosition>();
		int count = getNumOfPass();
		for (int i = 0; i < count; i++) {
			pass.add(getPass(i));
		}
		return pass;
	}

	/**
	 * 获取所有未经过的途经点
	 * 
	 * @return 所有未经过的途经点
	 */
	public static ArrayList<HMIRPPosition> getAllUnPass() {
		// Built from the guidance route detail, not from the planner: items not yet passed whose
		// icon type is 1.
		ArrayList<HMIRPPosition> passList = new ArrayList<HMIRPPosition>();
		int num = CldGuide.getNumOfRouteDetailItem();
		for (int i = 0; i < num; i++) {
			HPGuidanceAPI.HPGDRDInfo info = CldGuide.getRouteDetailItem(i);
			if (info != null && !info.isPassed() && info.getIconType() == 1) {
				HMIRPPosition pass = new HMIRPPosition(info.getName(), info.getPoint());
				passList.add(pass);
			}
		}
		return passList;
	}

	/**
	 * 获取目的地点的坐标与名称
	 * 
	 * @return 目的地点详细信息
	 */
	public static HMIRPPosition getDestination() {
		HMIRPPosition hpDestination = new HMIRPPosition();
		if (routePlanApi != null) {
			routePlanApi.getDestination(hpDestination);
		}
		return hpDestination;
	}

	/**
	 * 设置目的地点的坐标与名称
	 * 
	 * @param hpDst
	 *            目的地点详细信息
	 */
	private static void setDestination(HPRoutePlanAPI.HPRPPosition hpDst) {
		if (hpDst != null && routePlanApi != null) {
			routePlanApi.setDestination(hpDst.getPoint(), hpDst.getName());
		}
	}

	/**
	 * 根据路线详情项回避道路
	 * 
	 * @param itemIndex
	 *            要回避的道路在路线详情列表中的索引值
	 * @param avoidRoadListner
	 *            回避结果监听
	 */
	public static void avoidRoadByRoadDetailItem(int itemIndex, final IAvoidRoadListner avoidRoadListner) {

		// The first and last detail items are rejected, e.g. with 5 items only indexes 1 to 3
		// reach avoidRoadByUIDs; anything else reports -1.
		if (itemIndex > 0 && itemIndex < CldGuide.getNumOfRouteDetailItem() - 1) {
			List<HPRoutePlanAPI.HPRoadUID> avoids = CldGuide.getRouteDetaiUIDs(itemIndex);
			avoidRoadByUIDs(avoids, avoidRoadListner);
		} else {
			if (avoidRoadListner != null) {
				avoidRoadListner.onAvoidFail(-1);
			}
		}
	}

	/**
	 * An empty or null list counts as success. Each point is matched to its nearest road, and a
	 * UID with both UID and cell 0 means no road was found and is skipped. If no point resolves to
	 * a road the result stays true.
	 */
	public static boolean checkAvoidIsSuccess(List<HMIRPPosition> avoidPosLst) {
		boolean result = true;
		if (avoidPosLst == null || avoidPosLst.size() == 0) {
			return result;
		}
		if (null == routePlanApi) {
			result = false;
		} else {
			ArrayList<HPRoutePlanAPI.HPRoadUID> avoidUids = new ArrayList<HPRoutePlanAPI.HPRoadUID>();
			for (HMIRPPosition pos : avoidPosLst) {
				HPRoutePlanAPI.HPRoadUID uid = CldRoute.getNearestRoadUIDByPoint(pos.getPoint(), 10);
				if (uid.getUID() == 0 && uid.getCellID() == 0) {
					continue;
				} else {
					avoidUids.add(uid);
				}
			}
			if (avoidUids.size() != 0) {
				result = CldRoute.checkAvoidIsSucces(avoidUids);
			}
		}
		return result;
	}

	/**
	 * Counts requested UIDs that still appear on the current route detail, matching by UID only
	 * and using each request at most once. Returns true when fewer than all are found, e.g. 2
	 * requested with 1 still on the route gives true, both on it gives false.
	 */
	public static boolean checkAvoidIsSucces(List<HPRoutePlanAPI.HPRoadUID> mHPRoadUIDBeanLst) {
		int num = 0;
		List<HPRoutePlanAPI.HPRoadUID> list = new ArrayList<HPRoutePlanAPI.HPRoadUID>();
		list.addAll(mHPRoadUIDBeanLst);
		for (int i = 0; i < CldGuide.getNumOfRouteDetailItem(); i++) {
			List<HPRoutePlanAPI.HPRoadUID> hpRDItemUids = CldGuide.getRouteDetaiUIDs(i);
			for (int j = 0; j < hpRDItemUids.size(); j++) {
				int uidOfItem = hpRDItemUids.get(j).getUID();
				@SuppressWarnings("unused")
				int cellIdOfItem = hpRDItemUids.get(j).getCellID();
				// Walks the copy backwards so remove(k) does not skip the next element.
				for (int k = list.size() - 1; k >= 0; k--) {
					HPRoutePlanAPI.HPRoadUID mHPRoadUIDBean = list.get(k);
					int uid = mHPRoadUIDBean.getUID();
					@SuppressWarnings("unused")
					int cellID = mHPRoadUIDBean.getCellID();
					if (uid == uidOfItem) {
						num++;
						list.remove(k);
					}
				}
			}
		}
		boolean isExsit = num >= mHPRoadUIDBeanLst.size() ? true : false;
		return !isExsit;
	}

	/**
	 * 根据道路ID列表回避道路
	 * 
	 * @param needAvoidRoadUIDLst
	 * @param avoidRoadListner
	 */
	public static void avoidRoadByUIDs(final List<HPRoutePlanAPI.HPRoadUID> needAvoidRoadUIDLst,
			final IAvoidRoadListner avoidRoadListner) {

		for (HPRoutePlanAPI.HPRoadUID uid : needAvoidRoadUIDLst) {
			CldLog.i("RP", "需要回避的UID集 : needAvoidRoadUIDLst = uid:" + uid.getUID() + "cellid" + uid.getCellID());
		}
		if (routePlanApi != null && needAvoidRoadUIDLst != null && needAvoidRoadUIDLst.size() > 0) {
			CldTask.execute(new Runnable() {
				@Override
				public void run() {
					List<HPRoutePlanAPI.HPRoadUID> allAvoidRoadUIDLst = getAvoidRoadUIDs();
					List<HPRoutePlanAPI.HPRoadUID> needAvoidRoadUIDLstTemp = new ArrayList<HPRoutePlanAPI.HPRoadUID>();
					// Only the first and last UIDs of the list are used, e.g. 5 UIDs give entries
					// 0 and 4; a single UID is used alone.
					if (needAvoidRoadUIDLst.size() <= 1) {
						needAvoidRoadUIDLstTemp.add(needAvoidRoadUIDLst.get(0));
					} else {
						// 只取首尾两个道路
						needAvoidRoadUIDLstTemp.add(needAvoidRoadUIDLst.get(0));
						needAvoidRoadUIDLstTemp.add(needAvoidRoadUIDLst.get(needAvoidRoadUIDLst.size() - 1));
					}
					// 已回避的道路数量达到上限时，不进行回避处理
					if (allAvoidRoadUIDLst.size() >= 20) {
						if (avoidRoadListner != null) {
							avoidRoadListner.onAvoidFail(-2);
						}
						isCancellingPlan = false;
					} else {
						// 去掉已回避的道路
						if (needAvoidRoadUIDLstTemp.size() > 0) {
							// Drops candidates already in the avoid list, matched by UID; at most
							// one candidate is removed per avoided road.
							for (int i = 0; i < allAvoidRoadUIDLst.size(); i++) {
								HPRoutePlanAPI.HPRoadUID roadUid = allAvoidRoadUIDLst.get(i);
								for (int j = 0; j < needAvoidRoadUIDLstTemp.size(); j++) {
									HPRoutePlanAPI.HPRoadUID roadUid_ = needAvoidRoadUIDLstTemp.get(j);
									if (roadUid_.getUID() == roadUid.getUID()) {
										needAvoidRoadUIDLstTemp.remove(j);
										break;
									}
								}
								if (needAvoidRoadUIDLstTemp.size() <= 0) {
									break;
								}
							}
						}
						// The engine is backed up before the full merged list replaces the old
						// one, so each failure branch below can call recover().
						if (needAvoidRoadUIDLstTemp.size() > 0) {
							allAvoidRoadUIDLst.addAll(needAvoidRoadUIDLstTemp);
							routePlanApi.backup();
							clearAvoidRoadUIDs();
							for (HPRoutePlanAPI.HPRoadUID uid : allAvoidRoadUIDLst) {
								CldLog.i("RP", "去重等操作后传给引擎的UID集 : needAvoidRoadUIDLst = uid:" + uid.getUID() + "cellid" + uid.getCellID());
							}
							int result = setAvoidRoadUIDs(allAvoidRoadUIDLst);
							if (result == 0) {
								// A multi-route option is replaced by OP_REQUEST_TMC (32),
								// dropping the OP_MULT bit, so the avoid re-plan and later
								// re-plans produce a single route.
								if ((planOption & RoutePlanOption.OP_MULT) == RoutePlanOption.OP_MULT) {
									planOption = RoutePlanOption.OP_REQUEST_TMC;
								}
								int planResult = routePlanApi.plan(getRoutePlanMode(), planOption);
								if (planResult == 0) {
									// A successful plan still counts as a failure when
									// checkAvoidIsSucces reports every new road still on the
									// route; the engine is then recovered and -1 reported.
									boolean avoidResult = checkAvoidIsSucces(needAvoidRoadUIDLstTemp);
									if (avoidResult) {
										if (avoidRoadListner != null) {
											avoidRoadListner.onAvoidSucess();
										}
									} else {
										routePlanApi.recover();
										if (avoidRoadListner != null) {
											avoidRoadListner.onAvoidFail(-1);
										}
									}
								} else {
									routePlanApi.recover();
									if (avoidRoadListner != null) {
										avoidRoadListner.onAvoidFail(planResult);
									}
								}
								CldLog.i("rp", "回避：getRoutePlanMode()：" + getRoutePlanMode() + "planOption:" + planOption + "planResult："
										+ planResult);
								for (HPRoutePlanAPI.HPRoadUID uid : getAvoidRoadUIDs()) {
									CldLog.i("RP", "回避成功后的UID集 : needAvoidRoadUIDLst = uid:" + uid.getUID() + "cellid" + uid.getCellID());
								}
							} else {
								CldLog.i("RP", "setAvoidRoadUIDs : result = " + result);
								routePlanApi.recover();
								if (avoidRoadListner != null) {
									avoidRoadListner.onAvoidFail(result);
								}
							}
							isCancellingPlan = false;
						} else {
							// Every candidate was already avoided, so -3 is reported.
							if (avoidRoadListner != null) {
								avoidRoadListner.onAvoidFail(-3);
							}
							isCancellingPlan = false;
						}
					}

				}
			});
		} else {
			if (avoidRoadListner != null) {
				avoidRoadListner.onAvoidFail(-1);
			}
		}

	}

	/**
	 * 删除所有回避信息
	 * 
	 * @param cancleAvoidRoadListner
	 *            回避信息删除结果监听
	 */
	public static void clearAvoidInfo(final ICancleAvoidRoadListner cancleAvoidRoadListner) {
		// Runs on the caller's thread: clears all avoid road UIDs and avoid points, then re-plans
		// with the effective mode and the option rewritten as in avoidRoadByUIDs.
		int result = clearAvoidRoadUIDs();
		List<HPRoutePlanAPI.HPRoadUID> allAvoidRoadUIDLst = getAvoidRoadUIDs();
		if (result == 0) {
			if ((planOption & RoutePlanOption.OP_MULT) == RoutePlanOption.OP_MULT) {
				planOption = RoutePlanOption.OP_REQUEST_TMC;
			}
			clearAvoid();
			int planResult = routePlanApi.plan(getRoutePlanMode(), planOption);
			if (planResult == 0) {
				// As in planRoute, a single-route result with a route count of 0 selects route 1
				// when the engine reports routes.
				if ((planOption & RoutePlanOption.OP_MULT) != RoutePlanOption.OP_MULT){
					if(routePlanApi.getNumOfRoutes() == 0){
						HPRoutePlanAPI.HPRPErrorInfo errInfoTmp = new HPRoutePlanAPI.HPRPErrorInfo();
						routePlanApi.getErrorInfo(errInfoTmp);
						if(errInfoTmp.getRoutes()>0){
							int idxCondition = getMulRouteIndexCondition(1, planMode);
							routePlanApi.select(idxCondition);
						}
					}
				}
				if (cancleAvoidRoadListner != null) {
					cancleAvoidRoadListner.onCancleAvoidSucess();
				}
				saveParams();
			} else {
				setAvoidRoadUIDs(allAvoidRoadUIDLst);
				if (cancleAvoidRoadListner != null) {
					cancleAvoidRoadListner.onCancelAvoidFail(planResult);
				}
			}
			CldLog.i("RP", "cancleAvoidRoad : planResult = " + result);
		} else {
			CldLog.i("RP", "cancleAvoidRoad : result = " + result);
			setAvoidRoadUIDs(allAvoidRoadUIDLst);
			if (cancleAvoidRoadListner != null) {
				cancleAvoidRoadListner.onCancelAvoidFail(result);
			}
		}
	}
	/**
	 * 删除所有回避点并重新算路
	 * 
	 * @param cancleAvoidRoadListner
	 *            回避信息删除结果监听
	 */
	public static void cancelAvoidPos(final ICancleAvoidRoadListner cancleAvoidRoadListner) {
		// The UID list is captured before the task so a failed plan can restore it; the avoid
		// points themselves are removed with index -1 inside the task.
		final List<HPRoutePlanAPI.HPRoadUID> allAvoidRoadUIDLst = getAvoidRoadUIDs();
		if (routePlanApi != null) {
			CldTask.execute(new Runnable() {
				@Override
				public void run() {
					if ((planOption & RoutePlanOption.OP_MULT) == RoutePlanOption.OP_MULT) {
						planOption = RoutePlanOption.OP_REQUEST_TMC;
					}
					routePlanApi.deleteAvoided((short)-1);
					int planResult = routePlanApi.plan(getRoutePlanMode(), planOption);
					if (planResult == 0) {
						if ((planOption & RoutePlanOption.OP_MULT) != RoutePlanOption.OP_MULT){
							if(routePlanApi.getNumOfRoutes() == 0){
								HPRoutePlanAPI.HPRPErrorInfo errInfoTmp = new HPRoutePlanAPI.HPRPErrorInfo();
								routePlanApi.getErrorInfo(errInfoTmp);
								if(errInfoTmp.getRoutes()>0){
									int idxCondition = getMulRouteIndexCondition(1, planMode);
									routePlanApi.select(idxCondition);
								}
							}
						}
						if (cancleAvoidRoadListner != null) {
							cancleAvoidRoadListner.onCancleAvoidSucess();
						}
						saveParams();
					} else {
						setAvoidRoadUIDs(allAvoidRoadUIDLst);
						if (cancleAvoidRoadListner != null) {
							cancleAvoidRoadListner.onCancelAvoidFail(planResult);
						}
					}

					CldLog.i("RP", "cancleAvoidRoad : planResult1 = " + planResult);
					isCancellingPlan = false;
				}
			});
		} else {
			if (cancleAvoidRoadListner != null) {
				cancleAvoidRoadListner.onCancelAvoidFail(-1);
			}
		}
	}

	/**
	 * 取消回避信息
	 * 
	 * @param needCancleAvoidRoadUIDLst
	 *            要取消的回避道路ID列表
	 * @param cancleAvoidRoadListner
	 *            回避信息删除结果监听
	 */
	public static void cancleAvoidInfoByUids(final ArrayList<HPRoutePlanAPI.HPRoadUID> needCancleAvoidRoadUIDLst,
			final ICancleAvoidRoadListner cancleAvoidRoadListner) {

		// Works on a copy of the current avoid list: each requested UID removes its first match.
		// Then the engine gets the remainder, or an empty list, and the route is re-planned. On
		// any failure the list from before the call is restored.
		if (routePlanApi != null && needCancleAvoidRoadUIDLst != null && needCancleAvoidRoadUIDLst.size() > 0) {
			final List<HPRoutePlanAPI.HPRoadUID> allAvoidRoadUIDLst = getAvoidRoadUIDs();
			if (allAvoidRoadUIDLst.size() > 0 && needCancleAvoidRoadUIDLst.size() > 0) {
				CldTask.execute(new Runnable() {
					@Override
					public void run() {
						List<HPRoutePlanAPI.HPRoadUID> allAvoidRoadUIDLstTemp = new ArrayList<HPRoutePlanAPI.HPRoadUID>();
						allAvoidRoadUIDLstTemp.addAll(allAvoidRoadUIDLst);
						for (int i = 0; i < needCancleAvoidRoadUIDLst.size(); i++) {
							HPRoutePlanAPI.HPRoadUID roadUid = needCancleAvoidRoadUIDLst.get(i);
							for (int j = 0; j < allAvoidRoadUIDLstTemp.size(); j++) {
								HPRoutePlanAPI.HPRoadUID roadUid_ = allAvoidRoadUIDLstTemp.get(j);
								if (roadUid_.getUID() == roadUid.getUID()) {
									allAvoidRoadUIDLstTemp.remove(j);
									break;
								}
							}
							if (allAvoidRoadUIDLstTemp.size() <= 0) {
								break;
							}
						}
						int result = 0;
						if (allAvoidRoadUIDLstTemp.size() > 0) {
							clearAvoidRoadUIDs();
							result = setAvoidRoadUIDs(allAvoidRoadUIDLstTemp);
						} else {
							clearAvoidRoadUIDs();
						}
						if (result == 0) {
							if ((planOption & RoutePlanOption.OP_MULT) == RoutePlanOption.OP_MULT) {
								planOption = RoutePlanOption.OP_REQUEST_TMC;
							}
							int planResult = routePlanApi.plan(getRoutePlanMode(), planOption);
							if (planResult == 0) {
								if ((planOption & RoutePlanOption.OP_MULT) != RoutePlanOption.OP_MULT){
									if(routePlanApi.getNumOfRoutes() == 0){
										HPRoutePlanAPI.HPRPErrorInfo errInfoTmp = new HPRoutePlanAPI.HPRPErrorInfo();
										routePlanApi.getErrorInfo(errInfoTmp);
										if(errInfoTmp.getRoutes()>0){
											int idxCondition = getMulRouteIndexCondition(1, planMode);
											routePlanApi.select(idxCondition);
										}
									}
								}
								if (cancleAvoidRoadListner != null) {
									cancleAvoidRoadListner.onCancleAvoidSucess();
								}
							} else {
								setAvoidRoadUIDs(allAvoidRoadUIDLst);
								if (cancleAvoidRoadListner != null) {
									cancleAvoidRoadListner.onCancelAvoidFail(planResult);
								}
							}
							CldLog.i("RP", "cancleAvoidRoad : planResult1 = " + result);
							for (HPRoutePlanAPI.HPRoadUID uid : getAvoidRoadUIDs()) {
								CldLog.i("RP", "取消回避后的UID集 : needAvoidRoadUIDLst = uid:" + uid.getUID() + "cellid" + uid.getCellID());
							}
						} else {
							CldLog.i("RP", "cancleAvoidRoad : result1 = " + result);
							setAvoidRoadUIDs(allAvoidRoadUIDLst);
							if (cancleAvoidRoadListner != null) {
								cancleAvoidRoadListner.onCancelAvoidFail(result);
							}
						}
						isCancellingPlan = false;
					}
				});
			} else {
				// The engine has no avoided roads to cancel, so the list is cleared and -1
				// reported.
				clearAvoidRoadUIDs();
				if (cancleAvoidRoadListner != null) {
					cancleAvoidRoadListner.onCancelAvoidFail(-1);
				}
			}
		} else {
			if (cancleAvoidRoadListner != null) {
				cancleAvoidRoadListner.onCancelAvoidFail(-1);
			}
		}
	}

	/**
	 * 获取道路ID
	 * 
	 * @param radius
	 *            radius
	 * @param maxDis
	 *            maxDis
	 * @param out_uids
	 *            返回的道路数组
	 * @param in_out_uidsNum
	 *            设定和返回道路数组的长度
	 * @return 返回结果码
	 */
	public static int getRoadUids(int radius, int maxDis, HPRoutePlanAPI.HPRoadUID[] out_uids,
			HPDefine.HPLongResult in_out_uidsNum) {
		// Passes straight through to the engine; the caller provides the output array and sets its
		// capacity in in_out_uidsNum.
		return routePlanApi.getUIDs(radius, maxDis, out_uids, in_out_uidsNum);
	}

	/**
	 * 根据道路ID获取它的shapePoint
	 * 
	 * @param uid
	 *            uid
	 * @param out_ptPoints
	 *            out_ptPoints
	 * @param in_out_lpNumOfPoints
	 *            in_out_lpNumOfPoints
	 * @return 返回错误码 errcode
	 */
	public static int getRoadUShapePointByUid(HPRoutePlanAPI.HPRoadUID uid, HPDefine.HPWPoint[] out_ptPoints,
			HPDefine.HPLongResult in_out_lpNumOfPoints) {
		return routePlanApi.getShapePointsOfRoadUID(uid, out_ptPoints, in_out_lpNumOfPoints);
	}

	/**
	 * 根据道路ID获取它的shapePoint
	 * 
	 * @param uids
	 *            uid
	 * @param in_uidNum
	 *            uid数量
	 * @param out_ptPoints
	 *            out_ptPoints
	 * @param in_out_lpNumOfPoints
	 *            in_out_lpNumOfPoints
	 * @return 返回错误码 errcode
	 */
	public static int getRoadUShapePointByUidEx(HPRoutePlanAPI.HPRoadUID[] uids, int in_uidNum,
			HPDefine.HPWPoint[] out_ptPoints, HPDefine.HPLongResult in_out_lpNumOfPoints) {
		return routePlanApi.getShapePointsOfRoadUIDEx(uids, in_uidNum, out_ptPoints, in_out_lpNumOfPoints);
	}

	/**
	 * 根据点搜索最近的道路
	 * 
	 * @param in_ptPoint
	 *            in_ptPoint
	 * @param lRadius
	 *            lRadius
	 * @return 最近的道路ID
	 */
	public static HPRoutePlanAPI.HPRoadUID getNearestRoadUIDByPoint(HPDefine.HPWPoint in_ptPoint, int lRadius) {
		int avoidResult = 0;
		HPRoutePlanAPI.HPRoadUID mHPRoadUIDs = new HPRoutePlanAPI.HPRoadUID();
		// No lookup is made while a plan or yaw replan runs; the caller then receives the freshly
		// constructed UID unchanged.
		if (!isPlanningRoute() && !isYawingReplanningRoute() && routePlanApi != null) {
			avoidResult = routePlanApi.getNearestRoadUIDByPoint(in_ptPoint, 10, mHPRoadUIDs);
		}
		if (avoidResult != 0) {
			CldLog.i("RP", "Route:getNearestRoadUIDByPoint Exception!");
		}
		return mHPRoadUIDs;
	}

	/**
	 * 获取多个回避道路
	 * 
	 * @return 返回回避道路ID列表
	 */
	public static List<HPRoutePlanAPI.HPRoadUID> getAvoidRoadUIDs() {
		ArrayList<HPRoutePlanAPI.HPRoadUID> hpRoadUIDBeanLst = new ArrayList<HPRoutePlanAPI.HPRoadUID>();
		if (routePlanApi != null) {
			// Fixed buffer of 30 entries; the engine reports how many it filled through the in/out
			// count. An error code or a count of 0 gives an empty list.
			HPRoutePlanAPI.HPRoadUID[] mHPRoadUIDs = new HPRoutePlanAPI.HPRoadUID[30];
			for (int i = 0; i < 30; i++) {
				mHPRoadUIDs[i] = new HPRoutePlanAPI.HPRoadUID();
			}
			HPDefine.HPLongResult in_out_lpNum = new HPDefine.HPLongResult();
			in_out_lpNum.setData(30);
			routePlanApi.getARoadUIDs(mHPRoadUIDs, in_out_lpNum);
			if (in_out_lpNum.getErrorCode() == 0 && in_out_lpNum.getData() > 0) {
				for (int i = 0; i < in_out_lpNum.getData(); i++) {
					hpRoadUIDBeanLst.add(mHPRoadUIDs[i]);

				}
			}
		}
		return hpRoadUIDBeanLst;
	}

	/**
	 * 设置路径回避道路ID列表
	 * 
	 * @param avoidRoadUIDLst
	 *            回避道路ID列表
	 * @return 结果标志 -1 失败 0 成功
	 */
	private static int setAvoidRoadUIDs(List<HPRoutePlanAPI.HPRoadUID> avoidRoadUIDLst) {
		int result = -1;
		if (routePlanApi != null && avoidRoadUIDLst != null) {
			// An empty list clears the engine's avoid roads and returns 0; a null list or no
			// engine returns -1.
			if (avoidRoadUIDLst.size() <= 0) {
				clearAvoidRoadUIDs();
				result = 0;
			} else {
				HPRoutePlanAPI.HPRoadUID[] mHPRoadUIDs = new HPRoutePlanAPI.HPRoadUID[avoidRoadUIDLst.size()];
				for (int i = 0; i < avoidRoadUIDLst.size(); i++) {
					HPRoutePlanAPI.HPRoadUID mHPRoadUIDBean = avoidRoadUIDLst.get(i);
					mHPRoadUIDs[i] = new HPRoutePlanAPI.HPRoadUID();
					mHPRoadUIDs[i].setUID(mHPRoadUIDBean.getUID());
					mHPRoadUIDs[i].setCellID(mHPRoadUIDBean.getCellID());
				}
				// Fresh copies of UID and cell are handed to the engine with the count cast to
				// short and mode 1.
				result = routePlanApi.setARoadUIDs(mHPRoadUIDs, (short) (mHPRoadUIDs.length), (short) 1);
			}
		}
		return result;
	}

	/**
	 * 清除所有回避道路UID
	 * 
	 * @return 结果标志
	 */
	public static int clearAvoidRoadUIDs() {
		// Clearing is a set call with no array and a count of 0; without an engine it reports 0.
		return routePlanApi != null ? routePlanApi.setARoadUIDs(null, (short) 0, (short) 1) : 0;
	}

	/**
	 * 清除路径信息
	 */
	public static void clearRoute() {
		if (routePlanApi != null) {
			synchronized (routePlanApi) {
				if (routePlanApi != null && isPlannedRoute()) {
					// Does nothing unless a route exists. A previewed alternative is committed as
					// route 1 before the route and every parameter group (255) are cleared. The
					// empty parameters are saved and the statics reset.
					if (getNumOfMulRoute() > 0 && !isSelectMulRoute()) {
						selectMulRoute(1);
					}
					routePlanApi.clearRoute();
					routePlanApi.clearParams(255);
					routePlanApi.saveParams();
					resetCurRouteParams();
				}
			}
		}
	}

	/**
	 * 获取算路网络模式
	 * 
	 * @return 算路网络模式
	 */
	public static int getRoutePlanNetMode() {

		// Without an engine this reports NET_MODE_ONLINE, so isOfflineRoute is false before init.
		return routePlanApi != null ? routePlanApi.getOnlineType() : RoutePlanNetMode.NET_MODE_ONLINE;
	}

	/**
	 * 设置算路网络模式
	 * 
	 * @param netMode
	 *            算路网络模式
	 * @return 结果标志 -1 失败
	 */
	private static int setRoutePlanNetMode(int netMode) {
		return routePlanApi != null ? routePlanApi.switchOnline(netMode) : -1;
	}
	/**
	 * 获取算路模式
	 *
	 * @return 算路模式
	 */
	public static int getRoutePlanMode() {
		// MOD_ALL is reported as selectMode, the mode chosen among the alternatives; any other
		// mode is returned as stored.
		return planMode == RoutePlanMode.MOD_ALL ? selectMode : planMode;
	}

	/**
	 * 获取最后一次算路成功的入参
	 * 
	 * @return 最后一次算路成功的入参
	 */
	public static RoutePlanParam getLastRoutePlanParam() {
		return lastRoutePlanParam;
	}

	/**
	 * 获取最后一次算路的入参
	 * 
	 * @return 最后一次算路的入参
	 */
	public static RoutePlanParam getCurrRoutePlanParam() {
		return currRoutePlanParam;
	}

	/**
	 * 记录当前算路的途经点
	 * 
	 * @param pass
	 */
	public static void addCurrentRoutePass(HMIRPPosition pass) {
		currentPasses.add(pass);
	}

	/**
	 * 清空当前算路途经点记录
	 */
	public static void clearCurrentRoutePasses() {
		currentPasses.clear();
	}

	/**
	 * 获取当前算路的所有途经点记录
	 * 
	 * @return 当前算路的所有途经点
	 */
	public static ArrayList<HMIRPPosition> getCurrentRoutePasses() {
		return currentPasses;
	}

	/**
	 * 保存算路参数
	 */
	public static void saveParams() {
		if (routePlanApi != null) {
			routePlanApi.saveParams();
		}
	}

	/**
	 * 释放占用的资源
	 */
	public static void unInit() {
		syncLock = null;
	}

	/**
	 * 反转路线
	 * 
	 * @param routePlanParam
	 *            算路入参
	 * @param routPlanListener
	 *            算路结果监听
	 */
	public static void reverseRoute(final RoutePlanParam routePlanParam, final IRoutePlanListener routPlanListener) {
		// 算路入参
		final HMIRPPosition start = routePlanParam.getStart();
		final HMIRPPosition destination = routePlanParam.getDestination();

		final int planMode = routePlanParam.getPlanMode();
		final int planNetMode = routePlanParam.getPlanNetMode();
		final HPRoutePlanAPI.HPRPErrorInfo errInfo = routePlanParam.getErrInfo();
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				isNeedOnline2OffLine = false;
				// The planning flag is raised inside the task here, not on the caller's thread as
				// in planRoute.
				setPlanningRoute(true);

				if (routPlanListener != null) {
					routPlanListener.onRoutePlanStart();
				}
				ArrayList<HMIRPPosition> passBackLst = new ArrayList<HMIRPPosition>();
				ArrayList<HMIRPPosition> avoidBackLst = new ArrayList<HMIRPPosition>();
				for (int i = 0; i < getNumOfPass(); i++) {
					passBackLst.add(getPass(i));
				}
				for (int i = 0; i < getNumOfAvoid(); i++) {
					avoidBackLst.add(getAvoid(i));
				}
				clearPass();
				clearAvoid();

				// 设置起始点
				setStart(start);
				if (isPrintLog) {
					CldLog.i("RP", "start : reverseStartBak.x = " + start.getPoint().getX());
					CldLog.i("RP", "start : reverseStartBak.Y = " + start.getPoint().getY());
					CldLog.i("RP", "start : reverseStartBak.name = " + start.getName());
					CldLog.i("RP", "destination : destination.X = " + destination.getPoint().getX());
					CldLog.i("RP", "destination : destination.Y = " + destination.getPoint().getY());
					CldLog.i("RP", "destination : destination.name = " + destination.getName());
					CldLog.i("RP", "planMode = " + planMode);
					String kCodeStart = HPAppEnv.getSysEnv().getCommonAPI().worldToKCode(start.getPoint());
					String kCodeDest = HPAppEnv.getSysEnv().getCommonAPI().worldToKCode(destination.getPoint());
					BuglyLog.d("RP", "Start - " + kCodeStart);
					BuglyLog.d("RP", "Dest - " + kCodeDest);
				}

				// 设置目标点
				setDestination(destination);
				clearAvoidRoadUIDs();
				resetCurRouteParams();
				CldMapSurround.ClearPassAndAvoid(2);
				// 设置算路网络模式
				switch (planNetMode) {
				case RoutePlanNetMode.NET_MODE_OFFLINEPRIORITY:
					// 如果当前可以离线算路，那么就设置网络模式为离线，否则设置为在线
					if (isCanOffLineCalc(routePlanParam)) {
						setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
					} else {
						setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_ONLINE);
					}
					break;
				case RoutePlanNetMode.NET_MODE_OFFLINE:
				case RoutePlanNetMode.NET_MODE_ONLINE:
					setRoutePlanNetMode(planNetMode);
					break;
				case RoutePlanNetMode.NET_MODE_ONLINEPRIORITY:
					// 如果当前网络不可用，那么设置算路模式为离线算路
					if (!CldPhoneNet.isNetConnected()) {
						setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
					} else {
						setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_ONLINE);
					}
					break;
				}

				if (getRoutePlanNetMode() == RoutePlanNetMode.NET_MODE_ONLINE) {
					if (!CldPhoneNet.isNetConnected()) {
						// With no network the online route is dropped before switching to offline.
						routePlanApi.clearRoute();
						// 设置切到离线模式
						setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
						CldLog.i("RP", "无网络，将在线切到离线！");
					}
				}
				CldLog.i("RP", "HPRPOption：" + planOption);
				// 调用算路函数
				int result = routePlanApi.reverse(planMode);
				// 算路故障处理
				if (result != 0) {
					if (errInfo != null) {
						routePlanApi.getErrorInfo(errInfo);
						CldLog.i("RP", "在线计算错误：errInfo.getRpRet():" + errInfo.getRpRet());
						CldLog.i("RP", "在线计算错误：errInfo.getRet():" + errInfo.getRet());
					}
					// A failed reverse clears the route entirely instead of restoring the previous
					// one.
					clearRoute();
				} else {
					if (errInfo != null) {
						routePlanApi.getErrorInfo(errInfo);
						if (errInfo.getRoutes() > 0) {
							// Route 1 is selected only when the caller supplied errInfo and the
							// engine reports routes.
							selectMulRoute(1);
						}
					}

				}
				if (isPrintLog) {
					CldLog.i("RP", "planRoute : result1 = " + result);
				}

				setPlanningRoute(false);

				// 保存算路参数
				saveParams();
				// 算路回调
				if (null != routPlanListener) {
					// Success is checked before cancellation here, so a cancel is reported only
					// when the reverse also failed.
					if (result == 0) {
						routPlanListener.onRoutePlanSucess();
					} else {
						if (isUsrCancelPlan) {
							routPlanListener.onRoutePlanCancle();
						} else {
							routPlanListener.onRoutePlanFail(result);
						}
					}
				}
				isCancellingPlan = false;
			}
		});
	}

	public static boolean isOld4Routes() {
		return isOld4Routes;
	}

	public static void setOld4Routes(boolean isOld4Routes) {
		CldRoute.isOld4Routes = isOld4Routes;
	}

	public static int getSelectMode() {
		return selectMode;
	}

	public static void setSelectMode(int selectMode) {
		CldRoute.selectMode = selectMode;
	}

	/**
	 * 根据多路径的index获取该路线的算路模式
	 * 
	 * @param index
	 * @return
	 */

	public static int getPlanModeOfMulRouteByIndex(int index, boolean isSetAvoidTmc) {
		// Reads the condition bits of one alternative: bit 0x02 wins and gives MOD_MIN_TIME;
		// otherwise bit 0x10 gives MOD_LESS_HIGHWAY; otherwise MOD_RECOMMEND. E.g. 0x12 gives
		// MIN_TIME and 0x11 gives LESS_HIGHWAY. isSetAvoidTmc yields MOD_RECOMMEND either way.
		HPDefine.HPLongResult out_ConditionCode = new HPDefine.HPLongResult();
		HPDefine.HPLongResult out_AvoidCode = new HPDefine.HPLongResult();
		routePlanApi.getEachConditionByIdx(index, out_ConditionCode, out_AvoidCode);
		return (out_ConditionCode.getData() & 0x02) != 0x02 ? (out_ConditionCode.getData() & 0x10) == 0x10 ? RoutePlanMode.MOD_LESS_HIGHWAY
				: (isSetAvoidTmc ? RoutePlanMode.MOD_RECOMMEND : RoutePlanMode.MOD_RECOMMEND) : RoutePlanMode.MOD_MIN_TIME;
	}

	/**
	 * 是否是离线多路径
	 * 
	 * @return true为离线多路径，false非离线多路径
	 */
	public static boolean isOfflineMulRoute() {
		return isOfflineRoute() && isMulRoute();
	}

	/**
	 * 路径来源是否是离线
	 * 
	 * @return true为离线路径，false非离线路径
	 */
	public static boolean isOfflineRoute() {
		return getRoutePlanNetMode() == RoutePlanNetMode.NET_MODE_OFFLINE;
	}

	/**
	 * 路径来源是否是在线
	 * 
	 * @return true为在线路径，false非在线路径
	 */
	public static boolean isOnlineRoute() {
		return getRoutePlanNetMode() == RoutePlanNetMode.NET_MODE_ONLINE;
	}

	/**
	 * 是否是多路径
	 * 
	 * @return true为多路径，false为单路径
	 */
	public static boolean isMulRoute() {
		// True whenever the stored option has the OP_MULT bit, even after a route has been
		// selected.
		return (planOption & RoutePlanOption.OP_MULT) == RoutePlanOption.OP_MULT;
	}

	/**
	 * Same as mulRouteCachePlan but plans with the effective mode from getRoutePlanMode and
	 * without logging.
	 */
	private static int mulRouteCachePlanSync() {
		int result = -1;
		int multRoute = CldRoute.getNumOfMulRoute();
		if (multRoute > 0) {
			isSelectMulRoute = false;
			if (multRoute > 1) {
				result = routePlanApi.plan(getRoutePlanMode(), planOption);
			}
		}
		return result;
	}

	/**
	 * 获取主干道简短描述
	 * 
	 * @param routeIdx
	 *            生成第几多路径结果
	 * @param numOfRequest
	 *            请求主干道的个数
	 * @return
	 */
	private static RouteOverview getRouteMainRoadSimpleDescEx(int routeIdx, int numOfRequest) {
		// Guidance data describes only the selected route. So an unselected alternative is
		// selected to read its roads, tolls, lights, tag and ETA, then mulRouteCachePlanSync
		// re-plans to bring the alternatives back.
		RouteOverview overview = new RouteOverview();
		boolean isSelectMulRouteTemp = isSelectMulRoute;
		// 未选择多路径时临时选中该路径
		if (!isSelectMulRouteTemp) {
			CldRoute.selectMulRoute(routeIdx);
		}
		String targetDesc = CldRoute.getRouteMainRoadSimpleDescEx(numOfRequest);
		overview.routeDesc = targetDesc;
		overview.routeCost = CldGuide.getTollRoadTotal();
		overview.trafficLightNum = CldGuide.getTrafficLightNum();
		overview.routeTag = CldRoute.getRouteTag(-1);
		overview.lETATime = CldRoute.getETATime(-1);
		// 恢复多路径状态
		if (!isSelectMulRouteTemp) {
			mulRouteCachePlanSync();
		}
		return overview;
	}

	/**
	 * 返回路径标签
	 * 
	 * @param index
	 *            路径选择
	 * @return
	 */
	public static String getRouteTag(int index) {
		// Index -1 is what the overview code passes; tag, ETA and feature come from one engine
		// call, and only the tag is returned.
		HPDefine.HPString hpTag = new HPDefine.HPString();
		HPDefine.HPLongResult pulETATime = new HPDefine.HPLongResult();
		HPDefine.HPLongResult feature = new HPDefine.HPLongResult();
		routePlanApi.getAttributesByIndex(index, hpTag, pulETATime, feature);
		return hpTag.getData();
	}

	/**
	 * 返回路径ETA时间
	 * 
	 * @param index
	 *            路径选择
	 * @return
	 */
	public static long getETATime(int index) {
		// Same engine call as getRouteTag, returning the ETA value instead.
		HPDefine.HPString hpTag = new HPDefine.HPString();
		HPDefine.HPLongResult pulETATime = new HPDefine.HPLongResult();
		HPDefine.HPLongResult feature = new HPDefine.HPLongResult();
		routePlanApi.getAttributesByIndex(index, hpTag, pulETATime, feature);
		return pulETATime.getData();
	}

	/**
	 * Builds one item per detail entry except the last, each paired with the next. Its length is
	 * the difference of the two getLength values, e.g. 1200 and 5000 give 3800. A name containing
	 * both '<' and '>' is cut at the first '<', so "Ring Rd<G4>" becomes "Ring Rd".
	 */
	protected static ArrayList<RouteDetailItem> createHmiGdRdGroup() {
		int numOfRd = CldGuide.getNumOfRouteDetailItem();
		ArrayList<RouteDetailItem> hmiRdList = new ArrayList<RouteDetailItem>();
		HPGuidanceAPI gdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		for (int i = 0; i < numOfRd - 1; i++) {
			HPGuidanceAPI.HPGDRDInfo pRdInfo = new HPGuidanceAPI.HPGDRDInfo();
			HPGuidanceAPI.HPGDRDInfo pRdInfo1 = new HPGuidanceAPI.HPGDRDInfo();
			gdApi.getRDItem(i, pRdInfo);
			gdApi.getRDItem(i + 1, pRdInfo1);
			RouteDetailItem hmiRdItem = new RouteDetailItem();
			hmiRdItem.hpRdItem = pRdInfo;
			hmiRdItem.orgRdIndex = i;
			String roadName = pRdInfo.getName();
			if (!TextUtils.isEmpty(roadName)) {
				if (roadName.contains("<") && roadName.contains(">")) {
					int speIndex = roadName.indexOf("<");
					roadName = roadName.substring(0, speIndex);
				}
			}
			hmiRdItem.roadName = roadName;
			hmiRdItem.roadLen = pRdInfo1.getLength() - pRdInfo.getLength();
			hmiRdList.add(hmiRdItem);
		}
		return hmiRdList;
	}

	/**
	 * 获取numOfRequest个主干道，按排序结果选取后再按路线顺序排列
	 * 
	 * @param numOfRequest
	 *            所请求的主干道的最大值
	 * @return
	 */
	public static String getRouteMainRoadSimpleDescEx(int numOfRequest) {
		// Picks up to numOfRequest named roads in the order RouteDetailItemComparator ranks them,
		// skipping blank names, the "my position" label and repeated names. The chosen indexes are
		// reordered along the route and joined with "→". Fewer than 2 detail items, or any
		// exception, gives an empty string.
		try {
			String roadDesc = "";
			int itemCount = CldGuide.getNumOfRouteDetailItem();
			if (itemCount < 2) {
				return "";
			}
			ArrayList<RouteDetailItem> hmiRdListA = createHmiGdRdGroup();
			ArrayList<RouteDetailItem> hmiRdListB = new ArrayList<RouteDetailItem>();
			for (int i = 0; i < hmiRdListA.size(); i++) {
				hmiRdListB.add(hmiRdListA.get(i));
			}
			// List B holds the same item objects as list A, sorted by the comparator, so each pick
			// can be mapped back to its place in route order.
			Collections.sort(hmiRdListB, new RouteDetailItemComparator());
			// 选中道路在hmiRdListA中的索引
			int[] indexArray = new int[numOfRequest];
			// Slots left at -1 mean nothing was chosen and are skipped when the names are joined.
			Arrays.fill(indexArray, -1);
			// 最多请求numOfRequest个元素
			int count = 0;
			if (hmiRdListB.size() < numOfRequest) {
				numOfRequest = hmiRdListB.size();
			}
			int j;
			for (int i = 0; i < hmiRdListB.size(); i++) {
				RouteDetailItem rdPointB = hmiRdListB.get(i);

				if (!TextUtils.isEmpty(rdPointB.roadName) && !rdPointB.roadName.equals("我的位置")) {
					for (j = 0; j < hmiRdListA.size(); j++) {
						RouteDetailItem rdPointA = hmiRdListA.get(j);
						if (rdPointB.equals(rdPointA)) {
							boolean isRoadExist = false;
							for (int k = 0; k < count; k++) {
								RouteDetailItem rdPointC = hmiRdListA.get(indexArray[k]);
								String CName = rdPointC.roadName;
								// A name already chosen is not taken again, so a road split into
								// several items appears once.
								if (CName.equals(rdPointB.roadName)) {
									isRoadExist = true;
									break;
								}
							}
							if (!isRoadExist) {
								indexArray[count++] = j;
								break;
							}
						}

					}
					if (count == numOfRequest) {
						break;
					}
				}
			}
			// Reorders the chosen indexes so the names follow the route, as the method comment
			// says.
			CldNaviUtil.bubbleSort(indexArray);
			if (count < 3) {
				count = 3;
			}
			// 去掉没有结果的条目
			boolean isFirstNoZero = true;
			for (j = 0; j < count; j++) {
				if (indexArray[j] == -1) {
					continue;
				}
				String curRoad = hmiRdListA.get(indexArray[j]).roadName;
				if (!isFirstNoZero) {
					roadDesc += "→";
				} else {
					isFirstNoZero = false;
				}
				roadDesc += curRoad;

			}
			hmiRdListA.clear();
			hmiRdListB.clear();
			return roadDesc;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return "";
			} catch (Exception ex) {
			}
		}
		return "";
	}

	/**
	 * Route numbers start at 1 and each overview asks for 3 main roads; every entry selects and
	 * re-plans, so the cost grows with the number of alternatives.
	 */
	private static void setMulRouteDesc(int numMulRoute) {
		routeDescs = new RouteOverview[numMulRoute];
		for (int i = 0; i < numMulRoute; i++) {
			// 获取多路径详情
			routeDescs[i] = getRouteMainRoadSimpleDescEx(i + 1, 3);
		}

	}

	/**
	 * 获取多路径描述
	 * 
	 * @param numMulRoute
	 *            多路径序号，从1开始
	 * @return
	 */
	public static RouteOverview getMulRouteDesc(int numMulRoute) {
		// Route numbers are 1-based; null before any multi-route plan or for a number outside
		// 1..length.
		return routeDescs != null && routeDescs.length != 0 && numMulRoute > 0 && numMulRoute <= routeDescs.length ? routeDescs[numMulRoute - 1]
				: null;
	}

	public static int getRouteTmcStateNum() {
		// Reports 0 while a plan or yaw replan is running instead of querying the engine.
		return !isPlanningRoute() && !isYawingReplanningRoute() ? routePlanApi.getRpRoadTMCStateNum() : 0;
	}

	public static int getRouteTmcItem(int index, HPDefine.HPLongResult dis,
									  HPOSALDefine.NaviMdRPRoadTmcStateItem tmcItem) {
		return routePlanApi.getRpRoadTMCStateItem(index, dis, tmcItem);
	}

	/**
	 * planRoute and reverseRoute call these from their worker thread; the early failures in
	 * planRoute come on the caller's thread.
	 */
	public interface IRoutePlanListener {
		/**
		 * 算路开始的接口
		 */
		public void onRoutePlanStart();

		/**
		 * 算路成功接口
		 */
		public void onRoutePlanSucess();

		/**
		 * 算路失败接口
		 * 
		 * @param errorCode
		 */
		public void onRoutePlanFail(int errorCode);

		public void onRoutePlanCancle();
	}

	/**
	 * Defaults: recommended mode, online-priority network mode, multi-route option, avoid roads
	 * cleared before planning, no recovery.
	 */
	public static class RoutePlanParam {
		private HMIRPPosition start = new HMIRPPosition();
		private HMIRPPosition destination = new HMIRPPosition();
		private ArrayList<HMIRPPosition> passLst = new ArrayList<HMIRPPosition>();
		private ArrayList<HMIRPPosition> avoidLst = new ArrayList<HMIRPPosition>();
		private int planMode = RoutePlanMode.MOD_RECOMMEND;
		private int planNetMode = RoutePlanNetMode.NET_MODE_ONLINEPRIORITY;
		/**
		 * Recovery makes planRoute add OP_RECOVER and, on failure, restore the engine's previous
		 * pass points, avoid points and avoid roads.
		 */
		private boolean isRecoverLastRoute = false;// 是否是重新计算路径的，如果算路失败，会将最后一次路线恢复
		private boolean isClearAvoidUids = true;// 算路前是否清空回避道路

		private int planOption = RoutePlanOption.OP_MULT;

		// 途经道路名称，主要供路线轨迹规划使用，平常算路，路线轨迹是空
		private ArrayList<String> passRoutes = new ArrayList<String>();

		private HPRoutePlanAPI.HPRPErrorInfo errInfo;

		private RoutePlanParam() {

		}

		public static RoutePlanParam newInstance() {
			return new RoutePlanParam();
		}

		public boolean isRecoverLastRoute() {
			return isRecoverLastRoute;
		}

		public void setRecoverLastRoute(boolean isRecoverLastRoute) {
			this.isRecoverLastRoute = isRecoverLastRoute;
		}

		public boolean isClearAvoidUids() {
			return isClearAvoidUids;
		}

		public void setClearAvoidUids(boolean isClearAvoidUids) {
			this.isClearAvoidUids = isClearAvoidUids;
		}

		public HMIRPPosition getStart() {
			return start;
		}

		/**
		 * Side effect: while GPS is invalid the locator is moved to this start and AGPS is turned
		 * off, so start and its point must be non-null here.
		 */
		public void setStart(HMIRPPosition start) {
			this.start = start;
			if (!CldLocator.isGpsValid()) {
				HPDefine.HPWPoint startPoint = new HPDefine.HPWPoint();
				startPoint.setX(start.getPoint().getX());
				startPoint.setY(start.getPoint().getY());
				CldLocator.setLocationPosition(startPoint);
				CldLog.d("LOCATION", "setStart");
				// GPS无效时以算路起点作为定位点，并关闭AGPS
				CldLocator.enableAGps(false);
			}
		}

		public HMIRPPosition getDestination() {
			return destination;
		}

		public void setDestination(HMIRPPosition destination) {
			this.destination = destination;
		}

		public ArrayList<HMIRPPosition> getPassLst() {
			return passLst;
		}

		public void setPassLst(ArrayList<HMIRPPosition> passLst) {
			this.passLst = passLst;
		}

		public ArrayList<HMIRPPosition> getAvoidLst() {
			return avoidLst;
		}

		public void setAvoidLst(ArrayList<HMIRPPosition> avoidLst) {
			this.avoidLst = avoidLst;
		}

		public int getPlanMode() {
			return planMode;
		}

		public void setPlanMode(int planMode) {
			this.planMode = planMode;
		}

		public int getPlanNetMode() {
			return planNetMode;
		}

		public void setPlanNetMode(int planNetMode) {
			this.planNetMode = planNetMode;
		}

		public int getPlanOption() {
			return planOption;
		}

		public void setPlanOption(int planOption) {
			this.planOption = planOption;
		}

		public HPRoutePlanAPI.HPRPErrorInfo getErrInfo() {
			return errInfo;
		}

		public void setErrInfo(HPRoutePlanAPI.HPRPErrorInfo errInfo) {
			this.errInfo = errInfo;
		}

		public ArrayList<String> getPassRoutes() {
			return this.passRoutes;
		}

		public void setPassRoutes(ArrayList<String> passRoutes) {
			this.passRoutes = passRoutes;
		}

		/**
		 * Null or empty names are ignored; planRoute joins the stored names with commas.
		 */
		public void addPassRoute(String passRoute) {
			if (!TextUtils.isEmpty(passRoute)){
				passRoutes.add(passRoute);
			}
		}
	}

	public interface IAvoidRoadListner {
		/**
		 * 避让道路成功
		 */
		public void onAvoidSucess();

		/**
		 * 避让道路失败,错误码-1是失败，-2是回避的道路数已达上限，-3是要回避的道路均已回避
		 * 
		 * @param errorCode
		 */
		public void onAvoidFail(int errorCode);
	}

	public interface ICancleAvoidRoadListner {
		/**
		 * 取消回避道路成功
		 */
		public void onCancleAvoidSucess();

		/**
		 * 取消回避道路失败
		 * 
		 * @param errorCode
		 */
		public void onCancelAvoidFail(int errorCode);
	}

	/**
	 * onYaWingRePlanRouteStart fires only once the back-off wait has passed; an early return
	 * before that sends no callback.
	 */
	public interface IYawingRePlanListener {
		/**
		 * 偏航重算接口开始算路
		 */
		void onYaWingRePlanRouteStart();

		/**
		 * 偏航重算接口算路成功
		 */
		public void onYaWingRePlanRouteSuccess();

		/**
		 * 偏航重算接口算路失败
		 */
		public void onYaWingRePlanRouteFailed(int errorCode);
	}

	/**
	 * Cleared only through setYWOnline2Offline; the yaw replan sets it after a successful
	 * online-to-offline switch.
	 */
	public static boolean isYWOnline2Offline() {
		return isYWOnline2Offline;
	}

	public static void setYWOnline2Offline(boolean isYWOnline2Offline) {
		CldRoute.isYWOnline2Offline = isYWOnline2Offline;
	}

	/**
	 * Reflects the most recent yaw replan or reverse; both reset it at their start.
	 */
	public static boolean isNeedOnline2OffLine() {
		return isNeedOnline2OffLine;
	}
}
