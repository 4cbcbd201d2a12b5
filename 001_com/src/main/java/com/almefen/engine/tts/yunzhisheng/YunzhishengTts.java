/*
 * Wraps the Unisound SpeechSynthesizer as a BaseVoiceTts. The constructor builds the synthesizer,
 * copies the two model files out of the APK assets into app storage, passes their paths and the
 * voice settings as options, registers MyTtsListener and then calls init. The listener moves the
 * shared mTtsState to idle when init or playback completes, and reports to mVoiceTtsListener with
 * the last request code. Speech goes through startTtsSpeak's priority check into speakContent, and
 * destory stops the player and marks the state dead.
 */
package com.almefen.engine.tts.yunzhisheng;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.unisound.client.SpeechSynthesizer;
import com.unisound.client.SpeechSynthesizerListener;
import com.almefen.engine.tts.base.BaseVoiceTts;
import com.almefen.engine.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @Description: The Yunzhisheng tts plugin
 */
public class YunzhishengTts extends BaseVoiceTts {
	private final String TAG = "YunzhishengTts";
	private static final int TTS_SPEED_STANDARD = 60;
	private static final int TTS_SPEED_FAST = 80;
	private static final int TTS_SPEED_SLOW = 30;
	private static final int TTS_FRONT_SILENCE = 0;
	private static final int TTS_BACK_SILENCE = 200;
	private static final int TTS_VOLUME = 80;
	/**
	 * Asset names. copyAssetFileToVoiceDir resolves each one under ASSET_PATH_YZS.
	 */
	private final String mFrontendModelFile = "frontend_model";
	private final String mBackendModelFile = "backend_female";
	Context mContext = null;
	 SpeechSynthesizer mTTSPlayer = null;
	public YunzhishengTts(Context context, int requestCode) {
		super(context, requestCode);
		mContext = context;
		initTTS();
	}

	/**
	 * The model files are copied before their paths are set as options. The listener is registered
	 * before init so that the init-completed event reaches it. A failed copy passes a null path as
	 * the option.
	 */
	private void initTTS() {
		mTTSPlayer = new SpeechSynthesizer(mContext,
				"YOUR_APP_KEY",
				"YOUR_APP_SECRET");
		Log.d(TAG, "init tts new yunzhishengtts");
		// run mode
		mTTSPlayer.setOption(2020, 1);
		String frontFile=copyAssetFileToVoiceDir(mFrontendModelFile);
		String backFile=copyAssetFileToVoiceDir(mBackendModelFile);
		
		// frontend and backend model paths
		mTTSPlayer.setOption(2030, frontFile);
		mTTSPlayer.setOption(2031, backFile);

		// speed, front silence, back silence, volume
		mTTSPlayer.setOption(2001,
				TTS_SPEED_STANDARD);
		mTTSPlayer.setOption(2022,
				TTS_FRONT_SILENCE);
		mTTSPlayer.setOption(2023,
				TTS_BACK_SILENCE);
		mTTSPlayer.setOption(2003, TTS_VOLUME);

		mTTSPlayer.setTTSListener(new MyTtsListener());

		mTTSPlayer.init("");
	}

	/**
	 * Returns <filesDir>/voicerobot/<fileName>, copying it from the asset of the same name if it
	 * is not there yet. For example, "backend_female" comes from
	 * "engine/yunzhisheng/backend_female". Returns null after an IOException.
	 */
	String copyAssetFileToVoiceDir(String fileName) {
		// Because this is false, the internal files-directory branch is always taken.
		Boolean enableSDCardSearch = false;
		String filePath = null;
		if (enableSDCardSearch) {
			if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				filePath =  sdcardDir.getPath() + "/"
						+ PathUtils.VOICE_ROBOT_FOLDER;
				File path = new File(filePath);
			}
			// no model file is provided from external storage
			return null;
		} else {
			File voicePath = null;
			voicePath = mContext.getFilesDir();
			filePath = voicePath.getPath() + "/" + PathUtils.VOICE_ROBOT_FOLDER;
			File path = new File(filePath);
			if (!path.exists()) {
				path.mkdirs();
			}
			Log.d(TAG, "voicerobot folder path :" + path.getAbsolutePath());

		}

