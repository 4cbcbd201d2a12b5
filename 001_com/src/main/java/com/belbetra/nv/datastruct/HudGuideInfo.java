/*
 * Serializable carrier pairing the engine's guidance info with a flag saying whether a route
 * exists; it is the payload of HudNaviInterface.sendGuideInfo.
 */
package com.belbetra.nv.datastruct;

import hmi.packages.HPGuidanceAPI;

import java.io.Serializable;

public class HudGuideInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private HPGuidanceAPI.HPGDInfo gdInfo;
	private boolean isHaveRoute;

	public HPGuidanceAPI.HPGDInfo getGdInfo() {
		return gdInfo;
	}

	public void setGdInfo(HPGuidanceAPI.HPGDInfo gdInfo) {
		this.gdInfo = gdInfo;
	}

	public boolean isHaveRoute() {
		return isHaveRoute;
	}

	public void setHaveRoute(boolean isHaveRoute) {
		this.isHaveRoute = isHaveRoute;
	}

}
