/*
 * Mutable snapshot of guidance state: next-maneuver direction and distance, remaining and total
 * distance and time, road names and type, speed, limit, GPS angle, exit data and a reserved value.
 * Every int starts at -1 and each road name at null. CldStdGdListener copies the fields in this
 * order into slots 0 to 14 of its broadcast array.
 */
package com.belbetra.cc.turninfo;

/**
 * 
 * @name 用于存储导航转向信息的基本结构体
 */
public class CldGuidanceInfo {

    /**
     * 方向
     */
    private int mDirection = -1;

    /**
     * 距离
     */
    private int mDistance = -1;

    /**
     * 剩余距离
     */
    private int mRemainDistance = -1;

    /**
     * 全程距离
     */
    private int mTotalDistance = -1;

    /**
     * 剩余时间
     */
    private int mRemainTime = -1;

    /**
     * 全程时间
     */
    private int mTotalTime = -1;

    /**
     * 当前道路
     */
    private String mCurrentRoadName = null;

    /**
     * 下一道路
     */
    private String mNextRoadName = null;

    /**
     * 当前道路类型
     */
    private int mCurrentRoadType = -1;

    /**
     * 当前速度
     */
    private int mCurrentSpeed = -1;

    /**
     * 当前限制速度
     */
    private int mCurrentLimitedSpeed = -1;

    /**
     * 当前GPS角度
     */
    private int mCurrentGPSAngle = -1;

    /**
     * 出口序号
     */
    private int mExitIndexRoads = -1;

    /**
     * 出口个数
     */
    private int mNumOfOutRoads = -1;

    /**
     * 保留字段
     */
    private int mReserve = -1;

    /**
     * 获取导航指令转向方向
     * 
     * @return
     */
    public int getDirection() {
        // Sent as slot 0 of CldStdGdListener's array, the same index MSG_ID_GUIDANCEINFO_DIRECTION
        // carries; it reads -1 until set.
        return this.mDirection;
    }

    /**
     * 设置导航指令转向方向
     * 
     * @param direction
     */
    public void setDirection(int direction) {
        this.mDirection = direction;
    }

    /**
     * 获取当前道路距离下一导航指令的距离
     * 
     * @return
     */
    public int getDistance() {
        // Sent as slot 1, matching MSG_ID_GUIDANCEINFO_DISTANCE.
        return this.mDistance;
    }

    /**
     * 设置当前道路距离下一导航指令的距离
     * 
     * @param distance
     */
    public void setDistance(int distance) {
        this.mDistance = distance;
    }

    /**
     * 获取目的地剩余距离
     * 
     * @return
     */
    public int getRemainDistance() {
        // Sent as slot 2, matching MSG_ID_GUIDANCEINFO_REMAINDISTANCE.
        return this.mRemainDistance;
    }

    /**
     * 设置目的地剩余距离
     * 
     * @param remainDistance
     */
    public void setRemainDistance(int remainDistance) {
        this.mRemainDistance = remainDistance;
    }

    /**
     * 获取目的地总距离
     * 
     * @return
     */
    public int getTotalDistance() {
        // Sent as slot 3, matching MSG_ID_GUIDANCEINFO_TOTALDISTANCE.
        return this.mTotalDistance;
    }

    /**
     * 设置目的地总距离
     * 
     * @param totalDistance
     */
    public void setTotalDistance(int totalDistance) {
        this.mTotalDistance = totalDistance;
    }

    /**
     * 获取目的地剩余时间
     * 
     * @return
     */
    public int getRemainTime() {
        // Sent as slot 4, matching MSG_ID_GUIDANCEINFO_REMAINTIME.
        return this.mRemainTime;
    }

    /**
     * 设置目的地剩余时间
     * 
     * @param remainTime
     */
    public void setRemainTime(int remainTime) {
        this.mRemainTime = remainTime;
    }

    /**
     * 获取目的地总时间
     * 
     * @return
     */
    public int getTotalTime() {
        // Sent as slot 5, matching MSG_ID_GUIDANCEINFO_TOTALTIME.
        return this.mTotalTime;
    }

    /**
     * 设置目的地总时间
     * 
     * @param totalTime
     */
    public void setTotalTime(int totalTime) {
        this.mTotalTime = totalTime;
    }

