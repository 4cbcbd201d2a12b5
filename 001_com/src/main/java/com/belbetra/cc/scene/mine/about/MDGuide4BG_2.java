/*
 * Shows only the ScaleLayer of the Guide6 layout, drawn with a shadow and placed at the bottom
 * right, as a scale background for a quick-guide step; it binds no controls.
 */
package com.belbetra.cc.scene.mine.about;

import android.view.Gravity;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

/**
 * 快速引导(地图比例尺) 比例尺背景
 */
public class MDGuide4BG_2 extends HMIModule {

    public MDGuide4BG_2(HMIModuleFragment fragment) {
        super(fragment);
    }

	@Override
	public String getLayFileName() {
		return "Guide6";
	}
	
	@Override
	public void onLoadChildLayer() {
		addChildLayer("ScaleLayer");
	}
	
	@Override
	public void onBindCtrl(HMILayer layer) {

	}
	
	@Override
	public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
		super.onSetChildLayerAttr(layerName, attr);
		if (layerName.equals("ScaleLayer")) {
			attr.setShadowEffect(true);
		}
	}
	
	@Override
	public void onSetModuleAttr(HMIModuleAttr attr) {
		// Gravity is set before the base class applies the rest of the module attributes.
		attr.setLayoutGravity(Gravity.BOTTOM | Gravity.RIGHT);
		super.onSetModuleAttr(attr);
	}
}
