/*
 * Backs the driving-behaviour feature with two stores: remote calls through CldKFriendAPI that
 * query statistics or upload one record, and a local table of DriveActTable rows kept through
 * CldDbUtils. Remote results arrive through listeners and are turned into the model's own
 * callbacks, where an error code of 0 means success. check prunes rows that start before today by
 * server time, and getData returns one row chosen by start time. upload hands the same table back
 * in its result callback, so the caller can decide whether to delete it.
 */
package com.belbetra.cc.driveact.model;

import com.belbetra.cc.driveact.util.DriveActUtils;
import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.module.kfriend.CldKFriendAPI;
import com.belbetra.ols.module.kfriend.bean.CldDriveActInfo;
import com.belbetra.ols.tools.CldErrCode;

import java.util.List;

public class DriveActModel implements IDriveActModel {
    @Override
    public void query(DriveActDataType type, final DriveActModelCallback callback) {
        // The enum's index selects which statistics the server returns; a non-zero errCode reaches
        // the caller only as a message.
        CldKFriendAPI.getInstance().driveActQuery(type.getIndex(), new CldKFriendAPI.IDriveActQueryListener() {
            @Override
            public void onQueryResult(int errCode, CldDriveActInfo cldDriveActInfo) {
                if (errCode == 0) {
                    callback.onSuccess(cldDriveActInfo);
                } else {
                    callback.onFailure("query drive action data fail,errCode:" + errCode);
                }
            }
        });
    }

    @Override
    public void upload(final DriveActTable driveActTable, final DriveActModelUploadCallback callback) {
        int distance = driveActTable.getMileage();
        // Mileage is treated as metres and rounded up to whole kilometres: 2500 gives 2 + 1 = 3,
        // 3000 gives exactly 3, and 0 gives 0.
        int kmDistance = distance / 1000 + (distance % 1000 > 0 ? 1 : 0);
        // maxRate is cut down to an int, so 87.9 is sent as 87; the same table object comes back
        // in the callback whether the upload worked or not.
        CldKFriendAPI.getInstance().driveActUpload(driveActTable.getStartDate(), driveActTable.getEndDate(), kmDistance, (int) driveActTable.getMaxRate(), driveActTable.getAccelerate(), driveActTable.getDeceleration(), driveActTable.getSpeeding(), new CldKFriendAPI.IDriveActUpResultListener() {
            @Override
            public void onGetResult(CldErrCode cldErrCode) {
                if (cldErrCode.errCode == 0) {
                    callback.onUploadResult(true, driveActTable);
                } else {
                    callback.onUploadResult(false, driveActTable);
                }
            }
        });
    }

    @Override
    public void save(DriveActTable table) {
        // A null table is ignored, as it is in delete.
        if (table != null) {
            CldDbUtils.save(table);
        }
    }

    @Override
    public void delete(DriveActTable table) {
        if (table != null) {
            CldDbUtils.delete(table);
        }
    }

    @Override
    public void deleteAll(List<DriveActTable> list) {
        // A null or empty list does nothing; otherwise rows are deleted one call at a time.
        if (list == null || list.size() <= 0) {
            return;
        }
        for (DriveActTable table : list) {
            CldDbUtils.delete(table);
        }
    }


    //清除今天之前的数据
    public void check() {
        long svrTime = CldKAccountAPI.getInstance().getSvrTime();
        // Start of the current day, worked out from server time rather than the device clock, on
        // the same scale as startDate.
        int todayTime = DriveActUtils.getTodayTime(svrTime);
        try {
            // Rows whose startDate falls before today are removed; if the query throws, nothing is
            // deleted and the error is only printed.
            List<DriveActTable> list = CldDbUtils.getDbInstance().findAll(Selector.from(DriveActTable.class).where(DriveActTable.Column_startDate, "<", todayTime));
            if (list != null && list.size() > 0) {
                for (DriveActTable table : list) {
                    CldDbUtils.delete(table);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取开始时间不早于previousDataTime的一条数据，previousDataTime不大于0时取第一条数据
     */
    public DriveActTable getData(int previousDataTime) {
        DriveActTable firstData = null;
        if (previousDataTime > 0) {
            //查询开始时间大于等于previousDataTime的数据，按开始时间排序，只获取一条
            try {
                // With >=, a row that starts exactly at previousDataTime is returned again; the
                // result is null when no row matches or the query throws.
                List<DriveActTable> list = CldDbUtils.getDbInstance().findAll(Selector.from(DriveActTable.class).where(DriveActTable.Column_startDate, ">=", previousDataTime).limit(1).orderBy(DriveActTable.Column_startDate));
                if (list != null && list.size() > 0) {
                    firstData = list.get(0);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            // Reads through CldDbUtils.getFirst on the startDate column.
            firstData = CldDbUtils.getFirst(DriveActTable.class, DriveActTable.Column_startDate, false);
        }
        return firstData;
    }

}
