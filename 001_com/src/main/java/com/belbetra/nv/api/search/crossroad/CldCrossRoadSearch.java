/*
 * Runs an offline crossroad search in the engine and turns each readable result into a PoiSpec.
 * The engine keeps results per search type, so search clears the crossroad results, searches, then
 * reads items by index up to the count. CldSearchUtils builds each PoiSpec, with its distance from
 * the option's center point.
 */
package com.belbetra.nv.api.search.crossroad;

import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPPOISearchAPI.HPPOI;
import hmi.packages.HPPOISearchAPI.HPPOIDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline search of crossroads (the crossing of two roads) in the engine's data.
 */
public class CldCrossRoadSearch {

    /**
     * Runs the search synchronously and returns the crossroads found, in the engine's order. With
     * isNeedCompleteMatch only crossroads whose name contains every keyword are kept.
     */
    public static List<Spec.PoiSpec> search(CldCrossRoadSearchOption option) {
        List<Spec.PoiSpec> result = new ArrayList<Spec.PoiSpec>();
        // Missing input gives an empty list, never null.
        if (option == null || option.searchKeyword == null) {
            return result;
        }
        SearchDef.SearchKeyWord keyWord = option.searchKeyword;
        HPPOISearchAPI poiSearch = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
        final int type = HPPOISearchAPI.HPPSSearchType.ePsSearchType_Cross;
        poiSearch.cleanResult(type);
        poiSearch.switchOnline(0);
        // 0: the string is a keyword
        poiSearch.searchCrossRoad(keyWord.getInput(), 0, option.districtID);
        int num = poiSearch.getResultNum(type);
        for (int i = 0; i < num; i++) {
            HPPOI poi = new HPPOI();
            HPPOIDescription description = new HPPOIDescription();
            // Items the engine can't read, or that have no name, are skipped, so the list can be
            // shorter than num.
            if (poiSearch.getItem(i, poi, description) != 0 || poi.getName() == null) {
                continue;
            }
            // Example: with keywords Road A and Road B, a name containing both is kept and one
            // containing only Road A is dropped.
            if (option.isNeedCompleteMatch && !(poi.getName().contains(keyWord.getFirstKeyword())
                    && poi.getName().contains(keyWord.getSecondKeyword()))) {
                continue;
            }
            result.add(CldSearchUtils.getPoiSpec(option.centerPoint, poi.getDistrictID(), poi, description).build());
        }
        return result;
    }
}
