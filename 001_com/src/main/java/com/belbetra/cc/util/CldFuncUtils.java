/*
 * Keeps navigation state in public static fields shared across the app: a plan-return flag, the
 * current start point, car speed and an emulated-route district ID, with plain accessors.
 */
package com.belbetra.cc.util;

import hmi.packages.HPDefine;
import hmi.packages.HPOSALDefine;

public class CldFuncUtils {

	public static boolean bPlanReturn = false;

	
	public static HPDefine.HPWPoint curStartPos = new HPDefine.HPWPoint();
	
	public static float carSpeed = 0;
	public static int mEmuLocDistrictID = 0;// 模拟线路地区ID
	
	/**
	 * Pairs a road TMC state item with a distance result; both fields start null.
	 */
	public static class RoadTmcStateItem{
		public HPOSALDefine.NaviMdRPRoadTmcStateItem tmcStatusItem;
		public HPDefine.HPLongResult dis;	
	}
	
	/**
	 * @return the bPlanReturn
	 */
	public static boolean isbPlanReturn() {
		return bPlanReturn;
	}

	/**
	 * @param bPlanReturn the bPlanReturn to set
	 */
	public static void setbPlanReturn(boolean bPlanReturn) {
		CldFuncUtils.bPlanReturn = bPlanReturn;
	}
	
	public static int getEmuLocDistrictID() {
		return mEmuLocDistrictID;
	}
}
