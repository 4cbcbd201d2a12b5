/*
 * A single map keyed by receiver class holds at most one pending object per class. Both put and
 * get lock the instance, so threads see each other's data.
 */
package com.belbetra.cc.util;

import java.util.HashMap;

/**
 * Hands data to a scene or module that is about to be opened. The sender puts the data under the
 * class of the receiver; the receiver takes it with get(this), which removes it, so each put is
 * read once. A receiver that is a subclass of the given class (a project replacement of a standard
 * module) finds the data too.
 */
public class DataTransHelper {

	private static DataTransHelper sInstance = new DataTransHelper();

	private final HashMap<Class<?>, Object> mDataMap = new HashMap<Class<?>, Object>();

	private DataTransHelper() {
	}

	public static DataTransHelper getInstance() {
		return sInstance;
	}

	public void put(Class<?> receiver, Object data) {
		put(receiver, null, data);
	}

	/**
	 * @param receiver class of the scene or module that reads the data
	 * @param sender the object that hands the data over
	 * @param data the data
	 */
	public synchronized void put(Class<?> receiver, Object sender, Object data) {
		if (receiver == null) {
			return;
		}
		// A second put for the same class before it is read replaces the first.
		mDataMap.put(receiver, data);
	}

	/**
	 * Takes the data put for the receiver's class (or the nearest superclass that has data), or
	 * null when there is none.
	 */
	public synchronized Object get(Object receiver) {
		if (receiver == null) {
			return null;
		}
		Class<?> cls = receiver.getClass();
		while (cls != null) {
			// containsKey is used, so data put as null is still taken, and the walk stops there.
			// Example: with data put under A, get on an instance of B extends A finds it at the
			// second class.
			if (mDataMap.containsKey(cls)) {
				return mDataMap.remove(cls);
			}
			cls = cls.getSuperclass();
		}
		return null;
	}
}
