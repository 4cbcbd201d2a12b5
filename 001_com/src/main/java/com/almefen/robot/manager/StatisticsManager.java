/*
 * Static wrapper around a statistics library. init reads a device id ("duid") from another
 * installed package's shared preferences. Only when that id is non-zero does it set up the
 * library's callback, protocol, server address and session, then load statistics. mInitialized
 * becomes true only when Load returns 0. Every report method forwards to the library only while it
 * is true and otherwise returns -1; uninit unloads the library and clears the flag.
 */
package com.almefen.robot.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.belbetra.kclan.env.CldDeviceInfo;
import com.belbetra.kclan.env.CldKclanEnv;
import com.belbetra.kclan.env.CldNetworkInfo;
import com.belbetra.kclan.env.CldProtocolCfg;
import com.belbetra.kclan.env.CldSession;
import com.belbetra.kclan.env.CldSvrAddrCfg;
import com.belbetra.kclan.env.ICldKclanCallBack;
import com.belbetra.kclan.statistics.CldStatistics;
import com.almefen.common.VoiceRobotConfig;

import java.io.File;

public class StatisticsManager {

	private static final String TAG = "StatisticsManager";
	/**
	 * Shared by all static methods; false whenever the library is not loaded.
	 */
	private static boolean mInitialized = false;
	
	public static void init(Context context) {
		// While is609() is true, statistics stay disabled and every report returns -1.
		if(VoiceRobotConfig.is609()) {
			mInitialized = false;
			return;
		}
		if(mInitialized){
			Log.d(TAG, "had Initialized");
			return;
		}
		long duid = 0;
		Context ctx = null;
		try {
			// If the package is missing, duid stays 0 and init leaves mInitialized false, so a
			// later init call tries again.
			ctx = context.createPackageContext("cld.kcloud.center",Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, e.toString());
		}
		if(ctx != null){
			// MODE_MULTI_PROCESS makes Android recheck the file on disk, so values written by the
			// other process's code are picked up.
			SharedPreferences sp =ctx.getSharedPreferences("cld.kcloud.user",Context.MODE_MULTI_PROCESS);
			if(sp != null){
				duid = sp.getLong("duid", 0);
				Log.d(TAG, "get duid = " + duid);
			}
			else{
				Log.d(TAG, "no SharedPreferences name as cld.kcloud.user");
			}
		}
		else{
			Log.d(TAG, "otherAppsContext != null");
		}
		if(duid != 0){
			// Only getExecutPath supplies real data: the external storage root when the card is
			// mounted, else "/mnt/sdcard". The other callbacks return 0 or null.
			CldKclanEnv.getInstanc().setCallBack(new ICldKclanCallBack() {
				
				@Override
				public int sendSMS(String number, String message) {
					return 0;
				}
				
				@Override
				public String getProjectInfo() {
					return null;
				}
				
				@Override
				public CldNetworkInfo getNetworkInfo() {
					return null;
				}
				
				@Override  
				public String getMapVersion() {
					return null;
				}
				
				@Override
				public String getLog4crcDir() {
					return null;
				}
				
				@Override
				public int getIntVersion() {
					return 0;
				}
				
				@Override
				public String getExtVersion() {
					return null;
				}
				
				@Override
				public String getExecutPath() {
					String path;
					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {
						File sdDir = null;
						sdDir = Environment.getExternalStorageDirectory();
						path = sdDir.getPath();
					} else {
						path = "/mnt/sdcard";
					}
					Log.d(TAG, "getExecutPath = " +  path);
					return path;
				}
				
				@Override
				public CldDeviceInfo getDeviceInfo() {
					return null;
				}
				
				@Override
				public int getChannelNo() {
					return 0;
				}
			});
			CldKclanEnv.getInstanc().initBaseEnv();
			// Fixed at 0, so the protocol config gets 0 and the first server branch below is
			// taken.
			int version = 0;//0:test,1-release
			CldProtocolCfg cfgInfo = new CldProtocolCfg(53, version, "1.0");
			cfgInfo.BussinessID = 12;
			CldKclanEnv.getInstanc().initProtocol(cfgInfo);
			CldSvrAddrCfg svrCfg = new CldSvrAddrCfg();
			if(version == 0)
			{
				svrCfg.mStatisticSvr = "http://test.statserver.example/kstat/";
			}
			else{
				svrCfg.mStatisticSvr = "http://statserver.example/kstat/";
			}
			CldKclanEnv.getInstanc().SetSvrAddr(svrCfg);
			// The session is read from the library, only DeviceID is replaced with duid, and the
			// result is written back, so the other fields keep the values getSession gave them.
			CldSession mSession = new CldSession();
			CldKclanEnv.getInstanc().getSession(mSession);
			mSession.DeviceID = duid;
			CldKclanEnv.getInstanc().setSession(mSession);
			int ret = CldStatistics.getInstanc().Load("cld.voice.robot");
			Log.d(TAG, "Load ret = " + ret);
			if(ret == 0){
				mInitialized = true;
			}	
		}		
	}

