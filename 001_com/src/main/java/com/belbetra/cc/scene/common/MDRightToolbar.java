/*
 * Runs the bottom-right map toolbar, which holds three child layers: a scale layer with the zoom
 * buttons, scale label, scale image and layer button; a compass layer whose image shows the
 * current map view mode; and an icon layer with the whole-route toggle. onBindCtrl caches these
 * widgets and the original layer bounds, and it must run before onUpdate, onSizeChanged and
 * setOffset4RoadName, which rely on them. Clicks, long presses and messages posted through
 * HFModesManager drive zooming, view-mode changes, returning to the car position, opening the
 * layer panel and toggling the whole-route view. onUpdate then refreshes the scale, the compass
 * and the whole-route state, shifts the layers above the road-name bar, and hides some controls
 * while search scenes are shown.
 */
package com.belbetra.cc.scene.common;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;
import android.widget.Toast;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnim;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMIAutoModule;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.MDApproachSearch;
import com.belbetra.cc.scene.navi.MDLayerOpen;
import com.belbetra.cc.scene.navi.MDSourceOpen;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.search.CldModeSearch;
import com.belbetra.cc.scene.search.GasStationSearch.CldModeGasStation;
import com.belbetra.cc.scene.search.alongroute.CldModeAlongRoute;
import com.belbetra.cc.scene.search.nearby.CldModeNearby;
import com.belbetra.cc.scene.search.nearby.CldNearbyOnRoutingActivity;
import com.belbetra.cc.scene.search.oftenused.CldModeOftenUsed;
import com.belbetra.cc.scene.search.poidetail.MDPoiDetail;
import com.belbetra.cc.timer.CldTimer;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldMapSurround;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldMapSetting;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPLocAPI;
import hmi.packages.HPOSALDefine;

/**
 * 概述: 右下角工具栏控制类
 * <p/>
 * <p/>
 * 功能描述:比例尺及指南针图标显示，缩放切换， 2D/3D切换等。
 */
