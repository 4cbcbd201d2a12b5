/*
 * Static helpers for guidance without a planned route. They read lane state into a fixed buffer,
 * accumulate elapsed time and distance, and check the media volume.
 */
package com.belbetra.cc.util.gd;

import android.media.AudioManager;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.nv.location.CldLocator;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;

public class CldRoamingGuide {

	public static class RoamingLaneInfo {
		public int laneCount = 0;
		public byte[]laneState = new byte[16];
	}
	public static class RoamingStatisticInfo {
		public long time;
		public long distance;
		long startTime;//开始时间
	}
	
	public static RoamingLaneInfo getCurLaneInfo(HPGuidanceAPI gdApi){
		if(!CldConfig.getIns().ifShowRoamingLane()){
			return null;
		}
		RoamingLaneInfo laneInfo = new RoamingLaneInfo();
		HPDefine.HPLongResult laneCount = new HPDefine.HPLongResult();
		if(gdApi != null){
			// The capacity goes in as 16; the call replaces it with the number of lanes written.
			laneCount.setData(laneInfo.laneState.length);
			gdApi.getRoamingLaneInfo(laneInfo.laneState, laneCount);
			laneInfo.laneCount = laneCount.getData();
		}else {
			laneInfo = null;
		}
		return laneInfo;
	}
	
	/**
	 * Passing null starts a record at zero with the current start time. Later calls set time in
	 * seconds since the start and add speed*1000/3600 to distance. For example, a speed of 36 adds
	 * 10 per call, and the compound assignment truncates the result to long.
	 */
	public static RoamingStatisticInfo addRoamingStatistic(RoamingStatisticInfo lastInfo){
		RoamingStatisticInfo info = lastInfo;
		if(info == null){
			info = new RoamingStatisticInfo();
			info.time = 0;
			info.distance = 0;
			info.startTime = System.currentTimeMillis();
		}else{
			info.time = (System.currentTimeMillis() - info.startTime) / 1000;
			CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo(false);
			if(gpsInfo != null){
				info.distance += gpsInfo.dSpeed * 1000 / 3600;
			}
		}
		
		return info;
	}
	
	public static boolean isLowVoice(){
		AudioManager mAudioManager = (AudioManager) HFModesManager.getContext().getSystemService(HFModesManager.getContext().AUDIO_SERVICE);
		int vol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int max_vol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The zero check runs first, which prevents a divide by zero. With a maximum of 15, volume
		// 3 gives 15/3 = 5 >= 4, which is low, while volume 4 gives 3, which is not.
		if ((0 >= vol) || (max_vol / vol >= 4)) {
			return true;
		}
		return false;
	}
}
