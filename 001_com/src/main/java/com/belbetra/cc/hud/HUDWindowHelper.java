/*
 * Decides whether the map float window is shown: all three conditions must hold, the config
 * needing one, home mode being entered, and the user setting on.
 */
package com.belbetra.cc.hud;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.setting.CldSetting;

/**
 * HUD窗体切换控制
 *
 */
public class HUDWindowHelper {
	
	/**
	 * 是否显示悬浮窗
	 * @return
	 */
	public static boolean isShowWindow() {
		return CldConfig.getIns().isNeedMapFloatWindow() && CldModeHome.isEnterHomeMode() && isSettingBgShowFloatWindow();
	}
	
	/**
	 * 判断设置中“是否在后台显示地图”开关是否打开
	 */
	private static boolean isSettingBgShowFloatWindow() {
		// Uses the config's default switch state when the setting has never been stored.
		return CldSetting.getBoolean("is_setting_bg_show_float_window", 
				CldConfig.getIns().isFloatWindowSwitchDefaultStatus());
	}

}
