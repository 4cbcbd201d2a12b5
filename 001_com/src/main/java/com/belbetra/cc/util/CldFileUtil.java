/*
 * Reads whole files into memory through CldSapUtil and keeps one local copy of the latest weather
 * JSON in weather.json under the app parameter directory. Writer and reader both go through
 * getWeatherFile and both use UTF-8, so the saved text is read back unchanged.
 */
package com.belbetra.cc.util;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.ols.sap.CldSapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * File helpers: reading a file into memory, and the local copy of the last weather report.
 */
public class CldFileUtil {

	private static final String WEATHER_FILE_NAME = "weather.json";

	private static CldFileUtil sInstance = new CldFileUtil();

	public static CldFileUtil getInstance() {
		return sInstance;
	}

	/**
	 * Reads the whole file, or returns null when it is missing or cannot be read.
	 */
	public byte[] fileToByte(String path) {
		return path == null ? null : CldSapUtil.fileToByte(new File(path));
	}

	private static File getWeatherFile() {
		return new File(CldNaviCtx.getAppParamFilePath(), WEATHER_FILE_NAME);
	}

	public static boolean isExistWeatherFile() {
		return getWeatherFile().isFile();
	}

	/**
	 * Saves the weather report (JSON) so that it can be shown before the next request returns.
	 */
	public static boolean writeWeatherStringToFile(String weather) {
		if (weather == null) {
			return false;
		}
		File file = getWeatherFile();
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = null;
		try {
			// FileOutputStream truncates the file, so each write replaces the previous report
			// instead of appending to it.
			out = new FileOutputStream(file);
			out.write(weather.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * Returns the saved weather report, or null when there is none.
	 */
	public static String readWeatherStringToFile() {
		byte[] data = getInstance().fileToByte(getWeatherFile().getAbsolutePath());
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
