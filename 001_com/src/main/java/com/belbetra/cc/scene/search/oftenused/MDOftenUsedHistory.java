/*
 * Lets the user pick an often-used place from stored search and destination history, shown in an
 * expandable list with a shortcut header row, one row per record and a footer row. onBindCtrl
 * wires the list to the HistoryListAdapater, and onActive loads every record and shows the first
 * historyDisplayNum of them, so the list widget must be bound before the module becomes active. A
 * row's navigate button stores that point in OftenUsedPlace or hands it to MDAddThrough. A row
 * whose address is the failure text first asks the local address table, then submits a network
 * lookup to mExceService. The lookup's result comes back through mHander, which updates the
 * matching record, the database and the list.
 */
package com.belbetra.cc.scene.search.oftenused;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeUpdate;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.favorites.MDCollection;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.route.MDAddThrough;
import com.belbetra.cc.scene.search.MDSearch;
import com.belbetra.cc.scene.search.nearby.CldNearbyOnRoutingActivity;
import com.belbetra.cc.scene.search.oftenused.selectpoint.CldModeSelectPoint;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.search.CldPoiUtil;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.api.search.CldSearchType;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.history.AddressDaoImpl;
import com.belbetra.nv.history.AddressInfo;
import com.belbetra.nv.history.CldHistoryRecord;
import com.belbetra.nv.history.DestinationHistory;
import com.belbetra.nv.history.HistoryDatabaseManager;
import com.belbetra.nv.history.LostHistoryHelper;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.history.PoiSearchHistory;
import com.belbetra.nv.history.QueryExecutor;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Receives clicks from the header and footer buttons, whose widget ids are the ordinals of
 * Widgets. It also holds the list, paging and address-lookup state for the rows.
 */
