/*
 * Shows the help tip page whose layout is "HelpTips5" and loads all its child layers. It binds no
 * widgets, and its onClick body is empty, so clicks on this page do nothing.
 */
package com.belbetra.cc.scene.mine.about;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDHelpTips4Bg extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface{
    public static final String strModuleName = "HelpTips5";
    public MDHelpTips4Bg(HMIModuleFragment moduleFragment) {
		super(moduleFragment);
	}

	@Override
	public void onClick(HFBaseWidget widget) {		
	}
	
	@Override
	public String getLayFileName() {	
		return "HelpTips5";
	}

	@Override
	public void onLoadChildLayer() {
	    loadAllChildLayer();
	}

  	@Override
	public void onBindCtrl(HMILayer superLayer) {
	}	

}
