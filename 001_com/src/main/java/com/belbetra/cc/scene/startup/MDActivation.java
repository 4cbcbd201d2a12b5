/*
 * Activation module for entering a license code. When entered from scene 1, it fills the version
 * and device-id labels, builds the QR text and starts an online activation query. A code found by
 * that query is posted as MSG_ID_GET_ACTIVE_RESULT, and onReciveMsg types it in and runs the
 * confirm path. Confirming validates the code and saves it in several places. It may check the map
 * files once, then switches to the welcome scene or home. The keyboard type is kept in a static
 * field across module instances.
 */
package com.belbetra.cc.scene.startup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widgets.HMIEditWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldOemUpgradeOnlineAPI;
import com.belbetra.cc.util.HMIQRCode;
import com.belbetra.cc.util.share.CldShareParse;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.navi.cc.R;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.NaviKeyboard;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.ime.base.Keyboard;
import com.belbetra.nv.ime.sdk.InputType;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.setting.CldNaviSNInfo;
import com.belbetra.nv.util.TextUtil;
import com.belbetra.setting.CldSetting;
import com.google.zxing.WriterException;

public class MDActivation extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction {
	public static final String STR_MODULE_NAME = "Activation";
	/**
	 * Allocated once when the class loads, then shared by the query callback and onReciveMsg.
	 */
	public static final int MSG_ID_GET_ACTIVE_RESULT = CldMsgId.getAutoMsgID();	
	/**
	 * Static, so the keyboard type saved in onInActive is reapplied when a new module binds its
	 * controls. 0 leaves the default keyboard.
	 */
	private static int inputType = 0;
	HFButtonWidget btnSure;
	HFImageWidget imgQRcode, imgLoading, imgTip;
	HFLabelWidget lblTip;
	protected HFEditWidget edtNumber;
	protected HFLabelWidget lblEdition, lblEdition1;
	protected String strQRcodeValue = "";
	
	boolean mIsShowNetTip = false;

	/**
	 * Ordinals serve as widget ids in bindWidgetListener and are mapped back by toEnum. Reordering
	 * the constants changes which click case each widget hits.
	 */
	enum Widgets {
		none, btnReturn, btnSure, lblEdition, lblEdition1, edtNumber, lblTip, imgTip, imgQRcode, imgLoading, Max;
		public static Widgets toEnum(int val) {
			return Widgets.values()[val];
		}
	}

