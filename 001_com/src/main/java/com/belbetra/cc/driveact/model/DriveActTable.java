/*
 * Maps one record of driving-behaviour statistics to a local database row through the db library's
 * column annotations, with id as the key.
 */
package com.belbetra.cc.driveact.model;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;

/**
 * 驾驶行为表字段
 */
public class DriveActTable {
    /**
     * Primary key of the row; upload does not send it.
     */
    @Id
    @Column(column = "id")
    private int id;//ID
    /**
     * check deletes rows whose startDate is before the start of today, and getData selects and
     * orders rows by it.
     */
    @Column(column = "startDate")
    private int startDate;//统计开始时间
    /**
     * DriveActModel uses this name in its filters and ordering, so it has to match the startDate
     * column name; it is public static but not final.
     */
    public static String Column_startDate = "startDate";
    @Column(column = "endDate")
    private int endDate;//统计结束时间
    /**
     * DriveActModel.upload treats this as metres and rounds it up to whole kilometres before
     * sending.
     */
    @Column(column = "mileage")
    private int mileage;//里程
    /**
     * Sent to the server as an int, which drops the fractional part.
     */
    @Column(column = "maxRate")
    private float maxRate;
    @Column(column = "accelerate")
    private int accelerate;//加速次数
    @Column(column = "deceleration")
    private int deceleration;//减速次数
    @Column(column = "speeding")
    private int speeding;//超速行驶次数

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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Lists every column, which makes it useful for logging.
     */
    @Override
    public String toString() {
        return "DriveActTable{" +
                "id=" + id +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", mileage=" + mileage +
                ", maxRate=" + maxRate +
                ", accelerate=" + accelerate +
                ", deceleration=" + deceleration +
                ", speeding=" + speeding +
                '}';
    }
}
