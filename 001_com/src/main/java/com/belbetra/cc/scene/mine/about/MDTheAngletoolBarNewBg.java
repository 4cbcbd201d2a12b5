/*
 * Angle-toolbar variant that keeps the parent's construction but is kept out of the main dynamic
 * stack. It ignores clicks, check changes, messages, activation and mask clicks.
 */
package com.belbetra.cc.scene.mine.about;

import android.view.View;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.MDTheAngletoolBarNew;

public class MDTheAngletoolBarNewBg extends MDTheAngletoolBarNew{

    public MDTheAngletoolBarNewBg(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);

		this.setTopModule(false);// 不加入主动态栈

    }

    @Override
    public void onClick(HFBaseWidget pWidget) {

    }

    @Override
    public void onCheckedChanged(HFBaseWidget pWidget, boolean nIsChecked) {

    }

    @Override
    public void onReciveMsg(int nMessageID, Object value) {

    }
    
    /**
     * Replaces the parent's activation handling with nothing.
     */
    @Override
    public void onActive(int nActiveType)
    {

    }

    @Override
    public void onClickMask(View maskView) {

    }
   
}
