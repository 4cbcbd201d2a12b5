/*
 * Shows one page of gas-station search results with fuel prices, marks the stations on the map,
 * and lets the user open a result's details or route to it. On entry, onActive reads the keyword,
 * POI list, search type, route label, mother POI and priced list from SomeArgs and builds the rows
 * through GasResultListAdapater. Paging, by pull gesture or flip buttons, calls CldSearch.previous
 * or next with poiSearchListener. Each successful page replaces resultList, redraws the map marks
 * and submits a price lookup to a single-thread executor. That lookup posts its rows to
 * mUpdateDataHandler, which copies them into resultListForView and rebuilds the adapter.
 */
package com.belbetra.cc.scene.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeUpdate;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.route.MDAddThrough;
import com.belbetra.cc.scene.route.MDTripPlan;
import com.belbetra.cc.scene.search.GasStationSearch.CldModeGasStation;
import com.belbetra.cc.scene.search.nearby.CldModeNearby;
import com.belbetra.cc.scene.search.nearby.CldNearbyOnRoutingActivity;
import com.belbetra.cc.scene.search.poidetail.MDPoiDetails;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMILabelWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.ui.widgets.HMIPullableListLayer;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.CldSearch;
import com.belbetra.nv.api.search.CldSearchType;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.poi.CldPoiNearSearch;
import com.belbetra.nv.api.search.poi.CldPoiNearSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.history.RoutePointHistory;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.CldPoiMarker;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.ols.search.CldO2OSearchOnlineApi;
import com.belbetra.ols.search.PoiSpecWithPrice;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * A module for the framework's module manager; it handles the return buttons, list row taps and
 * list-layer binding callbacks through the three interfaces it implements.
 */
public class MDGasSearchResult extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFExpandableListWidget.HFOnListGroupClickInterface, HMIPullableListLayer.IOnBind {
    /**
     * Widget names in the top layer; each constant's ordinal is used as the widget id when
     * listeners are bound, so onClick can map an id back to a constant.
     */
    public enum ModeLayerWidgets {
        btnReturn, lblTitle, lstListBox,btnOnekeyBack,imgOnekeyBack;
        
        /**
         * Looks up the constant by ordinal, so an id outside 0 to 4 throws
         * ArrayIndexOutOfBoundsException rather than returning null.
         */
        public static ModeLayerWidgets toEnum(int val) {
            return ModeLayerWidgets.values()[val];
        }
    };
    
    /**
     * Widgets of the page-flip layer; only lblPageNumber is read by name here, the others are
     * reached through HMIListOptWidget.
     */
    protected enum FlipLayerWidgets {
        btnListUp, lblListUp, btnListDown, lblListDown, lblPageNumber;
        
        public static FlipLayerWidgets toEnum(int val) {
            return FlipLayerWidgets.values()[val];
        }
    };
    
    /**
     * Widgets of the row layout used for a result without price data; the trailing 1 in each name
     * matches the layout's widget names.
     */
    protected enum BindingLayerWidgets {
        lblListPOI1, lblAddress1, btnNavigation1, imgNavigation1, lblDistance1, lblSet1, imgCorner1;
        
        public static BindingLayerWidgets toEnum(int val) {
            return BindingLayerWidgets.values()[val];
        }
    };
    
    /**
     * Widgets of the priced row layout: name, address, navigation button, distance, the set-as
     * label, twelve tip labels for fuel grades and prices, and the corner badge.
     */
    protected enum GasLayerWidgets {
        lblListPOI, lblAddress, btnNavigation, imgNavigation, lblDistance, lblSet, lblTip, lblTip1, lblTip2,
        lblTip3, lblTip4, lblTip5, lblTip6, lblTip7, lblTip8, lblTip9, lblTip10, lblTip11, imgCorner;
        
        public static GasLayerWidgets toEnum(int val) {
            return GasLayerWidgets.values()[val];
        }
    };
    
    /**
     * Header widgets of the pull-to-load-previous area; lblPage1 and lblBlank1 are distinct, and
     * only lblBlank1 carries the page hint text.
     */
    protected enum PullDownWidgets {
        lblPage1, lblBlank1, lblLoading1, imgloading1
    };
    
    /**
     * Footer widgets of the pull-to-load-next area, looked up by name in
     * SearchResultPullableListLayer.init.
     */
    protected enum PullUpWidgets {
        lblPage, lblBlank, lblLoading, imgloading
    };
    
    /**
     * Sub-layer names in the layout file; pullDown, ListLayer and pullUp form one pullable group,
     * and GasLayer and BindingLayer are row styles.
     */
    public enum Layers {
        ModeLayer, ListLayer, GasLayer, FlipLayer, pullDown, pullUp, BindingLayer
    };
    
    /**
     * Handler code for a price result that failed or came back empty; rows are then shown from the
     * plain POI list without prices.
     */
    public static final int SERVER_ERROR_MSG = 2;
    /**
     * Name of the layout file from which this module's layers are loaded.
     */
    private static final String LAY_FILENAME = "Gas";
    
    /**
     * Green used by StringUtil.HighLightText to mark the search keyword inside result names.
     */
    public static final int HIGHLIGHTCOLOR_SEARCH_KEYWORD = Color.rgb(0, 156, 81);
    
    private HFLabelWidget lblTitle;
    /**
     * The pullable list group built in onLoadChildLayer; it owns the header, list and footer
     * layers.
     */
    protected SearchResultPullableListLayer listLayer;
    /**
     * Handler code for a non-empty price result; unlike SERVER_ERROR_MSG it also sets the scroll
     * position from isPreviousPage.
     */
    public static final int UPDATE_DATA_MSG = 1;
    // 搜索结果列表
    protected List<Spec.PoiSpec> resultList = Collections.emptyList();
    /**
     * Priced rows that feed the adapter; refreshWithPrice copies this list into the adapter's
     * innerList, so changes show only after that call.
     */
    protected List<PoiSpecWithPrice> resultListForView = new ArrayList<PoiSpecWithPrice>();
    // 缓存地图范围
    Rect cachedMapRect = null;
    // 线程池
    ExecutorService exec = Executors.newSingleThreadExecutor();
    /**
     * Shows the page as one-based current over total, for example "2/4" for page index 1 of 4.
     */
    private HMILabelWidget lblPageNumber;
    private HMIListOptWidget mListOptWidget; // 翻页列表操作
    
