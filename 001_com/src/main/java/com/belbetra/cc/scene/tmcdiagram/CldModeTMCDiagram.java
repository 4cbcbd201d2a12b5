/*
 * Scene fragment that hosts a single MDDiagram module, created in initModule, returns a fixed
 * scene name, and refuses every auto module by returning false from the licence check.
 */
package com.belbetra.cc.scene.tmcdiagram;

import com.belbetra.cc.scene.frame.HMIAutoModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;

public class CldModeTMCDiagram extends HMIModuleFragment {

    public CldModeTMCDiagram() {
		super();
	}

	@Override
	public String getSceneName() {
		return "CldModeTMCDiagram";
	}

	@Override
	public void initModule() {
	    ModuleFactory.createModule(this, MDDiagram.class);
	}

	@Override
	protected boolean getAutoModuleLicence(HMIAutoModule autoModule) {
		return false;
	}

}
