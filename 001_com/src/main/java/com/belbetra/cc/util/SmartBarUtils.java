/*
 * A single static call sets the system UI flags, and no state is kept.
 */
package com.belbetra.cc.util;

import android.os.Build;
import android.view.View;

/**
 * Hides the system navigation bar (smart bar) so that the navigation screen uses the whole
 * display.
 */
public class SmartBarUtils {

	public static void hide(View decorView) {
		if (decorView == null) {
			return;
		}
		// From API 19 IMMERSIVE_STICKY keeps the bar hidden after a swipe shows it briefly; on
		// older versions HIDE_NAVIGATION is cleared at the first touch.
		if (Build.VERSION.SDK_INT >= 19) {
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		} else {
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}
}
