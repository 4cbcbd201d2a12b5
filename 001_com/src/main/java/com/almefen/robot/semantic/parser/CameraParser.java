/*
 * Turns a matched camera command into a "camera" SemanticItem by reading the first group code as
 * the action. A second path wraps a ready-made semantic JSON string under the same "camera" type.
 * The regex rules come from the asset named by getSemanticFile.
 */
package com.almefen.robot.semantic.parser;

import android.content.Context;
import android.util.Log;

import com.almefen.robot.semantic.SemanticItem;

import java.util.regex.Matcher;

public class CameraParser extends BaseParser {
	private static final String TAG = "CameraParser";
	
	/**
	 * Action codes compared against groupNum[0]; any other code makes the regex path return null.
	 */
	private final int ACTION_PHOTOGRAPH = 1;
	private final int ACTION_SAVE_VIDEO = 2;

	public CameraParser(Context context) {
		super(context);
	}

	@Override
	public String getSemanticFile() {
		return "semantic_camera.txt";
	}

	@Override
	public SemanticItem createSemanticItem(Matcher matcher, int... groupNum) {
		SemanticItem item = new SemanticItem();
		item.setType("camera");
		item.setTypeId(4);

		String content = matcher.group(0);
		
		Log.d(TAG, "createSemanticItem content = " + content);
		
		if (groupNum[0] == ACTION_PHOTOGRAPH) {
			item.addArg("semantic_action", "photograph");
			item.addArg("semantic_action_id", String.valueOf(300));
		} else if (groupNum[0] == ACTION_SAVE_VIDEO) {
			item.addArg("semantic_action", "save_video");
			item.addArg("semantic_action_id", String.valueOf(303));
		} else {
			item = null;
		}
		
		return item;
	}

	@Override
	public SemanticItem createSemanticItem(String semanticType, String semantic) {
		Log.d(TAG, "createSemanticItem semanticType = " + semanticType);
		SemanticItem item = null;
		
		if(semanticType.equals("camera")){
			item = new SemanticItem();
			item.setType("camera");
			item.setSemanticJson(semantic);
		}
		
		return item;
	}

	@Override
	public String getSemanticType() {
		return "camera";
	}

}
