/*
 * Defines the driving-behaviour model: a remote query and upload that answer through async
 * callbacks, plus local save and delete of table rows.
 */
package com.belbetra.cc.driveact.model;

import com.belbetra.ols.module.kfriend.bean.CldDriveActInfo;

import java.util.List;

public interface IDriveActModel {
    /**
     * In DriveActModel exactly one of these methods fires for each query.
     */
    interface DriveActModelCallback {
        void onSuccess(CldDriveActInfo cldDriveActInfo);

        void onFailure(String errorMsg);
    }

    //查询驾驶行为数据
    void query(DriveActDataType type, DriveActModelCallback callback);


    /**
     * success reports the server's result, and the table is the one that was passed to upload.
     */
    interface DriveActModelUploadCallback {
        void onUploadResult(boolean success, DriveActTable driveActTable);
    }

    //上传驾驶行为信息
    void upload(DriveActTable driveActTable, DriveActModelUploadCallback callback);

    //存储驾驶行为信息
    void save(DriveActTable driveActTable);

    void delete(DriveActTable driveActTable);

    void deleteAll(List<DriveActTable> list);

}
