/*
 * Static pass-throughs to nineoldandroids ViewHelper that read or set a view's Y pivot and set its
 * alpha and vertical scale, so callers animating list rows can use one helper.
 */
package com.belbetra.cc.ui.anim;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Property setters for animating list items while the list scrolls; they go through
 * nineoldandroids so that they also work before API 11.
 */
public class ListScrollAnim {

	public static float getPivotY(View view) {
		return ViewHelper.getPivotY(view);
	}

	public static void setPivotY(View view, float pivotY) {
		ViewHelper.setPivotY(view, pivotY);
	}

	public static void setAlpha(View view, float alpha) {
		ViewHelper.setAlpha(view, alpha);
	}

	public static void setScaleY(View view, float scaleY) {
		ViewHelper.setScaleY(view, scaleY);
	}
}
