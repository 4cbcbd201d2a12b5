/*
 * Shows a hint bubble anchored to a view. It builds a layer group from the layout named by the key
 * and sizes a LinearLayout to its "UseLayer" layer. It wraps that in a non-focusable popup placed
 * by a per-key offset, then schedules an auto-hide. All state lives in static fields (anchor, key,
 * layer group, popup, size listener), so one hint is tracked at a time. A listener registered with
 * the activity repositions or hides the bubble on scale changes, and hidePopupWindow unregisters
 * it and clears the shared fields.
 */
package com.belbetra.cc.scene.newuserhelp;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import cnv.hf.widgets.HFDynamicDrawable;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMIDynLayerGroup;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.base.BaseHFMapActivity;
import com.belbetra.nv.ime.sdk.PopupWindow;
import com.belbetra.setting.CldSetting;

public class UsePopupWindowManager {
	public static final String CHANGECITY = "Use2";
	public static final String CHANGEAREA = "Use3";
	public static final String MYINFO = "Use4";
	public static final String CHANGEDETAIL = "Use5";
	public static final String TRIPDETAIL = "Use6";
	public static final String INPUTMETHODCHANGE = "Use7";
	public static final String HOBBYSET_NAVI = "Use8";
	public static final String HOBBYSET_ROUTECASE = "Use9";
	public static final int MSG_SHOW_GUIDE = CldMsgId.getAutoMsgID();
	public static View anchorView;
	public static String fileName;
	public static SizeChangeListener listener;
	/**
	 * Set only by getPopupWindow. getPopupWindowMy alone does not store its result here, so the
	 * auto-hide task, hidePopupWindow() and the size listener reach a popup only when it was shown
	 * through getPopupWindow.
	 */
	private static PopupWindow mPopopWindow;
	private static HMIDynLayerGroup dynLayer;
	private static Runnable runnable = new Runnable() {

		@Override
		public void run() {
			hidePopupWindow();
		}
	};
	/**
	 * Must be set before showing the INPUTMETHODCHANGE hint, because that case reads this button's
	 * bounds and screen location.
	 */
	public static HFRadioButtonWidget radioInputMethodChange = null;

	public static void setInputMethodRadioButton(HFRadioButtonWidget radio) {
		radioInputMethodChange = radio;
	}
	
	public static PopupWindow getPopupWindow(String fileModeName,View view,
			PopupWindow.OnDismissListener onDismissListner) {
		// Shows the hint, then stores true under its key in CldSetting; clear() sets all eight
		// keys back to false.
		mPopopWindow = getPopupWindowMy(fileModeName, view, onDismissListner);
		CldSetting.put(fileModeName, true);
		return mPopopWindow;
	}

