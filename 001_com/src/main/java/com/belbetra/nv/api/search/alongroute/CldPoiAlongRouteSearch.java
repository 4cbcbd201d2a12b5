/*
 * Searches for points of interest along the current route, choosing among an online server query,
 * a third-party plugin query and an offline query against the local map engine. searchAlongRoute
 * stores the option and listener in a lazily created shared instance and picks an order of online
 * and offline from the route setting. It then hands off to searchOnline, search4SPlugin or
 * searchOffline, each of which records currentSearchNetMode. Online work runs in a new
 * AlongRouteSearchOnline per search, kept as lastOnlineInstance; offline work reuses one
 * AlongRouteSearchOffline run on a CldTask. next and previous change the option's pageNum and
 * repeat the search on whichever worker matches currentSearchNetMode, while both inner classes
 * rewrite the outer pageNum as results arrive, which isHaveMore then reads.
 */
package com.belbetra.nv.api.search.alongroute;

import android.text.TextUtils;

import com.belbetra.cc.util.search.Cld4SPluginUtil;
import com.belbetra.cc.util.search.Cld4SPluginUtil.CldPluginGetResultInterface;
import com.belbetra.cc.util.search.Cld4SPluginUtil.PluginPoiInfo;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.api.search.ListenerTransport;
import com.belbetra.nv.api.search.SearchDef.OfflineSearchMode;
import com.belbetra.nv.api.search.SearchDef.SearchErrorCode;
import com.belbetra.nv.api.search.SearchDef.SearchNetMode;
import com.belbetra.nv.api.search.SearchDef.SearchNetPattern;
import com.belbetra.nv.api.search.SearchDef.SearchState;
import com.belbetra.nv.api.search.busline.CldBuslineResult;
import com.belbetra.nv.api.search.exception.IllegalPageNumberException;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.util.MathUtil;
import com.belbetra.ols.api.CldKPoiSearchAPI;
import com.belbetra.ols.api.CldKPoiSearchAPI.CldSearchParam;
import com.belbetra.ols.sap.bean.CldSapKRpsParm.CldShapeCoords;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Common.ErrorCode;
import com.belbetra.ols.search.bean.Common.SortType;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Search.DetailLevel;
import com.belbetra.ols.search.bean.Search.SearchResult;
import com.belbetra.ols.search.bean.Search.SearchResultType;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.ols.search.bean.Spec.PoiSpec;
import com.belbetra.ols.search.bean.Spec.SubPois;
import com.belbetra.ols.tools.CldOlsInterface;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPPOISearchAPI.HPPOI;
import hmi.packages.HPPOISearchAPI.HPPOIDescription;
import hmi.packages.HPPOISearchAPI.HPPSTypeInfo;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Holds the state of the latest search. Callers get it through getInstance and must call
 * searchAlongRoute before next, previous, getCurrentPage, getPageCapacity or isHaveMore, since all
 * of these read mPoiAlongRouteSearchOption.
 */
public class CldPoiAlongRouteSearch {

    /**
     * Tag passed to CldLog.d for this class's debug lines.
     */
    final static String         TAG                   = "CldPoiAlongRouteSearch";
    /**
     * The single shared instance, created on the first getInstance call and never replaced
     * afterwards.
     */
    static CldPoiAlongRouteSearch mCldNearSearch           = null;

    private HPSysEnv            sysEnv                = null;
    private HPPOISearchAPI      poiSearchApi          = null;
    /**
     * Copied from the option's searchKeyword input in searchAlongRoute. The online paths send it
     * as param.keyword, and the offline path falls back to it when the input does not resolve to
     * one positive category id.
     */
    private String              keyWord               = "";
    // 搜索模式(标记)
    private SearchNetMode       currentSearchNetMode  = SearchNetMode.ONLINE;
    /**
     * Set by searchAlongRoute or setPoiSearchListner; new online searches and offline error
     * reports go to it.
     */
    private OnPoiSearchListener poiSearchListner      = null;

    /**
     * Page cursor shared with the inner classes. searchAlongRoute copies the option's page here,
     * and each worker overwrites it with the option's page and adds one after a non-empty page, so
     * it then counts the pages already delivered.
     */
    private int                 pageNum               = 0;

    /**
     * Order in which online and offline are tried. searchAlongRoute sets it from the route
     * setting, and the online callbacks read it to decide whether a failed first page falls back
     * to offline.
     */
    private SearchNetPattern    mSearchPattern        = SearchNetPattern.ONLINE_TO_OFFLINE;
    /**
     * Option of the latest search. next and previous change its pageNum and shape points in place
     * and search again with it.
     */
    private CldPoiAlongRouteSearchOption mPoiAlongRouteSearchOption = null;

    /**
     * Detail level copied into every online request parameter.
     */
    private DetailLevel         mDetailLevel          = Search.DetailLevel.DETAIL_REGULAR;
    /**
     * Offline worker created once in the constructor and reused by every offline search, so its
     * totalCount survives page turns.
     */
    AlongRouteSearchOffline     offlineInstance;

    /**
     * Worker of the latest online or plugin search. It is replaced on each new search, after the
     * previous one is cancelled, so that worker's late callback is ignored.
     */
    AlongRouteSearchOnline      lastOnlineInstance;

    /**
     * Fetches the map engine's POI search API once; the offline worker uses it for every offline
     * query.
     */
    private CldPoiAlongRouteSearch() {
        sysEnv = CldNvBaseEnv.getHpSysEnv();
        poiSearchApi = sysEnv.getPOISearchAPI();
        if (offlineInstance == null) {
            offlineInstance = new AlongRouteSearchOffline();
        }
    }

