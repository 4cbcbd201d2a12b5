/*
 * Stand-in for iFlytek MSC SDK com.iflytek.cloud.LexiconListener: result of
 * SpeechRecognizer.updateLexicon (error null on success).
 */
package com.iflytek.cloud;

public interface LexiconListener {
    void onLexiconUpdated(String lexiconId, SpeechError error);
}
