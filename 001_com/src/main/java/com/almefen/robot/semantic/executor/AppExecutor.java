/*
 * Runs a voice command to open or close an app, or to go to the home screen. prepare reads the
 * action and app name, searches the apps manager, and then sets the base-class flags and spoken
 * prompt through setupExecutor. One match is acted on directly. Several matches fill mAppInfos,
 * show a list dialog while speech plays, and wait for a choice that arrives through onItemClick. A
 * click picks mAppInfo, rebuilds the flags and hands the executor back to RobotService. run then
 * performs the action with any Bluetooth or DVR side effects.
 */
package com.almefen.robot.semantic.executor;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cld.voice.robot.R;

import com.almefen.robot.RobotService;
import com.almefen.robot.apps.AppInfo;
import com.almefen.robot.apps.AppsManager;
import com.almefen.robot.manager.PromptManager;
import com.almefen.robot.semantic.SemanticItem;
import com.almefen.robot.view.dialog.AppListDialog;
import com.almefen.robot.view.dialog.BaseDialog;

import java.util.List;

public class AppExecutor extends Executor {

    private static final String TAG = "AppExecutor";

    private AppsManager mAppsManager;
    /**
     * Candidate list, set only when a search returns more than one match; while it is null,
     * onItemClick ignores clicks.
     */
    private List<AppInfo> mAppInfos;
    /**
     * The single app that run will act on, set by a one-hit search or by a list click, and cleared
     * once run has used it.
     */
    private AppInfo mAppInfo;
    /**
     * prepare does not clear this, so it keeps the last value until a recognised action overwrites
     * it.
     */
    private int mActionType;
    private final int ACTION_OPEN_APP = 1;
    private final int ACTION_CLOSE_APP = 2;
    private final int ACTION_CLOSE_ALL = 3;
    private final int ACTION_ENTER_HOME = 4;

