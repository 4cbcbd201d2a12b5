/*
 * Read by CldCrossRoadSearch.search: districtID goes to the engine search as the area, and
 * isNeedCompleteMatch turns on the check that result names hold both keywords.
 */
package com.belbetra.nv.api.search.crossroad;

import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.SearchDef;

/**
 * Parameters of an offline crossroad search: two road names in searchKeyword, the district to
 * search in, and the center the distances are measured from.
 */
public class CldCrossRoadSearchOption extends BaseCldSearchOption {

    public SearchDef.SearchTypeByInput searchType = SearchDef.SearchTypeByInput.KEYWORD;

    public int districtID;

    /** 结果名称须包含全部关键字 */
    public boolean isNeedCompleteMatch = false;
}
