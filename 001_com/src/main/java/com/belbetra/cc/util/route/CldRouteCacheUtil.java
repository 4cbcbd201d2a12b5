/*
 * Keeps the current route's start, passed and destination positions and the drive-route flags in
 * static fields that every caller shares. The save methods overwrite these fields, and
 * clearRouteData puts each one back to its initial null, empty or false value.
 */
package com.belbetra.cc.util.route;

import com.belbetra.log.CldLog;
import com.belbetra.nv.route.HMIRPPosition;

public class CldRouteCacheUtil {

	public static HMIRPPosition mStarted = null;
	public static HMIRPPosition mDestination = null;
	public static HMIRPPosition mPassed = null;
	public static HMIRPPosition mRouteSuccessPassed = null;

	public static String DriveRouteDesName = "";
	public static boolean isPlanDriveRoute = false;

	/**
	 * desName must not be null. mPassed is replaced by a new empty position only when both passed
	 * points are set and the new destination name differs from DriveRouteDesName.
	 */
	public static void dealPassedPoint(String desName) {
		if (mRouteSuccessPassed != null && mPassed != null && !desName.equals(DriveRouteDesName)) {
			mPassed = new HMIRPPosition();
		}
	}

	/**
	 * 保存起点和终点
	 */
	public static void saveStartAndDes(HMIRPPosition mStarted, HMIRPPosition mDestination) {
		CldRouteCacheUtil.mStarted = mStarted;
		CldRouteCacheUtil.mDestination = mDestination;
	}

	public static void saveRouteData(HMIRPPosition mStarted, HMIRPPosition mPassed, HMIRPPosition mDestination) {
		CldRouteCacheUtil.mStarted = mStarted;
		CldRouteCacheUtil.mPassed = mPassed;
		CldRouteCacheUtil.mDestination = mDestination;
	}

	public static void clearRouteData() {
		CldLog.i(CldRouteUtil.ROUTETAG + ":" + "clearRouteData");
		mStarted = null;
		mPassed = null;
		mDestination = null;
		mRouteSuccessPassed = null;
		DriveRouteDesName = "";
		isPlanDriveRoute = false;
	}

}
