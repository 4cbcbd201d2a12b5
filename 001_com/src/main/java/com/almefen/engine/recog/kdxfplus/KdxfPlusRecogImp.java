/*
 * Wraps the iFlyTek SpeechRecognizer as an IVoiceRecog engine that runs in one of two modes, a
 * local grammar mode or a cloud mode, chosen by the ability passed to the constructor. Setup goes
 * initRecog, then the SDK's onInit, then a cloud lexicon upload and, in local mode, a BNF grammar
 * build whose onBuildFinish reports readiness and uploads installed app names as a lexicon. The
 * recognizer, the cached grammar and lexicon text, and the init flags are static, so they are
 * shared by every instance in the process. Recognition callbacks feed a small state machine and
 * forward volume, results and mapped error codes to the single registered listener, tagged with
 * the current request code. An error code of 21003 from startListening tears the recognizer down
 * and rebuilds it on a private handler thread.
 */
package com.almefen.engine.recog.kdxfplus;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.almefen.common.IVoiceManager;
import com.almefen.engine.manager.AppsManager;
import com.almefen.engine.recog.base.RecogResult;
import com.almefen.engine.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * iFlyTek RecognizerRecog Engine implements IVoiceRecog
 * 
 * @see IVoiceManager.IVoiceRecog
 * 
 */
public class KdxfPlusRecogImp implements IVoiceManager.IVoiceRecog {
	private final static String TAG = KdxfPlusRecogImp.class.getSimpleName();

	// asr 识别
	private static SpeechRecognizer mAsr = null;
	private static final String LEXICON_NAME = "userword";
	private static final String GRAMMAR_TYPE_BNF = "bnf";
	/**
	 * Asset text is cached in static fields, so each asset is read at most once per process.
	 */
	private static String mLocalGrammar = null;
	private static String mCloudLexicon = null;
	private Toast mToast;
	/**
	 * 资源文件路径
	 */
	private static final String ASSET_PATH = "engine/kdxfplus/";
	/**
	 * 语法文件
	 */
	private static final String ASSET_GRAMMAR_FILE = ASSET_PATH
			+ "kdxf_plus_grammar.bnf";
	/**
	 * 用户自定义词库
	 */
	private static final String ASSET_LEXICON_FILE = ASSET_PATH
			+ "kdxf_plus_lexicon.txt";

	IVoiceManager.IVoiceRecogListener mRecogListener;
	/**
	 * Static flags shared by all instances: initRecog checks them to reuse a recognizer that is
	 * already set up, and destory or a 21003 restart clears them.
	 */
	private static boolean mIsRecogInitialized = false;
	private static boolean mGrammarBuildSuccess = false;
	private static boolean mCloudLexiconUpdateSuccess = false;
	ApkInstaller mInstaller; // 提示安装讯飞语音包

	private Map<String, String> mSourceStrings = new HashMap<String, String>(10);

	private Context mContext;
	private boolean mIsNative = false;
	private AppsManager mAppsManager;
	private int mCurrentRequestCode = 0;
	/**
	 * Counts volume callbacks with a positive level since the last onBeginOfSpeech; onError uses
	 * it to tell a nearly silent recording apart from other 20005 errors.
	 */
	private int mValidVolumeCount;
	// 增量识别同音字
	private static final String mEnCmdAlaisPath = ASSET_PATH
			+ "kdxf_plus_recog_en.txt";
	/**
	 * Alias table built by initEnAliasName: the outer key is a prefix tested against the start of
	 * a local result, and the inner map goes from replacement text to the alias pattern it
	 * replaces.
	 */
	private Map<String, Map<String, String>> mEnAlaisNames = null;
	/**
	 * run time error
	 */
	private int mErrorCode = 0;
	/**
	 * Recog state :STATE_RECOG_IDLE | STATE_RECOG_RECODING |
	 * STATE_RECOG_ANALYZING
	 */
	private int mRecogState = STATE_RECOG_IDLE;
	/**
	 * voice Recog status
	 */
	public static final int STATE_RECOG_IDLE = 1;
	public static final int STATE_RECOG_RECODING = 2;
	public static final int STATE_RECOG_ANALYZING = 3;
	private boolean mHasBaseRes = false;

