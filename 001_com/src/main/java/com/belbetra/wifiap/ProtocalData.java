/*
 * Builds and parses the fixed-size blocks of the hotspot protocol: ProtocalHead keeps the 16-byte
 * header with little-endian accessors through CldSerializer, DeviceInfo decodes a received device
 * block and ApPoiInfo encodes a destination block. The shared string helpers read up to the first
 * zero byte and write so that at least one zero byte remains.
 */
package com.belbetra.wifiap;

import com.belbetra.utils.CldSerializer;

import java.nio.charset.Charset;

/**
 * 热点互联协议数据。整数均为小端序。
 * <pre>
 * 协议头 16 字节：CRC32(4) 数据长度(4) 是否压缩(4) 协议码(4)
 * 设备信息 50 字节：设备名(32, UTF-8, 0 结尾) IP(16, ASCII, 0 结尾) 保留(2)
 * 导航点：K码(32, ASCII) 名称(64, UTF-8) 地址(128, UTF-8)，各段 0 填充
 * </pre>
 * 各字段长度由本工程定义(源码中没有对端设备的协议说明)。
 */
public class ProtocalData {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static String getString(byte[] buf, int offset, int len) {
		int end = offset;
		while (end < offset + len && buf[end] != 0) {
			end++;
		}
		return new String(buf, offset, end - offset, UTF8).trim();
	}

	private static void putString(String s, byte[] buf, int offset, int len) {
		if (s == null) {
			return;
		}
		byte[] b = s.getBytes(UTF8);
		// 末尾至少留一个 0
		System.arraycopy(b, 0, buf, offset, Math.min(b.length, len - 1));
	}

	/**
	 * 协议头
	 */
	public static class ProtocalHead {
		private final byte[] mData = new byte[16];

		public void SetData(byte[] data) {
			// data needs at least 16 bytes; only the first 16 are kept.
			System.arraycopy(data, 0, mData, 0, mData.length);
		}

		public byte[] GetData() {
			// Returns a copy, so callers cannot change the header through it.
			return mData.clone();
		}

		public void SetCRC32(long crc) {
			CldSerializer.uintToBytes(crc, mData, 0);
		}

		public long GetCRC32() {
			return CldSerializer.bytesToUint(mData, 0);
		}

		public void SetDataLen(int len) {
			CldSerializer.uintToBytes(len, mData, 4);
		}

		public int GetDataLen() {
			return CldSerializer.bytesToInt(mData, 4);
		}

		public void SetisZip(int isZip) {
			CldSerializer.uintToBytes(isZip, mData, 8);
		}

		public void SetCode(int code) {
			CldSerializer.uintToBytes(code, mData, 12);
		}

		public int GetCode() {
			return CldSerializer.bytesToInt(mData, 12);
		}
	}

	/**
	 * 设备广播的设备信息
	 */
	public static class DeviceInfo {
		public String deviceName = "";
		public String tcpIP = "0.0.0.0";

		public void SetData(byte[] data) {
			deviceName = getString(data, 0, 32);
			tcpIP = getString(data, 32, 16);
		}
	}

	/**
	 * 发给设备的导航点
	 */
	public static class ApPoiInfo {
		public String kcode;
		public String name;
		public String addr;

		public byte[] GetData() {
			// 224 bytes: kcode at 0, name at 32, addr at 96; a null field stays all zeros.
			byte[] data = new byte[32 + 64 + 128];
			putString(kcode, data, 0, 32);
			putString(name, data, 32, 64);
			putString(addr, data, 96, 128);
			return data;
		}
	}
}
