/*
 * Runs an Android bound service that drives offline map downloads: CnvMapMgr keeps the task
 * records and picks the current file, CldDownloader fetches it, and this class turns their
 * callbacks into messages on two handlers created on the main thread. Snapshots of the task
 * records are split by status into static lists, guarded by objLock, which UI code reads through
 * getDLTaskList and getCityMapList. addDLTask asks the manager for the next file and starts it on
 * a worker. A completed, failed or stalled file leads back to addDLTask after a short delay, so
 * files are fetched one after another. Progress is polled, saved to the manager file at most every
 * twelve seconds after a backup, and shown in a foreground notification. checkAndReverMgr restores
 * that backup when the manager file fails its header and MD5 checks.
 */
package com.belbetra.cc.scene.map.mgr;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.upgrade.MDUpgradeTip;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.ApkUtil;
import com.belbetra.cc.util.CldOemUpgradeOnlineAPI;
import com.belbetra.cc.util.NewVersionInfo;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.file.CldFile;
import com.belbetra.kclan.download.CldDownloader;
import com.belbetra.kclan.download.CldRateInfo;
import com.belbetra.kclan.download.CnvDownFileInfo;
import com.belbetra.kclan.download.CnvDownloadTaskInfo;
import com.belbetra.kclan.download.OnCldDownloadTaskStatusListener;
import com.belbetra.location.CldLocationManager;
import com.belbetra.log.CldLog;
import com.belbetra.mapmgr.CnvMapDLTaskInfo;
import com.belbetra.mapmgr.CnvMapInfo;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.mapmgr.CnvMapMgrListener;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.setting.CldMapSetting;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldAlg;
import com.belbetra.utils.CldTask;

