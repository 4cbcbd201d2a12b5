/*
 * Lets the user bind a phone number to the account, or replace the bound one, using an SMS
 * verification code. onBindCtrl wires the widgets of each named layer and enables or disables the
 * two buttons as the edit fields fill and empty. onActive clears the fields and picks the title
 * from whether the account already has a mobile. onClick validates input and either requests a
 * code or submits the binding: it uses the key-notification API when the module params name
 * MDKeyHome, and the account API otherwise. Results arrive later as messages in onReciveMsg, and a
 * successful code request starts a once-per-second countdown that codeHandler applies and
 * resetGetCodeTimer stops.
 */
package com.belbetra.cc.scene.mine;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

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
import com.belbetra.cc.util.kcloud.callnavi.CldCallNaviUtil;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.ime.sdk.InputType;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKCallNaviAPI;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.utils.CldTask;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

/**
 * 类描述：修改绑定手机号<BR>
 */
public class MDChangeNumber extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction {

    /*** 模块名称**/
    public static final String                  STR_MODULE_NAME        = "ChangeNumber";

    /**
     * Button ids used when binding listeners; each id is the constant's ordinal, so none (0) and
     * Max only mark the bounds of the real buttons.
     */
    enum MoudleBtnWidgets implements IWidgetsEnum {
        none,
        btnReturn,
        btnVerification,
        btnConfirm,
        btnOnekeyBack,
        imgOnekeyBack,
        Max;

        public int id() {
            return ordinal();
        }

        /**
         * Maps a widget id back to its constant; 0 (none), 6 (Max) and any value outside that
         * range give null. For example, 3 gives btnConfirm and 6 gives null.
         */
        public static MoudleBtnWidgets toEnum(int val) {
            return (val > MoudleBtnWidgets.none.ordinal() && val < MoudleBtnWidgets.Max
                    .ordinal()) ? MoudleBtnWidgets.values()[val] : null;
        }
    }

    /**
     * Index positions into mEditWidgets; Max.ordinal() is 2 and sizes that array.
     */
    enum EditWidgets {
        edtNumber,
        edtVerification,
        Max
    }

    /**
     * Entries are filled in onBindCtrl when InputLayer is bound and stay null before that.
     */
    HFEditWidget[]                              mEditWidgets           = new HFEditWidget[ EditWidgets.Max
                                                                               .ordinal() ];
    /**
     * The Android views behind the two edit widgets, taken with getObject so watchers, IME options
     * and editor actions can be set on them directly.
     */
    private EditText                            edtNumber, edtVerification;
    HFButtonWidget                              btnVerification, mSubmit;

    /**
     * Message code that codeHandler reacts to; it ignores any other message code.
     */
    private static final int UPDATE_CODE_RAMAIN_TIME  	= 101;
    /**
     * Countdown length in seconds; it is loaded into mCodeTime on every successful code request
     * and on reset.
     */
    private static final int GET_CODE_TIMEOUT  			= 60;
    /**
     * Static, so all instances share it; set to the uptime in milliseconds when a code is sent,
     * and back to 0 by resetGetCodeTimer.
     */
    private static long      LastTimeend        		= 0;
    
    private HFLabelWidget                       lblTitle;
    HFLabelWidget                               lblTip, lbeCoolDownTime;

