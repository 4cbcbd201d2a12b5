/*
 * Runs the autocomplete list under a search box: a text-changed message marks a suggest search as
 * running, and the search listener handles its result. On success it puts up to two matching
 * history records first, then the returned POIs, caps the list at ten, removes same-name entries
 * and hands the list to the adapter. The adapter flattens each entry and its located sub-POIs into
 * list groups through an IndexMap array, which drives both the group types and the data lookups on
 * click. Binding the ModeLayer must come before the FlipLayer binding and before activation, since
 * both use the list widget stored there. Route-planning messages are answered with toasts or a
 * mode switch.
 */
package com.belbetra.cc.scene.search;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.search.nearby.CldModeNearby;
import com.belbetra.cc.scene.search.nearby.CldNearbyOnRoutingActivity;
import com.belbetra.cc.scene.search.nearby.MDNearby;
import com.belbetra.cc.scene.search.nearby.MDNearbyOnRoutingSearch;
import com.belbetra.cc.scene.search.nearby.MDNearbySearch;
import com.belbetra.cc.scene.search.nearby.MDNearbySuggest;
import com.belbetra.cc.scene.search.oftenused.CldModeOftenUsed;
import com.belbetra.cc.scene.search.oftenused.MDOftenUsedSearch;
import com.belbetra.cc.scene.search.oftenused.MDOftenUsedSearchResult;
import com.belbetra.cc.scene.search.oftenused.MDOftenUsedSuggest;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldRouteUtil;
import com.belbetra.cc.util.search.CldPoiUtil;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.CldSearchType;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.api.search.suggest.CldSuggestSearch;
import com.belbetra.nv.history.CldHistoryRecord;
import com.belbetra.nv.history.PoiSearchHistory;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldSearchSetting;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.ols.search.bean.Spec.PoiSpec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Base module for suggest search
 */
public abstract class BaseMDSuggest extends HMIModule {
    private static final String TAG = "MDSuggest";

    /**
     * Set only when the ModeLayer is bound; later bindings, activation, updates and the adapter
     * all dereference it.
     */
    protected HMIExpandableListWidget suggestListWidget = null;

    /**
     * Message id assigned once, when the class loads, from the shared automatic id source.
     */
    public static final int MSG_ID_SEARCH_SUGGEST_FINISHED = CldMsgId.getAutoMsgID();
    /** 最大的联想搜索条数 */
    public static final int MAX_SUGGEST_NUM = 10;

    /** 搜索历史记录中最大的联想搜索条数 */
    public static final int MAX_HISTORY_NUM_IN_SUGGEST = 2;

    /** suggest List 数据适配器 */
    public BaseSuggestListAdapater suggestListAdapater = null;

    /**
     * One shared group-click handler, attached to the list when the ModeLayer is bound.
     */
    SuggestListClickListener suggestListClickListener = new SuggestListClickListener();

    /** 包含历史记录和联想结果的全量数据列表 **/
    public List<Object> suggestList = new ArrayList<Object>();

    /** 是否设置为途经点 */
    protected boolean isSetTrip = false;
    /**
     * Raw second launch argument; any positive value also sets isSetTrip.
     */
    protected int mTripType;
    /**
     * Each constant name is compared against layer.getName(), so it must match a layer name in the
     * layout file.
     */
    public enum Layers {
        ModeLayer,
        Associate,
        OpenLayer,
        OpenLayer1,
        Comprehensive,
        FlipLayer,
        CheckLayer,
        SwitchLayer
    }

    /**
     * Constant names are used as widget names when looking widgets up in a layer.
     */
    protected enum Widgets {
        lstAssociate;

        /**
         * Maps an ordinal back to its constant; a value outside the range throws
         * ArrayIndexOutOfBoundsException.
         */
        public static Widgets toEnum(int val) {
            return Widgets.values()[val];
        }
    }

    /**
     * Widget names inside one suggestion row; only imgHLine is looked up in this class.
     */
    public enum AssociateWidgets {
        imgAssociate,
        lblPOI,
        lblAreaRoad,
        lblHistory,
        lblDistance1,
        imgNavigation1,
        btnNavigation,
        imgHLine
    }

    /**
     * Declaration order matters: updateOpenLayer walks the ordinals strictly between each Start
     * and End marker, so each block's three detail widgets must sit between them. Reordering or
     * adding constants changes which widgets get filled.
     */
    protected enum OpenLayerWidgets {
        btnStart,
        btnDetailed1, btnDetailed2, btnDetailed3,
        btnEnd,
        lblStart,
        lblDetailed1, lblDetailed2, lblDetailed3,
        lblEnd,
        btnStart1,
        btnDetailed4, btnDetailed5, btnDetailed6,
        btnEnd1,
        lblStart1,
        lblDetailed4, lblDetailed5, lblDetailed6,
        lblEnd1,
        imgHLine2,
        imgHLine3;
        
        /**
         * Used by updateOpenLayer to turn a loop ordinal back into a widget name; it throws for
         * out-of-range values.
         */
        public static OpenLayerWidgets toEnum(int val) {
            return OpenLayerWidgets.values()[val];
        } 
    }

    /**
     * The "view all" row: its title label and its divider image.
     */
    protected enum ComprehensiveWidgets {
        lblComprehensive,
        imgHLine1
    }