    public static CldPoiAlongRouteSearch getInstance() {
        if (mCldNearSearch == null) {
            mCldNearSearch = new CldPoiAlongRouteSearch();
        }
        return mCldNearSearch;
    }

    public CldPoiAlongRouteSearchOption getPoiNearbySearchOption() {
        return this.mPoiAlongRouteSearchOption;
    }

    /**
     * Replaces the stored option without starting a search; next and previous then page through
     * it.
     */
    public void setPoiNearbySearchOption(CldPoiAlongRouteSearchOption mPoiNearbySearchOption) {
        this.mPoiAlongRouteSearchOption = mPoiNearbySearchOption;
    }
    
    public SearchNetMode getCurrentSearchType() {
        return currentSearchNetMode;
    }

    /**
     * Changes which worker getTotalCount, next, previous and cancel() consult, without starting or
     * stopping any search.
     */
    public void setCurrentSearchType(SearchNetMode mCurrentSearchType) {
        this.currentSearchNetMode = mCurrentSearchType;
    }

    public int getPageNum() {
        return pageNum;
    }

    /**
     * Overwrites the shared cursor that isHaveMore reads; the workers overwrite it again on their
     * next result.
     */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }   
    

    /**
     * Returns the option's page index, which is zero-based, as the request offset pageNum *
     * pageCapacity shows. Throws NullPointerException before the first search has set an option.
     */
    public int getCurrentPage() {
        if (this.mPoiAlongRouteSearchOption != null) {
            return this.mPoiAlongRouteSearchOption.pageNum;
        } else {
            throw new NullPointerException(
                    "please guarantee in CldPoiSearch the field mPoiAlongRouteSearchOption not be null");
        }

    }

    /**
     * Same precondition as getCurrentPage: there must be a stored option, or NullPointerException
     * is thrown.
     */
    public int getPageCapacity() {
        if (this.mPoiAlongRouteSearchOption != null) {
            return this.mPoiAlongRouteSearchOption.pageCapacity;
        } else {
            throw new NullPointerException(
                    "please guarantee in CldPoiNearSearch the field mPoiAlongRouteSearchOption not be null");
        }
    }

    public OnPoiSearchListener getPoiSearchListner() {
        return poiSearchListner;
    }

    /**
     * Also forwards the listener to the offline worker's transport, because offline results are
     * delivered through that transport rather than through this field.
     */
    public void setPoiSearchListner(OnPoiSearchListener poiSearchListner) {
        this.poiSearchListner = poiSearchListner;
        offlineInstance.setListener(poiSearchListner);
    }

    /**
     * Reports the total from the worker that matches currentSearchNetMode. Online gives the server
     * or plugin total of the latest online worker, or 0 when none has run; offline gives the count
     * the engine returned for page 0.
     */
    public int getTotalCount() {
        int totalCount = 0;
        if (currentSearchNetMode == SearchNetMode.ONLINE) {
            if (lastOnlineInstance != null) {
                totalCount = lastOnlineInstance.getTotalCount();
            }
        } else {
            totalCount = offlineInstance.getTotalCount();
        }
        return totalCount;
    }

    /**
     * Loads the page before the current one, reusing the stored option and the given listener.
     */
    public void previous(OnPoiSearchListener listner) {
        if (mPoiAlongRouteSearchOption != null) {
            // Page 0 is the first page, so moving back from it is rejected with
            // IllegalPageNumberException.
            if (mPoiAlongRouteSearchOption.pageNum < 1) {
                throw new IllegalPageNumberException("current page number is already 1 (the first page),please check");
            }
            // Refreshes the route shape before searching so the request follows the route as it is
            // now; if no shape comes back, the old points are kept.
            ArrayList<HPDefine.HPWPoint> shapeList = CldGuide.getRouteShapes(40, 30000);
            if (shapeList != null) {
                mPoiAlongRouteSearchOption.setShapePoints(shapeList);
            }
            // Decremented before dispatch. For example, from page 2 the request asks for page 1,
            // because the workers read pageNum from the option.
            mPoiAlongRouteSearchOption.pageNum--;
            // Online paging goes straight to the existing worker, so neither the network check nor
            // the pattern choice runs again. Offline mode, or the lack of an online worker, goes
            // through searchAlongRoute, which chooses the pattern again.
            if (currentSearchNetMode == SearchNetMode.ONLINE && lastOnlineInstance != null) {
                if (Cld4SPluginUtil.b4SPluginSearch) {
                    lastOnlineInstance.doSearch4SPlugin(mPoiAlongRouteSearchOption, listner);
                } else {
                    lastOnlineInstance.doSearchOnline(mPoiAlongRouteSearchOption, listner);
                }
            } else {
                searchAlongRoute(mPoiAlongRouteSearchOption, listner);
            }
        } else {
            throw new NullPointerException("please guarantee the field mPoiAlongRouteSearchOption not be null");
        }
    }

    /**
     * Loads the page after the current one, reusing the stored option and the given listener.
     */
    public void next(OnPoiSearchListener listner) {
        if (mPoiAlongRouteSearchOption != null) {
            //厂商网络异常 提示
            if (!Cld4SPluginUtil.b4SPluginSearch && currentSearchNetMode == SearchNetMode.ONLINE && lastOnlineInstance != null
                    && !CldPhoneNet.isNetConnected() && null != listner) {
                // Reached only when paging online without the plugin, with an existing online
                // worker, a listener and no network. The failure is reported and pageNum stays
                // unchanged, so a later next retries the same page.
                SearchErrorCode errorCode = SearchErrorCode.NET_NOT_CONNECTED;
                // The error code also says whether the offline map is missing, judged from the
                // first shape point.
                if (!checkOfflineMapExist()) {
                    errorCode = SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
                }
                listner.onSearchFail(mPoiAlongRouteSearchOption, errorCode);
            } else {
                // As in previous, the shape points are refreshed before the page is advanced and
                // dispatched.
                ArrayList<HPDefine.HPWPoint> shapeList = CldGuide.getRouteShapes(40, 30000);
                if (shapeList != null) {
                    mPoiAlongRouteSearchOption.setShapePoints(shapeList);
                }
                mPoiAlongRouteSearchOption.pageNum++;
                if (currentSearchNetMode == SearchNetMode.ONLINE && lastOnlineInstance != null) {
                    if (Cld4SPluginUtil.b4SPluginSearch) {
                        lastOnlineInstance.doSearch4SPlugin(mPoiAlongRouteSearchOption, listner);
                    } else {
                        lastOnlineInstance.doSearchOnline(mPoiAlongRouteSearchOption, listner);
                    }
                } else {
                    searchAlongRoute(mPoiAlongRouteSearchOption, listner);
                }
            }
        } else {
            throw new NullPointerException("please guarantee the field mPoiAlongRouteSearchOption not be null");
        }
    }

    /**
     * Cancels the worker that matches the current mode and marks the cancel as manual.
     */
    public synchronized void cancel() {
        cancel(this.currentSearchNetMode, true);
    }

    /**
     * OFFLINE cancels the reused offline worker; any other mode cancels the latest online worker
     * if there is one. manualedCancel is passed on to the listener's cancel callback.
     */
    public synchronized void cancel(SearchNetMode netMode, boolean manualedCancel) {
        if (netMode == SearchNetMode.OFFLINE) {
            offlineInstance.cancel(manualedCancel);
        } else if (null != lastOnlineInstance) {
            lastOnlineInstance.cancle(manualedCancel);
        }
    }

    /**
     * Starts a new along-route search: it stores the option and listener, fills in defaults, picks
     * the online/offline order and dispatches.
     */
    public void searchAlongRoute(CldPoiAlongRouteSearchOption alongRouteSearchOption, final OnPoiSearchListener poiSearchListner) {
        this.mPoiAlongRouteSearchOption = alongRouteSearchOption;
        this.poiSearchListner = poiSearchListner;
        // A missing center is taken from the map's current center; distances and result specs are
        // computed against it.
        if (this.mPoiAlongRouteSearchOption.centerPoint == null) {
            this.mPoiAlongRouteSearchOption.centerPoint = CldMapApi.getNMapCenter();
        }
        // Copy of the requested page; the workers read the option's pageNum again themselves.
        this.pageNum = alongRouteSearchOption.pageNum;
        this.keyWord = alongRouteSearchOption.searchKeyword.getInput();
        CldLog.p("pageNum ="+pageNum);
        // 获取配置项
        if (CldRoute.getSearchNetModeSetting() == 0) {
            // A route setting of 0 means online first with offline as the fallback. Any other
            // value means offline when its map covers the first shape point, else online.
            mSearchPattern = SearchNetPattern.ONLINE_TO_OFFLINE;
        } else {
            mSearchPattern = SearchNetPattern.OFFLINE_TO_ONLINE;
        }

        // The plugin flag overrides the pattern entirely, and the plugin search runs with no
        // network check.
        if (Cld4SPluginUtil.b4SPluginSearch) {
            search4SPlugin();
        } else {

            switch (this.mSearchPattern) {
            case ONLINE:

                searchOnline();
                break;
            case OFFLINE:
                searchOffline(OfflineSearchMode.OFFLINE_DIRECT);
                break;
            case ONLINE_TO_OFFLINE:

                // With no network, the search goes offline at once. searchOffline checks the map
                // again, and the mode passed only decides which error is reported if the map is
                // missing.
                if (!CldPhoneNet.isNetConnected()) {
                    if (checkOfflineMapExist()) {
                        searchOffline(OfflineSearchMode.OFFLINE_DIRECT);
                    } else {
                        searchOffline(OfflineSearchMode.OFFLINE_BECAUSE_NET_NOT_CONNECTED);// 在线没网断,离线地图不存在
                    }

                } else {
                    // With a network, the online search runs; if its first page fails, the
                    // callback falls back to searchOffline.
                    searchOnline();
                }
                break;
            case OFFLINE_TO_ONLINE:
                // Offline is used when the map for the first shape point exists, otherwise online.
                if (checkOfflineMapExist()) {
                    searchOffline(OfflineSearchMode.OFFLINE_DIRECT);
                } else {
                    searchOnline();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * 搜索周边服务类型(是否有更多服务)
     */
    public boolean isHaveMore() {
        // True when results remain beyond the pages delivered, because pageNum counts delivered
        // pages here. For example, with a total of 15 and a capacity of 10, pageNum is 1 after
        // page 0 and 10 < 15 gives true; after page 1 it is 2 and 20 < 15 gives false.
        boolean isHave = false;
        int totalcount = getTotalCount();
        int pageCapacity = mPoiAlongRouteSearchOption.pageCapacity;
        if (totalcount > 0 && pageNum * pageCapacity < totalcount) {
            isHave = true;
        }
        return isHave;
    }

    /**
     * Plugin search is always recorded as online mode. The previous online worker is cancelled as
     * non-manual, and a new worker runs the plugin query with the stored option and listener.
     */
    protected synchronized void search4SPlugin() {
        this.currentSearchNetMode = SearchNetMode.ONLINE;
        if (lastOnlineInstance != null) {
            lastOnlineInstance.cancle(false);
        }
        lastOnlineInstance = new AlongRouteSearchOnline();
        lastOnlineInstance.doSearch4SPlugin(mPoiAlongRouteSearchOption, poiSearchListner);
    }
    
    /**
     * Without a network, the listener gets a failure (map-missing as well when the offline map is
     * absent) and no worker is created, so lastOnlineInstance still points at the previous one.
     */
    private synchronized void searchOnline() {
        this.currentSearchNetMode = SearchNetMode.ONLINE;
        if (!CldPhoneNet.isNetConnected()) {
            // 厂商提供网络连接异常信息提示
            if (null != poiSearchListner) {
                SearchErrorCode errorCode = SearchErrorCode.NET_NOT_CONNECTED;
                if (!checkOfflineMapExist()) {
                    errorCode = SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
                }
                poiSearchListner.onSearchFail(mPoiAlongRouteSearchOption, errorCode);
            }
        } else {
            // The old worker is cancelled first, so any pending callback of it is dropped by its
            // canceled flag instead of reaching the listener.
            if (lastOnlineInstance != null) {
                lastOnlineInstance.cancle(false);
            }
            lastOnlineInstance = new AlongRouteSearchOnline();
            lastOnlineInstance.doSearchOnline(mPoiAlongRouteSearchOption, poiSearchListner);
        }
    }

    /**
     * 检查离线包
     */
    private boolean checkOfflineMapExist() {
        // Offline availability is judged from the first route shape point only, and an empty shape
        // list yields false. The shape list itself must not be null.
        boolean isMapExist = false;
        List<HPDefine.HPWPoint> shapePoints = mPoiAlongRouteSearchOption.getShapePoints();
        if(shapePoints.size() <= 0){
            CldLog.d(TAG, "road shape size is zero,don't know why");
            return isMapExist;
        } 
        isMapExist = CldMapMgrUtil.isOfflineMapExist(mPoiAlongRouteSearchOption.getShapePoints().get(0), null);
        return isMapExist;
    }

    /**
     * Offline search: sets offline mode, checks the shape, and either runs the engine query on a
     * CldTask or reports why it could not.
     */
    private synchronized void searchOffline(OfflineSearchMode offlineMode) {
        this.currentSearchNetMode = SearchNetMode.OFFLINE;

        List<HPDefine.HPWPoint> shapePoints = mPoiAlongRouteSearchOption.getShapePoints();
        // With no shape there is nothing to search along. The failure is UNKNOWN_ERROR when there
        // is a network, or map-missing when there is none.
        if(shapePoints.size() <= 0){
            if (null != poiSearchListner) {
                SearchErrorCode errorCode = SearchErrorCode.UNKNOWN_ERROR;
                if (!CldPhoneNet.isNetConnected()) {
                    errorCode = SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
                }
                poiSearchListner.onSearchFail(mPoiAlongRouteSearchOption, errorCode);
            }
            CldLog.d(TAG, "road shape size is zero!");
            return;
        } 

        // The listener is pushed into the offline transport before the task starts, so the result
        // goes to the current caller.
        if (checkOfflineMapExist()) {
            offlineInstance.setListener(poiSearchListner);
            // The engine query runs off the calling thread, and its result is delivered from that
            // task through the transport.
            CldTask.execute(new Runnable() {
                public void run() {
                    offlineInstance.doSearchOffline(mPoiAlongRouteSearchOption);
                }
            });
        } else if (null != poiSearchListner) {
            // With the map missing, the error follows the reason offline was chosen.
            // OFFLINE_DIRECT gives MAP_NOT_EXIST, and both fallback reasons give
            // NET_NOT_CONNECTED_AND_MAP_NOT_EXIST. Other modes give that code only when the
            // network is down, and UNKNOWN_ERROR otherwise.
            SearchErrorCode errorCode = SearchErrorCode.UNKNOWN_ERROR;
            switch (offlineMode) {
            case OFFLINE_DIRECT:
                errorCode = SearchErrorCode.MAP_NOT_EXIST;
                break;
            //	在线失败
            case OFFLINE_AFTER_ONLINESEARCH_FAILED:
                errorCode = SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
            	break;
        	//	网络没网断,离线包不存在
            case OFFLINE_BECAUSE_NET_NOT_CONNECTED:
                errorCode = SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
            	break;
            default:
                if (!CldPhoneNet.isNetConnected()) {
                    errorCode = SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
                }
                break;
            }
            poiSearchListner.onSearchFail(mPoiAlongRouteSearchOption, errorCode);
        }
    }

    /**
     * Offline worker around the engine's along-route query. Page 0 runs the query and stores the
     * total; later pages read index ranges from the same engine result set.
     */
    class AlongRouteSearchOffline {
        CldPoiAlongRouteSearchOption offlineSearchOption;
        /**
         * Forwards success and cancel callbacks to the listener; the listener is replaced through
         * setListener.
         */
        ListenerTransport<CldPoiResult> mListenerTransport = null;
        /**
         * Result builder reused across pages and cleared at the start of each page read.
         */
        Search.SearchResult.Builder   builder               = null;
        /**
         * Total from the engine query on page 0; it is kept for later pages and for getTotalCount.
         */
        int                           totalCount            = 0;
        /**
         * SEARCHING from the start of doSearchOffline until the page has been delivered; cancel
         * acts only while SEARCHING.
         */
        SearchState                   state                 = SearchState.INIT;
        boolean                       canceled              = false;

        AlongRouteSearchOffline() {
            builder = Search.SearchResult.newBuilder();
            mListenerTransport = new ListenerTransport<CldPoiResult>(poiSearchListner, null);
        }

        /**
         * Runs on a CldTask thread. It copies the option's page into the shared cursor, then reads
         * that page.
         */
        void doSearchOffline(CldPoiAlongRouteSearchOption alongRouteSearchOption) {
            this.state = SearchState.SEARCHING;
            this.canceled = false;
            this.offlineSearchOption = alongRouteSearchOption;
            int pageCapacity = offlineSearchOption.pageCapacity;

            pageNum = offlineSearchOption.pageNum;
            // Only page 0 starts a new engine query. Later pages reuse the result set the engine
            // already holds, so offline paging requires that page 0 has run first.
            if (pageNum == 0) {
                totalCount = 0;
                poiSearchApi.cleanResult(6);
                poiSearchApi.switchOnline(0);
                // 离线国标码查询
                List<HPLongResult> categoryIdList = CldSearchUtils.getCategoryIdList(offlineSearchOption.searchKeyword
                        .getInput());
                // The keyword is resolved to category ids. With more than one id, all of them are
                // searched directly and no keyword is used.
                if (categoryIdList.size() > 1) {
                    HPLongResult[] categoryIds = categoryIdList.toArray(new HPLongResult[categoryIdList.size()]);
                    // This branch passes the radius as given, including -1, unlike the
                    // single-category branch below.
                    totalCount = poiSearchApi.directSearchAlongRoute(categoryIds, categoryIdList.toArray().length, "", 0,
                            offlineSearchOption.radius, offlineSearchOption.routeLength);
                } else {
                    HPPSTypeInfo typeInfo = null;
                    String keyword = "";
                    // Exactly one positive id searches by that type with an empty keyword. A null
                    // or non-positive id, or no id at all, searches by the keyword text instead.
                    if (categoryIdList.size() == 1) {
                        if (categoryIdList.get(0) != null && categoryIdList.get(0).getData() > 0) {
                            typeInfo = new HPPSTypeInfo();
                            typeInfo.setID(categoryIdList.get(0).getData());
                        } else {
                            keyword = keyWord;
                        }
                    } else {
                        keyword = keyWord;
                    }
                    // A radius of -1 is replaced by 500 here.
                    totalCount = poiSearchApi.searchAlongRoute(typeInfo, keyword, 0,
                            offlineSearchOption.radius == -1 ? 500 : offlineSearchOption.radius, offlineSearchOption.routeLength);
                }
                // Page range, end exclusive: for example, page 1 with a capacity of 10 asks for
                // items 10 to 20.
                getOfflineResult(pageNum * pageCapacity, (pageNum + 1) * pageCapacity);
            } else {
                // 如果只是切页
                getOfflineResult(pageNum * pageCapacity, (pageNum + 1) * pageCapacity);
            }

        }

        /**
         * Reads engine items from index i up to, but not including, count, clipped to totalCount.
         * It builds PoiSpecs from them and delivers them unless the search was cancelled.
         */
        void getOfflineResult(int i, int count) {
            builder.clear();
            CldLog.p("HMISearchRunnable  start" + i);
            CldLog.p("HMISearchRunnable  end" + count);
            int st = i;
            int et = count;
            // Clipping: with a totalCount of 15 and a range of 10..20, et becomes 15, so items 10
            // to 14 are read.
            if (totalCount >= et) {

            } else {
                et = totalCount;
            }

            int start = 0;
            for (int m = st; m < et; m++) {
                HPPOI poi = new HPPOI();
                HPPOIDescription poiDescription = new HPPOIDescription();
                poiSearchApi.getNARItem(m, 1, poi, poiDescription);
                // An item with an empty name ends the read early, and the rest of the range is
                // skipped.
                if (TextUtils.isEmpty(poi.getName())) {
                    break;
                }
                // Each spec gets its details from CldSearchUtils, relative to the option's center
                // point.
                Spec.PoiSpec.Builder subPoiSpecBuilde = CldSearchUtils.getPoiSpec(offlineSearchOption.centerPoint,
                        poi.getDistrictID(), poi, poiDescription);
                builder.addPois(start++, subPoiSpecBuilde.build());
            }

            // A non-empty page advances the shared cursor. For example, after page 1 it reads 2,
            // which isHaveMore compares against the total.
            if (builder.getPoisList().size() > 0 || builder.getBuslinesList().size() > 0) {
                pageNum++;
            }

            // Offline results always carry status code 0.
            ErrorCode.Builder errcodeBuilder = ErrorCode.newBuilder();
            errcodeBuilder.setCode(0);
            builder.setStatus(errcodeBuilder.build());

            CldPoiResult poiResult = new CldPoiResult();
            // Copied into a separate list so it can be sorted; the builder's own list is left as
            // built.
            List<PoiSpec> poiList = new ArrayList<PoiSpec>();
            poiList.addAll(builder.getPoisList());
            // 排序
            if (offlineSearchOption.sortType == SortType.SORT_BY_DISTANCE) {
                CldSearchUtils.sortByDistance(poiList);
            }
            poiResult.setPoiList(poiList);
            poiResult.resultType = SearchResultType.RESULT_SEARCH;

            // A cancelled search delivers nothing, but state still returns to INIT below.
            if (!checkCanceled()) {
                mListenerTransport.onSearchSucess(offlineSearchOption, poiResult);
            }
            state = SearchState.INIT;

            CldLog.p("HMISearchRunnable  搜索结束");

        }

        /**
         * Maps distance sorting to 1 and every other sort type to 0.
         */
        int getSortType(SortType sortType) {

            int localSortType = 0;
            if (sortType == SortType.SORT_BY_DISTANCE) {
                localSortType = 1;
            } else {
                localSortType = 0;
            }

            return localSortType;
        }

        void setListener(OnPoiSearchListener listener) {
            this.mListenerTransport.setListener(listener);
        }

        int getTotalCount() {
            return totalCount;
        }

        boolean checkCanceled() {
            return canceled;
        }

        /**
         * Acts once per search, and only while a query is running. It marks the search cancelled,
         * notifies the listener through the transport, then asks the engine to stop. A cancel
         * after delivery does nothing.
         */
        void cancel(boolean manualedCancel) {
            if (!canceled && state == SearchState.SEARCHING) {
                canceled = true;
                mListenerTransport.onSearchCancel(manualedCancel, true);
                CldLog.d(TAG, "call poiSearch cancle");
                poiSearchApi.cancel();

            }
        }
    }

    /**
     * Online worker, one per search. It runs either the plugin query or the server line query,
     * turns the reply into a CldPoiResult and reports to its own listener, unless it is cancelled
     * first.
     */
    class AlongRouteSearchOnline {
        CldPoiAlongRouteSearchOption onlineSearchOption;
        OnPoiSearchListener                 onlinePoiSearchListner;
        Search.SearchResult.Builder builder            = null;
        /**
         * Once true it stays true for this worker; both callbacks check it first, so a cancelled
         * worker never reports.
         */
        boolean                     canceled           = false;
        /**
         * Total from the plugin or server for the latest page request; reset to 0 at each request.
         */
        int                         totalCount         = 0;

        AlongRouteSearchOnline() {
            canceled = false;
            builder = Search.SearchResult.newBuilder();
        }

        /**
         * Effective on the first call only. It notifies the listener, drops it so no later
         * callback reaches it, and cancels the pending request through CldOlsInterface.
         */
        synchronized void cancle(boolean manualedCancel) {
            if (!canceled) {
                canceled = true;
                if (null != onlinePoiSearchListner) {
                    onlinePoiSearchListner.onSearchCancel(manualedCancel);
                    setListener(null);
                }
                CldOlsInterface.getInstance().cancel(20004);
            }
        }

        /**
         * Builds the same request fields as doSearchOnline, but the plugin receives only the
         * center, range, route length, start offset and capacity. The keyword and shape points
         * placed in param are not passed on.
         */
        void doSearch4SPlugin(CldPoiAlongRouteSearchOption alongRouteSearchOption, OnPoiSearchListener listner) {
            builder.clear();
            totalCount = 0;

            this.onlineSearchOption = alongRouteSearchOption;
            this.onlinePoiSearchListner = listner;

            // The callback reads this again from the option before using it.
            pageNum = onlineSearchOption.pageNum;
            if (pageNum == 0)
                totalCount = 0;
            int pageCapacity = onlineSearchOption.pageCapacity;

            CldSearchParam param = new CldSearchParam();
            
            CldShapeCoords center = new CldShapeCoords();
            center.setX(onlineSearchOption.centerPoint.getX());
            center.setY(onlineSearchOption.centerPoint.getY());
            List<CldShapeCoords> lstOfVectorPt = new ArrayList<CldShapeCoords>();
            // Shape points are copied into CldShapeCoords, one per route point.
            for (int j = 0; j < onlineSearchOption.getShapePoints().size(); j++) {
                HPDefine.HPWPoint mWPoint = onlineSearchOption.getShapePoints().get(j);
                CldShapeCoords item = new CldShapeCoords();
                item.setX(mWPoint.getX());
                item.setY(mWPoint.getY());
                lstOfVectorPt.add(item);
            }
            
            param.center = center;
            param.keyword = keyWord;
            param.lstOfPoint = lstOfVectorPt;
            param.range = onlineSearchOption.radius;
            // The start offset is the page times the capacity: for example, page 2 with a capacity
            // of 10 starts at 20.
            param.start = pageNum * pageCapacity;
            param.count = pageCapacity;
            param.detailLevel = mDetailLevel;

            param.sortType = onlineSearchOption.sortType;
            param.searchFrom = onlineSearchOption.searchFrom;
            
            // 厂商第三方搜索
            Cld4SPluginUtil.searchAlongRoute(param.center.getX(), param.center.getY(), param.range, alongRouteSearchOption.routeLength, param.start, pageCapacity, 
                    new CldPluginGetResultInterface() {
                
                @Override
                public void OnGetResult(int lRet, List<PluginPoiInfo> poiInfoList) {
                    // Results that arrive after a cancel are dropped.
                    if (!canceled) {
                        pageNum = onlineSearchOption.pageNum;
                        // Only the first page, in the online-first pattern and while still in
                        // online mode, falls back to offline on failure; later pages report the
                        // failure instead.
                        if (pageNum == 0 && mSearchPattern == SearchNetPattern.ONLINE_TO_OFFLINE
                                && currentSearchNetMode == SearchNetMode.ONLINE) {
                            if (lRet != 0 || null == poiInfoList) {
                                searchOffline(OfflineSearchMode.OFFLINE_AFTER_ONLINESEARCH_FAILED);

                                return;
                            }
                        }
                        if (null == poiInfoList) {
                            poiInfoList = new ArrayList<PluginPoiInfo>();
                        }
                        // The total is the size of the plugin's full list held in Cld4SPluginUtil,
                        // not the size of this page.
                        if (lRet == 0) {
                            builder = SearchResult.newBuilder();
                            
                            totalCount = Cld4SPluginUtil.mPoiInfoList.size();
                        }

                        if (0 == lRet) {
                            for (int j = 0; j < poiInfoList.size(); j++) {
                                PluginPoiInfo info = poiInfoList.get(j);
                                // Each plugin item becomes a PoiSpec, with integer coordinates,
                                // name, address and distance copied from the item.
                                Spec.PoiSpec.Builder poiSpecBuilder = Spec.PoiSpec.newBuilder();
                                Common.GeoPoint.Builder xyBuilder = Common.GeoPoint.newBuilder();
                                xyBuilder.setX((int)info.X);
                                xyBuilder.setY((int)info.Y);
                                
                                poiSpecBuilder.setXy(xyBuilder);
                                poiSpecBuilder.setName(info.item.Name);
                                poiSpecBuilder.setAddress(info.detail.Address);

                                //距离单位
                                poiSpecBuilder.setDistance((int)info.Dis);
                                

                            	Spec.DeepDetail.Builder deepBuilder = Spec.DeepDetail.newBuilder();
                                deepBuilder.setDeepType("siwei");
                                Spec.MaintenanceInfo.Builder maintenanceBuilder = Spec.MaintenanceInfo.newBuilder();
                                
                                
                                maintenanceBuilder.setMaintenanceOpenHour(info.detail.Mail);
                                maintenanceBuilder.setMaintenanceLogoUrl(info.detail.SalTelNo);
                                
                                // The after-sales number is kept as the logo description only when
                                // it is non-empty, differs from SalTelNo and does not match p1.
                                if (!TextUtils.isEmpty(info.detail.AfterSalTelNo)) {
                                    Pattern p1 = Pattern
                                            .compile("^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$");
                                    boolean b = p1.matcher(info.detail.AfterSalTelNo).matches();
                                    if (!info.detail.AfterSalTelNo.equals(info.detail.SalTelNo) && b == false) {
                                        maintenanceBuilder.setMaintenanceLogoDesc(info.detail.AfterSalTelNo);
                                    }
                                }
                                
                                deepBuilder.setMaintenanceInfo(maintenanceBuilder);
                                poiSpecBuilder.setDeepDetail(deepBuilder);
                                // An empty SubPois is attached, so every spec carries the field.
                                SubPois.Builder subPoisBuilder = Spec.SubPois.newBuilder();
                                poiSpecBuilder.setSubPois(subPoisBuilder);

                                builder.addPois(poiSpecBuilder);
                            }

                            // A non-empty page advances the shared cursor for isHaveMore.
                            if (poiInfoList.size() > 0) {
                                pageNum++;
                            }
                            // The busline, suggestion and advice lists come from a new builder, so
                            // they hold only what the plugin loop added.
                            CldPoiResult poiResult = new CldPoiResult();
                            poiResult.setTotalCount(totalCount);
                            poiResult.setPoiList(builder.getPoisList());

                            CldBuslineResult buslineResult = new CldBuslineResult();
                            buslineResult.setBuslines(builder.getBuslinesList());
                            buslineResult.totalCount = builder.getBuslineCount();
                            poiResult.setBusLineResult(buslineResult);
                            poiResult.setCitySuggestion(builder.getCitySuggestionList());
                            poiResult.setCorrectAdvice(builder.getAdvicesList());
                            poiResult.setUsedSearchNetMode(SearchNetMode.OFFLINE);

                            if (null != onlinePoiSearchListner) {
                                onlinePoiSearchListner.onSearchSucess(onlineSearchOption, poiResult);
                            }
                        } else {

                            // On failure with a listener, the error is UNKNOWN_ERROR, or
                            // map-missing when the offline map for the first shape point is
                            // absent.
                            if (null != onlinePoiSearchListner) {
                                SearchErrorCode errorCode = SearchErrorCode.UNKNOWN_ERROR;
                                	//	网络异常
                                    if (!checkOfflineMapExist()) {
                                        errorCode = SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
                                    }
                                onlinePoiSearchListner.onSearchFail(onlineSearchOption, errorCode);
                            }
                        }
                    }
                }
            });
        }
        /**
         * 正常情况下的联网检索
         * @param alongRouteSearchOption
         * @param listner
         */
        void doSearchOnline(CldPoiAlongRouteSearchOption alongRouteSearchOption, OnPoiSearchListener listner) {
            // The builder and total are reset, so a failed request leaves nothing from the
            // previous page. The request carries the paging fields plus keyword, shape points,
            // detail level, sort type and searchFrom.
            builder.clear();
            totalCount = 0;

            this.onlineSearchOption = alongRouteSearchOption;
            this.onlinePoiSearchListner = listner;

            pageNum = onlineSearchOption.pageNum;
            if (pageNum == 0)
                totalCount = 0;
            int pageCapacity = onlineSearchOption.pageCapacity;

            CldSearchParam param = new CldSearchParam();
            CldShapeCoords center = new CldShapeCoords();

            center.setX(onlineSearchOption.centerPoint.getX());
            center.setY(onlineSearchOption.centerPoint.getY());
            
            List<CldShapeCoords> lstOfVectorPt = new ArrayList<CldShapeCoords>();
            for (int j = 0; j < onlineSearchOption.getShapePoints().size(); j++) {
                HPDefine.HPWPoint mWPoint = onlineSearchOption.getShapePoints().get(j);
                CldShapeCoords item = new CldShapeCoords();
                item.setX(mWPoint.getX());
                item.setY(mWPoint.getY());
                lstOfVectorPt.add(item);
            }
            param.center = center;
            param.keyword = keyWord;
            param.lstOfPoint = lstOfVectorPt;
            param.range = onlineSearchOption.radius;
            param.start = pageNum * pageCapacity;
            param.count = pageCapacity;

            param.detailLevel = mDetailLevel;

            param.sortType = onlineSearchOption.sortType;
            param.searchFrom = onlineSearchOption.searchFrom;
            
            // The reply arrives on this listener, and its results are used only if this worker has
            // not been cancelled by then.
            CldKPoiSearchAPI.getInstance().searchLine(param, new CldKPoiSearchAPI.ICldSearchResultListener(){

                @Override
                public void onResult(int errCode,SearchResult result) {
                    if (!canceled) {
                        pageNum = onlineSearchOption.pageNum;
                        if (pageNum == 0 && mSearchPattern == SearchNetPattern.ONLINE_TO_OFFLINE
                                && currentSearchNetMode == SearchNetMode.ONLINE) {
                            // 在线失败
                            if (errCode != 0 || result == null) {
                                // The fallback runs offline with the reason recorded, so a missing
                                // map is reported as a network-and-map failure.
                                searchOffline(OfflineSearchMode.OFFLINE_AFTER_ONLINESEARCH_FAILED);

                                return;
                            }
                        }
                        // A null result that passes the fallback check becomes an empty one, so
                        // the code below does not fail on it.
                        if (result == null) {
                            result = SearchResult.newBuilder().build();
                        }
                        if (errCode == 0) {
                            // The builder starts as a copy of the reply, and each POI in it is
                            // rewritten in place below.
                            builder = result.toBuilder();
                            totalCount = result.getCount();
                            
                        }

                        if (0 == errCode) {
                            int poiCount = 0;
                                
                            poiCount = result.getPoisList().size();
                            
                            for (int i = 0; i < poiCount; i++) {
                                Spec.PoiSpec.Builder poiSpecBuilder = result.getPoisList().get(i).toBuilder();

                                // Coordinates are converted with pointUnitTranslate before any
                                // distance is computed from them.
                                poiSpecBuilder.setXy(CldSearchUtils.pointUnitTranslate(poiSpecBuilder.getXy()));
                                // A missing address is built from province, city and district, and
                                // kept only if that text is not empty.
                                if (TextUtils.isEmpty(poiSpecBuilder.getAddress())) {
                                    String newAddress = poiSpecBuilder.getPcd().getProvince()
                                            + poiSpecBuilder.getPcd().getCity() + poiSpecBuilder.getPcd().getDistrict();
                                    if (!TextUtils.isEmpty(newAddress)) {
                                        poiSpecBuilder.setAddress(newAddress);
                                    }
                                }
                                // 子结果点
                                SubPois.Builder _subBuilder = poiSpecBuilder.getSubPois().toBuilder();
                                // Sub-results take the parent's address when theirs is empty, get
                                // converted coordinates, and get a distance from the option center
                                // when the server gave none.
                                List<PoiSpec> subPois = _subBuilder.getPoisList();
                                for (int j = 0; j < subPois.size(); j++) {

                                    Spec.PoiSpec.Builder subP = subPois.get(j).toBuilder();
                                    if (TextUtils.isEmpty(subP.getAddress())) {
                                        subP.setAddress(poiSpecBuilder.getAddress());
                                    }

                                    subP.setXy(CldSearchUtils.pointUnitTranslate(subP.getXy()));
                                    if (!subP.hasDistance()) {

                                        HPDefine.HPWPoint subPoint = new HPDefine.HPWPoint();
                                        subPoint.setX(subP.getXy().getX());
                                        subPoint.setY(subP.getXy().getY());

                                        int distance = (int) MathUtil.getDistance(onlineSearchOption.centerPoint,subPoint);

                                        // 设置距离
                                        subP.setDistance(distance);
                                    }

                                    _subBuilder.setPois(j, subP);

                                }

                                poiSpecBuilder.setSubPois(_subBuilder);
                                
                                // The parent's distance is computed the same way when absent,
                                // using the center cut to int.
                                if(!poiSpecBuilder.hasDistance()){
                                	// 设置距离
                                	float mDistance = MathUtil.getDistance(
                                			poiSpecBuilder.getXy().getX(),poiSpecBuilder.getXy().getY(), 
                                			(int)onlineSearchOption.centerPoint.getX(),(int)onlineSearchOption.centerPoint.getY());
									poiSpecBuilder.setDistance((int)mDistance);
								}
                                
                                builder.setPois(i, poiSpecBuilder);
                            }

                            // Uses the server's total count, not this page's size, to decide
                            // whether to advance the cursor.
                            if (result.getCount() > 0) {
                                pageNum++;
                            }
                            CldPoiResult poiResult = new CldPoiResult();
                            poiResult.resultType=result.getType();

                            List<PoiSpec> poiList = new ArrayList<PoiSpec>();

                            // Copied into a separate list so it can be sorted by distance when the
                            // option asks for it.
                            poiList.addAll(builder.getPoisList());
                            // 排序
                            if (onlineSearchOption.sortType == Common.SortType.SORT_BY_DISTANCE) {
                                CldSearchUtils.sortByDistance(poiList);
                            }

                            poiResult.setPoiList(poiList);
                            if (null != onlinePoiSearchListner) {
                                onlinePoiSearchListner.onSearchSucess(onlineSearchOption, poiResult);
                            }
                        } else {
                            // Failures on later pages, and any failure outside the online-first
                            // first page, end here with UNKNOWN_ERROR or map-missing.
                            if (null != onlinePoiSearchListner) {
                            SearchErrorCode errorCode = SearchErrorCode.UNKNOWN_ERROR;
                                 if (!checkOfflineMapExist()) {
                                   errorCode = SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
                                 }
                                onlinePoiSearchListner.onSearchFail(onlineSearchOption, errorCode);
                            }
                        }
                    }
                
                }});
            
        }

        int getTotalCount() {
            return totalCount;
        }

        /**
         * cancle uses this with null to detach the listener.
         */
        void setListener(OnPoiSearchListener listener) {
            this.onlinePoiSearchListner = listener;
        }
    }
}