    public MDChangeNumber(HMIModuleFragment fm) {
        super(fm);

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
    public void onBindCtrl(HMILayer layer) {
        // Layers are matched by name, and a layer with any other name gets no bindings. Each
        // branch fills only the fields of its own layer, so mSubmit, lblTitle, btnVerification and
        // the edit views exist only after the matching layer has been bound.
        if (layer.getName().equals("ModeLayer")) {
            layer.bindWidgetListener(MoudleBtnWidgets.btnConfirm.name(),
                    MoudleBtnWidgets.btnConfirm.id(), this);
            mSubmit = layer.getButton(MoudleBtnWidgets.btnConfirm.name());
        } else if (layer.getName().equals("TitleLayer")) {
            layer.bindWidgetListener(MoudleBtnWidgets.btnReturn.name(),
                    MoudleBtnWidgets.btnReturn.id(), this);
            lblTitle=layer.getLabel("lblTitle");
            // The one-key-back button gets a listener only when the config enables it; otherwise
            // it is hidden and its clicks never reach onClick.
            if (CldConfig.getIns().isShow1KeyBack()) {
				layer.bindWidgetListener(MoudleBtnWidgets.btnOnekeyBack.name(),
						MoudleBtnWidgets.btnOnekeyBack.id(), this);
			} else {
				layer.getButton(MoudleBtnWidgets.btnOnekeyBack.name())
						.setVisible(false);
			}
    	    // The getButton result is used without a null check, so the title layer must contain a
    	    // btnSetting widget.
    	    HFButtonWidget btnSetting=layer.getButton("btnSetting");
    	    btnSetting.setVisible(false);
        } else if (layer.getName().equals("InputLayer")) {
            lblTip = layer.getLabel("lblTip");
            layer.bindWidgetListener(MoudleBtnWidgets.btnVerification.name(),
                    MoudleBtnWidgets.btnVerification.id(), this);
            btnVerification = layer.getButton(MoudleBtnWidgets.btnVerification.name());
            lbeCoolDownTime = layer.getLabel("lblCountdown");
            mEditWidgets[ EditWidgets.edtNumber.ordinal() ] = layer
                    .getEdit(EditWidgets.edtNumber.name());
            // Limits the number to 11 characters and, below, the code to 6.
            mEditWidgets[ EditWidgets.edtNumber.ordinal() ].setMaxLength(11);
            mEditWidgets[ EditWidgets.edtVerification.ordinal() ] = layer
                    .getEdit(EditWidgets.edtVerification.name());
            mEditWidgets[ EditWidgets.edtVerification.ordinal() ].setMaxLength(6);
            edtNumber = (EditText) mEditWidgets[ EditWidgets.edtNumber.ordinal() ].getObject();
            edtNumber.setBackgroundDrawable(null);
            // Both fields get the same input type constant and IME_FLAG_NO_EXTRACT_UI; the number
            // field uses the NEXT action and the code field uses DONE.
            edtNumber.setInputType(4198163);
            edtNumber.setImeActionLabel("确定", EditorInfo.IME_NULL);
            edtNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            InputType.setBtnEnabled(edtNumber, "com.belbetra.navi.ime.EnabledArrow", false);
            edtVerification = (EditText) mEditWidgets[ EditWidgets.edtVerification.ordinal() ]
                    .getObject();
            edtVerification.setBackgroundDrawable(null);
            edtVerification.setInputType(4198163);
            edtVerification.setImeActionLabel("提交", EditorInfo.IME_NULL);
            edtVerification.setImeOptions(EditorInfo.IME_ACTION_DONE
                    | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            InputType.setBtnEnabled(edtVerification, "com.belbetra.navi.ime.EnabledArrow", false);

            // Any editor action on the code field, whatever its actionId, runs the confirm path as
            // if btnConfirm had been clicked. Returning false leaves the event unconsumed.
            edtVerification.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // If ModeLayer was never bound, mSubmit is null here and onClick's null check
                    // makes the call do nothing.
                    onClick(mSubmit);
                    return false;
                }
            });
            // Sets the starting button state from whatever text the fields already hold when the
            // layer is bound.
            if (TextUtils.isEmpty(edtNumber.getText())) {
                btnVerification.setEnabled(false);
            }
            if (TextUtils.isEmpty(edtNumber.getText())
                    || TextUtils.isEmpty(edtVerification.getText())) {
                mSubmit.setEnabled(false);
            }
            
            // Keeps both buttons in step with the number field. An empty number disables both; a
            // non-empty number enables btnVerification, and enables mSubmit too only when the code
            // field also has text.
            edtNumber.addTextChangedListener(new HMIEditWidget.TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s)) {
                        mSubmit.setEnabled(false);
                        btnVerification.setEnabled(false);
                    } else {
                        if (!TextUtils.isEmpty(edtNumber.getText())
                                && !TextUtils.isEmpty(edtVerification
                                        .getText())) {
                            mSubmit.setEnabled(true);
                            btnVerification.setEnabled(true);
                        }else if(!TextUtils.isEmpty(edtNumber.getText())){
                        	btnVerification.setEnabled(true);
                        }
                    }
                }
            });
            
            // Only toggles mSubmit: clearing the code disables it, and typing a code enables it
            // only if the number field is non-empty as well.
            edtVerification.addTextChangedListener(new HMIEditWidget.TextWatcherAdapter() {
            	@Override
            	public void afterTextChanged(Editable s) {
            		if (TextUtils.isEmpty(s)) {
            			mSubmit.setEnabled(false);
            		} else {
            			if (!TextUtils.isEmpty(edtNumber.getText())
            					&& !TextUtils.isEmpty(edtVerification
            							.getText())) {
            				mSubmit.setEnabled(true);
            			}
            		}
            	}
            });
        }
    }

    /**
     * Set on each activation of type 1 from whether the account has a bound mobile; it picks the
     * revise calls over the plain bind calls in onClick and onReciveMsg.
     */
    boolean isBindMobile=false;
    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // Only activeType 1 clears both fields and the countdown and rereads the bound mobile;
        // other activation types keep the current input and just request the keyboard below.
        if (activeType == 1) {
            String mobile = CldKAccountAPI.getInstance().getBindMobile();
            edtNumber.setText("");
            edtVerification.setText("");
            resetGetCodeTimer();
            if(!TextUtils.isEmpty(mobile)){
            	isBindMobile=true;
            	lblTitle.setText("修改号码");
            }else{
            	isBindMobile=false;
            	lblTitle.setText("绑定手机");
            }
            if (lblTip != null) {
                if (mobile != null && !TextUtils.isEmpty(mobile)) {
                    String maskedMobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
                }
                // The tip text is the same whether or not a number is already bound.
                String strTip = "请输入新手机号";
                lblTip.setText(strTip);
            }
        }
        // Requests the system keyboard for the number field through post instead of a direct call,
        // and does so on every activation type.
        post(new Runnable() {
            @Override
            public void run() {
            	CldModeUtils.showSystemIM(getContext(), mEditWidgets[EditWidgets.edtNumber.ordinal() ],false);
            }
        });
    }

    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        if (null != clickedWidget) {
            // Ids come from the bindWidgetListener calls in onBindCtrl; toEnum returns null for
            // any other id, which skips the switch.
            MoudleBtnWidgets widget = MoudleBtnWidgets.toEnum(clickedWidget.getId());
            if (null != widget) {
                switch (widget) {
                case btnReturn:
                    mModuleMgr.returnModule();
                    break;
                case btnOnekeyBack:
                case imgOnekeyBack:
                	exitModule();
                	break;
                case btnVerification:
                    final String strMobile = mEditWidgets[ EditWidgets.edtNumber.ordinal() ].getText()
                    .toString();
                    // The currently bound mobile, which is empty or null when the account has
                    // none; the plain path compares the new number with it.
                    final String oldMobile = CldKAccountAPI.getInstance().getBindMobile();
                    // When params is non-null, its arg1 must be a String, because it is cast
                    // before being compared with "MDKeyHome".
                    SomeArgs params = (SomeArgs) getParams();
                    // Checks run in order: empty number, then format through isPhoneNum, then
                    // network. The first check that fails shows its toast, and no request is sent.
                    if (TextUtils.isEmpty(strMobile)) {
                        CldToast.showToast(getContext(), R.string.kaccount_set_phone_same,
                                0);
                    } else if (!CldKConfigAPI.getInstance().isPhoneNum(strMobile)) {
                        //手机号码有误
                        CldToast.showToast(getContext(), R.string.kaccount_input_mobile_err,
                                0);
                    } else if (!CldPhoneNet.isNetConnected()) {
                        //网络异常
                        CldToast.showToast(getContext(), R.string.common_network_abnormal,
                                0);
                    } else {
                        // Key-notification path: the number is looked up in the list from
                        // getPptMobileList, and a match shows the same-number toast instead of
                        // sending a request.
                        if (params != null && ((String) params.arg1).equals("MDKeyHome")) {
                            //钥匙通知 获取验证码
                            boolean ispohToSame = false;
                            List<String> call_key_array = CldKCallNaviAPI.getInstance()
                                    .getPptMobileList();
                            for (String string : call_key_array) {
                                if (strMobile.equals(string)) {
                                    ispohToSame = true;
                                    break;
                                } 
                            }
                            if (ispohToSame) {
                                //号码已在钥匙通知号码列表中
                                CldToast.showToast(getContext(), R.string.kaccount_set_phone_same,
                                                0);
							}else{
								// The blocking toast stays until a result message dismisses it;
								// its cancel listener only runs resetGetCodeTimer.
								SyncToast.show(getContext(), "验证码获取中...", new SyncToast.OnCancelListener() {
	                                @Override
	                                public void onCancel() {
	                                	resetGetCodeTimer();
	                                }
	                            });
								if (params != null && ((String) params.arg1).equals("MDKeyHome")) {
									//钥匙通知 获取验证码
									CldKCallNaviAPI.getInstance().getVeriCode(strMobile);
								} else {
									// A revise request passes the new number together with the
									// bound one; a first binding asks for a code with the
									// BIND_MOBILE business code.
									if(isBindMobile){
										CldKAccountAPI.getInstance().getVerCodeToReviseMobile(strMobile, CldKAccountAPI.getInstance().getBindMobile());
									}else{
									    //普通绑定手机号
									CldKAccountAPI.getInstance().getMobileVeriCode(strMobile,CldKAccountAPI.CldBussinessCode.BIND_MOBILE);
									}
								}
							}
						}else{
							//普通绑定：先检查号码是否已注册
							if(strMobile.equals(oldMobile)){
								// Plain path: entering the number that is already bound shows the
								// same-number toast and sends nothing.
								CldToast.showToast(getContext(), R.string.kaccount_set_phone_same,
                                        0);
							}else{
								SyncToast.show(getContext(), "验证码获取中...", new SyncToast.OnCancelListener() {
		                                @Override
		                                public void onCancel() {
		                                	resetGetCodeTimer();
		                                }
		                            });
								// Checks registration before any code is requested. The callback
								// ignores errorId, packs arg1 = 1 for a registered number or 0
								// otherwise and arg2 = the number, and sends it as
								// MSG_ID_L12_IS_REGISTER_USER to the branch in onReciveMsg that
								// requests the code.
								CldKAccountAPI.getInstance().isRegisterUser(strMobile, new CldKAccountAPI.ICldIsRegListener() {
					                @Override
					                public void onResult(int errorId, final boolean Registered, long kuid, String loginName) {
					                    final boolean result = (true == Registered) ? true : false;
					                	SomeArgs params = new SomeArgs();
					                	params.arg1 = result ? 1 : 0;
					                  	params.arg2 = strMobile;
					                    //号码注册检查结果
					                    HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_L12_IS_REGISTER_USER, params, null);
					                }
					            });
							}
						}
					}
                    break;
                // Confirm reads both fields fresh. Either field empty shows a single toast, then
                // the number format and the network are checked before anything is sent.
                case btnConfirm:
                    String strNumber = mEditWidgets[ EditWidgets.edtNumber.ordinal() ].getText()
                            .toString();
                    String strVerificationCode = mEditWidgets[ EditWidgets.edtVerification.ordinal() ].getText()
                            .toString();
                    if (TextUtils.isEmpty(strNumber) || TextUtils.isEmpty(strVerificationCode)) {
                        CldToast.showToast(getContext(), R.string.kaccount_ensure_input_empty,
                                0);
                    } else if (!CldKConfigAPI.getInstance().isPhoneNum(strNumber)) {
                        //手机号有误
                    	CldToast.showToast(getContext(), R.string.kaccount_input_mobile_err,
                                0);
                    } else {
                        if (!CldPhoneNet.isNetConnected()) {
                            CldToast.showToast(getContext(), R.string.common_network_abnormal,
                                    0);
                        } else {
                            // This blocking toast has an empty cancel listener and is dismissed by
                            // the bind or revise result messages.
                            SyncToast.show(getContext(),"号码绑定中...",
                                    new SyncToast.OnCancelListener() {
                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                            String currentMobile = CldKAccountAPI.getInstance().getBindMobile();
                            SomeArgs paramsTwo = (SomeArgs) getParams();
                            // Uses the same MDKeyHome switch as the code request: bindPptMobile
                            // gets the code, the new number and the bound one; otherwise
                            // reviseMobile runs when a number was bound at activation, and
                            // bindMobile when none was.
                            if (paramsTwo != null && ((String) paramsTwo.arg1).equals("MDKeyHome")) {
                                //钥匙通知  绑定手机号/修改手机号
                                CldKCallNaviAPI.getInstance().bindPptMobile(strVerificationCode, strNumber, currentMobile); 
							}else{
								//普通绑定
								if(isBindMobile){
									CldKAccountAPI.getInstance().reviseMobile(strNumber, currentMobile, strVerificationCode);
								}else{
									CldKAccountAPI.getInstance().bindMobile(strNumber, strVerificationCode);
								}
							}
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the module. Timer ticks arrive here as messages, so the labels and mCodeTime change
     * on that thread.
     */
    private Handler codeHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_CODE_RAMAIN_TIME:
                
                // Each tick blanks the button text and shows the remaining seconds. Starting from
                // 60, the ticks show 60, 59 … 0, and the tick that shows 0 calls
                // resetGetCodeTimer, so the button returns after 61 ticks, about 60 seconds.
                btnVerification.setText("");
                lbeCoolDownTime.setText(mCodeTime+"秒");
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
    
    /**
     * Seconds still to show; counted down by codeHandler and set back to GET_CODE_TIMEOUT when a
     * code is sent and on reset.
     */
    private int mCodeTime = GET_CODE_TIMEOUT;       // 验证码倒计时剩余秒数
    private ScheduledFuture<?> CodeTask = null;    /* 验证码倒计时任务 */
    
    /**
     * Cancels any earlier task first, so only one countdown posts ticks; the first tick has no
     * delay and the rest follow every 1000 ms.
     */
    public void startCodeTask() {
        cancelCodeTask();
        CodeTask = CldTask.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer task only sends a message; all UI and counter changes happen in
                // codeHandler.
                if (codeHandler != null) {
                    codeHandler.sendEmptyMessage(UPDATE_CODE_RAMAIN_TIME);
                }
            }
        }, 0, 1000);
    }
    
    public void cancelCodeTask() {
        if (null != CodeTask) {
        	// cancel(false) does not interrupt a tick that is already running; setting the field
        	// to null marks the countdown as stopped for startCodeTask and later calls.
        	CodeTask.cancel(false);
        	CodeTask = null;
        }
    }
    
    /**
     * Works whether or not a countdown is running, but needs the InputLayer widgets bound. It
     * re-enables btnVerification without checking the number field.
     */
    public void resetGetCodeTimer() {
        LastTimeend = 0;
        cancelCodeTask();
        mCodeTime = GET_CODE_TIMEOUT;
        lbeCoolDownTime.setText("");
        btnVerification.setText("获取验证码");
        btnVerification.setEnabled(true);
    }
    
    @Override
    public void onReciveMsg(int msgType, Object msgObj) {
        // Result of the key-notification code request: an Integer state, where 0 disables the
        // button and starts a fresh 60-second countdown, and any other value shows the failure
        // toast and leaves the timer as it is.
        if( CldCallNaviUtil.MSG_ID_GET_IDENTIFYCODE_RESULT == msgType){
        	SyncToast.dismiss();
			int iState = (Integer) msgObj;
			if (iState == 0) {
				btnVerification.setEnabled(false);
				LastTimeend = SystemClock.uptimeMillis();
				mCodeTime = GET_CODE_TIMEOUT;
				startCodeTask();
				CldToast.showToast(getContext(),
						R.string.callnavi_hassendcode,
						0);
			} else {
				//获取验证码失败
				CldToast.showToast(getContext(),
						R.string.kaccount_get_vericode_failed,
						0);
			}
		}
        //号码注册检查结果
        if (CldModeUtils.CLDMessageId.MSG_ID_L12_IS_REGISTER_USER == msgType) {
        	SomeArgs resultArgs = (SomeArgs) msgObj;
        	// The forwarded arg1 is 0 for an unregistered number, so result is true when the
        	// number is free, and a code is then requested for it. A registered number resets the
        	// timer and shows a toast instead.
        	boolean result = ((Integer) resultArgs.arg1).intValue() == 0 ? true : false;
        	if (result) {
        		SyncToast.dismiss();
        		if(isBindMobile){
        			CldKAccountAPI.getInstance().getVerCodeToReviseMobile((String) resultArgs.arg2, CldKAccountAPI.getInstance().getBindMobile());
				}else{
					CldKAccountAPI.getInstance().getMobileVeriCode((String) resultArgs.arg2,CldKAccountAPI.CldBussinessCode.BIND_MOBILE);
				}
            }	else {
            	SyncToast.dismiss();
            	resetGetCodeTimer();
            	CldToast.showToast(getContext(),
            			"此号码已绑定过其它凯立德帐号，请重新填写，或使用该号码直接登录。",
            			0);
			}
		}
        // Each pair of L11 and L12 ids shares one branch, so both API variants are handled the
        // same way.
        switch (msgType) {
            //获取验证码成功
            case CldModeUtils.CLDMessageId.MSG_ID_L11_GET_VERICODE_SUCCESS:
            case CldModeUtils.CLDMessageId.MSG_ID_L12_GET_VERICODE_SUCCESS:
                SyncToast.dismiss();
                // Disables the button before the countdown starts; only resetGetCodeTimer or a
                // change to the number text enables it again.
                btnVerification.setEnabled(false);
                LastTimeend = SystemClock.uptimeMillis();
                mCodeTime = GET_CODE_TIMEOUT;
                startCodeTask();
                
                CldToast.showToast(getContext(), R.string.kaccount_get_vericode_success,
                        0);
                break;
            //获取验证码失败
            case CldModeUtils.CLDMessageId.MSG_ID_L11_GET_VERICODE_FAILED:
            case CldModeUtils.CLDMessageId.MSG_ID_L12_GET_VERICODE_FAILED:
                SyncToast.dismiss();
                resetGetCodeTimer();
                // The timer is reset even when msgObj is null, but then no toast is shown; a
                // non-null msgObj must be an Integer error code.
                if (msgObj != null) {
                    int errCode = (Integer) msgObj;
                    switch (errCode) {
                    
                        case 10001:
                        case 10002:
                            //网络异常
                            CldToast.showToast(getContext(), R.string.common_network_abnormal,
                                    0);
                            break;
                        case 903:
                            //重复获取验证码
                            CldToast.showToast(getContext(), R.string.kaccount_vericode_repeat_get,
                                    0);
                            break;
                        case 906:
                            //验证码获取次数过多
                            CldToast.showToast(getContext(), R.string.kaccount_vericode_timer_more,
                                    0);
                            break;
                        // Any error code not listed above, for example one not in the 9xx cases,
                        // gets the generic failure toast.
                        default:
                            //获取验证码失败
                            CldToast.showToast(getContext(),
                                    R.string.kaccount_get_vericode_failed,
                                    0);
                            break;
                    }
                }
                
                break;
            //绑定/修改手机号成功
            case CldModeUtils.CLDMessageId.MSG_ID_L11_BIND_MOBILE_SUCCESS:
            case CldModeUtils.CLDMessageId.MSG_ID_L12_REVISE_MOBILE_SUCCESS:
                SyncToast.dismiss();
                CldToast.showToast(getContext(), R.string.kaccount_bind_mobile_sucess,
                        0);
                // After a successful bind or revise, the module leaves through returnModule, the
                // same call the return button uses.
                mModuleMgr.returnModule();
                break;
            //手机绑定错误
            case CldModeUtils.CLDMessageId.MSG_ID_L11_BIND_MOBILE_FAILED:
            case CldModeUtils.CLDMessageId.MSG_ID_L12_REVISE_MOBILE_FAILED:
                // A failure leaves the countdown untouched, so a running countdown keeps going; a
                // null msgObj only dismisses the blocking toast.
                SyncToast.dismiss();
                if (msgObj != null) {
                    int errCode = (Integer) msgObj;
                    switch (errCode) {
                    
                        case 10001:
                        case 10002:
                            //网络异常
                            CldToast.showToast(getContext(), R.string.common_network_abnormal,
                                    0);
                            break;
                        case 203:
                            //手机号码已存在
                            CldToast.showToast(getContext(), R.string.kaccount_mobile_has_binded,
                                    0);
                            break;
                        case 908:
                            //验证码错误
                            CldToast.showToast(getContext(), R.string.kaccount_vericode_err,
                                    0);
                            break;
                        case 907:
                            //验证码过期
                            CldToast.showToast(getContext(), R.string.kaccount_vericode_has_invalid,
                                    0);
                            break;
                        case 909:
                            //验证码被使用过
                            CldToast.showToast(getContext(), R.string.kaccount_vericode_has_used,
                                    0);
                            break;
                        // Any error code not matched above gets the generic bind-failed toast.
                        default:
                            CldToast.showToast(getContext(), R.string.kaccount_bind_mobile_failed,
                                    0);
                            break;
                    }
                }
                
                break;
            default:
                break;
        }
    }
    
    /**
     * Returns true no matter which field has focus or what state the module is in.
     */
    @Override
    public boolean isAutoHideIme() {
        return true;
    }
}
