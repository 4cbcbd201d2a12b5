/*
 * Text descriptions of one event, held in CldEventInfo.eventDesc.
 */
package com.belbetra.kclan.ktmc;

/**
 * 事件描述
 */
public class CldEventDesc {
	public long EventID;
	public String EventDesc;
	public String RoadDesc;
	public String DistDesc;
	public String StartDesc;
	public String EndDesc;
	public int Distance;
}
