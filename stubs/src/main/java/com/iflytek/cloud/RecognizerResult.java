/*
 * Stand-in for iFlytek MSC SDK com.iflytek.cloud.RecognizerResult: the text of one recognition
 * result as the engine delivers it (JSON or XML by the "result_type" parameter).
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
