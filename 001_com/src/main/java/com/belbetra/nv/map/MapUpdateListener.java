/*
 * Forwards the engine's map-view update, with its dirty flag, to the listener registered on
 * CldMapController, and does nothing when none is registered.
 */
package com.belbetra.nv.map;

import hmi.mapctrls.HPGlobalVars;

public class MapUpdateListener implements HPGlobalVars.HPMapViewUpdateInterface {

    @Override
    public void OnUpdate(boolean IsMapDisplayDirty) {
        IMapUpdateListener mapListener = CldMapController.getInstatnce().getMapUpdateListener();
        if (mapListener != null) {
            mapListener.onUpdate(IsMapDisplayDirty);
        }

    }

}
