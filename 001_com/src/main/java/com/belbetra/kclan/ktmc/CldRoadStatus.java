/*
 * Holder of one road section's traffic state, filled through CldKtmc getAllRoadStatus and
 * getRDStatus.
 */
package com.belbetra.kclan.ktmc;

import hmi.packages.HPDefine;

/**
 * 路段路况，由路况引擎填写
 */
public class CldRoadStatus {
	public long RoadUID;
	public int CellID;
	public String RoadName;
	public String CityName;
	public String StartDesc;
	public String EndDesc;
	public String GuideDesc;
	/** 路况状态 */
	public int Status;
	/** 拥堵程度 */
	public int Degree;
	/** 事件类型，0 无 */
	public int EventType;
	/** 起点离路线起点的距离(米) */
	public int Distance;
	/** 长度(米) */
	public int Length;
	/**
	 * Start and End are allocated here, so they are never null on a new instance.
	 */
	public HPDefine.HPWPoint Start = new HPDefine.HPWPoint();
	public HPDefine.HPWPoint End = new HPDefine.HPWPoint();
}
