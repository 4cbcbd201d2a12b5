/*
 * Marker for a sub POI that carries the child POI record and its mother POI record, both set by
 * callers after construction.
 */
package com.belbetra.nv.map;

import com.belbetra.ols.search.bean.Spec;

/**
 * Marker of a sub POI (entrance, parking, ...) that belongs to a mother POI.
 */
public class CldSubPoiMarker extends MapMarker {

    private Spec.PoiSpec childPoi;

    private Spec.PoiSpec motherPoi;

    public void setChildPoi(Spec.PoiSpec childPoi) {
        this.childPoi = childPoi;
    }

    public Spec.PoiSpec getMotherPoi() {
        return motherPoi;
    }

    public void setMotherPoi(Spec.PoiSpec motherPoi) {
        this.motherPoi = motherPoi;
    }
}
