package com.belbetra.multidex;

import android.content.Context;

import com.belbetra.log.CldLog;

/**
 * 多 dex 支持。Android 5.0(ART) 起虚拟机在安装时已合并全部 dex，无需另外加载。
 */
public class MultiDex {
	private static final String TAG = "MultiDex";

	public static void install(Context context) {
		CldLog.i(TAG, "VM has multidex support, MultiDex support library is disabled.");
	}
}
