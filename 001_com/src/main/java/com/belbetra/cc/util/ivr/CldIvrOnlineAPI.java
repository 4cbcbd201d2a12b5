/*
 * Answers a voice request for traffic on a named road. showTraffic decodes the JSON request with
 * Gson and reads the current map center. On a pooled thread it builds the broadcast URL through
 * getShowTrafficParms, fetches it over HTTP and parses the reply into Traffic. When at least one
 * voice entry comes back, the first entry's text goes to the navigation service listener;
 * otherwise only a debug line is logged. getInstance hands out one shared instance.
 */
package com.belbetra.cc.util.ivr;

import android.os.RemoteException;

import cld.navi.voice.service.NavigationService;

import com.google.gson.Gson;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.sap.CldSapUtil;
import com.belbetra.ols.tools.CldOlsThreadPool;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;

import hmi.packages.HPDefine;

public class CldIvrOnlineAPI {
	static  CldIvrOnlineAPI mCldIvrOnlineAPI;

	public static CldIvrOnlineAPI getInstance() {
		if (mCldIvrOnlineAPI == null) {
			mCldIvrOnlineAPI = new CldIvrOnlineAPI();
		}
		return mCldIvrOnlineAPI;
	}
	
	
	/**
	 * 获取请求高精交通播报参数
	 */
	CldSapReturn getShowTrafficParms(long x,long y,int radius,String inRoadName) {
		CldSapReturn errRes = new CldSapReturn();
		// The domain is read from server config key 15, and the returned object carries only the
		// finished URL.
		String domain = CldKConfigAPI.getInstance().getSvrDomain(15);
	
		// The road name is URL-encoded so spaces and non-ASCII text survive in the query string.
		String ut8RoadName = CldSapUtil.getUrlEncodeString(inRoadName);

		String param = "cgi/api/krti_getvoicebroadcast.ums?name="+ut8RoadName+"&x="+x+"&y="+y+"&radius="+radius+"&type=0&ak=0";

		errRes.url = domain + param;
		return errRes;
	}
	
	public void showTraffic(String parameters) {

		// The center is read on the calling thread, before the task is queued, and the task
		// captures it as final.
		final HPDefine.HPWPoint wPoint = CldMapApi.getNMapCenter();
		Gson gson = new Gson(); 
		IvrOrderJOSN  orderJOSN = gson.fromJson(parameters, IvrOrderJOSN.class);
		if(orderJOSN!=null){
		final String strRoadName =orderJOSN.name;
		CldOlsThreadPool.submit(new Runnable() {

		@Override
		public void run() {
			CldSapReturn request = getShowTrafficParms(wPoint.getX(), wPoint.getY(),1000000,strRoadName);
			String strRtn = CldHttpClient.get(request.url);
				Traffic mTraffic = CldSapParser.parseJson(strRtn, Traffic.class,request);
				// Only data[0] is spoken, even when VoiceNum is larger.
				if(mTraffic!=null && mTraffic.VoiceNum>0){
					try {
						NavigationService.listener.onSetTtsContent(mTraffic.data[0].voicedata);
					} catch (RemoteException e) {

						e.printStackTrace();
					}		
				} else {
					CldLog.d("no Traffic");
				}
			}
		});
		}
	}

	
	class IvrOrderJOSN{
		
		
		String name;
		
		
		String city;
	}
	
	
	class Traffic{
		int   errcode;
		String errmsg;
		int VoiceNum;
		TrafficDataContent[] data;
		public int getErrcode() {
			return errcode;
		}

		public String getErrmsg() {
			return errmsg;
		}

		
		
		
	}
	
	class TrafficDataContent {
		
		String voicedata;
	}

}
