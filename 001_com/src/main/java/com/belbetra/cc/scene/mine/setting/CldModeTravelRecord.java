/*
 * Sets up the travel-record map scene. It reports its scene name and marks four background map
 * properties. It creates the travel-record module and the show-all right toolbar, and it lets
 * through every auto module except a right toolbar that is not the show-all one. After the base
 * scene setup it sets the cursor mode and the map angle.
 */
package com.belbetra.cc.scene.mine.setting;

import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMIAutoModule;
import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.mine.mapshare.MDRightToolbarShowAll;
import com.belbetra.nv.map.CldMapApi;

public class CldModeTravelRecord extends HMIModuleFragment {

    public static final String SCENE_NAME = "TravelRecordScene";

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    @Override
    protected void onBKMapSceneParams(HMIMapSceneParams mapParams) {
        // The base call runs first, so these four properties are marked on top of whatever the
        // base fragment sets.
        super.onBKMapSceneParams(mapParams);
        mapParams.setBKMapProperty(HMIMapSceneParams.MapProperty.eMapViewMode);
        mapParams.setBKMapProperty(HMIMapSceneParams.MapProperty.eMapBrowerPos);
        mapParams.setBKMapProperty(HMIMapSceneParams.MapProperty.eMapWaters);
        mapParams.setBKMapProperty(HMIMapSceneParams.MapProperty.eMapScaleIndex);

    }

    @Override
    public void initModule() {
        ModuleFactory.createModule(this, MDTravelRecord.class);
        ModuleFactory.createModule(this, MDRightToolbarShowAll.class, false);

    }

    @Override
    protected boolean getAutoModuleLicence(HMIAutoModule autoModule) {
        // Worked case: MDRightToolbarShowAll passes through the first test, a plain MDRightToolbar
        // fails both tests, and any other module passes the second test.
        return autoModule instanceof MDRightToolbarShowAll || !(autoModule instanceof MDRightToolbar);
    }

    @Override
    protected void onInitScene() {
        // These two map calls come after the base init, so they override any cursor or angle value
        // the base sets.
        super.onInitScene();

        CldMapApi.setMapCursorMode(1);
        CldMapApi.setMapAngleView(0);
    }
}
