/*
 * Static task helper that sends work to three engines, each created on first use: a dispatcher for
 * queued tasks, a cached pool for immediate runs, and a four-thread scheduled pool for delayed or
 * repeating runs timed in milliseconds. postResponse returns results to the UI thread by posting a
 * Runnable to a main-looper Handler. Both pools get their threads from CldThreadFactory. quit
 * shuts down the immediate pool and the dispatcher.
 */
package com.belbetra.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <pre>
 * 任务调度类
 * 	1.支持添加任务，循环执行
 * 	2.支持添加任务，单次执行
 * 	3.支持添加立即任务，立即执行
 * </pre>
 */
public class CldTask {
	/**
	 * 多任务委托调度
	 */
	private static CldTaskDispatcher mTask = null;
	/**
	 * 立即任务执行池
	 */
	private static ExecutorService mExecService = null;
	/**
	 * 定时任务调度器
	 */
	private static ScheduledExecutorService mSchExecService = null;
	
	/**
	 * Runnable执行完成后回调
	 */
	private static Handler mMainHandler = null;

	/**
	 * 添加任务
	 * 
	 * @param r
	 */
	public static synchronized void add(Runnable r) {
		// Synchronized, so concurrent first calls create only one dispatcher.
		if (mTask == null) {
			mTask = new CldTaskDispatcher();
		}
		mTask.add(r);
	}

	/**
	 * 移除任务
	 * 
	 * @param r
	 */
	public static void remove(Runnable r) {
		mTask.remove(r);
	}

	
	/**
	 * 立即执行
	 * 
	 * @param r
	 */
	public static synchronized void execute(Runnable r) {
		if (mExecService == null) {
			// A cached pool reuses idle threads or starts new ones, so immediate tasks do not
			// queue behind each other.
			mExecService = Executors.newCachedThreadPool(new CldThreadFactory(false));
		}
		mExecService.execute(r);
	}

	
	/**
	 * 延时执行任务
	 * 
	 * @param r
	 * @param delay
	 * @return ScheduledFuture
	 */
	public static ScheduledFuture<?> schedule(Runnable r, long delay) {
		initSchedule();
		return mSchExecService.schedule(r, delay, (TimeUnit.MILLISECONDS));
	}
	
	/**
	 * 设置时间间隔,定时执行任务
	 * 
	 * @param r
	 * @param delay
	 * @param period
	 */
	public static ScheduledFuture<?> schedule(Runnable r, long delay, long period) {
		initSchedule();
		// The first run comes after delay ms, then runs repeat every period ms; if one run throws,
		// later runs are suppressed.
		return mSchExecService.scheduleAtFixedRate(r, delay, period, (TimeUnit.MILLISECONDS));
	}

	/**
	 * 任务的休眠
	 * 
	 * @param ms
	 */
	public static void sleep(long ms) {
		try {
			// An interrupt ends the sleep early and is not rethrown.
			Thread.sleep(ms);
		}
		catch (InterruptedException e) {
		}
	}

	/**
	 * 任务退出
	 */
	public static void quit() {
		if (mExecService != null) {
			mExecService.shutdown();
			// Nulled because a shut-down pool rejects tasks; the next execute builds a fresh one.
			mExecService = null;
		}
		if (mTask != null) {
			mTask.quit();
		}
		
	}

	public static void postResponse(Object object, ICldRunResponse listener) {
		if (mMainHandler == null) {
			// Bound to the main looper, so onResponse runs on the UI thread whatever thread posts.
			mMainHandler = new Handler(Looper.getMainLooper());
		}
		mMainHandler.post(new ResponseDeliveryRunnable(object, listener));
	}
	
	/**
	 * 初始化定时调度，最多缺省4个任务同时执行
	 */
	private static synchronized void initSchedule() {
		if (mSchExecService == null) {
			// With four core threads, at most four scheduled tasks run at once.
			mSchExecService = Executors.newScheduledThreadPool(4, new CldThreadFactory(true));
		}
	}

	static class CldThreadFactory implements ThreadFactory {
		private static final AtomicInteger poolNumber = new AtomicInteger(1);
		private final ThreadGroup group;
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String namePrefix;

		CldThreadFactory(boolean bTimer) {
			SecurityManager s = System.getSecurityManager();
			group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();

			// The first factory gets the plain prefix; later ones bump the counter twice. Example:
			// the first call sees 1; the second sees 2, then reads 3, giving "cld-pool-3-"; the
			// third gives "cld-pool-5-".
			if (poolNumber.getAndIncrement() < 2) {
				if (bTimer) {
					namePrefix = "cld-pool-timer-";
				}
				else {
					namePrefix = "cld-pool-thread-";
				}
			}
			else {
				if (bTimer) {
					namePrefix = "cld-pool-" + poolNumber.getAndIncrement() + "-timer-";
				}
				else {
					namePrefix = "cld-pool-" + poolNumber.getAndIncrement() + "-thread-";
				}
			}
		}

		public Thread newThread(Runnable r) {
			// Daemon flag and priority are reset because a new Thread inherits both from the
			// calling thread.
			Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
			if (t.isDaemon())
				t.setDaemon(false);
			if (t.getPriority() != Thread.NORM_PRIORITY)
				t.setPriority(Thread.NORM_PRIORITY);
			return t;
		}
	}
	
	/**
	 * 任务完成回调监听
	 */
	public interface ICldRunResponse {
		void onResponse(Object object);
	}
	
	/**
	 * 任务回调监听派发Runnable
	 */
	private static class ResponseDeliveryRunnable implements Runnable {
		private final Object mObject;
		private final ICldRunResponse mResponse;

		public ResponseDeliveryRunnable(Object object,ICldRunResponse response) {
			mObject = object;
			mResponse = response;
		}

		@Override
		public void run() {
			if (mResponse != null) {
				mResponse.onResponse(mObject);
			}
		}
	}
	
}
