/*
 * Handles voice commands to take a photo or save a video through the car manager, and reports the
 * result by speech. prepare only accepts a non-empty action. run calls the matching manager method
 * and speaks a success or failure message itself, instead of going through mSpeakContent.
 */
package com.almefen.robot.semantic.executor;

import android.content.Context;
import android.util.Log;

import cld.voice.robot.R;

import com.almefen.robot.RobotService;
import com.almefen.robot.manager.ZhCarManager;
import com.almefen.robot.semantic.SemanticItem;

public class CameraExecutor extends Executor{

    private static final String TAG = "CameraExecutor";
    private String mActionType;
    /**
     * May be null if the service had no car manager; run then treats both actions as failed.
     */
    ZhCarManager mZhCarManager = null;

    Context mContext;

    public CameraExecutor(Context context) {
        super(context);
        mContext = context;
        
        mZhCarManager = RobotService.getZhCarManager();
        if (mZhCarManager == null) {
            Log.e(TAG, "mZhCarManager can not be null");
        }
    }

    @Override
    public void prepare(SemanticItem semanticItem) {
        Log.d(TAG, "prepare semanticItem = " + semanticItem.toString());

        mActionType = semanticItem.getArg("semantic_action");
        mCanExecute = false;
        // Only a non-empty action reaches setupExecutor; otherwise mCanExecute stays false.
        if (mActionType != null && mActionType.equals("") == false) {
            setupExecutor();
        }
    }

    @Override
    protected void setupExecutor() {
        mCanExecute = true;
        mNeedNextInput = false;
        mNeedTtsSpeak = false;// 拍照是到服务端播放语音
        mDismissWindow = false;
    }

    @Override
    public void run() {
        String type = mActionType;
        mCanExecute = false;
        String speak = null;
        if (type.equals("photograph")) {
            Log.d(TAG, "do SEMANTIC_CAMERA_ACTION_PHOTOGRAPH");
            // A return value of 0 counts as success; any other value, or a missing manager,
            // selects the failure message.
            if (mZhCarManager != null && mZhCarManager.photograph() == 0) {
                speak = mContext.getResources().getString(R.string.camera_item_photograph);
            } else {
                speak = mContext.getResources().getString(R.string.camera_item_photograph_failed);
            }

        } else if (type.equals("save_video")) {
            Log.d(TAG, "do SEMANTIC_CAMERA_ACTION_SAVE_VIDEO");
            if (mZhCarManager != null && mZhCarManager.saveVideo() == 0){
                speak = mContext.getResources().getString(R.string.camera_item_save_video);
            } else {
                speak = mContext.getResources().getString(R.string.camera_item_save_video_failed);
            }
        }
        // Spoken here directly because setupExecutor turned off the normal speech path; any other
        // action leaves speak null, so nothing is said.
        if (speak != null) {
            RobotService.get().startTtsAsyn(true, speak, 10001);
        }
    }
}
