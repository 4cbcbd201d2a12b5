/*
 * Single static helper; each call looks up the class and method again, and nothing is cached.
 */
package cld.proj.util;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties, which apps reach by reflection).
 */
public class ProjSystemPropertyUtils {

	/**
	 * Returns the property's value, or null when it is not set or can't be read.
	 */
	public static String getProperty(String key) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			// get is static, so it is invoked with a null receiver.
			String value = (String) get.invoke(null, key);
			// An empty string and null are both reported as null, so callers need to test only for
			// null.
			if (value == null || value.length() == 0) {
				return null;
			}
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
