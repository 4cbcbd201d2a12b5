/*
 * Carries out simple on/off controls: the gesture state, the screensaver, and FM transmission.
 * prepare chooses the confirmation speech for each action and marks the executor runnable. run
 * applies the change, either through a system setting, a broadcast, or the car manager's FM power
 * switch.
 */
package com.almefen.robot.semantic.executor;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.almefen.robot.RobotService;
import com.almefen.robot.manager.PromptManager;
import com.almefen.robot.semantic.SemanticItem;
import com.almefen.robot.utils.Utils;

public class CommonControlExecutor extends Executor {

    private static final String TAG = "CommonControlExecutor";
    private String mActionType;
    /**
     * Name of the Settings.System entry that stores the gesture on/off state.
     */
    private static final String SETTING_VALUE_HAND_STATE = "hand_state";

    public CommonControlExecutor(Context context) {
        super(context);
    }

    @Override
    public void prepare(SemanticItem semanticItem) {

        mActionType = semanticItem.getArg("semantic_action");
        if (mActionType != null && mActionType.length() != 0) {
            String speak = null;
            if (mActionType.equals("gesture_open")) {
                speak = PromptManager.getSimpleResponse();
            } else if (mActionType.equals("gesture_close")) {
                speak = PromptManager.getSimpleResponse();
            } else if (mActionType.equals("screensaver_open")) {
                speak = PromptManager.getSimpleResponse();
            } else if (mActionType.equals("screensaver_close")) {
                speak = PromptManager.getSimpleResponse();
            } else if (mActionType.equals("fm_sender_open")) {
                if (RobotService.getZhCarManager() != null) {
                    // The FM frequency is read when prepare runs, so the spoken value is the
                    // frequency at that moment.
                    speak = "已为您打开FM发射，当前频率为" + RobotService.getZhCarManager().getFmFrequence();
                } else {
                    speak = "已为您打开FM发射";
                }
            } else if (mActionType.equals("fm_sender_close")) {
                speak = "已为您关闭FM发射";
            }
            if (speak != null) {
                mSpeakContent = speak;
                mNeedTtsSpeak = true;
            }
            // Reached for any non-empty action, including unrecognised ones, which make run do
            // nothing.
            setupExecutor();
        }
    }

    @Override
    protected void setupExecutor() {
        mCanExecute = true;
        // Set to true unconditionally, so speech is requested even when prepare chose no new text.
        mNeedTtsSpeak = true;
        mDismissWindow = true;
    }

    @Override
    public void run() {
        mCanExecute = false;
        Log.d(TAG, "mActionType = " + mActionType);
        if (mActionType.equals("gesture_open")) {
            // The gesture state is stored as 1 for on and 0 for off.
            Settings.System.putInt(mContext.getContentResolver(), SETTING_VALUE_HAND_STATE, 1);
        } else if (mActionType.equals("gesture_close")) {
            Settings.System.putInt(mContext.getContentResolver(), SETTING_VALUE_HAND_STATE, 0);
        } else if (mActionType.equals("screensaver_open")) {
            // The screensaver switch is requested by broadcast, with 1 to open and 0 to close.
            Utils.sendBroadcastControlScreenSaver(mContext, 1);
        } else if (mActionType.equals("screensaver_close")) {
            Utils.sendBroadcastControlScreenSaver(mContext, 0);
        } else if (mActionType.equals("fm_sender_open")) {
            // The FM switch is skipped when there is no car manager, even though the confirmation
            // was already chosen in prepare.
            if (RobotService.getZhCarManager() != null) {
                RobotService.getZhCarManager().fmSenderPowerSwitch(true);
            }
        } else if (mActionType.equals("fm_sender_close")) {
            if (RobotService.getZhCarManager() != null) {
                RobotService.getZhCarManager().fmSenderPowerSwitch(false);
            }
        }
    }
}
