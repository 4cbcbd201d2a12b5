/*
 * Drives a login screen that handles phone-number-plus-SMS-code login, account-plus-password login
 * and login by scanning an on-screen QR code. onBindCtrl wires widgets from four named layers;
 * onActive refills the input fields, requests a new QR code when the stored one is missing or over
 * 30 minutes old, and starts a timer that repeats that check. onClick checks input and then hands
 * requests to CldKAccountAPI. Results come back later as message ids in onReciveMsg, which shows a
 * toast for each error code or records the login name and returns to the previous module. A
 * 60-second countdown, driven by a scheduled task posting to a Handler, limits how often a
 * verification code can be requested.
 */
package com.belbetra.cc.scene.mine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFSwitchWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.timer.CldTimer;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIEditWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.HMIQRCode;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.kcloud.KCloudUtil;
import com.belbetra.cc.util.kcloud.callnavi.CldCallNaviUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.NaviKeyboard;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.ime.sdk.InputType;
import com.belbetra.nv.util.TimeUtil;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.bll.CldBllKAccount;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.utils.CldTask;
import com.google.zxing.WriterException;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

/**
 * Acts as its own click, radio-change, keyboard-action and QR-login-status callback. Every
 * listener bound in onBindCtrl routes back into onClick or onCheckedChanged on this instance.
 */
