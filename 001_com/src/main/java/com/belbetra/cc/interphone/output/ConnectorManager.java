/*
 * Provides a single shared entry point for connecting to the CC server. logout is passed straight
 * to InterPhoneLayerCenter. satisfyInterPhone checks the room ID, then the global switch, then the
 * kuid, in that order, before logging in; only a CONNECT_SUCCESS result then joins the given room
 * through the group manager.
 */
package com.belbetra.cc.interphone.output;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belbetra.cc.interphone.CldInterPhoneHelper;
import com.belbetra.cc.interphone.util.InterPhoneController;
import com.belbetra.cc.interphone.util.InterPhoneUtils;
import com.belbetra.cc.interphone.voice.ConnectState;
import com.belbetra.cc.interphone.voice.LoginListener;
import com.belbetra.cc.interphone.voice.LogoutListener;

/**
 * CC服务器连接api
 */
public class ConnectorManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static ConnectorManager instance = new ConnectorManager();

    public static ConnectorManager getInstance() {
        return instance;
    }

    private ConnectorManager() {

    }

    /**
     * 登出，向CC发起断开连接请求
     *
     * @param listener 回调：断开结果
     */
    public void logout(LogoutListener listener) {
        // Unlike satisfyInterPhone, there is no global-switch check here, and the listener is
        // passed on unchanged.
        InterPhoneLayerCenter.getInstance().logout(listener);
    }

    /**
     * 登录成功且ECServer可用之后，进入该群组进行对讲
     *
     * @param roomID 房间号
     */
    public void satisfyInterPhone(@NonNull final String roomID) {
        // An empty or null room ID stops the method early. The room ID is captured by the login
        // callback below and later passed to joinRoom.
        if (TextUtils.isEmpty(roomID)) {
            InterPhoneUtils.logw("[ConnectorManager#satisfyInterPhone] roomID must not be null");
            return;
        }
        InterPhoneUtils.log("[ConnectorManager#satisfyInterPhone] (roomID:" + roomID + ")");
        boolean globalOpen = InterPhoneController.getInstance().isGlobalOpen();
        if (!globalOpen) {
            InterPhoneUtils.logw("[ConnectorManager#satisfyInterPhone] server state is close or kAccount is not login");
            return;
        }
        InterPhoneUtils.log("[ConnectorManager#satisfyInterPhone] server state is open,kAccount is login");
        //通过接口获取到kuid
        final String kuid = InterPhoneUtils.getKuid();
        if (TextUtils.isEmpty(kuid)) {
            InterPhoneUtils.logw("[ConnectorManager#satisfyInterPhone] kuid is null");
            return;
        }
        // The room is joined from inside the callback, so it is entered only after the login
        // result is CONNECT_SUCCESS. Any other state is logged and dropped, with no retry.
        InterPhoneLayerCenter.getInstance().login(kuid, new LoginListener() {
            @Override
            public void onResult(ConnectState state, String msg) {
                InterPhoneUtils.log("[ConnectorManager#satisfyInterPhone#onResult] (ConnectState:" + state + ",msg:"+msg+")");
                if (state != ConnectState.CONNECT_SUCCESS) {
                    return;
                }
                CldInterPhoneHelper.getInstance().getGroupManager().joinRoom(roomID);
            }
        });
    }
}
