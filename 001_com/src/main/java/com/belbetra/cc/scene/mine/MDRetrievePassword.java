/*
 * Runs a password-recovery screen: the user enters a mobile number, asks for an SMS verification
 * code, then submits that code for checking. onBindCtrl finds the widgets of three layers and adds
 * text watchers that turn the code and confirm buttons on or off as the fields fill or empty.
 * onClick checks the input and network state, shows a blocking SyncToast and starts an
 * asynchronous account API request. Results come back through onReciveMsg: a sent code starts a
 * once-per-second countdown, and a verified code replaces this module with MDpassmanagement. The
 * countdown code and the click handlers share mCodeTime, codeTask and the InputLayer widgets, so
 * InputLayer must be bound before any countdown or reset runs.
 */
package com.belbetra.cc.scene.mine;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIEditWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.ime.sdk.InputType;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.utils.CldTask;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class MDRetrievePassword extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        IKeyboardAction {

    public static final String STR_MODULE_NAME = "RetrievePassword";

    /**
     * Set to the uptime when a code is sent and set back to 0 by resetGetCodeTimer; being static,
     * every instance of this module shares one value.
     */
    private static long LastTimeend = 0;

    /**
     * Message id posted to codeHandler once per timer tick.
     */
    private static final int UPDATE_CODE_RAMAIN_TIME = 101;

    /**
     * Countdown start value in ticks; with the 1000 ms period used in startCodeTask, each tick is
     * one second.
     */
    private static final int GET_CODE_TIMEOUT = 60;

    /**
     * Text put back on the code button after a countdown ends or a request fails.
     */
    public static final String STR_VERIFICATION_BTN = "获取验证码";

    /**
     * Ordinals index mEditWidgets, and Max gives the array size, so new fields must go before Max.
     */
    enum EditWidgets {
        edtNumber, edtVerification, Max
    };

    /**
     * Each constant's name is the widget name in the layout, and id() is the id bound to the click
     * listener, so onClick can map a widget id back to a constant.
     */
    enum MoudleBtnWidgets implements IWidgetsEnum {
        none, btnConfirm, btnReturn, btnVerification, btnOnekeyBack, imgOnekeyBack, Max;

        public int id() {
            return ordinal() + 0;
        }

        /**
         * Returns null for none (0), for Max and for anything out of range, so onClick ignores
         * such ids; for example, toEnum(3) gives btnVerification.
         */
        public static MoudleBtnWidgets toEnum(int val) {
            if (val > none.ordinal() && val < Max.ordinal()) {
                return MoudleBtnWidgets.values()[val];
            } else {
                return null;
            }
        }
    };

    /**
     * Filled only when InputLayer is bound; until then both entries are null.
     */
    HFEditWidget[] mEditWidgets = new HFEditWidget[EditWidgets.Max.ordinal()];

    /**
     * Holds the btnConfirm widget from ModeLayer; the watchers and the code field's editor action
     * both use it.
     */
    HFButtonWidget btnLogin;

    HFButtonWidget btnVerification;

    HFLabelWidget lbeCoolDownTime;

    private EditText edtNumber;

    private EditText edtVerification;

    /**
     * Seconds still to show in the countdown label; set back to GET_CODE_TIMEOUT on each
     * successful send and on each reset.
     */
    private int mCodeTime = GET_CODE_TIMEOUT;

    /**
     * Handle of the repeating tick task; null whenever no countdown is running.
     */
    private ScheduledFuture<?> codeTask = null;

    /**
     * 构造函数
     *
     * @param fragment
     */

    public MDRetrievePassword(HMIModuleFragment fragment) {
        super(fragment);
    }

    public void startCodeTask() {
        // An earlier task is cancelled first, so two tickers never decrement mCodeTime at the same
        // time.
        cancelCodeTask();
        codeTask = CldTask.schedule(new TimerTask() {

            @Override
            public void run() {
                // The task only posts a message, so all widget changes run in codeHandler on its
                // looper's thread.
                if (null != codeHandler)
                    codeHandler.sendEmptyMessage(UPDATE_CODE_RAMAIN_TIME);
            }
        }, 0, 1000);
    }

    public void cancelCodeTask() {
        if (null != codeTask) {
            // cancel(false) lets a tick that is already running finish; removing the queued
            // messages then drops ticks already posted, so the label stops changing.
            codeTask.cancel(false);
            codeTask = null;
            if (null != codeHandler)
                codeHandler.removeMessages(UPDATE_CODE_RAMAIN_TIME);
        }
    }

    /**
     * Returns the code button and label to idle: it stops ticking, refills the counter, clears the
     * label and enables the button. It needs btnVerification and lbeCoolDownTime to be bound
     * already.
     */
    public void resetGetCodeTimer() {
        LastTimeend = 0;
        cancelCodeTask();
        mCodeTime = GET_CODE_TIMEOUT;
        lbeCoolDownTime.setText("");
        btnVerification.setText(STR_VERIFICATION_BTN);
        btnVerification.setEnabled(true);
    }

    /**
     * Handler created with no looper argument, so it runs on the looper of the thread that builds
     * this module.
     */
    private Handler codeHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case UPDATE_CODE_RAMAIN_TIME:
                    btnVerification.setText("");
                    lbeCoolDownTime.setText(mCodeTime + "秒");
                    // The check comes before the decrement, so the label runs from 60秒 down to 0秒
                    // over 61 ticks; the tick that shows 0 resets the timer and returns.
                    if (mCodeTime <= 0) {
                        resetGetCodeTimer();
                        return;
                    }
                    mCodeTime--;

                    break;

                default:

                    break;
            }
        }
    };

    @Override
    public String getLayFileName() {
        return "RetrievePassword";
    }

    @Override
    public void onLoadChildLayer() {
        this.loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(final HMILayer layer) {
        // The layer name decides which widgets are looked up; each layer calls this method once
        // with its own name.
        if (layer.getName().equals("ModeLayer")) {
            this.btnLogin = layer.getButton(MoudleBtnWidgets.btnConfirm.name());
            layer.bindWidgetListener(MoudleBtnWidgets.btnConfirm.name(),
                    MoudleBtnWidgets.btnConfirm.id(), this);
        } else if (layer.getName().equals("TitleLayer")) {
            layer.getLabel("lblTitle").setText("找回密码");
            layer.bindWidgetListener(MoudleBtnWidgets.btnReturn.name(),
                    MoudleBtnWidgets.btnReturn.id(), this);
            // The one-key-back button gets a listener only when the config enables it; otherwise
            // it is hidden.
            if (CldConfig.getIns().isShow1KeyBack()) {
                layer.bindWidgetListener(MoudleBtnWidgets.btnOnekeyBack.name(),
                        MoudleBtnWidgets.btnOnekeyBack.id(), this);
            } else {
                HFButtonWidget back1Btn = layer
                        .getButton(MoudleBtnWidgets.btnOnekeyBack.name());
                back1Btn.setVisible(false);
            }
        } else if (layer.getName().equals("InputLayer")) {

            btnVerification = layer
                    .getButton(MoudleBtnWidgets.btnVerification.name());
            lbeCoolDownTime = layer.getLabel("lblCountdown");

            mEditWidgets[EditWidgets.edtNumber.ordinal()] = layer.getEdit(EditWidgets.edtNumber
                    .name());
            // The input lengths are capped at 11 characters for the number and 6 for the code.
            mEditWidgets[EditWidgets.edtNumber.ordinal()].setMaxLength(11);

            mEditWidgets[EditWidgets.edtVerification.ordinal()] = layer
                    .getEdit(EditWidgets.edtVerification.name());
            mEditWidgets[EditWidgets.edtVerification.ordinal()].setMaxLength(6);

            // getObject is cast to EditText, so these calls depend on the edit widget wrapping a
            // platform EditText.
            edtNumber = (EditText) mEditWidgets[EditWidgets.edtNumber.ordinal()].getObject();
            edtNumber.setBackgroundDrawable(null);
            edtNumber.setInputType(4198163);
            edtNumber.setImeActionLabel("确定", 0);
            edtNumber.setImeOptions(268435462);
            InputType.setBtnEnabled(edtNumber, "com.belbetra.navi.ime.EnabledArrow", false);

            edtVerification = (EditText) mEditWidgets[EditWidgets.edtVerification.ordinal()]
                    .getObject();
            edtVerification.setBackgroundDrawable(null);
            edtVerification.setInputType(4198162);
            edtVerification.setImeActionLabel("下一步", 0);
            edtVerification.setImeOptions(268435462);
            InputType.setBtnEnabled(edtNumber, "com.belbetra.navi.ime.EnabledArrow", false);

            // A keyboard action on the code field behaves like a tap on confirm; returning false
            // leaves the platform's default handling in place as well.
            edtVerification.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    MDRetrievePassword.this.onClick(btnLogin);
                    return false;
                }
            });

            // Sets the starting button states: confirm is disabled only when both fields are
            // empty, and if the number has text, neither button is disabled here.
            if (TextUtils.isEmpty(edtNumber.getText())) {
                btnVerification.setEnabled(false);
                if (TextUtils.isEmpty(edtVerification.getText())) {
                    btnLogin.setEnabled(false);
                }
            }

            // Emptying the number disables both buttons; any number text enables the code button,
            // and confirm too when the code field has text.
            edtNumber.addTextChangedListener(new HMIEditWidget.TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable editable) {
                    if (TextUtils.isEmpty(editable)) {
                        btnLogin.setEnabled(false);
                        btnVerification.setEnabled(false);
                    } else {
                        if (!TextUtils.isEmpty(edtNumber.getText())
                         && !TextUtils.isEmpty(edtVerification.getText())) {
                            btnLogin.setEnabled(true);
                            btnVerification.setEnabled(true);
                        } else if (!TextUtils.isEmpty(edtNumber.getText())) {
                            btnVerification.setEnabled(true);
                        }
                    }
                }
            });

            // Emptying the code disables confirm; confirm comes back only when the number field
            // also holds text.
            edtVerification.addTextChangedListener(new HMIEditWidget.TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable editable) {
                    if (TextUtils.isEmpty(editable)) {
                        btnLogin.setEnabled(false);
                    } else {
                        if (!TextUtils.isEmpty(edtNumber.getText())
                         && !TextUtils.isEmpty(edtVerification.getText())) {
                            btnLogin.setEnabled(true);
                        }
                    }
                }
            });
            layer.bindWidgetListener(MoudleBtnWidgets.btnVerification.name(),
                    MoudleBtnWidgets.btnVerification.id(), this);
        }
    }

    @Override
    public void onActive(int animType) {
        super.onActive(animType);
        // The code field is cleared on every activation, so a code never carries over to a later
        // visit.
        edtVerification.setText("");
        if (animType == 1) {
            // For animType 1, showing the system keyboard for the number field is posted so that
            // it runs after the current activation work.
            post(new Runnable() {

                @Override
                public void run() {

                    CldModeUtils.showSystemIM(getContext(),
                            mEditWidgets[EditWidgets.edtNumber.ordinal()], false);
                }
            });
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
    }

    @Override
    public boolean isAutoHideIme() {
        return true;
    }

    @Override
    public void onClick(HFBaseWidget hfbasewidget) {
        if (hfbasewidget != null) {
            // Ids outside the button enum give null and are ignored.
            MoudleBtnWidgets btnEnum = MoudleBtnWidgets.toEnum(hfbasewidget.getId());
            if (btnEnum != null) {
                switch (btnEnum) {
                    case btnReturn:
                        mModuleMgr.returnModule();
                        break;
                    case btnConfirm:
                        String strMobile = mEditWidgets[EditWidgets.edtNumber.ordinal()].getText()
                                .toString();
                        String strVeriCode = mEditWidgets[EditWidgets.edtVerification.ordinal()]
                                .getText().toString();
                        // The checks run in order (empty fields, number format, network), and each
                        // failure shows a toast and returns before any request is sent.
                        if (TextUtils.isEmpty(strMobile) || TextUtils.isEmpty(strVeriCode)) {
                            CldToast.showToast(getContext(), R.string.kaccount_ensure_input_empty,
                                    android.widget.Toast.LENGTH_SHORT);
                            return;
                        }
                        if (!CldKConfigAPI.getInstance().isPhoneNum(strMobile)) {
                            CldToast.showToast(getContext(), R.string.kaccount_input_mobile_err,
                                    android.widget.Toast.LENGTH_SHORT);
                            return;
                        }
                        if (!CldPhoneNet.isNetConnected()) {
                            CldToast.showToast(getContext(), R.string.common_network_abnormal,
                                    android.widget.Toast.LENGTH_SHORT);
                            return;
                        }
                        // The loading toast blocks the screen until onReciveMsg dismisses it on
                        // either check result.
                        SyncToast.show(getContext(), "正在加载中...", new SyncToast.OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        });

                        // 请求验证码校验，成功之后跳转至修改密码页面
                        CldKAccountAPI.getInstance().checkMobileVeriCode(strMobile, strVeriCode,
                                CldKAccountAPI.CldBussinessCode.RESET_PWD);

                        break;
                    case btnOnekeyBack:
                    case imgOnekeyBack:
                        exitModule();
                        break;
                    case btnVerification:
                        String strMobile1 = mEditWidgets[EditWidgets.edtNumber.ordinal()].getText()
                                .toString();
                        // Only the number is checked here; the code field may still be empty when
                        // a code is requested.
                        if (!CldKConfigAPI.getInstance().isPhoneNum(strMobile1)) {
                            CldToast.showToast(getContext(), R.string.kaccount_input_mobile_err,
                                    android.widget.Toast.LENGTH_SHORT);
                            return;
                        }
                        if (!CldPhoneNet.isNetConnected()) {
                            CldToast.showToast(getContext(), R.string.common_network_abnormal,
                                    android.widget.Toast.LENGTH_SHORT);
                            return;
                        }
                        // Cancelling the wait resets the countdown so the button can be used
                        // again.
                        SyncToast.show(getContext(), "验证码获取中...", new SyncToast.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                resetGetCodeTimer();
                            }
                        });

                        // The outcome arrives later in onReciveMsg as the get-code success or
                        // failure message.
                        CldKAccountAPI.getInstance().getMobileVeriCode(strMobile1,
                                CldKAccountAPI.CldBussinessCode.RESET_PWD);

                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onReciveMsg(int msgID, Object param) {
        // Ids not handled here go to the parent module.
        switch (msgID) {
            case CldModeUtils.CLDMessageId.MSG_ID_L6_GET_VERICODE_SUCCESS:
                SyncToast.dismiss();
                // 请求验证码成功
                btnVerification.setEnabled(false);
                // The timestamp is taken before the counter is refilled and the ticking starts;
                // the first tick fires at once and shows 60秒.
                LastTimeend = SystemClock.uptimeMillis();
                mCodeTime = GET_CODE_TIMEOUT;
                startCodeTask();
                CldToast.showToast(getContext(),getContext().getString(R.string.callnavi_hassendcode), android.widget.Toast.LENGTH_SHORT);
                
                break;
            case CldModeUtils.CLDMessageId.MSG_ID_L6_GET_VERICODE_FAILED:
                // 请求验证码失败
                SyncToast.dismiss();
                // The reset runs before the error code is read, so the button is usable again
                // whatever the cause of the failure.
                resetGetCodeTimer();
                // param must be an Integer; a null would throw when unboxed.
                int errCode = (Integer) param;
                switch (errCode) {
                    case 202:
                        // 当前手机号码未注册
                        CldToast.showToast(getContext(), R.string.kaccount_mobile_not_registered,
                                android.widget.Toast.LENGTH_SHORT);
                        break;
                    case 903:
                        // 验证码已存在，请勿重复获取
                        CldToast.showToast(getContext(), R.string.kaccount_vericode_repeat_get,
                                android.widget.Toast.LENGTH_SHORT);
                        break;
                    case 906:
                        // 获取验证码次数已到上限
                        CldToast.showToast(getContext(), R.string.kaccount_vericode_timer_more,
                                android.widget.Toast.LENGTH_SHORT);
                        break;
                    case 10001:
                    case 10002:
                        // 网络原因不可达
                        CldToast.showToast(getContext(), R.string.common_network_abnormal,
                                android.widget.Toast.LENGTH_SHORT);
                        break;
                    default:
                        CldToast.showToast(getContext(), R.string.kaccount_get_vericode_failed,
                                android.widget.Toast.LENGTH_SHORT);
                        break;
                }
                break;
            case CldModeUtils.CLDMessageId.MSG_ID_L6_CHECK_VERICODE_SUCCESS:
                // 验证码校验成功, 跳转至修改密码页面
                SyncToast.dismiss();
                // The fields are read again at the moment of success rather than taken from the
                // request, then checked for emptiness and format before being passed on.
                String strMobile = mEditWidgets[EditWidgets.edtNumber.ordinal()].getText()
                        .toString();
                String strVeriCode = mEditWidgets[EditWidgets.edtVerification.ordinal()].getText()
                        .toString();
                if (TextUtils.isEmpty(strMobile) || TextUtils.isEmpty(strVeriCode)) {
                    CldToast.showToast(getContext(), R.string.kaccount_ensure_input_empty,
                            android.widget.Toast.LENGTH_SHORT);
                    return;
                }
                if (!CldKConfigAPI.getInstance().isPhoneNum(strMobile)) {
                    CldToast.showToast(getContext(), R.string.kaccount_input_mobile_err,
                            android.widget.Toast.LENGTH_SHORT);
                    return;
                }
                // arg1 carries the mobile number and arg2 the code; replaceModule swaps this
                // screen out instead of pushing a new one.
                SomeArgs someargs = new SomeArgs();
                someargs.arg1 = strMobile;
                someargs.arg2 = strVeriCode;
                mModuleMgr.replaceModule(this, MDpassmanagement.class, someargs);
                break;
            case CldModeUtils.CLDMessageId.MSG_ID_L6_CHECK_VERICODE_FAILED:
                // 验证码校验失败
                SyncToast.dismiss();
                CldToast.showToast(getContext(), R.string.kaccount_vericode_has_err,
                        android.widget.Toast.LENGTH_SHORT);
                break;

            default:
                super.onReciveMsg(msgID, param);
                break;
        }
    }
}
