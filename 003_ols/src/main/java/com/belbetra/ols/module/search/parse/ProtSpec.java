/*
 * Plain containers for a POI and a bus line as search returns them, with public fields that
 * parsing code fills directly.
 */
package com.belbetra.ols.module.search.parse;

import java.util.List;

/**
 * POI及公交线路结构
 */
public class ProtSpec {
	public static class PoiSpec {
		public String id;
		public String name;
		public String address;
		public List<String> tel_num;
		public int type_code;
		public String type_name;
		public ProtCommon.GeoPoint xy;
		public ProtCommon.PCD pcd;
		public int distance;
		/** 是否本地（凯立德）数据 */
		public boolean isCld_data = true;
	}

	public static class BusLineSpec {
		public String id;
		public String name;
		public String start_time;
		public String end_time;
	}
}
