/*
 * A button module, anchored bottom-centre and labelled "继续导航", that brings the user back to the
 * navigation scene. The framework calls onLoadChildLayer to add IconLayer2, then onBindCtrl to
 * attach this module as the button's click listener. A click hides the module and calls
 * CldModeUtils.goBackToNavi with a callback. That callback leaves whole-route overview if it is
 * active, then sends the mode-check message followed by the screen-silent message.
 */
package com.belbetra.cc.scene.navi;

import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.map.CldMapApi;

/**
 * 提供手动切回导航场景的按钮
 */
public class MDContinueNavi extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    public static final String LAY_FILE_NAME = "GoBack";

    public MDContinueNavi(HMIModuleFragment f) {
        super(f);
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        this.setPosReferMap(true);
        moduleAttr.setLayoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        if (widget.getName().equals("btnIcon2")) {
            // The module is hidden before goBackToNavi is called, so the button is already gone
            // when the scene switch is requested.
            mModuleMgr.setModuleVisible(MDContinueNavi.class, false);
            // 关闭 MDContinueNavi 后执行的动作
            CldModeUtils.goBackToNavi(new Runnable() {

                @Override
                public void run() {
                    if (CldMapApi.isWholeRoute()) {
                        // 如果处于全览状态需要取消
                        CldMapApi.cancelWholeRoute();
                    }
                    // 执行场景的切换
                    HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
                    HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SCREEN_SILENT, null, null);
                }
            });
        }
    }

    @Override
    public String getLayFileName() {
        return LAY_FILE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        addChildLayer("IconLayer2");
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // This name must match the one passed to addChildLayer in onLoadChildLayer, and "btnIcon2"
        // must match the name checked in onClick, or the click does nothing.
        if (layer.getName().equals("IconLayer2")) {
            layer.getButton("btnIcon2").setOnClickListener(this);
            layer.getButton("btnIcon2").setText("继续导航");
        }
    }
}
