/*
 * Shows one picture whose URL arrives as the module's String params. onBindCtrl finds the image
 * widget and the close button on PictureLayer, giving the button id 1, the btnClose ordinal. Each
 * activation with a URL clears the old drawable and asks CldNetDataUtils to load the new image. A
 * click maps the widget id back through EWeights, and btnClose returns to the previous module.
 */
package com.belbetra.cc.scene.mine.mapshare;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDMapSharePic extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    enum EWeights {
        imgPicture, btnClose;
        public static EWeights toEnum(int id) {
            // Indexes values() directly, so only ids 0 and 1 map to a constant.
            return EWeights.values()[id];
        }
    }

    public static final String STR_MODULE_NAME = "POIPicture.lay";
    HFImageWidget mImgPicture;
    private String mImgUrl = null;

    public MDMapSharePic(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        int id = widget.getId();
        switch (EWeights.toEnum(id)) {
        case btnClose:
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
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        if (hmiLayer.getName().equals("PictureLayer")) {
            mImgPicture = hmiLayer.getImage("imgPicture");
            HFButtonWidget btnClose = hmiLayer.getButton("btnClose");
            // The button is only wired when the layout provides it, so a layout without one leaves
            // the picture without a close action.
            if (btnClose != null) {
                btnClose.setId(EWeights.btnClose.ordinal());
                btnClose.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onActive(int type) {
        super.onActive(type);
        Object obj = this.getParams();
        if (obj instanceof String) {
            mImgUrl = (String) obj;
            if (mImgPicture != null && mImgUrl != null) {
                // The previous picture is cleared before loading, so it does not stay visible
                // while the new image downloads.
                mImgPicture.setImageDrawable(null);
                CldNetDataUtils.getInst().loadImage(mImgPicture, mImgUrl);
            }
        }
    }

}
