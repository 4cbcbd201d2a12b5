/*
 * Holds the float map window's rectangles as shared static Rects: the 400x240 design size, the
 * bound inside the screen padding and status bar, and rectMap, the live window rect. The static
 * block sets size first, then position, because updateRectWH keeps left and top while updateRectXY
 * keeps width and height. Both come from stored settings when present; otherwise the design size
 * is placed at the bound's bottom-right corner and persisted. ScaleLayerManager derives every
 * scale from these rects, and initRectXYWH pushes changes to HUDWindowManager.
 */
package com.belbetra.cc.hud;

import android.content.Context;
import android.graphics.Rect;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.hud.window.HUDWindowManager;
import com.belbetra.setting.CldSetting;

public class RectLayerManager extends LayerManager {
	
	// UI设计稿尺寸
	private static final Rect rectDesign = new Rect(0, 0, 400, 240);

	// 悬浮窗允许的最大区域，完全包容悬浮窗的移动范围
	private static final Rect rectBound = new Rect(0 + PADDING, 0 + PADDING,
			SCREEN_WIDTH - PADDING,
			SCREEN_HEIGHT - PADDING - STATUS_BAR_HEIGHT);

	// 要绘制的尺寸
	private static final Rect rectMap = new Rect(0 + PADDING, 0 + PADDING,
			rectDesign.width() + PADDING, rectDesign.height() + PADDING);

	/**
	 * Only read by the restore methods. Calling setRectListener first initializes this class, so
	 * the static block always restores from CldSetting rather than from a listener.
	 */
	private static ICldLayerRectListener rectListener = null;

	static {
		// 初始化悬浮窗宽度和距离
		int[] xy = restoreRectWH();

		if (xy != null) {
			updateRectWH(xy[0], xy[1]);
		} else {
			updateRectWH(rectDesign.width(), rectDesign.height(), true);
		}

		xy = restoreRectXY();

		if (xy != null) {
			updateRectXY(xy[0], xy[1]);
		} else {
			// Places the window in the bound's bottom-right corner; for example, a bound right
			// edge of 1000 gives left = 600.
			int left = rectBound.right - rectDesign.width();
			int top = rectBound.bottom - rectDesign.height();
			updateRectXY(left, top, true);
		}
	}

	/**
	 * 拿到UI设计原图尺寸Rect
	 * 
	 * @return
	 */
	public static Rect getRectDesign() {
		// Returns the shared Rect itself, so any change a caller makes to it changes the layout
		// used everywhere.
		return rectDesign;
	}

	/**
	 * 拿到悬浮窗允许的最大尺寸Rect
	 * 
	 * @return
	 */
	public static Rect getRectBound() {
		return rectBound;
	}

	/**
	 * 拿到需要绘制的尺寸Rect
	 * 
	 * @return
	 */
	public static Rect getRectMap() {
		// Callers get the live rect, which updateRectXY and updateRectWH change in place.
		return rectMap;
	}

	/**
	 * 更新左边距，顶边距。
	 * 
	 * @param x
	 * @param y
	 */
	public static void updateRectXY(int x, int y) {
		updateRectXY(x, y, false);
	}

	public static void updateRectXY(int x, int y, boolean isPersist) {
		Rect rect = rectMap;
		
		int width = rect.width();
		int height = rect.height();

		// Moves the window while keeping its current size: right and bottom are recomputed from
		// the width and height read before left and top change.
		rect.left = x;
		rect.top = y;
		rect.right = x + width;
		rect.bottom = y + height;

		if (isPersist) {
			saveRectXY(x, y);
		}
	}

	/**
	 * 更新宽度，高度。
	 * 
	 * @param width
	 * @param height
	 */
	public static void updateRectWH(int width, int height) {
		updateRectWH(width, height, false);
	}

	public static void updateRectWH(int width, int height, boolean isPersist) {
		Rect rect = rectMap;

		// Resizes around the current top-left corner, which stays fixed.
		rect.right = rect.left + width;
		rect.bottom = rect.top + height;

		if (isPersist) {
			saveRectWH(width, height);
		}
	}

	private static void saveRectXY(int x, int y) {
		CldSetting.put("map_float_window_x", x);
		CldSetting.put("map_float_window_y", y);
	}

	private static int[] restoreRectXY() {
		int[] result = null;

		if (rectListener != null) {
			result = rectListener.restoreRectXY();
		} else {
			int x = CldSetting.getInt("map_float_window_x", -1);
			int y = CldSetting.getInt("map_float_window_y", -1);

			// -1 marks a value never saved; if either coordinate is missing, the result is null
			// and the caller falls back to the default.
			if (x != -1 && y != -1) {
				result = new int[] { x, y };
			}
		}

		return result;
	}

	private static void saveRectWH(int width, int height) {
		CldSetting.put("map_float_window_width", width);
		CldSetting.put("map_float_window_height", height);
	}
	
	/**
	 * Returns null, not a partial pair, when the listener gives none or either setting is missing.
	 */
	private static int[] restoreRectWH() {
		int[] result = null;

		if (rectListener != null) {
			result = rectListener.restoreRectWH();
		} else {
			int width = CldSetting.getInt("map_float_window_width", -1);
			int height = CldSetting.getInt("map_float_window_height", -1);

			if (width != -1 && height != -1) {
				result = new int[] { width, height };
			}
		}

		return result;
	}
	
	/**
	 * 恢复默认的悬浮窗位置与大小
	 */
	public static void initRectXYWH() {
		// Resets to the design size and persists it before moving, so the position below is
		// applied to the new size.
		updateRectWH(rectDesign.width(), rectDesign.height(), true);
		
		int left = rectBound.right - rectDesign.width();
		int top = rectBound.bottom - rectDesign.height();
		
		updateRectXY(left, top, true);
		
		// 更新HUD窗口的位置及宽高
		Context context = CldNaviCtx.getAppContext().getApplicationContext();
		HUDWindowManager manager = HUDWindowManager.getInstance(context);
		
		if (manager != null) {
			// The window manager may be null, in which case only the stored rect and settings
			// change.
			manager.refreshHMIXY();
			manager.refreshHMIWH();
		}
	}
	
	/**
	 * 设置指定的悬浮窗位置与大小
	 */
	public static void initRectXYWH(int left,int top,int width,int height) {
		// Size is applied before position for the same reason as in the static block; both are
		// persisted.
		updateRectWH(width, height, true);
		
		updateRectXY(left, top, true);
		
		// 更新HUD窗口的位置及宽高
		Context context = CldNaviCtx.getAppContext().getApplicationContext();
		HUDWindowManager manager = HUDWindowManager.getInstance(context);
		
		if (manager != null) {
			manager.refreshHMIXY();
			manager.refreshHMIWH();
		}
	}
	
	public static void setRectListener(ICldLayerRectListener listener) {
		rectListener = listener;
	}
	  
	public interface ICldLayerRectListener {  
	       int[] restoreRectXY();
	       int[] restoreRectWH();
	}

}
