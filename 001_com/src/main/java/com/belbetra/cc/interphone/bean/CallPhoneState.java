package com.belbetra.cc.interphone.bean;

/**
 * State of the (bluetooth) phone call, as TelephonyManager reports it.
 */
public enum CallPhoneState {
	/** no call */
	IDLE,
	/** a call is ringing */
	RINGING,
	/** a call is in progress */
	OFF_HOOK
}
