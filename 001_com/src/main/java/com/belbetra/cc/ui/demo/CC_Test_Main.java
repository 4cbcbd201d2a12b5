/*
 * Empty scene fragment, opened by CC_Demo on volume up. Its init defers to the base class.
 */
package com.belbetra.cc.ui.demo;

import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class CC_Test_Main extends HMIModuleFragment{
	
	@Override
	protected boolean onBeforeInit() {
		return super.onBeforeInit();
	}
	
	@Override
	public String getSceneName() {
		return null;
	}

	@Override
	public void initModule() {
	}
}
