/*
 * Adapts an understander from the speech SDK to the app's IVoiceRecog interface. The constructor
 * starts the SDK's initialization, and the SDK answers through mUnderstanderListener. Its
 * EVENT_INIT_DONE sets mIsInitialized, and only after that does startVoiceRecog start recording.
 * During a session, the SDK's events reach the registered listener as start and analyzing, and a
 * single result or error ends the session by clearing mIsRecognizing. Every callback carries
 * mCurrentRequestCode, the code of the latest start or stop call. After destroy releases the SDK
 * object, every start reports an init failure.
 */
package com.almefen.engine.recog.yunzhisheng;

import android.content.Context;
import android.util.Log;

import com.almefen.common.IVoiceManager;
import com.almefen.engine.recog.base.RecogResult;
import com.unisound.client.SpeechUnderstander;
import com.unisound.client.SpeechUnderstanderListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Yunzhisheng (Unisound) recognition engine behind YunzhishengVoiceRecog. Local results are
 * recognized text, online results carry the understanding ("net_nlu"); both are turned into a
 * RecogResult by RecogResultBuilder, and text no builder understands is reported as it is.
 */
public class YunzhishengRecoImp implements IVoiceManager.IVoiceRecog {
	private static final String TAG = "YunzhishengRecoImp";

	/**
	 * Set to null by destroy; every method checks it before use.
	 */
	private SpeechUnderstander mUnderstander;
	private IVoiceManager.IVoiceRecogListener mRecogListener;
	/**
	 * Set only by the SDK's init-done event and cleared by destroy; it also picks the error code
	 * reported in onError.
	 */
	private boolean mIsInitialized = false;
	private boolean mIsRecognizing = false;
	/**
	 * Code from the latest start or stop; 0 until the first request, and reused in every callback
	 * until the next one.
	 */
	private int mCurrentRequestCode = 0;

	public YunzhishengRecoImp(Context context) {
		// mUnderstanderListener, though declared below, is a field initializer, so it is already
		// assigned when the constructor body passes it here.
		mUnderstander = new SpeechUnderstander(context, Config.appKey, Config.secret);
		mUnderstander.setListener(mUnderstanderListener);
		// Readiness is learned only from EVENT_INIT_DONE, not from this call returning.
		mUnderstander.init("");
	}

