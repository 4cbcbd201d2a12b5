/*
 * Mutable holder for one camera alert: type, speed limit and distance, each defaulting to 0.
 * CldStdCameraListener reads the three fields in that order into a string array for its broadcast.
 */
package com.belbetra.cc.turninfo;

/**
 * @name 导航测速摄像头信息
 * @brief 导航摄像头信息
 */
public class CldCameraInfo {

    /**
     * 摄像头类型
     */
    private int mType = 0;

    /**
     * 限速速度
     */
    private int mSpeed = 0;

    /**
     * 摄像头距离
     */
    private int mDistance = 0;

    /**
     * 获取摄像头类型
     * 
     * @return
     */
    public int getType() {
        // A field that was never set reads 0, the same as a real zero, so consumers cannot tell
        // the two apart.
        return mType;
    }

    /**
     * 设置摄像头类型
     * 
     * @param type
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * 获取限速速度
     * 
     * @return
     */
    public int getSpeed() {
        return mSpeed;
    }

    /**
     * 设置限速速度
     * 
     * @param speed
     */
    public void setSpeed(int speed) {
        this.mSpeed = speed;
    }

    /**
     * 获取摄像头距离
     * 
     * @return
     */
    public int getDistance() {
        return mDistance;
    }

    /**
     * 设置摄像头距离
     * 
     * @param distance
     */
    public void setDistance(int distance) {
        this.mDistance = distance;
    }
}
