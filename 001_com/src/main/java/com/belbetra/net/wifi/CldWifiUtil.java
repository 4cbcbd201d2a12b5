/*
 * Caches the system WifiManager, obtained through the application context, for static use; init
 * must run first.
 */
package com.belbetra.net.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * WIFI 工具
 */
public class CldWifiUtil {
	private static WifiManager mWifiManager = null;

	public static void init(Context ctx) {
		mWifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
}
