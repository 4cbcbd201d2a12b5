/*
 * Describes geocoding results: a forward match is a point with its matched named nodes, and a
 * reverse lookup adds region, location nodes and nearby POIs.
 */
package com.belbetra.ols.module.search.parse;

import java.util.List;

/**
 * 地理编码结构
 */
public class ProtGeo {
	public static enum GeoLevel {
		GEO_UNKNOWN, GEO_PROVINCE, GEO_CITY, GEO_DISTRICT, GEO_ROAD, GEO_NUMBER, GEO_POI
	}

	public static class GeoNode {
		public GeoLevel level;
		public String name;
		public ProtCommon.GeoPoint xy;
	}

	public static class GeoItem {
		public ProtCommon.GeoPoint p;
		public List<GeoNode> matched;
	}

	public static class RGeoItem {
		public ProtCommon.GeoPoint xy;
		public ProtCommon.PCD pcd;
		public List<GeoNode> location;
		public List<ProtSpec.PoiSpec> pois;
	}
}
