/*
 * Logs every response with its url and only the length of its body (0 for null), and every failure
 * with its url and message.
 */
package com.belbetra.ols.tools;

import com.belbetra.log.CldLog;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;

/**
 * 在线服务网络应答监听：记录所有请求的应答及失败
 */
public class CldNetResponeListener implements CldResponse.ICldResponseListener {

	@Override
	public void onResponse(String url, String response) {
		CldLog.d("ols_net", url + " " + (response == null ? 0 : response.length()));
	}

	@Override
	public void onErrorResponse(String url, VolleyError error) {
		CldLog.w("ols_net", url + " " + (error == null ? "" : error.getMessage()));
	}
}
