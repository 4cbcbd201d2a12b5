/*
 * Carries the settings for a point-of-interest search along a route: paging, centre and keyword
 * inherited from the base option, plus a corridor radius, a route length, an online/offline
 * pattern, a detail level, a sort order, a request source and the route's shape points.
 */
package com.belbetra.nv.api.search.alongroute;

import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

public class CldPoiAlongRouteSearchOption extends BaseCldSearchOption {
	public int radius = 500;
	public int routeLength = 30000;
	public SearchDef.SearchNetPattern searchPattern = SearchDef.SearchNetPattern.ONLINE_TO_OFFLINE;
	public Search.DetailLevel detailLevel = Search.DetailLevel.DETAIL_REGULAR;
	public Common.SortType sortType = Common.SortType.SORT_BY_DISTANCE;// 排序类型
	public Search.SearchFrom searchFrom = Search.SearchFrom.FROM_UNKNOWN;
	private List<HPDefine.HPWPoint> shapePoints = new ArrayList<HPDefine.HPWPoint>();

	public List<HPDefine.HPWPoint> getShapePoints() {
		return shapePoints;
	}

	public void setShapePoints(List<HPDefine.HPWPoint> shapePoints) {
		this.shapePoints = shapePoints;
	}

	/**
	 * Builds a new option and copies only the inherited paging, centre, keyword and category
	 * fields, plus radius, sortType and searchFrom; routeLength, searchPattern, detailLevel and
	 * the shape points keep their defaults. The category list and centre point are shared by
	 * reference with the source rather than cloned.
	 */
	public CldPoiAlongRouteSearchOption copy() {
		CldPoiAlongRouteSearchOption copy = new CldPoiAlongRouteSearchOption();
		copy.pageCapacity = this.pageCapacity;
		copy.pageNum = this.pageNum;
		copy.centerPoint = this.centerPoint;
		copy.searchKeyword = this.searchKeyword;
		copy.lstOfCatgory = this.lstOfCatgory;

		copy.radius = this.radius;
		copy.sortType = this.sortType;
		copy.searchFrom = this.searchFrom;
		return copy;
	}

}
