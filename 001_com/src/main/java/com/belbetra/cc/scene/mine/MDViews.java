/*
 * Feedback screen: the user types free text into a multi-line field, ticks any of five check
 * boxes, or both, and submit passes the text and the ticked labels to CldFeedbackUtils. onBindCtrl
 * must run before onActive or onClick. It binds the buttons, fills the check-box and label arrays
 * by widget name, and sets up the edit field that those methods dereference. The keyboard type is
 * saved in a static field when the module goes inactive and reapplied the next time the field is
 * bound. Pressing the IME action either closes a full-screen keyboard or acts as a submit click.
 */
package com.belbetra.cc.scene.mine;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.feedback.CldFeedbackUtils;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.NaviKeyboard;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.ime.base.Keyboard;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class MDViews extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
		IKeyboardAction {
	/**
	 * Returned by getLayFileName as this module's layout file name.
	 */
	public static final String strModuleName = "Views";

	/**
	 * Ordinals double as the widget ids given to bindWidgetListener, so onClick can map an id back
	 * to its button; none and Max only mark the bounds.
	 */
	enum Widgets implements IWidgetsEnum {
		none, btnSubmit, btnReturn, btnOnekeyBack, Max;

		/**
		 * Accepts only ordinals strictly between none and Max, here 1 to 3: 2 gives btnReturn,
		 * while 0 or 4 give null.
		 */
		public static Widgets toEnum(int val) {
			return (val > none.ordinal() && val < Max.ordinal()) ? values()[val]
					: null;
		}

		@Override
		public int id() {
			return ordinal();
		}
	}

	/**
	 * Constant names are the check-box widget names looked up in the layout, and ordinals index
	 * mCheckBoxWidget.
	 */
	enum CheckBoxWidgetEnum implements IWidgetsEnum {
		none, CheckBox1, CheckBox2, CheckBox3, CheckBox4, CheckBox5, Max;
		public static CheckBoxWidgetEnum toEnum(int val) {
			return (val > none.ordinal() && val < Max.ordinal()) ? values()[val]
					: null;
		}

		@Override
		public int id() {
			return ordinal();
		}
	}

	/**
	 * Paired with CheckBoxWidgetEnum by ordinal, so the text for a ticked CheckBox3 is read from
	 * Label3.
	 */
	enum LabelWidgetEnum implements IWidgetsEnum {
		none, Label1, Label2, Label3, Label4, Label5, Max;

		public static LabelWidgetEnum toEnum(int val) {
			return (val > none.ordinal() && val < Max.ordinal()) ? values()[val]
					: null;
		}

		@Override
		public int id() {
			return ordinal();
		}
	}

	HFButtonWidget btnSubmit;
	/**
	 * Sized to Max's ordinal (6), so ordinals 1 to 5 index it directly.
	 */
	HFCheckBoxWidget mCheckBoxWidget[] = new HFCheckBoxWidget[CheckBoxWidgetEnum.Max
			.ordinal()];
	HFLabelWidget mLabelWidget[] = new HFLabelWidget[LabelWidgetEnum.Max
			.ordinal()];
	HFEditWidget edtProblem;
	/**
	 * Passed to setMaxLength, matching the 300-character limit shown in the hint.
	 */
	private static final int MAX_INPUT_WORDS = 300;

	public MDViews(HMIModuleFragment f) {
		super(f);
	}

	@Override
	public void onActive(int type) {
		super.onActive(type);
		// The form is reset only for type 1, which clears the text and unticks every bound box;
		// other activation types keep the earlier input.
		if (type == 1) {
			edtProblem.emptyText();
			for (CheckBoxWidgetEnum idx : CheckBoxWidgetEnum.values()) {
				// Max is a bound, not a widget, so the loop stops on reaching it.
				if (idx == CheckBoxWidgetEnum.Max) {
					break;
				}

				if (mCheckBoxWidget[idx.id()] != null) {
					mCheckBoxWidget[idx.id()].setChecked(false);
				}
			}
		}
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		int id = widget.getId();
		Widgets control = Widgets.toEnum(id);
		if (control == null)  return;
		switch (control) {
		case btnReturn:
			// Focus is moved to the background widget made focusable in onBindCtrl before
			// returning to the previous module.
			requestWidgetFocus(baseWidget);
			mModuleMgr.returnModule();
			break;
		case btnOnekeyBack:
			exitModule();
			break;
		case btnSubmit:
			String userInput = edtProblem.getText().toString();
			String phoneNumber = "";
			String strSelectDefaultBtn = "";
			List<String> userSelectItem = new ArrayList<String>();
			// Collects the label text of each ticked box, in enum order.
			for (CheckBoxWidgetEnum idx : CheckBoxWidgetEnum.values()) {
				if (idx == CheckBoxWidgetEnum.Max) {
					break;
				}

				if (mCheckBoxWidget[idx.id()] != null) {
					if (mCheckBoxWidget[idx.id()].getChecked()) {

						// strSelectDefaultBtn ends as the text of the last ticked box, or stays
						// empty when none is ticked, which is what the check below tests.
						strSelectDefaultBtn = mLabelWidget[idx.id()].getText()
								.toString();
						userSelectItem.add(strSelectDefaultBtn);
					}
				}
			}
			// Submitting needs typed text or at least one ticked box; with both empty a toast is
			// shown and nothing is sent.
			if (TextUtils.isEmpty(userInput) && TextUtils.isEmpty(strSelectDefaultBtn)) {
				CldToast.showToast(getContext(), "请输入或选择" , 0);
				return;
			}
			// phoneNumber is always sent as an empty string from this screen.
			CldFeedbackUtils.submitFeedback_AppFeedback(1, userInput, userSelectItem, phoneNumber);
			break;

		default:
			break;
		}
	}

	@Override
	public String getLayFileName() {
		return strModuleName;
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	HFBaseWidget baseWidget;

	@Override
	public void onBindCtrl(HMILayer layer) {

		// Every widget of this screen is looked up on ModeLayer; any other layer binds nothing.
		if (layer.getName().equals("ModeLayer")) {
			layer.bindWidgetListener(Widgets.btnSubmit.name(),
					Widgets.btnSubmit.id(), this);
			layer.bindWidgetListener(Widgets.btnReturn.name(),
					Widgets.btnReturn.id(), this);
			layer.bindWidgetListener(Widgets.btnOnekeyBack.name(),
					Widgets.btnOnekeyBack.id(), this);
			baseWidget = layer.getWidget("imgBGFunction");
			setWidgetFocusable(baseWidget);

			boolean onekeyVisible = CldConfig.getIns().isShow1KeyBack();
			btnSubmit = layer.getButton(Widgets.btnSubmit.name());
			// Visibility of the one-key-back button follows the configuration flag; the lookup
			// name comes from MDEnterNumber's enum constant btnOnekeyBack.
			layer.getButton(MDEnterNumber.MoudleBtnWidgets.btnOnekeyBack.name())
					.setVisible(onekeyVisible);

			for (CheckBoxWidgetEnum idx : CheckBoxWidgetEnum.values()) {
				if (idx == CheckBoxWidgetEnum.Max) {
					break;
				}
				mCheckBoxWidget[idx.id()] = layer.getCheckBox(idx.name());
			}

			for (LabelWidgetEnum idx : LabelWidgetEnum.values()) {
				if (idx == LabelWidgetEnum.Max) {
					break;
				}
				mLabelWidget[idx.id()] = layer.getLabel(idx.name());
			}
			edtProblem = layer.getEdit("edtProblem");
			edtProblem.setMaxLength(MAX_INPUT_WORDS);

			// The underlying Android EditText is set up directly: multi-line, a custom hint and no
			// background.
			final EditText et = (EditText) edtProblem.getObject();
			et.setHint("请输入反馈意见，最多300个字符~");
			et.setSingleLine(false);

			et.setBackgroundDrawable(null);
			et.setInputType(4587521);
			// Reapplies the keyboard type saved by onInActive; zero means nothing has been saved
			// yet, so the default is kept.
			if (inputType != 0) {
				Keyboard keyboard = InputMethodManager.getInstance(mContext).getKeyboard();
				if (keyboard != null && keyboard instanceof NaviKeyboard) {
					((NaviKeyboard) keyboard).setKeyboardType(et, inputType);
				}
			}
			et.setImeActionLabel("确定", 0);
			et.setFocusableInTouchMode(true);
			et.setHorizontallyScrolling(false);
			et.setImeOptions(EditorInfo.IME_ACTION_DONE);
			et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					NaviKeyboard keyboard = (NaviKeyboard) InputMethodManager.getInstance(getContext()).getKeyboard();
					// In full-screen input the action only closes the keyboard; otherwise it runs
					// the same submit path as tapping btnSubmit.
					if (keyboard!=null&&keyboard.isFullScreenInput()) {
						keyboard.hide(null);
					}else {
						onClick(btnSubmit);
					}
					// Returning false reports the action as not handled, so the editor's default
					// handling still runs.
					return false;
				}
			});
		}
	}

	/**
	 * Static, so the saved keyboard type is shared by all instances of this class and outlives any
	 * single one.
	 */
	private static int inputType = 0;

	@Override
	public void onInActive() {
		super.onInActive();
		// Records the keyboard type in use when the screen goes inactive, only when that keyboard
		// is a NaviKeyboard.
		Keyboard keyboard = InputMethodManager.getInstance(mContext)
				.getKeyboard();
		if (keyboard!=null&&keyboard instanceof NaviKeyboard) {
			inputType =((NaviKeyboard)keyboard).getKeyboardType();
		}
	}

	@Override
	public boolean isAutoHideIme() {
		return true;
	}
}
