/*
 * Holds a paged recommendation query: page from 0, 8 per page, a keyword, x and y as longs, and a
 * search source.
 */
package com.belbetra.nv.api.search.poi;

import com.belbetra.ols.search.bean.Search;

public class CldPoiRecommandOption {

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

    public String keyword = "";

    public long x = 0;

    public long y = 0;
    
    public Search.SearchFrom searchFrom = Search.SearchFrom.FROM_UNKNOWN;

}