	public static PopupWindow getPopupWindowMy(final String fileModeName,View view,
			PopupWindow.OnDismissListener onDismissListner) {
		// A still-showing tracked popup is dismissed so two hints do not stack. This bypasses
		// hidePopupWindow, so the shared fields are simply overwritten below.
		if (mPopopWindow != null && mPopopWindow.isShowing()) {
			mPopopWindow.dismiss();
		}
		fileName = fileModeName;
		anchorView = view;
		HFModeWidget mode = HFModesManager.getCurrentMode();
		HMIDynLayerGroup layerGroup = null;
		if (mode instanceof HMIModuleFragment) {
			BaseHFMapActivity act = (BaseHFMapActivity) ((HMIModuleFragment) mode)
					.getActivity();
			listener = new SizeChangeListener();
			act.addSizeChangedListener(listener);
			mode = (HMIModuleFragment) mode;
			layerGroup = new HMIDynLayerGroup((HMIModuleFragment) mode) {
				@Override
				public String getLayFileName() {
					return fileModeName;
				}

				@Override
				public void onLoadChildLayer() {

					addChildLayer("UseLayer", -1, true, null);
				}

				@Override
				public void onBindCtrl(HMILayer layer) {
					if (CHANGECITY.equals(fileName)
							|| CHANGEAREA.equals(fileName)
							|| MYINFO.equals(fileName)
							|| CHANGEDETAIL.equals(fileName)
							|| TRIPDETAIL.equals(fileName)
							|| INPUTMETHODCHANGE.equals(fileName)
							|| HOBBYSET_NAVI.equals(fileName)
							|| HOBBYSET_ROUTECASE.equals(fileName)) {
						View v = layer.getLabel("lblTips").getObject();
						Drawable d = v.getBackground();
						if (d instanceof HFDynamicDrawable) {
							int id = ((HFDynamicDrawable) d).getResourceId();
							Drawable d2 = HFModesManager.getDrawable(id);
							if (d2 != null) {
								Rect rt = new Rect();
								d2.getPadding(rt);// 获取圆图背景上的Padding,主要是上左右下4个值
								// Only top and bottom padding come from the bubble drawable, so
								// the text clears its vertical insets while the layout's left and
								// right padding stay; TRIPDETAIL's second label gets the same.
								v.setPadding(v.getPaddingLeft(), rt.top,
										v.getPaddingRight(), rt.bottom);
								if (TRIPDETAIL.equals(fileName)) {
									View v1 = layer.getLabel("lblTips1").getObject();
									v1.setPadding(v1.getPaddingLeft(),
											rt.top, v1.getPaddingRight(),
											rt.bottom);
								}
							}
						}
					}

				}

				@Override
				public void onUpdate() {
				}

			};
			layerGroup.init();
		}
		dynLayer = layerGroup;
		HFLayerWidget layerTips = (HFLayerWidget) layerGroup
				.getLayer("UseLayer");
		HFWidgetBound bound = layerTips.getBound();
		// The group takes the tip layer's size and the tip moves to (0,0), so the group wraps it
		// exactly: a 300x80 tip at (40,120) gives a 300x80 group with the tip at its origin.
		HFWidgetBound layerBound = layerGroup.getBound();
		layerBound.setHeight(bound.getHeight());
		layerBound.setWidth(bound.getWidth());
		layerGroup.setBound(layerBound);
		bound.setTop(0);
		bound.setLeft(0);
		layerTips.setBound(bound);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(bound.getWidth(),
				bound.getHeight());
		LinearLayout linearLayout = new LinearLayout(
				HFModesManager.getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(layerGroup, params);
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		final PopupWindow popw = new PopupWindow();
		popw.setContentView(linearLayout);
		popw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popw.setFocusable(false);
		popw.setTouchModal(false);
		popw.setOnDismissListener(onDismissListner);
		// The bubble is centred on the anchor and raised by half its height: a 300x80 bubble on a
		// 100-wide anchor gives x = (300-100)/-2 = -100 and y = 80/-2 = -40. This and the next
		// three cases require the anchor to be an HFLayerWidget.
		if (fileModeName.equals(CHANGEDETAIL)) {
			HFLayerWidget layerTemp = (HFLayerWidget) view;
			HFWidgetBound boundTemp = layerTemp.getBound();
			popw.showAsDropDown(view, (bound.getWidth() - boundTemp.getWidth())/-2, bound.getHeight()/-2);
		} else if (fileModeName.equals(TRIPDETAIL)) {
			HFLayerWidget layerTemp = (HFLayerWidget) view;
			HFWidgetBound boundTemp = layerTemp.getBound();
			popw.showAsDropDown(view, boundTemp.getWidth(), 
					boundTemp.getHeight() * -1);
		}
		else if (fileModeName.equals(HOBBYSET_ROUTECASE)){	
			HFLayerWidget layerTemp = (HFLayerWidget) view;
			HFWidgetBound boundTemp = layerTemp.getBound();
			popw.showAsDropDown(view, boundTemp.getWidth()/5, 
					boundTemp.getHeight() * -1 + boundTemp.getHeight()/6);
		}
		else if (fileModeName.equals(HOBBYSET_NAVI)){	
			HFLayerWidget layerTemp = (HFLayerWidget) view;
			HFWidgetBound boundTemp = layerTemp.getBound();
			popw.showAsDropDown(view, boundTemp.getWidth(), 
					boundTemp.getHeight() * -1 + boundTemp.getHeight()/4);
		}
		else if (fileModeName.equals(INPUTMETHODCHANGE)){
			HFWidgetBound boundTemp = radioInputMethodChange.getBound();
			int []btnInScreen = new int[2];
			radioInputMethodChange.getObject().getLocationOnScreen(btnInScreen);
			// The target is just right of the radio button and vertically centred on it: a button
			// at (100,200) sized 50x40 with a 60-high bubble gives destX = 150 and destY = 200 +
			// (40-60)/2 = 190.
			final int destScreenX = btnInScreen[0] + boundTemp.getWidth();
			final int destScreenY = btnInScreen[1]
					+ (boundTemp.getHeight() - bound.getHeight() ) / 2;
			final ViewGroup keyView = (ViewGroup) popw.getContentView();
			// After layout, the listener reads where the content landed on screen and moves the
			// popup by the difference to reach the target. It then removes itself, so the
			// correction runs once.
			keyView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							int x = 0;
							int y = 0;
							int[] destPos = new int[2];
							keyView.getLocationOnScreen(destPos);
							if(destPos[0] != destScreenX || destPos[1] != destScreenY){
								x += (destScreenX - destPos[0]);
								y += (destScreenY - destPos[1]);
								popw.update(x, y, -1, -1);
							}
							keyView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					});
			popw.showAtLocation(view, Gravity.LEFT | Gravity.TOP,
					-destScreenX, -destScreenY);
		} 
		else {
			popw.showAsDropDown(view);
		}
		// The default is 3000 ms and TRIPDETAIL gets 4000. The two hobby-setting keys end at 5000,
		// because the second check overrides the 4000 set by the first.
		int delayTime = 3 * 1000;
		if (fileModeName.equals(TRIPDETAIL) ||
				fileModeName.equals(HOBBYSET_ROUTECASE) ||
				fileModeName.equals(HOBBYSET_NAVI))
			delayTime = 4000;
		if (fileModeName.equals(HOBBYSET_ROUTECASE) || fileModeName.equals(HOBBYSET_NAVI))
			delayTime = 5000;
		view.postDelayed(runnable, delayTime);
		return popw;
	}


	public static void clear() {
		CldSetting.put(CHANGEAREA, false);
		CldSetting.put(CHANGECITY, false);
		CldSetting.put(CHANGEDETAIL, false);
		CldSetting.put(MYINFO, false);
		CldSetting.put(TRIPDETAIL, false);
		CldSetting.put(INPUTMETHODCHANGE, false);
		CldSetting.put(HOBBYSET_ROUTECASE, false);
		CldSetting.put(HOBBYSET_NAVI, false);
	}

	public static void hidePopupWindow() {
		if (anchorView != null) {
			anchorView.removeCallbacks(runnable);
		}
		hidePopupWindow(mPopopWindow);
	}

	/**
	 * Nothing happens unless the popup is showing. Whichever popup is passed, the shared static
	 * state is then cleared; the size listener is removed only if the current mode is an
	 * HMIModuleFragment.
	 */
	public static void hidePopupWindow(PopupWindow popupWindow) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			HFModeWidget mode = HFModesManager
					.getCurrentMode();
			if (mode instanceof HMIModuleFragment) {
				BaseHFMapActivity act = (BaseHFMapActivity) ((HMIModuleFragment) mode)
						.getActivity();
				act.removeSizeChangedListener(listener);
				listener = null;
			}
			fileName = null;
			anchorView = null;
			dynLayer = null;
		}
	}

	private static class SizeChangeListener implements
			BaseHFMapActivity.ISizeChangedListener {

		@Override
		public void onSizeChange(float newScaleX, float newScaleY) {
			if (mPopopWindow != null && anchorView != null
					&& !TextUtils.isEmpty(fileName) && dynLayer != null) {
				HFLayerWidget layerTips = (HFLayerWidget) dynLayer
						.getLayer("UseLayer");
				if (layerTips != null) {
					// The group is rescaled before the bounds are read, so the same offsets as at
					// show time are recomputed at the new scale.
					dynLayer.setSizeChange(newScaleX, newScaleY);
					HFWidgetBound bound = layerTips.getBound();
					if (fileName.equals(CHANGEDETAIL)) {
						HFLayerWidget layerTemp = (HFLayerWidget) anchorView;
						HFWidgetBound boundTemp = layerTemp.getBound();
						mPopopWindow.update(anchorView, (bound.getWidth() - boundTemp.getWidth())/-2, bound.getHeight()/-2);
					} else if (fileName.equals(TRIPDETAIL)) {
						HFLayerWidget layerTemp = (HFLayerWidget) anchorView;
						HFWidgetBound boundTemp = layerTemp.getBound();
						mPopopWindow.update(anchorView, boundTemp.getWidth(), boundTemp.getHeight() * -1, -1, -1); 
					} else if(fileName.equals(INPUTMETHODCHANGE)) {
						hidePopupWindow();
					}else {
						mPopopWindow.update();
					}
				}
			}
		}
	}
}
