/*
 * Pairs a POI with the charging price bean whose uid matched its id; CldBllO2OSearch's charge
 * price methods build these pairs.
 */
package com.belbetra.ols.search;

import com.belbetra.ols.search.bean.Spec;

public class PoiSpecWithChargePrice {
	
	private Spec.PoiSpec poiSpec;
	private ChargePriceBean chargePrice;
	public Spec.PoiSpec getPoiSpec() {
		return poiSpec;
	}
	public void setPoiSpec(Spec.PoiSpec poiSpec) {
		this.poiSpec = poiSpec;
	}
	public ChargePriceBean getChargePrice() {
		return chargePrice;
	}
	public void setChargePrice(ChargePriceBean chargePrice) {
		this.chargePrice = chargePrice;
	}

}
