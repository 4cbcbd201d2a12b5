/*
 * Shared base for the POI detail screens, which show one or more POIs with map marks and an action
 * bar. onActive unpacks the SomeArgs passed on entry into the result list, the default index, the
 * parent POI and the source flag, then picks the starting selected POI. onBindCtrl wires the title
 * and action-bar widgets to onClick, which refuses actions until data is ready and then saves,
 * shares, searches nearby, routes or hands the point to route planning. selectedPoi and
 * selectedAddrFavorites always change together through setSelectedPoi, and the collection button
 * reads the latter. displayPoiMarkOnMap and updateFocused drive the map marks, zoom and centre,
 * while the inner SlideLayer fills one detail page and calls back into updateSomeThing.
 */
package com.belbetra.cc.scene.search.poidetail;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetStorage;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.UiToolUtils;
import com.belbetra.cc.scene.mine.favorites.MDCollection;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.route.MDAddThrough;
import com.belbetra.cc.scene.route.MDTripPlan;
import com.belbetra.cc.scene.search.nearby.CldModeNearby;
import com.belbetra.cc.scene.search.oftenused.CldModeOftenUsed;
import com.belbetra.cc.scene.share.MDSharePoint;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.cc.util.share.CldShareUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.search.SearchTools;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;

import java.util.List;

/**
 * POI详情模块基类(POIDetails.lay)：标题栏、详情滑动层(SlideLayer)和操作栏(SetLayer)。
 * 参数(SomeArgs)：arg1 默认位置，arg2 结果列表，arg3 父POI(或Boolean)，argi1 为100时来自搜索列表。
 */
