/*
 * Runs keyword suggest searches, online when the phone has a network connection and offline
 * otherwise. search stores the option and listener on a shared singleton and fills in a usable
 * center point. It then starts the online or offline path and records which mode ran, so the
 * no-argument cancel() knows which one to stop. Each online search uses a fresh SuggestOnline
 * object after cancelling the previous one. Its callback drops replies for stale keywords and
 * fills in missing positions, addresses and distances, then filters and sorts the POIs. The
 * offline path hands off to the nearby or city POI search and forwards their callbacks.
 */
package com.belbetra.nv.api.search.suggest;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.api.search.CldSearchType;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.poi.CldPoiCitySearchOption;
import com.belbetra.nv.api.search.poi.CldPoiNearSearch;
import com.belbetra.nv.api.search.poi.CldPoiNearSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.CldPoiSearch;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.util.MathUtil;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.ols.api.CldKPoiSearchAPI;
import com.belbetra.ols.sap.bean.CldSapKRpsParm;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.ols.search.bean.Suggest;
import com.belbetra.ols.tools.CldOlsInterface;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;

import java.util.ArrayList;
import java.util.List;

public class CldSuggestSearch {
    public static final String TAG = "CldSuggestSearch";
    private OnPoiSearchListener mOnSuggestSearchListener;
    private CldSuggestSearchOption mCldSuggestSearchOption;
    private static CldSuggestSearch mCldSuggestSearch = null;
    /**
     * Mode of the most recent search; the no-argument cancel() uses it to choose which path to
     * stop.
     */
    private SearchDef.SearchNetMode currentSearchNetMode = SearchDef.SearchNetMode.ONLINE;
    /**
     * Handler of the latest online request; each online search cancels it and puts a new one in
     * its place.
     */
    SuggestOnline lastOnlineInstance;
    /**
     * Created once in the constructor and reused for every offline search.
     */
    SuggestSearchOffline offlineInstance;

    CldSuggestSearch() {
        if(offlineInstance == null) {
            offlineInstance = new SuggestSearchOffline();
        }
    }

    /**
     * Lazily creates the single shared instance; the constructor is package-private, so code
     * outside the package gets the object here.
     */
    public static CldSuggestSearch getInstance() {
        if (mCldSuggestSearch == null) {
            mCldSuggestSearch = new CldSuggestSearch();
        }
        return mCldSuggestSearch;
    }

    public void search(CldSuggestSearchOption option, OnPoiSearchListener listener) {
        // A null center, or one with either coordinate at zero, counts as unset and is replaced by
        // the current map center; for example (0, 5000) is replaced.
        if (option.centerPoint == null || option.centerPoint.getX() == 0 || option.centerPoint.getY() == 0) {
            option.centerPoint = CldMapApi.getNMapCenter();
        }
        mOnSuggestSearchListener = listener;
        // The online callback compares reply tags with this stored option's keyword, so only
        // replies for the newest search's keyword are accepted.
        mCldSuggestSearchOption = option;
        if (CldPhoneNet.isNetConnected()) {
            searchOnline(option);
        } else {
            searchOffline(option);
        }

    }

    /**
     * Cancelling the previous instance with false sends its listener onSearchCancel(false) and
     * detaches it, so a late reply to the old request reaches no one.
     */
    private synchronized void searchOnline(CldSuggestSearchOption option) {
        currentSearchNetMode = SearchDef.SearchNetMode.ONLINE;
        if(lastOnlineInstance!=null){
            lastOnlineInstance.cancle(false);
        }
        lastOnlineInstance = new SuggestOnline();
        if (option.isNearby) {
            lastOnlineInstance.doSearchInBounds(option, mOnSuggestSearchListener);
        } else {
            lastOnlineInstance.doSearchInCity(option, mOnSuggestSearchListener);
        }

    }

    private synchronized void  searchOffline(CldSuggestSearchOption option) {
        currentSearchNetMode = SearchDef.SearchNetMode.OFFLINE;
        offlineInstance.doSearchOffline(option);
    }

    public void setOnSuggestSearchListener(OnPoiSearchListener listener) {
        mOnSuggestSearchListener = listener;
    }

