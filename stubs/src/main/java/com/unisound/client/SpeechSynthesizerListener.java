/*
 * Stand-in for Unisound SDK com.unisound.client.SpeechSynthesizerListener: events (2101 = init
 * done, 2107 = playing ended, ...) and errors of a SpeechSynthesizer.
 */
package com.unisound.client;

public interface SpeechSynthesizerListener {
    void onEvent(int type);

    void onError(int type, String errorMSG);
}
