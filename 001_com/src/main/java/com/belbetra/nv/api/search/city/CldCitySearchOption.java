/*
 * Settings for CldCitySearch; a negative maxReturnNum means no limit, and searchInThread runs the
 * search in the background.
 */
package com.belbetra.nv.api.search.city;

import hmi.packages.HPDefine;

public class CldCitySearchOption {

	public String keyWord = "";
	public int districtID = -1;
	public HPDefine.HPWPoint centerPoint;
	public int maxReturnNum = -1;
	public boolean isNeedCompleteMatch = true;
	public boolean searchInThread = true;
}
