/*
 * Password-reset step: the caller passes the mobile number and verification code as SomeArgs
 * params, and the user types a new password. On Confirm all three are checked before
 * retrievePwdByMobile is called. The result arrives later through onReciveMsg. Success dismisses
 * the progress toast, leaves two modules and posts an auto-login message with the mobile and new
 * password; failure maps the error code to a toast. mStrMoible is kept in a field because the
 * success handler needs it after onClick has returned. The keyboard type is saved statically on
 * inactive and reapplied when the field is bound.
 */
package com.belbetra.cc.scene.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIEditWidget;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.kcloud.ucenter.CldUcenterUiUtils;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.NaviKeyboard;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.ime.base.Keyboard;
import com.belbetra.nv.ime.sdk.InputType;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKConfigAPI;

/**
 * 忘记密码
 */
public class MDpassmanagement extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction{

	public static final String STR_MODULE_NAME = "passmanagement";
	/**
	 * Ordinals double as widget ids; toEnum accepts 1 to 4, so imgOnekeyBack resolves here even
	 * though this class binds no listener for it.
	 */
	enum MoudleBtnWidgets implements IWidgetsEnum {
		none,
		btnReturn,
		btnConfirm,
		btnOnekeyBack,
		imgOnekeyBack,
		Max;

		public static MoudleBtnWidgets toEnum(int val) {
			return (val > none.ordinal() && val < Max.ordinal()) ? values()[val] : null;
		}
		@Override
		public int id() {
			// The offset is zero, so ids equal ordinals.
			return ordinal() + 0;
		}
	}

	HFButtonWidget mBtnConfirm;
	HFEditWidget edtNewPassWord;
	EditText mETexitPassWord;
	/**
	 * Maximum length set on the new-password field.
	 */
	public static final int MAX_LEN_OF_USER_PASS = 14;
	private String mStrMoible;
	
	public MDpassmanagement(HMIModuleFragment f) {
		super(f);
	}	

	@Override
	public boolean isAutoHideIme() {
		return true;
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		if (null==widget) return;
			
		MoudleBtnWidgets control = MoudleBtnWidgets.toEnum(widget.getId());
		
		if (control==null) {
			return;
		}
		
		switch (control) {
		
		case btnReturn:
			mModuleMgr.returnModule();
			break;
			
		case btnOnekeyBack:
		// Both one-key-back ids leave the module flow entirely instead of returning one step.
		case imgOnekeyBack:
			exitModule();
			break;

		case btnConfirm:
			// getParams must hold a SomeArgs with arg1 as the mobile number and arg2 as the
			// verification code; without it a generic error toast is shown.
			SomeArgs someArgs = (SomeArgs) getParams();
			if (someArgs == null) {
				CldToast.showToast(getContext(),"未知错误", 0);
				break;
			}
			mStrMoible = (String) someArgs.arg1;
			final String strVeriCode = (String) someArgs.arg2;
			
			// Checks run in order: empty fields, phone-number format, then network; the first
			// failure shows its toast and stops.
			if (TextUtils.isEmpty(mStrMoible) || TextUtils.isEmpty(strVeriCode)) {
				CldToast.showToast(getContext(),
						R.string.kaccount_ensure_input_empty,
						0);
				break;
			} else if (!CldKConfigAPI.getInstance().isPhoneNum(mStrMoible)) {
				CldToast.showToast(getContext(),
						R.string.kaccount_input_mobile_err,
						0);
				break;
			}
			
			if (!CldPhoneNet.isNetConnected()) {
				CldToast.showToast(getContext(), R.string.common_network_abnormal, 0);
				break;
			}
			// checkRetrivePwd vets the typed password; the request is sent only from its callback,
			// and the progress toast stays up until onReciveMsg dismisses it.
			if (edtNewPassWord!=null) {
				String strPwd = edtNewPassWord.getText().toString();
				CldUcenterUiUtils.checkRetrivePwd(getContext(), strPwd, new CldUcenterUiUtils.ICldAfterCheckCallBack() {
					
					@Override
					public void onCallBack(String oldPwd, String newPwd) {
						SyncToast.show(getContext(), "设置密码中...", null);
						CldKAccountAPI.getInstance().retrievePwdByMobile(mStrMoible, newPwd, strVeriCode);
					}
				});
			}
			break;
			
		default:
			break;
		}		
	}

