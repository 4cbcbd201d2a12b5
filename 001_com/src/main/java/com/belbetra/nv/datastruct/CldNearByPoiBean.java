/*
 * Pairs one route POI with its distance along the route in meters; both are plain fields set and
 * read without checks, so an unset POI stays null.
 */
package com.belbetra.nv.datastruct;

import com.belbetra.ols.search.bean.Spec;

import java.io.Serializable;

/**
 * One POI along the current route, passed to HudNaviInterface.sendRoutePoi.
 */
public class CldNearByPoiBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private Spec.PoiSpec poi;
	/** 沿路线到该点的距离(米) */
	private int distance;

	public Spec.PoiSpec getPoi() {
		return poi;
	}

	public void setPoi(Spec.PoiSpec poi) {
		this.poi = poi;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
}
