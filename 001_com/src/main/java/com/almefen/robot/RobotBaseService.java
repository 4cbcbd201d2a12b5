/*
 * An unbound Android service that owns the speech recognition and TTS managers and registers
 * itself as listener for both. It turns their callbacks into RecogState and TtsState changes,
 * window updates and state broadcasts. init obtains the managers; when the recognition service
 * connects, a delayed runnable creates the recognizer. onRecogInitialized then either calls the
 * subclass hook processVoiceRecog, if createAndStartRecog asked for it, or starts wake-up
 * listening. Feature managers are static fields created only under their VoiceRobotParams flags;
 * onDestroy releases and nulls them.
 */
package com.almefen.robot;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.almefen.common.IVoiceManager;
import com.almefen.common.VoiceRecogManager;
import com.almefen.common.VoiceRobotParams;
import com.almefen.common.VoiceTtsManager;
import com.almefen.engine.recog.base.RecogResult;
import com.almefen.engine.utils.SystemUtils;
import com.almefen.robot.apps.AppsManager;
import com.almefen.robot.location.BaiduLocation;
import com.almefen.robot.manager.PromptManager;
import com.almefen.robot.manager.StatisticsManager;
import com.almefen.robot.manager.VolumeManager;
import com.almefen.robot.manager.ZhCarManager;
import com.almefen.robot.media.MediaManager;
import com.almefen.robot.media.NetMediaManager;
import com.almefen.robot.media.XmlyMediaManager;
import com.almefen.robot.navi.NaviManager;
import com.almefen.robot.phone.PhoneManager;
import com.almefen.robot.semantic.SemanticManager;
import com.almefen.robot.utils.Utils;

