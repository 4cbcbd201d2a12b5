/*
 * Raises, lowers, mutes and sets the music, system and alarm streams through AudioManager. Every
 * change to the music stream is also passed to RobotService.getZhCarManager() when that returns
 * non-null. The step size comes from the music stream's maximum divided by five, with a minimum of
 * 1, and is used for all three streams. onVoiceRobotShow lifts a very low music volume before the
 * robot is shown.
 */
package com.almefen.robot.manager;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.almefen.robot.RobotService;

public class VolumeManager {
	private final String TAG = "VolumeManager";
	private AudioManager mAudioManager;
	private Context mContext;
	/**
	 * Gates the forwarding to RobotService.getZhCarManager(); it is set to true and never changed
	 * in this class.
	 */
	private boolean mIsAjustToMcu = true;
	private int STREAM_TYPE = AudioManager.STREAM_MUSIC;
	/**
	 * Replaced in the constructor by the music stream's maximum.
	 */
	int mMaxVolume = 255;
	int mAjustCount = 5;
	int mAjustValue = 1;

	public VolumeManager(Context context) {
		mContext = context;
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager.getStreamMaxVolume(STREAM_TYPE);
		// Example: a maximum of 15 gives a step of 3. A maximum of 4 gives 0, which becomes 1 on
		// the next line.
		mAjustValue = mMaxVolume / mAjustCount;
		mAjustValue = (mAjustValue == 0) ? 1 : mAjustValue;
	}

	public void volumeUp() {
		volumeUp(AudioManager.STREAM_MUSIC);
		volumeUp(AudioManager.STREAM_SYSTEM);
		volumeUp(AudioManager.STREAM_ALARM);
	}
	
	/**
	 * Unmutes first, then adds one step, clamped to the music maximum; e.g. volume 14, step 3,
	 * maximum 15 gives 15. The volume is read again afterwards only for the log.
	 */
	public void volumeUp(int streamType) {
		mAudioManager.setStreamMute(streamType, false);
		int vol = mAudioManager.getStreamVolume(streamType);
		Log.d(TAG, "before adjust vol = " + vol);
		if ((vol + mAjustValue) > mMaxVolume) {
			vol = mMaxVolume;
		} else {
			vol = vol + mAjustValue;
		}
		mAudioManager.setStreamVolume(streamType, vol,
				AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		if(mIsAjustToMcu && (streamType == AudioManager.STREAM_MUSIC) && (RobotService.getZhCarManager() != null)){
			RobotService.getZhCarManager().setVolume(vol);
		}
		vol = mAudioManager.getStreamVolume(streamType);
		Log.d(TAG, "after adjust vol = " +vol);
	}

	public void volumeDown() {
		volumeDown(AudioManager.STREAM_MUSIC);
		volumeDown(AudioManager.STREAM_SYSTEM);
		volumeDown(AudioManager.STREAM_ALARM);
	}
	
	/**
	 * Subtracts one step, clamped at 0; e.g. volume 2 with step 3 gives 0.
	 */
	public void volumeDown(int streamType) {
		mAudioManager.setStreamMute(streamType, false);
		int vol = mAudioManager.getStreamVolume(streamType);
		Log.d(TAG, "before adjust vol = " +vol);
		if ((vol - mAjustValue) < 0) {
			vol = 0;
		} else {
			vol = vol - mAjustValue;
		}
		mAudioManager.setStreamVolume(streamType, vol,
				AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		if(mIsAjustToMcu && (streamType == AudioManager.STREAM_MUSIC) && (RobotService.getZhCarManager() != null)){
			RobotService.getZhCarManager().setVolume(vol);
		}
		vol = mAudioManager.getStreamVolume(streamType);
		Log.d(TAG, "after adjust vol = " +vol);
	}

	public void mute() {
		mute(AudioManager.STREAM_MUSIC);
		mute(AudioManager.STREAM_SYSTEM);
		mute(AudioManager.STREAM_ALARM);
	}
	
	/**
	 * Mutes without changing the stored volume; the value read beforehand is only logged.
	 */
	public void mute(int streamType) {
		int vol = mAudioManager.getStreamVolume(streamType);
		Log.d(TAG, "before adjust vol = " +vol);
		mAudioManager.setStreamMute(streamType, true);
		if(mIsAjustToMcu && (streamType == AudioManager.STREAM_MUSIC) && (RobotService.getZhCarManager() != null)){
			RobotService.getZhCarManager().mute(true);
		}
	}

	public void unmute() {
		unmute(AudioManager.STREAM_MUSIC);
		unmute(AudioManager.STREAM_SYSTEM);
		unmute(AudioManager.STREAM_ALARM);
	}
	
	public void unmute(int streamType) {
		
		int vol = mAudioManager.getStreamVolume(streamType);
		Log.d(TAG, "before adjust vol = " +vol);
		mAudioManager.setStreamMute(streamType, false);
		if(mIsAjustToMcu && (streamType == AudioManager.STREAM_MUSIC) && (RobotService.getZhCarManager() != null)){
			RobotService.getZhCarManager().mute(false);
		}
	}

	public void setVolumeMax() {
		setVolumeMax(AudioManager.STREAM_MUSIC);
		setVolumeMax(AudioManager.STREAM_SYSTEM);
		setVolumeMax(AudioManager.STREAM_ALARM);
	}
	
	/**
	 * Uses this stream's own maximum, not mMaxVolume.
	 */
	public void setVolumeMax(int streamType) {
		mAudioManager.setStreamMute(streamType, false);
		int maxVolume = mAudioManager.getStreamMaxVolume(streamType);
		Log.d(TAG, "maxVolume = " + maxVolume);
		mAudioManager.setStreamVolume(streamType, maxVolume,
				AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		if(mIsAjustToMcu && (streamType == AudioManager.STREAM_MUSIC) && (RobotService.getZhCarManager() != null)){
			RobotService.getZhCarManager().setVolume(maxVolume);
		}
	}

	public void setVolumeMin() {
		setVolumeMin(AudioManager.STREAM_MUSIC);
		setVolumeMin(AudioManager.STREAM_SYSTEM);
		setVolumeMin(AudioManager.STREAM_ALARM);
	}
	
	/**
	 * Sets the volume to one step rather than 0, so the stream stays audible; e.g. a step of 3
	 * gives 3.
	 */
	public void setVolumeMin(int streamType) {
		mAudioManager.setStreamMute(streamType, false);
		mAudioManager.setStreamVolume(streamType, mAjustValue,
				AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		if(mIsAjustToMcu && (streamType == AudioManager.STREAM_MUSIC) && (RobotService.getZhCarManager() != null)){
			RobotService.getZhCarManager().setVolume(mAjustValue);
		}
	}
	
	/**
	 * If music is below 10% of its maximum, it is raised to 60%. Example: maximum 15 and volume 1
	 * give 1/15 ≈ 0.067, so the volume becomes (int)(15 × 0.6) = 9. The stream is unmuted in
	 * either case.
	 */
	public void onVoiceRobotShow() {
		int vol = mAudioManager.getStreamVolume(STREAM_TYPE);
		float persent = (float)vol / mMaxVolume;
		if(persent < 0.1) {
			vol = (int) (mMaxVolume * 0.60);
			mAudioManager.setStreamVolume(STREAM_TYPE, vol, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			if(mIsAjustToMcu && (STREAM_TYPE == AudioManager.STREAM_MUSIC) && (RobotService.getZhCarManager() != null)){
				RobotService.getZhCarManager().setVolume(vol);
			}
		}
		mAudioManager.setStreamMute(STREAM_TYPE, false);
	}

	public void destroy() {
	}
}
