/*
 * Stand-in for iFlytek MSC SDK com.iflytek.cloud.SpeechRecognizer (speech recognition with local
 * BNF grammars and cloud lexicons). This stand-in carries no recognition engine, so it behaves as
 * the SDK does when the speech component is missing: initialization reports
 * SpeechError.ERROR_COMPONENT_NOT_INSTALLED and every engine call returns that code. Parameters
 * are accepted and go nowhere.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    private static SpeechRecognizer sRecognizer;

    private SpeechRecognizer() {
    }

    /** One recognizer per process; the init result is delivered asynchronously on the main thread. */
    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (sRecognizer == null) {
            sRecognizer = new SpeechRecognizer();
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(SpeechError.ERROR_COMPONENT_NOT_INSTALLED);
                }
            });
        }
        return sRecognizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int buildGrammar(String grammarType, String grammarContent, GrammarListener listener) {
        return SpeechError.ERROR_COMPONENT_NOT_INSTALLED;
    }

    public int updateLexicon(String lexiconName, String lexiconContent, LexiconListener listener) {
        return SpeechError.ERROR_COMPONENT_NOT_INSTALLED;
    }

    public int startListening(RecognizerListener listener) {
        return SpeechError.ERROR_COMPONENT_NOT_INSTALLED;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public synchronized boolean destroy() {
        synchronized (SpeechRecognizer.class) {
            if (sRecognizer == this) {
                sRecognizer = null;
            }
        }
        return true;
    }
}
