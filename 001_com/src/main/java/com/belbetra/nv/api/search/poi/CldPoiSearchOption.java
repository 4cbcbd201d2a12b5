/*
 * Collects the inputs of a POI search as public fields with defaults. An option built without
 * changes uses the default sort, an unknown source, the POI search type and the ONLINE_TO_OFFLINE
 * pattern. addCityItem combines the first keyword with the location fields to decide whether the
 * result begins with a district item.
 */
package com.belbetra.nv.api.search.poi;

import android.text.TextUtils;

import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;

/**
 * Parameters of a POI search in a district (or in bounds). Callers set the public fields
 * directly; the city and bound options are turned into this one by CldSearchUtils.
 */
public class CldPoiSearchOption extends BaseCldSearchOption {

    /** 搜索的区域ID，0 表示按范围搜索 */
    public int districtId = 0;

    /** 搜索的区域名称 */
    public String districtName = "";

    /** 当前定位的城市名 */
    public String locationCityName = "";

    /** 关键字本身是当前定位城市时，不添加城市项 */
    public boolean deleteLocalCityItem = false;

    /** 搜索的矩形范围 */
    public SearchDef.CldSearchRect latLngBounds;

    public Common.SortType sortType = Common.SortType.SORT_BY_DEFAULT;

    public Search.SearchFrom searchFrom = Search.SearchFrom.FROM_UNKNOWN;

    /** 最多加载的POI数量，-1 表示不限 */
    public int maxLoadedPoiNumber = -1;

    /** 离线搜索是否在子线程中进行 */
    public boolean searchInThread = true;

    public CldPoiSearch.PoiSearchType poiSearchType = CldPoiSearch.PoiSearchType.POI;

    public SearchDef.SearchNetPattern searchPattern = SearchDef.SearchNetPattern.ONLINE_TO_OFFLINE;

    /** 从路线栏发起的搜索 */
    public boolean isRoutEnd = false;

    /** 服务端不跳转城市 */
    public boolean noJump = false;

    /**
     * Whether the first result of the first page is the district the first keyword names. It is
     * left out when the keyword names no district, or names the current location city and
     * deleteLocalCityItem is set.
     */
    public boolean addCityItem() {
        // A missing keyword, or a first keyword that names no district, means no item.
        if (searchKeyword == null || !searchKeyword.isFirstDistrict()) {
            return false;
        }
        CldDistrict.CldPcd pcd = searchKeyword.getFirstCldPcd();
        // The city name and short name compared are those of the district the keyword resolved to.
        // With deleteLocalCityItem set and locationCityName equal to that city's name, the item is
        // dropped; an empty locationCityName always keeps it.
        if (deleteLocalCityItem && !TextUtils.isEmpty(locationCityName)
                && (locationCityName.equals(pcd.getCityName()) || locationCityName.equals(pcd.getShortName()))) {
            return false;
        }
        return true;
    }
}
