/*
 * Exercises the static CldWaterManager, which keeps one water mark and mirrors it into
 * CldCustomMarkManager. It also exercises TouchListener, which turns raw touch events into window
 * offsets passed to a MoveListener. The water marks live in static state, so tearDown clears them
 * after every test. The drag test feeds events straight to onTouch with a null view and adds up
 * the offsets the listener reports.
 */
package com.belbetra.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.belbetra.cc.hud.gesture.TouchListener;
import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.nv.map.CldCustomMarkManager;

import hmi.packages.HPDefine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The water marks that point at a place on the map (through-point marks of a route), and the
 * HUD window dragged by a finger.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterMarksAndHudDragTest {

    @After
    public void tearDown() {
        // The manager's marks are static, so without this a mark left by one test would still be
        // counted in the next.
        CldWaterManager.removeAllWaters();
    }

    @Test
    public void aNewWaterMarkReplacesTheOldOneInTheListAndOnTheMap() {
        HPDefine.HPWPoint a = point(100, 200);
        HPDefine.HPWPoint b = point(300, 400);
        CldWaterManager.setWaterOnMap(a, false, 18702);
        CldWaterManager.setWaterOnMap(b, false, 18703);
        // Setting b with keep false drops the mark at a: the count stays 1 and a is no longer
        // found.
        assertEquals(1, CldWaterManager.getWaterNums());
        assertNull(CldWaterManager.isHaveWaters(a));

        // back at a, keeping a mark that is already there: a is drawn again
        CldWaterManager.setWaterOnMap(a, true, 18702);
        // With keep true at a point that already has a mark, the count stays 1 and isHaveWaters
        // returns that mark instead of null.
        assertEquals(1, CldWaterManager.getWaterNums());
        assertNotNull(CldWaterManager.isHaveWaters(a));
        // The mark found for a is also held by the custom mark manager, which is what puts it on
        // the map.
        assertTrue(CldCustomMarkManager.getInstatnce().contains(CldWaterManager.isHaveWaters(a)));
    }

    @Test
    public void aSlowDragMovesTheWindowAsFarAsTheFinger() {
        // Running totals of the x and y offsets, kept in an array so the anonymous listener can
        // add to them.
        final int[] moved = new int[2];
        TouchListener listener = new TouchListener(RuntimeEnvironment.getApplication(), null,
                new TouchListener.MoveListener() {
                    @Override
                    public void updateViewLayout() {
                    }

                    @Override
                    public void updateViewLayout(int x, int y) {
                        moved[0] += x;
                        moved[1] += y;
                    }
                }, null);
        touch(listener, MotionEvent.ACTION_DOWN, 50, 50);
        for (int i = 1; i <= 9; i++) {
            // Nine moves of one pixel each from the down point at 50,50; the totals must reach 9,
            // so no small step is dropped or held back.
            touch(listener, MotionEvent.ACTION_MOVE, 50 + i, 50 + i);
        }
        assertEquals(9, moved[0]);
        assertEquals(9, moved[1]);
    }

    private static HPDefine.HPWPoint point(long x, long y) {
        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        point.setX(x);
        point.setY(y);
        return point;
    }

    private static void touch(TouchListener listener, int action, float x, float y) {
        // MotionEvent.obtain takes events from a pool, so each one is recycled once onTouch has
        // returned.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        listener.onTouch(null, event);
        event.recycle();
    }
}
