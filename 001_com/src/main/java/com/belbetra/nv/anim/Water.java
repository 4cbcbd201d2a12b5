/*
 * Shows one map marker and animates it: a drop between two screen rows, a move between two world
 * points, or a scale pulse at worldPos. Each start method fills frames with one value per step:
 * world points for drop and move, Float scales for the pulse. It then places or creates the marker
 * at the start, clears pending messages and posts message 6 or 5. The handler applies
 * frames[stepCount], redraws, and reposts itself after duration / MaxNumOfFrame ms until the last
 * frame, then re-enables gestures and calls onComplete(0). The marker stays on the map until
 * destroy(). Frame and marker state is guarded by a static lock shared by every Water instance.
 */
package com.belbetra.nv.anim;

import android.os.Handler;
import android.os.Message;

import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldCustomMarkManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.MapMarker;

import hmi.packages.HPDefine;
import hmi.packages.HPGestureRecognizer;

import java.util.ArrayList;
import java.util.TimerTask;

public class Water extends MapAnimationBase {

    /**
     * Created on the first start call and added to CldCustomMarkManager; reused by later calls and
     * removed only by destroy().
     */
    private MapMarker               water;

    /**
     * Holds HPWPoint values for message 6 and Float values for message 5; the message must match
     * what the start method stored.
     */
    private ArrayList<Object>       frames;

    /**
     * Used only for the delay between frames, as duration / MaxNumOfFrame: 500 / 20 = 25 ms by
     * default.
     */
    private int                     duration        = 500;

    /**
     * Steps per animation. startScalAnim adds 2 to it and leaves it raised, so later calls of any
     * kind use more frames. Drop and move divide by it as integers, so it must not be 0.
     */
    int                             num             = 10;

    /**
     * When 0, a default image value is used; otherwise the id times 100 is passed as image data.
     */
    private int                     waterImgId;

    private HPDefine.HPWPoint       worldPos;

    /**
     * Static, so all instances and the handler's thread serialise on one monitor.
     */
    private static final Object     lock            = new Object();

    private Handler                 handler         = new Handler() {

                                                        @Override
                                                        public void handleMessage(Message msg) {

                                                            switch (msg.what) {
                                                                case 5:
                                                                    synchronized (lock) {
                                                                        // Each message shows one frame: the first message
                                                                        // redraws frame 0, already set by the start method,
                                                                        // and the last ends the run.
                                                                        float scal = (Float) frames.get(stepCount);
                                                                        water.setScal(scal);
                                                                        CldMapController.getInstatnce().updateMap(true);
                                                                        // Finishes on the last frame, so n frames take n
                                                                        // messages and n - 1 delays: 10 frames at 25 ms last
                                                                        // about 225 ms. The handler and marker are kept for
                                                                        // the next start call.
                                                                        if (stepCount == frames.size() - 1) {
                                                                            CldMapApi.setTitleSwitch(3);
                                                                            if (handler != null) {
                                                                                handler.removeMessages(5);
                                                                                handler.removeMessages(6);
                                                                            }
                                                                            HPGestureRecognizer.setGestureEnabled(true);
                                                                            if (getMapAnimationListener() != null) {
                                                                                getMapAnimationListener().onComplete(0);
                                                                            }
                                                                        } else {
                                                                            // Reposts itself instead of using a timer. The delay
                                                                            // is recomputed each time, so setDuration and
                                                                            // setMaxNumOfFrame take effect mid-run, and
                                                                            // MaxNumOfFrame must not be 0.
                                                                            handler.sendEmptyMessageDelayed(5, duration
                                                                                    / MaxNumOfFrame);
                                                                            stepCount++;
                                                                        }
                                                                    }
                                                                    break;
                                                                case 6:
                                                                    synchronized (lock) {
                                                                        // Drop and move both use this case; the frame is a
                                                                        // world point.
                                                                        HPDefine.HPWPoint pos = (HPDefine.HPWPoint) frames.get(stepCount);
                                                                        water.setPosition(pos);
                                                                        CldMapController.getInstatnce().updateMap(true);
                                                                        if (stepCount == frames.size() - 1) {
                                                                            CldMapApi.setTitleSwitch(3);
                                                                            if (handler != null) {
                                                                                handler.removeMessages(5);
                                                                                handler.removeMessages(6);
                                                                            }
                                                                            HPGestureRecognizer.setGestureEnabled(true);
                                                                            if (getMapAnimationListener() != null) {
                                                                                getMapAnimationListener().onComplete(0);
                                                                            }
                                                                        } else {
                                                                            handler.sendEmptyMessageDelayed(6, duration
                                                                                    / MaxNumOfFrame);
                                                                            stepCount++;
                                                                        }
                                                                    }
                                                                    break;
                                                            }

                                                        }

                                                    };

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setvisible(boolean isvisible) {
        // Does nothing until a start call has created the marker.
        synchronized (lock) {
            if (water != null) {
                water.setVisible(isvisible);
            }
        }
    }

