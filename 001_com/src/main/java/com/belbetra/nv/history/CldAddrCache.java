/*
 * Caches a place name and address per integer coordinate pair in a database table, limited to 100
 * rows. Every add path funnels into add(String, String, HPWPoint). That method rejects empty
 * addresses and non-positive coordinates, prunes cached rows missing from the destination history
 * and saves only points found there. It also replaces any row at the same coordinates and trims
 * the table before saving. Lookups and deletes match on the exact poiX and poiY values.
 */
package com.belbetra.nv.history;

import android.text.TextUtils;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.sqlite.WhereBuilder;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.log.CldLog;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.TimeUtil;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CldAddrCache {

    @Column(column = "id")
    @Id
    private int id;
    
    @Column(column = "poiX")
	int poiX = 0;
    
    @Column(column = "poiY")
	int poiY = 0;
    
    @Column(column = "address")
	String address = "";

    @Column(column = "poiName")
	String poiName = "";
    
    @Column(column = "saveTime")
	long saveTime = 0L;
    
    /** 地址缓存最大数量 */
    public static final int MAX_ADDRCACHE_NUM = 100;

  	/**
  	 * A null plan or null pass list is skipped; the destination is recorded before the pass
  	 * points.
  	 */
  	public static void add(CldRoute.RoutePlanParam mRoutePlanParam) {

  		if (mRoutePlanParam != null) {
  			add(mRoutePlanParam.getDestination());
  			List<HMIRPPosition> passLst = mRoutePlanParam.getPassLst();
  			if(passLst!=null){
  				for (HMIRPPosition pass : passLst) {
  					add(pass);
  				}
  			}
  		}
  	}

  	public static void add(HMIRPPosition mDestinationSpec) {
  		// Only positions flagged for destination history are cached.
  		if (mDestinationSpec != null && mDestinationSpec.getAddToDestinationHistory()) {
  			add(mDestinationSpec.getName(),
  					mDestinationSpec.getAddress(),
  					mDestinationSpec.getPoint());
  		}
  	}

  	public static void add(Spec.PoiSpec poi) {
        HPDefine.HPWPoint mPoint = new HPDefine.HPWPoint();
        Common.GeoPoint geoPoint = poi.getXy();
        mPoint.setX(geoPoint.getX());
        mPoint.setY(geoPoint.getY());
        add(poi.getName(),
                poi.getAddress(),
                mPoint);
    }
  	
    /** 增加 */
	@SuppressWarnings("unchecked")
	public static void add(String poiName, String address, HPDefine.HPWPoint mPoint) {
		
		// Rejected input returns silently, so every row saved here has positive coordinates.
		if(TextUtils.isEmpty(address) || mPoint == null ||mPoint.getX() <= 0 || mPoint.getY() <= 0){
			return;
		}
		
		List<PoiSearchHistory> destHistoryList = DestinationHistory.getAll(2,false);
		// The filter below runs only when both this list and the destination history are
		// non-empty; otherwise nothing is pruned and the new point is saved without a membership
		// check.
		List<CldAddrCache> cacheList = getAll(false);
		
		/************************加载内存数组,提升匹配速度************************/
		if( destHistoryList.size() > 0 
		 && cacheList.size() > 0 ){
			/* 把常去地点转换成数组 */
			PoiSearchHistory[] destHistoryArray = new PoiSearchHistory[destHistoryList.size()];
			destHistoryList.toArray(destHistoryArray);
			/************************数组加载完毕************************/
			
			for( CldAddrCache cldAddrCache : cacheList ){
				/* 二分法检索 */
				int index = DestinationHistory.binarySearch(destHistoryArray, cldAddrCache.getPoint());
				// A negative index means binarySearch found no history entry at this row's point,
				// so the row is deleted.
				if( index < 0 ) {
					/* 未匹配 */
					CldAddrCache.delete(cldAddrCache);
				}
				
			}
			
			/* 判断是否存在于常去地点中 */
			int index = DestinationHistory.binarySearch(destHistoryArray, mPoint);
			// The new point is absent from the history, so nothing is saved.
			if(index<0){
				/* 不在常去地点中 */
				return;
			}
		}
		
		/* 将需要存储的位置，现从缓存中删除，避免重复 */
		CldAddrCache.delete((int)mPoint.getX(), (int)mPoint.getY());

		
		if (getCount() >= MAX_ADDRCACHE_NUM) {
			List<CldAddrCache> list = getAll();
			//Search History最多保存MAX_ADDRCACHE_NUM  超过的删除
			if (list != null && list.size() >= MAX_ADDRCACHE_NUM) {
				// With 102 rows, i runs 99 to 101 and deletes three, leaving 99, so the save below
				// makes exactly 100.
				for (int i = MAX_ADDRCACHE_NUM - 1; i < list.size(); i++) {
					CldAddrCache mCldAddrCacheBean = list.get(i);
					CldDbUtils.delete(mCldAddrCacheBean);
				}
			}
		}
		
		
		
		
		CldAddrCache mCldAddrCache = new CldAddrCache();
		mCldAddrCache.poiName = poiName;
		mCldAddrCache.address = address;
		// Coordinates are truncated to int, the same truncation used by the earlier delete and by
		// get, so re-adding a point replaces its row and refreshes saveTime.
		mCldAddrCache.poiX = (int) mPoint.getX();
		mCldAddrCache.poiY = (int) mPoint.getY();
		mCldAddrCache.saveTime = TimeUtil.getCurrentTime();
		CldDbUtils.save(mCldAddrCache);
	}
	 
	/** 根据坐标找详细地址 */
	public static CldAddrCache get(HPDefine.HPWPoint point) {
		return get((int) point.getX(), (int) point.getY());
	}

	/** 根据坐标找详细地址 */
	public static CldAddrCache get(int x, int y) {
		CldAddrCache mCldAddrCache = null;
		try {
			// Returns null when no row has these exact coordinates or the query throws.
			mCldAddrCache = CldDbUtils.getDbInstance().findFirst(Selector.from(CldAddrCache.class).where("poiX", "=", x).and("poiY", "=", y));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mCldAddrCache;
	}

	/** 删除一条 */
	public static void delete(CldAddrCache mCldAddrCache) {

		try {
			// A zero coordinate skips the delete entirely, matching delete(int, int).
			if (mCldAddrCache.getPoiX() != 0 && mCldAddrCache.getPoiY() != 0) {
				CldDbUtils.getDbInstance().delete(CldAddrCache.class,
						WhereBuilder.b("poiX", "=", mCldAddrCache.getPoiX()).and("poiY", "=", mCldAddrCache.getPoiY()));
			}
		} catch (DbException e) {
			CldLog.d(e.toString());
			e.printStackTrace();
		}
	}

	/** 删除一条 */
	public static void delete(int poiX, int poiY) {
		
		if(poiX==0 || poiY==0){
			return;
		}
		
		try {
			CldDbUtils.getDbInstance().delete(CldAddrCache.class,
					WhereBuilder.b("poiX", "=", poiX).and("poiY", "=", poiY));
		} catch (DbException e) {
			CldLog.d(e.toString());
			e.printStackTrace();
		}
	}

	
	/** 获取List<CldAddrCache>集合 */
	@SuppressWarnings("unchecked")
	public static List<CldAddrCache> getAll() {
		
		return getAll(true);
	}
	
	@SuppressWarnings("unchecked")
	public static List<CldAddrCache> getAll(boolean sortByTime) {
		
		List<CldAddrCache> list;
		// true orders rows by saveTime through the library's flag; false keeps stored order. A
		// null result becomes an immutable empty list.
		if(sortByTime){
			list = CldDbUtils.getAll(CldAddrCache.class, "saveTime",true);
		}else{
			list = CldDbUtils.getAll(CldAddrCache.class);
		}
				
		if (list == null) {
			list = Collections.emptyList();
		}
		return list;
	}

	/** 排序 */
	public static void sort(List<CldAddrCache> list) {
		Collections.sort(list, new Comparator<CldAddrCache>() {
			@Override
			public int compare(CldAddrCache lhs, CldAddrCache rhs) {
				// Newest first: with lhs.saveTime 10 and rhs.saveTime 20, var is 10 and 1 is
				// returned, so lhs goes after rhs. The sign is mapped to ±1 rather than cast from
				// long to int.
				long var = rhs.saveTime -  lhs.saveTime ;
				return var > 0 ? 1 : var < 0 ? -1 : 0;
			}
		});
	}

	/** 获取条数 */
	public static long getCount() {
		long count = 0;
		try {
			// A failed count query yields 0, which skips trimming in add.
			count = CldDbUtils.getDbInstance().count(CldAddrCache.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/** 清除所有记录 */
	public static void clean() {
		CldDbUtils.deleteAll(CldAddrCache.class);
	}

	public int getId() {
		return id;
	}

	public int getPoiX() {
		return poiX;
	}

	public int getPoiY() {
		return poiY;
	}

	public String getAddress() {
		return address;
	}

	public String getPoiName() {
		return poiName;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public HPDefine.HPWPoint getPoint() {
		// A fresh point is built on each call, so callers may change it without affecting the row.
		HPDefine.HPWPoint point = new HPDefine.HPWPoint();
		point.setX(poiX);
		point.setY(poiY);
		return point;
	}
}
