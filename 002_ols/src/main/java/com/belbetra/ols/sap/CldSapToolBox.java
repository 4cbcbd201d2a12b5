/*
 * Builds the address of a toolbox web page from the tool name, page type, version, app type,
 * device ID and, for a signed-in user, kuid and session. It calls CldKBaseParse.getGetParms with a
 * null key and keeps only the url of the result.
 */
package com.belbetra.ols.sap;

import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.sap.parse.CldKBaseParse;

import java.util.HashMap;
import java.util.Map;

/**
 * 百宝箱（网页工具）地址
 */
public class CldSapToolBox {

	/**
	 * 工具网页地址：工具服务地址加工具名，附带帐户与设备参数
	 * 
	 * @param tool 工具名，如"insure_calculator"
	 * @param type 页面类型
	 * @param ver 页面版本
	 */
	public static String getToolBoxURL(String tool, int type, String ver) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tool", tool);
		map.put("type", type);
		map.put("ver", ver);
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("duid", CldDalKAccount.getInstance().getDuid());
		// A kuid of 0 means no user, and then neither kuid nor session is added.
		long kuid = CldDalKAccount.getInstance().getKuid();
		if (kuid != 0) {
			map.put("kuid", kuid);
			map.put("session", CldDalKAccount.getInstance().getSession());
		}
		// The toolbox address is server type 16 of CldKConfigAPI, which has no constant in
		// CldSapUtil.
		return CldKBaseParse.getGetParms(map, CldKConfigAPI.getInstance().getSvrDomain(16)
				+ "toolbox/index.php", null).url;
	}
}
