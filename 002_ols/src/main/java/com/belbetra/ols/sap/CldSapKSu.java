/*
 * Sends a short-URL transfer request by filling a parameter map with fixed API fields and a
 * caller-chosen URL, then posting it to api/transfer.php on the navigation server through
 * CldKBaseParse, signed with the shared keyCode. keyCode starts null until initKey sets it.
 */
package com.belbetra.ols.sap;

import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.sap.parse.CldKBaseParse;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.HashMap;
import java.util.Map;

public class CldSapKSu {

	/**
	 * 开发者key
	 */
	public static String keyCode = null;
	/**
	 * API版本
	 */
	private final static int APIVER = 1;
	/**
	 * 结果编码
	 */
	private static final int RSCHARSET = 1;
	/**
	 * 结果格式
	 */
	private static final int RSFORMAT = 1;
	private static final int UMSAVER = 2;

	/**
	 * urlTransfer reads keyCode, so this should run first; the key depends on the environment's
	 * test-version flag.
	 */
	public static void initKey() {
		if (CldOlsEnv.getInstance().isTestVersion()) {
			keyCode = "YOUR_TEST_KEY";
		} else {
			keyCode = "YOUR_RELEASE_KEY";
		}
	}

	/**
	 * 短网址发布
	 * @param type 1: 使用长网址, 2: 使用短网址
	 * @param longurl 长网址
	 * @param shorturl 短网址
	 * @return 请求结果
	 */
	public static CldSapReturn urlTransfer(int type, String longurl, String shorturl) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("apiver", APIVER);
		m.put("rscharset", RSCHARSET);
		m.put("rsformat", RSFORMAT);
		m.put("umsaver", UMSAVER);
		m.put("type", type);
		// Type 1 adds only longurl and type 2 only shorturl; any other type sends neither URL,
		// just the fixed fields and type.
		switch (type) {
		case 1:
			m.put("longurl", longurl);
			break;
		case 2:
			m.put("shorturl", shorturl);
			break;
		default:
			break;
		}
		CldSapReturn errRes = CldKBaseParse.getPostParms(m, CldSapUtil.getNaviSvrSu() + "api/transfer.php", keyCode);
		return errRes;
	}

}
