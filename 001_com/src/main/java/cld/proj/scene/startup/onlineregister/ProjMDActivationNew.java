/*
 * Lets the user activate the app by hand. It shows the project version and device id, draws a QR
 * code for a license request URL, and checks a license code while it is typed. onActive with
 * switchTag 1 builds that URL through LicenseAPI and stores it in strQRcodeValue, which QRDrawner
 * turns into a bitmap each time the QR image redraws. onBindCtrl wires the widgets of the mode and
 * title layers. The edit box's text listener validates a full-length code, persists it, and
 * replaces this module with ProjMDSuccessful. Widget ids are Widgets ordinals, and onClick maps
 * them back through toEnum.
 */
package cld.proj.scene.startup.onlineregister;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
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

public class ProjMDActivationNew extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction {
    public static final String STR_MODULE_NAME = "ActivationNew";

    HFLabelWidget   lblEdition, lblEdition1, lblTip, lblPage;
    HFEditWidget    edtNumber;
    HFImageWidget   imgTip, imgQRcode, imgLoading;

    /**
     * Written by getQrCodeUrlTextValue and read by QRDrawner on every draw; while it is null or
     * empty the QR image draws nothing.
     */
    String strQRcodeValue = "";
    private LicenseAPI mLicenseAPI;  

    /**
     * Once set, it stops a later text change from calling replaceModule a second time after a
     * valid code was accepted.
     */
    private boolean isEnterW = false;
    private static int  inputType = 0;

    public ProjMDActivationNew(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
        setModuleWithMask(true);
    }

    /**
     * Creates and initialises the LicenseAPI singleton on the first call only, then gathers
     * version, device id, map-centre code, safe code and device model into LicenseGetParams. It
     * stores the resulting URL in strQRcodeValue and also returns it.
     */
    private String getQrCodeUrlTextValue() {
        if (null == mLicenseAPI) {
            mLicenseAPI = LicenseAPI.getInstance();
            mLicenseAPI.init(CldNaviUtil.isTestVerson());
        }

        String strVerNum = OsalAPI.projectVer();
        String strUniqueNum = OsalAPI.getDeviceID();
        String strRand = "";
        // Each digit is in 1..9 because 0 is bumped to 1. For example, Math.random() returning
        // 0.04 gives 0, which becomes 1, so the six-digit key ranges from 111111 to 999999 and
        // always fits Integer.valueOf.
        for (int i = 0; i < 6; i++) {
            int temp = (int) (Math.random() * 10);
            if (temp == 0) {
                temp += 1;
            }
            strRand += String.valueOf(temp);
        }
        HPDefine.HPWPoint hpwPoint = CldMapApi.getNMapCenter();
        // The code is derived from the current map centre, not from a GPS fix.
        String kCode = CldCoordinateConvert.cld2Kcode(mSysEnv, hpwPoint);
        String safeCode = CldNaviCtx.getNaviSafeCode();
        String deviceInfo = Build.MODEL + Build.VERSION.RELEASE;

        LicenseGetParams pm = new LicenseGetParams();
        pm.setPversion(strVerNum);
        pm.setkCode(kCode);
        pm.setDeviceType(deviceInfo);
        pm.setSafeCode(safeCode);
        pm.setDeviceCode(strUniqueNum);
        pm.setKey(Integer.valueOf(strRand));

        strQRcodeValue = mLicenseAPI.getLicenseQcodeUrl(pm);

        return strQRcodeValue;
    }

