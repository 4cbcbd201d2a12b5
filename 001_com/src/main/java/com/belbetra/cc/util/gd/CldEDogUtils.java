/*
 * Tracks whether e-dog mode is on and when it began. Entering runs the network check and a
 * low-volume toast. checkFatDring passes the seconds since entry to the fatigue reminder. Exiting
 * resets both helper singletons.
 */
package com.belbetra.cc.util.gd;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.ui.widget.CldToast;

public class CldEDogUtils {

	private static CldEDogUtils mUtils = new CldEDogUtils();
	private boolean isEDogMode;
	private long enterTime = 0;
	
	private CldEDogUtils(){}
	
	public static CldEDogUtils getInstance() {
		return mUtils;
	}
	
	public boolean isEDogMode() {
		return isEDogMode;
	}
	
	public void checkFatDring() {
		if (isEDogMode) {
			// enterTime stays 0 until enterEDogMode sets it, so no elapsed time is reported before
			// entry.
			if (enterTime <= 0) {
				return;
			}
			long time = System.currentTimeMillis() - enterTime;
			CldEDogPlayApi.getInstance().check(time / 1000);
		}
	}
	
	public void enterEDogMode() {
		isEDogMode = true;
		CldEDogNetApi.getInstance().checkNet();
		if (CldRoamingGuide.isLowVoice()) {
			CldToast.showToast(HFModesManager.getContext(),
					"音量过小，请放大音量");
		}
		// Timing starts after the network and volume checks.
		enterTime = System.currentTimeMillis();
	}
	
	public void exitEDogMode() {
		isEDogMode = false;
		enterTime = 0;
		CldEDogNetApi.getInstance().unInit();
		CldEDogPlayApi.getInstance().unInit();
	}
}
