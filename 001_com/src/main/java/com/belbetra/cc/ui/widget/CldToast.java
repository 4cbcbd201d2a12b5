/*
 * Builds and shows toasts with a custom view, placed relative to shared offsets around the map
 * area. Each showToast call cancels the toast held in the static s_lastToast, normalises the
 * duration and gravity, and builds the new toast through makeText. makeText first tries a
 * layer-based view from the current HMIModuleFragment mode and falls back to inflating
 * R.layout.toast. Position comes from toastOffset (left, top, right, bottom), plus the left edge
 * of the pure map rect when the mode reports no covering items. s_lastShowTime records when the
 * most recent toast was shown.
 */
package com.belbetra.cc.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMIDynLayerGroup;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.navi.cc.R;
import com.belbetra.utils.CldTask;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

/**
 * 自定义Toast
 */
public class CldToast {
	/**
	 * Left, top, right and bottom offsets shared by every toast; they are replaced only as a whole
	 * four-element set.
	 */
	private static int[] toastOffset = { 0, 0, 0, 0 };

	private static Toast s_lastToast = null;
	private static long s_lastShowTime = 0;

	/**
	 * 设置toast相对地图区域的偏移
	 * 
	 * @param offset
	 *            : 数组，分别代表左、上、右、下的偏移量
	 */
	public static void setToastOffset(int[] offset) {
		// Null or wrong-length arrays are ignored and the old offsets stay; the values are copied,
		// so later edits to the caller's array have no effect.
		if (offset != null && offset.length == 4) {
			for (int i = 0; i < 4; i++) {
				toastOffset[i] = offset[i];
			}
		}
	}

