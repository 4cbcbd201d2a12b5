package com.belbetra.kclan.ktmc;

/**
 * 路况引擎初始化参数
 */
public class CldKtmcInitParam {
	/** 1 过滤货车事件 */
	public int FilterTruckEvt;
}
