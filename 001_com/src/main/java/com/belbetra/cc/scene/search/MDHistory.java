/*
 * Drives the search screen's history list: a shortcut row, a capped prefix of the stored history
 * entries, and a footer with more and clear buttons, plus a status row on top when the module
 * counts itself offline. onActive loads all records from CldHistoryRecord into historyList, and
 * displayHistoryListWidget passes the capped prefix to HistoryListAdapater, which copies it, maps
 * each group row to a layer style and binds widgets per row. Listeners turn clicks into searches,
 * route calculations, shortcut actions or long-press delete and favorite dialogs. Entries whose
 * address is the failure text are looked up again on a small thread pool, and results return
 * through mHander into historyList and an address cache database. The shared isNetConnected flag
 * shifts every entry row down by one when false, so the adapter and all listeners undo that offset
 * before indexing.
 */
package com.belbetra.cc.scene.search;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.broadcast.CldConnectionChangeReceiver;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeUpdate;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.favorites.MDCollection;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.search.nearby.CldModeNearby;
import com.belbetra.cc.scene.search.nearby.MDNearbySearch;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.ivr.IvrOrderExecuter;
import com.belbetra.cc.util.kcloud.callnavi.CldCallNaviUtil;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.cc.util.search.CldPoiUtil;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.api.search.CldSearchType;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.favorites.CldFavoritesSync;
import com.belbetra.nv.history.AddressDaoImpl;
import com.belbetra.nv.history.AddressInfo;
import com.belbetra.nv.history.CldHistoryRecord;
import com.belbetra.nv.history.DestinationHistory;
import com.belbetra.nv.history.HistoryDatabaseManager;
import com.belbetra.nv.history.LostHistoryHelper;
import com.belbetra.nv.history.PoiSearchHistory;
import com.belbetra.nv.history.QueryExecutor;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldSearchSetting;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class MDHistory extends HMIModule  {

    private static final String TAG = "MDHistory";
    
    /**
     * Longest POI name shown unshortened in a history row.
     */
    private static final int MAX_POINAME_LEN = 20;
    
    /**
     * Settings key that cleanHistory sets back to false when all history is cleared.
     */
    public static final String SHOW_COLLECTION = "mdhistory_collection";

    /**
     * Message id that getPoiAddress posts to mHander when a reverse lookup succeeds.
     */
    public static final int MSG_ID_GET_POI_INFO_SUCC = CldMsgId.getAutoMsgID();

    /**
     * Pool for address lookups. It is created lazily with two threads the first time a row needs
     * one, and onDestroy shuts it down.
     */
    private ExecutorService mExceService;
    
    /**
     * Widget names in the layout. Their ordinals double as widget ids, so NormalItemClickListener
     * can turn an id back into a constant, and reordering the constants changes those ids.
     */
    enum Widgets {
        lstListBox, lblDistance1, btnGoHome, btnGoOffice, btnCollect,
        btnCarPark, btnGasStation, btnWhole, btnMoreHistory, btnDeleteHistory, btnDeleteHistory1;

        /**
         * Maps an ordinal back to its constant; a value outside 0 to 10 throws from the array
         * access.
         */
        public static Widgets toEnum(int val) {
            return Widgets.values()[val];
        }
    }

    /**
     * Widget names looked up inside a history entry row (BindingLayer) in getGroupData.
     */
    enum BindingLayerWidgets {
        lblListPOI, lblAreaRoad1, lblHistoryRecord, btnNavigation, lblDistance, imgPOI;

    }

    /**
     * Row styles for the expandable list. updateListMap stores their ordinals per group, so the
     * order of the constants is part of that mapping.
     */
    enum ListStyleLayer {
        LayerOffenUsed, BindingLayer, EmptyHistory, CheckLayer, SwitchLayer;
        public static ListStyleLayer toEnum(int val) {
            return ListStyleLayer.values()[val];
        }
        
        /**
         * Returns the constant whose name matches exactly, or null for an empty or unknown name.
         */
        public static ListStyleLayer toEnum(String name) {
            if(!TextUtils.isEmpty(name)){
                ListStyleLayer[] widgets = ListStyleLayer.values();
                for(ListStyleLayer w : widgets){
                    if(w.name().equals(name)){
                        return w;
                    }
                }
                return null;
            }
            return null;
        }
    }

    /**
     * Layer names matched in onBindCtrl to decide how each bound layer is wired.
     */
    enum Layers {
        ModeLayer, NoRecord, LayerOffenUsed,
        BindingLayer, EmptyHistory, SwipeLayer, FlipLayer, CheckLayer, SwitchLayer;
    }

    /**
     * List widget taken from ModeLayer in onBindCtrl; the adapter, the FlipLayer binding, onActive
     * and mHander all need it set first.
     */
    HMIExpandableListWidget historyListWidget = null;
    HistoryListAdapater historyListAdapater = new HistoryListAdapater();
    HistoryListClickListener historyListClickListener = new HistoryListClickListener();
    /**
     * Full history as last loaded from CldHistoryRecord. The displayed rows are a prefix of it, so
     * an entry's index in the adapter is also its index here.
     */
    List<PoiSearchHistory> historyList;
    /**
     * Cap on displayed history entries. It grows by 20 per press of the more button, and nothing
     * here resets it.
     */
    int historyDisplayNum = 20;
    NavigationButtonClickListener navigationButtonClickListener = new NavigationButtonClickListener();
    HistoryItemLongClickListener historyItemLongClickListener = new HistoryItemLongClickListener();
    AbsListView.OnScrollListener scrollListener = new HistoryListScrollListener();
    View.OnTouchListener touchListener = new HistoryListTouchListener();
    NormalItemClickListener normalItemClickListener = new NormalItemClickListener();
    /**
     * False only when the phone reports no network and the search-net-mode setting is not 1. When
     * false, an extra status row sits above the shortcut row and every entry row moves down by
     * one.
     */
    private boolean isNetConnected = true;

    /**
     * Connectivity receiver, registered through registerConntionChange and released in
     * unRegisterConnectionChange together with the flag below.
     */
    CldConnectionChangeReceiver myReceiver = null;
    private IntentFilter mFilter;
    private boolean isRegistedConnectionChangeReceiver = false;
    /**
     * Layer shown when the displayed list is empty. It is assigned in onBindCtrl and must be set
     * before displayHistoryListWidget runs.
     */
    HMILayer noRecord;

    public MDHistory(HMIModuleFragment mFragment) {
        super(mFragment);
    }

    @Override
    public String getLayFileName() {
        return "S1_SearchHistory";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onActive(int type) {
        super.onActive(type);
        // A fresh entry re-registers the network receiver, reads connectivity, reloads all history
        // and attaches touch and scroll handling to the underlying ExpandableListView. A re-entry
        // only redraws from the current in-memory list and cap.
        if (type == TypeActive.ON_ENTER) {
            registerConntionChange();
            isNetConnected = CldPhoneNet.isNetConnected();
            // A search-net-mode setting of 1 makes the module behave as online whatever the phone
            // reports; onReciveMsg repeats the same rule.
            if (CldRoute.getSearchNetModeSetting() == 1) {
                isNetConnected = true;
            }
            historyList = CldHistoryRecord.getAll();
            displayHistoryListWidget(getdisplayedHistoryList());
            ExpandableListView mListView = (ExpandableListView) this.historyListWidget.getObject();
            mListView.setOnTouchListener(touchListener);
            mListView.setOnScrollListener(scrollListener);
            mListView.setScrollbarFadingEnabled(false);
        } else if (type == TypeActive.ON_REENTER) {
                displayHistoryListWidget(getdisplayedHistoryList());
        }

    }

    // 注册网络的监听
    private void registerConntionChange() {
        // Drops any earlier receiver first, so repeated ON_ENTER calls do not leave a second one
        // registered.
        unRegisterConnectionChange();
        myReceiver = new CldConnectionChangeReceiver(getContext());
        mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(myReceiver, mFilter);
        isRegistedConnectionChangeReceiver = true;

    }

    /**
     * Starts a reverse lookup of the entry's point. Only successful two-argument callbacks are
     * forwarded to mHander, as MSG_ID_GET_POI_INFO_SUCC carrying the position info, so the entries
     * are updated on the handler's thread. The three-argument callback does nothing.
     */
    private void getPoiAddress(final PoiSearchHistory poiItem) {
        CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_ALL,
                poiItem.getPoint(), new CldPositonInfos.PositionListener() {

                    @Override
                    public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor,
                            boolean isSuccessGet) {
                        if (true == isSuccessGet) {
                            Message msg = mHander.obtainMessage();
                            msg.what = MSG_ID_GET_POI_INFO_SUCC;
                            msg.obj = mPositionInfor;
                            mHander.sendMessage(msg);
                        }

                    }

                    @Override
                    public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo,
                            boolean isOk, Object param) {

                    }
                }, 7, false);
    }

    @Override
    public void onBindCtrl(HMILayer pLayer) {
        // Wiring depends on the layer name. The FlipLayer branch uses historyListWidget, so
        // ModeLayer has to be bound before FlipLayer.
        if (pLayer.getName().equals(Layers.ModeLayer.name())) {
            historyListWidget = pLayer.getHmiList(Widgets.lstListBox.name());
            historyListWidget.setOnGroupClickListener(historyListClickListener);
            historyListWidget.setOnItemLongClick(historyItemLongClickListener);
            historyListWidget.setAdapter(historyListAdapater);
            ((ExpandableListView) historyListWidget.getObject())
                    .setCacheColorHint(0);
        } else if (pLayer.getName().equals(Layers.CheckLayer.name())) {
            pLayer.setVisible(false);
        } else if (pLayer.getName().equals(Layers.SwitchLayer.name())) {
            pLayer.setVisible(false);
        }else if (pLayer.getName().equals(Layers.NoRecord.name())) {
            noRecord = pLayer;
        } else if (pLayer.getName().equals(Layers.FlipLayer.name())){
        	historyListWidget.setListOptWidget(new HMIListOptWidget(pLayer));//引用ListOpt 把上下旋转控件放入其中
        }
        // Runs for every layer passed in, whatever its name. getGroupData and mHander later rely
        // on HistoryDatabaseManager.getInstance.
        HistoryDatabaseManager.initInstance(new LostHistoryHelper(getContext()));
    }

    @Override
    public void onReciveMsg(int what, Object param) {
        // Route plan success opens CldModeRoute when there are several routes. With a single
        // route, this mode exits and the home mode is sent MSG_ID_CHECK_MODE_REQ.
        if (what == CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS) {
            SyncToast.dismiss();
            if (CldRoute.isMulRoute()) {
                HFModesManager.createMode(CldModeRoute.class);
            } else {
                HFModesManager.exitMode();
                HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
            }
        } else if (what == CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL) {
            SyncToast.dismiss();
            
            CldDriveRouteUtil.toastPlanFailure(mContext, param);
        } else if (what == CLDMessageId.MSG_ID_ROUTE_PLAN_START) {

            // The blocking toast offers cancel, which cancels the route plan in progress.
            SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan), new SyncToast.OnCancelListener() {
                @Override
                public void onCancel() {
                    CldRoute.cancelRoutePlan();
                }
            });
        } else if (what == CldModeSearch.NETWORK_CHANGED_ID) {
            // Recomputes connectivity with the same override as onActive. The list is redrawn only
            // while this module is visible, because the row count and layout depend on
            // isNetConnected; otherwise the next ON_REENTER redraw picks the change up.
            boolean networckConnected = CldPhoneNet.isNetConnected();
            if (CldRoute.getSearchNetModeSetting() == 1) {
                networckConnected = true;
            }
            isNetConnected = networckConnected;
            if (mModuleMgr.getModuleVisible(MDHistory.class)) {
                displayHistoryListWidget(getdisplayedHistoryList());
            }
        }else if (what == CldCallNaviUtil.MSG_ID_GET_GET_CALLMSG_SUCCESS) {
            // Reloads history from storage only when this module is visible in the current mode,
            // then redraws and notifies the module manager.
            if (((HMIModuleFragment) HFModesManager.getCurrentMode()).getModuleMgr()
                    .getModuleVisible(MDHistory.class)) {
                historyList = CldHistoryRecord.getAll();
                displayHistoryListWidget(getdisplayedHistoryList());
                notifyModuleChanged();
            }
        } else if (what == MDCollection.MSG_ID_SET_SUCCESS) {
            CldToast.showToast(getContext(), "设置成功", 17);
        }
    }

    @Override
    public void onUpdate(int type) {
        // ON_DATA_CHANGE only asks the list to redraw its rows; it does not reload history or
        // rebuild the row map.
        if(type == TypeUpdate.ON_DATA_CHANGE){
            historyListWidget.notifyDataChanged();
        }
    }

    /************************* HistoryList *************************/

    List<PoiSearchHistory> getdisplayedHistoryList() {
        // Returns a subList view over historyList with min(cap, size) entries. With 45 entries and
        // a cap of 20 it gives the first 20; after two more presses (cap 60) it gives all 45.
        // refresh copies it at once, so the view is not kept.
        int min = historyDisplayNum > historyList.size() ? historyList.size()
                : historyDisplayNum;
        List<PoiSearchHistory> displayedHistoryList = historyList.subList(0,
                min);
        return displayedHistoryList;
    }

    /**
     * Removes later entries whose POI name equals an earlier one, keeping the first, and returns
     * how many were removed. After a removal, j and size step back so the element that slid into
     * slot j is compared as well. With names A, B, A, A both trailing A's go, and the result is 2.
     */
    public int removeDuplicates(List<PoiSearchHistory> objects) {
        int size = objects.size();
        int duplicates = 0;
        for (int i = 0; i < size - 1; ++i) {
            for (int j = i + 1; j < size; ++j) {
                String jString = objects.get(j).getPoiName();
                String iString = objects.get(i).getPoiName();
                if (jString.equals(iString)) {

                    ++duplicates;
                    objects.remove(j);
                    --j;
                    --size;
                }
            }
        }
        return duplicates;
    }

    void displayHistoryListWidget(List<PoiSearchHistory> list) {
        // Refresh comes first so the adapter's copy and row map match the list before the
        // empty-state layer is toggled.
        historyListAdapater.refresh(list);
        if (list.isEmpty()) {
            noRecord.setVisible(true);
        } else {
            noRecord.setVisible(false);
        }
    }

    /**
     * Long-press menu for one history entry. Search-history entries offer delete only. Destination
     * entries offer delete and a favorite toggle, whose label depends on whether the favorite
     * exists now. Null input does nothing.
     */
    public void longClickAddrItem(final PoiSearchHistory dataItem) {
        if (dataItem == null) {
            return;
        }
        final String title = dataItem.getPoiName();
        String[] items;
        BaseCommonDialog.CldListItemClickListener itemClickListener;
        if (dataItem.isSearchHistory()) {
            items = new String[] { "删除", "取消" };
            itemClickListener = new BaseCommonDialog.CldListItemClickListener() {
                @Override
                public void onDialogItemClick(int position) {
                    if (position == 0) {
                        if (dataItem == null) {
                            return;
                        }
                        // After deleting, history is reloaded from storage rather than edited in
                        // place, so the list matches what was stored.
                        PoiSearchHistory.delete(dataItem);
                        CldToast.showToast(getContext(), "删除成功");
                        historyList = CldHistoryRecord.getAll();
                        displayHistoryListWidget(getdisplayedHistoryList());
                    }
                   
                }

                @Override
                public void onBack() {
                    
                }
            };
        } else {
            items = new String[3];
            // Favorite record built from the entry's name, point and address. Its existed() result
            // chooses the menu label here and the action taken on click.
            final CldAddrFavorites cldAddrFavorites = new CldAddrFavorites(dataItem
                    .getPoiName(), dataItem.getPoint(), dataItem.getAddress());
            items[0] = "删除";
            if (cldAddrFavorites.existed()) {
                items[1] = "取消收藏";
            } else {
                items[1] = "收藏";
            }
            items[2] = "取消";
            itemClickListener = new BaseCommonDialog.CldListItemClickListener() {
                @Override
                public void onDialogItemClick(int position) {
                    if (position == 0) {
                        if (dataItem == null) {
                            return;
                        }
                        DestinationHistory.delete(dataItem);
                        // getInstance is called before the static isAutomaticSynch check. When
                        // automatic sync is on, the cloud update is handed to CldTask.
                        CldFavoritesSync.getInstance();
                        if(CldFavoritesSync.isAutomaticSynch()){
                            CldTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    CldNvBaseEnv.getHpSysEnv().getCommonAPI()
                                            .updateKCloud(4);
                                }
                            });
                        }
                 
                        CldToast.showToast(getContext(), "删除成功");
                        historyList = CldHistoryRecord.getAll();
                        displayHistoryListWidget(getdisplayedHistoryList());
                    } else if (position == 1) {
                        
                        // existed() is checked again at click time, so the action follows the
                        // current favorite state rather than the label built when the dialog
                        // opened.
                        if(cldAddrFavorites.existed()){
                            cldAddrFavorites.delete();
                            CldToast.showToast(getContext(), "已取消收藏");
                            historyList = CldHistoryRecord.getAll();
                            displayHistoryListWidget(getdisplayedHistoryList());
                        }else{
                            cldAddrFavorites.add();
                            CldToast.showToast(getContext(), "已收藏");
                            historyList = CldHistoryRecord.getAll();
                            displayHistoryListWidget(getdisplayedHistoryList());
                        }
                        // When favorite markers are enabled on the map, they are redrawn from the
                        // full favorites list so the toggle shows at once.
                        if(CldSetting.getBoolean("is_show_collection_poi", false)){
                            CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(CldAddrFavorites.getAll());
                        }
                    }
                }

                @Override
                public void onBack() {

                }
            };
        }

        // Copies the values into finals for the anonymous dialogs. The item count picks the
        // layout: two items use the delete-only dialog, three use the delete-and-favorite dialog.
        // The last item, the cancel text, is not put on any label.
        final String[] item = items;
        final BaseCommonDialog.CldListItemClickListener clickListener = itemClickListener;
        if (item.length == 2) {
            BaseCommonDialog tipDialog = new BaseCommonDialog(mFragment, "UsuallyPrompt.lay",
                    "Edit2", new String[] { "btnDel2", "btnCancel7" }) {
                @Override
                public void onInitDlg(HMILayer pDlgLayer) {
                    pDlgLayer.getLabel("lblEdit3").setText(title);
                    pDlgLayer.getLabel("lblDel2").setText(item[0]);
                }

                @Override
                public void onClickDlg(HFBaseWidget pWidget) {
                	int position = pWidget.getId();
					// Only widget id 0 is forwarded, as the delete choice; every click dismisses
					// the dialog.
					if (position == 0 && clickListener != null) {
					    clickListener.onDialogItemClick(position);
					}
					dismiss();
                }
            };

            tipDialog.show();
        } else {
            new BaseCommonDialog(mFragment, "UsuallyPrompt.lay", "Edit1", new String[] {
                    "btnEdit2", "btnDel1", "btnCancel6" }) {
                @Override
                public void onInitDlg(HMILayer pDlgLayer) {
                    pDlgLayer.getLabel("lblEdit2").setText(title);
                    pDlgLayer.getLabel("lblStart1").setText(item[0]);
                    pDlgLayer.getLabel("lblDel1").setText(item[1]);

                }

                @Override
                public void onClickDlg(HFBaseWidget pWidget) {
                	int position = pWidget.getId();
					// Ids 0 and 1 reach the delete and favorite positions of the click listener;
					// any other id only closes the dialog.
					if ((position == 0 || position == 1) && clickListener != null) {
					    clickListener.onDialogItemClick(position);
					}
					dismiss();
                }
            }.show();
        }

    }

    /*************************** CleanHistory **********************************/

    void cleanHistory() {
        // Asks for confirmation before clearing all history.
        new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure",
                "btnCancel5" }) {
            @Override
            public void onInitDlg(HMILayer pDlgLayer) {
                pDlgLayer.getLabel("lblKeep").setText("确定要清空历史记录吗?");
            }

            @Override
            public void onClickDlg(HFBaseWidget pWidget) {
                // The guide popup is hidden whichever button is pressed.
                UsePopupWindowManager.hidePopupWindow();
                if (pWidget.getId() == 0) {
                    // Confirming clears the stored records and the in-memory list, resets the
                    // SHOW_COLLECTION setting, then redraws, which shows the empty-state layer.
                    CldHistoryRecord.clean();
                    historyList.clear();
                    CldSetting.put(SHOW_COLLECTION, false);
                    displayHistoryListWidget(getdisplayedHistoryList());
                    dismiss();
                    return;
                } else {
                    dismiss();
                    return;
                }
            }
        }.show();
    }

    /************************* ListAdapter *******************************/
    class HistoryListAdapater extends HMIExpandableListAdapter {
        /**
         * The adapter's own copy of the displayed entries. getGroupCount and the row map derive
         * from it, so it changes only through refresh.
         */
        private List<PoiSearchHistory> innerList = new ArrayList<PoiSearchHistory>();

        /**
         * Builds the style index for each group row. Online with 3 entries (5 groups): row 0 holds
         * the shortcuts, rows 1 to 3 the entries, and row 4 the footer style EmptyHistory. Offline
         * with 3 entries (6 groups): row 0 is CheckLayer when no offline map exists for the search
         * city and SwitchLayer when one does, row 1 holds the shortcuts, rows 2 to 4 the entries,
         * and row 5 the footer.
         */
        public void updateListMap() {
            int[] groupIndexsMapping = new int[getGroupCount()];
            for (int idx = 0; idx < groupIndexsMapping.length; idx++) {
                if (idx == 0) {
                    boolean isMapExist = CldMapMgrUtil
                            .isOfflineMapExist(CldSearchSetting.getCityId());
                    if (!isNetConnected && !isMapExist) {
                        groupIndexsMapping[idx] = ListStyleLayer.CheckLayer
                                .ordinal();
                    } else if (!isNetConnected && isMapExist) {
                        groupIndexsMapping[idx] = ListStyleLayer.SwitchLayer
                                .ordinal();
                    } else {
                        groupIndexsMapping[idx] = ListStyleLayer.LayerOffenUsed
                                .ordinal();
                    }
                } else if (idx == 1) {
                    if (!isNetConnected) {
                        groupIndexsMapping[idx] = ListStyleLayer.LayerOffenUsed
                                .ordinal();
                    } else {
                        groupIndexsMapping[idx] = ListStyleLayer.BindingLayer
                                .ordinal();
                    }
                } else if (innerList.size() > 0
                        && idx == groupIndexsMapping.length - 1) {
                    groupIndexsMapping[idx] = ListStyleLayer.EmptyHistory
                            .ordinal();
                } else {
                    groupIndexsMapping[idx] = ListStyleLayer.BindingLayer
                            .ordinal();
                }

            }
            // Set before refresh calls notifyDataChanged, so the redraw uses the new styles.
            historyListWidget.setGroupIndexsMapping(groupIndexsMapping);
        }

        @Override
        public int getGroupCount() {
            int groupCount;
            // Offline mode adds a network status row above the shortcut row
            if (!isNetConnected) {
                // Adds the shortcut row and the footer to the entries: 3 entries give 5 groups
                // online or 6 offline. With no entries there is no footer, only the shortcut row
                // plus the status row when offline.
                groupCount = (innerList.size() > 0) ? innerList.size() + 3 : 2;
            } else {
                groupCount = (innerList.size() > 0) ? innerList.size() + 2 : 1;
            }

            return groupCount;
        }

        @Override
        public View getGroupData(int groupPos, View hmiLayout) {
            HMILayer layer = (HMILayer) hmiLayout;
            // Status rows only get a slide-in animation here.
            if (layer.getName().equals(ListStyleLayer.CheckLayer.name())
                || layer.getName().equals(ListStyleLayer.SwitchLayer.name())) {
                Animation animation = AnimationUtils.loadAnimation(HFModesManager
                        .getContext(), R.anim.hf_push_down_in);
                layer.startAnimation(animation);
            } else if (layer.getName().equals(ListStyleLayer.LayerOffenUsed.name())) {
                // Shortcut buttons get their Widgets ordinals as ids so NormalItemClickListener
                // can map clicks back; the row background is then cleared.
                layer.getButton(Widgets.btnGoHome.name()).setId(Widgets.btnGoHome.ordinal());
                layer.getButton(Widgets.btnGoOffice.name()).setId(
                        Widgets.btnGoOffice.ordinal());
                layer.getButton(Widgets.btnCollect.name()).setId(Widgets.btnCollect.ordinal());
                layer.getButton(Widgets.btnWhole.name()).setId(Widgets.btnWhole.ordinal());
                layer.getButton(Widgets.btnGoHome.name()).setOnClickListener(
                        normalItemClickListener);
                layer.getButton(Widgets.btnGoOffice.name()).setOnClickListener(
                        normalItemClickListener);
                layer.getButton(Widgets.btnCollect.name()).setOnClickListener(
                        normalItemClickListener);
                layer.getButton(Widgets.btnWhole.name()).setOnClickListener(
                        normalItemClickListener);
                layer.setBackgroundDrawable(null);
            } else if (layer.getName().equals(ListStyleLayer.BindingLayer.name())) {
                HFLabelWidget lblListPOI = layer
                        .getLabel(BindingLayerWidgets.lblListPOI.name());
                HFLabelWidget lblAreaRoad1 = layer
                        .getLabel(BindingLayerWidgets.lblAreaRoad1.name());
                HFLabelWidget lblHistoryRecord = layer
                        .getLabel(BindingLayerWidgets.lblHistoryRecord.name());
                HFLabelWidget lblDistance = layer
                        .getLabel(BindingLayerWidgets.lblDistance.name());
                HFImageWidget imgPoi = layer.getImage(BindingLayerWidgets.imgPOI.name());
                HFButtonWidget btnNavigation = layer
                        .getButton(BindingLayerWidgets.btnNavigation.name());
                // Removes the offline status row, so groupPos counts from the shortcut row and the
                // innerList index is groupPos - 1. Offline row 2 and online row 1 both show the
                // first entry.
                groupPos = isNetConnected ? groupPos : groupPos - 1;
                imgPoi.setVisible(true);
                final PoiSearchHistory history = innerList.get(groupPos - 1);
                String poiName = history.getPoiName();
                // A name over 20 characters keeps its first 19 and gets "..." appended, so a
                // 25-character name shows as 22 characters.
                if (poiName.length() > MAX_POINAME_LEN) {
                    poiName = poiName.substring(0, MAX_POINAME_LEN - 1) + "...";
                }
                String address = history.getAddress();
                // Distance returned by distanceToMapCenter, cast to int; it is shown only when the
                // row has coordinates and an address.
                int distance = (int) (CldSearchUtils.distanceToMapCenter(history
                        .getPoiX(), history.getPoiY()));
                // An entry with no coordinates (both 0) or no address shows as a plain name row
                // with its own icon, and no distance or navigation button.
                if ((history.getPoiX() == 0 && history.getPoiY() == 0)|| TextUtils.isEmpty(address)) {
                    lblHistoryRecord.setText(poiName);
                    lblListPOI.setVisible(false);
                    lblAreaRoad1.setVisible(false);
                    lblHistoryRecord.setVisible(true);
                    CldModeUtils.setWidgetDrawable(imgPoi, 44210);
                    lblDistance.setVisible(false);
                    btnNavigation.setVisible(false);
                } else {
                    lblListPOI.setText(poiName);
                    
                    // An address equal to the failure text triggers a cache lookup by POI name. An
                    // empty cached value shows the failure text, starts a reverse lookup on the
                    // pool and stores the failure text: an insert when no row exists, an update
                    // when the row is empty. Once stored, later binds of that name find non-empty
                    // text and show it without a new lookup, until mHander writes a real address.
                    if ("获取地址失败".equals(address)) {
                        HistoryDatabaseManager.getInstance().executeQuery(new QueryExecutor() {
                            
                            @Override
                            public void run(SQLiteDatabase database) {
                                AddressDaoImpl dao = new AddressDaoImpl(database);
                                String detail = dao.getAddressDetailByName(history.getPoiName());
                                if (TextUtils.isEmpty(detail)) {
                                    lblAreaRoad1.setText("获取地址失败！");
                                    // getPoiAddress only starts the asynchronous lookup; the task
                                    // returns null, and the result comes back through mHander.
                                    FutureTask<String> getAddressTask = new FutureTask<String>(new Callable<String>() {

                                        @Override
                                        public String call() throws Exception {
                                            getPoiAddress(history);
                                            return null;
                                        }

                                    });
                                    // The pool is created on first need and shut down in
                                    // onDestroy.
                                    if (mExceService == null) {
                                        mExceService = Executors.newFixedThreadPool(2);
                                    }
                                    mExceService.submit(getAddressTask);
                                    if (detail == null) {
                                        AddressInfo info = new AddressInfo();
                                        info.setPoiName(history.getPoiName());
                                        info.setAddress("获取地址失败！");
                                        dao.insertAddress(info);
                                    } else {
                                        AddressInfo info = new AddressInfo();
                                        info.setPoiName(history.getPoiName());
                                        info.setAddress("获取地址失败！");
                                        dao.updateAddress(info);
                                    }
                                } else {
                                    lblAreaRoad1.setText(detail);
                                }
                            }
                            
                        });
                    }else{
                        lblAreaRoad1.setText(address);
                    }
                    lblListPOI.setVisible(true);
                    lblAreaRoad1.setVisible(true);
                    lblHistoryRecord.setVisible(false);
                    lblDistance.setText(CldDataFormat.formatDis(distance,
                            CldDataFormat.FormatDis.DisNormalExt,
                            CldDataFormat.FormatDisUnit.DisUnitChina));
                    lblDistance.setVisible(true);
                    btnNavigation.setVisible(true);
                    // The navigation button carries the offset-corrected row, which
                    // NavigationButtonClickListener turns back into a list index.
                    btnNavigation.setId(groupPos);
                    btnNavigation.setOnClickListener(navigationButtonClickListener);
                    CldModeUtils.setWidgetDrawable(imgPoi, 44220);
                }
            } else {
                // Footer row: its three buttons are bound with their ordinals as ids. With more
                // history than the cap, the more and delete buttons show; otherwise only the
                // second delete button does.
                layer.bindWidgetListener(Widgets.btnMoreHistory.name(),Widgets.btnMoreHistory.ordinal(), normalItemClickListener);
                layer.bindWidgetListener(Widgets.btnDeleteHistory.name(),Widgets.btnDeleteHistory.ordinal(), normalItemClickListener);
                layer.bindWidgetListener(Widgets.btnDeleteHistory1.name(),Widgets.btnDeleteHistory1.ordinal(), normalItemClickListener);

                HFButtonWidget moreHistoryButton = layer
                        .getButton(Widgets.btnMoreHistory.name());
                HFButtonWidget deleteHistoryButton = layer
                        .getButton(Widgets.btnDeleteHistory.name());
                HFButtonWidget deleteHistoryButton1 = layer
                        .getButton(Widgets.btnDeleteHistory1.name());

                if (hasMoreHistory()) {
                    moreHistoryButton.setVisible(true);
                    deleteHistoryButton.setVisible(true);
                    deleteHistoryButton1.setVisible(false);
                } else {
                    moreHistoryButton.setVisible(false);
                    deleteHistoryButton.setVisible(false);
                    deleteHistoryButton1.setVisible(true);
                }

                layer.setBackgroundDrawable(null);
            }
            return hmiLayout;

        }

        /**
         * Turns an offset-corrected row into a history index by skipping the shortcut row, so row
         * 3 gives index 2. Callers must first subtract the offline status row.
         */
        int getHistoryIndex(int groupPos) {
            return -1 + groupPos;
        }

        /**
         * Copies the list, rebuilds the row map, then redraws; every display change in this module
         * goes through here.
         */
        void refresh(List<PoiSearchHistory> list) {
            innerList.clear();
            innerList.addAll(list);
            updateListMap();
            historyListWidget.notifyDataChanged();
        }

        /**
         * True when the full history is longer than the cap, for example 25 entries with a cap of
         * 20.
         */
        boolean hasMoreHistory() {
            return historyList.size() > historyDisplayNum;
        }
        /**
         * True only for entry rows, meaning neither the leading rows nor the last row. Online with
         * 3 entries that is rows 1 to 3; offline it is rows 2 to 4. With no entries no row
         * qualifies, since every row is a leading row.
         */
        boolean isHistoryItem(int groupPos) {
            boolean result = false;
            if (isNetConnected) {
                result = !((groupPos == 0) || (groupPos >= getGroupCount() - 1));
            } else {
                result = !((groupPos == 0) || (groupPos == 1) || (groupPos >= getGroupCount() - 1));
            }
            return result;
        }

        /**
         * Indexes the full historyList. This works because the displayed entries are its first
         * rows in the same order.
         */
        PoiSearchHistory getDataItem(int index) {
            return historyList.get(index);
        }
    }

    /******************************************* Listener *****************************************/

    class NavigationButtonClickListener implements HFBaseWidget.HFOnWidgetClickInterface {
        @Override
        public void onClick(HFBaseWidget pWidget) {
            // Plans a route to the entry behind the pressed row, using its stored coordinates,
            // name and address.
            UsePopupWindowManager.hidePopupWindow();
            int id = pWidget.getId();
            final PoiSearchHistory dataItem = historyListAdapater
                    .getDataItem(historyListAdapater.getHistoryIndex(id));
            if (dataItem != null) {
                PoiSearchHistory history = dataItem;

                int poiX = history.getPoiX();
                int poiY = history.getPoiY();
                String poiName = history.getPoiName();
                String address = history.getAddress();
                HMIRPPosition mDestination = new HMIRPPosition();
                HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                point.setX(poiX);
                point.setY(poiY);
                mDestination.setPoint(point);
                mDestination.setName(poiName);
                mDestination.setAddress(address);
                CldDriveRouteUtil.calRoute(mDestination);

            }

        }
    }

    /**
     * Hides the soft keyboard when the user starts dragging the list.
     */
    class HistoryListScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                CldModeUtils.hideSystemIM(getContext(), null);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }
    }

    class HistoryListClickListener implements HFExpandableListWidget.HFOnListGroupClickInterface {
        @Override
        public void OnClick(HFBaseWidget widget, HFLayerWidget layerWidget,
                int groupPos) {
            CldLog.d("OnGroupListItemClick- " + groupPos);
            UsePopupWindowManager.hidePopupWindow();
            // Entry rows send the chosen entry to MDSearch. Other rows are ignored here, because
            // their buttons get their own listeners in getGroupData.
            if (historyListAdapater.isHistoryItem(groupPos)) {
                // Undoes the status-row offset as getGroupData does; getHistoryIndex then skips
                // the shortcut row, so offline row 3 becomes 2 and then index 1.
                groupPos = isNetConnected ? groupPos : groupPos - 1;
                final PoiSearchHistory dataItem = historyListAdapater
                        .getDataItem(historyListAdapater.getHistoryIndex(groupPos));                
                HFModesManager.sendMessage(MDSearch.class, 
                        MDSearch.MSG_ID_SEARCH_LIST_CLICK, dataItem, null);
            }
        }
    }

    class NormalItemClickListener implements HFBaseWidget.HFOnWidgetClickInterface {

        @Override
        public void onClick(HFBaseWidget pWidget) {
            // Dispatches by id, which must be a Widgets ordinal as assigned in getGroupData.
            long lCtrlID = pWidget.getId();       
            Widgets widget = Widgets.toEnum((int) lCtrlID);
            UsePopupWindowManager.hidePopupWindow();
            switch (widget) {
            case btnGoHome:
                // The search keyboard is asked to hide before leaving for home or work.
                if(InputMethodManager.getInstance(getContext()).isKeyboardShow()){
                    HFModesManager.sendMessage(null, BaseMDSearch.MSG_ID_HIDE_KEYBOARD, null, null);
                }
                IvrOrderExecuter.goHome(getContext(), true, false);
                CldNvStatistics.onEvent("eSearchGoHome_Event", "eSearchGoHome_Event");
                break;
            case btnGoOffice:
                if(InputMethodManager.getInstance(getContext()).isKeyboardShow()){
                    HFModesManager.sendMessage(null, BaseMDSearch.MSG_ID_HIDE_KEYBOARD, null, null);
                }
                IvrOrderExecuter.goCompany(getContext(), true, false);
                CldNvStatistics.onEvent("eSearchGoCompany_Event", "eSearchGoCompany_Event");
                break;
            case btnCollect:
                CldNvStatistics.onEvent("eSearchFavorites_Event", "eSearchFavorites_Event");
                SomeArgs args = new SomeArgs();
                CldPoiUtil.FavoritePageHelper pageHelper = CldPoiUtil.FavoritePageHelper.getInstance();
                // Favorites are paged through the shared helper and its current page is passed on.
                // The search, suggest and history modules are replaced by MDSearchResult with
                // these arguments.
                pageHelper.init(CldAddrFavorites.getAll(),
                        10, 0);
                args.arg1 = "我的收藏";
                args.arg2 = pageHelper.getCurrentPageList();
                args.arg3 = CldSearchType.CST_FARORITE;
                args.arg4 = true;
                mModuleMgr.replaceModule(new Class[]{MDSearch.class,MDSuggest.class,MDHistory.class}, MDSearchResult.class,
                        args);
                break;
            case btnCarPark:
                HFModesManager.sendMessage(MDSearch.class, MDNearbySearch.MSG_ID_SEARCH_DO_NEARSEARCH,"停车场", null);
                break;
            case btnGasStation:
                HFModesManager.sendMessage(MDSearch.class, MDNearbySearch.MSG_ID_SEARCH_DO_NEARSEARCH,"加油站", null);
                break;
            case btnWhole:
                Intent intent = new Intent();
                intent.setClass(getContext(), CldModeNearby.class);
                // The location, the city id of the located district and a flag are stored for
                // CldModeNearby under its class before the mode is created.
                CldDistrict.CldPcd cityPcdInfo = CldDistrict.getPcd(CldLocator.getLocationDistrictID());
                SomeArgs bundle = new SomeArgs();
                bundle.arg1 = CldModeUtils.getLocPosition();
                bundle.arg2 = cityPcdInfo.getCityId();
                bundle.arg3 = true;
                DataTransHelper.getInstance().put(CldModeNearby.class,bundle);
                HFModesManager.createMode(intent);
                CldNvStatistics.onEvent("eSearchNear_Event", "eSearchNear_Event");
                break;
            case btnMoreHistory:
                // Raises the cap by 20 (20 to 40) and redraws. The footer swaps to the single
                // delete button once the cap covers the full list.
                historyDisplayNum = historyDisplayNum + 20;
                displayHistoryListWidget(getdisplayedHistoryList());
                break;
            case btnDeleteHistory: // fall through
            case btnDeleteHistory1: // fall through
                cleanHistory();
                break;
            default:
                break;
            }
        }
    }

    class HistoryListTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Hides the keyboard on the first touch. Returning false lets the list still handle
            // the touch for clicks and scrolling.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                CldModeUtils.hideSystemIM(getContext(), null);
            }
            return false;
        }
    }

    class HistoryItemLongClickListener implements HFExpandableListWidget.HFOnItemLongClickListener {
        @Override
        public void onItemLongClick(View view, boolean isGroup, int groupIdx,
                int childIndex) {
            // Non-entry rows are ignored. Entry rows get the same offset and index mapping as a
            // click before the menu opens.
            if (!historyListAdapater.isHistoryItem(groupIdx)) {
                return;
            }
            groupIdx = !isNetConnected ? groupIdx - 1 : groupIdx;
            
            final PoiSearchHistory dataItem = historyListAdapater
                    .getDataItem(historyListAdapater.getHistoryIndex(groupIdx));
            longClickAddrItem(dataItem);
        }
    }

    /**
     * Can be called when nothing is registered; the flag is cleared in every case.
     */
    private void unRegisterConnectionChange() {
        if (isRegistedConnectionChangeReceiver && myReceiver != null) {
            getContext().unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        isRegistedConnectionChangeReceiver = false;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver, then stops the address pool and waits up to 10 seconds for
        // running lookups. An interruption is only printed.
        super.onDestroy();
        unRegisterConnectionChange();
        if (mExceService != null) {
            mExceService.shutdown();
            try {
                mExceService.awaitTermination(10L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lock held by mHander while it walks historyList and rewrites addresses.
     */
    private Object addressLock = new Object();
    /**
     * Receives lookup results from getPoiAddress's callback, so history entries and widgets are
     * changed on the handler's looper thread.
     */
    private Handler mHander = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_ID_GET_POI_INFO_SUCC) {
                CldPositonInfos.PositionInfor mPositionInfor = (CldPositonInfos.PositionInfor) msg.obj;
                String strTmp;
                // Builds the address text. A district id of 0 or less gives the failure text, a
                // road name equal to the fixed marker value gives the district name alone, and
                // otherwise the district name is followed by the road name.
                if (mPositionInfor.getDistrictId() <= 0) {
                    strTmp = String.format("%s", "获取地址失败");
                } else {
                    if (mPositionInfor.getRoadName().equals("地图上的点")) {
                        strTmp = String.format("%s", mPositionInfor
                                .getDistrictName());
                    } else {
                        strTmp = String.format("%s%s", mPositionInfor
                                .getDistrictName(), mPositionInfor.getRoadName());
                    }
                    
                }
                synchronized (addressLock) {
                    // Every entry at exactly the result's coordinates is updated, so duplicates of
                    // one point all get the address.
                    for(final PoiSearchHistory history:historyList){
                        if(mPositionInfor.getPoiX() == history.getPoiX() && mPositionInfor.getPoiY() == history.getPoiY()){  
                            final String poiName = history.getPoiName();
                            final String tempAdd = strTmp;
                            if(TextUtils.isEmpty(tempAdd)){
                                history.setAddress("获取地址失败！");
                            }else{
                                history.setAddress(strTmp);
                                // The cache row is updated only when one exists and differs from
                                // the new text; no row is inserted here.
                                HistoryDatabaseManager.getInstance().executeQueryTask(new QueryExecutor() {
                                    
                                    @Override
                                    public void run(SQLiteDatabase database) {
                                        AddressDaoImpl dao = new AddressDaoImpl(database);
                                        String addressDetail = dao.getAddressDetailByName(poiName);
                                        if (addressDetail != null && !addressDetail.equals(tempAdd)) {
                                            AddressInfo info = new AddressInfo();
                                            info.setPoiName(poiName);
                                            info.setAddress(tempAdd);
                                            dao.updateAddress(info);
                                        }
                                    }
                                });
                            }
                            // Redraws the list for each matching entry; onUpdate with
                            // ON_DATA_CHANGE asks for the same redraw again.
                            historyListWidget.notifyDataChanged();
                            onUpdate(TypeUpdate.ON_DATA_CHANGE);
                        }                      
                    }
                    
                }
            }
        }
    };
   
}
