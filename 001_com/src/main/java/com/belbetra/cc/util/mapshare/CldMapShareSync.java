/*
 * Synchronises the user's shared-map places with the cloud. A manual or automatic request asks the
 * engine's common API for a cloud update and starts a 30-second watchdog. When the engine posts
 * message 1036 with a sync type and a finished status, the registered listener calls synchFinish.
 * synchFinish reads the download and upload results and turns them into a SyncError. Every
 * outcome, including the watchdog's timeout, passes through notifySyncObserver, which marks the
 * sync finished and forwards the result according to the manual or automatic mode.
 */
package com.belbetra.cc.util.mapshare;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldFavoritesSync;
import com.belbetra.nv.favorites.OnSyncListener;
import com.belbetra.nv.favorites.SyncError;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPShareMapAPI;
import hmi.packages.HPSysEnv;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

/**
 * 我的共享地图数据同步
 *
 */
public class CldMapShareSync {
	
	/** 同步监听器 **/
	private OnSyncListener mOnSyncListener;
	
	/** 0：未同步；1：手动同步；2：自动同步 **/
	private int synchingFlag = 0;
	
	/** 同步是否完成 **/
	private boolean isFinishSynch = true;
	
	/** 同步是否成功 **/
	private boolean isSuccessSynch = false;
	
	/** 时间（单位：秒 ）**/
	private int mCount = 10;
	
	/** 超时定时器 **/
	private ScheduledFuture<?> countTask = null;

	/**
	 * Created and registered with the engine once, in the constructor, so the singleton receives
	 * the completion messages.
	 */
	private MapShareEngineMsgListener listener;
	
	
	
	private CldMapShareSync() {
		listener = new MapShareEngineMsgListener();
		CldEngine.getInstance().registEngineListener(listener);
	}

	/**
	 * Holder class: the instance, and with it the engine registration, is created on the first
	 * getInst call.
	 */
	private static class Singlon {
		protected static CldMapShareSync mInst = new CldMapShareSync();
	}

