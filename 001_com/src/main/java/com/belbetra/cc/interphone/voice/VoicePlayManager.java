/*
 * Lazily created singleton owning one InterPhonePlayer, so all voice and tone playback shares that
 * player and its listener; every method forwards to it.
 */
package com.belbetra.cc.interphone.voice;

/**
 * The one player of the intercom's voice messages and warning tones.
 */
public class VoicePlayManager {

	private static VoicePlayManager sInstance;

	private final InterPhonePlayer mPlayer;

	private VoicePlayManager() {
		mPlayer = new InterPhonePlayer();
	}

	/**
	 * Synchronized so that two threads calling it first at the same moment cannot create two
	 * players.
	 */
	public static synchronized VoicePlayManager getInstance() {
		if (sInstance == null) {
			sInstance = new VoicePlayManager();
		}
		return sInstance;
	}

	public void setPlayerListener(InterPhonePlayer.PlayerListener listener) {
		mPlayer.setPlayerListener(listener);
	}

	public void play(String urlPath) {
		mPlayer.play(urlPath);
	}

	public void playWarningTone(String filePath) {
		mPlayer.playWarningTone(filePath);
	}

	/**
	 * @param scalar 0.0 to 1.0
	 */
	public void setVolume(float scalar) {
		mPlayer.setVolume(scalar);
	}
}
