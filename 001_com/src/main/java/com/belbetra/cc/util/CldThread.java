/*
 * Names every thread CldThread-N, counting N from 0 under a class lock, so two threads built at
 * once never share a number.
 */
package com.belbetra.cc.util;

/**
 * Thread of the app: the thread name says it is one of the navigation's own threads.
 */
public class CldThread extends Thread {
	private static int sCount = 0;

	public CldThread(Runnable runnable) {
		super(runnable, nextName());
	}

	private static synchronized String nextName() {
		return "CldThread-" + (sCount++);
	}
}
