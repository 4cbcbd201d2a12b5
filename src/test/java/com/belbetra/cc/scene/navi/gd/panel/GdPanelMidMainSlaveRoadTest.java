package com.belbetra.cc.scene.navi.gd.panel;

import static org.junit.Assert.assertEquals;

import com.belbetra.cc.timer.HMITimerManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The road question's countdown, which at its end answers the question itself.
 */
@RunWith(RobolectricTestRunner.class)
public class GdPanelMidMainSlaveRoadTest {

    @Test
    public void aPanelClosedBeforeItsCountdownEndsLeavesNoCountdownRunning() throws Exception {
        GdPanelMidMainSlaveRoad panel = new GdPanelMidMainSlaveRoad();
        panel.onActive();
        // The user answers on the bottom panel, and guidance takes the question away.
        panel.onInActive();

        assertNoCountdown(GdPanelMidMainSlaveRoad.class);
    }

    @Test
    public void bottomPanelsReplacedBeforeTheirCountdownEndsLeaveNoCountdownRunning() throws Exception {
        // A panel of higher rank takes the bottom slot while the traffic message or the parking
        // offer is counting down.
        GdPanelBottomKT message = new GdPanelBottomKT();
        message.onActive();
        message.onInActive();
        assertNoCountdown(GdPanelBottomKT.class);
        GdPanelBottomStopHere parking = new GdPanelBottomStopHere();
        parking.onActive();
        parking.onInActive();
        assertNoCountdown(GdPanelBottomStopHere.class);
    }

    private static void assertNoCountdown(Class<?> panel) throws Exception {
        Field id = panel.getDeclaredField("TIMER_ID_COUNT_DOWN");
        id.setAccessible(true);
        assertEquals(panel.getSimpleName(), -1, HMITimerManager.getTimerStatus(id.getInt(null)));
    }
}
