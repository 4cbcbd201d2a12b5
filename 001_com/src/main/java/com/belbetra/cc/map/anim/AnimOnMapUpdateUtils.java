/*
 * Hooks that run during each map update and apply animated values to water markers, the screen
 * center or a switch angle. Each of the three lazily created singletons starts a MapAnimator. Its
 * value listener stores the latest interpolated value under the object's lock and counts frames,
 * and its end listener marks the run as finished. dealAnim is called on each update and applies
 * the stored value. The step counter reads -1000 when idle, 0 when started with no value yet,
 * above 0 while values arrive, and -1 when finished; dealAnim consumes -1, applies the final value
 * and returns to -1000.
 */
package com.belbetra.cc.map.anim;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.MapMarker;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;

/**
 * <p>类描述：(Map's update 过程中进行的动画处理)  </p>
 */
public class AnimOnMapUpdateUtils {

    /**
     * <p>Map's Update 过程中需要进行处理的动画接口
     */
    public interface MapAnimOnMapUpdate {

        /**
         * (Map's Update 时 动画接口调用)
         *
         * @param param 动画参数
         */
        public void dealAnim(Object param);

    }

    /**
     * <p>动画在Update内部变化时的绑定监听回掉接口
     */
    public interface MapAnimInMapUpdateListener {
        /**
         * (接受动画插值结果通知的方法)
         *
         * @param anim 执行的动画
         */
        void onRecieveMapAnimValue(MapAnim anim);
    }

    /**
     * <p>类描述：(水动画的实现类)  </p>
     */
    public static class WaterScaleOnAfterUpdate implements MapAnimOnMapUpdate {
        /**
         * Guards mScale, mWaterScaleStep and animIns, which the animator listeners write and
         * waterScale reads.
         */
        private final Object lock = new Object();

        private static WaterScaleOnAfterUpdate sAnimAfter = null;

        private final float startScale = 0.1f;

        private final float endScale = 1.0f;

        private float mScale = startScale;

        private int mWaterScaleStep = -1000;

        /**
         * The running animator, cleared by the end listener; waterScale treats null as the run
         * being over and snaps the markers to endScale.
         */
        private MapAnimator animIns = null;

        private WaterScaleOnAfterUpdate() {

        }

        public static WaterScaleOnAfterUpdate getIns() {
            if (sAnimAfter == null) {
                sAnimAfter = new WaterScaleOnAfterUpdate();
            }
            return sAnimAfter;
        }

        @Override
        public void dealAnim(Object param) {
            synchronized (lock) {
                int vsn = (Integer) param;
                waterScale(vsn);
            }
        }

        /**
         * Calling this again during a run keeps the step counter and starts a new animator that
         * replaces animIns; when the library reports a conflict, the conflict listener cancels the
         * other animator.
         */
        public void startWaterScaleAnim(int duration) {
            if (mWaterScaleStep == -1000) {
                mWaterScaleStep = 0;
            }
            MapAnimator anims = null;

            // The scale overshoots from 0.1 to 1.1 and then settles at 1.0; moving the middle
            // keyframe to fraction 0.75 spends three quarters of the duration growing.
            WaterScaleAnim waterAnim = (WaterScaleAnim) MapAnim.ofWaterScale(startScale, 1.1f, endScale);
            MapFrame frame = waterAnim.getFrames().get(1);
            frame.setFraction(0.75f);
            waterAnim.setWaterScaleValueListener(waterScaleListener);

            anims = MapAnimator.ofAnimGroup(waterAnim);
            anims.setDuration(duration);
            anims.setAnimEndListener(waterScaleEnd);
            anims.setAnimConflictListener(waterScaleConflict);
            anims.start();

            synchronized (lock) {
                animIns = anims;
            }
        }

        /**
         * Only a completed run sets step -1; a cancelled run just clears animIns, and waterScale
         * then forces the end scale.
         */
        public MapAnimator.MapAnimEndListener waterScaleEnd = new MapAnimator.MapAnimEndListener() {

            @Override
            public void onEnd(MapAnimator anim) {
                synchronized (lock) {
                    if (anim.isCompleted()) {
                        mWaterScaleStep = -1;
                    }
                    animIns = null;
                }
            }
        };

        public MapAnimInMapUpdateListener waterScaleListener = new MapAnimInMapUpdateListener() {

            @Override
            public void onRecieveMapAnimValue(MapAnim anim) {
                synchronized (lock) {
                    mScale = (Float) anim.getLastCalcValue();
                    mWaterScaleStep++;
                }
            }
        };

