/*
 * Turns Wi-Fi or the hotspot on or off for a voice command and speaks the outcome. prepare reads
 * the semantic_action slot and, when it is present, setupExecutor marks the executor runnable with
 * no speech before run. run then maps the action to a NetworkManager call and speaks a result
 * string.
 */
package com.almefen.robot.semantic.executor;

import android.content.Context;
import android.util.Log;

import cld.voice.robot.R;

import com.almefen.robot.RobotService;
import com.almefen.robot.manager.NetworkManager;
import com.almefen.robot.semantic.SemanticItem;

public class NetworkExecutor extends Executor{

    private static final String TAG = "NetworkExecutor";
    NetworkManager mNetwrokManager;
    Context mContext;
    
    /**
     * Action slot read in prepare. run compares it against four fixed strings, which must match
     * exactly as written.
     */
    private String mActionType;

    public NetworkExecutor(Context context) {
        super(context);
        mContext = context;
        mNetwrokManager = new NetworkManager(context);
        if (mNetwrokManager == null) {
            Log.e(TAG, "mNetwrokManager can not be null");
        }
    }

    @Override
    public void prepare(SemanticItem semanticItem) {
        Log.d(TAG, "prepare semanticItem = " + semanticItem.toString());
        mActionType = semanticItem.getArg("semantic_action");

        mCanExecute = false;
        // With no action, setupExecutor is skipped and the executor stays non-runnable.
        if (mActionType == null || mActionType.equals("")) {
            return;
        }
        
        setupExecutor();
    }

    @Override
    protected void setupExecutor() {
        mCanExecute = true;
        mNeedNextInput = false;
        // Nothing is spoken before run; the only spoken text is the result chosen in run.
        mNeedTtsSpeak = false;
        mDismissWindow = false;
    }

    @Override
    public void run() {
        String str = null;
        String actionType = mActionType;
        mCanExecute = false;
        
        if (actionType.equals("open_wifi")) {
            Log.d(TAG, "do SEMANTIC_NETWORK_ACTION_OPEN_WIFI");
            mNetwrokManager.openWifi();

            str = mContext.getResources().getString(R.string.network_item_wifi_enabled);
        } else if (actionType.equals("close_wifi")) {
            Log.d(TAG, "do SEMANTIC_NETWORK_ACTION_CLOSE_WIFI");
            mNetwrokManager.closeWifi();

            str = mContext.getResources().getString(R.string.network_item_wifi_disabled);
        } else if (actionType.equals("open_hostpot")) {
            Log.d(TAG, "do SEMANTIC_NETWORK_ACTION_OPEN_HOSTPOT");
            // Hotspot changes speak success or failure depending on what setSoftapEnabled returns.
            // Wi-Fi changes always speak the enabled or disabled message.
            if (mNetwrokManager.setSoftapEnabled(true)) {
                str = mContext.getResources().getString(R.string.network_item_hotspot_enabled);
            } else {
                str = mContext.getResources().getString(R.string.network_item_hotspot_enable_failed);
            }
        } else if (actionType.equals("close_hostpot")) {
            Log.d(TAG, "do SEMANTIC_NETWORK_ACTION_CLOSE_HOSTPOT");
            if (mNetwrokManager.setSoftapEnabled(false)) {
                str = mContext.getResources().getString(R.string.network_item_hotspot_disabled);
            } else {
                str = mContext.getResources().getString(R.string.network_item_hotspot_disable_failed);
            }
        }
        
        // An unrecognised action sets no text, so nothing is spoken.
        if (str != null) {
            RobotService.get().startTtsAsyn(true, str, 10001);
        }
    }
}
