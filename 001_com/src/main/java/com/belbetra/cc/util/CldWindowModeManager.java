/*
 * Keeps the current WindowMode in static state and switches windows through setWindowMode, which
 * also tears down the windows of the other modes. The map activity must report onPause, onStop and
 * onResume in lifecycle order. onStop acts only after an onPause, and onResume clears both flags
 * and returns to full screen. setStopShow blocks float windows until the next onResume.
 */
package com.belbetra.cc.util;

import android.content.Context;
import android.content.Intent;

import com.belbetra.cc.floatwindow.FloatWindowHelper;
import com.belbetra.cc.floatwindow.FloatWindowManager;
import com.belbetra.cc.floatwindow.FloatWindowService;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.hud.HUDObservable;
import com.belbetra.cc.hud.HUDWindowHelper;
import com.belbetra.cc.hud.observer.MapObserver;
import com.belbetra.cc.hud.window.HUDWindowManager;
import com.belbetra.cc.protocol.ProtocolUtils;

/**
 * Which window the navigation shows in: the full screen map activity, or, while the map activity
 * is in the background, the map float window (HUD window with a live map) or the mini float window
 * (guidance only). The map activity reports its lifecycle here.
 */
public class CldWindowModeManager {

	public enum WindowMode {
		FULL_SCREEN, MAP_FLOAT_WINDOW, MINI_FLOAT_WINDOW
	}

	private static WindowMode sWindowMode = WindowMode.FULL_SCREEN;
	/** The map activity is paused and not resumed since. */
	private static boolean sPaused = false;
	/** Set when the app exits: no float window is shown any more. */
	private static boolean sStopShow = false;

	public static WindowMode getWindowMode() {
		return sWindowMode;
	}

	/**
	 * Switches the mode: a float mode starts what shows that window, and leaves the other one.
	 */
	public static void setWindowMode(WindowMode mode) {
		if (mode == null) {
			return;
		}
		// The mode is recorded before the context check, so getWindowMode reports it even when no
		// window could be changed.
		sWindowMode = mode;
		Context context = getContext();
		if (context == null) {
			return;
		}
		switch (mode) {
		case MAP_FLOAT_WINDOW:
			FloatWindowManager.removeView();
			// Map snapshots go to MapObserver, which adds the HUD window with the first one.
			HUDObservable.registerObserver(MapObserver.getInstance(context));
			break;
		case MINI_FLOAT_WINDOW:
			// Dropping every observer stops map snapshots from reaching MapObserver, so it cannot
			// add the HUD window back after removeHudWindow takes it off.
			HUDObservable.unregisterAll();
			removeHudWindow();
			// The service shows the mini window while the app is in the background.
			context.startService(new Intent(context, FloatWindowService.class));
			break;
		case FULL_SCREEN:
		default:
			HUDObservable.unregisterAll();
			removeHudWindow();
			FloatWindowManager.removeView();
			break;
		}
	}

	/** Takes the map float window off the screen, if it was ever made. */
	private static void removeHudWindow() {
		HUDWindowManager hud = HUDWindowManager.getInstance();
		if (hud != null) {
			hud.removeView();
		}
	}

	public static void onPause() {
		sPaused = true;
	}

	/**
	 * The map activity has left the screen: unless the app is exiting, the float window that the
	 * settings allow takes over, the map float window first.
	 */
	public static void onStop() {
		// A stop without an earlier onPause is ignored; when the settings allow neither window,
		// the mode is left as it is and nothing is shown.
		if (!sPaused || sStopShow) {
			return;
		}
		if (HUDWindowHelper.isShowWindow()) {
			setWindowMode(WindowMode.MAP_FLOAT_WINDOW);
		} else if (FloatWindowHelper.isShowWindow()) {
			setWindowMode(WindowMode.MINI_FLOAT_WINDOW);
		}
	}

	/**
	 * The map activity is in front again: the float windows go.
	 */
	public static void onResume() {
		sPaused = false;
		sStopShow = false;
		if (sWindowMode != WindowMode.FULL_SCREEN) {
			setWindowMode(WindowMode.FULL_SCREEN);
		}
	}

	/**
	 * Brings the navigation back to full screen from a float window.
	 */
	public static void enterNavigation(Context context) {
		setWindowMode(WindowMode.FULL_SCREEN);
		// The mode is switched before startNavi is called, so the float windows are already
		// removed by then.
		ProtocolUtils.getInstance().startNavi(context);
	}

	/**
	 * The app is exiting: no float window is to appear when the map activity stops.
	 */
	public static void setStopShow() {
		sStopShow = true;
		if (sWindowMode != WindowMode.FULL_SCREEN) {
			setWindowMode(WindowMode.FULL_SCREEN);
		}
	}

	private static Context getContext() {
		Context context = CldNaviCtx.getAppContext();
		// The application context outlives every activity, so startService still works while the
		// map activity is stopped.
		return context == null ? null : context.getApplicationContext();
	}
}
