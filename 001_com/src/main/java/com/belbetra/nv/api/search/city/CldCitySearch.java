/*
 * Looks up districts and cities through the shared navigation engine's POI search. A keyword
 * search stores the option and listener, fills engine result slot 4 (in the background or on the
 * caller's thread), then packs that slot into a CldPoiResult and passes it to the listener. The
 * synchronous getCityList and getProvinceorCityList variants clear a slot, search, and read the
 * items back directly. The search and list methods are synchronized on the instance because they
 * share the engine's result slots. The cancel flag and state are read across threads and control
 * whether results are delivered.
 */
package com.belbetra.nv.api.search.city;

import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.utils.CldTask;

import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市搜索，包括：
 *
 * 1、依据关键字检索城市列表
 *
 * 2、通过districtID检索城市列表
 */
public class CldCitySearch {
	private static CldCitySearch mCldCitySearch = null;
	private HPSysEnv sysEnv = null;
	private HPPOISearchAPI poiSearch = null; 	
	/**
	 * Reused for every packed result and cleared at the start of each one.
	 */
	private Search.SearchResult.Builder builder = null;
	private CldCitySearchOption mCldCitySearchOption = null;
	private OnCitySearchListener citySearchListener = null;
	
	/**
	 * Goes to SEARCHING in doSearch and to END after the engine returns; cancle reads it to decide
	 * whether to stop the engine.
	 */
	private volatile SearchDef.SearchState state = SearchDef.SearchState.INIT;
	private volatile boolean cancle = false;

	private CldCitySearch()  {
		sysEnv = CldNvBaseEnv.getHpSysEnv();
		poiSearch = sysEnv.getPOISearchAPI();
		builder = Search.SearchResult.newBuilder();
	}
	
	public static CldCitySearch getInstance() {
		if (mCldCitySearch == null) {
			mCldCitySearch = new CldCitySearch();
		}
		return mCldCitySearch;
	}

	/**
	 * Overwrites the stored option and listener, so a new search replaces the target of any
	 * pending notification. A null centre point is filled in on the caller's own option object
	 * with the current map centre, which is later used to build each POI.
	 */
	public synchronized void search(CldCitySearchOption citySearchOption,
									OnCitySearchListener citySearchListener) {
		mCldCitySearchOption = citySearchOption;
		this.citySearchListener = citySearchListener;
		if (mCldCitySearchOption.centerPoint == null) {
			mCldCitySearchOption.centerPoint = CldMapApi.getNMapCenter();
		}
		cancle = false;
		state = SearchDef.SearchState.INIT;
		if (citySearchOption.searchInThread) {
			CldTask.execute(new Runnable() {
						@Override
						public void run() {
							doSearch();
						}
					});
		} else {
			doSearch();
		}
	}

	/**
	 * 获取所有城市列表，不包括国家
	 */
	public List<HPPOISearchAPI.HPPSDistrictInfo> getCityList() {
		// Passing null selects the String overload, which searches districts with no name filter
		// and keeps only the cities.
		return getCityList(null);
	}

	public List<HPPOISearchAPI.HPPSDistrictInfo> getProvinceList() {
			// Uses the int overload with district id 0, listing the children of district 0.
			return getCityList(0);
	}

	/**
	 * Concatenates the city matches for the four names in this fixed order; each lookup clears and
	 * reuses result slot 3.
	 */
	public List<HPPOISearchAPI.HPPSDistrictInfo> get4TopCityList() {
		List<HPPOISearchAPI.HPPSDistrictInfo> result = new ArrayList<HPPOISearchAPI.HPPSDistrictInfo>();
		result.addAll(getCityList("北京"));
		result.addAll(getCityList("上海"));
		result.addAll(getCityList("广州"));
		result.addAll(getCityList("深圳"));
		return result;
	}
	
	public synchronized List<HPPOISearchAPI.HPPSDistrictInfo> getCityList(int districtId) {
		ArrayList<HPPOISearchAPI.HPPSDistrictInfo> result = new ArrayList<HPPOISearchAPI.HPPSDistrictInfo>();
		// The slot is cleared first so items from an earlier search do not mix into this count.
		poiSearch.cleanResult(4);
		poiSearch.searchChildrenCityCenter(null, 0, districtId);
		int searchNum = poiSearch.getResultNum(4);
		if (searchNum > 0) {
			for (int i = 0; i < searchNum; i++) {
				HPPOISearchAPI.HPPSDistrictInfo info = new HPPOISearchAPI.HPPSDistrictInfo();
				poiSearch.getDCItem(i, info, null);
				result.add(info);
			}
		}
		return result;
	}

