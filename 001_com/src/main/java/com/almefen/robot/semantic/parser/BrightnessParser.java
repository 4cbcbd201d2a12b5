/*
 * Builds brightness SemanticItems only from recognizer-supplied semantic JSON of type brightness.
 * It returns no semantic file and no regex item, so BaseParser never parses text for it. The up,
 * down and close actions map to ids 200, 201 and 204. Any other action, or unreadable JSON, still
 * returns an item with type brightness, typeId 3 and the raw JSON, but without action args.
 */
package com.almefen.robot.semantic.parser;

import android.content.Context;
import android.util.Log;

import com.almefen.robot.semantic.SemanticItem;

import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class BrightnessParser extends BaseParser {
    private static final String TAG = "BrightnessParser";
    
    public BrightnessParser(Context context) {
        super(context);
    }

    @Override
    public String getSemanticFile() {
        // Null makes initProperties skip loading, so mRegulars stays empty.
        return null;
    }

    @Override
    public SemanticItem createSemanticItem(Matcher matcher, int... args) {
        // No text rules exist for this parser, so this is never reached through startParse.
        return null;
    }

    @Override
    public SemanticItem createSemanticItem(String semanticType, String semanticJson) {
        SemanticItem item = null;
        
        Log.d(TAG, "createSemanticItem semanticType = " + semanticType);
        // Another semantic type returns null; BaseParser.parse passes only this parser's own type
        // here.
        if (semanticType.equals("brightness")) {
            item = new SemanticItem();
            item.setType("brightness");
            item.setTypeId(3);
            // The raw JSON is kept on the item even when the action below is not recognized.
            item.setSemanticJson(semanticJson);
            
            if (semanticJson != null && semanticJson.length() != 0) {
                JSONObject json = null;
                try {
                    json = new JSONObject(semanticJson);
                    String semanticAction = json.getString("semantic_action");
                    if (semanticAction.equals("up")) {
                        item.addArg("semantic_action", "up");
                        item.addArg("semantic_action_id", String.valueOf(200));
                    } else if (semanticAction.equals("down")) {
                        item.addArg("semantic_action", "down");
                        item.addArg("semantic_action_id", String.valueOf(201));
                    } else if (semanticAction.equals("close")) {
                        item.addArg("semantic_action", "close");
                        item.addArg("semantic_action_id", String.valueOf(204));
                    }
                } catch (JSONException e) {
                    // A missing semantic_action is logged, and the item is returned without action
                    // args.
                    e.printStackTrace();
                }
            }
        }
        
        return item;
    }

    @Override
    public String getSemanticType() {
        return "brightness";
    }

}
