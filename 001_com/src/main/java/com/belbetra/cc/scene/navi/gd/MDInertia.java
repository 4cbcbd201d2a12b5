/*
 * Displays a fixed status label on the InertiaGuidance layer, anchored bottom-centre and
 * positioned relative to the map.
 */
package com.belbetra.cc.scene.navi.gd;

import android.view.Gravity;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDInertia extends HMIModule {
	public MDInertia(HMIModuleFragment moduleFragment) {
		super(moduleFragment);
		// Places this module relative to the map rather than the screen.
		setPosReferMap(true);
	}
	@Override
	public String getLayFileName() {
		return "Inertia.lay";
	}
	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}
	@Override
	public void onBindCtrl(HMILayer layer) {
		if (layer.getName().equals("InertiaGuidance")) {
			layer.getLabel("lblInertia").setText("惯性导航中...");
		}
	}
	@Override
	public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
		moduleAttr.setLayoutGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
	}
	@Override
	public boolean onAffectBuoyMD() {
		return false;
	}

}
