/*
 * The point is given as two long coordinates, matching the long values CldDistrict passes to
 * HPWPoint.setX and setY.
 */
package com.belbetra.nv.api.search.geocode;

import com.belbetra.nv.api.search.BaseCldSearchOption;

/**
 * Parameters of a reverse geocoding request: the point to describe.
 */
public class CldReverseGeoCodeOption extends BaseCldSearchOption {

    public long x;

    public long y;
}
