/*
 * Response with a MapInfo array; MapInfo carries id, kuid, text, image, counts, category and
 * district, and CldMapDetails.MapDetails extends it.
 */
package com.belbetra.cc.scene.mine.mapshare.bean;

public class CldShareMapInfo extends  CldJsonBase{
	public static class MapInfo {
		public int mid;
		public long kuid;
		public String title;
		public String desc;
		public String image;
		public int like;
		public int min_ver;
		public int is_collect;
		public int category;
		public int district;
	}
	public MapInfo [] data;
}
