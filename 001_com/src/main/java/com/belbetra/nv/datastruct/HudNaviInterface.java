/*
 * Declares the calls a HUD output receives: init and unInit around pushes of GPS, guidance,
 * traffic, route POIs and a status code.
 */
package com.belbetra.nv.datastruct;

import java.util.ArrayList;

public interface HudNaviInterface {
	public void init();
	public void sendGpsInfo(HudGpsInfo gpsInfo);
	public void sendGuideInfo(HudGuideInfo guideInfo);
	public void sendTraffic(HudTraffic traffic);
	public void sendRoutePoi(ArrayList<CldNearByPoiBean> curRoutePoi);
	public void sendNaviStatus(int staus);
	public void unInit();
	public String getVersion();
}
