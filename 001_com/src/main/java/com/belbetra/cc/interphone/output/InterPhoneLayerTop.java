/*
 * Entry point for events from the host app toward the CC intercom: foreground changes, GD voice
 * state, voice permission, volume, network type, system time updates, phone calls and screen lock.
 * Every method first reads the global switch from InterPhoneController. When the switch is closed,
 * the method logs a warning with GLOBAL_SWITCH_CLOSE_WARNING and drops the event; otherwise the
 * value is forwarded unchanged to InterPhoneLayerCenter. Dropped events are not queued, so the
 * center only sees values sent while the switch is open.
 */
package com.belbetra.cc.interphone.output;

import com.belbetra.cc.interphone.bean.CallPhoneState;
import com.belbetra.cc.interphone.bean.GDVoiceState;
import com.belbetra.cc.interphone.util.InterPhoneController;
import com.belbetra.cc.interphone.util.InterPhoneUtils;

/**
 * 上层使用的接口类
 * <p>
 * 可以作为请求、通知服务器的入口方法：I - >> O.
 * 也可以作为接收服务器推送消息、区别不同消息分发的入口方法：I - << O
 *
 */

public class InterPhoneLayerTop {

    /**
     * Created eagerly; the private constructor below keeps this the only instance.
     */
    private static InterPhoneLayerTop instance = new InterPhoneLayerTop();


    public static InterPhoneLayerTop getInstance() {
        return instance;
    }

    private InterPhoneLayerTop() {

    }

    //                                GD ->> CC
    //---------------------------------------------------------------------------
    //                                GD <<- CC

    /**
     * 通知CC应用前后台切换
     */
    public void cacheAppForeground(boolean isForeground) {
        // The switch is read on every call, not cached, so opening it later takes effect for the
        // next event.
        if (!InterPhoneController.getInstance().isGlobalOpen()) {
            InterPhoneUtils.logw("[InterPhoneLayerTop#cacheAppForeground] (isForeground:" + isForeground + ")" + InterPhoneController.GLOBAL_SWITCH_CLOSE_WARNING);
            return;
        }
        InterPhoneLayerCenter.getInstance().cacheAppForeground(isForeground);
    }

    /**
     * GD启动导航通知CC，以及导航结束和不启动GD都需要通知CC
     */
    public void cacheGDVoiceState(GDVoiceState state) {
        if (!InterPhoneController.getInstance().isGlobalOpen()) {
            // When the switch is closed, state.name() is read for the log, so a null state throws
            // here. When the switch is open, the value is passed on as given.
            InterPhoneUtils.logw("[InterPhoneLayerTop#cacheGDVoiceState] (state:" + state.name() + ")" + InterPhoneController.GLOBAL_SWITCH_CLOSE_WARNING);
            return;
        }
        InterPhoneLayerCenter.getInstance().cacheGDVoiceState(state);
    }

    /**
     * 缓存CC向GD播放声音的权限
     *
     * @param isPlayVoice
     */
    public void cacheGDVoice(boolean isPlayVoice) {
        if (!InterPhoneController.getInstance().isGlobalOpen()) {
            InterPhoneUtils.logw("[InterPhoneLayerTop#cacheGDVoice] (isPlayVoice:" + isPlayVoice + ")" + InterPhoneController.GLOBAL_SWITCH_CLOSE_WARNING);
            return;
        }
        InterPhoneLayerCenter.getInstance().cacheGDVoice(isPlayVoice);
    }

    /**
     * 导航不启动时，GD提供给CC播放铃声时使用的音量的通知
     *
     * @param volume GD当前音量
     */
    public void cacheGDVolume(int volume) {
        // The volume is forwarded as given, with no range check at this layer.
        if (!InterPhoneController.getInstance().isGlobalOpen()) {
            InterPhoneUtils.logw("[InterPhoneLayerTop#cacheGDVolume] (volume:" + volume + ")" + InterPhoneController.GLOBAL_SWITCH_CLOSE_WARNING);
            return;
        }
        InterPhoneLayerCenter.getInstance().cacheGDVolume(volume);
    }

    /**
     * 网络监听，CC统一网络监听的入口
     *
     * @param netType 网络类型
     */
    public void onNetChanged(int netType) {
        if (!InterPhoneController.getInstance().isGlobalOpen()) {
            InterPhoneUtils.logw("[InterPhoneLayerTop#onNetChanged] (netType:" + netType + ")" + InterPhoneController.GLOBAL_SWITCH_CLOSE_WARNING);
            return;
        }
        // Forwarded through setNetState; the int is neither checked nor mapped here.
        InterPhoneLayerCenter.getInstance().setNetState(netType);
    }


    /**
     * 系统时间设置完成，校正CC时间
     */
    public void onAfterSystemTimeSet() {
        if (!InterPhoneController.getInstance().isGlobalOpen()) {
            InterPhoneUtils.logw("[InterPhoneLayerTop#onAfterSystemTimeSet] " + InterPhoneController.GLOBAL_SWITCH_CLOSE_WARNING);
            return;
        }
        InterPhoneLayerCenter.getInstance().onAfterSystemTimeSet();
    }

    /**
     * 用户走电话流程的时候，通知对讲层处理
     */
    public void onBluetoothPhone(CallPhoneState state) {
        if (!InterPhoneController.getInstance().isGlobalOpen()) {
            InterPhoneUtils.logw("[InterPhoneLayerTop#onBluetoothPhone] " + InterPhoneController.GLOBAL_SWITCH_CLOSE_WARNING);
            return;
        }
        // The state is not read here, unlike in cacheGDVoiceState, so a null is forwarded as is.
        InterPhoneLayerCenter.getInstance().onBluetoothPhone(state);
    }

    /**
     * 屏幕锁屏、解锁时回调
     * <p>
     * true  屏幕锁屏
     * false 屏幕解锁
     */
    public void onLockScreen(boolean isLock) {
        if (!InterPhoneController.getInstance().isGlobalOpen()) {
            InterPhoneUtils.logw("[InterPhoneLayerTop#onLockScreen] " + InterPhoneController.GLOBAL_SWITCH_CLOSE_WARNING);
            return;
        }
        InterPhoneLayerCenter.getInstance().onLockScreen(isLock);
    }
}
