/*
 * Runs the map panel shown when a point on the map is picked, either a POI label, a car marker, a
 * bare point or a saved address. Messages arriving in onReciveMsg start an asynchronous reverse
 * lookup for the point. The result comes back as MSG_ID_GET_POI_DETAIL, which stores the POI list,
 * marks the task done and rebuilds the favorites helper. onClick then acts on element 0 of that
 * list: nearby search, favorite toggle, sharing, or setting it as destination, start or waypoint.
 * Before a destination or waypoint is placed, checkNearby may offer a choice of two nearby points.
 * The fields shared across these steps are mPoiList, mGetPoiInfoState, cldAddrFavorites, the
 * static mDestination and the outpoint and tip fields. Widgets must be bound in onBindCtrl before
 * clicks or messages can update them.
 */
package com.belbetra.cc.scene.navi;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFSwitchWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.map.anim.CubicBezierInterpolator;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.favorites.CldFavorAddrOnMap;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.route.MDTripPlan;
import com.belbetra.cc.scene.search.nearby.CldModeNearby;
import com.belbetra.cc.scene.share.MDSharePoint;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.itineraryrecord.CldItineraryRecordUtil;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.cc.util.share.CldShareUtil;
import com.belbetra.library.propertyanimation.BaseViewAnimator;
import com.belbetra.library.propertyanimation.CldPropertyAnimation;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.favorites.CldFavorites;
import com.belbetra.nv.favorites.CldFavoritesSync;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.search.SearchTools;
import com.belbetra.nv.setting.CldFavorSetting;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.search.bean.Spec;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply one extra child layer through addChildGroupLayer and the layout file through
 * getLayFileName. Everything else, including click and message handling, lives here. The class
 * listens both to widget clicks and to the set-up checkbox's checked changes.
 */
public abstract class BaseMDLocation extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,HFSwitchWidget.HFOnWidgetCheckedChangeInterface{
    static final String TAG = "BaseMDLocation";
    /**
     * Ids here start after WidgetsOfSetLayer so that one click id can be looked up in both enums.
     * WidgetsOfSetLayer.MAX.id() is 6, so none is 6, btnOnekeyBack is 7, btnStart is 8, btnThrough
     * is 9 and MAX is 10.
     */
    public enum WidgetsOfOtherLayer implements IWidgetsEnum {
        none,
        btnOnekeyBack,                                      //  用于回到上一个模块
        btnStart,                                           //  设为起点
        btnThrough,                                         //  设为途经点
        MAX;
        public int id() {
            return ordinal() + WidgetsOfSetLayer.MAX.id();
        }
        /**
         * Linear scan over the values, returning null when no constant has that id. For example, 3
         * gives null, because the smallest id here is 6.
         */
        public static WidgetsOfOtherLayer toEnum(int val) {
            for (WidgetsOfOtherLayer widget : WidgetsOfOtherLayer.values()) {
                if(widget.id() == val) {
                    return widget;
                }
            }
            return null;
        }
    }

    /**
     * Ids equal the ordinals, 0 through 6. onBindCtrl binds every constant by its name with that
     * id, so onClick can map a clicked id back to the constant.
     */
    public enum WidgetsOfSetLayer implements IWidgetsEnum {
        none,
        imgCollection,      //  收藏图标
        btnNearby,          //  搜索附近
        btnCollection,      //  收藏
        btnQuickMark,       //  快速打点
        btnSetDestination,  //  设为目的地
        MAX;
        public int id() {
            return ordinal();
        }

        /**
         * Returns null for any id outside 0 to 6. onClick relies on this: ids 7 to 9 fall past
         * this enum's switch and are handled by the WidgetsOfOtherLayer block.
         */
        public static WidgetsOfSetLayer toEnum(int val) {
            for (WidgetsOfSetLayer widget : WidgetsOfSetLayer.values()) {
                if(widget.id() == val) {
                    return widget;
                }
            }
            return null;
        }
    }

    /**
     * Image ids given to setCollectionCompoundDrawables for the hollow icon and the filled icon.
     * Each place that changes the favorite state changes the icon and the button label together.
     */
    private static final int IMG_ID_NOT_COLLECTED = 40780; //未收藏 图标ID
    private static final int IMG_ID_ALREADY_COLLECTED = 40790; //已收藏 图标ID

    /**
     * Evaluates to 10, the first id past both widget enums.
     */
    public static final int lOffsetAllWidgetId = WidgetsOfOtherLayer.MAX.id();                          //控件ID偏移量

    /**
     * Both ids come from the shared auto-id generator, so they do not clash with other modules'
     * message ids. The lookup callbacks post MSG_ID_GET_POI_DETAIL with the new POI list as
     * payload.
     */
    public static final int MSG_ID_GET_POI_DETAIL = CldMsgId.getAutoMsgID();                            //消息ID,获取到POIspec列表进行刷新模块
    public static final int MSG_ID_VIEW_ONACTIVE = CldMsgId.getAutoMsgID();                             //消息ID,刷新模块

    protected HFButtonWidget btnOnekeyBack;                                 // 回到上一个模块
    protected HFImageListWidget imgCollection;                              // 收藏图标（含状态）
    protected HFButtonWidget btnCollection;                                 // 收藏按钮
    protected HFButtonWidget btnQuickMark;                                  // 快速打点
    HFCheckBoxWidget mcbSetUp;                                              // 设置点位
    protected HFButtonWidget btnDestination;                                // 设置为终点

    /**
     * Values for mGetPoiInfoState.
     */
    public static final int TASK_STATE_INIT = 0;
    public static final int TASK_STATE_START = 1;
    public static final int TASK_STATE_DONE = 2;

