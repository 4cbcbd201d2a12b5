/*
 * Manages in-app upgrades on Android: it installs an APK, shows a spinner dialog whose message is
 * refreshed from native progress info, and can kill, check or launch processes. init must come
 * first. It binds the Handler to the calling thread, builds the dialog and binds the native
 * fields. All dialog updates and the upgrade step itself are posted to that Handler.
 * upgradeApplication records the request in member fields, and a posted Runnable later reads them
 * to install silently or open the system installer, then optionally kill this process.
 */
package cld.navi.dataservice;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Upgrade {
	/**
	 * Name of the private SharedPreferences file; the same string is reused as the log tag.
	 */
	public static String kSharedPrefEntry = "NaviUpgrade";
	public static String kSharedPrefKeyAutoReboot = "AutoReboot";

	public static String kLogTag = kSharedPrefEntry;
	
	public static String kDlgTitle = "Upgrading...";
	
	/**
	 * Result codes for the int-returning methods below: 0 means success, 1 means failure.
	 */
	protected static int kSuccess = 0;
	protected static int kFailed  = 1;

	/**
	 * Holder that the native getRunInfo fills with a status code and a message; RefreshUIRunnable
	 * copies m_message into the dialog only when getRunInfo returns 0.
	 */
	public class RunInfo
	{
		int	   m_errCode = 0;
		String m_message = "";
		
		public RunInfo()
		{
		}
		
		public RunInfo(int errCode, String message)
		{
			setValue(errCode, message);
		}
		
		public void setValue(int errCode, String message)
		{
			m_errCode = errCode;
			m_message = message;
		}
	}
	/**
	 * These natives resolve against the library that WifiUpgManager loads in its static block, and
	 * WifiUpgManager.init is what calls init here.
	 */
	public native int initFieldAndMethod();
	public native int uninitFieldAndMethod();
	public native int getRunInfo(RunInfo runInfo);
	
	/**
	 * Lazily creates the single shared instance; synchronized so that two first callers cannot
	 * each create one.
	 */
	public static synchronized Upgrade getInstance()
	{
		if (m_instance == null) {
			m_instance = new Upgrade();
		}
		return m_instance;
	}
	
	protected Upgrade()
	{
		
	}
	
	/**
	 * Must run on a thread with a Looper, because new Handler() binds to the calling thread's
	 * looper and every dialog and upgrade step is posted there. Any AutoReboot flag stored by an
	 * earlier silent install is cleared before native binding.
	 */
	public void init(Context context)
	{
		m_context = context;
		
		m_progDialog = new ProgressDialog(m_context);
		m_progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_progDialog.setTitle(kDlgTitle);
		m_progDialog.setCancelable(false);
		
		m_handler = new Handler();
		
		SharedPreferences sharedPref = m_context.getSharedPreferences(kSharedPrefEntry, Context.MODE_PRIVATE);
		sharedPref.edit().remove(kSharedPrefKeyAutoReboot).commit();
		
		initFieldAndMethod();
	}
	
	/**
	 * Native teardown runs while the context is still set. Afterwards any method that touches
	 * m_context, m_handler or m_progDialog throws NullPointerException until init runs again.
	 */
	public void uninit()
	{
		uninitFieldAndMethod();
		
		m_context = null;
		m_progDialog = null;
		m_handler = null;
	}
	
	public boolean getUpgradeFlag()
	{
		return m_upgradeFlag;
	}
	
	public void clearUpgradeFlag()
	{
		m_upgradeFlag = false;
	}
	
	public boolean isFinishing()
	{
		return m_exitNavi;
	}
	
	/**
	 * Process names must match exactly: "com.a" does not match "com.a:remote".
	 */
	public boolean isProcessAlive(String qulifiedName)
	{
		boolean alive = false;
		
		ActivityManager am = (ActivityManager) m_context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
		
		for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
			if (procInfo.processName.equals(qulifiedName)) {
				alive = true;
				
				break;
			}
		}
		
		return alive;
	}
	
	/**
	 * killBackgroundProcesses needs API 8, so older devices get kFailed. On newer ones kSuccess
	 * only means the request was issued, and the argument is treated as a package name.
	 */
	@SuppressLint("NewApi")
	public int terminateProcess(String qulifiedName)
	{
		int errCode = kFailed;
		
		ActivityManager am = (ActivityManager) m_context.getSystemService(Context.ACTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			am.killBackgroundProcesses(qulifiedName);
			errCode = kSuccess;
		}
	
		return errCode;
	}
	
	/**
	 * The split at the last dot only validates the name. For example, "com.a.Main" gives package
	 * "com.a" and class "Main", while no dot or an empty part returns kFailed. The component is
	 * built from the package and the full qualified name, which ComponentName accepts as the class
	 * name.
	 */
	public int launchProcess(String qulifiedName, String startCommand, boolean showUI)
	{
		int errCode= kFailed;
		
		int nameLength = qulifiedName.length();
		int dotIndex   = qulifiedName.lastIndexOf('.');
		if (dotIndex == -1) {
			return errCode;
		}
		
		String packageName   = qulifiedName.substring(0, dotIndex);
		if (packageName.length() == 0) {
			return errCode;
		}
		
		String className = qulifiedName.substring(dotIndex + 1, nameLength);
		if (className.length() == 0) {
			return errCode;
		}
		
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, qulifiedName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_context.startActivity(intent);
		
		errCode = kSuccess;
		
		return errCode;
	}
	
	/**
	 * With show true, the dialog is shown and a single refresh loop starts; the null check keeps a
	 * repeated call from posting a second loop. With show false, the pending loop is removed and
	 * the dialog hidden. Clearing m_refreshFlag also stops a loop that is mid-run from reposting
	 * itself.
	 */
	public int showDialog(boolean show, long refreshInterval)
	{
		m_refreshFlag = show;
		
		if (show) {
			m_handler.post(new Runnable(){
				public void run() {
					m_progDialog.show();
				}
			});
			if (m_uiRunable == null) {
				m_uiRunable = new RefreshUIRunnable(refreshInterval);
				m_handler.post(m_uiRunable);
			}
		}
		else {
			if (m_uiRunable != null) {
				m_handler.removeCallbacks(m_uiRunable);
				m_uiRunable = null;
			}
			m_handler.post(new Runnable(){
				public void run() {
					m_progDialog.hide();
				}
			});
		}
		
		return kSuccess;
	}
	
	/**
	 * Same teardown as showDialog(false), except the dialog is cancelled instead of hidden.
	 */
	public int closeDialog()
	{
		m_refreshFlag = false;
		
		if (m_uiRunable != null) {
			m_handler.removeCallbacks(m_uiRunable);
			m_uiRunable = null;
		}
		m_handler.post(new Runnable(){
			public void run() {
				m_progDialog.cancel();
			}
		});
		
		return kSuccess;
	}
	
	/**
	 * Reads the package name from an APK file without installing it; returns null when the archive
	 * cannot be parsed.
	 */
	public String getPackageName(String apkPath)
	{
		PackageManager pm = m_context.getPackageManager();
		PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkPath, 0);
		
		return (pkgInfo != null) ? pkgInfo.packageName : null;
	}
	
	/**
	 * True only when the APK's package equals this app's own package, so the archive would replace
	 * the running app.
	 */
	public boolean isPackageCompatiable(String apkPath)
	{
		boolean compatiable = false;
		
		String packageName = getPackageName(apkPath);
		compatiable = (packageName != null && packageName.equals(m_context.getPackageName()));
		
		return compatiable;
	}
	
	public boolean isInstallPermissionGranted()
	{
		return (m_context.checkCallingOrSelfPermission(android.Manifest.permission.INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Runs "pm install -r", which replaces an existing install. Stderr is read to its end, then
	 * stdout, into one buffer with a newline between them. Success means only that "Success" or
	 * "success" appears somewhere in that text, so an exception leaves it empty and the result
	 * false.
	 */
	public boolean installSlient(String filePath)
	{
		String line = "";
		ProcessBuilder processBuilder = new ProcessBuilder("pm", "install", "-r", filePath);
	    java.lang.Process process = null;
		InputStream iis = null;
	    InputStream eis = null;
	    int readLength = 0;
	    try {
			/* 读pm install的执行结果 */
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        process = processBuilder.start();
	        eis = process.getErrorStream();
            while ((readLength = eis.read()) != -1) {
               bos.write(readLength);
            }
            bos.write('\n');
            
            iis = process.getInputStream();
            while ((readLength = iis.read()) != -1) {
              bos.write(readLength);
            }
            line = new String(bos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	    finally{
	    	try {
				if (eis != null) {
					eis.close();
				}
		    	if (iis != null) {
		    		iis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
	        if (process != null) {
	        	process.destroy();
	        }
	    }
	    
	    return (line.contains("Success") || line.contains("success"));
	}
	
	/**
	 * The request is checked and recorded synchronously, but the work runs later in a posted
	 * Runnable, so kSuccess only means it was accepted. A null path skips both the existence check
	 * and the install but still honours exitNavi. The flag is cleared first, so a missing file
	 * leaves it false.
	 */
	public int upgradeApplication(String filePath, boolean selfUpgrade, boolean exitNavi)
	{
		Log.d(kLogTag, "filePath=" + filePath + " selfUpgrade=" + selfUpgrade + " exitNavi=" + exitNavi);
		
		m_upgradeFlag = false;
		
		if (filePath != null) {
			File file = new File(filePath);
			if (!file.exists()) {
				return kFailed;
			}
		}
		
		m_filePath = filePath;
		m_selfUpgrade = selfUpgrade;
		m_exitNavi = exitNavi;
		
		m_upgradeFlag = true;
		
		m_handler.post(new Runnable(){
			public void run() {
				if (m_filePath != null) {
					if (m_selfUpgrade) {
						// Holding INSTALL_PACKAGES means a silent install, with AutoReboot stored
						// as true just before it. Otherwise the system installer is opened on the
						// file and the user has to confirm.
						if (isInstallPermissionGranted()) {
							SharedPreferences sharedPref = m_context.getSharedPreferences(kSharedPrefEntry, Context.MODE_PRIVATE);
							sharedPref.edit().putBoolean(kSharedPrefKeyAutoReboot, true).commit();
							installSlient(m_filePath);
						}
						else {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.fromFile(new File(m_filePath)), "application/vnd.android.package-archive");
							m_context.startActivity(intent);
						}
					}
				}

				// Kills this app's own process after the install step has returned or the
				// installer activity has been started.
				if (m_exitNavi) {
					int pid = android.os.Process.myPid();
				    android.os.Process.killProcess(pid);
				}
			}
		});
		
		return kSuccess;
	}
	
	protected Context m_context = null;
	
	protected ProgressDialog m_progDialog = null;
	protected Handler        m_handler = null;
	protected RefreshUIRunnable m_uiRunable = null;
	
	protected String  m_filePath = null;
	protected boolean m_selfUpgrade = false;
	protected boolean m_exitNavi = false;
	protected boolean m_upgradeFlag = false;
	protected boolean m_refreshFlag = false;
	
	/**
	 * Pulls native progress and reposts itself every m_refreshInterval ms while m_refreshFlag is
	 * true. Once the flag is false it returns without reposting, which ends the loop. A non-zero
	 * getRunInfo result keeps the previous message but still reschedules.
	 */
	public class RefreshUIRunnable implements Runnable
	{
		RunInfo m_runInfo = null;
		long    m_refreshInterval = 0;
		
		RefreshUIRunnable(long refreshInterval)
		{
			m_runInfo = new RunInfo();
			m_refreshInterval = refreshInterval;
		}
		
		public void run()
		{
			if (m_refreshFlag) {
				int errCode = getRunInfo(m_runInfo);
				if (errCode == 0) {
					m_progDialog.setMessage(m_runInfo.m_message);
				}
				m_handler.postDelayed(this, m_refreshInterval);
			}
		}
	}
	
	protected static Upgrade m_instance = null;
}
