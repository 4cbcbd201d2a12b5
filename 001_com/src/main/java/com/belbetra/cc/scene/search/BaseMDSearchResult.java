/*
 * Shows a page of POI search results as a pullable, expandable list and marks the same POIs on the
 * map, fitting the map scale to them. Layer binding (onBindCtrl, onBind) fills the widget and
 * layer fields, and onActive relies on them when it reads the entry arguments, sets the page
 * counters and picks between the list and the empty layer. Paging runs through the inner pullable
 * layer, which calls CldSearch.previous or next with poiSearchListener. That listener replaces
 * resultList, sorts it by distance when offline, redraws the map marks and calls the subclass's
 * refreshList. BaseResultListAdapater flattens resultList and the per-item expand flags into list
 * groups for each mother POI and its sub-POI rows, and marker taps arriving as messages open the
 * POI details module.
 */
package com.belbetra.cc.scene.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeUpdate;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.route.MDAddThrough;
import com.belbetra.cc.scene.route.MDParkingPush;
import com.belbetra.cc.scene.route.MDRoutePlan;
import com.belbetra.cc.scene.search.poidetail.MDPoiDetails;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.ui.ImageId;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMILabelWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.ui.widgets.HMIPullableListLayer;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.cc.util.search.CldPoiUtil;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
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
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.CldPoiMarker;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Subclasses supply row rendering, row clicks and refreshList. This base class owns paging, map
 * marking, scale fitting and module navigation, and it is also the bind listener for the pullable
 * list layer.
 */
public abstract class BaseMDSearchResult extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFExpandableListWidget.HFOnListGroupClickInterface, HMIPullableListLayer.IOnBind {

    /**
     * Layout file returned by getLayFileName. The pullable list layer loads its header, list and
     * footer layers from this same file.
     */
    public static final String SCNCE_NAME = "SearchResult.lay";

    // 高亮变色
    public static int HIGHLIGHTCOLOR_SEARCH_KEYWORD = DayNightManageUtil.getInstance().getColor(R.color.search_high_light_color_day);
    /**
     * Set to true when a mother POI is shown before its shape is ready. The
     * MSG_ID_SHAPES_POIS_GET_SUCC message then fits the scale and clears the flag. Because it is
     * static, every instance of this screen shares it.
     */
    private static boolean isNeedSetScale = false;//wait for draw shapes,then set scale
    private HMIListOptWidget mListOptWidget;
    private HMILayer modeLayer;
    private HMILayer flipLayer;
    protected BaseResultListAdapater resultListAdapater;
    protected Spec.PoiSpec motherPoi = null;
    /**
     * Copy of the current page list that is passed to the details module. onActive resets it to
     * null on entry, poiClickResponse rebuilds it when it is null, and each successful page load
     * replaces it.
     */
    List<Spec.PoiSpec> mFullInfoList;
    /**
     * Starts as an immutable empty list, so the size checks in onActive and in the adapter see 0
     * instead of failing before any data arrives.
     */
    protected List<Spec.PoiSpec> resultList = Collections.emptyList();
    protected HMIExpandableListWidget lstWidget = null;
    protected ExpandableListView mListView = null;
    protected HMILabelWidget lblPageNumber = null;
    protected String rightChangedText;
    protected String searchInput = null;
    /**
     * Controls whether pulling up and down may request pages. onActive recomputes it from
     * pageCount after reading the arguments, so it is true only when there are at least two pages.
     */
    protected boolean listPullabe = true;
    SearchResultPullableListLayer listLayer = null;
    protected HFLabelWidget lblTitle = null;
    /**
     * The value -1 means no marker is selected. It takes the tapped marker ID in poiClickResponse
     * and returns to -1 in onInActive.
     */
    protected int selectedPoiItem = -1;
    protected HFBaseWidget.HFOnWidgetClickInterface subPoiItemClickListener;

    /**
     * Stays null until an entry argument supplies a search type. Every paging request and every
     * page-counter lookup is keyed by it.
     */
    protected CldSearchType cldSearchType = null;
    /**
     * Pages are counted from zero while the label counts from one. For example, currentPage 2 with
     * pageCount 5 shows "3/5".
     */
    protected int pageCount = 0;
    protected int currentPage = 0;
    /**
     * Set on entry when the title equals the favorites title. On reentry it makes the list reload
     * from the favorites store.
     */
    boolean isFromCollect = false;
    /**
     * True only when the String fourth argument equals the destination-surroundings label. It is
     * passed to the details module as arg3.
     */
    Boolean isDestination = false;
    /**
     * True when the entry argument argi1 carries the parking-push mark. It pins the label to 1/1,
     * blocks both pull directions and switches the map marks to the parking variant.
     */
    boolean isParkingPush = false;
    private HMILayer noCollectionLayer;
    /**
     * Records the direction of the last page request. poiSearchListener uses it to scroll to the
     * end of the list after a previous page and to the top after a next page.
     */
    private boolean isPreviousPage = false;
    /**
     * Last map rectangle reported by onMaxMapRectChanged. displayPoiMarkOnMap does nothing while
     * it is null, and the scale-fitting calls use its width and height.
     */
    Rect cachedMapRect = null;
    /**
     * Near-search option saved on entry for CST_NEAR lists. The page handlers reinstate it when
     * the shared near-search keyword has since changed, so that paging continues the original
     * search.
     */
    private CldPoiNearSearchOption backPoiNearSearchOption = null;

    public BaseMDSearchResult(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return SCNCE_NAME;
    }

    public CldSearchType getSearchInputType() {
        return cldSearchType;
    }

    /**
     * Map-label hidden state saved during activation. onInActive puts it back, but only if the
     * current state differs from it.
     */
    private boolean backMapPoiDisplayState = false;

    // 翻页搜索结果回调
    private OnPoiSearchListener poiSearchListener = new OnPoiSearchListener() {

        // Called when a page request fails. It ends the pull with argument 1 and keeps the old
        // page; only network-related error codes show a toast, and any other code fails silently.
        @Override
        public void onSearchFail(BaseCldSearchOption option, SearchDef.SearchErrorCode errorCode) {
            SyncToast.dismiss();
            listLayer.refreshFinish(1);
            if (errorCode == SearchDef.SearchErrorCode.NET_NOT_CONNECTED
                    || errorCode == SearchDef.SearchErrorCode.UNKNOWN_ERROR) {
                CldToast.showToast(getContext(), R.string.common_network_abnormal, 0);
            } else if (errorCode == SearchDef.SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST) {
                CldToast.showToast(getContext(), R.string.common_network_abnormal_and_map_not_exist, 0);
            }
        }

        // Called when a page request succeeds. The result only replaces the current page if its
        // list is non-empty; an empty page keeps the old list and page label and shows a no-result
        // toast instead.
        @Override
        public void onSearchSucess(BaseCldSearchOption option, CldPoiResult result) {
            SyncToast.dismiss();
            // The callback can arrive after the screen has lost its activity. In that case every
            // UI step is skipped, including ending the pull.
            if (mFragment.getActivity() != null) {
                listLayer.refreshFinish(0);
                List<Spec.PoiSpec> poiList = result.getPoiList();
                if (poiList != null && poiList.size() > 0) {
                    // 离线搜索时按距离排序
                    if (!CldPhoneNet.isNetConnected() || CldRoute.getSearchNetModeSetting() == 1) {
                        // The sort works on a copy, so the result object's own list is left as it
                        // was. Distances are sorted ascending: 300, 120 and 800 become 120, 300
                        // and 800.
                        ArrayList<Spec.PoiSpec> sortedList = new ArrayList<>(poiList);
                        Collections.sort(sortedList, new Comparator<Spec.PoiSpec>() {
                            @Override
                            public int compare(Spec.PoiSpec lhs, Spec.PoiSpec rhs) {
                                return lhs.getDistance() > rhs.getDistance() ? 1
                                        : lhs.getDistance() < rhs.getDistance() ? -1 : 0;
                            }
                        });
                        poiList = sortedList;
                    }
                    // The page index comes from the search engine's own counter when no option is
                    // given, and from option.pageNum otherwise.
                    if (option == null) {
                        currentPage = CldSearch.getCurrentPage(cldSearchType);
                    } else {
                        currentPage = option.pageNum;
                    }
                    lblPageNumber.setText((currentPage + 1) + "/" + pageCount);
                    // The new page replaces resultList and also a fresh mFullInfoList, so a later
                    // marker tap hands the details module this page and not the previous one.
                    resultList = poiList;
                    mFullInfoList = new ArrayList<>(resultList);
                    // Markers are redrawn for the new page before the list is rebuilt. With no
                    // cached map rect this step does nothing.
                    displayPoiMarkOnMap(cachedMapRect);
                    refreshList();
                    if (!isPreviousPage) {
                        mListView.setSelectionFromTop(0, 0);
                    } else {
                        // Positioning at the last item after a previous-page load keeps the user
                        // at the edge they pulled from.
                        mListView.setSelection(resultList.size());
                    }
                } else {
                    CldToast.showToast(getContext(), CldNaviUtil.getString(R.string.searchnoresult));
                }
            }
        }
    };

