/*
 * Stand-in for iFlytek MSC SDK com.iflytek.cloud.SpeechSynthesizer (text to speech). It speaks
 * through the device's own engine, android.speech.tts.TextToSpeech: the "speed" and "pitch"
 * parameters (0-100, 50 = normal) and "volume" (0-100) are applied to it, the other parameters
 * are kept.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static SpeechSynthesizer sSynthesizer;

    private final Map<String, String> mParams = new HashMap<String, String>();
    private TextToSpeech mTts;
    private boolean mReady = false;
    private SynthesizerListener mListener;
    private String mUtteranceId;
    private int mUtteranceCount = 0;

    private SpeechSynthesizer(Context context, final InitListener listener) {
        mTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                mReady = (status == TextToSpeech.SUCCESS);
                if (listener != null) {
                    listener.onInit(mReady ? 0 : SpeechError.ERROR_ENGINE_CALL_FAIL);
                }
            }
        });
        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                SynthesizerListener l = current(utteranceId);
                if (l != null) {
                    l.onSpeakBegin();
                }
            }

            @Override
            public void onDone(String utteranceId) {
                SynthesizerListener l = current(utteranceId);
                if (l != null) {
                    // Progress is reported once, as 100 with positions 0 and 0, when the utterance
                    // ends; the iFlytek SDK reports rising percentages and the text span being
                    // spoken while it plays.
                    l.onSpeakProgress(100, 0, 0);
                    l.onCompleted(null);
                }
            }

            @Override
            public void onError(String utteranceId) {
                SynthesizerListener l = current(utteranceId);
                if (l != null) {
                    l.onCompleted(new SpeechError(SpeechError.ERROR_ENGINE_CALL_FAIL));
                }
            }
        });
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (sSynthesizer == null) {
            sSynthesizer = new SpeechSynthesizer(context, listener);
        }
        return sSynthesizer;
    }

    private synchronized SynthesizerListener current(String utteranceId) {
        return (utteranceId != null && utteranceId.equals(mUtteranceId)) ? mListener : null;
    }

    /** A null value removes the key; key "params" with a null value clears all. */
    public boolean setParameter(String key, String value) {
        synchronized (mParams) {
            if ("params".equals(key) && value == null) {
                mParams.clear();
            } else if (value == null) {
                mParams.remove(key);
            } else {
                mParams.put(key, value);
            }
        }
        return true;
    }

    public String getParameter(String key) {
        synchronized (mParams) {
            return mParams.get(key);
        }
    }

    /** The parameter (0-100) divided by unit; normal when it is not set. */
    private float scale(String key, float unit, float normal) {
        String value = getParameter(key);
        try {
            return value != null ? Integer.parseInt(value) / unit : normal;
        } catch (NumberFormatException e) {
            return normal;
        }
    }

    /** 0 when speaking has started; an error code when the engine is not ready or refused. */
    public synchronized int startSpeaking(String text, SynthesizerListener listener) {
        if (mTts == null || !mReady) {
            return SpeechError.ERROR_ENGINE_CALL_FAIL;
        }
        mTts.setSpeechRate(scale("speed", 50f, 1f));
        mTts.setPitch(scale("pitch", 50f, 1f));
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.min(1f, scale("volume", 100f, 1f)));
        mListener = listener;
        mUtteranceId = "iflytek-" + (++mUtteranceCount);
        int ret = mTts.speak(text, TextToSpeech.QUEUE_FLUSH, params, mUtteranceId);
        if (ret != TextToSpeech.SUCCESS) {
            mListener = null;
            return SpeechError.ERROR_ENGINE_CALL_FAIL;
        }
        return 0;
    }

    public synchronized void stopSpeaking() {
        mListener = null;
        mUtteranceId = null;
        if (mTts != null) {
            mTts.stop();
        }
    }

    public synchronized boolean isSpeaking() {
        return mTts != null && mTts.isSpeaking();
    }

    public boolean destroy() {
        synchronized (SpeechSynthesizer.class) {
            if (sSynthesizer == this) {
                sSynthesizer = null;
            }
        }
        synchronized (this) {
            mListener = null;
            if (mTts != null) {
                mTts.shutdown();
                mTts = null;
            }
            mReady = false;
        }
        return true;
    }
}
