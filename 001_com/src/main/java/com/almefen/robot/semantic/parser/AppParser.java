/*
 * Parses application commands (open, close, close all, home) from recognized text. It uses the
 * regex rules that BaseParser loads from semantic_app.txt, after first rewriting radio-listening
 * phrases into an open-radio command. createSemanticItem maps the rule's action code to an action
 * name and id, and adds the captured app name unless it matches the ignore list.
 * Recognizer-supplied app JSON yields null.
 */
package com.almefen.robot.semantic.parser;

import android.content.Context;
import android.util.Log;

import com.almefen.engine.recog.base.RecogResultItem;
import com.almefen.robot.semantic.SemanticItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppParser extends BaseParser {
    private final String TAG = "AppParser";

    /**
     * Action codes arrive as args[0] from the rule text in the semantic file, so these values must
     * match the numbers written there.
     */
    private final int ACTION_OPEN = 0;
    private final int ACTION_CLOSE = 1;
    private final int ACTION_CLOSE_ALL = 2;
    private final int ACTION_HOME = 3;
    
    public AppParser(Context context) {
        super(context);
    }

    @Override
    public SemanticItem parse(RecogResultItem resultItem) {
        return super.parse(resultItem);
    }
    
    @Override
    public String getSemanticFile() {
        return "semantic_app.txt";
    }
    
    @Override
    public String prepareParse(String content, String language) {
        String tmpContent = super.prepareParse(content, language);
        
        if (tmpContent != null) {
        	// Whole-string matches such as 听电台 or 我要听节目 become 打开电台, so the open rules handle them
        	// as an ordinary app open.
        	Pattern pattern = Pattern.compile("^听(电台|节目)$|^(我想|我要)听(电台|节目)$");
            Matcher matcher = pattern.matcher(tmpContent);
            if (matcher.find()) {
                tmpContent = "打开电台";
            }
        }
        
        return tmpContent;
    }

    @Override
    public SemanticItem createSemanticItem(Matcher matcher, int... args) {
        SemanticItem item = new SemanticItem();
        item.setType("app");
        item.setTypeId(6);
        
        Log.d(TAG, "createSemanticItem");
        
        // An unknown code adds no action args, but the item is still returned with type app and
        // typeId 6.
        switch (args[0]) {
            case ACTION_OPEN: {
                item.addArg("semantic_action", "open");
                item.addArg("semantic_action_id", String.valueOf(500));
                break;
            }
            
            case ACTION_CLOSE: {
                item.addArg("semantic_action", "close");
                item.addArg("semantic_action_id", String.valueOf(501));
                break;
            }
            
            case ACTION_CLOSE_ALL: {
                item.addArg("semantic_action", "close_all");
                item.addArg("semantic_action_id", String.valueOf(502));
                break;
            }
            
            case ACTION_HOME: {
                item.addArg("semantic_action", "home");
                item.addArg("semantic_action_id", String.valueOf(503));
                break;
            }

            default:
                break;
        }
        
        // args[1] is the capture group that holds the app name; a missing or negative index leaves
        // the item without a name.
        if (matcher != null && args.length > 1 && args[1] >= 0) {
            String name = matcher.group(args[1]);
            
            String ignoreAppNameRegular = "^.*(?:" 
                    + mSemanticProps.getProperty("CH_RO_APP_IGNORE_NAME") + ").*$";
            // An ignored name makes the method return null, so BaseParser.startParse goes on to
            // the next rule.
            if (name.matches(ignoreAppNameRegular)) {
                item = null;
            } else {
                item.addArg("name", name);
            }
        }
        
        return item;
    }
    
    @Override
    public SemanticItem createSemanticItem(String semanticType, String semanticJson) {
        // BaseParser.parse returns this value directly when the recognizer already labeled the
        // result as app, so such results produce no item.
        return null;
    }
    
    @Override
    public String getSemanticType() {
        return "app";
    }
    
}