public abstract class BaseMDPoiDetail extends HMIModule implements
        HFBaseWidget.HFOnWidgetClickInterface {

    /**
     * Values of mGetPoiInfoState; only SUCCESS lets the action buttons in onClick do anything.
     */
    protected static final int GET_POI_INFO_STATE_NONE = 0;
    protected static final int GET_POI_INFO_STATE_GETTING = 1;
    protected static final int GET_POI_INFO_STATE_SUCCESS = 2;

    /**
     * Drawable ids passed to CldModeUtils.setWidgetDrawable for imgCollection;
     * updateCollectionButton picks one by whether the POI is already saved.
     */
    private static final int IMG_ID_NOT_COLLECTED = 40710;
    private static final int IMG_ID_ALREADY_COLLECTED = 40720;

    /**
     * Widget references filled in by onBindCtrl; they stay null until their layer has been bound,
     * which is why updateCollectionButton and updateFocused check them first.
     */
    HFLabelWidget lblTitle;
    HFButtonWidget btnCollection;
    HFButtonWidget btnShare;
    HFButtonWidget btnNearByPOI;
    /** 主操作按钮(设为目的地) */
    HFButtonWidget btnNavigation;
    /**
     * Icon beside the collection button; it is only looked up, and no click listener is bound to
     * it.
     */
    HFImageListWidget imgCollection;

    /** 数据状态：0 无数据，1 获取中，2 已获取 */
    protected int mGetPoiInfoState = GET_POI_INFO_STATE_SUCCESS;
    /**
     * Index into mResults of the POI shown first; onActive resets it to 0 when it is out of range.
     */
    protected int defaultPos = 0;
    /**
     * The mResults entry at defaultPos, or null when there are no results.
     */
    protected Spec.PoiSpec defaultPoi = null;
    protected Spec.PoiSpec motherPoi = null; // 区域poi的父Poi
    /**
     * Results passed in as arg2; null means nothing has been fetched yet.
     */
    protected List<Spec.PoiSpec> mResults = null;
    protected Rect cachedMapRect = null;

    /**
     * Current POI and its favourites wrapper. Both are set only through setSelectedPoi, so they
     * always match, and the null check on selectedPoi in onClick also covers
     * selectedAddrFavorites.
     */
    Spec.PoiSpec selectedPoi = null;
    CldAddrFavorites selectedAddrFavorites = null;

    /** 详情类型：1 带价格列表，2 充电站列表，3 停车场，4 维修，5 四维 */
    protected int mPoiType = 0;
    protected List mResultWithPrice = null;
    protected List mResultCharge = null;

    /** 来自停车推送 */
    protected boolean isParkingPush = false;
    /** 子POI */
    protected boolean isSubPoi = false;
    /** 来自搜索列表(argi1 == 100) */
    protected boolean isFromSearchList = false;

    /**
     * Layer names as they appear in the layout file; onBindCtrl and SlideLayer compare
     * layer.getName() against these constant names, so renaming a constant breaks the match.
     */
    enum Layers {
        ModeLayer, TitleLayer, SlideLayer, SetLayer, FullLayer, PageLayer, MarkLayer
    }

    /**
     * 控件id为序号，只能在末尾追加
     */
    enum Widgets {
        /**
         * The ordinal doubles as the widget id: onBindCtrl passes it to bindWidgetListener, and
         * onClick maps pWidget.getId() back through toEnum.
         */
        None, lblTitle, btnReturn, btnOnekeyBack, imgOnekeyBack, imgCollection, btnCollection,
        btnShare, btnNearByPOI, btnSetDestination, btnThrough, btnStart, lblPOI, lblAreaRoad,
        lblDistance, lblKcode;

        /**
         * Maps an id to its constant, e.g. 6 gives btnCollection; 0, negative ids and ids past the
         * last constant all give None, which onClick ignores.
         */
        public static Widgets toEnum(int val) {
            if (val > 0 && val < values().length) {
                return values()[val];
            }
            return None;
        }
    }

    public BaseMDPoiDetail(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public abstract String getLayFileName();

    @Override
    protected int onAffectMapRect() {
        return 1;
    }

    @Override
    public void onActive(int activeType) {
        // Parameters are read only on entry; any other activation type keeps the previous state
        // and goes straight to super.onActive.
        if (activeType == TypeActive.ON_ENTER) {
            Object params = getParams();
            if (params instanceof SomeArgs) {
                SomeArgs args = (SomeArgs) params;
                // A non-Integer arg1 falls back to index 0.
                defaultPos = args.arg1 instanceof Integer ? (Integer) args.arg1 : 0;
                if (args.arg2 != null) {
                    // Unchecked cast: any non-null arg2 is treated as a list of PoiSpec, and the
                    // data counts as ready.
                    mResults = (List<Spec.PoiSpec>) args.arg2;
                    mGetPoiInfoState = GET_POI_INFO_STATE_SUCCESS;
                } else {
                    mResults = null;
                    // With no list the data is still to come, so the action buttons stay locked
                    // until mGetPoiInfoState becomes SUCCESS.
                    mGetPoiInfoState = GET_POI_INFO_STATE_NONE;
                }
                // arg3可能为Boolean
                motherPoi = args.arg3 instanceof Spec.PoiSpec ? (Spec.PoiSpec) args.arg3 : null;
                // Reset so that a previous entry's POI does not survive when this entry brings no
                // results.
                defaultPoi = null;
                if (mResults != null && mResults.size() > 0) {
                    // For example, arg1 = 5 with 3 results becomes 0, which keeps the get below in
                    // range.
                    if (defaultPos < 0 || defaultPos >= mResults.size()) {
                        defaultPos = 0;
                    }
                    defaultPoi = mResults.get(defaultPos);
                    // Sets selectedPoi and selectedAddrFavorites together.
                    setSelectedPoi(defaultPoi);
                }
                isFromSearchList = args.argi1 == 100;
            }
        }
        super.onActive(activeType);
    }

    @Override
    public void onInActive() {
        super.onInActive();
        // Leaving the module removes the POI marks from the map and redraws it.
        CldPoiMarkOnMap.getInstance().clearPoiMark();
        CldMapController.getInstatnce().updateMap(true);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Binding happens per layer; layers other than TitleLayer and SetLayer are not handled
        // here, and SlideLayer is bound by SlideLayer.bindSlideLayer.
        if (layer.getName().equals(Layers.TitleLayer.name())) {
            layer.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.ordinal(), this);
            lblTitle = layer.getLabel(Widgets.lblTitle.name());
            // Both the one-key-back button and its image get listeners, so a tap on either one
            // exits; when the feature is off, only the button is hidden.
            if (CldConfig.getIns().isShow1KeyBack()) {
                layer.bindWidgetListener(Widgets.btnOnekeyBack.name(), Widgets.btnOnekeyBack.ordinal(), this);
                layer.bindWidgetListener(Widgets.imgOnekeyBack.name(), Widgets.imgOnekeyBack.ordinal(), this);
            } else {
                HFBaseWidget btnOnekeyBack = layer.getWidget(Widgets.btnOnekeyBack.name());
                if (btnOnekeyBack != null) {
                    btnOnekeyBack.setVisible(false);
                }
            }
        } else if (layer.getName().equals(Layers.SetLayer.name())) {
            // The return of bindWidgetListener is cast to HFButtonWidget so the button's text can
            // be set later; btnThrough and btnStart are bound without keeping a reference.
            btnCollection = (HFButtonWidget) layer.bindWidgetListener(Widgets.btnCollection.name(),
                    Widgets.btnCollection.ordinal(), this);
            btnShare = (HFButtonWidget) layer.bindWidgetListener(Widgets.btnShare.name(),
                    Widgets.btnShare.ordinal(), this);
            btnNearByPOI = (HFButtonWidget) layer.bindWidgetListener(Widgets.btnNearByPOI.name(),
                    Widgets.btnNearByPOI.ordinal(), this);
            btnNavigation = (HFButtonWidget) layer.bindWidgetListener(Widgets.btnSetDestination.name(),
                    Widgets.btnSetDestination.ordinal(), this);
            layer.bindWidgetListener(Widgets.btnThrough.name(), Widgets.btnThrough.ordinal(), this);
            layer.bindWidgetListener(Widgets.btnStart.name(), Widgets.btnStart.ordinal(), this);
            imgCollection = (HFImageListWidget) layer.getWidget(Widgets.imgCollection.name());
        }
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {
        // Unknown ids map to None, fall into the default branch and return.
        Widgets widget = Widgets.toEnum(pWidget.getId());
        switch (widget) {
        case btnReturn:
            mModuleMgr.returnModule();
            CldWaterManager.removeAllWaters();
            return;
        case btnOnekeyBack:
        case imgOnekeyBack:
            // Unlike btnReturn, this leaves the whole module, and it also clears the POI marks and
            // redraws the map as onInActive does.
            exitModule();
            CldPoiMarkOnMap.getInstance().clearPoiMark();
            CldMapController.getInstatnce().updateMap(true);
            CldWaterManager.removeAllWaters();
            return;
        case btnCollection:
        case btnShare:
        case btnNearByPOI:
        case btnSetDestination:
        case btnThrough:
        case btnStart:
            // 数据未获取到时不响应操作
            if (mGetPoiInfoState != GET_POI_INFO_STATE_SUCCESS || selectedPoi == null) {
                CldToast.showToast(getContext(), "正在获取数据...");
                return;
            }
            // Only action buttons that have ready data and a selected POI reach the second switch.
            break;
        default:
            return;
        }

        // The second switch performs the action; by this point selectedPoi and
        // selectedAddrFavorites are both non-null.
        switch (widget) {
        case btnCollection:
            // Toggles the favourite: adds it when absent (on failure the toast shows the reason)
            // or deletes it when present, then refreshes the button from the new state.
            if (!selectedAddrFavorites.existed()) {
                if (selectedAddrFavorites.add()) {
                    CldToast.showToast(mContext, getContext().getString(R.string.collection_action_success));
                } else {
                    CldToast.showToast(mContext, selectedAddrFavorites.getAddFailedReason());
                }
            } else {
                selectedAddrFavorites.delete();
                CldToast.showToast(mContext, getContext().getString(R.string.collection_action_cancel));
            }
            updateCollectionButton(selectedAddrFavorites);
            // When saved POIs are shown on the map, the marks are redrawn from the full favourites
            // list so that the change appears.
            if (CldSetting.getBoolean("is_show_collection_poi", false)) {
                CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(CldAddrFavorites.getAll());
            }
            break;
        case btnShare:
            // createPoiShare fills CldShareUtil.cldSharePoi; the share module opens only if a
            // share point was produced.
            CldShareUtil.createPoiShare(selectedPoi);
            if (CldShareUtil.cldSharePoi != null) {
                mModuleMgr.appendModule(MDSharePoint.class, CldShareUtil.cldSharePoi);
            }
            break;
        case btnNearByPOI: {
            // The nearby search gets its start point through DataTransHelper, keyed by
            // CldModeNearby.
            SomeArgs someArgs = new SomeArgs();
            someArgs.arg1 = new HMIRPPosition(selectedPoi, true);
            DataTransHelper.getInstance().put(CldModeNearby.class, someArgs);
            // If the nearby mode already exists, the module returns to it with argi1 = 100;
            // otherwise the mode is created fresh, with the args already stored in
            // DataTransHelper.
            if (HFModesManager.existMode("CldModeNearby")) {
                someArgs.argi1 = 100;
                mModuleMgr.returnModule(someArgs);
            } else {
                Intent intent = new Intent();
                intent.setClass(getContext(), CldModeNearby.class);
                HFModesManager.createMode(intent);
            }
        }
            break;
        case btnSetDestination:
            // Inside the often-used-places mode, this button saves the point into that place's
            // slot instead of routing to it.
            if (mFragment instanceof CldModeOftenUsed) {
                // 常用地址场景：把选中的点存为该常用地址
                int index = ((CldModeOftenUsed) mFragment).getOtenUsedIndex();
                HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                point.setX(selectedPoi.getXy().getX());
                point.setY(selectedPoi.getXy().getY());
                OftenUsedPlace.getInstance().setItem(index, selectedPoi.getName(), point);
                // For indexes 102 and 103, while MDAddThrough.isAddPass is set, the POI goes to
                // addPassPlanRoute and the mode is not returned.
                if (MDAddThrough.isAddPass && (index == 102 || index == 103)) {
                    MDAddThrough.addPassPlanRoute(index, selectedPoi);
                } else {
                    // Every index except 106 broadcasts MSG_ID_SET_SUCCESS with the index as text
                    // before the mode returns.
                    if (index != 106) {
                        HFModesManager.sendMessage(null, MDCollection.MSG_ID_SET_SUCCESS, String.valueOf(index), null);
                    }
                    HFModesManager.returnMode();
                }
            } else {
                // Outside that mode, the POI becomes the destination and a route is calculated at
                // once.
                CldDriveRouteUtil.calRoute(new HMIRPPosition(selectedPoi));
            }
            break;
        // btnStart and btnThrough both open route planning; they differ only in the position type
        // they pass.
        case btnStart:
            setRoutePos(MDTripPlan.RoutePosType.eSTRAT_POS);
            break;
        case btnThrough:
            setRoutePos(MDTripPlan.RoutePosType.ePASS_POS1);
            break;
        default:
            break;
        }
    }

    /**
     * 把选中的点作为起点/途经点交给路线规划场景
     */
    private void setRoutePos(MDTripPlan.RoutePosType posType) {
        Intent intent = new Intent();
        intent.setClass(getContext(), CldModeRoute.class);
        // The POI and the ordinal of posType travel through DataTransHelper keyed by CldModeRoute,
        // while the intent itself carries only the SetPosTypeKey flag.
        intent.putExtra("SetPosTypeKey", true);
        SomeArgs gs = new SomeArgs();
        gs.arg1 = new HMIRPPosition(selectedPoi);
        gs.argi1 = posType.ordinal();
        DataTransHelper.getInstance().put(CldModeRoute.class, gs);
        HFModesManager.createMode(intent);
    }

    /**
     * Shows the saved or unsaved icon and label according to addr.existed(); does nothing before
     * SetLayer is bound or when no POI is selected.
     */
    private void updateCollectionButton(CldAddrFavorites addr) {
        if (addr != null && btnCollection != null) {
            if (addr.existed()) {
                CldModeUtils.setWidgetDrawable(imgCollection, IMG_ID_ALREADY_COLLECTED);
                btnCollection.setText(getContext().getString(R.string.collection_state_already_collected));
            } else {
                CldModeUtils.setWidgetDrawable(imgCollection, IMG_ID_NOT_COLLECTED);
                btnCollection.setText(getContext().getString(R.string.collection_state_not_collected));
            }
        }
    }

    void setSelectedPoi(Spec.PoiSpec poi) {
        selectedPoi = poi;
        // A new CldAddrFavorites wrapper is built for each POI; a null POI clears both fields.
        selectedAddrFavorites = poi != null ? new CldAddrFavorites(poi) : null;
    }

    /**
     * 刷新随选中点变化的控件(收藏状态)
     */
    public void updateSomeThing() {
        updateCollectionButton(selectedAddrFavorites);
    }

    /**
     * 在地图上显示结果点；有多个点且已知地图区域时缩放到能显示全部点的比例尺
     */
    void displayPoiMarkOnMap(Rect mapRect) {
        // With no results there is nothing to mark or zoom.
        if (mResults == null || mResults.isEmpty()) {
            return;
        }
        // With a parent POI, the results are marked together with it rather than on their own.
        if (motherPoi == null) {
            CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(mResults);
        } else {
            CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(motherPoi, mResults, true);
        }
        // Zoom is fitted only for two or more results and a known map rect; a single POI keeps the
        // current scale.
        if (mapRect != null && mResults.size() > 1) {
            // Builds the bounding box of all results, e.g. points (10,20) and (30,5) give x 10..30
            // and y 5..20; the extreme starting values make sure the first point always replaces
            // them.
            long minX = Long.MAX_VALUE, minY = Long.MAX_VALUE, maxX = Long.MIN_VALUE, maxY = Long.MIN_VALUE;
            for (Spec.PoiSpec poi : mResults) {
                minX = Math.min(minX, poi.getXy().getX());
                maxX = Math.max(maxX, poi.getXy().getX());
                minY = Math.min(minY, poi.getXy().getY());
                maxY = Math.max(maxY, poi.getXy().getY());
            }
            // Fits that box into the map rect's pixel width and height.
            CldMapApi.zoomProperScale(minX, maxX, minY, maxY, mapRect.width(), mapRect.height(), true, 8, true, 0);
            // The right toolbar is told that the scale changed, since the zoom was applied
            // directly on the map.
            HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_SCALE_CHANGED, null, null);
        }
    }

    /**
     * 聚焦到第pos个点，并把地图移到该点
     */
    void updateFocused(Spec.PoiSpec focusedPoi, int pos, boolean needAnim) {
        if (focusedPoi == null) {
            return;
        }
        // The title shows a 1-based position over the count, e.g. pos 2 of 5 results gives 3/5;
        // with a single result the title is left as it is.
        if (lblTitle != null && mResults != null && mResults.size() > 1) {
            lblTitle.setText((pos + 1) + "/" + mResults.size());
        }
        // Cursor mode is switched to 1 only when it differs.
        if (CldMapApi.getMapCursorMode() != 1) {
            CldMapApi.setMapCursorMode(1);
        }
        // The mark index follows pos, so pos must index the same list that displayPoiMarkOnMap
        // marked.
        CldPoiMarkOnMap.getInstance().setFocus(pos);
        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        point.setX(focusedPoi.getXy().getX());
        point.setY(focusedPoi.getXy().getY());
        // The animated path slides from the current centre to the POI over 500 ms and asks the
        // right toolbar to update only if the animation completed; the other path jumps to the
        // point and redraws at once.
        if (needAnim) {
            MapAnimator moveMapAnimator = CldMapAnimation.MoveMap(CldMapApi.getBMapCenter(), point, 500);
            moveMapAnimator.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                @Override
                public void onEnd(MapAnimator anim) {
                    if (anim.isCompleted()) {
                        HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
                    }
                }
            });
            moveMapAnimator.start();
        } else {
            CldMapApi.setBMapCenter(point);
            CldModeUtils.updateMap();
        }
    }

    /**
     * POI详情滑动层：名称、地址、距离、K码
     */
    public class SlideLayer {
        /**
         * Labels of one detail page, filled by bindSlideLayer; any of them can be null if the
         * layer lacks it, so setText and the attribute methods check for null.
         */
        protected HFLabelWidget lblPoi;
        protected HFLabelWidget lblAreaRoad;
        protected HFLabelWidget lblDistance;
        protected HFLabelWidget lblKcode;
        /**
         * Index of this page's POI in mResults; it is used for the name prefix.
         */
        protected int pos = 0;
        protected Spec.PoiSpec poi = null;
        /** 名称前显示序号 */
        protected boolean displayPoiIndex = false;
        /**
         * View stored for the caller's recycling; this class only keeps the reference.
         */
        private View mConvertView = null;

        public SlideLayer() {
        }

        public SlideLayer(Spec.PoiSpec poi) {
            this.poi = poi;
        }

        public View getConvertView() {
            return mConvertView;
        }

        public void setConvertView(View convertView) {
            mConvertView = convertView;
        }

        /**
         * Stores the data only; the labels change on the next updateUI or bindSlideLayer call.
         */
        public void updateData(Spec.PoiSpec poi, int pos, boolean displayPoiIndex) {
            this.poi = poi;
            this.pos = pos;
            this.displayPoiIndex = displayPoiIndex;
        }

        public void bindSlideLayer(HMILayer layer) {
            // Any layer other than SlideLayer is ignored.
            if (layer == null || !layer.getName().equals(Layers.SlideLayer.name())) {
                return;
            }
            lblPoi = layer.getLabel(Widgets.lblPOI.name());
            lblAreaRoad = layer.getLabel(Widgets.lblAreaRoad.name());
            lblDistance = layer.getLabel(Widgets.lblDistance.name());
            lblKcode = layer.getLabel(Widgets.lblKcode.name());
            // Colour and size are applied before the text, so a fresh binding already matches the
            // current day or night mode and the module scale.
            updateDayNightAttribute(HFModesManager.isDay());
            updateSizeAttribute();
            if (poi != null) {
                updateUI(poi);
            }
        }

        public void updateUI(Spec.PoiSpec poi) {
            this.poi = poi;
            if (poi != null) {
                String name = poi.getName();
                // For example, pos 2 with the index turned on and several results gives "3.Name";
                // a single result never gets a prefix.
                if (displayPoiIndex && mResults != null && mResults.size() > 1) {
                    name = (pos + 1) + "." + name;
                }
                setText(lblPoi, name);
                String address = poi.getAddress();
                // An empty address shows a loading text until the POI is updated again.
                setText(lblAreaRoad, TextUtils.isEmpty(address) ? "地址获取中..." : address);
                setText(lblDistance, SearchTools.getDistance(poi.getXy().getX(), poi.getXy().getY(), false));
                // The K code text is derived from the POI coordinates.
                setText(lblKcode, CldCoordinateConvert.cld2KcodeWithSpace(HPAppEnv.getSysEnv(), poi.getXy()));
            }
            // Refreshes the outer module's collection button, even when poi is null.
            updateSomeThing();
        }

        private void setText(HFLabelWidget label, String text) {
            if (label != null) {
                label.setText(text);
            }
        }

        /**
         * 按日/夜模式设置文字颜色(颜色取自POIDetails.lay中SlideLayer的控件)
         */
        public void updateDayNightAttribute(boolean isDay) {
            // Each label's normal colour is read from its stored definition in the POIDetails
            // layout and resolved for day or night; a label that is not a TextView, or that has no
            // stored entry, keeps its colour.
            HFLabelWidget[] labels = { lblPoi, lblAreaRoad, lblDistance, lblKcode };
            for (HFLabelWidget label : labels) {
                if (label != null && label.getObject() instanceof TextView) {
                    HFWidgetStorage.HFLabelStorage ls = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance()
                            .getWidgetStorage("POIDetails", Layers.SlideLayer.name(), label.getName());
                    if (ls != null) {
                        ((TextView) label.getObject()).setTextColor(HFBaseWidget.getColorById(ls.getNormalColor(), isDay));
                    }
                }
            }
        }

        /**
         * 按模块缩放比设置字号
         */
        public void updateSizeAttribute() {
            // Uses the smaller of the two base scales so text never grows past either axis; e.g. a
            // 24 px font with scales 1.5 and 1.25 becomes 30 px.
            float scale = Math.min(getModuleAttr().getBaseScaleX(), getModuleAttr().getBaseScaleY());
            HFLabelWidget[] labels = { lblPoi, lblAreaRoad, lblDistance, lblKcode };
            for (HFLabelWidget label : labels) {
                if (label != null && label.getObject() instanceof TextView) {
                    HFWidgetStorage.HFLabelStorage ls = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance()
                            .getWidgetStorage("POIDetails", Layers.SlideLayer.name(), label.getName());
                    if (ls != null) {
                        ((TextView) label.getObject()).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                ls.getFont().getSize() * scale);
                    }
                }
            }
        }
    }
}
