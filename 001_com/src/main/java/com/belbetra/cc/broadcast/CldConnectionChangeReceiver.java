/*
 * Filters incoming broadcasts down to connectivity changes and forwards each one as a
 * NETWORK_CHANGED_ID message through HFModesManager. It does not inspect the new network state
 * itself.
 */
package com.belbetra.cc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.search.CldModeSearch;

/**
 * Registered by the search screens while they are open: tells them (NETWORK_CHANGED_ID) when the
 * network comes or goes, so that they switch between online and offline search.
 */
public class CldConnectionChangeReceiver extends BroadcastReceiver {

	private final Context mContext;

	public CldConnectionChangeReceiver(Context context) {
		mContext = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		// The message carries no sender or payload, so the receiving screen must query
		// connectivity on its own.
		HFModesManager.sendMessage(null, CldModeSearch.NETWORK_CHANGED_ID, null, null);
	}
}
