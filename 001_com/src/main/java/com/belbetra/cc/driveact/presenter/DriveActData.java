/*
 * Holds the server's driving-behaviour info for the view, after the presenter has filled in any
 * null parts.
 */
package com.belbetra.cc.driveact.presenter;

import com.belbetra.ols.module.kfriend.bean.CldDriveActInfo;

/**
 * 驾驶行为展示数据
 */
public class DriveActData {
    private CldDriveActInfo cldDriveActInfo;

    public CldDriveActInfo getCldDriveActInfo() {
        return cldDriveActInfo;
    }

    public void setCldDriveActInfo(CldDriveActInfo cldDriveActInfo) {
        this.cldDriveActInfo = cldDriveActInfo;
    }
}
