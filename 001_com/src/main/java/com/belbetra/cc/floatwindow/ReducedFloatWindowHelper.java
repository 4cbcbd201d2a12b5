/*
 * Holds one process-wide HudGuideInfo backup that a module suspending the HUD can store and later
 * restore, and reports whether emulated navigation is paused.
 */
package com.belbetra.cc.floatwindow;

import com.belbetra.nv.datastruct.HudGuideInfo;
import com.belbetra.nv.guide.CldNaviEmulator;

public class ReducedFloatWindowHelper {
	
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
		// A missing emulator instance gives false instead of an exception.
		return mEmuApi != null && (mEmuApi.getCurEmuStatus() == 2);
	}
}
