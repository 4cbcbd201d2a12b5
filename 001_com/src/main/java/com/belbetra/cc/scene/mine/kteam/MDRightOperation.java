/*
 * Shows RightOperation.lay as a buoy module anchored top-left at forced same scale. Its ModeLayer
 * return button calls HFModesManager.returnMode, which leaves the whole mode rather than just
 * popping this module.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDRightOperation extends HMIModule {

    public MDRightOperation(HMIModuleFragment fragment) {
        super(fragment);
        setBuoyModule(true);
    }

    @Override
    public String getLayFileName() {

        return "RightOperation.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        super.onSetModuleAttr(attr);
        attr.setLayoutGravity(Gravity.LEFT | Gravity.TOP);
        attr.setForceSameScale(true);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals("ModeLayer")) {

            layer.getButton("btnReturn").setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {

                @Override
                public void onClick(HFBaseWidget clickedWidget) {
                    HFModesManager.returnMode();
                }
            });
        }
    }

}
