/*
 * Runs paged nearby POI searches around a center point and delivers each page to an
 * OnPoiSearchListener, using an online service, a plugin search or the on-device search engine.
 * searchNearby stores the option and listener, picks a net pattern from the route setting, and
 * hands off to search4SPlugin, searchOnline or searchOffline; next and previous change the stored
 * option's page number and repeat the request along the same path. Each online request gets a
 * fresh NearSearchOnline whose canceled flag drops late replies, and a failed first page can fall
 * back to offline. Offline requests run in the single NearSearchOffline, which queues a newer
 * request, cancels the running one and then replays only the newest queued request. Both paths
 * share the outer pageNum: it is reset to the requested page before a search and incremented after
 * a non-empty page, and isHaveMore compares it with the total count.
 */
package com.belbetra.nv.api.search.poi;

import android.text.TextUtils;
import android.util.Log;

import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.search.Cld4SPluginUtil;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.api.search.ListenerTransport;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.busline.CldBuslineResult;
import com.belbetra.nv.api.search.exception.IllegalPageNumberException;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.util.MathUtil;
import com.belbetra.ols.api.CldKPoiSearchAPI;
import com.belbetra.ols.sap.bean.CldSapKRpsParm;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.ols.tools.CldOlsInterface;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Process-wide singleton; the search paths read the current option, listener, keyword, mode and
 * page from its fields rather than from arguments, so a new searchNearby replaces the state that
 * next, previous, cancel and isHaveMore use.
 */
public class CldPoiNearSearch {
    private static final String TAG = "CldPoiNearSearch";

    /**
     * One online or plugin request and its paging. searchOnline and search4SPlugin create a new
     * instance for each fresh search, while next and previous reuse the last one; totalCount is
     * kept across pages and reset only when page 0 is requested.
     */
    class NearSearchOnline {
        /**
         * Holds only the current page: each successful reply replaces it, so POIs from earlier
         * pages are not kept here.
         */
        Search.SearchResult.Builder builder = null;
        /**
         * Set once by cancle and cleared at the start of each doSearch call; both reply callbacks
         * check it and ignore replies that arrive after a cancel.
         */
        boolean canceled = false;
        CldPoiNearSearchOption onlineSearchOption;
        OnPoiSearchListener onlinePoiSearchListner;
        int totalCount = 0;

        NearSearchOnline() {
            this.canceled = false;
            this.builder = Search.SearchResult.newBuilder();
        }

        /**
         * Only the first call per request notifies and detaches the listener; later calls do nothing. The
         * method is synchronized so two callers cannot both notify.
         */
        synchronized void cancle(boolean manualedCancel) {
            if (!this.canceled) {
                this.canceled = true;
                if (this.onlinePoiSearchListner != null) {
                    this.onlinePoiSearchListner.onSearchCancel(manualedCancel);
                    // Detaching the listener means no later success or failure can reach the
                    // caller of a canceled request, even from code that only checks the listener.
                    setListener(null);
                }
                CldOlsInterface.getInstance().cancel(20002);
            }
        }

