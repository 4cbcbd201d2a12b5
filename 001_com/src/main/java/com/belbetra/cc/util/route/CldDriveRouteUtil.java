/*
 * Plans and re-plans car routes around the shared CldRoute engine and keeps the state that
 * surrounds a plan. Most calRoute overloads only fill in defaults and set sCurRPReason, then reach
 * the ten-argument calRoute. That method builds a CldRoute.RoutePlanParam, chooses the plan
 * option, switches between online and offline routing, and starts CldRoute.planRoute. Unless the
 * caller gives its own listener, the callbacks go through onRoutePlanStart, onRoutePlanSucess and
 * onRoutePlanFail. The same static state is shared by reverse navigation, parking guidance, the
 * route-detail list built by getRDLst, and avoidance. That state is the plan reason, the avoidance
 * list, the manual start point kept in CldSetting, and the last error. Because the reason decides
 * what the core method clears, it must be set before calRoute is entered.
 */
package com.belbetra.cc.util.route;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.text.TextUtils;

import cnv.hf.widgets.HFMapWidget;
import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.scene.navi.gd.panel.GdPanelBottomNormal;
import com.belbetra.cc.scene.navi.kclan.MDRoadStatusBar;
import com.belbetra.cc.scene.route.MDTripPlan;
import com.belbetra.cc.ui.base.BaseHFModeFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.kclan.ktmc.CldKtmc;
import com.belbetra.kclan.ktmc.CldRoadUID;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldFavoritesSync;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.history.DestinationHistory;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.route.CldBusLine;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.nv.util.MathUtil;
import com.belbetra.setting.CldSetting;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPHistoryPositionAPI;
import hmi.packages.HPKintrAPI;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 行程规划工具类,统一规划入口.
 */
public class CldDriveRouteUtil {
   
    public static final int EACH_PAGE_SIZE = 10;
    
    /**
     * Holds -1000 until checkManualStartPos first loads "key_rpstartposcheck" from settings. After
     * that, 0 means the manual start still has to be checked and 1 means the check is done.
     * onRoutePlanSucess sets it back to 0.
     */
    public static int sCheckManualStartFlag = -1000;
    /**
     * Counts consecutive checkManualStartPos calls that saw a valid GPS fix. It goes back to 0 on
     * any call without one, and it stops rising at 5.
     */
    public static int sGPSVaildCount = 0;
    /** 当前触发路径规划的原因 */
    public static RPReason sCurRPReason = RPReason.eNone;
    /** 路径规划是否从家返回 */
    public static boolean bIsRoutePlaneArrivalHome = false;
    /** 停车场导航前的停车场下的目的地 */
    public static HMIRPPosition sPreParkDest = null;
    /**
     * Written by every failure callback in this class and by onRoutePlanFail. It is read back
     * through getLastErr, for example by toastPlanFailure.
     */
    private static HPRoutePlanAPI.HPRPErrorInfo sLastError = null;
    /**
     * Set by the position callback in reverseNavi and polled by its wait loop. The callback may run
     * on another thread (the engine's answer or the lookup's timeout), so the flag is volatile.
     */
    static volatile boolean isGetDestName = false;
    
    /**
     * Avoidance entries in display order; avoidRoadByRDItem inserts new ones at index 0. The list
     * is emptied on plan start or success when the current param asks for avoid UIDs to be
     * cleared, and by reverseNavi. createAvoidBeanByTmc scans it for duplicate event IDs, and
     * cancelAvoidRoad indexes into it.
     */
    private static List<CldAvoidBean> avoidBeanLst = new ArrayList<CldAvoidBean>();

    /** Told when a route plan starts, succeeds or fails (set by CldBaseBridge). */
    private static ICldCalcRouteHelper sCalcRouteHelper = null;

    /**
     * Replaces any earlier helper. Passing null stops the start, success and failure notifications
     * sent from this class.
     */
    public static void setCalcRouteHelper(ICldCalcRouteHelper helper) {
        sCalcRouteHelper = helper;
    }
    /**
     * Set true only when a reverse route succeeds, and set false when a reverse route fails or is
     * cancelled.
     */
    private static boolean bPlanReturn = false;


    /** 正在规划路径，途径点信息 */
    private static List<HMIRPPosition> sPassInfoLst = new ArrayList<HMIRPPosition>();

    /**
     * Destination point shown on the map when it is not the navigation destination. It is mirrored
     * in settings under two keys, and (0,0) means none is set.
     */
    private static HPDefine.HPWPoint saveDestPoint = new HPDefine.HPWPoint();
    /**
     * One-shot flag that setDestShowPos raises. The next core calRoute consumes it, so that plan
     * skips clearing the shown destination position once.
     */
    private static boolean poiNotNaviDest = false;

    /**
     * Destination handed to reverseNavi's plan parameters; reverseNavi assigns it before it starts
     * waiting.
     */
    static HMIRPPosition dest = new HMIRPPosition();

    /**
     * Copies the coordinates instead of keeping the caller's point, so later changes to that point
     * don't move the stored one. It also persists them and arms poiNotNaviDest for the next plan.
     */
    public static void setDestShowPos(HPDefine.HPWPoint point) {
        poiNotNaviDest = true;
        saveDestPoint.setX(point.getX());
        saveDestPoint.setY(point.getY());
        CldSetting.put("no_navition_dest_x", point.getX());
        CldSetting.put("no_navition_dest_y", point.getY());
    }

    /**
     * Hands back a fresh copy, so callers can't change the stored point through the result.
     */
    public static HPDefine.HPWPoint getDestShowPos() {
        HPDefine.HPWPoint saveDestPointCopy = new HPDefine.HPWPoint();
        saveDestPointCopy.setX(saveDestPoint.getX());
        saveDestPointCopy.setY(saveDestPoint.getY());
        return saveDestPointCopy;
    }

    /**
     * Zeroes both the in-memory point and the persisted keys. It leaves poiNotNaviDest as it is,
     * so a pending skip stays pending.
     */
    public static void clearDestShowPos() {
        saveDestPoint.setX(0L);
        saveDestPoint.setY(0L);
        CldSetting.put("no_navition_dest_x", 0L);
        CldSetting.put("no_navition_dest_y", 0L);
    }

    public static boolean isbPlanReturn() {
        return bPlanReturn;
    }

    public static void setbPlanReturn(boolean bPlanReturn) {
        CldDriveRouteUtil.bPlanReturn = bPlanReturn;
    }


    /**
     * Returns the live list that the core calRoute refills on each plan, not a copy.
     */
    public static List<HMIRPPosition> getPassInfoLst() {
        return sPassInfoLst;
    }

    /**
     * Stores the start as "name|x+y" in settings. For example, name "A" with point (100,200) is
     * saved as "A|100+200".
     */
    public static void saveManualStartPos(HPRoutePlanAPI.HPRPPosition pos) {
        String val = pos.getName() + "|" + pos.getPoint().getX() + "+"
                + pos.getPoint().getY();
        CldSetting.put("key_rpstartpos", val);
    }

    public static void clearManualStartPos() {
        CldSetting.put("key_rpstartpos", "");
    }

    /**
     * Reverses saveManualStartPos. The last '|' separates the name, so a name that itself contains
     * '|' comes back whole, and the rest is split on '+'. An empty value, a missing '|' or
     * anything other than exactly two coordinate parts gives null. Non-numeric coordinates make
     * Long.parseLong throw NumberFormatException.
     */
    public static HMIRPPosition getManualStartPos() {
        HMIRPPosition pos = null;
        String val = CldSetting.getString("key_rpstartpos");
        if (!TextUtils.isEmpty(val)) {
            int foot = val.lastIndexOf("|");
            if (foot != -1) {
                String name = val.substring(0, foot);
                String posInfo = val.substring(foot + 1);
                String[] posXY = posInfo.split("\\+");
                HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                if (posXY != null && posXY.length == 2) {
                    point.setX(Long.parseLong(posXY[0]));
                    point.setY(Long.parseLong(posXY[1]));
                    pos = new HMIRPPosition(name, point);
                }
            }
        }
        return pos;
    }

    /**
     * Meant to be called repeatedly. The check runs on the first valid-GPS call after five earlier
     * consecutive valid calls have brought the counter to 5. From then on the counter stays at 5,
     * so every later valid call reaches the check, but the flag limits it to one run until
     * onRoutePlanSucess resets the flag to 0.
     */
    public static void checkManualStartPos() {
        if (sCheckManualStartFlag == -1000) {
            sCheckManualStartFlag = CldSetting.getInt("key_rpstartposcheck", 0);
        }
        if (CldLocator.isGpsValid()) {
            if (sGPSVaildCount == 5) {
                // GPS连续可用后,检验手动起始点
                if (sCheckManualStartFlag == 0) {
                    // The flag is set and persisted before the check itself, so the check is not
                    // repeated even if the distance test below leaves the start unchanged.
                    sCheckManualStartFlag = 1;
                    CldSetting.put("key_rpstartposcheck", 1);
                    HMIRPPosition manualPos = getManualStartPos();
                    if (manualPos == null) {
                        // Without a saved manual start, the current route start is tested instead.
                        manualPos = CldRoute.getStart();
                    }
                    // The distance is measured from the candidate start to the current map center.
                    // When it is over 2000, the current navigation position becomes the new manual
                    // start.
                    int distance = (int) CldSearchUtils.distanceToMapCenter( (int)manualPos.getPoint().getX(), 
                            (int)manualPos.getPoint().getY() );
                    if (distance > 2000) {// 起点离地图中心超过2公里时，以当前导航位置作为手动起点
                        saveManualStartPos(CldRoute.getCurNaviPos());
                    }
                }
            } else {
                sGPSVaildCount++;
            }
        } else {
            sGPSVaildCount = 0;
        }
    }
    
    /**
     * Returns the live list, so callers that change it change the shared avoidance state.
     */
    public static List<CldAvoidBean> getAvoidBeanLst(){
        return avoidBeanLst;
    }
    
    public static void clearAvoidBeanLst(){
        avoidBeanLst.clear();
    }

    public static void calRoute(HMIRPPosition destination, int planMode) {
        calRoute(destination, planMode, null);
    }
    
    /**
     * Plans from the car position with no pass or avoid lists, net mode 3, no recovery and no
     * single plan, using the caller's plan mode. The 3 does not survive, because the core replaces
     * planNetMode with the stored setting whenever a destination is given.
     */
    public static void calRoute(HMIRPPosition destination, int planMode, 
            final CldRoute.IRoutePlanListener routePlanListener) {
        sCurRPReason = RPReason.eDest;
        calRoute(CldModeUtils.getCarPosition(), destination, null, null,
                planMode, 3, false, false, routePlanListener);
    }
    