    /**
     * 获取当前道路
     * 
     * @return
     */
    public String getCurrentRoadName() {
        return this.mCurrentRoadName;
    }

    /**
     * 设置当前道路
     * 
     * @param currentRoadName
     */
    public void setCurrentRoadName(String currentRoadName) {
        // Stored as given, null included. CldStdGdListener puts it into slot 6 without conversion,
        // so a null name becomes a null array entry.
        this.mCurrentRoadName = currentRoadName;
    }

    /**
     * 获取下一道路
     * 
     * @return
     */
    public String getNextRoadName() {
        return this.mNextRoadName;
    }

    /**
     * 设置下一道路
     * 
     * @param nextRoadName
     */
    public void setNextRoadName(String nextRoadName) {
        // Stored as given, null included. It becomes slot 7 of the broadcast array unchanged.
        this.mNextRoadName = nextRoadName;
    }

    /**
     * 获得当前道路类型
     * 
     * @return
     */
    public int getCurrentRoadType() {
        // Sent as slot 8, matching MSG_ID_GUIDANCEINFO_CURRENTROADTYPE.
        return this.mCurrentRoadType;
    }

    /**
     * 设置当前道路类型
     * 
     * @param currentRoadType
     */
    public void setCurrentRoadType(int currentRoadType) {
        this.mCurrentRoadType = currentRoadType;
    }

    /**
     * 获取当前行驶速度
     * 
     * @return
     */
    public int getCurrentSpeed() {
        // Sent as slot 9, matching MSG_ID_GUIDANCEINFO_CURRENTSPEED.
        return this.mCurrentSpeed;
    }

    /**
     * 设置当前行驶速度
     * 
     * @param currentSpeed
     */
    public void setCurrentSpeed(int currentSpeed) {
        this.mCurrentSpeed = currentSpeed;
    }

    /**
     * 获取当前限定行驶速度
     * 
     * @return
     */
    public int getCurrentLimitedSpeed() {
        // Sent as slot 10, matching MSG_ID_GUIDANCEINFO_CUREENTLIMITEDSPEED.
        return this.mCurrentLimitedSpeed;
    }

    /**
     * 设置当前限定行驶速度
     * 
     * @param currentLimitedSpeed
     */
    public void setCurrentLimitedSpeed(int currentLimitedSpeed) {
        this.mCurrentLimitedSpeed = currentLimitedSpeed;
    }

    /**
     * 获取当前GPS角度
     * 
     * @return
     */
    public int getCurrentGPSAngle() {
        // Sent as slot 11, matching MSG_ID_GUIDANCEINFO_CURRENTGPSANGLE.
        return this.mCurrentGPSAngle;
    }

    /**
     * 设置当前GPS角度
     * 
     * @param currentGPSAngle
     */
    public void setCurrentGPSAngle(int currentGPSAngle) {
        this.mCurrentGPSAngle = currentGPSAngle;
    }

    /**
     * 获取出口顺序
     * 
     * @return
     */
    public int getExitIndexRoads() {
        // Sent as slot 12, matching MSG_ID_GUIDANCEINFO_EXITINDEXROADS.
        return this.mExitIndexRoads;
    }

    /**
     * 设置出口顺序
     * 
     * @param exitIndexRoads
     */
    public void setExitIndexRoads(int exitIndexRoads) {
        this.mExitIndexRoads = exitIndexRoads;
    }

    /**
     * 获取出口个数
     * 
     * @return
     */
    public int getNumOfOutRoads() {
        // Sent as slot 13, matching MSG_ID_GUIDANCEINFO_NUMOFOUTROADS.
        return this.mNumOfOutRoads;
    }

    /**
     * 设置出口个数
     * 
     * @param numOfOutRoads
     */
    public void setNumOfOutRoads(int numOfOutRoads) {
        this.mNumOfOutRoads = numOfOutRoads;
    }

    /**
     * 获取预留字段
     * 
     * @return
     */
    public int getReserve() {
        // Sent as slot 14, the last slot the listener fills; it reads -1 until set.
        return this.mReserve;
    }

    /**
     * 设置预留字段
     * 
     * @param reserve
     */
    public void setReserve(int reserve) {
        this.mReserve = reserve;
    }
}
