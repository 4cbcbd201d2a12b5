/*
 * Background module for the guide step, built from the Guide12 layout with only ModeLayer added.
 * It hides the current road label, attaches a scale drawer to imgScaleFeet when a ScaleLayer is
 * bound, and, when the map rectangle changes, centres the normal map at zoom index 3. MDGuide7
 * reads this module's lblEndNavigation bound and destination position to place its second anchor
 * point.
 */
package com.belbetra.cc.scene.mine.about;

import android.graphics.Rect;

import cnv.hf.widgets.HFImageWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldMapSurround;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine;

public class MDGuide7BG extends HMIModule {
    private int mScaleIndex = 0;
    private HPDefine.HPWPoint mCurPoint = new HPDefine.HPWPoint();
    private Rect mMapRect = null;

    public MDGuide7BG(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return "Guide12";
    }

    @Override
    public void onLoadChildLayer() {
        addChildLayer("ModeLayer");
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals("ModeLayer")) {
            getLabel("lblCurRoad").setVisible(false);
        }
        if (layer.getName().equals("ScaleLayer")) {
            HFImageWidget mImgScaleWidget = layer.getImage("imgScaleFeet");
            if (mImgScaleWidget != null) {
                mImgScaleWidget.setOnDrawListener(new CldMapSurround.ScalDrawner());
            }
        }
    }

    @Override
    public boolean onMaxMapRectChanged(Rect mapRect) {
        mMapRect = mapRect;
        // Sets cursor mode 0, whereas MDGuide7.onActive sets mode 1.
        CldMapApi.setMapCursorMode(0);
        if (CldHelpRoadUtil.isLoadedRoute()) {
            // The route start is used only when both of its coordinates are non-zero; otherwise
            // mCurPoint keeps whatever it held before.
            if( 0 != CldHelpRoadUtil.getStartPoint().getX() && 0 != CldHelpRoadUtil.getStartPoint().getY()) {
                mCurPoint.setX(CldHelpRoadUtil.getStartPoint().getX()) ;
                mCurPoint.setY(CldHelpRoadUtil.getStartPoint().getY());
            }
        }
        else {
            // Without a route, the current normal-map centre object replaces mCurPoint.
            mCurPoint = CldMapApi.getNMapCenter();
        }
        // The zoom index is fixed at 3 whether or not a route is loaded.
        mScaleIndex = 3 ;
        CldMapApi.setNMapCenter(mCurPoint);
        CldMapApi.setZoomLevel(mScaleIndex);

        CldModeUtils.updateMap();
        return super.onMaxMapRectChanged(mapRect);
    }
}
