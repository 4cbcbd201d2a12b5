/*
 * Builds Search.SearchParam protobuf requests for keyword, nearby, area, line, detail, suggestion,
 * hot-word, reverse-geocode and geocode queries, and returns them as a CldSapReturn whose url and
 * bytePost request fills; nothing is sent here. Each public method starts from newParam, or from
 * baseOf when filter key-values should continue an earlier search, applies optional pieces through
 * the set helpers, then serializes. Keyword and nearby searches record the builder they sent in
 * static fields and read the last builder that had results when filters are given, so these
 * methods share state across calls.
 */
package com.belbetra.ols.sap;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.sap.bean.CldSapKRpsParm.CldShapeCoords;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.List;

/**
 * 在线搜索服务端接口：请求为protobuf编码的SearchParam，以POST发往搜索服务的各个动作
 */
public class CldSapKPoiSearch {

	/** 关键字搜索最近一次发出的参数 */
	public static Search.SearchParam.Builder lastUseKeyWordSearchParm;
	/** 关键字搜索最近一次有结果的参数（筛选在其上继续） */
	public static Search.SearchParam.Builder lastVaildKeyWordSearchParm;
	/** 周边搜索最近一次发出的参数 */
	public static Search.SearchParam.Builder lastUseNearSearchParm;
	/** 周边搜索最近一次有结果的参数 */
	public static Search.SearchParam.Builder lastVaildNearSearchParm;

	/**
	 * Action names appended to the NaviSvrSearch base URL by request.
	 */
	private static final String ACT_SEARCH = "search";
	private static final String ACT_SUGGEST = "suggest";
	private static final String ACT_HOTQUERY = "hotquery";
	private static final String ACT_RGEO = "rgeo";
	private static final String ACT_GEOCODE = "geocode";

	/**
	 * Every request carries apptype as a string and the CldOlsEnv no-correct flag; keyword and
	 * from are left unset when empty or null rather than set to blanks.
	 */
	private static Search.SearchParam.Builder newParam(String keyword, Search.SearchFrom from) {
		Search.SearchParam.Builder builder = Search.SearchParam.newBuilder();
		builder.setApp(String.valueOf(CldOlsEnv.getInstance().getApptype()));
		if (!TextUtils.isEmpty(keyword)) {
			builder.setKeyword(keyword);
		}
		if (from != null) {
			builder.setFrom(from);
		}
		builder.setNoCorrect(CldOlsEnv.getInstance().isSearchNoCorrect());
		return builder;
	}

	private static Common.GeoPoint toGeoPoint(CldShapeCoords p) {
		// The casts narrow each coordinate to the int the protobuf point holds.
		return Common.GeoPoint.newBuilder().setX((int) p.getX()).setY((int) p.getY()).build();
	}

	/**
	 * start 0 is kept but a negative start is skipped, and count must be at least 1; skipped
	 * fields keep what the builder already had, which for a builder from baseOf is the earlier
	 * search's paging, e.g. start -1 and count 20 set only count.
	 */
	private static void setPage(Search.SearchParam.Builder builder, int start, int count) {
		if (start >= 0) {
			builder.setStart(start);
		}
		if (count > 0) {
			builder.setCount(count);
		}
	}

	private static void setCategory(Search.SearchParam.Builder builder, List<String> lstOfCategory) {
		// Categories are joined by commas, e.g. [a, b] gives "a,b", and the query type switches to
		// category; an empty list changes neither.
		if (lstOfCategory != null && lstOfCategory.size() > 0) {
			builder.setCategory(TextUtils.join(",", lstOfCategory));
			builder.setQueryType(Common.QueryType.QUERY_CATEGORY);
		}
	}

	private static void setBounds(Search.SearchParam.Builder builder, CldShapeCoords ld,
			CldShapeCoords ru) {
		if (ld != null && ru != null) {
			// Clearing first keeps exactly two bounds points, lower-left then upper-right, even on
			// a builder copied from an earlier search; with either corner null the old bounds
			// stay.
			builder.clearBounds();
			builder.addBounds(toGeoPoint(ld));
			builder.addBounds(toGeoPoint(ru));
		}
	}

