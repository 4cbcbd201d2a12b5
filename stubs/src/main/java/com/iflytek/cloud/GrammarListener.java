/*
 * Stand-in for iFlytek MSC SDK com.iflytek.cloud.GrammarListener: result of
 * SpeechRecognizer.buildGrammar (error null on success).
 */
package com.iflytek.cloud;

public interface GrammarListener {
    void onBuildFinish(String grammarId, SpeechError error);
}
