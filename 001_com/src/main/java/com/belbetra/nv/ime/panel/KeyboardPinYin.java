/*
 * Pinyin keyboard panel. Letter keys feed InputPinYinUtil, which turns the typed pinyin into
 * candidates that are sent to the keyboard with code 5. When InputPinYinUtil reports upper case,
 * keys, delete and space go straight to the keyboard without a candidate lookup. InputPinYinUtil
 * also calls back through changeListener to relabel the keys. Holding delete repeats deletion
 * every 50 ms until the finger lifts.
 */
package com.belbetra.nv.ime.panel;

import android.view.Gravity;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMIGroupAttr;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.InputPinYinUtil;
import com.belbetra.nv.ime.base.IKeyboard;
import com.belbetra.nv.ime.base.IKeyboardChangeLowerOrUpper;
import com.belbetra.nv.ime.base.Keyboard;

/**
 * 汉语拼音输入法键盘。
 * 
 */
public class KeyboardPinYin extends BaseKeyboard {

	private static InputMethodManager mImm;

	@Override
	public int getId() {
		return Keyboard.PanelType.IM_PINYIN;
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
	public void onInitPanel(IKeyboard keyboard) {
		super.onInitPanel(keyboard);
		// Keys start lower case here, and the util's case flag is set to match. Note that this
		// class's setLowerOrUpperCase takes isUpperCase, the reverse of KeyboardLetter.
		setLowerOrUpperCase(false);
		InputPinYinUtil.changeLowerOrUpper(false);
		mImm = InputMethodManager.getInstance(HFModesManager.getContext());
		// Registering the listener lets InputPinYinUtil change the key labels whenever its case
		// flag changes.
		InputPinYinUtil.setChangeLowerOrUpperListener(changeListener);
	}

	IKeyboardChangeLowerOrUpper changeListener = new IKeyboardChangeLowerOrUpper() {

		@Override
		public void changeLowerOrUpper(boolean bool) {
			setLowerOrUpperCase(bool);
		}
	};

	@Override
	public void onClick(HFBaseWidget pWidget) {
		if (pWidget.getId() == NORMAL_KEY_ID) {
			HFButtonWidget widget = (HFButtonWidget) pWidget;
			String code = widget.getText().toString();
			// Only in lower case is the letter passed to the pinyin lookup; in upper case it is
			// sent as plain text.
			if (!InputPinYinUtil.getIsUpper()) {
				InputPinYinUtil.getPinYinNum();
				showCondidataPanel(code);
			}
			mKeyboard.onKeyClick(1, code);
		} else if (pWidget == btnDelete) {// 删除
			// With no pending pinyin, delete sends code 2 with null to remove committed text;
			// otherwise it recomputes candidates and sends "D" to trim the pinyin.
			if (InputPinYinUtil.getIsUpper() || InputPinYinUtil.getPinYinNum() <= 0) {
				mKeyboard.onKeyClick(2, null);
			} else {
				showCondidataPanel(null);
				mKeyboard.onKeyClick(2, "D");
			}
		} else if (pWidget == btnHWBlank) {// 空格
			if (InputPinYinUtil.getIsUpper() || InputPinYinUtil.getPinYinNum() <= 0) {
				mKeyboard.onKeyClick(1, " ");
			} else {
				showCondidataPanel(" ");
				mKeyboard.onKeyClick(1, " ");
			}
		}
		else if (pWidget == btnHWOK) { // 确认
		
			// Confirm sends code 12 and symbols code 22, both with no text.
			mKeyboard.onKeyClick(12, null);
		} else if (pWidget == btnIMSArrow) { // 符号
			mKeyboard.onKeyClick(22, null);
		}
	}

	protected void setLowerOrUpperCase(boolean isUpperCase) {
		for (int i = 0; null != mWidgets && i < mWidgets.size(); i++) {
			HFBaseWidget widget = mWidgets.get(i);
			if (widget instanceof HFButtonWidget && widget.getId() == NORMAL_KEY_ID) {
				HFButtonWidget button = (HFButtonWidget) widget;
				String letter = button.getText().toString();
				if (0 == letter.length()) {
					continue;
				}
				char cLetter = letter.charAt(0);
				if (isUpperCase) {
					cLetter &= ~0x20;
				} else {
					cLetter |= 0x20;
				}
				button.setText(String.valueOf(cLetter));
			}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// mIsLongClicked stops a second long press from starting another repeat chain. Returning
		// false leaves the event unconsumed.
		if (!mIsLongClicked) {
			mIsLongClicked = true;
			view.postDelayed(mTaskDel, 50);
		}
		return false;
	}

	private Runnable mTaskDel = new Runnable() {
		@Override
		public void run() {
			// Each run reposts itself on the delete button's view until mIsFingerUp is set, so
			// deletions repeat every 50 ms while held.
			if (!mIsFingerUp) {
				if (InputPinYinUtil.getIsUpper() || InputPinYinUtil.getPinYinNum() <= 0) {
					mKeyboard.onKeyClick(2, null);
				} else {
					showCondidataPanel(null);
					mKeyboard.onKeyClick(2, "D");
				}
				btnDelete.getObject().postDelayed(this, 50);
			}
		}
	};

	/**
	 * The string is the latest input (null for delete). The util returns the updated candidate
	 * list, which is sent with code 5.
	 */
	public void showCondidataPanel(String string) {
		String[] candidates = InputPinYinUtil.getPinYinSkbResult(string);
		mKeyboard.onSendCandidates(candidates, 5);
	}

	@Override
	public Object onGetParams() {
		HMIGroupAttr pAttr = new HMIGroupAttr();
		pAttr.setLayoutGravity(Gravity.LEFT | Gravity.BOTTOM);
		return pAttr;
	}
}
