/*
 * One static method turns a dictation result into plain text by joining the first word of each
 * slot; for example, {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives "ab".
 */
package com.almefen.engine.recog.kdxfplus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of an iFlytek dictation (iat) result in JSON form:
 * {"ws":[{"cw":[{"w":"..."}]}, ...]}, taking the first candidate word of each slot.
 */
public class JsonParser {

	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		// null input gives an empty string rather than an exception.
		if (json == null) {
			return ret.toString();
		}
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// A slot with no candidates adds nothing.
				if (items.length() > 0) {
					ret.append(items.getJSONObject(0).getString("w"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
