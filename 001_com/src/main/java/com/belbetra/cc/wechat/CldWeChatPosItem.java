/*
 * An immutable value for one WeChat destination. The constructor takes latitude before longitude,
 * and getPoint passes them to CldStdVoiceOrderUtils.getHPWPoint in that same order.
 */
package com.belbetra.cc.wechat;

import com.belbetra.cc.voiceorder.CldStdVoiceOrderUtils;

import hmi.packages.HPDefine;

/**
 * A destination sent from WeChat: its name, full address and position (latitude and longitude in
 * the national encrypted system that WeChat uses).
 */
public class CldWeChatPosItem {
	/** CldStdVoiceOrderUtils.getHPWPoint's code for national encrypted coordinates */
	private static final int DEV_ENCRYPTED = 2;

	private final String name;
	private final String addr;
	private final double latitude;
	private final double longitude;

	public CldWeChatPosItem(String name, String addr, double latitude, double longitude) {
		this.name = name;
		this.addr = addr;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public String getAddr() {
		return addr;
	}

	/** The position in map coordinates. */
	public HPDefine.HPWPoint getPoint() {
		// Converts again on every call; nothing is cached, so a caller that reads the point twice
		// runs the conversion twice.
		return CldStdVoiceOrderUtils.getHPWPoint(latitude, longitude, DEV_ENCRYPTED);
	}
}
