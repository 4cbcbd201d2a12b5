/*
 * Stand-in for iFlytek MSC SDK com.iflytek.cloud.InitListener: told the result code (0 = ready)
 * once a recognizer or synthesizer has started up.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
