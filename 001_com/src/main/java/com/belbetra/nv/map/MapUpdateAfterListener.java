/*
 * After each master map update, draws the app's extra layers in a fixed stacking order: the bus
 * line, the controller listener's below-marks callback, then hot spots, the water-drop animation
 * and custom marks, then the listener's above-marks callback. The static drawAttr bitmask decides
 * which of these layers run. It is shared by every instance and changed only through setDrawAttr.
 * The middle layer is skipped while CldGuide.isPassBridgeJv() is true, a flag that
 * MapUpdateBeforeListener copies from the engine's current settings. OnMasterAfterUpdate always
 * returns 0.
 */
package com.belbetra.nv.map;

import com.belbetra.cc.map.anim.AnimOnMapUpdateUtils;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.route.CldBusLine;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapListener;

public class MapUpdateAfterListener implements HPMapListener.HPOnMasterAfterUpdateInterface {

    /**
     * Static, so one setting governs every listener instance; it starts as ALL, so all four layers
     * draw until setDrawAttr narrows it.
     */
    private static int drawAttr = DrawTypeInMapUpdateAfter.ALL;

    @Override
    public int OnMasterAfterUpdate(Object in_ptScreen, int hVSN) {
        IMapUpdateListener mapListener = CldMapController.getInstatnce().getMapUpdateListener();
        HPMapAPI.HPMapScreenSettings settings = (HPMapAPI.HPMapScreenSettings) in_ptScreen;
        long tmInit = System.currentTimeMillis();

        // draw bus Line
        CldBusLine cldBusLine = CldBusLine.getInstance();
        if (cldBusLine != null && DrawTypeInMapUpdateAfter.hasBusLineAttr(drawAttr)) {
            cldBusLine.drawBusLine(hVSN);
        }
        // The same listener gets onAfter twice per update; the boolean tells it whether this call
        // sits below (true) or above (false) the mark layer.
        if (mapListener != null && DrawTypeInMapUpdateAfter.hasBelowMapMarkAttr(drawAttr)) {
            mapListener.onAfter(in_ptScreen, true, hVSN);
        }
        long beforeMapMark = System.currentTimeMillis() - tmInit;
        if (!CldGuide.isPassBridgeJv()) {
            if (DrawTypeInMapUpdateAfter.hasMapMarkAttr(drawAttr)) {
                tmInit = System.currentTimeMillis();

                CldHotSpotManager.getInstatnce().drawHotSpot(hVSN);
                long drawHotSpotTime = System.currentTimeMillis() - tmInit;

                tmInit = System.currentTimeMillis();

                // 地图上的水滴动画
                AnimOnMapUpdateUtils.WaterScaleOnAfterUpdate.getIns().dealAnim(new Integer(hVSN));
                CldCustomMarkManager.getInstatnce().drawCustomMark(hVSN);
            }
        }
        long afterMapMark = System.currentTimeMillis() - tmInit;
        tmInit = System.currentTimeMillis();
        if (mapListener != null && DrawTypeInMapUpdateAfter.hasAboveMapMarkAttr(drawAttr)) {
            mapListener.onAfter(in_ptScreen, false, hVSN);
        }
        long afterOnAfter = System.currentTimeMillis() - tmInit;
        return 0;
    }

    public static void setDrawAttr(int drawType) {
        drawAttr = drawType;
    }

    /**
     * Bit flags combined with OR; for example setDrawAttr(BUSLINE | ABOVEMAPMARK) gives 0x09, so
     * only the bus line and the above-marks callback run.
     */
    public static class DrawTypeInMapUpdateAfter {
        public final static int NONE = 0x00;
        public final static int BUSLINE = 0x01;
        public final static int BELOWMAPMARK = 0x02; // 地图下标注
        public final static int MAPMARK = 0x04; // 主要包含热点，自定义动画，自定义标注
        public final static int ABOVEMAPMARK = 0x08; // 地图上面标注
        public final static int ALL = BUSLINE | BELOWMAPMARK | MAPMARK | ABOVEMAPMARK;

        public static boolean hasBusLineAttr(int drawType) {
            return (drawType & BUSLINE) == BUSLINE;
        }

        public static boolean hasBelowMapMarkAttr(int drawType) {
            return (drawType & BELOWMAPMARK) == BELOWMAPMARK;
        }

        public static boolean hasMapMarkAttr(int drawType) {
            return (drawType & MAPMARK) == MAPMARK;
        }

        public static boolean hasAboveMapMarkAttr(int drawType) {
            return (drawType & ABOVEMAPMARK) == ABOVEMAPMARK;
        }
    }
}
