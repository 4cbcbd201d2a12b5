/*
 * Dialog base with one edit box. On binding it finds the first edit widget in the dialog layer and
 * sets its length limit, hint, default text and keyboard options. It then lets the base class wire
 * the buttons and call onInitDlg. Each text change reports how many characters changed to
 * onEditTextChange, and getEditString reads the current text.
 */
package com.belbetra.cc.scene.dlg;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import cnv.hf.widgets.HFEditWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.nv.ime.base.IKeyboardAction;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**带输入框的对话框基类，在layerName图层中查找第一个输入框并进行初始化
 * 子类需实现{@link #onEditTextChange(int)}监听输入框内容变化
 * 
 */
public abstract class BaseEditDialog extends BaseCommonDialog implements IKeyboardAction {
	private HFEditWidget editWidget;
	private EditText edit;
	private String hintText, defText;
	/**
	 * Stays at 32 unless the constructor receives a positive maxLen.
	 */
	protected int maxLen = 32;
	
	public BaseEditDialog(HMIModuleFragment mFragment, String layFile,
			String layerName, String[] btnNames, String hintText, String defText, int maxLen) {
		super(mFragment, layFile, layerName, btnNames);
		this.hintText = hintText;
		this.defText = defText;
		if(maxLen > 0) {
			this.maxLen = maxLen;
		}
	}

	@Override
	public boolean isAutoHideIme() {
		return true;
	}
	
	@Override
	public void onBindCtrl(HMILayer layer){
		if(layer.getName().equals(this.layerName)){
			//基类业务事件处理
			for(int i = 0; i < layer.getNumOfWidgets(); i++) {
				 if(layer.getWidgetByIndex(i) instanceof HFEditWidget) {
					 editWidget = (HFEditWidget)layer.getWidgetByIndex(i);
					 edit = (EditText)editWidget.getObject();
					 break;
				 }
			 }
			 
			// With no edit widget in the layer, edit stays null and getEditString returns null.
			if(null != edit) {
				editWidget.setMaxLength(maxLen);
				// The watcher is attached before setText, so setting the default text also
				// triggers onEditTextChange.
				edit.addTextChangedListener(input_edt_Switcher);
				edit.setHint(hintText);
				edit.setText(TextUtils.isEmpty(defText) ? "" : defText);
				edit.setBackgroundDrawable(null); // 去除EditText下划线
				edit.setInputType(4194305);
				edit.setImeActionLabel("确定", 0);
				edit.setImeOptions(6);
			}
		}
		// The base binding runs after the edit box is set up, so onInitDlg in a subclass can
		// override the hint or the text.
		super.onBindCtrl(layer);
	};
	
	/**
	 * 过滤器
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public String stringFilter(String str) throws PatternSyntaxException {   
        String regEx="";
        Pattern   p   =   Pattern.compile(regEx);   
        Matcher   m   =   p.matcher(str);
        return   m.replaceAll("");   
    }


	TextWatcher  input_edt_Switcher = new TextWatcher(){

		private CharSequence sTemp = null;
		private int editStart = 0;
		private int editEnd = 0;
		private int cou = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			sTemp = s;
			// Replacing 2 characters with 3 reports 5. Typing or deleting one character reports 1.
			cou = before + count;//变化的字符数
			onEditTextChange(cou);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}
		
	};
	
	/**
	 * 获取输入框内容
	 * @return
	 */
	public String getEditString() {
		// Returns null when the layer had no edit widget.
		String dst = null;
		if (edit != null) {
			dst = edit.getText().toString();
		}
		return dst;
	}
	
	/**
	 * 输入框内容变化监听器
	 * @param cou
	 */
	public abstract void onEditTextChange(int cou);
}
