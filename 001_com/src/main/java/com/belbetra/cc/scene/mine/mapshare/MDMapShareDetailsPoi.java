/*
 * Shows the details of a set of shared favourite points and acts on the selected one. On a fresh
 * activation the point array and start index come in through the module params. They are copied
 * into mPoiList and fill an expandable list whose rows are a picture or blank header, a full-width
 * ViewPager with one page per point, a page-indicator row when there is more than one point, and a
 * description row. mPoiList, mCurSelectPos and mSelDetailPoi are shared by the list adapter, the
 * pager listener and the click handler; selecting a page updates all three, the map highlight, and
 * the collect and like buttons. The List layer must be bound before onActive runs, because the
 * ShareMapAdapter constructor is what creates the pager, its adapter, its listener and the
 * indicator view.
 */
package com.belbetra.cc.scene.mine.mapshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFSwitchWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMIDynLayerGroup;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.mapshare.bean.CldFavoritePoints;
import com.belbetra.cc.scene.mine.mapshare.bean.CldMapSharePublicParams;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.route.MDTripPlan;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIViewPager;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldKFriendsReportApi;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldUiMessageID;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.itineraryrecord.CldItineraryRecordUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.favorites.CldFavorites;
import com.belbetra.nv.favorites.CldFavoritesSync;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldFavorSetting;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Spec;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MDMapShareDetailsPoi extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, HFSwitchWidget.HFOnWidgetCheckedChangeInterface {
    /**
     * Holds the latest maximum map rectangle handed to onMaxMapRectChanged.
     */
    private Rect mMapRect;
    // 模块标识
    public static final String STR_MODULE_NAME = "DetailsPOI.lay";
    /**
     * Divisor in the indicator's start offset, nStart = (width - width * count / 20) / 2, with
     * integer division; for example a width of 400 and 5 points gives 400*5/20 = 100, so nStart =
     * (400 - 100) / 2 = 150.
     */
    private static final int DEFAULT_POINT_NUM = 20;
    /**
     * Image ids passed to CldModeUtils.setWidgetDrawable on mimgCollection, chosen by whether the
     * selected point is already stored in the address favourites.
     */
    private static final int IMG_ID_NOT_COLLECTED = 40710;
    private static final int IMG_ID_ALREADY_COLLECTED = 40720;

    /**
     * Image ids for mimgShare, chosen from the selected point's is_like flag (1 selects the
     * already-liked image) or from the result of a like request.
     */
    private static final int IMG_ID_NOT_SHARE = 40900;
    private static final int IMG_ID_ALREADY_SHARE = 47910;

    /**
     * Created in onBindCtrl when the List layer binds; its constructor also builds mVp,
     * mVpAdapter, mVpChangeListener and linePointView.
     */
    ShareMapAdapter mShareMapAdapter;
    HFButtonWidget mbtnShare;
    HFImageListWidget mimgShare;
    HFButtonWidget mbtnCollection;
    HFImageListWidget mimgCollection;
    /**
     * Toggles MarkLayer visibility through onCheckedChanged; it is reset to unchecked on every
     * fresh activation, together with MarkLayer.
     */
    HFCheckBoxWidget mcbSetUp;

    // 设置目的地按钮
    HFButtonWidget mbtnSetDestination;

    /**
     * List copy of mFavoritePoints, rebuilt on each fresh activation; the adapter's group count,
     * the pager pages and every button action index into it with mCurSelectPos.
     */
    protected List<CldFavoritePoints> mPoiList = null;
    /**
     * Array from the activation params; it is also passed whole to CldMapShareFavorAddrOnMap so
     * the map can highlight every point with one of them in focus.
     */
    protected CldFavoritePoints[] mFavoritePoints;
    //标记列表选中的位置
    protected int mCurSelectPos = 0;
    //当前选中的Poi
    protected CldFavoritePoints mSelDetailPoi = null;

    /*******************************************************************
     * EWeigets--所有控件ID没有重复的集合
     ****************************************************************************************/
    private enum EWeights implements IWidgetsEnum {
        //TitleLayer、List
        btnReturn, lstListBox,
        //PictureLayer
        imgPicture,
        /**
         * Widget ids are these ordinals, so the order of the constants decides which id each
         * widget gets.
         */
        btnReturn1,
        //SlideLayer
        lblPOI, lblDistance, lblAreaRoad, lblKcode,
        //DefineLayer
        Label3, Label4,
        //SetLayer
        btnCollection, imgCollection, btnShare, imgShare, btnSetDestination, cbSetUp,
        //MarkLayer
        btnStart, btnThrough,

        /**
         * Sentinel that marks the end of the valid ids; it is never assigned to a widget.
         */
        max;

        /**
         * Maps a widget id back to its constant, returning null for a negative id or one at or
         * beyond max.
         */
        public static EWeights toEnum(int val) {
            return val < max.ordinal() && val >= 0 ? values()[val] : null;
        }

        @Override
        public int id() {
            // Ids set through setId(id()) equal the ordinal, so toEnum(getId()) in onClick
            // recovers the same constant.
            return ordinal();
        }
    }

    /*******************************************************************
     * EStyle--List中的样式
     ****************************************************************************************/
    private enum EStyle {

        /**
         * Ordinals are the style indices written into the list's group mapping by refresh, and
         * getGroupData matches the row layer by these names, so both order and spelling matter.
         */
        BlankLayer, PictureLayer, FullLayer, PageLayer, DefineLayer;
        /**
         * Returns the ordinal, e.g. FullLayer gives 2 and DefineLayer gives 4.
         */
        public int listStyle() {
            return ordinal();
        }
    }

    /*******************************************************************
     * ELayer--中的图层,Layer{Num}
     ****************************************************************************************/
    private enum ELayer {
        /**
         * Constant names are compared with layer.getName() in both onBindCtrl methods, so they
         * have to match the layer names in the layout file.
         */
        ModeLayer,
        List,
        TitleLayer,     //二级界面标题
        SlideLayer,
        FullLayer,  //用于viewPager撑满父窗口
        SetLayer,
        MarkLayer, MaxNum // 未使用

    }

    // Viewpage
    protected HMIViewPager mVp = null;
    /**
     * PointLineView that draws the page dots; it is created by the ShareMapAdapter constructor and
     * attached to the current PageLayer row.
     */
    protected View linePointView = null;
    /**
     * Pager adapter whose page count is mPoiList's size once refresh has called setData.
     */
    protected ViewPagerAdapter mVpAdapter = null;
    /**
     * SetLayer holding the collect, like, destination and set-up controls.
     */
    protected HMILayer mSetLayer = null;
    /**
     * MarkLayer with the start and via buttons; it is shown only while mcbSetUp is checked.
     */
    protected HMILayer mMarkLayer = null;
    /**
     * Title layer, shown only when the first list row is the blank header and hidden when the
     * picture header is bound.
     */
    protected HMILayer mTitleLayer = null;
    /**
     * Kept as a field so onActive can call onPageSelected directly when the pager is already on
     * the requested page.
     */
    protected ViewPagerChangeListener mVpChangeListener = null;
    HFLabelWidget mLabel4;
    HFExpandableListWidget mlstListBox;
    HFImageWidget mimgPicture;
    HPMapView mMapView;
    /**
     * Last row layer that hosted the pager; its views are removed before the pager is added to a
     * new row, since an Android view cannot be added while it still has a parent.
     */
    HMILayer mFullLayer = null;
    /**
     * Last row layer that hosted the indicator view; it is cleared before reuse for the same
     * single-parent reason.
     */
    HMILayer mPageLayer = null;

    public MDMapShareDetailsPoi(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }

    /**
     * The layout file name is also returned by ViewPagerContent, so each pager page builds its
     * SlideLayer from this same file.
     */
    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        // Child layers loaded here are matched by name in onBindCtrl.
        setModuleWithMask(false);
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Dispatches on the layer name; layers with no matching branch are left unbound.
        String strLayerName = layer.getName();
        if (strLayerName.equals(ELayer.List.name())) {
            mlstListBox = layer.getHmiList(EWeights.lstListBox.name());
            // Creating the adapter here also creates the pager, so mVp stays null until this layer
            // is bound.
            mShareMapAdapter = new ShareMapAdapter();
            mlstListBox.setAdapter(mShareMapAdapter);
        } else if (strLayerName.equals(ELayer.TitleLayer.name())) {
            HFButtonWidget btnReturn = layer.getButton(EWeights.btnReturn.name());
            // The id is the ordinal, which lets onClick map the widget back through
            // EWeights.toEnum.
            btnReturn.setId(EWeights.btnReturn.ordinal());
            btnReturn.setOnClickListener(this);

            mTitleLayer = layer;
            // Hidden until getGroupData binds a BlankLayer header row.
            layer.setVisible(false);
        }else if (strLayerName.equals(ELayer.SlideLayer.name())) {
            // The module's own SlideLayer stays hidden; each pager page loads its own copy of this
            // layer in ViewPagerContent.
            layer.setVisible(false);
        } else if (strLayerName.equals(ELayer.SetLayer.name())) {
            //收藏按钮
            mbtnCollection = layer.getButton(EWeights.btnCollection.name());
            mbtnCollection.setId(EWeights.btnCollection.id());
            mbtnCollection.setOnClickListener(this);
            mimgCollection = layer.getImageList(EWeights.imgCollection.name());

            //分享按钮
            mimgShare = layer.getImageList(EWeights.imgShare.name());
            mbtnShare = layer.getButton(EWeights.btnShare.name());
            mbtnShare.setId(EWeights.btnShare.id());
            mbtnShare.setOnClickListener(this);
            mimgShare = layer.getImageList(EWeights.imgShare.name());

            //设置目的地按钮
            mbtnSetDestination = layer.getButton(EWeights.btnSetDestination.name());
            mbtnSetDestination.setId(EWeights.btnSetDestination.id());
            mbtnSetDestination.setOnClickListener(this);

            //设置按钮
            mcbSetUp = layer.getCheckBox(EWeights.cbSetUp.name());
            // Starts unchecked to match MarkLayer, which onActive hides on a fresh entry.
            mcbSetUp.setChecked(false);
            mcbSetUp.setOnCheckedChangeListener(this);

            mSetLayer = layer;
        } else if(strLayerName.equals(ELayer.MarkLayer.name())){
            //设置起点按钮
            HFButtonWidget mbtnStart = layer.getButton(EWeights.btnStart.name());
            mbtnStart.setId(EWeights.btnStart.id());
            mbtnStart.setOnClickListener(this);
            //设置经过点按钮
            HFButtonWidget btnThrough = layer.getButton(EWeights.btnThrough.name());
            btnThrough.setId(EWeights.btnThrough.id());
            btnThrough.setOnClickListener(this);

            mMarkLayer = layer;
        }
    }

    @Override
    public void onActive(int animType) {
        // animType 1 is handled as a fresh entry that reloads the points from the params; any
        // other value keeps the previous points and index and only restores the map highlight and
        // the page.
        super.onActive(animType);
        // Drawing of friends on the map is switched off while this module is active and switched
        // back on in onInActive.
        CldKclanSetting.setIsNeedDrawKFellow(false);
        mModuleMgr.setModuleVisible(MDRightToolbarShowAll.class, true);
        mMapView = mSysEnv.getMapView();
        if (animType == 1) {
            //不显示标注按钮勾掉
            mMarkLayer.setVisible(false);
            mcbSetUp.setChecked(false);
            // Params are a SomeArgs whose arg1 is the Integer start index and arg2 the point
            // array; with no params the previous mFavoritePoints is reused, so it must already be
            // set for the loop below.
            Object objParams = getParams();
            if (objParams != null) {
                SomeArgs someArgs = (SomeArgs) objParams;
                mCurSelectPos = (Integer)someArgs.arg1;
                mFavoritePoints = (CldFavoritePoints[])someArgs.arg2;
            }
            // A new list is built on each fresh entry so the adapter and pager see exactly the new
            // array.
            mPoiList = new ArrayList<CldFavoritePoints>();
            for (int index = 0; index < mFavoritePoints.length; index++) {
                mPoiList.add(mFavoritePoints[index]);
            }
            //MapShareFavorAddrOnMap中存放目前所有点坐标，后面需要显示跳转用
            CldMapShareFavorAddrOnMap.getInst().update(mFavoritePoints,mCurSelectPos);
            // mCurSelectPos must be a valid index into the array; with 3 points only 0, 1 or 2
            // work.
            mSelDetailPoi = mPoiList.get(mCurSelectPos);
            // Rebuilds the row mapping and the pager data before the pager position is changed
            // below.
            mShareMapAdapter.refresh();
            ExpandableListView lv = (ExpandableListView) mlstListBox.getObject();
            int itemPos = 0;
            // Scrolls the detail list back to its first row.
            lv.setSelectionFromTop(itemPos, 0);
            int index = mCurSelectPos;
            if (mVp != null) {
                // ViewPager does not report a selection when setCurrentItem targets the current
                // page; for example, if the pager was left on page 2 and the new index is 2,
                // onPageSelected is called here directly so the buttons, map focus and dots still
                // refresh.
                boolean samePage = mVp.getCurrentItem() == index;
                mVp.setCurrentItem(index);
                if (samePage)
                    mVpChangeListener.onPageSelected(index);
            }
        } else {
            // Re-registers the map highlights with the stored array and index before returning to
            // the stored page.
            CldMapShareFavorAddrOnMap.getInst().update(mFavoritePoints,mCurSelectPos);
            int index = mCurSelectPos;
            if(mVp != null)
                mVp.setCurrentItem(index);
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
        // Undoes the two changes made in onActive.
        CldKclanSetting.setIsNeedDrawKFellow(true);
        mModuleMgr.setModuleVisible(MDRightToolbarShowAll.class, false);
    }

    @Override
    public boolean onMaxMapRectChanged(Rect mapRect) {
        mMapRect = mapRect;
        return super.onMaxMapRectChanged(mapRect);
    }

    @Override
    public void onReciveMsg(int id, Object param) {
        // A highlight tap on the map arrives with the point index in argi1; moving the pager lets
        // onPageSelected update the rest of the state.
        if (id == CldMapShareFavorAddrOnMap.MSG_ID_MAPSHARE_FAVR_POINT) {
            if(mVp != null){
                SomeArgs someArgs = (SomeArgs) param;
                int index = someArgs.argi1;
                mVp.setCurrentItem(index);
            }
        }else if (id == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS) {
            // Route planning succeeded, so the progress toast is closed and route mode is created.
            SyncToast.dismiss();
            Intent intent = new Intent();
            intent.setClass(getContext(), CldModeRoute.class);
            HFModesManager.createMode(intent);
        } else if (id == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL || id == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PARK_GD_FAIL) {
            SyncToast.dismiss();
            // Both plan-failure messages close the progress toast and pass the message param to
            // the failure toast helper.
            CldDriveRouteUtil.toastPlanFailure(mContext, param);
        } else if (id == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_START || id == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PARK_GD_START) {
            // Shows a progress toast while a route is planned; cancelling it cancels the route
            // plan.
            SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan), new SyncToast.OnCancelListener() {

                @Override
                public void onCancel() {
                    CldRoute.cancelRoutePlan();
                }
            });
        }else if (id == CldMapShareFavorAddrOnMap.MSG_ID_SETLIKE_FAILED){
            // Posted by the like request's error callback, so a network failure is shown here as a
            // toast.
            CldToast.showToast(getContext(), "点赞请求太频繁，请稍后重试！").show();
        }
    }

    @Override
    public void onClick(HFBaseWidget baseWidget) {
        int id = baseWidget.getId();
        // Maps the clicked widget id back to its enum constant; every action below works on
        // mPoiList.get(mCurSelectPos).
        EWeights eChildWeidget = EWeights.toEnum(id);
        switch (eChildWeidget) {
            case imgPicture:
                CldFavoritePoints favori = mPoiList.get(mCurSelectPos);
                // The picture module is opened only when the point has an image address, which is
                // passed to it as the param.
                if(!TextUtils.isEmpty(favori.image)){
                    mModuleMgr.replaceModule(this, MDMapSharePic.class, favori.image);
                }
                break;
            case btnReturn:
            case btnReturn1:
                mModuleMgr.returnModule();
                break;
            // Toggles the selected point in or out of the address favourites.
            case btnCollection:
                CldFavoritePoints cldFavoritePoints = mPoiList.get(mCurSelectPos);
                addToFavor(cldFavoritePoints);
                break;
            case btnShare:
                // Liking needs a logged-in account; the request sends the point's sid and its
                // current is_like with the account's kuid, session and business id, so the server
                // can toggle the like.
                if (CldKAccountUtil.getInstance().isLogined()){
                    final CldFavoritePoints fav = mPoiList.get(mCurSelectPos);
                    CldNetDataUtils.getInst().loadLikes(
                            fav.sid,
                            fav.is_like,
                            CldKAccountAPI.getInstance().getKuid(),
                            CldKAccountAPI.getInstance().getSession(),
                            CldOlsEnv.getInstance().getBussinessid(),
                            new CldResponse.ICldResponse<CldMapSharePublicParams>() {
                                @Override
                                public void onResponse(CldMapSharePublicParams response) {
                                    if (response != null && response.errcode == 0){
                                        // The returned count is compared with the stored one to
                                        // decide the new state; with a stored like of 5, a
                                        // response of "6" marks the point liked (is_like = 1) and
                                        // "4" or "5" marks it not liked (is_like = 0).
                                        int likenum = Integer.valueOf(response.like);
                                        //点赞数增加表示已点赞，否则为取消点赞
                                        if(likenum > fav.like){
                                            setShareDrawables(IMG_ID_ALREADY_SHARE);
                                            fav.is_like = 1;
                                        }else {
                                            setShareDrawables(IMG_ID_NOT_SHARE);
                                            fav.is_like = 0;
                                        }
                                        // Stores the new count on the point so a later page switch
                                        // shows the same number on the button.
                                        fav.like = likenum;
                                        mbtnShare.setText("赞(" + response.like + ")");
                                    }else {
                                        // A failed reply shows its errmsg only when the response
                                        // exists and the message is non-empty; otherwise nothing
                                        // is shown.
                                        if (response !=null && !TextUtils.isEmpty(response.errmsg)){
                                            CldToast.showToast(getContext(), response.errmsg).show();
                                        }
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Routed as a module message rather than a direct toast;
                                    // onReciveMsg turns it into the toast.
                                    HFModesManager.sendMessage(null, CldMapShareFavorAddrOnMap.MSG_ID_SETLIKE_FAILED, null, null);
                                }

                                @Override
                                public void onGetReqKey(String reqKey) {

                                }
                            });
                }else {
                    CldToast.showToast(getContext(), "请登录...");
                }
                break;
            case btnSetDestination:
                CldFavoritePoints cldfavor = mPoiList.get(mCurSelectPos);
                // Starts route calculation to the point, then clears the map highlights and starts
                // the reporting task.
                doNagavition(cldfavor);
                // 消除高亮点
                CldMapShareFavorAddrOnMap.getInst().clearAddrs();
                // 启动多人同行上报流程
                CldKFriendsReportApi.getInstance().reportTask(2020);
                break;
            case btnStart:
                CldFavoritePoints favor = mPoiList.get(mCurSelectPos);
                // Highlights are cleared after the start point has been handed on, as with the via
                // point below.
                setStart(favor);
                CldMapShareFavorAddrOnMap.getInst().clearAddrs();
                break;
            case btnThrough:
                CldFavoritePoints favor1 = mPoiList.get(mCurSelectPos);
                setThrough(favor1);
                CldMapShareFavorAddrOnMap.getInst().clearAddrs();
                break;
            default:
                break;
        }
    }

    private int backMapCursorMode = 0;
    private boolean mCompassVisible = true;
    /**
     * Null guard: the collection image exists only after SetLayer has been bound.
     */
    void setCollectionCompoundDrawables(int imgID){
        if (mimgCollection != null){
            CldModeUtils.setWidgetDrawable(mimgCollection, imgID);
        }
    }

    /**
     * Same guard for the like image, which also exists only after SetLayer is bound.
     */
    void setShareDrawables(int id){
        if (mimgShare != null){
            CldModeUtils.setWidgetDrawable(mimgShare, id);
        }
    }

    /**
     * Toggles favourite state: a point not yet stored is added, and one already stored is deleted,
     * with the button image and text updated to the new state.
     */
    private void addToFavor(CldFavoritePoints p) {
        Spec.PoiSpec poiSpec = getPoiSpec(p);
        CldAddrFavorites favorites = new CldAddrFavorites(poiSpec);

        if (!favorites.existed()) {
            // A point with an empty address or with the fixed failure text as its address is
            // refused and keeps the not-collected image.
            if (TextUtils.isEmpty(poiSpec.getAddress()) || poiSpec.getAddress().equals("获取数据失败")) {
                CldToast.showToast(mContext, "地址获取失败，无法收藏");
                setCollectionCompoundDrawables(IMG_ID_NOT_COLLECTED);
                return;
            }
            boolean isSuccessful = favorites.add();
            if (isSuccessful){
                CldToast.showToast(mContext, getContext().getString(R.string.collection_action_success));
                setCollectionCompoundDrawables(IMG_ID_ALREADY_COLLECTED);
                mbtnCollection.setText(getContext().getString(R.string.collection_state_already_collected));
            }else {
                // On a failed add the reason from the favourites object is shown and the button
                // keeps its old look.
                CldToast.showToast(mContext, favorites.getAddFailedReason());
            }
            // Auto-sync runs after any add attempt when the setting is on; deleting does not
            // trigger it here.
            if (CldFavorSetting.isAutoSyncAddrAndRoute()){
                CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ADDRESS);
            }
        } else {
            favorites.delete();
            CldToast.showToast(mContext, getContext().getString(R.string.collection_action_cancel));
            setCollectionCompoundDrawables(IMG_ID_NOT_COLLECTED);
            mbtnCollection.setText(getContext().getString(R.string.collection_state_not_collected));
        }
    }

    /**
     * Builds the same spec as addToFavor, so both decide favourite state with the same name,
     * address and coordinates.
     */
    private boolean isCollection(CldFavoritePoints p) {
        Spec.PoiSpec poiSpec = getPoiSpec(p);
        CldAddrFavorites favorites = new CldAddrFavorites(poiSpec);
        return favorites.existed();
    }

    /**
     * Builds a destination from the point and starts driving route calculation to it.
     */
    private void doNagavition(CldFavoritePoints p) {
        HMIRPPosition mDestination = new HMIRPPosition();
        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        zhoujunLog("Dest -- navi_x = " + p.navi_x + ";navi_y = " + p.navi_y + ";\r\nx = " + p.x + ";y = " + p.y + ";\r\ntitle = " + p.title);
        // The navi coordinates are used only when both are non-zero; for example navi_x = 0 and
        // navi_y = 500 falls back to the plain x and y.
        if(p.navi_x == 0 || p.navi_y == 0){
            point.x = p.x;
            point.y = p.y;
        }else{
            point.x = p.navi_x;
            point.y = p.navi_y;
        }

        mDestination.setPoint(point);
        mDestination.uiName = p.title;
        mDestination.setAddress(p.addr);
        CldDriveRouteUtil.calRoute(mDestination);
    }

    /**
     * Builds a POI spec with the title, the address, the chosen coordinates and their distance to
     * the map centre; the same rule applies as in route calls, navi coordinates unless either is
     * zero.
     */
    private Spec.PoiSpec getPoiSpec(CldFavoritePoints p) {
        Spec.PoiSpec.Builder mPoiSpecBuilder = Spec.PoiSpec.newBuilder();
        Common.GeoPoint.Builder geoPointBuilder = Common.GeoPoint.newBuilder();
        mPoiSpecBuilder.setName(p.title);
        mPoiSpecBuilder.setAddress(p.addr);
        long x, y;
        if(p.navi_x == 0 || p.navi_y == 0){
            x = p.x;
            y = p.y;
        }else{
            x = p.navi_x;
            y = p.navi_y;
        }
        // The long coordinates are cast to int both for the distance lookup and for the stored
        // GeoPoint.
        int distance = (int) CldSearchUtils.distanceToMapCenter((int) x, (int) y);
        mPoiSpecBuilder.setDistance(distance);
        geoPointBuilder.setX((int) x);
        geoPointBuilder.setY((int) y);
        mPoiSpecBuilder.setXy(geoPointBuilder.build());
        return mPoiSpecBuilder.build();
    }

    /**
     * When a route is already planned, a yes/no dialog asks before replacing the start point; with
     * no planned route, route mode opens directly with this point as the start.
     */
    private void setStart(final CldFavoritePoints p) {
        if (CldRoute.isPlannedRoute()) {
            new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure", "btnCancel5" }) {
                @Override
                public void onInitDlg(HMILayer layer) {
                    HFLabelWidget labelWidget = layer.getLabel("lblKeep");
                    labelWidget.setText("当前存在出发地,是否重新计算路径?");
                    HFButtonWidget btnYes = layer.getButton("btnSure");
                    btnYes.setText("是");
                    HFButtonWidget btnNo = layer.getButton("btnCancel5");
                    btnNo.setText("否");
                }

                @Override
                public void onClickDlg(HFBaseWidget widget) {
                    // Id 0 is handled as the yes choice, which re-plans from this point to the
                    // current destination; any other id is handled as no.
                    if (widget.getId() == 0) {
                        // 确定
                        HMIRPPosition mStartPos = new HMIRPPosition();
                        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                        zhoujunLog("Start -- navi_x = " + p.navi_x + ";navi_y = " + p.navi_y + ";\r\nx = " + p.x + ";y = " + p.y + ";\r\ntitle = " + p.title);
                        long x, y;
                        if(p.navi_x == 0 || p.navi_y == 0){
                            x = p.x;
                            y = p.y;
                        }else{
                            x = p.navi_x;
                            y = p.navi_y;
                        }
                        point.x = x;
                        point.y = y;
                        mStartPos.setPoint(point);
                        mStartPos.uiName = p.title;
                        mStartPos.setAddress(p.addr);
                        HMIRPPosition endPos = CldRoute.getDestination();
                        // No via points are passed, so the new route runs straight from this start
                        // to the existing destination.
                        CldDriveRouteUtil.calRoute(mStartPos, endPos, null);
                        dismiss();
                    } else {
                        // 取消：清除路线后进入路线规划界面
                        CldRoute.clearRoute();
                        CldItineraryRecordUtil.getInstance().endItineraryRecord(true);
                        Intent intent = new Intent();
                        intent.setClass(getContext(), CldModeRoute.class);
                        intent.putExtra("SetPosTypeKey", true);
                        Spec.PoiSpec mPoiSpec = getPoiSpec(p);
                        if (mPoiSpec != null) {
                            HMIRPPosition position = new HMIRPPosition(mPoiSpec);
                            SomeArgs args = new SomeArgs();
                            args.arg1 = position;
                            args.argi1 = MDTripPlan.RoutePosType.eSTRAT_POS.ordinal();
                            // Route mode gets the position through DataTransHelper keyed by its
                            // class: arg1 is the position and argi1 the position-type ordinal,
                            // while the SetPosTypeKey extra tells it a position is being handed
                            // in.
                            DataTransHelper.getInstance().put(CldModeRoute.class, args);
                            HFModesManager.createMode(intent);
                            dismiss();
                        }
                    }
                }
            }.show();
        } else {
            Intent intent = new Intent();
            intent.setClass(getContext(), CldModeRoute.class);
            intent.putExtra("SetPosTypeKey", true);
            Spec.PoiSpec mPoiSpec = getPoiSpec(p);
            zhoujunLog("Start -- navi_x = " + p.navi_x + ";navi_y = " + p.navi_y + ";\r\nx = " + p.x + ";y = " + p.y + ";\r\ntitle = " + p.title);
            if (mPoiSpec != null) {
                HMIRPPosition position = new HMIRPPosition(mPoiSpec);
                SomeArgs args = new SomeArgs();
                args.arg1 = position;
                args.argi1 = MDTripPlan.RoutePosType.eSTRAT_POS.ordinal();
                DataTransHelper.getInstance().put(CldModeRoute.class, args);
                HFModesManager.createMode(intent);
            }
        }
    }

    /**
     * Opens route mode with the point passed as the first via position, using the same hand-over
     * as setStart but with no dialog.
     */
    private void setThrough(CldFavoritePoints p) {
        // 进入路线规划界面设置经过点
        Intent intent = new Intent();
        intent.setClass(getContext(), CldModeRoute.class);
        intent.putExtra("SetPosTypeKey", true);
        Spec.PoiSpec mPoiSpec = getPoiSpec(p);
        HMIRPPosition position = new HMIRPPosition(mPoiSpec);
        SomeArgs args = new SomeArgs();
        args.arg1 = position;
        args.argi1 = MDTripPlan.RoutePosType.ePASS_POS1.ordinal();
        DataTransHelper.getInstance().put(CldModeRoute.class, args);
        HFModesManager.createMode(intent);
    }

    @Override
    protected int onAffectMapRect() {
        return 1;
    }

    /**
     * Adapter for the detail list; its rows are picked by the style mapping that refresh builds,
     * and the constructor sets up the pager pieces owned by the module.
     */
    private class ShareMapAdapter extends HMIExpandableListAdapter {

        public ShareMapAdapter() {
            mVp = new HMIViewPager(getContext());
            mVpAdapter = new ViewPagerAdapter();
            mVp.setAdapter(mVpAdapter);
            mVpChangeListener = new ViewPagerChangeListener();
            mVp.setOnPageChangeListener(mVpChangeListener);
            linePointView = new PointLineView(getContext());
        }

        /**
         * Four rows with more than one point (header, pager, dots, description) and three
         * otherwise; this must match the mapping length set in refresh.
         */
        @Override
        public int getGroupCount() {
            if(mPoiList.size() > 1){
                return 4;
            }else{
                return 3;
            }
        }

        @Override
        public View getGroupData(int groupPos, View convertView) {
            // The convert view is the layer chosen by the style mapping, so its name identifies
            // which row is being bound.
            final HMILayer layer = (HMILayer) convertView;
            if (layer.getName().equals(EStyle.BlankLayer.name())) {
                // A blank header means there is no picture, so the module's title layer supplies
                // the return button instead.
                mTitleLayer.setVisible(true);
            } else if (layer.getName().equals(EStyle.PictureLayer.name())) {
                mimgPicture = layer.getImage(EWeights.imgPicture.name());
                mimgPicture.setId(EWeights.imgPicture.id());
                mimgPicture.setOnClickListener(MDMapShareDetailsPoi.this);
                // Clears the previous point's picture before the image for the selected point
                // loads.
                mimgPicture.setImageDrawable(null);
                if (mSelDetailPoi != null && !TextUtils.isEmpty(mSelDetailPoi.smallimage))
                    CldNetDataUtils.getInst().loadImage(mimgPicture, mSelDetailPoi.smallimage);

                HFButtonWidget button = layer.getButton(EWeights.btnReturn1.name());
                button.setId(EWeights.btnReturn1.ordinal());
                button.setOnClickListener(MDMapShareDetailsPoi.this);

                mTitleLayer.setVisible(false);

            } else if (layer.getName().equals(EStyle.FullLayer.name())) {
                // The single pager view is moved from the previous host row to this one.
                if (mFullLayer != null){
                    mFullLayer.removeAllViews();
                }
                mFullLayer = layer;
                bindViewPager(mFullLayer);
            } else if (layer.getName().equals(EStyle.PageLayer.name())) {
                if (mPageLayer != null){
                    mPageLayer.removeAllViews();
                }
                mPageLayer = layer;
                // The dots row exists only with more than one point, and the indicator is attached
                // only in that case.
                if(mPoiList.size() > 1){
                    createLinePointView(mPageLayer);
                }
            } else if (layer.getName().equals(EStyle.DefineLayer.name())) {
                // Kept so the pre-draw listener below can resize this row.
                mlayer = layer;
                HFLabelWidget mLabel3 = layer.getLabel(EWeights.Label3.name());
                mLabel3.setText("详细说明：");
                mLabel4 = layer.getLabel(EWeights.Label4.name());
                if (mSelDetailPoi.desc != null && mLabel4 != null)
                    mLabel4.setText(mSelDetailPoi.desc);
                final TextView tv= (TextView)mLabel4.getObject();
                ViewTreeObserver vto = tv.getViewTreeObserver();
                // After layout, the row and the label are resized to (lineCount + 4) * lineHeight;
                // for example 3 lines of 30 px give 210 px. Returning false cancels the current
                // draw pass so the view is drawn again at the new size.
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int lineCount=tv.getLineCount();
                        int lineHeight = tv.getLineHeight();
                        // Lifts the line cap so later lines are not cut off after resizing.
                        tv.setMaxLines(Integer.MAX_VALUE);// 解除行数限制
                        AbsListView.LayoutParams layoutParams = new
                                AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                (lineCount+4) * lineHeight);

                        mlayer.setLayoutParams(layoutParams);

                        HFWidgetBound bound = new HFWidgetBound();
                        HFWidgetBound bound1 = mLabel4.getBound();
                        bound.setBound(bound1);
                        bound.setHeight((lineCount+4) * lineHeight);
                        mLabel4.setBound(bound);

                        getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });
            }
            return convertView;
        }

        /**
         * Rebuilds the row style mapping from the current selection and list size; for example one
         * point with no small image gives [Blank, Full, Define] = [0, 2, 4], and three points with
         * an image give [1, 2, 3, 4].
         */
        public void refresh() {
            int[] itemStyle = null;
            if(mPoiList.size() > 1){
                itemStyle = new int[4];
            }else {
                itemStyle = new int[3];
            }
            if ((mSelDetailPoi != null) && !TextUtils.isEmpty(mSelDetailPoi.smallimage)) {
                itemStyle[0] = EStyle.PictureLayer.listStyle();
            } else {
                itemStyle[0] = EStyle.BlankLayer.listStyle();
            }
            itemStyle[1] = EStyle.FullLayer.listStyle();
            if (mPoiList.size() > 1) {
                itemStyle[2] = EStyle.PageLayer.listStyle();
                itemStyle[3] = EStyle.DefineLayer.listStyle();
            } else {
                itemStyle[2] = EStyle.DefineLayer.listStyle();
            }
            mlstListBox.setGroupIndexsMapping(itemStyle);
            mlstListBox.notifyDataChanged();
            // The pager shares the same list object; since getItemPosition returns POSITION_NONE,
            // notifying rebuilds every page.
            mVpAdapter.setData(mPoiList);
            mVpAdapter.notifyDataSetChanged();
        }

        /**
         * DefineLayer row last bound by getGroupData, read by its pre-draw listener.
         */
        private HMILayer mlayer;
    }

    /**
     * Focuses the map on a point: it switches the map cursor mode to 1 if needed, marks the point
     * as focused among the highlights, then animates from the current centre and scale to the
     * point at the scale of index 1.
     */
    private void setFocusedPoiMark(final CldFavoritePoints focusedPoi, int focusIdx) {
        if (CldMapApi.getMapCursorMode() != 1) {
            CldMapApi.setMapCursorMode(1);
        }
        CldMapShareFavorAddrOnMap.getInst().update(mFavoritePoints, focusIdx);
        if (focusedPoi != null) {
            HPDefine.HPWPoint point = new HPDefine.HPWPoint();
            // The map focus uses the plain x and y, not the navi coordinates used for routing.
            point.x = focusedPoi.x;
            point.y = focusedPoi.y;
            //放大地图
            HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
            int scaleIdx = mapView.getScaleIndex();
            int srcScale = mapView.getScaleValue(scaleIdx);
            MapAnimator animator = CldMapAnimation.MoveScaleMap(CldMapApi.getBMapCenter(),
                    point, srcScale, mMapView.getScaleValue(1), 400);
            animator.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                @Override
                public void onEnd(MapAnimator anim) {
                    // The right toolbar update is requested only when the animation ran to
                    // completion.
                    if (anim.isCompleted()) {
                        HFModesManager.sendMessage(null,
                                CldUiMessageID.MSG_ID_RIGHTTOOLBAR_UPDATE_REQ, null, null);
                    }
                }
            });
            animator.start();
        }

    }

    /**
     * Draws one dot per pager page in a row, with the selected page drawn in the selected image
     * and green images in the free version.
     */
    class PointLineView extends View {
        public PointLineView(Context context) {
            super(context);
        }

        // 重写父类绘制方法，绘制页码指示点
        protected void onDraw(Canvas canvas) {
            if (mVpAdapter != null && mPageLayer != null) {
                int drawtop = 0;
                int width = mPageLayer.getBound().getWidth();
                // Scale factor is the smaller of the module's base X and Y scales, which keeps the
                // dots' aspect ratio.
                float ratio = Math.min(getModuleAttr().getBaseScaleX(), getModuleAttr().getBaseScaleY());

                int count = mVpAdapter.getCount();
                int nStart = (width - width * count / DEFAULT_POINT_NUM) / 2;
                for (int i = 0; i < count; i++) {
                    Bitmap src = null;
                    // The selected dot follows mCurSelectPos, so onPageSelected invalidates this
                    // view after changing it.
                    if (i == mCurSelectPos) {
                        int id = R.drawable.s_point1;
                        //如果是免费版的，点显示绿色
                        if(CldConfig.getIns().isFreeVer()){
                            id = R.drawable.s_point1_green;
                        }
                        src = ((BitmapDrawable) getResources().getDrawable(id)).getBitmap();
                    } else {
                        int id = R.drawable.n_point1;
                        //如果是免费版的，点显示绿色
                        if(CldConfig.getIns().isFreeVer()){
                            id = R.drawable.n_point1_green;
                        }
                        src = ((BitmapDrawable) getResources().getDrawable(id)).getBitmap();
                    }
                    // Missing or recycled bitmaps are skipped, and their slot is left empty.
                    if(src == null || src.isRecycled()){
                        continue;
                    }
                    canvas.save();
                    // Scaling about the dot's own left-top point makes each bitmap appear ratio
                    // times larger at its slot; for example a 10 px bitmap at ratio 1.5 gives
                    // slots 15 px apart starting at nStart.
                    canvas.scale(ratio, ratio, nStart + src.getWidth() * ratio * i, drawtop);
                    canvas.drawBitmap(src, nStart + src.getWidth() * ratio * i, drawtop, null);
                    canvas.restore();
                }
            }
            super.onDraw(canvas);
        }
    }

    // viewpager页面切换监听
    class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            mSelDetailPoi = mPoiList.get(pos);
            mCurSelectPos = pos;
            mShareMapAdapter.refresh();
            // Moves the map focus and the highlighted point to the new page.
            setFocusedPoiMark(mSelDetailPoi, pos);
            // The collect button reflects whether the point is already stored in the address
            // favourites.
            if (isCollection(mSelDetailPoi)) {
                setCollectionCompoundDrawables(IMG_ID_ALREADY_COLLECTED);
                mbtnCollection.setText( getContext().getString(R.string.collection_state_already_collected));
            } else {
                setCollectionCompoundDrawables(IMG_ID_NOT_COLLECTED);
                mbtnCollection.setText( getContext().getString(R.string.collection_state_not_collected));
            }

            // The like image and count come from the values stored on the point, which a
            // successful like request updates.
            if (mSelDetailPoi.is_like == 1){
                setShareDrawables(IMG_ID_ALREADY_SHARE);
            }else {
                setShareDrawables(IMG_ID_NOT_SHARE);
            }
            mbtnShare.setText("赞(" + mSelDetailPoi.like + ")");

            if(linePointView!=null){
                linePointView.invalidate();
            }
        }
    }

    /**
     * One pager page: it loads its own SlideLayer from the module's layout file and fills it from
     * mPoiList at pos.
     */
    private class ViewPagerContent extends HMIDynLayerGroup {

        HFLabelWidget lblPOI;
        HFLabelWidget lblAreaRoad;
        HFLabelWidget lblDistance;
        HFLabelWidget lblKcode;
        int pos;

        public ViewPagerContent(Context context, HMIModuleFragment fragment, View convertView, int pos) {
            super(context, fragment, convertView);
            // pos is stored before init() runs, so it is set if binding happens during init.
            this.pos = pos;
            init();
        }

        @Override
        public String getLayFileName() {
            return MDMapShareDetailsPoi.STR_MODULE_NAME;
        }

        @Override
        public void onLoadChildLayer() {
            this.addChildLayer(ELayer.SlideLayer.name(), 0, true, null);
        }

        @Override
        public void onUpdate() {

        }

        @Override
        public void onBindCtrl(HMILayer layer) {
            if (layer.getName().equals(ELayer.SlideLayer.name())) {
                // Fills the title, address, distance to the map centre and a coordinate code, all
                // from the point's plain x and y.
                CldFavoritePoints favoritePoints = mPoiList.get(pos);
                lblPOI = layer.getLabel("lblPOI");
                lblPOI.setText(favoritePoints.title);
                lblAreaRoad = layer.getLabel("lblAreaRoad");
                lblAreaRoad.setText(favoritePoints.addr);

                int dis = (int) CldSearchUtils.distanceToMapCenter((int) favoritePoints.x, (int) favoritePoints.y);
                lblDistance = layer.getLabel("lblDistance");
                // The distance is formatted with the normal extended format and Chinese units.
                lblDistance.setText(CldDataFormat.formatDis(dis, CldDataFormat.FormatDis.DisNormalExt, CldDataFormat.FormatDisUnit.DisUnitChina));

                HPDefine.HPWPoint hpwPoint = new HPDefine.HPWPoint();
                hpwPoint.x = favoritePoints.x;
                hpwPoint.y = favoritePoints.y;
                // The coordinate code label text is produced by
                // CldCoordinateConvert.cld2KcodeWithSpace from the point's x and y.
                String keode = CldCoordinateConvert.cld2KcodeWithSpace(HPAppEnv.getSysEnv(), hpwPoint);
                lblKcode = layer.getLabel("lblKcode");
                lblKcode.setText(keode);
            }
        }
    }

    /**
     * Supplies one ViewPagerContent per point in the list handed to setData.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private List<CldFavoritePoints> list;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // No pages until setData has been called with a list.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is built fresh for its position and added at index 0 of the container.
            View contentView = new ViewPagerContent(container.getContext(), mFragment,
                    container, position);
            container.addView(contentView, 0);
            return contentView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as gone, so notifyDataSetChanged rebuilds all pages from
            // the new list.
            return POSITION_NONE;
        }

        void setData(List<CldFavoritePoints> list) {
            this.list = list;
        }
    }

    // 将viewPager添加到图层
    private void bindViewPager(HMILayer fullLayer) {
        HFWidgetBound bound = fullLayer.getBound();
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(bound.getWidth(), bound.getHeight(), 0, 0);
        fullLayer.addView(mVp, lp);
    }

    // 添加绘制viewPager页码点的视图
    private void createLinePointView(HMILayer pageLayer) {
        HFWidgetBound bound = pageLayer.getBound();
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(bound.getWidth(), bound.getHeight(), bound.getLeft(), 0);
        pageLayer.addView(linePointView, lp);
    }

    @Override
    public void onCheckedChanged(HFBaseWidget widget, boolean isChecked) {
        // The checkbox is matched by name rather than by id; its state shows or hides MarkLayer.
        if(widget.getName().equals(EWeights.cbSetUp.name())){
            if (mMarkLayer != null){
                mMarkLayer.setVisible(isChecked);
            }
        }
    }

    /**
     * Writes the given text to devuser.log in the app path, but only when a mapshare.cfg file
     * exists there; otherwise it returns without logging.
     */
    public void zhoujunLog(String str) {
        final String path = CldNvBaseEnv.getAppPath() + File.separator + "mapshare.cfg";
        File file = new File(path);
        if(file == null || !file.exists()){
            return;
        }
        long UTC = CldKAccountAPI.getInstance().getSvrTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = formatter.format(UTC);
        CldLog.logToFile(CldNvBaseEnv.getAppPath() + File.separator + "devuser.log", str);
    }
}
