/*
 * Plain holder of download byte totals, passed to CldDownloader.getDownRate.
 */
package com.belbetra.kclan.download;

/**
 * 下载量统计
 */
public class CldRateInfo {
	public long AllSize;
	public long HttpSize;
	public long BTSize;
}
