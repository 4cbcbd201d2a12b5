/*
 * Checks CldShareParse on a geo: URI and an http share URL, asserting the coordinate type, zoom
 * and x/y of the CldPositionBean objects it returns. In both, x holds the second number of a pair
 * and y the first, the reverse of the text's order.
 */
package com.belbetra.cc.util.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Location and route shares that another app opens the navigator with.
 */
@RunWith(RobolectricTestRunner.class)
public class CldShareParseTest {

    @Test
    public void geoShareKeepsItsCoordinateTypeWhenTheZoomFollows() {
        // The query joins type and z with a comma, not '&'. type=baidu must still give type 2, and
        // z must give 12.
        CldPositionBean pos = CldShareParse.parseGEOLocation("geo:39.9,116.4?type=baidu,z=12");
        assertNotNull(pos);
        assertEquals(2, pos.getType());
        assertEquals(12, pos.getZ());
        assertEquals(116.4, pos.getX(), 1e-9);
        assertEquals(39.9, pos.getY(), 1e-9);
    }

    @Test
    public void routeShareEndingWithTheDestinationIsParsedWithItsViaPoint() {
        CldPositionBean[] beans = CldShareParse.parseHTTPLocation(
                "http://localhost/?f=d&type=baidu&saddr=39.9,116.3&p=39.95,116.35&daddr=40.0,116.4");
        assertNotNull(beans);
        // Index 1 holds daddr (116.4, 40.0) although p comes before it in the URL, and index 2
        // holds the via point p. Both take type 2 from type=baidu.
        assertEquals(116.4, beans[1].getX(), 1e-9);
        assertEquals(40.0, beans[1].getY(), 1e-9);
        assertEquals(2, beans[1].getType());
        assertEquals(2, beans[2].getType());
        assertEquals(116.35, beans[2].getX(), 1e-9);
    }
}
