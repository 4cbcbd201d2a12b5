/*
 * Holds one fuel station's price for each fuel grade, with plain accessors and no logic.
 */
package com.belbetra.ols.search;

/**
 * 加油站实时油价，uid为POI ID
 */
public class OilPriceBean {
	private String uid;
	/**
	 * Every price is a String that stays null until its setter runs, so a grade with no price
	 * reads back as null rather than zero, and callers must parse and null-check it.
	 */
	private String oil0;
	private String oil90;
	private String oil92;
	private String oil93;
	private String oil95;
	private String oil97;
	private String oil98;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getOil0() {
		return oil0;
	}

	public void setOil0(String oil0) {
		this.oil0 = oil0;
	}

	public String getOil90() {
		return oil90;
	}

	public void setOil90(String oil90) {
		this.oil90 = oil90;
	}

	public String getOil92() {
		return oil92;
	}

	public void setOil92(String oil92) {
		this.oil92 = oil92;
	}

	public String getOil93() {
		return oil93;
	}

	public void setOil93(String oil93) {
		this.oil93 = oil93;
	}

	public String getOil95() {
		return oil95;
	}

	public void setOil95(String oil95) {
		this.oil95 = oil95;
	}

	public String getOil97() {
		return oil97;
	}

	public void setOil97(String oil97) {
		this.oil97 = oil97;
	}

	public String getOil98() {
		return oil98;
	}

	public void setOil98(String oil98) {
		this.oil98 = oil98;
	}
}