    /**
     * Moves from NONE to ING when a non-empty key arrives, then to END on success or failure, or
     * to CANCELED only on a manual cancel.
     */
    protected enum SuggestState {
        SUGGESTSTATE_NONE,
        SUGGESTSTATE_ING,
        SUGGESTSTATE_CANCELED,
        SUGGESTSTATE_END
    }

    /**
     * Shared by every sub-POI button; updateOpenLayer attaches it, and the handler must decode the
     * button id to find the group and offset.
     */
    protected HFBaseWidget.HFOnWidgetClickInterface subPoiItemClickListener = null;

    /**
     * Both listeners only hide the soft keyboard when the user starts touching or dragging the
     * list.
     */
    AbsListView.OnScrollListener scrollListener = new SuggestListScrollListener();
    View.OnTouchListener touchListener = new SuggestListTouchListener();


    /**
     * Read by isSuggestting and isSuggestCanceled; cancelSuggest only cancels while this is ING.
     */
    protected SuggestState suggestState = SuggestState.SUGGESTSTATE_NONE;
    /**
     * Reloaded on every activation; onSearchSucess reads it without a null check, so activation
     * must come before any result arrives.
     */
    protected List<PoiSearchHistory> historyList;
    protected boolean isSetHome = false;
    protected boolean isSetCompany = false;

    /**
     * Callbacks from the suggest search; each one ends the state it started and calls
     * setLoadingFinished so the subclass can stop its loading indicator.
     */
    protected OnPoiSearchListener suggestSearchListener = new OnPoiSearchListener() {
        @Override
        public void onSearchCancel(boolean manualedCancel) {
            CldLog.d(TAG, "suggest canceled");
            // A cancel that is not manual leaves both the state and the loading indicator
            // unchanged.
            if(manualedCancel) {
                CldLog.d(TAG, "suggest manualedCancel");
                // 若成功发起联想搜索后，被手动取消，我们才去更改联想搜索的状态
                suggestState = SuggestState.SUGGESTSTATE_CANCELED;
                
                // 这个方法由各实例自己实现
                setLoadingFinished();
            }
        }

        @Override
        public void onSearchFail(BaseCldSearchOption req, SearchDef.SearchErrorCode errorCode) {
            // A failure still counts as finished. The null-activity check below only logs, and the
            // list keeps its previous contents.
            suggestState = SuggestState.SUGGESTSTATE_END;
            
            // 这个方法由各实例自己实现
            setLoadingFinished();
            if(mFragment.getActivity() == null) {
                CldLog.d(TAG, "mFragment.getActivity() is null");
            }
        }

        @Override
        public void onSearchSucess(BaseCldSearchOption req, CldPoiResult result) {
            // State and loading indicator are updated before the early returns, so even a result
            // that is dropped ends the running state.
            suggestState = SuggestState.SUGGESTSTATE_END;
            
            // 这个方法由各实例自己实现
            setLoadingFinished();
            
            // Results that arrive after the screen is gone or hidden are discarded without
            // touching the list.
            if (mFragment.getActivity() == null) {
                CldLog.d(TAG, "mFragment.getActivity() is null");
                return;
            }
            if (!getVisible()) {
                return;
            }
            
            // The list is rebuilt from scratch for every result, so stale entries from an earlier
            // keyword never remain.
            suggestList.clear();
            
            // 处理策略: 如果有历史数据的话，先把前面几条历史数据加进去，然后再把suggest的数据加进去
            List<PoiSearchHistory> selectedHistory = new ArrayList<PoiSearchHistory>();
            
            // 在这里面筛选出于关键字匹配（让出LBS语义部分）的历史项
            for(int i = 0; i < historyList.size(); i++) {
                // Case-insensitive containment of the typed text in the history name; records are
                // taken in stored order, with no date sorting.
                if(StringUtil.isContainIgnoreCase(historyList.get(i).getPoiName(), req.searchKeyword.getInput(), true)) {
                    selectedHistory.add(historyList.get(i));
                }
                // Stops after the second match; with records "Park A", "Mall", "Park B", "Park C"
                // and input "park", only "Park A" and "Park B" are kept.
                if(selectedHistory.size() >= MAX_HISTORY_NUM_IN_SUGGEST) {
                    // 只取最前面的匹配项(没有按照日期排序)
                    break;
                }
            }
            
            // History goes first, so removeDuplicates, which keeps the earlier of two same-named
            // entries, favours the history record over a POI.
            suggestList.addAll(selectedHistory);
            
            // 追加联想数据到后面来
            List<PoiSpec> poiList = result.getPoiList();
            suggestList.addAll(poiList);
    		
            // The cap is applied before duplicate removal. With 2 history items and 12 POIs the
            // list is cut to 10, and removing duplicates may leave fewer than 10.
            if(suggestList.size() > MAX_SUGGEST_NUM) {
                suggestList = suggestList.subList(0, MAX_SUGGEST_NUM);
            }
            
            // remove the duplicated POI items
            // different history items( with same name but different get date and different request LBS info) need to remove some maybe
            // if poi(from LBS request) is duplicated.
            removeDuplicates(suggestList);
            // The typed text is passed along with the list; the adapter keeps it as its keyword.
            displaySuggest(req.searchKeyword.getInput(), suggestList);
        }
    };



    public BaseMDSuggest(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return "S1_LenovoPOI";
    }

