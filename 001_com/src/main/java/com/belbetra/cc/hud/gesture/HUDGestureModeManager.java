/*
 * Tracks the current touch phase of the HUD window as shared static state set by TouchListener.
 * Going back to UP asks HUDWindowManager to update its view, and isGetMapData reports false during
 * DOWN and MOVE so that HUDObservable pauses map capture while a finger is on the window.
 */
package com.belbetra.cc.hud.gesture;

import android.content.Context;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.hud.window.HUDWindowManager;

public class HUDGestureModeManager {

	
	private static HUDGestureMode currentGestureMode = HUDGestureMode.UP;
	
	public static HUDGestureMode getCurrentGestureMode() {
		return currentGestureMode;
	}

	public static void setCurrentGestureMode(HUDGestureMode currentGestureMode) {
		HUDGestureModeManager.currentGestureMode = currentGestureMode;
		
		// Only the change to UP triggers the view update; DOWN and MOVE just store the mode.
		if(currentGestureMode == HUDGestureMode.UP){
			updateGdView();
		}
	}
	
	private static void updateGdView(){
				
		Context context = CldNaviCtx.getAppContext().getApplicationContext();

		HUDWindowManager manager = HUDWindowManager.getInstance(context);
		
		if (manager != null) {
			manager.updateGdView();
		}
		
	}
	
	public static boolean isGetMapData(){
		
		HUDGestureMode gestureMode = HUDGestureModeManager.getCurrentGestureMode();

		if(gestureMode == HUDGestureMode.DOWN || gestureMode == HUDGestureMode.MOVE){
			return false;
		}else {
			return true;
		}
		
	}

	/**
	 * Resets to UP directly, without the view update that setCurrentGestureMode would trigger.
	 */
	public static void init() {
		currentGestureMode = HUDGestureMode.UP;
	}
	
	public  enum HUDGestureMode{
		
		DOWN,
		UP,
		MOVE;
		
	}
	
}
