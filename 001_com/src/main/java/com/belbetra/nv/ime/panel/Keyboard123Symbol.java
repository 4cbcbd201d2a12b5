/*
 * Defines the numeric and symbol keyboard panel: its type id, layout file, layer name and
 * bottom-left layout gravity, and after base setup relabels two keys with a double quote and a
 * single quote.
 */
package com.belbetra.nv.ime.panel;

import com.belbetra.cc.scene.frame.HMIGroupAttr;
import com.belbetra.nv.ime.base.IKeyboard;
import com.belbetra.nv.ime.base.Keyboard;

public class Keyboard123Symbol extends BaseKeyboard {
	public int getId() {
		return Keyboard.PanelType.IM_123_CHARACTOR;
	}

	public String onGetModeName() {
		return "S1_123Symbol.lay";
	}

	@Override
	public String[] onGetLayerNames() {
		return new String[] { "S1123Layer" };
	}
	
	public Object onGetParams() {
		HMIGroupAttr pAttr = new HMIGroupAttr();
		// 左下对齐
		pAttr.setLayoutGravity(83);
		return pAttr;
	}

	@Override
	public void onInitPanel(IKeyboard pKeyboard) {
		super.onInitPanel(pKeyboard);
		mModelayer.getButton("btnKeyDoubleQuotes").setText("\"");
		mModelayer.getButton("btnKeyComma").setText("'");
	}

}
