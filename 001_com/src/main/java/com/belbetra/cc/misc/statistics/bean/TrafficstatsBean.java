/*
 * Holds one row of byte counters, sent and received, as totals and split into mobile and Wi-Fi,
 * along with the time they were saved. Each field is bound by @Column to a column of the same
 * name, and id is also marked @Id. The class has only accessors and toString.
 */
package com.belbetra.cc.misc.statistics.bean;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;

public class TrafficstatsBean {

	/**
	 * Key field. It stays 0 until setId is called.
	 */
	@Column(column="id")
	@Id
	private int id;
	
	/**
	 * Every counter starts at 0, so a bean that is only partly filled stores zeros for the fields
	 * left unset.
	 */
	@Column(column="totalTxBytes")
	long totalTxBytes = 0;
	
	@Column(column="totalRxBytes")
	long totalRxBytes = 0;
	
	@Column(column="mobileTxBytes")
	long mobileTxBytes = 0;
	
	@Column(column="wifiTxBytes")
	long wifiTxBytes = 0;
	
	@Column(column="mobileRxBytes")
	long mobileRxBytes = 0;
	
	@Column(column="wifiRxBytes")
	long wifiRxBytes = 0;
	
	/**保存流量时的系统时间*/
	@Column(column="saveTime")
	long saveTime = 0;
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getTotalTxBytes() {
		return totalTxBytes;
	}

	public void setTotalTxBytes(long totalTxBytes) {
		this.totalTxBytes = totalTxBytes;
	}

	public long getTotalRxBytes() {
		return totalRxBytes;
	}

	public void setTotalRxBytes(long totalRxBytes) {
		this.totalRxBytes = totalRxBytes;
	}

	public long getMobileTxBytes() {
		return mobileTxBytes;
	}

	public void setMobileTxBytes(long mobileTxBytes) {
		this.mobileTxBytes = mobileTxBytes;
	}

	public long getWifiTxBytes() {
		return wifiTxBytes;
	}

	public void setWifiTxBytes(long wifiTxBytes) {
		this.wifiTxBytes = wifiTxBytes;
	}

	public long getMobileRxBytes() {
		return mobileRxBytes;
	}

	public void setMobileRxBytes(long mobileRxBytes) {
		this.mobileRxBytes = mobileRxBytes;
	}

	public long getWifiRxBytes() {
		return wifiRxBytes;
	}

	public void setWifiRxBytes(long wifiRxBytes) {
		this.wifiRxBytes = wifiRxBytes;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	/**
	 * Prints all eight fields in declaration order.
	 */
	@Override
	public String toString() {
		return "TrafficstatsBean [id=" + id + ", totalTxBytes=" + totalTxBytes + ", totalRxBytes=" + totalRxBytes + ", mobileTxBytes="
				+ mobileTxBytes + ", wifiTxBytes=" + wifiTxBytes + ", mobileRxBytes=" + mobileRxBytes + ", wifiRxBytes=" + wifiRxBytes
				+ ", saveTime=" + saveTime + "]";
	}

	
}
