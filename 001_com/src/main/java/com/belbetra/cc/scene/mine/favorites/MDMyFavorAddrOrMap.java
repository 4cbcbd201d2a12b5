/*
 * Runs a favorites screen with three tabs: saved addresses, shared maps and charging stations.
 * Each tab has its own expandable list and adapter. onBindCtrl caches the widgets and adapters of
 * each layout layer as the frame hands it over. onActive, onUpdate, tab clicks and collection
 * removals all lead to setTabIndex, which shows the chosen tab's layers and reloads its data into
 * its adapter. Each adapter's refresh builds an int style array that maps group positions to row
 * layouts, and getGroupData fills a row by offsetting the position past the header rows. Favorites
 * sync results arrive on a listener and are posted as module messages that onReciveMsg turns into
 * toasts.
 */
package com.belbetra.cc.scene.mine.favorites;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFDrawableWidget;
import cnv.hf.widgets.HFDynamicDrawable;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFRadioButtonWidget;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.protocol.ProtocolUtils;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.MDMylogin;
import com.belbetra.cc.scene.mine.mapshare.CldMapShareUtils;
import com.belbetra.cc.scene.mine.mapshare.CldNetDataUtils;
import com.belbetra.cc.scene.mine.mapshare.MDMapShare;
import com.belbetra.cc.scene.mine.mapshare.MDMapShareBrowse;
import com.belbetra.cc.scene.mine.mapshare.bean.CldMapDescrAndBmp;
import com.belbetra.cc.scene.mine.setting.MDMyTime;
import com.belbetra.cc.scene.search.poidetail.MDPoiDetail;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.ivr.CommonActionExecutor;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.kcloud.ucenter.kcenter.KCenterUtil;
import com.belbetra.cc.util.mapshare.CldMapShareSync;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.chargestation.CsUtils;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.favorites.HPAddressBookItemBean;
import com.belbetra.nv.favorites.CldFavorites;
import com.belbetra.nv.favorites.CldFavoritesSync;
import com.belbetra.nv.favorites.OnSyncListener;
import com.belbetra.nv.favorites.SyncError;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldFavorSetting;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;
import hmi.packages.HPOffenUsedAPI;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPShareMapAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the widget click interface itself, so the title-bar buttons, tab radios and
 * settings-row buttons all route through onClick, which maps each widget id back to an EWeidget
 * constant.
 */
public class MDMyFavorAddrOrMap extends BaseMDFavorites implements HFBaseWidget.HFOnWidgetClickInterface {

    /**
     * Returned by getLayFileName as the name of the layout file this module uses.
     */
    public static final String STR_MODULE_NAME = "Collection";
    /**
     * Ids come from CldMsgId.getAutoMsgID once, when the class loads. These two are public, so
     * code outside this class can post them to this module through HFModesManager.
     */
    public static final int MSG_ID_SET_SUCCESS = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_UPDATA = CldMsgId.getAutoMsgID();
    /**
     * Private ids that the sync listener registered in onActive uses to hand sync results to
     * onReciveMsg.
     */
    private static final int MSG_ID_SYNC_SUCCESS = CldMsgId.getAutoMsgID();
    private static final int MSG_ID_SYNC_FAIL = CldMsgId.getAutoMsgID();
    private static final int MSG_ID_SYNC_OVERFLOW = CldMsgId.getAutoMsgID();
    /**
     * Static, so it outlives any one instance. onClick sets it to true for the right-hand home and
     * company buttons and to false for the others. onReciveMsg reads it to choose between the
     * modified and set toasts, then resets it.
     */
    public static boolean isModify = false;
    /**
     * Static, so it persists across instances. The first FavorAdapter.refresh in the process shows
     * the Prompt row and sets this to true; every later refresh shows a SpaceLayer row in its
     * place.
     */
    private static boolean bHasNote = false;

    /**
     * onBindCtrl compares each bound layer's name with these constant names, so they must match
     * the layer names in the layout file.
     */
    private enum ELayer {
        ModeLayer, TitleLayer, NoCollection, MyMapList, FlipLayer, NoNewsLayer, ChargingList, MaxNum
    }

    /**
     * Widget ids are ordinals. Each widget gets id() or ordinal() when it is bound, and onClick
     * turns the id back into a constant with toEnum, so both sides must use this same enum.
     */
    private enum EWeidget implements IWidgetsEnum {
        lstListBox,
        btnReturn,
        btnAdd,
        rbAddress,
        rbMap,
        rbCharging,
        btnGoHome,
        btnGoHomeLeft,
        btnGoHomeRight,
        btnCompany,
        btnCompanyLeft,
        btnCompanyRight,
        btnEditGroup,
        btnTime,
        lstListMap,
        lstCharging,
        MaxNum;

        /**
         * Accepts only 0 up to MaxNum's ordinal minus one. For example, -1 or 16 (MaxNum's own
         * ordinal) give null, and 2 gives btnAdd.
         */
        public static EWeidget toEnum(int val) {
            return val < MaxNum.ordinal() && val >= 0 ? EWeidget.values()[val] : null;
        }

        public int id() {
            return ordinal();
        }
    }

    /**
     * Row layouts of the address list. listStyle returns the ordinal, which FavorAdapter.refresh
     * writes into the style array; getGroupData checks the row's layer by name instead.
     */
    private enum EListItem {
        SpaceLayer, Prompt, SettingLayer, CollectionLayer;

        public int listStyle() {
            return ordinal();
        }
    }

    /**
     * Row layouts of the charging-station list. Prompt1 (ordinal 1) is the header row and
     * ChargingLayer (ordinal 2) is used for each station.
     */
    private enum EChargeStationItem {
        SpaceLayer1, Prompt1, ChargingLayer;

        public int listStyle() {
            return ordinal();
        }
    }

    /**
     * Row layouts of the map list. SubjectLayer is a section header and ThumbnailLayer is a row of
     * two map cards; Blank is not written by any refresh here.
     */
    private enum EMapItem {
        Blank, SubjectLayer, ThumbnailLayer;

        public int listStyle() {
            return ordinal();
        }
    }

    /**
     * The tab that is showing. setTabIndex switches on it to decide which layers are visible and
     * which data is loaded.
     */
    private enum TabIndex {
        Address, Map, ChargeStation;
    }

    /**
     * Set by onActive when resultCode is 1, and by the address, map and charging radio clicks. The
     * no-argument setTabIndex re-renders whatever tab it names.
     */
    private TabIndex mTabIndex;
    /**
     * Address list, bound from ModeLayer. FlipLayer binding and setTabIndex attach the paging
     * widget to it.
     */
    private HMIExpandableListWidget mlstListBox;
    /**
     * Map list, bound from MyMapList. MapShareAdapter writes its style mapping here.
     */
    private HMIExpandableListWidget mlstListMap;
    /**
     * Charging-station list, bound from ChargingList. ChargeStationAdapter writes its style
     * mapping here.
     */
    private HMIExpandableListWidget mlstCharging;
    private FavorAdapter mAddressAdapter;
    private MapShareAdapter mMapAdapter;
    private ChargeStationAdapter mChargeStationAdapter;
    private HMILayer mMapLayer;
    private HMILayer mNoResultLayer;
    private HFLabelWidget mlblNoCollection;
    private HMILayer mNoNewsLayer;
    private HMILayer mChargeStationLayer;
    /**
     * Number of header rows above the charging-station items. ChargeStationAdapter adds it to the
     * group count and subtracts it from a group position to index its list.
     */
    private int topCount = 1;
    /**
     * FlipLayer, kept so that setTabIndex can build a new paging widget for whichever list becomes
     * visible.
     */
    HMILayer mPageLayer;

