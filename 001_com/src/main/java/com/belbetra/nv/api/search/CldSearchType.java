/*
 * Lists the kinds of search that CldSearch and the result classes switch on. A separate set of
 * static int flags gives most kinds a distinct power of two, so that several kinds can be combined
 * into one mask with bitwise OR.
 */
package com.belbetra.nv.api.search;

public enum CldSearchType {

	/*
	 * ===================================================
	 * 
	 * 搜索类型
	 * 
	 * ===================================================
	 */
	CST_NONE,
	
	CST_HISTORY,
	
	CST_POI_CITY,
	
	CST_POI_LANDSCAPE,

	CST_POI_SCROSSROAD,
	
	CST_POI,
	
	CST_DETAILADDRESS,
	
	CST_NEAR,
	
	CST_ALONGROUTE_NEAR,
	
	CST_KCODE,
	
	CST_SUGGEST,
	
	CST_FARORITE,
	
	CST_PAGEHELPER,
	
	
	;
	/**
	 * The flags are not derived from ordinal(): CST_HISTORY has ordinal 1 but flag 1 << 0, CST_POI
	 * has ordinal 5 but flag 1 << 4 = 16, and CST_NONE and CST_ALONGROUTE_NEAR have no flag.
	 */
	public static int CST_HISTORY_VALUE = 1;
	public static int CST_POI_CITY_VALUE = 1 << 1;
	public static int CST_POI_LANDSCAPE_VALUE = 1 << 2;
	public static int CST_POI_SCROSSROAD_VALUE = 1 << 3;
	public static int CST_POI_VALUE = 1 << 4;
	public static int CST_DETAILADDRESS_VALUE = 1 << 5;
	public static int CST_NEAR_VALUE = 1 << 6;
	public static int CST_KCODE_VALUE = 1 << 7;
	public static int CST_SUGGEST_VALUE = 1 << 8;
	public static int CST_FARORITE_VALUE = 1 << 9;
	
	public static int CST_PAGEHELPER_VALUE = 1 << 10;
	
	
}
