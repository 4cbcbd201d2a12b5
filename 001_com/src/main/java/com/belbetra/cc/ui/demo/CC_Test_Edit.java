/*
 * Empty scene fragment with a null scene name and no module setup.
 */
package com.belbetra.cc.ui.demo;

import com.belbetra.cc.scene.frame.HMIModuleFragment;

/**
 * @ClassName: CC_Test_Edit
 */
public class CC_Test_Edit extends HMIModuleFragment{

	@Override
	public String getSceneName() {
		return null;
	}

	@Override
	public void initModule() {
		
	}

}
