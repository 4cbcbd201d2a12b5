/*
 * Shows one shared map in browse mode. On activation it reads the map id and author id from the
 * module params and fills the header labels from the params right away. It then requests the full
 * details over the network; a successful reply is stored in mMapDetailInfo and a message is
 * posted, and onReciveMsg uses it to fill the labels, the spot list and the map markers and to
 * animate the map to fit the spots. The inner adapter shows a description row followed by one row
 * per spot, and that description row can expand. onBindCtrl must run before onActive, because
 * onActive uses the adapter and the float layers it binds, and onInActive undoes the global
 * map-drawing settings that onActive changed.
 */
package com.belbetra.cc.scene.mine.mapshare;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFDrawableWidget;
import cnv.hf.widgets.HFDynamicDrawable;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerGroup;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.mapshare.bean.CldFavoritePoints;
import com.belbetra.cc.scene.mine.mapshare.bean.CldMapDetails;
import com.belbetra.cc.scene.mine.mapshare.bean.CldShareMapInfo;
import com.belbetra.cc.scene.mine.setting.MDTravelDetails;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldUiMessageID;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.sap.bean.CldSapKAParm;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPShareMapAPI;

import java.util.ArrayList;
import java.util.List;

/**
 *<pre>
 * desc   : 分享地图浏览模式
 *</pre>
 */
public class MDMapShareBrowse extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, HMILayerGroup.HMIMDMsgInterceptor {

    //标记已收藏
    private final static int IMG_ID_ALREADY_COLLECTED = 0x9f10;
    //标记未收藏
    private final static int IMG_ID_NOT_COLLECTED = 0x9f06;

    /**
     * Name returned by getLayFileName; the module's layers are loaded under it.
     */
    public final static String STR_MODULE_NAME = "Browse";

    /**
     * Details from the network reply, or null until a reply with errcode 0 arrives; share,
     * collect, list, marker and map-fit code all read it.
     */
    private CldMapDetails.MapDetails mMapDetailInfo;

    /**
     * Posted from the network callback, so the widgets are filled in onReciveMsg and not inside
     * the callback itself.
     */
    private static final int MSG_ID_SYNC_UPDATE = CldMsgId.getAutoMsgID();
    /**
     * Scale index that fits all spots, written by calcMatchScal4PointList; while it is -1,
     * autoAjustScal does not animate. It is not reset once set.
     */
    private int mScaleIndex = -1;
    /**
     * Shown when the map belongs to someone else or no user is logged in; holds the left and right
     * buttons.
     */
    HMILayer mFloatLayer; // 浮动层
    /**
     * Shown only when the logged-in user's kuid equals the map's kuid; holds the share button.
     */
    HMILayer mFloatLayer1; // 浮动层
    /**
     * Kept so calcMatchScal4PointList can subtract this layer's width from the screen width when
     * no map rect is known.
     */
    HMILayer mAvoidManageLayer;
    HMIExpandableListWidget mlstListBox; //地址列表

    /**
     * Its text switches between the collected and not-collected captions in onReciveMsg and
     * onClick.
     */
    HFButtonWidget mbtnRight;
    HFLabelWidget mlblTitle; //标题名称
    HFLabelWidget mlblType;//类型
    /**半浮动层控件*/
    HFLabelWidget mlblLocation;//地区
    HFLabelWidget mlblFollow;//点赞数
    /**半浮动层控件*/
    HFLabelWidget mlblUser;//用户信息
    /**
     * Set to a default drawable first; replaced by the author's head image only when the user-info
     * reply has a non-empty photo path.
     */
    HFImageWidget mimgUser;
    HFImageListWidget mimgLeft;
    /**
     * Its icon switches between IMG_ID_ALREADY_COLLECTED and IMG_ID_NOT_COLLECTED together with
     * mbtnRight's text.
     */
    HFImageListWidget mimgRight;

    MapInfoAdapter mMapInfoAdapter;

    HPMapView mMapView;
    /**
     * Centre of the spots' bounding box, written by calcMatchScal4PointList and used as the target
     * of the map animation.
     */
    private HPDefine.HPWPoint mCurPoint = new HPDefine.HPWPoint();
    /**
     * Remote-event setting saved in onActive before it is switched off, then written back in
     * onInActive.
     */
    private boolean rcShowState = false;
    private boolean mCompassVisible = true;