	/**
	 * Static, so the last keyboard type is shared across instances; 0 means none has been saved.
	 */
	private static int inputType = 0;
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
		// Each layer binds only its own widgets: the confirm click on ModeLayer, the title buttons
		// on TitleLayer and the password field on InputLayer1.
		if (layer.getName().equals("ModeLayer")) {			
			layer.bindWidgetListener(MoudleBtnWidgets.btnConfirm.name(), MoudleBtnWidgets.btnConfirm.id(), this);
		} else if(layer.getName().equals("TitleLayer")){
			layer.bindWidgetListener(MoudleBtnWidgets.btnReturn.name(), MoudleBtnWidgets.btnReturn.id(), this);
			
			boolean onekeyVisible = CldConfig.getIns().isShow1KeyBack();	
			// When one-key-back is turned off in the configuration, the button is hidden and gets
			// no listener.
			if(onekeyVisible)
				layer.bindWidgetListener(MoudleBtnWidgets.btnOnekeyBack.name(), MoudleBtnWidgets.btnOnekeyBack.id(), this);
			else
				layer.getButton(MoudleBtnWidgets.btnOnekeyBack.name()).setVisible(false);
		}else if (layer.getName().equals("InputLayer1")) {
			// Looked up again on InputLayer1 so its enabled state can follow the field, while its
			// click listener is bound on ModeLayer.
			mBtnConfirm = layer.getButton(MoudleBtnWidgets.btnConfirm.name());
			edtNewPassWord = layer.getEdit("edtVerification1");
			edtNewPassWord.setMaxLength(MAX_LEN_OF_USER_PASS);
			
			mETexitPassWord = (EditText) edtNewPassWord.getObject();
			mETexitPassWord.setBackgroundDrawable(null);
			mETexitPassWord.setInputType(4194433);
			mETexitPassWord.setImeActionLabel("确认", 0);
			
			// The extras bundle passes a title string to the IME under its own key.
			Bundle options = mETexitPassWord.getInputExtras(true);
			options.putString("com.belbetra.navi.ime.title", "请输入新密码");
			mETexitPassWord.setImeOptions(6);
			InputType.setKeyboardTypes(mETexitPassWord,
					3584, 2816);
			// Restores the keyboard type saved by onInActive, if any.
			if (inputType != 0) {
				Keyboard keyboard = InputMethodManager.getInstance(mContext).getKeyboard();
				if (keyboard != null && keyboard instanceof NaviKeyboard) {
					((NaviKeyboard) keyboard).setKeyboardType(mETexitPassWord, inputType);
				}
			}
			mETexitPassWord.addTextChangedListener(new HMIEditWidget.TextWatcherAdapter() {
				
				@Override
				public void afterTextChanged(Editable s) {
					// Confirm is disabled whenever the field becomes empty and enabled once it
					// holds text.
					if (TextUtils.isEmpty(s)) {
						mBtnConfirm.setEnabled(false);
					} else {
						String strPhone = mETexitPassWord.getText().toString();
						if (!TextUtils.isEmpty(strPhone)) {
							mBtnConfirm.setEnabled(true);
						}
					}
				}
			});
		}
	}
	
	@Override
	public void onInActive() {
		super.onInActive();
		Keyboard keyboard = InputMethodManager.getInstance(mContext).getKeyboard();
		if (keyboard != null && keyboard instanceof NaviKeyboard) {
			inputType = ((NaviKeyboard) keyboard).getKeyboardType();
		}
	}

	@Override
	public void onReciveMsg(int what, Object r) {
		switch (what) {
		// Both SET_PWD messages answer the retrievePwdByMobile call made from onClick.
		case CLDMessageId.MSG_ID_L5_SET_PWD_SUCCESS://找回手机密码结果
			SyncToast.dismiss();
			CldToast.showToast(getContext(), R.string.kaccount_reset_pwd_success, 0);
			// Returning twice pops this screen and the one before it.
			mModuleMgr.returnModule();
			mModuleMgr.returnModule();
			SomeArgs someArgs = new SomeArgs();
			someArgs.arg1 = mStrMoible;
			// The new password is read from the field when the message arrives and sent with the
			// mobile for auto-login.
			someArgs.arg2 = edtNewPassWord.getText().toString();
			HFModesManager.sendMessage(null,CLDMessageId.MSG_ID_L2_AUTO_LOGIN,someArgs,null);
			break;
		case CLDMessageId.MSG_ID_L5_SET_PWD_FAILED://找回手机密码结果
			SyncToast.dismiss();
			// A null payload only dismisses the progress toast, with no message shown.
			if(r!=null){
				// The payload must be an Integer error code.
				int errCode = (Integer) r;
				switch (errCode) {
				// Codes 10001 and 10002 show the network-error toast; any unlisted code falls to
				// the generic reset-failed toast.
				case 10001:
				case 10002:
					CldToast.showToast(getContext(), R.string.common_network_abnormal, 0);
					break;
				case 908://验证码错误
					CldToast.showToast(getContext(), R.string.kaccount_vericode_err, 0);
					break;
				case 909://验证码已被使用
					CldToast.showToast(getContext(), R.string.kaccount_vericode_has_used, 0);
					break;
				case 907://验证码已失效
					CldToast.showToast(getContext(), R.string.kaccount_vericode_has_invalid, 0);
					break;
					default:
						CldToast.showToast(getContext(), R.string.kaccount_reset_pwd_failed, 0);
						break;
				}
			}
			break;
		}
	}
}