public class MDOftenUsedHistory extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    enum Layers {
        ModeLayer, NoRecord, BindingLayer, EmptyHistory, SwipeLayer, SetUpLayer
    }
    
    /**
     * Ordinal order matters: getGroupData binds each button with its ordinal as the id and onClick
     * maps the id back with toEnum, so reordering constants changes which button does what.
     */
    enum Widgets {
        lstListBox, btnMyPosition, btnMyCollection, btnMapLocation, btnMoreHistory,btnDeleteHistory,btnDeleteHistory1,imgMyPosition;
        public static Widgets toEnum(int val) {
            // An id outside the enum range throws ArrayIndexOutOfBoundsException.
            return Widgets.values()[val];
        }
    }

    /**
     * Constant names are used as widget names when looking up parts of a history row in the
     * layout.
     */
    enum BindingLayerWidgets {
        lblListPOI, lblAreaRoad1,lblHistoryRecord, btnNavigation, lblDistance, imgNavigation,imgPOI;
    }

    /**
     * Names of the two buttons in a row's swipe menu, also looked up by name.
     */
    enum SwipeLayerWidgets {
        btnCollection, btnDelete
    }
    /**
     * Used only as the Message.what that carries a finished address lookup to mHander.
     */
    public final static int MSG_ID_GET_POI_INFO_SUCC = CldMsgId.getAutoMsgID() ;
    HMIExpandableListWidget historyListWidget = null;
    HistoryListAdapater historyListAdapater = new HistoryListAdapater();
    HistoryListClickListener historyListClickListener = new HistoryListClickListener();
    /**
     * Holds all records loaded in onActive or after a delete; the displayed list is a subList view
     * of it, so it must be set before getdisplayedHistoryList is called.
     */
    List<PoiSearchHistory> historyList;
    /**
     * Number of records shown at once; each press of the more button adds 20 and it is never
     * reduced.
     */
    int historyDisplayNum = 20;
    HMILayer noRecord;

    CollectionSwipeLayerClickListener collectionSwipeLayerClickListener = new CollectionSwipeLayerClickListener();
    DeleteSwipeLayerClickListener deleteSwipeLayerClickListener = new DeleteSwipeLayerClickListener();

    private boolean isSetHome;

    private boolean isSetCompany;

    private boolean isSetTrip;

    private ExecutorService mExceService;

    public MDOftenUsedHistory(HMIModuleFragment fragment) {
        super(fragment);
    }

    /**
     * Handles the navigate button in a history row. getGroupData sets that button's id to the
     * history index (group position minus one), so the id indexes innerList directly.
     */
    protected HFBaseWidget.HFOnWidgetClickInterface btnNavigationClickListener = new HFBaseWidget.HFOnWidgetClickInterface() {

        @Override
        public void onClick(HFBaseWidget widget) {
            int pos  = widget.getId();
            PoiSearchHistory dataItem = historyListAdapater.getDataItem(pos);
            if (dataItem != null && dataItem instanceof PoiSearchHistory) {
                PoiSearchHistory poi = dataItem;
                // The same coordinates go into an HPWPoint for OftenUsedPlace and into a PoiSpec
                // for route planning.
                HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                point.setX(poi.getPoiX());
                point.setY(poi.getPoiY());
                //模拟地址
                Spec.PoiSpec.Builder mPoiSpecBuilder = Spec.PoiSpec.newBuilder();
                mPoiSpecBuilder.setName(poi.getPoiName());
                mPoiSpecBuilder.setAddress(poi.getAddress());
                Common.GeoPoint.Builder xy = Common.GeoPoint.newBuilder();
                xy.setX(poi.getPoiX());
                xy.setY(poi.getPoiY());
                mPoiSpecBuilder.setXy(xy);
                Spec.PoiSpec mPoiSpec = mPoiSpecBuilder.build();
                
                if (mFragment instanceof CldModeOftenUsed) {
                    int index = ((CldModeOftenUsed) mFragment).getOtenUsedIndex();
                    OftenUsedPlace.getInstance().setItem(index, poi.getPoiName(), point);
                    // Indexes 102 and 103 in add-pass mode plan a route through MDAddThrough and
                    // stay in this mode; every other case returns from the mode, and all but index
                    // 106 first broadcast MSG_ID_SET_SUCCESS.
                    if(MDAddThrough.isAddPass && (index == 102 || index == 103)){
                        MDAddThrough.addPassPlanRoute(index, mPoiSpec);
                    }else{
                        if (index != 106) {
                            HFModesManager.sendMessage(null, MDCollection.MSG_ID_SET_SUCCESS, null, null);
                        }
                    HFModesManager.returnMode();
                    }
                }
            }
        }
    };
    
    /**
     * Guards the loop over historyList in mHander; no other code here locks it.
     */
    private Object addressLock = new Object();
    /**
     * Created with the no-argument Handler constructor, so messages run on the thread that built
     * this module; getPoiAddress's callback posts here to get back to that thread.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ID_GET_POI_INFO_SUCC) {
                CldPositonInfos.PositionInfor posInfo = (CldPositonInfos.PositionInfor) msg.obj;
                
                //获取地址
                String strTmp = "";
                // A district id of zero or below counts as a failed lookup and gives the same
                // failure text that getGroupData tests for.
                if (posInfo.getDistrictId() <= 0) {
                    strTmp = String.format("%s", "获取地址失败");
                } else {
                    // When the road name is the "point on map" text, only the district name is
                    // shown; otherwise district and road name are joined, e.g. district "A" and
                    // road "B" give "AB".
                    if (posInfo.getRoadName().equals("地图上的点")) {
                        strTmp = String.format("%s", posInfo.getDistrictName());
                    } else {
                        strTmp = String.format("%s%s",  posInfo.getDistrictName(), posInfo.getRoadName());
                    }
                }
                
                if (strTmp != null) {
                    synchronized(addressLock) {
                        // A record matches only by exact equality of both coordinates, and the
                        // break stops at the first match, so other records at the same point keep
                        // their old address.
                        for (final PoiSearchHistory history : historyList) {
                            if (posInfo.getPoiX() == history.getPoiX() && posInfo.getPoiY() == history.getPoiY()) {
                                final String poiName = history.getPoiName();
                                final String tempAdd = strTmp;
                                if (TextUtils.isEmpty(tempAdd)) {
                                    history.setAddress("获取地址失败！");
                                } else {
                                    history.setAddress(strTmp);
                                    // The stored address is only updated when a row for this name
                                    // already exists and differs from the new text; a null detail
                                    // means no row, and nothing is written.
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
                                // Rebuilds the list with the current page size so the updated
                                // address shows at once.
                                displayHistoryListWidget(getdisplayedHistoryList());
                                onUpdate(TypeUpdate.ON_DATA_CHANGE);
                                break;
                            }
                        }
                    }
                }
            }
            
        }
    };
    
    @Override
    public String getLayFileName() {
        return "Oftenused_Hisotry";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        if (activeType == TypeActive.ON_ENTER) {
            // Params are read only on entry. argi1 of 1 or 2 selects home or company.
            // argi2 above 0 is a trip type, and 1 to 4 choose the labels in getGroupData.
            Object obj = getParams();
            if (obj != null) {
                SomeArgs args = (SomeArgs) obj;
                int type = args.argi1;
                mTripType = args.argi2;
                isSetTrip = mTripType >0;
                isSetHome = type == 1;
                isSetCompany = type == 2;
            }
            // Reloads every record on each entry, so deletes or additions made elsewhere appear;
            // the page size is not reset here.
            historyList = CldHistoryRecord.getAll();
            displayHistoryListWidget(getdisplayedHistoryList());
        }

    }
    private int mTripType;
    /**
     * Asks the position search for information about the record's point. Only successful results
     * are posted to mHander. A failure leaves the row showing the placeholder address until the
     * next lookup.
     */
    private void getPoiAddress(final PoiSearchHistory poiItem){

        CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_ALL, poiItem.getPoint(),
                new CldPositonInfos.PositionListener() {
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

                    // The overload that carries userData does nothing, so only the two-argument
                    // callback matters.
                    @Override
                    public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor,
                            boolean isSuccessGet, Object userData) {
                    }
                }, 7, false);
        
    }
    @Override
    public void onBindCtrl(HMILayer ctrlLayer) {
        if (ctrlLayer.getName().equals(Layers.ModeLayer.name())) {
            historyListWidget = ctrlLayer.getHmiList(Widgets.lstListBox.name());
            historyListWidget.setOnGroupClickListener(historyListClickListener);
            historyListWidget.setAdapter(historyListAdapater);
            // Scrolling or touching the list hides the soft keyboard through these listeners.
            ExpandableListView mListView = (ExpandableListView)historyListWidget.getObject();
            mListView.setOnTouchListener(touchListener);
            mListView.setOnScrollListener(scrollListener);
            (((ExpandableListView) historyListWidget.getObject())).setCacheColorHint(0);
        } else if (ctrlLayer.getName().equals(Layers.NoRecord.name())) {
            noRecord = ctrlLayer;
        } else if (ctrlLayer.getName().equals("FlipLayer")) {
            historyListWidget.setListOptWidget(new HMIListOptWidget(ctrlLayer));
        } 
        // Runs for every bound layer, not only ModeLayer, so each call creates a new two-thread
        // pool and replaces mExceService, and initialises the history database manager again.
        mExceService = Executors.newFixedThreadPool(2);
        HistoryDatabaseManager.initInstance(new LostHistoryHelper(getContext()));
    }

    @Override
    public void onReciveMsg(int sourceId, Object param) { 
        // Route-planning messages are handled here only when MDAddThrough.dealAddPassPlanListener
        // returns false.
        if (!MDAddThrough.dealAddPassPlanListener(mContext, sourceId, param)) {
            // Planning start shows a cancellable planning toast, success closes it and opens route
            // mode, and failure closes it and reports the failure.
            if (sourceId == CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS) {
                SyncToast.dismiss();
                HFModesManager.createMode(CldModeRoute.class);
            } else if (sourceId == CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL) {
                SyncToast.dismiss();
                CldDriveRouteUtil.toastPlanFailure(mContext, param);
            } else if (sourceId == CLDMessageId.MSG_ID_ROUTE_PLAN_START) {
                
                SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan), new SyncToast.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        CldRoute.cancelRoutePlan();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        // Any popup from UsePopupWindowManager is closed before the click is handled.
        UsePopupWindowManager.hidePopupWindow();
        int lCtrlID = clickedWidget.getId();
        Widgets widget = Widgets.toEnum(lCtrlID);
        HMIRPPosition mstart;
        switch (widget) {
        // 删除历史
        case btnDeleteHistory:
        case btnDeleteHistory1:
            cleanHistory();//删除历史
            break;

        // 加载更多
        case btnMoreHistory:
            // Shows 20 more records; getdisplayedHistoryList caps the count at the list size, e.g.
            // 45 records at 60 still show 45.
            historyDisplayNum += 20;
            displayHistoryListWidget(getdisplayedHistoryList());
            break;
        // 我的位置
        case btnMyPosition:
            // In add-pass mode this button starts a nearby search along the route, starting from
            // the current map centre rather than the located position.
            if (MDAddThrough.isAddPass) {//沿途搜索
                Intent intent = new Intent();
                intent.setClass(getContext(), CldNearbyOnRoutingActivity.class);
                CldDistrict.CldPcd pcd = CldDistrict.getPcd(CldLocator.getLocationDistrictID());
                
                SomeArgs args = new SomeArgs();
                mstart = new HMIRPPosition();
                HPDefine.HPWPoint curentPos = new HPDefine.HPWPoint();
             // 当前的地图位置
                curentPos.setX(CldMapApi.getNMapCenter().getX());
                curentPos.setY(CldMapApi.getNMapCenter().getY());
                mstart.setPoint(curentPos);
                String name = HFModesManager.getContext().getResources()
                        .getString(R.string.mode_m1_label_lbl_mylocation);
                mstart.setName(name);
                args.arg1 = mstart;
                // The city id comes from the district the locator reports, while the start point
                // is the map centre.
                args.arg2 = pcd.getCityId();                
                // The arguments are stored under the activity class, from which the opened
                // activity is expected to read them.
                DataTransHelper.getInstance().put(CldNearbyOnRoutingActivity.class, args);
                HFModesManager.createMode(intent);
                // Remembers which often-used slot started the along-route search so MDAddThrough
                // can use it later.
                MDAddThrough.index = ((CldModeOftenUsed)mFragment).oftenUsedIndex;
            } else{
                if (mFragment instanceof CldModeOftenUsed) {
                    int index = ((CldModeOftenUsed) mFragment).getOtenUsedIndex();
                    SomeArgs args = new SomeArgs();
                    // The set-up module gets a title built from "设为" and the slot's name from
                    // OftenUsedPlace.
                    args.arg1 = "设为" + OftenUsedPlace.getIndexName(index);
                    mModuleMgr.replaceModule(new Class<?>[] { MDOftenUsedSearch.class,
                            MDOftenUsedHistory.class, MDOftenUsedSuggest.class },
                            MDOftenUsedSetUp.class, args);
                }
            }
            break;
        // 我的收藏
        case btnMyCollection:
            if (mFragment instanceof CldModeOftenUsed) {
                ((CldModeOftenUsed) mFragment).getOtenUsedIndex();
                SomeArgs args = new SomeArgs();
                CldPoiUtil.FavoritePageHelper pageHelper = CldPoiUtil.FavoritePageHelper.getInstance();
                // The favorites pager is filled with all saved favorites using the arguments 10
                // and 0, and its current page is passed to the result module.
                pageHelper.init(CldAddrFavorites.getAll(), 10, 0);
                args.arg1 = "我的收藏";
                args.arg2 = pageHelper.getCurrentPageList();
                args.arg3 = CldSearchType.CST_FARORITE;
                args.arg4 = true;
                // Swaps the three often-used modules for the search result module, which shows the
                // favorites page.
                mModuleMgr.replaceModule(
                        new Class<?>[] { MDOftenUsedHistory.class, MDOftenUsedSearch.class,
                                MDOftenUsedSuggest.class }, MDOftenUsedSearchResult.class, args);
            }
            break;
        // 地图选点
        case btnMapLocation:
            if (mFragment instanceof CldModeOftenUsed) {
                int index = ((CldModeOftenUsed) mFragment).getOtenUsedIndex();
                Intent intent = new Intent();
                intent.setClass(getContext(), CldModeSelectPoint.class);
                // The slot index travels as the "oftenused_index" extra so the select-point mode
                // knows which slot to fill.
                intent.putExtra("oftenused_index", index);
                HFModesManager.createMode(intent);
                
            }
            break;
        default:
            break;
        }

    }
    /**
     * Returns the first min(historyDisplayNum, size) records, e.g. 20 of 45. The result is a
     * subList view backed by historyList, not a separate list.
     */
    List<PoiSearchHistory> getdisplayedHistoryList() {
        int i;
        if (historyDisplayNum > historyList.size()) {
            i = historyList.size();
        } else {
            i = historyDisplayNum;
        }
        List<PoiSearchHistory> displayedHistoryList = historyList.subList(0, i);
        return displayedHistoryList;
    }

    /**
     * The noRecord layer is toggled only once NoRecord has been bound; before that only the list
     * changes.
     */
    void displayHistoryListWidget(List<PoiSearchHistory> list) {
        historyListAdapater.refresh(list);
        if (list.isEmpty()) {
            if (noRecord != null) {
                noRecord.setVisible(true);
            }
        } else {
            if (noRecord != null) {
                noRecord.setVisible(false);
            }
        }
    }
    
    /**
     * Shows a confirmation dialog before clearing all history.
     */
    void cleanHistory() {
        new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] {"btnSure", "btnCancel5"}) {

            @Override
            public void onInitDlg(HMILayer dlgLayer) {
                dlgLayer.getLabel("lblKeep").setText("确定要清空历史记录吗?");
                dlgLayer.getButton("btnSure").setText("清空");
            }

            @Override
            public void onClickDlg(HFBaseWidget widget) {
                // Id 0 clears the stored records and the in-memory list, and the redisplay then
                // shows the empty-history layer. Any other id only closes the dialog.
                if (widget.getId() == 0) {
                    CldHistoryRecord.clean();
                    historyList.clear();
                    displayHistoryListWidget(getdisplayedHistoryList());
                    dismiss();
                } else {
                    dismiss();
                }

            }
        }.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mExceService != null) {
            // shutdown lets queued address lookups finish, and awaitTermination blocks this thread
            // for up to ten seconds while they do. An interruption is only printed.
            mExceService.shutdown();
            try {
                mExceService.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Turns a tap on a history row into a search-list click message for MDOftenUsedSearch. The
     * header and footer rows are ignored.
     */
    class HistoryListClickListener implements HFExpandableListWidget.HFOnListGroupClickInterface {
        @Override
        public void OnClick(HFBaseWidget clickWidget, HFLayerWidget layerWidget, int listIndex) {
            CldLog.d("OnGroupListItemClick - " + listIndex);
            if (historyListAdapater.isHistoryItem(listIndex)) {
                // The group position is shifted by one to skip the header before looking up the
                // record.
                HFModesManager.sendMessage(MDOftenUsedSearch.class,MDSearch.MSG_ID_SEARCH_LIST_CLICK,
                        historyListAdapater.getDataItem(historyListAdapater.getHistoryIndex(listIndex)), null);              
            }            
        }
    }

    /**
     * Maps the header, record rows and footer to groups. innerList holds its own copy of the
     * displayed records, filled by refresh.
     */
    class HistoryListAdapater extends HMIExpandableListAdapter {
        /**
         * A Vector, so adding, removing or reading one element is synchronized on the list.
         */
        private List<PoiSearchHistory> innerList = new Vector<PoiSearchHistory>();

        @Override
        public View getMenuData(int ctrlIndex, boolean state, View convertView) {
            HMILayer layer = (HMILayer) convertView;
            HFButtonWidget btn = layer.getButton(SwipeLayerWidgets.btnCollection.name());
            btn.setTag(ctrlIndex);
            btn.setOnClickListener(collectionSwipeLayerClickListener);
            btn = layer.getButton(SwipeLayerWidgets.btnDelete.name());
            btn.setTag(ctrlIndex);
            btn.setOnClickListener(deleteSwipeLayerClickListener);

            return super.getMenuData(ctrlIndex, state, convertView);
        }

        @Override
        public int getGroupCount() {
            // 首项为快捷入口，有历史时末项为底部操作栏
            int historyCount = 0;
            if (innerList.size() > 0) {
                historyCount = innerList.size() + 1;
            }
            return historyCount + 1;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getGroupData(int pos, View convertView) {
            HMILayer layer = (HMILayer) convertView;
            if (pos == 0) {
                layer.bindWidgetListener(Widgets.btnMyPosition.name(), Widgets.btnMyPosition.ordinal(),MDOftenUsedHistory.this);
                layer.bindWidgetListener(Widgets.btnMyCollection.name(), Widgets.btnMyCollection.ordinal(),MDOftenUsedHistory.this);
                layer.bindWidgetListener(Widgets.btnMapLocation.name(), Widgets.btnMapLocation.ordinal(),MDOftenUsedHistory.this);
                // 数据焕然 去掉layer中历史的背景，防止错乱
                layer.setBackgroundDrawable(null);
              //沿途搜索时不显示我的位置，换成沿途搜索替代
                if (MDAddThrough.isAddPass) {
                    HFImageListWidget imgListWidget = layer.getImageList(Widgets.imgMyPosition.name());
                    // In add-pass mode the header swaps the my-position icon and names the button
                    // for the along-route search.
                    CldModeUtils.setWidgetDrawable(imgListWidget, 0x0000ae56);
                    HFButtonWidget btns = layer.getButton(Widgets.btnMyPosition.name());
                    if (btns != null) {
                        btns.setText("沿途搜索");
                    }
                }
            } else if (pos < getGroupCount() - 1) {
                HFLabelWidget lblPOI = layer.getLabel(BindingLayerWidgets.lblListPOI.name());
                HFLabelWidget lblRoadName = layer.getLabel(BindingLayerWidgets.lblAreaRoad1.name());
                HFLabelWidget lblOnlyPOI = layer.getLabel(BindingLayerWidgets.lblHistoryRecord.name());
                HFImageWidget imgPOI = layer.getImage(BindingLayerWidgets.imgPOI.name());
                
                HFButtonWidget lblbtn= layer.getButton(BindingLayerWidgets.btnNavigation.name());
                HFImageListWidget imgListWidget = layer.getImageList(BindingLayerWidgets.imgNavigation.name());
                HFLabelWidget lblText= layer.getLabel(BindingLayerWidgets.lblDistance.name());
                // Group position minus one gives the index into innerList.
                final PoiSearchHistory dataItem = innerList.get(getHistoryIndex(pos));
                imgPOI.setVisible(true);
                
                final PoiSearchHistory history = dataItem;
                String poiName = history.getPoiName();
                String address = history.getAddress();    
                lblbtn.setVisible(false);
                // && binds tighter than ||, so a row shows the name only when both coordinates are
                // zero or when the address is empty.
                if ((history.getPoiX()==0) && (history.getPoiY()==0) || TextUtils.isEmpty(address)) {
                    //非POI地址，隐藏道路名
                    lblOnlyPOI.setText(poiName);
                    lblPOI.setVisible(false);
                    lblRoadName.setVisible(false);
                    lblOnlyPOI.setVisible(true);
                    CldModeUtils.setWidgetDrawable(imgPOI, 44210);
                    imgListWidget.setVisible(false);
                    lblText.setVisible(false);
                    lblbtn.setVisible(false);
                }else{
                    imgListWidget.setVisible(true);
                    lblText.setVisible(true);
                    lblbtn.setVisible(true);
                    int iID = 42520;
                    lblbtn.setText("");
                    // The button's id becomes the history index that btnNavigationClickListener
                    // passes to getDataItem.
                    lblbtn.setId(getHistoryIndex(pos));
                    lblbtn.setOnClickListener(btnNavigationClickListener);
                    // 通过设为家、设为公司、设为途经地、设为目的地等标志跳入历史界面，按照“设为XXX”处理
                    if (isSetHome) {
                        lblText.setText("设为家");
                    } else if (isSetCompany) {
                        lblText.setText("设为单位");
                    } else if (isSetTrip) {
                        String tempTripText = "";
                        if (mTripType ==1) {
                            tempTripText = "设为出发地";
                        } else if (mTripType ==2) {
                            tempTripText = "设为经由地";
                        } else if (mTripType ==3) {
                            tempTripText = "设为回避地";
                        } else if (mTripType ==4) {
                            tempTripText = "设为目的地";
                        }
                        lblText.setText(tempTripText);
                    } else {
                        // With no set flag, the navigate button, its icon and its label are
                        // hidden, so the row only displays the record.
                        imgListWidget.setVisible(false);
                        lblText.setVisible(false);
                        lblbtn.setVisible(false);
                    }
                
                   // The icon is set even when it was just hidden.
                   CldModeUtils.setWidgetDrawable(imgListWidget, iID);
                    
                    lblPOI.setText(poiName);
                    // Only this exact failure text starts a fresh lookup; any other address is
                    // shown as stored.
                    if ("获取地址失败".equals(address)) {
                        
                        // 判断数据库里是否有地址
                        HistoryDatabaseManager.getInstance().executeQuery(new QueryExecutor() {
                            @Override
                            public void run(SQLiteDatabase database) {
                                AddressDaoImpl dao = new AddressDaoImpl(database);
                                String detail = dao.getAddressDetailByName(history.getPoiName());
                                // isEmpty covers both a missing row (null) and an empty stored
                                // address.
                                if (TextUtils.isEmpty(detail)) {
                                    lblRoadName.setText("获取地址失败！");
                                    //从网上获取地址
                                    FutureTask<String> getAddressTask = new FutureTask<String>(new Callable<String>() {
                                
                                        @Override
                                        public String call() throws Exception {
                                            getPoiAddress(history);
                                            return null;
                                        }
                                    });
                                    // The network lookup runs on mExceService, and its result
                                    // comes back through mHander.
                                    mExceService.submit(getAddressTask);
                                    // A null detail means no row exists, so one is inserted; an
                                    // empty detail updates the existing row. Either way the stored
                                    // placeholder ends with a full-width exclamation mark, so it
                                    // does not equal the text tested at the check above.
                                    if (detail==null){                                    
                                        AddressInfo info = new AddressInfo();
                                        info.setPoiName(history.getPoiName());
                                        info.setAddress("获取地址失败！");
                                        dao.insertAddress(info);
                                    }else{
                                        AddressInfo info = new AddressInfo();
                                        info.setPoiName(history.getPoiName());
                                        info.setAddress("获取地址失败！");
                                        dao.updateAddress(info);
                                    }
                                } else {
                                    lblRoadName.setText(detail);
                                }
                        
                            }
                        });
                    } else {
                        lblRoadName.setText(address);
                    }
                    lblPOI.setVisible(true);
                    lblRoadName.setVisible(true);
                    lblOnlyPOI.setVisible(false);
                    CldModeUtils.setWidgetDrawable(imgPOI, 44220);
                }
            } else {
                // The footer's three buttons are bound with their ordinals as ids so onClick can
                // tell them apart.
                layer.bindWidgetListener(Widgets.btnMoreHistory.name(), Widgets.btnMoreHistory.ordinal(),
                        MDOftenUsedHistory.this);
                layer.bindWidgetListener(Widgets.btnDeleteHistory.name(), Widgets.btnDeleteHistory.ordinal(),
                        MDOftenUsedHistory.this);
                layer.bindWidgetListener(Widgets.btnDeleteHistory1.name(), Widgets.btnDeleteHistory1.ordinal(),
                        MDOftenUsedHistory.this);
                
                HFButtonWidget btnMoreHistory = layer.getButton(Widgets.btnMoreHistory.name());
                HFButtonWidget btnDeleteHistory = layer.getButton(Widgets.btnDeleteHistory.name());
                HFButtonWidget btnDeleteHistory1 = layer.getButton(Widgets.btnDeleteHistory1.name());
                // While more records remain, the more button and btnDeleteHistory show; once all
                // are shown, only btnDeleteHistory1 shows.
                if (hasMoreHistory()) {
                    btnMoreHistory.setVisible(true);
                    btnDeleteHistory.setVisible(true);
                    btnDeleteHistory1.setVisible(false);
                } else {
                    btnMoreHistory.setVisible(false);
                    btnDeleteHistory.setVisible(false);
                    btnDeleteHistory1.setVisible(true);
                }
                //数据焕然 去掉layer中历史的背景，防止错乱
                layer.setBackgroundDrawable(null);
            }
            return convertView;
        }

        int getHistoryIndex(int dp) {
            // Removes the header offset: group 3 is record 2.
            return dp - 1;
        }

        boolean hasMoreHistory() {
            // Compares the full list, not innerList, e.g. 45 records with 40 shown gives true, and
            // with 60 gives false.
            return historyList.size() > historyDisplayNum;
        }

        boolean isHistoryItem(int groupPos) {
            // With an empty list the count is 1, so no position is a record row.
            return groupPos != 0 && groupPos < getGroupCount() - 1;
        }

        /**
         * Copies the records, then builds one type per group: 0 for the header, 1 for records and
         * 2 for the footer, e.g. 2 records give {0, 1, 1, 2}. The map must be rebuilt whenever the
         * count changes.
         */
        void refresh(List<PoiSearchHistory> list) {
            innerList.clear();
            innerList.addAll(list);
            int[] map = new int[getGroupCount()];
            for (int i = 0; i < getGroupCount(); i++) {
                if (i == 0) {
                    map[0] = 0;
                } else if (i < getGroupCount() - 1) {
                    map[i] = 1;
                } else {
                    map[i] = 2;
                }
            }
            // Needs historyListWidget already bound, or this throws a NullPointerException.
            historyListWidget.setGroupIndexsMapping(map);
            historyListWidget.notifyDataChanged();
        }

        /**
         * Takes a history index, not a group position; an index out of range throws.
         */
        PoiSearchHistory getDataItem(int i) {
            return innerList.get(i);
        }
    }

    /**
     * Builds a favorites entry from the swiped record's name, point and address.
     */
    class CollectionSwipeLayerClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The tag is the group position set in getMenuData.
            int id = (Integer) v.getTag();
            if (historyListAdapater.isHistoryItem(id)) {
                final PoiSearchHistory dataItem = historyListAdapater
                        .getDataItem(historyListAdapater.getHistoryIndex(id));
                if (dataItem != null) {
                    new CldAddrFavorites(dataItem.getPoiName(), dataItem.getPoint(),
                            dataItem.getAddress());
                }
            }
        }
        
    };
    /**
     * Deletes the swiped record from the store it came from, then reloads every record.
     */
    class DeleteSwipeLayerClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            int id = (Integer) v.getTag();
            if (historyListAdapater.isHistoryItem(id)) {
                PoiSearchHistory dataItem = historyListAdapater
                        .getDataItem(historyListAdapater.getHistoryIndex(id));
                if (dataItem != null) {
                    // Search records and destination records are deleted through different stores.
                    if (dataItem.isSearchHistory()) {
                        PoiSearchHistory.delete(dataItem);
                    } else {
                        DestinationHistory.delete(dataItem);
                    }
                    // The page size is kept, so after a delete the list refills up to the same
                    // count from the reloaded records.
                    historyList = CldHistoryRecord.getAll();
                    displayHistoryListWidget(getdisplayedHistoryList());
                }
            }
        }
        
    };
    AbsListView.OnScrollListener scrollListener = new HistoryListScrollListener();
    View.OnTouchListener touchListener = new HistoryListTouchListener();
    class HistoryListScrollListener implements AbsListView.OnScrollListener{
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {          
            // The keyboard is hidden only when the user starts dragging, not on programmatic
            // scrolls.
            if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                CldModeUtils.hideSystemIM(getContext(), null);
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
            
        }    
    }
    class HistoryListTouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Action 0 is ACTION_DOWN, so the keyboard closes as soon as a finger touches the
            // list.
            if (event.getAction()==0){
                CldModeUtils.hideSystemIM(getContext(), null);
            }
            // Returning false leaves the touch to the list, so scrolling and clicks still work.
            return false;
        }   
    }
    
}
