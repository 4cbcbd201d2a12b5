/*
 * Turns the chat SDK's connection state into a ConnectState and passes it with its description to
 * the LoginListener given at construction. Only onConnectState() does anything; the connect and
 * disconnect callbacks are left empty. Connecting and success map directly. Any other state is
 * classified by error code and logged with network status, except one code that is dropped.
 */
package com.belbetra.cc.interphone.voice;

import com.belbetra.cc.interphone.util.InterPhoneUtils;
import com.belbetra.nv.util.CldNaviUtil;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;

public class ConnectListener implements ECDevice.OnECDeviceConnectListener {
	private LoginListener listener;

	public ConnectListener(LoginListener listener) {
		this.listener = listener;
	}

	@Override
	public void onConnect() {

	}

	@Override
	public void onDisconnect(ECError error) {

	}

	@Override
	public void onConnectState(ECDevice.ECConnectState state, ECError error) {
		ConnectState connectState;

		if (state == ECDevice.ECConnectState.CONNECTING) {
			connectState = ConnectState.CONNECTING;
		} else if (state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
			connectState = ConnectState.CONNECT_SUCCESS;
		} else {
			// error is read only on this branch. 175004 maps to SDK_KICKED_OFF, 520007 to
			// CONNECT_SIG_INVALID, and every other code to CONNECT_FAILED, whether or not it is in
			// the listed group.
			if (error.errorCode == 175004) {
				connectState = ConnectState.SDK_KICKED_OFF;
			} else if (error.errorCode == 520007) {//签名已失效，需要重新登录
				connectState = ConnectState.CONNECT_SIG_INVALID ;
			} else {
				if (520021 == error.errorCode
						|| 520008 == error.errorCode
						|| 171314 == error.errorCode) {
					connectState = ConnectState.CONNECT_FAILED;
				} else {
					connectState = ConnectState.CONNECT_FAILED;
					// For 171141 the method returns before logging and before the listener is
					// called, so the listener is never told about this error.
					if(error.errorCode == 171141){
						return ;
					}else if(error.errorCode == 170012){
					}
				}
			}
			InterPhoneUtils.logw("[ConnectListener#onConnectState]["+Thread.currentThread().getName()+"]{connectState:"+connectState.getDesc()+",error.errorCode:"+error.errorCode+",CldNaviUtil.isNetConnected():"+ CldNaviUtil.isNetConnected()+"}");
		}
		if (listener != null) {
			listener.onResult(connectState, connectState.getDesc());
		}
	}

}
