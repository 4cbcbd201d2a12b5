/*
 * Keeps one process-wide instance with two listener slots, navigation state and voice playback,
 * which the protocol module fills and other code reads to send notifications.
 */
package com.belbetra.support.prot;

/**
 * 与外部协议对接的通知：由协议模块设置监听
 */
public class NaviProtocolManager {
	private static NaviProtocolManager mInstance = null;

	/**
	 * 导航状态通知
	 */
	public interface INaviStateNotify {
		void onNaviStart(int state);
	}

	/**
	 * 语音播报状态通知
	 */
	public interface IProtVoicePlay {
		/** @param state 0 播报开始，1 播报结束 */
		void onVoicePlay(int state);
	}

	private INaviStateNotify mNaviStateNotify = null;
	private IProtVoicePlay mProtVoicePlay = null;

	private NaviProtocolManager() {
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized NaviProtocolManager getIns() {
		if (mInstance == null) {
			mInstance = new NaviProtocolManager();
		}
		return mInstance;
	}

	/**
	 * Returns null until a setter runs; each setter replaces the previous listener, and null
	 * clears it.
	 */
	public INaviStateNotify getNaviStateNotify() {
		return mNaviStateNotify;
	}

	public void setNaviStateNotify(INaviStateNotify notify) {
		mNaviStateNotify = notify;
	}

	public IProtVoicePlay getProtVoicePlay() {
		return mProtVoicePlay;
	}

	public void setProtVoicePlay(IProtVoicePlay voicePlay) {
		mProtVoicePlay = voicePlay;
	}
}
