/*
 * Holds process-wide navigation state in static fields: the application context, the map activity,
 * the data directory, start parameters, orientation and debug properties. getAppPath resolves the
 * data directory lazily, trying a saved setting, then a project-supplied reader, then a storage
 * search. It saves any non-empty result so the next start finds it first, and the log and
 * parameter paths are built on it. Most other helpers go through the stored application context,
 * so setAppContext must run before them.
 */
package com.belbetra.cc.frame;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.custom.ReadNaviOnePathHelper;
import com.belbetra.device.CldPhoneStorage;
import com.belbetra.log.CldLog;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldPackage;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * 获取SDK运行的上下文以及运行环境参数
 * 
 */
public class CldNaviCtx {
	private static final String NAVIONE_DIR = "NaviOne";
	public static final String COMMON_RES = "symbol.ndz";
	
	private static final String PARAMS_DIR = "NaviParamsFile";
	private static final String NAVIAPK_NAME = "Android609.apk";

	/** 应用上下文 */
	private static Context mAppCtx = null;
	/** 主地图Activity */
	private static Activity mActivity = null;
	/** 数据文件路径 */
	private static String mAppPath = null;
	private static String mNaviOneIntent = null;
	private static boolean bHasNewMapVer = false;
	/**
	 * -1 marks the code as not yet fetched; getSpCode asks the native library and caches any
	 * non-negative value it returns.
	 */
	private static int mSpCode = -1;
	private static int mAppStartType = 0;
	private static boolean mPlanType = false; // 算路是否在地图界面

	private static int mScreenOrientation = 0; // 当前屏幕横竖屏状态

	/** 调试属性值 */
	private static Properties sDebugProp = new Properties();
	
	private static Application application;

	/**
	 * 获取应用上下文
	 * 
	 * @return
	 */
	public static Context getAppContext() {
		return mAppCtx;
	}

	/**
	 * 设置应用上下文
	 * 
	 * @param ctx
	 */
	public static void setAppContext(Context ctx) {
		mAppCtx = ctx;
	}

	/**
	 * 获取当前显示在屏幕上的地图界面
	 * 
	 * @return
	 */
	public static Activity getMapActivity() {
		return mActivity;
	}

	/**
	 * 设置当前显示在屏幕上的地图界面
	 * 
	 * @param activity
	 */
	public static void setMapActivity(Activity activity) {
		mActivity = activity;
	}	
	
	/**
	 * 获取应用数据相对路径
	 * 
	 * @return
	 */
	public static String getAppPath() {
		// A cached path is returned as is. A null result is not cached, so every later call
		// repeats the whole lookup.
		if (mAppPath != null) {
			return mAppPath;
		}

		// 先读取已保存的NaviOne路径，无效时再从存储卡中查找
		mAppPath = readNaviOnePath();
		// Next the project's own reader (ProjMapMod sets it), which knows this device's storage.
		if (TextUtils.isEmpty(mAppPath) && ReadNaviOnePathHelper.getListener() != null) {
			mAppPath = ReadNaviOnePathHelper.getListener().readNaviOnePath();
		}
		// The storage search runs only when both earlier sources gave nothing. It looks for the
		// NaviOne directory containing symbol.ndz, and any exception leaves the path null.
		if (TextUtils.isEmpty(mAppPath)) {
			CldPhoneStorage cldPhoneStorage = CldPhoneStorage.getInstance();
			try {
				mAppPath = cldPhoneStorage.getDesignationPath(NAVIONE_DIR, COMMON_RES);
			} catch (Exception e) {
				mAppPath = null;
			}
			Log.i("CldNaviCtx", "mNaviOnePath: " + mAppPath);
			
			// From API 19 on, a found path is kept only if it contains the first storage card path
			// or the package name; a path matching neither is dropped.
			if(!TextUtils.isEmpty(mAppPath) && Build.VERSION.SDK_INT >= 19) {
			    String builtin = cldPhoneStorage.getStorageCardPaths().get(0);
			    String pkgName = CldPackage.getPackageName();
			    
			    CldLog.d("builtin: " + builtin + ", pkgName: " +pkgName);
			    
			    if(!mAppPath.contains(builtin) && !mAppPath.contains(pkgName)) {
			        mAppPath = null;
			    } 
			} 
		}
		// Storing through setAppPath also writes a non-empty path to the navione_path setting,
		// which readNaviOnePath checks first on the next lookup.
		setAppPath(mAppPath);

		return mAppPath;
	}

