/*
 * Keeps a shared list of HUD observers and feeds each of them rendered map images. Registering the
 * first observer starts a capture task through CldTask with delay 0 and period 800. Removing the
 * last observer, or calling unregisterAll, cancels that task and drops the buffer. On each run,
 * every observer that passes isAuth gets the map drawn into one shared static byte array at its
 * own width, height and color type. Capture is skipped while HUDGestureModeManager reports a press
 * or drag.
 */
package com.belbetra.cc.hud;

import com.belbetra.cc.hud.gesture.HUDGestureModeManager;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.utils.CldTask;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;

public class HUDObservable {
	
	/**
	 * Set for the length of one capture run so that an overlapping run returns at once instead of
	 * drawing into the same buffer.
	 */
	private static boolean mObservering = false;
	/**
	 * One buffer serves every observer, so it is sized for the largest request seen; mCaptureSize
	 * only grows and is kept when the buffer is dropped on stop.
	 */
	private static byte[] mCaptureBuff = null;
	private static int mCaptureSize = 0;
	private static ScheduledFuture<?> mCaptureTask = null;
	
	protected final static ArrayList<IHUDObserver> mObservers = new ArrayList<IHUDObserver>();
	
	public static void registerObserver(IHUDObserver observer) {
		if (observer == null) {
			throw new IllegalArgumentException("The observer is null.");
		}
		synchronized (mObservers) {
			if (!mObservers.contains(observer)) {
				mObservers.add(observer);
				// Only a newly added observer reaches this, and the null check inside makes repeat
				// calls start nothing new.
				startMapCaptureTask();
			}
		}
	}
	
	public static void unregisterObserver(IHUDObserver observer) {
		if (observer == null) {
			throw new IllegalArgumentException("The observer is null.");
		}
		synchronized (mObservers) {
			int index = mObservers.indexOf(observer);
			if (index != -1) {
				mObservers.remove(index);
				CldLog.d("remove observer!");
				if (mObservers.size() == 0) {
					stopMapCaptureTask();
				}
			} else {
				CldLog.w("Observer " + observer + " was not registered.");
			}
		}
	}
	
	public static void unregisterAll() {
		synchronized (mObservers) {
			stopMapCaptureTask();
			for (IHUDObserver observer : mObservers) {
				// Each observer is told to clear its data while still in the list, before the list
				// is emptied.
				observer.unDownData();
			}
			mObservers.clear();
		}
	}

	private static void startMapCaptureTask() {
		if (mCaptureTask == null) {
			mCaptureTask = CldTask.schedule(new CaptureRunnable(), 0, 800);
		}
	}
	
	private static void stopMapCaptureTask() {
		if (mCaptureTask != null) {
			mCaptureTask.cancel(false);
			mCaptureTask = null;
			mCaptureBuff = null;
		}
	}
	
	
	private static class CaptureRunnable implements Runnable {
		@Override
		public void run() {
			if (mObservering) {
				return;
			}
			 mObservering = true;
			synchronized (mObservers) {
				final int N = mObservers.size();
				for (int i = 0; i < N; i++) {
					IHUDObserver observer = mObservers.get(i);
					// No image is made while a finger is down or moving, because isGetMapData is
					// false for DOWN and MOVE.
					if (observer.isAuth()&&HUDGestureModeManager.isGetMapData()) {
						int type = observer.getType();
						int width = observer.getWidth();
						int height = observer.getHeight();
						// Type 1 selects 2 bytes per pixel, the RGB565 format named in
						// IHUDObserver; any other type uses 4.
						int size = getBytesFromMapView(width, height, type == 1);
						if (size > 0) {
							// Every observer gets the same array, and the next capture overwrites
							// it, so a receiver must copy it or use it at once.
							observer.postData(mCaptureBuff, size);
						}
					}
				}
			}
			 mObservering = false;
		}
	}
	
	private static int getBytesFromMapView(int width, int height, boolean is565) {
		int ret = 0;
		if (width > 0 && height > 0) {
			try {
				// The drawn area is twice the requested width. For example, width 400 and height
				// 240 give a rect of 0..799 by 0..239 and a centre point at (300, 160). The buffer
				// is then 384000 bytes in 565 mode, or 768000 otherwise.
				int bigMapwidth = 2 * width;
				int bufSize;
				HPDefine.HPLRect hplRect = new HPDefine.HPLRect();
				hplRect.setLeft(0);
				hplRect.setRight(bigMapwidth - 1);
				hplRect.setTop(0);
				hplRect.setBottom(height - 1);
				
				// 获取地图中心点屏幕坐标
				HPDefine.HPLPoint pt = new HPDefine.HPLPoint();
				pt.setX(width * 3 / 4);
				pt.setY(height * 2 / 3);
				if (is565) {
					bufSize = bigMapwidth * height * 2;
				} else {
					bufSize = bigMapwidth * height * 4;
				}
				
				if (mCaptureSize < bufSize) {
					mCaptureSize = bufSize;
					mCaptureBuff = new byte[bufSize];
				}
				// This rebuilds the buffer at the remembered size after stopMapCaptureTask has set
				// it to null without resetting mCaptureSize.
				if (mCaptureBuff == null) {
					mCaptureBuff = new byte[mCaptureSize];
				}
				HPMapView mpv = CldNvBaseEnv.getHpSysEnv().getMapView();
				HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
				int mapAngle = 0;
				mpv.getCarIconInfo(true, false, carIconInfo);
				mapAngle = mpv.getRotationAngle();
				// 为保证车标对准地图，角度如下
				if (mpv.getViewMode() == 0) {
					// In view mode 0 the angle comes from the car heading: a heading of 90 gives
					// (450-90)%360 = 0, and a heading of 0 gives 90.
					mapAngle = (450 - carIconInfo.getCarDir()) % 360;
				}
				ret = mpv.update2ColorBuffer(hplRect, pt, mpv.getScaleValue(2), 60, mapAngle, mCaptureBuff, 
					bigMapwidth, height, is565 ? 2 : 21);
				// A return of 0 counts as success and reports the full buffer size. Any other
				// return, or an exception, yields 0 so the caller posts nothing.
				if (ret == 0) {
					ret = bufSize;
				} else {
					ret = 0;
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
		return ret;
	}
	

}
