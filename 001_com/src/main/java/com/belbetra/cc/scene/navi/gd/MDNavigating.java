/*
 * Drives the on-screen guidance while navigating: on each guidance update it picks one panel for
 * each of three slots (top, middle, bottom) from guidance data, nearby-parking results, via
 * points, hot spots and flags set by incoming messages. Panels are built from the layout's child
 * layers and kept in a SparseArray keyed by PanelLayer id. The parallel three-slot arrays
 * mCurLayers, mBakLayers and mLayerParams carry the choice, the previous choice and the
 * parameters. updateUIOnce must run preparePanelsToShow, sendParamsToPanels and setPanelsToShow in
 * that order. Parking near the destination is searched asynchronously, and results come back as
 * messages this module sends to itself; navigation ends through the gdEnd overloads.
 */
package com.belbetra.cc.scene.navi.gd;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.canve.ex.HMIGDRDInfo;
import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.protocol.ProtocolUtils;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.common.MDRoadName;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMILayerGroup;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.MDContinueNavi;
import com.belbetra.cc.scene.navi.MDGPS;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.navi.gd.panel.GdLayerHighway;
import com.belbetra.cc.scene.navi.gd.panel.GdPanelBottomContinue;
import com.belbetra.cc.scene.navi.gd.panel.GdPanelBottomKT;
import com.belbetra.cc.scene.navi.gd.panel.GdPanelBottomMainSlaveRoad;
import com.belbetra.cc.scene.navi.gd.panel.GdPanelBottomNormal;
import com.belbetra.cc.scene.navi.gd.panel.GdPanelBottomStopHere;
import com.belbetra.cc.scene.navi.gd.panel.GdPanelBottomTncDest;
import com.belbetra.cc.scene.navi.gd.panel.GdPanelMidMainSlaveRoad;
import com.belbetra.cc.scene.navi.gd.panel.IGdPanel;
import com.belbetra.cc.scene.navi.gd.panel.PanelLayer;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.route.MDRouteSectionDetails;
import com.belbetra.cc.ui.hotspots.CldSpot;
import com.belbetra.cc.ui.util.CldProxyExecuteUtil;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.itineraryrecord.CldItineraryRecordUtil;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.poi.CldPoiNearSearch;
import com.belbetra.nv.api.search.poi.CldPoiNearSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldDriveAchievement;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.ime.sdk.PopupWindow;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.CldPoiMarker;
import com.belbetra.nv.map.CldSafeInfoMarkManager;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.nv.util.ReflectUtil;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPGuidanceAPI.HPGDPinInfo;
import hmi.packages.HPGuidanceAPI.HPGDRDInfo;
import hmi.packages.HPMathAPI;
import hmi.packages.HPRoutePlanAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation-screen module built on BaseMDMain; it reads guidance state (mGdInfo, mGdJv), the
 * emulator and locator APIs (pEmuApi, mLocApi) and the module manager, all inherited from the base
 * class.
 */
public class MDNavigating extends BaseMDMain {
    /**
     * When true, isCanPushParking skips its GPS and via-point checks and isCanShowLostGps returns
     * false; DEBUG2 only enables a log line.
     */
    private static final boolean DEBUG = false;
    private static final boolean DEBUG2 = false;

    protected Rect               mMapMaxRect         = new Rect();
    protected HMILayer           mBgLayer            = null;
    /**
     * Remaining distance in metres at or below which, once arrival is flagged, preparePanelsToShow
     * calls onArrive.
     */
    private static final int     LEN_TO_DEST_POP_GRADE   = 20;
    /**
     * Minimum distance left to the exit road item before the entry panel is shown; read only in
     * the HIGHWAY_SOLUTION_1 branch.
     */
    private static final int LEN_HIGHWAY_MIN = 3000;
    /**
     * Parking is pushed only while remaining distance is in (0, 1000] metres.
     */
    private static final int     LEN_PARK_NOTIFY     = 1000;
    /**
     * popGrade replaces this module with the end screen only when driven distance exceeds this
     * value, unless forced.
     */
    private static final int     LEN_TO_POP_GRADE_DRIVE_MIN  = 2000;
    private static final int     LEN_PARK_NOTIFY_PREGET = 1500;
    /**
     * With parking as destination, at or below this remaining distance the middle slot switches to
     * guidance toward the true destination.
     */
    private static final int     LEN_RP_PARK_NOTIFY_DEST = 50;
    /**
     * Notify window for via points and for the parking-as-destination approach panel; the highway
     * value is used whenever mLocApi reports highway.
     */
    private static final int     LEN_RP_NORMAL_POINT_NOTIFY = 1000;
    private static final int     LEN_RP_HIGHWAY_POINT_NOTIFY = 3000;
    /**
     * Nearby parking search parameters: at most 5 results within a 500 radius, and a failure chain
     * stops after 3 counted failures.
     */
    private static final int     NUM_PARK_GET     = 5;
    private static final int     RADIUS_PARK_GET     = 500;
    private static final int     RETRY_TIMES_PARK_GET = 3;
    /**
     * Number of panel slots: index 0 is top, 1 middle, 2 bottom, matching the Tops, Mids and
     * Bottoms groups in setPanelToShow.
     */
    private static final int     MAX_SHOW_PANEL      = 3;
    /**
     * Continuous GPS loss in milliseconds before the lost-GPS panel may show; only read when
     * ENABLE_LOST_GPS is true.
     */
    private static final int     TIME_GPS_LOST_MIN   = 60 * 1000;
    /**
     * Compile-time switches: with these values the highway-container branch (solution 2) and the
     * road-scroll branch (USE_RD_UNIQUE_NAME) of preparePanelsToShow are the ones taken.
     */
    private static final boolean ENABLE_LOST_GPS     = false;
    private static final boolean ENABLE_MOVE_MAP_CONTINUE_NAVI = true;
    public static final boolean HIGHWAY_SOLUTION_1  = false;
    public static final boolean HIGHWAY_SOLUTION_2  = true;
    public static final boolean USE_PIN_GD         = false;
    public static final boolean USE_PIN_ITEM       = false;
    public static final boolean USE_RD_UNIQUE_NAME = true;
    /**
     * Private ids through which the search callbacks in preGetPartInfo report success or failure
     * back to onReciveMsg.
     */
    private static final int     MSG_ID_GET_PARK_INFO_SUCCESS = CldMsgId.getAutoMsgID();
    private static final int     MSG_ID_GET_PARK_INFO_FAILURE = CldMsgId.getAutoMsgID();
    
    public static final int      MSG_ID_OPEN_RD               = CldMsgId.getAutoMsgID();
    /* 语音：选择停车场，参数SomeArgs.argi2为序号 */
    public static final int      MSG_ID_SELECT_PARK           = CldMsgId.getAutoMsgID();
    /** 找到目的地停车场时的语音提示 */
    private static final String  VOICE_NOTIFY_PARKING              = "已为您找到离目的地最近的停车场，请确认是否就停这里？";
    
    protected HPMathAPI          mMathAPI            = mSysEnv.getMathAPI();
    
    /** 各显示层对应的Panel */
    protected SparseArray<IGdPanel> mPanels             = new SparseArray<IGdPanel>();
    /** 上次显示Panel */
    protected PanelLayer[]          mBakLayers          = new PanelLayer[MAX_SHOW_PANEL];
    /** 正在显示Panel */
    protected PanelLayer[]          mCurLayers          = new PanelLayer[MAX_SHOW_PANEL];
    /** Panel显示参数 */
    protected Object[]              mLayerParams        = new Object[MAX_SHOW_PANEL];
    /** 停车场搜索结果（成功时为结果，失败时为错误码） */
    protected Object                preGetPartInfoObj  = null;
    /** 途经点 */
    protected List<HMIRPPosition>    mParamRpPass        = new ArrayList<HMIRPPosition>();
    /** 经过的大路口 */
    protected List<HPGDRDInfo>  mParamRdInfos       = new ArrayList<HPGDRDInfo>();
    /** 引导点信息 */
    protected List<HPGDPinInfo> mParamGdInfos       = new ArrayList<HPGDPinInfo>();
    /** 热点 */
    protected List<CldSpot>             mParamSpots;
    /** 停车场集合 */
    protected CldPoiResult           mParkResult;
    /**
     * Parking currently recommended; taken from mParkResult at index mDestParkIdx, and required
     * non-null by isCanPushParking.
     */
    protected Spec.PoiSpec               mParamDestPark;
    /** 离目的地方向 */
    protected String                mParamDestDirection;
    /**
     * When true the middle and bottom slots show the KT message panels with mKTMsgObj as
     * parameter; cleared on KT route success or when the KT panel exits.
     */
    protected boolean               mParamKTMsg;
    /**
     * When true the Tnc panels take the middle and bottom slots, parking push is blocked and a
     * pending parking result is not delivered.
     */
    protected boolean               mParamTnc;
    protected Object                mKTMsgObj;
    /** 是否到达目的地 */
    static protected boolean               mParamArriveDest;
    
    /**
     * Counts consecutive search failures: failures 1 and 2 trigger a retry, the third stops, so a
     * chain makes at most three attempts; reset only on success.
     */
    protected int                   mParkGetRetryCount;
    /**
     * Makes the parking voice prompt, map markers and zoom happen once per destination; cleared on
     * a new non-parking destination and in cleanParams.
     */
    protected boolean               mIsParkingNotified;
    /**
     * Ensures the remaining-spaces voice prompt plays once; cleared only in cleanParams.
     */
    protected boolean               mIsParkLeftNotified;
    /**
     * Prevents a second cancel-confirmation dialog while one is open; cleared by either dialog
     * button or the back key.
     */
    protected boolean               mIsPopCancelDialog = false;

