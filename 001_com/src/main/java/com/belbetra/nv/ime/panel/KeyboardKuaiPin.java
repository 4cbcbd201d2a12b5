/*
 * Kuai-pin keyboard panel that reuses the pinyin layout file and layer, but keeps BaseKeyboard's
 * default click handling and adds no candidate lookup of its own.
 */
package com.belbetra.nv.ime.panel;

import android.view.Gravity;

import com.belbetra.cc.scene.frame.HMIGroupAttr;
import com.belbetra.nv.ime.base.Keyboard;

/**
 * 快拼输入法键盘。
 * 
 */
public class KeyboardKuaiPin extends BaseKeyboard {

	@Override
	public int getId() {
		return Keyboard.PanelType.IM_KUAIPIN;
	}

	@Override
	public String onGetModeName() {
		return "S1_PinYin.lay";
	}
	
	@Override
	public String[] onGetLayerNames() {
		return new String[] { "S1PinYin" };
	}

	@Override
	public Object onGetParams() {
		HMIGroupAttr pAttr = new HMIGroupAttr();
		pAttr.setLayoutGravity(Gravity.LEFT | Gravity.BOTTOM);
		return pAttr;
	}
}
