/*
 * Runs the voice assistant as an Android service on top of RobotBaseService, whose fields (window,
 * recognizer and TTS state, managers) it uses throughout. Start commands either control wake-up
 * listening, quietly load the recognizer, or open the window and begin a dialog. Wake-word hits,
 * recognition results and semantic executors all end in startTts calls whose request code decides
 * what onTtsPlayEnd does next: start recognizing, tear everything down, or run the current
 * executor. A separate dismiss handler polls every 2 s and closes the window once it has been idle
 * for 10 s.
 */
package com.almefen.robot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.almefen.common.IVoiceManager;
import com.almefen.common.VoiceRobotParams;
import com.almefen.engine.recog.base.RecogResult;
import com.almefen.engine.recog.base.RecogResultItem;
import com.almefen.robot.apps.AppsManager;
import com.almefen.robot.bean.TrafficItem;
import com.almefen.robot.manager.PromptManager;
import com.almefen.robot.manager.StatisticsManager;
import com.almefen.robot.manager.VolumeManager;
import com.almefen.robot.manager.ZhCarManager;
import com.almefen.robot.media.MediaManager;
import com.almefen.robot.media.NetMediaManager;
import com.almefen.robot.media.XmlyMediaManager;
import com.almefen.robot.navi.NaviManager;
import com.almefen.robot.net.NetUtils;
import com.almefen.robot.phone.ContactInfo;
import com.almefen.robot.phone.PhoneManager;
import com.almefen.robot.semantic.SemanticItem;
import com.almefen.robot.semantic.executor.Executor;
import com.almefen.robot.semantic.executor.NaviExecutor;
import com.almefen.robot.view.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as listener for both recognizer and TTS state so that every state change re-checks
 * whether the window may auto-dismiss.
 */
