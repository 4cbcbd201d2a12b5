/*
 * Wraps one private SharedPreferences file in static typed put, get and remove helpers. prefs()
 * opens the file through init() on first use, so no call order is required. Writes use apply(),
 * which updates the in-memory copy at once and saves to disk in the background, so a read right
 * after a put sees the new value.
 */
package com.belbetra.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.belbetra.base.CldBase;

/**
 * 应用设置：键值保存在 SharedPreferences 文件中，应用重启后仍然有效。
 */
public class CldSetting {
	private static final String PREF_NAME = "cld_setting";

	private static SharedPreferences mPrefs = null;

	/**
	 * 初始化，使用 CldBase 的应用上下文
	 */
	public static synchronized void init() {
		Context ctx = CldBase.getAppContext();
		mPrefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences prefs() {
		if (mPrefs == null) {
			init();
		}
		return mPrefs;
	}

	public static void put(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static void put(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static void put(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public static void put(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static void remove(String key) {
		prefs().edit().remove(key).apply();
	}

	/**
	 * Single-argument getters default to an empty string, 0, 0L or false for absent keys. A key
	 * stored with one type and read as another, such as put("k", 5) then getString("k"), throws
	 * ClassCastException.
	 */
	public static String getString(String key) {
		return getString(key, "");
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static int getInt(String key) {
		return getInt(key, 0);
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static long getLong(String key) {
		return getLong(key, 0L);
	}

	public static long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}
}