    public MDMapShareBrowse(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    /**
     * Turns the module mask off, then loads every child layer; each loaded layer is passed to
     * onBindCtrl.
     */
    @Override
    public void onLoadChildLayer() {
        setModuleWithMask(false);
        loadAllChildLayer();
    }

    /**
     * Matches the layer's name against the ELayer names and binds that layer's widgets; layers
     * with other names are ignored.
     */
    @Override
    public void onBindCtrl(HMILayer l) {
        String name = l.getName();
        if (name.equals(ELayer.AvoidManageLayer.name())) {
            mlstListBox = l.getHmiList(EWeidget.lstListBox.name());
            // The adapter is only created here, so this layer must be bound before onActive calls
            // refresh on it.
            mMapInfoAdapter = new MapInfoAdapter();
            mlstListBox.setAdapter(mMapInfoAdapter);

            HFButtonWidget mbtnReturn = l.getButton(EWeidget.btnReturn.name());
            // The widget id is the enum ordinal, so onClick can map it back through
            // EWeidget.toEnum.
            mbtnReturn.setId(EWeidget.btnReturn.id());
            mbtnReturn.setOnClickListener(this);

            mlblTitle = l.getLabel(EWeidget.lblTitle.name());
            mlblType = l.getLabel(EWeidget.lblType.name());

            mAvoidManageLayer = l;
            HFImageWidget mimgBackground = l.getImage("imgBackground");
            // The background gets an empty handler, so a click on it does nothing here.
            mimgBackground.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                @Override
                public void onClick(HFBaseWidget hfBaseWidget) {
                }
            });

        } else if (name.equals(ELayer.HalfUpLayer.name())) {
            l.setVisible(true);

            mlblLocation = l.getLabel(EWeidget.lblLocation.name());
            mlblFollow = l.getLabel(EWeidget.lblFollow.name());
            mlblUser = l.getLabel(EWeidget.lblUser.name());
            mimgUser = l.getImage(EWeidget.imgUser.name());
        } else if (name.equals(ELayer.FloatLayer.name())) {
            mFloatLayer = l;
            HFButtonWidget mbtnLeft = l.getButton(EWeidget.btnLeft.name());
            mbtnLeft.setId(EWeidget.btnLeft.id());
            mbtnLeft.setOnClickListener(this);
            mbtnRight = l.getButton(EWeidget.btnRight.name());
            mbtnRight.setId(EWeidget.btnRight.id());
            mbtnRight.setOnClickListener(this);
            mimgLeft = l.getImageList(EWeidget.imgLeft.name());
            mimgRight = l.getImageList(EWeidget.imgRight.name());
        } else if (name.equals(ELayer.FloatLayer1.name())) {
            mFloatLayer1 = l;
            HFButtonWidget mbtnShare = l.getButton(EWeidget.btnShare.name());
            mbtnShare.setId(EWeidget.btnShare.id());
            mbtnShare.setOnClickListener(this);
        }

    }

    /**
     * Switches off remote events, K-fellow drawing and the common-address icon, shows the right
     * toolbar and sets the map cursor mode. onInActive restores these.
     */
    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        rcShowState = CldKclanSetting.isRcEventOpen();
        CldKclanSetting.setRcEventOpen(false);
        CldKclanSetting.setIsNeedDrawKFellow(false);
        OftenUsedPlace.setIsDrawCommonAddIcon(false);
        mModuleMgr.setModuleVisible(MDRightToolbarShowAll.class, true);
        CldMapApi.setMapCursorMode(1);

        mMapView = mSysEnv.getMapView();
        // Type 1 resets the list and loads the map given in the params; type 2 only broadcasts
        // MSG_ID_ALL_SHOW.
        if (1 == activeType) {
            // With null, the list keeps only the description row until the details arrive.
            mMapInfoAdapter.refresh(null);
            CldToast.showToast(this.getContext(), "加载中，请稍候...").show();
            Object param = getParams();
            int mapid = 0;
            long kuid = 0;
            // Three param shapes are accepted. Any other value, null included, leaves mapid at 0,
            // so no request is made and updateMapInfo is not called.
            if (param instanceof CldShareMapInfo.MapInfo) {
                CldShareMapInfo.MapInfo mapInfo = (CldShareMapInfo.MapInfo) param;
                mapid = mapInfo.mid;
                kuid = mapInfo.kuid;
            } else if (param instanceof HPShareMapAPI.HPShareMapItem) {
                HPShareMapAPI.HPShareMapItem mapInfo = (HPShareMapAPI.HPShareMapItem) param;
                mapid = mapInfo.ulKey;
                kuid = mapInfo.ulAuthorID;
            } else if (param instanceof SomeArgs) {
                SomeArgs arg = (SomeArgs) param;
                mapid = arg.argi1;
                // The author id is parsed from arg1's string form; a non-numeric string makes
                // Long.valueOf throw NumberFormatException.
                kuid = Long.valueOf(arg.arg1.toString());
            }

            // Exactly one float layer ends up visible. Example: logged in as kuid 42 and viewing a
            // map whose kuid is 42 shows FloatLayer1 with the share button; any other kuid, or no
            // login, shows FloatLayer.
            if (CldKAccountUtil.getInstance().isLogined()) {
                if (kuid == CldKAccountAPI.getInstance().getKuid()) {
                    mFloatLayer.setVisible(false);
                    mFloatLayer1.setVisible(true);
                } else {
                    mFloatLayer.setVisible(true);
                    mFloatLayer1.setVisible(false);
                }
            } else {
                mFloatLayer.setVisible(true);
                mFloatLayer1.setVisible(false);
            }

            // Stays hidden until the details arrive; onReciveMsg shows it again.
            if (mlblType != null) {
                mlblType.setVisible(false);
            }

            if (mapid != 0) {
                // Passes the map id, 0, the current user's kuid and session, and the business id.
                CldNetDataUtils.getInst().getMapShareDetail(mapid,0,CldKAccountAPI.getInstance().getKuid()
                        ,CldKAccountAPI.getInstance().getSession()
                        , CldOlsEnv.getInstance().getBussinessid()
                        ,new CldResponse.ICldResponse<CldMapDetails>() {
                            @Override
                            public void onResponse(CldMapDetails result) {
                                // A null reply or a nonzero errcode is ignored, so the labels keep
                                // what updateMapInfo wrote and mMapDetailInfo stays as it was.
                                if (result != null) {
                                    if (result.errcode == 0) {
                                        mMapDetailInfo = result.data;
                                        HFModesManager.sendMessage(MDMapShareBrowse.class, MSG_ID_SYNC_UPDATE, 0, 0);
                                    }
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                            }

                            @Override
                            public void onGetReqKey(String key) {

                            }
                        });

                // Fills the labels from the params before the reply arrives; onReciveMsg later
                // overwrites them with the fetched details.
                updateMapInfo(param);
            }

        } else if (2 == activeType) {
            // Sent with a null target; onReciveMsg has a branch for this same id that redraws the
            // list and markers and refits the map.
            HFModesManager.sendMessage(null, MDTravelDetails.MSG_ID_ALL_SHOW, null, null);
        }
    }


    /**
     * Widget ids are the ordinals. toEnum maps an id back and returns null outside 0..14. Example:
     * toEnum(13) is btnRight, and toEnum(15), which is MaxNum, is null.
     */
    private enum EWeidget implements IWidgetsEnum {
        lstListBox,
        btnReturn,
        lblTitle,
        lblType,
        lblLocation,
        lblFollow,
        lblUser,
        imgUser,
        lblExplain,
        btnDropDown,
        imgLeft,
        imgRight,
        btnLeft,
        btnRight,
        btnShare,
        MaxNum;
        public static EWeidget toEnum(int value) {
            return ((value < MaxNum.ordinal()) && (value >= 0)) ? values()[value] : null;
        }

        @Override
        public int id() {
            return this.ordinal();
        }
    }

    /**
     * Layer names matched in onBindCtrl; ModeLayer and MaxNum have no branch there.
     */
    private enum ELayer {
        ModeLayer,
        AvoidManageLayer,
        HalfUpLayer,
        FloatLayer,
        FloatLayer1,
        MaxNum
    }

    /**
     * Row styles for the list mapping: ExplainLayer gives 0 and POILayer gives 1. MAX uses the
     * base method and also gives 0.
     */
    private enum EListItemStyle {
        ExplainLayer {
            @Override
            public int listStyle() {
                return this.ordinal();
            }
        },
        POILayer {
            @Override
            public int listStyle() {
                return this.ordinal();
            }
        },
        MAX;
        public int listStyle() {
            return 0;
        }
    }

    /**
     * Undoes onActive: hides the toolbar, clears the spot markers and restores the saved
     * remote-event setting. K-fellow drawing and the common-address icon are set back to true,
     * whatever they were before activation.
     */
    @Override
    public void onInActive() {
        super.onInActive();
        mModuleMgr.setModuleVisible(MDRightToolbarShowAll.class, false);
        CldMapShareFavorAddrOnMap.getInst().clearAddrs();
        CldKclanSetting.setRcEventOpen(rcShowState);
        CldKclanSetting.setIsNeedDrawKFellow(true);
        OftenUsedPlace.setIsDrawCommonAddIcon(true);
    }
    /**
     * Takes the current centre and scale value, computes the fitting scale and centre, then
     * animates from the current view to the spot centre at that scale. Nothing moves while
     * mScaleIndex is -1.
     */
    public void autoAjustScal() {
        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        mMapView.getCenter(1, point);        // 获取当前中心点
        int cur = mMapView.getScaleValue(mMapView.getScaleIndex());
        calcMatchScal4PointList();
        if (-1 != mScaleIndex) {
            MapAnimator anim = CldMapAnimation.MoveScaleMap(point, mCurPoint, cur,
                                                            mMapView.getScaleValue(mScaleIndex), 500);
            anim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                @Override
                public void onEnd(MapAnimator Animation) {
                    // Only an animation that ran to completion requests a right-toolbar update; an
                    // interrupted one returns early.
                    if (Animation.isCompleted() != true) {
                        return;
                    }
                    HFModesManager.sendMessage(null, CldUiMessageID.MSG_ID_RIGHTTOOLBAR_UPDATE_REQ, null, null);
                }
            });
            anim.start();
        }
    }
    /**
     * Latest map area from onMaxMapRectChanged; null until the first call, and
     * calcMatchScal4PointList then falls back to screen metrics.
     */
    private Rect mMapRect;

    /**
     * Builds the bounding box of all spots. Maxima start at 0, and a minimum of 0 means not yet
     * set, so the first spot seeds it. Example: spots (100,200) and (300,50) give max (300,200)
     * and min (100,50), so the centre is (200,125).
     */
    private void calcMatchScal4PointList() {

        if (mMapDetailInfo != null) {
            CldFavoritePoints[] mArrayPoint = mMapDetailInfo.spot;

            // With no details or no spots, mCurPoint and mScaleIndex keep their previous values.
            if (mArrayPoint != null && mArrayPoint.length > 0) {
                long ulMaxX = 0L, ulMaxY = 0L, ulMinX = 0L, ulMinY = 0L;
                HPDefine.HPWPoint WPoint = new HPDefine.HPWPoint();
                for (int i = 0; i < mArrayPoint.length; i++) {
                    WPoint.x = mArrayPoint[i].x;
                    WPoint.y = mArrayPoint[i].y;
                    ulMaxX = Math.max(ulMaxX, WPoint.x);
                    ulMaxY = Math.max(ulMaxY, WPoint.y);
                    if (ulMinX == 0L) {
                        ulMinX = mArrayPoint[i].x;
                    } else {
                        ulMinX = Math.min(ulMinX, WPoint.x);
                    }
                    if (ulMinY == 0L) {
                        ulMinY = mArrayPoint[i].y;
                    } else {
                        ulMinY = Math.min(ulMinY, WPoint.y);
                    }
                }
                HPDefine.HPLRect rect = new HPDefine.HPLRect();
                rect.left = ulMinX;
                rect.right = ulMaxX;
                // Top takes the smallest y and bottom the largest, so the rect spans every spot.
                rect.top = ulMinY;
                rect.bottom = ulMaxY;
                mCurPoint.x = (ulMaxX + ulMinX) / 2;
                mCurPoint.y = (ulMaxY + ulMinY) / 2;
                int screenWidth, screenHeight;
                // Uses the reported map area if there is one; otherwise the screen width minus the
                // list layer's width, and the module manager's height.
                if (mMapRect != null) {
                    screenWidth = mMapRect.width();
                    screenHeight = mMapRect.height();
                } else {
                    screenWidth = HFModesManager.getScreenWidth() - mAvoidManageLayer.getBound().getWidth();
                    screenHeight = mModuleMgr.getHeightSize();
                }
                // The spots are fitted into two thirds of the area. Example: a 1200 by 900 area is
                // fitted as 800 by 600.
                mScaleIndex = mMapView.getScaleIndexByRect(rect, screenWidth * 2 / 3, screenHeight * 2 / 3);

            }
        }
    }

    /**
     * Caches the rect for the next scale fit, then lets the base class handle the change.
     */
    @Override
    public boolean onMaxMapRectChanged(Rect mapRect) {
        mMapRect = mapRect;
        return super.onMaxMapRectChanged(mapRect);
    }

    @Override
    protected int onAffectMapRect() {
        return 1;
    }

    /**
     * Claims only the spot-selected message id; every other id returns false.
     */
    @Override
    public boolean onMsgInterceptor(int msgId) {
        return CldMapShareFavorAddrOnMap.MSG_ID_MAPSHARE_FAVR_POINT == msgId;
    }
    /**
     * Handles three ids: details arrived, spot selected, and show all.
     */
    @Override
    public void onReciveMsg(int nMsgID, Object object) {
        if (nMsgID == MSG_ID_SYNC_UPDATE) {
            // Hides the loading toast shown in onActive.
            CldToast.cancel();
            if (mMapDetailInfo != null) {
                mlblTitle.setText(mMapDetailInfo.title);
                Drawable hfDrawable = null;
                // The type label's drawable is reused. Category 1 or 2 sets the text and icon. Any
                // other value leaves the text as updateMapInfo set it and passes null to
                // setBitmap.
                HFDrawableWidget mTypeDrawable = mlblType.getDefaultDrawable();
                mlblType.setVisible(true);
                if (mMapDetailInfo.category == 1) {
                    mlblType.setText("美食");
                    hfDrawable = new HFDynamicDrawable(mlblType, 0xbab8, false, null);
                } else if (mMapDetailInfo.category == 2) {
                    mlblType.setText("出游");
                    hfDrawable = new HFDynamicDrawable(mlblType, 0xbacc, false, null);
                }
                mTypeDrawable.setBitmap(hfDrawable);
                mlblType.setDefaultDrawable(mTypeDrawable);
                HPPOISearchAPI.HPPSDistrictInfo districtInfo = CldDistrict.getDistrictInfo(mMapDetailInfo.district);
                mlblLocation.setText(districtInfo.Name);
                mlblFollow.setText(String.valueOf(mMapDetailInfo.like));
                // The default user image is set first; the user-info callback below may replace
                // it.
                mimgUser.setImageDrawable(HFModesManager.getDrawable(0xAA78));
                // Asynchronous; until the listener fires, the user label keeps the kuid number
                // written by updateMapInfo, and a null userinfo leaves it as it is.
                CldKAccountAPI.getInstance().getUserInfoByKuid(mMapDetailInfo.kuid, new CldKAccountAPI.ICldGetUIListener() {

                    @Override
                    public void onGetUserInfo(int errcode, CldSapKAParm.CldUserInfo userinfo) {
                        if (userinfo != null) {
                            CldSapKAParm.CldUserInfo cldUserInfo = userinfo;
                            mlblUser.setText(cldUserInfo.getUserAlias());
                            String photoPath = cldUserInfo.getPhotoPath();
                            if (!TextUtils.isEmpty(photoPath)) {
                                CldNetDataUtils.getInst().loadHeadImage(mimgUser, photoPath);
                            }
                        }
                    }
                });
                
                // The collected state decides both the right icon and the button text, the same
                // pair that onClick toggles.
                if(CldMapShareUtils.getInst().isCollect(mMapDetailInfo.mid)) { //已收藏
                    CldModeUtils.setWidgetDrawable(mimgRight, IMG_ID_ALREADY_COLLECTED);
                    mbtnRight.setText("已收藏");
                } else {
                    CldModeUtils.setWidgetDrawable(mimgRight, IMG_ID_NOT_COLLECTED);
                    mbtnRight.setText("收藏");
                }

                List<CldFavoritePoints> cldFavoritePointses = new ArrayList<>();
                // Copies the spots into a list for the adapter; a null spot array gives an empty
                // list.
                for (int i = 0;mMapDetailInfo.spot != null && i<mMapDetailInfo.spot.length;i++) {
                    cldFavoritePointses.add(mMapDetailInfo.spot[i]);
                }
                if (mMapDetailInfo != null) {
                    CldMapShareFavorAddrOnMap.getInst().update(mMapDetailInfo.spot);
                }
                // refresh resets the description to collapsed; the map is then fitted to the new
                // spots.
                mMapInfoAdapter.refresh(cldFavoritePointses);
                autoAjustScal();
            }
        } else if (nMsgID == CldMapShareFavorAddrOnMap.MSG_ID_MAPSHARE_FAVR_POINT) {
            if (object != null) {
                SomeArgs args = (SomeArgs) object;
                if (args != null) {
                    SomeArgs arg = new SomeArgs();
                    arg.arg1 = args.argi1;
                    arg.arg2 = mMapDetailInfo.spot;
                    mModuleMgr.replaceModule(this, MDMapShareDetailsPoi.class, arg);
                }
            }
        } else if (nMsgID == MDTravelDetails.MSG_ID_ALL_SHOW) {
            mMapInfoAdapter.refresh();
            CldMapShareFavorAddrOnMap.getInst().clearAddrs();
            if (mMapDetailInfo != null) {
                CldMapShareFavorAddrOnMap.getInst().update(mMapDetailInfo.spot);
            }
            autoAjustScal();
        }
    }

    /**
     * Row 0 is the description and rows 1..n are the spots, so the group count is the spot count
     * plus one and the description row exists even with no spots.
     */
    private class MapInfoAdapter extends HMIExpandableListAdapter {
        List innerList = new ArrayList<>();

        @Override
        public int getGroupCount() {
            return innerList.size() + 1;
        }


        @Override
        public View getGroupData(final int index, View childLayout) {
            HMILayer inLayer = (HMILayer) childLayout;
            String iName = inLayer.getName();

            if (index == 0) {
                // 如果是第一个Item
                if (iName.equals(EListItemStyle.ExplainLayer.name())) {
                    // Caches the description row's widgets for updateDesc; the drop-down handler
                    // toggles bShowAll and lays the row out again.
                    mNoteLayer = inLayer;
                    lblExplain = inLayer.getLabel("lblExplain");
                    if (mMapDetailInfo != null) {
                        lblExplain.setText(mMapDetailInfo.desc);
                    }
                    imgTimeLine = inLayer.getImage("imgTimeLine");
                    btnDropDown = inLayer.getButton("btnDropDown");
                    updateDesc();
                    HFButtonWidget mbtnDropDown = inLayer.getButton(EWeidget.btnDropDown.name());
                    mbtnDropDown.setId(EWeidget.btnDropDown.id());
                    mbtnDropDown.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                        @Override
                        public void onClick(HFBaseWidget hfBaseWidget) {
                            bShowAll = !bShowAll;
                            updateDesc();
                            refresh();
                        }
                    });
                }
            } else if (iName.equals(EListItemStyle.POILayer.name())) {
                // Row index minus one selects the spot. Example: row 3 shows spots[2] and is
                // labelled with "3.".
                int idx = index - 1;
                // Skips a row whose index is past the current list, leaving that layer as it was.
                if (idx < innerList.size()) {
                    final CldFavoritePoints info = (CldFavoritePoints) innerList.get(idx);
                    HFLabelWidget lblTitle = inLayer.getLabel("lblStart");
                    lblTitle.setText(index + "." + info.title);
                    HFLabelWidget mlblLocation = inLayer.getLabel("lblRegion");
                    mlblLocation.setText(info.addr);
                    HFLabelWidget mlblFollow = inLayer.getLabel("lblFollow1");
                    mlblFollow.setText(String.valueOf(info.like));
                    inLayer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SomeArgs args = new SomeArgs();
                            args.argi1 = idx;
                            HFModesManager.sendMessage(null, CldMapShareFavorAddrOnMap.MSG_ID_MAPSHARE_FAVR_POINT, args, null);
                        }
                    });
                }
            }
            return childLayout;
        }

        /**
         * The description row's widgets, cached when row 0 is bound; updateDesc needs them to be
         * set.
         */
        private HMILayer mNoteLayer;
        private HFLabelWidget lblExplain;
        private HFImageWidget imgTimeLine;
        private HFButtonWidget btnDropDown;
        private boolean bShowAll;
        /**
         * Collapsed geometry of the description row, captured once on the first updateDesc call
         * and used as the base for every later size.
         */
        HFWidgetBound layerBound = null;
        HFWidgetBound lblExplainBound = null;
        HFWidgetBound imgTimeLineBound = null;
        HFWidgetBound btnDropDownBound = null;
        /**
         * The first call records the collapsed bounds. Because the line count is only known after
         * layout, the sizes are set in a pre-draw listener.
         */
        private void updateDesc() {
            if (layerBound == null) {
                layerBound = new HFWidgetBound();
                layerBound.setBound(mNoteLayer.getBound());
                lblExplainBound = new HFWidgetBound();
                lblExplainBound.setBound(lblExplain.getBound());
                imgTimeLineBound = new HFWidgetBound();
                imgTimeLineBound.setBound(imgTimeLine.getBound());
                btnDropDownBound = new HFWidgetBound();
                btnDropDownBound.setBound(btnDropDown.getBound());
            }
            final TextView descView = (TextView) lblExplain.getObject();
            descView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                // 获取字数是在绘制之前,这里用addOnPreDrawListener
                @Override
                public boolean onPreDraw() {
                    int line = descView.getLineCount();
                    // The drop-down button appears only when the text runs past two lines.
                    if (line <= 2) {
                        btnDropDown.setVisible(false);
                    } else {
                        btnDropDown.setVisible(true);
                    }
                    int lHeight = descView.getLineHeight();
                    // Collapsed: two lines at most, with the row, label, timeline and button back
                    // at their recorded bounds.
                    if (line <= 2 || !bShowAll) {
                        descView.setMaxLines(2);
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, layerBound.getHeight());
                        mNoteLayer.setLayoutParams(params);

                        HFWidgetBound bound = new HFWidgetBound();
                        bound.setBound(lblExplainBound);
                        bound.setHeight(lblExplainBound.getHeight());
                        lblExplain.setBound(bound);

                        HFWidgetBound imgBound = new HFWidgetBound();
                        imgBound.setBound(imgTimeLineBound);
                        imgBound.setHeight(imgTimeLineBound.getHeight());
                        imgTimeLine.setBound(imgBound);

                        HFWidgetBound btnBound = new HFWidgetBound();
                        btnBound.setBound(btnDropDownBound);
                        btnBound.setTop(btnDropDownBound.getTop());
                        btnDropDown.setBound(btnBound);

                        btnDropDown.setText("展开查看");
                    } else {
                        // Expanded: everything grows by the extra lines. Example: 5 lines of
                        // height 30 add 90 to the row, label and timeline heights and move the
                        // button down by 90.
                        descView.setMaxLines(Integer.MAX_VALUE);
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                                                                       layerBound.getHeight() + (line - 2) * lHeight);
                        mNoteLayer.setLayoutParams(params);
                        HFWidgetBound bound = new HFWidgetBound();
                        bound.setBound(lblExplainBound);
                        bound.setHeight(lblExplainBound.getHeight() + (line - 2) * lHeight);
                        lblExplain.setBound(bound);

                        HFWidgetBound imgBound = new HFWidgetBound();
                        imgBound.setBound(imgTimeLineBound);
                        imgBound.setHeight(imgTimeLineBound.getHeight() + (line - 2) * lHeight);
                        imgTimeLine.setBound(imgBound);

                        HFWidgetBound btnBound = new HFWidgetBound();
                        btnBound.setBound(btnDropDownBound);
                        btnBound.setTop(btnDropDownBound.getTop() + (line - 2) * lHeight);
                        btnDropDown.setBound(btnBound);

                        btnDropDown.setText("隐藏查看");
                    }
                    MDMapShareBrowse.this.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Returning false cancels this draw pass, so the next pass uses the new sizes.
                    return false;
                }
            });
        }

        /**
         * Replaces the rows and collapses the description. The style mapping puts the description
         * at index 0 and a POI row at each later index; for example, 3 spots give {0,1,1,1}.
         */
        public void refresh(List<?> List) {
            innerList.clear();
            if (List != null) {
                innerList.addAll(List);
            }
            bShowAll = false;
            int cnt = innerList.size();
            int[] styles = new int[cnt + 1];
            styles[0] = EListItemStyle.ExplainLayer.listStyle();
            for (int i = 1; i <= cnt; i++) {
                styles[i] = EListItemStyle.POILayer.listStyle();
            }
            mlstListBox.setGroupIndexsMapping(styles);
            mlstListBox.notifyDataChanged();
        }

        /**
         * Redraws with the current data and mapping, without resetting bShowAll.
         */
        public void refresh() {
            mlstListBox.notifyDataChanged();
        }
    }

    /**
     * Fills the header from the params before the details arrive. SomeArgs or any other type keeps
     * the defaults: a null title, category 0, district 0, 0 likes and kuid 0.
     */
    private void updateMapInfo(Object param) {
        String title = null;
        int category = 0;
        int gCount = 0;
        long kuid = 0;
        int district = 0;
        if (param instanceof CldShareMapInfo.MapInfo) {
            CldShareMapInfo.MapInfo mapInfo = (CldShareMapInfo.MapInfo) param;
            title = mapInfo.title;
            category = mapInfo.category;
            gCount = mapInfo.like;
            kuid = mapInfo.kuid;
            district = mapInfo.district;
        } else if (param instanceof HPShareMapAPI.HPShareMapItem) {
            HPShareMapAPI.HPShareMapItem mapInfo = (HPShareMapAPI.HPShareMapItem) param;
            title = mapInfo.uiName;
            category = mapInfo.iGroupIndex;
            gCount = mapInfo.ulPraiseNum;
            kuid = mapInfo.ulAuthorID;
            district = mapInfo.lDistrictID;
        }

        if (mlblTitle != null) {
            mlblTitle.setText(title);
        }

        if (mlblType != null) {
            // A category other than 1 or 2 leaves the type text unchanged.
            if (category == 1) {
                mlblType.setText("美食");
            } else if (category == 2) {
                mlblType.setText("出游");
            }
        }

        if (mlblLocation != null) {
            HPPOISearchAPI.HPPSDistrictInfo districtInfo = CldDistrict.getDistrictInfo(district);
            mlblLocation.setText(districtInfo.Name);
        }

        if (mlblFollow != null) {
            mlblFollow.setText(String.valueOf(gCount));
        }

        if (mlblUser != null) {
            // Shows the author's kuid number until the user-info reply sets the alias.
            mlblUser.setText(String.valueOf(kuid));
        }
    }

    /**
     * Maps the widget id back through toEnum and handles return, share or left, and right.
     */
    @Override
    public void onClick(HFBaseWidget hfBaseWidget) {
        int id = hfBaseWidget.getId();
        EWeidget eChildWeidget = EWeidget.toEnum(id);
        switch (eChildWeidget) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            // Share and left do the same thing and need the details. When pub is 0, a dialog asks
            // before going on; otherwise MDMapShare replaces this module with the map id.
            case btnShare:
            case btnLeft:
                if (mMapDetailInfo != null) {
                    if (mMapDetailInfo.pub == 0) {
                        new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[]{"btnSure", "btnCancel5"}) {

                            @Override
                            public void onInitDlg(HMILayer mainLayer) {
                                HFLabelWidget label = mainLayer.getLabel("lblKeep");
                                label.setText("当前内容为隐私内容，是否公开并继续分享?");
                                HFButtonWidget mbtnSure = mainLayer.getButton("btnSure");
                                mbtnSure.setText("取消");
                                HFButtonWidget btnCancel5 = mainLayer.getButton("btnCancel5");
                                btnCancel5.setText("公开并分享");

                            }
                            @Override
                            public void onClickDlg(HFBaseWidget widget) {
                                // The dialog button with id 0 only closes the dialog; any other id
                                // opens MDMapShare with the map id and then closes it.
                                if (widget.getId() == 0) {
                                    dismiss();
                                } else {
                                    SomeArgs someArgs = new SomeArgs();
                                    someArgs.argi1 = mMapDetailInfo.mid;
                                    mModuleMgr.replaceModule(MDMapShareBrowse.this, MDMapShare.class, someArgs);
                                    dismiss();
                                }
                            }
                        }.show();
                    } else {
                        SomeArgs someArgs = new SomeArgs();
                        someArgs.argi1 = mMapDetailInfo.mid;
                        mModuleMgr.replaceModule(this, MDMapShare.class, someArgs);
                    }

                }
                break;
            // Toggles the collection for map ids above 0. Removal always updates the icon and
            // text; adding updates them only when addCollectItem succeeds, and a failure shows the
            // full-collection toast.
            case btnRight:
                if(mMapDetailInfo != null && mMapDetailInfo.mid > 0) {
                    CldToast.cancel();
                    if (CldMapShareUtils.getInst().isCollect(mMapDetailInfo.mid)) {
                        CldMapShareUtils.getInst().deleCollectItemByKey(mMapDetailInfo.mid);
                        CldModeUtils.setWidgetDrawable(mimgRight, IMG_ID_NOT_COLLECTED);
                        mbtnRight.setText("收藏");
                        CldToast.showToast(mContext,getContext().getString(R.string.collection_action_cancel));
                    } else {
                        if(CldMapShareUtils.getInst().addCollectItem(mMapDetailInfo)) {
                            CldModeUtils.setWidgetDrawable(mimgRight, IMG_ID_ALREADY_COLLECTED);
                            mbtnRight.setText("已收藏");
                            CldToast.showToast(mContext,getContext().getString(R.string.collection_action_success));
                        } else {
                            CldToast.showToast(mContext,"收藏夹已满");
                        }
                    }
                }
                break;

        }
    }

}
