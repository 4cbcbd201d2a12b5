/*
 * Turns a recognizer sync result into a volume RecogResult. Five tags are tried in a fixed order:
 * up, down, mute open, mute close, then max. The first tag found sets the action and keeps its
 * spaceless text, and later tags are not checked. The action and type volume go into the semantic
 * JSON of a single item, and null is returned when the input is empty or no tag matches.
 */
package com.almefen.engine.recog.yunzhisheng;

import com.almefen.engine.recog.base.RecogResult;
import com.almefen.engine.recog.base.RecogResultItem;

import org.json.JSONException;
import org.json.JSONObject;

public class VolumeSemanticBuilder extends SemanticBuilder {
	private static final String TAG = "VolumeSemanticBuilder";

	public static RecogResult buildRecogResult(String syncResult) {
		if (syncResult == null || syncResult.length() == 0) {
			return null;
		}
		
		RecogResult result = null;
		String action = null;
		
		String text = null;
		String matcher = null;
		
		// 音量语义
		// volume up
		matcher = "<Domain_global_setting_volume_up_>(.+)</Domain_global_setting_volume_up_>";
		text = matchFind(matcher, syncResult);
		if (text != null) {
			action = "up";
		}
		
		// volume down
		if (action == null) {
			matcher = "<Domain_global_setting_volume_down_>(.+)</Domain_global_setting_volume_down_>";
			text = matchFind(matcher, syncResult);
			if (text != null) {
				action = "down";
			}
		}
		
		// mute
		if (action == null) {
			matcher = "<Domain_global_setting_volume_mute_open_>(.+)</Domain_global_setting_volume_mute_open_>";
			text = matchFind(matcher, syncResult);
			if (text != null) {
				// Within the mute-open tag, text containing this literal selects mute_min; any
				// other text there gives plain mute.
				if (text.contains("\ufffd\ufffd\u0421")) {
					action = "mute_min";
				} else {
					action = "mute";
				}
			}
		}
		
		// unmute
		if (action == null) {
			matcher = "<Domain_global_setting_volume_mute_close_>(.+)</Domain_global_setting_volume_mute_close_>";
			text = matchFind(matcher, syncResult);
			if (text != null) {
				action = "unmute";
			}
		}
		
		// mute max
		if (action == null) {
			matcher = "<Domain_global_setting_volume_max_>(.+)</Domain_global_setting_volume_max_>";
			text = matchFind(matcher, syncResult);
			if (text != null) {
				// The max tag maps to the action name mute_max, not to a separate max action.
				action = "mute_max";
			}
		}
		
		if (action != null) {
			result = new RecogResult();

			RecogResultItem item = new RecogResultItem("", 100);
			item.setItemSemanticType("volume");
			result.put(item);
			
			JSONObject semantic = new JSONObject();
			try {
				semantic.put("semantic_type", "volume");
				semantic.put("semantic_action", action);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			item.setItemSemanticJson(semantic.toString());
			// text is the capture of the tag that set action, because every later search is
			// skipped once action is non-null.
			item.setItemContent(text);

			if(item.getItemSemanticJson() == null || item.getItemSemanticJson().length() == 0) {
		    		result = null;
		    	}
		}
		return result;
	}
}
