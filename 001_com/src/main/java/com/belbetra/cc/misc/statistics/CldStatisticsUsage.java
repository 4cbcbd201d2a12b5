/*
 * Samples the app's memory, CPU share and network traffic at a fixed period and writes the figures
 * to the verbose log. A lazily created singleton owns a HandlerThread. start() posts a message
 * whose handler runs one sampling pass and posts the next one mCountTime later, and stop() cancels
 * the pending message. Traffic is split into Wi-Fi and mobile buckets using a flag read in
 * start(), and countFlowUsage(boolean) lets a network change settle the bytes counted so far
 * before the flag flips.
 */
package com.belbetra.cc.misc.statistics;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.misc.statistics.bean.TrafficstatsBean;
import com.belbetra.log.CldLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CldStatisticsUsage {
    private static CldStatisticsUsage mStatisticsUsage = null;

    /**
     * Started in the constructor, so each sampling pass, including the 360 ms CPU sleep, runs off
     * the caller's thread.
     */
    private HandlerThread handlerThread = new HandlerThread("handler_thread");
    private MyHandler mHandler;
    private TrafficstatsBean mTrafficstatsBean;

    public static final int MSG_STATISTICS = 100;
    /**
     * Defaults to 30 000 ms. It is read when the next pass is scheduled, so setCountTime does not
     * change a delay already queued.
     */
    private long mCountTime = 1000 * 30;

    /**
     * Selects the bucket that countFlowUsage() credits; it is taken as true until start() reads
     * the Wi-Fi state.
     */
    private boolean mIsWifiEnable = true;
    /**
     * Previous cumulative counters from TrafficStats; 0 means no baseline has been taken yet.
     */
    private long mLastTx = 0;
    private long mLastRx = 0;
    /**
     * Lets countFlowUsage(boolean) act only between start() and stop().
     */
    private boolean mIsStarted = false;

    private CldStatisticsUsage() {
        handlerThread.start();
        mHandler = new MyHandler(handlerThread.getLooper());

    }

    public void setCountTime(long ms) {
        this.mCountTime = ms;
    }

    public static CldStatisticsUsage getInstance() {
        if (mStatisticsUsage == null) {
            mStatisticsUsage = new CldStatisticsUsage();
        }
        return mStatisticsUsage;
    }

    /**
     * Wi-Fi counts as active only in WIFI_STATE_ENABLED; if no WifiManager is returned, the flag
     * keeps its previous value. Pending messages are removed before the immediate send, so
     * repeated start() calls do not run two sampling loops side by side.
     */
    public void start() {
        mIsStarted = true;
        WifiManager mWifiManager = (WifiManager) CldNaviCtx.getAppContext()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            mIsWifiEnable = mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED ? true
                    : false;
        }
        CldLog.v("CLDLOG", "isWifi:" + mIsWifiEnable);
        mHandler.removeMessages(MSG_STATISTICS);
        mHandler.sendEmptyMessage(MSG_STATISTICS);
    }

    public void stop() {
        mIsStarted = false;
        mHandler.removeMessages(MSG_STATISTICS);
    }

    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_STATISTICS) {
                // Clearing queued copies first leaves at most one pending message, so one pass
                // runs per period.
                mHandler.removeMessages(MSG_STATISTICS);
                countUsage();
                mHandler.sendEmptyMessageDelayed(MSG_STATISTICS, mCountTime);
            }
        }
    }

    private void countUsage() {
        countMemoryUsage();
        countCpuUsage();
        countFlowUsage();
        countPowerUsage();
    }

    private void countMemoryUsage() {
        ActivityManager activityManager = (ActivityManager) CldNaviCtx
                .getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

        // 获取内存信息
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        // availMem is free memory for the whole device in bytes, while the Debug.MemoryInfo fields
        // are per process in kilobytes.
        activityManager.getMemoryInfo(outInfo);

        // 获取到当前应用的进程号
        int[] pids = new int[] { android.os.Process.myPid() };

        // 获取到当前应用的内存详细信息
        Debug.MemoryInfo[] memoryInfoArray = activityManager
                .getProcessMemoryInfo(pids);

        // 获取当前应用占内存大小
        Debug.MemoryInfo pidMemoryInfo = memoryInfoArray[0];

        CldLog.v("CLDLOG", "availMem:" + outInfo.availMem + ";dalvikPrivateDirty:"
                + pidMemoryInfo.dalvikPrivateDirty + ";dalvikPss:"
                + pidMemoryInfo.dalvikPss + ";dalvikSharedDirty:"
                + pidMemoryInfo.dalvikSharedDirty + ";nativePrivateDirty:"
                + pidMemoryInfo.nativePrivateDirty + ";nativeSharedDirty:"
                + pidMemoryInfo.nativeSharedDirty + ";nativePss:"
                + pidMemoryInfo.nativePss + ";otherPrivateDirty:"
                + pidMemoryInfo.otherPrivateDirty + ";otherSharedDirty:"
                + pidMemoryInfo.otherSharedDirty + ";otherPss:"
                + pidMemoryInfo.otherPss);

        // The "app used" figure is the sum of the nine per-process values logged just above.
        CldLog.v("CLDLOG", "availMem:"
                + outInfo.availMem
                + ";app used:"
                + (pidMemoryInfo.dalvikPrivateDirty + pidMemoryInfo.dalvikPss
                        + pidMemoryInfo.dalvikSharedDirty
                        + pidMemoryInfo.nativePrivateDirty
                        + pidMemoryInfo.nativeSharedDirty
                        + pidMemoryInfo.nativePss
                        + pidMemoryInfo.otherPrivateDirty
                        + pidMemoryInfo.otherSharedDirty + pidMemoryInfo.otherPss));
    }

    /**
     * Takes two readings of system-wide and process jiffies 360 ms apart and reports the process
     * share as a percentage; 3 process jiffies out of 36 total gives 8.33. If the total does not
     * change, the float division yields NaN or Infinity instead of throwing.
     */
    private void countCpuUsage() {
        float processCpuTime1, processCpuTime2;
        float totalCpuTime1, totalCpuTime2;

        float cpuRate;

        totalCpuTime1 = getTotalCpuTime();
        processCpuTime1 = getAppCpuTime();

        try {
            Thread.sleep(360);
        } catch (Exception e) {
        }

        totalCpuTime2 = getTotalCpuTime();
        processCpuTime2 = getAppCpuTime();

        cpuRate = 100 * (processCpuTime2 - processCpuTime1)
                / (totalCpuTime2 - totalCpuTime1);
        CldLog.v("CLDLOG", "cpuRate:" + cpuRate);
    }

    /**
     * The first line of /proc/stat is "cpu" followed by two spaces, so splitting on single spaces
     * leaves an empty string at index 1. That puts user, nice, system, idle, iowait, irq and
     * softirq at indices 2 to 8. Returns 0 when the file cannot be read or has too few fields.
     */
    private long getTotalCpuTime() {
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            CldLog.e("CLDLOG", "IOException" + ex.toString());
        }
        long totalCpu = 0;
        if (cpuInfos != null && cpuInfos.length > 8) {
            totalCpu = Long.parseLong(cpuInfos[2])
                    + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                    + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5])
                    + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
        }
        return totalCpu;

    }

    /**
     * Sums utime, stime, cutime and cstime, the 14th to 17th fields of /proc/<pid>/stat, which are
     * indices 13 to 16 after splitting. Returns 0 on a read failure or a short line.
     */
    private long getAppCpuTime() {
        String[] cpuInfos = null;
        try {
            int pid = android.os.Process.myPid();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException e) {
            CldLog.e("CLDLOG", "IOException" + e.toString());
        }
        long appCpuTime = 0;
        if (cpuInfos != null && cpuInfos.length > 16) {
            appCpuTime = Long.parseLong(cpuInfos[13])
                    + Long.parseLong(cpuInfos[14])
                    + Long.parseLong(cpuInfos[15])
                    + Long.parseLong(cpuInfos[16]);
        }
        return appCpuTime;

    }

    private void countFlowUsage() {
        PackageManager pm = CldNaviCtx.getAppContext()
                .getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(CldNaviCtx
                    .getAppContext().getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            int uid = ai.uid;
            long tx = TrafficStats.getUidTxBytes(uid);
            long rx = TrafficStats.getUidRxBytes(uid);

            // The first pass only sets the baseline and adds zero. Later, with mLastRx at 5000 and
            // rx at 8000, 3000 is added to the chosen bucket and to the total.
            if (mLastTx == 0) {
                mLastTx = tx;
            }
            if (mLastRx == 0) {
                mLastRx = rx;
            }

            CldLog.v("CLDLOG", "packageName" + ai.packageName + ";uid:" + uid
                    + ";tx:" + tx + ";rx:" + rx);

            if (mTrafficstatsBean == null) {
                mTrafficstatsBean = new TrafficstatsBean();
            }

            if (mIsWifiEnable) {
                mTrafficstatsBean.setWifiRxBytes(
                        mTrafficstatsBean.getWifiRxBytes() + rx - mLastRx);
                mTrafficstatsBean
                        .setWifiTxBytes(mTrafficstatsBean.getWifiTxBytes()
                                + tx - mLastTx);
            } else {
                mTrafficstatsBean.setMobileRxBytes(
                        mTrafficstatsBean.getMobileRxBytes() + rx - mLastRx);
                mTrafficstatsBean
                        .setMobileTxBytes(mTrafficstatsBean.getMobileTxBytes()
                                + tx - mLastTx);
            }

            mTrafficstatsBean.setTotalRxBytes(
                    mTrafficstatsBean.getTotalRxBytes() + rx - mLastRx);
            mTrafficstatsBean.setTotalTxBytes(
                    mTrafficstatsBean.getTotalTxBytes() + tx - mLastTx);
            mTrafficstatsBean.setSaveTime(System.currentTimeMillis());
            // Moving the baseline forward keeps later passes from counting the same bytes twice.
            mLastTx = tx;
            mLastRx = rx;

            CldLog.v("CLDLOG", mTrafficstatsBean.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void countPowerUsage() {

    }

    private long toLargerUnit(long b) {
        return b / 1024;
    }

    // counts the elapsed period against the previous network before switching
    public void countFlowUsage(boolean isWifi) {
        if (mIsStarted) {
            mHandler.removeMessages(MSG_STATISTICS);
            mIsWifiEnable = !isWifi;
            countFlowUsage();
            mIsWifiEnable = isWifi;
            mHandler.sendEmptyMessageDelayed(MSG_STATISTICS, mCountTime);
        }

    }

}
