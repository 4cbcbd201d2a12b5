/*
 * Defines the data shapes of a search exchange. SearchParam carries a query's keyword, filters,
 * area, paging and flags. SearchResult carries the answer: error state from ProtErrCode plus POIs,
 * bus lines, routing, location, advice, filter menus and city suggestions. The enums label the
 * result kind, where a query came from, the detail level wanted, and which filter menu or advice
 * applies.
 */
package com.belbetra.ols.module.search.parse;

import java.util.List;

public class ProtSearch {
	public static enum SearchResultType {
		RESULT_ROUTING, // 路径规划结果
		RESULT_LOCATION, // 坐标定位结果
		RESULT_SEARCH, // 搜索结果
		RESULT_RGEO
	}

	public static enum SearchFrom {
		FROM_UNKNOWN, // 未知
		FROM_INPUT, // 用户直接输入
		FROM_SUGGEST, // 来自关键字提示
		FROM_HISTORY, // 来自历史记录
		FROM_FILTERMENU, // 来自过滤菜单
		FROM_HOTQUERY, // 来自热门排行
		FROM_CATEGORY, // 来自分类查询
		FROM_RECOMMEND, // 来自服务器推荐
		FROM_DETAIL, // 分类下钻
		FROM_MAP, // 地图上拖动需要重新搜索
		FROM_VOICE, // 语音输入
		FROM_ADVICE_CORRECT, // 搜索建议-关键字修订
		FROM_ADVICE_CITY, // 搜索建议-城市搜索
		FROM_ADVICE_LOCATION, // 搜索建议-差异提醒
		FROM_CITY_SUGGESTION, // 切换城市建议
		FROM_RESULT_LIST, // 结果列表
		FROM_COLLECTION, // 从我的收藏夹进入搜索结果列表
	}

	public static enum DetailLevel {
		DETAIL_BRIEF, // 简单信息
		DETAIL_REGULAR, // 普通信息
		DETAIL_VERBOSE,
		// 详细信息
	}

	public static enum FilterMenuType {
		FILTER_MENU_RANGE, // 范围菜单
		FILTER_MENU_CATEGORY, // 分类菜单
		FILTER_MENU_SORT
		// 排序菜单
	}

	/**
	 * A node of a filter menu tree, where sub_menus holds child nodes of the same class and params
	 * holds the key-value pairs attached to this entry.
	 */
	public static class FilterMenu {
		public FilterMenuType type;
		public String name;
		public boolean checked;
		public boolean is_checkbox;
		public List<ProtCommon.KVPair> params; // 参数
		public List<FilterMenu> sub_menus;
		// 子菜单
	}

	public static enum AdviceType {
		ADVICE_CORRECT, // 输入校正
		ADVICE_CITY, // 可能搜索目标在兄弟城市
		ADVICE_LOCATION
		// 定位失败，需要再次提供位置信息
	}

	public static class QueryAdvice {
		public AdviceType type;
		public List<String> advice;
		// 提示信息
	}

	/**
	 * One end of a route, given as a name with candidate geo items and POIs; RoutingResult uses
	 * this class for both origin and destination.
	 */
	public static class RoutingLocation {
		public String name;
		public boolean my_loc;
		public List<ProtGeo.GeoItem> geos;
		public List<ProtSpec.PoiSpec> pois;
	}

	public static class RoutingResult {
		public ProtCommon.RoutingType type;
		public RoutingLocation origin;
		public RoutingLocation destination;
	}

	public static class SearchInfo {
		public boolean show_map; // 在没有POI信息情况下，需要显示地图
		public List<ProtCommon.GeoPoint> bounds; // 地图边界
		public String keyword_correct;
		public String new_city;
	}

	public static class CitySuggestion {
		public int adcode; // 行政区域编码
		public String name;
		public int count;
	}

	public static class SearchResult extends ProtErrCode {
		public int count; // 总计结果个数
		public int busline_count;
		public SearchResultType type; // 结果类型
		public ProtGeo.GeoItem location;
		public FilterMenu filter_menu;
		public List<QueryAdvice> advices;
		public SearchInfo info;
		public RoutingResult route;
		public List<ProtSpec.PoiSpec> pois;
		public List<ProtSpec.BusLineSpec> buslines;
		/**
		 * Starts as an empty string rather than null, so a result built by either constructor has
		 * a non-null search_id until it is reassigned.
		 */
		public String search_id = ""; // 搜索结果反馈
		public ProtGeo.RGeoItem rgeo;
		public List<CitySuggestion> city_suggestion; // 切换城市建议
		public String debug_info;

		/**
		 * The no-argument constructor sets type to RESULT_SEARCH, while the error constructor
		 * below leaves type null, so code reading type on an error result must handle null.
		 */
		public SearchResult() {
			type = SearchResultType.RESULT_SEARCH;
		}

		public SearchResult(int err, String desc) {
			super(err, desc);
		}
	}

	public static class SearchParam {
		public String app;
		public String db;
		public String userid;
		public String keyword;
		public String category;
		public ProtCommon.QueryType query_type;
		public List<ProtCommon.KVPair> field_filters; // 名/字段为POI字段名称，值为集合
		public ProtCommon.GeoShape shape;
		public List<ProtCommon.KVPair> field_queries;
		public ProtCommon.GeoPoint center;
		public int range;
		public List<ProtCommon.GeoPoint> bounds;
		public String city;
		public ProtCommon.SortRule sort_rule;
		public List<String> fields; // 新增字段
		/**
		 * Unless the caller overrides them, a query asks for 10 results from offset 0, in the
		 * DIR_ALL direction, at regular detail, with an unknown origin.
		 */
		public int start = 0;
		public int count = 10;
		public ProtCommon.QueryDirection dir = ProtCommon.QueryDirection.DIR_ALL; // 查询方向
		public DetailLevel detail_level = DetailLevel.DETAIL_REGULAR;
		public boolean no_correct; // 忽略关键字校正
		public boolean allow_third; // 是否允许第三方
		public boolean no_jump; // 关闭城市间跳转
		public boolean is_horizontal;
		public boolean is_routing_end;
		public boolean no_folding_sub_pois;
		public boolean no_filter_menu;
		public SearchFrom from = SearchFrom.FROM_UNKNOWN;

		/**
		 * All defaults come from the field initialisers, and reference fields without one, such as
		 * keyword, center or bounds, stay null; boolean flags start false.
		 */
		public SearchParam() {
		}
	}
}
