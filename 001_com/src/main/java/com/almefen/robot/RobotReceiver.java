/*
 * Turns broadcast actions into requests to start, stop, close or restart RobotService, and also
 * forwards media keys and incoming calls. onReceive only decides which request applies and posts a
 * message carrying the receiving Context to mHandler. handleMessage then starts or stops the
 * service, writes the restart flag through VoiceRobotParams, or calls into the running
 * RobotService instance. Static fields keep the launch debounce time and the loaded flag across
 * receiver instances in the same process. LOAD and START set the restart flag, EXIT clears it, and
 * RESTART acts only while it is still true.
 */
package com.almefen.robot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.almefen.common.VoiceRobotParams;

public class RobotReceiver extends BroadcastReceiver {

	private static final String TAG = "RobotReceiver";
	/**
	 * Uptime of the last accepted LAUNCHER broadcast; it is static so the 2000 ms debounce holds
	 * across receiver instances.
	 */
	private static long mCurTime = SystemClock.uptimeMillis();
	/**
	 * Lets the first LAUNCHER broadcast through without waiting, because mCurTime starts at
	 * class-load time and a launch within 2000 ms of that would otherwise be dropped.
	 */
	private static boolean isFirstLaunch = true;
	private final long TIME_INTERVAL = 2000;
	/**
	 * The first LOAD sets this and EXIT clears it, so repeated LOAD broadcasts post at most one
	 * load request until an EXIT arrives.
	 */
	public static boolean mIsLoaded = false;

	final int MESSAGE_LOAD_VOICE_SERVICE = 0;
	final int MESSAGE_START_VOICE_SERVICE = 1;
	final int MESSAGE_EXIT_VOICE_SERVICE = 2;
	final int MESSAGE_RESTART_VOICE_SERVICE = 3;
	final int MESSAGE_CLOSE_VOICE = 4;
	final int MESSAGE_CALL_STATE_RINGING = 10;

	/**
	 * Incoming number saved by the PHONE_STATE branch just before it posts
	 * MESSAGE_CALL_STATE_RINGING; the handler reads it from here, not from the message.
	 */
	String mPhoneNumberIn = null;

