/*
 * Keeps the context given at construction and uses it to open the app-market page for the speech
 * service package that the speech SDK names.
 */
package com.almefen.engine.recog.kdxfplus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.iflytek.cloud.SpeechUtility;

/**
 * Leads the user to install iFlytek's speech service, which the local recognizer and synthesizer
 * need (error 21001, component not installed).
 */
public class ApkInstaller {
	private static final String TAG = "ApkInstaller";
	private Context mContext;

	public ApkInstaller(Context context) {
		mContext = context;
	}

	/**
	 * Opens the service's page in the app market at once, without asking first. Logs when no
	 * market is there to open it.
	 */
	public void installNoConfirmDialog() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + SpeechUtility.SERVICE_PACKAGE));
		// Needed when mContext is not an Activity, because starting an activity from another kind
		// of context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.d(TAG, "no app market to install " + SpeechUtility.SERVICE_PACKAGE);
		}
	}
}
