/*
 * Keeps the address cache in a per-account serialized file instead of a database. A lazily created
 * shared instance loads an AddrCacheMan from the file at construction, or starts empty, and
 * forwards add, get and remove to it. Each add or remove that changes the list sorts it newest
 * first and rewrites the whole file. AddrCacheMan applies the same input checks and
 * destination-history filter as the database cache, keeps one entry per coordinate pair and trims
 * at 500 entries.
 */
package com.belbetra.nv.history;

import android.text.TextUtils;

import com.belbetra.cc.params.FileSerialUtil;
import com.belbetra.cc.params.IFileParams;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.TimeUtil;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**地址缓存使用文件存储的实例类*/
public class CldAddrCacheInFile implements Serializable, IFileParams<CldAddrCacheInFile.AddrCacheMan> {
	private static final long serialVersionUID = -824212443111222506L;
	static CldAddrCacheInFile mCldAddrCache = null;
    /**
     * Set by initParams during construction and changed in place by every add and remove.
     */
    AddrCacheMan addrCacheMan = null; 

    private static final int MAX_NUM_OF_RECORD = 500;

    
    public static CldAddrCacheInFile getInstance(){
    	if(mCldAddrCache == null){
    		mCldAddrCache = new CldAddrCacheInFile();
    	}
    	return mCldAddrCache;
    }
    
    private CldAddrCacheInFile(){
    	initParams();
    }
    
	public AddrCacheMan getAddrCacheMan() {
		return addrCacheMan;
	}

