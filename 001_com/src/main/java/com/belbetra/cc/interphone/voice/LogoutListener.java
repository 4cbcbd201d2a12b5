/*
 * InterPhoneSDK only ever reports success, with a null error text.
 */
package com.belbetra.cc.interphone.voice;

/**
 * Result of an intercom logout.
 */
public interface LogoutListener {
	void onResult(boolean isSuccess, String errMsg);
}
