/*
 * Scene shown when map data verification fails. `initModule` builds an `MDErrorTip` module,
 * passing it the "StrErrorTip" string from the fragment arguments when that string is present and
 * non-empty. Releasing the back key exits the application.
 */
package com.belbetra.cc.scene.startup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.util.CldModeUtils;

/**
 * 数据校验不通过(无地图提示)
 * 
 */
public class CldCheckMapFailure extends HMIModuleFragment {
	public static final String STR_SCENE_NAME = "CldCheckMapFailure";
	public static final String STR_ERROR_TIP = "StrErrorTip";
	
	@Override
	public String getSceneName() {
		return STR_SCENE_NAME;
	}

	@Override
	public void initModule() {
		String strErrorTip = "";
		final Bundle argument = this.getArguments();
		if (argument != null) {
			strErrorTip = argument.getString(STR_ERROR_TIP);
		}
		
		// A missing bundle, a missing key or an empty string all lead to `MDErrorTip` being
		// created without a tip argument.
		if (TextUtils.isEmpty(strErrorTip)) {
			ModuleFactory.createModule(this, MDErrorTip.class);
		} else {
			ModuleFactory.createModule(this, MDErrorTip.class, strErrorTip);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CldModeUtils.exitApp(CldCheckMapFailure.this);
		}
		// Returns true for every key, so no key-up event reaches the base class.
		return true;
	}

}
