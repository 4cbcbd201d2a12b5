/*
 * Callback contract for engine messages: a filter asked for each message ID, then a handler given
 * two integer parameters.
 */
package com.belbetra.nv.frame;

/**
 * Receives engine messages through CldEngine.registEngineListener.
 */
public interface ICldEngineMsgListener {

    /**
     * @return true 表示需要处理该消息
     */
    boolean isNeedHandle(int msgId);

    void onMessageReceive(int msgId, int param1, int param2);
}