public class RobotService extends RobotBaseService implements RecogState.OnRecogStateChangeListener,
            TtsState.OnTtsStateChangeListener{
	private static final String TAG = "RobotService";

	/**
	 * What codes for RobotServiceHandler: TTS_START is 0 and TTS_STOP is 1; the chained values
	 * give RECOG_START 2 through ADD_ROBOT_CONTENT 7.
	 */
	public static final int MSG_TTS_START = 0;
	public static final int MSG_TTS_STOP = 1;
	public static final int MSG_RECOG_START = MSG_TTS_STOP + 1;
	public static final int MSG_RECOG_STOP = MSG_RECOG_START + 1;
	public static final int MSG_RECOG_FINISH = MSG_RECOG_STOP + 1;
	public static final int MSG_RECOG_START_WAKEUP = MSG_RECOG_FINISH + 1;
	public static final int MSG_RECOG_STOP_WAKEUP = MSG_RECOG_START_WAKEUP + 1;
	public static final int MSG_ADD_ROBOT_CONTENT = MSG_RECOG_STOP_WAKEUP + 1;
	
	/**
	 * Milliseconds the window must stay dismissable before MESSAGE_DISMISS fires.
	 */
	private static final int DELAY_DISMISS_WINDOW_TIME = 10 * 1000;
	/**
	 * Milliseconds between checks of canDismissWindow while polling.
	 */
	private static final int POLLING_DISMISS_WINDOW_TIME = 2 * 1000;
	
	/**
	 * Bundle keys; the two "show" keys and the two "content" keys share values but are read from
	 * different message types.
	 */
	public static final String TTS_CONTENT_SHOW_KEY = "show";
	public static final String TTS_CONTENT_KEY = "content";
	public static final String TTS_REQUEST_CODE_KEY = "request_code";
	public static final String ADD_ROBOT_CONTENT_SHOW_KEY = "show";
	public static final String ADD_ROBOT_CONTENT_KEY = "content";
	public static final String TTS_TRAFFIC_CONTENT_KEY = "trafficcontent";
	
	/**
	 * Request codes handed to startTts and seen again in onTtsPlayEnd; any other code, including
	 * the default 0, runs the current executor when speech ends.
	 */
	public static final int REQUEST_CODE_START_RECOG = 10000;
	public static final int REQUEST_CODE_EXIT_RECOG = 10001;

	/**
	 * Built with no Looper argument, so it posts to the thread that constructs the service.
	 */
	private Handler mHandler = new RobotServiceHandler();
	/**
	 * Executor driving the current dialog turn; set by runExecutor or setCurrentExector and
	 * cleared by cancelCurrentAction, onExitChatDialog and each start command.
	 */
	private Executor mCurrentExecutor;
	/**
	 * One of the four conditions in canDismissWindow; changed only through setRobotWindowDismss.
	 */
	private boolean mCanDismissWindow = true;
	
	/**
	 * Counters of consecutive failed turns; reset on a successful execute, on window dismiss and
	 * on leaving the chat dialog.
	 */
	private int mParserFailedCount = 0;
	private int mRecogContentEmptyCount = 0;
	private int mNeedInputPromptCount = 0;
	
	/**
	 * Written in init without the lock; get() reads it under sLock.
	 */
	private static RobotService mInstance = null;
	private static final Object sLock = new Object();
	
	/**
	 * A counter gives up only once it is greater than its max: parse failure and empty input exit
	 * on the 2nd consecutive miss, unanswered follow-up input on the 3rd.
	 */
	private static final int PARSER_FAILED_COUNT_MAX = 1;
	private static final int RECOG_CONTENT_EMTY_COUNT_MAX = 1;
	private static final int NEED_INPUT_PROMPT_COUNT_MAX = 2;
	
	/**
	 * Action run once at the next TTS play end, then cleared; cancelCurrentAction also drops it.
	 */
	private Runnable mPlayEndRunnable = null;
	
	public RobotService() {
		super();
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
		super.onCreate();
		init();
	}

	/**
	 * Links the window back to this service and publishes the instance before any listener
	 * callback can arrive.
	 */
	private void init() {
		Log.d(TAG, "init()");
		mRobotWindow.setRobotService(this);
		
		mInstance = this;
		mRecogState.setListener(this);
		mTtsState.setListener(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		
		// Statistics are set up again on every start command, including wake-up control intents.
		StatisticsManager.init(mAppContext);
		
		// Each start command drops the executor from an earlier dialog before deciding what to do.
		if (mCurrentExecutor != null) {
			mCurrentExecutor.cancel();
			mCurrentExecutor = null;
		}
			
		// A null intent means the system restarted the service; no dialog is opened, only the
		// dismiss polling is restarted.
		if (null == intent) {
			Log.d(TAG, "service be killed and restart without any other intent");
			mDismissHandler.removeMessages(MESSAGE_DISMISS);
			startDismissWindowPolling();
		} else {
			String action = intent.getStringExtra("action");
			
			// Wake-up control actions return at once and leave the window and recognizer state
			// alone.
			if (action != null && action.equals("android.intent.action.voice.robot.STOP_WAKE_UP")) {
				stopVoiceWakeUp();
				return super.onStartCommand(intent, flags, startId);
			}
			
			if (action != null && action.equals("android.intent.action.voice.robot.START_WAKE_UP")) {
				startVoiceWakeUp();
				return super.onStartCommand(intent, flags, startId);
			}
			
			// Background load only creates the recognizer, and only the first time while it is
			// dead; the saved restart flag records this.
			boolean justLoadRecog = intent.getBooleanExtra("background_key", false);
			if (justLoadRecog) {
				// state 0: recognizer dead
				if (!RobotReceiver.mIsLoaded 
						&& mRecogState.getState() == RecogState.RECOG_STATE_DEAD) {
					RobotReceiver.mIsLoaded = true;
					VoiceRobotParams.saveBoolean(mAppContext, VoiceRobotParams.VOICE_ROBOT_RESTART_KEY, true);
					createRecog();
				}
			} else {
				// Foreground launch: refresh the window, then after 500 ms call
				// processVoiceRecog(false), which in the idle state speaks the entry prompt before
				// listening.
				mRobotWindow.refresh();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						processVoiceRecog(false);
						
						// Records one of two statistics events depending on how the assistant was
						// started; other start sources record none.
						if (VoiceRobotParams.VOICE_ROBOT_START_FROM_VALUE_GESTRUE.equals(
								VoiceRobotParams.getRobotStartFrom())) {
							StatisticsManager.event(100000, 
									0,
									0,
									115003);
						} else if (VoiceRobotParams.VOICE_ROBOT_START_FROM_VALUE_OTHER.equals(
								VoiceRobotParams.getRobotStartFrom())) {
							StatisticsManager.event(100000, 
									0,
									0,
									115002);
						}
					}
				}, 500);
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		
		// Window removal and both dismiss messages are cleared before the base class shuts the
		// engines down.
		if (mRobotWindow != null) {
			mRobotWindow.removeView();
		}
		
		mDismissHandler.removeMessages(MESSAGE_DISMISS);
		
		mDismissHandler.removeMessages(MESSAGE_POLLING_DISMISS);
		StatisticsManager.uninit(mAppContext);
		// Drops the cached traffic data held in the static map so a new service instance starts
		// empty.
		NaviExecutor.mTrafficInfoMap.clear();
		
		super.onDestroy();
	}
	
	/**
	 * Closes any open dialog, then announces the caller by contact name, falling back to the raw
	 * number when no name is found.
	 */
	public void onPhoneComing(String phoneNum) {
		Log.d(TAG, "onPhoneComing phoneNum = " + phoneNum);
		
		onKeyBack();
		
		ContactInfo contactInfo = mPhoneManager.searchContactInfo(phoneNum);
		String name = (contactInfo != null && contactInfo.mName != null) 
						? contactInfo.mName : phoneNum;
		mRobotWindow.requestAudioFocus();
		// EXIT_RECOG makes onTtsPlayEnd tear everything down once the announcement finishes.
		startTts(name + "来电话了，您是否接听？", IVoiceManager.TTS_ROOT_PRIORITY, REQUEST_CODE_EXIT_RECOG);
	}
	
	public void onPhonePickup() {
		Log.d(TAG, "onPhonePickup");
		// Wake-up listening is paused for the duration of the call and resumed in onPhoneHandup.
		stopVoiceWakeUp();
		onKeyBack();
	}
	
	public void onPhoneHandup() {
		Log.d(TAG, "onPhoneHandup");
		mRobotWindow.abandonAudioFocus();
		startVoiceWakeUp();
		onKeyBack();
	}
	
	/**
	 * Announces only when no window is shown and the recognizer is idle, so a running dialog is
	 * not interrupted.
	 */
	public void onBtConnected() {
		// state 1: recognizer idle
		if (!mRobotWindow.isViewAdded() && mRecogState.getState() == RecogState.RECOG_STATE_IDLE) {			
			startTts("蓝牙设备连接成功", IVoiceManager.TTS_ROOT_PRIORITY, REQUEST_CODE_EXIT_RECOG);
		}
	}
	
	public void onBtDisconnected() {
		if (!mRobotWindow.isViewAdded() && mRecogState.getState() == RecogState.RECOG_STATE_IDLE) {			
			startTts("蓝牙设备断开连接", IVoiceManager.TTS_ROOT_PRIORITY, REQUEST_CODE_EXIT_RECOG);
		}
	}
	
	/**
	 * Returns null before onCreate has run.
	 */
	public static RobotService get() {
		synchronized(sLock) {
			return mInstance;
		}
	}
	
	/**
	 * Static access to managers owned by the base class; callers get null if the base has not
	 * created them.
	 */
	public static AppsManager getAppsManager() {
		return mAppsManager;
	}
	
	public static ZhCarManager getZhCarManager() {
		return mZhCarManager;
	}
	
	public static PhoneManager getPhoneManager() {
		return mPhoneManager;
	}
	
	public static VolumeManager getVolumeManager() {
		return mVolumeManager;
	}
	
	public static MediaManager getMediaManager() {
		return mMediaManager;
	}
	
    public static XmlyMediaManager getXmlyMediaManager() {
        return mXmlyMediaManager;
    }
    
    
    public static NetMediaManager getNetMediaManager() {
        return mNetMediaManager;
    }
	
	public static PromptManager getPromptManager() {
		return mPromptManager;
	}
	
	public static NaviManager getNaviManager() {
		return mNaviManager;
	}

	/**
	 * 获取消息线程的Handler
	 * @return Handler
	 */
	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public void onRecogError(int error, int requestCode) {
		super.onRecogError(error, requestCode);
		Log.d(TAG, "onRecogError = " + error);
	}
	
	@Override
	public void onRecogEnd(int requestCode) {
		super.onRecogEnd(requestCode);
		if (mCurrentExecutor == null || !mCurrentExecutor.needNextInput()) 
			startVoiceWakeUp();
	}
	
	@Override
    public void onWakeUpSuccess(String result, int requestCode){
        // Ignored once the service is being destroyed; the string is only a tag for that check.
        if (!checkIsDestory("onWakeUpSuccess()")) {
        	super.onWakeUpSuccess(result, requestCode);
        	// A wake word cancels any pending auto-dismiss.
        	mDismissHandler.removeMessages(MESSAGE_DISMISS);
        	JSONObject jobj = null;
    		try {
    			jobj = new JSONObject(result);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		String name = "";
    		int intScoure = 0;
    		if (null != jobj) {
    			try {
    				name = jobj.getString("word");
    				// Converts the 0..1 score to a percent; e.g. 0.87 gives 86.5, cast to 86. If
    				// parsing fails, name stays empty and the window branches below are taken.
    				intScoure = (int)(jobj.getDouble("score") * 100 - 0.5);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
    		
    		if (getZhCarManager() != null) 
    			getZhCarManager().turnOnTft();
    		
    		// The pickup keyword answers only when a call is actually ringing; wake-up is re-armed
    		// either way.
    		if (name.contains("接听")) {//接听
    			if (mPhoneManager != null && mPhoneManager.isPhoneComing()) {
    				mPhoneManager.btPickup();
    			}
    			startVoiceWakeUp();
    			StatisticsManager.commandData(10, 
    					902, 
    					name,
    					intScoure);
    			
    		} else if (name.contains("挂断") || name.contains("拒接")) {//挂断
    			if (mPhoneManager != null && mPhoneManager.isPhoneComing()) {
    				mPhoneManager.btHandup();
    			}
    			startVoiceWakeUp();
    			StatisticsManager.commandData(10, 
    					903, 
    					name,
    					intScoure);
    		} else if (mRobotWindow.isViewAdded()) {
				if (!canStartVoiceRecog()) {
					startVoiceWakeUp();	
				} else {
					startVoiceRecog();	
				}
    			StatisticsManager.event(100000, 
						0,
						0,
						115001);
    			StatisticsManager.commandData(10, 
    					1202, 
    					name,
    					intScoure);
    		} else {
    			if (!canStartVoiceRecog()) {
					startVoiceWakeUp();
    			}else  {
    				if (mCurrentExecutor != null) {
    					mCurrentExecutor.cancel();
    					mCurrentExecutor = null;
    				}
    				mRobotWindow.refresh();
    				startTts(true, getPromptManager().getEnterRobotTtsPrompt(), REQUEST_CODE_START_RECOG);
    			}
    			StatisticsManager.event(100000, 
						0,
						0,
						115001);
    			StatisticsManager.commandData(10, 
    					1202, 
    					name,
    					intScoure);	
    		}
        }
    }

	/**
	 * 执行语义分析后的item维护的semanticExecutor
	 * @param executor
	 */
	public void runExecutor(Executor executor) {
		// Switching to a different executor first cancels the old one through cancel(false), which
		// acts only if it shows a dialog. An executor that cannot run is ignored and the old one
		// stays current.
		if (executor != null) {
			if (mCurrentExecutor != executor)
				cancel(false);

			if (executor.canExecute()) {
				mCurrentExecutor = executor;

				if (!mCurrentExecutor.needTtsSpeak()) {
					runCurrentExector();
				} else {
					// When there is text to speak, it is spoken with request code 0, so
					// onTtsPlayEnd calls runCurrentExector afterwards; empty text runs it at once.
					String speakContent = mCurrentExecutor.getSpeakContent();
					if (speakContent != null && speakContent.length() != 0) {
						Log.d(TAG, "runExecutor speakContent = "
								+ speakContent);
						mCurrentExecutor.onTtsSpeaking();
						// The reply is added to the chat as visible only when the executor does
						// not show its own dialog.
						startTts(!mCurrentExecutor.needShowingDialog(),
								speakContent);
					} else {
						runCurrentExector();
					}
				}
			}
		}
	}

	/**
	 * An executor that reports dismissWindow closes the whole session right after running.
	 */
	public void runCurrentExector() {
		if (mCurrentExecutor != null && mCurrentExecutor.canExecute()) {
			mCurrentExecutor.run();
		}
		
		if (mCurrentExecutor != null && mCurrentExecutor.dismissWindow())
			cancelCurrentAction(false, true, true, true);
	}
	
	public boolean needNextInput() {
		return mCurrentExecutor != null ? mCurrentExecutor.needNextInput() : false;
	}
	
	public void setCurrentExector(Executor executor) {
		mCurrentExecutor = executor;
	}
	
	public Executor getCurrentExecutor() {
		return mCurrentExecutor;
	}

	@Override
	public void onTtsPlayEnd(int requestCode) {
		super.onTtsPlayEnd(requestCode);
		
		if (mPlayEndRunnable != null) {
			mPlayEndRunnable.run();
			mPlayEndRunnable = null;
		}
		
		if (REQUEST_CODE_START_RECOG == requestCode) {
			startVoiceRecog();
		} else if (REQUEST_CODE_EXIT_RECOG == requestCode) {
			cancelCurrentAction(false, true, true, true);
		} else {
			runCurrentExector();
		}
	}

	@Override
	protected void doRecogResult(RecogResult results) {
		if (results != null && results.get(0) != null) {
			RecogResultItem item = results.get(0);
			String itemContent = item.getItemContent();
			String content = "";
			int intScoure = 0;
			try {
				JSONObject jObject = new JSONObject(itemContent);
				if (jObject.has("text")){
					content = jObject.getString("text");
				}

				if (jObject.has("score")){
					intScoure = (int) (jObject.getDouble("score") * 100
							- 0.5);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			int score = item.getItemWeight();
			String semanticType = item.getItemSemanticType();
			String semanticJson = item.getItemSemanticJson();
			Log.d(TAG, "score = " + score);
			Log.d(TAG, "semanticType = " + semanticType);
			Log.d(TAG, "semanticJson = " + semanticJson);

			int contentLength = content.length();
			Log.d(TAG, "before format,content lenght = "
					+ contentLength);
			Log.d(TAG, "before format,content = " + content);

			// Strips spaces, whitespace, half- and full-width commas, full-width periods and
			// question and exclamation marks, after lowercasing; e.g. "Hello, World!" becomes
			// "helloworld".
			String punctuations = " |,|，|。|\\s|\\?|？|\\!|！";
			content = content.toLowerCase();
			content = content.replaceAll(punctuations, "");
			// After stripping, a single character counts as no input, and text is capped at 64
			// characters.
			if (content.length() == 1) {
				content = "";
			} else if (content.length() > 64) {
				content = content.substring(0, 64);
			}
			Log.d(TAG, "after format,content = " + content);

			boolean needFilter = filterSemantic(content, semanticJson);
			if (needFilter) {
				score = 70;
			}

			// While an executor shows its own dialog, empty input is not counted. A weight of at
			// least 100 echoes the text hidden; a lower weight shows "...", and below 70 with no
			// network it reprompts and stops.
			if (mCurrentExecutor != null
					&& mCurrentExecutor.needShowingDialog()) {
				if (score >= 100) {
					addMeSpeakContent(content, false);
				} else {
					addMeSpeakContent("...", false);
					if (score < 70) {
						if (!NetUtils.isNetConnected(mAppContext)) {
							startTts(
									true,
									PromptManager
											.getLowScoreAndNetDisconnetedPrompt(),
									REQUEST_CODE_START_RECOG);
							return;
						}
					}
				}
			} else {
				// Empty input: the 1st time reprompts and listens again, the 2nd time speaks the
				// exit prompt and resets the counter.
				if (content.equals("")) {
					mRecogContentEmptyCount++;

					if (mRecogContentEmptyCount > RECOG_CONTENT_EMTY_COUNT_MAX) {
						startTts(true, mPromptManager.getNoVoiceInputExitPrompt(),
								REQUEST_CODE_EXIT_RECOG);
						mRecogContentEmptyCount = 0;
					} else {
						startTts(true, mPromptManager.getNoVoiceInputPrompt(),
								REQUEST_CODE_START_RECOG);
					}

					return;
				} else {
					// High-weight text is echoed visibly in the chat; low weight shows "..." and
					// below 70 with no network reprompts.
					if (score >= 100)
						addMeSpeakContent(content, true);
					else {
						addMeSpeakContent("...", false);
						if (score < 70) {
							if (!NetUtils.isNetConnected(mAppContext)) {
								startTts(
										true,
										PromptManager
												.getLowScoreAndNetDisconnetedPrompt(),
										REQUEST_CODE_START_RECOG);
								return;
							}
						}
					}
				}
			}

			// Any turn that reaches here had real input, so the empty-input streak ends.
			mRecogContentEmptyCount = 0;

			SemanticItem semanticItem = null;
			// Results below weight 100 are never parsed, so they always count as a failed turn
			// unless handleParserFailed speaks.
			if (score >= 100) {
				semanticItem = mSemanticManager.parse(item);
			}
			
			boolean executeResult = false;
			if (semanticItem != null) {
				int type = semanticItem.getTypeId();
				int typeNum = semanticItem.getActionId();
				// Statistics are sent only for items with a known type and action.
				if (typeNum != -1 && type != 0) {
					StatisticsManager.commandData(type, typeNum, content,
							intScoure);
				}

				executeResult = mSemanticManager.execute(semanticItem);
			} else if(handleParserFailed()){
				return;
			}
			
			// A successful execute clears both the parse-failure and follow-up counters.
			if (executeResult) {
				mParserFailedCount = 0;
				mNeedInputPromptCount = 0;
			} else {
				// The executor still awaits an answer: reprompt with its next-input prompt twice,
				// and on the 3rd miss exit.
				if (mCurrentExecutor != null && mCurrentExecutor.needNextInput()) {
					mNeedInputPromptCount++;
					
					if (mNeedInputPromptCount > NEED_INPUT_PROMPT_COUNT_MAX) {
						mNeedInputPromptCount = 0;
						startTts(true, PromptManager.getListNoSelectExitPrompt(),
								REQUEST_CODE_EXIT_RECOG);
					} else {
						startTts(false, PromptManager.getNextInputPrompt(mCurrentExecutor),
								REQUEST_CODE_START_RECOG);
					}
				} else {
					// Not understood: the 1st miss speaks a prompt built from the text and weight
					// and listens again, the 2nd exits.
					mParserFailedCount++;
					if (mParserFailedCount > PARSER_FAILED_COUNT_MAX) {
						mParserFailedCount = 0;
						startTts(true, mPromptManager.getMisunderstandExitPrompt(),
								REQUEST_CODE_EXIT_RECOG);
					} else {
						startTts(true,
								mPromptManager.getMisunderstandPrompt(content, score),
								REQUEST_CODE_START_RECOG);
					}
				}
			}
		}
	}

	private boolean filterSemantic(String content, String semanticJson) {
		return false;
	}

	/**
	 * Returns true when it has already spoken a prompt for the last recognition error, so
	 * doRecogResult stops; server errors end the session, network failures listen again.
	 */
	boolean handleParserFailed() {
		boolean ret = false;
		
		// 13: server error, 1: no network
		if (mRecogError == IVoiceManager.VOICE_ERROR_CODE_RECOG_SERVER_ERROR) {
			startTts(true, PromptManager.getServerErrorPrompt(),
					REQUEST_CODE_EXIT_RECOG);
			ret = true;
		} else if(mRecogError == IVoiceManager.VOICE_ERROR_CODE_RECOG_NET_FIALED){
			startTts(true, PromptManager.getLowScoreAndNetDisconnetedPrompt(),
					REQUEST_CODE_START_RECOG);
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Posts to mHandler so the window is updated on the handler thread whatever thread calls this.
	 */
	public void addRobotSpeakContentAsyn(boolean show, String content) {
		Log.d(TAG, "addRobotSpeakContentAsyn = " + content + ", show = " + show);
		Message message = mHandler.obtainMessage(MSG_ADD_ROBOT_CONTENT);
		Bundle bundle = new Bundle();
		bundle.putString(ADD_ROBOT_CONTENT_KEY, content);
		bundle.putBoolean(ADD_ROBOT_CONTENT_SHOW_KEY, show);
		message.setData(bundle);
		mHandler.sendMessage(message);
	}
	
	void addRobotSpeakContent(String content, boolean show) {
		Log.d(TAG, "showRobotSpeakContent = " + content + ", show = " + show);
		mRobotWindow.addRobotSpeakContent(content, show);
	}
	
	void addRobotSpeakContent(List<TrafficItem> trafficList, boolean show) {
		Log.d(TAG, "showRobotSpeakContent = " + trafficList + ", show = " + show);
		mRobotWindow.addRobotSpeakContent(trafficList, show);
	}

	/**
	 * Null or empty text is dropped rather than added as a blank bubble.
	 */
	void addMeSpeakContent(String content, boolean show) {
		Log.d(TAG, "showMeSpeakContent content = " + content
				+ ", show = " + show);
		if (content != null && content.length() != 0) {
			mRobotWindow.addMeSpeakContent(content, show);
		}
	}
	
	public void showDialog(BaseDialog dialog) {
		if (dialog != null)
			mRobotWindow.setDialog(dialog);
	}

	public void showTrafficView(View view) {
		if (view != null)
			mRobotWindow.showTrafficDialog(view);
	}
	
	/**
	 * The traffic view counts as shown whenever its layout holds at least one child.
	 */
	public boolean isTrafficViewShown() {
		return mRobotWindow.mView.mTrafficViewLayout.getChildAt(0) != null;
	}
	
	public void showMainContent() {
		mRobotWindow.showMainLayout();
		mRobotWindow.dismissTrafficLayout();
	}
	
	/**
	 * Only an executor that shows a dialog is cancelled here, after the chat dialog is brought
	 * back; it stays assigned as current.
	 */
	public void cancel(boolean continueSpeak) {
		
		if (mCurrentExecutor != null && mCurrentExecutor.needShowingDialog()) {
			showChatDialog();
			mCurrentExecutor.cancel();			
		}
		
		if (continueSpeak) {
			// processVoiceRecog(true) toggles recognition without speaking the entry prompt.
			processVoiceRecog(true);
		}
	}
	
	/**
	 * With a prompt the teardown waits for the exit speech via EXIT_RECOG; without one it happens
	 * now.
	 */
	public void exit(boolean sreakPrompt) {
		if (sreakPrompt) {
			startTts(true, PromptManager.getExitPrompt(), REQUEST_CODE_EXIT_RECOG);
		} else {
			cancelCurrentAction(false, true, true, true);
		}
	}

	public void showChatDialog() {
		mRobotWindow.showChatDialog();
	}
	
	public void scrollToBottom() {
		mRobotWindow.scrollToChatBottom();
	}

	/**
	 * Text is always added to the chat, but speech plays only while the window is attached; code 0
	 * runs the executor at play end.
	 */
	public void startTts(boolean show, String url) {
		addRobotSpeakContent(url, show);

		if (mRobotWindow.isViewAdded())
			startTts(url, IVoiceManager.TTS_ROOT_PRIORITY, 0);
	}
	
	/**
	 * Speaks without adding anything to the chat.
	 */
	public void startTts(String url) {
		if (mRobotWindow.isViewAdded())
			startTts(url, IVoiceManager.TTS_ROOT_PRIORITY, 0);
	}

	public void startTts(boolean show, String url, int requestCode) {		
		addRobotSpeakContent(url, show);
		
		if (mRobotWindow.isViewAdded())
			startTts(url, IVoiceManager.TTS_ROOT_PRIORITY, requestCode);
	}
	
	/**
	 * The traffic list is always shown, but speech plays only when it has exactly one item.
	 */
	public void startTts(boolean show, String url, List<TrafficItem> itemList, int requestCode) {	
		addRobotSpeakContent(itemList, show);
		if(itemList.size() == 1)
			if (mRobotWindow.isViewAdded())
				startTts(url, IVoiceManager.TTS_ROOT_PRIORITY, requestCode);
	}
	
	/**
	 * No request code is stored, so the handler reads the default 0 and the executor runs when
	 * speech ends.
	 */
	public void startTtsAsynDelayed(final boolean show, final String url,
			long delayTime) {
		Message message = mHandler.obtainMessage(MSG_TTS_START);
		Bundle bundle = new Bundle();
		bundle.putString(TTS_CONTENT_KEY, url);
		bundle.putBoolean(TTS_CONTENT_SHOW_KEY, show);
		message.setData(bundle);
		if (delayTime == 0) {
			mHandler.sendMessage(message);
		} else {
			mHandler.sendMessageDelayed(message, delayTime);
		}
	}
	
	/**
	 * The end action is stored before the message is posted, so a cancel in between discards it.
	 */
	public void startTtsAsyn(boolean show, String ttsContent, Runnable playEndRunnable) {
		mPlayEndRunnable  = playEndRunnable;
		startTtsAsynDelayed(show, ttsContent, 0);
	}
	
	/**
	 * Speaks only while the window is attached; otherwise the action stays set until the next play
	 * end or cancelCurrentAction.
	 */
	public void startTtsSyn(String ttsContent, Runnable playEndRunnable) {
		mPlayEndRunnable  = playEndRunnable;
		startTts(ttsContent);
	}
	
	
	
	public void startTtsAsyn(boolean show, String url) {
		startTtsAsynDelayed(show, url, 0);
	}

	public void startTtsAsyn(boolean show, String url, int requestCode) {
		Message message = mHandler.obtainMessage(MSG_TTS_START);
		Bundle bundle = new Bundle();
		bundle.putString(TTS_CONTENT_KEY, url);
		bundle.putBoolean(TTS_CONTENT_SHOW_KEY, show);
		bundle.putInt(TTS_REQUEST_CODE_KEY, requestCode);
		message.setData(bundle);
		mHandler.sendMessage(message);
	}

	/**
	 * itemList must be an ArrayList because it is cast before being put in the bundle.
	 */
	public void startTtsAsyn(boolean show, String url,List<TrafficItem> itemList, int requestCode) {
		Message msg = new Message();
		msg.what = MSG_TTS_START;
		Bundle bundle = new Bundle();
		bundle.putString(TTS_CONTENT_KEY, url);
		bundle.putBoolean(TTS_CONTENT_SHOW_KEY, show);
		bundle.putInt(TTS_REQUEST_CODE_KEY, requestCode);
		bundle.putParcelableArrayList(TTS_TRAFFIC_CONTENT_KEY,
				(ArrayList) itemList);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	@Override
	public void processVoiceRecog(boolean needWhileSpeak) {
		Log.d(TAG, "processVoiceRecog");
		if (mRecogState.getState() == RecogState.RECOG_STATE_DEAD) {
			Log.d(TAG, "RECOG_STATE_DEAD");
			if (needWhileSpeak) {
				createRecog();
			} else {
				createAndStartRecog();
			}
		} else if (mRecogState.getState() == RecogState.RECOG_STATE_IDLE) {
			Log.d(TAG, "RECOG_STATE_IDLE");
			if (needWhileSpeak) {
				// A pending start is not queued twice; the 10 ms delay goes through the handler,
				// which stops speech first.
				if (!mHandler.hasMessages(MSG_RECOG_START)) {
					Message message = mHandler.obtainMessage(MSG_RECOG_START);
					mHandler.sendMessageDelayed(message, 10);
				}
			} else {
				startTts(true, mPromptManager.getEnterRobotTtsPrompt(),
						REQUEST_CODE_START_RECOG);
			}
		} else if (mRecogState.getState() == RecogState.RECOG_STATE_ANALYZING) {
			Log.d(TAG, "RECOG_STATE_ANALYZING");
			if (!mHandler.hasMessages(MSG_RECOG_STOP)) {
				Message message = mHandler.obtainMessage(MSG_RECOG_STOP);
				mHandler.sendMessageDelayed(message, 0);
			}
		} else if (mRecogState.getState() == RecogState.RECOG_STATE_RECODING) {
			Log.d(TAG, "RECOG_STATE_RECODING");
			if (!mHandler.hasMessages(MSG_RECOG_FINISH)) {
				Message message = mHandler.obtainMessage(MSG_RECOG_FINISH);
				mHandler.sendMessageDelayed(message, 0);
			}
		}
	}
	
	public void onClickVoiceRecogView() {
		processVoiceRecog(true);
	}
	
	/**
	 * Full teardown: stop recognition and speech, drop queued starts, cancel the executor and
	 * close the window.
	 */
	public void onKeyBack(){
		Log.d(TAG, "onKeyBack");
		cancelCurrentAction(false, true, true, true);
	}
	
	/**
	 * Codes for mDismissHandler only; they overlap the MSG_ values but go to a different handler.
	 */
	final int MESSAGE_CANCEL_DISMISS = 1;
	final int MESSAGE_DISMISS = MESSAGE_CANCEL_DISMISS + 1;
	final int MESSAGE_POLLING_DISMISS = MESSAGE_DISMISS + 1;
	
	/**
	 * While dismissable, arms one dismiss 10 s out, keeping an earlier one, and polls again in 2
	 * s. A busy poll removes the pending dismiss, so the window closes only after 10 s idle.
	 */
	public void startDismissWindowPolling() {
		if (canDismissWindow()) {
			Log.d(TAG, "canDismissWindow");
			if (!mDismissHandler.hasMessages(MESSAGE_DISMISS))
				mDismissHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS, DELAY_DISMISS_WINDOW_TIME);
			
			mDismissHandler.removeMessages(MESSAGE_POLLING_DISMISS);
			mDismissHandler.sendEmptyMessageDelayed(MESSAGE_POLLING_DISMISS, POLLING_DISMISS_WINDOW_TIME);
		} else {
			mDismissHandler.removeMessages(MESSAGE_DISMISS);
			mDismissHandler.sendEmptyMessageDelayed(MESSAGE_POLLING_DISMISS, POLLING_DISMISS_WINDOW_TIME);
		}
	}
	
	public void triggerTimingHiden() {
		if (canDismissWindow()) {
			if (!mDismissHandler.hasMessages(MESSAGE_DISMISS))
				mDismissHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS, DELAY_DISMISS_WINDOW_TIME);
			
			mDismissHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS, DELAY_DISMISS_WINDOW_TIME);
		} else {
			if (!mDismissHandler.hasMessages(MESSAGE_DISMISS))
				mDismissHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS, DELAY_DISMISS_WINDOW_TIME);
		}
	}
	
	/**
	 * A dismiss tears the session down and stops polling; polling starts again on the next state
	 * change or setRobotWindowDismss.
	 */
	private final Handler mDismissHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_DISMISS:
				Log.d(TAG, "MESSAGE_DISMISS cancelCurrentAction(false, true, true, true);");
				cancelCurrentAction(false, true, true, true);
				
				mDismissHandler.removeMessages(MESSAGE_DISMISS);
				mDismissHandler.removeMessages(MESSAGE_POLLING_DISMISS);
				break;
				
			case MESSAGE_CANCEL_DISMISS:
				mDismissHandler.removeMessages(MESSAGE_DISMISS);
				break;
				
			case MESSAGE_POLLING_DISMISS:
				startDismissWindowPolling();
				break;

			default:
				break;
			}
		};
	};
	
	public void cancelDismissMessage() {
	}
	
	/**
	 * Re-evaluates at once so the new setting takes effect without waiting for a poll.
	 */
	public void setRobotWindowDismss(boolean canDismiss) {
		Log.d(TAG, "setRobotWindowDismss = " + canDismiss);
		
		mCanDismissWindow = canDismiss;
		startDismissWindowPolling();
	}

	/**
	 * Dismissable only when allowed by flag and window, TTS is idle and the recognizer is idle or
	 * dead.
	 */
	private boolean canDismissWindow() {
		return mCanDismissWindow && mRobotWindow.canDismiss() 
				&& mTtsState.isIdle() && (mRecogState.isIdle() || mRecogState.isDead());
	}

	public boolean isWindowShowing() {
		return mRobotWindow.isViewAdded();
	}

	@Override
	public void cancelCurrentAction(boolean keepLayout,
			boolean stopRecog, boolean stopTts, boolean clearMessage) {

		// clear runnable
		mPlayEndRunnable = null;
		
		if (stopRecog) {
			stopVoiceRecog();
		}

		if (stopTts && mTtsState.isSpeaking()) {
			stopTts();
		}

		// Removes queued TTS and recognition starts so nothing speaks or listens after the cancel.
		if (clearMessage && mHandler != null) {
			if (mHandler.hasMessages(MSG_TTS_START))
				mHandler.removeMessages(MSG_TTS_START);
			
			if (mHandler.hasMessages(MSG_RECOG_START))
				mHandler.removeMessages(MSG_RECOG_START);
		}

		// Unless the layout is kept, the executor and semantic manager are cancelled and the
		// window removed.
		if (!keepLayout) {
			if (mCurrentExecutor != null) {
				mCurrentExecutor.cancel();
				mCurrentExecutor = null;
			}
			if (mSemanticManager != null) {
				mSemanticManager.cancel();
			}
			mRobotWindow.removeView();
		}
	}

	void openSettingDialog() {

	}

	public void openHelpDialog() {
		mRobotWindow.clickOnHelpBtn();
	}
	
	/**
	 * Resets all failure counters, stops speech and recognition, and disables auto-dismiss.
	 */
	public void onExitChatDialog() {
		if (mCurrentExecutor != null) {
			mCurrentExecutor.cancel();
			mCurrentExecutor = null;
		}
		mParserFailedCount = 0;
		mRecogContentEmptyCount = 0;
		mNeedInputPromptCount = 0;
		stopTts();
		stopVoiceRecog();
		setRobotWindowDismss(false);
	}
	
	/**
	 * Re-enables auto-dismiss before showing the chat dialog.
	 */
	public void onEnterChatDialog() {
		setRobotWindowDismss(true);
		showChatDialog();
	}
	
	@Override
	public void onTtsStateChange(int state) {
		Log.d(TAG, "onTtsStateChange state = " + state);
		
		startDismissWindowPolling();
	}

	@Override
	public void onRecogStateChange(int state) {
		Log.d(TAG, "onRecogStateChange state = " + state);
		
		startDismissWindowPolling();
	}

	/**
	 * Counters restart for the next session and wake-word listening resumes.
	 */
	public void onRobotWindowDismiss() {
		mParserFailedCount = 0;
		mRecogContentEmptyCount = 0;
		mNeedInputPromptCount = 0;
		startVoiceWakeUp();
	}

	/**
	 * Runs requests posted through mHandler; each case maps to one base-class engine call.
	 */
	private class RobotServiceHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_RECOG_START:
				// Speech is stopped before recognition starts.
				if (mTtsState.isSpeaking()) {
					stopTts();
				}
				startVoiceRecog();
				break;

			case MSG_RECOG_START_WAKEUP:
				startVoiceWakeUp();
				break;
				
			case MSG_RECOG_STOP:
				stopVoiceRecog();
				break;

			case MSG_RECOG_STOP_WAKEUP:
				stopVoiceWakeUp();
				break;

			case MSG_RECOG_FINISH:
				finishVoiceRecog();
				break;

			case MSG_TTS_START:
				Bundle bundle = msg.getData();
				String ttsContent = (String) bundle.get(TTS_CONTENT_KEY);
				boolean show = bundle.getBoolean(TTS_CONTENT_SHOW_KEY);
				// Messages without a request code get 0, so the executor runs when speech ends.
				int requestCode = bundle.getInt(TTS_REQUEST_CODE_KEY, 0);
				List<TrafficItem> trafficList = bundle.getParcelableArrayList(TTS_TRAFFIC_CONTENT_KEY);
				// A non-empty traffic list routes to the traffic overload, which speaks only for a
				// single item.
				if(trafficList != null && trafficList.size()>0){
					Log.d("NaviExecutor", trafficList.toString());
					startTts(show, ttsContent, trafficList, requestCode);
				}else{
				startTts(show, ttsContent, requestCode);
				}
				break;

			case MSG_TTS_STOP:
				stopTts();
				break;
				
			case MSG_ADD_ROBOT_CONTENT:
				Bundle bundles = msg.getData();
				String content = (String) bundles.get(ADD_ROBOT_CONTENT_KEY);
				boolean shows = bundles.getBoolean(ADD_ROBOT_CONTENT_SHOW_KEY);
				addRobotSpeakContent(content, shows);
				break;
			

			default:
				super.handleMessage(msg);
				break;
			}

			super.handleMessage(msg);
		}

	}

}
