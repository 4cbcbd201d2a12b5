/*
 * Counts mobile-network traffic against an adjustable quota and builds statistic tags from URLs.
 * The counters are guarded by the class lock, and nothing here resets the counted total.
 */
package com.belbetra.net;

import android.net.Uri;

/**
 * 网络工具：移动网络流量额度与请求标签
 */
public class CldNetUtil {
	/** 缺省移动网络流量额度 50M */
	private static final long DEFAULT_MAX_MOBILE_FLOW = 50L * 1024 * 1024;

	private static long mMaxMobileFlow = DEFAULT_MAX_MOBILE_FLOW;
	private static long mMobileFlow = 0;

	public static synchronized long getMaxMoblieFlow() {
		return mMaxMobileFlow;
	}

	public static synchronized void setMaxMoblieFlow(long max) {
		mMaxMobileFlow = max;
	}

	/**
	 * 移动网络已用流量是否达到额度
	 */
	public static synchronized boolean isMoblieFlowExhausted() {
		return mMobileFlow >= mMaxMobileFlow;
	}

	/**
	 * 累计流量，WIFI(2)下不计
	 * 
	 * @param netType CldPhoneNet.getNetworkType()
	 */
	public static synchronized void updateFlow(int netType, long sendBytes, long revBytes) {
		// Types 2 and 0 are not counted. Any other type adds both directions: 1000 bytes sent and
		// 4000 received on type 1 add 5000.
		if (netType != 2 && netType != 0) {
			mMobileFlow += sendBytes + revBytes;
		}
	}

	/**
	 * @return 统计用标签：主机名加路径，不含参数
	 */
	public static String getUrlTag(String url) {
		if (url == null) {
			return "";
		}
		try {
			// Example: host/a/b?c=1 becomes host/a/b. A URL without a parsable host is returned
			// unchanged.
			Uri uri = Uri.parse(url.contains("://") ? url : "http://" + url);
			String host = uri.getHost();
			String path = uri.getPath();
			if (host == null) {
				return url;
			}
			return path == null ? host : host + path;
		} catch (Exception e) {
			return url;
		}
	}
}
