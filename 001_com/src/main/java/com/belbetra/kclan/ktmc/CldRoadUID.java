/*
 * Road identifier pair filled by CldKtmc.getEventUID.
 */
package com.belbetra.kclan.ktmc;

/**
 * 道路编号
 */
public class CldRoadUID {
	public long mCellID;
	public long mUID;
}
