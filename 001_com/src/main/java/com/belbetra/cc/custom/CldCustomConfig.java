/*
 * Eagerly created singleton for device-dependent settings; isLongScreenProj reads the display
 * metrics on every call, so it follows any size change.
 */
package com.belbetra.cc.custom;

import android.util.DisplayMetrics;

import com.belbetra.cc.frame.CldNaviCtx;

/**
 * Settings that depend on the head unit the app runs on.
 */
public class CldCustomConfig {

	/** A screen at least this many times wider than high is a long (bar) screen. */
	private static final float LONG_SCREEN_RATIO = 2.0f;

	private static CldCustomConfig sInstance = new CldCustomConfig();

	public static CldCustomConfig getInstance() {
		return sInstance;
	}

	/**
	 * Whether the unit has a long screen, on which the head unit places the navigation's map window
	 * itself.
	 */
	public boolean isLongScreenProj() {
		DisplayMetrics dm = CldNaviCtx.getAppContext().getResources().getDisplayMetrics();
		int longSide = Math.max(dm.widthPixels, dm.heightPixels);
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		// Orientation does not matter: 1920x720 gives 1920 >= 1440, a long screen, while 1280x720
		// gives 1280 < 1440. A zero short side gives false.
		return shortSide > 0 && longSide >= shortSide * LONG_SCREEN_RATIO;
	}
}
