/*
 * Turns district IDs, names and points into engine district records, and into a CldPcd that splits
 * an ID into province, city and district. Most lookups go through getPcd. It works out the
 * province and city IDs arithmetically from the six-digit code and then asks the engine for each
 * name. CldPcd then builds addresses, levels and POIs from those names. Every engine call uses the
 * POI search API from CldNvBaseEnv, and the engine keeps its results per search type. A clean,
 * search and read sequence therefore expects no other search of that type in between.
 */
package com.belbetra.nv.api.search;

import android.text.TextUtils;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPPOISearchAPI.HPPSDistrictInfo;

/**
 * Administrative districts from the engine's district data. District IDs are six-digit division
 * codes: a province ends in 0000, a city in 00; the four municipalities are both province and
 * city.
 */
public class CldDistrict {

	/** 地址组成：省 */
	public static final int LEVEL_PROVINCE = 1;
	/** 地址组成：市 */
	public static final int LEVEL_CITY = 2;
	/** 地址组成：区县 */
	public static final int LEVEL_DISTRICT = 4;

	/** 省级行政区名称 */
	public static final String[] PROVINCE_ARRAY = { "北京市", "天津市", "上海市", "重庆市", "河北省", "山西省", "辽宁省",
			"吉林省", "黑龙江省", "江苏省", "浙江省", "安徽省", "福建省", "江西省", "山东省", "河南省", "湖北省", "湖南省", "广东省", "海南省",
			"四川省", "贵州省", "云南省", "陕西省", "甘肃省", "青海省", "台湾省", "内蒙古自治区", "广西壮族自治区", "西藏自治区", "宁夏回族自治区",
			"新疆维吾尔自治区", "香港特别行政区", "澳门特别行政区" };

	/** 行政区名称后缀，用于得到简称 */
	public static final String[] DISTRICT_SHORTNAME_SUFFIX = { "特别行政区", "自治区", "自治州", "自治县", "地区", "省", "市", "区",
			"县", "盟", "旗" };

	/** 直辖市 */
	private static final int[] MUNICIPALITY_IDS = { 110000, 120000, 310000, 500000 };

	/**
	 * Fetched on every call rather than kept in a field, so each lookup uses whatever API the
	 * environment returns at that moment.
	 */
	private static HPPOISearchAPI getPoiSearchApi() {
		return CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
	}

	/**
	 * 根据区域ID获取区域信息。Never null: a district the engine doesn't know keeps ID 0.
	 */
	public static HPPSDistrictInfo getDistrictInfo(int districtId) {
		HPPSDistrictInfo info = new HPPSDistrictInfo();
		// IDs of zero or below skip the engine call entirely; the point argument is a throwaway
		// because only the record is wanted here.
		if (districtId > 0) {
			getPoiSearchApi().getDistrictInfo(districtId, info, new HPWPoint());
		}
		return info;
	}

	/**
	 * Looks a province, city or district up by its full or short name. Returns null when the
	 * engine knows no such district.
	 */
	public static HPPSDistrictInfo getDistrictInfo(String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		HPPOISearchAPI poiSearch = getPoiSearchApi();
		// Clears the previous city-center results first, so the count read below belongs to this
		// name only.
		poiSearch.cleanResult(HPPOISearchAPI.HPPSSearchType.ePsSearchType_CityCenter);
		poiSearch.searchChildrenCityCenter(name, 0, 0);
		int num = poiSearch.getResultNum(HPPOISearchAPI.HPPSSearchType.ePsSearchType_CityCenter);
		// Only an exact match on the full or short name is taken, and the first such item wins;
		// results that merely contain the name are passed over, as are items for which getDCItem
		// returns nonzero.
		for (int i = 0; i < num; i++) {
			HPPSDistrictInfo info = new HPPSDistrictInfo();
			if (poiSearch.getDCItem(i, info, null) == 0
					&& (name.equals(info.getName()) || name.equals(info.getShortName()))) {
				return info;
			}
		}
		return null;
	}

	public static HPWPoint getDistrictCenter(int districtId) {
		HPWPoint point = new HPWPoint();
		// Unlike getDistrictInfo(int), the engine is asked even for an ID of 0 or below; the
		// filled district record is discarded and only the point is kept.
		getPoiSearchApi().getDistrictInfo(districtId, new HPPSDistrictInfo(), point);
		return point;
	}

	/**
	 * 根据坐标获取区域ID，失败返回0
	 */
	public static int getDistrictIDByCoord(HPWPoint point, int radius) {
		HPLongResult result = new HPLongResult();
		getPoiSearchApi().getDistrictIDByCoord(point, radius, result);
		return result.getData();
	}

	/**
	 * All point overloads pass a radius of 20 to the engine.
	 */
	public static int getDistrictIDByCoord(HPWPoint point) {
		return getDistrictIDByCoord(point, 20);
	}

