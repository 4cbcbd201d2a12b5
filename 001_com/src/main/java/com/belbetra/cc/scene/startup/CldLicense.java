/*
 * Scene for the license check. It turns off GPS refresh on the map, builds an `MDActivation`
 * module, and exits the app when the back key is released.
 */
package com.belbetra.cc.scene.startup;

import android.view.KeyEvent;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.util.CldModeUtils;

/**
 *Lincese判断
 * 
 */
public class CldLicense extends HMIModuleFragment {
	public static final String STR_SCENE_NAME = "CldLicense";
	
	@Override
	public String getSceneName() {
		return STR_SCENE_NAME;
	}

	@Override
	protected void onInitScene() {
		// The flag is set before `super.onInitScene()` so that it is already in place while the
		// base initialisation runs.
		getSceneParams().setNeedRefreshGPSOnMap(false);
		super.onInitScene();
	}

	@Override
	public void initModule() {
		ModuleFactory.createModule(this, MDActivation.class);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CldModeUtils.exitApp(CldLicense.this);
		}
		return true;
	}

}
