/*
 * Adds only RightOnLayer from the Guide12 layout and places the module at the top right; it binds
 * no widgets.
 */
package com.belbetra.cc.scene.mine.about;

import android.view.Gravity;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDGuide7BG_2 extends HMIModule {
    public MDGuide7BG_2(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return "Guide12" ;
    }

    @Override
    public void onLoadChildLayer() {
        addChildLayer("RightOnLayer");
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        // Gravity is written before the base call, so the base method runs with it already set in
        // the attributes.
        attr.setLayoutGravity(Gravity.RIGHT | Gravity.TOP);
        super.onSetModuleAttr(attr);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {

    }
}
