/*
 * Reads the screen size and status bar height once, in a static initializer, when the class is
 * first used; the values never update afterwards.
 */
package com.belbetra.cc.hud;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.belbetra.cc.frame.CldNaviCtx;

/**
 * Screen measures that the float windows are laid out in: the whole screen, the system status bar
 * above it, and the margin the windows keep from the screen edges (all in pixels).
 */
public class LayerManager {

	/** Margin between a float window and the screen edge. */
	public static final int PADDING = 10;

	public static final int SCREEN_WIDTH;
	public static final int SCREEN_HEIGHT;
	public static final int STATUS_BAR_HEIGHT;

	static {
		// CldNaviCtx must already hold the application context when this class first loads, or the
		// initializer fails.
		Context context = CldNaviCtx.getAppContext();
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// A missing status_bar_height resource gives a height of 0.
		STATUS_BAR_HEIGHT = id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
