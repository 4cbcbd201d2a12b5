/*
 * Static helpers that read this process's memory footprint and the network traffic byte counters.
 * init stores the app UID, and until it runs getTotalFlowBytes reports whole-device traffic even
 * when asked for this app alone.
 */
package com.belbetra.device;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Debug;

/**
 * 运行时信息：内存、流量
 */
public class CldRuntime {
	/**
	 * Stays -1 until init runs.
	 */
	private static int mUid = -1;

	public static void init(Context ctx) {
		mUid = ctx.getApplicationInfo().uid;
	}

	/**
	 * @return 当前进程占用内存(字节)
	 */
	public static int getCurrentProcessUsedMemory() {
		Debug.MemoryInfo mi = new Debug.MemoryInfo();
		Debug.getMemoryInfo(mi);
		// Total PSS comes in kilobytes, so multiplying by 1024 gives bytes.
		return mi.getTotalPss() * 1024;
	}

	/**
	 * @param bApp true 只统计本应用，false 统计整机
	 * @return 收发总字节数
	 */
	public static long getTotalFlowBytes(boolean bApp) {
		long rx;
		long tx;
		if (bApp && mUid >= 0) {
			rx = TrafficStats.getUidRxBytes(mUid);
			tx = TrafficStats.getUidTxBytes(mUid);
		} else {
			rx = TrafficStats.getTotalRxBytes();
			tx = TrafficStats.getTotalTxBytes();
		}
		if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
			return 0;
		}
		return rx + tx;
	}
}
