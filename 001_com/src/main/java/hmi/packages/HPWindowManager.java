/*
 * Looks up the DisplayManager once from the given context and answers display queries through it.
 */
package hmi.packages;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

/**
 * The window manager of a context, for its display.
 */
public class HPWindowManager {

	private DisplayManager mDisplayManager = null;

	public HPWindowManager(Context context) {
		mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
	}

	/**
	 * The default display, whatever the context (an application context has no window of its own).
	 */
	public Display getDefaultDisplay() {
		// DisplayManager.getDisplay returns null when no display with that id exists.
		return mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY);
	}
}
