/*
 * Builds the request parameters for each K-friend server action and sends them through
 * CldOlsNetUtils to the domain from getSvr. Every request starts with addCommonParam, then adds
 * its action name, the encrypt flag and its own fields. initKeyCode fetches the data key using a
 * fixed key chosen by build type; the other requests sign with keyCode, which only setKeyCode
 * fills, so setKeyCode has to run before them. getToolUrl turns a KToolType into a page link.
 */
package com.belbetra.ols.module.kfriend;

import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.sap.CldSapUtil;
import com.belbetra.ols.tools.CldKReturn;
import com.belbetra.ols.tools.CldOlsNetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CldSapKFriendNavi {
	private static final int APIVER = 1;
	/**
	 * Shared by all requests; stays null until setKeyCode stores a decoded key.
	 */
	private static String keyCode;
	/**
	 * Sent as the encrypt parameter by every request except initKeyCode, which puts a literal 1;
	 * nothing in this class changes it from 1.
	 */
	private static int encrypt = 1;

	/**
	 * 获取接口数据加密key
	 */
	public static CldKReturn initKeyCode() {
		CldKReturn errRes;
		Map<String, Object> paramMap;
		paramMap = new HashMap<String, Object>();
		addCommonParam(paramMap);
		paramMap.put("action", "kfriend_get_key");
		paramMap.put("encrypt", 1);
		String key;
		// The key request cannot use keyCode yet, so it uses a fixed key picked by whether the
		// environment is a test version.
		if (CldOlsEnv.getInstance().isTestVersion()) {
			// 测试
			key = "YOUR_TEST_KEY";
		} else {
			// 正式
			key = "YOUR_RELEASE_KEY";
		}
		// This is the one request sent with getGetParms; every other action here uses
		// getGetParmsNoEncode.
		errRes = CldOlsNetUtils.getGetParms(paramMap, getSvr(), key);
		return errRes;
	}

	public static void setKeyCode(String key) {

		// The decoded form is stored, replacing any earlier key for all later requests.
		String result = CldSapUtil.decodeKey(key);
		keyCode = result;
	}

	private static String getKeyCode() {

		return keyCode;
	}

	public static CldKReturn updateKFriend(List<String> mList) {

		CldKReturn errRes;
		Map<String, Object> paramMap;
		paramMap = new HashMap<String, Object>();

		addCommonParam(paramMap);

		// Codes are joined with commas and no trailing comma, e.g. ["1001","1004"] becomes
		// "1001,1004"; a null or empty list leaves taskcodelist out of the request.
		if (mList != null && mList.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < mList.size(); i++) {
				if (i == mList.size() - 1) {
					buffer.append(mList.get(i));
				} else {
					buffer.append(mList.get(i) + ",");
				}
			}
			paramMap.put("taskcodelist", buffer.toString());

		}
		paramMap.put("action", "kfriend_batchtask");
		paramMap.put("encrypt", encrypt);
		errRes = CldOlsNetUtils.getGetParmsNoEncode(paramMap, getSvr(),
				getKeyCode());
		return errRes;

	}

	/**
	 * kfriend用户登录
	 * 
	 * @return
	 */
	public static CldKReturn kFriendLogin() {
		CldKReturn errRes;
		Map<String, Object> paramMap;
		paramMap = new HashMap<String, Object>();
		addCommonParam(paramMap);
		paramMap.put("action", "kfriend_login");
		paramMap.put("encrypt", encrypt);
		errRes = CldOlsNetUtils.getGetParmsNoEncode(paramMap, getSvr(),
				getKeyCode());

		return errRes;

	}

	/**
	 * 导航任务上报
	 * 
	 * @param travaldistance
	 * @return
	 */
	public static CldKReturn updateNaviTask(long travaldistance) {

		CldKReturn errRes;
		Map<String, Object> paramMap;
		paramMap = new HashMap<String, Object>();
		addCommonParam(paramMap);
		paramMap.put("action", "kfriend_navi");
		paramMap.put("encrypt", encrypt);
		paramMap.put("travaldistance", travaldistance);

		errRes = CldOlsNetUtils.getGetParmsNoEncode(paramMap, getSvr(),
				getKeyCode());

		return errRes;

	}

	/**
	 * 获取用户k友成长体系信息
	 * 
	 * @return
	 */
	public static CldKReturn getInfo() {
		CldKReturn errRes;
		Map<String, Object> paramMap;
		paramMap = new HashMap<String, Object>();
		addCommonParam(paramMap);
		paramMap.put("action", "kfriend_info_query");
		paramMap.put("encrypt", encrypt);
		errRes = CldOlsNetUtils.getGetParmsNoEncode(paramMap, getSvr(),
				getKeyCode());
		return errRes;

	}

	/**
	 * k友成长体系中 K市场的跳转地址
	 * 
	 * @return
	 */
	private static CldKReturn getKMarket() {

		CldKReturn errRes;
		Map<String, Object> paramMap;
		paramMap = new HashMap<String, Object>();
		addCommonParam(paramMap);
		paramMap.put("action", "kfshop");
		paramMap.put("encrypt", encrypt);
		errRes = CldOlsNetUtils.getGetParmsNoEncode(paramMap, getSvr(),
				getKeyCode());
		return errRes;
	}

	/**
	 * 更新所在城市信息
	 * 
	 * @return
	 */
	public static CldKReturn updateKGoCity(int x, int y, String cityId,
			String cityName) {
		CldKReturn errRes;
		Map<String, Object> paramMap;
		paramMap = new HashMap<String, Object>();
		addCommonParam(paramMap);
		paramMap.put("action", "kfriend_city_upload");
		paramMap.put("encrypt", encrypt);
		// Coordinates go in as ints and cityid and city as given; HashMap accepts null values, so
		// a null name is still put into the map.
		paramMap.put("x", x);
		paramMap.put("y", y);
		paramMap.put("cityid", cityId);
		paramMap.put("city", cityName);
		errRes = CldOlsNetUtils.getGetParmsNoEncode(paramMap, getSvr(),
				getKeyCode());

		return errRes;

	}
	/**
	 * 行车数据上传
	 * @param startdate
	 * @param enddate
	 * @param mileage
	 * @param maxrate
	 * @param accelerate
	 * @param deceleration
	 * @param speeding
	 * @return
	 */
	public static CldKReturn driveActUpload(int startdate, int enddate, int mileage,
			int maxrate, int accelerate, int deceleration, int speeding) {
		CldKReturn errRes;
		Map<String, Object> paramMap;
		paramMap = new HashMap<String, Object>();
		addCommonParam(paramMap);
		paramMap.put("action", "kfriend_drive_act_upload");
		paramMap.put("encrypt", encrypt);
		paramMap.put("startdate", startdate);
		paramMap.put("enddate", enddate);
		paramMap.put("mileage", mileage);
		paramMap.put("maxrate", maxrate);
		paramMap.put("accelerate", accelerate);
		paramMap.put("deceleration", deceleration);
		paramMap.put("speeding", speeding);
		errRes = CldOlsNetUtils.getGetParmsNoEncode(paramMap, getSvr(),
				getKeyCode());
		return errRes;
	}
	/**
	 * 行车数据查询
	 * @param datatype 数据类型
	 * @return
	 */
	public static CldKReturn driveActQuery( int datatype) {
		CldKReturn errRes;
		Map<String, Object> paramMap;
		paramMap = new HashMap<String, Object>();
		addCommonParam(paramMap);
		paramMap.put("action", "kfriend_drive_act_query");
		paramMap.put("encrypt", encrypt);
		paramMap.put("datatype", datatype);
		errRes = CldOlsNetUtils.getGetParmsNoEncode(paramMap, getSvr(),
				getKeyCode());
		return errRes;
	}
	
	private static void addCommonParam(Map<String, Object> paramMap) {
		paramMap.put("model", "api");
		paramMap.put("apptype", CldOlsEnv.getInstance().getApptype());
		// kuid is added only when positive, so a value of 0 or below leaves the parameter out.
		if (CldKAccountAPI.getInstance().getKuid() > 0) {
			paramMap.put("kuid", CldKAccountAPI.getInstance().getKuid());
		}
		paramMap.put("prover", CldOlsEnv.getInstance().getProver());
		paramMap.put("duid", CldKAccountAPI.getInstance().getDuid());
		// Fixed at 1 for every action in this class.
		paramMap.put("apiver", APIVER);
		paramMap.put("session", CldKAccountAPI.getInstance().getSession());
		paramMap.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());

	}

	public static String getToolUrl(CldKFriendAPI.KToolType toolType) {

		String toolUrl = "";
		// A null toolType throws NullPointerException here, since switching on an enum
		// dereferences it.
		switch (toolType) {
		case KGrowthRule:

			// Static pages are the server domain plus a fixed path: a domain D gives D +
			// "h5/growthrule.html".
			toolUrl = getSvr() + "h5/growthrule.html";
			break;
		case IntegralRule:

			toolUrl = getSvr() + "h5/integralrule.html";
			break;
		case KGrowthBible:
			toolUrl = getSvr() + "h5/growthbible.html";
			break;
		case KMarket:

			// Unlike the others, this link comes from a kfshop request made now, with the url
			// field of its response returned.
			toolUrl = getKMarket().url;

			break;
		case CarUpdate:
			// 车型更新
			toolUrl = getSvr() + "h5/req.html";
			break;
		// The empty initial string is returned only for a value with no case; each current enum
		// value has one.
		default:
			break;
		}
		return toolUrl;

	}

	/**
	 * Every request and every static page URL is built on this configured domain.
	 */
	private static String getSvr() {
		return CldKConfigAPI.getInstance().getSvrDomain(17);
	}

}
