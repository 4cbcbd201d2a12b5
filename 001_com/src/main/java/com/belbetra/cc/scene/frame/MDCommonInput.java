/*
 * Shows a shared text-input window with an edit box, a title label and an OK button, whose
 * behaviour a caller supplies through an ICommonInputCallback passed as arg1 of SomeArgs params.
 * When the module becomes active, the callback may prepare the widgets and the system keyboard is
 * shown; leaving the module hides the keyboard. OK is enabled only while the box holds text.
 * Pressing OK, or an editor action, asks the callback whether to close, while the return button
 * and MSG_ID_INPUT_RETURN close the window directly.
 */
package com.belbetra.cc.scene.frame;

import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.ui.widgets.HMIEditWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.base.IKeyboardAction;

/**
 * @ClassName: MDCommonInput
 * @Description: {公共文本框输入窗口}
 */
public class MDCommonInput extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,IKeyboardAction {

	
	/**
	 * Message id taken once from CldMsgId when the class loads; receiving it calls returnModule.
	 */
	public static int MSG_ID_INPUT_RETURN=CldMsgId.getAutoMsgID();
	private HFButtonWidget btnSure;
	private HFLabelWidget lblTitle;
	private HFEditWidget edtInputBox;
	private ICommonInputCallback callback;

	/**
	 * Each constant's ordinal is the id given to the widget of the same name, and onClick maps the
	 * id back with values()[id], so reordering the constants changes the ids.
	 */
	enum Widgets {
		/*
		 *文本输入框
		 */
		edtInputBox,
		/**
		 * 返回、取消按钮
		 */
		btnReturn,
		/**
		 * 确定
		 */
		btnShare, btnOnekeyBack,;
	}
	
	public MDCommonInput(HMIModuleFragment moduleFragment) {
		super(moduleFragment);
	}
	
	@Override
	public void onClick(HFBaseWidget widget) {
		int btnId = widget.getId();
		Widgets btn = Widgets.values()[btnId];
		switch (btn) {
		case btnReturn:
			mModuleMgr.returnModule();
			break;
		case btnShare:
			// With no callback, OK does nothing; otherwise the window closes only when onClickOK
			// returns true.
			if(callback!=null && callback.onClickOK((HFButtonWidget) widget, edtInputBox.getText().toString())) {
				mModuleMgr.returnModule();
			}
			break;
		case btnOnekeyBack:
			exitModule();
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
	public void onBindCtrl(HMILayer hmiLayer) {
		Widgets[] cdTemps = Widgets.values();
		for (Widgets cdTemp : cdTemps) {
			hmiLayer.bindWidgetListener(cdTemp.name(), cdTemp.ordinal(), this);
		}
		// Only the layer named ModeLayer supplies the cached widgets; the other layers just get
		// listeners.
		if (hmiLayer.getName().equals("ModeLayer")) {
			btnSure = hmiLayer.getButton(Widgets.btnShare.name());
			edtInputBox = hmiLayer.getEdit("edtInputBox");
			final EditText editText = (EditText) edtInputBox.getObject();
			editText.setBackgroundDrawable(null);
			editText.setInputType(4194305);
			editText.setImeActionLabel("确定", 0); 
			editText.setImeOptions(268435462);
			editText.addTextChangedListener(new HMIEditWidget.TextWatcherAdapter() {
				
				@Override
				public void afterTextChanged(Editable s) {
					super.afterTextChanged(s);
					if(btnSure!=null) {
						// Keeps OK disabled while the box is empty, e.g. after the last character
						// is deleted.
						btnSure.setEnabled(s.length()>0);
					}
				}
			});
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Any editor action on non-empty text goes, once per key press, through the same
					// OK path as a click on btnShare.
					if (v.length() > 0 && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
						MDCommonInput.this.onClick(getButton(Widgets.btnShare.name()));
					}
					// Returning false leaves the action to the EditText's default handling as
					// well.
					return false;
				}
			});
			lblTitle = hmiLayer.getLabel("lblTitle");
		}
	}
	@Override
	public void onActive(int animFlag) {
		super.onActive(animFlag);
		// Params of any other type leave callback unchanged, so OK does nothing unless an earlier
		// activation set it.
		if (getParams() instanceof SomeArgs) {
			callback = (ICommonInputCallback) ((SomeArgs)getParams()).arg1;
			if(callback!=null) {
				callback.onInitInput(edtInputBox, lblTitle,btnSure);
			}
		}
		CldModeUtils.showSystemIM(getContext(), edtInputBox, false);
	}
	@Override
	public void onInActive() {
		super.onInActive();
		InputMethodManager.getInstance(getContext()).hide(null);
	}

	@Override
	public void onReciveMsg(int msgId, Object obj) {
		super.onReciveMsg(msgId, obj);
		if(msgId==MSG_ID_INPUT_RETURN) {
			mModuleMgr.returnModule();
		}
	}

	@Override
	public boolean isAutoHideIme() {
		return true;
	}

	/**
	 * @ClassName: ICommonInputCallback
	 * @Description: {通用文本输入窗口回调事件}
	 */
	public interface ICommonInputCallback {

		/**
		 *@Description: {初始化搜索框}
		 * @param edt 文本输入框
		 * @param lblTitle 标题栏
		 * @param button 确定按钮
		 */
		void onInitInput(HFEditWidget edt,HFLabelWidget lblTitle,HFButtonWidget button);

		/**
		 *@Description: {点击确定按钮回调接口}
		 * @param widget 确定按钮
		 * @param text 文本框中输入框的内容
		 * @return true表示返回上一个窗口，false表示不返回上一个窗口事件
		 */
		boolean onClickOK(HFButtonWidget widget,String text);

	}
}
