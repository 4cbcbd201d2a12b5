/*
 * Static checks for whether the configured language is Chinese and whether any active network is
 * connected. Unlike NetUtils, the network check here has no preference gate.
 */
package com.almefen.engine.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class SystemUtils {
	/**
	 * A null context gives false. Only the language code is compared, so both zh_CN and zh_TW give
	 * "zh" and return true.
	 */
	public static boolean isConfigChinese(Context context) {
			String strCode = "";
			boolean bFlag = false;
			if (null != context) {
				Locale locale = context.getResources().getConfiguration().locale;
				strCode = locale.getLanguage();
			}
			if (null != strCode && !strCode.equals("")) {
				if (strCode.equals("zh")) {
					bFlag = true;
				}
			}
			return bFlag;
		}
	public static boolean isNetConnected(Context context) {
		boolean hr = false;

		try {
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

			hr = activeNetInfo != null && activeNetInfo.isConnected();

		} catch (Exception e) {
			hr = false;
		}

		return hr;
	}
}
