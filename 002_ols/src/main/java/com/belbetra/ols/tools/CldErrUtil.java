/*
 * Error handling for online requests. It turns network failures into the five codes declared here
 * and logs failed requests, with their url, under the "ols_err" tag. handlerException fills a
 * result from a failure, and handleErr logs whichever result carries the code.
 */
package com.belbetra.ols.tools;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.belbetra.log.CldLog;
import com.android.volley.VolleyError;

/**
 * 在线服务错误处理
 */
public class CldErrUtil {

	/** 网络异常 */
	public static final int ERR_NET = 10001;
	/** 网络超时 */
	public static final int ERR_TIMEOUT = 10002;
	/** 服务器异常 */
	public static final int ERR_SERVER = 10003;
	/** 解析错误 */
	public static final int ERR_PARSE = 10004;
	/** 数据返回失败 */
	public static final int ERR_NODATA = 10005;

	/**
	 * Records a failed request: the request url with the code and message of its result. A
	 * null result stands for the request's own code.
	 */
	public static void handleErr(CldSapReturn request, CldSapReturn errRes) {
		// The result is preferred over the request, and errCode 0 means success, so nothing is
		// logged unless a nonzero code is present.
		CldSapReturn res = (errRes != null) ? errRes : request;
		if (res == null || res.errCode == 0) {
			return;
		}
		String url = (request != null) ? request.url : "";
		CldLog.w("ols_err", res.errCode + "_" + res.errMsg + "_" + url);
	}

	/**
	 * Maps a network failure onto the error codes above and writes it into errRes.
	 */
	public static void handlerException(VolleyError error, CldSapReturn errRes) {
		if (errRes == null) {
			return;
		}
		// The wrapped volley error carries the concrete kind (timeout, no connection ...).
		Throwable cause = (error == null) ? null : error.getCause();
		// Only the cause's class is tested, in this order. When the cause matches none of the
		// types (or is null), a failure that got an HTTP response counts as a server error and
		// anything else as a network error.
		if (cause instanceof TimeoutError) {
			errRes.errCode = ERR_TIMEOUT;
			errRes.errMsg = "网络超时";
		} else if (cause instanceof NoConnectionError
				|| cause instanceof NetworkError) {
			errRes.errCode = ERR_NET;
			errRes.errMsg = "网络异常";
		} else if (cause instanceof ParseError) {
			errRes.errCode = ERR_PARSE;
			errRes.errMsg = "解析错误";
		} else if (cause instanceof ServerError
				|| cause instanceof AuthFailureError
				|| (error != null && error.networkResponse != null)) {
			errRes.errCode = ERR_SERVER;
			errRes.errMsg = "服务器异常";
		} else {
			errRes.errCode = ERR_NET;
			errRes.errMsg = "网络异常";
		}
		CldLog.w("ols_err", errRes.errCode + "_" + (error == null ? "" : error.getMessage()));
	}
}
