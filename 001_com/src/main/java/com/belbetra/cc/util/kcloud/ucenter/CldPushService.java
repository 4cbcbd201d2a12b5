/*
 * Runs a background service that polls the account message server every 30 seconds. It delivers
 * received system messages either as status-bar notifications or as an in-app broadcast, depending
 * on whether the app's main process is running. onCreate initialises the base and account
 * components and starts the repeating CldRecMsgTask. Each tick calls recMsg, which loads stored
 * registration values, fetches messages, reports invalid sessions through checkSession and hands
 * the list to messageDeal. onStart optionally enables per-request traffic logging under the path
 * passed in the start intent, and onDestroy cancels the timer.
 */
package com.belbetra.cc.util.kcloud.ucenter;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.misc.statistics.CldFlowLog;
import com.belbetra.cc.misc.statistics.CldNetworkFlow;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.net.CldHttpClient;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKServiceAPI;
import com.belbetra.ols.api.CldKServiceAPI.CldServiceParam;
import com.belbetra.ols.sap.bean.CldSapKMParm.CldSysMessage;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldPackage;
import com.belbetra.utils.CldTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class CldPushService extends Service {
    public static final String  STR_PUSH_SERVICE_APP_PATH       = "strPushService_AppPath";
    public static final String  STR_PUSH_SERVICE_IS_RECORD_FLOW = "strPushService_IsRecordFlow";
    private String              TAG                             = "CldPushService";
    /**
     * Period of the polling task, and also the unit for the slower polling used while the app
     * process is absent.
     */
    private static final int    CLDNAVI_RUNNING_GETMSG_INTERVAL = 30 * 1000;                   // 30s
    private static Context      appContext                      = null;
    /**
     * Counts ticks skipped while the app process is absent; being static, it is shared by every
     * task instance and survives timer restarts.
     */
    private static int          naviNoRunCount                  = 0;
    private boolean             bIsRecordFlow                   = false;
    private ScheduledFuture<?>  mGetMsgTimer                    = null;
    private long                regMsg_x                        = 0;
    private long                regMsg_y                        = 0;
    private int                 regMsg_id                       = 0;
    /**
     * Static so the nested CldPushNetworkFlow can build its log path; it is set from the start
     * intent in onStart.
     */
    public static String        strAppPath                      = null;
    private ServiceBinder       mBinder                         = new ServiceBinder();

    /**
     * Traffic listener installed only when flow recording is on; the inherited mStatis and
     * lTotalDlSize keep accumulating for the life of the listener.
     */
    static class CldPushNetworkFlow extends CldNetworkFlow {
        @Override
        public void onResponse(long sendBs, long recvBs, long elapseMs, String urlTag) {
            String strKey;
            strKey = urlTag;
            String logFile = strAppPath + File.separator + "RecordFlow"
                    + File.separator + CldFlowLog.strCurrDirName + File.separator
                    + "Flow_CldPushService.log";
            // Fixed amounts are added to each direction before counting, so every request adds at
            // least their sum to both the per-key and the total figures.
            long sendBytes = sendBs + 182;
            long recvBytes = recvBs + 108;
            // 单个接口累计
            StatisItem s = mStatis.get(strKey);
            if (null == s) {
                s = new StatisItem();
            }
            // 总累计
            lTotalDlSize = lTotalDlSize + sendBytes + recvBytes;
            s.count++;
            s.size = s.size + sendBytes + recvBytes;
            mStatis.put(strKey, s);
            // KB figures always add one: 1500 bytes gives 1500/1024+1 = 2KB, and exactly 2048
            // bytes gives 3KB.
            String log = "[累计]strKey:" + strKey + ", " + s.count + "次, " + s.size + "("
                    + (s.size / 1024 + 1) + "KB)";
            CldFlowLog.logToFile(logFile, log);
            log = "[总]: " + lTotalDlSize + "(" + (lTotalDlSize / 1024 + 1) + "KB)";
            CldFlowLog.logToFile(logFile, log);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        init();
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // Recording needs a non-empty app path because the log file path is built from it, so it
        // is forced off otherwise. CldFlowLog.setLogFile is then told the final choice. An intent
        // with no extras returns early and leaves recording unchanged.
        bIsRecordFlow = bundle.getBoolean(STR_PUSH_SERVICE_IS_RECORD_FLOW, false);
        strAppPath = bundle.getString(STR_PUSH_SERVICE_APP_PATH);
        if (TextUtils.isEmpty(strAppPath)) {
            bIsRecordFlow = false;
        }
        if (bIsRecordFlow) {
            CldHttpClient.setFlowListener(new CldPushNetworkFlow());
        }
        CldFlowLog.setLogFile(bIsRecordFlow);
    }

    public void init() {
        appContext = CldNaviCtx.getAppContext();
        // 初始化基础组件
        CldBaseParam baseParam = new CldBaseParam();
        baseParam.ctx = appContext;
        CldBase.init(baseParam);

        // 初始化账号系统
        CldServiceParam param = new CldServiceParam();
        param.appid = CldConfig.getAppConfig().appid;
        param.apptype = CldConfig.getAppConfig().apptype;
        param.bussinessid = CldConfig.getAppConfig().bussinessid;
        param.isTestVer = CldNaviUtil.isTestVerson();
        param.appPath = CldNaviCtx.getAppPath();
        // The account API is initialised before the timer starts because the first tick runs with
        // zero delay and calls recMessage straight away.
        CldKServiceAPI.getInstance().init(param);

        startGetMsgTimer();
        return;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand!!!");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind!!!");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        stopGetMsgTimer();
        super.onDestroy();
    }

    /**
     * Lets a client in the same process that binds to the service call its public methods, such as
     * recMsg, directly.
     */
    public class ServiceBinder extends Binder {
        public CldPushService getService() {
            return CldPushService.this;
        }
    }

    /**
     * 获取进程号
     */
    private int getAppProcessId(String strPackageName) {
        // Returns 0 when the system service or process list is unavailable, or when no process
        // name equals strPackageName exactly; callers treat 0 as not running.
        int mPid = 0;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return mPid;
        }
        List<RunningAppProcessInfo> ral = am.getRunningAppProcesses();
        if (ral == null) {
            return mPid;
        }
        Iterator<RunningAppProcessInfo> iter = ral.iterator();
        if (iter == null) {
            return mPid;
        }
        while (iter.hasNext()) {
            RunningAppProcessInfo rapi = iter.next();
            if (rapi.processName.equals(strPackageName)) {
                mPid = rapi.pid;
                return mPid;
            }
        }
        return mPid;
    }

    private void startGetMsgTimer() {
        // Cancelling first means a repeated call replaces the schedule instead of leaving two
        // polling tasks running.
        stopGetMsgTimer();
        if (mGetMsgTimer == null) {
            mGetMsgTimer = CldTask.schedule(new CldRecMsgTask(), 0,
                    CLDNAVI_RUNNING_GETMSG_INTERVAL);
        }
    }

    private void stopGetMsgTimer() {
        if (mGetMsgTimer != null) {
            // cancel(false) lets a fetch already in progress finish and only stops later runs.
            mGetMsgTimer.cancel(false);
            mGetMsgTimer = null;
        }
    }

    private class CldRecMsgTask extends TimerTask {
        @Override
        public void run() {
            if (getAppProcessId(appContext.getPackageName()) == 0) {  // 导航没运行，约5分钟收一次
                // With the app absent, ticks 1 to 10 only count up and the 11th resets and
                // fetches, giving one fetch every 11 × 30 s = 330 s. Any tick that sees the app
                // running resets the count and fetches at once.
                if (naviNoRunCount < 10) {
                    naviNoRunCount++;
                } else {
                    naviNoRunCount = 0;
                    recMsg();
                }
            } else {
                naviNoRunCount = 0;
                recMsg();
            }
        }
    }

    public boolean isAppRunning() {
        return getAppProcessId(appContext.getPackageName()) != 0;
    }

    public void getDataFromPrefer() {
        // Must run after CldSetting.init(), as recMsg does; the three values are passed unchanged
        // to recMessage.
        regMsg_x = CldSetting.getLong("regmsg_x");
        regMsg_y = CldSetting.getLong("regmsg_y");
        regMsg_id = CldSetting.getInt("regmsg_id");
    }

    public int recMsg() {
        // Returns -1 when offline or when recMessage reports a nonzero error, and otherwise the
        // number of messages received, where 0 is a valid result.
        boolean naviIsRunning = isAppRunning();
        // 网络检测
        if (!CldPhoneNet.isNetConnected()) {
            return -1;
        }
        // 逻辑处理
        CldSetting.init();
        getDataFromPrefer();
        List<CldSysMessage> lstSysMsgs = new ArrayList<CldSysMessage>();
        int errCode = CldKServiceAPI.getInstance().recMessage(lstSysMsgs,
                CldPackage.getAppVersion(), regMsg_id, regMsg_x, regMsg_y, naviIsRunning);
        // Runs before the error check, so a request that failed because of an invalid session is
        // still broadcast to the receiver.
        checkSession(errCode, CldKServiceAPI.getInstance().getSession());
        if (errCode != 0) {
            return -1;
        }
        // The running state is sampled once at the start, so a message list goes either to
        // notifications or to the broadcast, never both.
        if ((!naviIsRunning) && (lstSysMsgs.size() > 0)) {
            messageDeal(lstSysMsgs, false);
        }
        Log.d(TAG, "rec msg" + lstSysMsgs.size());
        if (naviIsRunning && (lstSysMsgs.size() > 0)) {
            messageDeal(lstSysMsgs, true);
        }
        return lstSysMsgs.size();
    }


    public void messageDeal(List<CldSysMessage> lstRec, boolean isAppRunning) {
        if (!isAppRunning) {
            ArrayList<CldSysMessage> lstEggs = new ArrayList<CldSysMessage>();
            ArrayList<CldSysMessage> lstH5Act = new ArrayList<CldSysMessage>();
            if (lstRec != null && lstRec.size() > 0) {
                for (int i = 0; i < lstRec.size(); i++) {
                    if (lstRec.get(i).getMsgType() == CldKMessageUtil.CldKMessageType.EGG_MSG) {
                        if (CldKclanSetting.isRcOpen()) {
                            lstEggs.add(lstRec.get(i));
                        }
                    } else if (lstRec.get(i).getMsgType() == CldKMessageUtil.CldKMessageType.H5ACT_MSG) {
                        lstH5Act.add(lstRec.get(i));
                    }
                }
            }
            // 创建跳转至H5活动的推送
            if (lstH5Act.size() > 0) {
                CldKMessageUtil.getInstance().createH5ActNotification(this, lstH5Act,
                        isAppRunning);
            }
            // 2.创建新消息状态栏图标推送
            if (lstH5Act.size() != lstRec.size()) {
                // Example: three messages with one H5 activity give one H5 notification for that
                // message and, since 1 != 3, a new-message notification built from all three,
                // including the H5 one.
                CldKMessageUtil.getInstance().createNewMsgNotification(this, lstRec, isAppRunning);
            }
        } else {
            // 1.发送消息,广播推送消息
            Bundle b = new Bundle();
            // The cast requires an ArrayList, which recMsg always supplies; setPackage limits the
            // broadcast to this app's own package.
            b.putSerializable("lstOfSysMsg", (ArrayList<CldSysMessage>) lstRec); // 同步消息
            Intent intent = new Intent("com.belbetra.cc.sysmsg");
            intent.setPackage(getPackageName());
            intent.putExtras(b);
            sendBroadcast(intent);
        }

    }

    /**
     * 账号系统中用户session失效通知,在push进程中发此通知
     */
    public void checkSession(int errCode, String session) {
        // 用户失效响应
        if (CldKServiceAPI.getInstance().isSessionInValid(errCode)) {
            // Only errors the account API classifies as session-invalid produce a broadcast.
            // errCode and the session used for the request travel as extras so the receiver can
            // ignore a session that has since changed.
            Intent intent = new Intent("com.belbetra.cc.session.invalid");
            intent.setPackage(getPackageName());
            intent.putExtra("errCode", errCode);
            intent.putExtra("session", session);
            sendBroadcast(intent);
        }
    }

}
