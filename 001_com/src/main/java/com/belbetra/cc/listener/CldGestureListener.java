/*
 * Turns gesture recognizer callbacks on the map into HFModesManager messages and map state
 * changes. A single tap hit-tests layers in a fixed priority order and acts only on the first hit.
 * A long press is gated by the pinch flags in CldModeMap. A pinch rotated past 25 degrees switches
 * the map angle view. Pinch end and fling refresh Kclan events. Overrides other than tap and long
 * press return whatever the base listener returns.
 */
package com.belbetra.cc.listener;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.map.CldModeMap;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.hotspots.CldSpotManager;
import com.belbetra.cc.util.CldMapSurround;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.ivr.CommonActionExecutor;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.log.CldLog;
import com.belbetra.nv.map.CldCustomMarkManager;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine;
import hmi.packages.HPGestureRecognizer;
import hmi.packages.HPVector2D;

public class CldGestureListener extends HPGestureRecognizer.HPOnGestureRecognizeListener {

    /*
     * (non-Javadoc)
     * @see
     * hmi.packages.HPGestureRecognizer.HPOnGestureRecognizeListener#onSingleFingerDown (hmi
     * .packages.HPVector2D)
     */
    @Override
    public boolean onSingleFingerDown(HPVector2D point) {
        // The finger-down message is posted before the base handler runs. The return value is the
        // base handler's.
        HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_MAP_SingleFingerDown, point, null);
        return super.onSingleFingerDown(point);
    }

    /*
     * (non-Javadoc)
     * @see
     * hmi.packages.HPGestureRecognizer.HPOnGestureRecognizeListener#onSingleFingerSingleTap
     * (hmi.packages.HPVector2D)
     */
    @Override
    public boolean onSingleFingerSingleTap(HPVector2D position) {
        // A null position or a negative coordinate is consumed as handled, with no action.
        if (position == null || position.getX() < 0 || position.getY() < 0) {
            return true;
        }

        // Priority order: push close marker, go-home push marker, go-company push marker, car
        // marker. Only if none of these is hit does the tap reach the map layers below.
        if (CldMapSurround.isClickPushCloseMarker(position.getX(), position.getY())) {
            // Closing a push hides the go-home push when it is open and the current time is within
            // its push time. In every other case it hides the go-company push.
            if (CommonActionExecutor.isOpenPushGoHome()
                    && CommonActionExecutor
                            .isPushTime(CommonActionExecutor.getGoHomePushTime())) {
                CommonActionExecutor.setPushQuickGoHomeState(false);
            } else {
                CommonActionExecutor.setPushQuickGoCompanyState(false);
            }
        } else if (CldMapSurround.isClickGoHomePushMarker(position.getX(), position.getY())) {
            HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CLICK_GOHOME_PUSHMARKER, position,
                    null);
        } else if (CldMapSurround.isClickGoCampanyPushMarker(position.getX(), position.getY())) {
            HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CLICK_GOCAMPANY_PUSHMARKER,
                    position, null);
        } else if (CldMapSurround.isClickCarMarker(position.getX(), position.getY())) {
            // 选中车标
            HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CLICK_CARMARKER, position, null);
        } else {
            // Spots are cleared and isClickKFellow is reset before the lower layers are tested.
            // CldHotSpotListener sets the flag true again when a Kclan click produces hot spots.
            CldSpotManager.clear();

            CldKclanUtil.isClickKFellow = false;
            // 选中轨迹点
            int n = CldKclanUtil.notifyClickRC(position.getX(), position.getY());
            // n is the count returned by notifyClickRC. Any positive count treats the tap as a
            // track point hit, and custom marks and hot spots are not checked.
            if (n > 0) {
                HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CLICK_RC, position, null);
            } else
            // 选择自定义标记
            if (CldCustomMarkManager.getInstatnce().isClickCustomMark(position.getX(),
                    position.getY())) {
                CldCustomMarkManager.getInstatnce().notifyClickCustomMarkList(position.getX(),
                        position.getY());
            } else
            // 选择热区
            if (CldHotSpotManager.getInstatnce().isClickHotSpot(position.getX(), position.getY())) {
                CldHotSpotManager.getInstatnce().notifyClickHotSpotList(position.getX(),
                        position.getY());
            } else {
                // 没选中任何东西, 激活地图
                HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_MAP_SINGLE_PRESS, position, null);
            }
        }
        // Every path, including the invalid-position guard, reports the tap as consumed.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see
     * hmi.packages.HPGestureRecognizer.HPOnGestureRecognizeListener#onMultiFingersSingleTap (
     * hmi.packages.HPVector2D, hmi.packages.HPVector2D)
     */
    @Override
    public boolean onMultiFingersSingleTap(HPVector2D firstPoint, HPVector2D secondPoint) {
        return super.onMultiFingersSingleTap(firstPoint, secondPoint);
    }

    /*
     * (non-Javadoc)
     * @see
     * hmi.packages.HPGestureRecognizer.HPOnGestureRecognizeListener#onSingleFingerDoubleTap
     * (hmi.packages.HPVector2D, hmi.packages.HPVector2D)
     */
    @Override
    public boolean onSingleFingerDoubleTap(HPVector2D firstPoint, HPVector2D secondPoint) {
        return super.onSingleFingerDoubleTap(firstPoint, secondPoint);
    }

    /*
     * (non-Javadoc)
     * @see
     * hmi.packages.HPGestureRecognizer.HPOnGestureRecognizeListener#onLongPress(hmi.packages
     * .HPVector2D)
     */
    @Override
    public boolean onLongPress(HPVector2D point) {
        // Not pinching and no pinch needed posts the long-press message. Pinching with no pinch
        // needed only clears isInPinchGesture, so that press is swallowed. If a pinch is needed,
        // nothing happens. Every case returns true.
        if (!CldModeMap.isInPinchGesture) {
            if (!CldModeMap.isNeedPinchGesture) {
                HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_MAP_LONG_PRESS, point, null);
            }
        } else if (!CldModeMap.isNeedPinchGesture) {
            CldModeMap.isInPinchGesture = false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * @see hmi.packages.HPGestureRecognizer.HPOnGestureRecognizeListener#onPanEvent(hmi.packages
     * .HPVector2D, hmi.packages.HPVector2D)
     */
    @Override
    public boolean onPanEvent(HPVector2D firPoint, HPVector2D secPoint) {
        // Posted on each pan event, before the base handler.
        HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_MAP_MOVING, null, null);

        return super.onPanEvent(firPoint, secPoint);
    }

    /*
     * (non-Javadoc)
     * @see hmi.packages.HPGestureRecognizer.HPOnGestureRecognizeListener#onPinchEventBegin
     * (hmi.packages.HPVector2D, hmi.packages.HPVector2D)
     */
    @Override
    public boolean onPinchEventBegin(HPVector2D startPoint, HPVector2D endPoint) {
        return super.onPinchEventBegin(startPoint, endPoint);
    }

    /* (non-Javadoc)
     * @see hmi.packages.HPGestureRecognizer.HPOnGestureRecognizeListener#onPinchEvent(float, float, float, hmi.packages.HPVector2D, hmi.packages.HPDefine.HPLongResult)
     */
    @Override
    public boolean onPinchEvent(float degrees, float scaleX, float scaleY, HPVector2D scalePoint,
            HPDefine.HPLongResult ifReset) {
        // The test is strict, so 30 or -30 switches but exactly 25 does not. View 0 becomes 2 with
        // rotation 90, the toolbar is told to refresh, and ifReset is set to 1. View 1 becomes 3
        // with rotation 90 and ifReset 1, but no toolbar message. Any other view is left alone.
        if (degrees > 25 || degrees < -25) {
            if (CldMapApi.getMapAngleView() == 0) {
                CldMapApi.setMapAngleView(2);
                CldMapApi.setMapRotationAngle(90);
                // 改变文件及已按下的图片状态
                HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_CHANGE_MAPVIEWMODE, null,
                        null);
                ifReset.setData(1);
                // Extra logging only when NaviConfig.isTestGesture is on.
                if(NaviConfig.isTestGesture){
                    CldLog.e(NaviConfig.STR_TEST_TEST_GESTURE_LOG_NAME,
                            "onPinchEvent degrees > 25 || degrees < -25(2D)");
                }
            } else if(CldMapApi.getMapAngleView() == 1){
                CldMapApi.setMapAngleView(3);
                CldMapApi.setMapRotationAngle(90);
                ifReset.setData(1);
                if(NaviConfig.isTestGesture){
                    CldLog.e(NaviConfig.STR_TEST_TEST_GESTURE_LOG_NAME,
                            "onPinchEvent degrees > 25 || degrees < -25(3D)");
                }
            }
        }
        // ifReset is passed on to the base handler after any change made above.
        return super.onPinchEvent(degrees, scaleX, scaleY, scalePoint, ifReset);
    }

    /*
     * (non-Javadoc)
     * @see hmi.packages.HPGestureRecognizer.HPOnGestureRecognizeListener#onPinchEventEnd ()
     */
    @Override
    public boolean onPinchEventEnd() {
        {
            // 放大缩放操作后，处理隐藏、展开、车辆位置在热区内移动（气泡框文字变化）等逻辑
            CldKclanUtil.tryToUpdateKClanEvent();
        }

        return super.onPinchEventEnd();
    }

    /*
     * (non-Javadoc)
     * @see hmi.packages.HPGestureRecognizer.HPOnGestureRecognizeListener#onFlingEvent(hmi.packages
     * .HPVector2D)
     */
    @Override
    public boolean onFlingEvent(HPVector2D position) {
        {
            // A fling refreshes Kclan events the same way a pinch end does.
            CldKclanUtil.tryToUpdateKClanEvent();
        }
        return super.onFlingEvent(position);
    }

    @Override
    public boolean onMultiFingerDrag(HPVector2D firPoint, HPVector2D secPoint) {
        // The toolbar is notified before the base handler processes the two-finger drag.
        HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_MULTI_FINGER_DRAG, null, null);
        return super.onMultiFingerDrag(firPoint, secPoint);
    }

}
