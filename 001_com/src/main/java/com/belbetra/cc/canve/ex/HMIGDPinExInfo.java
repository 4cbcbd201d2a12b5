/*
 * Holds a copy of extended Pin data (type, code, remaining and total length, speed limit, status)
 * taken from any HPGDPinExInfo by setGDPinExInfo, which clone also uses. compare splits changes
 * into two HMIGDEx.CompareResult bits: one for the remaining length and one for speed limit,
 * status, total length or type.
 */
package com.belbetra.cc.canve.ex;

import hmi.packages.HPGuidanceAPI.HPGDPinExInfo;

/**
 * 导航数据扩展类，用于描述GDPin相关的扩展数据
 */
public class HMIGDPinExInfo extends HPGDPinExInfo implements Cloneable{
	private int type;
	private int code;
	private int remLength; // 剩余长度
	private int speedLimit;
	private int totalLength; 
	private short status;
	
	
    /**
     * @return Pin状态
     */
    @Override
    public short getStatus(){
    	return status;
    }
    
    
    @Override
	public void setStatus(short status) {
		this.status = status;
	}
	
	
    
    /**
     * @return Pin点类型
     */
    @Override
    public int getType(){
    	return type;
    }
    
    public void setType(int type) {
		this.type = type;
	}
    /**
     * @return 	编码
     */
    @Override
    public int getCode(){
    	return code;
	}
    
    

    public void setCode(int code) {
		this.code = code;
	}

	/**
     * @return 	当前道路剩余长度
     */
    @Override
    public int getRemLength(){
    	return remLength;
	}
	
	
	
	public void setRemLength(int remLength) {
		this.remLength = remLength;
	}



	/**
     * @return 限速值
     */
    @Override
    public int getSpeedLimit(){
    	return speedLimit;
	}
	
	

	public void setSpeedLimit(int speedLimit) {
		this.speedLimit = speedLimit;
	}
	
	

	/**
     * @return 当前道路的总长度
     */
    @Override
    public int getTotalLength(){
    	return totalLength;
	}
	
	

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	
	public void setGDPinExInfo(HPGDPinExInfo pinEx) {
		this.type = pinEx.getType();
		this.code = pinEx.getCode();
		this.remLength = pinEx.getRemLength();
		this.speedLimit = pinEx.getSpeedLimit();
		this.totalLength = pinEx.getTotalLength();
		// Status is copied through the overridden setStatus, which stores into this class's own
		// field.
		this.setStatus(pinEx.getStatus());
	}
	
	
	@Override
	protected Object clone() {
		HMIGDPinExInfo obj = new HMIGDPinExInfo();
		obj.setGDPinExInfo(this);
		return obj;
	}


	public int compareTo(HPGDPinExInfo gdPinExInfo){
		return compare(this, gdPinExInfo);
	}
	
	/**
	 * Example: remLength 500 versus 480 with everything else equal returns GD_PINEX_REMAIN_INFO,
	 * 1<<19 = 524288; if the speed limit also differs, GD_PINEX_RESTS is added for 524288 +
	 * 1048576 = 1572864.
	 */
	public static int compare(HPGDPinExInfo gd1PinEx,HPGDPinExInfo gd2PinEx){
		int ret = HMIGDEx.CompareResult.NO_CHANGE;
		if(gd1PinEx.getRemLength() != gd2PinEx.getRemLength()){
			ret = ret | HMIGDEx.CompareResult.GD_PINEX_REMAIN_INFO;
		}
		if(gd1PinEx.getSpeedLimit() != gd2PinEx.getSpeedLimit() ||    
	    	gd1PinEx.getStatus() != gd2PinEx.getStatus() ||
	        gd1PinEx.getTotalLength() != gd2PinEx.getTotalLength() ||	      
	        gd1PinEx.getType() != gd2PinEx.getType()){
		
			ret = ret | HMIGDEx.CompareResult.GD_PINEX_RESTS;
		}
		return ret;
	}
}
