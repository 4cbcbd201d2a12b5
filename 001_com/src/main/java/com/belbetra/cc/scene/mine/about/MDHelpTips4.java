/*
 * Shows the help tip page whose layout is "HelpTips6" and opens CldModeQuickGuide when its single
 * bound button is clicked. onBindCtrl registers btnLight on the "ModeLayer" layer with the enum
 * ordinal as its id. onClick maps the clicked widget's id back through toEnum to pick the action.
 */
package com.belbetra.cc.scene.mine.about;

import android.content.Intent;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDHelpTips4 extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface{
    public static final String strModuleName = "HelpTips6";
    enum Widgets implements IWidgetsEnum {

		none,
	    //自定义ID，包括控件ID
		btnLight,
    
		Max;
    	public static Widgets toEnum(int val) {
			// Accepts only ordinals strictly between none and Max, which here is just 1
			// (btnLight). Any other id returns null and the click is ignored.
			if (val > Widgets.none.ordinal() && val < Widgets.Max.ordinal()) {
				return Widgets.values()[val];
			}
			return null;
		}
		
		public int id() {
			return ordinal();
		}
	}

    public MDHelpTips4(HMIModuleFragment moduleFragment) {
		super(moduleFragment);
	}

	@Override
	public void onClick(HFBaseWidget widget) {
	    Intent intent = null;
        int ctrlId = widget.getId();
		Widgets wgtId = Widgets.toEnum(ctrlId); 
    	if (wgtId != null) {
    		switch (wgtId) {
    		case btnLight:
    		    intent = new Intent();
    		    intent.setClass(HFModesManager.getContext(), CldModeQuickGuide.class);
    		    // This page passes 5, where its siblings pass 4, 6, 7 or 8.
    		    intent.putExtra("quickguide_module", 5);
    		    HFModesManager.createMode(intent);
    		    break;
    		default:
    		    break;
    		}
    	}
	}

	@Override
	public String getLayFileName() {	
		return "HelpTips6";
	}

	@Override
	public void onLoadChildLayer() {
	    loadAllChildLayer();
	}

  	@Override
	public void onBindCtrl(HMILayer superLayer) {
        String ParentLayerName = superLayer.getName();	
		if (ParentLayerName.equals("ModeLayer")) {
			superLayer.bindWidgetListener(Widgets.btnLight.name(), Widgets.btnLight.id(), this);
	    }
	}
}