    private int MaxNumOfFrame = 20;

    /**
     * Sets the divisor for the frame delay, not the frame count; 0 would make the division throw.
     */
    public void setMaxNumOfFrame(int maxNumOfFrame) {
        MaxNumOfFrame = maxNumOfFrame;
    }

    private int stepCount = 0;

    private void resetGrowTask() {

        synchronized (lock) {

        }

    }

    private void resetDropTask() {
        synchronized (lock) {

        }

    }

    public void startDropAnim(int fromX, int fromY, int toY) {
        synchronized (lock) {
            stepCount = 0;
            // With toY 0 nothing starts, though stepCount is still reset to 0.
            if (toY != 0) {
                CldMapApi.setTitleSwitch(isOpenTitleSwitch() ? 3 : 0);
                HPGestureRecognizer.setGestureEnabled(false);
                if (getMapAnimationListener() != null) {
                    getMapAnimationListener().onStart();
                }
                frames = new ArrayList<Object>();
                int height = toY - fromY;
                // Screen rows are spaced by height / num, with the last row exactly toY: from 100
                // to 300 with num 10, the rows are 100, 120, ..., 260, then 300.
                int partlen = height / num;
                int offsety;
                HPDefine.HPWPoint tem;
                for (short i = 0; i < num; i++) {
                    tem = null;
                    if (i == num - 1) {
                        tem = CldCoordinateConvert.screen2World(fromX, fromY + height);
                    } else {
                        offsety = partlen * i;
                        tem = CldCoordinateConvert.screen2World(fromX, fromY + offsety);
                    }
                    // A point that screen2World returns as null is skipped, so frames can hold
                    // fewer than num entries.
                    if (tem != null) {
                        frames.add(tem);
                    }
                }
                if (water == null) {
                    water = new MapMarker();
                    MapMarker.MarkImageDesc imageDesc = new MapMarker.MarkImageDesc();
                    // Marker settings are applied only on creation; an existing marker is just
                    // moved, so a later setWaterImgId has no effect on it.
                    imageDesc.setImageData(waterImgId != 0 ? new Integer(waterImgId * 100) : new Integer(1435000));
                    water.setImageDesc(imageDesc).setPosition((HPDefine.HPWPoint) frames.get(0)).setCanClick(false);
                    water.setAlignType(512);
                    CldCustomMarkManager.getInstatnce().addOverlay(water);
                } else {
                    water.setPosition((HPDefine.HPWPoint) frames.get(0));
                }
                // Pending frames of any earlier animation are dropped before this one starts.
                if (handler != null) {
                    handler.removeMessages(5);
                    handler.removeMessages(6);
                }
                resetDropTask();
                handler.sendEmptyMessage(6);

            }
        }
    }

    public void startMoveAnim(HPDefine.HPWPoint form, HPDefine.HPWPoint to) {
        synchronized (lock) {
            stepCount = 0;
            // A start point with a zero coordinate, or one equal to the end point, starts nothing.
            if (form.getX() != 0 && form.getY() != 0) {
                if (form.getX() != to.getX() || form.getY() != to.getY()) {
                    CldMapApi.setTitleSwitch(isOpenTitleSwitch() ? 3 : 0);
                    HPGestureRecognizer.setGestureEnabled(false);
                    if (getMapAnimationListener() != null) {
                        getMapAnimationListener().onStart();
                    }
                    frames = new ArrayList<Object>();
                    long deltaX = to.getX() - form.getX();
                    long deltaY = to.getY() - form.getY();
                    // World offsets use long division, so the remainder is made up on the last
                    // frame, which is exactly to.
                    long xpartlen = deltaX / num;
                    long ypartlen = deltaY / num;

                    HPDefine.HPWPoint wPoint;
                    HPDefine.HPWPoint tem;
                    for (short i = 0; i < num; i++) {
                        tem = null;
                        wPoint = new HPDefine.HPWPoint();
                        if (i == num - 1) {
                            wPoint.setX(to.getX());
                            wPoint.setY(to.getY());
                            tem = wPoint;
                        } else {
                            wPoint.setX(i * xpartlen + form.getX());
                            wPoint.setY(i * ypartlen + form.getY());
                            tem = wPoint;
                        }
                        if (tem != null) {
                            frames.add(tem);
                        }
                    }
                    if (water == null) {
                        water = new MapMarker();
                        MapMarker.MarkImageDesc imageDesc = new MapMarker.MarkImageDesc();
                        imageDesc.setImageData(waterImgId != 0 ? new Integer(waterImgId * 100) : new Integer(1435000));
                        water.setImageDesc(imageDesc).setPosition((HPDefine.HPWPoint) frames.get(0)).setCanClick(false);
                        water.setAlignType(512);
                        CldCustomMarkManager.getInstatnce().addOverlay(water);
                    } else {
                        water.setPosition((HPDefine.HPWPoint) frames.get(0));
                    }
                    if (handler != null) {
                        handler.removeMessages(5);
                        handler.removeMessages(6);
                    }
                    resetDropTask();
                    handler.sendEmptyMessage(6);
                }

            }

        }
    }

