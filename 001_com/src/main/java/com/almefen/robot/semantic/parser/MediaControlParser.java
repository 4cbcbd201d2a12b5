/*
 * Turns matched playback-control commands into "media_control" SemanticItems with type id 8.
 * groupNum[0] selects the action. For the play-mode code, the text of the whole match picks among
 * several loop or order modes. prepareParse only logs the result of the base class, and the JSON
 * path always returns null.
 */
package com.almefen.robot.semantic.parser;

import android.content.Context;
import android.util.Log;

import com.almefen.robot.semantic.SemanticItem;

import java.util.regex.Matcher;

public class MediaControlParser extends BaseParser {
	private static final String TAG = "MediaControlParser";
	
	/**
	 * Action codes read from groupNum[0]. The ids they map to do not follow code order, for
	 * example code 3 (next) gives 701 and code 2 (prev) gives 700.
	 */
	private final int ACTION_OPEN_PLAY = 1;
	private final int ACTION_PREV = 2;
	private final int ACTION_NEXT = 3;
	private final int ACTION_PLAY = 4;
	private final int ACTION_PAUSE = 5;
	private final int ACTION_PLAY_MODE = 6;
	

	public MediaControlParser(Context context) {
		super(context);
	}

	@Override
	public String getSemanticFile() {
		return "semantic_media_control.txt";
	}
	
	@Override
	public String prepareParse(String content, String grammarId) {
		// Keeps the base class result unchanged; the override only adds a log line.
		content = super.prepareParse(content, grammarId);
		
		Log.d(TAG, "prepareParse content = " + content);
		
		return content;
	}

	@Override
	public SemanticItem createSemanticItem(Matcher matcher, int... groupNum) {
		SemanticItem item = new SemanticItem();
		item.setType("media_control");
		item.setTypeId(8);

		// The whole matched text, used only by the play-mode branch to tell the modes apart.
		String content = matcher.group(0);
		
		Log.d(TAG, "createSemanticItem content = " + content);
		
		// A code outside 1 to 6 matches no case. The item is then returned with its type and id
		// but no action args, not as null.
		switch (groupNum[0]) {
		case ACTION_OPEN_PLAY:
			item.addArg("semantic_action", "open_play");
			item.addArg("semantic_action_id", String.valueOf(704));
			break;
		case ACTION_NEXT:
			item.addArg("semantic_action", "next");
			item.addArg("semantic_action_id", String.valueOf(701));
			break;
		case ACTION_PREV:
			item.addArg("semantic_action", "prev");
			item.addArg("semantic_action_id", String.valueOf(700));
			break;
		case ACTION_PLAY:
			item.addArg("semantic_action", "play");
			item.addArg("semantic_action_id", String.valueOf(702));
			break;
		case ACTION_PAUSE:
			item.addArg("semantic_action", "pause");
			item.addArg("semantic_action_id", String.valueOf(703));
			break;
		case ACTION_PLAY_MODE:
			// The first matching phrase wins, so checking order matters. A match with none of
			// these phrases returns the item with no action args. For example, "单曲循环" does not
			// contain "单曲播放", so it reaches the fourth branch and gives "single_loop" with id 705.
			if(content.contains("按序播放") || content.contains("顺序播放")){
				item.addArg("semantic_action", "order");
				item.addArg("semantic_action_id", String.valueOf(708));
			}else if(content.contains("随机播放")){
				item.addArg("semantic_action", "random");
				item.addArg("semantic_action_id", String.valueOf(709));
			}else if(content.contains("单曲播放")){
				item.addArg("semantic_action", "single");
				item.addArg("semantic_action_id", String.valueOf(706));
			}else if(content.contains("单曲循环") || content.contains("单曲重复")){
				item.addArg("semantic_action", "single_loop");
				item.addArg("semantic_action_id", String.valueOf(705));
			}else if(content.contains("列表循环")){
				item.addArg("semantic_action", "list_loop");
				item.addArg("semantic_action_id", String.valueOf(707));
			}
			break;
		}
		
		return item;
	}

	@Override
	public SemanticItem createSemanticItem(String semanticType, String semantic) {

		return null;
	}

	@Override
	public String getSemanticType() {
		return "media_control";
	}

}
