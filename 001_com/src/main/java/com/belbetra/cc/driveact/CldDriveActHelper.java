/*
 * Gates the driving-behaviour screen behind network and login checks, and runs the periodic upload
 * of recorded driving-behaviour data. A single eagerly built instance holds one observer, which
 * registerObserver adds to the drive helper and unRegisterObserver removes, so both calls act on
 * the same object. initTask starts the repeating upload at most once per instance, and skips it
 * while a marker file exists under the app path. clickEntrance opens MDDriveAct from the current
 * module right away when the user is logged in, and otherwise only after a login that succeeds.
 */
package com.belbetra.cc.driveact;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belbetra.cc.common.driverecord.CldDriveHelper;
import com.belbetra.cc.driveact.report.DriveActObserver;
import com.belbetra.cc.driveact.report.DriveActUpload;
import com.belbetra.cc.driveact.util.DriveActUtils;
import com.belbetra.cc.driveact.view.MDDriveAct;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleManager;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.log.CldLog;
import com.belbetra.utils.CldTask;

import java.io.File;
import java.util.concurrent.ScheduledFuture;

public class CldDriveActHelper {
    private static final int CYCLE_TIME = 300000; //5分钟上报一次数据的周期
    private static CldDriveActHelper instance = new CldDriveActHelper();
    private DriveActObserver observer = new DriveActObserver();
    /**
     * Set by the first initTask call that schedules; while it is non-null, later initTask calls
     * schedule nothing new.
     */
    private ScheduledFuture schedule;
    /**
     * Created together with the schedule and used only by its repeating task.
     */
    private DriveActUpload driveActUpload;

    private CldDriveActHelper() {

    }

    public static CldDriveActHelper getInstance() {
        return instance;
    }

    /**
     * 触发入口
     */
    public void clickEntrance(Context context, final Class<? extends HMIModule> currMoudle, final HMIModuleManager mModuleMgr) {
        if (!DriveActUtils.isNetConnected()) {
            CldToast.showToast(context,"网络异常，请稍后重试");
            return;
        }
        if (CldKAccountUtil.getInstance().isLogined()) {
            mModuleMgr.replaceModule(currMoudle, MDDriveAct.class);
        } else {
            // Not logged in: the login flow starts from the current module, and this listener
            // decides what happens after it.
            CldKAccountUtil.getInstance().turnLoginMode(currMoudle, new CldKAccountUtil.ICldLoginModeListener() {
                @Override
                public void onLoginResult(final int errCode) {
                    CldLog.d("errCode="+errCode);
                    // The login result may arrive off the main thread, so dismissing the toast and
                    // changing modules are posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            SyncToast.dismiss();
                            // returnModule runs for every result, but only errCode 0 goes on to
                            // open MDDriveAct; any other code just returns.
                            mModuleMgr.returnModule();
                            if(errCode == 0){
                                mModuleMgr.replaceModule(currMoudle, MDDriveAct.class);
                            }

                        }
                    });

                }

                @Override
                public void onReturnResult() {

                }
            });
        }

    }

    /**
     * 注册观察者
     */
    public void registerObserver() {
        CldDriveHelper.getInstance().addObserver(observer);
    }

    /**
     * 解除注册
     */
    public void unRegisterObserver() {
        CldDriveHelper.getInstance().removeObserver(observer);
    }

    /**
     * 初始化定时任务
     */
    public void initTask() {
        String filePath = CldNaviCtx.getAppPath() + "/DriveActTestLog/manualUpload.cld";
        File file = new File(filePath);
        if (file.exists()) {
            //存在目录，不上传数据，由测试手动上传
            DriveActUtils.log("[initTask] 存在"+filePath+"目录，不上传数据，由测试手动上传");
        } else {
            if (schedule == null) {
                driveActUpload = new DriveActUpload();
                // The first run comes after 500 and later runs every CYCLE_TIME, both in the unit
                // CldTask.schedule uses.
                schedule = CldTask.schedule(new Runnable() {
                    @Override
                    public void run() {
                        DriveActUtils.log("上报驾驶行为数据");
                        driveActUpload.uploadData();
                    }
                }, 500, CYCLE_TIME);
            }

        }


    }


}
