/*
 * Holds one shared set of per-trip driving figures (overspeed and off-route counts, distance,
 * time, average and top speed) in a lazily created instance whose getters and setters synchronize
 * on that instance. resetParams zeroes the six figures for a new trip.
 */
package com.belbetra.nv.guide;

/**
 * 驾驶成绩单
 */
public class CldDriveAchievement {
    public static CldDriveAchievement cldDriveAchievement;

    private int numOfOverSpeed = 0;// 导航途中超速次数；

    private int numOfYaWing = 0;// 导航途中偏航次数;

    /**
     * The emulator's engine listener sets this to 0 when it receives message 1026.
     */
    private int driveDistance = 0;// 导航过程中行驶距离;

    private int driveTime = 0;// 驾驶时间；

    private float speedAverage = 0;// 平均速度;

    private float highSpeed = 0;// 最高速度;

    private float lastSpeed = 0;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CldDriveAchievement getInstance() {
        if (cldDriveAchievement == null) {
            cldDriveAchievement = new CldDriveAchievement();
        }
        return cldDriveAchievement;
    }

    public synchronized int getNumOfOverSpeed() {
        return numOfOverSpeed;
    }

    public synchronized void setNumOfOverSpeed(int numOfOverSpeed) {
        this.numOfOverSpeed = numOfOverSpeed;
    }

    public synchronized int getNumOfYaWing() {
        return numOfYaWing;
    }

    public synchronized void setNumOfYaWing(int numOfYaWing) {
        this.numOfYaWing = numOfYaWing;
    }

    public synchronized int getDriveDistance() {
        return driveDistance;
    }

    public synchronized void setDriveDistance(int driveDistance) {
        this.driveDistance = driveDistance;
    }

    public synchronized int getDriveTime() {
        return driveTime;
    }

    public synchronized void setDriveTime(int driveTime) {
        this.driveTime = driveTime;
    }

    public synchronized  float getSpeedAverage() {
        return speedAverage;
    }

    public synchronized  void setSpeedAverage(float speedAverage) {
        this.speedAverage = speedAverage;
    }

    public synchronized  float getHighSpeed() {
        return highSpeed;
    }

    /**
     * Values outside the open range 0 to 500 are dropped and the stored value stays. For example,
     * 0 or 520 leave highSpeed unchanged, while 120 is stored. The value is not compared with the
     * current maximum, so a lower valid speed replaces a higher one.
     */
    public synchronized  void setHighSpeed(float highSpeed) {
        if(highSpeed <= 0 || highSpeed >= 500){
            return;
        }
        this.highSpeed = highSpeed;
    }

    /**
     * 重置数据
     */
    public void resetParams(){
        numOfOverSpeed = 0;
        numOfYaWing = 0;
        driveDistance = 0;
        driveTime = 0;
        speedAverage = 0;//平均速度;
        highSpeed = 0;//最高速度;
    }
}
