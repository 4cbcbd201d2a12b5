/*
 * Carries one charging station's description, prices, position, opening hours and charger counts
 * as plain fields with getters and setters; there is no logic or validation, so any call order
 * works.
 */
package com.belbetra.ols.search;

/**
 * 充电站价格信息，uid为POI ID
 */
public class ChargePriceBean {
	private String uid;
	private String name;
	private String address;
	/**
	 * Costs, coordinates and opening times are kept as text exactly as set; nothing here parses or
	 * checks them, so callers must convert them and handle null.
	 */
	private String charge_cost;
	private String stop_cost;
	private String other_cost;
	private String longitude;
	private String latitude;
	private String open;
	private String close;
	/**
	 * Charger counts are primitive and default to 0, so a station whose counts were never set
	 * looks the same as one with none.
	 */
	private int fast_num;
	private int slow_num;
	private String suit_car;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Accessor names keep the field's underscore form, so bean introspection reports properties
	 * such as charge_cost and stop_cost.
	 */
	public String getCharge_cost() {
		return charge_cost;
	}

	public void setCharge_cost(String charge_cost) {
		this.charge_cost = charge_cost;
	}

	public String getStop_cost() {
		return stop_cost;
	}

	public void setStop_cost(String stop_cost) {
		this.stop_cost = stop_cost;
	}

	public String getOther_cost() {
		return other_cost;
	}

	public void setOther_cost(String other_cost) {
		this.other_cost = other_cost;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public String getClose() {
		return close;
	}

	public void setClose(String close) {
		this.close = close;
	}

	public int getFast_num() {
		return fast_num;
	}

	public void setFast_num(int fast_num) {
		this.fast_num = fast_num;
	}

	public int getSlow_num() {
		return slow_num;
	}

	public void setSlow_num(int slow_num) {
		this.slow_num = slow_num;
	}

	public String getSuit_car() {
		return suit_car;
	}

	public void setSuit_car(String suit_car) {
		this.suit_car = suit_car;
	}
}
