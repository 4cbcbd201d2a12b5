/*
 * Holds one hotspot as a HotSpotType tag plus an untyped payload, which callers must cast
 * according to the type they read.
 */
package com.belbetra.cc.ui.hotspots;

/**
 * 热点对象
 *
 */
public class CldSpot {

    public enum HotSpotType {
        /** 默认 */
        DEFAULT, KFELLOW, POINTRC, LINERC, REPORT, NJITS
    }

    private HotSpotType type;
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public HotSpotType getType() {
        return type;
    }

    public void setType(HotSpotType type) {
        this.type = type;
    }
}
