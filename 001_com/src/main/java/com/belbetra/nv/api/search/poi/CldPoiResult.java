/*
 * Holds one search response for a listener; each field is set separately by the search and read
 * back through getters. The three list setters replace null with an empty list, so getPoiList,
 * getCitySuggestion and getCorrectAdvice never return null. searchInfo stays null until set.
 */
package com.belbetra.nv.api.search.poi;

import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.busline.CldBuslineResult;
import com.belbetra.ols.search.bean.Geo;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a POI search: the POIs and, for online searches, what the server sent along with
 * them (total count, search info, suggested cities, corrections, location, bus lines, routing).
 */
public class CldPoiResult {

	/** 结果类型（在线搜索） */
	public Search.SearchResultType resultType = Search.SearchResultType.RESULT_SEARCH;

	/**
	 * The getter hands out this list itself, so changes made by a caller show in the result.
	 */
	private List<Spec.PoiSpec> poiList = new ArrayList<Spec.PoiSpec>();

	/**
	 * Stored separately from poiList and never derived from it; nothing here keeps the two in
	 * step.
	 */
	private int totalCount;

	private Search.SearchInfo searchInfo;

	private List<Search.CitySuggestion> citySuggestion = new ArrayList<Search.CitySuggestion>();

	private List<Search.QueryAdvice> correctAdvice = new ArrayList<Search.QueryAdvice>();

	/**
	 * Stays ONLINE until a search sets the mode it actually used.
	 */
	private SearchDef.SearchNetMode usedSearchNetMode = SearchDef.SearchNetMode.ONLINE;

	private Geo.GeoItem geoItem;

	private CldBuslineResult busLineResult;

	private Search.RoutingResult routingResult;

	public List<Spec.PoiSpec> getPoiList() {
		return poiList;
	}

	/**
	 * A null list is stored as an empty one.
	 */
	public void setPoiList(List<Spec.PoiSpec> poiList) {
		// Keeps the caller's list as it is rather than a copy.
		this.poiList = poiList == null ? new ArrayList<Spec.PoiSpec>() : poiList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public Search.SearchInfo getSearchInfo() {
		return searchInfo;
	}

	public void setSearchInfo(Search.SearchInfo searchInfo) {
		this.searchInfo = searchInfo;
	}

	public List<Search.CitySuggestion> getCitySuggestion() {
		return citySuggestion;
	}

	public void setCitySuggestion(List<Search.CitySuggestion> citySuggestion) {
		this.citySuggestion = citySuggestion == null ? new ArrayList<Search.CitySuggestion>() : citySuggestion;
	}

	public List<Search.QueryAdvice> getCorrectAdvice() {
		return correctAdvice;
	}

	public void setCorrectAdvice(List<Search.QueryAdvice> correctAdvice) {
		this.correctAdvice = correctAdvice == null ? new ArrayList<Search.QueryAdvice>() : correctAdvice;
	}

	public SearchDef.SearchNetMode getUsedSearchNetMode() {
		return usedSearchNetMode;
	}

	public void setUsedSearchNetMode(SearchDef.SearchNetMode usedSearchNetMode) {
		this.usedSearchNetMode = usedSearchNetMode;
	}

	public void setGeoItem(Geo.GeoItem geoItem) {
		this.geoItem = geoItem;
	}

	public void setBusLineResult(CldBuslineResult busLineResult) {
		this.busLineResult = busLineResult;
	}

	public void setRoutingResult(Search.RoutingResult routingResult) {
		this.routingResult = routingResult;
	}

	@Override
	public String toString() {
		// Prints the POI count rather than the POIs themselves.
		return "CldPoiResult [resultType=" + resultType + ", totalCount=" + totalCount + ", poiCount="
				+ poiList.size() + ", usedSearchNetMode=" + usedSearchNetMode + "]";
	}
}
