/*
 * A module screen for changing the account password, built from two edit fields and a confirm
 * button. onBindCtrl wires the title and mode layers, gives both EditTexts the same keyboard,
 * input type and 14-character limit, and adds text listeners that enable confirm only while both
 * fields are non-empty. onActive clears the fields when stackflag is 1 and repeats that check.
 * Confirm runs both strings through CldUcenterUiUtils.checkSetPwd, whose callback shows a progress
 * toast and sends the second string to CldKAccountAPI. The result comes back as a message in
 * onReciveMsg. onActive reads mEditWidgets and mBtnConfirm without null checks, so the mode layer
 * must be bound first.
 */
package com.belbetra.cc.scene.mine;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.kcloud.ucenter.CldUcenterUiUtils;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.ime.sdk.InputType;
import com.belbetra.ols.api.CldKAccountAPI;

/**
 * 修改密码
 */

public class MDSetPassword extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction {

    public MDSetPassword(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);
    }

    enum MoudleBtnWidgets implements IWidgetsEnum {
        none, btnReturn, btnConfirm, btnOnekeyBack, imgOnekeyBack, Max;

        /**
         * Maps a widget id back to its button and gives null for none (0), Max (5) and anything
         * outside that range; for example, id 2 gives btnConfirm.
         */
        public static MoudleBtnWidgets toEnum(int val) {
            return (val > none.ordinal() && val < Max.ordinal()) ? values()[val] : null;
        }

        @Override
        public int id() {
            // The id is the ordinal itself, so btnReturn is 1. onBindCtrl registers these values
            // and toEnum reverses them.
            return ordinal() + 0;
        }
    }

    /**
     * Returned by getLayFileName to choose the layout this module loads.
     */
    public static final String STR_MODULE_NAME = "SetPassword";

    /**
     * The ordinals index mEditWidgets, with 0 for the current field and 1 for the new field, and
     * Max sizes that array to 2.
     */
    enum EditWidgets {
        edtCurrentPassword, edtNewPassword, Max
    }

    HFButtonWidget mBtnConfirm;
    /**
     * Both entries stay null until the ModeLayer goes through onBindCtrl.
     */
    HFEditWidget[] mEditWidgets = new HFEditWidget[EditWidgets.Max.ordinal()];

    @Override
    public void onClick(HFBaseWidget widget) {
        if (widget == null) {
            return;
        }

        // The id is the one given to bindWidgetListener, so unbound widgets map to null and are
        // ignored.
        MoudleBtnWidgets eBtn = MoudleBtnWidgets.toEnum(widget.getId());
        if (eBtn == null) {
            return;
        }

        switch (eBtn) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            case btnConfirm:
                String pwd1 = mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()].getText().toString();
                String pwd2 = mEditWidgets[EditWidgets.edtNewPassword.ordinal()].getText().toString();
                // Either field shorter than 6 characters, such as a 5-character entry, brings up
                // the kaccount_set_pwd_length toast.
                if(pwd1.length()<6||pwd2.length()<6){
                    CldToast.showToast(getContext(),R.string.kaccount_set_pwd_length,0).show();
                }
                // checkSetPwd receives both strings and calls back only through
                // ICldAfterCheckCallBack. The callback's parameters hide the outer pwd1 and pwd2.
                CldUcenterUiUtils.checkSetPwd(getContext(), pwd1, pwd2, new CldUcenterUiUtils.ICldAfterCheckCallBack() {
                    @Override
                    public void onCallBack(String pwd1, String pwd2) {
                        // onReciveMsg dismisses this progress toast on both the success and the
                        // failure message.
                        SyncToast.show(getContext(), "密码修改中...", null);
                        // Only the second field's value goes to the API. The outcome arrives later
                        // as MSG_ID_L52_REVISE_PWD_SUCCESS or MSG_ID_L52_REVISE_PWD_FAILED.
                        CldKAccountAPI.getInstance().revisePwdByFastPwd(pwd2);
                    }
                });

                break;
            case btnOnekeyBack:
            // Both one-key-back widgets leave the module through exitModule instead of going back
            // one level with returnModule.
            case imgOnekeyBack:
                exitModule();
                break;
            default:
                break;
        }
    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public boolean isAutoHideIme() {
        return true;
    }

    @Override
    public void onActive(int stackflag) {
        super.onActive(stackflag);
        // A stackflag of 1 empties both fields, and any other value keeps the typed text.
        if (stackflag == 1) {
            if (mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()] != null)
                mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()].emptyText();
            if (mEditWidgets[EditWidgets.edtNewPassword.ordinal()] != null)
                mEditWidgets[EditWidgets.edtNewPassword.ordinal()].emptyText();
        }
        // Recomputes the confirm state from the current text, so right after clearing, the button
        // is disabled.
        String pwd1 = mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()].getText().toString();
        String pwd2 = mEditWidgets[EditWidgets.edtNewPassword.ordinal()].getText().toString();
        if (!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2)) {
            mBtnConfirm.setEnabled(true);
        } else {
            mBtnConfirm.setEnabled(false);
        }
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        EditText edt;
        // Layers are dispatched by name. TitleLayer carries the navigation buttons and ModeLayer
        // carries the form.
        if (layer.getName().equals("TitleLayer")) {
            layer.bindWidgetListener(MoudleBtnWidgets.btnReturn.name(), MoudleBtnWidgets.btnReturn.id(), this);
            // When the config hides one-key back, the button is made invisible and gets no
            // listener, so its clicks never reach onClick.
            if (CldConfig.getIns().isShow1KeyBack()) {
                layer.bindWidgetListener(MoudleBtnWidgets.btnOnekeyBack.name(), MoudleBtnWidgets.btnOnekeyBack.id(), this);
            } else {
                HFButtonWidget btn = layer.getButton(MoudleBtnWidgets.btnOnekeyBack.name());
                btn.setVisible(false);
            }
        } else if (layer.getName().equals("ModeLayer")) {
            layer.bindWidgetListener(MoudleBtnWidgets.btnConfirm.name(), MoudleBtnWidgets.btnConfirm.id(), this);
            // The literal "btnConfirm" matches the enum name bound on the line above, so this is
            // the same widget.
            mBtnConfirm = layer.getButton("btnConfirm");

            mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()] = layer.getEdit(EditWidgets.edtCurrentPassword.name());
            mEditWidgets[EditWidgets.edtNewPassword.ordinal()] = layer.getEdit(EditWidgets.edtNewPassword.name());
            // The underlying EditText is fetched to set Android-level properties that HFEditWidget
            // does not expose here.
            edt = (EditText) mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()].getObject();
            InputType.setKeyboardTypes(edt, 3584, 2816);
            edt.setBackgroundDrawable(null);
            edt.setInputType(4194433);
            edt.setImeActionLabel("确定", 0);
            // IME_ACTION_NEXT on the first field, against DONE on the second, sends the keyboard
            // on to the new-password field.
            edt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            edt.getInputExtras(true).putString("com.belbetra.navi.ime.title", "输入新密码");
            // With this 14-character cap and the 6-character minimum in onClick, accepted lengths
            // run from 6 to 14.
            InputFilter[] filters = {new InputFilter.LengthFilter(14)};
            edt.setFilters(filters);
            // Each change in either field recomputes whether confirm is enabled, using the text of
            // both fields.
            mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()]
                    .setOnTextChangedListener(new HFEditWidget.HFOnTextChangedInterface() {

                        @Override
                        public void onTextChanged(HFEditWidget hfEditWidget, Editable editable) {

                            String pwd1 = mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()].getText().toString();
                            String pwd2 = mEditWidgets[EditWidgets.edtNewPassword.ordinal()].getText().toString();
                            if (!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2)) {
                                mBtnConfirm.setEnabled(true);
                            } else {
                                mBtnConfirm.setEnabled(false);
                            }
                        }
                    });
            edt = (EditText) mEditWidgets[EditWidgets.edtNewPassword.ordinal()].getObject();
            InputType.setKeyboardTypes(edt, 3584, 2816);
            edt.setBackgroundDrawable(null);
            edt.setInputType(4194433);
            edt.setImeActionLabel("确定", 0);
            edt.setImeOptions(EditorInfo.IME_ACTION_DONE);
            edt.getInputExtras(true).putString("com.belbetra.navi.ime.title", "确认密码");
            InputFilter[] filters1 = {new InputFilter.LengthFilter(14)};
            edt.setFilters(filters1);
            // Any editor action on the second field calls onClick with mBtnConfirm, which carries
            // btnConfirm's id, so it takes the confirm branch even while the button is disabled.
            // Returning false leaves the event to default handling.
            edt.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    onClick(mBtnConfirm);
                    return false;
                }
            });
            // Mirrors the first field's listener, so editing either field updates the same button
            // state.
            mEditWidgets[EditWidgets.edtNewPassword.ordinal()]
                    .setOnTextChangedListener(new HFEditWidget.HFOnTextChangedInterface() {

                        @Override
                        public void onTextChanged(HFEditWidget hfEditWidget, Editable editable) {

                            String pwd1 = mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()].getText().toString();
                            String pwd2 = mEditWidgets[EditWidgets.edtNewPassword.ordinal()].getText().toString();
                            if (!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2)) {
                                mBtnConfirm.setEnabled(true);
                            } else {
                                mBtnConfirm.setEnabled(false);
                            }
                        }
                    });
        }
    }

    @Override
    public void onReciveMsg(int msgId, Object msgObj) {
        switch (msgId) {
            // password change failed
            case CLDMessageId.MSG_ID_L52_REVISE_PWD_FAILED:
                SyncToast.dismiss();
                if (msgObj != null) {
                    // msgObj carries an Integer error code. When it is null, only the progress
                    // toast is dismissed and no message appears.
                    int err=(Integer)msgObj;
                    // Codes 907, 908 and 909 each choose a kaccount_vericode_* string, 10001 and
                    // 10002 share common_network_abnormal, and any other code shows
                    // kaccount_set_pwd_failed.
                    switch (err){
                        case 907:
                            CldToast.showToast(getContext(),R.string.kaccount_vericode_has_invalid,0);
                            break;
                        case 908:
                            CldToast.showToast(getContext(),R.string.kaccount_vericode_err,0);
                            break;

                        case 909:
                            CldToast.showToast(getContext(),R.string.kaccount_vericode_has_used,0);
                            break;

                        case 10001:
                        case 10002:
                            CldToast.showToast(getContext(),R.string.common_network_abnormal,0);
                            break;

                        default:
                            CldToast.showToast(getContext(),R.string.kaccount_set_pwd_failed,0);
                    }
                }
                break;
            // password change succeeded
            case CLDMessageId.MSG_ID_L52_REVISE_PWD_SUCCESS:
                SyncToast.dismiss();
                CldToast.showToast(getContext(), R.string.kaccount_set_pwd_success, 0);
                // On success the module returns to the previous screen, so the fields are not
                // shown again.
                mModuleMgr.returnModule();
                break;
            default:
                break;
        }
    }
}
