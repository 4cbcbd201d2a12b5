/*
 * Shows messages through one shared Toast reused across calls. The context must be an Activity,
 * because the work is posted to its UI thread. Under a shared lock, a toast already showing is
 * cancelled and given the new text and duration before being shown again, so rapid calls replace
 * messages instead of queueing them.
 */
package cnv.hf.widgets;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class HFToastMessage {
	
    private static Toast toast = null;
    private static Object synObj = new Object();
   
    public static void showMessage(Context context, String msg) {
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context context, final String msg, final int duration) {
        Activity act = (Activity) context;
        //复用同一个Toast，在UI线程中同步显示
        act.runOnUiThread(new Runnable() {
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        toast.cancel();
                        toast.setText(msg);
                        toast.setDuration(duration);
                    } else {
                        toast = Toast.makeText(context, msg, duration);
                    }
                    toast.show();
                }
            }
        });
    }
}
