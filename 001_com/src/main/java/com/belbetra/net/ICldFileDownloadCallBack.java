/*
 * Reports a file download: a connection result, progress, and then success, failure or cancel to
 * finish.
 */
package com.belbetra.net;

/**
 * 文件下载回调
 */
public interface ICldFileDownloadCallBack {
	/**
	 * 连接服务器
	 * 
	 * @param bConnected 是否已连上
	 * @param url 下载地址
	 */
	void onConnecting(boolean bConnected, String url);

	/**
	 * @param downloadSize 已下载字节数
	 * @param totalSize 文件总字节数
	 * @param speed 速度(字节/秒)
	 */
	void updateProgress(long downloadSize, long totalSize, long speed);

	/**
	 * totalSize equals downloadSize when the server sent no length.
	 */
	void onSuccess(long downloadSize, long totalSize);

	void onFailure(String msg);

	void onCancel();
}
