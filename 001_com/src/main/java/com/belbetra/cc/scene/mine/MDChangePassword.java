/*
 * Provides the change-password screen. onBindCtrl wires the title and form layers, configures the
 * three password fields and stores them with the confirm button. onActive clears the fields when
 * its activation type is 1, then keeps the confirm button enabled only while all three fields are
 * non-empty. Pressing confirm, or an editor action on the last field, hands the three texts to
 * CldUcenterUiUtils.checkRevisePwd, whose callback shows a progress toast and calls
 * CldKAccountAPI.revisePwd. The outcome arrives in onReciveMsg, which dismisses that toast and
 * either reports success and returns to the previous module or shows a message chosen by the error
 * code.
 */
package com.belbetra.cc.scene.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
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

public class MDChangePassword extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction {
	public final static String STR_MODULE_NAME = "ChangePassword";
	public static final int MIN_LEN_OF_USER_PASS = 6;
	/**
	 * Upper bound applied through setMaxLength to all three password fields in onBindCtrl.
	 */
	public static final int MAX_LEN_OF_USER_PASS = 14;

	HFButtonWidget mBtnConfirm;
	/**
	 * Indexed by EditWidgets ordinals, so Max's ordinal, 3, gives one slot per field; the slots
	 * stay null until onBindCtrl's ModeLayer branch fills them.
	 */
	HFEditWidget[] mEditWidgets = new HFEditWidget[EditWidgets.Max.ordinal()];

	/**
	 * The constant names double as the edit widget names passed to hmiLayer.getEdit, so renaming
	 * one breaks the layout lookup.
	 */
	enum EditWidgets {
		edtCurrentPassword,
		edtNewPassword,
		edtNewPassword1,
		Max
	}

	/**
	 * Ordinals serve as the widget ids given to bindWidgetListener and read back through getId,
	 * and the names serve as the layout widget names; none and Max only bound the valid range.
	 */
	enum MoudleBtnWidgets implements IWidgetsEnum {
		none,
		btnReturn,
		btnConfirm,
		btnOnekeyBack,
		imgOnekeyBack,
		Max;

		@Override
		public int id() {
			return this.ordinal();
		}

		public static MoudleBtnWidgets toEnum(int val) {
			// Rejects none, Max and anything outside them, e.g. id 2 maps to btnConfirm while 0 or
			// 5 returns null, which onClick treats as a click to ignore.
			if (val > none.ordinal() && val < Max.ordinal()) {
				return MoudleBtnWidgets.values()[val];
			}
			return null;
		}
	}

	HFBaseWidget baseWidget;

	public MDChangePassword(HMIModuleFragment moduleFragment) {
		super(moduleFragment);
	}

