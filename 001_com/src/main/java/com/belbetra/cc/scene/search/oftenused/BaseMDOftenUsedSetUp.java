/*
 * Base screen for choosing a map point as an often-used place: it keeps candidate PoiSpec results
 * and one selected entry, marks them on the map, and on confirm stores the selected point in an
 * OftenUsedPlace slot. mGetPoiInfoState is shared state: confirmation and the slide panel both
 * treat any value other than 2 as "still loading". getCarPositionInfo seeds mResults with the bare
 * map centre and starts an asynchronous lookup whose result is broadcast as a message. The nested
 * SlideLayer renders the current entry and needs bindSlideLayer before updateUI. onActive and
 * onInActive switch a map drawing flag off and back on, and on exit clear the result marks from
 * the map.
 */
package com.belbetra.cc.scene.search.oftenused;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetStorage;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.UiToolUtils;
import com.belbetra.cc.scene.mine.favorites.MDCollection;
import com.belbetra.cc.scene.navi.BaseMDLocation;
import com.belbetra.cc.scene.route.MDAddThrough;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Spec;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用地址设置详细页面的基类
 */
public abstract class BaseMDOftenUsedSetUp extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    public static final String EXTRA_POS = "extra_pos";
    /* 后台数据请求状态: 1 请求中, 2 获取成功 */
    protected int mGetPoiInfoState;

    /**
     * Candidate points shared by map marking, zooming, focus choice and SlideLayer.updateUI;
     * getCarPositionInfo replaces it with a one-element list, and zoomMapProperScale needs it
     * non-null.
     */
    protected List<Spec.PoiSpec> mResults = null;
    /**
     * When non-null, displayPoiMarkOnMap draws it together with mResults instead of drawing the
     * results alone.
     */
    Spec.PoiSpec motherPoi = null;
    /**
     * Point written to the often-used slot on confirm; onDetermineBtn reads its coordinates
     * without a null check once the state is 2.
     */
    protected Spec.PoiSpec selectedPoi = null;
    /**
     * Same point object that getCarPositionInfo read from the map centre, kept after its
     * coordinates are copied into mResults.
     */
    protected HPDefine.HPWPoint mCurrentCarPos;

    protected HFLabelWidget lblTitle;
    protected HFButtonWidget btnDetermine;

    public BaseMDOftenUsedSetUp(HMIModuleFragment pFragment){
        super(pFragment);
    }

    /**
     * Inner (non-static) LinearLayout that holds the inflated detail row; its TextView fields stay
     * null until initViews runs.
     */
    class ContentGroup extends LinearLayout {
        public TextView mlblPOI;
        public TextView mlblAreaRoad;
        public TextView mlblKcode;
        public TextView mlblDistance;
        private Context mContext = null;
        public TextView lblDistanceIcon;
        public TextView lblKcodeIcon;
        public View mPoiDetailView;

        public ContentGroup(Context context) {
            super(context);
            mContext = context;
        }

        /**
         * Keeps the parent's pixel sizes but forces both specs to EXACTLY, so a parent's AT_MOST
         * or UNSPECIFIED mode never lets the group shrink to its content.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
            int height = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);

            super.onMeasure(width, height);
        }

        /**
         * Inflates the detail layout with no parent, attaches it at full width and wrap-content
         * height, then caches its labels so SlideLayer can copy the references.
         */
        public void initViews() {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View poidetailView = inflater.inflate(R.layout.setup, null);
            addView(poidetailView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.mPoiDetailView = poidetailView;
            this.mlblPOI = (TextView) poidetailView.findViewById(R.id.tv_poiName);
            this.mlblAreaRoad = (TextView) poidetailView.findViewById(R.id.tv_poiAddress);
            this.lblDistanceIcon = (TextView) poidetailView.findViewById(R.id.tv_distanceIcon);
            this.mlblDistance = (TextView) poidetailView.findViewById(R.id.tv_distance);
            this.lblKcodeIcon = (TextView) poidetailView.findViewById(R.id.tv_kcodeIcon);
            this.mlblKcode = (TextView) poidetailView.findViewById(R.id.tv_kcode);

        }

    }

    /**
     * Constant names must match widget names in the layout, because onBindCtrl looks widgets up by
     * name(); ordinals serve as click IDs.
     */
    protected enum Widgets {
        None, lblTitle, lblPOI, lblAreaRoad, lblNumber, lblTelephone, lblKcode, lblDistance, imgTelephone, imgKcode, btnReturn, btnDetermine,btnOnekeyBack,imgOnekeyBack;

        /**
         * Inverts the ordinal IDs that onBindCtrl passes to bindWidgetListener; an ID outside
         * 0..13 throws ArrayIndexOutOfBoundsException.
         */
        public static Widgets toEnum(int val) {
            return values()[val];
        }
    }

    /**
     * Names compared with HMILayer.getName() in onBindCtrl and bindSlideLayer, so they must equal
     * the layer names in the layout file.
     */
    enum Layers {
        ModeLayer, TitleLayer, SlideLayer, FullLayer, PageLayer, DetermineLayer;
    }

    @Override
    protected int onAffectMapRect() {
        return 1;
    }

    /**
     * Turns off drawing of the flag set through CldKclanSetting for as long as this screen is
     * active; onInActive restores it.
     */
    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        CldKclanSetting.setIsNeedDrawKFellow(false);
    }

    /**
     * Undoes onActive, then removes the result marks and forces a map redraw so no marks from this
     * screen are left behind.
     */
    @Override
    public void onInActive() {
        super.onInActive();
        CldKclanSetting.setIsNeedDrawKFellow(true);
        /* 清除地图上图层 */
        CldPoiMarkOnMap.getInstance().clearPoiMark();
        CldMapController.getInstatnce().updateMap(true);
    }

    /**
     * Called per layer; only the title and confirm layers are handled here, and the slide layer is
     * bound through SlideLayer.bindSlideLayer.
     */
    @Override
    public void onBindCtrl(HMILayer ctrl) {
        if (ctrl.getName().equals(Layers.TitleLayer.name())) {
            lblTitle = ctrl.getLabel(Widgets.lblTitle.name());
            ctrl.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.ordinal(), this);
            /*一键关闭*/
            if (CldConfig.getIns().isShow1KeyBack()){
                // With the config switch on, the one-key-back button gets a click listener;
                // otherwise it is only hidden and never bound.
                ctrl.bindWidgetListener(Widgets.btnOnekeyBack.name(), Widgets.btnOnekeyBack.ordinal(), this);
            }else {
                // Assumes the title layer always has a btnOnekeyBack button, since getButton's
                // result is used without a null check.
                ctrl.getButton(Widgets.btnOnekeyBack.name()).setVisible(false);
            }
        } else if (ctrl.getName().equals(Layers.DetermineLayer.name())) {
            btnDetermine=ctrl.getButton(Widgets.btnDetermine.name());
            ctrl.bindWidgetListener(Widgets.btnDetermine.name(), Widgets.btnDetermine.ordinal(), this);
        }
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {
        // Widget IDs are the enum ordinals given at bind time, so toEnum maps them straight back
        // to the constant.
        Widgets wID = Widgets.toEnum(pWidget.getId());
        switch (wID) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            /*一键关闭*/
            case btnOnekeyBack:
            // Both one-key-back IDs leave the whole module, while btnReturn only returns to the
            // previous module.
            case imgOnekeyBack:
                exitModule();
                break;
            case btnDetermine:
                onDetermineBtn();
                break;
            default:
                break;
        }
    }

    /* 确定按钮 */
    protected void onDetermineBtn() {
        // Any state other than 2, including 0 before getCarPositionInfo has run, shows a toast and
        // stores nothing.
        if (mGetPoiInfoState != 2) {
            CldToast.showToast(getContext(), "正在获取数据...");
            return;
        } else {
            // The point is rebuilt from selectedPoi's coordinates and stored together with its
            // name.
            HPDefine.HPWPoint poextraPos=new HPDefine.HPWPoint();
            poextraPos.setX(selectedPoi.getXy().getX());
            poextraPos.setY(selectedPoi.getXy().getY());
            // Only a CldModeOftenUsed host can supply the slot index; under any other fragment
            // confirm does nothing.
            if(mFragment instanceof CldModeOftenUsed){
                int index=(((CldModeOftenUsed) mFragment).getOtenUsedIndex());
                OftenUsedPlace.getInstance().setItem(index, selectedPoi.getName(), poextraPos);
                // While MDAddThrough.isAddPass is set, slots 102 and 103 hand the point to
                // MDAddThrough for route planning instead of returning; any other index takes the
                // else branch even in add-pass mode.
                if(MDAddThrough.isAddPass&&(index==102
                        ||index==103)){
                    MDAddThrough.addPassPlanRoute(index,selectedPoi);
                }else {
                    // Index 106 skips the MSG_ID_SET_SUCCESS broadcast, but the mode still
                    // returns.
                    if(index!=106)
                        HFModesManager.sendMessage(null, MDCollection.MSG_ID_SET_SUCCESS, String.valueOf(index), null);
                    HFModesManager.returnMode();
                }
            }
        }
    }

    /**
     * 设置选中的点
     *
     * @param poi 新的选中的点
     */
    void setSelectedPoi(Spec.PoiSpec poi) {
        // Only records the choice; nothing is redrawn or refocused here.
        selectedPoi = poi;
    }

    /**
     * 在地图上显示结果点并缩放到合适比例尺
     */
    void displayPoiMarkOnMap() {
        // Draws the results alone, or, when a parent point is set, draws it with the results and
        // passes true as the extra argument.
        if (motherPoi == null) {
            CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(mResults);
        } else {
            CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(motherPoi, mResults, true);
        }
        // Always zooms to the full result set, even when only one point was drawn.
        zoomMapProperScale(this.mResults);
    }

    /**
     * 更新聚焦
     */
    void updateFocused(Spec.PoiSpec focusedPoi, int focusedPos) {
        // Delegates to setFocusedPoiMark, which picks the focus style from the result count and
        // animates the map to the point.
        setFocusedPoiMark(focusedPoi, focusedPos);
    }

    /**
     * Finds the bounding box of all result coordinates and asks the map to fit it to the screen;
     * an empty list leaves the map unchanged.
     */
    private void zoomMapProperScale(List<Spec.PoiSpec> poiResults) {
        if (!poiResults.isEmpty()) {
            Spec.PoiSpec mPoiInfo = poiResults.get(0);
            int maxX = mPoiInfo.getXy().getX(), minX = maxX;
            int maxY = mPoiInfo.getXy().getY(), minY = maxY;

            // Example: points (10,5), (3,8) and (7,2) start the box at 10..10 by 5..5 and end with
            // minX 3, maxX 10, minY 2, maxY 8.
            if (poiResults.size() > 1) {
                for (int i = 1; i < poiResults.size(); i++) {
                    Spec.PoiSpec poi = poiResults.get(i);
                    if (poi.getXy().getX() < minX) {
                        minX = poi.getXy().getX();
                    }
                    if (poi.getXy().getX() > maxX) {
                        maxX = poi.getXy().getX();
                    }
                    if (poi.getXy().getY() < minY) {
                        minY = poi.getXy().getY();
                    }
                    if (poi.getXy().getY() > maxY) {
                        maxY = poi.getXy().getY();
                    }
                }
            }

            // The box is fitted to the full screen width and height taken from HFModesManager.
            CldMapApi.zoomProperScale(minX, maxX, minY, maxY, HFModesManager.getScreenWidth(),
                    HFModesManager.getScreenHeight(), false, 8, true);
        }
    }

    /**
     * Moves the map to the focused point and highlights its mark; focusedPos must index the same
     * list given to the mark display.
     */
    private void setFocusedPoiMark(Spec.PoiSpec focusedPoi, int focusedPos) {
        // The cursor mode is set to 1 only when it differs, so repeated focus calls skip a
        // redundant set.
        if (CldMapApi.getMapCursorMode() != 1) {
            CldMapApi.setMapCursorMode(1);
        }

        // Multiple results use setFocus; a null list or a single result uses setWaterFocus, as
        // happens after getCarPositionInfo.
        if (mResults != null && mResults.size() > 1) {
            CldPoiMarkOnMap.getInstance().setFocus(focusedPos);
        } else {
            CldPoiMarkOnMap.getInstance().setWaterFocus(focusedPos);
        }

        if (focusedPoi != null) {
            HPDefine.HPWPoint focusedPoint = new HPDefine.HPWPoint();
            focusedPoint.setX(focusedPoi.getXy().getX());
            focusedPoint.setY(focusedPoi.getXy().getY());

            HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
            // Compares the scale value at the current scale index with the value at index 3.
            int curScaleValue = mapView.getScaleValue(mapView.getScaleIndex());
            int newScaleValue = mapView.getScaleValue(3);
            // Keeps the smaller of the two values, so the animation never ends on a larger scale
            // value than the current one. Example: current 500, index 3 gives 200, target 200;
            // current 100, target stays 100.
            if (curScaleValue < newScaleValue) {
                newScaleValue = curScaleValue;
            }

            // Animates both centre and scale together, from the current map centre to the focused
            // point.
            MapAnimator moveMapAnimator = CldMapAnimation.MoveScaleMap(CldMapApi.getBMapCenter(), focusedPoint,
                    curScaleValue, newScaleValue, 500);
            moveMapAnimator.setAnimEndListener(new MapAnimator.MapAnimEndListener() {

                @Override
                public void onEnd(MapAnimator anim) {
                    // Only an animation that ran to completion sends the toolbar update request;
                    // an interrupted one sends nothing.
                    if (anim.isCompleted()) {
                        HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
                    }
                }
            });
            moveMapAnimator.start();
        }
    }

    /**
     * 获取地图中心坐标及其位置信息
     */
    void getCarPositionInfo() {
        // Uses the map centre, not a location fix, as the point to resolve.
        final HPDefine.HPWPoint mPoint = CldMapApi.getNMapCenter();

        // Marks loading before the request so that confirm and updateUI wait until the state
        // becomes 2.
        mGetPoiInfoState = 1;
        mCurrentCarPos = mPoint;

        // Replaces any earlier results with one entry that has coordinates only (no name or
        // address), so mark display and zooming have a point before the lookup answers.
        mResults = new ArrayList<Spec.PoiSpec>();
        Spec.PoiSpec.Builder mPoiBuilder = Spec.PoiSpec.newBuilder();
        Common.GeoPoint.Builder geoBuilder = Common.GeoPoint.newBuilder();
        geoBuilder.setX((int) mCurrentCarPos.getX());
        geoBuilder.setY((int) mCurrentCarPos.getY());
        mPoiBuilder.setXy(geoBuilder);
        mResults.add(mPoiBuilder.build());

        // Asynchronous reverse lookup of the point; the callback does not update mResults or the
        // state itself, it only broadcasts the converted result.
        CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_DISTRICT,
                mPoint, new CldPositonInfos.PositionListener() {
                    @Override
                    public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor, boolean isSuccessGet) {
                        // A failed lookup still sends a message, with the name replaced by the
                        // failure text so the panel shows something.
                        if (!isSuccessGet) {
                            mPositionInfor.setPoiName("获取数据失败");
                        }
                        /*区域id*/
                        if (mPositionInfor.getDistrictId() <= 0) {
                            // A district id of zero or below counts as unresolved even when the
                            // lookup succeeded.
                            mPositionInfor.setDistrictName("获取数据失败");
                        }

                        // Delivers the result through MSG_ID_GET_POI_DETAIL rather than a direct
                        // call, so whichever screen handles that ID reacts.
                        HFModesManager.sendMessage(null, BaseMDLocation.MSG_ID_GET_POI_DETAIL,
                                CldPoiSearchUtil.positionInfoToPoiSpec(mPositionInfor), null);
                    }

                    // The overload carrying a condition object is left empty; only the
                    // two-argument callback is handled.
                    @Override
                    public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor, boolean isSuccessGet, Object condition) {
                    }

                }, 7, false);
    }

    @Override
    public void onReciveMsg(int msgId, Object msgObj) {
        // MDAddThrough gets the first look at every message; normal handling runs only when it
        // returns false.
        boolean flag = MDAddThrough.dealAddPassPlanListener(mContext, msgId, msgObj);
        if (!flag) {
            super.onReciveMsg(msgId, msgObj);
        }
    }

    /**
     * Each concrete screen names its own layout file.
     */
    @Override
    public abstract String getLayFileName();

    /**
     * Inner class that reads the outer mResults and mGetPoiInfoState, so it reflects the screen's
     * current lookup state.
     */
    public class SlideLayer {
        protected ContentGroup mContentGroup = null;
        protected HFLabelWidget lblNumber;
        protected TextView lblPoi;
        protected TextView lblAreaRoad;

        protected TextView lblKcodeIcon;
        protected TextView lblKcode;
        protected TextView lblDistanceIcon;
        protected TextView lblDistance;
        protected TextView imgKcode;

        /**
         * Zero-based position of poi in mResults, shown one-based when displayPoiIndex is set.
         */
        protected int pos = 0;
        protected Spec.PoiSpec poi = null;
        boolean displayPoiIndex = false;

        /***
         * 选中的poi有变化，更新数据
         */
        public void updateData(Spec.PoiSpec poi, int pos, boolean displayPoiIndex) {
            // Only stores the values; updateUI must be called to show them.
            this.pos = pos;
            this.poi = poi;
            this.displayPoiIndex = displayPoiIndex;

        }

        /**
         * Ignores every layer except SlideLayer, so it can be called for each bound layer.
         */
        public void bindSlideLayer(HMILayer ctrl) {
            if (ctrl.getName().equals(Layers.SlideLayer.name())) {
                // Clearing first means rebinding replaces the detail row instead of stacking a
                // second one.
                ctrl.removeAllViews();
                ContentGroup mContent = new ContentGroup(getContext());
                mContent.initViews();
                ctrl.addView(mContent, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mContentGroup = mContent;

                lblPoi = mContent.mlblPOI;
                lblAreaRoad = mContent.mlblAreaRoad;
                lblKcodeIcon = mContent.lblKcodeIcon;
                lblKcode = mContent.mlblKcode;
                lblDistanceIcon = mContent.lblDistanceIcon;
                lblDistance = mContent.mlblDistance;
                // Colours and sizes are applied right after creation, because the new row starts
                // without the stored theme settings.
                updateDayNightAttribute(HFModesManager.isDay());
                updateSizeAttribute();
            }
        }

        /**
         * Requires bindSlideLayer to have run and poi to be non-null, because the distance and
         * coordinate lines at the end run in every branch.
         */
        protected void updateUI() {
            // Any state other than 2 shows placeholder texts instead of poi's name and address.
            if (mGetPoiInfoState != 2) {
                lblPoi.setText("地图上的点");
                lblAreaRoad.setText("正在获取数据...");
            } else if (poi != null) {
                String poiName = poi.getName();
                // With exactly one result the index prefix is dropped even if the caller asked for
                // it; this also clears the stored flag.
                if (mResults.size() == 1) {
                    displayPoiIndex = false;
                }

                // Example: pos 0 with name "A" shows "1.A".
                if (displayPoiIndex) {
                    lblPoi.setText((pos + 1) + "." + poiName);
                } else {
                    lblPoi.setText(poiName);
                }

                // A non-null address wins; otherwise city and district are joined with null parts
                // treated as empty, and without a PCD the label keeps its previous text.
                String address = poi.getAddress();
                if (address != null) {
                    lblAreaRoad.setText(address);
                } else {
                    // Example: city "X" and a null district give "X".
                    Common.PCD pcd = poi.getPcd();
                    if (pcd != null) {
                        String district = pcd.getDistrict();
                        if (district == null) {
                            district = "";
                        }
                        String city = pcd.getCity();
                        if (city == null) {
                            city = "";
                        }
                        lblAreaRoad.setText(city + district);
                    }
                }
            }
            // Distance and coordinate code are refreshed even while loading, from whatever poi
            // currently holds.
            HPDefine.HPWPoint pt = new HPDefine.HPWPoint();
            pt.setX(poi.getXy().getX());
            pt.setY(poi.getXy().getY());
            lblDistance.setText(CldDataFormat.formatDis(poi.getDistance(),
                            CldDataFormat.FormatDis.DisNormalExt, CldDataFormat.FormatDisUnit.DisUnitChina));
            lblKcode.setText(CldCoordinateConvert.cld2KcodeWithSpace(CldNvBaseEnv.getHpSysEnv(), pt));
        }

        /**
         * 更新白天、黑夜模式图层元素
         */
        public void updateDayNightAttribute(boolean isday) {
            // Does nothing before bindSlideLayer has created the content group.
            if (mContentGroup != null) {
                HFWidgetStorage.HFImageStorage imgStorage;
                HFWidgetStorage.HFLabelStorage labelStorage;
                int imgID;
                int color;
                // Looks up the view with id setup inside the inflated row and gives it the
                // background colour stored for the ModeLayer image.
                View vwPoiDetail = mContentGroup.mPoiDetailView.findViewById(R.id.setup);
                if (null != vwPoiDetail) {
                    imgStorage = (HFWidgetStorage.HFImageStorage) UiToolUtils.getInstance().getWidgetStorage("SetUp",
                            "ModeLayer", "imgBackground");
                    // Effect bit 1 means the storage carries a colour; without it the background
                    // is left as it is.
                    if (null != imgStorage && (imgStorage.getDefaultDrawable().getEffect() & 1) == 1) {
                        imgID = imgStorage.getDefaultDrawable().getColor();
                        color = HFBaseWidget.getColorById(imgID, isday);
                        vwPoiDetail.setBackgroundColor(color);
                    }
                }
                // Each label's text colour comes from its stored normal-colour id, resolved for
                // day or night.
                TextView textView = mContentGroup.mlblPOI;
                if (null != textView) {
                    labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage("SetUp", "SlideLayer", "lblPOI");
                    if (null != labelStorage) {
                        imgID = labelStorage.getNormalColor();
                        color = HFBaseWidget.getColorById(imgID, isday);
                        textView.setTextColor(color);
                    }
                }
                textView = mContentGroup.mlblAreaRoad;
                if (null != textView) {
                    labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage("SetUp", "SlideLayer", "lblAreaRoad");
                    if (null != labelStorage) {
                        imgID = labelStorage.getNormalColor();
                        color = HFBaseWidget.getColorById(imgID, isday);
                        textView.setTextColor(color);
                    }
                }
                textView = mContentGroup.mlblDistance;
                if (null != textView) {
                    labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage("SetUp", "SlideLayer", "lblDistance");
                    if (null != labelStorage) {
                        imgID = labelStorage.getNormalColor();
                        color = HFBaseWidget.getColorById(imgID, isday);
                        textView.setTextColor(color);
                    }
                }
                textView = mContentGroup.mlblKcode;
                if (null != textView) {
                    labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage("SetUp", "SlideLayer", "lblKcode");
                    if (null != labelStorage) {
                        imgID = labelStorage.getNormalColor();
                        color = HFBaseWidget.getColorById(imgID, isday);
                        textView.setTextColor(color);
                    }
                }

                // The two icon labels also get a background, chosen by the drawable's effect bits.
                textView = mContentGroup.lblDistanceIcon;
                if (null != textView) {
                    labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage("SetUp",
                            "SlideLayer", "lblDistanceIcon");
                    if (null != labelStorage) {
                        imgID = labelStorage.getNormalColor();
                        color = HFBaseWidget.getColorById(imgID, isday);
                        textView.setTextColor(color);
                        /* 2: 背景图片, 1: 背景颜色 */
                        if ((labelStorage.getDefaultDrawable().getEffect() & 2) == 2) {
                            // Bit 2 is tested first, so an effect of 3 uses the bitmap and ignores
                            // the colour.
                            imgID = labelStorage.getDefaultDrawable().getBitmap();
                            Drawable bg = HFModesManager.getDrawable(imgID);
                            // Padding is saved and put back because setBackgroundDrawable replaces
                            // the view's padding with the drawable's own.
                            int lpl = textView.getPaddingLeft();
                            int lpt = textView.getPaddingTop();
                            int lpr = textView.getPaddingRight();
                            int lpb = textView.getPaddingBottom();
                            textView.setBackgroundDrawable(bg);
                            textView.setPadding(lpl, lpt, lpr, lpb);
                        } else if ((labelStorage.getDefaultDrawable().getEffect() & 1) == 1) {
                            imgID = labelStorage.getDefaultDrawable().getColor();
                            color = HFBaseWidget.getColorById(imgID, isday);
                            textView.setBackgroundColor(color);
                        }
                    }
                }
                // Same steps as the distance icon, using the lblKcodeIcon storage entry.
                textView = mContentGroup.lblKcodeIcon;
                if (null != textView) {
                    labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage("SetUp",
                            "SlideLayer", "lblKcodeIcon");
                    if (null != labelStorage) {
                        imgID = labelStorage.getNormalColor();
                        color = HFBaseWidget.getColorById(imgID, isday);
                        textView.setTextColor(color);
                        if ((labelStorage.getDefaultDrawable().getEffect() & 2) == 2) {
                            imgID = labelStorage.getDefaultDrawable().getBitmap();
                            Drawable bg = HFModesManager.getDrawable(imgID);
                            int lpl = textView.getPaddingLeft();
                            int lpt = textView.getPaddingTop();
                            int lpr = textView.getPaddingRight();
                            int lpb = textView.getPaddingBottom();
                            textView.setBackgroundDrawable(bg);
                            textView.setPadding(lpl, lpt, lpr, lpb);
                        } else if ((labelStorage.getDefaultDrawable().getEffect() & 1) == 1) {
                            imgID = labelStorage.getDefaultDrawable().getColor();
                            color = HFBaseWidget.getColorById(imgID, isday);
                            textView.setBackgroundColor(color);
                        }
                    }
                }
            }
        }

        /**
         * Scales each label's stored font size to this module, leaving the size unchanged for any
         * label without a storage entry.
         */
        public void updateSizeAttribute() {
            if (mContentGroup != null) {
                // The smaller axis scale keeps text from overflowing on stretched screens;
                // example: scales 1.5 and 1.2 give 1.2, so a stored size of 20 becomes 24 px.
                float scale = Math.min(getModuleAttr().getBaseScaleX(), getModuleAttr().getBaseScaleY());

                HFWidgetStorage.HFLabelStorage labelStorage;
                TextView textView = mContentGroup.mlblPOI;
                if (null != textView) {
                    labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage("SetUp", "SlideLayer", "lblPOI");
                    if (null != labelStorage) {
                        // Sizes are in raw pixels, so they bypass the system's font-scale setting.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(labelStorage.getFont().getSize() * scale));
                    }
                }

                textView = mContentGroup.mlblAreaRoad;
                if (null != textView) {
                    labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage("SetUp", "SlideLayer", "lblAreaRoad");
                    if (null != labelStorage) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(labelStorage.getFont().getSize() * scale));
                    }
                }

                textView = mContentGroup.mlblDistance;
                if (null != textView) {
                    labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage("SetUp", "SlideLayer", "lblDistance");
                    if (null != labelStorage) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(labelStorage.getFont().getSize() * scale));
                    }
                }

                textView = mContentGroup.mlblKcode;
                if (null != textView) {
                    labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage("SetUp", "SlideLayer", "lblKcode");
                    if (null != labelStorage) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(labelStorage.getFont().getSize() * scale));
                    }
                }

                textView = mContentGroup.lblDistanceIcon;
                if (null != textView) {
                    labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage("SetUp", "SlideLayer", "lblDistanceIcon");
                    if (null != labelStorage) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(labelStorage.getFont().getSize() * scale));
                    }
                }
                textView = mContentGroup.lblKcodeIcon;
                if (null != textView) {
                    labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance().getWidgetStorage("SetUp", "SlideLayer", "lblKcodeIcon");
                    if (null != labelStorage) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(labelStorage.getFont().getSize() * scale));
                    }
                }
            }
        }
    }
}