    /**
     * Cancels whichever path the last search used and marks the cancel as manual.
     */
    public synchronized void cancel() {
        cancel(currentSearchNetMode, true);
    }

    public synchronized void cancel(SearchDef.SearchNetMode  netMode, boolean manualedCancel) {
        if (netMode ==SearchDef.SearchNetMode.OFFLINE) {
            offlineInstance.cancel(manualedCancel);
        } else {
            if(lastOnlineInstance!=null){
                lastOnlineInstance.cancle(manualedCancel);
            }
        }
    }

    class SuggestOnline {
        /**
         * Set by cancle, so a second cancel neither notifies the listener again nor repeats the
         * network cancel.
         */
        boolean canceled = false;
        CldSuggestSearchOption onlineSuggestOption;
        OnPoiSearchListener onlineSuggestListner;
        SuggestOnline() {
            canceled = false;
        }
        synchronized void cancle(boolean manualedCancel) {
            if(!canceled) {
                canceled = true;
                if (this.onlineSuggestListner != null) {
                    this.onlineSuggestListner.onSearchCancel(manualedCancel);
                    // The result callback checks this listener for null, so a reply that still
                    // arrives after the cancel is discarded.
                    setListener(null);
                }
                // 取消联想搜索请求
                CldOlsInterface.getInstance().cancel(20006);
            }
        }
        void setListener(OnPoiSearchListener listener) {
            this.onlineSuggestListner = listener;
        }
        /**
         * Builds a city-scoped request; the option and listener are kept on this instance for the
         * result callback.
         */
        private void doSearchInCity(CldSuggestSearchOption option, OnPoiSearchListener listner) {
            if(option != null) {
                this.onlineSuggestOption = option;
                this.onlineSuggestListner = listner;
                CldKPoiSearchAPI.CldSuggestParam param = new CldKPoiSearchAPI.CldSuggestParam();
                param.keyword = option.searchKeyword.getInput();
                // 在指定城市中搜索
                if (option.searchInEntireCountry) {
                    // -1 removes the city limit; otherwise the search is confined to
                    // option.cityId.
                    param.city = -1;
                } else {
                    param.city = option.cityId;
                }
                CldSapKRpsParm.CldShapeCoords c = new CldSapKRpsParm.CldShapeCoords();
                c.setX(option.centerPoint.getX());
                c.setY(option.centerPoint.getY());
                param.center = c;
                doSearchOnline(param);
            }
        }

