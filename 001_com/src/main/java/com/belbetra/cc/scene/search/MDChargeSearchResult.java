/*
 * Shows one page of charging-station search results as a list, with matching markers on the map
 * and charge prices added to each row once they are fetched. On entry, onActive unpacks the
 * SomeArgs parameters into the keyword, the POI list, the search type, the mode text, the parent
 * POI and the priced list, and the adapter's refreshWithPrice copies resultListForView and picks a
 * row layout for each item. Pull gestures or page buttons call CldSearch.previous or next.
 * poiSearchListener then takes the new page, redraws the markers, and runs a price lookup on the
 * single-thread executor, whose result reaches the list through mUpdateDataHandler. The list
 * widgets and the handler are set in onBind and onBindCtrl, and onActive uses them, so binding
 * must come first.
 */
package com.belbetra.cc.scene.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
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

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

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
import com.belbetra.ols.search.PoiSpecWithChargePrice;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 充电站搜索结果页
 */
public class MDChargeSearchResult extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFExpandableListWidget.HFOnListGroupClickInterface, HMIPullableListLayer.IOnBind {
    /**
     * Returned by getLayFileName; listLayer also loads its pullDown, ListLayer and pullUp layers
     * from this layout name.
     */
    private static final String LAY_FILENAME = "Charge";

    /**
     * Message codes for mUpdateDataHandler. Code 1 carries the priced list from the lookup. Code 2
     * carries a fallback list that wraps each bare POI without a price. Both replace
     * resultListForView and rebuild the adapter.
     */
    public static final int UPDATE_DATA_MSG = 1;
    public static final int SERVER_ERROR_MSG = 2;
    private HMILayer flipLayer;
    /**
     * Colour given to StringUtil.HighLightText to mark the search keyword inside row titles,
     * except in the nearby-click case handled in getGroupData.
     */
    public static final int HIGHLIGHTCOLOR_SEARCH_KEYWORD = Color.rgb(00, 0x9c, 0x51);
    /**
     * POIs of the current page. They drive the map markers and the zoom box, and poiSearchListener
     * replaces them on each non-empty page. Starting empty keeps zoomMapProperScale a no-op before
     * parameters arrive.
     */
    protected List<Spec.PoiSpec> resultList = Collections.emptyList();
    /**
     * Row source for the adapter, which copies it in refreshWithPrice. On entry it may be swapped
     * for the caller's list from arg6. The handler clears and refills whichever list object it
     * then holds.
     */
    protected List<PoiSpecWithChargePrice> resultListForView = new ArrayList<PoiSpecWithChargePrice>();
    /**
     * Mode text from arg4. When a route is planned, the text 目的地周边 makes rows offer "set as
     * destination"; any other non-empty text makes them offer "set as via point".
     */
    protected String rightChangedText;
    private HMILabelWidget lblPageNumber;
    private HFLabelWidget lblTitle;
    private HMIListOptWidget mListOptWidget;
    protected SearchResultPullableListLayer listLayer;
    /**
     * Last map area reported by onMaxMapRectChanged. It stays null until then, and
     * displayPoiMarkOnMap ignores a null rect, so no markers are drawn before the first report.
     */
    Rect cachedMapRect = null;
    /**
     * A single worker thread, so price lookups from consecutive page loads run one after another
     * in submit order.
     */
    ExecutorService exec = Executors.newSingleThreadExecutor();

    /**
     * Layer names as they appear in the layout file. pullDown, ListLayer and pullUp are grouped
     * under listLayer; ModeLayer and FlipLayer are added as plain child layers.
     */
    protected enum Layers {
        ModeLayer, ListLayer, ChargeLayer, FlipLayer, pullDown, pullUp,
    };

    /**
     * The ordinals double as the widget ids bound in onBindCtrl, and onClick maps an id back
     * through toEnum, so reordering these constants changes which click does what.
     */
    protected enum ModeLayerWidgets {
        btnReturn, lblTitle,
        lstListBox, btnOnekeyBack, imgOnekeyBack;
        public static ModeLayerWidgets toEnum(int val) {
            // No range check: an id outside 0 to 4 throws ArrayIndexOutOfBoundsException.
            return values()[val];
        }
    }

    protected enum PullDownWidgets {
        /**
         * Header widgets of the pull-down layer. Only lblBlank1, lblLoading1 and imgloading1 are
         * read, in SearchResultPullableListLayer.init.
         */
        lblPage1, lblBlank1, lblLoading1, imgloading1;
    }

    protected enum PullUpWidgets {
        /**
         * Footer widgets of the pull-up layer, read in SearchResultPullableListLayer.init the same
         * way as the header ones.
         */
        lblPage, lblBlank, lblLoading, imgloading;

    }

    protected enum FlipLayerWidgets {
        /**
         * Page controls; only lblPageNumber is looked up by name here, and it shows the page as
         * current+1 over the total.
         */
        btnListUp, lblListUp, btnListDown, lblListDown, lblPageNumber;
        public static FlipLayerWidgets toEnum(int val) {
            return values()[val];
        }
    }

    protected enum ChargeLayerWidgets {
        /**
         * Widget names inside a priced row (ChargeLayer), looked up by name in getGroupData; the
         * imgNavigation name is used to fetch an image list.
         */
        lblListPOI, lblAddress, btnNavigation, imgNavigation, lblDistance, lblTip, lblTip1, lblTip2, lblTip3, Label4,
        lblTip6, imgTip, imgCorner;

        public static ChargeLayerWidgets toEnum(int val) {
            return values()[val];
        }
    }

    protected enum BindingLayerWidgets {
        /**
         * Widget names inside a row without prices (BindingLayer); the numeric suffix keeps them
         * apart from the ChargeLayer names.
         */
        lblListPOI1, lblAddress1, btnNavigation1, imgNavigation1, lblDistance1, lblSet, lblSet1, imgCorner1;

        public static BindingLayerWidgets toEnum(int val) {
            return values()[val];
        }
    }

    enum ListstyleLayer {
        /**
         * The ordinals are the group types handed to setGroupIndexsMapping: 0 is ChargeLayer for
         * rows with charger counts, 1 is BindingLayer for the rest. getGroupData later branches on
         * the layer name.
         */
        ChargeLayer, BindingLayer;
        public static ListstyleLayer toEnum(int val) {
            // A negative value gives null; a value past the last constant throws.
            return val < 0 ? null : values()[val];
        }

