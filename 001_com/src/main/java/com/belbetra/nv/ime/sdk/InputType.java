/*
 * Holds the keys and flag values an editor can pass to this input method, plus static helpers that
 * write them into an EditText's input extras. Each setter fetches the bundle with
 * getInputExtras(true), adds one entry and hands the bundle to putBundle, which stores it by
 * reflection into the editor's input content type object. getBtnEnabled reads the arrow setting
 * back.
 */
package com.belbetra.nv.ime.sdk;

import android.os.Bundle;
import android.widget.EditText;

import com.belbetra.nv.util.ReflectUtil;

public class InputType implements android.text.InputType {

	/**
	 * ///< 是否显示箭头.
	 */
	public static final String IME_EXTRA_ENABLED_ARROW = "com.belbetra.navi.ime.EnabledArrow";
	/**
	 * ///< 搜索时限制最短字符.
	 */
	public static final String IME_EXTRA_ENABLED_SEARCH = "com.belbetra.navi.ime.EnabledSearch";
	public static final String IME_EXTRA_ENABLED_SEARCH_MINLEN = "com.belbetra.navi.ime.EnabledSearch.minLen";
	public static final String IME_EXTRA_KEYBOARD_TYPES = "com.belbetra.navi.ime.KeyboardTypes";
	public static final String IME_EXTRA_LETTER_CASE = "com.belbetra.navi.ime.LetterCase";

	/**
	 * These flags occupy separate bits, so they can be combined with OR.
	 */
	public static final int TYPE_FLAG_DEFAULT = 0x00000001;//对应导航键盘
	public static final int TYPE_FLAG_KCODE = 0x00200000;//对应云区超级键盘 -- 包含手写
	public static final int TYPE_FLAG_USER = 0x00400000;//自定义
	public static final int TYPE_FLAG_SEARCH = 0x00800000;//输入框的搜索和键盘的搜索
	
	public static final int TYPE_NUMBER_VARIATION_KN = 0x00000E10;//对应nv键盘 
	public static final int TYPE_NUMBER_VARIATION_CLD = 0x00000F10;//对应云区超级键盘 -- 包含手写
	
	/**
	 * Same value as TYPE_MASK_RESERVE, so masking a type with it and comparing to it tests whether
	 * all top eight bits are set.
	 */
	public static final int TYPE_RESERVE_FS = 0xFF000000;//留给非搜索类型但需要键盘来做*号号牌的
	
	public static final int TYPE_MASK_RESERVE = 0xFF000000;

	/**
	 * Looks for mInputContentType on the EditText and, failing that, on its mEditor object;
	 * returns false when neither is found, otherwise the result of setting that object's extras
	 * field to the bundle.
	 */
	public static boolean putBundle(EditText editText, Bundle extras) {

		boolean result = false;

		Object obj_mInputContentType = ReflectUtil.getField("mInputContentType", editText, true);
		
		if(obj_mInputContentType == null){
			Object obj_mEditor = ReflectUtil.getField("mEditor", editText, true);
			if(obj_mEditor != null){
				obj_mInputContentType = ReflectUtil.getField("mInputContentType", obj_mEditor, false);
			}
			
		}
		
		if (obj_mInputContentType != null) {
			result = ReflectUtil.setField("extras", obj_mInputContentType, extras);
		}

		return result;
	}

	/**
	 * //<设置输入框的默认输入法类型
	 * 
	 * @param editText
	 * @param keyboardTypes
	 */
	public static void setKeyboardTypes(EditText editText, int... keyboardTypes) {
		// getInputExtras(true) creates the bundle when none exists; the whole array is stored, so
		// an empty varargs call stores an empty array.
		Bundle bundle = editText.getInputExtras(true);
		bundle.putIntArray(IME_EXTRA_KEYBOARD_TYPES, keyboardTypes);
		putBundle(editText, bundle);
	}

