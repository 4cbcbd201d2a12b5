package hmi.packages;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * The window manager of a context, for its display.
 */
public class HPWindowManager {

	private WindowManager mWindowManager = null;

	public HPWindowManager(Context context) {
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public Display getDefaultDisplay() {
		return mWindowManager.getDefaultDisplay();
	}
}
