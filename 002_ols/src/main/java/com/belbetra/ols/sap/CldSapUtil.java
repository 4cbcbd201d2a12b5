/*
 * Helpers shared by the request classes: server addresses looked up by type from CldKConfigAPI
 * with null turned into an empty string, builders of parameter text, reading of streams and files,
 * and AES encryption. CldEDecrpy builds on CldAescrpy, using the MD5 of its key as the AES key and
 * URL-encoding the Base64 result.
 */
package com.belbetra.ols.sap;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Base64;

import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.utils.CldAlg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务端接口公共工具：服务地址、参数拼接、加解密
 */
public class CldSapUtil {

	/** 服务地址类型，与CldKConfigAPI.getSvrDomain一致 */
	private static final int SVR_CMPUB = 0;
	/**
	 * These numbers must match the server types of CldKConfigAPI.getSvrDomain; a wrong value
	 * silently selects another server's address.
	 */
	private static final int SVR_KACCOUNT = 1;
	private static final int SVR_MSG = 2;
	private static final int SVR_POS = 5;
	private static final int SVR_PHONE = 6;
	private static final int SVR_RTI = 8;
	private static final int SVR_KZU = 9;
	private static final int SVR_KSEARCH = 11;
	private static final int SVR_KWEATHER = 12;
	private static final int SVR_KFEEDBACK = 13;
	private static final int SVR_UPDATE = 15;

	/**
	 * Turning null into "" lets callers join and split the address without null checks.
	 */
	private static String getDomain(int type) {
		String domain = CldKConfigAPI.getInstance().getSvrDomain(type);
		return domain == null ? "" : domain;
	}

	public static String getNaviSvrAccount() {
		return getDomain(SVR_KACCOUNT);
	}

	public static String getNaviSvrPub() {
		return getDomain(SVR_CMPUB);
	}

	public static String getNaviSvrMsg() {
		return getDomain(SVR_MSG);
	}

	public static String getNaviSvrPos() {
		return getDomain(SVR_POS);
	}

	public static String getNaviSvrRTI() {
		return getDomain(SVR_RTI);
	}

	public static String getNaviSvrSu() {
		return getDomain(SVR_KZU);
	}

	public static String getNaviSvrSearch() {
		return getDomain(SVR_KSEARCH);
	}

	public static String getNaviSvrWeather() {
		return getDomain(SVR_KWEATHER);
	}

	public static String getNaviSvrFeedBack() {
		return getDomain(SVR_KFEEDBACK);
	}

	public static String getUpdateDomain() {
		return getDomain(SVR_UPDATE);
	}

	/** 正版验证（购买激活）服务地址，同公共服务 */
	public static String getGenuineDomain() {
		return getDomain(SVR_CMPUB);
	}

	/**
	 * 短信注册接收号码，按运营商取配置中的号码（逗号分隔：移动,联通,电信），不足时取第一个
	 */
	public static String getSvrAddr(int simType) {
		// Splitting an empty string still gives one empty element, so arr[0] always exists. With
		// "a,b,c", simType 1 gives "b", while simType 5 or -1 falls back to "a".
		String phones = getDomain(SVR_PHONE);
		String[] arr = phones.split(",");
		if (simType >= 0 && simType < arr.length) {
			return arr[simType].trim();
		}
		return arr[0].trim();
	}

	/** 值非空时返回 key+value，否则返回空串 */
	public static String isStrParmRequest(String key, String value) {
		// The key carries its own separator: ("&name=", "x") gives "&name=x", and an empty or null
		// value drops the whole parameter.
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		return key + value;
	}

	/** 值非0时返回 key+value，否则返回空串 */
	public static String isLongParmRequest(String key, long value) {
		if (0 == value) {
			return "";
		}
		return key + value;
	}

	/** 服务端下发的接口密钥，空时为空串 */
	public static String decodeKey(String key) {
		return key == null ? "" : key;
	}

