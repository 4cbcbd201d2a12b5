/*
 * Screen for the one-key call feature: it shows whether the signed-in account has a bound mobile
 * number and lets the user call, change the number, go back or exit. onActive reads the stored
 * number and masks it for display. When no number is stored, it shows a loading toast, disables
 * the call button and requests the bound mobile. onReciveMsg fills the labels when a bind-mobile
 * result arrives and shows a confirmation after registration. onMDAllowPushStack sends signed-out
 * users to login, and isLoginReturn together with the static MDMylogin.isRegisterCall carry the
 * login outcome into later messages.
 */
package com.belbetra.cc.scene.mine;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.kcloud.KCloudUtil;
import com.belbetra.cc.util.kcloud.callnavi.CldCallNaviUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKCallNaviAPI;

public class MDKeyHome extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface{
	public static final String STR_MODULE_NAME = "KeyHome";
	HFExpandableListWidget mList;
	/**
	 * Found in ModeLayer by onBindCtrl; disabled while no number is stored and enabled again once
	 * one is.
	 */
	private HFButtonWidget btnCall;
	/**
	 * Labels indexed by MoudleLableWidgets ordinal, with array length Max (3); onBindCtrl fills
	 * lblNumber and lblBind from ModeLayer.
	 */
	HFLabelWidget[] mLabelWidgets = new HFLabelWidget[MoudleLableWidgets.Max.ordinal()];
	private static final String TAG = "KeyHome:";
	/**
	 * 登录后绑定手机号返回后
	 * */
	private boolean isLoginReturn = false;
	
	public MDKeyHome(HMIModuleFragment fragment) {
		super(fragment);
		Log.e(TAG, "MDKeyHome()");
	}
	
	

	enum MoudleLableWidgets {
		lblBind,
		lblNumber,
		lblHotLine1,      

		Max
	}
	
	enum MoudleBtnWidgets implements IWidgetsEnum {
		none, 
		btnReturn, // 返回
		btnChange, // 更改手机号码
		btnCall, // 立即通话
		btnBluetooth,//蓝牙
		btnOnekeyBack, //返回键
		
		imgOnekeyBack,
		imgChange,
		
		
		Max;

		public static MoudleBtnWidgets toEnum(int val) {
			return (val > none.ordinal() && val < Max.ordinal()) ? MoudleBtnWidgets.values()[val] : null;
		}
		
