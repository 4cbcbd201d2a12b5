/*
 * Registers and unregisters IInterPhoneOutput listeners with InterPhoneLayerCenter, guarded by the
 * global switch. add returns the IInterPhoneInput supplied by the center, pairing each registered
 * listener with an interface for queries and clicks.
 */
package com.belbetra.cc.interphone.output;

import com.belbetra.cc.interphone.util.InterPhoneController;
import com.belbetra.cc.interphone.util.InterPhoneUtils;

/**
 * CC对外的状态监听的监听类
 * 获取状态：
 * 1.状态值的监听，通知状态信息 {@link IInterPhoneOutput#onInterPhoneState}
 * 2.对应的状态值，是否为静音状态 {@link IInterPhoneOutput#onMuteState(boolean)}
 * 3.接收对讲消息
 * {@link IInterPhoneOutput#onInterPhoneMessage}
 */
public class StateManager {

    private static StateManager instance = new StateManager();

    public static StateManager getInstance() {
        return instance;
    }

    private StateManager() {

    }

    /**
     * 添加状态输出接口
     *
     * @param outputLister
     * @return 对应的输入信息接口
     *          若CC对讲未开，返回值为null
     *
     */
    public IInterPhoneInput add(IInterPhoneOutput outputLister) {
        // While the switch is closed, add returns null and registers nothing. Callers must
        // null-check the result and call add again once the switch is open.
        if (!InterPhoneController.getInstance().isGlobalOpen()) {
            InterPhoneUtils.logw("[StateManager#add] (output:" + outputLister + ")" + InterPhoneController.GLOBAL_SWITCH_CLOSE_WARNING);
            return null;
        }
        return InterPhoneLayerCenter.getInstance().add(outputLister);
    }

    /**
     * 清除对讲输出接口，上层的对讲接口若需要退出时，请调用该接口
     *
     * @param outputLister
     */
    public void remove(IInterPhoneOutput outputLister) {
        if (!InterPhoneController.getInstance().isGlobalOpen()) {
            InterPhoneUtils.logw("[StateManager#remove] （output:" + outputLister + ")" + InterPhoneController.GLOBAL_SWITCH_CLOSE_WARNING);
            return;
        }
        // A listener added while the switch was open cannot be removed through this method after
        // the switch closes, because the guard returns first.
        InterPhoneLayerCenter.getInstance().remove(outputLister);
    }
}
