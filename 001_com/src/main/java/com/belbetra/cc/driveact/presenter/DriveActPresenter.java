/*
 * Links the driving-behaviour screen to the model. query checks the network and the screen state,
 * tells the view a request has started, asks the model for the statistics and passes the result
 * back. isExitUI is set by onInActive and cleared by onActive; it stops new requests and makes
 * late callbacks drop their results. Before a successful result reaches the view it is patched so
 * that today, history and month are never null. With the no-argument constructor there is no view,
 * so the guards are skipped, the request still runs and its result is dropped.
 */
package com.belbetra.cc.driveact.presenter;

import com.belbetra.cc.driveact.model.DriveActDataType;
import com.belbetra.cc.driveact.model.DriveActModel;
import com.belbetra.cc.driveact.model.IDriveActModel;
import com.belbetra.cc.driveact.view.IDriveActView;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.module.kfriend.bean.CldDriveActInfo;

public class DriveActPresenter implements IDriveActPresenter {
    private IDriveActView mIDriveActView;
    private IDriveActModel mDriveActModel;
    /**
     * True after onInActive; it is read before each request and again inside the callbacks,
     * because an answer can arrive after the screen has closed.
     */
    private boolean isExitUI = false;

    public DriveActPresenter() {
        mIDriveActView = null;
        mDriveActModel = new DriveActModel();
    }

    public DriveActPresenter(IDriveActView driveActView) {
        mIDriveActView = driveActView;
        mDriveActModel = new DriveActModel();
    }


    @Override
    public void onActive() {
        isExitUI = false;
    }

    @Override
    public void onInActive() {
        isExitUI = true;
    }

    @Override
    public void query() {
        // Both early exits need a view to report to, and each one ends the call without touching
        // the model.
        if (!CldNaviUtil.isNetConnected() && mIDriveActView != null) {
            mIDriveActView.onQueryResult(false, "当前没有网络，查询失败，数据对象为null", null);
            return;
        }

        if (isExitUI && mIDriveActView != null) {
            mIDriveActView.onQueryResult(false, "已经退出界面，不再网络请求", null);
            return;
        }

        if (mIDriveActView != null) {
            mIDriveActView.onQueryStart();
        }

        // ALL asks for the full set of statistics in a single request.
        mDriveActModel.query(DriveActDataType.ALL, new IDriveActModel.DriveActModelCallback() {
            @Override
            public void onSuccess(CldDriveActInfo cldDriveActInfo) {
                if (mIDriveActView == null || isExitUI) {
                    //界面已经退出
                    return;
                }
                DriveActData driveActData = handleQueryData(cldDriveActInfo);
                mIDriveActView.onQueryResult(true, "查询成功", driveActData);
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mIDriveActView == null || isExitUI) {
                    //界面已经退出
                    return;
                }
                mIDriveActView.onQueryResult(false, errorMsg, null);
            }
        });
    }


    /**
     * 处理查询数据，防止空指针情况
     */
    private DriveActData handleQueryData(CldDriveActInfo cldDriveActInfo) {
        // Changes the object it receives and replaces only the parts that are missing, so the view
        // can read data.today, data.history and data.month without null checks; a null input
        // becomes an empty CldDriveActInfo.
        DriveActData driveActData = new DriveActData();
        if (cldDriveActInfo == null) {
            cldDriveActInfo = new CldDriveActInfo();
        }

        if (cldDriveActInfo.data == null) {
            cldDriveActInfo.data = new CldDriveActInfo.ProtData();
        }


        if (cldDriveActInfo.data.today == null) {
            cldDriveActInfo.data.today = new CldDriveActInfo.ProtTotal();
        }
        if (cldDriveActInfo.data.history == null) {
            cldDriveActInfo.data.history = new CldDriveActInfo.ProtTotal();
        }

        if (cldDriveActInfo.data.month == null) {
            cldDriveActInfo.data.month = new CldDriveActInfo.ProtMonths();
        }
        driveActData.setCldDriveActInfo(cldDriveActInfo);

        return driveActData;
    }
}
