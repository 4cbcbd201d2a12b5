/*
 * Holds a separate wait or doing state for each of the recorder, player, semantic-message handling
 * and hint, so callers can check whether starting recognition would clash with work in progress.
 * Each group uses its own range (0/1, 10/11, 20/21, 30/31). Only the recorder, player and message
 * groups count toward the combined state and the idle checks.
 */
package com.almefen.robot;

/**
 * 为了开启识别不冲突
 */
public class RobotState {
	
	// 0~10 录音
	public static final int WAIT_RECORDER = 0;// 等待可以录音
	public static final int DOING_RECORDER = 1;// 正在录音
	// 10~20 播放
	public static final int WAIT_PLAYER = 10;// 等待可以播放
	public static final int DOING_PLAYER = 11;// 正在播放
	// 20~30 语义消息
	public static final int WAIT_MESSAGE = 20;// 等待处理语义消息
	public static final int DOING_MESSAGE = 21;// 正在处理语义消息
	// 30~40 提示
	public static final int WAIT_HINT = 30;// 等待提示
	public static final int DONGIN_HINT = 31;// 正在提示
	
	
	/**
	 * Cached result of getCurrentState; it is overwritten on every call and read nowhere else.
	 */
	private int mCurrentState = WAIT_RECORDER;
	private int mCurrentRecorder = WAIT_RECORDER;
	private int mCurrentPlayer = WAIT_PLAYER;
	private int mCurrentMessage = WAIT_MESSAGE;
	private int mCurrentHint = WAIT_HINT;
	
	public int getCurrentState(){
		// Sums three group values: when all are waiting this gives 0+10+20=30, and with a
		// recording in progress it gives 1+10+20=31; the hint state is left out.
		mCurrentState = mCurrentRecorder + mCurrentPlayer + mCurrentMessage;
		return mCurrentState;
	}
	
	/**
	 * 如果在识别后要自动开启，必须判断是否处于空闲状态
	 * TTS和MSC不方便判断了，只暴露出是否空闲了
	 */
	public boolean isStateIdle(){
		// Idle means none of the recorder, player or message groups is in its doing state; the
		// hint state is ignored.
		if (mCurrentRecorder == DOING_RECORDER
				|| mCurrentPlayer == DOING_PLAYER
				|| mCurrentMessage == DOING_MESSAGE) {
			return false;
		}
		return true;
	}
	
	/**
	 * 录音状态
	 */
	public int getRecorderState(){
		return mCurrentRecorder;
	}
	
	/**
	 * 录音状态
	 */
	public void setRecorderState(int argValue){
		mCurrentRecorder = argValue;
	}
	
	/**
	 * 播放状态
	 */
	public int getPlayerState(){
		return mCurrentPlayer;
	}
	
	/**
	 * 播放状态
	 */
	public void setPlayerState(int argValue){
		mCurrentPlayer = argValue;
	}
	
	/**
	 * 语义消息状态
	 */
	public int getMessageState(){
		return mCurrentMessage;
	}
	
	/**
	 * 语义消息状态
	 */
	public void setMessageState(int argValue){
		mCurrentMessage = argValue;
	}
	
	/**
	 * 提示状态
	 */
	public void setHintState(int argValue){
		mCurrentHint = argValue;
	}
	
	/**
	 * 提示状态
	 */
	public int getHintState(){
		return mCurrentHint;
	}
	
	
	/**
	 * The WAIT states and DOING_MESSAGE always pass; DOING_RECORDER and DOING_PLAYER pass only
	 * when no group is busy, and any other value, including the hint states, returns false.
	 */
	public boolean isOperator(int argOldState){
		switch (argOldState) {
		case WAIT_RECORDER:
		case WAIT_PLAYER:
		case WAIT_MESSAGE:
			return true;
		case DOING_RECORDER:
			if (mCurrentRecorder == DOING_RECORDER || mCurrentPlayer == DOING_PLAYER || mCurrentMessage == DOING_MESSAGE) {
				return false;
			}
			return true;
		case DOING_PLAYER:
			if (mCurrentRecorder == DOING_RECORDER || mCurrentPlayer == DOING_PLAYER || mCurrentMessage == DOING_MESSAGE) {
				return false;
			}
			return true;
		case DOING_MESSAGE:
			return true;
		default:
			break;
		}
		return false;
	}
}