    /**
     * The pullable layer groups the pullDown header, the list and the pullUp footer under the
     * ListLayer name. Its onBind callbacks fill lstWidget and mListView.
     */
    @Override
    public void onLoadChildLayer() {
        addChildLayer(Layers.ModeLayer.name());
        listLayer = new SearchResultPullableListLayer(getContext(), this, getLayFileName(), new String[]{
                Layers.pullDown.name(), Layers.ListLayer.name(), Layers.pullUp.name()});
        listLayer.setBindLister(this);
        addLayerGroup(listLayer, Layers.ListLayer.name(), -1, true);
        addChildLayer(Layers.FlipLayer.name());
        addChildLayer(Layers.NoCollection.name());
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
        super.onSetChildLayerAttr(layerName, attr);
        if (layerName.equals(Layers.ModeLayer.name())) {
            attr.setShadowEffect(true);
        }
    }

    /**
     * ON_ENTER reads the module parameters and rebuilds state. ON_REENTER only reloads favorites
     * and redraws. Both paths then save the map-label state and finally call super.
     */
    @Override
    public void onActive(int activeType) {
        // KFellow drawing is turned off while this screen is active, and onInActive turns it back
        // on.
        CldKclanSetting.setIsNeedDrawKFellow(false);
        if (activeType == TypeActive.ON_ENTER) {
            // Without parameters, the fields from the previous entry are kept, but the list setup
            // below still runs.
            Object obj = getParams();
            if (obj != null) {
                SomeArgs args = (SomeArgs) obj;
                searchInput = (String) args.arg1;
                // A search input equal to the favorites title marks this list as favorites.
                // onActive(ON_REENTER) then reloads it from the favorites store instead of keeping
                // the old list.
                if (searchInput.equals("我的收藏")) {
                    isFromCollect = true;
                } else {
                    isFromCollect = false;
                }
                // The parking-push mark in argi1 switches this screen to parking mode.
                if (args.argi1 == MDParkingPush.PARKING_PUSH_MARK) {
                    isParkingPush = true;
                } else {
                    isParkingPush = false;
                }

                // arg2 carries the page list shown on entry. Clearing mFullInfoList makes
                // poiClickResponse rebuild it from this list.
                resultList = (List<Spec.PoiSpec>) args.arg2;
                if (mFullInfoList != null) {
                    mFullInfoList = null;
                }

                // A search type in arg3 makes the list pageable. The page counters are read from
                // CldSearch, and the flip layer shows when there is at least one page.
                if (args.arg3 != null) {
                    cldSearchType = (CldSearchType) args.arg3;
                    currentPage = CldSearch.getCurrentPage(cldSearchType);
                    pageCount = CldSearch.getPageCount(cldSearchType);
                    lblPageNumber.setText((currentPage + 1) + "/" + pageCount);
                    flipLayer.setVisible(pageCount > 0 ? true : false);

                    // 存储当前搜索元素
                    if (CldSearchType.CST_NEAR == cldSearchType) {
                        // Only near searches save their option. The saved option is used by
                        // onClickPrePage and onClickNextPage.
                        backPoiNearSearchOption = CldPoiNearSearch.getInstance().getPoiNearbySearchOption();
                    }
                }

                // Parking push overrides the label set above with "1/1" and hides the next-page
                // control.
                if (isParkingPush) {
                    noCollectionLayer.setVisible(false);
                    lblPageNumber.setText("1/1");
                    mListOptWidget.setShowPageNext(false);
                } else {
                    mListOptWidget.setShowPageNext(true);
                }

                // arg4 is either a String that becomes the lower title and decides isDestination,
                // or a Boolean that sets listPullabe. The Boolean value is later replaced by the
                // pageCount rule.
                if (args.arg4 != null) {
                    if (args.arg4 instanceof String) {//边子搜索，下部title
                        rightChangedText = (String) args.arg4;
                        isDestination = "目的地周边".equals(rightChangedText);
                    } else if (args.arg4 instanceof Boolean) {//主要目的地子，是否允许翻页
                        listPullabe = (Boolean) args.arg4;
                    }
                }

                // Whether a mother POI is present here decides which marking call and which scale
                // rule displayPoiMarkOnMap uses.
                if (args.arg5 != null) {
                    motherPoi = (Spec.PoiSpec) args.arg5;
                } else {
                    motherPoi = null;
                }
                lblTitle.setText(searchInput);
                // 去除返回按钮
                if (args.next != null) {
                    // A chained argument whose arg1 is Boolean true hides the one-key back button.
                    // Any other value leaves the button as it is.
                    SomeArgs argsNext = args.next;
                    if (argsNext.arg1 instanceof Boolean) {
                        boolean outDoorAR = (Boolean) argsNext.arg1;
                        if (outDoorAR) {
                            modeLayer.getButton(Widgets.btnOnekeyBack.name()).setVisible(false);
                        }
                    }
                }
            }
            // Runs on every ON_ENTER, with or without parameters. It rebinds the header and footer
            // widgets before the list is refreshed.
            listLayer.init();
            // With zero or one page both pulls are disabled. For example, pageCount 3 enables
            // them.
            listPullabe = pageCount > 1 ? true : false;
            // The list layer and the empty layer are always shown in opposition, based on whether
            // resultList is empty.
            listLayer.setVisible(resultList.size() > 0 ? true : false);
            noCollectionLayer.setVisible(resultList.size() > 0 ? false : true);
            lstWidget.setCanPullDown(listPullabe);
            lstWidget.setCanPullUp(listPullabe);
            refreshList();
            // The scrollbar is kept visible. A fling turns fading off again in case something else
            // has turned it on.
            mListView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mListView.setScrollbarFadingEnabled(false);
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        mListView.setScrollbarFadingEnabled(false);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            });
        } else if (activeType == TypeActive.ON_REENTER) {
            // Only favorites lists are reloaded on reentry. Other lists keep their data and are
            // only redrawn.
            if (isFromCollect) {
                // 收藏列表，重新设置数据
                CldPoiUtil.FavoritePageHelper pageHelper = CldPoiUtil.FavoritePageHelper.getInstance();
                // Rebuilds the current page from the stored favorites with a page size of 10, so
                // changes made while away are shown.
                pageHelper.init(CldAddrFavorites.getAll(), 10, currentPage);
                resultList = pageHelper.getCurrentPageList();

                currentPage = CldSearch.getCurrentPage(cldSearchType);
                pageCount = CldSearch.getPageCount(cldSearchType);
                // Clamps a page index that now lies past the end. For example, index 2 with
                // pageCount dropping to 2 becomes index 1 and reloads that page. Index 0 is never
                // changed.
                if (currentPage > 0 && currentPage >= pageCount) {
                    currentPage = pageCount - 1;
                    pageHelper.init(CldAddrFavorites.getAll(), 10, currentPage);
                    resultList = pageHelper.getCurrentPageList();
                }

                lblPageNumber.setText((currentPage + 1) + "/" + pageCount);
                flipLayer.setVisible(pageCount > 0 ? true : false);
                listPullabe = pageCount > 1 ? true : false;
                lstWidget.setVisible(resultList.size() > 0 ? true : false);
                noCollectionLayer.setVisible(resultList.size() > 0 ? false : true);
                lstWidget.setCanPullDown(listPullabe);
                lstWidget.setCanPullUp(listPullabe);
            }
            // Redraws the list in all cases, but redraws the map marks only when there is
            // something to mark.
            listLayer.init();
            refreshList();
            if (resultList.size() > 0) {
                displayPoiMarkOnMap(cachedMapRect);
            }
        }
        // 记录地图标签的显示状态，本界面显示地图标签
        backMapPoiDisplayState = CldMapApi.getNotDisplayMapLabelPoiState();
        // The saved state is restored in onInActive, and only if it has changed.
        if (backMapPoiDisplayState) {
            CldMapApi.setNotDisMapLabelPoi(false);
        }

        super.onActive(activeType);
    }

    /**
     * Undoes what onActive set for the map: KFellow drawing, POI marks, the selection and the
     * map-label state. Super runs first.
     */
    @Override
    public void onInActive() {
        super.onInActive();
        CldKclanSetting.setIsNeedDrawKFellow(true);
        this.selectedPoiItem = -1;
        CldPoiMarkOnMap.getInstance().clearPoiMark();
        //判断地图标签状态是否发生变化
        if (backMapPoiDisplayState != CldMapApi.getNotDisplayMapLabelPoiState()) {
            CldMapApi.setNotDisMapLabelPoi(backMapPoiDisplayState);
        }
    }

    /**
     * Caches the rectangle and redraws. The first call is what makes the marks appear if the data
     * arrived earlier.
     */
    @Override
    public boolean onMaxMapRectChanged(Rect mapRect) {
        cachedMapRect = mapRect;
        displayPoiMarkOnMap(cachedMapRect);
        return super.onMaxMapRectChanged(mapRect);
    }

    /**
     * Mirrors the mother POI's shape bounds around the focused POI so that the POI ends up
     * centred. For example, focus x 100 with shape x 60..120 gives a left edge of min(60,
     * 100-20)=60 and a right edge of max(120, 100+40)=140; 60..140 is centred on 100. Y is handled
     * the same way.
     */
    private void calcMatchScalAndCenterPoint(Spec.PoiSpec focusedPoi) {
        // Max starts at 0 and min starts at Integer.MAX_VALUE, so the first shape point replaces
        // both.
        long lMaxX = 0;
        long lMaxY = 0;
        long lMinX = Integer.MAX_VALUE;
        long lMinY = Integer.MAX_VALUE;
        HPDefine.HPWPoint mCurPoint = new HPDefine.HPWPoint();
        CldPoiMarkOnMap.CompoundPoi currentMotherPoi = CldPoiMarkOnMap.getInstance().getCurrentMotherPoi();
        mCurPoint.setX(focusedPoi.getXy().getX());
        mCurPoint.setY(focusedPoi.getXy().getY());
        if (null != currentMotherPoi) {
            List<List<HPDefine.HPWPoint>> shapeAllList = currentMotherPoi.getShapes();
            if (null != shapeAllList && shapeAllList.size() > 0) {
                for (int i = 0; i < shapeAllList.size(); i++) {
                    List<HPDefine.HPWPoint> shapeList = shapeAllList.get(i);
                    int size = shapeList.size();
                    // Shapes with fewer than two points are skipped. The zoom runs once for each
                    // remaining shape, using the bounds gathered so far, so the last call covers
                    // every shape.
                    if (size > 1) {
                        HPDefine.HPWPoint[] temp = new HPDefine.HPWPoint[size];
                        shapeList.toArray(temp);
                        for (int idx = 0; idx < temp.length; idx++) {
                            long lX = temp[idx].getX();
                            long lY = temp[idx].getY();
                            if (lMinX >= lX) {
                                lMinX = lX;
                            }

                            if (lMaxX <= lX) {
                                lMaxX = lX;
                            }
                            if (lMinY >= lY) {
                                lMinY = lY;
                            }

                            if (lMaxY <= lY) {
                                lMaxY = lY;
                            }
                        }

                        //build a symmetrical bound base on focuspoi
                        long x = mCurPoint.getX() - (lMaxX - mCurPoint.getX());
                        // Each mirrored edge only widens the box, never shrinks it, so every shape
                        // point stays inside the fitted area.
                        if (lMinX >= x) {
                            lMinX = x;
                        }

                        x = mCurPoint.getX() + (mCurPoint.getX() - lMinX);
                        if (lMaxX <= x) {
                            lMaxX = x;
                        }

                        long y = mCurPoint.getY() - (lMaxY - mCurPoint.getY());
                        if (lMinY >= y) {
                            lMinY = y;
                        }
                        y = mCurPoint.getY() + (mCurPoint.getY() - lMinY);
                        if (lMaxY <= y) {
                            lMaxY = y;
                        }

                        HPDefine.HPLRect worldRec = new HPDefine.HPLRect();
                        worldRec.setTop(lMinY);
                        worldRec.setLeft(lMinX);
                        worldRec.setBottom(lMaxY);
                        worldRec.setRight(lMaxX);
                        CldLog.d("POIS_SCALE", "top=" + lMinY + " left=" + lMinX + " bottom=" + lMaxY + " right=" + lMaxX);

                        // Fits the box into the cached map rect's pixel size. The right toolbar is
                        // then told that the scale has changed, and the map is repainted.
                        CldMapApi.zoomProperScale(lMinX, lMaxX, lMinY, lMaxY, cachedMapRect.width(), cachedMapRect.height(), true, 8, true, 0);
                        HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_SCALE_CHANGED, null, null);
                        CldModeUtils.updateMap();
                    }
                }
            }
        }
    }

    /**
     * Does nothing until a map rect is known. Parking mode uses the parking marking call, and a
     * mother POI adds its own mark.
     */
    void displayPoiMarkOnMap(Rect mapRect) {
        // Switches the cursor mode to 1 only when it differs, before any marks are drawn.
        if (mapRect != null) {
            if (CldMapApi.getMapCursorMode() != 1) {
                CldMapApi.setMapCursorMode(1);
            }
            if (isParkingPush) {
                if (motherPoi == null) {
                    CldPoiMarkOnMap.getInstance().displayParkingPoiMarkOnMap(resultList, 18740, ImageId.POI_UNSELECT_SEQ_COLOR);
                } else {
                    CldPoiMarkOnMap.getInstance().displayParkingPoiMarkOnMap(motherPoi, resultList, 18740, ImageId.POI_UNSELECT_SEQ_COLOR);
                }
            } else {
                if (motherPoi == null) {
                    CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(resultList);
                } else {
                    CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(motherPoi, resultList, true);
                }
            }

            // Picks the scale rule. A mother with a shape is centred at once. A mother without a
            // shape yet defers to the shapes message through isNeedSetScale. With no mother, the
            // view is fitted to every result.
            if (motherPoi != null) {
                if ((CldPoiMarkOnMap.getInstance().getCurrentMotherPoi() != null)
                        && (CldPoiMarkOnMap.getInstance().getCurrentMotherPoi().getShapeType() == CldPoiMarkOnMap.ShapeType.PoiShape)) {//large,need set center point
                    isNeedSetScale = false;
                    calcMatchScalAndCenterPoint(CldPoiMarkOnMap.getInstance().getCurrentMotherPoi().getPoi());
                } else {//no shape,just set scale
                    isNeedSetScale = true;
                }
            } else {
                // 所有poi计算缩放级别
                zoomMapProperScale(resultList, mapRect);
            }
            // Repaints the map and notifies the module so that both reflect the new marks.
            CldMapController.getInstatnce().updateMap(true);
            notifyModuleChanged();
        }
    }

    /**
     * Called once for each named layer. The FlipLayer branch uses lstWidget, so it depends on
     * onBind having bound ListLayer first.
     */
    @Override
    public void onBindCtrl(HMILayer bindView) {
        if (bindView.getName().equals(Layers.ModeLayer.name())) {
            modeLayer = bindView;
            // title Lable
            lblTitle = bindView.getLabel(Widgets.lblTitle.name());
            // 后退
            bindView.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.ordinal(), this);

            // 返回首页
            if (CldConfig.getIns().isShow1KeyBack()) {
                // One-key back is bound only when the configuration enables it and is hidden
                // otherwise. onActive can still hide it for the outdoor case.
                bindView.bindWidgetListener(Widgets.btnOnekeyBack.name(), Widgets.btnOnekeyBack.ordinal(), this);
            } else {
                bindView.getButton(Widgets.btnOnekeyBack.name()).setVisible(false);
            }
        }
        if (bindView.getName().equals(Layers.NoCollection.name())) {
            noCollectionLayer = bindView;
        }

        if (bindView.getName().equals(Layers.FlipLayer.name())) {
            flipLayer = bindView;
            lblPageNumber = (HMILabelWidget) bindView.getLabel(FlipLayerWidgets.lblPageNumber.name());
            mListOptWidget = new HMIListOptWidget(bindView);
            lstWidget.setListOptWidget(mListOptWidget);

            // The previous and next buttons run the same refresh handlers as the pull gestures.
            // The label and control state come from pageCount and currentPage.
            lstWidget.setListPageListener(new HMIExpandableListWidget.HMIListPageInterface() {

                @Override
                public void onClickPrePage() {
                    // 跳转到上一页之前先要判断当前的滑动列表页的poi位置信息是否和搜索元素一直
                    if (CldSearchType.CST_NEAR == cldSearchType && backPoiNearSearchOption != null
                            && !CldPoiNearSearch.getInstance().getPoiNearbySearchOption().searchKeyword.equals(backPoiNearSearchOption.searchKeyword)) {
                        // Flags the saved option for a new search and reinstates it, so the page
                        // request continues the original near search rather than a later one.
                        backPoiNearSearchOption.bAgainSearch = true;
                        CldPoiNearSearch.getInstance().setPoiNearbySearchOption(backPoiNearSearchOption);
                    }
                    listLayer.onPSPullDownRefresh();
                    // The direction recorded here is read by poiSearchListener to choose the
                    // scroll position.
                    isPreviousPage = true;
                }

                @Override
                public void onClickNextPage() {
                    // 跳转到下一页之前先要判断当前的滑动列表页的poi位置信息是否和搜索元素一直
                    if (CldSearchType.CST_NEAR == cldSearchType && backPoiNearSearchOption != null
                            && !CldPoiNearSearch.getInstance().getPoiNearbySearchOption().searchKeyword.equals(backPoiNearSearchOption.searchKeyword)) {
                        backPoiNearSearchOption.bAgainSearch = true;
                        CldPoiNearSearch.getInstance().setPoiNearbySearchOption(backPoiNearSearchOption);
                    }
                    listLayer.onPSPullUpRefresh();
                    isPreviousPage = false;
                }

                @Override
                public int getTotalPage() {
                    return pageCount;
                }

                @Override
                public int getCurPage() {
                    return currentPage;
                }
            });
        }
    }

    /**
     * Widget IDs are the Widgets ordinals given in onBindCtrl, so toEnum maps them back. Return
     * goes back one module and then removes this one. One-key back logs a statistics event and
     * exits the module.
     */
    @Override
    public void onClick(HFBaseWidget widget) {
        int lCtrlID = widget.getId();
        Widgets ctrl = Widgets.toEnum(lCtrlID);
        switch (ctrl) {
            case btnReturn:
                mListView.setSelectionFromTop(0, 0);
                mModuleMgr.returnModule();
                mModuleMgr.remove(this);
                break;
            case btnOnekeyBack:
            case imgOnekeyBack:
                CldNvStatistics.onEvent("eSearchResultPOISClose_Event", "eSearchResultPOISClose_Event");
                mListView.setSelectionFromTop(0, 0);
                exitModule();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdate(int type) {
        // Only activation and data-change updates redraw the list. Other types are ignored.
        if ((type == TypeUpdate.ON_ACTIVE) || TypeUpdate.ON_DATA_CHANGE == type) {
            lstWidget.notifyDataChanged();
        }
    }

    /**
     * MDAddThrough gets the message first, and if it handles it nothing else runs. Otherwise the
     * route-plan messages drive the toast and the route screen, and marker and shape messages
     * drive the details screen and the scaling.
     */
    @Override
    public void onReciveMsg(int id, Object param) {
        if (!MDAddThrough.dealAddPassPlanListener(mContext, id, param)) {
            if (id == CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL) {
                SyncToast.dismiss();
                CldDriveRouteUtil.toastPlanFailure(mContext, param);
            } else if (id == CLDMessageId.MSG_ID_ROUTE_PLAN_START || id == CLDMessageId.MSG_ID_ROUTE_PARK_GD_START) {
                // The routing toast can be cancelled, and cancelling it stops the route plan.
                SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan), new SyncToast.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        CldRoute.cancelRoutePlan();
                    }
                });
            } else if (id == CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS || id == CLDMessageId.MSG_ID_ROUTE_PARK_GD_SUCCESS) {
                // With a pre-parking destination, an existing route-plan scene is returned to and
                // updated, or the route mode is created with a flag that keeps the route. Without
                // one, the route mode is always created.
                SyncToast.dismiss();
                if (CldDriveRouteUtil.getPreParkingDest() != null) {
                    if (!HFModesManager.isFragmentExist("RoutePlanScene")) {
                        Intent intent = new Intent(mContext, CldModeRoute.class);
                        intent.putExtra("ReturnNoClearRouteKey", false);
                        HFModesManager.createMode(intent);
                    } else {
                        mModuleMgr.returnModule();
                        if (mModuleMgr.getModule(MDRoutePlan.class) != null) {
                            mModuleMgr.getModule(MDRoutePlan.class).updateModule();
                        }
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), CldModeRoute.class);
                    HFModesManager.createMode(intent);
                }
            } else if (id == CLDMessageId.MSG_ID_HOTSPOT_CLICK_SEARCHRESULT) {
                // Marker taps on the map open details in the same way as list taps do.
                this.poiClickResponse(param);
            } else if (id == CldPoiMarkOnMap.MSG_ID_SHAPES_POIS_GET_SUCC) {//wait for this msg,then set scale
                // Runs only when displayPoiMarkOnMap deferred the scaling. It centres on the
                // mother's shape if one has arrived by now, fits all results otherwise, and then
                // clears the flag.
                CldLog.d("POIS_SCALE", "Reve msg MSG_ID_SHAPES_POIS_GET_SUCC isNeedSetScale=" + isNeedSetScale);
                if (isNeedSetScale) {
                    if ((CldPoiMarkOnMap.getInstance().getCurrentMotherPoi() != null)
                            && (CldPoiMarkOnMap.getInstance().getCurrentMotherPoi().getShapeType() == CldPoiMarkOnMap.ShapeType.PoiShape)) {//large,need set center point
                        calcMatchScalAndCenterPoint(CldPoiMarkOnMap.getInstance().getCurrentMotherPoi().getPoi());
                    } else {//no shape,just set scale
                        zoomMapProperScale(resultList, cachedMapRect);
                    }
                    isNeedSetScale = false;
                }
            }
        }
    }

    private void poiClickResponse(Object param) {
        // The parameter is cast to a list of markers. A null parameter or an empty list does
        // nothing.
        if (param != null) {
            List<CldPoiMarker> list = (ArrayList<CldPoiMarker>) param;
            // Picks the highest marker ID among the markers that were hit. For example, IDs 2, 5
            // and 3 give 5.
            int maxId = -1;
            for (CldPoiMarker poiMark : list) {
                if (poiMark.getID() > maxId) {
                    maxId = poiMark.getID();
                }
            }
            if (maxId != -1) {
                selectedPoiItem = maxId;
                SomeArgs args = new SomeArgs();
                args.arg1 = maxId;
                // Rebuilds the list handed to details from the current page when no copy exists
                // yet.
                if (mFullInfoList == null) {
                    mFullInfoList = new ArrayList<>(resultList);
                }
                args.arg2 = mFullInfoList;
                args.arg3 = isDestination;
                // argi1 is fixed at 100 here. The parking mark is added only in parking mode, so
                // the details screen keeps that mode.
                args.argi1 = 100;
                if (isParkingPush) {
                    args.argi2 = MDParkingPush.PARKING_PUSH_MARK;
                }
                mModuleMgr.replaceModule(this, MDPoiDetails.class, args);
            }
        }
    }

    /**
     * Focuses the mark at focusedPos and, when a POI is given, animates the map centre to it over
     * 500 ms and repaints when the animation ends. A null POI only moves the focus.
     */
    private void setFocusedPoiMark(Spec.PoiSpec focusedPoi, int focusedPos) {
        if (CldMapApi.getMapCursorMode() != 1) {
            CldMapApi.setMapCursorMode(1);
        }
        CldPoiMarkOnMap.getInstance().setFocus(focusedPos);
        if (null != focusedPoi) {
            HPDefine.HPWPoint point = new HPDefine.HPWPoint();
            point.setX(focusedPoi.getXy().getX());
            point.setY(focusedPoi.getXy().getY());
            MapAnimator moveMapAnimator = CldMapAnimation.MoveMap(CldMapApi.getBMapCenter(), point, 500);
            moveMapAnimator.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                @Override
                public void onEnd(MapAnimator animator) {
                    CldMapController.getInstatnce().updateMap(true);
                }
            });
            moveMapAnimator.start();
        }
    }

    /**
     * Fits the map to the bounding box of every POI in the list. For example, (10,40), (30,20) and
     * (25,50) give x 10..30 and y 20..50. An empty list leaves the scale as it is, and a single
     * POI gives a box of zero size.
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
                    if (mPoiInfo1.getXy().getX() < minX) {
                        minX = mPoiInfo1.getXy().getX();
                    }
                    if (mPoiInfo1.getXy().getX() > maxX) {
                        maxX = mPoiInfo1.getXy().getX();
                    }
                    if (mPoiInfo1.getXy().getY() < minY) {
                        minY = mPoiInfo1.getXy().getY();
                    }
                    if (mPoiInfo1.getXy().getY() > maxY) {
                        maxY = mPoiInfo1.getXy().getY();
                    }
                }
            }
            CldMapApi.zoomProperScale(minX, maxX, minY, maxY, mapRect.width(), mapRect.height(), true, 8, true);
        }
    }

    /**
     * Row click callback supplied by subclasses. Sub-POI buttons instead use
     * subPoiItemClickListener, set in updateOpenLayer.
     */
    @Override
    public abstract void OnClick(HFBaseWidget widget, HFLayerWidget layer, int idx);

    protected abstract void listMainItemResponce(int index);

    /**
     * Called by onActive and poiSearchListener each time resultList changes, so the list can be
     * rebuilt from it.
     */
    protected abstract void refreshList();

    @Override
    protected int onAffectMapRect() {
        return 1;
    }

    /**
     * Called by the pullable list layer for each of its three layers. ListLayer supplies lstWidget
     * and mListView, and the other two become the header and footer.
     */
    @Override
    public void onBind(HMILayer bindView) {
        if (bindView.getName().equals(Layers.ListLayer.name())) {
            // Assigns lstWidget and hands it to the pullable layer in one step. onBindCtrl and
            // onActive use it afterwards.
            this.listLayer.setListWidget(lstWidget = bindView.getHmiList(Widgets.lstListBox.name()));
            this.mListView = (ExpandableListView) lstWidget.getObject();
            this.mListView.setScrollbarFadingEnabled(false);
            this.listLayer.setListContentLayer(bindView);

        } else if (bindView.getName().equals(Layers.pullDown.name())) {
            listLayer.setHeaderView(bindView);

        } else if (bindView.getName().equals(Layers.pullUp.name())) {
            listLayer.setFooterView(bindView);
        }
    }

    /**
     * Rereads the static highlight colour for the new day or night mode. Being static, it applies
     * to every instance.
     */
    @Override
    public void onDayChange(boolean isDay) {
        super.onDayChange(isDay);
        HIGHLIGHTCOLOR_SEARCH_KEYWORD = DayNightManageUtil.getInstance().getColor(R.color.search_keyword_highlight_day, isDay);
    }

    /**
     * Removes this module from the manager before the default back handling runs.
     */
    @Override
    public boolean onKeyBack() {
        mModuleMgr.remove(this);
        return super.onKeyBack();
    }

    /**
     * Inner, non-static layer that reads the outer page counters, the parking flag and the search
     * type. init must cache the header and footer widgets before any pull callback uses them.
     */
    class SearchResultPullableListLayer extends HMIPullableListLayer {
        HFLabelWidget lblHeaderPage;
        HFLabelWidget lblHeaderLoading;
        HFImageWidget imgHeaderloading;
        HFLabelWidget lblFootorPage;
        HFLabelWidget lblFootorLoading;
        HFImageWidget imgFootorloading;

        public SearchResultPullableListLayer(Context context, HMIModule module, String modeLayout, String[] layerNames) {
            super(context, module, modeLayout, layerNames);
        }

        /**
         * Looks up the header and footer widgets when those layers exist, then lets the superclass
         * initialise the pull state.
         */
        @Override
        public void init() {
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
            super.init();
        }

        @Override
        public void onPSInit() {
            resetHeaderAndFooter();
        }

        /**
         * While pulling down, the header tells whether a previous page exists. On page index 0 it
         * shows the first-page text.
         */
        @Override
        public void onPSPullDownIng() {
            if (currentPage < 1) {
                lblHeaderPage.setText(CldNaviUtil.getString(R.string.firstPageAndNoPrePage));
            } else {
                lblHeaderPage.setText(CldNaviUtil.getString(R.string.handsOffToLodPrePage));
            }
            lblHeaderPage.setVisible(true);
            lblHeaderLoading.setVisible(false);
            imgHeaderloading.setVisible(false);
        }

        /**
         * Ends the pull at once on the first page or in parking mode. Otherwise it shows a
         * rotating spinner and a cancellable toast, then asks CldSearch for the previous page; the
         * result arrives in poiSearchListener.
         */
        @Override
        public void onPSPullDownRefresh() {
            if (currentPage < 1 || isParkingPush) {
                // 已经到了第一页
                refreshFinish(0);
            } else {
                lblHeaderPage.setVisible(false);
                lblHeaderLoading.setVisible(true);
                lblHeaderLoading.setText("加载中");
                imgHeaderloading.setVisible(true);
                View imgHeaderloadingView = imgHeaderloading.getObject();
                // The spinner drawable is sized to the image view's measured size before it is
                // set.
                Drawable drawable = getResources().getDrawable(progressLoadId);
                drawable.setBounds(0, 0, imgHeaderloadingView.getMeasuredWidth(),
                        imgHeaderloadingView.getMeasuredHeight());
                CldModeUtils.setWidgetDrawable(imgHeaderloading, drawable);
                Animation rotateAnim = AnimationUtils.loadAnimation(
                        HFModesManager.getContext(), R.anim.rotate);
                LinearInterpolator lin = new LinearInterpolator();
                rotateAnim.setInterpolator(lin);
                imgHeaderloadingView.setAnimation(rotateAnim);
                SyncToast.show(getContext(), "加载中...", new SyncToast.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        CldPoiNearSearch.getInstance().cancel();
                    }
                });
                CldSearch.previous(cldSearchType, poiSearchListener);
            }
        }

        /**
         * The last-page text shows when currentPage is at or past pageCount - 1. For example,
         * index 4 of 5 pages is the last page.
         */
        @Override
        public void onPSPullUpIng() {
            if (currentPage >= pageCount - 1) {
                lblFootorPage.setText(CldNaviUtil.getString(R.string.LastPage));
            } else {
                lblFootorPage.setText(CldNaviUtil.getString(R.string.handsOffToLoadNext));
            }
            lblFootorPage.setVisible(true);
            lblFootorLoading.setVisible(false);
            imgFootorloading.setVisible(false);
        }

        /**
         * Mirrors the pull-down handler for the next page. The last page or parking mode ends the
         * pull at once, and any other case starts CldSearch.next.
         */
        @Override
        public void onPSPullUpRefresh() {
            if (currentPage >= pageCount - 1 || isParkingPush) {
                // 已经到了最后一页
                refreshFinish(0);
            } else {
                lblFootorPage.setVisible(false);
                lblFootorLoading.setVisible(true);
                lblFootorLoading.setText("加载中");
                imgFootorloading.setVisible(true);
                View imgFootorloadingView = imgFootorloading.getObject();
                Drawable drawable = getResources().getDrawable(progressLoadId);
                drawable.setBounds(0, 0, imgFootorloadingView.getMeasuredWidth(),
                        imgFootorloadingView.getMeasuredHeight());
                CldModeUtils.setWidgetDrawable(imgFootorloading, drawable);
                Animation rotateAnim = AnimationUtils.loadAnimation(
                        HFModesManager.getContext(), R.anim.rotate);
                LinearInterpolator lin = new LinearInterpolator();
                rotateAnim.setInterpolator(lin);
                imgFootorloadingView.startAnimation(rotateAnim);
                SyncToast.show(getContext(), "加载中...", new SyncToast.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        CldPoiNearSearch.getInstance().cancel();
                    }
                });
                CldSearch.next(cldSearchType, poiSearchListener);
            }
        }

        @Override
        public void onPSDone() {
            resetHeaderAndFooter();
        }

        /**
         * Hides both spinners and their labels and stops their animations. It is called from
         * onPSInit and onPSDone.
         */
        void resetHeaderAndFooter() {
            lblHeaderLoading.setVisible(false);
            imgHeaderloading.setVisible(false);
            View imgHeaderloadingView = imgHeaderloading.getObject();
            imgHeaderloadingView.clearAnimation();
            lblFootorLoading.setVisible(false);
            imgFootorloading.setVisible(false);
            View imgFootorloadingView = imgFootorloading.getObject();
            imgFootorloadingView.clearAnimation();
        }
    }

    /**
     * Maps the flat group positions of the expandable list back to resultList entries through
     * indexMap. The array's group types tell the list which row layout to use.
     */
    public abstract class BaseResultListAdapater extends HMIExpandableListAdapter {
        /**
         * Group types stored in IndexMap.groupType and passed to the list through getTypeArray.
         */
        protected static final int LISTITEM_ASSOCIATE/* 联想列表 */= 0;
        protected static final int LISTITEM_OPENLAYER/* 下拉poi的列表 */= 1;
        protected static final int LISTITEM_COMPREHENSIVE/* 下拉 综合……的列表 */= 2;
        protected static final int LISTITEM_SETUPLAYER/* 设定的列表 */= 3;
        protected static final int LISTITEM_OPENLAYER1/* 下拉poi的列表 */= 6;
        /**
         * Number of sub-POIs in one open-layer row. The OpenLayer widget ranges each hold exactly
         * two labels and two buttons.
         */
        protected static final int OPENLAYER_ITEMNUM_MAX = 2;
        /**
         * One entry per list group, rebuilt by calcIndexMap whenever groupcount changes.
         */
        BaseMDSuggest.IndexMap[] indexMap = null;
        boolean[] itemExpandedFully = null;
        /**
         * Cached by refresh and returned by getGroupCount, so it must always equal indexMap's
         * length.
         */
        int groupcount = 0;

        protected BaseResultListAdapater() {
        }

        @Override
        public int getGroupCount() {
            return this.groupcount;
        }

        /**
         * Collapses every item and then rebuilds. calcGroupCount must run before calcIndexMap,
         * because the map array is sized from getGroupCount.
         */
        public void refresh() {
            // 从默认（不展开）状态开始
            itemExpandedFully = new boolean[resultList.size()];
            // Creating a new flag array sized to resultList keeps it in step with the current page
            // before the collapse step.
            setItemExpandedFully(true, 0, false);

            // 计算分组条目数量
            groupcount = calcGroupCount();
            // 计算分组与数据的映射
            calcIndexMap();
            // Hands the group types to the list widget, then redraws the list and the module.
            int[] arrayItem = getTypeArray(indexMap);
            lstWidget.setGroupIndexsMapping(arrayItem);
            lstWidget.notifyDataChanged();
            notifyModuleChanged();
        }

        /**
         * groupPos indexes the old map. It is turned into a data index before the map is rebuilt,
         * which sets or clears the full expansion of that one item.
         */
        protected void refresh(int groupPos, boolean visable) {
            setItemExpandedFully(false, indexMap[groupPos].dataIndex, visable);
            // 计算分组条目数量
            groupcount = calcGroupCount();
            // 计算分组与数据的映射
            calcIndexMap();
            int[] arrayItem = getTypeArray(indexMap);
            lstWidget.setGroupIndexsMapping(arrayItem);
            lstWidget.notifyDataChanged();
            notifyModuleChanged();
        }

        /**
         * Returns the group types in indexMap order, one per group.
         */
        protected int[] getTypeArray(BaseMDSuggest.IndexMap[] indexMap) {
            int[] types = null;
            if (indexMap != null) {
                types = new int[indexMap.length];
            }
            for (int i = 0; i < indexMap.length; i++) {
                types[i] = indexMap[i].groupType;
            }
            return types;
        }

        @Override
        public abstract View getGroupData(int groupPosition, View view);

        /**
         * Fills one open-layer row from poisList. Only the slots between the start and end marker
         * widgets are used, and slots without a POI are hidden. For example, lblStart (4) and
         * lblEnd (7) give 7 - 5 = 2 labels.
         */
        protected void updateOpenLayer(int groupPos, int subPoiItemIdOffsetTemp,
                                       List<Spec.PoiSpec> poisList, HMILayer subLayer) {
            HFLabelWidget[] lblListPoi = null;
            HFButtonWidget[] btnNavigation = null;
            OpenLayerWidgets lblStart;
            OpenLayerWidgets lblEnd;
            OpenLayerWidgets btnStart;
            OpenLayerWidgets btnEnd;
            // The two open-layer variants use different widget ranges. Any other layer name
            // throws.
            if (subLayer.getName().equals(Layers.OpenLayer.name())) {
                lblStart = OpenLayerWidgets.lblStart;
                lblEnd = OpenLayerWidgets.lblEnd;
                btnStart = OpenLayerWidgets.btnStart;
                btnEnd = OpenLayerWidgets.btnEnd;
            } else if (subLayer.getName().equals(Layers.OpenLayer1.name())) {
                lblStart = OpenLayerWidgets.lblStart1;
                lblEnd = OpenLayerWidgets.lblEnd1;
                btnStart = OpenLayerWidgets.btnStart1;
                btnEnd = OpenLayerWidgets.btnEnd1;
            } else {
                throw new IllegalArgumentException("the layer is wrong layName = "
                        + subLayer.getName());
            }
            lblListPoi = new HFLabelWidget[lblEnd.ordinal()
                    - (lblStart.ordinal() + 1)];
            btnNavigation = new HFButtonWidget[btnEnd.ordinal()
                    - (btnStart.ordinal() + 1)];
            // Button IDs count up from this offset only for buttons that are shown. For example,
            // groupPos 3 with offset 4 gives 3004 and then 3005.
            int subPoiItemIdOffsetAll = subPoiItemIdOffsetTemp;

            int j = 0;
            for (int i = lblStart.ordinal() + 1; i < lblEnd.ordinal(); i++, j++) {
                lblListPoi[j] = subLayer.getLabel(OpenLayerWidgets
                        .toEnum(i).name());
                if (poisList.size() > j) {
                    lblListPoi[j].setText(poisList.get(j).getName());
                    lblListPoi[j].setVisible(true);
                } else {
                    lblListPoi[j].setVisible(false);
                }
            }

            j = 0;
            for (int i = btnStart.ordinal() + 1; i < btnEnd.ordinal(); i++, j++) {
                btnNavigation[j] = subLayer.getButton(OpenLayerWidgets
                        .toEnum(i).name());
                if (poisList.size() > j) {
                    // Each shown button gets the encoded ID and the shared sub-POI listener, so
                    // the click handler can recover the group and the offset.
                    int subPoiItemId = clacSubPoiItemId(groupPos, subPoiItemIdOffsetAll);
                    btnNavigation[j].setVisible(true);
                    btnNavigation[j].setId(subPoiItemId);
                    btnNavigation[j].setOnClickListener(subPoiItemClickListener);
                    subPoiItemIdOffsetAll++;
                } else {
                    btnNavigation[j].setVisible(false);
                }
            }
            subLayer.setBackgroundDrawable(null);
        }

        /**
         * Writes the total sub-POI count into the view-all label. Rows without a POI or without
         * sub-POIs are left as they are.
         */
        protected void updateComprehensive(int groupPos, HMILayer subLayer) {
            Object obj = getDataItem(groupPos);
            if (obj instanceof Spec.PoiSpec) {
                Spec.PoiSpec poi = (Spec.PoiSpec) obj;
                if (poi.hasSubPois()) {
                    Spec.SubPois subPois = poi.getSubPois();
                    int subCount = subPois.getPoisCount();
                    HFLabelWidget lblComprehensive = subLayer.getLabel(ComprehensiveWidgets.lblComprehensive.name());
                    lblComprehensive.setText("查看全部,共" + subCount + "个");
                }
            }
        }

        /**
         * Picks the divider image by layer name and applies the row's imgLineVisible value. Layers
         * that are not listed get no change.
         */
        protected void setImgLineVisibility(int groupPos, HMILayer subLayer) {
            BaseMDSuggest.IndexMap index = getIndexMap(groupPos);
            HFImageWidget imgHLine = null;
            if (subLayer.getName().equals(
                    Layers.BindingLayer.name())) {
                imgHLine = subLayer
                        .getImage(BaseMDSuggest.AssociateWidgets.imgHLine.name());
            } else if (subLayer.getName().equals(
                    Layers.OpenLayer.name())) {
                imgHLine = subLayer
                        .getImage(OpenLayerWidgets.imgHLine4.name());
            } else if (subLayer.getName().equals(
                    Layers.OpenLayer1.name())) {
                imgHLine = subLayer
                        .getImage(OpenLayerWidgets.imgHLine5.name());
            } else if (subLayer.getName().equals(
                    Layers.Comprehensive.name())) {
                imgHLine = subLayer
                        .getImage(ComprehensiveWidgets.imgHLine1.name());
            }
            if (imgHLine != null) {
                imgHLine.setVisible(index.imgLineVisible);
            }
        }

        // 子poi按钮id = 分组位置 * 1000 + 子poi偏移
        int clacSubPoiItemId(int poiItemId, int subPoiItemOffsetId) {
            // Offsets must stay below 1000 for the round trip through getSubPoiItemGroupPos and
            // getSubPoiItemOffset to work.
            return poiItemId * 1000 + subPoiItemOffsetId;
        }

        /**
         * Decodes the group part. For example, 3004 / 1000 = 3 and 3004 % 1000 = 4.
         */
        int getSubPoiItemGroupPos(int motherPoiSubPosId) {
            return motherPoiSubPosId / 1000;
        }

        public int getSubPoiItemOffset(int motherPoiSubPosId) {
            return motherPoiSubPosId % 1000;
        }

        /**
         * Resolves a sub-POI button ID to the POI row that owns it, through the group position
         * encoded in the ID.
         */
        public Spec.PoiSpec getMotherPoiOfSubPoi(int motherPoiSubPosId) {
            return getDataItem(getSubPoiItemGroupPos(motherPoiSubPosId));
        }


        /**
         * Goes through indexMap, so every sub-POI row of an item returns the same mother POI.
         */
        public Spec.PoiSpec getDataItem(int groupPosition) {
            return resultList.get(getDataIndex(groupPosition));
        }

        public int getDataIndex(int groupPosition) {
            return indexMap[groupPosition].dataIndex;
        }

        BaseMDSuggest.IndexMap getIndexMap(int groupPosition) {
            return indexMap[groupPosition];
        }

        protected int getSubIndex(int groupPosition) {
            return indexMap[groupPosition].subIndex;
        }

        public boolean isComprehensiveItem(int groupPosition) {
            return this.indexMap[groupPosition].groupType == LISTITEM_COMPREHENSIVE;
        }

        /**
         * With all set, every flag is cleared and dataIndex is ignored. Otherwise only the flag at
         * dataIndex is set. An empty resultList changes nothing.
         */
        void setItemExpandedFully(boolean all, int dataIndex, boolean flag) {
            if (resultList.size() > 0) {
                for (int i = 0; i < resultList.size(); i++) {
                    if (!all) {
                        if (i == dataIndex) {
                            itemExpandedFully[i] = flag;
                        }
                    } else {
                        itemExpandedFully[i] = false;
                    }
                }
            }
        }

        // 计算分组与数据的映射
        void calcIndexMap() {
            // Each item gets a main row. A collapsed item with more than 4 sub-POIs adds two open
            // rows and a view-all row. Any other item adds ceil(subCount/2) open rows, the last
            // one using OpenLayer1. For example, 7 sub-POIs give 1+3 groups collapsed and 1+4
            // expanded.
            this.indexMap = new BaseMDSuggest.IndexMap[this.getGroupCount()];
            if (resultList.size() > 0) {
                int poiItemIDTemp = 0;
                for (int i = 0; i < resultList.size(); i++) {
                    boolean isImgHLineNeeded = false;
                    // Whether this item shows all of its sub-POIs, as set through
                    // setItemExpandedFully.
                    boolean hasSubPoiList = itemExpandedFully[i];
                    int motherGroupIndex = poiItemIDTemp;

                    Object obj = resultList.get(i);
                    // The main row is always written first. Its index is kept so that its divider
                    // can be set after the sub rows are counted.
                    this.indexMap[poiItemIDTemp] = new BaseMDSuggest.IndexMap();
                    this.indexMap[poiItemIDTemp].dataIndex = i;
                    this.indexMap[poiItemIDTemp].groupPos = poiItemIDTemp;
                    this.indexMap[poiItemIDTemp].groupType = LISTITEM_ASSOCIATE;
                    poiItemIDTemp++;
                    if (obj instanceof Spec.PoiSpec) {
                        Spec.PoiSpec poi = (Spec.PoiSpec) obj;
                        if (CldPoiUtil.hasSubPoi(poi)) {
                            int subCount = poi.getSubPois().getPoisCount();
                            if (subCount > 0)
                                isImgHLineNeeded = true;
                            if (hasSubPoiList) {
                                // Ceiling division by the row size. For example, 3 sub-POIs give
                                // (3+1)/2 = 2 rows.
                                int subItemCount = (subCount + OPENLAYER_ITEMNUM_MAX - 1) / OPENLAYER_ITEMNUM_MAX;
                                for (int j = 0; j < subItemCount; j++) {
                                    this.indexMap[poiItemIDTemp] = new BaseMDSuggest.IndexMap();
                                    this.indexMap[poiItemIDTemp].dataIndex = i;
                                    this.indexMap[poiItemIDTemp].groupPos = poiItemIDTemp;
                                    this.indexMap[poiItemIDTemp].subIndex = j;

                                    // Only the last sub row shows the divider, so the divider
                                    // closes the whole item.
                                    if (j == subItemCount - 1) {
                                        this.indexMap[poiItemIDTemp].groupType = LISTITEM_OPENLAYER1;
                                        this.indexMap[poiItemIDTemp].imgLineVisible = true;
                                    } else {
                                        this.indexMap[poiItemIDTemp].groupType = LISTITEM_OPENLAYER;
                                        this.indexMap[poiItemIDTemp].imgLineVisible = false;
                                    }
                                    poiItemIDTemp++;
                                }
                            } else {
                                // The two open rows cover the first four sub-POIs, and the
                                // view-all row stands for the rest.
                                if (subCount > 4) {
                                    this.indexMap[poiItemIDTemp] = new BaseMDSuggest.IndexMap();
                                    this.indexMap[poiItemIDTemp].dataIndex = i;
                                    this.indexMap[poiItemIDTemp].groupPos = poiItemIDTemp;
                                    this.indexMap[poiItemIDTemp].groupType = LISTITEM_OPENLAYER;
                                    this.indexMap[poiItemIDTemp].subIndex = 0;
                                    this.indexMap[poiItemIDTemp].imgLineVisible = false;
                                    poiItemIDTemp++;

                                    this.indexMap[poiItemIDTemp] = new BaseMDSuggest.IndexMap();
                                    this.indexMap[poiItemIDTemp].dataIndex = i;
                                    this.indexMap[poiItemIDTemp].groupPos = poiItemIDTemp;
                                    this.indexMap[poiItemIDTemp].groupType = LISTITEM_OPENLAYER;
                                    this.indexMap[poiItemIDTemp].subIndex = 1;
                                    this.indexMap[poiItemIDTemp].imgLineVisible = false;
                                    poiItemIDTemp++;

                                    this.indexMap[poiItemIDTemp] = new BaseMDSuggest.IndexMap();
                                    this.indexMap[poiItemIDTemp].dataIndex = i;
                                    this.indexMap[poiItemIDTemp].groupPos = poiItemIDTemp;
                                    this.indexMap[poiItemIDTemp].groupType = LISTITEM_COMPREHENSIVE;
                                    this.indexMap[poiItemIDTemp].imgLineVisible = true;
                                    poiItemIDTemp++;
                                } else {
                                    int subItemCount = (subCount + OPENLAYER_ITEMNUM_MAX - 1) / OPENLAYER_ITEMNUM_MAX;
                                    for (int j = 0; j < subItemCount; j++) {
                                        this.indexMap[poiItemIDTemp] = new BaseMDSuggest.IndexMap();
                                        this.indexMap[poiItemIDTemp].dataIndex = i;
                                        this.indexMap[poiItemIDTemp].groupPos = poiItemIDTemp;
                                        this.indexMap[poiItemIDTemp].subIndex = j;
                                        if (j == subItemCount - 1) {
                                            this.indexMap[poiItemIDTemp].groupType = LISTITEM_OPENLAYER1;
                                            this.indexMap[poiItemIDTemp].imgLineVisible = true;
                                        } else {
                                            this.indexMap[poiItemIDTemp].groupType = LISTITEM_OPENLAYER;
                                            this.indexMap[poiItemIDTemp].imgLineVisible = false;
                                        }
                                        poiItemIDTemp++;
                                    }
                                }
                            }
                        }
                    }
                    // The main row hides its divider when sub rows follow it. An item whose
                    // sub-POI count is zero keeps its divider.
                    this.indexMap[motherGroupIndex].imgLineVisible = !isImgHLineNeeded;
                }
            }
        }

        // 计算分组条目数量
        int calcGroupCount() {
            // Must count exactly the groups that calcIndexMap writes. A mismatch would leave gaps
            // in indexMap or overrun it.
            int poiItemCount = 0;
            if (resultList.size() > 0) {
                for (int i = 0; i < resultList.size(); i++) {
                    boolean hasSubPoiList = itemExpandedFully[i];
                    Object obj = resultList.get(i);
                    poiItemCount++;
                    if (obj instanceof Spec.PoiSpec) {
                        Spec.PoiSpec poi = (Spec.PoiSpec) obj;
                        if (CldPoiUtil.hasSubPoi(poi)) {
                            int subCount = poi.getSubPois().getPoisCount();
                            // A collapsed item with more than 4 sub-POIs always adds 3 rows. For
                            // example, 9 sub-POIs add 3 rows collapsed and 5 rows expanded.
                            if (hasSubPoiList) {
                                poiItemCount += (subCount + OPENLAYER_ITEMNUM_MAX - 1) / OPENLAYER_ITEMNUM_MAX;
                            } else if (subCount > 4) {
                                poiItemCount += 3;
                            } else {
                                poiItemCount += (subCount + OPENLAYER_ITEMNUM_MAX - 1) / OPENLAYER_ITEMNUM_MAX;
                            }
                        }
                    }
                }
            }
            return poiItemCount;
        }
    }

    /**
     * updateOpenLayer reads these constants by ordinal ranges. Each Start and End marker must sit
     * directly around the widgets it covers, and reordering them changes which widgets are filled.
     */
    protected enum OpenLayerWidgets {
        btnStart, btnDetailed1, btnDetailed2, btnEnd, lblStart, lblDetailed1, lblDetailed2, lblEnd, imgHLine4,
        // 第二条
        btnStart1, btnDetailed3, btnDetailed4, btnEnd1, lblStart1, lblDetailed3, lblDetailed4, lblEnd1, imgHLine5,
        ;

        /**
         * Indexes values() directly. Any value outside the constant range throws.
         */
        public static OpenLayerWidgets toEnum(int intValue) {
            return OpenLayerWidgets.values()[intValue];
        }

    }

    protected enum ComprehensiveWidgets {
        lblComprehensive, imgHLine1,
    }

    protected enum FlipLayerWidgets {
        btnListUp, lblListUp, btnListDown, lblListDown, lblPageNumber,
        ;

        public static FlipLayerWidgets toEnum(int intValue) {
            return values()[intValue];
        }
    }

    /**
     * Names must match the layer names in the layout file, since layers are found by name() and
     * compared by name in the binding callbacks.
     */
    public enum Layers {
        ModeLayer, ListLayer, BindingLayer, OpenLayer,
        OpenLayer1, Comprehensive, pullUp, pullDown,
        SetUpLayer, ScreenLayer, ScreenClass, FlipLayer,NoCollection

    }

    public enum Widgets {
        btnReturn, lblTitle, lstListBox, btnOnekeyBack,imgOnekeyBack
        ;

        /**
         * Click IDs are bound as ordinals in onBindCtrl, so this indexing turns them back into
         * constants.
         */
        public static Widgets toEnum(int lcId) {

            return values()[lcId];
        }
    }

    public enum BindingLayerWidgets {
        lblListPOI, lblAreaRoad, lblDistance, lblSet, btnNavigation,
        imgCorner, imgNavigation, btnSure
    }

    public enum SetUpLayer {
        lblListPOI1, lblAreaRoad1, btnDetermine
    }

    /**
     * Header widgets cached by the pullable layer's init. The spinner and its label are toggled
     * during a pull-down.
     */
    enum PullDownWidgets {
        lblPage1, lblBlank1, lblLoading1, imgloading1
    }

    /**
     * Footer counterparts of the header widgets, used the same way during a pull-up.
     */
    enum PullUpWidgets {
        lblPage, lblBlank, lblLoading, imgloading
    }

}
