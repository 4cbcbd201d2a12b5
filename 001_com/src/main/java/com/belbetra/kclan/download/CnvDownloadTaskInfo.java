/*
 * Task snapshot that CldDownloader hands to its status listener callbacks.
 */
package com.belbetra.kclan.download;

/**
 * 下载任务信息，由下载引擎填写
 */
public class CnvDownloadTaskInfo {
	public String mURL;
	public String mFileName;
	public String mIPAddress;
	public long mFileSize;
	public long mDownSize;
	/** 当前速度(字节/秒) */
	public long mCurSpeed;
}
