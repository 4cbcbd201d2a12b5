/*
 * Keeps voice-robot settings in one private SharedPreferences file, alongside process-wide static
 * feature switches and constants. The typed getters and savers all go through getParam and
 * setParam, which choose a SharedPreferences call from a ParamsType value and cast the boxed
 * argument to match. On their first use, both methods open the file and one shared editor with
 * whichever Context arrives first, and keep both in static fields from then on. The start-source
 * field is held only in memory and always has one of three values, fixed by setRobotStartFrom.
 */
package com.almefen.common;

import android.content.Context;
import android.content.SharedPreferences;

public class VoiceRobotParams {
    public static String VOICE_ROBOT_PACKAGE_NAME = "cld.voice.robot";
    private static String NAME = "voice_robot_params";
    /**
     * Filled lazily by setParam or getParam and then reused by every later call from any caller.
     */
    private static SharedPreferences mPreferences;
    private static SharedPreferences.Editor mEditor;
    public static final int DELAY_SEARCH_TIME = 2500;
    public static String VOICE_ROBOT_RESTART_KEY = "restart_key";
    public static String VOICE_ROBOT_STATISTICS_HAD_INIT_KEY = "statistics_had_init_key";
    public static String VOICE_ROBOT_START_FROM_KEY = "start_from";
    public static String VOICE_ROBOT_START_FROM_VALUE_VOICE = "voice";
    public static String VOICE_ROBOT_START_FROM_VALUE_GESTRUE = "gestrue";
    public static String VOICE_ROBOT_START_FROM_VALUE_OTHER = "other";
    
    /**
     * Starts as the "other" value until setRobotStartFrom changes it; it lives only in memory and
     * is not stored in the preferences file.
     */
    public static String sVoiceRobotStartFrom = VOICE_ROBOT_START_FROM_VALUE_OTHER;
    
    /**
     * Mutable per-feature switches that this class never saves; each has an index constant with a
     * matching name below.
     */
    public static boolean NaviEnable = true;
    public static boolean AppEnable = true;
    public static boolean SelectEnable = true;
    public static boolean MediaControlEnable = true;
    public static boolean PhoneEnable = false;
    public static boolean MediaEnable = false;
    public static boolean ChatEnable = true;
    public static boolean WeatherEnable = true;
    public static boolean BrightnessEnable = true;
    public static boolean VolumeEnable = true;
    public static boolean CameraEnable = false;
    public static boolean NetworkEnable = true;
    public static boolean NetRadioEnable = false;
    public static boolean NetMediaEnable = true;
    public static boolean RobotEnable = true;
    public static boolean CommonControlEnable = false;
    public static boolean StockEnable = true;
    /**
     * Count of the index constants from Navi (0) to Volume (16), which is 17.
     */
    public static final int PARSER_SIZE = 17;

    public static final int Navi = 0;
    public static final int App = 1;
    public static final int Select = 2;
    public static final int MediaControl = 3;
    public static final int Phone = 4;
    public static final int Media = 5;
    public static final int Chat = 6;
    public static final int Weather = 7;
    public static final int Brightness = 8;
    public static final int Network = 9;
    public static final int Camera = 10;
    public static final int NetRadio = 11;
    public static final int NetMedia = 12;
    public static final int Robot = 13;
    public static final int CommonControl = 14;
    public static final int Stock = 15;
    /**
     * Volume sits at the last index, 16, although its switch appears after Brightness in the
     * boolean list above.
     */
    public static final int Volume = 16;
    
    public static final int LIST_PAGE_ITEMS_NUMBER = 4;
    public static final int sInputTextLength = 64;

    /**
     * Chooses which SharedPreferences method getParam and setParam call; the Object passed with it
     * must be the matching boxed type, or the cast throws ClassCastException.
     */
    public enum ParamsType {
        INTEGER, BOOLEAN, STRING, FLOAT, LONG;
    }

    public static boolean getBoolean(Context context, String key, boolean defParam) {
        return ((Boolean) VoiceRobotParams.getParam(context, 
                ParamsType.BOOLEAN, key, defParam)).booleanValue();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        VoiceRobotParams.setParam(context, ParamsType.BOOLEAN, key, value);
    }

