package com.belbetra.ols.module.team.parse;

import com.belbetra.ols.sap.parse.CldKBaseParse;

/**
 * eventmsg is kept as the raw string; it is not split or checked here.
 */
public class ProtTrafficEventMsg extends CldKBaseParse.ProtBase {
	/**
	 * 格式0|1|2|3|4|5|6|7
	 * 0是3公里内拥挤事件
	 * 1是3公里内事故信息
	 * 2是周边事件
	 * 3是非运营区提醒
	 * 4是无事件
	 * 5是耗电
	 * 6是拥堵
	 * 7是夜晚休息
	 * */
	public String eventmsg;
}
