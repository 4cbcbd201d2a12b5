/*
 * Help tips screen built from the HelpTips layout. In Mode_Layer, btnLight opens the quick guide
 * mode with quickguide_module 2, and config flags choose the TNC image and the background
 * drawable. The back key restores the browse map state saved in MDFeedback when its cursor mode is
 * 1, then returns to the previous module. Scale forcing copies MDNavigationBar's setting when that
 * module exists.
 */
package com.belbetra.cc.scene.mine.about;

import android.content.Intent;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.common.MDNavigationBar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.MDFeedback;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.map.CldMapApi;

public class MDHelpTips1 extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    public static final String strModuleName = "HelpTips";

    public MDHelpTips1(HMIModuleFragment fragment) {
        super(fragment);
    }

    enum Widgets implements IWidgetsEnum {
        /**
         * btnLight is id 1, with none (0) and Max (2) as bounds.
         */
        none, btnLight, Max;

        public static Widgets toEnum(int val) {
            return (val > none.ordinal() && val < Max.ordinal()) ? values()[val] : null;
        }

        @Override
        public int id() {
            return ordinal();
        }
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {
        int lCtrlID = pWidget.getId();
        Widgets widget = Widgets.toEnum(lCtrlID);
        if (null == widget) {
            return;
        }
        switch (widget) {
            case btnLight:
                Intent intent = new Intent();
                // Starts CldModeQuickGuide with quickguide_module 2; MDHelpTips2 passes 3 instead.
                intent.setClass(HFModesManager.getContext(), CldModeQuickGuide.class);
                intent.putExtra("quickguide_module", 2);
                HFModesManager.createMode(intent);
            default:
                break;
        }
    }

    @Override
    public boolean onKeyBack() {
        // The MDFeedback browse centre and cursor mode are reapplied only when that cursor mode is
        // 1; in every case the module returns and the key is consumed.
        if (1 == MDFeedback.cursorMode) {
            CldMapApi.setBMapCenter(MDFeedback.browserCenter);
            CldMapApi.setMapCursorMode(MDFeedback.cursorMode);
            CldModeUtils.updateMap();
        }
        mModuleMgr.returnModule();
        return true;
    }

    @Override
    public String getLayFileName() {
        return "HelpTips";
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        super.onSetModuleAttr(attr);
        // Copies forceSameScale from the navigation bar module, or uses true when that module is
        // absent.
        HMIModule md = mModuleMgr.getModule(MDNavigationBar.class);
        if (null != md) {
            attr.setForceSameScale(md.getModuleAttr().isForceSameScale());
        }
        else {
            attr.setForceSameScale(true);
        }
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }
    
    @Override
    public boolean onAffectBuoyMD() {
        return false;
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Only the layer named Mode_Layer, with an underscore, is handled; the other modules here
        // use ModeLayer.
        if (layer.getName().equals("Mode_Layer")) {
            layer.bindWidgetListener(Widgets.btnLight.name(), Widgets.btnLight.id(), this);
            HFButtonWidget btnBGNavigation = layer.getButton("btnBGNavigation");
            HFImageWidget imgLine = layer.getImage("imgLine");
            HFImageListWidget imgTNC = layer.getImageList("imgTNC");
            HFButtonWidget btnTnc = layer.getButton("btnTNC");
            // Okh or rearview builds get image 40120, inner-voice builds get 40230 in all four
            // entries, and other builds hide the TNC button, line and image.
            if (CldConfig.getIns().isNeedOkh() || CldConfig.getIns().isRearviewRes()) {
                CldModeUtils.setWidgetDrawable(imgTNC, 40120);
            }
            else if (CldConfig.getIns().isNeedInnerVoice()) {
                CldModeUtils.setWidgetDrawableEx(imgTNC, new int[]{40230, 40230, 40230, 40230});
            }
            else {
                btnTnc.setVisible(false);
                imgLine.setVisible(false);
                imgTNC.setVisible(false);
            }
            // This runs after the branch above, so demo builds switch to 40230 even if 40120 was
            // set, and the drawable is set even when the widgets were hidden.
            if (CldConfig.getInnerConfig().isDemoShow() || CldConfig.getIns().isNeedInnerVoice()) {
                CldModeUtils.setWidgetDrawableEx(imgTNC, new int[]{40230, 40230, 40230, 40230});
            }
            // The background follows imgLine's visibility: 40200 while the line shows and 40220
            // once it has been hidden.
            if (imgLine.getVisible()) {
                CldModeUtils.setWidgetDrawable(btnBGNavigation, 40200);
            }
            else {
                CldModeUtils.setWidgetDrawable(btnBGNavigation, 40220);
            }
        }
    }

}
