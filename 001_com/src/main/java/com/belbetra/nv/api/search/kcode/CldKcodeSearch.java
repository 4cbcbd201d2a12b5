/*
 * Resolves a kcode keyword to a single place and reports it to an OnPoiSearchListener. `search`
 * validates the kcode by converting it to a map point and back. It then picks a route from the
 * connection state and the option's pattern: an online kcode query, an asynchronous position
 * lookup, or a synchronous offline district/POI lookup. Every route ends in one of the two
 * `packageKcodeResult` overloads, which rebuild a one-POI result in the shared `builder`. That
 * result goes through `notifySearchFinished`. A sequence counter and the stored listener decide
 * whether a late callback is still delivered, and `cancel` clears that listener.
 */
package com.belbetra.nv.api.search.kcode;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.ols.api.CldKPoiSearchAPI;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Geo;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.ols.tools.CldOlsInterface;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.List;

public class CldKcodeSearch {
    private static final boolean USE_CC_VER_GET_NAME = true;
    
    /**
     * A kcode equal to this value is rejected by checkLegality, whether it is the input or the
     * input after a round trip through map coordinates.
     */
    private static String INVALID_KCODE = "100000000";
    
	private static CldKcodeSearch mCldKcodeSearch = null;
	/**
	 * Option of the latest accepted search; searchOffline reports against it and
	 * checkOfflineMapExist reads its centerPoint, so search must store it before either runs.
	 */
	private CldKcodeSearchOption mCldKcodeSearchOption;
	
	private HPPOISearchAPI poiSearchApi = null;
	/**
	 * One result builder shared by all searches: search clears it, an online success replaces it
	 * with the response's builder, and both packaging methods write rgeo and status into it before
	 * reading its info.
	 */
	private Search.SearchResult.Builder builder = null;

	/**
	 * Set to ONLINE before a network request and to OFFLINE by searchOffline; cancel only aborts
	 * the network request while it is ONLINE.
	 */
	private SearchDef.SearchNetMode currentSearchNetMode = SearchDef.SearchNetMode.ONLINE;

	/**
	 * Listener of the latest search; notifySearchFinished and the failure paths report through it,
	 * and cancel sets it to null so later results are dropped.
	 */
	private OnPoiSearchListener kcodeSearchListner = null;

	/**
	 * Incremented once per search that passes validation; online callbacks compare their captured
	 * value with it and ignore themselves if a newer search has started.
	 */
	private int kcodeSearchSeq = 0;

	private HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();

	
	/**
	 * Lazily creates the single instance on first call; every caller then shares the same builder,
	 * listener and sequence state.
	 */
	public static CldKcodeSearch getInstance(){
		if(mCldKcodeSearch == null){
			mCldKcodeSearch = new CldKcodeSearch();
		}
		return mCldKcodeSearch;
	}
	
	private CldKcodeSearch(){
		builder = Search.SearchResult.newBuilder();
	}
	
	
	/**
	 * Returns true only if the kcode converts to a map point and back without producing
	 * INVALID_KCODE, is not INVALID_KCODE itself, and does not begin with a digit from 1 to 4.
	 */
	private boolean checkLegality(String kcode) {
		HPDefine.HPWPoint mCldKcodePoint = CldCoordinateConvert.kcode2Cld(sysEnv, kcode);
		String outKcode = CldCoordinateConvert.cld2Kcode(sysEnv, mCldKcodePoint);

		// For example, any kcode starting with "3" is rejected even if its round trip succeeds,
		// while one starting with "5" passes this test if both conversions are valid.
		if (outKcode.equals(INVALID_KCODE) || kcode.equals(INVALID_KCODE) || kcode.startsWith("1") || kcode.startsWith("2") || kcode.startsWith("3") || kcode.startsWith("4")) {
			return false;
		}
		return true;
	}
	
