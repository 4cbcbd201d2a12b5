/*
 * Base IInterPhoneOutput whose three callbacks only log their arguments. Listeners can subclass it
 * and override just the callbacks they need.
 */
package com.belbetra.cc.interphone.output;

import com.belbetra.cc.interphone.bean.InterPhoneMessage;
import com.belbetra.cc.interphone.bean.InterPhoneState;
import com.belbetra.cc.interphone.util.InterPhoneUtils;

/**
 * 对讲输出信息的默认实现类
 * 该方法用于各个模块在重写接口方法时，直接继承当前方法即可，无需实现所有方法
 */

public class InterPhoneOutput implements IInterPhoneOutput {

    @Override
    public void onMuteState(boolean isMute) {
        InterPhoneUtils.log("[InterPhoneOutput#onMuteState] (isMute:" + isMute + ")");
    }

    @Override
    public void onInterPhoneState(InterPhoneState state) {
        // Calls state.name(), so a null state throws NullPointerException; overriding this method
        // avoids that call.
        InterPhoneUtils.log("[InterPhoneOutput#onInterPhoneState] (state:" + state.name() + ")");
    }

    @Override
    public void onInterPhoneMessage(InterPhoneMessage message) {
        InterPhoneUtils.log("[InterPhoneOutput#onInterPhoneMessage] (message:" + message + ")");
    }

}
