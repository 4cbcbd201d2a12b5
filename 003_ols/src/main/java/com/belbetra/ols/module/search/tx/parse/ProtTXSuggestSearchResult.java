/*
 * Maps the JSON reply of an external input-suggestion service and reuses the search result's
 * location type. status starts at -1 until it is set.
 */
package com.belbetra.ols.module.search.tx.parse;

import java.util.List;

/**
 * 腾讯输入联想返回结果（JSON）
 */
public class ProtTXSuggestSearchResult {
	public int status = -1;
	public String message;
	public int count;
	public List<TXPoiSuggestInfo> data;

	public static class TXPoiSuggestInfo {
		public String id;
		public String title;
		public String address;
		public String province;
		public String city;
		public String district;
		public int adcode;
		public int type;
		public ProtTXSearchResult.TXLocation location;
	}
}
