/*
 * Stroke keyboard panel. It stores up to five stroke keys in mStokes, shows them in labels
 * lblInput1 to lblInput5, and asks ImeHelper to match the sequence, sending results back as
 * candidates with code 4. Delete removes the last stroke and re-runs matching; removing the final
 * stroke sends code 4 to the keyboard instead. Code 2 clears the sequence.
 */
package com.belbetra.nv.ime.panel;

import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.frame.HMIGroupAttr;
import com.belbetra.nv.ime.ImeHelper;
import com.belbetra.nv.ime.base.IKeyboard;
import com.belbetra.nv.ime.base.Keyboard;

/**
 * 笔画输入法键盘。
 * 
 */
public class KeyboardStokes extends BaseKeyboard {
	private static final int MAX_STOKE_SEQ_NUM = 5;
	protected int mStokeNum;
	protected String[] mStokes;
	protected HFLabelWidget[] mLblStokeSeq;
	protected ImeHelper mImeHelper;

	/**
	 * Both arrays have MAX_STOKE_SEQ_NUM slots, and mStokeNum counts the filled ones from index 0.
	 */
	public KeyboardStokes(){
		
		mStokeNum = 0;
		mStokes = new String[MAX_STOKE_SEQ_NUM];
		mLblStokeSeq = new HFLabelWidget[MAX_STOKE_SEQ_NUM];
	}
	
	@Override
	public int getId() {
		return Keyboard.PanelType.IM_STOKES;
	}

	@Override
	public String onGetModeName() {
		return "S1_Stokes.lay";
	}

	@Override
	public String[] onGetLayerNames() {
		return new String[] { "S1StokesLayer" };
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
		// Labels are looked up by 1-based name, so slot 0 holds "lblInput1".
		for (int i = 1; i <= mLblStokeSeq.length; i++) {
			mLblStokeSeq[i - 1] = mModelayer.getLabel("lblInput" + i);
		}
		mImeHelper = ImeHelper.getInstance();
	}

	@Override
	public void onDoSomething(int thingsType) {
		super.onDoSomething(thingsType);
		if (thingsType == 2) {
			cleanStokeSeq();
		} else if ((thingsType == 6) && (0 != mStokeNum)) {
			// Delete is re-enabled only while at least one stroke is stored.
			btnDelete.setEnabled(true);
		}
	}

	@Override
	public void onClick(HFBaseWidget pWidget) {
		if (pWidget.getId() == NORMAL_KEY_ID) {
			// For example, with 3 strokes a press stores at index 3 and count becomes 4; with 5 it
			// overwrites index 4 and the count stays 5.
			if (mStokeNum < MAX_STOKE_SEQ_NUM) {
				HFButtonWidget button = (HFButtonWidget) pWidget;
				String btnStr = button.getText().toString();
				mStokes[mStokeNum] = btnStr;
				mStokeNum++;
				updateStokeSeq();
				doRecognize();
				onDoSomething(6);
			} else if (mStokeNum == MAX_STOKE_SEQ_NUM) {
				// 笔画已满时替换最后一笔
				HFButtonWidget button = (HFButtonWidget) pWidget;
				String btnStr = button.getText().toString();
				mStokes[mStokeNum - 1] = btnStr;
				updateStokeSeq();
				doRecognize();
				onDoSomething(6);
			}
		} else if (pWidget == btnDelete) {
			if (mStokeNum > 0) {
				mStokeNum--;
				mStokes[mStokeNum] = null;
				updateStokeSeq();
				// Each branch here returns, so BaseKeyboard's delete handling is skipped; only a
				// delete with no strokes reaches super.onClick.
				if (mStokeNum != 0) {
					doRecognize();
					return;
				}
				mKeyboard.onKeyClick(4, null);
				return;
			}
		}
		super.onClick(pWidget);
	}

	protected void cleanStokeSeq() {
		mStokeNum = 0;
		for (int i = 0; i < mLblStokeSeq.length; i++) {
			mStokes[i] = null;
			mLblStokeSeq[i].setText("");
			mLblStokeSeq[i].setVisible(false);
		}
	}

	protected void updateStokeSeq() {
		for (int i = 0; i < mLblStokeSeq.length; i++) {
			String stoke = mStokes[i];
			if (null != stoke) {
				mLblStokeSeq[i].setText(stoke);
				mLblStokeSeq[i].setVisible(true);
			} else {
				mLblStokeSeq[i].setText("");
				mLblStokeSeq[i].setVisible(false);
			}
		}
	}

	protected void doRecognize() {
		// Any earlier request is cancelled before a new one starts; when no strokes remain, only
		// the cancel happens.
		mImeHelper.cancelStokeRecognize();
		if (0 != mStokeNum) {
			ImeHelper.IStokeRecognize recognize = new ImeHelper.IStokeRecognize() {
				@Override
				public void onResult(final String[] candidates) {
					// The result is handed to post, so onSendCandidates runs as a posted task
					// rather than inside the recognizer's callback.
					post(new Runnable() {
						@Override
						public void run() {
							mKeyboard.onSendCandidates(candidates, 4);
						}
					});
				}

				@Override
				public void onCancel() {

				}
			};
			// The whole array is passed, with null in the slots beyond mStokeNum.
			mImeHelper.doStokeRecognize(mStokes, recognize);
		}
	}
}
