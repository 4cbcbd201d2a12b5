package com.belbetra.nv.map;

/**
 * Marker of a POI on the map (search results, parkings, team points).
 */
public class CldPoiMarker extends MapMarker {

    /**
     * 收藏点标注
     */
    public static class CldFavorAddr extends CldPoiMarker {
    }
}
