/*
 * One method, called repeatedly; on an SDK init failure the message is the state's own text.
 */
package com.belbetra.cc.interphone.voice;

/**
 * Result of an intercom login: every change of the connection state.
 */
public interface LoginListener {
	void onResult(ConnectState state, String msg);
}
