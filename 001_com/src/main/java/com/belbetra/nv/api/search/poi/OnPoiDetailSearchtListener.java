package com.belbetra.nv.api.search.poi;

import com.belbetra.ols.search.bean.Spec;

/**
 * Result callback of CldPoiDetailSearch.getDetail.
 */
public abstract class OnPoiDetailSearchtListener {

	/**
	 * @param option 详情查询参数
	 * @param result 含详情的POI
	 */
	public abstract void onSearchSucess(CldPoiDetailOption option, Spec.PoiSpec result);
}
