/*
 * Keeps one shared, static pinyin composition buffer and passes it to the JNISDK_SKB native engine
 * to get Chinese candidate characters. init copies the engine's data files out of assets and
 * connects the engine. getPinYinSkbResult then adds or removes one letter per call, queries the
 * engine, and refreshes a fixed 100-slot candidate list. getPinYinSkbResultOther drops the prefix
 * that already converted and replays the remaining letters. All state is static, so every caller
 * shares one composition; clearData resets it.
 */
package com.belbetra.nv.ime;

import android.content.Context;
import android.view.inputmethod.InputConnection;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.ime.base.IKeyboardChangeLowerOrUpper;
import com.belbetra.setting.CldSetting;
import com.penpower.skb.JNISDK_SKB;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InputPinYinUtil {
	private static final String KUAIPIN = "kuaipin";
	private static boolean mIsInit = false;
	private static final int MAX_PINYIN_NUM = 60;
	/**
	 * Letters typed so far, with mIndex counting the valid ones; getPinYinSkbResult appends only
	 * while mIndex is below 59, so at most 59 letters are stored and the last slot stays zero.
	 */
	private static char[] mPinYin = new char[MAX_PINYIN_NUM];// 拼音字符串
	private static char[] mPinYinSuccessful = new char[MAX_PINYIN_NUM];//拼音转化成功的串
	/**
	 * Engine key index for each letter, parallel to mPinYin, and the array passed to SkbGetResult.
	 */
	private static char[] mPinYinIndex = new char[MAX_PINYIN_NUM];// 拼音索引字符串
	private static char[] mPinyinCandidate = new char[2048];// 候选字串
	private final static int MAX_CANDIDATA_NUM = 100;// 显示的最多候选字数
	/**
	 * getPinYinSkbResult returns this same array object, so a later call overwrites what an
	 * earlier caller holds.
	 */
	private static String[] mListPinyinCandidate = new String[MAX_CANDIDATA_NUM];// 显示的候选字串
	private static char[] mOutKey = new char[2048];
	private static Context mContext;
	private static InputMethodManager mImm = InputMethodManager.getInstance(HFModesManager.getContext());
	private static int mIndex = 0;// 有效的拼音字符个数
	private static int mIndexSeccessful = 0;// 转化成功的字符个数
	private static boolean mIsUpper = CldSetting.getBoolean(KUAIPIN, true);
	private static IKeyboardChangeLowerOrUpper changeLOrUlistener;
	private static String[] candidate;
	/**
	 * Assets are copied before connecting so the two .bin files exist on first run; the init flag
	 * is set to true whatever SkbConnect returns, and that code is passed back to the caller.
	 */
	public static int init(Context context) {
		// 将assets/pinyindata
		// 目录下的所有文件拷贝到应用目录

		CopyAssets("pinyindata", CldNvBaseEnv.getAppPath());
		String dataBasePath = CldNvBaseEnv.getAppPath() + "/ppgbpy.bin";
		String AIDataBasePath = CldNvBaseEnv.getAppPath() + "/ppgbpy_ai.bin";
		
		mContext = context;
		setmIsInit(true);
		return JNISDK_SKB.SkbConnect(dataBasePath.getBytes(), AIDataBasePath.getBytes());
	}
	
	public static void uninit(){
		JNISDK_SKB.SkbDisconnect();
		setmIsInit(false);
	}

	public static boolean getmIsInit() {
		return mIsInit;
	}

	public static void setmIsInit(boolean mIsInit) {
		InputPinYinUtil.mIsInit = mIsInit;
	}

	/**
	 * 得到候选字
	 * 
	 * @param key
	 *            下一个有效拼音字母，为null时删除最后一个拼音字母
	 */
	public static String[] getPinYinSkbResult(String key) {
		// Lazily initialises with the mode manager's context when init was never called or uninit
		// ran.
		if(getmIsInit() != true){
			init(HFModesManager.getContext());
		}
		int nCount;// 返回的候选字个数
		// A null key acts as backspace: the last letter is removed and the engine is queried
		// again. If no candidates come back but letters remain, the previous list is kept; it is
		// cleared only when the buffer is empty.
		if (key == null) {
			getPinYinIndex();
			nCount = JNISDK_SKB.SkbGetResult(mPinYinIndex, mPinyinCandidate, mOutKey);
			if (nCount > 0) {
				mIndexSeccessful = mIndex;
				clearCandidata();
				// Each candidate is a single char; if the engine returns 150, only the first 100
				// are shown, and slots past nCount stay "" from clearCandidata.
				if (nCount > MAX_CANDIDATA_NUM)
					nCount = MAX_CANDIDATA_NUM;
				for (int i = 0; i < nCount; i++) {
					mListPinyinCandidate[i] = "" + mPinyinCandidate[i];
				}
			} else if (nCount == 0 && mIndex == 0) {
				clearCandidata();
			}
		} else {
			// The letter is stored even when the engine finds nothing, but mIndexSeccessful keeps
			// the last converting length. For example, with two letters converting and a third
			// giving zero results, mIndex is 3 and mIndexSeccessful is 2.
			if (mIndex < MAX_PINYIN_NUM - 1) {
				getPinYinIndex(key);
				nCount = JNISDK_SKB.SkbGetResult(mPinYinIndex, mPinyinCandidate, mOutKey);
				if (nCount > 0) {
					mIndexSeccessful = mIndex;
					clearCandidata();
					if (nCount > MAX_CANDIDATA_NUM)
						nCount = MAX_CANDIDATA_NUM;
					for (int i = 0; i < nCount; i++) {
						mListPinyinCandidate[i] = "" + mPinyinCandidate[i];
					}
				}
			}
		}
		return mListPinyinCandidate;
	}
	
	/**
	 * 得到新的候选字
	 */
	public static String[] getPinYinSkbResultOther(){
		// If no letters follow the converted prefix, this fresh array of nulls is returned;
		// otherwise it is the shared candidate list.
		String other[] = new String[MAX_CANDIDATA_NUM];
		clearCandidata();
		mIndex = 0;
		int tempIndex = mIndexSeccessful;
		mIndexSeccessful = 0;
		clearPinYinIndex();
		// Shifts the unconverted tail to the start and re-feeds each letter, so mIndex rebuilds to
		// equal i on each call. Example: letters "nihao" with 2 converted move "hao" into slots
		// 0..2 and zero the rest.
		for(int i = 0; i < MAX_PINYIN_NUM; i++ ){
			if(tempIndex + i < MAX_PINYIN_NUM && mPinYin[tempIndex + i] != 0){
				mPinYin[i] = mPinYin[tempIndex + i];
				mPinYinIndex[i] = 0;
				other = getPinYinSkbResult(mPinYin[i] + "");
			}else {
				mPinYin[i] = 0;
				mPinYinIndex[i] = 0;
			} 
		}
		return other;
	}

	/**
	 * 获取有效拼音索引
	 * 
	 * @param pinyin
	 */
	public static char[] getPinYinIndex(String pinyin) {
		// Only the first char is used; an empty string makes charAt throw, and the caller must
		// keep mIndex inside the array.
		mPinYin[mIndex] = pinyin.charAt(0);
		mPinYinIndex[mIndex] = (char) JNISDK_SKB.SkbGetKeyIndex(pinyin.charAt(0));
		mIndex++;
		return mPinYinIndex;
	}

	/**
	 * 删除拼音索引
	 */
	public static char[] getPinYinIndex() {
		// With no letters left this does nothing, so backspace on an empty buffer is a no-op.
		if (mIndex > 0) {// 删除前先判断长度
			mIndex--;
			mPinYin[mIndex] = 0;
			mPinYinIndex[mIndex] = 0;
			// 清空候选
			for (int i = 0; i < 2048; i++) {
				mPinyinCandidate[i] = 0;
			}
		}
		return mPinYinIndex;
	}

	/**
	 * 清空候选字
	 */
	public static void clearCandidata() {
		for (int i = 0; i < MAX_CANDIDATA_NUM; i++) {
			mListPinyinCandidate[i] = "";
		}
	}

	/**
	 * 清空拼音索引
	 */
	public static void clearPinYinIndex() {
		for (int i = 0; i < MAX_PINYIN_NUM; i++) {
			mPinYinIndex[i] = (char) 0x00;
		}
	}
	
	/**
	 * 清空所有数据
	 */
	public static void clearData() {
		mIndex = 0;
		mIndexSeccessful = 0;
		for (int i = 0; i < MAX_PINYIN_NUM; i++) {
			mPinYin[i] = 0x00;
			mPinYinIndex[i] = (char) 0x00;
			mPinYinSuccessful[i] = 0x00;
		}
		clearPinyinCandidate();
		clearCandidata();
	}
	
	/**
	 * 清空候选字
	 */
	public static void clearPinyinCandidate() {
		for (int i = 0; i < 2048; i++) {
			mPinyinCandidate[i] = 0;
		}
	}

	/**
	 * 获取可用拼音字串
	 * 
	 * @return
	 */
	public static String getPinYinString() {
		String strPinyin = "";
		// Includes unconverted letters; getPinYinSuccessful below stops at mIndexSeccessful
		// instead.
		for (int i = 0; i < mIndex; i++) {
			strPinyin += mPinYin[i];
		}
		return strPinyin;
	}

	/**
	 * 获取转换成功的拼音字串
	 * 
	 * @return
	 */
	public static String getPinYinSuccessful() {
		String strPinyin = "";
		for (int i = 0; i < mIndexSeccessful; i++) {
			strPinyin += mPinYin[i];
		}
		return strPinyin;
	}
	
	/**
	 * 获取有效拼音个数
	 * 
	 * @return
	 */
	public static int getPinYinNum() {
		return mIndex;
	}
	
	/**
	 * 获取转换成功的拼音个数
	 * 
	 * @return
	 */
	public static int getPinYinNumSuccessful() {
		return mIndexSeccessful;
	}

	/**
	 * 用字段渲染当前输入框
	 */
	public static void getPinYinNow() {
		InputConnection ic = mImm.getIc();
		if(ic != null){
			// Shows only the converted prefix as composing text, with the cursor placed after it;
			// nothing is written when there is no connection.
			ic.setComposingText(getPinYinSuccessful(), 1); 
		}
	}

	/**
	 * 把文件从assets 拷贝到本地目录，已存在的文件不覆盖.
	 * 
	 * @param assetDir
	 *            { 要拷贝的assets下的文件夹 }
	 * @param dir
	 *            { 拷贝的目标目录 }
	 */
	private static void CopyAssets(String assetDir, String dir) {
		String[] files;
		try {
			files = HFModesManager.getContext().getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			return;
		}
		File mWorkingPath = new File(dir);
		// if this directory does not exists, make one.
		if (!mWorkingPath.exists()) {
			if (!mWorkingPath.mkdirs()) {
				CldLog.d("--CopyAssets--", "cannot create directory.");
			}
		}

		for (int i = 0; i < files.length; i++) {
			try {
				String fileName = files[i];
				// we make sure file name not contains '.' to be a folder.
				if (!fileName.contains(".")) {
					if (assetDir.length() == 0) {
						CopyAssets(fileName, dir + fileName + "/");
					} else {
						CopyAssets(assetDir + "/" + fileName, dir + fileName + "/");
					}
					continue;
				}
				File outFile = new File(mWorkingPath, fileName);
				InputStream in = null;
				if (assetDir.length() != 0)
					in = HFModesManager.getContext().getAssets().open(assetDir + "/" + fileName);
				else
					in = HFModesManager.getContext().getAssets().open(fileName);
				// Existing files are left untouched; on a copy error the partial file is deleted,
				// and the outer catch prints the error and moves on to the next file.
				if (!outFile.exists()) {
					OutputStream out = new FileOutputStream(outFile);

					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					try {
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
					} catch (IOException e) {
						outFile.delete();
						throw e;
					} finally {
						out.close();
					}
				}
				in.close();
			} catch (FileNotFoundException fnfe1) {
				fnfe1.printStackTrace();
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean getIsUpper() {
		return mIsUpper;
	}

	public static void setChangeLowerOrUpperListener(IKeyboardChangeLowerOrUpper listener){
		changeLOrUlistener = listener;
	}
	/**
	 * Persists the case flag and drops the current composition, so letters typed in the old case
	 * are not kept.
	 */
	public static void changeLowerOrUpper(boolean isUpper) {
		mIsUpper = isUpper;
		CldSetting.put(KUAIPIN, isUpper);
		clearData();
	}

	public static String[] getCandidate() {
		return candidate;
	}

	/**
	 * Stored apart from mListPinyinCandidate; only this setter fills it.
	 */
	public static void setCandidate(String[] candidate) {
		InputPinYinUtil.candidate = candidate;
	}
}
