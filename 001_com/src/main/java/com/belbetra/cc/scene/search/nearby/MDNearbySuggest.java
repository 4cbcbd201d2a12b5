/*
 * Builds keyword suggestions for a nearby search and renders them as list rows. Up to two matching
 * history entries are shown at once, then an online suggest search runs around a given point,
 * sorted by distance. The adapter fills each row by its layer name: a name-only row, a POI row
 * with address, distance and navigate button, a row of up to three sub-POIs, or a comprehensive
 * row. A navigate click computes a route to that row's item. A sub-POI click swaps the search
 * modules for the POI detail module.
 */
package com.belbetra.cc.scene.search.nearby;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.search.BaseMDSearchResult;
import com.belbetra.cc.scene.search.BaseMDSuggest;
import com.belbetra.cc.scene.search.MDHistory;
import com.belbetra.cc.scene.search.poidetail.MDPoiDetails;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.suggest.CldSuggestSearch;
import com.belbetra.nv.api.search.suggest.CldSuggestSearchOption;
import com.belbetra.nv.history.AddressDaoImpl;
import com.belbetra.nv.history.HistoryDatabaseManager;
import com.belbetra.nv.history.LostHistoryHelper;
import com.belbetra.nv.history.PoiSearchHistory;
import com.belbetra.nv.history.QueryExecutor;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.MapRect;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.MathUtil;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.List;

public class MDNearbySuggest extends BaseMDSuggest {
    private static final String TAG = "MDSuggest";
    
    /**
     * One instance serves every row's navigation button; getGroupData stores the row index as the
     * button's widget id so onClick can fetch that row's item.
     */
    NavigationButtonClickListener navigationButtonClickListener = new NavigationButtonClickListener();


    public MDNearbySuggest(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }

    @Override
    public void onBindCtrl(HMILayer viewLayer) {
        super.onBindCtrl(viewLayer);
        // The adapter and the sub-POI listener are created only when the mode layer binds, so rows
        // can be bound and sub-POIs clicked only after that layer has been bound.
        if (viewLayer.getName().equals(Layers.ModeLayer.name())) {
            subPoiItemClickListener = new SubPoiItemClickListener();
            suggestListAdapater = new SuggestListAdapater();
            suggestListWidget.setAdapter(suggestListAdapater);
        }
        // Runs on every bind, whatever the layer; the address lookup in getGroupData queries
        // through this database manager.
        HistoryDatabaseManager.initInstance(new LostHistoryHelper(getContext()));
    }

    /**
     * Caps how many history entries are listed ahead of the online results.
     */
    private static final int MAX_HISTORY_RETURN = 2;
    @Override
    protected void doSuggestSearch(SomeArgs someArgs) {
        super.doSuggestSearch(someArgs);
        // The caller must pack keyword, city id, center point and the country-wide flag into arg1
        // to arg4 with these types; a wrong type fails the cast, and a null arg2 or arg4 fails on
        // unboxing.
        String keyword = (String) someArgs.arg1;
        int cityId = (Integer) someArgs.arg2;
        HPDefine.HPWPoint wPoint = (HPDefine.HPWPoint) someArgs.arg3;
        boolean isForePoi = (Boolean) someArgs.arg4;
        // With an empty keyword nothing is cleared or searched, so the earlier suggestions stay on
        // screen.
        if (!TextUtils.isEmpty(keyword)) {
            suggestList.clear();
            //先添加入历史记录
            for (int i = 0; i < historyList.size(); i++) {
                // The size check comes after the add, so the scan stops at the second match: with
                // matches at history positions 1, 3 and 4, only entries 1 and 3 are kept.
                if (StringUtil.isContainIgnoreCase(historyList.get(i).getPoiName(), keyword, true)) {
                    suggestList.add(historyList.get(i));
                }
                if (suggestList.size() >= MAX_HISTORY_RETURN) {
                    break;
                }
            }
            // History matches are displayed first, before the online request is sent.
            displaySuggest(keyword, suggestList);
            
            // The rectangle built around the center point with extent 10000 becomes the search
            // bounds below.
            MapRect mRect = MathUtil.getMapRect(wPoint, 10000);
            CldSuggestSearch search = CldSuggestSearch.getInstance();
            CldSuggestSearchOption option = new CldSuggestSearchOption();
            option.searchKeyword = new SearchDef.SearchKeyWord(keyword);
            option.cityId = cityId;
            option.deleteLocalCityItem = true;
            option.locationCityName = CldLocator.getLocationCityName();
            option.centerPoint = wPoint;
            option.isNearby = true;
            option.sortType = Common.SortType.SORT_BY_DISTANCE;
            option.mapRect = new SearchDef.CldSearchRect(mRect.getRightTop(), mRect.getLeftBottom());
            // When the flag is set, the search covers the whole country instead of only the city.
            option.searchInEntireCountry = isForePoi;
            option.searchFrom = Search.SearchFrom.FROM_INPUT;
            // Online results arrive through suggestSearchListener, which the base class supplies.
            search.search(option, suggestSearchListener);
        }
    }

