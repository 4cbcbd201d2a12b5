/*
 * Keeps named groups of overlays in a list sorted by zIndex, and every access synchronizes on that
 * list. drawHotSpot walks the groups from low to high zIndex and, for each MapMarker, recomputes
 * its screen point and hit rect before drawing it. getClickList later walks the same groups from
 * high to low and reads those rects, so a click only hits what the last draw placed. Within a
 * group the selected overlay is moved last for drawing, and is therefore first for hit testing.
 * The click listener and the draw flag are plain fields read outside the lock.
 */
package com.belbetra.nv.map;

import com.belbetra.nv.location.CldCoordinateConvert;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Singleton that owns the hot spots: clickable overlays kept in groups by key. Groups are drawn in
 * ascending zIndex order after the map, and a click is tested against every visible, clickable
 * overlay whose screen rect was computed by the last draw.
 */
public class CldHotSpotManager {

    /**
     * Created on the first getInstatnce call and kept from then on.
     */
    private static CldHotSpotManager hotSpotManager;

    /**
     * Receives the hit list from notifyClickHotSpotList; while it is null, hits are only returned.
     */
    private IOverlayListener hotSpotListener;

    /** 是否绘制热点 */
    private boolean isDrawHotSpot = true;

    /**
     * Kept sorted by ascending zIndex by addHotSpotGroup. It is also the monitor that every public
     * access locks on, so drawing and hit tests never see a half-updated group.
     */
    private final ArrayList<HotSpotGroup> groupList = new ArrayList<HotSpotGroup>();

    private CldHotSpotManager() {
    }

    public static CldHotSpotManager getInstatnce() {
        if (hotSpotManager == null) {
            hotSpotManager = new CldHotSpotManager();
        }
        return hotSpotManager;
    }

    public void setHotSpotListener(IOverlayListener hotSpotListener) {
        this.hotSpotListener = hotSpotListener;
    }

    public void setDrawHotSpot(boolean isDrawHotSpot) {
        this.isDrawHotSpot = isDrawHotSpot;
    }

    /**
     * Adds a group under key, or replaces the overlays of an existing group with that key (its
     * zIndex then changes to the new one).
     */
    public void addHotSpotGroup(String key, int zIndex, List<? extends Overlay> overlays) {
        synchronized (groupList) {
            // Keys are matched with equals, so a repeated key updates the existing group instead
            // of adding a second one.
            HotSpotGroup group = findGroup(key);
            if (group == null) {
                group = new HotSpotGroup(key);
                groupList.add(group);
            }
            group.zIndex = zIndex;
            // setOverlays also clears the selection, so a selected overlay has to be set again
            // after its group is refilled.
            group.setOverlays(overlays);
            // The list is re-sorted on every add because an existing group's zIndex may have
            // changed. Collections.sort is stable, so groups with equal zIndex keep their
            // insertion order: A(5), B(2), C(5) sort to B, A, C.
            Collections.sort(groupList, new Comparator<HotSpotGroup>() {
                @Override
                public int compare(HotSpotGroup g1, HotSpotGroup g2) {
                    return g1.zIndex < g2.zIndex ? -1 : (g1.zIndex > g2.zIndex ? 1 : 0);
                }
            });
        }
    }

    /**
     * Replaces the overlays of an existing group; does nothing when no group has the key.
     */
    public void replaceHotSpotGroup(String key, List<? extends Overlay> overlays) {
        synchronized (groupList) {
            HotSpotGroup group = findGroup(key);
            if (group != null) {
                // Clears the group's selection as well; its zIndex and visibility are kept.
                group.setOverlays(overlays);
            }
        }
    }

    public void removeHotSpotGroup(String key) {
        synchronized (groupList) {
            HotSpotGroup group = findGroup(key);
            if (group != null) {
                groupList.remove(group);
            }
        }
    }

    public boolean isContainsHotspots(String key) {
        synchronized (groupList) {
            return findGroup(key) != null;
        }
    }

    /**
     * Returns the live overlay list of the group, or null when no group has the key.
     */
    public ArrayList<Overlay> getHotSpot(String key) {
        synchronized (groupList) {
            HotSpotGroup group = findGroup(key);
            return group == null ? null : group.overlays;
        }
    }

