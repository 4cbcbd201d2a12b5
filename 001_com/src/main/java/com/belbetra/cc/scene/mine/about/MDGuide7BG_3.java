/*
 * Adds CompassLayer and then ScaleLayer from the Guide12 layout, in that order, to a module placed
 * at the bottom right; no widget gets a listener.
 */
package com.belbetra.cc.scene.mine.about;

import android.view.Gravity;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDGuide7BG_3 extends HMIModule {
    public MDGuide7BG_3(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return "Guide12";
    }

    @Override
    public void onLoadChildLayer() {
        addChildLayer("CompassLayer");
        addChildLayer("ScaleLayer");
    }

    @Override
    public void onBindCtrl(HMILayer layer) {

    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        // As in MDGuide7BG_2, gravity is set before the base method runs.
        attr.setLayoutGravity(Gravity.RIGHT | Gravity.BOTTOM);
        super.onSetModuleAttr(attr);
    }
}
