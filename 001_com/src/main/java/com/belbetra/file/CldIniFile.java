/*
 * Parses an ini file once in the constructor into a map from section name to a key/value map, then
 * answers every lookup from memory. Lines before the first section header are ignored, and a
 * repeated section merges into the earlier one. An open or read failure keeps whatever was parsed
 * so far, possibly nothing.
 */
package com.belbetra.file;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * ini 配置文件读取：[section] 下的 key=value 行，';' 或 '#' 开头为注释
 */
public class CldIniFile {
	private final Map<String, Map<String, String>> mSections = new HashMap<String, Map<String, String>>();

	public CldIniFile(String fileName) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
			Map<String, String> cur = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					String name = line.substring(1, line.length() - 1).trim();
					cur = mSections.get(name);
					if (cur == null) {
						cur = new HashMap<String, String>();
						mSections.put(name, cur);
					}
					continue;
				}
				int pos = line.indexOf('=');
				// pos > 0 skips lines with no '=' and lines with an empty key. For 'port = 80' the
				// key is 'port' and the value is '80'. A later duplicate key replaces the earlier
				// value.
				if (cur != null && pos > 0) {
					cur.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
				}
			}
		} catch (Exception e) {
		} finally {
			CldFile.close(reader);
		}
	}

	/**
	 * @return 字符串值，没有该项时为 defValue
	 */
	public Object getValue(String section, String key, Object defValue) {
		Map<String, String> s = mSections.get(section);
		if (s == null || !s.containsKey(key)) {
			return defValue;
		}
		return s.get(key);
	}

	/**
	 * @param radix 数值进制
	 * @return 数值，没有该项或不是数值时为 defValue
	 */
	public long getKey(String section, String key, long defValue, int radix) {
		Object v = getValue(section, key, null);
		if (v == null) {
			return defValue;
		}
		try {
			// For example, the value 'ff' with radix 16 gives 255.
			return Long.parseLong(v.toString(), radix);
		} catch (NumberFormatException e) {
			return defValue;
		}
	}
}