    public void setHotSpotGroupVisibleByKey(String key, boolean visible) {
        synchronized (groupList) {
            HotSpotGroup group = findGroup(key);
            if (group != null) {
                group.visible = visible;
            }
        }
    }

    /**
     * Marks the selected overlay of a group: it is drawn above the others of the group and found
     * first by a click. The group's list itself is left as it is (callers iterate it).
     */
    public void setItemSelect(String key, Overlay overlay) {
        synchronized (groupList) {
            HotSpotGroup group = findGroup(key);
            if (group != null) {
                group.selected = overlay;
            }
        }
    }

    /**
     * 刷新地图（重绘热点）
     */
    public void refresh() {
        // Hit rects are recomputed only when drawHotSpot runs, so clicks match the new positions
        // only after this redraw has happened.
        CldMapController.getInstatnce().updateMap(true);
    }

    public boolean isClickHotSpot(float x, float y) {
        // Runs the full hit test but never calls the listener.
        return getClickList(x, y).size() > 0;
    }

    /**
     * Hits are listed topmost first. The listener is called only when there is at least one hit.
     */
    public ArrayList<Overlay> notifyClickHotSpotList(float x, float y) {
        ArrayList<Overlay> clickList = getClickList(x, y);
        if (clickList.size() > 0 && hotSpotListener != null) {
            hotSpotListener.onClick(clickList);
        }
        return clickList;
    }

    private ArrayList<Overlay> getClickList(float x, float y) {
        // Rounded to the nearest pixel because the rects hold integer screen coordinates; (10.5,
        // 3.4) becomes (11, 3).
        int x1 = Math.round(x);
        int y1 = Math.round(y);
        ArrayList<Overlay> clickList = new ArrayList<Overlay>();
        synchronized (groupList) {
            // Highest zIndex first, and within a group from the last-drawn (selected) overlay
            // backwards, so the list starts with the topmost hit.
            for (int i = groupList.size() - 1; i >= 0; i--) {
                HotSpotGroup group = groupList.get(i);
                if (!group.visible) {
                    continue;
                }
                // A fresh copy, so the reordering never touches the group's stored list.
                List<Overlay> ordered = group.drawOrder();
                for (int j = ordered.size() - 1; j >= 0; j--) {
                    Overlay overlay = ordered.get(j);
                    // Null, hidden and non-clickable overlays are skipped even when their rect
                    // contains the point.
                    if (overlay != null && overlay.isVisible() && overlay.isCanClick()
                            && inRect(x1, y1, overlay.getRect())) {
                        clickList.add(overlay);
                    }
                }
            }
        }
        return clickList;
    }

    private boolean inRect(int x, int y, HPDefine.HPIRect rect) {
        // An empty or inverted rect, like the all-zero one drawHotSpot gives a marker that is off
        // screen, never matches. The edges are inclusive, so with left 10 and right 20 both x=10
        // and x=20 hit.
        int width = rect.getRight() - rect.getLeft();
        int height = rect.getBottom() - rect.getTop();
        return width > 0 && height > 0 && x >= rect.getLeft() && x <= rect.getRight()
                && y >= rect.getTop() && y <= rect.getBottom();
    }

