/*
 * Keeps a self-contained copy of junction view data: roundabout exit info, view type, travel
 * direction, a fixed 16-entry lane status array and up to three Pin records held as HMIGDPinInfo.
 * setGDJV copies from any HPGDJV, reusing existing Pin slots, and clone builds a fresh instance
 * through it. compare reports differences as HMIGDEx.CompareResult bits for Pins, lanes,
 * direction, type, farther-SA pins and roundabout info.
 */
package com.belbetra.cc.canve.ex;

import hmi.packages.HPGuidanceAPI.HPGDJV;
import hmi.packages.HPGuidanceAPI.HPGDPinInfo;
import hmi.packages.HPOSALDefine.NaviLaneState;

/**
 * 导航数据扩展类，用于描述与某个特定Pin相关的路口放大图和车道信息
 */
public class HMIGDJV extends HPGDJV implements Cloneable{
    public static final int MAX_NUM_OF_GDPIN = 3;
    public static final int MAX_NUM_OF_LANE = 16;

    private int indexOfRoundaboutExit; // 出环岛口序号
    private int numOfRoundaboutExit; // 环岛口总数目
    private int type; // 放大图类型
    private byte spType;
    private int direction; // 车行进方向
    private int fartherSAPins;

    private int numOfLanes; // 车道条数
    /**
     * Sized MAX_NUM_OF_LANE; only the first numOfLanes entries are copied by setGDJV or checked by
     * compare.
     */
    private byte laneStatus[] = new byte[MAX_NUM_OF_LANE]; // 车道信息

    private int number; // GDPin的数目
    /**
     * Slots start null and are created by the first setPinInfo for that index; getPinInfo returns
     * null for an index never set.
     */
    private HMIGDPinInfo pinInfo[] = new HMIGDPinInfo[MAX_NUM_OF_GDPIN];

    /**
     * @return 出环岛口序号
     */
    @Override
    public int getIndexOfRoundaboutExit() {
        return indexOfRoundaboutExit;
    }
    
    

    public void setIndexOfRoundaboutExit(int indexOfRoundaboutExit) {
		this.indexOfRoundaboutExit = indexOfRoundaboutExit;
	}

	/**
     * @return 环岛口总数目
     */
    @Override
    public int getNumOfRoundaboutExit(){
    	return numOfRoundaboutExit;
	}
    
    

    public void setNumOfRoundaboutExit(int numOfRoundaboutExit) {
		this.numOfRoundaboutExit = numOfRoundaboutExit;
	}

	/**
     * @return 放大图类型
     */
    @Override
    public int getType(){
    	return type;
	}

	

	public void setType(int type) {
		this.type = type;
	}
    

	/**
     * @return SP放大图类型
     */
    @Override
    public byte getSPType(){
    	return spType;
	}
	
    @Override
    public void setSPType(byte spType) {
		this.spType = spType;
	}

