/*
 * Logs through static methods. Every level method funnels into log, which writes to logcat and/or
 * the configured log file depending on two switches. File lines go through writeFile, which
 * prefixes a millisecond timestamp and the tag, and rotates only the main log file once it reaches
 * the size limit. logToFile lets other code append to any file, either as a timestamped line or
 * raw. Every file write ends in append, which hands UTF-8 bytes to CldFile.write.
 */
package com.belbetra.log;

import android.util.Log;

import com.belbetra.file.CldFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志输出：setLogCat 决定是否输出到 logcat，setLogFile 决定是否写入 setLogFileName 设定的文件。
 */
public class CldLog {
	private static final String TAG = "CldLog";

	private static boolean mLogCat = false;
	private static boolean mLogFile = false;
	private static String mLogFileName = null;
	/** 日志文件大小上限，超过后换新文件 */
	private static long mMaxFileSize = 5L * 1024 * 1024;
	/** 保留的日志文件个数 */
	private static short mMaxFileNum = 5;

	public static void setLogCat(boolean logCat) {
		mLogCat = logCat;
	}

	public static void setLogFile(boolean logFile) {
		mLogFile = logFile;
	}

	public static void setLogFileName(String fileName) {
		mLogFileName = fileName;
	}

	/**
	 * 设置日志文件大小上限与保留个数：cldlog.txt 满后依次改名为 cldlog.txt.1、.2…，超出个数的删除
	 */
	public static void setLogFileSizeNum(long maxSize, short num) {
		mMaxFileSize = maxSize;
		mMaxFileNum = num;
	}

	public static boolean isLogOpen() {
		// Only the switches are checked, so file logging with no file name set still counts as
		// open.
		return mLogCat || mLogFile;
	}

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		log(Log.VERBOSE, tag, msg);
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		log(Log.DEBUG, tag, msg);
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		log(Log.INFO, tag, msg);
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		log(Log.WARN, tag, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		log(Log.ERROR, tag, msg);
	}

	/**
	 * 打印
	 */
	public static void p(String msg) {
		d(TAG, msg);
	}

	/**
	 * 只写日志文件
	 */
	public static void f(String msg) {
		f(TAG, msg);
	}

	public static void f(String tag, String msg) {
		// This skips logcat; with file logging off or no file name set, the message is dropped.
		if (mLogFile) {
			writeFile(mLogFileName, tag, msg);
		}
	}

	/**
	 * 在指定文件末尾追加一行(带时间)
	 */
	public static void logToFile(String fileName, String msg) {
		logToFile(fileName, msg, true);
	}

	/**
	 * 在指定文件末尾追加内容
	 * 
	 * @param bTime true 追加带时间的一行，false 原样写入 msg
	 */
	public static void logToFile(String fileName, String msg, boolean bTime) {
		if (bTime) {
			writeFile(fileName, null, msg);
		} else {
			// A null message becomes an empty write, not the text null that log uses.
			append(fileName, msg == null ? "" : msg);
		}
	}

	private static void log(int priority, String tag, String msg) {
		// Null becomes the literal text null so both outputs get a printable message.
		if (msg == null) {
			msg = "null";
		}
		if (mLogCat) {
			Log.println(priority, tag, msg);
		}
		if (mLogFile) {
			writeFile(mLogFileName, tag, msg);
		}
	}

	/**
	 * Both this and append lock the class, so a rotation and the append of its line are not
	 * interleaved with another thread's write.
	 */
	private static synchronized void writeFile(String fileName, String tag, String msg) {
		if (fileName == null) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		StringBuilder sb = new StringBuilder(time).append(' ');
		if (tag != null) {
			sb.append(tag).append(": ");
		}
		sb.append(msg).append('\n');
		// Only the main log file rotates; files named through logToFile grow without limit.
		if (fileName.equals(mLogFileName)) {
			rotate(fileName);
		}
		append(fileName, sb.toString());
	}

	private static void rotate(String fileName) {
		File file = new File(fileName);
		// A missing file has length 0, so nothing rotates before the first write.
		if (file.length() < mMaxFileSize) {
			return;
		}
		// With a count of 1 or less, no backups are kept: the full file is deleted and the next
		// append starts it fresh.
		if (mMaxFileNum <= 1) {
			file.delete();
			return;
		}
		// Example with the defaults: once cldlog.txt reaches 5 MB, .4 is deleted, .3 becomes .4,
		// .2 becomes .3, .1 becomes .2, and the current file becomes .1. The append then recreates
		// cldlog.txt, so five files exist in total.
		new File(fileName + "." + (mMaxFileNum - 1)).delete();
		for (int i = mMaxFileNum - 2; i >= 1; i--) {
			File f = new File(fileName + "." + i);
			if (f.exists()) {
				f.renameTo(new File(fileName + "." + (i + 1)));
			}
		}
		file.renameTo(new File(fileName + ".1"));
	}

	/**
	 * A null file name is skipped silently. A false result from CldFile.write is reported straight
	 * to logcat, not through CldLog, which would loop back into file writing.
	 */
	private static synchronized void append(String fileName, String text) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		if (fileName != null && !CldFile.write(fileName, data, data.length)) {
			Log.w(TAG, "write log file fail: " + fileName);
		}
	}
}