    /**
     * Draws the visible groups in ascending zIndex order. Each marker's screen point and hit rect
     * are recomputed; a marker off screen gets an empty rect so it can't be clicked.
     */
    public void drawHotSpot(int hVSN) {
        // While drawing is disabled the rects keep their last values, and clicks are still tested
        // against the positions from the previous draw.
        if (!isDrawHotSpot) {
            return;
        }
        synchronized (groupList) {
            // Ascending zIndex, so groups later in the list are painted over earlier ones.
            for (HotSpotGroup group : groupList) {
                if (!group.visible) {
                    continue;
                }
                for (Overlay overlay : group.drawOrder()) {
                    // Only MapMarkers are positioned and drawn here; any other overlay is
                    // hit-tested with whatever rect it already has.
                    if (!(overlay instanceof MapMarker)) {
                        continue;
                    }
                    MapMarker mark = (MapMarker) overlay;
                    HPDefine.HPIRect iRect = mark.getRect();
                    HPDefine.HPPoint screenPoint = CldCoordinateConvert.world2Screen(
                            mark.getPosition().getX(), mark.getPosition().getY());
                    // A null screen point counts as not on screen. The rect is zeroed so inRect
                    // rejects it, and the marker is not drawn.
                    if (screenPoint == null) {
                        iRect.setLeft(0);
                        iRect.setTop(0);
                        iRect.setRight(0);
                        iRect.setBottom(0);
                        continue;
                    }
                    mark.setX(screenPoint.getX());
                    mark.setY(screenPoint.getY());
                    // The drawn size is the image size times the marker scale, truncated: a width
                    // of 40 at scale 1.5 gives w = 60.
                    int w = (int) (mark.getWidth() * mark.getScal());
                    int h = (int) (mark.getHeight() * mark.getScal());
                    // With point (100, 200), w = 60 and h = 40, alignment 512 gives left 70, top
                    // 160, right 130, bottom 200, so the point sits at the bottom centre.
                    if (mark.getAlignType() == 512) {
                        iRect.setLeft(screenPoint.getX() - w / 2);
                        iRect.setTop(screenPoint.getY() - h);
                        iRect.setRight(screenPoint.getX() + w / 2);
                        iRect.setBottom(screenPoint.getY());
                    } else if (mark.getAlignType() == 256) {
                        iRect.setLeft(screenPoint.getX());
                        iRect.setTop(screenPoint.getY() - h);
                        iRect.setRight(screenPoint.getX() + w);
                        iRect.setBottom(screenPoint.getY());
                    } else {
                        // The centred case for every other align type. w / 2 truncates for odd
                        // sizes, so a width of 61 gives a rect only 60 wide.
                        iRect.setLeft(screenPoint.getX() - w / 2);
                        iRect.setTop(screenPoint.getY() - h / 2);
                        iRect.setRight(screenPoint.getX() + w / 2);
                        iRect.setBottom(screenPoint.getY() + h / 2);
                    }
                    // Hidden markers still get a rect; getClickList then excludes them through
                    // isVisible.
                    if (mark.isVisible()) {
                        // CldKUMarker is itself a MapMarker, so it has to be tested first to reach
                        // drawKUMarker.
                        if (mark instanceof CldKUMarker) {
                            Overlay.drawKUMarker(hVSN, (CldKUMarker) mark, 1.0f);
                        } else {
                            Overlay.drawMapMarker(hVSN, mark, 1.0f);
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear scan that compares keys with equals; every caller already holds the groupList lock.
     */
    private HotSpotGroup findGroup(String key) {
        for (HotSpotGroup group : groupList) {
            if (group.key.equals(key)) {
                return group;
            }
        }
        return null;
    }

    /**
     * One keyed layer of overlays, changed only while the groupList lock is held.
     */
    private static class HotSpotGroup {
        final String key;
        int zIndex;
        /**
         * A new group is visible until setHotSpotGroupVisibleByKey hides it.
         */
        boolean visible = true;
        /**
         * Reset to null every time the overlays are replaced.
         */
        Overlay selected;
        final ArrayList<Overlay> overlays = new ArrayList<Overlay>();

        HotSpotGroup(String key) {
            this.key = key;
        }

        /**
         * The overlays in drawing order: the selected one last.
         */
        List<Overlay> drawOrder() {
            ArrayList<Overlay> ordered = new ArrayList<Overlay>(overlays);
            // remove succeeds only while the selected overlay is still in the list, so a stale
            // selection changes nothing.
            if (selected != null && ordered.remove(selected)) {
                ordered.add(selected);
            }
            return ordered;
        }

        void setOverlays(List<? extends Overlay> list) {
            // If the group's own list came back in, for example from getHotSpot, it would be
            // cleared before the copy and the group would end up empty.
            if (list == overlays) {
                return;
            }
            selected = null;
            overlays.clear();
            if (list != null) {
                for (Overlay overlay : list) {
                    // Null entries are dropped, so the stored list never holds nulls.
                    if (overlay != null) {
                        overlays.add(overlay);
                    }
                }
            }
        }
    }
}