    public void startScalAnim(float srcScal, float tarScal) {

        synchronized (lock) {
            // Needs worldPos set, through setWorldPos or changeWorldPos, with both coordinates
            // nonzero.
            if (worldPos != null && worldPos.getX() != 0 && worldPos.getY() != 0) {
                stepCount = 0;
                CldMapApi.setTitleSwitch(isOpenTitleSwitch() ? 3 : 0);
                HPGestureRecognizer.setGestureEnabled(false);
                if (getMapAnimationListener() != null) {
                    getMapAnimationListener().onStart();
                }

                frames = new ArrayList<Object>();
                float scaltemp = tarScal - srcScal;
                float part = scaltemp / num;
                // Trace with num 10, srcScal 0.1 and tarScal 1.0: part is 0.09. The first loop
                // adds 0.1 up to 1.0 and then 1.09 (12 values), and the second adds about 1.18 and
                // 1.09, so the scale overshoots and settles at about 1.09.
                int num1 = num;
                num += 2;
                for (short i = 0; i < num; i++) {
                    frames.add(part * i + srcScal);
                }
                for (short i = 0; i < num - num1; i++) {
                    frames.add(part * (num - i) + srcScal);
                }

                if (water == null) {
                    water = new MapMarker();
                    MapMarker.MarkImageDesc imageDesc = new MapMarker.MarkImageDesc();
                    imageDesc.setImageData(waterImgId != 0 ? new Integer(waterImgId * 100) : new Integer(1435000));
                    water.setAlignType(512);
                    // Starts the marker at srcScal so that it matches the first frame.
                    water.setImageDesc(imageDesc).setPosition(worldPos).setCanClick(false).setScal(srcScal);
                    CldCustomMarkManager.getInstatnce().addOverlay(water);
                } else {
                    water.setPosition(worldPos).setScal(srcScal);
                }
                if (handler != null) {
                    handler.removeMessages(5);
                    handler.removeMessages(6);
                }
                resetGrowTask();
                handler.sendEmptyMessage(5);

            }

        }

    }

    public HPDefine.HPWPoint getWorldPos() {
        return worldPos;
    }

    public void setWorldPos(HPDefine.HPWPoint worldPos) {
        this.worldPos = worldPos;
    }

    public void changeWorldPos(HPDefine.HPWPoint worldPos) {
        this.worldPos = worldPos;
        // Sets the point and starts a pulse from 0.1 toward 1.0 at it.
        startScalAnim(0.1f, 1.0f);
    }

    public void setNum(int num) {
        this.num = num;
    }

    class GrowTimerTask extends TimerTask {
        public void run() {
            // Holding the lock keeps the null check and the post together, so destroy() cannot
            // clear handler between them.
            synchronized (lock) {
                if (handler != null) {
                    handler.sendEmptyMessage(5);
                }
            }
        }
    }

    class DropTimerTask extends TimerTask {
        public void run() {
            synchronized (lock) {
                if (handler != null) {
                    handler.sendEmptyMessage(6);
                }
            }
        }
    }

    /**
     * Removes the marker from the map, drops pending frames and resets state; handler is left null
     * and is not replaced for later calls.
     */
    public void destroy() {
        synchronized (lock) {
            CldMapApi.setTitleSwitch(3);
            if (!HPGestureRecognizer.getGestureEnabled()) {
                HPGestureRecognizer.setGestureEnabled(true);
            }
            CldCustomMarkManager.getInstatnce().remove(water);

            if (handler != null) {
                handler.removeMessages(5);
                handler.removeMessages(6);
                handler = null;
            }
            stepCount = 0;
            water = null;
        }

    }

    public void setWaterImgId(int waterImgId) {
        this.waterImgId = waterImgId;
    }

}