		/**
		 * Same value as ordinal(); onBindCtrl binds with ordinal() directly, which matches.
		 */
		public int id() {
			return ordinal() + 0;
		}
	}

	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
		Log.e(TAG, "onActive()");
		// Nothing is refreshed while signed out; onMDAllowPushStack handles that case.
		if (CldKAccountUtil.getInstance().isLogined()) {
			String loginName = CldCallNaviUtil.getLoginName();
			String lastLoginName = CldCallNaviUtil.getLastLoginName();
			// A different account since the last visit triggers a fresh bind-mobile request;
			// loginName must not be null for equals.
			if (!loginName.equals(lastLoginName)) {
				CldCallNaviUtil.setLastLoginName(loginName);
				CldKCallNaviAPI.getInstance().getBindMobile();
			}
			String pptMobile = CldCallNaviUtil.getPPtMobile();
			if (TextUtils.isEmpty(pptMobile)) {
				SyncToast.show(getContext(), R.string.callnavi_phone_loading, new SyncToast.OnCancelListener() {
					@Override
					public void onCancel() {
						
					}
				});
				btnCall.setEnabled(false);
				CldKCallNaviAPI.getInstance().getBindMobile();
				mLabelWidgets[MoudleLableWidgets.lblBind.ordinal()].setText("未绑定");
				mLabelWidgets[MoudleLableWidgets.lblNumber.ordinal()].setText("");
			} else {
				btnCall.setEnabled(true);
				if (CldCallNaviUtil.checkMobileNum(pptMobile)) {
					// Masks the middle digits, so 12345678901 becomes 123****8901; the substrings
					// need at least 11 characters, and this runs only after checkMobileNum accepts
					// the number.
					String strTmp = pptMobile.substring(0, 3) + "****"
							+ pptMobile.substring(7, 11);
					mLabelWidgets[MoudleLableWidgets.lblNumber.ordinal()].setText(strTmp);
					mLabelWidgets[MoudleLableWidgets.lblBind.ordinal()].setText("已绑定手机");
				} else {
					mLabelWidgets[MoudleLableWidgets.lblBind.ordinal()].setText("未绑定");
				}
			}
		}
	}
	
	@Override
	public void onMDAllowPushStack(int what) {
		Log.e(TAG, "onMDAllowPushStack()");
		super.onMDAllowPushStack(what);
	//判断登录
		if (!CldKAccountUtil.getInstance().isLogined()) {
			// A what of 1 starts login with this class as the return target, 2 hides this module
			// and returns, and other values do nothing.
			if (what == 1) {
				CldKAccountUtil.getInstance().turnLoginMode(MDKeyHome.class, new CldKAccountUtil.ICldLoginModeListener() {
					@Override
					public void onLoginResult(final int errCode) {
						// UI work is posted to the main looper so it runs on the UI thread
						// whichever thread delivers the login callback.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								SyncToast.dismiss();
								int isUserBand = CldKAccountAPI.getInstance().getUserInfoDetail().getMobileBind();
								SomeArgs args = new SomeArgs();
								isLoginReturn = true;
								// arg2 carries the account's mobile-bind flag and arg3 the shared
								// register-call flag, both handed to returnModule.
								args.arg2 = isUserBand;
								args.arg3 = MDMylogin.isRegisterCall;
								mModuleMgr.returnModule(args);
								notifyModuleChanged();
								KCloudUtil.isShowBindMobile();

							}
						});
					}
					@Override
					public void onReturnResult() {
						mModuleMgr.returnModule();
					}
				});
			} else if (what == 2) {
				mModuleMgr.setModuleVisible(this, false, null);
				mModuleMgr.returnModule();
			}
		}
	}
	
	@Override
	public void onInActive() {
		Log.e(TAG, "onInActive()");
		super.onInActive();
	}

	
	/**
	 * 处理登录及绑定手机号返回的结果
	 * */
	@Override
	public void onModuleResult(SomeArgs bundle) {
		// Each arg is checked on its own, so a single bundle can raise more than one toast.
		if (bundle.arg3 != null) {
			int flag = (Integer)bundle.arg3;
			// Flag 1 clears the shared register-call marker before showing the bound-number toast.
			if (flag == 1) {
				MDMylogin.isRegisterCall = 0;
				CldToast.showToast(getContext(), "您帐号内绑定了手机号码，您可使用该号码直接拨打一键通", 0);
			}
		}
		if (bundle.arg2 != null) {
			int flag = (Integer)bundle.arg2;
			// Any bind flag other than 1 counts as not bound.
			if (flag != 1) {
				CldToast.showToast(getContext(), "您未绑定手机号", 0);
			}
		}
		if (bundle.arg1 != null) {
			int flag = (Integer)bundle.arg1;
			// The value 10 is accepted alongside the two login-success message IDs.
			if (flag == 10 || flag == CLDMessageId.MSG_ID_L2_MOBILE_LOGIN_SUCCESS || flag == CLDMessageId.MSG_ID_L2_ACCOUNT_LOGIN_SUCCESS) {
				MDMylogin.isRegisterCall = 0;
				isLoginReturn = true;
				String pptMobile = CldCallNaviUtil.getPPtMobile();
				if (CldCallNaviUtil.checkMobileNum(pptMobile)) {
					CldToast.showToast(getContext(), "您帐号内绑定了手机号码，您可使用该号码直接拨打一键通", 0);
				} else {
					CldToast.showToast(getContext(), "未绑定手机号", 0);
				}
			}
		}
	}
	
	@Override
	public void onClick(HFBaseWidget clickedWidget) {
		if (clickedWidget == null)
			return;
		IWidgetsEnum widgetEnu = MoudleBtnWidgets.toEnum(clickedWidget
				.getId());
		if (widgetEnu == null){
			return;
		}
		
		// btnBluetooth passes toEnum but has no case, so clicking it does nothing.
		switch ((MoudleBtnWidgets)widgetEnu)
		{
		case btnChange:
		case imgChange:
			SomeArgs args = new SomeArgs();
			args.arg1 = "MDKeyHome";
			// arg1 carries this screen's name to MDChangeNumber; replaceModule swaps this module
			// out rather than stacking on it.
			mModuleMgr.replaceModule(this, MDChangeNumber.class, args);
			break;
			
		case imgOnekeyBack:
		case btnOnekeyBack:
			exitModule();
			break;
		case btnCall:
			mModuleMgr.appendModule(MDKeyHomeToast.class, null);
			break;
		case btnReturn:
			mModuleMgr.returnModule();
			break;
		}
	}

	@Override
	public String getLayFileName() {
		Log.e(TAG, "getLayFileName()");
		return STR_MODULE_NAME;
	}

	@Override
	public void onLoadChildLayer() {
		Log.e(TAG, "onLoadChildLayer()");
		loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		Log.e(TAG, "onBindCtrl()");
		MoudleBtnWidgets[] widgets = MoudleBtnWidgets.values();
		for (MoudleBtnWidgets widgetIdx : widgets ) {
			// Every button name is bound on every layer passed in, before the layer-specific
			// lookups; the ids are ordinals, which toEnum decodes.
			layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
		}
		if (layer.getName().equals("ModeLayer")) {
			mLabelWidgets[MoudleLableWidgets.lblNumber.ordinal()] = layer.getLabel(MoudleLableWidgets.lblNumber.name());
			mLabelWidgets[MoudleLableWidgets.lblBind.ordinal()] = layer.getLabel(MoudleLableWidgets.lblBind.name());
			btnCall = layer.getButton(MoudleBtnWidgets.btnCall.name());
		} else if (layer.getName().equals("TitleLayer")) {
			// Hides the one-key back button when the config turns it off; imgOnekeyBack is not
			// hidden here.
			if (CldConfig.getIns().isShow1KeyBack() == false) {
				layer.getButton(MoudleBtnWidgets.btnOnekeyBack.name()).setVisible(false);
			}
		}
		
	}

	@Override
	public void onReciveMsg(int what, Object param) {
		Log.e(TAG, "onReciveMsg()");
		if (what == CldCallNaviUtil.MSG_ID_GET_BIND_MOBILE_RESULT) {
			SyncToast.dismiss();
			// Only a number passing checkMobileNum updates the labels and enables calling, but the
			// loading toast is dismissed either way.
			String pptMobile = CldCallNaviUtil.getPPtMobile();
			if (CldCallNaviUtil.checkMobileNum(pptMobile)) {
				String strTmp = pptMobile.substring(0, 3) + "****"
						+ pptMobile.substring(7, 11);
				mLabelWidgets[MoudleLableWidgets.lblNumber.ordinal()].setText(strTmp);
				btnCall.setEnabled(true);
				mLabelWidgets[MoudleLableWidgets.lblBind.ordinal()].setText("已绑定手机");
			}
		} else if (CldCallNaviUtil.MSG_ID_REGISTER_RESULT == what) {
			// param must be an Integer here; 0 is the only result handled.
			int result = (Integer) param;
			if (result == 0) {
				if (true == isLoginReturn) {
					// isRegisterCall is set to 1 and back to 0 within this branch, so it is 0
					// afterwards.
					MDMylogin.isRegisterCall = 1;
					SyncToast.dismiss();
					CldToast.showToast(getContext(), "您帐号内绑定了手机号码，您可使用该号码直接拨打一键通", 0);
					MDMylogin.isRegisterCall = 0;
					isLoginReturn = false;
				}
			}
		} else {
			// All other messages go to the base module.
			super.onReciveMsg(what, param);
		}
	}
	
}
