/*
 * Progress dialog that sends key presses to the current mode instead of handling them itself. With
 * no current mode it reports them as unhandled. The current mode must be an HFModeFragment.
 */
package cnv.hf.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

public class HFProgressDialog extends ProgressDialog {

	public HFProgressDialog(Context context) {
		super(context);
	}

	/**
	 * The super method is never called, so the dialog's own key handling is skipped.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		HFModeFragment ff = (HFModeFragment)HFModesManager.getCurrentMode();
		if (ff != null) {
			return ff.onKeyUp(keyCode, event);
		}
		
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		HFModeFragment ff = (HFModeFragment)HFModesManager.getCurrentMode();
		if (ff != null) {
			return ff.onKeyDown(keyCode, event);
		}
		
		return false;
	}
}
