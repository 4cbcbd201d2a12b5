/*
 * Shows the WeChat linking page: a QR code image drawn from the cached WeChat info, and a return
 * button in the title layer. When a get-state reply arrives it checks the error code and bind
 * status and switches which of the three WeChat modules, linked, unlinked and upgrade, is visible.
 */
package com.belbetra.cc.scene.mine.wechat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.HMIQRCode;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.wechat.CldWeChatUtils;
import com.belbetra.cc.wechat.WeChatInfo;
import com.google.zxing.WriterException;

public class MDWeChatUnLink extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    public static final String STR_MODULE_NAME = "LinkWeChat";

    /**
     * Ids are ordinals; toEnum maps values outside none and Max to null.
     */
    enum Widgets implements IWidgetsEnum {
        none,
        btnReturn,
        btnOnekeyBack,
        imgOnekeyBack,
        imgQuickMark,
        Max;

        public int id() {
            return ordinal();
        }

        public static Widgets toEnum(int val) {
            return val > none.ordinal() && val < Max.ordinal() ? values()[val] : null;
        }
    }

    protected HFImageWidget mImgQuickMark = null;

    public MDWeChatUnLink(HMIModuleFragment fragment) {
        super(fragment);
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
        // The QR draw listener is attached when the guide layer is bound, and the image is drawn
        // from shared info that may arrive later.
        if (layer.getName().equals("GuideLayer")) {
            mImgQuickMark = layer.getImage(Widgets.imgQuickMark.name());
            mImgQuickMark.setOnDrawListener(new QRDrawner());
        } else if (layer.getName().equals("TitleLayer")) {
            layer.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.ordinal(), this);
        }
    }

    @Override
    public void onActive(int vtype) {
        super.onActive(vtype);
    }

    @Override
    public void onClick(HFBaseWidget hfBaseWidget) {
        if (hfBaseWidget != null) {
            int lCtrlID = hfBaseWidget.getId();
            Widgets widget = Widgets.toEnum(lCtrlID);
            // Only btnReturn is handled; it returns to the previous module.
            switch (widget) {
                case btnReturn:
                    mModuleMgr.returnModule();
                    break;
            }
        }
    }

    @Override
    public void onReciveMsg(int nMsgId, Object objParam) {
        if (nMsgId == CldWeChatUtils.MSG_ID_WECHAT) {
            if (objParam != null && objParam instanceof SomeArgs) {
                SomeArgs args = (SomeArgs) objParam;
                CldWeChatUtils.MsgType msg = CldWeChatUtils.MsgType.toEnum(args.argi1);
                // Only get-state replies are handled; any pending sync toast is dismissed before
                // the result is checked.
                if (CldWeChatUtils.MsgType.eType_GetState == msg) {
                    SyncToast.dismiss();
                    WeChatInfo info = (WeChatInfo) args.arg1;
                    // A missing info object shows an error toast and returns at once, so the super
                    // handler is not called for that message.
                    if (info == null) {
                        CldModeUtils.showToast("小凯开小差了~");
                        return;
                    }
                    if (info.errcode == 0) {
                        // Error code 0 with bind status 1 means the account is linked, so the
                        // linked module is shown and the other two are hidden; other bind statuses
                        // leave visibility as it is.
                        if (1 == info.data.bindStatus) {
                            mModuleMgr.setModuleVisible(MDWeChatLinked.class, true);
                            mModuleMgr.setModuleVisible(MDWeChatUnLink.class, false);
                            mModuleMgr.setModuleVisible(MDWeChatUpgrade.class, false);
                        }
                    } else if (1007 == info.errcode
                            || 1008 == info.errcode
                            || 1009 == info.errcode
                            || 1010 == info.errcode
                            ) {
                        // Error codes 1007 to 1010 switch to the upgrade prompt; any other nonzero
                        // code only shows the error toast.
                        mModuleMgr.setModuleVisible(MDWeChatUpgrade.class, true);
                        mModuleMgr.setModuleVisible(MDWeChatLinked.class, false);
                        mModuleMgr.setModuleVisible(MDWeChatUnLink.class, false);
                    } else {
                        CldModeUtils.showToast("小凯开小差了~");
                    }
                }
            }
        }
        super.onReciveMsg(nMsgId, objParam);
    }

    /**
     * Draws the QR code into the image widget, encoded from the cached info's qrcode string.
     */
    class QRDrawner implements HFBaseWidget.HFOnWidgetDrawInterface {
        @Override
        public boolean onDraw(HFBaseWidget hfBaseWidget, Canvas canvas) {
            boolean result = false;
            if (hfBaseWidget != null && CldWeChatUtils.mWeChatInfo != null
                    && !TextUtils.isEmpty(CldWeChatUtils.mWeChatInfo.data.qrcode)) {
                HFWidgetBound bound = hfBaseWidget.getBound();
                Bitmap bmp = null;
                String strQRcodeValue = CldWeChatUtils.mWeChatInfo.data.qrcode;
                try {
                    // The bitmap is square, with sides equal to the smaller of the widget's width
                    // and height, and is drawn at the canvas origin.
                    bmp = HMIQRCode.createQRCode(strQRcodeValue, Math.min(bound.getWidth(), bound.getHeight()));
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                if (bmp != null) {
                    canvas.save();
                    Paint paint = new Paint();
                    canvas.drawBitmap(bmp, 0, 0, paint);
                    canvas.restore();
                }
                // Returns true whenever a QR string exists, even if encoding threw and nothing was
                // drawn; with no info or an empty string it returns false.
                result = true;
            }
            return result;
        }
    }
}
