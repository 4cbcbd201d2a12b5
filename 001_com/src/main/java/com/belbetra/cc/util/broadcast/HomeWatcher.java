/*
 * Wraps one receiver for ACTION_CLOSE_SYSTEM_DIALOGS on the given context.
 * setOnHomePressedListener must come first, because it creates the receiver that startWatch
 * registers; without it, startWatch and stopWatch do nothing. stopWatch unregisters only the
 * current receiver, so the listener must not be replaced while watching.
 */
package com.belbetra.cc.util.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports presses of the Home key, which apps only learn from the system's
 * ACTION_CLOSE_SYSTEM_DIALOGS broadcast (reason "homekey", or "recentapps" for a long press).
 */
public class HomeWatcher {

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private final Context mContext;
	private final IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private InnerReceiver mReceiver;

	public HomeWatcher(Context context) {
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
		mReceiver = new InnerReceiver();
	}

	public void startWatch() {
		if (mReceiver != null) {
			mContext.registerReceiver(mReceiver, mFilter);
		}
	}

	public void stopWatch() {
		if (mReceiver != null) {
			try {
				// Unregistering a receiver that was never registered throws
				// IllegalArgumentException, which is why stopWatch may run without a matching
				// startWatch.
				mContext.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				// not registered
			}
		}
	}

	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
				return;
			}
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			// A broadcast with no reason, or with any reason but the two below, is ignored.
			if (reason == null || mListener == null) {
				return;
			}
			if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
				mListener.onHomePressed();
			} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
				mListener.onHomeLongPressed();
			}
		}
	}
}
