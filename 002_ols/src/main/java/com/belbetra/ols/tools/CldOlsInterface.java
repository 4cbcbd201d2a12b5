/*
 * Keeps one request key per business type. Registering a new key under a type replaces the old one
 * without cancelling it.
 */
package com.belbetra.ols.tools;

import com.belbetra.net.CldHttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线请求登记：按业务类型保存最近一次请求的标识，以便取消
 */
public class CldOlsInterface {

	private static CldOlsInterface cldOlsInterface;
	private Map<Integer, String> reqKeys = new HashMap<Integer, String>();

	public static CldOlsInterface getInstance() {
		if (cldOlsInterface == null) {
			cldOlsInterface = new CldOlsInterface();
		}
		return cldOlsInterface;
	}

	private CldOlsInterface() {
	}

	public synchronized void putKeyValue(int type, String reqKey) {
		reqKeys.put(type, reqKey);
	}

	/**
	 * Cancels the last request registered under type; nothing happens when there is none.
	 */
	public synchronized void cancel(int type) {
		// The key is removed before the cancel, so a second cancel for the same type finds nothing
		// and does nothing.
		String reqKey = reqKeys.remove(type);
		if (reqKey != null) {
			CldHttpClient.cancel(reqKey);
		}
	}
}
