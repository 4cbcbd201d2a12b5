/*
 * Direction of a voice message with a fixed index, Send 0 and Receive 1, that callers put into the
 * voice file name.
 */
package com.belbetra.cc.interphone.bean;

/**
 * Whether a voice message is one this device sends or one it receives. The index goes into the
 * voice file's name.
 */
public enum InterPhoneMessageDirect {
	Send(0), Receive(1);

	private final int index;

	InterPhoneMessageDirect(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