	@Override
	public String getLayFileName() {
		return "Activation";
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	
	public MDActivation(HMIModuleFragment mFragment) {
		super(mFragment);
	}
	
	@Override
	public void onActive(int preScene) {
		super.onActive(preScene);
		setModuleWithMask(true);
		// Only entry from scene 1 clears the field and starts the activation query.
		if(preScene == 1){
			edtNumber.emptyText();
			String strVerNum = OsalAPI.projectVer();
			
			// 设备唯一码
			String strUniqueNum = OsalAPI.getDeviceID();
			strUniqueNum = TextUtil.splitString(strUniqueNum, " ", true, 4);
			String strTmp = "版本号：" + strVerNum;
			lblEdition.setText(strTmp);
			strTmp = "设备特征码：" + strUniqueNum;
			lblEdition1.setText(strTmp);
			// QRDrawner reads this text each time the QR image draws.
			strQRcodeValue = CldOemUpgradeOnlineAPI.getInstance().createBuyLicenseQRCodeText();
			
			CldOemUpgradeOnlineAPI.getInstance().getActive(true,new CldOemUpgradeOnlineAPI.ICldOemUpgradeOnlineListener(){

				@Override
				public <T> Object onResult(Object info) {
					HFModeWidget widget = HFModesManager.getCurrentMode();
					// Stays true unless CldLicense is the current mode and no usable code arrived.
					boolean bcancel = true;
					if(widget != null && widget instanceof CldLicense){
						bcancel = false;
						if(info instanceof CldOemUpgradeOnlineAPI.GetActiveInfo){
							CldOemUpgradeOnlineAPI.GetActiveInfo aInfo = (CldOemUpgradeOnlineAPI.GetActiveInfo) info;
							CldOemUpgradeOnlineAPI.ActiveInfoData data = aInfo.data;
							// Needs a positive error code and a non-empty asn before the code is
							// forwarded.
							if(aInfo.getErrcode() > 0
									&& data != null 
									&& data.asn != null
									&& !TextUtils.isEmpty(data.asn)){
								// Handled in onReciveMsg below.
								HFModesManager.sendMessage(null, MSG_ID_GET_ACTIVE_RESULT, data.asn, null);
								bcancel = true;
							}
						}
					}
					return bcancel;
				}
			});
		}
		
	}
	@Override
	public void onBindCtrl(HMILayer layer) {
		if (layer.getName().equals("ModeLayer")) {
			btnSure = layer.getButton(Widgets.btnSure.name());
			layer.bindWidgetListener(Widgets.btnSure.name(), Widgets.btnSure.ordinal(), this);
			// Stays disabled until the entry reaches 19 characters.
			btnSure.setEnabled(false);
			
			edtNumber = layer.getEdit(Widgets.edtNumber.name());
			if(edtNumber instanceof HMIEditWidget)
				((HMIEditWidget)edtNumber).setSplitLen(4);
			edtNumber.setOnTextChangedListener(new HFEditWidget.HFOnTextChangedInterface(){

				@Override
				public void onTextChanged(HFEditWidget editWidget, Editable s) {
					// 19 matches setMaxLength below, so confirm enables only on a full-length
					// entry and disables again when text is deleted.
					if(edtNumber.getText().length() >= 19){
						if(!btnSure.getEnabled())
							btnSure.setEnabled(true);
					}else{
						if(btnSure.getEnabled())
							btnSure.setEnabled(false);
					}
				}
				
			});
			edtNumber.setMaxLength(19);
			EditText edtNumberObj = (EditText)edtNumber.getObject();
			edtNumberObj.setBackgroundDrawable(null);
			
			
			edtNumberObj.setInputType(4198163);
			edtNumberObj.setImeActionLabel("激活", 0);
			edtNumberObj.setImeOptions(0x10000000 | EditorInfo.IME_ACTION_DONE);
			// Reapplies the keyboard type saved by an earlier onInActive.
			if(inputType != 0){
				Keyboard keyboard = InputMethodManager.getInstance(mContext).getKeyboard();
				if(keyboard != null && keyboard instanceof NaviKeyboard)
					((NaviKeyboard)keyboard).setKeyboardType(edtNumberObj, inputType);
			}
			
			imgQRcode = layer.getImage(Widgets.imgQRcode.name());
			imgQRcode.setOnDrawListener(new QRDrawner());
			layer.bindWidgetListener(Widgets.imgQRcode.name(), Widgets.imgQRcode.ordinal(), this);
				
			imgLoading = layer.getImage(Widgets.imgLoading.name());
			imgLoading.setVisible(false);
			lblTip = layer.getLabel(Widgets.lblTip.name());
			lblTip.setVisible(false);
			imgTip = layer.getImage(Widgets.imgTip.name());
			imgTip.setVisible(false);
			
			lblEdition = layer.getLabel(Widgets.lblEdition.name());
			lblEdition1 = layer.getLabel(Widgets.lblEdition1.name());
			
			InputType.setBtnEnabled(edtNumberObj, "com.belbetra.navi.ime.EnabledArrow", false);
		}else if (layer.getName().equals("TitleLayer")) {
			layer.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.ordinal(), this);
		}
	}

	
	@Override
		public void onInActive() {
			super.onInActive();
			// Saves the current keyboard type for the next module instance to restore.
			Keyboard keyboard = InputMethodManager.getInstance(mContext).getKeyboard();
			if(keyboard != null && keyboard instanceof NaviKeyboard){
				inputType = ((NaviKeyboard)keyboard).getKeyboardType();
			}
		}

