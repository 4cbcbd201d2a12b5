/*
 * On each connectivity change, it sends a net-changed message through the modes manager and hands
 * the current network type to the download service on a background task. Once the engine core is
 * up, it also sets the invalid-network flag and starts an automatic block sync.
 */
package com.belbetra.cc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.map.mgr.MDDownloadManage;
import com.belbetra.cc.scene.tmcblock.CldBlockUtils;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.utils.CldTask;

import hmi.packages.HPKintrAPI;

public class CldNetChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 通知页面网络状态变化
            HFModesManager.sendMessage(null,
                    CLDMessageId.MSG_ID_NET_CHANGED, null, null);
            // 根据当前网络状态更改下载任务的状态
            final int netType = CldPhoneNet.getNetworkType();
            // The service is checked on the receiver thread; without it, download tasks are not
            // updated.
            if (MDDownloadManage.downLoadService != null) {
                CldTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        MDDownloadManage.downLoadService
                                .changeTaskStaticByNetStatic(netType);
                    }
                });
            }

            if (CldEngine.getInstance().isCoreInitOK()) {
                // The flag is 1 only when the type is 0 and no connection exists; type 0 with a
                // live connection sets 0.
                if (netType == 0 && !CldPhoneNet.isNetConnected()) {
                    HPKintrAPI.setInvalidNetWork(1);
                } else {
                    HPKintrAPI.setInvalidNetWork(0);
                }
                // The sync runs on every connectivity change, whether the network is valid or not.
                CldBlockUtils.getInstance().autoSync();
            }
        }
    }
}