        private void doSearchInBounds(CldSuggestSearchOption option, OnPoiSearchListener listner) {
            if(option != null) {
                this.onlineSuggestOption = option;
                this.onlineSuggestListner = listner;
                CldKPoiSearchAPI.CldSuggestParam param = new CldKPoiSearchAPI.CldSuggestParam();
                param.keyword = option.searchKeyword.getInput();
                // A nearby search is not tied to a city; the rectangle corners set the area
                // instead.
                param.city = -1;

                // With no rectangle given, the world rectangle of the whole screen is computed and
                // stored on the option, so later searches with the same option reuse it.
                if (option.mapRect == null) {
                    HPDefine.HPWPoint[] mapRect = CldMapApi.getWinWorldRect(0, 0, CldBaseGlobalvas.getInstance().getScreenRect().getRight(), CldBaseGlobalvas.getInstance()
                            .getScreenRect().getBottom());
                    option.mapRect = new SearchDef.CldSearchRect(mapRect[1], mapRect[0]);
                }
                if (option.mapRect != null) {
                    CldSapKRpsParm.CldShapeCoords c = new CldSapKRpsParm.CldShapeCoords();
                    // Southwest becomes the request's lower-left point and northeast its
                    // upper-right point.
                    c.setX(option.mapRect.southwest.getX());
                    c.setY(option.mapRect.southwest.getY());
                    param.ldPoint = c;
                    CldSapKRpsParm.CldShapeCoords c2 = new CldSapKRpsParm.CldShapeCoords();
                    c2.setX(option.mapRect.northeast.getX());
                    c2.setY(option.mapRect.northeast.getY());
                    param.ruPoint = c2;
                }
                // The center is sent too; the callback also measures missing distances from the
                // option's center.
                CldSapKRpsParm.CldShapeCoords c = new CldSapKRpsParm.CldShapeCoords();
                c.setX(option.centerPoint.getX());
                c.setY(option.centerPoint.getY());
                param.center = c;
                doSearchOnline(param);
            }
        }
        /**
         * Sends the request. The listener runs later and reads this instance's stored option and
         * listener, not the arguments passed here.
         */
        private synchronized void doSearchOnline(CldKPoiSearchAPI.CldSuggestParam param) {
            if (param != null) {
                CldKPoiSearchAPI.getInstance().getInputSuggest(param, new CldKPoiSearchAPI.ICldInputSuggestListener() {

                    @Override
                    public void onResult(int errCode, Suggest.SuggestResult obj, String Tag) {
                        // Replies for an older keyword are ignored. For example, if "ab" was
                        // followed by "abc", a reply tagged "ab" returns here.
                        if (!Tag.equals(mCldSuggestSearchOption.searchKeyword.getInput())) {
                            return;
                        }
                        // Any nonzero error code is reported as UNKNOWN_ERROR together with this
                        // instance's option.
                        if(errCode != 0) {
                            if (onlineSuggestListner != null) {
                                onlineSuggestListner.onSearchFail(onlineSuggestOption, SearchDef.SearchErrorCode.UNKNOWN_ERROR);
                            }
                            return;
                        }
                        obj.toBuilder();
                        List<Spec.PoiSpec> poiList = new ArrayList<Spec.PoiSpec>();
                        for (int i = 0, szie = obj.getPoisList().size(); i < szie; i++) {
                            Spec.PoiSpec.Builder poiBuilder = obj.getPoisList().get(i).toBuilder();
                            // Coordinates are converted by pointUnitTranslate before the zero test
                            // and the distance, so both use converted values.
                            poiBuilder.setXy(CldSearchUtils.pointUnitTranslate(poiBuilder.getXy()));
                            // An entry with either coordinate at zero is kept only if its name
                            // contains the keyword; all other such entries are skipped.
                            if(poiBuilder.getXy().getX() == 0 || poiBuilder.getXy().getY() == 0) {

                                if(poiBuilder.getName().contains(Tag)) {
                                	// With deleteLocalCityItem set, an item whose name equals
                                	// locationCityName is dropped.
                                	if(onlineSuggestOption.deleteLocalCityItem && StringUtil.equal(poiBuilder.getName(), onlineSuggestOption.locationCityName)) {
	                                	continue;
                                	}
	                                // 行政区划项：按级别标记id并使用区划中心点
	                                CldDistrict.CldPcd cldPcd = CldDistrict.getPcd(poiBuilder.getPcd().getAdcode());
	                                // If the adcode does not resolve to a district, the item keeps
	                                // its zero position and its id. A level 3 district gets id -1,
	                                // and any other level gets -2.
	                                if(cldPcd != null) {
		                                Common.GeoPoint.Builder geo = Common.GeoPoint.newBuilder();
	                                    geo.setX((int)cldPcd.getCenterPoint().getX());
		                                geo.setY((int)cldPcd.getCenterPoint().getY());
		                                if(cldPcd.getLevel() == 3) {
		                                	poiBuilder.setId("-1");
		                                }else {
		                                	poiBuilder.setId("-2");
		                                }
		                                poiBuilder.setXy(geo);
	                                }

                                }else {
                                    continue;
                                }
                            }
                            // An empty address falls back to the province, city and district names
                            // joined without separators; for example A, B and C give "ABC". The
                            // address is set only if the result is not empty.
                            if(TextUtils.isEmpty(poiBuilder.getAddress())){
                                String pcdName = poiBuilder.getPcd().getProvince()+poiBuilder.getPcd().getCity()+poiBuilder.getPcd().getDistrict();
                                if(!TextUtils.isEmpty(pcdName)){
                                    poiBuilder.setAddress(pcdName);
                                }
                            }
                            // A distance the server leaves out is computed from the option's
                            // center to the converted position and truncated to int.
                            if(!poiBuilder.hasDistance()) {
                                HPDefine.HPWPoint hpPoint = new HPDefine.HPWPoint();
                                hpPoint.setX(poiBuilder.getXy().getX());
                                hpPoint.setY(poiBuilder.getXy().getY());
                                int distance = (int) MathUtil.getDistance(onlineSuggestOption.centerPoint, hpPoint);
                                poiBuilder.setDistance(distance);
                            }

                            // Sub-POIs get the same treatment. A sub-POI with no address takes the
                            // parent's address, which may already be the area name set above.
                            if(poiBuilder.hasSubPois()) {
                                Spec.SubPois.Builder subPoisBuilder = poiBuilder.getSubPois().toBuilder();
                                for (int j = 0; j < subPoisBuilder.getPoisList().size(); j++) {
                                    Spec.PoiSpec.Builder subPoisBuilders = subPoisBuilder.getPoisList().get(j).toBuilder();
                                    if(TextUtils.isEmpty(subPoisBuilders.getAddress())) {
                                        subPoisBuilders.setAddress(poiBuilder.getAddress());
                                    }
                                    subPoisBuilders.setXy(CldSearchUtils.pointUnitTranslate(subPoisBuilders.getXy()));
                                    if(!subPoisBuilders.hasDistance()) {
                                        HPDefine.HPWPoint hpPoint = new HPDefine.HPWPoint();
                                        hpPoint.setX(subPoisBuilders.getXy().getX());
                                        hpPoint.setY(subPoisBuilders.getXy().getY());
                                        int distance = (int) MathUtil.getDistance(onlineSuggestOption.centerPoint, hpPoint);
                                        subPoisBuilders.setDistance(distance);
                                    }
                                    // Each rebuilt sub-POI is written back at its index, and the
                                    // whole list is then set back on the parent.
                                    subPoisBuilder.setPois(j, subPoisBuilders);
                                }
                                poiBuilder.setSubPois(subPoisBuilder);
                            }
                            // In nearby mode, entries farther than 10000 are dropped; for example
                            // 12000 is removed and 10000 is kept. City searches keep every
                            // distance.
                            if(!onlineSuggestOption.isNearby || poiBuilder.getDistance()<= 10000)
                                poiList.add(poiBuilder.build());
                        }
                        // Results are delivered only while a listener is attached; after cancle it
                        // is null and the list is discarded.
                        if (onlineSuggestListner != null) {
                            CldPoiResult result = new CldPoiResult();
                            // Only SORT_BY_DISTANCE reorders the list; any other sort type keeps
                            // the server's order.
                            if (onlineSuggestOption.sortType == Common.SortType.SORT_BY_DISTANCE) {
                                CldSearchUtils.sortByDistance(poiList);
                            }
                            result.setPoiList(poiList);
                            onlineSuggestListner.onSearchSucess(onlineSuggestOption, result);
                        }

                    }
                });
            }
        }
    }

