/*
 * Groups the networking callbacks: per-request results, per-request traffic statistics, and a
 * process-wide listener that sees every text response and error.
 */
package com.belbetra.net;

import com.android.volley.VolleyError;

/**
 * 网络请求的回调接口
 */
public class CldResponse {

	/**
	 * 异步请求的应答
	 * 
	 * @param <T> 应答类型
	 */
	public interface ICldResponse<T> {
		/** 请求成功，response 为解析后的应答 */
		void onResponse(T response);

		/** 请求失败 */
		void onErrorResponse(VolleyError error);

		/** 请求已发出，reqKey 为该请求的标识 */
		void onGetReqKey(String reqKey);
	}

	/**
	 * 流量统计：每次请求完成后回调
	 */
	public interface ICldNetworkFlow {
		/**
		 * urlValue is the tag made by CldNetUtil.getUrlTag.
		 */
		void onResponse(long sendBytes, long revBytes, long elapseMs, String urlValue);
	}

	/**
	 * 全部请求的应答监听(CldHttpClient.setReponseListener)
	 */
	public interface ICldResponseListener {
		/** 收到应答文本 */
		void onResponse(String url, String response);

		/** 请求失败 */
		void onErrorResponse(String url, VolleyError error);
	}
}
