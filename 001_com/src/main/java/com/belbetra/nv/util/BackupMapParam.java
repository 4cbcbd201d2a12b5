/*
 * Captures the map view state (two map centres, cursor mode, angle mode, rotation and zoom) from
 * the map API into fields, and writes it back later. The constructor takes a snapshot at once.
 * restore() therefore returns the map to how it was when the object was made, or when backup() was
 * last called. The setters let a caller adjust single values in between. Restore skips a centre
 * whose coordinates are not both positive, but always writes back the other four values.
 */
package com.belbetra.nv.util;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;

/** 备份地图参数 */

public class BackupMapParam {

    HPDefine.HPWPoint bMapCenter;
    HPDefine.HPWPoint nMapCenter;
    int mapAngleMode = 0;
    /**
     * Only backup() fills this field, and it has no getter or setter, so it changes only through
     * backup().
     */
    int mapRotationAngle = 0;
    int zoomLevel = 0; //缩放级别
    int cursorMode = 0;

    public BackupMapParam() {
        backup();
    }

    /**
     * 备份地图参数
     */
    public void backup() {
        
        bMapCenter = CldMapApi.getBMapCenter();
        nMapCenter = CldMapApi.getNMapCenter();
        cursorMode = CldMapApi.getMapCursorMode();
        mapAngleMode = CldMapApi.getMapAngleView();
        zoomLevel = CldMapApi.getZoomLevel();
        // In angle mode 0 the saved rotation is the car icon's direction from the map view. In any
        // other mode it comes from the map's own rotation angle.
        if (mapAngleMode == 0) {
            HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
            HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
            pMapView.getCarIconInfo(true, false, carIconInfo);
            mapRotationAngle = carIconInfo.getCarDir();
        } else {
            HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
            HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
            pMapView.getCarIconInfo(true, false, carIconInfo);
            mapRotationAngle = carIconInfo.getCarDir();
            // Mirrors the angle about 90 degrees and folds it into 0..359. A rotation of 30 gives
            // (90 - 30 + 360) % 360 = 60, 120 gives 330, and 0 gives 90.
            mapRotationAngle = (90 - CldMapApi.getMapRotationAngle() + 360) % 360;
        }
    }

    /**
     * 还原地图参数
     */
    public void restore() {
        // A centre is applied again only when both coordinates are above zero, so a stored point
        // with a zero or negative coordinate leaves the current centre unchanged.
        if (bMapCenter.getX() > 0 && bMapCenter.getY() > 0) {
            CldMapApi.setBMapCenter(bMapCenter);
        }
        if (nMapCenter.getX() > 0 && nMapCenter.getY() > 0) {
            CldMapApi.setNMapCenter(nMapCenter);
        }
        CldMapApi.setMapCursorMode(cursorMode);
        CldMapApi.setMapAngleView(mapAngleMode);
        CldMapApi.setMapRotationAngle(mapRotationAngle);
        CldMapApi.setZoomLevel(zoomLevel);
    }

    public HPDefine.HPWPoint getBMapCenter() {
        return bMapCenter;
    }

    public void setBMapCenter(HPDefine.HPWPoint bMapCenter) {
        this.bMapCenter = bMapCenter;
    }

    public HPDefine.HPWPoint getNMapCenter() {
        return nMapCenter;
    }

    public void setNMapCenter(HPDefine.HPWPoint nMapCenter) {
        this.nMapCenter = nMapCenter;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public int getMapAngleMode() {
        return mapAngleMode;
    }

    public void setMapAngleMode(int mapAngleMode) {
        this.mapAngleMode = mapAngleMode;
    }

    public int getCursorMode() {
        return cursorMode;
    }

    public void setCursorMode(int cursorMode) {
        this.cursorMode = cursorMode;
    }
}
