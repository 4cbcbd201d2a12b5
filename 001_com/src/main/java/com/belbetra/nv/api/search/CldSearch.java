/*
 * Pages through POI search results by dispatching on a CldSearchType to one of five singleton
 * pagers: POI, nearby, along-route, favorites and an immutable page helper. Each query method
 * (total, capacity, current page, previous, next) uses the same switch; any other type falls to
 * default, which yields 0 or does nothing. getPageCount is built from getTotalCount and
 * getPageCapacity, then capped by whether the network is connected at call time. init only changes
 * two options on the online config and search API singletons, so its effect reaches every search
 * made through them.
 */
package com.belbetra.nv.api.search;

import com.belbetra.cc.util.search.CldPoiUtil;
import com.belbetra.nv.api.search.alongroute.CldPoiAlongRouteSearch;
import com.belbetra.nv.api.search.poi.CldPoiNearSearch;
import com.belbetra.nv.api.search.poi.CldPoiSearch;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.api.CldKPoiSearchAPI;

import java.util.ArrayList;
import java.util.List;

public class CldSearch {
    /**
     * Upper limit that getPageCount applies while the network is connected.
     */
    public static final int MAX_PAGE_COUNT_ONLINE = 100;

    /**
     * Upper limit that getPageCount applies while the network is not connected.
     */
    public static final int MAX_PAGE_COUNT_OFFLINE = 20;

    /**
     * Sets two global options on shared API singletons: it turns one data source option off and
     * turns the no-correct flag on; calling it again simply reapplies the same values.
     */
    public static void init() {
        CldKConfigAPI.getInstance().setUseBaiduData(false);
        CldKPoiSearchAPI.getInstance().setNoCorrect(true);
    }

    /**
     * 获取某种查询器的符合条件的搜索到的poi数目
     * 
     * @param type
     * @return 返回查询器搜索到的poi数目，当类型设置错误时返回0
     */
    public static int getTotalCount(CldSearchType type) {
        // Starts at 0 so that types with no pager, such as CST_HISTORY or CST_SUGGEST, return 0
        // through the default branch.
        int totalCount = 0;
        switch (type) {
            case CST_POI:
                totalCount = CldPoiSearch.getInstance().getTotalCount();
                break;
            case CST_NEAR:
                totalCount = CldPoiNearSearch.getInstance().getTotalCount();
                break;
            case CST_ALONGROUTE_NEAR:
                totalCount = CldPoiAlongRouteSearch.getInstance().getTotalCount();
                break;
            case CST_FARORITE:
                totalCount = CldPoiUtil.FavoritePageHelper.getInstance().getTotalCount();
                break;
            case CST_PAGEHELPER:
                totalCount = CldPoiUtil.ImmutablePoiPageHelper.getInstance().getTotalCount();
                break;
            default:
                break;
        }
        return totalCount;
    }

    /**
     * 获取查询器的每页容量
     * 
     * @param type
     */
    public static int getPageCapacity(CldSearchType type) {
        // Stays 0 for unsupported types; getPageCount relies on this zero to skip its division.
        int pageCapacity = 0;
        switch (type) {
            case CST_POI:
                pageCapacity = CldPoiSearch.getInstance().getPageCapacity();
                break;
            case CST_NEAR:
                pageCapacity = CldPoiNearSearch.getInstance().getPageCapacity();
                break;
            case CST_ALONGROUTE_NEAR:
                pageCapacity = CldPoiAlongRouteSearch.getInstance().getPageCapacity();
                break;
            case CST_FARORITE:
                pageCapacity = CldPoiUtil.FavoritePageHelper.getInstance().getPageCapacity();
                break;
            case CST_PAGEHELPER:
                pageCapacity = CldPoiUtil.ImmutablePoiPageHelper.getInstance().getPageCapacity();
                break;
            default:
                break;
        }
        return pageCapacity;
    }

