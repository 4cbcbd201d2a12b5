/*
 * A scene fragment whose only module is MDDataUpdate, which deletes map data and then chooses the
 * next scene. Releasing the back key exits the whole app.
 */
package com.belbetra.cc.scene.map.mgr;

import android.view.KeyEvent;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.util.CldModeUtils;

public class CldDeleteData extends HMIModuleFragment {
	public static final String STR_SCENE_NAME = "CldDeleteData";

	@Override
	public String getSceneName() {
		return STR_SCENE_NAME;
	}

	@Override
	public void initModule() {
		ModuleFactory.createModule(this, MDDataUpdate.class);
	}
	
	
	 @Override
	    public boolean onKeyUp(int keyCode, KeyEvent event) {
	        switch (keyCode) {
	            case KeyEvent.KEYCODE_BACK:
	                CldModeUtils.exitApp();
	                break;
	           
	        }
	        // Returns true for every key release, back or not, so the framework sees each one as
	        // handled.
	        return true;
	    }

}
