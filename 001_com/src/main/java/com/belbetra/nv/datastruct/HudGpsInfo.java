/*
 * Serializable holder for one HPLocAPI GPS reading, stored in a single field and exposed through a
 * plain getter and setter.
 */
package com.belbetra.nv.datastruct;

import hmi.packages.HPLocAPI;

import java.io.Serializable;

/**
 * Passed to HudNaviInterface.sendGpsInfo: the engine's current GPS reading.
 */
public class HudGpsInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private HPLocAPI.HPLocGpsData gpsInfo;

	public HPLocAPI.HPLocGpsData getGpsInfo() {
		return gpsInfo;
	}

	public void setGpsInfo(HPLocAPI.HPLocGpsData gpsInfo) {
		this.gpsInfo = gpsInfo;
	}
}
