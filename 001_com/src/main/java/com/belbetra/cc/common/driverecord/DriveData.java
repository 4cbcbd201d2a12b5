/*
 * Holds one interval of driving statistics as plain fields with getters and setters. In the shown
 * code DriveObservable fills it through its DriveDto subclass. Start and end are GPS times in
 * whole seconds, and mileage is the meters between two points. Max and average speed share one GPS
 * speed sample, speeding counts the over-speed events in the interval, and accelerate and
 * deceleration are always set to 0.
 */
package com.belbetra.cc.common.driverecord;

/**
 * 行驶数据
 * <ul>
 * <li>该模块数据来源于{@link CldDriveHelper}</li>
 * </ul>
 *
 */
public class DriveData {

    /**
     * 记录开始时间（时间戳）
     */
    private int startDate;
    /**
     * 记录结束时间（时间戳）
     */
    private int endDate;
    /**
     * 里程
     */
    private int mileage;
    /**
     * 最大车速
     */
    private float maxRate;
    /**
     * 平均车速
     */
    private float averageRate;
    /**
     * 急加速（目前没有值，为0）
     */
    private int accelerate;
    /**
     * 急减速（目前没有值，为0）
     */
    private int deceleration;
    /**
     * 超速次数
     */
    private int speeding;

    /**
     * The int timestamps hold seconds, not milliseconds, as produced by DriveObservable's getTime
     * conversion.
     */
    public int getStartDate() {
        return startDate;
    }

    public void setStartDate(int startDate) {
        this.startDate = startDate;
    }

    public int getEndDate() {
        return endDate;
    }

    public void setEndDate(int endDate) {
        this.endDate = endDate;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public float getMaxRate() {
        return maxRate;
    }

    public void setMaxRate(float maxRate) {
        this.maxRate = maxRate;
    }

    public float getAverageRate() {
        return averageRate;
    }

    public void setAverageRate(float averageRate) {
        this.averageRate = averageRate;
    }

    public int getAccelerate() {
        return accelerate;
    }

    public void setAccelerate(int accelerate) {
        this.accelerate = accelerate;
    }

    public int getDeceleration() {
        return deceleration;
    }

    public void setDeceleration(int deceleration) {
        this.deceleration = deceleration;
    }

    public int getSpeeding() {
        return speeding;
    }

    public void setSpeeding(int speeding) {
        this.speeding = speeding;
    }

    /**
     * Lists every field, and is the text DriveObservable writes to the drive log for each record
     * it builds.
     */
    @Override
    public String toString() {
        return "DriveData{" +
                "startDate=" + startDate +
                ", endDate=" + endDate +
                ", mileage=" + mileage +
                ", maxRate=" + maxRate +
                ", averageRate=" + averageRate +
                ", accelerate=" + accelerate +
                ", deceleration=" + deceleration +
                ", speeding=" + speeding +
                '}';
    }
}
