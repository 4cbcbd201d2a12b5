/*
 * Handles uncaught exceptions process-wide through a lazily created singleton. init records the
 * context, the trace path and the previously installed default handler, and start arms trace
 * writing. From then on, uncaughtException appends a report through CldLog.logToFile and always
 * forwards the exception to the previous handler.
 */
package com.belbetra.log;

import android.content.Context;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃处理：未捕获异常的堆栈追加写入 init 给出的跟踪文件，再交给原来的处理器。
 */
public class CldCrashHandler implements Thread.UncaughtExceptionHandler {
	private static CldCrashHandler mInstance = null;

	private Context mContext = null;
	private String mTraceFile = null;
	private boolean mStarted = false;
	private Thread.UncaughtExceptionHandler mDefaultHandler = null;

	private CldCrashHandler() {
	}

	public static synchronized CldCrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CldCrashHandler();
		}
		return mInstance;
	}

	/**
	 * @param ctx
	 * @param traceFile 崩溃跟踪文件完整路径
	 */
	public void init(Context ctx, String traceFile) {
		mContext = ctx;
		mTraceFile = traceFile;
		Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping itself keeps a repeated init, run after this handler became the default, from
		// chaining to itself and recursing forever.
		if (h != this) {
			mDefaultHandler = h;
		}
	}

	/**
	 * 开始记录崩溃
	 */
	public void start() {
		mStarted = true;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Before start the exception is only forwarded, not written.
		if (mStarted) {
			writeTrace(thread, ex);
		}
		// With no previous handler recorded, nothing further happens after the trace is written.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void writeTrace(Thread thread, Throwable ex) {
		if (mTraceFile == null || ex == null) {
			return;
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// A new formatter is made per crash because SimpleDateFormat is not thread-safe, so
		// threads crashing together do not share one.
		pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		if (mContext != null) {
			pw.println("package: " + mContext.getPackageName());
		}
		pw.println("device: " + Build.MODEL + ", sdk: " + Build.VERSION.SDK_INT);
		pw.println("thread: " + thread.getName());
		ex.printStackTrace(pw);
		pw.println();
		pw.flush();
		// Passing false appends the block as built. It bypasses CldLog's timestamped-line path and
		// its rotation.
		CldLog.logToFile(mTraceFile, sw.toString(), false);
	}
}
