/*
 * Holds the parameters of a nearby-POI search on top of BaseCldSearchOption, adding radius, sort
 * type, result cap and search source, with constructors that wrap a plain keyword.
 */
package com.belbetra.nv.api.search.poi;

import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;

import hmi.packages.HPDefine;

/**
 * 附近poi搜索选项类，编写搜索附近poi的详细参数在这里面。
 */
public class CldPoiNearSearchOption extends BaseCldSearchOption {

    /**
     * 设置检索半径，默认10km
     */
    public int radius = 10000;

    /**
     * 设置排序类型
     */
    public Common.SortType sortType = Common.SortType.SORT_BY_DEFAULT;

    /**
     * 设置满足条件的查找结果的最大数
     */
    public int maxLoadedPoiNumber = -1;
    
    public Search.SearchFrom searchFrom = Search.SearchFrom.FROM_UNKNOWN;

    public CldPoiNearSearchOption() {
    }

    /**
     * Wraps the string in a SearchKeyWord and leaves the center point unset.
     */
    public CldPoiNearSearchOption(String keyword) {
        searchKeyword = new SearchDef.SearchKeyWord(keyword);
    }

    /**
     * @param keyword
     * @param centerPoint
     */
    public CldPoiNearSearchOption(String keyword, HPDefine.HPWPoint centerPoint) {
        searchKeyword = new SearchDef.SearchKeyWord(keyword);
        this.centerPoint = centerPoint;
    }

    /**
     * Copies the listed fields one by one; centerPoint and searchKeyword are shared references
     * rather than duplicates, and any field not assigned here keeps the value a new object starts
     * with.
     */
    public CldPoiNearSearchOption copy() {
        CldPoiNearSearchOption temp = new CldPoiNearSearchOption();
        temp.pageCapacity = this.pageCapacity;
        temp.pageNum = this.pageNum;
        temp.centerPoint = this.centerPoint;
        temp.searchKeyword = this.searchKeyword;
        temp.lstOfCatgory = this.lstOfCatgory;
        temp.radius = this.radius;
        temp.sortType = this.sortType;
        temp.maxLoadedPoiNumber = this.maxLoadedPoiNumber;
        temp.searchFrom = this.searchFrom;
        temp.bAgainSearch = this.bAgainSearch;
        return temp;
    }

}
