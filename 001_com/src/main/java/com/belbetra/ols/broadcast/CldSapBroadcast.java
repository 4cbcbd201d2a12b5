/*
 * Builds the POST request for the broadcast service. It puts the key, device id, fixed return
 * format and coordinate type, and the GPS list into a parameter map. CldKBaseParse.getPostParms
 * then turns the map into a url and body against the RTI server domain.
 */
package com.belbetra.ols.broadcast;

import com.belbetra.ols.sap.CldSapUtil;
import com.belbetra.ols.sap.parse.CldKBaseParse;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：播报接口类
 *
 */
public class CldSapBroadcast {
	
	private final static int RETFORMAT = 1;     //返回格式
	private final static int XYTYPE = 0;     	//坐标系类型
	
	/**
	 * 方法说明: 引擎调用的链接
	 * 
	 * @return
	 */
	public static String getDomain() {
		return CldSapUtil.getNaviSvrRTI();
	}
	
	/**
	 * 方法说明: 获取播报，更新引擎播报切割组
	 * 
	 * @param key	        秘钥
	 * @param deviceid 	    设备deviceid
	 * @param list          播报切割路线参数组
	 * @return
	 */
	public static CldSapReturn getRcBroatcast(String key, long deviceid, ArrayList<CldBroadcastParam.CldBroadcastGps>list ) {
		Map<String, Object> map = new HashMap<String, Object>();				
		map.put("ak", key);
		// A device id of 0 is left out of the request entirely.
		if (deviceid != 0)
			map.put("deviceid", deviceid + "");
		map.put("retformat", RETFORMAT + "");		
		map.put("xytype", XYTYPE + "");
		// numposition is the list size, so an empty list sends 0 and a null list throws here.
		map.put("numposition", list.size() + "");
		// The list object itself goes into the map, and getPostParms decides how it is serialized.
		map.put("data", list);
		CldSapReturn errRes = CldKBaseParse.getPostParms(map, getDomain() + "cgi/api/krti_broadcast.ums");
		return errRes;
	}

}
