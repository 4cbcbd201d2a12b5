/*
 * Syncs the user's track records with the cloud through the engine's updateKCloud call with type
 * 4096, and reports the outcome to one registered OnSyncListener. A sync is started by autoSync or
 * manualSync, and each start arms a 30-second countdown. The engine message 1036, with type 4096
 * and status 32, leads to synchFinish. synchFinish reads the download and upload status and
 * reports either success or a matching SyncError through notifySyncObserver. If no result arrives,
 * the countdown's synchTimeOut reports one instead. The flags isFinishSynchTrack,
 * isSuccessSynchTrack and synchingFlag, together with countTask, are shared by these paths.
 */
package com.belbetra.cc.util.TrackRecord;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldFavoritesSync;
import com.belbetra.nv.favorites.OnSyncListener;
import com.belbetra.nv.favorites.SyncError;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.nv.setting.CldFavorSetting;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPRouteRecordAPI;
import hmi.packages.HPSysEnv;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class CldTrackRecordSync {

    /**
     * Called only when synchingFlag is 1 or 2; results are dropped while it is null.
     */
    private OnSyncListener             mOnSyncListener;

    /**
     * Static but assigned only in the private constructor, which the singleton holder runs once.
     */
    private static TrackEngineMsgListener mEngineMsgListener      = null;
    //同步标识：=0无同步；=1手动；=2自动
    private  int synchingFlag = 0;

    /**
     * Registers the engine listener when the singleton is created, so finish messages reach
     * synchFinish from then on.
     */
    private CldTrackRecordSync() {
        mEngineMsgListener = new TrackEngineMsgListener();
        CldEngine.getInstance().registEngineListener(mEngineMsgListener);
    }
    
    /**
     * Returns true only when the network is up, the auto-sync switch is on, the user is logged in,
     * and the Wi-Fi rule allows it; with Wi-Fi-only set while on mobile data, the result is false.
     */
    private  static boolean isAutomaticSynch(){
	boolean isSynch = true;
	CldTravelRecordUtils.getInst().writeLogToFile("network conneted="+CldPhoneNet.isNetConnected()+"-sync switch="+CldFavorSetting.isAutoSyncKCloud()+"-is logined="+isLogin());
	//1：网络连接；2：开启自动同步轨迹开关；3：是否已登录
	if(CldPhoneNet.isNetConnected()&&CldFavorSetting.isAutoSyncKCloud()&&isLogin()){
	    CldTravelRecordUtils.getInst().writeLogToFile("autoSyncForWifi="+CldFavorSetting.isAutoSyncForWifi()+"-wifi connected="+isWifiConnected());
	//4：是否Wifi的，并且开启自动同步只在Wifi下
	    if(CldFavorSetting.isAutoSyncForWifi()&&!isWifiConnected()){	
		isSynch = false;
	    }else{
		isSynch =true;
	    }
	}else{
	    isSynch =false;
	}
	return isSynch;
    }
    
    private static boolean isWifiConnected() {
	return CldPhoneNet.isWifiConnected();
    }
    
    private static boolean isLogin() {
	// A network flagged invalid counts as logged out, whatever the account state says.
	if(CldBaseGlobalvas.getInstance().getInvalidNetwork()) return false;
        return CldKAccountAPI.getInstance().isLogined();
    }
    
    public static CldTrackRecordSync getInst() {
        return Singlon.mInst;
    }

    /**
     * Holder class: the instance is built when getInst first touches Singlon, and JVM class
     * initialization runs that only once.
     */
    private static class Singlon {
        protected static CldTrackRecordSync mInst = new CldTrackRecordSync();
    }
    
    private static class TrackEngineMsgListener implements ICldEngineMsgListener {
	
	@Override
	public boolean isNeedHandle(int msgId) {
	    return 1036 == msgId;
	}

	@Override
	public void onMessageReceive(int msgId, int synchType, int status) {
	    CldLog.d("onMessageReceive", "msgId:" + msgId + " parameInt1:" + synchType + " parameInt2:" + status); 
	    switch (synchType) {
	    // 我的轨迹同步
		case 4096:
		    // Only status 32 of the track sync type ends a sync; other statuses and types are
		    // logged and ignored.
		    if (32 == status) {
			CldTrackRecordSync.getInst().synchFinish();
		    }
		    break;
		default:
		    break;
		}
	}
    }
    
    // 重新加载轨迹数据
    public void reload(){
	HPSysEnv nvSysEnv = CldNvBaseEnv.getHpSysEnv();
        HPRouteRecordAPI routeAPI = nvSysEnv.getRouteRecordApi();
	routeAPI.reload();
    }
    
    // 设置参数切换文件
    public void switchTrackInfoDir(final String dir) {
        HPSysEnv nvSysEnv = CldNvBaseEnv.getHpSysEnv();
        HPRouteRecordAPI routeAPI = nvSysEnv.getRouteRecordApi();
        // The params file is applied with update and saved, and items past the server time are
        // dropped; the file is then deleted, so a later call on the same dir finds no file at this
        // path.
        final String srcFilePath = dir+"/RouteRecordParams.cld";
        routeAPI.update(srcFilePath, -1);
        routeAPI.save();
        routeAPI.delOverdueItems(CldKAccountAPI.getInstance().getSvrTime()); //参数为服务器时间
        File trackFile = new File(srcFilePath);
        if(trackFile.exists()){
            trackFile.delete();
        }
    }
    
    public void autoSync(){
	CldTravelRecordUtils.getInst().writeLogToFile("update KCloud 0");
	CldLog.p("autoSyncTrack 自动同步");
       	// Runs on a background task, so the login check and the updateKCloud call do not block the
       	// caller.
       	CldTask.execute(new Runnable() {
			
			@Override
			public void run() {
			    if (isLogin()) {
				CldTravelRecordUtils.getInst().writeLogToFile("update KCloud 1");
				// Skipped while isFinishSynchTrack is false, that is, while a sync started by
				// manualSync is still waiting for its result.
				if (isFinishSynchTrack) {
				    CldTravelRecordUtils.getInst().writeLogToFile("update KCloud 2");
				    // 按收藏同步的条件判断是否自动同步
				    if(CldFavoritesSync.isAutomaticSynch()){
					HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
					count();
					isSuccessSynchTrack = false;
					// Zero means the engine accepted the request; synchingFlag 2 then lets the
					// listener receive the automatic result, while any other value sets it to 0
					// and so silences the listener.
					final int result = sysEnv.getCommonAPI().updateKCloud(4096);
					CldTravelRecordUtils.getInst().writeLogToFile("update KCloud result="+result);
					if(result == 0){
					    synchingFlag = 2;
					}else{
					    synchingFlag = 0;
					}
				    }
				}
			    }
			}
		});
    }
    
    //标记同步是否结束
    private boolean isFinishSynchTrack = true;
	private boolean isSuccessSynchTrack = false;
	/**
	 * Seconds left in the countdown; count and cancelCount reset it to 30.
	 */
	private int mCount = 10;
	private ScheduledFuture<?> countTask = null;
    
    //手动同步
    public void manualSync() {
	// Without a network, manualSync reports SYNC_NET_EXCEPTION at once and touches no other state.
	if(CldPhoneNet.isNetConnected()) {
	    CldKAccountAPI.CldLoginStatus mCldLoginStatus = CldKAccountAPI.getInstance().getLoginStatus();
	    CldLog.p("manualSync  mCldLoginStatus = " + mCldLoginStatus);
	    // Cancels any running countdown before reporting, so no timeout follows the SYNC_LOGINING
	    // report.
	    if (CldKAccountAPI.CldLoginStatus.LOGIN_DOING == mCldLoginStatus) { // 正在登录中，看成需要再次登录
		cancelCount();
		notifySyncObserver(SyncError.SYNC_LOGINING);
	    } else {
		boolean isLogin = isLogin();
		CldLog.p("dealSynch--isLogin--"+isLogin);
		if (!isLogin) { 
		    // 没有登录的，需要提醒用户登录
		    notifySyncObserver(SyncError.SYNC_NO_LOGIN);
		} else {// 已经登录，则进入下一步判断是否需要同步
		    HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		    // A second manual request while one is in flight does nothing and reports nothing.
		    if(isFinishSynchTrack){
			count();
			isSuccessSynchTrack = false;
			int synchFlag = sysEnv.getCommonAPI().updateKCloud(4096);
			if (synchFlag == 0) { 
			    synchingFlag = 1;
			    isFinishSynchTrack = false;
			} else {
			    synchingFlag = 0;
			}
		    }
		}
	    }
	}else{
	    notifySyncObserver(SyncError.SYNC_NET_EXCEPTION);
	}
    }

	private void count() {
		mCount = 30;
		// Cancels any earlier countdown first, so only one countdown task runs at a time.
		cancelCount();
		// Ticks every second after a one-second delay. Starting from 30, the tick at about 30 s
		// sees 1 and fires synchTimeOut, which stops the countdown, so the timeout is reported
		// once.
		countTask = CldTask.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mCount == 1) {
					synchTimeOut();
					mCount = 30;
				} else {
					mCount--;
				}
			}
		}, 1000, 1000);
	}

	private void cancelCount() {
		if (null != countTask) {
			countTask.cancel(false);
			countTask = null;
		}
		mCount = 30;
	}

	/**
	 * After a timeout, an already finished and successful sync is reported as success again; every
	 * other case becomes SYNC_OTHER_RESULT.
	 */
	private void synchTimeOut() {
		cancelCount();
		if (isFinishSynchTrack) {
			if (isSuccessSynchTrack)
				sendSynchSuccessMsg();
			else
				notifySyncObserver(SyncError.SYNC_OTHER_RESULT);
		} else
			notifySyncObserver(SyncError.SYNC_OTHER_RESULT);
	}

	/**
	 * Every call marks the sync finished, whatever the error, so a new sync may start.
	 * synchingFlag is not reset here, so it keeps the mode of the last start.
	 */
	private void notifySyncObserver(SyncError s) {
		isFinishSynchTrack = true;

		if (SyncError.SYNC_SUCCESS == s)
			isSuccessSynchTrack = true;
		else if (SyncError.SYNC_PARAM_OVERFLOW == s || SyncError.SYNC_OTHER_RESULT == s || SyncError.SYNC_LOGIN_SQUEEZED == s
				|| SyncError.SYNC_OTHER_RESULT == s)
			isSuccessSynchTrack = false;
		else if (SyncError.SYNC_LOGINING == s) {
		} else if (SyncError.SYNC_NO_LOGIN == s) {
		} else if (SyncError.SYNC_NET_EXCEPTION == s) {

		}
		if(null != mOnSyncListener&&synchingFlag==1){
			mOnSyncListener.onSync(s);
		}else if(null != mOnSyncListener && synchingFlag ==2){
			mOnSyncListener.onSync(s);
		}
		
	}

	private void sendSynchSuccessMsg() {
		cancelCount();
		notifySyncObserver(SyncError.SYNC_SUCCESS);
	}

	//获取同步返回值
	protected void synchFinish() {
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPDefine.HPLongResult out_lpDownload = new HPDefine.HPLongResult();
		HPDefine.HPLongResult out_lpUpload = new HPDefine.HPLongResult();
		// ret is only logged; the outcome depends on the two out values.
		int ret = sysEnv.getCommonAPI().getKCloudUpdatingStatus(4096, out_lpDownload, out_lpUpload); // 获取同步状态
		CldLog.p("我的轨迹同步完成返回 --out_lpDownload.getData() =" + out_lpDownload.getData() + "--out_lpUpload.getData() = " + out_lpUpload.getData());
		CldTravelRecordUtils.getInst().writeLogToFile("sync finish,ret="+ret+"-download data="+out_lpDownload.getData()+"-upload data="+out_lpUpload.getData());
		// Both values must be zero to count as success, and only then is the sync time stored.
		if (out_lpDownload.getData() == 0 && out_lpUpload.getData() == 0) {
			setSynchTime();
			sendSynchSuccessMsg();
		} else {
			manualSynchSynchFail(out_lpDownload.getData(), out_lpUpload.getData());
		}
		String sysnchData = "我的轨迹同步后返回状态值out_lpDownload.getData() = " + out_lpDownload.getData() + "---out_lpUpload.getData()= " + out_lpUpload.getData();
		CldLog.p("synchFinish sysnchData = " + sysnchData);
	}
	private void manualSynchSynchFail(int downloadResult, int uploadResult) {
	    cancelCount();
	    // 501 from either side means the session was taken over and the session is invalidated; 37
	    // counts only on download, so download 0 with upload 37 falls to SYNC_OTHER_RESULT.
	    if(501 == downloadResult || 501 == uploadResult){
		notifySyncObserver(SyncError.SYNC_LOGIN_SQUEEZED);
		CldKAccountAPI.getInstance().sessionInvalid(501, 100);
	    }else if(37 == downloadResult){
		notifySyncObserver(SyncError.SYNC_PARAM_OVERFLOW);
	    }else {
		notifySyncObserver(SyncError.SYNC_OTHER_RESULT);
	    }
	    CldLog.p(" manualSynchSynchFail  downloadResult =" + downloadResult + "--uploadResult=" + uploadResult);
	}
	
	//设置监听
	public void setSyncListener(OnSyncListener listener){
	    mOnSyncListener = listener;
	}
	
	private static void setSynchTime(){
	    // Stored under the login name plus "synchTime"; with a null or empty login name nothing is
	    // saved.
	    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    String timeStr = sDateFormat.format(new Date());
	    timeStr = "上次同步时间：" + timeStr;
	    String userName = CldKAccountAPI.getInstance().getLoginName();
		System.out.println("setSynchTimesetSynchTime---userName---"+userName);
		System.out.println("setSynchTimesetSynchTime---timeStr---"+timeStr);
	    if(null != userName && userName.length() > 0){
			CldSetting.put(userName + "synchTime",timeStr);
	    }
	}

}
