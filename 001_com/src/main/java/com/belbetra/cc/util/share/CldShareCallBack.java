/*
 * Callback contract receiving the results of parsing shared intent data: a geo point, route
 * positions, QR content, a POI search string, app exit or one-key navigation.
 */
package com.belbetra.cc.util.share;

import hmi.packages.HPRoutePlanAPI;

public interface CldShareCallBack {

    public void parseGeoCallBack(CldPositionBean positionBean);

    public void ParsePlanRouteCallBack(HPRoutePlanAPI.HPRPPosition[] positionBean,int type);

    public void QRUnknown(String result);

    public void QROpenUrl(String result);

    public void QRUpgrade(String result);
    
    public void PoiSearchCallBack(String poiStr);

    public void parseExitApp();

    public void parseOneKeyNavi(HPRoutePlanAPI.HPRPPosition hpPosition);
}