		try {
			filePath = filePath + "/" + fileName;
			Log.d(TAG, "path = " + filePath);

			File f = new File(filePath);
			// The copy happens once, and later calls reuse the file already on disk.
			if (!f.exists()) {
				OutputStream os = new FileOutputStream(f);
				InputStream is = mContext.getAssets().open(
						PathUtils.ASSET_PATH_YZS + fileName);
				byte[] buffer = new byte[1024];
				int len = is.read(buffer);

				// read returns -1 at end of stream, so the loop stops on any result of 0 or less.
				while (len > 0) {
					os.write(buffer, 0, len);
					len = is.read(buffer);
				}
				// finally close the streams
				os.flush();
				is.close();
				os.close();

			}
			return filePath;
		} catch (IOException e) {
			e.printStackTrace();
			// Removes a partly written file so the next call copies again instead of reusing a
			// truncated model.
			new File(filePath).delete();
		}

		return null;
	}


	/**
	 * The request code is recorded even when the text is null or empty and nothing plays, so later
	 * listener events carry it.
	 */
	public void speakContent(String strContent, int requestCode) {
		mCurrentRequestCode = requestCode;
		Log.d(TAG, "tts strContent = " + strContent);
		// Start to speak (0 = uninitialized, 2 = busy)
		if ((mTtsState != TTS_STATE_DEAD)
				&& !(null == strContent || strContent.equals(""))) {
			// Stopping first makes the new text replace any utterance still playing.
			mTTSPlayer.stop();
			mTTSPlayer.playText(strContent);
			mTtsState = TTS_STATE_SPEAKING;
			if (mVoiceTtsListener != null) {
				mVoiceTtsListener.onTtsPlayStart(mCurrentRequestCode);
			}
		}
	}

	@Override
	public void destory() {
		super.destory();
		if (mTTSPlayer != null) {
			mTTSPlayer.stop();
			mTTSPlayer = null;
		}
		mTtsState = TTS_STATE_DEAD;
		if (mVoiceTtsListener != null) {
			mVoiceTtsListener.onTtsDestory();
		}

	}

	@Override
	public boolean startTtsSpeak(String strContent, int priority, int requestCode) {
		super.startTtsSpeak(strContent,priority,requestCode);
		Log.d(TAG, "startTtsSpeak ");
		boolean hr = false;
		if (isSpeakPriority(priority)) {
			speakContent(strContent, requestCode);
			hr = true;
		}
		return hr;
	}
	@Override
	public void stopTtsSpeak(int requestCode) {
		super.stopTtsSpeak(requestCode);
		// The state ends as 1 unless uninitialized, and onTtsPlayEnd always fires, even if nothing was playing.
		if (mTtsState != TTS_STATE_DEAD) {
			mTTSPlayer.stop();
			// 1 = idle
			mTtsState = TTS_STATE_IDLE;
		}
		if (mVoiceTtsListener != null) {
			mVoiceTtsListener.onTtsPlayEnd(mCurrentRequestCode);
		}
	}

	@Override
	public boolean isTtsIdle() {
		return super.isTtsIdle();
	}
	private class MyTtsListener implements SpeechSynthesizerListener {

		public void onEvent(int type) {
			switch (type) {
			// init completed
			case 2101: {
				Log.d(TAG, "init tts ok");
					mTtsState  = TTS_STATE_IDLE;
					
					if (mVoiceTtsListener != null) {
						mVoiceTtsListener.onTtsInitialized(mCurrentRequestCode);
					}
				}
				break;
			// play completed
			case 2107:
				// Playback completion and init completion both leave the engine idle for the next
				// request.
				mTtsState = TTS_STATE_IDLE;
				if (mVoiceTtsListener != null) {
					mVoiceTtsListener.onTtsPlayEnd(mCurrentRequestCode);
				}
				break;

			default:
				break;
			}

		}

		/**
		 * An error that arrives while nothing is speaking is only logged.
		 */
		public void onError(int type, String errorMSG) {
			Log.d(TAG, "init tts error");
			// An error while speaking ends the play as a completed one does.
			if (mTtsState == TTS_STATE_SPEAKING) {
				onEvent(2107);
			}
		}

	}

}
