/*
 * Scene fragment for the GPS message mode: it registers the MDGPSMessage module when modules are
 * initialised and shows the whole route on the background map.
 */
package com.belbetra.cc.scene.navi.gps;

import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.navi.MDGPSMessage;

public class CldModeGps extends HMIModuleFragment {

    public final static String SCENE_NAME = "CldModeGps";

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    @Override
    public void initModule() {
        ModuleFactory.createModule(this, MDGPSMessage.class);
    }

    @Override
    protected void onBKMapSceneParams(HMIMapSceneParams mapParams) {
        super.onBKMapSceneParams(mapParams);
        // Applied after the base call, so this property takes effect over any value the base call
        // sets.
        mapParams.setBKMapProperty(HMIMapSceneParams.MapProperty.eMapWholeRoute);
    }
}
