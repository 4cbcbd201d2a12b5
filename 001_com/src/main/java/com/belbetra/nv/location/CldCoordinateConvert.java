/*
 * Converts positions between the coordinate forms used by the navigation engine: WGS84 or other
 * latitude/longitude pairs into world points, world points into kcode strings and back, world
 * points to and from screen points, and national-standard latitude/longitude to and from world
 * points. Every method is a static, stateless wrapper. Each fetches a native API object either
 * from the HPSysEnv passed in or from the global CldNvBaseEnv, then hands the values to it.
 * Several methods share the same bounds check of longitude 70 to 140 and latitude 5 to 75, and
 * return null outside it. Degrees are scaled by 3600 * 1000 before being passed to the native
 * calls.
 */
package com.belbetra.nv.location;

import android.text.TextUtils;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.ols.search.bean.Common;

import hmi.mapctrls.HPMapProjection;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPLocAPI;
import hmi.packages.HPSysEnv;

public class CldCoordinateConvert {

	/**
	 * 根据给出的GPS坐标得出坦图坐标。
	 * @param dlongitude	经度
	 * @param dlatitude		纬度
	 * @param daltitude		海拔高度，不大于0时按0处理。
	 * @return 			三维坐标数组，下标0为x，下标1为y，下标2为z；超出支持范围时返回null
	 */
	public static long[] wgs84ToCld(HPSysEnv sysEvn,double dlatitude,double dlongitude,double daltitude) {
		// Stays null when the input is outside the supported range, so callers must check for
		// null.
		long[] cld_xyz = null;
		// 坦图支持的最小经度。
		double minLongitude = 70;
		// 坦图支持的最大经度。
		double maxLongitude = 140;
		// 坦图支持的最小纬度。
		double minLatitude = 5;
		// 坦图支持的最大纬度。
		double maxLatitude = 75;
		// The bounds are inclusive: longitude 70.0 is accepted and 69.999 is rejected. The empty
		// branch leaves the result null.
		if ((dlongitude < minLongitude) || (dlongitude > maxLongitude) || (dlatitude < minLatitude)
				|| (dlatitude > maxLatitude)) {
		} else {
			HPLocAPI.HPLocGpsData gpsData = new HPLocAPI.HPLocGpsData();
			cld_xyz = new long[3];
			// Degrees are scaled by 3,600,000 and truncated to int; for example, 116.4 becomes
			// 419,040,000. The largest accepted value, 140 * 3,600,000 = 504,000,000, fits in an
			// int.
			int lX = (int)(dlongitude* 3600 * 1000);
			int lY = (int)(dlatitude* 3600 * 1000);
			// The altitude is truncated to a whole number. Zero, negative values and NaN all give
			// 0, because the comparison fails.
			int lZ = daltitude > 0 ? (int) daltitude : 0;
			gpsData.setX(lX);
			gpsData.setY(lY);
			gpsData.setZ(lZ);
			// 一定要加上如下赋值，否则会出现坐标凌空抛的问题！如果不赋值，此方法返回的的Locgpsdata中原始坐标为0
			gpsData.setOriginX(lX);
			gpsData.setOriginY(lY);
			gpsData.setOriginZ(lZ);
			HPCommonAPI commonAPI = sysEvn.getCommonAPI();
			// The conversion writes its result back into the same gpsData object, so the getters
			// below read the converted values, not the inputs.
			commonAPI.convertWGS84Coords(gpsData);
			cld_xyz[0] = gpsData.getX();
			cld_xyz[1] = gpsData.getY();
			cld_xyz[2] = gpsData.getZ();
		}
		return cld_xyz;
	}
	
	/**
	 * 根据给出的Kcode得到坦图坐标。
	 * @param sysEnv
	 * @param kcode kcode字符串
	 * @return 返回坦图对象。
	 */
	public static HPDefine.HPWPoint kcode2Cld(HPSysEnv sysEnv, String kcode) {
		// When sysEnv or its common API is null, a freshly constructed point is returned instead
		// of a converted one.
		HPDefine.HPWPoint pworld = new HPDefine.HPWPoint();
		if (sysEnv != null) {
			HPCommonAPI ca = sysEnv.getCommonAPI();
			if (ca != null) {
				pworld = ca.kCodeToWorld(kcode);
			}
		}
		return pworld;
	}

	
	/**
	 * 根据坦图坐标返回Kcode字符串。
	 * @param sysEnv
	 * @param point 坦图坐标对象
	 * @return kcode字符串
	 */
	public static String cld2Kcode(HPSysEnv sysEnv, HPDefine.HPWPoint point) {
		// Falls back to the empty string when sysEnv or its common API is missing.
		String kCode = "";
		if (sysEnv != null) {
			HPCommonAPI ca = sysEnv.getCommonAPI();
			if (ca != null) {
				kCode = ca.worldToKCode(point);
			}
		}
		return kCode;
	}
	
