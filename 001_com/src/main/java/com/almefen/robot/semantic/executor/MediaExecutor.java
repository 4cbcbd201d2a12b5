/*
 * Searches local audio files by artist and track through the MediaManager and plays the match. A
 * single result is chosen at once and announced as the item being played. Several results make the
 * executor show an AudioListDialog and reopen voice recognition; the user's pick comes back
 * through onItemClick, which re-runs the executor. Playback starts by putting extras on
 * MediaCommon's shared audio service intent and starting that service.
 */
package com.almefen.robot.semantic.executor;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cld.voice.robot.R;

import com.almefen.robot.RobotService;
import com.almefen.robot.manager.PromptManager;
import com.almefen.robot.media.AudioInfo;
import com.almefen.robot.media.MediaCommon;
import com.almefen.robot.media.MediaManager;
import com.almefen.robot.semantic.SemanticItem;
import com.almefen.robot.view.dialog.AudioListDialog;
import com.almefen.robot.view.dialog.BaseDialog;

import java.util.List;

public class MediaExecutor extends Executor {
    private static final String TAG = "MediaExecutor";

    private MediaManager mMediaManager;

    private List<AudioInfo> mAudioInfos;

    private AudioInfo mAudioInfo;

    public MediaExecutor(Context context) {
        super(context);

        mMediaManager = RobotService.getMediaManager();
        if (mMediaManager == null){
            Log.e(TAG, "mMediaManager can not be null");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        if (mAudioInfos != null) {
            // Position -1 selects the last item, e.g. with three results it picks index 2, while
            // setSelectIndex still records -1. Any other out-of-range position speaks the
            // selection-failed prompt and keeps the window and the list dialog up.
            if (position >= -1 && position < mAudioInfos.size()) {
                if (position == -1) {
                    mAudioInfo = mAudioInfos.get(mAudioInfos.size() - 1);
                } else {
                    mAudioInfo = mAudioInfos.get(position);
                }
                mNeedNextInput = false;
                setupExecutor();
                RobotService.get().runExecutor(this);
                setSelectIndex(position);
            } else {
                mNeedTtsSpeak = true;
                mDismissWindow = false;
                mSpeakContent = PromptManager.getListSelectFailedPrompt();
                mNeedShowingDialog = true;
                mCanExecute = true;
                RobotService.get().runExecutor(this);
            }
        }
    }

    @Override
    public void prepare(SemanticItem semanticItem) {
        mCanExecute = false;
        mNeedNextInput = false;

        mAudioInfo = null;

        String artist = semanticItem.getArg("artist");
        String track = semanticItem.getArg("track");

        setSearchStartTime(semanticItem.getTypeId(), semanticItem.getActionId());
        mAudioInfos = mMediaManager.searchAudioInfos(artist, track);
        setSearchEndTime();

        // With no results, mAudioInfo stays null and mNeedNextInput stays false, so setupExecutor
        // leaves mCanExecute false and nothing runs.
        if (mAudioInfos.size() == 1) {
            mNeedNextInput = false;
            mAudioInfo = mAudioInfos.get(0);
            setSearchResultCount(1);
            setSelectIndex(0);
        } else if (mAudioInfos.size() > 1) {
            mNeedNextInput = true;
            setSearchResultCount(mAudioInfos.size());
        } else {
            uploadSearchData();
            Log.d(TAG, "can not find by artist = " + artist + "and track = " + track);
        }

        setupExecutor();
    }

    @Override
    protected void setupExecutor() {
        // Proceeds only for a chosen item or a pending list choice. A list choice keeps the window
        // open and prompts for a selection.
        if (mAudioInfo != null || mNeedNextInput) {
            mCanExecute = true;
            String content = null;
            if (mNeedNextInput) {
                mNeedTtsSpeak = true;
                mDismissWindow = false;
                content = mContext.getResources().getString(R.string.robot_list_dialog_select_hint);
            } else {
                // When the title is null, no content is built, so mSpeakContent keeps its previous
                // value.
                if (mAudioInfo.mTitle != null) {
                    String str = mContext.getResources().getString(R.string.media_item_operator);
                    content = String.format(str, mAudioInfo.mTitle);
                }
                mNeedTtsSpeak = true;
                mDismissWindow = true;
            }

            if (content != null) {
                mSpeakContent = content;
            }
        }
    }

    @Override
    public void run() {
        mCanExecute = false;

        if (mNeedNextInput) {
            BaseDialog mDialog = new AudioListDialog(mContext, mAudioInfos, this);
            RobotService.get().showDialog(mDialog);
            RobotService.get().processVoiceRecog(true);
        } else if (mAudioInfo != null) {
            Log.d(TAG, "Play file = " + mAudioInfo.mPath);
            // The intent is a shared static, so these extras overwrite whatever an earlier play
            // left on it.
            MediaCommon.mAudioServiceIntent.putExtra("action", "start_play");
            MediaCommon.mAudioServiceIntent.putExtra("play_file", mAudioInfo.mPath);
            MediaCommon.startAudioService(mContext);
        }
    }
}