	/**
	 * District (or, with isCity, its city) at a point; ID 0 when the engine finds none.
	 */
	public static HPPSDistrictInfo getDistrictInfo(HPWPoint point, boolean isCity) {
		int districtId = getDistrictIDByCoord(point);
		// With isCity the city ID comes from getPcd, which also looks up every name: a point in
		// 440305 gives city 440300, and one in municipality district 110105 gives 110000. A point
		// the engine can't place yields 0, and getDistrictInfo(0) returns an unfilled record
		// without calling the engine.
		return getDistrictInfo(isCity ? getPcd(districtId).getCityId() : districtId);
	}

	public static int getDistrictIDByCoord(long x, long y) {
		HPWPoint point = new HPWPoint();
		point.setX(x);
		point.setY(y);
		return getDistrictIDByCoord(point, 20);
	}

	/**
	 * The engine answers through listener; the return value is the engine's (negative when no
	 * answer will come).
	 */
	public static int getDistricIdByCoordAsync(HPWPoint point, HPPOISearchAPI.HPPSGetNearestInfoInterface listener) {
		return getPoiSearchApi().asyncGetDistrictIDByCoord(point, 20, listener, 0);
	}

	/**
	 * 异步获取区域信息，结果通过PositionListener返回
	 */
	public static void getDistricIdByCoordAsync(HPWPoint point, CldPositonInfos.PositionListener listener) {
		new CldPositonInfos(CldPositonInfos.PositionType.POSITION_DISTRICT, point, listener).getPositionInfosAsync(false);
	}

	/**
	 * As above; sessionId (a nonzero id or a SomeArgs) comes back through the three-argument callback.
	 */
	public static void getDistricIdByCoordAsync(HPWPoint point, CldPositonInfos.PositionListener listener, Object sessionId) {
		new CldPositonInfos(CldPositonInfos.PositionType.POSITION_DISTRICT, point, listener, sessionId).getPositionInfosAsync(false);
	}

	/**
	 * 设置引擎搜索的当前区域
	 */
	public static void setEngineSearchDistrictId(int districtId) {
		getPoiSearchApi().setCurrentDistrictID(districtId);
	}

	private static boolean isMunicipality(long id) {
		for (int municipality : MUNICIPALITY_IDS) {
			if (municipality == id) {
				return true;
			}
		}
		return false;
	}

	public static boolean isProvince(HPPSDistrictInfo info) {
		// Example: 440000 is a province; 110000 ends in 0000 but is a municipality, so it counts
		// as a city, not a province.
		return info != null && info.getID() > 0 && info.getID() % 10000 == 0 && !isMunicipality(info.getID());
	}

	public static boolean isCity(HPPSDistrictInfo info) {
		if (info == null || info.getID() <= 0) {
			return false;
		}
		// Example: 440300 and municipality 110000 are cities; province 440000 and district 440305
		// are not.
		return isMunicipality(info.getID()) || (info.getID() % 100 == 0 && info.getID() % 10000 != 0);
	}

	public static boolean isProvinceOrCity(HPPSDistrictInfo info) {
		// Pure arithmetic: every positive ID ending in 00 passes, so provinces, municipalities and
		// cities all do.
		return info != null && info.getID() > 0 && info.getID() % 100 == 0;
	}

	public static CldPcd getPcd(HPPSDistrictInfo info) {
		// A null record is treated as ID 0 and yields an empty CldPcd.
		return getPcd(info == null ? 0 : (int) info.getID());
	}

	public static CldPcd getPcd(String name) {
		// A name the engine doesn't know gives null here, and so an empty CldPcd.
		HPPSDistrictInfo info = getDistrictInfo(name);
		return getPcd(info);
	}

	/**
	 * Province, city and district of a district ID. Unknown parts keep ID 0 and an empty name;
	 * never returns null.
	 */
	public static CldPcd getPcd(int districtId) {
		CldPcd pcd = new CldPcd();
		if (districtId <= 0) {
			return pcd;
		}
		// Integer division truncates to the prefixes: 440305 gives province 440000 and city
		// 440300. For a municipality the city is the province itself, so 110105 gives city 110000.
		int provinceId = districtId / 10000 * 10000;
		int cityId = isMunicipality(provinceId) ? provinceId : districtId / 100 * 100;
		pcd.districtId = districtId;
		pcd.provinceId = provinceId;
		pcd.provinceName = getName(provinceId);
		// A province-level ID such as 440000 has cityId equal to provinceId and is no
		// municipality, so the city stays 0 and empty. A municipality reuses the province name as
		// its city name without another lookup.
		if (cityId != provinceId || isMunicipality(provinceId)) {
			pcd.cityId = cityId;
			pcd.cityName = cityId == provinceId ? pcd.provinceName : getName(cityId);
		}
		// Only an ID below city level gets a district name: 440300 and 110000 stop at the city,
		// while 440305 gets all three names.
		if (districtId != cityId && districtId != provinceId) {
			pcd.districtName = getName(districtId);
		}
		// The short name is that of the ID itself, so for 440300 it is the city's short name; an
		// unknown ID leaves it empty.
		HPPSDistrictInfo info = getDistrictInfo(districtId);
		if (info.getID() > 0 && info.getShortName() != null) {
			pcd.shortName = info.getShortName();
		}
		return pcd;
	}

