/*
 * Reuses MDOftenUsedSearchResult as it is, adding only a constructor that passes the fragment on.
 */
package com.belbetra.cc.scene.search.oftenused;

import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDOftenUsedSubPoiSearchResult  extends MDOftenUsedSearchResult{


    public MDOftenUsedSubPoiSearchResult(HMIModuleFragment fragment) {
        super(fragment);
    }


}
