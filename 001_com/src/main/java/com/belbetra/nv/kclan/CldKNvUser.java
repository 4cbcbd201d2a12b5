/*
 * Caches nearby users fetched from the server in two lists: those inside the current map view
 * rectangle, and those along the planned route together with each one's distance from the route
 * start. startTask schedules a repeating job that checks the app, engine, map and route state,
 * then either refreshes view or route data when online, or drops stale data when offline. Server
 * replies arrive in callbacks that rewrite the lists under mSyncLock and notify the listener with
 * a data type. Readers get copies merged or adjusted for the distance already travelled.
 */
package com.belbetra.nv.kclan;

import com.belbetra.cc.scene.map.CldModeMap;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.device.CldPhoneManager;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKPositionAPI;
import com.belbetra.ols.sap.bean.CldSapKPParm;
import com.belbetra.utils.CldTask;
import com.tencent.bugly.crashreport.BuglyLog;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class CldKNvUser {
    /**
     * Minimum gap of 30 s between periodic view refreshes and between route refreshes.
     */
    private final int UPDATE_KU_PERIOD = 1000 * 30;
    /**
     * Within 30 s of the last view fetch, a new fetch is made only if the view rectangle moved far
     * enough.
     */
    private final int UPDATE_KU_PERIOD_MAP = 1000 * 30;
    /**
     * After 5 min without fresh data, cached fellows are cleared.
     */
    private final int KU_VALID_PERIOD = 1000 * 60 * 5;
    private final Object mSyncLock = new Object();
    private List<CldSapKPParm.CldKFellow> mVewKFellows = new ArrayList<CldSapKPParm.CldKFellow>();
    private List<CldSapKPParm.CldKFellow> mRouteKFellows = new ArrayList<CldSapKPParm.CldKFellow>();
    /**
     * Distances from the route start, in the same order as mRouteKFellows, kept apart so
     * getRouteKFellow can subtract travelled distance without losing the original value.
     */
    private int[] mRouteKUDistance = null;
    private final int MAX_ZOOM_VALUE = 1222992;
    /**
     * Time of the last successful view reply; the offline branch measures staleness from it.
     */
    private static long mLastSuccKUClock = 0;
    private long mLastRouteKUClock = 0;
    private long mLastViewKUClock = 0;
    /**
     * Two corner points of the last rectangle sent to the server, index 0 and index 1.
     */
    private HPDefine.HPWPoint[] mLastViewKURect = null;

    private ICldKNvUserListener listener;
    public interface ICldKNvUserListener {
        /**
         * dataType is 0 when the view is zoomed out past MAX_ZOOM_VALUE, 1 after a view reply and
         * 2 after a route reply.
         */
        void onKuserDataChanged(int dataType);
    }
    private ScheduledFuture<?> mTimer = null;
    private CldKNvUser() { }
    private static CldKNvUser cldKNvUser;

    public static CldKNvUser getInstance() {
        if (cldKNvUser == null) {
            cldKNvUser = new CldKNvUser();
        }
        return cldKNvUser;
    }

    public void setKNvUserListener(ICldKNvUserListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
    }
    /**
     * Schedules only while mTimer is null; stopTask resets it, so the task can be started again
     * later.
     */
    public void startTask() {
        if (mTimer == null) {
            BuglyLog.i("INIT3" , "CldKNvUser.startTask(" + System.currentTimeMillis() + ")");
            mTimer = CldTask.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Skips the tick while exiting, before the core is ready, outside map mode or
                    // during route planning or yaw replanning.
                    if (CldModeUtils.isExitApp || !CldEngine.getInstance().isCoreInitOK() ||
                            !CldModeMap.getEnterMapMode() || CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute())
                        return;

                    if (CldNaviUtil.isNetConnected()){
                        if (!CldKclanSetting.isKFellowOpen() || !CldKNvClanBase.getInstance().isKClanUpdateMode())
                            return;

                        long curClock = System.currentTimeMillis();
                        // Math.abs keeps the elapsed time positive even if the system clock goes
                        // backwards.
                        long viewClock = Math.abs(curClock - mLastViewKUClock);
                        long routeClock = Math.abs(curClock - mLastRouteKUClock);
                        // A plain view refresh happens only when route mode is off; in route mode
                        // the view refresh is done inside the route branch below.
                        if (viewClock > UPDATE_KU_PERIOD && !CldKNvClanBase.getInstance().isKClanRouteUpdateMode()) {
                            tryToGetViewKU();
                        }
                        boolean isUpdateRouteKU = (routeClock > UPDATE_KU_PERIOD);
                        // The quick-update flag forces a route refresh on this tick without
                        // waiting 30 s and is cleared once used. tryToGetViewKU still applies its
                        // own 3 s throttle.
                        if ((isUpdateRouteKU || isNeedQuickUpdateRouteKU) && CldKNvClanBase.getInstance().isKClanRouteUpdateMode()){
                            tryToGetViewKU();
                            getRouteKUFromServer();
                            // The route clock is set when the request is sent, not when it
                            // succeeds, so a failed request still waits a full period before the
                            // next one.
                            mLastRouteKUClock = curClock;
                            isNeedQuickUpdateRouteKU = false;
                        }
                        // mLastViewKUClock moves only when a view request is sent, so after 5 min
                        // without one the view list is treated as stale and emptied.
                        if (viewClock > KU_VALID_PERIOD) {
                            synchronized (mSyncLock) {
                                mVewKFellows.clear();
                            }
                        }
                    }
                    else {
                        // Offline, staleness is measured from the last successful view reply. Both
                        // lists are cleared and CldKclanUtil.localUpdate is called.
                        long curClock = System.currentTimeMillis();
                        long viewClock = Math.abs(curClock - mLastSuccKUClock);
                        if (viewClock > KU_VALID_PERIOD) {
                            synchronized (mSyncLock) {
                                mVewKFellows.clear();
                                mRouteKFellows.clear();
                                CldLog.d("KUser", "toTime toClear");
                                CldKclanUtil.localUpdate();
                            }
                        }
                    }
                }
            }, 6000, 3000);
        }
    }

    public void stopTask() {
        if (mTimer != null) {
            // cancel(false) lets a tick that is already running finish.
            mTimer.cancel(false);
            mTimer = null;
        }
    }

    /**
     * Returns a new list, so callers never hold the shared one. Route fellows are appended only
     * while a route is planned, and only if no view fellow has the same duid; for example, view
     * {A,B} and route {B,C} give {A,B,C}.
     */
    public List<CldSapKPParm.CldKFellow> getViewKFellow() {
        List<CldSapKPParm.CldKFellow> listKU = new ArrayList<CldSapKPParm.CldKFellow>();
        synchronized (mSyncLock) {
            listKU.addAll(mVewKFellows);
            if (CldRoute.isPlannedRoute()) {
                if (mRouteKFellows.size() > 0) {
                    for (CldSapKPParm.CldKFellow rku : mRouteKFellows) {
                        if (!containsSame(mVewKFellows, rku))
                            listKU.add(rku);
                    }
                }
            }
        }
        return listKU;
    }

    /**
     * Returns null without a planned route. Each remaining distance is the stored distance from
     * the start minus the distance travelled (total minus remaining). For example, stored 5000,
     * total 20000 and remaining 17000 give 5000 - 3000 = 2000. Fellows with a negative result are
     * already behind and are left out.
     */
    public List<CldSapKPParm.CldKFellow> getRouteKFellow() {
        if (!CldRoute.isPlannedRoute())
            return null;

        HPGuidanceAPI.HPGDInfo gdInfo = CldGuide.getGdInfo(false);
        int passDis = gdInfo.getTotalDistance() - gdInfo.getRemDistance();
        List<CldSapKPParm.CldKFellow> listKU = new ArrayList<CldSapKPParm.CldKFellow>();
        synchronized (mSyncLock) {
            int i = 0;
            for (CldSapKPParm.CldKFellow ku : mRouteKFellows) {
                int dis = mRouteKUDistance[i++];
                dis -= passDis;
                if (dis >= 0) {
                    // This overwrites dis on the shared fellow object, but mRouteKUDistance keeps
                    // the original, so repeated calls don't subtract twice.
                    ku.setDis(dis);
                    listKU.add(ku);
                }
            }
        }
        return listKU;
    }

    public void resetRouteKUClock() {
        // Zero makes the elapsed route time huge, so the next tick in route mode refreshes the
        // route.
        mLastRouteKUClock = 0;
    }

    /**
     * When the map is zoomed out to the limit, the listener is told 0 and nothing is fetched; the
     * cached lists are left unchanged. Otherwise requests are throttled to one per 3 s.
     */
    public void tryToGetViewKU(){
        HPMapView pMapView =
                CldNvBaseEnv.getHpSysEnv().getMapView();
        int idx = pMapView.getScaleIndex();
        int zoom = pMapView.getScaleValue(idx);
        if (zoom >= MAX_ZOOM_VALUE) {
            CldLog.d("kuser", "zoom value :" + zoom  + ">= max:" + MAX_ZOOM_VALUE);
            if (listener != null) {
                listener.onKuserDataChanged(0);
            }
            return;
        }

        long curClock = System.currentTimeMillis();
        long viewClock = Math.abs(curClock - mLastViewKUClock);
        if (viewClock > 3000) {
            int screenW = CldPhoneManager.getScreenWidth();
            int screenH = CldPhoneManager.getScreenHeight();
            HPDefine.HPWPoint [] rect = CldMapApi.getWinWorldRect(0, 0, screenW, screenH);
            boolean bToGet = false;
            // Within 30 s of the last fetch, a new one is made only if the first corner moved more
            // than a third of the smaller of the old and new extents. For example, old width 3000
            // and new width 2400 give a threshold of 800, so a 900 shift in x triggers a fetch.
            if (mLastViewKURect != null && viewClock <= UPDATE_KU_PERIOD_MAP) {
                long lCmpW = Math.abs(mLastViewKURect[1].getX() - mLastViewKURect[0].getX());
                long lCmpY = Math.abs(mLastViewKURect[1].getY() - mLastViewKURect[0].getY());
                lCmpW = Math.min(lCmpW, Math.abs(rect[1].getX() - rect[0].getX())) / 3;
                lCmpY = Math.min(lCmpY, Math.abs(rect[1].getY() - rect[0].getY())) / 3;
                if (Math.abs(mLastViewKURect[0].getX() - rect[0].getX()) > lCmpW ||
                        Math.abs(mLastViewKURect[0].getY() - rect[0].getY()) > lCmpY)
                    bToGet = true;
            } else
                bToGet = true;

            if (bToGet) {
                getViewKUFromServer(rect);
                // The rectangle and clock are recorded when the request is sent, whatever the
                // reply turns out to be.
                mLastViewKURect = rect;
                mLastViewKUClock = curClock;
            }
        }
    }

    /**
     * Passes the coordinates of rect[0] as the first pair and rect[1] as the second, with the
     * current scale value.
     */
    private void getViewKUFromServer(HPDefine.HPWPoint[] rect) {
        if (rect == null)
            return;
        HPDefine.HPWPoint wPointLT = rect[0];
        HPDefine.HPWPoint wPointRB = rect[1];
        HPMapView pMapView =
                CldNvBaseEnv.getHpSysEnv().getMapView();
        int idx = pMapView.getScaleIndex();
        int zoom = pMapView.getScaleValue(idx);
        if (wPointLT == null || wPointRB == null)
            return;
        long lSW_X = wPointLT.getX();
        long lSW_Y = wPointLT.getY();
        long lNE_X = wPointRB.getX();
        long lNE_Y = wPointRB.getY();
        CldKPositionAPI.getInstance().getViewKFellows(lSW_X, lSW_Y, lNE_X,
                lNE_Y, zoom, 0, new CldKPositionAPI.ICldViewKFellowListener() {
                    public void onGetViewKFellowsResult(int errCode, List<CldSapKPParm.CldKFellow> list) {
                        synchronized (mSyncLock) {
                            if (mVewKFellows != null && errCode == 0 && list != null) {
                                CldLog.i("kuser", "view ku size: " + list.size());
                                // An empty successful reply keeps the previous list but still
                                // notifies 1 and counts as a success for the offline staleness
                                // check.
                                if (list.size() > 0) {
                                    mVewKFellows.clear();
                                    mVewKFellows.addAll(list);
                                }
                                if (listener != null) {
                                    listener.onKuserDataChanged(1);
                                }
                                mLastSuccKUClock = System.currentTimeMillis();
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing without a planned route. Otherwise it asks the route planner for up to 120 road
     * UIDs; result is seeded with that capacity and holds the count afterwards.
     */
    private void getRouteKUFromServer() {
        if (!CldRoute.isPlannedRoute())
            return;
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPRoutePlanAPI routePlanAPI = sysEnv.getRoutePlanAPI();
        HPDefine.HPLongResult result = new HPDefine.HPLongResult();
        result.setData(120);
        HPRoutePlanAPI.HPRoadUID[] out_ptUIDArray = new HPRoutePlanAPI.HPRoadUID[120];
        for (int i = 0; i < out_ptUIDArray.length; i++) {
            out_ptUIDArray[i] = new HPRoutePlanAPI.HPRoadUID();
        }

        int ret = routePlanAPI.getUIDs(200, 60000, out_ptUIDArray, result);
        if (ret == 0) {
            // UIDs are joined with "-", e.g. 11, 12 and 13 become "11-12-13".
            StringBuilder builder = new StringBuilder();
            int length = result.getData();
            for (int i = 0; i < length; i++) {
                builder.append(out_ptUIDArray[i].getUID());
                if (i != length - 1) {
                    builder.append("-");
                }
            }
            CldKPositionAPI.getInstance().
                    getRoadKFellows(length,
                            builder.toString(), new CldKPositionAPI.ICldRoadKFellowListener() {
                        @Override
                        public void onGetRoadKFellowsResult(int errCode, List<CldSapKPParm.CldKFellow> kFellows) {
                            synchronized (mSyncLock) {
                                // The list is emptied before the error check, so a failed or empty
                                // reply leaves no route fellows; mRouteKUDistance keeps its old
                                // contents.
                                mRouteKFellows.clear();
                                if (errCode == 0 && kFellows != null && kFellows.size() > 0) {
                                    mRouteKFellows.addAll(kFellows);
                                    mRouteKUDistance = new int[kFellows.size()];
                                    HPDefine.HPWPoint in_ptWPoint = new HPDefine.HPWPoint();
                                    HPDefine.HPLongResult out_lpDistance = new HPDefine.HPLongResult();
                                    HPDefine.HPLongResult out_lpVetricalLength = new HPDefine.HPLongResult();
                                    int i = 0;
                                    // j advances only when a fellow is kept; removing one shifts
                                    // the next into slot j. Fellows the route can't measure
                                    // (non-zero return or distance still -1) are dropped.
                                    for (int j = 0; j < mRouteKFellows.size(); ) {
                                        CldSapKPParm.CldKFellow ku = mRouteKFellows.get(j);
                                        in_ptWPoint.setX(ku.getX());
                                        in_ptWPoint.setY(ku.getY());
                                        out_lpDistance.setData(-1);
                                        out_lpVetricalLength.setData(-1);
                                        int ret = routePlanAPI.getPointToStartDistance(in_ptWPoint, 50, out_lpDistance, out_lpVetricalLength);
                                        if (ret == 0 && out_lpDistance.getData() != -1) {
                                            ku.setDis(out_lpDistance.getData());
                                            CldLog.i("kuser", "duid: " + ku.getDuid() + ", name: " + ku.getKuName() + ", dis: " + ku.getDis());
                                            mRouteKFellows.set(j, ku);
                                            j++;
                                        } else {
                                            mRouteKFellows.remove(j);
                                        }
                                    }
                                    // The list is sorted by ascending distance, then the distances
                                    // are copied in the same order so index i lines up in
                                    // getRouteKFellow. The array was sized before removals, so
                                    // trailing slots past the list size go unused.
                                    Collections.sort(mRouteKFellows, new Comparator<CldSapKPParm.CldKFellow>() {
                                        @Override
                                        public int compare(CldSapKPParm.CldKFellow k1, CldSapKPParm.CldKFellow k2) {
                                            return k1.getDis() < k2.getDis() ? -1 : (k1.getDis() > k2.getDis() ? 1 : 0);
                                        }
                                    });
                                    for (CldSapKPParm.CldKFellow ku : mRouteKFellows) {
                                        mRouteKUDistance[i++] = ku.getDis();
                                    }
                                    if (listener != null) {
                                        listener.onKuserDataChanged(2);
                                    }
                                }
                                CldLog.i("kuser", "route ku size: " + mRouteKFellows.size());
                            }
                        }
                    });
        }
    }

    /**
     * Matches by duid only, not by object identity.
     */
    private boolean containsSame(List<CldSapKPParm.CldKFellow> kulist, CldSapKPParm.CldKFellow ku) {
        for (CldSapKPParm.CldKFellow lku : kulist) {
            if (lku.getDuid() == ku.getDuid())
                return true;
        }
        return false;
    }

    public long getKspeed(long avgSpeed){
        // Returns its argument unchanged.
        return avgSpeed;
    }
    /**
     * Set by callers to make the next tick refresh the route without waiting for the 30 s period.
     */
    private boolean isNeedQuickUpdateRouteKU;
    public void setNeedQuickUpdateRouteKU(boolean isNeedQuickUpdateRouteKU) {
        this.isNeedQuickUpdateRouteKU = isNeedQuickUpdateRouteKU;
    }
    /**
     * Afterwards getRouteKFellow returns an empty list and getViewKFellow adds no route fellows
     * until the next route reply.
     */
    public void clearRouteKU() {
        mRouteKFellows.clear();
        mRouteKUDistance = null;
    }
}
