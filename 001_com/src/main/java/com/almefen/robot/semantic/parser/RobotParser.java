/*
 * Maps pattern matches for robot-level commands to "robot" items with type id 13, either exit
 * (1201) or open help (1200). parse only logs before delegating to BaseParser, and the JSON
 * variant always returns null.
 */
package com.almefen.robot.semantic.parser;

import android.content.Context;
import android.util.Log;

import com.almefen.engine.recog.base.RecogResultItem;
import com.almefen.robot.semantic.SemanticItem;

import java.util.regex.Matcher;

public class RobotParser extends BaseParser {
    private final String TAG = "RobotParser";

    public RobotParser(Context context) {
        super(context);
    }

    @Override
    public SemanticItem parse(RecogResultItem result) {
        Log.d(TAG, "parse");
        return super.parse(result);
    }

    private final int ACTION_EXIT = 1;
    private final int ACTION_OPEN_HELP = 2;

    @Override
    public String getSemanticFile() {
        return "semantic_robot.txt";
    }

    @Override
    public SemanticItem createSemanticItem(Matcher matcher, int... actionIndex) {
        SemanticItem semanticItem = new SemanticItem();
        semanticItem.setType(getSemanticType());
        semanticItem.setTypeId(13);
        Log.d(TAG, "createSemanticItem");
        // Only actionIndex[0] is read, so the array needs at least one element. Any value other
        // than 1 or 2 yields null, so ParserManager moves on to the next parser.
        switch (actionIndex[0]) {
            case ACTION_EXIT:
                semanticItem.addArg("semantic_action", "exit");
                semanticItem.addArg("semantic_action_id", String.valueOf(1201));
                break;
            case ACTION_OPEN_HELP:
                semanticItem.addArg("semantic_action", "open_help");
                semanticItem.addArg("semantic_action_id", String.valueOf(1200));
                break;
            default:
                semanticItem = null;
                break;
        }
        return semanticItem;
    }

    @Override
    public SemanticItem createSemanticItem(String type, String json) {
        return null;
    }

    @Override
    public String getSemanticType() {
        return "robot";
    }
}
