/*
 * Wraps the online POI search services behind one shared instance, with typed result listeners. It
 * covers keyword, nearby, area, along-route, recommendation, bus, suggestion, geocoding,
 * reverse-geocoding and hot-query lookups. Most entry points validate a parameter object, build a
 * request with CldSapKPoiSearch, post it with CldHttpClient and parse the protobuf reply in one of
 * the pb*Post helpers. The helpers report the status code and result to the caller, and any
 * non-zero code also goes to the error-statistic listener. When plugin data search is enabled,
 * keyword, nearby and suggestion searches also run a plugin search, and a per-call
 * PluginSearchState lets whichever callback finishes last merge both result sets. Fused keyword
 * and nearby results are kept in cacheData so later pages can be served without a request, and hot
 * queries can be fetched, stored locally and read back.
 */
package com.belbetra.ols.api;

import android.text.TextUtils;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse.ICldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.api.CldPluginDataSearchAPI.IPluginKeywordSearchResultListener;
import com.belbetra.ols.api.CldPluginDataSearchAPI.IPluginNearSearchResultListener;
import com.belbetra.ols.api.CldPluginDataSearchAPI.IPluginSuggestResultListener;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.bll.CldBllKPoiSearch;
import com.belbetra.ols.bll.CldBllKPoiSearch.CldSearchInitOption;
import com.belbetra.ols.sap.CldSapKPoiSearch;
import com.belbetra.ols.sap.bean.CldSapKRpsParm.CldShapeCoords;
import com.belbetra.ols.search.bean.Common.KVPair;
import com.belbetra.ols.search.bean.Common.QueryDirection;
import com.belbetra.ols.search.bean.Common.SortType;
import com.belbetra.ols.search.bean.Geo.GeoResult;
import com.belbetra.ols.search.bean.Geo.RGeoResult;
import com.belbetra.ols.search.bean.Geo.RGeoType;
import com.belbetra.ols.search.bean.HotQuery.HotQueryResult;
import com.belbetra.ols.search.bean.Search.DetailLevel;
import com.belbetra.ols.search.bean.Search.FilterMenu;
import com.belbetra.ols.search.bean.Search.FilterMenuType;
import com.belbetra.ols.search.bean.Search.SearchFrom;
import com.belbetra.ols.search.bean.Search.SearchResult;
import com.belbetra.ols.search.bean.Spec.PoiSpec;
import com.belbetra.ols.search.bean.Suggest.SuggestResult;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldOlsInterface;
import com.belbetra.ols.tools.CldSapReturn;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 搜索
 */
public class CldKPoiSearchAPI {

    /**
     * Shared instance, created on the first getInstance call and returned on every later call.
     */
    private static CldKPoiSearchAPI cldKPoiSearchAPI;
    
    /**
     * Passed as the cache argument of every CldHttpClient.post call in this class; it starts true
     * and is changed only through setUseCach.
     */
    private boolean isUseCach = true;
    
    /**
     * Accepted only once by setStatisticListener; handlerStatistcErr reads it to report non-zero
     * error codes.
     */
    private ICldSearchErrStatisticListener mStatistcListener;
    
    /**
     * Maps a keyword to its full fused POI list from a plugin-enabled keyword or nearby search. It
     * is created lazily by the result callbacks and reset to null whenever a new plugin-mode
     * search cannot be served from it. Keyword and nearby searches share this map, keyed only by
     * keyword.
     */
    Map<String, SearchResult> cacheData;
    
    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private CldKPoiSearchAPI() {
        
    }
    
    public static CldKPoiSearchAPI getInstance() {
        if (cldKPoiSearchAPI == null) {
            cldKPoiSearchAPI = new CldKPoiSearchAPI();
        }
        return cldKPoiSearchAPI;
    }
    
    /**  
     * 关闭默认的搜索纠错 
     */
    public void setNoCorrect(boolean searchNoCorrect) {
        CldOlsEnv.getInstance().setSearchNoCorrect(searchNoCorrect);
    }

    /** 
     * 初始化搜索 
     * 
     */
    public void init(CldSearchInitOption opt){
    	CldBllKPoiSearch.getInstance().init(opt);
    }
    /** 
     * 设置错误统计监听器 
     * 
     */
    public void setStatisticListener(ICldSearchErrStatisticListener listener){
    	// Only the first non-null listener is kept and forwarded to CldBllKPoiSearch; later calls
    	// are logged and ignored. If the first call passes null, the field stays null and a later
    	// call can still set it.
    	if(mStatistcListener==null){
	    	mStatistcListener = listener;
	    	CldBllKPoiSearch.getInstance().setStatisticListener(listener);
    	}else{
    		CldLog.e("ols","mStatistcListener has been set!");
    	}
    }
    /**
     * poi详情 
     * 
     */
    public void getPoiDetail(CldSearchParam param, ICldSearchResultListener listener){
        // A null parameter object is answered at once with code 10100 and a null result; no
        // request is sent.
        if (param == null ) {
            CldLog.e("ols","search param is null!");
            if(listener!=null){
            	listener.onResult(10100, null);
            }
            return;
        }
        // Only keyword and searchFrom are read from the parameter object for this request.
        CldSapReturn request = CldSapKPoiSearch.getPoiDetail(param.keyword, param.searchFrom);

        // 20008 is the type key under which pbSearchResultPost stores the request key reported by
        // the HTTP client.
        pbSearchResultPost(request, listener, 20008);
        
    }
    
    
    /**
     * kcode搜索
     */
    public void searchByKcode(CldSearchParam param, ICldSearchResultListener listener){
        if (param == null ) {
            CldLog.e("ols","search param is null!");
            if(listener!=null){
            	listener.onResult(10100, null);
            }
            return;
        }
        
        // Sends keyword, detailLevel and searchFrom; paging and location fields are not used by
        // this lookup.
        CldSapReturn request = CldSapKPoiSearch.searchByKcode(param.keyword,
        														param.detailLevel, param.searchFrom);

        // The request key for this lookup is stored under type 20003.
        pbSearchResultPost(request, listener, 20003);
        
    }
    
