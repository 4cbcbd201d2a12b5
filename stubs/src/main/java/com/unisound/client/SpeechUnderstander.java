/*
 * Stand-in for Unisound SDK com.unisound.client.SpeechUnderstander (speech recognition with
 * local grammar and online understanding). This stand-in carries no recognition engine: init
 * reports ERROR_NO_ENGINE to the listener (on the main thread) and start reports it again.
 */
package com.unisound.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUnderstander {
    /** Result types: text of the local recognizer, JSON of the online understanding. */
    public static final int RESULT_LOCAL = 1;
    public static final int RESULT_NET = 2;
    /** Events. */
    public static final int EVENT_INIT_DONE = 1;
    public static final int EVENT_RECORDING_START = 2;
    public static final int EVENT_SPEECH_START = 3;
    public static final int EVENT_SPEECH_END = 4;
    public static final int EVENT_RECOGNITION_END = 5;
    /** Error types. */
    public static final int ERROR_NO_ENGINE = -1;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private SpeechUnderstanderListener mListener;

    public SpeechUnderstander(Context context, String appKey, String secret) {
    }

    public void setListener(SpeechUnderstanderListener listener) {
        mListener = listener;
    }

    public int init(String jsonParams) {
        reportNoEngine();
        return ERROR_NO_ENGINE;
    }

    public void start() {
        reportNoEngine();
    }

    public void stop() {
    }

    public void cancel() {
    }

    public void release() {
        mListener = null;
    }

    private void reportNoEngine() {
        final SpeechUnderstanderListener listener = mListener;
        if (listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_ENGINE, "no speech recognition engine");
                }
            });
        }
    }
}
