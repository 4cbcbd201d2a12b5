/*
 * Carries what CldPoiDetailSearch reads: the id for the online lookup, plus name, address,
 * coordinates, a prebuilt PoiSpec and center point for the offline path.
 */
package com.belbetra.nv.api.search.poi;

import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

public class CldPoiDetailOption {

    public String poiId;
    public String poiName;
    public String address;
    public HPDefine.HPWPoint centerPoint;
    public int x;
    public int y;
    public Spec.PoiSpec poiInstance;

    /** categoryCode */
    public int typecode;

    /** districtId */
    public int districtId;
    
    public Search.SearchFrom searchFrom;

}
