package com.belbetra.cc.interphone.output;

import com.belbetra.cc.interphone.bean.InterPhoneMessage;
import com.belbetra.cc.interphone.bean.InterPhoneState;

/**
 * Callbacks for listeners registered through StateManager.add. InterPhoneOutput gives logging-only
 * defaults.
 */
public interface IInterPhoneOutput {

    /**
     * 静音状态回调
     *
     * @param isMute 是否为静音状态
     */
    void onMuteState(boolean isMute);

    /**
     * 对讲状态回调
     *
     * @param state 具体的对讲状态
     */
    void onInterPhoneState(InterPhoneState state);

    /**
     * 消息回调
     *
     * @param message 当前消息
     */
    void onInterPhoneMessage(InterPhoneMessage message);

}