		@Override
		public void onClick(HFBaseWidget widget) {
			if (widget == null) {
				return;
			}
			int ctrlId = widget.getId();
			Widgets nmId = Widgets.toEnum(ctrlId);
			switch (nmId) {
			case btnReturn:
				// The return button exits the app instead of going back.
				CldModeUtils.exitApp(mFragment);
				return;
			case imgQRcode:
				break;
			case btnSure:
				boolean isShowTips = CldSetting.getBoolean("is_show_tips", false);
				CldSetting.getBoolean("has_update_tips", false);
				int curVersionCode = CldNvBaseEnv.getAppVersionCode();
				int saveVersionCode = CldSetting.getInt("version_code", 0);
				boolean startType = (CldShareParse.getStartType(CldNaviCtx.getAppIntentData()) != 1) ? true : false;
				// Spaces are stripped before checkLicense.
				String strLicense = edtNumber.getText().toString().replaceAll(" ", "");
				if (!OsalAPI.checkLicense(strLicense)) {
					CldToast.showToast(mContext, getResources().getString(R.string.invalid_code_tip));
					return;
				}
				// The license is saved in four places before the map check, so it stays stored
				// even if that check fails.
				OsalAPI.saveNaviASN(CldNaviCtx.getAppPath(), strLicense);
				CldSetting.put("cld_license", strLicense);
				OsalAPI.saveLicense4MapVer(strLicense);
				CldNaviSNInfo.saveNaviSNInfo(strLicense);
				// Runs at most once while it keeps passing, because success sets
				// is_already_check_map_file. A failure leaves the flag unset and shows
				// CldCheckMapFailure.
				if (CldMapMgrUtil.isDistrictFileExist() && !CldMapMgrUtil.isUsePartMapData() && NaviConfig.bCheckMapData 
						&& !CldSetting.getBoolean("is_already_check_map_file", false)) {
					if(!CldEngine.getInstance().checkMapFileEx(mSysEnv)) {
						mFragment.replaceFragmentWithoutPushStack(CldCheckMapFailure.class, null);
						return;
					} else {
						CldSetting.put("is_already_check_map_file", true);
					}
				}
				// Same rule as CldModeW: a normal start with no guide shown yet, or shown for
				// another version, goes to the welcome scene.
				if(startType && (!isShowTips || curVersionCode != saveVersionCode)){
					mFragment.replaceFragmentWithoutPushStack(CldSceneW.class, null);
				}else{
					mFragment.replaceFragmentWithoutPushStack(CldModeHome.class, null);
				}
				break;
			}

		}
	
	@Override
	public void onReciveMsg(int msgId, Object msgBody) {
		if(msgId == MSG_ID_GET_ACTIVE_RESULT){
			String asn = (String) msgBody;
			edtNumber.setText(asn);
			// Calling onClick directly runs the confirm path even while btnSure is disabled.
			onClick(btnSure);
		}else{
			super.onReciveMsg(msgId, msgBody);
		}
	}

	// 二维码
	class QRDrawner implements HFBaseWidget.HFOnWidgetDrawInterface {
		@Override
		public boolean onDraw(HFBaseWidget widget, Canvas mCanvas) {
			// With empty QR text nothing is drawn and false is returned.
			if (widget != null && strQRcodeValue != null && strQRcodeValue.length() != 0) {
				HFWidgetBound mBound = widget.getBound();
				Bitmap mapPic = null;
				try {
					// The QR bitmap is rebuilt on every draw, sized to the widget width and placed
					// at its top-left corner.
					mapPic = HMIQRCode.createQRCode(strQRcodeValue, mBound.getWidth());
				} catch (WriterException e) {
					e.printStackTrace();
				}
				if (null != mapPic) {
					mCanvas.save();
					Paint mPaint = new Paint();
					mCanvas.drawBitmap(mapPic, 0, 0, mPaint);
					mCanvas.restore();
				}
				return true;
			}
			return false;
		}
	}

	@Override
	public void onUpdate(int elapsedTime) {
		super.onUpdate(elapsedTime);
		// mIsShowNetTip is never reset, so the toast shows at most once per module instance.
		if(!mIsShowNetTip && !CldPhoneNet.isNetConnected()){
			mIsShowNetTip = true;
			CldToast.showToast(getContext(), "网络异常，请检查网络", 0);
		}
	}

	@Override
	public boolean isAutoHideIme() {
		return false;
	}
}
