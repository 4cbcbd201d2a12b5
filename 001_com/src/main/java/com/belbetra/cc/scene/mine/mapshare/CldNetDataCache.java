/*
 * Caches map-sharing data fetched through CldNetDataUtils in one shared instance. The
 * supported-city list is requested until a non-empty result arrives, then served from memory. The
 * shared-map list is tied to its request URL and the server time: a new URL, an empty cache or an
 * elapsed window triggers a new request, otherwise the cached list is handed back. Results reach
 * callers through IMapShareResult callbacks.
 */
package com.belbetra.cc.scene.mine.mapshare;

import android.text.TextUtils;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.cc.scene.mine.mapshare.bean.IMapShareResult;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.base.CldOlsEnv;

import java.util.ArrayList;
import java.util.List;

public class CldNetDataCache {
	
	private boolean bCityCacheSuccess = false;
	private List cityCache = new ArrayList();
	private long lastSqureTime = 0;
	private String lastSqureUrl = null;
	private List<?> mSqureCacheList = null;
	
	/**
	 * Holder class, so the instance is created when getInst first reads it.
	 */
	private static class Singlon{
		public static CldNetDataCache	mInst = new CldNetDataCache();
	}
	
	private CldNetDataCache(){
	}
	
	public static CldNetDataCache getInst(){
		return Singlon.mInst;
	}
	
	private void loadSupportCity(final IMapShareResult listener){
		CldNetDataUtils.getInst().requestMapCitys(
				CldKAccountAPI.getInstance().getKuid(),
				CldAppUtilJni.getChannelNo(), CldAppUtilJni.getProjectInfoEx(),
				CldKAccountAPI.getInstance().getDuid(),
				CldKAccountAPI.getInstance().getSession(), 
				CldOlsEnv.getInstance().getBussinessid(),
				new IMapShareResult(){
					@Override
					public void onResult(List<?> data) {
						// Null or empty results leave the cache untouched, so the next
						// getSupportCity requests again; the listener still gets the raw data.
						if (data != null && data.size() > 0) {
							synchronized (cityCache) {
								cityCache.clear();
								cityCache.addAll(data);
								bCityCacheSuccess = true;
							}
						}
						if (listener != null)
							listener.onResult(data);
					}
		});	
	}
	
	private boolean isCacheCity(){
		return bCityCacheSuccess;
	}
	
	public void getSupportCity(final IMapShareResult listener){
		if (isCacheCity()) {
			// The cached branch calls listener without a null check, so callers pass a non-null
			// listener.
			listener.onResult(cityCache);
		} else {
			loadSupportCity(listener);
		}
	}
	
	public void loadShareMapList(int area_id, IMapShareResult callback){
		loadShareMapList(-1, -1, area_id, callback);
	}
	
	public void loadShareMapList(long userID, int order, int area_id,
			final IMapShareResult callback){
		long tmpUserID = userID;
		int tmpOrder = order;
		
		// Non-positive values collapse to -1, so userID 0 and -5 build the same URL and share one
		// cache entry.
		if (userID <= 0){
			tmpUserID = -1;
		}
		if (order <= 0){
			tmpOrder = -1;
		}
		
		String curUrl = CldNetDataUtils.getInst().getMapListUrl(tmpUserID, tmpOrder, area_id);
		long capacity = CldKAccountAPI.getInstance().getSvrTime();
		
		if (TextUtils.isEmpty(lastSqureUrl) 
				|| !lastSqureUrl.equals(curUrl) 
				|| mSqureCacheList == null || 
				mSqureCacheList.size() == 0){
			lastSqureUrl = curUrl;
			// URL and time are stored before the response arrives.
			lastSqureTime = capacity;
			CldNetDataUtils.getInst().requestMapList(tmpUserID, tmpOrder, area_id, new IMapShareResult(){
				@Override
				public void onResult(List<?> data) {
					if (mSqureCacheList != null){
						mSqureCacheList.clear();
					}
					mSqureCacheList = (List<?>) data;
					if (callback != null)
						callback.onResult(mSqureCacheList);
				}
	        });
		} else{
			// Cached list for the same url is refreshed once more than 10 server time units have passed
			boolean bTimeOut = false;
			// Example: stored time 100 and current 111 gives 11 and refreshes; current 110 gives
			// 10 and keeps the cache.
			if (capacity - lastSqureTime > 10){
				bTimeOut = true;
			}
			if (bTimeOut){
				lastSqureUrl = curUrl;
				lastSqureTime = capacity;
				CldNetDataUtils.getInst().requestMapList(tmpUserID, tmpOrder, area_id, new IMapShareResult(){
					@Override
					public void onResult(List<?> data) {
						if (mSqureCacheList != null){
							mSqureCacheList.clear();
						}
						mSqureCacheList = (List<?>) data;
						if (callback != null)
							callback.onResult(mSqureCacheList);
					}
		        });
			} else{
				// Within the window the cached list is returned at once, with no request.
				if (callback != null)
					callback.onResult(mSqureCacheList);
			}
		}
	}
	
	public static final String LAST_SELECT_CITY = "LAST_SELECT_CITY";
	
}