	/**
	 * 创建一个新的Toast对象，其中包含定制的文本。
	 * 
	 * @param text
	 *            : 需要显示的文本
	 * @return 一个有效的Toast，被创建或null，失败。
	 */
	private static Toast makeText(Context context, CharSequence text) {
		return makeText(context, text, Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * 创建一个新的Toast对象，其中包含定制的文本。
	 * 
	 * @param text
	 *            : 需要显示的文本
	 * @param duration
	 *            : 显示类型：Toast.LENGTH_SHORT或Toast.LENGTH_LONG
	 * @param gravity
	 *            : 显示位置
	 * @return 一个有效的Toast，被创建或null，失败。
	 */
	private static Toast makeText(Context context, CharSequence text, int duration, int gravity) {
		Toast toast = null;
		// With a null context no toast is built and null is returned, so showToast skips show().
		if (context != null) {
			toast = new Toast(context);
			// text must be non-null, since toString() is called on it.
			View v = inflateToast(text.toString());
			// inflateToast returns null outside an HMIModuleFragment mode or for empty text, in
			// which case the XML layout is used instead.
			if (v == null) {
				LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflate.inflate(R.layout.toast, null);
				TextView tv = (TextView) v.findViewById(R.id.toast_message);
				if (tv != null) {
					tv.setText(text);
				}
			}

			HFModeWidget curMode = HFModesManager.getCurrentMode();
			int left = 0;
			// This left shift affects only LEFT and CENTER_HORIZONTAL placement; RIGHT ignores it.
			if (curMode instanceof HMIModuleFragment) {
				Rect rect = (((HMIModuleFragment) curMode).getMaxPureMapRect());
				// 地图被红警覆盖时不使用纯地图区域的偏移
				if (rect != null && ((HMIModuleFragment) curMode).getMapParams().getCoverMapMDCount() == 0) {
					left = rect.left;
				}
			}

			int x = 0, y = 0;
			int horiz = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;

			if (horiz == Gravity.LEFT) {
				x = toastOffset[0] + left;
			} else if (horiz == Gravity.CENTER_HORIZONTAL) {
				// Half the difference of the insets: with left offset 100, right offset 40 and map
				// left 200, x = (100 + 200 - 40) / 2 = 130.
				x = (toastOffset[0] + left - toastOffset[2]) / 2;
			} else if (horiz == Gravity.RIGHT) {
				x = toastOffset[2];
			}

			if (vertical == Gravity.TOP) {
				y = toastOffset[1];
			} else if (vertical == Gravity.CENTER_VERTICAL) {
				// For example, top 60 and bottom 20 give y = (60 - 20) / 2 = 20.
				y = (toastOffset[1] - toastOffset[3]) / 2;
			} else if (vertical == Gravity.BOTTOM) {
				y = toastOffset[3];
				// The bottom inset is added to the toast's default y offset only when that default
				// is also bottom-anchored, so the two stack.
				if ((toast.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM)
					y += toast.getYOffset();
			}

			// A horizontal or vertical value matching none of the cases leaves that coordinate at
			// 0.
			toast.setGravity(gravity, x, y);
			toast.setView(v);
			toast.setDuration(duration);
		}
		return toast;
	}

	/**
	 * 根据gravity重新设置Toast位置。注意：调用了此方法，之前的系统layout就无效了
	 * 
	 * @param toast
	 * @param gravity
	 */
	public static void setToastGravity(Toast toast, int gravity, int xOffset, int yOffset) {
		// Uses the same placement rules as makeText, but without the map-rect left shift and with
		// xOffset and yOffset added on top; it replaces the toast's earlier gravity and offsets.
		int x = 0, y = 0;
		int horiz = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;

		if (horiz == Gravity.LEFT) {
			x = toastOffset[0];
		} else if (horiz == Gravity.CENTER_HORIZONTAL) {
			x = (toastOffset[0] - toastOffset[2]) / 2;
		} else if (horiz == Gravity.RIGHT) {
			x = toastOffset[2];
		}

		if (vertical == Gravity.TOP) {
			y = toastOffset[1];
		} else if (vertical == Gravity.CENTER_VERTICAL) {
			y = (toastOffset[1] - toastOffset[3]) / 2;
		} else if (vertical == Gravity.BOTTOM) {
			y = toastOffset[3];
			if ((toast.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM)
				y += toast.getYOffset();
		}
		toast.setGravity(gravity, x + xOffset, y + yOffset);
	}

	/**
	 * 弹出Toast
	 * 
	 * @param context
	 * @param text
	 * @return
	 */
	public static Toast showToast(final Context context, String text) {
		return showToast(context, text, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	public static Toast showToast(Context context, int text) {
		return showToast(context, context.getResources().getString(text), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	public static Toast showToast(Context context, int text, int duration) {
		return showToast(context, context.getResources().getString(text), duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * 显示Toast
	 * 
	 * @param context
	 *            : 上下文环境
	 * @param text
	 *            : 文本
	 * @param gravity
	 *            : gravity
	 * @return Toast
	 */
	public static Toast showToast(final Context context, String text, int gravity) {
		// NO_GRAVITY, or a bare CENTER_HORIZONTAL with no vertical part, becomes bottom-centre;
		// any other value passes through unchanged.
		gravity = gravity == Gravity.NO_GRAVITY || gravity == Gravity.CENTER_HORIZONTAL ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : gravity;
		return showToast(context, text, Toast.LENGTH_SHORT, gravity);
	}
	
	public static Toast showToast(final Context context, String text, int duration, int gravity) {
		// Cancelling the previous toast makes successive calls replace each other instead of
		// queueing.
		if (s_lastToast != null) {
			s_lastToast.cancel();
		}
		// Any value other than LENGTH_LONG becomes LENGTH_SHORT.
		duration = duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		s_lastToast = CldToast.makeText(context, text, duration, gravity);
		if (s_lastToast != null) {
			s_lastToast.show();
			s_lastShowTime = System.currentTimeMillis();
		}
		return s_lastToast;
	}

	/**
	 * Cancels the last toast but keeps the reference, so the next showToast calls cancel on it
	 * again.
	 */
	public static void cancel() {
		if (s_lastToast != null) {
			s_lastToast.cancel();
		}
	}

	public static long getLastShowTime() {
		return s_lastShowTime;
	}

	/* 自定义Toast */
	private static View inflateToast(String text) {
		// Chooses a layer by text length: under 9 characters uses ToastLayer, over 13 uses
		// ToastLayer1, and 9 to 13 uses ToastLayer2; for example, a 10-character text gets
		// ToastLayer2.
		HFModeWidget modeWdg = HFModesManager.getCurrentMode();
		HMIDynToast org = null;
		if (modeWdg instanceof HMIModuleFragment && !TextUtils.isEmpty(text)) {
			int count = text.length();
			String layName = "";
			if (text.length() < 9) {
				layName = "ToastLayer";
			} else if (count > 13) {
				layName = "ToastLayer1";
			} else {
				layName = "ToastLayer2";
			}
			org = new HMIDynToast((HMIModuleFragment) modeWdg, "Toast", layName);
			if (org != null) {
				// setContent writes to the label bound in onBindCtrl, so it has an effect only
				// once binding has set label.
				org.init();
				org.setContent(text);
			}
			org.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
				}
			});
		}
		return org;
	}

	private void showToast(final Toast toast, int cnt) {
		final ScheduledFuture<?> timer = CldTask.schedule(new TimerTask() {
			public void run() {
				toast.show();
			}

		}, 0, 3000);
		CldTask.schedule(new TimerTask() {
			public void run() {
				toast.cancel();
				timer.cancel(false);
			}
		}, cnt);
	}

	/**
	 * Layer group that loads one named child layer from the Toast layout file and exposes that
	 * layer's label for the text.
	 */
	private static class HMIDynToast extends HMIDynLayerGroup {
		String modeName = "";
		String layerName = "";
		HFLabelWidget label = null;

		public HMIDynToast(HMIModuleFragment mode, String modename, String layname) {
			super(mode);
			modeName = modename;
			layerName = layname;

		}

		@Override
		public void onUpdate() {

		}

		@Override
		public String getLayFileName() {
			return modeName;
		}

		@Override
		public void onLoadChildLayer() {
			// Adds only the single layer chosen by inflateToast.
			addChildLayer(layerName, 0, true, null);
		}

		@Override
		public void onBindCtrl(HMILayer layer) {
			// Each layer name binds a different label id; an unknown name leaves label null, so
			// setContent does nothing.
			if (layer.getName().equals("ToastLayer")) {
				label = layer.getLabel("lblSave");
			} else if (layer.getName().equals("ToastLayer1")) {
				label = layer.getLabel("lblTip");
			} else if (layer.getName().equals("ToastLayer2")) {
				label = layer.getLabel("lblCheck");
			}
		}

		public void setContent(String text) {
			if (label != null) {
				label.setText(text);
			}
		}

	}
}
