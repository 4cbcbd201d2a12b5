/*
 * Tracks which of three icons the button at the right of an input box shows, and reports clicks to
 * a listener along with that state. updateState moves to loading on non-empty text and back to
 * default on empty text, while setLoadingFinished moves to the clear icon. Subclasses supply the
 * drawable changes and the loading animation.
 */
package com.belbetra.cc.util.search;

import android.text.TextUtils;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;

/**
 * 输入框右侧图标各种状态描述及转换类
 * 	状态1：缺省图标
 * 	状态2：loading加载中的图标
 * 	状态3：清除文字按钮
 *
 */
public abstract class RightStateOfInputBox {
	/**缺省图标*/
	public static final int RIGHTSTATE_DEFAULT = 1;
	/**加载图标*/
	public static final int RIGHTSTATE_LOADING = 2;
	/**清除文字图标*/
	public static final int RIGHTSTATE_CLEAR = 3;
	
	/**
	 * Changed only by updateState, setLoadingFinished and resetState.
	 */
	int currentState = RIGHTSTATE_DEFAULT;
	HFButtonWidget button;

	public RightStateOfInputBox(HFButtonWidget btn,
			final IOnRightDrawableClickListener listener) {
		button = btn;
		button.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {

			@Override
			public void onClick(HFBaseWidget widget) {
				// Clicks with no listener are ignored, and the listener's boolean result is not
				// used.
				if (listener != null) {
					listener.OnRightDrawableClick(button, currentState);
				}
			}
		});
	}

	/**
	 * 对外接口，用于输入框输入文字后更新右侧图标状态
	 * @param inputBoxContent 输入框内容
	 */
	public void updateState(String inputBoxContent) {
		// From the clear state, new non-empty text restarts loading; from clear, empty text resets
		// to default without cancelling the animation.
		if (!TextUtils.isEmpty(inputBoxContent)) {
			// 如果不是加载图标状态
			if (!isLoading()) {
				currentState = RIGHTSTATE_LOADING;
				startLoadingAnim();
			}
		} 
		else{
			// 如果上次是加载状态，则停止动画
			if (isLoading()) {
				cancelLoadingAnim();
			}
			// 恢复到缺省状态
			if(currentState != RIGHTSTATE_DEFAULT){
				resetState();
			}
		}
	}

	public void setLoadingFinished() {
		currentState = RIGHTSTATE_CLEAR;
		cancelLoadingAnim();
		setCleanDrawable();
	}

	public abstract void startLoadingAnim();

	public abstract void cancelLoadingAnim();

	public abstract void setDefaultDrawable();

	public abstract void setCleanDrawable();

	public boolean isLoading() {
		return currentState == RIGHTSTATE_LOADING;
	}

	public void resetState() {
		currentState = RIGHTSTATE_DEFAULT;
		setDefaultDrawable();
	}

	public interface IOnRightDrawableClickListener {

		public boolean OnRightDrawableClick(HFButtonWidget button,int state);
	}
}
