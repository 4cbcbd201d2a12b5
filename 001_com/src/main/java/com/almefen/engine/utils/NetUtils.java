/*
 * isNetConnected reports whether the active network is connected. On Wi-Fi it also requires the
 * boolean CONNECT_VALUE in the voice robot package's CONNECT_INTER preferences, which defaults to
 * true. For example, a connected Wi-Fi with the preference false gives false, while a connected
 * mobile network gives true regardless of the preference.
 */
package com.almefen.engine.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.almefen.common.VoiceRobotParams;

public class NetUtils {
	private static final String TAG = "NetUtils";

	public static String CONNECT_INTER = "_inter_connect";
	public static String CONNECT_VALUE = "_connect_state";

	public static volatile boolean sConnected = true;
	
	public static boolean isNetConnected(Context context) {
		boolean hr = false;
		// This starts true, so the preference is also read when there is no network or the lookup
		// throws, but the result then stays false.
		boolean isWifi = true;

		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

			hr = activeNetInfo != null && activeNetInfo.isConnected();

			if (hr) {
				isWifi = activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
			}

		} catch (Exception e) {
			hr = false;
		}

		if (isWifi) {
			boolean connect = true;
			try {
				Context c = context.createPackageContext(
						VoiceRobotParams.VOICE_ROBOT_PACKAGE_NAME,
						Context.CONTEXT_IGNORE_SECURITY);
				SharedPreferences sh = c.getSharedPreferences(CONNECT_INTER,
						Context.MODE_WORLD_READABLE);
				// If the package context or the preferences cannot be opened, connect stays true
				// and only the network check decides.
				connect = sh.getBoolean(CONNECT_VALUE, true);
			} catch (Exception e) {
			}
			hr = connect && hr;
		}
		return hr;
	}
}