	@Override
	public void onClick(HFBaseWidget pWidget) {
		if (pWidget == null) {
			return;
		}

		MoudleBtnWidgets btnEnum = MoudleBtnWidgets.toEnum(pWidget.getId());
		if (btnEnum == null) {
			return;
		}

		switch (btnEnum) {
		case btnReturn:
			mModuleMgr.returnModule();
			break;
		case btnOnekeyBack:
		case imgOnekeyBack:
			exitModule();
			break;
		case btnConfirm:
			// The texts are passed on without checks here; revisePwd is reached only from the
			// checkRevisePwd callback, with the two passwords that callback receives.
			String oldPwd = mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()].getText().toString();
			String newPwd = mEditWidgets[EditWidgets.edtNewPassword.ordinal()].getText().toString();
			String newPwdConfirm = mEditWidgets[EditWidgets.edtNewPassword1.ordinal()].getText().toString();
			CldUcenterUiUtils.checkRevisePwd(getContext(), oldPwd, newPwd, newPwdConfirm,
					new CldUcenterUiUtils.ICldAfterCheckCallBack() {

						@Override
						public void onCallBack(String oldPwd, String newPwd) {
							// This progress toast stays up until onReciveMsg dismisses it on the
							// success or failure message.
							SyncToast.show(getContext(), "密码修改中...", null);
							CldKAccountAPI.getInstance().revisePwd(oldPwd, newPwd);
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	public void onActive(int nActiveType) {
		super.onActive(nActiveType);

		// Activation type 1 clears any previous input; other types keep the texts, and the button
		// state below is recomputed from whatever remains.
		if (nActiveType == 1) {
			if (mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()] != null) {
				mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()].emptyText();
			}
			if (mEditWidgets[EditWidgets.edtNewPassword.ordinal()] != null) {
				mEditWidgets[EditWidgets.edtNewPassword.ordinal()].emptyText();
			}
			if (mEditWidgets[EditWidgets.edtNewPassword1.ordinal()] != null) {
				mEditWidgets[EditWidgets.edtNewPassword1.ordinal()].emptyText();
			}

		}

		// Sets the initial button state, because the listeners below only react to later edits;
		// e.g. three filled fields enable it, while one empty field disables it.
		String edtCurrentPassword = mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()].getText().toString();
		String edtNewPassword = mEditWidgets[EditWidgets.edtNewPassword.ordinal()].getText().toString();
		String edtNewPassword1 = mEditWidgets[EditWidgets.edtNewPassword1.ordinal()].getText().toString();
		if (TextUtils.isEmpty(edtCurrentPassword) || TextUtils.isEmpty(edtNewPassword)
				|| TextUtils.isEmpty(edtNewPassword1)) {
			mBtnConfirm.setEnabled(false);
		} else {
			mBtnConfirm.setEnabled(true);
		}

		// Each field gets a listener that checks its own new text plus the other two fields'
		// current texts, so the button keeps the rule that all three must be non-empty. The
		// listeners are set again on every activation.
		mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()]
				.setOnTextChangedListener(new HFEditWidget.HFOnTextChangedInterface() {
					@Override
					public void onTextChanged(HFEditWidget editWidget, Editable editable) {
						String edtNewPassword = mEditWidgets[EditWidgets.edtNewPassword.ordinal()].getText().toString();
						String edtNewPassword1 = mEditWidgets[EditWidgets.edtNewPassword1.ordinal()].getText()
								.toString();
						if (TextUtils.isEmpty(editable) || TextUtils.isEmpty(edtNewPassword)
								|| TextUtils.isEmpty(edtNewPassword1)) {
							mBtnConfirm.setEnabled(false);
						} else {
							mBtnConfirm.setEnabled(true);
						}
					}
				});
		mEditWidgets[EditWidgets.edtNewPassword.ordinal()].setOnTextChangedListener(new HFEditWidget.HFOnTextChangedInterface() {
			@Override
			public void onTextChanged(HFEditWidget editWidget, Editable editable) {
				String edtCurrentPassword = mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()].getText()
						.toString();
				String edtNewPassword1 = mEditWidgets[EditWidgets.edtNewPassword1.ordinal()].getText().toString();
				if (TextUtils.isEmpty(editable) || TextUtils.isEmpty(edtCurrentPassword)
						|| TextUtils.isEmpty(edtNewPassword1)) {
					mBtnConfirm.setEnabled(false);
				} else {
					mBtnConfirm.setEnabled(true);
				}
			}
		});
		mEditWidgets[EditWidgets.edtNewPassword1.ordinal()].setOnTextChangedListener(new HFEditWidget.HFOnTextChangedInterface() {
			@Override
			public void onTextChanged(HFEditWidget editWidget, Editable editable) {
				String edtCurrentPassword = mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()].getText()
						.toString();
				String edtNewPassword = mEditWidgets[EditWidgets.edtNewPassword.ordinal()].getText().toString();
				if (TextUtils.isEmpty(editable) || TextUtils.isEmpty(edtCurrentPassword)
						|| TextUtils.isEmpty(edtNewPassword)) {
					mBtnConfirm.setEnabled(false);
				} else {
					mBtnConfirm.setEnabled(true);
				}
			}
		});

		// Gives focus to the background image made focusable in onBindCtrl instead of to a
		// password field.
		requestWidgetFocus(baseWidget);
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
	public void onBindCtrl(HMILayer hmiLayer) {
		// Called once per layer: TitleLayer gets the navigation buttons, ModeLayer holds the form,
		// and any other layer name binds nothing.
		if (hmiLayer.getName().equals("TitleLayer")) {
			hmiLayer.bindWidgetListener(MoudleBtnWidgets.btnReturn.name(), MoudleBtnWidgets.btnReturn.id(), this);
			// When the one-key back option is off, the button is hidden instead of bound, so it
			// never reaches onClick.
			if (CldConfig.getIns().isShow1KeyBack()) {
				hmiLayer.bindWidgetListener(MoudleBtnWidgets.btnOnekeyBack.name(), MoudleBtnWidgets.btnOnekeyBack.id(),	this);
			} else {
				hmiLayer.getButton(MoudleBtnWidgets.btnOnekeyBack.name()).setVisible(false);
			}
		}else if(hmiLayer.getName().equals("ModeLayer")){
			hmiLayer.bindWidgetListener(MoudleBtnWidgets.btnConfirm.name(), MoudleBtnWidgets.btnConfirm.id(), this);
			baseWidget = hmiLayer.getWidget("imgBackground");
			setWidgetFocusable(baseWidget);
			// onActive and its listeners dereference mBtnConfirm and the edit widgets stored here
			// without null checks, so this layer has to be bound before the module is activated.
			mBtnConfirm = hmiLayer.getButton("btnConfirm");
			mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()] = hmiLayer.getEdit(EditWidgets.edtCurrentPassword.name());
			mEditWidgets[EditWidgets.edtNewPassword.ordinal()] = hmiLayer.getEdit(EditWidgets.edtNewPassword.name());
			mEditWidgets[EditWidgets.edtNewPassword1.ordinal()] = hmiLayer.getEdit(EditWidgets.edtNewPassword1.name());

			
			// getObject exposes the underlying Android EditText, so the input type, IME action and
			// input extras can be set on it directly.
			EditText et = (EditText) mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()].getObject();
			et.setBackgroundDrawable(null);
			et.setInputType(4194433);
			et.setImeActionLabel("确定", 0);
			et.setImeOptions(5);
			// Points focus movement to the id assigned to the new-password field below, which in
			// turn points to the id given to the confirmation field, chaining the three fields in
			// order.
			et.setNextFocusDownId(2017052716);
			et.getInputExtras(true).putString("com.belbetra.navi.ime.title","输入旧密码");

			// A non-null stored keyboard type array overrides the default pair of keyboard types
			// that the other two fields always use.
			if(edtCurrentPasswordInputType != null){
				InputType.setKeyboardTypes(et,edtCurrentPasswordInputType);
			}else{
				InputType.setKeyboardTypes(et,3584,2816);
			}

			InputType.setBtnEnabled(et,	"com.belbetra.navi.ime.EnabledArrow", false);
			mEditWidgets[EditWidgets.edtCurrentPassword.ordinal()].setMaxLength(MAX_LEN_OF_USER_PASS);

			et = (EditText) mEditWidgets[EditWidgets.edtNewPassword.ordinal()].getObject();
			et.setBackgroundDrawable(null);
			et.setInputType(4194433);
			et.setImeActionLabel("确定", 0);
			et.setImeOptions(5);
			et.setId(2017052716);
			et.setNextFocusDownId(2017052717);
			et.getInputExtras(true).putString("com.belbetra.navi.ime.title","输入新密码");
			InputType.setKeyboardTypes(et,3584,2816);
			InputType.setBtnEnabled(et,"com.belbetra.navi.ime.EnabledArrow", false);
			mEditWidgets[EditWidgets.edtNewPassword.ordinal()].setMaxLength(MAX_LEN_OF_USER_PASS);

			et = (EditText) mEditWidgets[EditWidgets.edtNewPassword1.ordinal()].getObject();
			et.setBackgroundDrawable(null);
			et.setInputType(4194433);
			et.setImeActionLabel("确定", 0);
			et.setId(2017052717);
			et.setImeOptions(6);
			et.getInputExtras(true).putString("com.belbetra.navi.ime.title","确认密码");
			InputType.setKeyboardTypes(et,
					3584,2816);
			InputType.setBtnEnabled(et,"com.belbetra.navi.ime.EnabledArrow", false);
			// Any editor action from the confirmation field takes the same path as pressing
			// confirm; returning false leaves the action to the default handling as well.
			et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					onClick(mBtnConfirm);
					return false;
				}
			});
			mEditWidgets[EditWidgets.edtNewPassword1.ordinal()].setMaxLength(MAX_LEN_OF_USER_PASS);
		}
	}

	@Override
	public void onReciveMsg(int msgId, Object param) {
		switch (msgId) {
		// Success closes the progress toast, shows the success message and returns to the previous
		// module.
		case CLDMessageId.MSG_ID_L51_REVISE_PWD_SUCCESS:
			SyncToast.dismiss();
			CldToast.showToast(getContext(), R.string.kaccount_revise_pwd_success, 0);
			mModuleMgr.returnModule();
			break;
		case CLDMessageId.MSG_ID_L51_REVISE_PWD_FAILED:
			SyncToast.dismiss();
			// The failure payload is read as an Integer error code; a null payload only dismisses
			// the progress toast and shows no message. Codes 10001 and 10002 share the network
			// message, 104 gets the wrong-old-password message, and any other code gets the
			// generic failure message.
			if (param != null) {
				int errorType=(Integer)param;
				switch (errorType) {
				case 10001:
				case 10002:
					CldToast.showToast(getContext(), R.string.common_network_abnormal, 0);
					break;
				case 104:
					CldToast.showToast(getContext(), R.string.kaccount_revise_pwd_old_err, 0);
					break;
				default:
					CldToast.showToast(getContext(), R.string.kaccount_revise_pwd_failed, 0);
					break;
				}
			}
			break;
		}
	}

	@Override
	public boolean isAutoHideIme() {
		return true;
	}

	/**
	 * Optional keyboard type array for the current-password field, read in onBindCtrl; while it is
	 * null the default pair applies.
	 */
	private static int[] edtCurrentPasswordInputType = null;
	private static int[] edtNewPasswordInputType  = null;
	private static int[] edtNewPassword1InputType  = null;
}
