/*
 * Turns a media-control semantic action into a playback command. prepare reads the
 * "semantic_action" argument, picks a spoken confirmation for it, and sets the flags to speak,
 * take no further input and dismiss the window; run then performs the action once. Previous, next,
 * play and pause are injected as system key events through a shell "input keyevent" command.
 * Play-mode and open-play actions are sent as numeric commands to the NetMediaManager, whose
 * service connection the constructor starts when it is not yet connected.
 */
package com.almefen.robot.semantic.executor;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;

import com.almefen.robot.RobotService;
import com.almefen.robot.RobotWindow;
import com.almefen.robot.media.MediaCommon;
import com.almefen.robot.media.NetMediaManager;
import com.almefen.robot.semantic.SemanticItem;

import java.io.IOException;

public class MediaControlExecutor extends Executor {
    private static final String TAG = "MediaControlExecutor";

    private String mActionType;

    Context mContext;

    private NetMediaManager mNetMediaManager;

    public MediaControlExecutor(Context context) {
       super(context);
       mContext = context;

       // The manager may be absent here. playCtrol looks it up again before each command, so a
       // manager that becomes available later is still used.
       mNetMediaManager = RobotService.getNetMediaManager();
       if (mNetMediaManager == null){
           Log.e(TAG, "mNetMediaManager can not be null");
       } else {
           if (!mNetMediaManager.isServiceConnected()) {
               mNetMediaManager.connecteService();
           }
       }
    }

    @Override
    public void prepare(SemanticItem semanticItem) {
        mActionType = semanticItem.getArg("semantic_action");
        mCanExecute = false;

        // A null or empty action returns with mCanExecute false, so nothing runs. An unrecognized
        // non-empty action still reaches setupExecutor with mSpeakContent left as it was, and
        // execAction then matches no branch.
        if (mActionType == null || mActionType.equals("")) {
            return;
        }

        if (mActionType.equals("prev")) {
            mSpeakContent = "即将为您播放上一曲";
        } else if (mActionType.equals("next")) {
            mSpeakContent = "即将为您播放下一曲";
        } else if (mActionType.equals("play")) {
            mSpeakContent = "即将为您继续播放";
        } else if (mActionType.equals("pause")) {
            mSpeakContent = "即将为您暂停播放";
        } else if (mActionType.equals("open_play")) {
            mSpeakContent = "即将为您播放音乐";
        } else if (mActionType.equals("order")) {
            mSpeakContent = "即将为您切换到顺序播放模式";
        } else if (mActionType.equals("random")) {
            mSpeakContent = "即将为您切换到随机播放模式";
        } else if (mActionType.equals("single")) {
            mSpeakContent = "即将为您切换到单曲播放模式";
        } else if (mActionType.equals("single_loop")) {
            mSpeakContent = "即将为您切换到单曲循环模式";
        } else if (mActionType.equals("list_loop")) {
            mSpeakContent = "即将为您切换到列表循环模式";
        }

        setupExecutor();
    }

    @Override
    protected void setupExecutor() {
        mCanExecute = true;
        mNeedNextInput = false;
        mNeedTtsSpeak = true;
        mDismissWindow = true;

    }

    @Override
    public void onTtsSpeaking() {

    }

    @Override
    public void run() {
        // Marks the executor as spent before acting, so prepare must run again to set the flag.
        mCanExecute = false;

        execAction();
    }

    /**
     * Dispatches on the action saved by prepare, so prepare must have run first.
     */
    void execAction() {
        Log.d(TAG, "mActionType = " + mActionType);
        if (mActionType.equals("prev")) {
            Log.d(TAG, "do ACTION_PREV");
            sendKeyCode(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        } else if (mActionType.equals("next")) {
            Log.d(TAG, "do ACTION_NEXT");
            sendKeyCode(KeyEvent.KEYCODE_MEDIA_NEXT);
        } else if (mActionType.equals("play")) {
            Log.d(TAG, "do ACTION_PLAY");
            sendKeyCode(KeyEvent.KEYCODE_MEDIA_PLAY);
        } else if (mActionType.equals("pause")) {
            Log.d(TAG, "do ACTION_PAUSE");
            // Pause also gives up the robot window's audio focus before the key is sent.
            RobotWindow.getInstance(mContext).abandonAudioFocus();
            sendKeyCode(KeyEvent.KEYCODE_MEDIA_PAUSE);
        } else if (mActionType.equals("open_play")) {
            Log.d(TAG, "do ACTION_OPEN_PLAY");
            try {
                // Each numeric code passed to playCtrol goes unchanged to
                // NetMediaManager.playCtrol. A RemoteException from it is only printed.
                playCtrol(9);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (mActionType.equals("order")) {
            Log.d(TAG, "do ACTION_MODE_ORDER");
            // The order mode is announced by a media broadcast as well as sent as a manager
            // command.
            broadcastMediaAction("order");
            try {
                playCtrol(12);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (mActionType.equals("random")) {
            Log.d(TAG, "do ACTION_MODE_RANDOM");
            try {
                playCtrol(14);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (mActionType.equals("single")) {
            Log.d(TAG, "do ACTION_MODE_SINGLE");
            try {
                playCtrol(11);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (mActionType.equals("single_loop")) {
            Log.d(TAG, "do ACTION_MODE_SINGLE_LOOP");
            try {
                playCtrol(10);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (mActionType.equals("list_loop")) {
            Log.d(TAG, "do ACTION_MODE_LIST_LOOP");
            try {
                playCtrol(13);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Retries the manager lookup when the constructor got none. If the manager is still missing,
     * it logs and skips the command. A RemoteException from the manager propagates to the caller.
     */
    private void playCtrol(int cmd) throws RemoteException {
        if (mNetMediaManager == null) {
            mNetMediaManager = RobotService.getNetMediaManager();
        }
        if (mNetMediaManager == null) {
            Log.e(TAG, "mNetMediaManager is null, playCtrol " + cmd + " skipped");
            return;
        }
        mNetMediaManager.playCtrol(cmd);
    }

    private void sendKeyCode(int keyCode) {
        boolean sendToService = false;
        if (sendToService) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                MediaCommon.playPrev(mContext);
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                MediaCommon.playNext(mContext);
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                MediaCommon.play(mContext);
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                MediaCommon.pause(mContext);
            }
        } else {
            sendKeyCodeByRuntime(keyCode);
        }
    }

    private void sendKeyEvent(final int keyCode) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    Log.e("Exception when sendPointerSync", e.toString());
                }
            }
        }.start();
    }

    private void broadcastKeyEvent(final int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        mContext.sendBroadcast(intent);
    }

    /**
     * Builds a shell command from the numeric key code, e.g. KEYCODE_MEDIA_NEXT (87) gives "input
     * keyevent 87". It starts the command without waiting for the process to finish, and a failure
     * to start is only logged.
     */
    private void sendKeyCodeByRuntime(int keyCode) {
        try {
            String keyCommand = "input keyevent " + keyCode;
            Log.d(TAG, "keyCommand = " + keyCommand);
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(keyCommand);
        } catch (IOException ioe) {
            Log.d(TAG, "sendKeyCodeByRuntime IOException = " + ioe.toString());
            ioe.printStackTrace();
        }
    }

    /**
     * Sends a broadcast with the custom action "android.intent.action.MEDIA", carrying the mode
     * name under the "action" extra.
     */
    private void broadcastMediaAction(String action) {
        Intent intent = new Intent("android.intent.action.MEDIA");
        intent.putExtra("action", action);
        mContext.sendBroadcast(intent);
    }
}
