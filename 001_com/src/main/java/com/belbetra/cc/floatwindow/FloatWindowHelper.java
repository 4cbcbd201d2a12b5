/*
 * Static helpers for the float window: they keep its settings (first-show flag, saved position and
 * background switch), format its distance and road labels as styled spans, build its overlay
 * layout params and layer a roundabout icon. FloatWindow uses the position and the label helpers
 * on every show, drag and refresh.
 */
package com.belbetra.cc.floatwindow;

import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.WindowManager;

import cnv.hf.widgets.HFDynamicDrawable;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.util.CldSpannableUtils;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPGuidanceAPI;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowHelper {

	/**
	 * Span styles handed to FontAttr: 54 for the distance number, 22 for the road name and 18 for
	 * the surrounding words.
	 */
	private static Object[] size_54 = { 54, null, true };
	private static Object[] size_22 = { 22, null, true };
	private static Object[] size_18 = { 18, null, null };

	/**
	 * Read-and-clear: this returns true once, then false until initParams() sets the flag again.
	 */
	public static boolean isFirstShow() {
		boolean aBoolean = CldSetting.getBoolean("float_window_is_first_show", true);
		if (aBoolean) {
			CldSetting.put("float_window_is_first_show", false);
		}

		return aBoolean;
	}

	public static Point getShowPosition() {
		int x = CldSetting.getInt("float_window_position_x");//两个值都为0的时候，为左上角，
		int y = CldSetting.getInt("float_window_position_y");
		return new Point(x, y);
	}

	/**
	 * Called from FloatWindow when a drag ends. getParam() reads the value back on the next show.
	 */
	public static void setShowPosition(int x, int y) {
		CldSetting.put("float_window_position_x", x);
		CldSetting.put("float_window_position_y", y);
	}

	/**
	 * Splits the text at the first "米", or else at "公里", so the number gets the large style.
	 * "500米后" splits at 3, giving "500" in size 54 and "米后" in size 18.
	 */
	public static void showDistance(HFLabelWidget lblDistance, int nextCrossDistance) {
		String distanceStr = CldGdUtils.convertDistanceZh(nextCrossDistance) + "后";
		int split = distanceStr.indexOf("米");
		if (split == -1) {
			split = distanceStr.indexOf("公里");
		}
		CldSpannableUtils.set(lblDistance,
				FontAttr.createSpan2(distanceStr, 0, split, size_54, split, distanceStr.length(), size_18));
	}

	public static void showRoadName(HFLabelWidget lblDesc, String verbStr, String nextCrossName, String extStr) {
		CldSpannableUtils.set(lblDesc, FontAttr.createSpan1(verbStr, size_18, nextCrossName, size_22, extStr, size_18));
	}

	/**
	 * A system-alert overlay that never takes focus. Because it is not touch-modal, touches
	 * outside it reach the windows below. Top-left gravity makes x and y absolute offsets, which
	 * match the saved position.
	 */
	public static WindowManager.LayoutParams getParam() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		

		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		Point showPosition = FloatWindowHelper.getShowPosition();
		params.x = showPosition.x;
		params.y = showPosition.y;
		return params;
	}

	/**
	 * Restores the background switch to the configured default and re-arms the first-show flag.
	 */
	public static void initParams() {
		CldSetting.put("is_setting_bg_show_float_window", CldConfig.getIns().isFloatWindowSwitchDefaultStatus());
		CldSetting.put("float_window_is_first_show", true);
	}

	/**
	 * Stacks a base image, one image per exit and the current exit's image last, so the current
	 * exit draws on top. An angle is turned by 180 and bucketed into 22.5-degree sectors centred
	 * on 22.5j. An exit angle of 0 gives 180, which falls in j = 8, so the exit image is 70 + 2160
	 * and the current-exit image is 70 + 2010.
	 */
	public static void showRoundaboutImage(HFImageWidget imgTurnIndicator, HPGuidanceAPI.HPGDJV gdJv) {
		if (imgTurnIndicator == null) {
			return;
		}

		if (gdJv == null) {
			return;
		}

		List<Integer> imgID = new ArrayList<>();
		imgID.add(new Integer(2000));
		short[] angles = gdJv.gettExitAngles();
		for (int i = 0; i < gdJv.getNumOfRoundaboutExit(); i++) {
			short angleKernel = angles[i];
			int imgId = 0;
			int angleRes = (angleKernel + 180) % 360;
			for (int j = 1; j < 16; j++) {
				if (angleRes >= (22.5 * j - 11.25) && (angleRes < (j * 22.5 + 11.25))) {
					imgId = j;
					break;
				}
			}

			// Exit angles matching no sector from 1 to 15 leave imgId at 0, which gives 2150.
			imgId = (imgId - 1) * 10 + 2160;
			imgID.add(new Integer(imgId));
		}

		int imgId = 0;
		int indexOfRoundaboutExit = gdJv.getIndexOfRoundaboutExit();
		short currentExitAngle = angles[indexOfRoundaboutExit];
		int angleRes = (currentExitAngle + 180) % 360;
		for (int j = 1; j < 17; j++) {
			if (angleRes >= (22.5 * j - 11.25) && (angleRes < (j * 22.5 + 11.25))) {
				imgId = j;
				break;
			}
		}

		// Sector 16 only catches the results from 348.75 to 360. A current angle below 11.25
		// leaves imgId at 0, which gives 2000.
		if (imgId == 16) {
			imgId = 2310;
		} else {
			imgId = (imgId - 1) * 10 + 2010;
		}
		imgID.add(new Integer(imgId));
		Drawable[] d = new Drawable[imgID.size()];
		for (int i = 0; i < imgID.size(); i++) {
			int t = imgID.get(i);
			d[i] = new HFDynamicDrawable(imgTurnIndicator, t, false, null);
		}

		LayerDrawable ld = new LayerDrawable(d);

		imgTurnIndicator.setImageDrawable(ld);
	}
	
	

	/**
	 * All three must hold: the config needs the mini window, home mode is entered, and the user
	 * switch is on.
	 */
	public static boolean isShowWindow() {
		return CldConfig.getIns().isNeedMiniFloatWindow() && CldModeHome.isEnterHomeMode()
					&& isSettingBgShowFloatWindow();
	}

	/**
	 * When the switch has never been stored, it falls back to the configured default.
	 */
	public static boolean isSettingBgShowFloatWindow() {
		return CldSetting.getBoolean("is_setting_bg_show_float_window",
					CldConfig.getIns().isFloatWindowSwitchDefaultStatus());
	}
}
