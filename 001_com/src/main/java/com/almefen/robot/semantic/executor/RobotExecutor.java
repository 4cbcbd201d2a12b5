/*
 * Runs assistant-level voice commands: exit closes the robot through RobotService, and open_help
 * shows its help dialog. prepare only checks that the semantic_action slot is present before
 * marking the executor runnable without speech.
 */
package com.almefen.robot.semantic.executor;

import android.content.Context;
import android.util.Log;

import com.almefen.robot.RobotService;
import com.almefen.robot.semantic.SemanticItem;

public class RobotExecutor extends Executor{

    private static final String TAG = "RobotExecutor";
    private String mActionType;
    
    public RobotExecutor(Context context) {
        super(context);
    }

    @Override
    public void prepare(SemanticItem semanticItem) {
        mActionType = semanticItem.getArg("semantic_action");

        // Without an action, setupExecutor is skipped and this call does not enable run.
        if (mActionType == null || mActionType.length() == 0) {
            return;
        }
        
        if (mActionType.equals("exit")) {
        } else if (mActionType.equals("open_help")) {
            
        }

        setupExecutor();
    }

    @Override
    protected void setupExecutor() {
        mCanExecute = true;
        mNeedTtsSpeak = false;
        mDismissWindow = false;
    }

    @Override
    public void run() {
        mCanExecute = false;
        Log.d(TAG, "mActionType = " + mActionType);
        // Any other action makes run do nothing.
        if (mActionType.equals("exit")) {
            RobotService.get().exit(true);
        } else if (mActionType.equals("open_help")) {
            RobotService.get().openHelpDialog();
        }
    }
}