        public MapAnimator.MapAnimConflictListener waterScaleConflict = new MapAnimator.MapAnimConflictListener() {

            @Override
            public void onVectorConflict(MapAnimator ownAnim, MapAnimator otherAnim) {
            }

            @Override
            public void onConflict(int conflictType, MapAnimator ownAnim, MapAnimator otherAnim) {
                otherAnim.cancel();
            }
        };

        /**
         * Runs inside dealAnim's lock, picks this frame's scale and sets it on every water marker
         * under the water manager's lock. Example: step 3 with mScale 0.6 sets 0.6 on all markers
         * while animIns is set, and 1.0 once it is null.
         */
        void waterScale(int vsn) {
            float scale = 1.0f;
            if (mWaterScaleStep >= 0) {
                if (mWaterScaleStep > 0) {
                    scale = mScale;
                } else if (mWaterScaleStep == 0) {
                    scale = startScale;
                }

                // No animator while the step is 0 or more means the run ended or was cancelled, so
                // the markers jump to the end scale and the next call resets the state.
                if (animIns == null) {
                    scale = endScale;
                    mWaterScaleStep = -1;

                }
                synchronized (CldWaterManager.optWatersLock) {
                    for (int i = 0; i < CldWaterManager.mWaters.size(); i++) {
                        MapMarker waterMarker = CldWaterManager.mWaters.get(i);
                        waterMarker.setScal(scale);
                    }
                }
            } else if (mWaterScaleStep == -1) {
                scale = 1.0f;
                mScale = 0.1f;
                mWaterScaleStep = -1000;
                synchronized (CldWaterManager.optWatersLock) {
                    for (int i = 0; i < CldWaterManager.mWaters.size(); i++) {
                        MapMarker waterMarker = CldWaterManager.mWaters.get(i);
                        waterMarker.setScal(scale);
                    }
                }
            }
        }
    }


    /**
     * <p>类描述：(地图中心点平移的动画实现)  </p>
     */
    public static class MoveCenterOnBeforeUpdate implements MapAnimOnMapUpdate {

        private final Object lock = new Object();

        private static MoveCenterOnBeforeUpdate sAnimBefore = null;

        private MoveCenterOnBeforeUpdate() {

        }

        public static MoveCenterOnBeforeUpdate getIns() {
            if (sAnimBefore == null) {
                sAnimBefore = new MoveCenterOnBeforeUpdate();
            }
            return sAnimBefore;
        }

        @Override
        public void dealAnim(Object param) {
            HPMapAPI.HPMapScreenSettings settings = (HPMapAPI.HPMapScreenSettings) param;
            moveMapCenter(settings);
        }

        /**
         * Center written out on the previous update; each move starts from it, so the map
         * continues from what was last shown.
         */
        private HPDefine.HPPoint lastMsCenter = null;

        /**
         * Destination of the current move, updated in place when the requested center changes
         * during a run.
         */
        private HPDefine.HPPoint curAnimTarget = null;

        private HPDefine.HPPoint animMsCenter = null;

        private int MovingMapCenterStep = -1000;

        private MapAnimator moveAnimIns = null;

        /**
         * The identity check ignores animators that autoMoveMapCenter has already replaced, so a
         * cancelled old run can neither end the new one nor clear its reference.
         */
        public MapAnimator.MapAnimEndListener autoMoveCenterEnd = new MapAnimator.MapAnimEndListener() {

            @Override
            public void onEnd(MapAnimator anim) {
                synchronized (lock) {
                    if (anim == moveAnimIns) {
                        if (anim.isCompleted()) {
                            MovingMapCenterStep = -1;
                        }
                        moveAnimIns = null;
                    }
                }
            }
        };

        /**
         * The point is created lazily outside the lock; each value is copied into it and the step
         * is advanced.
         */
        public MapAnimInMapUpdateListener MoveCenterListener = new MapAnimInMapUpdateListener() {

            @Override
            public void onRecieveMapAnimValue(MapAnim anim) {
                if (animMsCenter == null) {
                    animMsCenter = new HPDefine.HPPoint();
                }
                synchronized (lock) {
                    animMsCenter.setX(((HPDefine.HPPoint) anim.getLastCalcValue()).getX());
                    animMsCenter.setY(((HPDefine.HPPoint) anim.getLastCalcValue()).getY());
                    MovingMapCenterStep++;
                }
            }
        };

