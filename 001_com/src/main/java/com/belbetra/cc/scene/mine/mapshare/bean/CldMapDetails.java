/*
 * Single-map response: MapInfo fields plus collect flag, version, coordinates, zoom, name, pub
 * value and an array of favorite points.
 */
package com.belbetra.cc.scene.mine.mapshare.bean;

public class CldMapDetails extends CldJsonBase{
	public static class MapDetails extends CldShareMapInfo.MapInfo{
		public int collect;
		public int ver;
		public long x;
		public long y;
		public CldFavoritePoints[] spot;
		public String name;
		public int pub;
		public int zoom;
	}
	
	public MapDetails data;
}
