/*
 * Coordinates a native upgrade monitor that receives packs over Wi-Fi. init builds the poll Timer,
 * initializes MainEntry and Upgrade with the same context, then passes InitParams to native code.
 * startMonitor starts the native side and then polls it on the Timer thread every 500 ms. Status
 * changes and ready pack lists reach a single registered MonitorListener through onStatusChanged
 * and onPacksReady. uninit stops polling before releasing native state, then tears down Upgrade
 * and MainEntry in reverse order.
 */
package cld.navi.dataservice;

import android.content.Context;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class WifiUpgManager {
	static {
		System.loadLibrary("clddsrv");
	}
	
	/**
	 * One pack, described by code, version string and size, ordered by ascending code. For
	 * example, an app pack (-400) against an mlist pack (-100) compares as -300, so the app sorts
	 * first and base (0) follows every negative special code.
	 */
	public static class PackInfo implements Comparable<PackInfo>{

		public PackInfo(int pcode, String pver, long psize) {
			m_code = pcode;
			m_version = pver;
			m_size = psize;
		}
		
		@Override
		public String toString() {
			return (String.format(Locale.getDefault(), "(c:%d v:%s s:%d)", m_code, m_version, m_size));
		}

		@Override
		public int compareTo(PackInfo another) {
			return m_code - another.m_code;
		}
		
		public int    m_code;
		public String m_version;
		public long   m_size;
	}
	
	/**
	 * Plain value holder handed whole to the native init; no Java code here reads its fields
	 * afterwards.
	 */
	public static class InitParams
	{
		public InitParams(String paramsRoot, String upgradeRoot,
				String cacheStem,
				String appRtStem, String appInstStem, String pluginStem, String dataStem,
				String dlistStem, String mlistStem,
				String dconfigStem,
				String deviceName, String deviceId, boolean supportPlugin) {
			this.m_paramsRoot = paramsRoot;
			this.m_upgradeRoot = upgradeRoot;
			this.m_cacheStem = cacheStem;
			this.m_appRtStem = appRtStem;
			this.m_appInstStem = appInstStem;
			this.m_pluginStem = pluginStem;
			this.m_dataStem = dataStem;
			this.m_dlistStem = dlistStem;
			this.m_mlistStem = mlistStem;
			this.m_dconfigStem = dconfigStem;
			this.m_deviceName = deviceName;
			this.m_deviceId = deviceId;
			this.m_supportPlugin = supportPlugin;
		}

		public String m_paramsRoot;
		public String m_upgradeRoot;
		public String m_cacheStem;
		public String m_appRtStem;
		public String m_appInstStem;
		public String m_pluginStem;
		public String m_dataStem;
		public String m_dlistStem;
		public String m_mlistStem;
		public String m_dconfigStem;
		public String m_deviceName;
		public String m_deviceId;
		public boolean   m_supportPlugin;
	}
	
	/**
	 * status is expected to be one of the kMonitorStatus constants below; a single listener is
	 * held at a time.
	 */
	public interface MonitorListener {
		int onStatusChanged(int status, int errCode);
		int onPacksReady(List<PackInfo> packArray);
	}
	
	public static final int kPackCodeBase        = 0;
	public static final int kPackCodeMList       = -100;
	public static final int kPackCodeDList       = -101;
	public static final int kPackCodePlugin      = -299;
	public static final int kPackCodeApp         = -400;

	public static final int kMonitorStatusNone             = 0;
	public static final int kMonitorStatusError            = 1;
	public static final int kMonitorStatusConnecting       = 2;
	public static final int kMonitorStatusReconnecting     = 3;
	public static final int kMonitorStatusConnectedOldVersion = 4;
	public static final int kMonitorStatusConnected        = 5;
	public static final int kMonitorStatusTransfering      = 6;
	public static final int kMonitorStatusTerminated       = 7;
	
	public static synchronized WifiUpgManager getInstance()
	{
		if (m_instance == null) {
			m_instance = new WifiUpgManager();
		}
		
		return m_instance;
	}
	
	/**
	 * init must precede startMonitor, which schedules on the timer created here. The return value
	 * is the native init's code.
	 */
	public synchronized int init(Context context, InitParams params)
	{
		m_monitorTimer = new Timer("WifiUpgManager");
		
		MainEntry.getInstance().init(context);
		Upgrade.getInstance().init(context);
		
		return initFieldAndMethod(params);
	}
	
	/**
	 * Always returns 0; the listener is dropped, so a later init needs setMonitorListener again.
	 */
	public synchronized int uninit()
	{
		stopMonitor();
		
		uninitFieldAndMethod();
		
		Upgrade.getInstance().uninit();
		MainEntry.getInstance().uninit();
		
		m_monitorTimer = null;
		m_monitorListener = null;
		
		return 0;
	}
	
	public synchronized int setInitialData(List<PackInfo> packList)
	{
		return setInitialDataNative(packList);
	}

	public synchronized int setMonitorListener(MonitorListener listener)
	{
		m_monitorListener = listener;
		return 0;
	}
	
	public synchronized int setUserBarrier(boolean switchFlag, boolean forceStop)
	{
		return setUserBarrierNative(switchFlag, forceStop);
	}
	
	public synchronized String getMobileUrl()
	{
		return getMobileUrlNative();
	}
	
	public synchronized String getDeviceUrl()
	{
		return getDeviceUrlNative();
	}
	
	/**
	 * Returns -1 when a monitor task already exists. Otherwise the native start must return 0
	 * before polling is scheduled: the first poll runs immediately, then every
	 * kMONITOR_POLL_INTERVAL ms on the Timer thread. Any other native code is returned with
	 * nothing scheduled.
	 */
	public int startMonitor()
	{
		int errCode = -1;
		if (m_monitorTask == null) {
			errCode = startMonitorNative();
			if (errCode == 0) {
				m_monitorTask = new TimerTask() {
					@Override
					public void run() {
						pollMonitorNative();
					}
				};
				m_monitorTimer.schedule(m_monitorTask, 0, kMONITOR_POLL_INTERVAL);
			}
		}
		
		return errCode;
	}

	/**
	 * Returns -1 when not monitoring. Cancelling prevents future polls but does not wait for one
	 * already running before the native stop is called.
	 */
	public int stopMonitor()
	{
		int errCode  = -1;
		if (m_monitorTask != null) {
			m_monitorTask.cancel();
			m_monitorTask = null;
			errCode = stopMonitorNative();
		}
		return errCode;
	}
	
	@Override
	protected void finalize()
	{
		uninit();
	}
	
	protected WifiUpgManager()
	{
		
	}
	
	/**
	 * Both callbacks forward to the current listener and return 0 when none is set; the listener
	 * runs on whichever thread calls them.
	 */
	protected int onStatusChanged(int status, int errCode)
	{
		return m_monitorListener != null ? m_monitorListener.onStatusChanged(status, errCode) : 0;
	}
	
	protected int onPacksReady(List<PackInfo> packArray)
	{
		return m_monitorListener != null ? m_monitorListener.onPacksReady(packArray) : 0;
	}
	
	protected native int initFieldAndMethod(InitParams params);
	protected native int uninitFieldAndMethod();
	protected native int startMonitorNative();
	protected native int stopMonitorNative();
	protected native int pollMonitorNative();
	protected native int setInitialDataNative(List<PackInfo> packList);

	protected native int setUserBarrierNative(boolean switchFlag, boolean forceStop);
	
	protected native String getMobileUrlNative();
	protected native String getDeviceUrlNative();
	
	/**
	 * Poll period in milliseconds for the monitor TimerTask.
	 */
	static protected final int kMONITOR_POLL_INTERVAL  = 500;
	
	static protected WifiUpgManager m_instance = null;
	
	protected Timer m_monitorTimer = null;
	protected TimerTask m_monitorTask = null;
	protected MonitorListener m_monitorListener = null;
}