	// =======================================================================================================
	// =========================== Construction And Initial Function
	// ===========================
	// =======================================================================================================
	/**
	 * LexiconListener 词库更新监听
	 */
	private LexiconListener mLexiconListener = new LexiconListener() {
		// Only failures are acted on: clearing the flag makes the next initRecog or
		// startVoiceRecog in cloud mode upload the lexicon again.
		@Override
		public void onLexiconUpdated(String lexiconId, SpeechError error) {
			if (error == null) {
				Log.d(TAG, "lexicon update success,lexiconId = " + lexiconId);
			} else {
				Log.d(TAG,
						"lexicon update failed, error code = "
								+ error.getPlainDescription(true));
				mCloudLexiconUpdateSuccess = false;
			}
		}
	};
	/**
	 * GrammarListener 语法构造监听
	 */
	private GrammarListener mLocalGrammarListener = new GrammarListener() {
		// Called by the SDK once the grammar passed to buildGrammar has been compiled; only here
		// does local mode become ready.
		@Override
		public void onBuildFinish(String grammarId, SpeechError error) {
			Log.d(TAG, "onBuildFinish");
			if (error == null) {
				Log.d(TAG, "build gerammar success");
				mGrammarBuildSuccess = true;
				mIsRecogInitialized = true;
				// Every listener call is guarded by a null check and made while holding the
				// listener's monitor, because the listener may be unregistered or replaced from
				// another thread.
				if (mRecogListener != null) synchronized (mRecogListener) {
					mRecogListener
							.onRecogInitialized(mCurrentRequestCode);
					Log.d(TAG, "initRecog()  -----onRecogInitialzd");
				}
				// App names arrive joined by '|', which is removed before upload; a null or empty
				// result is replaced by a fixed word so the lexicon is never empty.
				String appNames = mAppsManager.getAppNames();
				if (appNames == null || appNames.equals("")) {
					appNames = "未知";
				} else {
					appNames = mAppsManager.getAppNames().replaceAll("\\|", "");
				}
				// These parameters put the recognizer back on the local engine and the "main"
				// grammar before the "appName" lexicon update, because updateCloudLexicon may have
				// left it in cloud mode.
				mAsr.setParameter("engine_type", "local");
				mAsr.setParameter("grammar_list", "main");
				mAsr.setParameter("text_encoding", "utf-8");
				mAsr.updateLexicon("appName", appNames, mLexiconListener);
				Log.d(TAG, "update local Lexicon appName");
			} else {
				Log.d(TAG, "build gerammar error:"
						+ error.getPlainDescription(true));
				if (mRecogListener != null) synchronized (mRecogListener) {
					mRecogListener.onRecogError(IVoiceManager.VOICE_ERROR_CODE_RECOG_INIT_FAILED, mCurrentRequestCode);
				}
			}
		}
	};
	/**
	 * InitListener 语音识别器初始化监听
	 */
	private InitListener mInitListener = new InitListener() {
		// A code of 0 means the SDK service is ready; any other code is only logged and no
		// listener is told.
		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			if (code == 0) {
				mIsRecogInitialized = true;
				// The cloud lexicon upload is tried in both modes; its success flag is set from
				// the synchronous return value and cleared later if the asynchronous callback
				// reports an error.
				int ret = updateCloudLexicon();
				if (ret != 0) {
					Log.d(TAG, "TYPE_CLOUD updateLexicon  failed! ret = "
							+ ret);
				} else {
					mCloudLexiconUpdateSuccess = true;
				}
				// Local mode is not reported as ready yet; that waits for the grammar build
				// callback.
				if(mIsNative){
					buildGrammer();
				} else {
					Log.d(TAG, "net SpeechRecognizer init success");
					if (mRecogListener != null) synchronized (mRecogListener) {
						mRecogListener.onRecogInitialized(mCurrentRequestCode);
					}
				}
			} else {
				Log.d(TAG, "SpeechRecognizer init failed");
			}
		}
	};
	/**
	 * Collects partial texts across onResult calls until isLast, then is reset to empty for the
	 * next utterance.
	 */
	private String mResult = "";
	/**
	 * RecognizerListener识别结果回调
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume) {
			// Volume is passed to the listener scaled to a 0–10 range with integer division: for
			// example 14 gives 10*14/28 = 5, and 28 gives 10.
			if (volume > 0) {
				mValidVolumeCount++;
			}
			if (mRecogListener != null) synchronized (mRecogListener) {
				int status = 10 * volume / 28;
				mRecogListener.onRecogRecordVolume(status,
						mCurrentRequestCode);
			}
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			Log.d(TAG, "RecognizerResult = " + results.getResultString());
        	String text; 
        	// Local results from service version 10051 are parsed as XML, and all other results as
        	// JSON.
        	if ( SpeechUtility.getUtility().getServiceVersion()==10051 && mIsNative) {
        		text = XmlParser.parserIatResult(results.getResultString());        				        			
    		} else {
    			text = JsonParser.parseIatResult(results.getResultString());
    		}

			// With "asr_ptt" set to "1" the SDK sends partial results, so each piece is appended
			// until the last one.
			mResult += text;
			if (isLast) {
				Log.d(TAG, "mResult = " + mResult);
				mRecogState = STATE_RECOG_IDLE;
				// Only local results are passed through the alias rewrite. The result is then sent
				// as a single entry with score 100, unless the text is empty and mErrorCode is 9,
				// in which case only onRecogEnd is sent.
				mResult = (mIsNative) ? formatContents(mResult) : mResult;
				// 结果为空且错误码为9时只结束识别，否则上报结果
				if ((mResult != null && !mResult.equals("")) || mErrorCode != 9) {
					RecogResult result = new RecogResult();
					result.put(mResult, 100);
					if (mRecogListener != null) synchronized (mRecogListener) {
						Log.d(TAG, "onRecogResult = " + mResult);
						mRecogListener.onRecogResult(result,
								mCurrentRequestCode);
					}
				} else {
					if (mRecogListener != null) synchronized (mRecogListener) {
						mRecogListener.onRecogEnd(mCurrentRequestCode);
					}
				}
				// Cleared here so that text from this utterance does not leak into the next one.
				mResult = "";
			}
		}

		@Override
		public void onEndOfSpeech() {
			Log.d(TAG, "onEndOfSpeech");
			// The SDK has detected the end of speech, and recognition of the audio is still
			// running, so the state moves from recording to analyzing.
			mRecogState = STATE_RECOG_ANALYZING;
			if (mRecogListener != null) synchronized (mRecogListener) {
				mRecogListener.onRecogAnalyzing(mCurrentRequestCode);
			}
		}

		@Override
		public void onBeginOfSpeech() {
			// The valid-volume counter restarts with each utterance.
			mValidVolumeCount = 0;
			Log.d(TAG, "onBeginOfSpeech");
			mRecogState = STATE_RECOG_RECODING;
			if (mRecogListener != null) synchronized (mRecogListener) {
				mRecogListener.onRecogStart(mCurrentRequestCode);
			}
		}

		@Override
		public void onError(SpeechError error) {
			Log.d(TAG, "onError:" + error.getPlainDescription(true));
			mRecogState = STATE_RECOG_IDLE;
			// SDK error codes are folded into engine codes: 20001–20003 become 1, 20006 becomes 8,
			// 20007 and 10118 become 10, 20008 becomes 11, 20015 and 20016 become 7, and
			// everything else becomes 15.
			int code = error.getErrorCode();
			// 将讯飞错误码转换为引擎状态码
			if (code == 20001 || code == 20002 || code == 20003) {
				code = 1;
			} else if (code == 20004 || code == 20005) {
				// 20005 becomes 10 when at most two volume callbacks were above zero, and 6
				// otherwise; 20004 always becomes 6.
				if (mValidVolumeCount <= 2 && code == 20005) {
					Log.d(TAG, "mValidVolumeCount <= 2");
					code = 10;
				} else {
					code = 6;
				}
			} else if (code == 20006) {
				code = 8;
			} else if (code == 20007 || code == 10118) {
				code = 10;
			} else if (code == 20008) {
				code = 11;
			} else if (code == 20016 || code == 20015) {
				code = 7;
			} else if (code == 20999) {
				code = 15;
			} else {
				code = 15;
			}

			if (mRecogListener != null) synchronized (mRecogListener) {
				mRecogListener.onRecogError(code, mCurrentRequestCode);
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * ability decides local or cloud mode for the life of this instance; requestCode is used to
	 * tag callbacks until a start or stop call replaces it.
	 */
	public KdxfPlusRecogImp(Context context, int ability, int requestCode) {
		super();
		Log.d(TAG, "KdxfPlusRecogImp");
		mContext = context;
		mIsNative = (ability == IVoiceManager.RECOG_ABILITY_NATIVE) ? true : false;
		mAppsManager = new AppsManager(mContext);
		mCurrentRequestCode = requestCode;
		// A dedicated looper thread receives the reinit message posted by startListening;
		// initRecog itself runs on the caller's thread here.
		HandlerThread thread = new HandlerThread("voice_kdxf_plus_imp_thread");
		thread.start();
		mLooper = thread.getLooper();
		mHandler = new KdxfPlusImpHandler(mLooper);
		initRecog();
	}

	/**
	 * Reads the alias table, then reuses the shared recognizer if it is already initialized, or
	 * else creates the SDK utility and the recognizer, whose onInit carries setup on
	 * asynchronously.
	 */
	private void initRecog() {
		Log.d(TAG, "init Recog, mIsNative = " + mIsNative + ",thread id = "
				+ Thread.currentThread().getId());

		if (mInstaller == null) {
			mInstaller = new ApkInstaller(mContext);
		}
		
		initEnAliasName(mEnCmdAlaisPath);
		// A recognizer from an earlier instance is still live: its parameters are reapplied and
		// readiness is reported right away, without waiting for onInit.
		if (mIsRecogInitialized) {
			setParam();
			if(!mIsNative){
				if (!mCloudLexiconUpdateSuccess) {
					int ret = updateCloudLexicon();
					if (ret == 0) {
						mCloudLexiconUpdateSuccess = true;
					}
				}
				if (mRecogListener != null) synchronized (mRecogListener) {
					mRecogListener
							.onRecogInitialized(mCurrentRequestCode);
					Log.d(TAG, "initRecog()  -----onRecogInitialzd");
				}
				return;
			}
			
			// In local mode with no grammar built yet, a build is started and execution falls
			// through to the utility setup below; mAsr already exists, so no new recognizer is
			// created.
			if (mGrammarBuildSuccess) {
				if (mRecogListener != null) synchronized (mRecogListener) {
					mRecogListener
							.onRecogInitialized(mCurrentRequestCode);
					Log.d(TAG,
							"initRecog() mGrammarBuildSuccess = true -----onRecogInitialzd");
				}
				return;
			} else {
				buildGrammer();
				Log.d(TAG,
						"initRecog() mGrammarBuildSuccess = false");
			}
		}
		// 语音识别应用初始化
		SpeechUtility speechUtility = SpeechUtility.createUtility(mContext,
				"appid" + "=" + "YOUR_APP_ID" + ","
						+ "force_login=true");
		final SpeechUtility mSpeechUtility = speechUtility;
		// Only logged; when the utility is null, execution still goes on to create the recognizer.
		if (mSpeechUtility == null) {
			Log.d(TAG, "speechUtility == null");
		} else {
			Log.d(TAG,
					"speech service version = "
							+ SpeechUtility.getUtility().getServiceVersion());
		}

		// 取出assets文本
		if (mLocalGrammar == null) {
			// The grammar is read only while the cached value is null; since readAssetFile returns
			// "" on failure, a failed read is cached and is not retried.
			mLocalGrammar = "";
			if (mLocalGrammar.equals("")) {
				Log.d(TAG, "read ASSET_GRAMMAR_FILE");
				mLocalGrammar = readAssetFile(mContext, ASSET_GRAMMAR_FILE,
						"utf-8");
			}
		}
		// The recognizer is created only once per process, and its init listener belongs to the
		// instance that created it.
		if (mAsr == null) {
			Log.d(TAG, "SpeechRecognizer.createRecognizer()");
			mAsr = SpeechRecognizer.createRecognizer(mContext, mInitListener);
		}
		mAsr.setParameter("text_encoding", "utf-8");
	}

	/**
	 * Returns true when the grammar is already built or a build was accepted; the accepted case is
	 * still asynchronous, and the real outcome arrives in onBuildFinish.
	 */
	private boolean buildGrammer() {
		boolean isGrammerBuildSuccess = false;
		if (mGrammarBuildSuccess) {
			Log.d(TAG, "mGrammarBuildSuccess = true");
			isGrammerBuildSuccess = true;
		} else {
			// Grammar building needs the local engine, because updateCloudLexicon may have
			// switched the shared recognizer to cloud.
			mAsr.setParameter("engine_type", "local");
			int ret = mAsr.buildGrammar(GRAMMAR_TYPE_BNF, mLocalGrammar,
					mLocalGrammarListener);
			if (ret != 0) {
				mGrammarBuildSuccess = false;
				isGrammerBuildSuccess = false;
				Log.d(TAG, "buildGrammar ret != ErrorCode.SUCCESS");
				// A return of 21001 opens the installer prompt; other non-zero codes are only
				// logged.
				if (ret == 21001) {
					Log.d(TAG, "未安装SpeechService.apk跳转到提示安装页面");
					mInstaller.installNoConfirmDialog();
				} else {
					Log.d(TAG, "buildGrammar failed,code = " + ret);
				}
			} else {
				Log.d(TAG, "Building grammar...");
				isGrammerBuildSuccess = true;
			}
		}
		return isGrammerBuildSuccess;
	}

	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}

	/**
	 * Reads the whole asset into one string in the given encoding; it returns "" if opening or
	 * decoding throws.
	 */
	public String readAssetFile(Context mContext, String fileName,
			String encoding) {
		String res = "";
		try {
			InputStream in = mContext.getAssets().open(fileName);
			// available() is used as the full asset size, and the data is taken in a single read
			// call.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer, 0, buffer.length);
			res = new String(buffer, encoding);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	// 文件不存在或读取失败时返回空串
	public String readFile(File file, String encoding) {
		// Returns "" for a null, missing or non-regular file, and also when an IOException occurs
		// during reading.
		String res = "";
		if (file == null || !file.exists() || !file.isFile()) {
			// 文件不存在
			return res;
		}
		// 文件存在，则读入文件
		try {
			InputStream in = new FileInputStream(file);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();
			res = new String(buffer, encoding);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Same as readFile(File, String), but takes a path and builds the File from it.
	 */
	public String readFile(String filename, String encoding) {
		File file = new File(filename);
		String res = "";
		if (file == null || !file.exists() || !file.isFile()) {
			// 文件不存在
			return res;
		}
		// 文件存在，则读入文件
		try {
			InputStream in = new FileInputStream(file);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();
			res = new String(buffer, encoding);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Returns the SDK's return code for the upload, 0 meaning it was accepted, or 1 if no lexicon
	 * text is available.
	 */
	private int updateCloudLexicon() {
		int ret = 1;
		// The lexicon asset is loaded only while the cache is null; a failed read caches "" and is
		// uploaded as such.
		if (mCloudLexicon == null
				&& (mCloudLexicon == null || mCloudLexicon.equals(""))) {
			Log.d(TAG, "read ASSET_LEXICON_FILE");
			mCloudLexicon = readAssetFile(mContext, ASSET_LEXICON_FILE, "utf-8");
		}
		if (mCloudLexicon != null) {

			// This switches the shared recognizer to the cloud engine, which is why setParam runs
			// again before each startListening and the grammar code sets "local" again.
			mAsr.setParameter("engine_type", "cloud");
			mAsr.setParameter("text_encoding", "utf-8");
			Log.d(TAG, "try to update cloud lexicon ");
			ret = mAsr.updateLexicon(LEXICON_NAME, mCloudLexicon,
					mLexiconListener);
		}
		return ret;
	}

	/**
	 * getRecogState 获取语音识别状态
	 * 
	 * @see #STATE_RECOG_IDLE
	 * @see #STATE_RECOG_RECODING
	 * @see #STATE_RECOG_ANALYZING
	 * 
	 * @return 识别状态
	 */
	public int getRecogState() {
		return mRecogState;
	}

	/**
	 * Stores the code that onResult checks for 9 and forwards the same code to the listener as an
	 * error.
	 */
	public void setKdxfPlusVoiceErrCode(final int errorCode) {
		mErrorCode = errorCode;
		if (mRecogListener != null) synchronized (mRecogListener) {
			mRecogListener.onRecogError(errorCode, mCurrentRequestCode);
		}
	}

	/* 开始录音识别 */
	boolean startListening() {
		// Returns true only if the SDK accepted the start; -10 is just the initial value used when
		// mAsr is null.
		boolean isStartRecogSuccess = false;
		int ret = -10;
		if (mAsr != null) {
			// Parameters are reapplied before every start, because lexicon and grammar calls
			// change "engine_type" on the shared recognizer.
			setParam();
			ret = mAsr.startListening(mRecognizerListener);
			Log.d(TAG, "startListening ret = " + ret);
			if (ret != 0) {
				// 21001 opens the installer prompt; 21003 triggers a full teardown and rebuild.
				if (ret == 21001) {
					mInstaller.installNoConfirmDialog();
				} else if (ret == 21003) {
					// Removing a pending reinit first keeps at most one rebuild queued.
					if (mHandler.hasMessages(MESSAGE_BASE)) {
						mHandler.removeMessages(MESSAGE_BASE);
					}
					// The flags are cleared and mAsr set to null so that initRecog on the handler
					// thread takes the full creation path again.
					mIsRecogInitialized = false;
					mGrammarBuildSuccess = false;
					if (mAsr != null) {
						mAsr.cancel();
						mAsr.destroy();
						mAsr = null;
					}
					mHandler.sendEmptyMessageDelayed(MESSAGE_BASE, 0);

				}
			} else {
				isStartRecogSuccess = true;
			}
		} else {
			Log.d(TAG, "startListening mAsr == null");
		}
		return isStartRecogSuccess;
	}

	/* 参数设置 */
	public boolean setParam() {
		// Both modes set the same language, accent, threshold and endpoint timeouts (4000 ms of
		// initial silence, 1000 ms of trailing silence); only local mode also sets "result_type"
		// and the "main" grammar id.
		if (mIsNative) {
			// 设置本地识别资源
			mAsr.setParameter("engine_type", "local");

			// 设置返回结果格式
			mAsr.setParameter("result_type", "json");

			// 设置本地识别专用文法id
			mAsr.setParameter("local_grammar", "main");
			// 设置待识别语言
			mAsr.setParameter("language", "zh_cn");
			// 设置语言区域
			mAsr.setParameter("accent", "mandarin");
			mAsr.setParameter("mixed_threshold", "40");

			// 设置前后端点:静音超时时间，即用户多长时间不说话则当做超时处理 单位：ms
			mAsr.setParameter("vad_bos", "4000");
			mAsr.setParameter("vad_eos", "1000");
			// 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
			mAsr.setParameter("asr_ptt", "1");
		} else {
			// 设置识别引擎
			mAsr.setParameter("engine_type", "cloud");
			// 设置待识别语言
			mAsr.setParameter("language", "zh_cn");
			// 设置语言区域
			mAsr.setParameter("accent", "mandarin");
			mAsr.setParameter("mixed_threshold", "40");

			// 设置前后端点:静音超时时间，即用户多长时间不说话则当做超时处理 单位：ms
			mAsr.setParameter("vad_bos", "4000");
			mAsr.setParameter("vad_eos", "1000");

			// 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
			mAsr.setParameter("asr_ptt", "1");
		}
		// The result does not depend on the SDK's return values.
		return true;
	}

	/**
	 * Destory Function 释放语音识别资源
	 */
	public void destory() {
		// Because the recognizer and the flags are static, this shuts down the shared recognizer
		// for every instance, not only this one.
		Log.d(TAG, "destory()");
		mIsRecogInitialized = false;
		mGrammarBuildSuccess = false;
		if (mAsr != null) {
			// Cancel is needed only while a session is recording or analyzing; destroy is always
			// called when mAsr exists.
			if (mRecogState != STATE_RECOG_IDLE) {
				mRecogState = STATE_RECOG_IDLE;
				mAsr.cancel();
			}
			mAsr.destroy();
			mAsr = null;
		}
		// Ends this instance's handler thread, so no reinit message can be processed after this.
		if (mLooper != null) {
			mLooper.quit();
		}
		if (mRecogListener != null) synchronized (mRecogListener) {
			mRecogListener.onRecogDestory();
		}

	}

	private Looper mLooper;
	private Handler mHandler;
	/**
	 * MESSAGE_REINIT has the same value as MESSAGE_BASE, so the message posted by startListening
	 * is handled as a reinit.
	 */
	private final int MESSAGE_BASE = 1;
	private final int MESSAGE_REINIT = MESSAGE_BASE;
	private final int MESSAGE_UPDATE_LEXICON = 2;

	/**
	 * Runs on the instance's HandlerThread looper.
	 */
	private class KdxfPlusImpHandler extends Handler {
		public KdxfPlusImpHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_REINIT) {
				Log.d(TAG, " has a known error, KdxfPlusRecogImp must reinit!");
				// The listener gets error 5 before initialization restarts; the call is not
				// synchronized, unlike the others.
				if (mRecogListener != null) mRecogListener.onRecogError(5, mCurrentRequestCode);
				initRecog();
			} else if (msg.what == MESSAGE_UPDATE_LEXICON) {

			} else {
				super.handleMessage(msg);
			}
		}
	}

	// =======================================================================================================
	// =========================== Recog Control Function
	// ===========================
	// =======================================================================================================
	/*
	 * 开始识别
	 */
	@Override
	public boolean startVoiceRecog(int requestCode) {
		// Returns true only when listening actually started; every failure path also reports an
		// error to the listener.
		Log.d(TAG, "startVoice");
		boolean isStartSuccess = false;
		if (mIsRecogInitialized) {
			mCurrentRequestCode = requestCode;

			// In local mode buildGrammer does nothing once the grammar is built; otherwise it
			// queues a build and listening starts anyway.
			if(mIsNative){
				buildGrammer();
				isStartSuccess = startListening();
			}else{
				// Cloud mode retries a failed lexicon upload, then requires a network connection
				// before starting.
				if (!mCloudLexiconUpdateSuccess) {
					int ret = updateCloudLexicon();
					if (ret == 0) {
						mCloudLexiconUpdateSuccess = true;
					}
				}
				if (!SystemUtils.isNetConnected(mContext)) {
					if (mRecogListener != null) synchronized (mRecogListener) {
						mRecogListener.onRecogError(IVoiceManager.VOICE_ERROR_CODE_RECOG_NET_FIALED, requestCode);
					}
					return false;
				}
				isStartSuccess = startListening();
			}
		

			// A start that the SDK refuses is reported as error 7.
			if (!isStartSuccess) {
				if (mRecogListener != null) synchronized (mRecogListener) {
					mRecogListener.onRecogError(7, requestCode);
				}
				Log.d(TAG, "startVoice failed, because of init failed!!");
			}
		} else {
			// Before initialization has finished, every start is refused with error 12.
			if (mRecogListener != null) synchronized (mRecogListener) {
				mRecogListener.onRecogError(12, requestCode);
			}
			Log.d(TAG, "startVoice failed, because of init failed!!");
		}
		return isStartSuccess;
	}

	/*
	 * 停止识别
	 */
	@Override
	public void stopVoiceRecog(int requestCode) {
		// Cancels any running session, so no result is delivered for it, and always reports
		// onRecogEnd while a recognizer exists.
		Log.d(TAG, "stopVoice ,end of the speech recognition ");
		mCurrentRequestCode = requestCode;
		if (mAsr != null) {
			if (mRecogState != STATE_RECOG_IDLE) {
				mRecogState = STATE_RECOG_IDLE;
				mAsr.cancel();
			}
			if (mRecogListener != null) synchronized (mRecogListener) {
				mRecogListener.onRecogEnd(mCurrentRequestCode);
			}
		}
	}

	/*
	 * 录音结束
	 */
	@Override
	public void finishVoiceRecog(int requestCode) {
		Log.d(TAG, "finishVoiceRecog ,end of record and start analyzing");
		if (mAsr != null) {
			// Stops recording but keeps the session, so the final text still arrives through
			// onResult.
			mAsr.stopListening();
			if (mIsRecogInitialized && mRecogListener != null) {
				mRecogListener.onRecogAnalyzing(mCurrentRequestCode);
			}
		}
	}

	@Override
	public void startVoiceWakeUp(int requestCode) {
		
	}

	@Override
	public void stopVoiceWakeUp(int requestCode) {
		
	}

	@Override
	public void registerRecogListener(IVoiceManager.IVoiceRecogListener l) {
		// If initialization already finished, the new listener is told at once, so a listener
		// registered after setup still gets the ready call.
		mRecogListener = l;
		if (mIsRecogInitialized) {
			mRecogListener.onRecogInitialized(mCurrentRequestCode);
		}
	}

	@Override
	public void unregisterRecogListener() {
		// Every callback checks for null, so events after this point are dropped.
		mRecogListener = null;
	}

	// =======================================================================================================
	// ==========================
	// fix alias name same
	// ==========================
	// =======================================================================================================
	private String formatContents(String result) {
		// Only the first alias group whose key matches the start of the result is applied; keys
		// are visited in HashMap order.
		String content = result;
		if (mEnAlaisNames != null) {
			Set<String> types = mEnAlaisNames.keySet();
			for (String type : types) { 
				Pattern p; // 模式器
				// The key is used as a regex anchored at the start of the text, so a key
				// containing regex metacharacters is read as a pattern.
				p = Pattern.compile("(^" + type + ")");
				Matcher m = p.matcher(content); // 匹配器
				if (m.find()) {
					Map<String, String> childs = mEnAlaisNames.get(type);
					Set<String> cmdTypes = childs.keySet();
					for (String cmdType : cmdTypes) {
						String alais = childs.get(cmdType);
						// Both the alias and the replacement go to replaceAll, so the alias is a
						// regex and '$' or '\' in the replacement have special meaning.
						content = content.replaceAll(alais, cmdType);
					}
					break;
				}
			}
		}
		return content;
	}

	/**
	 * Loads the alias file only once per instance, because a non-null map returns early, even one
	 * left partly filled by an earlier failure.
	 */
	private void initEnAliasName(String path) {
		try {
			if (mEnAlaisNames != null) {
				return;
			}
			mEnAlaisNames = new HashMap<String, Map<String, String>>();
			InputStream in = mContext.getResources().getAssets().open(path);
			InputStreamReader inputStreamReader = new InputStreamReader(in,
					"UTF-8");
			BufferedReader buffer = new BufferedReader(inputStreamReader);
			String line = buffer.readLine();
			String aliasName = null;
			Map<String, String> childs = null;
			while (line != null) {
				// Lines that start with '#' and empty lines are skipped.
				if (!line.startsWith("#") && !line.equalsIgnoreCase("")) {
					// A line "@name" closes the previous group and starts a new one keyed by the
					// text after '@'.
					if (line.startsWith("@")) {
						if (aliasName != null && childs != null) {
							mEnAlaisNames.put(aliasName, childs);
						}
						aliasName = line.substring(1);
						childs = new HashMap<String, String>();
					} else {
						// A line "A = B" maps A to B in the current group; when the group's key
						// matches, occurrences of B are replaced by A. A line without '=' or
						// placed before any "@" line throws, which ends parsing.
						String[] content = line.split("=");
						childs.put(content[0].trim(), content[1].trim());
					}
				}
				line = buffer.readLine();
			}
			// The last group is stored here, since no later "@" line will close it.
			if (childs != null) {
				mEnAlaisNames.put(aliasName, childs);
			}
		} catch (Exception e) {
			// Any exception stops parsing; groups stored before it remain in the map.
			e.printStackTrace();
			Log.d(TAG, e.toString());
		}
	}
}