	/**
	 * 设置大小写
	 * @param editText
	 * @param letterCase 参见LetterCase
	 */
	public static void setLetterCase(EditText editText, int letterCase) {
		Bundle bundle = editText.getInputExtras(true);
		bundle.putInt(IME_EXTRA_LETTER_CASE, letterCase);
		putBundle(editText, bundle);

	}

	/**
	 * 是否显示箭头
	 * 
	 * @param editText
	 * @param enabled
	 */
	public static void setBtnEnabled(EditText editText, String strWitget, boolean enabled) {

		Bundle bundle = editText.getInputExtras(true);
		bundle.putBoolean(IME_EXTRA_ENABLED_ARROW, enabled);
		putBundle(editText, bundle);
	}

	/**
	 * 设置确认键位何时可用，多少个字段之后
	 * @param editText
	 * @param strWitget
	 * @param nMinimum
	 */
	public static void setBtnEnabledMinLen(EditText editText, String strWitget, int nMinimum) {
		
		Bundle bundle = editText.getInputExtras(true);
		// The caller supplies the key, so the minimum length is stored under strWitget rather than
		// a fixed constant.
		bundle.putInt(strWitget, nMinimum);
		putBundle(editText, bundle);
	}

	public static boolean getBtnEnabled(EditText editText, String strWitget, boolean defaultEnabled) {
		if (editText != null) {
			// false means no bundle is created, so an editor without extras yields null here and
			// the default is returned.
			Bundle bundle = editText.getInputExtras(false);
			if (bundle != null) {
				return bundle.getBoolean(IME_EXTRA_ENABLED_ARROW, defaultEnabled);
			}
		}

		return defaultEnabled;
	}
	public static boolean getBtnEnabled(EditText editText, String strWitget) {
		// Without an explicit default, the arrow counts as enabled.
		return getBtnEnabled(editText, strWitget, true);
	}
	
	public static final int KEYBOARD_KUAIPIN = 0xA00;
	public static final int KEYBOARD_WB = 0xC00;
	public static final int KEYBOARD_PY = 0xd00;
	public static final int KEYBOARD_123 = 0xb00;
	public static final int KEYBOARD_ZM = 0xe00;
	public static final int KEYBOARD_HW = 0xf00;

	// 定义键盘功能类型的值。
	public static final int TYPE_VARIATION_KEYBOARD_KUAIPIN = KEYBOARD_KUAIPIN;
	public static final int TYPE_VARIATION_KEYBOARD_WB = KEYBOARD_WB;
	public static final int TYPE_VARIATION_KEYBOARD_PY = KEYBOARD_PY;
	public static final int TYPE_VARIATION_KEYBOARD_123 = KEYBOARD_123;
	public static final int TYPE_VARIATION_KEYBOARD_ZM = KEYBOARD_ZM;
	public static final int TYPE_VARIATION_KEYBOARD_HW = KEYBOARD_HW;

	/**
	 * LOCK_UPPER_CASE and LOCK_LOWER_CASE equal LOCK_CURRENT plus UPPER_CASE or LOWER_CASE: 4+1 is
	 * 5 and 4+2 is 6.
	 */
	public static class LetterCase {
		public static final int DEFAULT = 0;
		public static final int UPPER_CASE = 1;
		public static final int LOWER_CASE = 2;
		public static final int LOCK_CURRENT = 4;
		public static final int LOCK_UPPER_CASE = 5;
		public static final int LOCK_LOWER_CASE = 6;
	}

	/**
	 * 导航自定义的新feature
	 */
	public static class ImeFeature {
		
		public static final String IME_ENABLE_MIN_LEN = "com.belbetra.navi.ime.enable.min";
		public static final String IME_ENABLE_MAX_LEN = "com.belbetra.navi.ime.enable.max";
		/**
		 * 设置键盘显示的标题
		 */
		public static final String IME_FULL_SCREEN_TITLE = "com.belbetra.navi.ime.title";
		public static final String IME_ANIM_ON_SHOW = "com.belbetra.navi.ime.AnimThisTime";
		public static final String IME_PINYIN_DISPLAY = "com.belbetra.navi.ime.PYDisplay";

	}
}
