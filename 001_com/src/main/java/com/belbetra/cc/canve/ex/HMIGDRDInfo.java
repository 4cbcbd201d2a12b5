/*
 * Describes one road entry whose fields override the base class only once set: -1 for numeric
 * fields and null for the strings and point mean unset, and each getter then falls back to the
 * base class value. convert fills name, road number, point and length from a Pin.
 */
package com.belbetra.cc.canve.ex;

import android.text.TextUtils;

import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGuidanceAPI.HPGDPinInfo;
import hmi.packages.HPGuidanceAPI.HPGDRDInfo;

/**
 * 导航数据扩展类，用于描述道路的扩展信息，包括名称、坐标点、道路类型、长度等属性
 */
public class HMIGDRDInfo extends HPGDRDInfo {
	/**
	 * Because -1 marks a field as unset, explicitly setting -1 makes the getter return the base
	 * class value.
	 */
	protected  short eRoadType = -1;
    protected int length = -1;
    protected String name;
    protected HPWPoint point;
    protected int iconType = -1;
    protected int index = -1;
    protected String roadNo;
    protected int pulledOutRoadType = -1;

    /**
     * @return 坐标点
     */
	@Override
	public HPWPoint getPoint(){
		return point!=null?point:super.getPoint();
	}
	
    public void setPoint(HPWPoint wPoint) {
		this.point = wPoint;
	}


	/**
     * @return 图标类型
     */
	@Override
	public  int getIconType(){
		return iconType!=-1?iconType:super.getIconType();
	}
	
	

	public void setIconType(int type) {
		this.iconType = type;
	}

	/**
	 * @return 名称
     */
	@Override
	public String getName(){
		return name!=null?name:super.getName();
	}
	
	

	public void setName(String name) {
		this.name = name;
	}

	/**
     * @return 索引
     */
	@Override
    public int getIndex(){
    	return index!=-1?index:super.getIndex();
    }

	

	public void setIndex(int index) {
		this.index = index;
	}
	
	

	/**
	 * @return 是否已经过
     */
	@Override
	public boolean isPassed() {
		return super.isPassed();
	}
	
	@Override
	public void setPassed(boolean passed) {
		super.setPassed(passed);
	}

	/**
     * @return 道路类型
     */
	@Override
	public short geteRoadType(){
		return eRoadType!=-1?eRoadType:super.geteRoadType();
	}
	
    

	public void seteRoadType(short eRoadType) {
		this.eRoadType = eRoadType;
	}

	/**
     * @return 长度
     */
	@Override
    public int getLength(){
    	return length!=-1?length:super.getLength();
    }

	

	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * @return 路号
     */
	@Override
	public String getRoadNo(){
		return roadNo!=null?roadNo:super.getRoadNo();
	}

	

	public void setRoadNo(String roadNo) {
		this.roadNo = roadNo;
	}

	
	@Override
	public int getPulledOutRoadType() {
		return pulledOutRoadType!=-1?pulledOutRoadType:super.getPulledOutRoadType();
	}
	
	public void setPulledOutRoadType(int pulledOutRoadType) {
		this.pulledOutRoadType = pulledOutRoadType;
	}

	
	
	/**
	 * Name is name1 and name2 joined by ';' when both are non-empty, name1 alone when only it is,
	 * and the fixed label below when name1 is null or empty, even if name2 is set; 'A' and 'B'
	 * give 'A;B', and '' and 'B' give the label. The point reference is stored as returned rather
	 * than copied, and length takes the Pin's total length.
	 */
	public void convert(HPGDPinInfo pinInfo) {
		String name1 = pinInfo.getName1();
		String name2 = pinInfo.getName2();
    	if (!TextUtils.isEmpty(name1)) {
            if (!TextUtils.isEmpty(name2)) {
                name = name1 + ";" + name2;
            } else {
                name = name1;
            }
        } else {
            name = "出口";
        }
		roadNo = pinInfo.getRoadNo();
		point = pinInfo.getPoint();
		length = pinInfo.getTotalLength();
        
	}
}