    public MDMyFavorAddrOrMap(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    /**
     * Called once for each layout layer and dispatched on the layer's name. NoCollection starts
     * visible, while the map, no-news and charging layers start hidden, so the address tab is what
     * first shows.
     */
    @Override
    public void onBindCtrl(HMILayer layer) {
        String layerName = layer.getName();
        if (layerName.equals(ELayer.ModeLayer.name())) {
            // The address adapter is created here; setTabIndex later calls its refresh to fill it.
            mlstListBox = layer.getHmiList(EWeidget.lstListBox.name());
            mAddressAdapter = new FavorAdapter();
            mlstListBox.setAdapter(mAddressAdapter);
        } else if (layerName.equals(ELayer.TitleLayer.name())) {
            // The return and add buttons and the three tab radios get their EWeidget ordinals as
            // ids so that onClick can tell them apart. The address radio starts checked.
            HFButtonWidget btnReturn = layer.getButton(EWeidget.btnReturn.name());
            btnReturn.setId(EWeidget.btnReturn.id());
            btnReturn.setOnClickListener(this);

            HFButtonWidget btnAdd = layer.getButton(EWeidget.btnAdd.name());
            btnAdd.setId(EWeidget.btnAdd.id());
            btnAdd.setOnClickListener(this);

            mrbAddress = layer.getRadioButton(EWeidget.rbAddress.name());
            mrbAddress.setId(EWeidget.rbAddress.id());
            mrbAddress.setOnClickListener(this);
            mrbAddress.setChecked(true);

            mrbMap = layer.getRadioButton(EWeidget.rbMap.name());
            mrbMap.setId(EWeidget.rbMap.id());
            mrbMap.setOnClickListener(this);

            mrbCharging = layer.getRadioButton(EWeidget.rbCharging.name());
            mrbCharging.setId(EWeidget.rbCharging.id());
            mrbCharging.setOnClickListener(this);
        } else if (layerName.equals(ELayer.NoCollection.name())) {
            // Starts visible. setTabIndex hides it once a tab finds items to show, and it also
            // sets the label's empty-state text.
            mNoResultLayer = layer;
            mNoResultLayer.setVisible(true);
            mlblNoCollection = layer.getLabel("lblNoCollection");
        } else if (layerName.equals(ELayer.MyMapList.name())) {
            // The map adapter is created here; loadingData calls its refresh whenever the map tab
            // is shown.
            mlstListMap = layer.getHmiList(EWeidget.lstListMap.name());
            mMapAdapter = new MapShareAdapter();
            mlstListMap.setAdapter(mMapAdapter);
            mMapLayer = layer;
            mMapLayer.setVisible(false);
        } else if (layerName.equals(ELayer.FlipLayer.name())) {
            // Needs ModeLayer to have been bound earlier, because mlstListBox is only assigned
            // there. The address list gets the paging widget first.
            mPageLayer = layer;
            mlstListBox.setListOptWidget(new HMIListOptWidget(layer));
        } else if (layerName.equals(ELayer.NoNewsLayer.name())) {
            mNoNewsLayer = layer;
            mNoNewsLayer.setVisible(false);
        } else if (layerName.equals(ELayer.ChargingList.name())) {
            // ChargeStationAdapter.refresh writes its style mapping into this list.
            mlstCharging = layer.getHmiList(EWeidget.lstCharging.name());
            mChargeStationAdapter = new ChargeStationAdapter();
            mlstCharging.setAdapter(mChargeStationAdapter);
            mChargeStationLayer = layer;
            mChargeStationLayer.setVisible(false);
        }
    }

    /**
     * With resultCode 1, scrolls the address list to the top and selects the address tab. With 2,
     * it re-renders only if the map layer is visible. Every activation then replaces the favorites
     * sync listener and starts automatic sync of addresses and often-used places, plus shared
     * maps.
     */
    @Override
    public void onActive(int resultCode) {
        super.onActive(resultCode);
        if (resultCode == 1) {
            ((ExpandableListView) mlstListBox.getObject()).setSelectionFromTop(0, 0);
            mTabIndex = TabIndex.Address;
            mrbAddress.setChecked(true);
        } else if (resultCode == 2) {
            // setTabIndex re-reads the map data, so collections changed elsewhere show up.
            if (mMapLayer.getVisible()) {
                setTabIndex();
            }
        }

        // The listener does no UI work itself. It only posts message ids, and onReciveMsg shows
        // the toasts.
        CldFavoritesSync.getInstance().setmOnSyncListener(new OnSyncListener() {

            @Override
            public void onSync(SyncError mSyncError) {
                // A null result is ignored. Success and overflow each have their own id, and every
                // other SyncError value is passed as the message param so onReciveMsg can choose
                // the text.
                if (mSyncError != null) {
                    if (SyncError.SYNC_SUCCESS == mSyncError) {
                        HFModesManager
                                .sendMessage(null, MDMyFavorAddrOrMap.MSG_ID_SYNC_SUCCESS, null,
                                        null);
                    } else if (SyncError.SYNC_PARAM_OVERFLOW == mSyncError) {
                        HFModesManager.sendMessage(null, MSG_ID_SYNC_OVERFLOW, null, null);
                    } else {
                        HFModesManager.sendMessage(null, MDMyFavorAddrOrMap.MSG_ID_SYNC_FAIL,
                                mSyncError, null);
                    }

                }

            }
        });
        // Sync results come back through the listener registered just above.
        CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ADDRESS_AND_OFFTENUSED);
        CldMapShareSync.getInst().autoSync();
    }

    /**
     * Handles the set or modify confirmation, sync results, account updates and refresh requests.
     * The sync success and failure branches return early; every other message, handled here or
     * not, is also passed on to dealRouteMsg.
     */
    @Override
    public void onReciveMsg(int what, Object param) {
        if (what == MSG_ID_SET_SUCCESS) {
            // When isModify is true, the edit was started by a right-hand modify button, so the
            // modified toast is shown. Otherwise the set toast is shown and the go-home guide
            // setting is stored as true.
            if (isModify) {
                CldToast.showToast(getContext(), "修改成功", 17);
            } else {
                CldToast.showToast(getContext(), "设置成功", 17);
                CldSetting.put("need_show_go_home_guide", true);
            }
            // Reset every time, so the next confirmation counts as a set unless onClick marks a
            // modify again.
            isModify = false;
            // A String param is the place index: "0" gives type 1, "1" gives type 2, and anything
            // else leaves -1. For example, "1" calls sendFavoriteAddr(2). A non-numeric string
            // makes Integer.valueOf throw NumberFormatException.
            if (param != null && param instanceof String) {
                int Type = -1;
                int index = Integer.valueOf((String) param);
                if (index == 0) {
                    Type = 1;
                } else if (1 == index) {
                    Type = 2;
                }
                ProtocolUtils.getInstance().sendFavoriteAddr(Type);
            }
        } else if (what == MSG_ID_SYNC_SUCCESS) {
            // Closes the progress toast that syncFavorites showed before the result toast appears.
            SyncToast.dismiss();
            CldToast.showToast(getContext(), "同步成功", Toast.LENGTH_LONG);
            return;
        } else if (what == MSG_ID_SYNC_FAIL) {
            SyncToast.dismiss();
            SyncError mSyncError = (SyncError) param;
            // Only the network-error and other-result cases show a message; any other SyncError
            // value is dropped without a toast.
            switch (mSyncError) {
                case SYNC_NET_EXCEPTION:
                    CldToast.showToast(getContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT);
                    return;
                case SYNC_OTHER_RESULT:
                    CldToast.showToast(getContext(), "同步失败", Toast.LENGTH_SHORT);
                    return;
                default:
                    return;
            }

        } else if (what == CLDMessageId.MSG_UPDATEKCLOUD) {
            // An account update makes the module refresh through notifyModuleChanged.
            this.notifyModuleChanged();
        } else if (what == MSG_ID_UPDATA) {
            // onUpdate calls setTabIndex, so this message reloads the tab that is showing.
            onUpdate(3);
        } else if (what == MSG_ID_SYNC_OVERFLOW) {
            // Sent by the sync listener when the result is SYNC_PARAM_OVERFLOW.
            CldToast.showToast(mContext, R.string.addr_full);
        }
        dealRouteMsg(what, param);
    }

