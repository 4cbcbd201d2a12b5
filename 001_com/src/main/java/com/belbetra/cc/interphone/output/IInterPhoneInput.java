package com.belbetra.cc.interphone.output;

import com.belbetra.cc.interphone.bean.InterPhoneMessage;
import com.belbetra.cc.interphone.bean.InterPhoneState;

/**
 * Query and click entry points for the talk UI. The roomID overloads replace the deprecated
 * clickMute().
 */
public interface IInterPhoneInput {

    /**
     * @return 当前是否为静音状态
     */
    boolean isMute();

    /**
     * 点击静音按钮
     */
    @Deprecated
    void clickMute();

    /**
     * 点击静音按钮
     *
     * @param roomID 房间号
     */
    void clickMute(String roomID);

    /**
     * @return 当前对讲状态
     */
    InterPhoneState getInterPhoneState();

    /**
     * 点击主动说话按钮
     *
     * @param roomID 房间号
     */
    void clickSpeaker(String roomID);


    /**
     * @return 当前消息
     */
    InterPhoneMessage getCurrentMessage();

    /**
     * 点击主动说话按钮
     *
     * @param interPhoneClickAction 用户操作主动说话按钮的类型
     */
    void clickSpeaker(String roomID,InterPhoneClickAction interPhoneClickAction);

}
