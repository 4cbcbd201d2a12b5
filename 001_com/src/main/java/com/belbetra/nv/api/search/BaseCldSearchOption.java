/*
 * Holds the inputs of one search request as public fields set directly by callers: paging, a
 * result cap, a center point, categories, keyword and ids.
 */
package com.belbetra.nv.api.search;

import hmi.packages.HPDefine;

import java.util.List;

public class BaseCldSearchOption {
    public boolean bAgainSearch;
    public HPDefine.HPWPoint centerPoint;
    public List<String> lstOfCatgory;
    public SearchDef.SearchKeyWord searchKeyword;
    public int pageNum = 0;//默认0开始
    public int pageCapacity = 10;//每页容量
    public int searchId = 0;//搜索id
    public int maxResultCnt = 0;//设置最大返回条数 默认0未设置
    public long mSessionId = 0;
}
