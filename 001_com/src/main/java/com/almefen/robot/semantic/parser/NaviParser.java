/*
 * Builds "navi" SemanticItems (type id 1) for navigation commands. The regex path maps an action
 * code to a nearby-search keyword or a settings name from NaviSetting. It wraps that in a semantic
 * JSON object through the static builders, then passes the JSON to createSemanticItem(String,
 * String). Going through that method gives regex matches the same arg layout as JSON that arrives
 * from outside.
 */
package com.almefen.robot.semantic.parser;

import android.content.Context;
import android.util.Log;

import com.almefen.robot.navi.NaviSetting;
import com.almefen.robot.semantic.SemanticItem;

import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviParser extends BaseParser {
	private static final String TAG = "NaviParser";

	public NaviParser(Context context) {
		super(context);
	}

	@Override
	public String getSemanticFile() {
		return "semantic_navi.txt";
	}

	/**
	 * A null controlType returns null. Otherwise the result looks like
	 * {"semantic_type":"navi","semantic_action":"settting","semantic_args":controlType}. The JSON
	 * path maps this action name to id 8.
	 */
	public static JSONObject buildSettingJson(String controlType) {
		JSONObject semanticJsonObject = null;
		if (controlType != null) {
			semanticJsonObject = new JSONObject();
			try {
				semanticJsonObject.put("semantic_type", "navi");
				semanticJsonObject.put("semantic_action", "settting");
				semanticJsonObject.put("semantic_args", controlType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return semanticJsonObject;
	}

	/**
	 * Same shape as the settings JSON, except that "semantic_args" is a nested object {"name":
	 * key}. A null key returns null.
	 */
	public static JSONObject buildSearchNearbyJson(String key) {
		JSONObject semanticJsonObject = null;
		if (key != null) {
			semanticJsonObject = new JSONObject();
			JSONObject innerJson = new JSONObject();
			try {
				semanticJsonObject.put("semantic_type", "navi");
				semanticJsonObject.put("semantic_action", "search_nearby");
				innerJson.put("name", key);
				semanticJsonObject.put("semantic_args", innerJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return semanticJsonObject;
	}

	@Override
	public SemanticItem createSemanticItem(Matcher matcher, int... groupNum) {
		SemanticItem item = null;

		Log.d(TAG, "createSemanticItem");

		String nearbyKey = null;

		// Fixed Chinese keywords for nearby categories, chosen by comparing the code with
		// NaviSetting's search constants.
		if (groupNum[0] == NaviSetting.ACTION_SEARCH_GAS_STATION) {
			nearbyKey = "加油站";
		} else if (groupNum[0] == NaviSetting.ACTION_SEARCH_CAR_PARK) {
			nearbyKey = "停车场";
		} else if (groupNum[0] == NaviSetting.ACTION_SEARCH_RESTAURANT) {
			nearbyKey = "餐馆";
		} else if (groupNum[0] == NaviSetting.ACTION_SEARCH_BANK) {
			nearbyKey = "银行";
		} else if (groupNum[0] == NaviSetting.ACTION_SEARCH_SHOP) {
			nearbyKey = "超市";
		}

		String controlType = null;
		// The settings lookup runs only when no nearby keyword matched. Index 0 and indexes
		// outside the array are skipped.
		if (nearbyKey == null && groupNum[0] > 0 && groupNum[0] < NaviSetting.NAVI_SETTING_ARRY.length) {
			controlType = NaviSetting.NAVI_SETTING_ARRY[groupNum[0]];
		}

		JSONObject semanticJsonObject = null;
		if (controlType != null) {
			semanticJsonObject = buildSettingJson(controlType);
		}

		// The two JSON kinds cannot both apply: controlType is set only when nearbyKey is null.
		// This check therefore only picks whichever input was found.
		if (semanticJsonObject == null && nearbyKey != null) {
			semanticJsonObject = buildSearchNearbyJson(nearbyKey);
		}

		if (semanticJsonObject != null) {
			// Goes through the JSON path so that the action and id are read back from the JSON
			// just built. For example, a nearby keyword gives "search_nearby" with id "2".
			item = createSemanticItem("navi", semanticJsonObject.toString());
		}

		return item;
	}

	@Override
	public SemanticItem createSemanticItem(String semanticType, String semantic) {
		SemanticItem item = null;

		if (semanticType.equals("navi")) {
			item = new SemanticItem();
			item.setType("navi");
			item.setTypeId(1);
			item.setSemanticJson(semantic);
			if (semantic != null && semantic.length() != 0) {
				try {
					JSONObject jsonObject = new JSONObject(semantic);
					String action = jsonObject.getString("semantic_action");
					// For "search_poi", the id depends on which key is in semantic_args, checked
					// in this order: around_name gives 10, path gives 9, route_type gives 11,
					// otherwise 1. Args holding both path and route_type therefore give 9.
					if (action.equals("search_poi")) {
						item.addArg("semantic_action", "search_poi");
						// A missing or non-object "semantic_args" throws here. The item then keeps
						// "semantic_action" but gets no id.
						JSONObject argsObject = jsonObject.getJSONObject("semantic_args");
						if (argsObject.has("around_name")) {
							item.addArg("semantic_action_id",
									String.valueOf(10));
						} else if (argsObject.has("path")) {
							item.addArg("semantic_action_id",
									String.valueOf(9));
						} else if (argsObject.has("route_type")) {
							item.addArg("semantic_action_id",
									String.valueOf(11));
						} else {
							item.addArg("semantic_action_id",
									String.valueOf(1));
						}
					} else if (action.equals("search_nearby")) {
						item.addArg("semantic_action", "search_nearby");
						item.addArg("semantic_action_id",
								String.valueOf(2));
					} else if (action.equals("search_along_the_way")) {
						item.addArg("semantic_action", "search_along_the_way");
						item.addArg("semantic_action_id",
								String.valueOf(3));
					} else if (action.equals("search_dest_around")) {
						item.addArg("semantic_action", "search_dest_around");
						item.addArg("semantic_action_id",
								String.valueOf(4));
					} else if (action.equals("query_ttrafic")) {
						item.addArg("semantic_action", "query_ttrafic");
						item.addArg("semantic_action_id",
								String.valueOf(7));
					} else if (action.equals("get_favorite")) {
						item.addArg("semantic_action", "get_favorite");
						item.addArg("semantic_action_id",
								String.valueOf(5));
					} else if (action.equals("add_path")) {
						item.addArg("semantic_action", "add_path");
						item.addArg("semantic_action_id",
								String.valueOf(6));
					} else if (action.equals("settting")) {
						item.addArg("semantic_action", "settting");
						item.addArg("semantic_action_id",
								String.valueOf(8));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		return item;
	}

	@Override
	public String getSemanticType() {
		return "navi";
	}

}
