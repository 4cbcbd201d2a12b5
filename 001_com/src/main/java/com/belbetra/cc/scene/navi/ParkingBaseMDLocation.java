/*
 * Shows a map panel for one POI or parking spot as an abstract HMI module, with a back button, a
 * set of action buttons and a mark layer; each subclass supplies the group layer and layout name.
 * Layers are loaded in onLoadChildLayer, their widgets are looked up and bound in onBindCtrl, and
 * every click comes back through onClick, which tells the back button apart from action buttons by
 * widget id. The action handlers read mParkingPoi and cldAddrFavorites, which must be set before a
 * click; onActive with status 1 clears cldAddrFavorites and resets the favorite button. Route
 * planning started by the destination button reports back through onReciveMsg as start, success
 * and fail messages.
 */
package com.belbetra.cc.scene.navi;

import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.debug.CldPerformanceCheck;
import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.map.anim.CubicBezierInterpolator;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.favorites.CldFavorAddrOnMap;
import com.belbetra.cc.scene.navi.gd.panel.GdPanelBottomStopHere;
import com.belbetra.cc.scene.search.nearby.CldModeNearby;
import com.belbetra.cc.scene.share.MDSharePoint;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.share.CldShareUtil;
import com.belbetra.library.propertyanimation.BaseViewAnimator;
import com.belbetra.library.propertyanimation.CldPropertyAnimation;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.favorites.CldFavorites;
import com.belbetra.nv.favorites.CldFavoritesSync;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.search.bean.Spec;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import hmi.packages.HPDefine;

/**
 * Clicks from all bound widgets land in onClick; the two enums give each widget a distinct id so
 * one listener can dispatch them.
 */
