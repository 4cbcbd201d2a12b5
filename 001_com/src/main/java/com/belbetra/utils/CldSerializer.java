/*
 * Converts 16- and 32-bit integers to and from byte arrays, lowest byte first, at an offset;
 * bounds are not checked, so a short buffer throws ArrayIndexOutOfBoundsException.
 */
package com.belbetra.utils;

/**
 * 基本类型与字节数组的转换(小端字节序)
 */
public class CldSerializer {

	public static short bytesToShort(byte[] buf) {
		return bytesToShort(buf, 0);
	}

	public static short bytesToShort(byte[] buf, int offset) {
		// Example: bytes 01 02 give 0x0201, which is 513.
		return (short) ((buf[offset] & 0xFF) | ((buf[offset + 1] & 0xFF) << 8));
	}

	public static int bytesToInt(byte[] buf) {
		return bytesToInt(buf, 0);
	}

	public static int bytesToInt(byte[] buf, int offset) {
		return (buf[offset] & 0xFF) | ((buf[offset + 1] & 0xFF) << 8) | ((buf[offset + 2] & 0xFF) << 16)
				| ((buf[offset + 3] & 0xFF) << 24);
	}

	public static long bytesToUint(byte[] buf) {
		return bytesToUint(buf, 0);
	}

	public static long bytesToUint(byte[] buf, int offset) {
		// Masking widens to unsigned: bytes FF FF FF FF read as -1 through bytesToInt but
		// 4294967295 here.
		return bytesToInt(buf, offset) & 0xFFFFFFFFL;
	}

	public static byte[] uintToBytes(long value) {
		byte[] buf = new byte[4];
		uintToBytes(value, buf, 0);
		return buf;
	}

	public static void uintToBytes(long value, byte[] buf, int offset) {
		// Only the low 32 bits are written; higher bits of value are dropped.
		buf[offset] = (byte) value;
		buf[offset + 1] = (byte) (value >> 8);
		buf[offset + 2] = (byte) (value >> 16);
		buf[offset + 3] = (byte) (value >> 24);
	}

	public static byte[] ushortToBytes(int value) {
		byte[] buf = new byte[2];
		ushortToBytes(value, buf, 0);
		return buf;
	}

	public static void ushortToBytes(int value, byte[] buf, int offset) {
		buf[offset] = (byte) value;
		buf[offset + 1] = (byte) (value >> 8);
	}
}
