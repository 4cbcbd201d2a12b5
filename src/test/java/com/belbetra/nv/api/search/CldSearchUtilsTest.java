/*
 * Round-trips a GeoShape through CldSearchUtils.covertShape and getShape: a base point with 30
 * one-unit diffs becomes 31 absolute points, and getShape turns those back into diffs whose
 * running sums are checked against 1, 2, ..., 30, each within 1.
 */
package com.belbetra.nv.api.search;

import static org.junit.Assert.assertEquals;

import com.belbetra.ols.search.bean.Common;

import hmi.packages.HPDefine;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A POI shape from the server is turned into map points and back: the offsets come back as sent,
 * each point within one unit, however many points the shape has.
 */
@RunWith(RobolectricTestRunner.class)
public class CldSearchUtilsTest {

    @Test
    public void shapeOfSmallStepsComesBackWithoutDrift() {
        // a shape near the default map position, 30 steps of one unit east and north
        Common.GeoShape.Builder sent = Common.GeoShape.newBuilder()
                .setBase(Common.GeoPoint.newBuilder().setX(114115888).setY(31260000));
        // Each step adds one diff pair, so 30 steps plus the base give 31 points.
        for (int i = 0; i < 30; i++) {
            sent.addXDiff(1);
            sent.addYDiff(1);
        }
        List<HPDefine.HPWPoint> points = CldSearchUtils.covertShape(sent.build());
        assertEquals(31, points.size());

        Common.GeoShape back = CldSearchUtils.getShape(points);
        assertEquals(30, back.getXDiffCount());
        // Running sums rebuild each point's offset from the base, so error that builds up across
        // points shows, which checking single diffs would miss.
        int x = 0;
        int y = 0;
        for (int i = 0; i < 30; i++) {
            x += back.getXDiff(i);
            y += back.getYDiff(i);
            // A delta of 1 lets each point be one unit off, but an error that grows with i fails
            // well before point 30.
            assertEquals("x of point " + (i + 1), i + 1, x, 1);
            assertEquals("y of point " + (i + 1), i + 1, y, 1);
        }
    }
}
