package com.belbetra.cc.hud;

/**
 * HUD配置文件
 *
 */
public class HUDConfig {
	
}
