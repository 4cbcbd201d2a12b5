package com.belbetra.ols.sap;

import com.belbetra.ols.search.bean.Search;

public class CldSapKPoiSearch {
	public static Search.SearchParam.Builder lastUseKeyWordSearchParm;
	public static Search.SearchParam.Builder lastVaildKeyWordSearchParm;
	public static Search.SearchParam.Builder lastUseNearSearchParm;
	public static Search.SearchParam.Builder lastVaildNearSearchParm;
}
