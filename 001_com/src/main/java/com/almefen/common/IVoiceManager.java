/*
 * Defines the constants and interfaces that a client and the voice service share over Android
 * binder: key strings, recognition and speech option codes, error codes, intent actions, and the
 * request and callback interfaces. The create interfaces pick an engine and mode. IVoiceTts and
 * IVoiceRecog send requests tagged with a caller-chosen requestCode, and the listener interfaces
 * receive progress, results and errors that also carry a requestCode. These values travel as plain
 * ints and strings, so both ends of a binder link must hold the same constants.
 */
package com.almefen.common;

import com.almefen.engine.recog.base.RecogResult;

public interface IVoiceManager {
	//======================================wakeup===============================================
	public static final String WAKEUP_WORD_KEY = "word";
	public static final String WAKEUP_SCORE_KEY = "score";
	//======================================recog===============================================
	public static final String RECOG_TEXT_KEY = "text";
	public static final String RECOG_SCORE_KEY = "score";
	//======================================recog===============================================
	/**
	 * 语音识别 能力
	 * ABILITY_NET本地+云端（云端优先）
	 * ABILITY_NATIVE本地
	 */
	public static final int RECOG_ABILITY_NET = 3;
	public static final int RECOG_ABILITY_NATIVE = 4;
	
	/**
	 * 语音识别UI显示
	 * dialog：识别弹窗
	 * none：无图像显示
	 */
	public static final int RECOG_UI_MODE_DIALOG = 1;
	public static final int RECOG_UI_MODE_NONE = 2;
	
	/**
	 * 语音识别引擎类型
	 * RECOG_TYPE_BAIDU：百度
	 * RECOG_TYPE_YZS：云之声
	 * RECOG_TYPE_KDXF：科大讯飞
	 * RECOG_TYPE_KDXF_PLUS：科大讯飞深度定制
	 * RECOG_TYPE_SBC：硅宝石
	 * RECOG_TYPE_GOOGLE：谷歌
	 * RECOG_TYPE_JTHS：吉天海势
	 * RECOG_TYPE_WEIXIN：微讯
	 */
	public static final String RECOG_TYPE_BAIDU = "Baidu_Recog";
	public static final String RECOG_TYPE_YZS = "Yzs_Recog";
	public static final String RECOG_TYPE_KDXF = "Kdxf_Recog";
	public static final String RECOG_TYPE_KDXF_PLUS = "Kdxf_Plus_Recog";
	public static final String RECOG_TYPE_SBC = "Sbc_Recog";
	public static final String RECOG_TYPE_GOOGLE = "Google_Recog";
	public static final String RECOG_TYPE_JTHS = "Jths_Recog";
	public static final String RECOG_TYPE_WEIXIN = "Weixin_Recog";
	
	//======================================tts===============================================
	/**
	 * 优先级
	 * TTS_ROOT_PRIORITY.....TTS_MAX_PRIORITY.........TTS_NORM_PRIORITY.........TTS_MIN_PRIORITY.....TTS_NONE_PRIORITY
	 * 100......................10.......................5...........................0..................-10
	 * 大于10已经包含10，同理其他，所以如果需要10以上优化级为TTS_NONE_PRIORITY必须小于10，其他类推；
	 */
	public static final int TTS_ROOT_PRIORITY = 100;
	public static final int TTS_MAX_PRIORITY = 10;
	public static final int TTS_NORM_PRIORITY = 5;
	public static final int TTS_MIN_PRIORITY = 0;
	public static final int TTS_NONE_PRIORITY = -10;
	
	/**
	 * 语音播报引擎类型
	 * TTS_TYPE_YZS：云之声
	 * TTS_TYPE_KDXF：科大讯飞
	 * TTS_TYPE_KDXF_PLUS：科大讯飞深度定制
	 * TTS_TYPE_SBC：硅宝石
	 * TTS_TYPE_GOOGLE：谷歌
	 * TTS_TYPE_JTHS：吉天海势
	 */
	public static final String TTS_TYPE_YZS = "Yzs_Tts";
	public static final String TTS_TYPE_KDXF = "Kdxf_Tts";
	public static final String TTS_TYPE_KDXF_PLUS = "Kdxf_Plus_Tts";
	public static final String TTS_TYPE_SBC = "Sbc_Tts";
	public static final String TTS_TYPE_GOOGLE = "Google_Tts";
	public static final String TTS_TYPE_JTHS = "Jths_Tts";
	
