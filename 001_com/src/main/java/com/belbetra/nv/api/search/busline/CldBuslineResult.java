/*
 * Holds one page of bus-line results and a count, as filled in by CldBuslineSearch after a
 * successful search.
 */
package com.belbetra.nv.api.search.busline;

import com.belbetra.ols.search.bean.Spec;

import java.util.List;

public class CldBuslineResult {
    public int totalCount;
    private List<Spec.BusLineSpec> buslines;

    public List<Spec.BusLineSpec> getBuslines() {
        return buslines;
    }

    public void setBuslines(List<Spec.BusLineSpec> buslines) {
        this.buslines = buslines;
    }

}
