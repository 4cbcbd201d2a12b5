/*
 * Small UI helpers that take the application context from CldNaviCtx. dp2px converts
 * density-independent pixels to pixels with the display metrics. chooseSuit measures a text with
 * the first widget's paint and returns that widget only if the text is narrower than its bound.
 */
package com.belbetra.cc.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.frame.CldNaviCtx;

public class AndroidUiUtils {

	private static Context getContext() {
		return CldNaviCtx.getAppContext();
	}
	
	/**
	 * dp转px
	 * @param dpVal
	 * @return 
	 */
	public static int dp2px(int dpVal) {
		// The cast truncates, so 3 dp at a density of 1.5 gives 4.5 and returns 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getContext().getResources().getDisplayMetrics());
	}
	
	/**
	 * 选择合适的Widget显示
	 * @param w1 第一个候选
	 * @param w2 第二个候选
	 * @param text
	 * @return 返回第一个或者第二个候选中合适的widget
	 */
	public static HFLabelWidget chooseSuit(HFLabelWidget w1, HFLabelWidget w2, String text) {
		float[] widths = new float[text.length()];
		TextView tv1 = (TextView)w1.getObject();
		Paint pt = tv1.getPaint();
		pt.getTextWidths(text, widths);
		float textWidth = 0;
		for(int i=0;i<widths.length;i++){
			textWidth += widths[i];
		}
		// A text exactly as wide as w1's bound counts as not fitting and yields w2.
		return !(textWidth < w1.getBound().getWidth())? w2 : w1;
	}
}