        /**
         * Builds the same parameters as doSearchOnline, but the plugin call receives only the
         * center, range, start offset and page size; the plugin reply is then turned into PoiSpec
         * entries one at a time. Example: pageNum 2 with pageCapacity 20 asks the plugin for
         * entries from offset 40.
         */
        void doSearch4SPlugin(final CldPoiNearSearchOption option, final OnPoiSearchListener listner) {
            this.canceled = false;
            this.builder.clear();
            this.onlineSearchOption = option;
            this.onlinePoiSearchListner = listner;
            // The outer pageNum now holds the requested page; it is incremented after a non-empty
            // reply, so afterwards it counts the pages loaded so far.
            CldPoiNearSearch.this.pageNum = this.onlineSearchOption.pageNum;
            if (CldPoiNearSearch.this.pageNum == 0) {
                this.totalCount = 0;
            }
            CldSapKRpsParm.CldShapeCoords mCldShapeCoords = new CldSapKRpsParm.CldShapeCoords(
                    this.onlineSearchOption.centerPoint.getX(), this.onlineSearchOption.centerPoint.getY());
            final int pageCapacity = this.onlineSearchOption.pageCapacity;
            CldKPoiSearchAPI.CldSearchParam param = new CldKPoiSearchAPI.CldSearchParam();
            // A repeated search takes the option's current input; otherwise the keyword saved by
            // searchNearby is used, so paging stays on the original keyword even if the input has
            // since changed.
            if (option.bAgainSearch) {
                param.keyword = option.searchKeyword.getInput();
            } else {
                param.keyword = CldPoiNearSearch.this.keyWord;
            }
            param.lstOfCategory = option.lstOfCatgory;
            param.center = mCldShapeCoords;
            param.range = option.radius;
            param.start = CldPoiNearSearch.this.pageNum * pageCapacity;
            param.count = pageCapacity;
            param.detailLevel = CldPoiNearSearch.this.mDetailLevel;
            param.sortType = option.sortType;
            param.searchFrom = option.searchFrom;
            Cld4SPluginUtil.searchNear(param.center.getX(), param.center.getY(), param.range, param.start, pageCapacity,
                    new Cld4SPluginUtil.CldPluginGetResultInterface() {
                        @Override
                        public void OnGetResult(int lRet, List<Cld4SPluginUtil.PluginPoiInfo> poiInfoList) {
                            if (!NearSearchOnline.this.canceled) {
                                // Resets the shared counter to this request's page, so the
                                // increment below counts from the page that was actually asked
                                // for.
                                CldPoiNearSearch.this.pageNum = NearSearchOnline.this.onlineSearchOption.pageNum;
                                // Falls back to offline only for the first page, under the
                                // online-first pattern, while the current mode is still online,
                                // and only when the plugin reported an error or no list; later
                                // pages report a failure to the listener instead.
                                if (CldPoiNearSearch.this.pageNum == 0
                                        && CldPoiNearSearch.this.mSearchPattern == SearchDef.SearchNetPattern.ONLINE_TO_OFFLINE
                                        && CldPoiNearSearch.this.currentSearchNetMode == SearchDef.SearchNetMode.ONLINE
                                        && (lRet != 0 || poiInfoList == null)) {
                                    CldPoiNearSearch.this
                                            .searchOffline(SearchDef.OfflineSearchMode.OFFLINE_AFTER_ONLINESEARCH_FAILED);
                                    return;
                                }
                                // A null list with a success code is handled as an empty page, so
                                // the loop and the size check below still run.
                                if (poiInfoList == null) {
                                    poiInfoList = new ArrayList<Cld4SPluginUtil.PluginPoiInfo>();
                                }
                                if (lRet == 0) {
                                    // A fresh builder on success means the delivered page holds
                                    // only this reply's entries.
                                    NearSearchOnline.this.builder = Search.SearchResult.newBuilder();
                                    NearSearchOnline.this.totalCount = Cld4SPluginUtil.mPoiInfoList.size();
                                }
                                if (lRet == 0) {
                                    int i = 0;
                                    // Each plugin entry becomes one PoiSpec; its coordinates and
                                    // distance are truncated to int.
                                    while (i < poiInfoList.size()) {
                                        Cld4SPluginUtil.PluginPoiInfo detail = poiInfoList.get(i);
                                        Spec.PoiSpec.Builder tempPoiSpec = Spec.PoiSpec.newBuilder();
                                        tempPoiSpec.setXy(Common.GeoPoint.newBuilder().setX((int) detail.X).setY(
                                                (int) detail.Y));
                                        tempPoiSpec.setName(detail.item.Name);
                                        tempPoiSpec.setAddress(detail.detail.Address);
                                        tempPoiSpec.setDistance((int) detail.Dis);
                                        Spec.DeepDetail.Builder mDeepDetail = Spec.DeepDetail.newBuilder()
                                                .setDeepType("siwei");
                                        Spec.MaintenanceInfo.Builder mMaintenanceInfo = Spec.MaintenanceInfo.newBuilder();
                                        mMaintenanceInfo.setMaintenanceOpenHour(detail.detail.Mail);
                                        mMaintenanceInfo.setMaintenanceLogoUrl(detail.detail.SalTelNo);
                                        if (!TextUtils.isEmpty(detail.detail.AfterSalTelNo)) {
                                            // mobile numbers are not used as the after-sales description
                                            Pattern p = Pattern
                                                    .compile("^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$");
                                            boolean isMobileNo = p.matcher(detail.detail.AfterSalTelNo).matches();
                                            // The after-sales number becomes the description only
                                            // when it differs from the sales number and does not
                                            // match the mobile pattern; an empty after-sales
                                            // number leaves the description unset.
                                            if (!detail.detail.AfterSalTelNo.equals(detail.detail.SalTelNo)
                                                    && !isMobileNo) {
                                                mMaintenanceInfo.setMaintenanceLogoDesc(detail.detail.AfterSalTelNo);
                                            }
                                        }
                                        mDeepDetail.setMaintenanceInfo(mMaintenanceInfo);
                                        tempPoiSpec.setDeepDetail(mDeepDetail);
                                        // Plugin entries have no sub-POIs, so an empty SubPois is
                                        // attached to each one.
                                        Spec.SubPois.Builder mSubPois = Spec.SubPois.newBuilder();
                                        tempPoiSpec.setSubPois(mSubPois);
                                        NearSearchOnline.this.builder.addPois(tempPoiSpec);
                                        i++;
                                    }
                                    // The page counts as loaded only if it had at least one entry.
                                    // Example: with pageCapacity 10, page 0 returning 7 entries
                                    // moves pageNum to 1.
                                    if (poiInfoList.size() > 0) {
                                        CldPoiNearSearch.this.pageNum++;
                                    }
                                    CldPoiResult poiResult = new CldPoiResult();
                                    poiResult.setTotalCount(NearSearchOnline.this.totalCount);
                                    poiResult.setPoiList(NearSearchOnline.this.builder.getPoisList());
                                    CldBuslineResult mCldBuslineResult = new CldBuslineResult();
                                    mCldBuslineResult.setBuslines(NearSearchOnline.this.builder.getBuslinesList());
                                    mCldBuslineResult.totalCount = NearSearchOnline.this.builder.getBuslineCount();
                                    poiResult.setBusLineResult(mCldBuslineResult);
                                    poiResult.setCitySuggestion(NearSearchOnline.this.builder.getCitySuggestionList());
                                    poiResult.setCorrectAdvice(NearSearchOnline.this.builder.getAdvicesList());
                                    poiResult.setUsedSearchNetMode(SearchDef.SearchNetMode.OFFLINE);
                                    if (NearSearchOnline.this.onlinePoiSearchListner != null) {
                                        NearSearchOnline.this.onlinePoiSearchListner.onSearchSucess(
                                                NearSearchOnline.this.onlineSearchOption, poiResult);
                                    }
                                } else if (NearSearchOnline.this.onlinePoiSearchListner != null) {
                                    SearchDef.SearchErrorCode errorCode = SearchDef.SearchErrorCode.UNKNOWN_ERROR;
                                    // The error code depends only on whether an offline map covers
                                    // the search center, not on the plugin's own return code.
                                    if (!CldPoiNearSearch.this.checkOfflineMapExist()) {
                                        errorCode = SearchDef.SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
                                    }
                                    NearSearchOnline.this.onlinePoiSearchListner.onSearchFail(
                                            NearSearchOnline.this.onlineSearchOption, errorCode);
                                }
                            }
                        }
                    });
        }

