/*
 * Parses text to an int, giving 0 for null, non-numeric or out-of-range input.
 */
package com.belbetra.utils;

/**
 * 数值转换
 */
public class CldNumber {

	/**
	 * 解析十进制整数(忽略首尾空白)，非数值时为0
	 */
	public static int parseInt(String str) {
		if (str == null) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