    @Override
    protected void setLoadingFinished() {
        // Completion is announced as a broadcast message with no target or payload.
        HFModesManager.sendMessage(null, MSG_ID_SEARCH_SUGGEST_FINISHED, null, null);
    }
    

    class SubPoiItemClickListener implements HFBaseWidget.HFOnWidgetClickInterface {

        @Override
        public void onClick(HFBaseWidget widget) {
            // The widget id is resolved by the adapter to the parent POI and to the clicked
            // sub-POI's offset in it.
            int itemId = widget.getId();
            Object obj = suggestListAdapater.getMotherPoiOfSubPoi(itemId);
            // History entries and other non-POI items have no sub-POIs, so clicks on them do
            // nothing.
            if (obj == null || !(obj instanceof Spec.PoiSpec)) {
                return;
            }
            Spec.PoiSpec mPoi = (Spec.PoiSpec) obj;
            if (mPoi.hasSubPois()) {
                SomeArgs someArgs = new SomeArgs();
                int index = suggestListAdapater.getSubPoiItemOffset(itemId);
                Spec.SubPois subPois = mPoi.getSubPois();
                // Caps the list passed to the detail page at ten: 14 sub-POIs pass the first 10,
                // while 6 pass all 6.
                int size = 10;
                if (size >= subPois.getPoisCount()) {
                    size = subPois.getPoisCount();
                }
                someArgs.arg1 = index;
                someArgs.arg2 = subPois.getPoisList().subList(0, size);
                someArgs.arg3 = mPoi;
                Class<MDPoiDetails> replaceTo = MDPoiDetails.class;
                // The detail module replaces all four search-related modules in one call.
                Class[] removeList = new Class[] { MDNearbySearch.class, MDNearbySuggest.class, MDHistory.class,MDNearby.class};
                mModuleMgr.replaceModule(removeList, replaceTo, someArgs);
            }
        }

    }
    /**
     * 导航按钮点击监听器
     */
    class NavigationButtonClickListener implements HFBaseWidget.HFOnWidgetClickInterface {
        @Override
        public void onClick(HFBaseWidget widget) {
            // The button id was set to the row index in getGroupData.
            int offset = widget.getId();
            Object obj = suggestListAdapater.getDataItem(offset);
            if (obj != null) {
                int poiX = 0;
                int poiY = 0;
                String name = null;
                String address = null;
                // History entries and search POIs store coordinates, name and address in different
                // shapes, so each kind is read separately.
                if (obj instanceof PoiSearchHistory) {
                    PoiSearchHistory history = (PoiSearchHistory) obj;
                    poiX = history.getPoiX();
                    poiY = history.getPoiY();
                    name = history.getPoiName();
                    address = history.getAddress();
                } else if (obj instanceof Spec.PoiSpec) {
                    Spec.PoiSpec poi = (Spec.PoiSpec) obj;
                    poiX = poi.getXy().getX();
                    poiY = poi.getXy().getY();
                    name = poi.getName();
                    address = poi.getAddress();
                }
                // 计算路径
                HMIRPPosition mDestination = new HMIRPPosition();
                HPDefine.HPWPoint hpwPoint = new HPDefine.HPWPoint();
                hpwPoint.setX(poiX);
                hpwPoint.setY(poiY);
                mDestination.setPoint(hpwPoint);
                mDestination.setName(name);
                mDestination.setAddress(address);
                // The route is computed straight to the clicked item, without opening a detail
                // page.
                CldDriveRouteUtil.calRoute(mDestination);
            }
        }
    }
    class SuggestListAdapater extends BaseSuggestListAdapater {