	private static String getName(int districtId) {
		HPPSDistrictInfo info = getDistrictInfo(districtId);
		// Returns an empty string rather than null, so CldPcd's names never hold null.
		return info.getID() <= 0 || info.getName() == null ? "" : info.getName();
	}

	/**
	 * Province, city and district of one district.
	 */
	public static class CldPcd {
		/**
		 * Set only by CldDistrict.getPcd. Parts below the ID's level stay 0 and empty, which
		 * getName and getLevel read as absent.
		 */
		int provinceId;
		String provinceName = "";
		int cityId;
		String cityName = "";
		int districtId;
		String districtName = "";
		String shortName = "";

		public int getProvinceId() {
			return provinceId;
		}

		public String getProvinceName() {
			return provinceName;
		}

		public int getCityId() {
			return cityId;
		}

		public String getCityName() {
			return cityName;
		}

		public int getDistrictId() {
			return districtId;
		}

		public String getDistrictName() {
			return districtName;
		}

		public String getShortName() {
			return shortName;
		}

		/**
		 * 完整地址：省+市+区县
		 */
		public String getAddress() {
			return getAddress(LEVEL_PROVINCE | LEVEL_CITY | LEVEL_DISTRICT);
		}

		/**
		 * Joins the parts selected by level (LEVEL_PROVINCE | LEVEL_CITY | LEVEL_DISTRICT). A
		 * municipality's name is given once.
		 */
		public String getAddress(int level) {
			StringBuilder sb = new StringBuilder();
			if ((level & LEVEL_PROVINCE) != 0) {
				sb.append(provinceName);
			}
			// Example for 110105 with all levels: province and city are both the municipality's
			// name, so the city is skipped and the result is that name followed by the district
			// name. With LEVEL_CITY | LEVEL_DISTRICT alone, the city name is kept.
			if ((level & LEVEL_CITY) != 0 && !((level & LEVEL_PROVINCE) != 0 && cityName.equals(provinceName))) {
				sb.append(cityName);
			}
			if ((level & LEVEL_DISTRICT) != 0) {
				sb.append(districtName);
			}
			return sb.toString();
		}

		/**
		 * 最小一级行政区的名称
		 */
		public String getName() {
			// Checks from the lowest level up, so 440305 gives its district name and 440300 its
			// city name; an empty CldPcd gives the empty province name.
			if (!TextUtils.isEmpty(districtName)) {
				return districtName;
			}
			if (!TextUtils.isEmpty(cityName)) {
				return cityName;
			}
			return provinceName;
		}

		public HPWPoint getCenterPoint() {
			return getDistrictCenter(districtId);
		}

		public Common.PCD toPCD() {
			// The adcode is the district ID itself; for a municipality the city field repeats the
			// province name.
			return Common.PCD.newBuilder().setAdcode(districtId).setProvince(provinceName).setCity(cityName)
					.setDistrict(districtName).build();
		}

		/**
		 * 行政级别：1 省，2 市，3 区县，0 未知
		 */
		public int getLevel() {
			// The level follows which names are set, not the ID: municipality 110000 has its city
			// name set to the province name and so is 2, while 110105 is 3.
			if (!TextUtils.isEmpty(districtName)) {
				return 3;
			}
			if (!TextUtils.isEmpty(cityName)) {
				return 2;
			}
			return TextUtils.isEmpty(provinceName) ? 0 : 1;
		}

		/**
		 * The district as a POI at its center, its distance measured from center. Its ID is
		 * SearchDef.POI_ID_DISTRICT for a county-level district, SearchDef.POI_ID_CITY otherwise.
		 */
		public Spec.PoiSpec toPoiSpec(HPWPoint center) {
			// Level 2 covers cities and municipalities and level 1 provinces, so all of these get
			// POI_ID_CITY.
			return buildPoi(getLevel() == 3 ? SearchDef.POI_ID_DISTRICT : SearchDef.POI_ID_CITY, center);
		}

		/**
		 * The district item put first in a search result; the same POI as toPoiSpec.
		 */
		public Spec.PoiSpec toDistrictPoiSpec(HPWPoint center) {
			return toPoiSpec(center);
		}

		private Spec.PoiSpec buildPoi(String id, HPWPoint center) {
			// The POI's coordinates come from the engine center of districtId, not from center,
			// and are cast from long to int for the GeoPoint.
			HPWPoint point = getCenterPoint();
			Spec.PoiSpec.Builder builder = Spec.PoiSpec.newBuilder();
			builder.setId(id);
			builder.setName(getName());
			builder.setAddress(getAddress());
			builder.setPcd(toPCD());
			builder.setXy(Common.GeoPoint.newBuilder().setX((int) point.getX()).setY((int) point.getY()));
			// Without center no distance is set; otherwise it is the length getLengthByMeter gives
			// between center and the district center, cast to int.
			if (center != null) {
				builder.setDistance((int) CldNvBaseEnv.getHpSysEnv().getMathAPI().getLengthByMeter(
						(int) center.getX(), (int) center.getY(), (int) point.getX(), (int) point.getY()));
			}
			return builder.build();
		}
	}
}
