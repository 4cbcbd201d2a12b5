/*
 * Map scene for the TMC traffic mode, named "TMC", that adds the MDTMCRuler and MDGPS modules. On
 * first entry and on re-entry it sets the map angle view to 0 and sets the POI-label flag; on
 * close it sets that flag back to false.
 */
package com.belbetra.cc.scene.navi.kclan;

import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.navi.MDGPS;
import com.belbetra.nv.map.CldMapApi;

/**
 * 
 * TMC路况模式
 * 
 */
public class CldModeTMC extends HMIModuleFragment {

    @Override
    public String getSceneName() {
        return "TMC";
    }

    @Override
    public void initModule() {
        ModuleFactory.createModule(this, MDTMCRuler.class);
        ModuleFactory.createModule(this, MDGPS.class, false);
    }

    @Override
    protected void onInitScene() {
        CldMapApi.setMapAngleView(0);
        CldMapApi.setNotDisMapLabelPoi(true);
        // The toolbar module may be absent from this scene's module manager, so the compass is
        // hidden only when the module is found.
        MDRightToolbar mdRB = getModuleMgr().getModule(MDRightToolbar.class);
        if (mdRB != null)
            mdRB.setCompassVisible(false);
        
        super.onInitScene();
    }

    @Override
    protected boolean onReEnter() {
        CldMapApi.switchMapSymbol(2);
        CldMapApi.setNotDisMapLabelPoi(true);
        CldMapApi.setMapAngleView(0);
        return super.onReEnter();
    }
    
    @Override
    protected boolean onClose() {
        // Only the POI-label flag is reset here; the angle view and the map symbol set on entry
        // are left as they are.
        CldMapApi.setNotDisMapLabelPoi(false);
        return super.onClose();
    }

}