    /**
     * Set to INIT by onActive when preModuleId is 1. A lookup branch in onReciveMsg sets it to
     * START, and MSG_ID_GET_POI_DETAIL sets it to DONE. onClick rejects every button except back
     * until it is DONE. MSG_ID_CANCEL_POI_SEARCH only takes effect while it is START.
     */
    public int mGetPoiInfoState;
    /**
     * Replaced as a whole by MSG_ID_GET_POI_DETAIL. Every action in onClick, checkNearby and
     * doNavigation reads only element 0.
     */
    protected List<Spec.PoiSpec> mPoiList;                                   // listspec

    /**
     * Posted by the reverse-lookup callback in doNavigation. The route calculation then runs from
     * onReciveMsg instead of inside the callback.
     */
    private static final int MSG_ID_GET_POI_NAME = CldMsgId.getAutoMsgID(); //消息ID，获取poi信息
    /**
     * Static, so all instances share one destination. doNavigation fills it and the
     * MSG_ID_GET_POI_NAME handler passes it to route calculation.
     */
    private static HMIRPPosition mDestination = new HMIRPPosition();
    public BaseMDLocation(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onLoadChildLayer() {
        addChildLayer("ModeLayer");
        addChildLayer("GroupLayer");
        addChildGroupLayer(this);
        addChildLayer("SetLayer");
        addChildLayer("MarkLayer");
        addChildLayer("RoadSectionLayer");
        addChildLayer("KcodeLayer");
    }

    HMILayer mSetLayer;
    HMILayer mMarkLayer;
    public abstract void addChildGroupLayer(HMIModule module);

    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        attr.setLayoutGravity(Gravity.LEFT | Gravity.TOP);
        if(!CldConfig.getIns().isRearviewRes()) {
            attr.setForceSameScale(true);
        }
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
        super.onSetChildLayerAttr(layerName, attr);
        if(layerName.equals("ModeLayer")) {
            attr.setShadowEffect(true);
        }
    }

