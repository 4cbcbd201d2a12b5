/*
 * Periodically uploads the history-position store through the KCloud channel of kind 4, then, when
 * the engine reports the upload done, looks for newly arrived type 3 entries to offer the user as
 * prompts. sync() schedules a CloudDestinationTask. Each run snapshots the type 3 entries into
 * desitinationHistoryList and calls updateKCloud(4). Engine message 1036 then reaches synchFinish,
 * which runs synchFinishCompare to fill desitinationPromtyList and clear isPrompty, and then calls
 * the registered OnDestinationSyncListener. getInstance must run first, because it registers the
 * engine listener. Log lines go to a file only when a KCloudRecordLog directory exists under the
 * app path.
 */
package com.belbetra.nv.favorites;

import android.text.TextUtils;

import com.belbetra.cc.config.NaviConfig;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.nv.history.DestinationHistory;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldFavorSetting;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPHistoryPositionAPI;
import hmi.packages.HPHistoryPositionAPI.HPHistoryPositionItem;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;
import hmi.packages.HPSysEnv;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class CldCloudDestination {
	/**
	 * Created on the first getInstance call, together with the engine listener.
	 */
	private static CldCloudDestination mCloudDestination;
	private static CldEngineMsgListener mEngineMsgListener = null;
	/**
	 * Path of the log file, built on the first kind 4 message that finds the record directory.
	 * bNeedLog stays true from then on and is not checked again.
	 */
	private static String mStrLogName = "";
	private static boolean bNeedLog = false;
	
	private static final String STR_KCloudRecordLog = "KCloudRecordLog";
	
	/**
	 * Handle returned by CldTask.schedule. cancelTimer clears it.
	 */
	private ScheduledFuture<?> timer = null;
	private CloudDestinationTask mCloudDestinationTask;
	/**
	 * Snapshot of the store's type 3 entries, taken just before each upload. It is final because
	 * readHistoryDesitions, synchFinish and judgeCurrentDestinationIsExsit use it as their lock.
	 */
	private final List<HPHistoryPositionItem> desitinationHistoryList = new ArrayList<HPHistoryPositionItem>();
	
	private HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
	private boolean isSynchIng = false;
	/**
	 * True means no prompt is pending. synchFinishCompare sets it false once the prompt list is
	 * non-empty, and the delete and reset methods set it back to true when the list empties.
	 */
	private boolean isPrompty = true;
	/**
	 * Entries waiting to be shown to the user. synchFinishCompare adds to it only while it holds
	 * fewer than 15.
	 */
	private List<HPHistoryPositionItem> desitinationPromtyList = new ArrayList<HPHistoryPositionItem>();
	/**
	 * When false, CloudDestinationTask skips the upload. resetSynchFlag sets it true again.
	 */
	private boolean isPromise = true;
    /**
     * Point and name kept by setDestination, and later compared in setDestinationModifyTime.
     */
    private HPWPoint mDestnationPoint = new HPWPoint();
	private String destnationName="";
	private OnDestinationSyncListener mOnDestinationSyncListener = null;
	/**
	 * Result of the last judgeCurrentDestinationIsExsit call: true when no type 3 entry had the
	 * same point and name.
	 */
	private boolean isPromptySynch=false;

	public static CldCloudDestination getInstance() {
		if (mCloudDestination == null) {
			mCloudDestination = new CldCloudDestination();
			mEngineMsgListener = new CldEngineMsgListener();
			CldEngine.getInstance().registEngineListener(mEngineMsgListener);
		}
		return mCloudDestination;
	}

	/**
	 * Defaults to true when the "isSynchDesition" key was never written. CloudDestinationTask
	 * reads it.
	 */
	public static boolean isAutoSync() {
		return CldSetting.getBoolean("isSynchDesition", true);
	}

	public static void setAutoSync(boolean isSync) {
		CldSetting.put("isSynchDesition", isSync);
	}

	public OnDestinationSyncListener getmOnDestinationSyncListener() {
		return mOnDestinationSyncListener;
	}

	public void setmOnDestinationSyncListener(
			OnDestinationSyncListener mOnDestinationSyncListener) {
		this.mOnDestinationSyncListener = mOnDestinationSyncListener;
	}

	public boolean isPromise() {
		return isPromise;
	}

	public void setPromise(boolean isPromise) {
		this.isPromise = isPromise;
	}

	public boolean isSynchIng() {
		return isSynchIng;
	}

	public void setSynchIng(boolean isSynchIng) {
		this.isSynchIng = isSynchIng;
	}

	public List<HPHistoryPositionItem> getDesitinationPromtyList() {
		return desitinationPromtyList;
	}

	public void setDesitinationPromtyList(
			List<HPHistoryPositionItem> desitinationPromtyList) {
		this.desitinationPromtyList = desitinationPromtyList;
	}

	/**
	 * Keeps the given point object itself, so clearDestination later zeroes that same object in
	 * place.
	 */
	public void setDestination(HPWPoint mDestnationPoint,String destnationName){
		this.mDestnationPoint = mDestnationPoint;
		this.destnationName = destnationName;
	}
	
	public void clearDestination(){
		this.mDestnationPoint.setX(0);
		this.mDestnationPoint.setY(0);
		this.destnationName = "";
	}
	 
	/**
	 * Claims only message 1036. onMessageReceive then acts only on kind 4 reports.
	 */
	private static class CldEngineMsgListener implements
		ICldEngineMsgListener {
		@Override
		public boolean isNeedHandle(int msgId) {
			if (1036 == msgId) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void onMessageReceive(int msgId, int kcloudType, int param2) {
			// Only kcloudType 4, the same kind passed to updateKCloud, together with param2 32
			// leads to synchFinish.
			switch (kcloudType) {
			case 4:
				File file = null;
				// While logging is off, the directory check repeats on every kind 4 message, so
				// creating the directory later turns logging on.
				if(!bNeedLog) {
					// logging is enabled only when the record directory exists
					file = new File(CldNvBaseEnv.getAppPath(), STR_KCloudRecordLog);
					bNeedLog = file.exists() && file.isDirectory();
					if(bNeedLog) {
						Calendar calendar = new GregorianCalendar();
						// Calendar.MONTH is zero-based, hence the +1. %02d only pads, so the year
						// keeps all four digits. The log file sits directly under the app path;
						// the record directory serves only as a switch.
						String strFileName = String.format("%02d%02d%02d_%02d%02d%02d.log", 
								calendar.get(Calendar.YEAR), 
								calendar.get(Calendar.MONTH) + 1, 
								calendar.get(Calendar.DAY_OF_MONTH),
								calendar.get(Calendar.HOUR_OF_DAY),
								calendar.get(Calendar.MINUTE),
								calendar.get(Calendar.SECOND));
						
						mStrLogName = CldNvBaseEnv.getAppPath() + File.separator + strFileName;
						bNeedLog = true;
					}
				}
					
				CldLog.p("云目的地同步返回 ");
				if (32 == param2) {
					if(bNeedLog) {
						CldLog.logToFile(mStrLogName, "=================onMessageReceive=================");
					}
					getInstance().synchFinish();
				}
				break;

			default:
				break;
			}
		}
	}
	
	
	
	/**
	 * A cancelled TimerTask cannot be scheduled again, so sync always builds a new task after
	 * this.
	 */
	private void cancelTask() {
		if (mCloudDestinationTask != null) {
			mCloudDestinationTask.cancel();
			mCloudDestinationTask = null;
		}
	}

	public void cancelTimer() {
		cancelTask();
		if (timer != null) {
			// Passing false lets a run already in progress finish instead of interrupting it.
			timer.cancel(false);
			timer = null;
		}
	}
	
	/**
	 * Builds the new list first, then swaps it in under the lock, so other holders of the lock
	 * never see a half-filled snapshot.
	 */
	public void readHistoryDesitions() {
		synchronized (desitinationHistoryList) {
			int count = sysEnv.getHistoryPositionAPI().getCount();
			List<HPHistoryPositionItem> desitinationList = new ArrayList<HPHistoryPositionItem>();
			for (int i = 0; i < count; i++) {
				HPHistoryPositionItem out_pHisPos = new HPHistoryPositionItem();
				sysEnv.getHistoryPositionAPI().getItem(i, out_pHisPos);
				if (out_pHisPos.getType() == 3) {
					desitinationList.add(out_pHisPos);
				}
			}
			if (desitinationHistoryList.size() > 0) {
				desitinationHistoryList.clear();
			}
			desitinationHistoryList.addAll(desitinationList);
		}
	}
    
	/**
	 * Builds a fresh list on every call from entries of type 3 or 2. It takes no lock and leaves
	 * the snapshot untouched.
	 */
	public ArrayList<HPHistoryPositionItem> getDesitinationHistoryList() {
		ArrayList<HPHistoryPositionItem> desitinationList = new ArrayList<HPHistoryPositionItem>();
		int count = sysEnv.getHistoryPositionAPI().getCount();
		for (int i = 0; i < count; i++) {
			HPHistoryPositionItem out_pHisPos = new HPHistoryPositionItem();
			sysEnv.getHistoryPositionAPI().getItem(i, out_pHisPos);
			int type = out_pHisPos.getType();
			if (type == 3
					|| type == 2) {
				desitinationList.add(out_pHisPos);
			}
		}
		return desitinationList;
	}
	/**
	 * Holds the snapshot lock, so a concurrent readHistoryDesitions cannot change the list while
	 * synchFinishCompare reads it.
	 */
	public void synchFinish(){
		synchronized (desitinationHistoryList) {
			HPDefine.HPLongResult out_lpDownload = new HPDefine.HPLongResult();
			HPDefine.HPLongResult out_lpUpload = new HPDefine.HPLongResult();
			sysEnv.getCommonAPI().getKCloudUpdatingStatus(4, out_lpDownload, out_lpUpload);
			CldLog.p("synchFinish  out_lpDownload.getData()= "+out_lpDownload.getData()+"---out_lpUpload.getData()= "+out_lpUpload.getData());
			int count = sysEnv.getHistoryPositionAPI().getCount();
			// A status of 501 in either direction ends the session through sessionInvalid and
			// returns early, leaving the prompt list and flags as they were.
			if(out_lpDownload.getData()==501||out_lpUpload.getData()==501){
				CldKAccountAPI.getInstance().sessionInvalid(501,100);
				return;
			}
			if(bNeedLog) {
				CldLog.logToFile(mStrLogName, "synchFinish--count:" + count);
			}
				
			CldLog.p("synchFinishPrompty 同步完成"+"  count ="+count);
			// Resets isPrompty when nothing is pending, so a compare that adds nothing leaves no
			// prompt flagged.
			if(desitinationPromtyList.size()<=0){
				isPrompty = true;
			}
			
			// Compares and notifies only when both the download and upload status are 0. Any other
			// value returns with no prompt.
			if(out_lpDownload.getData()==0&&out_lpUpload.getData()==0){
				
				synchFinishCompare();
				
				if(isNeedsynchPrompty()){
					if(bNeedLog) {
						CldLog.logToFile(mStrLogName, "synchFinish--isNeedsynchPrompty():" + true + 
								",desitinationPromtyList.size():" + desitinationPromtyList.size());
					}
					if(mOnDestinationSyncListener!=null){//有弹出窗
						mOnDestinationSyncListener.OnDestinationSync();
					} 
				}
				if(bNeedLog) {
					CldLog.logToFile(mStrLogName, "synchFinish--isNeedsynchPrompty():" + false);
				}
			}
		}
		
	}
	/**
	 * True only when a compare has flagged pending prompts, the list still holds entries, and the
	 * user is logged in.
	 */
	public synchronized boolean isNeedsynchPrompty(){
		CldLog.p("synchPrompty isPrompty ="+isPrompty+"--desitinationPromtyList.size()="+desitinationPromtyList.size());
		return !isPrompty&&desitinationPromtyList.size()>0&&CldFavoritesSync.isLogin();
	}
	public void resetSynchFlag(){
	    isPrompty = true;
		isPromise = true;
		desitinationPromtyList.clear();
	}
  
	
  	/**
  	 * Uses the same threshold of 10 that sync uses to decide whether to schedule anything at all.
  	 */
  	private boolean isCloseSynch() {
		return CldKConfigAPI.getInstance().getSvrRate(2) < 10;
	}

	/**
	 * The server rate for 2 is the period in seconds. For example, 60 gives a first run after 5000
	 * ms and then every 60000 ms. With bIsKuaiDianGua, 60 >> 1 = 30 gives every 30000 ms. Below 10
	 * the old task is still cancelled, but nothing new is scheduled.
	 */
	public void sync() {
		cancelTask();
		mCloudDestinationTask = new CloudDestinationTask();
		int schduleTime = CldKConfigAPI.getInstance().getSvrRate(2);
		if(schduleTime >= 10) {
			if(NaviConfig.bIsKuaiDianGua){
				schduleTime = schduleTime >> 1; //demo下载时间减半
			}
			timer = CldTask.schedule(mCloudDestinationTask, 5 * 1000, schduleTime*1000);
		}
	}

	/**
	 * An index of -1 clears all entries, and an index at or past the end is ignored. In every case
	 * isPrompty becomes true once the list is empty.
	 */
	public  void deletePromtyData(int index){
		if(desitinationPromtyList.size()>0){
			if(index == -1){
				desitinationPromtyList.clear();
				isPrompty = true;
			}else if(desitinationPromtyList.size()>index){
				desitinationPromtyList.remove(index);
			}
		}
	    if(desitinationPromtyList.size()<=0){
			isPrompty = true;
		}
	}

	/**
	 * With a network connection it calls sync whether or not the user is logged in. Offline, it
	 * calls sync only when the route-plan net mode is 0.
	 */
	public void sendToCloud(){
		if(CldNaviUtil.isNetConnected()){
			if(CldKAccountAPI.getInstance().isLogined()){
				CldCloudDestination.getInstance().sync();
			}else{
				CldCloudDestination.getInstance().sync();
			}
		}else if(CldRoute.getRoutePlanNetMode()==0){
			CldCloudDestination.getInstance().sync();
		}
	}
	
	 class CloudDestinationTask extends TimerTask {

		@Override
		public void run() {
			// Needs automatic sync and a login. The auto-sync setting matters only when the server
			// rate for 2 is below 10; otherwise that term is already true.
			if (CldFavoritesSync.getInstance().isAutomaticSynch() && (!isCloseSynch() || CldCloudDestination.isAutoSync())
					&& CldFavoritesSync.isLogin()) {
				HPDefine.HPLongResult out_lpDownload = new HPDefine.HPLongResult();
				HPDefine.HPLongResult out_lpUpload = new HPDefine.HPLongResult();
				sysEnv.getCommonAPI().getKCloudUpdatingStatus(4, out_lpDownload,out_lpUpload);
				 // Snapshots before uploading, so synchFinishCompare can tell entries already
				 // present from those the sync brought in.
				 readHistoryDesitions();
				sysEnv.getHistoryPositionAPI().getCount();
				// Skips the upload when the download status is 41 or 60, when the download is 0
				// and the upload is 41 or 77, or when isPromise is false. For example, download 0
				// and upload 0 proceeds.
				if ((out_lpDownload.getData() != 41
						&& out_lpDownload.getData() != 60)
						&& !(out_lpDownload.getData() == 0
						&& (out_lpUpload.getData() == 41
								|| out_lpUpload.getData() == 77))&&isPromise) {
					// Moves queued positions into the store as type 3 before uploading, and
					// removes each one from the queue as it goes.
					if (CldNaviUtil.isNetConnected()&&DestinationHistory.historyDestionList.size()>0) {
						Iterator<HMIRPPosition>  iter = DestinationHistory.historyDestionList.iterator();
						while(iter.hasNext()){
							DestinationHistory.add(iter.next(), 3, 0);
							iter.remove();
						}
					} 
					int ret = sysEnv.getCommonAPI().updateKCloud(4);
					CldLog.p("云目的地定时器  ret="+ret);
				}
			}
		}
	}
	
	/**
	 * An entry matches when its name, both point coordinates and its modify-time string all equal
	 * the argument's. Returns 0 if a match was deleted and saved, otherwise -1. Holds the
	 * DestionListBySelf lock while scanning.
	 */
	public static int deleteHistoryDesitinaiton(HPHistoryPositionItem mHPHistoryPositionItem){
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		int ret = -1;
		int count = sysEnv.getHistoryPositionAPI().getCount();
		 String name = mHPHistoryPositionItem.getName();
		 String datetime = mHPHistoryPositionItem.getsLocalModifyDateTime();
		 HPWPoint mHPWPoint = mHPHistoryPositionItem.getPoint();
		 synchronized (DestinationHistory.DestionListBySelf) {
				for (int i = 0; i < count; i++) {
					HPHistoryPositionItem out_pHisPos = new HPHistoryPositionItem();
					sysEnv.getHistoryPositionAPI().getItem(i, out_pHisPos);
					out_pHisPos.getType();
					 String mModifyDate = out_pHisPos.getsLocalModifyDateTime();
					 String historyName = out_pHisPos.getName();
					 HPWPoint historyPoint = out_pHisPos.getPoint();
					if (name.equals(historyName)&&historyPoint.getX()==mHPWPoint.getX()
							&&historyPoint.getY()==mHPWPoint.getY()&&datetime.equals(mModifyDate)) {
						sysEnv.getHistoryPositionAPI().delete(i);
						DestinationHistory.DestionListBySelf.remove(out_pHisPos);
						sysEnv.getHistoryPositionAPI().save();
						ret = 0;
					}
				}
		 }
		return ret;
	   
	}

	public List<HPHistoryPositionItem> getSatisPromtyList() {
		return desitinationPromtyList;
	}

	/**
	 * A null argument clears the whole list. Otherwise it removes entries that match on name,
	 * point and modify time and whose time still passes isNeed.
	 */
	public void deletePromtyData(
			HPHistoryPositionItem mHPHistoryPositionItem) {
	
		if(mHPHistoryPositionItem==null){
			desitinationPromtyList.clear();
			isPrompty = true;
		}else{
		 String name = mHPHistoryPositionItem.getName();
		 String datetime = mHPHistoryPositionItem.getsLocalModifyDateTime();
		 HPWPoint mHPWPoint = mHPHistoryPositionItem.getPoint();
			for (int i = 0; i < desitinationPromtyList.size(); i++) {
				 HPHistoryPositionItem mPositionItem = desitinationPromtyList.get(i);
				 String mModifyDate = mPositionItem.getsLocalModifyDateTime();
				 String historyName = mPositionItem.getName();
				 HPWPoint historyPoint = mPositionItem.getPoint();
				 boolean isSatis = isNeed(mModifyDate);
				if (isSatis&&name.equals(historyName)&&historyPoint.getX()==mHPWPoint.getX()
						&&historyPoint.getY()==mHPWPoint.getY()&&datetime.equals(mModifyDate)) {
					desitinationPromtyList.remove(i);
				}
			 }
		    if(desitinationPromtyList.size()<=0){
				isPrompty = true;
			}
		}
	
	}
	
	
	
	/**
	 * Holds the DestionListBySelf lock while deleting, and saves the store once after the loop.
	 */
	public void clearHistorys() {
		HPHistoryPositionAPI mHPHistoryPositionAPI = sysEnv.getHistoryPositionAPI();
		int count = mHPHistoryPositionAPI.getCount();
		HPHistoryPositionItem item = new HPHistoryPositionItem();
		synchronized (DestinationHistory.DestionListBySelf) {
			for (int i = 0; i < count; i++) {
				mHPHistoryPositionAPI.getItem(i, item);
				mHPHistoryPositionAPI.delete(0);
				DestinationHistory.DestionListBySelf.remove(item);
			}
		}
		mHPHistoryPositionAPI.save();
	}

	/**
	 * Refreshes the snapshot after reInit, so later compares measure against the reinitialised
	 * store.
	 */
	public void recoverInitial() {
		HPHistoryPositionAPI mHPHistoryPositionAPI = sysEnv.getHistoryPositionAPI();
		mHPHistoryPositionAPI.reInit();
		readHistoryDesitions();
	}
	
	/**
	 * Parses a yyyyMMddHHmmss string into seconds since the epoch and subtracts it from the server
	 * time. The result is true only when 0 < remain <= getCloudDestDuration(). For example, a
	 * stamp 600 s before server time with a duration of 3600 gives true. A stamp ahead of server
	 * time gives remain <= 0 and false. Empty, non-numeric or unparsable strings give false.
	 */
	private boolean isNeed(String timeStr){
		boolean isNeed = false;
		long millionSeconds = 0;
		long remain = -1;
		long currentTime=CldKAccountAPI.getInstance().getSvrTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = null;
		
		if(bNeedLog) {
			CldLog.logToFile(mStrLogName, "isNeed--timeStr:" + (timeStr == null ? "null" : timeStr));
			CldLog.logToFile(mStrLogName, "isNeed--currentTime:" + currentTime);
		}
		
		if(!TextUtils.isEmpty(timeStr)&&CldNaviUtil.isNumeric(timeStr)){
			
			try {
				 date = sdf.parse(timeStr);
				 millionSeconds = date.getTime() / 1000;
				if(millionSeconds>0){
					remain = currentTime  - millionSeconds;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				if(bNeedLog) {
					CldLog.logToFile(mStrLogName, "isNeed--return false");
				}
				return false;
			}
			// remain stays -1 when the parsed time is not positive, so that case also ends false.
			if(remain>0&&remain<=CldFavorSetting.getCloudDestDuration()){
				isNeed=true;
			}else{
				CldLog.d("remain:" + remain + "CloudDestDuration:" + CldFavorSetting.getCloudDestDuration());
			}
			
			if(bNeedLog) {
				CldLog.logToFile(mStrLogName, "isNeed--isNeed:" + isNeed + "\tremain:" + remain + "\tCldFavorSetting.getCloudDestDuration():" + CldFavorSetting.getCloudDestDuration() + "\tmillionSeconds:" +millionSeconds);
			}
			
			
		}else{
			
			if(bNeedLog) {
				CldLog.logToFile(mStrLogName, "isNeed--return false");
			}
			
		}
		 
		return isNeed;
	}

	/**
	 * Stores the point as a type 3 entry with source type 4 and saves it, then restarts the timer
	 * through sync, so the upload follows after the 5 s initial delay when the rate allows.
	 */
	public void sendToCar(HPWPoint wPoint, String poiName) {
		HPHistoryPositionAPI mHPHistoryPositionAPI = sysEnv.getHistoryPositionAPI();
		HPHistoryPositionItem in_ptItem = new HPHistoryPositionItem();
		in_ptItem.setName(poiName);
		in_ptItem.setPoint(wPoint);
		in_ptItem.setSourceType(4);
		in_ptItem.setType(3);
		mHPHistoryPositionAPI.addItem(in_ptItem);
		mHPHistoryPositionAPI.save();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date d = new Date(System.currentTimeMillis());
		sdf.format(d);
		sync();
	}

	public void changeHistoryPosition(boolean isTop) {
		HPHistoryPositionAPI mHPHistoryPositionAPI = sysEnv.getHistoryPositionAPI();
		mHPHistoryPositionAPI.setSameItemTopmost(isTop);
	}

	/**
	 * Each store entry is tested in stages. First it is skipped if it matches an item in
	 * DestionListBySelf. It must then have a non-empty time that is not the literal "null", a
	 * non-empty name, type 3, and a time within the isNeed window. Finally it must be absent from
	 * the snapshot and from the prompt list.
	 */
	private void synchFinishCompare(){
		int count = sysEnv.getHistoryPositionAPI().getCount();

		if(bNeedLog) {
			CldLog.logToFile(mStrLogName, "synchFinishCompare--count:" + count);
		}
		
		for (int i = 0; i < count; i++) {
			boolean isTestUI = false;
			HPHistoryPositionItem out_pHisPos = new HPHistoryPositionItem();
			sysEnv.getHistoryPositionAPI().getItem(i, out_pHisPos);
			String modifyDateStr = out_pHisPos.getsLocalModifyDateTime();
			String mName = out_pHisPos.getName();
			HPWPoint mHPWPoint = out_pHisPos.getPoint();
	     	long mkey = out_pHisPos.getKey();
	     	int type = out_pHisPos.getType();
	     	
	    	if(isTestUI){
				desitinationPromtyList.clear();
				desitinationPromtyList.add(out_pHisPos);
				isPrompty = false;
				return ;
			}
	     	
			boolean isExsit = false;
			/************判断是否于检索页面同步的内容重复****************/
			synchronized (DestinationHistory.DestionListBySelf) {
				for (HPHistoryPositionItem mItem : DestinationHistory.DestionListBySelf) {
					long historyKey = mItem.getKey(); // 服务器key
					HPWPoint mHistoryPoint = mItem.getPoint();
					String historyDateStr = mItem.getsLocalModifyDateTime();
					
					if(bNeedLog) {
						CldLog.logToFile(mStrLogName, "synchFinishCompare--mkey(new):" + mkey + "historyKey(old):" + historyKey);
						CldLog.logToFile(mStrLogName, "synchFinishCompare--modifyDateStr(new):"
								+ (modifyDateStr == null ? "null" : modifyDateStr) + "historyDateStr(old):"
								+ (historyDateStr == null ? "null" : historyDateStr));
						CldLog.logToFile(mStrLogName, "synchFinishCompare--mHPWPoint.getX()(new):"
								+ mHPWPoint.getX() + "\tmHPWPoint.getY():" + mHPWPoint.getY()
								+ "\tmHistoryPoint.getX()(old):" + mHistoryPoint.getX() + "\tmHistoryPoint.getY():"
								+ mHistoryPoint.getY());
					}
					
					// An item with key 0 matches only when both time strings are non-null and
					// equal and both coordinates agree. An item with a key needs the same key and
					// the same time.
					if (historyKey == 0) {
						if (null != modifyDateStr && null != historyDateStr
								&& null != mHPWPoint
								&& modifyDateStr.equals(historyDateStr)
								&& mHPWPoint.getX() == mHistoryPoint.getX()
								&& mHPWPoint.getY() == mHistoryPoint.getY()) {
							isExsit = true;
							break;
						}
					} else if (historyKey == mkey
							&& null != modifyDateStr && modifyDateStr.equals(historyDateStr)) {
						isExsit = true;
						break;
					}
				}
			} 
			
			if(bNeedLog) {
				CldLog.logToFile(mStrLogName, "synchFinishCompare--mName(new):" + (mName == null ? "null" : mName));
				CldLog.logToFile(mStrLogName, "synchFinishCompare--isExsit:" + isExsit + "type:" + type);
			}

			if (!isExsit && !TextUtils.isEmpty(modifyDateStr)
					&& !modifyDateStr.equals("null")
					&& !TextUtils.isEmpty(mName)
					&& type == 3
					&& isNeed(modifyDateStr)){
				isExsit = false;
				for (int j = 0; j < desitinationHistoryList.size(); j++) {
					HPHistoryPositionItem mHPHistoryPositionItem = desitinationHistoryList.get(j);
					long historyKey = mHPHistoryPositionItem.getKey();
					HPWPoint mHistoryPoint = mHPHistoryPositionItem.getPoint();
					String historyDateStr = mHPHistoryPositionItem.getsLocalModifyDateTime();
					if (historyKey == 0) {
						if (modifyDateStr.equals(historyDateStr)
								&& mHPWPoint.getX() == mHistoryPoint.getX()
								&& mHPWPoint.getY() == mHistoryPoint.getY()) {
							isExsit = true;
							break;
						}
					} else if (historyKey == mkey
							&& modifyDateStr.equals(historyDateStr)) {
						isExsit = true;
						break;
					}
				}
				
				if(bNeedLog) {
					CldLog.logToFile(mStrLogName, "synchFinishCompare--for desitinationHistoryList--isExsit:" + isExsit);
				}
				
				// Duplicates within the prompt list are judged by name, point and a
				// case-insensitive time comparison.
				if (!isExsit && desitinationPromtyList.size() < 15) {	
					for (int j = 0; j < desitinationPromtyList.size(); j++) {
						 HPHistoryPositionItem mHPHistoryPositionItem = desitinationPromtyList.get(j);
						if(!TextUtils.isEmpty(mHPHistoryPositionItem.getName())&&
								mHPHistoryPositionItem.getName().equals(mName)&&
								mHPWPoint.getX() ==  mHPHistoryPositionItem.getPoint().getX()&&
								mHPWPoint.getY() ==  mHPHistoryPositionItem.getPoint().getY()&& 
								out_pHisPos.getsLocalModifyDateTime().equalsIgnoreCase(mHPHistoryPositionItem.getsLocalModifyDateTime())){
							isExsit = true;
							break;
						}
					}
					if (!isExsit) {
						desitinationPromtyList.add(out_pHisPos);
					}
				}
				
				if(bNeedLog) {
					CldLog.logToFile(mStrLogName, "synchFinishCompare--for desitinationPromtyList--isExsit:" + isExsit);
				}
			}
		}
		// This only ever clears isPrompty, so an earlier pending state survives a compare that
		// adds nothing.
		if(desitinationPromtyList.size()>0){
			isPrompty = false;
		}
		
		if(bNeedLog) {
			CldLog.logToFile(mStrLogName, "synchFinishCompare--isPrompty:" + isPrompty + "\tdesitinationPromtyList.size():" + desitinationPromtyList.size());
		}
	}
	
	/**
	 * Passes false to setSameItemTopmost when the planned destination equals the stored point and
	 * name, and true otherwise.
	 */
	public void setDestinationModifyTime(HPRPPosition destination){
		if(destination.getPoint().getX()==mDestnationPoint.getX()&&
				destination.getPoint().getY()==mDestnationPoint.getY()&&
				destnationName.equals(destination.getName())){
		   changeHistoryPosition(false);	
		}else{
			changeHistoryPosition(true);
		}
	}
	/**
	 * Resets isPromptySynch first, so it reads false during the scan. It takes the snapshot lock
	 * only to run one at a time with readHistoryDesitions and synchFinish; it does not read the
	 * snapshot.
	 */
	public void judgeCurrentDestinationIsExsit(HPWPoint currentPoint, String currentName){
		boolean isExsit = false;
		isPromptySynch = false;
		synchronized (desitinationHistoryList) {
			int count = sysEnv.getHistoryPositionAPI().getCount();
			for (int i = 0; i < count; i++) {
				HPHistoryPositionItem out_pHisPos = new HPHistoryPositionItem();
				sysEnv.getHistoryPositionAPI().getItem(i, out_pHisPos);
				if (out_pHisPos.getType() == 3) {
					HPWPoint mHistoryPoint = out_pHisPos.getPoint();
					String historyName = out_pHisPos.getName();
					if (currentPoint.getX() == mHistoryPoint.getX()
							&&
							currentPoint.getY() == mHistoryPoint.getY()
							&&currentName.equals(historyName)) {
						isExsit = true;
						break;
					}
				}
			}
			isPromptySynch = !isExsit;
		}
	}

	public boolean isPromptySynch() {
		return isPromptySynch;
	}

	public void setPromptySynch(boolean isPromptySynch) {
		this.isPromptySynch = isPromptySynch;
	}
}
