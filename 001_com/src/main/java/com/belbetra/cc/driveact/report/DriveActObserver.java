/*
 * Collects driving data pushed through the IDriveObserver callbacks into one running
 * DriveActModelData that persists across update calls. The first update of an interval sets the
 * start time, and each later update moves the end time. Mileage and speeding are summed and the
 * highest max rate is kept. Once end minus start reaches 60, a copy goes to DriveActCache and
 * resetParam starts the next interval at the stored end. Consecutive stored rows therefore chain
 * end to start.
 */
package com.belbetra.cc.driveact.report;

import com.belbetra.cc.common.driverecord.DriveDto;
import com.belbetra.cc.common.driverecord.IDriveObserver;
import com.belbetra.cc.driveact.model.DriveActModelData;
import com.belbetra.cc.driveact.util.DriveActUtils;

/**
 * 行驶报告观察者
 *
 */
public class DriveActObserver implements IDriveObserver {

    /**
     * A start date of 0 or below means no interval has begun, so the next update supplies the
     * start rather than the end.
     */
    private DriveActModelData driveActModelData;
    private DriveActCache driveActCache;

    public DriveActObserver() {
        driveActModelData = new DriveActModelData();
        driveActCache = new DriveActCache();
    }


    /**
     * 观察者被添加
     */
    @Override
    public void added() {
        DriveActUtils.log("added");
    }

    /**
     * 观察者移除
     */
    @Override
    public void removed() {
        DriveActUtils.log("removed");

    }

    /**
     * 应用层传递的业务数据
     *
     * @param data
     */
    @Override
    public void update(DriveDto data) {

        DriveActUtils.log("[DriveActObserver#update] ( DriveDto:" + data.toString() + ")");
        //设置开始和结束时间
        if (driveActModelData.getStartDate() > 0) {
            // While the end is still 0 after the first update, dTime is negative. For example,
            // start 1000 and end 0 give -1000, so nothing is stored until a second update sets the
            // end.
            DriveActUtils.log("set end time");
            driveActModelData.setEndDate(data.getEndDate());
        } else {
            DriveActUtils.log("set start time");
            driveActModelData.setStartDate(data.getStartDate());
        }

        //累计总里程、超速次数，设置最大速度、急加速次数、急减速次数
        int sumDrive = driveActModelData.getMileage() + data.getMileage();
        driveActModelData.setMileage(sumDrive);
        // For example, a running 80.5 and an incoming 72.0 keep 80.5.
        float maxRate = Math.max(driveActModelData.getMaxRate(), data.getMaxRate());
        driveActModelData.setMaxRate(maxRate);
        int speeding = driveActModelData.getSpeeding() + data.getSpeeding();
        driveActModelData.setSpeeding(speeding);
        // Accelerate and deceleration are replaced with the latest update's values rather than
        // summed like mileage and speeding.
        driveActModelData.setAccelerate(data.getAccelerate());
        driveActModelData.setDeceleration(data.getDeceleration());

        DriveActUtils.log(driveActModelData.toString());
        //判断时间,时间间隔不小于60s，则缓存
        int dTime = driveActModelData.getEndDate() - driveActModelData.getStartDate();
        // For example, start 1000 and end 1065 give dTime 65 and the interval is stored, while end
        // 1040 gives 40 and accumulation continues.
        if (dTime >= 60) {
            //存储数据，成功后重置累计数据
            DriveActUtils.log("[DriveActObserver#update] 累计时间==60s,缓存数据" + driveActModelData.toString());

            // The stored copy keeps the interval's values, and resetParam later reads its end date
            // after the running object has been changed.
            DriveActModelData destData = copyValue(driveActModelData);
            boolean isSuccess = driveActCache.cacheData(destData);

            resetParam(isSuccess, driveActModelData, destData);


        } else {
            DriveActUtils.log("total time is :" + dTime);
        }


    }


    /**
     * 是否接收通知
     */
    @Override
    public boolean isReceiveNotify() {
        // Always true, so this observer accepts every notification.
        return true;
    }

    //========================更新数据=====================================================================

    private synchronized DriveActModelData copyValue(DriveActModelData srcData) {
        DriveActModelData destData = new DriveActModelData();
        destData.setStartDate(srcData.getStartDate());
        destData.setEndDate(srcData.getEndDate());
        destData.setMileage(srcData.getMileage());
        destData.setAverageRate(srcData.getAverageRate());
        destData.setMaxRate(srcData.getMaxRate());
        destData.setSpeeding(srcData.getSpeeding());
        destData.setDeceleration(srcData.getDeceleration());
        destData.setAccelerate(srcData.getAccelerate());
        return destData;
    }

    /**
     * 重置参数
     *
     * @param data
     */
    private void resetParam(boolean isSuccess, DriveActModelData srcData, DriveActModelData data) {
        DriveActUtils.log("resetParam 缓存数据" + (isSuccess ? "成功" : "失败") + "，srcData：" + srcData.toString() + " ||| data：" + data.toString());
        // On success, the next interval starts at the stored end date with all counters zeroed.
        // Because the start is then above 0, the next update only sets the end.
        if (isSuccess) {
            srcData.setStartDate(data.getEndDate());
            srcData.setEndDate(0);
            srcData.setMileage(0);
            srcData.setAverageRate(0f);
            srcData.setMaxRate(0f);
            srcData.setSpeeding(0);
            srcData.setDeceleration(0);
            srcData.setAccelerate(0);
        } else {
            //对原始数据进行累加，
            srcData.setStartDate(data.getStartDate());
            // On failure, the interval keeps its start and end, so later updates extend the same
            // interval and it can be stored again.
            srcData.setEndDate(data.getEndDate());
            srcData.setMileage(srcData.getMileage() + data.getMileage());
            srcData.setAverageRate(0f);
            srcData.setMaxRate(Math.max(srcData.getMaxRate(), data.getMaxRate()));
            srcData.setSpeeding(srcData.getSpeeding() + data.getSpeeding());
            srcData.setDeceleration(srcData.getDeceleration() + data.getDeceleration());
            srcData.setAccelerate(srcData.getAccelerate() + data.getAccelerate());
        }
        DriveActUtils.log("resetParam 缓存数据" + (isSuccess ? "成功" : "失败") + "，重置参数后srcData：" + srcData.toString());

    }


}
