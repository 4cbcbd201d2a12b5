/*
 * Static helpers for search screens. They turn direction codes into text, look up district names
 * and parent IDs through the engine's POI search API, and test input for the K-code shape or for
 * digits only. Others scale coordinates into a GeoPoint builder, turn minute counts into "hh:mm",
 * and format metre distances. The distance methods measure from the current map centre and pass
 * the metres to getStrByMeterDis.
 */
package com.belbetra.nv.search;

import android.text.TextUtils;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.ols.search.bean.Common;

import hmi.packages.HPDefine;
import hmi.packages.HPMathAPI;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.util.regex.Pattern;

public class SearchTools {

	/**
	 * Codes 1 to 8 give a compass direction, 0 gives an empty string, and any other code returns
	 * null.
	 */
	public static String getDirection(int dirtType){
		String direction = null;
		switch (dirtType) {
		case 0:
			direction = "";
			break;
		case 1:
			direction = "东";
			break;
		case 2:
			direction = "南";
			break;
		case 3:
			direction = "西";
			break;
		case 4:
			direction = "北";
			break;
		case 5:
			direction = "东南";
			break;
		case 6:
			direction = "东北";
			break;
		case 7:
			direction = "西北";
			break;
		case 8:
			direction = "西南";
			break;
		}
		return direction;
	}
	
	
	/**
	 * The lookup's status is not checked, so on failure this returns the parent ID still held by
	 * the new, unfilled info object.
	 */
	public static long getParentDistrictID(HPSysEnv sysEnv,int lDistrictID) {
		HPPOISearchAPI.HPPSDistrictInfo districtInfo = new HPPOISearchAPI.HPPSDistrictInfo();
		sysEnv.getPOISearchAPI().getDistrictInfo(lDistrictID, districtInfo, null);

		return districtInfo.getParentID();

	}

	public static String getDistrictName(HPSysEnv sysEnv,int in_lDistrictID) {

		int districtID = in_lDistrictID;
		String districtName = "";
		HPPOISearchAPI.HPPSDistrictInfo districtInfo = new HPPOISearchAPI.HPPSDistrictInfo();
		int result = sysEnv.getPOISearchAPI().getDistrictInfo(districtID, districtInfo, null);
		// A name is read only when the lookup returns 0; otherwise the result is an empty string.
		if (result == 0) {
			districtID = (int) districtInfo.getParentID();
			districtName = getNaviIDRecordName(districtInfo);

		}
		return districtName;
	}

	public static String getNaviIDRecordName(HPPOISearchAPI.HPPSDistrictInfo record) {
		int recid = (int)record.getID();
		// Only top-level records (parent 0) with these two IDs are renamed, and the rename is
		// written into the caller's record object.
		if (record.getParentID() == 0) {
			switch (recid) {
			case 150000:
				record.setName("内蒙古");
				break;
			case 230000:
				record.setName("黑龙江");
				break;
			}
		}

		return record.getName();
	}

	
	/**
	 * 判断输入的是否为k码
	 * @param inputStr
	 * @return
	 */
	public static boolean isKcode(String inputStr) {
		HPSysEnv mSysEnv = CldNvBaseEnv.getHpSysEnv();
		// The map view's cursor mode is set to 1 on every call, whatever the input.
		mSysEnv.getMapView().setCursorMode(1);

		// Trims the input and removes spaces, so "5 1234 5678" becomes "512345678". That has 9
		// characters and starts with 5, so it passes. Only the length, the first character and the
		// absence of l, L, o and O are checked.
		String kcode = inputStr.trim().replaceAll(" ", "");
		int KcodeFlag = 0;
		
		String strKcode = "5678";

		if (kcode.length() != 9 ) {
			KcodeFlag = 0;
		} else {
			String mstr = "" + kcode.charAt(0);
			if (strKcode.indexOf(mstr) != -1 && !kcode.contains("l") && !kcode.contains("L") && 
					!kcode.contains("o") && !kcode.contains("O")) {
				KcodeFlag = 1;
			}
		}
		return KcodeFlag != 0;
	}
	

