/*
 * Records driving trips as JSON files in an ItineraryRecord folder under the app parameter path,
 * and loads them back for browsing with running totals. startItineraryRecord builds the current
 * record from the route's start and destination, and saves the previous record first if it
 * qualifies. While driving, addreTrack, addOverSpeed and addrePlane add map-centre points to it,
 * autoSaveCurrItineraryRecord flushes it to disk in pieces, and endItineraryRecord saves it a last
 * time and drops it. saveCurrItineraryRecord merges each flush into the file named by the record's
 * start time. intiBrowseRecord reads every file into mListRecordInfo, and updateTotalInfo turns
 * that list into totals; the browse methods need intiBrowseRecord to have run first.
 */
package com.belbetra.cc.util.itineraryrecord;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.msg.CldMsgId;
import com.google.gson.Gson;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldDriveAchievement;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.util.MathUtil;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPAppEnv;
import hmi.packages.HPSysEnv;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class CldItineraryRecordUtil {
	public static final String STR_ITINERARY_RECORD_DIR = "ItineraryRecord";
	public static final String STR_FILE_EXTENSIONS_NAME = ".cld";// 文件后缀名
	public static final String STR_ITINERARY_RECORD_OPEN = "ItineraryRecord_Open";
	public static final String STR_ITINERARY_RECORD_Sync = "ItineraryRecord_Sync";
	/**
	 * Obtained once when the class loads; it tags the reverse-geocoding result that the start-name
	 * callback posts to handler.
	 */
	public static final int MSG_ID_GETPOIINFORBYPOINT_SUCC = CldMsgId
			.getAutoMsgID();
	/**
	 * Guards only the handler's start-name update; the point lists and the distance reset lock on
	 * the instance instead.
	 */
	private static final Object lock = new Object();
	private static CldItineraryRecordUtil cldItineraryRecordUtil;
	/**
	 * Built by intiBrowseRecord and set to null by unIntiBrowseRecord; indexes passed to
	 * delItineraryRecord refer to its order.
	 */
	public List<CldItineraryRecordInfo> mListRecordInfo;
	private CldTotalRecordInfo cldTotalRecordInfo;
	/**
	 * The trip being recorded; null before startItineraryRecord and after endItineraryRecord.
	 */
	private CldItineraryRecordInfo currRecordInfo;
	private boolean bIsItineraryRecordOpen = false;// 是否打开行程记录
	private boolean bIsItineraryRecordSync;
	/**
	 * Compared with lItineraryDis, so the unit is metres: a trip needs at least 1000 m to be
	 * saved.
	 */
	private static final int MAX_DISTANCE_LEN = 1000; // 大于该值才存储行程记录
	/**
	 * Cap applied by intiBrowseRecord; files beyond it are deleted while loading.
	 */
	private static final int MAX_NUM_OF_RECORDS = 500;// 记录数目上限
	/**
	 * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
	 * first creates the singleton.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ID_GETPOIINFORBYPOINT_SUCC) {
				synchronized (lock) {
					// The trip may have ended between the geocoding request and this reply.
					if (currRecordInfo == null) {
						return;
					}
					Spec.PoiSpec base = (Spec.PoiSpec) msg.obj;
					HMIWPoint po = new HMIWPoint(base.getXy().getX(), base
							.getXy().getY());

					// The name is applied only when the reply's point matches the current start
					// point, so a late reply for an earlier trip changes nothing.
					if (currRecordInfo.startPoint.compareTo(po) == 0) {
						String strStartName = currRecordInfo.startName;
						String strPoiName = base.getName();
						String strRoadName = base.getAddress();
						// The POI name wins and the address is the fallback; if both are empty the
						// existing label stays.
						if (strPoiName != null
								&& !TextUtils.isEmpty(strPoiName)) {
							strStartName = strPoiName;
						} else {
							if (strRoadName != null
									&& !TextUtils.isEmpty(strRoadName)) {
								strStartName = strRoadName;
							}
						}
						currRecordInfo.startName = strStartName;
					}
				}
			}
		};
	};

	/**
	 * Lazy creation with no locking; the first caller's thread also owns handler.
	 */
	public static CldItineraryRecordUtil getInstance() {
		if (cldItineraryRecordUtil == null) {
			cldItineraryRecordUtil = new CldItineraryRecordUtil();
		}
		return cldItineraryRecordUtil;
	}

	public boolean getIsItineraryRecordOpen() {
		return bIsItineraryRecordOpen;
	}

	/*
	 * 功能 行程记录打开关闭 参数 in_IsOpen --true:打开;false:关闭 返回 无
	 */
	public void setIsItineraryRecordOpen(boolean in_IsOpen) {
		// Persisted so that initSetting restores the choice on the next run.
		bIsItineraryRecordOpen = in_IsOpen;
		CldSetting.put(STR_ITINERARY_RECORD_OPEN, bIsItineraryRecordOpen);
	}

	public boolean isIsItineraryRecordSync() {
		return bIsItineraryRecordSync;
	}

	public void setIsItineraryRecordSync(boolean bIsItineraryRecordSync) {
		this.bIsItineraryRecordSync = bIsItineraryRecordSync;
		CldSetting.put(STR_ITINERARY_RECORD_Sync, this.bIsItineraryRecordSync);
	}

	/**
	 * Loads both flags, defaulting to false; until this runs, recording stays off unless
	 * setIsItineraryRecordOpen is called.
	 */
	public void initSetting() {
		bIsItineraryRecordOpen = CldSetting.getBoolean(STR_ITINERARY_RECORD_OPEN,
				false);
		bIsItineraryRecordSync = CldSetting.getBoolean(STR_ITINERARY_RECORD_Sync,
				false);
	}

	/**
	 * These getters return 0 while totals are not loaded, that is before intiBrowseRecord or after
	 * unIntiBrowseRecord.
	 */
	public long getTotalDis() {
		return cldTotalRecordInfo == null ? 0 : cldTotalRecordInfo.lTotalDis;
	}

	/**
	 * The protected setters do nothing while totals are not loaded.
	 */
	protected void setTotalDis(long lTotalDis) {
		if (cldTotalRecordInfo != null)
			cldTotalRecordInfo.lTotalDis = lTotalDis;
	}

	public long getTotalTimes() {
		return cldTotalRecordInfo == null ? 0 : cldTotalRecordInfo.lTotalTimes;
	}

	protected void setTotalTimes(long lTotalTimes) {
		if (cldTotalRecordInfo != null)
			cldTotalRecordInfo.lTotalTimes = lTotalTimes;
	}

	public long getTotalHightSpeed() {
		return cldTotalRecordInfo == null ? 0 : cldTotalRecordInfo.lHightSpeed;
	}

	protected void setTotalHightSpeed(long lHightSpeed) {
		if (cldTotalRecordInfo != null)
			cldTotalRecordInfo.lHightSpeed = lHightSpeed;
	}

	public long getTotalAverageSpeed() {
		return cldTotalRecordInfo == null ? 0 : cldTotalRecordInfo.lAverageSpeed;
	}

	protected void setTotalAverageSpeed(long lAverageSpeed) {
		if (cldTotalRecordInfo != null)
			cldTotalRecordInfo.lAverageSpeed = lAverageSpeed;
	}

	/*
	 * 功能 向上层提供 初始化,在行程记录界面触发
	 * 解析行程记录文件夹里的所有文件,对list数据赋值 解析历程记录文件夹里的所有文件：
	 * Step1:获取行程记录文件夹下所有文件列表；
	 * Step2.对文件夹循环，遍历所有文件; 
	 *Step3.对所有文件进行gson解析,保存到list中 参数 无 返回 无
	 */
	public void intiBrowseRecord() {
		// New objects on each call, so calling again reloads from disk instead of adding to the
		// old list.
		cldTotalRecordInfo = new CldTotalRecordInfo();
		mListRecordInfo = new ArrayList<CldItineraryRecordInfo>();
		File fileIdx;
		File[] recordFiles = null;
		int nIdx;
		List<File> delFiles = new ArrayList<File>();
		int nDelNum = 0; // 超出上限时，按文件列表顺序删除多出的文件
		// 查找目录 ItineraryRecord 下的所有文件
		String strRecordDir = CldNvBaseEnv.getAppParamFilePath() + "/"
				+ STR_ITINERARY_RECORD_DIR;
		File filetDir = new File(strRecordDir);
		try {
			// Returns only when the path neither exists nor is a directory; the list then stays
			// empty and the totals stay zero.
			if (!filetDir.exists() && !filetDir.isDirectory()) {
				return;
			} else {
				recordFiles = filetDir.listFiles();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (recordFiles == null) {
			return;
		}
		// 读取文件夹里的所有文件
		int length = recordFiles.length;
		for (nIdx = 0; nIdx < length; nIdx++) {
			fileIdx = recordFiles[nIdx];
			try {
				if (!fileIdx.isDirectory()) {
					Gson gson = new Gson();
					File file = new File(fileIdx.getPath()); // 获取文件路径字符串
					int lFileLen = (int) file.length();
					char[] buffer = new char[lFileLen];
					BufferedReader br = new BufferedReader(new FileReader(file));
					// Reads at most file-length characters in one call; an empty file gives -1
					// here, the String constructor below throws, and the catch skips that file.
					int counts = br.read(buffer, 0, lFileLen);
					String str = new String(buffer, 0, counts);
					CldItineraryRecordInfo recordInfo = gson.fromJson(str,
							CldItineraryRecordInfo.class);
					if (recordInfo != null) {
						mListRecordInfo.add(recordInfo);
						// Past 500 parsed records, each further record queues one file from the
						// front of the listFiles order: with 503 records, files 0 to 2 are queued.
						// The queued records stay in the list and in this load's totals; only
						// their files go.
						if (mListRecordInfo.size() > MAX_NUM_OF_RECORDS) {
							delFiles.add(recordFiles[nDelNum]);
							nDelNum++;
						}
					}
					br.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (File file : delFiles) {
			file.delete();
		}
		// Totals come from the list just loaded.
		updateTotalInfo();
	}

	public void unIntiBrowseRecord() {
		cldTotalRecordInfo = null;
		mListRecordInfo = null;
	}

	/*
	 * 功能 更新总头信息 参数 无 返回 无
	 */
	public void updateTotalInfo() {
		long lTotalDis = 0;
		long lAverageSpeed = 0;
		long lTotalTimes = 0;
		long lHightSpeed = 0;
		CldItineraryRecordInfo recordInfo;
		// Needs mListRecordInfo and cldTotalRecordInfo to be set, so intiBrowseRecord must have
		// run.
		for (int i = 0; i < mListRecordInfo.size(); i++) {
			recordInfo = mListRecordInfo.get(i);
			lTotalDis += recordInfo.lItineraryDis;
			lTotalTimes += recordInfo.lItineraryTime;
			if (lHightSpeed < recordInfo.lHightSpeed) {
				lHightSpeed = recordInfo.lHightSpeed;
			}

		}

		if (lTotalDis != 0 && lTotalTimes != 0) {
			// Metres over seconds times 3.6 gives km/h, truncated: 36000 m over 3600 s gives 36000
			// * 3.6 / 3600 = 36.
			lAverageSpeed = (long) (lTotalDis * 3.6 / lTotalTimes);
		}
		// 只有一条记录时直接使用该记录的数据
		if (mListRecordInfo.size() == 1) {
			recordInfo = mListRecordInfo.get(0);
			if (recordInfo != null) {
				lTotalDis = recordInfo.lItineraryDis;
				lTotalTimes = recordInfo.lItineraryTime;
				lHightSpeed = recordInfo.lHightSpeed;
				lAverageSpeed = recordInfo.lAverageSpeed;
			}
		}

		cldTotalRecordInfo.lTotalDis = lTotalDis;
		cldTotalRecordInfo.lTotalTimes = lTotalTimes;
		cldTotalRecordInfo.lHightSpeed = lHightSpeed;
		cldTotalRecordInfo.lAverageSpeed = lAverageSpeed;
	}

	public int getNumOfRecord() {
		return mListRecordInfo == null ? 0 : mListRecordInfo.size();
	}

	/*
	 * 功能 初始化行程记录
	 */
	public void startItineraryRecord() {
		// A previous record that is still open with at least 1000 m, or that was auto-saved, is
		// completed and saved before the new one replaces it.
		if (bIsItineraryRecordOpen) {
			if (currRecordInfo != null
					&& (currRecordInfo.lItineraryDis >= MAX_DISTANCE_LEN || isAutoSaved())) {
				// Elapsed seconds, since lStartTime is also kept in seconds.
				currRecordInfo.lItineraryTime = System.currentTimeMillis() / 1000
						- currRecordInfo.lStartTime;
				if (currRecordInfo.lHightSpeed < CldDriveAchievement
						.getInstance().getHighSpeed()) {
					currRecordInfo.lHightSpeed = (long) CldDriveAchievement
							.getInstance().getHighSpeed();
				}
				// Only a zero average is filled in, from the drive-achievement distance and time
				// plus this record's values.
				if (currRecordInfo.lAverageSpeed == 0) {
					currRecordInfo.lAverageSpeed = (CldDriveAchievement
							.getInstance().getDriveDistance() + currRecordInfo.lItineraryDis)
							/ (CldDriveAchievement.getInstance()
									.getDriveTime() + currRecordInfo.lItineraryTime);
				}
				// Must run before currRecordInfo is replaced, because the file name comes from the
				// old lStartTime.
				saveCurrItineraryRecord(); // 保存至文件
			}
			currRecordInfo = new CldItineraryRecordInfo();
			// Lists start non-null, so the add methods accept points at once.
			currRecordInfo.overSpeedList = new ArrayList<HMIWPoint>();
			currRecordInfo.rePlaneList = new ArrayList<HMIWPoint>();
			currRecordInfo.trackList = new ArrayList<HMIWPoint>();
			// 开始时间
			currRecordInfo.lStartTime = System.currentTimeMillis() / 1000;
			// 起始点名称
			HMIWPoint start = new HMIWPoint(CldRoute.getStart().getPoint());
			String startName = CldRoute.getStart().getName();
			currRecordInfo.startPoint = start;
			currRecordInfo.startName = startName;

			// Only the localized "my location" label triggers reverse geocoding; the reply comes
			// back through the callback and is posted to handler, which renames the start.
			if (currRecordInfo.startName.equals(HFModesManager.getContext()
					.getResources()
					.getString(R.string.mode_m1_label_lbl_mylocation))) {
				// 地址名称获取是异步，需要更新地址名称
				CldPoiSearchUtil.getPoiInforByPoint(
						CldPositonInfos.PositionType.POSITION_ALL,
						currRecordInfo.startPoint,
						new CldPositonInfos.PositionListener() {
							@Override
							public void onPositionCallBack(
									CldPositonInfos.PositionInfor mPositionInfor,
									boolean isSuccessGet) {
								// On failure nothing is posted and the label stays as the start
								// name.
								if (isSuccessGet) {
									Spec.PoiSpec base = CldPoiSearchUtil
											.positionInfoToPoiSpec(mPositionInfor);
									Message msg = Message
											.obtain(
													handler,
													MSG_ID_GETPOIINFORBYPOINT_SUCC,
													base);
									handler.sendMessage(msg);
								}
							}

							@Override
							public void onPositionCallBack(
									CldPositonInfos.PositionInfor posInfo, boolean isOk,
									Object param) {
							}

						},
						7, false);
			}

			// The destination is fixed when recording starts.
			HMIWPoint dest = new HMIWPoint(CldRoute.getDestination().getPoint());
			String destName = CldRoute.getDestination().getName();
			currRecordInfo.destPoint = dest;
			currRecordInfo.destName = destName;
		}
	}

	/*
	 * 功能 结束行程记录 参数 类型＋预留类型 返回 无
	 */
	public void endItineraryRecord(boolean isManual) {
		if (bIsItineraryRecordOpen && currRecordInfo != null) {
			// In emulation it returns before clearing currRecordInfo, so the record stays current.
			if (CldNaviEmulator.getInstance().isInEmu()) {
				return;
			}
			// 结束时间
			currRecordInfo.lItineraryTime = System.currentTimeMillis() / 1000
					- currRecordInfo.lStartTime;
			// 最高时速和平均时速直接取
			currRecordInfo.lHightSpeed = (long) CldDriveAchievement.getInstance()
					.getHighSpeed();
			// Unlike in startItineraryRecord, both speeds are overwritten whether or not they were
			// set.
			currRecordInfo.lAverageSpeed = (long) CldDriveAchievement
					.getInstance().getSpeedAverage();
			// Records shorter than 1000 m that were never auto-saved, or with a zero speed, are
			// dropped, because the record is cleared below either way.
			if ((currRecordInfo.lItineraryDis >= MAX_DISTANCE_LEN || isAutoSaved())
					&& currRecordInfo.lHightSpeed != 0
					&& currRecordInfo.lAverageSpeed != 0) {
				saveCurrItineraryRecord(); // 保存至文件
			}
			currRecordInfo = null;
		}
	}

	/*
	 * 功能 自动保存当前记录,主要用于行驶过程中的自动保存 参数 无 返回 无
	 */
	public void autoSaveCurrItineraryRecord() {
		if (bIsItineraryRecordOpen && currRecordInfo != null) {
			// 不记录仿真导航数据
			if (CldNaviEmulator.getInstance().isInEmu()) {
				return;
			}
			// 结束时间
			currRecordInfo.lItineraryTime = System.currentTimeMillis() / 1000
					- currRecordInfo.lStartTime;
			// 最高时速和平均时速直接取
			currRecordInfo.lHightSpeed = (long) CldDriveAchievement.getInstance()
					.getHighSpeed();
			currRecordInfo.lAverageSpeed = (long) CldDriveAchievement
					.getInstance().getSpeedAverage();
			// Unlike endItineraryRecord, there is no isAutoSaved escape: each flush needs 1000 m
			// since the last one.
			if (currRecordInfo.lItineraryDis >= MAX_DISTANCE_LEN
					&& currRecordInfo.lHightSpeed != 0
					&& currRecordInfo.lAverageSpeed != 0) {
				saveCurrItineraryRecord(); // 保存至文件
				// After a flush, the lists and distance are reset because the next save adds them
				// to the file. Keeping them would duplicate points and count the distance twice;
				// for example, 1200 m flushed and then 1500 m more gives 2700 m in the file. Time
				// and speeds are not reset because the save replaces them.
				synchronized (this) {
					currRecordInfo.overSpeedList = null;
					currRecordInfo.rePlaneList = null;
					currRecordInfo.trackList = null;
					currRecordInfo.overSpeedList = new ArrayList<HMIWPoint>();
					currRecordInfo.rePlaneList = new ArrayList<HMIWPoint>();
					currRecordInfo.trackList = new ArrayList<HMIWPoint>();
					currRecordInfo.lItineraryDis = 0;
				}
			}
		}
	}

	// The current record's file exists once an auto-save has written it.
	private boolean isAutoSaved() {
		// Builds the same path as saveCurrItineraryRecord; callers must check that currRecordInfo
		// is non-null first.
		return new File(CldNvBaseEnv.getAppParamFilePath() + "/" + STR_ITINERARY_RECORD_DIR + "/"
				+ currRecordInfo.lStartTime + STR_FILE_EXTENSIONS_NAME).exists();
	}

	/*
	 * 功能 保存当前行程记录,以开始时间为文件名,文件已存在时把当前数据合并进去
	 * 参数 无 返回 无
	 */
	public void saveCurrItineraryRecord() {
		if (currRecordInfo == null) {
			return;
		}
		Gson gson = null;
		String strGson = "";
		boolean bFirstSave = false;
		// 查找目录 ItineraryRecord 下的所有文件
		String strRecordDir = CldNvBaseEnv.getAppParamFilePath() + "/"
				+ STR_ITINERARY_RECORD_DIR;
		// The file name is the start time in seconds followed by .cld, so every save of one trip
		// goes to the same file.
		String strFilePath = strRecordDir + "/" + currRecordInfo.lStartTime
				+ STR_FILE_EXTENSIONS_NAME;
		File filet = new File(strRecordDir);
		File recordFile = new File(strFilePath);
		try {
			// mkdir creates only the last folder, so the app parameter path must already exist.
			if (!filet.exists() && !filet.isDirectory()) {
				filet.mkdir();
			}
			if (!recordFile.exists()) {// 若文件不存在，首次保存
				bFirstSave = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// When the file exists, its lists are extended, distance is added, and the time and
			// two speeds are replaced by the current values.
			if (bFirstSave == false) {
				// 读以前状态,读取文件,若为空，则保存,若不为空则把数据增加进去
				String strGsonPre = "", tempStr = "";
				BufferedReader br = new BufferedReader(new FileReader(
						strFilePath));
				while ((tempStr = br.readLine()) != null) {
					strGsonPre = strGsonPre + tempStr;
				}
				br.close();
				// An existing but empty file leaves strGson empty, so nothing is written and the
				// file stays empty.
				if (strGsonPre == null || strGsonPre.equals("")) {
					// 文件内容为空，不写入
				} else {// 对已经存储的数据gson解析，新数据追加到末尾
					gson = new Gson();
					CldItineraryRecordInfo recordInfo = gson.fromJson(strGsonPre,
							CldItineraryRecordInfo.class);
					// Relies on the stored lists being present; a missing list throws here and the
					// outer catch skips the write.
					if (recordInfo != null) {
						recordInfo.overSpeedList.addAll(
								recordInfo.overSpeedList.size(),
								currRecordInfo.overSpeedList);
						recordInfo.rePlaneList.addAll(
								recordInfo.rePlaneList.size(),
								currRecordInfo.rePlaneList);
						recordInfo.trackList.addAll(
								recordInfo.trackList.size(),
								currRecordInfo.trackList);
						recordInfo.lItineraryDis += currRecordInfo.lItineraryDis;
						recordInfo.lItineraryTime = currRecordInfo.lItineraryTime;
						recordInfo.lHightSpeed = currRecordInfo.lHightSpeed;
						recordInfo.lAverageSpeed = currRecordInfo.lAverageSpeed;
						try {
							strGson = gson.toJson(recordInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				gson = new Gson();
				strGson = gson.toJson(currRecordInfo);
			}
			// FileWriter without append replaces the whole file with the new JSON.
			if (!TextUtils.isEmpty(strGson)) {// 空的gson不要存储到文件里面
				BufferedWriter bw = new BufferedWriter(new FileWriter(
						strFilePath));
				bw.write(strGson);
				bw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/*
	 * 功能 删除历史记录 参数 序号 返回 无
	 */
	public void delItineraryRecord(int idx) {
		if (mListRecordInfo == null) {
			return;
		}
		if (idx < 0 || idx >= mListRecordInfo.size()) {
			return;
		}
		File file;
		try {
			String strRecordDir = CldNvBaseEnv.getAppParamFilePath() + "/"
					+ STR_ITINERARY_RECORD_DIR;
			String strFilePath = strRecordDir + "/"
					+ mListRecordInfo.get(idx).lStartTime
					+ STR_FILE_EXTENSIONS_NAME;
			file = new File(strFilePath);
			file.delete();

			// Also deletes a file with the same name but no extension, if one exists.
			strFilePath = strRecordDir + "/" + mListRecordInfo.get(idx).lStartTime;
			file = new File(strFilePath);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The entry is removed and totals recomputed even if a delete failed inside the try.
		mListRecordInfo.remove(idx);
		updateTotalInfo();
	}

	/*
	 * 功能 清空历史记录 参数 无 返回 无
	 */
	public void clearItineraryRecord() {
		// Deletes files only; mListRecordInfo, the totals and currRecordInfo are left as they are
		// until the next load. Once the current trip's file is gone, isAutoSaved reports false.
		File file;
		File[] recordFiles = null;
		// 查找目录 ItineraryRecord 下的所有文件
		String strRecordDir = CldNvBaseEnv.getAppParamFilePath() + "/"
				+ STR_ITINERARY_RECORD_DIR;
		File filetDir = new File(strRecordDir);
		try {
			if (!filetDir.exists() && !filetDir.isDirectory()) {
				return;
			} else {
				recordFiles = filetDir.listFiles();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (recordFiles == null) {
			return;
		}
		// 读取文件夹里的所有文件
		int length = recordFiles.length;
		for (int nIdx = 0; nIdx < length; nIdx++) {
			File element = recordFiles[nIdx];
			try {
				if (!element.isDirectory()) {
					file = new File(element.getPath()); // 获取文件路径字符串
					if (file != null) {
						file.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	/*
	 * 功能 添加超速点 参数 无 返回 无
	 */
	public void addOverSpeed() {
		HPSysEnv sysEnv = HPAppEnv.getSysEnv();
		sysEnv.getLocAPI();
		// The recorded point is the current map centre from CldMapApi.
		HMIWPoint addPoint = new HMIWPoint(CldMapApi.getNMapCenter());
		if (CldNaviEmulator.getInstance().isInEmu() || currRecordInfo == null
				|| addPoint == null) {
			return;
		}
		// Same monitor as the list swap in autoSaveCurrItineraryRecord, so a point is not added to
		// a list that is being replaced.
		synchronized (this) {
			if (currRecordInfo.overSpeedList != null) {
				currRecordInfo.overSpeedList.add(addPoint);
			}
		}

	}

	/*
	 * 功能 添加违章点 参数 无 返回 无
	 */
	public void addrePlane() {
		HPSysEnv sysEnv = HPAppEnv.getSysEnv();
		sysEnv.getLocAPI();
		HMIWPoint addPoint = new HMIWPoint(CldMapApi.getNMapCenter());
		if (CldNaviEmulator.getInstance().isInEmu() || currRecordInfo == null
				|| addPoint == null) {
			return;
		}
		// Same locking and null checks as addOverSpeed, but for the rePlaneList list.
		synchronized (this) {
			if (currRecordInfo.rePlaneList != null) {
				currRecordInfo.rePlaneList.add(addPoint);
			}
		}
	}

	/*
	 * 功能 添加轨迹 参数 无 返回 无
	 */
	public void addreTrack() {
		HPSysEnv sysEnv = HPAppEnv.getSysEnv();
		sysEnv.getLocAPI();
		long dis = 0;
		HMIWPoint addPoint = new HMIWPoint(CldMapApi.getNMapCenter());
		if (CldNaviEmulator.getInstance().isInEmu() || currRecordInfo == null) {
			return;
		}
		synchronized (this) {
			if (currRecordInfo.trackList != null) {
				int counts = currRecordInfo.trackList.size();
				// The first point only starts the track and adds no distance.
				if (counts > 0) {
					HMIWPoint lastPoint = currRecordInfo.trackList.get(counts - 1);
					dis = (long) MathUtil.getDistance(lastPoint, addPoint);
					// A segment of 200 or more adds no distance, but its point is still added: a
					// 150 m step adds 150 and a 250 m step adds 0.
					if (dis < 200) {// 大于最大距离则不计入
						currRecordInfo.lItineraryDis += dis;
					}
				}
				currRecordInfo.trackList.add(addPoint);
			}
		}
	}

	/**
	 * Serialized to and from the .cld files by Gson, so its field names form the stored JSON keys.
	 */
	public class CldItineraryRecordInfo {
		public HMIWPoint startPoint; // 起点 经纬度
		public String startName; // 起点 名字
		public HMIWPoint destPoint; // 终点 经纬度
		public String destName; // 终点 名字
		/**
		 * Grows in addreTrack and returns to 0 after each auto-save; in a file it holds the sum of
		 * all flushes.
		 */
		public long lItineraryDis; // 里程(m)
		/**
		 * Seconds since the epoch; it is also the file name without extension.
		 */
		public long lStartTime; // 开始时间
		public long lItineraryTime; // 历史时间(s)
		public long lHightSpeed; // 最高时速(km/h)
		public long lAverageSpeed; // 平均时速(km/h)
		public List<HMIWPoint> overSpeedList; // 超速点
		public List<HMIWPoint> rePlaneList; // 违章点
		public List<HMIWPoint> trackList; // 轨迹
	}

	/**
	 * Rebuilt from mListRecordInfo by updateTotalInfo; its private fields are read and written
	 * directly by the outer class.
	 */
	public class CldTotalRecordInfo {
		private long lTotalDis; // 里程(m)
		private long lTotalTimes; // 历史时间(s)
		private long lHightSpeed; // 最高时速(km/h)
		private long lAverageSpeed; // 平均时速(km/h)
	}
}
