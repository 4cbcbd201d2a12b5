/*
 * Keeps map display preferences in static fields and in CldSetting, and pushes them to the map
 * engine through CldMapApi and the map view. initParams loads the stored values at startup and
 * applies the view angle, zoom and center. saveParams reads the live engine state back and writes
 * it out. resetParams restores the defaults and also clears the trip planner's current start
 * point. The last exit center is cached in two static longs, where zero means "not loaded yet",
 * and every set also writes it to CldSetting. Render mode changes lead into the day/night switch,
 * which updates building colours, picture resources and UI symbols.
 */
package com.belbetra.nv.setting;

import android.app.Activity;
import android.content.Context;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.route.MDTripPlan;
import com.belbetra.cc.ui.util.CldTimeUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.setting.CldSetting;

import hmi.facades.HWPicresAPI;
import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;

/**
 * 地图相关设置
 */
public class CldMapSetting {

    /**定位图标是否显示*/
    private static boolean isShowCollectionIcon;
    /**显示比例尺刻度 */
    private static int mapScal;
    /**地图显示级别*/
    private static String mapLevel;
    /**地图上一次退出时的中心点x*/
    private static long lastExitNaviPos_x = 0;
    /**地图上一次退出时的中心点y*/
    private static long lastExitNaviPos_y = 0;

    public String getMapLevel() {
        return mapLevel;
    }

    public void setMapLevel(String mapLevel) {
        CldMapSetting.mapLevel = mapLevel;
    }

    /**
     * 获取上次退出时的地图中心点坐标
     * 
     * @return lastExitNaviPos - 地图中心点坐标，若无则使用默认坐标
     */
    public static HPDefine.HPWPoint getLastExitNaviPos() {
        // A cached value of zero makes it read CldSetting, with a fixed default when nothing is
        // stored, so the lookup happens only until a nonzero value is cached.
        if (0 == lastExitNaviPos_x)
            lastExitNaviPos_x = CldSetting.getLong("lastExitNaviPos_x",
                    410817200L);
        if (0 == lastExitNaviPos_y)
            lastExitNaviPos_y = CldSetting.getLong("lastExitNaviPos_y",
                    81362500L);
        // Each call builds a new point, so callers that change it do not touch the cached
        // coordinates.
        HPDefine.HPWPoint lastExitNaviPos = new HPDefine.HPWPoint();
        lastExitNaviPos.setX(lastExitNaviPos_x);
        lastExitNaviPos.setY(lastExitNaviPos_y);
        return lastExitNaviPos;
    }

    /**
     * 设置上次退出时的地图中心点坐标
     * 
     * @param lastExitNaviPos
     *            - 地图中心点坐标
     */
    public static void setLastExitNaviPos(HPDefine.HPWPoint lastExitNaviPos) {
        // A null point is ignored. Otherwise the cache and CldSetting are updated together, so
        // later reads in this run and after a restart agree.
        if (null != lastExitNaviPos) {
            lastExitNaviPos_x = lastExitNaviPos.getX();
            lastExitNaviPos_y = lastExitNaviPos.getY();
            CldSetting.put("lastExitNaviPos_x", lastExitNaviPos_x);
            CldSetting.put("lastExitNaviPos_y", lastExitNaviPos_y);
        }
    }

    /**
     * 设置地图渲染模式
     * 
     * @param mapRenderMode
     *            - 0 为自动日夜;1 白天;其他为夜晚。
     */
    public static void setMapRenderMode(final int mapRenderMode) {
        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        // The current settings are read in first, so only the render mode and, in auto mode, the
        // time window change; all other user settings are written back as they were.
        HPMapAPI.HPMapUserSettings mapuserSettings = new HPMapAPI.HPMapUserSettings();
        mapView.getUserSettings(mapuserSettings);
        mapuserSettings.setRenderMode(mapRenderMode);
        // Auto mode takes its day window from stored strings. The two values from splitTime are
        // used as hour then minute, so the default "06:30" sets the start hour and start minute.
        if (mapRenderMode == 0) {
            String stime = CldSetting.getString("cld_time_start",
                    "06:30");
            String etime = CldSetting.getString("cld_time_END",
                    "18:30");
            int[] ret = CldTimeUtil.splitTime(stime);
            mapuserSettings.setStartHourOfDay(ret[0]);
            mapuserSettings.setStartMinuteOfDay(ret[1]);
            ret = CldTimeUtil.splitTime(etime);
            mapuserSettings.setEndHourOfDay(ret[0]);
            mapuserSettings.setEndMinuteOfDay(ret[1]);
        }
        mapView.setUserSettings(mapuserSettings);
        // Resources switch here only for fixed modes: 1 means day and any other nonzero value
        // means night, so 2 gives isDay false.
        if (mapRenderMode != 0) {
            boolean isDay = true;
            if (mapRenderMode == 1)
                isDay = true;
            else 
                isDay = false;
            setMapReferDayChange(isDay);
        }
    }

