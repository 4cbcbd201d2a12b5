/*
 * Shows the start of the demo route on the Guide10 layout at a fixed zoom. Binding hides the
 * current-road label and both staff layers and sets lblTime1 to ten minutes; a change of map area
 * switches to cursor mode 0 and centres the map on the route's start point.
 */
package com.belbetra.cc.scene.mine.about;

import android.graphics.Rect;

import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine;

public class MDGuide6BG extends HMIModule {
	private int mScaleIndex = 0;
	private HPDefine.HPWPoint mCurPoint = new HPDefine.HPWPoint();
	private Rect mMapRect = null;
    public MDGuide6BG(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }

    //启用业务需写明界面加载的HMI文件
    @Override
    public String getLayFileName() {
        return "Guide10";
    }

    //界面layer加载完成回调此接口
    @Override
    public void onLoadChildLayer() {
        addChildLayer("ModeLayer");
    }

    //界面控件绑定完成后回调此接口,可修改界面控件属性
    @Override
    public void onBindCtrl(HMILayer layer) {
    	if(layer.getName().equals("ModeLayer")) {
    		// Uses the module-level getLabel, not the layer's.
    		getLabel("lblCurRoad").setVisible(false);
    	}
    	if(layer.getName().equals("StaffLayer")) {
    		layer.setVisible(false);
    	}
    	if(layer.getName().equals("StaffLayer1")) {
    		layer.setVisible(false);
    	}
    	// Runs for every bound layer and is skipped when the label is null.
    	HFLabelWidget labelWidget = layer.getLabel("lblTime1");
        if (labelWidget != null) {
        	labelWidget.setText("10分钟");
        }
    }
    
  //模块区域改变回调此接口
    @Override
	public boolean onMaxMapRectChanged(Rect mapRect) {
    	this.mMapRect = mapRect;
        CldMapApi.setMapCursorMode(0);
        if(CldHelpRoadUtil.isLoadedRoute()) {
        	// A start point with either coordinate zero is ignored, which leaves mCurPoint at its
        	// previous value, at first a freshly built point.
        	if(0 != CldHelpRoadUtil.getStartPoint().getX() 
        			&& 0 != CldHelpRoadUtil.getStartPoint().getY()) {
        		mCurPoint.setX(CldHelpRoadUtil.getStartPoint().getX());
        		mCurPoint.setY(CldHelpRoadUtil.getStartPoint().getY());
        	}
        } else {
            // With no route, the current map centre is kept.
            mCurPoint = CldMapApi.getNMapCenter();
        }
        // Zoom is always 3 here, whether or not a route is loaded.
        mScaleIndex = 3;
        CldMapApi.setNMapCenter(mCurPoint);
        CldMapApi.setZoomLevel(mScaleIndex);
        CldModeUtils.updateMap();
        return super.onMaxMapRectChanged(mapRect);
	}
}
