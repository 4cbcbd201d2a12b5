/*
 * Serves suggestion, keyword and nearby searches by copying selected request fields into a fresh
 * CldSuggestParam or CldSearchParam and passing it to the CldKTXSearchAPI singleton. Each
 * asynchronous reply is logged. When errCode is 0 and the result is non-null, every
 * ProtSpec.PoiSpec is rebuilt as a Spec.PoiSpec carrying name, address and coordinates and the
 * list goes to the caller's listener; otherwise the listener gets null. Nearby results also gain a
 * type code, an optional type name and a computed distance. The remaining methods delegate fusing,
 * sorting and filtering of result lists to CldPoiSearchUtil and bracket each call with start and
 * end log lines.
 */
package com.belbetra.nv.online;

import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.util.MathUtil;
import com.belbetra.ols.api.CldKPoiSearchAPI.CldSearchParam;
import com.belbetra.ols.api.CldKPoiSearchAPI.CldSuggestParam;
import com.belbetra.ols.api.CldPluginDataSearchAPI.ICldPluginDataSearchListener;
import com.belbetra.ols.api.CldPluginDataSearchAPI.IPluginKeywordSearchResultListener;
import com.belbetra.ols.api.CldPluginDataSearchAPI.IPluginNearSearchResultListener;
import com.belbetra.ols.api.CldPluginDataSearchAPI.IPluginSuggestResultListener;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchResult;
import com.belbetra.ols.module.search.parse.ProtSpec;
import com.belbetra.ols.module.search.parse.ProtSuggest.SuggestResult;
import com.belbetra.ols.module.search.tx.CldBllKTXSearch.ICldInputSuggestListener;
import com.belbetra.ols.module.search.tx.CldBllKTXSearch.ICldSearchResultListener;
import com.belbetra.ols.module.search.tx.CldKTXSearchAPI;
import com.belbetra.ols.search.bean.Common.GeoPoint;
import com.belbetra.ols.search.bean.Search.SearchFrom;
import com.belbetra.ols.search.bean.Spec.PoiSpec;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI.HPPSDistrictInfo;

import java.util.ArrayList;
import java.util.List;

public class CldPluginDataSearchCallBack implements ICldPluginDataSearchListener{
	
	/**
	 * Only the keyword and the district short name are forwarded; the rest of param is ignored.
	 */
	@Override
	public void suggestSearch(CldSuggestParam param,final IPluginSuggestResultListener iPluginSuggestResultListener) {
		
		CldSuggestParam cldSuggestParam = new CldSuggestParam();
		cldSuggestParam.keyword = param.keyword;
		// The requested city is resolved to district info, and its short name becomes cityTX in
		// the outgoing request.
		HPPSDistrictInfo districtInfo = CldDistrict.getDistrictInfo(param.city);
		// Without a short name no request is sent and the listener, if any, gets null at once.
		if(districtInfo.getShortName() == null){
			if(iPluginSuggestResultListener != null){
				iPluginSuggestResultListener.suggestSearchResult(null);
			}
			return;
		}
		cldSuggestParam.cityTX = districtInfo.getShortName();
		CldKTXSearchAPI.getInstance().searchSuggestion(cldSuggestParam, new ICldInputSuggestListener() {

			@Override
			public void onResult(int errCode, SuggestResult searResult, String aResDesc) {

		        CldLog.d("ols_tx_searchSuggestion_reslt", ("errCode:"+errCode +" searResult:"+searResult ));
				
				if(iPluginSuggestResultListener != null){
					// A successful reply with no pois yields an empty list, not null, so callers
					// can tell "nothing found" from an error.
					if(errCode == 0 && searResult!= null){
						List<PoiSpec> tencentSuggestList = new ArrayList<PoiSpec>();
						List<ProtSpec.PoiSpec> infos = searResult.pois;
						// Each result keeps only name, address and x/y. Other fields of the source
						// record are dropped here.
						for (int i = 0; i < infos.size(); i++) {
							ProtSpec.PoiSpec info = infos.get(i);
							PoiSpec.Builder tencentPoi = PoiSpec.newBuilder();
							tencentPoi.setName(info.name);
							tencentPoi.setAddress(info.address);
							GeoPoint.Builder gBuilder = GeoPoint.newBuilder();
							gBuilder.setX(info.xy.x);
							gBuilder.setY(info.xy.y);
							tencentPoi.setXy(gBuilder.build());
							tencentSuggestList.add(tencentPoi.build());
						}
						iPluginSuggestResultListener.suggestSearchResult(tencentSuggestList);
					}else{
						iPluginSuggestResultListener.suggestSearchResult(null);
					}
				}
			}
		});
	}


