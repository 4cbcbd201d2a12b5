/*
 * Shows the manual activation screen, where the user types a license or scans a QR code with a
 * request URL in it. On the first activation the module asks the license library for a URL. The
 * URL is built from the software version, the device ID, a code for the current map centre, the
 * navigation safe code, the device model and release, and a random six-digit key. It is kept in
 * strQRcodeValue, and QRDrawner turns it into a bitmap whenever imgQRcode redraws. Widgets are
 * bound in onBindCtrl, which must run before onActive uses edtNumber. A text-change listener on
 * edtNumber checks each full-length entry with OsalAPI.checkLicense. A valid license is saved and
 * the module is replaced by ProjMDSuccessful; an invalid one shows the tip widgets.
 */
package cld.proj.scene.startup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Editable;
import android.widget.EditText;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.config.CldAppConfig;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMIEditWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.HMIQRCode;
import com.belbetra.kglicense.LicenseAPI;
import com.belbetra.kglicense.LicenseGetParams;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.NaviKeyboard;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.ime.base.Keyboard;
import com.belbetra.nv.ime.sdk.InputType;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.setting.CldNaviSNInfo;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.setting.CldSetting;
import com.google.zxing.WriterException;

import hmi.packages.HPDefine;

public class ProjMDActivationNew extends HMIModule implements
		HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction {

	public static final String STR_MODULE_NAME = "ActivationNew";

	/**
	 * Created and initialised only on the first QR request, with the test-version flag from
	 * CldNaviUtil, and then reused.
	 */
	private LicenseAPI mLicenseAPI;

	/**
	 * Each constant's ordinal is the id passed to bindWidgetListener, so toEnum in onClick turns a
	 * clicked widget's id back into its constant; reordering the constants changes which id means
	 * which widget.
	 */
	enum Widgets {
		none, 
		lblEdition,
		lblEdition1,
		edtNumber, 
		imgTip, 
		lblTip, 
		lblLogin, 
		imgQRcode, 
		imgLoading,
		lblPage,
		btnReturn,
		
		Max;

		public static Widgets toEnum(int val) {
			return Widgets.values()[val];
		}
	}

	HFLabelWidget lblEdition;
	HFLabelWidget lblEdition1;
	HFEditWidget edtNumber;
	HFImageWidget imgTip;
	HFImageWidget imgQRcode;
	HFImageWidget imgLoading;
	HFLabelWidget lblPage;
	HFLabelWidget lblTip;

	/**
	 * Static, so every instance shares it; the keyboard type is applied in onBindCtrl only when
	 * this is nonzero.
	 */
	private static int inputType = 0;
	
	public ProjMDActivationNew(HMIModuleFragment fragment) {
		super(fragment);
		setModuleWithMask(true);
	}
	/**
	 * Written by getQrCodeUrlTextValue and read by QRDrawner; while it is empty or null nothing is
	 * drawn.
	 */
	String strQRcodeValue = "";
	/**
	 * Set once a valid license has moved the screen on, so later text-change events on the same
	 * instance do not call replaceModule a second time.
	 */
	private boolean isEnterW=false;
	
	/**
	 * Fills a LicenseGetParams, asks the license library for the QR URL and stores the result in
	 * strQRcodeValue as well as returning it, so the next draw of imgQRcode uses the new value.
	 */
	@SuppressWarnings("unused")
	private String getQrCodeUrlTextValue() {
		if (mLicenseAPI == null) {
			mLicenseAPI = LicenseAPI.getInstance();
			mLicenseAPI.init(CldNaviUtil.isTestVerson());

		}
		String strVerNum = OsalAPI.projectVer();// 软件版本号
		String strUniqueNum = OsalAPI.getDeviceID();// 设备的唯一值
		String strRand = "";
		// Each digit comes from Math.random()*10 cut to 0..9, and a 0 is bumped to 1, so every
		// digit is 1..9; for example draws of 0,3,9,1,0,7 give "139117".
		for (int i = 0; i < 6; i++) {
			int temp = (int) (Math.random() * 10);
			if (temp == 0) {
				temp += 1;
			}
			strRand = strRand + String.valueOf(temp);
		}
		HPDefine.HPWPoint hpwPoint = CldMapApi.getNMapCenter();
		String kCode = CldCoordinateConvert.cld2Kcode(mSysEnv,hpwPoint);// k码坐标
		String safeCode = CldNaviCtx.getNaviSafeCode();// 安全码
		String deviceInfo = Build.MODEL + Build.VERSION.RELEASE;// 设备信息
		LicenseGetParams pm = new LicenseGetParams();// 用来封装这些参数的对象
		pm.setPversion(strVerNum);
		pm.setkCode(kCode);
		pm.setDeviceType(deviceInfo);
		pm.setSafeCode(safeCode);
		pm.setDeviceCode(strUniqueNum);
		// Six digits of 1..9 give at most 999999, so Integer.valueOf always fits in an int here.
		pm.setKey(Integer.valueOf(strRand));
		strQRcodeValue = mLicenseAPI.getLicenseQcodeUrl(pm);
		return strQRcodeValue;
	}
	
	/**
	 * Draw listener for imgQRcode; it returns false to leave drawing to the widget when there is
	 * no widget or URL, and true otherwise.
	 */
	@SuppressWarnings("unused")
	class QRDrawner implements HFBaseWidget.HFOnWidgetDrawInterface {
		@Override
		public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
			if(widget == null || strQRcodeValue == null || strQRcodeValue.length() == 0){
				return false;
			}
			
			HFWidgetBound bound = widget.getBound();
			Bitmap bmp = null;
			try {
				// The QR bitmap is rebuilt on every draw, sized to the widget's width; if encoding
				// throws, bmp stays null and the method still returns true without drawing
				// anything.
				bmp = HMIQRCode.createQRCode(strQRcodeValue, bound.getWidth());
			} catch (WriterException e) {
				e.printStackTrace();
			}
			if(bmp != null){
				canvas.save();
				Paint paint = new Paint();
				canvas.drawBitmap(bmp, 0, 0, paint);
				canvas.restore();
			}
			
			return true;
		}
	}

	@Override
	public void onClick(HFBaseWidget hfBaseWidget) {
		if (hfBaseWidget != null) {
			final int lCtrlID = hfBaseWidget.getId();
			Widgets widgets = Widgets.toEnum(lCtrlID);
			switch (widgets) {
			case btnReturn:
				mModuleMgr.returnModule();
				break;
			default:
				break;

			}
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
	public void onActive(int activeType) {
		super.onActive(activeType);
		// Only activeType 1 requests a URL, so each such activation makes a new random key and a
		// new QR code.
		if(1 == activeType){
			getQrCodeUrlTextValue();
		}
		
		// The CC project type passes false to showSystemIM and every other type passes true.
		if ( CldAppConfig.CldProjectType.CC ==
			CldConfig.getAppConfig().CLD_TYPE) {
			CldModeUtils.showSystemIM(getContext(), edtNumber, false);
		} else {
			CldModeUtils.showSystemIM(getContext(), edtNumber, true);
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void onBindCtrl(HMILayer hmiLayer) {
		if (hmiLayer == null) {
			return;
		}

		if ("ModeLayer".equals(hmiLayer.getName())) {
			lblEdition = hmiLayer.getLabel(Widgets.lblEdition.name());
			if (lblEdition != null) {
				lblEdition.setText("版本号："+OsalAPI.projectVer());
			}
			lblEdition1 = hmiLayer.getLabel(Widgets.lblEdition1.name());
			if (lblEdition1 != null) {
				lblEdition1.setText("设备特征码："+OsalAPI.getDeviceID());
			}
			edtNumber = hmiLayer.getEdit(Widgets.edtNumber.name());
			if (edtNumber instanceof HMIEditWidget) {
				((HMIEditWidget) edtNumber).setSplitLen(4);
			}

			edtNumber
					.setOnTextChangedListener(new HFEditWidget.HFOnTextChangedInterface() {
						@Override
						public void onTextChanged(HFEditWidget widget, Editable text) {
							// 19 is also the maximum length set below, so the check runs only on a
							// full entry; all spaces are stripped first, so "ABCD EFGH IJKL MNOP"
							// is checked as the 16 characters "ABCDEFGHIJKLMNOP".
							if (edtNumber.getText().length() >= 19) {
								String license = edtNumber.getText().toString().trim().replaceAll(" ", "");
								if (OsalAPI.checkLicense(license)) {
									// Saves the license to the same four stores that ProjMDFailure
									// uses after a successful online fetch.
									OsalAPI.saveNaviASN(CldNaviCtx.getAppPath(),license);
									CldSetting.put("cld_license", license);// 保存sn码
									OsalAPI.saveLicense4MapVer(license);	
									CldNaviSNInfo.saveNaviSNInfo(license);

									if(!isEnterW){
										isEnterW = (isEnterW==false)?true:false;
										mModuleMgr.replaceModule(ProjMDActivationNew.this,
												ProjMDSuccessful.class);
									}
								} else {
									// A full-length entry that fails the check shows the tip;
									// deleting back below 19 characters hides it again.
									if (imgTip.getVisible() == false) {
										imgTip.setVisible(true);
										lblTip.setVisible(true);
									}
								}
							} else {
								if (imgTip.getVisible() == true) {
									imgTip.setVisible(false);
									lblTip.setVisible(false);
								}
							}
						}
					});

			// This caps the text at the length the listener above waits for.
			edtNumber.setMaxLength(19);
			EditText edt = (EditText) edtNumber.getObject();
			edt.setBackgroundDrawable(null);
			edt.setInputType(4198163);
			edt.setImeActionLabel("激活", 0);
			edt.setImeOptions(268435462);
			if ( CldAppConfig.CldProjectType.CC ==CldConfig.getAppConfig().CLD_TYPE) {
				InputType.setBtnEnabled((EditText) edtNumber.getObject(),
							"com.belbetra.navi.ime.EnabledArrow", false);
			}
			if(inputType != 0){
				Keyboard mKeyboard = InputMethodManager.getInstance(mContext).getKeyboard();
				if(mKeyboard != null && mKeyboard instanceof NaviKeyboard){
					((NaviKeyboard)mKeyboard).setKeyboardType(edt, inputType);
				}
			}
			
			
			// Bound after the listener is installed, which still works because the listener reads
			// imgTip and lblTip only on later edits; both stay hidden until a check fails.
			imgTip = hmiLayer.getImage(Widgets.imgTip.name());
			imgTip.setVisible(false);
			lblTip = hmiLayer.getLabel(Widgets.lblTip.name());
			lblTip.setVisible(false);

			imgQRcode = hmiLayer.getImage(Widgets.imgQRcode.name());
			// Draws the QR code through QRDrawner and routes clicks with the widget's ordinal as
			// id.
			imgQRcode.setOnDrawListener(new QRDrawner());
			hmiLayer.bindWidgetListener(Widgets.imgQRcode.name(),
					Widgets.imgQRcode.ordinal(), this);

			imgLoading = hmiLayer.getImage(Widgets.imgLoading.name());
			imgLoading.setVisible(false);
			lblPage = hmiLayer.getLabel(Widgets.lblPage.name());
			
		} else if ("TitleLayer".equals(hmiLayer.getName())) {
			// The return button sits in TitleLayer; its click goes back through onClick to
			// returnModule.
			hmiLayer.bindWidgetListener(Widgets.btnReturn.name(),Widgets.btnReturn.ordinal(), this);
		}
	}
	
	
	@Override
	public boolean onKeyBack() {
		mModuleMgr.returnModule();
		return true;
	}

	@Override
	public boolean isAutoHideIme() {
		return true;
	}
}
