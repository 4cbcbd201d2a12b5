package com.belbetra.cc.util.route;

import com.belbetra.kclan.ktmc.CldEventInfo;

import hmi.packages.HPGuidanceAPI;

/**
 * Holds the text, counts and events for one guidance item shown by the HMI. hpRDinfo is the only
 * field the constructor leaves null.
 */
public class CldHmiRDBean {
	/**
	 * tmcCount is kept separately. Nothing here ties it to the length of arrEvnetInfos.
	 */
	private int tmcCount ;
	private int iconType ;
	private String distance;
	private String turnContent;
	private String itemContent;
	private String startedInfo;
	private HPGuidanceAPI.HPGDRDInfo hpRDinfo;
	private CldEventInfo[] arrEvnetInfos;
	/**
	 * tmsStatus defaults to 0 and tmcLength to an empty string, so neither needs a null check
	 * before use.
	 */
	private int tmsStatus = 0;
	private String tmcLength = "";

	public CldHmiRDBean() {
		tmcCount = 0;
		iconType = 0;
		distance = "";
		turnContent = "";
		itemContent = "";
		startedInfo = "";
		// Five events are preallocated and each one is non-null, so callers can use indexes 0 to 4
		// without null checks. setArrEvnetInfos can replace the array with one of any length, or
		// with null.
		arrEvnetInfos = new CldEventInfo[5];
		for (int i = 0; i < 5; i ++) {
			arrEvnetInfos[i] = new CldEventInfo();
		}
	}

	/**
	 * @return the distance
	 */
	public String getDistance() {
		return distance;
	}

	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	
	
	/**
	 * @return the turnContent
	 */
	public String getTurnContent() {
		return turnContent;
	}

	/**
	 * @param turnContent
	 *            the turnContent to set
	 */
	public void setTurnContent(String turnContent) {
		this.turnContent = turnContent;
	}

	
	
	/**
	 * @return the startedInfo
	 */
	public String getStartedInfo() {
		return startedInfo;
	}

	/**
	 * @param startedInfo
	 *            the startedInfo to set
	 */
	public void setStartedInfo(String startedInfo) {
		this.startedInfo = startedInfo;
	}

	/**
	 * @return the iconType
	 */
	public int getIconType() {
		return iconType;
	}

	/**
	 * @param iconType
	 *            the iconType to set
	 */
	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	/**
	 * @return the itemContent
	 */
	public String getItemContent() {
		return itemContent;
	}

	/**
	 * @param itemContent
	 *            the itemContent to set
	 */
	public void setItemContent(String itemContent) {
		this.itemContent = itemContent;
	}

	/**
	 * @param hpRDinfo
	 *            the hpRDinfo to set
	 */
	public void setHpRDinfo(HPGuidanceAPI.HPGDRDInfo hpRDinfo) {
		this.hpRDinfo = hpRDinfo;
	}

	/**
	 * @return the hpRDinfo
	 */
	public HPGuidanceAPI.HPGDRDInfo getHpRDinfo() {
		return hpRDinfo;
	}

	/**
	 * @param tmcCount the tmcCount to set
	 */
	public void setTmcCount(int tmcCount) {
		this.tmcCount = tmcCount;
	}

	/**
	 * @return the tmcCount
	 */
	public int getTmcCount() {
		return tmcCount;
	}

	/**
	 * @return the arrEvnetInfos
	 */
	public CldEventInfo[] getArrEvnetInfos() {
		// Returns the live array, so changes made by the caller also change this bean.
		return arrEvnetInfos;
	}

	/**
	 * @param arrEvnetInfos the arrEvnetInfos to set
	 */
	public void setArrEvnetInfos(CldEventInfo[] arrEvnetInfos) {
		this.arrEvnetInfos = arrEvnetInfos;
	}
	/**
	 * @return the tmsStatus
	 */
	public int getTmsStatus() {
		return tmsStatus;
	}

	/**
	 * @param tmsStatus the tmsStatus to set
	 */
	public void setTmsStatus(int tmsStatus) {
		this.tmsStatus = tmsStatus;
	}
	/**
	 * @param string  the tmcLength to set
	 */
	public void setTmcLength(String string) {
		this.tmcLength = string;
		
	}
	/**
	 * @return the tmcLength
	 */
	public String getTmcLength() {	
			return tmcLength;
		
	}

}
