/*
 * Wraps the speech SDK's synthesizer as a BaseVoiceTts engine. The constructor sets up the SDK
 * utility and creates the synthesizer. Init is reported through mTtsInitListener, which applies
 * setParam and sets the state to IDLE or ERROR. Speaking passes the base priority check, then
 * speakContent stops any current utterance and starts the new one. mTtsListener sets IDLE or ERROR
 * when synthesis ends. Outcomes go to the registered listener with mCurrentRequestCode.
 */
package com.almefen.engine.tts.kdxfplus;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.almefen.engine.recog.kdxfplus.ApkInstaller;
import com.almefen.engine.tts.base.BaseVoiceTts;

public class KdxfPlusTts extends BaseVoiceTts {

	//tts engine
	private SpeechSynthesizer mTts;
	private final static String TAG = "KdxfPlusTts";
	
	//installer for the speech component
	ApkInstaller mInstaller;
	
	public KdxfPlusTts(Context context, int requestCode) {
		super(context, requestCode);
            
        Log.d(TAG, "KdxfPlusTts");
        
        Log.d(TAG, "KdxfPlusTtsImp()");
        
		// 创建语音配置对象
		SpeechUtility speechUtility = SpeechUtility.createUtility(context,
				"appid=YOUR_APP_ID,force_login=true");	
		
		// The utility result is only logged, and the synthesizer is created either way.
		if (speechUtility == null)
			Log.d(TAG,"speechUtility == null");
		else
			Log.d(TAG,"speechUtility != null");
	        
		// 初始化合成对象
		mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
		
	    // The field is still null at this point, so each engine builds its own installer, which
	    // speakContent starts when the component is missing.
	    if (mInstaller == null) {
	    	mInstaller = new ApkInstaller(context);
	    }	    
	}
	
	/**
	 * Runs on each successful init; the values are passed to the engine as strings.
	 */
	private void setParam(){		
		
		// 清空参数
		mTts.setParameter("params", null);
		// 使用本地合成引擎
		mTts.setParameter("engine_type", "local");
		// 设置本地合成发音人
		mTts.setParameter("voice_name","xiaoyan");

		mTts.setParameter("speed", "50");
		mTts.setParameter("pitch", "50");
		mTts.setParameter("volume", "100");
	}
	
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "tts InitListener init() code = " + code);
			// Any non-zero code counts as failure, and it is reported as error 0 rather than as
			// the init code.
			if (code != 0) {
				//error
				mTtsState = TTS_STATE_ERROR;
				if(mVoiceTtsListener != null) {
					//trigger error event
					mVoiceTtsListener.onTtsPlayError(0, mCurrentRequestCode);
				}  	
			} else {
				// 初始化tts成功
				setParam();
				//tts is idle
		        mTtsState = TTS_STATE_IDLE;
				if(mVoiceTtsListener != null) {
					//trigger tts init event
					mVoiceTtsListener.onTtsInitialized(mCurrentRequestCode);
				} 							
			}
		}
	};

	public void speakContent(String strContent, int requestCode) {
		
		// The request code is stored before the early return, so later callbacks use it even when
		// nothing is spoken.
		mCurrentRequestCode = requestCode;
		Log.d(TAG, "tts strContent = " + strContent);
		
        // DEAD, null or empty text returns silently with no callback; ERROR does not block a new
        // attempt.
        if (mTtsState == TTS_STATE_DEAD || strContent == null
        		|| strContent.equals("")){
        	return;
        }          
        
        // Any utterance in progress is stopped so the new text replaces it.
        mTts.stopSpeaking();
        int code = mTts.startSpeaking(strContent, mTtsListener);
		
		Log.d(TAG,"start speaking return code:" +code);
		
		// Every non-zero start code sets ERROR and reports error 0; the installer starts only for
		// the code checked below, and only when the service check fails.
		if (code != 0) {
			// component not installed
			if(code == 21001){
				//未安装则跳转到提示安装页面
				if(!SpeechUtility.getUtility().checkServiceInstalled()) {
					Log.d(TAG, "ErrorCode.ERROR_COMPONENT_NOT_INSTALLED");
					mInstaller.installNoConfirmDialog();
				}
			}else {
				Log.d(TAG, "speakContent failed, ErrorCode: " + code);
			}

	    	mTtsState = TTS_STATE_ERROR;
			if(mVoiceTtsListener != null) {
				//trigger error event
				mVoiceTtsListener.onTtsPlayError(0, mCurrentRequestCode);
			}   					
		}
		else {
	        //tts is speaking
	    	mTtsState = TTS_STATE_SPEAKING;
			// Play start is reported when startSpeaking accepts the text, not when audio begins;
			// onSpeakBegin only logs.
			if(mVoiceTtsListener != null) {
				//trigger tts start event
				mVoiceTtsListener.onTtsPlayStart(mCurrentRequestCode);
			}   		
		}		
	}
	
	@Override
	public void destory() {
		
		super.destory();
		
		// After this mTts is null, and the DEAD state set below is what keeps speakContent and
		// stopTtsSpeak from touching it.
		if(mTts != null)
		{
			mTts.stopSpeaking();
			mTts.destroy();
			mTts = null;
		}
		
    	mTtsState = TTS_STATE_DEAD;
		// The destroy event is sent while the listener is still set, so the service can pass it on
		// to its client.
		if(mVoiceTtsListener != null) {
			//trigger tts destory event
			mVoiceTtsListener.onTtsDestory();
		}
	}	
	
	/*
	 * Implement IVoiceTts interface.
	 */
	@Override
	public boolean startTtsSpeak(String content, int priority, int requestCode) {
		
		super.startTtsSpeak(content, priority, requestCode);
		
		Log.d(TAG,"startTtsSpeak");
		
        // super.startTtsSpeak has already stored requestCode; a refusal returns false with no
        // callback.
        if(isSpeakPriority(priority)) {
    		speakContent(content, requestCode);
    		return true;
        }    
            
        return false;

	}

	@Override
	public void stopTtsSpeak(int requestCode) {
		
		super.stopTtsSpeak(requestCode);
		
		// Play end is reported whether or not anything was playing; a live engine is set to IDLE.
		if(mTtsState != TTS_STATE_DEAD) {
			mTts.stopSpeaking();
			mTtsState = TTS_STATE_IDLE;
		}
		if(mVoiceTtsListener != null) {
			//trigger tts over event
			mVoiceTtsListener.onTtsPlayEnd(mCurrentRequestCode);
		}		
	}

	@Override
	public boolean isTtsIdle() {
		
		return super.isTtsIdle();
	}
	
	/**
	 * 合成回调监听。
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
			Log.d(TAG, "onSpeakBegin");
		}

		@Override
		public void onSpeakPaused() {
			Log.d(TAG, "onSpeakPaused");
		}

		@Override
		public void onSpeakResumed() {
			Log.d(TAG, "onSpeakResumed");
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			// A null error means normal completion, giving IDLE and a play-end event; any error
			// sets ERROR and reports error 0.
			if (error == null) {
				Log.d(TAG, "onCompleted");
		        //tts is idle
		    	mTtsState = TTS_STATE_IDLE;
				if(mVoiceTtsListener != null) {
					//trigger tts over event
					mVoiceTtsListener.onTtsPlayEnd(mCurrentRequestCode);
				}							
			} else if (error != null) {
		    	mTtsState = TTS_STATE_ERROR;
				if(mVoiceTtsListener != null) {
					//trigger error event
					mVoiceTtsListener.onTtsPlayError(0, mCurrentRequestCode);
				}   	
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			
		}
	};
}
