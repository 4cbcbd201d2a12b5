/*
 * Full-screen text input module. Binding wires every Widgets name with its ordinal as the id. On
 * "ModeLayer" it also sets up the edit box, enables OK only while text is present, and routes
 * keyboard actions to the OK click. On activation, a callback taken from SomeArgs.arg1 fills in
 * the title, edit box and button, and the system keyboard is shown. It is hidden again on
 * deactivation. OK passes the text to the callback, and a true result returns to the previous
 * module.
 */
package com.belbetra.cc.scene.dlg;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMIEditWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.base.IKeyboardAction;

public class MDCommonInput extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction {
	public static interface ICommonInputCallback {

		void onInitInput(HFEditWidget editInput, HFLabelWidget lblTitle,
				HFButtonWidget btnShare);

		/**
		 * 点击确定按钮回调接口
		 * 
		 * @param widget
		 * @param text
		 * @return true 退出模块
		 */
		boolean onClickOK(HFButtonWidget widget, String text);
	}
	/**
	 * The order is significant. Each ordinal is bound as a widget id, and onClick maps ids back
	 * through values(), so reordering changes which button is which.
	 */
	enum Widgets { 
		edtInputBox, 	    // 编辑框
		btnReturn, 	    // 返回按钮
		btnShare,	    // 确定按钮
		btnOnekeyBack,
	}
	
	@Override
	public boolean isAutoHideIme() {
		return true;
	}
	
	/**
	 * Allocated once at class load. Receiving it returns to the previous module.
	 */
	public static int MSG_ID_INPUT_RETURN = CldMsgId.getAutoMsgID();//消息ID：返回上一模块
	
	public MDCommonInput(HMIModuleFragment mFragment) {
		super(mFragment);
	}
	
	private ICommonInputCallback callback;
	
	private HFButtonWidget btnSure;
	private HFEditWidget   edtInputBox;
	private HFLabelWidget lblTitle;
	
	@Override
	public void onClick(HFBaseWidget mBaseWidget) {
		int index = mBaseWidget.getId();
		// Ids come from the ordinal binding in onBindCtrl, so they index within values().
		Widgets widget=Widgets.values()[index];
		switch (widget) {
		case btnReturn:
			// btnReturn goes back one module, while btnOnekeyBack leaves through exitModule.
			mModuleMgr.returnModule();
			break;
		case btnOnekeyBack:
			exitModule();
			break;
		case btnShare:
			// Without a callback, OK does nothing.
			if(callback!=null){
				// edtInputBox is only set once "ModeLayer" has been bound.
				if(callback.onClickOK((HFButtonWidget) mBaseWidget, edtInputBox.getText().toString())){
					mModuleMgr.returnModule();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String getLayFileName() {
		return "TextInput1";
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		Widgets[] arr = Widgets.values();
		for (Widgets widgetIdx : arr) {
			layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
		}
		if(layer.getName().equals("ModeLayer")){
			btnSure = layer.getButton(Widgets.btnShare.name());
			edtInputBox = layer.getEdit("edtInputBox");
			EditText etInput = (EditText) edtInputBox.getObject();
			etInput.setBackgroundDrawable(null);	// 去除EditText下划线
			etInput.setInputType(4194305);
			etInput.setImeActionLabel("确定", 0);
			etInput.setImeOptions(EditorInfo.IME_ACTION_DONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			etInput.addTextChangedListener(new HMIEditWidget.TextWatcherAdapter() {
				@Override
				public void afterTextChanged(Editable s) {
					super.afterTextChanged(s);
					if(btnSure != null) {
						// Empty text disables OK, and the first typed character enables it.
						btnSure.setEnabled(s.length()>0);
					}
				}
			});
			etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Every editor action on non-empty text, not only "done", is handled once per key
					// press as an OK click. Returning false lets the default handling run too.
					if (v.length() > 0 && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
						// The button is fetched by name so that onClick resolves its id to
						// btnShare.
						onClick(getButton(Widgets.btnShare.name()));
					}
					return false;
				}
			});
			lblTitle=layer.getLabel("lblTitle");
		}
	}

	@Override
	public void onActive(int showStyle) {
		super.onActive(showStyle);
		// If the params are not SomeArgs, the callback keeps its previous value, which is null at
		// first. arg1 must be an ICommonInputCallback or the cast throws.
		if(getParams() instanceof SomeArgs){
			SomeArgs someArgs=(SomeArgs) getParams();
			callback=(ICommonInputCallback) someArgs.arg1;
			if(callback!=null){
				callback.onInitInput(edtInputBox, lblTitle, btnSure);
			}
		}
		// The keyboard is shown again on every activation, not only the first.
		CldModeUtils.showSystemIM(getContext(), edtInputBox, false);
	}

	@Override
	public void onInActive() {
		super.onInActive();
		InputMethodManager.getInstance(getContext()).hide(null);
	}
	@Override
	public void onReciveMsg(int msgId, Object param) {
		// The base class handles the message first. Only MSG_ID_INPUT_RETURN then causes a return.
		super.onReciveMsg(msgId, param);
		if(msgId == MSG_ID_INPUT_RETURN) {
			mModuleMgr.returnModule();
		}
	}
	
}
