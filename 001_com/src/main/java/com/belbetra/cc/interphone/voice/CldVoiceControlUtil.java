/*
 * Wraps AudioManager calls on the music stream: requesting or giving up audio focus, and reading
 * or setting the volume. Each method first checks the context; with a null context it logs and
 * returns false, -1 or nothing. The two focus methods differ only in the focus type requested.
 * Both pass a null listener, so this code is never told about later focus changes.
 */
package com.belbetra.cc.interphone.voice;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.belbetra.log.CldLog;

public class CldVoiceControlUtil {
    public static boolean controlAudioState(Context context, boolean bMute) {
        boolean bMuteMusic = false;

        if (null == context) {
            Log.d("ANDROID_LAB", "context is null.");
        } else {

            int ret = 0;
            AudioManager mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            if (bMute) {
                // Transient focus that allows ducking lets other audio keep playing at lower
                // volume. The result is true only when the request is granted.
                ret = mAudioManager.requestAudioFocus(null,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    bMuteMusic = true;
                }
            } else {
                // Giving up focus reports true when the request is granted, so true means
                // different things on the two branches.
                ret = mAudioManager.abandonAudioFocus(null);
                if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    bMuteMusic = true;
                }
            }

            Log.d("ANDROID_LAB", "pauseMusic bMute=" + bMute + " result="
                    + bMuteMusic);
        }

        return bMuteMusic;
    }

    public static boolean changeAudioState(Context context, boolean isStop) {
        boolean bMuteMusic = false;

        if (null == context) {
            Log.d("ANDROID_LAB", "context is null.");
        } else {

            int ret = 0;
            AudioManager mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            if (isStop) {
                // Plain transient focus asks other audio to pause rather than duck; otherwise this
                // matches controlAudioState().
                ret = mAudioManager.requestAudioFocus(null,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    bMuteMusic = true;
                }
            } else {
                ret = mAudioManager.abandonAudioFocus(null);
                if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    bMuteMusic = true;
                }
            }

            Log.d("ANDROID_LAB", "pauseMusic bMute=" + isStop + " result="
                    + bMuteMusic);
        }

        return bMuteMusic;
    }

    public static int getAudioVolume(Context context) {
        // -1 is returned only for a null context, because a real stream volume is never negative.
        int curVolume = -1;

        if (null == context) {
            Log.d("ANDROID_LAB", "context is null.");
        } else {
            AudioManager mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            curVolume = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            CldLog.i("cldec", "当前音量="+curVolume);

        }

        return curVolume;
    }

    public static void setAudioVolume(Context context, int max) {
        if (null == context) {
            Log.d("ANDROID_LAB", "context is null.");
        } else {
            AudioManager mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            // max is used as the volume index itself and must lie in the stream's range.
            // FLAG_REMOVE_SOUND_AND_VIBRATE cancels any sound or vibration the system has queued.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    /**
     * 语音播报的优先级
     */
    public class VoicePriority {
        /**
         * Search results are set to 9 and chat audio to 10, one above them.
         */
        public static final int SEARCH_RESULT = 9;//搜索结果
        public static final int SPEACH_VOICE = 10;//语聊音频
    }

}
