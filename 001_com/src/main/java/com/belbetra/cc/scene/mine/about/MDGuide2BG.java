/*
 * Shows the background keyboard for the MDGuide2 guide from the Guide2 layout, sized to its
 * content, with BGKeyboardLayer pinned to the bottom-left. It binds no listeners; MDGuide2 reads
 * its layer, labels, keyboard image and input box to anchor and fill its steps.
 */
package com.belbetra.cc.scene.mine.about;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDGuide2BG extends HMIModule {

    public MDGuide2BG(HMIModuleFragment oHMIModuleFragment) {
        super(oHMIModuleFragment);
    }

    @Override
    public String getLayFileName() {
        return "Guide2";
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
        // MDGuide2's anchor calculation adds this layer's x and y, so changing its placement moves
        // those anchors too.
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
