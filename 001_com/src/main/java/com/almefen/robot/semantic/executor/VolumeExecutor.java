/*
 * Turns a volume command into a VolumeManager call and a spoken confirmation. prepare takes the
 * action from the semantic JSON, or from the item's semantic_action argument when there is no
 * JSON. It applies up, down, unmute, max and min at once and picks the matching string resource as
 * mSpeakContent. Mute alone is applied in run, which otherwise only logs. Any non-null action arms
 * the executor and asks for the window to close, but speech is requested only for the six known
 * actions.
 */
package com.almefen.robot.semantic.executor;

import android.content.Context;
import android.util.Log;

import cld.voice.robot.R;

import com.almefen.robot.RobotService;
import com.almefen.robot.manager.VolumeManager;
import com.almefen.robot.semantic.SemanticItem;

import org.json.JSONException;
import org.json.JSONObject;

public class VolumeExecutor extends Executor {
	private static final String TAG = "VolumeExecutor";
	
	/**
	 * Fetched from RobotService once per object; the constructor only logs when it is null.
	 */
	VolumeManager mVolumeManager = RobotService.getVolumeManager();
	private String mActionType;
	
	public VolumeExecutor(Context context) {
		super(context);
		
		if(mVolumeManager == null) {
			Log.e(TAG, "VolumeManager can not be null");
		}
	}

	@Override
	public void prepare(SemanticItem item) {
		Log.d(TAG, "prepare semanticItem = " + item.toString());
		
		String semanticJson = item.getSemanticJson();
        // All flags and mActionType are reset first, so a previous command leaves nothing behind.
        mCanExecute = false;
        mNeedTtsSpeak = false;
        mDismissWindow = false;
        mActionType = null;
        
        String action = null;

		// With no JSON, the argument is used instead; an empty argument returns with everything
		// still cleared.
		if (semanticJson == null || semanticJson.length() == 0) {
			action = item.getArg("semantic_action");
			if(action == null || action.length() == 0) {
				return;
			}
		} else {
			try {
				JSONObject JsonSemantic = new JSONObject(semanticJson);
				action = JsonSemantic.getString("semantic_action");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		String content = null;
		
        if (action != null) {
        	
        	if(action.equals("up")) {
        		mActionType = action;
        		content = mContext.getResources().getString(R.string.volume_item_up);
                mVolumeManager.volumeUp();
        	} else if(action.equals("down")) {
        		mActionType = action;
        		content = mContext.getResources().getString(R.string.volume_item_down);
                mVolumeManager.volumeDown();
        	} else if(action.equals("mute")) {
        		// Muting is deferred to run()
        		mActionType = action;
        		content = mContext.getResources().getString(R.string.volume_item_mute_on);
        	} else if(action.equals("unmute")) {
        		mActionType = action;
        		content = mContext.getResources().getString(R.string.volume_item_mute_off);
        		mVolumeManager.unmute();
        	} else if(action.equals("mute_max")) {
        		mActionType = action;
        		content = mContext.getResources().getString(R.string.volume_item_max);
        		mVolumeManager.setVolumeMax();
        	} else if(action.equals("mute_min")) {
        		mActionType = action;
        		content = mContext.getResources().getString(R.string.volume_item_min);
        		mVolumeManager.setVolumeMin();
        	}
        	
        	// This is reached for any non-null action, including an unknown one; mActionType then
        	// stays null, and run returns right after clearing mCanExecute.
        	mCanExecute = true;
        	mDismissWindow = true;
        	
        	// content is null only for unknown actions, so those arm the executor without speech.
        	if (content != null)  {
        		mSpeakContent = content; 
        		mNeedTtsSpeak = true;
        	}
        }
	}

	@Override
	public void run() {
        // Only mute does work here; the other branches just log, because their volume changes were
        // already made in prepare.
        String Action = mActionType;
        mCanExecute = false;
        if (Action == null) {
            return;
        }
        if (Action.equals("up")) {
            Log.d(TAG, "SEMANTIC_VOLUME_ACTION_UP");

        } else if (Action.equals("down")) {
            Log.d(TAG, "SEMANTIC_VOLUME_ACTION_DOWN");
            
        } else if (Action.equals("mute")) {
        	Log.d(TAG, "SEMANTIC_VOLUME_ACTION_MUTE");
        	mVolumeManager.mute();
        } else if (Action.equals("unmute")) {
        	Log.d(TAG, "SEMANTIC_VOLUME_ACTION_UNMUTE");
        } else if (Action.equals("mute_max")) {
        	Log.d(TAG, "SEMANTIC_VOLUME_ACTION_MAX");
        	
        } else if (Action.equals("mute_min")) {
        	Log.d(TAG, "SEMANTIC_VOLUME_ACTION_MIN");
        	
        }
	}
}
