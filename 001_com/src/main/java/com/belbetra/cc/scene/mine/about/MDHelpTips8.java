/*
 * Shows the "HelpTips13" help page centered on screen and draws the help route; it binds no
 * widgets and ignores clicks. onSetModuleAttr centers the whole module, and onSetChildLayerAttr
 * centers only the child layer named "ModeLayer". onDrawnRoute shows the route at a level from
 * getScaleLevel and then draws the route symbols.
 */
package com.belbetra.cc.scene.mine.about;

import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDHelpTips8 extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    public static final String strModuleName = "HelpTips13";
    public MDHelpTips8(HMIModuleFragment moduleFragment) {
		super(moduleFragment);
	}
    
	@Override
	public void onClick(HFBaseWidget widget) {		
	}

	@Override
	public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
	    // The base attributes are applied first, so the centered gravity set next is the last
	    // value this method writes.
	    super.onSetModuleAttr(moduleAttr);
	    moduleAttr.setLayoutGravity(Gravity.CENTER);
	}
	
	@Override
	public String getLayFileName() {	
		return "HelpTips13";
	}

	@Override
	public void onLoadChildLayer() {
	    loadAllChildLayer();
	}

  	@Override
	public void onBindCtrl(HMILayer superLayer) {
	}	
    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr layerAttr) {
        super.onSetChildLayerAttr(layerName, layerAttr);
        String parentLayerName = layerName;
        // Only the layer named "ModeLayer" is centered; all other child layers keep the base
        // attributes.
        if (parentLayerName.equals("ModeLayer")) {
            layerAttr.setLayoutGravity(Gravity.CENTER);
        }
    }

	public void onDrawnRoute(int vsn) {
	    int scaleLevel = getScaleLevel();
        CldHelpRoadUtil.showRoute(vsn, scaleLevel);
	    CldHelpRoadUtil.drawRouteSymbol(vsn);
    }

    private int getScaleLevel() {
	    // Lower scale indexes give higher levels: below 1 gives 7, 1 gives 6, 2–3 give 5, 4–6 give
	    // 4, 7–9 give 3, 10–11 give 2, and 12 or more give 1. For example, index 3 gives 5.
	    int scaleIndex = mSysEnv.getMapView().getScaleIndex();
	    int scaleLevel = 3;
	    if (scaleIndex < 1) {
	    	scaleLevel = 7;
	        } else if (scaleIndex < 2) {
	    	  scaleLevel = 6;
	    } else if (scaleIndex < 4) {
	    	  scaleLevel = 5;
	    } else if (scaleIndex < 7) {
	    	  scaleLevel = 4;
	    } else if (scaleIndex < 10) {
	    	  scaleLevel = 3;
	    } else if (scaleIndex < 12) {
	    	  scaleLevel = 2;
	    } else {
	    	  scaleLevel = 1;
	    }
	    return scaleLevel;
	}
}