	public static CldMapShareSync getInst() {
		return Singlon.mInst;
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one, and null stops all
	 * notifications.
	 */
	public void setSyncListener(OnSyncListener listener) {
		mOnSyncListener = listener;
	}

	/**
	 * 重新加载我的共享数据
	 */
	public void reload() {
		HPShareMapAPI mShareMapAPI = CldNvBaseEnv.getHpSysEnv().getShareMapAPI();
		mShareMapAPI.reload();
		mShareMapAPI.reloadCollect();
	}

	/**
	 * 切换轨迹目录，合并收藏的共享数据后删除源文件
	 */
	public void switchTrackInfoDir(String savePath) {
		HPShareMapAPI mShareMapAPI = CldNvBaseEnv.getHpSysEnv().getShareMapAPI();

		// Only the collected-data file is read and then removed; dest is built but not passed to
		// any call here.
		String dest = savePath + "/MyShareMapParams.cld";
		String srcCollect = savePath + "/CoShareMapParams.cld";
		// The collected data is merged and saved before the file is deleted, so the merged copy is
		// persisted before its source disappears.
		mShareMapAPI.updateCollect(srcCollect, -1);
		mShareMapAPI.save();

		File file = new File(srcCollect);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * 自动同步地图共享地点
	 */
	public void autoSync() {
		// Runs on a background task; it does nothing while a sync is still unfinished or when
		// automatic sync is turned off.
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				if (isFinishSynch && CldFavoritesSync.isAutomaticSynch()) {
					HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
					count();
					isSuccessSynch = false;
					// 24576 is 16384 plus 8192, the two sync types the engine listener reacts to;
					// a non-zero return resets the mode to not syncing.
					int synchFlag = sysEnv.getCommonAPI().updateKCloud(24576);
					if (synchFlag == 0) {
						// 正常同步
						synchingFlag = 2;
					} else {
						synchingFlag = 0;
					}
				}
			}
		});
	}

	/**
	 * 手动上传、下载我的共享地图的数据
	 */
	private void manualSync() {
		//判断是否有网络
		if (CldPhoneNet.isNetConnected()) {
			//然后判断登陆状态
			CldKAccountAPI.CldLoginStatus mCldLoginStatus = CldKAccountAPI.getInstance().getLoginStatus();
			CldLog.p("manualSync  mCldLoginStatus = " + mCldLoginStatus);
			// A login still in progress ends the attempt at once and stops any running watchdog.
			if(CldKAccountAPI.CldLoginStatus.LOGIN_DOING == mCldLoginStatus){
				cancelCount();
				notifySyncObserver(SyncError.SYNC_LOGINING);
			}else {
				
				boolean isLogin = isLogin();
				CldLog.p("dealSynch--isLogin--"+ isLogin);
				if (!isLogin) {
					// 未登录，提示需要登录后才能同步
					notifySyncObserver(SyncError.SYNC_NO_LOGIN);
				}else {
					HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
					// A second request while one is unfinished is ignored and no new update is
					// started.
					if (isFinishSynch) {
						count();
						isSuccessSynch = false;
						int synchFlag = sysEnv.getCommonAPI().updateKCloud(16384);
						if (synchFlag == 0) {
							// 正常同步
							synchingFlag = 1;
							// Only the manual path marks the sync as unfinished, so synchTimeOut
							// can tell a pending manual sync from a finished one.
							isFinishSynch = false;
						} else {
							synchingFlag = 0;
						}
					}
				}
			}
		} else {
			// 无网
			notifySyncObserver(SyncError.SYNC_NET_EXCEPTION);
		}
	}
	
	private void count() {
		// Ticks every second after a one-second delay. At mCount 1 (the 30th tick, about 30 s in)
		// it reports a timeout once and cancels itself.
		mCount = 30;
		// Stops any earlier watchdog first, so two timers never count down at once.
		cancelCount();
		countTask = CldTask.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mCount == 1) {
					// 处理同步超时
					synchTimeOut();
					cancelCount();
				} else {
					mCount--;
				}
			}
		}, 1000, 1000);
	}
	
	/**
	 * Uses cancel(false), so a tick that is already running finishes, but no further ticks are
	 * scheduled.
	 */
	private void cancelCount() {
		if (countTask != null) {
			countTask.cancel(false);
			countTask = null;
		}
		mCount = 30;
	}
	
	/**
	 * Called by the watchdog; a timeout can still report success if a successful result was
	 * recorded but not yet sent.
	 */
	private void synchTimeOut() {
		
		if (isFinishSynch) {
			if (isSuccessSynch) {
				sendSynchSuccessMsg();
			} else {
				notifySyncObserver(SyncError.SYNC_OTHER_RESULT);
			}
		} else {
			// 同步超时 直接提示超时
			notifySyncObserver(SyncError.SYNC_OTHER_RESULT);
		}
	}
	
	private void notifySyncObserver(SyncError s) {
		// Marks the sync finished for every outcome, so a new request can start afterwards.
		isFinishSynch = true;
		if (SyncError.SYNC_SUCCESS == s) {
			isSuccessSynch = true;
		} else if (SyncError.SYNC_PARAM_OVERFLOW == s || SyncError.SYNC_OTHER_RESULT == s
				|| SyncError.SYNC_LOGIN_SQUEEZED == s) {
			isSuccessSynch = false;
		} else if (SyncError.SYNC_LOGINING == s) {
			// 这里无需处理
		} else if (SyncError.SYNC_NO_LOGIN == s) {
			// 这里无需处理
		} else if (SyncError.SYNC_NET_EXCEPTION == s) {
			// 这里无需处理
		}

		// In manual mode every result is forwarded; in automatic mode only SYNC_PARAM_OVERFLOW is,
		// and with mode 0 nothing is.
		if (mOnSyncListener != null && synchingFlag == 1) {
			mOnSyncListener.onSync(s);
		} else if (mOnSyncListener != null && synchingFlag == 2) {
			if (SyncError.SYNC_PARAM_OVERFLOW == s) { // 地点数量超限，自动同步显示提示
				mOnSyncListener.onSync(s);
			}
		}
	}

	private void sendSynchSuccessMsg() {
		cancelCount();
		notifySyncObserver(SyncError.SYNC_SUCCESS);
	}
	
	/***
	 * 
	 * @param synchType 同步类型
	 */
	protected void synchFinish(int synchType) {
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPDefine.HPLongResult out_lpDownload = new HPDefine.HPLongResult();
		HPDefine.HPLongResult out_lpUpload = new HPDefine.HPLongResult();
		// Fills the two result holders with the download and upload status codes for this sync
		// type.
		sysEnv.getCommonAPI().getKCloudUpdatingStatus(synchType, out_lpDownload, out_lpUpload);
		CldLog.p("我的共享地图同步完成返回 --out_lpDownload.getData() ="+out_lpDownload.getData()+"--out_lpUpload.getData() = "+out_lpUpload.getData());
		// Success needs both codes to be zero; for example, download 0 and upload 501 goes to the
		// failure path.
		if (out_lpDownload.getData() == 0 && out_lpUpload.getData() == 0) {
			setSynchTime();
			// 发送同步成功消息
			sendSynchSuccessMsg();
		}else{
			// 点同步失败
			manualSynchSynchFail(out_lpDownload.getData(), out_lpUpload.getData());
		}
		String sysnchData = "我的共享地图同步后返回状态值out_lpDownload.getData() = " + out_lpDownload.getData()
				+ "---out_lpUpload.getData()= "
				+ out_lpUpload.getData();
		CldLog.p("synchFinish sysnchData = " + sysnchData);

	}
	/**
	 * Stores the formatted time under the login name plus "synchTime". For user "abc" the key is
	 * "abcsynchTime". Nothing is stored when the name is null or empty.
	 */
	private static void setSynchTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeStr = sDateFormat.format(new Date());
		timeStr = "上次同步时间："+timeStr;
		
		String userName = CldKAccountAPI.getInstance().getLoginName();
		System.out.println("setSynchTimesetSynchTime---userName---"+userName);
		System.out.println("setSynchTimesetSynchTime---timeStr---"+timeStr);
		if (userName!=null&&userName.length()>0) {
			CldSetting.put(userName + "synchTime", timeStr);
		}
	}
	private void manualSynchSynchFail(int downloadResult, int uploadResult) {
		cancelCount();
		// A 501 from either direction takes priority over the other checks and also invalidates
		// the session. A 37 is checked only on the download code.
		if (501 == downloadResult || 501 == uploadResult)  {	// 被挤掉
			//提示被挤掉
			notifySyncObserver(SyncError.SYNC_LOGIN_SQUEEZED);
			//被挤掉 注销登录
			CldKAccountAPI.getInstance().sessionInvalid(501, 100);
		} else if (37 == downloadResult) {
			// 地点数量超限
			notifySyncObserver(SyncError.SYNC_PARAM_OVERFLOW);
		} else {
			// 其他错误码 提示 同步失败请重试
			notifySyncObserver(SyncError.SYNC_OTHER_RESULT);
		}
		CldLog.p(" manualSynchSynchFail  downloadResult =" + downloadResult + "--uploadResult=" + uploadResult);
	
	}

	
	private static boolean isLogin() {
		boolean islogin = false;
		// While the global invalid-network flag is set, the user counts as logged out without
		// asking the account API.
		if (CldBaseGlobalvas.getInstance().getInvalidNetwork()) {
			// 处于完全离线状态
		} else {
			//判断是否登陆超时 session过期
			islogin = CldKAccountAPI.getInstance().isLogined();
		}
		return islogin;
	}

	private static class MapShareEngineMsgListener implements ICldEngineMsgListener {
		@Override
		public boolean isNeedHandle(int msgId) {
			// Only engine message 1036 reaches onMessageReceive.
			return (1036 == msgId);
		}

		@Override
		public void onMessageReceive(int msgId, int synchType, int status) {
			CldLog.d("onMessageReceive", "msgId:" + msgId + " parameInt1:" + synchType + " parameInt2:" + status);
			// Only the 8192 and 16384 sync types with status 32 finish a sync; other types and
			// statuses are ignored.
			switch (synchType) {
			case 8192:
				if (32 == status) {// 同步完成
					CldMapShareSync.getInst().synchFinish(synchType);
				}
				break;
			case 16384:
				if (32 == status) {// 同步完成
					CldMapShareSync.getInst().synchFinish(synchType);
				}
				break;
			default:
				break;
			}
		}
	}

}
