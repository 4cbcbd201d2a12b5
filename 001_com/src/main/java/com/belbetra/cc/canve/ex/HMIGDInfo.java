/*
 * Holds one snapshot of route guidance figures (total and remaining time and distance, and those
 * to the next Pin) together with its own copies of the JV and PinEx data, filled from any HPGDInfo
 * through setGDInfo. The jv and pinEx getters fall back to the base class until a setter has run.
 * compare builds a flag set from HMIGDEx.CompareResult, delegating to HMIGDJV.compare and
 * HMIGDPinExInfo.compare, so two snapshots can be told apart part by part.
 */
package com.belbetra.cc.canve.ex;

import hmi.packages.HPGuidanceAPI.HPGDInfo;
import hmi.packages.HPGuidanceAPI.HPGDJV;
import hmi.packages.HPGuidanceAPI.HPGDPinExInfo;

/**
 * 导航数据扩展类，用于描述某一个特定时刻的导航信息
 */
public class HMIGDInfo extends HPGDInfo implements Cloneable{
	private int totalTime;
	private int totalDistance;
	private int remTime;
	private int remDistance;
	private int passRemTime;
	private int passRemDistance;
	private HMIGDJV jv;
	private HMIGDPinExInfo pinEx;
	/**
     * @return 全程总时间。
     */
    @Override
	public int getTotalTime(){
    	return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	/**
     * @return 全程总里程数。
     */
    @Override
	public int getTotalDistance(){
    	return totalDistance;
	}

	public void setTotalDistance(int totalDistance) {
		this.totalDistance = totalDistance;
	}

	/**
     * @return 到达目的地的剩余时间。
     */
    @Override
	public int getRemTime(){
    	return remTime;
	}

	public void setRemTime(int remTime) {
		this.remTime = remTime;
	}

	/**
     * @return 到达目的地的剩余里程。
     */
    @Override
	public int getRemDistance(){
    	return remDistance;
	}

	public void setRemDistance(int remDistance) {
		this.remDistance = remDistance;
	}

	/**
     * @return 到达下一个GDPin的剩余时间。
     */
    @Override
	public int getPassRemTime(){
    	return passRemTime;
	}

	public void setPassRemTime(int passRemTime) {
		this.passRemTime = passRemTime;
	}

	/**
     * @return 距离下一个GDPin的剩余里程。
     */
    @Override
	public int getPassRemDistance(){
    	return passRemDistance;
	}

	public void setPassRemDistance(int passRemDistance) {
		this.passRemDistance = passRemDistance;
	}

    /**
     * 路口放大图数据
     *
     * @return 路口放大图和车道信息数据。
     */
    @Override
	public HPGDJV getJv(){
    	return jv!=null?jv:super.getJv();
	}

    /**
     * Always copies into an HMIGDJV owned by this object and never keeps the caller's reference; a
     * null argument copies an empty HMIGDJV, setting all its scalar fields and both counts to
     * zero.
     */
    public void setJv(HPGDJV jv) {
        if(jv==null){
            jv = new HMIGDJV();
        }
        if(this.jv==null){
            this.jv = new HMIGDJV();
        }
        this.jv.setGDJV(jv);
    }
    
    /**
     * @return 导航扩展信息。
     */
    @Override
	public HPGDPinExInfo getPinEx(){
    	return pinEx!=null?pinEx:super.getPinEx();
	}

	public void setPinEx(HPGDPinExInfo pinEx) {
        if(pinEx==null){
            pinEx = new HMIGDPinExInfo();
        }
        if(this.pinEx==null){
            this.pinEx = new HMIGDPinExInfo();
        }
		this.pinEx.setGDPinExInfo(pinEx);
	}
	
	/**
	 * Copies every field while holding this object's monitor; jv and pinEx go through setJv and
	 * setPinEx, so later changes to gdInfo's nested objects do not reach this one.
	 */
	public void setGDInfo(HPGDInfo gdInfo){
		synchronized (this) {
			this.totalTime = gdInfo.getTotalTime();
			this.totalDistance = gdInfo.getTotalDistance();
			this.remTime = gdInfo.getRemTime();
			this.remDistance = gdInfo.getRemDistance();
			this.passRemTime = gdInfo.getPassRemTime();
			this.passRemDistance = gdInfo.getPassRemDistance();
			setJv(gdInfo.getJv());
			setPinEx(gdInfo.getPinEx());
		}
	}
	
	@Override
	protected Object clone() {
		HMIGDInfo obj = new HMIGDInfo();
		obj.setGDInfo(this);
		return obj;
	}

	public int compareTo(HPGDInfo gdInfo) {
		return compare(this, gdInfo);
	}
	
	/**
	 * Sets GD_REMAINS when any remaining figure differs. JV and PinEx are compared only while both
	 * totals match; otherwise GD_REMAINS is set and nested changes are not reported. Example:
	 * remDistance 900 versus 850, equal totals, JV direction changed gives GD_REMAINS 2 | GD_JV 8
	 * | GD_JV_DIRECTION 16 = 26.
	 */
	public static int compare(HPGDInfo gd1, HPGDInfo gd2){
		int ret = HMIGDEx.CompareResult.NO_CHANGE;
		
		if(gd1.getRemDistance() != gd2.getRemDistance()
				|| gd1.getRemTime() != gd2.getRemTime()
		        || gd1.getPassRemDistance() != gd2.getPassRemDistance()
		        || gd1.getPassRemTime() != gd2.getPassRemTime()){
		    ret |= HMIGDEx.CompareResult.GD_REMAINS;
		}
		
		if(gd1.getTotalDistance() == gd2.getTotalDistance() 
				&& gd1.getTotalTime() == gd2.getTotalTime()){
			int result = HMIGDJV.compare(gd1.getJv(), gd2.getJv());
			if(result != 0){
				// The nested result's specific bits are merged alongside the block flag, so either
				// can be tested.
				ret |= HMIGDEx.CompareResult.GD_JV | result;
			}
			result = HMIGDPinExInfo.compare(gd1.getPinEx(), gd2.getPinEx());
			if(result != 0){
				ret |= HMIGDEx.CompareResult.GD_PINEX | result;
			}
		}else{
			ret |= HMIGDEx.CompareResult.GD_REMAINS;
		}
		return ret;
	}
}