        /**
         * Sends one page request to the online POI service and reshapes the reply: coordinates go
         * through pointUnitTranslate, empty addresses are filled, and sub-POIs get an address and
         * a distance before the listener receives a CldPoiResult marked ONLINE.
         */
        void doSearchOnline(final CldPoiNearSearchOption option, final OnPoiSearchListener listner) {
            this.canceled = false;
            this.builder.clear();
            this.onlineSearchOption = option;
            this.onlinePoiSearchListner = listner;
            CldPoiNearSearch.this.pageNum = this.onlineSearchOption.pageNum;
            if (CldPoiNearSearch.this.pageNum == 0) {
                this.totalCount = 0;
            }
            CldSapKRpsParm.CldShapeCoords mCldShapeCoords = new CldSapKRpsParm.CldShapeCoords(
                    this.onlineSearchOption.centerPoint.getX(), this.onlineSearchOption.centerPoint.getY());
            final int pageCapacity = this.onlineSearchOption.pageCapacity;
            CldKPoiSearchAPI.CldSearchParam param = new CldKPoiSearchAPI.CldSearchParam();
            if (option.bAgainSearch) {
                param.keyword = option.searchKeyword.getInput();
            } else {
                param.keyword = CldPoiNearSearch.this.keyWord;
            }
            param.lstOfCategory = option.lstOfCatgory;
            param.center = mCldShapeCoords;
            param.range = option.radius;
            // The start offset is page times capacity. Example: page 3 at capacity 10 requests 10
            // items starting at offset 30.
            param.start = CldPoiNearSearch.this.pageNum * pageCapacity;
            param.count = pageCapacity;
            param.detailLevel = CldPoiNearSearch.this.mDetailLevel;
            param.sortType = option.sortType;
            param.searchFrom = option.searchFrom;
            CldKPoiSearchAPI.getInstance().searchNear(param, new CldKPoiSearchAPI.ICldSearchResultListener() {
                @Override
                public void onResult(int errCode, Search.SearchResult result) {
                    // A canceled instance drops its late reply. The flag is cleared when this
                    // instance starts its next request.
                    if (!NearSearchOnline.this.canceled) {
                        CldPoiNearSearch.this.pageNum = NearSearchOnline.this.onlineSearchOption.pageNum;
                        // This is the same first-page fallback as in the plugin path.
                        // searchOffline switches currentSearchNetMode to OFFLINE, so getTotalCount
                        // and cancel then follow the offline worker.
                        if (CldPoiNearSearch.this.pageNum == 0
                                && CldPoiNearSearch.this.mSearchPattern == SearchDef.SearchNetPattern.ONLINE_TO_OFFLINE
                                && CldPoiNearSearch.this.currentSearchNetMode == SearchDef.SearchNetMode.ONLINE
                                && (errCode != 0 || result == null)) {
                            CldPoiNearSearch.this
                                    .searchOffline(SearchDef.OfflineSearchMode.OFFLINE_AFTER_ONLINESEARCH_FAILED);
                            return;
                        }
                        // A null reply with code 0 becomes an empty result, giving a page with no
                        // POIs and a count of 0.
                        if (result == null) {
                            result = Search.SearchResult.newBuilder().build();
                        }
                        if (errCode == 0) {
                            NearSearchOnline.this.builder = result.toBuilder();
                            // The reply's count is stored as the total that isHaveMore compares
                            // against the pages loaded.
                            NearSearchOnline.this.totalCount = result.getCount();
                        }
                        if (errCode == 0) {
                            List<Spec.PoiSpec> poisList = result.getPoisList();
                            for (int i = 0; i < poisList.size(); i++) {
                                // Each POI is edited on its own builder and written back at the
                                // same index, so the order and size of the page stay unchanged.
                                Spec.PoiSpec.Builder tempPoiSpec = poisList.get(i).toBuilder();
                                tempPoiSpec.setXy(CldSearchUtils.pointUnitTranslate(tempPoiSpec.getXy()));
                                // An empty address is replaced by province, city and district
                                // joined with no separator; if all three are empty, the address
                                // stays empty.
                                if (TextUtils.isEmpty(tempPoiSpec.getAddress())) {
                                    String temp_address = tempPoiSpec.getPcd().getProvince()
                                            + tempPoiSpec.getPcd().getCity() + tempPoiSpec.getPcd().getDistrict();
                                    if (!TextUtils.isEmpty(temp_address)) {
                                        tempPoiSpec.setAddress(temp_address);
                                    }
                                }
                                // This pass runs after the parent's address fill, so a sub-POI
                                // with an empty address takes the parent's address, including one
                                // rebuilt just above.
                                Spec.SubPois.Builder temp_SubPois = tempPoiSpec.getSubPois().toBuilder();
                                List<Spec.PoiSpec> tempsubPoisList = temp_SubPois.getPoisList();
                                for (int j = 0; j < tempsubPoisList.size(); j++) {
                                    Spec.PoiSpec.Builder temp_Spec = tempsubPoisList.get(j).toBuilder();
                                    if (TextUtils.isEmpty(temp_Spec.getAddress())) {
                                        temp_Spec.setAddress(tempPoiSpec.getAddress());
                                    }
                                    temp_Spec.setXy(CldSearchUtils.pointUnitTranslate(temp_Spec.getXy()));
                                    // Only sub-POIs that have no distance get one, computed from
                                    // the search center and truncated to int; distances the
                                    // service sent are kept.
                                    if (!temp_Spec.hasDistance()) {
                                        HPDefine.HPWPoint targetPoint = new HPDefine.HPWPoint();
                                        targetPoint.setX(temp_Spec.getXy().getX());
                                        targetPoint.setY(temp_Spec.getXy().getY());
                                        int distance = (int) MathUtil.getDistance(
                                                NearSearchOnline.this.onlineSearchOption.centerPoint, targetPoint);
                                        temp_Spec.setDistance(distance);
                                    }
                                    temp_SubPois.setPois(j, temp_Spec);
                                }
                                tempPoiSpec.setSubPois(temp_SubPois);
                                NearSearchOnline.this.builder.setPois(i, tempPoiSpec);
                            }
                            // Unlike the plugin path, this tests the reply's count rather than the
                            // page size, so a count above zero moves pageNum forward even when the
                            // POI list is empty.
                            if (result.getCount() > 0) {
                                CldPoiNearSearch.this.pageNum++;
                            }
                            CldPoiResult poiResult = new CldPoiResult();
                            // The reply's result type is passed through; the plugin path leaves it
                            // unset.
                            poiResult.resultType = result.getType();
                            poiResult.setTotalCount(NearSearchOnline.this.totalCount);
                            poiResult.setPoiList(NearSearchOnline.this.builder.getPoisList());
                            CldBuslineResult mCldBuslineResult = new CldBuslineResult();
                            mCldBuslineResult.setBuslines(NearSearchOnline.this.builder.getBuslinesList());
                            mCldBuslineResult.totalCount = NearSearchOnline.this.builder.getBuslineCount();
                            poiResult.setBusLineResult(mCldBuslineResult);
                            poiResult.setCitySuggestion(NearSearchOnline.this.builder.getCitySuggestionList());
                            poiResult.setCorrectAdvice(NearSearchOnline.this.builder.getAdvicesList());
                            poiResult.setUsedSearchNetMode(SearchDef.SearchNetMode.ONLINE);
                            if (NearSearchOnline.this.onlinePoiSearchListner != null) {
                                NearSearchOnline.this.onlinePoiSearchListner.onSearchSucess(
                                        NearSearchOnline.this.onlineSearchOption, poiResult);
                            }
                        } else if (NearSearchOnline.this.onlinePoiSearchListner != null) {
                            SearchDef.SearchErrorCode errorCode = SearchDef.SearchErrorCode.UNKNOWN_ERROR;
                            if (!CldPoiNearSearch.this.checkOfflineMapExist()) {
                                errorCode = SearchDef.SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
                            }
                            NearSearchOnline.this.onlinePoiSearchListner.onSearchFail(
                                    NearSearchOnline.this.onlineSearchOption, errorCode);
                        }
                    }
                }
            });
        }

