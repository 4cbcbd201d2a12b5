/*
 * Mutable holder pairing long X, Y and Dis values with an item and its detail record.
 */
package com.belbetra.nv.chargestation.bean;

public class NavCsPluginPoiInfo {

	public long	X;
	public long	Y;
	public long	Dis;

	public NavCsPluginItem item;
	public NavCsPluginDetail detail;
}
