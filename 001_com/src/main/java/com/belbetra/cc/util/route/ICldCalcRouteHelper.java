/*
 * Callback interface for the start, success and failure of route calculation.
 */
package com.belbetra.cc.util.route;

public interface ICldCalcRouteHelper {
	
	/**
	 * 准备开始计算路线
	 */
	void onCalcRouteStart();
	
	/**
	 * 计算路线成功
	 */
	void onCalcRouteSucc();
	
	/**
	 * 计算路线失败
	 */
	void onCalcRouteFailed();

}
