/*
 * Turns a voice command into a screen-brightness change or a screen-off request. prepare parses
 * the semantic JSON and keeps the action key ("up", "down" or "close") with its spoken
 * confirmation. run dispatches on that key: brightness steps are written to the system settings,
 * and a close turns off the display and broadcasts a screen-off intent.
 */
package com.almefen.robot.semantic.executor;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import cld.voice.robot.R;

import com.almefen.robot.RobotService;
import com.almefen.robot.semantic.SemanticItem;
import com.almefen.robot.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BrightnessExecutor extends Executor {

    private static final String TAG = "BrightnessExecutor";
    /**
     * Holds "up", "down", "close" or null; null makes run return without doing anything.
     */
    private String mActionType;
    /**
     * Assigned the same context that is passed to the base constructor.
     */
    Context mContext;

    public BrightnessExecutor(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void prepare(SemanticItem semanticItem) {
        Log.d(TAG, "prepare semanticItem = " + semanticItem.toString());

        String json = semanticItem.getSemanticJson();
        // Reset first so that a parse failure leaves the executor unable to run and silent.
        mCanExecute = false;
        mNeedTtsSpeak = false;
        mDismissWindow = false;
        mActionType = null;
        if (json != null && json.length() != 0) {
            try {
                JSONObject obj = new JSONObject(json);
                // getString throws JSONException when the key is absent; the catch below then
                // leaves mCanExecute false.
                String key = obj.getString("semantic_action");
                String speak = null;
                if (key.equals("up")) {
                    mActionType = key;
                    speak = mContext.getResources().getString(R.string.brightness_item_up);
                } else if (key.equals("down")) {
                    mActionType = key;
                    speak = mContext.getResources().getString(R.string.brightness_item_down);
                } else if (key.equals("close")) {
                    mActionType = key;
                    speak = mContext.getResources().getString(R.string.brightness_item_close);
                }
                if (speak != null) {
                    mSpeakContent = speak;
                    mNeedTtsSpeak = true;
                }
                // Set even for an unrecognised key, but in that case mActionType is null and no
                // speech is set, so run returns silently.
                mCanExecute = true;
                mDismissWindow = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        String type = mActionType;
        mCanExecute = false;
        if (type == null) {
            return;
        }
        if (type.equals("up")) {
            Log.d(TAG, "SEMANTIC_BRIGHTNESS_ACTION_UP");
            brightnessUp();
        } else if (type.equals("down")) {
            Log.d(TAG, "SEMANTIC_BRIGHTNESS_ACTION_DOWN");
            brightnessDown();
        } else if (type.equals("close")){
            brightnessClose();
        }
    }

    private void brightnessClose() {
        //调用接口关闭屏
        if (RobotService.getZhCarManager() != null) {
            RobotService.getZhCarManager().turnOffTft();
        }
        Utils.sendBroadcastControlScreenOff(mContext);
    }

    private void brightnessUp() {
        // 调节亮度高
        try {
            // A mode of 1 (automatic) is switched to 0 (manual) so that the brightness value
            // written below takes effect; a missing setting is logged and the step continues.
            if (Settings.System.getInt(mContext.getContentResolver(), "screen_brightness_mode") == 1) {
                Settings.System.putInt(mContext.getContentResolver(),
                        "screen_brightness_mode", 0);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // The default of -1 marks the value as unavailable, and in that case nothing is written.
        int screenBrightness = Settings.System.getInt(mContext.getContentResolver(), "screen_brightness", -1);
        Log.d(TAG, "screenBrightness = " + screenBrightness);
        if (screenBrightness != -1) {
            // Steps up by 32 and clamps at 255: 200 becomes 232, and 240 becomes 255.
            screenBrightness = Math.min(255, screenBrightness + 32);
            Settings.System.putInt(mContext.getContentResolver(), "screen_brightness", screenBrightness);
        }
    }

    private void brightnessDown() {
        // 降低亮度
        try {
            if (Settings.System.getInt(mContext.getContentResolver(), "screen_brightness_mode") == 1) {
                Settings.System.putInt(mContext.getContentResolver(),
                        "screen_brightness_mode", 0);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        int screenBrightness = Settings.System.getInt(mContext.getContentResolver(), "screen_brightness", -1);
        Log.d(TAG, "screenBrightness = " + screenBrightness);
        if (screenBrightness != -1) {
            // Steps down by 32 and clamps at 1, so the screen never reaches 0: 100 becomes 68, and
            // 20 becomes 1.
            screenBrightness = Math.max(1, screenBrightness - 32);
            Settings.System.putInt(mContext.getContentResolver(), "screen_brightness", screenBrightness);
        }
    }
}
