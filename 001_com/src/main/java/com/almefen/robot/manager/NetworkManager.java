/*
 * Wraps the application-wide WifiManager. openWifi and closeWifi switch the radio directly, while
 * setSoftapEnabled reaches the hidden hotspot call through reflection. Every method returns false
 * when the service could not be obtained.
 */
package com.almefen.robot.manager;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Switches Wi-Fi and the Wi-Fi hotspot (soft AP) for the voice commands.
 */
public class NetworkManager {
	private final String TAG = "NetworkManager";
	private WifiManager mWifiManager;

	public NetworkManager(Context context) {
		// The application context is used, so the manager holds no reference to the caller's
		// context.
		mWifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	public boolean openWifi() {
		return mWifiManager != null && mWifiManager.setWifiEnabled(true);
	}

	public boolean closeWifi() {
		return mWifiManager != null && mWifiManager.setWifiEnabled(false);
	}

	/**
	 * Turns the hotspot on or off through the system's setWifiApEnabled, which only system builds
	 * expose. Wi-Fi is switched off first, since both cannot run at once. False when the call is
	 * not available or refused.
	 */
	public boolean setSoftapEnabled(boolean enabled) {
		if (mWifiManager == null) {
			return false;
		}
		if (enabled) {
			mWifiManager.setWifiEnabled(false);
		}
		try {
			Method method = mWifiManager.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, boolean.class);
			Object ret = method.invoke(mWifiManager, null, enabled);
			// A null or non-Boolean return counts as failure, as does any exception from looking
			// up or invoking the method.
			return ret instanceof Boolean && (Boolean) ret;
		} catch (Exception e) {
			Log.d(TAG, "setWifiApEnabled not available: " + e);
			return false;
		}
	}
}
