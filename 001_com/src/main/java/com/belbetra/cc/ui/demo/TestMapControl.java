/*
 * Test module that loads Container2.lay, adds layBlock as its only child layer, and binds no
 * controls.
 */
package com.belbetra.cc.ui.demo;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

/**
* @ClassName: TestMapControl 
*/
public class TestMapControl extends HMIModule {

	public TestMapControl(HMIModuleFragment msf) {
		super(msf);
	}

	@Override
	public String getLayFileName() {
		return "Container2.lay";
	}

	@Override
	public void onLoadChildLayer() {
		addChildLayer("layBlock");
	}

	@Override
	public void onBindCtrl(HMILayer rootLayer) {
	}

}
