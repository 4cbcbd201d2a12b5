/*
 * Shows the "HelpTips10" help page and fits the base map to the help route each time the maximum
 * map rectangle changes. onMaxMapRectChanged loads the route through CldHelpRoadUtil when needed
 * and centers the map on the route's bounding box. It then picks a scale index that fits that box,
 * or keeps the current center with zoom 3 if no route is loaded. onDrawnRoute shows the route at a
 * level derived from the current scale index and then draws its symbols. The single bound button
 * opens CldModeQuickGuide.
 */
package com.belbetra.cc.scene.mine.about;

import android.content.Intent;
import android.graphics.Rect;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine;

public class MDHelpTips6 extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface{
    public static final String strModuleName = "HelpTips10";
    /**
     * The scale index and center computed by the last onMaxMapRectChanged call, which are then
     * applied to the map.
     */
    private int mScaleIndex = 0;
    private HPDefine.HPWPoint mCurPoint = new HPDefine.HPWPoint();
    /**
     * The last rectangle passed to onMaxMapRectChanged. While it is null, the fit uses the screen
     * width and the module height instead.
     */
    private Rect mMapRect = null;
    enum Widgets implements IWidgetsEnum {

		none,
	    //自定义ID，包括控件ID
		btnLight,
    
		Max;
    	public static Widgets toEnum(int val) {
			// Only ordinal 1 (btnLight) is accepted. Any other id returns null.
			if (val > Widgets.none.ordinal() && val < Widgets.Max.ordinal()) {
				return Widgets.values()[val];
			}
			return null;
		}
		
		public int id() {
			return ordinal();
		}
	}

    public MDHelpTips6(HMIModuleFragment moduleFragment) {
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
    		    // This page passes 7 to the quick guide request.
    		    intent.putExtra("quickguide_module", 7);
    		    HFModesManager.createMode(intent);
    		    break;
    		default:
    		    break;
    		}
    	}
	}

	@Override
	public String getLayFileName() {	
		return "HelpTips10";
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
	
    @Override
    protected int onAffectMapRect() {
        super.onAffectMapRect();
        // Returns 1 no matter what the base method returns. The base call still runs first.
        return 1;
    }
    
    @Override
    public void onActive(int activeType) {
        // Sets cursor mode 1 and redraws on every activation, whatever the activation type.
        CldMapApi.setMapCursorMode(1);  
        CldModeUtils.updateMap();
    }
	
    @Override
    public boolean onMaxMapRectChanged(Rect mapRect) {
        mMapRect = mapRect;
        // Loads the route on demand. If it is still not loaded afterwards, the branch below falls
        // back to the current center.
        if (!CldHelpRoadUtil.isLoadedRoute()) {
            CldHelpRoadUtil.loadRoute();
        } 
        if (CldHelpRoadUtil.isLoadedRoute()) {
            // Top takes the minimum Y and bottom takes the maximum Y of the route shape.
            HPDefine.HPLRect worldRect = new HPDefine.HPLRect();
            worldRect.setLeft(CldHelpRoadUtil.getShapeMinX());
            worldRect.setRight(CldHelpRoadUtil.getShapeMaxX());
            worldRect.setTop(CldHelpRoadUtil.getShapeMinY());
            worldRect.setBottom(CldHelpRoadUtil.getShapeMaxY());
            // The center is the box midpoint, using integer division. For example, X from 100 to
            // 300 gives 200.
            mCurPoint.setX((CldHelpRoadUtil.getShapeMinX() + CldHelpRoadUtil
                    .getShapeMaxX()) / 2);
            mCurPoint.setY((CldHelpRoadUtil.getShapeMinY() + CldHelpRoadUtil
                    .getShapeMaxY()) / 2);
            int viewWidth = 0;
            int viewHeight = 0;
            if (null != mMapRect) {
                viewWidth = mMapRect.width();
                viewHeight = mMapRect.height();
            } else {
                // Falls back to the screen width and the module manager's height when no map
                // rectangle has been received.
                viewWidth = HFModesManager.getScreenWidth();
                viewHeight = mModuleMgr.getHeightSize();
            }
            // Fits the box into two thirds of each view side. Multiplying before dividing gives
            // exact integers: a 900 by 600 view becomes 600 by 400.
            mScaleIndex = CldNvBaseEnv.getHpSysEnv().getMapView()
                    .getScaleIndexByRect(worldRect, viewWidth * 2 / 3, viewHeight * 2 / 3);
        } else {
            // Without a route, the current base map center is kept and the scale index is fixed at
            // 3.
            mCurPoint = CldMapApi.getBMapCenter();
            mScaleIndex = 3;
        }
        CldMapApi.setBMapCenter(mCurPoint);
        CldMapApi.setZoomLevel(mScaleIndex);
        CldModeUtils.updateMap();
        
        // The base handler runs only after this page has applied its own center and zoom, and its
        // result is returned.
        return super.onMaxMapRectChanged(mapRect);
    }
	
	public void onDrawnRoute(int vsn) {
	    int scaleLevel = getScaleLevel();
        CldHelpRoadUtil.showRoute(vsn, scaleLevel);
	    CldHelpRoadUtil.drawRouteSymbol(vsn);
	}

    private int getScaleLevel() {
	    // Maps the scale index to a level: below 1 gives 7, 1 gives 6, 2–3 give 5, 4–6 give 4, 7–9
	    // give 3, 10–11 give 2, and 12 or more give 1. For example, index 5 gives 4.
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