        int getTotalCount() {
            return this.totalCount;
        }

        void setListener(OnPoiSearchListener listner) {
            this.onlinePoiSearchListner = listner;
        }
    }

    /**
     * The single on-device search worker, kept for the life of the singleton. Requests that arrive
     * while it is searching are queued in paramterGroupList and replayed by doReturn once the
     * running search stops at one of its cancel checks.
     */
    class NearSearchOffline {
        CldPoiNearSearchOption offlineSearchOption;
        /**
         * Request queue; getLastInputElement takes only the newest entry and clears the rest, so
         * requests queued in between are dropped.
         */
        Vector<SearchDef.ParamterGroup> paramterGroupList = new Vector<>(2);
        /**
         * Created with the outer listener at construction and redirected on each setListener call;
         * success and cancel notifications go through it.
         */
        ListenerTransport<CldPoiResult> mListenerTransport = null;
        boolean canceled = false;
        /**
         * INIT before the first run, SEARCHING while doSearchOffline runs, and END once a page is
         * delivered or the run stops on a cancel; cancel acts only in SEARCHING.
         */
        SearchDef.SearchState state = SearchDef.SearchState.INIT;

        Search.SearchResult.Builder builder = null;
        int totalCount = 0;

        NearSearchOffline() {
            this.builder = Search.SearchResult.newBuilder();
            this.mListenerTransport = new ListenerTransport<CldPoiResult>(CldPoiNearSearch.this.poiSearchListner, null);
        }

