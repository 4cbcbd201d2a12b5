/*
 * Handles Bluetooth phone voice commands: finding a contact or number to call, and answering or
 * hanging up an incoming call. prepare resolves a search into mContactInfos and mContactInfo and
 * sets mNeedNextInput. setupExecutor turns that into a spoken prompt and flags, and run then
 * listens for the user's answer, dials, or answers or hangs up. A confirmation through onConfirm,
 * or a click in the contact dialog through onItemClick, picks a contact, clears mNeedNextInput and
 * repeats setupExecutor and runExecutor, so the second pass dials.
 */
package com.almefen.robot.semantic.executor;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cld.voice.robot.R;

import com.almefen.robot.RobotService;
import com.almefen.robot.apps.AppsManager;
import com.almefen.robot.manager.PromptManager;
import com.almefen.robot.phone.ContactInfo;
import com.almefen.robot.phone.PhoneManager;
import com.almefen.robot.semantic.SemanticItem;
import com.almefen.robot.view.dialog.ContactListDialog;

import java.util.ArrayList;
import java.util.List;

public class PhoneExecutor extends Executor {

    private static final String TAG = "PhoneExecutor";
    private PhoneManager mPhoneManager;

    /**
     * Contact to call. It may be built from a bare number and have no name.
     */
    private ContactInfo mContactInfo;
    /**
     * Candidates shown in the contact dialog. prepare sets it to null, and it stays null until a
     * search fills it.
     */
    private List<ContactInfo> mContactInfos;
    
    private String mActionType;
    
    /**
     * Spoken instead of a per-contact confirmation when more than one contact matches.
     */
    static final String PROMPT_CONTACTS_FIND = "搜索到多个联系人，请说第几个？或取消";
    