        public static ListstyleLayer toEnum(String name) {
            ListstyleLayer levels = null;
            // Exact, case-sensitive match on the constant name; a null, empty or unknown name
            // returns null.
            if (!TextUtils.isEmpty(name)) {
                for (ListstyleLayer item : ListstyleLayer.values()) {
                    if (item.name().equals(name)) {
                        levels = item;
                        break;
                    }
                }
            }
            return levels;
        }
    }

    /**
     * Parent POI from arg5. When set, displayPoiMarkOnMap draws it together with the result
     * markers.
     */
    protected Spec.PoiSpec motherPoi = null;
    protected HMIExpandableListWidget lstWidget = null;
    protected ExpandableListView mListView = null;
    protected CldSearchType cldSearchType = null;
    /**
     * Total pages, read from CldSearch on entry only. Page loads update currentPage but not this
     * count.
     */
    protected int pageCount = 0;
    /**
     * Zero-based page index. The label shows currentPage + 1, so page 0 of 3 reads "1/3".
     */
    protected int currentPage = 0;
    protected String searchInput = null;
    /**
     * Set from a map hotspot click to the highest marker ID hit, then used as the row position to
     * open.
     */
    protected int selectedPoiItem = -1; // 表示还没有选中
    ChargeResultListAdapater resultListAdapter;
    /**
     * Set by the page buttons only. Pull gestures reach the refresh methods without changing it,
     * so it keeps the last button's direction.
     */
    private boolean isPreviousPage = false;
    /**
     * Recreated on every onBindCtrl call, so the instance from the last bound layer receives all
     * messages. The no-argument Handler binds to the looper of the thread that runs onBindCtrl.
     */
    private Handler mUpdateDataHandler;
    public MDChargeSearchResult(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return LAY_FILENAME;
    }

    @Override
    public void onLoadChildLayer() {
        // Order of additions: mode layer, then the pullable list group, then the flip layer.
        // FlipLayer binding needs lstWidget, which onBind sets for ListLayer.
        addChildLayer(Layers.ModeLayer.name());
        listLayer = new SearchResultPullableListLayer(getContext(), this, getLayFileName(), new String[] {
                Layers.pullDown.name(), Layers.ListLayer.name(), Layers.pullUp.name() });
        // Registers this module as IOnBind, so onBind receives the pullDown, ListLayer and pullUp
        // layers and can wire them into listLayer.
        listLayer.setBindLister(this);
        addLayerGroup(listLayer, Layers.ListLayer.name(), -1, true);
        addChildLayer(Layers.FlipLayer.name());
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
        super.onSetChildLayerAttr(layerName, attr);
        if (layerName.equals(Layers.ModeLayer.name())) {
            // Only the mode layer gets the shadow effect; other layers keep the default attributes
            // from super.
            attr.setShadowEffect(true);
        }
    }
    
