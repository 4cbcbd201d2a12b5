/*
 * Maps matched network commands to "network" SemanticItems with type id 5 through two levels of
 * codes. groupNum[0] picks open or close, and groupNum[1] picks the target: net, wifi, 3G or
 * hotspot. The JSON path wraps raw semantic JSON without a type id or args.
 */
package com.almefen.robot.semantic.parser;

import android.content.Context;
import android.util.Log;

import com.almefen.robot.semantic.SemanticItem;

import java.util.regex.Matcher;

public class NetworkParser extends BaseParser {
	private static final String TAG = "NetworkParser";

	/**
	 * Action codes in groupNum[0]; a code other than these two returns the item with no args.
	 */
	private final int ACTION_OPEN = 1;
	private final int ACTION_CLOSE = 2;

	/**
	 * Target codes read from groupNum[1], which must exist whenever the action code is 1 or 2.
	 */
	private final int OBJ_NET = 1;
	private final int OBJ_WIFI = 2;
	private final int OBJ_3G = 3;
	private final int OBJ_HOSTPOT = 4;

	public NetworkParser(Context context) {
		super(context);
	}

	@Override
	public String getSemanticFile() {
		return "semantic_network.txt";
	}

	@Override
	public SemanticItem createSemanticItem(Matcher matcher, int... groupNum) {
		SemanticItem item = new SemanticItem();
		item.setType("network");
		item.setTypeId(5);

		String content = matcher.group(0);

		Log.d(TAG, "createSemanticItem content = " + content);

		if (groupNum[0] == ACTION_OPEN) { // 打开网络

			// Open with wifi gives "open_wifi" and id 400, and open with hotspot gives
			// "open_hostpot" and id 402. Net and 3G give null. A target code outside 1 to 4 has no
			// default case here, so the item comes back without args.
			switch (groupNum[1]) {
			case OBJ_NET:
				// not supported
				item = null;
				break;
			case OBJ_WIFI:
				item.addArg("semantic_action", "open_wifi");
				item.addArg("semantic_action_id",
						String.valueOf(400));
				break;
			case OBJ_3G:
				// not supported
				item = null;
				break;
			case OBJ_HOSTPOT:
				item.addArg("semantic_action", "open_hostpot");
				item.addArg("semantic_action_id",
						String.valueOf(402));
				break;
			}
		} else if (groupNum[0] == ACTION_CLOSE) { // 关闭网络
			// The close branch sets only "semantic_action", with no action id. Unlike the open
			// branch, a target code outside 1 to 4 returns null.
			switch (groupNum[1]) {
			case OBJ_NET:
				// not supported
				item = null;
				break;
			case OBJ_WIFI:
				item.addArg("semantic_action", "close_wifi");
				break;
			case OBJ_3G:
				// not supported
				item = null;
				break;
			case OBJ_HOSTPOT:
				item.addArg("semantic_action", "close_hostpot");
				break;

			default:
				return null;
			}
		}

		return item;
	}

	@Override
	public SemanticItem createSemanticItem(String semanticType, String semantic) {
		Log.d(TAG, "createSemanticItem semanticType = " + semanticType);
		SemanticItem item = null;

		if (semanticType.equals("network")) {
			item = new SemanticItem();
			item.setType("network");
			item.setSemanticJson(semantic);
		}

		return item;
	}

	@Override
	public String getSemanticType() {
		return "network";
	}

}
