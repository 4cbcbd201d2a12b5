/*
 * Holds back a received navigation message until the app's map screen can accept it.
 * onStartCommand reads the "param" extra and, if the map activity is not on top, brings the app
 * forward through its launch intent. It then starts a repeating TNCTimerTask that checks screen
 * and route state on each tick. Once every check passes, the task hands the message to
 * CldTncUtils.handleTnc, cancels the timer and stops the service. mTNCTimerTask is the only shared
 * state and holds at most one pending message.
 */
package com.belbetra.cc.tnc;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.map.CldModeMap;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.utils.CldTask;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class CldTncHandleService extends Service {
	private ScheduledFuture<?> mTNCTimerTask;
	/**
	 * Passed twice to CldTask.schedule, as the first delay and as the interval, in milliseconds.
	 */
	private int delaymessagetime = 2000;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String param = intent.getStringExtra("param");
			if (param != null) {
				// Exact class-name match against CldModeMap; if another screen is on top, the app
				// is relaunched before the wait starts.
				if(!isActivityTop(this, CldModeMap.class.getName())){
					startNavi(this);
				}
				startSendMessageTimer(this,param);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void startSendMessageTimer(Context context,String param) {
		// A new message replaces any pending one. The old task is cancelled without interrupting a
		// run in progress, so only the latest param is handled.
		if(mTNCTimerTask != null){
			mTNCTimerTask.cancel(false);
			mTNCTimerTask = null;
		}
		mTNCTimerTask = CldTask.schedule(new TNCTimerTask(context,param), delaymessagetime, delaymessagetime);
	}

	private void stopSendMessageTimer() {
		if(mTNCTimerTask != null){
			mTNCTimerTask.cancel(false);
			mTNCTimerTask = null;
		}
	}
	
	private class TNCTimerTask extends TimerTask {	
		public Context context = null;
		public String param = null;
		
		public TNCTimerTask(Context context,String param) {
			this.context = context;
			this.param = param;
		}

		@Override
		public void run() {
			// All gates must hold at once. If any fails, the tick does nothing and the next tick
			// tries again, with no retry limit.
			if (CldNaviCtx.getMapActivity() != null && isActivityTop(context, CldNaviCtx.getMapActivity().getClass().getName()) // 应用的地图界面，CldModeMap的子类
					&& CldModeHome.isEnterHomeMode()
					&& !CldTncUtils.isTncCalRoute()
					&& CldModeMap.isForegound()
					&& !CldRoute.isPlanningRoute()
					&& !CldRoute.isYawingReplanningRoute()
					&& !BaseCommonDialog.isShow()
					&& !CldModeHome.isHaveDlg2Show()){
				if (param != null && context !=null) {
					CldTncUtils.handleTnc(context, param);
				}
				// Cancelling before stopSelf keeps the task from firing again after the message
				// has been handled.
				stopSendMessageTimer();
				stopSelf();
			}
		}
	}
	
	/**
	 * 判断当前Activity是不是正在运行的，就是在不在栈顶
	 * 
	 * @param className  要判断的activity的名字（类名）
	 */
	public boolean isActivityTop(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (taskInfo != null && !taskInfo.isEmpty()) {
			// Only the front task's top activity is compared; a null or empty list counts as not
			// on top.
			if (taskInfo.get(0).topActivity.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
	
	public void startNavi(Context context) {
		Intent in = CldNaviCtx.getLaunchIntent(this);
		// Needed because the activity is started from a Service context, which has no activity
		// task to join.
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(in);
	}
}
