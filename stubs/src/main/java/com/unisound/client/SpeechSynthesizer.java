/*
 * Stand-in for Unisound SDK com.unisound.client.SpeechSynthesizer (offline text to speech). It
 * speaks through the device's own engine, android.speech.tts.TextToSpeech. Options are kept by
 * key; speed (2001, 0-100, 50 = normal) and volume (2003, 0-100) are applied to the engine. The
 * model-file options are kept only, the system engine has its own voices.
 */
package com.unisound.client;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static final int OPTION_SPEED = 2001;
    private static final int OPTION_VOLUME = 2003;
    private static final int EVENT_INIT_DONE = 2101;
    private static final int EVENT_PLAY_START = 2102;
    private static final int EVENT_PLAY_END = 2107;
    private static final int ERROR_INIT = -1;
    private static final int ERROR_PLAY = -2;

    private final Context mContext;
    private final Map<Integer, Object> mOptions = new HashMap<Integer, Object>();
    private SpeechSynthesizerListener mListener;
    private TextToSpeech mTts;
    private boolean mReady = false;
    private String mUtteranceId;
    private int mUtteranceCount = 0;

    public SpeechSynthesizer(Context context, String appKey, String secret) {
        mContext = context;
    }

    public void setOption(int key, Object value) {
        synchronized (mOptions) {
            mOptions.put(key, value);
        }
    }

    public Object getOption(int key) {
        synchronized (mOptions) {
            return mOptions.get(key);
        }
    }

    public void setTTSListener(SpeechSynthesizerListener listener) {
        mListener = listener;
    }

    /** Starts the engine; EVENT_INIT_DONE (or an error) follows asynchronously. */
    public synchronized int init(String jsonParams) {
        if (mTts != null) {
            return 0;
        }
        mTts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                mReady = (status == TextToSpeech.SUCCESS);
                SpeechSynthesizerListener l = mListener;
                if (l != null) {
                    if (mReady) {
                        l.onEvent(EVENT_INIT_DONE);
                    } else {
                        l.onError(ERROR_INIT, "tts engine init failed: " + status);
                    }
                }
            }
        });
        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                SpeechSynthesizerListener l = listenerFor(utteranceId);
                if (l != null) {
                    l.onEvent(EVENT_PLAY_START);
                }
            }

            @Override
            public void onDone(String utteranceId) {
                SpeechSynthesizerListener l = listenerFor(utteranceId);
                if (l != null) {
                    l.onEvent(EVENT_PLAY_END);
                }
            }

            @Override
            public void onError(String utteranceId) {
                SpeechSynthesizerListener l = listenerFor(utteranceId);
                if (l != null) {
                    l.onError(ERROR_PLAY, "tts play failed");
                }
            }
        });
        return 0;
    }

    private synchronized SpeechSynthesizerListener listenerFor(String utteranceId) {
        return (utteranceId != null && utteranceId.equals(mUtteranceId)) ? mListener : null;
    }

    /** The option (0-100) divided by unit; normal when it is not set. */
    private float level(int key, float unit, float normal) {
        Object value = getOption(key);
        return (value instanceof Integer) ? ((Integer) value) / unit : normal;
    }

    public synchronized void playText(String text) {
        if (mTts == null || !mReady) {
            if (mListener != null) {
                mListener.onError(ERROR_PLAY, "tts engine not ready");
            }
            return;
        }
        mTts.setSpeechRate(level(OPTION_SPEED, 50f, 1f));
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.min(1f, level(OPTION_VOLUME, 100f, 1f)));
        mUtteranceId = "unisound-" + (++mUtteranceCount);
        mTts.speak(text, TextToSpeech.QUEUE_FLUSH, params, mUtteranceId);
    }

    public synchronized void stop() {
        mUtteranceId = null;
        if (mTts != null) {
            mTts.stop();
        }
    }

    public synchronized void release() {
        stop();
        if (mTts != null) {
            mTts.shutdown();
            mTts = null;
        }
        mReady = false;
    }
}
