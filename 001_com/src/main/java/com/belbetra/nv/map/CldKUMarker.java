/*
 * Map marker for a K-fellow user. Along with the normal position, image and scale it stores a
 * speed, a display level, a border image, a text colour and opaque user data, and
 * CldHotSpotManager sends it to Overlay.drawKUMarker instead of the plain marker drawing.
 */
package com.belbetra.nv.map;

import hmi.packages.HPDefine;

/**
 * Marker of a K-fellow (user) on the map: its icon, a speed label drawn on a border image, and the
 * fellow's data.
 */
public class CldKUMarker extends MapMarker {

    private int speed;

    /** 显示模式，1 时绘制速度 */
    private int showLevel;

    /**
     * Untyped here; it is passed through unchanged to whatever reads getBorderImg.
     */
    private Object borderImg;

    /**
     * Opaque to this class and handed back as it is through getKuData.
     */
    private Object kuData;

    private int speedTextColor;

    public CldKUMarker(HPDefine.HPWPoint position, int speed, MarkImageDesc imageDesc, int showLevel,
            Object borderImg, float scal, Object kuData, int speedTextColor) {
        setPosition(position);
        setImageDesc(imageDesc);
        setScal(scal);
        this.speed = speed;
        this.showLevel = showLevel;
        this.borderImg = borderImg;
        this.kuData = kuData;
        this.speedTextColor = speedTextColor;
    }

    public int getSpeed() {
        return speed;
    }

    public int getShowLevel() {
        return showLevel;
    }

    public Object getBorderImg() {
        return borderImg;
    }

    public Object getKuData() {
        return kuData;
    }

    public int getSpeedTextColor() {
        return speedTextColor;
    }
}
