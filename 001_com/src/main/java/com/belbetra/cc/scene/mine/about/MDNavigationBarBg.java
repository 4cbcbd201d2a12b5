/*
 * Navigation bar variant that keeps the parent's layout file and overlap calculation. Its click,
 * message and update handlers are empty, so the bar is drawn but does not react.
 */
package com.belbetra.cc.scene.mine.about;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.common.MDNavigationBar;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

public class MDNavigationBarBg extends MDNavigationBar {

    public MDNavigationBarBg(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);
    }

    /**
     * Delegates to the parent, so it loads the same layout as MDNavigationBar.
     */
    @Override
    public String getLayFileName() {
        // 模块加载文件
        return super.getLayFileName();
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {

    }

    @Override
    public boolean onCalcOverlapBefore(HMIModule otherMD) {

        return super.onCalcOverlapBefore(otherMD);
    }

    @Override
    public boolean onModuleAttach() {

        // Returns true without running the parent's attach logic.
        return true;
    }

    @Override
    public void onReciveMsg(int nMessageID, Object value) {

    }

    @Override
    public void onUpdate(int nUpdateTag) {

    }

}
