/*
 * Wraps a native Chinese input engine that offers handwriting, stroke-order, POI-based and general
 * phrase suggestions. Each public query rejects null or empty input, times the native call, and
 * logs the outcome. It then passes the returned int array through convertCandidates, which keeps
 * valid characters up to a zero terminator and a cap of MAX_CANDIDATE, one character per String.
 * Every query returns null rather than an empty array when the input is empty or the engine
 * returns nothing. init must run before queries; OsalAPI.initWithImm calls it and also sets the
 * POI association flag.
 */
package com.belbetra.navi.jni;

import android.util.Log;

import com.belbetra.log.CldLog;

public class ImmAPI {
	/**
	 * Upper bound on the length of the array that convertCandidates returns.
	 */
	private static final int MAX_CANDIDATE = 50;

	/**
	 * Stroke codes that getStrokeCandidates passes to the native engine; convertStrokes maps them
	 * to stroke glyphs only for log text.
	 */
	public static final char STROKE_H = 'h';
	public static final char STROKE_S = 'i';
	public static final char STROKE_P = 'j';
	public static final char STROKE_L = 'k';
	public static final char STROKE_Z = 'l';

	/**
	 * Written by OsalAPI.initWithImm when a poiex.ndz pack loads successfully; getPoiLianXiang
	 * itself does not consult it.
	 */
	private static boolean s_IsPoiLxValid = false;

	public static boolean isPoiLxValid() {
		return s_IsPoiLxValid;
	}
	
	public static void setPoiLxValid(boolean isValid) {
		s_IsPoiLxValid = isValid;
	}

	public static native int init();

	public static native int unInit();

	/**
	 * 提供手写笔输入的字符列表
	 * 
	 * @param pointXs
	 *            横坐标集合
	 * @param pointYs
	 *            纵坐标集合
	 * @return 候选字数组
	 */
	public static String[] getHwCandidates(int[] pointXs, int[] pointYs) {

		// Stays null on every early return, so callers must null-check rather than expect an empty
		// array.
		String[] candidates = null;

		if (pointXs == null || pointXs.length == 0) {
			logW("Hw pointXs is null");
			return candidates;
		}
		if (pointYs == null || pointYs.length == 0) {
			logW("Hw pointYs is null");
			return candidates;
		}

		{
			// Dumps every coordinate to the debug log before recognition, which costs one string
			// build per point.
			StringBuilder sb = new StringBuilder();
			sb.append("X(").append(pointXs.length).append(") - ");
			for (int pX : pointXs) {
				sb.append(pX).append(",");
			}
			CldLog.d("IME", sb.toString());
		}
		{
			StringBuilder sb = new StringBuilder();
			sb.append("Y(").append(pointYs.length).append(") - ");
			for (int pY : pointYs) {
				sb.append(pY).append(",");
			}
			CldLog.d("IME", sb.toString());
		}
		long startTime = System.currentTimeMillis();
		// Only the shorter array's length is passed, so with 10 x values and 8 y values only the
		// first 8 points are used.
		int[] results = getHwCandidatesEx(pointXs, pointYs,
				Math.min(pointXs.length, pointYs.length));
		long useTime = System.currentTimeMillis() - startTime;
		if (results == null || results.length == 0) {
			logW("No result found for hw(x:" + pointXs.length + ",y:"
					+ pointYs.length + ")");
			return candidates;
		}
		logI("Handwrite(x:" + pointXs.length + ",y:" + pointYs.length
				+ ") use time " + useTime + " ms, Result count "
				+ results.length);
		candidates = convertCandidates(results);

		return candidates;
	}

	/**
	 * 根据笔顺提供字符列表
	 * 
	 * @param stokes
	 *            笔顺字符列表
	 * @return 候选字数组
	 */
	public static String[] getStrokeCandidates(char... stokes) {
		String[] candidates = null;
		if (stokes == null || stokes.length == 0) {
			logW("Stokes is null");
			return candidates;
		}
		long startTime = System.currentTimeMillis();
		// Characters outside the five stroke constants are still passed to the engine unchanged.
		int[] results = getStrokeCandidatesEx(stokes, stokes.length);
		long useTime = System.currentTimeMillis() - startTime;
		if (results == null || results.length == 0) {
			// The stroke list is rendered through convertStrokes for the message; unknown codes
			// simply vanish from the log text.
			logW("No result found for stokes(" + convertStrokes(stokes) + ")");
			return candidates;
		}
		logI("Stroke(" + convertStrokes(stokes) + ") use time " + useTime
				+ " ms, Result count " + results.length);
		candidates = convertCandidates(results);

		return candidates;
	}

