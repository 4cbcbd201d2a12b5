/*
 * Holds the parameters of a rectangle-bounded POI search: page number from 0 and 8 per page by
 * default, the bounds, keyword, center point, threading flag and search source, all declared here
 * rather than inherited.
 */
package com.belbetra.nv.api.search.poi;

import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.ols.search.bean.Search;

import hmi.packages.HPDefine;

public class CldPoiBoundSearchOption {

    /**
     * 设置搜索结果的页号,从0开始
     *
     */
    public int pageNum = 0;

    /**
     * 设置搜索结果每页容量
     *
     */
    public int pageCapacity = 8;

    /**
     * 搜索的矩形的范围
     *
     */
    public SearchDef.CldSearchRect latLngBounds;

    /**
     * 设置搜索关键字
     *
     */
    public SearchDef.SearchKeyWord keyword;

    /**
     * 搜索的中心点坐标
     */
    public HPDefine.HPWPoint centerPoint;

    /**
     * 是否在子线程中进行搜索
     */
    public boolean searchInThread = true;
    
    public Search.SearchFrom        searchFrom = Search.SearchFrom.FROM_UNKNOWN;
}