        /**
         * Runs on the calling thread, which is either a CldTask or the thread running doReturn.
         * The first page or a repeat search runs a new engine query and stores its total; later
         * pages only read another slice of the engine's existing result set. A cancel seen before
         * or after the query hands over to doReturn.
         */
        void doSearchOffline(CldPoiNearSearchOption option, OnPoiSearchListener mListner) {
            this.state = SearchDef.SearchState.SEARCHING;
            this.canceled = false;
            this.offlineSearchOption = option;
            setListener(mListner);
            int pageCapacity = this.offlineSearchOption.pageCapacity;
            CldPoiNearSearch.this.pageNum = this.offlineSearchOption.pageNum;
            if (checkCanceled()) {
                this.state = SearchDef.SearchState.END;
                doReturn();
                return;
            }
            List<HPDefine.HPLongResult> categoryIdList;
            HPPOISearchAPI.HPPSTypeInfo typeInfo;
            String key;
            // Clearing bAgainSearch on the shared option makes the next page of the same option
            // read from the stored result instead of querying again.
            if (this.offlineSearchOption.bAgainSearch || CldPoiNearSearch.this.pageNum == 0) {
                this.offlineSearchOption.bAgainSearch = false;
                this.totalCount = 0;
                CldPoiNearSearch.this.poiSearchApi.cleanResult(6);
                CldPoiNearSearch.this.poiSearchApi.switchOnline(0);
                // Categories are looked up from the upper-cased input, while a keyword query uses
                // the keyword saved by searchNearby.
                String afterShouXiuKeyword = this.offlineSearchOption.searchKeyword.getInput().toUpperCase();
                categoryIdList = CldSearchUtils.getCategoryIdList(afterShouXiuKeyword);
                // Several categories use the multi-category query with the radius passed
                // unchanged. Exactly one category with a positive ID searches by type with an
                // empty key. No category, or a null or non-positive ID, searches by keyword.
                if (categoryIdList.size() > 1) {
                    this.totalCount = CldPoiNearSearch.this.poiSearchApi.directSearchNearby(categoryIdList
                            .toArray(new HPDefine.HPLongResult[categoryIdList.size()]), categoryIdList.toArray().length, "", 0,
                            this.offlineSearchOption.centerPoint, this.offlineSearchOption.radius);
                } else {
                    typeInfo = null;
                    key = "";
                    if (categoryIdList.size() == 1) {
                        if (categoryIdList.get(0) != null && categoryIdList.get(0).getData() > 0) {
                            typeInfo = new HPPOISearchAPI.HPPSTypeInfo();
                            typeInfo.setID(categoryIdList.get(0).getData());
                        } else {
                            key = CldPoiNearSearch.this.keyWord;
                        }
                    } else {
                        key = CldPoiNearSearch.this.keyWord;
                    }
                    // A radius of -1 is replaced by 10000 in this branch only; the multi-category
                    // branch passes -1 through.
                    this.totalCount = CldPoiNearSearch.this.poiSearchApi.searchNearby(typeInfo, key, 0,
                            this.offlineSearchOption.centerPoint,
                            this.offlineSearchOption.radius == -1 ? 10000 : this.offlineSearchOption.radius);
                }
            } else {
                // On a later page no query is run. Example: pageNum 2 with pageCapacity 10 reads
                // items 20 up to 30 from the previous query's results.
                getOfflineResult(CldPoiNearSearch.this.pageNum * pageCapacity, (CldPoiNearSearch.this.pageNum + 1)
                        * pageCapacity);
                return;
            }
            if (checkCanceled()) {
                this.state = SearchDef.SearchState.END;
                doReturn();
                return;
            }
            // Distance sorting is applied once to a new result set, before the first slice is
            // read, so later pages read from the same sorted order.
            if (this.offlineSearchOption.sortType == Common.SortType.SORT_BY_DISTANCE) {
                CldPoiNearSearch.this.poiSearchApi.sort(1);
            }
            getOfflineResult(CldPoiNearSearch.this.pageNum * pageCapacity, (CldPoiNearSearch.this.pageNum + 1)
                    * pageCapacity);
        }

        /**
         * Reads items from startIndex up to endIndex, capped at totalCount, into a cleared builder
         * and delivers them as one page marked OFFLINE. Example: totalCount 25, start 20 and end
         * 30 give maxIndex 25 and five items. When startIndex is at or past the cap, an empty page
         * is delivered.
         */
        void getOfflineResult(int startIndex, int endIndex) {
            this.builder.clear();
            CldLog.p("HMISearchRunnable  start" + startIndex);
            CldLog.p("HMISearchRunnable  end" + endIndex);
            int count = 0;
            int maxIndex;
            if (this.totalCount >= endIndex) {
                maxIndex = endIndex;
            } else {
                maxIndex = this.totalCount;
            }
            int j = startIndex;
            while (j < maxIndex) {
                // The cancel check sits inside the loop so a long read stops between items; a
                // stopped run delivers no page and replays the queued request instead.
                if (checkCanceled()) {
                    this.state = SearchDef.SearchState.END;
                    doReturn();
                    return;
                }
                HPPOISearchAPI.HPPOI poi = new HPPOISearchAPI.HPPOI();
                HPPOISearchAPI.HPPOIDescription description = new HPPOISearchAPI.HPPOIDescription();
                CldPoiNearSearch.this.poiSearchApi.getNARItem(j, 1, poi, description);
                // The loop ends early only when all three hold: the item has no name, a load limit
                // is set (not -1), and that many items have already been added.
                if (TextUtils.isEmpty(poi.getName())
                        && this.offlineSearchOption.maxLoadedPoiNumber != -1
                        && count >= this.offlineSearchOption.maxLoadedPoiNumber) {
                    break;
                }
                Spec.PoiSpec.Builder tempPoiSpec = CldSearchUtils.getPoiSpec(this.offlineSearchOption.centerPoint,
                        poi.getDistrictID(), poi, description);
                Search.SearchResult.Builder builder = this.builder;
                // count is the position within the page, so items go to indexes 0, 1, 2 whatever
                // the engine index j is.
                int i = count + 1;
                builder.addPois(count, tempPoiSpec);
                j++;
                count = i;
            }
            // A page counts as loaded if it holds POIs or buslines; only then does pageNum move
            // forward.
            if (this.builder.getPoisList().size() > 0 || this.builder.getBuslinesList().size() > 0) {
                CldPoiNearSearch.this.pageNum++;
            }
            if (checkCanceled()) {
                this.state = SearchDef.SearchState.END;
                doReturn();
                return;
            }
            Common.ErrorCode.Builder tempError = Common.ErrorCode.newBuilder();
            tempError.setCode(0);
            // Each delivered offline page carries status code 0.
            this.builder.setStatus(tempError.build());
            Search.SearchResult mSearchResult = this.builder.build();
            CldPoiResult poiResult = new CldPoiResult();
            poiResult.setPoiList(mSearchResult.getPoisList());
            poiResult.setSearchInfo(this.builder.getInfo());
            poiResult.setUsedSearchNetMode(SearchDef.SearchNetMode.OFFLINE);
            poiResult.resultType = Search.SearchResultType.RESULT_SEARCH;
            // The state becomes END before the listener is called, so a searchOffline issued from
            // inside the callback starts a new run instead of being queued.
            this.state = SearchDef.SearchState.END;
            this.mListenerTransport.onSearchSucess(this.offlineSearchOption, poiResult);
            CldLog.p("HMISearchRunnable  搜索结束");
        }

        void setListener(OnPoiSearchListener mListner) {
            this.mListenerTransport.setListener(mListner);
        }

        int getTotalCount() {
            return this.totalCount;
        }

        boolean isSearching() {
            return this.state == SearchDef.SearchState.SEARCHING;
        }