	/**
	 * 提供POI联想功能，根据输入字或词提供下一个字或词的词组列表
	 * 
	 * @param districtId
	 *            当前输入框关联的行政区
	 * @param preStr
	 *            输入的字或词
	 * @return 词组列表
	 */
	public static String[] getPoiLianXiang(int districtId, String preStr) {
		String[] candidates = null;
		if (preStr == null || preStr.length() == 0) {
			logW("Phrase keyword is null");
			return candidates;
		}
		// Each UTF-16 unit is widened to an int for the native call; a surrogate pair stays two
		// separate entries.
		char[] z = preStr.toCharArray();
		int[] newz = new int[preStr.length()];
		for (int i = 0; i < z.length; i++) {
			newz[i] = z[i];
		}

		long startTime = System.currentTimeMillis();
		int[] results = getPoiLianXiangEx(districtId, newz, newz.length);
		long useTime = System.currentTimeMillis() - startTime;
		if (results == null || results.length == 0) {
			logW("No phrase found for keyword(" + preStr + ")");
			return candidates;
		}
		logI("Phrase(" + preStr + "," + districtId + ") use time " + useTime
				+ " ms, Result count " + results.length);
		candidates = convertCandidates(results);

		return candidates;
	}

	/**
	 * 提供词组联想功能，根据输入字或词提供下一个字或词的词组列表
	 * 
	 * @param preStr
	 *            输入的字或词
	 * @return 词组列表
	 */
	public static String[] getPhraseLianXiang(String preStr) {
		String[] candidates = null;
		if (preStr == null || preStr.length() == 0) {
			logW("Phrase keyword is null");
			return candidates;
		}
		// Same widening as in getPoiLianXiang; the only difference is that no district is passed.
		char[] z = preStr.toCharArray();
		int[] newz = new int[preStr.length()];
		for (int i = 0; i < z.length; i++) {
			newz[i] = z[i];
		}

		long startTime = System.currentTimeMillis();
		int[] results = getPhraseLianXiangEx(newz, newz.length);
		long useTime = System.currentTimeMillis() - startTime;
		if (results == null || results.length == 0) {
			logW("No phrase found for keyword(" + preStr + ")");
			return candidates;
		}
		logI("Phrase(" + preStr + ") use time " + useTime
				+ " ms, Result count " + results.length);
		candidates = convertCandidates(results);

		return candidates;
	}

	private static native int[] getStrokeCandidatesEx(char[] strokes, int len);

	private static native int[] getHwCandidatesEx(int[] pointXs, int[] pointYs,
			int len);

	private static native int[] getPoiLianXiangEx(int districtId, int[] keywords,
			int len);

	private static native int[] getPhraseLianXiangEx(int[] keywords, int len);
	

	/**
	 * The first pass counts the valid characters up to a 0 terminator, capped at MAX_CANDIDATE;
	 * the second pass fills that many slots. For example, {65, 32, 66, 0, 67} counts 'A', skips
	 * the space (below '!'), counts 'B' and stops at 0, giving ["A", "B"]. Each int is cast to
	 * char, which keeps only its low 16 bits.
	 */
	private static String[] convertCandidates(int[] results) {
		int actLen = 0;
		for (int r : results) {
			char c = (char) r;
			// 0 marks the end of the result buffer
			if (r == 0)
				break;
			if (!isValidCharacter(c))
				continue;
			actLen++;
			// The check follows the increment, so the result holds at most 50 entries, not 49.
			if (actLen >= MAX_CANDIDATE)
				break;
		}
		String[] candidates = new String[actLen];

		int idx = 0;
		// This loop does not stop at 0 itself, but 0 is never a valid character and the idx guard
		// ends it once actLen entries are filled, so it picks the same characters the first pass
		// counted.
		for (int i = 0; i < results.length; i++) {
			char c = (char) results[i];
			if (!isValidCharacter(c))
				continue;
			if (idx >= actLen)
				break;
			candidates[idx++] = String.valueOf(c);
		}
		return candidates;
	}

	/**
	 * Builds a readable stroke string for logging only; unknown codes are skipped, and null or
	 * empty input yields "".
	 */
	private static String convertStrokes(char... strokes) {
		String result = "";
		if (strokes == null || strokes.length == 0)
			return result;
		for (int i = 0; i < strokes.length; i++) {
			char c = strokes[i];
			switch (c) {
			case STROKE_H:
				result += "一";
				break;
			case STROKE_S:
				result += "丨";
				break;
			case STROKE_P:
				result += "丿";
				break;
			case STROKE_L:
				result += "丶";
				break;
			case STROKE_Z:
				result += "ㄋ";
				break;
			default:
				break;
			}
		}
		return result;
	}

	/**
	 * Accepts printable ASCII from '!' (0x21) to '~' (0x7E), CJK ideographs from U+4E00 to U+9FA5,
	 * and U+3007. Space and control characters are therefore dropped.
	 */
	private static boolean isValidCharacter(char c) {
		return ('!' <= c && c <= '~') || ('一' <= c && c <= '龥') || (c == '〇');
	}

	private static void logW(String log) {
		Log.w("ImmAPI", log);
	}

	private static void logI(String log) {
		Log.i("ImmAPI", log);
	}
}