	/**
	 * Created with no Looper argument, so it runs messages on the thread that constructed the
	 * receiver; MESSAGE_CLOSE_VOICE and MESSAGE_CALL_STATE_RINGING ignore msg.obj, and every other
	 * case casts it to Context.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_START_VOICE_SERVICE:// 开启
				// 已经开启了，就不开了
				if ((RobotService.get() != null && !RobotService.get().canStartVoiceRecog())) {
					// Skipped only when a service instance exists and reports it cannot start
					// recognition; with no instance, or one that can, the start goes ahead.
					break;
				}

				// 开启service
				Log.d(TAG, "start voice service at time " + SystemClock.uptimeMillis());
				Context cxtService = (Context)msg.obj;
				Intent startIntent = new Intent(cxtService, RobotService.class);
				try {
					VoiceRobotParams.saveBoolean(cxtService, VoiceRobotParams.VOICE_ROBOT_RESTART_KEY, true);//开启后，属于已start，允许restart
					cxtService.startService(startIntent);
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
				break;
			case MESSAGE_LOAD_VOICE_SERVICE:// 开机加载好开启
				// 开启service
				Log.d(TAG, "start voice service background at time " + SystemClock.uptimeMillis());
				Context cxtService0 = (Context)msg.obj;
				Intent startIntent0 = new Intent(cxtService0, RobotService.class);
				// The background_key extra is what separates this boot-time load from the
				// user-triggered start above; the rest of the steps match.
				startIntent0.putExtra("background_key", true);
				try {
					VoiceRobotParams.saveBoolean(cxtService0, VoiceRobotParams.VOICE_ROBOT_RESTART_KEY, true);//开启后，属于已start，允许restart
					cxtService0.startService(startIntent0);
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
				break;
			case MESSAGE_EXIT_VOICE_SERVICE:// 关闭
				Log.d(TAG, "stop voice service");
				Context cxtService2 = (Context)msg.obj;
				Intent stopIntent = new Intent(cxtService2, RobotService.class);
				try {
					VoiceRobotParams.saveBoolean(cxtService2, VoiceRobotParams.VOICE_ROBOT_RESTART_KEY, false);//关闭后，属于没start过，不允许restart
					cxtService2.stopService(stopIntent);
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
				break;
			case MESSAGE_CLOSE_VOICE:// 关闭
				if (RobotService.get() != null) {
					// Needs the live service instance; when there is none the close request is
					// dropped.
					RobotService.get().onKeyBack();
				}
				break;
			case MESSAGE_RESTART_VOICE_SERVICE:// 手机异常关闭，重启
				// The stored flag defaults to true, so a restart goes ahead if no LOAD, START or
				// EXIT has ever saved it; unlike the other start paths, this one leaves the flag
				// unchanged.
				Context cxt_restart = (Context)msg.obj; 
				// 没启动，就不启动
				if (!VoiceRobotParams.getBoolean(cxt_restart, VoiceRobotParams.VOICE_ROBOT_RESTART_KEY, true)) {
					Log.d(TAG, "can not start voice service background, canRestart = false");
					break;
				}

				// 开启service
				Log.d(TAG, "start voice service background");
				Intent startIntent2 = new Intent(cxt_restart, RobotService.class);
				startIntent2.putExtra("background_key", true);
				try {
					cxt_restart.startService(startIntent2);
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
				break;

			case MESSAGE_CALL_STATE_RINGING:// 电话来电
				if (RobotService.get() != null) {
					// Passes the number saved by onReceive, which is null if the broadcast carried
					// no incoming_number extra.
					RobotService.get().onPhoneComing(mPhoneNumberIn);
				}
				break;
			default:
				break;
			}
		};
	};

	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		Log.d(TAG, "receive broadcast = " + intent.toString());
		// LOAD is honoured only while mIsLoaded is false; the flag is set right after posting, so
		// later LOAD broadcasts match no branch and are ignored.
		if (!mIsLoaded && 
				"android.intent.action.voice.robot.LOAD".equals(action)) {
			// 开机加载
			Message message = mHandler.obtainMessage(MESSAGE_LOAD_VOICE_SERVICE);
			message.obj = context;
			mHandler.sendMessage(message);
			mIsLoaded = true;
			Log.d(TAG, "send MESSAGE_LOAD_VOICE_SERVICE at time " + SystemClock.uptimeMillis());

		} else if ("android.intent.action.voice.robot.LAUNCHER".equals(action)) {
			// 一键开启
			if (isFirstLaunch || SystemClock.uptimeMillis() - mCurTime > TIME_INTERVAL) {
				// Debounce example: if a launch is accepted at uptime 10000 ms, one at 11500 ms
				// (gap 1500) is ignored and one at 12001 ms (gap 2001) is accepted; ignored
				// launches do not move mCurTime.
				isFirstLaunch = false;
				Message message = mHandler.obtainMessage(MESSAGE_START_VOICE_SERVICE);
				message.obj = context; 
				mHandler.sendMessage(message);
				mCurTime = SystemClock.uptimeMillis();
				// 点击哪里过来的
				String from = intent.getStringExtra(VoiceRobotParams.VOICE_ROBOT_START_FROM_KEY);
				// The start source is recorded only for accepted launches.
				VoiceRobotParams.setRobotStartFrom(from);
				Log.d(TAG, "send MESSAGE_START_SERVICE at time " + SystemClock.uptimeMillis());
			} 
		} else if ("android.intent.action.voice.robot.EXIT".equals(action)) {
			// 一键关闭
			Message message = mHandler.obtainMessage(MESSAGE_EXIT_VOICE_SERVICE);
			message.obj = context; 
			mHandler.sendMessage(message);
			// Clearing the flag lets the next LOAD broadcast start the service in the background
			// again.
			mIsLoaded = false;
			Log.d(TAG, "send MESSAGE_EXIT_VOICE_SERVICE");

		} else if ("android.intent.action.voice.robot.CLOSE".equals(action)) {
			// 某种情况需要关闭
			Message message = mHandler.obtainMessage(MESSAGE_CLOSE_VOICE);
			message.obj = context; 
			mHandler.sendMessage(message);
			Log.d(TAG, "send MESSAGE_CLOSE_VOICE");
		} else if ("android.intent.action.voice.robot.RESTART".equals(action)) {
			// 服务因为系统异常。重启
			Message message = mHandler.obtainMessage(MESSAGE_RESTART_VOICE_SERVICE);
			message.obj = context; 
			mHandler.sendMessage(message);
			Log.d(TAG, "send MESSAGE_RESTART_VOICE_SERVICE");

		} else if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			// Only key-down events are handled, so each press is forwarded once and not again on
			// key-up.
			if (event != null && KeyEvent.ACTION_DOWN == event.getAction()) {
				int keyCode = event.getKeyCode();
				boolean needCancelBroadcast = false;
				// The listed cases fall through to the one assignment; any other key code leaves
				// the flag false and nothing is sent.
				switch (keyCode) {
				case KeyEvent.KEYCODE_MEDIA_NEXT:// 下一首
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:// 上一首
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:// 播放暂停
				case KeyEvent.KEYCODE_L:
				case KeyEvent.KEYCODE_R:
				case KeyEvent.KEYCODE_ENTER:
					needCancelBroadcast = true;
				}
				if (needCancelBroadcast) {
					Intent operator = new Intent("android.intent.action.KEY_ROBOT_OPERATOR");
					operator.putExtra(
							"android.intent.extra.KEY_ROBOT_OPERATOR", keyCode);
					// The key code travels as an int extra on a new broadcast; the original
					// media-button broadcast is not aborted here.
					context.sendBroadcast(operator);
				}
			}

			// 去电
		} else if ("android.intent.action.NEW_OUTGOING_CALL".equals(action)) {
			// Outgoing calls are only logged.
			String phoneNumberOut = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER); 
			Log.d(TAG, "call OUT:" + phoneNumberOut);

			// 来电
		} else if ("android.intent.action.PHONE_STATE".equals(action)) {

			String phoneNumberIn = intent.getStringExtra("incoming_number");
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE); 
			/**
			 * 获取当前手机的通话状态 CALL_STATE_IDLE 无任何状态时（挂断） 
			CALL_STATE_OFFHOOK 接起电话时 
			CALL_STATE_RINGING 电话进来时
			 */
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_IDLE: 
				Log.d(TAG, "[CALL_STATE_IDLE]电话挂断=" + phoneNumberIn);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 开始应答当前通话
				Log.d(TAG, "[CALL_STATE_OFFHOOK]摘机通话中=" + phoneNumberIn);
				break;
			// Ringing is the only call state that reaches the service; idle and off-hook are just
			// logged.
			case TelephonyManager.CALL_STATE_RINGING: 
				Log.d(TAG, "[CALL_STATE_RINGING]等待接电话=" + phoneNumberIn);
				mPhoneNumberIn = phoneNumberIn;
				Message message = mHandler.obtainMessage(MESSAGE_CALL_STATE_RINGING);
				message.obj = context;
				mHandler.sendMessage(message);
				Log.d(TAG, "send MESSAGE_CALL_STATE_RINGING");
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Logs the current call state with the incoming_number extra and does nothing else; onReceive
	 * does not call it.
	 */
	public void doReceivePhone(Context argContext, Intent argIntent) {

		String phoneNumber = argIntent.getStringExtra("incoming_number");

		TelephonyManager tm = (TelephonyManager) argContext
				.getSystemService(Context.TELEPHONY_SERVICE); 
		/**
		 * 获取当前手机的通话状态 CALL_STATE_IDLE 无任何状态时（挂断) 
	CALL_STATE_OFFHOOK 接起电话时 
		CALL_STATE_RINGING 电话进来时
		 */
		switch (tm.getCallState()) {
		case TelephonyManager.CALL_STATE_RINGING:
			/**
			 * 输出来电号码
			 */
			Log.d(TAG, "[CALL_STATE_RINGING]等待接电话=" + phoneNumber);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Log.d(TAG, "[CALL_STATE_OFFHOOK]摘机通话中=" + phoneNumber);
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			Log.d(TAG, "[CALL_STATE_IDLE]电话挂断=" + phoneNumber);
			break;
		default:
			break;
		}
	}

}
