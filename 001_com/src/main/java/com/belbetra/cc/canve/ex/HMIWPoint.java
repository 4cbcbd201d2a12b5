/*
 * Wraps a coordinate pair, with constructors that copy X and Y from plain values, from another
 * HPWPoint or from a GeoPoint.
 */
package com.belbetra.cc.canve.ex;

import com.belbetra.ols.search.bean.Common.GeoPoint;

import hmi.packages.HPDefine.HPWPoint;

/**
 * 导航数据扩展类，用于描述一般性的坐标点信息
 */
public class HMIWPoint extends HPWPoint implements Cloneable {
    public HMIWPoint(){
    	
    }
    public HMIWPoint(int x,int y){
    	setX(x);
    	setY(y);
    }
    
    public HMIWPoint(HPWPoint wPoint) {
        setX(wPoint.getX());
        setY(wPoint.getY());
    }

    public HMIWPoint(GeoPoint geoPoint){
        setX(geoPoint.getX());
        setY(geoPoint.getY());
    }
    
    /**
     * Returns 0 when both X and Y match and 1 otherwise, never a negative value, so it tests
     * equality and does not order points.
     */
    public static int compare(HPWPoint wPoint1,HPWPoint wPoint2){
    	if(wPoint1.getX() == wPoint2.getX() && wPoint1.getY() == wPoint2.getY()){
    		return 0;
    	}else{
    		return 1;
    	}
    }
    
    public void setPoint(HPWPoint wPoint) {
    	setX(wPoint.getX());
    	setY(wPoint.getY());
	}
    @Override
    protected Object clone() {
    	HMIWPoint obj = new HMIWPoint();
    	obj.setPoint(this);
		return obj;
	}
    
    public int compareTo(HPWPoint wPoint){
    	return compare(this,wPoint);
    }
}
