/*
 * Shows the help tip page whose layout is "HelpTips8", where both bound buttons open
 * CldModeQuickGuide, and prepares the map each time the page becomes active. onActive runs the
 * base handler first. For activation type 2 it then sets cursor mode 0, centers on the loaded
 * route's start point and zooms to level 3. For every activation type, it asks CldHelpRoadUtil to
 * calculate and save a route when one is configured but not yet loaded, and finally redraws the
 * map.
 */
package com.belbetra.cc.scene.mine.about;

import android.content.Intent;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine;

public class MDHelpTips5 extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface{
    public static final String strModuleName = "HelpTips8";
    enum Widgets implements IWidgetsEnum {

		none,
	    //自定义ID，包括控件ID
		btnLight,
		btnSetDestination,
    
		Max;
    	public static Widgets toEnum(int val) {
			// Ordinals 1 and 2 map to btnLight and btnSetDestination. An id of 0, 3 or any other
			// value returns null, and the click is ignored.
			if (val > Widgets.none.ordinal() && val < Widgets.Max.ordinal()) {
				return Widgets.values()[val];
			}
			return null;
		}
		
		public int id() {
			return ordinal();
		}
	}

    public MDHelpTips5(HMIModuleFragment moduleFragment) {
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
    		// Both buttons fall through to the same request with value 6, so they behave
    		// identically.
    		case btnSetDestination:
    		    intent = new Intent();
    		    intent.setClass(HFModesManager.getContext(), CldModeQuickGuide.class);
    		    intent.putExtra("quickguide_module", 6);
    		    HFModesManager.createMode(intent);
    		    break;
    		default:
    		    break;
    		}
    	}
 	}

	@Override
	public String getLayFileName() {	
		return "HelpTips8";
	}
	
	@Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // Centering runs before the route step below. On an activation where the route is not yet
        // loaded, the map keeps its current center and only the cursor mode and zoom are set.
        if (activeType == 2){
            CldMapApi.setMapCursorMode(0);
            if (CldHelpRoadUtil.isLoadedRoute()) {
                // Both coordinates must be non-zero. For example, a start point with X 0 and Y 500
                // skips centering.
                if (0 != CldHelpRoadUtil.getStartPoint().getX()
                        && 0 != CldHelpRoadUtil.getStartPoint().getY()) {
                    // The coordinates are copied into a fresh point before being handed to
                    // setNMapCenter.
                    HPDefine.HPWPoint mCurPoint = new HPDefine.HPWPoint();
                    mCurPoint.setX(CldHelpRoadUtil.getStartPoint().getX());
                    mCurPoint.setY(CldHelpRoadUtil.getStartPoint().getY());
                    CldMapApi.setNMapCenter(mCurPoint);
                }
            }
            CldMapApi.setZoomLevel(3);
        }
        // This check runs for every activation type, not only for type 2.
        if (CldHelpRoadUtil.isHaveRouteCfg() && !CldHelpRoadUtil.isLoadedRoute()) {
            CldHelpRoadUtil.getInstance().calAndSaveRoute();
        }
        CldModeUtils.updateMap();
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
			superLayer.bindWidgetListener(Widgets.btnSetDestination.name(), Widgets.btnSetDestination.id(), this);
	    }
	}
}