    /**
     * Per-call meeting point between a server callback and a plugin callback that may arrive in
     * either order. Each finish flag records that one side is done. responseData parks the server
     * result until the plugin side finishes; it holds a SearchResult for searches and a byte array
     * for suggestions. pluginSearchData holds the plugin POIs, and count keeps the page size the
     * caller asked for.
     */
    private class PluginSearchState {
    	boolean bPluginSearchFinish = false;
    	boolean bKSearchFinish = false;
    	boolean bKSuggestSearchFinish = false;
    	int start = 0;
    	int count = 0;
    	Object responseData;
    	int errCode;
    	List<PoiSpec> pluginSearchData;
    }
    
    
    /**
     * 关键字搜索  *
     */
    public void searchByKeyword(CldSearchParam param, final ICldSearchResultListener listener){
        if (param == null ) {
            CldLog.e("ols","search param is null!");
            if(listener!=null){
            	listener.onResult(10100, null);
            }
            return;
        }
        // Each call gets its own state, so overlapping searches do not share finish flags or
        // parked results.
        final PluginSearchState searchState = new PluginSearchState();
        // Saves the caller's page size before param.count can be raised to 50 below; the callback
        // later trims results to this value.
        searchState.count = param.count;
        if (CldPluginDataSearchAPI.getInstance().getBSearchPluginDataStatus()) {
        	// A later page of the same keyword can be answered from the cached fused list, but a
        	// first page (start 0) never can.
        	if (cacheData != null && cacheData.get(param.keyword) != null && param.start != 0) {
        		SearchResult result = cacheData.get(param.keyword);
        		if (result != null) {
        			List<PoiSpec> cacheDataList = result.getPoisList();
        			if (cacheDataList != null && cacheDataList.size() > 0) {
        				if (cacheDataList.size() > param.start) {
        					// The cache must hold the whole requested window. For example, with 50
        					// cached POIs, start 10 and count 10 gives 50 >= 20, so POIs 10 to 19
        					// are returned with code 0 and no request. Start 45 with count 10
        					// needs 55 and falls through to a server request.
        					if (cacheDataList.size() >= param.start + param.count) {
        						// With a null listener the cached path is skipped and the method
        						// continues to a server request.
        						if (listener != null) {
        							SearchResult.Builder sBuilder = result.toBuilder();
        							sBuilder.clearPois();
        							for (int i = param.start; i < param.start + param.count; i++) {
        								sBuilder.addPois(cacheDataList.get(i));
        							}
        							result = sBuilder.build();
        							listener.onResult(0, result);
        							return;
        						}
        					}
        				}
        			}
        			if (searchState.responseData != null) {
        				param.start = param.start - ((SearchResult) searchState.responseData).getPoisList().size();
        			}
        		}
        	} else {
        		// Any search that cannot use the cache drops every cached keyword, not just this
        		// one.
        		cacheData = null;
        	}
        	// For a first page in plugin mode the server is asked for 50 POIs, so the fused list
        	// cached for paging is larger than one page. This writes into the caller's parameter
        	// object, and the caller still receives only searchState.count POIs.
        	if (param.start == 0) {
        		param.count = 50;
        	}
        }
        
        searchState.bKSearchFinish = false;
        searchState.bPluginSearchFinish = false;
        searchState.responseData = null;
        searchState.errCode = 0;
        
        // Called once by CldBllKPoiSearch and, if the server answered before the plugin, called
        // again by the plugin callback with the parked result.
        final ICldSearchResultListener responseListener = new ICldSearchResultListener() {
            
            @Override
            public void onResult(int errCode, SearchResult result) {
            	// In plugin mode, while the plugin search is still running, the server result is
            	// only parked and the caller is not notified yet. The plugin callback replays it
            	// once plugin data is in.
            	if (CldPluginDataSearchAPI.getInstance().getBSearchPluginDataStatus() && !searchState.bPluginSearchFinish) {
            		searchState.bKSearchFinish = true;
            		searchState.errCode = errCode;
            		searchState.responseData = result;
            	} else {
            		// Before a successful result is delivered, its filter menu is rewritten so
            		// every nested sub-menu carries its top-level sub-menu's type.
            		if(errCode ==0&&result!=null){
            			if(result.hasFilterMenu()){
	            			SearchResult.Builder sBuilder = result.toBuilder();
	            			fixFilterMenu(sBuilder);
	            			result = sBuilder.build();
            			}
                    }
            		// The merge and paging steps below run only for a successful, non-null result
            		// in plugin mode; other results reach the caller unchanged.
            		if(errCode==0&&result!=null && CldPluginDataSearchAPI.getInstance().getBSearchPluginDataStatus()){
            			// Fusion path: the plugin listener merges server and plugin POIs, with
            			// false as the last argument to getFuseData (the suggestion path passes
            			// true). The full fused list is cached under the keyword for later pages,
            			// and the caller gets only the first page.
            			if(CldPluginDataSearchAPI.getInstance().getPluginDataSearchListener()!=null && searchState.pluginSearchData != null && searchState.pluginSearchData.size() > 0){
            				List<PoiSpec> fuseResult = CldPluginDataSearchAPI.getInstance().getPluginDataSearchListener().getFuseData(result, searchState.pluginSearchData, param.keyword, false);
            				SearchResult.Builder sBuilder = result.toBuilder();
	            			sBuilder.clearPois();
	            			for (PoiSpec poiSpec : fuseResult) {
	            				sBuilder.addPois(poiSpec);
	            			}
	            			SearchResult cacheResult = sBuilder.build();
	            			if (cacheData == null) {
	            				cacheData = new ConcurrentHashMap<String, SearchResult>();
	            			}
	            			cacheData.put(param.keyword, cacheResult);
	            			sBuilder.clearPois();
	            			
	            			// Takes the smaller of the fused size and the requested count. For
	            			// example, 60 fused POIs with count 10 returns 10, while 6 fused POIs
	            			// return all 6. A count of zero or below returns an empty POI list.
	            			for (int i = 0; i < (fuseResult.size() > searchState.count ? searchState.count : fuseResult.size()); i++) {
	            				sBuilder.addPois(fuseResult.get(i));
	            			}
	            			result = sBuilder.build();
	            			
	            			// Clears the finish flags and plugin data so this state reads as fresh
	            			// after a completed fusion.
	            			searchState.bPluginSearchFinish = false;
	            			searchState.bKSearchFinish = false;
	            			searchState.pluginSearchData = null;
	            			searchState.errCode = 0;
            			} else if (cacheData != null && cacheData.get(param.keyword) != null) {
            				SearchResult ret = cacheData.get(param.keyword);
            				List<PoiSpec> poiSpec = result.getPoisList();
            				SearchResult.Builder sb = ret.toBuilder();
            				for (PoiSpec poiSpec2 : poiSpec) {
            					sb.addPois(poiSpec2);
            				}
            				ret = sb.build();
            				cacheData.put(param.keyword, ret);
            			} else {
            				// Without plugin data or a cache entry, the server list is only cut
            				// down to the caller's original count, which matters when the request
            				// asked for 50.
            				List<PoiSpec> poisList = result.getPoisList();
            				SearchResult.Builder sBuilder = result.toBuilder();
            				sBuilder.clearPois();
            				for (int i = 0; i < (poisList.size() > searchState.count ? searchState.count : poisList.size()); i++) {
            					sBuilder.addPois(poisList.get(i));
            				}
            				result = sBuilder.build();
            			}
            		}
            		// The caller is notified here on every delivered path, including non-zero
            		// codes and null results.
            		if(listener!=null){
            			listener.onResult(errCode, result);
            		}
            	}
            }
        };
        // The server search is started before the plugin search, and the two completion flags let
        // the callbacks meet in either order.
        CldBllKPoiSearch.getInstance().searchByKeyword(param,responseListener);
       
        if (CldPluginDataSearchAPI.getInstance().getBSearchPluginDataStatus()) {
        	// The plugin search runs only for the first page; for later pages, or without a plugin
        	// listener, the plugin side is marked finished so the server callback delivers
        	// directly.
        	if (CldPluginDataSearchAPI.getInstance().getPluginDataSearchListener() != null && param.start == 0) {
        		CldPluginDataSearchAPI.getInstance().getPluginDataSearchListener().keywordSearch(param, 
        				new IPluginKeywordSearchResultListener() {
        			@Override
        			public void keywordSearchResult(List<PoiSpec> result) {
        				// Marks the plugin side done and stores its POIs, then replays the server
        				// result if it was already parked, which sends it down the delivery
        				// branch.
        				searchState.bPluginSearchFinish = true;
        				searchState.pluginSearchData = result;
        				if (searchState.bKSearchFinish) {
        					responseListener.onResult(searchState.errCode, (SearchResult) searchState.responseData);
        				}
        			}
        		});
        	} else {
        		searchState.bPluginSearchFinish = true;
        	}
        }
    }