	public synchronized List<HPPOISearchAPI.HPPSDistrictInfo> getCityList(String sDistrictName) {
		ArrayList<HPPOISearchAPI.HPPSDistrictInfo> result = new ArrayList<HPPOISearchAPI.HPPSDistrictInfo>();
		poiSearch.cleanResult(3);
		// Matches are read from slot 3, and only entries that CldDistrict.isCity accepts are kept,
		// so the list can be shorter than searchNum.
		poiSearch.searchChildrenDistrict(sDistrictName, 0, -1);
		poiSearch.sort(4);
		int searchNum = poiSearch
				.getResultNum(3);

		if (searchNum > 0) {
			for (int i = 0; i < searchNum; i++) {
				HPPOISearchAPI.HPPSDistrictInfo info = new HPPOISearchAPI.HPPSDistrictInfo();
				poiSearch.getDCItem(i, info, null);
				if (CldDistrict.isCity(info)) {
					result.add(info);
				}
			}
		}
		return result;
	}

	public synchronized List<HPPOISearchAPI.HPPSDistrictInfo> getProvinceorCityList(String sDistrictName) {
		return getProvinceorCityList(sDistrictName, -1);
	}

	public synchronized List<HPPOISearchAPI.HPPSDistrictInfo> getProvinceorCityList(String sDistrictName, int lDistrictID) {
		ArrayList<HPPOISearchAPI.HPPSDistrictInfo> result = new ArrayList<HPPOISearchAPI.HPPSDistrictInfo>();
		poiSearch.cleanResult(4);
		String name = sDistrictName;
		// A name starting with this character is sent to the engine as the fixed keyword "DZD"
		// instead of the given text.
		if(sDistrictName.startsWith("\u6c39")){
			name = "DZD";
		}
		poiSearch.searchChildrenCityCenter(name, 0, lDistrictID);
		poiSearch.sort(4);
		int searchNum = poiSearch.getResultNum(4);
		if (searchNum > 0) {
			for (int i = 0; i < searchNum; i++) {
				HPPOISearchAPI.HPPSDistrictInfo info = new HPPOISearchAPI.HPPSDistrictInfo();
				poiSearch.getDCItem(i, info, null);
				if (CldDistrict.isProvinceOrCity(info)) {
					result.add(info);
				}
			}
		}
		return result;
	}
	
	/**
	 * Runs under the instance lock, so it waits for any running list lookup. A search cancelled
	 * before this point leaves slot 4 untouched and notifies no one.
	 */
	private synchronized void doSearch() {
		state = SearchDef.SearchState.SEARCHING;
		if (!cancle) {
			poiSearch.cleanResult(4);
			poiSearch.searchChildrenCityCenter(mCldCitySearchOption.keyWord, 0, mCldCitySearchOption.districtID);
			state = SearchDef.SearchState.END;
			notifySearchFinished();
		}
	}

	/**
	 * Reads slot 4 as left by doSearch. A negative maxReturnNum means no limit: with 10 hits, a
	 * limit of 3 yields 3 POIs, a limit of -1 yields all 10, and a limit of 0 yields none.
	 */
	private CldPoiResult packageCitySearchResult() {
		int recordCount = 0;
		int maxReturnNum = mCldCitySearchOption.maxReturnNum;
		int searchNum = poiSearch.getResultNum(4);
		
		builder.clear();
		if (searchNum > 0) {
			poiSearch.sort(4);
			if (maxReturnNum < 0 || recordCount < maxReturnNum) {
				// 负数的 maxReturnNum 表示不限数量
				for (int i = 0; i < searchNum && (maxReturnNum < 0 || recordCount < maxReturnNum); i++) {
					HPPOISearchAPI.HPPSDistrictInfo info = new HPPOISearchAPI.HPPSDistrictInfo();
					poiSearch.getDCItem(i, info, null);
					Spec.PoiSpec.newBuilder();
					Common.PCD.newBuilder();
					CldDistrict.CldPcd cldPcd = CldDistrict.getPcd(info);

					// recordCount always equals the current list size, so each POI is appended in
					// sorted order.
					builder.addPois(recordCount++, cldPcd.toPoiSpec(mCldCitySearchOption.centerPoint));
				}
			}
		}
		builder.setCount(recordCount);
		builder.setType(Search.SearchResultType.RESULT_SEARCH);
		CldPoiResult cldPoiResult = new CldPoiResult();
		cldPoiResult.setPoiList(this.builder.getPoisList());
		return cldPoiResult;
	}
	
	private void notifySearchFinished() {
		// A cancel that arrives after the engine returns but before this check still stops the
		// callback.
		if (citySearchListener != null && !cancle) {
			citySearchListener.onSearchSucess(mCldCitySearchOption, packageCitySearchResult());
		}
	}
	
	/**
	 * The flag is set first so doSearch and notifySearchFinished skip delivery; the engine is
	 * stopped only while a search is actually in progress.
	 */
	public void cancle() {
		cancle = true;
		if (state == SearchDef.SearchState.SEARCHING) {
			poiSearch.cancel();
			state = SearchDef.SearchState.END;
		}
	}
	
}
