/*
 * Shared reply base types plus thin entry points for building signed GET and POST requests; all
 * request assembly is passed on to CldOlsNetUtils.
 */
package com.belbetra.ols.sap.parse;

import com.belbetra.ols.tools.CldOlsNetUtils;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.Map;

/**
 * 协议基础结构及请求组装
 */
public class CldKBaseParse {

	/** 应答公共部分 */
	public static class ProtBase {
		/** 错误码 */
		public int errcode = -1;
		/** 错误描述 */
		public String errmsg;

		/**
		 * errcode starts at -1, so a reply object whose JSON never set it reports -1 rather than
		 * the success value 0.
		 */
		public int getErrcode() {
			return errcode;
		}

		public String getErrmsg() {
			return errmsg;
		}
	}

	/** 接口密钥应答 */
	public static class ProtKeyCode extends ProtBase {
		public String code;
	}

	/**
	 * GET request: the parameters, url-encoded, follow url, then the sign made of the
	 * parameters' JSON (keys in alphabetical order) and key.
	 */
	public static CldSapReturn getGetParms(Map<String, Object> map, String url, String key) {
		return CldOlsNetUtils.getGetParms(map, url, key);
	}

	/**
	 * POST request: url unchanged, the parameters with their sign as JSON body.
	 */
	public static CldSapReturn getPostParms(Map<String, Object> map, String url, String key) {
		return CldOlsNetUtils.getPostParms(map, url, key);
	}

	/** 不签名的POST请求 */
	public static CldSapReturn getPostParms(Map<String, Object> map, String url) {
		// A null key makes getSign return null, so the body is the bare parameter JSON with no
		// sign entry.
		return getPostParms(map, url, null);
	}
}
