/*
 * Maps the JSON reply of an external keyword and nearby search into public fields. status starts
 * at -1 until a parsed reply sets it, and each POI carries its location as double latitude and
 * longitude.
 */
package com.belbetra.ols.module.search.tx.parse;

import java.util.List;

/**
 * 腾讯关键字/周边搜索返回结果（JSON）
 */
public class ProtTXSearchResult {
	public int status = -1;
	public String message;
	public int count;
	public List<TXPoiInfo> data;

	public static class TXLocation {
		public double lat;
		public double lng;
	}

	public static class TXAdInfo {
		public int adcode;
		public String province;
		public String city;
		public String district;
	}

	public static class TXPoiInfo {
		public String id;
		public String title;
		public String address;
		public String tel;
		public String category;
		public int type;
		public TXLocation location;
		public double _distance;
		public TXAdInfo ad_info;
	}
}
