/*
 * Builds request data. Parameters are sorted by key and signed with getSign, then written either
 * into a GET query string or a JSON POST body. The result comes back in a new CldKReturn holding
 * the url and, for POST, the body.
 */
package com.belbetra.ols.tools;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.ols.sap.CldSapUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数组装及签名
 */
public class CldOlsNetUtils {

	/**
	 * sign = MD5(parameters as compact JSON in alphabetical key order + key). Without a key no
	 * sign is made.
	 */
	public static String getSign(Map<String, Object> map, String key) {
		if (key == null) {
			return null;
		}
		return CldSapParser.MD5(CldSapParser.mapToJson(map) + key);
	}

	/** Query string of the parameters in alphabetical key order plus sign. */
	public static String buildGetUrl(Map<String, Object> map, String url, String key,
			boolean encode) {
		StringBuilder sb = new StringBuilder(url == null ? "" : url);
		// map must not be null, because the TreeMap copy constructor throws NullPointerException
		// on null. The sign is computed over the raw values, before any URL encoding.
		TreeMap<String, Object> sorted = new TreeMap<String, Object>(map);
		String sign = getSign(sorted, key);
		// Example: url "a?x=1", map {b=2, a=1} and key k give "a?x=1&a=1&b=2&sign=" followed by
		// the MD5 of {"a":1,"b":2}k. Without a "?" in the url, the first separator is "?". Null
		// values are written as empty text.
		char sep = sb.indexOf("?") >= 0 ? '&' : '?';
		for (Map.Entry<String, Object> e : sorted.entrySet()) {
			String value = e.getValue() == null ? "" : e.getValue().toString();
			sb.append(sep).append(e.getKey()).append('=')
					.append(encode ? CldSapUtil.getUrlEncodeString(value) : value);
			sep = '&';
		}
		if (sign != null) {
			sb.append(sep).append("sign=").append(sign);
		}
		return sb.toString();
	}

	/** JSON body of the parameters plus sign. */
	public static String buildPostJson(Map<String, Object> map, String key) {
		TreeMap<String, Object> sorted = new TreeMap<String, Object>(map);
		String sign = getSign(sorted, key);
		if (sign != null) {
			// The sign joins the map only after it has been computed, so it is never part of its
			// own input.
			sorted.put("sign", sign);
		}
		return CldSapParser.mapToJson(sorted);
	}

	public static CldKReturn getGetParms(Map<String, Object> map, String url, String key) {
		CldKReturn errRes = new CldKReturn();
		errRes.url = buildGetUrl(map, url, key, true);
		CldLog.i("ols", errRes.url);
		return errRes;
	}

	/** 参数值不做URL编码（值已是编码或加密后的文本） */
	public static CldKReturn getGetParmsNoEncode(Map<String, Object> map, String url,
			String key) {
		CldKReturn errRes = new CldKReturn();
		errRes.url = buildGetUrl(map, url, key, false);
		CldLog.i("ols", errRes.url);
		return errRes;
	}

	public static CldKReturn getPostParms(Map<String, Object> map, String url, String key) {
		CldKReturn errRes = new CldKReturn();
		errRes.url = url;
		errRes.jsonPost = buildPostJson(map, key);
		if (!TextUtils.isEmpty(errRes.jsonPost)) {
			CldLog.d("ols", errRes.jsonPost);
		}
		return errRes;
	}
}
