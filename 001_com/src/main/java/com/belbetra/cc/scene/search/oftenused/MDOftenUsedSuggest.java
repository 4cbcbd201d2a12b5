/*
 * Builds the suggestion list used to pick an often-used place. As the user types, up to two
 * matching history entries are shown at once, and an online suggest search is started whose
 * results go to suggestSearchListener. SuggestListAdapater renders each row according to the layer
 * it belongs to. Rows with an address get a button wired to btnNavigationClickListener, which
 * turns the row's item into a PoiSpec and stores it through OftenUsedPlace under the index held by
 * the CldModeOftenUsed fragment. Tapping a sub-POI opens MDOftenUsedSetUps with that POI's
 * sub-POIs. onBindCtrl must run first, because it creates the adapter and listener that the
 * handlers read.
 */
package com.belbetra.cc.scene.search.oftenused;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.favorites.MDCollection;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.scene.route.MDAddThrough;
import com.belbetra.cc.scene.search.BaseMDSearchResult;
import com.belbetra.cc.scene.search.BaseMDSuggest;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.suggest.CldSuggestSearch;
import com.belbetra.nv.api.search.suggest.CldSuggestSearchOption;
import com.belbetra.nv.history.AddressDaoImpl;
import com.belbetra.nv.history.HistoryDatabaseManager;
import com.belbetra.nv.history.LostHistoryHelper;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.history.PoiSearchHistory;
import com.belbetra.nv.history.QueryExecutor;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.List;

public class MDOftenUsedSuggest extends BaseMDSuggest {
    
    public MDOftenUsedSuggest(HMIModuleFragment fragment){
        super(fragment);
    }
    
    @Override
    public void onBindCtrl(HMILayer layer) {

        // The base class binds its widgets first, so suggestListWidget is already set when the
        // adapter is attached below.
        super.onBindCtrl(layer);
        // The adapter and the sub-POI listener are created only when the ModeLayer is bound; other
        // layers reuse them.
        if (layer.getName().equals(Layers.ModeLayer.name())) {

            subPoiItemClickListener = new SubPoiItemClickListener();
            suggestListAdapater = new SuggestListAdapater();
            suggestListWidget.setAdapter(suggestListAdapater);
        }
        // Runs for every bound layer, so the history database manager exists before getGroupData
        // issues address queries through getInstance.
        HistoryDatabaseManager.initInstance(new LostHistoryHelper(getContext()));
    }
    
    /**
     * Handles the per-row button. It is attached only in the home, company and trip branches of
     * getGroupData.
     */
    protected HFBaseWidget.HFOnWidgetClickInterface btnNavigationClickListener = new HFBaseWidget.HFOnWidgetClickInterface() {

        public void onClick(HFBaseWidget pWidget) {
            
            // getGroupData sets the button id to the row position, so the id reads back as the
            // adapter index of the clicked item.
            int pos = pWidget.getId();
            Object obj = suggestListAdapater.getDataItem(pos);

            if (obj != null) {
                // A suggest result is used as it is. A history entry is rebuilt as a PoiSpec from
                // its name, address and poiX/poiY. Any other item type ends the click with no
                // effect.
                Spec.PoiSpec poiSpec =null;
                if (obj instanceof Spec.PoiSpec) {
                    poiSpec = (Spec.PoiSpec) obj;
                } else if (obj instanceof PoiSearchHistory) {
                    PoiSearchHistory his = (PoiSearchHistory) obj;
                    Spec.PoiSpec.Builder builder = Spec.PoiSpec.newBuilder();
                    builder.setName(his.getPoiName());
                    builder.setAddress(his.getAddress() == null ? null : his.getAddress());
                    Common.GeoPoint.Builder geoBuild =Common.GeoPoint.newBuilder();
                    geoBuild.setX(his.getPoiX());
                    geoBuild.setY(his.getPoiY());
                    builder.setXy(geoBuild);
                    poiSpec = builder.build();
                } else {
                    return;
                }

                // The chosen coordinates are copied into the engine's point type, which
                // OftenUsedPlace.setItem expects.
                HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                point.setX(poiSpec.getXy().getX());
                point.setY(poiSpec.getXy().getY());
                // Nothing is stored unless the hosting fragment is a CldModeOftenUsed, since the
                // slot index comes from it.
                if(mFragment instanceof CldModeOftenUsed){
                    int index = ((CldModeOftenUsed)mFragment).getOtenUsedIndex();
                    OftenUsedPlace.getInstance().setItem(index, poiSpec.getName(), point);
                    // When a pass-through route is being added and the index is 102 or 103, the
                    // new place goes to route planning and the mode stays open.
                    if(MDAddThrough.isAddPass && (index == 102||index==103)){
                        MDAddThrough.addPassPlanRoute(index,poiSpec);
                    }else{
                        // Index 106 still returns from the mode but skips the success message to
                        // the collection screen.
                        if(index!=106){
                            HFModesManager.sendMessage(null, MDCollection.MSG_ID_SET_SUCCESS, null, null);
                        }
                        HFModesManager.returnMode();
                    }
                }
            }

        }
    };



