/*
 * Base module for a screen that shows one route via-point and can delete it from the planned
 * route. onActive reads the caller's SomeArgs into fields: the start index, the POI list, the
 * parent POI and the search-list flag. onBindCtrl captures widgets from the title and set layers,
 * and onClick routes each button through one two-level switch. setFocusedPoiMark and
 * calcMatchScalAndCenterPoint move and zoom the map onto the focused POI, in some cases finishing
 * later in onReciveMsg once shapes arrive. The inner SlideLayer builds the detail panel, fills it,
 * and fetches a missing address asynchronously, writing the result back into the shared list.
 */
package com.belbetra.cc.scene.route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;
import cnv.hf.widgets.HFWidgetStorage;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.UiToolUtils;
import com.belbetra.cc.scene.navi.MDLocation;
import com.belbetra.cc.scene.navi.MDLocationO2O;
import com.belbetra.cc.scene.navi.MDLocationPOI;
import com.belbetra.cc.scene.search.nearby.CldModeNearby;
import com.belbetra.cc.scene.share.MDSharePoint;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldAvoidBean;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldRouteUtil;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.cc.util.search.CldPoiUtil;
import com.belbetra.cc.util.share.CldShareUtil;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.search.SearchTools;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.setting.CldSetting;

import hmi.facades.HWPicresAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;

import java.util.List;

/**
 * 删除途经点模块基类
 * 
 */