    /**
     * Index of the first road item not yet passed; starts at 1, is updated by CldGdUtils.getGdRd
     * and is handed to highway panels and to modules as argi6.
     */
    protected int                   mUnPassedRdIdx      = 1;
    protected int                   mCurRdPassIdx       = 0;
    protected int                   mCurRpPassIdx       = 0;

    /**
     * Set when a parking search is started from onUpdate or when the destination is itself a
     * parking; cleared on a new destination, a successful search and in cleanParams.
     */
    protected boolean               isDoNotGetPark;
    /** 上一次设置的目的地 */
    static protected HMIWPoint      lastDestination     = new HMIWPoint();
    /** 当前停车场行索引 */
    protected int                   mDestParkIdx;
    /** 上次到目的地的距离 */
    protected double                mLastDisToDest;
    /**
     * Latched true in onUpdate once guidance is choosing a disturb type; cleared only when a
     * main/slave road panel exits.
     */
    protected boolean               isShowDisturbRoad = false;
    /**
     * True while the map cursor mode is 1; makes the bottom slot show the continue-navigation
     * panel whose runnable returns the map to the car.
     */
    protected boolean               isContinueNavi = false;
    
    /**
     * Set on screen wake-up unless the bottom slot shows the stop-here panel; cleared on screen
     * silent, on a parking click and by the KT, Tnc and disturb-road overrides.
     */
    protected boolean isContinueNaviV2 = false;
    
    /**
     * One-shot flag set on screen wake-up and consumed at the end of preparePanelsToShow to show
     * MDContinueNavi in the home mode.
     */
    private boolean isShowContinue = false;
    
    /**
     * Marks a user action on parking (marker click or wake-up while parking can be pushed); passed
     * to the stop-here panel and reset at the end of gdEnd.
     */
    protected boolean isOperation = false;

    /**
     * Requests one parking pre-fetch as soon as a route is planned; set on destination change,
     * route success and in cleanParams.
     */
    private boolean isNeedGetParkInfo = true;

