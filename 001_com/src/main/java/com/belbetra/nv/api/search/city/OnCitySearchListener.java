/*
 * Callback for city searches: only onSearchSucess must be overridden, and every other hook has an
 * empty default body.
 */
package com.belbetra.nv.api.search.city;

import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.poi.CldPoiResult;

public abstract class OnCitySearchListener {
	public void onSearchStart() {
	}

	public abstract void onSearchSucess(CldCitySearchOption option,
			CldPoiResult result);

	public void onSearchFail(CldCitySearchOption option,
			SearchDef.SearchErrorCode errorcode) {
	}

	public void onSearchCancel() {
	}

	public void onSearchFinished() {

	}
}