    /**
     * Re-plans for the multi-route view. The reason eMoreRoute keeps avoid UIDs and the shown
     * destination position. It asks to recover the last route, with all current avoids and the
     * preference plan mode.
     */
    public static void calMoreRoute(HMIRPPosition destination) {
        sCurRPReason = RPReason.eMoreRoute;
        //路径规划成功的话走缓存中的参数，缓存中没有走老数据
        CldRoute.RoutePlanParam routePlanParam = CldRoute.getLastRoutePlanParam() ;
        ArrayList<HMIRPPosition> passList;
        // With no cached param from a successful plan, the pass list is read from the engine, and
        // only its first two entries get the pass types 18700 and 18701.
        if(null == routePlanParam){
            passList = CldRoute.getAllPass();
            int size = passList.size() ;
            // The loop breaks at the third element, so at most indices 0 and 1 are retagged; a
            // list of one element only tags index 0.
            for(int i=0; i< size; i++){
                if( 0 == i ){
                    passList.get(0).setPassType( 18700 ) ;
                }else if( 1 == i ){
                    passList.get(1).setPassType( 18701 ) ;
                }else{
                    break; 
                }
            }
        } else{
            // After a successful plan, the cached pass list is reused exactly as it was planned.
            passList = routePlanParam.getPassLst();
        }
        calRoute(CldModeUtils.getCarPosition(), destination, passList, CldRoute.getAllAvoid(),
                CldRoutePreUtil.getPreference(), 3, true, false, null);
    }

    public static void calRoute(HMIRPPosition destination) {
        calRoute( destination, (CldRoute.IRoutePlanListener) null );
    }
    
    /**
     * Like the planMode overload, except that the plan mode comes from the stored preference
     * instead of the caller.
     */
    public static void calRoute(HMIRPPosition destination,
            final CldRoute.IRoutePlanListener routePlanListener) {
        sCurRPReason = RPReason.eDest;//路线规划的原因
        calRoute(CldModeUtils.getCarPosition(), destination, null, null,
                CldRoutePreUtil.getPreference(), 3, false, false, routePlanListener);
    }

    /**
     * Sets no reason itself. The eight-argument overload it calls forces the reason to ePlan.
     */
    public static void calRoute(HMIRPPosition started, HMIRPPosition destination,
            ArrayList<HMIRPPosition> passList) {
        calRoute(started, destination, passList, null,
                CldRoutePreUtil.getPreference(), 3, false, false);
    }

    public static void calRoute(HMIRPPosition started, HMIRPPosition destination,
            ArrayList<HMIRPPosition> passList, ArrayList<HMIRPPosition> avoidList,
            int planMode, int planNetMode, boolean isRecoverLastRoute) {
        calRoute(started, destination, passList, avoidList, planMode, planNetMode,
                isRecoverLastRoute, false);
    }

    /**
     * Overwrites any reason set by the caller with ePlan. Callers that need ePass, eParking or
     * eMoreRoute must use the nine- or ten-argument form.
     */
    public static void calRoute(HMIRPPosition started, HMIRPPosition destination,
            ArrayList<HMIRPPosition> passList, ArrayList<HMIRPPosition> avoidList,
            int planMode, int planNetMode, boolean isRecoverLastRoute, boolean isSinglePlan) {
        sCurRPReason = RPReason.ePlan;//路线规划的原因
        calRoute(started, destination, passList, avoidList, planMode, planNetMode,
                isRecoverLastRoute, isSinglePlan, null);
    }
    
    /**
     * Keeps whatever sCurRPReason is current and passes no pass-road name.
     */
    public static void calRoute(HMIRPPosition started, HMIRPPosition destination,
            ArrayList<HMIRPPosition> passList, ArrayList<HMIRPPosition> avoidList,
            int planMode, int planNetMode, boolean isRecoverLastRoute, boolean isSinglePlan,
            final CldRoute.IRoutePlanListener routePlanListener) {
        calRoute(started, destination, passList, avoidList, planMode, planNetMode,
                isRecoverLastRoute, isSinglePlan, null, routePlanListener);
    }
    
    /**清空起始点和终点
     * 
     */
    public static void clearStartAndDestinationPoint(){
        // The start and the destination both get this same zero point object; their names are
        // kept. The default failure callback uses this method when the plan was not a recovery of
        // the last route.
        HPDefine.HPWPoint startPointClean = new HPDefine.HPWPoint();
        startPointClean.setX(0);
        startPointClean.setY(0);
        HMIRPPosition starHMIRPPos = CldRoute.getStart();
        HMIRPPosition destinationHMIRPPos = CldRoute.getDestination();
        starHMIRPPos.setPoint(startPointClean);
        destinationHMIRPPos.setPoint(startPointClean);
        CldRoute.setStart(starHMIRPPos);
        CldRoute.setDest(destinationHMIRPPos);
    }

