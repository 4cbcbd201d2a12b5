/*
 * Singleton bridge to a native download engine. Task control and rate queries are native methods,
 * while onTaskStatusChanged and onTaskInfoObtained forward reports to the single listener set by
 * setDownloadTaskStatusListener. Reports are dropped while no listener is set.
 */
package com.belbetra.kclan.download;

/**
 * 地图数据下载引擎(kclan_jni)：监听在 Java 侧保存，引擎回调 onTaskStatusChanged / onTaskInfoObtained
 */
public class CldDownloader {
	private static CldDownloader mInstance = null;
	/**
	 * Holds only one listener: setting a new one replaces the old, and setting null stops
	 * forwarding.
	 */
	private OnCldDownloadTaskStatusListener mListener = null;

	private CldDownloader() {
	}

	/**
	 * The instance is created lazily under the class lock, so concurrent first calls share one
	 * instance.
	 */
	public static synchronized CldDownloader getInstance() {
		if (mInstance == null) {
			mInstance = new CldDownloader();
		}
		return mInstance;
	}

	public void setDownloadTaskStatusListener(OnCldDownloadTaskStatusListener listener) {
		mListener = listener;
	}

	/** 引擎回调：任务状态变化 */
	public void onTaskStatusChanged(int curStatus, CnvDownloadTaskInfo taskInfo) {
		if (mListener != null) {
			mListener.OnTaskStatusChanged(curStatus, taskInfo);
		}
	}

	/** 引擎回调：getTaskInfo 的结果 */
	public void onTaskInfoObtained(CnvDownloadTaskInfo taskInfo) {
		if (mListener != null) {
			mListener.OnTaskInfoObtained(taskInfo);
		}
	}

	/**
	 * @param keep 1 下载完成后保留校验文件
	 */
	public static native int setKeepChkFile(int keep);

	public native int createTask(CnvDownFileInfo fileInfo);

	public native int start();

	public native int stop();

	public native int cancel();

	public native int getTaskInfo();

	public native int getDownRate(CldRateInfo rate);
}
