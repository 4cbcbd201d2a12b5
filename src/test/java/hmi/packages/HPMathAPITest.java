/*
 * Pins HPMathAPI's plane geometry with small hand-traced cases: headings, segment and polygon
 * clipping to a rectangle, and point-in-polygon on a flat x,y int array. HPLong and HPLPoint are
 * mutable holders. clipLine reports its result by rewriting its four arguments. clipPolygon fills
 * a caller-given array and returns the count written.
 */
package hmi.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hmi.packages.HPDefine.HPLPoint;
import hmi.packages.HPDefine.HPLong;

import org.junit.Test;

/**
 * The plane geometry HPMathAPI does in Java: headings (CldGuide, MDGoBack), segment clipping to
 * the screen (CldMapSurround), polygon clipping (CldMapApi) and point-in-polygon (Cld4SPluginUtil).
 */
public class HPMathAPITest {

    private final HPMathAPI math = new HPMathAPI();

    @Test
    public void angleTakesDeltaYFirstAndStaysIn0To359() {
        // With dy first, each case matches atan2(dy, dx) in degrees, counted from +x toward +y.
        // Negative results move into 0..359: (5,0) gives 90, (-5,0) gives -90 shown as 270, (0,0)
        // gives 0.
        assertEquals(0, math.getAngle(0, 0));
        assertEquals(0, math.getAngle(0, 5));
        assertEquals(90, math.getAngle(5, 0));
        assertEquals(180, math.getAngle(0, -5));
        assertEquals(270, math.getAngle(-5, 0));
        // (-7,7) gives -45, shown as 315. For (-1,1000) the raw angle is about -0.057, and -0.057
        // + 360 would round to 360, so the result has to wrap that to 0.
        assertEquals(315, math.getAngle(-7, 7));
        // just below the x axis rounds to 0, never 360
        assertEquals(0, math.getAngle(-1, 1000));
    }

    @Test
    public void clipLineKeepsInsidePartAndLeavesRejectedPointsAlone() {
        // horizontal segment across the rect, rect edges given in reverse order
        HPLong x1 = lng(-10), y1 = lng(5), x2 = lng(20), y2 = lng(5);
        // The edges (10,10,0,0) still give the rectangle 0..10 on both axes, so corner order does
        // not matter. The line y = 5 is cut at x = 0 and x = 10, and each endpoint is rewritten in
        // place, keeping its order.
        assertTrue(math.clipLine(x1, y1, x2, y2, 10, 10, 0, 0));
        assertEquals(0, x1.getData());
        assertEquals(5, y1.getData());
        assertEquals(10, x2.getData());
        assertEquals(5, y2.getData());

        // diagonal entering over the top and leaving through the right edge
        x1 = lng(-5); y1 = lng(20); x2 = lng(20); y2 = lng(-5);
        // The line is x + y = 15. At y = 10 it has x = 5, and at x = 10 it has y = 5, so the first
        // point moves to (5,10) and the second to (10,5).
        assertTrue(math.clipLine(x1, y1, x2, y2, 0, 0, 10, 10));
        assertEquals(5, x1.getData());
        assertEquals(10, y1.getData());
        assertEquals(10, x2.getData());
        assertEquals(5, y2.getData());

        // passes beside the corner: not trivially rejected, but no part inside
        x1 = lng(-5); y1 = lng(4); x2 = lng(4); y2 = lng(-5);
        // The line is x + y = -1, and x + y is at least 0 anywhere in the rectangle. On false, all
        // four holders keep their input values.
        assertFalse(math.clipLine(x1, y1, x2, y2, 0, 0, 10, 10));
        assertEquals(-5, x1.getData());
        assertEquals(4, y1.getData());
        assertEquals(4, x2.getData());
        assertEquals(-5, y2.getData());
    }

    @Test
    public void clipPolygonCutsToRectAndBoundsOutput() {
        HPLPoint[] square = pts(-5, -5, 5, -5, 5, 5, -5, 5);
        HPLPoint[] out = pts(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Cutting the square -5..5 to the rectangle 0..10 leaves its quarter 0..5. That gives four
        // corners starting at (0,0), in the same turning order as the input.
        assertEquals(4, math.clipPolygon(0, 0, 10, 10, 4, square, out));
        long[] expected = { 0, 0, 5, 0, 5, 5, 0, 5 };
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i * 2], out[i].getX());
            assertEquals(expected[i * 2 + 1], out[i].getY());
        }

        // wholly outside
        assertEquals(0, math.clipPolygon(20, 20, 30, 30, 4, square, out));
        // only lNumOfPoints points are read: an inside square stays as it is, the far fifth point is ignored
        HPLPoint[] inner = pts(1, 1, 4, 1, 4, 4, 1, 4, 100, 100);
        assertEquals(4, math.clipPolygon(0, 0, 10, 10, 4, inner, out));
        assertEquals(4, out[2].getX());
        assertEquals(4, out[2].getY());
        assertEquals(1, out[3].getX());
        // no more than the output holds
        HPLPoint[] small = pts(0, 0, 0, 0);
        // The clip yields four corners, but the return is the count actually written into the
        // two-slot array.
        assertEquals(2, math.clipPolygon(0, 0, 10, 10, 4, square, small));
        // A null input polygon gives 0 rather than an exception.
        assertEquals(0, math.clipPolygon(0, 0, 10, 10, 4, null, out));
    }

    @Test
    public void pointInConcavePolygon() {
        // a U shape with its notch between x 3..7 above y 3
        int[] u = { 0, 0, 10, 0, 10, 10, 7, 10, 7, 3, 3, 3, 3, 10, 0, 10 };
        // Vertices are x,y pairs, 8 of them here. (1,5) lies in the left arm, (8,8) in the right
        // arm and (5,1) in the base. (5,5) sits in the notch and (15,5) is right of the shape.
        assertEquals(1, math.isPointInPolygon(1, 5, 8, u));
        assertEquals(1, math.isPointInPolygon(8, 8, 8, u));
        assertEquals(1, math.isPointInPolygon(5, 1, 8, u));
        assertEquals(0, math.isPointInPolygon(5, 5, 8, u));
        assertEquals(0, math.isPointInPolygon(15, 5, 8, u));
        // only the first four vertices: the square (0,0)-(10,10) without the notch
        assertEquals(1, math.isPointInPolygon(5, 5, 4, new int[] { 0, 0, 10, 0, 10, 10, 0, 10, 99, 99 }));
        // A null vertex array gives 0, outside, rather than an exception.
        assertEquals(0, math.isPointInPolygon(5, 5, 4, null));
    }

    /**
     * Wraps a value in a mutable HPLong so clipLine can write a clipped coordinate back into it.
     */
    private static HPLong lng(int v) {
        HPLong l = new HPLong();
        l.setData(v);
        return l;
    }

    /**
     * Pair i of the flat list becomes point i, so an odd trailing value is dropped by the halving.
     */
    private static HPLPoint[] pts(long... xy) {
        HPLPoint[] p = new HPLPoint[xy.length / 2];
        for (int i = 0; i < p.length; i++) {
            p[i] = new HPLPoint();
            p[i].setX(xy[i * 2]);
            p[i].setY(xy[i * 2 + 1]);
        }
        return p;
    }
}
