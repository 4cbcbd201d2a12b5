/*
 * Static facade over the engine's guidance API that relays guidance events to one registered
 * observer and keeps per-trip driving statistics. init must run first: it takes the guidance API
 * from the system environment, installs a listener whose arrival callbacks reach the observer, and
 * sets the locator refresh type. Periodic updateGuide calls read cached guidance info and push HUD
 * updates. Each call either starts a yaw replan or holds back a disturbed refresh result until
 * doChooseDisturbedType gets the user's choice. Start, stop, arrival and replan hooks build
 * distance, time, speed and counter values in the drive achievement singleton, and the remaining
 * methods wrap route detail, junction view and shape point queries.
 */
package com.belbetra.nv.guide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.belbetra.cc.protocol.ProtocolUtils;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.util.itineraryrecord.CldItineraryRecordUtil;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.datastruct.HudGuideInfo;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldSafeInfoMarkManager;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.CldRoute.IYawingRePlanListener;
import com.belbetra.nv.route.HMIRPPosition;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPGuidanceAPI.HPGDInfo;
import hmi.packages.HPGuidanceAPI.HPGDJV;
import hmi.packages.HPGuidanceAPI.HPGDJVStatus;
import hmi.packages.HPGuidanceAPI.HPGDNTFParamsArrival;
import hmi.packages.HPGuidanceAPI.HPGDPinInfo;
import hmi.packages.HPGuidanceAPI.HPGDRDInfo;
import hmi.packages.HPGuidanceAPI.HPGuidanceListener;
import hmi.packages.HPGuidanceAPI.HPOnNotifyInterface;
import hmi.packages.HPLocAPI;
import hmi.packages.HPLocAPI.HPLocRefreshResult;
import hmi.packages.HPMathAPI;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPPOISearchAPI.HPPSGetNearestInfoInterface;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;
import hmi.packages.HPRoutePlanAPI.HPRoadUID;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CldGuide {

    private static final String IncrementalCameraDir = "IncrementalCamera";
    /**
     * Single receiver of guidance events; every notify method checks it for null, so events are
     * dropped while none is set or after unInit.
     */
    private static ICldGuideObserver guideObserver;
    private static HPSysEnv sysEnv;
    /**
     * Taken from sysEnv in init and also used as the lock that serializes engine guidance reads,
     * replan decisions and the disturbed-type choice; it stays null if init got a null
     * environment.
     */
    private static HPGuidanceAPI gdApi;
    /**
     * Wall-clock millisecond stamps of the current trip; their difference divided by 1000 becomes
     * the drive time in seconds.
     */
    private static long nvStartTime = 0, nvEndTime = 0;
    private static String startCityName;
    /**
     * Set once the remaining distance first falls to notifyApproachDestDis, so the approach event
     * fires once per guidance; onStartGuide clears it.
     */
    private static boolean isNotifyApproachDest = false;
    /**
     * Remaining-distance threshold for the approach event, compared with HPGDInfo remaining
     * distance in the same unit.
     */
    private static int notifyApproachDestDis = 500;
    /**
     * Refresh result held back while the user picks how to treat a disturbed location;
     * doChooseDisturbedType replans from it.
     */
    private static HPLocRefreshResult disturbLocRefreshResult;
    /**
     * While true, updateGuide returns without refreshing the HUD or replanning.
     */
    private static boolean bIsInChooseDisturbType = false;
    /**
     * Capacity of the UID buffer handed to the engine in getRouteDetaiUIDs.
     */
    private static int MAX_ROAD_UIDS = 1024;

    /**
     * Engine notification callback. A null parameter only saves the route parameters and returns
     * true; otherwise type 0 handles a via-point arrival, type 1 a destination arrival, and false
     * is returned.
     */
    private static class NaviStatusListener implements HPOnNotifyInterface {

        @Override
        public boolean onNotify(int ntfType, Object ntfParam) {
            boolean done = true;
            if (ntfParam == null) {
                CldRoute.saveParams();
            } else {
                if (ntfType == 0) { // 到达途径点

                    CldGuide.onArrivePass(ntfParam);
                    // 途径点到达删除请求语音（仿真时为删除导航提示音图标，实际导航时为删除导航提示音）
                    HPGDNTFParamsArrival ptParams = (HPGDNTFParamsArrival) ntfParam;
                    // The flag is set on the parameter object after the observer has received it.
                    if (ptParams.isBlEmu()) {
                        ptParams.setShowSymbol(false);
                    } else {
                        ptParams.setDeleted(true);
                    }
                } else if (ntfType == 1) { // 到达目的地
                    CldGuide.onArriveDest(ntfParam);

                    // 摧毁请求语音（仿真时删除导航提示音图标，实际导航时删除导航提示音）
                    HPGDNTFParamsArrival ptParams = (HPGDNTFParamsArrival) ntfParam;
                    // Route parameters are reset and saved only for a real drive; a simulated
                    // arrival keeps the stored route parameters.
                    if (!ptParams.isBlEmu()) {
                        CldRoute.resetCurRouteParams();
                        CldRoute.saveParams();
                    }
                    // Navigation state off is sent for both simulated and real arrivals.
                    ProtocolUtils.getInstance().sendNaviState(false);
                }
                done = false;
            }
            return done;
        }
    }

    /**
     * The once-per-guidance flag is not reset here, so a new threshold only matters before the
     * approach event has fired.
     */
    public static void setNotifyApproachDestDis(int notifyApproachDestDis) {
        CldGuide.notifyApproachDestDis = notifyApproachDestDis;
    }

    /**
     * Reads distance and time for the route alternative at indexConditon into the two out holders
     * and returns the engine's status code; needs init to have set gdApi.
     */
    public static int getMulRouteTotalDistanceAndTime(int indexConditon,
            HPLongResult out_totalDistance, HPLongResult out_totalTime) {
        return gdApi.getTotalDistanceAndTime(indexConditon, out_totalDistance,
                out_totalTime);
    }

    /**
     * Thin pass-throughs to the guidance API; each needs init to have set gdApi.
     */
    public static int getTollRoadTotal(){
        return gdApi.getTollRoadTotal();
    }
    public static int getTrafficLightNum(){
        return gdApi.getTrafficLightCount();
    }
    public static int getMulTrafficLightNum(int index){
        return gdApi.getMulTrafficLightCount(index);
    }
    public static int getMulTollRoadTotal(int index){
        return gdApi.getMulRouteTotal(index);
    }
    /**
     * @param sysEnv 系统环境变量
     */
    public static void init(HPSysEnv sysEnv) {
        CldGuide.sysEnv = sysEnv;
        if (sysEnv != null) {
            gdApi = sysEnv.getGuidanceAPI();
            HPGuidanceListener gdListener = new HPGuidanceListener();
            gdListener.setOnNotifyListener(new NaviStatusListener());
            gdApi.setGuidanceListener(gdListener);
            // Since refreshType starts at 0, this pushes MOD_ALL to the locator unless it is
            // already the current type.
            setNaviRefreshType(NaviRefreshType.MOD_ALL);
        }
    }
    /**
     * Values for the locator refresh type passed through setNaviRefreshType.
     */
    public static class NaviRefreshType{
        public static final int MOD_NONE = 0;
        /** 刷新的结果包含GPS 原始点、GPS 修复点、表面投影点、平行投影点、匹配路径等，对应CAR_LOCATION 参数 */
        public static final int MOD_ALL = 1;
        /** 刷新的结果仅包含GPS 修复点、表面投影点、匹配路径，对应CAR_LOCATION参数 */
        public static final int MOD_CAR_ONLY = 3;
    }
    /**
     * Last guidance info fetched from the engine; local reads return it without any engine call.
     */
    static HPGDInfo mLocalGdInfo = null;
    /**
     * Locator result from the last engine read that refreshed the location; updateGuide uses its
     * replan and disturbance flags.
     */
    static HPLocRefreshResult mLastRefreshResult = null;
    /**
     * 获取导航引导信息
     *
     * @return HPGuidanceAPI.HPGDInfo 获取引导接口信息
     */
    public static HPGDInfo getGdInfo(boolean isEnginRecall) {
        return getGdInfo(isEnginRecall, true);
    }

    /**
     * With isFromLocal the cached info is returned, created and reset on first use so it is never
     * null, and isRefreshLoc is ignored. Otherwise the locator is optionally refreshed into a new
     * mLastRefreshResult, then the engine info is fetched under the gdApi lock and becomes the new
     * cache.
     */
    public static HPGDInfo getGdInfo(boolean isEnginRecall, boolean isFromLocal, boolean isRefreshLoc) {
        if (isFromLocal) {
            if (mLocalGdInfo == null) {
                mLocalGdInfo = new HPGDInfo();
                mLocalGdInfo.reset();
            }
        } else {
            if(isRefreshLoc){
            mLastRefreshResult = new HPLocRefreshResult();
            sysEnv.getLocAPI().refreshNavigation(mLastRefreshResult);
            }
            synchronized (gdApi) {
                mLocalGdInfo = gdApi.getInfo(isEnginRecall);
            }
        }
        return mLocalGdInfo;
    }

    /**
     * Defaults isRefreshLoc to true, which only matters for engine reads.
     */
    public static HPGDInfo getGdInfo(boolean isEnginRecall, boolean isFromLocal) {
        return getGdInfo(isEnginRecall, isFromLocal, true);
    }
    /**
     * Bridge junction-view flag and status are held in atomics, so they can be set and read from
     * any thread without the gdApi lock.
     */
    private static AtomicBoolean isPassBridgeJv = new AtomicBoolean(false);
    private static AtomicInteger passBridgeJvStatus = new AtomicInteger(0);
    public static int getPassBridgeJvStatus() {
        return passBridgeJvStatus.get();
    }
    public static void setPassBridgeJvStatus(int passBridgeJvStatus) {
        CldGuide.passBridgeJvStatus.set(passBridgeJvStatus);
    }
    public static boolean isPassBridgeJv() {
        return isPassBridgeJv.get();
    }

    public static void setPassBridgeJv(boolean isPassBridgeJv) {
        CldGuide.isPassBridgeJv.set(isPassBridgeJv);
    }
    /**
     * Last visibility sent to the engine; starts true.
     */
    static boolean jvVisble = true;

    /**
     * Only a change is sent, so calling with true before any false does nothing. Normal, special
     * and ZV pictures are switched together.
     */
    public static void setJvVisible(boolean showJv) {
        if (jvVisble != showJv) {
            jvVisble = showJv;
            HPGuidanceAPI mGuidance = sysEnv.getGuidanceAPI();
            if (mGuidance != null) {
                HPGDJVStatus in_out_ptJVStatus = new HPGDJVStatus();
                in_out_ptJVStatus.setNormalPic(showJv);
                in_out_ptJVStatus.setSpecPic(showJv);
                in_out_ptJVStatus.setZV(showJv);
                mGuidance.setJVStatus(in_out_ptJVStatus);
            }
        }
    }

    /**
     * 设置引导观察者
     *
     * @param guideObserver 引导观察者
     */
    public static void setGuideObserver(ICldGuideObserver guideObserver) {
        CldGuide.guideObserver = guideObserver;
    }

    /**
     * 引导启动
     */
    public static void onStartGuide() {
        if (guideObserver != null)
            guideObserver.onStart();
        isNotifyApproachDest = false;
        CldDriveAchievement.getInstance().resetParams();
        nvStartTime = System.currentTimeMillis();
    }

    /**
     * Overrides the trip start stamp, in System.currentTimeMillis milliseconds.
     */
    public static void setNVStartTime(long startTime) {
        nvStartTime = startTime;
    }

    /**
     * 终止引导
     */
    public static void onCancleGuide() {
        if (guideObserver != null)
            guideObserver.onCancle();
        updateDriveDis();
        nvEndTime = System.currentTimeMillis();
        CldDriveAchievement.getInstance().setDriveTime(
                (int) ((nvEndTime - nvStartTime) / 1000));
        double avgSpeed = 0;
        // A zero drive time keeps the speed at 0 rather than producing an infinite or NaN double
        // from the division.
        if (CldDriveAchievement.getInstance().getDriveTime() != 0) {
            avgSpeed = (double) CldDriveAchievement.getInstance().getDriveDistance()
                    / CldDriveAchievement.getInstance().getDriveTime()
                    * 3.6;
        }
        CldDriveAchievement.getInstance().setSpeedAverage((float) avgSpeed);
        CldItineraryRecordUtil.getInstance().endItineraryRecord(true);
        CldLog.d("CldNavi",
                "onArriveDestDoSomething DriveTime:"
                        + CldDriveAchievement.getInstance().getDriveTime()
                        + " DriveDistance:" +
                        CldDriveAchievement.getInstance().getDriveDistance()
                        + "avgSpeed:" + CldDriveAchievement.getInstance().
                        getSpeedAverage());
    }

    /**
     * Same statistics as onCancleGuide, but without notifying the observer or closing the
     * itinerary record.
     */
    public static void onManualStopNaviDoSomething() {
        updateDriveDis();
        nvEndTime = System.currentTimeMillis();
        CldDriveAchievement.getInstance().setDriveTime(
                (int) ((nvEndTime - nvStartTime) / 1000));
        double avgSpeed = 0;
        if (CldDriveAchievement.getInstance().getDriveTime() != 0) {
            avgSpeed = (double) CldDriveAchievement.getInstance().getDriveDistance()
                    / CldDriveAchievement.getInstance().getDriveTime()
                    * 3.6;
        }
        CldDriveAchievement.getInstance().setSpeedAverage((float) avgSpeed);
        CldLog.d("CldNavi",
                "onArriveDestDoSomething DriveTime:"
                        + CldDriveAchievement.getInstance().getDriveTime()
                        + " DriveDistance:"
                        + CldDriveAchievement.getInstance().getDriveDistance()
                        + "avgSpeed:"
                        + CldDriveAchievement.getInstance().getSpeedAverage());
    }

    /**
     * 接近目的地
     */
    public static void onArriveDestNear() {
        if (guideObserver != null)
            guideObserver.onArriveDestNear();
    }

    /**
     * 到达目的地
     */
    private static void onArriveDest(Object in_pParam) {
        if (guideObserver != null)
            guideObserver.onArriveDest(in_pParam);
        nvEndTime = System.currentTimeMillis();
    }

    /**
     * Depends on onArriveDest having set nvEndTime for this trip. Unlike the cancel path, time is
     * set before distance is added, the record is closed with false, and destination state, POI
     * marks and safety marks are cleared.
     */
    public static void onArriveDestDoSomething() {
        CldDriveAchievement.getInstance().setDriveTime(
                (int) ((nvEndTime - nvStartTime) / 1000));
        updateDriveDis();
        double avgSpeed = 0;
        if (CldDriveAchievement.getInstance().getDriveTime() != 0) {
            avgSpeed = (double) CldDriveAchievement.getInstance().getDriveDistance()
                    / CldDriveAchievement.getInstance().getDriveTime()
                    * 3.6;
        }
        CldDriveAchievement.getInstance().setSpeedAverage((float) avgSpeed);
        CldItineraryRecordUtil.getInstance().endItineraryRecord(false);

        MDNavigating.setArriveDestParam(true);
        CldPoiMarkOnMap.getInstance().clearPoiMark();
        CldSafeInfoMarkManager.removeAll();
        CldLog.d("CldNavi", "onArriveDestDoSomething DriveTime:"
                + CldDriveAchievement.getInstance().getDriveTime()
                + " DriveDistance:"
                + CldDriveAchievement.getInstance().getDriveDistance()
                + "avgSpeed:"
                + CldDriveAchievement.getInstance().getSpeedAverage());
    }

    /**
     * 到达途经点
     */
    private static void onArrivePass(Object in_pParam) {
        if (guideObserver != null)
            guideObserver.onArrivePass(in_pParam);
    }

    /**
     * Distance is added at each replan start, so the part driven on the route being replaced
     * counts toward the trip total.
     */
    public static void onYaWingPlanStart() {
        CldLog.i("RT", "onYaWingPlanStart");
        if (guideObserver != null) {
            guideObserver.onYaWingPlanStart();
        }
        updateDriveDis();
    }

    public static void onYaWingPlanFail(int errCode) {
        CldLog.i("RT", "onYaWingPlanFail");
        if (guideObserver != null) {

            guideObserver.onYaWingPlanFail(errCode);
        }
    }
    /**
     * The overspeed counter rises only while an observer is set, but the itinerary record counts
     * every call.
     */
    public static void onOverSpeed(boolean bRecall) {
        CldLog.i("RT", "onOverSpeed");
        int speed = CldLocator.getLastInfoSpeed();
        if (guideObserver != null) {
            guideObserver.onOverSpeed(speed);
            int numOfOverSpeed = CldDriveAchievement.getInstance().getNumOfOverSpeed();
            CldDriveAchievement.getInstance().setNumOfOverSpeed(numOfOverSpeed + 1);
        }
        CldItineraryRecordUtil.getInstance().addOverSpeed();
    }

    /**
     * Counts a completed yaw replan in both the drive statistics and the itinerary record, whether
     * or not an observer is set.
     */
    public static void onYaWingPlanSuccess() {
        CldLog.i("RT", "onYaWingPlanSuccess");
        if (guideObserver != null) {
            guideObserver.onYaWingPlanSuccess();
        }
        int numOfYaWing = CldDriveAchievement.getInstance().getNumOfYaWing();
        CldDriveAchievement.getInstance().setNumOfYaWing(numOfYaWing + 1);
        CldItineraryRecordUtil.getInstance().addrePlane();
    }

    /**
     * Wraps the guidance info together with whether a route is planned, so the observer gets both
     * in one object.
     */
    public static void onHudUpdate(HPGDInfo gdInfo) {
        HudGuideInfo hudGdInfo = new HudGuideInfo();
        hudGdInfo.setGdInfo(gdInfo);
        hudGdInfo.setHaveRoute(CldRoute.isPlannedRoute());
        if (guideObserver != null) {
            guideObserver.onHudUpdate(hudGdInfo);
        }
    }

    /**
     * 刷新导航
     * @param isInMap
     */
    public static void updateGuide(boolean isInMap) {
        if (CldRoute.isYawingReplanningRoute() || CldRoute.isPlanningRoute()) {
            return;
        }
        synchronized (gdApi) {
            // The track counter is bumped on every tick that reaches the lock, including ticks
            // stopped by the open choice below.
            CldItineraryRecordUtil.getInstance().addreTrack();
            if (CldGuide.isInChooseDisturbType()) {
                // 弹出窗口，此时不刷新
                return;
            }
            if (sysEnv == null)
                return;
            boolean bAllowRePlan = true;
            // Local read: the replan decision relies on mLastRefreshResult from the last engine
            // read, not on a fresh locator refresh.
            HPGDInfo gdInfo = getGdInfo(false, true);
            // Any map cursor mode other than 0 blocks replanning for this tick.
            if (CldMapApi.getMapCursorMode() != 0) {
                bAllowRePlan = false;
            }

            // Replanning needs all of: replan allowed, no planning in progress (rechecked here
            // under the lock), a planned route, and a last refresh result that asks for a replan;
            // otherwise only the HUD is updated.
            if (!bAllowRePlan || CldRoute.isYawingReplanningRoute() || CldRoute.isPlanningRoute() || !CldRoute.isPlannedRoute() ||
                    mLastRefreshResult == null || !mLastRefreshResult.isNeedToReplan()) {
                onHudUpdate(gdInfo);
            } else {
                // 要重新算路
                HPLocAPI pLocAPI = sysEnv.getLocAPI();
                // A fresh refresh is taken here, but the checks and the replan below read
                // mLastRefreshResult.
                HPLocRefreshResult outRefreshResult = new HPLocRefreshResult();
                pLocAPI.refreshNavigation(outRefreshResult);
                // 重新规划路径
                if (mLastRefreshResult.getDisturbedType() != 0) {
                    disturbLocRefreshResult = mLastRefreshResult;
                    CldGuide.setInChooseDisturbType(true);
                    return;
                } else {
                    // First argument false: no disturbed-type selection applies to an undisturbed
                    // replan.
                    CldRoute.yawingReplanRoute(false, mLastRefreshResult, new IYawingRePlanListener() {

                        @Override
                        public void onYaWingRePlanRouteStart() {
                            CldGuide.onYaWingPlanStart();
                        }

                        @Override
                        public void onYaWingRePlanRouteSuccess() {
                            // On success the current navigation position becomes the route start
                            // and is saved before the observer is told.
                            HMIRPPosition start = CldRoute.getCurNaviPos();
                            CldRoute.setStart(start);
                            CldRoute.saveParams();
                            CldGuide.onYaWingPlanSuccess();
                        }

                        @Override
                        public void onYaWingRePlanRouteFailed(int errorCode) {
                            CldGuide.onYaWingPlanFail(errorCode);
                        }
                    }, true);
                }
            }
            // Example: with threshold 500, remaining 480 fires onArriveDestNear once; a later
            // remaining 450 does nothing because the flag is already set.
            if (gdInfo.getRemDistance() <= notifyApproachDestDis && !isNotifyApproachDest) {
                isNotifyApproachDest = true;
                onArriveDestNear();
            }
        }
    }

    public static boolean isInChooseDisturbType() {
        return bIsInChooseDisturbType;
    }

    public static void setInChooseDisturbType(boolean isInChooseDisturbType) {
        bIsInChooseDisturbType = isInChooseDisturbType;
    }

    public static HPLocRefreshResult getDisturbLocRefreshResult() {
        return disturbLocRefreshResult;
    }

    /**
     * Resolves the open choice with the user's answer and needs a stored disturbed result from
     * updateGuide. The flag is cleared first, so updateGuide resumes even when the replan is
     * skipped.
     */
    public static void doChooseDisturbedType(boolean isSelectDisturbedType) {
        synchronized (gdApi) {
            setInChooseDisturbType(false);
            if (sysEnv == null || CldRoute.isYawingReplanningRoute() || CldRoute.isPlanningRoute()
                    || !CldRoute.isPlannedRoute()) {
                return;
            }
            HPLocRefreshResult refreshResult = getDisturbLocRefreshResult();
            // 干扰类型为4时选择结果取反
            if (refreshResult.getDisturbedType() == 4) {
                isSelectDisturbedType = !isSelectDisturbedType;
            }
            // Example: type 4 with a true answer replans with false.
            CldRoute.yawingReplanRoute(isSelectDisturbedType, refreshResult, new IYawingRePlanListener() {

                @Override
                public void onYaWingRePlanRouteStart() {
                    CldGuide.onYaWingPlanStart();
                }

                @Override
                public void onYaWingRePlanRouteSuccess() {
                    // Here the new start is the map center rather than the current navigation
                    // position used in updateGuide.
                    HMIRPPosition start = new HMIRPPosition();
                    HPWPoint cursorPos = CldMapApi.getNMapCenter();
                    start.setPoint(cursorPos);
                    CldRoute.setStart(start);
                    CldRoute.saveParams();
                    CldGuide.onYaWingPlanSuccess();
                }

                @Override
                public void onYaWingRePlanRouteFailed(int errorCode) {
                    CldGuide.onYaWingPlanFail(errorCode);
                }
            }, true);
        }
    }

    /**
     * Returns false without an environment; otherwise asks the map view.
     */
    public static boolean isDisplayJvPic() {
        if (sysEnv == null) {
            return false;
        }
        HPMapView pMapView = sysEnv.getMapView();
        return pMapView.isDisplayJV();
    }

    public static void setDisplayJvPic(boolean showJv) {
        if (sysEnv != null) {
            HPMapView pMapView = sysEnv.getMapView();
            pMapView.setDisplayJV(showJv);
        }
    }

    /**
     * Route detail count, or 0 before init.
     */
    public static int getNumOfRouteDetailItem() {
        return gdApi != null ? gdApi.getRDCount() : 0;
    }

    /**
     * Returns -1 before init, otherwise the engine's status for avoiding the road of that detail
     * item.
     */
    public static int avoidRoadByRouteDetaiItem(int itemIndex) {
        return gdApi != null ? gdApi.setAvoidedRoadByRDItem(itemIndex) : -1;
    }

    /**
     * Every branch returns a new object, filled only when no route is being planned and gdApi is
     * set, so callers get an empty item rather than null.
     */
    public static HPGDRDInfo getRouteDetailItem(int itemIndex) {
        HPGDRDInfo info;
        if (CldRoute.isPlanningRoute() ||
                CldRoute.isYawingReplanningRoute()) {
            info = new HPGDRDInfo();
        } else if (gdApi != null) {
            info = new HPGDRDInfo();
            gdApi.getRDItem(itemIndex, info);
        } else {
            info = new HPGDRDInfo();
        }
        return info;
    }

    /**
     * Collects up to three farther service-area pins. The list is empty without gdApi, guidance
     * info or junction view, or when the view reports no farther pins.
     */
    public static ArrayList<HPGDPinInfo> getFarSAs(HPGDInfo hpGdInfo) {
        ArrayList<HPGDPinInfo> rdLst = new ArrayList<HPGDPinInfo>();
        HPGDJV jv = hpGdInfo != null ? hpGdInfo.getJv() : null;
        if (!(gdApi == null || hpGdInfo == null || jv == null
                || jv.getFartherSAPins() <= 0)) {
            HPGDPinInfo[] pSAPinInfo = new HPGDPinInfo[]{new HPGDPinInfo(),
                    new HPGDPinInfo(), new HPGDPinInfo()};
            HPLongResult lNum = new HPLongResult();
            // Capacity in: three prepared entries; the engine writes back the count it filled.
            lNum.setData(3);
            gdApi.getFartherSAPins(pSAPinInfo, lNum);
            for (int i = 0; i < lNum.getData(); i++) {
                HPGDPinInfo gdPoint = pSAPinInfo[i];
                HPWPoint po = gdPoint.getPoint();
                // Only pins with both coordinates positive are kept.
                if (gdPoint != null && po != null && po.getX() > 0
                        && po.getY() > 0) {
                    rdLst.add(gdPoint);
                }
            }
        }
        return rdLst;
    }

    /**
     * Gathers unique shape points for road UIDs near the route: up to 128 UIDs, each with up to 30
     * points.
     */
    public static ArrayList<HPWPoint> getRouteShapes(int radius, int maxDis) {
        ArrayList<HPWPoint> shapeList = new ArrayList<HPWPoint>();
        int MaxSize = 128;

        HPRoadUID[] uids = new HPRoadUID[MaxSize];
        for (int k = 0; k < uids.length; k++) {
            uids[k] = new HPRoadUID();
        }
        HPLongResult result = new HPLongResult();
        result.setData(MaxSize);
        CldRoute.getRoadUids(radius, maxDis, uids, result);
        // A first slot still holding UID 0 is treated as nothing found within the radius, so the
        // query is repeated with radius -1.
        if (uids[0].getUID() == 0) {
            CldRoute.getRoadUids(-1, maxDis, uids, result);
        }
        // result now holds the number of UIDs the engine wrote.
        for (int i = 0; i < result.getData(); i++) {
            HPLongResult shapeRet = new HPLongResult();
            int shapePtsSize = 30;
            // Each UID gets a fresh 30-point buffer; shapeRet brings back how many were filled.
            shapeRet.setData(shapePtsSize);
            HPWPoint[] pts = new HPWPoint[shapePtsSize];
            for (int j = 0; j < pts.length; j++) {
                pts[j] = new HPWPoint();
            }
            CldRoute.getRoadUShapePointByUid(uids[i], pts, shapeRet);
            for (int k = 0; k < shapeRet.getData(); k++) {
                boolean isExist = false;
                // Points with a non-positive coordinate are dropped, and exact coordinate matches
                // already in the list are skipped by a linear scan per point. Example: (5,7)
                // returned twice is added once.
                if (pts[k].getX() > 0 && pts[k].getY() > 0) {
                    for (HPWPoint p : shapeList) {
                        if (p.getX() == pts[k].getX()
                                && p.getY() == pts[k].getY()) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        shapeList.add(pts[k]);
                    }
                }
            }
        }
        return shapeList;
    }

    /**
     * Copies the road UIDs of one route detail item into a list. The list stays empty before init,
     * on a nonzero status or error code, or when the count is 0.
     */
    public static List<HPRoadUID> getRouteDetaiUIDs(int itemIndex) {
        List<HPRoadUID> hpRoadUIDBeanLst = new ArrayList<HPRoadUID>();
        if (gdApi != null) {
            HPRoadUID[] out_ptUIDs = new HPRoadUID[MAX_ROAD_UIDS];
            for (int i = 0; i < out_ptUIDs.length; i++) {
                out_ptUIDs[i] = new HPRoadUID();
            }
            HPLongResult in_out_num = new HPLongResult();
            // in_out_pnUIDNum 缓存大小
            in_out_num.setData(MAX_ROAD_UIDS);
            if (gdApi.getRDUIDs(itemIndex,
                    out_ptUIDs,
                    in_out_num) == 0 && in_out_num.getErrorCode() == 0
                    && in_out_num.getData() > 0) {
                for (int i = 0; i < in_out_num.getData(); i++) {
                    hpRoadUIDBeanLst.add(out_ptUIDs[i]);
                }
            }
        }
        return hpRoadUIDBeanLst;
    }

    /**
     * Writes the route's first shape point into out_firstPoint and returns the heading from the
     * first to the second point through HPMathAPI.getAngle(deltaY, deltaX). Example: first
     * (100,200), second (110,200) gives deltaX 10, deltaY 0. With fewer than two points or an
     * error, it uses the point of route detail item 0 and returns 0.
     */
    public static int getFirstDirByRoute(HPWPoint out_firstPoint) {
        int angle;
        HPRoutePlanAPI pRpApi = HPAppEnv.getSysEnv().getRoutePlanAPI();
        HPLongResult shapeRet = new HPLongResult();
        int shapePtsSize = 8;
        shapeRet.setData(shapePtsSize);
        HPWPoint[] pts = new HPWPoint[shapePtsSize];
        for (int j = 0; j < pts.length; j++) {
            pts[j] = new HPWPoint();
        }
        HPMathAPI mathApi = null;
        // An 8-point buffer is offered; at least two points must come back to form a direction.
        if (pRpApi.getDetailShapePointsInLength(-1, -1,
                pts,
                shapeRet) == 0 && shapeRet.getData() >= 2 && shapeRet.getErrorCode() == 0) {
            HPWPoint first = pts[0];
            HPWPoint second = pts[1];
            out_firstPoint.setX(first.getX());
            out_firstPoint.setY(first.getY());
            // Coordinate differences are cast to int before the angle is computed.
            int deltaX = (int) (second.getX() - first.getX());
            int deltaY = (int) (second.getY() - first.getY());
            mathApi = new HPMathAPI();
            angle = mathApi.getAngle(deltaY, deltaX);

        } else {
            // 取形状点失败，在路线细节取位置信息
            HPGDRDInfo itemGdInfo = getRouteDetailItem(0);
            out_firstPoint.setX(itemGdInfo.getPoint().getX());
            out_firstPoint.setY(itemGdInfo.getPoint().getY());
            angle = 0;
        }

        return angle;
    }

    /**
     * Builds a Bitmap of the current junction view; hpGdInfo must be non-null. srcBuffer16
     * receives the engine data, so it must hold srcBufferLen bytes, and destBuffer32 must hold
     * width times height ints for raw images. Returns null with no view, no environment, a failed
     * engine or copy call, or an unknown type.
     */
    public static Bitmap getCurrentJVPic(int actionType, int dayOrNight,
            HPGDInfo hpGdInfo, byte[] srcBuffer16, int srcBufferLen,
            int[] destBuffer32, int destBufferLen) {
        Bitmap bitmap = null;
        if (sysEnv == null || gdApi == null
                || hpGdInfo.getJv().getType() == 0) {
            return bitmap;
        }

        HPGraphicAPI pGhApi = sysEnv.getGraphicAPI();
        HPLongResult in_out_lpDataSize = new HPLongResult();
        // Data size goes in as the buffer capacity and comes back as the byte count written; the
        // day flag is also in and out.
        in_out_lpDataSize.setData(srcBufferLen);
        HPLongResult in_out_pblDay = new HPLongResult();
        in_out_pblDay.setData(dayOrNight);

        HPLongResult out_peImageType = new HPLongResult();
        HPLongResult out_pImageWidth = new HPLongResult();
        HPLongResult out_pImageHeigth = new HPLongResult();

        if (gdApi.getJVImageData(
                srcBuffer16,
                in_out_lpDataSize,
                actionType,
                in_out_pblDay,
                out_peImageType,
                out_pImageWidth,
                out_pImageHeigth) != 0) {
            return bitmap;
        }

        if (!(in_out_lpDataSize.getData() <= 0 || out_peImageType.getData() <= 0)) {
            int ret;
            int i;
            switch (out_peImageType.getData()) {
                // Type 1 is raw 16-bit pixels, widened to 32-bit by the graphic API before the
                // alpha byte is set.
                case 1: {
                    ret = pGhApi.copy16To32(srcBuffer16, out_pImageWidth
                                    .getData(),
                            out_pImageHeigth.getData(), destBuffer32);
                    if (ret != 0) {
                        break;
                    }
                    // For action type 1, pixels equal to exactly 0x000000f8 keep alpha 0, so they
                    // are transparent in ARGB_8888; every other pixel becomes opaque.
                    if (actionType == 1) {
                        for (i = 0; i < out_pImageWidth.getData()
                                * out_pImageHeigth.getData(); i++) {
                            if (destBuffer32[i] != 0x000000f8) {
                                destBuffer32[i] |= 0xFF000000;
                            }
                        }
                    } else {
                        for (i = 0; i < out_pImageWidth.getData()
                                * out_pImageHeigth.getData(); i++) {
                            destBuffer32[i] |= 0xFF000000;
                        }
                    }
                    bitmap = Bitmap.createBitmap(destBuffer32,
                            out_pImageWidth.getData(), out_pImageHeigth
                                    .getData(),
                            Bitmap.Config.ARGB_8888);
                }
                break;

                // Types 2 and 3 are encoded image bytes decoded by BitmapFactory over the returned
                // length; decodeByteArray returns null for data it cannot decode.
                case 2: {
                    bitmap = BitmapFactory.decodeByteArray(srcBuffer16, 0,
                            in_out_lpDataSize.getData());
                }
                break;

                case 3: {
                    bitmap = BitmapFactory.decodeByteArray(srcBuffer16, 0,
                            in_out_lpDataSize.getData());
                }
                break;
                default:
                    break;
            }
        }
        return bitmap;
    }

    // 累加本次引导已行驶的距离
    private static void updateDriveDis() {
        // Skipped during planning. It reads the cached guidance info, so the value is only as new
        // as the last engine read.
        if (CldRoute.isYawingReplanningRoute() || CldRoute.isPlanningRoute()) {
            return;
        }
        HPGDInfo gdInfo = getGdInfo(false);
        if (gdInfo != null) {
            // Example: total 10000 and remaining 4000 add 6000 to the stored distance.
            int driveDistance = gdInfo.getTotalDistance() - gdInfo.getRemDistance();
            int goLen = CldDriveAchievement.getInstance().getDriveDistance();
            CldDriveAchievement.getInstance().setDriveDistance(driveDistance + goLen);
        }
    }

    /**
     * Current locator refresh type; 0 until setNaviRefreshType changes it.
     */
    private static int refreshType = 0;

    /**
     * Camera type codes; 0 means none, and the newer region speed code is 0x0E, after the school
     * code 0x0D.
     */
    public static class CameraType {
        public static final int NONE = 0x00000000;
        /**
         * 也称红绿灯抓拍，主要检测红灯下车辆之后的违章行为，如车辆无车牌，车辆左右转等等
         */
        public static final int REDLIGHT = 0x00000001;
        /**
         * 道路限速摄像头，也称单点测速
         */
        public static final int SPEEDLIMIT = 0x00000002;
        /**
         * 流动测速，只是除了在道路上每几公里一个摄像头外，还有流动测速车进入测速
         */
        public static final int STREAMSPEEDLIMIT = 0x00000003;
        /**
         * 区间测速，一般用于高速公路，在高速公路两点分别查看车辆的经过测速点的速度进行测速
         */
        public static final int REGIONSPEEDLIMIT = 0x00000004;
        /**
         * 新增区间测速类型
         */
        public static final int REGIONSPEEDLIMIT_NEW_TYPE = 0x0000000E;
        /**
         * 交通规则违章，主要处理无牌照车辆，非法占用车道车辆等等
         */
        public static final int TRIFFICRULES = 0x00000005;
        /**
         * 禁止停车，即卸货只能在某些时间段，超时就会拍照违章
         */
        public static final int NOPARKING = 0x00000006;
        /**
         * 禁止变道，摄像头后，车辆可能不能随意变道
         */
        public static final int NOCHANGELANE = 0x00000007;
        /**
         * 单行线，车辆只能往单向方向行使
         */
        public static final int SINGLEWAY = 0x00000008;
        /**
         * 与铁路的交叉口
         */
        public static final int RAILWAYCROSS = 0x00000009;

        /**
         * 公交车道摄像头
         */
        public static final int BUSLANE = 0x0000000A;

        /**
         * 事故易发区摄像头
         */
        public static final int eGDCameraCode_AccidentProne = 0x0000000B;

        /**
         * 陡坡下坡摄像头
         */
        public static final int eGDCameraCode_Downhill = 0x0000000C;

        /**
         * 学校区域摄像头
         */
        public static final int eGDCameraCode_School = 0x0000000D;
    }

    /**
     * Minimum slot count for the scroll item backup; a larger requested count raises it for that
     * call.
     */
    public static int sNumOfMaxCountRd = 3;
    /**
     * Item count from the last successful engine read, replayed while a route is being planned.
     */
    static int sNumOfCountRd = 0;
    /**
     * Backup of the last scroll items; it grows through Arrays.copyOf and never shrinks.
     */
    static HPGDRDInfo[] sRDScrollItemsBak = null;

    /**
     * While a route is planned or replanned, the last good items and count are replayed with
     * status 0 instead of asking the engine. max is the larger of sNumOfMaxCountRd and the
     * requested count, and both copy loops touch max slots, so out_pItems must hold that many.
     * Example: a request for 2 still copies 3 entries.
     */
    public static int getRDScrollItems(HPGDRDInfo[] out_pItems,
            HPLongResult in_out_plItemCount) {
        int ret;
        int max = sNumOfMaxCountRd;
        if (in_out_plItemCount.getData() > max) {
            max = in_out_plItemCount.getData();
        }
        if (sRDScrollItemsBak == null) {
            sRDScrollItemsBak = new HPGDRDInfo[max];
        } else if (sRDScrollItemsBak.length < max) {
            // The copy keeps existing entries; new slots are null.
            sRDScrollItemsBak = Arrays.copyOf(sRDScrollItemsBak, max);
        }
        if (CldRoute.isPlanningRoute() ||
                CldRoute.isYawingReplanningRoute()) {
            // 算路过程锁死前三个数据
            in_out_plItemCount.setData(sNumOfCountRd);
            for (int i = 0; i < max; i++) {
                out_pItems[i] = sRDScrollItemsBak[i];
            }
            ret = 0;
        } else {
            ret = gdApi.getRDScrollItems(out_pItems, in_out_plItemCount);
            if (ret == 0) {
                sNumOfCountRd = in_out_plItemCount.getData();
                for (int i = 0; i < max; i++) {
                    sRDScrollItemsBak[i] = out_pItems[i];
                }
            }
        }
        return ret;
    }

    // 销毁，当前activity destroy方法里置为空
    public static void unInit() {
        // Only the observer is cleared; gdApi, sysEnv and trip state stay set.
        guideObserver = null;
    }

    /**
     * While no name is cached, it starts an async district lookup at the GPS position, or at the
     * route start when GPS is invalid, and returns the current value. The first call therefore
     * returns null or empty, and a later call sees the name set by the callback. The route start
     * must be set either way.
     */
    public static String getStartCityName() {
        if (TextUtils.isEmpty(startCityName)) {
            HPRPPosition start = CldRoute.getStart();
            HPPOISearchAPI pPOISearchApi = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
            HPWPoint pos = start.getPoint();
            if (CldLocator.isGpsValid()){
                pos = CldLocator.getLocationPosition();
            }
            pPOISearchApi.asyncGetDistrictIDByCoord(pos,
                    20, new HPPSGetNearestInfoInterface() {

                        @Override
                        public void OnGetNearestInfo(int lRet, int ulParam,
                                String out_puiName, int lDistrictID) {
                            // Only a non-negative result stores the name, taken from element 2 of
                            // the district lookup.
                            if (lRet >= 0) {
                                Object[] startCityStr = CldSearchUtils
                                        .getSingleDistrict(lDistrictID, 2);
                                startCityName = (String) startCityStr[2];
                                CldLog.i("tag", "startCityName:" + startCityName);
                            }
                        }
                    }, 1010);
        }
        return startCityName;
    }
    public static int getNaviRefreshType(){
        return refreshType;
    }
    /**
     * The locator is told only when the type changes. The returned result is newly created and is
     * not filled by this method.
     */
    public static HPLocRefreshResult setNaviRefreshType(int refreshType){
        HPLocRefreshResult refreshResult = new HPLocRefreshResult();
        if(CldGuide.refreshType != refreshType){
            CldGuide.refreshType = refreshType;
            HPLocAPI locator = CldNvBaseEnv
                    .getHpSysEnv().getLocAPI();
            locator.setRefreshType(refreshType);
        }
        return refreshResult;
    }
}
