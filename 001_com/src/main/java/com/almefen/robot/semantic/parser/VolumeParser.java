/*
 * Produces "volume" items with type id 2 by two routes: from a pattern match, where actionIndex[0]
 * picks the action, and from a typed JSON result, where the semantic_action string picks it. Both
 * routes must stay in step: up 100, down 101, mute_max 102, mute_min 103, mute 104, unmute 105.
 */
package com.almefen.robot.semantic.parser;

import android.content.Context;
import android.util.Log;

import com.almefen.robot.semantic.SemanticItem;

import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class VolumeParser extends BaseParser {
    private static final String TAG = "VolumeParser";

    /**
     * These action codes start at 0, unlike the 1-based codes in the other parsers, so
     * ACTION_VOL_UP is 0.
     */
    private final int ACTION_VOL_UP = 0;
    private final int ACTION_VOL_DOWN = 1;
    private final int ACTION_VOL_MUTE = 2;
    private final int ACTION_VOL_UNMUTE = 3;
    /**
     * ACTION_VOL_MAX and ACTION_VOL_MIN are emitted as "mute_max" and "mute_min", the same strings
     * the JSON route accepts.
     */
    private final int ACTION_VOL_MAX = 4;
    private final int ACTION_VOL_MIN = 5;

    public VolumeParser(Context context) {
        super(context);
    }

    @Override
    public String getSemanticFile() {
        return "semantic_volume.txt";
    }

    @Override
    public SemanticItem createSemanticItem(Matcher matcher, int... actionIndex) {
        SemanticItem semanticItem = new SemanticItem();
        semanticItem.setType(getSemanticType());
        semanticItem.setTypeId(2);
        // actionIndex[0] is already read here, so an empty array throws
        // ArrayIndexOutOfBoundsException before the switch. An unknown code in the switch gives
        // null, and ParserManager moves on to the next parser.
        Log.d(TAG, "createSemanticItem args[0] = " + actionIndex[0]);
        switch(actionIndex[0]) {
            case ACTION_VOL_UP:
                semanticItem.addArg("semantic_action", "up");
                semanticItem.addArg("semantic_action_id", String.valueOf(100));
                break;
            case ACTION_VOL_DOWN:
                semanticItem.addArg("semantic_action", "down");
                semanticItem.addArg("semantic_action_id", String.valueOf(101));
                break;
            case ACTION_VOL_MUTE:
                semanticItem.addArg("semantic_action", "mute");
                semanticItem.addArg("semantic_action_id", String.valueOf(104));
                break;
            case ACTION_VOL_UNMUTE:
                semanticItem.addArg("semantic_action", "unmute");
                semanticItem.addArg("semantic_action_id", String.valueOf(105));
                break;
            case ACTION_VOL_MAX:
                semanticItem.addArg("semantic_action", "mute_max");
                semanticItem.addArg("semantic_action_id", String.valueOf(102));
                break;
            case ACTION_VOL_MIN:
                semanticItem.addArg("semantic_action", "mute_min");
                semanticItem.addArg("semantic_action_id", String.valueOf(103));
                break;
            default:
                semanticItem = null;
                break;
        }
        return semanticItem;
    }

    @Override
    public SemanticItem createSemanticItem(String type, String json) {
        Log.d(TAG, "createSemanticItem semanticType = " + type);
        SemanticItem semanticItem = null;
        // Unlike the Matcher route, this one never returns null for type "volume". Null or empty
        // JSON returns the bare item, and an unknown action, a missing key or malformed text
        // leaves it without action args. Any other type returns null, and a null type throws.
        if (type.equals("volume")) {
            semanticItem = new SemanticItem();
            semanticItem.setType(getSemanticType());
            semanticItem.setTypeId(2);
            semanticItem.setSemanticJson(json);
            if (json == null || json.length() == 0) {
                return semanticItem;
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                String action = jsonObject.getString("semantic_action");
                // For example, {"semantic_action":"down"} misses this branch, takes the next one
                // and sets semantic_action=down with id 101.
                if (action.equals("up")) {
                    semanticItem.addArg("semantic_action", "up");
                    semanticItem.addArg("semantic_action_id", String.valueOf(100));
                } else if (action.equals("down")) {
                    semanticItem.addArg("semantic_action", "down");
                    semanticItem.addArg("semantic_action_id", String.valueOf(101));
                } else if (action.equals("mute")) {
                    semanticItem.addArg("semantic_action", "mute");
                    semanticItem.addArg("semantic_action_id", String.valueOf(104));
                } else if (action.equals("unmute")) {
                    semanticItem.addArg("semantic_action", "unmute");
                    semanticItem.addArg("semantic_action_id", String.valueOf(105));
                } else if (action.equals("mute_max")) {
                    semanticItem.addArg("semantic_action", "mute_max");
                    semanticItem.addArg("semantic_action_id", String.valueOf(102));
                } else if (action.equals("mute_min")) {
                    semanticItem.addArg("semantic_action", "mute_min");
                    semanticItem.addArg("semantic_action_id", String.valueOf(103));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return semanticItem;
    }

    @Override
    public String getSemanticType() {
        return "volume";
    }
}
