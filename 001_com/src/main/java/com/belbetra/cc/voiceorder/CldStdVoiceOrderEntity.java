/*
 * Holds the data for one voice command: session and command ids, navigation and route state, the
 * source app, a map point, POI details, a search result list, search conditions and a Bundle of
 * extras. The no-argument constructor creates every nested object, the list and the Bundle, so
 * handlers such as innerNaviSearch can read coor or searchInfo without null checks. PoiInfo,
 * SearchInfo and Coordinate are inner, non-static classes, so creating one needs an enclosing
 * entity instance.
 */
package com.belbetra.cc.voiceorder;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class CldStdVoiceOrderEntity {
	public long sessionId;
	public int orderId; // 命令id
	public int naviStatus; // 导航状态
	public int routeId; // 路线id
	public int routePrefer; // 路径规划偏好
	public String sourceApp; //从哪个应用过来的
	public Coordinate coor = null;// 地图点信息
	public PoiInfo poiInfo = null; // POI信息（行政区信息）
	public List<PoiInfo> poiList = null; //搜索Poi结果集合
	public SearchInfo searchInfo = null; //搜索条件信息
	public Bundle extra = null; //额外参数

	public CldStdVoiceOrderEntity(){
		coor = new Coordinate();
		poiInfo = new PoiInfo();
		poiList = new ArrayList<CldStdVoiceOrderEntity.PoiInfo>();
		searchInfo = new SearchInfo();
		extra = new Bundle();
	}

	/**
	 * 行政区坐标信息
	 */
	public class PoiInfo {
		public String province; // 省
		public String city; // 市
		public String area; // 区
		public String street; // 街道
		public String number; // 门牌号
		public String address; // 地址
		public Coordinate coordinate; // 坐标信息
		public int poiType; // poi的type
		public int poiSubType; //poi的subtype

		/**
		 * The default constructor creates an empty coordinate so coordinate is non-null; the full
		 * constructor stores whatever coordinate is passed, including null.
		 */
		public PoiInfo() {
			coordinate = new Coordinate();
		}

		public PoiInfo(String province, String city, String area,
                       String street, String number, String address,
                       Coordinate coordinate, int poiType, int poiSubType) {
			this.province = province;
			this.city = city;
			this.area = area;
			this.street = street;
			this.number = number;
			this.address = address;
			this.coordinate = coordinate;
			this.poiType = poiType;
			this.poiSubType = poiSubType;
		}
	}

	/**
	 * 搜索条件
	 */
	public class SearchInfo {
		public String nearbySearchKeywords; //附近搜索时传递进来的关键字
		public String searchKeywords;

		public int searchType;
		public int searchSubType; //搜索的subtype
		public int searchRange;
		public int sortType;
		public int searchMaxCnt; // 搜索数量
		public String searchCenterCity; // 提示使用城市名
		public Coordinate searchCenter; // 提示使用坐标

		/**
		 * As with PoiInfo, only the default constructor guarantees a non-null searchCenter, which
		 * innerNaviNearSearch dereferences.
		 */
		public SearchInfo() {
			searchCenter = new Coordinate();
		}

		public SearchInfo(String searchKeywords,String nearbySearchKeywords, String searchCenterCity,
                          Coordinate searchCenter, int searchType, int searchSubType, int searchRange, int sortType,
                          int searchMaxCnt) {
			this.searchKeywords = searchKeywords;
			this.nearbySearchKeywords = nearbySearchKeywords;
			this.searchCenterCity = searchCenterCity;
			this.searchCenter = searchCenter;
			this.searchType = searchType;
			this.searchSubType = searchSubType;
			this.searchRange = searchRange;
			this.sortType = sortType;
			this.searchMaxCnt = searchMaxCnt;
		}
	}
	
	/**
	 * 坐标点信息
	 */
	public class Coordinate {
		public String poiName;//名称
		public double latitude; // 纬度
		/**
		 * The executor passes latitude, longtitude and dev together to getHPWPoint to build a map
		 * point.
		 */
		public double longtitude; // 经度
		public int dev; // 坐标系

		/**
		 * Leaves poiName null and latitude, longitude and dev at zero.
		 */
		public Coordinate() {

		}

		public Coordinate(String poiName, double latitude, double longtitude,
				int dev) {
			this.poiName = poiName;
			this.latitude = latitude;
			this.longtitude = longtitude;
			this.dev = dev;
		}

	}
	
	
}
