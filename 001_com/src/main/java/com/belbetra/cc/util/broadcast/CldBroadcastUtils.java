/*
 * Collects recent GPS fixes while the vehicle is moving and sends them at intervals to the
 * broadcast service, which may return notices to play. onRefreshLoc runs on each location refresh.
 * It takes at most one sample per second and keeps the last five in lastValGps under lock. When
 * the server-rated interval has passed and the window is full, it calls getBroatcastInfo. The
 * callback posts any playable result as MSG_ID_GET_BROADCAST and clears the window, so the next
 * request needs five new samples. playBroadcast turns a notice's entries into a single voice call.
 */
package com.belbetra.cc.util.broadcast;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.broadcast.CldBroadcastApi;
import com.belbetra.ols.broadcast.CldBroadcastParam;

import java.util.ArrayList;

public class CldBroadcastUtils {

	/**
	 * Seconds spent below BROADCASR_VALUE_SPEED before sampling pauses; it resumes on the next
	 * sample at or above that speed.
	 */
	private static final int INVALUE_SPEED_STOP_TIME = 120;//无效车速超过此时间停止采集(s)
	private static final int BROADCASR_VALUE_SPEED = 8;//开启广播收集方式的有效车速
	private static final String API_KEY = "com.belbetra.lbsapi.API_KEY";
	private static final String API_KEY_DEBUG = "com.belbetra.lbsapi.API_KEY_DEBUG";
	public static final int MSG_ID_GET_BROADCAST = CldMsgId.getAutoMsgID();
	private static CldBroadcastUtils instance = null;
	private long lastGPSTime = 0;
	private long lastGetBroatcast = 0;
	private long laseValueBroatcase;//最后一次达到有效车速的时间
	private ArrayList<CldBroadcastParam.CldBroadcastGps> lastValGps = new ArrayList<CldBroadcastParam.CldBroadcastGps>();
	private String keyDebug = null;
	private String key = null;
	private final String lock = "CldBroadcastUtils";
	private boolean isNeedBroadcase = true;//是否需要继续采集广播定位点
	public static CldBroadcastUtils getInstance(){
		if(instance == null)
		{
			instance = new CldBroadcastUtils();
		}
		return instance;
	}
	private CldBroadcastUtils(){
		laseValueBroatcase = 0;
	}
	/*
	 * 获取ApiKey
	 */
	public String getAPIKey(){
		
		// Each key is read from app metadata once and cached. Test builds use the debug key, other
		// builds the normal one.
		if (CldNaviUtil.isTestVerson()) {
			if (keyDebug == null) {
				keyDebug = CldNaviCtx.getMetaData(API_KEY_DEBUG).toString();
			}
			return keyDebug;
		} else {
			if (key == null) {
				key = CldNaviCtx.getMetaData(API_KEY).toString();
			}
			return key;
		}
		
	}
	/**
	 * 获取广播信息
	 * 
	 */
	public void getBroatcastInfo(ArrayList<CldBroadcastParam.CldBroadcastGps> gpsInfos) {
		
		CldBroadcastApi.getInstance().getBroadcastInfo(getAPIKey(), gpsInfos, new CldBroadcastApi.IBroadcastInterface() {

			
			@Override
			public void onResult(int statusCode, CldBroadcastParam.CldBroadcastInfo noticeInfo) {
				

				// A notice is posted only when the status is 0 and its play count is positive. The
				// window is cleared after every result, failures included.
				if (statusCode == 0
						&& noticeInfo != null
						&& noticeInfo.getPlayNum() > 0) {
					HFModesManager.sendMessage(null, MSG_ID_GET_BROADCAST, noticeInfo , null);
				}
				clearValList();
			
			}
		});
	}
	
	public void clearValList(){
		
		synchronized (lock) {
			lastValGps.clear();
		}
	}
	public void onRefreshLoc(long time) {
		
		//行程规划时不获取广播
		if(CldRoute.isPlannedRoute()){
			return;
		}
		synchronized (lock) {
			
			// The timestamp is converted from milliseconds to seconds, so further calls within the
			// same second are ignored by the time != lastGPSTime check.
			time = time / 1000;
			CldLocator.GPSPosInfo gpsInfo = CldLocator.getGpsPosInfo(false);
			
			if (gpsInfo == null || gpsInfo.gpsInfo == null) {
				return;
			}
			if (time != lastGPSTime) {
				lastGPSTime = time;
				if (gpsInfo.gpsInfo.dSpeed >= BROADCASR_VALUE_SPEED) {
					laseValueBroatcase = time;
					isNeedBroadcase = true;
				}
				else{
					// Example: the last valid speed came at 1000 s and now is 1121 s, so 121 > 120
					// and sampling stops.
					if (time - laseValueBroatcase > INVALUE_SPEED_STOP_TIME) {
						isNeedBroadcase = false;
					}
				}
				if(!isNeedBroadcase){
					return;
				}
				if(!CldNvSetting.isTmcVoiceSwitch()){
					return;
				}
				
				// Reverses the heading: 90 becomes 270, and 0 becomes 360, which the modulo turns
				// back to 0.
				int direction = 360 - gpsInfo.nDirection;//逆时针转一下
				direction = direction%360;
				
				// The speed is cast to int before the multiply, so 8.7 gives 8000.
				CldBroadcastParam.CldBroadcastGps gps = new CldBroadcastParam.CldBroadcastGps(
						gpsInfo.x, gpsInfo.y, (int) gpsInfo.gpsInfo.dSpeed * 1000, time , direction);
				// Sliding window of at most five points; the oldest is dropped first.
				if(lastValGps.size() < 5){
					lastValGps.add(gps);
				}
				else{
					lastValGps.remove(0);
					lastValGps.add(gps);
				}
				
				// A non-positive server rate falls back to 90 seconds between requests.
				int nTime = CldKConfigAPI.getInstance().getSvrRate(3);
				nTime = nTime > 0 ? nTime : 90;
				if (time - lastGetBroatcast >= nTime&&lastValGps.size()>=5) {
					lastGetBroatcast = time;
					getBroatcastInfo(lastValGps);
				}
			}
		}
	}
	public  void playBroadcast(CldBroadcastParam.CldBroadcastInfo noticeInfo){
		
		if (noticeInfo!= null
				&& noticeInfo.getPlayNum() > 0&& noticeInfo.getBroadcastList().size()>0) {
			// Contents are gathered in list order, and the count i is passed along with the array.
			String[] strPaly = new String[noticeInfo.getBroadcastList().size()];
			int i = 0;
			for (CldBroadcastParam.CldBroadcastDetail broadcastDetail : noticeInfo.getBroadcastList()) {
				strPaly[i++] = broadcastDetail.getContent();
			}
			CldVoiceApi.PlayVoice(strPaly, i,  7);
		}
	}
}
