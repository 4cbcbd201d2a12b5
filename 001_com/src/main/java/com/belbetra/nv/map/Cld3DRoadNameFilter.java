/*
 * Decides, for each road-name label the map engine offers, whether to keep it (return 0) or hide
 * it (return -1). It is a lazily created singleton. On the first getInstance call it records the
 * inclusive screen height from the global screen rectangle and keeps that value for later use.
 * When setOnlySugRoute(true) is set, names with lName3D equal to 0 are dropped at once. Any label
 * at or above the sky height is hidden. Names with nonzero lName3D are otherwise kept, while the
 * rest are limited to a few layout IDs inside top screen bands whose height depends on the zoom
 * level.
 */
package com.belbetra.nv.map;

import com.belbetra.cc.listener.MapDrawBirdViewSkyListener;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;

import hmi.packages.HPDefine;
import hmi.packages.HPOSALDefine;

public class Cld3DRoadNameFilter implements HPOSALDefine.HP3DRoadNameFilterInterface {

    private static Cld3DRoadNameFilter Cld3DRoadNameFilter = null;
    private boolean isOnlySugRoute = false;
    /**
     * Screen height in pixels computed as bottom - top + 1; it stays 0 until getInstance first
     * runs and is not recomputed afterwards.
     */
    static int iScreenHeight;

    public static Cld3DRoadNameFilter getInstance() {
        if (Cld3DRoadNameFilter == null) {
            Cld3DRoadNameFilter = new Cld3DRoadNameFilter();
            CldBaseGlobalvas globalvas = CldBaseGlobalvas.getInstance();
            final HPDefine.HPLRect pClient = globalvas.getScreenRect();
            iScreenHeight = (int) (pClient.getBottom() - pClient.getTop() + 1);
        }
        return Cld3DRoadNameFilter;
    }

    /**
     * Returns this so the call can be chained onto getInstance().
     */
    public Cld3DRoadNameFilter setOnlySugRoute(boolean isOnly) {
        isOnlySugRoute = isOnly;
        return this;
    }

    /**
     * * 返回值：<br/>
     * 0　－　保留 <br/>
     * -1 不显示名字 <br/>
     */
    @Override
    public int onFilter(Object pName, int lLayoutID, Object pExtraInfo, Object pPos_ScreenCoord, int lName3D) {
        // The casts assume the engine passes a String name and an HPWPoint position; any other
        // type throws ClassCastException.
        String sName = (String) pName;
        HPDefine.HPWPoint pHPPosScreenCoord = (HPDefine.HPWPoint) pPos_ScreenCoord;

        boolean blSugRoadName = false;
        if (lName3D == 0) {
            blSugRoadName = false;
            if (isOnlySugRoute) {
                blSugRoadName = false;
                return -1;
            }
        }
        else {
            blSugRoadName = true;
        }

        // This sky check applies to every label, including blSugRoadName ones, and runs before the
        // zoom bands are considered.
        if (pHPPosScreenCoord.getY() <= MapDrawBirdViewSkyListener.getSkyHeight()) {//在顶部屏蔽
            return -1;
        }

        if (blSugRoadName) {
            return 0;
        }
        else {
            // Worked example for a 480-pixel screen: at zoom 5, lHightOfLevel1 = 64 and
            // lHightOfLevel2 = 160; at zoom 2, they are 0 and 120; at zoom 1 or lower, both are 0.
            int lHightOfLevel1 = 0, lHightOfLevel2 = 0;
            int lScaleIndex = CldMapApi.getZoomLevel();

            if (lScaleIndex <= 3)
                lHightOfLevel1 = 0;
            else
                lHightOfLevel1 = (int) (iScreenHeight * 2.0 / 15.0);

            if (lScaleIndex > 1) {
                if (lScaleIndex <= 3)
                    lHightOfLevel2 = (int) (iScreenHeight * 1.0 / 4.0);
                else
                    lHightOfLevel2 = (int) (iScreenHeight * 1.0 / 3.0);
            }

            // lHightOfLevel1 is never larger than lHightOfLevel2 and both bands apply the same
            // rule, so any name with y at or above lHightOfLevel2 survives only for the four
            // listed layout IDs, and names lower on the screen are kept.
            if (pHPPosScreenCoord.getY() <= lHightOfLevel1) {//在顶部屏蔽
                if (159 == lLayoutID || 160 == lLayoutID || 165 == lLayoutID
                        || 166 == lLayoutID) {
                    return 0;
                }
                else {
                    return -1;
                }
            }
            else if (pHPPosScreenCoord.getY() <= lHightOfLevel2) {//在二三级标签区域
                if (159 == lLayoutID || 160 == lLayoutID || 165 == lLayoutID
                        || 166 == lLayoutID) {
                    return 0;
                }
                else {
                    return -1;
                }
            }
        }
        return 0;
    }

}
