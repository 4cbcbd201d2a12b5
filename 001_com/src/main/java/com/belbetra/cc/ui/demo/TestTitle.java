/*
 * Test module that loads Container4.lay and adds Container4_Layer as its only child layer, without
 * binding any controls.
 */
package com.belbetra.cc.ui.demo;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

/**
 * @ClassName: TestTitle
 * @Description: 本类只为测试模块和list，无功能意义。
 */
public class TestTitle extends HMIModule {

	public TestTitle(HMIModuleFragment msf) {
		super(msf);
	}

	@Override
	public String getLayFileName() {
		return "Container4.lay";
	}

	@Override
	public void onLoadChildLayer() {
		// The only child layer added for this module.
		addChildLayer("Container4_Layer");
	}

	@Override
	public void onBindCtrl(HMILayer rootLayer) {
	}

}
