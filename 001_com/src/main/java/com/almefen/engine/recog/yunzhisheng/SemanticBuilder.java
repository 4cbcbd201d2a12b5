/*
 * Provides matchFind, which returns capture group 1 of the first regex match in source with spaces
 * removed, or null when nothing matches.
 */
package com.almefen.engine.recog.yunzhisheng;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SemanticBuilder {
	private static final String TAG = "SemanticBuilder";
	
	public static String matchFind(String match, String source) {
		String text = null;
		Pattern p = Pattern.compile(match);
		Matcher m = p.matcher(source);
		if (m.find()) {
			text = m.group(1);
			Log.d(TAG, "matcher result = " + text);
			text = text.replace(" ", "");
		}
		return text;
	}
}
