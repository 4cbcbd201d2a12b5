/*
 * Builds "stock" items with type id 16 from a typed JSON result only; it names no semantic file,
 * and its Matcher variant always returns null.
 */
package com.almefen.robot.semantic.parser;

import android.content.Context;

import com.almefen.robot.semantic.SemanticItem;

import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class StockParser extends BaseParser {
    private static final String TAG = "StockParser";

    public StockParser(Context context) {
        super(context);
    }

    @Override
    public String getSemanticFile() {
        return null;
    }

    @Override
    public SemanticItem createSemanticItem(Matcher matcher, int... actionIndex) {
        return null;
    }

    @Override
    public SemanticItem createSemanticItem(String type, String json) {
        // Returns null unless type is "stock", and a null type throws from type.equals. The raw
        // JSON is stored before parsing, so empty JSON, a missing semantic_action key, malformed
        // text or a non-search action all still return the item, just without action args. Only
        // "search" adds id 1500.
        SemanticItem semanticItem = null;
        if (type.equals("stock")) {
            semanticItem = new SemanticItem();
            semanticItem.setType(getSemanticType());
            semanticItem.setTypeId(16);
            semanticItem.setSemanticJson(json);
            if (json == null || json.length() == 0) {
                return semanticItem;
            }

            try {
                JSONObject jsonObject = new JSONObject(json);
                String action = jsonObject.getString("semantic_action");
                if (action.equals("search")) {
                    semanticItem.addArg("semantic_action", action);
                    semanticItem.addArg("semantic_action_id", String.valueOf(1500));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return semanticItem;
    }

    @Override
    public String getSemanticType() {
        return "stock";
    }
}