    public AppExecutor(Context context) {
        super(context);

        // Fetched once here; every search, launch and home switch in this class goes through it.
        mAppsManager = RobotService.getAppsManager();
        if (mAppsManager == null) {
            Log.e(TAG, "mAppsManager can not be null");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        if (mAppInfos != null) {
            // Position -1 is taken as a request for the last entry; with 3 candidates, -1 selects
            // index 2 and 1 selects index 1, while 3 or -2 fall to the failure branch.
            if (position >= -1 && position < mAppInfos.size()) {
                if (position == -1) {//最后一个
                    mAppInfo = mAppInfos.get(mAppInfos.size() -1);
                } else {
                    mAppInfo = mAppInfos.get(position);
                }
                // Cleared before setupExecutor so that it builds the open or close prompt instead
                // of the list hint, and so that run acts rather than showing the list again.
                mNeedNextInput = false;
                setupExecutor();
                RobotService.get().runExecutor(this);

                // setSelectIndex records position + 1, so a click on index 1 is logged as 2 and
                // the -1 case as 0.
                setSelectIndex(position);
            } else {
                // Out-of-range choice: the window and dialog stay up, the list-select failure
                // prompt is spoken, and the executor is run again so the user can retry.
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
        Log.d(TAG, "prepare()");

        String action = semanticItem.getArg("semantic_action");
        // Clears state from the previous command so that a stale list or dialog cannot carry over
        // into this one.
        mCanExecute = false;
        mNeedNextInput = false;
        mNeedShowingDialog = false;
        mAppInfo = null;
        mDialog = null;
        mAppInfos = null;
        if (action != null && action.equals("") == false) {

            if (action.equals("open")) {
                String name = semanticItem.getArg("name");
                setSearchStartTime(semanticItem.getTypeId(), semanticItem.getActionId());
                // The size of the search result picks the branch below: exactly one hit, several
                // hits, or none.
                List<AppInfo> list = mAppsManager.searchAppInfo(name, false);
                setSearchEndTime();

                mActionType = ACTION_OPEN_APP;
                if (list.size() == 1) {
                    mAppInfo = list.get(0);
                    // A single hit needs no user choice, so the result count and index 0 (recorded
                    // as 1) are logged straight away.
                    setSearchResultCount(1);
                    setSelectIndex(0);
                } else if (list.size() > 1) {
                    // Several hits defer the choice to the user; setupExecutor and run then show
                    // the list instead of acting.
                    mNeedNextInput = true;
                    mAppInfos = list;
                    setSearchResultCount(mAppInfos.size());
                } else {
                    // No hit: the search statistics are uploaded and the no-match prompt is
                    // spoken, and the early return skips setupExecutor, so mCanExecute stays
                    // false.
                    uploadSearchData();
                    String prompt = mContext.getResources().getString(R.string.robot_action_searching_no_match);
                    RobotService.get().startTtsAsyn(true, prompt, 10000);
                    return;
                }
            } else if (action.equals("close")) {
                String name = semanticItem.getArg("name");
                setSearchStartTime(semanticItem.getTypeId(), semanticItem.getActionId());
                List<AppInfo> list = mAppsManager.searchAppInfo(name, false);
                setSearchEndTime();

                mActionType = ACTION_CLOSE_APP;
                if (list.size() == 1) {
                    mAppInfo = list.get(0);
                    setSearchResultCount(1);
                    setSelectIndex(0);
                } else if (list.size() > 1) {
                    mNeedNextInput = true;
                    mAppInfos = list;
                    setSearchResultCount(mAppInfos.size());
                } else {
                    uploadSearchData();
                    String prompt = mContext.getResources().getString(R.string.robot_action_searching_no_match);
                    RobotService.get().startTtsAsyn(true, prompt, 10000);
                    return;
                }
            } else if (action.equals("home")) {
                mActionType = ACTION_ENTER_HOME;
            } else {
                // An unrecognised action returns with mCanExecute still false, so nothing is run.
                return;
            }
            setupExecutor();
        }
    }

    @Override
    protected void setupExecutor() {
        int type = mActionType;
        String speak = null;

        mCanExecute = true;
        mNeedTtsSpeak = true;
        // A pending list choice keeps the window open, asks for the dialog to be shown, and speaks
        // the selection hint.
        if (mNeedNextInput) {
            mNeedTtsSpeak = true;
            mDismissWindow = false;
            mNeedShowingDialog = true;
            speak = mContext.getResources().getString(R.string.robot_list_dialog_select_hint);
        } else {
            switch (type) {
                case ACTION_OPEN_APP:
                    String open = mContext.getResources().getString(R.string.apps_open_opera);
                    // mAppInfo is non-null on this path because it is reached only after a single
                    // search hit or a list click.
                    speak = String.format(open, mAppInfo.getAppName());
                    mNeedTtsSpeak = true;
                    mDismissWindow = true;
                    break;
                case ACTION_CLOSE_APP:
                    String close = mContext.getResources().getString(R.string.apps_close_opera);
                    speak = String.format(close, mAppInfo.getAppName());
                    mNeedTtsSpeak = true;
                    mDismissWindow = true;
                    break;
                case ACTION_ENTER_HOME:
                    speak = mContext.getResources().getString(R.string.apps_enter_home_opera);
                    mNeedTtsSpeak = true;
                    mDismissWindow = true;
                    break;
            }
        }
        // The speech text is replaced only when one of the branches chose a prompt.
        if (speak != null) {
            mSpeakContent = speak;
        }
    }

    @Override
    public void onTtsSpeaking() {
        if (mNeedShowingDialog == true) {
            // The dialog is created once per command and then refreshed in place with the current
            // list; prepare and cancel null mDialog, so each new command gets a fresh dialog.
            if (mDialog == null) {
                mDialog = new AppListDialog(mContext, mAppInfos, this);
                RobotService.get().showDialog(mDialog);
            } else {
                ((AppListDialog) mDialog).refresh(mAppInfos);
            }
        }
    }

    @Override
    public void run() {
        Log.d(TAG, "run() mActionType = " + mActionType);
        int type = mActionType;
        mCanExecute = false;
        // With a choice still pending, run only shows the list and restarts voice recognition so
        // the user can pick by voice or touch; the action itself happens after onItemClick.
        if (mNeedNextInput) {
            BaseDialog dialog = new AppListDialog(mContext, mAppInfos, this);
            RobotService.get().showDialog(dialog);
            RobotService.get().processVoiceRecog(true);
            return;
        } else {
            switch (type) {
            case ACTION_OPEN_APP:
                // For this class name, Bluetooth power is switched on before the app is launched.
                if ("com.example.zuiserver.BT".equals(mAppInfo.getClassName())) {
                    if (RobotService.getPhoneManager() != null) {
                        RobotService.getPhoneManager().setBtPowerSwitch(true);
                    }
                }
                if ("com.example.zuiserver.Dvr".equals(mAppInfo.getClassName())) {
                    // switchDvr is called only when isDvrOpen reports the DVR as closed, so here
                    // the call opens it.
                    if (RobotService.getZhCarManager() != null && !RobotService.getZhCarManager().isDvrOpen()){
                        RobotService.getZhCarManager().switchDvr();
                    }
                }

                mAppsManager.startPackageName(mAppInfo);
                mAppInfo = null;
                break;
            case ACTION_CLOSE_APP:
                if ("com.example.zuiserver.BT".equals(mAppInfo.getClassName())) {
                    if (RobotService.getPhoneManager() != null) {
                        RobotService.getPhoneManager().setBtPowerSwitch(false);
                    }
                }
                if ("com.example.zuiserver.Dvr".equals(mAppInfo.getClassName())) {
                    // Mirror of the open case: the DVR is switched only when it is currently open,
                    // so here the call closes it.
                    if (RobotService.getZhCarManager() != null && RobotService.getZhCarManager().isDvrOpen()){
                        RobotService.getZhCarManager().switchDvr();
                    }
                }
                // Closing an app is done by bringing up the home screen after the side effects
                // above.
                mAppsManager.startHome();
                mAppInfo = null;
                break;
            case ACTION_ENTER_HOME:
                mAppsManager.startHome();
                break;
            default:
                break;
            }
        }
    }
}