public abstract class ParkingBaseMDLocation extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    static {
        // Opens a timing bracket around the static initialisers that follow; the matching checkEnd
        // sits after the message ids, so enum setup and id allocation fall inside it.
        CldPerformanceCheck.checkStart("static");
    }
    /**
     * Evaluates to 10: WidgetsOfOtherLayer.MAX has ordinal 4 and is offset by
     * WidgetsOfSetLayer.MAX, which is 6.
     */
    public static final int lOffsetAllWidgetId = WidgetsOfOtherLayer.MAX.id();
    /**
     * Widget bounds are copied into these three fields in onBindCtrl as each layer is bound.
     */
    HFWidgetBound mOriSetLayerBound = new HFWidgetBound();
    HFWidgetBound mOriMarkLayerBound = new HFWidgetBound();
    HFWidgetBound mOriImgBGHalfBound = new HFWidgetBound();
    protected HFButtonWidget btnOnekeyBack;
    protected HFButtonWidget btnDestination;
    protected HFImageListWidget imgCollection;
    private static final int IMG_ID_NOT_COLLECTED = 40780;
    public static final int IMG_ID_ALREADY_COLLECTED = 40790;
    /**
     * Height of the SetLayer as bound, taken from mOriSetLayerBound in onBindCtrl; stays 0 until
     * that layer is bound.
     */
    int lOriHeight = 0;
    protected HFButtonWidget btnCollection;
    protected HFButtonWidget btnQuickMark;

    static final String TAG = "ParkingBaseMDLocation";
    // 浮层所处的背景图
    HFImageWidget mImgBGHalf;
    protected Spec.PoiSpec mParkingPoi;
    protected boolean isParkingInfoPanel = false;
    HMILayer mMarkLayer;
    HMILayer mSetLayer;
    /**
     * Reset to TASK_STATE_INIT whenever onActive gets status 1.
     */
    public int mGetPoiInfoState;
    /**
     * Stays null after onActive(1) resets it; while it is null and isParkingInfoPanel is false,
     * onClick ignores every action button.
     */
    CldAddrFavorites cldAddrFavorites;
    public enum WidgetsOfSetLayer implements IWidgetsEnum {
        none,
        imgCollection,
        btnNearby,
        btnCollection,
        btnQuickMark,
        btnSetDestination,

        MAX;

        @Override
        public int id() {
            // Ids run from none = 0 to MAX = 6, so they equal the ordinals.
            return ordinal() + 0;
        }

        /**
         * Linear search over the constants; returns null for any id with no match, including every
         * WidgetsOfOtherLayer id above 6.
         */
        public static WidgetsOfSetLayer toEnum(int val) {
            for (WidgetsOfSetLayer i : WidgetsOfSetLayer.values()) {
                if (i.id() == val)
                    return i;
            }

            return null;
        }
    }
    public enum WidgetsOfOtherLayer implements IWidgetsEnum {
        none,
        btnOnekeyBack,
        btnStart,
        btnThrough,
        MAX;

        @Override
        public int id() {
            // Offset by 6 so ids continue after WidgetsOfSetLayer: btnOnekeyBack = 7, btnStart =
            // 8, btnThrough = 9, MAX = 10; only none shares a value (6) with
            // WidgetsOfSetLayer.MAX.
            return ordinal() + WidgetsOfSetLayer.MAX.id();
        }
        public static WidgetsOfOtherLayer toEnum(int val) {
            for (WidgetsOfOtherLayer i : WidgetsOfOtherLayer.values()) {
                if (i.id() == val)
                    return i;
            }

            return null;
        }
    }

    public ParkingBaseMDLocation(HMIModuleFragment frag) {
        super(frag);
    }

    /**
     * Ids are handed out by CldMsgId.getAutoMsgID at class load, so their numbers depend on load
     * order; compare against these fields, not fixed numbers.
     */
    public static final int MSG_ID_GET_POI_DETAIL = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_VIEW_ONACTIVE = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_SHOW_POI_PARKING = CldMsgId.getAutoMsgID();
    static {
        CldPerformanceCheck.checkEnd("static");
    }
    public static final int TASK_STATE_INIT = 0;  //地址解析状态
    public static final int TASK_STATE_START = 1; //开始
    public static final int TASK_STATE_DONE = 2; //结束
    public static final int TASK_STATE_CANCEL = 3; //取消

    @Override
    public void onLoadChildLayer() {
        // Order fixes how the layers are stacked: ModeLayer and GroupLayer first, then the
        // subclass group layer, then SetLayer and MarkLayer.
        addChildLayer("ModeLayer");
        addChildLayer("GroupLayer");
        addChildGroupLayer(this);

        addChildLayer("SetLayer");
        addChildLayer("MarkLayer");
    }
    public abstract String getLayFileName();
    public abstract void addChildGroupLayer(HMIModule module);
    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        moduleAttr.setLayoutGravity(Gravity.LEFT | Gravity.TOP);
        moduleAttr.setForceSameScale(true);
    }

    @Override
    public void onSetChildLayerAttr(String name, HMILayerAttr layerAttr) {
        super.onSetChildLayerAttr(name, layerAttr);
        if (name.equals("ModeLayer")) {
            // 设置阴影遮罩
            layerAttr.setShadowEffect(true);
        }
    }
    @Override
    public void onActive(int status) {
        super.onActive(status);
        // Status 1 resets the panel: lookup state back to INIT, mark layer hidden, favorite icon
        // and label set to not collected, and cldAddrFavorites cleared so stale favorite data is
        // not reused.
        if (status == 1) {
            mGetPoiInfoState = TASK_STATE_INIT;
            if (mMarkLayer != null) {
                mMarkLayer.setVisible(false);
            }
            HFModesManager.sendMessage(null, MSG_ID_VIEW_ONACTIVE, status, null);
            HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
            setCollectionCompoundDrawables(IMG_ID_NOT_COLLECTED);
            if (btnCollection != null) {
            	btnCollection.setText(getContext().getString(R.string.collection_state_not_collected));
            }
            cldAddrFavorites = null;
        } else if (status == 2) {
            HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
            if (CldMapApi.getMapCursorMode() != 1) {
                CldMapApi.setMapCursorMode(1);
            }
        }
    }
    @Override
    public boolean onModuleAnimSetting(AnimationDef.LayerAnimWhen when, HMIModule module) {
        switch (when) {
            case visible:
                // Two animators run together for the visible case, each for 400 ms: a scale from
                // 0.8 to 1 and an alpha fade from 0 to 1.
                CldPropertyAnimation.with(new BaseViewAnimator() {
                    @Override
                    protected void reset(View view) {
                    }
                    @Override
                    protected void prepare(View target) {
                        // The pivot is the centre of the smallest rect holding the module's
                        // children, so the panel grows from its own middle; a rect 400 wide and
                        // 300 high gives pivot (200, 150).
                        Rect rt = module.getModuleAttr().getMinContainChildrenRect();
                        ViewHelper.setPivotX(module, rt.width() / 2);
                        ViewHelper.setPivotY(module, rt.height() / 2);
                        getAnimatorAgent().playTogether(
                                ObjectAnimator.ofFloat(module, "scaleX", 0.8f, 1.f),
                                ObjectAnimator.ofFloat(module, "scaleY", 0.8f, 1.f));
                    }
                }).duration(400).interpolate(new CubicBezierInterpolator(0.66f, 0f, 0.5f, 1.1f))
                        .setTarget(module).play();
                CldPropertyAnimation.with(new BaseViewAnimator() {
                    @Override
                    protected void reset(View view) {
                    }
                    @Override
                    protected void prepare(View target) {
                        getAnimatorAgent().playTogether((ObjectAnimator.ofFloat(module, "alpha", 0.f, 1.f)));
                    }
                }).duration(400).interpolate(new CubicBezierInterpolator(0.66f, 0f, 0.5f, 1.f))
                        .setTarget(module).play();
                break;
            default:
                break;
        }
        return super.onModuleAnimSetting(when, module);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer != null) {
            if (layer.getName().equals("ModeLayer")) {
                mImgBGHalf = layer.getImage("imgBGHalf");
                // The ModeLayer is assumed to contain imgBGHalf; its bound is stored before
                // anything else on this layer is read.
                mOriImgBGHalfBound.setBound(mImgBGHalf.getBound());

                btnOnekeyBack = layer.getButton(WidgetsOfOtherLayer.btnOnekeyBack.name());
                layer.bindWidgetListener(WidgetsOfOtherLayer.btnOnekeyBack.name(), WidgetsOfOtherLayer.btnOnekeyBack.id(), this);
            } else if (layer.getName().equals("SetLayer")) {
                mSetLayer = layer;
                mOriSetLayerBound.setBound(mSetLayer.getBound());
                lOriHeight = mOriSetLayerBound.getHeight();
                //设置终点
                btnDestination = layer.getButton(WidgetsOfSetLayer.btnSetDestination.name());
                //收藏按钮
                imgCollection = layer.getImageList(WidgetsOfSetLayer.imgCollection.name());
                btnCollection = layer.getButton(WidgetsOfSetLayer.btnCollection.name());
                // Binds a listener by name for every WidgetsOfSetLayer constant, so each button on
                // this layer reports its enum id as the widget id.
                for (WidgetsOfSetLayer widgetIdx : WidgetsOfSetLayer.values()) {
                    layer.bindWidgetListener(widgetIdx.name(), widgetIdx.id(), this);
                }
                btnQuickMark = layer.getButton(WidgetsOfSetLayer.btnQuickMark.name());
            } else if (layer.getName().equals("MarkLayer")) {
                mMarkLayer = layer;
                mOriMarkLayerBound.setBound(mMarkLayer.getBound());
                // Both mark buttons are bound with their WidgetsOfOtherLayer ids.
                layer.bindWidgetListener(WidgetsOfOtherLayer.btnStart.name(), WidgetsOfOtherLayer.btnStart.id(), this);
                layer.bindWidgetListener(WidgetsOfOtherLayer.btnThrough.name(), WidgetsOfOtherLayer.btnThrough.id(), this);
            }
        }
    }
    @Override
    public void onUpdate(int type) {
        if (btnQuickMark != null) {
            // Every update re-enables the share button, whatever the update type.
            btnQuickMark.setEnabled(true);
        }
    }
    @Override
    public void onClick(HFBaseWidget sourceWidget) {
        if (sourceWidget == null) {
            return;
        }
        int ctrlId = sourceWidget.getId();
        // Back button: hides the whole location group, brings the water markers back if any exist,
        // refreshes the go-back module and logs a close event.
        if (ctrlId == WidgetsOfOtherLayer.btnOnekeyBack.id()) {
            mModuleMgr.setModuleInVisibleByGroupId(CldModeHome.GROUP_ID_Location);
            int waterNum = CldWaterManager.getWaterNums();
            if (waterNum > 0){
            	HFModesManager.sendMessage(null,CldModeHome.MSG_ID_SHOW_WATER_FINGER, null,null);
            	CldMapController.getInstatnce().updateMap(true);
            }
            HMIModule md = null;
           // MDGoBackNew.ENBALE_THIS picks which of the two go-back modules gets refreshed; a
           // missing module is skipped.
           if(MDGoBackNew.ENBALE_THIS){
        	   md = mModuleMgr.getModule(MDGoBackNew.class);
           }else{
        	   md = mModuleMgr.getModule(MDGoBack.class);
           }
            if (md != null){
                md.updateModule();
            }

            // The statistics event name depends on whether a route is already planned; the same
            // split is used for the nearby and destination buttons.
            if(CldRoute.isPlannedRoute()){
                CldNvStatistics.onEvent("eNaviMoveMapClose_Event", "eNaviMoveMapClose_Event");
            }else{
                CldNvStatistics.onEvent("ePOIPanelClose_Event", "ePOIPanelClose_Event");
            }

        } else {
        	// Action buttons need favorite data unless this is the parking info panel; without it
        	// the click is logged and dropped.
        	if(!isParkingInfoPanel&&cldAddrFavorites==null){
    			CldLog.d(TAG,"cldAddrFavorites can not be null ,please check");
        		return ;
        	}
            // Ids from the mark layer (8 and 9) do not match any WidgetsOfSetLayer constant, so
            // those clicks return here.
            WidgetsOfSetLayer widget = WidgetsOfSetLayer.toEnum(ctrlId);
            if (widget == null) {
                return;
            }

            // The none, imgCollection and MAX ids reach the switch but match no case, so they do
            // nothing.
            switch (widget) {
                case btnNearby:
                    Intent mIntent = new Intent();
                    mIntent.setClass(getContext(), CldModeNearby.class);
                    // City id for the nearby search comes from looking up the POI's adcode in the
                    // district table.
                    CldDistrict.CldPcd secondCityId = CldDistrict.getPcd(mParkingPoi.getPcd().getAdcode());
                    HMIRPPosition item = new HMIRPPosition(mParkingPoi, true);
                    SomeArgs someArgs = new SomeArgs();
                    someArgs.arg1 = item;
                    someArgs.arg2 = secondCityId.getCityId();
                    // Arguments go to the nearby mode through DataTransHelper, keyed by its class,
                    // and must be stored before createMode starts that mode.
                    DataTransHelper.getInstance().put(CldModeNearby.class, someArgs);
                    HFModesManager.createMode(mIntent);
                    if(CldRoute.isPlannedRoute()){
                        CldNvStatistics.onEvent("eNaviMoveMapNear_Event", "eNaviMoveMapNear_Event");
                    }else{
                        CldNvStatistics.onEvent("ePOIPanelNear_Event", "ePOIPanelNear_Event");
                    }

                    break;
                case btnCollection:
                    int poiX = mParkingPoi.getXy().getX();
                    int poiY = mParkingPoi.getXy().getY();
                    HPDefine.HPWPoint mHPWPoint = new HPDefine.HPWPoint();
                    mHPWPoint.setX(poiX);
                    mHPWPoint.setY(poiY);
                    CldNvStatistics.onEvent("ePOIPanelCollection_Event", "ePOIPanelCollection_Event");
                    //点击条用收藏功能，如果已经被收藏，调用取消收藏功能
                    if (!cldAddrFavorites.existed()) {
                        boolean isSuccessful = cldAddrFavorites.add();
                        if (isSuccessful) {
                            CldToast.showToast(mContext, getContext().getString(R.string.collection_action_success));
                            setCollectionCompoundDrawables(IMG_ID_ALREADY_COLLECTED);
                            btnCollection.setText(getContext().getString(R.string
                                    .collection_state_already_collected));
                        } else {
                            // When the add fails, the toast shows the reason given by the
                            // favorites object and the icon and label stay as they were.
                            CldToast.showToast(mContext, cldAddrFavorites.getAddFailedReason());
                        }
                        // Favorite sync runs after every add attempt, whether it succeeded or
                        // failed; the delete branch does not start one.
                        CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ADDRESS);
                    } else {
                        cldAddrFavorites.delete();
                        CldToast.showToast(mContext, getContext().getString(R.string.collection_action_cancel));
                        setCollectionCompoundDrawables(IMG_ID_NOT_COLLECTED);
                        btnCollection.setText(getContext().getString(R.string.collection_state_not_collected));
                    }
                    // Both branches then redraw the favorite markers and the map so the change
                    // shows at once.
                    CldFavorAddrOnMap.getIns().update();
                    CldModeUtils.updateMap();
                    break;
                case btnQuickMark:
                    CldNvStatistics.onEvent("ePOIPanelShare_Event", "ePOIPanelShare_Event");
                    // createPoiShare fills the static CldShareUtil.cldSharePoi; the share module
                    // is appended only when that came out non-null.
                    CldShareUtil.createPoiShare(mParkingPoi);
                    if (CldShareUtil.cldSharePoi != null) {
                        mModuleMgr.appendModule(MDSharePoint.class, CldShareUtil.cldSharePoi);
                    }

                    break;
                case btnSetDestination:
                    if(CldRoute.isPlannedRoute()){
                        CldNvStatistics.onEvent("eNaviMoveMapSetDestination_Event", "eNaviMoveMapSetDestination_Event");
                    }else{
                        CldNvStatistics.onEvent("ePOIPanelSetDestination_Event", "ePOIPanelSetDestination_Event");
                    }

                    // The destination is built from the POI's coordinates, name and address before
                    // parking guidance is requested.
                    HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                    point.setX(mParkingPoi.getXy().getX());
                    point.setY(mParkingPoi.getXy().getY());
                    HMIRPPosition destionation = new HMIRPPosition();
                    destionation.setPoint(point);
                    destionation.setName(mParkingPoi.getName());
                    destionation.setAddress(mParkingPoi.getAddress());
                    CldDriveRouteUtil.parkingGuidance(destionation);
                    // Set to 1 right after parking guidance is requested for this destination.
                    GdPanelBottomStopHere.isSetParkDest = 1;
                    //设置终点
                    break;
            }
        }
    }

    @Override
    public void onReciveMsg(int msgId, Object param) {
        if (msgId == MDRightToolbar.MSG_ID_CURSOR_CHANGED) {
            // When the cursor changes to mode 0 the location group is hidden and any water markers
            // are destroyed.
            if (CldMapApi.getMapCursorMode() == 0) {
                mFragment.getModuleMgr().setModuleInVisibleByGroupId(CldModeHome.GROUP_ID_Location);
                int waterNum = CldWaterManager.getWaterNums();
                if (waterNum > 0)
                	CldWaterManager.destroy();
            }
        } else if (msgId == CLDMessageId.MSG_ID_ROUTE_PARK_GD_SUCCESS) {
        	// Successful parking route: the progress toast is closed first, then the location
        	// group and water markers are cleared unless the parking detail module is showing.
        	SyncToast.dismiss();
        	if(!mModuleMgr.getModuleVisible(MDParkingDetail.class)){
        		CldWaterManager.destroy();
        		mFragment.getModuleMgr().setModuleInVisibleByGroupId(CldModeHome.GROUP_ID_Location);
        	}
            // Leaves the current mode and then asks the home mode to check which mode should be
            // active.
            HFModesManager.exitMode();
            HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
        } else if (msgId == CLDMessageId.MSG_ID_ROUTE_PARK_GD_FAIL) {
            SyncToast.dismiss();
            CldDriveRouteUtil.toastPlanFailure(mContext,param);
            // A failed plan shows its failure toast and also clears the stored location position.
            CldLocator.clearLocationPosition();
        } else if (msgId == CLDMessageId.MSG_ID_ROUTE_PARK_GD_START) {
            // A progress toast is shown while planning; cancelling it cancels the route plan.
            SyncToast.show(getContext(),  CldNaviUtil.getString(R.string.mode_on_routing_plan),  new SyncToast.OnCancelListener() {
                @Override
                public void onCancel() {
                	CldRoute.cancelRoutePlan();
                }
            });
        }
        // Every message, handled or not, is passed on to the base module afterwards.
        super.onReciveMsg(msgId, param);
    }

    /**
     * 设置收藏图标
     *@param imgID  图片ID
     */
    void setCollectionCompoundDrawables(int imgID) {
        // Does nothing until the SetLayer is bound, because imgCollection is only set in
        // onBindCtrl.
        if (imgCollection != null){
            CldModeUtils.setWidgetDrawable(imgCollection, imgID);
        }
    }
}
