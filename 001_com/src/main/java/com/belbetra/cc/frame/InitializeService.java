/*
 * Runs one-off application start-up work on the IntentService worker thread. start() stores the
 * caller's context and sends an intent with a private action, and onHandleIntent runs performInit
 * only for that action. performInit initialises the base library, has the application init its
 * project, notifies any navigation-state listener, sets up logging and crash capture, then starts
 * the statistics modules. CldProgressListener only logs the stages of a CldNaviManager init and
 * releases that manager's references on failure or cancel.
 */
package com.belbetra.cc.frame;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.tnc.FeigeTnc;
import com.belbetra.log.CldCrashHandler;
import com.belbetra.log.CldLog;
import com.belbetra.mapmgr.CnvMapMgrJni;
import com.belbetra.nv.frame.ICldProgressListener;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.support.prot.NaviProtocolManager;

public class InitializeService extends IntentService {
    private static final String ACTION_INIT_WHEN_APP_CREATE = "NaviApplication.init";
    /**
     * Static and set only by start(). performInit casts it to NaviApplication, so start must get
     * that application's context before the intent is handled.
     */
    private static Context ctx;
    protected CldProgressListener listener = null;
    protected CldNaviManager initManager = null;

    public InitializeService() {
        super("InitializeService");
    }

    public static void start(Context context) {
        ctx = context;
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction(ACTION_INIT_WHEN_APP_CREATE);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or one with another action is ignored, so only start() triggers
        // initialisation.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INIT_WHEN_APP_CREATE.equals(action)) {
                performInit(intent);
            }
        }
    }

    public void performInit(Intent parameter) {

        // 初始化CLDBase
        CldBaseParam baseParam = new CldBaseParam();
        baseParam.ctx = this.getApplicationContext();
        CldBase.init(baseParam);

        ((NaviApplication) ctx).initProject();

        // The state notifier is optional, and onNaviStart(0) is sent only when one is registered.
        if(NaviProtocolManager.getIns().getNaviStateNotify() != null) {
            NaviProtocolManager.getIns().getNaviStateNotify().onNaviStart(0);
        }

        // 设置日志cat和写文件
        CldLog.setLogFileName(CldNaviCtx.getAppLogFilePath() + "/cldlog.txt");
        // Both log sinks start off. They are turned on only for test builds or when
        // CldConfig.DEBUG_ENV is set, which also makes the native map manager log to file.
        CldLog.setLogCat(false);
        CldLog.setLogFile(false);
        boolean isTestVersion = CldNaviUtil.isTestVerson();
        if (isTestVersion || CldConfig.DEBUG_ENV) {
            CldLog.setLogCat(true);
            CldLog.setLogFile(true);
            CnvMapMgrJni.getInstance().setLogToFile(1);
        }

        CldCrashHandler handler = CldCrashHandler.getInstance();
        handler.init(this, CldNaviCtx.getAppLogFilePath() + "/logtrace.cr");
        // init must run first to give the handler the trace file path under the app log directory.
        // The handler then catches uncaught exceptions from every thread.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        handler.start();


        // 初始化统计输出类
        CldNvStatistics.init(this);
        // 初始化飞歌统计
        FeigeTnc.getInstance().init();
    }

    public class CldProgressListener implements ICldProgressListener {

        @Override
        public void onStart() {
            CldLog.i("CldNaviManager init start!");
        }

        @Override
        public void updateProgress(int step, int range) {
            CldLog.i("CldNaviManager init update: " + step + "/" + range);
        }

        @Override
        public void onSuccess() {
            CldLog.i("CldNaviManager init success!");
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            CldLog.i("CldNaviManager init fail! errCode: " + errCode + ", errMsg: " + errMsg);
            initManager.releseReference();
        }

        @Override
        public void onCancel() {
            CldLog.i("CldNaviManager init cancel!");
            initManager.releseReference();
        }
    }
}
