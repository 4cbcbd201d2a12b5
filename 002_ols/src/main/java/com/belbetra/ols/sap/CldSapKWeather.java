/*
 * Builds GET requests for the weather server: each method fills the map from getPubMap with its
 * own parameters and get joins the weather address with the script name. initKey has to run before
 * the first request, since get passes keyCode as it is, null until then.
 */
package com.belbetra.ols.sap;

import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.sap.parse.CldKBaseParse;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.HashMap;
import java.util.Map;

/**
 * 天气服务端接口
 */
public class CldSapKWeather {

	private static final int APIVER = 1;
	private static final int RSCHARSET = 1;
	private static final int RSFORMAT = 1;

	/** 签名密钥 */
	private static String keyCode = null;

	/** 按测试或正式环境选密钥，请求前调用 */
	public static void initKey() {
		// Each call picks the key again from CldOlsEnv's current test flag.
		if (CldOlsEnv.getInstance().isTestVersion()) {
			keyCode = "YOUR_TEST_KEY";
		} else {
			keyCode = "YOUR_RELEASE_KEY";
		}
	}

	private static Map<String, Object> getPubMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("rscharset", RSCHARSET);
		map.put("rsformat", RSFORMAT);
		return map;
	}

	/**
	 * Unlike CldSapKPub, keyCode is not passed through decodeKey, so a missing key stays null
	 * here.
	 */
	private static CldSapReturn get(Map<String, Object> map, String action) {
		return CldKBaseParse.getGetParms(map, CldSapUtil.getNaviSvrWeather() + action, keyCode);
	}

	/** 天气实况 */
	public static CldSapReturn observeWeather(int regioncode) {
		Map<String, Object> map = getPubMap();
		map.put("regioncode", regioncode);
		return get(map, "weather_observe.php");
	}

	/** 空气质量 */
	public static CldSapReturn getWeatherCapacity(int regioncode) {
		Map<String, Object> map = getPubMap();
		map.put("regioncode", regioncode);
		return get(map, "weather_capacity.php");
	}

	/** 天气预报，regioncodes以","连接 */
	public static CldSapReturn getWeatherForecast(String regioncodes, int days) {
		// All region codes go in one parameter, joined by commas by the caller.
		Map<String, Object> map = getPubMap();
		map.put("regioncodes", regioncodes);
		map.put("days", days);
		return get(map, "weather_forecast.php");
	}
}