	public static Common.GeoPoint.Builder getGeoBuild(int in_x, int in_y){
		int[] cld_xyz = new int[2];
		// Each value is scaled by 3.6 and truncated toward zero, e.g. 1000 becomes 3600 and 1
		// becomes 3.
		cld_xyz[0] = (int)(in_x*3.6);
		cld_xyz[1] = (int)(in_y*3.6);
		Common.GeoPoint.Builder geoBuilder = Common.GeoPoint.newBuilder();
		geoBuilder.setX(cld_xyz[0]);
		geoBuilder.setY(cld_xyz[1]);
		return geoBuilder;
	}
	
	public static boolean isNumeric(String str) {
		if (TextUtils.isEmpty(str))
			return false;

		// matches() tests the whole string, so "12a" fails; the empty string is rejected above.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	
	
	public static String formTime(String contentStr) {
		String str = contentStr;
		if (!TextUtils.isEmpty(str) && isNumeric(str)) {
			// Minutes become hours and minutes with no cap on hours, e.g. "75" gives "01:15" and
			// "6000" gives "100:00". A digit string too large for an int makes parseInt throw.
			int time = Integer.parseInt(str);
			str = (time / 60 < 10 ? ("0" + time / 60) : ("" + time / 60)) + ":"
					+ (time % 60 < 10 ? ("0" + time % 60) : ("" + time % 60));
		}
		return str;
	}
	
	
	public static String getStrByMeterDis(int in_iDis, boolean in_bAlpha) {
		String strDis = null;
		String strUnit = in_bAlpha ? "km" : "公里";
		int iInt, iDec;
		iInt = in_iDis / 1000;
		iDec = in_iDis % 1000;

		// Digits are truncated, not rounded. 1,000 km or more shows whole km. From 10 km, 12345
		// gives "12.3". From 1 km, 1234 gives "1.23" and 1005 gives "1.00". Below 1 km, 850 gives
		// "850m".
		if (iInt >= 1000) {
			strDis = String.format("%d%s", iInt, strUnit);
		} else if (iInt >= 10) {
			iDec /= 100;
			strDis = String.format("%d.%d%s", iInt, iDec, strUnit);
		} else if (iInt >= 1) {
			iDec /= 10;
			strDis = String.format("%d.%02d%s", iInt, iDec, strUnit);
		} else {
			strUnit = in_bAlpha ? "m" : "米";
			strDis = String.format("%d%s", iDec, strUnit);
		}
		return strDis;
	}

	public static String getRoundStrByMeterDis(int in_iDis) {
		// The "约" prefix is always joined with the alphabetic units.
		return "约"+SearchTools.getStrByMeterDis(in_iDis, true);
	}
	
	/**
	 * 判断距离        需要一个距离的单位m
	 * @param poiX
	 * @param poiY
	 * @return
	 */
	public static String getDistance(long poiX, long poiY){
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPMathAPI mathAPI = sysEnv.getMathAPI();
		HPDefine.HPWPoint mPoint = CldMapApi.getNMapCenter();

		// The long coordinates are cast to int, and the float result is later truncated to whole
		// metres for formatting.
		float distance = (float) mathAPI.getLengthByMeter((int) poiX, (int) poiY, (int) mPoint.getX(), (int) mPoint.getY());

		return getStrByMeterDis((int) distance,false);
	}
	
	/**
	 * 判断距离        需要一个距离的单位m
	 * @param poiX
	 * @param poiY
	 * @return
	 */
	public static String getDistance(long poiX, long poiY,boolean in_bAlpha){
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPMathAPI mathAPI = sysEnv.getMathAPI();
		HPDefine.HPWPoint mPoint = CldMapApi.getNMapCenter();

		float distance = (float) mathAPI.getLengthByMeter((int) poiX, (int) poiY, (int) mPoint.getX(), (int) mPoint.getY());

		return getStrByMeterDis((int) distance,in_bAlpha);
	}
	
	/**
	 * 判断距离        需要一个距离的单位m
	 * @param poiX
	 * @param poiY
	 * @return
	 */
	public static float getInstance(int poiX, int poiY){
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPMathAPI mathAPI = sysEnv.getMathAPI();
		HPDefine.HPWPoint mPoint = CldMapApi.getNMapCenter();

		float distance = (float) mathAPI.getLengthByMeter(poiX, poiY, (int) mPoint.getX(), (int) mPoint.getY());

		return distance;
	}
}
