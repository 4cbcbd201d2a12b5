/*
 * Sets up the native libraries, base platform, logging, crash handling and statistics for the
 * app's processes. onCreate finds the current process name by pid and runs the full setup only in
 * the main process. One named helper process gets just the cldbase library and CldBase.
 * isAppInFront is a process-wide flag that other code sets and reads.
 */
package com.belbetra.cc.frame;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.debug.CldEngReceiver;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.tnc.FeigeTnc;
import com.belbetra.cc.util.CldCrashReport;
import com.belbetra.cc.voiceorder.ExternalInterface;
import com.belbetra.log.CldCrashHandler;
import com.belbetra.log.CldLog;
import com.belbetra.nv.util.CldNaviUtil;

import java.util.List;

public class NaviApplication extends Application {

	/**
	 * Static, so one value per process; it stays false until setIsAppInFront is called.
	 */
	private static boolean isAppInFront = false;

	public static boolean isAppInFront() {
		return isAppInFront;
	}

	public static void setIsAppInFront(boolean isAppInFront) {
		NaviApplication.isAppInFront = isAppInFront;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Done in attachBaseContext because the extra dex files must be installed before any class
		// in them is loaded, which can happen from onCreate onward.
		MultiDex.install(this);
	}
	
	@TargetApi(8)
	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs in every process of the app. Only the main process and "com.belbetra.logtrace"
		// get initialised. A null or other name does nothing.
		String currentProcName = getProcessName(this);
		String mainProcName = getPackageName();
		if (currentProcName != null) {
			if (currentProcName.equals(mainProcName)) {
				initMainProcess();
			} else if (currentProcName.equals("com.belbetra.logtrace")) {
				try {
					System.loadLibrary("cldbase");
				} catch (Exception e) {
					e.printStackTrace();
				}
				CldBaseParam initParam = new CldBaseParam();
				initParam.ctx = getApplicationContext();
				CldBase.init(initParam);
			}
		}
	}

	/**
	 * Empty hook for subclasses. It runs after CldBase.init and before the log settings, so it can
	 * use the base platform but not the log configuration.
	 */
	protected void initProject() {}

	protected void initMainProcess() {
		try {
			// 初始化地图及引擎模块
			System.loadLibrary("expat_2.0.1");
			System.loadLibrary("log4c_1.2.4");
			System.loadLibrary("navione");
			System.loadLibrary("cldbase");
			System.loadLibrary("hmi_opengl_android");
			System.loadLibrary("hmi_package_android");
			System.loadLibrary("hmi_frame_android");
			System.loadLibrary("hmi_facade_android");
			System.loadLibrary("kclan_jni");
			System.loadLibrary("navicm_misc_v1.0");
			// 初始化语音模块
			System.loadLibrary("cchmijni");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The context holder is filled before CldBase.init and before the CldNaviCtx log path
		// lookups below.
		CldNaviCtx.setAppContext(this);
		CldNaviCtx.setApplication(this);
		CldBaseParam initParam = new CldBaseParam();
		initParam.ctx = getApplicationContext();
		CldBase.init(initParam);
		initProject();// 主工程扩展的
		// 初始化日志路径
		CldLog.setLogFileName(CldNaviCtx.getAppLogFilePath() + "/cldlog.txt");
		// Logcat and file logging start off and are switched on only for test builds.
		CldLog.setLogCat(false);
		CldLog.setLogFile(false);
		if (CldNaviUtil.isTestVerson()) {
			CldLog.setLogCat(true);
			CldLog.setLogFile(true);
		}
		// 初始化崩溃报警处理
		CldCrashHandler crashHandler = CldCrashHandler.getInstance();
		crashHandler.init(this, CldNaviCtx.getAppLogFilePath() + "/logtrace.cr");
		// The crash handler becomes the default for uncaught exceptions on any thread without a
		// handler of its own, and it writes to logtrace.cr in the log directory.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		crashHandler.start();
		// 初始化crash
		CldCrashReport.init(this);
		// 初始化统计
		CldNvStatistics.init(this);
		FeigeTnc.getInstance().init();
		CldEngReceiver.register(this);
		if (CldConfig.getIns().isSupportIflytek())// 科大讯飞语音助手
			ExternalInterface.getInstance().init(getApplicationContext());
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// The heap limit is only logged; when the large-heap flag is set, the large memory class
		// replaces the normal one.
		int memoryClass = activityManager.getMemoryClass();// 获取每一个程序获得的最大memory，单位M
		if (isLargeHeap(getApplicationContext())) {
			memoryClass = activityManager.getLargeMemoryClass();
		}
		CldLog.i("heapSize", "heapSize:" + memoryClass + " M");
	}

	/**
	 * Matches this process's pid against the running processes. It returns null if the list is
	 * null or no entry with a name matches, and onCreate then does no setup.
	 */
	private String getProcessName(Context cxt) {
		String procName = null;
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return procName;
		}
		for (RunningAppProcessInfo proInfo : runningApps) {
			if (proInfo.pid == android.os.Process.myPid()) {
				if (proInfo.processName != null) {
					procName = proInfo.processName;
					break;
				}
			}
		}
		return procName;
	}

	// 是否在清单中开启了largeHeap
	private static boolean isLargeHeap(Context context) {
		return (context.getApplicationInfo().flags & 0x100000) != 0;
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		FeigeTnc.getInstance().uninit();
		super.onTerminate();
		// The Tnc helper is shut down before super.onTerminate, and System.exit(0) then ends the
		// process.
		System.exit(0);
	}

}