    @Override
    public void onActive(int preModuleId) {
        super.onActive(preModuleId);
        if (preModuleId == 1) {
            mGetPoiInfoState = TASK_STATE_INIT;
            if(mMarkLayer != null){
                mMarkLayer.setVisible(false);
            }
            if(mcbSetUp != null){
                mcbSetUp.setChecked(false);
            }
            // Broadcasts MSG_ID_VIEW_ONACTIVE with preModuleId so other listeners can refresh. The
            // right toolbar is asked to update too.
            HFModesManager.sendMessage(null, MSG_ID_VIEW_ONACTIVE, preModuleId, null);
            HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
            setCollectionCompoundDrawables(IMG_ID_NOT_COLLECTED); //默认收藏图标设为空心
            if(btnCollection != null){
                btnCollection.setText(getContext().getString(R.string.collection_state_not_collected));
            }
            cldAddrFavorites = null;
        } else if (preModuleId == 2) {
            HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
            // Forces cursor mode 1 only when it is not already 1 and the MDReturnCar module is
            // visible. Otherwise the cursor mode is left alone.
            if (CldMapApi.getMapCursorMode() != 1
                    && this.mModuleMgr.getModuleVisible(MDReturnCar.class)) {
                CldMapApi.setMapCursorMode(1);
            }
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
    }

    @Override
    public boolean onModuleAnimSetting(AnimationDef.LayerAnimWhen whenType, final HMIModule module) {
        switch(whenType) {
            case visible:
                CldPropertyAnimation.with(new BaseViewAnimator() {
                    @Override
                    protected void reset(View target) {}
                    @Override
                    protected void prepare(View target) {
                        // The pivot is half the smallest rect holding all children. For a 400 by
                        // 200 rect the scale grows from point (200, 100).
                        Rect rt = module.getModuleAttr().getMinContainChildrenRect();
                        ViewHelper.setPivotX(module, rt.width()/2);
                        ViewHelper.setPivotY(module, rt.height()/2);
                        getAnimatorAgent().playTogether(
                                ObjectAnimator.ofFloat(module, "scaleX", 0.8f, 1.0f),
                                ObjectAnimator.ofFloat(module, "scaleY", 0.8f, 1.0f)
                        );
                    }
                }).duration(400).interpolate(new CubicBezierInterpolator(0.66f, 0f, 0.5f, 1.1f)).setTarget(module).play();

                CldPropertyAnimation.with(new BaseViewAnimator() {
                    @Override
                    protected void reset(View target) {}
                    @Override
                    protected void prepare(View target) {
                        getAnimatorAgent().playTogether(
                                ObjectAnimator.ofFloat(module, "alpha", 0.0f, 1.0f)
                        );
                    }
                }).duration(400).interpolate(new CubicBezierInterpolator(0.66f, 0f, 0.5f, 1.0f)).setTarget(module).play();
                break;
            default:break;
        }
        return super.onModuleAnimSetting(whenType, module);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer != null) {
            if (layer.getName().equals("ModeLayer")) {
                mImgBGHalf = layer.getImage("imgBGHalf");
                // The background image's bound is copied into a separate object, so it keeps the
                // starting geometry apart from the widget's live bound.
                mOriImgBGHalfBound.setBound(mImgBGHalf.getBound());
                btnOnekeyBack = layer.getButton(WidgetsOfOtherLayer.btnOnekeyBack.name());
                layer.bindWidgetListener(WidgetsOfOtherLayer.btnOnekeyBack.name(),WidgetsOfOtherLayer.btnOnekeyBack.id(), this);
            } else if (layer.getName().equals("SetLayer")) {
                mSetLayer = layer;
                // lOriHeight keeps the SetLayer height as bound.
                mOriSetLayerBound.setBound(mSetLayer.getBound());
                lOriHeight = mOriSetLayerBound.getHeight();
                btnDestination = layer.getButton(WidgetsOfSetLayer.btnSetDestination.name());
                imgCollection = layer.getImageList(WidgetsOfSetLayer.imgCollection.name());
                btnCollection = layer.getButton(WidgetsOfSetLayer.btnCollection.name());
                // Binds every WidgetsOfSetLayer constant, none and MAX included, by name with its
                // ordinal id. Ids 0 to 6 clicked in this layer therefore reach the first switch in
                // onClick.
                for(WidgetsOfSetLayer widgetIdx : WidgetsOfSetLayer.values()){
                    layer.bindWidgetListener(widgetIdx.name(),widgetIdx.id(),this);
                }
                btnQuickMark = layer.getButton(WidgetsOfSetLayer.btnQuickMark.name());
                // The checkbox's changes go to onCheckedChanged, which shows or hides mMarkLayer.
                mcbSetUp = layer.getCheckBox("cbSetUp");
                mcbSetUp.setOnCheckedChangeListener(this);
            } else if(layer.getName().equals("MarkLayer")){
                mMarkLayer = layer;
                mOriMarkLayerBound.setBound(mMarkLayer.getBound());
                // The start and waypoint buttons sit on MarkLayer but take ids 8 and 9 from
                // WidgetsOfOtherLayer. Only the second dispatch block in onClick handles them.
                layer.bindWidgetListener(WidgetsOfOtherLayer.btnStart.name(),WidgetsOfOtherLayer.btnStart.id(), this);
                layer.bindWidgetListener(WidgetsOfOtherLayer.btnThrough.name(),WidgetsOfOtherLayer.btnThrough.id(), this);
            }
        }
    }
    @Override
    public void onUpdate(final int updateType) {
        if (btnQuickMark != null) {
            btnQuickMark.setEnabled(true);
        }
    }

    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        if (clickedWidget != null) {
            int lCtrlID = clickedWidget.getId();
            if(lCtrlID == WidgetsOfOtherLayer.btnOnekeyBack.id()){
                // Back hides the whole location group. It posts the water-finger message only when
                // water effects exist, and refreshes whichever go-back module the ENBALE_THIS flag
                // selects. The statistics event differs with whether a route is planned.
                mModuleMgr.setModuleInVisibleByGroupId(CldModeHome.GROUP_ID_Location);
                if (CldWaterManager.getWaterNums() > 0) {
                    HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SHOW_WATER_FINGER, null, null);
                }
                if (MDGoBackNew.ENBALE_THIS) {
                    // 发送消息刷新LastInfo
                    if (mModuleMgr.getModule(MDGoBackNew.class) != null) {
                        mModuleMgr.getModule(MDGoBackNew.class).updateModule();
                    }
                } else {
                    // 发送消息刷新LastInfo
                    if (mModuleMgr.getModule(MDGoBack.class) != null) {
                        mModuleMgr.getModule(MDGoBack.class).updateModule();
                    }
                }
                if (CldRoute.isPlannedRoute()) {
                    CldNvStatistics.onEvent("eNaviMoveMapClose_Event", "eNaviMoveMapClose_Event");
                } else {
                    CldNvStatistics.onEvent("ePOIPanelClose_Event", "ePOIPanelClose_Event");
                }
            } else {
                // Shows a "fetching data" toast while a lookup is pending or never started, then
                // drops the click.
                if(mGetPoiInfoState != TASK_STATE_DONE && lCtrlID != WidgetsOfOtherLayer.btnOnekeyBack.id()){
                    CldToast.showToast(mContext,"正在获取数据...");
                    return;
                }
                if(mPoiList == null || mPoiList.size() == 0){
                    CldLog.d(TAG,"the field mPoiList can not be null or zero size,please check");
                    return;
                }
                if(cldAddrFavorites == null){
                    CldLog.d(TAG,"cldAddrFavorites can not be null ,please check");
                    return;
                }
                WidgetsOfSetLayer widget = WidgetsOfSetLayer.toEnum(lCtrlID);
                if (widget != null) {
                    switch (widget) {
                        case btnNearby:
                            Intent intentNearby = new Intent();
                            intentNearby.setClass(getContext(), CldModeNearby.class);
                            // The nearby search is centred on the first POI. Its adcode is
                            // resolved to a district so the city id can travel along. arg1 holds
                            // the position and arg2 the city id, and they are stored under
                            // CldModeNearby before createMode so the new mode can read them.
                            Spec.PoiSpec poi = mPoiList.get(0);
                            CldDistrict.CldPcd pcd = CldDistrict.getPcd(poi.getPcd().getAdcode());
                            HMIRPPosition rpPosition = new HMIRPPosition(poi, true);
                            SomeArgs gs = new SomeArgs();
                            gs.arg1 = rpPosition;
                            gs.arg2 = pcd.getCityId();
                            DataTransHelper.getInstance().put(CldModeNearby.class, gs);
                            HFModesManager.createMode(intentNearby);
                            if (CldRoute.isPlannedRoute()) {
                                CldNvStatistics.onEvent("eNaviMoveMapNear_Event", "eNaviMoveMapNear_Event");
                            } else {
                                CldNvStatistics.onEvent("ePOIPanelNear_Event", "ePOIPanelNear_Event");
                            }
                            break;
                        // Toggles the favorite. Adding is refused when the address is empty or
                        // equals the "data fetch failed" placeholder. A successful add switches
                        // the icon and label to collected, and a failed add shows the helper's
                        // reason. Deleting always resets the icon and label. Both paths end by
                        // refreshing favorites on the map and redrawing it.
                        case btnCollection:{
                            Spec.PoiSpec mPoiSpec = mPoiList.get(0);
                            int poiX = mPoiSpec.getXy().getX();
                            int poiY = mPoiSpec.getXy().getY();
                            HPDefine.HPWPoint mHPWPoint = new HPDefine.HPWPoint();
                            mHPWPoint.setX(poiX);
                            mHPWPoint.setY(poiY);
                            CldNvStatistics.onEvent("ePOIPanelCollection_Event", "ePOIPanelCollection_Event");
                            if (!cldAddrFavorites.existed()) {
                                if (TextUtils.isEmpty(mPoiSpec.getAddress()) || mPoiSpec.getAddress().equals("获取数据失败")) {
                                    CldToast.showToast(mContext, "地址获取失败，无法收藏");
                                    setCollectionCompoundDrawables(IMG_ID_NOT_COLLECTED);
                                    return;
                                }
                                if (cldAddrFavorites.add()) {
                                    CldToast.showToast(mContext, getContext().getString(R.string.collection_action_success));
                                    setCollectionCompoundDrawables(IMG_ID_ALREADY_COLLECTED);
                                    btnCollection.setText(getContext().getString(R.string.collection_state_already_collected));
                                } else {
                                    CldToast.showToast(mContext, cldAddrFavorites.getAddFailedReason());
                                }
                                // Auto-sync is triggered after any add attempt, successful or not,
                                // when the setting is on. It is never triggered after a delete.
                                if (CldFavorSetting.isAutoSyncAddrAndRoute()) {
                                    CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ADDRESS);
                                }
                            } else {
                                cldAddrFavorites.delete();
                                CldToast.showToast(mContext, getContext().getString(R.string.collection_action_cancel));
                                setCollectionCompoundDrawables(IMG_ID_NOT_COLLECTED); //设置为空心
                                btnCollection.setText(getContext().getString(R.string.collection_state_not_collected));
                            }
                            CldFavorAddrOnMap.getIns().update();
                            CldModeUtils.updateMap();
                        }
                        break;
                        case btnQuickMark:
                            CldNvStatistics.onEvent("ePOIPanelShare_Event", "ePOIPanelShare_Event");
                            // The share module is appended only when createPoiShare left a
                            // non-null cldSharePoi.
                            CldShareUtil.createPoiShare(mPoiList.get(0));
                            if (CldShareUtil.cldSharePoi != null) {
                                mModuleMgr.appendModule(MDSharePoint.class, CldShareUtil.cldSharePoi);
                            }
                            break;
                        // When checkNearby returns true, a dialog asks whether to place the
                        // destination on the detected road type named in tip. Widget id 0
                        // navigates to outpointInterference, and any other id to outpointNormal.
                        // When checkNearby returns false, doNavigation(null) uses the POI's own
                        // coordinates.
                        case btnSetDestination:
                            if (CldRoute.isPlannedRoute()) {
                                CldNvStatistics.onEvent("eNaviMoveMapSetDestination_Event", "eNaviMoveMapSetDestination_Event");
                            } else {
                                CldNvStatistics.onEvent("ePOIPanelSetDestination_Event", "ePOIPanelSetDestination_Event");
                            }
                            if(checkNearby()){
                                new BaseCommonDialog(mFragment,
                                        "UsuallyPrompt",
                                        "Keep", // 用于确认
                                        new String[] {
                                                "btnSure", // 是
                                                "btnCancel5" // 否
                                        }){

                                    @Override
                                    public void onInitDlg(HMILayer layer) {
                                        layer.getLabel("lblKeep").setText("是否将目的地设置在"+tip+"上？");
                                        layer.getButton("btnSure").setText("是");
                                        layer.getButton("btnCancel5").setText("否");
                                    }
                                    @Override
                                    public void onClickDlg(HFBaseWidget widget) {
                                        if(widget.getId() == 0){
                                            doNavigation(outpointInterference);
                                            dismiss();
                                        }else{
                                            doNavigation(outpointNormal);
                                            dismiss();
                                        }
                                    }
                                }.show();
                            } else {
                                doNavigation(null);
                            }
                            break;
                        default:
                            break;
                    }
                }
                {
                    // Second dispatch for the MarkLayer buttons. It is reached after the first
                    // switch for every id that passed the guards.
                    WidgetsOfOtherLayer widgetsOfNavigation = WidgetsOfOtherLayer.toEnum(lCtrlID);
                    if (widgetsOfNavigation != null) {
                        switch (widgetsOfNavigation) {
                            case btnStart:
                                if (CldRoute.isPlannedRoute()) {
                                    CldNvStatistics.onEvent("eNaviMoveMapSetStart_Event", "eNaviMoveMapSetStart_Event");
                                } else {
                                    CldNvStatistics.onEvent("ePOIPaneSetStart_Event", "ePOIPaneSetStart_Event");
                                }
                                // With a planned route, a dialog offers two choices. Id 0
                                // recalculates from this POI to the current destination. Any other
                                // id clears the route, ends itinerary recording and opens route
                                // mode with the POI as start. Without a planned route, route mode
                                // opens directly with the POI as start.
                                if (CldRoute.isPlannedRoute()) {
                                    new BaseCommonDialog(mFragment, "UsuallyPrompt",
                                            "Keep", // 用于确认
                                            new String[] { "btnSure", // 是
                                                    "btnCancel5" // 否
                                            }) {

                                        @Override
                                        public void onInitDlg(HMILayer layer) {

                                            layer.getLabel("lblKeep").setText("当前存在出发地,是否重新计算路径?");
                                            layer.getButton("btnSure").setText("是");
                                            layer.getButton("btnCancel5").setText("否");
                                        }
                                        @Override
                                        public void onClickDlg(HFBaseWidget widget) {
                                            if (widget.getId() == 0) {
                                                HMIRPPosition mStartPos = new HMIRPPosition();
                                                HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                                                Spec.PoiSpec selectedPoi = mPoiList.get(0);
                                                point.setX(selectedPoi.getXy().getX());
                                                point.setY(selectedPoi.getXy().getY());
                                                mStartPos.setPoint(point);
                                                mStartPos.setName(selectedPoi.getName());
                                                mStartPos.setAddress(selectedPoi.getAddress());
                                                HMIRPPosition endPos = CldRoute.getDestination();
                                                CldDriveRouteUtil.calRoute(mStartPos, endPos, null);
                                                dismiss();
                                            } else {
                                                // 清除当前路线，以该点为起点重新设置
                                                CldRoute.clearRoute();
                                                CldItineraryRecordUtil.getInstance().endItineraryRecord(true);
                                                Intent intent = new Intent();
                                                intent.setClass(getContext(), CldModeRoute.class);
                                                intent.putExtra("SetPosTypeKey", true);
                                                Spec.PoiSpec mPoiSpec = mPoiList.get(0);
                                                HMIRPPosition position = new HMIRPPosition(mPoiSpec);
                                                SomeArgs gs = new SomeArgs();
                                                gs.arg1 = position;
                                                // argi1 carries the RoutePosType ordinal so route
                                                // mode knows which slot the position fills. Here the
                                                // slot is the start.
                                                gs.argi1 = MDTripPlan.RoutePosType.eSTRAT_POS.ordinal();
                                                DataTransHelper.getInstance().put(CldModeRoute.class, gs);
                                                HFModesManager.createMode(intent);
                                                dismiss();
                                            }
                                        }

                                    }.show();
                                } else {
                                    // 非导航状态，展示新的setPostion
                                    Intent intentS = new Intent();
                                    intentS.setClass(getContext(), CldModeRoute.class);
                                    intentS.putExtra("SetPosTypeKey", true);
                                    Spec.PoiSpec mPoiSpec = mPoiList.get(0);
                                    HMIRPPosition position = new HMIRPPosition(mPoiSpec);
                                    SomeArgs gs = new SomeArgs();
                                    gs.arg1 = position;
                                    gs.argi1 = MDTripPlan.RoutePosType.eSTRAT_POS.ordinal();
                                    DataTransHelper.getInstance().put(CldModeRoute.class, gs);
                                    HFModesManager.createMode(intentS);
                                }
                                break;
                            // Same flow as the destination button, but for a waypoint of type
                            // ePASS_POS1. When checkNearby offers a choice, the chosen outpoint
                            // replaces the POI's coordinates through setPoint while its name and
                            // address are kept. Without a choice, the POI's own position is sent.
                            case btnThrough:
                                if (CldRoute.isPlannedRoute()) {
                                    CldNvStatistics.onEvent("eNaviMoveMapSetPass_Event", "eNaviMoveMapSetPass_Event");
                                } else {
                                    CldNvStatistics.onEvent("ePOIPanelSetPass_Event", "ePOIPanelSetPass_Event");
                                }
                                if (checkNearby()) {
                                    new BaseCommonDialog(mFragment, "UsuallyPrompt",
                                            "Keep", // 用于确认
                                            new String[] { "btnSure", // 是
                                                    "btnCancel5" // 否
                                            }) {

                                        @Override
                                        public void onInitDlg(HMILayer layer) {

                                            layer.getLabel("lblKeep").setText("是否将经由地设置在" + tip + "上？");
                                            layer.getButton("btnSure").setText("是");
                                            layer.getButton("btnCancel5").setText("否");
                                        }
                                        @Override
                                        public void onClickDlg(HFBaseWidget widget) {
                                            if (widget.getId() == 0) {
                                                Intent intent = new Intent();
                                                intent.setClass(getContext(), CldModeRoute.class);
                                                intent.putExtra("SetPosTypeKey", true);
                                                Spec.PoiSpec mPoiSpec = mPoiList.get(0);
                                                HMIRPPosition position = new HMIRPPosition(mPoiSpec);
                                                position.setPoint(outpointInterference);
                                                SomeArgs gs = new SomeArgs();
                                                gs.arg1 = position;
                                                gs.argi1 = MDTripPlan.RoutePosType.ePASS_POS1.ordinal();
                                                DataTransHelper.getInstance().put(CldModeRoute.class, gs);
                                                HFModesManager.createMode(intent);
                                                dismiss();
                                            } else {
                                                Intent intent = new Intent();
                                                intent.setClass(getContext(), CldModeRoute.class);
                                                intent.putExtra("SetPosTypeKey", true);
                                                Spec.PoiSpec mPoiSpec = mPoiList.get(0);
                                                HMIRPPosition position = new HMIRPPosition(mPoiSpec);
                                                position.setPoint(outpointNormal);
                                                SomeArgs gs = new SomeArgs();
                                                gs.arg1 = position;
                                                gs.argi1 = MDTripPlan.RoutePosType.ePASS_POS1.ordinal();
                                                DataTransHelper.getInstance().put(CldModeRoute.class, gs);
                                                HFModesManager.createMode(intent);
                                                dismiss();
                                            }
                                        }


                                    }.show();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), CldModeRoute.class);
                                    intent.putExtra("SetPosTypeKey", true);
                                    Spec.PoiSpec mPoiSpec = mPoiList.get(0);
                                    HMIRPPosition position = new HMIRPPosition(mPoiSpec);
                                    SomeArgs gs = new SomeArgs();
                                    gs.arg1 = position;
                                    gs.argi1 = MDTripPlan.RoutePosType.ePASS_POS1.ordinal();
                                    DataTransHelper.getInstance().put(CldModeRoute.class, gs);
                                    HFModesManager.createMode(intent);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * With a null point, mDestination gets the POI's coordinates, name and address and the route
     * is calculated at once. The start is CldRoute's start if it exists and passes checkRPPoint,
     * otherwise the current location. With a point, only the coordinates are set here. The name
     * comes from a reverse lookup, and the MSG_ID_GET_POI_NAME handler then routes from the
     * current location.
     */
    public void doNavigation(HPDefine.HPWPoint inPoint) {
        Spec.PoiSpec mPoiSpec = mPoiList.get(0);
        int poiX = mPoiSpec.getXy().getX();
        int poiY = mPoiSpec.getXy().getY();
        String poiname = mPoiSpec.getName();
        if (inPoint == null) {
            HPDefine.HPWPoint point = new HPDefine.HPWPoint();
            point.setX(poiX);
            point.setY(poiY);
            mDestination.setPoint(point);
            mDestination.setName(poiname);
            mDestination.setAddress(mPoiSpec.getAddress());
            HMIRPPosition start;
            if (CldRoute.getStart() != null) {
                start = CldRoute.getStart();
            } else {
                start = CldModeUtils.getLocPosition();
            }
            // A stored start that fails checkRPPoint is replaced by the current location. A
            // missing start is replaced the same way one step earlier.
            if (!CldRoute.checkRPPoint(start)) {
                start = CldModeUtils.getLocPosition();
            }
            CldDriveRouteUtil.calRoute(start, mDestination, null, null,
                    CldRoutePreUtil.getPreference(), 3, false, false);
        } else {
            mDestination.setPoint(inPoint);
            CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_ALL, inPoint,
                    new CldPositonInfos.PositionListener() {
                        @Override
                        public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor, boolean isSuccessGet) {
                            if (isSuccessGet) {
                                // The name is replaced only on a successful lookup. On failure
                                // mDestination keeps the name it already held.
                                mDestination.setName(mPositionInfor.getPoiName());
                                CldLog.d("POI_NAME", "PoiGet SUCC!!");
                            } else {
                                CldLog.d("POI_NAME", "PoiGet fail!!");
                            }
                            // Posted whether or not the lookup succeeded, so route calculation
                            // always follows.
                            HFModesManager.sendMessage(null, MSG_ID_GET_POI_NAME, 0, 0);
                        }

                        @Override
                        public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo,
                                                       boolean isOk, Object param) {

                        }
                    }, 7, false);
        }
    }

    /**
     * Written by checkNearby and read later by the dialog callbacks in onClick. A call that
     * returns false with ret not 0 or data 0 leaves the earlier values in place.
     */
    String tip = null;
    HPDefine.HPWPoint outpointNormal = null;
    HPDefine.HPWPoint outpointInterference = null;

    /**
     * Asks HPCommonAPI.checkNearbyInterference about the first POI with 50 as its second argument.
     * Returns true only when ret is 0, the result code is 1 to 5, and outpoint1 lies inside the
     * fixed X and Y bounds. Codes 1 to 5 pick the tip label: highway, bridge, elevated road,
     * sunken road, tunnel. For example, ret 0, code 5 and an in-range outpoint1 give "tunnel" and
     * true. Code 6 returns false, but both outpoint fields are still overwritten.
     */
    public boolean checkNearby(){
        boolean checkType = false;
        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        HPDefine.HPWPoint outpoint = new HPDefine.HPWPoint();
        HPDefine.HPWPoint outpoint1 = new HPDefine.HPWPoint();
        int ret;
        Spec.PoiSpec mPoiSpec = mPoiList.get(0);
        point.setX(mPoiSpec.getXy().getX());
        point.setY(mPoiSpec.getXy().getY());
        HPCommonAPI api = new HPCommonAPI();
        HPDefine.HPLongResult longResult = new HPDefine.HPLongResult();
        ret = api.checkNearbyInterference(point,50,longResult,outpoint,outpoint1);
        if((longResult.getData() != 0) && ret == 0 &&outpoint1.getX()>=216000000L  && outpoint1.getX()<=561600000L && outpoint1.getY()>=48_00000L && outpoint1.getY()<=235200000L){
            if(ret == 0){
                // Both candidate points are stored before the code is checked. outpoint becomes
                // the normal choice and outpoint1 the alternative on the detected road.
                outpointNormal = outpoint;
                outpointInterference = outpoint1;
                if (longResult.getData() != 0) {
                    switch(longResult.getData())
                    {
                        case 1:
                            tip = "高速";
                            checkType = true;
                            break;
                        case 2:
                            tip = "桥梁";
                            checkType = true;
                            break;
                        case 3:
                            tip = "高架路";
                            checkType = true;
                            break;
                        case 4:
                            tip = "下沉道路";
                            checkType = true;
                            break;
                        case 5:
                            tip = "隧道";
                            checkType = true;
                            break;
                    }
                }
            }
        }
        return checkType;
    }
    /**
     * One cancel drops exactly one lookup result. Each lookup callback checks the flag, clears it
     * if set and discards that result.
     */
    private boolean isSearchCancel = false;
    /**
     * Because a string literal is interned, every instance of this class synchronizes on the same
     * object.
     */
    private final  Object lock = "LOCK";
    public void setPoiSearchCancel(boolean isCancel){
        synchronized(lock){
            isSearchCancel = isCancel;
        }
    }
    public boolean getPoiSearchCancel(){
        synchronized(lock){
            return this.isSearchCancel;
        }
    }
    protected HPDefine.HPWPoint mLastMarkerPos;
    @Override
    public void onReciveMsg(int what, Object object) {
        if (what == MDRightToolbar.MSG_ID_CURSOR_CHANGED) {
            // When the cursor mode changes to 0, the location group is hidden and any water
            // effects are destroyed.
            if (CldMapApi.getMapCursorMode() == 0) {
                this.mFragment.getModuleMgr().setModuleInVisibleByGroupId(CldModeHome.GROUP_ID_Location);
                if (CldWaterManager.getWaterNums() > 0) {
                    CldWaterManager.destroy();
                }
            }
        }else if(what == CldModeHome.MSG_ID_GET_CARMARKER_INFO){
            mGetPoiInfoState = TASK_STATE_START;
            HPDefine.HPWPoint mPoint = (HPDefine.HPWPoint)object;
            mLastMarkerPos = mPoint;
            CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_DISTRICT, mPoint, new CldPositonInfos.PositionListener() {
                @Override
                public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor, boolean isSuccessGet) {
                    if(getPoiSearchCancel()){
                        setPoiSearchCancel(false);
                    }else{
                        List<Spec.PoiSpec> mList = new ArrayList<>();
                        if(isSuccessGet == false){
                            mPositionInfor.setPoiName("获取数据失败");
                        }
                        if(mPositionInfor.getDistrictId() <= 0){
                            mPositionInfor.setDistrictName("获取数据失败");
                        }
                        mList.add(CldPoiSearchUtil.positionInfoToPoiSpec(mPositionInfor));
                        HFModesManager.sendMessage(null, MSG_ID_GET_POI_DETAIL, mList, null);
                    }
                }
                @Override
                public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo, boolean isOk, Object param) {

                }
            }, 7, false);
            return;
        }else if(what == CldModeHome.MSG_ID_PRESS_POI){
            mGetPoiInfoState = TASK_STATE_START;
            final HPMapAPI.HPMdPoiLabel poiLabel;
            HPDefine.HPWPoint pt = new HPDefine.HPWPoint();
            if (object instanceof HPMapAPI.HPMdPoiLabel) {
                poiLabel = (HPMapAPI.HPMdPoiLabel) object;
                pt = poiLabel.getPoint();
            } else if(object instanceof HPDefine.HPWPoint) {
                poiLabel = null;
                pt = (HPDefine.HPWPoint)object;
            } else {
                poiLabel = null;
            }
            final HPDefine.HPWPoint poiPoint = pt;
            mLastMarkerPos = pt;
            CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_DISTRICT, poiPoint, new CldPositonInfos.PositionListener() {
                @Override
                public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor, boolean isSuccessGet) {
                    if(getPoiSearchCancel()){
                        setPoiSearchCancel(false);
                    }else{
                        if(mPositionInfor != null && poiLabel != null){
                            mPositionInfor.setPoiName(poiLabel.getName());
                        }
                        // The district placeholder is written when the lookup fails or the
                        // district id is 0 or below. The POI name keeps whatever the label or the
                        // lookup gave.
                        if (isSuccessGet == false || mPositionInfor.getDistrictId() <= 0) {
                            mPositionInfor.setDistrictName("获取数据失败");
                        }
                        List<Spec.PoiSpec> mList = new ArrayList<>();
                        // The distance comes from SearchTools using the lookup's coordinates cast
                        // to int. It is set on a builder copy, because the converted spec is
                        // rebuilt rather than changed in place.
                        int dis = (int) SearchTools.getInstance((int) mPositionInfor.getPoiX(),(int) mPositionInfor.getPoiY());
                        Spec.PoiSpec.Builder poiBuilder = CldPoiSearchUtil.positionInfoToPoiSpec(mPositionInfor).toBuilder();
                        poiBuilder.setDistance(dis);
                        mList.add(poiBuilder.build());
                        // saveList is static, so the latest result is readable through
                        // getInfoSaveList from outside any instance.
                        saveList = mList;
                        HFModesManager.sendMessage(null, MSG_ID_GET_POI_DETAIL, mList, null);
                    }
                }
                @Override
                public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo, boolean isOk, Object param) {
                }
            }, 7, false);
            return;
        }else if(what == CldModeHome.MSG_ID_PRESS_FAVOR_ADDR){
            List<Spec.PoiSpec> mList = new ArrayList<>();
            mList.add((Spec.PoiSpec)object);
            HFModesManager.sendMessage(null, MSG_ID_GET_POI_DETAIL, mList, null);
        }else if(what == CldModeHome.MSG_ID_PRESS_NONPOI){
            mGetPoiInfoState = TASK_STATE_START;
            HPDefine.HPWPoint mPoint = (HPDefine.HPWPoint)object;
            mLastMarkerPos = mPoint;
            CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_DISTRICT, mPoint, new CldPositonInfos.PositionListener() {
                @Override
                public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor, boolean isSuccessGet) {
                    if(getPoiSearchCancel()){
                        setPoiSearchCancel(false);
                    }else{
                        if (isSuccessGet == false || mPositionInfor.getDistrictId() <= 0) {
                            mPositionInfor.setDistrictName("获取数据失败");
                        }
                        List<Spec.PoiSpec> mList = new ArrayList<>();
                        int dis = (int) SearchTools.getInstance((int) mPositionInfor.getPoiX(), (int) mPositionInfor.getPoiY());
                        Spec.PoiSpec.Builder poiBuilder = CldPoiSearchUtil.positionInfoToPoiSpec(mPositionInfor).toBuilder();
                        poiBuilder.setDistance(dis);
                        mList.add(poiBuilder.build());
                        saveList = mList;
                        HFModesManager.sendMessage(null, MSG_ID_GET_POI_DETAIL, mList, null);
                    }
                }
                @Override
                public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo, boolean isOk, Object param) {
                }
            }, 7, false);
        }else if(what == MSG_ID_GET_POI_DETAIL){
            mGetPoiInfoState = TASK_STATE_DONE;
            List<Spec.PoiSpec> mList = (List<Spec.PoiSpec>)object;
            mPoiList = mList;
            if(mList != null && mList.size() > 0 && btnCollection != null){
                Spec.PoiSpec mPoiSpec = mList.get(0);
                cldAddrFavorites = new CldAddrFavorites(mPoiSpec);
                if (cldAddrFavorites.existed()) {
                    // 已收藏，则展示实心
                    setCollectionCompoundDrawables(IMG_ID_ALREADY_COLLECTED);
                    btnCollection.setText(getContext().getString(R.string.collection_state_already_collected));
                } else {
                    // 未收藏，则展示空心
                    setCollectionCompoundDrawables(IMG_ID_NOT_COLLECTED);
                    btnCollection.setText(getContext().getString(R.string.collection_state_not_collected));
                }
            }
        }else if(what == CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS){
            SyncToast.dismiss();
            if(!mModuleMgr.getModuleVisible(MDLocationO2O.class)){
                CldWaterManager.destroy();
                this.mFragment.getModuleMgr().setModuleInVisibleByGroupId(CldModeHome.GROUP_ID_Location);
            }
            HFModesManager.createMode(CldModeRoute.class);
        }else if(what == CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL){
            // A failed plan dismisses the progress toast, shows the failure reason and clears the
            // stored location position.
            SyncToast.dismiss();
            CldDriveRouteUtil.toastPlanFailure(mContext, object);
            CldLocator.clearLocationPosition();
        }else if(what == CLDMessageId.MSG_ID_ROUTE_PLAN_START){
            // While planning, a cancellable progress toast is shown. Cancelling it cancels the
            // route plan.
            SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan),
                    new SyncToast.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            CldRoute.cancelRoutePlan();
                        }
                    });
        }else if(what == CldModeHome.MSG_ID_CANCEL_POI_SEARCH){
            // The cancel flag is set only while a lookup is pending. Otherwise it would drop the
            // next, unrelated lookup result.
            if(mGetPoiInfoState == TASK_STATE_START){
                setPoiSearchCancel(true);
            }
        }else if(what == MSG_ID_GET_POI_NAME){
            // Second half of doNavigation with a point. It routes from the current location to
            // mDestination, whose name was filled by the lookup when it succeeded.
            CldDriveRouteUtil.calRoute(CldModeUtils.getLocPosition(), mDestination, null, null,
                    CldRoutePreUtil.getPreference(), 3, false, false);
        }
        super.onReciveMsg(what, object);
    }

    // 设置收藏图标
    void setCollectionCompoundDrawables(int imgID) {
        if(imgCollection != null){
            CldModeUtils.setWidgetDrawable(imgCollection, imgID);
        }
    }

    HFImageWidget mImgBGHalf;
    /**
     * These bounds are captured once per bind in onBindCtrl from the layers' starting geometry.
     */
    HFWidgetBound mOriSetLayerBound = new HFWidgetBound();   //原始坐标
    HFWidgetBound mOriMarkLayerBound = new HFWidgetBound();       //原始坐标
    HFWidgetBound mOriImgBGHalfBound = new HFWidgetBound();       //原始坐标
    int lOriHeight = 0;


    /**
     * Built from element 0 of each non-empty details list. Nulled by onActive when preModuleId is
     * 1, and onClick refuses set-layer actions while it is null.
     */
    CldAddrFavorites cldAddrFavorites;

    /**
     * Shared by all instances. Only the POI press and non-POI press lookups replace it.
     */
    public static List<Spec.PoiSpec> saveList = new ArrayList<>();

    public static List<Spec.PoiSpec> getInfoSaveList(){
        return saveList;
    }

    @Override
    public abstract String getLayFileName();

    @Override
    public void onCheckedChanged(HFBaseWidget checkBoxWidget, boolean ischecked) {
            if(checkBoxWidget.getName().equals("cbSetUp")) {
                mMarkLayer.setVisible(ischecked);
            }
    }
    @Override
    public boolean onKeyBack() {
        boolean lresult = true;
        if (CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) {
            CldRoute.cancelRoutePlan();
            mModuleMgr.setModuleInVisibleByGroupId(CldModeHome.GROUP_ID_Location);
            HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SHOW_WATER_FINGER, null, null);
        } else if (mMarkLayer != null && mMarkLayer.getVisible()) {
            // Clears the cbSetUp box instead of hiding the layer directly. onCheckedChanged is the
            // handler that maps that box's state onto mMarkLayer visibility.
            getCheckBox("cbSetUp").setChecked(false);
        } else {
            lresult = super.onKeyBack();
        }
        return lresult;
    }
}
