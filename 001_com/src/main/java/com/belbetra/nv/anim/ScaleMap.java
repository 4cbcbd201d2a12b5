/*
 * Zooms the map by one scale level through ten stepless scale values. zoomIn() or zoomOut() reads
 * the current scale index from the map view and looks up the value for the neighbouring index. It
 * then fills stepScalValue with evenly spaced values ending at that target and schedules a
 * Scaltask through CldTask. Each Scaltask run posts SCALMSG, and the handler applies the next
 * value and redraws. The message after the tenth hands the target to fitScaleIndex, re-enables
 * gestures, calls destroy() and reports onComplete(0). Either method finishes at once, scheduling
 * nothing, when its CldMapApi limit check is true.
 */
package com.belbetra.nv.anim;

import android.os.Handler;
import android.os.Message;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.utils.CldTask;

import hmi.packages.HPGestureRecognizer;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class ScaleMap extends MapAnimationBase {

    private final int               SCALMSG         = 0;

    /**
     * Total time in ms; divided by num, it gives a 50 ms tick.
     */
    private int                     duration        = 500;

    /**
     * Count of intermediate values and the length of stepScalValue, fixed in the constructor.
     */
    private int                     num             = 10;

    /**
     * Read at start; the target is the value at one index above (zoomOut) or below (zoomIn).
     */
    private int                     scalIndex;

    private int                     curScalValue;

    private int                     targetScalValue;

    /**
     * Applied one per tick in order; the last entry is always exactly targetScalValue.
     */
    private int[]                   stepScalValue;

    private ScheduledFuture<?>      scaltask        = null;

    /**
     * Index of the next value to apply; reaching num ends the animation on the following message.
     */
    private int                     stepCount;

    private Handler                 handler         = new Handler() {

                                                        @Override
                                                        public void handleMessage(Message msg) {

                                                            switch (msg.what) {
                                                                case SCALMSG:
                                                                    // All num values have been applied, so this eleventh
                                                                    // message only finishes.
                                                                    if (stepCount >= num) {
                                                                        CldMapApi.setTitleSwitch(3);
                                                                        handler.removeMessages(SCALMSG);
                                                                        CldNvBaseEnv.getHpSysEnv().getMapView()
                                                                                .fitScaleIndex(targetScalValue);
                                                                        if (!HPGestureRecognizer.getGestureEnabled()) {
                                                                            HPGestureRecognizer.setGestureEnabled(true);
                                                                        }
                                                                        destroy();
                                                                        if (getMapAnimationListener() != null) {
                                                                            getMapAnimationListener().onComplete(0);
                                                                        }
                                                                    } else {
                                                                        CldNvBaseEnv
                                                                                .getHpSysEnv()
                                                                                .getMapView()
                                                                                .steplessScale(
                                                                                        stepScalValue[stepCount]);
                                                                        CldLog.i("sm", "stepScalValue[stepCount]"
                                                                                + stepScalValue[stepCount]);
                                                                        CldMapController.getInstatnce()
                                                                                .updateMap(true);
                                                                        stepCount++;
                                                                    }
                                                                    break;
                                                            }
                                                            // Runs for every message, after this class's own
                                                            // handling, including the finishing one.
                                                            super.handleMessage(msg);
                                                        }
                                                    };

    public ScaleMap() {
        // Field initialisers have already run, so handler is set and the check always holds;
        // nothing is queued yet.
        if (handler != null) {
            handler.removeMessages(SCALMSG);
        }
        stepCount = 0;
        stepScalValue = new int[num];
    }

    /**
     * Restores the title switch and gestures and stops the task; afterwards handler is null.
     */
    private void destroy() {
        CldMapApi.setTitleSwitch(3);
        handler.removeMessages(SCALMSG);
        if (!HPGestureRecognizer.getGestureEnabled()) {
            HPGestureRecognizer.setGestureEnabled(true);
        }
        if (scaltask != null) {
            scaltask.cancel(false);
        }
        scaltask = null;
        handler = null;
    }

    public void zoomOut() {
        if (getMapAnimationListener() != null) {
            getMapAnimationListener().onStart();
        }
        // At the limit no task is scheduled, but destroy() still runs, so handler ends up null.
        if (CldMapApi.isMinScal()) {
            destroy();
            if (getMapAnimationListener() != null) {
                getMapAnimationListener().onComplete(0);
            }
        } else {
            CldMapApi.setTitleSwitch(isOpenTitleSwitch() ? 3 : 0);
            HPGestureRecognizer.setGestureEnabled(false);
            scalIndex = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
            curScalValue = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleValue(scalIndex);
            targetScalValue = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleValue(scalIndex + 1);

            int value = targetScalValue - curScalValue;
            // Integer division drops the remainder and the last entry is set to the target, so the
            // final jump is larger: from 100 to 200, part is 10 and the values are 100, 110, ...,
            // 180, then 200.
            int part = value / num;
            for (int j = 0; j < num; j++) {
                if (j == num - 1) {
                    stepScalValue[j] = targetScalValue;
                } else {
                    stepScalValue[j] = curScalValue + part * j;
                }
            }
            // The first run happens at once, then one every 500 / 10 = 50 ms, so the ten values
            // and the finishing tick take about half a second.
            scaltask = CldTask.schedule(new Scaltask(), 0, Math.abs(duration / num));
        }
    }

    public void zoomIn() {

        if (getMapAnimationListener() != null) {
            getMapAnimationListener().onStart();
        }
        if (CldMapApi.isMaxScal()) {
            destroy();
            if (getMapAnimationListener() != null) {
                getMapAnimationListener().onComplete(0);
            }
        } else {
            CldMapApi.setTitleSwitch(isOpenTitleSwitch() ? 3 : 0);

            HPGestureRecognizer.setGestureEnabled(false);
            scalIndex = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
            curScalValue = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleValue(scalIndex);
            // If the lower index has a smaller scale value, value and part are negative and the
            // entries step downward with the same spacing.
            targetScalValue = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleValue(scalIndex - 1);

            int value = targetScalValue - curScalValue;
            int part = value / num;
            for (int j = 0; j < num; j++) {
                if (j == num - 1) {
                    stepScalValue[j] = targetScalValue;
                } else {
                    stepScalValue[j] = curScalValue + part * j;
                }
            }

            scaltask = CldTask.schedule(new Scaltask(), 0, duration / num);
        }

    }

    class Scaltask extends TimerTask {
        public void run() {
            // Runs on the timer thread and only posts SCALMSG; map calls stay on the handler's
            // thread.
            handler.sendEmptyMessage(SCALMSG);
        }
    }
}