	/**
	 * 根据坦图坐标获取kcode字符串，字符串三段通过空格分割组成
	 * @param sysEnv 
	 * @param mPoint 坦图坐标对象
	 * @return  kcode字符串
	 */
	public static String cld2KcodeWithSpace(HPSysEnv sysEnv, HPDefine.HPWPoint mPoint) {
		// subSequence throws IndexOutOfBoundsException for a kcode shorter than 9 characters,
		// including the empty fallback from cld2Kcode. Characters past the ninth are dropped, so
		// "ABCDEFGHI" becomes "ABC DEF GHI".
		String allKcode = cld2Kcode(sysEnv, mPoint);
		String kCodeStr = allKcode.subSequence(0, 3) + " "
				+ allKcode.subSequence(3, 6) + " "
				+ allKcode.subSequence(6, 9);
		return kCodeStr;
	}
	
	/**
	 * 根据给出的地图坐标得到kcode字符串，字符串三段通过空格分割组成。
	 * @param sysEnv
	 * @param mPoint 地图坐标对象
	 * @return kcode字符串
	 */
	public static String cld2KcodeWithSpace(HPSysEnv sysEnv, Common.GeoPoint mPoint) {
		// Identical to the HPWPoint overload except that it delegates to the GeoPoint version of
		// cld2Kcode; the same 9-character precondition applies.
		String allKcode = cld2Kcode(sysEnv, mPoint);
		String kCodeStr = allKcode.subSequence(0, 3) + " "
				+ allKcode.subSequence(3, 6) + " "
				+ allKcode.subSequence(6, 9);
		return kCodeStr;
	}
	
	
	/**
	 * 根据给出的地图坐标得到kcode字符串
	 * @param sysEnv
	 * @param mPoint 地图坐标对象
	 * @return kcode字符串
	 */
	public static String cld2Kcode(HPSysEnv sysEnv, Common.GeoPoint mPoint) {
		String kCode = "";
		// A null point also yields the empty string.
		if (sysEnv != null && mPoint != null) {
			HPCommonAPI ca = sysEnv.getCommonAPI();
			// Only X and Y are copied from the GeoPoint into the world point before the
			// conversion.
			HPDefine.HPWPoint point = new HPDefine.HPWPoint();
			point.setX(mPoint.getX());
			point.setY(mPoint.getY());
			if (ca != null) {
				kCode = ca.worldToKCode(point);
			}
		}
		return kCode;
	}

	/**
	 * 根据百度经纬度得到Kcode字符串
	 * @param longitude 百度经度
	 * @param latitude  百度纬度
	 * @return kcode字符串
	 */
	public static String baiDu2Kcode(double longitude,double latitude,double altitude){
		double minLongitude = 70;
		double maxLongitude = 140;
		double minLatitude = 5;
		double maxLatitude = 75;
		// Same inclusive range as wgs84ToCld, but here null is returned explicitly on failure.
		if ((longitude < minLongitude) || (longitude > maxLongitude) || (latitude < minLatitude)
				|| (latitude > maxLatitude)) {
			return null;
		} else {
			// Differs from Google2Kcode only in the last argument passed to the JNI converter: 2
			// here and 1 there.
			return CldAppUtilJni.convert2kcode(longitude, latitude, altitude, 2);
		}
	}

	/**
	 * 根据GPS经纬度得到Kcode字符串
	 * @param longitude 经度
	 * @param latitude  纬度
	 * @return kcode字符串
	 */
	public static String Google2Kcode(double longitude,double latitude,double altitude){
		double minLongitude = 70;
		double maxLongitude = 140;
		double minLatitude = 5;
		double maxLatitude = 75;
		if ((longitude < minLongitude) || (longitude > maxLongitude) || (latitude < minLatitude)
				|| (latitude > maxLatitude)) {
			return null;
		} else {
			return CldAppUtilJni.convert2kcode(longitude, latitude, altitude, 1);
		}
	}
	
	/**
	 * 将世界坐标转换为屏幕坐标
	 * @param in_x 世界坐标X
	 * @param in_y 世界坐标Y
	 * @return 屏幕坐标
	 */
	public static HPDefine.HPPoint world2Screen(long in_x, long in_y){
		HPDefine.HPPoint spoint = null;
		// The projection is read from the global environment before the input is checked.
		HPMapProjection projection = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapProjection();
		// Non-positive coordinates skip the projection and give null. A non-zero return code from
		// worldToWin also gives null.
		if (in_x > 0 && in_y > 0) {
			HPDefine.HPWPoint worldPoint = new HPDefine.HPWPoint();
			spoint = new HPDefine.HPPoint();
			
			worldPoint.setX(in_x);
			worldPoint.setY(in_y);
			if (projection.worldToWin(worldPoint, spoint) != 0) {
				spoint = null;
			}
		}
		return spoint;
	}
	
	/**
	 * 将屏幕坐标转换为世界坐标
	 * @param in_x 屏幕坐标X
	 * @param in_y 屏幕坐标Y
	 * @return 世界坐标
	 */
	public static HPDefine.HPWPoint screen2World(long in_x, long in_y) {
		
		HPDefine.HPWPoint mPoint = null;
		HPMapProjection projection = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapProjection();
		mPoint = new HPDefine.HPWPoint();
		HPDefine.HPPoint point = new HPDefine.HPPoint();
		// Screen coordinates are cast to short, so values outside -32768..32767 wrap; for example,
		// 40000 becomes -25536.
		point.setX((short) in_x);
		point.setY((short) in_y);
		int nResult = projection.winToWorld(point, mPoint);
		// Any non-zero result from winToWorld discards the point and returns null.
		if (nResult != 0) {
			mPoint = null;
		}
		return mPoint;
	}
	
