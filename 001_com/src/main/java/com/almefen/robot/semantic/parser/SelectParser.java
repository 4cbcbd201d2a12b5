/*
 * Turns pattern matches for list navigation into "select" items with type id 12: pick an item by
 * number, page up or down, confirm, cancel, or pick the last item. parse only logs and delegates
 * to BaseParser, and the JSON variant always returns null.
 */
package com.almefen.robot.semantic.parser;

import android.content.Context;
import android.util.Log;

import com.almefen.engine.recog.base.RecogResultItem;
import com.almefen.robot.semantic.SemanticItem;
import com.almefen.robot.semantic.utils.NumberUtils;

import java.util.regex.Matcher;

public class SelectParser extends BaseParser {
    private final String TAG = "SelectParser";

    public SelectParser(Context context) {
        super(context);
    }

    @Override
    public SemanticItem parse(RecogResultItem result) {
        Log.d(TAG, "parse");
        return super.parse(result);
    }

    private final int ACTION_SELECT = 1;
    private final int ACTION_PAGE_UP = 2;
    private final int ACTION_PAGE_DOWN = 3;
    private final int ACTION_CONFIRM = 4;
    private final int ACTION_CANCEL = 5;
    private final int ACTION_SELECT_LAST = 6;

    @Override
    public String getSemanticFile() {
        return "semantic_select_item.txt";
    }

    @Override
    public SemanticItem createSemanticItem(Matcher matcher, int... actionIndex) {
        SemanticItem semanticItem = new SemanticItem();
        semanticItem.setType(getSemanticType());
        semanticItem.setTypeId(12);
        Log.d(TAG, "createSemanticItem");
        // actionIndex[0] chooses the action. Only ACTION_SELECT also reads actionIndex[1], the
        // group holding the spoken index, so that case needs two elements.
        switch (actionIndex[0]) {
            case ACTION_SELECT:
                String newStr = matcher.group(actionIndex[1]);
                // The captured text is normalised by NumberUtils.replaceNumberWithUnit using
                // mCommProps and is kept only when NumberUtils.isNumberGreaterThan1 accepts it.
                // Otherwise the method returns null and ParserManager tries the next parser.
                newStr = NumberUtils.replaceNumberWithUnit(mCommProps, newStr);
                if (NumberUtils.isNumberGreaterThan1(newStr)) {
                    semanticItem.addArg("semantic_action", "action");
                    // Id 1104 is shared with select_last, so a consumer that must tell the two
                    // apart has to read semantic_action ("action" versus "select_last") rather
                    // than the id.
                    semanticItem.addArg("semantic_action_id", String.valueOf(1104));
                    semanticItem.addArg("index", newStr);
                } else {
                    semanticItem = null;
                }
                break;
            case ACTION_PAGE_UP:
                semanticItem.addArg("semantic_action", "page_up");
                semanticItem.addArg("semantic_action_id", String.valueOf(1100));
                break;
            case ACTION_PAGE_DOWN:
                semanticItem.addArg("semantic_action", "page_down");
                semanticItem.addArg("semantic_action_id", String.valueOf(1101));
                break;
            case ACTION_CONFIRM:
                semanticItem.addArg("semantic_action", "confirm");
                semanticItem.addArg("semantic_action_id", String.valueOf(1102));
                break;
            case ACTION_CANCEL:
                semanticItem.addArg("semantic_action", "cancel");
                semanticItem.addArg("semantic_action_id", String.valueOf(1103));
                break;
            case ACTION_SELECT_LAST:
                semanticItem.addArg("semantic_action", "select_last");
                semanticItem.addArg("semantic_action_id", String.valueOf(1104));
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
        return "select";
    }
}
