/*
 * Hand-writing keyboard panel. It loads its layer from its layout file, anchors it to the
 * bottom-left, and wraps the image widget "imgHWPanel" in a HandWritingAdapter that reports
 * recognition candidates. When candidates arrive, the adapter forwards code 6 to mBasePanel; on
 * code 6 this panel re-enables delete if the keyboard's status check passes. Codes 1 and 3 reset
 * the adapter. hwAdapter exists only after onInitPanel runs, so the listener accessors and
 * getHandWritingAdapter must not be called before it.
 */
package com.belbetra.nv.ime.panel;

import android.view.Gravity;

import cnv.hf.widgets.HFImageWidget;

import com.belbetra.cc.scene.frame.HMIGroupAttr;
import com.belbetra.nv.ime.base.IKeyboard;
import com.belbetra.nv.ime.base.IKeyboardHalfHW;
import com.belbetra.nv.ime.base.Keyboard;

/**
 * 手写输入法键盘。
 * 
 */
public class KeyboardHandWriting extends BaseKeyboard implements IKeyboardHalfHW {
	
	protected HFImageWidget imgHwWidget;
	protected HandWritingAdapter hwAdapter;
	
	@Override
	public int getId() {
		return Keyboard.PanelType.IM_HAND_WRITING;
	}

	@Override
	public String onGetModeName() {
		return "S1_MHandWriting.lay";
	}
	
	@Override
	public String[] onGetLayerNames() {
		return new String[] { "S1MHandWriting" };
	}

	@Override
	public Object onGetParams() {
		HMIGroupAttr pAttr = new HMIGroupAttr();
		pAttr.setLayoutGravity(Gravity.LEFT | Gravity.BOTTOM);
		return pAttr;
	}
	
	@Override
	public void onInitPanel(final IKeyboard keyboard) {
		super.onInitPanel(keyboard);	
		imgHwWidget = mModelayer.getImage("imgHWPanel");
		// The anonymous subclass keeps the adapter's own candidate handling and then signals code
		// 6, so the delete button is rechecked after each recognition result.
		hwAdapter = new HandWritingAdapter(this, imgHwWidget, false) {

			@Override
			protected void onCandidate(String[] candidates) {
				super.onCandidate(candidates);
				mBasePanel.onDoSomething(6);
			}
		};
	}
	
	@Override
	public void onDoSomething(int thingsType) {
		super.onDoSomething(thingsType);
		// Codes 1 and 3 both clear whatever the adapter holds, so a new stroke starts from an
		// empty pad.
		if (thingsType == 3 || thingsType == 1) {
			hwAdapter.reset();
		} else if (thingsType == 6) {
			Runnable task = new Runnable() {
				@Override
				public void run() {
					int status = mKeyboard.onGetStatus(1);
					if (status == 1) {
						btnDelete.setEnabled(true);
					}
				}
			};
			// Posting to the delete button's view runs the status check later on that view's queue
			// rather than inside the current onDoSomething call.
			btnDelete.getObject().post(task);
		}
	}
	
	/** 
	 * 设置双击手写板的监听接口。
	 * @param listener 接口回调
	 */
	public void setOnDoubleClickListener(HandWritingAdapter.OnDoubleClickListener listener) {
		hwAdapter.setOnDoubleClickListener(listener);
	}
	
	/** 
	 * 得到双击手写板的监听接口。
	 * @return 接口回调
	 */
	public HandWritingAdapter.OnDoubleClickListener getOnDoubleClickListener() {
		return hwAdapter.getOnDoubleClickListener();
	}
	
	/**
	 * 获取手写板组件。
	 * @return 手写板组件
	 */
	@Override
	public HandWritingAdapter getHandWritingAdapter() {
		return hwAdapter;
	}
}
