/*
 * Holds a copy of one Pin: SP and HW Pin types, remaining and total length, voice hint, road
 * number, two road names and a point kept as its own HMIWPoint. setGDPinInfo copies from any
 * HPGDPinInfo, and clone uses it. compare reports per-field differences as HMIGDEx.CompareResult
 * bits and skips the detail and point checks when total lengths differ.
 */
package com.belbetra.cc.canve.ex;

import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGuidanceAPI.HPGDPinInfo;

/**
 * 导航数据扩展类，用于描述GD辅助点，即Pin点，信息
 */
public class HMIGDPinInfo extends HPGDPinInfo implements Cloneable{
	private int SPGPType; // SP类型的Pin点类型
	private int HWGPType; // HW类型的Pin点类型
	private int remLength; // 剩余长度
	private int totalLength; 
	private byte voiceHint;
	private String roadNo; // 路号信息
	private String name1;
	private String name2;
	/**
	 * Created lazily by setPoint; until then getPoint returns the base class point.
	 */
	private HMIWPoint point = null;
	
	

	
    /**
     * @return 坐标点
     */
	@Override
	public HPWPoint getPoint(){
		return point!=null?point:super.getPoint();
	}
	
	@Override
	public void setPoint(HPWPoint tPoint){
		// Coordinates are copied into this object's own HMIWPoint, so later changes to tPoint do
		// not affect it.
		if(point==null){
			point = new HMIWPoint();
		}
		point.setPoint(tPoint);
	}
	
    /**
     * @return SP类型的Pin点类型
     */
	@Override
	public int getSPGPType(){
		return SPGPType;
	}
	
	public void setSPGPType(int sPGPType) {
		this.SPGPType = sPGPType;
	}
	
	
	/**
     * @return HW类型的Pin点类型
     */
	@Override
	public int getHWGPType(){
		return HWGPType;
	}
	
	public void setHWGPType(int hWGPType) {
		HWGPType = hWGPType;
	}
	

	/**
     * @return 语音提示
     */
	@Override
	public byte getVoiceHint(){
		return voiceHint;
	}
	
	@Override
	public void setVoiceHint(byte voiceHint) {
		this.voiceHint = voiceHint;
	}
	
	/**
     * @return 当前道路的路号信息
     */
	@Override
	public String getRoadNo(){
		return roadNo;
	}
	
	public void setRoadNo(String roadNo) {
		this.roadNo = roadNo;
	}
	
	

	/**
     * @return 道路名称1。
     */
	@Override
	public String getName1(){
		return name1;
	}
	
	public void setName1(String name1) {
		this.name1 = name1;
	}

	/**
     * @return 道路名称2。
     */
	@Override
	public String getName2(){
		return name2;
	}
	
	public void setName2(String name2) {
		this.name2 = name2;
	}

	@Override
	public int getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	
	@Override
	public int getRemLength() {
		return remLength;
	}

	public void setRemLength(int remLength) {
		this.remLength = remLength;
	}

	

	public void setGDPinInfo(HPGDPinInfo pinfo) {
		this.SPGPType = pinfo.getSPGPType();
		this.HWGPType = pinfo.getHWGPType();
		this.remLength = pinfo.getRemLength();
		this.totalLength = pinfo.getTotalLength();
		this.voiceHint = pinfo.getVoiceHint();
		// Strings are assigned by reference, while the point is copied by value through setPoint.
		this.roadNo = pinfo.getRoadNo();
		this.name1 = pinfo.getName1();
		this.name2 = pinfo.getName2();
		setPoint(pinfo.getPoint());
	}

	@Override
	protected Object clone() {
		HMIGDPinInfo obj = new HMIGDPinInfo();
		obj.setGDPinInfo(this);
		return obj;
	}

	public int compareTo(HPGDPinInfo gdPinInfo) {
		return compare(this, gdPinInfo);
	}
	
	public static int compare(HPGDPinInfo gdPin1,HPGDPinInfo gdPin2){
		int ret = HMIGDEx.CompareResult.NO_CHANGE;
		if (gdPin1.getSPGPType() != gdPin2.getSPGPType()) {
            ret |= HMIGDEx.CompareResult.GD_PIN_TYPE_SP;
        }
        if (gdPin1.getHWGPType() != gdPin2.getHWGPType()) {
            ret |= HMIGDEx.CompareResult.GD_PIN_TYPE_HW;
        }
        if (gdPin1.getRemLength() != gdPin2.getRemLength()) {
            ret |= HMIGDEx.CompareResult.GD_PIN_REMAIN_INFO;
        }
        // A total length change sets GD_PIN_RESTS and skips the voice hint, name, road number and
        // point checks, so those bits can appear only when total lengths match.
        if (gdPin1.getTotalLength() != gdPin2.getTotalLength()) {
            
            ret |= HMIGDEx.CompareResult.GD_PIN_RESTS;
        } else {
            String name1 = gdPin1.getName1();
            String name2 = gdPin1.getName2();
            String roadNo = gdPin1.getRoadNo();
            
            String name3 = gdPin2.getName1();
            String name4 = gdPin2.getName2();
            String roadNo2 = gdPin2.getRoadNo();
            // HMIGDEx.compare treats two nulls as equal and a single null as different. Example:
            // same types, remLength 300 versus 250, equal totals, name2 null versus a non-null
            // string gives GD_PIN_REMAIN_INFO 32768 | GD_PIN_DETAIL_IFNO 65536 = 98304.
            if(gdPin1.getVoiceHint() != gdPin2.getVoiceHint()||
            		!HMIGDEx.compare(name1, name3) ||
            		!HMIGDEx.compare(name2, name4) ||
            		!HMIGDEx.compare(roadNo, roadNo2)) {
                ret |= HMIGDEx.CompareResult.GD_PIN_DETAIL_IFNO;
            }
            
            // HMIWPoint.compare returns 0 or 1 and looks only at X and Y.
            int result = HMIWPoint.compare(gdPin1.getPoint(), gdPin2.getPoint());
            if (result != 0) {
                ret |= HMIGDEx.CompareResult.GD_PIN_POINT;
            }
            
        }
		return ret;
	}
}
