/*
 * Project init module whose init makes three global registrations at startup. It pairs nine
 * standard scene modules with project subclasses in the plugin manager. It installs a
 * scene-creation listener that gives home and emulator scenes a project observer. It also imports
 * the project's day/night colour set. initAfterCore does nothing.
 */
package cld.proj.scene;

import cld.proj.init.ProjInitMod;
import cld.proj.scene.common.ProjMDRightToolbar;
import cld.proj.scene.map.mgr.ProjMDDataUpdate;
import cld.proj.scene.mine.ProjMDFloatWindow;
import cld.proj.scene.mine.ProjMDHelp;
import cld.proj.scene.mine.ProjMDInitToast;
import cld.proj.scene.mine.ProjMDMyHome;
import cld.proj.scene.mine.ProjMDShareTrip;
import cld.proj.scene.navi.ProjEmuObserver;
import cld.proj.scene.navi.ProjHomeObserver;
import cld.proj.scene.navi.ProjMDGPSMessage;
import cld.proj.scene.navi.ProjMDGoBackUp;

import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ISceneCreateListener;
import com.belbetra.cc.scene.frame.PluginModuleManager;
import com.belbetra.cc.scene.map.mgr.MDDataUpdate;
import com.belbetra.cc.scene.mine.MDHelp;
import com.belbetra.cc.scene.mine.MDInitToast;
import com.belbetra.cc.scene.mine.MDMyHome;
import com.belbetra.cc.scene.mine.kteam.MDShareTrip;
import com.belbetra.cc.scene.mine.setting.MDFloatWindow;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.MDGPSMessage;
import com.belbetra.cc.scene.navi.MDGoBackUp;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.ui.DayNightManageUtil;

/**
 * The project's scenes: its versions of standard modules, its observers of the home and emulator
 * scenes, and its day/night colours.
 */
public class ProjSceneMod extends ProjInitMod {

	@Override
	public int init(Object param) {
		// ModuleFactory builds the project module wherever the standard one is asked for.
		PluginModuleManager plugin = PluginModuleManager.getIns();
		plugin.putPluginClass(MDFloatWindow.class, ProjMDFloatWindow.class);
		plugin.putPluginClass(MDHelp.class, ProjMDHelp.class);
		plugin.putPluginClass(MDInitToast.class, ProjMDInitToast.class);
		plugin.putPluginClass(MDMyHome.class, ProjMDMyHome.class);
		plugin.putPluginClass(MDShareTrip.class, ProjMDShareTrip.class);
		plugin.putPluginClass(MDGPSMessage.class, ProjMDGPSMessage.class);
		plugin.putPluginClass(MDGoBackUp.class, ProjMDGoBackUp.class);
		plugin.putPluginClass(MDDataUpdate.class, ProjMDDataUpdate.class);
		plugin.putPluginClass(MDRightToolbar.class, ProjMDRightToolbar.class);

		// Each home and emulator scene gets its observer as it is built.
		HMIModuleFragment.setSceneCreateListener(new ISceneCreateListener() {
			@Override
			public void onSceneCreate(HMIModuleFragment scene) {
				// Runs for every scene that is built; the instanceof checks pick the observer, and
				// this listener sets none for any other scene type.
				if (scene instanceof CldModeHome) {
					scene.setSceneObserver(new ProjHomeObserver());
				} else if (scene instanceof CldModeEmu) {
					// Tested only after CldModeHome fails, so a scene of both types would get only
					// the home observer.
					scene.setSceneObserver(new ProjEmuObserver());
				}
			}
		});

		// Hands the project's colour set to the day/night helper for the whole app.
		DayNightManageUtil.setImportDayNightColor(new CldDayNightColor());
		// Returns 0 in every case.
		return 0;
	}

	@Override
	public int initAfterCore(Object param) {
		return 0;
	}
}
