/*
 * Builds "playmusic" SemanticItems (type id 7) that carry a music search. On the regex path,
 * artist and track come from capture groups whose indexes are passed in. On the JSON path, the raw
 * JSON is wrapped with action id 600.
 */
package com.almefen.robot.semantic.parser;

import android.content.Context;
import android.util.Log;

import com.almefen.robot.semantic.SemanticItem;

import java.util.regex.Matcher;

public class MediaParser extends BaseParser {
	private static final String TAG = "MediaParser";

	public MediaParser(Context context) {
		super(context);
	}

	@Override
	public String getSemanticFile() {
		return "semantic_media.txt";
	}

	@Override
	public SemanticItem createSemanticItem(Matcher matcher, int... groupNum) {
		SemanticItem item = new SemanticItem();
		item.setType("playmusic");
		item.setTypeId(7);

		Log.d(TAG, "createSemanticItem");

		String artist = null;
		String track = null;

		if (groupNum.length >= 3) {
			item.addArg("semantic_action", "search");
			item.addArg("semantic_action_id", String.valueOf(600));

			artist = groupNum[0] < 0 ? null : matcher.group(groupNum[0]);
			if (artist == null) {
				artist = groupNum[1] < 0 ? null : matcher.group(groupNum[1]);
			}
			track = groupNum[2] < 0 ? null : matcher.group(groupNum[2]);

			// A missing artist or track is stored as an empty string, so both keys are always
			// present.
			if (artist == null) {
				item.addArg("artist", "");
			} else {
				item.addArg("artist", artist);
			}
			if (track == null) {
				item.addArg("track", "");
			} else {
				item.addArg("track", track);
			}
		} else {
			item = null;
		}

		return item;
	}

	@Override
	public SemanticItem createSemanticItem(String semanticType, String semantic) {
		SemanticItem item = null;

		if (semanticType.equals("playmusic")) {
			item = new SemanticItem();
			item.setType("playmusic");
			item.setTypeId(7);
			item.setSemanticJson(semantic);
			item.addArg("semantic_action_id", String.valueOf(600));
		}

		return item;
	}

	@Override
	public String getSemanticType() {
		return "playmusic";
	}

}
