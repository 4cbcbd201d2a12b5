/*
 * Computes the float window's scale against the 400x240 design from RectLayerManager's live rects.
 * For example, a 600x300 window gives scaleX 1.5, scaleY 1.25 and a font and UI scale of 1.25. Max
 * scales measure the room from the window's current left or top edge to the bound's far edge,
 * divided by the design size.
 */
package com.belbetra.cc.hud;

public class ScaleLayerManager extends LayerManager {
	
	/**
	 * A stored flag only; it has no effect on the scale values computed here.
	 */
	private static boolean isHudWindowFont = false;
	
	/**
	 * 设置是否使用HUD窗口字体
	 * @param isHudWindowFont
	 */
	public static void setIsHudWindowFont(boolean isHudWindowFont) {
		ScaleLayerManager.isHudWindowFont = isHudWindowFont;
	}
	
	/**
	 * 判断是否使用HUD窗口字体
	 * @return
	 */
	public static boolean isHudWindowFont() {
		return isHudWindowFont;
	}
	
	/**
	 * 获取字体缩放比例（横向、纵向缩放比例较小的）
	 * @return
	 */
	public static float getFontScale() {
		float scaleX = getScaleX();
		float scaleY = getScaleY();
		
		// The smaller axis ratio is used so that scaled content fits in both directions.
		return Math.min(scaleX, scaleY);
	}
	
	/**
	 * 获取UI缩放比例（横向、纵向缩放比例较小的）
	 * @return
	 */
	public static float getUIScale() {
		float scale = Math.min(getScaleX(), getScaleY());

		return scale;
	}
	// 横向缩放比例
	public static float getScaleX() {
		return 1.0f * RectLayerManager.getRectMap().width() / RectLayerManager.getRectDesign().width();
	}

	// 纵向缩放比例
	public static float getScaleY() {  
		return 1.0f * RectLayerManager.getRectMap().height() / RectLayerManager.getRectDesign().height();
	}

	// 横向最大缩放比率
	public static float getMaxScaleX() {
		return 1.0f * (RectLayerManager.getRectBound().right - RectLayerManager.getRectMap().left) / RectLayerManager.getRectDesign().width();  
	}

	// 纵向最大缩放比率
	public static float getMaxScaleY() {
		return 1.0f * (RectLayerManager.getRectBound().bottom - RectLayerManager.getRectMap().top) / RectLayerManager.getRectDesign().height();
	}
	
}
