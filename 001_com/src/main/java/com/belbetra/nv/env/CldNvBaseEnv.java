/*
 * Static environment for the navigation code: it keeps the app Context, resolves and caches the
 * naviOne root, derives subdirectory paths from it, and stores the map data path and an E mode
 * flag. getAppPath resolves the root in a fixed order: the cached field, then the path saved under
 * navione_path if it still holds the common resource package, then a storage search, and finally
 * it saves the result. On API level 19 and above, a searched path is kept only if it lies under
 * built-in storage or contains the package name. Several getters simply append a directory name to
 * getAppPath, and only the param and log getters create directories.
 */
package com.belbetra.nv.env;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.belbetra.device.CldPhoneStorage;
import com.belbetra.file.CldDirectory;
import com.belbetra.log.CldLog;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldPackage;

import hmi.packages.HPAppEnv;
import hmi.packages.HPSysEnv;

import java.io.File;

/**
 * 导航基础环境：提供Context、naviOne目录及其子目录等静态信息
 */
public class CldNvBaseEnv {
    
	/**
	 * naviOne目录下的下载目录
	 */
    private static final String DOWNLOAD_DIR = "download";
    
    /**
     * hmi访问的数据根目录，即naviOne目录
     */
    private static final String NAVIONE_DIR = "NaviOne";

    /**
     * 日志目录
     */
    private static final String NAVILOG_DIR = "log";
    
    /**
     * 资源目录
     */
    private static final String NAVIRES_DIR = "resources";
    
    /**
     * 工程配置参数的存储目录
     */
    private static final String PARAMS_DIR = "NaviParamsFile";  
    /**
     * 用户偏好参数的存储目录
     */
    private static final String USER_PARAMS_DIR = "user" ;

    /**
     * Must be set through setAppContext before getPrivateDataPath runs, because that method calls
     * getPackageName on it.
     */
    private static Context mAppCtx = null;
    
    /**
     * naviOne目录的绝对路径
     */
    private static String mNaviOnePath = null;
    
    /**地图数据根目录*/
    private static String mapDataPath = null;
    
    /**E模式*/
    private static boolean mEMode = false;
    
    /**常用资源包名*/
    public static final String COMMON_RES = "commdata.ndz"; 
    
    /**
     * Fetched from HPAppEnv on every call; nothing is cached here.
     */
    public static HPSysEnv getHpSysEnv() {
        return HPAppEnv.getSysEnv();
    }
    
    /**
     * 获取app的Context
     */
    public static Context getAppContext() {
        return mAppCtx;
    }
    /**
     * 保存app的Context
     */
    public static void setAppContext(final Context ctx) {
    	mAppCtx = ctx;
    }
    
