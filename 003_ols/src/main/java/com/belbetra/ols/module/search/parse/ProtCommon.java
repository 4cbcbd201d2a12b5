/*
 * Groups the value types shared by search: query, direction, routing and sort enums, integer
 * points, shapes, region records and key-value pairs, all as plain public-field containers.
 */
package com.belbetra.ols.module.search.parse;

import java.util.List;

/**
 * 搜索公共结构
 */
public class ProtCommon {
	public static enum QueryType {
		QUERY_KEYWORD, // 关键字查询
		QUERY_CATEGORY // 分类查询
	}

	public static enum QueryDirection {
		DIR_ALL, // 全部方向
		DIR_FORWARD // 前方
	}

	public static enum RoutingType {
		ROUTING_DRIVE, // 驾车
		ROUTING_BUS // 公交
	}

	public static enum SortType {
		SORT_BY_DEFAULT, // 默认排序
		SORT_BY_DISTANCE // 按距离排序
	}

	public static class GeoPoint {
		public int x;
		public int y;
	}

	public static class GeoShape {
		public GeoPoint base;
		/**
		 * x_diff and y_diff are integer lists kept next to the base point rather than as full
		 * points.
		 */
		public List<Integer> x_diff;
		public List<Integer> y_diff;
	}

	public static class PCD {
		public int adcode; // 行政区域编码
		public String province;
		public String city;
		public String district;
	}

	public static class KVPair {
		public String key;
		public String value;
	}

	public static class SortRule {
		/**
		 * A new rule sorts by default, and center is null until a caller sets it.
		 */
		public SortType type = SortType.SORT_BY_DEFAULT;
		public GeoPoint center;
	}
}
