/*
 * Wraps one POI record with a flag marking whether it belongs to the top city area; the flag
 * starts false and changes only through setIsCity.
 */
package com.belbetra.nv.api.search;

import com.belbetra.ols.search.bean.Spec;

public class CldPoi {

    private Spec.PoiSpec poi;//poi数据

    private boolean isCity = false;//是否是顶部city区域

    public CldPoi(Spec.PoiSpec poi) {
        this.poi = poi;
        isCity = false;
    }

    public Spec.PoiSpec getPoi() {
        return poi;
    }

    /**
     * 设置是否是city 顶部区域
     *
     * @param isCity
     */
    public void setIsCity(boolean isCity) {
        this.isCity = isCity;
    }

    /**
     * 是否是顶部cityView区域
     *
     * @return
     */
    public boolean isCity() {
        return isCity;
    }
}
