/*
 * Detail text that CldKtmc.getEventDetail fills for one event ID.
 */
package com.belbetra.kclan.ktmc;

/**
 * 事件详情
 */
public class CldEventDetail {
	public String EventDesc;
	public String StartDesc;
	public String EndDesc;
	public String Direction;
	public int Distance;
}