	private SpeechUnderstanderListener mUnderstanderListener = new SpeechUnderstanderListener() {

		@Override
		public void onResult(int type, String jsonResult) {
			Log.d(TAG, "onResult type = " + type + ", result = " + jsonResult);
			// Any result ends the session, so a later stopVoiceRecog will not cancel it.
			mIsRecognizing = false;
			RecogResult result = null;
			// Online results are JSON understanding; if the text is not valid JSON, result stays
			// null and the listener gets a recognize-nothing error.
			if (type == SpeechUnderstander.RESULT_NET) {
				try {
					result = RecogResultBuilder.buildRecogResult(new JSONObject(jsonResult));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				result = RecogResultBuilder.buildRecogResult(jsonResult);
				// Local text that no builder understands is still reported as a single entry with
				// 100; for example, "open map" becomes one entry "open map" with 100. Empty or
				// null text gives nothing.
				if (result == null && jsonResult != null && jsonResult.length() > 0) {
					result = new RecogResult();
					result.put(jsonResult, 100);
				}
			}
			// The field is read once, so the null check and the call use the same listener even if
			// unregisterRecogListener runs in between.
			IVoiceManager.IVoiceRecogListener l = mRecogListener;
			if (l == null) {
				return;
			}
			if (result != null) {
				l.onRecogResult(result, mCurrentRequestCode);
			} else {
				l.onRecogError(IVoiceManager.VOICE_ERROR_CODE_RECOG_NOTHING, mCurrentRequestCode);
			}
		}

		@Override
		public void onEvent(int type, int timeMs) {
			IVoiceManager.IVoiceRecogListener l = mRecogListener;
			switch (type) {
			// Readiness is recorded even when no listener is set; registerRecogListener later
			// replays it to a new listener.
			case SpeechUnderstander.EVENT_INIT_DONE:
				mIsInitialized = true;
				if (l != null) {
					l.onRecogInitialized(mCurrentRequestCode);
				}
				break;
			case SpeechUnderstander.EVENT_RECORDING_START:
				if (l != null) {
					l.onRecogStart(mCurrentRequestCode);
				}
				break;
			case SpeechUnderstander.EVENT_SPEECH_END:
				if (l != null) {
					l.onRecogAnalyzing(mCurrentRequestCode);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(int type, String errorMSG) {
			Log.d(TAG, "onError type = " + type + ", " + errorMSG);
			mIsRecognizing = false;
			IVoiceManager.IVoiceRecogListener l = mRecogListener;
			if (l != null) {
				// Before init has completed, any error counts as an init failure; afterwards it is
				// reported as unknown.
				l.onRecogError(mIsInitialized ? IVoiceManager.VOICE_ERROR_CODE_RECOG_UNKNOW
						: IVoiceManager.VOICE_ERROR_CODE_RECOG_INIT_FAILED, mCurrentRequestCode);
			}
		}
	};

	/**
	 * Reports error 12 (init failed) while the engine is not ready.
	 */
	@Override
	public boolean startVoiceRecog(int requestCode) {
		// Stored first, so that the init-failure error and later callbacks carry this request's
		// code.
		mCurrentRequestCode = requestCode;
		if (!mIsInitialized || mUnderstander == null) {
			if (mRecogListener != null) {
				mRecogListener.onRecogError(IVoiceManager.VOICE_ERROR_CODE_RECOG_INIT_FAILED, requestCode);
			}
			return false;
		}
		mIsRecognizing = true;
		mUnderstander.start();
		return true;
	}

	@Override
	public void stopVoiceRecog(int requestCode) {
		mCurrentRequestCode = requestCode;
		if (mUnderstander != null) {
			// Only a running session is cancelled, but onRecogEnd is reported either way while the
			// understander exists; after destroy nothing is reported.
			if (mIsRecognizing) {
				mIsRecognizing = false;
				mUnderstander.cancel();
			}
			if (mRecogListener != null) {
				mRecogListener.onRecogEnd(requestCode);
			}
		}
	}

	/**
	 * Ends recording; the result still arrives through onResult.
	 */
	@Override
	public void finishVoiceRecog(int requestCode) {
		// Does nothing unless a session is running; unlike stop, it keeps the previous request
		// code and sends no end event.
		if (mUnderstander != null && mIsRecognizing) {
			mUnderstander.stop();
		}
	}

	@Override
	public void startVoiceWakeUp(int requestCode) {
	}

	@Override
	public void stopVoiceWakeUp(int requestCode) {
	}

	@Override
	public void registerRecogListener(IVoiceManager.IVoiceRecogListener listener) {
		mRecogListener = listener;
		// A listener registered after init is told at once, with the current request code, so it
		// does not wait for an event that has already passed.
		if (mIsInitialized && listener != null) {
			listener.onRecogInitialized(mCurrentRequestCode);
		}
	}

	@Override
	public void unregisterRecogListener() {
		// Later SDK callbacks still update state but reach no listener.
		mRecogListener = null;
	}

	public void destroy() {
		if (mUnderstander != null) {
			// Cancel precedes release so that a running session ends first; setting the field to
			// null then makes stop and finish skip the SDK and makes start report an init failure.
			mUnderstander.cancel();
			mUnderstander.release();
			mUnderstander = null;
		}
		mIsInitialized = false;
		// onRecogDestory is sent even when destroy is called a second time.
		if (mRecogListener != null) {
			mRecogListener.onRecogDestory();
		}
	}
}
