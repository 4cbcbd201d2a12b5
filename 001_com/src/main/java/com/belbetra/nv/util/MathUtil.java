/*
 * Geometry helpers over map coordinates, all using the platform math API from the shared system
 * environment. They give distances in metres between points, a bounding rectangle of a given
 * radius in metres around a point, and the metres one map unit covers at a location. getMapRect
 * relies on getMetersPerMapUnits for its unit conversion, and that method substitutes fixed scales
 * when the API call fails. int2long is a separate helper that joins two 32-bit halves.
 */
package com.belbetra.nv.util;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.MapRect;

import hmi.packages.HPDefine;
import hmi.packages.HPMathAPI;
import hmi.packages.HPSysEnv;

public class MathUtil {	
	/**
	 * 计算两个点间的距离
	 * @param point1
	 * @param point2
	 * @return 得到精确的距离
	 */
	public static float getDistance(HPDefine.HPWPoint point1,HPDefine.HPWPoint point2){
		// The long coordinates are narrowed to int before measuring. A null point raises
		// NullPointerException instead of returning a value.
		if(point1!=null&&point2!=null){
			return getDistance((int)point1.getX(), (int)point1.getY(), (int)point2.getX(), (int)point2.getY());
		}else{
			throw new NullPointerException("the paramter point1 or point2 can not be null,please check");
		}			
	}
	
	/**
	 * 精确算出两个点的之间的距离
	 * @param startX
	 * @param startY
	 * @param endX
	 * @param endY
	 * 
	 * @return
	 */
	public static float getDistance(int startX, int startY, int endX, int endY) {
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPMathAPI mathAPI = sysEnv
				.getMathAPI();
		CldMapApi.getNMapCenter();
		
		float length =  (float)mathAPI.getLengthByMeter(startX,
				startY, endX, endY);
       
		return length;
	}
	
	/** 获取范围矩形,
	 * 根据中心点和一个半径（x,y相同）来获得一个范围矩形MapRect
	 * @param point
	 * @param radius 米
	 * @return
	 */
	public static MapRect getMapRect(HPDefine.HPWPoint point,
			int radius) {
		HPDefine.HPDoubleResult pdXMeters = new HPDefine.HPDoubleResult();
		HPDefine.HPDoubleResult pdYMeters = new HPDefine.HPDoubleResult();
		HPDefine.HPWPoint lt = new HPDefine.HPWPoint();// 左上点
		HPDefine.HPWPoint lb = new HPDefine.HPWPoint();// 左下点
		HPDefine.HPWPoint rt = new HPDefine.HPWPoint();// 右上点
		HPDefine.HPWPoint rb = new HPDefine.HPWPoint();// 右下点
		getMetersPerMapUnits(point,  pdXMeters, pdYMeters);
		

		// The radius in metres divided by metres per unit gives the half-width in map units;
		// radius 100 at 0.5 m per unit gives 200 units on each side, truncated by the cast. The
		// top corners take the smaller Y and the bottom corners the larger one.
		long leftx = point.getX() - (long) (radius / pdXMeters.getData());
		long rightx = point.getX() + (long) (radius / pdXMeters.getData());
		long topy = point.getY() - (long) (radius / pdYMeters.getData());
		long bottomy = point.getY() + (long) (radius / pdYMeters.getData());
		
		lb.setX(leftx);
		lb.setY(bottomy);

		rt.setX(rightx);
		rt.setY(topy);

		lt.setX(leftx);
		lt.setY(topy);

		rb.setX(rightx);
		rb.setY(bottomy);

		MapRect mapRect = new MapRect(lt, lb, rt, rb);
		return mapRect;
	}
	
	
	
	
	/**
	 * 获得1个地图单位的横向米数，纵向米数
	 * @param point
	 * @param pdXMeters
	 * @param pdYMeters
	 */
	public static int getMetersPerMapUnits(HPDefine.HPWPoint point,
			HPDefine.HPDoubleResult pdXMeters, HPDefine.HPDoubleResult pdYMeters) {
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();		
		HPMathAPI mathAPI = sysEnv.getMathAPI();
		int result = mathAPI.getMetersPerMapUnits((int)point.getX(),(int)point.getY(), pdXMeters,
				pdYMeters);
		// A non-zero result is treated as failure and replaced by fixed per-unit scales, so
		// getMapRect still divides by non-zero values. The failure code is still returned.
		if (result != 0) {
			pdXMeters.setData(0.0285797119140625);
			pdYMeters.setData(0.03076171875);
		}

		return result;
	}
	
	/**
	 * 获得1个地图单位的横向米数，纵向米数
	 * @param lX
	 * @param lY
	 * @param pdXMeters
	 * @param pdYMeters
	 */
	public static void getMetersPerMapUnits(int lX,int lY,HPDefine.HPDoubleResult pdXMeters,HPDefine.HPDoubleResult pdYMeters )
	{
	    HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();           
	    HPMathAPI mathAPI = sysEnv.getMathAPI();
	    // Unlike the point overload, this one discards the result code and writes no fallback
	    // scales on failure.
	    mathAPI.getMetersPerMapUnits(lX, lY,
	            pdXMeters, pdYMeters);
	}


	/**
	 * 高低32 bit转long
	 * @param lo
	 * @param hi
	 * @return
	 */
	public static long int2long(int lo,int hi) {
		// Each half is masked to 32 unsigned bits first, so a negative lo does not sign-extend
		// over the high word. lo = -1 with hi = 1 gives 0x1FFFFFFFF.
		return ((lo) & 0xFFFFFFFFL)|(((hi) & 0xFFFFFFFFL)<<32);
	}
	

	
}
