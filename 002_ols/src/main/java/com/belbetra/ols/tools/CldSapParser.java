/*
 * Protocol helpers. It parses replies with Gson and copies their error codes into a CldSapReturn,
 * writes key-sorted JSON and MD5 for request signing, and fills parameter maps while skipping
 * unset values; it also decodes little-endian bytes. parseJson hands its object to parseObject,
 * which reads errcode and errmsg by reflection. mapToJson sorts keys at every level, so the same
 * parameters always yield the same text and the same sign.
 */
package com.belbetra.ols.tools;

import android.text.TextUtils;

import com.belbetra.utils.CldAlg;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 协议解析工具：JSON解析、签名、参数组装
 */
public class CldSapParser {

	/**
	 * Parses a JSON reply into clazz. An empty reply gives 10005 and an unparsable one 10004;
	 * otherwise errRes takes the reply's own errcode and errmsg.
	 */
	public static <T> T parseJson(String strJson, Class<T> clazz, CldSapReturn errRes) {
		if (errRes != null) {
			// The raw reply is stored first, so it is still available when the reply is empty or
			// fails to parse.
			errRes.jsonReturn = strJson;
		}
		if (TextUtils.isEmpty(strJson)) {
			if (errRes != null) {
				errRes.errCode = CldErrUtil.ERR_NODATA;
				errRes.errMsg = "数据返回失败";
			}
			return null;
		}
		T obj = null;
		try {
			obj = new Gson().fromJson(strJson, clazz);
		} catch (Exception e) {
			// Any Gson failure leaves obj null, which parseObject turns into 10004.
			obj = null;
		}
		parseObject(obj, clazz, errRes);
		return obj;
	}

	/**
	 * Copies the errcode and errmsg of an already parsed reply into errRes. A null reply gives
	 * 10004; a reply type without errcode counts as success.
	 */
	public static <T> void parseObject(T obj, Class<T> clazz, CldSapReturn errRes) {
		if (errRes == null) {
			return;
		}
		if (obj == null) {
			errRes.errCode = CldErrUtil.ERR_PARSE;
			errRes.errMsg = "解析错误";
			return;
		}
		Object code = getField(obj, "errcode");
		Object msg = getField(obj, "errmsg");
		// A type that declares errcode but whose reply omitted it keeps the field's initial value,
		// because Gson fills the object built by its no-argument constructor; for ProtBase
		// subclasses that value is -1. Codes are trimmed before parsing, so " 12" gives 12, while
		// "abc" gives 10004.
		if (code == null) {
			errRes.errCode = 0;
		} else {
			try {
				errRes.errCode = Integer.parseInt(code.toString().trim());
			} catch (NumberFormatException e) {
				errRes.errCode = CldErrUtil.ERR_PARSE;
			}
		}
		errRes.errMsg = (msg == null) ? "" : msg.toString();
	}

	private static Object getField(Object obj, String name) {
		Class<?> c = obj.getClass();
		// The search climbs through superclasses, so errcode declared in ProtBase is found on a
		// ProtKeyCode. It stops before Object and returns null if no class declares the name.
		while (c != null && c != Object.class) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(obj);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/** 32位小写MD5 */
	public static String MD5(String str) {
		try {
			String md5 = CldAlg.getMd5((str == null ? "" : str).getBytes("UTF-8"));
			return md5 == null ? "" : md5;
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Writes the map as compact JSON with its keys in alphabetical order: numbers and booleans
	 * bare, strings quoted and escaped, maps and collections nested.
	 */
	public static String mapToJson(Map<String, Object> map) {
		StringBuilder sb = new StringBuilder();
		appendValue(sb, map);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static void appendValue(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("\"\"");
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value.toString());
		} else if (value instanceof Map) {
			// Nested maps are re-sorted too: {b=1, a={d="x", c=null}} is written as
			// {"a":{"c":"","d":"x"},"b":1}. A null value becomes "", and any type not handled here
			// is left to Gson.
			Map<String, Object> sorted = new TreeMap<String, Object>((Map<String, Object>) value);
			sb.append('{');
			Iterator<Map.Entry<String, Object>> it = sorted.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> e = it.next();
				sb.append('"').append(escape(e.getKey())).append("\":");
				appendValue(sb, e.getValue());
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append('}');
		} else if (value instanceof Collection) {
			sb.append('[');
			Iterator<?> it = ((Collection<?>) value).iterator();
			while (it.hasNext()) {
				appendValue(sb, it.next());
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append(']');
		} else if (value instanceof String || value instanceof Character) {
			sb.append('"').append(escape(value.toString())).append('"');
		} else {
			sb.append(new Gson().toJson(value));
		}
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				// Remaining control characters below 0x20 become a backslash-u escape with four
				// hex digits; for example, char 1 gives the digits 0001.
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/** 值非空时放入 */
	public static void putStringToMap(Map<String, Object> map, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			map.put(key, value);
		}
	}

	/** 值不为-1时放入（-1表示未设置） */
	public static void putIntToMap(Map<String, Object> map, String key, int value) {
		// Zero is still sent; only -1 is dropped. That is the same unset value
		// CldUpdateUserInfoParm starts sex, pId, cId and dId with.
		if (value != -1) {
			map.put(key, value);
		}
	}

	/** 值不为-1时放入（-1表示未设置） */
	public static void putLongToMap(Map<String, Object> map, String key, long value) {
		if (value != -1) {
			map.put(key, value);
		}
	}

	/**
	 * 协议二进制数据转换，小端字节序
	 */
	public static class CldDataUtils {

		public static int k_Int32ToInt(byte[] data) {
			// Bytes 0 to 3 are read with byte 0 as the lowest, so data needs at least 4 bytes (2
			// for the 16-bit readers). For example, {ff,ff,ff,ff} gives -1 here and 4294967295
			// from k_Uint32ToLong. {ff,ff} gives 65535, or -1 as a short.
			return (data[0] & 0xff) | ((data[1] & 0xff) << 8) | ((data[2] & 0xff) << 16)
					| ((data[3] & 0xff) << 24);
		}

		public static long k_Uint32ToLong(byte[] data) {
			return k_Int32ToInt(data) & 0xffffffffL;
		}

		public static int k_Uint16ToInt(byte[] data) {
			return (data[0] & 0xff) | ((data[1] & 0xff) << 8);
		}

		public static short k_Int16ToShort(byte[] data) {
			return (short) k_Uint16ToInt(data);
		}
	}
}