        /**
         * Rewrites the center of the engine's screen settings in place, so the view slides to a
         * new center instead of jumping. Example: last center (100,100) and new center (200,100):
         * step 0 keeps (100,100), later frames show the interpolated x, and the step -1 frame
         * writes (200,100) and goes idle.
         */
        void moveMapCenter(HPMapAPI.HPMapScreenSettings outSettings) {
            if (lastMsCenter == null) {
                lastMsCenter = new HPDefine.HPPoint();
                lastMsCenter.setX(outSettings.getMsCenter().getX());
                lastMsCenter.setY(outSettings.getMsCenter().getY());
            }
            if (MovingMapCenterStep == -1000) { // 尚未有过
                HPDefine.HPPoint curCenter = new HPDefine.HPPoint();
                curCenter.setX(outSettings.getMsCenter().getX());
                curCenter.setY(outSettings.getMsCenter().getY());
                if (lastMsCenter.getX() != curCenter.getX() || lastMsCenter.getY() != curCenter.getY()) {
                    MovingMapCenterStep = 0;
                    curAnimTarget = curCenter;
                    autoMoveMapCenter(lastMsCenter, curAnimTarget);
                }
            }
            // 正在处理中
            if (MovingMapCenterStep > 0) {
                // A new request during a run restarts the move from the center shown on the last
                // frame toward the new target, so the path changes course without a jump.
                if (outSettings.getMsCenter().getX() != curAnimTarget.getX()
                        || outSettings.getMsCenter().getY() != curAnimTarget.getY()) {
                    curAnimTarget.setX(outSettings.getMsCenter().getX());
                    curAnimTarget.setY(outSettings.getMsCenter().getY());
                    autoMoveMapCenter(lastMsCenter, curAnimTarget);
                }
                synchronized (lock) {
                    outSettings.getMsCenter().setX(animMsCenter.getX());
                    outSettings.getMsCenter().setY(animMsCenter.getY());
                }
            } else if (MovingMapCenterStep == 0) {
                // Started but with no value yet, so the previous center is held instead of jumping
                // to the new one.
                outSettings.getMsCenter().setX(lastMsCenter.getX());
                outSettings.getMsCenter().setY(lastMsCenter.getY());
            } else if (MovingMapCenterStep == -1) {
                outSettings.getMsCenter().setX(curAnimTarget.getX());
                outSettings.getMsCenter().setY(curAnimTarget.getY());
                MovingMapCenterStep = -1000;
            }

            // Records what was actually output, animated or not, for the next comparison and as
            // the start of any restart.
            lastMsCenter.setX(outSettings.getMsCenter().getX());
            lastMsCenter.setY(outSettings.getMsCenter().getY());
        }

        /**
         * Replaces any running move with a 500 ms animator from src to target; the new animator is
         * stored first, so the end listener treats the old one as stale.
         */
        void autoMoveMapCenter(HPDefine.HPPoint src, HPDefine.HPPoint target) {
            MoveMapCenterAnim animator = (MoveMapCenterAnim) MapAnim.ofMoveMapCenter(src, target);
            animator.setMapCenterValueListener(MoveCenterListener);

            MapAnimator anims = MapAnimator.ofAnimGroup(animator);
            anims.setDuration(500L);
            anims.setAnimEndListener(autoMoveCenterEnd);
            MapAnimator oldAnim;
            synchronized (lock) {
                oldAnim = moveAnimIns;
                moveAnimIns = anims;
            }
            // Cancelled outside lock: cancel() takes ANIMLOCK, under which the worker takes lock.
            if (oldAnim != null) {
                oldAnim.cancel();
            }
            anims.start();
            CldLog.i("MapAnim",
                    "MapCenter auto move from " + (int) src.getX() + "-" + (int) src.getY() + " to "
                            + (int) target.getX() + "-" + (int) target.getY());
        }
    }

    /**
     * <p>类描述：(罗盘、转向板切换动画使用的角度参数)  </p>
     */
    public static class AngleValueSwitch {
        /**
         * Reset to false on every dealAnim call and set true only when angle holds an override.
         */
        public boolean use = false;

        /**
         * dealAnim supplies an angle only for type 0; other types leave use false.
         */
        public int type;

        public int angle;
    }

    /**
     * <p>类描述：(如果大方向不同时，生成一个转动的动画效果)  </p>
     */
    public static class MapNorthAndTurnSwitchAnim implements MapAnimOnMapUpdate {

        private final Object lock = new Object();

        private static MapNorthAndTurnSwitchAnim sAnimAfter = null;

