/*
 * Searches an online music service for tracks and plays the chosen one, acting as that service's
 * result callback. prepare checks the service connection, builds a spoken "searching" phrase from
 * album, artist and track, and hands startTtsAsyn a runnable that starts the remote search and a
 * timeout. The service answers through oprateResult, which fills mRemoteTracks, decides between a
 * single track and a list, and posts runExecutor. While the prompt is spoken, onTtsSpeaking shows
 * or refreshes the track list dialog. A pick arrives through onItemClick, and run either plays the
 * track or reopens voice recognition.
 */
package com.almefen.robot.semantic.executor;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cld.music.service.aidl.IMusicCtrolCallBack;
import cld.music.service.aidl.RemoteTrack;
import cld.voice.robot.R;

import com.almefen.robot.RobotService;
import com.almefen.robot.manager.PromptManager;
import com.almefen.robot.media.NetMediaManager;
import com.almefen.robot.semantic.SemanticItem;
import com.almefen.robot.view.dialog.NetMediaListDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetMediaExecutor extends Executor implements IMusicCtrolCallBack {
    private static final String TAG = "NetMediaExecutor";

    private NetMediaManager mNetMediaManager;

    List<RemoteTrack> mRemoteTracks = new ArrayList<RemoteTrack>();

    RemoteTrack mRemoteTrack = null;

    String mAlbum = "";
    String mArtist = "";
    String mTrack = "";

    public NetMediaExecutor(Context context) {
        super(context);

        mNetMediaManager = RobotService.getNetMediaManager();
        if (mNetMediaManager == null){
            Log.e(TAG, "mNetMediaManager can not be null");
        } else {
            // Registering here is what routes search results to this instance through
            // oprateResult.
            mNetMediaManager.registerListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        if (mRemoteTracks != null) {
            // Position -1 means the last track, e.g. with four results it picks index 3. Any other
            // out-of-range value speaks the selection-failed prompt and keeps the list dialog
            // showing.
            if (position >= -1 && position < mRemoteTracks.size()) {
                if (position == -1) {
                    mRemoteTrack = mRemoteTracks.get(mRemoteTracks.size() - 1);
                } else {
                    mRemoteTrack = mRemoteTracks.get(position);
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
    public void prepare(final SemanticItem semanticItem) {
        mCanExecute = false;
        mNeedNextInput = false;
        mNeedShowingDialog = false;
        mRemoteTrack = null;
        mDialog = null;
        mRemoteTracks.clear();

        // Without a connected service, a connection attempt is started and the user is told the
        // music software is not open. The search is not attempted, and mPrepared is left
        // unchanged.
        if (mNetMediaManager == null || !mNetMediaManager.isServiceConnected()) {
            if (mNetMediaManager != null) {
                mNetMediaManager.connecteService();
            }
            String str = mContext.getResources().getString(R.string.media_item_not_open_media_software);
            RobotService.get().startTtsAsyn(true, str, 10001);
            return;
        }

        mAlbum = "";
        mArtist = "";
        mTrack = "";
        String semanticJson = semanticItem.getSemanticJson();

        // The JSON path reads only artist and track from the "semantic_args" object, so the album
        // stays empty. A missing "semantic_args" key throws JSONException, which is printed and
        // leaves all three fields empty.
        if (semanticJson != null) {
            try {
                JSONObject jSemantic = new JSONObject(semanticJson);
                JSONObject jSemanticArgs = (JSONObject) jSemantic.get("semantic_args");

                if (jSemanticArgs.has("artist")) {
                    mArtist = jSemanticArgs.getString("artist");
                }
                if (jSemanticArgs.has("track")) {
                    mTrack = jSemanticArgs.getString("track");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mAlbum = semanticItem.getArg("album");
            mArtist = semanticItem.getArg("artist");
            mTrack = semanticItem.getArg("track");
        }

        Log.d(TAG, "album = " + mAlbum + ",artist = " + mArtist + ",track = " + mTrack);

        String searchStr;
        // Example: artist "A" with track "T" gives "A的T", and artist alone gives "A" followed by
        // the fixed music suffix. With no artist, the phrase is album plus track.
        if (mArtist != null && mArtist.length() > 0) {
            String songStr = mAlbum + mTrack;
            if (songStr.length() > 0) {
                searchStr = mArtist + "的" + songStr;
            } else {
                searchStr = mArtist + "的音乐";
            }
        } else {
            searchStr = mAlbum + mTrack;
        }

        // The search starts inside this runnable, which is given to startTtsAsyn along with the
        // searching prompt, rather than directly in prepare.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    setSearchStartTime(semanticItem.getTypeId(), semanticItem.getActionId());
                    mNetMediaManager.searchTracks(mAlbum, mArtist, mTrack, NetMediaExecutor.this);
                    postSearchingTimeoutRunnable(0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };

        String ttsContent = mContext.getResources().getString(R.string.robot_action_searching);
        ttsContent = String.format(ttsContent, searchStr);
        RobotService.get().startTtsAsyn(true, ttsContent, runnable);

        // oprateResult applies results only once this flag is set.
        mPrepared = true;
    }

    @Override
    protected void setupExecutor() {
        if (mRemoteTrack != null || mNeedNextInput) {
            mCanExecute = true;
            String content = null;
            // A list result sets mNeedShowingDialog so that onTtsSpeaking puts the list on screen.
            // A single track with an empty or missing name gets no new prompt text.
            if (mNeedNextInput) {
                mNeedTtsSpeak = true;
                mDismissWindow = false;
                content = mContext.getResources().getString(R.string.robot_list_dialog_select_hint);
                mNeedShowingDialog = true;
            } else if (mRemoteTrack != null && mRemoteTrack.songName != null && mRemoteTrack.songName.length() != 0) {
                String str = mContext.getResources().getString(R.string.media_item_operator);
                content = String.format(str, mRemoteTrack.songName);
                mNeedTtsSpeak = true;
                mDismissWindow = true;
                mNeedShowingDialog = false;
            }

            if (content != null) {
                mSpeakContent = content;
            }
        }
    }

    @Override
    public void run() {
        mCanExecute = false;

        // For a list, run only restarts voice recognition, since the dialog is shown from
        // onTtsSpeaking.
        if (mNeedNextInput) {
            RobotService.get().processVoiceRecog(true);
        } else if (mRemoteTrack != null) {
            try {
                mNetMediaManager.playTrack(mRemoteTrack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onTtsSpeaking() {
        if (mNeedShowingDialog) {
            // The first call creates the dialog over mRemoteTracks. Later calls refresh the
            // existing dialog with the current list.
            if (mDialog == null) {
                mDialog = new NetMediaListDialog(mContext, mRemoteTracks, this);
                RobotService.get().showDialog(mDialog);
            } else {
                ((NetMediaListDialog) mDialog).refresh(mRemoteTracks);
            }
        }
    }

    @Override
    public void oprateResult(List<RemoteTrack> result) throws RemoteException {
        Log.d(TAG, "oprateResult result = " + result);
        // When mSearchingTimeout is set, this result is dropped and the flag is cleared, so the
        // next result is handled.
        if (mSearchingTimeout) {
            mSearchingTimeout = false;
            return;
        }

        removeSearchingTimeoutRunnable();

        setSearchEndTime();

        // Results are applied only if prepare completed and the robot window is still showing.
        // Otherwise they are discarded.
        if (mPrepared && RobotService.get() != null && RobotService.get().isWindowShowing()) {
            mRemoteTracks.clear();

            if (result != null) {
                // With no track named, only the first result is kept, so an artist-only request
                // plays one song without showing a list.
                if (mTrack.equals("") && result.size() > 0) {
                    mRemoteTracks.add(result.get(0));
                } else {
                    mRemoteTracks.addAll(result);
                }
            }

            if (mRemoteTracks.size() == 1) {
                mNeedNextInput = false;
                mRemoteTrack = mRemoteTracks.get(0);
                setSearchResultCount(1);
                setSelectIndex(0);
            } else if (mRemoteTracks.size() > 1) {
                mNeedNextInput = true;
                setSearchResultCount(mRemoteTracks.size());
            } else {
                // With no match, the search data is uploaded, the no-match prompt is spoken, and
                // the method returns without running the executor.
                Log.d(TAG, "can not find track");
                uploadSearchData();
                String content = mContext.getResources().
                        getString(R.string.robot_action_searching_no_match);
                RobotService.get().startTtsAsyn(true, content, 10000);
                return;
            }

            setupExecutor();
            // runExecutor is posted to RobotService's handler with a 10 ms delay instead of being
            // called inside this callback.
            RobotService.get().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RobotService.get().runExecutor(NetMediaExecutor.this);
                }
            }, 10);
        }
    }
}
