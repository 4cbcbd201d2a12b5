/*
 * A launch-only activity with no layout. On creation it queues two main-thread messages: one
 * broadcasts the voice robot launcher action, and the other finishes the activity. As a result,
 * the activity closes right after starting the robot.
 */
package cld.voice.robot;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class LoadActivity extends Activity {
    
private static final String TAG = LoadActivity.class.getSimpleName();
    
    final int MESSAGE_LAUNCHER_ROBOT = 0;
    final int MESSAGE_FINISH_ACTIVITY = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both messages use uptime 0, which is already past, so neither waits for a delay; they
        // are handled on the main thread once onCreate returns.
        mHandler.sendMessageAtTime(mHandler.obtainMessage(MESSAGE_LAUNCHER_ROBOT), 0L);
        mHandler.sendMessageAtTime(mHandler.obtainMessage(MESSAGE_FINISH_ACTIVITY), 0L);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_LAUNCHER_ROBOT:
                    Intent intent = new Intent("android.intent.action.voice.robot.LAUNCHER");
                    // FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12, so the check skips it on
                    // 11 and below; with it the broadcast also reaches receivers in stopped apps.
                    if (Build.VERSION.SDK_INT > 11) {
                    	intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    }
                    sendBroadcast(intent);
                    Log.d(TAG, "has sended Broadcast: android.intent.action.voice.robot.LAUNCHER");
                    break;
                case MESSAGE_FINISH_ACTIVITY:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