        /**
         * Set to 0 when a switch starts and to -1 when it ends, until dealAnim resets it to -1000;
         * no value listener advances it.
         */
        private int mStep = -1000;

        private boolean mToNorthAnim = false;

        private int mSrcAngle = 0;

        private int mTargetAngle = 0;

        private MapNorthAndTurnSwitchAnim() {

        }

        public static MapNorthAndTurnSwitchAnim getIns() {
            if (sAnimAfter == null) {
                sAnimAfter = new MapNorthAndTurnSwitchAnim();
            }
            return sAnimAfter;
        }

        /**
         * While a switch runs, gives the angle from the current map rotation to the recorded
         * reference, in the range 0 to 359. Example: going north from 270 with the map now at 90
         * gives (270 + 360 - 90) % 360 = 180.
         */
        @Override
        public void dealAnim(Object param) {
            synchronized (lock) {
                AngleValueSwitch switchValue = (AngleValueSwitch) param;
                switchValue.use = false;
                if (mStep >= 0) {
                    if (switchValue.type == 0) {
                        if (mToNorthAnim) { // to north
                            switchValue.angle = (mSrcAngle + 360 - CldMapApi.getMapRotationAngle()) % 360;
                            switchValue.use = true;
                        } else {
                            switchValue.angle = (mTargetAngle + 360 - CldMapApi.getMapRotationAngle()) % 360;
                            switchValue.use = true;
                        }
                    }
                } else if (mStep == -1) {
                    mStep = -1000;
                }
            }
        }

        public void startNorthTurnSwitchAnim(boolean toNorth, int duration) {
            if (mStep == -1000) {
                mStep = 0;
            }

            MapAnim mapAnimation = null;
            MapAnimator anims = null;

            if (!toNorth) {
                HPMapAPI.HPMapCarIconInfo CarIconInfo = new HPMapAPI.HPMapCarIconInfo();
                HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
                pMapView.getCarIconInfo(true, false, CarIconInfo);
                CldMapApi.setMapAngleView(2);//2D状态下切换

                int targetAngle = CldMapApi.getMapRotationAngle();
                // Setting 90 and reading it back gives the engine's no-offset angle, and the saved
                // angle becomes the animation's reference.
                CldMapApi.setMapRotationAngle(90);// 车头没有偏移的状态
                int defaultAngle = CldMapApi.getMapRotationAngle();
                // Normalises the difference into -180 to 180 so the map turns the short way.
                // Example: saved 350 and default 90 give 260, which becomes -100, so the map
                // rotates from 90 to -10.
                int srcAngle = targetAngle - defaultAngle;
                if (srcAngle >= 180) {
                    srcAngle -= 360;
                } else if (srcAngle <= -180) {
                    srcAngle += 360;
                }
                mTargetAngle = targetAngle;
                mToNorthAnim = false;
                targetAngle = defaultAngle + srcAngle;

                mapAnimation = MapAnim.ofRotate(defaultAngle, targetAngle);
                anims = MapAnimator.ofAnimGroup(mapAnimation);
                anims.setAnimEndListener(switchEnd);
                anims.setDuration(duration);
                anims.start();
            } else {
                CldMapApi.setMapAngleView(2);
                int srcAngle = CldMapApi.getMapRotationAngle();
                int targetAngle = 0;
                mSrcAngle = srcAngle;
                // From 180 upward the target is 360 instead of 0, again the shorter turn. Example:
                // starting at 300 rotates 60 degrees to 360.
                if (srcAngle >= 180) {
                    targetAngle = 360;
                }
                mToNorthAnim = true;
                mapAnimation = MapAnim.ofRotate(srcAngle, targetAngle);
                anims = MapAnimator.ofAnimGroup(mapAnimation);
                anims.setAnimEndListener(switchEnd);
                anims.setDuration(duration);
                anims.start();
            }
        }

        /**
         * After a completed run it asks the right toolbar to update; for a north switch it also
         * sets view mode 0 and rotation (450 - mSrcAngle) % 360, e.g. 120 for a start of 330.
         * Completed or cancelled, mStep becomes -1.
         */
        public MapAnimator.MapAnimEndListener switchEnd = new MapAnimator.MapAnimEndListener() {

            @Override
            public void onEnd(MapAnimator anim) {
                if (anim.isCompleted()) {
                    HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
                    if (mToNorthAnim) {
                        CldMapApi.setMapAngleView(0);
                        CldMapApi.setMapRotationAngle((450 - mSrcAngle) % 360);
                    }
                }
                synchronized (lock) {
                    mStep = -1;
                }
            }
        };
    }
}