    /**
     * Copies the collected and the created shared maps out of CldMapShareUtils into two lists and
     * passes both to the map adapter. A source is read only when its count is above zero and its
     * getter returns true; otherwise its list stays null, which MapShareAdapter.refresh treats as
     * empty.
     */
    private void loadingData() {
        List<HPShareMapAPI.HPShareMapItem> mMyCollectionList = null;
        List<HPShareMapAPI.HPShareMapItem> mMyCreateList = null;
        int success = 0;

        int collectCount = CldMapShareUtils.getInst().getCollectItemCount();
        if (collectCount > 0) {
            // The array is sized to the count just read and is passed to getCollectAll, whose
            // boolean result decides whether it is used.
            HPShareMapAPI.HPShareMapItem[] shareMapItems = new HPShareMapAPI.HPShareMapItem[collectCount];
            boolean bSuc = CldMapShareUtils.getInst().getCollectAll(shareMapItems);
            if (bSuc) {
                mMyCollectionList = new ArrayList<HPShareMapAPI.HPShareMapItem>();
                mMyCollectionList.clear();
                for (int j = 0; j < shareMapItems.length; j++) {
                    mMyCollectionList.add(j, shareMapItems[j]);
                }
                success++;
            }
        }
        int count = CldMapShareUtils.getInst().getCount();
        if (count > 0) {
            // Same pattern for the created maps: size by getCount, fill through getAll, keep the
            // list only when that returns true.
            HPShareMapAPI.HPShareMapItem[] shareMapItems = new HPShareMapAPI.HPShareMapItem[count];
            boolean suc = CldMapShareUtils.getInst().getAll(shareMapItems);
            if (suc) {
                mMyCreateList = new ArrayList<HPShareMapAPI.HPShareMapItem>();
                mMyCreateList.clear();
                for (int j = 0; j < count; j++) {
                    mMyCreateList.add(j, shareMapItems[j]);
                }

                success++;
            }
        }
        // Called even when both lists are null, so old rows are cleared and the no-news layer
        // appears.
        mMapAdapter.refresh(mMyCollectionList, mMyCreateList);
    }

    HFRadioButtonWidget mrbAddress;
    HFRadioButtonWidget mrbMap;
    HFRadioButtonWidget mrbCharging;