    /**
     * All child layers are loaded at once, so onBindCtrl runs for each layer.
     */
    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // Launch arguments are read only on entry. argi1 set to 1 marks home and 2 marks
        // company; a positive argi2 marks a trip point.
        if (activeType == TypeActive.ON_ENTER) {
            // Parameters exist only on entry; on other activation types the flags keep their
            // earlier values.
            Object obj = getParams();
            if (obj != null) {
                SomeArgs args = (SomeArgs) obj;
                int type = args.argi1;
				mTripType = args.argi2;
				isSetTrip = mTripType > 0;
                isSetHome = type == 1;
                isSetCompany = type == 2;
            }
        }
        // Read with both flags true on every activation, not only on entry.
        historyList = CldHistoryRecord.getAll(true, true);

        // List view setup happens on each activation and depends on suggestListWidget already
        // being bound.
        ExpandableListView mListView = (ExpandableListView) suggestListWidget.getObject();
        mListView.setItemsCanFocus(false);
        mListView.setOnTouchListener(touchListener);
        mListView.setOnScrollListener(scrollListener);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // The ModeLayer branch must run before the FlipLayer branch, which uses the widget stored
        // here.
        if (layer.getName().equals(Layers.ModeLayer.name())) {
            suggestListWidget = layer.getHmiList(Widgets.lstAssociate.name());
            suggestListWidget.setOnGroupClickListener(suggestListClickListener);
        } else if (layer.getName().equals(Layers.FlipLayer.name())) {
            // The paging widget is built from the FlipLayer and attached to the list, and the
            // scrollbar is kept from fading out.
            HMIListOptWidget listOptWidget = new HMIListOptWidget(layer);
            suggestListWidget.setListOptWidget(listOptWidget);
            ExpandableListView mListView = (ExpandableListView) suggestListWidget.getObject();
            mListView.setScrollbarFadingEnabled(false);
        }
    }

    /**
     * Requires the adapter to be created already; the field starts as null.
     */
    public void cleanData() {
        suggestListAdapater.clearAll();
    }

    @Override
    public void onReciveMsg(int msgid, Object msg) {
        // On success the planning toast is closed and the route mode is opened directly.
        if (msgid == CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS) {
            // 关闭路线规划的全局提示
            SyncToast.dismiss();
            //直接到导航模式
            HFModesManager.createMode(CldModeRoute.class);
        } else if (msgid == CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL) {
            // 关闭路线规划的全局提示
            SyncToast.dismiss();
            // For a planning failure the message must be an Integer error code.
            int errcode = (Integer) msg;
            // The Integer error code is turned into readable text by CldRouteUtil.formateError.
            CldToast.showToast(getContext(), CldRouteUtil.formateError(errcode));

        } else if (msgid == CLDMessageId.MSG_ID_ROUTE_PLAN_START) {
            // 开始进行路线计算
            SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan),
                    new SyncToast.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            // Cancelling the blocking toast aborts the route calculation in
                            // progress.
                            CldRoute.cancelRoutePlan();
                        }
                    });
        } else if (msgid == MDSearch.MSG_ID_SEARCH_TEXT_CHANGED) {
            // The args carry the typed text in arg1, which doSuggestSearch reads.
            SomeArgs args = (SomeArgs) msg;
            doSuggestSearch(args);
        }
    }

    @Override
    public void onUpdate(int type) {
        // 根据数据刷新列表
        suggestListWidget.notifyDataChanged();
    }

    /**
     * Here it only rejects an empty key and marks the search as running; issuing the search itself
     * happens outside this method.
     */
    protected void doSuggestSearch(SomeArgs args) {
        String key = (String) args.arg1;
        if (TextUtils.isEmpty(key)) {
            return;
        } else {
        	suggestState = SuggestState.SUGGESTSTATE_ING;
        }
    }

    /**
     * Removes later entries whose name equals an earlier one and returns how many were removed.
     * For [history "A", POI "A", POI "B"] the POI "A" is removed and 1 is returned. Entries that
     * are neither history nor PoiSpec get an empty name, so two of them count as equal.
     */
    public int removeDuplicates(List<Object> list) {
        int duplicatedNum = 0;
        int dataSize = list.size();
        
        // dataSize is kept in step with the list because entries are removed inside the inner
        // loop.
        for (int i = 0; i < dataSize - 1; i++) {
            for (int j = i + 1; j < dataSize; j++) {
                String laterName = "";
                String earlierName = "";
                
                // History records are compared by getPoiName and POIs by getName, so a history
                // record and a POI can match each other.
                if(list.get(j) instanceof PoiSearchHistory) {
                    PoiSearchHistory ps1 = (PoiSearchHistory) list.get(j);
                    
                    // 判断的策略有变，主要针对历史记录替代联想记录一般都是同样名字(因为历史记录比较新，而且有真实请求datas)
                    laterName = ps1.getPoiName();
                } else if(list.get(j) instanceof PoiSpec) {
                    PoiSpec ps1 = (PoiSpec) list.get(j);
                    laterName = ps1.getName();
                }
                
                if(list.get(i) instanceof PoiSearchHistory) {
                    PoiSearchHistory ps1 = (PoiSearchHistory) list.get(i);
                    earlierName = ps1.getPoiName();
                } else if(list.get(i) instanceof PoiSpec) {
                    PoiSpec ps1 = (PoiSpec) list.get(i);
                    earlierName = ps1.getName();
                }
                
                // Only the later entry can be removed; the earlier one at i always stays.
                if (laterName.equals(earlierName)) {
                    // 注意，如果有子项，则这POI为不重复的POI项
                    if(laterName.equals(earlierName)) {
                        // A later POI that has sub-POIs is kept even if its name repeats, so
                        // grouped places keep their expandable rows.
                        if(list.get(j) instanceof PoiSpec) {
                            PoiSpec ps1 = (PoiSpec) list.get(j);
                            if(ps1.hasSubPois()) {
                                continue;
                            }
                        }
                    }
                    
                    // After remove(j) the next element moves into index j, so j is stepped back to
                    // check it again, and the size drops by one.
                    duplicatedNum++;
                    // 使用list的remove方法删除重复元素
                    list.remove(j);
                    // 同时注意j、dataSize值的改变
                    j--;
                    dataSize--;
                }
            }
        }
        return duplicatedNum;
    }

    /**
     * Only the adapter is refreshed; the caller has already capped the list and removed
     * duplicates.
     */
    protected void displaySuggest(String key, List<Object> list) {
        suggestListAdapater.refresh(key, list);
    }

    /**
     * Called from every search callback that ends a search, so the subclass can stop its loading
     * indicator.
     */
    protected abstract void setLoadingFinished();

    protected boolean isSuggestCanceled() {
        return suggestState == SuggestState.SUGGESTSTATE_CANCELED;
    }
    
    protected boolean isSuggestting() {
    	return suggestState == SuggestState.SUGGESTSTATE_ING;
    }

    /**
     * Does nothing unless a search is running, so a finished or never-started search sends no
     * cancel request.
     */
    public void cancelSuggest() {
        if(isSuggestting()) {
            CldSuggestSearch.getInstance().cancel();
        }
    }

    /**
     * Index is the group position in the flattened list, not the position in suggestList.
     */
    class SuggestListClickListener implements HFExpandableListWidget.HFOnListGroupClickInterface {
        @Override
        public void OnClick(HFBaseWidget listWidget, HFLayerWidget itemWidget, int index) {
            CldLog.d("OnGroupListItemClick - " + index);

            // 获取将要显示到搜索框的地点名
            Object dataItem = suggestListAdapater.getDataItem(index);
            if(dataItem != null) {
                // Only the "view all" row opens a full result page; every other row, including
                // sub-POI rows, is broadcast below.
                if(suggestListAdapater.isComprehensiveItem(index) && dataItem instanceof PoiSpec) {
                    PoiSpec poi = (PoiSpec) dataItem;
                    SomeArgs args = new SomeArgs();
                    
                    // 要注意分开联想词和母POI信息,第一页只取最多10个结果
                    CldPoiUtil.ImmutablePoiPageHelper sdkPageHelper = CldPoiUtil.ImmutablePoiPageHelper.getInstance();
                    // The page helper gets the full sub-POI list from the PoiSpec, including
                    // entries without coordinates, and starts at page 0 with 10 per page.
                    sdkPageHelper.init(poi.getSubPois().getPoisList(), 10, 0);
                    args.arg1 = poi.getName();
                    args.arg2 = sdkPageHelper.getCurrentPageList();
                    args.arg3 = CldSearchType.CST_PAGEHELPER;
                    args.arg4 = true;
                    args.arg5 = poi;
                    // The set of modules removed and the result module opened depend on which
                    // fragment hosts this module; any other fragment falls back to the general
                    // search set.
                    if (mFragment instanceof CldModeOftenUsed) {
                        mModuleMgr.replaceModule(new Class<?>[] { MDOftenUsedSearch.class, MDOftenUsedSuggest.class, MDHistory.class, MDNearby.class },
                                MDOftenUsedSearchResult.class, args);
                    } else if (mFragment instanceof CldModeNearby) {
                        mModuleMgr.replaceModule(new Class<?>[] { MDNearbySearch.class, MDNearbySuggest.class, MDNearby.class },
                                MDSearchResult.class, args);
                    } else if (mFragment instanceof CldNearbyOnRoutingActivity) {
                        mModuleMgr.replaceModule(new Class<?>[] { MDNearbyOnRoutingSearch.class, MDNearbySuggest.class, MDNearby.class },
                                MDSearchResult.class, args);	
                    }else{
                        mModuleMgr.replaceModule(new Class<?>[] { MDSearch.class, MDSuggest.class, MDHistory.class, MDNearby.class },
                                MDSearchResult.class, args);
                    }
                } else {
                    // The raw data item, a history record or a PoiSpec, is broadcast for the
                    // search module to handle.
                    HFModesManager.sendMessage(null, MDSearch.MSG_ID_SEARCH_LIST_CLICK, dataItem, null);                  
                }
            }
        } 
    }
    
    
    /**
     * Hides the keyboard as soon as a finger goes down on the list.
     */
    class SuggestListTouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                CldModeUtils.hideSystemIM(getContext(), null);
            }
            // Returning false lets the list still handle the touch, so clicks and scrolling keep
            // working.
            return false;
        }
    }

    /**
     * Hides the keyboard only when a drag begins; fling and idle states are ignored.
     */
    class SuggestListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                CldModeUtils.hideSystemIM(getContext(), null);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * Turns the flat data list into list groups: each entry gets one row, and a PoiSpec with
     * located sub-POIs gets extra rows of up to three sub-POIs each, plus an optional "view all"
     * row. indexMap links each group position to its entry and row type.
     */
    public abstract class BaseSuggestListAdapater extends HMIExpandableListAdapter {
        // 每个子项默认只扩展3个子分组
        protected static final int OPENLAYER_ITEMNUM_MAX = 3;

        /**
         * Group type codes stored in IndexMap.groupType and passed to the widget through
         * getTypeArray.
         */
        static final int LISTITEM_ASSOCIATE = 0;
        static final int LISTITEM_OPENLAYER = 1;
        static final int LISTITEM_COMPREHENSIVE = 2;
        static final int LISTITEM_OPENLAYER1 = 3;
        static final int LISTITEM_NO_NET_NO_DATA = 4;
        static final int LISTITEM_NO_NET_HAVE_DATA = 5;
        /**
         * A private copy of the data passed to refresh, so later changes to suggestList do not
         * affect the groups shown.
         */
        private List<Object> innerList = new Vector<Object>();
        private String keyword = "";
        /**
         * Must equal indexMap.length; calcIndexMap sizes the array from this value.
         */
        int groupcount = 0;
        /**
         * One entry per visible group, rebuilt whenever the data or an expanded state changes.
         */
        IndexMap[] indexMap = null;
        // boolean类型的数组只初始化，元素初始化为false
        boolean[] itemExpandedFully = null;

        @Override
        public int getGroupCount() {
            return groupcount;
        }

        /**
         * Call order matters: the expanded flags must exist before the group count, and the count
         * must be known before calcIndexMap, which sizes its array from getGroupCount.
         */
        public void refresh(String key, List<? extends Object> list) {
            innerList.clear();
            
            innerList.addAll(list);

            // A new array sized to the new data, so flags from the previous list never carry over.
            itemExpandedFully = new boolean[innerList.size()];

            // With the first argument true, every flag is reset to false and the other two
            // arguments are ignored.
            setItemExpandedFully(true, 0, false);

            // 这时候就能确定分组的数量了
            groupcount = calcGroupCount();
            // The type array is rebuilt from the new map and pushed to the widget before the
            // data-change notice.
            calcIndexMap();
            int[] typeArray = getTypeArray(indexMap);
            suggestListWidget.setGroupIndexsMapping(typeArray);
            suggestListWidget.notifyDataChanged();
            
            // The keyword is stored after the widget has been notified, so it is set when the
            // module change notice goes out.
            keyword = key;
            
            ExpandableListView mListView = (ExpandableListView) suggestListWidget.getObject();
            mListView.setItemsCanFocus(false);
            
            notifyModuleChanged();
        }

        /**
         * Clears the data and the count but leaves indexMap and the expanded flags as they were.
         */
        public void clearAll() {
            innerList.clear();
            groupcount = 0;
            notifyModuleChanged();
        }

        /**
         * 刷新当前组的扩展 此函数要配合点击事件使用
         * @param dataIndex 分组位置 从0开始
         * @param expandedFully 把当前组设置成什么状态
         */
        protected void refresh(int dataIndex, boolean expandedFully) {

            // The group position is turned into its data index through the current indexMap, then
            // only that entry's flag is changed, before the map is rebuilt.
            setItemExpandedFully(false, indexMap[dataIndex].dataIndex, expandedFully);

            // 这时候重新确定分组的数量
            groupcount = calcGroupCount();
            calcIndexMap();
            int[] typeArray = getTypeArray(indexMap);
            suggestListWidget.setGroupIndexsMapping(typeArray);  
            suggestListWidget.notifyDataChanged();
            
            // 全量数据不变，不需要更改

            notifyModuleChanged();
        }
        
        // 取出每个分组的类型
        public int[] getTypeArray(IndexMap[] map){
            // One type per group, in the same order as indexMap.
            int[] typeArray = null;

            if (map!=null) {
                typeArray = new int[map.length];
            }

            for (int i = 0; i < map.length; i++) {
                typeArray[i] = map[i].groupType;
            }

            return typeArray;
        }

        /**
         * Subclasses supply the views, usually switching on the group type and calling the update
         * helpers below.
         */
        @Override
        public abstract View getGroupData(int index, View convertView);

        /**
         * Fills one sub-POI row. Labels take names from subList positions 0 to 2, while button ids
         * use offset plus the shown position, so offset must be the index of this row's first
         * sub-POI. Slots with no sub-POI are hidden.
         */
        protected void updateOpenLayer(int dataIndex, int offset, List<PoiSpec> subList, HMILayer openLayer) {
            OpenLayerWidgets lableltStart;
            OpenLayerWidgets lableltEnd;
            OpenLayerWidgets btnltStart;
            OpenLayerWidgets btnltEnd;

            // Only the two open-row layers are handled; any other layer returns without change.
            if (openLayer.getName().equals(Layers.OpenLayer.name())) {
                lableltStart = OpenLayerWidgets.lblStart;
                lableltEnd = OpenLayerWidgets.lblEnd;
                btnltStart = OpenLayerWidgets.btnStart;
                btnltEnd = OpenLayerWidgets.btnEnd;
            } else if (openLayer.getName().equals(Layers.OpenLayer1.name())) {
                lableltStart = OpenLayerWidgets.lblStart1;
                lableltEnd = OpenLayerWidgets.lblEnd1;
                btnltStart = OpenLayerWidgets.btnStart1;
                btnltEnd = OpenLayerWidgets.btnEnd1;
            } else {
                return;
            }

            // subItemIndex goes up only for buttons that are shown.
            int subItemIndex = offset;

            // The slot count is the number of constants strictly between Start and End: lblEnd (9)
            // minus lblStart plus one (6) gives 3 for the first layout, and the second layout also
            // gives 3.
            HFLabelWidget[] lblDetailed = new HFLabelWidget[lableltEnd.ordinal() - (lableltStart.ordinal() + 1)];
            HFButtonWidget[] btnDetailed = new HFButtonWidget[btnltEnd.ordinal() - (btnltStart.ordinal() + 1)];

            int iIdx = 0;
            // Walks the ordinals between the markers and looks each widget up by its constant
            // name.
            for (int i = lableltStart.ordinal() + 1; i < lableltEnd.ordinal(); i++, iIdx++) {
                lblDetailed[iIdx] = openLayer.getLabel(OpenLayerWidgets.toEnum(i).name());
                if (subList != null && subList.size() > iIdx) {
                    lblDetailed[iIdx].setText(subList.get(iIdx).getName());
                    lblDetailed[iIdx].setVisible(true);
                } else {
                    lblDetailed[iIdx].setVisible(false);
                }
            }

            iIdx = 0;
            for (int i = btnltStart.ordinal() + 1; i < btnltEnd.ordinal(); i++, iIdx++) {
                btnDetailed[iIdx] = openLayer.getButton(OpenLayerWidgets.toEnum(i).name());

                if (subList != null && subList.size() > iIdx) {
                    // The id carries both the entry and the sub-item offset, so the one shared
                    // listener can find which sub-POI was tapped.
                    int subPoiItemId = clacSubPoiItemId(dataIndex, subItemIndex);

                    btnDetailed[iIdx].setVisible(true);

                    // subPoiItem点击事件的处理策略： 由统一的点击事件处理函数处理，函数内部根据点击子项id获得分组位置与子项偏移
                    btnDetailed[iIdx].setId(subPoiItemId);
                    // The same listener is set on every button; it may still be null if no
                    // subclass has assigned it.
                    btnDetailed[iIdx].setOnClickListener(subPoiItemClickListener);

                    subItemIndex++;

                } else {
                    btnDetailed[iIdx].setVisible(false);
                }
            }

            // The row background is cleared each time it is filled.
            openLayer.setBackgroundDrawable(null);
        }

        // 计算子POI项的id
        int clacSubPoiItemId(int dataIndex, int subItemIdx) {
            // Packs two values: entry 3 with offset 5 gives id 3005. Offsets must stay below 1000
            // to decode correctly.
            return dataIndex * 1000 + subItemIdx;
        }

        // 通过子POI项的id获取分组位置
        int getSubPoiItemGroupPos(int SubPoiItemID) {
            // Reverses the packing: 3005 / 1000 gives 3, and getSubPoiItemOffset's 3005 % 1000
            // gives 5.
            return SubPoiItemID / 1000;
        }

        // 通过子POI项的id获取偏移
        public int getSubPoiItemOffset(int SubPoiItemID) {
            // subItemIndex从0开始
            return SubPoiItemID % 1000;
        }

        /**
         * Passes the decoded number to getDataItem, which reads it as a group position through
         * indexMap.
         */
        public Object getMotherPoiOfSubPoi(int SubPoiItemID) {
            return getDataItem(getSubPoiItemGroupPos(SubPoiItemID));
        }

        /**
         * The title shows getPoisCount, the full sub-POI count, which can include sub-POIs that
         * the group layout dropped for having no coordinates.
         */
        protected void updateComprehensive(int groupPos, HMILayer comprehensiveLayer) {
            Object dataItem = getDataItem(groupPos);
            PoiSpec poi;
            if (dataItem instanceof PoiSpec) {
                poi = (PoiSpec) dataItem;
            } else {
                return;
            }

            // History entries and POIs without sub-POIs leave the label untouched.
            if (!poi.hasSubPois()) {
                return;
            }

            Spec.SubPois subPois = poi.getSubPois();
            int count = subPois.getPoisCount();

            HFLabelWidget cptsiveTitle =
                    comprehensiveLayer.getLabel(ComprehensiveWidgets.lblComprehensive.name());
            cptsiveTitle.setText("查看全部," + "共" + count + "个");
        }

        /**
         * Picks the divider image for the layer, then shows or hides it from the flag in this
         * group's IndexMap. Layers with no divider are left unchanged.
         */
        protected void setImgLineVisibility(int groupPos, HMILayer layer) {
            // 只对以下布局生效，lblEnd不需处理
            IndexMap idxMap = getIndexMap(groupPos);
            HFImageWidget imgHLine = null;

            if (layer.getName().equals(Layers.Associate.name())) {
                imgHLine = layer.getImage(AssociateWidgets.imgHLine.name());
            } else if (layer.getName().equals(Layers.OpenLayer.name())) {
                imgHLine = layer.getImage(OpenLayerWidgets.imgHLine2.name());
            } else if (layer.getName().equals(Layers.OpenLayer1.name())) {
                imgHLine = layer.getImage(OpenLayerWidgets.imgHLine3.name());
            } else if (layer.getName().equals(Layers.Comprehensive.name())) {
                imgHLine = layer.getImage(ComprehensiveWidgets.imgHLine1.name());
            }

            if (imgHLine != null) {
                imgHLine.setVisible(idxMap.imgLineVisible);
            }
        }

        /**
         * Returns null only when there is no data; otherwise the group position is mapped to its
         * entry, so every row of one POI returns the same entry.
         */
        public Object getDataItem(int itemIndex) {
            return innerList.size()>0 ? innerList.get(indexMap[itemIndex].dataIndex) : null;
        }

        /**
         * No range check: a position outside indexMap throws.
         */
        IndexMap getIndexMap(int itemIndex) {
            return indexMap[itemIndex];
        }

        protected int getSubIndex(int itemIndex) {
            return indexMap[itemIndex].subIndex;
        }

        protected String getKeyword() {
            return keyword;
        }

        /**
         * The argument is a group position in indexMap, as the click handler passes it.
         */
        boolean isComprehensiveItem(int dataIndex) {
            return indexMap[dataIndex].groupType == LISTITEM_COMPREHENSIVE;
        }
        
        // dataIndex以0开始
        void setItemExpandedFully(boolean fullyNeedAtLeastTwo, int dataIndex, boolean setedVal) {
            // In reset mode every flag is cleared; otherwise only the flag at dataIndex is set.
            // With empty data nothing happens.
            if(innerList.size()>0) {
                for (int i = 0; i < innerList.size(); i++) {
                    if (!fullyNeedAtLeastTwo) {
                        if (i == dataIndex) {
                            itemExpandedFully[i] = setedVal;
                        } 
                    } else {
                        itemExpandedFully[i] = false;
                    }
                }
            }
        }

        /**
         * Builds indexMap in display order: an optional status row first, then for each entry one
         * row followed by its sub-POI rows. The number of rows written must match calcGroupCount,
         * which sized the array.
         */
        void calcIndexMap() {

            // Sized from groupcount, so calcGroupCount must have run first for the same data and
            // flags.
            indexMap = new IndexMap[getGroupCount()];
            int groupPos = 0;

            // The offline-map check decides which of the two no-network status rows is shown.
            boolean bIsExistData = CldMapMgrUtil.isOfflineMapExist(CldSearchSetting.getCityId());
            // With search net mode 1, or while connected, no status row is added and the data rows
            // start at position 0.
            if (CldRoute.getSearchNetModeSetting() != 1) {
                if (!CldNaviUtil.isNetConnected() && !bIsExistData) {
                    indexMap[groupPos] = new IndexMap();

                    indexMap[groupPos].groupPos = 0;
                    indexMap[groupPos].groupType = LISTITEM_NO_NET_NO_DATA;

                    groupPos++;
                } else if (!CldNaviUtil.isNetConnected() && bIsExistData) {
                    indexMap[groupPos] = new IndexMap();
                    
                    indexMap[groupPos].groupPos = 0;
                    indexMap[groupPos].groupType = LISTITEM_NO_NET_HAVE_DATA;

                    groupPos++;
                }
            }
            
            // With empty data the map may hold only the status row; the remaining slots stay null.
            if (innerList.size()<=0) {
                return;
            }
            // The status row leaves dataIndex at its default 0.
            for (int i = 0; i < innerList.size(); i++) {
                boolean expanded = itemExpandedFully[i];

                boolean haveSubPois = false;
                int motherPoiGroupPos = groupPos;

                Object dataItem = innerList.get(i);
                indexMap[groupPos] = new IndexMap();
                indexMap[groupPos].dataIndex = i; // 第一次从0开始分配，也就是第一项为索引0
                indexMap[groupPos].groupPos = groupPos;
                indexMap[groupPos].groupType = LISTITEM_ASSOCIATE;
                groupPos++;

                // 查看子POI项数列表
                if (!(dataItem instanceof PoiSpec)) {
                    // Non-POI entries, such as history records, have no sub-rows, so their own
                    // divider is shown.
                    indexMap[motherPoiGroupPos].imgLineVisible = !haveSubPois;
                    continue;
                }

                PoiSpec poi = (PoiSpec) dataItem;
                Spec.SubPois subPois = poi.getSubPois();

                // A copy is filtered, so the POI's own list is left untouched.
                List<PoiSpec> list = new LinkedList<PoiSpec>(subPois.getPoisList());
                // 过滤掉没有坐标的子POI
                for (Iterator<PoiSpec> iter = list.iterator(); iter.hasNext();) {
                    PoiSpec sub = iter.next();
                    // Sub-POIs at exactly (0, 0) count as having no coordinates and are dropped.
                    if (sub.getXy().getX() == 0 && sub.getXy().getY() == 0) {
                        iter.remove();
                    }
                }

                // A POI whose sub-POIs all lack coordinates is shown like a plain entry with its
                // divider.
                if (list.size() <= 0) {
                    indexMap[motherPoiGroupPos].imgLineVisible = !haveSubPois;
                    continue;
                } else {
                    haveSubPois = true;
                }

                // Row counts use the unfiltered getPoisCount, while the filtered list only decides
                // whether rows appear at all.
                int count = poi.getSubPois().getPoisCount();
                if (expanded) {
                    // Rounds up to rows of three: 7 sub-POIs give (7 + 2) / 3 = 3 rows, 3 give 1
                    // row.
                    int rows = (count + 2) / 3;
                    // imageview竖线从组头开始漫画就显示，直到本POI项组结束
                    for (int j = 0; j < rows; j++) {
                        indexMap[groupPos] = new IndexMap();

                        indexMap[groupPos].dataIndex = i;
                        indexMap[groupPos].groupPos = groupPos;
                        indexMap[groupPos].subIndex = j;

                        if (j == rows - 1) {
                            indexMap[groupPos].imgLineVisible = true;
                            indexMap[groupPos].groupType = LISTITEM_OPENLAYER1;
                        } 
                        else {
                            indexMap[groupPos].imgLineVisible = false;
                            indexMap[groupPos].groupType = LISTITEM_OPENLAYER;
                        }

                        groupPos++;
                    }
                } else {

                    // More than six collapsed sub-POIs show two rows of three plus a "view all"
                    // row, three groups in total.
                    if (count > 6) {
                        // 默认两行扩展
                        indexMap[groupPos] = new IndexMap();

                        indexMap[groupPos].dataIndex = i;
                        indexMap[groupPos].groupPos = groupPos;
                        indexMap[groupPos].groupType = LISTITEM_OPENLAYER;
                        indexMap[groupPos].subIndex = 0;

                        indexMap[groupPos].imgLineVisible = false;

                        groupPos++;

                        indexMap[groupPos] = new IndexMap();

                        indexMap[groupPos].dataIndex = i;
                        indexMap[groupPos].groupPos = groupPos;
                        indexMap[groupPos].groupType = LISTITEM_OPENLAYER;
                        indexMap[groupPos].subIndex = 1;

                        indexMap[groupPos].imgLineVisible = false;

                        groupPos++;

                        // 借用一项显示特殊功能分组（查看全部(这里包含全部)）（占领Layout第3子分组）
                        indexMap[groupPos] = new IndexMap();

                        indexMap[groupPos].dataIndex = i;
                        indexMap[groupPos].groupPos = groupPos;
                        indexMap[groupPos].groupType = LISTITEM_COMPREHENSIVE;

                        indexMap[groupPos].imgLineVisible = true;

                        groupPos++;
                    } 

                    else {
                        // Six or fewer use full rows, 4 to 6 giving 2. The last row gets the
                        // OPENLAYER1 type and shows the divider.
                        int rows = (count + 2) / 3;
                        // imageview竖线从组头开始漫画就显示，直到本POI项组结束
                        for (int j = 0; j < rows; j++) {
                            indexMap[groupPos] = new IndexMap();

                            indexMap[groupPos].dataIndex = i;
                            indexMap[groupPos].groupPos = groupPos;
                            indexMap[groupPos].groupType = LISTITEM_OPENLAYER;
                            indexMap[groupPos].subIndex = j;

                            // 只有最后一行显示分割线
                            if (j == rows - 1) {
                                indexMap[groupPos].groupType = LISTITEM_OPENLAYER1;
                                indexMap[groupPos].imgLineVisible = true;
                            } 
                            else {
                                indexMap[groupPos].groupType = LISTITEM_OPENLAYER;
                                indexMap[groupPos].imgLineVisible = false;
                            }

                            groupPos++;
                        }
                    }
                }
                
                // The entry's own divider is hidden when sub-rows follow, since the divider is
                // then shown on the last sub-row.
                indexMap[motherPoiGroupPos].imgLineVisible = !haveSubPois;
            }
        }

        // 计算并返回分组的数量,当第几项设置成全部展开的时候,有多个item需要显示
        int calcGroupCount() {
            // Must give the same count calcIndexMap writes; each entry adds 1, and a POI with
            // located sub-POIs adds its rows.
            int groupCount = 0;
            for (int i = 0; i < innerList.size(); i++) {
                boolean expanded = itemExpandedFully[i];
                Object dataItem = innerList.get(i);
                // 第一级
                groupCount++;

                // 枢纽POI，需要过滤下子item
                if (dataItem instanceof PoiSpec) {
                } else {
                    continue;
                }

                PoiSpec poi = (PoiSpec) dataItem;

                Spec.SubPois subPois = poi.getSubPois();

                List<PoiSpec> list = new LinkedList<PoiSpec>(subPois.getPoisList());
                // 过滤掉没有坐标的子POI
                for (Iterator<PoiSpec> iter = list.iterator(); iter.hasNext();) {
                    PoiSpec sub = iter.next();
                    if (sub.getXy().getX() == 0 && sub.getXy().getY() == 0) {
                        iter.remove();
                    }
                }

                // With no located sub-POIs the entry counts only its own row.
                if (list.size() <= 0)
                    continue;

                // 展开后的界面和未展开的是并列的，而不是包含关系
                int count = poi.getSubPois().getPoisCount();
                // Expanded: ceil(count / 3) rows, so 8 gives 3. Collapsed: more than 6 gives 3
                // groups (two rows plus "view all"), otherwise ceil(count / 3), so 5 gives 2.
                if (expanded) {
                    groupCount += (count + 2) / 3;
                } else {
                    if (count > 6) {
                        groupCount += OPENLAYER_ITEMNUM_MAX;
                    }
                    // 3，4，5，6的直接用默认模式
                    else {
                        groupCount += (count + 2) / 3;
                    }
                }

            }
            
            // 数据计算完毕，若发现当前是无网络状态则group计数加1
            if (!CldNaviUtil.isNetConnected() && CldRoute.getSearchNetModeSetting() != 1) {
                // Room for the status row that calcIndexMap adds under the same network
                // conditions.
                groupCount += 1;
            }

            return groupCount;
        }

    }

    /**
     * One flattened list group: which entry it shows, where it sits and how it is drawn.
     */
    static public class IndexMap {
        /**
         * Index into the adapter's inner list; every row of a POI shares its entry's index.
         */
        int dataIndex;
        int groupPos;
        /**
         * Row number of sub-POIs within the entry, from 0; each row holds up to three sub-POIs.
         */
        int subIndex;

        // 为父POI预留的父POI项末尾的分割竖线是否显示
        boolean imgLineVisible;
        /**
         * One of the adapter's LISTITEM_ constants, sent to the widget through getTypeArray.
         */
        public int groupType;
    }

}
