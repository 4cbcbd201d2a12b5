/*
 * Finds storage roots on the device and answers questions about them, through one instance created
 * lazily. getStorageCardPaths puts the primary external storage first, then adds the root of each
 * of the app's external files directories. getDesignationPath searches those roots in that order.
 * getFreeSize and getMMCInfo read the file system and sysfs, and return 0 or null when they fail.
 */
package com.belbetra.device;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.belbetra.base.CldBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储卡信息
 */
public class CldPhoneStorage {
	private static CldPhoneStorage mInstance = null;

	/**
	 * 存储卡(MMC)信息
	 */
	public static class MMCInfo {
		/** 序列号 */
		public String serial;
	}

	private CldPhoneStorage() {
	}

	public static synchronized CldPhoneStorage getInstance() {
		if (mInstance == null) {
			mInstance = new CldPhoneStorage();
		}
		return mInstance;
	}

	/**
	 * 存储卡根目录列表，第一个为内置存储
	 */
	public List<String> getStorageCardPaths() {
		List<String> paths = new ArrayList<String>();
		File ext = Environment.getExternalStorageDirectory();
		if (ext != null) {
			// The primary storage comes first, so getDesignationPath falls back to it.
			paths.add(ext.getAbsolutePath());
		}
		if (CldBase.mBase != null) {
			Context ctx = CldBase.getAppContext();
			// The app has one external files directory per volume, and an entry can be null for a
			// volume that is not mounted.
			File[] dirs = ctx.getExternalFilesDirs(null);
			if (dirs != null) {
				for (File dir : dirs) {
					if (dir == null) {
						continue;
					}
					String root = dir.getAbsolutePath();
					// The app-specific part is cut off; for example,
					// "/storage/sd1/Android/data/app/files" becomes "/storage/sd1". A path without
					// that part is kept whole.
					int pos = root.indexOf("/Android/data/");
					if (pos > 0) {
						root = root.substring(0, pos);
					}
					// Duplicates are skipped, so a root that matches the primary path is not
					// listed twice.
					if (!paths.contains(root) && new File(root).exists()) {
						paths.add(root);
					}
				}
			}
		}
		return paths;
	}

	/**
	 * 在各存储卡上查找含有 fileName 的 dirName 目录
	 * 
	 * @return 找到的目录；都没有时为第一张卡上的该目录，没有存储卡时为 null
	 */
	public String getDesignationPath(String dirName, String fileName) {
		List<String> cards = getStorageCardPaths();
		for (String card : cards) {
			File dir = new File(card, dirName);
			// The first root in list order that holds the file wins.
			if (new File(dir, fileName).exists()) {
				return dir.getAbsolutePath();
			}
		}
		if (cards.size() > 0) {
			// The fallback directory is only named; it is not created here.
			return new File(cards.get(0), dirName).getAbsolutePath();
		}
		return null;
	}

	/**
	 * @return path 所在分区的可用字节数，取不到时为0
	 */
	public long getFreeSize(String path) {
		try {
			File f = new File(path);
			// StatFs needs a path that exists, so the nearest existing ancestor is used; for
			// example, "/a/b/c" with only "/a" present reads "/a".
			while (f != null && !f.exists()) {
				f = f.getParentFile();
			}
			if (f == null) {
				return 0;
			}
			StatFs fs = new StatFs(f.getAbsolutePath());
			return fs.getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * @return 内置存储卡信息，读不到序列号时为 null
	 */
	public MMCInfo getMMCInfo() {
		// An empty serial counts the same as an unreadable one.
		String serial = readLine("/sys/block/mmcblk0/device/serial");
		if (serial == null || serial.length() == 0) {
			return null;
		}
		MMCInfo info = new MMCInfo();
		info.serial = serial;
		return info;
	}

	private static String readLine(String file) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line = reader.readLine();
			// Only the first line is read, with surrounding whitespace removed; an empty file
			// gives null.
			return line == null ? null : line.trim();
		} catch (Exception e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					// A failure to close is ignored, so the value already read is still returned.
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
