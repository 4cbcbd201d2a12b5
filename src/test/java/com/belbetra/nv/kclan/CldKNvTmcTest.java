/*
 * Feeds CldKNvTmc.deleteHeavy three status pieces of one road whose end and start x coordinates
 * meet. It checks that they come back as one entry that sums the lengths and keeps the last
 * piece's end.
 */
package com.belbetra.nv.kclan;

import static org.junit.Assert.assertEquals;

import com.belbetra.kclan.ktmc.CldRoadStatus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Road statuses of the route's traffic list: adjacent pieces of one road are merged into one entry.
 */
@RunWith(RobolectricTestRunner.class)
public class CldKNvTmcTest {

    @Test
    public void mergesAChainOfThreePiecesIntoOneEntry() {
        List<CldRoadStatus> status = new ArrayList<CldRoadStatus>();
        status.add(piece(0, 1000, 200));
        status.add(piece(1000, 2000, 300));
        status.add(piece(2000, 3000, 100));

        // Lengths 200 + 300 + 100 give 600, and the merged end x is the third piece's 3000.
        List<CldRoadStatus> merged = CldKNvTmc.getInstance().deleteHeavy(status);

        assertEquals(1, merged.size());
        assertEquals(600, merged.get(0).Length);
        assertEquals(3000, merged.get(0).End.getX());
    }

    /**
     * Builds a piece of the same named road with empty descriptions, so only the x of Start and
     * End and the length differ; Start and End are set in place on objects the status already
     * holds.
     */
    private static CldRoadStatus piece(long startX, long endX, int length) {
        CldRoadStatus s = new CldRoadStatus();
        s.RoadName = "Ring Road";
        s.StartDesc = "";
        s.EndDesc = "";
        s.GuideDesc = "";
        s.Start.setX(startX);
        s.End.setX(endX);
        s.Length = length;
        return s;
    }
}