	/**
	 * Entry point. Nothing is returned; the outcome arrives through the listener, either
	 * synchronously (offline lookup or immediate failure) or later from a network or position
	 * callback.
	 */
	public void search(CldKcodeSearchOption option,OnPoiSearchListener mListener){
	    // The same NullPointerException is thrown when the keyword is not a kcode, not only when
	    // an argument is null.
	    if(null == option || null == mListener || !option.searchKeyword.isKcode()){
	        throw new NullPointerException("option or mListener is null,please check");
	    }
	    
	    //获取关键字
	    final String keyWord = option.searchKeyword.getFirstKeyword();
	    
	    // An illegal kcode fails at once with UNKNOWN_ERROR, before the builder, the stored option
	    // or the listener field are touched.
	    if (!checkLegality(keyWord)) {
	    	mListener.onSearchFail(option, SearchDef.SearchErrorCode.UNKNOWN_ERROR);
	    	return;
	    }
	    
	    //清空
	    builder.clear();
	    
	    //保存起来
	    mCldKcodeSearchOption = option;
	    
	    CldKPoiSearchAPI.CldSearchParam param = new CldKPoiSearchAPI.CldSearchParam();
		param.keyword = keyWord; // 搜索关键字
		param.detailLevel = Search.DetailLevel.DETAIL_REGULAR;
		
		// The listener and the new sequence number must be stored before any branch below runs,
		// because every route reports through the field and online callbacks compare against the
		// counter.
		kcodeSearchListner = mListener;
		final int searchSeq = ++kcodeSearchSeq;
		
		//判断是否有网络，无网络时通过位置信息获取名称
		if(!CldPhoneNet.isNetConnected()){
			// Without a connection the kcode is resolved through the position lookup instead; that
			// method repeats the network check, so with no connection it falls back offline or
			// fails by pattern.
			search4CCVer(option, mListener);
			return;
		}

		// ONLINE_TO_OFFLINE falls back to searchOffline when the request fails; OFFLINE never uses
		// the network; ONLINE reports a failure instead of falling back. Any other pattern does
		// nothing and never calls the listener.
		switch (option.searchPattern) {
        case ONLINE_TO_OFFLINE: {
        		if (CldPhoneNet.isNetConnected()) {
        			//搜索网络
        			currentSearchNetMode = SearchDef.SearchNetMode.ONLINE;
        			CldKPoiSearchAPI.getInstance().searchByKcode(param,new CldKPoiSearchAPI.ICldSearchResultListener() {
        				@Override
        				public void onResult(int handle, Search.SearchResult searchResult) {
        					// A stale callback from an earlier search is discarded here, so only
        					// the latest search can reach the listener or overwrite the shared
        					// builder.
        					if (searchSeq != kcodeSearchSeq) {
        						return;
        					}
        					// A handle of 0 is treated as success; any other value switches to the
        					// offline lookup for the same kcode.
        					if (handle == 0) {
        						// 获取搜索结果
        						builder = searchResult.toBuilder();
        						CldPoiResult result = packageKcodeResult(
        								keyWord, searchResult);
        						notifySearchFinished(option,result);
        					} else {
        						//搜索附近
        						searchOffline(keyWord);
        					}
        				}
        			});
        		} else {
        			//搜索附近
        			searchOffline(keyWord);
        		}
            break;
        }
        case OFFLINE: {
                //搜索附近
                searchOffline(keyWord);
            break;
        }
        case ONLINE: {
        		if (CldPhoneNet.isNetConnected()) {
        			currentSearchNetMode = SearchDef.SearchNetMode.ONLINE;
        			CldKPoiSearchAPI.getInstance().searchByKcode(param,new CldKPoiSearchAPI.ICldSearchResultListener() {
        				@Override
        				public void onResult(int handle, Search.SearchResult searchResult) {
        					if (searchSeq != kcodeSearchSeq) {
        						return;
        					}
        					if (handle == 0) {
        						// 获取搜索结果
        						builder = searchResult.toBuilder();
    							CldPoiResult result = packageKcodeResult(keyWord, searchResult);
        						notifySearchFinished(option,result);
        					} else {
        							// On network failure, the error code reports whether an
        							// offline map exists at the option's center: UNKNOWN_ERROR if
        							// one exists, otherwise NET_NOT_CONNECTED_AND_MAP_NOT_EXIST.
        							if(kcodeSearchListner != null){
                						if(checkOfflineMapExist()){
                				            //请求网络失败
                				            kcodeSearchListner.onSearchFail(option, SearchDef.SearchErrorCode.UNKNOWN_ERROR);
                						}else{
                				            //无网络无离线地图
                				            kcodeSearchListner.onSearchFail(option, SearchDef.SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST);
                						}
        						}
        					}
        				}
        			});
        		} else {
    				// Reached only if the connection is lost between the earlier check and this
    				// one.
    				if(kcodeSearchListner != null){
    				    //无网络
    				    kcodeSearchListner.onSearchFail(option, SearchDef.SearchErrorCode.NET_NOT_CONNECTED);
				}
        		}
            break;
        }
        default:
            break;
        
        }
	}
	