        boolean checkCanceled() {
            return this.canceled;
        }

        /**
         * Acts at most once per run and only while searching: it marks the run canceled, reports
         * the cancel through the transport and asks the engine to stop. The running
         * doSearchOffline notices the flag at its next check.
         */
        void cancel(boolean manualedCancel) {
            if (!this.canceled && this.state == SearchDef.SearchState.SEARCHING) {
                this.canceled = true;
                this.mListenerTransport.onSearchCancel(manualedCancel, true);
                CldLog.d(CldPoiNearSearch.TAG, "call poiSearch cancle");
                CldPoiNearSearch.this.poiSearchApi.cancel();
            }
        }

        // Runs the most recently queued search request, if there is one
        void doReturn() {
            // Called on the thread whose run has just stopped, so the replayed search runs on that
            // same thread, after the queue has been emptied.
            SearchDef.ParamterGroup paramterGroup = CldPoiNearSearch.this.offlineInstance.getLastInputElement();
            if (paramterGroup != null) {
                CldPoiNearSearch.this.offlineInstance.doSearchOffline((CldPoiNearSearchOption) paramterGroup.option,
                        paramterGroup.listner);
            }
        }

        void addParamterGroupList(CldPoiNearSearchOption option, OnPoiSearchListener listner) {
            this.paramterGroupList.add(new SearchDef.ParamterGroup(option, listner));
        }

        /**
         * Returns the newest queued request and empties the queue, or null when nothing is queued.
         */
        SearchDef.ParamterGroup getLastInputElement() {
            if (this.paramterGroupList.size() <= 0) {
                return null;
            }
            SearchDef.ParamterGroup element = this.paramterGroupList.lastElement();
            this.paramterGroupList.clear();
            return element;
        }
    }

    /**
     * Set by the first getInstance call and reused afterwards.
     */
    static CldPoiNearSearch mCldNearSearch = null;
    NearSearchOffline offlineInstance;
    /**
     * The last online or plugin worker. It is null until the first online search, and next sets it
     * to null when there is no network but an offline map exists.
     */
    NearSearchOnline lastOnlineInstance;
    private HPSysEnv sysEnv = null;
    private HPPOISearchAPI poiSearchApi = null;
    private String keyWord = "";
    /**
     * The mode of the last dispatch. It decides which worker cancel() and getTotalCount use, and
     * whether next stays with the online worker.
     */
    private SearchDef.SearchNetMode currentSearchNetMode = SearchDef.SearchNetMode.ONLINE;
    private OnPoiSearchListener poiSearchListner = null;
    /**
     * The page counter shared by both workers. It is set from the option before a search and
     * incremented after a non-empty page.
     */
    private int pageNum = 0;
    /**
     * Overwritten on every searchNearby from the route setting.
     */
    private SearchDef.SearchNetPattern mSearchPattern = SearchDef.SearchNetPattern.ONLINE_TO_OFFLINE;

    private CldPoiNearSearchOption poiNearbySearchOption = null;
    /**
     * Sent as the detail level of every online request.
     */
    private Search.DetailLevel mDetailLevel = Search.DetailLevel.DETAIL_REGULAR;

