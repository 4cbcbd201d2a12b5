package com.belbetra.cc.scene.navi.gd.panel;

import static org.junit.Assert.assertEquals;

import com.belbetra.cc.timer.HMITimerManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The guidance panels' countdowns, which at their end answer the panel themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class GdPanelMidMainSlaveRoadTest {

    @Test
    public void aPanelClosedBeforeItsCountdownEndsLeavesNoCountdownRunning() throws Exception {
        // The user answers the road question on the bottom panel, and guidance takes it away; a
        // panel of higher rank takes the bottom slot from the traffic message or the parking offer.
        for (BasePanel panel : new BasePanel[] { new GdPanelMidMainSlaveRoad(), new GdPanelBottomKT(),
                new GdPanelBottomStopHere() }) {
            panel.onActive();
            panel.onInActive();

            Field id = panel.getClass().getDeclaredField("TIMER_ID_COUNT_DOWN");
            id.setAccessible(true);
            assertEquals(panel.getClass().getSimpleName(), -1, HMITimerManager.getTimerStatus(id.getInt(null)));
        }
    }
}
