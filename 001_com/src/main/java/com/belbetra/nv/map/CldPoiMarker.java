package com.belbetra.nv.map;

/**
 * Marker of a POI on the map (search results, parkings, team points).
 */
public class CldPoiMarker extends MapMarker {

    /**
     * 收藏点标注. Not a CldPoiMarker itself, so handlers of search-result markers don't take it.
     */
    public static class CldFavorAddr extends MapMarker {
    }
}