        @Override
        public View getGroupData(int index, View itemView) {
            HMILayer mLayer = (HMILayer) itemView;
            // Associate rows show one suggestion, either a history entry or a search POI.
            if (mLayer.getName().equals(Layers.Associate.name())) {
                Object obj = getDataItem(index);
                HFLabelWidget lblPOI = mLayer.getLabel(AssociateWidgets.lblPOI.name());
                HFLabelWidget lblAreaRoad = mLayer.getLabel(AssociateWidgets.lblAreaRoad.name());
                HFLabelWidget lblHistory = mLayer.getLabel(AssociateWidgets.lblHistory.name());
                HFLabelWidget lblDistance = mLayer.getLabel(AssociateWidgets.lblDistance1.name());
                HFButtonWidget btnNavigation = mLayer.getButton(AssociateWidgets.btnNavigation.name());
                HFImageWidget imgAssociate = mLayer.getImage(AssociateWidgets.imgAssociate.name());
                String name = "";
                String address = "";
                int distance = 0;
                if (obj instanceof PoiSearchHistory) {
                    PoiSearchHistory history = (PoiSearchHistory) obj;
                    name = history.getPoiName();
                    address = history.getAddress();
                    // A history entry carries no distance, so one is computed from its coordinates
                    // to the map center; search POIs bring their own distance.
                    distance = (int) CldSearchUtils.distanceToMapCenter(history.getPoiX(), history.getPoiY());
                } else if (obj instanceof Spec.PoiSpec) {
                    Spec.PoiSpec poi = (Spec.PoiSpec) obj;
                    name = poi.getName();
                    address = poi.getAddress();
                    distance = poi.getDistance();
                    if (poi.hasSubPois()) {
                        CldLog.d(TAG, "subPois = " + poi.getSubPois());
                    }
                }
                // The current keyword is highlighted inside the item name.
                StringUtil.HighLightText hlText = new StringUtil.HighLightText(BaseMDSearchResult.HIGHLIGHTCOLOR_SEARCH_KEYWORD, getKeyword(), name);
                // An item with no address shows only the highlighted name, with no distance or
                // navigate button.
                if (TextUtils.isEmpty(address)) { // 显示历史记录
                    lblHistory.setText(hlText);
                    lblHistory.setVisible(true);
                    lblPOI.setVisible(false);
                    lblAreaRoad.setVisible(false);
                    lblDistance.setVisible(false);
                    btnNavigation.setVisible(false);
                    CldModeUtils.setWidgetDrawable(imgAssociate, 44210);
                } else {
                    lblPOI.setText(hlText);
                    // Copies for use inside the anonymous query callback.
                    String tempName = name;
                    String tempAddr = address;
                    // For this stored placeholder text, the address detail saved under the same
                    // name is looked up; if none exists, the placeholder itself is shown.
                    if ("获取地址失败".equals(address)) {
                        HistoryDatabaseManager.getInstance().executeQuery(new QueryExecutor() {
                            @Override
                            public void run(SQLiteDatabase sqlDb) {
                                AddressDaoImpl mAddressDao = new AddressDaoImpl(sqlDb);
                                String detail = mAddressDao.getAddressDetailByName(tempName);
                                if (detail != null) {
                                    lblAreaRoad.setText(detail);
                                } else {
                                    lblAreaRoad.setText(tempAddr);
                                }
                            }
                        });
                    }else{
                        lblAreaRoad.setText(address);
                    }
                    lblHistory.setVisible(false);
                    lblPOI.setVisible(true);
                    lblAreaRoad.setVisible(true);
                    lblDistance.setText(CldDataFormat.formatDis(distance, CldDataFormat.FormatDis.DisNormalExt, CldDataFormat.FormatDisUnit.DisUnitChina));
                    lblDistance.setVisible(true);

                    // The row index stored here is what NavigationButtonClickListener uses to look
                    // up the item.
                    btnNavigation.setId(index);
                    btnNavigation.setOnClickListener(navigationButtonClickListener);
                    btnNavigation.setVisible(true);
                    CldModeUtils.setWidgetDrawable(imgAssociate, 44220);
                }
            } else if (mLayer.getName().equals(Layers.OpenLayer.name()) || mLayer.getName().equals(Layers.OpenLayer1.name())) {
                Object obj = getDataItem(index);
                if (obj instanceof Spec.PoiSpec) {
                    Spec.PoiSpec poi = (Spec.PoiSpec) obj;
                    if (poi.hasSubPois()) {
                        Spec.SubPois subPois = poi.getSubPois();
                        int totalCount = subPois.getPoisCount();
                        List<Spec.PoiSpec> mData = subPois.getPoisList();
                        int sub = getSubIndex(index);
                        // each open layer row shows up to 3 sub POIs
                        int startIndex = sub * 3;
                        // The slice end is clamped to the total: with 7 sub-POIs and sub index 2,
                        // start is 6 and end is 7, so the row shows one item.
                        int endIndex = (totalCount >= startIndex + 3) ? startIndex + 3 : totalCount;
                        updateOpenLayer(index,startIndex,mData.subList(startIndex, endIndex),mLayer);
                    }
                }
            }else if (mLayer.getName().equals(Layers.Comprehensive.name())) {
                updateComprehensive(index,mLayer);
            }
            // The separator line is updated for every row, whatever its layer.
            setImgLineVisibility(index, mLayer);

            return itemView;
        }
    }
}
