/*
 * Reply bean for driving statistics. today and history carry the same five measures, and the month
 * arrays share indexes with mdate, so mileage[2] and speeding[2] belong to mdate[2].
 */
package com.belbetra.ols.module.kfriend.bean;

import com.belbetra.ols.sap.parse.CldKBaseParse;

/**
 * 驾驶行为统计应答
 */
public class CldDriveActInfo extends CldKBaseParse.ProtBase {

	public ProtData data;

	public static class ProtData {
		/** 今日 */
		public ProtTotal today;
		/** 累计 */
		public ProtTotal history;
		/** 按月 */
		public ProtMonths month;
	}

	/** 统计值 */
	public static class ProtTotal {
		/** 里程 */
		public int mileage;
		/** 驾驶时长 */
		public int drivelong;
		/** 平均速度 */
		public int avgrate;
		/** 最高速度 */
		public int maxrate;
		/** 超速次数 */
		public int speeding;
	}

	/** 按月统计，各数组与mdate一一对应 */
	public static class ProtMonths {
		public int[] mdate;
		public int[] mileage;
		public int[] drivelong;
		public int[] avgrate;
		public int[] maxrate;
		public int[] speeding;
	}
}