    /**
     * Every planning path in this class reaches CldRoute.planRoute from here, except reverseNavi
     * and parkingGuidance. The steps run in order: record the passes, install the multi-route
     * options, settle the reason, decide what to clear, build the parameters, check that routing
     * is possible, and start planning. A caller-supplied listener replaces the whole default
     * listener, so none of its bookkeeping runs unless the caller does it.
     */
    public static void calRoute(HMIRPPosition started,
            HMIRPPosition destination,
            ArrayList<HMIRPPosition> passList, ArrayList<HMIRPPosition> avoidList, int planMode,
            int planNetMode, boolean isRecoverLastRoute, boolean isSinglePlan,
            String passRoadName, final CldRoute.IRoutePlanListener routePlanListener) {
        // Copies the entries rather than keeping passList, so later changes to the caller's list
        // don't show in getPassInfoLst. A null passList just leaves the list empty.
        if (sPassInfoLst != null) {
            sPassInfoLst.clear();
            if (passList != null) {
                sPassInfoLst.addAll(passList);
            }
        }
        // Set before every plan, so the engine always plans with the three condition lists from
        // setRPSCMOptions.
        setRPSCMOptions();
        
        // A plan started while no reason is set counts as a plain plan. This keeps the clearing
        // rules below well defined.
        if(sCurRPReason.equals(RPReason.eNone)){
            sCurRPReason = RPReason.ePlan;
        }

        // 选择途经点、停车点、多路线导航时，不清空避让的uid
        boolean isClearAvoidUids = !(sCurRPReason.equals(RPReason.ePass) 
                || sCurRPReason.equals(RPReason.eParking)
                || sCurRPReason.equals(RPReason.eMoreRoute));
        
        // 用这个标志屏蔽一次清除目的地显示位置
        if (poiNotNaviDest) {
            // The shown destination position survives one plan after setDestShowPos. Otherwise it
            // is cleared for ePlan, eDest, eAvoid and eReverse, and kept for ePass, eParking,
            // eMoreRoute and eStart.
            poiNotNaviDest = false;
        } else if (!(sCurRPReason.equals(RPReason.ePass) 
                || sCurRPReason.equals(RPReason.eParking) 
                || sCurRPReason.equals(RPReason.eMoreRoute) 
                || sCurRPReason.equals(RPReason.eStart))) {
            clearDestShowPos();
        }

        // A null start falls back to the car position, so only a null destination stops the plan.
        if (started == null) {
            started = CldModeUtils.getCarPosition();
        }
        
        
        // With a null destination nothing is planned, and no listener callback is made.
        if (destination != null) {
            // The stored net-mode setting always replaces the planNetMode argument here.
            planNetMode = CldRoute.getPlanNetModeSetting();
            String destName = destination.getName();
            // Normalizes the name before the plan; see dealDstName for the rules, such as empty
            // names becoming the default label.
            destName = dealDstName(destName);
            destination.setName(destName);
            /**算路*/
            final CldRoute.RoutePlanParam routePlanParam = CldRoute.RoutePlanParam.newInstance();
            routePlanParam.setPassLst(passList);
            routePlanParam.setDestination(destination);
            routePlanParam.setPlanMode(planMode);
            routePlanParam.setPlanNetMode(planNetMode);
            //是否是恢复上次的路径
            routePlanParam.setRecoverLastRoute(isRecoverLastRoute);
            //是否清除避让信息
            routePlanParam.setClearAvoidUids(isClearAvoidUids);
            routePlanParam.setStart(started);
            routePlanParam.setAvoidLst(avoidList);
            routePlanParam.addPassRoute(passRoadName);
            routePlanParam.setErrInfo(new HPRoutePlanAPI.HPRPErrorInfo());
            CldRoutePreUtil.getPreference();

            // Single plans use option 49 or 33, and normal plans use 56 or 40. In each pair the
            // higher value, 16 more, is used when avoid-busy is on. reverseNavi uses its own pair,
            // 48 and 32.
            if (isSinglePlan) {
                if (CldRoutePreUtil.getAvoidBusy()) {
                    routePlanParam.setPlanOption(49);
                } else {
                    routePlanParam.setPlanOption(33);
                }
            } else {
                if (CldRoutePreUtil.getAvoidBusy()) {
                    routePlanParam.setPlanOption(56);
                } else {
                    routePlanParam.setPlanOption(40);
                }
            }

            HPSysEnv sysEnv = HPAppEnv.getSysEnv();
            CldLog.i("calroute--- mStarted.name=" + started.getName() + ";start.x=" 
                    + started.getPoint().getX() + ";start.y=" + started.getPoint().getY()
                    + ",kCode=" + sysEnv.getCommonAPI().worldToKCode(started.getPoint()));
            CldLog.i("calroute--- mDes =" + destination.getName() + ";mDestination.x=" 
                    + destination.getPoint().getX() + ";mDestination.y=" + destination.getPoint().getY()
                    + ",kCode=" + sysEnv.getCommonAPI().worldToKCode(destination.getPoint()));
            CldLog.i("calroute--- mPlanMode = " + planMode +";routePlanParam.PlanOption="+routePlanParam.getPlanOption());
            // 离线无路径或者有问题::
            if ( !CldRoute.isCanOffLineCalc(routePlanParam ) && !CldPhoneNet.isNetConnected()) {
                SyncToast.dismiss();
                CldToast.showToast( CldNvBaseEnv.getAppContext(), 
                    "路径规划失败，缺少目的地城市离线地图，您可以试试联网规划", 0) ;
                HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL_NO_NET_OFFMAP, null, null);
                return;
            } else {
                // Drops an online route when the network is gone but offline planning works, so
                // the engine re-plans offline.
                if (CldRoute.isOnlineRoute() && !CldPhoneNet.isNetConnected() 
                        && CldRoute.isCanOffLineCalc(routePlanParam)) {
                    CldRoute.clearRoute();//清除在线路径－>规划离线
                } else if (planNetMode == 3 && !CldRoute.isOnlineRoute()
                        && CldPhoneNet.isNetConnected()) {
                    HPKintrAPI.setInvalidNetWork(0);
                    CldRoute.clearRoute();//清除离线路径－> 规划在线
                }
            }
            
            // A cancel still in progress blocks a new plan, with a toast and no callback.
            if (CldRoute.isCancellingPlan()) {
                CldToast.showToast( CldNvBaseEnv.getAppContext(), "正在取消规划，请稍后再试", 0) ;
                return;
            }
            
            /**
             * 开始算路
             */
            CldRoute.planRoute(routePlanParam, routePlanListener == null ? 
                    new CldRoute.IRoutePlanListener() {

                        // A normal plan forgets the pre-parking destination. It then runs the
                        // shared success handling, resets MDNavigating's pass bookkeeping and sets
                        // the overpass map version for the new route.
                        @Override
                        public void onRoutePlanSucess() {
                            CldLog.i("calroute---onRoutePlanSucess");
                            sPreParkDest = null;
                            CldDriveRouteUtil.onRoutePlanSucess(CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS);
                            MDNavigating.clearRoadSavePass();
                            MDNavigating.setPassInder(1);
                            setSugRouteOverpassJVMapVer();
                        }
                        @Override
                        public void onRoutePlanStart() {
                            CldLog.i("calroute---onRoutePlanStart");
                            CldDriveRouteUtil.onRoutePlanStart(CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_START);
                        }
                        
                        @Override
                        public void onRoutePlanFail(final int errorCode) {
                            CldLog.i("calroute---onRoutePlanFail,arg0=" + errorCode);
                            // A failed recovery keeps the previous start and destination. Any
                            // other failure zeroes both points through
                            // clearStartAndDestinationPoint.
                            if (!routePlanParam.isRecoverLastRoute())
                            {
                                clearStartAndDestinationPoint();
                            }
                            // 获取错误信息实例
                            HPRoutePlanAPI.HPRPErrorInfo errInfo = routePlanParam.getErrInfo();
                            // The error is stored and the selected route id is reset to -1. The
                            // modes are only told when error info is present.
                            sLastError = errInfo;
                            GdPanelBottomNormal.selectRouteId = -1;
                            if (errInfo != null) {
                                CldDriveRouteUtil.onRoutePlanFail(errorCode, errInfo, CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL);
                            }
                        }
                        
                        @Override
                        public void onRoutePlanCancle() {
                            GdPanelBottomNormal.selectRouteId = -1;
                            CldLog.i("calroute---onRoutePlanCancle");
                            CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().clearRoute();
                            HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null,
                                    null);
                        }
                    } : routePlanListener);
            
        }
    }
    
    /**
     * Shared success handling for the default listener. It saves the destination to history and
     * the route cache, keeps the first valid pass, drops any bus route and re-arms the
     * manual-start check. For ePlan, eDest or eStart it stores the start as the manual start. It
     * then centers the map on the start, clears avoidances if asked, starts guidance, notifies the
     * helper and broadcasts msg.
     */
    public static void onRoutePlanSucess(int msg) {
        new HMIRPPosition();
        // 保存路径检索记录
        CldRouteHistoryDB.saveDriveRoute(CldRoute.getDestination());
        CldRouteCacheUtil.isPlanDriveRoute = true;
        CldRouteCacheUtil.DriveRouteDesName = CldRoute.getDestination().getName();
        CldRouteCacheUtil.saveStartAndDes(CldRoute.getStart(), CldRoute.getDestination());
        //保存已经规划成功的途经点
        if (CldDriveRouteUtil.getFristValidPass() != null) {
            CldRouteCacheUtil.mRouteSuccessPassed = CldDriveRouteUtil.getFristValidPass();
        }
        // 已规划公交路线时，清除该路线
        if (CldBusLine.getInstance().isPlannedRoute()) {
            CldBusLine.getInstance().clearRoute();
        }
        // Setting the flag back to 0 in memory and in settings lets checkManualStartPos run its
        // one check again after the next stretch of five valid GPS calls.
        sCheckManualStartFlag = 0;
        CldSetting.put("key_rpstartposcheck", 0);
        if (sCurRPReason.equals(RPReason.ePlan)
                || sCurRPReason.equals(RPReason.eDest)
                || sCurRPReason.equals(RPReason.eStart) ) {
            saveManualStartPos(CldRoute.getStart());
        }
        CldMapApi.setNMapCenter(CldRoute.getStart().getPoint());
        CldRoute.RoutePlanParam routePlanParam = CldRoute.getCurrRoutePlanParam() ;
        // Pass, parking and multi-route plans create params that keep avoid UIDs, so the avoidance
        // list survives them. With no current param the list is cleared.
        if (null == routePlanParam || routePlanParam.isClearAvoidUids()) {
            clearAvoidBeanLst();
        }
        CldGuide.onStartGuide();
        if (sCalcRouteHelper != null) {
            sCalcRouteHelper.onCalcRouteSucc();
        }
        HFModesManager.sendMessage(null, msg, null, null);
        // Resets the persisted "lalcaltype" value to 0 after each successful plan.
        CldSetting.put("lalcaltype", 0);
    }
    
    /**
     * Runs for every plan start, the reverse and parking starts included. The reset, cache
     * clearing, helper call and avoidance clearing all happen before the early return. So they
     * happen even when the message is held back because no mode is current or a SyncToast is
     * showing.
     */
    public static void onRoutePlanStart(int msg) {
        bIsRoutePlaneArrivalHome = false;
        //清除车队目的地缓存
        CldKTUtils.getInstance().clearNaviToTeamDestCache();
        if (sCalcRouteHelper != null) {
            sCalcRouteHelper.onCalcRouteStart();
        }
        
        HFModeWidget mMode = HFModesManager.getCurrentMode();
        CldRoute.RoutePlanParam routePlanParam = CldRoute.getCurrRoutePlanParam() ;
        if (null == routePlanParam || routePlanParam.isClearAvoidUids())
            clearAvoidBeanLst();
        if (null == mMode || SyncToast.isShow()) {
            return;
        }
        mMode.sendEmptyMessage(msg);
    }
    
    /**
     * Notifies the helper and forwards a code to the current mode. A code between -2000 and -1000
     * inclusive is sent as is. Outside that range it is also sent as is, except that -1 is
     * replaced by the engine's rpRet. For example, -1 with rpRet 30012 sends 30012, while -1500 or
     * -5 are sent unchanged.
     */
    public static void onRoutePlanFail(final int errorCode, final HPRoutePlanAPI.HPRPErrorInfo errInfo, int msg) {
        final HFModeWidget mMode = HFModesManager.getCurrentMode();
        Message mErr = new Message();
        mErr.obj = errInfo;
        mErr.what = errorCode;
        sLastError = errInfo;
        if (sCalcRouteHelper != null) {
            sCalcRouteHelper.onCalcRouteFailed();
        }
        if (mMode != null) {
            if (errorCode > -1000 || errorCode < -2000) {
                mMode.sendMessage(msg, Integer.valueOf(-1 == errorCode ? errInfo
                    .getRpRet() : errorCode));
            } else {
                mMode.sendMessage(msg, Integer.valueOf(errorCode));
            }
            // In E mode a toast is also posted on the UI thread. It shows the formatted error and
            // the engine's rpRet, and it relies on the current mode being a BaseHFModeFragment.
            if (CldNvBaseEnv.isEMode()) {
                ((BaseHFModeFragment) mMode).getActivity().runOnUiThread(
                        new Runnable() {

                            @Override
                            public void run() {
                                CldToast.showToast(
                                        mMode.getContext(),CldRouteUtil.formateError(errorCode)+"HPRPErrorInfo:errInfo.getRpRet()"+errInfo.getRpRet(),
                                        1);
                            }
                        });

            }
        }
    }

    public static HPRoutePlanAPI.HPRPErrorInfo getLastErr() {
        return sLastError;
    }

    /**
     *  是否设置停车场为目的地并且开始规划路径
     *  */
    public static boolean isSetParkingDest() {
        // True from a successful or cancelled parking plan until the next plan made through the
        // default calRoute listener, which sets the field back to null.
        return sPreParkDest != null;
    }

    /**
     * 停车场导航前的停车场下的目的地
     * */
    public static HMIRPPosition getPreParkingDest() {
        return sPreParkDest;
    }

    /**
     * Returns null, not an empty list, when no pass is cached; otherwise a list with the single
     * cached pass.
     */
    public static ArrayList<HMIRPPosition> getPassedList() {
        ArrayList<HMIRPPosition> mPassList = new ArrayList<HMIRPPosition>();
        if (CldRouteCacheUtil.mPassed != null) {
            mPassList.add(CldRouteCacheUtil.mPassed);
        } else {
            mPassList = null;
        }
        return mPassList;
    }

    /**
     * First pass slot of the current route whatever its coordinates, or null when the route has no
     * passes.
     */
    public static HMIRPPosition getFramePassed() {
        int count = CldRoute.getNumOfPass();
        HMIRPPosition mPass = null;
        if (count > 0) {
            mPass = CldRoute.getPass(0);
        }
        return mPass;
    }

    /**
     * A pass counts as valid only when both coordinates are non-zero. For example, with passes
     * (0,0), (5,0) and (7,9) the result is the third one, and null is returned when none qualify.
     */
    public static HMIRPPosition getFristValidPass() {
        int count = CldRoute.getNumOfPass();
        HMIRPPosition mPass = null;
        for (int i = 0; i < count; i++) {
            mPass = CldRoute.getPass(i);
            if (0 != mPass.getPoint().getX() && 0 != mPass.getPoint().getY()) {
                break;
            }
            mPass = null;
        }
        return mPass;
    }
    
    /**
     * Uses the same rule as getFristValidPass, both coordinates non-zero; the example (0,0),
     * (5,0), (7,9) counts 1.
     */
    public static int getValidPassNum(){
        int count = CldRoute.getNumOfPass();
        HMIRPPosition mPass = null;
        int validCount = 0;
        for (int i = 0; i < count; i++) {
            mPass = CldRoute.getPass(i);
            if (0 != mPass.getPoint().getX() && 0 != mPass.getPoint().getY()) {
                validCount++;
            }
        }
        return validCount;
    }
    
    /**
     * 获取列表中第一个为空的序号
     * @return
     */
    public static int getFristInvalidIdx() {
        // Slots are scanned up to the number of route-position types that lie strictly between
        // eSTRAT_POS and eAVOID_POS, or 2 if that difference is negative. A slot counts as empty
        // only when both coordinates are zero. When none is empty the result is 0, the same as
        // when slot 0 is empty.
        int index = 0;
        int count = MDTripPlan.RoutePosType.eAVOID_POS.ordinal() - MDTripPlan.RoutePosType.eSTRAT_POS.ordinal() - 1;
        if (count < 0) {
            count = 2;
        }
        HMIRPPosition mPass = null;
        for (int i = 0; i < count; i++) {
            mPass = CldRoute.getPass(i);
            if (0 == mPass.getPoint().getX() && 0 == mPass.getPoint().getY()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /** 上一次导航的途径地 */
    public static ArrayList<HMIRPPosition> getFramePassedList() {
        // Copies every pass slot, empty ones included; with no passes the list is empty rather
        // than null.
        ArrayList<HMIRPPosition> mPassList = new ArrayList<HMIRPPosition>();
        int count = CldRoute.getNumOfPass();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                mPassList.add(CldRoute.getPass(i));
            }
        }
        return mPassList;
    }

    public static HMIRPPosition getPassed() {
        HMIRPPosition mHPRPPosition = null;
        if (CldRouteCacheUtil.mPassed != null) {
            mHPRPPosition = CldRouteCacheUtil.mPassed;
        }
        return mHPRPPosition;
    }

    /**
     * 获取当前规划路径所有引导信息
     * @return
     */
    @SuppressLint("UseValueOf")
    public static List<CldHmiRDBean> getRDLst(Context context, boolean isOrderByShort) {
        long lStartTime = 0, lTimesGetRDUIDs = 0, lTimesGetRDItem = 0;
        int distance = 0;
        int lLastTmcLength = 0;
        List<CldHmiRDBean> cldRoadInfos = new ArrayList<CldHmiRDBean>();
        // The timing logs in this method are written only when the engine-efficiency test flag is
        // on.
        if (NaviConfig.isTestEngineEfficiency) {
            //测试算路效率
            CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME, 
                    "CldDriveRouteUtil.getRDLst-Start:\t" + System.currentTimeMillis());
        }
        
        // 路况项按uid索引
        int tmcStatusNum = CldRoute.getRouteTmcStateNum();
        HashMap<Integer, MDRoadStatusBar.RoadTmcStateItem> mRoadTmcStateItemMap = new HashMap<Integer, MDRoadStatusBar.RoadTmcStateItem>(tmcStatusNum);
        if (NaviConfig.isTestEngineEfficiency) {
            CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME, 
                    "CldDriveRouteUtil.getRDLst-in for-getRouteTmcItem-Start:\t" + System.currentTimeMillis());
        }
        // Walking from the last index down means that, for a UID repeated across traffic items,
        // the lowest index is put last and wins in the map.
        for (int i = tmcStatusNum - 1; i >= 0; i--) {
            MDRoadStatusBar.RoadTmcStateItem tmcItem = new MDRoadStatusBar.RoadTmcStateItem();
            HPOSALDefine.NaviMdRPRoadTmcStateItem nvHpTmcItem = new HPOSALDefine.NaviMdRPRoadTmcStateItem();
            HPDefine.HPLongResult disRet = new HPDefine.HPLongResult();
            CldRoute.getRouteTmcItem(i, disRet, nvHpTmcItem);
            tmcItem.dis = disRet;
            tmcItem.tmcStatusItem = nvHpTmcItem;
            mRoadTmcStateItemMap.put(nvHpTmcItem.getUid(), tmcItem);
        }
        if (NaviConfig.isTestEngineEfficiency) {
            CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME, 
                    "CldDriveRouteUtil.getRDLst-in for-getRouteTmcItem-End:\t" + System.currentTimeMillis());
        }
        
        int roadNums = CldGuide.getNumOfRouteDetailItem();
        // i counts list positions; hpRDItemindex is the engine's detail-item index, equal to i in
        // guidance order and mirrored otherwise.
        for (int i = 0; i < roadNums; i++) {
            CldHmiRDBean cldRoadInfo = new CldHmiRDBean();
            int hpRDItemindex ;
            if (isOrderByShort) {
                hpRDItemindex = i;
            } else {
                hpRDItemindex = roadNums - i - 1;
            }
            
            // status stays -1 while no known traffic state has been seen, and len totals the
            // length that belongs to the chosen state.
            int Count = 0;// TMC数目
            int status = -1; 
            int len = 0;

            if (NaviConfig.isTestEngineEfficiency) {
                lStartTime = System.currentTimeMillis();
            }
            HPGuidanceAPI.HPGDRDInfo rdInfo = CldGuide.getRouteDetailItem(hpRDItemindex);
            if (NaviConfig.isTestEngineEfficiency) {
                lTimesGetRDItem += (System.currentTimeMillis() - lStartTime);
            }
            
            if (tmcStatusNum > 0) {
                if (NaviConfig.isTestEngineEfficiency) {
                    lStartTime = System.currentTimeMillis();
                }
                // 获取每个RouteDetailItem里面的uid信息
                List<HPRoutePlanAPI.HPRoadUID> roadUIDList = CldGuide
                        .getRouteDetaiUIDs(hpRDItemindex);
                if (NaviConfig.isTestEngineEfficiency) {
                    lTimesGetRDUIDs += (System.currentTimeMillis() - lStartTime);
                }
                // A UID without traffic data is skipped. A matched item whose state is null ends
                // the scan of this detail item's remaining UIDs.
                for (int k = 0; k < roadUIDList.size(); k++) {
                    HPRoutePlanAPI.HPRoadUID rdInfoUid = roadUIDList.get(k);
                    if (mRoadTmcStateItemMap.containsKey(rdInfoUid.getUID())) {
                        // 当前状态
                        MDRoadStatusBar.RoadTmcStateItem stateItem = mRoadTmcStateItemMap
                                .get(rdInfoUid.getUID());
                        if (stateItem.tmcStatusItem == null) {
                            break;
                        }

                        Count++;
                        int rcState = stateItem.tmcStatusItem
                                .getStatus();

                        // 路段内关闭的状态取出来
                        if (rcState == 5 && status != 3) {
                            if (status != 5) {
                                len = 0;
                            }
                            status = 5;
                            len += stateItem.tmcStatusItem.getLen();
                        }

                        // 路段内状态最糟状态取出来
                        if (rcState < 4 && rcState > 0 && rcState >= status) {
                            if (rcState > status) {
                                len = stateItem.tmcStatusItem.getLen();
                            } else {
                                len += stateItem.tmcStatusItem.getLen();
                            }
                            status = rcState;
                        }
                    }
                }
            }

            // No matching state, or only states 0 and 4, gives the default state 4.
            if (status == -1) {
                status = 4;
            }
            cldRoadInfo.setTmsStatus(status);
            cldRoadInfo.setTmcLength(CldDataFormat.formatDis(len,
                    CldDataFormat.FormatDisUnit.DisUnitLowAlpha));
            
            String strStartedInfo = "";
            // Icon type 2 marks the starting item. Its label is the road name with its number, or
            // the my-location text when the name is empty.
            if (rdInfo.getIconType() == 2) {
                StringBuilder builder = new StringBuilder();
                builder.append(
                        TextUtils.isEmpty(rdInfo.getName())
                                ? CldNaviUtil.getString(R.string.mode_m1_label_lbl_mylocation)
                                : CldNvBaseEnv.getHpSysEnv().getCommonAPI().roadNoAppendName(rdInfo.getRoadNo(), rdInfo.getName()));

                strStartedInfo = builder.toString();
            }
            // In both orders the start label lands only on the bean built from detail item 0:
            // position 0 in guidance order, the last position in reverse.
            if (isOrderByShort) {
                if (i == 0) {
                    cldRoadInfo.setStartedInfo(strStartedInfo);
                }
            } else {
                if (i == roadNums - 1) {
                    cldRoadInfo.setStartedInfo(strStartedInfo);
                }
            }
            
            //保存引导名称和图标
            cldRoadInfo.setHpRDinfo(rdInfo);
            // The icon type is turned into an image id through getRDTurnIconImgId, which gives -1
            // for unmapped types.
            cldRoadInfo.setIconType(getRDTurnIconImgId(rdInfo.getIconType()));
            
            cldRoadInfo.setTmcCount(Count);
            StringBuilder builder = new StringBuilder();
            // Start items read as "go ahead"; every other item takes its text from
            // getRDTurnString.
            if (rdInfo.getIconType() == 2) {
                builder.append(CldNaviUtil.getString(R.string.rodeinfo_goahead));
            } else {
                builder.append(getRDTurnString(context, rdInfo.getIconType()));
            }
            String strTurnContent = builder.toString();
            cldRoadInfo.setTurnContent(strTurnContent);
            
            //格式化列表项中路段长度
            cldRoadInfo.setDistance("0");
            // Each item's distance is the difference in getLength() between this item and the one
            // added before it. In guidance order it is written onto that previous bean, so the last
            // bean keeps "0"; in reverse order it is written onto this bean, so the first keeps "0".
            if (cldRoadInfos.size() > 0) {
                CldHmiRDBean prevRoadInfo = cldRoadInfos.get(cldRoadInfos.size() - 1);
                if (prevRoadInfo != null) {
                    if (prevRoadInfo.getHpRDinfo() != null) {
                        // Hypothetical example in guidance order: item lengths 0, 300 and 1000
                        // give the first bean 300, the second 700, and the last keeps "0". When
                        // the previous bean has no detail info, distance keeps its value from the
                        // earlier pass.
                        distance = isOrderByShort
                                ? rdInfo.getLength() - prevRoadInfo.getHpRDinfo().getLength()
                                : prevRoadInfo.getHpRDinfo().getLength() - rdInfo.getLength();
                    }
                    if (isOrderByShort) {
                        prevRoadInfo.setDistance(getRDItemRoadDistanceStr(distance));
                        // In guidance order the previous bean's traffic length is capped at its
                        // own distance. For example, a 900 traffic stretch over a 700 segment is
                        // shown as 700.
                        if( lLastTmcLength > distance){
                            prevRoadInfo.setTmcLength(getRDItemRoadDistanceStr(distance));
                        }
                    } else {
                        cldRoadInfo.setDistance(getRDItemRoadDistanceStr(distance));
                        // In reverse order the cap applies to this bean instead, before len is
                        // formatted below.
                        if (len > distance) {
                            len = distance;
                        }
                    }
                }
            }
            
            //道路名称
            StringBuilder builder2 = new StringBuilder();
            // Start items get no road name. Other items use the fork label when the name is null,
            // and add the side-road suffix when the item leaves onto a pulled-out road and its
            // icon type is not 0, 1 or 2.
            if (rdInfo.getIconType() != 2) {
                String roadName;
                if (rdInfo.getName() == null) {
                    roadName="岔路口";
                } else {
                    roadName = rdInfo.getName();
                }
                if (rdInfo.getPulledOutRoadType() == 1
                        && rdInfo.getIconType() != 0
                        && rdInfo.getIconType() != 1
                        && rdInfo.getIconType() != 2) {
                    roadName += "辅道";
                }
                
                // A name equal to the fork label, a real name included, is shown without a road
                // number.
                if(roadName.equals("岔路口")){
                    builder2.append(roadName);
                }else{
                    builder2.append(CldNvBaseEnv.getHpSysEnv().getCommonAPI().roadNoAppendName(rdInfo.getRoadNo(), roadName));
                }
            }
            String strItemContent = builder2.toString();
            cldRoadInfo.setItemContent(strItemContent);
            // Kept so the next pass can cap this bean's traffic length once the distance to the
            // following item is known.
            lLastTmcLength = len;
            //格式化列表项中TMC长度
            cldRoadInfo.setTmcLength(getRDItemRoadDistanceStr(len));
            cldRoadInfos.add(cldRoadInfo);
                
        }
        if (NaviConfig.isTestEngineEfficiency) {
            //测试算路效率
            CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME, 
                    "CldDriveRouteUtil.getRDLst-in for-lTimesGetRDItem:\t" + lTimesGetRDItem + "\tlTimesGetRDUIDs:\t" + lTimesGetRDUIDs);
        }
        if (NaviConfig.isTestEngineEfficiency) {
            //测试算路效率
            CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME, 
                    "CldDriveRouteUtil.getRDLst-End:\t" + System.currentTimeMillis());
        }
        return cldRoadInfos;
    }

    /**
     * 获取当前引导路径index
     * @return
     */
    public static int getRoutePassingItemIdx() {
        // Binary search for the last passed detail item. It assumes passed items form a prefix and
        // treats item 0 as passed without checking; the last item is never examined. With ten
        // items of which 0 to 3 are passed, it probes 5, 3 and 4 and returns 3. An empty route
        // returns 0.
        HPGuidanceAPI.HPGDRDInfo rdInfo = null;
        int roadNums = CldGuide.getNumOfRouteDetailItem();
        int passIdx = 0 ;
        int unPassIdx = roadNums - 1;
        int index = 0;
        while ((unPassIdx - passIdx) > 1) {
            // The midpoint is rounded up, so the probe always lies strictly between the two bounds
            // while their gap is over 1, and each probe shrinks the range.
            index = passIdx + ((unPassIdx - passIdx + 1) >> 1);
            rdInfo = CldGuide.getRouteDetailItem( index );
            if (rdInfo.isPassed()) {
                passIdx = index;
            } else {
                unPassIdx = index;
            }
        }
        
        return passIdx;
    }
        
    /**
     * Same search over an already built list, which must be in guidance order for isPassed to form
     * a prefix. A null list, or a bean without detail info met during the search, gives 0.
     */
    public static int getRoutePassingItemIdx(List<CldHmiRDBean> mRoadList) {
        HPGuidanceAPI.HPGDRDInfo rdInfo = null;
        if (mRoadList != null) {
            int roadNums = mRoadList.size();
            int passIdx = 0;
            int unPassIdx = roadNums - 1;
            int index = 0;
            while ((unPassIdx - passIdx) > 1) {
                index = passIdx + ((unPassIdx - passIdx + 1) >> 1);
                rdInfo = mRoadList.get(index).getHpRDinfo();
                if(rdInfo == null) {
                    // 防护
                    CldLog.d("passIdx:\t" + passIdx + ",unPassIdx:\t" + unPassIdx + ",index:\t" + index);
                    return 0;
                }else if (rdInfo.isPassed()) {
                    passIdx = index;
                } else {
                    unPassIdx = index;
                }
            }

            return passIdx;
        }
        
        return 0;
    }
    
    private static String getRDStartedRoadName(Context context) {
        HFModeWidget mMode = HFModesManager.getCurrentMode();
        String startRoadName = "";
        if (mMode != null && context != null) {
            HPSysEnv sysEnv = mMode.getSysEnv();
            HPCommonAPI commonApi = sysEnv.getCommonAPI();
            Resources resources = context.getResources();

            StringBuilder builder = new StringBuilder();
            HPGuidanceAPI.HPGDRDInfo rdInfo = new HPGuidanceAPI.HPGDRDInfo();
            rdInfo = CldGuide.getRouteDetailItem(0);
            if (rdInfo.getIconType() == 2) {
                builder.append(TextUtils.isEmpty(rdInfo.getName()) ? CldNaviUtil.getString(R.string.mode_m1_label_lbl_mylocation)
                        : commonApi.roadNoAppendName(rdInfo.getRoadNo(), rdInfo.getName()));
            }
            startRoadName = builder.toString();
        }
        return startRoadName;
    }
    
    /**
     * Maps an engine turn icon type to a numeric image id. Types 10, anything above 16 and
     * anything below -1 fall to the default -1.
     */
    public static int getRDTurnIconImgId(int roadType){
        int imgID = -1;
        switch (roadType) {
        case -1:
            imgID = 42860;
            break;
        case 0:
            imgID = 14280;
            break;
        case 1:
            imgID = 14270;
            break;
        case 2:
            imgID = 14260;
            break;
        case 3:
            imgID = 14290;
            break;
        case 4:
            imgID = 14310;
            break;
        case 5:
            imgID = 14350;
            break;
        case 6:
            imgID = 14330;
            break;
        case 7:
            imgID = 14320;
            break;
        case 8:
            imgID = 14340;
            break;
        case 9:
            imgID = 14300;
            break;
        case 11:
            imgID = 14380;
            break;
        case 12:
            imgID = 14360;
            break;
        case 13:
            imgID = 14370;
            break;
        case 14:
            imgID = 14400;
            break;
        case 15:
            imgID = 14410;
            break;
        case 16:
            imgID = 14390;
            break;
        default:
            break;
        }
        return imgID;
    }
    
    private static String getRDItemRoadName(Context context, int numOfItem, int position) {
        HFModeWidget mMode = HFModesManager.getCurrentMode();
        String roadName = "";
        if (mMode != null && context != null) {
            HPSysEnv sysEnv = mMode.getSysEnv();
            HPCommonAPI commonApi = sysEnv.getCommonAPI();

            HPGuidanceAPI.HPGDRDInfo rdInfo = new HPGuidanceAPI.HPGDRDInfo();
            StringBuilder builder = new StringBuilder();
            if (position < numOfItem - 1) {
                int ornDistance = CldGuide.getRouteDetailItem(position + 1).getLength();
                rdInfo = new HPGuidanceAPI.HPGDRDInfo();
                rdInfo = CldGuide.getRouteDetailItem(position);
                int curDistance = rdInfo.getLength();
                int dis = ornDistance - curDistance;
                if (rdInfo.getIconType() != 2) {
                    String road;
                    if (rdInfo.getName() == null) {
                        road="岔路口"; 
                    } else {
                        road=rdInfo.getName();
                    }
                    if (rdInfo.getPulledOutRoadType() == 1
                            && rdInfo.getIconType() != 0
                            && rdInfo.getIconType() != 1
                            && rdInfo.getIconType() != 2) {
                        road += "辅道";
                    }
                    if(road.equals("岔路口")){
                        builder.append(road);
                    }else{
                        builder.append(commonApi.roadNoAppendName(rdInfo.getRoadNo(), road));
                    }
                }
            } else {

                rdInfo = CldGuide.getRouteDetailItem(position);
                if (rdInfo.getName() == null) {
                    builder.append("地图上的点");
                } else if (19 <= rdInfo.getName().length()) {
                    builder.append(commonApi.roadNoAppendName(rdInfo.getRoadNo(), rdInfo.getName())).append("...");
                }else{
                    builder.append(commonApi.roadNoAppendName(rdInfo.getRoadNo(), rdInfo.getName()));
                }
            }

            roadName = builder.toString();
        }
        return roadName;
    }

    private static String getRDItemRoadTurn(Context context, int numOfItem, int position) {
        HFModeWidget mMode = HFModesManager.getCurrentMode();
        String roadTurn = "";
        if (mMode != null && context != null) {
            HPSysEnv sysEnv = mMode.getSysEnv();
            Resources resources = context.getResources();

            HPGuidanceAPI.HPGDRDInfo rdInfo = new HPGuidanceAPI.HPGDRDInfo();
            StringBuilder builder = new StringBuilder();
            if (position < numOfItem - 1) {
                rdInfo = CldGuide.getRouteDetailItem(position + 1);
                rdInfo = new HPGuidanceAPI.HPGDRDInfo();
                rdInfo = CldGuide.getRouteDetailItem(position);
                if (rdInfo.getIconType() == 2) {
                    builder.append(resources.getString(R.string.rodeinfo_goahead));
                } else {
                    builder.append(getRDTurnString(context, rdInfo.getIconType()));
                }
            }
            roadTurn = builder.toString();
        }
        return roadTurn;
    }

    private static int getRDItemRoadDistatce(Context context, int numOfItem, int position) {
        HFModeWidget mMode = HFModesManager.getCurrentMode();
        int distance = 0;
        if (mMode != null && context != null) {
            HPGuidanceAPI.HPGDRDInfo rdInfo = new HPGuidanceAPI.HPGDRDInfo();
            if (position < numOfItem - 1) {
                int ornDistance = CldGuide.getRouteDetailItem(position + 1).getLength();
                rdInfo = new HPGuidanceAPI.HPGDRDInfo();
                rdInfo = CldGuide.getRouteDetailItem(position);
                int curDistance = rdInfo.getLength();
                distance = ornDistance - curDistance;
            }
        }
        return distance;
    }

    /**
     * Formats meters with the low-alpha distance unit, the same format used for every distance and
     * traffic length in getRDLst.
     */
    private static String getRDItemRoadDistanceStr(int distance) {
        return CldDataFormat.formatDis(distance, CldDataFormat.FormatDisUnit.DisUnitLowAlpha);
    }

    /**
     * Turn types 4 to 9 have their own strings. Every other type, 0 to 3 included, falls back to
     * the straight-ahead string.
     */
    private static String getRDTurnString(Context context, int actionType){
        Resources resources = context.getResources();
        String action = resources.getString(R.string.rodeinfo_gostright);
        switch (actionType) {
        case 4:     //向右前方行驶
            action = resources.getString(R.string.rodeinfo_halfright);
            break;
        case 5:     //急右转
            action = resources.getString(R.string.rodeinfo_justright);
            break;
        case 6:     // "大右转"
            action = resources.getString(R.string.rodeinfo_muchright);
            break;
        case 7:     // "掉头"
            action = resources.getString(R.string.rodeinfo_uturn);
            break;
        case 8:     // "向左急转"
            action = resources.getString(R.string.rodeinfo_justleft);
            break;
        case 9:     // "向左前方行驶"
            action = resources.getString(R.string.rodeinfo_halfleft);
            break;
        default:
            break;
        }
        return action;
    }
    
    
    
    /**
     * 将地图中心移到引导项所在位置（无位置时保持当前中心）并刷新地图。
     * */
    public static boolean showSectionRoute(HFModeFragment pobjMode, CldHmiRDBean rdItem) {
    
        // Returns false, leaving the map unchanged, when the mode has no map widget or view.
        HFMapWidget mMapWidget = pobjMode.getMapWidget();
        HPMapView mMapView = mMapWidget == null ? null : mMapWidget.getMapView();

        if (mMapWidget == null || mMapView == null) {
            return false;
        }
        
        // 地图中心点
        HPDefine.HPWPoint pt = new HPDefine.HPWPoint();

        // An item point counts as usable when either coordinate is positive. Otherwise, including
        // for a null item, the current center is read and written back, so only the refresh takes
        // effect.
        if ( null != rdItem && 
            (( rdItem.getHpRDinfo().getPoint().getX() > 0 )||( rdItem.getHpRDinfo().getPoint().getY() > 0 ))) {
            pt.setX((int) rdItem.getHpRDinfo().getPoint().getX());
            pt.setY((int) rdItem.getHpRDinfo().getPoint().getY());
        } else {
            //获取当前地图中心点
            mMapWidget.getMapView().getCenter(1, pt);
            pt.setX((int) pt.getX());
            pt.setY((int) pt.getY());
        }
        
        //设置当前地图中心点
        mMapWidget.getMapView().setCenter(1, pt);
        //更新地图
        mMapWidget.update(true);

        return true;
    }
    
    /**
     * Builds an avoidance entry of fromType 0 from a traffic event, or returns null. Type 10000
     * yields one UID holding the event ID as UID and UIDNum as cell ID. Type 3 asks CldKtmc for
     * the event's UIDs and copies the ones it reports. Types 0 and 1 keep only the last non-zero
     * UID, with the event's cell ID. Any other type, or a UID count of 0, gives null.
     */
    public static CldAvoidBean createAvoidBeanByTmc(CldEventInfo tmcInfo){
        CldAvoidBean mCldAvoidBean = new CldAvoidBean();
        mCldAvoidBean.setFromType(0);
        List<HPRoutePlanAPI.HPRoadUID> mHPRoadUIDBeanLst = mCldAvoidBean.getmHPRoadUIDLst();
        mCldAvoidBean.setCldEventInfo(tmcInfo);
        int uidNum = tmcInfo.UIDNum;
        long eventId = tmcInfo.ID;
        int type = tmcInfo.Type;

        if( 10000 == type ){//10000特殊事件
            HPRoutePlanAPI.HPRoadUID mHPRoadUIDBean = new HPRoutePlanAPI.HPRoadUID();
            mHPRoadUIDBean.setUID((int)eventId);
            mHPRoadUIDBean.setCellID(uidNum);
            mHPRoadUIDBeanLst.add( mHPRoadUIDBean) ;
        } else if (type == 3 && uidNum > 0) {//取事件的全部uid
            CldKtmc cldKtmc = CldKtmc.getInstance();
            // The lookup fills caller-made objects, so all uidNum slots are created before
            // getEventUID is called.
            CldRoadUID[] CldRoadUIDs = new CldRoadUID[uidNum];  
            Integer count = new Integer(0);
            for (int i = 0; i < uidNum; i++)
            {
                CldRoadUIDs[i] = new CldRoadUID();
            }
            cldKtmc.getEventUID(eventId, CldRoadUIDs, count);
            for (int i = 0; i < count.intValue(); i++) {
                HPRoutePlanAPI.HPRoadUID mHPRoadUIDBean = new HPRoutePlanAPI.HPRoadUID();
                mHPRoadUIDBean.setUID((int)CldRoadUIDs[i].mUID);
                mHPRoadUIDBean.setCellID((int)CldRoadUIDs[i].mCellID);
                mHPRoadUIDBeanLst.add(mHPRoadUIDBean);
            }
        } else if((type == 1 || type == 0) && uidNum > 0) {//其他路况里面只需要uid最后一个
            CldKtmc cldKtmc = CldKtmc.getInstance();
            CldRoadUID[] CldRoadUIDs = new CldRoadUID[uidNum];
            Integer count = new Integer(0);
            for (int i = 0; i < uidNum; i++) {
                CldRoadUIDs[i] = new CldRoadUID();
            }
            cldKtmc.getEventUID(eventId, CldRoadUIDs, count);
            HPRoutePlanAPI.HPRoadUID mHPRoadUIDBean = new HPRoutePlanAPI.HPRoadUID();
            int indexUseable = -1;
            // The loop keeps overwriting indexUseable, so it ends on the last reported slot whose
            // UID is non-zero. If every UID is 0 the method returns null right away, before the
            // duplicate check.
            for (int i = 0; i < count.intValue(); i++) {
                if(CldRoadUIDs[i].mUID !=0){
                    indexUseable = i;
                }
            }
            if(-1 == indexUseable){
                return null;
            }
            mHPRoadUIDBean.setUID((int)CldRoadUIDs[indexUseable].mUID);
            mHPRoadUIDBean.setCellID(tmcInfo.CellID);
            mHPRoadUIDBeanLst.add(mHPRoadUIDBean);
        } else{
            mCldAvoidBean = null;
        }
        //防护，保证不会出现重复的避让事件
        boolean isAvoidTmcExist = false;
        // An event ID already present in the avoidance list makes the result null, whichever
        // branch built the entry.
        for(int i=0;i<getAvoidBeanLst().size();i++){
            CldAvoidBean avoidBean = getAvoidBeanLst().get(i);
            if(avoidBean.getCldEventInfo().ID == eventId){ 
                isAvoidTmcExist = true;
                break;            
            }
            
        }
        if(isAvoidTmcExist){//已经存在    
            mCldAvoidBean = null;
        }
        
        return mCldAvoidBean;
    }

    /**
     * A null entry is reported to the listener as onAvoidFail(-1). Otherwise the start is moved to
     * the current map center under a placeholder name, and avoidance by the entry's UIDs begins.
     * The return value is 0 in every case.
     */
    public static int avoidRoadByTmc(final CldAvoidBean mCldAvoidBean, final CldRoute.IAvoidRoadListner avoidRoadListner){
        if( null == mCldAvoidBean ){
            if( null != avoidRoadListner )
                avoidRoadListner.onAvoidFail(-1);
        }else{    
            final HPDefine.HPWPoint mHPWPoint = CldMapApi.getNMapCenter();
            final HMIRPPosition hpStart = new HMIRPPosition();
            hpStart.setName(CldNaviUtil.getString(R.string.search_no_result));
            hpStart.setPoint(mHPWPoint);
            CldRoute.setStart(hpStart);
            CldLog.i("T1", "point x = " + mHPWPoint.getX());
            CldLog.i("T1", "point y = " + mHPWPoint.getY());
            // The nearest-name lookup runs only when an offline map covers the center. It is
            // asynchronous, so the avoid call below doesn't wait for it, and the better start name
            // arrives later through CldRoute.setStart.
            boolean isExistPoi = CldMapMgrUtil.isOfflineMapExist(mHPWPoint, null);
            if (isExistPoi) {
                CldLog.d("T1", "has offline map");
                HPPOISearchAPI pPOISearchApi = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
                pPOISearchApi.asyncGetNearestName(mHPWPoint, 1311220, new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
                    @Override
                    public void OnGetNearestInfo(int errCode, int dataType, String poiName, int poiDataID) {
                        String name = poiName;
                        // An empty result falls back to the same placeholder name used above, so
                        // the start always gets a non-empty name.
                        if (TextUtils.isEmpty(name)) {
                            name = CldNaviUtil.getString(R.string.search_no_result);
                        }
                        if (name != null && name.length() > 0) {
                            HMIRPPosition hpStart = new HMIRPPosition();
                            hpStart.setName(name);
                            hpStart.setPoint(mHPWPoint);
                            CldRoute.setStart(hpStart);
                        }
                    }
                }, 0);
            }
            CldLog.i("T1", "uid list = " + (mCldAvoidBean.getmHPRoadUIDLst().isEmpty() ? ""
                    : String.valueOf(mCldAvoidBean.getmHPRoadUIDLst().get(0).getUID())));
            bIsRoutePlaneArrivalHome = false;
            CldRoute.avoidRoadByUIDs(mCldAvoidBean.getmHPRoadUIDLst(), avoidRoadListner);
        }
        return 0 ;
    }
    
    /**
     * index -1 clears every avoidance; any other index selects an entry of avoidBeanLst. The call
     * fails with -1 up front only when the engine has no avoid UIDs and no avoid positions.
     */
    public static void cancelAvoidRoad(int index, CldRoute.ICancleAvoidRoadListner cancelAvoidRoadListener) {
        List<HPRoutePlanAPI.HPRoadUID> allAvoidRoadUIDLst = CldRoute.getAvoidRoadUIDs();
        CldLog.d( "T3", "----------1" );
        // 无任何避让信息
        if (allAvoidRoadUIDLst == null || allAvoidRoadUIDLst.size() == 0) { 
            if (CldRoute.getNumOfAvoid() <= 0) {
                if (cancelAvoidRoadListener != null) {
                    cancelAvoidRoadListener.onCancelAvoidFail(-1);
                }
                return;
            }
        }
        CldLog.d( "T3", "----------2" );
        if (-1 == index) {
            // 清除所有避让
            CldRoute.clearAvoidInfo(cancelAvoidRoadListener);
        } else {
            CldAvoidBean cldAvoidItem = avoidBeanLst.get(index);
            if (cldAvoidItem != null) {
                List<HPRoutePlanAPI.HPRoadUID> uidLst = cldAvoidItem.getmHPRoadUIDLst();
                for (HPRoutePlanAPI.HPRoadUID rdUid : uidLst) {
                    CldLog.i("RP", "cancleAvoidRoad:getUID:"+rdUid.getUID()+"getCellID:"+rdUid.getCellID());
                }
                // 清除单一规避路况
                if (uidLst.size() > 0) {
                    CldRoute.cancleAvoidInfoByUids((ArrayList<HPRoutePlanAPI.HPRoadUID>) uidLst, cancelAvoidRoadListener);
                } else {
                    // 清除单一规避点
                    if (cldAvoidItem.getFromType() == 2) {
                        CldRoute.cancelAvoidPos(cancelAvoidRoadListener);
                    } else {//无数据可清理
                        if (cancelAvoidRoadListener != null) {
                            cancelAvoidRoadListener.onCancelAvoidFail(-1);
                        }
                    }
                }
            } else {
                if (cancelAvoidRoadListener != null) {
                    cancelAvoidRoadListener.onCancelAvoidFail(-1);
                }
            }
        }
    }
    
    /**
     * Builds the entry before the engine call and adds it to the front of the list only on
     * success. The toast's cancel action does nothing. A failure code of -2 sends the
     * avoidance-limit message, and any other code sends the failure message with that code. The
     * index is returned unchanged.
     */
    public static int avoidRoadByRDItem(int index, final List<CldHmiRDBean> rdLst) {
        sCurRPReason = RPReason.eAvoid;
        final CldAvoidBean mCldAvoidBean = createAvoidBeanByRDItem(index, rdLst);
        SyncToast.show( HFModesManager.getContext(), "重新规划路径", new SyncToast.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        bIsRoutePlaneArrivalHome = false;
        CldRoute.avoidRoadByRoadDetailItem(index, new CldRoute.IAvoidRoadListner() {
            
            @Override        
            public void onAvoidSucess() {
                // The navigation emulator is reset after a successful avoidance, before the new
                // entry is recorded.
                CldNaviEmulator.getInstance().resetEmu();
                avoidBeanLst.add(0, mCldAvoidBean);
                HFModesManager.getCurrentMode().sendEmptyMessage(CldModeUtils.CLDMessageId.MSG_ID_TMC_AVOID_SUCCEED);
            }

            @Override
            public void onAvoidFail(final int errorCode) {
                if( -2 == errorCode )
                    HFModesManager.getCurrentMode().sendEmptyMessage(CldModeUtils.CLDMessageId.MSG_ID_TMC_AVOID_LIMIT);
                else
                    HFModesManager.getCurrentMode().sendMessage(CldModeUtils.CLDMessageId.MSG_ID_TMC_AVOID_FAILED, Integer.valueOf(errorCode));
            }
        });
        return index;
    }

    /**
     * 创建AvoidBeanByPos
     * @param avoidPos AvoidPosition
     * @return AvoidBeanByPos
     */
    public static CldAvoidBean createAvoidBeanByPos(HPRoutePlanAPI.HPRPPosition avoidPos){
        // Position avoidances are tagged fromType 2, the one type cancelAvoidRoad cancels through
        // cancelAvoidPos.
        CldAvoidBean mCldAvoidBean = new CldAvoidBean();
        mCldAvoidBean.setFromType(2);
        mCldAvoidBean.setAvoidPos(avoidPos);
        return mCldAvoidBean;
    }
    
    //创建AvoidBean(通过RDItem)
    public static CldAvoidBean createAvoidBeanByRDItem(int index, final List<CldHmiRDBean> rdLst) {
        sCurRPReason = RPReason.eAvoid;
        final CldAvoidBean mCldAvoidBean = new CldAvoidBean();
        List<HPRoutePlanAPI.HPRoadUID> mHPRoadUIDLst = mCldAvoidBean.getmHPRoadUIDLst();
        String avoidId = "";
        mCldAvoidBean.setFromType(1);
        List<HPRoutePlanAPI.HPRoadUID> itemUidLst = CldGuide.getRouteDetaiUIDs(index);
        for (HPRoutePlanAPI.HPRoadUID uid : itemUidLst) {
            CldLog.i("RP","行程列表项UID集 : needAvoidRoadUIDLst = "+"uid:"+uid.getUID()+"cellid"+uid.getCellID());
        }
        if(itemUidLst.size() > 0){
            mHPRoadUIDLst.addAll(itemUidLst);
            for(int i=0;i<itemUidLst.size();i++){
                avoidId += itemUidLst.get(i).getUID();            
            }                        
        }
        final String avoidId_ = avoidId;
        mCldAvoidBean.setAvoidId(avoidId_);
        mCldAvoidBean.setmCldRoadInfo(rdLst.get(index));
        return mCldAvoidBean;

    }
        
    /**
     * Preference 16 and preference 2 each have a label. Preference 1, and any other value, gives
     * an empty string.
     */
    public static String getPreferenceShow() {
        String mPreferenceString = "";
        int mPreference = CldRoutePreUtil.getPreference();
        if (mPreference == 1) {
            mPreferenceString = "" ;
        } else if (mPreference == 16) {
            mPreferenceString = "少走高速";
        } else if (mPreference == 2) {
            mPreferenceString = "高速优先";
        }
        CldLog.i("calroute---mPreferenceString="+ mPreferenceString);
        return mPreferenceString;
    }
    
    /**
     * 取消路径规划
     * @return 
     */
    public static boolean cancleRoutePlan() {
        // Cancels only while a plan is running, yet returns true in every case.
        if (CldRoute.isPlanningRoute()) {
            CldRoute.cancelRoutePlan();
        }
        return true;
    }

    /**
     * Source types 1 and 4 share an image id; any other source type gives 0.
     */
    public static int getHistoryDrawableId(HPHistoryPositionAPI.HPHistoryPositionItem mHPHistoryPositionItem) {
        int id = 0;
        switch (mHPHistoryPositionItem.getSourceType()) {
        case 1:
            id = 44010;
            break;
        case 2:
            id = 44030;
            break;
        case 3:
            id = 44020;
            break;
        case 4:
            id = 44010;
            break;
        default:
            break;
        }
        return id;
    }

    public static void clearDriveRoute() {
        CldRoute.clearRoute();
    }
    
    /**
     * 过途径路规划引导
     * @param passRouteName 途径路名
     */
    public static void setPassByRoute(String passRouteName) {
        // An empty road name does nothing. Otherwise the same start and destination are re-planned
        // as a recovery with reason ePass, through the ten-argument form so the reason is kept.
        if(!TextUtils.isEmpty(passRouteName)){
            sCurRPReason = RPReason.ePass;
            HMIRPPosition mStarted = CldRoute.getStart();
            HMIRPPosition mDestination = CldRoute.getDestination();
            calRoute(mStarted, mDestination, null, null,
                    CldRoute.getRoutePlanMode(), CldRoute
                            .getRoutePlanNetMode(), true, false, passRouteName, null);
        }
    }

    /**
     * 设置一个途径点
     * @param passPos
     */
    public static void setPass(HMIRPPosition passPos) {
        setPass(passPos, null) ;
    }
    
    public static void setPass(HMIRPPosition passPos, final CldRoute.IRoutePlanListener listener) {
        // A (0,0) pass is ignored without any callback.
        if (passPos.getPoint().getX() == 0 && passPos.getPoint().getY() == 0) {
            return;
        }
        sCurRPReason = RPReason.ePass;

        HMIRPPosition mStarted = CldRoute.getStart();
        HMIRPPosition mDestination = CldRoute.getDestination();
        // A pass of type 18690 within 500 of the destination, by MathUtil.getDistance, is routed
        // as parking guidance instead of as a pass.
        if ((int) MathUtil.getDistance(passPos.getPoint(), mDestination
                .getPoint()) <= 500
                && passPos.getPassType() == 18690) {
            parkingGuidance(passPos);
        } else {
            // The new pass becomes the only pass of the plan; all current avoids are kept, and the
            // plan is a single plan that recovers the last route.
            CldRouteCacheUtil.mPassed = passPos;
            ArrayList<HMIRPPosition> mPassList = new ArrayList<HMIRPPosition>();
            ArrayList<HMIRPPosition> mAvoidList = new ArrayList<HMIRPPosition>();
            mPassList.add(passPos);
            for (int i = 0; i < CldRoute.getNumOfAvoid(); i++) {
                mAvoidList.add( CldRoute.getAvoid(i) );
            }
            calRoute(mStarted, mDestination, mPassList, mAvoidList,
                    CldRoute.getRoutePlanMode(), CldRoute
                            .getRoutePlanNetMode(), true, true, listener);
        }
    }

    /** 是否可以反向导航*/
    public static boolean isCanReverseNavi() {
        // Reverse navigation needs no plan or yaw re-plan to be running, and a start and
        // destination whose coordinates are all positive.
        if (CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) {
            return false;
        }
        
        HMIRPPosition rpStart =  CldRoute.getStart();
        HMIRPPosition rpDestination =  CldRoute.getDestination();
        if (null == rpStart 
            || null == rpDestination 
            || 0 >= rpStart.getPoint().getX()
            || 0 >= rpStart.getPoint().getY() 
            || 0 >= rpDestination.getPoint().getX()
            || 0 >= rpDestination.getPoint().getY()) {
            return false;
        }

        return true;
    }

    /** 反向导航 */
    public static boolean reverseNavi() {
        boolean result = false;
        if (!isCanReverseNavi()) {
            return result;
        }
        
        // The saved manual start is preferred over the route start as the start of the reverse
        // plan.
        HMIRPPosition rpStart = CldDriveRouteUtil.getManualStartPos();
        if (null == rpStart) {
            rpStart = CldRoute.getStart();
        }
        final HMIRPPosition mStarted = rpStart;

        final HMIRPPosition preDest ;
        // With only GPS valid, the car position becomes the plan's destination; otherwise the
        // current route destination is used.
        if (CldLocator.isOnlyGpsValid()) {
            preDest =  CldModeUtils.getCarPosition();
        } else {
            preDest = CldRoute.getDestination();
        }

        dest = preDest;
        CldRoute.clearAvoid();
        final CldRoute.RoutePlanParam routePlanParam = CldRoute.RoutePlanParam.newInstance();
        
        // 获取起点位置的名称
        final HMIRPPosition startPoi = new HMIRPPosition();
        // The name stays at this default unless the position lookup succeeds.
        startPoi.setName("我的位置");
        CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI, mStarted
                .getPoint(), new CldPositonInfos.PositionListener() {
            
            @Override
            public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor,
                    boolean isSuccessGet) {
                if (!isSuccessGet) {
                    startPoi.setName("我的位置");
                } else {
                    startPoi.setName(mPositionInfor.getPoiName());
                }
                isGetDestName = true;
                CldLog.d("DEST---", "dest=" + startPoi.getName());
            }

            @Override
            public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo,
                    boolean isOk, Object param) {
                
            }
        }, 7, false);

        // Blocks the calling thread, checking every 200 ms, until the position callback sets
        // isGetDestName. The loop has no timeout of its own: the lookup calls back at the latest
        // when its own 10 s timer fires. The flag is reset right after so the next call waits
        // again.
        while (!isGetDestName) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        isGetDestName = false;
        routePlanParam.setDestination(dest);
        CldLog.d("RP", "planMode=" + CldRoute.getRoutePlanMode() +"hcPlanMode="+CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getCurSelectedCondition());
        routePlanParam.setPlanMode(CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getCurSelectedCondition());
        routePlanParam.setPlanNetMode(CldRoute.getRoutePlanNetMode());
        if (null == mStarted){
            CldRoute.getStart().setName(startPoi.getName());
            routePlanParam.setStart(CldRoute.getStart());            
        }else{
            // Only placeholder names are replaced by the looked-up one: empty, the my-location
            // text and the map-point text.
            if (TextUtils.isEmpty(mStarted.getName())
                  || mStarted.getName().equals("我的位置") 
                  || mStarted.getName().equals("地图上的点")) {
                mStarted.setName(startPoi.getName());
            }
            routePlanParam.setStart(mStarted);
        }
        
        routePlanParam.setRecoverLastRoute(false);// 是否是恢复上次的路径
        routePlanParam.setErrInfo(new HPRoutePlanAPI.HPRPErrorInfo());
        CldRoutePreUtil.getPreference();
        // The reverse plan uses its own option pair, 48 with avoid-busy and 32 without.
        if (CldRoutePreUtil.getAvoidBusy()) {
            routePlanParam.setPlanOption(48);
        } else {
            routePlanParam.setPlanOption(32);
        }

        // Without offline data or a network, only a toast is shown and false is returned; no
        // message is sent to the modes.
        if (!CldRoute.isCanOffLineCalc(routePlanParam)
                && !CldPhoneNet.isNetConnected()) {
            SyncToast.dismiss();
            CldToast.showToast(CldNvBaseEnv.getAppContext(),
                    "网络不给力，请检查网络是否连接",
                    0);
        } else {
            // Saved before the plan starts, so the old destination is the manual start even if the
            // reverse plan then fails.
            saveManualStartPos(CldRoute.getDestination());// 反向导航时，将原目的地保存为手动起点
            clearAvoidBeanLst();
            sCurRPReason = RPReason.eReverse;//路线规划的原因
            
            final HMIRPPosition position = preDest;
            // 算路
            CldRoute.reverseRoute(routePlanParam, new CldRoute.IRoutePlanListener() {

                @Override
                public void onRoutePlanSucess() {
                    CldLog.i("calroute---onRoutePlanSucess");
                    // On success the map and the locator are both moved to the plan's destination,
                    // and the start is added to destination history. When offline and logged in it
                    // is only appended to the pending list.
                    CldMapApi.setNMapCenter(position.getPoint());
                    CldLocator.setLocationPosition(position.getPoint());
                    HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_ROUTE_GOBACK_SUCCESS, null, null);
                    
                    final HMIRPPosition hmiRPPosition = routePlanParam.getStart();
                    if(!CldNaviUtil.isNetConnected() && CldFavoritesSync.isLogin()){
                        DestinationHistory.historyDestionList.add(hmiRPPosition);
                    }else{
                        DestinationHistory.add(hmiRPPosition, 3, 0);
                    }
                    setbPlanReturn(true);
                    
                    CldModeUtils.PlayVoice("返航成功", -1);
                }

                @Override
                public void onRoutePlanStart() {
                    CldLog.i("calroute---onRoutePlanStart");
                    CldDriveRouteUtil.onRoutePlanStart(CldModeUtils.CLDMessageId.MSG_ID_ROUTE_GOBACK_START);
                }

                @Override
                public void onRoutePlanFail(final int errorCode) {
                    CldLog.i("calroute---onRoutePlanFail, arg0=" + errorCode);
                    // 获取错误信息实例
                    HPRoutePlanAPI.HPRPErrorInfo errInfo = routePlanParam.getErrInfo();
                    sLastError = errInfo;
                    // The failure message and the bPlanReturn reset happen only when error info is
                    // present.
                    if (errInfo != null) {
                        HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_ROUTE_GOBACK_FAIL, Integer.valueOf(errorCode), null);
                        setbPlanReturn(false);
                    }
                }

                @Override
                public void onRoutePlanCancle() {
                    CldLog.i("calroute---onRoutePlanCancle");
                    setbPlanReturn(false);
                }
            });

            result = true;
        }
        return result;
    }
    
    /**
     * 停车场引导
     * @param parkingPos
     */
    public static void parkingGuidance(HMIRPPosition parkingPos) {
        // A parking point at (0,0) is ignored.
        if( parkingPos.getPoint().getX() !=0 || parkingPos.getPoint().getY() !=0 ){
            HPSysEnv env = HPAppEnv.getSysEnv();
            HMIRPPosition mStarted = CldModeUtils.getCarPosition();
            final HMIRPPosition preDest = CldRoute.getDestination();
            ArrayList<HMIRPPosition> mPassList = new ArrayList<HMIRPPosition>();
            ArrayList<HMIRPPosition> mAvoidList = new ArrayList<HMIRPPosition>();
            // Every current pass and avoid is copied, so only the destination changes to the
            // parking point. The route is planned from the car position as a recovery, with the
            // same option pair as a normal plan.
            for (int i = 0; i < CldRoute.getNumOfPass(); i++) {
                mPassList.add(CldRoute.getPass(i));
            }
            for (int i = 0; i < CldRoute.getNumOfAvoid(); i++) {
                mAvoidList.add(CldRoute.getAvoid(i));
            }
            final CldRoute.RoutePlanParam routePlanParam = CldRoute.RoutePlanParam.newInstance();
            routePlanParam.setPassLst(mPassList);
            routePlanParam.setDestination(parkingPos);
            routePlanParam.setPlanMode(CldRoute.getRoutePlanMode());
            routePlanParam.setPlanNetMode(CldRoute.getRoutePlanNetMode());
            routePlanParam.setRecoverLastRoute(true);// 是否是恢复上次的路径
            routePlanParam.setStart(mStarted);
            routePlanParam.setAvoidLst(mAvoidList);
            routePlanParam.setRecoverLastRoute(true);
            routePlanParam.setErrInfo(new HPRoutePlanAPI.HPRPErrorInfo());
            CldRoutePreUtil.getPreference();
            if (CldRoutePreUtil.getAvoidBusy()) {
                routePlanParam.setPlanOption(56);
            } else {
                routePlanParam.setPlanOption(40);
            }
    
            // Uses the same offline and online checks and route clearing as the core calRoute.
            if (!CldRoute.isCanOffLineCalc(routePlanParam)
                    && !CldPhoneNet.isNetConnected()) {
                SyncToast.dismiss();
                CldToast.showToast( CldNvBaseEnv.getAppContext(), 
                        "路径规划失败，缺少目的地城市离线地图，您可以试试联网规划", 0) ;
                HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL_NO_NET_OFFMAP, null, null);
                return;
            } else {
                if (CldRoute.isOnlineRoute() && !CldPhoneNet.isNetConnected() 
                        && CldRoute.isCanOffLineCalc(routePlanParam)) {
                    CldRoute.clearRoute();//清除在线路径－>规划离线
                } else if (routePlanParam.getPlanNetMode() == 3 && !CldRoute.isOnlineRoute()
                        && CldPhoneNet.isNetConnected()) {
                    HPKintrAPI.setInvalidNetWork(0);
                    CldRoute.clearRoute();//清除离线路径－> 规划在线
                }
            }
            // The reason is set only after the checks pass, so a parking request stopped by them
            // leaves the previous reason in place.
            sCurRPReason = RPReason.eParking;
            CldRoute.planRoute(routePlanParam, new CldRoute.IRoutePlanListener() {
    
                @Override
                public void onRoutePlanSucess() {
                    CldLog.i("calroute---onRoutePlanSucess");
                    // The destination from before parking is remembered the first time. While
                    // CldModeHome.mParkingList is non-null, a later parking plan keeps the earlier
                    // value instead of overwriting it.
                    if (sPreParkDest != null) {
                        if (CldModeHome.mParkingList == null) {
                            sPreParkDest = preDest;
                        }
                    } else {
                        sPreParkDest = preDest;
                    }
                    HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PARK_GD_SUCCESS, null, null);
                    setSugRouteOverpassJVMapVer();
                }
    
                @Override
                public void onRoutePlanStart() {
                    CldLog.i("calroute---onRoutePlanStart");
                    CldDriveRouteUtil.onRoutePlanStart(CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PARK_GD_START);
                }
    
                @Override
                public void onRoutePlanFail(final int errorCode) {
                    CldLog.i("calroute---onRoutePlanFail, arg0=" + errorCode);
                    // 获取错误信息实例
                    HPRoutePlanAPI.HPRPErrorInfo errInfo = routePlanParam.getErrInfo();
                    sLastError = errInfo;
                    if (errInfo != null) {
                        HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PARK_GD_FAIL, Integer.valueOf(errorCode), null);
                    }
                }
    
                @Override
                public void onRoutePlanCancle() {
                    // A cancelled parking plan records the destination from before parking under
                    // the same rule as a successful one.
                    if (sPreParkDest != null) {
                        if (CldModeHome.mParkingList == null) {
                            sPreParkDest = preDest;
                        }
                    } else {
                        sPreParkDest = preDest;
                    }
                    CldLog.i("calroute---onRoutePlanCancle");
                    HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null,
                            null);
                }
            });
        }
    }
    
    
    /**
     * Shows a toast with a base failure text. A positive Integer replaces it with the formatted
     * error. A zero or negative Integer gets details only in the test version: "(code/rpRet)" or
     * "(code)", and rpRet 30012 swaps in a special text. For example, a non-Integer such as null
     * appends "(null)".
     */
    public static void toastPlanFailure(Context context, Object param) {
        String errStr = "路径规划失败";
        if (param instanceof Integer) {
            Integer errCode = (Integer) param;
            if (errCode > 0) {
                errStr = CldRouteUtil.formateError(errCode);
                if( CldNaviUtil.isTestVerson() ){
                }
            } else if (CldNaviUtil.isTestVerson()){
                HPRoutePlanAPI.HPRPErrorInfo err = getLastErr();
                if (null != err) 
                {
                    errStr += ("(" + errCode + "/" + err.getRpRet() + ")");
                }
                else
                {
                    errStr += ("(" + errCode + ")");
                }
                if( null!= err && err.getRpRet() == 30012 && CldNaviUtil.isTestVerson()) //在线算路服务不可用
                {
                    errStr = "在线算路服务挂了，请火速反馈六部，或下载离线地图";
                }
            }
        } else {
            errStr += ("(" + param + ")");
        }
        CldToast.showToast( context, errStr ) ;
    }
    
    public static void setSugRouteOverpassJVMapVer(){
        // Offline routes use the offline map version. Network types 8 and 16 set no version.
        // Anything else uses the online map version.
        if(CldRoute.isOfflineRoute()){
            CldMapApi.setSugRouteOverpassJVMapVersion(CldMapLoader.getOfflineMapver());
        }else if(CldPhoneNet.getNetworkType() == 8 || 
                CldPhoneNet.getNetworkType() == 16){
            CldMapApi.setSugRouteOverpassJVMapVersion(null);
        }else{
            CldMapApi.setSugRouteOverpassJVMapVersion(CldMapLoader.getOnlineMapver());
        }
    }

    public static void setRPSCMOptions() {
        // Three multi-route entries, each asking for 3 routes. Each entry's condition list starts
        // with its own condition (1, 2 or 16), then the other two, then 0.
        HPRoutePlanAPI.HPRPSCMOptions scmOptions[] = new HPRoutePlanAPI.HPRPSCMOptions[3];
        scmOptions[0] = new HPRoutePlanAPI.HPRPSCMOptions();
        scmOptions[0].setCondition((byte)1);
        scmOptions[0].setRoutes((byte)3);
        scmOptions[0].setConditionList(new int[]{1,2,16,0});
        scmOptions[1] = new HPRoutePlanAPI.HPRPSCMOptions();
        scmOptions[1].setCondition((byte)2);
        scmOptions[1].setRoutes((byte)3);
        scmOptions[1].setConditionList(new int[]{2,1,16,0});
        scmOptions[2] = new HPRoutePlanAPI.HPRPSCMOptions();
        scmOptions[2].setCondition((byte)16);
        scmOptions[2].setRoutes((byte)3);
        scmOptions[2].setConditionList(new int[]{16,1,2,0});
        CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().setSCMOptionList(scmOptions, 3);
    }
    
    /**
     * The rules run in this order and only the first match applies. Empty or the my-location text
     * becomes the default destination label. A name longer than 19 goes through
     * CldModeUtils.getPoiName. An exactly 19-character name with '(' but no ')' gets ')' appended,
     * making it 20. Otherwise everything from the first '<' is cut, so "Park<abc>" becomes "Park".
     */
    private static String dealDstName(String destName){
        if(TextUtils.isEmpty(destName)){
            destName = "目的地";
        }
        int destNameLen = destName.length();
        if ("我的位置".equals(destName)) {
            destName = "目的地";
        } else if (destNameLen > 19) {
            destName = CldModeUtils.getPoiName(destName);
        } else if (destNameLen == 19 && destName.contains("(") && !destName.contains(")")){
            destName+=")";
        } else if (destName.contains("<")) {
            destName = destName.substring(0, destName.indexOf("<"));
        }
        
        return destName;
    }
    
    /**
     * Each entry point sets a reason before planning. The core calRoute reads it to decide whether
     * to keep avoid UIDs and the shown destination position, and onRoutePlanSucess reads it to
     * decide whether the start becomes the manual start.
     */
    public enum RPReason {
        /** 未知 */
        eNone,
        /** 规划 */
        ePlan,
        /** 设置起点 */
        eStart,
        /** 设置终点 */
        eDest,
        /** 设置途径点 */
        ePass,
        /** 设置回避*/
        eAvoid,
        /** 反向导航 */
        eReverse,
        /** 停车场 */
        eParking,
        /** 多路线 */
        eMoreRoute
    }
    
}