	/**
	 * 判断地图离线包是否存在
	 */
	private boolean checkOfflineMapExist(){
	    // Depends on mCldKcodeSearchOption having been set by search; the second argument is
	    // passed as null.
	    return CldMapMgrUtil.isOfflineMapExist(mCldKcodeSearchOption.centerPoint, null);
	}
	
	/**
	 * 离线搜索
	 * @param kcode
	 */
	private synchronized void searchOffline(final String kcode) {
		
		// Runs synchronously: the kcode is converted to a point, its district and POI names are
		// looked up at detail level 7, and the result is delivered before this method returns.
		HPDefine.HPWPoint mHPWPoint = CldCoordinateConvert.kcode2Cld(sysEnv, kcode);
		
		// Marking the mode OFFLINE here means a later cancel no longer aborts a network request
		// that has already been abandoned.
		currentSearchNetMode = SearchDef.SearchNetMode.OFFLINE;
		
		CldPositonInfos mCldPositonInfos = new CldPositonInfos(CldPositonInfos.PositionType.POSITION_POI_DISTRICT, mHPWPoint, null);
		mCldPositonInfos.setDistrictDetailLevel(7);
		CldPositonInfos.PositionInfor mPositionInfor =  mCldPositonInfos.getPositionInfos();
		
		CldPoiResult result = null;
		result = packageKcodeResult(mPositionInfor.getDistrictName(), mPositionInfor.getPoiName(), mHPWPoint);

		// Reports against the stored option, which matches the current search because online
		// callbacks only fall back here after passing the sequence check.
		notifySearchFinished(mCldKcodeSearchOption,result);

	}
	
	/**
	 * Starts an asynchronous district/POI lookup for the point. The given listener receives the
	 * two-argument callback on the main thread, whatever thread the lookup finishes on.
	 */
	private synchronized void search4CCVerOnline(final HPDefine.HPWPoint mHPWPoint, final CldPositonInfos.PositionListener mPositionListener) {
		
		CldPositonInfos mCldPositonInfos = new CldPositonInfos(CldPositonInfos.PositionType.POSITION_POI_DISTRICT, mHPWPoint, new CldPositonInfos.PositionListener() {
			
			@Override
			public void onPositionCallBack(final CldPositonInfos.PositionInfor posInfo, final boolean isOk) {
				
				// Reposting to the main looper means listener code, and so notifySearchFinished,
				// runs on the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						mPositionListener.onPositionCallBack(posInfo, isOk);
					}
				});
			}
			