    @Override
    public void onClick(HFBaseWidget ctrl) {
        if (null == ctrl)
            return;

        int lCtrlID = ctrl.getId();

        switch (Widgets.toEnum(lCtrlID)) {
        case btnReturn:
            mModuleMgr.returnModule();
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
        this.loadAllChildLayer();
    }

    @Override
    public void onActive(int switchTag) {
        super.onActive(switchTag);
        // Only switchTag 1 rebuilds the URL, and each rebuild uses a fresh random key; other
        // activations keep the previous strQRcodeValue.
        if (1 == switchTag) {
            getQrCodeUrlTextValue();
        }

        // The flag passed for the edit box differs by build type: false for CC projects and true
        // for all others.
        if (CldAppConfig.CldProjectType.CC == CldConfig.getAppConfig().CLD_TYPE) {
            CldModeUtils.showSystemIM(getContext(), edtNumber, false);
        }else {
            CldModeUtils.showSystemIM(getContext(), edtNumber, true);
        }
    }
    
    @Override
    public void onBindCtrl(HMILayer layer) {
        if (null == layer)
            return;

        if ("ModeLayer".equals(layer.getName())) {
            lblEdition = layer.getLabel(Widgets.lblEdition.name());
            if (null != lblEdition) {
                lblEdition.setText("版本号：" + OsalAPI.projectVer());
            }
            lblEdition1 = layer.getLabel(Widgets.lblEdition1.name());
            if (null != lblEdition1) {
                lblEdition1.setText("设备特征码：" + OsalAPI.getDeviceID());
            }

            edtNumber = layer.getEdit(Widgets.edtNumber.name());
            if (edtNumber instanceof HMIEditWidget) {
                ((HMIEditWidget) edtNumber).setSplitLen(4);
            }
            edtNumber.setOnTextChangedListener(new HFEditWidget.HFOnTextChangedInterface() {
                @Override
                public void onTextChanged(HFEditWidget editwidget, Editable text) {
                    // A full license code has been typed: validate and store it
                    if (edtNumber.getText().length() >= 19) {
                        // Spaces are removed before the check. A 19-character entry made of
                        // four-character groups (four groups plus three spaces) becomes a
                        // 16-character code.
                        String license = edtNumber.getText().toString().trim().replaceAll(" ", "");
                        boolean bRet = OsalAPI.checkLicense(license);
                        if (bRet) {
                            // A valid code is written to the same four stores that ProjMDFailure's
                            // online callback uses.
                            OsalAPI.saveNaviASN(CldNaviCtx.getAppPath(), license);
                            CldSetting.put("cld_license", license);
                            OsalAPI.saveLicense4MapVer(license);
                            CldNaviSNInfo.saveNaviSNInfo(license);
                            if (false == isEnterW) {
                                // isEnterW is false here, so this sets it to true before the
                                // module switch.
                                isEnterW = isEnterW ? false : true;
                                mModuleMgr.replaceModule(ProjMDActivationNew.this, ProjMDSuccessful.class);
                            }
                        } else {
                            // An invalid full-length code shows the error image and label
                            // together.
                            if (false == imgTip.getVisible()) {
                                imgTip.setVisible(true);
                                lblTip.setVisible(true);
                            }
                        }
                    } else if (imgTip.getVisible()) {
                        // Shortening the entry below 19 characters hides a previously shown error.
                        imgTip.setVisible(false);
                        lblTip.setVisible(false);
                    }
                }
            });
            // The limit equals the listener's threshold, so the length check can only be met at
            // exactly 19 characters.
            edtNumber.setMaxLength(19);
            EditText editText = (EditText) edtNumber.getObject();
            editText.setBackgroundDrawable(null);
            editText.setInputType(4198163);
            
            editText.setImeActionLabel("激活", 0);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            
            if (CldAppConfig.CldProjectType.CC == CldConfig.getAppConfig().CLD_TYPE) {
                InputType.setBtnEnabled((EditText)edtNumber.getObject(), "com.belbetra.navi.ime.EnabledArrow", false);
            } 

            if (inputType != 0) {
                Keyboard keyboard = InputMethodManager.getInstance(mContext).getKeyboard();
                if (keyboard != null && keyboard instanceof NaviKeyboard) {
                    ((NaviKeyboard)keyboard).setKeyboardType(editText, inputType);
                }
            }
            
            // imgTip and lblTip are assigned after the text listener is registered. The listener
            // depends on these fields being set before any text change arrives.
            imgTip = layer.getImage(Widgets.imgTip.name());
            imgTip.setVisible(false);
            lblTip = layer.getLabel(Widgets.lblTip.name());
            lblTip.setVisible(false);

            imgQRcode = layer.getImage(Widgets.imgQRcode.name());
            // The QR image is drawn by QRDrawner instead of a static resource.
            imgQRcode.setOnDrawListener(new QRDrawner());
            // It is registered for clicks, but onClick takes no action for it.
            layer.bindWidgetListener(Widgets.imgQRcode.name(), Widgets.imgQRcode.ordinal(), this);

            imgLoading = layer.getImage(Widgets.imgLoading.name());
            imgLoading.setVisible(false);
            lblPage = layer.getLabel(Widgets.lblPage.name());
        } else if ("TitleLayer".equals(layer.getName())) {
            layer.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.ordinal(), this);
        }
    }

    @Override
    public boolean onKeyBack() {
        // Returning true reports the back key as handled after going back to the previous module.
        mModuleMgr.returnModule();
        
        return true;
    }

    /**
     * Draws the QR code for strQRcodeValue into the widget's canvas, sized to the widget width. It
     * returns false when there is no value yet; it returns true otherwise, even if bitmap creation
     * failed.
     */
    class QRDrawner implements HFBaseWidget.HFOnWidgetDrawInterface {
        @Override
        public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
            if (null == widget || null == strQRcodeValue || strQRcodeValue.length() == 0) {
                return false;
            }
            HFWidgetBound bound = widget.getBound();
            Bitmap b = null;
            try {
                // The bitmap is regenerated on every draw call, with its size taken from the
                // current bound width.
                b = HMIQRCode.createQRCode(strQRcodeValue, bound.getWidth());
            } catch (WriterException e) {
                e.printStackTrace();
            }
            if (null != b) {
                canvas.save();
                Paint paint = new Paint();
                canvas.drawBitmap(b, 0, 0, paint);
                canvas.restore();
            }
            return true;
        }
    }

    /**
     * Each constant's ordinal is passed as the widget id in bindWidgetListener and turned back
     * into a constant in onClick. The order of the constants is therefore the id mapping.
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

        /**
         * An id outside 0..Max throws ArrayIndexOutOfBoundsException, because values() is indexed
         * directly.
         */
        public static Widgets toEnum(int value) {
            return Widgets.values()[value];
        }
    }

    @Override
    public boolean isAutoHideIme() {
        return true;
    }
}
