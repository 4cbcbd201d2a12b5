/*
 * Searches an online audio service for a spoken program request and plays the chosen track.
 * prepare speaks a searching prompt and, once that speech is done, sends the query through the
 * media manager with this object as callback and arms a search timeout. oprateResult parses the
 * returned tracks into mRemoteTracks and then either picks one track or asks the user to choose.
 * setupExecutor then sets the spoken prompt and flags, and run either plays mRemoteTrack or
 * restarts voice input. A click in the list dialog comes back through onItemClick, which repeats
 * the same setup-and-run sequence with the picked track.
 */
package com.almefen.robot.semantic.executor;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cld.fm.service.aidl.IFmCtrolCallBack;
import cld.fm.service.aidl.RemoteTrack;
import cld.fm.service.aidl.TrackListJsonParser;
import cld.voice.robot.R;

import com.almefen.robot.RobotService;
import com.almefen.robot.manager.PromptManager;
import com.almefen.robot.media.XmlyMediaManager;
import com.almefen.robot.semantic.SemanticItem;
import com.almefen.robot.view.dialog.XmlyAudioListDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NetRadioExecutor extends Executor implements IFmCtrolCallBack{

    private static final String TAG = "NetRadioExecutor";
    /**
     * Fetched once from RobotService in the constructor, and only registered for search callbacks
     * when it is not null.
     */
    private XmlyMediaManager mXmlyMediaManager;

    /**
     * Tracks from the latest search. prepare clears the list and oprateResult fills it. The list
     * dialog gets this same list object and is refreshed from it rather than given a new one.
     */
    List<RemoteTrack> mRemoteTracks= new ArrayList<RemoteTrack>();
    /**
     * Track that run plays. It stays null until a single result, an automatic pick or a list click
     * sets it.
     */
    RemoteTrack mRemoteTrack = null;

    /**
     * Slots of the current request. mProgramName also decides whether several results are played
     * from the first one or offered as a list.
     */
    String mProgramType = "";
    String mProgramAuthor = "";
    String mProgramName = "";

    public NetRadioExecutor(Context context) {
        super(context);
        mXmlyMediaManager = RobotService.getXmlyMediaManager();
        if (mXmlyMediaManager == null) {
            Log.e(TAG, "mXmlyMediaManager can not be null");
        } else {
            // Registering this instance is what routes search results to oprateResult.
            mXmlyMediaManager.registerListener(this);
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        super.onItemClick(parent, view, position, id);
        
        if(mRemoteTracks != null){
            // Accepts -1 through size-1. With three tracks, -1 picks index 2, while 3 falls to the
            // failure branch.
            if (position >= -1 && position < mRemoteTracks.size()) {
                // -1 selects the last item
                if (position == -1) {
                    mRemoteTrack = mRemoteTracks.get(mRemoteTracks.size() - 1);
                } else {
                    mRemoteTrack = mRemoteTracks.get(position);
                }
    
                // Clearing the flag makes setupExecutor build the play prompt and makes run play
                // the track instead of listening again.
                mNeedNextInput = false;
                setupExecutor();
                RobotService.get().runExecutor(this);
                setSelectIndex(position);
            } else {
                // An out-of-range choice keeps the window and dialog open and speaks the
                // selection-failed prompt as the whole action.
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
        // Resets per-request state so tracks and flags from an earlier search are not reused.
        mCanExecute = false;
        mNeedNextInput = false;
        mNeedShowingDialog = false;
        mRemoteTrack = null;
        mDialog = null;

        mRemoteTracks.clear();
        
        // When the media service is not connected, a connection is started and the user hears a
        // not-open prompt. No search is sent and mPrepared is not set on this path.
        if (mXmlyMediaManager.isServiceConnected() == false) {
            mXmlyMediaManager.connecteService();
            
            String prompt = mContext.getResources().getString(R.string.media_item_not_open_fm_software);
            RobotService.get().startTtsAsyn(true,prompt, 10001);
        } else {
            mProgramType = "";
            mProgramAuthor = "";
            mProgramName = "";
            mProgramType = semanticItem.getArg("program_type");
            mProgramAuthor = semanticItem.getArg("program_author");
            mProgramName = semanticItem.getArg("program_name");
            
            // The query is the name, then a space, then the author: name X with author Y gives "X
            // Y".
            final String searchKey = mProgramName + " " + mProgramAuthor;
            Log.d(TAG, "searchKey = " + searchKey);
            
            String objStr = "";
            // The spoken object puts the author, when present, before the type and name. Without
            // an author it is just the type followed by the name.
            if (mProgramAuthor != null && mProgramAuthor.length() > 0) {
                objStr = mProgramAuthor + "的" + mProgramType + mProgramName;
            } else {
                objStr = mProgramType + mProgramName;
            }
            
            // Passed to startTtsAsyn to run after the searching prompt. It timestamps the search,
            // sends it with this as callback, and arms the timeout that oprateResult later
            // cancels. A RemoteException is only printed.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        setSearchStartTime(semanticItem.getTypeId(), semanticItem.getActionId());
                        mXmlyMediaManager.serchTracks(searchKey, NetRadioExecutor.this);
                        postSearchingTimeoutRunnable(0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };
    
            String prompt = mContext.getResources().getString(R.string.robot_action_searching);
            prompt = String.format(prompt, objStr);

            RobotService.get().startTtsAsyn(true,prompt, runnable);
            
            // oprateResult drops any result unless this is set.
            mPrepared = true;
        }
    }

    @Override
    protected void setupExecutor() {
        // Nothing to run yet: mCanExecute stays false until a track is known or a choice is
        // needed.
        if (mRemoteTrack == null && mNeedNextInput == false) {
            return;
        }
        
        mCanExecute = true;
        String prompt = null;
        if (mNeedNextInput) {
            mNeedTtsSpeak = true;
            mDismissWindow = false;
            prompt = mContext.getResources().getString(R.string.robot_list_dialog_select_hint);
            mNeedShowingDialog = true;
        } else {
            // With an empty title no prompt is built, so mSpeakContent keeps its previous value
            // while mCanExecute is still true.
            if (mRemoteTrack != null && mRemoteTrack.mTrackTitle != null && mRemoteTrack.mTrackTitle.length() != 0) {
                String str = mContext.getResources().getString(R.string.media_item_operator);
                prompt = String.format(str, mRemoteTrack.mTrackTitle);
    
                mNeedTtsSpeak = true;
                mDismissWindow = true;
                mNeedShowingDialog = false;
            }
        }
        if (prompt != null) {
            mSpeakContent = prompt;
        }
    }
    
    @Override
    public void run() {
        // Cleared first. A later runExecutor only acts again after setupExecutor or onItemClick
        // sets it.
        mCanExecute = false;
        if (mNeedNextInput) {
            // Several results are waiting, so listening restarts to hear which list item the user
            // wants.
            RobotService.get().processVoiceRecog(true);      
        } else {
            if (mRemoteTrack != null) {
                try {
                    mXmlyMediaManager.playTrack(mRemoteTrack);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } 
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onTtsSpeaking() {
        // The first speech creates and shows the list dialog over mRemoteTracks. Later speech,
        // such as after a failed selection, refreshes the existing dialog.
        if (mNeedShowingDialog) {
            if (mDialog == null) {
                mDialog = new XmlyAudioListDialog(mContext, mRemoteTracks, this);
                RobotService.get().showDialog(mDialog);
            } else {
                XmlyAudioListDialog dialog = (XmlyAudioListDialog)mDialog;
                dialog.refresh(mRemoteTracks);
            }
        }
    }

    @Override
    public void oprateResult(String result) throws RemoteException {
        Log.d(TAG, "oprateResult result = " + result);
        
        // The timeout already fired for this search, so this late result is ignored and the flag
        // is reset for the next search.
        if (mSearchingTimeout) {
            mSearchingTimeout = false;
        } else {
            removeSearchingTimeoutRunnable();
            setSearchEndTime();
            
            // Results are dropped if prepare never sent the search, or if the robot window has
            // been closed in the meantime.
            if (!mPrepared) {
                return;
            }
            
            if (RobotService.get() == null 
                    || RobotService.get().isWindowShowing() == false) {
                return;
            }
            
            try {
                TrackListJsonParser.parseTrackJSON(result, mRemoteTracks);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // One result is played directly. Several are played from the first only when no
            // program name was given, for example a request by type alone; otherwise the user
            // chooses. No results end with a no-match prompt.
            if (mRemoteTracks.size() == 1) {
                mNeedNextInput = false;
                mRemoteTrack = mRemoteTracks.get(0);
                
                setSearchResultCount(1);
                setSelectIndex(0);
            } else if (mRemoteTracks.size() > 1) {
                if (mProgramName.equals("")) {
                    mNeedNextInput = false;
                    mRemoteTrack = mRemoteTracks.get(0);
                    
                    setSearchResultCount(1);
                    setSelectIndex(0);
                } else {
                    mNeedNextInput = true;
                    
                    setSearchResultCount(1);
                    // While the user still has to choose, the select index is set to the list
                    // size, one past the last item.
                    setSelectIndex(mRemoteTracks.size());
                }
            } else {
                Log.d(TAG, "can not find track");
                uploadSearchData();
                
                String prompt = mContext.getResources().getString(R.string.robot_action_searching_no_match);
                RobotService.get().startTtsAsyn(true,prompt, 10000);
                return;
            }

            setupExecutor();
            // Execution is posted 10 ms later on the service handler instead of running inside
            // this callback.
            RobotService.get().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RobotService.get().runExecutor(NetRadioExecutor.this);
                }
            }, 10l);
        }
    }
}