    private class SuggestSearchOffline {
        /**
         * Remembers which offline search ran last so that cancel stops the right one; CST_NONE
         * leaves nothing to cancel.
         */
        private CldSearchType searchType = CldSearchType.CST_NONE;
        private HPPOISearchAPI poiSearch = null;

        public SuggestSearchOffline() {
            poiSearch = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
        }

        synchronized void doSearchOffline(CldSuggestSearchOption option) {
            // Any running offline search of the previous type is cancelled, not marked manual,
            // before the new one starts.
            cancel(false);
            // KEYWORD_DISTANCE_SEARCH
            if (option.isNearby || option.searchKeyword.isNearby()) {
                // Either nearby flag selects a search within radius 10000 of the option's center,
                // sorted by distance, with 10 results per page and at most 10 loaded.
                CldPoiNearSearchOption mCldPoiNearSearchOption = new CldPoiNearSearchOption();
                mCldPoiNearSearchOption.searchKeyword = option.searchKeyword;
                mCldPoiNearSearchOption.centerPoint = option.centerPoint;
                mCldPoiNearSearchOption.sortType = Common.SortType.SORT_BY_DISTANCE;
                mCldPoiNearSearchOption.radius = 10000;
                mCldPoiNearSearchOption.pageNum = 0;
                mCldPoiNearSearchOption.pageCapacity = 10;
                mCldPoiNearSearchOption.maxLoadedPoiNumber = 10;
                mCldPoiNearSearchOption.searchFrom = option.searchFrom;
                searchType = CldSearchType.CST_NEAR;
                // The forwarding listeners read the outer listener when the callback fires, so one
                // set later through setOnSuggestSearchListener still gets the result. The option
                // passed on is the derived nearby or city option, not the suggest option.
                CldPoiNearSearch.getInstance().searchNearby(mCldPoiNearSearchOption, new OnPoiSearchListener() {
                    @Override
                    public void onSearchSucess(BaseCldSearchOption option, CldPoiResult result) {
                        if (mOnSuggestSearchListener != null) {
                            mOnSuggestSearchListener.onSearchSucess(option, result);
                        }
                    }
                    @Override
                    public void onSearchFail(BaseCldSearchOption option, SearchDef.SearchErrorCode errorCode) {
                        if (mOnSuggestSearchListener != null) {
                            mOnSuggestSearchListener.onSearchFail(option, errorCode);
                        }

                    }
                    @Override
                    public void onSearchCancel(boolean manualedCancel) {
                        if (mOnSuggestSearchListener != null) {
                            mOnSuggestSearchListener.onSearchCancel(manualedCancel);
                        }
                    }
                });
                // KEYWORD_CITY_SEARCH
            } else {
                // Otherwise an offline suggest-type search runs in cityId with searchInThread set,
                // loading at most 10 POIs and passing on the local-city removal settings.
                CldPoiCitySearchOption mCldPoiCitySearchOption = new CldPoiCitySearchOption();
                mCldPoiCitySearchOption.searchKeyword = option.searchKeyword;
                mCldPoiCitySearchOption.cityId = option.cityId;
                mCldPoiCitySearchOption.deleteLocalCityItem = option.deleteLocalCityItem;
                mCldPoiCitySearchOption.locationCityName = option.locationCityName;
                mCldPoiCitySearchOption.pageNum = 0;
                mCldPoiCitySearchOption.searchFrom = option.searchFrom;
                mCldPoiCitySearchOption.searchInThread= true;
                mCldPoiCitySearchOption.maxLoadedPoiNumber = 10;
                mCldPoiCitySearchOption.poiSearchType = CldPoiSearch.PoiSearchType.SUGGEST;
                mCldPoiCitySearchOption.searchPattern = SearchDef.SearchNetPattern.OFFLINE;
                searchType = CldSearchType.CST_POI;
                // Callbacks are forwarded to the outer listener in the same way as for the nearby
                // search.
                CldPoiSearch.getInstance().searchInCity(mCldPoiCitySearchOption, new OnPoiSearchListener() {
                    @Override
                    public void onSearchSucess(BaseCldSearchOption option, CldPoiResult result) {
                        if (mOnSuggestSearchListener != null) {
                            mOnSuggestSearchListener.onSearchSucess(option, result);
                        }
                    }

                    @Override
                    public void onSearchFail(BaseCldSearchOption option, SearchDef.SearchErrorCode errorCode) {
                        if (mOnSuggestSearchListener != null) {
                            mOnSuggestSearchListener.onSearchFail(option, errorCode);
                        }

                    }
                    @Override
                    public void onSearchCancel(boolean manualedCancel) {
                        if (mOnSuggestSearchListener != null) {
                            mOnSuggestSearchListener.onSearchCancel(manualedCancel);
                        }
                    }
                });

            }
        }

        public void cancel(boolean manualedCancel) {
            // Cancels the offline search through the singleton that ran last; before any offline
            // search this does nothing.
            switch (searchType) {
                case CST_POI:
                    CldPoiSearch.getInstance().cancel(SearchDef.SearchNetMode.OFFLINE, manualedCancel);
                    break;
                case CST_NEAR:
                    CldPoiNearSearch.getInstance().cancel(SearchDef.SearchNetMode.OFFLINE, manualedCancel);
                    break;
                default:
                    break;
            }
        }

    }

}
