/*
 * Maps system-control commands (gesture, screensaver, FM sender on/off) to "common_control"
 * SemanticItems with type id 15. Only the regex path builds items, using rules from the asset
 * named by getSemanticFile. The JSON path always returns null. parse adds a log line and then
 * hands off to the base class.
 */
package com.almefen.robot.semantic.parser;

import android.content.Context;
import android.util.Log;

import com.almefen.engine.recog.base.RecogResultItem;
import com.almefen.robot.semantic.SemanticItem;

import java.util.regex.Matcher;

/**
 * 系统控制指令
 */
public class CommonControlParser extends BaseParser {

    private final String TAG = "CommonControlParser";

    /**
     * Action codes 1 to 6, read from groupNum[0]. Each open/close pair sits next to each other,
     * with the odd code meaning open.
     */
    private final int ACTION_OPEN_GESTURE = 1;
    private final int ACTION_CLOSE_GESTURE = 2;
    private final int ACTION_OPEN_SCREENSAVER = 3;
    private final int ACTION_CLOSE_SCREENSAVER = 4;
    private final int ACTION_OPEN_FM_SENDER = 5;
    private final int ACTION_CLOSE_FM_SENDER = 6;

    public CommonControlParser(Context context) {
        super(context);
    }

    @Override
    public SemanticItem parse(RecogResultItem recogResultItem) {
        Log.d(TAG, "parse");

        return super.parse(recogResultItem);
    }

    @Override
    public String getSemanticFile() {
        return "semantic_common_control.txt";
    }

    @Override
    public SemanticItem createSemanticItem(Matcher matcher, int... groupNum) {

        SemanticItem item = new SemanticItem();
        item.setType("common_control");
        item.setTypeId(15);

        Log.d(TAG, "createSemanticItem");

        // Each code maps to an action name and an id equal to 1399 plus the code. For example,
        // code 3 gives "screensaver_open" and 1402, and code 6 gives "fm_sender_close" and 1405.
        // Any code outside 1 to 6 hits default and returns null.
        switch (groupNum[0]) {
            case ACTION_OPEN_GESTURE:
                item.addArg("semantic_action", "gesture_open");
                item.addArg("semantic_action_id", String
                        .valueOf(1400));
                break;
            case ACTION_CLOSE_GESTURE:
                item.addArg("semantic_action", "gesture_close");
                item.addArg("semantic_action_id", String
                        .valueOf(1401));
                break;
            case ACTION_OPEN_SCREENSAVER:
                item.addArg("semantic_action", "screensaver_open");
                item.addArg("semantic_action_id", String
                        .valueOf(1402));
                break;
            case ACTION_CLOSE_SCREENSAVER:
                item.addArg("semantic_action", "screensaver_close");
                item.addArg("semantic_action_id", String
                        .valueOf(1403));
                break;
            case ACTION_OPEN_FM_SENDER:
                item.addArg("semantic_action", "fm_sender_open");
                item.addArg("semantic_action_id", String
                        .valueOf(1404));
                break;
            case ACTION_CLOSE_FM_SENDER:
                item.addArg("semantic_action", "fm_sender_close");
                item.addArg("semantic_action_id", String
                        .valueOf(1405));
                break;
            default:
                item = null;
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
        return "common_control";
    }
}
