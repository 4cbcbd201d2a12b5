/*
 * Holds the state, priority, request code and listener shared by engine subclasses, with default
 * IVoiceTts methods that only record the request code. Subclasses move mTtsState among the four
 * states and fire mVoiceTtsListener. This class decides idleness and whether a new request may
 * interrupt the current one.
 */
package com.almefen.engine.tts.base;

import android.content.Context;
import android.util.Log;

import com.almefen.common.IVoiceManager;

public class BaseVoiceTts implements IVoiceManager.IVoiceTts 
{

	private static final String TAG = "BaseVoiceTts";
	//init、idle、speaking
	protected int mTtsState = TTS_STATE_DEAD;
	/**
	 * DEAD is the starting value, and registering a listener reports initialization only outside
	 * this state.
	 */
	protected static final int TTS_STATE_DEAD = 0;
	protected static final int TTS_STATE_IDLE = 1;
	protected static final int TTS_STATE_SPEAKING = 2;
	protected static final int TTS_STATE_ERROR = 3;
	
	/**
	 * Marks that no priority is held yet, in which case isSpeakPriority always allows speaking.
	 */
	protected static final int TTS_NO_PRIORITY = -65535;
	
	protected int mCurrentPriority = TTS_NO_PRIORITY;
	protected int mCurrentRequestCode;	
	protected IVoiceManager.IVoiceTtsListener mVoiceTtsListener = null;
	protected Context mContext = null;
	
    public BaseVoiceTts(Context context, int requestCode) {
		Log.d(TAG, "BaseVoiceTts");
		
    	mContext = context;
    	mCurrentRequestCode = requestCode;
	}

    /**
     * Example: holding priority 5 while speaking, a request at 3 is refused, while 5, 7 or
     * TTS_ROOT_PRIORITY is allowed; when idle, any priority is allowed.
     */
    protected boolean isSpeakPriority(int priority) {
   
    	boolean speakFlag = false;
    	//if current is default then speak first
    	if(mCurrentPriority != TTS_NO_PRIORITY ) {
    		
    		//if current state is Idle then speak
    		if(isTtsIdle())
    			speakFlag = true;
    		//the priority of top is the maximum 
    		else if(priority == IVoiceManager.TTS_ROOT_PRIORITY) {
    			speakFlag = true;
    		}
    		else  if(priority >= mCurrentPriority){
    			speakFlag = true;
    		}
    	}
    	else
    		speakFlag = true;
    	
		return speakFlag;
	}
    
	public void destory() {
		
	}

	@Override
	public boolean startTtsSpeak(String content, int priority, int requestCode) {
		
		mCurrentRequestCode = requestCode;
		
		return true;
	}

	@Override
	public void stopTtsSpeak(int requestCode) {

		mCurrentRequestCode = requestCode;
	}

	@Override
	public boolean isTtsIdle() {

		return mTtsState == TTS_STATE_IDLE;
	}

	@Override
	public void registerTtsListener(IVoiceManager.IVoiceTtsListener listener) {
		
		mVoiceTtsListener = listener;
		
		// Reporting here covers an engine whose init finished before this listener was attached,
		// so the listener still hears of it.
		if(mTtsState != TTS_STATE_DEAD)
			listener.onTtsInitialized(mCurrentRequestCode);
	}

	@Override
	public void unregisterTtsListener() {
		
		mVoiceTtsListener = null;
	}

}
