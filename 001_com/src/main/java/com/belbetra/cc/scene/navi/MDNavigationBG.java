/*
 * Background module that loads every child layer of NavigationBG.lay, binds no controls, lays
 * itself out at top-left with wrap-content width, and returns false from onAffectBuoyMD.
 */
package com.belbetra.cc.scene.navi;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDNavigationBG extends HMIModule {

    public MDNavigationBG(HMIModuleFragment mFragment) {
        super(mFragment);
    }

    @Override
    public String getLayFileName() {
        return "NavigationBG.lay";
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
        // Only gravity and width are set here, so height keeps whatever HMIModuleAttr already
        // holds.
        attr.setLayoutGravity(Gravity.LEFT | Gravity.TOP);
        attr.setLayoutWidth(LayoutParams.WRAP_CONTENT);
    }
    
    @Override
    public boolean onAffectBuoyMD() {
        return false;
    }

}
