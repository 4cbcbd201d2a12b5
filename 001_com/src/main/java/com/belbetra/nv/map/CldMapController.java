/*
 * Singleton that holds the map-update listener and offers a redraw entry point and animated
 * one-step zoom. updateMap walks from the global system environment to the map view's warper and
 * stops quietly at the first missing link, so a call made before the map exists is ignored. Each
 * zoom call builds a new ScaleMap, and no zoom state is kept here.
 */
package com.belbetra.nv.map;

import com.belbetra.nv.anim.ScaleMap;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPMapWarper;
import hmi.packages.HPSysEnv;

/**
 * Singleton through which the app asks for a map redraw, zooms with animation, and registers the
 * map-update listener that the engine callbacks (MapUpdateListener, MapUpdateBeforeListener,
 * MapUpdateAfterListener) forward to.
 */
public class CldMapController {

    /**
     * Created on first use; destroy sets it back to null.
     */
    private static CldMapController mapController;

    private IMapUpdateListener mapUpdateListener;

    private CldMapController() {
    }

    public static CldMapController getInstatnce() {
        if (mapController == null) {
            mapController = new CldMapController();
        }
        return mapController;
    }

    public IMapUpdateListener getMapUpdateListener() {
        return mapUpdateListener;
    }

    public void setMapUpdateListener(IMapUpdateListener mapUpdateListener) {
        this.mapUpdateListener = mapUpdateListener;
    }

    /**
     * Asks the map view's warper to redraw. Does nothing before the map view has a warper.
     */
    public void updateMap(boolean isUpdateMap) {
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        // Null until the system environment has been set up.
        if (sysEnv == null) {
            return;
        }
        HPMapView mapView = sysEnv.getMapView();
        if (mapView != null) {
            HPMapWarper mapWarper = mapView.getMapWarper();
            if (mapWarper != null) {
                // The flag is passed through unchanged; CldHotSpotManager.refresh calls this with
                // true.
                mapWarper.update(isUpdateMap);
            }
        }
    }

    /**
     * 放大一级（动画）
     */
    public void zoomIn() {
        new ScaleMap().zoomIn();
    }

    /**
     * 缩小一级（动画）
     */
    public void zoomOut() {
        new ScaleMap().zoomOut();
    }

    /**
     * After this, the next getInstatnce builds a new controller without a listener.
     */
    public void destroy() {
        mapUpdateListener = null;
        mapController = null;
    }
}
