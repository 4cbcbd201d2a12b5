/*
 * Declares one accessor through which implementers supply the current HPGDInfo guidance data.
 */
package com.belbetra.cc.scene.common;

import hmi.packages.HPGuidanceAPI;

/**
 * 
 * 说明: 提供诱导信息 HPGDInfo.
 */
public interface INaviScene {
	HPGuidanceAPI.HPGDInfo getGDInfo();
}
