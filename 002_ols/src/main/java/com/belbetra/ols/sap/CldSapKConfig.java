/*
 * Fetches configuration tables: downloadControlList sends apptype from CldOlsEnv plus the caller's
 * classtypes as a GET to cm/get_config.php on the NaviSvrPub server.
 */
package com.belbetra.ols.sap;

import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.sap.parse.CldKBaseParse;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置表服务端接口
 */
public class CldSapKConfig {

	private static final int APIVER = 1;
	private static final int RSCHARSET = 1;
	private static final int RSFORMAT = 1;

	/**
	 * Depends on no key obtained at runtime, so this request can run before any initKeyCode.
	 */
	private static String getKey() {
		// 签名密钥：测试环境与正式环境不同
		if (CldOlsEnv.getInstance().isTestVersion()) {
			return "TEST_SIGN_KEY_PLACEHOLDER";
		}
		return "SIGN_KEY_PLACEHOLDER";
	}

	/**
	 * 下载配置表
	 * 
	 * @param classtypes 配置类型及本地版本，如"1001001001,3"
	 */
	public static CldSapReturn downloadControlList(String classtypes) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("rscharset", RSCHARSET);
		map.put("rsformat", RSFORMAT);
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("classtypes", classtypes);
		return CldKBaseParse.getGetParms(map, CldSapUtil.getNaviSvrPub()
				+ "cm/get_config.php", getKey());
	}
}