	 /**
	 * 
	 * @Description  本地、外地均可调用，参数为任意经纬度
	 *
	 * @param hpSysEnv 
	 * @param latitude 纬度
	 * @param longtitude 经度
	 * @param isEncrypted true:官方经纬度（自动判断）;false:百度经纬度(自动判断)
	 * @return
	 */
	public static HPDefine.HPWPoint geographicToCld(HPSysEnv hpSysEnv,double latitude, 
			double longtitude,boolean isEncrypted) {
		// hpSysEnv is not null-checked here, so a null environment throws.
		HPCommonAPI pCommonAPI = hpSysEnv.getCommonAPI();
		// 在距离服务获取地点经纬度后调用（输入经纬度为加密后的数据）
		HPDefine.HPDPoint in_pDPoint = new HPDefine.HPDPoint();
		in_pDPoint.setX(longtitude);
		in_pDPoint.setY(latitude);
		HPDefine.HPWPoint wPonint;
		//用0,0的时候会使得底图为基准
		if (latitude < 1000 && longtitude < 1000) {
			wPonint = pCommonAPI.geographicToWorld(in_pDPoint, isEncrypted, 0);
		} else {
			wPonint = pCommonAPI.geographicToWorld(in_pDPoint, isEncrypted, 1);
		}
		return wPonint;
	}
	
	/**
	 * 打补丁时转坐标
	 * @param ciphertext   打补丁接口返回参数json中patch-坐标加密字串
	 * @return    累加的坐标
	 */
	public static HPDefine.HPWPoint ciphertextToWorldPatch(HPSysEnv hpSysEnv,String ciphertext){
		// The common API is fetched before the emptiness check, so hpSysEnv must be non-null even
		// for empty input.
		HPCommonAPI pCommonAPI = hpSysEnv.getCommonAPI();
		// Null or empty ciphertext returns null without calling the native API.
		if(TextUtils.isEmpty(ciphertext)){
			return null;
		}
		// 在打补丁前调用，以获取上次打补丁到本次的差量值，用户此函数差量处理
		HPDefine.HPWPoint wPonint = new HPDefine.HPWPoint();
		// The native call fills wPonint as an output parameter, and that object is then returned.
		pCommonAPI.ciphertextToWorld_Patch(ciphertext, wPonint);
		return wPonint;
	}
	
	/**
	 * @Description 此方法与geographicToCld()做处理外地外接导航经纬度  
	 *              仅用于外接国标经纬度
	 * @param latitude
	 * @param longtitude
	 * @return
	 */
	public static HPDefine.HPWPoint nationalEncrypted2Cld(double latitude, double longtitude){
		HPDefine.HPWPoint targetPoint = new HPDefine.HPWPoint();
		HPMapView hpMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		// Same degree scaling as wgs84ToCld, held as long and then narrowed to int for mapToNavi.
		long llongtitude = (long) (longtitude * (3600 * 1000));
		long llatitude = (long) (latitude * (3600 * 1000));
		HPDefine.HPLongResult out_lon = new HPDefine.HPLongResult();
		HPDefine.HPLongResult out_lat = new HPDefine.HPLongResult();
		hpMapView.mapToNavi((int) llongtitude, (int) llatitude, out_lon, out_lat);
		if (out_lon != null && out_lat != null ){
			// X and Y are read from the two holders that mapToNavi filled as output parameters.
			targetPoint.setX(out_lon.getData());
			targetPoint.setY(out_lat.getData());
		}
		return targetPoint;
	}
	
	/**
	 * @Description 此方法与cldToGeographic()做处理外地外接导航经纬度  
	 *              仅用于外接国标经纬度
	 * @param hpwPoint   坦图世界坐标
	 * @return   返回国标经纬度
	 */
	public static HPDefine.HPDPoint cld2NationalEncrypted(HPDefine.HPWPoint hpwPoint){
		HPDefine.HPDPoint hpdPoint = null;
		// A null world point yields null.
		if(hpwPoint == null){
			return hpdPoint;
		}
		HPDefine.HPLongResult out_lon = new HPDefine.HPLongResult();
		HPDefine.HPLongResult out_lat = new HPDefine.HPLongResult(); 
		hpdPoint = new HPDefine.HPDPoint();
		HPMapView hpMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		// World coordinates are narrowed to int before the native conversion.
		hpMapView.naviToMap((int)hpwPoint.getX(), (int)hpwPoint.getY(), out_lon, out_lat);
		// Reverses the scaling used elsewhere in this class: 419,040,000 / 3,600,000 gives 116.4
		// degrees.
		double lon = ((double)out_lon.getData())/(3600 * 1000);
		double lat = ((double)out_lat.getData())/(3600 * 1000);
		hpdPoint.setX(lon);
		hpdPoint.setY(lat);
		return hpdPoint;
	}
}
