/*
 * Holds two start-up and upgrade steps. checkStorage judges from CldNaviCtx.getAppPath whether the
 * data directory exists, and it hands -1 or 0 to the listener on the caller's thread before it
 * returns. unZipAndDoMd5 walks every zip entry, copies apk entries beside the zip through copy,
 * and reads the digest entry. Once the zip is closed, it compares that digest with CldAlg.getMd5
 * of the copied file.
 */
package com.belbetra.cc.util;

import android.app.Activity;
import android.text.TextUtils;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.log.CldLog;
import com.belbetra.ols.sap.CldSapUtil;
import com.belbetra.utils.CldAlg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Storage start-up check, and unpacking of a downloaded upgrade package.
 */
public class CldStorageInitUtils {

	private static final String TAG = "CldStorageInitUtils";

	public interface StorageInitListener {
		/**
		 * @param initCode -1 the storage can't be used (the app exits), 0 ready
		 */
		void onInitFinished(int initCode);
	}

	/**
	 * Checks that the navigation data directory (NaviOne) is found on the device's storage, and
	 * reports the result to the listener before returning.
	 */
	public static void checkStorage(Activity activity, StorageInitListener listener) {
		String appPath = CldNaviCtx.getAppPath();
		int ret;
		if (TextUtils.isEmpty(appPath) || !new File(appPath).isDirectory()) {
			CldLog.e(TAG, "navigation data directory not found: " + appPath);
			ret = -1;
		} else {
			ret = 0;
		}
		if (listener != null) {
			listener.onInitFinished(ret);
		}
	}

	/**
	 * Unpacks the upgrade zip beside itself and checks the apk in it against the MD5 that the
	 * package carries (an entry ending in ".md5" holding the hex digest).
	 *
	 * @return the path of the unpacked apk, or null when the package is broken, has no apk or
	 *         digest, or the digest does not match (the unpacked apk is then deleted)
	 */
	public static String unZipAndDoMd5(String zipPath) {
		if (TextUtils.isEmpty(zipPath)) {
			return null;
		}
		File zip = new File(zipPath);
		File dir = zip.getParentFile();
		String apkPath = null;
		String md5 = null;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zip);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (entry.isDirectory()) {
					continue;
				}
				// Only the last path component is kept, so an entry a/b/app.apk is written as
				// app.apk in the zip's own directory; with several apk entries, apkPath names the
				// last one copied.
				String name = new File(entry.getName()).getName();
				if (name.toLowerCase().endsWith(".apk")) {
					File out = new File(dir, name);
					copy(zipFile.getInputStream(entry), out);
					apkPath = out.getAbsolutePath();
				} else if (name.toLowerCase().endsWith(".md5")) {
					// Trimmed so that a trailing newline or spaces in the digest entry do not take
					// part in the comparison.
					md5 = CldSapUtil.getStringFromFileIn(zipFile.getInputStream(entry)).trim();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (apkPath == null) {
			return null;
		}
		String fileMd5 = CldAlg.getMd5(apkPath);
		if (md5 == null || fileMd5 == null || !md5.toLowerCase().startsWith(fileMd5)) {
			CldLog.e(TAG, "apk md5 check failed");
			new File(apkPath).delete();
			return null;
		}
		return apkPath;
	}

	/**
	 * Copies in 8 KB blocks until the end of the stream and closes both streams in finally, so
	 * callers pass a fresh entry stream and do not close it themselves.
	 */
	private static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