	public static void uninit(Context context) {
		if(mInitialized){
			CldStatistics.getInstanc().Unload();
			mInitialized = false;
		}
	}
	
	/**
	 * Sends a one-element relation array holding value, with 0 passed as the event's value
	 * argument.
	 */
	public static int event(int eventID, int value, int duration,
			int[] relIds, int relIdNum) {
		int ret = -1;
		if (mInitialized) {
			Log.d(TAG, "event() eventID = " + eventID + ",value = " + value + ",duration = "
					+ duration);
			int[] relationids = new int[1];
			relationids[0] = value;
			ret = CldStatistics.getInstanc().Event(eventID, 0, duration,
					relationids, relationids.length);
		}
		Log.d(TAG, "Event ret = " + ret);
		return ret;
	}
	
	/**
	 * Sends a one-element relation array holding relId. value appears only in the log; 0 is passed
	 * as the event's value.
	 */
	public static int event(int eventID, int value, int duration,
			int relId) {
		int ret = -1;
		if (mInitialized) {
			Log.d(TAG, "event() eventID = " + eventID + ",value = " + value + ",duration = "
					+ duration);
			int[] relationids = new int[1];
			relationids[0] = relId;
			ret = CldStatistics.getInstanc().Event(eventID, 0, duration,
					relationids, relationids.length);
		}
		Log.d(TAG, "Event ret = " + ret);
		return ret;
	}
	
	public static int commandData(int cmdTypeId, int cmdId, String text, int score) {
		int ret = -1;
		if (mInitialized) {
			Log.d(TAG, "commandData() cmdTypeId = " + cmdTypeId + ",cmdId = " + cmdId +
					",text = " + text + ",score = " + score);
			ret = CldStatistics.getInstanc().CommandData(cmdTypeId,
					cmdId, text,
					score);
		}
		Log.d(TAG, "CommandData ret = " + ret);
		return ret;
	}
	
	public static int searchData(int cmdTypeId, int cmdId, int searchTime, int retCount, int selectIndex) {
		int ret = -1;
		if (mInitialized) {
			Log.d(TAG, "searchData() cmdTypeId = " + cmdTypeId + ",cmdId = " + cmdId + 
					",searchTime = " + searchTime + ",retCount = " + retCount + ",selectIndex = " + selectIndex);
			ret = CldStatistics.getInstanc().SearchData(cmdTypeId,
					cmdId, searchTime,
					retCount, selectIndex);
		}
		Log.d(TAG, "searchData ret = " + ret);
		return ret;
	}
	
	/**
	 * The search time is end minus start, cast to int; e.g. start 1000 and end 1750 give 750.
	 * Returns -1 without calling the library when isValid is false.
	 */
	public static int searchData(SearchData searchData) {
		int ret = -1;
		if (searchData.isValid) {
			ret = searchData(searchData.cmdTypeId,
					searchData.cmdId,
					(int) (searchData.searchEndTime - searchData.searchStartTime),
					searchData.searchResultCount,
					searchData.selectIndex);
		}
		return ret;
	}
	
	/**
	 * Filled in by the caller. isValid defaults to false, so an untouched instance is never
	 * reported.
	 */
	public static class SearchData {
		public boolean isValid = false;
		public int cmdTypeId;
		public int cmdId;
		public long searchStartTime;
		public long searchEndTime;
		public int searchResultCount;
		public int selectIndex = 0;
	}
}