    @Override
    public void onInActive() {
        super.onInActive();
        // Leaving the module removes the result markers, and updateMap(true) redraws the map
        // without them.
        CldPoiMarkOnMap.getInstance().clearPoiMark();
        CldMapController.getInstatnce().updateMap(true);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals(Layers.ModeLayer.name())) {
            lblTitle = layer.getLabel(ModeLayerWidgets.lblTitle.name());
            layer.bindWidgetListener(ModeLayerWidgets.btnReturn.name(), ModeLayerWidgets.btnReturn.ordinal(), this);
            // The one-key back button is bound only when config enables it. Otherwise it is
            // hidden, so onClick never receives its id.
            if (CldConfig.getIns().isShow1KeyBack()) {
                layer.bindWidgetListener(ModeLayerWidgets.btnOnekeyBack.name(),
                        ModeLayerWidgets.btnOnekeyBack.ordinal(), this);
            } else {
                layer.getButton(ModeLayerWidgets.btnOnekeyBack.name()).setVisible(false);
            }

        } else if (layer.getName().equals(Layers.FlipLayer.name())) {
            flipLayer = layer;
            lblPageNumber = (HMILabelWidget) layer.getLabel(FlipLayerWidgets.lblPageNumber.name());

            // Page buttons are wired only if onBind has already set lstWidget; otherwise
            // mListOptWidget stays null, and onActive's setListNextPage would then fail.
            if (lstWidget != null) {
                mListOptWidget = new HMIListOptWidget(layer);
                lstWidget.setListOptWidget(mListOptWidget);
                lstWidget.setListPageListener(new HMIExpandableListWidget.HMIListPageInterface() {
                    @Override
                    public void onClickPrePage() {
                        // Starts the same load as a pull-down gesture, then records the direction
                        // for the handler's scroll step.
                        listLayer.onPSPullDownRefresh();
                        isPreviousPage = true;
                    }

                    @Override
                    public void onClickNextPage() {
                        listLayer.onPSPullUpRefresh();
                        isPreviousPage = false;
                    }

                    @Override
                    public int getTotalPage() {
                        // The list widget reads total and current page through these two methods,
                        // so they always reflect this module's fields.
                        return pageCount;
                    }

                    @Override
                    public int getCurPage() {
                        return currentPage;
                    }
                });
            }
        }
        mUpdateDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case UPDATE_DATA_MSG:
                    // Replaces the row data with the priced list. refreshWithPrice then copies it
                    // into the adapter and rebuilds the row types.
                    resultListForView.clear();
                    resultListForView.addAll((List<? extends PoiSpecWithChargePrice>) msg.obj);
                    resultListAdapter.refreshWithPrice();
                    // After a next-page load, scroll to the top. After a previous-page load,
                    // select position resultList.size(); with 10 results that is position 10, the
                    // end of the list.
                    if (!isPreviousPage) {
                        mListView.setSelectionFromTop(0, 0);
                    } else {
                        mListView.setSelection(resultList.size());
                    }
                    break;
                case SERVER_ERROR_MSG:
                    // Fallback path: every wrapper has a null price, so refreshWithPrice gives
                    // every row the BindingLayer layout.
                    resultListForView.clear();
                    resultListForView.addAll((List<? extends PoiSpecWithChargePrice>) msg.obj);
                    resultListAdapter.refreshWithPrice();
                    break;
                default:
                    break;
                }
            }
        };

    }

    @Override
    public void onActive(int activeType) {
        // An entry reads the parameters and sets up the list. A re-entry only re-inits the pull
        // layer and redraws the map marks.
        if (activeType == TypeActive.ON_ENTER) {
            Object obj = getParams();
            if (obj != null) {
                // Argument slots: arg1 keyword, arg2 POI list, arg3 search type, arg4 mode text,
                // arg5 parent POI, arg6 priced list. Only arg1 and arg2 are read unconditionally.
                final SomeArgs args = (SomeArgs) obj;
                searchInput = (String) args.arg1;
                resultList = (List<Spec.PoiSpec>) args.arg2;
                if (args.arg3 != null) {
                    cldSearchType = (CldSearchType) args.arg3;
                    // Page state comes from CldSearch for this search type. Without arg3, the page
                    // fields keep their previous values and the page label is left unchanged.
                    currentPage = CldSearch.getCurrentPage(cldSearchType);
                    pageCount = CldSearch.getPageCount(cldSearchType);

                    lblPageNumber.setText((currentPage + 1) + "/" + pageCount);
                    // The flip layer is hidden when the search reports zero pages.
                    flipLayer.setVisible(pageCount > 0 ? true : false);
                    mListOptWidget.setListNextPage(true); // 左右按钮高亮
                }
                if (args.arg4 != null) {
                    // arg4 is used only when it is a String; any other type leaves
                    // rightChangedText unchanged.
                    if (args.arg4 instanceof String) {
                        rightChangedText = (String) args.arg4;
                    }
                }
                if (args.arg5 != null) {
                    motherPoi = (Spec.PoiSpec) args.arg5;
                }
                if (args.arg6 != null) {
                    // Takes the caller's list object itself, so the handler's later clear and
                    // addAll change that same list.
                    resultListForView = (List<PoiSpecWithChargePrice>) args.arg6;
                }
                // The keyword becomes the title; a null keyword is passed to setText as is.
                lblTitle.setText(searchInput);
            }

            // Fetches the header and footer widgets before the pull layer's own init.
            listLayer.init();
            lstWidget.setCanPullDown(true);
            lstWidget.setCanPullUp(true);
            // Builds the adapter rows from resultListForView; this needs lstWidget and mListView
            // from onBind.
            resultListAdapter.refreshWithPrice();
            mListView.setScrollbarFadingEnabled(false);
            // The listener only keeps the scrollbar from fading while the list flings; onScroll
            // does nothing.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                }

                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        mListView.setScrollbarFadingEnabled(false);
                    }
                }
            });
        } else if (activeType == TypeActive.ON_REENTER) {
            // On re-entry, no parameters are read. The existing lists are reused and the markers
            // are redrawn with the cached rect, which does nothing while it is still null.
            listLayer.init();
            displayPoiMarkOnMap(cachedMapRect);
        }
        // The base class is notified after this module's own setup for either activation type.
        super.onActive(activeType);
    }

    @Override
    public void onUpdate(int type) {
        // Other update types are ignored.
        if (type == TypeUpdate.ON_ACTIVE || type == TypeUpdate.ON_DATA_CHANGE) {
            // Only activation and data-change updates refresh the list.
            lstWidget.notifyDataChanged();
        }
    }

    @Override
    public boolean onMaxMapRectChanged(Rect mapRect) {
        // Cached so that re-entry and later page loads can redraw the markers without waiting for
        // a new rect.
        cachedMapRect = mapRect;
        displayPoiMarkOnMap(cachedMapRect);
        return super.onMaxMapRectChanged(mapRect);
    }

    /**
     * id代表点击的是哪一项
     */
    protected void listMainItemResponce(int id) {
        // Opens the details module. arg1 is the data index of the clicked row, arg2 the whole POI
        // page, and arg6 the adapter's innerList itself, which refreshWithPrice later clears and
        // refills.
        SomeArgs parame = new SomeArgs();
        parame.arg1 = resultListAdapter.getDataIndex(id);
        parame.arg2 = resultList;// 将搜索结果传递过去
        parame.arg3 = true;
        parame.arg6 = resultListAdapter.innerList;
        parame.argi6 = 2;
        parame.argi1 = 100;
        // The details module replaces this one through the module manager rather than being
        // stacked over it.
        mModuleMgr.replaceModule(this, MDPoiDetails.class, parame);
    }

    @Override
    public void OnClick(HFBaseWidget listWidget, HFLayerWidget itemWidget, int id) {
        // A list group click passes the row position; listMainItemResponce maps it to a data
        // index.
        listMainItemResponce(id);
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {
        int lCtrlID = pWidget.getId();
        // The id is the ordinal given in bindWidgetListener, so it maps back to the bound button.
        ModeLayerWidgets widget = ModeLayerWidgets.toEnum(lCtrlID);
        switch (widget) {
        case btnReturn:
            // Scroll back to the first row before leaving, for both the return and the one-key
            // back paths.
            mListView.setSelectionFromTop(0, 0);
            mModuleMgr.returnModule();
            break;
        case btnOnekeyBack:
        case imgOnekeyBack:
            mListView.setSelectionFromTop(0, 0);
            exitModule();
            break;
        default:
            break;
        }
    }

    void displayPoiMarkOnMap(Rect mapRect) {
        if (mapRect != null) {
            // The cursor mode is set to 1 only when it differs; the meaning of the value is left
            // to CldMapApi.
            if (CldMapApi.getMapCursorMode() != 1) {
                CldMapApi.setMapCursorMode(1);
            }
            // Without a parent POI only the results are marked; with one, the parent is drawn
            // together with the results.
            if (motherPoi == null) {
                CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(resultList);
            } else {
                CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(motherPoi, resultList, true);
            }
            // The zoom is fitted to the result POIs only; the parent POI is not part of the box.
            zoomMapProperScale(resultList, mapRect);
            CldMapController.getInstatnce().updateMap(true);
            notifyModuleChanged();
        }

    }

    /**
     * 缩放Map到合适的比例
     */
    private void zoomMapProperScale(List<Spec.PoiSpec> list, Rect mapRect) {
        // Builds a bounding box over every POI coordinate. For (10,5), (30,2) and (20,9) it gives
        // minX 10, maxX 30, minY 2, maxY 9. An empty list leaves the map unchanged.
        if (!list.isEmpty()) {
            Spec.PoiSpec mPoiInfo = list.get(0);
            int maxX = mPoiInfo.getXy().getX();
            int minX = maxX;
            int maxY = mPoiInfo.getXy().getY();
            int minY = maxY;
            // A single POI gives a zero-size box, with min equal to max on both axes.
            if (list.size() > 1) {
                for (int i = 1; i < list.size(); i++) {
                    Spec.PoiSpec poiInfo = list.get(i);
                    if (poiInfo.getXy().getX() < minX) {
                        minX = poiInfo.getXy().getX();
                    }
                    if (poiInfo.getXy().getX() > maxX) {
                        maxX = poiInfo.getXy().getX();
                    }

                    if (poiInfo.getXy().getY() < minY) {
                        minY = poiInfo.getXy().getY();
                    }
                    if (poiInfo.getXy().getY() > maxY) {
                        maxY = poiInfo.getXy().getY();
                    }
                }
            }
            // The map's pixel width and height let the zoom fit the box to the visible area; the
            // remaining arguments are passed through unchanged.
            CldMapApi.zoomProperScale(minX, maxX, minY, maxY, mapRect.width(), mapRect.height(), true, 8, true);
        }
    }

    @Override
    protected int onAffectMapRect() {
        // Constant value reported to the base class for this module's map-rect handling.
        return 1;
    }

    /**
     * Pull-to-refresh layer around the result list. Its header and footer labels show whether a
     * previous or next page exists, and a drag that ends in a refresh starts the page search.
     * Completion arrives in poiSearchListener, which calls refreshFinish.
     */
    protected class SearchResultPullableListLayer extends HMIPullableListLayer {
        protected HFLabelWidget lblHeaderPage;
        protected HFLabelWidget lblHeaderLoading;
        protected HFImageWidget imgHeaderloading;

        protected HFLabelWidget lblFootorPage;
        protected HFLabelWidget lblFootorLoading;
        protected HFImageWidget imgFootorloading;

        public SearchResultPullableListLayer(Context context, HMIModule mainModule, String layFile, String[] layerNames) {
            super(context, mainModule, layFile, layerNames);
        }

        @Override
        public void init() {
            // Header and footer are set by onBind. If either is still null, its widget fields keep
            // earlier values, which stay null on first use.
            HMILayer header = getHeaderView();
            HMILayer footer = getFooterView();

            if (header != null) {
                lblHeaderPage = header.getLabel(PullDownWidgets.lblBlank1.name());
                lblHeaderLoading = header.getLabel(PullDownWidgets.lblLoading1.name());
                imgHeaderloading = header.getImage(PullDownWidgets.imgloading1.name());
            }
            if (footer != null) {
                lblFootorPage = footer.getLabel(PullUpWidgets.lblBlank.name());
                lblFootorLoading = footer.getLabel(PullUpWidgets.lblLoading.name());
                imgFootorloading = footer.getImage(PullUpWidgets.imgloading.name());
            }
            // The widget fields are filled before super.init; onPSInit and onPSDone read them
            // through resetHeaderAndFooter.
            super.init();
        }

        @Override
        public void onPSInit() {
            resetHeaderAndFooter();
        }

        @Override
        public void onPSPullDownIng() {
            // Text while the header is dragged: on page 0 it says there is no previous page,
            // otherwise it prompts to release.
            if (currentPage < 1) {
                lblHeaderPage.setText(CldNaviUtil.getString(R.string.firstPageAndNoPrePage));
            } else {
                lblHeaderPage.setText(CldNaviUtil.getString(R.string.handsOffToLoadNext));
            }
            lblHeaderPage.setVisible(true);
            lblHeaderLoading.setVisible(false);
            imgHeaderloading.setVisible(false);
        }

        @Override
        public void onPSPullDownRefresh() {
            // A previous page exists only from page 1 up. On page 0 the refresh ends at once with
            // refreshFinish(0) and no search runs.
            if (currentPage >= 1) {
                lblHeaderPage.setVisible(false);
                lblHeaderLoading.setVisible(true);
                lblHeaderLoading.setText("加载中");
                imgHeaderloading.setVisible(true);
                View imgHeaderloadingView = imgHeaderloading.getObject();
                // progressLoadId comes from HMIPullableListLayer. The drawable is sized to the
                // image view's measured size before it is set.
                Drawable drawable = getResources().getDrawable(progressLoadId);
                drawable.setBounds(0, 0, imgHeaderloadingView.getMeasuredWidth(), imgHeaderloadingView
                        .getMeasuredHeight());
                CldModeUtils.setWidgetDrawable(imgHeaderloading, drawable);
                Animation rotateAnim = AnimationUtils.loadAnimation(HFModesManager.getContext(), R.anim.rotate);
                LinearInterpolator lin = new LinearInterpolator();
                rotateAnim.setInterpolator(lin);
                imgHeaderloadingView.setAnimation(rotateAnim);

                // Cancelling the blocking toast cancels the nearby-POI search; the toast is
                // dismissed in either poiSearchListener callback.
                SyncToast.show(getContext(), "加载中...", new SyncToast.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        CldPoiNearSearch.getInstance().cancel();
                    }

                });
                // The page result comes back through poiSearchListener, which updates currentPage
                // and the rows.
                CldSearch.previous(cldSearchType, poiSearchListener);
            } else {
                refreshFinish(0);
            }
        }

        @Override
        public void onPSPullUpIng() {
            // On the last page the footer says loading has ended. With pageCount 3, currentPage 2
            // is the last page.
            if (currentPage >= (pageCount - 1)) {
                lblFootorPage.setText(CldNaviUtil.getString(R.string.load_end));
            } else {
                lblFootorPage.setText(CldNaviUtil.getString(R.string.handsOffToLoadNext));
            }
            lblFootorPage.setVisible(true);
            lblFootorLoading.setVisible(false);
            imgFootorloading.setVisible(false);
        }

        @Override
        public void onPSPullUpRefresh() { // 开始刷新
            // With pageCount 3, pages 0 and 1 can load a next page; on page 2 the refresh ends at
            // once.
            if (currentPage < pageCount - 1) {
                lblFootorPage.setVisible(false);
                lblFootorLoading.setVisible(true);
                lblFootorLoading.setText("加载中");
                imgFootorloading.setVisible(true);
                View imgFootorloadingView = imgFootorloading.getObject();
                Drawable drawable = getResources().getDrawable(progressLoadId);

                drawable.setBounds(0, 0, imgFootorloadingView.getMeasuredWidth(), imgFootorloadingView
                        .getMeasuredHeight());
                CldModeUtils.setWidgetDrawable(imgFootorloading, drawable);

                Animation rotateAnim = AnimationUtils.loadAnimation(HFModesManager.getContext(), R.anim.rotate);
                LinearInterpolator lin = new LinearInterpolator();
                rotateAnim.setInterpolator(lin);
                // Starts the footer spinner's rotation with a linear interpolator.
                imgFootorloadingView.startAnimation(rotateAnim);

                SyncToast.show(getContext(), "加载中...", new SyncToast.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        CldPoiNearSearch.getInstance().cancel();
                    }

                });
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
         * Restores both ends to idle text from the current page state and stops the spinner
         * animations. It runs on init and when a pull finishes.
         */
        void resetHeaderAndFooter() {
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

            // Same last-page test as onPSPullUpIng, so the idle footer and the drag footer agree.
            if (currentPage >= (pageCount - 1)) {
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
     * 搜索后监听
     */
    protected OnPoiSearchListener poiSearchListener = new OnPoiSearchListener() {
        // A failed page load dismisses the toast and ends the pull with refreshFinish(1). Only the
        // no-network, unknown and no-network-without-map codes show a message; other codes fail
        // silently.
        @Override
        public void onSearchFail(BaseCldSearchOption searchOpt, SearchDef.SearchErrorCode errCode) {
            SyncToast.dismiss();
            listLayer.refreshFinish(1);
            if (errCode == SearchDef.SearchErrorCode.NET_NOT_CONNECTED
                    || errCode == SearchDef.SearchErrorCode.UNKNOWN_ERROR) {
                CldToast.showToast(getContext(), R.string.common_network_abnormal, 0);
            } else if (errCode == SearchDef.SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST) {
                CldToast.showToast(getContext(), R.string.common_network_abnormal_and_map_not_exist, 0);
            }
        }

        @Override
        public void onSearchSucess(BaseCldSearchOption searchOpt, final CldPoiResult poiResult) {
            SyncToast.dismiss();
            // If the fragment has lost its activity, the callback stops before touching any view;
            // the pull is not finished in that case.
            if (mFragment.getActivity() == null) {
                return;
            }
            listLayer.refreshFinish(0);
            final List<Spec.PoiSpec> poiSpecList = poiResult.getPoiList();
            // An empty or null page leaves currentPage, resultList and the rows unchanged and only
            // shows a toast.
            if (poiSpecList != null && poiSpecList.size() > 0) {
                // currentPage is taken again from CldSearch; pageCount is not refreshed here.
                currentPage = CldSearch.getCurrentPage(cldSearchType);
                lblPageNumber.setText((currentPage + 1) + "/" + pageCount);
                resultList = poiSpecList;
                // Markers and zoom follow the new page at once, before prices arrive.
                displayPoiMarkOnMap(cachedMapRect);
                // Runs on the executor thread. It reads the resultList field when it runs and
                // posts its own message to mUpdateDataHandler in both outcomes, so views are
                // touched only on the handler's thread.
                FutureTask<List<PoiSpecWithChargePrice>> getOilTask = new FutureTask<List<PoiSpecWithChargePrice>>(
                        new Callable<List<PoiSpecWithChargePrice>>() {

                            @Override
                            public List<PoiSpecWithChargePrice> call() throws Exception {
                                List<PoiSpecWithChargePrice> chargePriceList = CldO2OSearchOnlineApi.getInstatnce()
                                        .getChargeO2OTask(resultList);
                                // A non-empty priced list is posted as UPDATE_DATA_MSG. A null or
                                // empty one becomes SERVER_ERROR_MSG, with one wrapper per POI
                                // that has only its PoiSpec set.
                                if (chargePriceList != null && chargePriceList.size() > 0) {
                                    Message msg = new Message();
                                    msg.what = UPDATE_DATA_MSG;
                                    msg.obj = chargePriceList;
                                    mUpdateDataHandler.sendMessage(msg);
                                } else {
                                    Message msg = new Message();
                                    msg.what = SERVER_ERROR_MSG;
                                    List<PoiSpecWithChargePrice> chargeResult = new ArrayList<PoiSpecWithChargePrice>();
                                    for (int i = 0; i < poiSpecList.size(); i++) {
                                        PoiSpecWithChargePrice pwp = new PoiSpecWithChargePrice();
                                        pwp.setPoiSpec(poiSpecList.get(i));
                                        chargeResult.add(pwp);
                                    }
                                    msg.obj = chargeResult;
                                    mUpdateDataHandler.sendMessage(msg);
                                }
                                return chargePriceList;
                            }

                        });
                // submit wraps the FutureTask in a future of its own; waiting on or cancelling
                // that future covers the wrapped task's run.
                final Future<List<PoiSpecWithChargePrice>> chargeFuture = (Future<List<PoiSpecWithChargePrice>>) exec
                        .submit(getOilTask);
                // A separate thread does the timed wait, so the search callback returns without
                // blocking.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Waits, on this thread and not in the callback, up to 10 seconds
                            // while the price lookup runs. The task posts its own result to
                            // mUpdateDataHandler, so on success nothing more is done here. On
                            // timeout, the code below cancels the task and posts the bare POI list
                            // so that the rows still render without prices.
                            chargeFuture.get(10L, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag and cancels the pending lookup; no
                            // message is posted in this case.
                            Thread.currentThread().interrupt();
                            chargeFuture.cancel(true);
                        } catch (ExecutionException e) {
                            // If the lookup throws, only the stack trace is printed; no message is
                            // posted and the rows keep their previous content.
                            e.printStackTrace();
                        } catch (final TimeoutException e) {
                            // On timeout the lookup is cancelled and the bare POI list is posted
                            // as SERVER_ERROR_MSG, so the rows of this page appear without prices.
                            chargeFuture.cancel(true);
                            Message msg = new Message();
                            msg.what = SERVER_ERROR_MSG;
                            List<PoiSpecWithChargePrice> chargeResult = new ArrayList<PoiSpecWithChargePrice>();
                            for (int i = 0; i < poiSpecList.size(); i++) {
                                PoiSpecWithChargePrice pwp = new PoiSpecWithChargePrice();
                                pwp.setPoiSpec(poiSpecList.get(i));
                                chargeResult.add(pwp);
                            }
                            msg.obj = chargeResult;
                            mUpdateDataHandler.sendMessage(msg);
                        }
                    }
                }.start();
            } else {
                // The resource id passed through String.valueOf is the argument given to
                // showToast.
                CldToast.showToast(getContext(), String.valueOf(R.string.searchnoresult));
            }
        }
    };

    @Override
    public void onBind(HMILayer layer) {
        // The list content layer provides the list widget, its ExpandableListView and the adapter;
        // the pull layers are registered as header and footer.
        if (layer.getName().equals(Layers.ListLayer.name())) {
            lstWidget = layer.getHmiList(ModeLayerWidgets.lstListBox.name());
            mListView = (ExpandableListView) lstWidget.getObject();
            resultListAdapter = new ChargeResultListAdapater();
            lstWidget.setAdapter(resultListAdapter);
            // Group clicks come back to this module's OnClick, which opens the details module.
            lstWidget.setOnGroupClickListener((HFExpandableListWidget.HFOnListGroupClickInterface) this);
            // listLayer gets the list widget and its content layer so it can drive the pull header
            // and footer around them.
            listLayer.setListWidget(lstWidget);
            listLayer.setListContentLayer(layer);

        } else if (layer.getName().equals(Layers.pullDown.name())) {
            HMILayer header = layer;
            listLayer.setHeaderView(header);
        } else if (layer.getName().equals(Layers.pullUp.name())) {
            HMILayer footer = layer;
            listLayer.setFooterView(footer);
        }
    }

    /**
     * Adapter whose rows come from innerList, a copy of resultListForView. indexMap maps each row
     * position to a data index and a layout type, and refreshWithPrice rebuilds all three
     * together.
     */
    protected class ChargeResultListAdapater extends HMIExpandableListAdapter {
        /**
         * Row count; it equals innerList.size() after each refreshWithPrice.
         */
        int groupcount = 0;
        BaseMDSuggest.IndexMap[] indexMap = null;
        public List<PoiSpecWithChargePrice> innerList = new ArrayList<PoiSpecWithChargePrice>();

        @Override
        public int getGroupCount() {
            return groupcount;
        }

        /**
         * Shared by every row's navigation button. The widget id is the row position set in
         * getGroupData, and the listener uses it to fetch that row's data.
         */
        protected HFBaseWidget.HFOnWidgetClickInterface btnNavigationClickListener = new HFBaseWidget.HFOnWidgetClickInterface() {
            @Override
            public void onClick(HFBaseWidget pWidget) {
                int index = pWidget.getId();
                final PoiSpecWithChargePrice poi = resultListAdapter.getDataItem(index);
                if (poi != null) {
                    // With no planned route, navigation starts at once. With a route and empty
                    // mode text, or with the text 目的地周边, a confirm dialog asks first. Other mode
                    // text adds the station as a via point.
                    if (CldRoute.isPlannedRoute()) {
                        if (!TextUtils.isEmpty(rightChangedText)) {
                            if ("目的地周边".equals(rightChangedText)) {
                                // Button id 0 is btnSure: it confirms and calculates a route to
                                // the station. Either button closes the dialog.
                                new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure",
                                        "btnCancel5" }) {
                                    @Override
                                    public void onInitDlg(HMILayer layer) {
                                        layer.getLabel("lblKeep").setText("当前存在目的地,是否重新计算路径?");
                                        layer.getButton("btnSure").setText("是");
                                        layer.getButton("btnCancel5").setText("否");
                                    }

                                    @Override
                                    public void onClickDlg(HFBaseWidget pWidget) {
                                        if (pWidget.getId() == 0) {
                                            doNagavition(poi);
                                            dismiss();
                                        } else {
                                            dismiss();
                                        }
                                    }
                                }.show();
                            } else {
                                // In add-pass mode, the station is stored in the OftenUsedPlace
                                // slot MDAddThrough.index. For slots 102 and 103, MDAddThrough
                                // plans the route and the route mode is not opened here.
                                if (MDAddThrough.isAddPass) {
                                    HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                                    Spec.PoiSpec poiSpec = poi.getPoiSpec();
                                    point.setX(poiSpec.getXy().getX());
                                    point.setY(poiSpec.getXy().getY());
                                    OftenUsedPlace minstance = OftenUsedPlace.getInstance();
                                    int index1 = MDAddThrough.index;
                                    minstance.setItem(index1, poiSpec.getName(), point);

                                    if (index1 == 102 || index1 == 103) {
                                        MDAddThrough.addPassPlanRoute(index1, poiSpec);
                                        return;
                                    }
                                }
                                // The station is passed as the first pass position: the SomeArgs
                                // is stored in DataTransHelper under CldModeRoute, and the new
                                // route mode is created with SetPosTypeKey set.
                                Intent intent = new Intent();
                                intent.setClass(getContext(), CldModeRoute.class);
                                intent.putExtra("SetPosTypeKey", true);
                                HMIRPPosition pos1 = new HMIRPPosition(poi.getPoiSpec());
                                SomeArgs parame = new SomeArgs();
                                parame.arg1 = pos1;
                                parame.argi1 = MDTripPlan.RoutePosType.ePASS_POS1.ordinal();
                                DataTransHelper.getInstance().put(CldModeRoute.class, parame);
                                HFModesManager.createMode(intent);
                            }
                        } else {
                            new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure",
                                    "btnCancel5" }) {
                                @Override
                                public void onInitDlg(HMILayer layer) {
                                    layer.getLabel("lblKeep").setText("当前存在目的地,是否重新计算路径?");
                                    layer.getButton("btnSure").setText("是");
                                    layer.getButton("btnCancel5").setText("否");
                                }

                                @Override
                                public void onClickDlg(HFBaseWidget pWidget) {
                                    if (pWidget.getId() == 0) {
                                        doNagavition(poi);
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

            // Builds the destination from the POI's coordinates, name and address and hands it to
            // CldDriveRouteUtil.calRoute.
            private void doNagavition(PoiSpecWithChargePrice poi) {
                HMIRPPosition mDestination = new HMIRPPosition();
                HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                Spec.PoiSpec poiSpec = poi.getPoiSpec();
                point.setX(poiSpec.getXy().getX());
                point.setY(poiSpec.getXy().getY());
                mDestination.setPoint(point);
                mDestination.setName(poiSpec.getName());
                mDestination.setAddress(poiSpec.getAddress());
                CldDriveRouteUtil.calRoute(mDestination);
            }
        };

        @Override
        public View getGroupData(int position, View convertView) {
            PoiSpecWithChargePrice chargePrice;
            HFLabelWidget lblListPOI;
            HFLabelWidget lblAddress;
            HFLabelWidget lblDistance;
            HFLabelWidget lblDistanceThrough;
            HFLabelWidget lblTip;
            HFLabelWidget lblTip2;
            HFLabelWidget label4;
            HFLabelWidget label6;
            HFButtonWidget btnNavigation;
            HFImageWidget imgCornor;
            HMILayer layer = (HMILayer) convertView;

            if (layer.getName().equals(ListstyleLayer.ChargeLayer.name())) {
                chargePrice = getDataItem(position);

                lblListPOI = layer.getLabel(ChargeLayerWidgets.lblListPOI.name());
                lblAddress = layer.getLabel(ChargeLayerWidgets.lblAddress.name());
                lblDistance = layer.getLabel(ChargeLayerWidgets.lblDistance.name());
                // In a charge row, the via/destination label is looked up under the
                // BindingLayerWidgets name lblSet.
                lblDistanceThrough = layer.getLabel(BindingLayerWidgets.lblSet.name());
                lblTip = layer.getLabel(ChargeLayerWidgets.lblTip.name());
                lblTip2 = layer.getLabel(ChargeLayerWidgets.lblTip2.name());
                label4 = layer.getLabel(ChargeLayerWidgets.Label4.name());
                label6 = layer.getLabel(ChargeLayerWidgets.lblTip6.name());
                imgCornor = layer.getImage(ChargeLayerWidgets.imgCorner.name());
                // With a price, lblTip and Label4 show the fast and slow charger counts with the 个
                // suffix. If the cost reads 免费, the free label replaces the cost label.
                if (chargePrice.getChargePrice() != null) {
                    lblTip.setText(chargePrice.getChargePrice().getFast_num() + "个");
                    label4.setText(chargePrice.getChargePrice().getSlow_num() + "个");
                    if ("免费".equals(chargePrice.getChargePrice().getCharge_cost())) {
                        lblTip2.setVisible(false);
                        label6.setVisible(true);
                        label6.setText("免费");
                    } else {
                        lblTip2.setVisible(true);
                        label6.setVisible(false);
                        String cost = chargePrice.getChargePrice().getCharge_cost();
                        // A non-empty cost longer than 8 characters is cut to its first 6 plus
                        // "...", so a 10-character cost shows 6 characters and the ellipsis. An
                        // empty cost shows 无.
                        if (!TextUtils.isEmpty(cost)) {
                            if (cost.length() > 8) {
                                cost = cost.substring(0, 6) + "...";
                            }
                        } else if (!TextUtils.isEmpty(cost) && cost.length() > 12) {
                            cost = cost.substring(0, 12) + "...";
                        } else if (TextUtils.isEmpty(cost)) {
                            cost = "无";
                        }
                        lblTip2.setText(cost);
                        // Sizes the cost label to the measured text width plus four times its left
                        // padding: a 60px text with 5px padding gives a width of 80.
                        Paint txtPaint = new Paint();
                        Rect rect = new Rect();
                        txtPaint.setTextSize(lblTip2.getFont().getSize());
                        txtPaint.getTextBounds(cost, 0, cost.length(), rect);
                        HFWidgetBound bound = lblTip2.getBound();
                        bound.setWidth(rect.width() + lblTip2.getObject().getPaddingLeft() * 4);
                        lblTip2.setBound(bound);
                    }
                } else {
                    lblTip.setText("0个");
                    label4.setText("0个");
                }

                // With a planned route and mode text, the row shows a set-destination or set-via
                // label and a matching arrow image. Otherwise it shows the formatted distance to
                // the station.
                if (CldRoute.isPlannedRoute() && !TextUtils.isEmpty(rightChangedText)) {
                    if ("目的地周边".equals(rightChangedText)) {
                        lblDistanceThrough.setText("设为目的地");
                        final HFImageListWidget rightarrow = layer.getImageList(ChargeLayerWidgets.imgNavigation.name());
                        CldModeUtils.setWidgetDrawable(rightarrow, 44130);
                    } else {
                        lblDistanceThrough.setText("设为经由地");
                        final HFImageListWidget rightarrow = layer.getImageList(ChargeLayerWidgets.imgNavigation.name());
                        CldModeUtils.setWidgetDrawable(rightarrow, 41700);
                    }
                } else {
                    lblDistanceThrough.setVisible(false);
                    lblDistance.setVisible(true);
                    lblDistance.setText(CldDataFormat.formatDis(chargePrice.getPoiSpec().getDistance(),
                            CldDataFormat.FormatDis.DisNormalExt, CldDataFormat.FormatDisUnit.DisUnitChina));
                }
                // 右上角的小图标
                int imageId = 0;
                // The corner icon marks favourites first, then history. Rows that are in neither
                // keep the icon hidden.
                if (new CldAddrFavorites(chargePrice.getPoiSpec()).existed()) {// 是否收藏
                    imageId = 42290;
                } else if (RoutePointHistory.exist(chargePrice.getPoiSpec())) {// 是否历史
                    imageId = 42310;
                }
                if (imageId > 0) {
                    CldModeUtils.setWidgetDrawable(imgCornor, imageId);
                    imgCornor.setVisible(true);
                } else {
                    imgCornor.setVisible(false);
                }

                btnNavigation = layer.getButton(ChargeLayerWidgets.btnNavigation.name());
                // The row position becomes the button id, which btnNavigationClickListener reads
                // back.
                btnNavigation.setId(position);
                btnNavigation.setOnClickListener(btnNavigationClickListener);
                // After a nearby click, the title is plain numbered text. Otherwise the keyword is
                // highlighted. The number is data index + 1, so row 0 reads "1." before the name.
                if ((HFModesManager.getCurrentMode() instanceof CldModeNearby && CldModeNearby.isNearbyClickEvent)
                        || (HFModesManager.getCurrentMode() instanceof CldNearbyOnRoutingActivity && CldNearbyOnRoutingActivity.isNearbyClickEvent)) {

                    lblListPOI.setText(String.valueOf((getDataIndex(position) + 1)) + "."
                            + chargePrice.getPoiSpec().getName());
                } else {
                    SpannableString highLightText = new StringUtil.HighLightText(HIGHLIGHTCOLOR_SEARCH_KEYWORD, searchInput,
                            String.valueOf((getDataIndex(position) + 1)) + ".", chargePrice.getPoiSpec().getName());
                    lblListPOI.setText(highLightText);
                }
                // The address is shown without its province and city part.
                lblAddress.setText(StringUtil.getNoProvinceAndCityAddress(chargePrice.getPoiSpec()));
                // Each bound row takes its background from the list widget.
                layer.setBackgroundDrawable(lstWidget.getChildDrawable());
            } else if (layer.getName().equals(ListstyleLayer.BindingLayer.name())) {
                // Rows without prices: same title, distance, corner icon and navigation handling
                // as charge rows, but with the BindingLayer widget names and no charger or cost
                // labels.
                chargePrice = getDataItem(position);
                lblListPOI = layer.getLabel(BindingLayerWidgets.lblListPOI1.name());
                lblAddress = layer.getLabel(BindingLayerWidgets.lblAddress1.name());
                lblDistance = layer.getLabel(BindingLayerWidgets.lblDistance1.name());
                lblDistanceThrough = layer.getLabel(BindingLayerWidgets.lblSet1.name());
                imgCornor = layer.getImage(BindingLayerWidgets.imgCorner1.name());
                if (CldRoute.isPlannedRoute() && !TextUtils.isEmpty(rightChangedText)) {
                    if ("目的地周边".equals(rightChangedText)) {
                        lblDistanceThrough.setText("设为目的地");
                        final HFImageListWidget rightarrow = layer.getImageList(BindingLayerWidgets.imgNavigation1
                                .name());
                        CldModeUtils.setWidgetDrawable(rightarrow, 44130);
                    } else {
                        lblDistanceThrough.setText("设为经由地");
                        final HFImageListWidget rightarrow = layer.getImageList(BindingLayerWidgets.imgNavigation1
                                .name());
                        CldModeUtils.setWidgetDrawable(rightarrow, 41700);
                    }
                } else {
                    lblDistanceThrough.setVisible(false);
                    lblDistance.setVisible(true);
                    lblDistance.setText(CldDataFormat.formatDis(chargePrice.getPoiSpec().getDistance(),
                            CldDataFormat.FormatDis.DisNormalExt, CldDataFormat.FormatDisUnit.DisUnitChina));
                }
                // 右上角的小图标
                int imageId = 0;
                if (new CldAddrFavorites(chargePrice.getPoiSpec()).existed()) {// 是否收藏
                    imageId = 42290;
                } else if (RoutePointHistory.exist(chargePrice.getPoiSpec())) {// 是否历史
                    imageId = 42310;
                }
                if (imageId > 0) {
                    CldModeUtils.setWidgetDrawable(imgCornor, imageId);
                    imgCornor.setVisible(true);
                } else {
                    imgCornor.setVisible(false);
                }

                btnNavigation = layer.getButton(BindingLayerWidgets.btnNavigation1.name());
                btnNavigation.setId(position);
                btnNavigation.setOnClickListener(btnNavigationClickListener);
                if ((HFModesManager.getCurrentMode() instanceof CldModeNearby && CldModeNearby.isNearbyClickEvent)
                        || (HFModesManager.getCurrentMode() instanceof CldNearbyOnRoutingActivity && CldNearbyOnRoutingActivity.isNearbyClickEvent)) {

                    lblListPOI.setText(String.valueOf((getDataIndex(position) + 1)) + "."
                            + chargePrice.getPoiSpec().getName());
                } else {
                    SpannableString highLightText = new StringUtil.HighLightText(HIGHLIGHTCOLOR_SEARCH_KEYWORD, searchInput,
                            String.valueOf((getDataIndex(position) + 1)) + ".", chargePrice.getPoiSpec().getName());
                    lblListPOI.setText(highLightText);
                }
                lblAddress.setText(StringUtil.getNoProvinceAndCityAddress(chargePrice.getPoiSpec()));
                layer.setBackgroundDrawable(lstWidget.getChildDrawable());

            }
            return convertView;

        }

        /**
         * Reads the row through indexMap, so it throws if refreshWithPrice has not yet built the
         * map.
         */
        public PoiSpecWithChargePrice getDataItem(int position) {
            return innerList.get(getDataIndex(position));
        }

        public int getDataIndex(int position) {
            // refreshWithPrice builds an identity mapping, so row i always maps to data item i.
            return indexMap[position].dataIndex;
        }

        protected int[] getTypeArray(BaseMDSuggest.IndexMap[] indexMap) {
            // Produces the per-row layout types in row order, the form setGroupIndexsMapping
            // takes.
            int[] typeArray = null;
            if (indexMap != null) {
                typeArray = new int[indexMap.length];
            }
            for (int i = 0; i < indexMap.length; i++) {
                typeArray[i] = indexMap[i].groupType;
            }
            return typeArray;
        }

        /**
         * Rebuilds rows from resultListForView. A null price or zero fast and slow chargers gives
         * BindingLayer, otherwise ChargeLayer: prices null, 0/0 and 2/1 give types 1, 1, 0. The
         * list then redraws and scrolls to the top.
         */
        public void refreshWithPrice() {
            innerList.clear();
            innerList.addAll(resultListForView);
            groupcount = innerList.size();
            indexMap = new BaseMDSuggest.IndexMap[groupcount];
            for (int i = 0; i < indexMap.length; i++) {
                indexMap[i] = new BaseMDSuggest.IndexMap();
                indexMap[i].dataIndex = i;
                indexMap[i].groupPos = i;
                if (innerList.get(i).getChargePrice() == null) {
                    indexMap[i].groupType = ListstyleLayer.BindingLayer.ordinal();
                } else if (innerList.get(i).getChargePrice().getFast_num() == 0
                        && innerList.get(i).getChargePrice().getSlow_num() == 0) {
                    indexMap[i].groupType = ListstyleLayer.BindingLayer.ordinal();
                } else {
                    indexMap[i].groupType = ListstyleLayer.ChargeLayer.ordinal();
                }
            }
            int[] typeArray = getTypeArray(indexMap);
            // The type array must be set before notifyDataChanged so each row is bound to the
            // right layer.
            lstWidget.setGroupIndexsMapping(typeArray);
            lstWidget.notifyDataChanged();
            notifyModuleChanged();
            // This scroll to the top runs on every rebuild, so the handler's own selection
            // afterwards decides the final position.
            mListView.setSelectionFromTop(0, 0);
        }
    }

    @Override
    public void onReciveMsg(int pMsgType, Object pObject) {
        if (pMsgType == CLDMessageId.MSG_ID_HOTSPOT_CLICK_SEARCHRESULT) {
            if (pObject != null) {
                List<CldPoiMarker> list = (ArrayList<CldPoiMarker>) pObject;
                // Among several markers hit by one click, the highest ID wins: IDs 2 and 5 give 5,
                // which is then used as the row position. An empty list leaves -1 and does
                // nothing.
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
            }
        } else if (pMsgType == CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS) {
            // A successful route plan closes the planning toast and opens route mode.
            SyncToast.dismiss();
            // 切换到驾车模式
            Intent intent = new Intent();
            intent.setClass(getContext(), CldModeRoute.class);
            HFModesManager.createMode(intent);

        } else if (pMsgType == CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL) { // 算路失败

            // A failed plan closes the toast and leaves the failure message to CldDriveRouteUtil.
            SyncToast.dismiss();
            CldDriveRouteUtil.toastPlanFailure(mContext, pObject);
        } else if (pMsgType == CLDMessageId.MSG_ID_ROUTE_PLAN_START) {
            // While a plan runs, a blocking toast is shown; cancelling it cancels the route plan.
            SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan),
                    new SyncToast.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            CldRoute.cancelRoutePlan();
                        }
                    });
        }
    }

}
