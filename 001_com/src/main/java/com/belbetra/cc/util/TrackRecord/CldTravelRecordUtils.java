/*
 * Records driving trips as items in the route-record engine, exposed as one shared instance that
 * also listens for drive data and sync results. init prepares the record directory, reloads stored
 * items, drops overdue ones using server time and registers as a drive observer. createRecord or
 * restoreRecord then opens a current item and allocates mPosList, whose being non-null marks an
 * active trip. Each drive update buffers the map center, max rate and mileage, and every 61st
 * update flushes them into the current item through updateDriverInfo. cancelRecord folds in what
 * is left, starts an automatic sync and sets the buffer back to null.
 */
package com.belbetra.cc.util.TrackRecord;

import android.util.Log;

import com.belbetra.cc.common.driverecord.CldDriveHelper;
import com.belbetra.cc.common.driverecord.DriveDto;
import com.belbetra.cc.common.driverecord.SimpleDriveObserver;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.OnSyncListener;
import com.belbetra.nv.favorites.SyncError;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;
import hmi.packages.HPRouteRecordAPI;
import hmi.packages.HPRouteRecordAPI.HPRRItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CldTravelRecordUtils extends SimpleDriveObserver implements OnSyncListener {
	private static final String ParamsDir = "LocTrackDir";
	/**
	 * Defaults to 500 and is replaced by the value in TravelRecord.cfg when the instance is built,
	 * so the limit only changes once getInst is first called.
	 */
	private static int MAX_NUM_OF_RECORDS = 500;
	
	/**
	 * Counts updates since the last flush; update flushes when it exceeds 60.
	 */
	private int icount = 0;
	/**
	 * Mileage gathered since the last successful flush, not yet written into the item.
	 */
	private int iMileage = 0;
	/**
	 * Null whenever no trip is open; update skips buffering and cancelRecord does nothing while it
	 * is null.
	 */
	private List<Object> mPosList;
	/**
	 * Set by the observer callbacks, so update ignores data until added() has run.
	 */
	private boolean mIsObserver = false;
	/**
	 * Holds one max rate per buffered update, in step with mPosList, and is cleared together with
	 * it.
	 */
	List<Float> segmentMaxRateList = new ArrayList<Float>();
	
	/**
	 * Fixed at construction; creating the DebugLog directory later has no effect until restart.
	 */
	private boolean ifWriteLogToFile = false;
	
	/**
	 * Chooses which point array updateAddr replaces; max keeps every array and only refreshes the
	 * end stamp.
	 */
	public enum EType {
		pass, avoid, yaw, max
	}
	
	/**
	 * Both reads run once, because the holder class creates the single instance.
	 */
	private CldTravelRecordUtils() {
		initMaxNumOfRecords();
		ifTravelRecordFileExisted();
	}
	
	public static void logTravel(String log) {
		Log.d("TravelRecord", "CldTravelRecordUtils-"+ log);
	}
	
	/**
	 * The JVM initializes this holder on the first getInst call, so exactly one instance is built,
	 * lazily.
	 */
	private static class Singlon {
		private final static CldTravelRecordUtils mInst = new CldTravelRecordUtils();
	}
	public static CldTravelRecordUtils getInst() {
		return Singlon.mInst;
	}
	
	/**
	 * TravelRecord.cfg档使用于配置录制历史轨迹之最大轨迹个数。
	 */
	private void initMaxNumOfRecords() {
        // Only the first line is read: "200" sets the limit to 200, "0" keeps 500, and a
        // non-numeric line throws NumberFormatException, which is caught and printed, leaving 500.
        File file = new File(CldNvBaseEnv.getAppPath(), "TravelRecord.cfg");
        if (file.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String readline = br.readLine();
                if (readline != null) {
                	  int value = Integer.valueOf(readline);
                      if (value != 0) {
                    	  MAX_NUM_OF_RECORDS = value;
                      }
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * 存在DebugLog目录时才将日志写入文件
	 */
	private void ifTravelRecordFileExisted(){
		 File file = new File(CldNvBaseEnv.getAppPath(),"DebugLog");
		 // Only existence is checked, so a plain file named DebugLog also turns logging on.
		 ifWriteLogToFile = file.exists();  
	}
	
	private boolean isExistDir(String paramsDir) {
		File file = new File(paramsDir);
		// A path that exists but is a regular file counts as missing.
		if (!file.exists() || !file.isDirectory()) {
			return false;
		}
		return true;
	}
	
	/**
	 * 初始化历史轨迹模块
	 */
	public void init(){
		HPRouteRecordAPI mRouteRecordAPI=CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();
		String path = CldNvBaseEnv.getAppPath() + "/NaviParamsFile/" + ParamsDir;
		if (!isExistDir(path)) {
			File file = new File(path);
			// mkdir creates only the last path level, so if NaviParamsFile is absent this fails
			// and init returns without registering the observer.
			if (!file.mkdir()) {
				logTravel("Track Init Fail!");
				return ;
			}
		}
		mRouteRecordAPI.setDriPath(path);
		mRouteRecordAPI.reload();
		mRouteRecordAPI.getCount();
		long svrTime = CldKAccountAPI.getInstance().getSvrTime();
		// Items the engine considers overdue at the server time are removed before recording
		// starts.
		mRouteRecordAPI.delOverdueItems(svrTime);
		CldDriveHelper.getInstance().addObserver(Singlon.mInst);
	}
	
	public void unInit(){
	    CldDriveHelper.getInstance().removeObserver(Singlon.mInst);
	}
	
	@Override
	public void added() {
		mIsObserver = true;
	}
	
	@Override
	public void removed() {
		mIsObserver = false;
	}

	@Override
	public void update(DriveDto data) {
		// A trip must be open, the drive must have a route and the observer must be registered;
		// otherwise the update is dropped.
		if( mIsObserver && data.isHasRoute() && mPosList != null){
			icount++;
		    HPDefine.HPWPoint pos=CldMapApi.getNMapCenter();
		    mPosList.add(pos);
		    segmentMaxRateList.add(data.getMaxRate()); 	
		    iMileage=iMileage+data.getMileage();
		    writeLogToFile("update,mileage="+iMileage);
		    // With icount starting at 0, the 61st update reaches 61 and triggers the flush.
		    if(icount>60){
		    	icount=0;
		    	// The list is never empty here because it holds at least 61 entries.
		    	Float maxRate=Collections.max(segmentMaxRateList);
		    	// intValue truncates the rate, e.g. 87.9 becomes 87; on failure the buffers are
		    	// kept, so the next flush tries to write the larger set.
		    	if(updateDriverInfo(data.getEndDate(),iMileage, maxRate.intValue(), mPosList)){
		    		iMileage=0;
		    		mPosList.clear();
		    		segmentMaxRateList.clear();
		    	}
		    }	
		}
	}
	
    /**
     * 清除轨迹
     */
    public void deleteAllTrackRecord() {
        HPRouteRecordAPI mRouteRecordAPI = CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();
        // Memory is cleared first so no buffered points are written into the emptied store.
        clearRecordMem();
        mRouteRecordAPI.reInit();
        // 删除驾历文件夹中的文件
        String path = CldNvBaseEnv.getAppPath() + "/NaviParamsFile/" + ParamsDir;
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            File[] fileList = file.listFiles();
            for (File f : fileList) {
                f.delete();
            }
        }
        // Reloading after the files are deleted leaves the engine with an empty record list.
        mRouteRecordAPI.reload();
    }
	
	//清除开车记录相关缓存数据
	public void clearRecordMem(){
		if(mPosList != null){
			mPosList.clear();
			// Setting null closes the trip, so update stops buffering and cancelRecord returns at
			// once.
			mPosList = null;
		}
		segmentMaxRateList.clear();
		iMileage = 0;
		icount = 0;
	}
	
	//创建开车记录
	public boolean createRecord(int span, HMIRPPosition sPos, List<HMIRPPosition> pPoss, List<HMIRPPosition> aPoss,
			                    HMIRPPosition dPos){
		boolean ifSucceed = false;
		// With the setting off, no item is created and the buffer stays null.
		boolean enable=CldSetting.getBoolean("navi_record_travel", false);
		if(!enable){
			return false;
		}
		HPRouteRecordAPI mRouteRecordAPI=CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();
		int count = mRouteRecordAPI.getCount();
		writeLogToFile("record count=" + count + "-max num=" + MAX_NUM_OF_RECORDS);
        if(count >= MAX_NUM_OF_RECORDS){
        	// Calls delete for indices MAX_NUM_OF_RECORDS-1 through count-1; with count 500 and
        	// the limit 500 that is the single index 499, freeing a slot before addItem.
        	for (int i = MAX_NUM_OF_RECORDS - 1; i < count; i++) {
        		mRouteRecordAPI.delete(i);
        		writeLogToFile("delete overflow record");
        	}
        }
        
		HPRRItem trailSummaryStruct=new HPRRItem();
		// Without both start and destination no item is added and false is returned, though the
		// trimming above has already run.
		if(sPos != null && dPos != null){
			// A span of -1 means "now", taken from GPS or server time.
			if(-1 == span){
				trailSummaryStruct.ulStartUtcStamp = CldDataFormat.getCurrTimeByGpsOrSvr();
			} else {
				trailSummaryStruct.ulStartUtcStamp = span;
			}
			
			trailSummaryStruct.ulDUID = CldKAccountAPI.getInstance().getDuid();
		
			HPRouteRecordAPI.HPRRPosition mStartPos = new HPRouteRecordAPI.HPRRPosition();
			HPRouteRecordAPI.HPRRPosition mDestPos = new HPRouteRecordAPI.HPRRPosition();
			mStartPos.uiName = sPos.uiName;
			mStartPos.setPoint(sPos.getPoint());
			mDestPos.uiName = dPos.uiName;
			mDestPos.setPoint(dPos.getPoint());
			trailSummaryStruct.setStartedPos(mStartPos);
			trailSummaryStruct.setDestinationPos(mDestPos);
			if(pPoss != null && pPoss.size() > 0){
				HPRouteRecordAPI.HPRRPositionEx[] passPoss = new HPRouteRecordAPI.HPRRPositionEx[pPoss.size()];
				for (int i = 0; i < pPoss.size(); i++) {
					passPoss[i] = new HPRouteRecordAPI.HPRRPositionEx();
					passPoss[i].uiName = pPoss.get(i).uiName;
					passPoss[i].setPoint(pPoss.get(i).getPoint());
				}
				trailSummaryStruct.setPassedPoint(passPoss);
				trailSummaryStruct.lPassedPointNum = passPoss.length;
			}
			if(aPoss != null && aPoss.size() > 0){
				HPRouteRecordAPI.HPRRPositionEx[] avoidPoss = new HPRouteRecordAPI.HPRRPositionEx[aPoss.size()];
				for (int i = 0; i < aPoss.size(); i++) {
					avoidPoss[i] = new HPRouteRecordAPI.HPRRPositionEx();
					avoidPoss[i].uiName = aPoss.get(i).uiName;
					avoidPoss[i].setPoint(aPoss.get(i).getPoint());
				}
				trailSummaryStruct.setAvoidPoint(avoidPoss);
				trailSummaryStruct.lAvoidPointNum  = avoidPoss.length;
			}
			trailSummaryStruct.ulDUID = CldKAccountAPI.getInstance().getDuid();
			int result=mRouteRecordAPI.addItem(trailSummaryStruct);
			// The engine reports success as 0; any other value is logged as an error code.
			if(result != 0){
				writeLogToFile("create record fail,errcode=" + result);
				ifSucceed = false;
			} else {
				writeLogToFile("create record success");
				// A fresh buffer and zeroed counters start the new trip's sampling.
				mPosList = new ArrayList<Object>();
				icount = 0;
				iMileage = 0;
				ifSucceed = true;
			}
		} 
		return ifSucceed;
	}
	
	/**
	 * 向设备端写开车记录信息
	 */
	public void writeLogToFile(String info){
		if(!ifWriteLogToFile){
			return;
		}
		String fileDir = CldNaviCtx.getAppPath()+ "/DebugLog";
		// Appends each message to DebugLog/log.txt.
		CldLog.logToFile(fileDir + "/log.txt", info, true);
	}
	
	//重建开车记录
	public boolean restoreRecord(){
		boolean ifRestore = false;
		boolean enable=CldSetting.getBoolean("navi_record_travel", false);
		if(!enable){
			logTravel("restoreRecord:navi_record_travel = FALSE");
			return false;
		}
		HPRouteRecordAPI mRouteRecordAPI=CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();
		// continueLast reopens the last item; icount and iMileage are not reset here, unlike
		// createRecord.
		int result =mRouteRecordAPI.continueLast();
		if (result != 0 ) {
			logTravel("restoreRecord continueLast false ErrCode : "+ result);
			ifRestore = false;
		} else {
			mPosList = new ArrayList<Object>();
			ifRestore = true;
		}
		return ifRestore;
	}
	
	//更新行车信息
	public boolean updateDriverInfo(int utcStamp,int Distance,int HighSpeed,List<Object> posList){
		boolean ifSucceed = false;
		HPRouteRecordAPI mRouteRecordAPI=CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();
		HPRRItem itemdata = new HPRRItem();
		
		// Index -1 fetches the current item that is open.
		int result = mRouteRecordAPI.getItem(-1, itemdata);
		if(result != 0){
			ifSucceed = false;
		} else {
			itemdata.lDriveDistance+=Distance;
			// Drive time spans the whole trip: start 1000 and utcStamp 1600 give 600.
			itemdata.lDriveTime=utcStamp-(int)itemdata.ulStartUtcStamp;
			// Keeps the larger of the stored and given top speeds, e.g. 90 against 87 stays 90.
			itemdata.lHighCarSpeed=(itemdata.lHighCarSpeed > HighSpeed?itemdata.lHighCarSpeed:HighSpeed);
			itemdata.ulDUID = CldKAccountAPI.getInstance().getDuid();
			itemdata.ulEndUtcStamp= utcStamp;
			
			result = mRouteRecordAPI.updateCurItem(itemdata);
			if(result!= 0){
				writeLogToFile("update record fail,errcode=" + result + "-start stamp=" + itemdata.ulStartUtcStamp 
						+" end stamp=" + itemdata.ulEndUtcStamp + ";Distance:" + itemdata.lDriveDistance +";Time:"+itemdata.lDriveTime);
				ifSucceed = false;
			} else {
				writeLogToFile("update record success");
				// posList must not be null, since its size is read here.
				if (posList.size() > 0) {
					HPDefine.HPWPoint[] wPoint = new HPDefine.HPWPoint[posList.size()];
					for (int i = 0; i < posList.size(); i++) {
						wPoint[i] = (HPDefine.HPWPoint) posList.get(i);
					}
					int ret = mRouteRecordAPI.saveTrackPoint(wPoint, posList.size());//保存点串
					if (ret != 0) {
						// The item update above has already been applied and is not undone when
						// saving points fails.
						return false;
					} 
				}
				ifSucceed = true;
			}
		}
		return ifSucceed;
	}
	
	//更新起始点，终点，途经点，避让点
	public boolean updateAddr(long span ,List<HMIRPPosition> pPoss,EType e){
		boolean ifSucceed = false;
		HPRouteRecordAPI mRouteRecordAPI=CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();
		HPRRItem itemdata = new HPRRItem();
		int result = mRouteRecordAPI.getItem(-1, itemdata);
		if(result != 0){
		    logTravel("updateAddr getItem: "+result + ";e = " + e.name());
			ifSucceed = false;
		} else {
			// A null or empty list leaves every point array as stored and only updates the end
			// stamp and DUID.
			if(pPoss != null && pPoss.size() > 0){
				HPRouteRecordAPI.HPRRPositionEx[] posArr = new HPRouteRecordAPI.HPRRPositionEx[pPoss.size()];
				for (int i = 0; i < pPoss.size(); i++) {
					 posArr[i] = new HPRouteRecordAPI.HPRRPositionEx();
					 HMIRPPosition rpPosition = pPoss.get(i);
					 // A null entry keeps a default position in its slot, so array lengths always
					 // match the list size.
					 if (rpPosition!=null) {
						 posArr[i].uiName = rpPosition.uiName;
						 posArr[i].setPoint(rpPosition.getPoint());
					 }
				}
				switch (e) {
				case pass:
					itemdata.setPassedPoint(posArr);
					itemdata.lPassedPointNum = posArr.length;
					break;
				case avoid:
					itemdata.setAvoidPoint(posArr);
					itemdata.lAvoidPointNum  = posArr.length;
					break;
				case yaw:
					itemdata.setYawPoint(posArr);
					itemdata.lYawNum = posArr.length;
					break;
				case max:
					break;
				}
			}
			
			itemdata.ulDUID = CldKAccountAPI.getInstance().getDuid();
			// span becomes the item's end stamp, which extends the trip's recorded end.
			itemdata.ulEndUtcStamp = span;
			logTravel("upateAddr end stamp="+span);
			result = mRouteRecordAPI.updateCurItem(itemdata);
			if(result != 0){
			    logTravel("updateAddr updateCurItem = " + result + ";e = " + e.name());
				ifSucceed = false;
			} else {
				ifSucceed = true;
			}
		}
		return ifSucceed;
	}
	
	//取消开车记录
	public boolean cancelRecord(){
		/*
		 * 开车记录功能需要的有两部分内容，行车距离与点串轨迹。行车距离通过行车模块读取并保存至iMileage中
		 * 点串轨迹保存至mPosList中。mPosList只有在创建开车记录，重建开车记录之后才有新建的对象，其余时间需要为null
		 * ，以供取消时是否需要执行取消步骤使用
		 */
		if(mPosList == null){
			// Nothing is open, so the cancel counts as done.
			return true;
		}
		boolean ifSucceed = false;
		HPRouteRecordAPI mRouteRecordAPI=CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();
		
		HPRRItem itemdata = new HPRRItem();
		// The end time is taken once and used for both drive time and end stamp.
		long endStamp = CldDataFormat.getCurrTimeByGpsOrSvr();
		int result =  mRouteRecordAPI.getItem(-1, itemdata);
		if(result != 0){
		    logTravel("cancelRecord getItem = " + result);
			ifSucceed = false;
		} else {
			logTravel("cancelRecord existed distance=" + itemdata.lDriveDistance + " last distance=" + iMileage + "-end stamp=" + endStamp);
			// Adds mileage buffered since the last flush to the stored distance.
			itemdata.lDriveDistance = itemdata.lDriveDistance + iMileage;
			// Start 1000 and end 1900 give a drive time of 900.
			itemdata.lDriveTime = (int) (endStamp - itemdata.ulStartUtcStamp);  //行车时间
			itemdata.ulEndUtcStamp = endStamp;
			result = mRouteRecordAPI.updateCurItem(itemdata);
			if(result != 0){
				int count = mRouteRecordAPI.getCount();
				writeLogToFile("cancel record fail," + "count=" + count + "-errcode=" +result 
						+"-end time=" +endStamp  + "-distance="+itemdata.lDriveDistance+"-drive time=" + itemdata.lDriveTime);
				ifSucceed = false;
			} else {
				// Sync is only started when buffered points were saved.
				if (mPosList != null && mPosList.size() > 0) {
					HPDefine.HPWPoint[] wgsPoint = new HPDefine.HPWPoint[mPosList.size()];
					for (int i = 0; i < mPosList.size(); i++) {
						wgsPoint[i] = (HPDefine.HPWPoint)mPosList.get(i);
					}
					result = mRouteRecordAPI.saveTrackPoint(wgsPoint, mPosList.size());//保存点串
					if (result != 0 ) {
						logTravel("cancelRecord saveTrackPoint = "+ result);
						// Returns without clearing the buffers, so the trip stays open.
						return false;
					}
					
					// The listener is set before autoSync so that onSync logs this sync's result.
					CldTrackRecordSync.getInst().setSyncListener(this);
					CldTrackRecordSync.getInst().autoSync();
				}
				//清除开车记录相关缓存数据
				mPosList.clear();
				segmentMaxRateList.clear();
				iMileage = 0;
				icount = 0;
				mPosList = null;
				int count = mRouteRecordAPI.getCount();
				writeLogToFile("cancel record success," + "count=" + count);
				ifSucceed = true;
			}
		}
		return ifSucceed;
	}
	
	//获取所有的行车记录
	public List<HPRRItem> getTrackRecord() {
		HPRouteRecordAPI mRouteRecordAPI=CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();
		int count = mRouteRecordAPI.getCount();
		List<HPRRItem> mTrackDateList = new ArrayList<HPRRItem>();
		for (int i = 0; i < count; i++) {
			HPRRItem trailSummaryStruct = new HPRRItem();
			// Items whose getItem fails are skipped, so the list can be shorter than count.
			int ret = mRouteRecordAPI.getItem(i, trailSummaryStruct);
			if (ret == 0) {
				mTrackDateList.add(trailSummaryStruct);
			}
		}
		return mTrackDateList;
	}
	
	@Override
	public void onSync(SyncError mSyncError) {
		String resultStr = null;
		// Only success and overflow get their own text; every other error is logged as "sync
		// fail".
		if(SyncError.SYNC_SUCCESS == mSyncError){
			resultStr = "sync success";
		} else if(SyncError.SYNC_PARAM_OVERFLOW == mSyncError){
			resultStr = "record overflow";
		} else {
			resultStr = "sync fail";
		} 
		HPRouteRecordAPI mRouteRecordAPI=CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();
		int count = mRouteRecordAPI.getCount();
		writeLogToFile(resultStr + "---" + "record count=" + count);
	}	
}
