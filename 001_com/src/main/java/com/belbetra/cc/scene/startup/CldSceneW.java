/*
 * Fragment scene for the welcome screen. It builds the MDSpecialTip module and posts a message
 * that preloads the map. The back key exits the app unless a module handles it.
 */
package com.belbetra.cc.scene.startup;

import android.view.KeyEvent;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.map.CldModeMap;
import com.belbetra.cc.util.CldModeUtils;

public class CldSceneW extends HMIModuleFragment {
	public static String SRT_WELCOME_TEXT = "欢迎使用星途出行";

	
	@Override
	public String getSceneName() {
		return CldSceneW.class.getSimpleName();
	}

	@Override
	protected void onInitScene() {
		// Set before super.onInitScene, so the base setup already sees GPS map refresh turned off.
		getSceneParams().setNeedRefreshGPSOnMap(false);
		super.onInitScene();
		
	}

	@Override
	public void initModule() {
		ModuleFactory.createModule(this, MDSpecialTip.class);
		// 预加载地图
		HFModesManager.sendMessage(null, CldModeMap.MSG_ID_DELAY_LOAD_MAP, null, null);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// notifyKeyBack returning false means no module handled back, so the app exits.
		if(keyCode == KeyEvent.KEYCODE_BACK && !getModuleMgr().notifyKeyBack()){
			CldModeUtils.exitApp(this);
		}
		// Reports every key-up as handled.
		return true;
	}
	
}
