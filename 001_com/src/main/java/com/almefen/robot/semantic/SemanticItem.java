/*
 * Carries one parsed command: a type name and numeric id, string arguments keyed in lower case,
 * plus URL, content and raw JSON text, each defaulting to empty or 0.
 */
package com.almefen.robot.semantic;

import java.util.HashMap;
import java.util.Map;

public class SemanticItem {
    private static final String TAG = "SemanticItem";

    String mSemanticType = "";
    int mSemanticTypeId = 0;
    Map<String, String> mArgs = new HashMap<String, String>();
    String mUrl = "";
    String mContent = "";
    String mSemanticJson = "";

    public void setType(String semanticType) {
        mSemanticType = semanticType;
    }

    public String getType() {
        return mSemanticType;
    }

    public void setTypeId(int typeId) {
        mSemanticTypeId = typeId;
    }

    public int getTypeId() {
        return mSemanticTypeId;
    }

    /**
     * Parses the "semantic_action_id" argument as an int, giving -1 when it is absent; a
     * non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    public int getActionId() {
        String id = getArg("semantic_action_id");
        return (id == null) ? -1 : Integer.valueOf(id);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    public void setSemanticJson(String json) {
        mSemanticJson = json;
    }

    public String getSemanticJson() {
        return mSemanticJson;
    }

    /**
     * Keys are stored lower-cased, but getArg looks keys up as given: after addArg("Name", "x"),
     * getArg("name") returns "x" and getArg("Name") returns null. A null key is ignored, and a
     * repeated key replaces the earlier value.
     */
    public void addArg(String key, String value) {
        if ((key != null) && (key != value)) {
            mArgs.put(key.toLowerCase(), value);
        }
    }

    public String getArg(String key) {
        return mArgs.get(key);
    }

    @Override
    public String toString() {
        return "mSemanticType = " + mSemanticType + ",mSemanticTypeId = "
                + mSemanticTypeId + ",mArgs = " + mArgs.toString()
                + ",mUrl = " + mUrl + ",mContent = " + mContent + ",mSemanticJson = "
                + mSemanticJson;
    }
}