public class RobotBaseService extends Service implements
		IVoiceManager.IVoiceRecogListener, IVoiceManager.IVoiceTtsListener {

	private static final String TAG = "RobotBaseService";

	protected Context mAppContext;
	protected RobotWindow mRobotWindow;
	// 语音录制过程管理类（录音、分析、转文字）
	protected VoiceRecogManager mVoiceRecogManager;
	// 语音录制状态
	protected RecogState mRecogState = new RecogState();
	// 回调 {@link #onRecogError(int, int)}中的错误码
	protected int mRecogError = 0;
	/**
	 * Set and cleared by the recognition service connect and disconnect callbacks;
	 * createAndStartRecog creates a recognizer only while it is true.
	 */
	protected boolean mRecogServiceConnected = false;
	// 语音播报类
	protected VoiceTtsManager mVoiceTtsManager;
	protected TtsState mTtsState = new TtsState();
	protected boolean mTtsServiceConnected = false;
	/**
	 * Set by createAndStartRecog and consumed by onRecogInitialized, which clears it and starts
	 * processing instead of wake-up. It stays set when the service was not connected, so a later
	 * onRecogInitialized still starts processing.
	 */
	boolean mRequestStartRecog = false;
	/**
	 * Set in onDestroy and cleared in init; checkIsDestory reads it to refuse creating the
	 * recognizer or TTS after teardown.
	 */
	boolean mIsDestory = false;
	/**
	 * Uptime in ms when recording began, read by onRecogAnalyzing to report how long recording
	 * lasted.
	 */
	private long mStartRecordingTime = 0;
	/**
	 * Uptime in ms when analysis began, read by onRecogResult to report how long analysis took.
	 */
	private long mStartRecognizingTime = 0;
	// 手机状态管理
	protected static PhoneManager mPhoneManager;
	// 音量设置控制类（ VoiceRobotParams.VolumeEnable=true才会实例化）
	protected static VolumeManager mVolumeManager;
	// 媒体管理(VoiceRobotParams.MediaEnable=true实例化）
	protected static MediaManager mMediaManager;
	/**
	 * These manager fields are static, so they are shared by every instance of this class and its
	 * subclasses; onDestroy nulls them and init recreates them only when their flag is on.
	 */
	protected static XmlyMediaManager mXmlyMediaManager;
	protected static NetMediaManager mNetMediaManager;
	// 导航管理(VoiceRobotParams.NaviEnable=true实例化）
	protected static NaviManager mNaviManager;
	// 语义解析管理类
	protected SemanticManager mSemanticManager;
	// app启动类（VoiceRobotParams.AppEnable=true实例化）
	protected static AppsManager mAppsManager;
	protected static ZhCarManager mZhCarManager;
	Handler mCreateRecogHandler = new Handler();
	/**
	 * A single runnable instance is reused so createRecog can remove a pending post before posting
	 * it again.
	 */
	CreateRecogRunnable mCreateRecogRunnable = new CreateRecogRunnable();
	/**
	 * Created during construction, so it posts to the looper of the thread that built the service.
	 */
	Handler mCreateTtsHandler = new Handler();
	// 百度当前位置获取Class
	BaiduLocation mBaiduLocation;
	// 音效库
	protected static PromptManager mPromptManager;

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate at time "+SystemClock.uptimeMillis());
		super.onCreate();
		init();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand at time "+SystemClock.uptimeMillis());
		/**
		 * Note: Before using connecteService method(导航回调），you should check first.
		 */
		if (VoiceRobotParams.NaviEnable) {
			// These managers exist only when init saw the same flag set; each start command
			// reconnects any of them that is not connected and leaves connected ones alone.
			if (!mNaviManager.isServiceConnected()) {
				mNaviManager.connecteService();
			}
		}

		if (VoiceRobotParams.NetRadioEnable) {
			if (!mXmlyMediaManager.isServiceConnected()) {
				mXmlyMediaManager.connecteService();
			}
		}
		if (VoiceRobotParams.NetMediaEnable) {
			if (!mNetMediaManager.isServiceConnected()) {
				mNetMediaManager.connecteService();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		Log.d(TAG, "onRebind");
		super.onRebind(intent);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.d(TAG, "onLowMemory(), exit Service");
		// Stops the service when memory is low; the managers are released in onDestroy.
		stopSelf();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Marked before the managers are released so later createRecog or createTts calls are
		// refused by checkIsDestory.
		mIsDestory = true;
		// Each manager is released once and its field nulled, so a second pass finds nothing to
		// release; nulling the static fields clears them for every instance.
		if (mBaiduLocation != null) {
			mBaiduLocation.destroy();
			mBaiduLocation = null;
		}
		if (mPromptManager != null) {
			mPromptManager.destroy();
			mPromptManager = null;
		}
		if (mZhCarManager != null) {
			mZhCarManager.destroy();
			mZhCarManager = null;
		}
		if (mAppsManager != null) {
			mAppsManager.destroy();
			mAppsManager = null;
		}
		if (mPhoneManager != null) {
			mPhoneManager.destroy();
			mPhoneManager = null;
		}
		if (mVolumeManager != null) {
			mVolumeManager.destroy();
			mVolumeManager = null;
		}
		if (mMediaManager != null) {
			mMediaManager.destroy();
			mMediaManager = null;
		}
		if (mXmlyMediaManager != null) {
			mXmlyMediaManager.destroy();
			mXmlyMediaManager = null;
		}
		if (mNetMediaManager != null) {
			mNetMediaManager.destroy();
			mNetMediaManager = null;
		}
		if (mNaviManager != null) {
			mNaviManager.destroy();
			mNaviManager = null;
		}
		if (mSemanticManager != null) {
			mSemanticManager.release();
			mSemanticManager = null;
		}
		if (mVoiceRecogManager != null) {
			mVoiceRecogManager.destroy();
			mVoiceRecogManager = null;
		}
		if (mVoiceTtsManager != null) {
			mVoiceTtsManager.destroy();
			mVoiceTtsManager = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; the service is driven by start commands and
		// manager callbacks.
		return null;
	}

	private void init() {
		Log.d(TAG, "init() at time "+SystemClock.uptimeMillis());
		// Clears the destroy flag so this instance may create the recognizer and TTS again.
		mIsDestory = false;
		mAppContext = getApplicationContext();
		// The dead broadcast is sent separately because setState only notifies the listener and
		// does not broadcast.
		mRecogState.setState(RecogState.RECOG_STATE_DEAD);
		Utils.sendRecogStateBroadcast(mAppContext, "dead");
		mRobotWindow = RobotWindow.getInstance(this);

		// Null checks keep init from creating a manager twice. Registering before initRecogService
		// means this service is already the listener when the manager reports back.
		if (mVoiceRecogManager == null) {
			mVoiceRecogManager = VoiceRecogManager.get(mAppContext);
			mVoiceRecogManager.registerRecogListener(this);
			mVoiceRecogManager.initRecogService();
		}

		if (mVoiceTtsManager == null) {
			mVoiceTtsManager = VoiceTtsManager.get(mAppContext);
			mVoiceTtsManager.registerTtsListener(this);
			mVoiceTtsManager.initTtsService();
		}

		// 加载语义分析库
		if (mSemanticManager == null) {
			mSemanticManager = SemanticManager.getInstance(mAppContext);
		}

		if (mBaiduLocation == null) {
			mBaiduLocation = new BaiduLocation(mAppContext);
		}
		
		if (mPromptManager == null) {
			mPromptManager = new PromptManager(mAppContext);
		}
	
		if (VoiceRobotParams.AppEnable) {
			if (mAppsManager == null) {
				mAppsManager = new AppsManager(mAppContext, null);
			}
		}
		// ZhCarManager serves both the camera and the phone feature, so it is created when either
		// flag is on.
		if (VoiceRobotParams.CameraEnable
				|| VoiceRobotParams.PhoneEnable) {
			if (mZhCarManager == null) {
				mZhCarManager = new ZhCarManager(mAppContext);
			}
		}
		if (VoiceRobotParams.PhoneEnable) {
			if (mPhoneManager == null) {
				mPhoneManager = new PhoneManager(mAppContext);
			}
		}

		if (VoiceRobotParams.VolumeEnable) {
			if (mVolumeManager == null) {
				mVolumeManager = new VolumeManager(mAppContext);
			}
		}
		if (VoiceRobotParams.MediaEnable) {
			if (mMediaManager == null) {
				mMediaManager = new MediaManager(mAppContext);
			}
		}
		if (VoiceRobotParams.NetRadioEnable) {
			if (mXmlyMediaManager == null) {
				mXmlyMediaManager = new XmlyMediaManager(mAppContext);
			}
		}
		if (VoiceRobotParams.NetMediaEnable) {
			if (mNetMediaManager == null) {
				mNetMediaManager = new NetMediaManager(mAppContext);
			}
		}
		if (VoiceRobotParams.NaviEnable) {
			if (mNaviManager == null) {
				mNaviManager = new NaviManager(mAppContext);
			}
		}

	}

	public void cancelCurrentAction(boolean isDisPlay, boolean cancelRecorder,
			boolean cancelTts, boolean cancelMessage) {
	}
	
	// -------------------------------语音识别-----------------------------------
	/**
	 * Description 语音识别 - 处理识别请求，由子类实现
	 * */
	protected void processVoiceRecog(boolean innerStart) {
	}


	/**
	 * 语音识别结果处理
	 * */
	protected void doRecogResult(RecogResult recogResult) {
	}

	// -------------------------- Voice Recog Operate
	void startVoiceRecog() {
		
		// Clears the last error before a new attempt, so mRecogError reflects only errors raised
		// after this start.
		mRecogError = 0;
		if (mVoiceRecogManager != null) {
			Log.d(TAG, "startVoiceRecog");
			// The application context's hash code is passed as the request code on every
			// recognition and wake-up call in this class.
			mVoiceRecogManager.startVoiceRecog(mAppContext.hashCode());
		}
	}

	/**
	 * Description 语音识别 - 取消识别，不分析数据
	 * */
	void stopVoiceRecog() {
		if (mVoiceRecogManager != null) {
			Log.d(TAG, "stopVoiceRecog");
			mVoiceRecogManager.stopVoiceRecog(mAppContext.hashCode());
		}
	}

	/**
	 * Description 语音识别 - 结束录音
	 * */
	void finishVoiceRecog() {
		Log.d(TAG, "finishVoiceRecog");
		if (mVoiceRecogManager != null) {
			mVoiceRecogManager.finishVoiceRecog(mAppContext.hashCode());
		}
	}

	/**
	 * Description 语音唤醒 - 开始唤醒
	 * */
	void startVoiceWakeUp() {
		if (mVoiceRecogManager != null) {
			// Wake-up is skipped only during a call in progress; unlike canStartVoiceRecog, a
			// ringing phone does not block it.
			if (canStartVoiceWakeup()) {
				Log.d(TAG, "startVoiceWakeUp");
				mVoiceRecogManager.startVoiceWakeUp(mAppContext.hashCode());
			}
		}
	}

	/**
	 * Description 语音唤醒 - 停止唤醒
	 * */
	void stopVoiceWakeUp() {
		if (mVoiceRecogManager != null) {
			Log.d(TAG, "stopVoiceWakeUp");
			mVoiceRecogManager.stopVoiceWakeUp(mAppContext.hashCode());
		}
	}

	/**
	 * Runs on mCreateRecogHandler 500 ms after createRecog; the network argument is one of two
	 * fixed values chosen by whether the network is connected at run time.
	 */
	class CreateRecogRunnable implements Runnable {

		@Override
		public void run() {
			Log.d(TAG, "createRecog()");
			int type = 2;
			String recogType = "Yzs_Recog";
			int net = SystemUtils.isNetConnected(RobotBaseService.this) ? 3
					: 4;

			if (mVoiceRecogManager != null) {
				mVoiceRecogManager.createVoiceRecog(type, recogType, net);
			}
		}

	}

	protected void createAndStartRecog() {
		mRequestStartRecog = true;
		if (mRecogServiceConnected) {
			createRecog();
		} else {
			Log.d(TAG, "createAndStartRecog failed, mRecogServiceConnected = false");
		}
	}

	protected void createRecog() {
		// Refused after onDestroy. Otherwise any pending creation is removed first, so several
		// quick calls collapse into one creation 500 ms after the last call.
		if (!checkIsDestory("createRecog()")) {
			mCreateRecogHandler.removeCallbacks(mCreateRecogRunnable);
			mCreateRecogHandler.postDelayed(mCreateRecogRunnable, 500);
		}
	}

	@Override
	public void onRecogServiceConnected() {
		Log.d(TAG, "onRecogServiceConnected");
		mRecogServiceConnected = true;
		// A new connection has no recognizer yet, so the state goes dead before the delayed
		// creation; unlike a disconnect, no dead broadcast is sent here.
		mRecogState.setState(RecogState.RECOG_STATE_DEAD);
		mRobotWindow.onRecogDead();
		createRecog();
	}

	@Override
	public void onRecogServiceDisconnected() {
		Log.d(TAG, "onRecogServiceDisconnected");
		mRecogServiceConnected = false;

		mRecogState.setState(RecogState.RECOG_STATE_DEAD);
		Utils.sendRecogStateBroadcast(mAppContext, "dead");
		mRobotWindow.onRecogDead();
	}

	@Override
	public void onRecogDestory() {
		Log.d(TAG, "onRecogDestory");
		mRecogState.setState(RecogState.RECOG_STATE_DEAD);
		Utils.sendRecogStateBroadcast(mAppContext, "dead");
		mRobotWindow.onRecogDead();
	}

	@Override
	public void onRecogInitialized(int requestCode) {
		Log.d(TAG, "onRecogInitialized at time "+SystemClock.uptimeMillis());

		// With a pending request and the engine dead or idle, the request is consumed and the
		// subclass starts recognition; otherwise the engine just goes idle and wake-up starts.
		// Example: createAndStartRecog while disconnected sets the flag, and after connection the
		// first initialization takes the first branch.
		if (mRequestStartRecog
				&& (mRecogState.isDead() || mRecogState.isIdle())) {
			mRequestStartRecog = false;
			mRecogState.setState(RecogState.RECOG_STATE_IDLE);
			Utils.sendRecogStateBroadcast(mAppContext,
					"idle");
			mRobotWindow.onRecogIdle();
			processVoiceRecog(false);
		} else {
			mRecogState.setState(RecogState.RECOG_STATE_IDLE);
			Utils.sendRecogStateBroadcast(mAppContext,
					"idle");
			mRobotWindow.onRecogIdle();
			startVoiceWakeUp();
		}

	}

	@Override
	public void onRecogStart(int requestCode) {
		Log.d(TAG, "onRecogStart");

		// When the window is not shown, the recording is cancelled and the state is left
		// unchanged.
		if (mRobotWindow.isViewAdded()) {
			mRecogState.setState(RecogState.RECOG_STATE_RECODING);
			Utils.sendRecogStateBroadcast(mAppContext,
					"recoding");
			mRobotWindow.onRecogRecording();
			mStartRecordingTime = SystemClock.uptimeMillis();

		} else {
			/**
			 * 窗口未显示时收到 {@link IVoiceRecogListener#onRecogStart(int)}的通知，
			 * 就取消录音的调用。
			 */
			stopVoiceRecog();
		}
	}

	@Override
	public void onRecogAnalyzing(int requestCode) {
		Log.d(TAG, "onRecogAnalyzing");
	
		// Example: recording started at uptime 10000 and analysis begins at 12500, so 2500 ms is
		// reported before the analysis timer is set.
		int recordTime = (int) (SystemClock.uptimeMillis() - mStartRecordingTime);
		StatisticsManager.event(100001, recordTime, 0, 115011);
		
		mStartRecognizingTime = SystemClock.uptimeMillis();
		mRecogState.setState(RecogState.RECOG_STATE_ANALYZING);
		Utils.sendRecogStateBroadcast(mAppContext,
				"analyzing");
		mRobotWindow.onRecogParsing();
	}

	@Override
	public void onRecogResult(RecogResult recogResult, int requestCode) {
		Log.d(TAG, "onRecogResult");
		// Measured from mStartRecognizingTime, which onRecogAnalyzing set; if analysis began at
		// 12500 and the result arrives at 13300, 800 ms is reported.
		int recognizingTime = (int) (SystemClock.uptimeMillis() - mStartRecognizingTime);
		StatisticsManager.event(100001, recognizingTime, 0, 115012);
		
		// State returns to idle before doRecogResult, so the subclass handles the result with the
		// engine already idle.
		mRecogState.setState(RecogState.RECOG_STATE_IDLE);
		Utils.sendRecogStateBroadcast(mAppContext,
				"idle");
		mRobotWindow.onRecogIdle();
		doRecogResult(recogResult);

	}

	/**
	 * 每次录音的结束都会回调到这里 ex:1. 识别成功并回调了
	 * {@link #onRecogResult(RecogResult, int)}; 2.识别失败 3.按返回键取消录音
	 * */
	@Override
	public void onRecogEnd(int requestCode) {
		Log.d(TAG, "onRecogEnd");
		// Runs after success, failure or cancellation alike, so every recording leaves the engine
		// idle even when onRecogResult was never called.
		mRecogState.setState(RecogState.RECOG_STATE_IDLE);
		Utils.sendRecogStateBroadcast(mAppContext,
				"idle");
		mRobotWindow.onRecogIdle();
	}

	@Override
	public void onRecogError(int code, int requestCode) {
		Log.d(TAG, "onRecogError code = "+code);
		mRecogError = code;
		// The code is stored in every case. For the server and network failure codes the state,
		// window and wake-up are left as they are; every other error returns to idle and resumes
		// wake-up.
		if (code != IVoiceManager.VOICE_ERROR_CODE_RECOG_SERVER_ERROR && code != IVoiceManager.VOICE_ERROR_CODE_RECOG_NET_FIALED) {
			mRecogState.setState(RecogState.RECOG_STATE_IDLE);
			Utils.sendRecogStateBroadcast(mAppContext,
					"idle");
			mRobotWindow.onRecogIdle();
			startVoiceWakeUp();
		}

	}

	@Override
	public void onRecogRecordVolume(int volume, int requestCode) {
		mRobotWindow.onRecordVolume(volume);
	}

	@Override
	public void onWakeUpSuccess(String wakeupJson, int requestCode) {
		Log.d(TAG, "onWakeUpSuccess , wakeupJson = " + wakeupJson);
	}

	// -----------------------------------语音播报------------------------------

	void startTts(final String content, int priority, int uuid) {

		Log.d(TAG, "startTts");
		Log.d(TAG, "start speak, content = " + content);
		// Recognition that is recording or analyzing is cancelled without analysis before
		// speaking.
		if (mRecogState.isRecording() || mRecogState.isAnalyzing()) {
			stopVoiceRecog();
		}
		// Rewrites a few fixed phrases in the text before it is spoken; replaceAll treats each
		// first argument as a regular expression, and none of these contains special characters.
		String ttsContent=content;
		// 经由地
		ttsContent = ttsContent.replaceAll("经由地", "经由第");
		// 地王大厦
		ttsContent = ttsContent.replaceAll("地王大厦", "帝王大厦");
		// 睡觉觉
		ttsContent = ttsContent.replaceAll("睡觉觉", "睡觉叫");
		// 睡一觉
		ttsContent = ttsContent.replaceAll("睡一觉", "睡一叫");
		// 睡什么觉
		ttsContent = ttsContent.replaceAll("睡什么觉", "睡什么叫");
		// Priority and uuid are passed through unchanged to the TTS manager.
		mVoiceTtsManager.startTtsSpeak(ttsContent, priority, uuid);
		
	}

	public boolean isTtsIdle() {
		return mVoiceTtsManager.isTtsIdle();
	}

	public void stopTts() {
		Log.d(TAG, "stopTts");
		mVoiceTtsManager.stopTtsSpeak(0);
	}

	void createTts() {
		if (!checkIsDestory("createTts()")) {
			// Creation is posted rather than run inline; the runnable checks the manager again
			// because onDestroy may null it before the post runs.
			mCreateTtsHandler.post(new Runnable() {

				@Override
				public void run() {
					String ttsType = "Yzs_Tts";
					if (mVoiceTtsManager != null) {
						mVoiceTtsManager.createVoiceTts(ttsType);
					}
				}
			});
		}
	}

	@Override
	public void onTtsServiceConnected() {
		Log.d(TAG, "onTtsServiceConnected");
		mTtsServiceConnected = true;
		createTts();
	}

	@Override
	public void onTtsServiceDisconnected() {
		Log.d(TAG, "onTtsServiceDisconnected");
		mTtsServiceConnected = false;
		// Only the state is reset here; no stop broadcast is sent, unlike onTtsDestory.
		mTtsState.setState(TtsState.TTS_STATE_DEAD);
	}

	@Override
	public void onTtsInitialized(int requestCode) {
		Log.d(TAG, "onTtsInitialized");
		mTtsState.setState(TtsState.TTS_STATE_IDLE);

	}

	@Override
	public void onTtsDestory() {
		Log.d(TAG, "onTtsDestory");
		mTtsState.setState(TtsState.TTS_STATE_DEAD);
		Utils.sendTtsStateBroadcast(mAppContext, "stop");
	}

	@Override
	public void onTtsPlayStart(int requestCode) {
		Log.d(TAG, "onTtsPlayStart");
		mTtsState.setState(TtsState.TTS_STATE_SPEAKING);
		Utils.sendTtsStateBroadcast(mAppContext, "play");
	}

	@Override
	public void onTtsPlayEnd(int requestCode) {
		Log.d(TAG, "onTtsPlayEnd");
		mTtsState.setState(TtsState.TTS_STATE_IDLE);
		Utils.sendTtsStateBroadcast(mAppContext, "stop");
	}

	@Override
	public void onTtsPlayError(int code, int requestCode) {
		Log.d(TAG, "onTtsPlayError");
		mTtsState.setState(TtsState.TTS_STATE_IDLE);
		Utils.sendTtsStateBroadcast(mAppContext, "stop");
		// After a TTS error, wake-up listening resumes, subject to the phone check in
		// canStartVoiceWakeup.
		startVoiceWakeUp();
	};

	/**
	 * Returns mIsDestory. When destroyed with a context, a restart broadcast goes out only if the
	 * saved restart flag is false, and the flag is saved true first, so repeated calls send one
	 * restart until the flag is cleared elsewhere. An error toast is then shown, and any throwable
	 * from showing it is caught.
	 */
	public boolean checkIsDestory(final String logTag) {
		if (mIsDestory) {
			Log.w(TAG, logTag + " - Service is destory");
			if (mAppContext != null) {
				boolean isCanRestart = VoiceRobotParams.getBoolean(
						mAppContext, VoiceRobotParams.VOICE_ROBOT_RESTART_KEY,
						false);
				if (!isCanRestart) {
					Log.w(TAG, logTag + " - isCanRestart is false, reset it");
					VoiceRobotParams.saveBoolean(mAppContext,
							VoiceRobotParams.VOICE_ROBOT_RESTART_KEY, true);
					Log.w(TAG, logTag + " - restart robot");
					Intent it = new Intent(
							"android.intent.action.voice.robot.RESTART");
					if (android.os.Build.VERSION.SDK_INT > 11) {
						it.setFlags(32);
					}
					sendBroadcast(it);
				}
				try {
					Toast.makeText(mAppContext, "系统提示:ERROR",
							Toast.LENGTH_LONG).show();
				} catch (Throwable tr) {
					tr.printStackTrace();
				}
			} else {
				Log.w(TAG, logTag + " - mAppContext is null");
			}
		}
		return mIsDestory;
	}

	public boolean canStartVoiceRecog() {
		boolean ret = true;
		// Recognition is blocked while a call is ringing or in progress; when phone support is
		// off, no PhoneManager exists and recognition is allowed.
		if (mPhoneManager != null
				&& (mPhoneManager.isPhoneTalking() || mPhoneManager
						.isPhoneComing())) {
			ret = false;
			Log.d(TAG,
					"can not start startVoiceRecog, Phone is comming or talking");

		}
		return ret;
	}

	public boolean canStartVoiceWakeup() {
		boolean ret = true;
		// Only a call in progress blocks wake-up; an incoming call does not.
		if (mPhoneManager != null && mPhoneManager.isPhoneTalking()) {
			ret = false;
			Log.d(TAG, "can not start startVoiceWakeUp, Phone is talking");
		}
		return ret;
	}
}