    /**
     * Takes the POI search API from the environment, creates the offline worker once, and
     * registers CldEngineMsgListener with the engine.
     */
    private CldPoiNearSearch() {
        this.sysEnv = CldNvBaseEnv.getHpSysEnv();
        this.poiSearchApi = this.sysEnv.getPOISearchAPI();
        if (this.offlineInstance == null) {
            this.offlineInstance = new NearSearchOffline();
        }
        CldEngine.getInstance().registEngineListener(new CldEngineMsgListener());
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static CldPoiNearSearch getInstance() {
        if (mCldNearSearch == null) {
            mCldNearSearch = new CldPoiNearSearch();
        }
        return mCldNearSearch;
    }

    public CldPoiNearSearchOption getPoiNearbySearchOption() {
        return this.poiNearbySearchOption;
    }

    public void setPoiNearbySearchOption(CldPoiNearSearchOption mPoiNearbySearchOption) {
        this.poiNearbySearchOption = mPoiNearbySearchOption;
    }

    public int getPageNum() {
        return this.pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public OnPoiSearchListener getPoiSearchListner() {
        return this.poiSearchListner;
    }

    /**
     * Also redirects the offline worker's transport; a running online worker keeps the listener it
     * was started with.
     */
    public void setPoiSearchListner(OnPoiSearchListener poiSearchListner) {
        this.poiSearchListner = poiSearchListner;
        this.offlineInstance.setListener(poiSearchListner);
    }

    /**
     * Reads the total from the worker that matches currentSearchNetMode, and returns 0 in online
     * mode when no online worker exists yet.
     */
    public int getTotalCount() {
        int mTotalCount = 0;
        int pageCapacity = this.poiNearbySearchOption.pageCapacity;
        if (this.currentSearchNetMode == SearchDef.SearchNetMode.ONLINE) {
            if (this.lastOnlineInstance != null) {
                mTotalCount = this.lastOnlineInstance.getTotalCount();
            }
        } else {
            mTotalCount = this.offlineInstance.getTotalCount();
        }
        return mTotalCount;
    }

    /**
     * Throws when no search has stored an option yet.
     */
    public int getPageCapacity() {
        if (this.poiNearbySearchOption != null) {
            return this.poiNearbySearchOption.pageCapacity;
        }
        throw new NullPointerException("please guarantee in CldPoiNearSearch the field poiNearbySearchOption not be null");
    }

    public int getCurrentPage() {
        if (this.poiNearbySearchOption != null) {
            return this.poiNearbySearchOption.pageNum;
        }
        throw new NullPointerException("please guarantee in CldPoiSearch the field poiNearbySearchOption not be null");
    }

    /**
     * Steps back one page by decrementing the stored option's pageNum and reissuing the request.
     * Whenever an online worker exists it is reused, with the plugin flag choosing plugin or
     * online; otherwise the request goes through searchNearby. Page 0 throws
     * IllegalPageNumberException, and a missing option throws NullPointerException.
     */
    public void previous(OnPoiSearchListener listner) {
        if (this.poiNearbySearchOption != null) {
            if (this.poiNearbySearchOption.pageNum >= 1) {
                CldPoiNearSearchOption cldPoiSearchOption = this.poiNearbySearchOption;
                cldPoiSearchOption.pageNum--;
                if (this.lastOnlineInstance != null) {
                    if (Cld4SPluginUtil.b4SPluginSearch) {
                        this.lastOnlineInstance.doSearch4SPlugin(this.poiNearbySearchOption, listner);
                        return;
                    } else {
                        this.lastOnlineInstance.doSearchOnline(this.poiNearbySearchOption, listner);
                        return;
                    }
                }
                searchNearby(this.poiNearbySearchOption, listner);
                return;
            }
            throw new IllegalPageNumberException("current page number is already 0 (the first page),please check");
        }
        throw new NullPointerException("please guarantee the field poiNearbySearchOption not be null");
    }

    /**
     * Moves the stored option to the next page and requests it through the path matching the
     * current mode.
     */
    public void next(OnPoiSearchListener listner) {
        if (this.poiNearbySearchOption == null) {
            throw new NullPointerException("please guarantee the field poiNearbySearchOption not be null");
        }
        // With no network but an offline map at the center, the online worker is dropped so the
        // next page goes through searchNearby instead.
        if (!(CldPhoneNet.isNetConnected() || !checkOfflineMapExist())) {
            this.lastOnlineInstance = null;
        }
        // When the last search went to the online service, not the plugin, and a worker is kept, a
        // missing network is reported to the listener and the page number is left unchanged.
        if (!(Cld4SPluginUtil.b4SPluginSearch || this.currentSearchNetMode != SearchDef.SearchNetMode.ONLINE || this.lastOnlineInstance == null)) {
            if (!CldPhoneNet.isNetConnected() && listner != null) {
                SearchDef.SearchErrorCode errorCode = SearchDef.SearchErrorCode.NET_NOT_CONNECTED;
                if (!checkOfflineMapExist()) {
                    errorCode = SearchDef.SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
                }
                listner.onSearchFail(this.poiNearbySearchOption, errorCode);
                return;
            }
        }
        // The page is incremented before the request. Example: from page 1 this asks for page 2,
        // starting at offset 2 times pageCapacity.
        this.poiNearbySearchOption.pageNum++;
        if (this.currentSearchNetMode == SearchDef.SearchNetMode.ONLINE && this.lastOnlineInstance != null) {
            if (Cld4SPluginUtil.b4SPluginSearch) {
                this.lastOnlineInstance.doSearch4SPlugin(this.poiNearbySearchOption, listner);
            } else {
                this.lastOnlineInstance.doSearchOnline(this.poiNearbySearchOption, listner);
            }
        } else {
            searchNearby(this.poiNearbySearchOption, listner);
        }
    }

    /**
     * Cancels whichever mode is current and marks the cancel as manual.
     */
    public synchronized void cancel() {
        cancel(this.currentSearchNetMode, true);
    }


    /**
     * An offline cancel acts only during a run; an online cancel does nothing when no worker
     * exists yet.
     */
    public synchronized void cancel(SearchDef.SearchNetMode mode, boolean manualedCancel) {
        if (mode == SearchDef.SearchNetMode.OFFLINE) {
            this.offlineInstance.cancel(manualedCancel);
        } else if (this.lastOnlineInstance != null) {
            this.lastOnlineInstance.cancle(manualedCancel);
        }
    }

    /**
     * Entry point for a new search: stores the option and listener, sets an unset center to the
     * map center, saves the keyword and page, then dispatches.
     */
    public void searchNearby(final CldPoiNearSearchOption option, OnPoiSearchListener listner) {
        this.poiNearbySearchOption = option;
        this.poiSearchListner = listner;
        if (this.poiNearbySearchOption.centerPoint == null) {
            this.poiNearbySearchOption.centerPoint = CldMapApi.getNMapCenter();
        }
        this.pageNum = option.pageNum;
        this.keyWord = option.searchKeyword.getInput();
        CldLog.p("pageNum =" + this.pageNum);
        // A setting of 0 selects online-first; any other value selects offline-first.
        if (CldRoute.getSearchNetModeSetting() == 0) {
            this.mSearchPattern = SearchDef.SearchNetPattern.ONLINE_TO_OFFLINE;
        } else {
            this.mSearchPattern = SearchDef.SearchNetPattern.OFFLINE_TO_ONLINE;
        }
        // The plugin flag takes precedence over the chosen pattern.
        if (Cld4SPluginUtil.b4SPluginSearch) {
            search4SPlugin();
            return;
        }
        switch (this.mSearchPattern) {
            case ONLINE_TO_OFFLINE:
                // Online-first uses the network when it is connected. Otherwise, with a map at the
                // center it searches offline directly; without one, searchOffline reports
                // NET_NOT_CONNECTED_AND_MAP_NOT_EXIST.
                if (CldPhoneNet.isNetConnected()) {
                    searchOnline();
                    return;
                } else if (checkOfflineMapExist()) {
                    searchOffline(SearchDef.OfflineSearchMode.OFFLINE_DIRECT);
                    return;
                } else {
                    searchOffline(SearchDef.OfflineSearchMode.OFFLINE_BECAUSE_NET_NOT_CONNECTED);
                    return;
                }
            case OFFLINE_TO_ONLINE:
                // Offline-first checks for a map at the car's position, not the search center;
                // searchOffline then checks the center again and reports MAP_NOT_EXIST if no map
                // covers it.
                if (CldMapMgrUtil.isOfflineMapExist(CldModeUtils.getCarPosition().getPoint(), null)) {
                    searchOffline(SearchDef.OfflineSearchMode.OFFLINE_DIRECT);
                    return;
                } else {
                    searchOnline();
                    return;
                }
            case OFFLINE:
                searchOffline(SearchDef.OfflineSearchMode.OFFLINE_DIRECT);
                return;
            case ONLINE:
                searchOnline();
                return;
            default:
                return;
        }
    }

    /**
     * Compares the pages loaded with the total. Example: capacity 10 and total 25 give true after
     * page 0 (pageNum 1, 10 < 25) and false after page 2 (pageNum 3, 30 >= 25).
     */
    public boolean isHaveMore() {
        int temp_totalCount = getTotalCount();
        int pageCapacity = this.poiNearbySearchOption.pageCapacity;
        if (temp_totalCount <= 0 || this.pageNum * pageCapacity >= temp_totalCount) {
            return false;
        }
        return true;
    }

    /**
     * Each plugin search cancels the previous worker as a non-manual cancel and starts a fresh
     * one, so a late reply to the old request is dropped.
     */
    protected synchronized void search4SPlugin() {
        this.currentSearchNetMode = SearchDef.SearchNetMode.ONLINE;
        if (this.lastOnlineInstance != null) {
            this.lastOnlineInstance.cancle(false);
        }
        this.lastOnlineInstance = new NearSearchOnline();
        this.lastOnlineInstance.doSearch4SPlugin(this.poiNearbySearchOption, this.poiSearchListner);
    }

    /**
     * Without network it reports a failure at once and keeps the previous worker; otherwise it
     * replaces the worker in the same way as the plugin path.
     */
    private synchronized void searchOnline() {
        this.currentSearchNetMode = SearchDef.SearchNetMode.ONLINE;
        if (!CldPhoneNet.isNetConnected()) {
            if (this.poiSearchListner != null) {
                SearchDef.SearchErrorCode errorCode = SearchDef.SearchErrorCode.NET_NOT_CONNECTED;
                if (!checkOfflineMapExist()) {
                    errorCode = SearchDef.SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
                }
                this.poiSearchListner.onSearchFail(this.poiNearbySearchOption, errorCode);
            }
            return;
        }
        if (this.lastOnlineInstance != null) {
            this.lastOnlineInstance.cancle(false);
        }
        this.lastOnlineInstance = new NearSearchOnline();
        this.lastOnlineInstance.doSearchOnline(this.poiNearbySearchOption, this.poiSearchListner);
    }

    /**
     * Checks at the stored option's center, so a search must have stored an option first.
     */
    private boolean checkOfflineMapExist() {
        return CldMapMgrUtil.isOfflineMapExist(this.poiNearbySearchOption.centerPoint, null);
    }

    /**
     * The mode becomes OFFLINE first, so cancel and getTotalCount follow the offline worker even
     * when this search then fails. With a map, a request that arrives during a run is queued and
     * the run is canceled; otherwise it runs on a CldTask background task. Without a map, the
     * listener gets an error chosen from the mode.
     */
    private synchronized void searchOffline(SearchDef.OfflineSearchMode mode) {
        this.currentSearchNetMode = SearchDef.SearchNetMode.OFFLINE;
        if (checkOfflineMapExist()) {
            if (this.offlineInstance.isSearching()) {
                Log.d(TAG, "addInputList");
                // The request is queued before the cancel, so the run stopped by the cancel finds
                // it when it calls doReturn.
                this.offlineInstance.addParamterGroupList(this.poiNearbySearchOption, this.poiSearchListner);
                this.offlineInstance.cancel(false);
            } else {
                CldTask.execute(new Runnable() {
                    public void run() {
                        CldPoiNearSearch.this.offlineInstance.doSearchOffline(CldPoiNearSearch.this.poiNearbySearchOption, CldPoiNearSearch.this.poiSearchListner);
                    }
                });
            }
        } else if (this.poiSearchListner != null) {
            SearchDef.SearchErrorCode errorCode = SearchDef.SearchErrorCode.UNKNOWN_ERROR;
            // OFFLINE_DIRECT gives MAP_NOT_EXIST, and the other two named modes give
            // NET_NOT_CONNECTED_AND_MAP_NOT_EXIST; any other mode gives that code only without a
            // network, and UNKNOWN_ERROR otherwise.
            switch (mode) {
                case OFFLINE_DIRECT:
                    errorCode = SearchDef.SearchErrorCode.MAP_NOT_EXIST;
                    break;
                case OFFLINE_BECAUSE_NET_NOT_CONNECTED:
                    errorCode = SearchDef.SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
                    break;
                case OFFLINE_AFTER_ONLINESEARCH_FAILED:
                    errorCode = SearchDef.SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
                    break;
                default:
                    if (!CldPhoneNet.isNetConnected()) {
                        errorCode = SearchDef.SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
                        break;
                    }
                    break;
            }
            this.poiSearchListner.onSearchFail(this.poiNearbySearchOption, errorCode);
        }
    }

    private synchronized void offlineSearchNotify(int total, int download) {
    }

    /**
     * Engine listener that accepts only message 1034 and passes its total and download counts to
     * offlineSearchNotify on the singleton.
     */
    private class CldEngineMsgListener implements ICldEngineMsgListener {
        private CldEngineMsgListener() {
        }

        public boolean isNeedHandle(int msgId) {
            return 1034 == msgId;
        }

        public void onMessageReceive(int msgId, int total, int download) {
            switch (msgId) {
                case 1034:
                    CldLog.p("周边搜索返回结果  total:" + total + ", download:" + download);
                    CldPoiNearSearch.getInstance().offlineSearchNotify(total, download);
                    return;
                default:
                    return;
            }
        }
    }
}