    /**
     * 获取某种查询器的符合条件的搜索到的poi所包含的页数
     * 
     * @param type
     * @return 返回poi所包含的页数，当类型设置错误时返回0
     */
    public static int getPageCount(CldSearchType type) {
        int pageCount;
        int totalCount = CldSearch.getTotalCount(type);
        int pageCapacity = CldSearch.getPageCapacity(type);
        // A zero capacity comes from an unsupported type or a pager reporting no capacity;
        // returning 0 here prevents a division by zero below.
        if (pageCapacity == 0) {
            pageCount = 0;
        } else {
            // Ceiling division: 40 items at 10 per page gives exactly 4 pages, while 45 items
            // gives 4 + 1 = 5.
            if (totalCount % pageCapacity == 0) {
                pageCount = totalCount / pageCapacity;
            } else {
                pageCount = totalCount / pageCapacity + 1;
            }
            // The cap depends on the network state at the moment of the call: 250 items at 10 per
            // page gives 25 pages, kept at 25 online but cut to 20 offline.
            if (CldNaviUtil.isNetConnected()) {
                if (pageCount > MAX_PAGE_COUNT_ONLINE) {
                    pageCount = MAX_PAGE_COUNT_ONLINE;
                }
            } else {
                if (pageCount > MAX_PAGE_COUNT_OFFLINE) {
                    pageCount = MAX_PAGE_COUNT_OFFLINE;
                }
            }
        }
        return pageCount;
    }

    /**
     * 获取某种查询器的符合条件的搜索到的poi当前页序号
     * 
     * @param type
     * @return 返回poi当前页序号，当类型设置错误时返回0
     */
    public static int getCurrentPage(CldSearchType type) {
        // Stays 0 for unsupported types, so a caller cannot tell those apart from a pager that
        // itself reports page 0.
        int currentPage = 0;
        switch (type) {
            case CST_POI:
                currentPage = CldPoiSearch.getInstance().getCurrentPage();
                break;
            case CST_NEAR:
                currentPage = CldPoiNearSearch.getInstance().getCurrentPage();
                break;
            case CST_ALONGROUTE_NEAR:
                currentPage = CldPoiAlongRouteSearch.getInstance().getCurrentPage();
                break;
            case CST_FARORITE:
                currentPage = CldPoiUtil.FavoritePageHelper.getInstance().getCurrentPage();
                break;
            case CST_PAGEHELPER:
                currentPage = CldPoiUtil.ImmutablePoiPageHelper.getInstance().getCurrentPage();
                break;
            default:
                break;
        }
        return currentPage;
    }

    /**
     * 查询上一页
     * 
     * @param type
     * @param listener
     * 
     */
    public static void previous(CldSearchType type, OnPoiSearchListener listener) {
        // Unsupported types are ignored silently, so the listener is never called for them.
        switch (type) {
            case CST_POI:
                CldPoiSearch.getInstance().previous(listener);
                break;
            case CST_NEAR:
                CldPoiNearSearch.getInstance().previous(listener);
                break;
            case CST_ALONGROUTE_NEAR:
                CldPoiAlongRouteSearch.getInstance().previous(listener);
                break;
            case CST_FARORITE:
                CldPoiUtil.FavoritePageHelper.getInstance().previous(listener);
                break;
            case CST_PAGEHELPER:
                CldPoiUtil.ImmutablePoiPageHelper.getInstance().previous(listener);
                break;
            default:
                break;
        }
    }

    /**
     * 查询下一页
     * 
     * @param type
     * @param listener
     * 
     */
    public static void next(CldSearchType type, OnPoiSearchListener listener) {
        // As with previous, any unsupported type leaves the listener uncalled.
        switch (type) {
            case CST_POI:
                CldPoiSearch.getInstance().next(listener);
                break;
            case CST_NEAR:
                CldPoiNearSearch.getInstance().next(listener);
                break;
            case CST_ALONGROUTE_NEAR:
                CldPoiAlongRouteSearch.getInstance().next(listener);
                break;
            case CST_FARORITE:
                CldPoiUtil.FavoritePageHelper.getInstance().next(listener);
                break;
            case CST_PAGEHELPER:
                CldPoiUtil.ImmutablePoiPageHelper.getInstance().next(listener);
                break;
            default:
                break;
        }
    }

    /**
     * Returns a new mutable list on every call, so a caller may change it without affecting later
     * calls; it holds five landscape category names in a fixed order.
     */
    public static List<String> getLandScapeCategory() {
        List<String> category = new ArrayList<String>();
        category.add("观光景点");
        category.add("公园");
        category.add("主题公园");
        category.add("植物园");
        category.add("动物园");
        return category;
    }

}
