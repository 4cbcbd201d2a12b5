package com.belbetra.cc.interphone.bean;

/**
 * Whether a voice message is one this device sends or one it receives.
 */
public enum InterPhoneMessageDirect {
	Send, Receive
}