	@Override
	public void keywordSearch(CldSearchParam param,
			final IPluginKeywordSearchResultListener iPluginKeywordSearchResultListener) {

	    // param.city may hold either a numeric district id or text. Text fails parseInt, the
	    // exception is printed, and the original string is sent unchanged.
	    String city = param.city;
	    // Ids of 0 or below, or ids with no district info, also leave city as given. Only a
	    // positive id that resolves is replaced by its short name.
	    try {
	    	int cityId = Integer.parseInt(city);
	    	if(cityId > 0){
	    	    HPPSDistrictInfo districtInfo = CldDistrict.getDistrictInfo(cityId);
	    	    if(districtInfo != null){
	    	    	city = districtInfo.getShortName();
	    	    }
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only city, keyword, count and start are copied into the request.
		CldSearchParam cldSearchParam = new CldSearchParam();
		cldSearchParam.city = city;
		cldSearchParam.keyword = param.keyword;
		cldSearchParam.count = param.count;
		cldSearchParam.start = param.start;
		// Results are converted exactly as in suggestSearch, with the same null-on-error rule.
		CldKTXSearchAPI.getInstance().searchInCity(cldSearchParam, new ICldSearchResultListener() {
			
			@Override
			public void onResult(int errCode, SearchResult searResult) {
				
		        CldLog.d("ols_tx_searchInCity_reslt", ("errCode:"+errCode +" searResult:"+searResult ));
				
				if(iPluginKeywordSearchResultListener != null){
					if(errCode == 0 && searResult!= null){
						List<PoiSpec> tencentSearchList = new ArrayList<PoiSpec>();
						List<ProtSpec.PoiSpec> infos = searResult.pois;
						for (int i = 0; i < infos.size(); i++) {
							ProtSpec.PoiSpec info = infos.get(i);
							PoiSpec.Builder tencentPoi = PoiSpec.newBuilder();
							tencentPoi.setName(info.name);
							tencentPoi.setAddress(info.address);
							GeoPoint.Builder gBuilder = GeoPoint.newBuilder();
							gBuilder.setX(info.xy.x);
							gBuilder.setY(info.xy.y);
							tencentPoi.setXy(gBuilder.build());
							tencentSearchList.add(tencentPoi.build());
						}
						iPluginKeywordSearchResultListener.keywordSearchResult(tencentSearchList);
					}else{
						iPluginKeywordSearchResultListener.keywordSearchResult(null);
					}
				}
			}
		});
		
	}

	/**
	 * param is final because the reply handler below reads its center, keyword and searchFrom
	 * after this method returns.
	 */
	@Override
	public void nearSearch(final CldSearchParam param,
			final IPluginNearSearchResultListener iPluginNearSearchResultListener) {

		// Center, keyword, count, start and range are copied. No city is sent, so the search is
		// bounded by center and range.
		CldSearchParam cldSearchParam = new CldSearchParam();
		cldSearchParam.center = param.center;
		cldSearchParam.keyword = param.keyword;
		cldSearchParam.count = param.count;
		cldSearchParam.start = param.start;
		cldSearchParam.range = param.range;
		CldKTXSearchAPI.getInstance().searchNearBy(cldSearchParam, new ICldSearchResultListener() {
			
			@Override
			public void onResult(int errCode, SearchResult searResult) {
				
		        CldLog.d("ols_tx_searchNearBy_reslt", ("errCode:"+errCode +" searResult:"+searResult ));

				if(iPluginNearSearchResultListener != null){
					if(errCode == 0 && searResult!= null){
						List<PoiSpec> tencentSearchList = new ArrayList<PoiSpec>();
						List<ProtSpec.PoiSpec> infos = searResult.pois;
						for (int i = 0; i < infos.size(); i++) {
							ProtSpec.PoiSpec info = infos.get(i);
							PoiSpec.Builder tencentPoi = PoiSpec.newBuilder();
							tencentPoi.setName(info.name);
							tencentPoi.setAddress(info.address);
							GeoPoint.Builder gBuilder = GeoPoint.newBuilder();
							gBuilder.setX(info.xy.x);
							gBuilder.setY(info.xy.y);
							tencentPoi.setXy(gBuilder.build());
							// Unlike the other two searches, nearby results also carry the source
							// type code.
							tencentPoi.setTypeCode(info.type_code);
							
							// Only requests from SearchFrom.FROM_UNKNOWN whose keyword is exactly
							// "停车场" get that keyword as the type name. This reads param.keyword,
							// so the request must carry one.
							if(param.searchFrom == SearchFrom.FROM_UNKNOWN && param.keyword.equals("停车场")){
								tencentPoi.setTypeName(param.keyword);
							}
							// The builder is freshly made in this loop and only name, address, xy,
							// type code and type name have been set, so this branch is what
							// supplies the distance.
							if (!tencentPoi.hasDistance()) {
								HPDefine.HPWPoint inPoint = new HPDefine.HPWPoint();
								// Each result coordinate is multiplied by 3.6 and truncated toward
								// zero. For example, an x of 1000 becomes 3600. The center values
								// below are used without this scaling.
								long aX = (long) (tencentPoi.getXy().getX() * 3.6);
								inPoint.x = aX;
								long aY = (long) (tencentPoi.getXy().getY() * 3.6);
								inPoint.y = aY;

								HPDefine.HPWPoint center = new HPDefine.HPWPoint();
								center.x = param.center.getX();
								center.y = param.center.getY();
								// The distance from getDistance is cast to int, so any fraction is
								// dropped before setDistance.
								int distance = (int) MathUtil.getDistance(center,
										inPoint);
								tencentPoi.setDistance(distance);
							}
							tencentSearchList.add(tencentPoi.build());
						}
						iPluginNearSearchResultListener.nearSearchResult(tencentSearchList);
					}else{
						iPluginNearSearchResultListener.nearSearchResult(null);
					}
				}
			
			}
		});
	}

	/**
	 * CldPoiSearchUtil.fuseData takes cldPois first and newPois second, the reverse of this
	 * method's parameter order. The arguments are passed in that order below.
	 */
	@Override
	public List<PoiSpec> getFuseData(List<PoiSpec> newPois,
			List<PoiSpec> cldPois, String kw) {

        CldLog.d("ols_tx_fusedata", "s");
		List<PoiSpec> poiSpecs = CldPoiSearchUtil.fuseData(cldPois,newPois,kw);
        CldLog.d("ols_tx_fusedata", "e");
		
		return poiSpecs;
	}

	/**
	 * This overload does not fuse lists. It returns CldPoiSearchUtil.sort applied to the raw
	 * result object and pois, using the keyword and the isSuggest flag.
	 */
	@Override
	public List<PoiSpec> getFuseData(Object searchResult, List<PoiSpec> pois,
			String keyword, boolean isSuggest) {

        CldLog.d("ols_tx_fusedata", "s");
		// The "s" and "e" log lines around the call let its duration be read from the log
		// timestamps.
		List<PoiSpec> poiSpecs = CldPoiSearchUtil.sort(searchResult, pois,
				keyword, isSuggest);
        CldLog.d("ols_tx_fusedata", "e");
		
		return poiSpecs;
	}
	

	
	/**
	 * Like the fuse overload, it hands cldPois to filterData before newPois.
	 */
	@Override
	public List<PoiSpec> getFilterData(List<PoiSpec> newPois,
			List<PoiSpec> cldPois) {
        CldLog.d("ols_tx_filterdata", "s");
        List<PoiSpec> tPoiList = CldPoiSearchUtil.filterData(cldPois,newPois);
        CldLog.d("ols_tx_filterdata", "e");
		return tPoiList;
	}

	/**
	 * Delegates to nearSearchFilter with cldPois first and newPois second, logged under its own
	 * tag.
	 */
	@Override
	public List<PoiSpec> getNearSeachFilterData(List<PoiSpec> newPois,
			List<PoiSpec> cldPois) {
        CldLog.d("ols_tx_NearSeachFilterData", "s");
        List<PoiSpec> tPoiList = CldPoiSearchUtil.nearSearchFilter(cldPois,newPois);
        CldLog.d("ols_tx_NearSeachFilterData", "e");
		return tPoiList;
	}


}
