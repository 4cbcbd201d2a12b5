/*
 * Shows favourite addresses as clickable map markers through a single shared instance. setDisplay
 * and update add or remove one hot-spot group built from CldAddrFavorites.getAll(). Each marker
 * carries its PoiSpec, so handleClick can turn a tap into a message holding that POI.
 */
package com.belbetra.cc.scene.mine.favorites;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.Overlay;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

public class CldFavorAddrOnMap {

    /**
     * The same key names the group when it is added and when it is removed.
     */
    private static final String KEY_FAVOR_ADDR = "FavorAddrKey";

    private static final int IMG_ID_FAVOR_ADDR = 43030;

    /**
     * Assigned once when the class loads, and receivers compare incoming messages against it.
     */
    public static final int MSG_ID_CLICL_FAVOR_ADDR = CldMsgId.getAutoMsgID();

    private static CldFavorAddrOnMap obj = null;

    private float scale = 1;
    private boolean isDisplayAddr = false;

    /**
     * Created on the first call and reused afterwards.
     */
    public static CldFavorAddrOnMap getIns() {
        if (null == obj) {
            obj = new CldFavorAddrOnMap();
        }
        return obj;
    }

    private CldFavorAddrOnMap() {
    };

    /**
     * A change of state adds or clears the markers. Repeating true refreshes them, and repeating
     * false does nothing.
     */
    public void setDisplay(boolean isDisplay) {
        if (isDisplayAddr != isDisplay) {
            isDisplayAddr = isDisplay;
            if (isDisplay) {
                addAllAddrs();
            } else {
                clearAddrs();
            }
        } else if (isDisplay) {
            update();
        }
    }

    /**
     * Clears the group and, if display is on, rebuilds it, so the markers reflect the current
     * favourites.
     */
    public void update() {
        if (isDisplayAddr) {
            clearAddrs();
            addAllAddrs();
        } else {
            clearAddrs();
        }
    }

    private void addAllAddrs() {
        List<Spec.PoiSpec> list = CldAddrFavorites.getAll();
        // A null list adds no group.
        if (null != list) {
            ArrayList<Overlay> listPoi = new ArrayList<Overlay>();

            // 添加图标
            List<Integer> togetherList = new ArrayList<Integer>();
            for (Spec.PoiSpec poi : list) {
                CldFavorAddr marker = new CldFavorAddr();
                marker.setImageDesc(new MapMarker.MarkImageDesc().setImageData(IMG_ID_FAVOR_ADDR * 100));
                marker.setDataEx(marker.getImageDesc());
                marker.setzIndex(12);
                marker.setAlignType(32);
                marker.setScal(scale);
                marker.setCanClick(true);

                HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                point.setX(poi.getXy().getX());
                point.setY(poi.getXy().getY());
                marker.setPosition(point);

                // handleClick reads this data back and expects a PoiSpec.
                marker.setDataEx(poi);
                listPoi.add((Overlay) marker);
            }

            CldHotSpotManager.getInstatnce().addHotSpotGroup(KEY_FAVOR_ADDR, 12, listPoi);
        }
    }

    private void clearAddrs() {
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(KEY_FAVOR_ADDR);
    }

    /**
     * Marker subtype that lets handleClick tell favourite markers apart from other overlays.
     */
    public static class CldFavorAddr extends MapMarker {

    }

    /**
     * Sends a message for the first favourite marker carrying a PoiSpec and returns true. If no
     * overlay matches, including when the list is empty, it returns false.
     */
    public boolean handleClick(ArrayList<Overlay> overlays) {
        for (int i = 0; i < overlays.size(); i++) {
            Overlay mOverlay = overlays.get(i);
            if (mOverlay instanceof CldFavorAddr) {
                if (mOverlay.getDataEx() instanceof Spec.PoiSpec) {
                    Spec.PoiSpec poi = (Spec.PoiSpec) mOverlay.getDataEx();
                    HFModesManager.sendMessage(null, MSG_ID_CLICL_FAVOR_ADDR, poi, null);
                    return true;
                }
            } 
        }
        return false;
    }
}
