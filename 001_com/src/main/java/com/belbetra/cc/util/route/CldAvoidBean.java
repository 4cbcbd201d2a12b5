package com.belbetra.cc.util.route;

import com.belbetra.kclan.ktmc.CldEventInfo;

import hmi.packages.HPRoutePlanAPI;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder for one avoided item. fromType should be one of the AvoidType values and
 * defaults to FROM_TMC.
 */
public class CldAvoidBean implements Serializable {
	private static final long serialVersionUID = -6375733064946367277L;

	public static class AvoidType {
		// TMC
		public static final int FROM_TMC = 0;
		// 平图
		public static final int FROM_RD = 1;
		// 靶标图
		public static final int FROM_AVOID_POS = 2;
	}

	/**
	 * Every field starts non-null, so the getters return usable objects before any setter runs.
	 * The setters store whatever they are given, including null.
	 */
	private String avoidId = "";
	private int fromType = AvoidType.FROM_TMC;

	private ArrayList<HPRoutePlanAPI.HPRoadUID> mHPRoadUIDLst = new ArrayList<HPRoutePlanAPI.HPRoadUID>();

	private CldHmiRDBean mCldRoadInfo = new CldHmiRDBean();

	private CldEventInfo cldEventInfo = new CldEventInfo();

	private HPRoutePlanAPI.HPRPPosition mAvoidPos = new HPRoutePlanAPI.HPRPPosition();

	/**
	 * @return the cldEventInfo
	 */
	public CldEventInfo getCldEventInfo() {
		return cldEventInfo;
	}

	/**
	 * @param cldEventInfo
	 *            the cldEventInfo to set
	 */
	public void setCldEventInfo(CldEventInfo cldEventInfo) {
		this.cldEventInfo = cldEventInfo;
	}

	/**
	 * @return the mHPRoadUIDLst
	 */
	public ArrayList<HPRoutePlanAPI.HPRoadUID> getmHPRoadUIDLst() {
		return mHPRoadUIDLst;
	}

	/**
	 * @param mHPRoadUIDLst
	 *            the mHPRoadUIDLst to set
	 */
	public void setmHPRoadUIDLst(ArrayList<HPRoutePlanAPI.HPRoadUID> mHPRoadUIDLst) {
		this.mHPRoadUIDLst = mHPRoadUIDLst;
	}

	/**
	 * @return the fromType
	 */
	public int getFromType() {
		return fromType;
	}

	/**
	 * @param fromType
	 *            the fromType to set
	 */
	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	/**
	 * @return the mCldRoadInfo
	 */
	public CldHmiRDBean getmCldRoadInfo() {
		return mCldRoadInfo;
	}

	/**
	 * @param mCldRoadInfo
	 *            the mCldRoadInfo to set
	 */
	public void setmCldRoadInfo(CldHmiRDBean mCldRoadInfo) {
		this.mCldRoadInfo = mCldRoadInfo;
	}

	/**
	 * @return the avoidId
	 */
	public String getAvoidId() {
		return avoidId;
	}

	/**
	 * @param avoidId
	 *            the avoidId to set
	 */
	public void setAvoidId(String avoidId) {
		this.avoidId = avoidId;
	}

	/**
	 * The name and point are passed into the bean's own position object instead of keeping
	 * avoidPos, so getAvoidPos always returns the same instance. A null avoidPos throws
	 * NullPointerException.
	 */
	public void setAvoidPos(HPRoutePlanAPI.HPRPPosition avoidPos) {
		mAvoidPos.setName(avoidPos.getName());
		mAvoidPos.setPoint(avoidPos.getPoint());
	}

	public HPRoutePlanAPI.HPRPPosition getAvoidPos() {
		return mAvoidPos;
	}

}
