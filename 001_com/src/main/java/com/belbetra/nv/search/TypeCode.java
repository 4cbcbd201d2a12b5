/*
 * Keeps fixed POI type codes with equality checks, and turns CldTypeCode's comma-separated name
 * strings into lists.
 */
package com.belbetra.nv.search;

import android.text.TextUtils;

import com.belbetra.typecode.CldTypeCode;

import hmi.packages.HPPOISearchAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TypeCode {

	/**道路*/
	public final static int ROAD = 19060000;
	/**十字路口*/
	public final static int CROSSROAD = 19070000;
	/**停车场*/
	public final static int PARK = 20040100;
	
	/**
	 * The POI must be non-null.
	 */
	public static boolean isCrossRoad(HPPOISearchAPI.HPPOI poi) {
		return poi.getTypeCode() == CROSSROAD;
	}
	
	public static boolean isCrossRoad(int typeCode) {
		return typeCode == CROSSROAD;
	}
	
	public static boolean isPark(int typeCode) {
		return typeCode == PARK;
	}
	
	/**
	 * 根据typecode获取当前typecodename
	 * @param typeCode  当前poi类型
	 */
	public static List<String> getTypeName(int typeCode) {
		// With no name this returns the shared immutable empty list. Otherwise it returns a
		// fixed-size Arrays.asList view, so callers cannot add or remove items. For example, "a,b"
		// gives [a, b], and split drops trailing empty parts.
		List<String> list = Collections.emptyList();
		String hotStr = CldTypeCode.getTypeName(typeCode);
		if (!TextUtils.isEmpty(hotStr)) {	
			String[] hotStrs = hotStr.split(",");
			list = Arrays.asList(hotStrs);
		}	
		return list;
	}

	public static List<String> getLevel2TypeName(int index) {
		// Unlike getTypeName, this always returns a new mutable ArrayList, empty when there is no
		// string.
		List<String> list = new ArrayList<String>();
		String categorys = CldTypeCode.getLevel2TypeName(index);
		if (!TextUtils.isEmpty(categorys)) {	
			String[] categoryIds = categorys.split(",");
			list = new ArrayList<String>(Arrays.asList(categoryIds));
		}		
		return list;
	}
	
}
