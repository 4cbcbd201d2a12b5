/*
 * Builds "chat" SemanticItems only from semantic JSON strings. The regex path returns null and no
 * semantic file is named, so createSemanticItem(String, String) is the only path that yields an
 * item.
 */
package com.almefen.robot.semantic.parser;

import android.content.Context;

import com.almefen.engine.recog.base.RecogResultItem;
import com.almefen.robot.semantic.SemanticItem;

import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatParser extends BaseParser {

    private final String TAG = "ChatParser";

    public ChatParser(Context context) {
        super(context);
    }

    @Override
    public SemanticItem parse(RecogResultItem recogResultItem) {

        return super.parse(recogResultItem);
    }

    @Override
    public String getSemanticFile() {
        // No rule file, so no regex-based matching is set up for chat.
        return null;
    }

    @Override
    public SemanticItem createSemanticItem(Matcher matcher, int... groupNum) {
        // Always null; chat items come only from the JSON path below.
        return null;
    }

    @Override
    public SemanticItem createSemanticItem(String semanticType, String semantic) {
        SemanticItem item = null;

        if (semanticType.equals("chat")) {
            item = new SemanticItem();
            item.setType("chat");
            item.setTypeId(14);
            item.setSemanticJson(semantic);
            // Null or empty JSON skips parsing and leaves the item with no action args.
            if (semantic != null && semantic.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(semantic);
                    // getString throws JSONException when "semantic_action" is missing. The catch
                    // below only logs it, so the item is still returned, just without args.
                    String action = jsonObject.getString("semantic_action");
                    // Only "answer" is mapped, to action id "1300"; any other action leaves args
                    // empty.
                    if (action.equals("answer")) {
                        item.addArg("semantic_action","answer");
                        item.addArg("semantic_action_id",
                                String.valueOf(1300));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return item;
    }

    @Override
    public String getSemanticType() {
        return "chat";
    }
}