	private static void setSort(Search.SearchParam.Builder builder, Common.SortType sortType,
			CldShapeCoords center) {
		if (sortType != null) {
			// With no sort type nothing is set; a given center goes inside the sort rule as well
			// as wherever the caller sets it.
			Common.SortRule.Builder rule = Common.SortRule.newBuilder().setType(sortType);
			if (center != null) {
				rule.setCenter(toGeoPoint(center));
			}
			builder.setSortRule(rule);
		}
	}

	/** 形状：首点为基点，其余点为相对基点的差值 */
	private static Common.GeoShape toShape(CldShapeCoords base, List<CldShapeCoords> lstOfPoint) {
		Common.GeoShape.Builder shape = Common.GeoShape.newBuilder();
		shape.setBase(toGeoPoint(base));
		if (lstOfPoint != null) {
			// Index 0 is skipped because base stands for the first point; each later point is
			// converted by CldShapeCoords.toLongLatitude, skipped if that gives null, and stored
			// as int differences from base, e.g. base (1000, 2000) and converted point (1005,
			// 1990) give xDiff 5 and yDiff -10.
			for (int i = 1; i < lstOfPoint.size(); i++) {
				CldShapeCoords p = CldShapeCoords.toLongLatitude(lstOfPoint.get(i));
				if (p == null) {
					continue;
				}
				shape.addXDiff((int) (p.getX() - base.getX()));
				shape.addYDiff((int) (p.getY() - base.getY()));
			}
		}
		return shape.build();
	}

	/**
	 * Replaces the filter key-values of the request by those given; with none, the old ones
	 * stay.
	 */
	private static void setKV(Search.SearchParam.Builder builder, List<Common.KVPair> lstOfKV) {
		if (lstOfKV == null || lstOfKV.size() <= 0) {
			return;
		}
		for (Common.KVPair kv : lstOfKV) {
			// Null entries and empty keys are dropped; for a repeated key the last value wins,
			// since putKV overwrites.
			if (kv == null || TextUtils.isEmpty(kv.getKey())) {
				continue;
			}
			putKV(builder, kv.getKey(), kv.getValue());
		}
	}

	private static void putKV(Search.SearchParam.Builder builder, String key, String value) {
		// Scans the field queries linearly; the first entry with the same key is replaced in
		// place, keeping its position, otherwise the pair is appended, so this method never adds a
		// second entry for a key.
		for (int i = 0; i < builder.getFieldQueriesCount(); i++) {
			if (key.equals(builder.getFieldQueries(i).getKey())) {
				builder.setFieldQueries(i, Common.KVPair.newBuilder().setKey(key).setValue(value));
				return;
			}
		}
		builder.addFieldQueries(Common.KVPair.newBuilder().setKey(key).setValue(value));
	}

	/**
	 * 将返回的筛选菜单中已选中的参数并入搜索参数，供下一次筛选在其上继续
	 */
	public static void addMenuKV(Search.FilterMenu menu, Search.SearchParam.Builder builder) {
		if (menu == null || builder == null) {
			return;
		}
		// Unchecked menus contribute nothing themselves, but their sub-menus are still visited, so
		// a checked item under an unchecked parent is merged; the walk is depth-first and a later
		// checked value overwrites an earlier one for the same key.
		if (menu.getChecked()) {
			for (Common.KVPair kv : menu.getParamsList()) {
				if (!TextUtils.isEmpty(kv.getKey())) {
					putKV(builder, kv.getKey(), kv.getValue());
				}
			}
		}
		for (Search.FilterMenu sub : menu.getSubMenusList()) {
			addMenuKV(sub, builder);
		}
	}

	/**
	 * With filter key-values, the request goes on from the last request that had results;
	 * otherwise it starts afresh.
	 */
	private static Search.SearchParam.Builder baseOf(Search.SearchParam.Builder lastVaild,
			List<Common.KVPair> lstOfKV, String keyword, Search.SearchFrom from) {
		if (lstOfKV != null && lstOfKV.size() > 0 && lastVaild != null) {
			// build().toBuilder() makes an independent copy, so editing it leaves the saved
			// builder untouched; only keyword and from are overridden here, and paging, bounds and
			// the rest carry over unless a later helper resets them.
			Search.SearchParam.Builder builder = lastVaild.build().toBuilder();
			if (!TextUtils.isEmpty(keyword)) {
				builder.setKeyword(keyword);
			}
			if (from != null) {
				builder.setFrom(from);
			}
			return builder;
		}
		return newParam(keyword, from);
	}

