/*
 * Manages a single app-wide spinner dialog. Showing and closing are posted to the UI thread of the
 * given Activity and serialized on synObj. Showing again first dismisses the previous dialog, so
 * at most one is referenced at a time.
 */
package cnv.hf.widgets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class HFProgressMessage {
	
	private static HFProgressDialog progressDialog = null;
	private static Object synObj = new Object();
	
	/**
	 * Reads the shared field without the lock, so the answer may be stale while a show or close is
	 * still queued.
	 */
	public static boolean isShowingProgress() {
		boolean bRetValue = false;
		
		if (progressDialog != null){
			bRetValue = progressDialog.isShowing();
		}
		
		return bRetValue;
	}
	
	/**
	 * The context must be an Activity. The dialog cannot be cancelled by the user, and the title
	 * is set only when it is not empty.
	 */
	public static void showProgress(final Context context, final String title, final String msg) {
		Activity act = (Activity)context;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (synObj) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					
					progressDialog = new HFProgressDialog(context);
					
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(false);
					if (title != null && title.length() > 0)
						progressDialog.setTitle(title);
					progressDialog.setMessage(msg);
					progressDialog.show();
				}
			}
		});
	}
	
	/**
	 * Behaves exactly like closeProgress.
	 */
	public static void cancelProgress(final Context context) {
		closeProgress(context);
	}
	
	public static void closeProgress(final Context context) {
		Activity act = (Activity)context;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (synObj) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					// Cleared even when nothing was shown, so the next isShowingProgress returns
					// false.
					progressDialog = null;
				}
			}
		});
	}
}