    /**
     * 切换地图日夜模式
     * 
     * @param isDay
     *             true 为白天模式; false 夜晚。
     */
    public static void setMapReferDayChange(final boolean isDay) {
        CldNvBaseEnv.getHpSysEnv().getMapView();
        // Building colours and picture resources switch before anything else. The result is stored
        // as 1 for day and 0 for night under CldNvSetting_realDayNightMode.
        CldEngine.getInstance().setGLBuildingColor(isDay);
        HWPicresAPI picresAPI = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv()
                .getPicresAPI();
        picresAPI.setDayMode(isDay ? 1 : 0);
        CldSetting.put("CldNvSetting_realDayNightMode",  !isDay ? 0 : 1);
        // Symbol and UI mode switching is skipped when the config says day and night share the
        // same resources.
        if (!CldConfig.getInnerConfig().isDayNightUseSameRes()) {
            // 主线程直接切换，否则投递到界面线程
            if (Thread.currentThread().getId() == 1) {
                CldMapApi.switchPicSymbol(isDay);
                HFModesManager.setDay(isDay);
            } else {
                // With no current context the UI switch is dropped. Otherwise the context is cast
                // to Activity so the work can be posted to its UI thread.
                Context mCxt = HFModesManager.getCurrentContext();
                if (mCxt != null) {
                    ((Activity)mCxt).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CldMapApi.switchPicSymbol(isDay);
                            HFModesManager.setDay(isDay);
                        }
                    });
                }
            }
        }
    }

    /**
     * 获得地图视图
     */
    public static int getMapAngleView() {
        return CldMapApi.getMapAngleView();
    }

    /**
     * 设置地图视图
     * @param mapAngleView - 地图视图模式
     */
    public static void setMapAngleView(int mapAngleView) {
        CldMapApi.setMapAngleView(mapAngleView);
    }

    /**
     * 定位图标是否显示
     */
    public static boolean isShowCollectionIcon() {
        return isShowCollectionIcon;
    }

    public static void setShowCollectionIcon(boolean isShowCollectionIcon) {
        CldMapSetting.isShowCollectionIcon = isShowCollectionIcon;
    }
    
    public static boolean isShowSites() {
        // This flag lives only in CldSetting and defaults to false, so each read goes to storage.
        return CldSetting.getBoolean("cld_mapsetting_isShowSites", false);
    }

    public static void setSitesSwitch() {
        // Flips the stored value, for example from false to true.
        setSitesShow(!isShowSites());
    }
    
    public static void setSitesShow(boolean show) {
        CldSetting.put("cld_mapsetting_isShowSites", show);
    }

    /**
     * 地图比例尺
     */
    public static int getMapScal() {
        // Reads the engine's current zoom, not the mapScal field.
        return  CldMapApi.getZoomLevel();
    }
    
    /**
     * 地图比例尺
     */
    public static void setMapScal(int scalIndex) {
       CldMapApi.setZoomLevel(scalIndex);
       mapScal = scalIndex;
       mapScal = scalIndex;
    }
    

    /**
     * 各参数初始化。
     */
    public static void initParams() {
        // Reads the keys that saveParams writes, falling back to angle view 0 and zoom 3. It
        // applies them to the engine, then centers the map on the last exit position.
        isShowCollectionIcon = CldSetting.getBoolean("cldmapsetting_isShowCollectionIcon", false);
        int mapAngleView = CldSetting.getInt("cldmapsetting_mapAngleView", 0);
        mapScal = CldSetting.getInt("cldmapsetting_mapScal", 3);
        setMapAngleView(mapAngleView);
        setMapScal(mapScal);
        CldMapApi.setNMapCenter(getLastExitNaviPos());
        // mapLevel is always set to "A" here and is never restored from storage.
        mapLevel = "A";
    }

    /**
     * To reset the map sets.
     */
    public static void resetParams(){
    	// Changes memory and engine state and overwrites the stored exit position. The stored
    	// flag, angle and zoom keys keep their old values until saveParams runs.
    	isShowCollectionIcon = false;
        mapScal = 3;
        setMapAngleView(0);
        setMapScal(mapScal);
        HPDefine.HPWPoint lastExitPos = new HPDefine.HPWPoint();
        lastExitPos.setX(410817200L);
        lastExitPos.setY(81362500L);
        // Also zeroes the trip planner's current start point.
        MDTripPlan.curStartPos.setX(0L);
        MDTripPlan.curStartPos.setY(0L);
        CldMapSetting.setLastExitNaviPos(lastExitPos);
        CldMapApi.setNMapCenter(lastExitPos);
    }

    /**
     * Saves the map params.
     */
    public static void saveParams() {
        CldSetting.put("cldmapsetting_isShowCollectionIcon", isShowCollectionIcon);
        CldSetting.put("cldmapsetting_mapAngleView", getMapAngleView());
        // Zoom is refreshed from the engine before saving, so it includes any zooming done since
        // the last setMapScal.
        mapScal = CldMapApi.getZoomLevel();
        CldSetting.put("cldmapsetting_mapScal", mapScal);
        // The current map center becomes the exit position that getLastExitNaviPos returns on the
        // next start.
        setLastExitNaviPos(CldMapApi.getNMapCenter());
    }

}
