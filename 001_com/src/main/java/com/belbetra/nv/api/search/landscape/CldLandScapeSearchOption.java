/*
 * Configures a CldLandScapeSearch run: result limit, input type, sub-POI loading, complete
 * matching, and whether work runs on a CldTask thread.
 */
package com.belbetra.nv.api.search.landscape;

import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.SearchDef;

public class CldLandScapeSearchOption extends BaseCldSearchOption {

    /**
     * 设置搜索结果的最大返回个数，默认值为－1， 代表没有限制
     * 联想词搜索传递此参数可限制搜索个数
     */
    public int maxReturnNum = -1;

    /**
     * 风景点可用联想词描述搜索type
     */
    public SearchDef.SearchTypeByInput searchType = SearchDef.SearchTypeByInput.NONE;

    /**
     * Is need sub poi
     */
    public boolean hasSubPoi = false;

    /**
     * Need complete match
     */
    public boolean isNeedCompleteMatch = false;

    public boolean searchInThread = true;

}