    /**
     * 返回naviOne目录的绝对路径：先读取已保存的路径，没有时在存储中查找含常用资源包的naviOne目录并保存
     */
    public static String getAppPath() {
    	String naviOnePath = null;
        // Once the field is non-null it is returned as is, without checking the disk again.
        if (mNaviOnePath != null) {
        	naviOnePath = mNaviOnePath;
        }else {
            mNaviOnePath = readNaviOnePath();
            if(TextUtils.isEmpty(mNaviOnePath)){
            	CldPhoneStorage storage = CldPhoneStorage.getInstance();
                // Searches storage for a NaviOne directory that contains COMMON_RES.
                mNaviOnePath = storage.getDesignationPath(NAVIONE_DIR, COMMON_RES);
                CldLog.i("mNaviOnePath: "+mNaviOnePath );
                // 路径既不在内置存储也不在应用包目录下时，不使用该路径
                if (!TextUtils.isEmpty(mNaviOnePath) && Build.VERSION.SDK_INT >=19) {
                	// The first storage card path counts as built-in storage. For example, with
                	// built-in /storage/emulated/0, the path /storage/emulated/0/NaviOne is kept,
                	// while a path on another card survives only if it contains the package name.
                	String builtin = storage.getStorageCardPaths().get(0);
                	String pkgName = CldPackage.getPackageName();
                	CldLog.d("builtin: "+builtin+", pkgName: "+pkgName );
                	if (!mNaviOnePath.contains(builtin)
                			&& !mNaviOnePath.contains(pkgName)) {
                		mNaviOnePath = null;
                	}
                }
                // Only a non-empty result is persisted, and a null result leaves the field null,
                // so the next call searches again.
                if(!TextUtils.isEmpty(mNaviOnePath)){
                    saveNaviOnePath(mNaviOnePath);
                }
            }
            naviOnePath = mNaviOnePath;
        }
        return naviOnePath;
    }
    public static String getMapDataPath() {
        // Prefers the in-memory value, then the saved mapdata_path setting, and falls back to the
        // naviOne root.
        return TextUtils.isEmpty(mapDataPath) ? CldSetting.getString("mapdata_path", getAppPath()) : mapDataPath;
    }
    public static void setMapDataPath(String path) {
        // The in-memory value is updated even if persisting it throws.
        mapDataPath = path;
        try {
            CldSetting.put("mapdata_path", path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取指定存储卡下naviOne的路径
     */
    public static String getNaviOnePath(String cardPath) {
    	
        // Pure string concatenation with no existence check.
        return cardPath + "/" + NAVIONE_DIR;
    }

    /**
     * 获取保存工程配置参数的本地路径
     */
    public static String getAppParamFilePath() {
    	
        // mkdir creates only the last directory, so the naviOne root must already exist; a failed
        // create is ignored and the path is still returned.
        String filePath = getAppPath() + "/" + PARAMS_DIR;
        File filet = new File(filePath);
        try {
            if (!filet.exists() && !filet.isDirectory()) {
                filet.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }
    
    /**
     * 用户偏好设置存放路径
     */
    public static String getUserParamFilePath() {
        // This subdirectory is not created here.
        return getAppParamFilePath() + "/" + USER_PARAMS_DIR ;
    }
    
    /**
     * 手机包内私有目录
     */
    public static String getPrivateDataPath() {    	
		// Built from a fixed /data/data prefix plus the package name, so it needs the stored
		// Context.
		return  "/data/data/" + getAppContext().getPackageName();
    }
    
    /**
     * 获取导航应用的资源检索目录
     */
    public static String getAppResFilePath() {    	
        return getAppPath() + "/" + NAVIRES_DIR;
    }

    /**
     * 获取log目录，不存在时创建
     */
    public static String getAppLogFilePath() {
    	// Returns null when no naviOne root is known; otherwise mkdirs creates any missing
    	// parents.
    	String logPath = null;
    	String appPath = getAppPath();
    	if(!TextUtils.isEmpty(appPath)) {
	        logPath = appPath + "/" + NAVILOG_DIR;
	        File file = new File(logPath);
	        if (!file.exists()) {
	            file.mkdirs();
	        }
    	}
        return logPath;
    }
    
    /**
     * naviOne目录下的下载根目录
     */
    public static String getAppDownloadFilePath() {
        return getAppPath() + File.separator + DOWNLOAD_DIR;
    }
    
    
    /**
     * 读取已保存的naviOne路径，该目录下找不到常用资源包时返回null
     */
    private static String readNaviOnePath() {    	
        String   naviOnePath = null;    	
        try {
            // Any exception while reading or checking is printed and swallowed, so the method then
            // returns null or the unchecked saved value.
            naviOnePath = CldSetting.getString("navione_path", null);
            if (naviOnePath!= null) {
                File filePath = new File(naviOnePath);
                if (CldDirectory.findFileInDirectory(filePath, COMMON_RES)) {
                	// Returns the saved path only if COMMON_RES is still found in it, converted to
                	// absolute form.
                	naviOnePath = filePath.getAbsolutePath();
                }else {
                	naviOnePath = null;
				}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return naviOnePath;
    }
    
    /**
     * 保存naviOne的绝对路径
     */
    public static void saveNaviOnePath(String naviOne) {
        // An empty value is ignored and does not clear the cached path.
        if (TextUtils.isEmpty(naviOne)) {
            return;
        }
        // Updating the cache makes getAppPath return this path without validating it.
        mNaviOnePath = naviOne;
        try {
            CldSetting.put("navione_path", naviOne);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

	public static String getAppVersion() {
		return CldPackage.getAppVersion();
	}
	
	public static int getAppVersionCode() {
		return CldPackage.getAppVersionCode();
	}
	
    /**
     * 设置E模式
     */
    public static void setEMode(boolean isEMode){
        // Held only in memory, so it is false again in a new process.
        mEMode = isEMode;
    }
    public static boolean isEMode(){
        return mEMode;
    }
}
