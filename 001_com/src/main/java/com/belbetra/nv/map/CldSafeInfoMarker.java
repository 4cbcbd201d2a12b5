/*
 * Marker for a route safety camera or tip, set up in one chained call with bottom-centre alignment
 * and clicks turned off.
 */
package com.belbetra.nv.map;

import hmi.packages.HPDefine;

/**
 * Marker of a safety camera or a safe-driving tip along the route, shown through
 * CldCustomMarkManager.
 */
public class CldSafeInfoMarker extends MapMarker {

    /**
     * Places the marker at point with the image resource imageId (stored as imageId * 100, as
     * for the other map marks).
     */
    public CldSafeInfoMarker setPoint(HPDefine.HPWPoint point, int imageId) {
        setPosition(point);
        setImageDesc(new MarkImageDesc().setImageData(imageId * 100));
        setAlignType(512);
        // Not clickable, so hit tests that check isCanClick skip it.
        setCanClick(false);
        return this;
    }
}
