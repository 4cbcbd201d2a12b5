/*
 * Exercises hit testing on the CldHotSpotManager singleton. Groups of overlays are registered
 * under string keys with a zIndex, and notifyClickHotSpotList returns the hit overlays topmost
 * first and passes a non-empty list to the listener. The manager is one shared instance, so groups
 * and the listener would carry over into the next test unless tearDown removes them.
 */
package com.belbetra.nv.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Hit tests of the map's hot spots: groups ordered by zIndex, topmost hit first, hidden,
 * unclickable and undrawn overlays skipped, and the selected overlay of a group found first.
 */
@RunWith(RobolectricTestRunner.class)
public class CldHotSpotManagerTest {

    private final CldHotSpotManager manager = CldHotSpotManager.getInstatnce();
    /**
     * Every list the listener receives, in call order.
     */
    private final List<ArrayList<Overlay>> clicks = new ArrayList<ArrayList<Overlay>>();

    @After
    public void tearDown() {
        manager.removeHotSpotGroup("low");
        manager.removeHotSpotGroup("high");
        manager.setHotSpotListener(null);
    }

    @Test
    public void hitsTopmostGroupFirstAndSkipsWhatCannotBeClicked() {
        manager.setHotSpotListener(new IOverlayListener() {
            @Override
            public void onClick(ArrayList<Overlay> overlays) {
                clicks.add(overlays);
            }

            @Override
            public void onDrag(Overlay overlay) {
            }
        });
        MapMarker a = marker(0, 0, 100, 100);
        MapMarker b = marker(50, 50, 150, 150);
        MapMarker hidden = marker(0, 0, 200, 200);
        hidden.setVisible(false);
        MapMarker noClick = marker(0, 0, 200, 200);
        noClick.setCanClick(false);
        MapMarker undrawn = new MapMarker(); // empty rect until drawn
        // added out of z order; null entries are dropped
        manager.addHotSpotGroup("high", 5, Arrays.asList(b, hidden, null));
        manager.addHotSpotGroup("low", 1, Arrays.asList(a, noClick, undrawn));

        // At (60.4, 60.4) both b (50..150) and a (0..100) contain the point, and b comes first
        // because its group has zIndex 5 against 1. The hidden and noClick markers are skipped
        // although their rects contain the point.
        assertEquals(Arrays.asList(b, a), manager.notifyClickHotSpotList(60.4f, 60.4f));
        assertEquals(Arrays.asList(b), manager.notifyClickHotSpotList(120, 120));
        // The null was dropped when the group was added, while the hidden marker stays in the
        // group's list.
        assertEquals(2, manager.getHotSpot("high").size());
        // Two hits so far, each delivered to the listener once.
        assertEquals(2, clicks.size());
        assertEquals(Arrays.asList(b, a), clicks.get(0));
        // on the edge of a; the undrawn marker's empty rect is never hit
        assertEquals(Arrays.asList(a), manager.notifyClickHotSpotList(0, 0));

        // no hit: empty, listener not called
        assertTrue(manager.notifyClickHotSpotList(300, 300).isEmpty());
        // Still three, because the miss at (300, 300) made no call.
        assertEquals(3, clicks.size());

        // re-adding a key replaces its overlays and takes the new zIndex
        manager.addHotSpotGroup("low", 10, Arrays.asList(a));
        // With zIndex 10 the low group now lies above high, so a comes before b.
        assertEquals(Arrays.asList(a, b), manager.notifyClickHotSpotList(60, 60));

        // a hidden group is skipped
        manager.setHotSpotGroupVisibleByKey("low", false);
        assertEquals(Arrays.asList(b), manager.notifyClickHotSpotList(60, 60));
        // At (10, 10) only a, in the hidden group, would be hit, because b starts at 50.
        assertFalse(manager.isClickHotSpot(10, 10));

        // replacing a missing group adds nothing
        manager.replaceHotSpotGroup("none", Arrays.asList(a));
        assertFalse(manager.isContainsHotspots("none"));
        assertNull(manager.getHotSpot("none"));
    }

    @Test
    public void selectedOverlayIsFoundFirstUntilTheGroupIsReplaced() {
        MapMarker c = marker(0, 0, 100, 100);
        MapMarker d = marker(0, 0, 100, 100);
        // Both markers cover the same rect, so only their order decides the result.
        manager.addHotSpotGroup("low", 1, Arrays.asList(c, d));
        // the later overlay of a group lies on top
        assertEquals(Arrays.asList(d, c), manager.notifyClickHotSpotList(10, 10));

        manager.setItemSelect("low", c);
        // The selected c is placed ahead of d in the hit list.
        assertEquals(Arrays.asList(c, d), manager.notifyClickHotSpotList(10, 10));
        // the group's own list keeps its order
        assertSame(c, manager.getHotSpot("low").get(0));

        // new overlays drop the selection
        manager.replaceHotSpotGroup("low", Arrays.asList(c, d));
        // After the replace, the order falls back to the later overlay on top.
        assertEquals(Arrays.asList(d, c), manager.notifyClickHotSpotList(10, 10));
    }

    /**
     * A marker with the given rect and no other settings; the hits above rely on a new marker
     * being visible and clickable.
     */
    private static MapMarker marker(int left, int top, int right, int bottom) {
        MapMarker marker = new MapMarker();
        marker.setRect(new HPDefine.HPIRect(left, top, right, bottom));
        return marker;
    }
}
