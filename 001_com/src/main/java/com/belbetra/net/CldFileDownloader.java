/*
 * Downloads a URL over HttpURLConnection into a file, either synchronously or on a CldTask worker.
 * downloadFileSync blocks concurrent downloads of the same URL through a static set shared by all
 * instances, resolves the target path, and calls download. download can resume with a Range
 * request, streams the body into a RandomAccessFile, reports progress about once a second, and
 * reports the received bytes to CldHttpClient's flow listener. stop sets a per-instance flag that
 * download checks between reads.
 */
package com.belbetra.net;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.utils.CldTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 文件下载(HTTP)
 */
public class CldFileDownloader {
	private static final String TAG = "CldFileDownloader";

	/** 正在下载的地址，同一地址不重复下载 */
	private static final Set<String> mMonitor = new HashSet<String>();

	/**
	 * volatile so a stop from another thread is seen by the read loop. It is reset at the start of
	 * every download, so a stop issued before a download begins has no effect.
	 */
	private volatile boolean isStop = false;

	/**
	 * 清空正在下载的地址记录
	 */
	public static void resetMonitor() {
		// Clearing while downloads run lets a second download of the same URL start alongside the
		// first.
		synchronized (mMonitor) {
			mMonitor.clear();
		}
	}

	/**
	 * 异步下载
	 * 
	 * @param url 下载地址
	 * @param target 保存文件完整路径，或保存目录(以 / 结尾或已存在的目录，文件名取自地址)
	 * @param bResume 是否从已有文件末尾续传
	 * @param cb 回调，可为 null
	 */
	public void downloadFile(final String url, final String target, final boolean bResume,
			final ICldFileDownloadCallBack cb) {
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				downloadFileSync(url, target, bResume, cb);
			}
		});
	}

	/**
	 * 同步下载，参数同 downloadFile
	 * 
	 * @return 是否下载成功
	 */
	public boolean downloadFileSync(String url, String target, boolean bResume, ICldFileDownloadCallBack cb) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(target)) {
			if (cb != null) {
				cb.onFailure("download parameter error!");
			}
			return false;
		}
		// The check and the add share one lock, so two threads cannot both claim the same URL.
		synchronized (mMonitor) {
			if (mMonitor.contains(url)) {
				CldLog.e(TAG, url + " is downloading!");
				if (cb != null) {
					cb.onFailure("is downloading!");
				}
				return false;
			}
			mMonitor.add(url);
		}
		try {
			return download(url, getSaveFile(url, target), bResume, cb);
		} finally {
			synchronized (mMonitor) {
				mMonitor.remove(url);
			}
		}
	}

	/**
	 * 停止下载
	 */
	public void stop() {
		isStop = true;
	}

	private static String getSaveFile(String url, String target) {
		if (target.endsWith("/") || new File(target).isDirectory()) {
			String name = url;
			int q = name.indexOf('?');
			if (q > 0) {
				name = name.substring(0, q);
			}
			name = name.substring(name.lastIndexOf('/') + 1);
			return target.endsWith("/") ? target + name : target + "/" + name;
		}
		return target;
	}

	private boolean download(String url, String saveFile, boolean bResume, ICldFileDownloadCallBack cb) {
		isStop = false;
		// An address without a scheme is treated as plain http.
		String strUrl = url.contains("://") ? url : "http://" + url;
		File file = new File(saveFile);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// Resuming only applies to an existing regular file. Otherwise the offset is 0 and the
		// file is truncated further down.
		long offset = (bResume && file.isFile()) ? file.length() : 0;
		HttpURLConnection conn = null;
		InputStream is = null;
		RandomAccessFile out = null;
		long startTime = System.currentTimeMillis();
		try {
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (offset > 0) {
				// HTTP header names ignore case, so this requests everything from offset to the
				// end.
				conn.setRequestProperty("RANGE", "bytes=" + offset + "-");
			}
			int code = conn.getResponseCode();
			if (cb != null) {
				// Any 2xx code counts as connected; other codes fail right after this callback.
				cb.onConnecting(code / 100 == 2, url);
			}
			if (code / 100 != 2) {
				if (cb != null) {
					cb.onFailure("http error: " + code);
				}
				return false;
			}
			// Anything but 206 means the server sent the whole file. Writing therefore restarts at
			// 0 instead of appending a full copy after the old bytes.
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				offset = 0;
			}
			long length = conn.getContentLength();
			// The total is -1 when no length is sent. On a resume the length covers only the
			// remainder: 4000 bytes on disk plus a 6000-byte 206 body gives 10000.
			long total = length < 0 ? -1 : offset + length;
			is = conn.getInputStream();
			if (offset == 0) {
				// Truncates old content so a shorter new file leaves no stale tail.
				new FileOutputStream(file).close();
			}
			out = new RandomAccessFile(file, "rw");
			out.seek(offset);
			byte[] buf = new byte[8192];
			long done = offset;
			long lastTime = startTime;
			long lastDone = done;
			int n;
			while ((n = is.read(buf)) > 0) {
				// The flag is seen only after a read returns, so a stalled read can delay the
				// cancel by up to the 15 s read timeout.
				if (isStop) {
					if (cb != null) {
						cb.onCancel();
					}
					// The partial file is kept, so a later call with bResume continues from it.
					return false;
				}
				out.write(buf, 0, n);
				done += n;
				long now = System.currentTimeMillis();
				// Speed is bytes per interval scaled to a second: 300000 bytes over 1500 ms gives
				// 200000. A download shorter than a second gets no progress call.
				if (cb != null && now - lastTime >= 1000) {
					cb.updateProgress(done, total, 1000 * (done - lastDone) / (now - lastTime));
					lastTime = now;
					lastDone = done;
				}
			}
			CldResponse.ICldNetworkFlow flow = CldHttpClient.getFlowListener();
			if (flow != null) {
				// Only this run's body bytes count as received, and sent bytes are reported as 0.
				flow.onResponse(0, done - offset, System.currentTimeMillis() - startTime, CldNetUtil.getUrlTag(url));
			}
			if (cb != null) {
				// When the length is unknown, the reported total equals the bytes done.
				cb.onSuccess(done, total < 0 ? done : total);
			}
			return true;
		} catch (Exception e) {
			CldLog.e(TAG, "download fail: " + url + ", " + e);
			if (cb != null) {
				cb.onFailure(e.toString());
			}
			return false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
