/*
 * Lists the codes passed to IBinder.transact: requests that a client sends to the voice service,
 * and callbacks that the service sends back to a client's binder, for both recognition and speech.
 * A code has meaning only together with the binder that receives it, which is why numbers repeat;
 * for example, 5 is both finishVoiceRecog and onRecogResult.
 */
package com.almefen.common;

public interface TransactionCode {
    static final int TRANSACTION_newVoiceRecog = 2;
    static final int TRANSACTION_startVoiceRecog = 3;
    static final int TRANSACTION_stopVoiceRecog = 4;
    static final int TRANSACTION_finishVoiceRecog = 5;
    static final int TRANSACTION_onRecogResult = 5;
    static final int TRANSACTION_onRecogRecordVolume = 6;
    static final int TRANSACTION_onRecogRecordBuffer = 7;
    static final int TRANSACTION_onRecogEnd = 8;
    /**
     * NativeBinder switches on the recognition callback codes 2 to 6 and 8 to 11, so these must
     * stay distinct from one another.
     */
    static final int TRANSACTION_onRecogAnalyzing = 4;
    static final int TRANSACTION_onRecogError = 9;
    static final int TRANSACTION_onRecogInitialized = 2;
    static final int TRANSACTION_onRecogStart = 3;
    static final int TRANSACTION_onRecogDestory = 10;
    static final int TRANSACTION_startVoiceWakeUp = 6;
    static final int TRANSACTION_stopVoiceWakeUp = 7;
    static final int TRANSACTION_onWakeUpSuccess = 11;
    static final int TRANSACTION_registerVoiceRecogListener = 12;
    static final int TRANSACTION_unregisterVoiceRecogListener = 13;
    static final int TRANSACTION_writeVoiceRecogManagerToken = 14;

    static final int TRANSACTION_newVoiceTts = 8;
    static final int TRANSACTION_startTtsSpeak = 9;
    static final int TRANSACTION_stopTtsSpeak = 10;
    static final int TRANSACTION_isTtsIdle = 11;
    static final int TRANSACTION_registerVoiceTtsListener = 15;
    /**
     * The speech callbacks reuse 2 to 6, so they must be decoded by a switch separate from
     * NativeBinder's.
     */
    static final int TRANSACTION_onTtsInitialized = 2;
    static final int TRANSACTION_onTtsPlayStart = 3;
    static final int TRANSACTION_onTtsPlayEnd = 4;
    static final int TRANSACTION_onTtsPlayError = 5;
    static final int TRANSACTION_onTtsDestroy = 6;
    static final int TRANSACTION_unregisterVoiceTtsListener = 16;
    static final int TRANSACTION_writeVoiceTtsManagerToken = 17;
    static final int TRANSACTION_unregisterAllVoiceTtsListener = 18;
}
