/*
 * Each animation step starts from a repeating CldTask schedule every 40 ms. A tick only posts a
 * message to a main-looper Handler, which interpolates the next point linearly, sets it as the
 * browse-map center and redraws. start disables gestures and sets the title switch for the run.
 * stop runs on the last step, on a restart or through destroy; it cancels the schedule, drops
 * pending messages, restores gestures and sets the switch to 3.
 */
package com.belbetra.nv.anim;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPGestureRecognizer;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

/**
 * Pans the browse map center from a start point to a target point in equal steps over duration
 * milliseconds. The timer only posts messages, so the map is moved on the main thread.
 */
public class MoveMap extends MapAnimationBase {

    private static final int MOVEMSG = 0;

    /** 每步间隔(ms) */
    private static final int STEP_TIME = 40;

    private HPDefine.HPWPoint startPoint;

    private HPDefine.HPWPoint targetPoint;

    /**
     * Fixed at construction, while stepCount counts the ticks handled since start.
     */
    private int stepNum;

    private int stepCount;

    private ScheduledFuture<?> moveTask = null;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MOVEMSG) {
                return;
            }
            stepCount++;
            HPDefine.HPWPoint point = new HPDefine.HPWPoint();
            // The last step snaps to the exact target, so integer rounding never leaves the map
            // short of it.
            if (stepCount >= stepNum) {
                point.setX(targetPoint.getX());
                point.setY(targetPoint.getY());
            } else {
                // Example: start x 1000, target x 2000 and 10 steps give 1000 + 1000 * 3 / 10 =
                // 1300 at step 3.
                point.setX(startPoint.getX() + (targetPoint.getX() - startPoint.getX()) * stepCount / stepNum);
                point.setY(startPoint.getY() + (targetPoint.getY() - startPoint.getY()) * stepCount / stepNum);
            }
            CldMapApi.setBMapCenter(point);
            CldMapController.getInstatnce().updateMap(true);
            if (stepCount >= stepNum) {
                // stop runs before onComplete, so gestures are back on when the listener is
                // called.
                stop();
                if (getMapAnimationListener() != null) {
                    getMapAnimationListener().onComplete(0);
                }
            }
        }
    };

    /**
     * @param duration 动画时长(ms)，至少走一步
     */
    public MoveMap(HPDefine.HPWPoint startPoint, HPDefine.HPWPoint targetPoint, int duration) {
        this.startPoint = startPoint;
        this.targetPoint = targetPoint;
        // Example: 500 ms gives 12 steps, about 480 ms. Anything under 80 ms, zero or negative
        // included, gives 1 step, which jumps straight to the target.
        this.stepNum = Math.max(1, duration / STEP_TIME);
    }

    public void start() {
        if (getMapAnimationListener() != null) {
            getMapAnimationListener().onStart();
        }
        // With a missing point, the listener still gets both callbacks and the map is left
        // untouched.
        if (startPoint == null || targetPoint == null) {
            if (getMapAnimationListener() != null) {
                getMapAnimationListener().onComplete(0);
            }
            return;
        }
        // Cancels any previous run first. Its reset of the switch to 3 is overridden by the next
        // line.
        stop();
        CldMapApi.setTitleSwitch(isOpenTitleSwitch() ? 3 : 0);
        HPGestureRecognizer.setGestureEnabled(false);
        // Reset after stop so a restarted pan begins again from startPoint.
        stepCount = 0;
        moveTask = CldTask.schedule(new MoveTask(), 0, STEP_TIME);
    }

    private void stop() {
        CldMapApi.setTitleSwitch(3);
        if (moveTask != null) {
            moveTask.cancel(false);
            moveTask = null;
        }
        // handler is null after destroy. Removing queued messages keeps ticks that were already
        // posted from moving the map after stop.
        if (handler != null) {
            handler.removeMessages(MOVEMSG);
        }
        if (!HPGestureRecognizer.getGestureEnabled()) {
            HPGestureRecognizer.setGestureEnabled(true);
        }
    }

    /**
     * Stops the pan where it is; later ticks are dropped.
     */
    public void destroy() {
        stop();
        // With no handler, MoveTask posts nothing, so a tick racing the cancel cannot reach the
        // map.
        handler = null;
    }

    private class MoveTask extends TimerTask {
        public void run() {
            // Read once into a local so that destroy clearing the field between the check and the
            // send cannot cause a NullPointerException.
            Handler h = handler;
            if (h != null) {
                h.sendEmptyMessage(MOVEMSG);
            }
        }
    }
}