import hmi.packages.HPPOISearchAPI;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CldMapDownLoadService extends Service {
	/**
	 * Message codes for the handler named handler, kept apart from the small codes 0, 1, 4 and 5
	 * that the same handler also uses.
	 */
	private final int ADD_DL_TASK = 1001;
	private final int REFRESH_LOCALCITY = 1002;
	private final int REQUEST_LOCALCITY = 1003;
	private static String TAG = "CldOffLineMapDownLoadService";
	public CnvMapMgr cnvMapMgr = null;
	private IBinder mBinder = null;

	// mgr文件备份，用于校验失败时恢复
	public static boolean mIsTestDownLoadErr = CldNaviUtil.isTestVerson();
	/**
	 * Set by checkAndReverMgr when it restores the backup after a header or MD5 failure, and read
	 * only by showShowErrTip; a restore caused by a missing or very short file leaves it unset.
	 */
	private static boolean mIsShowErrTip = false;
	/**
	 * Both files live in the app path; backupMgrBak copies the first over the second before each
	 * updateDLFileInfo, and the manager's status 16 callback deletes the backup.
	 */
	public static String STR_MGR_FILE_NAME = "MAPMGR.CLD";
	public static String STR_MGR_FILE_NAME_BAK = "MAPMGR.CLD.BAK";

	// 每块城市地图树的model初始化
	private static List<CnvMapInfo> groups = new ArrayList<CnvMapInfo>();

	// 子城市地图信息
	private static List<List<CnvMapInfo>> childs = new ArrayList<List<CnvMapInfo>>();

	// 下载的地图任务列表（按状态和权重排序）
	public static List<CnvMapDLTaskInfo> dlTaskInfos = new ArrayList<CnvMapDLTaskInfo>();

	/**
	 * Partitions of dlTaskInfos, rebuilt by every getTaskList: status 4 goes to downdloadingList,
	 * 1 to waitingList, 2 or 8 to pauseList, 32 to dlhasnewlist, 16 to completeList and 64 to
	 * updateList. The entries are the same objects that dlTaskInfos holds.
	 */
	private static List<CnvMapDLTaskInfo> downdloadingList = new ArrayList<CnvMapDLTaskInfo>();
	private static List<CnvMapDLTaskInfo> waitingList = new ArrayList<CnvMapDLTaskInfo>();
	private static List<CnvMapDLTaskInfo> completeList = new ArrayList<CnvMapDLTaskInfo>();
	private static List<CnvMapDLTaskInfo> pauseList = new ArrayList<CnvMapDLTaskInfo>();
	private static List<CnvMapDLTaskInfo> updateList = new ArrayList<CnvMapDLTaskInfo>();
	private static List<CnvMapDLTaskInfo> dlhasnewlist = new ArrayList<CnvMapDLTaskInfo>();

	/**
	 * District number of the file last handed to the downloader by addDLTask, or null when the
	 * manager has nothing to fetch. For "-1", sizes are divided by 1024 before they are stored.
	 */
	public static String currentDistNo = null;

	/**
	 * Location city and province names read in onCreate; setCurrentCity turns them into a district
	 * number when no city id is found.
	 */
	private static String recommendCity = null;
	private static String recommendProvince = null;

	/**
	 * Guards the rebuild of dlTaskInfos and its partitions in getTaskList, forDlTaskListSort and
	 * updateDownloadList; getDLTaskList copies the lists without taking it.
	 */
	private static final Object objLock = new Object();
	private static boolean isDelete = false;
	/**
	 * Becomes true once setCurrentCity fills groups slot 0, so the sort of completed tasks starts
	 * at slot 1 and does not match that duplicate entry.
	 */
	private static boolean isAddCurCity = false;
	/**
	 * Changed only by the 10000 and 10001 messages from setisOperation, so it flips in queue order
	 * with the manager's status messages. While true, those messages skip the list rebuild and the
	 * broadcast, and status 2 does not start the next file.
	 */
	private boolean isOperation;

	/**
	 * 下载服务状态广播
	 */
	public static final String SPEED = "speed";
	/**
	 * FLAG is the broadcast extra that carries one of the codes below. HASDOWNLOADTASK is a
	 * CldSetting key set true when the downloader accepts a task, and false when no downloading,
	 * waiting or paused task remains.
	 */
	public static final String FLAG = "flag";
	public static final String HASDOWNLOADTASK = "hasdownloadtask";
	public static final int DOWNLOAD_UPDATE = 100;
	public static final int DOWNLOAD_COMPLETE = 101;
	public static final int NET_CHANGE = 102;
	public static final int APP_RESTART = 103;
	public static final int DOWNLOAD_FAIL = 104;
	public static final int DOWNLOAD_SPEED = 105;

	/**
	 * Its null state also serves as the flag that no download notification exists: createMapDLTask
	 * calls addDLTask, and the status 4 message refreshes lists, only when it is null.
	 */
	public NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews contentView;

	/**
	 * Averaged speed from OnTaskInfoObtained, set to 0 on pause or failure, and returned by
	 * getDownloadSpeed.
	 */
	private long mCurSpeed; // 当前速度

	// 应用重启dialog
	public static Dialog appRestartDialog;

	// 下载速度与bt统计信息
	private long mTotalSpeed;// 总速度
	/**
	 * The first 10 samples are summed and divided by their count. After that each sample replaces
	 * one average's worth of the sum: with a sum of 50000 over 10 samples the average is 5000, and
	 * a new sample of 7000 gives 50000 + 2000 = 52000, an average of 5200.
	 */
	private long mTotalSpeedNum;
	/**
	 * Counts info callbacks in a row that report a speed below 1024; past 60 the downloader is
	 * stopped and started again and the count resets.
	 */
	private long mSerialNoSpeedNum;// 连续低速次数
	/**
	 * -2 means the network type has not been sampled yet; the first info callback fills it, and
	 * later samples are compared against it.
	 */
	private int mlastTimeNetType = -2;
	private int mTotalUpdateNum;
	/**
	 * The first rate snapshot. Later it is overwritten with the difference between the new totals
	 * and its own previous values.
	 */
	private CldRateInfo mCurRate;
	/**
	 * When true, a change of network reading from 1 to 0 does not stop the tasks.
	 */
	private boolean isAllowDownload = false;

	/**
	 * 下载回调
	 */
	CnvMapMgrListener cnvMapMgrListener = new CnvMapMgrListener() {
		// Posts each manager status change to downloadManageHandler with the status as msg.what
		// and the district number in the bundle, so the handling runs on the main thread in order.
		@Override
		public void OnMapDLTaskStatusChanged(String DistNo, int CurStatus) {
			CldLog.d(TAG, "----OnMapDLTaskStatusChanged----DistNo: " + DistNo
					+ " CurStatus: " + CurStatus);
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putString("distNo", DistNo);
			msg.setData(bundle);
			msg.what = CurStatus;
			downloadManageHandler.sendMessage(msg);
		}
	};

	/**
	 * 下载任务消息处理
	 */
	Handler downloadManageHandler = new Handler() {
		// Turns each status reported by the manager into a new map status through
		// updateMapStatusByNo (1 to 2, 2 to 8, 4 to 4, 8 to 16, 16 to 32). It then refreshes that
		// groups entry, and unless isOperation is set it rebuilds the lists and broadcasts. Codes
		// 10000 and 10001 only toggle isOperation and return before any refresh.
		public void handleMessage(android.os.Message msg) {
			String DistNo = msg.getData().getString("distNo");
			switch (msg.what) {
			case 1:
				CnvMapMgr.getInstance().updateMapStatusByNo(DistNo, 2);
				break;
			case 2:
				CnvMapMgr.getInstance().updateMapStatusByNo(DistNo, 8);
				// Outside a bulk operation, queues the next file as soon as one task pauses.
				if (!isOperation) {
					handler.sendEmptyMessage(ADD_DL_TASK);
				}
				break;
			case 4:
				CnvMapMgr.getInstance().updateMapStatusByNo(DistNo, 4);
				// When no notification exists yet, rebuilds the lists so that downdloadingList
				// holds this task before the broadcast below creates the notification.
				if (notificationManager == null) {
					getTaskList();
				}
				break;
			case 8:
				CnvMapMgr.getInstance().updateMapStatusByNo(DistNo, 16);
				break;
			case 16:
				// Removing the backup means a later checkAndReverMgr finds no .BAK file and leaves
				// the manager file alone.
				File fbak = new File(CldNvBaseEnv.getAppPath(), STR_MGR_FILE_NAME_BAK);
				if (fbak.exists()) {
					CldFile.delete(fbak.getPath());
				}
				CnvMapMgr.getInstance().updateMapStatusByNo(DistNo, 32);
				getTaskList();
				// Removes the child tasks with status 32 under the current map before counting
				// what is still pending.
				deleteChildMap(currentDistNo, 32, false);
				// With nothing downloading, waiting or paused, message 4 shows the restart prompt
				// and the finish notification; otherwise the notification is refreshed and the
				// next file is queued after one second.
				if (getDownloadListNum() == 0) {
					handler.sendEmptyMessage(4);
				} else {
					statreUpdate();
					handler.sendEmptyMessageDelayed(ADD_DL_TASK, 1000);
				}
				HashMap<String, String> evtParam = new HashMap<String, String>();
				evtParam.put("CMDL_MAP_COMPLETE_NO", DistNo);
				break;
			case 10000:
				isOperation = true;
				return;
			case 10001:
				isOperation = false;
				return;
			default:
				break;
			}
			// Unknown statuses fall through to here as well, so they still refresh the map entry
			// and the lists.
			updateCityMapList(DistNo);
			if (!isOperation) {
				getTaskList();
				sendBroadcast(DOWNLOAD_UPDATE);
			}
		};
	};

	/**
	 * 单文件下载回调
	 */
	OnCldDownloadTaskStatusListener cldDownloadTaskStatusListener = new OnCldDownloadTaskStatusListener() {
		// Acts only while currentDistNo is set. Status 1 starts the progress poll, 2 zeroes the
		// speed, 3 with a full size verifies the file and records it, and 4 posts message 5 to
		// check free space and fail or retry the task.
		@Override
		public void OnTaskStatusChanged(int curStatus, CnvDownloadTaskInfo taskInfo) {
			CldLog.d(TAG, "----OnTaskStatusChanged----currentDistNo: " + currentDistNo + " curSpeed: "
					+ taskInfo.mCurSpeed + " curStatus: " + curStatus + " fileName: " + taskInfo.mFileName);
			// 测试版本记录下载信息
			if (mIsTestDownLoadErr) {
				CldLog.logToFile(CldNvBaseEnv.getAppLogFilePath() + "/TestDownLoadErr.txt", "rul:\t" + taskInfo.mURL);
				CldLog.logToFile(CldNvBaseEnv.getAppLogFilePath() + "/TestDownLoadErr.txt", "ip:\t"
						+ taskInfo.mIPAddress);
			}

			if (!TextUtils.isEmpty(currentDistNo)) {
				mCurSpeed = taskInfo.mCurSpeed;
				// Cancels any pending poll first, so only status 1 starts a poll chain again and
				// at most one is queued.
				handler.removeMessages(1);
				switch (curStatus) {
				case 1:
					handler.sendEmptyMessage(1);
					break;
				case 2:
					mCurSpeed = 0;
					break;
				case 3:
					// A file counts as complete only when the downloaded bytes equal the file
					// size; any other status 3 report is ignored.
					if (taskInfo.mDownSize == taskInfo.mFileSize) {
						CnvDownFileInfo out_DownFileInfo = new CnvDownFileInfo();
						currentDistNo = null;
						// Asks the manager again for the current file to get the URL and save path
						// that checkFile needs.
						currentDistNo = cnvMapMgr.getCurDownFile(currentFileIdx, out_DownFileInfo);
						// 校验文件合法性
						if (!CldFileBpDownloader.checkFile(out_DownFileInfo.URL,
								out_DownFileInfo.SaveFilePath)) {

							// 测试版本记录下载信息
							if (mIsTestDownLoadErr) {
								CldLog.logToFile(CldNvBaseEnv.getAppLogFilePath()
										+ "/TestDownLoadErr.txt", "checkFile err:\t" + out_DownFileInfo.URL);
							}
							// 备份管理文件
							backupMgrBak();
							// A failed check is recorded with the full size, zero downloaded bytes
							// and state 1, and the file is requested again after one second; the
							// return skips the success path. For "-1" sizes are stored divided by
							// 1024, for example 2097152 bytes become 2048.
							cnvMapMgr.updateDLFileInfo(
									currentDistNo,
									currentFileIdx,
									currentDistNo.equals("-1") ? taskInfo.mFileSize / 1024 : taskInfo.mFileSize, 0, 0,
									1, 0);
							handler.sendEmptyMessageDelayed(ADD_DL_TASK, 1000);
							return;
						} else {
							// 测试版本记录下载信息
							if (mIsTestDownLoadErr) {
								CldLog.logToFile(CldNvBaseEnv.getAppLogFilePath()
										+ "/TestDownLoadErr.txt", "checkFile ok :\t" + out_DownFileInfo.URL);
							}
						}
						// On success the manager file is backed up, the file is recorded with size
						// equal to downloaded size and state 2, and the next file is requested
						// after one second.
						backupMgrBak();
						// 更新下载信息
						cnvMapMgr.updateDLFileInfo(
								currentDistNo,
								currentFileIdx,
								currentDistNo.equals("-1") ? taskInfo.mFileSize / 1024 : taskInfo.mFileSize,
								currentDistNo.equals("-1") ? taskInfo.mDownSize / 1024 : taskInfo.mDownSize, 0, 2, 0);
						handler.sendEmptyMessageDelayed(ADD_DL_TASK, 1000);
					}
					break;
				case 4:
					// Message 5 runs the free-space check and then either retries the whole
					// package or marks the task failed.
					handler.sendEmptyMessage(5);
					break;
				default:
					break;
				}
			}
		}

		// Receives periodic progress. The current number and index are copied first, so the steps
		// below use one pair even if addDLTask reassigns the fields while this runs.
		@Override
		public void OnTaskInfoObtained(CnvDownloadTaskInfo taskInfo) {
			String strCurrentDistNo = currentDistNo;
			int lCurrentFileIdx = currentFileIdx;

			CldLog.i(TAG, "No:" + strCurrentDistNo + " curSpeed: " + taskInfo.mCurSpeed + " DownSize: "
					+ taskInfo.mDownSize + " FileSize:" + taskInfo.mFileSize + " fileName: " + taskInfo.mFileName);
			if (!TextUtils.isEmpty(strCurrentDistNo)) {
				if (mTotalSpeedNum < 10) {
					mTotalSpeed += taskInfo.mCurSpeed;
					mTotalSpeedNum++;

				} else {
					mTotalSpeed += (taskInfo.mCurSpeed - mCurSpeed);
				}

				mCurSpeed = mTotalSpeed / mTotalSpeedNum;
				// Progress is written to the manager file only when the twelve-second throttle
				// allows it, and always after the backup copy.
				if (checkAllowUpdataMgr()) {
					backupMgrBak();
					cnvMapMgr.updateDLFileInfo(
							strCurrentDistNo,
							lCurrentFileIdx,
							strCurrentDistNo.equals("-1") ? taskInfo.mFileSize / 1024 : taskInfo.mFileSize,
							strCurrentDistNo.equals("-1") ? taskInfo.mDownSize / 1024 : taskInfo.mDownSize, 0, 1, 0);
				}
				// Message 0 replaces this task's record in dlTaskInfos and broadcasts; the handler
				// drops queued duplicates of message 0.
				handler.sendEmptyMessage(0);

				// 低速次数
				if (taskInfo.mCurSpeed < 1024) {
					mSerialNoSpeedNum++;
				} else {
					mSerialNoSpeedNum = 0;
				}

				// 连续低速超过60次则重启下载
				if (mSerialNoSpeedNum > 60) {
					CldDownloader.getInstance().stop();
					CldDownloader.getInstance().start();
					mSerialNoSpeedNum = 0;
				}

				// 记录统计bt等信息
				HashMap<String, String> evtParam = new HashMap<String, String>();
				// The network is sampled when the counter is already at 10, so on every eleventh
				// info callback, which also resets the counter. A fall from a reading of 1 to 0
				// stops every task as an automatic stop, unless downloads have been allowed.
				if (mTotalUpdateNum < 10) {
					mTotalUpdateNum++;
					if (-2 == mlastTimeNetType) {
						mlastTimeNetType = CldMapmgrUtil.aboutNetwork(CldMapDownLoadService.this);
					}
				} else {
					mTotalUpdateNum = 0;
					int netType = CldMapmgrUtil.aboutNetwork(CldMapDownLoadService.this);
					if (netType == 0 && 1 == mlastTimeNetType
							&& !isAllowDownload) {
						changeTaskStaticByNetStatic(0);
						CldDownloader.getInstance().stop();
					}
					mlastTimeNetType = netType;
					CldRateInfo rate = new CldRateInfo();
					CldDownloader.getInstance().getDownRate(rate);
					if (mCurRate == null) {
						mCurRate = rate;
					} else {
						mCurRate.BTSize = rate.BTSize - mCurRate.BTSize;
						mCurRate.AllSize = rate.AllSize - mCurRate.AllSize;
					}
					// Works out the share of bytes that came by BT as a whole percentage; for
					// example BTSize 300 of AllSize 1200 gives "25".
					if (mCurRate.BTSize > 0 && mCurRate.AllSize > 0) {
						String btper = "" + mCurRate.BTSize * 100 / mCurRate.AllSize;
						evtParam.put("CMDL_MAP_BT", btper);
					}
					Log.d("", "as:" + rate.AllSize + ",hs:" + rate.HttpSize + ",bs:" + rate.BTSize);
				}
			}
		}
	};

	/**
	 * 消息处理
	 */
	Handler handler = new Handler() {
		// Main-thread dispatcher. 0 refreshes progress, 1 polls the downloader, 4 handles the end
		// of all downloads, 5 handles a failed file, and the three named codes locate the city,
		// broadcast a city refresh or start the next file.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Drops any other queued message 0, so a burst of progress callbacks leads to a
				// single refresh.
				handler.removeMessages(0);
				updateDownloadList(currentDistNo);
				sendBroadcast(DOWNLOAD_UPDATE);
				break;
			case 1:
				CldDownloader.getInstance().getTaskInfo();
				if (currentDistNo != null) {
					// The poll reschedules itself every 2000 ms until currentDistNo becomes null
					// or message 1 is removed.
					handler.sendEmptyMessageDelayed(1, 2000);
				}
				break;
			case 4:
				handler.removeMessages(4);
				// Acts only if nothing is downloading, waiting or paused; it then stops the poll
				// before prompting for a restart.
				if (getDownloadListNum() == 0) {
					handler.removeMessages(1);
					// 如果都下载完成,提示用户重启
					downLoadReStart();
					downloadFinishNotification();
				}
				break;
			case 5:
				String path = CldNvBaseEnv.getAppDownloadFilePath();
				CnvMapDLTaskInfo out_mapDLTaskInfo = new CnvMapDLTaskInfo();
				CnvMapMgr.getInstance().getMapDLTaskByNo(currentDistNo, out_mapDLTaskInfo);
				// 检查空间
				long rSize = getFreeSize(path);
				// Needs room for the remaining bytes plus 100 * 1024 * 1024. With Size 300000000
				// and DownSize 100000000 that is 200000000 + 104857600 = 304857600 bytes free, or
				// the no-space dialog is shown.
				if (rSize < (out_mapDLTaskInfo.Size - out_mapDLTaskInfo.DownSize) + 100 * 1024 * 1024) {
					String content = getResources().getString(R.string.download_nofree_msg);
					String sure = getResources().getString(R.string.kown);
					new BaseCommonDialog((HMIModuleFragment) HFModesManager.getCurrentMode(), "UsuallyPrompt",
							"Space", new String[] { "btnSpace" }) {
						@Override
						public void onInitDlg(HMILayer layer) {
							layer.getLabel("lblSpace").setText(content);
							layer.getButton("btnSpace").setText(sure);
						}

						@Override
						public void onClickDlg(HFBaseWidget widget) {
							dismiss();
						}

						@Override
						public void onClickMask(View mask) {
							dismiss();
						}
					}.show();
					String curDistNo = currentDistNo;

					// The no-space case marks the task with updateMapDLTaskByNo 8 and map status
					// 16, zeroes the speed, broadcasts DOWNLOAD_FAIL and moves to the next file
					// after one second.
					CnvMapMgr.getInstance().updateMapDLTaskByNo(curDistNo, 8);
					CnvMapMgr.getInstance().updateMapStatusByNo(curDistNo, 16);
					updateCityMapList(curDistNo);
					mCurSpeed = 0;
					getTaskList();
					sendBroadcast(DOWNLOAD_FAIL);
					handler.sendEmptyMessageDelayed(ADD_DL_TASK, 1000);
					return;
				}
				// 整体地图下载方式重连回调重试，城市地图去掉该重试
				if (currentDistNo.equals("0")) {
					startMapDLTask(currentDistNo, true);
				} else {
					String curDistNo = currentDistNo;

					CnvMapMgr.getInstance().updateMapDLTaskByNo(curDistNo, 8);
					CnvMapMgr.getInstance().updateMapStatusByNo(curDistNo, 16);
					updateCityMapList(curDistNo);
					mCurSpeed = 0;
					getTaskList();
					sendBroadcast(DOWNLOAD_FAIL);
					handler.sendEmptyMessageDelayed(ADD_DL_TASK, 1000);
				}
				break;
			case REQUEST_LOCALCITY:
				setLocalCity();
				break;
			case REFRESH_LOCALCITY:
				sendBroadcast(DOWNLOAD_UPDATE);
				break;
			case ADD_DL_TASK:
				addDLTask();
				break;
			}
		}
	};

	/**
	 * Runs once per service instance. It attaches the manager listener, takes the located city and
	 * province as the recommendation, builds the map tree and the task lists, and registers the
	 * downloader listener last. getMapList also starts the asynchronous lookup of the local city.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		CldLog.d(TAG, "--------onCreate()---------");
		mBinder = new LocalBinder();
		if (cnvMapMgr == null) {
			cnvMapMgr = CnvMapMgr.getInstance();
			cnvMapMgr.setMapMgrListener(cnvMapMgrListener);
		}
		recommendCity = CldLocationManager.getInstance().getLocationCity();
		recommendProvince = CldLocationManager.getInstance().getLocationProvince();
		getMapList();
		getTaskList();
		CldDownloader.getInstance().setDownloadTaskStatusListener(cldDownloadTaskStatusListener);
	}

	/**
	 * Lets clients bound in the same process get the service object and call its methods directly.
	 */
	public class LocalBinder extends Binder {

		public CldMapDownLoadService getSetvice() {
			return CldMapDownLoadService.this;
		}
	}

	/**
	 * Every bind receives the same binder created in onCreate.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		CldLog.d(TAG, "--------onBind()---------");
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		CldLog.d(TAG, "--------onUnbind()---------");
		return super.onUnbind(intent);
	}

	/**
	 * 创建地图下载任务,自动加入等待队列
	 * 
	 * @param distNo
	 *            地图编号
	 * @return < 0 创建任务失败，== 0 创建任务成功
	 */
	public int createMapDLTask(String distNo) {
		// If a task for the whole package "0" exists in state 2 or 8, that task is restarted first
		// and distNo is then created when it differs from "0". Otherwise, with no current file,
		// the task is created and started at once if creation returned 0. With a current file,
		// addDLTask runs first only when no notification exists. The result is that of the last
		// manager call, and -1 for an empty distNo.
		int result = -1;
		if (!TextUtils.isEmpty(distNo)) {
			CnvMapDLTaskInfo out_mapDLTaskInfo = new CnvMapDLTaskInfo();

			// 检查整包地图任务状态
			if (CnvMapMgr.getInstance().getMapDLTaskByNo("0", out_mapDLTaskInfo) == 0) {
				if (2 == out_mapDLTaskInfo.Status
						|| 8 == out_mapDLTaskInfo.Status) {
					result = CnvMapMgr.getInstance().startMapDLTask("0", false);
					// The downloader is restarted only when the manager now names the package
					// itself as the current file.
					String downFileNo = getCurDownFileDistNo();
					if (!TextUtils.isEmpty(downFileNo)) {
						if (downFileNo.equals("0")) {
							addDLTask();
						}
					}
					if (!distNo.equals(out_mapDLTaskInfo.DistNo)) {
						result = CnvMapMgr.getInstance().createMapDLTask(distNo);
					}
				} else {
					if (getCurDownFileDistNo() == null) {
						result = CnvMapMgr.getInstance().createMapDLTask(distNo);
						if (result == 0) {
							addDLTask();
						}
					} else {
						if (notificationManager == null) {
							addDLTask();
						}
						result = CnvMapMgr.getInstance().createMapDLTask(distNo);
					}
				}
			} else {
				if (getCurDownFileDistNo() == null) {
					result = CnvMapMgr.getInstance().createMapDLTask(distNo);
					if (result == 0) {
						addDLTask();
					}
				} else {
					if (notificationManager == null) {
						addDLTask();
					}
					result = CnvMapMgr.getInstance().createMapDLTask(distNo);
				}
			}

			// 城市地图创建任务时记录
			HashMap<String, String> evtParam = new HashMap<String, String>();
			evtParam.put("CMDL_MAP_CREATE_NO", distNo);

			String city = CldLocationManager.getInstance().getLocationCity();
			String prov = CldLocationManager.getInstance().getLocationProvince();
			if (!TextUtils.isEmpty(city)) {
				evtParam.put("CMDL_MAP_CITY", city);
			}
			if (!TextUtils.isEmpty(prov)) {
				evtParam.put("CMDL_MAP_PROV", prov);
			}
			try {
				int net = CldPhoneNet.getNetworkType();
				evtParam.put("CMDL_MAP_NET", "" + net);
			} catch (Exception e) {
			}
		}
		// Runs even for an empty distNo, so the lists are rebuilt in every case.
		updateCityMapList(distNo);
		getTaskList();
		return result;
	}

	/**
	 * 删除地图下载任务
	 * 
	 * @param distNo
	 *            地图编号
	 * @param bBackup
	 *            是否备份
	 * @return <0删除任务失败，==0删除任务成功
	 */
	public int deleteMapDLTask(String distNo, boolean bBackup) {

		// A task whose file is being fetched is cancelled in the downloader first, and the manager
		// deletes it only if the cancel returned 0. Afterwards the lists, the broadcast and
		// addDLTask always run, so the next file starts whether or not the delete succeeded.
		Integer out_idx = new Integer(0);
		CnvDownFileInfo out_DownFileInfo = new CnvDownFileInfo();
		String downFileNo = CnvMapMgr.getInstance().getCurDownFile(out_idx, out_DownFileInfo);
		int result;
		if (downFileNo != null && downFileNo.equals(distNo)) {
			result = CldDownloader.getInstance().cancel();
			if (result == 0) {
				result = CnvMapMgr.getInstance().deleteMapDLTask(distNo, bBackup);
				if (result == 0) {
					updateCityMapList(distNo);
				}
			}

		} else {
			result = CnvMapMgr.getInstance().deleteMapDLTask(distNo, bBackup);
			if (result == 0) {
				updateCityMapList(distNo);
			}
		}

		getTaskList();
		sendBroadcast(DOWNLOAD_UPDATE);
		addDLTask();
		// With no downloading, waiting or paused task left, the notification is removed and
		// HASDOWNLOADTASK is cleared; otherwise the notification is refreshed.
		if (getDownloadListNum() == 0) {
			canelNotification();
			CldSetting.put(HASDOWNLOADTASK, false);
		} else {
			statreUpdate();
		}

		return result;
	}

	/**
	 * 停止地图下载任务
	 * 
	 * @param distNo
	 *            地图编号
	 * @param bAuto
	 *            是否是自动停止
	 * @return <0停止下载失败，==0停止下载成功
	 */
	public int stopMapDLTask(String distNo, boolean bAuto) {
		int result = -1;
		// For "0" every waiting task, collected in reverse order, and every downloading task is
		// stopped inside one isOperation bracket. A task in state 4 also stops the downloader, and
		// its manager stop runs only if that stop returned 0; tasks in state 1 or 2 are stopped in
		// the manager only.
		if (!TextUtils.isEmpty(distNo) && distNo.equals("0")) {
			List<CnvMapDLTaskInfo> cnvMapDLTaskInfos = new ArrayList<CnvMapDLTaskInfo>();
			for (int i = waitingList.size() - 1; i >= 0; i--) {
				cnvMapDLTaskInfos.add(waitingList.get(i));
			}
			cnvMapDLTaskInfos.addAll(downdloadingList);
			setisOperation(true);
			
			for (int i = 0; i < cnvMapDLTaskInfos.size(); i++) {
				if (cnvMapDLTaskInfos.get(i).Status == 4) {
					result = CldDownloader.getInstance().stop();
					if (result == 0) {
						result = CnvMapMgr.getInstance().stopMapDLTask(cnvMapDLTaskInfos.get(i).DistNo, bAuto);
					}
				} else if (cnvMapDLTaskInfos.get(i).Status == 2
						|| cnvMapDLTaskInfos.get(i).Status == 1) {
					result = CnvMapMgr.getInstance().stopMapDLTask(cnvMapDLTaskInfos.get(i).DistNo, bAuto);

				}
			}
			
			setisOperation(false);
			getTaskList();
			sendBroadcast(DOWNLOAD_UPDATE);
		} else {
			// For any other map the downloader is stopped only when that map owns the current
			// file, and after a successful stop addDLTask moves on to the next file.
			Integer out_idx = new Integer(0);
			CnvDownFileInfo out_DownFileInfo = new CnvDownFileInfo();
			String downFileNo = CnvMapMgr.getInstance().getCurDownFile(out_idx, out_DownFileInfo);
			if (downFileNo != null && distNo.equals(downFileNo)) {
				result = CldDownloader.getInstance().stop();
				if (result == 0) {
					result = CnvMapMgr.getInstance().stopMapDLTask(distNo, bAuto);
					if (result == 0) {
						addDLTask();
					}
				}

			} else {
				result = CnvMapMgr.getInstance().stopMapDLTask(distNo, bAuto);
			}
		}
		return result;
	}

	/**
	 * 全部停止地图下载任务
	 * 
	 * @param bAuto
	 *            是否是自动停止
	 * @return <0停止下载失败，==0停止下载成功
	 */
	public int stopAllMapDLTask(boolean bAuto) {
		// Works on a copy of the waiting and downloading lists, since getTaskList rebuilds the
		// originals. A task in state 4 tries the downloader stop at most twice before the manager
		// stop, and a final stop runs after all tasks. The result is that of the last manager
		// stop, or -1 when no task was found.
		setisOperation(true);
		List<CnvMapDLTaskInfo> cnvMapDLTaskInfos = new ArrayList<CnvMapDLTaskInfo>();
		cnvMapDLTaskInfos.addAll(waitingList);
		cnvMapDLTaskInfos.addAll(downdloadingList);
		int result = -1;
		for (int i = 0; i < cnvMapDLTaskInfos.size(); i++) {
			if (4 == cnvMapDLTaskInfos.get(i).Status) {
				if (CldDownloader.getInstance().stop() == 0) {
					result = CnvMapMgr.getInstance().stopMapDLTask(cnvMapDLTaskInfos.get(i).DistNo, bAuto);
				} else {
					if (CldDownloader.getInstance().stop() == 0) {
						result = CnvMapMgr.getInstance().stopMapDLTask(cnvMapDLTaskInfos.get(i).DistNo, bAuto);
					}
				}
			} else {
				result = CnvMapMgr.getInstance().stopMapDLTask(cnvMapDLTaskInfos.get(i).DistNo, bAuto);
			}
		}
		setisOperation(false);
		getTaskList();
		sendBroadcast(DOWNLOAD_UPDATE);
		CldDownloader.getInstance().stop();
		return result;
	}

	/**
	 * 全部启动地图下载任务
	 * 
	 * @param bAuto
	 *            是否是自动启动
	 * @return <0启动下载失败，==0启动下载成功
	 */
	public int startAllMapDLTask(boolean bAuto) {
		// If something is downloading, the current file is handed to the downloader again. Then
		// each paused task in state 2 or 8 goes through startMapDLTask, which also deals with the
		// whole package. The result is that of the last start, or -1.
		setisOperation(true);
		int result = -1;
		if (downdloadingList.size() != 0) {
			addDLTask();
		}

		if (pauseList.size() > 0) {
			List<CnvMapDLTaskInfo> cnvMapDLTaskInfos = new ArrayList<CnvMapDLTaskInfo>();
			cnvMapDLTaskInfos.addAll(pauseList);
			for (int i = 0; i < cnvMapDLTaskInfos.size(); i++) {
				if (cnvMapDLTaskInfos.get(i).Status == 2
						|| cnvMapDLTaskInfos.get(i).Status == 8) {
					result = startMapDLTask(cnvMapDLTaskInfos.get(i).DistNo, bAuto);
					
				}
			}
		}
		
		setisOperation(false);
		getTaskList();
		sendBroadcast(DOWNLOAD_UPDATE);
		return result;
	}

	/**
	 * 启动地图下载任务
	 * 
	 * @param distNo
	 *            地图编号
	 * @param bAuto
	 *            是否是自动启动
	 * @return <0启动下载失败，==0启动下载成功
	 */
	public int startMapDLTask(String distNo, boolean bAuto) {
		// With no task for "0", distNo is simply started. If distNo is "0" and that task is
		// already in state 4 or 1, nothing changes and 0 is returned. If the package is in neither
		// state 2 nor 1, distNo is started directly. Otherwise the package is started first and
		// distNo after it when it differs. Starting "0" in that last branch leaves the result at
		// -1.
		int result = -1;
		if (!TextUtils.isEmpty(distNo)) {
			CnvMapDLTaskInfo out_mapDLTaskInfo = new CnvMapDLTaskInfo();

			// 检查整包地图任务状态
			if (CnvMapMgr.getInstance().getMapDLTaskByNo("0", out_mapDLTaskInfo) == 0) {
				if (distNo.equals(out_mapDLTaskInfo.DistNo)
						&& (4 == out_mapDLTaskInfo.Status
						|| 1 == out_mapDLTaskInfo.Status)) {
					return 0;
				}
				if (2 != out_mapDLTaskInfo.Status
						&& 1 != out_mapDLTaskInfo.Status) {
					result = CnvMapMgr.getInstance().startMapDLTask(distNo, bAuto);
					String downFileNo = getCurDownFileDistNo();
					if (!TextUtils.isEmpty(downFileNo)) {
						if (downFileNo.equals(distNo)) {
							addDLTask();
						}
					}
				} else {
					CnvMapMgr.getInstance().startMapDLTask("0", bAuto);
					String downFileNo = getCurDownFileDistNo();
					if (!TextUtils.isEmpty(downFileNo)) {
						if (downFileNo.equals(out_mapDLTaskInfo.DistNo)) {
							addDLTask();
						}
					}
					if (!distNo.equals(out_mapDLTaskInfo.DistNo)) {
						result = CnvMapMgr.getInstance().startMapDLTask(distNo, bAuto);
					}
				}
			} else {
				result = CnvMapMgr.getInstance().startMapDLTask(distNo, bAuto);
				String downFileNo = getCurDownFileDistNo();
				if (!TextUtils.isEmpty(downFileNo)) {
					if (downFileNo.equals(distNo)) {
						addDLTask();
					}
				}
			}

		}
		return result;
	}

	/**
	 * 取得地图城市信息
	 * 
	 * @return
	 */
	public static CnvMapInfo getMapInfo(String distNo) {
		// Always returns a new object; the manager's return code is ignored, so an unknown number
		// gives an unfilled record.
		CnvMapInfo cnvMapInfo = new CnvMapInfo();
		CnvMapMgr.getInstance().getMapInfo(distNo, cnvMapInfo);
		return cnvMapInfo;
	}

	/**
	 * 取得当前下载文件的no值
	 * 
	 * @return
	 */
	public String getCurDownFileDistNo() {
		// Only the district number is used; the index and file details are discarded.
		Integer out_idx = new Integer(-1);
		CnvDownFileInfo cnvDownFileInfo = new CnvDownFileInfo();
		return CnvMapMgr.getInstance().getCurDownFile(out_idx, cnvDownFileInfo);
	}

	/**
	 * 根据distNo来 取得当前地图下载任务信息
	 */
	public CnvMapDLTaskInfo getCurDownByDistNo(String distNo) {
		// Returns null only for an empty number; otherwise the record is returned whether the
		// lookup found it or not.
		if (TextUtils.isEmpty(distNo)) {
			return null;
		}
		CnvMapDLTaskInfo out_MapDLTask = new CnvMapDLTaskInfo();
		CnvMapMgr.getInstance().getMapDLTaskByNo(distNo, out_MapDLTask);
		return out_MapDLTask;
	}

	/**
	 * 更新地图-根据distNo决定是单城市还是整包地图更新 distNo = 0 更新整包，distNo = 具体城市no更新单城市
	 * 
	 * @param distNo
	 *            地图编号
	 */
	public int updateMapTask(String distNo, int status) {
		// Before any update, a pending forced app update or an offline map version below the
		// stored minimum shows the upgrade dialog, and a map list version above the stored maximum
		// shows a toast. Only tasks in status 64 or 32 are then rebuilt, and for a single city the
		// whole package "0" is checked first. The result is 0 only when that branch runs with a
		// non-empty number.
		int result = -1;
		boolean bIsNewVer = CldOemUpgradeOnlineAPI.isCurrVerNew();
		if (!bIsNewVer && CldOemUpgradeOnlineAPI.isForceUpdate) {
			forceUpdatemap();
			return result;
		}
		String strMapVer = CldMapLoader.getOfflineMapver();
		String maxSupportData = CldSetting.getString(CldOemUpgradeOnlineAPI.MAX_DATA_VERSION_NO);
		String minSupportData = CldSetting.getString(CldOemUpgradeOnlineAPI.MIN_DATA_VERSION_NO);
		if (!bIsNewVer && !TextUtils.isEmpty(minSupportData)
				&& CldMapMgrUtil.compareMapver(strMapVer, minSupportData) < 0) {
			forceUpdatemap();
			return result;
		}
		String strDownMapVer = CnvMapMgr.getInstance().getMapListVer();
		if (!TextUtils.isEmpty(maxSupportData) && strDownMapVer != null
				&& CldMapMgrUtil.compareMapver(strDownMapVer, maxSupportData) > 0) {
			CldToast.showToast(CldNaviCtx.getAppContext(),"当前已是能支持的最新数据，无法更新！");
			return result;
		}

		if (64 == status || 32 == status) {
			if (!TextUtils.isEmpty(distNo)) {
				if (!distNo.equals("0") && !distNo.equals("-1")) {
					checkmapPackgeUpdate("0");
				}
				checkmapPackgeUpdate(distNo);
				result = 0;
			}
			updateCityMapList(distNo);
		}
		return result;
	}

	/**
	 * Shows the map update prompt on the current mode. Clicking the widget with id 0 opens the
	 * install dialog when a saved APK path exists as a file, and does nothing when the path is
	 * saved but the file is missing. With no saved path it opens the upgrade tip with the new
	 * version info, and with no version info it shows a toast.
	 */
	public static void forceUpdatemap() {
		new BaseCommonDialog((HMIModuleFragment) HFModesManager.getCurrentMode(), "UsuallyPrompt", "Keep",
				new String[] { "btnSure", "btnCancel5" }) {
			@Override
			public void onInitDlg(HMILayer layer) {
				layer.getLabel("lblKeep").setText(getResources().getString(R.string.mapupdate_tip));
				layer.getButton("btnSure").setText("立即下载");
				layer.getButton("btnCancel5").setText("稍后再说");
			}

			@Override
			public void onClickDlg(HFBaseWidget widget) {
				dismiss();
				if (widget.getId() == 0) {
					NewVersionInfo info = CldOemUpgradeOnlineAPI.getNewVersionInfo();
					if (info == null) {
						CldToast.showToast(getContext(), getResources().getString(R.string.no_upgrade_tip));
						return;
					}
					String apkPath = CldSetting.getString("apk_install_path");
					if (!TextUtils.isEmpty(apkPath)) {
						File file = new File(apkPath);
						if (file.exists()) {
							ApkUtil.popIntallApkDialog(mFragment, apkPath);
						}
					} else {
						MDUpgradeTip upgradeTip = new MDUpgradeTip((HMIModuleFragment) HFModesManager
								.getCurrentMode());
						upgradeTip.show();
						upgradeTip.refresh(info);
					}
				}
			}

			@Override
			public void onClickMask(View mask) {
				dismiss();
			}
		}.show();
	}

	/**
	 * Applies the same version gates as updateMapTask, then rebuilds the work list in this order:
	 * the "0" task from updateList, then downloading and waiting tasks (only when something is
	 * downloading, after stopping the downloader), then the rest of updateList and dlhasnewlist.
	 * "-1" is deleted and recreated, tasks in state 4 or 1 are stopped and restarted, and the rest
	 * are deleted when in state 64 or 32 and then recreated.
	 */
	public int updateAllMapTask() {
		int result = -1;
		boolean bIsNewVer = CldOemUpgradeOnlineAPI.isCurrVerNew();
		if (!bIsNewVer && CldOemUpgradeOnlineAPI.isForceUpdate) {
			forceUpdatemap();
			return result;
		}
		String strMapVer = CldMapLoader.getOfflineMapver();
		String maxSupportData = CldSetting.getString(CldOemUpgradeOnlineAPI.MAX_DATA_VERSION_NO);
		String minSupportData = CldSetting.getString(CldOemUpgradeOnlineAPI.MIN_DATA_VERSION_NO);
		if (!bIsNewVer && !TextUtils.isEmpty(minSupportData)
				&& CldMapMgrUtil.compareMapver(strMapVer, minSupportData) < 0) {
			forceUpdatemap();
			return result;
		}
		String strDownMapVer = CnvMapMgr.getInstance().getMapListVer();
		if (!TextUtils.isEmpty(maxSupportData) && strDownMapVer != null
				&& CldMapMgrUtil.compareMapver(strDownMapVer, maxSupportData) > 0) {
			CldToast.showToast(CldNaviCtx.getAppContext(), "当前已是能支持的最新数据，无法更新！");
			return result;
		}
		setisOperation(true);
		getTaskList();
		List<CnvMapDLTaskInfo> cnvMapDLTaskInfos = new ArrayList<CnvMapDLTaskInfo>();
		CnvMapDLTaskInfo cnvMapDLTaskInfo_0 = null;
		for (int k = 0; k < updateList.size(); k++) {
			CnvMapDLTaskInfo temp = updateList.get(k);
			if ("0".equals(temp.DistNo)) {
				cnvMapDLTaskInfo_0 = temp;
			}
		}
		if (cnvMapDLTaskInfo_0 != null) {
			cnvMapDLTaskInfos.add(cnvMapDLTaskInfo_0);
			// Removed from updateList so that the addAll below does not add it a second time.
			updateList.remove(cnvMapDLTaskInfo_0);
		}
		if (downdloadingList.size() > 0) {
			CldDownloader.getInstance().stop();
			cnvMapDLTaskInfos.addAll(downdloadingList);
			cnvMapDLTaskInfos.addAll(waitingList);
		}
		cnvMapDLTaskInfos.addAll(updateList);
		cnvMapDLTaskInfos.addAll(dlhasnewlist);

		for (int k = 0; k < cnvMapDLTaskInfos.size(); k++) {
			if ("-1".equals(cnvMapDLTaskInfos.get(k).DistNo)) {
				if (cnvMapDLTaskInfos.get(k).Size > 1 * 1024 * 1024) {
					// This goes through the service's own deleteMapDLTask, which also broadcasts,
					// refreshes the notification and calls addDLTask for this one entry.
					deleteMapDLTask(cnvMapDLTaskInfos.get(k).DistNo, false);
				} else {
					deleteMapDLTask(cnvMapDLTaskInfos.get(k).DistNo, false);
				}
				CnvMapMgr.getInstance().createMapDLTask(cnvMapDLTaskInfos.get(k).DistNo);
			} else if (4 == cnvMapDLTaskInfos.get(k).Status
					|| 1 == cnvMapDLTaskInfos.get(k).Status) {
				CnvMapMgr.getInstance().stopMapDLTask(cnvMapDLTaskInfos.get(k).DistNo, true);
				CnvMapMgr.getInstance().startMapDLTask(cnvMapDLTaskInfos.get(k).DistNo, true);
			} else {
				if (64 == cnvMapDLTaskInfos.get(k).Status) {
					CnvMapMgr.getInstance().deleteMapDLTask(cnvMapDLTaskInfos.get(k).DistNo, false);
				} else if (32 == cnvMapDLTaskInfos.get(k).Status) {
					CnvMapMgr.getInstance().deleteMapDLTask(cnvMapDLTaskInfos.get(k).DistNo, false);
				}
				CnvMapMgr.getInstance().createMapDLTask(cnvMapDLTaskInfos.get(k).DistNo);
			}
			updateCityMapList(cnvMapDLTaskInfos.get(k).DistNo);
		}
		setisOperation(false);
		getTaskList();
		addDLTask();
		sendBroadcast(DOWNLOAD_UPDATE);
		return result;
	}

	/**
	 * Rebuilds groups as a flat list: slot 0 is a blank placeholder for the current city. For each
	 * top-level map come its children, except those whose names start with 香港 or 澳门, then the Hong
	 * Kong and Macao entries held so far, then the parent. The HangKong and Macao variables are
	 * set before the loop, so their values carry over from one parent to the next.
	 */
	public void getMapList() {
		groups.clear();
		CnvMapInfo cnvMapInfo = new CnvMapInfo();
		groups.add(cnvMapInfo);
		CnvMapInfo HangKong = new CnvMapInfo();
		CnvMapInfo Macao = new CnvMapInfo();
		int firstCount = CnvMapMgr.getInstance().getChildMapNum(null);
		for (int i = 0; i < firstCount; i++) {
			CnvMapInfo firstCnvMapInfo = new CnvMapInfo();
			CnvMapMgr.getInstance().getChildMapByIdx(null, i, firstCnvMapInfo);
			int secondCount = CnvMapMgr.getInstance().getChildMapNum(firstCnvMapInfo.DistNo);
			for (int j = 0; j < secondCount; j++) {
				CnvMapInfo secondCnvMapInfo = new CnvMapInfo();
				CnvMapMgr.getInstance().getChildMapByIdx(firstCnvMapInfo.DistNo, j, secondCnvMapInfo);
				if (secondCnvMapInfo.DistName.startsWith("香港")) {
					HangKong = secondCnvMapInfo;
				} else if (secondCnvMapInfo.DistName.startsWith("澳门")) {
					Macao = secondCnvMapInfo;
				} else {
					groups.add(secondCnvMapInfo);
				}
			}
			groups.add(HangKong);
			groups.add(Macao);
			groups.add(firstCnvMapInfo);
		}

		// Starts the asynchronous lookup whose result later replaces slot 0.
		setLocalCity();
	}

	/**
	 * 取得指定distNo的子城市信息
	 * 
	 * @param distNo
	 *            父节点的distNo
	 * @return
	 */
	@SuppressWarnings("unused")
	private static List<CnvMapInfo> getChildMapByDistNo(String distNo) {
		// Returns null instead of an empty list when the map has no children.
		int childSize = CnvMapMgr.getInstance().getChildMapNum(distNo);
		List<CnvMapInfo> list = null;
		if (childSize > 0) {
			list = new ArrayList<CnvMapInfo>();
			for (int j = 0; j < childSize; j++) {
				CnvMapInfo cnvMapInfo = new CnvMapInfo();
				CnvMapMgr.getInstance().getChildMapByIdx(distNo, j, cnvMapInfo);
				list.add(cnvMapInfo);
			}
		}
		return list;
	}

	/**
	 * 取得已经下载列表和相应的所有状态的列表
	 */
	public static void getTaskList() {
		// Copies every task record from the manager into new objects under the lock, then
		// repartitions and reorders them.
		synchronized (objLock) {
			dlTaskInfos.clear();
			int taskCount = CnvMapMgr.getInstance().getMapDLTaskCount();
			CnvMapDLTaskInfo out_MapDLTask = null;
			for (int i = 0; i < taskCount; i++) {
				out_MapDLTask = new CnvMapDLTaskInfo();
				CnvMapMgr.getInstance().getMapDLTaskByIdx(i, out_MapDLTask);
				dlTaskInfos.add(out_MapDLTask);
			}

		}
		forDlTaskListSort(true);
	}

	/**
	 * With isSort false, completeList and updateList keep their old contents and only the other
	 * partitions are rebuilt. dlTaskInfos is then rebuilt in this order: downloading, waiting,
	 * paused, has-new, update, and completed last, sorted by position in groups. Exceptions are
	 * printed, and the lists stay as far as the rebuild got.
	 */
	private static void forDlTaskListSort(boolean isSort) {
		synchronized (objLock) {
			// 重新划分
			downdloadingList.clear();
			waitingList.clear();
			pauseList.clear();
			dlhasnewlist.clear();
			if (isSort) {
				completeList.clear();
				updateList.clear();
			}

			try {

				for (int i = 0; i < dlTaskInfos.size(); i++) {
					if (4 == dlTaskInfos.get(i).Status) {
						downdloadingList.add(dlTaskInfos.get(i));

					} else if (1 == dlTaskInfos.get(i).Status) {
						waitingList.add(dlTaskInfos.get(i));

					} else if (2 == dlTaskInfos.get(i).Status
							|| 8 == dlTaskInfos.get(i).Status) {
						pauseList.add(dlTaskInfos.get(i));
					} else if (32 == dlTaskInfos.get(i).Status) {
						dlhasnewlist.add(dlTaskInfos.get(i));
					} else if (16 == dlTaskInfos.get(i).Status) {
						if (isSort) {
							completeList.add(dlTaskInfos.get(i));
						}
					} else if (64 == dlTaskInfos.get(i).Status) {
						if (isSort) {
							updateList.add(dlTaskInfos.get(i));
						}
					}
				}

				if (isSort) {
					// Moves "0" and "0n" to the front when the first completed task isn't "0",
					// then puts "0n" first. For example [A, 0, 0n] becomes [0, A, 0n] and then
					// [0n, 0, A].
					if (completeList.size() > 1 && !completeList.get(0).DistNo.equals("0")) {
						for (int i = 0; i < completeList.size(); i++) {
							if (completeList.get(i).DistNo.equals("0") || completeList.get(i).DistNo.equals("0n")) {
								CnvMapDLTaskInfo temp = completeList.get(i);
								completeList.remove(i);
								completeList.add(0, temp);
							}
						}

						if (!completeList.get(0).DistNo.equals("0n")) {
							for (int i = 0; i < completeList.size(); i++) {
								if (completeList.get(i).DistNo.equals("0n")) {
									CnvMapDLTaskInfo temp = completeList.get(i);
									completeList.remove(i);
									completeList.add(0, temp);
									break;
								}
							}
						}
					}
				}

				dlTaskInfos.clear();
				for (int i = 0; i < downdloadingList.size(); i++) {
					dlTaskInfos.add(downdloadingList.get(i));
				}
				for (int i = 0; i < waitingList.size(); i++) {
					dlTaskInfos.add(waitingList.get(i));
				}
				for (int i = 0; i < pauseList.size(); i++) {
					dlTaskInfos.add(pauseList.get(i));
				}

				for (int i = 0; i < dlhasnewlist.size(); i++) {
					dlTaskInfos.add(dlhasnewlist.get(i));
				}
				for (int i = 0; i < updateList.size(); i++) {
					dlTaskInfos.add(updateList.get(i));
				}
				List<SortParam> list = new ArrayList<SortParam>();

				for (int i = 0; i < completeList.size(); i++) {
					if (completeList.get(i).DistNo.equals("0") || completeList.get(i).DistNo.equals("0n")) {
						// The whole-package entries get key -2 so they sort ahead of every groups
						// position; completed tasks not found in groups get no entry and are left
						// out of dlTaskInfos.
						list.add(new SortParam(-2, i));
						continue;
					}
					for (int j = isAddCurCity ? 1 : 0; j < groups.size(); j++) {
						if ((groups.get(j).DistNo).equals(completeList.get(i).DistNo)) {
							list.add(new SortParam(j, i));
							break;
						}
					}
				}

				// Collections.sort is stable, so entries with equal keys, such as "0n" and "0",
				// keep their order. For example, tasks found at groups positions 12 and 3 come out
				// as 3 then 12.
				Collections.sort(list);
				for (int i = 0; i < list.size(); i++) {
					dlTaskInfos.add(completeList.get(list.get(i).sortIdx));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Pairs a sort key (a groups position, or -2) with an index into completeList; both are small,
	 * so the subtraction in compareTo cannot overflow.
	 */
	private static class SortParam implements Comparable {
		int key;
		int sortIdx;

		public SortParam(int key, int sortIdx) {
			this.key = key;
			this.sortIdx = sortIdx;
		}

		@Override
		public int compareTo(Object o) {
			SortParam p = (SortParam) o;
			return key - p.key;
		}
	}

	/**
	 * Counts only downloading, waiting and paused tasks; completed, update and has-new tasks are
	 * not included.
	 */
	public static int getDownloadListNum() {
		return downdloadingList.size() + waitingList.size() + pauseList.size();
	}

	/**
	 * 创建下载中notifaction
	 */

	private void createDownloadingNotifaction() {
		// Builds the foreground notification only once, and only while something is downloading.
		// For example DownSize 750 of Size 1000 gives 75 and the text "已下载75%". A zero Size shows
		// 0, and the value is capped at 99.9, so the text never reads 100 while downloading.
		try {
			int iTotal = getDownloadListNum();
			if (iTotal == 0) {
				return;
			}

			if (downdloadingList.size() == 0)
				return;

			if (notificationManager != null) {
				// 通知已创建
				return;
			}

			notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

			notification = new Notification();

			int icon = R.drawable.app_icon;
			String toasttitle = "";

			contentView = new RemoteViews(this.getPackageName(), R.layout.offlinemap_download_notification);

			contentView.setViewVisibility(R.id.progress, View.VISIBLE);
			contentView.setViewVisibility(R.id.tv_notification_title, View.VISIBLE);
			contentView.setViewVisibility(R.id.tv_notification_finish, View.GONE);

			if (downdloadingList.size() > 0) {
				String tips = "";
				if (downdloadingList.get(0).DistNo.equals("0") || downdloadingList.get(0).DistNo.equals("0n")) {
					tips = "";
				} else {
					tips = "离线" + (1 == downdloadingList.get(0).Type ? "地图包" : "导航包");
				}
				toasttitle = "正在下载:【" + getMapInfo(downdloadingList.get(0).DistNo).DistName + "】" + tips;

				double size = 0;
				if (0 != downdloadingList.get(0).Size) {
					size = (float) (downdloadingList.get(0).DownSize * 100) / (float) (downdloadingList.get(0).Size);
				} else {
					size = 0;
				}
				if (size > 99.9) {
					size = 99.9;
				}
				contentView.setProgressBar(R.id.prb_notification_progress, 100, (int) Math.round(size), false);
				contentView.setTextViewText(R.id.tv_notification_title, toasttitle);
				String text = "已下载";
				if (0 == size) {
					text += "0%";
				} else {
					text += new DecimalFormat("#.#").format(size) + "%";
				}

				contentView.setTextViewText(R.id.tv_notification_downloadprogress, text);
			}

			notification.icon = icon;
			notification.tickerText = toasttitle;
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.contentView = contentView;

			Intent intent = CldNaviCtx.getLaunchIntent(this);

			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.putExtra("adressType", "key_map_down_flag");
			notification.contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Uses notification id 1, the same id that downloadFinishNotification posts under.
			startForeground(1, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新notifaction
	 */

	public void statreUpdate() {
		// Creates the notification instead when none exists. Otherwise it rebuilds the views from
		// fresh copies taken by getDLTaskList; the local lists hide the static fields of the same
		// names. A downloading task shows its latest record from the manager; otherwise the first
		// paused task is shown. The title counts all downloading, waiting and paused tasks.
		try {

			int iTotal = getDownloadListNum();
			if (iTotal == 0) {
				return;
			}

			if (notification == null) {
				createDownloadingNotifaction();
				return;
			}

			String toasttitle = "";
			contentView = new RemoteViews(this.getPackageName(), R.layout.offlinemap_download_notification);

			contentView.setViewVisibility(R.id.progress, View.VISIBLE);
			contentView.setViewVisibility(R.id.tv_notification_title, View.VISIBLE);
			contentView.setViewVisibility(R.id.tv_notification_downloadprogress, View.VISIBLE);
			contentView.setViewVisibility(R.id.tv_notification_finish, View.GONE);

			Object[] object = getDLTaskList();
			List<CnvMapDLTaskInfo> downdloadingList = (List<CnvMapDLTaskInfo>) object[1];
			List<CnvMapDLTaskInfo> pauseList = (List<CnvMapDLTaskInfo>) object[3];
			double size = 0;
			if (downdloadingList.size() > 0) {
				CnvMapDLTaskInfo curDownload = getCurDownByDistNo(downdloadingList.get(0).DistNo);
				if (0 != curDownload.Size) {
					size = (float) (curDownload.DownSize * 100) / (float) (curDownload.Size);
				} else {
					size = 0;
				}

				if (size > 99.9) {
					size = 99.9;
				}

				String tips = "";
				if (curDownload.DistNo.equals("0") || curDownload.DistNo.equals("0n")) {
					tips = "";
				} else {
					tips = "离线" + (1 == curDownload.Type ? "地图包" : "导航包");
				}

				contentView.setProgressBar(R.id.prb_notification_progress, 100, (int) Math.round(size), false);

				toasttitle = "正在下载:【" + getMapInfo(curDownload.DistNo).DistName + "】" + tips + "(" + "未下载" + iTotal + "个"
						+ ")";

				contentView.setTextViewText(R.id.tv_notification_title, toasttitle);
			} else if (downdloadingList.size() == 0 && pauseList.size() != 0) {
				if (0 != pauseList.get(0).Size) {
					size = (float) (pauseList.get(0).DownSize * 100) / (float) (pauseList.get(0).Size);
				} else {
					size = 0;
				}

				if (size > 99.9) {
					size = 99.9;
				}

				// The paused title drops the package suffix only for "0", while the downloading
				// title drops it for both "0" and "0n".
				String s = pauseList.get(0).DistNo.equals("0") ? ""
						: "离线" + (1 == pauseList.get(0).Type ? "地图包" : "导航包");

				contentView.setProgressBar(R.id.prb_notification_progress, 100, (int) Math.round(size), false);

				toasttitle = "暂停下载:【" + getMapInfo(pauseList.get(0).DistNo).DistName + "】" + s + "(" + "未下载" + iTotal
						+ "个" + ")";

				contentView.setTextViewText(R.id.tv_notification_title, toasttitle);
			}
			String text = "已下载";
			if (0 == size) {
				text += "0%";
			} else {
				text += new DecimalFormat("#.#").format(size) + "%";
			}

			contentView.setTextViewText(R.id.tv_notification_downloadprogress, text);

			notification.contentView = contentView;
			// Calling startForeground again with id 1 reposts the notification with the new views.
			startForeground(1, notification);
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消通知栏
	 */
	public void canelNotification() {
		// Clears both fields even when no manager was set, so the next statreUpdate builds a new
		// notification from scratch.
		if (notificationManager != null) {
			stopForeground(true);
			try {
				notificationManager.cancelAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		notificationManager = null;
		notification = null;
	}

	/**
	 * 下载完成notifaction
	 */
	public void downloadFinishNotification() {
		// Posts a plain finish notification under id 1 with notify rather than startForeground,
		// after canelNotification has taken the service out of the foreground.
		try {
			// 只留图标和文字
			canelNotification();

			notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

			notification = new Notification(R.drawable.app_icon, "已完成所有下载", System.currentTimeMillis());
			contentView = new RemoteViews(this.getPackageName(), R.layout.offlinemap_download_notification);

			contentView.setViewVisibility(R.id.progress, View.GONE);
			contentView.setViewVisibility(R.id.tv_notification_title, View.GONE);
			contentView.setViewVisibility(R.id.tv_notification_finish, View.VISIBLE);

			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.contentView = contentView;

			Intent intent = CldNaviCtx.getLaunchIntent(this);

			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.putExtra("offlinemap", 0);
			notification.contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notificationManager.notify(1, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every status broadcast also calls statreUpdate, so the notification is refreshed, or created
	 * if a download is running, each time the UI is told about a change.
	 */
	private void sendBroadcast(int type) {
		Intent intent = new Intent();
		intent.putExtra(FLAG, type);
		intent.setAction("com.belbetra.cc.mapdownload");
		sendBroadcast(intent);
		statreUpdate();
	}

	/**
	 * Passed to getCurDownFile and to every updateDLFileInfo call for the current file; it starts
	 * at -1.
	 */
	private Integer currentFileIdx = new Integer(-1);

	/**
	 * A null answer from the manager means nothing is pending, and no task is created. createTask
	 * runs on a CldTask worker. A result of 0 sets HASDOWNLOADTASK; any other result, while a file
	 * is still current, restarts the message 1 poll chain.
	 */
	public void addDLTask() {
		final CnvDownFileInfo out_DownFileInfo = new CnvDownFileInfo();
		// 获取下载文件信息
		currentDistNo = null;
		currentDistNo = cnvMapMgr.getCurDownFile(currentFileIdx, out_DownFileInfo);
		Log.i(TAG, "addDLTask no: " + currentDistNo);
		// 有下载则添加到下载列表
		if (currentDistNo != null) {
			CldTask.execute(new Runnable() {
				public void run() {
					out_DownFileInfo.NoCheck = 1;// 不校验下载文件
					out_DownFileInfo.IsSupportBT = 0;// 不支持BT
					int result = CldDownloader.getInstance().createTask(out_DownFileInfo);
					CldLog.d(TAG, "------result-----: " + result + " currentDistNo " + currentDistNo
							+ " currentFileIdx:" + currentFileIdx + " URL:" + out_DownFileInfo.URL);

					if (result == 0) {
						CldSetting.put(HASDOWNLOADTASK, true);
					}

					if (result != 0 && currentDistNo != null) {
						handler.removeMessages(1);
						handler.sendEmptyMessage(1);
					}
				}
			});
		}
	}

	/**
	 * Posts the flag change instead of setting the field, so it takes effect in queue order.
	 * Manager status messages queued between a true and a false call from the same method are the
	 * ones that skip the refresh.
	 */
	protected void setisOperation(boolean bOp) {
		Message msg = Message.obtain();
		if (bOp) {
			msg.what = 10000;
		} else {
			msg.what = 10001;
		}
		downloadManageHandler.sendMessage(msg);
	}

	/**
	 * 0, logged as no network, stops every task. 2, logged as Wi-Fi, stops whatever is downloading
	 * and then starts all paused tasks. 4, 8, 16 and 32, logged as mobile, stop every task. Any
	 * other value only refreshes the lists, the notification and the NET_CHANGE broadcast.
	 */
	public void changeTaskStaticByNetStatic(int netType) {
		switch (netType) {
		case 0:
			CldLog.d(TAG, "NONETWORK");
			stopAllMapDLTask(true);
			break;
		case 2:
			CldLog.d(TAG, "WIFI_NET");
			if (downdloadingList.size() > 0) {
				stopAllMapDLTask(true);
			}
			startAllMapDLTask(true);
			break;

		case 4:
		case 8:
		case 16:
		case 32:
			CldLog.d(TAG, "MOBILE_NET");
			stopAllMapDLTask(true);
			break;
		}
		getTaskList();
		statreUpdate();
		sendBroadcast(NET_CHANGE);

	}

	/**
	 * 删除任务：distNo为"-1"时按列表中的任务状态删除，否则删除该地图下指定状态的子地图任务
	 * 
	 * @param distNo
	 * @param status
	 * @param bBackup
	 */
	public void deleteChildMap(String distNo, int status, boolean bBackup) {
		setisOperation(true);
		// With "-1" the tasks are chosen from the lists by status: 4 cancels the downloader once
		// per downloading task and deletes only when that returns 0, 8 deletes paused and has-new
		// tasks, 2 deletes waiting tasks, and 32 deletes completed and update tasks except "-1".
		if (!TextUtils.isEmpty(distNo) && distNo.equals("-1")) {
			if (status == 4) {
				for (int i = 0; i < downdloadingList.size(); i++) {
					if (CldDownloader.getInstance().cancel() == 0) {
						CnvMapMgr.getInstance().deleteMapDLTask(downdloadingList.get(i).DistNo, bBackup);
						updateCityMapList(downdloadingList.get(i).DistNo);
					}
				}

			} else if (status == 8) {
				for (int i = 0; i < pauseList.size(); i++) {
					CnvMapMgr.getInstance().deleteMapDLTask(pauseList.get(i).DistNo, bBackup);
					updateCityMapList(pauseList.get(i).DistNo);
				}
				for (int i = 0; i < dlhasnewlist.size(); i++) {
					CnvMapMgr.getInstance().deleteMapDLTask(dlhasnewlist.get(i).DistNo, bBackup);
					updateCityMapList(dlhasnewlist.get(i).DistNo);
				}
			} else if (status == 2) {
				for (int i = 0; i < waitingList.size(); i++) {
					CnvMapMgr.getInstance().deleteMapDLTask(waitingList.get(i).DistNo, bBackup);
					updateCityMapList(waitingList.get(i).DistNo);
				}

			} else if (status == 32) {
				for (int i = 0; i < completeList.size(); i++) {
					if ("-1".equals(completeList.get(i).DistNo)) {
						continue;
					}
					if ("0".equals(completeList.get(i).DistNo)) {
						// For the whole package, dynmap.ndz is moved to dynmap_back.ndz while the
						// manager deletes the task and then moved back, so no file under that name
						// is present during the delete.
						String exePath = CldNvBaseEnv.getMapDataPath() + "/";
						CldFile.rename(exePath + "dynmap.ndz", exePath + "dynmap_back.ndz");
						CnvMapMgr.getInstance().deleteMapDLTask(completeList.get(i).DistNo, bBackup);
						CldFile.rename(exePath + "dynmap_back.ndz", exePath + "dynmap.ndz");
					} else {
						CnvMapMgr.getInstance().deleteMapDLTask(completeList.get(i).DistNo, bBackup);
					}
					updateCityMapList(completeList.get(i).DistNo);
				}

				for (int i = 0; i < updateList.size(); i++) {
					if ("-1".equals(updateList.get(i).DistNo)) {
						continue;
					}
					if ("0".equals(updateList.get(i).DistNo)) {
						String exePath = CldNvBaseEnv.getMapDataPath() + "/";
						CldFile.rename(exePath + "dynmap.ndz", exePath + "dynmap_back.ndz");
						CnvMapMgr.getInstance().deleteMapDLTask(updateList.get(i).DistNo, bBackup);
						CldFile.rename(exePath + "dynmap_back.ndz", exePath + "dynmap.ndz");
					} else {
						CnvMapMgr.getInstance().deleteMapDLTask(updateList.get(i).DistNo, bBackup);
					}
					updateCityMapList(updateList.get(i).DistNo);
				}

			}

		} else {
			// Otherwise the manager fills up to 100 preallocated records with distNo's children in
			// the given status, and the first Num.intValue() of them are deleted. For status 4 a
			// child is deleted only when the downloader cancel returns 0.
			int MapNum = 100;
			Integer Num = new Integer(MapNum);
			CnvMapInfo[] arrMapInfo = new CnvMapInfo[MapNum];
			for (int i = 0; i < MapNum; i++) {
				arrMapInfo[i] = new CnvMapInfo();
			}

			CnvMapMgr.getInstance().getChildMapByStatus(distNo, status, arrMapInfo, Num);

			for (int j = 0; j < Num.intValue(); j++) {
				if (status == 4) {
					if (CldDownloader.getInstance().cancel() == 0) {
						CnvMapMgr.getInstance().deleteMapDLTask(arrMapInfo[j].DistNo, bBackup);
					}
				} else {
					CnvMapMgr.getInstance().deleteMapDLTask(arrMapInfo[j].DistNo, bBackup);
				}
				updateCityMapList(arrMapInfo[j].DistNo);
			}
		}
		// Closes the isOperation bracket, then rebuilds the lists and broadcasts
		// DOWNLOAD_COMPLETE.
		setisOperation(false);
		getTaskList();
		sendBroadcast(DOWNLOAD_COMPLETE);
	}

	public void updateCityMapList(String distNo) {
		// One fresh record replaces every groups slot with that number, including slot 0 when the
		// current city is the same map, so those slots then share one object.
		CnvMapInfo out_MapInfo = new CnvMapInfo();
		CnvMapMgr.getInstance().getMapInfo(distNo, out_MapInfo);
		for (int z = 0; z < groups.size(); z++) {
			if ((groups.get(z).DistNo).equals(distNo)) {
				groups.set(z, out_MapInfo);
			}
		}
	}

	private void updateDownloadList(String distNo) {
		// Replaces matching entries in dlTaskInfos only; the partition lists keep the old objects
		// until the next getTaskList. An empty distNo changes nothing.
		CnvMapDLTaskInfo out_MapDLTask = new CnvMapDLTaskInfo();
		CnvMapMgr.getInstance().getMapDLTaskByNo(distNo, out_MapDLTask);
		synchronized (objLock) {
			for (int i = 0; i < dlTaskInfos.size(); i++) {
				try {
					if (TextUtils.isEmpty(dlTaskInfos.get(i).DistNo) || TextUtils.isEmpty(distNo)) {
						continue;
					}
					if (dlTaskInfos != null && dlTaskInfos.get(i).DistNo.equals(distNo)) {
						dlTaskInfos.set(i, out_MapDLTask);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设置当前城市地图信息
	 * 
	 * @param cityId
	 *            当前城市ID
	 */
	private void setCurrentCity(int cityId) {
		// The recommended city name is tried first and replaced by the province when isSpecCity
		// rejects it. A positive cityId from the location lookup overrides both. Slot 0 of groups
		// is set only for a non-empty number, which relies on getMapList having added the
		// placeholder.
		String distNo = null;
		if (!TextUtils.isEmpty(recommendCity)) {
			distNo = CnvMapMgr.getInstance().getMapNoByName(recommendCity);
			if (!CldMapmgrUtil.isSpecCity(distNo)) {
				distNo = CnvMapMgr.getInstance().getMapNoByName(recommendProvince);
			}
		} else if (!TextUtils.isEmpty(recommendProvince)) {
			distNo = CnvMapMgr.getInstance().getMapNoByName(recommendProvince);
		}
		CldLog.p("setCurrentCity---recommendCity:" + distNo);

		if (cityId > 0) {
			distNo = cityId + "";
		}
		if (!TextUtils.isEmpty(distNo)) {

			groups.set(0, getMapInfo(distNo));
			isAddCurCity = true;
		}

		CldLog.p("setCurrentCity---distNo:" + groups.get(0));
		if (null != handler) {
			handler.sendEmptyMessage(REFRESH_LOCALCITY);
		}
	}

	/**
	 * 设置本地地图信息
	 */
	private void setLocalCity() {
		// Looks up the district at the map centre and takes its parent, then that parent's parent
		// when its level flag is above 1. A failed lookup retries through REQUEST_LOCALCITY after
		// 2000 ms, which calls this method again, until one succeeds.
		CldDistrict.getDistricIdByCoordAsync(CldMapApi.getNMapCenter(),
				new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
					@Override
					public void OnGetNearestInfo(int lRet, int tag, String out_puiName,
							int lDistrictID) {
						if (lRet >= 0) {
							HPPOISearchAPI.HPPSDistrictInfo districtInfo = CldDistrict.getDistrictInfo(lDistrictID);
							int cityID = (int) districtInfo.getParentID();
							districtInfo = CldDistrict.getDistrictInfo(cityID);
							if(districtInfo.getLevelFlag() > 1){//层级大于1时再取上一级Id
								cityID = (int) districtInfo.getParentID();
							}
							setCurrentCity(cityID);	
						} else {
							if (null != handler) {
								handler.sendEmptyMessageDelayed(REQUEST_LOCALCITY, 2000);
							}
						}
					}

				});
	}

	/**
	 * 取得地图信息
	 */
	public static Object[] getCityMapList() {
		// Slot 0 is the live groups list itself and slot 1 is always null.
		Object[] objects = new Object[2];
		objects[0] = groups;
		return objects;

	}

	/**
	 * city 子地图信息
	 */
	public static Object[] getChildCityMapList() {
		Object[] objects = new Object[1];
		objects[0] = childs;
		return objects;

	}

	/**
	 * 地图下载任务信息
	 */
	public static Object[] getDLTaskList() {
		// Slots hold 0 all tasks in display order, 1 downloading, 2 waiting, 3 paused, 4
		// completed, 5 update and 6 has-new; the lists are new but the task objects are shared
		// with the service.
		Object[] objects = new Object[7];
		List<CnvMapDLTaskInfo> uitaskList = new ArrayList<CnvMapDLTaskInfo>();
		uitaskList.addAll(dlTaskInfos);

		List<CnvMapDLTaskInfo> uidowndloadingList = new ArrayList<CnvMapDLTaskInfo>();
		uidowndloadingList.addAll(downdloadingList);

		List<CnvMapDLTaskInfo> uiwaitingList = new ArrayList<CnvMapDLTaskInfo>();
		uiwaitingList.addAll(waitingList);
		List<CnvMapDLTaskInfo> uipauseList = new ArrayList<CnvMapDLTaskInfo>();

		uipauseList.addAll(pauseList);
		List<CnvMapDLTaskInfo> uiupdateList = new ArrayList<CnvMapDLTaskInfo>();
		uiupdateList.addAll(updateList);

		List<CnvMapDLTaskInfo> uidlhasnewList = new ArrayList<CnvMapDLTaskInfo>();
		uidlhasnewList.addAll(dlhasnewlist);

		List<CnvMapDLTaskInfo> uicompleteList = new ArrayList<CnvMapDLTaskInfo>();
		uicompleteList.addAll(completeList);

		objects[0] = uitaskList;
		objects[1] = uidowndloadingList;
		objects[2] = uiwaitingList;
		objects[3] = uipauseList;
		objects[4] = uicompleteList;
		objects[5] = uiupdateList;
		objects[6] = uidlhasnewList;

		return objects;

	}

	/**
	 * 地图任务状态更新
	 */
	public void updateMapTaskList() {
		// Lets callers force a rebuild and broadcast, which also refreshes the notification.
		getTaskList();
		sendBroadcast(DOWNLOAD_UPDATE);
	}

	/**
	 * Removes the download notification and takes the service out of the foreground when it is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		CldLog.d(TAG, "-------onDestroy()------");
		canelNotification();
	}

	/**
	 * For the whole package while a file is current, every downloading and waiting task is stopped
	 * in the manager (and the downloader stops at the current file's task), the package is
	 * rebuilt, and all those tasks are started again in forward order. Any other case rebuilds
	 * directly.
	 */
	public void checkmapPackgeUpdate(String distNo) {
		if (!TextUtils.isEmpty(distNo)) {
			String downloadingNo = getCurDownFileDistNo();
			if (downloadingNo != null && distNo.equals("0")) {
				List<CnvMapDLTaskInfo> cnvMapDLTaskInfos = new ArrayList<CnvMapDLTaskInfo>();
				cnvMapDLTaskInfos.addAll(downdloadingList);
				cnvMapDLTaskInfos.addAll(waitingList);
				for (int i = cnvMapDLTaskInfos.size() - 1; i >= 0; i--) {
					if (downloadingNo.equals(cnvMapDLTaskInfos.get(i).DistNo)) {
						CldDownloader.getInstance().stop();
					}
					CnvMapMgr.getInstance().stopMapDLTask(cnvMapDLTaskInfos.get(i).DistNo, false);
				}
				checkPackgeUpdate(distNo);
				for (int i = 0; i < cnvMapDLTaskInfos.size(); i++) {
					CnvMapMgr.getInstance().startMapDLTask(cnvMapDLTaskInfos.get(i).DistNo, false);
				}
			} else {
				checkPackgeUpdate(distNo);
			}
		}

	}

	/**
	 * If a task exists in state 64 it is deleted and recreated; for "-1" over 1 * 1024 * 1024 this
	 * also clears is_already_check_map_file. A task in state 32 or 8 is deleted and recreated, any
	 * other state is left alone, and a missing task is created. These calls go through the
	 * service's methods, so each one also refreshes the lists and calls addDLTask.
	 */
	private void checkPackgeUpdate(String map_distNo) {
		CnvMapDLTaskInfo out_MapDLTask = new CnvMapDLTaskInfo();
		if (CnvMapMgr.getInstance().getMapDLTaskByNo(map_distNo, out_MapDLTask) == 0) {
			if (64 == out_MapDLTask.Status) {
				if ("-1".equals(map_distNo)) {
					if (out_MapDLTask.Size > 1 * 1024 * 1024) {
						CldSetting.put("is_already_check_map_file", false);
						deleteMapDLTask(out_MapDLTask.DistNo, false);
					} else {
						deleteMapDLTask(out_MapDLTask.DistNo, false);
					}
				}
				deleteMapDLTask(out_MapDLTask.DistNo, false);
				createMapDLTask(out_MapDLTask.DistNo);
			} else if (32 == out_MapDLTask.Status
					|| 8 == out_MapDLTask.Status) {
				deleteMapDLTask(out_MapDLTask.DistNo, false);
				createMapDLTask(out_MapDLTask.DistNo);
			}
		} else {
			createMapDLTask(map_distNo);
		}

	}

	/**
	 * On the home mode while in eNavi mode, only the has-data flag is set. Otherwise a dialog
	 * offers to restart now: it returns to mode "A", removes the notification, saves settings,
	 * finishes the activity, starts the launch intent and exits the process. HASDOWNLOADTASK is
	 * cleared only in the dialog branch.
	 */
	private void downLoadReStart() {
		HMIModuleFragment fragment = (HMIModuleFragment) HFModesManager.getCurrentMode();
		if (fragment != null && fragment instanceof CldModeHome
				&& ((CldModeHome) fragment).getCurNaviMode().equals(CldModeHome.NaviMode.eNavi)) {
			CldMapmgrUtil.setHasDataDownloaded(true);
		} else {
			String title = getResources().getString(R.string.map_download_finish_title);
			String content = getResources().getString(R.string.map_download_finish_content);
			String sure = getResources().getString(R.string.map_now_restart);
			String cancel = getResources().getString(R.string.map_later_restart);
			new BaseCommonDialog((HMIModuleFragment) HFModesManager.getCurrentMode(), "UsuallyPrompt", "DelGroup",
					new String[] { "btnGroup", "btnGroup1" }) {
				@Override
				public void onInitDlg(HMILayer layer) {
					layer.getLabel("lblGroup").setText(title);
					layer.getLabel("Label1").setText(content);
					layer.getButton("btnGroup").setText(sure);
					layer.getButton("btnGroup1").setText(cancel);
				}

				@Override
				public void onClickDlg(HFBaseWidget widget) {
					if (widget.getId() == 0) {
						HFModesManager.returnToMode("A");
						CldMapDownLoadService.this.canelNotification();
						CldMapSetting.saveParams();
						HFModeWidget mode = HFModesManager.getCurrentMode();
						Application app = mode.getApplication();
						((HFModeWidget) mode.getContext()).finish();
						Intent intent = CldNaviCtx.getLaunchIntent(app);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						app.startActivity(intent);
						System.exit(0);
						dismiss();
					} else {
						dismiss();
					}
				}
			}.show();
			CldSetting.put(HASDOWNLOADTASK, false);
		}
	}

	/**
	 * Returns the averaged speed from mCurSpeed, which is 0 after a pause or failure.
	 */
	public long getDownloadSpeed() {
		return mCurSpeed;
	}

	public boolean isAllowDownload() {
		return isAllowDownload;
	}

	public void setAllowDownload(boolean isAllowDownload) {
		this.isAllowDownload = isAllowDownload;
	}

	public static boolean getIsDelete() {
		return isDelete;
	}

	public static void setIsDelete(boolean bool) {
		isDelete = bool;
	}

	/**
	 * Free bytes are block size times available blocks; for example 4096 * 25600 = 104857600.
	 */
	public static long getFreeSize(String path) {
		long blockSize = 0;
		long freeBlocks = 0;
		StatFs statfs = new StatFs(path);
		if (statfs != null) {
			blockSize = statfs.getBlockSize();
			freeBlocks = statfs.getAvailableBlocks();
		}
		return blockSize * freeBlocks;
	}

	// 更新mgr文件时节流，间隔超过12秒才更新
	static long lLastUpdataTime = 0;

	/**
	 * lLastUpdataTime is static, so the throttle is shared by every caller. A call returns true
	 * only when more than 12000 ms have passed since the last true: with the last time at 1000000,
	 * a call at 1012000 gets false and one at 1012001 gets true. The first call always passes
	 * because the start value is 0.
	 */
	public boolean checkAllowUpdataMgr() {
		boolean bIsAllow = false;
		long lCurrUpdataTime = System.currentTimeMillis();
		if ((lCurrUpdataTime - lLastUpdataTime) > 12 * 1000) {
			lLastUpdataTime = System.currentTimeMillis();
			bIsAllow = true;
		}
		return bIsAllow;
	}

	/**
	 * Copies the whole manager file over the backup; it runs before every updateDLFileInfo made
	 * here.
	 */
	public void backupMgrBak() {
		File ff = new File(CldNvBaseEnv.getAppPath(), STR_MGR_FILE_NAME);
		File fbak = new File(CldNvBaseEnv.getAppPath(), STR_MGR_FILE_NAME_BAK);
		copyFile(ff, fbak);
	}

	/**
	 * Runs only when a directory named backupOldMrg exists under the app path. It copies both
	 * manager files into it, or creates a ".NoExist" marker for each one that is missing.
	 */
	@SuppressWarnings("unused")
	static void backupOldMrg() {
		File fdir = new File(CldNvBaseEnv.getAppPath(), "backupOldMrg");
		if (fdir.isDirectory()) {
			try {
				File ff = new File(CldNvBaseEnv.getAppPath(), STR_MGR_FILE_NAME);
				File fbak = new File(CldNvBaseEnv.getAppPath(), STR_MGR_FILE_NAME_BAK);
				File fout;
				if (ff.exists()) {
					fout = new File(fdir.getPath(), STR_MGR_FILE_NAME);
					copyFile(ff, fout);
				} else {
					File fNoExist = new File(fdir.getPath(), STR_MGR_FILE_NAME + ".NoExist");
					fNoExist.createNewFile();
				}

				if (fbak.exists()) {
					fout = new File(fdir.getPath(), STR_MGR_FILE_NAME_BAK);
					copyFile(fbak, fout);
				} else {
					File fNoExist = new File(fdir.getPath(), STR_MGR_FILE_NAME_BAK + ".NoExist");
					fNoExist.createNewFile();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the whole source into one buffer sized by its length and writes it out; null arguments
	 * return at once, and exceptions are printed.
	 */
	static void copyFile(File src, File dest) {
		if (src == null || dest == null) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(src));
			byte[] buffer = new byte[(int) src.length()];
			in.read(buffer);
			in.close();
			DataOutputStream out = new DataOutputStream(new FileOutputStream(dest));
			out.write(buffer);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the backup only when it exists. A missing manager file, or one under 16 bytes, is
	 * restored without setting the tip flag. Otherwise the first 16 bytes are the stored MD5 of
	 * the rest, and the file is restored with the tip flag when it is under 68 bytes, when the
	 * task count exceeds 100, when the fixed value check fails, or when the MD5 differs.
	 */
	public static void checkAndReverMgr() {
		backupOldMrg();
		try {
			File ff = new File(CldNvBaseEnv.getAppPath(), STR_MGR_FILE_NAME);
			File fbak = new File(CldNvBaseEnv.getAppPath(), STR_MGR_FILE_NAME_BAK);
			if (!fbak.exists()) {
				return;
			}
			// 文件不存在或过短，直接恢复
			if (!ff.exists() || ff.length() < 16) {
				copyFile(fbak, ff);
				return;
			}

			boolean bIsErr = false;
			DataInputStream in = new DataInputStream(new FileInputStream(ff));
			byte[] fileMd5 = new byte[16];
			byte[] buffer = new byte[(int) ff.length() - 16];
			in.read(fileMd5);
			in.read(buffer);
			in.close();

			int lTaskCount = 0;
			// 68 is the 16-byte digest plus 52 body bytes, enough for the index 51 read below.
			if (ff.length() < 68) {
				mIsShowErrTip = true;
				copyFile(fbak, ff);
				return;
			}
			for (int i = 0; i < 4; i++) {
				// Reads body bytes 48 to 51 as a little-endian count: bytes 05 00 00 00 give 5.
				lTaskCount = (lTaskCount << 8) | ((int) buffer[51 - i] & 0xFF);
			}
			if (lTaskCount > 100) {
				bIsErr = true;
			}

			int ulMagicNumber = 0;
			for (int i = 0; i < 4; i++) {
				ulMagicNumber = (ulMagicNumber << 8) | ((int) buffer[7 - i] & 0xFF);
			}
			if (ulMagicNumber != 20141226) {
				bIsErr = true;
			}

			if (!bIsErr) {
				String strGenMd5 = CldAlg.getMd5(buffer);
				StringBuffer sb = new StringBuffer();
				// Turns each stored byte into two hex digits, high nibble first (0xA3 becomes
				// "a3"), and compares ignoring case with the digest that CldAlg computes over the
				// body.
				for (int i = 0; i < 16; i++) {
					int hi = (fileMd5[i] >> 4) & 0x0F;
					sb.append(Integer.toHexString(hi));
					sb.append(Integer.toHexString(fileMd5[i] & 0x0F));
				}
				String strFileMd5 = sb.toString();
				if (strGenMd5.equalsIgnoreCase(strFileMd5)) {
					return;
				}
			}
			mIsShowErrTip = true;
			copyFile(fbak, ff);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showShowErrTip(Context context) {

		// Shows the toast only after a restore that set the flag, and only when the backupOldMrg
		// directory exists.
		if (mIsShowErrTip && context != null) {
			File fdir = new File(CldNvBaseEnv.getAppPath(), "backupOldMrg");
			if (fdir.isDirectory()) {
				CldToast.showToast(context, "管理文件出错过,请联系开发分析原因", 1);
			}
		}
	}
}
