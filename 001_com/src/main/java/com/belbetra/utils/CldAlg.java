/*
 * Computes MessageDigest hashes as hex text over bytes or a file, and CRC32 checksums over a byte
 * range; digest failures return null instead of throwing.
 */
package com.belbetra.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.CRC32;

/**
 * 摘要与校验算法
 */
public class CldAlg {

	/**
	 * @return 数据的 MD5(小写十六进制)，失败为 null
	 */
	public static String getMd5(byte[] data) {
		return getDigest(data, "MD5", false);
	}

	/**
	 * @return 文件内容的 MD5(小写十六进制)，失败为 null
	 */
	public static String getMd5(String fileName) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(fileName);
			// Reads 8 KB at a time so the file is never held whole; on any failure, such as a
			// missing file, null is returned and finally still closes the stream.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			return toHex(md.digest(), false);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * @param algorithm 如 "MD5"、"SHA-1"
	 * @param bUpperCase 是否输出大写十六进制
	 */
	public static String getDigest(byte[] data, String algorithm, boolean bUpperCase) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			return toHex(md.digest(data), bUpperCase);
		} catch (Exception e) {
			return null;
		}
	}

	public static long getCrcValue(byte[] data, int len) {
		return getCrcValue(data, 0, len);
	}

	/**
	 * @return data[offset, offset+len) 的 CRC32
	 */
	public static long getCrcValue(byte[] data, int offset, int len) {
		// The range must lie inside data or update throws; the result is the unsigned 32-bit value
		// held in a long.
		CRC32 crc = new CRC32();
		crc.update(data, offset, len);
		return crc.getValue();
	}

	private static String toHex(byte[] bytes, boolean bUpperCase) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		String fmt = bUpperCase ? "%02X" : "%02x";
		for (byte b : bytes) {
			// Masking stops sign extension: byte -1 becomes 255 and prints as ff, so each byte
			// gives exactly two digits and an MD5 gives 32.
			sb.append(String.format(fmt, b & 0xFF));
		}
		return sb.toString();
	}
}
