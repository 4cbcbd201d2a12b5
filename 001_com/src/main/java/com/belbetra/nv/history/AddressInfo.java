/*
 * Plain holder that pairs a POI name with its stored address text; both fields start null and are
 * filled through the setters.
 */
package com.belbetra.nv.history;

/**
 * A row of the address table: the address detail stored for a POI name.
 */
public class AddressInfo {

	private String poiName;
	private String address;

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
