/*
 * Runs submitted tasks one at a time, in submission order, on one thread started by the
 * constructor; quit() refuses new tasks, drops pending ones and interrupts a blocked take() so the
 * loop ends.
 */
package com.belbetra.utils;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 多任务委托调度：一个工作线程按加入顺序逐个执行任务
 */
public class CldTaskDispatcher {
	private final LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<Runnable>();
	private volatile boolean mQuit = false;
	private final Thread mThread;

	public CldTaskDispatcher() {
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!mQuit) {
					Runnable r;
					try {
						r = mQueue.take();
					} catch (InterruptedException e) {
						continue;
					}
					try {
						r.run();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		}, "cld-task-dispatcher");
		mThread.start();
	}

	public void add(Runnable r) {
		if (r != null && !mQuit) {
			mQueue.offer(r);
		}
	}

	/**
	 * 移除尚未执行的任务
	 */
	public void remove(Runnable r) {
		mQueue.remove(r);
	}

	public void quit() {
		mQuit = true;
		mQueue.clear();
		mThread.interrupt();
	}
}
