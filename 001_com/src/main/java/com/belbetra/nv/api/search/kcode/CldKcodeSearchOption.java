/*
 * Options for a kcode search: a keyword plus a network pattern that defaults to trying online
 * before offline.
 */
package com.belbetra.nv.api.search.kcode;

import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.SearchDef;

public class CldKcodeSearchOption extends BaseCldSearchOption{
    
    /**
     * 搜索模式，默认是ONLINE_TO_OFFLINE(先搜网络，失败在搜索离线)
     */
    public SearchDef.SearchNetPattern searchPattern = SearchDef.SearchNetPattern.ONLINE_TO_OFFLINE;
}