	/**增加历史地址缓存*/
	public  void add(CldRoute.RoutePlanParam mRoutePlanParam) {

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

	/**增加历史地址缓存*/
	public  void add(HMIRPPosition mDestinationSpec) {
		if (mDestinationSpec != null && mDestinationSpec.getAddToDestinationHistory()) {
			add(mDestinationSpec.getName(),
					mDestinationSpec.getAddress(),
					mDestinationSpec.getPoint());
		}
	}

	/**增加历史地址缓存*/
	public void add(Spec.PoiSpec poi) {
        HPDefine.HPWPoint mPoint = new HPDefine.HPWPoint();
        Common.GeoPoint geoPoint = poi.getXy();
        mPoint.setX(geoPoint.getX());
        mPoint.setY(geoPoint.getY());
        add(poi.getName(),
                poi.getAddress(),
                mPoint);
    }
  	
	/**增加历史地址缓存*/
	public  void add(String poiName, String address, HPDefine.HPWPoint mPoint) {
		
		// The file is rewritten only when the manager reports a change, so rejected or filtered
		// points cost no write.
		boolean success = addrCacheMan.add(poiName, address, mPoint);
		if(success){
			saveParams();
		}
	}
	 
	/**根据坐标查找缓存信息*/
	public AddrInfo get(HPDefine.HPWPoint point) {
		return get((int) point.getX(), (int) point.getY());
	}

	/**根据坐标查找缓存信息*/
	public AddrInfo get(int x, int y) {
		return addrCacheMan.get(x, y);
	}
	
	/**根据坐标删除缓存信息*/
	public void remove(int x, int y) {
		
		boolean success = addrCacheMan.remove(x, y);
		if(success){
			saveParams();
		}
	}

	/**地址缓存管理类*/
	public static class AddrCacheMan implements Serializable {
		private static final long serialVersionUID = 1877821048603429228L;
		/**缓存地址集合*/
		Vector<AddrInfo> addrInfoVector = null;
		
		public AddrCacheMan(){
			addrInfoVector = new Vector<AddrInfo>();
		}
		
		public boolean add(String poiName, String address, HPDefine.HPWPoint mPoint) {			
			boolean ret = false;
			// Invalid input falls through with ret false, so the caller does not save.
			if(TextUtils.isEmpty(address) || mPoint == null ||mPoint.getX() <= 0 || mPoint.getY() <= 0){
				
			}else{
				// Only the destination history has to be non-empty for the filter below; an empty
				// in-memory list still reaches the membership check.
				List<PoiSearchHistory> destHistoryList = DestinationHistory.getAll(2,false);
				
				/************************加载内存数组,提升匹配速度************************/
				if( destHistoryList.size() > 0){
					/* 把常去地点转换成数组 */
					PoiSearchHistory[] destHistoryArray = new PoiSearchHistory[destHistoryList.size()];
					destHistoryList.toArray(destHistoryArray);
					/************************数组加载完毕************************/
					Iterator<AddrInfo> i = addrInfoVector.iterator();
					// The iterator's remove drops entries mid-walk without a
					// ConcurrentModificationException.
					while (i.hasNext()) {
						AddrInfo addrCache = i.next();
						/* 二分法检索 */
						int index = DestinationHistory.binarySearch(destHistoryArray, addrCache.getPoint());
						if( index < 0 ) {
							/* 未匹配 */
							i.remove();
						}
					}				
					
					/* 判断是否存在于常去地点中 */
					int index = DestinationHistory.binarySearch(destHistoryArray, mPoint);
					// Returns false even if entries were pruned above, so the caller skips the
					// save and those removals reach the file only with a later save.
					if(index<0){
						/* 不在常去地点中 */
						return ret;
					}
				}
				
				/* 将需要存储的位置，现从缓存中删除，避免重复 */
				remove((int)mPoint.getX(), (int)mPoint.getY());

				if (getCount() >= MAX_NUM_OF_RECORD) {
					// Removing at i shrinks getCount() each pass. With exactly 500 entries, index
					// 499 is removed, the count drops to 499 and the loop ends, so the insert
					// below brings it back to 500.
					for (int i = MAX_NUM_OF_RECORD - 1; i < getCount(); i++) {
						addrInfoVector.remove(i);
					}
				}
				
				AddrInfo addrInfo = new AddrInfo();
				addrInfo.poiName = poiName;
				addrInfo.address = address;
				addrInfo.poiX = (int) mPoint.getX();
				addrInfo.poiY = (int) mPoint.getY();
				addrInfo.saveTime = TimeUtil.getCurrentTime();
				// New entries go to the front, matching the newest-first order that sort restores
				// before each save.
				addrInfoVector.add(0, addrInfo);
				ret = true;
			}
			
			return ret;
		}

		/**获取数据集的数量*/
		public synchronized int getCount(){
			return addrInfoVector!=null?addrInfoVector.size():0;
		}
		
		/**根据坐标查找缓存信息*/
		public synchronized AddrInfo get(int poiX, int poiY) {
			AddrInfo ret = null;
			Iterator<AddrInfo> i = addrInfoVector.iterator();
			while (i.hasNext()) {
				AddrInfo addrInfo = i.next();
				if(addrInfo.poiX==poiX && addrInfo.poiY==poiY){
					// Returns a copy, so callers cannot change the cached entry in place.
					ret = (AddrInfo) addrInfo.clone();
					break;
				}
			}
			return ret;
		}

		/**根据坐标删除缓存信息*/
		public boolean remove(AddrInfo addrInfo) {
			return  addrInfo != null ?
					remove(addrInfo.poiX, addrInfo.poiY) :
					false;
		}

		/**根据坐标删除缓存信息*/
		public synchronized boolean remove(int x, int y) {	
			boolean success = false;
			Iterator<AddrInfo> i = addrInfoVector.iterator();
			while (i.hasNext()) {
				AddrInfo addrInfo = i.next();
				// Stops at the first match; since add removes a point's entry before inserting it,
				// one match per point is expected.
				if(addrInfo.poiX==x && addrInfo.poiY==y){
					i.remove();
					success = true;
					break;
				}
			}
			return success;
		}
		
		/**排序,依靠时间*/
		public synchronized void sort(){
			Collections.sort(addrInfoVector, new Comparator<Object>() {
				public int compare(Object arg0, Object arg1) {
					AddrInfo t1 = (AddrInfo) arg0;
					AddrInfo t2 = (AddrInfo) arg1;
					
					// Newest first: a later t2.saveTime gives a positive difference and 1, placing
					// t1 after t2.
					long var = t2.saveTime -  t1.saveTime ;
					return var > 0 ? 1 : var < 0 ? -1 : 0;				
					}
			});
		}
		
	}

	/**地址缓存信息类*/
	public static class AddrInfo implements Serializable, Cloneable{
		private static final long serialVersionUID = -4757763749193021098L;
		int poiX = 0;
		int poiY = 0;
		String address = "";
		String poiName = "";
		long saveTime = 0L;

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
			HPDefine.HPWPoint point = new HPDefine.HPWPoint();
			point.setX(poiX);
			point.setY(poiY);
			return point;
		}			
		
		@Override
	    public Object clone() {
	        Object o = null;
	        try {
	            o = super.clone();
	        } catch (CloneNotSupportedException e) {
	            // Cannot occur because AddrInfo implements Cloneable; the shallow copy shares the
	            // String fields, which are immutable.
	            throw new AssertionError(e);// should never happen
	        }
	        return o;
	    }
	}
	
    private static final String PARAMS_FILE_NAME = "AddrCache.cld"; 
    
	@Override
	public boolean initParams() {
		
		addrCacheMan = readParams();
		if (addrCacheMan == null) {
			addrCacheMan = new AddrCacheMan();
		}

		// Always returns false, whether the file was read or an empty manager was created.
		return false;
	}

	@Override
	public boolean saveParams() {
		// Sorting first keeps the file in newest-first order; the write's outcome is not checked
		// and true is always returned.
		addrCacheMan.sort();
		FileSerialUtil.writerObject(getFilePath(), addrCacheMan);
		return true;
	}

	@Override
	public AddrCacheMan readParams() {

		Object object =  FileSerialUtil.readerObject(getFilePath());
		// A null read is passed on so initParams can start an empty manager.
		return object != null ? (AddrCacheMan)object : null;
	}

	@Override
	public String getFilePath() {
		// The path is rebuilt on each call from the logged-in account's kuid, or 0 when logged
		// out, so each account reads and writes its own file.
		long kuId = 0;
		if(CldKAccountAPI.getInstance().isLogined()){
			kuId = CldKAccountAPI.getInstance().getKuid();  
		}
		return CldNvBaseEnv.getUserParamFilePath() 
				+ File.separator + kuId 
				+ File.separator +  PARAMS_FILE_NAME;
	}
}