	private static CldSapReturn request(String action, byte[] body) {
		// Only fills url and bytePost and logs the URL; it sends nothing itself.
		CldSapReturn errRes = new CldSapReturn();
		errRes.url = CldSapUtil.getNaviSvrSearch() + action;
		errRes.bytePost = body;
		CldLog.i("ols", errRes.url);
		return errRes;
	}

	private static CldSapReturn search(Search.SearchParam.Builder builder) {
		return request(ACT_SEARCH, builder.build().toByteArray());
	}

	/** 关键字搜索 */
	public static CldSapReturn searchByKeyword(String keyword, List<String> lstOfCategory,
			String city, CldShapeCoords ldPoint, CldShapeCoords ruPoint, CldShapeCoords center,
			int start, int count, Search.DetailLevel detailLevel, Common.SortType sortType,
			Search.SearchFrom searchFrom, boolean isRoutingEnd, boolean onlyCurCityResult,
			boolean noJump, boolean isAutoExp, List<Common.KVPair> lstOfKV, boolean isHorizontal) {
		// Continues from lastVaildKeyWordSearchParm only when lstOfKV is non-empty; otherwise
		// every earlier setting is dropped.
		Search.SearchParam.Builder builder = baseOf(lastVaildKeyWordSearchParm, lstOfKV,
				keyword, searchFrom);
		setCategory(builder, lstOfCategory);
		if (!TextUtils.isEmpty(city)) {
			builder.setCity(city);
		}
		setBounds(builder, ldPoint, ruPoint);
		if (center != null) {
			builder.setCenter(toGeoPoint(center));
		}
		setPage(builder, start, count);
		if (detailLevel != null) {
			builder.setDetailLevel(detailLevel);
		}
		setSort(builder, sortType, center);
		builder.setIsRoutingEnd(isRoutingEnd);
		builder.setIsHorizontal(isHorizontal);
		// onlyCurCityResult has no field of its own and is folded into noJump, so either flag
		// being true sets it.
		builder.setNoJump(noJump || onlyCurCityResult);
		setKV(builder, lstOfKV);
		// auto_expand is written after the caller's key-values, so it overrides any auto_expand
		// they carried.
		if (isAutoExp) {
			putKV(builder, "auto_expand", "1");
		}
		// Stores the very builder being sent, so later changes to that object would show in
		// lastUseKeyWordSearchParm too.
		lastUseKeyWordSearchParm = builder;
		return search(builder);
	}

	/** 周边搜索 */
	public static CldSapReturn searchNear(String keyword, String city,
			List<String> lstOfCategory, CldShapeCoords center, int range, int start, int count,
			Search.DetailLevel detailLevel, Common.SortType sortType, boolean isAutoExp,
			List<Common.KVPair> lstOfKV, Search.SearchFrom searchFrom) {
		// Same continuation rule as searchByKeyword but from lastVaildNearSearchParm; range is
		// applied only when positive.
		Search.SearchParam.Builder builder = baseOf(lastVaildNearSearchParm, lstOfKV, keyword,
				searchFrom);
		setCategory(builder, lstOfCategory);
		if (!TextUtils.isEmpty(city)) {
			builder.setCity(city);
		}
		if (center != null) {
			builder.setCenter(toGeoPoint(center));
		}
		if (range > 0) {
			builder.setRange(range);
		}
		setPage(builder, start, count);
		if (detailLevel != null) {
			builder.setDetailLevel(detailLevel);
		}
		setSort(builder, sortType, center);
		setKV(builder, lstOfKV);
		if (isAutoExp) {
			putKV(builder, "auto_expand", "1");
		}
		// Records the sent builder as the latest nearby search; lastVaildNearSearchParm is not
		// touched here.
		lastUseNearSearchParm = builder;
		return search(builder);
	}

