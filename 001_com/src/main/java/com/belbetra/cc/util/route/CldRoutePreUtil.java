/*
 * Stores route-planning preferences as named entries in CldSetting. Each setter has a getter that
 * gives a default when nothing is stored: false for avoid-busy and refresh, 1 for the road
 * preference, and -1 for the last selected route.
 */
package com.belbetra.cc.util.route;

import com.belbetra.setting.CldSetting;

public class CldRoutePreUtil {

	public static void isAvoidBusy(boolean isAvoidBusy) {
		CldSetting.put("isAvoidBusy", isAvoidBusy);
	}

	public static boolean getAvoidBusy() {
		return CldSetting.getBoolean("isAvoidBusy", false);
	}

	/**
	 * 设置用户的选路偏好
	 */
	public static void setPreference(int type) {
		CldSetting.put("select_road_type", type);
	}

	/**
	 * 获得用户的选路偏好
	 */
	public static int getPreference() {
		return CldSetting.getInt("select_road_type", 1);
	}
	
	/**
	 * Puts both route options back to the defaults their getters use.
	 */
	public static void resetPreference(){
		isAvoidBusy(false);
		setPreference(1);
	}

	public static void isNeedRefresh(boolean isNeedRefresh) {
		CldSetting.put("isNeedRefresh", isNeedRefresh);
	}

	public static boolean getNeedRefresh() {
		return CldSetting.getBoolean("isNeedRefresh", false);
	}

	/**
	 * 将最后选中的路线ID存起来
	 */
	public static void setLastSelectRouteId(int id) {
		CldSetting.put("last_select_route_id", id);
	}

	public static int lastSelectRouteId(){
		return CldSetting.getInt("last_select_route_id",-1);
	}

}
