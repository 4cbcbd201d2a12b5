/*
 * Runs a one-second polling timer. It shows the floating window when the manager allows it and the
 * app is in the background, and removes it when the app returns to the foreground. Window changes
 * are posted to the handler, so they run on the thread that created the service rather than on the
 * timer thread. A registered broadcast receiver closes the window on one fixed action. onDestroy
 * undoes the timer, the receiver and the window.
 */
package com.belbetra.cc.floatwindow;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.belbetra.cc.util.ivr.CommonActionExecutor;

import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {

	private static final String ACTION_FLOAT_WINDOW_CLOSE = "cld.intent.action.floatwindow.close";
	
	/** 定时器 **/
	private Timer timer;
	/**
	 * Created together with the service, so it is bound to the main looper; the timer task posts
	 * all window work through it.
	 */
	private Handler handler = new Handler(); 
	private static final int SERVICE_POLLING_TIME_INTERVAL = 1000;
	private static final String TAG = "FloatWindowService";
	private CloseFloatWindowReceiver mCloseFloatWindowReceiver;
	
	class CloseFloatWindowReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the close action is acted on; other intents are ignored.
			if (intent != null && ACTION_FLOAT_WINDOW_CLOSE.equals(intent.getAction())) {
				FloatWindowManager.closeView();
			}
		}
		
	}
	
	/**
	 * 定时检查并显示或移除悬浮窗
	 * 
	 */
	class RefreshTask extends TimerTask {
		@Override
		public void run() {
			// Creation needs the manager's conditions, no window showing and the app in the
			// background. Otherwise the window is removed only if it is showing while the app is
			// in the foreground, so a showing window stays up while the app stays in the
			// background.
			if (FloatWindowManager.isShowWindow() && !FloatWindowManager.isWindowShowing() && !isOnForeground()) {
				handler.post(new Runnable() {
					public void run() {
						FloatWindowManager.createView(getApplicationContext());						
					}
				});
			} else {
				if (FloatWindowManager.isWindowShowing() && isOnForeground()) {
					handler.post(new Runnable() {
						public void run() {
							FloatWindowManager.removeView();
						}
					});
				}
			}
		}

		/**
		 * 判断应用是否在前台
		 * 
		 * @return true=在前台
		 */
		private boolean isOnForeground() {

			return CommonActionExecutor.isAppOnForeground(FloatWindowService.this);
		}

	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The null check stops a repeated onCreate on the same instance from starting a second
		// timer.
		if (timer == null) {
			timer = new Timer();
			// 多久后开始执行定时任务，反复执行定时任务的间隔。
			timer.scheduleAtFixedRate(new RefreshTask(), 0, SERVICE_POLLING_TIME_INTERVAL);
		}
		
		if (mCloseFloatWindowReceiver == null) {
			mCloseFloatWindowReceiver = new CloseFloatWindowReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_FLOAT_WINDOW_CLOSE);
			registerReceiver(mCloseFloatWindowReceiver, filter);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mCloseFloatWindowReceiver != null) {
			unregisterReceiver(mCloseFloatWindowReceiver);
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// The window is removed last so that it does not outlive the service that polls for it.
		FloatWindowManager.removeView();
	}
}