public abstract class BaseMDDeleteThrough extends HMIModule implements
        HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Taken from CldMsgId.getAutoMsgID() when each instance is created. The address callback in
     * SlideLayer.updateUI broadcasts it after rewriting a list entry. This class's onReciveMsg
     * does not test for it.
     */
    protected final int MSG_ID_GET_POI_INFO = CldMsgId.getAutoMsgID();

    /**
     * Holds the heading that updateFocused overwrites with the via-point number. It is null until
     * the TitleLayer has been bound in onBindCtrl.
     */
    HFLabelWidget lblTitle;
    /**
     * The widgets from here to imgCollection come from the SetLayer in onBindCtrl. onClick and
     * SlideLayer.updateUI use them without null checks, so that layer must be bound before either
     * runs.
     */
    HFButtonWidget btnCollection;
    HFButtonWidget btnNearByPOI;
    HFButtonWidget btnShare;
    HFButtonWidget btnNavigation;
    HFImageListWidget imgCollection;
    HMILayer markLayer;
    /**
     * Starts at 3 and is reset to 3 when a shape has at most one point or there is no compound
     * POI. Otherwise it is read back from the map view after zoomProperScale has run.
     */
    private int mScaleIndex = 3;
    /**
     * Pivot point for calcMatchScalAndCenterPoint. The bounding box is mirrored around this point
     * so that the POI ends up in the middle of the fitted area.
     */
    private HPDefine.HPWPoint mCurPoint = new HPDefine.HPWPoint();
    /**
     * When true, the needAnim branch of setFocusedPoiMark targets scale index 0 instead of the
     * clamped index-3 value.
     */
    boolean isSubPoi = false;
    /**
     * Index into mResults taken from arg1; an index beyond the list falls back to 0. A value of 1
     * also switches the status code sent when the destination button deletes the via-point.
     */
    protected int defaultPos = 0;
    /**
     * Set only by onMaxMapRectChanged. calcMatchScalAndCenterPoint reads its width and height for
     * the zoom, so a map rect must have arrived before that method reaches its zoom step.
     */
    protected Rect cachedMapRect = null;
    
    /**
     * SUCCESS when a result list came with the params, NONE when it did not. It gates the four
     * data buttons in onClick and their enabling in SlideLayer.updateUI.
     */
    protected int mGetPoiInfoState = GET_POI_INFO_STATE_SUCCESS;
    /**
     * Recomputed from mResults and defaultPos in onActive and again just before sharing. The
     * second pass picks up entries that the address callback has replaced in the meantime.
     */
    protected Spec.PoiSpec defaultPoi = null;
    /**
     * This field and the favourites wrapper below are always set together by setSelectedPoi. The
     * collection and nearby clicks dereference them, so a POI must be selected first.
     */
    Spec.PoiSpec selectedPoi = null;
    CldAddrFavorites selectedAddrFavorites = null;
    
    
    /**
     * Filled only when arg3 is a PoiSpec. A Boolean, any other type, or null all leave it null.
     */
    protected Spec.PoiSpec motherPoi = null; // 区域poi的父Poi
    /**
     * The list passed as arg2. It is shared with SlideLayer, whose address callback replaces
     * entries in it by position.
     */
    protected List<Spec.PoiSpec> mResults = null;
    
    /**
     * Stored when the SetLayer is bound. onActive binds the destination button through it without
     * a null check, so binding must come before activation.
     */
    public HMILayer setLayer;
    
    /**
     * Each constant's name is compared with HMILayer.getName() to tell which layout layer is being
     * bound.
     */
    static enum Layers {
        ModeLayer, TitleLayer, SlideLayer, SetLayer, FullLayer, PageLayer,
    }

    /**
     * Each widget's ordinal is its click id: it is bound as the id in bindWidgetListener and
     * mapped back by toEnum. Inserting or reordering constants shifts every later id; for example
     * btnReturn is 12, btnDestination is 16 and btnOnekeyBack is 17.
     */
    static enum Widgets {
        None, lblTitle, lblPOI, lblAreaRoad, lblNumber, imgTelephone, imgCollection, lblTelephone, imgKcode, lblKcode, lblDistanceIcon, lblDistance, btnReturn, btnCollection, btnShare, btnNearByPOI, btnDestination, btnOnekeyBack, imgOnekeyBack,imgMark;
        /**
         * Plain array lookup by ordinal: an id of 12 gives btnReturn. An id outside 0 to 19 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static Widgets toEnum(int val) {
            return values()[val];
        }
    }

    /**
     * Only hands the fragment to HMIModule. All widget fields stay null until the framework calls
     * onBindCtrl.
     */
    public BaseMDDeleteThrough(HMIModuleFragment fragment) {
        super(fragment);
    }

    /**
     * A null wrapper leaves the icon and text unchanged. Otherwise existed() picks the collected
     * or not-collected pair, so the button mirrors the stored favourite state.
     */
    private void updateCollectionButton(CldAddrFavorites addr) {
        if(addr != null) {
            if (addr.existed()) {
                CldModeUtils.setWidgetDrawable(imgCollection, IMG_ID_ALREADY_COLLECTED);
                btnCollection.setText(getContext().getString(R.string.collection_state_already_collected));
            } else {
                CldModeUtils.setWidgetDrawable(imgCollection, IMG_ID_NOT_COLLECTED);
                btnCollection.setText(getContext().getString(R.string.collection_state_not_collected));
            }
        }
    }
    
    /**
     * Static, so it is shared by every instance. It remembers the coordinate of the last focused
     * POI with sub-POIs so that onReciveMsg can tell whether shapes that arrive later belong to
     * that POI.
     */
    private static HPDefine.HPWPoint focusePoint = new HPDefine.HPWPoint();
    /**
     * Static flag set by setFocusedPoiMark when the mother POI's shapes were not ready at focus
     * time. onReciveMsg consumes it on the next shapes message and clears it whether or not the
     * coordinates match.
     */
    private  static boolean isNeedSetScale = false;
    private static final int IMG_ID_NOT_COLLECTED = 40710;
    private static final int IMG_ID_ALREADY_COLLECTED = 40720;
    /**
     * Center point reached by the last map animation that completed; failed or interrupted
     * animations do not update it.
     */
    private HPDefine.HPWPoint hpBakWPoint = null;
    
    /**
     * The field keeps a reference to the passed point; the object allocated on the first line is
     * replaced at once, so the point is shared, not copied.
     */
    private void bakUpMapCenterPoint(HPDefine.HPWPoint hpWPoint){
        hpBakWPoint = new HPDefine.HPWPoint();
        hpBakWPoint = hpWPoint;
    }
    protected int onAffectMapRect() {
        return 1;
    }
    
    /**
     * Forces a map and module refresh before caching the new rect. Anything run inside
     * updateModule therefore still sees the previous cachedMapRect. The return value is the
     * superclass's answer.
     */
    public boolean onMaxMapRectChanged(android.graphics.Rect mapRect) {
        CldLog.d("POIS_SCALE", "onMaxMapRectChanged, left=" + mapRect.left + " right" + mapRect.right + " top+" + mapRect.top + " bottom=" + mapRect.bottom);
        CldModeUtils.updateMap();
        updateModule();
        cachedMapRect = mapRect;
        return super.onMaxMapRectChanged(mapRect);
    };

    @Override
    public void onLoadChildLayer() {

    }

    /**
     * 该Module加载完成时调用
     */
    @Override
    public void onActive(int viewId) {
    	// Turns off this drawing while the module is active; onInActive switches it back on, so
    	// the two calls must stay paired.
    	CldKclanSetting.setIsNeedDrawKFellow(false);
        // Params are read only for view id 1. Any other id keeps the fields left over from an
        // earlier activation.
        if (viewId == 1) {
            Object object = getParams();
            if (object != null) {
                // A non-null param of any other type throws ClassCastException here. arg1 must
                // likewise be an Integer.
                SomeArgs args = (SomeArgs) object;
                if (args.arg1 != null) {
                    defaultPos = (Integer) args.arg1;
                }
                 // The presence of a list alone decides the state. Without one the four data
                 // buttons only show the "fetching data" toast.
                 if (args.arg2 != null) {
                 mResults = (List<Spec.PoiSpec>) args.arg2;
                 mGetPoiInfoState = GET_POI_INFO_STATE_SUCCESS;
                 } else {
                 mResults = null;
                 mGetPoiInfoState = GET_POI_INFO_STATE_NONE;
                 }
                if (args.arg3 != null && args.arg3 instanceof Spec.PoiSpec) {
                    // 该值可能为boolean型
                    motherPoi = (Spec.PoiSpec) args.arg3;
                } else if(args.arg3 != null && args.arg3 instanceof Boolean){
                    motherPoi = null;
                }else{
                    motherPoi = null;
                }
                // Example: defaultPos 3 with a list of 2 reads index 0. A list passed here must be
                // non-empty, because index 0 is read as the fallback.
                if (mResults != null) {
                    defaultPoi = mResults.get((defaultPos < mResults.size()) ? defaultPos : 0);
                }
                // argi1 of 100 marks a caller coming from the search list. It changes how many
                // modules btnNearByPOI pops when the nearby mode already exists.
                if(args.argi1 == 100){
                    isFromSearchList = true;
                }else {
                    isFromSearchList = false;
                }
            }
        }
        // The destination button is bound here on every activation rather than in onBindCtrl,
        // which is why setLayer must already be set.
        setLayer.bindWidgetListener(Widgets.btnDestination.name(), Widgets.btnDestination.ordinal(), this);
        // Called last, after all fields above have been filled from the params.
        super.onActive(viewId);
    }

    @Override
    public void onInActive() {
        // Undoes onActive: restores the drawing flag turned off there, removes POI marks from the
        // map and forces a redraw so they disappear at once.
        super.onInActive();
        CldKclanSetting.setIsNeedDrawKFellow(true);
        CldPoiMarkOnMap.getInstance().clearPoiMark();
        CldMapController.getInstatnce().updateMap(true);
    }
    
    @Override
    public void onBindCtrl(HMILayer pLayer) {
        // Called once per layout layer. The name decides which widgets are captured; layers with
        // other names are ignored.
        if (pLayer.getName().equals(Layers.TitleLayer.name())) {
            pLayer.bindWidgetListener(Widgets.btnReturn.name(),
                    Widgets.btnReturn.ordinal(), this);
            lblTitle = pLayer.getLabel(Widgets.lblTitle.name());
            // The one-key-back button is either wired to this module or hidden, depending on
            // configuration.
            if (CldConfig.getIns().isShow1KeyBack()) {
                pLayer.bindWidgetListener(Widgets.btnOnekeyBack.name(),
                        Widgets.btnOnekeyBack.ordinal(), this);
            } else {
                pLayer.getButton(Widgets.btnOnekeyBack.name()).setVisible(
                        false);
            }
        } else if (pLayer.getName().equals(Layers.SetLayer.name())) {
        	setLayer = pLayer;
            pLayer.bindWidgetListener(Widgets.btnCollection.name(),
                    Widgets.btnCollection.ordinal(), this);
            pLayer.bindWidgetListener(Widgets.btnShare.name(),
                    Widgets.btnShare.ordinal(), this);
            pLayer.bindWidgetListener(Widgets.btnNearByPOI.name(), Widgets.btnNearByPOI.ordinal(), this);
            imgCollection = pLayer.getImageList(Widgets.imgCollection.name());
            btnCollection = pLayer.getButton(Widgets.btnCollection.name());
            btnShare = pLayer.getButton(Widgets.btnShare.name());
            btnNearByPOI = pLayer.getButton(Widgets.btnNearByPOI.name());
            
            // btnNavigation is the destination button. Only its enabled state is handled here; its
            // click listener is bound in onActive.
            btnNavigation = pLayer.getButton(Widgets.btnDestination.name());
           	
            
        }
    }

    /**
     * A no-op until setSelectedPoi has created the favourites wrapper. After that it syncs the
     * collection icon and text with the stored state.
     */
    public void updateSomeThing() {
        updateCollectionButton(selectedAddrFavorites);
    }
    
    /**
     * Subclasses supply the layout file that defines the layers and widgets named in Layers and
     * Widgets.
     */
    @Override
    public abstract String getLayFileName();

    /**
     * 退出模块
     */
    public void exitModule() {
        // The superclass exit runs first. Only inside the fragment named "A" are the three
        // location modules then hidden, and only if they are loaded and currently visible.
        super.exitModule();
        if(mFragment.getName().equals("A")){
            HMIModule mdLoc = mModuleMgr.getModule(MDLocation.class);
            HMIModule mdLocO2O = mModuleMgr
                    .getModule(MDLocationO2O.class);
            HMIModule mdLocPOI = mModuleMgr
                    .getModule(MDLocationPOI.class);
            if (mdLoc != null && mdLoc.getVisible()) {
                mModuleMgr.setModuleVisible(mdLoc, false);
            }
            if (mdLocO2O != null && mdLocO2O.getVisible()) {
                mModuleMgr.setModuleVisible(mdLocO2O, false);
            }
            if (mdLocPOI != null && mdLocPOI.getVisible()) {
                mModuleMgr.setModuleVisible(mdLocPOI, false);
            }
        }
    }
    
    /**
     * The two states assigned in onActive. Any value other than SUCCESS blocks the data buttons.
     */
    private static final int GET_POI_INFO_STATE_NONE = 0;
    private static final int GET_POI_INFO_STATE_SUCCESS = 2;
    private boolean isFromSearchList = false;
    /**
     * Two-level dispatch. The outer switch only decides whether a click may proceed, and the inner
     * switch performs the action. Ids that match no constant in either switch do nothing.
     */
    public void onClick(HFBaseWidget pWidget) {
        Widgets btnWgt = Widgets.toEnum(pWidget.getId());
        switch (btnWgt) {
        case btnCollection:
        case btnShare:
        case btnDestination:
        case btnNearByPOI:
            // When data is not ready, the click shows the toast and the break leaves the outer
            // switch. When data is ready, execution falls through on purpose into the inner switch
            // below.
            if (mGetPoiInfoState != GET_POI_INFO_STATE_SUCCESS)  {
                CldToast.showToast(getContext(), "正在获取数据...");
                break;
            }
        case btnReturn:
        case imgOnekeyBack:
        case btnOnekeyBack:
            switch (btnWgt) {
            case btnReturn:
                // Pops this module first, then removes every water marker placed by
                // setFocusedPoiMark.
                mModuleMgr.returnModule();
                CldWaterManager.removeAllWaters();
                break;
            case imgOnekeyBack:
            case btnOnekeyBack:
                // One-key back exits the whole module instead of popping one level, so the POI
                // marks are also cleared and the map redrawn here.
                exitModule();
                CldPoiMarkOnMap.getInstance().clearPoiMark();
                CldMapController.getInstatnce().updateMap(true);
                CldWaterManager.removeAllWaters();
                break;

            case btnCollection:
                // Toggles the favourite. add() can fail, and its failure reason is shown with the
                // button left unchanged; delete() is followed by the not-collected state without
                // checking a result.
                if (!selectedAddrFavorites.existed()) {
                    boolean isSuccessful = selectedAddrFavorites.add();
                    if (isSuccessful) {
                        CldToast.showToast(mContext, getContext().getString(R.string.collection_action_success));
                        CldModeUtils.setWidgetDrawable(imgCollection, IMG_ID_ALREADY_COLLECTED);
                        btnCollection.setText(getContext().getString(R.string.collection_state_already_collected));
                    } else {
                        CldToast.showToast(mContext, selectedAddrFavorites.getAddFailedReason());
                    }
                } else {
                    selectedAddrFavorites.delete();
                    CldToast.showToast(mContext, getContext().getString(R.string.collection_action_cancel));
                    CldModeUtils.setWidgetDrawable(imgCollection, IMG_ID_NOT_COLLECTED);
                    btnCollection.setText(getContext().getString(R.string.collection_state_not_collected));
                }
                // When the setting to show collected POIs is on, all favourite marks are redrawn
                // so that the toggled point appears or disappears at once.
                if(CldSetting.getBoolean("is_show_collection_poi", false)){
                    CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(CldAddrFavorites.getAll());
                }
                break;
            case btnShare:
                // Re-reads the entry because the address callback may have replaced it with a copy
                // that now has an address.
                if (mResults != null) {
                    defaultPoi = mResults.get((defaultPos < mResults.size()) ? defaultPos : 0);
                }
                Spec.PoiSpec mPoiSpec = defaultPoi;
                CldShareUtil.createPoiShare(mPoiSpec);
                // The share module opens only when createPoiShare has produced a share object;
                // otherwise the click has no visible effect.
                if (CldShareUtil.cldSharePoi != null) {
                    mModuleMgr.appendModule(MDSharePoint.class, CldShareUtil.cldSharePoi);
                }
                break;
            case btnDestination:
            	// Sends status 102, or 103 when defaultPos is 1, to
            	// MDAddThrough.deletePassPlanRoute, which removes the via-point from the route.
            	int posStatus = 102;
            	if(1 == defaultPos)
            		posStatus = 103;
            	MDAddThrough.deletePassPlanRoute(posStatus);
                break;
                
            case btnNearByPOI:
                // The position and city id of the selected POI are stored in DataTransHelper under
                // the nearby class, where the nearby screen is expected to read them.
                Intent intent = new Intent();
                intent.setClass(getContext(), CldModeNearby.class);
                HMIRPPosition hmirpPosition = new HMIRPPosition(selectedPoi, true);
                // selectedPoi must carry a district code; it is turned into a district record
                // whose city id goes into arg2.
                CldDistrict.CldPcd cldPcd = CldDistrict.getPcd(selectedPoi.getPcd().getAdcode());
                SomeArgs someArgs = new SomeArgs();
                someArgs.arg1 = hmirpPosition;
                someArgs.arg2 = cldPcd.getCityId();
                DataTransHelper.getInstance().put(CldModeNearby.class, someArgs);
                // From the search list, when a nearby mode already exists, two modules are popped
                // to get back to it; otherwise a new nearby mode is started. argi1 is set to 100
                // only when returning, after the args were stored.
                if(isFromSearchList){
                    {
                        if (HFModesManager.existMode("CldModeNearby")||HFModesManager.existMode("CldNearbyOnRoutingActivity")) {
                            someArgs.argi1 = 100;
                            mModuleMgr.returnModule();
                            mModuleMgr.returnModule();
                        } else {
                            HFModesManager.createMode(intent);
                        }
                    }
                }else{
                    // From elsewhere, when a nearby mode exists, one module is popped and the args
                    // are passed straight to returnModule.
                    if (HFModesManager.existMode("CldModeNearby")||HFModesManager.existMode("CldNearbyOnRoutingActivity")) {
                        someArgs.argi1 = 100;
                        mModuleMgr.returnModule(someArgs);
                    } else {
                        HFModesManager.createMode(intent);
                    }
                }
                break;

            default:
                break;
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * A fresh favourites wrapper is built for every selection, so the collection button always
     * reflects the newly chosen POI. The address callback in SlideLayer also calls this.
     */
    void setSelectedPoi(Spec.PoiSpec selectedPoi) {
        this.selectedPoi = selectedPoi;
        selectedAddrFavorites = new CldAddrFavorites(selectedPoi);
    }

    /**
     * The title is 1-based: position 0 shows "经由地1". The map work, including the choice of marker
     * image, is done by setFocusedPoiMark with the same position.
     */
    void updateFocused(Spec.PoiSpec focusedPoi, int position, boolean needAnim) {
        lblTitle.setText("经由地" + (position + 1));
        setFocusedPoiMark(focusedPoi, position, needAnim);
    }

    @Override
    public void onReciveMsg(int msgId, Object obj) {
        // Shapes have loaded: finish a zoom that setFocusedPoiMark had to defer.
        if (msgId == CldPoiMarkOnMap.MSG_ID_SHAPES_POIS_GET_SUCC) {
            CldLog.d("POIS_SCALE", "Reve msg MSG_ID_SHAPES_POIS_GET_SUCC isNeedSetScale=" + isNeedSetScale);
            if (isNeedSetScale) {
                if (CldPoiMarkOnMap.getInstance().getCurrentMotherPoi() != null && CldPoiMarkOnMap.getInstance().getCurrentMotherPoi().getShapeType() == CldPoiMarkOnMap.ShapeType.PoiShape) {
                    // The coordinate comparison ensures that shapes loaded for a different POI do
                    // not zoom the map.
                    if (CldPoiMarkOnMap.getInstance().getCurrentMotherPoi().getPoi().getXy().getX() == focusePoint.getX()
                            && CldPoiMarkOnMap.getInstance().getCurrentMotherPoi().getPoi().getXy().getY() == focusePoint.getY()) {
                        calcMatchScalAndCenterPoint(CldPoiMarkOnMap.getInstance().getCurrentMotherPoi().getPoi());
                        CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(CldPoiMarkOnMap.getInstance().getCurrentMotherPoi().getPoi(), mResults, true);
                    }
                }
                isNeedSetScale = false;
            }
        }else if (msgId == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS){
            SyncToast.dismiss();
            // When avoid points were requested but the planned route does not honour them, the
            // route is discarded and the error for code -1 is shown.
            if(CldRoute.getNumOfAvoid() > 0 && !CldRoute.checkAvoidIsSuccess(CldRoute.getAllAvoid())) {
                CldRoute.clearRoute();
                CldToast.showToast(mContext, CldRouteUtil.formateError(-1));
            } else {
            	
            	// Only the first avoid point is recorded in the shared avoid list, even when
            	// several exist.
            	if(CldRoute.getNumOfAvoid() > 0){
            		CldAvoidBean ab = CldDriveRouteUtil.createAvoidBeanByPos(CldRoute.getAvoid(0));
            		CldDriveRouteUtil.getAvoidBeanLst().add(ab);
            	}
            	
                // Opens the route scene if it is not already in the stack, telling it not to clear
                // the route on return; otherwise it just pops back to it.
                if (!HFModesManager.isFragmentExist("RoutePlanScene")) {
                    Intent intent = new Intent(mContext, CldModeRoute.class);
                    intent.putExtra("ReturnNoClearRouteKey", true);
                    HFModesManager.createMode(intent);
                } else {
                    mFragment.getModuleMgr().returnModule();
                }
            }
        }else if (msgId == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL) {
            SyncToast.dismiss();
            // The failure reason defaults to 0 when no payload came; a payload must be an Integer.
            int reason = 0;
            if (obj != null) {
                reason = (Integer) obj;
            }
            CldToast.showToast(mContext, CldRouteUtil.formateError(reason));
            // 清空位置点
            CldLocator.clearLocationPosition();
        }else if(msgId == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_START){
            // Shows a progress toast whose cancel aborts planning. The success and failure
            // branches above dismiss it.
            SyncToast.show(mContext, "正在规划路线", new SyncToast.OnCancelListener() {
                @Override
                public void onCancel() {
                    CldRoute.cancelRoutePlan();
                }
            });
        }
    }

    /**
     * Fits the map to the mother POI's shape outline while keeping poiSpec at the center. Nothing
     * happens unless the current mother POI has the PoiShape type.
     */
    public void calcMatchScalAndCenterPoint(Spec.PoiSpec poiSpec) {
        // Minima start at Integer.MAX_VALUE and maxima at 0, so only non-negative coordinates can
        // raise the maxima.
        long maxX = 0, maxY = 0, minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
        CldPoiMarkOnMap.CompoundPoi compoundPoi = CldPoiMarkOnMap.getInstance().getCurrentMotherPoi();
        if (CldPoiMarkOnMap.getInstance().getCurrentMotherPoi() != null && CldPoiMarkOnMap.getInstance().getCurrentMotherPoi().getShapeType() == CldPoiMarkOnMap.ShapeType.PoiShape) {
            CldLog.d("POIS_SCALE", "calcMatchScalAndCenterPoint");
            mCurPoint.setX(poiSpec.getXy().getX());
            mCurPoint.setY(poiSpec.getXy().getY());
            if (compoundPoi != null) {
                List<List<HPDefine.HPWPoint>> shapeAllList = compoundPoi.getShapes();
                if (shapeAllList != null && shapeAllList.size() > 0) {
                    // Bounds are not reset between shapes, so each zoom call fits the union of all
                    // shapes processed so far, and the last call covers every shape.
                    for (int index = 0; index < shapeAllList.size(); index++) {
                        List<HPDefine.HPWPoint> list = shapeAllList.get(index);
                        int pointSize = list.size();
                        // A shape with at most one point has no extent, so the scale index returns
                        // to 3 and the pivot moves to the current map center. Later shapes are
                        // then mirrored around that center.
                        if (pointSize <= 1) {
                            mScaleIndex = 3;
                            mCurPoint = CldMapApi.getBMapCenter();
                        } else {
                            HPDefine.HPWPoint[] pointArray = new HPDefine.HPWPoint[pointSize];
                            list.toArray(pointArray);
                            if (pointArray != null && pointArray.length > 0) {
                                for (int i = 0; i < pointArray.length; i++) {
                                    long x = pointArray[i].getX();
                                    long y = pointArray[i].getY();
                                    if (minX >= x) {
                                        minX = x;
                                    }
                                    if (maxX <= x) {
                                        maxX = x;
                                    }
                                    if (minY >= y) {
                                        minY = y;
                                    }
                                    if (maxY <= y) {
                                        maxY = y;
                                    }
                                }
                                // Each edge is mirrored across the pivot so that the box becomes
                                // symmetric. Example: pivot x 100, points from 90 to 130: minX
                                // becomes 100-(130-100)=70, maxX stays 130, and 70 to 130 is
                                // centered on 100.
                                long tmp = 0;
                                tmp = mCurPoint.getX() - (maxX - mCurPoint.getX());
                                if (minX >= tmp) {
                                    minX = tmp;
                                }
                                tmp = mCurPoint.getX() + (mCurPoint.getX() - minX);
                                if (maxX <= tmp) {
                                    maxX = tmp;
                                }
                                tmp = mCurPoint.getY() - (maxY - mCurPoint.getY());
                                if (minY >= tmp) {
                                    minY = tmp;
                                }
                                tmp = mCurPoint.getY() + (mCurPoint.getY() - minY);
                                if (maxY <= tmp) {
                                    maxY = tmp;
                                }
                                HPDefine.HPLRect rectMap = new HPDefine.HPLRect();
                                rectMap.setTop(minY);
                                rectMap.setLeft(minX);
                                rectMap.setBottom(maxY);
                                rectMap.setRight(maxX);
                                CldLog.d("POIS_SCALE", "top=" + minY + " left=" + minX + " bottom=" + maxY + " right=" + maxX);
                                // Zooms to fit the box into the cached map rect. The toolbar is
                                // then told the scale changed, the map is redrawn, and the
                                // resulting scale index is read back into mScaleIndex.
                                CldMapApi.zoomProperScale(minX, maxX, minY, maxY, cachedMapRect.width(), cachedMapRect.height(), true, 8, true, 0);
                                HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_SCALE_CHANGED, null, null);
                                CldModeUtils.updateMap();
                                mScaleIndex = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
                                CldLog.d("POIS_SCALE", "Scale=" + mScaleIndex);
                            }
                        }
                    }
                }
            } else {
                mScaleIndex = 3;
                mCurPoint = CldMapApi.getBMapCenter();
            }
        }
    }

    /**
     * Moves the map onto the focused via-point. The POI id and sub-POIs choose the path: id "-2"
     * scales to index 9, "-1" to index 7, POIs with sub-POIs zoom to their shape, and any other
     * POI either scales or only pans.
     */
    private void setFocusedPoiMark(Spec.PoiSpec focusedPoi, int position, boolean needAnim) {
        // Cursor mode 1 is forced before any marker or animation is placed.
        if (CldMapApi.getMapCursorMode() != 1) {
            CldMapApi.setMapCursorMode(1);
        }
        HPDefine.HPWPoint hPWPoint = new HPDefine.HPWPoint();
        hPWPoint.setX(focusedPoi.getXy().getX());
        hPWPoint.setY(focusedPoi.getXy().getY());
        // Marks the point with one water image for position 0 and another for every later
        // position.
        CldWaterManager.setWaterOnMap(hPWPoint, false, (0 == position) ? 18702 : 18703);
        if (focusedPoi != null) {
            // A separate final copy lets the animation listeners store the point they reached.
            final HPDefine.HPWPoint  bakPoint = new HPDefine.HPWPoint() ;
            bakPoint.setX(focusedPoi.getXy().getX());
            bakPoint.setY(focusedPoi.getXy().getY());
            if (focusedPoi.getId().equals("-2")) {
                int srcScaleValue = 0;
                int targetScaleValue = 0;
                HPMapView hpMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
                srcScaleValue = hpMapView.getScaleValue(hpMapView.getScaleIndex());
                targetScaleValue = hpMapView.getScaleValue(9);
                // Each animation runs 500 ms from the current map center to the POI, passing
                // between scale values rather than indices.
                MapAnimator scaleMapAnimator = CldMapAnimation.MoveScaleMap(
                        CldMapApi.getBMapCenter(),
                        bakPoint, srcScaleValue,
                        targetScaleValue, 500);
                // Only an animation that completed asks the right toolbar to refresh and records
                // the center it reached.
                scaleMapAnimator.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                    @Override
                    public void onEnd(MapAnimator anim) {
                        if (anim.isCompleted()) {
                            HFModesManager.sendMessage(null,
                                    MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
                            bakUpMapCenterPoint(bakPoint);
                        }
                    }
                });
                scaleMapAnimator.start();
            } else if (focusedPoi.getId().equals("-1")) {
                int srcScaleValue = 0;
                int targetScaleValue = 0;
                HPMapView hpMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
                srcScaleValue = hpMapView.getScaleValue(hpMapView.getScaleIndex());
                targetScaleValue = hpMapView.getScaleValue(7);
                MapAnimator scaleMapAnimator = CldMapAnimation.MoveScaleMap(
                        CldMapApi.getBMapCenter(),
                        bakPoint, srcScaleValue,
                        targetScaleValue, 500);
                scaleMapAnimator.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                    @Override
                    public void onEnd(MapAnimator anim) {
                        if (anim.isCompleted()) {
                            HFModesManager.sendMessage(null,
                                    MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
                            bakUpMapCenterPoint(bakPoint);
                        }
                    }
                });
                scaleMapAnimator.start();
            } else if (CldPoiUtil.hasSubPoi(focusedPoi)) {
                // The coordinate is recorded before the marks are displayed, so that a shapes
                // message arriving later can be matched against it.
                focusePoint.setX(focusedPoi.getXy().getX());
                focusePoint.setY(focusedPoi.getXy().getY());
                CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(focusedPoi, mResults, true);
                // If the mother POI's shapes are already present and belong to this POI, the zoom
                // happens now. Otherwise isNeedSetScale defers it to onReciveMsg.
                if (CldPoiMarkOnMap.getInstance().getCurrentMotherPoi() != null && CldPoiMarkOnMap.getInstance().getCurrentMotherPoi().getShapeType() == CldPoiMarkOnMap.ShapeType.PoiShape && CldPoiMarkOnMap.getInstance().getCurrentMotherPoi().getPoi().getXy().getX() == focusePoint.getX()&& CldPoiMarkOnMap.getInstance().getCurrentMotherPoi().getPoi().getXy().getY() == focusePoint.getY()) {
                    isNeedSetScale = false;
                    calcMatchScalAndCenterPoint(CldPoiMarkOnMap.getInstance().getCurrentMotherPoi().getPoi());
                    CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(CldPoiMarkOnMap.getInstance().getCurrentMotherPoi().getPoi(), mResults, true);
                } else {
                    isNeedSetScale = true;
                }
                // Highlights this entry among the displayed marks.
                CldPoiMarkOnMap.getInstance().setFocus(position);
            } else {
                if (needAnim) {
                    int srcScaleValue = 0;
                    int targetScaleValue = 0;
                    HPMapView hpMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
                    srcScaleValue = hpMapView.getScaleValue(hpMapView.getScaleIndex());
                    targetScaleValue = hpMapView.getScaleValue(3);
                    // The target never exceeds the current scale value. Example: current 50,
                    // index-3 value 200 gives a target of 50. isSubPoi then overrides the target
                    // with the index-0 value.
                    if(srcScaleValue < targetScaleValue){
                        targetScaleValue = srcScaleValue;
                    }
                    if(isSubPoi){

                        targetScaleValue = hpMapView.getScaleValue(0);
                    }
                    MapAnimator scaleMapAnimator = CldMapAnimation.MoveScaleMap(CldMapApi.getBMapCenter(),
                            bakPoint, srcScaleValue, targetScaleValue, 500);
                    scaleMapAnimator.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                        @Override
                        public void onEnd(MapAnimator anim) {
                            if (anim.isCompleted()) {
                                HFModesManager.sendMessage(null,
                                        MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
                                bakUpMapCenterPoint(bakPoint);
                            }
                        }
                    });
                    scaleMapAnimator.start();
                } else {          
                    // Without needAnim the map only pans to the point and keeps its current scale.
                    MapAnimator moveMapAnimator = CldMapAnimation.MoveMap(
                            CldMapApi.getBMapCenter(),
                            bakPoint, 500);
                    moveMapAnimator.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                        @Override
                        public void onEnd(MapAnimator anim) {
                            if (anim.isCompleted()) {
                                HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
                                bakUpMapCenterPoint(bakPoint);
                            }
                        }
                    });
                    moveMapAnimator.start();
                }
            }
        }

    }

    /**
     * A LinearLayout holding the inflated poidetail view. initViews must run before any of its
     * label fields are read, since they are all null until then.
     */
    class ContentGroup extends LinearLayout {
        private Context mContext;
        /*
         * POI 名称
         */
        public TextView mlblPOI;
        /*
         * 地址
         */
        public TextView mlblAreaRoad;
        /*
         * 距离图标
         */
        public TextView lblDistanceIcon;
        /*
         * 距离
         */
        public TextView mlblDistance;
        /*
         * Kcode标志
         */
        public TextView lblKcodeIcon;
        /*
         * kcode 值
         */
        public TextView mlblKcode;
        /**
         * Charge and gas sections of the shared detail layout. initViews hides them all, and
         * nothing in this class shows them again.
         */
        private View mChargelayout;
        private View mGaslayout1, mGaslayout;
        private View mChargeInfoLayout;

        /*
         * poi信息窗口
         */
        public View mPoiDetailView;

        public ContentGroup(Context context) {
            super(context);
            mContext = context;
        }

        public void initViews() {
            LayoutInflater factory = LayoutInflater.from(mContext);
            View view = factory.inflate(R.layout.poidetail, null);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            addView(view, -1, -2);
            mPoiDetailView = view;
            mlblPOI = (TextView) view.findViewById(R.id.tv_poiName);
            mlblAreaRoad = (TextView) view.findViewById(R.id.tv_poiAddress);
            lblDistanceIcon = (TextView) view.findViewById(R.id.tv_distanceIcon);
            mlblDistance = (TextView) view.findViewById(R.id.tv_distance);
            lblKcodeIcon = (TextView) view.findViewById(R.id.tv_kcodeIcon);
            mlblKcode = (TextView) view.findViewById(R.id.tv_kcode);
            mGaslayout = view.findViewById(R.id.gas_layout);
            mGaslayout1 = view.findViewById(R.id.gas1_layout);
            mChargelayout = view.findViewById(R.id.charge_layout);
            mChargeInfoLayout = view.findViewById(R.id.charge_info_layout);
            mChargelayout.setVisibility(View.GONE);
            mGaslayout.setVisibility(View.GONE);
            mGaslayout1.setVisibility(View.GONE);
            mChargeInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Detail panel for one result. bindSlideLayer builds the views, updateData picks the POI and
     * its position, and updateUI renders them, in that order.
     */
    public class SlideLayer {

        protected TextView lblPoi;

        protected TextView lblAreaRoad;

        protected TextView lblDistanceIcon;

        protected TextView lblDistance;

        protected TextView lblKcodeIcon;

        protected TextView lblKcode;
        protected int pos = 0;
        protected Spec.PoiSpec poi = null;

        private ContentGroup mContentGroup = null;
        private View mConvertView;

        public View getConvertView() {
            return mConvertView;
        }

        public void setConvertView(View mConvertView) {
            this.mConvertView = mConvertView;
        }

        /**
         * Only stores the values; updateUI must run afterwards for the change to appear on screen.
         */
        void updateData(Spec.PoiSpec poi, int position) {
            this.pos = position;
            this.poi = poi;
        }

        /**
         * Acts only on the layer named SlideLayer. It removes that layer's children first, so
         * binding again replaces the panel instead of stacking a second one.
         */
        void bindSlideLayer(HMILayer pLayer) {
            if (pLayer.getName().equals(Layers.SlideLayer.name())) {
                pLayer.removeAllViews();
                ContentGroup mContent = new ContentGroup(getContext());
                mContent.initViews();
                pLayer.addView(mContent, -1, -2);
                mContentGroup = mContent;
                lblPoi = mContent.mlblPOI;
                lblAreaRoad = mContent.mlblAreaRoad;
                lblKcodeIcon = mContent.lblKcodeIcon;
                lblKcode = mContent.mlblKcode;
                lblDistanceIcon = mContent.lblDistanceIcon;
                lblDistance = mContent.mlblDistance;
                // Theme colours and sizes are applied right after the views are built, because
                // none of them come from the inflated layout alone.
                updateDayNightAttribute(HFModesManager.isDay());
                updateSizeAttribute();
            }
        }

        /**
         * When data is ready, it enables the four data buttons and fills the labels; otherwise the
         * buttons keep their current state. The collection button is synced in both cases.
         */
        void updateUI() {
            if (mGetPoiInfoState == GET_POI_INFO_STATE_SUCCESS) {
                btnShare.setEnabled(true);
                btnNearByPOI.setEnabled(true);
                btnNavigation.setEnabled(true);
                btnCollection.setEnabled(true);
                if (poi != null) {
                    String poiName = poi.getName();
                    lblPoi.setText(poiName);
                    lblDistanceIcon.setText("距离");
                    String kcode = CldCoordinateConvert.cld2KcodeWithSpace(HPAppEnv.getSysEnv(), poi.getXy());
                    lblKcode.setText(kcode);
                    String address = poi.getAddress();
                    // No stored address: a placeholder is shown and a reverse lookup is started.
                    // The label is not updated directly; the result goes back into mResults and
                    // the message broadcast below.
                    if (TextUtils.isEmpty(address)) {
                        lblAreaRoad.setText("地址获取中...");
                        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                        point.setX(poi.getXy().getX());
                        point.setY(poi.getXy().getY());
                        CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_ROAD_DISTRICT, point, new CldPositonInfos.PositionListener() {
                            @Override
                            public void onPositionCallBack (CldPositonInfos.PositionInfor mPositionInfor, boolean isSussessGet) {
                                if (isSussessGet) {
                                    // pos is read when the callback runs, so a later updateData
                                    // call changes which entry is replaced. The rebuilt PoiSpec
                                    // keeps only the coordinate and name and takes the district
                                    // name as its address.
                                    Spec.PoiSpec poiSpec = mResults.get(pos);
                                    Spec.PoiSpec.Builder mPoiBuilder = Spec.PoiSpec.newBuilder();
                                    mPoiBuilder.setAddress(mPositionInfor.getDistrictName());
                                    mPoiBuilder.setXy(poiSpec.getXy());
                                    mPoiBuilder.setName(poiSpec.getName());
                                    mResults.set(pos, mPoiBuilder.build());
                                    setSelectedPoi(mResults.get(pos));
                                    HFModesManager.sendMessage(null, MSG_ID_GET_POI_INFO, null, null);
                                }
                            }
                            
                            @Override
                            public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo, boolean isOk, Object param) {
                            }
                            
                        }, 7, false);
                    } else {
                        lblAreaRoad.setText(address);
                    }
                    lblDistance.setText(SearchTools.getDistance(poi.getXy().getX(), poi.getXy().getY(), false));
                }
            }
            updateSomeThing();
        }

        /**
         * Each label's colours are looked up by screen "POIDetails", layer and widget name, and
         * resolved for day or night. Labels or style entries that are missing are skipped.
         */
        void updateDayNightAttribute(boolean isDay) {
            if (mContentGroup != null) {
                View vwPoiDetail = mContentGroup.mPoiDetailView.findViewById(R.id.poidetail);
                HWPicresAPI hpr = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv().getPicresAPI();
                if (vwPoiDetail != null) {
                    HFWidgetStorage.HFImageStorage is = (HFWidgetStorage.HFImageStorage) UiToolUtils.getInstance().getWidgetStorage(
                            "POIDetails", "ModeLayer", "imgBackground");
                    if (is != null) {
                        // Effect bit 1 means a solid background colour, taken from the style's
                        // default drawable.
                        if ((is.getDefaultDrawable().getEffect() & 1) == 1) {
                            int colorId = is.getDefaultDrawable().getColor();
                            int color = HFBaseWidget.getColorById(colorId, isDay);
                            vwPoiDetail.setBackgroundColor(color);
                        }
                    }
                }
                TextView lblPOI = mContentGroup.mlblPOI;
                if (lblPOI != null) {
                    HFWidgetStorage.HFLabelStorage ls = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance()
                            .getWidgetStorage("POIDetails", "SlideLayer", "lblPOI");
                    if (ls != null) {
                        int colorId = ls.getNormalColor();
                        int color = HFBaseWidget.getColorById(colorId, isDay);
                        lblPOI.setTextColor(color);
                    }
                }
                TextView lblAreaRoad = mContentGroup.mlblAreaRoad;
                if (lblAreaRoad != null) {
                    HFWidgetStorage.HFLabelStorage ls = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance()
                            .getWidgetStorage("POIDetails", "SlideLayer", "lblAreaRoad");
                    if (ls != null) {
                        int colorId = ls.getNormalColor();
                        int color = HFBaseWidget.getColorById(colorId, isDay);
                        lblAreaRoad.setTextColor(color);
                    }
                }

                TextView lblDistance = mContentGroup.mlblDistance;
                if (lblDistance != null) {
                    HFWidgetStorage.HFLabelStorage ls = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance()
                            .getWidgetStorage("POIDetails", "SlideLayer", "lblDistance");
                    if (ls != null) {
                        int colorId = ls.getNormalColor();
                        int color = HFBaseWidget.getColorById(colorId, isDay);
                        lblDistance.setTextColor(color);
                    }
                }
                TextView lblKcode = mContentGroup.mlblKcode;
                if (lblKcode != null) {
                    HFWidgetStorage.HFLabelStorage ls = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance()
                            .getWidgetStorage("POIDetails", "SlideLayer", "lblKcode");
                    if (ls != null) {
                        int colorId = ls.getNormalColor();
                        int color = HFBaseWidget.getColorById(colorId, isDay);
                        lblKcode.setTextColor(color);
                    }
                }
                TextView lblDistanceIcon = mContentGroup.lblDistanceIcon;
                if (lblDistanceIcon != null) {
                    HFWidgetStorage.HFLabelStorage ls = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance()
                            .getWidgetStorage("POIDetails", "SlideLayer", "lblDistanceIcon");
                    if (ls != null) {
                        int colorId = ls.getNormalColor();
                        int color = HFBaseWidget.getColorById(colorId, isDay);
                        lblDistanceIcon.setTextColor(color);

                        // Bit 2, a bitmap background, is checked before bit 1, so it wins when
                        // both are set. Padding is saved and restored because setting a background
                        // drawable can replace the view's padding with the drawable's own.
                        if ((ls.getDefaultDrawable().getEffect() & 2) == 2) {
                            int imgId = ls.getDefaultDrawable().getBitmap();
                            Drawable draw = HFModesManager.getDrawable(imgId);
                            int lPaddingLeft = lblDistanceIcon.getPaddingLeft();
                            int lPaddingTop = lblDistanceIcon.getPaddingTop();
                            int lPaddingRight = lblDistanceIcon.getPaddingRight();
                            int lPaddingBottom = lblDistanceIcon.getPaddingBottom();
                            lblDistanceIcon.setBackgroundDrawable(draw);
                            lblDistanceIcon.setPadding(lPaddingLeft, lPaddingTop, lPaddingRight, lPaddingBottom);

                        } else if ((ls.getDefaultDrawable().getEffect() & 1) == 1) {

                            int defaultColorId = ls.getDefaultDrawable().getColor();
                            int defaultColor = HFBaseWidget.getColorById(defaultColorId, isDay);
                            lblDistanceIcon.setBackgroundColor(defaultColor);
                        }
                    }
                }
                TextView lblKcodeIcon = mContentGroup.lblKcodeIcon;
                if (lblKcodeIcon != null) {
                    HFWidgetStorage.HFLabelStorage ls = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance()
                            .getWidgetStorage("POIDetails", "SlideLayer", "lblKcodeIcon");
                    if (ls != null) {
                        int colorId = ls.getNormalColor();
                        int color = HFBaseWidget.getColorById(colorId, isDay);
                        lblKcodeIcon.setTextColor(color);

                        // Same bitmap-or-colour choice as for the distance icon above, applied to
                        // the kcode icon.
                        if ((ls.getDefaultDrawable().getEffect() & 2) == 2) {
                            int imgId = ls.getDefaultDrawable().getBitmap();
                            Drawable draw = HFModesManager.getDrawable(imgId);
                            int lPaddingLeft = lblKcodeIcon.getPaddingLeft();
                            int lPaddingTop = lblKcodeIcon.getPaddingTop();
                            int lPaddingRight = lblKcodeIcon.getPaddingRight();
                            int lPaddingBottom = lblKcodeIcon.getPaddingBottom();
                            lblKcodeIcon.setBackgroundDrawable(draw);
                            lblKcodeIcon.setPadding(lPaddingLeft, lPaddingTop, lPaddingRight, lPaddingBottom);

                        } else if ((ls.getDefaultDrawable().getEffect() & 1) == 1) {

                            int defaultColorId = ls.getDefaultDrawable().getColor();
                            int defaultColor = HFBaseWidget.getColorById(defaultColorId, isDay);
                            lblKcodeIcon.setBackgroundColor(defaultColor);
                        }
                    }
                }
            }
        }

        void updateSizeAttribute() {
            if (mContentGroup != null) {
                // The smaller of the two base scales is used so that text grows evenly on
                // stretched screens. Example: scales 1.5 and 1.2 with a font size of 20 give 24
                // px.
                float scale = Math.min(getModuleAttr().getBaseScaleX(), getModuleAttr().getBaseScaleY());
                TextView lblPOI = mContentGroup.mlblPOI;
                if (lblPOI != null) {
                    HFWidgetStorage.HFLabelStorage ls = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance()
                            .getWidgetStorage("POIDetails", "SlideLayer", "lblPOI");
                    if (ls != null) {
                        lblPOI.setTextSize(TypedValue.COMPLEX_UNIT_PX, ls.getFont().getSize() * scale);
                    }
                }
                TextView lblAreaRoad = mContentGroup.mlblAreaRoad;
                if (lblAreaRoad != null) {
                    HFWidgetStorage.HFLabelStorage ls = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance()
                            .getWidgetStorage("POIDetails", "SlideLayer", "lblAreaRoad");
                    if (ls != null) {
                        lblAreaRoad.setTextSize(TypedValue.COMPLEX_UNIT_PX, ls.getFont().getSize() * scale);
                    }
                }

                TextView lblDistance = mContentGroup.mlblDistance;
                if (lblDistance != null) {
                    HFWidgetStorage.HFLabelStorage ls = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance()
                            .getWidgetStorage("POIDetails", "SlideLayer", "lblDistance");
                    if (ls != null) {
                        lblDistance.setTextSize(TypedValue.COMPLEX_UNIT_PX, ls.getFont().getSize() * scale);
                    }
                }
                TextView lblKcode = mContentGroup.mlblKcode;
                if (lblKcode != null) {
                    HFWidgetStorage.HFLabelStorage ls = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance()
                            .getWidgetStorage("POIDetails", "SlideLayer", "lblKcode");
                    if (ls != null) {
                        lblKcode.setTextSize(TypedValue.COMPLEX_UNIT_PX, ls.getFont().getSize() * scale);
                    }
                }
                TextView lblDistanceIcon = mContentGroup.lblDistanceIcon;
                if (lblDistanceIcon != null) {
                    HFWidgetStorage.HFLabelStorage ls = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance()
                            .getWidgetStorage("POIDetails", "SlideLayer", "lblDistanceIcon");
                    if (ls != null) {
                        lblDistanceIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, ls.getFont().getSize() * scale);
                    }
                }
                TextView lblKcodeIcon = mContentGroup.lblKcodeIcon;
                if (lblKcodeIcon != null) {
                    HFWidgetStorage.HFLabelStorage ls = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance()
                            .getWidgetStorage("POIDetails", "SlideLayer", "lblKcodeIcon");
                    if (ls != null) {
                        lblKcodeIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, ls.getFont().getSize() * scale);
                    }
                }
                // Unlike the fonts, the panel size scales each axis separately: a FullLayer bound
                // 400 wide at a base scale X of 1.5 becomes 600 px.
                HFWidgetStorage.HFLayerStorage ls = UiToolUtils.getInstance().getLayerStorage("POIDetails", "FullLayer");
                HFWidgetBound wb = ls.getBound();
                mContentGroup.mPoiDetailView.setLayoutParams(new LinearLayout.LayoutParams(
                        (int) (wb.getWidth() * getModuleAttr().getBaseScaleX()),
                        (int) (wb.getHeight() * getModuleAttr().getBaseScaleY())));

            }
        }
    }
}
