/*
 * Shows the background for the MDGuide3 guide from the Guide4 layout, sized to its content, with
 * BGKeyboardLayer pinned to the bottom-left. It binds no listeners; MDGuide3 reads its btnSearch
 * bound and destination to anchor its light button.
 */
package com.belbetra.cc.scene.mine.about;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDGuide3BG extends HMIModule {

    public MDGuide3BG(HMIModuleFragment oHMIModuleFragment) {
        super(oHMIModuleFragment);
    }

    @Override
    public String getLayFileName() {
        return "Guide4";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }
    
    @Override
    public void onBindCtrl(HMILayer oLayer) {
        
    }
    
    public void onSetChildLayerAttr(String sLayerName,HMILayerAttr oLayerAttr) {
        super.onSetChildLayerAttr(sLayerName, oLayerAttr);
        // The gravity flags are combined with a bitwise or, so the layer sits at the bottom edge
        // and the left edge together.
        if (sLayerName.equals("BGKeyboardLayer")) {
            oLayerAttr.setLayoutGravity(Gravity.BOTTOM | Gravity.LEFT);
        }
    }
    
    @Override
    public void onSetModuleAttr(HMIModuleAttr oAttr) {
        super.onSetModuleAttr(oAttr);
        oAttr.setLayoutWidth(LayoutParams.WRAP_CONTENT);
        oAttr.setLayoutHeight(LayoutParams.WRAP_CONTENT);
    }
}
