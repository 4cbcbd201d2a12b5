/*
 * Holds the settings for one suggest search: scope, area, ordering and the local-city filter.
 */
package com.belbetra.nv.api.search.suggest;

import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;

public class CldSuggestSearchOption extends BaseCldSearchOption {

    /**
     * Used only when searchInEntireCountry is false.
     */
    public int cityId = -1;// 城市ID
    public String districtName="";
    public String locationCityName = "";
    public SearchDef.CldSearchRect mapRect; //矩形区
    public boolean isNearby = false;
    public Common.SortType sortType = Common.SortType.SORT_BY_DEFAULT;
    public boolean deleteLocalCityItem= false;
    /**
     * While true, the online city search sends city -1 and ignores cityId.
     */
    public boolean searchInEntireCountry = true;
    public Search.SearchFrom searchFrom = Search.SearchFrom.FROM_UNKNOWN;

    public CldSuggestSearchOption() {
    }

}
