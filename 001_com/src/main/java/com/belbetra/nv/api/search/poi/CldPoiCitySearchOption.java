/*
 * Holds the parameters of a city-scoped POI search on top of BaseCldSearchOption. Defaults are
 * city id 0 with empty city and location names, plain POI type, default sort, the
 * ONLINE_TO_OFFLINE network pattern, -1 loaded POIs, a worker-thread search and an unknown search
 * source.
 */
package com.belbetra.nv.api.search.poi;

import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;

public class CldPoiCitySearchOption extends BaseCldSearchOption {

    /**
     * 设置搜锁的城市ID
     */
    public int cityId = 0;

    /**
     * 设置搜锁的城市名字
     */
    public String cityName = "";

    /**
     * 当前定位的城市名
     */
    public String locationCityName = "";

    /**
     * 是否删除本地城市项
     */
    public boolean deleteLocalCityItem = false;

    /**
     * 搜锁的POI类型，是普通的POI还是厂商POI
     */
    public CldPoiSearch.PoiSearchType poiSearchType = CldPoiSearch.PoiSearchType.POI;

    /**
     * 设置排序类型
     */
    public Common.SortType sortType = Common.SortType.SORT_BY_DEFAULT;

    /**
     * 设置搜索网络模式
     */
    public SearchDef.SearchNetPattern searchPattern = SearchDef.SearchNetPattern.ONLINE_TO_OFFLINE;

    /**
     * 最多加载的POI数量
     */
    public int maxLoadedPoiNumber = -1;

    public boolean searchInThread = true;
    
    public Search.SearchFrom searchFrom = Search.SearchFrom.FROM_UNKNOWN;
}
