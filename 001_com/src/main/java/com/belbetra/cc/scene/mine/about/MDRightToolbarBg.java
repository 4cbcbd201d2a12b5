/*
 * Reacts only to scale-change and update-request messages and ignores clicks. isDisplayWhole
 * records the last visibility requested for IconLayer2, and that value is applied again after
 * every parent update.
 */
package com.belbetra.cc.scene.mine.about;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

/**
 * 右工具栏:主要负责显示比例尺、全程全貌按钮
 */
public class MDRightToolbarBg extends MDRightToolbar {

    /**
     * Kept so onUpdate can reapply IconLayer2's visibility after the parent refresh.
     */
    boolean isDisplayWhole = false;

    public MDRightToolbarBg(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);
    }
    @Override
    public boolean onModuleAttach() {
        return true;
    }

    @Override
    public void onReciveMsg(int nMessageID, Object value) {
        // Any other message ID is ignored.
        if (nMessageID == MSG_ID_SCALE_CHANGED) {
            // 更新比例尺
            updateScalScalInfo();
        } else if (nMessageID == MSG_ID_UPDATE_REQ) {// 更新控件显示
            updateModule();
        }
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {

    }

    /**
     * The flag is stored even when IconLayer2 is missing, so a later update can still apply it.
     * setBtnWholeView(true) is called whether the layer is being shown or hidden.
     */
    public void updateWholeLayer(boolean isVisible) {
        HMILayer visibleTollLayer = getLayer("IconLayer2");
        isDisplayWhole = isVisible;
        if (visibleTollLayer != null) {
            visibleTollLayer.setVisible(isVisible);
            setBtnWholeView(true);
        }
    }

    @Override
    public void onUpdate(int nUpdateTag) {
        super.onUpdate(nUpdateTag);
        // Runs after super, so the stored visibility is applied last.
        updateWholeLayer(isDisplayWhole);
    }

}