    /**
     * Created in onBind for the ListLayer; the handler, onActive and the click paths dereference
     * it, so the list layer must be bound before them.
     */
    GasResultListAdapater resultListAdapter;
    /**
     * Snapshot of the shared near-search option taken on entry for CST_NEAR searches, restored
     * before paging if another search has changed the keyword.
     */
    private CldPoiNearSearchOption backPoiNearSearchOption = null;
    /**
     * Label passed in as arg4; together with whether a route is planned, it decides what the
     * navigation button does and what the row's right-hand text says.
     */
    protected String rightChangedText;
    /**
     * Optional POI around which the results were found; when set, the map marks are drawn with it
     * through the three-argument overload.
     */
    protected Spec.PoiSpec motherPoi = null;
    /**
     * Stays null if the caller passes no arg3; every previous and next request and page lookup
     * uses it.
     */
    protected CldSearchType cldSearchType = null;
    /**
     * Zero-based page index and page total, read from CldSearch on entry; onSearchSucess refreshes
     * the page index but keeps the total from entry.
     */
    protected int pageCount = 0;
    protected int currentPage = 0;
    /**
     * Keyword shown as the title and highlighted in result names.
     */
    protected String searchInput = null;
    
    public MDGasSearchResult(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }
    
    @Override
    public String getLayFileName() {
        return LAY_FILENAME;
    }
    
    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
        super.onSetChildLayerAttr(layerName, attr);
        // Only the top mode layer gets the shadow; all other child layers keep the attributes set
        // by the base class.
        if (layerName.equals(Layers.ModeLayer.name())) {
            attr.setShadowEffect(true);
        }
    }
    
    @Override
    public void onLoadChildLayer() {
        
        // The layers are added in this order: mode layer, then the pullable list group, then the
        // flip layer. The flip layer's listeners are wired only if the list widget is already
        // bound when it is processed.
        addChildLayer(Layers.ModeLayer.name());
        // Groups header, list and footer under one pullable layer; setBindLister routes each
        // sub-layer to onBind so the list widget, header and footer get attached.
        listLayer = new SearchResultPullableListLayer(getContext(), this, getLayFileName(), new String[] {
                Layers.pullDown.name(), Layers.ListLayer.name(), Layers.pullUp.name() });
        listLayer.setBindLister(this);
        addLayerGroup(listLayer, Layers.ListLayer.name(), -1, true);
        addChildLayer(Layers.FlipLayer.name());
        
    }
    
    @Override
    public void onInActive() {
        super.onInActive();
        // Clears the hotspot selection and the result marks so no stale pins remain once the
        // module is no longer active, then redraws the map.
        selectedPoiItem = -1;
        CldPoiMarkOnMap.getInstance().clearPoiMark();
        CldMapController.getInstatnce().updateMap(true);
    }
    
    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        if (hmiLayer.getName().equals(Layers.ModeLayer.name())) {
            this.lblTitle = hmiLayer.getLabel(ModeLayerWidgets.lblTitle.name());
            hmiLayer.bindWidgetListener(ModeLayerWidgets.btnReturn.name(), ModeLayerWidgets.btnReturn.ordinal(), this);
            // The one-key-back button gets a listener only when the config enables it; otherwise
            // it is hidden and stays unbound.
            if(CldConfig.getIns().isShow1KeyBack()){
            	hmiLayer.bindWidgetListener(ModeLayerWidgets.btnOnekeyBack.name(), ModeLayerWidgets.btnOnekeyBack.ordinal(), this);
            }else{
            	hmiLayer.getButton(ModeLayerWidgets.btnOnekeyBack.name()).setVisible(false);
            }
        } else if (hmiLayer.getName().equals(Layers.FlipLayer.name())) {
            flipLayer = hmiLayer;
            lblPageNumber = (HMILabelWidget) hmiLayer.getLabel(FlipLayerWidgets.lblPageNumber.name());
            // The page buttons are wired only when onBind has already set lstWidget; otherwise the
            // flip layer shows but has no paging listener.
            if (lstWidget != null) {
                mListOptWidget = new HMIListOptWidget(hmiLayer);
                lstWidget.setListOptWidget(mListOptWidget);
                // The flip buttons reuse the pull handlers, so button paging and pull paging share
                // the same bounds checks, spinner and search call.
                lstWidget.setListPageListener(new HMIExpandableListWidget.HMIListPageInterface() {
                    
                    @Override
                    public void onClickPrePage() {
                        // If another search has changed the shared near-search singleton's
                        // keyword, the saved option is put back and flagged to search again, so
                        // paging continues the original query.
                        if (cldSearchType == CldSearchType.CST_NEAR && null != backPoiNearSearchOption) {
                            if (!CldPoiNearSearch.getInstance().getPoiNearbySearchOption().searchKeyword
                                    .equals(backPoiNearSearchOption.searchKeyword)) {
                                backPoiNearSearchOption.bAgainSearch = true;
                                CldPoiNearSearch.getInstance().setPoiNearbySearchOption(backPoiNearSearchOption);
                            }
                        }
                        listLayer.onPSPullDownRefresh();
                        // Records the direction for mUpdateDataHandler, which reads it once the
                        // price result for that page arrives; pull gestures do not set this flag.
                        isPreviousPage = true;
                    }
                    
                    @Override
                    public void onClickNextPage() {
                        if (cldSearchType == CldSearchType.CST_NEAR && null != backPoiNearSearchOption) {
                            if (!CldPoiNearSearch.getInstance().getPoiNearbySearchOption().searchKeyword
                                    .equals(backPoiNearSearchOption.searchKeyword)) {
                                backPoiNearSearchOption.bAgainSearch = true;
                                CldPoiNearSearch.getInstance().setPoiNearbySearchOption(backPoiNearSearchOption);
                            }
                        }
                        listLayer.onPSPullUpRefresh();
                        isPreviousPage = false;
                    }
                    
                    @Override
                    public int getTotalPage() {
                        // The list widget reads the page total and current page through these two
                        // getters to decide its flip button state.
                        return pageCount;
                    }
                    
                    @Override
                    public int getCurPage() {
                        return currentPage;
                    }
                });
            }
            
        }
        
        // A new handler is made on every onBindCtrl call, so the last one replaces the others; it
        // processes messages on the thread that created it, which lets the executor thread hand
        // off UI updates.
        mUpdateDataHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case UPDATE_DATA_MSG:
                    // Both cases replace the view rows with the posted list and rebuild the
                    // adapter; refreshWithPrice already scrolls to the top.
                    resultListForView.clear();
                    resultListForView.addAll((List<PoiSpecWithPrice>)msg.obj);
                    resultListAdapter.refreshWithPrice();
                    // After a next page the list stays at the top; after a previous page it jumps
                    // to position resultList.size(), the end of the list, so the user continues
                    // upward.
                    if (!isPreviousPage) {
                        mListView.setSelectionFromTop(0, 0);
                    } else {
                        mListView.setSelection(resultList.size());
                    }
                    break;
                case SERVER_ERROR_MSG:
                    resultListForView.clear();
                    resultListForView.addAll((List<PoiSpecWithPrice>)msg.obj);
                    resultListAdapter.refreshWithPrice();
                    break;
                }
            };
        };
    }
    
    @Override
    public void onActive(int type) {
        if (type == TypeActive.ON_ENTER) {
            // Argument slots: arg1 keyword, arg2 POI list, arg3 search type, arg4 route label,
            // arg5 mother POI, arg6 priced rows. Without params, the fields keep their earlier
            // values.
            Object obj = getParams();
            if (obj != null) {
                SomeArgs args = (SomeArgs) obj;
                // 搜索输入
                this.searchInput = (String) args.arg1;
                // 搜索结果列表
                this.resultList = (List<Spec.PoiSpec>) args.arg2;
                // 搜索类型
                if (args.arg3 != null) {
                    this.cldSearchType = (CldSearchType) args.arg3;
                    // Page data comes from CldSearch for this type. For example, index 0 of 3
                    // shows "1/3", and the flip layer stays hidden when the total is 0.
                    currentPage = CldSearch.getCurrentPage(cldSearchType);
                    pageCount = CldSearch.getPageCount(cldSearchType);
                    lblPageNumber.setText((currentPage + 1) + "/" + pageCount);
                    flipLayer.setVisible(pageCount > 0 ? true : false);
                    // Called unconditionally, so mListOptWidget must exist; it does only if the
                    // flip layer was bound after the list widget.
                    mListOptWidget.setListNextPage(true);
                    
                    if (CldSearchType.CST_NEAR == cldSearchType) {
                        // Stored only for near searches; the paging callbacks check the type and
                        // null before using it.
                        backPoiNearSearchOption = CldPoiNearSearch.getInstance().getPoiNearbySearchOption();
                    }
                }
                
                if (null != args.arg4 && (args.arg4 instanceof String)) {
                    rightChangedText = (String)args.arg4;
                }

                // 母体POI
                if (null != args.arg5) {
                    motherPoi = (Spec.PoiSpec) args.arg5;
                }
                // 价格
                if (null != args.arg6) {
                    // An empty priced list is ignored and the previous resultListForView is kept.
                    // A non-empty one is used as the same list object, so later clear and addAll
                    // calls in the handler change the caller's list too.
                    if (((List<PoiSpecWithPrice>)args.arg6).size() > 0) {
                        resultListForView = (List<PoiSpecWithPrice>)args.arg6;
                    }
                }
                
                lblTitle.setText(searchInput);
            }
            // init looks up the header and footer widgets first; the pull callbacks dereference
            // them without null checks.
            listLayer.init();
            lstWidget.setCanPullDown(true);
            lstWidget.setCanPullUp(true);
            // Builds the rows from resultListForView as it stands now; the prices for later pages
            // come through mUpdateDataHandler.
            resultListAdapter.refreshWithPrice();
            mListView.setScrollbarFadingEnabled(false);
            // Keeps the scrollbar from fading, and sets it again when a fling starts; onScroll
            // does nothing.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        mListView.setScrollbarFadingEnabled(false);
                    }
                }
                
                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                    
                }
            });
        } else if (type == TypeActive.ON_REENTER) {
            // Re-entry does not re-read params; it rebinds the header and footer widgets and
            // redraws marks for the cached map area, which does nothing while no area has been
            // reported.
            listLayer.init();
            displayPoiMarkOnMap(cachedMapRect);
        }
        super.onActive(type);
    }
    
    @Override
    public void onUpdate(int type) {
        // 刷新事件
        if (type == TypeUpdate.ON_ACTIVE || type == TypeUpdate.ON_DATA_CHANGE) {
            // Activation and data-change updates only redraw rows from data already in the
            // adapter; no new search is started.
            lstWidget.notifyDataChanged();
        }
    }
    
    // 地图可视范围调整
    @Override
    public boolean onMaxMapRectChanged(Rect mapRect) {
        // Caches the area first so that later page results and re-entries can redraw marks without
        // waiting for another report.
        cachedMapRect = mapRect;
        displayPoiMarkOnMap(cachedMapRect);
        return super.onMaxMapRectChanged(mapRect);
    }
    
    /**
     * Opens MDPoiDetails in place of this module. It maps the row position to a data index and
     * passes the raw page list, the priced rows and fixed arg3, argi6 and argi1 values.
     */
    protected void listMainItemResponce(int groupPos) {
        SomeArgs args = new SomeArgs();
        args.arg1 = resultListAdapter.getDataIndex(groupPos);
        args.arg2 = resultList;
        args.arg3 = true;
        args.arg6 = resultListAdapter.innerList;
        args.argi6 = 1;
        args.argi1 = 100;
        mModuleMgr.replaceModule(this, MDPoiDetails.class, args);
    }
    
    /**
     * Set from a map hotspot tap and reset to -1 when the module goes inactive.
     */
    protected int selectedPoiItem = -1;
    /**
     * true after the previous-page button, false after the next-page button; mUpdateDataHandler
     * reads it to choose the scroll position.
     */
    private boolean isPreviousPage = false;
    
    @Override
    public void OnClick(HFBaseWidget listWidget, HFLayerWidget itemWidget, int groupPos) {
        // A tap anywhere on a row opens its details; the navigation button inside the row has its
        // own listener.
        listMainItemResponce(groupPos);
    }
    
    @Override
    public void onClick(HFBaseWidget hfBaseWidget) {
        int ctrlId = hfBaseWidget.getId();
        // The id is the ordinal given in bindWidgetListener, so only the mode layer's buttons are
        // expected here.
        ModeLayerWidgets widgetEnum = ModeLayerWidgets.toEnum(ctrlId);
        switch (widgetEnum) {
        case btnReturn:
            // Scrolls back to the top before leaving, so a later return to this module does not
            // keep the old scroll offset.
            mListView.setSelectionFromTop(0, 0);
            mModuleMgr.returnModule();
            break;
        case imgOnekeyBack:
        // The one-key-back path leaves with exitModule rather than returnModule and then drops
        // into default, which only breaks.
        case btnOnekeyBack:
        	mListView.setSelectionFromTop(0, 0);
            exitModule();
        default:
            break;
        }
    }
    
    void displayPoiMarkOnMap(Rect mapRect) {
        // Without a map area nothing is marked, zoomed or redrawn; onMaxMapRectChanged calls this
        // again once an area is known.
        if (mapRect != null) {
            if (CldMapApi.getMapCursorMode() != 1) {
                CldMapApi.setMapCursorMode(1);
            }
            // Chooses the mark overload: the results alone, or the results together with the
            // mother POI.
            if (null == motherPoi) {
                CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(resultList);
            } else {
                CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(motherPoi, resultList, true);
            }
            
            zoomMapProperScale(resultList, mapRect);
            CldMapController.getInstatnce().updateMap(true);
            notifyModuleChanged();
        }
    }
    
    /**
     * Finds the bounding box of all POI coordinates and zooms the map to fit it in the given area.
     * For example, points (10,20), (30,5) and (25,40) give x from 10 to 30 and y from 5 to 40. An
     * empty list leaves the zoom as it is, and a single POI gives a zero-size box.
     */
    private void zoomMapProperScale(List<Spec.PoiSpec> list, Rect mapRect) {
        if (!list.isEmpty()) {
            Spec.PoiSpec mPoiInfo = list.get(0);
            int maxX = mPoiInfo.getXy().getX();
            int minX = maxX;
            int maxY = mPoiInfo.getXy().getY();
            int minY = maxY;
            if (list.size() > 1) {
                for (int i = 1; i < list.size(); i++) {
                    Spec.PoiSpec mPoiInfo1 = list.get(i);
                    // 设置X坐标最大值最小值
                    if (mPoiInfo1.getXy().getX() < minX) {
                        minX = mPoiInfo1.getXy().getX();
                    }
                    if (mPoiInfo1.getXy().getX() > maxX) {
                        maxX = mPoiInfo1.getXy().getX();
                    }
                    // 设置Y坐标最大值最小值
                    if (mPoiInfo1.getXy().getY() < minY) {
                        minY = mPoiInfo1.getXy().getY();
                    }
                    if (mPoiInfo1.getXy().getY() > maxY) {
                        maxY = mPoiInfo1.getXy().getY();
                    }
                }
            }
            // The box and the area's pixel size go to CldMapApi, which picks the scale; the other
            // arguments are fixed.
            CldMapApi.zoomProperScale(minX, maxX, minY, maxY, mapRect.width(), mapRect.height(), true,
                    8, true);
        }
    }
    
    @Override
    protected int onAffectMapRect() {
        return 1;
    }
    
    /**
     * Pullable list whose header loads the previous page and whose footer loads the next; each
     * callback sets the header or footer text from currentPage and pageCount.
     */
    protected class SearchResultPullableListLayer extends HMIPullableListLayer {
        HFLabelWidget lblHeaderPage;
        HFLabelWidget lblHeaderLoading;
        HFLabelWidget lblFootorPage;
        HFLabelWidget lblFootorLoading;
        HFImageWidget imgHeaderloading;
        HFImageWidget imgFootorloading;
        
        public SearchResultPullableListLayer(Context context, HMIModule mainModuel, String fileName, String[] layers) {
            super(context, mainModuel, fileName, layers);
        }
        
        @Override
        public void init() {
            // The header and footer can be missing. If so, their fields stay unset, and the later
            // callbacks use them without checks.
            HMILayer headerHMILayer = getHeaderView();
            HMILayer footerHMILayer = getFooterView();
            if (null != headerHMILayer) {
                lblHeaderPage = headerHMILayer.getLabel(PullDownWidgets.lblBlank1.name());
                lblHeaderLoading = headerHMILayer.getLabel(PullDownWidgets.lblLoading1.name());
                imgHeaderloading = headerHMILayer.getImage(PullDownWidgets.imgloading1.name());
            }
            if (null != footerHMILayer) {
                lblFootorPage = footerHMILayer.getLabel(PullUpWidgets.lblBlank.name());
                lblFootorLoading = footerHMILayer.getLabel(PullUpWidgets.lblLoading.name());
                imgFootorloading = footerHMILayer.getImage(PullUpWidgets.imgloading.name());
            }
            super.init();
        }
        
        @Override
        public void onPSInit() {
            // The idle state is the same at initialization and after each load, so both go through
            // resetHeaderAndFooter.
            resetHeaderAndFooter();
            
        }
        
        /**
         * 下拉中页面的样式
         */
        @Override
        public void onPSPullDownIng() {
            // While the user drags, the first page, index 0, shows the no-previous-page text; any
            // later page shows the release-to-load text.
            if (currentPage < 1) {
                lblHeaderPage.setText(CldNaviUtil.getString(R.string.firstPageAndNoPrePage));
            } else {
                lblHeaderPage.setText(CldNaviUtil.getString(R.string.handsOffToLoadNext));
            }
            lblHeaderPage.setVisible(true);
            lblHeaderLoading.setVisible(false);
            imgHeaderloading.setVisible(false);
        }
        
        /**
         * 下拉刷新中页面样式并开始搜索
         */
        @Override
        public void onPSPullDownRefresh() {
            
            // Only from page index 1 or more is a previous page requested. On the first page the
            // pull closes at once with refreshFinish(0) and no search is made.
            if (currentPage >= 1) {
                lblHeaderPage.setVisible(false);
                lblHeaderLoading.setVisible(true);
                lblHeaderLoading.setText("加载中");
                imgHeaderloading.setVisible(true);
                View imgHeaderloadingView = imgHeaderloading.getObject();
                // The spinner drawable is sized to the image view's measured size before it is
                // attached and rotated with a linear interpolator.
                Drawable drawable = getResources().getDrawable(progressLoadId);
                drawable.setBounds(0, 0, imgHeaderloadingView.getMeasuredWidth(), imgHeaderloadingView.getMeasuredHeight());
                CldModeUtils.setWidgetDrawable(imgHeaderloading, drawable);
                Animation rotateAnim = AnimationUtils.loadAnimation(HFModesManager.getContext(), R.anim.rotate);
                LinearInterpolator lin = new LinearInterpolator();
                rotateAnim.setInterpolator(lin);
                imgHeaderloadingView.setAnimation(rotateAnim);
                // A blocking toast covers the load; cancelling it cancels the near search through
                // CldPoiNearSearch, whatever the search type is.
                SyncToast.show(getContext(), "加载中...", new SyncToast.OnCancelListener() {

					@Override
					public void onCancel() {
						CldPoiNearSearch.getInstance().cancel();
					}
                });
                // The result arrives at poiSearchListener, which closes the pull with
                // refreshFinish and updates the page.
                CldSearch.previous(cldSearchType, poiSearchListener);
            } else {
                refreshFinish(0);
            }
        }
        
        /**
         * 上拉中页面的样式
         */
        @Override
        public void onPSPullUpIng() {
            // The last page has index pageCount - 1. With 3 pages, index 2 shows the end text;
            // with 0 pages, index 0 is already at least -1, so the end text shows.
            if (currentPage >= pageCount - 1) {
                lblFootorPage.setText(CldNaviUtil.getString(R.string.load_end));
            } else {
                lblFootorPage.setText(CldNaviUtil.getString(R.string.handsOffToLoadNext));
            }
            lblFootorPage.setVisible(true);
            lblFootorLoading.setVisible(false);
            imgFootorloading.setVisible(false);
        }
        
        /**
         * 上拉刷新中页面样式并开始搜索
         */
        @Override
        public void onPSPullUpRefresh() {
            // A next page is requested only below the last index; at the end the pull closes with
            // refreshFinish(0).
            if (currentPage < pageCount - 1) {
                lblFootorPage.setVisible(false);
                lblFootorLoading.setVisible(true);
                lblFootorLoading.setText("加载中");
                imgFootorloading.setVisible(true);
                View imgFootorloadingView = imgFootorloading.getObject();
                Drawable drawable = getResources().getDrawable(progressLoadId);
                drawable.setBounds(0, 0, imgFootorloadingView.getMeasuredWidth(),
                        imgFootorloadingView.getMeasuredHeight());
                CldModeUtils.setWidgetDrawable(imgFootorloading, drawable);
                Animation rotateAnim = AnimationUtils.loadAnimation(HFModesManager.getContext(), R.anim.rotate);
                LinearInterpolator lin = new LinearInterpolator();
                rotateAnim.setInterpolator(lin);
                imgFootorloadingView.startAnimation(rotateAnim);
                SyncToast.show(getContext(), "加载中...", new SyncToast.OnCancelListener() {

					@Override
					public void onCancel() {
						CldPoiNearSearch.getInstance().cancel();	
					}
                });
                // Same listener as for the previous page; CldSearch tracks the page, and
                // onSearchSucess reads it back.
                CldSearch.next(cldSearchType, poiSearchListener);
            } else {
                refreshFinish(0);
            }
        }
        
        @Override
        public void onPSDone() {
            resetHeaderAndFooter();
        }
        
        /**
         * Restores the idle texts from the current page position, hides both spinners and stops
         * their animations, so no rotation survives a finished or failed load.
         */
        protected void resetHeaderAndFooter() {
            if (currentPage < 1) {
                lblHeaderPage.setText(CldNaviUtil.getString(R.string.firstPageAndNoPrePage));
            } else {
                lblHeaderPage.setText(CldNaviUtil.getString(R.string.pullDownLoadPrePage));
            }
            lblHeaderPage.setVisible(true);
            lblHeaderLoading.setVisible(false);
            imgHeaderloading.setVisible(false);
            View imgHeaderloadingView = imgHeaderloading.getObject();
            imgHeaderloadingView.clearAnimation();
            // The same bound as in onPSPullUpIng, so the idle footer and the dragging footer agree
            // on when the end is reached.
            if (currentPage >= pageCount - 1) {
                lblFootorPage.setText(CldNaviUtil.getString(R.string.load_end));
            } else {
                lblFootorPage.setText(CldNaviUtil.getString(R.string.pullUpLoadNextPage));
            }
            lblFootorPage.setVisible(true);
            lblFootorLoading.setVisible(false);
            imgFootorloading.setVisible(false);
            View imgFootorloadingView = imgFootorloading.getObject();
            imgFootorloadingView.clearAnimation();
        }
    }
    
    /**
     * The Android view behind lstWidget, used for scroll position and scrollbar settings.
     */
    protected ExpandableListView mListView = null;
    protected HMIExpandableListWidget lstWidget = null;

    @Override
    public void onBind(HMILayer hmiLayer) {
        // The ListLayer gets the list widget, the adapter and the row click listener; the header
        // and footer layers are handed to the pullable group.
        if (hmiLayer.getName().equals(Layers.ListLayer.name())) {
            lstWidget = hmiLayer.getHmiList(ModeLayerWidgets.lstListBox.name());
            mListView = (ExpandableListView) lstWidget.getObject();
            resultListAdapter = new GasResultListAdapater();
            lstWidget.setAdapter(resultListAdapter);
            lstWidget.setOnGroupClickListener(this);
            listLayer.setListWidget(lstWidget);
            listLayer.setListContentLayer(hmiLayer);
        } else if (hmiLayer.getName().equals(Layers.pullDown.name())) {
            listLayer.setHeaderView(hmiLayer);
        } else if (hmiLayer.getName().equals(Layers.pullUp.name())) {
            listLayer.setFooterView(hmiLayer);
        }
    }
    
    /**
     * Adapter whose group count and row styles come from the last refreshWithPrice; indexMap maps
     * each list position to a data index and a row type.
     */
    protected class GasResultListAdapater extends HMIExpandableListAdapter {
        int groupcount = 0;
        /**
         * Rebuilt on every refresh; getDataIndex reads it by row position, so a position outside
         * the last refresh throws.
         */
        BaseMDSuggest.IndexMap[] indexMap = null;
        
        /**
         * The adapter's own copy of the rows; listMainItemResponce also passes it to MDPoiDetails.
         */
        public List<PoiSpecWithPrice> innerList = new ArrayList<PoiSpecWithPrice>();
        
        /**
         * Shared by every row's navigation button; the button id is the row position set in
         * getGroupData.
         */
        protected HFBaseWidget.HFOnWidgetClickInterface btnNavigationClickListener = new HFBaseWidget.HFOnWidgetClickInterface() {
            
            @Override
            public void onClick(HFBaseWidget widget) {
                int index = widget.getId();
                PoiSpecWithPrice poi = resultListAdapter.getDataItem(index);
                if (null != poi) {
                    // With no planned route, navigation starts at once. With a planned route, the
                    // choice depends on rightChangedText: an empty label, or the destination
                    // literal tested below, asks for confirmation first, and any other label
                    // treats the POI as a via point.
                    if (CldRoute.isPlannedRoute()) {
                        if (!TextUtils.isEmpty(rightChangedText)) {
                            if ("目的地周边".equals(rightChangedText)) {
                                new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure",
                                        "btnCancel5" }) {
                                    @Override
                                    public void onInitDlg(HMILayer hmiLayer) {
                                        hmiLayer.getLabel("lblKeep").setText("当前存在目的地,是否重新计算路径?");
                                        hmiLayer.getButton("btnSure").setText("是");
                                        hmiLayer.getButton("btnCancel5").setText("否");
                                    }
                                    
                                    @Override
                                    public void onClickDlg(HFBaseWidget hfBaseWidget) {
                                        // Only button id 0 recalculates the route to this POI; any
                                        // other id just closes the dialog.
                                        if (hfBaseWidget.getId() == 0) {
                                            PoiSpecWithPrice price = poi;
                                            doNagavition(price);
                                            dismiss();
                                        } else {
                                            dismiss();
                                        }
                                    }
                                }.show();
                            } else {
                                // In add-pass mode the POI is first stored as an often-used place
                                // at MDAddThrough.index; indices 102 and 103 then plan through
                                // MDAddThrough and stop here.
                                if (MDAddThrough.isAddPass) { // 处理常用地点需求
                                    HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                                    Spec.PoiSpec ps = poi.getPs();
                                    point.setX(ps.getXy().getX());
                                    point.setY(ps.getXy().getY());
                                    int placeIndex = MDAddThrough.index;
                                    OftenUsedPlace.getInstance().setItem(placeIndex, ps.getName(), point);
                                    if (placeIndex == 102 || placeIndex == 103) {
                                        MDAddThrough.addPassPlanRoute(placeIndex, ps);
                                        return;
                                    }
                                }
                                // Otherwise route mode opens with the POI as the first pass
                                // position; the args go through DataTransHelper keyed by
                                // CldModeRoute.class, not in the intent.
                                Intent intent = new Intent();
                                intent.setClass(MDGasSearchResult.this.getContext(), CldModeRoute.class);
                                intent.putExtra("SetPosTypeKey", true);
                                Spec.PoiSpec ps = poi.getPs();
                                HMIRPPosition position = new HMIRPPosition(ps);
                                SomeArgs args = new SomeArgs();
                                args.arg1 = position;
                                args.argi1 = MDTripPlan.RoutePosType.ePASS_POS1.ordinal();
                                DataTransHelper.getInstance().put(CldModeRoute.class, args);
                                HFModesManager.createMode(intent);
                            }
                        } else {
                            new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure",
                                    "btnCancel5" }) {
                                @Override
                                public void onInitDlg(HMILayer hmiLayer) {
                                    hmiLayer.getLabel("lblKeep").setText("当前存在目的地,是否重新计算路径?");
                                    hmiLayer.getButton("btnSure").setText("是");
                                    hmiLayer.getButton("btnCancel5").setText("否");
                                }
                                
                                @Override
                                public void onClickDlg(HFBaseWidget hfBaseWidget) {
                                    if (hfBaseWidget.getId() == 0) {
                                        PoiSpecWithPrice price = poi;
                                        doNagavition(price);
                                        dismiss();
                                    } else {
                                        dismiss();
                                    }
                                }
                            }.show();
                        }
                    } else {
                        doNagavition(poi);
                    }
                }
            }
            
            // Builds a destination from the POI's coordinates, name and address and starts route
            // planning; progress returns as the route messages handled in onReciveMsg.
            private void doNagavition(PoiSpecWithPrice poi) {
                HMIRPPosition mDestination = new HMIRPPosition();
                HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                Spec.PoiSpec ps = poi.getPs();
                point.setX(ps.getXy().getX());
                point.setY(ps.getXy().getY());
                mDestination.setPoint(point);
                mDestination.setName(ps.getName());
                mDestination.setAddress(ps.getAddress());
                CldDriveRouteUtil.calRoute(mDestination);
            }
        };
        
        @Override
        public int getGroupCount() {
            // Set only by refreshWithPrice; it stays 0 until the first refresh.
            return groupcount;
        }
        
        @Override
        public View getGroupData(int groupPos, View itemView) {
            HMILayer layer = (HMILayer) itemView;
            // The row layout comes from the group type set in refreshWithPrice: GasLayer for rows
            // with price data, BindingLayer for rows without it.
            if (layer.getName().equals(ListstyleLayer.GasLayer.name())) {
                PoiSpecWithPrice ps = getDataItem(groupPos);
                HFLabelWidget lblListPOI = layer.getLabel(GasLayerWidgets.lblListPOI.name());
                HFLabelWidget lblAddress = layer.getLabel(GasLayerWidgets.lblAddress.name());
                HFLabelWidget lblDistance = layer.getLabel(GasLayerWidgets.lblDistance.name());
                HFLabelWidget lblDistanceThrough = layer.getLabel(GasLayerWidgets.lblSet.name());
                HFLabelWidget lblTip = layer.getLabel(GasLayerWidgets.lblTip.name());
                HFImageWidget imgCornor = layer.getImage(GasLayerWidgets.imgCorner.name());
                HFLabelWidget lblTip1 = layer.getLabel(GasLayerWidgets.lblTip1.name());
                HFLabelWidget lblTip2 = layer.getLabel(GasLayerWidgets.lblTip2.name());
                HFLabelWidget lblTip3 = layer.getLabel(GasLayerWidgets.lblTip3.name());
                HFLabelWidget lblTip4 = layer.getLabel(GasLayerWidgets.lblTip4.name());
                HFLabelWidget lblTip5 = layer.getLabel(GasLayerWidgets.lblTip5.name());
                HFLabelWidget lblTip6 = layer.getLabel(GasLayerWidgets.lblTip6.name());
                HFLabelWidget lblTip7 = layer.getLabel(GasLayerWidgets.lblTip7.name());
                HFLabelWidget lblTip8 = layer.getLabel(GasLayerWidgets.lblTip8.name());
                HFLabelWidget lblTip9 = layer.getLabel(GasLayerWidgets.lblTip9.name());
                HFLabelWidget lblTip10 = layer.getLabel(GasLayerWidgets.lblTip10.name());
                HFLabelWidget lblTip11 = layer.getLabel(GasLayerWidgets.lblTip11.name());
                // The priced row shows three fuel grades; tips 6 to 11 are hidden, and each price
                // label is blank after its prefix when getOpb() is null.
                lblTip6.setVisible(false);
                lblTip7.setVisible(false);
                lblTip8.setVisible(false);
                lblTip9.setVisible(false);
                lblTip10.setVisible(false);
                lblTip11.setVisible(false);
                lblTip1.setText("#93");
                lblTip.setText("\uffe5" + (ps.getOpb() == null ? "" : ps.getOpb().getOil93()));//价格
                lblTip3.setText("#97");
                lblTip2.setText("\uffe5" + (ps.getOpb() == null ? "" : ps.getOpb().getOil97()));//价格
                lblTip5.setText("#0");
                lblTip4.setText("\uffe5" + (ps.getOpb() == null ? "" : ps.getOpb().getOil0()));//价格
                
                // A favorite takes precedence over route-point history for the corner badge; a POI
                // in neither hides the badge.
                int imageId = 0;
                if (new CldAddrFavorites(ps.getPs()).existed()) {
                    imageId = 42290;
                } else if (RoutePointHistory.exist(ps.getPs())) {
                    imageId = 42310;
                }
                if (imageId > 0) {
                    CldModeUtils.setWidgetDrawable(imgCornor, imageId);
                    imgCornor.setVisible(true);
                } else {
                    imgCornor.setVisible(false);
                }
                
                HFButtonWidget btnNavigation = layer.getButton(GasLayerWidgets.btnNavigation.name());
                // Stores the row position as the button id, so the shared listener can find the
                // POI with getDataItem.
                btnNavigation.setId(groupPos);
                btnNavigation.setOnClickListener(btnNavigationClickListener);
                
                // Nearby taps and the gas-station mode show plain numbered names; other searches
                // highlight the keyword. Numbering is one-based, so data index 0 shows "1.Name".
                if ((HFModesManager.getCurrentMode() instanceof CldModeNearby && CldModeNearby.isNearbyClickEvent)
                        || (HFModesManager.getCurrentMode() instanceof CldNearbyOnRoutingActivity && CldNearbyOnRoutingActivity.isNearbyClickEvent)
                		|| (HFModesManager.getCurrentMode() instanceof CldModeGasStation)) {
                    lblListPOI.setText(String.valueOf(getDataIndex(groupPos) + 1) + "." + ps.getPs().getName());
                } else {
                    SpannableString highLightText = new StringUtil.HighLightText(HIGHLIGHTCOLOR_SEARCH_KEYWORD, searchInput,
                            String.valueOf(getDataIndex(groupPos) + 1) + ".", ps.getPs().getName());
                    lblListPOI.setText(highLightText);
                }
                lblAddress.setText(StringUtil.getNoProvinceAndCityAddress(ps.getPs()));
                // With a planned route and a label, the right side offers set-as-destination or
                // set-as-via-point to match the navigation button's behavior; otherwise it shows
                // the formatted distance.
                if (CldRoute.isPlannedRoute() && !TextUtils.isEmpty(rightChangedText)) {
                    if ("目的地周边".equals(rightChangedText)) {
                        lblDistanceThrough.setText("设为目的地");
                        CldModeUtils.setWidgetDrawable(layer.getImageList(GasLayerWidgets.imgNavigation.name()),
                                44130);
                    } else {
                        lblDistanceThrough.setText("设为经由地");
                        CldModeUtils.setWidgetDrawable(layer.getImageList(GasLayerWidgets.imgNavigation.name()),
                                41700);
                    }
                } else {
                    lblDistanceThrough.setVisible(false);
                    lblDistance.setVisible(true);
                    lblDistance.setText(CldDataFormat.formatDis(ps.getPs().getDistance(),
                            CldDataFormat.FormatDis.DisNormalExt, CldDataFormat.FormatDisUnit.DisUnitChina));// 距离
                }
                // 设置背景图片
                layer.setBackgroundDrawable(lstWidget.getChildDrawable());
            } else if (layer.getName().equals(ListstyleLayer.BindingLayer.name())) {
                // Same row logic as the priced layout but without price labels; it is used when
                // the POI has no price block.
                PoiSpecWithPrice ps = getDataItem(groupPos);
                HFLabelWidget lblListPOI = layer.getLabel(BindingLayerWidgets.lblListPOI1.name());
                HFLabelWidget lblAddress = layer.getLabel(BindingLayerWidgets.lblAddress1.name());
                HFLabelWidget lblDistance = layer.getLabel(BindingLayerWidgets.lblDistance1.name());
                HFLabelWidget lblDistanceThrough = layer.getLabel(BindingLayerWidgets.lblSet1.name());
                HFImageWidget imgCornor = layer.getImage(BindingLayerWidgets.imgCorner1.name());
                int imageId = 0;
                if (new CldAddrFavorites(ps.getPs()).existed()) {
                    imageId = 42290;
                } else if (RoutePointHistory.exist(ps.getPs())) {
                    imageId = 42310;
                }
                if (imageId > 0) {
                    CldModeUtils.setWidgetDrawable(imgCornor, imageId);
                    imgCornor.setVisible(true);
                } else {
                    imgCornor.setVisible(false);
                }
                
                HFButtonWidget btnNavigation = layer.getButton(BindingLayerWidgets.btnNavigation1.name());
                btnNavigation.setId(groupPos);
                btnNavigation.setOnClickListener(btnNavigationClickListener);
                
                if ((HFModesManager.getCurrentMode() instanceof CldModeNearby && CldModeNearby.isNearbyClickEvent)
                        || (HFModesManager.getCurrentMode() instanceof CldNearbyOnRoutingActivity && CldNearbyOnRoutingActivity.isNearbyClickEvent)
                		|| (HFModesManager.getCurrentMode() instanceof CldModeGasStation)) {
                    lblListPOI.setText(String.valueOf(getDataIndex(groupPos) + 1) + "." + ps.getPs().getName());
                } else {
                    SpannableString highLightText = new StringUtil.HighLightText(HIGHLIGHTCOLOR_SEARCH_KEYWORD, searchInput,
                            String.valueOf(getDataIndex(groupPos) + 1) + ".", ps.getPs().getName());
                    lblListPOI.setText(highLightText);
                }
                lblAddress.setText(StringUtil.getNoProvinceAndCityAddress(ps.getPs()));
                if (CldRoute.isPlannedRoute() && !TextUtils.isEmpty(rightChangedText)) {
                    if ("目的地周边".equals(rightChangedText)) {
                        lblDistanceThrough.setText("设为目的地");
                        CldModeUtils.setWidgetDrawable(layer.getImageList(BindingLayerWidgets.imgNavigation1.name()),
                                44130);
                    } else {
                        lblDistanceThrough.setText("设为经由地");
                        CldModeUtils.setWidgetDrawable(layer.getImageList(BindingLayerWidgets.imgNavigation1.name()),
                                41700);
                    }
                } else {
                    lblDistanceThrough.setVisible(false);
                    lblDistance.setVisible(true);
                    lblDistance.setText(CldDataFormat.formatDis(ps.getPs().getDistance(),
                            CldDataFormat.FormatDis.DisNormalExt, CldDataFormat.FormatDisUnit.DisUnitChina));// 距离
                }
                // 设置背景图片
                layer.setBackgroundDrawable(lstWidget.getChildDrawable());
            }
            return itemView;
        }
        
        /**
         * Goes through indexMap, so it returns the row's data item even if positions and data
         * indices ever differ; today refreshWithPrice maps them one to one.
         */
        public PoiSpecWithPrice getDataItem(int groupPos) {
            return innerList.get(getDataIndex(groupPos));
        }
        
        public int getDataIndex(int groupPos) {
            return indexMap[groupPos].dataIndex;
        }
        
        /**
         * Extracts one group type per entry in position order, for example [0,1,0] for a priced,
         * unpriced and priced row.
         */
        protected int[] getTypeArray(BaseMDSuggest.IndexMap[] map) {
            int[] typeArray = null;
            if (null != map) {
                typeArray = new int[map.length];
            }
            
            for (int i = 0; i < map.length; i++) {
                typeArray[i] = map[i].groupType;
            }
            
            return typeArray;
        }
        
        /**
         * Rebuilds the adapter from resultListForView. Each row maps to its own index and gets a
         * style by price data. For example, three rows where only the second lacks getOpb give
         * types GasLayer, BindingLayer, GasLayer. It then passes the types to the list widget,
         * notifies the module and scrolls to the top.
         */
        public void refreshWithPrice() {
            innerList.clear();
            innerList.addAll(resultListForView);
            groupcount = innerList.size();
            indexMap = new BaseMDSuggest.IndexMap[groupcount];
            for (int i = 0; i < indexMap.length; i++) {
                indexMap[i] = new BaseMDSuggest.IndexMap();
                // 普通列表项赋值
                indexMap[i].dataIndex = i;
                // 绑定列表项赋值
                indexMap[i].groupPos = i;
                
                // 设置绑定列表项并赋值绑定数据的GroupPostion
                if (innerList.get(i).getOpb() == null) {
                    indexMap[i].groupType = ListstyleLayer.BindingLayer.ordinal();
                } else {
                    indexMap[i].groupType = ListstyleLayer.GasLayer.ordinal();
                }
            }
            int[] typeArray = getTypeArray(indexMap);
            lstWidget.setGroupIndexsMapping(typeArray);
            MDGasSearchResult.this.notifyModuleChanged();
            mListView.setSelectionFromTop(0, 0);
        }
    }
    
    /**
     * Row styles whose ordinals are stored as group types and whose names are compared with a row
     * layer's name in getGroupData.
     */
    static enum ListstyleLayer {
        
        GasLayer, BindingLayer;
        
        public static ListstyleLayer toEnum(int val) {
            // A negative value gives null; values at or beyond the constant count throw.
            return val < 0 ? null : ListstyleLayer.values()[val];
        }
        
        /**
         * An empty or unknown name gives null instead of throwing, unlike valueOf.
         */
        public static ListstyleLayer toEnum(String name) {
            
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            
            for (ListstyleLayer item : ListstyleLayer.values()) {
                if (item.name().equals(name)) {
                    return item;
                }
            }
            return null;
        }
    };
    
    /**
     * The price lookup for the latest page; each successful page replaces it with a new task.
     */
    private FutureTask<List<PoiSpecWithPrice>> getOilTask;
    
    private HMILayer flipLayer;
    
    /**
     * Receives the price results from the executor thread; it is assigned in onBindCtrl.
     */
    private Handler mUpdateDataHandler;
    
    /**
     * Shared by the previous and next page requests; both outcomes dismiss the loading toast and
     * close the pull.
     */
    protected OnPoiSearchListener poiSearchListener = new OnPoiSearchListener() {
        
        @Override
        public void onSearchFail(BaseCldSearchOption s, SearchDef.SearchErrorCode errorCode) {
            SyncToast.dismiss();
            // Closes the pull with code 1, where success passes 0. Only network, unknown and
            // offline-without-map errors show a toast; other codes and null show nothing.
            listLayer.refreshFinish(1);
            if (null != errorCode) {
                // 服务器以及网络异常两种异常合并为一种提示
                if (errorCode == SearchDef.SearchErrorCode.NET_NOT_CONNECTED
                        || errorCode == SearchDef.SearchErrorCode.UNKNOWN_ERROR) {
                    CldToast.showToast(getContext(), R.string.common_network_abnormal, Toast.LENGTH_SHORT);
                } else if (errorCode == SearchDef.SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST) {
                    CldToast.showToast(getContext(), R.string.common_network_abnormal_and_map_not_exist,
                            Toast.LENGTH_SHORT);
                }
            }
        }
        
        @Override
        public void onSearchSucess(BaseCldSearchOption s, CldPoiResult o) {
            SyncToast.dismiss();
            // If the fragment has detached, it returns without closing the pull or touching views.
            if (mFragment.getActivity() == null) {
                return;
            }
            listLayer.refreshFinish(0);
            final List<Spec.PoiSpec> poiSpecList = o.getPoiList();
            // An empty page keeps the current list and page label and only shows the no-result
            // toast.
            if (null == poiSpecList || poiSpecList.size() <= 0) {
                CldToast.showToast(getContext(), CldNaviUtil.getString(R.string.searchnoresult));
            } else {
                currentPage = CldSearch.getCurrentPage(cldSearchType);
                // The label uses the new index with the page total from entry; for example, index
                // 2 of 5 shows "3/5".
                lblPageNumber.setText((currentPage + 1) + "/" + pageCount);
                resultList = poiSpecList;
                displayPoiMarkOnMap(cachedMapRect);
                // Prices are fetched off the main thread. done() runs once call has finished, so
                // get returns the result or throws the call's failure; either way a message is
                // posted to mUpdateDataHandler.
                getOilTask = new FutureTask<List<PoiSpecWithPrice>>(new Callable<List<PoiSpecWithPrice>>() {
                    
                    @Override
                    public List<PoiSpecWithPrice> call() throws Exception {
                        List<PoiSpecWithPrice> oilResult = CldO2OSearchOnlineApi.getInstatnce().getOilPriceTask(
                                resultList);
                        return oilResult;
                    }
                }) {
                    @Override
                    protected void done() {
                        try {
                            List<PoiSpecWithPrice> oilResult = get(10, TimeUnit.SECONDS);
                            if (null != oilResult && oilResult.size() > 0) {
                                Message msg = new Message();
                                msg.what = UPDATE_DATA_MSG;
                                msg.obj = oilResult;
                                mUpdateDataHandler.sendMessage(msg);
                                
                            } else {
                                Message msg = new Message();
                                msg.what = SERVER_ERROR_MSG;
                                List<PoiSpecWithPrice> priceList = new ArrayList<PoiSpecWithPrice>();
                                for (int i = 0; i < poiSpecList.size(); i++) {
                                    PoiSpecWithPrice pwp = new PoiSpecWithPrice();
                                    pwp.setPs(poiSpecList.get(i));
                                    priceList.add(pwp);
                                }
                                msg.obj = priceList;
                                mUpdateDataHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            cancel(true);
                            Message msg = new Message();
                            msg.what = SERVER_ERROR_MSG;
                            List<PoiSpecWithPrice> priceList = new ArrayList<PoiSpecWithPrice>();
                            for (int i = 0; i < poiSpecList.size(); i++) {
                                PoiSpecWithPrice pwp = new PoiSpecWithPrice();
                                pwp.setPs(poiSpecList.get(i));
                                priceList.add(pwp);
                            }
                            msg.obj = priceList;
                            mUpdateDataHandler.sendMessage(msg);
                        }
                    }
                };
                exec.submit(getOilTask);
            }
            
        }
    };

    
    @Override
    public void onReciveMsg(int msg, Object object) {
        // A hotspot tap can hit several markers; the highest marker id is used as the row position
        // to open. For example, ids 2, 5 and 3 open 5, and an empty list opens nothing.
        if (msg == CLDMessageId.MSG_ID_HOTSPOT_CLICK_SEARCHRESULT) {
            if (object == null) {
                return;
            }
            List<CldPoiMarker> list = (ArrayList<CldPoiMarker>) object;
            int maxId = -1;
            for (CldPoiMarker poiMark : list) {
                if (poiMark.getID() > maxId) {
                    maxId = poiMark.getID();
                }
            }
            if (maxId != -1) {
                selectedPoiItem = maxId;
                listMainItemResponce(selectedPoiItem);
            }
        } else if (msg == CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS) {
            // Planning start shows a blocking toast whose cancel aborts route planning. Success
            // and failure dismiss it, then either open route mode or report the failure using
            // the payload.
            SyncToast.dismiss();
            Intent intent = new Intent();
            intent.setClass(getContext(), CldModeRoute.class);
            HFModesManager.createMode(intent);
        } else if (msg == CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL) {
            SyncToast.dismiss();
            CldDriveRouteUtil.toastPlanFailure(mContext, object);
        } else if (msg == CLDMessageId.MSG_ID_ROUTE_PLAN_START) {
            // The toast's cancel aborts route planning, which either the success or the failure
            // message then closes.
            SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan), new SyncToast.OnCancelListener() {
                @Override
                public void onCancel() {
                    CldRoute.cancelRoutePlan();
                }
            });
        }
    }
}