    /**
     * Walks the top-level sub-menus and copies each one's type down through its nested sub-menus.
     * For example, a top sub-menu of type T whose children and grandchildren have other types ends
     * with all of them set to T.
     */
    private void fixFilterMenu(SearchResult.Builder sBuilder) {
        for (int i = 0; i <sBuilder.getFilterMenu().getSubMenusCount(); i++) {
            // The sub-menu builders come from the parent builder, so changes made through them
            // appear when sBuilder is built.
            FilterMenu.Builder subMenuBuilder = sBuilder.getFilterMenuBuilder().getSubMenusBuilderList().get(i);
            // The builder is built only to read the sub-menu's current type.
            FilterMenuType type = subMenuBuilder.build().getType();
            fixSubFilterMenu(subMenuBuilder,type);
        }
    }
    
    /**
     * Depth-first recursion: each child's type is overwritten before its own children are visited,
     * and a menu without sub-menus is left as it is.
     */
    private void fixSubFilterMenu(FilterMenu.Builder menu, FilterMenuType type) {
        if(menu.getSubMenusCount()>0){
            for (int i = 0; i <menu.getSubMenusCount(); i++) {
               FilterMenu.Builder subBuilder = menu.getSubMenusBuilderList().get(i);
               subBuilder.setType(type);
               if(subBuilder.getSubMenusCount()>0){
                   fixSubFilterMenu(subBuilder,type);
               }
            }
        }
    }
    
    /**
     * 周边搜索 *
     */
    public void searchNear(CldSearchParam param, final ICldSearchResultListener listener){
    	
    	// Follows the same flow as searchByKeyword, but through CldBllKPoiSearch.searchNear and
    	// the plugin's nearSearch. It shares the same cacheData entries keyed by keyword, so a
    	// nearby search and a keyword search with the same keyword can read each other's cached
    	// pages.
    	if (param == null ) {
    		CldLog.e("ols","search param is null!");
    		if(listener!=null){
    			listener.onResult(10100, null);
    		}
    		return;
    	}
    	// A fresh state per call keeps the caller's original page size apart from the override to
    	// 50 below.
    	final PluginSearchState searchState = new PluginSearchState();
    	searchState.count = param.count;
    	if (CldPluginDataSearchAPI.getInstance().getBSearchPluginDataStatus()) {
    		// Later pages of the same keyword are served from the cache when it covers start
    		// through start + count; every other case clears the whole cache.
    		if (cacheData != null && cacheData.get(param.keyword) != null && param.start != 0) {
        		SearchResult result = cacheData.get(param.keyword);
        		if (result != null) {
        			List<PoiSpec> cacheDataList = result.getPoisList();
        			if (cacheDataList != null && cacheDataList.size() > 0) {
        				if (cacheDataList.size() > param.start) {
        					if (cacheDataList.size() >= param.start + param.count) {
        						if (listener != null) {
        							SearchResult.Builder sBuilder = result.toBuilder();
        							sBuilder.clearPois();
        							for (int i = param.start; i < param.start + param.count; i++) {
        								sBuilder.addPois(cacheDataList.get(i));
        							}
        							result = sBuilder.build();
        							listener.onResult(0, result);
        							return;
        						}
        					}
        				}
        			}
        			if (searchState.responseData != null) {
        				param.start = param.start - ((SearchResult) searchState.responseData).getPoisList().size();
        			}
        		}
        	} else {
        		cacheData = null;
        	}
    		// In plugin mode a first page asks the server for 50 POIs and writes that count into
    		// the caller's parameter object.
    		if (param.start == 0) {
        		param.count = 50;
        	}
    	}
    	searchState.bKSearchFinish = false;
    	searchState.bPluginSearchFinish = false;
    	searchState.responseData = null;
    	searchState.errCode = 0;
    	final ICldSearchResultListener responseListener = new ICldSearchResultListener() {
    		
    		@Override
    		public void onResult(int errCode, SearchResult result) {
    			// The server result is parked until the plugin side is done, as in the keyword
    			// search callback.
    			if (CldPluginDataSearchAPI.getInstance().getBSearchPluginDataStatus() && !searchState.bPluginSearchFinish) {
    				searchState.bKSearchFinish = true;
    				searchState.responseData = result;
    				searchState.errCode = errCode;
    			}else{
    			    if(errCode ==0&&result!=null){
                        if(result.hasFilterMenu()){
                            SearchResult.Builder sBuilder = result.toBuilder();
                            fixFilterMenu(sBuilder);
                            result = sBuilder.build();
                        }
                    }
    				if (errCode == 0 && result != null && CldPluginDataSearchAPI.getInstance().getBSearchPluginDataStatus()) {
    					// The fused list is cached whole, and the caller gets the first
    					// searchState.count entries.
    					if (CldPluginDataSearchAPI.getInstance().getPluginDataSearchListener() != null && searchState.pluginSearchData != null && searchState.pluginSearchData.size() > 0) {
    						List<PoiSpec> fuseResult = CldPluginDataSearchAPI.getInstance().getPluginDataSearchListener().getFuseData(result, searchState.pluginSearchData, param.keyword, false);
    						SearchResult.Builder sBuilder = result.toBuilder();
    						sBuilder.clearPois();
    						for (PoiSpec poiSpec : fuseResult) {
    							sBuilder.addPois(poiSpec);
    						}
    						SearchResult cacheResult = sBuilder.build();
    						if (cacheData == null) {
    							cacheData = new ConcurrentHashMap<String, SearchResult>();
    						}
    						cacheData.put(param.keyword, cacheResult);
    						sBuilder.clearPois();
    						
    						for (int i = 0; i < (fuseResult.size() > searchState.count ? searchState.count : fuseResult.size()); i++) {
    							sBuilder.addPois(fuseResult.get(i));
    						}
    						result = sBuilder.build();
    						
    						searchState.bPluginSearchFinish = false;
    						searchState.bKSearchFinish = false;
    						searchState.pluginSearchData = null;
    						searchState.errCode = 0;
    					} else if (cacheData != null && cacheData.get(param.keyword) != null) {
    						SearchResult ret = cacheData.get(param.keyword);
    						List<PoiSpec> poiSpec = result.getPoisList();
    						SearchResult.Builder sb = ret.toBuilder();
    						for (PoiSpec poiSpec2 : poiSpec) {
    							sb.addPois(poiSpec2);
    						}
    						ret = sb.build();
    						cacheData.put(param.keyword, ret);
    					} else {
    						// With neither plugin data nor a cache entry, the server list is
    						// trimmed to the caller's page size.
    						List<PoiSpec> poisList = result.getPoisList();
    						SearchResult.Builder sBuilder = result.toBuilder();
    						sBuilder.clearPois();
    						for (int i = 0; i < (poisList.size() > searchState.count ? searchState.count : poisList.size()); i++) {
    							sBuilder.addPois(poisList.get(i));
    						}
    						result = sBuilder.build();
    					}
    				}
    				if(listener!=null){
    					listener.onResult(errCode, result);
    				}
    			}
    		}
    	};
    	// The server search starts first, then the plugin search starts only when start is 0 and a
    	// plugin listener exists.
    	CldBllKPoiSearch.getInstance().searchNear(param,responseListener);
    	
    	if (CldPluginDataSearchAPI.getInstance().getBSearchPluginDataStatus()) {
    		if (CldPluginDataSearchAPI.getInstance().getPluginDataSearchListener() != null && param.start == 0) {
    			CldPluginDataSearchAPI.getInstance().getPluginDataSearchListener().nearSearch(param, new IPluginNearSearchResultListener() {
    				@Override
    				public void nearSearchResult(List<PoiSpec> result) {
    					// The plugin side finishes and replays a parked server result through the
    					// same callback.
    					searchState.bPluginSearchFinish = true;
    					searchState.pluginSearchData = result;
    					if (searchState.bKSearchFinish) {
    						responseListener.onResult(searchState.errCode, (SearchResult) searchState.responseData);
    					}
    				}
    			});
    		} else {
    			searchState.bPluginSearchFinish = true;
    		}
    	}
    }
   
    
    /**
     * 区域搜索  *
     */
    public void searchArea(CldSearchParam param, ICldSearchResultListener listener){
        if (param == null ) {
            CldLog.e("ols","search param is null!");
            if(listener!=null){
            	listener.onResult(10100, null);
            }
            return;
        }
	    // An area search needs at least one point, and the first point must be non-null because it
	    // is also sent as the base point. The log message tells the two failures apart, and both
	    // report 10100.
	    if (param.lstOfPoint == null || param.lstOfPoint.size() <= 0 || param.lstOfPoint.get(0) == null ) {
	        if (param.lstOfPoint == null || param.lstOfPoint.size() <= 0) {
	            CldLog.e("ols","search lstOfPoint is unInvaid!");
	        } else if (param.lstOfPoint.get(0) == null) {
	            CldLog.e("ols","search baseP is null!");
	        }
	        if(listener!=null){
            	listener.onResult(10100, null);
            }
	        return;
	    }
        // The first point goes both as a converted base point and inside the full point list,
        // together with paging, category, detail and sort options.
        CldSapReturn request = CldSapKPoiSearch.searchArea(param.keyword,
        										CldShapeCoords.toLongLatitude(param.lstOfPoint.get(0)), 
        										param.lstOfPoint,
        										param.start, 
        										param.count, 
        										param.lstOfCategory,
        										param.detailLevel, 
        										param.sortType, 
        										param.searchFrom);
       

        // The request key for area searches is stored under type 20005.
        pbSearchResultPost(request, listener, 20005);
        
    }
    