    public PhoneExecutor(Context context) {
        super(context);
        
        mPhoneManager = RobotService.getPhoneManager();
        if (mPhoneManager == null) {
            Log.e(TAG, "PhoneManager can not be null");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        super.onItemClick(parent, view, position, id);
        
        if(mContactInfos != null){
            // -1 picks the last contact. With two contacts, 1 picks the second, while 2 speaks the
            // selection-failed prompt and leaves the dialog open.
            if (position >= -1 && position < mContactInfos.size()) {
                // -1 selects the last item
                if (position == -1) {
                    mContactInfo = mContactInfos.get(mContactInfos.size() - 1);
                } else {
                    mContactInfo = mContactInfos.get(position);
                }
    
                // Clearing the flag turns the next setupExecutor into the call prompt and makes
                // run dial.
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
    public boolean onConfirm() {
        // A confirmation only acts when exactly one candidate exists, and selects it as if item 0
        // were clicked. With several candidates it returns false and the user must pick one.
        if (mContactInfos.size() == 1) {
            onItemClick(null, null, 0, 0);
            return true;
        }
        return false;
    }

    @Override
    public void prepare(SemanticItem semanticItem) {
        mActionType = semanticItem.getArg("action");

        mCanExecute = false;
        mNeedNextInput = false;
        mNeedShowingDialog = false;
        // Reset to -1. setupExecutor sets it to 1 only when a single contact awaits confirmation.
        mNextInputType = -1;
        mDialog = null;
        mContactInfo = null;
        mContactInfos = null;

        if (mActionType == null || mActionType.equals("")) {
            return;
        }

        if (mActionType.equals("search")) {
            String phoneNum = semanticItem.getArg("number");
            String name = semanticItem.getArg("name");
            
            // A spoken number takes precedence over a name. If no contact has that number, a
            // nameless ContactInfo with id -1 is created so the number can still be dialled after
            // confirmation.
            if (phoneNum != null) {
                mContactInfo = mPhoneManager.searchContactInfo(phoneNum);
                if (mContactInfo == null) {
                    Log.d(TAG, "can not find contact by " + phoneNum);
                    mContactInfo = new ContactInfo(-1, null, phoneNum, null);
                }
                
                List<ContactInfo> tempContacts = new ArrayList<ContactInfo>(); 
                tempContacts.add(mContactInfo);
                mContactInfos = tempContacts;
                
                // Even a single found contact is confirmed before dialling.
                mNeedNextInput = true;
            } else {
                // With neither a name nor a number, a usage hint is spoken and setupExecutor is
                // skipped, so nothing runs.
                if (name.equals("")) {
                    String str = "您可以说“我要打电话给张三”";
                    RobotService.get().startTtsAsyn(true, str, 10000);
                    return;
                } else {
                    setSearchStartTime(semanticItem.getTypeId(), semanticItem.getActionId());
                    // The lookup returns its result directly, so the start and end times bracket
                    // it.
                    mContactInfos = mPhoneManager.searchContactInfos(name);
                    setSearchEndTime();
                    if (mContactInfos.size() == 1) {
                        mNeedNextInput = true;
                        mContactInfo = mContactInfos.get(0);
                        
                        setSearchResultCount(mContactInfos.size());
                    } else if (mContactInfos.size() > 1) {
                        mNeedNextInput = true;
                        
                        setSearchResultCount(mContactInfos.size());
                    } else {
                        Log.d(TAG, "can not find contact by " + name);
                        uploadSearchData();
                    }
                }
            } 
            
            if (mContactInfos != null) {
                Log.d(TAG, "mContactInfos = " + mContactInfos);
            }
        }

        // Reached for every non-empty action, so hang_up and pick_up go straight to setupExecutor
        // with no search.
        setupExecutor();
    }

    @Override
    protected void setupExecutor() {
        String prompt = null;
        // Answering and hanging up need no prompt or Bluetooth check here; run itself checks for
        // an incoming call.
        if (mActionType.equals("hang_up")
            || mActionType.equals("pick_up")) {
            mCanExecute = true;
            mNeedTtsSpeak = false;
            mDismissWindow = true;
            return;
        }
        
        // Without a Bluetooth connection the error is spoken and the executor is still made
        // runnable, so run can open the Bluetooth screen.
        if (!mPhoneManager.isBtConneted()) {
            mSpeakContent = mContext.getResources().getString(R.string.bt_item_error_disconnected);
            mNeedTtsSpeak = true;
            mDismissWindow = true;
            mCanExecute = true;
            return;
        }

        // With nothing to call and nothing to ask, the no-match prompt is spoken directly and
        // mCanExecute stays false.
        if (mContactInfo == null && mNeedNextInput == false) {
            prompt = mContext.getResources().getString(R.string.robot_action_searching_no_match);
            RobotService.get().startTtsAsyn(true, prompt, 10000);
            return;
        }

        mCanExecute = true;
        
        if (mNeedNextInput) {
            mNeedTtsSpeak = true;
            mDismissWindow = false;
            mNeedShowingDialog = true;
            
            if (mContactInfos.size() > 1) {
                prompt = PROMPT_CONTACTS_FIND;
            } else {
                // The confirmation uses the contact's name, or reads out the number when there is
                // no name, as for a contact built from a spoken number.
                if (mContactInfo.mName != null) {
                    String str = mContext.getResources().getString(R.string.bt_item_call_need_confirm);
                    prompt = String.format(str, mContactInfo.mName);
                } else {
                    String str = mContext.getResources().getString(R.string.bt_item_call_need_confirm);
                    prompt = String.format(str, mContactInfo.mPhoneNum);
                }
                mNextInputType = 1;
            }
        } else {
            // Final pass after a choice or confirmation: the prompt announces the call by name, or
            // by number when there is no name.
            if (mContactInfo.mName != null) {
                String str = mContext.getResources().getString(R.string.bt_item_call_name);
                prompt = String.format(str, mContactInfo.mName);
            } else {
                String str = mContext.getResources().getString(R.string.bt_item_call_number);
                prompt = String.format(str, mContactInfo.mPhoneNum);
            }

            mNeedTtsSpeak = true;
            mDismissWindow = true;
        }

        if (prompt != null) {
            mSpeakContent = prompt;
        }
    }

    @Override
    public void onTtsSpeaking() {
        // The dialog is created on the first speech and refreshed on later ones, for example after
        // a failed selection.
        if (mNeedShowingDialog) {
            if (mDialog == null) {
                mDialog = new ContactListDialog(mContext, mContactInfos, this);
                if (mDialog.getContentView() == null) {
                    Log.d(TAG, "mDialog.getContentView == null");
                }
                RobotService.get().showDialog(mDialog);
            } else {
                ContactListDialog dialog = (ContactListDialog)mDialog;
                dialog.refresh(mContactInfos);
            }
        }
    }

    @Override
    public void run() {
        mCanExecute = false;
        if (mActionType.equals("pick_up")) {
            // Answering and hanging up only act while isPhoneComing reports a call; otherwise run
            // does nothing.
            if (mPhoneManager != null && mPhoneManager.isPhoneComing()) {
                mPhoneManager.btPickup();
            }
        } else if (mActionType.equals("hang_up")) {
            if (mPhoneManager != null && mPhoneManager.isPhoneComing()) {
                mPhoneManager.btHandup();
            }
        } else {
            if (!mPhoneManager.isBtConneted()) {
                // If Bluetooth is still disconnected at run time, a Bluetooth activity in another
                // app is started instead of placing the call.
                AppsManager.startActivity("com.example.zuiserver", "com.example.zuiserver.BT", mContext);
            } else if (mNeedNextInput) {
                // While a confirmation or list choice is pending, voice recognition restarts to
                // hear it.
                RobotService.get().processVoiceRecog(true);      
            } else {
                String prompt = null;
                if (mActionType.equals("search")) {
                    // a non-zero result means the call could not be placed
                    int ret = mPhoneManager.btCall(mContactInfo.mPhoneNum);
                    if (ret != 0) {
                        prompt = mContext.getResources().getString(R.string.bt_item_error_disconnected);
                    }
                }
                
                if (prompt != null) {
                    mDismissWindow = false;
                    // The error is spoken while the window is kept open.
                    RobotService.get().startTtsAsyn(false, prompt, 10001);
                }
            }
        }
    }
}
