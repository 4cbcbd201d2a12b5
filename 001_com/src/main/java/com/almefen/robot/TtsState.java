/*
 * Holds one TTS state value (0 dead, 1 idle, 2 speaking), starting at 0, and calls an optional
 * listener only when setState changes the value.
 */
package com.almefen.robot;

public class TtsState {
	OnTtsStateChangeListener mStateChangeListener;
	public static final int TTS_STATE_DEAD = 0;
	public static final int TTS_STATE_IDLE = 1;
	public static final int TTS_STATE_SPEAKING = 2;
	
	private int mState = 0;
	
	public void setListener(OnTtsStateChangeListener listener) {
		this.mStateChangeListener = listener;
	}
	
	/**
	 * Setting the same value again fires no callback. Any int is stored, not only the three
	 * constants.
	 */
	public void setState(int state){
		boolean stateChanged = state != mState;
		mState = state;
		if(stateChanged && mStateChangeListener != null) {
			mStateChangeListener.onTtsStateChange(mState);
		}
	}
	
	public int getState() {
		return this.mState;
	}
	
	public boolean isDead() {
		return mState == TTS_STATE_DEAD;
	}
	
	public boolean isIdle() {
		return mState == TTS_STATE_IDLE;
	}
	
	public boolean isSpeaking() {
		return mState == TTS_STATE_SPEAKING;
	}
	
	interface OnTtsStateChangeListener {
		void onTtsStateChange(int state);
	}
}
