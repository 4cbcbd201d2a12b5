/*
 * Replaces each Chinese character with the capital initial of its pinyin. toAlpha encodes the
 * character in GBK and looks its two-byte code up in the letter ranges of AREA_CODE; only codes
 * outside them fall back to ICU transliteration, which needs API 29.
 */
package com.belbetra.utils;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * 汉字转拼音首字母(按 GB2312 一级汉字的拼音分区；二级及以外的汉字按其拼音)
 */
public class CldGBK2Alpha {
	private static Transliterator sHanLatin;
	/** 各字母分区在 GB2312 中的起始编码 */
	private static final int[] AREA_CODE = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	/**
	 * ALPHA[i] covers codes from AREA_CODE[i] up to AREA_CODE[i + 1], so AREA_CODE has one extra
	 * entry that only closes the last range.
	 */
	private static final char[] ALPHA = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
			'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };

	/**
	 * @return 每个汉字换为其拼音首字母(大写)，其他字符不变
	 */
	public static String gbk2kp(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			sb.append(toAlpha(str.charAt(i)));
		}
		return sb.toString();
	}

	private static char toAlpha(char ch) {
		if (ch < 0x80) {
			return ch;
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(ch).getBytes("GBK");
		} catch (Exception e) {
			return ch;
		}
		// A character GBK cannot encode comes out as one replacement byte and is returned
		// unchanged.
		if (bytes.length < 2) {
			return ch;
		}
		// Example: bytes B0 and C5 give code 0xB0C5, which lies in the second range and yields B.
		int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
		for (int i = 0; i < ALPHA.length; i++) {
			if (code >= AREA_CODE[i] && code < AREA_CODE[i + 1]) {
				return ALPHA[i];
			}
		}
		// GB2312 orders its second level by radical, not by sound: the pinyin gives the letter.
		if (Build.VERSION.SDK_INT < 29) {
			return ch;
		}
		String latin = hanLatin().transliterate(String.valueOf(ch));
		char first = latin.isEmpty() ? ch : Character.toUpperCase(latin.charAt(0));
		return first >= 'A' && first <= 'Z' ? first : ch;
	}

	private static synchronized Transliterator hanLatin() {
		if (sHanLatin == null) {
			sHanLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return sHanLatin;
	}
}
