/*
 * Test module that loads Container5.lay and adds Container5_Layer as its only child layer, without
 * binding any controls.
 */
package com.belbetra.cc.ui.demo;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

/**
* @ClassName: TestRoad 
 * @Description: 本类只为测试模块和list，无功能意义。
*/
public class TestRoad extends HMIModule {

	public TestRoad(HMIModuleFragment msf) {
		super(msf);
	}

	@Override
	public String getLayFileName() {
		return "Container5.lay";
	}

	@Override
	public void onLoadChildLayer() {
		// The only child layer added for this module.
		addChildLayer("Container5_Layer");
	}

	@Override
	public void onBindCtrl(HMILayer rootLayer) {
	}

}
