/*
 * Switches the Wi-Fi hotspot and reads its state by calling WifiManager methods looked up by name.
 * Each call goes through invoke, which logs and returns null on any failure, so callers get false
 * or null rather than an exception.
 */
package com.belbetra.wifiap;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * WIFI 热点：调用 WifiManager 的热点接口(系统隐藏接口，经反射调用)
 */
public class WifiApManager {
	private static final String tag = "WifiApManager";
	private final WifiManager mWifiManager;

	public WifiApManager(WifiManager wifiManager) {
		mWifiManager = wifiManager;
	}

	public boolean isWifiApEnabled() {
		Object ret = invoke("isWifiApEnabled", new Class<?>[0]);
		return ret instanceof Boolean && (Boolean) ret;
	}

	public WifiConfiguration getWifiApConfiguration() {
		Object ret = invoke("getWifiApConfiguration", new Class<?>[0]);
		return ret instanceof WifiConfiguration ? (WifiConfiguration) ret : null;
	}

	public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
		if (enabled) {
			// 热点与 WIFI 不能同时打开
			mWifiManager.setWifiEnabled(false);
		}
		Object ret = invoke("setWifiApEnabled", new Class<?>[] { WifiConfiguration.class, boolean.class }, config,
				enabled);
		// A null result reads as false; turning the hotspot off does not turn Wi-Fi back on.
		return ret instanceof Boolean && (Boolean) ret;
	}

	private Object invoke(String name, Class<?>[] types, Object... args) {
		try {
			// getMethod finds public methods only, with exactly these parameter types.
			Method m = mWifiManager.getClass().getMethod(name, types);
			return m.invoke(mWifiManager, args);
		} catch (Exception e) {
			Log.e(tag, name + " fail: " + e);
			return null;
		}
	}
}