	/**
	 * A null input gives ""; if encoding fails the text is returned unencoded. URLEncoder turns a
	 * space into "+".
	 */
	public static String getUrlEncodeString(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			return str;
		}
	}

	/** 本地时间，秒 */
	public static long getLocalTime() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Returns the first non-loopback IPv4 address in the order the interfaces are listed, or ""
	 * when there is none or the lookup throws.
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en != null && en.hasMoreElements()) {
				Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			CldLog.w("ols", "get ip failed");
		}
		return "";
	}

	/** 指定位数的随机数字串 */
	public static String genRandomNum(int len) {
		// A length of 0 or less gives "".
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** 请求唯一标识：时间加随机串的MD5 */
	public static String getGuid(long time) {
		// The random UUID makes two calls with the same time give different values.
		return CldSapParser.MD5(time + UUID.randomUUID().toString());
	}

	public static void sendSMS(String address, String content, Context context) {
		// Nothing is sent for an empty address or text; a sending failure is only logged, so the
		// caller learns of neither case.
		if (TextUtils.isEmpty(address) || TextUtils.isEmpty(content)) {
			return;
		}
		try {
			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(address, null, content, (PendingIntent) null, null);
		} catch (Exception e) {
			CldLog.w("ols", "send sms failed");
		}
	}

	public static String getStringFromFileIn(InputStream in) throws IOException {
		return new String(readAll(in), "UTF-8");
	}

	public static byte[] fileToByte(File file) {
		// Null stands for both a missing file and a read error.
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			return readAll(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	/** 读完并关闭流 */
	private static byte[] readAll(InputStream in) throws IOException {
		// Copies in 4096-byte chunks until read returns -1, then closes the stream the caller
		// passed in.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	public static boolean fileChannelCopy(String src, String dst) {
		return CldFile.copy(src, dst, true);
	}

	/** 文件MD5 */
	public static class MD5Util {
		/** 读取失败时返回空串 */
		public static String getFileMD5String(File file) {
			// A null from CldAlg.getMd5 becomes "", so callers compare strings without null
			// checks.
			String md5 = CldAlg.getMd5(file.getPath());
			return md5 == null ? "" : md5;
		}
	}

	/** URL参数解析 */
	public static class URLAnalysis {
		private Map<String, String> params = new HashMap<String, String>();

		public URLAnalysis(String url) {
			if (url == null) {
				return;
			}
			// Only the text after the first '?' is parsed, or the whole string if there is none.
			// For "x?a=1&b=&=3&c", a is "1" and b is "", while "=3" and "c" are skipped; values
			// are not URL-decoded and a repeated name keeps its last value.
			int idx = url.indexOf('?');
			String query = idx >= 0 ? url.substring(idx + 1) : url;
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}

		/**
		 * Null for a name that was not in the URL.
		 */
		public String getParam(String name) {
			return params.get(name);
		}
	}

	/**
	 * 协议字段AES加解密：AES/ECB/PKCS5Padding，密钥取key的UTF-8字节（补齐/截取为16字节），
	 * 密文Base64
	 */
	public static class CldAescrpy {

		private static SecretKeySpec getKey(String key) throws Exception {
			// The key's UTF-8 bytes are cut or padded to 16 bytes, so AES-128 is used: a 20-byte
			// key keeps its first 16 bytes, a 5-byte key gets 11 zero bytes added.
			byte[] src = (key == null ? "" : key).getBytes("UTF-8");
			byte[] k = new byte[16];
			System.arraycopy(src, 0, k, 0, Math.min(src.length, 16));
			return new SecretKeySpec(k, "AES");
		}

		public static String encrypt(String key, String text) {
			// Empty input and any failure both give "", so the caller cannot tell them apart.
			if (TextUtils.isEmpty(text)) {
				return "";
			}
			try {
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
				return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")),
						Base64.NO_WRAP);
			} catch (Exception e) {
				return "";
			}
		}

		/** 解密失败或为空时返回空串 */
		public static String decrypt(String key, String text) {
			if (TextUtils.isEmpty(text)) {
				return "";
			}
			try {
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, getKey(key));
				// Base64.DEFAULT also accepts line-wrapped input, while encrypt writes it without
				// wrapping.
				return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	/**
	 * 请求参数加密：以key为密钥AES加密，结果Base64后URL编码，形如"&p=..."拼接在请求后
	 */
	public static class CldEDecrpy {
		private String text;
		private String key;

		/**
		 * Only stores the two strings; nothing is encrypted until encrypt is called.
		 */
		public CldEDecrpy(String text, String key) {
			this.text = text;
			this.key = key;
		}

		public String encrypt() {
			// The AES key is the MD5 string of key, cut or padded to 16 bytes by getKey; an empty
			// encryption result still yields "&p=".
			return "&p=" + getUrlEncodeString(CldAescrpy.encrypt(CldSapParser.MD5(key), text));
		}
	}
}
