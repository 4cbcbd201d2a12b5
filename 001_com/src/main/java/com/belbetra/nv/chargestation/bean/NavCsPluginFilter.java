/*
 * Single-method callback that returns a boolean verdict for any object passed in.
 */
package com.belbetra.nv.chargestation.bean;

public interface NavCsPluginFilter {

	public boolean onFilter(Object obj);
}
