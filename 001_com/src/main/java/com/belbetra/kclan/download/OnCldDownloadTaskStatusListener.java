/*
 * Receives the task events that CldDownloader forwards from its on-callbacks.
 */
package com.belbetra.kclan.download;

/**
 * 下载任务状态监听
 */
public interface OnCldDownloadTaskStatusListener {
	void OnTaskStatusChanged(int curStatus, CnvDownloadTaskInfo taskInfo);

	void OnTaskInfoObtained(CnvDownloadTaskInfo taskInfo);
}