    /**
     * Fills one row view per position. The layer name of the row view selects between the
     * associate, open-sub-POI and comprehensive renderings.
     */
    protected class SuggestListAdapater extends BaseSuggestListAdapater {

        protected SuggestListAdapater() {
        }

        @Override
        public View getGroupData(int pos, View pGroupView) {
            HMILayer layer = (HMILayer) pGroupView;
            if (layer.getName().equals(Layers.Associate.name())) {
                Object item = getDataItem(pos);
                

                HFLabelWidget lblPOI = layer.getLabel(AssociateWidgets.lblPOI.name());
                HFLabelWidget lblAreaRoad = layer.getLabel(AssociateWidgets.lblAreaRoad.name());
                HFLabelWidget lblHistory = layer.getLabel(AssociateWidgets.lblHistory.name());
                HFLabelWidget lblDistance = layer.getLabel(AssociateWidgets.lblDistance1.name());
                HFImageListWidget imgNavigation1 = layer.getImageList(AssociateWidgets.imgNavigation1.name());
                HFButtonWidget btnNavigation = layer.getButton(AssociateWidgets.btnNavigation.name());
                HFImageWidget imgAssociate = layer.getImage(AssociateWidgets.imgAssociate.name());

                // Both start empty, so an item of any other type is treated like an address-less
                // history row below.
                String poiName = "";
                String address = "";
                if (item instanceof PoiSearchHistory) {
                    PoiSearchHistory his = (PoiSearchHistory) item;
                    poiName = his.getPoiName();
                    address = his.getAddress();
                } else if (item instanceof Spec.PoiSpec) {
                    Spec.PoiSpec poi = (Spec.PoiSpec) item;
                    poiName = poi.getName();
                    address = poi.getAddress();
                    HPDefine.HPWPoint pt = new HPDefine.HPWPoint();
                    pt.setX(poi.getXy().getX());
                    pt.setY(poi.getXy().getY());
                    // Only suggest results show a distance: the straight distance from the POI to
                    // the current map center, truncated to whole units before formatting.
                    int distance = (int) CldGdUtils.getDistance(pt,CldMapApi.getNMapCenter());
                    lblDistance.setText(CldDataFormat.formatDis(distance, CldDataFormat.FormatDis.DisNormalExt,
                            CldDataFormat.FormatDisUnit.DisUnitChina));
                }
                // The name is rendered with the current keyword highlighted in the search-keyword
                // color.
                StringUtil.HighLightText highLightText = new StringUtil.HighLightText(BaseMDSearchResult.HIGHLIGHTCOLOR_SEARCH_KEYWORD,
                        getKeyword(), poiName);
                
                int tempImageId = 0x0;
                // TextUtils.isEmpty also covers a null address. Address-less rows show only the
                // highlighted name and no button, so they cannot be chosen from this list.
                if (TextUtils.isEmpty(address)) { //历史记录

                    lblHistory.setText(highLightText);
                    lblHistory.setVisible(true);
                    lblPOI.setVisible(false);
                    lblAreaRoad.setVisible(false);
                    tempImageId = 0xacb2;
                    CldModeUtils.setWidgetDrawable(imgAssociate,tempImageId);
                    imgNavigation1.setVisible(false);
                    lblDistance.setVisible(false);
                    btnNavigation.setVisible(false);
                } else {

                    imgNavigation1.setVisible(true);
                    lblDistance.setVisible(true);
                    btnNavigation.setVisible(true);
                    lblPOI.setText(highLightText);
                    // When the address holds the lookup-failed text, the address is looked up by
                    // name in the history database, and the stored text is kept if none is found.
                    // The final copies are needed because the anonymous QueryExecutor captures
                    // them.
                    if("获取地址失败".equals(address)){
                        final String tempName = poiName;
                        final String tempAddr = address;
                        HistoryDatabaseManager.getInstance().executeQuery(new QueryExecutor() {
                            @Override           
                            public void run(SQLiteDatabase database) {                            
                                AddressDaoImpl dbManager = new AddressDaoImpl(database);
                                String addressNameTemp = dbManager.getAddressDetailByName(tempName);
                                //数据库中包含条件的数据
                                if (null != addressNameTemp) {
                                    lblAreaRoad.setText(addressNameTemp);
                                }else{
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
                    tempImageId = 0xacbc;
                    CldModeUtils.setWidgetDrawable(imgAssociate,tempImageId);
                    tempImageId = 0xa618;
                    String tempTripText = "";
                    String tempBtnText = "";
                    // The mode flags are checked in order, and the first true one wins. Each sets
                    // the caption shown in lblDistance and wires the button with the row position
                    // as its id.
                    if(isSetHome){
                        tempBtnText = "";
                        tempTripText = "设为家";
                        btnNavigation.setText(tempBtnText);
                        lblDistance.setText(tempTripText);
                        btnNavigation.setId(pos);
                        btnNavigation.setOnClickListener(btnNavigationClickListener);
                    }else if(isSetCompany){
                        tempBtnText = "";
                        tempTripText = "设为单位";
                        btnNavigation.setText(tempBtnText);
                        lblDistance.setText(tempTripText);
                        btnNavigation.setId(pos);
                        btnNavigation.setOnClickListener(btnNavigationClickListener);
                    }else if(isSetTrip){
                        tempBtnText = "";
                        // The caption depends on mTripType 1 to 4. Any other value leaves the
                        // caption empty.
                        if(mTripType == 1){
                            tempTripText = "设为出发地";
                        }else if(mTripType == 2){
                            tempTripText = "设为经由地";
                        }else if(mTripType == 3){
                            tempTripText = "设为回避地";
                        }else if(mTripType == 4){
                            tempTripText = "设为目的地";
                        }
                        btnNavigation.setText(tempBtnText);
                        lblDistance.setText(tempTripText);
                        btnNavigation.setId(pos);
                        btnNavigation.setOnClickListener(btnNavigationClickListener);
                    }else{
                        tempBtnText = "";
                        tempImageId = 0xac62;
                        btnNavigation.setText(tempBtnText);
                    }
                    
                    CldModeUtils.setWidgetDrawable(imgNavigation1,tempImageId);
                    
                }                
                
            } else if (layer.getName().equals(Layers.OpenLayer.name()) ||
                       layer.getName().equals(Layers.OpenLayer1.name())) {
                Object obj = getDataItem(pos);
                
                if (obj instanceof Spec.PoiSpec) {
                    Spec.PoiSpec poi = (Spec.PoiSpec) obj;

                    // A row in an open layer shows a slice of its parent POI's sub-POIs, and only
                    // a PoiSpec with sub-POIs draws anything.
                    if (poi.hasSubPois()) {
                        Spec.SubPois subPois = poi.getSubPois();
                        int subPoiCount = subPois.getPoisCount();
                        List<Spec.PoiSpec> subPoiList = subPois.getPoisList();
                        // Each open row holds three sub-POIs. For example, sub-index 2 gives
                        // fromIndex 6, and with 7 sub-POIs the slice is subList(6, 7), a single
                        // item.
                        int fromIndex = getSubIndex(pos) * 3;
                        subPoiList = subPoiList.subList(fromIndex,
                                subPoiCount >= fromIndex + 3 ? fromIndex + 3 : subPoiCount);
                        updateOpenLayer(pos, fromIndex, subPoiList, layer);
                    }
                } 
                
            } else if (layer.getName().equals(Layers.Comprehensive.name())) {
                updateComprehensive(pos, layer);
            }
            // Runs for every layer type, after the layer-specific filling.
            setImgLineVisibility(pos, layer);

            return pGroupView;
        }

    }



    /**
     * Handles taps on a sub-POI. It maps the control id back to the parent POI and the sub-POI's
     * offset through the adapter.
     */
    protected class SubPoiItemClickListener implements HFBaseWidget.HFOnWidgetClickInterface {

        public void onClick(HFBaseWidget pWidget) {
            int lCtrlID = pWidget.getId();
            
            Object obj = suggestListAdapater.getMotherPoiOfSubPoi(lCtrlID);
            // Returns when the id maps to no parent or to a non-PoiSpec parent.
            if (obj == null || !(obj instanceof Spec.PoiSpec)) {
                return;
            }
            Spec.PoiSpec poi = (Spec.PoiSpec)obj;
            if (poi.hasSubPois()) {
                SomeArgs args = new SomeArgs();
                int indexSelected = suggestListAdapater.getSubPoiItemOffset(lCtrlID);
                
                // The slot being set is read from the hosting fragment, and its display name
                // becomes part of the next screen's title.
                int index   = ((CldModeOftenUsed)mFragment).getOtenUsedIndex();
                Spec.SubPois subPois = poi.getSubPois();
                int fromIndex = 0;
                // At most the first ten sub-POIs are passed on. For example, with 4 sub-POIs
                // toIndex drops to 4 and all four are sent.
                int toIndex = 10;
                if (toIndex >= subPois.getPoisCount()) {
                    toIndex = subPois.getPoisCount();
                }
                // arg1 is the title, arg2 the tapped offset, arg3 the sub-POI slice, and arg4 the
                // parent POI.
                args.arg1 = "设为"+OftenUsedPlace.getIndexName(index);
                args.arg2 = indexSelected; //当前item index
                args.arg3 = subPois.getPoisList().subList(fromIndex, toIndex);
                args.arg4 = poi; 
                Class<MDOftenUsedSetUps> frgClass = MDOftenUsedSetUps.class;
                // The search, suggest and history modules are replaced together by the setup
                // module, which receives args.
                mModuleMgr.replaceModule(new Class[]{MDOftenUsedSearch.class,MDOftenUsedSuggest.class,MDOftenUsedHistory.class}, frgClass, args);
            }
        }

    }

    /**
     * Forwards the loading-finished signal to the search module when it is registered. Nothing
     * happens otherwise.
     */
    @Override
    protected void setLoadingFinished() {
        HMIModule module = mModuleMgr.getModule(MDOftenUsedSearch.class);
        if(null!=module){
            MDOftenUsedSearch mdOftenUsedSearch = (MDOftenUsedSearch)module;
            mdOftenUsedSearch.setLoadingFinished();
        }
    }

    /**
     * pArg carries the keyword, city id, center point and nationwide flag in arg1 to arg4. arg2
     * and arg4 are unboxed, so they must not be null.
     */
    @Override
    protected void doSuggestSearch(SomeArgs pArg) {
        super.doSuggestSearch(pArg);
        String keyword = (String) pArg.arg1;
        int cityId = (Integer) pArg.arg2;
        HPDefine.HPWPoint position = (HPDefine.HPWPoint) pArg.arg3;
        boolean searchInEntireCountry = (Boolean) pArg.arg4;
        // 设置展示的历史记录
        if (!TextUtils.isEmpty(keyword)) {
            // The list is refilled from historyList in order, keeping names that contain the
            // keyword regardless of case. With five matches, only the first two are kept.
            suggestList.clear();
                for (int i = 0; i < historyList.size(); i++) {
                    if (StringUtil.isContainIgnoreCase(historyList.get(i).getPoiName(), keyword, true)) {
                        suggestList.add(historyList.get(i));
                    }
                    if (suggestList.size() >= 2) {
                        break;
                    }
                }
                // The history matches are displayed at once, before the online search returns.
                displaySuggest(keyword, suggestList);
                
            // The search is centered on the given point in the given city and marked as coming
            // from typed input. Results arrive at suggestSearchListener.
            CldSuggestSearch searcher = CldSuggestSearch.getInstance();
            CldSuggestSearchOption option = new CldSuggestSearchOption();
            option.searchKeyword = new SearchDef.SearchKeyWord(keyword);
            option.cityId = cityId;
            option.deleteLocalCityItem = true;
            option.locationCityName = CldLocator.getLocationCityName();
            option.centerPoint = position;
            option.searchInEntireCountry = searchInEntireCountry;
            option.searchFrom = Search.SearchFrom.FROM_INPUT;
            searcher.search(option, suggestSearchListener);
        }
    }

    

}