	/** POI详情，keyword为POI ID */
	public static CldSapReturn getPoiDetail(String id, Search.SearchFrom searchFrom) {
		Search.SearchParam.Builder builder = newParam(null, searchFrom);
		// A null id is sent as an empty value; the id goes in field filters, not the field queries
		// putKV edits, and the detail level is always verbose.
		builder.addFieldFilters(Common.KVPair.newBuilder().setKey("id").setValue(id == null ? "" : id));
		builder.setDetailLevel(Search.DetailLevel.DETAIL_VERBOSE);
		return search(builder);
	}

	/** K码搜索 */
	public static CldSapReturn searchByKcode(String kcode, Search.DetailLevel detailLevel,
			Search.SearchFrom searchFrom) {
		Search.SearchParam.Builder builder = newParam(null, searchFrom);
		builder.addFieldFilters(Common.KVPair.newBuilder().setKey("kcode").setValue(kcode == null ? "" : kcode));
		if (detailLevel != null) {
			builder.setDetailLevel(detailLevel);
		}
		return search(builder);
	}

	/** 区域（多边形）搜索 */
	public static CldSapReturn searchArea(String keyword, CldShapeCoords base,
			List<CldShapeCoords> lstOfPoint, int start, int count, List<String> lstOfCategory,
			Search.DetailLevel detailLevel, Common.SortType sortType, Search.SearchFrom searchFrom) {
		Search.SearchParam.Builder builder = newParam(keyword, searchFrom);
		// Always starts afresh and sorts without a center, as this method takes none.
		builder.setShape(toShape(base, lstOfPoint));
		setPage(builder, start, count);
		setCategory(builder, lstOfCategory);
		if (detailLevel != null) {
			builder.setDetailLevel(detailLevel);
		}
		setSort(builder, sortType, null);
		return search(builder);
	}

	/** 沿线搜索 */
	public static CldSapReturn searchLine(String keyword, List<String> lstOfCategory,
			CldShapeCoords base, List<CldShapeCoords> lstOfPoint, int range, int start,
			int count, Search.DetailLevel detailLevel, Common.SortType sortType,
			Search.SearchFrom searchFrom, Common.QueryDirection dir, CldShapeCoords center) {
		Search.SearchParam.Builder builder = newParam(keyword, searchFrom);
		setCategory(builder, lstOfCategory);
		builder.setShape(toShape(base, lstOfPoint));
		if (range > 0) {
			builder.setRange(range);
		}
		setPage(builder, start, count);
		if (detailLevel != null) {
			builder.setDetailLevel(detailLevel);
		}
		// center feeds both the sort rule and the request center; dir is set only when given.
		setSort(builder, sortType, center);
		if (dir != null) {
			builder.setDir(dir);
		}
		if (center != null) {
			builder.setCenter(toGeoPoint(center));
		}
		return search(builder);
	}

	/** 推荐POI */
	public static CldSapReturn getRecommendPoi(String keyword, CldShapeCoords center,
			int start, int count, Search.SearchFrom searchFrom) {
		Search.SearchParam.Builder builder = newParam(keyword, searchFrom);
		if (center != null) {
			builder.setCenter(toGeoPoint(center));
		}
		setPage(builder, start, count);
		// The recommend flag goes through putKV, so it lands among the field queries.
		putKV(builder, "recommend", "1");
		return search(builder);
	}

	/** 公交线路搜索 */
	public static CldSapReturn searchBusInfor(String keyword, String city,
			CldShapeCoords ldPoint, CldShapeCoords ruPoint, CldShapeCoords center, int start,
			int count, Common.SortType sortType, Search.SearchFrom searchFrom) {
		Search.SearchParam.Builder builder = newParam(keyword, searchFrom);
		if (!TextUtils.isEmpty(city)) {
			builder.setCity(city);
		}
		setBounds(builder, ldPoint, ruPoint);
		if (center != null) {
			builder.setCenter(toGeoPoint(center));
		}
		setPage(builder, start, count);
		setSort(builder, sortType, center);
		// db busline switches the target database; the rest mirrors the keyword search but neither
		// saves state nor continues filters.
		builder.setDb("busline");
		return search(builder);
	}