    /**
     * Returns 0 when the key is absent; SharedPreferences throws ClassCastException if the key was
     * stored with a different type.
     */
    public static int getInt(Context context, String key) {
        return ((Integer) VoiceRobotParams.getParam(context, ParamsType.INTEGER, 
                        key, 0)).intValue();
    }

    public static int getInt(Context context, String key, int defParam) {
        return ((Integer) VoiceRobotParams.getParam(context, ParamsType.INTEGER, 
                        key, defParam)).intValue();
    }

    public static float getFloat(Context context, String key) {
        return ((Float) VoiceRobotParams.getParam(context, ParamsType.FLOAT, 
                        key, 0f)).floatValue();
    }

    public static float getFloat(Context context, String key, float defFloat) {
        return ((Float) VoiceRobotParams.getParam(context, ParamsType.FLOAT, 
                        key, defFloat)).floatValue();
    }

    /**
     * A missing key yields the empty string, never null, because "" is the default passed in.
     */
    public static String getString(Context context, String key) {
        return (String) VoiceRobotParams.getParam(context, ParamsType.STRING, 
                                 key, "");
    }

    public static void saveString(Context context, String key, String value) {
        VoiceRobotParams.setParam(context, ParamsType.STRING, key, value);
    }

    public static void saveInt(Context context, String key, int value) {
        VoiceRobotParams.setParam(context, ParamsType.INTEGER, key, value);
    }

    public static void saveFloat(Context context, String key, float value) {
        VoiceRobotParams.setParam(context, ParamsType.FLOAT, key, value);
    }

    /**
     * A null obj throws NullPointerException for BOOLEAN, INTEGER, FLOAT and LONG when unboxed;
     * for STRING, Android treats putString with null as removing the key.
     */
    public static void setParam(Context context, ParamsType type, String key, Object obj) {
        // The file is opened with MODE_PRIVATE, so only this app can read it.
        if (mPreferences == null || mEditor == null) {
            mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
        }
        switch (type) {
        case BOOLEAN:
            mEditor.putBoolean(key, (Boolean) obj);
            break;

        case STRING:
            mEditor.putString(key, (String) obj);
            break;

        case INTEGER:
            mEditor.putInt(key, (Integer) obj);
            break;

        case FLOAT:
            mEditor.putFloat(key, (Float) obj);
            break;

        case LONG:
            mEditor.putLong(key, (Long) obj);
            break;
        default:
            break;
        }
        // commit applies the change to memory and writes it to disk before returning, so a
        // following getParam already sees the new value.
        mEditor.commit();
    }

    /**
     * result starts as def, so a missing key returns the caller's default; for example,
     * getParam(ctx, INTEGER, "restart_key", 0) gives Integer 0 when nothing has been stored.
     */
    public static Object getParam(Context context, ParamsType type, String key, Object def) {
        Object result = def;
        if (mPreferences == null || mEditor == null) {
            mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
        }
        switch (type) {
        case BOOLEAN:
            result = mPreferences
                    .getBoolean(key, (Boolean) def);
            break;

        case STRING:
            result = mPreferences.getString(key, (String) def);
            break;

        case INTEGER:
            result = mPreferences.getInt(key, (Integer) def);
            break;

        case FLOAT:
            result = mPreferences.getFloat(key, (Float) def);
            break;

        case LONG:
            result = mPreferences.getLong(key, (Long) def);
            break;
        default:
            break;
        }
        return result;
    }
    
    /**
     * equals is called on the constants, so a null argument is accepted; "voice" is kept, while
     * "Voice" or null becomes "other" because the comparison is case-sensitive.
     */
    public static void setRobotStartFrom(String from) {
        if (VOICE_ROBOT_START_FROM_VALUE_VOICE.equals(from)) {
            sVoiceRobotStartFrom = from;
        } else if (VOICE_ROBOT_START_FROM_VALUE_GESTRUE.equals(from)) {
            sVoiceRobotStartFrom = from;
        } else {
            sVoiceRobotStartFrom = VOICE_ROBOT_START_FROM_VALUE_OTHER;
        }
    }
    
    public static String getRobotStartFrom() {
        return sVoiceRobotStartFrom;
    }
}
