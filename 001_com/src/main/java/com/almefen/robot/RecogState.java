/*
 * Holds the recognition engine state as one of four int constants, starting dead, and reports each
 * real change to one optional listener.
 */
package com.almefen.robot;

/**
 * 识别引擎状态
 * */
public class RecogState {

	// 服务已关闭
	public static final int RECOG_STATE_DEAD = 0;
	// 服务空闲状态
	public static final int RECOG_STATE_IDLE = 1;
	// 正在录制声音
	public static final int RECOG_STATE_RECODING = 2;
	// 正在分析语音
	public static final int RECOG_STATE_ANALYZING = 3;

	private int mState = RECOG_STATE_DEAD;
	private OnRecogStateChangeListener mStateChangeListener;

	interface OnRecogStateChangeListener {
		void onRecogStateChange(int state);
	}

	public void setListener(OnRecogStateChangeListener l) {
		mStateChangeListener = l;
	}

	/**
	 * Stores the value every time, but the listener is called only when it differs from the
	 * previous one. Setting idle twice in a row gives one callback, and the listener receives the
	 * new value.
	 */
	public void setState(int state) {
		boolean flag = (state != mState);
		mState = state;
		if (flag && mStateChangeListener != null) {
			mStateChangeListener.onRecogStateChange(mState);
		}
	}

	public int getState() {
		return mState;
	}

	public boolean isDead() {
		return mState == RECOG_STATE_DEAD;
	}

	public boolean isIdle() {
		return mState == RECOG_STATE_IDLE;
	}

	public boolean isRecording() {
		return mState == RECOG_STATE_RECODING;

	}

	public boolean isAnalyzing() {
		return mState == RECOG_STATE_ANALYZING;
	}

}
