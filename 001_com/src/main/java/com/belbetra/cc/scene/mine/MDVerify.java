/*
 * Shows a verification screen with a QR code image and text labels for the project version,
 * licence, device ID and navi safe code. onActive refreshes strQRcodeValue from
 * CldOemUpgradeOnlineAPI when stackflag is 1. The QRDrawner attached to imgQuickMark turns that
 * string into a bitmap each time the widget draws. onBindCtrl fills the labels once, when
 * ModeLayer is bound, and binds the return and one-key-back buttons.
 */
package com.belbetra.cc.scene.mine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldOemUpgradeOnlineAPI;
import com.belbetra.cc.util.HMIQRCode;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.nv.util.TextUtil;
import com.belbetra.setting.CldSetting;
import com.google.zxing.WriterException;

public class MDVerify extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    private final static String STR_MODULE_NAME = "Verify";
    /**
     * Empty until onActive runs with stackflag 1. While it is empty, QRDrawner draws nothing.
     */
    protected String strQRcodeValue = "";

    public MDVerify(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);

    }

    @Override
    public void onActive(int stackflag) {
        super.onActive(stackflag);
        // The QR text is regenerated only for stackflag 1, and other activations keep the previous
        // value.
        if (1 == stackflag) {

            strQRcodeValue = CldOemUpgradeOnlineAPI.getInstance().createVerVerifyQRCodeText();

        }
    }

    enum MoudleBtnWidgets implements IWidgetsEnum {
        none, btnReturn, btnOnekeyBack, Max;

        public static MoudleBtnWidgets toEnum(int val) {
            return (val > none.ordinal() && val < Max.ordinal()) ? values()[val] : null;
        }

        @Override
        public int id() {
            return ordinal();
        }
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        if (widget == null) {
            return;
        }
        MoudleBtnWidgets eBtn = MoudleBtnWidgets.toEnum(widget.getId());
        if (eBtn == null) {
            return;
        }

        switch (eBtn) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            case btnOnekeyBack:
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
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals("ModeLayer")) {
            String deviceID = OsalAPI.getDeviceID();
            String versionStr = OsalAPI.projectVer();
            // Falls back to an empty string when the cld_license setting is absent.
            String licenseID = CldSetting.getString("cld_license", "");
            String navisafecode = CldNaviCtx.getNaviSafeCode();
            HFImageWidget imgQRImage = layer.getImage("imgQuickMark");
            imgQRImage.setOnDrawListener(new QRDrawner());

            // The lblTip labels receive, in order, the version, licence, device ID and navi safe
            // code. lblCityName holds the version string.
            HFLabelWidget lblCityName = layer.getLabel("lblTip3");
            HFLabelWidget lblEngineID = layer.getLabel("lblTip5");
            HFLabelWidget lblDeviceID = layer.getLabel("lblTip7");
            HFLabelWidget lblNaviSafeCode = layer.getLabel("lblTip9");
            // The licence, device ID and safe code are passed through TextUtil.splitString with a
            // space and 4 before display, and the version string is shown unchanged.
            licenseID = TextUtil.splitString(licenseID, " ", true, 4);
            deviceID = TextUtil.splitString(deviceID, " ", true, 4);
            navisafecode = TextUtil.splitString(navisafecode, " ", true, 4);
            lblCityName.setText(versionStr);
            lblEngineID.setText(licenseID);
            lblDeviceID.setText(deviceID);
            lblNaviSafeCode.setText(navisafecode);
            // Binds every enum value, including none (0) and Max (3). toEnum turns those ids into
            // null, so onClick ignores them.
            for (MoudleBtnWidgets w : MoudleBtnWidgets.values()) {
                layer.bindWidgetListener(w.name(), w.id(), this);
            }
        }
    }

    class QRDrawner implements HFBaseWidget.HFOnWidgetDrawInterface {
        @Override
        public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
            boolean bResult = false;
            // Draws only when a widget is present and the QR text is non-empty, and otherwise
            // reports false.
            if (widget != null && strQRcodeValue != null && strQRcodeValue.length() != 0) {
                HFWidgetBound bound = widget.getBound();
                Bitmap bm = null;
                try {
                    // The QR bitmap is built at the widget's width on each draw. A WriterException
                    // leaves bm null, so nothing is painted.
                    bm = HMIQRCode.createQRCode(strQRcodeValue, bound.getWidth());
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                if (bm != null) {
                    // Saving and restoring keeps the canvas state the same after the bitmap is
                    // drawn at the origin.
                    canvas.save();
                    Paint p = new Paint();
                    canvas.drawBitmap(bm, 0, 0, p);
                    canvas.restore();
                }
                // Returns true whenever there was text to encode, including when building the
                // bitmap failed.
                bResult = true;
            }
            return bResult;
        }
    }

}
