/*
 * An AlertDialog that carries a HFMessageBoxStorage record, set and read by callers. It adds no
 * display behavior of its own.
 */
package cnv.hf.widgets;

import android.app.AlertDialog;
import android.content.Context;

public class HFMessageBoxWidget extends AlertDialog {
	
	private HFWidgetStorage.HFMessageBoxStorage mMessageBoxStorage = null;
	
	public HFMessageBoxWidget(Context context) {
		super(context);
	}
	
	public HFWidgetStorage.HFMessageBoxStorage getMessageBoxStorage() {
		return mMessageBoxStorage;
	}

	public void setMessageBoxStorage(HFWidgetStorage.HFMessageBoxStorage messageBoxStorage) {
		this.mMessageBoxStorage = messageBoxStorage;
	}
}
