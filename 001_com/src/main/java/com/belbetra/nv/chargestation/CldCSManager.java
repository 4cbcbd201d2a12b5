/*
 * Holds one eagerly created manager that creates a single CsRoutePlan and a single CsPlugin on
 * first request and then returns those same objects each time.
 */
package com.belbetra.nv.chargestation;

/**
 * 类描述: 充电站Manager
 */
public class CldCSManager {
	private static CldCSManager instance = new CldCSManager();
	private CsRoutePlan csRoutePlan;
	private CsPlugin csPlugin;

	public static CldCSManager getInstance() {
		return instance;
	}

	/**
	 * 获取算路充电站
	 * 
	 * */
	public CsRoutePlan getCsRoutePlan() {
		if (csRoutePlan == null) {
			csRoutePlan = new CsRoutePlan();
		}
		return csRoutePlan;
	}

	/**
	 * 获取充电站数据包进行站点查询
	 * 
	 * */
	public CsPlugin getCsPlugin() {
		if (csPlugin == null) {
			csPlugin = new CsPlugin();
		}
		return csPlugin;
	}

}