    /**
     * 沿线搜索 *
     */
    public void searchLine(CldSearchParam param,ICldSearchResultListener listener){
        if (param == null ) {
            CldLog.e("ols","search param is null!");
            if(listener!=null){
            	listener.onResult(10100, null);
            }
            return;
        }
        // Same point check as searchArea: an empty list or a null first point reports 10100
        // without sending a request.
        if(param.lstOfPoint == null || param.lstOfPoint.size() <= 0 || param.lstOfPoint.get(0) == null){
            if(param.lstOfPoint == null || param.lstOfPoint.size() <= 0){
                CldLog.e("ols","search lstOfPoint is unInvaid!");
            } else if(param.lstOfPoint.get(0) == null){
                CldLog.e("ols","search baseP is null!");
            }
            if(listener!=null){
            	listener.onResult(10100, null);
            }
            return;
        }
        
        // Also sends range and queryDirection, plus center converted to longitude and latitude,
        // alongside the first point as the base point.
        CldSapReturn request = CldSapKPoiSearch.searchLine(param.keyword,
        									   param.lstOfCategory, 
        	                                   CldShapeCoords.toLongLatitude(param.lstOfPoint.get(0)),
        	                                   param.lstOfPoint, 
        	                                   param.range,
        	                                   param.start, 
        	                                   param.count,
        	                                   param.detailLevel,
        	                                   param.sortType, 
        	                                   param.searchFrom,
        	                                   param.queryDirection,
        	                                   CldShapeCoords.toLongLatitude(param.center));
        

        // The request key for line searches is stored under type 20004.
        pbSearchResultPost(request, listener, 20004);
        
    }
    
    /**
     * 推荐搜索 *
     */
    public void getRecommendPoi(CldSearchParam param,ICldSearchResultListener listener){
        if (param == null ) {
            CldLog.e("ols","search param is null!");
            if(listener!=null){
            	listener.onResult(10100, null);
            }
            return;
        }

        // Sends keyword, converted center, start, count and searchFrom only.
        CldSapReturn request = CldSapKPoiSearch.getRecommendPoi( param.keyword, 
        														CldShapeCoords.toLongLatitude(param.center),
        														param.start, 
        														param.count,  
        														param.searchFrom);
    	

        // The request key for recommendations is stored under type 20010.
        pbSearchResultPost(request, listener, 20010);
        
    }
    
    
    /**
     * 公交信息搜索  *
     */
    public void searchBusInfor(CldSearchParam param, ICldSearchResultListener listener){
        if (param == null ) {
            CldLog.e("ols","search param is null!");
            if(listener!=null){
            	listener.onResult(10100, null);
            }
            return;
        }

        
        // Uses the search parameters' string city with the two corner points and center, each
        // converted to longitude and latitude.
        CldSapReturn request = CldSapKPoiSearch.searchBusInfor(param.keyword, 
        									param.city, 
        									CldShapeCoords.toLongLatitude(param.ldPoint),
                                            CldShapeCoords.toLongLatitude(param.ruPoint),
                                            CldShapeCoords.toLongLatitude(param.center), 
                                            param.start, 
                                            param.count,
                                            param.sortType, 
                                            param.searchFrom);
        
    
        // The request key for bus searches is stored under type 20011.
        pbSearchResultPost(request, listener, 20011);
        
    }
    
