/*
 * Turns a recognizer sync result into a brightness RecogResult. The text inside the
 * screen-brightness tag is checked against keyword groups to pick the up, down or close action.
 * That action and the matched text go into a single item whose semantic JSON holds type brightness
 * and the action. Null is returned for empty input, a missing tag, or text that matches no
 * keyword.
 */
package com.almefen.engine.recog.yunzhisheng;

import com.almefen.engine.recog.base.RecogResult;
import com.almefen.engine.recog.base.RecogResultItem;

import org.json.JSONException;
import org.json.JSONObject;

public class BrightnessSemanticBuilder extends SemanticBuilder {
	private static final String TAG = "BrightnessSemanticBuilder";

	public static RecogResult buildRecogResult(String syncResult) {
		if (syncResult == null || syncResult.length() == 0) {
			return null;
		}
		
		RecogResult result = null;
		String action = null;
		
		String text = null;
		String matcher = null;
		
		// 亮度语义
		matcher = "<Domain_global_screen_brightness_>(.+)</Domain_global_screen_brightness_>";
		text = matchFind(matcher, syncResult);
		if (text != null) {
			// Groups are tested in order, so text holding both a raising and a lowering word gives
			// up. Example: <Domain_global_screen_brightness_>调亮
			// 一点</Domain_global_screen_brightness_> gives text 调亮一点 and action up.
			if (text.contains("调亮") || text.contains("亮一点") ||
					text.contains("提高") || text.contains("增大") || text.contains("增加")) {
				action = "up";
			} else if (text.contains("调暗") || text.contains("暗一点") ||
					text.contains("降低") || text.contains("减小") || text.contains("减少")) {
				action = "down";
			} else if (text.contains("关闭")) {
				action = "close";
			}
		}
		
		if (action != null) {
			result = new RecogResult();

			RecogResultItem item = new RecogResultItem("", 100);
			item.setItemSemanticType("brightness");
			result.put(item);
			
			JSONObject semantic = new JSONObject();
			try {
				semantic.put("semantic_type", "brightness");
				semantic.put("semantic_action", action);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			item.setItemSemanticJson(semantic.toString());
			item.setItemContent(text);

			if(item.getItemSemanticJson() == null || item.getItemSemanticJson().length() == 0) {
		    		result = null;
		    	}
		}
		return result;
	}
}
