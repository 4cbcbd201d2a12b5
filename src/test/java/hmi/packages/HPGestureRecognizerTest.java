/*
 * Two gesture recognizers each wrap their own map state, whose scale listener writes that map's
 * name into a shared queue. A double tap is then driven on the second recognizer, and the queue
 * must yield "second". The native library is loaded before each test.
 */
package hmi.packages;

import static org.junit.Assert.assertEquals;

import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMapEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Gestures of a recognizer, handled on its event thread, act on that recognizer's own map.
 */
@RunWith(RobolectricTestRunner.class)
public class HPGestureRecognizerTest {

    @Before
    public void setUp() {
        System.loadLibrary("hmi_package_android");
    }

    @Test
    public void secondRecognizerZoomsItsOwnMap() throws Exception {
        BlockingQueue<String> scaled = new LinkedBlockingQueue<String>();
        new HPGestureRecognizer(map("first", scaled));
        // The first recognizer exists only so that a tap could reach the wrong map.
        HPGestureRecognizer second = new HPGestureRecognizer(map("second", scaled));

        // the event thread makes its handler once it has started
        for (int i = 0; ; i++) {
            // The detector's handler is null until the event thread starts, so the tap is retried
            // every 10 ms, 201 times at most, and the last NullPointerException is rethrown.
            try {
                second.getCustomGestureDetector().onSingleFingerDoubleTap(new HPVector2D(10, 10), new HPVector2D(10, 10));
                break;
            } catch (NullPointerException e) {
                if (i == 200) {
                    throw e;
                }
                Thread.sleep(10);
            }
        }

        // poll waits up to five seconds because the scale change arrives from the event thread.
        assertEquals("second", scaled.poll(5, TimeUnit.SECONDS));
    }

    private static HPGlobalVars map(final String name, final BlockingQueue<String> scaled) {
        HPGlobalVars gvp = new HPGlobalVars(HPAppEnv.getSysEnv());
        HPMapEvent event = new HPMapEvent();
        event.setOnScaleChangedListener(new HPMapEvent.HPOnScaleChangedInterface() {
            @Override
            public boolean OnScaleChanged() {
                scaled.add(name);
                return false;
            }
        });
        gvp.setMapEvent(event);
        return gvp;
    }
}
