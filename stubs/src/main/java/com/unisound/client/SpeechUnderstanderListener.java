/*
 * Stand-in for Unisound SDK com.unisound.client.SpeechUnderstanderListener: results (JSON),
 * events and errors of a SpeechUnderstander.
 */
package com.unisound.client;

public interface SpeechUnderstanderListener {
    void onResult(int type, String jsonResult);

    void onEvent(int type, int timeMs);

    void onError(int type, String errorMSG);
}
