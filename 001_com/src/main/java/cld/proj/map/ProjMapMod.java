/*
 * Project init module whose init installs two global listeners, one answering the map data path
 * and one for the HUD window. Nothing is done after the core starts, and both steps always return
 * 0.
 */
package cld.proj.map;

import cld.proj.hud.ProjHudWindowListener;
import cld.proj.init.ProjGetNaviOnePath;
import cld.proj.init.ProjInitMod;

import com.belbetra.cc.hud.window.HUDWindowManager;
import com.belbetra.custom.ReadNaviOnePathHelper;

/**
 * The project's map: where the map data (NaviOne) lies on this device, and the touch handling of
 * the map float window.
 */
public class ProjMapMod extends ProjInitMod {

	@Override
	public int init(Object param) {
		ReadNaviOnePathHelper.setListener(new ProjGetNaviOnePath());
		HUDWindowManager.setHudWindowListener(new ProjHudWindowListener());
		return 0;
	}

	@Override
	public int initAfterCore(Object param) {
		return 0;
	}
}
