/*
 * Base station reading passed to CldStatistics.BaseStationInfo. Its string fields start null.
 */
package com.belbetra.kclan.statistics;

/**
 * 基站信息
 */
public class CldStatisticsBaseStationInfo {
	public String mmc;
	public String mnc_sid;
	public String cid_bid;
	public String lac_nid;
	public String singal;
	public long TimeStamp;
	public int X;
	public int Y;
}