    /**
     * 公交详情 *
     */
    public void getBusLineDetail(CldSearchParam param, ICldSearchResultListener listener){
        if (param == null ) {
            CldLog.e("ols","search param is null!");
            if(listener!=null){
            	listener.onResult(10100, null);
            }
            return;
        }
        // Only keyword and searchFrom are sent, as in getPoiDetail.
        CldSapReturn request = CldSapKPoiSearch.getBusLineDetail(param.keyword, param.searchFrom);
        

        // The request key for bus line details is stored under type 20009.
        pbSearchResultPost(request, listener, 20009);
        
    } 
    
  
    /**
     * 公交线路输入提示
     */
    public void getInputSuggestBus(final CldSuggestParam param, ICldInputSuggestListener listener){
    	// Suggestion listeners take three arguments, so failures here pass a null result and a
    	// null keyword.
    	if (param == null ) {
    		CldLog.e("ols","search param is null!");
    		if(listener!=null){
    			listener.onResult(10100, null, null);
    		}
    		return;
    	}
    	// The suggestion parameters carry an int city, unlike the string city of CldSearchParam.
    	CldSapReturn request = CldSapKPoiSearch.getInputSuggestBus( param.keyword, 
    			param.city,
    			CldShapeCoords.toLongLatitude(param.ldPoint), 
    			CldShapeCoords.toLongLatitude(param.ruPoint),
    			CldShapeCoords.toLongLatitude(param.center));
    	
    	// Routed through pbSuggestResultPost, which can merge plugin suggestions and passes
    	// param.keyword back with every result.
    	pbSuggestResultPost(param, request, param.keyword, listener, 20007);
    	
    }

    
    /**
     * 地址输入提示  *
     */
    public void getInputSuggest(final CldSuggestParam param,final ICldInputSuggestListener listener){
        if (param == null ) {
            CldLog.e("ols","search param is null!");
            if(listener!=null){
            	listener.onResult(10100, null, null);
            }
            return;
        }
        // Same request shape as getInputSuggestBus, built by a different CldSapKPoiSearch method.
        CldSapReturn request = CldSapKPoiSearch.getInputSuggest(param.keyword, 
        									param.city, 
        									CldShapeCoords.toLongLatitude(param.ldPoint), 
        									CldShapeCoords.toLongLatitude(param.ruPoint), 
        									CldShapeCoords.toLongLatitude(param.center));
        

        // The request key for address suggestions is stored under type 20006.
        pbSuggestResultPost(param, request, param.keyword, listener, 20006);
        
    }

    
    /**
     * 周边热词 *
     */
    public void getNearHotQuery(CldHotQueryParam param, final ICldNearHotQueryListener listener){
        // Holds the code and message for this one request; it is created before the null check and
        // filled by the response callbacks.
        final CldSapReturn errRes = new CldSapReturn();
        if (param == null ) {
            CldLog.e("ols","search param is null!");
            if(listener!=null){
            	listener.onResult(10100, null);
            }
            return;
        }

        // Sends the converted point, count and isCategory flag.
        final CldSapReturn request = CldSapKPoiSearch.getNearHotQuery(CldShapeCoords.toLongLatitude(param.point), 
        												param.count, param.isCategory);
        
        // Posted directly rather than through a shared helper. Its request key is only logged, not
        // stored through CldOlsInterface.
        CldHttpClient.post(request.url, request.bytePost, false , isUseCach, new ICldResponse<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                if (response != null) {
                    try {
                        HotQueryResult result = HotQueryResult.parseFrom(response);
                        if (result != null){
                            log(result);
                            // The status code inside the reply becomes the reported code, so a
                            // reply that parses can still report a server-side error.
                            errRes.errCode = result.getStatus().getCode();
                            errRes.errMsg = result.getStatus().getDesc();
                            handlerStatistcErr(errRes.errCode);
                        } else {
                        	errRes.errCode = CldErrUtil.ERR_PARSE;
                        	errRes.errMsg = "解析错误";
                            handlerStatistcErr(CldErrUtil.ERR_PARSE);
                        }
                        // CldErrUtil.handleErr runs for parsed replies here; the no-data branch
                        // below does not call it.
                        CldErrUtil.handleErr(request,errRes);
                        if(listener!=null){
                        	listener.onResult(errRes.errCode, result);
                        }
                       
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        errRes.errCode = CldErrUtil.ERR_PARSE;
                        errRes.errMsg = "解析错误";
                        handlerStatistcErr(CldErrUtil.ERR_PARSE);
                        if(listener!=null){
                        	listener.onResult(errRes.errCode, null);
                        }
                    }
                }else{
                    // A null body is reported as ERR_NODATA with a null result.
                    errRes.errCode = CldErrUtil.ERR_NODATA;
                    errRes.errMsg = "数据返回失败";
                    handlerStatistcErr(CldErrUtil.ERR_NODATA);
                    if(listener!=null){
                    	listener.onResult(errRes.errCode, null);
                    }
                }
            }

            public void onErrorResponse(VolleyError error) {
                // Network errors are turned into a code by CldErrUtil.handlerException, which
                // fills errRes before it is read here.
                CldErrUtil.handlerException(error,errRes);
                handlerStatistcErr(errRes.errCode);
                if(listener!=null){
                	listener.onResult(errRes.errCode, null);
                }
            }

            public void onGetReqKey(String key) {
                CldLog.d("ols_cancel",key);
            }
        });
    }
    
    
    /**
     * 单点逆地址解析  *
     */
    public void getSinglePointAddress(CldRGeoParam param, ICldPointAddressListener listener){
        // Needs a non-empty point list; only the first point is sent.
        if (param == null || param.lstOfPoint == null || param.lstOfPoint.size() <= 0 ) {
            CldLog.e("ols","bounds is null! getRgeoInfo!");
            if(listener!=null){
            	listener.onResult(10100, null);
            }
            return;
        }
        // The first point is converted to longitude and latitude for a single-point lookup.
        CldSapReturn request = CldSapKPoiSearch.getSinglePointAddress(CldShapeCoords.toLongLatitude(param.lstOfPoint.get(0)));

        pbPointAddressPost(request,listener);
       
        
    }
    /**
     * 单点逆地址解析返回地区 
     */
    public void getPointDistrict(CldRGeoParam param, ICldPointAddressListener listener){
        if (param == null || param.lstOfPoint == null || param.lstOfPoint.size() <= 0 ) {
            CldLog.e("ols","bounds is null! getRgeoInfo!");
            if(listener!=null){
                listener.onResult(10100, null);
            }
            return;
        }
        // Same single-point request, plus isShowAddress.
        CldSapReturn request = CldSapKPoiSearch.getPointDistrict(CldShapeCoords.toLongLatitude(param.lstOfPoint.get(0)),param.isShowAddress);

        pbPointAddressPost(request,listener);
       
        
    }
    
    /**
     * 多点逆地址解析
     */
    public void getRgeoInfoByBounds(CldRGeoParam param, ICldPointAddressListener listener){
        if (param == null) {
            CldLog.e("ols","bounds is null! getRgeoInfo!");
            if(listener!=null){
            	listener.onResult(10100, null);
            }
            return;
        }
        // Needs at least two points. When fewer are given, the method logs and returns without
        // calling the listener, unlike the null-parameter case above.
        if (param.lstOfPoint == null || param.lstOfPoint.size() < 2) {
            CldLog.e("ols","param is invaild!");
            return;
        }
        
        // The first two points are passed as CldShapeCoords objects without conversion, and any
        // further points are ignored.
        CldSapReturn request = CldSapKPoiSearch.getRgeoInfoByBounds(param.lstOfPoint.get(0), 
        													    param.lstOfPoint.get(1));
    	
    	pbPointAddressPost(request,listener);
        
        
    }
    
    /**
     * 地理编码 
     */
    public void geocode(CldGeoParam param, ICldGeoCodeListener listener){


        // A null parameter or an empty address reports 10100 through onGetCodeResult without
        // sending a request.
        if (param == null || TextUtils.isEmpty(param.address)) {
            CldLog.e("ols","parm is null! geocode!");
            if(listener!=null){
            	listener.onGetCodeResult(10100, null);
            }
            return;
        }

        // Sends address, city and the restricted flag.
        CldSapReturn request = CldSapKPoiSearch.geocode(param.address, param.city, param.restricted);
       
        pbGeoCodePost(request, listener);
       
    }
    
    /**
     * Posts a geocode request and parses a GeoResult. Errors follow the same rules as the other
     * helpers, and here the no-data branch also calls CldErrUtil.handleErr.
     */
    private void pbGeoCodePost(final CldSapReturn request, final ICldGeoCodeListener listener){
        final CldSapReturn errRes = new CldSapReturn();
        
        CldHttpClient.post(request.url, request.bytePost, false , isUseCach, new ICldResponse<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                if (response != null) {
                    try {
                        // parseFrom throws InvalidProtocolBufferException on malformed bytes,
                        // which the catch below turns into ERR_PARSE with a null result.
                        GeoResult result = GeoResult.parseFrom(response);
                        if (result != null){
                            log(result);
                            errRes.errCode = result.getStatus().getCode();
                            errRes.errMsg = result.getStatus().getDesc();
                            handlerStatistcErr(errRes.errCode);
                        } else {
                            errRes.errCode = CldErrUtil.ERR_PARSE;
                            errRes.errMsg = "解析错误";
                            handlerStatistcErr(CldErrUtil.ERR_PARSE);
                        }
                        CldErrUtil.handleErr(request,errRes);
                        if(listener!=null){
                        	listener.onGetCodeResult(errRes.errCode, result);
                        }
                       
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        errRes.errCode = CldErrUtil.ERR_PARSE;
                        errRes.errMsg = "解析错误";
                        handlerStatistcErr(CldErrUtil.ERR_PARSE);
                        if(listener!=null){
                        	listener.onGetCodeResult(errRes.errCode, null);
                        }
                    }
                }else{
                    // A null body is reported as ERR_NODATA, passed through handleErr, then
                    // counted and sent to the listener.
                    errRes.errCode = CldErrUtil.ERR_NODATA;
                    errRes.errMsg = "数据返回失败";
                    CldErrUtil.handleErr(request,errRes);
                    handlerStatistcErr(CldErrUtil.ERR_NODATA);
                    if(listener!=null){
                    	listener.onGetCodeResult(errRes.errCode, null);
                    }
                }
            }

            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error,errRes);
                handlerStatistcErr(errRes.errCode);
                if(listener!=null){
                	listener.onGetCodeResult(errRes.errCode, null);
                }
            }

            public void onGetReqKey(String key) {
                CldLog.d("ols_cancel",key);
            }
        });
    }
    
    
    /**
     * Shared by all three reverse-geocoding entry points; it parses an RGeoResult and reports
     * through ICldPointAddressListener.
     */
    private void pbPointAddressPost(final CldSapReturn request,final ICldPointAddressListener listener){
        final CldSapReturn errRes = new CldSapReturn();
        
        CldHttpClient.post(request.url, request.bytePost, false , isUseCach, new ICldResponse<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                if (response != null) {
                    try {
                        // A malformed reply ends in the catch block, which reports ERR_PARSE and a
                        // null result.
                        RGeoResult result = RGeoResult.parseFrom(response);
                        if (result != null){
                            log(result);
                            errRes.errCode = result.getStatus().getCode();
                            errRes.errMsg = result.getStatus().getDesc();
                            handlerStatistcErr(errRes.errCode);
                        } else {
                        	errRes.errCode = CldErrUtil.ERR_PARSE;
                        	errRes.errMsg = "解析错误";
                            handlerStatistcErr(CldErrUtil.ERR_PARSE);
                        }
                        CldErrUtil.handleErr(request,errRes);
                        if(listener!=null){
                        	listener.onResult(errRes.errCode, result);
                        }
                       
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        errRes.errCode = CldErrUtil.ERR_PARSE;
                        errRes.errMsg = "解析错误";
                        handlerStatistcErr(CldErrUtil.ERR_PARSE);
                        if(listener!=null){
                        	listener.onResult(errRes.errCode, null);
                        }
                    }
                }else{
                    // A null body goes through handleErr, the statistic listener and then the
                    // caller, in that order.
                    errRes.errCode = CldErrUtil.ERR_NODATA;
                    errRes.errMsg = "数据返回失败";
                    CldErrUtil.handleErr(request,errRes);
                    handlerStatistcErr(CldErrUtil.ERR_NODATA);
                    if(listener!=null){
                    	listener.onResult(errRes.errCode, null);
                    }
                }
            }

            // Network failures always reach the caller with a null result.
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error,errRes);
                handlerStatistcErr(errRes.errCode);
                if(listener!=null){
                	listener.onResult(errRes.errCode, null);
                }
            }

            public void onGetReqKey(String key) {
                CldLog.d("ols_cancel",key);
            }
        });
    }

    /**
     * Shared handler for protobuf search responses. The error code and message come from the
     * result status. A null response reports 10005, a parse exception 10004. type is the code
     * each entry point passes in.
     */
    private void pbSearchResultPost(final CldSapReturn request, final ICldSearchResultListener listener, final int type){
        final CldSapReturn errRes = new CldSapReturn();
        
        CldHttpClient.post(request.url, request.bytePost, false , isUseCach, new ICldResponse<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                if (response != null) {
                    try {
                        // A successful parse passes the parsed result to the caller even when its
                        // status code is non-zero.
                        SearchResult result = SearchResult.parseFrom(response);
                        if (result != null){
                            log(result);
                            errRes.errCode = result.getStatus().getCode();
                            errRes.errMsg = result.getStatus().getDesc();
                            handlerStatistcErr(errRes.errCode);
                        } else {
                        	errRes.errCode = CldErrUtil.ERR_PARSE;
                        	errRes.errMsg = "解析错误";
                            handlerStatistcErr(CldErrUtil.ERR_PARSE);
                        }
                        // Runs on every parsed reply, after errRes is filled from the status or
                        // set to the parse error.
                        CldErrUtil.handleErr(request,errRes);
                        if(listener!=null){
                        	listener.onResult(errRes.errCode, result);
                        }
                       
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        errRes.errCode = CldErrUtil.ERR_PARSE;
                        errRes.errMsg = "解析错误";
                        handlerStatistcErr(CldErrUtil.ERR_PARSE);
                        if(listener!=null){
                        	listener.onResult(errRes.errCode, null);
                        }
                    }
                }else{
                    errRes.errCode = CldErrUtil.ERR_NODATA;
                    errRes.errMsg = "数据返回失败";
                    handlerStatistcErr(CldErrUtil.ERR_NODATA);
                    if(listener!=null){
                    	listener.onResult(errRes.errCode, null);
                    }
                }
            }

            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error,errRes);
                handlerStatistcErr(errRes.errCode);
                if(listener!=null){
                	listener.onResult(errRes.errCode, null);
                }
            }

            // The HTTP client reports a request key, which is stored under this call's type so the
            // request can be looked up by type.
            public void onGetReqKey(String value) {
                CldLog.d("ols_cancel",value);
                CldOlsInterface.getInstance().putKeyValue(type, value);
            }
        });
    }
    
    /**
     * Posts a suggestion request and, when plugin data search is on and a plugin listener exists,
     * runs the plugin suggestion search alongside it. The raw server bytes are parked until plugin
     * POIs arrive, then parsed and merged. keyword is passed back with every result.
     */
    private void pbSuggestResultPost(final CldSuggestParam param, final CldSapReturn request, final String keyword, final ICldInputSuggestListener listener, final int type){
        final CldSapReturn errRes = new CldSapReturn();
        // Fresh per call; the suggestion path uses bKSuggestSearchFinish instead of
        // bKSearchFinish.
        final PluginSearchState searchState = new PluginSearchState();
        final ICldResponse<byte[]> responseListener =  new ICldResponse<byte[]>() {
            
            @Override
            public void onResponse(byte[] response) {
                if (response != null) {
                	// While the plugin side is pending, the unparsed bytes are parked and the
                	// method returns before the reset at the end. The plugin callback later calls
                	// onResponse again with the same bytes.
                	if (CldPluginDataSearchAPI.getInstance().getBSearchPluginDataStatus() && !searchState.bPluginSearchFinish) {
                		// 等待插件数据返回后再合并结果
                		searchState.bKSuggestSearchFinish = true;
                		searchState.responseData = response;
                		return;
                	} else {
                    try {
                        SuggestResult result = SuggestResult.parseFrom(response);
                        if (result != null){
                            log(result);
                            errRes.errCode = result.getStatus().getCode();
                            errRes.errMsg = result.getStatus().getDesc();
                            handlerStatistcErr(errRes.errCode);
                            // Fusion happens only for status 0 in plugin mode with non-empty
                            // plugin data. getFuseData gets true as its last argument, and all
                            // fused POIs are kept without trimming to a page size.
                            if(errRes.errCode==0&&CldPluginDataSearchAPI.getInstance().getBSearchPluginDataStatus()){
                            	if (searchState.pluginSearchData != null && searchState.pluginSearchData.size() > 0) {
                            		List<PoiSpec> fuseResult = CldPluginDataSearchAPI.getInstance().getPluginDataSearchListener().getFuseData(result, searchState.pluginSearchData, keyword, true);
                            		SuggestResult.Builder sBuilder = result.toBuilder();
                            		sBuilder.clearPois();
                            		for (int i = 0; i < fuseResult.size(); i++) {
                            			sBuilder.addPois(fuseResult.get(i));
                            		}
                            		result = sBuilder.build();
                            	}
                            }
                        } else {
                        	errRes.errCode = CldErrUtil.ERR_PARSE;
                        	errRes.errMsg = "解析错误";
                            handlerStatistcErr(CldErrUtil.ERR_PARSE);
                        }
                        // The error handler runs for every parsed reply, fused or not.
                        CldErrUtil.handleErr(request,errRes);
                        if(listener!=null){
                        	listener.onResult(errRes.errCode, result, keyword);
                        }
                       
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        errRes.errCode = CldErrUtil.ERR_PARSE;
                        errRes.errMsg = "解析错误";
                        handlerStatistcErr(CldErrUtil.ERR_PARSE);
                        if(listener!=null){
                        	listener.onResult(errRes.errCode, null, keyword);
                        }
                    }
                	}
                } else{
                    // A null body is reported as ERR_NODATA without calling CldErrUtil.handleErr.
                    errRes.errCode = CldErrUtil.ERR_NODATA;
                    errRes.errMsg = "数据返回失败";
                    handlerStatistcErr(CldErrUtil.ERR_NODATA);
                    if(listener!=null){
                    	listener.onResult(errRes.errCode, null, keyword);
                    }
                }
                
                // Clears the state after a delivered reply (a parked reply returns earlier), so
                // the state is fresh if onResponse runs again.
                searchState.bPluginSearchFinish = false;
    			searchState.bKSuggestSearchFinish = false;
    			searchState.pluginSearchData = null;
            }
            
            // A network error is delivered at once and never waits for the plugin side.
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error,errRes);
                handlerStatistcErr(errRes.errCode);
                if(listener!=null){
                	listener.onResult(errRes.errCode, null, keyword);
                }
            }
            
            public void onGetReqKey(String value) {
                CldLog.d("ols_cancel",value);
                CldOlsInterface.getInstance().putKeyValue(type, value);
            }
        };
        
        // Without a plugin listener the plugin side counts as finished from the start, so the
        // server reply is delivered at once.
        if (CldPluginDataSearchAPI.getInstance().getPluginDataSearchListener() == null) {
        	searchState.bPluginSearchFinish = true;
        }
        // The server request is sent before the plugin suggestion search starts.
        CldHttpClient.post(request.url, request.bytePost, false, isUseCach, responseListener);
      
        if (CldPluginDataSearchAPI.getInstance().getBSearchPluginDataStatus()) {
			if (CldPluginDataSearchAPI.getInstance().getPluginDataSearchListener() != null){
				
				CldPluginDataSearchAPI.getInstance().getPluginDataSearchListener().suggestSearch(param,
						new IPluginSuggestResultListener() {
					@Override
					public void suggestSearchResult(List<PoiSpec> result) {
						// Once plugin POIs are stored, a parked server reply is replayed through
						// the same response callback.
						searchState.bPluginSearchFinish = true;
						searchState.pluginSearchData = result;
						if (searchState.bKSuggestSearchFinish) {
							byte[] ret = null;
							// Only parked bytes are replayed; if responseData holds nothing,
							// onResponse receives null and reports ERR_NODATA.
							if(searchState.responseData instanceof byte[]){
								ret = (byte[]) searchState.responseData;
							}
							responseListener.onResponse(ret);
						}
					}
				});
			}
        }
    }
    
    
    /**
     * 获取本地周边热词 *
     */
    public List<String> getNearHotQueries(int count){
    	// Returned as is, so the result is never null and is empty on any failure or shortfall.
    	List<String> lstOfStrHQ = new ArrayList<String>();
    	try {
			// Reads every stored hot-query row from the local database.
			List<CldHotQueryDB> lstOfHQ = CldDbUtils.getDbInstance().findAll(Selector.from(CldHotQueryDB.class));
			// Names are read only when at least count rows exist. For example, 8 stored rows with
			// count 5 gives up to 5 names, while count 10 gives an empty list; a negative count
			// also gives an empty list.
			if (lstOfHQ != null && lstOfHQ.size() > 0 && lstOfHQ.size() >= count && count >= 0) {
				for (int i=0;i<count;i++) {
					// Null rows and rows with empty names are skipped, so the list can hold fewer
					// than count names.
					if (lstOfHQ.get(i) != null && !TextUtils.isEmpty(lstOfHQ.get(i).getName()))
						lstOfStrHQ.add(lstOfHQ.get(i).getName());
				}
				return lstOfStrHQ;
			}
		} catch (DbException e) {
			// A database error is printed and an empty list is returned.
			e.printStackTrace();
		} 
    	return lstOfStrHQ;
    }
    
    /**
     * 更新周边热词 *
     */
    public void updateHotQuery(final CldHotQueryParam param){
    	// Fetches hot queries through getNearHotQuery and stores them through CldDbUtils.saveAll,
    	// which getNearHotQueries later reads. Nothing is saved unless the request succeeds.
    	getNearHotQuery(param, new ICldNearHotQueryListener() {
			@Override
			public void onResult(int errCode, HotQueryResult result) {
				// The server must return at least param.count queries. With the default count of
				// -1, every successful result passes this check.
				if (errCode == 0 && result != null && result.getQueriesCount() >= param.count) {
					String query;
					List<CldHotQueryDB> lstHotQuery = new ArrayList<CldHotQueryDB>();
					for (int i=0;i<result.getQueriesCount();i++) {
						query = result.getQueriesList().get(i);
						// Empty query strings are dropped before saving.
						if (!TextUtils.isEmpty(query)) {
							CldHotQueryDB hotQuery = new CldHotQueryDB();
							hotQuery.setName(query);
							lstHotQuery.add(hotQuery);
						}
					}
					// The count is checked again after empty strings are removed, so too few
					// usable queries means nothing is saved.
					if (lstHotQuery.size() >= param.count) {
						CldDbUtils.saveAll(lstHotQuery);
					}
				}
			}
		});
    }
    
    /**
     * Code 0 is never reported. A non-zero code is sent only when a statistic listener was set,
     * each time in a new CldSearchErrStatistic.
     */
    private void handlerStatistcErr(int errCode){
    	if(errCode!=0){
	    	if(mStatistcListener!=null){
	    		CldSearchErrStatistic err = new CldSearchErrStatistic();
	    		err.errCode = errCode;
	    		mStatistcListener.onHandlerErr(err);
	    	}
    	}
    }
    
    public boolean isUseCach() {
        return isUseCach;
    }

    /**
     * Takes effect for requests posted after this call, since each post reads the field when it is
     * made.
     */
    public void setUseCach(boolean isUseCach) {
        this.isUseCach = isUseCach;
    }

    /**
     * Builds the protobuf text form only when CldLog logging is on.
     */
    private void log(Object result) {
        if (CldLog.isLogOpen()) {
            CldLog.d("pb", new StringBuilder(String.valueOf(result.toString())).toString());
        }
    }
    
    
    /**
     * Receives code 0 with a parsed result on success; every failure path in this class passes a
     * null result, while a parsed reply with a non-zero status still carries its result.
     */
    public interface ICldSearchResultListener {
        /**
         * 关键字搜索结果监听 
         */
        void onResult(int errCode, SearchResult searchResult);
    }
    
    /**
     * keyword is the text the request was built from, passed back on success and on failure.
     */
    public interface ICldInputSuggestListener {
        /**
         * 输入提示结果监听 
         */
        void onResult(int errCode, SuggestResult suggestResult, String keyword);

    }
    /**
     * Called with 10100 and null for an empty address, and otherwise with the reply status code or
     * a parse, no-data or network error code.
     */
    public interface ICldGeoCodeListener {
        /**
         * 地理编码结果监听 
         */
        void onGetCodeResult(int errCode, GeoResult geoResult);
    }
    
    /**
     * Used by getNearHotQuery and internally by updateHotQuery to persist results.
     */
    public interface ICldNearHotQueryListener {
        /**
         * 周边热次检索结果监听 
         */
        void onResult(int errCode, HotQueryResult hotQueryResult);

    }
    
    /**
     * Shared by single-point, district and bounds reverse geocoding.
     */
    public interface ICldPointAddressListener {
        /**
         * 逆地址解析结果监听
         */
        void onResult(int errCode, RGeoResult rgeoResult);

    }
    
    
    /**
     * Receives only non-zero codes, routed through handlerStatistcErr.
     */
    public interface ICldSearchErrStatisticListener {
        /**
         * 错误回调 
         */
        void onHandlerErr(CldSearchErrStatistic err);
    }


    /**
     * Local database row for one hot query; the annotations map id as the identity column and name
     * as the query text read by getNearHotQueries.
     */
    public static class CldHotQueryDB{
        @Id
        @Column(column = "id")
        private int id;
        
        @Column(column = "name")
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
        
        
    }
    
    
    /**
     * count defaults to -1, which makes both size checks in updateHotQuery pass; isParamOK checks
     * only that point is set.
     */
    public static class CldHotQueryParam {
        public CldShapeCoords point = null;
        public int count = -1;
        public boolean isCategory = false;
        
        /**
         * Returns false only when point is null; count and isCategory are not checked.
         */
        public boolean isParamOK(){
            if(point == null ){
                return false;            
            }else {
                return true;
            }
        }
    }
    
    /**
     * geocode requires a non-empty address; city and restricted are sent as they are.
     */
    public static class CldGeoParam {
        public String address = "";
        public String city = "";
        public boolean restricted = false;
    }

    /**
     * Shared by all search entry points, each reading only the fields its request needs. start and
     * count default to -1. Keyword and nearby searches in plugin mode may set count to 50 on the
     * caller's object.
     */
    public static class CldSearchParam {
        public List<KVPair> lstOfKV;
    	public String keyword = "";//关键字
    	public List<String> lstOfCategory = null;//分类
    	public String city = "";//城市
        public CldShapeCoords center = null;
    	public int range = -1;
    	public CldShapeCoords ldPoint = null;//左下点
        public CldShapeCoords ruPoint = null;//右上点
        /**
         * Area and line searches use the first entry as the base point and send the whole list as
         * the shape.
         */
        public List<CldShapeCoords> lstOfPoint = null;
        public int start = -1;//起始位置
        public int count = -1;//每页数量
    	public SortType sortType = SortType.SORT_BY_DEFAULT;
    	public DetailLevel detailLevel = DetailLevel.DETAIL_BRIEF;
    	public SearchFrom searchFrom = SearchFrom.FROM_UNKNOWN;
    	public boolean isRoutingEnd = false;//从路线栏发起的搜索
        public boolean onlyCurCityResult = false;//只搜索当前城市结果
        public QueryDirection queryDirection = QueryDirection.DIR_ALL;
        public boolean noJump = false;
        public boolean isHorizontal = false;
    }
    
    /**
     * Suggestion requests read keyword, the int city, both corner points and center.
     */
    public static class CldSuggestParam {
        public String keyword = "";//关键字
        public int city = -1;
        public String cityTX;
        public CldShapeCoords ldPoint = null;
        public CldShapeCoords ruPoint = null;
        public CldShapeCoords center = null;
    }
    
    /**
     *处理错误统计实体 
     */
    public static class CldSearchErrStatistic {
        public int errCode = 0;
    }
    
    /**
     * lstOfPoint starts as an empty list, so a default object fails the size checks of every
     * reverse-geocoding entry point.
     */
    public static class CldRGeoParam {
        public List<CldShapeCoords> lstOfPoint = new ArrayList<CldShapeCoords>();
        public RGeoType geoType=RGeoType.RGEO_SINGLE; //单点
        public boolean isShowAddress = false;
        public int poiNum = 0;
        public int range = -1;
    }
    
    /**
     * 筛选菜单选择类型 
     *
     */
    public enum EFilterMenuSelectType{
    	unknown,        // 错误类型
        range,     // 区县、商圈、板块。。。。。子menu
        category,  // 热门、餐饮、实惠、美味。。。。切换分类
        querytype, // 行政区，商圈 板块 切换
        keyword,   // 关键字 高星级。。。。。 过滤
        sorttype,  // 默认、较近、最热、较低
        sortfiled, // 价格、距离
        sortascending, // 升序 正序
        filterfield,  // 过滤领域
        filtervalue,  // 过滤子类型
    }
}
