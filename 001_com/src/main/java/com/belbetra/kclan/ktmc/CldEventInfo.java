/*
 * Holder of one traffic event, used by CldKtmc queries and by ICldKtmcListener callbacks.
 */
package com.belbetra.kclan.ktmc;

import hmi.packages.HPDefine;

/**
 * 路况事件，由路况引擎填写
 */
public class CldEventInfo {
	public long ID;
	public int Type;
	/** 事件原因 */
	public int Reason;
	public int Level;
	public int Direction;
	public int Property;
	public int IsOnRoad;
	/** 来源，0 为用户报料 */
	public int Source;
	public int SubSource;
	public int RefCount;
	/**
	 * Start, End and eventDesc are allocated here, so on a new instance they are never null and
	 * can be written into directly.
	 */
	public HPDefine.HPWPoint Start = new HPDefine.HPWPoint();
	public HPDefine.HPWPoint End = new HPDefine.HPWPoint();
	/** 发生时间(UTC秒) */
	public long StartTime;
	public int Expired;
	public int Length;
	public int Distance;
	public int ShapePointNum;
	public int UIDNum;
	public int CellID;
	public CldEventDesc eventDesc = new CldEventDesc();
}
