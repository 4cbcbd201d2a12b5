/*
 * Base recognizer that plays a start prompt before recognition and mutes the music stream once the
 * prompt ends; its wake-up and listener methods do nothing. startVoiceRecog saves the request code
 * and plays the prompt. When playback ends or fails, onStartSoundCompletion runs, and subclasses
 * override it to start real recognition. mIsMute guards mute and unMute so that AudioManager is
 * called only when the state changes. stopVoiceRecog, finishVoiceRecog and destroy all restore the
 * music stream.
 */
package com.almefen.engine.recog.base;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import cld.voice.robot.R;

import com.almefen.common.IVoiceManager;

public class BaseVoiceRecog implements IVoiceManager.IVoiceRecog {

    private static final String TAG = "BaseVoiceRecog";

    protected Context mContext;
    protected int mAbility;
    AudioManager mAudioManager;
    /**
     * Request code from the last startVoiceRecog; onStartSoundCompletion takes no argument, so
     * subclasses read it here.
     */
    protected int mRequestCode;
    /**
     * True only while this object has muted STREAM_MUSIC, so repeated mute or unMute calls reach
     * AudioManager once.
     */
    boolean mIsMute;
    private MediaPlayer mMediaPlayer;

    public BaseVoiceRecog(Context context, int ability) {
        Log.d(TAG, "BaseVoiceRecog()");
        mContext = context;
        mAbility = ability;
        mAudioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
    }

    public void destroy() {
        Log.d(TAG, "destroy");
        unMute();
        releaseStartSound();
    }

    private void releaseStartSound() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    protected void onStartSoundCompletion() {
        Log.d(TAG, "onStartSoundCompletion");
    }

    protected void playStartSound() {
        // Frees any earlier prompt player, so a repeated start does not leave two players alive.
        releaseStartSound();

        mMediaPlayer = MediaPlayer.create(mContext, R.raw.hint_start_online);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Muting comes after the prompt so the prompt itself stays audible, and the hook
                // runs last, once music is silenced.
                mMediaPlayer.release();
                mute();
                onStartSoundCompletion();
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Even when playback fails, control still passes to onStartSoundCompletion, so
                // recognition is not left waiting on a prompt that never ends.
                mMediaPlayer.release();
                onStartSoundCompletion();
                return false;
            }
        });

        mMediaPlayer.start();
    }

    public void mute() {
        if (!mIsMute) {
            Log.d(TAG, "mute()");
            mIsMute = true;
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    public void unMute() {
        if (mIsMute) {
            Log.d(TAG, "unMute()");
            mIsMute = false;
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    @Override
    public boolean startVoiceRecog(int requestCode) {
        Log.d(TAG, "startVoiceRecog");
        mRequestCode = requestCode;
        playStartSound();
        return true;
    }

    @Override
    public void stopVoiceRecog(int requestCode) {
        // The prompt player is released before music is restored; the stop may arrive while the
        // prompt is still playing.
        releaseStartSound();
        unMute();
    }

    @Override
    public void finishVoiceRecog(int requestCode) {
        unMute();
    }
    
    @Override
    public void startVoiceWakeUp(int requestCode) {
        
    }

    @Override
    public void stopVoiceWakeUp(int requestCode) {
        
    }

    @Override
    public void registerRecogListener(IVoiceManager.IVoiceRecogListener l) {
        
    }

    @Override
    public void unregisterRecogListener() {
        
    }
}
