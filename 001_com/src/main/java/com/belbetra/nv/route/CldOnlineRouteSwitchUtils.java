/*
 * Swaps an offline-planned route for one computed by a server once the network is back.
 * checkSwitchOnlineRoute starts a background task that polls once per second and requests at most
 * once per 20 seconds, only with a connection and valid GPS. It builds a request from the current
 * route, downloads the route bytes, and checks them. A valid result registers a deferred action
 * with CldProxyExecuteUtil. When that action's conditions hold, it announces the switch, imports
 * the route and refreshes the map. The polling task and the deferred action coordinate only
 * through the plain instance fields below.
 */
package com.belbetra.nv.route;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.ui.util.CldProxyExecuteUtil;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.utils.CldTask;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPKintrAPI;
import hmi.packages.HPLocAPI;
import hmi.packages.HPRoutePlanAPI;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CldOnlineRouteSwitchUtils {

    /**
     * Created lazily by getInst with no locking; every caller shares this one instance and its
     * flags.
     */
    private static CldOnlineRouteSwitchUtils mInst;
    private HPRoutePlanAPI routePlanApi = null;
    
    /**
     * Extra gate consulted before importing; while it is null, onIsNeedExecute returns false, so a
     * downloaded route is never imported.
     */
    private ICldNewRouteExternProxy mICldNewRouteExternProxy = null; 

    private boolean isDebugLog; // 是否输出Log
    private String strLogFilePath; // 输出Log路径
    private final String strRoutePlaneApiName = "rns_getroute.ums"; // 路径计算URL
    /**
     * Minimum gap between two server requests, measured from lLastDownloadTime; that field starts
     * at 0, so the first attempt is never held back.
     */
    private final long lDownloadTimeSpace = 20 * 1000; // 上一次下载的两条路径算路时间间隔
    private final long lNoNeedRePlanRouteVoiceTipSpace = 5 * 1000; // 5s内，完成切换后不再提示在线路径切换
    /**
     * A response of exactly this many bytes is treated as a server-side planning failure; only
     * longer data counts as a route.
     */
    private final long lRouteDataHeadLen = 64; //在线路径头的长度
    private final String strDebugLogDir = "DebugLogOnlineRouteSwitch"; // debug生成Log存放路径

    /**
     * Set for both a usable route and a header-only failure; while true, checkSwitchOnlineRoute
     * starts no new poller.
     */
    private boolean isHasNewOnlineRoute = false; // 是否已经算出了新路径
    private boolean isDownloadRouteDone =false; //条路径算路是否完成
    /**
     * Set before the poller is scheduled and cleared when it exits, so at most one poller is
     * started through checkSwitchOnlineRoute.
     */
    private boolean isRunningDownloadRouteThread = false; // 下载线程是否运行
    /**
     * Stays true for the whole download-and-handle step; the poller skips its turn while it is
     * set.
     */
    private boolean isRunningDownloadRouteData = false; // 下载路径数据是否运行
    private long lLastDownloadTime = 0; // 上一次下载的两条路径算路时间
    private long lLastPromptTime = 0; // 上一次提示在线路径切换时间

    private byte[] routeData; // 算路回来的路径数据
    /**
     * Reused for both the URL request and importRoutePackage, so the import sees the same
     * parameters the route was requested with.
     */
    private HPRoutePlanAPI.HPOnLineRouteParams mOnlineParams = new HPRoutePlanAPI.HPOnLineRouteParams(); // 保留上一次算路路径参数
    private String strDownLoadDir; // 下载路径存放路径

    private CldOnlineRouteSwitchUtils() {
        routePlanApi = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI();
        strDownLoadDir = CldNvBaseEnv.getAppDownloadFilePath();
        initDebugLog();
    }

    public static CldOnlineRouteSwitchUtils getInst() {
        if (mInst == null) {
            mInst = new CldOnlineRouteSwitchUtils();
        }
        return mInst;
    }

    // 获取Log输出路径
    private void initDebugLog() {
        // Debug logging turns on only if a DebugLogOnlineRouteSwitch directory already exists
        // under the app path; the file name is fixed once, at construction.
        File fileLogDir = new File(CldNvBaseEnv.getAppPath(), strDebugLogDir);
        if (fileLogDir.exists() && fileLogDir.isDirectory()){
            Calendar calendar = new GregorianCalendar();
            // Month gets +1 because Calendar months are zero-based; %02d is only a minimum width,
            // so the year prints in full.
            String strTimeStamp = String.format("%02d%02d%02d_%02d%02d%02d",calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1,calendar.get(Calendar.DATE),calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
            isDebugLog = true; // 立即输出Log
            strLogFilePath = CldNvBaseEnv.getAppPath() + File.separator + strDebugLogDir + File.separator + strTimeStamp + ".log";
        } else {
            isDebugLog = false;
            strLogFilePath = "";
        }
    }

    // log输出
    private void debugLog(String out) {
        if (isDebugLog == false) {
            return;
        }
        // Appends to the single file chosen in initDebugLog.
        CldLog.logToFile(strLogFilePath, out, true);
    }

    // 初始化上一次算路参数，用于下一条线程算路用
    private void initLastRouteParam() {
        // The request starts from the current navigation position rather than the original start,
        // so the new route begins where the vehicle is.
        mOnlineParams.setStart(CldRoute.getCurNaviPos());
        mOnlineParams.setDest(CldRoute.getDestination());

        // Unpassed via points are copied element by element into a typed array, and their count is
        // narrowed to short.
        Object[] tmpObjectArray = CldRoute.getAllUnPass().toArray();
        HPRoutePlanAPI.HPRPPosition[] hpRPPosArray = new HPRoutePlanAPI.HPRPPosition[tmpObjectArray.length];
        int idx = 0;
        for (idx = 0; idx < tmpObjectArray.length; idx++) {
            hpRPPosArray[idx] = (HPRoutePlanAPI.HPRPPosition) tmpObjectArray[idx];
        }
        mOnlineParams.setPass(hpRPPosArray);
        mOnlineParams.setNumOfPass((short) tmpObjectArray.length);

        tmpObjectArray = CldRoute.getAllAvoid().toArray();
        hpRPPosArray = new HPRoutePlanAPI.HPRPPosition[tmpObjectArray.length];
        for (idx = 0; idx < tmpObjectArray.length; idx++) {
            hpRPPosArray[idx] = (HPRoutePlanAPI.HPRPPosition) tmpObjectArray[idx];
        }
        mOnlineParams.setAvoid(hpRPPosArray);
        mOnlineParams.setNumOfAvoid((short) tmpObjectArray.length);

        tmpObjectArray = CldRoute.getAvoidRoadUIDs().toArray();
        HPRoutePlanAPI.HPRoadUID[] tmpRoadUIDArray = new HPRoutePlanAPI.HPRoadUID[tmpObjectArray.length];
        for (idx = 0; idx < tmpObjectArray.length; idx++) {
            tmpRoadUIDArray[idx] = (HPRoutePlanAPI.HPRoadUID) tmpObjectArray[idx];
        }
        mOnlineParams.setaRoadUID(tmpRoadUIDArray);
        mOnlineParams.setNumOfARoad((short) tmpObjectArray.length);

        mOnlineParams.setUseTMC(false);
        mOnlineParams.setMulti(false);
        mOnlineParams.setDownloadTMC(true);
        mOnlineParams.setNotTruckWeight(true);

        // A missing last plan parameter, or a plan mode of 0, both fall back to mode 1.
        int lastRpCondition = 0;
        if (CldRoute.getLastRoutePlanParam() != null) {
            lastRpCondition = CldRoute.getLastRoutePlanParam()
                    .getPlanMode();
        }
        if (lastRpCondition == 0) {
            lastRpCondition = 1;
        }
        mOnlineParams.seteRpCondition((byte) lastRpCondition);

        // Direction -1 is sent when the locator returns null.
        HPLocAPI.HPLocCurrentPosition currentPos = new HPLocAPI.HPLocCurrentPosition();
        currentPos = CldLocator.getCurrentPosition();
        if (currentPos != null) {
            mOnlineParams.setDirection((short) currentPos.getDirection());
        } else {
            mOnlineParams.setDirection((short) -1);
        }
    }

    // 此路径有效性判断
    private boolean isRouteValid() {
        // Null, or 64 bytes or fewer, is invalid; for example 64 bytes returns false and 65
        // returns true.
        if (routeData != null && routeData.length > lRouteDataHeadLen) {
            debugLog("isRouteValid: true");
            return true;
        } 
        debugLog("isRouteValid: false");
        return false;
    }

    // 下载在线路径
    private void downLoadOnlineRoute(boolean isCreateTherad) {
        // Results from a previous attempt are cleared first, so only this response can set them
        // again.
        isHasNewOnlineRoute = false;
        isDownloadRouteDone = false;
        isRunningDownloadRouteData = true;

        // 获取URL
        HPDefine.HPString outStrURL = new HPDefine.HPString();
        // Server domain comes from remote config at index 4 and is prefixed to the route API name.
        String naviAddr = CldKConfigAPI.getInstance().getSvrDomain(4);
        int ret = routePlanApi.getRouteURL(mOnlineParams, outStrURL);
        // On a nonzero return, the flags are left not-done, so the poller tries again after the
        // 20-second gap.
        if (ret != 0) {
            debugLog("downLoadOnlineRoute: getRouteURL err");
            isRunningDownloadRouteData = false;
            return;
        }

        // 处理URL
        final String strUrl = naviAddr + strRoutePlaneApiName + "?" + outStrURL.getData();
        final String strPath = strDownLoadDir + File.separator + strRoutePlaneApiName;
        debugLog("downLoadOnlineRoute: getRouteURL:" + strUrl);
        
        // 下载完处理回来的线程
        final Runnable handleDataRunnable = new Runnable() {

            @Override
            public void run() {
                // Three outcomes: a valid route schedules the switch, a header-only reply ends
                // polling without scheduling, and anything else leaves the flags for a retry.
                if (isRouteValid()) {
                    debugLog("handleData: succ");
                    isHasNewOnlineRoute = true;
                    isDownloadRouteDone = true;
                    doSomeThing4NewRoute();
                } else {
                    // 只返回路径头长度的数据时视为算路失败
                    if (routeData != null && routeData.length == lRouteDataHeadLen) {
                        debugLog("handleData: fail");
                        isHasNewOnlineRoute = true;
                        isDownloadRouteDone = true;
                    } else {
                        // Null or short data leaves both flags false, so the poller retries.
                        debugLog("handleData: other err");
                    }
                }
                // Cleared last, so by the time the poller reads the flags they already hold this
                // attempt's outcome.
                isRunningDownloadRouteData = false;
            }
        };
        
        // 下载的线程
        final Runnable requestRunnable = new Runnable() {
            @Override
            public void run() {
                // Blocking HTTP request; while it runs, the caller's thread waits.
                byte[] temp = CldHttpClient.getBytes(strUrl);
                routeData = temp;
                handleDataRunnable.run();
            }
        };
        
        // The poller passes false, so the download runs inline on the polling task rather than on
        // a second task.
        if(isCreateTherad){
            CldTask.execute(requestRunnable); // 下载在线路径       
        } else {
            requestRunnable.run();
        }
    }

    // 线程退出清理
    private void clean() {
        // Dropping the data and the flag lets a later checkSwitchOnlineRoute start a new poller.
        debugLog("clean");
        routeData = null; // 算路回来的路径数据
        isHasNewOnlineRoute = false; // 是否已经算出了新路径
    }

    /**
     * Implemented outside this class to veto or allow the route switch at the moment it would
     * happen.
     */
    public interface ICldNewRouteExternProxy {  
    	public boolean onIsNeedExecute();  
    }
    
    // 完成路径切换
    private void importOnlineRoute() {
        debugLog("importOnlineRoute: start");
        // Returns early when resetParam4NewRoute or clean has run since the download.
        if (routeData == null || !isHasNewOnlineRoute ) {
            debugLog("importOnlineRoute: no route");
            return;
        }
        // clean runs whatever the import returns, so a failed import is not retried with the same
        // data.
        int ret = routePlanApi.importRoutePackage(mOnlineParams, routeData,
                routeData.length);
        clean();
        if (ret != 0) {
            debugLog("importOnlineRoute: importRoutePackage err");
            return;
        }
    }
 
    // 此时执行外面的一些操作
    private void doSomeThing4NewRoute(){
        // Registered under the name OnlineRouteSwitch; CldProxyExecuteUtil decides when to consult
        // onIsNeedExecute and run onExecuteBody.
        CldProxyExecuteUtil.getInstance().addProxyExecute(new CldProxyExecuteUtil.ProxyExecute() {

            @Override
            public String onExecuteName() {
                return "OnlineRouteSwitch";
            }

            @Override
            public boolean onIsNeedExecute() {
                // Rechecked here because resetParam4NewRoute may have cleared the flag after
                // registration.
                if(!isHasNewOnlineRoute || !isRouteValid()){
                    return false;
                }
                if (CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) { // 算路过程中
                    debugLog("doSomeThing4NewRoute.onIsNeedExecute: PlanningRoute");
                    return false;
                }
                // No switch happens while the locator reports being in a tunnel.
                if (HPAppEnv.getSysEnv().getLocAPI().isTunnel()) { // 隧道中
                    return false;
                }
                // The external proxy must be set and must agree; a null proxy counts as a refusal.
                if (mICldNewRouteExternProxy != null && mICldNewRouteExternProxy.onIsNeedExecute()) {
                    debugLog("doSomeThing4NewRoute.onIsNeedExecute: RouteExternProxy suss");
                } else {
                    debugLog("doSomeThing4NewRoute.onIsNeedExecute: RouteExternProxy fail");
                    return false;                    
                }
                return true;
            }

            @Override
            public void onExecuteBody(){
            	CldToast.showToast(HFModesManager.getContext(),"网络恢复，为您切换在线路径",0);
        		CldVoiceApi.PlayVoice("网络恢复，为您切换在线路径", 2);
                importOnlineRoute(); // 此时替换在线路径
                CldMapController.getInstatnce().updateMap(true);
                // Timestamp read by isNoNeedRePlanRouteVoiceTip to suppress a second prompt right
                // after this switch.
                lLastPromptTime = System.currentTimeMillis();
                // 已拿到在线路径，手动将网络状态置为可用
                CldBaseGlobalvas.getInstance().setInvalidNetwork(false);
                HPKintrAPI.setInvalidNetWork(0);
            }
        });
    }

    // 设置其它条件，是否在线算路时机已到，提示外面操作
    public void setExternPromptCondition(ICldNewRouteExternProxy in_NewRouteExternProxy) {
    	mICldNewRouteExternProxy = in_NewRouteExternProxy;
    }

    // 发起了新的算路，回来的路径直接作废
    public void resetParam4NewRoute() {
        debugLog("resetParam4NewRoute");
        // Only the flag is cleared; routeData stays, but onIsNeedExecute and importOnlineRoute now
        // refuse it.
        isHasNewOnlineRoute = false; // 是否已经算出了新路径
    }

    // 5s内是否完成切换过在线算路，不需要再提示
    public boolean isNoNeedRePlanRouteVoiceTip() {
        long currTime = System.currentTimeMillis();
        debugLog("isNoNeedRePlanRouteVoiceTip:currTime:" + currTime + ",lLastPromptTime:" + lLastPromptTime + ",lNoNeedRePlanRouteVoiceTipSpace:" + lNoNeedRePlanRouteVoiceTipSpace);
        // For example, a switch at time t and a query at t+3000 gives 3000 < 5000, so true; with
        // no switch yet, lLastPromptTime is 0 and the result is false.
        if (currTime - lLastPromptTime < lNoNeedRePlanRouteVoiceTipSpace) {
            debugLog("isNoNeedRePlanRouteVoiceTip:true");
            return true;
        }
        debugLog("isNoNeedRePlanRouteVoiceTip:false");
        return false;
    }

    // 检测是否需要在线算路
    public void checkSwitchOnlineRoute() {
        // Cheap state checks come first; only a planned, offline route with plan network mode
        // setting 3 starts the poller.
        if (isHasNewOnlineRoute) {
            debugLog("checkSwitchOnlineRoute:isHasNewOnlineRoute");
            return; // 已经拿到在线路径了
        }
        if (isRunningDownloadRouteThread) {
            debugLog("checkSwitchOnlineRoute:isRunningDownloadRouteThread");
            return; // 下载在线路径线程运行中了
        }
        if (!CldRoute.isPlannedRoute()) {
            debugLog("checkSwitchOnlineRoute:isPlannedRoute");
            return; // 无线路
        }
        if (CldRoute.isOnlineRoute()) {
            debugLog("checkSwitchOnlineRoute:isOnlineRoute");
            return; // 在线路径，不需要再算在线路径了
        }
        if (CldRoute.getPlanNetModeSetting() != 3) {
            debugLog("checkSwitchOnlineRoute:getPlanNetModeSetting fail");
            return;
        }
        startDownloadRouteThread();
    }

    private void startDownloadRouteThread(){
        // Flags are set before the task is scheduled, so an immediate second call returns at the
        // isRunningDownloadRouteThread check.
        isRunningDownloadRouteThread = true;
        isDownloadRouteDone = false;
        routeData = null;
        // 下载在线路径现场
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Each loop sleeps one second first, then either exits, waits another turn, or
                // makes one download attempt.
                while(true){
                    try {
                        Thread.sleep(1*1000);
                    } catch (InterruptedException e) {
                    }
                    if (isHasNewOnlineRoute) {
                        debugLog("startDownloadRouteThread:isHasNewOnlineRoute");
                        break;
                    }
                    if(isRunningDownloadRouteData == true){
                          debugLog("startDownloadRouteThread:isRunningDownloadRouteData");
                          continue;
                    }
                    // Reached after a header-only failure; ends polling instead of asking again.
                    if (isDownloadRouteDone) {
                        debugLog("startDownloadRouteThread:isDownloadRouteDone");
                        break;
                    }
                    if (System.currentTimeMillis() - lLastDownloadTime < lDownloadTimeSpace) { //两条在线路径算路时间间隔
                        debugLog("startDownloadRouteThread:TimeSpace fail");
                        continue;
                    }
                    if(!CldPhoneNet.isNetConnected()){ //网络是否可以连接
                        debugLog("startDownloadRouteThread:isNetConnected fail");
                        continue;
                    }
                    // Without valid GPS the turn is skipped, except when CldConfig.DEBUG_ENV is
                    // set.
                    if (!CldLocator.isGpsValid()) { // GPS要有效（调试环境下除外）
                        debugLog("startDownloadRouteThread:gps fail");
                        if (!CldConfig.DEBUG_ENV) {
                            continue;
                        }
                    }
                    initLastRouteParam(); //初始化上一次算路参数
                    downLoadOnlineRoute(false); //下载两条在线路径
                    // The gap is measured from the end of this attempt, so a slow download does
                    // not shorten the next wait.
                    lLastDownloadTime = System.currentTimeMillis();
                    if (isHasNewOnlineRoute || isDownloadRouteDone) {
                        debugLog("startDownloadRouteThread:isHasNewOnlineRoute || isDownloadRouteDone");
                        break;
                    }
                }
                // Cleared on every exit path, allowing checkSwitchOnlineRoute to start a new
                // poller later.
                isRunningDownloadRouteThread = false;
                debugLog("startDownloadRouteThread:done and exit");
            }
        };
        CldTask.execute(runnable);
    }
}
