/*
 * Builds a map-error feedback upload request. Each field of a CldSapFBParam goes into a key/value
 * map. The map and the feedback upload URL are passed to CldKBaseParse.getPostParms, and the
 * CldSapReturn it gives back is returned. Most fields pass through CldSapParser helpers. List
 * fields are joined into one delimited string, and point fields are converted by valueOfDot.
 */
package com.belbetra.ols.sap;

import android.text.TextUtils;

import com.belbetra.ols.api.CldKFeedBackAPI;
import com.belbetra.ols.sap.bean.CldSapKRpsParm;
import com.belbetra.ols.sap.parse.CldKBaseParse;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图错误反馈数据上传
 */
public class CldSapKFeedBack {

	/***
	 * 地图错误反馈数据上传
	 * 
	 * @param param
	 * @return
	 */
	public static CldSapReturn feedBack(CldKFeedBackAPI.CldSapFBParam param) {
		// duid, kuid, source, reporttime, type and description are put into the map directly, so
		// they appear in it whatever their value.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("duid", param.duid);
		map.put("kuid", param.kuid);
		map.put("source", param.source);
		map.put("reporttime", param.reporttime);
		map.put("type", param.type);
		CldSapParser.putStringToMap(map, "devmodel", param.devmodel);
		CldSapParser.putIntToMap(map, "devsystem", param.devsystem);
		CldSapParser.putIntToMap(map, "devnettype", param.devnettype);
		CldSapParser.putIntToMap(map, "devgps", param.devgps);
		CldSapParser.putIntToMap(map, "errortype", param.errortype);
		CldSapParser.putIntToMap(map, "subtype", param.subtype);
		CldSapParser.putStringToMap(map, "dip", param.dip);
		CldSapParser.putStringToMap(map, "sourcepage", param.sourcepage);
		map.put("description", param.description);
		CldSapParser.putStringToMap(map, "poiid", param.poiid);
		CldSapParser.putStringToMap(map, "buslineid", param.buslineid);

		
		// A one-element list is sent as is if that element is non-empty. Otherwise the non-empty
		// names are joined, each followed by '|': ["B1","","B2"] gives "B1|B2|". An empty list
		// yields an empty string, so the key is left out.
		if(null != param.buslinename && param.buslinename.size()>=0){
			if(param.buslinename.size() == 1){
				if(!TextUtils.isEmpty(param.buslinename.get(0)))
						map.put("buslinename", param.buslinename.get(0));
			}else{
				String busname = "";
				for(int i=0 ; i< param.buslinename.size(); i++){
					if(!TextUtils.isEmpty(param.buslinename.get(i))){
						busname += param.buslinename.get(i) + "|";
					}
				}
				if(!TextUtils.isEmpty(busname)){
					map.put("buslinename", busname);
				}
			}
		}


		if(null != param.roadid && param.roadid.size()>=0){
			if(param.roadid.size() == 1){
				if(!TextUtils.isEmpty(param.roadid.get(0)))
					map.put("roadid", param.roadid.get(0));
			}else{
				String busname = "";
				for(int i=0 ; i< param.roadid.size(); i++){
					// Works like the bus line names, but entries equal to "0" are also dropped
					// here: ["12","0","34"] gives "12|34|". The one-element branch checks only for
					// emptiness.
					if(!TextUtils.isEmpty(param.roadid.get(i)) && !("0".equals(param.roadid.get(i)))){
						busname += param.roadid.get(i) + "|";
					}
				}
				if(!TextUtils.isEmpty(busname)){
					map.put("roadid", busname);
				}
			}
		}

	
		
		CldSapParser.putStringToMap(map, "category", param.category);
		CldSapParser.putStringToMap(map, "name", param.name);
		CldSapParser.putStringToMap(map, "poiaddr", param.poiaddr);
		CldSapParser.putStringToMap(map, "poitel", param.poitel);
		CldSapParser.putStringToMap(map, "contact", param.contact);
		CldSapParser.putStringToMap(map, "linkinfo", param.linkinfo);
		CldSapParser.putStringToMap(map, "servicecode", param.servicecode);
		CldSapParser.putStringToMap(map, "engineversion", param.engineversion);
		CldSapParser.putStringToMap(map, "dataversion", param.dataversion);
		// Each point is added only when it is set, as the string its valueOfDot produces.
		if (null != param.userpoint)
			map.put("userpoint", param.userpoint.valueOfDot());
		if (null != param.initialpoint)
			map.put("initialpoint", param.initialpoint.valueOfDot());
		if (null != param.errorpoint)
			map.put("errorpoint", param.errorpoint.valueOfDot());
		if (null != param.startpoint)
			map.put("startpoint", param.startpoint.valueOfDot());
		if (null != param.endpoint)
			map.put("endpoint", param.endpoint.valueOfDot());
		// All waypoints go into one value built by CldShapeCoords.valueOfLstDot.
		if (param.lstOfWaypoint != null) {
			CldSapParser.putStringToMap(map, "waypoint", CldSapKRpsParm.CldShapeCoords.valueOfLstDot(param.lstOfWaypoint));
		}
		new CldSapReturn();
		// The endpoint path is appended to the base feedback server address from CldSapUtil.
		return CldKBaseParse.getPostParms(map, CldSapUtil.getNaviSvrFeedBack()
				+ "feedback_upload_roadids.action", null);
	}
}