	private static String readNaviOnePath() {
		String strPath = null;
		
		try {
			strPath = CldSetting.getString("navione_path", null);
			if (strPath != null) {
				// A saved path counts only while symbol.ndz still exists in it. Otherwise null is
				// returned and the caller falls back to the other sources.
				File filePath = new File(strPath, COMMON_RES);
				if (!filePath.exists()) {
					strPath = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strPath;
	}

	/**
	 * 设置应用数据相对路径
	 * 
	 * @param path
	 */
	public static void setAppPath(String path) {
		mAppPath = path;
		// A null or empty path updates the field but is not persisted, so the previously saved
		// setting stays.
		if (!TextUtils.isEmpty(path)) {
			CldSetting.put("navione_path", path);
		}
	}
	
	public static String getNaviOnePath(String sdCardPath) {
			return sdCardPath + "/" + NAVIONE_DIR;
	}
	
	/**
	 * 获取日志目录，目录不存在时创建
	 * 
	 * @return
	 */
	public static String getAppLogFilePath()
	{
		String appLogPath = null;
		String mAppFilePath = getAppPath();  
		if (!TextUtils.isEmpty(mAppFilePath)) { 
	    	appLogPath = mAppFilePath + "/log";
			File fLogFile = new File(appLogPath);
			// The log directory is created on demand. The result is null when no app path is
			// known.
			if (!fLogFile.exists()) { 
		    	fLogFile.mkdirs(); 
			}
		}
		return appLogPath;
	}
	
	/**
	 * 动态获取NaviParamsFile目录
	 * 
	 * @return
	 */
	public static String getAppParamFilePath()
	{
	    return getAppPath() + "/" + PARAMS_DIR;
	}
	
	
	public static int getSpCode() {
		if (mSpCode < 0) {
			mSpCode = CldAppUtilJni.getSpCode();
		}
		return mSpCode;
	}
	
	public static void setNewMapVer(boolean hasNew)
	{
		bHasNewMapVer = hasNew;
	}
	
	public static boolean hasNewMapVer() {
		return bHasNewMapVer;
	}
	
	public static void setAppStartType(int appStartType) {
		mAppStartType = appStartType;
	}
	
	public static int getAppStartType()
	{
		return mAppStartType;
	}
	
    /**
     * 设置算路是否在地图界面
     */
	public static void setPlanType(boolean planType) {
			mPlanType = planType;
	}
	
	
	public static void setAppIntentData(String appData) {
		mNaviOneIntent = appData;
	}
	
	public static String getAppIntentData() {
		return mNaviOneIntent;
	}
	
	public static boolean getPlanType() {
		return mPlanType;
	}
	
	public static String getNaviApkFileName() {
		return NAVIAPK_NAME;
	}
	
	public static Application getApplication() {
		return application;
	}

	public static void setApplication(Application application) {
		CldNaviCtx.application = application;
	}
	
	public static int getScreenOrientation() {
		return mScreenOrientation;
	}
	
	public static void setScreenOrientation(int ori) {
		mScreenOrientation = ori;
	}
	
	public static String getRevision() {
		return getMetaData("Revision").toString();
	}

	public static Object getMetaData(String key) {
		Object val = null;
		try {
			ApplicationInfo appInfo = getAppContext().getPackageManager().getApplicationInfo(
			        getAppContext().getPackageName(), PackageManager.GET_META_DATA);
			// Returns null when the package name is not found.
			val = appInfo.metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * 设置调试属性值
	 * 
	 * @param prop
	 */
	public static void setDebugProp(Properties prop) {
		sDebugProp = prop;
	}

	/**
	 * 获取调试属性值
	 * 
	 * @return
	 */
	public static Properties getDebugProp() {
		return sDebugProp;
	}
	
	/**
	 * 从字符串中取前outlen位数字，不足8位时补0
	 * @return 数字字符串
	 */
	
	public static String getNumString(String in_Str,int outlen){
		// Collects digits in order until outlen are found, then appends '0' until the string has
		// at least 8 characters. For example, "a1b2c3" with outlen 8 gives "12300000", and empty
		// or null input returns "" with no padding.
		String strOutStr="";
		if (TextUtils.isEmpty(in_Str)){
			return strOutStr;
		}
		for(int currIdx=0;currIdx<in_Str.length();currIdx++){
			char currChar=in_Str.charAt(currIdx);
			if(Character.isDigit(currChar)){
				strOutStr+=String.valueOf(currChar);
				if (strOutStr.length()>=outlen)
				{
					break;
				}
			}
		}
		while(strOutStr.length()<8)
		{
			strOutStr += "0";
		}
		return strOutStr;
	}
	public static String getNaviSafeCode(){
		CldPackage.CldSignature cldSignature= CldPackage.getSignature(getAppContext());
		// The code is the first 8 digits of the signature's MD5 field, padded as getNumString
		// does.
		String strNaviSafeCode= getNumString(cldSignature.MD5,8);
		return strNaviSafeCode;
	}
	
	/**
	 * 获取导航应用进程PID
	 */
	public static int getAppProcessId(String strPackageName)
	{
		// 0 means not found. It is returned when there is no context, no activity manager, no
		// process list, or no process whose name equals the given name.
		int pId = 0;
		
		if (null != getAppContext()) {
		    
		    ActivityManager am = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
			if (null != am) {
			    
			    List<ActivityManager.RunningAppProcessInfo> ral = am.getRunningAppProcesses();
				if (null != ral) {
				    
				    Iterator<ActivityManager.RunningAppProcessInfo> iter = ral.iterator();
					
					if (null != iter) {
						while(iter.hasNext()) {
							final ActivityManager.RunningAppProcessInfo rapi = iter.next();
							
							if (rapi.processName.equals(strPackageName)) {
								pId = rapi.pid;
								break;
							}
						}
					}
				}
			}
		}
		
		return pId; 
	}
	
	/**
	 * 判断导航应用进程是否在运行状态
	 */
	public static boolean isAppRunning() {
	    // The app counts as running when a context is set and a process named after this package
	    // has a nonzero pid.
	    return (null != CldNaviCtx.getAppContext() && 0 != CldNaviCtx.getAppProcessId(CldNaviCtx.getAppContext().getPackageName()));
	}
	
	/**
     * 通过ThirdAppManager读取设备UUID
     */
	private static String mImei = "";
    /**
     * Uses reflection to call getInstance(Context) and then getUUID on android.os.ThirdAppManager,
     * strips spaces from a String result and caches it in mImei. Only a non-empty result is
     * cached, so after a failure or a missing class each call tries again and returns the empty
     * string.
     */
    public static String getAndroidOsBuildSerial(){    
        if (TextUtils.isEmpty(mImei)) {
            try{
                Class<?> c = Class.forName("android.os.ThirdAppManager");
                Method getinstance= c.getMethod("getInstance",Context.class);
                Object object= getinstance.invoke(c, CldNaviCtx.getAppContext());
                Method getSerial= c.getMethod("getUUID");
                
                Object resultObject = getSerial.invoke(object);
                if (resultObject != null && resultObject instanceof String) {
                    byte[] temp =resultObject.toString().replace(" ", "").getBytes("ASCII");
                    if(temp != null && temp.length > 0){
                        mImei = new String(temp);
                    }
                }
            }catch(Exception e){
                Log.e("CldNavi","GetUUID Error:" + e.toString());
                e.printStackTrace();
            }
        }
        
        return mImei;
    }
    
    public static Intent getLaunchIntent(Context context) {
    	Intent intent = null;
    	// A null context falls back to the stored application context. The intent is null when the
    	// package has no launch activity.
    	if (context == null) {
    		context = getAppContext();
    	}
    	
    	String packageName = context.getPackageName();
    	PackageManager pm = context.getPackageManager();
		intent = pm.getLaunchIntentForPackage(packageName);
    	return intent;	
    }
    
}
