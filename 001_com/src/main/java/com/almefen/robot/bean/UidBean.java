/*
 * Pairs a map cell with a road uid; toString joins them as cell:uid, so cell "12" with uid "7"
 * prints "12:7".
 */
package com.almefen.robot.bean;

import java.io.Serializable;

/**
 * One road segment of a traffic item: the map cell and the road uid inside it. Serializable, so
 * TrafficItem can write its list with Parcel.writeList.
 */
public class UidBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String cell;
	public String uid;

	public UidBean(String cell, String uid) {
		this.cell = cell;
		this.uid = uid;
	}

	@Override
	public String toString() {
		return cell + ":" + uid;
	}
}
