/*
 * Wraps one MediaRecorder per recording: startRecord creates and starts it, and stopRecord, called
 * by the caller or by the max-duration callback, stops and releases it. After a successful start
 * the listener hears onRecordStart and then either onRecordComplete or onRecordError; a failed
 * start reports only ERROR_START. mRecording guards both methods, so a repeated start or stop is
 * ignored. The output file must be set before starting and is reused by every recording until it
 * is changed.
 */
package com.belbetra.cc.interphone.voice;

import android.media.MediaRecorder;

import com.belbetra.cc.interphone.InterPhoneConfig;
import com.belbetra.cc.interphone.util.InterPhoneUtils;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice message (AMR, as the IM voice messages are) into the output file. A recording
 * ends when stopped or when it reaches the default length.
 */
public class InterPhoneRecorder {

	/** Error code: the recorder could not start. */
	public static final int ERROR_START = 0;
	/** Error code: the recording started but gave no usable file (failed or abandoned). */
	public static final int ERROR_STOP = 1;

	public interface RecorderListener {
		/** @param when time (ms) the recording started */
		void onRecordStart(long when);

		/** @param when time (ms) the recording ended */
		void onRecordComplete(long when, File file);

		void onRecordError(int errCode, String description);
	}

	private MediaRecorder mRecorder;
	private File mOutputFile;
	private RecorderListener mListener;
	private boolean mRecording = false;

	public void setOutputFile(File file) {
		mOutputFile = file;
	}

	public void setRecorderListener(RecorderListener listener) {
		mListener = listener;
	}

	public boolean isRecording() {
		return mRecording;
	}

	public void startRecord() {
		if (mRecording) {
			return;
		}
		if (mOutputFile == null) {
			notifyError(ERROR_START, "no output file");
			return;
		}
		// Creates any missing parent directories so the recorder can open the file.
		File dir = mOutputFile.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		mRecorder = new MediaRecorder();
		try {
			// The setters run in the order MediaRecorder requires: source, format, encoder, file,
			// then prepare and start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mOutputFile.getAbsolutePath());
			// The constant is multiplied by 1000 to get milliseconds, so it is taken as seconds.
			mRecorder.setMaxDuration(InterPhoneConfig.DEFAULT_RECORD_DURATION * 1000);
			mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						// Reaching the limit ends the recording like a normal stop, so the file is
						// kept and onRecordComplete fires.
						stopRecord(false);
					}
				}
			});
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			// The half-set-up recorder is released so the next start begins fresh; mRecording
			// stays false.
			releaseRecorder();
			notifyError(ERROR_START, "prepare failed: " + e.getMessage());
			return;
		} catch (RuntimeException e) {
			releaseRecorder();
			notifyError(ERROR_START, "start failed: " + e.getMessage());
			return;
		}
		mRecording = true;
		if (mListener != null) {
			mListener.onRecordStart(System.currentTimeMillis());
		}
	}

	/**
	 * @param isAbandon true drops the recording: the file is deleted and no message results
	 */
	public void stopRecord(boolean isAbandon) {
		if (!mRecording) {
			return;
		}
		// The flag is cleared first, so a stop reached again during this call returns early.
		mRecording = false;
		boolean ok = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stop throws when nothing was recorded
			ok = false;
			InterPhoneUtils.logw("[InterPhoneRecorder#stopRecord] " + e.getMessage());
		}
		// The recorder is released whether or not stop succeeded.
		releaseRecorder();
		long when = System.currentTimeMillis();
		// A failed or abandoned recording leaves no file behind and reports ERROR_STOP, never
		// onRecordComplete.
		if (!ok || isAbandon) {
			if (mOutputFile != null && mOutputFile.exists()) {
				mOutputFile.delete();
			}
			notifyError(ERROR_STOP, isAbandon ? "record abandoned" : "record failed");
			return;
		}
		if (mListener != null) {
			mListener.onRecordComplete(when, mOutputFile);
		}
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	private void notifyError(int errCode, String description) {
		if (mListener != null) {
			mListener.onRecordError(errCode, description);
		}
	}
}
