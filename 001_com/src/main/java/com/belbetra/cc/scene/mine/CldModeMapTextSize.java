/*
 * A scene fragment named "CldModeMapTextSize" that fills itself with one MDMapTextSize module and
 * answers false to every auto-module licence check, whatever entry the base class passes in.
 */
package com.belbetra.cc.scene.mine;

import com.belbetra.cc.scene.frame.HMIAutoModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.mine.setting.MDMapTextSize;

public class CldModeMapTextSize extends HMIModuleFragment {
    @Override
    public String getSceneName() {
        return "CldModeMapTextSize";
    }

    @Override
    public void initModule() {
        ModuleFactory.createModule(this, MDMapTextSize.class, true);
    }

    @Override
    protected boolean getAutoModuleLicence(HMIAutoModule moduleEntry) {
        return false;
    }
}