	/** 公交线路详情，keyword为线路ID */
	public static CldSapReturn getBusLineDetail(String id, Search.SearchFrom searchFrom) {
		Search.SearchParam.Builder builder = newParam(null, searchFrom);
		builder.setDb("busline");
		builder.addFieldFilters(Common.KVPair.newBuilder().setKey("id").setValue(id == null ? "" : id));
		builder.setDetailLevel(Search.DetailLevel.DETAIL_VERBOSE);
		return search(builder);
	}

	private static Search.SearchParam.Builder suggestParam(String keyword, int city,
			CldShapeCoords ldPoint, CldShapeCoords ruPoint, CldShapeCoords center) {
		// Always marks the source as input; a city code of 0 or below is left unset, while e.g.
		// 123 is sent as "123".
		Search.SearchParam.Builder builder = newParam(keyword, Search.SearchFrom.FROM_INPUT);
		if (city > 0) {
			builder.setCity(String.valueOf(city));
		}
		setBounds(builder, ldPoint, ruPoint);
		if (center != null) {
			builder.setCenter(toGeoPoint(center));
		}
		return builder;
	}

	/** 公交线路输入提示 */
	public static CldSapReturn getInputSuggestBus(String keyword, int city,
			CldShapeCoords ldPoint, CldShapeCoords ruPoint, CldShapeCoords center) {
		Search.SearchParam.Builder builder = suggestParam(keyword, city, ldPoint, ruPoint, center);
		builder.setDb("busline");
		return request(ACT_SUGGEST, builder.build().toByteArray());
	}

	/** 地址输入提示 */
	public static CldSapReturn getInputSuggest(String keyword, int city,
			CldShapeCoords ldPoint, CldShapeCoords ruPoint, CldShapeCoords center) {
		Search.SearchParam.Builder builder = suggestParam(keyword, city, ldPoint, ruPoint, center);
		return request(ACT_SUGGEST, builder.build().toByteArray());
	}

	/** 周边热词 */
	public static CldSapReturn getNearHotQuery(CldShapeCoords center, int count,
			boolean isCategory) {
		Search.SearchParam.Builder builder = newParam(null, Search.SearchFrom.FROM_HOTQUERY);
		if (center != null) {
			builder.setCenter(toGeoPoint(center));
		}
		// start 0 always passes setPage's check and is set, while count is set only when positive.
		setPage(builder, 0, count);
		if (isCategory) {
			builder.setQueryType(Common.QueryType.QUERY_CATEGORY);
		}
		return request(ACT_HOTQUERY, builder.build().toByteArray());
	}

	/** 单点逆地理 */
	public static CldSapReturn getSinglePointAddress(CldShapeCoords point) {
		Search.SearchParam.Builder builder = newParam(null, null);
		if (point != null) {
			builder.setCenter(toGeoPoint(point));
		}
		return request(ACT_RGEO, builder.build().toByteArray());
	}

	/** 点所在行政区，isShowAddress时同时返回地址 */
	public static CldSapReturn getPointDistrict(CldShapeCoords point, boolean isShowAddress) {
		Search.SearchParam.Builder builder = newParam(null, null);
		if (point != null) {
			builder.setCenter(toGeoPoint(point));
		}
		// Showing the address selects regular detail, otherwise brief.
		builder.setDetailLevel(isShowAddress ? Search.DetailLevel.DETAIL_REGULAR
				: Search.DetailLevel.DETAIL_BRIEF);
		return request(ACT_RGEO, builder.build().toByteArray());
	}

	/** 范围内逆地理，两点为左下、右上（服务端坐标） */
	public static CldSapReturn getRgeoInfoByBounds(CldShapeCoords ldPoint, CldShapeCoords ruPoint) {
		Search.SearchParam.Builder builder = newParam(null, null);
		setBounds(builder, ldPoint, ruPoint);
		return request(ACT_RGEO, builder.build().toByteArray());
	}

	/** 地理编码，restricted时只在city内 */
	public static CldSapReturn geocode(String address, String city, boolean restricted) {
		Search.SearchParam.Builder builder = newParam(address, null);
		if (!TextUtils.isEmpty(city)) {
			builder.setCity(city);
		}
		// restricted reuses the noJump flag, and the address travels in the keyword field.
		builder.setNoJump(restricted);
		return request(ACT_GEOCODE, builder.build().toByteArray());
	}
}
