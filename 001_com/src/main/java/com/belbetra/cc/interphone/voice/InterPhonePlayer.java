/*
 * Plays one local voice file at a time through an Android MediaPlayer, tracks its state in
 * mStatus, and reports each transition to an optional PlayerListener. play() prepares
 * synchronously and then starts. pause() and resume() switch between playing and paused, and
 * stop() releases the MediaPlayer and builds a new one. setSpeakerOn() changes the output by
 * stopping and replaying from the saved position. Warning tones use a separate shared player and
 * leave mStatus unchanged.
 */
package com.belbetra.cc.interphone.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.text.TextUtils;

import com.belbetra.cc.interphone.util.InterPhoneUtils;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;

import hmi.facades.HWMediaPlayer;

import java.io.File;

/**
 * Status moves from STOP to PLAYING, between PLAYING and PAUSE, and back to STOP on stop() or
 * completion. Any notifyError sets ERROR (-1), from which play() and stop() go on as from STOP.
 */
public class InterPhonePlayer {
    private static final int STATUS_STOP = 0;
    private static final int STATUS_PLAYING = 1;
    private static final int STATUS_PAUSE = 2;
    private static final int STATUS_ERROR = -1;

    private MediaPlayer mMediaPlayer;
    private String mFilePath = "";
    private int mStatus = STATUS_STOP;
    private PlayerListener mListener;
    private SoundPool mSoundPool;
    /**
     * Listeners are attached only in setPlayerListener() and after stop(). Without
     * setPlayerListener(), a finished file never sets STATUS_STOP, and the next play() is refused
     * until stop() is called.
     */
    public InterPhonePlayer() {
        mMediaPlayer = new MediaPlayer();
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setPlayerListener(PlayerListener listener) {
        mListener = listener;
        initListener();
    }

    private void initListener() {
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyComplete();
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                notifyError("");
                // Returning false makes MediaPlayer also call the completion listener, as its
                // contract defines. A playback error therefore normally ends with onPlayError,
                // then onPlayComplete, with mStatus back at STATUS_STOP.
                return false;
            }
        });
    }


    /**
     * @param urlPath 路径
     */
    public void play(final String urlPath) {
        play(urlPath, false);
    }


    /**
     * @param urlPath         路径
     * @param playWithReceive 是否使用听筒播放
     */
    public void play(final String urlPath, boolean playWithReceive) {
        play(urlPath, playWithReceive, 0);
    }

    /**
     * @param urlPath         路径
     * @param playWithReceive 是否使用听筒播放
     * @param position        开始播放位置MILLISECONDS
     */
    public void play(final String urlPath, boolean playWithReceive, int position) {
        // Play is accepted from STOP and after an error. Call stop() first when the player is
        // playing or paused.
        if (mStatus != STATUS_STOP && mStatus != STATUS_ERROR) {
            notifyError("[play] current mStatus is " + mStatus);
            return;
        }
        if (TextUtils.isEmpty(urlPath) || !(new File(urlPath)).exists()) {
            notifyError("[play] mFilePath is empty or the file is not exist");
            return;
        }
        mFilePath = urlPath;
        //设置使用听筒播放
        int streamType = playWithReceive ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
        try {
            // reset() brings a fresh, finished or failed player back to idle, which
            // setDataSource() requires. The stream type must be set before prepare() to take
            // effect.
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(streamType);
            mMediaPlayer.setDataSource(urlPath);
            mMediaPlayer.prepare();
            // position is in milliseconds; 0 or a negative value starts from the beginning. The
            // seek follows prepare() because seeking before it is not allowed.
            if (position > 0) {
                mMediaPlayer.seekTo(position);
            }
            // onPlayPrepared and onPlayStart run synchronously on the thread that called play().
            // mStatus becomes STATUS_PLAYING only in notifyStart(), after start() succeeds.
            notifyPrepared(mMediaPlayer.getDuration());
            mMediaPlayer.start();
            notifyStart();
        } catch (Exception e) {
            e.printStackTrace();
            notifyError("[play] exception is " + e.getMessage());
        }
    }

    /**
     * 恢复
     *
     * @return
     */
    public boolean resume() {
        boolean result = false;
        // Only a paused player resumes; a failure here moves it to STATUS_ERROR.
        if (mStatus != STATUS_PAUSE) {
            InterPhoneUtils.logw("[resume] resume not STATUS_PAUSE error mStatus:" + mStatus);
            return result;
        }
        try {
            mMediaPlayer.start();
            mStatus = STATUS_PLAYING;
            result = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            StackTraceElement[] stackTrace = e.getStackTrace();
            notifyError("[resume] resume file(" + mFilePath + ") has exception,the exception is " + stackTrace);
        }
        return result;
    }

    /**
     * 暂停
     *
     * @return
     */
    public boolean pause() {
        boolean result = false;
        if (mStatus != STATUS_PLAYING) {
            InterPhoneUtils.log("[pause] pause not STATUS_PLAYING error mStatus:" + mStatus);
            return result;
        }
        try {
            mMediaPlayer.pause();
            mStatus = STATUS_PAUSE;
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            StackTraceElement[] stackTrace = e.getStackTrace();
            notifyError("[pause] pause file(" + mFilePath + ") has exception,the exception is " + stackTrace);
        }
        return result;
    }

    /**
     * 停止
     *
     * @return
     */
    public boolean stop() {
        boolean result = false;
        // Calling stop() when already stopped returns false and leaves the player untouched.
        if (mStatus != STATUS_PLAYING && mStatus != STATUS_PAUSE && mStatus != STATUS_ERROR) {
            InterPhoneUtils.logw("[stop] stop not STATUS_PLAYING or STATUS_PAUSE error mStatus:" + mStatus);
            return result;
        }
        try {
            // A player in error is not stopped, only released and made anew.
            if (mStatus != STATUS_ERROR) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            // 释放后的播放器不能再使用，重新创建以便后续播放
            mMediaPlayer = new MediaPlayer();
            // Attaching the listeners again keeps completion and error tracking working after
            // stop(). A volume set earlier through setVolume() is not reapplied to the new player.
            initListener();
            mStatus = STATUS_STOP;
            result = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            notifyError("[stop] stop file(" + mFilePath + ") has exception,the exception is " + e.getStackTrace());
        }
        return result;
    }

    /**
     * 切换播放源
     * @param isOpen
     */
    public void setSpeakerOn(boolean isOpen) {
        InterPhoneUtils.log("[setSpeakerOn] setSpeakerOn="+isOpen);
        // Only a playing or paused file is moved to the other output. isOpen true replays on
        // STREAM_MUSIC and false on STREAM_VOICE_CALL. Example: paused at 3200 ms,
        // setSpeakerOn(false) stops, replays from 3200 on the voice call stream, then pause()
        // restores STATUS_PAUSE. The listener hears onPlayPrepared and onPlayStart again during
        // the switch.
        int previousStatus = mStatus;
        if (previousStatus != STATUS_PLAYING && previousStatus != STATUS_PAUSE) {
            return;
        }
        int currentPosition = mMediaPlayer.getCurrentPosition();
        stop();
        play(mFilePath, !isOpen, currentPosition);
        if (previousStatus == STATUS_PAUSE) {
            pause();
        }
    }

    /**
     * 获取当前status
     *
     * @return
     */
    public int getStatus() {
        return mStatus;
    }


    public boolean isPlaying() {
        return mStatus == STATUS_PLAYING;
    }

    public void setVolume(float scalar){
        // Applies the same factor to the left and right channels of the current MediaPlayer only.
        mMediaPlayer.setVolume(scalar, scalar);
    }


    private void notifyPrepared(long duration) {
        InterPhoneUtils.log("[notifyPrepared] duration is " + duration);
        if (mListener != null) {
            mListener.onPlayPrepared(duration);
        }
    }

    //开始播放
    private void notifyStart() {
        InterPhoneUtils.log("[notifyStart]");
        mStatus = STATUS_PLAYING;
        if (mListener != null) {
            mListener.onPlayStart();
        }
    }

    //结束播放
    private void notifyComplete() {
        InterPhoneUtils.log("[notifyComplete] ");
        mStatus = STATUS_STOP;
        if (mListener != null) {
            mListener.onPlayComplete(mFilePath);
        }

    }

    //发生错误
    private void notifyError(String info) {
        InterPhoneUtils.log("[notifyError] " + info);
        // STATUS_ERROR is set before the listener runs, so a listener that reads getStatus() sees
        // the error.
        mStatus = STATUS_ERROR;
        if (mListener != null) {
            mListener.onPlayError(info);
        }
    }

    public void playWarningTone(String filePath) {
        // The warning tone uses a shared global player, so it neither checks nor changes mStatus.
        // Nothing plays when that player is null.
        HWMediaPlayer mediaPlayer = CldBaseGlobalvas.getInstance().getMediaPlayer();
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.play(filePath, true);
    }

    /**
     * Callbacks come in the order prepared, start, then complete or error. A failed play() reports
     * onPlayError either alone or after onPlayPrepared, depending on the step that failed.
     */
    public interface PlayerListener {
        /**
         * 当音频准备完成后执行的操作
         *
         * @param duration 时间单位毫秒
         */
        void onPlayPrepared(long duration);

        /**
         * 当音频准备完成，开始播放时候执行的操作
         */
        void onPlayStart();


        /**
         * 当音频播放完成后执行的操作（不会循环播放）
         *
         * @param url 播放的文件路径
         */
        void onPlayComplete(String url);


        /**
         * 当音频播放出现异常后执行的操作
         *
         * @param message
         */
        void onPlayError(String message);
    }
}