    /**
     * Dispatches on the id set in onBindCtrl or FavorAdapter.getGroupData. The plain and left home
     * and company buttons call goHome or goCompany with false as the last argument and clear
     * isModify. If the place is already set, they also store nexttimeshow as true. The right-hand
     * buttons pass true and set isModify, so the later confirmation toast reads as a modification.
     */
    @Override
    public void onClick(HFBaseWidget object) {
        int id = object.getId();
        EWeidget weidget = EWeidget.toEnum(id);
        switch (weidget) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            case btnAdd:
                // The add button runs syncFavorites, which either starts login or starts a manual
                // sync.
                syncFavorites();
                break;
            case rbAddress:
                mTabIndex = TabIndex.Address;
                setTabIndex();
                break;
            case rbMap:
                mTabIndex = TabIndex.Map;
                setTabIndex();
                break;
            case btnCompany:
            case btnCompanyLeft:
                CommonActionExecutor.goCompany(getContext(), false, false);
                if (OftenUsedPlace.getInstance().isCompanySet()) {
                    CldSetting.put("nexttimeshow", true);
                }
                isModify = false;
                break;

            case btnCompanyRight:
                CommonActionExecutor.goCompany(getContext(), false, true);
                isModify = true;
                break;
            case btnEditGroup:
                mModuleMgr.replaceModule(this, MDEditGroup.class);
                break;
            case btnGoHome:
            case btnGoHomeLeft:
                CommonActionExecutor.goHome(getContext(), false, false);
                if (OftenUsedPlace.getInstance().isHomeSet()) {
                    CldSetting.put("nexttimeshow", true);
                }
                isModify = false;
                break;
            case btnGoHomeRight:
                CommonActionExecutor.goHome(getContext(), false, true);
                isModify = true;
                break;
            case btnTime:
                mModuleMgr.replaceModule(this, MDMyTime.class);
                break;
            case rbCharging:
                // When charging stations are disabled, the tab shows CsUtils' reason instead.
                // mTabIndex and the visible tab are left unchanged.
                if (!CsUtils.enable()) {
                    String disableInfo = CsUtils.getDisableInfo();
                    CldToast.showToast(getContext(), disableInfo);
                    return;
                }
                mTabIndex = TabIndex.ChargeStation;
                setTabIndex();
                break;
            default:
                break;
        }
    }

    /**
     * Address list. Group 0 is a prompt or blank row, group 1 is the home, company and time
     * settings row, and each later group is one saved address, so item i is at group i + 2.
     */
    private class FavorAdapter extends HMIExpandableListAdapter {
        List<?> innerList = new ArrayList();

        @Override
        public int getGroupCount() {
            // Two fixed header rows plus one per address. For example, 3 addresses give 5 groups.
            return calItemCount() + 2;
        }

        @Override
        public View getGroupData(int groupPos, View itemView) {
            HMILayer layer = (HMILayer) itemView;
            String layerName = layer.getName();
            if (layer == null || TextUtils.isEmpty(layerName)) {
                return itemView;
            }
            // Group 0 is the prompt or blank row, which needs no data.
            if (groupPos == 0) {
                return itemView;
            }
            if (groupPos == 1) {
                if (layerName.equals(EListItem.SettingLayer.name())) {
                    // Home and company each show either a single set button with a setting label,
                    // or the saved name with left and right buttons. For example, with home set
                    // and company not set, lblAddress, btnGoHomeLeft and btnGoHomeRight show for
                    // home, and btnCompany with lblSetting1 shows for company.
                    boolean isOftenAddressSet = OftenUsedPlace.getInstance().isHomeSet();
                    boolean isCompanyAddressSet = OftenUsedPlace.getInstance().isCompanySet();
                    HFButtonWidget btnGoHome = layer.getButton("btnGoHome");
                    HFButtonWidget btnGoHomeLeft = layer.getButton("btnGoHomeLeft");
                    HFButtonWidget btnGoHomeRight = layer.getButton("btnGoHomeRight");
                    HFLabelWidget lblSetting = layer.getLabel("lblSetting");
                    HFLabelWidget lblAddress = layer.getLabel("lblAddress");

                    HFButtonWidget btnCompany = layer.getButton("btnCompany");
                    HFButtonWidget btnCompanyLeft = layer.getButton("btnCompanyLeft");
                    HFButtonWidget btnCompanyRight = layer.getButton("btnCompanyRight");
                    HFLabelWidget lblSetting1 = layer.getLabel("lblSetting1");
                    HFLabelWidget lblAddress1 = layer.getLabel("lblAddress1");
                    HFButtonWidget btnTime = layer.getButton("btnTime");

                    btnGoHome.setVisible(!isOftenAddressSet);
                    lblSetting.setVisible(!isOftenAddressSet);
                    lblAddress.setVisible(isOftenAddressSet);
                    btnGoHomeLeft.setVisible(isOftenAddressSet);
                    btnGoHomeRight.setVisible(isOftenAddressSet);
                    // Ids and listeners are set again on every bind, and onClick relies on these
                    // ids to tell the six buttons apart.
                    btnGoHome.setId(EWeidget.btnGoHome.ordinal());
                    btnGoHomeLeft.setId(EWeidget.btnGoHomeLeft.ordinal());
                    btnGoHomeRight.setId(EWeidget.btnGoHomeRight.ordinal());
                    btnGoHome.setOnClickListener(MDMyFavorAddrOrMap.this);
                    btnGoHomeLeft.setOnClickListener(MDMyFavorAddrOrMap.this);
                    btnGoHomeRight.setOnClickListener(MDMyFavorAddrOrMap.this);
                    if (isOftenAddressSet) {
                        // Read only when isHomeSet is true, so getHomeAddress is not called for an
                        // unset place.
                        HPOffenUsedAPI.HPOffenUsedItem homeAddress = OftenUsedPlace.getInstance()
                                .getHomeAddress();
                        lblAddress.setText(homeAddress.uiName);
                    }

                    btnCompany.setVisible(!isCompanyAddressSet);
                    lblSetting1.setVisible(!isCompanyAddressSet);
                    lblAddress1.setVisible(isCompanyAddressSet);
                    btnCompanyLeft.setVisible(isCompanyAddressSet);
                    btnCompanyRight.setVisible(isCompanyAddressSet);
                    btnCompany.setId(EWeidget.btnCompany.ordinal());
                    btnCompanyLeft.setId(EWeidget.btnCompanyLeft.ordinal());
                    btnCompanyRight.setId(EWeidget.btnCompanyRight.ordinal());
                    btnCompany.setOnClickListener(MDMyFavorAddrOrMap.this);
                    btnCompanyLeft.setOnClickListener(MDMyFavorAddrOrMap.this);
                    btnCompanyRight.setOnClickListener(MDMyFavorAddrOrMap.this);
                    // Same rule for the company: the saved name is read and shown only when it is
                    // set.
                    if (isCompanyAddressSet) {
                        HPOffenUsedAPI.HPOffenUsedItem company = OftenUsedPlace.getInstance()
                                .getCompanyAddress();
                        lblAddress1.setText(company.uiName);
                    }

                    // The time button always shows and opens MDMyTime through onClick.
                    btnTime.setId(EWeidget.btnTime.ordinal());
                    btnTime.setOnClickListener(MDMyFavorAddrOrMap.this);
                }
            } else {
                if (layerName.equals(EListItem.CollectionLayer.name())) {
                    HFButtonWidget btnCollection = layer.getButton("btnCollection");
                    HFButtonWidget btnNavigation = layer.getButton("btnNavigation");
                    HFLabelWidget lblPOI = layer.getLabel("lblPOI");
                    HFLabelWidget lblAreaRoad = layer.getLabel("lblAreaRoad");
                    HFLabelWidget lblDistance = layer.getLabel("lblDistance");
                    // Offset past the two header rows; for example, group 4 reads innerList[2].
                    // The cast needs refresh to have been given PoiSpec items.
                    final Spec.PoiSpec item = (Spec.PoiSpec) innerList.get(groupPos - 2);
                    lblPOI.setText(item.getName());
                    lblAreaRoad.setText(item.getAddress());
                    lblDistance.setText(CldDataFormat.formatDis(item.getDistance(),
                            CldDataFormat.FormatDis.DisNormalExt,
                            CldDataFormat.FormatDisUnit.DisUnitChina));
                    // A new listener is made for each bind so that it captures this row's own
                    // item; a tap opens the POI detail module.
                    btnCollection.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {

                        @Override
                        public void onClick(HFBaseWidget object) {
                            clickAddrItem(item);
                        }
                    });
                    // A long press hands the item to longClickAddrItem, which opens the edit menu.
                    btnCollection.setOnLongClickListener(new HFBaseWidget.HFOnWidgetLongClickInterface() {
                        @Override
                        public void onLongClick(HFBaseWidget weight) {
                            longClickAddrItem(item);
                        }
                    });
                    // Builds a route destination from the item's coordinates, name and address,
                    // then starts route calculation straight from the list row.
                    btnNavigation.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {

                        @Override
                        public void onClick(HFBaseWidget object) {
                            HMIRPPosition mDestination = new HMIRPPosition();
                            HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                            point.x = item.getXy().getX();
                            point.y = item.getXy().getY();
                            mDestination.setPoint(point);
                            mDestination.uiName = item.getName();
                            mDestination.setAddress(item.getAddress());
                            CldDriveRouteUtil.calRoute(mDestination);
                        }
                    });
                }
            }
            return itemView;
        }

        private int calItemCount() {
            return innerList != null ? innerList.size() : 0;
        }

        /**
         * Replaces the items, then rebuilds the style array. Index 0 is Prompt on the first
         * refresh in the process and SpaceLayer after that, index 1 is SettingLayer, and each
         * address gets CollectionLayer. For example, 2 addresses on a later refresh give {0, 2, 3,
         * 3}.
         */
        public void refresh(List<?> list) {
            innerList.clear();
            if (list != null) {
                // The list must be an ArrayList, because of the cast; null leaves the adapter
                // empty, with just the two header rows.
                innerList.addAll((ArrayList) list);
            }

            int lines = calItemCount();
            int[] style = new int[lines + 2];
            if (bHasNote) {
                style[0] = EListItem.SpaceLayer.listStyle();
            } else {
                bHasNote = true;
                style[0] = EListItem.Prompt.listStyle();
            }

            style[1] = EListItem.SettingLayer.listStyle();
            for (int i = 0; i < lines; i++) {
                style[i + 2] = EListItem.CollectionLayer.ordinal();
            }
            // The style array has size + 2 entries, the same as getGroupCount, so each group has a
            // layout.
            mlstListBox.setGroupIndexsMapping(style);
            mlstListBox.notifyDataChanged();
        }
    }

    /**
     * Every update from the frame, including onUpdate(3) from MSG_ID_UPDATA, reloads the tab that
     * is showing.
     */
    @Override
    public void onUpdate(int timer) {
        super.onUpdate(timer);
        setTabIndex();

    }

    /**
     * 长按收藏点：转为地址簿条目后弹出与分组列表相同的编辑菜单，本列表不分组，按默认分组处理
     */
    protected void longClickAddrItem(final Spec.PoiSpec item) {
        // Only the name, address and coordinates of the PoiSpec are copied into the bean before it
        // goes to the overload.
        HPAddressBookItemBean bean = new HPAddressBookItemBean();
        bean.setAddressName(item.getName());
        bean.setAddr(item.getAddress());
        bean.setAddressPointX(item.getXy().getX());
        bean.setAddressPointY(item.getXy().getY());
        longClickAddrItem(bean, new int[] { CldAddrFavorites.defaultGroup, 0 });
    }

    /**
     * Opens the POI detail module with a one-item list in arg2, arg1 set to 0 and arg4 set to
     * true, so the same screen serves addresses and charging stations.
     */
    protected void clickAddrItem(final Spec.PoiSpec item) {
        ArrayList<Spec.PoiSpec> lstItem = new ArrayList<Spec.PoiSpec>();
        lstItem.add(item);
        SomeArgs someArgs = new SomeArgs();
        someArgs.arg1 = 0;
        someArgs.arg2 = lstItem;
        someArgs.arg4 = true;
        mModuleMgr.replaceModule(getClass(), MDPoiDetail.class, someArgs);
    }

    /**
     * When logged out, opens the external personal-info entry if isCRApp and isPkgInstalled are
     * both true, and otherwise enters login mode. When logged in, shows a progress toast and
     * starts a manual sync tagged with the current mode's name; the result comes back through the
     * listener registered in onActive.
     */
    private void syncFavorites() {
        if (!CldKAccountUtil.getInstance().isLogined()) {
            if (KCenterUtil.getInstance().isCRApp() && KCenterUtil.getInstance().isPkgInstalled()) {
                KCenterUtil.getInstance().enterPersonalInfo();
            } else {
                CldKAccountUtil.getInstance().turnLoginMode(MDMyFavorAddrOrMap.class,
                        new CldKAccountUtil.ICldLoginModeListener() {

                            @Override
                            public void onLoginResult(int errcode) {
                                // Posted to the main looper, so the toasts and the module switch
                                // run on the UI thread whichever thread delivers the login result.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {

                                    @Override
                                    public void run() {
                                        SyncToast.dismiss();
                                        // After a registration, a one-time notice is shown and the
                                        // flag is reset so it does not appear again.
                                        if (MDMylogin.isRegisterCall == 1) {// 是否是注册
                                            MDMylogin.isRegisterCall = 0;
                                            CldToast
                                                    .showToast(getContext(), "您帐号内绑定了手机号码，您可使用该号码直接拨打一键通",
                                                            Toast.LENGTH_SHORT);
                                        }
                                        // Leaves the login module before deciding whether to sync.
                                        mModuleMgr.returnModule();
                                        // A successful login calls sync again only when auto-sync
                                        // is on and the address sync has finished; otherwise a
                                        // syncing toast is shown.
                                        if (CldKAccountUtil.getInstance().isLogined()){
                                            if ((CldFavorSetting.isAutoSyncAddrAndRoute() && CldFavoritesSync
                                                    .getInstance().isFinishSynchAddress())){
                                                // The account is now logged in, so this call takes
                                                // the manual-sync branch.
                                                syncFavorites();
                                            }else {
                                                CldToast
                                                        .showToast(getContext(), "自动同步中...",
                                                                Toast.LENGTH_SHORT);
                                            }
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onReturnResult() {

                            }
                        });
            }
        } else {
            SyncToast.show(getContext(), "正在同步...");
            final String preModuleName = HFModesManager.getCurrentMode().getName();
            CldFavoritesSync.getInstance().manualSync(CldFavorites.SynchType.SYNCH_ADDRESS_AND_OFFTENUSED, preModuleName);
        }
    }

    /**
     * Shows the collected and the created shared maps, two cards per row, each section under its
     * own subject header. A section with no maps gets neither a header nor rows. getGroupData
     * relies on the row counts that getGroupCount stores in the two fields.
     */
    private class MapShareAdapter extends HMIExpandableListAdapter {
        List innerCollectList = new ArrayList();
        List innerCreateList = new ArrayList();
        private int mCollectLines;
        private int mCreateLines;

        @Override
        public int getGroupCount() {
            // Cached here for getGroupData, which uses them to split group positions between the
            // two sections.
            mCollectLines = calCollectCount();
            mCreateLines = calCreateCount();
            int count = mCollectLines + mCreateLines;
            // Adds one header row for each non-empty section. For example, 3 collected and 4
            // created maps give 2 + 2 rows plus 2 headers, so 6 groups.
            if (mCollectLines == 0) {
                count = count + 0;
            } else {
                count++;
            }
            if (mCreateLines == 0) {
                count = count + 0;
            } else {
                count++;
            }
            return count;

        }

        @Override
        public View getGroupData(int groupPos, View itemView) {
            HMILayer layer = (HMILayer) itemView;
            String layerName = layer.getName();
            if (layer == null || layerName == null) {
                return itemView;
            }
            if (mCollectLines != 0) {
                if (groupPos <= mCollectLines) {
                    if (layerName.equals(EMapItem.ThumbnailLayer.name())) {
                        // Row r, counted from 1, shows items 2(r-1) and 2(r-1)+1. For example,
                        // group 2 shows items 2 and 3.
                        int lines = groupPos - 1;
                        int index = lines * 2;
                        HPShareMapAPI.HPShareMapItem item = (HPShareMapAPI.HPShareMapItem) innerCollectList
                                .get(index);
                        updateLeftView(item, layer, true);
                        // With an odd item count, the last row's right card is hidden;
                        // updateRightView gets null with visible set to false.
                        if (index + 1 < innerCollectList.size()) {
                            HPShareMapAPI.HPShareMapItem item1 = (HPShareMapAPI.HPShareMapItem) innerCollectList.get(index + 1);
                            updateRightView(item1, layer, true);
                        } else {
                            updateRightView(null, layer, false);
                        }
                    } else if (layerName.equals(EMapItem.SubjectLayer.name())) { // 已收藏
                        HFLabelWidget lblSubject = layer.getLabel("lblSubject");
                        lblSubject.setText("已收藏");
                    }
                } else {
                    if (mCreateLines != 0) {
                        if (layerName.equals(EMapItem.ThumbnailLayer.name())) {
                            // Subtracts both headers and the collected rows. For example, with 2
                            // collected rows, group 3 is the created header and group 4 is the
                            // first created row, showing items 0 and 1.
                            int lines = groupPos - 2 - mCollectLines;
                            int index = lines * 2;
                            HPShareMapAPI.HPShareMapItem item = (HPShareMapAPI.HPShareMapItem) innerCreateList.get(index);
                            updateLeftView(item, layer, true);
                            if (index + 1 < innerCreateList.size()) {
                                HPShareMapAPI.HPShareMapItem item1 = (HPShareMapAPI.HPShareMapItem) innerCreateList
                                        .get(index + 1);
                                updateRightView(item1, layer, true);
                            } else {
                                updateRightView(null, layer, false);
                            }
                        } else if (layerName.equals(EMapItem.SubjectLayer.name())) { // 已创建
                            HFLabelWidget lblSubject = layer.getLabel("lblSubject");
                            lblSubject.setText("已创建");
                        }
                    }
                }
            } else {
                if (mCreateLines != 0) {
                    if (layerName.equals(EMapItem.ThumbnailLayer.name())) {
                        // With no collected section, created rows start at group 1, just like the
                        // collected rows do above.
                        int lines = groupPos - 1;
                        int index = lines * 2;
                        HPShareMapAPI.HPShareMapItem item = (HPShareMapAPI.HPShareMapItem) innerCreateList.get(index);
                        updateLeftView(item, layer, true);
                        if (index + 1 < innerCreateList.size()) {
                            HPShareMapAPI.HPShareMapItem item1 = (HPShareMapAPI.HPShareMapItem) innerCreateList.get(index + 1);
                            updateRightView(item1, layer, true);
                        } else {
                            updateRightView(null, layer, false);
                        }
                    } else if (layerName.equals(EMapItem.SubjectLayer.name())) { // 已创建
                        HFLabelWidget lblSubject = layer.getLabel("lblSubject");
                        lblSubject.setText("已创建");
                    }
                }
            }
            return itemView;
        }

        /**
         * Asks for description and image data for one map key, using the current account and
         * environment values. A response that is null, has no data or has a non-zero errcode is
         * ignored, and so is an error. Otherwise, the first entry whose mid equals the key and
         * that has an image_url has its image loaded into the view.
         */
        private void loadMapShareImage(final HFImageWidget view, final int keyid) {
            CldNetDataUtils.getInst().loadMapDiscrAndBmp(new int[] {
                keyid
            }, CldKAccountAPI.getInstance().getKuid(), CldAppUtilJni.getChannelNo(),
                    CldAppUtilJni.getProjectInfoEx(), CldKAccountAPI.getInstance().getDuid(),
                    CldKAccountAPI.getInstance().getSession(), CldOlsEnv.getInstance()
                            .getBussinessid(), 0, new CldResponse.ICldResponse<CldMapDescrAndBmp>() {

                        @Override
                        public void onGetReqKey(String reqKey) {

                        }

                        @Override
                        public void onResponse(CldMapDescrAndBmp info) {
                            if (info == null || info.data == null) {
                                return;
                            }

                            if (info.errcode != 0) {
                                return;
                            }
                            CldMapDescrAndBmp.DescrAndBmp[] data = info.data;
                            for (CldMapDescrAndBmp.DescrAndBmp d : data) {
                                // Several entries may come back, so the key is matched by mid
                                // before an image is loaded.
                                if (keyid == d.mid) {
                                    if (d.image_url != null) {
                                        CldNetDataUtils.getInst().loadImage(view, d.image_url);
                                        break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    });
        }

        /**
         * Binds the left card; item must not be null. A tap opens the map. A long press offers
         * cancel-collect if the item is in the collected list, or otherwise share options if it is
         * in the created list, so the collected list is checked first.
         */
        private void updateLeftView(HPShareMapAPI.HPShareMapItem item, HMILayer layer, boolean visible) {
            HFImageWidget imgMap = layer.getImage("imgMap");
            setMapDetailsClickListener(imgMap, item);
            if (innerCollectList != null && innerCollectList.contains(item)) {
                setCancelCollectClickListener(imgMap, item.ulKey);
            } else {
                if (innerCreateList != null && innerCreateList.contains(item)) {
                    setMyCreateClickLitener(imgMap, item);
                }
            }
            HFImageWidget imgInvalid = layer.getImage("imgInvalid");
            // A map that is private and was written by a different account than the current one is
            // marked invalid, and setMapDetailsClickListener refuses to open it.
            if (!item.blPublic
                    && item.ulAuthorID != CldKAccountAPI.getInstance().getKuid()) {
                imgInvalid.setVisible(true);
            } else {
                imgInvalid.setVisible(false);
            }
            HFLabelWidget lblCollection = layer.getLabel("lblCollection");
            lblCollection.setVisible(false);
            // Cleared before the asynchronous load, so the card shows no image until the request
            // for this key returns.
            imgMap.setImageDrawable(null);
            loadMapShareImage(imgMap, item.ulKey);
            HFLabelWidget lblMapTitle = layer.getLabel("lblMapTitle");
            lblMapTitle.setText(item.uiName);

            HFLabelWidget lblType = layer.getLabel("lblType");
            HFDrawableWidget lblTypeDrawable = lblType.getDefaultDrawable();
            Drawable drawable;
            // iGroupIndex 1 gets the first category text and drawable; every other value gets the
            // second.
            if (item.iGroupIndex == 1) {
                lblType.setText("美食");
                drawable = new HFDynamicDrawable(lblType, 47800, false, null);
            } else {
                lblType.setText("出游");
                drawable = new HFDynamicDrawable(lblType, 47820, false, null);
            }
            lblTypeDrawable.setBitmap(drawable);
            lblType.setDefaultDrawable(lblTypeDrawable);

            HFLabelWidget lblLocation = layer.getLabel("lblLocation");
            // The location label shows the name of the district looked up from the item's district
            // id.
            HPPOISearchAPI.HPPSDistrictInfo hPPSDistrictInfo = CldDistrict.getDistrictInfo(item.lDistrictID);
            lblLocation.setText(hPPSDistrictInfo.Name);

            HFLabelWidget lblFollow = layer.getLabel("lblFollow");
            lblFollow.setText(String.valueOf(item.ulPraiseNum));
        }

        /**
         * Same binding as updateLeftView, for the right card. With visible false, every right-card
         * widget is hidden and item is never read, so null is allowed in that case.
         */
        private void updateRightView(HPShareMapAPI.HPShareMapItem item, HMILayer layer, boolean visible) {
            HFImageWidget imgBGMap1 = layer.getImage("imgBGMap1");
            HFImageWidget imgMap1 = layer.getImage("imgMap1");
            HFLabelWidget lblCollection = layer.getLabel("lblCollection1");
            HFLabelWidget lblMapTitle = layer.getLabel("lblMapTitle1");
            HFLabelWidget lblType = layer.getLabel("lblType1");
            HFImageWidget imgLocation1 = layer.getImage("imgLocation1");
            HFLabelWidget lblLocation = layer.getLabel("lblLocation1");
            HFImageWidget imgFollow1 = layer.getImage("imgFollow1");
            HFLabelWidget lblFollow = layer.getLabel("lblFollow1");
            HFImageWidget imgInvalid1 = layer.getImage("imgInvalid1");
            if (!visible) {
                imgBGMap1.setVisible(false);
                imgMap1.setVisible(false);
                lblCollection.setVisible(false);
                lblMapTitle.setVisible(false);
                lblType.setVisible(false);
                imgLocation1.setVisible(false);
                lblLocation.setVisible(false);
                imgFollow1.setVisible(false);
                lblFollow.setVisible(false);
                imgInvalid1.setVisible(false);
            } else {
                imgBGMap1.setVisible(true);
                imgMap1.setVisible(true);
                lblCollection.setVisible(true);
                lblMapTitle.setVisible(true);
                lblType.setVisible(true);
                imgLocation1.setVisible(true);
                lblLocation.setVisible(true);
                imgFollow1.setVisible(true);
                lblFollow.setVisible(true);
                // Shown here along with the others; the invalid-mark check below then sets its
                // real visibility.
                imgInvalid1.setVisible(true);

                setMapDetailsClickListener(imgMap1, item);
                if (innerCollectList != null && innerCollectList.contains(item)) {
                    setCancelCollectClickListener(imgMap1, item.ulKey);
                } else {
                    if (innerCreateList != null && innerCreateList.contains(item)) {
                        setMyCreateClickLitener(imgMap1, item);
                    }
                }

                if (!item.blPublic
                        && item.ulAuthorID != CldKAccountAPI.getInstance().getKuid()) {
                    imgInvalid1.setVisible(true);
                } else {
                    imgInvalid1.setVisible(false);
                }
                imgMap1.setImageDrawable(null);
                loadMapShareImage(imgMap1, item.ulKey);

                // lblCollection1 is shown with the group above, then hidden again here, like the
                // left card, where it is always hidden.
                lblCollection.setVisible(false);
                lblMapTitle.setText(item.uiName);

                HFDrawableWidget lblTypeDrawable = lblType.getDefaultDrawable();
                Drawable drawable;
                if (item.iGroupIndex == 1) {
                    lblType.setText("美食");
                    drawable = new HFDynamicDrawable(lblType, 47800, false, null);
                } else {
                    lblType.setText("出游");
                    drawable = new HFDynamicDrawable(lblType, 47820, false, null);
                }
                lblTypeDrawable.setBitmap(drawable);
                lblType.setDefaultDrawable(lblTypeDrawable);
                HPPOISearchAPI.HPPSDistrictInfo hPPSDistrictInfo = CldDistrict.getDistrictInfo(item.lDistrictID);
                lblLocation.setText(hPPSDistrictInfo.Name);

                lblFollow.setText(String.valueOf(item.ulPraiseNum));
            }
        }

        /**
         * A long press on a created map opens a share dialog whose button ids follow their order
         * in the names array. Button 0 shares: a public map opens MDMapShare with its key straight
         * away, and a private map first asks whether to make it public.
         */
        private void setMyCreateClickLitener(final HFBaseWidget weight, final HPShareMapAPI.HPShareMapItem item) {
            weight.setOnLongClickListener(new HFBaseWidget.HFOnWidgetLongClickInterface() {

                @Override
                public void onLongClick(HFBaseWidget object) {
                    new BaseCommonDialog(mFragment, "UsuallyPrompt.lay", "Share",
                            new String[] {
                                    "btnShare1", "btnCancel10"
                            }) {

                        @Override
                        public void onInitDlg(HMILayer layer) {

                        }

                        @Override
                        public void onClickDlg(HFBaseWidget clickedWidget) {
                            int position = clickedWidget.getId();
                            if (position == 0) {
                                if (!item.blPublic) {
                                    new BaseCommonDialog(mFragment, "UsuallyPrompt.lay", "Keep",
                                            new String[] {
                                                    "btnSure", "btnCancel5"
                                            }) {

                                        @Override
                                        public void onInitDlg(HMILayer layer) {
                                            HFLabelWidget label = layer.getLabel("lblKeep");
                                            label.setMultiLines(2);
                                            label.setText("当前内容为隐私状态，是否公开\r\n并继续分享?");
                                            // btnSure is relabelled as cancel and btnCancel5 as
                                            // publish-and-share, so id 0 cancels and id 1
                                            // publishes.
                                            layer.getButton("btnSure").setText("取消");
                                            layer.getButton("btnCancel5").setText("公开并分享");
                                        }

                                        @Override
                                        public void onClickDlg(HFBaseWidget clickedWidget) {
                                            int position = clickedWidget.getId();
                                            if (position == 0) { // 取消
                                                dismiss();
                                            } else if (position == 1) { // 公开并分享
                                                // Sends the request to make the map public with
                                                // value 1 and opens MDMapShare without waiting,
                                                // because the response callbacks are empty.
                                                CldNetDataUtils.getInst().updateMapShare(item.ulKey,
                                                        1,
                                                        CldKAccountAPI.getInstance().getKuid(),
                                                        CldKAccountAPI.getInstance().getSession(),
                                                        CldOlsEnv.getInstance().getBussinessid(),
                                                        new CldResponse.ICldResponse() {

                                                            @Override
                                                            public void onGetReqKey(String arg0) {
                                                            }

                                                            @Override
                                                            public void onErrorResponse(
                                                                    VolleyError arg0) {
                                                            }

                                                            @Override
                                                            public void onResponse(Object arg0) {
                                                            }

                                                        });
                                                SomeArgs someArgs = new SomeArgs();
                                                someArgs.argi1 = item.ulKey;
                                                mModuleMgr.replaceModule(MDMyFavorAddrOrMap.this,
                                                        MDMapShare.class, someArgs);
                                            }
                                            dismiss();
                                        }
                                    }.show();
                                } else {
                                    SomeArgs someArgs = new SomeArgs();
                                    someArgs.argi1 = item.ulKey;
                                    mModuleMgr.replaceModule(MDMyFavorAddrOrMap.this,
                                            MDMapShare.class, someArgs);
                                }
                            }
                            // The outer dialog closes whichever button was pressed; the inner
                            // publish dialog, if one opened, stays until its own choice.
                            dismiss();
                        }
                    }.show();
                }
            });
        }

        /**
         * Used for collected maps: a long press opens the collect and share dialog for that key.
         */
        private void setCancelCollectClickListener(HFBaseWidget weight, final int keyid) {
            weight.setOnLongClickListener(new HFBaseWidget.HFOnWidgetLongClickInterface() {

                @Override
                public void onLongClick(HFBaseWidget object) {
                    longClickItem(keyid);
                }
            });
        }

        /**
         * The invalid check is made again at tap time against the current account. A valid map is
         * passed whole to MDMapShareBrowse.
         */
        private void setMapDetailsClickListener(HFBaseWidget weight, final HPShareMapAPI.HPShareMapItem item) {
            weight.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {

                @Override
                public void onClick(HFBaseWidget object) {
                    if (!item.blPublic
                            && item.ulAuthorID != CldKAccountAPI.getInstance().getKuid()) {
                        CldToast.showToast(getContext(), "内容已失效").show();
                        return;
                    }
                    mModuleMgr.replaceModule(
                            MDMyFavorAddrOrMap.this, MDMapShareBrowse.class, item);
                }
            });
        }

        /**
         * Collected state is read once, when the dialog is built; the first button's label and
         * action both follow it. Button 0 removes the map from the collection only when collection
         * is true, and button 1 opens MDMapShare with the key.
         */
        public void longClickItem(final long keyid) {
            final boolean collection = CldMapShareUtils.getInst().isCollect(keyid);
            new BaseCommonDialog(mFragment, "UsuallyPrompt.lay", "ChoiceShare",
                    new String[] {
                            "btnCancelCollection", "btnShare", "btnCancel9"
                    }) {

                @Override
                public void onInitDlg(HMILayer layer) {
                    if (collection) {
                        HFLabelWidget lblCancelCollection = layer
                                .getLabel("lblCancelCollection");
                        lblCancelCollection.setText("取消收藏");
                    } else {
                        HFLabelWidget lblCancelCollection = layer
                                .getLabel("lblCancelCollection");
                        lblCancelCollection.setText("收藏");
                    }

                }

                @Override
                public void onClickDlg(HFBaseWidget clickedWidget) {
                    int position = clickedWidget.getId();
                    if (position == 0) { // btnCancelCollection
                        if (collection) {
                            boolean suc = CldMapShareUtils.getInst()
                                    .deleCollectItemByKey(keyid);
                            if (suc) {
                                CldToast.showToast(getContext(), "已取消收藏").show();
                                // After a successful removal, the module's setTabIndex re-renders
                                // the tab that is showing, so the map list is read again.
                                MDMyFavorAddrOrMap.this.setTabIndex();
                            }
                        }
                    } else if (position == 1) { // 分享
                        SomeArgs someArgs = new SomeArgs();
                        // The long key is cast to int for the share module's argi1.
                        someArgs.argi1 = (int) keyid;
                        mModuleMgr.replaceModule(MDMyFavorAddrOrMap.this,
                                MDMapShare.class, someArgs);
                    }
                    dismiss();
                }
            }.show();
        }

        /**
         * Number of rows, at two cards per row, rounded up. For example, 5 items give 2 + 1 = 3
         * rows, and an empty list gives 0.
         */
        private int calCollectCount() {
            int count = 0;
            if (innerCollectList.size() > 0) {
                int num = innerCollectList.size();
                int part1 = num / 2;
                int part2 = num % 2;
                count = part1 + part2;
            }
            return count;
        }

        private int calCreateCount() {
            int count = 0;
            if (innerCreateList.size() > 0) {
                int num = innerCreateList.size();
                int part1 = num / 2;
                int part2 = num % 2;
                count = part1 + part2;
            }
            return count;
        }

        /**
         * Copies both lists and shows the no-news layer only when both are null or empty. It then
         * builds a style array with the same layout that getGroupCount and getGroupData assume.
         */
        public void refresh(List<?> collectList, List<?> createList) {
            innerCollectList.clear();
            innerCreateList.clear();
            if (collectList != null) {
                innerCollectList.addAll(collectList);
            }
            if (createList != null) {
                innerCreateList.addAll(createList);
            }
            if ((collectList == null || collectList.size() <= 0)
                    && (createList == null || createList.size() <= 0)) {
                mNoNewsLayer.setVisible(true);
            } else {
                mNoNewsLayer.setVisible(false);
            }

            int count = 0;
            int col = calCollectCount();
            int cre = calCreateCount();

            if (col != 0) {
                count++;
            }
            if (cre != 0) {
                count++;
            }
            count = count + col + cre;
            int[] style = new int[count];
            for (int i = 0; i < count; i++) {
                style[i] = EMapItem.ThumbnailLayer.listStyle();
            }
            // The created header comes right after the collected rows. For example, col 3 and cre
            // 2 give count 7, with SubjectLayer at 0 and 4 and ThumbnailLayer everywhere else.
            if (col != 0) {
                style[0] = EMapItem.SubjectLayer.listStyle();
                if (cre != 0) {
                    style[col + 1] = EMapItem.SubjectLayer.listStyle();
                }
            } else {
                if (cre != 0) {
                    style[0] = EMapItem.SubjectLayer.listStyle();
                }
            }
            mlstListMap.setGroupIndexsMapping(style);
            mlstListMap.notifyDataChanged();
        }

        /**
         * Redraws without rebuilding the style mapping, so it only fits changes that keep the row
         * counts the same.
         */
        public void onlyRefresh() {
            mlstListMap.notifyDataChanged();
        }
    }

    private void setTabIndex() {
        setTabIndex(mTabIndex);
    }

    /**
     * Shows one tab's layers and reloads its data. The address tab uses getAllAddress when
     * CsUtils.enable() is true and getAll otherwise. The map tab loads through loadingData, and
     * the charging tab uses getAllCs.
     */
    private void setTabIndex(TabIndex tabIndex) {
        switch (tabIndex) {
            case Address:
                List<Spec.PoiSpec> poiSpecs = null;
                if (CsUtils.enable()) {
                    poiSpecs = CldAddrFavorites.getAllAddress();
                } else {
                    poiSpecs = CldAddrFavorites.getAll();
                }
                if (poiSpecs != null && poiSpecs.size() > 0) {
                    mNoResultLayer.setVisible(false);
                } else {
                    mNoResultLayer.setVisible(true);
                    if (CsUtils.enable()) {
                        // The empty-state text is only set when charging stations are enabled;
                        // otherwise the label keeps whatever text it already has.
                        mlblNoCollection.setText("您还没有收藏地址！");
                    }
                }
                mNoNewsLayer.setVisible(false);
                mMapLayer.setVisible(false);
                // The charging layer is only hidden when charging stations are enabled.
                if (CsUtils.enable()) {
                    mChargeStationLayer.setVisible(false);
                }
                mlstListBox.setVisible(true);
                // A new paging widget is built on the shared FlipLayer for the list that becomes
                // visible, so paging follows the active tab.
                if (mPageLayer != null) {
                    mlstListBox.setListOptWidget(new HMIListOptWidget(mPageLayer));
                    mlstListBox.setHideOptOnNoResult(false);
                }
                mAddressAdapter.refresh(poiSpecs);
                break;
            case Map:
                // The map tab always hides the no-result layer; loadingData, through the adapter's
                // refresh, decides whether the no-news layer shows.
                mNoResultLayer.setVisible(false);
                mlstListBox.setVisible(false);
                if (mChargeStationLayer != null) {
                    mChargeStationLayer.setVisible(false);
                }
                mMapLayer.setVisible(true);
                if (mPageLayer != null) {
                    mlstListMap.setListOptWidget(new HMIListOptWidget(mPageLayer));
                    mlstListMap.setHideOptOnNoResult(false);
                }
                loadingData();
                break;
            case ChargeStation:
                List<Spec.PoiSpec> poiSpecsChargeStation = CldAddrFavorites.getAllCs();
                if (poiSpecsChargeStation != null && poiSpecsChargeStation.size() > 0) {
                    mNoResultLayer.setVisible(false);
                } else {
                    mNoResultLayer.setVisible(true);
                    if (CsUtils.enable()) {
                        mlblNoCollection.setText("您还没有收藏充电站！");
                    }
                }
                mNoNewsLayer.setVisible(false);
                mlstListBox.setVisible(false);
                mMapLayer.setVisible(false);
                // Reached only through onClick's rbCharging case after CsUtils.enable() passed, or
                // through a later re-render of that tab.
                mChargeStationLayer.setVisible(true);
                if (mPageLayer != null) {
                    mlstCharging.setListOptWidget(new HMIListOptWidget(mPageLayer));
                    mlstCharging.setHideOptOnNoResult(false);
                }
                mChargeStationAdapter.refresh(poiSpecsChargeStation);
                break;
            default:
                break;
        }
    }

    /**
     * Charging-station list: topCount header rows, then one row per station, so station i is at
     * group i + topCount.
     */
    private class ChargeStationAdapter extends HMIExpandableListAdapter {
        List<?> innerList = new ArrayList();

        @Override
        public int getGroupCount() {
            // For example, 3 stations with topCount 1 give 4 groups.
            return topCount + calItemCount();
        }

        @Override
        public View getGroupData(int groupPos, View itemView) {
            HMILayer layer = (HMILayer) itemView;
            if (layer == null) {
                return itemView;
            }
            String layerName = layer.getName();
            if (TextUtils.isEmpty(layerName)) {
                return itemView;
            }
            // Group 0 is the Prompt1 header and gets no station data.
            if (groupPos != 0 && layerName.equals(EChargeStationItem.ChargingLayer.name())) {
                HFButtonWidget btnCharging = layer.getButton("btnCharging");
                HFLabelWidget lblPOI1 = layer.getLabel("lblPOI1");
                HFLabelWidget lblAreaRoad1 = layer.getLabel("lblAreaRoad1");
                HFButtonWidget btnNavigation1 = layer.getButton("btnNavigation1");
                HFLabelWidget lblDistance1 = layer.getLabel("lblDistance1");
                // Offset past the header; for example, with topCount 1, group 3 reads
                // innerList[2].
                final Spec.PoiSpec item = (Spec.PoiSpec) innerList.get(groupPos - topCount);
                lblPOI1.setText(item.getName());
                lblAreaRoad1.setText(item.getAddress());

                lblDistance1.setText(CldDataFormat.formatDis(item.getDistance(),
                        CldDataFormat.FormatDis.DisNormalExt,
                        CldDataFormat.FormatDisUnit.DisUnitChina));

                // Tap and long press reuse the address-list handlers, so a station opens the same
                // detail screen and edit menu.
                btnCharging.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {

                    @Override
                    public void onClick(HFBaseWidget object) {
                        clickAddrItem(item);
                    }
                });
                btnCharging.setOnLongClickListener(new HFBaseWidget.HFOnWidgetLongClickInterface() {
                    @Override
                    public void onLongClick(HFBaseWidget weight) {
                        longClickAddrItem(item);
                    }
                });
                // Same route start as in the address list, built from this station's coordinates,
                // name and address.
                btnNavigation1.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {

                    @Override
                    public void onClick(HFBaseWidget object) {
                        HMIRPPosition mDestination = new HMIRPPosition();
                        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                        point.x = item.getXy().getX();
                        point.y = item.getXy().getY();
                        mDestination.setPoint(point);
                        mDestination.uiName = item.getName();
                        mDestination.setAddress(item.getAddress());
                        CldDriveRouteUtil.calRoute(mDestination);
                    }
                });
            }
            // Unlike in FavorAdapter, the row is also passed to the base adapter's getGroupData,
            // and its result is returned.
            return super.getGroupData(groupPos, itemView);
        }

        public int calItemCount() {
            return innerList != null ? innerList.size() : 0;
        }

        /**
         * style[0] is the Prompt1 header and each station gets ChargingLayer. For example, 2
         * stations give {1, 2, 2}. Null leaves only the header row.
         */
        public void refresh(List<?> list) {
            innerList.clear();
            if (list != null) {
                innerList.addAll((ArrayList) list);
            }
            int lines = calItemCount();
            int[] style = new int[topCount + lines];
            style[0] = EChargeStationItem.Prompt1.listStyle();
            for (int i = 0; i < lines; i++) {
                style[topCount + i] = EChargeStationItem.ChargingLayer.listStyle();
            }
            mlstCharging.setGroupIndexsMapping(style);
            mlstCharging.notifyDataChanged();
        }
    }
}