	//========================================================================================================================
	public static final int VOICE_ERROR_CODE_BASE = 0;
	public static final int VOICE_ERROR_CODE_RECOG_NET_FIALED = VOICE_ERROR_CODE_BASE + 1;
	public static final int VOICE_ERROR_CODE_RECOG_NET_TIMEOUT = VOICE_ERROR_CODE_BASE + 2;
	public static final int VOICE_ERROR_CODE_RECOG_NATIVE_TIMEOUT = VOICE_ERROR_CODE_BASE + 3;
	public static final int VOICE_ERROR_CODE_RECOG_NET_BUSY = VOICE_ERROR_CODE_BASE + 4;
	public static final int VOICE_ERROR_CODE_RECOG_NATIVE_BUSY = VOICE_ERROR_CODE_BASE + 5;
	public static final int VOICE_ERROR_CODE_RECOG_NOTHING = VOICE_ERROR_CODE_BASE + 6;
	public static final int VOICE_ERROR_CODE_RECOG_AUTH_FAILED = VOICE_ERROR_CODE_BASE + 7;
	public static final int VOICE_ERROR_CODE_RECOG_RECORD_FAILED = VOICE_ERROR_CODE_BASE + 8;
	public static final int VOICE_ERROR_CODE_RECOG_MANUAL_CANCEL = VOICE_ERROR_CODE_BASE + 9;
	public static final int VOICE_ERROR_CODE_RECOG_RESPONSE_TIMEOUT = VOICE_ERROR_CODE_BASE + 10;
	public static final int VOICE_ERROR_CODE_RECOG_SPEECH_TIMEOUT = VOICE_ERROR_CODE_BASE + 11;
	public static final int VOICE_ERROR_CODE_RECOG_INIT_FAILED = VOICE_ERROR_CODE_BASE + 12;
	public static final int VOICE_ERROR_CODE_RECOG_SERVER_ERROR = VOICE_ERROR_CODE_BASE + 13;
	public static final int VOICE_ERROR_CODE_RECOG_RESULT_WEIGHT = VOICE_ERROR_CODE_BASE + 14;
	public static final int VOICE_ERROR_CODE_RECOG_UNKNOW = VOICE_ERROR_CODE_BASE + 15;

	public static final String VOICE_PACKAGENAME = "com.cardroid.voice";
	
	public static final String ACTION_ROBOT_RESTART = "android.intent.action.RESTART_ROBOT";

	/**
	 * initRecogService binds with this action and limits the match to the app's own package.
	 */
	public static final String ACTION_VOICE_RECOG = "android.intent.action.RECOG_SERVICE";
	public static final String ACTION_VOICE_TTS = "android.intent.action.TTS_SERVICE";

	/**
	 * 语音TTS接口
	 */
	public interface IVoiceTts {
		/**
		 * requestCode is chosen by the caller, and the listener callbacks take a requestCode as
		 * well.
		 */
		public boolean startTtsSpeak(String content, int priority, int requestCode);
		public void stopTtsSpeak(int requestCode);
		public boolean isTtsIdle();
		public void registerTtsListener(IVoiceTtsListener listener);
		public void unregisterTtsListener();
	}

	/**
	 * 语音TTS监听接口
	 */
	public interface IVoiceTtsListener {
		public void onTtsInitialized(int requestCode);
		public void onTtsPlayStart(int requestCode);
		public void onTtsPlayEnd(int requestCode);
		public void onTtsPlayError(int errorCode, int requestCode);
		public void onTtsDestory();
		public void onTtsServiceConnected();
		public void onTtsServiceDisconnected();
	}

	/**
	 * 创建TTS引擎接口
	 * String ttsType 
	 * （1.ttsType=null 创建系统Tts引擎
	 * （2.其他输入类型创建第三方TTS引擎；
	 */
	public interface IVoiceTtsCreate {
		public boolean createVoiceTts(String ttsType);
	}

	//========================================================================================================================
	/**
	 * 语音识别接口
	 */
	public interface IVoiceRecog {
		/**
		 * In VoiceRecogManager, true means the service replied with a positive int; stop, finish
		 * and the wake-up calls return nothing to the caller.
		 */
		public boolean startVoiceRecog(int requestCode);
		public void stopVoiceRecog(int requestCode);
		public void finishVoiceRecog(int requestCode);

		public void startVoiceWakeUp(int requestCode);
		public void stopVoiceWakeUp(int requestCode);
		
		/**
		 * VoiceRecogManager keeps only one listener: registering replaces the current one and
		 * unregistering clears it.
		 */
		public void registerRecogListener(IVoiceRecogListener listener);
		public void unregisterRecogListener();
	}

	/**
	 * 创建语音识别接口
	 */
	public interface IVoiceRecogCreate {
		/**
		 * Takes the RECOG_UI_MODE_*, RECOG_TYPE_* and RECOG_ABILITY_* values defined above, and
		 * VoiceRecogManager sends them in that order.
		 */
		public boolean createVoiceRecog(int uiMode, String type, int ability);
	}
	
	/**
	 * 语音识别监听接口
	 */
	public interface IVoiceRecogListener {
		/**
		 * VoiceRecogManager calls the nine event methods, from onRecogInitialized to
		 * onRecogDestory, on its Handler's thread. The two service callbacks come directly from
		 * its ServiceConnection or from destroy.
		 */
		public void onRecogInitialized(int requestCode);
		public void onRecogStart(int requestCode);
		public void onRecogAnalyzing(int requestCode);
		public void onRecogRecordVolume(int volume, int requestCode);
		public void onRecogEnd(int requestCode);
		public void onWakeUpSuccess(String wakeupJson, int requestCode);
		public void onRecogResult(RecogResult result, int requestCode);
		public void onRecogError(int errorCode, int requestCode);
		public void onRecogDestory();
		public void onRecogServiceConnected();
		public void onRecogServiceDisconnected();
	}
}
