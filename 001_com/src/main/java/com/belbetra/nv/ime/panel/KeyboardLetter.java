/*
 * Keyboard panel of 26 letter keys whose labels switch between lower and upper case. A shift
 * checkbox drives the case: checked means upper case, and onCheckedChanged relabels every normal
 * key. On code 9, extras in the current EditorInfo can force a case and disable the shift box.
 * Relabelling flips bit 0x20 of each key's first character, so it assumes single ASCII letters.
 */
package com.belbetra.nv.ime.panel;

import android.view.Gravity;
import android.view.inputmethod.EditorInfo;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.scene.frame.HMIGroupAttr;
import com.belbetra.nv.ime.base.IKeyboard;
import com.belbetra.nv.ime.base.Keyboard;

/**
 * 26个字母组成的输入法键盘。
 * 
 */
public class KeyboardLetter extends BaseKeyboard implements HFSwitchWidget.HFOnWidgetCheckedChangeInterface {
	
	protected HFCheckBoxWidget mCbShift;
	protected HFButtonWidget mBtnShift;

	@Override
	public int getId() {
		return Keyboard.PanelType.IM_LETTER;
	}

	@Override
	public String onGetModeName() {
		return "UserInput.lay";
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

	@Override
	public void onInitPanel(IKeyboard keyboard) {
		super.onInitPanel(keyboard);
		mBtnShift = mModelayer.getButton(SpecWidgets.btnUP.name());
		// The shift button gets id 0 here, and its label is left to the layout.
		mBtnShift.setId(0);
		mCbShift = mModelayer.getCheckBox(SpecWidgets.cbUP.name());
		mCbShift.setOnCheckedChangeListener(this);
		// The panel starts in lower case with the shift box unchecked.
		setLowerOrUpperCase(true);
	}

	@Override
	public void onCheckedChanged(HFBaseWidget pWidget, boolean isChecked) {
		 if(pWidget == mCbShift){
			// The box is inverted here: checked maps to isLowerCase false.
			setLowerOrUpperCase(!isChecked);
		}
	}
	
	@Override
	public void onDoSomething(int thingsType) {
		super.onDoSomething(thingsType);
		switch (thingsType) {
		case 9:
			EditorInfo ei = mKeyboard.onGetEditorInfo();
			if (null != ei.extras) {
				// 位1: 大写, 位2: 小写, 位4: 禁用大小写切换
				int letterCase = ei.extras.getInt("com.belbetra.navi.ime.LetterCase", 0);
				// Bit 1 is tested before bit 2, so a value of 3 selects upper case; a value of 4
				// keeps the current case and only disables shift.
				if ((letterCase & 1) > 0) {
					setLowerOrUpperCase(false);
				} else if ((letterCase & 2) > 0) {
					setLowerOrUpperCase(true);
				}
				
				if ((letterCase & 4) > 0) {
					mCbShift.setEnabled(false);
				} else {
					mCbShift.setEnabled(true);
				}
			} else {
				// Without extras the shift box is re-enabled, undoing any lock left by an earlier
				// editor.
				mCbShift.setEnabled(true);
			}
			break;
		}
	}	

	protected void setLowerOrUpperCase(boolean isLowerCase) {
		if (null != mCbShift) {
			if (!isLowerCase) {
				mCbShift.setChecked(true);
			} else {
				mCbShift.setChecked(false);
			}
		}

		// The null check on mWidgets lets this run safely before the widget list is filled.
		for (int i = 0; null != mWidgets && i < mWidgets.size(); i++) {
			HFBaseWidget widget = mWidgets.get(i);
			if (widget instanceof HFButtonWidget && widget.getId() == NORMAL_KEY_ID) {
				HFButtonWidget button = (HFButtonWidget) widget;
				String letter = button.getText().toString();
				if (0 == letter.length()) {
					continue;
				}
				char cLetter = letter.charAt(0);
				if (isLowerCase) {
					// Setting bit 0x20 lowers an ASCII letter, e.g. 'A' (0x41) becomes 'a' (0x61);
					// clearing it below turns 'a' back into 'A'.
					cLetter |= 0x20;
				} else {
					cLetter &= ~0x20;
				}
				button.setText(String.valueOf(cLetter));
			}
		}
	}
}
