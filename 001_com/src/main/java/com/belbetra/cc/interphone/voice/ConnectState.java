/*
 * Each state carries a fixed user-facing text returned by getDesc; InterPhoneSDK sends
 * CONNECT_FAILED's text as the message when SDK startup fails.
 */
package com.belbetra.cc.interphone.voice;

/**
 * Connection state of the intercom (IM) account.
 */
public enum ConnectState {
	CONNECT_NONE("未连接"),
	CONNECTING("连接中"),
	CONNECT_SUCCESS("连接成功"),
	CONNECT_FAILED("连接失败"),
	SDK_KICKED_OFF("账号在其他设备登录"),
	CONNECT_SIG_INVALID("签名已失效");

	private final String desc;

	ConnectState(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}
}
