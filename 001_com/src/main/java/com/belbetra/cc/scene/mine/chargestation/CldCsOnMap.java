/*
 * Keeps charge-station markers on the map in step with a display flag. setDisplay and update
 * decide whether to clear the hot-spot group or request stations. addAllCs asks the plugin for
 * stations around the current map centre; when the asynchronous result arrives, it turns each
 * station into a clickable marker and replaces the group. The flag is read again inside the result
 * callback, so a request outlived by a switch-off draws nothing.
 */
package com.belbetra.cc.scene.mine.chargestation;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.chargestation.CldCSManager;
import com.belbetra.nv.chargestation.bean.NavCsPluginPoiInfo;
import com.belbetra.nv.chargestation.bean.NavCsPluginResult;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.Overlay;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that draws the charge stations of the charge-station plugin around the map centre as
 * markers in the hot-spot group KEY_CS. Shown or hidden with the charge-station display switch.
 */
public class CldCsOnMap {

    private static final String KEY_CS = "ChargeStationKey";

    private static final int IMG_ID_CS = 43040;

    /**
     * Created lazily on the first getIns call, without any locking.
     */
    private static CldCsOnMap obj = null;

    private boolean isDisplayCs = false;

    public static CldCsOnMap getIns() {
        if (null == obj) {
            obj = new CldCsOnMap();
        }
        return obj;
    }

    private CldCsOnMap() {
    }

    /**
     * A change of state adds or removes the markers; showing again while shown rebuilds them.
     */
    public void setDisplay(boolean isDisplay) {
        // Cases: false to true requests stations; true to true rebuilds through update; true to
        // false removes the group; false to false does nothing.
        if (isDisplayCs != isDisplay) {
            isDisplayCs = isDisplay;
            if (isDisplay) {
                addAllCs();
            } else {
                clearCs();
            }
        } else if (isDisplay) {
            update();
        }
    }

    public boolean isDisplay() {
        return isDisplayCs;
    }

    /**
     * The group is always cleared first, so rebuilding never leaves duplicate markers.
     */
    public void update() {
        clearCs();
        if (isDisplayCs) {
            addAllCs();
        }
    }

    private void addAllCs() {
        // The centre's coordinates are copied into the point type the plugin search takes.
        HPDefine.HPWPoint mapCenter = CldMapApi.getBMapCenter();
        HMIWPoint center = new HMIWPoint();
        center.setX(mapCenter.getX());
        center.setY(mapCenter.getY());
        // Radius -1: every station of the city around the centre.
        CldCSManager.getInstance().getCsPlugin().searchShowOnMap(center, -1, new NavCsPluginResult() {
            @Override
            public void onResult(int iError, List<NavCsPluginPoiInfo> pPois) {
                // A late result after the display was switched off is dropped.
                if (iError != 0 || pPois == null || !isDisplayCs) {
                    return;
                }
                ArrayList<Overlay> listCs = new ArrayList<Overlay>();
                for (NavCsPluginPoiInfo poi : pPois) {
                    CldCsMarker marker = new CldCsMarker();
                    // All markers share one image, drawing order and alignment; only position and
                    // data differ per station.
                    marker.setImageDesc(new MapMarker.MarkImageDesc().setImageData(IMG_ID_CS * 100));
                    marker.setzIndex(12);
                    marker.setAlignType(32);
                    marker.setCanClick(true);
                    HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                    point.setX(poi.X);
                    point.setY(poi.Y);
                    marker.setPosition(point);
                    // The station itself is stored on the marker, so whoever handles a click on
                    // the hot spot can get its NavCsPluginPoiInfo back.
                    marker.setDataEx(poi);
                    listCs.add((Overlay) marker);
                }
                // The group is removed again just before adding, so results of overlapping
                // requests replace each other instead of stacking.
                CldHotSpotManager.getInstatnce().removeHotSpotGroup(KEY_CS);
                CldHotSpotManager.getInstatnce().addHotSpotGroup(KEY_CS, 12, listCs);
                CldModeUtils.updateMap();
            }
        });
    }

    private void clearCs() {
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(KEY_CS);
    }

    /**
     * Adds nothing to MapMarker; only its type marks these markers.
     */
    public static class CldCsMarker extends MapMarker {

    }
}