    public MDNavigating(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        // Name of the layout file from which this module's layers are built.
        return "InduceNew.lay";
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
        super.onSetChildLayerAttr(layerName, attr);
        if (layerName.equals(PanelLayer.ModeLayer.layerName())) {
            attr.setShadowEffect(true);
        } else if (layerName.equals(PanelLayer.TopLostGPS.layerName())) {
            attr.setShadowEffect(true);
        }

    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child instanceof HMILayer && ((HMILayer) child).getName().equals("TopGuide_4")) {
            int count = ((HMILayer) child).getChildCount();
            for (int i = 0; i < count; i++) {
                View v = ((HMILayer) child).getChildAt(i);
                int count2 = ((HMILayer) v).getChildCount();
                if (v instanceof HMILayerGroup) {
                    int[] loc = new int[2], locV = new int[2];
                    getLocationOnScreen(loc);
                    v.getLocationOnScreen(locV);
                    canvas.save();
                    // Translates by the group's screen position minus this view's, so shadows land
                    // where the group sits; e.g. this view at (0,100) and the group at (20,160)
                    // gives (20,60).
                    canvas.translate(locV[0] - loc[0], locV[1] - loc[1]);

                    // The shadow-drawn flag is cleared before and set after each drawShadowEffect
                    // call.
                    for (int j = 0; j < count2; j++) {
                        View v2 = ((HMILayer) v).getChildAt(j);
                        if (v2 instanceof HMILayer) {
                            ((HMILayer) v2).setShadowDrawed(false);
                            ((HMILayer) v2).drawShadowEffect(canvas);
                            ((HMILayer) v2).setShadowDrawed(true);
                        }
                    }
                    // Restores once per group, balancing the save above.
                    canvas.restore();
                }
            }

        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onLoadChildLayer() {
        // Every layer named in allChildLayerAttr is added and, when it maps to a PanelLayer,
        // wrapped in a panel.
        lazyLoadAllChildLayer();
    }

    /**
     * Spec layers get a panel built by reflection from the layer class with context, fragment and
     * layer; others get a no-argument panel bound to the layer. Each panel gets this module as
     * holder and is stored by PanelLayer id; layers with no enum get no panel, so getPanel returns
     * null for them.
     */
    private void lazyLoadAllChildLayer() {
        if (allChildLayerAttr != null) {
            for (HMILayerAttr attr : allChildLayerAttr) {
                if ("ModeLayer".equals(attr.getLayerData().getName())) {
                    addChildLayer(attr.getLayerData().getName(), -1, true, null);
                } else {
                    addChildLayer(attr.getLayerData().getName(), -1, false, null);
                }
                final HMILayer layer = getLayer(attr.getLayerData().getName());
                PanelLayer layerEnum = PanelLayer.findLayerEnum(layer.getName());
                if (layerEnum != null) {
                    IGdPanel panel;
                    if (layerEnum.isSpecLayer()) {
                        panel = (IGdPanel) ReflectUtil.newInstance(layerEnum.getLayerClass(), mContext,
                                mFragment, layer);
                    } else {
                        panel = (IGdPanel) ReflectUtil.newInstance(layerEnum.getPanelClass());
                        panel.onBindCtrl(layer);
                    }
                    panel.setHolder(this);
                    mPanels.put(layerEnum.id(), panel);
                }
            }
        }
    }

    @Override
    protected void loadGroupView() {
        openModeLoader();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == View.VISIBLE) {
                // Assumes every child of this module is an HMILayer.
                HMILayer layer = (HMILayer) v;
                super.loadLayer(layer);
            }
        }
        closeModeLoader();
    }

    @Override
    public void loadLayer(HMILayer layer) {
        openModeLoader();
        super.loadLayer(layer);
        closeModeLoader();
    }

    @Override
    protected Rect calcCurMinContainUIRect() {
        Rect rt = super.calcCurMinContainUIRect();
        IGdPanel panel = getPanel(PanelLayer.TopHighwayContainer);
        if (panel instanceof GdLayerHighway && ((GdLayerHighway) panel).getParent() != null
                && panel.getVisible()) {
            Rect rect = ((GdLayerHighway) panel).calcCurMinContainUIRect();
            HMILayer layer = (HMILayer) ((GdLayerHighway) panel).getParent();
            // The panel's rect is relative to its parent layer, so it is shifted by the layer's
            // destination left/top; e.g. (0,0,200,80) in a layer at (30,40) becomes
            // (30,40,230,120).
            rect.offset(layer.getLayerAttr().getDestLeft(), layer.getLayerAttr().getDestTop());
            rt.union(rect);
        }
        return rt;
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer != null) {
            PanelLayer layerEnum = PanelLayer.findLayerEnum(layer.getName());
            if (layerEnum != null) {
                IGdPanel panel = mPanels.get(layerEnum.id());
                if (!layerEnum.isSpecLayer()) {
                    panel.onBindCtrl(layer);
                }
            } else {
                if (layer.getName().equals(PanelLayer.ModeLayer.name())) {
                    mBgLayer = layer;
                } else {
                    layer.setVisible(false);
                }
            }
        }
    }
    
    @Override
    public void onActive(int reason) {

        GdPanelBottomNormal.bCickMoreRoute = false;
        if (reason == 2 && !CldRoute.isPlannedRoute()) {
            mModuleMgr.setModuleVisible(this, false);
        } else {
            if (mFragment.getModuleMgr().getModuleVisible(MDGPS.class)) {
                HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SCREEN_SILENT, null, null);
            }
            super.onActive(reason);
        }
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        super.updateViewLayout(view, params);
    }
    
    @Override
    public void onUpdate(int updateInfo) {
        if (CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) {//在算路时不做停车场刷新处理
            return;
        }
        super.onUpdate(updateInfo);
        if (!isShowDisturbRoad) {
            // Latches: once true it stays true until the main/slave road panel exits.
            isShowDisturbRoad = CldGuide.isInChooseDisturbType();
        }
        // 目的地变化时重置停车场状态
        final HPDefine.HPWPoint currDestination = CldRoute.getDestination().getPoint();
        // A destination counts only with both coordinates above zero and when it differs from the
        // static lastDestination; a change drops cached parking results and a pending search
        // result.
        if (currDestination != null && currDestination.getX() > 0 && currDestination.getY() > 0
                && lastDestination.compareTo(currDestination) != 0) {
            lastDestination.setPoint(currDestination);
            isDoNotGetPark = false; // 为新目的，取消不获取停车场的标签
            mParkResult = null;
            preGetPartInfoObj = null;
            isNeedGetParkInfo = true;
            // When the destination is itself a parking, isSetParkDest 1 blocks the stop-here push
            // in preparePanelsToShow; otherwise the parking prompt is re-armed.
            if (CldGdUtils.isParkingAsDest()) {
                GdPanelBottomStopHere.isSetParkDest = 1;
            } else {
                GdPanelBottomStopHere.isSetParkDest = 0;
                mIsParkingNotified = false;
            }
        }
        // 预获取停车场
        if (isNeedGetParkInfo && CldRoute.isPlannedRoute()) {
            preGetPartInfo();
            isNeedGetParkInfo = false;
        }
        // isCanGetParking returns false in this class, so this branch runs only if a subclass
        // overrides it.
        if (isCanGetParking()) {
            isDoNotGetPark = true;
            preGetPartInfo();
        }

        updateUIOnce();
    }

    @Override
    public void onReciveMsg(int what, Object param) {
        boolean isNeedHandleMsg = false;
        switch (what) {
            case CLDMessageId.MSG_ID_ROUTE_PLAN_START:
            case CLDMessageId.MSG_ID_ROUTE_PARK_GD_START:
                // The toast's cancel action cancels the running route plan.
                SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan),
                        new SyncToast.OnCancelListener() {

                            @Override
                            public void onCancel() {
                                CldRoute.cancelRoutePlan();
                            }
                        });
                break;
            case CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS: { // 算路成功
                SyncToast.dismiss();
                // For a more-route request or when a pre-parking destination exists, the route
                // mode is opened with extras that keep the route; parking state is reset so the
                // new route fetches parking again.
                if (CldDriveRouteUtil.sCurRPReason.equals(CldDriveRouteUtil.RPReason.eMoreRoute)
                        || CldDriveRouteUtil.getPreParkingDest() != null) {
                    final Intent in = new Intent(getContext(), com.belbetra.cc.scene.route.CldModeRoute.class);
                    in.putExtra("ReturnNoClearRouteKey", true);
                    in.putExtra("LookMoreRoute", true);
                    HFModesManager.createMode(in);
                }
                mParamDestPark = null;
                isNeedGetParkInfo = true;
                mParamTnc = false;
                GdPanelBottomStopHere.isClickIgnore = false;
            }
                break;
            case CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL:
            case CLDMessageId.MSG_ID_ROUTE_PARK_GD_FAIL: { // 算路失败
                SyncToast.dismiss();
                CldToast.showToast(mContext, "路径计算失败");
                HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
            }
                break;
            // If the more-route button was clicked, the route mode opens; otherwise the current
            // mode exits and the home mode is asked to check its mode.
            case CLDMessageId.MSG_ID_ROUTE_PARK_GD_SUCCESS: { // 算路停止取消
                CldDriveRouteUtil.bIsRoutePlaneArrivalHome = false;
                SyncToast.dismiss();
                if (CldDriveRouteUtil.sCurRPReason.equals(CldDriveRouteUtil.RPReason.eMoreRoute)
                        || CldDriveRouteUtil.getPreParkingDest() != null) {
                    if (GdPanelBottomNormal.bCickMoreRoute) {
                        final Intent in = new Intent(getContext(),
                                com.belbetra.cc.scene.route.CldModeRoute.class);
                        in.putExtra("ReturnNoClearRouteKey", true);
                        in.putExtra("LookMoreRoute", true);
                        HFModesManager.createMode(in);
                    } else {
                        HFModesManager.exitMode();
                        HFModesManager.sendMessage(null,
                                CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
                    }

                }
                mParamDestPark = null;
                isNeedGetParkInfo = true;
                mParamTnc = false;
            }
                break;
            case CLDMessageId.MSG_ID_ROUTE_YAWINGPLAN_SUCCESS:
                // A route replanned after a yaw starts from clean parking, via and arrival state.
                cleanParams();
                break;
            case CLDMessageId.MSG_ID_GUIDE_FINISH:
                mParamArriveDest = true;
                break;
            case CLDMessageId.MSG_ID_GUIDE_ON_GET_DEST_DIRECTION:
                // Arrival with a side string; the string becomes part of the arrival text in
                // preparePanelsToShow.
                mParamArriveDest = true;
                mParamDestDirection = (String) param;
                updateUIOnce();
                break;
            case CLDMessageId.MSG_ID_EMU_BEGIN: {
                // Emulator start resets the arrival flag and via tracking, then pushes update info
                // 4 to each shown panel.
                newNaviStart();
                updateUIOnce();
                notifyOnUpdate(4);

            }
                break;

            case CLDMessageId.MSG_ID_EMU_END: {
                // onArrive(false) ends guidance with the route kept; in the emulator scene gdEnd
                // only cleans parameters, after which via points are resynced and tracking
                // restarts at 1.
                onArrive(false);
                syncRpInfo();
                updateUIOnce();
                notifyOnUpdate(4);
                setPassInder(1);
            }
                break;

            // Message 2036 carries a list of CldSpot shown by the hot-spot rules; it is also
            // forwarded to the panels.
            case 2036:
                isNeedHandleMsg = true;
                mParamSpots = (List<CldSpot>) param;
                updateUIOnce();
                break;

            // A marker click passes a list of markers and voice selection passes SomeArgs with the
            // index in argi2; the first marker's ID is used directly as the index into
            // mParkResult's list, so it must be a valid position there.
            case CLDMessageId.MSG_ID_HOTSPOT_CLICK_SEARCHRESULT: // 点击地图上的停车场标记
                isContinueNaviV2 = false;
                GdPanelBottomStopHere.isClickIgnore = false;
                if (mParkResult != null) {
                    isOperation = true;
                    List<CldPoiMarker> clickMarker = param instanceof SomeArgs ? null : (List<CldPoiMarker>) param;
                    CldLog.d("ClickMarker - " + StringUtil.toString(clickMarker, 3));
                    mDestParkIdx = clickMarker == null ? ((SomeArgs) param).argi2 : clickMarker.get(0).getID(); // 语音选择时序号在argi2
                    mParamDestPark = mParkResult.getPoiList().get(mDestParkIdx);
                    updateUIOnce();
                    // Moves the map to the chosen parking over 400 ms, then focuses its marker and
                    // redraws.
                    MapAnimator moveMap = CldMapAnimation.MoveMap(CldMapApi.getBMapCenter(),
                            new HMIWPoint(mParamDestPark.getXy()), 400);
                    moveMap.setAnimEndListener(new MapAnimator.MapAnimEndListener() {

                        @Override
                        public void onEnd(MapAnimator animator) {
                            CldPoiMarkOnMap.getInstance().setFocus(mDestParkIdx, 18691, 18690);
                            CldMapController.getInstatnce().updateMap(true);
                        }
                    });
                    moveMap.start();
                }
                break;

            default:
                // Screen silent clears both continue flags so the next refresh drops the continue
                // panels.
                if (what == CldModeHome.MSG_ID_SCREEN_SILENT) {
                    isContinueNaviV2 = false;
                    isShowContinue = false;
                    updateUIOnce();
                } else if (what == CldModeHome.MSG_ID_SCREEN_WAKEUP) {
                    isNeedHandleMsg = true;
                    isShowContinue = true;
                    if (mCurLayers[2] != PanelLayer.BottomStopHere) {
                        isContinueNaviV2 = true;
                    }
                    if (isCanPushParking()) {
                        isOperation = true;
                    }
                    updateUIOnce();
                    UsePopupWindowManager.hidePopupWindow();
                    HFModesManager.sendMessageDelayed(null, UsePopupWindowManager.MSG_SHOW_GUIDE, null, null,
                            50);
                } else if (what == MSG_ID_SELECT_PARK) { // 语音选择停车场，同点击停车场标记
                    onReciveMsg(CLDMessageId.MSG_ID_HOTSPOT_CLICK_SEARCHRESULT, param);
                } else if (what == MDRightToolbar.MSG_ID_CURSOR_CHANGED) {
                    isContinueNavi = CldMapApi.getMapCursorMode() == 1;
                    updateUIOnce();
                } else if (what == MSG_ID_GET_PARK_INFO_SUCCESS) {
                    if (preGetPartInfoObj != null) {
                        mParkResult = (CldPoiResult) param;
                        preGetPartInfoObj = null;
                        isDoNotGetPark = false;// 获取成功，允许获取停车场
                        mParkGetRetryCount = 0;
                        List<Spec.PoiSpec> poiSpecs = mParkResult.getPoiList();
                        if (poiSpecs.size() > 0) {
                            mDestParkIdx = 0;
                            mParamDestPark = poiSpecs.get(mDestParkIdx);
                            ProtocolUtils.getInstance().sendParkInfo(poiSpecs);
                        }
                        updateUIOnce();
                    }
                } else if (what == MSG_ID_GET_PARK_INFO_FAILURE) {
                    // Example: the first failure makes the count 1 and retries, the second 2 and
                    // retries, the third 3 and stops; a not-connected error never retries.
                    if (preGetPartInfoObj != null) {
                        preGetPartInfoObj = null;

                        mParkGetRetryCount++;
                        SearchDef.SearchErrorCode code = (SearchDef.SearchErrorCode) param;
                        if (mParkGetRetryCount < RETRY_TIMES_PARK_GET
                                && code != SearchDef.SearchErrorCode.NET_NOT_CONNECTED) { // 网络问题不重试
                            preGetPartInfo();
                        }
                    }
                } else if (what == CldModeHome.MSG_ID_NAVI_CANCEL) {
                    if (param != null && param instanceof Boolean) {
                        CldLog.d("DEST--", "CldModeHome.MSG_ID_NAVI_CANCEL");
                        gdEnd(false, !(Boolean) param);
                    } else {
                        CldLog.d("DEST--", "MSG_ID_NAVI_CANCEL");
                        gdEnd(false, true);
                    }
                } else if (what == CldKTUtils.KTMsgID.MSG_ID_KT_ROUTE_SUCC) {
                    mParamKTMsg = false;
                    mKTMsgObj = null;
                } else if (what == UsePopupWindowManager.MSG_SHOW_GUIDE) {
                    if (!CldSetting.getBoolean("Use6", false) && !(mFragment instanceof CldModeEmu)) {
                        HMILayer layer = getLayer("MidHighWay2_2");
                        if (layer.getVisibility() == View.GONE) {
                            layer = getLayer("MidHighWay2_15");
                        }
                        if (layer.getVisibility() != View.GONE) {
                            UsePopupWindowManager.getPopupWindow("Use6", layer,
                                    new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                        }
                                    });
                        }
                    } else if (!CldSetting.getBoolean("Use8", false) && !(mFragment instanceof CldModeEmu)) {
                        String strLayerName = PanelLayer.BottomContinueNew.layerName();
                        if (!TextUtils.isEmpty(strLayerName)) {
                            HMILayer layer = getLayer(strLayerName);
                            if (layer.getVisibility() != View.GONE) {
                                UsePopupWindowManager.getPopupWindow("Use8", layer, null);
                            }
                        }
                    }
                } else {
                    isNeedHandleMsg = true;
                }
                break;
        }
        // Slots are offered the message top first; the first panel returning true consumes it, and
        // only if none does does the base class handle it.
        if (isNeedHandleMsg) {
            boolean isProcessed = false;
            // 子模块自行处理接受的消息
            for (PanelLayer mCurLayer : mCurLayers) { // 只处理当前显示的窗口
                if (mCurLayer != null && getPanel(mCurLayer).onReciveMsg(what, param)) {
                    isProcessed = true;
                    break;
                }
            }
            
            if (!isProcessed) {
                super.onReciveMsg(what, param);
            }
            
        }
    }

    @Override
    public boolean onMaxMapRectChanged(Rect mapRect) {
        mMapMaxRect.set(mapRect);
        return super.onMaxMapRectChanged(mapRect);
    }

    /**
     * Does nothing while total distance and total time are both zero, since the panels would have
     * no guidance data.
     */
    protected void updateUIOnce() {
        if (mGdInfo.getTotalDistance() == 0 && mGdInfo.getTotalTime() == 0) {
            return;
        }
        preparePanelsToShow();
        sendParamsToPanels();
        setPanelsToShow();
    }

    public static void clearRoadSavePass() {
    }

    //===============静态成员变量===================

    /** 跟踪前第几个点 */
    private static int passInder = 0;
    /**
     * Static, so the tracked via-point counter is shared by all instances; newNaviStart and the
     * emulator end set it back to 1.
     */
    public static void setPassInder(int PassInder) {
        passInder = PassInder;
    }
    public static int getPassInder() {
        // With via points a stored 0 is lifted to 1. isCanPushParking treats a value above the
        // pass count as all passed: with 1 pass, 2 qualifies; with 2 passes, 3.
        if (CldRoute.getNumOfPass() > 0 && passInder == 0) {
            passInder = 1;
        }
        return passInder;
    }
    
    //==============功能代码================
    
    protected boolean isCanGetParking() {
        // Returns false in this class, so onUpdate's repeated search branch stays off unless
        // overridden.
        return false;
    }
    
    /** 前方停车场 */
    protected boolean isCanPushParking() {
        // Example: push setting on, parking 120 from the destination, 800 left to go, results
        // present, not emulated, GPS valid and no via points gives true; at 1200 left, or with one
        // via point and counter 1, gives false.
        return CldNvSetting.isPushDestPark()
                && mParamDestPark != null
                && mParamDestPark.getDistance() > 10
                && mGdInfo.getRemDistance() > 0
                && mGdInfo.getRemDistance() <= LEN_PARK_NOTIFY
                && mParkResult != null
                && !pEmuApi.isInEmu()
                && (CldLocator.isGpsValid() || DEBUG)
                && ((CldRoute.getNumOfPass() == 1 && getPassInder() > 1)
                        || (CldRoute.getNumOfPass() == 2 && getPassInder() > 2)
                        || CldRoute.getNumOfPass() == 0 || DEBUG);
    }

    protected boolean mLastGpsIsValid = false;
    protected long mLastGpsLostTime = 0;

    /**
     * GPS counts as valid only with a fix of at least 3 satellites. The moment valid turns invalid
     * is recorded, and true is returned only after more than 60 s of continuous loss outside
     * emulation and tunnels; e.g. lost at t and checked at t+61000 gives true.
     */
    protected boolean isCanShowLostGps() {
        final boolean gpsValidBak = mLastGpsIsValid;
        if (CldLocator.isGpsValid()) {
            CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo(false);
            mLastGpsIsValid = (gpsInfo != null && gpsInfo.iSatNum >= 3);
        } else {
            mLastGpsIsValid = false;
        }
        // 记录上次失锁时间
        if (gpsValidBak == true && mLastGpsIsValid == false) {
            mLastGpsLostTime = System.currentTimeMillis();
        }
        // 是否需要显示失锁窗口
        final long continuedLost = System.currentTimeMillis() - mLastGpsLostTime;
        return !(pEmuApi.isInEmu() || mLocApi.isTunnel() || mLastGpsIsValid
                || continuedLost <= TIME_GPS_LOST_MIN || DEBUG);
    }

    @Override
    public Object getParams() {
        return super.getParams();
    }

    /** 在onUpdate后刷新其中内容 */
    protected void preparePanelsToShow() {
        // 备份上次显示窗口
        for (int i = 0; i < MAX_SHOW_PANEL; i++) {
            mBakLayers[i] = mCurLayers[i];
            mCurLayers[i] = null;// 默认不显示
            mLayerParams[i] = null;
        }

        // 上部显示转向View
        if (mGdJv.getNumber() > 0 || mGdInfo.getRemDistance() == 0) {
            if (CldGdUtils.isStraight(mGdJv)) {
                mCurLayers[0] = PanelLayer.TopStraight;
            } else {
                mCurLayers[0] = PanelLayer.TopNormal;
            }
        } else {
            mCurLayers[0] =  PanelLayer.TopNoGdPins;
        }
        if (ENABLE_LOST_GPS && isCanShowLostGps()) {
            mCurLayers[0] = PanelLayer.TopLostGPS;
        }
        // 底部显示
        if (!pEmuApi.isInEmu() && !mFragment.getName().equals("A5")) {
            mCurLayers[2] =  PanelLayer.BottomNormal;
        } else {
            mCurLayers[2] = PanelLayer.BottomNormal;
        }

        // 显示高速进出站
        boolean isEnterHighway = false;
        // Collects highway pins of type 1 as entries and keeps a type 4 pin, then looks for the
        // first unpassed road item with icon 13, then 16, then builds one from that pin with icon
        // 16.
        if (HIGHWAY_SOLUTION_1 && mLocApi.isHighWay()) {
            HPGDPinInfo tgPin = null;
            List<HPGDPinInfo> saList = new ArrayList<HPGDPinInfo>();
            List<HPGDPinInfo> gpList = CldGdUtils.getAllHwGpPins(mGdInfo);
            for (HPGDPinInfo pinInfo : gpList) {
                int type = pinInfo.getHWGPType();
                if (type == 1) { // 进站
                    saList.add(pinInfo);
                } else if (type == 4) {
                    tgPin = pinInfo;
                }
            }

            HPGDRDInfo rdInfo = new HPGDRDInfo();
            int ret = CldGdUtils.getFirstRdByType(rdInfo, mUnPassedRdIdx, 13, true);
            if (ret < 0) {
                ret = CldGdUtils.getFirstRdByType(rdInfo, mUnPassedRdIdx,
                        16, true);
                if (ret < 0) {
                    if (tgPin != null) {
                        HMIGDRDInfo tRdInfo = new HMIGDRDInfo();
                        tRdInfo.convert(tgPin);
                        tRdInfo.setIconType(16);
                        rdInfo = tRdInfo;
                    }
                }
                if (DEBUG2) {
                    CldLog.w("Cannot found exit rdInfo");
                }
            }
            // Distance left to the road item is its length minus distance travelled; e.g. length
            // 10000, total 20000, remaining 14000 gives 10000 - 6000 = 4000, enough to show.
            int remDistance = rdInfo.getLength()
                    - (mGdInfo.getTotalDistance() - mGdInfo.getRemDistance());
            // 进出站距离不足LEN_HIGHWAY_MIN则不显示
            if (saList.size() > 0 && ret >= 0 && remDistance >= LEN_HIGHWAY_MIN) {
                SomeArgs args = new SomeArgs();
                args.arg1 = saList;
                if (saList.size() == 1) { // 进站，单独提示
                    args.arg2 = rdInfo;
                    mCurLayers[1] =  PanelLayer.MidHighway;
                    mLayerParams[1] = args;
                } else {// 高亮显示出站口名称
                    mCurLayers[1] =  PanelLayer.MidHighway;
                    mLayerParams[1] = args;
                }
                isEnterHighway = true;
            }
        }
        
        //显示高速出站并且取代转向箭头
        if (HIGHWAY_SOLUTION_2 && mLocApi.isHighWay()) {
            List<HPGDPinInfo> hwGpList = CldGdUtils.getAllHwGpPins(mGdInfo);
            if (hwGpList.size() != 0) {
                mCurLayers[0] = PanelLayer.TopHighwayContainer;
                mLayerParams[0] = hwGpList;
                mCurLayers[1] = PanelLayer.MidHighwayNew;
                SomeArgs args = new SomeArgs();
                args.arg1 = hwGpList;
                args.argi1 = mUnPassedRdIdx;
                mLayerParams[1] = args;
                isEnterHighway = true;
            }
        }

        // 显示两个点之间的距离及大路口
        if (!isEnterHighway) {

            // Taken branch: the road-scroll list is read into a preallocated array whose capacity
            // goes in and whose count comes back through the same result object.
            if (USE_RD_UNIQUE_NAME) {
                mParamRdInfos.clear();
                HPGuidanceAPI guidanceApi = HPAppEnv.getSysEnv().getGuidanceAPI();
                int MaxCountRd = CldGuide.sNumOfMaxCountRd;
                HPGDRDInfo[] out_pItems = new HPGDRDInfo[MaxCountRd];
                for (int i = 0; i < out_pItems.length; i++) {
                    out_pItems[i] = new HPGDRDInfo();
                }
                    HPDefine.HPLongResult in_out_plItemCount = new HPDefine.HPLongResult();
                    in_out_plItemCount.setData(MaxCountRd);
                    if (CldGuide.getRDScrollItems(out_pItems,
                            in_out_plItemCount) == 0) {
                        if (in_out_plItemCount.getErrorCode() == 0) {  

                            for (int i = 0; i < in_out_plItemCount.getData(); i++) {
                                // Items with a zero X or Y are skipped.
                                if (out_pItems[i].getPoint().getX() != 0 && out_pItems[i].getPoint().getY() != 0) {
                                    mParamRdInfos.add(out_pItems[i]);
                                    CldLog.d("GD-----", "[ "+ i +" ]" +" name="+ out_pItems[i].getName()+" type=" + out_pItems[i].getIconType());
                                    
                                }
                                
                            }
                            // A leading item with icon type 2 is dropped when others follow; when
                            // it is the only item it is replaced by the route's last road item,
                            // except while a route is being planned.
                            if (mParamRdInfos.size() > 1
                                    && mParamRdInfos.get(0).getIconType() == 2) {
                                mParamRdInfos.remove(0);
                            } else if (mParamRdInfos.size() == 1
                                    && mParamRdInfos.get(0).getIconType() == 2) {
                                int rdCount = guidanceApi.getRDCount();
                                HPGDRDInfo endRdItem = new HPGDRDInfo();
                                if (CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) {
                                }else {
                                    pGdApi.getRDItem(rdCount - 1, endRdItem);
                                    mParamRdInfos.remove(0);
                                    mParamRdInfos.add(endRdItem);
                                }
                                
                            }
                        }
                    }
                    // The middle slot gets MidNormal even if the fetch failed, in which case its
                    // list is empty.
                    CldLog.d("GD-----", "Mid");
                    SomeArgs args1 = new SomeArgs();
                    args1.arg1 = mParamRdInfos;
                    args1.argi1 = 0;
                    mLayerParams[1] = args1;
                    mCurLayers[1] = PanelLayer.MidNormal;
                
                
            } else if (USE_PIN_ITEM) {
                mParamGdInfos.clear();
                int count = pGdApi.getPinCount();
                // Starts at index 1, leaving out the first pin.
                for (int i = 1; i < count; i++) {
                    HPGDPinInfo item = new HPGDPinInfo();
                    pGdApi.getPinItem(i, item);
                    mParamGdInfos.add(item);
                }
                mLayerParams[1] = mParamGdInfos;
                mCurLayers[1] =  PanelLayer.MidNormal;

            } else if ((USE_PIN_GD)) {
                mParamGdInfos.clear();
                int count = mGdJv.getNumber();
                for (int i = 1; i < count; i++) {
                    mParamGdInfos.add(mGdJv.getPinInfo(i));
                }
                mLayerParams[1] = mParamGdInfos;
                mCurLayers[1] =  PanelLayer.MidNormal;

            } else {
                // Fetches up to 3 road items from the unpassed index, keeps the returned index,
                // and drops the first item when more than one came back.
                mParamRdInfos.clear();
                mUnPassedRdIdx = CldGdUtils.getGdRd(mParamRdInfos,
                        mUnPassedRdIdx, 3, true);
                if (mParamRdInfos.size() > 1) {
                    mParamRdInfos.remove(0);
                }
                SomeArgs args = new SomeArgs();
                args.arg1 = mParamRdInfos;
                args.argi1 = mUnPassedRdIdx;
                mLayerParams[1] = args;
                mCurLayers[1] =  PanelLayer.MidNormal;
            }
        }

        // 绘制停车场标识&&停车场引导
        if (CldRoute.getNumOfRoutes() > 0
                && !mParamTnc
                && isCanPushParking()
                && GdPanelBottomStopHere.isSetParkDest == 0
                && !CldGdUtils.isParkingAsDest()
                && !GdPanelBottomStopHere.isClickIgnore) {
            SomeArgs args = new SomeArgs();
            args.arg1 = "推荐停车场";
            args.arg2 = mParamDestPark.getName();
            args.argi1 = 3;
            // Uses the address when the parking has no name.
            if (args.arg2 == null) {
                args.arg2 = mParamDestPark.getAddress();
            }
            int distance = mParamDestPark.getDistance();
            // Falls back to the straight distance from parking to destination when the result has
            // no positive distance.
            if (distance <= 0) {
                distance = (int) CldGdUtils.getDistance(mParamDestPark.getXy(),
                        CldRoute.getDestination());
            }
            Spec.PoiSpec parkNearst = null;
            if (mParkResult != null
                    && mParkResult.getPoiList().size() > 0) {
                parkNearst = mParkResult.getPoiList().get(0);
            }
            // The parking gets a "(nearest)" suffix when its coordinates equal the first, nearest
            // result.
            if (parkNearst != null
                    && parkNearst.getXy().getX() == mParamDestPark.getXy().getX()
                    && parkNearst.getXy().getY() == mParamDestPark.getXy().getY()) {
                args.arg3 = "距离目的地" + distance + "米 (最近)";
            } else {
                args.arg3 = "距离目的地" + distance + "米";
            }
            args.arg4 = mParamDestPark;
            args.arg5 = isOperation;
            // The parking approach panel takes the middle slot only while the continue-navigation
            // V2 panel is off; the bottom slot always gets the stop-here panel.
            if (!isContinueNaviV2) {
                mCurLayers[1] =  PanelLayer.MidApproach;
                mLayerParams[1] = args;
            }

            mCurLayers[2] =  PanelLayer.BottomStopHere;
            mLayerParams[2] = args;

            if (isOperation) {
                // Assumes the panel registered for BottomStopHere is a GdPanelBottomStopHere.
                GdPanelBottomStopHere panel = (GdPanelBottomStopHere) getPanel(PanelLayer.BottomStopHere);
                panel.onTouched();
            }

            // Runs once per destination: voice prompt, parking markers, and a zoom that fits every
            // result plus the map center.
            if (!mIsParkingNotified) {
                mIsParkingNotified = true;
                CldModeUtils.PlayVoice(VOICE_NOTIFY_PARKING, -1);
                CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(mParkResult.getPoiList(), 18690,
                        "P");
                Rect rect = new Rect(mMapMaxRect);
                // A zero-sized map rect is replaced by the screen size so getSuitScale has an area
                // to fit into.
                if (rect.width() == 0) {
                    rect.left = 0;
                    rect.right = HFModesManager.getScreenWidth();
                }
                if (rect.height() == 0) {
                    rect.top = 0;
                    rect.bottom = HFModesManager.getScreenHeight();
                }
                HPDefine.HPWPoint[] wPoints = CldGdUtils.getAllPoint(mParkResult.getPoiList());
                HPDefine.HPWPoint[] wPoints2 = new HPDefine.HPWPoint[wPoints.length + 1];
                System.arraycopy(wPoints, 0, wPoints2, 0, wPoints.length);
                wPoints2[wPoints2.length - 1] = CldMapApi.getNMapCenter();

                int destLevelIdx = CldGdUtils.getSuitScale(wPoints2, rect);
                int srcLevelIdx = CldMapApi.getZoomLevel();
                CldLog.d("srcLevelIdx: " + srcLevelIdx + ", destLevelIdx: " + destLevelIdx);
                // The current zoom is saved to CldModeHome.bakMapScale before a 1000 ms zoom
                // animation, and only when the level actually changes.
                if (srcLevelIdx != destLevelIdx) {
                    CldModeHome.bakMapScale = CldMapApi.getZoomLevel();
                    CldMapAnimation.ScaleMapIndex(srcLevelIdx, destLevelIdx, 1000).start();
                }

            }
            // The selected parking's marker is focused and the map redrawn on every pass while
            // parking is pushed.
            CldPoiMarkOnMap.getInstance().setFocus(mDestParkIdx, 18691, 18690);
            CldMapController.getInstatnce().updateMap(true);
        }

        // 接近停车场显示
        if (CldDriveRouteUtil.isSetParkingDest()) {
            int pointNotifyLen = LEN_RP_NORMAL_POINT_NOTIFY;
            if (mLocApi.isHighWay()) {
                pointNotifyLen = LEN_RP_HIGHWAY_POINT_NOTIFY;
            }
            HPRoutePlanAPI.HPRPPosition parking = CldRoute.getDestination(); // 最新的目的地
            HPRoutePlanAPI.HPRPPosition trueDest = CldDriveRouteUtil.getPreParkingDest();
            int straightDisParkToDest = (int) CldGdUtils.getDistance(trueDest, parking);
            // Within 50 of the parking, the middle shows the real destination's name and its
            // direction from the parking; within 1000 (3000 on highway) it shows the approach
            // panel.
            if (mGdInfo.getRemDistance() <= LEN_RP_PARK_NOTIFY_DEST) {
                String direction = CldGdUtils.getDirectText(trueDest, parking, -1);
                SomeArgs args1 = new SomeArgs();
                args1.arg1 = "目的地：" + trueDest.getName();
                args1.arg2 = "位于停车场" + direction + "方向" + straightDisParkToDest + "m";
                mCurLayers[1] =  PanelLayer.MidDestGuide;
                mLayerParams[1] = args1;
            } else if (mGdInfo.getRemDistance() < pointNotifyLen) {
                SomeArgs args1 = new SomeArgs();
                args1.arg1 = "接近停车场";
                args1.arg2 = parking.getName();
                args1.arg3 = "距离目的地" + straightDisParkToDest + "米";
                args1.argi1 = 2;
                mCurLayers[1] =  PanelLayer.MidApproach;
                mLayerParams[1] = args1;
            }

        }

        // 终点停车场剩余车位播报
        if (!mIsParkLeftNotified && true == CldGdUtils.isParkingAsDest()) {
            // Online route mode 1, a route over 1000 and 900 < remaining < 1100: the destination
            // is matched by coordinates in the parking list, and its free spaces are spoken once
            // if it is a park.
            if (1 == CldRoute.getRoutePlanNetMode() && mGdInfo.getTotalDistance() > 1000
                    && mGdInfo.getRemDistance() > 900 && mGdInfo.getRemDistance() < 1100
                    && mParkResult != null) {
                List<Spec.PoiSpec> parkList = mParkResult.getPoiList();
                HMIRPPosition dest = CldRoute.getDestination();
                for (Spec.PoiSpec poi : parkList) {
                    if (poi.getXy().getX() == dest.getPoint().getX()
                            && poi.getXy().getY() == dest.getPoint().getY()) {
                        if ("park".equalsIgnoreCase(poi.getDeepInfo().getDeepType())) {
                            int parkLeftNum = poi.getDeepInfo().getParkLeftNum();
                            CldModeUtils.PlayVoice("终点剩余停车位" + parkLeftNum + "个", -1);
                            mIsParkLeftNotified = true;
                            Log.d("park--", "parkLeftNum=" + parkLeftNum);
                        }
                        // Stops at the first coordinate match even when that entry is not a park.
                        break;
                    }
                }

            }

        }
        // 接近途经点显示
        mParamRpPass.clear();
        // Only via points accepted by checkRPPoint are kept for the approach panel.
        for (int i = 0; i < CldRoute.getNumOfPass(); i++) {
            HMIRPPosition hmiRPPosition = CldRoute.getPass(i);
            CldLog.d("ARRIVEPASS", "RoadPass[x=" + hmiRPPosition.getPoint().getX() + " y="
                    + hmiRPPosition.getPoint().getY() + "]");
            if (CldRoute.checkRPPoint(hmiRPPosition)) {
                mParamRpPass.add(hmiRPPosition);
            }
        }
        if (mParamRpPass.size() > 0) {
            int rpPassNotifyLen = LEN_RP_NORMAL_POINT_NOTIFY;
            if (mLocApi.isHighWay()) {
                rpPassNotifyLen = LEN_RP_HIGHWAY_POINT_NOTIFY;
            }
            CldLog.d("GD-----", "passInder=" + getPassInder() + " passNum=" + mParamRpPass.size()
                    + " remDistance=" + mGdInfo.getPassRemDistance());
            // Example: one via point, counter 1, 700 left to it versus 5000 to the destination,
            // not on a highway: 700 <= 1000 and 1 < 2, so the approach panel shows.
            if (mGdInfo.getPassRemDistance() != mGdInfo.getRemDistance()
                    && mGdInfo.getPassRemDistance() <= rpPassNotifyLen
                    && ((CldRoute.getNumOfPass() == 1 && getPassInder() < 2)
                            || (CldRoute.getNumOfPass() == 2 && getPassInder() < 3)
                            )) {
                HMIRPPosition hmiRPPosition = null;
                // Real navigation tracks the first kept via point; in the emulator, counter 2 with
                // two kept points tracks the second.
                if (!CldNaviEmulator.getInstance().isInEmu()) {
                    hmiRPPosition = mParamRpPass.get(0);
                } else if(2 == getPassInder() && mParamRpPass.size() > 1) {
                    //到达前方第一个点的时候，如果存在第二个点需要跟踪第二个点
                    hmiRPPosition = mParamRpPass.get(1);
                } else {
                    hmiRPPosition = mParamRpPass.get(0);
                }

                if (hmiRPPosition != null) {
                    CldLog.d("GD-----",
                            "toPassDistance="
                                    + CldSearchUtils.distanceToMapCenter(hmiRPPosition.getPoint()));
                }
                if (hmiRPPosition != null) {
                    CldLog.d("GD-----", "MidApproach");
                    SomeArgs argsMid = new SomeArgs();
                    argsMid.arg1 = "接近经由地";
                    argsMid.arg2 = hmiRPPosition.getName();
                    argsMid.arg3 = "前方" + CldGdUtils.convertDistanceZh(mGdInfo.getPassRemDistance());
                    argsMid.arg4 = hmiRPPosition.getPoint();
                    argsMid.argi1 = 1;
                    mCurLayers[1] =  PanelLayer.MidApproach;
                    mLayerParams[1] = argsMid;

                    // With a plain turn panel on top, its parameter becomes the via-point name
                    // with the distance in argi2.
                    if (mCurLayers[0] == PanelLayer.TopNormal) {
                        SomeArgs argsTOP = new SomeArgs();
                        double distanceToPass = mGdInfo.getPassRemDistance();
                        argsTOP.argi1 = 3;
                        argsTOP.argi2 = (int) distanceToPass; // LenToPass
                        argsTOP.arg1 = hmiRPPosition.getName();

                        mLayerParams[0] =argsTOP;
                    }

                }
            }
        }
        // 高速上使用高速样式的接近面板
        if ((HIGHWAY_SOLUTION_2 && mLocApi.isHighWay() && (mCurLayers[1] == PanelLayer.MidApproach))) {
            mCurLayers[1] = PanelLayer.MidApproachHw;
        }
        // 显示到达目的地标识
        CldLog.d("DEST--", "mParamArriveDest=" + mParamArriveDest);
        // Arrival takes the top and middle slots; the middle text gains the side when a direction
        // was received.
        if (mParamArriveDest) {
            SomeArgs args1 = new SomeArgs();
            CldLog.d("DEST--", "isSetParkingDest=" + CldDriveRouteUtil.isSetParkingDest());
            if (mParamDestDirection == null) {
                mLayerParams[1] = "即将到达目的地";
            } else {
                mLayerParams[1] = "目的地位于您的" + mParamDestDirection + "侧";
            }
            double distanceToDest = mGdInfo.getRemDistance();
            args1.argi1 = 1;
            args1.argi2 = (int) distanceToDest;
            mCurLayers[0] =  PanelLayer.TopNormal;
            mLayerParams[0] = args1;

            mCurLayers[1] =  PanelLayer.MidArriveDest;
            CldLog.d("DEST--",
                    "mLastDisToDest=" + mLastDisToDest + " distanceToDest=" + distanceToDest);
            // onArrive fires when no route remains, the distance grew since the last pass, 20 or
            // less is left, or the stored distance is 0 (such as the first pass after arrival);
            // e.g. 35 then 18 fires. It is not called in the emulator, and the current distance is
            // kept for the next pass.
            if (CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI()
                    .getNumOfRoutes() == 0 || mLastDisToDest < distanceToDest
                    || distanceToDest <= LEN_TO_DEST_POP_GRADE || mLastDisToDest == 0) {
                mLastDisToDest = 0;
                CldLog.d("DEST--", "onArrive!!!!!");
                if (!pEmuApi.isInEmu()) {
                    onArrive(true);
                }
            }
            mLastDisToDest = distanceToDest;
        }

        // 隐藏各模块背景
        if (mCurLayers[0] == PanelLayer.TopLostGPS) {
            mCurLayers[1] = null;
            mBgLayer.setVisible(false);
        } else if (mCurLayers[0] == PanelLayer.TopHighwayContainer) {
            mBgLayer.setVisible(false);
        } else {
            mBgLayer.setVisible(true);
        }
        // One spot picks its middle panel by type and is itself the parameter; several spots show
        // a list; any spot also puts the continue panel at the bottom.
        if (mParamSpots != null && mParamSpots.size() != 0) {
            if (mParamSpots.size() == 1) {
                CldSpot spot = mParamSpots.get(0);
                if (spot.getType() == CldSpot.HotSpotType.KFELLOW) {
                    mCurLayers[1] = PanelLayer.MidKFellow;
                } else if (spot.getType() == CldSpot.HotSpotType.POINTRC
                        || spot.getType() == CldSpot.HotSpotType.LINERC
                        || spot.getType() == CldSpot.HotSpotType.REPORT) {
                    mCurLayers[1] = PanelLayer.MidRcEvent;
                }
                mLayerParams[1] = spot;
            } else {
                mCurLayers[1] = PanelLayer.MidRcKuList;
                mLayerParams[1] = mParamSpots;
            }
            mCurLayers[2] =  PanelLayer.BottomContinue;
        }
        // Later overrides win: disturb-road panels beat Tnc, Tnc beats KT, and KT beats hot spots,
        // and each turns off both continue modes.
        if (mParamKTMsg) {
            mCurLayers[1] =  PanelLayer.MidKTMsg;
            mLayerParams[1] = mKTMsgObj;
            mCurLayers[2] =  PanelLayer.BottomKT;
            mLayerParams[2] = mKTMsgObj;
            isContinueNavi = false;
            isContinueNaviV2 = false;
        }
        if (mParamTnc) {
            mCurLayers[1] =  PanelLayer.MidTncMessage;
            mCurLayers[2] =  PanelLayer.BottomGoTncDest;
            isContinueNavi = false;
            isContinueNaviV2 = false;
        }
        if (isShowDisturbRoad) {
            mCurLayers[1] =  PanelLayer.MidMainSlaveRoad;
            mCurLayers[2] =  PanelLayer.BottomMainSlaveRoad;
            isContinueNavi = false;
            isContinueNaviV2 = false;
        }
        if (isContinueNavi && ENABLE_MOVE_MAP_CONTINUE_NAVI) {
            if (pEmuApi.isInEmu()) {
                mCurLayers[2] =  PanelLayer.BottomEmu1;
            } else {
                mCurLayers[2] =  PanelLayer.BottomContinueNew;
            }
            // The runnable leaves the whole-route view, clears the flag, sends screen silent and
            // moves the map back to the car over 1000 ms, restoring cursor mode 0 when the move
            // ends.
            mLayerParams[2] = new Runnable() {
                
                @Override
                public void run() {
                    if (CldMapApi.isWholeRoute()) {
                        CldMapApi.cancelWholeRoute();
                        HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
                    }
                    isContinueNavi = false;
                    HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SCREEN_SILENT, null, null);
                    MapAnimator moveAnim = CldMapAnimation.MoveMap(CldMapApi.getBMapCenter(), CldMapApi.getNMapCenter(), 1000);
                    // 回车标状态
                    moveAnim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                        
                        @Override
                        public void onEnd(MapAnimator animator) {
                            CldMapApi.setMapCursorMode(0);
                        }
                        
                    });
                    moveAnim.start();
                    
                }
            };
        }

        // V2 yields to the stop-here panel; outside the emulator its runnable only clears the flag
        // and sends screen silent.
        if (isContinueNaviV2 && (mCurLayers[2] != PanelLayer.BottomStopHere)) {
            if (pEmuApi.isInEmu()) {
                mCurLayers[2] =  PanelLayer.BottomEmu1;
            } else {
                mCurLayers[2] =  PanelLayer.BottomContinueNew;
                mLayerParams[2] = new Runnable() {
                    
                    @Override
                    public void run() {
                        isContinueNaviV2 = false;
                        HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SCREEN_SILENT, null, null);
                    }
                };
            }
        }
        HFModeWidget currentMode = HFModesManager.getCurrentMode();
        // In the home mode's navigation state, a pending wake-up shows MDContinueNavi and hides
        // MDRoadName once.
        if (!isContinueNaviV2 && currentMode instanceof CldModeHome) {
            if (((CldModeHome) currentMode).getCurNaviMode().equals(CldModeHome.NaviMode.eNavi)) {
                if (isShowContinue) {
                    ((HMIModuleFragment) currentMode).getModuleMgr().setModuleVisible(
                            MDContinueNavi.class, true);
                    ((HMIModuleFragment) currentMode).getModuleMgr().setModuleVisible(
                            MDRoadName.class, false);
                    isShowContinue = false;
                }
            }
        }
    }

    /**
     * Every filled slot's panel gets the current guidance info and its parameter, which may be
     * null.
     */
    protected void sendParamsToPanels() {
        for (int i = 0; i < mCurLayers.length; i++) {
            if (mCurLayers[i] != null) {
                IGdPanel panel = getPanel(mCurLayers[i]);
                panel.setGdInfo(mGdInfo);
                panel.setParams(mLayerParams[i]);
            }
        }
    }

    /**
     * A changed slot shows only the new panel within its group, activates it and deactivates the
     * old one; each shown panel then gets onUpdate(4). A slot that became empty hides and
     * deactivates its old panel once, since the next backup copies the empty slot.
     */
    protected void setPanelsToShow() {
        for (int i = 0; i < mCurLayers.length; i++) {
            if (mCurLayers[i] != null) {
                if (mBakLayers[i] != mCurLayers[i]) { // 显示层不同时调用
                    setPanelToShow(i, mCurLayers[i]);
                    getPanel(mCurLayers[i]).onActive();
                    if (mBakLayers[i] != null) {
                        getPanel(mBakLayers[i]).onInActive();
                    }
                }
                getPanel(mCurLayers[i]).onUpdate(4);
            } else { // 层从有到无时调用
                if (mBakLayers[i] != null) {
                    getPanel(mBakLayers[i]).setVisible(false);
                    getPanel(mBakLayers[i]).onInActive();
                }
            }
        }
    }

    /**
     * Sends the given update info to the panels currently in the slots.
     */
    protected void notifyOnUpdate(int info) {
        for (PanelLayer layer : mCurLayers) {
            if (layer != null) {
                getPanel(layer).onUpdate(info);
            }
        }
    }

    /**
     * pos must be 0, 1 or 2; it picks the panel group of that slot, and every other panel in the
     * group is hidden.
     */
    protected void setPanelToShow(int pos, PanelLayer layer) {
        if (layer != null) {
            PanelLayer[] curLayers = null;
            if (pos == 0) {
                curLayers = PanelLayer.Tops;
            } else if (pos == 1) {
                curLayers = PanelLayer.Mids;
            } else if (pos == 2) {
                curLayers = PanelLayer.Bottoms;
            }
            assert curLayers != null;
            for (PanelLayer curLayer : curLayers) {
                if (curLayer == layer) {
                    getPanel(curLayer).setVisible(true);
                } else {
                    getPanel(curLayer).setVisible(false);
                }
            }
        }
    }

    /**
     * Copies all via points without the checkRPPoint filter and blocks further parking searches
     * when the destination is itself a parking.
     */
    protected void syncRpInfo() { // 同步目的地、途经点改变时信息
        mParamRpPass.clear();
        int rpPassNum = CldRoute.getNumOfPass();
        for (int i = 0; i < rpPassNum; i++) {
            mParamRpPass.add(CldRoute.getPass(i));
        }

        if (CldGdUtils.isParkingAsDest()) {
            isDoNotGetPark = true;
        }
        
    }

    /**
     * Searches parking near the route destination, up to 5 within 500 sorted by distance; with no
     * valid destination coordinates the cached parking is dropped instead.
     */
    protected void preGetPartInfo() {
        CldLog.d("Get parking info");
        CldPoiNearSearchOption option = new CldPoiNearSearchOption("停车场");
        option.radius = RADIUS_PARK_GET;
        option.pageCapacity = NUM_PARK_GET;
        option.sortType = Common.SortType.SORT_BY_DISTANCE;
        option.centerPoint = CldRoute.getDestination().getPoint();
        if (option.centerPoint.getX() > 0 && option.centerPoint.getY() > 0) {
            CldPoiNearSearch.getInstance().searchNearby(option, new OnPoiSearchListener() {
                @Override
                public void onSearchSucess(BaseCldSearchOption option, CldPoiResult result) {
                    if (result.getPoiList().size() == 0) {
                    }
                    // The result is kept as a pending marker; the queued action delivers it as a
                    // message only while it is still pending and no Tnc message is shown, so
                    // clearing it cancels delivery.
                    preGetPartInfoObj = result;
                    CldProxyExecuteUtil.getInstance().addProxyExecute(
                            new CldProxyExecuteUtil.ProxyExecute() {

                                @Override
                                public boolean onIsNeedExecute() {
                                    return (preGetPartInfoObj != null) && !mParamTnc;
                                }

                                @Override
                                public String onExecuteName() {
                                    return "preGetPartInfo";
                                }

                                @Override
                                public void onExecuteBody() {
                                    HFModesManager.sendMessage(MDNavigating.this,
                                            MSG_ID_GET_PARK_INFO_SUCCESS, preGetPartInfoObj, null);
                                }

                                @Override
                                public boolean onIsAutoDelProxyExecute() {
                                    return false;
                                }
                            });
                }

                @Override
                public void onSearchFail(BaseCldSearchOption option, SearchDef.SearchErrorCode errorCode) {
                    CldLog.w("Get parking info(failure) - " + errorCode);
                    // The error code is kept the same way and delivered as a failure message while
                    // still pending.
                    preGetPartInfoObj = errorCode;
                    CldProxyExecuteUtil.getInstance().addProxyExecute(
                            new CldProxyExecuteUtil.ProxyExecute() {

                                @Override
                                public boolean onIsNeedExecute() {
                                    return preGetPartInfoObj != null;
                                }

                                @Override
                                public String onExecuteName() {
                                    return "preGetPartInfo";
                                }

                                @Override
                                public void onExecuteBody() {
                                    HFModesManager.sendMessage(MDNavigating.this,
                                            MSG_ID_GET_PARK_INFO_FAILURE, preGetPartInfoObj, null);
                                }

                                @Override
                                public boolean onIsAutoDelProxyExecute() {
                                    return false;
                                }
                            });
                }
            });
        } else {
            mParkResult = null;
            mParamDestPark = null;
        }
    }

    /**
     * 重置导航相关变量值
     */
    protected void cleanParams() {
        mUnPassedRdIdx = 1;
        mCurRdPassIdx = 0;
        mCurRpPassIdx = 0;
        mParamArriveDest = false;
        mParamDestDirection = null;
        isDoNotGetPark = false;
        mParkResult = null;
        mParamDestPark = null;
        mIsParkingNotified = false;
        mIsParkLeftNotified = false;
        isNeedGetParkInfo = true;
        GdPanelBottomStopHere.isSetParkDest = 0;
        GdPanelBottomStopHere.isClickIgnore = false;
        
        CldPoiMarkOnMap.getInstance().clearPoiMark();
        CldSafeInfoMarkManager.removeAll();
    }

    /**
     * Returns null for a layer that has no registered panel.
     */
    public IGdPanel getPanel(PanelLayer layer) {
        return mPanels.get(layer.id());
    }

    @Deprecated
    public void doSomeThing(int what) {
        switch (what) {
            case 1:
                mBgLayer.setVisible(false);
                break;
            case 2:
                mBgLayer.setVisible(true);
                break;
            default:
                break;
        }
    }

    /**
     * Sets one slot directly without preparePanelsToShow; the next updateUIOnce rebuilds every
     * slot and may replace it.
     */
    public void switchToPanel(int pos, PanelLayer layer, Object params) {
        mLayerParams[pos] = params;
        mCurLayers[pos] = layer;
        sendParamsToPanels();
        setPanelsToShow();
    }

    /**
     * SomeArgs parameters get the unpassed road index in argi6. MDRdOpen is shown alongside other
     * modules, MDRouteSectionDetails is appended, and any other module replaces this one.
     */
    public void switchToModule(Class<? extends HMIModule> destCls, Object params) {
        if (params != null && params instanceof SomeArgs) {
            SomeArgs args = (SomeArgs) params;
            args.argi6 = mUnPassedRdIdx;
        }
        if (destCls.getName().equals(MDRdOpen.class.getName())) {
            mModuleMgr.setModuleVisible(destCls, true, params); // 支持多个Module同时存在
        } else if (destCls.getName().equals(MDRouteSectionDetails.class.getName())) {
            mModuleMgr.appendModule(destCls, params);
        } else {
            mModuleMgr.replaceModule(this, destCls, params);
        }
    }

    /**
     * Clears the flag behind the panel that exited so the refresh picks another panel; the
     * stop-here panel changes no flag.
     */
    public void exitCurPanel(IGdPanel panel) {
        if (panel instanceof GdPanelBottomTncDest) {
            mParamTnc = false;
        } else if (panel instanceof GdPanelBottomKT) {
            mParamKTMsg = false;
            mKTMsgObj = null;
        } else if (panel instanceof GdPanelBottomStopHere) {

        } else if (panel instanceof GdPanelBottomContinue) {
            mParamSpots = null;
        } else if (panel instanceof GdPanelMidMainSlaveRoad
                || panel instanceof GdPanelBottomMainSlaveRoad) {
            isShowDisturbRoad = false;
        }
        updateUIOnce();
    }

    /**
     * Fits the whole route into the last stored map rect.
     */
    public void showWholeRoute() {
        CldMapApi.showWholeRoute(mMapMaxRect.left, mMapMaxRect.top, mMapMaxRect
                .width(), mMapMaxRect.height());
    }

    /**
     * 是否弹出评分界面
     */
    public static boolean popGrade(boolean isForcePopGrade) {
        boolean bPopGrade = false;
        if (CldDriveAchievement.getInstance().getDriveDistance() > LEN_TO_POP_GRADE_DRIVE_MIN
                || isForcePopGrade) {
            if (!(HFModesManager.getCurrentMode() instanceof CldModeEmu)) {
                ((HMIModuleFragment) HFModesManager.getCurrentMode()).getModuleMgr()
                        .replaceModule(MDNavigating.class, MDNavigationEnd.class);
                CldLog.d("DEST--", "true--" + isForcePopGrade);
                bPopGrade = true;
            }
        } else {
            CldLog.d("DEST--", "false--" + isForcePopGrade);
        }
        return bPopGrade;
    }
      
    /**
     * Passes isNaviEnd true, so the route is not cleared on arrival.
     */
    public void onArrive(boolean isForcePopGrade) {
        gdEnd(isForcePopGrade, false, true);
    }
    
    /**
     * Ends guidance with isNaviEnd false, so a non-manual end clears the route.
     */
    public void gdEnd(boolean isForcePopGrade, boolean isManual) {
        gdEnd(isForcePopGrade, isManual, false);
    }
    
    /**
     * 结束导航
     * 
     * @param isForcePopGrade
     *            是否强制弹出评分
     * 
     * @param isManual
     *            是否用户点击取消导航
     *
     * @param isNaviEnd
     *            导航是否已结束（为true时不清除路线）
     */
    public void gdEnd(boolean isForcePopGrade, boolean isManual, boolean isNaviEnd) {
        CldLog.d("DEST--", "isManual=" + isManual);
        UsePopupWindowManager.hidePopupWindow();
        if (isManual) {
            if (isInEmuScene()) { 
                cleanParams();
                stopEmu();
            } else if (!mIsPopCancelDialog) {

                mIsPopCancelDialog = true;
                new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] {"btnSure", "btnCancel5"}) {
                    @Override
                    public void onInitDlg(HMILayer layer) {
                        layer.getLabel("lblKeep").setText("是否结束导航？");
                        layer.getButton("btnSure").setText("是");
                        layer.getButton("btnCancel5").setText("否");
                    }

                    @Override
                    public void onClickDlg(HFBaseWidget subwidgetClick) {
                        // Any click other than id 0, like the back key, just clears the dialog
                        // guard and dismisses.
                        if (subwidgetClick.getId() == 0) {
                            mIsPopCancelDialog = false;
                            CldGuide.onManualStopNaviDoSomething();
                            CldRoute.clearRoute();
                            onEndNavi(isForcePopGrade);
                            CldItineraryRecordUtil.getInstance().endItineraryRecord(isManual);
                            if (CldModeHome.mParkingList != null) {
                                CldHotSpotManager.getInstatnce().removeHotSpotGroup("paringtag");
                                CldModeHome.mParkingList = null;
                            }
                            CldRoutePreUtil.setLastSelectRouteId(-1);
                            ProtocolUtils.getInstance().sendNaviState(false);
                            dismiss();
                        } else {
                            mIsPopCancelDialog = false;
                            dismiss();
                        }

                    }
                    
                    @Override
                    public boolean onKeyBack() {
                        mIsPopCancelDialog = false;
                        return super.onKeyBack();
                    }
                    
                }.show();
            } else {
                CldLog.w("Cancel navi dialog already pop");
            }
        } else {
            if (isInEmuScene()) {  
                cleanParams();
            } else {
                if (!isNaviEnd) {
                    CldRoute.clearRoute();
                }
                
                ProtocolUtils.getInstance().sendNaviState(false);
                onEndNavi(isForcePopGrade);
            }

        }
        isOperation = false;
    }
    
    public Rect getMaxMapRect() {
        return mMapMaxRect;
    }

    /**
     * Resets this module's state, ends guidance in the base class, then tells the home mode the
     * route ended, passing 1 to force the rating screen or 0.
     */
    private void onEndNavi(boolean isForcePopGrade) {
        cleanParams();
        super.gdEnd();
        CldPoiMarkOnMap.getInstance().clearPoiMark();
        int iPopGrade = isForcePopGrade ? 1 : 0; // 是否强制弹出评分 1是,0否
        CldLog.d("DEST--", "ForcePop=" + iPopGrade);
        HFModesManager.sendMessage(null, CldModeHome.MSG_ID_ROUTE_END, iPopGrade, null);
    }
    
    /**
     * 处于模拟导航场景
     */
    private boolean isInEmuScene() {
        // True for the emulator fragment or whenever the emulator is running.
        return mFragment instanceof CldModeEmu || pEmuApi.isInEmu();
    }

    /**
     * Drops all spots when the setting for the first spot's type is off; it does not refresh the
     * panels itself.
     */
    public void updateRcKuLayerVisiable() {
        if (mParamSpots != null && mParamSpots.size() > 0) {
            CldSpot.HotSpotType type = mParamSpots.get(0).getType();
            if (type == CldSpot.HotSpotType.POINTRC || type == CldSpot.HotSpotType.LINERC) {
                if (!CldKclanSetting.isRcEventOpen()) {
                    mParamSpots = null;
                }
            } else if (type == CldSpot.HotSpotType.KFELLOW) {
                if (!CldKclanSetting.isKFellowOpen()) {
                    mParamSpots = null;
                }
            }
        }
    }
    
    public static void setArriveDestParam(boolean isArriveDest){
        mParamArriveDest = isArriveDest;
    }
    
    /**
     * Resets arrival, restarts via tracking at 1 and tells CldGdUtils to reset passed road state.
     */
    public void newNaviStart() {
        setArriveDestParam(false);
        clearRoadSavePass();
        setPassInder(1);
        CldGdUtils.setPassRds(true);
    }
    
    @Override
    public void onDayChange(boolean mapDay) {
        super.onDayChange(mapDay);
        PanelLayer[] arr = PanelLayer.values();
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].isSpecLayer()) {
                IGdPanel panel = getPanel(arr[i]);
                if (panel instanceof HMILayer) {
                    ((HMILayer) panel).onDayChange(mapDay);
                }
            }
        }
    }
    
    @Override
    public void onSizeChanged(){
        super.onSizeChanged();
        requestLayoutGroup();
    }
}
