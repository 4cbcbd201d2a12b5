/*
 * KCODE keyboard panel that only supplies its id, layout file, layer names and bottom-left
 * placement, leaving all key handling to BaseKeyboard.
 */
package com.belbetra.nv.ime.panel;

import android.view.Gravity;

import com.belbetra.cc.scene.frame.HMIGroupAttr;
import com.belbetra.nv.ime.base.Keyboard;

/**
 * KCODE上的输入法键盘。
 * 
 */
public class KeyboardKCode extends BaseKeyboard {
	
	@Override
	public int getId() {
		return Keyboard.PanelType.IM_KCODE;
	}

	@Override
	public String onGetModeName() {
		return "Kcode.lay";
	}
	
	@Override
	public String[] onGetLayerNames() {
		// Two layers are loaded from Kcode.lay in this order, where the other single-layer
		// keyboards load one.
		return new String[] { "BGKeyboardLayer", "S1123Layer" };
	}

	@Override
	public Object onGetParams() {
		HMIGroupAttr pAttr = new HMIGroupAttr();
		pAttr.setLayoutGravity(Gravity.LEFT | Gravity.BOTTOM);
		return pAttr;
	}
	
}
