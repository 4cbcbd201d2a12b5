/*
 * WiFi reading passed to CldStatistics.WifiInfo.
 */
package com.belbetra.kclan.statistics;

/**
 * WIFI 信息
 */
public class CldStatisticsWifiInfo {
	public String mac;
	public String singal;
	public long TimeStamp;
	public int X;
	public int Y;
}