public class MDMylogin extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFSwitchWidget.HFOnWidgetCheckedChangeInterface,
        IKeyboardAction, CldKAccountAPI.ICldGetLoginStatusIsBreakInterface {

    protected static final String TAG = "MYLOGIN:";
    public static final int MIN_LEN_OF_USER_NAME = 3;

    // 用户名最长的字段
    public static final int MAX_LEN_OF_USER_NAME = 15;
    // 用户邮箱最长的字段
    public static final int MAX_LEN_OF_EMAIL = 20;
    // 用户密码最长的字段
    public static final int MAX_LEN_OF_USER_PASS = 14;
    public static final int MAX_LEN_OF_MOBILE = 11;
    public static final int MAX_LEN_OF_VERIFICATION = 6;
    public static final int MIN_LEN_OF_USER_PASS = 6;
    /**
     * Drawable ids passed to HFModesManager.getDrawable in QRDrawner: the first marks a QR request
     * in progress, the second a finished request that left no GUID.
     */
    private static final int IMG_ID_REQQR_GETTING = 45750;
    private static final int IMG_ID_REQQR_GETFALI = 45760;
    private static final int IMG_ID_REQQR_GLASS = 45770;
    /**
     * The loading spinner turns in 40-degree steps, so TIMES is 360 / 40 = 9 steps per full turn
     * of TOTAL degrees.
     */
    private static final int ANGLE = 40;
    private static final int TIMES = 360 / ANGLE;
    private static final int TOTAL = 360;
    /**
     * CldTimer.register receives the interval before the delay: the QR freshness check first runs
     * after 5 s and then every 10 s.
     */
    private static final int TIMER_DELAY = 5 * 1000;
    private static final int TIMER_INTERVAL = 10 * 1000;
    /**
     * A timer id allocated at class load, so stopGetQRcodeTimer and startGetQRcodeTimer always
     * refer to the same registration.
     */
    private static final int TIMER_ID_GET_QRCODE = CldMsgId
            .getAutoMsgID();
    protected ObjectAnimator animator;
    /**
     * Tracks whether the spinner animator is running, so QRDrawner starts and cancels it only once
     * per state change rather than on every repaint.
     */
    protected boolean isStartAnimator = false;
    protected HFImageWidget imgLoading;
    HFButtonWidget btnLogin;
    HFButtonWidget btnForgetpass;
    HFLabelWidget lblTip3;
    HFRadioButtonWidget rbPhonelogin;
    HFRadioButtonWidget rbAccountlogin;

    HFButtonWidget btnVerification;
    HFLabelWidget lbeCoolDownTime;
    HFImageWidget imgQRcode;
    HFBaseWidget baseWidget;
    /**
     * The name sent with the last login request; the success handlers save it to the last-login
     * history so onActive can prefill it next time.
     */
    String strCurrLoginName = "";
    KCloudUtil.Login4AddType login4AddType;
    /**
     * Slots are indexed by EditWidgets ordinal (4 slots) and by LoginLayers ordinal (2 slots).
     * They stay null until onBindCtrl sees the matching layer, which is why onActive and
     * switchLoginLayer null-check them.
     */
    HFEditWidget[] mEditWidgets = new HFEditWidget[EditWidgets.Max.ordinal()];
    HMILayer[] mLoginLayers = new HMILayer[LoginLayers.Max.ordinal()];
    public static final String STR_MODULE_NAME = "Mylogin";
    public static final String STR_VERIFICATION_BTN = "获取验证码";
    /**
     * Static, so it is shared by every instance. It is set to the uptime when a code is sent and
     * cleared by resetGetCodeTimer.
     */
    private static long LastTimeend = 0l;
    /**
     * Static flag set to 1 when a register-result message carries 0. It is passed back as arg3 on
     * every successful return and is never reset to 0 here.
     */
    public static int isRegisterCall = 0;
    private static final int UPDATE_CODE_RAMAIN_TIME = 101;
    private EditText edtNumber;
    private EditText edtNumber1;
    private EditText edtVerification;
    private EditText edtVerification1;
    /**
     * Seconds left in the verification-code cooldown; -1 means no countdown is active. onActive
     * uses a positive value to restore the countdown display after the screen comes back.
     */
    private int mCodeTime = -1;
    private ScheduledFuture<?> codeTask = null;
    /**
     * Receives one tick per second from startCodeTask and runs on the Handler's thread, so the
     * widgets can be updated here rather than from the timer thread.
     */
    private Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CODE_RAMAIN_TIME:
                    // Each tick blanks the button caption and shows the remaining seconds in the
                    // label. The count is shown before it is decremented, so a count of 60
                    // displays 60, 59 … 0, and the tick that shows 0 calls resetGetCodeTimer: 61
                    // ticks, about 60 s in all.
                    btnVerification.setText("");
                    lbeCoolDownTime.setText(mCodeTime + "秒");
                    if (mCodeTime > 0) {
                        btnVerification.setEnabled(false);
                    }
                    if (mCodeTime <= 0) {
                        resetGetCodeTimer();
                    } else {
                        mCodeTime--;
                    }
                    break;

                default:
                    break;
            }
        }
    };
    protected String test = "";

    /**
     * The module is shown with a mask and marked as a top module.
     */
    public MDMylogin(HMIModuleFragment fragment) {
        super(fragment);
        setModuleWithMask(true);
        setTopModule(true);
    }

    public String getStrCurrLoginName() {
        return strCurrLoginName;
    }

    public KCloudUtil.Login4AddType getLogin4AddType() {
        return login4AddType;
    }

    /**
     * CldTimer.remove is called on every start as well, so a second startGetQRcodeTimer replaces
     * the registration instead of adding a second timer.
     */
    public void stopGetQRcodeTimer() {
        CldTimer.remove(TIMER_ID_GET_QRCODE);
    }

    public  void startGetQRcodeTimer() {
        stopGetQRcodeTimer();
        CldTimer.register(TIMER_ID_GET_QRCODE, TIMER_INTERVAL,
                TIMER_DELAY, new CldTimer.IOnTimeListener() {

                    @Override
                    public void onTime() {
                        // Same freshness rule as onActive: request a new QR code when there is no
                        // GUID, or when server time minus the creation time (parsed to
                        // milliseconds, then divided by 1000) exceeds 1800 seconds. Example:
                        // created 1,000,000 s, server at 1,001,900 s gives 1900 > 1800, so it
                        // refreshes.
                        String strGuid = CldDalKAccount.getInstance().getGuid();
                        long lSvrTime = CldBllKAccount.getInstance()
                                .getSvrTime();
                        // 秒数 string to long
                        long lCreateTime = TimeUtil.convertTime(
                                CldDalKAccount.getInstance().getCreateTime(),
                                "yyyy-MM-dd HH:mm:ss") / 1000;
                        if (strGuid == null || TextUtils.isEmpty(strGuid)
                                || (lSvrTime - lCreateTime > 30 * 60)) {
                            CldKAccountUtil.getInstance().getQRcode(0);
                            // Repaints the QR widget so QRDrawner reflects the new request status
                            // at once.
                            updateQRcode();
                        }
                    }
                });
    }

    /**
     * Max is a sentinel used only to size arrays and end loops, never as a real layer or field.
     */
    enum LoginLayers {
        InputLayer, InputLayer1, Max
    }

    enum EditWidgets {
        edtNumber, edtVerification, edtNumber1, edtVerification1, Max
    }

    /**
     * Widget ids are the ordinals passed to bindWidgetListener, so the enum order must not change
     * without rebinding. none (0) and Max are placeholders.
     */
    enum MoudleBtnWidgets implements IWidgetsEnum {
        none,
        btnLogin,
        btnForgetpass,
        btnReturn,
        btnOnekeyBack,
        imgOnekeyBack,
        imgQRcode,
        rbPhonelogin,
        rbAccountlogin,
        btnVerification,
        Max;

        @Override
        public int id() {
            return this.ordinal() + 0;
        }

        /**
         * Maps a clicked widget id back to a constant. Only 1 through 9 are accepted: 0 (none) and
         * 10 (Max) or anything outside give null, which onClick ignores.
         */
        public static MoudleBtnWidgets toEnum(int val) {
            return val > none.ordinal() && val < Max.ordinal() ? values()[val]
                    : null;
        }
    }

    /**
     * Shows exactly the requested input layer and hides the other. The loop stops at the Max
     * sentinel, and slots that are not bound yet are skipped.
     */
    void switchLoginLayer(LoginLayers inShowlayer) {
        boolean isVisible = false;
        for (LoginLayers layersIdx : LoginLayers.values()) {
            if (layersIdx == LoginLayers.Max) {
                break;
            }
            isVisible = layersIdx == inShowlayer ? true : false;
            if (mLoginLayers[layersIdx.ordinal()] != null) {
                mLoginLayers[layersIdx.ordinal()].setVisible(isVisible);
            }
        }
    }

    /**
     * Used by onClick to decide between phone and account login. An unbound layer counts as not
     * visible, so login then falls into the account branch.
     */
    boolean getLoginLayer(LoginLayers inShowlayer) {
        return mLoginLayers[inShowlayer.ordinal()] != null ? mLoginLayers[inShowlayer
                .ordinal()].getVisible() : false;
    }

    @Override
    public String getLayFileName() {
        return "Mylogin";
    }

    @Override
    public void onActive(int activeType) {

        // With activeType 2, an already logged-in user is sent straight back, and the QR setup
        // below is skipped.
        if (activeType == 2) {
            if (CldKAccountUtil.getInstance().isLogined()) {
                mModuleMgr.returnModule();
                return;
            }
            requestWidgetFocus(baseWidget);
        }

        if (activeType == 1) {
            // With activeType 1 the screen is re-entered fresh: the keyboard mode is reset, both
            // code/password fields are cleared, and the phone and account fields are refilled from
            // the first entry of their last-login lists (empty string when the list is empty).
            InputMethodManager.getInstance(getContext()).notifyIMEOutOpt(
                    NaviKeyboard.ImeOutSideOpt.eSetKeyboardZM);
            requestWidgetFocus(baseWidget);
            KCloudUtil.CldLastLoginAccountInfo lastLoginInfo = KCloudUtil
                    .getLastLoginAccountInfo();

            if (mEditWidgets[EditWidgets.edtVerification.ordinal()] != null) {
                mEditWidgets[EditWidgets.edtVerification.ordinal()].emptyText();
            }
            if (mEditWidgets[EditWidgets.edtNumber.ordinal()] != null) {
                String strLastLoginName = "";
                if (lastLoginInfo.fastLoing.size() > 0) {
                    KCloudUtil.CldLastLoginAccountInfo.AccountDetailInfo detailInfo = lastLoginInfo.fastLoing
                            .get(0);
                    if (detailInfo != null) {
                        strLastLoginName = detailInfo.strLoginName;
                    }
                }
                mEditWidgets[EditWidgets.edtNumber.ordinal()]
                        .setText(strLastLoginName);
            }

            if (mEditWidgets[EditWidgets.edtNumber1.ordinal()] != null) {
                EditText editText = (EditText) mEditWidgets[EditWidgets.edtNumber1.ordinal()]
                        .getObject();
                editText.setHint(getContext().getString(
                        R.string.edt_account_login_hint));
                String strLastLoginName = "";
                if (lastLoginInfo.commonLoing.size() > 0) {
                    KCloudUtil.CldLastLoginAccountInfo.AccountDetailInfo detailInfo = lastLoginInfo.commonLoing
                            .get(0);
                    if (detailInfo != null) {
                        strLastLoginName = detailInfo.strLoginName;
                    }
                }
                mEditWidgets[EditWidgets.edtNumber1.ordinal()]
                        .setText(strLastLoginName);
            }

            if (mEditWidgets[EditWidgets.edtVerification1.ordinal()] != null) {
                mEditWidgets[EditWidgets.edtVerification1.ordinal()]
                        .emptyText();
            }
            // The countdown task is not cancelled in onInActive, so a cooldown still running
            // resumes its display and keeps the code button disabled.
            if (mCodeTime > 0) {
                lbeCoolDownTime.setText(mCodeTime + "秒");
                btnVerification.setEnabled(false);
            }
        }

        // These steps run for every activeType. The spinner is hidden and its flag cleared so the
        // next QRDrawner repaint decides afresh whether to show it.
        imgLoading.setVisible(false);
        isStartAnimator = false;
        String strGuid = CldDalKAccount.getInstance().getGuid();
        long lSvrTime = CldBllKAccount.getInstance().getSvrTime();
        // 秒数 string to long
        long lCreateTime = TimeUtil.convertTime(
                CldDalKAccount.getInstance().getCreateTime(),
                "yyyy-MM-dd HH:mm:ss")
                / 1000;
        if (strGuid == null || TextUtils.isEmpty(strGuid)
                || (lSvrTime - lCreateTime > 30 * 60)) {
            CldKAccountUtil.getInstance().getQRcode(0);
        }
        // Starts the periodic freshness check after the immediate one above.
        startGetQRcodeTimer();

        // Each activation starts in phone-login mode.
        rbPhonelogin.setChecked(true);
        // With a GUID present, polling for a scan-based login starts. This module is the callback,
        // and onIsBreak reports when it is no longer visible.
        if (!TextUtils.isEmpty(strGuid)) {
            CldKAccountUtil.getInstance().getLoginStatusByQRcode(strGuid, this);
        }
        super.onActive(activeType);
    }

    /**
     * Stops the spinner and the QR refresh timer, but leaves the code countdown running.
     */
    @Override
    public void onInActive() {
        super.onInActive();
        if (isStartAnimator) {
            isStartAnimator = false;
            animator.cancel();
        }
        stopGetQRcodeTimer();
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    /**
     * Called once per child layer and dispatched on layer name. Widgets from one layer are used by
     * listeners bound in another (for example, the phone watchers enable btnLogin from ModeLayer),
     * so all layers must be bound before the user types.
     */
    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals("ModeLayer")) {
            baseWidget = layer.getWidget("imgBGFunction");
            setWidgetFocusable(baseWidget);
            btnLogin = layer
                    .getButton(MoudleBtnWidgets.btnLogin.name());
            layer.bindWidgetListener(MoudleBtnWidgets.btnLogin.name(),
                    MoudleBtnWidgets.btnLogin.id(), this);

            btnForgetpass = layer
                    .getButton(MoudleBtnWidgets.btnForgetpass.name());
            layer.bindWidgetListener(MoudleBtnWidgets.btnForgetpass.name(),
                    MoudleBtnWidgets.btnForgetpass.id(), this);
            imgQRcode = layer
                    .getImage(MoudleBtnWidgets.imgQRcode.name());
            // QRDrawner replaces the image's normal drawing, so a call to updateQRcode is enough
            // to redraw the QR code or its status image.
            imgQRcode.setOnDrawListener(new QRDrawner());

            layer.bindWidgetListener(MoudleBtnWidgets.imgQRcode.name(),
                    MoudleBtnWidgets.imgQRcode.id(), this);

            imgLoading = layer.getImage("imgLoading");
            // Rotates the loading image from 0 to 360 degrees over 1500 ms and repeats forever
            // (repeat count -1) until cancelled.
            animator = ObjectAnimator.ofFloat(imgLoading.getObject(),
                    "rotation", 0, TOTAL).setDuration(1500);
            animator.setRepeatCount(-1);
            // 按固定角度逐格旋转
            animator.setInterpolator(new Interpolator() {
                public float getInterpolation(float input) {
                    return (float) Math.floor(input * TIMES) / TIMES;
                }
            });

            HFLabelWidget lblApp = layer.getLabel("lblApp");
            SpannableString msp = new SpannableString("使用云帆通手机导航APP扫码");
            // Colours the characters from index 2 up to, but not including, index 12 of the label
            // text with the day-mode colour.
            msp.setSpan(
                    new ForegroundColorSpan(DayNightManageUtil.getInstance()
                            .getColor(R.color.login_use_mobile_app_color_day)),
                    2, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lblApp.setText(msp);

        } else if (layer.getName().equals("ActionBar")) {
            layer.bindWidgetListener(MoudleBtnWidgets.btnReturn.name(),
                    MoudleBtnWidgets.btnReturn.id(), this);
            // The one-key-back button is listened to only when the config enables it; otherwise it
            // is hidden.
            if (CldConfig.getIns().isShow1KeyBack()) {
                layer.bindWidgetListener(MoudleBtnWidgets.btnOnekeyBack.name(),
                        MoudleBtnWidgets.btnOnekeyBack.id(), this);
            } else {
                layer.getButton(MoudleBtnWidgets.btnOnekeyBack.name())
                        .setVisible(false);
            }
            rbPhonelogin = layer.getRadioButton(MoudleBtnWidgets.rbPhonelogin
                    .name());
            rbPhonelogin.setOnCheckedChangeListener(this);
            rbAccountlogin = layer
                    .getRadioButton(MoudleBtnWidgets.rbAccountlogin
                            .name());
            rbAccountlogin.setOnCheckedChangeListener(this);
        } else if (layer.getName().equals(LoginLayers.InputLayer.name())) {
            mLoginLayers[LoginLayers.InputLayer.ordinal()] = layer;
            btnVerification = layer
                    .getButton(MoudleBtnWidgets.btnVerification.name());
            lbeCoolDownTime = layer.getLabel("lblCountdown");
            mEditWidgets[EditWidgets.edtNumber.ordinal()] = layer
                    .getEdit(EditWidgets.edtNumber.name());
            mEditWidgets[EditWidgets.edtNumber.ordinal()]
                    .setMaxLength(MAX_LEN_OF_MOBILE);

            mEditWidgets[EditWidgets.edtVerification.ordinal()] = layer
                    .getEdit(EditWidgets.edtVerification.name());
            mEditWidgets[EditWidgets.edtVerification.ordinal()]
                    .setMaxLength(MAX_LEN_OF_VERIFICATION);

            edtNumber = (EditText) mEditWidgets[EditWidgets.edtNumber.ordinal()]
                    .getObject();
            edtNumber.setBackgroundDrawable(null);
            edtNumber.setInputType(4198163);
            edtNumber.setImeActionLabel("确定", 0);
            edtNumber.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
                    | EditorInfo.IME_ACTION_DONE);
            InputType
                    .setBtnEnabled(edtNumber, "com.belbetra.navi.ime.EnabledArrow",
                            true);
            edtVerification = (EditText) mEditWidgets[EditWidgets.edtVerification
                    .ordinal()].getObject();
            edtVerification.setBackgroundDrawable(null);
            edtVerification.setInputType(4198162);
            edtVerification.setImeActionLabel("登录", 0);
            edtVerification.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
                    | EditorInfo.IME_ACTION_DONE);
            // Any editor action from the keyboard on the code field acts like pressing login.
            // Returning false does not mark the action as consumed.
            edtVerification.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView,
                                              int imeOption, KeyEvent keyEvent) {
                    onClick(btnLogin);
                    return false;
                }
            });
            // Login is enabled only with exactly 11 characters and a non-empty code. With 11
            // characters and no code, the code button is enabled instead. Any other length
            // disables both. Example: typing the 11th digit with an empty code enables only the
            // code button.
            edtNumber.addTextChangedListener(new HMIEditWidget.TextWatcherAdapter() {

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s)) {
                        test = edtNumber.getText().toString();
                    }
                    // 在进行时是默认登录按钮灰色
                    if (MAX_LEN_OF_MOBILE != s.length()) {
                        btnLogin.setEnabled(false);
                        btnVerification.setEnabled(false);
                    } else {
                        if (!TextUtils.isEmpty(edtNumber.getText())
                                && !TextUtils.isEmpty(edtVerification.getText())) {
                            btnLogin.setEnabled(true);
                        } else if (!TextUtils.isEmpty(edtNumber.getText())) {
                            btnVerification.setEnabled(true);
                        }
                    }
                }
            });
            // Mirrors the number watcher from the code side: a non-empty code with an 11-character
            // number enables login. The code button stays enabled only while the number has 11
            // characters and the code is still empty.
            edtVerification.addTextChangedListener(new HMIEditWidget.TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s)) {
                        btnLogin.setEnabled(false);
                    } else if (!TextUtils.isEmpty(edtNumber.getText())
                            && edtNumber.getText().length() == MAX_LEN_OF_MOBILE) {
                        btnLogin.setEnabled(true);
                    }
                    if (!TextUtils.isEmpty(edtNumber.getText())
                            && edtNumber.getText().length() == MAX_LEN_OF_MOBILE
                            && TextUtils.isEmpty(s)) {
                        btnVerification.setEnabled(true);
                    } else {
                        btnVerification.setEnabled(false);
                    }
                }
            });
            // The code button is bound here rather than in ModeLayer because it belongs to this
            // layer.
            layer.bindWidgetListener(MoudleBtnWidgets.btnVerification.name(),
                    MoudleBtnWidgets.btnVerification.id(), this);
        } else if (layer.getName().equals(LoginLayers.InputLayer1.name())) {
            mLoginLayers[LoginLayers.InputLayer1.ordinal()] = layer;
            mEditWidgets[EditWidgets.edtNumber1.ordinal()] = layer
                    .getEdit(EditWidgets.edtNumber1.name());
            mEditWidgets[EditWidgets.edtNumber1.ordinal()]
                    .setMaxLength(MAX_LEN_OF_EMAIL);
            mEditWidgets[EditWidgets.edtVerification1.ordinal()] = layer
                    .getEdit(EditWidgets.edtVerification1.name());
            mEditWidgets[EditWidgets.edtVerification1.ordinal()]
                    .setMaxLength(MAX_LEN_OF_USER_PASS);
            lblTip3 = layer.getLabel("lblTip3");
            lblTip3.setText("请输入正确密码");
            edtNumber1 = (EditText) mEditWidgets[EditWidgets.edtNumber1
                    .ordinal()].getObject();
            edtNumber1.setBackgroundDrawable(null);

            edtNumber1.setInputType(4194305);
            edtNumber1.setImeActionLabel("确定", 0);
            // Keyboard action "next" on the name field and "done" on the password field, which,
            // like the phone code field, triggers the login click.
            edtNumber1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            edtNumber1.getInputExtras(true).putString("com.belbetra.navi.ime.title", "输入帐号");
            InputType
                    .setBtnEnabled(edtNumber1, "com.belbetra.navi.ime.EnabledArrow",
                            false);
            edtVerification1 = (EditText) mEditWidgets[EditWidgets.edtVerification1
                    .ordinal()].getObject();
            edtVerification1.setBackgroundDrawable(null);
            edtVerification1.setInputType(4194433);
            edtVerification1.setImeActionLabel("登录", 0);
            edtVerification1.setImeOptions(EditorInfo.IME_ACTION_DONE);
            edtVerification1.getInputExtras(true).putString("com.belbetra.navi.ime.title", "输入密码");
            InputType.setKeyboardTypes(edtVerification1, 3584, 2816);
            edtVerification1.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView textView,
                                              int imeOption, KeyEvent keyEvent) {
                    onClick(btnLogin);
                    return false;
                }

            });

            // In account mode, login is enabled only while both fields are non-empty. Clearing
            // either field disables it.
            edtNumber1.addTextChangedListener(new HMIEditWidget.TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s)) {
                        btnLogin.setEnabled(false);
                    } else if (!TextUtils.isEmpty(edtNumber1.getText())
                            && !TextUtils.isEmpty(edtVerification1.getText())) {
                        btnLogin.setEnabled(true);
                    }
                }
            });
            edtVerification1.addTextChangedListener(new HMIEditWidget.TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s)) {
                        btnLogin.setEnabled(false);
                    } else if (!TextUtils.isEmpty(edtNumber1.getText())
                            && !TextUtils.isEmpty(edtVerification1.getText())) {
                        btnLogin.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Returns true, so the input method is hidden automatically for this module.
     */
    @Override
    public boolean isAutoHideIme() {
        return true;
    }

    /**
     * Also called directly from the editor-action listeners with btnLogin. A null widget, or an id
     * that toEnum rejects, does nothing.
     */
    @Override
    public void onClick(HFBaseWidget clickedWidget) {

        if (clickedWidget != null) {
            MoudleBtnWidgets widget = MoudleBtnWidgets.toEnum(clickedWidget.getId());
            if (widget != null) {
                switch (widget) {
                    case btnForgetpass:
                        mModuleMgr.replaceModule(this, MDRetrievePassword.class);
                        break;
                    case btnReturn:
                        mModuleMgr.returnModule();
                        break;
                    case btnOnekeyBack:
                    case imgOnekeyBack:
                        exitModule();
                        break;
                    // Requesting a code needs a valid phone number and a network connection;
                    // either failure shows a toast and sends nothing.
                    case btnVerification:
                        String strMobile = mEditWidgets[EditWidgets.edtNumber
                                .ordinal()].getText().toString();

                        if (!CldKConfigAPI.getInstance().isPhoneNum(strMobile)) {
                            CldToast.showToast(getContext(),
                                    R.string.kaccount_input_mobile_err,
                                    1);
                            break;
                        }
                        if (!CldPhoneNet.isNetConnected()) {
                            CldToast.showToast(getContext(), "网络异常，请检查您的网络",
                                    0);
                            break;
                        }
                        // Cancelling the progress toast resets the countdown and re-enables the
                        // button. The actual result arrives as a GET_VERICODE message in
                        // onReciveMsg.
                        SyncToast.show(getContext(), "验证码获取中...",
                                new SyncToast.OnCancelListener() {

                                    @Override
                                    public void onCancel() {
                                        resetGetCodeTimer();
                                    }
                                });

                        // 获取验证码
                        CldKAccountAPI.getInstance().getMobileVeriCode(
                                strMobile,
                                CldKAccountAPI.CldBussinessCode.FAST_LOGIN);
                        break;
                    case btnLogin:
                        test = "3";
                        // The network check comes first. The visible layer then decides between
                        // phone-code login (fastLogin) and name-password login (login).
                        if (CldPhoneNet.isNetConnected()) {
                            if (getLoginLayer(LoginLayers.InputLayer)) {
                                String strMobile1 = mEditWidgets[EditWidgets.edtNumber.ordinal()]
                                        .getText().toString();
                                String strVeriCode = mEditWidgets[EditWidgets.edtVerification.ordinal()]
                                        .getText().toString();
                                if (TextUtils.isEmpty(strMobile1)
                                        || TextUtils.isEmpty(strVeriCode)) {
                                    CldToast.showToast(getContext(),
                                            R.string.kaccount_ensure_input_empty,
                                            0);
                                    break;
                                }

                                if (!CldKConfigAPI.getInstance().isPhoneNum(strMobile1)) {
                                    CldToast.showToast(getContext(),
                                            R.string.kaccount_input_mobile_err,
                                            0);
                                    break;
                                }
                                SyncToast.show(getContext(), "正在登录...",
                                        new SyncToast.OnCancelListener() {

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                // The login type and name are stored before the request is sent,
                                // because the success message brings back only an id and the
                                // success handler reads strCurrLoginName.
                                login4AddType = KCloudUtil.Login4AddType.fastLoing;
                                strCurrLoginName = strMobile1;
                                CldKAccountAPI.getInstance().fastLogin(
                                        strMobile1, strVeriCode);
                            } else {

                                String strUsername = mEditWidgets[EditWidgets.edtNumber1
                                        .ordinal()].getText().toString();
                                String strPassword = mEditWidgets[EditWidgets.edtVerification1
                                        .ordinal()].getText().toString();
                                if (TextUtils.isEmpty(strUsername)
                                        || TextUtils.isEmpty(strPassword)) {
                                    CldToast.showToast(getContext(),
                                            R.string.kaccount_ensure_input_empty,
                                            0);
                                    break;
                                }
                                // Any space is rejected rather than trimmed: "ab c" becomes "abc",
                                // which differs from the input, so a toast is shown.
                                String nameWithoutSpaces = strUsername.replaceAll(" ",
                                        "");
                                String pwdWithoutSpaces = strPassword.replaceAll(" ", "");
                                if (!strUsername.equals(nameWithoutSpaces)
                                        || !strPassword.equals(pwdWithoutSpaces)) {
                                    CldToast.showToast(getContext(),
                                            R.string.kaccount_login_ensure_userpwd,
                                            0);
                                    break;
                                }
                                // The password must be 6 to 14 characters long. For example,
                                // "12345" (5) is rejected before any request is made.
                                if (strPassword.length() < MIN_LEN_OF_USER_PASS
                                        || strPassword.length() > MAX_LEN_OF_USER_PASS) {
                                    CldToast.showToast(getContext(),
                                            R.string.kaccount_input_pwd_length,
                                            0);
                                    break;
                                }
                                SyncToast.show(getContext(), "正在登录...",
                                        new SyncToast.OnCancelListener() {

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                login4AddType = KCloudUtil.Login4AddType.commonLoing;
                                strCurrLoginName = strUsername;
                                CldKAccountAPI.getInstance().login(strUsername,
                                        strPassword);
                            }
                        } else {
                            CldToast.showToast(getContext(), "网络异常，请检查您的网络",
                                    0);
                        }
                        break;
                    // Tapping the QR code asks for a new one only once it is at least 1800 seconds
                    // old; this uses >= where the timer and onActive use >.
                    case imgQRcode:
                        long lSvrTime = CldBllKAccount.getInstance()
                                .getSvrTime();
                        long lCreateTime = TimeUtil.convertTime(
                                CldDalKAccount.getInstance().getCreateTime(),
                                "yyyy-MM-dd HH:mm:ss") / 1000;
                        if (lSvrTime - lCreateTime >= 30 * 60) {
                            CldKAccountUtil.getInstance().getQRcode(0);
                            updateQRcode();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Back returns to the previous module and reports the key as handled.
     */
    @Override
    public boolean onKeyBack() {
        mModuleMgr.returnModule();
        return true;
    }

    @Override
    public void onReciveMsg(int what, Object param) {
        // Checked before the switch so that any register-result message with param 0 marks later
        // successful returns with isRegisterCall = 1.
        if (CldCallNaviUtil.MSG_ID_REGISTER_RESULT == what) {
            if ((Integer) param == 0) {
                isRegisterCall = 1;
            }
        }
        // Every handled case returns, so super.onReciveMsg runs only for unhandled ids, and also
        // for the third-party login failure case. The failure cases cast param to Integer, so
        // those messages must carry an Integer error code.
        switch (what) {
            // Id 8 repaints the QR code and, if a GUID now exists, starts polling for a scan
            // login. Id 9 only repaints.
            case 8:
                updateQRcode();
                String strGuid = CldDalKAccount.getInstance().getGuid();
                if (!TextUtils.isEmpty(strGuid)) {
                    CldKAccountUtil.getInstance().getLoginStatusByQRcode(
                            strGuid, this);
                }
                return;
            case 9:
                updateQRcode();
                return;
            // A sent code starts the 60-second cooldown. The first tick arrives at once and shows
            // 60.
            case CldModeUtils.CLDMessageId.MSG_ID_L2_GET_VERICODE_SUCCESS:
                SyncToast.dismiss();
                CldToast.showToast(getContext(),
                        R.string.callnavi_hassendcode,
                        0);
                btnVerification.setEnabled(false);
                LastTimeend = SystemClock.uptimeMillis();
                mCodeTime = 60;
                startCodeTask();
                return;
            // The countdown is reset first, so the code button becomes usable again whichever
            // error code is reported.
            case CldModeUtils.CLDMessageId.MSG_ID_L2_GET_VERICODE_FAILED:
                SyncToast.dismiss();
                resetGetCodeTimer();
                int errCode = (Integer) param;
                switch (errCode) {
                    case 906:
                        CldToast.showToast(getContext(),
                                R.string.kaccount_vericode_timer_more,
                                0);
                        break;
                    case 903:
                        CldToast.showToast(getContext(),
                                R.string.kaccount_vericode_repeat_get,
                                0);
                        break;
                    case 10001:
                    case 10002:
                    case 10003:
                        CldToast.showToast(getContext(), "网络异常，请检查您的网络",
                                0);
                        break;
                    default:
                        CldToast.showToast(getContext(),
                                R.string.kaccount_get_vericode_failed,
                                0);
                        break;
                }
                return;
            case CldModeUtils.CLDMessageId.MSG_ID_L2_MOBILE_LOGIN_FAILED:
                SyncToast.dismiss();
                errCode = (Integer) param;
                switch (errCode) {
                    case 907:
                        CldToast.showToast(getContext(),
                                R.string.kaccount_vericode_has_invalid,
                                0);
                        break;
                    case 908:
                        CldToast.showToast(getContext(),
                                R.string.kaccount_vericode_has_err,
                                0);
                        break;
                    case 909:
                        CldToast.showToast(getContext(),
                                R.string.kaccount_vericode_has_used,
                                0);
                        break;
                    case 10001:
                    case 10002:
                        CldToast.showToast(getContext(),
                                R.string.common_network_abnormal,
                                0);
                        break;
                    default:
                        CldToast.showToast(getContext(),
                                R.string.kaccount_login_failed,
                                0);
                        break;
                }
                return;
            // The success path stores the name under the fast-login history, dismisses the
            // progress toast, and returns with SomeArgs: arg1 the message id, arg2 the mobile-bind
            // value from the user info, and arg3 isRegisterCall.
            case CldModeUtils.CLDMessageId.MSG_ID_L2_MOBILE_LOGIN_SUCCESS: {
                if (strCurrLoginName != null
                        && !TextUtils.isEmpty(strCurrLoginName)) {
                    KCloudUtil.CldLastLoginAccountInfo.AccountDetailInfo detailInfo =
                            new KCloudUtil.CldLastLoginAccountInfo.AccountDetailInfo();
                    if (detailInfo != null) {
                        detailInfo.strLoginName = strCurrLoginName;
                        KCloudUtil.addAccountDetailInfo(
                                KCloudUtil.Login4AddType.fastLoing, detailInfo);
                    }
                }
                SyncToast.dismiss();

                CldToast.showToast(getContext(),
                        R.string.kaccount_login_success, 0);
                int isUserBand = CldKAccountAPI.getInstance()
                        .getUserInfoDetail().getMobileBind();
                SomeArgs args = new SomeArgs();
                args.arg1 = CldModeUtils.CLDMessageId.MSG_ID_L2_MOBILE_LOGIN_SUCCESS;
                args.arg2 = isUserBand;
                args.arg3 = isRegisterCall;
                mModuleMgr.returnModule(args);
                return;
            }
            // Id 10 returns with the same bind and register values as a successful login, but
            // shows no toast and saves no history.
            case 10: {
                int isUserBand = CldKAccountAPI.getInstance()
                        .getUserInfoDetail().getMobileBind();
                SomeArgs args = new SomeArgs();
                args.arg1 = 10;
                args.arg2 = isUserBand;
                args.arg3 = isRegisterCall;
                mModuleMgr.returnModule(args);
                return;
            }
            // Groups error codes into a network message, a user message, a user/password message,
            // or the generic login-failed message.
            case CldModeUtils.CLDMessageId.MSG_ID_L2_ACCOUNT_LOGIN_FAILED:
                SyncToast.dismiss();
                errCode = (Integer) param;
                switch (errCode) {
                    case -105:
                    case -2:
                    case -1:
                    case 10001:
                        CldToast.showToast(getContext(),
                                R.string.common_network_abnormal,
                                0);
                        break;
                    case 102:
                    case 108:
                        CldToast.showToast(getContext(),
                                R.string.kaccount_login_user_err,
                                0);
                        break;
                    case 104:
                        CldToast.showToast(getContext(),
                                R.string.kaccount_login_userpwd_err,
                                0);
                        break;
                    default:
                        CldToast.showToast(getContext(),
                                R.string.kaccount_login_failed,
                                0);
                        break;
                }
                return;
            // Same as phone-login success, except the name is filed under the common-login history
            // used to prefill the account field.
            case CldModeUtils.CLDMessageId.MSG_ID_L2_ACCOUNT_LOGIN_SUCCESS: {
                if (strCurrLoginName != null
                        && !TextUtils.isEmpty(strCurrLoginName)) {
                    KCloudUtil.CldLastLoginAccountInfo.AccountDetailInfo detailInfo =
                            new KCloudUtil.CldLastLoginAccountInfo.AccountDetailInfo();
                    if (detailInfo != null) {
                        detailInfo.strLoginName = strCurrLoginName;
                        KCloudUtil.addAccountDetailInfo(
                                KCloudUtil.Login4AddType.commonLoing, detailInfo);
                    }
                }
                SyncToast.dismiss();
                CldToast.showToast(getContext(),
                        R.string.kaccount_login_success, 0);
                int isUserBand = CldKAccountAPI.getInstance()
                        .getUserInfoDetail().getMobileBind();
                SomeArgs args = new SomeArgs();
                args.arg1 = CldModeUtils.CLDMessageId.MSG_ID_L2_ACCOUNT_LOGIN_SUCCESS;
                args.arg2 = isUserBand;
                args.arg3 = isRegisterCall;
                mModuleMgr.returnModule(args);
                return;
            }
            // A third-party login returns without SomeArgs, unlike the phone and account success
            // paths.
            case CldModeUtils.CLDMessageId.MSG_ID_L2_THIRD_LOGIN_SUCCESS:
                SyncToast.dismiss();
                CldToast.showToast(getContext(),
                        R.string.kaccount_login_success, 0);
                mModuleMgr.returnModule();
                return;
            case CldModeUtils.CLDMessageId.MSG_ID_L2_THIRD_LOGIN_FAILED:
                SyncToast.dismiss();
                errCode = (Integer) param;
                switch (errCode) {
                    case 10001:
                    case 10002:
                        CldToast.showToast(getContext(),
                                R.string.common_network_abnormal,
                                0);
                        break;
                    default:
                        CldToast.showToast(getContext(),
                                R.string.kaccount_login_failed,
                                0);
                        break;
                }
                super.onReciveMsg(what, param);
                return;
            // param must be a SomeArgs with the phone number in arg1 and the password in arg2.
            // Both must be non-empty before an account login starts with them.
            case CldModeUtils.CLDMessageId.MSG_ID_L2_AUTO_LOGIN:
                SomeArgs someArgs = (SomeArgs) param;
                String strMobile = (String) someArgs.arg1;
                String newPassword = (String) someArgs.arg2;
                if (!TextUtils.isEmpty(strMobile)
                        && !TextUtils.isEmpty(newPassword)) {
                    SyncToast.show(getContext(), "正在登录...",
                            new SyncToast.OnCancelListener() {
                                @Override
                                public void onCancel() {
                                }
                            });
                    login4AddType = KCloudUtil.Login4AddType.commonLoing;
                    strCurrLoginName = strMobile;
                    CldKAccountAPI.getInstance().login(strMobile, newPassword);
                }
                return;
        }
        super.onReciveMsg(what, param);
    }

    /**
     * Any earlier schedule is cancelled first, so restarting never leaves two tasks posting ticks.
     * The task fires at once and then every 1000 ms, only posting to codeHandler so the UI updates
     * happen on the Handler's thread.
     */
    public void startCodeTask() {
        cancelCodeTask();
        codeTask = CldTask.schedule(new TimerTask() {
            public void run() {
                if (codeHandler != null) {
                    codeHandler.sendEmptyMessage(UPDATE_CODE_RAMAIN_TIME);
                }
            }
        }, 0, 1000);
    }

    /**
     * cancel(false) does not interrupt a task already running. A tick it posts just before or
     * during cancellation is removed from the queue here, so it cannot decrement mCodeTime
     * afterwards.
     */
    public void cancelCodeTask() {
        if (codeTask != null) {
            codeTask.cancel(false);
            codeTask = null;
            if (codeHandler != null) {
                codeHandler.removeMessages(UPDATE_CODE_RAMAIN_TIME);
            }
        }
    }

    /**
     * Ends any countdown, marks it inactive with -1, clears the label, restores the button caption
     * and enables the button whatever the phone field holds.
     */
    public void resetGetCodeTimer() {
        LastTimeend = 0l;
        cancelCodeTask();
        mCodeTime = -1;
        lbeCoolDownTime.setText("");
        btnVerification.setText(STR_VERIFICATION_BTN);
        btnVerification.setEnabled(true);
    }

    /**
     * Switching modes hides the system keyboard, shows the matching input layer, and recomputes
     * the login button from that layer's own two fields. The forgot-password button appears only
     * in account mode.
     */
    @Override
    public void onCheckedChanged(HFBaseWidget changedWidget, boolean isChecked) {

        if (changedWidget == rbPhonelogin) {

            CldModeUtils.hideSystemIM(mContext, null, false);
            switchLoginLayer(LoginLayers.InputLayer);
            btnForgetpass.setVisible(false);
            if (!TextUtils.isEmpty(edtNumber.getText())
                    && !TextUtils.isEmpty(edtVerification.getText())) {
                if (!TextUtils.isEmpty(edtNumber.getText())
                        && !TextUtils.isEmpty(edtVerification.getText())) {
                    btnLogin.setEnabled(true);
                }
            } else {
                btnLogin.setEnabled(false);
            }
        } else if (changedWidget == rbAccountlogin) {

            CldModeUtils.hideSystemIM(mContext, null, false);
            switchLoginLayer(LoginLayers.InputLayer1);
            btnForgetpass.setVisible(true);
            if (!TextUtils.isEmpty(edtNumber1.getText())
                    && !TextUtils.isEmpty(edtVerification1.getText())) {
                if (!TextUtils.isEmpty(edtNumber1.getText())
                        && !TextUtils.isEmpty(edtVerification1.getText())) {
                    btnLogin.setEnabled(true);
                }
            } else {
                btnLogin.setEnabled(false);
            }
        }
    }

    /**
     * Only schedules a repaint through the widget; the image content is chosen in QRDrawner.
     */
    void updateQRcode() {
        if (imgQRcode != null) {
            imgQRcode.update();
        }
    }

    /**
     * Paints the QR widget from the account state at each repaint, and also starts or stops the
     * loading spinner.
     */
    class QRDrawner implements HFBaseWidget.HFOnWidgetDrawInterface {

        @Override
        public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
            if (widget == null)
                return false;
            float degrees = 0;
            int imgId = 0;

            // A request in progress selects the loading image. A finished request with no GUID
            // selects the failure image. Any other status, including finished with a GUID, leaves
            // imgId at 0, and the QR bitmap is drawn.
            int iStatus4ReqQR = CldKAccountUtil.getInstance()
                    .getStatus4ReqQR();
            if (iStatus4ReqQR == CldKAccountUtil.Status4ReqQR.Status4ReqQR_start.id()) {
                imgId = IMG_ID_REQQR_GETTING;
            } else if (iStatus4ReqQR == CldKAccountUtil.Status4ReqQR.Status4ReqQR_done.id()) {
                String strGuid = CldDalKAccount.getInstance().getGuid();
                if (strGuid == null || TextUtils.isEmpty(strGuid)) {
                    imgId = IMG_ID_REQQR_GETFALI;
                }
            }

            // The flag limits this to one start when loading begins and one cancel when it ends,
            // even though onDraw runs on every repaint.
            if (imgId == IMG_ID_REQQR_GETTING) {
                if (!isStartAnimator) {
                    isStartAnimator = true;
                    imgLoading.setVisible(true);
                    animator.start();
                }
            } else {
                if (isStartAnimator) {
                    isStartAnimator = false;
                    animator.cancel();
                    imgLoading.setVisible(false);
                }
            }

            HFWidgetBound bound = widget.getBound();
            if (imgId != 0) {
                Drawable mDrawable = HFModesManager.getDrawable(imgId);
                // Returning false when the status drawable cannot be found leaves the canvas
                // unpainted.
                if (mDrawable == null) {
                    return false;
                }
                mDrawable.setBounds(0, 0, bound.getWidth(), bound.getHeight());
                canvas.save();
                canvas.rotate(degrees, bound.getWidth() / 2,
                        bound.getHeight() / 2);
                mDrawable.draw(canvas);
                canvas.restore();
            } else {
                // The QR value is encoded into a square bitmap whose side is the smaller widget
                // dimension, drawn at the top-left. If encoding throws, the stack trace is
                // printed, nothing is drawn, and true is still returned.
                Bitmap bmp = null;
                String strQRcodeValue = CldKAccountAPI.getInstance()
                        .getQRcodeValue();
                try {
                    bmp = HMIQRCode.createQRCode(strQRcodeValue,
                            Math.min(bound.getWidth(), bound.getHeight()));
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                if (bmp != null) {
                    canvas.save();
                    Paint paint = new Paint();
                    canvas.drawBitmap(bmp, 0, 0, paint);
                    canvas.restore();
                }
            }
            return true;
        }
    }

    /**
     * This module is the callback passed to getLoginStatusByQRcode. It returns true once the
     * module manager no longer shows MDMylogin.
     */
    @Override
    public boolean onIsBreak() {
        return !mFragment.getModuleMgr().getModuleVisible(MDMylogin.class);
    }
}
