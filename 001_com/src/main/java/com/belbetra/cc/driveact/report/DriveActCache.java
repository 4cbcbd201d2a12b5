/*
 * Turns an accumulated DriveActModelData interval into a new DriveActTable row and passes it to
 * DriveActModel.save for storage.
 */
package com.belbetra.cc.driveact.report;

import com.belbetra.cc.driveact.model.DriveActModel;
import com.belbetra.cc.driveact.model.DriveActModelData;
import com.belbetra.cc.driveact.model.DriveActTable;

/**
 * 行驶数据缓存类，将统计好的行驶数据存入数据库
 *
 */
public class DriveActCache {
    private DriveActModel driveActModel;

    public DriveActCache() {
        driveActModel = new DriveActModel();
    }

    /**
     * 缓存一段时间内的行驶数据
     */
    public boolean cacheData(DriveActModelData driveActModelData) {
        DriveActTable driveActTable = new DriveActTable();
        driveActTable.setStartDate(driveActModelData.getStartDate());
        driveActTable.setEndDate(driveActModelData.getEndDate());
        driveActTable.setMaxRate(driveActModelData.getMaxRate());
        driveActTable.setMileage(driveActModelData.getMileage());
        driveActTable.setSpeeding(driveActModelData.getSpeeding());
        driveActTable.setAccelerate(driveActModelData.getAccelerate());
        driveActTable.setDeceleration(driveActModelData.getDeceleration());

        // The averageRate field is not carried over; only the dates, max rate, mileage, speeding
        // and accelerate and deceleration counts go into the row.
        driveActModel.save(driveActTable);
        // The result is true whenever save returns without throwing, so callers go down their
        // success path.
        return true;
    }

}