			// The three-argument callback variant is ignored, so only the two-argument form
			// reaches the caller's listener.
			@Override
			public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo, boolean isOk, Object param) {
			}
		});
		
		mCldPositonInfos.setDistrictDetailLevel(7);
		mCldPositonInfos.setTimeOut(30000);
		// The lookup is started only after the detail level and time-out are set on the object.
		mCldPositonInfos.getPositionInfosAsync(false);
	}
	
	


	/**
	 * 根据kcode对应的坐标获取位置名称
	 * @param option
	 * @param mListener
	 */
	private void search4CCVer(final CldKcodeSearchOption option, final OnPoiSearchListener mListener) {
		
		// The point is computed once here and shared by the online callbacks and by packaging, so
		// the result keeps the kcode's own coordinates.
		final String keyWord = option.searchKeyword.getFirstKeyword();
		
		final HPDefine.HPWPoint mHPWPoint = CldCoordinateConvert.kcode2Cld(sysEnv, keyWord);
		
        // This switch has the same pattern-based branching as search, but success comes from a
        // position lookup rather than a kcode query. Its callbacks do not compare sequence
        // numbers.
        switch (option.searchPattern) {
        case ONLINE_TO_OFFLINE: {
        	 boolean isNetConnected = CldPhoneNet.isNetConnected();
        	 if (isNetConnected) {
        		//搜索网络
     			currentSearchNetMode = SearchDef.SearchNetMode.ONLINE;
     			search4CCVerOnline(mHPWPoint, new CldPositonInfos.PositionListener() {
     				
     				@Override
     				public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor, boolean isSuccessGet) {
     					// A lookup that returns no data or reports failure falls back to the
     					// offline lookup. A lookup that succeeds but has empty names keeps the
     					// fixed text 获取数据失败 for each empty name.
     					if (mPositionInfor != null && isSuccessGet) {
        					String strDistrictName = mPositionInfor.getDistrictName();
        					String strPoiName = mPositionInfor.getPoiName();
        					if (TextUtils.isEmpty(strDistrictName)) {
        						strDistrictName = "获取数据失败";
							}
        					if (TextUtils.isEmpty(strPoiName)) {
        						strPoiName = "获取数据失败";
							}
        					CldPoiResult result = null;
        					result = packageKcodeResult(strDistrictName, strPoiName, mHPWPoint);
        					notifySearchFinished(mCldKcodeSearchOption, result);
        				
        				

        				} else {
        						//搜索附近
        						searchOffline(keyWord);
        					}
     				}
     				
     				@Override
     				public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo, boolean isOk, Object param) {
     				}
     			});
     		} else {
     			//搜索附近
     			searchOffline(keyWord);
     		}
            break;
        }
        case OFFLINE: {
                //搜索附近
                searchOffline(keyWord);
            break;
        }
        case ONLINE: {
            boolean isNetConnected = CldPhoneNet.isNetConnected();
             if (isNetConnected) {
                //搜索网络
            	currentSearchNetMode = SearchDef.SearchNetMode.ONLINE;
            	search4CCVerOnline(mHPWPoint, new CldPositonInfos.PositionListener() {
     				
     				@Override
     				public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor, boolean isSuccessGet) {
     					if (mPositionInfor != null && isSuccessGet) {
        					String strDistrictName = mPositionInfor.getDistrictName();
        					String strPoiName = mPositionInfor.getPoiName();
        					if (TextUtils.isEmpty(strDistrictName)) {
        						strDistrictName = "获取数据失败";
							}
        					if (TextUtils.isEmpty(strPoiName)) {
        						strPoiName = "获取数据失败";
							}
        					CldPoiResult result = null;
        					result = packageKcodeResult(strDistrictName, strPoiName, mHPWPoint);
        					notifySearchFinished(mCldKcodeSearchOption, result);
        				
        				

        				} else {
    						// Same failure choice as the online kcode branch: UNKNOWN_ERROR if an
    						// offline map covers the option's center, otherwise
    						// NET_NOT_CONNECTED_AND_MAP_NOT_EXIST.
    						if(kcodeSearchListner != null){
        						if(checkOfflineMapExist()){
        							//请求网络失败
        							kcodeSearchListner.onSearchFail(option, SearchDef.SearchErrorCode.UNKNOWN_ERROR);
        						}else{
        							//无网络无离线地图
        							kcodeSearchListner.onSearchFail(option, SearchDef.SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST);
        						}
        					}
        				}
     				}
     				
     				@Override
     				public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo, boolean isOk, Object param) {
     				}
     			});
             } else {
                 // With no connection under ONLINE, the listener gets NET_NOT_CONNECTED and no
                 // lookup is attempted.
                 if(kcodeSearchListner != null){
                     //无网络
                     kcodeSearchListner.onSearchFail(option, SearchDef.SearchErrorCode.NET_NOT_CONNECTED);
                 }
             }
            break;
        }
        default:
            break;

        }
	}
	
	/**
	 * Builds a one-POI result from names found by position lookup. It also overwrites rgeo, status
	 * and type in the shared builder, whose info then goes into the returned result.
	 */
	private CldPoiResult packageKcodeResult(String strDistrictName, String strPoiName, HPDefine.HPWPoint mHPWPoint){
		String currentAddr = "";
		String currentPoiName = "";

		// Name and address rules: with a POI name, the name is the POI and the address is the
		// district. Without one, the name is the fixed label 地图上的点 and the address is the
		// district, or the label too if the district is also empty. For example, ("X区", "") gives
		// name 地图上的点 and address X区.
		if(TextUtils.isEmpty(strPoiName)){
			if(TextUtils.isEmpty(strDistrictName)){
				currentPoiName = "地图上的点";
				currentAddr = currentPoiName;
			}else{
				currentPoiName = "地图上的点";
				currentAddr = strDistrictName;
			}
		}else{
			currentPoiName = strPoiName;
			currentAddr = strDistrictName;
		}

		
		//构造POI点对象
		Spec.PoiSpec mPoiSpec = null;
		Spec.PoiSpec.Builder mPoiSpecBuilder = Spec.PoiSpec.newBuilder();
		
		Common.GeoPoint.Builder mGeoPoint = Common.GeoPoint.newBuilder().setX((int)mHPWPoint.getX()).setY((int)mHPWPoint.getY());
		mPoiSpecBuilder.setXy(mGeoPoint);
		
		//设置POI点名称和地址信息
		mPoiSpecBuilder.setName(currentPoiName); 
		mPoiSpecBuilder.setAddress(currentAddr);
		// The id is always "0" because this result is not tied to a real POI record.
		mPoiSpecBuilder.setId(String.valueOf(0));
		
		//转换UI 距离数据
		float distance =  CldSearchUtils.distanceToMapCenter((int)mHPWPoint.getX(), (int)mHPWPoint.getY());
		// The distance to the current map center is truncated from float to int, and the
		// coordinates are truncated to int as well.
		mPoiSpecBuilder.setDistance((int)distance);
		mPoiSpec = mPoiSpecBuilder.build();


		//组装RGEO对象
		Geo.RGeoItem.Builder mRGeoItemBuilder = Geo.RGeoItem.newBuilder();
		mRGeoItemBuilder.addPois(0, mPoiSpec);
		Common.PCD.Builder mPCDBuilder = Common.PCD.newBuilder().setAdcode(0);
		mRGeoItemBuilder.setPcd(mPCDBuilder);
		Common.GeoPoint.Builder mGeoPoint1 = Common.GeoPoint.newBuilder().setX((int)mHPWPoint.getX()).setY((int)mHPWPoint.getY());
		mRGeoItemBuilder.setXy(mGeoPoint1);
		
		//塞入搜索结果 
		builder.setRgeo(mRGeoItemBuilder.build());
		
		//设置错误码
		Common.ErrorCode.Builder errorCode = Common.ErrorCode.newBuilder().setCode(0);
		// Status code 0 marks the rebuilt result as successful, regardless of how the names were
		// obtained.
		builder.setStatus(errorCode.build());
		
		//设置搜索结果类型
		builder.setType(Search.SearchResultType.RESULT_RGEO);
		
		//组装返回的数据
		CldPoiResult poiResult = new CldPoiResult();
		// The returned list always holds exactly the one POI built above.
		List<Spec.PoiSpec> poiList = new ArrayList<Spec.PoiSpec>();
		poiList.add(mPoiSpec);
		poiResult.setPoiList(poiList);
		// The returned object is tagged RESULT_SEARCH, although the builder was just tagged
		// RESULT_RGEO.
		poiResult.resultType = Search.SearchResultType.RESULT_SEARCH;
        // Info is read from the shared builder, so it is whatever info it held after search
        // cleared it or after an online response replaced it.
        poiResult.setSearchInfo(builder.getInfo());
        return poiResult;
    }
	
	
	/**
	 * 组装kcode搜索的数据
	 */
	private CldPoiResult packageKcodeResult(String strKcode, Search.SearchResult result){
	    // Turns an online reverse-geocode response into a one-POI result. Returns null when the
	    // response is null, and otherwise also writes rgeo and status into the shared builder.
	    CldPoiResult poiResult = null;
		
		if(result == null){
		    return poiResult;
		}
		
		
		// The kcode's own point is preferred; the response coordinates are used only if the
		// conversion yields a zero x or y.
		HPDefine.HPWPoint mPoint = CldCoordinateConvert.kcode2Cld(sysEnv, strKcode);
		String addressStr = "";
		String poiIDStr = "0";
		Common.PCD.Builder pcdBuilder = null;
		
		
		//获取逆地理编码结果的地址成分信息
		String poiNameStr = result.getRgeo().getAddress();
		
		
		
		//逆地理编码结果
		Geo.RGeoItem mRGeoItem = result.getRgeo();
		if(mRGeoItem != null){
			
			// If either coordinate is 0, both are replaced with the response point times 3.6 and
			// truncated. For example, x 100000 becomes 360000.
			if(mPoint.getX() == 0 || mPoint.getY() == 0){
			    mPoint.setX((int)(mRGeoItem.getXy().getX()*3.6));
			    mPoint.setY((int)(mRGeoItem.getXy().getY()*3.6));
			}
			
			// The province/city/district block is copied so that it can be attached both to the
			// POI and to the rebuilt rgeo item.
			pcdBuilder = mRGeoItem.getPcd().toBuilder();
			
			int poisCounts = 0;
			if(mRGeoItem.getPoisList()!= null){
				poisCounts = mRGeoItem.getPoisList().size();
			}
			
			String cityStr = "";
			// For example, province "A", city "B" and district "C" give "ABC"; this string becomes
			// a name prefix when POIs exist and the address otherwise.
			cityStr = mRGeoItem.getPcd().getProvince() + mRGeoItem.getPcd().getCity() + mRGeoItem.getPcd().getDistrict();
			
			Common.GeoPoint.Builder mGeoPointBuilder = Common.GeoPoint.newBuilder();
			
			//循环遍历
			if(mRGeoItem.getLocationCount() > 0){
				Geo.GeoNode mGeoNode = null;
				Geo.GeoNode mGeoRoadNode = null;
				Geo.GeoNode mGeoNumberNode = null;
				
				// The loop keeps the last location of level GEO_NUMBER and the last of level
				// GEO_ROAD, and leaves mGeoNode holding the final location.
				for (int i = 0, size = mRGeoItem.getLocationCount(); i < size; i++) {
					mGeoNode = mRGeoItem.getLocation(i);
					if(mGeoNode.getLevel() == Geo.GeoLevel.GEO_NUMBER){
						mGeoNumberNode = mGeoNode;
					}
					if(mGeoNode.getLevel() == Geo.GeoLevel.GEO_ROAD){
						mGeoRoadNode = mGeoNode;
					}						
				}
				
				if(mGeoNode == null){
					mGeoNode = mRGeoItem.getLocation(0);
				}
				
				String streetName = "";
				// The street text is the road name followed by the number name. For example, road
				// "Main Rd" and number "12" give "Main Rd12"; either part is skipped if absent.
				if(mGeoRoadNode != null && mGeoRoadNode.getLevel() == Geo.GeoLevel.GEO_ROAD){
					streetName += mGeoRoadNode.getName();	
				}

				if(mGeoNumberNode != null && mGeoNumberNode.getLevel() ==  Geo.GeoLevel.GEO_NUMBER){
					streetName += mGeoNumberNode.getName();
				}
				if(mGeoNode != null){
					// When neither a road nor a number was found, the name of the last location is
					// used instead.
					if(TextUtils.isEmpty(streetName)){
						streetName = mGeoNode.getName();
					}
					
					// When POIs exist, the first POI is used only to word the address; the result
					// keeps the kcode point and has id "0".
					if(poisCounts > 0) {
						Spec.PoiSpec mPoiSpec = mRGeoItem.getPoisList().get(0);
						
						//设置外部传进来的点，只需要一个
						mGeoPointBuilder.setX((int)mPoint.getX());
						mGeoPointBuilder.setY((int)mPoint.getY());
						
						
						poiNameStr = cityStr + streetName;
						// For example, a first POI named "P" gives the address 在P附近.
						addressStr = "在" + mPoiSpec.getName() + "附近";
						
						
						mPoiSpec.toBuilder();
						
					} else {
						// 没有POI时，名称用道路信息，地址用区县信息
						addressStr = cityStr;
						// Without POIs, the roles swap: the street becomes the name and the
						// province/city/district string the address.
						poiNameStr = streetName;
						
						Spec.PoiSpec.newBuilder();
						
						//设置外部传进来的点，只需要一个
						mGeoPointBuilder.setX((int)mPoint.getX());
						mGeoPointBuilder.setY((int)mPoint.getY());
					}
					
					
				}
				
				
			}else{
				// With no location nodes, the name is the fixed label 地图上的点 and the address is the
				// province/city/district string.
				poiNameStr = "地图上的点";
				addressStr = cityStr;
			}
		}
		
		
		//构造POI点对象
		Spec.PoiSpec mPoiSpec = null;
		Spec.PoiSpec.Builder mPoiSpecBuilder = Spec.PoiSpec.newBuilder();
		
		Common.GeoPoint.Builder mGeoPoint = Common.GeoPoint.newBuilder().setX((int)mPoint.getX()).setY((int)mPoint.getY());
		mPoiSpecBuilder.setXy(mGeoPoint);
		
		//设置POI点名称和地址信息
		mPoiSpecBuilder.setName(poiNameStr);
		mPoiSpecBuilder.setAddress(addressStr);
		// The id stays "0" on every path, so the result never carries the response POI's id.
		mPoiSpecBuilder.setId(poiIDStr);
		if(pcdBuilder != null){
			mPoiSpecBuilder.setPcd(pcdBuilder);
		}
		
		//转换UI 距离数据
		float distance =  CldSearchUtils.distanceToMapCenter((int)mPoint.getX(), (int)mPoint.getY());
		mPoiSpecBuilder.setDistance((int)distance);
		mPoiSpec = mPoiSpecBuilder.build();


		//组装RGEO对象
		Geo.RGeoItem.Builder mRGeoItemBuilder = Geo.RGeoItem.newBuilder();
		mRGeoItemBuilder.addPois(0, mPoiSpec);
		mRGeoItemBuilder.setPcd(pcdBuilder);
		Common.GeoPoint.Builder mGeoPoint1 = Common.GeoPoint.newBuilder().setX((int)mPoint.getX()).setY((int)mPoint.getY());
		mRGeoItemBuilder.setXy(mGeoPoint1);
		
		//塞入搜索结果 
		builder.setRgeo(mRGeoItemBuilder.build());
		
		//设置错误码
		Common.ErrorCode.Builder errorCode = Common.ErrorCode.newBuilder().setCode(0);
		builder.setStatus(errorCode.build());
		
		//组装返回的数据
		poiResult = new CldPoiResult();
		List<Spec.PoiSpec> poiList = new ArrayList<Spec.PoiSpec>();
		poiList.add(mPoiSpec);
		poiResult.setPoiList(poiList);
		// Unlike the other overload, this one leaves the builder's type as the response set it and
		// tags the returned object RESULT_RGEO.
		poiResult.resultType = Search.SearchResultType.RESULT_RGEO;
        poiResult.setSearchInfo(builder.getInfo());
		
		return poiResult;
	}
	
	
	
	/**
	 * 通知搜索结束， 把接口返回的数据回调给用户
	 */
	private void notifySearchFinished(CldKcodeSearchOption option,CldPoiResult result){
        // Delivery depends only on the listener field, so after cancel any result still arriving
        // is dropped silently.
        if(kcodeSearchListner != null){
            kcodeSearchListner.onSearchSucess(option, result);
        }
    }
	
	
	/**
	 * 取消搜索
	 */
	public synchronized void cancel(){
        // The cancel callback is sent once; clearing the field stops both later results and a
        // second onSearchCancel.
        if(kcodeSearchListner != null){    
            kcodeSearchListner.onSearchCancel(true);
            kcodeSearchListner = null;
        }

		// The network request is aborted only while the mode is ONLINE; after an offline fallback,
		// only the listener is cleared.
		if (currentSearchNetMode == SearchDef.SearchNetMode.ONLINE) {
			CldOlsInterface.getInstance().cancel(20003);
		}
	}
}
