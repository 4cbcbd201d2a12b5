/*
 * Builds the nearby-search category screen. It is an expandable list: group 0 reflects network and
 * offline-map state, group 1 holds a row of hot types, and each later group shows one category
 * with its subtypes as buttons. onBindCtrl must run first to capture the list widget and the
 * layers. On entry, onActive registers a connectivity receiver, loads hotTypes and normalTypes
 * from TypeCode, and calls updateListMap to tell the list which layer style each group uses before
 * redrawing. NearbyListAdapater fills each group from that shared data and encodes each button's
 * category and slot into its id, which the click listeners decode back into a type name and send
 * as a nearby-search message through HFModesManager.
 */
package com.belbetra.cc.scene.search.nearby;

import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.broadcast.CldConnectionChangeReceiver;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeUpdate;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.search.CldModeSearch;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.poi.CldPoiNearSearch;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.search.CategoryMap;
import com.belbetra.nv.search.TypeCode;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.setting.CldSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs as a module inside an HMIModuleFragment, working on the layers of layout S11; all list data
 * lives in the fields below and is read by the inner adapter and listeners.
 */
public class MDNearby extends HMIModule {
    private static final String TAG = "MDNearby";
    /**
     * Category names compared in setCategoryInfo to pick each category's image id; CAR is also the
     * category that gets an extra subtype appended in onActive.
     */
    private static final String FOOD = "美食";
    private static final String HOTEL = "酒店";
    private static final String BANK = "银行";
    private static final String ENTERTAINMENT = "休闲";
    private static final String LIFE = "生活";
    private static final String CAR = "交通";
    /**
     * Tag put on CategoryLayer buttons so getCategoryDetaiName decodes their ids with the 9-wide
     * CategoryLayer capacity rather than the 13-wide CategoryLayer1 one.
     */
    private static final String TWO_LINES_TYPE = "two_lines";
    public static final String GAS = "加油站";
    public static final String CHARGE = "充电站";
    /**
     * Private and never changed in this class, so it stays true: group 1 is always the hot row and
     * categories start at group 2.
     */
    private boolean hasHotTypes = true;
    /**
     * Hot type names loaded in onActive; their count decides how many of the five hot buttons are
     * visible and bounds the hot button ids accepted on click.
     */
    protected List<String> hotTypes;
    /**
     * One CategoryMap per category in TypeCode order; a category's position here is the index the
     * adapter encodes into button ids, so drawing and clicking must see the same list.
     */
    List<CategoryMap> normalTypes;
    /**
     * Lets onActive unregister the previous receiver before registering a new one, and lets
     * onDestroy unregister only once.
     */
    private boolean isRegistedConnectionChangeReceiver;
    CldConnectionChangeReceiver myReceiver;
    private IntentFilter mFilter;
    protected HMIExpandableListWidget nearbyListWidget;
    AbsListView.OnScrollListener scrollListener = new HistoryListScrollListener();
    View.OnTouchListener touchListener = new HistoryListTouchListener();
    /**
     * Bound layers indexed by Layer ordinal; a slot stays null until onBindCtrl sees a layer of
     * that name, which is why updateLayers null-checks each slot.
     */
    HMILayer[] mMDLayers = new HMILayer[Layer.MaxNum.ordinal()];
    protected NearbyListAdapater nearbyListAdapater;
    protected HotItemClickListener hotItemClickListener;
    protected NormalItemClickListener normalItemClickListener;

    enum Widget {
        lstListBox,
    };