public class MDRightToolbar extends HMIAutoModule implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Bound of ScaleLayer taken in onBindCtrl and again in onSizeChanged; setOffset4RoadName uses
     * it as the base position to shift from and to restore.
     */
    HFWidgetBound oriModeLayerBound = new HFWidgetBound();
    /**
     * Base bound of CompassLayer, kept the same way as oriModeLayerBound.
     */
    HFWidgetBound oriModeLayerBound2 = new HFWidgetBound();
    /**
     * Base bound of IconLayer2 (the whole-route layer), kept the same way as the other two.
     */
    HFWidgetBound oriModeLayerBound0 = new HFWidgetBound();

    /**
     * Image ids passed to HFModesManager.getDrawable by CompassDrawner, one for each map angle
     * view it recognises.
     */
    private static final int IMG_VIEW_MODE_NORTH = 40080;
    private static final int IMG_VIEW_MODE_TURN = 40090;
    private static final int IMG_VIEW_MODE_3D = 40100;
    /**
     * Single-image ids for the whole-route and cancel states, used by setBtnWholeView when imgIcon
     * is not an HFImageListWidget.
     */
    private static final int IMG_WHOLE_ROUTE = 40490;
    private static final int IMG_CANCEL_WHOLE = 40491;
    /**
     * Four-entry id sets for setWidgetDrawableEx. The button set is the same in both states, so
     * only the image set changes between the whole-route and cancel looks.
     */
    private static final int[] IMG_IDS_WHOLE_ROUTE_BTN = { 40070, 40071, 40072, 40073 };
    private static final int[] IMG_IDS_WHOLE_ROUTE_IMG = { 40490, 40491, 40492, 0 };
    private static final int[] IMG_IDS_CANCEL_WHOLE_IMG = { 40510, 40490, 40492, 0 };
    public static final int IMG_ID_WHOLEVIEW = 40190;
    /**
     * IconLayer2, which holds btnIcon2 and imgIcon2. It stays null until onBindCtrl sees that
     * layer.
     */
    private HMILayer mWholeViewLayer;
    /**
     * Countdown for the view-mode toast after a compass click. It is reset to COUNT_DOWN_START on
     * each click and whenever the toast is shown.
     */
    private int mCurCount = 10;
    private final int COUNT_DOWN_START = 10;
    /**
     * Sets both the countdown step and the timer period (COUNT_DOWN_INTERVAL * 100 = 100 with the
     * value 1).
     */
    private int COUNT_DOWN_INTERVAL = 1;
    /**
     * Period of the long-press repeat timer, and the delay of MSG_ID_ZOOMOUT after a zoom out.
     */
    private static final int TIMER_INTERVAL_CLICK_TO_ZOOM = 1000;
    /**
     * Ids come from CldMsgId.getAutoMsgID when the class loads, so they are not fixed numbers.
     * Compare against these fields only, never against literals.
     */
    private static final int TIMER_ID_COUNT_DOWN = CldMsgId.getAutoMsgID();

    /**
     * Ordinals double as widget ids: onBindCtrl binds each name with its ordinal, and onClick
     * turns the id back with toEnum. The placeholder none takes id 0. Inserting or reordering
     * constants changes every id.
     */
    protected enum Widgets {
        none, btnZoomOut, btnZoomIn, btnIcon1, btnCompass, btnLayer, btnBackToNavi, btnIcon2;

        public static Widgets toEnum(int val) {
            // Indexes values() directly, so an id outside 0..7 throws
            // ArrayIndexOutOfBoundsException rather than returning none.
            return Widgets.values()[val];
        }

    }

    /**
     * Posted from onMaxMapRectChanged. onReciveMsg answers it with updateModule.
     */
    public static final int MSG_ID_UPDATE_REQ = CldMsgId.getAutoMsgID();
    /* 语音：全览路线，参数SomeArgs.argi1 */
    public static final int MSG_ID_WHOLE_ROUTE = CldMsgId.getAutoMsgID();
    /**
     * Outside requests to zoom one step in or out. They go through zoomIn and zoomOut, so
     * animation, limit toasts and follow-up messages are the same as for a button click.
     */
    public static final int MSG_ID_ZOOMIN_REQ = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_ZOOMOUT_REQ = CldMsgId.getAutoMsgID();
    /**
     * The parameter is an Integer view mode (0, 1, 2 or 3), or null to step to the next mode
     * through changeViewMode.
     */
    public static final int MSG_ID_CHANGE_VIEWMODE_REQ = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_CHANGE_VIEWMODE_CHANGED = CldMsgId.getAutoMsgID();
    /**
     * The parameter may be Integer 1 to ask for the max or min scale toast. Any other value, or
     * null, only refreshes the scale.
     */
    public static final int MSG_ID_SCALE_CHANGED = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_CURSOR_CHANGED = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_PANNING_START = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_PANNING_STOP = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_MULTI_FINGER_DRAG = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_CHANGE_MAPVIEWMODE = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_TOAST_CHANGE_MAPVIEW = CldMsgId.getAutoMsgID();
    private static final int TIMER_ID_LONG_CLICK_TO_ZOOM = CldMsgId.getAutoMsgID();

    public static final int NTF_ID_RETURN_CAR = CldMsgId.getAutoMsgID();
    public static final int NTF_ID_CLICK_WHOLEVIEW = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_CANCEL_WHOLEVIEW = CldMsgId.getAutoMsgID();

    public MDRightToolbar(HMIModuleFragment mdFragment) {
        super(mdFragment);
    }

    @Override
    public String getLayFileName() {
        // Layout resource that the base module loads for this toolbar.
        return "RightToolbar.lay";
    }

    @Override
    public void onLoadChildLayer() {
        // These names must match the ones tested in onSetChildLayerAttr and onBindCtrl; otherwise
        // the layer's widgets are never cached.
        addChildLayer("ScaleLayer");
        addChildLayer("CompassLayer");
        addChildLayer("IconLayer2");
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr mdAttr) {
        // Anchors the whole module to the bottom-right corner of its parent.
        mdAttr.setLayoutGravity(Gravity.BOTTOM | Gravity.RIGHT); // 放置右下方
    }

    @Override
    public void onSetChildLayerAttr(String childLayerName, HMILayerAttr childLayerAttr) {
        // Every child layer is forced to the same scale, and only ScaleLayer also gets the
        // zoom/rule shadow.
        childLayerAttr.setForceSameScale(true);
        if (childLayerName.equals("ScaleLayer")) {
            childLayerAttr.setShadowEffect(true, HMILayerAttr.ShadowEffect.getShadowEffect(HMILayerAttr.ShadowEffect.ShadowType.eZoomOrRule));
        }
        super.onSetChildLayerAttr(childLayerName, childLayerAttr);
    }

    @Override
    public void onInit() {

    }

    @Override
    public boolean onMaxMapRectChanged(Rect lastRect) {
        // Posts MSG_ID_UPDATE_REQ instead of updating at once, so the refresh runs later through
        // onReciveMsg and updateModule.
        HFModesManager.sendMessage(null, MSG_ID_UPDATE_REQ, null, null);
        return super.onMaxMapRectChanged(lastRect);
    }

    @Override
    public void onBindCtrl(HMILayer childLayer) {
        if (childLayer != null) {
            // Every enum constant, none included, is bound on each child layer with its ordinal as
            // id, so onClick can decode ids whichever layer holds the widget.
            for (Widgets widget : Widgets.values())
                childLayer.bindWidgetListener(widget.name(), widget.ordinal(), this);

            if (childLayer.getName().equals("ScaleLayer")) {
                mScaleLayer = childLayer;
                // Records the unshifted position before any road-name offset is applied.
                oriModeLayerBound.setBound(mScaleLayer.getBound());
                mScallblWidget = childLayer.getLabel("lblScale");
                mImgScaleWidget = childLayer.getImage("imgScaleFeet");
                // The scale bar image is painted by CldMapSurround.ScalDrawner; updateScalScalInfo
                // triggers a repaint through update().
                if (mImgScaleWidget != null)
                    mImgScaleWidget.setOnDrawListener(new CldMapSurround.ScalDrawner());
                mBtnLayer = childLayer.getButton("btnLayer");
                mImgLayer = childLayer.getImage("imgLayer");
                // Assumes ScaleLayer contains both zoom buttons; a missing one makes getButton
                // return a value whose use throws. A long press starts the repeat zoom handled by
                // cldLongClickToZoom.
                childLayer.getButton(Widgets.btnZoomIn.name()).setOnLongClickListener(new cldLongClickToZoom());
                childLayer.getButton(Widgets.btnZoomOut.name()).setOnLongClickListener(new cldLongClickToZoom());
            } else if (childLayer.getName().equals("CompassLayer")) {
                mCompassLayer = childLayer;
                oriModeLayerBound2.setBound(mCompassLayer.getBound());
                mCompassBtnWidget = childLayer.getButton("btnCompass");
                mCompassImgWidget = childLayer.getImage("imgCompass");
                if (mCompassImgWidget != null) {
                    // The compass image is drawn by CompassDrawner, so its picture follows
                    // CldMapApi.getMapAngleView on each update().
                    mCompassImgWidget.setOnDrawListener(new CompassDrawner());
                    // The button is only dereferenced when the image exists, which assumes the
                    // layer holds both btnCompass and imgCompass.
                    mCompassBtnWidget.getObject().setSelected(true);
                }
            } else if (childLayer.getName().equals("IconLayer2")) {
                mWholeViewLayer = childLayer;
                oriModeLayerBound0.setBound(mWholeViewLayer.getBound());
                btnIcon = childLayer.getButton("btnIcon2");
                imgIcon = childLayer.getImageList("imgIcon2");
            }
        }
    }

    /**
     * Shows the whole-route layer only in CldModeHome while in eNavi mode with sub-state
     * eNavi_WholeRoute or eNavi_Opt. In every other case it hides the layer and resets the button
     * to its offer-whole-route look. mWholeViewLayer must already be bound.
     */
    protected void updateWholeLayer() {
        if (mFragment instanceof CldModeHome) {
            CldModeHome mHome = (CldModeHome) mFragment;
            // showwholeroute
            if (mHome.getCurNaviMode().equals(CldModeHome.NaviMode.eNavi)
                    && (mHome.getCurNaviSub().equals(CldModeHome.NaviSub.eNavi_WholeRoute) || mHome.getCurNaviSub().equals(CldModeHome.NaviSub.eNavi_Opt))) {
                mWholeViewLayer.setVisible(true);
            } else { // cancel showwholeroute
                mWholeViewLayer.setVisible(false);
                isBtnWholeView = true;
                setBtnWholeView(true);
            }
        } else { // cancel showwholeroute
            mWholeViewLayer.setVisible(false);
            isBtnWholeView = true;
            setBtnWholeView(true);
        }
    }

    /**
     * True while the button offers to show the whole route ("全览"); false while it offers to cancel
     * it.
     */
    boolean isBtnWholeView = true;
    private HFImageListWidget imgIcon;
    private HFButtonWidget btnIcon;

    @Override
    public void onActive(int sceneStatus) {
        super.onActive(sceneStatus);
        // On activation in home mode, resets the button if the map is not showing the whole route,
        // so a stale cancel look does not remain.
        if (mFragment instanceof CldModeHome) {
            if (!CldMapApi.isWholeRoute())
                setBtnWholeView(true);
        }
    }

    @Override
    public void onUpdate(int sceneStatus) {

        // With rearview resolution the whole-route layer is left as it is; setOffset4RoadName
        // makes the same check and does nothing then.
        boolean isRearviewRes = CldConfig.getIns().isRearviewRes();
        if (!isRearviewRes) {
            updateWholeLayer();
        }
        updateScalScalInfo();
        updateCompassBtnStatus();
        // The toolbar is lifted above the road name only when MDRoadName exists and is visible,
        // the emulator is running and a route is planned. Otherwise the base bounds are restored.
        HMIModule module = mModuleMgr.getModule(MDRoadName.class);
        boolean isEmu = CldNaviEmulator.getInstance().isInEmu();
        if ((module != null && module.getVisible()) && isEmu && CldRoute.isPlannedRoute()) {
            setOffset4RoadName(true);
        } else {
            setOffset4RoadName(false);
        }
        // 搜索相关场景或POI详情显示时隐藏部分控件
        boolean isNeedHide = false;

        // Controls are hidden in the search, along-route, nearby, often-used, nearby-on-routing
        // and gas-station modes, and also when the POI detail module is visible.
        HFModeWidget curMode = HFModesManager.getCurrentMode();
        if (null != curMode) {
            if (curMode instanceof CldModeSearch || curMode instanceof CldModeAlongRoute || curMode instanceof CldModeNearby || curMode instanceof CldModeOftenUsed
                    || curMode instanceof CldNearbyOnRoutingActivity || curMode instanceof CldModeGasStation) {
                isNeedHide = true;
            }
        }

        if (!isNeedHide) {
            module = mModuleMgr.getModule(MDPoiDetail.class);
            if (null != module && module.getVisible()) {
                isNeedHide = true;
            }
        }
        // The argument means visibility, so it is the inverse of isNeedHide.
        searchResultSomeWidgetHide(isNeedHide ? false : true);
    }

    void updateSugRouteOverpassJV(int status) {
        // 行车模式和演示模式才开启
        if (mFragment instanceof CldModeHome) {
            CldModeHome home = (CldModeHome) mFragment;
            boolean startNavi = home.getCurNaviMode().equals(CldModeHome.NaviMode.eNavi);
            CldMapApi.setSugRouteOverpassJVIsEnabled(startNavi);
        } else if (mFragment instanceof CldModeEmu) {
            CldMapApi.setSugRouteOverpassJVIsEnabled(true);
        }
    }

    @Override
    public void onReciveMsg(int msgID, Object param) {
        if (msgID == MSG_ID_SCALE_CHANGED) { // 缩放级别改变时
            // On each scale change, the KClan overlay, the scale label, the scale image and the
            // zoom button states are refreshed first.
            CldKclanUtil.showOrHideKClan();
            updateScalScalInfo();
            // 参数为1时，缩放到最大和最小级别时弹出提示
            if (null != param && 1 == (Integer) param) {
                if (CldMapApi.isMaxScal()) {
                    CldToast.showToast(mFragment.getContext(), mFragment.getString(R.string.hmimodeutils_toast_scale_max), Toast.LENGTH_SHORT);
                } else if (CldMapApi.isMinScal()) {
                    CldToast.showToast(mFragment.getContext(), mFragment.getString(R.string.hmimodeutils_toast_scale_min), Toast.LENGTH_SHORT);
                }
            }
        } else if (msgID == MSG_ID_CURSOR_CHANGED) { // 游标模式切换

            updateCompassBtnStatus();
        } else if ((msgID == MSG_ID_PANNING_STOP) || (msgID == MSG_ID_MULTI_FINGER_DRAG)) {
            updateCompassBtnStatus();
            if (msgID == MSG_ID_MULTI_FINGER_DRAG) {
                updateSugRouteOverpassJV(0);
            }
        } else if (msgID == MSG_ID_UPDATE_REQ) { // 有地图区域发生变化
            updateModule();
        } else if (msgID == MSG_ID_WHOLE_ROUTE) { // 语音全览：argi1为0全览，1、2退出全览，3不退出
            // The parameter must be a SomeArgs. Example: op 0 while not whole-route gives (true)
            // != false, so it toggles into whole-route; op 1 while whole-route gives false !=
            // true, so it toggles out; op 0 while already whole-route does nothing; op 3 never
            // toggles.
            int op = ((SomeArgs) param).argi1;
            if (op != 3 && (op == 0) != CldMapApi.isWholeRoute()) {
                clickWholeViewBtn();
            }
        } else if (msgID == MSG_ID_ZOOMIN_REQ) { // 外部命令缩放级别加一
            zoomIn();
        } else if (msgID == MSG_ID_ZOOMOUT_REQ) { // 外部命令缩放级别减一
            zoomOut();
        } else if (msgID == MSG_ID_CHANGE_VIEWMODE_REQ) { // 外部命令切换地图视图
            // 切换地图视图模式
            if (param != null) {
                // Example mappings: 0 animates to north-up over 500, 1 and 3 both set angle view
                // 3, and 2 animates to turn-with-car. Other values change nothing, but the compass
                // and map are still refreshed.
                int viewMode = ((Integer) param).intValue();
                switch (viewMode) {
                case 0:
                    CldMapAnimation.startMapToNorth(500);
                    break;
                case 1:
                case 3:
                    CldMapApi.setMapAngleView(3);
                    break;
                case 2:
                    CldMapAnimation.startMapToTurn(500);
                    break;
                default:
                    break;
                }
                updateCompassBtnStatus();
                CldMapController.getInstatnce().updateMap(true);
            } else {
                // With no parameter, cycles to the next view mode just as a compass click does,
                // but without starting the toast countdown.
                changeViewMode();
            }
            // Both paths end with a scale-changed broadcast, so any listener refreshes its
            // scale-related state.
            HFModesManager.sendMessage(null, MSG_ID_SCALE_CHANGED, null, null);
        } else if (msgID == MSG_ID_CHANGE_VIEWMODE_CHANGED) { // 地图视图模式已改变
            // Sent after the view mode has actually changed. It re-evaluates the overpass junction
            // view and rebroadcasts a scale change.
            updateSugRouteOverpassJV(1);
            HFModesManager.sendMessage(null, MSG_ID_SCALE_CHANGED, null, null);
        } else if (msgID == MSG_ID_CHANGE_MAPVIEWMODE) {
            updateCompassDrawable();
        } else if (msgID == MSG_ID_TOAST_CHANGE_MAPVIEW) {
            String str;
            // Angle view 2 maps to the turn-with-car text and 0 to north-up text; any other value,
            // including 1 and 3, shows the 3D text.
            if (CldMapApi.getMapAngleView() == 2)
                str = "图随车转";
            else if (CldMapApi.getMapAngleView() == 0)
                str = "地图正北";
            else
                str = "3D模式";
            CldToast.showToast(getContext(), str, 0);
            // Stops the countdown and resets it, so the next compass click starts a fresh count.
            CldTimer.remove(TIMER_ID_COUNT_DOWN);
            mCurCount = COUNT_DOWN_START;
        }
        // The base module still gets every message after this class's handling.
        super.onReciveMsg(msgID, param);
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        // Any open help popup is hidden on every click, even a null widget.
        UsePopupWindowManager.hidePopupWindow();
        if (widget == null) {
            return;
        }
        int ctrlID = widget.getId();
        switch (Widgets.toEnum(ctrlID)) {
        case btnZoomOut: // 缩小按钮
            zoomOut();
            break;

        case btnZoomIn: // 放大按钮
            zoomIn();
            break;

        case btnCompass: // 切换视图按钮
            changeViewMode();
            // Each compass click switches mode and restarts the countdown, so clicks in quick
            // succession postpone the toast until the user stops.
            mCurCount = COUNT_DOWN_START;
            CldTimer.remove(TIMER_ID_COUNT_DOWN);
            CldTimer.register(TIMER_ID_COUNT_DOWN, COUNT_DOWN_INTERVAL * 100, new CldTimer.IOnTimeListener() {
                @Override
            public void onTime() {
                    CldLog.d("getMapAngleView", "" + mCurCount);
                    // The count is checked before it is decremented. From 10 the ticks see 10, 9 …
                    // 0, then -1, so the toast message is posted on the twelfth tick and the timer
                    // removes itself.
                    if (mCurCount < 0) {
                        HFModesManager.sendMessage(null, MSG_ID_TOAST_CHANGE_MAPVIEW, null, null);
                        CldTimer.remove(TIMER_ID_COUNT_DOWN);
                    }
                    mCurCount -= COUNT_DOWN_INTERVAL;
                }
            });
            // Persists the new angle view so it survives a restart.
            CldSetting.put("cldmapsetting_mapAngleView", CldMapSetting.getMapAngleView());
            break;

        case btnBackToNavi: // 返回导航页面
            // Acts only in cursor mode 1 and when the emulator status is not 2; otherwise the
            // click does nothing.
            if ((CldMapApi.getMapCursorMode() == 1) && (CldNaviEmulator.getInstance().getCurEmuStatus() != 2)) {
                // If the browse centre already equals the navigation centre, it switches straight
                // back to car mode. Otherwise it animates the map over 500 and switches only if
                // the animation completed, so an interrupted move leaves cursor mode on.
                if ((CldMapApi.getBMapCenter().getX() == CldMapApi.getNMapCenter().getX()) && (CldMapApi.getBMapCenter().getY() == CldMapApi.getNMapCenter().getY())) {
                    CldMapApi.setMapCursorMode(0); // 切回车标模式
                } else {
                    MapAnimator anim = CldMapAnimation.MoveMap(CldMapApi.getBMapCenter(), CldMapApi.getNMapCenter(), 500);
                    anim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                        @Override
                        public void onEnd(MapAnimator animator) {
                            if (animator.isCompleted()) {
                                CldMapApi.setMapCursorMode(0); // 切回车标模式
                            }
                        }
                    });
                    anim.start();
                }
            }
            break;
        case btnLayer: // 场景和图层按钮
        {
            // The layer panel is created on first use and only made visible after that.
            HMIModule module = mModuleMgr.getModule(MDLayerOpen.class);
            if (module == null) {
                ModuleFactory.createModule(mFragment, MDLayerOpen.class);
            } else {
                mModuleMgr.setModuleVisible(MDLayerOpen.class, true);
            }
        }
            break;
        case btnIcon2:
            clickWholeViewBtn();
            break;
        default:
            break;
        }
    }

    /**
     * Toggles whole-route. Cancelling returns to navigation. Showing needs MDNavigating for the
     * map rect; without that module the state and button stay unchanged, but the check-mode
     * request is still sent.
     */
    protected void clickWholeViewBtn() {
        if (CldMapApi.isWholeRoute()) {
            CldMapApi.cancelWholeRoute();
            CldModeUtils.goBackToNavi();
            setBtnWholeView(true);
        } else {
            MDNavigating mdNavigating = mModuleMgr.getModule(MDNavigating.class);
            if (mdNavigating != null) {
                Rect rect = mdNavigating.getMaxMapRect();
                // Converts the Rect edges into left, top, width and height. For example, a rect of
                // (0, 100, 800, 600) gives width 800 and height 500.
                CldMapApi.showWholeRoute(rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
                setBtnWholeView(false);
            }
        }
        HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
    }

    /**
     * Stores the state and restyles btnIcon and imgIcon. Does nothing visible until IconLayer2 has
     * been bound.
     */
    protected void setBtnWholeView(boolean isBtnWholeView) {
        this.isBtnWholeView = isBtnWholeView;
        if (btnIcon != null) {
            if (isBtnWholeView) {
                // Assumes the button's underlying view is a TextView; the cast throws otherwise.
                TextView text = (TextView) btnIcon.getObject();
                text.setTextColor(Color.rgb(100, 100, 100));
                // Text is set only in this branch; the cancel branch changes only the colour and
                // keeps the current text.
                text.setText("全览");
                CldModeUtils.setWidgetDrawableEx(btnIcon, IMG_IDS_WHOLE_ROUTE_BTN);
                if (imgIcon instanceof HFImageListWidget)
                    CldModeUtils.setWidgetDrawableEx(imgIcon, IMG_IDS_WHOLE_ROUTE_IMG);
                else
                    CldModeUtils.setWidgetDrawable(imgIcon, IMG_WHOLE_ROUTE);
            } else {
                TextView text = (TextView) btnIcon.getObject();
                text.setTextColor(DayNightManageUtil.getInstance().getColor(R.color.whole_route_color_day));
                CldModeUtils.setWidgetDrawableEx(btnIcon, IMG_IDS_WHOLE_ROUTE_BTN);
                if (imgIcon instanceof HFImageListWidget)
                    CldModeUtils.setWidgetDrawableEx(imgIcon, IMG_IDS_CANCEL_WHOLE_IMG);
                else
                    CldModeUtils.setWidgetDrawable(imgIcon, IMG_CANCEL_WHOLE);
            }
        }
    }

    /**
     * 控制地图放大.
     */
    protected void zoomIn() {
        // The fragment and resources are captured before the animation. The end callback checks
        // for a detached activity and re-posts to the UI thread before touching widgets or showing
        // toasts.
        final HFModeFragment fragment = mFragment;
        final Resources resources = fragment.getActivity().getResources();
        MapAnimator inAnim = CldMapAnimation.MapZoomIn();
        inAnim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {

            @Override
            public void onEnd(MapAnimator animator) {
                if (fragment.getActivity() == null) {
                    return;
                }
                fragment.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // At the top zoom level it shows a toast and plays the misc wave as
                        // feedback, then still refreshes the scale and the map.
                        if (CldMapApi.isMaxScal()) { // 当级别为此级别时不能继续放大
                            CldToast.showToast(fragment.getContext(), resources.getString(R.string.hmimodeutils_toast_scale_max), Toast.LENGTH_SHORT);
                            CldVoiceApi.PlayVoice(HPOSALDefine.HPOSALWaveId.WAVE_ID_MISC_DANG.ordinal(), 0);
                        }
                        updateScalScalInfo();
                        CldModeUtils.updateMap();
                        HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_SCALE_CHANGED, null, null);
                        HFModeWidget mode = HFModesManager.getCurrentMode();
                        // Map parameters are saved only when the current mode is an
                        // HMIModuleFragment whose scene name is "A".
                        if (mode instanceof HMIModuleFragment && ("A".equals(((HMIModuleFragment) mode).getSceneName()))) {
                            // 仅在A场景下保存地图参数
                            CldMapSetting.saveParams();
                        }
                    }
                });
            }

        });
        inAnim.start();
        // Notifies home one second after starting, whether or not the animation has finished by
        // then.
        HFModesManager.sendMessageDelayed(null, CldModeHome.MSG_ID_ZOOMIN, null, null, 1000);
    }

    /**
     * 控制地图缩小.
     */
    protected void zoomOut() {
        // Mirror of zoomIn: the minimum-level check replaces the maximum-level one, and
        // MSG_ID_ZOOMOUT uses TIMER_INTERVAL_CLICK_TO_ZOOM as its delay.
        final HFModeFragment fragment = mFragment;
        final Resources resources = fragment.getActivity().getResources();
        MapAnimator outAnim = CldMapAnimation.MapZoomOut();
        outAnim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {

            @Override
            public void onEnd(MapAnimator animator) {
                if (fragment.getActivity() == null) {
                    return;
                }
                fragment.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (CldMapApi.isMinScal()) { // 当级别为此级别时不能继续缩小
                            CldToast.showToast(fragment.getContext(), resources.getString(R.string.hmimodeutils_toast_scale_min), Toast.LENGTH_SHORT);
                            CldVoiceApi.PlayVoice(HPOSALDefine.HPOSALWaveId.WAVE_ID_MISC_DANG.ordinal(), 0);
                        }
                        updateScalScalInfo();
                        CldModeUtils.updateMap();
                        HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_SCALE_CHANGED, null, null);
                        HFModeWidget mode = HFModesManager.getCurrentMode();
                        if (mode instanceof HMIModuleFragment && ("A".equals(((HMIModuleFragment) mode).getSceneName()))) {
                            // 仅在A场景下保存地图参数
                            CldMapSetting.saveParams();
                        }
                    }
                });
            }

        });

        outAnim.start();
        HFModesManager.sendMessageDelayed(null, CldModeHome.MSG_ID_ZOOMOUT, null, null, TIMER_INTERVAL_CLICK_TO_ZOOM);
    }

    /**
     * 改变视图模式.
     */
    private void changeViewMode() {
        // Switches mode through CldModeUtils, refreshes the compass and map at once, and tells
        // home after 1000.
        CldModeUtils.changeMapViewMode(mFragment);
        updateCompassBtnStatus();
        CldMapController.getInstatnce().updateMap(true);
        HFModesManager.sendMessageDelayed(null, CldModeHome.MSG_ID_CHANGEVIEW, null, null, 1000);
    }

    /**
     * 控制缩放按钮的使能状态.
     */
    private void updateScalBtnStatus() {
        HFButtonWidget btnZoomIn = getButton(Widgets.btnZoomIn.name());
        HFButtonWidget btnZoomOut = getButton(Widgets.btnZoomOut.name());

        boolean isToEnableZoomIn = true;
        boolean isToEnableZoomOut = true;
        // At the max level only zoom-in is disabled, and at the min level only zoom-out. If both
        // checks were true, the max branch would win and zoom-out would stay enabled.
        if (CldMapApi.isMaxScal()) {
            isToEnableZoomIn = false;
            isToEnableZoomOut = true;
        } else if (CldMapApi.isMinScal()) {
            isToEnableZoomIn = true;
            isToEnableZoomOut = false;
        } else {
            isToEnableZoomIn = true;
            isToEnableZoomOut = true;
        }
        if (btnZoomIn != null) {
            btnZoomIn.setEnabled(isToEnableZoomIn);
        }
        if (btnZoomOut != null) {
            btnZoomOut.setEnabled(isToEnableZoomOut);
        }
    }

    /**
     * 更新比例尺数据.
     */
    public void updateScalScalInfo() {
        HFModeWidget mode = mFragment;
        // Outside map modes it returns early, which also skips updating the zoom button states.
        if (!CldModeUtils.isMapMode(mode)) {
            return;
        }

        if (mScallblWidget != null) {
            int mapScalLevel = CldMapApi.getZoomLevel();
            if (mScallblWidget != null) {
                // The label text comes from CldMapSurround.getScaleText for the current zoom
                // level.
                mScallblWidget.setText(CldMapSurround.getScaleText(mapScalLevel));
            }

            if (mImgScaleWidget != null)
                mImgScaleWidget.update();

        }
        updateScalBtnStatus();
    }

    @Override
    public boolean onModuleAttach() {
        // Attaches only when the module manager reports enough free space for this module.
        return mModuleMgr.hasEnoughSpace(this);
    }

    @Override
    public boolean onCalcOverlapBefore(HMIModule newModule) {
        // Returns false for the road-name, source-open, layer-open and approach-search modules
        // instead of running the base overlap check; all other modules use super.
        if (newModule instanceof MDRoadName || newModule instanceof MDSourceOpen || newModule instanceof MDLayerOpen || newModule instanceof MDApproachSearch)
            return false;
        return super.onCalcOverlapBefore(newModule);
    }

    HMILayer mScaleLayer;
    protected HFLabelWidget mScallblWidget;
    protected HFImageWidget mImgScaleWidget;
    HMILayer mCompassLayer;
    protected HFButtonWidget mCompassBtnWidget;
    protected HFImageWidget mCompassImgWidget;
    protected HFButtonWidget mBtnLayer;
    protected HFImageWidget mImgLayer;

    /**
     * 地图视图方向变化.
     */
    public void updateCompassDrawable() {
        if (mCompassImgWidget != null) {
            mCompassImgWidget.update();
        }
    }

    /**
     * Compass state is fully expressed by its drawable, so refreshing the status just repaints it.
     */
    public void updateCompassBtnStatus() {
        updateCompassDrawable();
    }

    /**
     * The argument is visibility: true shows the compass and layer controls, false hides them. The
     * zoom buttons and scale are never touched.
     */
    public void searchResultSomeWidgetHide(boolean isVisible) {
        if (mCompassBtnWidget != null) {
            mCompassBtnWidget.setVisible(isVisible);
        }
        if (mCompassImgWidget != null) {
            mCompassImgWidget.setVisible(isVisible);
        }

        if (mBtnLayer != null) {
            mBtnLayer.setVisible(isVisible);
        }
        if (mImgLayer != null) {
            mImgLayer.setVisible(isVisible);
        }
    }

    @Override
    public void onSizeChanged() {
        // Saved bounds are re-read after a size change so later offsets start from the new layout.
        // mScaleLayer and mCompassLayer must be bound by then.
        super.onSizeChanged();
        if (mWholeViewLayer != null)
            oriModeLayerBound0.setBound(mWholeViewLayer.getBound());
        oriModeLayerBound.setBound(mScaleLayer.getBound());
        oriModeLayerBound2.setBound(mCompassLayer.getBound());
    }

    /**
     * Moves the three layers up by MDRoadName.mCurRoadHigeht, always starting from the saved
     * bounds so repeated calls do not add up. For example, a top of 500 with a height of 60 gives
     * 440. The false path puts the saved bounds back.
     */
    public void setOffset4RoadName(boolean isAdd) {
        if (mScaleLayer == null || mCompassLayer == null)
            return;
        boolean isRearviewRes = CldConfig.getIns().isRearviewRes();
        if (!isRearviewRes) {
            if (isAdd) {
                HFWidgetBound bound0 = new HFWidgetBound(oriModeLayerBound0.getLeft(), oriModeLayerBound0.getTop() - MDRoadName.mCurRoadHigeht, oriModeLayerBound0.getWidth(),
                        oriModeLayerBound0.getHeight());
                HFWidgetBound bound = new HFWidgetBound(oriModeLayerBound.getLeft(), oriModeLayerBound.getTop() - MDRoadName.mCurRoadHigeht, oriModeLayerBound.getWidth(),
                        oriModeLayerBound.getHeight());
                HFWidgetBound bound2 = new HFWidgetBound(oriModeLayerBound2.getLeft(), oriModeLayerBound2.getTop() - MDRoadName.mCurRoadHigeht, oriModeLayerBound2.getWidth(),
                        oriModeLayerBound2.getHeight());
                AbsoluteLayout.LayoutParams param0 = new AbsoluteLayout.LayoutParams(bound0.getWidth(), bound0.getHeight(), bound0.getLeft(), bound0.getTop());
                AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(bound.getWidth(), bound.getHeight(), bound.getLeft(), bound.getTop());
                AbsoluteLayout.LayoutParams param2 = new AbsoluteLayout.LayoutParams(bound2.getWidth(), bound2.getHeight(), bound2.getLeft(), bound2.getTop());
                if (mWholeViewLayer != null)
                    mWholeViewLayer.setLayoutParams(param0);
                mScaleLayer.setLayoutParams(param);
                // Only ScaleLayer recalculates its widget rects after moving.
                mScaleLayer.calcWidgetsRect(mScaleLayer.getLayerAttr());
                mCompassLayer.setLayoutParams(param2);
            } else {
                if (!isAdd) { // 取消时赋值回去偏移前的bound
                    AbsoluteLayout.LayoutParams param0 = new AbsoluteLayout.LayoutParams(oriModeLayerBound0.getWidth(), oriModeLayerBound0.getHeight(),
                            oriModeLayerBound0.getLeft(), oriModeLayerBound0.getTop());
                    AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(oriModeLayerBound.getWidth(), oriModeLayerBound.getHeight(), oriModeLayerBound.getLeft(), oriModeLayerBound.getTop());
                    AbsoluteLayout.LayoutParams param2 = new AbsoluteLayout.LayoutParams(oriModeLayerBound2.getWidth(), oriModeLayerBound2.getHeight(), oriModeLayerBound2.getLeft(), oriModeLayerBound2.getTop());
                    if (mWholeViewLayer != null)
                        mWholeViewLayer.setLayoutParams(param0);
                    mScaleLayer.setLayoutParams(param);
                    mCompassLayer.setLayoutParams(param2);
                }
            }
            // Invalidates the parent so the moved layers are redrawn.
            if (getParent() != null)
                ((ViewGroup) getParent()).invalidate();
        }
    }

    /**
     * Long-press repeat for the zoom buttons. It zooms once at once, then once per
     * TIMER_INTERVAL_CLICK_TO_ZOOM. It stops on finger up, or when the module or button is hidden
     * or the button is disabled, which happens at a scale limit.
     */
    class cldLongClickToZoom implements HFBaseWidget.HFOnWidgetLongClickInterface {
        @Override
        public void onLongClick(final HFBaseWidget clickedWidget) {
            CldTimer.remove(TIMER_ID_LONG_CLICK_TO_ZOOM);
            // Returns false, so the button's normal touch handling still runs. Only ACTION_UP ends
            // the repeat.
            clickedWidget.getObject().setOnTouchListener(new View.OnTouchListener() {
                @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    CldTimer.remove(TIMER_ID_LONG_CLICK_TO_ZOOM);
                }
                return false;
            }
        });
            MDRightToolbar.this.onClick(clickedWidget);
            CldTimer.register(TIMER_ID_LONG_CLICK_TO_ZOOM, TIMER_INTERVAL_CLICK_TO_ZOOM, new CldTimer.IOnTimeListener() {
                @Override
            public void onTime() {
                    if ((MDRightToolbar.this.getVisible()) && (clickedWidget.getEnabled()) && (clickedWidget.getVisible())) {
                        MDRightToolbar.this.onClick(clickedWidget);
                    } else {
                        CldTimer.remove(TIMER_ID_LONG_CLICK_TO_ZOOM);
                    }
                }
            });
        }
    }

    class CompassDrawner implements HFBaseWidget.HFOnWidgetDrawInterface {

        @Override
        public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
            // Returns false, so no compass image is drawn while a rotate animation is running or
            // the widget is null.
            if (widget == null || MapAnimator.hasSpecMapAnim(MapAnim.MapAnimType.Rotate)) {
                return false;
            }

            HFModeWidget mode = mFragment;
            mode.getName();
            int retID = 0;

            // View mode 0 selects the north image, 2 the turn image, and 1 or 3 the 3D image. Any
            // other value leaves retID at 0 and draws nothing.
            int currentViewMode = CldMapApi.getMapAngleView();
            if (currentViewMode == 0) {
                retID = IMG_VIEW_MODE_NORTH;
            } else if (currentViewMode == 2) {
                CldNvBaseEnv.getHpSysEnv().getLocAPI();
                HPLocAPI.HPLocCurrentPosition pos = CldLocator.getCurrentPosition();
                if (pos != null) {
                    @SuppressWarnings("unused")
                    float tmpAngle2 = (270 + pos.getDirection()) % 360;
                }
                retID = IMG_VIEW_MODE_TURN;
            } else if (currentViewMode == 3 || currentViewMode == 1) {
                retID = IMG_VIEW_MODE_3D;
            }

            if (retID != 0) {
                Drawable mDrawable = HFModesManager.getDrawable(retID);
                if (mDrawable != null) {
                    HFWidgetBound bound = widget.getBound();
                    // The drawable is stretched to the widget's own width and height, with its
                    // origin at the canvas origin.
                    mDrawable.setBounds(0, 0, bound.getWidth(), bound.getHeight());
                    mDrawable.draw(canvas);
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    protected int onAffectMapRect() {
        return 0;
    }

    // 设置指北针是否显示
    public void setCompassVisible(boolean visible) {
        if (mCompassLayer != null) {
            mCompassLayer.setVisible(visible);
        }
    }

    /**
     * Reports true while the compass layer is not yet bound.
     */
    public boolean getCompassVisible() {
        if (mCompassLayer != null) {
            return mCompassLayer.getVisible();
        }
        return true;
    }

}
