/*
 * Mask module for the guide: loads every child layer of the Guide15 layout, wraps its own size and
 * ModeLayer's to their content, binds no widgets and does nothing on day/night changes.
 */
package com.belbetra.cc.scene.mine.about;

import android.view.ViewGroup.LayoutParams;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDGuideMask extends HMIModule {
    public MDGuideMask(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return "Guide15";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {

    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        // The base onSetModuleAttr is not called, so gravity (given as a raw int) and the two wrap
        // sizes are the only attributes this module sets.
        attr.setLayoutGravity(85);
        attr.setLayoutWidth(LayoutParams.WRAP_CONTENT);
        attr.setLayoutHeight(LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onSetChildLayerAttr(String childLayerName, HMILayerAttr attr) {
        if (childLayerName.equals("ModeLayer")) {
            attr.setLayoutWidth(LayoutParams.WRAP_CONTENT);
            attr.setLayoutHeight(LayoutParams.WRAP_CONTENT);
        }
        super.onSetChildLayerAttr(childLayerName, attr);
    }

    @Override
    public void onDayChange(boolean isDay) {
        // Nothing to do.
    }

}