    /**
     * Only allocates the adapter, the category list and the listeners; hotTypes stays null and
     * normalTypes empty until onActive runs on entry.
     */
    public MDNearby(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);
        nearbyListAdapater = new NearbyListAdapater();
        normalTypes = new ArrayList<CategoryMap>();
        hotItemClickListener = new HotItemClickListener();
        normalItemClickListener = new NormalItemClickListener();
    }

    @Override
    public String getLayFileName() {
        return "S11";
    }

    @Override
    public void onReciveMsg(int what, Object param) {
        super.onReciveMsg(what, param);
        // Both messages rebuild the group mapping, since group 0's style depends on connectivity.
        if (what == CldModeSearch.NETWORK_CHANGED_ID) {
            refresh();
        } else if (what == CldNearbyOnRoutingActivity.MSG_ID_ANIMATION_NEARBY) {
            refresh();
        }
    }

    /**
     * The mapping must be set before notifyDataChanged so the redraw uses styles matching the
     * current state; nearbyListWidget must already be bound by onBindCtrl.
     */
    void refresh() {
        updateListMap();
        nearbyListWidget.notifyDataChanged();
    }

    @Override
    public boolean onKeyBack() {
        // Returns true, consuming the back press, only while a toast is shown, after cancelling
        // the pending nearby search; otherwise false, leaving the press unhandled by this module.
        boolean done = false;
        if (SyncToast.isShow()) {
            // 取消网络搜索
            CldPoiNearSearch.getInstance().cancel();
            SyncToast.dismiss();
            done = true;
        }
        return done;
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // The work below runs only on ON_ENTER; other activation types only reach the superclass.
        if (activeType == TypeActive.ON_ENTER) {
            // Unregisters any receiver left from an earlier entry first, so repeated entries never
            // leave two receivers registered.
            if (isRegistedConnectionChangeReceiver && myReceiver != null) {
                getContext().unregisterReceiver(myReceiver);
            }
            isRegistedConnectionChangeReceiver = true;
            mFilter = new IntentFilter(
                    "android.net.conn.CONNECTIVITY_CHANGE");
            myReceiver = new CldConnectionChangeReceiver(getContext());
            getContext().registerReceiver(myReceiver, mFilter);


            // Rebuilt on each entry. normalTypes is cleared first so
            // categories are not added twice.
            hotTypes = TypeCode.getTypeName(0);
            // The loop index doubles as the category index passed to getLevel2TypeName, so names
            // and subtype lists pair up by position.
            List<String> typesNameList = TypeCode.getTypeName(4);
            normalTypes.clear();
            for (int index = 0; index < typesNameList.size(); index++) {
                String categoryName = typesNameList.get(index);
                List<String> types = TypeCode.getLevel2TypeName(index);
                // The appended entry becomes the last subtype of that category and counts toward
                // the more-than-8 test in updateListMap.
                if (CAR.equals(categoryName)) {//交通下加"途虎"
                    types.add("途虎养车");
                }

                CategoryMap categoryMap = new CategoryMap(categoryName, types);
                normalTypes.add(categoryMap);
            }
            // Needs nearbyListWidget from onBindCtrl; the mapping is rebuilt from the fresh
            // normalTypes before the redraw.
            updateListMap();
            nearbyListWidget.notifyDataChanged();
            // Listeners go on the underlying ExpandableListView so touching or scrolling the list
            // hides the soft keyboard and the options module.
            ExpandableListView mListView = (ExpandableListView) nearbyListWidget
                    .getObject();
            mListView.setOnTouchListener(touchListener);
            mListView.setOnScrollListener(scrollListener);

            mListView.setScrollbarFadingEnabled(false); // 不自动隐藏
        }
    }

    @Override
    public void onDestroy() {
        // Releases the receiver registered in onActive and clears the flag so a second onDestroy
        // does not unregister again.
        if (isRegistedConnectionChangeReceiver && myReceiver != null) {
            getContext().unregisterReceiver(myReceiver);
            myReceiver = null;
            isRegistedConnectionChangeReceiver = false;
        }
        super.onDestroy();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Each layer is stored by matching its name against Layer names; ModeLayer also supplies
        // the list widget and gets the shared adapter attached.
        if (layer.getName().equals(Layer.ModeLayer.name())) {
            nearbyListWidget = layer.getHmiList(Widget.lstListBox.name());
            nearbyListWidget.setAdapter(nearbyListAdapater);
            mMDLayers[Layer.ModeLayer.ordinal()] = layer;
        } else if (layer.getName().equals(Layer.BlackLayer.name())) {
            mMDLayers[Layer.BlackLayer.ordinal()] = layer;
        } else if (layer.getName().equals(Layer.Search.name())) {
            mMDLayers[Layer.Search.ordinal()] = layer;
        } else if (layer.getName().equals(Layer.HotLayer.name())) {
            mMDLayers[Layer.HotLayer.ordinal()] = layer;
        } else if (layer.getName().equals(Layer.CategoryLayer.name())) {
            mMDLayers[Layer.CategoryLayer.ordinal()] = layer;
        } else if (layer.getName().equals(Layer.CheckLayer.name())) {
            mMDLayers[Layer.CheckLayer.ordinal()] = layer;
        } else if (layer.getName().equals(Layer.SwitchLayer.name())) {
            mMDLayers[Layer.SwitchLayer.ordinal()] = layer;
        } else if (layer.getName().equals(Layer.FlipLayer.name())) {
            // Uses nearbyListWidget, so this relies on ModeLayer having been bound before
            // FlipLayer; otherwise the field is still null here.
            nearbyListWidget.setListOptWidget(new HMIListOptWidget(layer));
            mMDLayers[Layer.FlipLayer.ordinal()] = layer;
        }
    }

    public int getNumOfList() {
        // One group per category plus status group 0 and, with hot types, hot group 1; e.g. 6
        // categories give 8 groups.
        return hasHotTypes ? normalTypes.size() + 2 : normalTypes.size() + 1;
    }

    public void updateLayers() {
        // Acts only when offline: hides BlackLayer and, unless the search net mode setting is 1,
        // shows SwitchLayer when an offline map covers the car position or CheckLayer when none
        // does. Online, nothing changes.
        if (!CldNaviUtil.isNetConnected()) {
            if (null != mMDLayers[Layer.BlackLayer.ordinal()]) {
                mMDLayers[Layer.BlackLayer.ordinal()].setVisible(false);
            }
            if (CldRoute.getSearchNetModeSetting() != 1) {
                if (CldMapMgrUtil.isOfflineMapExist(
                        CldModeUtils.getCarPosition().getPoint(), null)) {
                    if (null != mMDLayers[Layer.SwitchLayer.ordinal()]) {
                        mMDLayers[Layer.SwitchLayer.ordinal()].setVisible(true);
                    }
                } else {
                    if (null != mMDLayers[Layer.CheckLayer.ordinal()]) {
                        mMDLayers[Layer.CheckLayer.ordinal()].setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * 更新列表类型
     */
    public void updateListMap() {
        // Holds one ListStyleLayer ordinal per group, telling the list widget which layer style to
        // use there; its length equals getGroupCount().
        int[] groupIndexsMapping = new int[getNumOfList()];

        // 判断groupIndex拿到对应的type
        int offsetTypesData = hasHotTypes ? 2 : 1;
        // Example: online with 3 categories of 5, 10 and 8 subtypes gives BlackLayer, HotLayer,
        // CategoryLayer, CategoryLayer1, CategoryLayer, stored as ordinals 0, 1, 2, 5, 2.
        for (int i = 0; i < groupIndexsMapping.length; i++) {
            if (i == 0) {
                // Group 0 becomes CheckLayer when offline with no offline map at the car position,
                // SwitchLayer when offline with one, and BlackLayer when online or when the search
                // net mode setting is 1.
                if (!CldNaviUtil.isNetConnected() && CldRoute.getSearchNetModeSetting() != 1) {
                    if (!CldNaviUtil.isNetConnected()
                            && !CldMapMgrUtil.isOfflineMapExist(CldModeUtils.getCarPosition().getPoint(),
                            null)) {// 先判断没网; 再判断无离线地图
                        groupIndexsMapping[i] = ListStyleLayer.CheckLayer.ordinal();
                    } else if (!CldNaviUtil.isNetConnected()
                            && CldMapMgrUtil.isOfflineMapExist(CldModeUtils.getCarPosition().getPoint(), null)) {
                        groupIndexsMapping[i] = ListStyleLayer.SwitchLayer.ordinal();
                    }
                } else {
                    groupIndexsMapping[i] = ListStyleLayer.BlackLayer.ordinal();
                }
            } else if (i == 1) {
                groupIndexsMapping[i] = ListStyleLayer.HotLayer.ordinal();
            } else {
                // More than 8 subtypes do not fit the 8 slots of CategoryLayer, so the 12-slot
                // CategoryLayer1 is used; subtypes past the twelfth get no slot.
                if (i >= offsetTypesData && (i - offsetTypesData < normalTypes.size())
                        && normalTypes.get(i - offsetTypesData).categoryDetailList.size() > 8) {
                    groupIndexsMapping[i] = ListStyleLayer.CategoryLayer1.ordinal();
                } else {
                    groupIndexsMapping[i] = ListStyleLayer.CategoryLayer.ordinal();
                }
            }
        }
        nearbyListWidget.setGroupIndexsMapping(groupIndexsMapping);
    }

    @Override
    public void onUpdate(int type) {
        // A data-change update only redraws; it does not rebuild the group mapping.
        if (type == TypeUpdate.ON_DATA_CHANGE) {
            nearbyListWidget.notifyDataChanged();
        }
    }

    /**
     * On finger down it hides the soft keyboard and the options module; returning false lets the
     * touch still reach the list for scrolling and item clicks.
     */
    class HistoryListTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                CldModeUtils.hideSystemIM(getContext(), null);
                if (mModuleMgr.getModuleVisible(CldNearbyOptions.class)) {
                    mModuleMgr.setModuleVisible(CldNearbyOptions.class, false);
                }
            }
            return false;
        }
    }

    class HistoryListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only the start of a drag scroll hides the soft keyboard; flings and idle states are
            // ignored.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                CldModeUtils.hideSystemIM(getContext(), null);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * Order defines each bound layer's mMDLayers slot and MaxNum the array size; names must equal
     * the layout's layer names because onBindCtrl and getGroupData compare by name.
     */
    protected enum Layer {
        ModeLayer, BlackLayer, Search, HotLayer, CategoryLayer, CategoryLayer1, FlipLayer, CheckLayer, SwitchLayer, MaxNum;
        /**
         * Returns null for indexes outside 0..MaxNum-1 instead of throwing.
         */
        public static Layer toEnum(int index) {
            if (index >= Layer.MaxNum.ordinal() || index < 0) {
                return null;
            }
            return values()[index];
        }

        /**
         * Linear search by exact name; null, empty or unknown names give null.
         */
        public static Layer toEnum(String str) {
            if (str == null || TextUtils.isEmpty(str)) {
                return null;
            }
            Layer[] widges = Layer.values();
            for (Layer widget : widges) {
                if (widget.name().equals(str)) {
                    return widget;
                }
            }
            return null;
        }
    }

    /**
     * These ordinals, not Layer's, are what updateListMap writes into the group mapping, so
     * reordering constants changes the style each group gets.
     */
    enum ListStyleLayer {
        BlackLayer, HotLayer, CategoryLayer, CheckLayer, SwitchLayer, CategoryLayer1, MaxNum;
        public static ListStyleLayer toEnum(int index) {
            if (index >= ListStyleLayer.MaxNum.ordinal() || index < 0) {
                return null;
            }
            return values()[index];
        }

        public static ListStyleLayer toEnum(String str) {
            if (str == null || TextUtils.isEmpty(str)) {
                return null;
            }
            ListStyleLayer[] widges = ListStyleLayer.values();
            for (ListStyleLayer widget : widges) {
                if (widget.name().equals(str)) {
                    return widget;
                }
            }
            return null;
        }
    }



    protected class HotItemClickListener implements HFBaseWidget.HFOnWidgetClickInterface {

        @Override
        public void onClick(HFBaseWidget pWidget) {
            // Sets the click flag on CldModeNearby when it is the current mode, else on
            // CldNearbyOnRoutingActivity, before turning the button tag into a search.
            if (HFModesManager.getCurrentMode() instanceof CldModeNearby) {
                CldModeNearby.isNearbyClickEvent = true;
            } else {
                CldNearbyOnRoutingActivity.isNearbyClickEvent = true;
            }
            int id = pWidget.getId();
            String typesCode = (String) pWidget.getTag();
            // Ignores buttons with no tag and ids at or past hotTypes.size(), the count of visible
            // hot buttons.
            if (!TextUtils.isEmpty(typesCode) && id < hotTypes.size()) {
                // Stored choice, -1 when never set; values 0, 1 and 2 send the search message with
                // a null target, and any other value addresses it to MDNearbySearch.
                int nSelectIndex = CldSetting.getInt("nearby_routing_choosen", -1);
                if (nSelectIndex == 2) {
                    HFModesManager.sendMessage(null, MDNearbySearch.MSG_ID_SEARCH_DO_NEARSEARCH,
                            typesCode, true);
                } else if (nSelectIndex == 0) {
                    HFModesManager.sendMessage(null, MDNearbySearch.MSG_ID_SEARCH_DO_NEARSEARCH,
                            typesCode, true);
                } else if (nSelectIndex == 1) {
                    HFModesManager.sendMessage(null, MDNearbySearch.MSG_ID_SEARCH_DO_NEARSEARCH,
                            typesCode, true);
                } else {
                    HFModesManager.sendMessage(MDNearbySearch.class,
                            MDNearbySearch.MSG_ID_SEARCH_DO_NEARSEARCH, typesCode, true);
                }
            }
            // Runs whether or not a search was sent, so any hot click closes the options module.
            if (mModuleMgr.getModuleVisible(CldNearbyOptions.class)) {
                mModuleMgr.setModuleVisible(CldNearbyOptions.class, false);
            }
        }
    }

    protected class NormalItemClickListener implements HFBaseWidget.HFOnWidgetClickInterface {

        @Override
        public void onClick(HFBaseWidget pWidget) {
            if (HFModesManager.getCurrentMode() instanceof CldModeNearby) {
                CldModeNearby.isNearbyClickEvent = true;
            } else {
                CldNearbyOnRoutingActivity.isNearbyClickEvent = true;
            }
            int id = pWidget.getId();
            String tag = null;
            if (pWidget.getTag() != null) {
                tag = (String) pWidget.getTag();
            }
            // The adapter decodes the id, with the tag choosing which category layer width encoded
            // it; a null or empty result sends nothing.
            String typesCode = nearbyListAdapater.getCategoryDetaiName(id, tag);
            if (!TextUtils.isEmpty(typesCode)) {
                HFModesManager.sendMessage(null, MDNearbySearch.MSG_ID_SEARCH_DO_NEARSEARCH,
                        typesCode, true);
            }
            if (mModuleMgr.getModuleVisible(CldNearbyOptions.class)) {
                mModuleMgr.setModuleVisible(CldNearbyOptions.class, false);
            }
        }
    }

    /**
     * Draws each group from the module's shared hotTypes and normalTypes; the group count comes
     * from getNumOfList so it always matches the mapping from updateListMap.
     */
    protected class NearbyListAdapater extends HMIExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return getNumOfList();
        }

        @Override
        public View getGroupData(int groupPos, View convertView) {
            // The view is an HMILayer whose name tells which style the widget chose for this
            // group; content is filled only while hasHotTypes holds.
            HMILayer _groupLayer = (HMILayer) convertView;
            if (hasHotTypes) {
                // Check and Switch status rows only get a push-down animation; BlackLayer gets no
                // content here.
                if (_groupLayer.getName().equals(ListStyleLayer.CheckLayer.name())
                        || _groupLayer.getName().equals(ListStyleLayer.SwitchLayer.name())) {
                    _groupLayer.startAnimation(AnimationUtils.loadAnimation(HFModesManager
                            .getContext(), R.anim.hf_push_down_in));
                } else if (_groupLayer.getName().equals(Layer.HotLayer.name())) {
                    updateHotLayer(_groupLayer, hotTypes);
                } else if (_groupLayer.getName().equals(Layer.CategoryLayer.name())) {
                    // Groups 0 and 1 are the status and hot rows, so group 2 shows normalTypes[0].
                    int index = groupPos - 2;
                    CategoryMap classify = normalTypes.get(index);
                    updateCategoryLayer(index, _groupLayer, classify);
                } else if (_groupLayer.getName().equals(Layer.CategoryLayer1.name())) {
                    int index = groupPos - 2;
                    CategoryMap classify = normalTypes.get(index);
                    updateCategory1Layer(index, _groupLayer, classify);
                }
            }
            // Applied to every group layer, whichever branch ran above.
            _groupLayer.setChildRespondOnLayerPress(false);
            _groupLayer.setBackgroundDrawable(null);
            return convertView;
        }

        int getHotLayerCapacity() {
            // Counts the labels strictly between the markers: 13 - (7 + 1) = 5 hot slots.
            return HotLayerWidgets.lblEnd.ordinal() - (HotLayerWidgets.lblStart.ordinal() + 1);
        }

        void updateHotLayer(HMILayer groupLayer, List<String> hotTypes) {
            if (groupLayer.getName().equals(Layer.HotLayer.name())) {
                HotLayerWidgets start = HotLayerWidgets.lblStart;
                HotLayerWidgets end = HotLayerWidgets.lblEnd;
                HotLayerWidgets btnStart = HotLayerWidgets.btnStart;
                HotLayerWidgets btnEnd = HotLayerWidgets.btnEnd;
                groupLayer.getLabel(HotLayerWidgets.lblHot.name()).setText("推荐");
                int capacity = getHotLayerCapacity();
                HFLabelWidget[] lblHotClassify = new HFLabelWidget[capacity];
                HFButtonWidget[] btnHotClassify = new HFButtonWidget[capacity];
                ArrayList<String> names = new ArrayList<String>();
                // Reads the five hot labels in order and keeps their layout text in names; each
                // label shows only if hotTypes has an entry at that position, e.g. 3 hot types
                // show slots 0-2 and hide 3-4.
                for (int index = start.ordinal() + 1, j = 0; index < end.ordinal(); ++j, ++index) {
                    lblHotClassify[j] = groupLayer.getLabel(HotLayerWidgets.toEnum(index).name());
                    names.add(groupLayer.getLabel(HotLayerWidgets.toEnum(index).name()).getText().toString());
                    if (hotTypes.size() > j) {
                        lblHotClassify[j].setVisible(true);
                    } else {
                        lblHotClassify[j].setVisible(false);
                    }
                }
                // Buttons are walked in the same order, so button j pairs with label j; its id j
                // is checked against hotTypes.size() on click, and its tag, the label's text, is
                // the type name searched.
                for (int index = btnStart.ordinal() + 1, j = 0; index < btnEnd.ordinal(); ++j, ++index) {
                    btnHotClassify[j] = groupLayer.getButton(HotLayerWidgets.toEnum(index).name());
                    if (hotTypes.size() > j) {
                        btnHotClassify[j].setVisible(true);
                        // 添加数据
                        btnHotClassify[j].setId(j);
                        btnHotClassify[j].setTag(names.get(j));
                        btnHotClassify[j].setOnClickTimeInterval(600);
                        btnHotClassify[j].setOnClickListener(hotItemClickListener);
                    } else {
                        btnHotClassify[j].setVisible(false);
                    }
                }
                for (int i = 0; i < capacity; i++) {
                }
                groupLayer.setBackgroundDrawable(null);
            }
        }

        /**
         * 按大类名称设置图标
         */
        int setCategoryInfo(CategoryMap classify) {
            // Stores the image id for the category name in classify.categoryImageId; an empty or
            // unmatched name stores 0. The return value is a constant 0 that callers ignore.
            int backgroundId = 0;
            String categoryName = classify.categoryName;
            if (!TextUtils.isEmpty(categoryName)) {
                if (categoryName.equals(CAR)) {
                    backgroundId = 0xad7a;
                } else if (categoryName.equals(FOOD)) {
                    backgroundId = 0xad70;
                } else if (categoryName.equals(HOTEL)) {
                    backgroundId = 0xad84;
                } else if (categoryName.equals(BANK)) {
                    backgroundId = 0xad8e;
                } else if (categoryName.equals(ENTERTAINMENT)) {
                    backgroundId = 0xada2;
                } else if (categoryName.equals(LIFE)) {
                    backgroundId = 0xad98;
                }

            }
            classify.categoryImageId = backgroundId;
            return 0;
        }

        int getCategoryLayerCapacity() {
            // 21 - 12 = 9: eight subtype slots plus one id step for the whole-category button;
            // getCategoryDetaiName divides ids by this.
            return CategoryLayerWidgets.lblEnd.ordinal() - CategoryLayerWidgets.lblStart.ordinal();
        }

        int getCategoryLayerCapacity1() {
            // 29 - 16 = 13: twelve subtype slots plus one for the whole-category button.
            return CategoryLayer1Widgets.lblEnd.ordinal()
                    - CategoryLayer1Widgets.lblStart.ordinal();
        }

        /**
         * Each category owns a block of 9 ids: the category button gets capacity*index and subtype
         * j gets capacity*index+j+1, e.g. category 2 uses 18 to 26.
         */
        void updateCategoryLayer(int index, HMILayer groupLayer, CategoryMap classify) {
            if (groupLayer.getName().equals(Layer.CategoryLayer.name())) {
                CategoryLayerWidgets start = CategoryLayerWidgets.lblStart;
                CategoryLayerWidgets end = CategoryLayerWidgets.lblEnd;
                CategoryLayerWidgets btnStart = CategoryLayerWidgets.btnStart;
                CategoryLayerWidgets btnEnd = CategoryLayerWidgets.btnEnd;
                int capacity = CategoryLayerWidgets.lblEnd.ordinal() - CategoryLayerWidgets.lblStart.ordinal();
                List<String> classifyDetail = classify.categoryDetailList;
                HFLabelWidget[] lblClassification = new HFLabelWidget[capacity];
                HFButtonWidget[] btnClassification = new HFButtonWidget[capacity];

                HFLabelWidget lblPOICategory = groupLayer.getLabel(CategoryLayerWidgets.lblPOICategory.name());
                HFButtonWidget btnPOICategory = groupLayer.getButton(CategoryLayerWidgets.btnPOICategory.name());

                // 更换背景
                setCategoryInfo(classify);

                btnPOICategory.setId(capacity * index);
                btnPOICategory.setOnClickTimeInterval(600);

                btnPOICategory.setOnClickListener(normalItemClickListener);
                // With this tag the click listener decodes the id using the 9-wide capacity.
                btnPOICategory.setTag(TWO_LINES_TYPE);
                btnPOICategory.getObject().invalidate();
                // Needs a category name of at least two characters, else substring throws; only
                // those two are passed to StringUtil.toVertical.
                String categoryName = classify.categoryName.substring(0, 2);

                String verticalText = StringUtil.toVertical(categoryName);
                lblPOICategory.setText(verticalText);
                // Label slot j shows subtype j when it exists and is hidden otherwise; a null
                // subtype list hides all eight.
                for (int i = start.ordinal() + 1, j = 0; i < end.ordinal(); ++j, ++i) {
                    lblClassification[j] = groupLayer.getLabel(CategoryLayerWidgets.toEnum(i)
                            .name());
                    if (classifyDetail != null && classifyDetail.size() > j) {
                        String cityName = classifyDetail.get(j);
                        lblClassification[j].setText(cityName);
                        lblClassification[j].setVisible(true);
                    } else {
                        lblClassification[j].setVisible(false);
                    }
                }

                for (int i = btnStart.ordinal() + 1, j = 0; i < btnEnd.ordinal(); ++j, ++i) {
                    btnClassification[j] = groupLayer.getButton(CategoryLayerWidgets.toEnum(i)
                            .name());
                    // Buttons follow their labels' visibility, so a hidden slot never yields a
                    // click with an id past the subtype list.
                    if (classifyDetail != null && classifyDetail.size() > j) {
                        btnClassification[j].setVisible(true);
                        btnClassification[j].setId(capacity * index + j + 1);
                        btnClassification[j].setTag(TWO_LINES_TYPE);
                        btnClassification[j].setOnClickListener(normalItemClickListener);
                    } else {
                        btnClassification[j].setVisible(false);
                    }
                }
            }
        }

        /**
         * Works like updateCategoryLayer but with twelve slots and 13-id blocks, e.g. category 3
         * uses ids 39 to 51; its buttons get no TWO_LINES_TYPE tag, so the listener decodes them
         * with the 13-wide capacity.
         */
        void updateCategory1Layer(int index, HMILayer groupLayer, CategoryMap classify) {
            if (groupLayer.getName().equals(Layer.CategoryLayer1.name())) {
                CategoryLayer1Widgets start = CategoryLayer1Widgets.lblStart;
                CategoryLayer1Widgets end = CategoryLayer1Widgets.lblEnd;
                CategoryLayer1Widgets btnStart = CategoryLayer1Widgets.btnStart;
                CategoryLayer1Widgets btnEnd = CategoryLayer1Widgets.btnEnd;
                int capacity = CategoryLayer1Widgets.lblEnd.ordinal()
                        - CategoryLayer1Widgets.lblStart.ordinal();
                List<String> classifyDetail = classify.categoryDetailList;
                HFLabelWidget[] lblClassification = new HFLabelWidget[capacity];
                HFButtonWidget[] btnClassification = new HFButtonWidget[capacity];

                HFLabelWidget lblPOICategory = groupLayer.getLabel(CategoryLayer1Widgets.lblPOICategory1.name());
                HFButtonWidget btnPOICategory = groupLayer.getButton(CategoryLayer1Widgets.btnPOICategory1.name());

                // 更换背景
                setCategoryInfo(classify);

                btnPOICategory.setId(capacity * index);
                btnPOICategory.setOnClickListener(normalItemClickListener);
                btnPOICategory.getObject().invalidate();
                String categoryName = classify.categoryName.substring(0, 2);

                String verticalText = StringUtil.toVertical(categoryName);
                lblPOICategory.setText(verticalText);
                for (int i = start.ordinal() + 1, j = 0; i < end.ordinal(); ++j, ++i) {
                    lblClassification[j] = groupLayer.getLabel(CategoryLayer1Widgets.toEnum(i)
                            .name());
                    if (classifyDetail != null && classifyDetail.size() > j) {
                        String cityName = classifyDetail.get(j);
                        lblClassification[j].setText(cityName);
                        lblClassification[j].setVisible(true);
                    } else {
                        lblClassification[j].setVisible(false);
                    }
                }

                for (int i = btnStart.ordinal() + 1, j = 0; i < btnEnd.ordinal(); ++j, ++i) {
                    btnClassification[j] = groupLayer.getButton(CategoryLayer1Widgets.toEnum(i)
                            .name());
                    if (classifyDetail != null && classifyDetail.size() > j) {
                        btnClassification[j].setVisible(true);
                        btnClassification[j].setId(capacity * index + j + 1);
                        btnClassification[j].setOnClickListener(normalItemClickListener);
                    } else {
                        btnClassification[j].setVisible(false);
                    }
                }
            }
        }

        /**
         * Returns the hot type at the button id, or null when the id is past the list.
         */
        String getHotDetailName(int id) {
            if (id < hotTypes.size()) {
                return hotTypes.get(id);
            }
            return null;
        }

        /**
         * Reverses the id encoding: the quotient is the category index, remainder 0 means the
         * whole category and r > 0 means subtype r-1. Tag TWO_LINES_TYPE with id 20 gives 20/9 =
         * 2, 20%9 = 2, so normalTypes[2]'s second subtype; no tag with id 26 gives 26/13 = 2,
         * remainder 0, so normalTypes[2]'s category name. Out-of-range results return null.
         */
        String getCategoryDetaiName(int id, String tag) {
            int detailIndex = 0;
            int btnIndex = 0;
            if (TWO_LINES_TYPE.equals(tag)) {
                detailIndex = id / getCategoryLayerCapacity();
                btnIndex = id % getCategoryLayerCapacity();
            } else {
                detailIndex = id / getCategoryLayerCapacity1();
                btnIndex = id % getCategoryLayerCapacity1();
            }
            if (detailIndex < normalTypes.size()) {
                CategoryMap classify = normalTypes.get(detailIndex);
                if (btnIndex == 0) {// 子类全部
                    return classify.categoryName;
                } else if (btnIndex - 1 < classify.categoryDetailList.size()) {
                    return classify.categoryDetailList.get(btnIndex - 1);// 第一个点击项是子类全部
                }
            }
            return null;
        }
    }

    /**
     * Buttons and labels sit between start/end markers that the code counts and walks by ordinal,
     * so both runs must stay in matching order, and adding a slot means adding one button and one
     * label inside the markers.
     */
    protected enum HotLayerWidgets {
        btnStart, btnHotClassify1, btnHotClassify2, btnHotClassify3, btnHotClassify4, btnHotClassify5, btnEnd, lblStart, lblHotClassify1, lblHotClassify2, lblHotClassify3, lblHotClassify4, lblHotClassify5, lblEnd, lblHot;
        /**
         * No bounds check: an index outside the constants throws ArrayIndexOutOfBoundsException.
         */
        public static HotLayerWidgets toEnum(int index) {
            return values()[index];
        }

    };

    /**
     * Ordinals: btnStart 2, buttons 3 to 10, btnEnd 11, lblStart 12, labels 13 to 20, lblEnd 21;
     * names must match the widget names in the CategoryLayer layout, since lookups go by name.
     */
    enum CategoryLayerWidgets {

        btnPOICategory, lblPOICategory, btnStart, btnClassification1, btnClassification2, btnClassification3, btnClassification4, btnClassification5, btnClassification6, btnClassification7, btnClassification8, btnEnd, lblStart, lblClassification1, lblClassification2, lblClassification3, lblClassification4, lblClassification5, lblClassification6, lblClassification7, lblClassification8, lblEnd;
        public static CategoryLayerWidgets toEnum(int index) {
            return values()[index];
        }
    };

    /**
     * Ordinals: btnStart 2, buttons 3 to 14, btnEnd 15, lblStart 16, labels 17 to 28, lblEnd 29,
     * giving twelve paired slots.
     */
    enum CategoryLayer1Widgets {
        btnPOICategory1, lblPOICategory1, btnStart, btnClassification9, btnClassification10, btnClassification11, btnClassification12, btnClassification13, btnClassification14, btnClassification15, btnClassification16, btnClassification17, btnClassification18, btnClassification19, btnClassification20, btnEnd, lblStart, lblClassification9, lblClassification10, lblClassification11, lblClassification12, lblClassification13, lblClassification14, lblClassification15, lblClassification16, lblClassification17, lblClassification18, lblClassification19,lblClassification20, lblEnd;
        public static CategoryLayer1Widgets toEnum(int index) {
            return values()[index];
        }
    };

}
