/*
 * Scene hosting the gas-station search flow: MDGasStationSearch is created active, while the
 * result and no-result modules start inactive until the search swaps them in. Scene setup switches
 * off the KFellow and RcEvent overlays and fixes three map properties. onClose turns both overlays
 * back on before the base close runs and decides the returned value.
 */
package com.belbetra.cc.scene.search.GasStationSearch;

import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.util.map.CldKclanUtil;

public class CldModeGasStation extends HMIModuleFragment {
    public String getSceneName() {
        return "CldModeOilMassPrompt";
    }

    public void initModule() {
        ModuleFactory.createModule(this, MDGasStationSearch.class, true, null);
        ModuleFactory.createModule(this, MDGasStationSearchResult.class, false);
        ModuleFactory.createModule(this, MDGasStationSearchNoResult.class, false);
    }

    @Override
    protected void onInitScene() {
        super.onInitScene();
        CldKclanUtil.setKFellowVisible(false);
        CldKclanUtil.setRcEventVisible(false);
        getMapParams().setBKMapProperty(HMIMapSceneParams.MapProperty.eMapScaleIndex,
                HMIMapSceneParams.MapProperty.eMapViewMode, HMIMapSceneParams.MapProperty.eMapBrowerPos);
    }

    @Override
    protected boolean onClose() {
        CldKclanUtil.setKFellowVisible(true);
        CldKclanUtil.setRcEventVisible(true);
        return super.onClose();
    }
}
