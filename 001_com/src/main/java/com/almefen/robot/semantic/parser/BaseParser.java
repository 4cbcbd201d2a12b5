/*
 * Base for the parsers that turn recognition results into SemanticItems. The constructor loads a
 * shared common property file and the subclass's own semantic file from the assets folder
 * voice/semantic/. Non-English SYNTAX entries are expanded into regex rules and sorted by index.
 * parse prefers recognizer-supplied semantic JSON of the parser's own type. Otherwise it detects
 * the language of the text, strips punctuation, applies rewrites, rejects negated commands, and
 * tries each rule until a subclass returns an item.
 */
package com.almefen.robot.semantic.parser;

import android.content.Context;
import android.util.Log;

import com.almefen.engine.recog.base.RecogResultItem;
import com.almefen.robot.semantic.SemanticItem;
import com.almefen.robot.semantic.utils.SemanticUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser implements SemanticUtils {
    private static final String TAG = "BaseParser";
    private static final boolean DEBUG = true;

    public static final String PROP_FILE_COMMON = "semantic_common.txt";

    protected final String PROP_FILE_SELECT_ITEM = "semantic_select_item.txt";
    protected final String PROP_FILE_APP = "semantic_app.txt";
    protected final String PROP_FILE_NAVI = "semantic_navi.txt";
    protected final String PROP_FILE_MUSIC_CONTROL = "semantic_media_control.txt";
    protected final String PROP_FILE_PHONE = "semantic_phone.txt";
    protected final String PROP_FILE_MEDIA = "semantic_media.txt";
    protected final String PROP_FILE_NET_RADIO = "semantic_net_radio.txt";
    protected final String PROP_FILE_NETWORK = "semantic_network.txt";
    protected final String PROP_FILE_CAMERA = "semantic_camera.txt";
    protected final String PROP_FILE_ROBOT = "semantic_robot.txt";
    protected final String PROP_FILE_VOLUME = "semantic_volume.txt";
    protected final String PROP_FILE_COMMON_CONTROL = "semantic_common_control.txt";
    
    /**
     * Static, so every parser shares one copy; it is loaded only while null, and release clears it
     * for all parsers until another is constructed.
     */
    protected static Properties mCommProps;

    protected Properties mSemanticProps = new Properties();
    /**
     * Each entry is the full property line KEY=expanded value, so startParse can split off the
     * value and the comparator can read the key's index.
     */
    List<String> mRegulars = new ArrayList<String>();
    private String mPropPath = "voice/semantic/";

    public BaseParser(Context context) {
        if (DEBUG) Log.d(TAG, "BaseParser(Context context)");

        // Common properties load first because the negation pattern and punctuation rules read
        // them later.
        initCommonProps(context);
        initProperties(context);
    }
    
    public void release() {
    	mRegulars.clear();
    	mSemanticProps.clear();
    	if (mCommProps != null) {
    		mCommProps.clear();
    		mCommProps = null;
    	}
    }

    protected void initCommonProps(Context context) {
        if (mCommProps == null) {
    	    mCommProps = new Properties();
            String semantic = mPropPath + PROP_FILE_COMMON;
            InputStream is = null;
            BufferedReader br = null;
            try {
                is = context.getAssets().open(semantic);
                br = new BufferedReader(new InputStreamReader(is, "utf-8"));
                mCommProps.load(br);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }
    
    protected void initProperties(Context context) {
        // A parser without a semantic file, such as BrightnessParser, gets no regex rules and can
        // only answer from semantic JSON.
        if (getSemanticFile() == null) {
            return;
        }

        String semantic = mPropPath + getSemanticFile();
        InputStream is = null;
        BufferedReader br = null;
        try {
            is = context.getAssets().open(semantic);
            br = new BufferedReader(new InputStreamReader(is, "utf-8"));
            mSemanticProps.load(br);

            for (Enumeration<?> e = mSemanticProps.propertyNames(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                String value = mSemanticProps.getProperty(key);
                if (DEBUG) {
                    Log.d(TAG, "SemanticProp key = " + key + ",value = " + value + "\n");
                }
                // Keys follow the form LANGUAGE_TYPE_INDEX; the first part picks the language and
                // the second marks regex rules.
                String[] splits = key.split("_");
                String language = splits[0];
                String type = splits[1];

                if (!language.equalsIgnoreCase("EN")) {
                    if (type.equalsIgnoreCase("SYNTAX")) {
                        StringBuilder builder = new StringBuilder(value.length());
                        builder.append(key + "=");
                        int cursor = 0;
                        // Replaces each ${name} with the property of that name from the same file.
                        // For example, a value a${X}b with X set to c|d becomes ac|db. An unknown
                        // name is appended as the text null, and an unclosed ${ stops the
                        // expansion, copying the rest unchanged.
                        while (true) {
                            int start = value.indexOf("${", cursor);
                            if (start == -1) {
                                break;
                            }

                            int end = value.indexOf("}", start);
                            if (end == -1) {
                                break;
                            }

                            builder.append(value.substring(cursor, start))
                                    .append(mSemanticProps.get(value.substring(start + "${".length(), end)));
                            cursor = end + "}".length();
                        }

                        builder.append(value.substring(cursor, value.length()));
                        if (DEBUG) Log.d(TAG, "get regular = " + builder.toString());
                        mRegulars.add(builder.toString());

                        // Expanded rules leave the property set, so mSemanticProps keeps only the
                        // fragments and other plain entries that subclasses read.
                        mSemanticProps.remove(key);
                    }

                }
            }

            // Sorts numerically by the third key part, so index 2 is tried before index 10; a key
            // without a numeric index compares as equal.
            Collections.sort(mRegulars, new SemanticComparator());
            
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    private String getLanguage(String strContent) {
        // Any character in the main CJK ideograph range marks the text as Chinese; all other text
        // is treated as English.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher m = p.matcher(strContent);
        if (m.find()) {
            return "CH";
        } else {
            return "EN";
        }
    }

    /**
     * Lowercases, then deletes everything matching the language's punctuation regex from the
     * common properties; a missing regex leaves the text only lowercased.
     */
    private String formatContent(String content, String language) {
        String result = content.toLowerCase();
        if (language.equals("CH")) {
            String regular = mCommProps.getProperty("CH_RO_PUNCTUATE_ORIGIN");
            
            if (DEBUG) {
                Log.d(TAG ,"before format = " + result);
            }
            
            if (result != null && regular != null) {
                result = result.replaceAll(regular, "");
            }
            
            if (DEBUG) {
                Log.d(TAG ,"after format = " + result);
            }
        } else if (language.equals("EN")) {
        	String regular = mCommProps.getProperty("EN_RO_PUNCTUATE_ORIGIN");
        	if (result != null && regular != null) {
                result = result.replaceAll(regular, "");
            }
        }

        return result;
    }

    /**
     * Subclasses override this and call it first, adding their own rewrites on top of punctuation
     * removal and the general replace.
     */
    public String prepareParse(String content, String language) {
        String ret = formatContent(content, language);
        
        //general replace
        return replace(ret);
    }
    
    private String replace(String content) {
    	if (content != null) {
    		// Only the whole utterance matches, so 关闭音乐 alone or with 我想 or 我要 becomes the pause
    		// command, while longer sentences are left alone.
    		Pattern pattern = Pattern.compile("^关闭音乐$|^(我想|我要)关闭音乐$");
            Matcher matcher = pattern.matcher(content);
            if (matcher.find()) {
                content = "暂停播放";
            }
    	}
        
		return content;
    }

    public void finishParse() {
       
    }

    public SemanticItem parse(RecogResultItem resultItem) {
        SemanticItem semanticItem = null;
        
        // The recognized text lives under the text key of the item's JSON; bad JSON or a missing
        // key leaves content empty, so the text path is skipped.
        String contentJson = resultItem.getItemContent();
        JSONObject contentJsonObj;
        String content = "";
        try {
            contentJsonObj = new JSONObject(contentJson);
            if (contentJsonObj.has("text")) {
                content = contentJsonObj.getString("text");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String semanticJson = resultItem.getItemSemanticJson();
        if (semanticJson != null && semanticJson.length() != 0) {
            String semanticType = resultItem.getItemSemanticType();
            if (DEBUG) Log.d(TAG, "parse semanticType = " + semanticType);
            
            // Recognizer JSON of this parser's own type wins over regex parsing, even when the
            // subclass returns null.
            if (semanticType.equals(getSemanticType())) {
                semanticItem = createSemanticItem(semanticType, semanticJson);
                return semanticItem;
            } else if (semanticType.equals("brightness")) {
                return null;
            }
        }

       // Text parsing runs only for non-empty text; otherwise the result stays null.
       if (!content.equals("")) {
	    String language = getLanguage(content);
	    String fomatContent = prepareParse(content, language);
	    
	    semanticItem = startParse(fomatContent);
	    finishParse();
	}

        return semanticItem;
    }

    /**
     * Builds ^(?:NEGATION)(?:cmd1|cmd2|...)+ from the negation word and every common property
     * whose second key part is CMD. With two such entries A and B it gives ^(?:N)(?:A|B)+. With
     * none, the literal null is the only alternative.
     */
    protected String constructNegation() {
        StringBuilder builder = new StringBuilder();

        builder.append("^(?:" + mCommProps.getProperty("CH_RO_COMM_CMD_NEGATION") + ")");
        builder.append("(?:");

        int count = 0;
        for (Enumeration<?> e = mCommProps.propertyNames(); e.hasMoreElements();) {

            String key = (String) e.nextElement();
            String value = mCommProps.getProperty(key);
            if (key.split("_")[1].equalsIgnoreCase("CMD")) {
                builder.append(value);
                builder.append("|");

                count++;
            }
        }

        if (count <= 0) {
            builder.append("null");
            builder.append("|");
        }
        // Drops the trailing | left by the loop.
        builder.deleteCharAt(builder.length() - 1);

        builder.append(")+");

        return builder.toString();
    }
    
    private SemanticItem startParse(String content) {
        SemanticItem result = null;
        List<String> regulars = mRegulars;

        Pattern pattern = Pattern.compile(constructNegation());
        Matcher matcher = pattern.matcher(content);

        if (DEBUG) Log.d(TAG, "startParse() content= " + content + 
                ",mRegulars.size = " + mRegulars.size());
        
        try {
        	// 含否定词时不解析
	        if (!matcher.find()) {
	            for (String regularItem : regulars) {
	                if (DEBUG) {
	                    Log.d(TAG, "regular = " + regularItem);
	                }
	                
	                // A rule value has the form regex@n@arg0@...@argn-1, so the regex itself
	                // cannot contain = or @ without being cut short.
	                String[] regularContent = regularItem.split("=")[1].split("@");
	                if (regularContent.length > 1) {
	                    String regularExp  = regularContent[0];
	                    int argsSize = Integer.parseInt(regularContent[1]);
	                    if (DEBUG) {
	                        Log.d(TAG, "argsSize = " + argsSize);
	                    }
	                    
	                    // The rule is skipped unless all n arguments are present. For example,
	                    // X@2@0@1 gives regex X and args {0, 1}.
	                    if (regularContent.length >= argsSize + 2) {
	                        int[] args = new int[argsSize];
	                        for (int i = 0; i < argsSize; i++) {
	                            args[i] = Integer.parseInt(regularContent[i + 2]);
	                            if (DEBUG) {
	                                Log.d(TAG, "arg" + i + " = " + args[i]);
	                            }
	                        }
	    
	                        pattern = Pattern.compile(regularExp);
	                        matcher = pattern.matcher(content);
	                        if (matcher.find()) {
	                            if (DEBUG) Log.d(TAG, "createSemanticItem()");
	                            result = createSemanticItem(matcher, args);
	                        }
	                        
	                        // A null item from the subclass means the match is rejected, so later
	                        // rules in index order still get a chance; the first non-null item
	                        // wins.
	                        if (result != null) {
	                            result.setContent(content);
	                            return result;
	                        }
	                    }
	                }
	            }
	        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public abstract String getSemanticFile();
    public abstract SemanticItem createSemanticItem(Matcher matcher, int... args);
    public abstract SemanticItem createSemanticItem(String semanticType, String semanticJson);
    public abstract String getSemanticType();

    /**
     * Compares the integer after the second underscore in each entry's key; on a parse failure it
     * returns 0, leaving the order of that pair unchanged.
     */
    private class SemanticComparator implements Comparator<String> {

        @Override
        public int compare(String lhs, String rhs) {
            int ret = 0;
            try {
                int lhs_index = Integer.parseInt(lhs.split("=")[0].split("_")[2]);
                int rhs_index = Integer.parseInt(rhs.split("=")[0].split("_")[2]);

                ret = lhs_index - rhs_index;
            } catch (Exception integer_exception) {
                integer_exception.printStackTrace();
            }
            return ret;
        }

    }
}
