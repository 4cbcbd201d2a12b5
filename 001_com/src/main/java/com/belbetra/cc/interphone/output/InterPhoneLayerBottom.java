/*
 * Gives the lower layers a narrow bridge into InterPhoneLayerCenter. State changes, incoming
 * ECMessage objects and warning-tone requests are each forwarded unchanged to the shared center
 * instance, with no global-switch check, unlike the top layer.
 */
package com.belbetra.cc.interphone.output;

import com.belbetra.cc.interphone.bean.InterPhoneState;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * 底部实现类处理的接口类
 * <p>
 * 接收服务器消息，处理声音，绑定对讲层和导航层
 * 可以理解为既不是上层使用的接口类，也不是基础层。目前包括服务器返回的数据信息、对应的声音、请求服务器的数据信息，都要走该层。
 * <p>
 * 仅提供给底层使用
 *
 */

public class InterPhoneLayerBottom {

    private static InterPhoneLayerBottom instance = new InterPhoneLayerBottom();

    public static InterPhoneLayerBottom getInstance() {
        return instance;
    }

    //*****************************提供对接口层使用的接口******************************************

    public void setInterPhoneState(InterPhoneState interPhoneState) {
        InterPhoneLayerCenter.getInstance().setInterPhoneState(interPhoneState);
    }

    /**
     * @param ecMessage 接收到的CC消息
     */
    public void onReceiveVoiceMessage(ECMessage ecMessage) {
        // No filtering happens at this layer; the message reaches productMessage exactly as it was
        // received.
        InterPhoneLayerCenter.getInstance().productMessage(ecMessage);
    }

    //*****************************提供对基础层使用的接口******************************************

    /**
     * 播放警示音
     * @param filePath
     */
    public void playWarningTone(String filePath) {
        InterPhoneLayerCenter.getInstance().playWarningTone(filePath);
    }


}
