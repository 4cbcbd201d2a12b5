/*
 * Builds "phone" items with type id 10 from pattern matches: a search by name or number (901),
 * pick up (902) or hang up (903), chosen by the length and values of actionIndex. prepareParse
 * first rewrites the text with a replacement pair read from mSemanticProps, and the JSON variant
 * of createSemanticItem always returns null.
 */
package com.almefen.robot.semantic.parser;

import android.content.Context;
import android.util.Log;

import com.almefen.robot.semantic.SemanticItem;

import java.util.regex.Matcher;

public class PhoneParser extends BaseParser {
    private static final String TAG = "PhoneParser";

    private final int ACTION_PICK_UP = 1;
    private final int ACTION_HAND_UP = 2;

    public PhoneParser(Context context) {
        super(context);
    }

    @Override
    public String getSemanticFile() {
        return "semantic_phone.txt";
    }

    /**
     * After the base step, every match of the CH_RO_BT_REPLACE_ORIGIN value, used as a regular
     * expression, is replaced by the CH_RO_BT_REPLACE_DEST value, in which replaceAll treats $ and
     * backslash as special. A null from the base step passes through unchanged.
     */
    @Override
    public String prepareParse(String result, String language) {
        String newResult = super.prepareParse(result, language);
        if (newResult != null) {
            String robot = mSemanticProps.getProperty("CH_RO_BT_REPLACE_ORIGIN");
            String robotmate = mSemanticProps.getProperty("CH_RO_BT_REPLACE_DEST");
            newResult = newResult.replaceAll("(" + robot + ")", robotmate);
        }
        return newResult;
    }

    @Override
    public SemanticItem createSemanticItem(Matcher matcher, int... actionIndex) {
        SemanticItem semanticItem = new SemanticItem();
        semanticItem.setType(getSemanticType());
        semanticItem.setTypeId(10);
        String result = matcher.group(0);
        Log.d(TAG, "createSemanticItem content = " + result);
        // Two or more indices mean a search: the first (1 name, 2 number) says which field the
        // group at the second index fills. For example {2, 3} with group 3 "12345" yields
        // number=12345. A name of "null", or a number that is empty or "null", leaves isValid
        // false and the method returns null.
        if (actionIndex.length >= 2) {
            semanticItem.addArg("action", "search");
            semanticItem.addArg("semantic_action_id", String.valueOf(901));
            String name = null;
            String number = null;
            if (actionIndex[0] == ACTION_PICK_UP) {
                name = matcher.group(actionIndex[1]);
            } else if (actionIndex[0] == ACTION_HAND_UP) {
                number = matcher.group(actionIndex[1]);
            }
            Log.d(TAG, "name = " + name + ", phoneNum = " + number);
            boolean isValid = false;
            if (name != null && !name.equals("null")) {
                isValid = true;
                semanticItem.addArg("name", name);
            }
            if (number != null && !number.equals("") && !number.equals("null")) {
                isValid = true;
                semanticItem.addArg("number", number);
            }
            if (isValid) {
                return semanticItem;
            }
        } else if (actionIndex.length == 1) {
            if (actionIndex[0] == ACTION_PICK_UP) {
                semanticItem.addArg("action", "pick_up");
                semanticItem.addArg("semantic_action_id", String.valueOf(902));
                return semanticItem;
            } else if (actionIndex[0] == ACTION_HAND_UP) {
                semanticItem.addArg("action", "hang_up");
                semanticItem.addArg("semantic_action_id", String.valueOf(903));
                return semanticItem;
            }
        }
        return null;
    }

    @Override
    public SemanticItem createSemanticItem(String type, String json) {
        return null;
    }

    @Override
    public String getSemanticType() {
        return "phone";
    }
}
