/*
 * Turns the map from one angle to another in small equal rotations. start() takes the shorter way
 * round, picks a step size and tick count, and schedules a RotateTask whose runs post message 0.
 * The handler rotates the map control one step per message and redraws. One message after the last
 * turn, it restores the title switch, cancels the task, re-enables gestures and calls
 * onComplete(0).
 */
package com.belbetra.nv.anim;

import android.os.Handler;
import android.os.Message;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.utils.CldTask;

import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMapControl;
import hmi.packages.HPGestureRecognizer;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class RotateMap extends MapAnimationBase {

    /**
     * Degrees turned per tick; its sign sets the direction.
     */
    private int                 step          = 0;

    /**
     * Left over by integer division, and added to the final tick so that the turns sum to the
     * whole angle.
     */
    private int                 remainder     = 0;

    /**
     * Ticks still to run; start() overwrites the initial 24.
     */
    private int                 stepCount     = 24;

    private int                 fromAngle     = 0;

    private int                 targetAngle;

    private int                 duration      = 1000;

    private ScheduledFuture<?>  rotateTask    = null;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * rotation runs there and not on the timer thread.
     */
    private Handler  handler       = new Handler() {

                                     public void handleMessage(android.os.Message msg) {

                                         switch (msg.what) {
                                             case 0:
                                                 if (stepCount <= 0) {
                                                     CldMapApi.setTitleSwitch(3);
                                                     handler.removeMessages(0);
                                                     destroy();
                                                     if (!HPGestureRecognizer.getGestureEnabled()) {
                                                         HPGestureRecognizer.setGestureEnabled(true);
                                                     }
                                                     if (getMapAnimationListener() != null) {
                                                         getMapAnimationListener().onComplete(0);
                                                     }
                                                 } else {
                                                     HPGlobalVars globalVars = CldNvBaseEnv.getHpSysEnv().getGlobalVars();
                                                     HPMapControl maptCtrl = globalVars.getMapControl();
                                                     // On the last turn (stepCount 1) the remainder is
                                                     // added: for 90 degrees, that gives 21 turns of 4
                                                     // and a final turn of 6.
                                                     maptCtrl.rotate(stepCount == 1 ? step + remainder : step);
                                                     CldMapController.getInstatnce().updateMap(true);
                                                 }
                                                 stepCount--;
                                                 break;
                                         }
                                     }
                                 };

    public void setFromAngle(int fromAngle) {
        this.fromAngle = fromAngle;
    }

    public void setTargetAngle(int targetAngle) {
        this.targetAngle = targetAngle;
    }

    private void destroy() {
        CldMapApi.setTitleSwitch(3);
        if (rotateTask != null) {
            rotateTask.cancel(false);
        }
        rotateTask = null;
        handler.removeMessages(0);
        handler = null;
    }

    private class RotateTask extends TimerTask {
        public void run() {
            // Runs on the timer thread and only posts message 0, leaving all map calls to the
            // handler.
            handler.sendEmptyMessage(0);
        }
    }

    public void start() {
        if (getMapAnimationListener() != null) {
            getMapAnimationListener().onStart();
        }
        CldMapApi.setTitleSwitch(isOpenTitleSwitch() ? 3 : 0);
        int rotateAngle = targetAngle - fromAngle;
        // Nothing to turn: report completion at once, without disabling gestures or scheduling a
        // task.
        if (rotateAngle == 0) {
            destroy();
            if (getMapAnimationListener() != null) {
                getMapAnimationListener().onComplete(0);
            }
            return;
        }
        HPGestureRecognizer.setGestureEnabled(false);
        // Keeps the angle within -180 to 180: from 10 to 350 the difference 340 becomes -20, a 20
        // degree turn the other way.
        if (rotateAngle > 180) {
            rotateAngle -= 360;
        } else if (rotateAngle < -180) {
            rotateAngle += 360;
        }

        // Finds the smallest step size that needs at most 24 ticks. For 90 degrees, steps 1, 2 and
        // 3 need 90, 45 and 30 ticks, and 4 needs 22, so the map turns 22 ticks of 4 degrees. The
        // remainder of the integer division is added to the last tick.
        int tempStep = 0;
        // Stops by the time |tempStep| reaches |rotateAngle|, where the count is 1; since the
        // angle is at most 180 degrees, a step of 8 (22 ticks) always suffices.
        while (true) {
            int tempCount;

            if (rotateAngle > 0) {
                tempStep++;
            } else {
                tempStep--;
            }
            tempCount = rotateAngle / tempStep;
            if ((tempCount <= 24) && (tempCount >= -24)) {
                step = tempStep;
                stepCount = Math.abs(tempCount);
                remainder = rotateAngle - tempStep * tempCount;
                break;
            }
        }
        // stepCount is at least 1 here, so the period never divides by zero; for 22 ticks it is
        // 1000 / 22 = 45 ms, with the first run at once.
        rotateTask = CldTask.schedule(new RotateTask(), 0, Math.abs(duration / stepCount));
    }
}
