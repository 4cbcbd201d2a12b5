/*
 * Turns matched radio-program searches into "net_radio" SemanticItems with type id 9 and action
 * "search" (id 800). Program type, author and name are read from capture groups whose indexes are
 * passed in. The JSON path always returns null.
 */
package com.almefen.robot.semantic.parser;

import android.content.Context;
import android.util.Log;

import com.almefen.robot.semantic.SemanticItem;

import java.util.regex.Matcher;

public class NetRadioParser extends BaseParser {
	private static final String TAG = "NetRadioParser";

	public NetRadioParser(Context context) {
		super(context);
	}

	@Override
	public String getSemanticFile() {
		return "semantic_net_radio.txt";
	}

	@Override
	public SemanticItem createSemanticItem(Matcher matcher, int... groupNum) {

		SemanticItem item = new SemanticItem();
		item.setType("net_radio");
		item.setTypeId(9);

		String content = matcher.group(0);

		Log.d(TAG, "createSemanticItem content = " + content);

		if (groupNum.length >= 4) {
			item.addArg("semantic_action", "search");
			item.addArg("semantic_action_id", String.valueOf(800));

			String title = groupNum[0] < 0 ? null : matcher.group(groupNum[0]);
			String programType = groupNum[1] < 0 ? null : matcher.group(groupNum[1]);
			String programAuthor = groupNum[2] < 0 ? null : matcher.group(groupNum[2]);
			String programName = groupNum[3] < 0 ? null : matcher.group(groupNum[3]);
			
			Log.d(TAG, "programType = " + programType +",programAuthor = " + programAuthor +",programName=" + programName);
			
			// Entries [1], [2] and [3] of groupNum become program_type, program_author and
			// program_name. Absent values are stored as empty strings, so all three keys are
			// always present.
			if(programType == null){
				item.addArg("program_type", "");
			}else{
				item.addArg("program_type", programType);
			}
			if(programAuthor == null){
				item.addArg("program_author", "");
			}else{
				item.addArg("program_author", programAuthor);
			}
			if(programName == null){
				item.addArg("program_name", "");
			}else{
				item.addArg("program_name", programName);
			}

		} else {
			item = null;
		}

		return item;
	}

	@Override
	public SemanticItem createSemanticItem(String semanticType, String semantic) {

		return null;
	}

	@Override
	public String getSemanticType() {
		return "net_radio";
	}

}
