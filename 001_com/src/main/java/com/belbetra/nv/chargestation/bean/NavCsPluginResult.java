/*
 * Single-method callback that receives an int error code and a list of NavCsPluginPoiInfo results.
 */
package com.belbetra.nv.chargestation.bean;

import java.util.List;

public interface NavCsPluginResult {

	public void onResult(int iError, List<NavCsPluginPoiInfo> pPois);	
}
