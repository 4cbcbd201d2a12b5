/*
 * Pairs a POI, ps, with its matched fuel prices, opb; CldBllO2OSearch fills both fields.
 */
package com.belbetra.ols.search;

import com.belbetra.ols.search.bean.Spec;

public class PoiSpecWithPrice {
	
	private Spec.PoiSpec ps;
	private OilPriceBean opb;
	public Spec.PoiSpec getPs() {
		return ps;
	}
	public void setPs(Spec.PoiSpec ps) {
		this.ps = ps;
	}
	public OilPriceBean getOpb() {
		return opb;
	}
	public void setOpb(OilPriceBean opb) {
		this.opb = opb;
	}

}
