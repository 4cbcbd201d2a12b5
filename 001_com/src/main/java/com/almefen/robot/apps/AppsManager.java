/*
 * Keeps an index of launchable activities and starts, checks and force-stops apps for voice
 * commands. A background HandlerThread runs AppInfoTask, which rebuilds mAppInfos under the static
 * mLock: first the fixed extra components, then every launcher activity not on the ignore list.
 * searchAppInfo reads that list under the same lock. A broadcast receiver queues a rebuild on
 * configuration changes and on package add or remove. Stopping goes through forceStopPackage and
 * forceStopAllPackage, which call a hidden ActivityManager method by reflection; destroy() must
 * come last because it nulls the context and handler.
 */
package com.almefen.robot.apps;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import cld.voice.robot.R;

import com.almefen.robot.manager.ResourceManager;
import com.almefen.robot.utils.SystemUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppsManager  {
	public static final String APP_PACKAGE_NAVI = "com.belbetra.navi.cc";
	public static final String APP_ACTIVITY_NAVI = "com.belbetra.cc.launch.activity.NaviOneActivity";
	public static final String APP_PACKAGE_DDMUSIC = "com.glsx.ddmusic";
	public static final String APP_ACTIVITY_DDMUSIC = "com.glsx.ddmusic.ui.kld.MusicActivity";
	public static final String APP_PACKAGE_KW = "cn.kuwo.kwmusiccar";
	public static final String APP_ACTIVITY_KW = "cn.kuwo.kwmusiccar.WelcomeActivity";
	public static final String APP_PACKAGE_XMLY = "cld.fm";
	public static final String APP_ACTIVITY_XMLY = "cld.fm.MainActivity";
	public static final String APP_PACKAGE_KMARCKET = "cld.kmarcket";
	public static final String APP_ACTIVITY_KMARCKET = "cld.kmarcket.MainActivity";
	public static final String APP_PACKAGE_SETTING = "com.belbetra.launcher";
	public static final String APP_ACTIVITY_SETTING = "com.belbetra.setting.HLSettingActivity";
	
	public static final String APP_PACKAGE_BT = "com.example.zuiserver";
	public static final String APP_ACTIVITY_BT = "com.example.zuiserver.BT";
	public static final String APP_ACTIVITY_HOME = "com.belbetra.home.ui.HomeActivity";
	public static final String APP_ACTIVITY_DISC = "com.cardroid.disc.Loading";
	public static final String APP_ACTIVITY_SDHC = "com.cardroid.sdhc.sdusb.SDBrowserActivity";
	public static final String APP_ACTIVITY_SDHC_2_3 = "com.cardroid.sdhc.medialist.SDMediaListActivity";
	public static final String APP_ACTIVITY_USB = "com.cardroid.sdhc.sdusb.UsbBrowserActivity";
	public static final String APP_ACTIVITY_USB_2_3 = "com.cardroid.sdhc.medialist.USBMediaListActivity";
	public static final String APP_ACTIVITY_NANDFLASH = "";
	public static final String APP_ACTIVITY_RADIO = "com.cardroid.fmradio.FMRadio";
	public static final String APP_ACTIVITY_AUXIN = "com.cardroid.auxin.Auxin";
	public static final String APP_ACTIVITY_IPOD = "com.cardroid.ipod.IPodListActivity";
	public static final String APP_ACTIVITY_TV = "com.cardroid.tv.CMMB";
	public static final String APP_ACTIVITY_EQ = "com.cardroid.eq.EQActivity";
	public static final String APP_PACKAGE_DVR = "com.example.zuiserver";
	public static final String APP_ACTIVITY_DVR = "com.example.zuiserver.Dvr";
	
	// 启动应用时具体参数
	public static final String APP_ACTIVITY_START_ARGS_KEY = "start_args";
	/**
	 * Sent under APP_ACTIVITY_START_ARGS_KEY only when startActivity launches APP_ACTIVITY_XMLY.
	 */
	public static final String APP_ACTIVITY_START_ARGS_VALUE_PLAY = "play";

	/**
	 * Action codes; the two-argument searchAppInfo passes APP_ACTION_TYPE_OPEN.
	 */
	public static final int APP_ACTION_TYPE_OPEN = 1;
	public static final int APP_ACTION_TYPE_CLOSE = 2;
	public static final int APP_ACTION_TYPE_CLOSE_ALL = 3;
	public static final int APP_ACTION_TYPE_HOME = 4;
	
	public static final String TAG = AppsManager.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance; it keeps the rebuild thread and searchAppInfo
	 * callers from touching mAppInfos and mAppInfoIdName at the same time.
	 */
	private static Object mLock = new Object();
	private Context mContext = null;
	private ResourceManager mResourceManager = null;
	/**
	 * Entries in rebuild order, so each entry's index equals its position when the list was built.
	 */
	private List<AppInfo> mAppInfos = new ArrayList<AppInfo>(30);
	/**
	 * Pairs of {index as text, label}, filled in step with mAppInfos so both lists stay the same
	 * length.
	 */
	private List<String[]> mAppInfoIdName = new ArrayList<String[]>(30);
	// we do not get these app in auto notify.
	private final String[] mIgnorePackage = { 
		    "cld.voice.robot", 
			"com.google.android.voicesearch",
			"com.iflytek.speechcloud", 
			"android", 
			"com.cardroid.weather",
			"com.android.systemui",
			"com.android.settings",
			"com.cardroid.carnavi",
			"com.google.process.gapps",
			"com.android.google.cle",
			"com.sohu.inputmethod.sogou",
			"com.android.inputmethod.pinyin"
			};
	/**
	 * Components resolved directly and placed first in every rebuild, whether or not they have a
	 * launcher entry; the constructor adds the settings activity.
	 */
	private List<ComponentName> mAddComponents = new ArrayList<ComponentName>();
	// packages whose services are always stopped when closing all apps.
	private final String[] APP_PACKAGE_PLAY_SERVICES = { 
			"com.cardroid.sdhc",
			"com.cardroid.disc"};
	/**
	 * Packages asked by broadcast to finish themselves in forceStopAllPackage rather than killed;
	 * com.cardroid.disc is also in the play-services list, so its services are still force-stopped
	 * in the second pass.
	 */
	private final String[] APP_PACKAGE_CLOSE_SELF = { 
			"com.cardroid.auxin",
			"com.cardroid.disc"
			};

	/**
	 * Handler on robot_appinfo_thread; every rebuild runs on this one thread, so two rebuilds
	 * never overlap.
	 */
	private Handler mAppHandler = null;
	private Looper mLooper = null;
	private static final String ACTION_CONFIG = "android.intent.action.CONFIG_CHANGE";
	private static final String ACTION_CONFIG_SYSTEM = "android.intent.action.CONFIGURATION_CHANGED";
	/**
	 * Guards against registering or unregistering the receiver twice.
	 */
	private volatile boolean mIsRegisterAppInfoReceiver = false;
	/**
	 * One receiver serves both filters; any matching broadcast queues a rebuild 10 ms later on the
	 * handler thread, so the package scan stays off the thread that delivers the broadcast.
	 */
	private BroadcastReceiver mAppInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_CONFIG.equals(action) || ACTION_CONFIG_SYSTEM.equals(action)||Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				Log.d(TAG, "mAppInfoReceiver action = " + action);
				mAppHandler.postDelayed(new AppInfoTask(), 10);
			} 
		}
	};
	
	/**
	 * Keeps the application context so that no Activity is held. It registers the receiver, adds
	 * the extra components, starts the worker thread and queues the first build. searchAppInfo
	 * returns an empty list until that first build finishes.
	 */
	public AppsManager(Context context,ResourceManager resManager){
		mContext = context.getApplicationContext();
		registerAppInfoReceiver();
		mResourceManager = resManager;
		mAddComponents.add(new ComponentName(APP_PACKAGE_SETTING,
				APP_ACTIVITY_SETTING));
		HandlerThread thread = new HandlerThread("robot_appinfo_thread");
		thread.start();
		mLooper = thread.getLooper();
		mAppHandler = new Handler(mLooper);
		mAppHandler.postDelayed(new AppInfoTask(), 10);
	}
	
	/**
	 * Uses the ResourceManager once it reports it is initialized, and the context's own resources
	 * otherwise; formatArgs are passed through to either one.
	 */
	public String getStringEx(int keyId, Object... formatArgs) {
		if (mResourceManager != null && mResourceManager.isInilized()) {
			return mResourceManager.getString(keyId, formatArgs);
		} else {
			return mContext.getString(keyId, formatArgs);
		}
	}
	
	public List<AppInfo> searchAppInfo(String appName, boolean isRunning){
		return searchAppInfo(appName, isRunning, APP_ACTION_TYPE_OPEN);
	}
	
	/**
	 * A match is a case-insensitive equal label or a hit in the entry's alias check; for example
	 * "RADIO" matches the label "radio". With isRunning set, only matches whose package is the
	 * base of one of the first 50 running tasks are kept. The task query runs while mLock is held.
	 * The list is new on each call, but the AppInfo objects in it are the shared ones.
	 */
	public List<AppInfo> searchAppInfo(String appName, boolean isRunning, int actino_type){
		List<AppInfo> appsList  = new ArrayList<AppInfo>();
		Log.d(TAG, "search for appName = " +  appName);
		synchronized (mLock) {
			// Null or empty names return the empty list without scanning.
			if (appName == null || appName.equals("")) {
				return appsList;
			}
			for (AppInfo appInfo : mAppInfos) {
				Log.d(TAG, "appInfo.appName = " + appInfo.getAppName());

				if (appInfo.containAliasName(appName)
						|| appInfo.getAppName().toLowerCase()
								.equals(appName.toLowerCase())) {
					if (!isRunning) {
						appsList.add(appInfo);
					} else {
						if (isRunningPackage(appInfo)) {
							appsList.add(appInfo);
						}
					}
				} 
			}
		}
		return appsList;
	}
	
	/**
	 * Only logs; it releases nothing.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.d(TAG, "finalize()");
	}
	
	/**
	 * Quitting the looper drops any queued rebuild. After this, any call that uses mContext or
	 * mAppHandler fails with a NullPointerException, so it must be the last call on the instance.
	 */
	public void destroy(){
		mLooper.quit();
		mAppInfos.clear();
		mAppInfoIdName.clear();
		unregisterAppInfoReceiver();
		mContext = null;
		mAppHandler = null;
		mResourceManager = null;
		mLooper = null;
	}
	
	/**
	 * Null or empty names count as ignored. The comparison is case-insensitive and uses only the
	 * part before ':'; for example "com.android.systemui:ui" is ignored.
	 */
	private boolean isIgnorePackageName(String packageName) {
		boolean ignore = false;
		if(packageName == null || packageName.equals("")){
			return true;
		}

		// strip a process suffix such as "pkg:remote"
		String[] packageNamesPrefix = packageName.split(":");
		// Without a ':' the split yields the whole name as element 0.
		String packageName_temp = packageNamesPrefix[0];

		for (String ignorePackage : mIgnorePackage) {
			if (packageName_temp.equalsIgnoreCase(ignorePackage)) {
				ignore = true;
				break;
			}
		}

		return ignore;
	}

	/**
	 * Case-insensitive membership test of package_name in the given array; null or empty gives
	 * false.
	 */
	private boolean isRunningAppService(String package_name, String[] packageName) {

		boolean isServices = false;
		if(package_name == null || package_name.equals("")){
			return false;
		}
        
		for (String service_name : packageName) {
			if (package_name.equalsIgnoreCase(service_name)) {
				isServices = true;
				break;
			}
		}

		return isServices;
	}
	
	/**
	 * Maps a known activity class name to a '|' separated alias string from resources. SD and USB
	 * entries use the _ex strings when SystemUtils.isSpecialVersion() is true. Unknown names give
	 * an empty list, and "a|b" gives [a, b]. The returned list from Arrays.asList is fixed-size.
	 */
	private List<String> getAppAliasName(String pkgActivityName) {
		List<String> appAliasName = new ArrayList<String>();
		String aliasNames = "";
		// Evaluated on every call, before the null check.
		boolean isSpecialVersion = SystemUtils.isSpecialVersion();
		if (pkgActivityName == null || pkgActivityName.equals("")) {
			return appAliasName;
		}
		if(pkgActivityName.equals(APP_ACTIVITY_HOME)){
			aliasNames = getStringEx(R.string.alias_home);
		}else if (pkgActivityName.equals(APP_ACTIVITY_DISC)) {
			aliasNames= getStringEx(R.string.alias_disc);
		}else if (pkgActivityName.equals(APP_ACTIVITY_SDHC)) {
			if(isSpecialVersion){
				aliasNames = getStringEx(R.string.alias_sd_ex);
			}else{
				aliasNames = getStringEx(R.string.alias_sd);
			}
		} else if (pkgActivityName.equals(APP_ACTIVITY_SDHC_2_3)) {
			if(isSpecialVersion){
				aliasNames = getStringEx(R.string.alias_sd_ex);
			}else{
				aliasNames = getStringEx(R.string.alias_sd);
			}
		}else if (pkgActivityName.equals(APP_ACTIVITY_USB)) {
			if(isSpecialVersion){
				aliasNames = getStringEx(R.string.alias_usb_ex);
			}else{
				aliasNames = getStringEx(R.string.alias_usb);
			}
		} else if (pkgActivityName.equals(APP_ACTIVITY_USB_2_3)) {
			if(isSpecialVersion){
				aliasNames = getStringEx(R.string.alias_usb_ex);
			}else{
				aliasNames = getStringEx(R.string.alias_usb);
			}
		} else if (pkgActivityName.equals(APP_ACTIVITY_NANDFLASH)) {
			aliasNames = getStringEx(R.string.alias_nandflash);
		} else if (pkgActivityName.equals(APP_ACTIVITY_BT)) {
			aliasNames = getStringEx(R.string.alias_bt);
		}else if (pkgActivityName.equals(APP_ACTIVITY_RADIO)) {
			aliasNames = getStringEx(R.string.alias_radio);
		}else if (pkgActivityName.equals(APP_ACTIVITY_AUXIN)) {
			aliasNames = getStringEx(R.string.alias_auxin);
		}else if (pkgActivityName.equals(APP_ACTIVITY_IPOD)) {
			aliasNames = getStringEx(R.string.alias_ipod);
		}else if (pkgActivityName.equals(APP_ACTIVITY_TV)) {
			aliasNames = getStringEx(R.string.alias_tv);
		}else if (pkgActivityName.equals(APP_ACTIVITY_EQ)) {
			aliasNames = getStringEx(R.string.alias_eq);
		} else if (pkgActivityName.equals(APP_ACTIVITY_DVR)) {
			aliasNames = getStringEx(R.string.alias_dvr);
		} else if (pkgActivityName.equals(APP_ACTIVITY_XMLY)) {
			aliasNames = getStringEx(R.string.alias_xmly);
		} else if (pkgActivityName.equals(APP_ACTIVITY_DDMUSIC)) {
			aliasNames = getStringEx(R.string.alias_ddmusic);
		} else if (pkgActivityName.equals(APP_ACTIVITY_SETTING)) {
			aliasNames = getStringEx(R.string.alias_setting);
		} else if (pkgActivityName.equals(APP_ACTIVITY_KMARCKET)) {
			aliasNames = getStringEx(R.string.alias_kmarcket);
		} else if (pkgActivityName.equals(APP_ACTIVITY_NAVI)) {
			aliasNames = getStringEx(R.string.alias_navi);
		}
		
		// alias names are separated by '|'
		if (!aliasNames.equals("")) {
			// split takes a regex, so the pipe must be escaped.
			String[] arrays = aliasNames.split("\\|");
			appAliasName = Arrays.asList(arrays);
		}
		
		return appAliasName;
	}
	
	/**
	 * Opens the home screen; NEW_TASK is needed because mContext is an application context, not an
	 * Activity.
	 */
	public void startHome(){
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addCategory(Intent.CATEGORY_HOME);
		mContext.startActivity(intent);
	}
	
	/**
	 * Returns false without launching when the package or class is empty or the package is
	 * ignored. Otherwise it returns true whatever startActivity meets.
	 */
	public boolean startPackageName(AppInfo appInfo){
		String packageName = appInfo.getPackageName();
		String className = appInfo.getClassName();
		boolean startSuccess = false;
		if (packageName == null || packageName.equals("") || className == null
				|| className.equals("")) {
			return startSuccess;
		}
		if (isIgnorePackageName(packageName)) {
			return startSuccess;
		}
		startSuccess = true;
		startActivity(packageName, className, mContext);
		return startSuccess;
	}
	
	/**
	 * Static, so it works with any caller's context. Any exception is printed rather than thrown,
	 * and the return value is true in every case.
	 */
	public static boolean startActivity(String package_name, String class_name,Context context) {

		Intent intent = new Intent();
		Log.d(TAG, "startActivity className = " + class_name
				+ ",packageName=" + package_name);
		
		try {
			ComponentName cN = new ComponentName(package_name, class_name);
			// The settings activity gets an intent carrying only its component; every other class
			// gets MAIN with CATEGORY_LAUNCHER, as a launcher would send.
			if (class_name.equals(APP_ACTIVITY_SETTING)) {
			} else {
				intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
			}
			intent.setComponent(cN);
			// setFlags replaces any earlier flags; NEW_TASK is required when starting from a
			// non-Activity context, and RESET_TASK_IF_NEEDED brings an existing task forward in
			// its launch state.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			if (class_name.equals(APP_ACTIVITY_XMLY)) {
				intent.putExtra(APP_ACTIVITY_START_ARGS_KEY, APP_ACTIVITY_START_ARGS_VALUE_PLAY);
			} else if (class_name.equals(APP_ACTIVITY_KW)) {
			}

			context.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Compares the package with the base activity of up to 50 running tasks; ignored or empty
	 * packages give false. On newer Android versions getRunningTasks may return only the caller's
	 * own tasks.
	 */
	public boolean isRunningPackage(AppInfo appInfo) {
		boolean isRunning = false;
		String appPkgName = appInfo.getPackageName();
		if (appPkgName == null || appPkgName.equals("")) {
			return isRunning;
		}
		if (isIgnorePackageName(appPkgName)) {
			return isRunning;
		}
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningApp = am
				.getRunningTasks(50);
		for (ActivityManager.RunningTaskInfo tempApp : runningApp) {
			String pkgName = tempApp.baseActivity.getPackageName();
			if (appPkgName.equals(pkgName)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	
	/**
	 * Compares the whole process name, so a service running in "pkg:remote" does not match "pkg".
	 */
	public boolean isRunningService(String appPkgName) {
		boolean isRunning = false;
		if (appPkgName == null || appPkgName.equals("")) {
			return isRunning;
		}
		if (isIgnorePackageName(appPkgName)) {
			return isRunning;
		}
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> servicesApp = am
				.getRunningServices(50);
		for (ActivityManager.RunningServiceInfo service : servicesApp) {
			String pkgName = service.process;
			if (appPkgName.equals(pkgName)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	
	/**
	 * Case-insensitive membership in APP_PACKAGE_CLOSE_SELF; null or empty gives false.
	 */
	private boolean isSelfStopPacakge(String package_name) {

		boolean isSelf = false;
		if(package_name == null || package_name.equals("")){
			return false;
		}

		for (String pkgName : APP_PACKAGE_CLOSE_SELF) {
			if (package_name.equalsIgnoreCase(pkgName)) {
				isSelf = true;
				break;
			}
		}

		return isSelf;
	}
	
	// asks the package to finish itself instead of being force-stopped
	private void forceStopSelfPackage(String packageName) {
		// Implicit broadcast; only receivers registered for this action receive it, and the target
		// package is named in the extra.
		Intent intent = new Intent();
		intent.setAction("android.intent.extra.ACTION_FINISH_FROM_IROBOT");
		intent.putExtra("finish_package", packageName);
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * True means the reflective call returned without throwing; any exception is logged and gives
	 * false. Ignored packages return true without being stopped, because the inner method returns
	 * early.
	 */
	public boolean forceStopPackage(AppInfo appInfo) {
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		boolean result = false;
		try {
			String packageName = appInfo.getPackageName();
			Log.d(TAG, "forceStopPackage packageName: " + packageName);
			forceStopPackage(am, packageName);
			result = true;
		} catch (Exception e) {
			Log.d(TAG, "forceStopPackage exception: " + e);
		}
		return result;
	}
	
	/**
	 * First pass goes over up to 30 running tasks: self-closing packages get the finish broadcast
	 * and the others are force-stopped. Second pass goes over up to 30 running services. Each item
	 * has its own try, so one failure does not end the loop, and the result is always true.
	 */
	public boolean forceStopAllPackage() {
		boolean result = true;
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = mContext.getPackageManager();
		List<ActivityManager.RunningTaskInfo> runningApp = am
				.getRunningTasks(30);
		for (ActivityManager.RunningTaskInfo tempApp : runningApp) {
			String packageName;
			try {
				packageName = tempApp.baseActivity.getPackageName();
				if (isIgnorePackageName(packageName)) {
					continue;
				}
				if (isSelfStopPacakge(packageName)) {
					forceStopSelfPackage(packageName);
				} else {
					forceStopPackage(am, packageName);
				}
			} catch (Exception e) {
				Log.d(TAG, "forceStopPackage exception: " + e);
			}
		}
		List<ActivityManager.RunningServiceInfo> servicesApp = am
				.getRunningServices(30);
		for (ActivityManager.RunningServiceInfo service : servicesApp) {
			String packageName;
			try {
				// The process name up to ':' is taken as the package name.
				packageName = service.process.split(":")[0];
				// Throws NameNotFoundException when the process name is not a package; that is
				// caught below and the service is skipped.
				ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
				// Play-service packages are stopped even when they are system apps; the ignore
				// check inside forceStopPackage still applies.
				if (isRunningAppService(packageName, APP_PACKAGE_PLAY_SERVICES)) {
					forceStopPackage(am, packageName);
				} else {
					// only non-system packages are stopped
					if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
						if (!isIgnorePackageName(packageName)) {
							forceStopPackage(am, packageName);
						}
					} 
				}
			} catch (Exception e) {
				Log.d(TAG, "forceStopPackage exception: " + e);
			}
			
		}
		return result;
	}
	
	// calls the hidden ActivityManagerNative.getDefault().forceStopPackage() via reflection
	private void forceStopPackage(ActivityManager activityManager,
			String packageName) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException,
			ClassNotFoundException {
		// Repeated here so every caller, including forceStopAllPackage's service pass, honours the
		// ignore list.
		if (isIgnorePackageName(packageName)) {
			return;
		}
		// The framework checks the FORCE_STOP_PACKAGES permission; a denial arrives here as an
		// InvocationTargetException.
		Class<?> activityNative = Class.forName("android.app.ActivityManagerNative");
		Method getDefault = activityNative.getMethod("getDefault");
		getDefault.setAccessible(true);
		// getDefault is static, so the receiver is null.
		Object am = getDefault.invoke(null);

		// The method is looked up on the runtime class of the returned object.
		Class<?> amProxy = am.getClass();
		Method forceStopPackage = amProxy.getMethod("forceStopPackage",
				String.class);
		forceStopPackage.setAccessible(true);
		forceStopPackage.invoke(am, packageName);
	}
	
	/**
	 * Removes the first of up to 50 recent tasks, excluded ones included, whose base component
	 * belongs to the package. A null package or a task with no component never matches.
	 */
	private void forceStopPackageEx(ActivityManager activityManager,
			String packageName) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException,
			ClassNotFoundException {

		List<ActivityManager.RecentTaskInfo> recentTasks = activityManager
				.getRecentTasks(50,
						ActivityManager.RECENT_WITH_EXCLUDED);
		for (ActivityManager.RecentTaskInfo info : recentTasks) {
			if (info.baseIntent.getComponent() != null
					&& packageName != null
					&& packageName.equals(info.baseIntent.getComponent()
							.getPackageName())) {
				// hidden removeTask(taskId, flags); flag 1 also kills the process
				Method method = activityManager.getClass().getMethod(
						"removeTask", int.class, int.class);
				method.setAccessible(true);
				method.invoke(activityManager, info.id, 1);
				// Only the first matching task is removed.
				break;
			}
		}
	}

	/**
	 * Rebuilds both lists while holding mLock, and the index keeps counting across both phases. If
	 * the settings activity resolves it gets index 0 and the first launcher app not ignored gets
	 * 1; if it does not resolve, launcher apps start at 0. A component that also has a launcher
	 * entry is listed twice.
	 */
	private class AppInfoTask implements Runnable {

		@Override
		public void run() {
			synchronized (mLock) {
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				PackageManager pm = mContext.getPackageManager();
				List<ResolveInfo> queryIntentActivities = pm
						.queryIntentActivities(intent, 0);
				int index = 0;
				// Clearing before refilling drops removed packages. Readers wait on the lock, so
				// they never see a half-built list.
				mAppInfos.clear();
				mAppInfoIdName.clear();
				for (int i = 0; i < mAddComponents.size(); i++) {
					Intent tempIntent = new Intent();
					tempIntent.setComponent(mAddComponents.get(i));
					ResolveInfo tempInfo = pm.resolveActivity(tempIntent, 0);
					if (tempInfo != null) {
						String name = (String) tempInfo.loadLabel(pm);
						String activityClassName = tempInfo.activityInfo.name;
						AppInfo appInfo = new AppInfo(index, name,
								getAppAliasName(activityClassName),
								mAddComponents.get(i).getPackageName(),
								activityClassName, null);
						mAppInfos.add(appInfo);
						mAppInfoIdName.add(new String[] {
								String.valueOf(index), name
						});
						Log.d(TAG, "index: " + index + ",activity name : "
								+ activityClassName + ", name: " + name);
						index++;
					} else {
						Log.d(TAG, "load activity: "
								+ mAddComponents.get(i).getClassName()
								+ " is failed!");
					}
				}
				for (int i = 0, count = queryIntentActivities.size(); i < count; i++) {
					ResolveInfo info = queryIntentActivities.get(i);

					String name = (String) info.loadLabel(pm);
					String packageName = info.activityInfo.applicationInfo.packageName;
					String activityClassName = info.activityInfo.name;
					Drawable drawable = null;
					// The ignore list is applied only to launcher results, not to mAddComponents.
					if (!isIgnorePackageName(packageName)) {
						mAppInfos.add(new AppInfo(index, name,
								getAppAliasName(activityClassName), packageName,
								activityClassName, drawable));
						mAppInfoIdName.add(new String[] {
								String.valueOf(index), name
						});
						Log.d(TAG, "index: " + index + ",pkg: " + packageName
								+ ", name: " + name);
						index++;
					}
				}
			}
			Log.d(TAG, "AppInfo init success");
		}
	}
	
	/**
	 * Two filters are needed: package broadcasts carry a package: data URI and match only a filter
	 * with that scheme, while the configuration broadcasts carry no data and would not match such
	 * a filter.
	 */
	private void registerAppInfoReceiver() {
		if (!mIsRegisterAppInfoReceiver) {
			IntentFilter appInfoFilter = new IntentFilter();
			appInfoFilter.addAction(ACTION_CONFIG);
			appInfoFilter.addAction(ACTION_CONFIG_SYSTEM);
			mContext.registerReceiver(mAppInfoReceiver, appInfoFilter);

			IntentFilter packFilter = new IntentFilter();
			packFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			packFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			packFilter.addDataScheme("package");
			mContext.registerReceiver(mAppInfoReceiver, packFilter);

			mIsRegisterAppInfoReceiver = true;
		}
	}

	private void unregisterAppInfoReceiver() {
		if (mIsRegisterAppInfoReceiver) {
			// One unregister call removes the receiver from both filters.
			mContext.unregisterReceiver(mAppInfoReceiver);
			mIsRegisterAppInfoReceiver = false;
		}
	}
}
