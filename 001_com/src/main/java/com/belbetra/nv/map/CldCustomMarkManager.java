/*
 * Singleton registry of custom map overlays that keeps overlayList sorted by ascending zIndex
 * after each add or remove, with every access guarded by a lock on that list. On each frame,
 * drawCustomMark skips overlays the current scene hides and projects each remaining position to
 * the screen. For every on-screen MapMarker it stores the screen point and a hit rectangle derived
 * from the marker's size, scale and alignment, then passes those markers to drawOverlay.
 * isClickCustomMark and notifyClickCustomMarkList test taps against the rectangles stored by the
 * last draw. The optional scalTable resizes markers by their vertical screen position.
 */
package com.belbetra.nv.map;

import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.location.CldCoordinateConvert;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CldCustomMarkManager
{ 
    private static CldCustomMarkManager overlayManager;
    private IOverlayListener customMarkListener;
    /**
     * Scale factors for horizontal screen bands: the screen height is split into scalTable.length
     * equal bands, with index 0 at the top.
     */
    private float[] scalTable;//2维,3维缩放比表

    /**
     * This limit is checked only by the bulk addOverlay; the single-overlay add has no cap.
     */
    private final int MAX_OVERLAYNUM = 9999;

    /**
     * Rebuilt on every drawCustomMark call; it holds only on-screen MapMarkers that the current
     * scene allows.
     */
    private ArrayList<Overlay> inScreenOverlayCache = new ArrayList<Overlay>();
    private ArrayList<Overlay> overlayList = new ArrayList<Overlay>();

    private CldCustomMarkManager() {
    }

    public static CldCustomMarkManager getInstatnce() {
        if (overlayManager == null) {
            overlayManager = new CldCustomMarkManager();
        }
        return overlayManager;
    }

    public float[] getScalTable() {
        return scalTable;
    }

    public void setScalTable(float[] scalTable) {
        this.scalTable = scalTable;
    }

    /**
     * Returns the live list rather than a copy, so any change the caller makes affects drawing and
     * hit tests.
     */
    public ArrayList<Overlay> getOverlayList() {
        synchronized (overlayList) {
            return overlayList;
        }
    }

    /**
     * z index排序
     */
    public int sort(ArrayList<Overlay> overlayList) {
        // Collections.sort is stable, so overlays with equal zIndex keep their insertion order.
        // Ascending order means higher zIndex values are drawn later, on top. The return value is
        // always 0.
        Collections.sort(overlayList, new overlayComparator());
        return 0;
    }

    private class overlayComparator implements Comparator<Overlay> {
        @Override
        public int compare(Overlay object1, Overlay object2) {
            if (object1.getzIndex() < object2.getzIndex()) {
                return -1;
            }
            if (object1.getzIndex() > object2.getzIndex()) {
                return 1;
            }
            return 0;
        }
    }

    public void addOverlay(Overlay overlay) {
        synchronized (overlayList) {
            // Duplicates, judged by equals, are ignored, and the list is re-sorted only when it
            // actually changes.
            if (!overlayList.contains(overlay)) {
                overlayList.add(overlay);
                updateCache();
            }
        }
    }

    /**
     * Returns -1 and adds nothing when the argument is null or when existing plus incoming sizes
     * exceed 9999; otherwise it returns 0. The size check counts null and duplicate entries,
     * although the loop skips them. The list is sorted once, after all additions.
     */
    public int addOverlay(ArrayList<Overlay> overlayList) {
        synchronized (this.overlayList) {
            if (overlayList == null) {
                return -1;
            }

            int overlayNum = overlayList.size();
            int existOverlayNum = this.overlayList.size();
            if ((overlayNum + existOverlayNum) > MAX_OVERLAYNUM) {
                return -1;
            }
            for (int i = 0; i < overlayList.size(); i++) {
                Overlay overlay = overlayList.get(i);
                if (overlay != null) {
                    if (!this.overlayList.contains(overlay)) {
                        this.overlayList.add(overlay);
                    }
                }
            }
            updateCache();
            return 0;
        }
    }

    public boolean contains(Overlay overlay) {
        synchronized (overlayList) {
            return overlayList.contains(overlay);
        }
    }

    public void remove(Overlay overlay) {
        synchronized (overlayList) {
            if (overlayList.contains(overlay)) {
                overlayList.remove(overlay);
                updateCache();
            }
        }
    }

    /**
     * No re-sort is needed after clearing; inScreenOverlayCache keeps its old entries until the
     * next drawCustomMark.
     */
    public void clear() {
        synchronized (overlayList) {
            overlayList.clear();
        }
    }

    /**
     * 检查点是否在矩形中
     */
    private boolean inRect(int x, int y, HPDefine.HPIRect rect) {
        // With both offsets at 0, a hit requires the point to lie on or inside the edges. A
        // rectangle of zero width or height never matches, for example one with left 10 and right
        // 10.
        int offsetw = 0;
        int offseth = 0;
        int width = rect.getRight() - rect.getLeft();
        int height = rect.getBottom() - rect.getTop();
        if (width > 0 && height > 0) {
            if (x >= rect.getLeft() - offsetw && x <= rect.getRight() + offsetw
                    && y >= rect.getTop() - offseth && y <= rect.getBottom() + offseth) {
                return true;
            }
        }
        return false;
    }

    public void setCustomMarkListener(IOverlayListener customMarkListener) {
        this.customMarkListener = customMarkListener;
    }

    /**
     * 点击是否在自定义图标上
     */
    public synchronized boolean isClickCustomMark(float x, float y) {
        // Touch coordinates are rounded to the nearest pixel, so 12.5 becomes 13.
        int x1 = Math.round(x);
        int y1 = Math.round(y);
        synchronized (overlayList) {
            // Returns on the first match, whatever the z order, because callers only need to know
            // whether any mark was hit.
            for (Overlay overlay : overlayList) {
                if (overlay.isVisible()) {
                    if (overlay.isCanClick()) {
                        if (inRect(x1, y1, overlay.getRect())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Collects every visible, clickable overlay under the point in ascending zIndex order. The
     * listener is called only when there is at least one hit, and only after the list lock has
     * been released.
     */
    public synchronized ArrayList<Overlay> notifyClickCustomMarkList(float x, float y) {
        int x1 = Math.round(x);
        int y1 = Math.round(y);
        ArrayList<Overlay> clickList = new ArrayList<Overlay>();
        synchronized (overlayList) {
            for (Overlay overlay : overlayList) {
                if (overlay.isVisible()) {
                    if (overlay.isCanClick()) {
                        if (inRect(x1, y1, overlay.getRect())) {
                            clickList.add(overlay);
                        }
                    }
                }
            }
        }
        if (clickList.size() > 0) {
            // 回调
            if (customMarkListener != null) {
                customMarkListener.onClick(clickList);
            }
        }
        return clickList;
    }

    /**
     * Relies on world2Screen returning null for points that fall outside the screen.
     */
    public boolean isInScreen(HPDefine.HPWPoint position) {
        if (CldCoordinateConvert.world2Screen(position.getX(), position.getY()) == null) {
            return false;
        }
        return true;
    }

    /**
     * overlay更改更新cache
     */
    public void updateCache() {
        // Only re-sorts the list; the in-screen cache itself is rebuilt in drawCustomMark.
        synchronized (overlayList) {
            sort(overlayList);
        }
    }

    /**
     * 判断当前mark是否在对应场景下可见
     * 
     * @param sceneParams
     * @param overlay
     * @return
     */
    public boolean checkMarkVisibleByScene(HMIMapSceneParams sceneParams, Overlay overlay) {
        // Overlay types not listed here are always visible, and a null scene shows every type.
        boolean visible = true;
        if (overlay instanceof CldSafeInfoMarker) { // 电子眼
            visible = sceneParams == null ? true : sceneParams.getMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eSafeCamera);
        }else if (overlay instanceof CldWaterManager.WaterMapMarker) { // 水路
            visible = sceneParams == null ? true : sceneParams.getMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eWater);
        } 
        return visible;
    }

    /**
     * 绘制自定义图标
     * 
     * @param hVSN
     */
    public synchronized void drawCustomMark(int hVSN) {
        // Takes the lock on this and then the list lock, in the same order as the click methods,
        // so the two paths cannot deadlock each other.
        synchronized (overlayList) {
            inScreenOverlayCache.clear();
            HMIMapSceneParams sceneParams = CldModeUtils.getCurSceneMapParams();
            // 把在屏幕内的图标取出来
            for (Overlay overlay : overlayList) {
                if (!checkMarkVisibleByScene(sceneParams, overlay)) {
                    continue;
                }

                HPDefine.HPWPoint point = overlay.getPosition();
                HPDefine.HPPoint screenPoint = CldCoordinateConvert.world2Screen(point.getX(), point.getY());
                // Overlays that project off the screen, and overlays that are not MapMarkers, are
                // left out of the cache and keep their previous rectangles.
                if (screenPoint != null) {
                    if (overlay instanceof MapMarker) {
                        MapMarker mark = (MapMarker) overlay;
                        float f3dScal = 1.0f;
                        if (scalTable != null) {
                            CldBaseGlobalvas globalvas = CldBaseGlobalvas.getInstance();
                            HPDefine.HPLRect pClient = globalvas.getScreenRect();
                            if (pClient != null) {
                                // Example: for an 800-pixel screen and a 4-entry table, each band
                                // is 200 pixels, so y = 450 gives index 2.
                                int iScreenHeight = (int) (pClient.getBottom() - pClient.getTop());
                                int height = iScreenHeight / scalTable.length;
                                int index = screenPoint.getY() / height;
                                if (index >= 0 && index < scalTable.length) {
                                    f3dScal = scalTable[index];
                                }
                            }
                        }
                        // The size is truncated at each step: a width of 40 at scal 1.5 gives 60,
                        // and an f3dScal of 0.8 then gives 48.
                        int rectwidrh = (int) (mark.getWidth() * mark.getScal());
                        int rectHeight = (int) (mark.getHeight() * mark.getScal());
                        if (scalTable != null) {
                            rectwidrh = (int) ((rectwidrh) * f3dScal);
                            rectHeight = (int) ((rectHeight) * f3dScal);
                        }
                        HPDefine.HPIRect iRect = overlay.getRect();
                        mark.setX(screenPoint.getX());
                        mark.setY(screenPoint.getY());
                        // Alignment 32 centres the rectangle on the point, 512 puts the point at
                        // the bottom centre, and 256 puts it at the bottom left. Any other value
                        // leaves the rectangle unchanged. Example for 512 with point (100, 200)
                        // and a 48×60 rectangle: left 76, top 140, right 124, bottom 200.
                        if (mark.getAlignType() == 32) {
                            iRect.setLeft(screenPoint.getX() - rectwidrh / 2);
                            iRect.setTop(screenPoint.getY() - rectHeight / 2);
                            iRect.setRight(screenPoint.getX() + rectwidrh / 2);
                            iRect.setBottom(screenPoint.getY() + rectHeight / 2);
                        }
                        else if (mark.getAlignType() == 512) {
                            iRect.setLeft(screenPoint.getX() - rectwidrh / 2);
                            iRect.setTop(screenPoint.getY() - rectHeight);
                            iRect.setRight(screenPoint.getX() + rectwidrh / 2);
                            iRect.setBottom(screenPoint.getY());
                        }
                        else if (mark.getAlignType() == 256) {
                            iRect.setLeft(screenPoint.getX());
                            iRect.setTop(screenPoint.getY() - rectHeight);
                            iRect.setRight(screenPoint.getX() + rectwidrh);
                            iRect.setBottom(screenPoint.getY());
                        }
                        // Overlays are added even when they are invisible; drawOverlay filters
                        // those out.
                        inScreenOverlayCache.add(overlay);
                    }
                }
            }

            if (inScreenOverlayCache.size() > 0) {
                drawOverlay(hVSN, inScreenOverlayCache);
            }
        }
    }

    /**
     * 绘制所有Overlay
     * 
     * @param hVSN
     * @param inMapOverlayList
     */
    public void drawOverlay(int hVSN, ArrayList<Overlay> inMapOverlayList) {
        for (Overlay overlay : inMapOverlayList) {
            if (overlay.isVisible()) {
                float f3dScal = 1.0f;
                // 只有在三维地图上，才按照缩放比表放大缩小图标
                if (CldMapApi.getMapAngleView() == 1 || CldMapApi.getMapAngleView() == 3) {
                    if (scalTable != null) {
                        CldBaseGlobalvas globalvas = CldBaseGlobalvas.getInstance();
                        HPDefine.HPLRect pClient = globalvas.getScreenRect();
                        if (pClient != null) {
                            int iScreenHeight = (int) (pClient.getBottom() - pClient.getTop());
                            int height = iScreenHeight / scalTable.length;
                            // The cast holds for the list built in drawCustomMark, which contains
                            // only MapMarkers.
                            int index = ((MapMarker) overlay).getY() / height;
                            if (index >= 0 && index < scalTable.length) {
                                f3dScal = scalTable[index];
                            }
                        }
                    }
                }
                if (overlay instanceof MapMarker) {
                    // CldKUMarker is tested inside the MapMarker branch so that those markers go
                    // to drawKUMarker instead of the general drawMapMarker.
                    if (overlay instanceof CldKUMarker) {
                        Overlay.drawKUMarker(hVSN, (CldKUMarker) overlay, f3dScal);
                    }
                    else {
                        Overlay.drawMapMarker(hVSN, (MapMarker) overlay, f3dScal);
                    }
                }
            }
        }
    }

    /**
     * After this call, getInstatnce creates a new manager with fresh, empty lists.
     */
    public void destroy() {
        overlayList = null;
        overlayManager = null;
    }
}