	/**
     * @return 车行进方向
     */
    @Override
    public int getDirection(){
    	return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
     * @return 标识稍后点GDPin的位标志
     */
    @Override
    public int getFartherSAPins(){
    	return fartherSAPins;
	}
    
    public void setFartherSAPins(int fartherSAPins) {
		this.fartherSAPins = fartherSAPins;
	}

	/**
     * @return 车道条数
     */
    @Override
    public int getNumOfLanes(){
    	return numOfLanes;
	}

	public void setNumOfLanes(int numOfLanes) {
		this.numOfLanes = numOfLanes;
	}

	/**
     * @param index 第index个车道线，索引从0开始。
     * @return 车道信息
     */
    @Override
    public byte getByteLaneStates(int index){
    	return laneStatus[index];
	}
    
	public void setByteLaneStates(int index,byte status){
		
    	laneStatus[index] = status;
	}
    
	public void setByteLaneStates(byte[] status){
		
    	// Copies exactly 16 bytes whatever numOfLanes is, so status must hold at least
    	// MAX_NUM_OF_LANE entries or arraycopy throws IndexOutOfBoundsException.
    	System.arraycopy(status, 0, laneStatus, 0, laneStatus.length);
	}
    /**
     * @param index 第index个车道线，索引从0开始。
     * @return 车道信息
     */
    @Override
    public NaviLaneState getLaneStates(int index){
    	// Returns the base class value; laneStatus and the byte setters do not feed it.
    	return super.getLaneStates(index);
	}

    /**
     * @return GDPIN数目
     */
    @Override
    public int getNumber(){
    	return number;
	}

    @Override
    public void setNumber(int number){
    	this.number = number;
	}
    
    @Override
	public HPGDPinInfo getPinInfo(int index){
    	return pinInfo[index];
	}
    @Override
    public void setPinInfo(int index,HPGDPinInfo pinfo){
    	// Reuses an existing slot, and the source's fields are copied into it rather than the
    	// source being stored by reference.
    	if(pinInfo[index]==null){
    		pinInfo[index] = new HMIGDPinInfo();
    	}
    	pinInfo[index].setGDPinInfo(pinfo);
	}
    
    

    public void setGDJV(HPGDJV jv) {
    	this.indexOfRoundaboutExit = jv.getIndexOfRoundaboutExit();
    	this.numOfRoundaboutExit = jv.getNumOfRoundaboutExit();
    	this.type = jv.getType();
    	this.spType = jv.getSPType();
    	this.direction = jv.getDirection();
    	this.fartherSAPins = jv.getFartherSAPins();
    	this.numOfLanes = jv.getNumOfLanes();
    	this.number = jv.getNumber();
		// numOfLanes must not exceed MAX_NUM_OF_LANE and number must not exceed MAX_NUM_OF_GDPIN,
		// otherwise these loops throw ArrayIndexOutOfBoundsException; lane entries and Pin slots
		// beyond the new counts keep their old values.
		if (numOfLanes > 0) {
			for (int i = 0; i < numOfLanes; i++) {
				this.laneStatus[i] = jv.getByteLaneStates(i);
			}
		}
		if (number > 0) {
			for (int i = 0; i < number; i++) {
				this.setPinInfo(i, jv.getPinInfo(i));
			}
		}
    }
    
    @Override
	protected Object clone() {
		HMIGDJV obj = new HMIGDJV();
		obj.setGDJV(this);
		return obj;
	}

    public int compareTo(HPGDJV jv){
		return compare(this,jv);
	}
    
    public static int compare(HPGDJV jv1,HPGDJV jv2){
    	int ret = 0;
		// Pins are compared only when both counts match, and the loop stops at the first differing
		// Pin, recording just GD_PINS without that Pin's own detail bits. Lane states follow the
		// same pattern with GD_JV_LANE_INFO.
		if (jv1.getNumber() == jv2.getNumber()) {
			int count = jv1.getNumber();
			for (int i = 0; i < count; i++) {
				HPGDPinInfo gdPin1 = jv1.getPinInfo(i);
				HPGDPinInfo gdPin2 = jv2.getPinInfo(i);
				int result = HMIGDPinInfo.compare(gdPin1, gdPin2);
				if (result != 0) {
					ret |= HMIGDEx.CompareResult.GD_PINS;
					break;
				}
			}
		} else {
			ret |= HMIGDEx.CompareResult.GD_PIN_NUM;
		}
		if (jv1.getNumOfLanes() == jv2.getNumOfLanes()) {
			int count = jv1.getNumOfLanes();
			for (int i = 0; i < count; i++) {
				if (jv1.getByteLaneStates(i) != jv2.getByteLaneStates(i)) {
					ret |= HMIGDEx.CompareResult.GD_JV_LANE_INFO;
					break;
				}
			}
		} else {
			ret |= HMIGDEx.CompareResult.GD_JV_LANE_NUM;
		}
		if (jv1.getDirection() != jv2.getDirection()) {
			ret |= HMIGDEx.CompareResult.GD_JV_DIRECTION;
		}
		if(jv1.getType() != jv2.getType()) {
        	ret |= HMIGDEx.CompareResult.GD_JV_TYPE;
        }
		if(jv1.getFartherSAPins() != jv2.getFartherSAPins()) {
        	ret |= HMIGDEx.CompareResult.GD_JV_FARTHER_SA;
        }
		// A change in either roundabout value sets the one shared GD_JV_ROUNDABOUT_INFO bit.
		if (jv1.getNumOfRoundaboutExit() != jv2.getNumOfRoundaboutExit()            || 
				jv1.getIndexOfRoundaboutExit() != jv2.getIndexOfRoundaboutExit()) {
			ret |= HMIGDEx.CompareResult.GD_JV_ROUNDABOUT_INFO;
		}
		
		// Example: equal Pin counts with the second Pin differing, and 4 lanes versus 5, return
		// GD_PINS 1024 | GD_JV_LANE_NUM 256 = 1280.
		return ret;
    }
}
