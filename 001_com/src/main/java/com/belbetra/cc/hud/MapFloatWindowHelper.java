/*
 * Keeps a process-wide HudGuideInfo backup and reports whether emulated navigation is paused. It
 * also persists the float window's switch, mini and map flags through CldSetting. saveStatus
 * writes them and restoreStatus reads them back. initParams resets them to open, mini and not map,
 * which are also the defaults used when reading.
 */
package com.belbetra.cc.hud;

import com.belbetra.nv.datastruct.HudGuideInfo;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.setting.CldSetting;

public class MapFloatWindowHelper {
	
	/* 当有模块需要挂起hud时，需要保存此时的hud，当该模块销毁时，需要恢复之前的hud */
	private static HudGuideInfo backupGuideInfo = null;

    public static HudGuideInfo getBackupGuideInfo() {
        return backupGuideInfo;
    }

    public static void setBackupGuideInfo(HudGuideInfo backupInfo) {
        backupGuideInfo = backupInfo;
    }
	
	/* 模拟导航状态为2时表示暂停 */
	public static boolean isNaviPause() {
		CldNaviEmulator mEmuApi =  CldNaviEmulator.getInstance();
		return mEmuApi != null && (mEmuApi.getCurEmuStatus() == 2);
	}
	
	public static void initParams() {
		saveStatus(true, true, false);
	}
	
	/**
	 * 存储当前浮窗状态
	 * 
	 */
	public static void saveStatus(boolean isOpen, boolean isMinType, boolean isMapType) {
		CldSetting.put("setting_float_window_switch", isOpen);
		CldSetting.put("setting_float_window_mini", isMinType);
		CldSetting.put("setting_float_window_map", isMapType);
	}

	/**
	 * Index 0 is the switch, 1 is mini and 2 is map. Keys that were never written read as true,
	 * true, false.
	 */
	public static boolean[] restoreStatus() {
		return new boolean[] {
				CldSetting.getBoolean("setting_float_window_switch", true),
				CldSetting.getBoolean("setting_float_window_mini", true),
				CldSetting.getBoolean("setting_float_window_map", false)
		};
	}
}
