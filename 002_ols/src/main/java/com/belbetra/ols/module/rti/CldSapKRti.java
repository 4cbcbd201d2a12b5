/*
 * Builds request descriptions for the traffic service. Each method starts from getPubMap, which
 * sets API version 1, the action name, the app type and the device duid, then adds its own fields.
 * CldOlsNetUtils turns the map into a CldKReturn aimed at krti.php on the RTI server. Only
 * getRoadTmcImg uses getPostParms; every other method goes through get.
 */
package com.belbetra.ols.module.rti;

import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.module.rti.bean.CldCellUidBean;
import com.belbetra.ols.sap.CldSapUtil;
import com.belbetra.ols.tools.CldKReturn;
import com.belbetra.ols.tools.CldOlsNetUtils;
import com.belbetra.ols.tools.CldSapParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路况（实况图、道路路况）服务端接口
 */
public class CldSapKRti {

	private static final int APIVER = 1;

	/**
	 * App type and duid are read at call time, so the next request reflects a changed environment
	 * or account.
	 */
	private static Map<String, Object> getPubMap(String action) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("action", action);
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("duid", CldDalKAccount.getInstance().getDuid());
		return map;
	}

	private static CldKReturn get(Map<String, Object> map) {
		return CldOlsNetUtils.getGetParms(map, CldSapUtil.getNaviSvrRTI() + "krti.php", null);
	}

	/** 按道路名查询路况 */
	public static CldKReturn searchRoadTmcByKeyword(String keyword, String city) {
		Map<String, Object> map = getPubMap("road_tmc");
		// keyword is put in as given, while city goes through CldSapParser.putStringToMap.
		map.put("keyword", keyword);
		CldSapParser.putStringToMap(map, "city", city);
		return get(map);
	}

	/** 按POI名查询周边路况 */
	public static CldKReturn searchPoiTmcByKeyword(String keyword, String city) {
		Map<String, Object> map = getPubMap("poi_tmc");
		map.put("keyword", keyword);
		CldSapParser.putStringToMap(map, "city", city);
		return get(map);
	}

	/** 道路路况图，POST道路单元列表 */
	public static CldKReturn getRoadTmcImg(List<CldCellUidBean> lstOfData, int drawType) {
		Map<String, Object> map = getPubMap("road_tmc_img");
		map.put("drawtype", drawType);
		// lstOfData must be non-null because it is iterated directly. Each unit becomes a map with
		// cell and uid, and an empty list sends an empty uids list.
		List<Object> uids = new ArrayList<Object>();
		for (CldCellUidBean bean : lstOfData) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("cell", bean.cell);
			m.put("uid", bean.uid);
			uids.add(m);
		}
		map.put("uids", uids);
		// Same URL as get, but the parameters, including the uids list, go through getPostParms.
		return CldOlsNetUtils.getPostParms(map, CldSapUtil.getNaviSvrRTI() + "krti.php", null);
	}

	/** 点周边路况图 */
	public static CldKReturn getPoiTmcImg(int x, int y, int drawType) {
		Map<String, Object> map = getPubMap("poi_tmc_img");
		map.put("x", x);
		map.put("y", y);
		map.put("drawtype", drawType);
		return get(map);
	}

	/** 支持实况图的区县 */
	public static CldKReturn getSupportDistList(int spicType) {
		Map<String, Object> map = getPubMap("dist_list");
		map.put("type", spicType);
		return get(map);
	}

	/** 城市的实况图区域 */
	public static CldKReturn getSpicAreaListByCity(int cityId, int mapTypeMask) {
		Map<String, Object> map = getPubMap("area_list");
		map.put("cityid", cityId);
		map.put("mask", mapTypeMask);
		return get(map);
	}

	/** 区域实况图（UMSA二进制包） */
	public static CldKReturn getSpicAreaImg(int areaId, int cityId, int mapTypeMask) {
		Map<String, Object> map = getPubMap("area_img");
		map.put("areaid", areaId);
		map.put("cityid", cityId);
		map.put("mask", mapTypeMask);
		return get(map);
	}

	/** 区域实况描述 */
	public static CldKReturn getSpicAreaInfo(int areaId, int cityId) {
		Map<String, Object> map = getPubMap("area_info");
		map.put("areaid", areaId);
		map.put("cityid", cityId);
		return get(map);
	}

	/**
	 * 按地区名称查询实况图
	 * 
	 * @param mode 1 图片及描述（UMSA二进制包），0 只有描述（JSON）
	 */
	public static CldKReturn getRtiByName(String areaName, int x, int y, int mode) {
		// The name goes through putStringToMap, while x, y and mode are put in as given.
		Map<String, Object> map = getPubMap("rti_by_name");
		CldSapParser.putStringToMap(map, "name", areaName);
		map.put("x", x);
		map.put("y", y);
		map.put("mode", mode);
		return get(map);
	}
}
