/*
 * Shows a QR code for a share link passed in as the module's parameters, in a popup with a close
 * button. onBindCtrl keeps the two image widgets from the CheckCode layer and wires the close
 * button from layClose. onActive then reads the parameters and, when they are a String, renders it
 * as a QR bitmap sized to the shorter side of the background image and sets it there. The close
 * button returns to the previous module.
 */
package com.belbetra.cc.scene.mine.setting;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.Link.CldLinkPhoneUtils;
import com.belbetra.cc.util.HMIQRCode;
import com.belbetra.log.CldLog;

public class MDTravelShare extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface{
    public static final String STR_MODULE_NAME = "ItinerarySharing";
    
    HFImageWidget mImgBgQuickMark;
    HFImageWidget mImgQuickMark;
    
    public MDTravelShare(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }
    @Override
    public void onClick(HFBaseWidget hfWidget) {
        int id = hfWidget.getId();
        // The id is the ordinal set in onBindCtrl, and only btnClose receives one.
        EChildWeidget weidget = EChildWeidget.toEnum(id);
        switch (weidget) {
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
    
    /**
     * Ordinals serve as widget ids; only btnClose is assigned one in this class.
     */
    enum EChildWeidget implements IWidgetsEnum{
        ModeLayer,
        imgCheckCode,
        lblGuide1,
        imgBGQuickMark,
        imgQuickMark,
        lblGuide,
        btnClose,
        MaxNum;
        
        public int id(){
            return  this.ordinal();
        }
        
        public static EChildWeidget toEnum(int iVal){
            return (iVal<MaxNum.ordinal()&&iVal>=0)?EChildWeidget.values()[iVal]
                  :null;
        }
        
    }
    
    /**
     * Names are compared with the layout's layer names in onBindCtrl, so they must match them
     * exactly.
     */
    enum ETravelLayer{
        ModeLayer,
        CheckCode,
        layClose,
        MaxNum
    }
    
    @Override
    public void onLoadChildLayer(){
        loadAllChildLayer();
        setModuleWithMask(true);
    }
    
    @Override
    public void onBindCtrl(HMILayer layer) {
        
        if (layer.getName().equals(ETravelLayer.CheckCode.name())) {
            mImgBgQuickMark = layer.getImage(EChildWeidget.imgBGQuickMark.name());
            mImgQuickMark = layer.getImage(EChildWeidget.imgQuickMark.name());
        } else if (layer.getName().equals(ETravelLayer.layClose.name())) {
            HFButtonWidget button = layer.getButton(EChildWeidget.btnClose.name());
            button.setId(EChildWeidget.btnClose.id());
            button.setOnClickListener(this);
        }
    }
    @Override
    public void onActive(int iSubFlag){
        Object params = getParams();
        // Other parameter types leave the images untouched; MDTravelShareIcon passes the URL it
        // built from kuid and rrid.
        if (params instanceof String) {
            String url = (String) params;
            CldLinkPhoneUtils.getInstance().getQRDrawner(url);
            // The widget is null until onBindCtrl has bound the CheckCode layer.
            if (mImgBgQuickMark != null) {
                final HFWidgetBound bound = mImgBgQuickMark.getBound();
                Bitmap bmp = null;
                try {
                    CldLog.i("info","route share url="+url);
                    // Size is the shorter side of the bound, e.g. 300 for a 300x400 widget, so the
                    // square code fits inside it.
                    bmp = HMIQRCode.createQRCode(url ,
                                                 Math.min(bound.getWidth(),bound.getHeight()));
                } catch (Exception e) {
                    // QR code could not be created; leave the image unchanged
                } finally {
                    // Checked in finally so that a failed creation leaves the previous drawable in
                    // place.
                    if (bmp != null) {
                        mImgBgQuickMark.setImageDrawable(new BitmapDrawable(bmp));
                    }
                }
            }
        }
        super.onActive(iSubFlag);
    }
    @Override
    public void onUpdate(int type){
        super.onUpdate(type);
        Bitmap mBmp = null;
        final HFWidgetBound imgBound = mImgQuickMark.getBound();
        if (imgBound != null) {
            final int iMin = Math.min(imgBound.getWidth(), imgBound.getHeight());
        }
        
        if (mBmp != null) {
            mImgQuickMark.getObject().setBackgroundColor(Color.WHITE);
            mImgQuickMark.setImageDrawable(new BitmapDrawable(mBmp));
        } else {
            mImgQuickMark.setImageDrawable(null);
        }
    }

}
