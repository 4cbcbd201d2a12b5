/*
 * Builds the looping Android animations that the guide screens play on their hint images: a
 * translate animation that slides an image by 20 units, and a scale animation that grows a widget
 * from a tenth of its size to full size around its centre. Each short overload passes fixed values
 * to a general overload. The general overload creates the animation, sets its repeat count and
 * duration, and attaches a listener only when one is given.
 */
package com.belbetra.cc.scene.mine.about;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import cnv.hf.widgets.HFWidgetBound;

public class CldGuideAnimationUtil {
	public static int GuideWaterId = 43582;
	
	public static TranslateAnimation getTranslateAnimation(int animationType) {
		// Type 1 slides vertically from a Y offset of 20 back to 0. Any other value slides
		// diagonally from (20, -20) to (0, 0). Both repeat forever with 1500 ms per cycle and have
		// no listener.
		if (animationType ==1)
			return CldGuideAnimationUtil.getTranslateAnimation(0, 0, 20, 0,
					Animation.INFINITE, 1500, null);
		else
			return CldGuideAnimationUtil.getTranslateAnimation(20, 0, -20, 0,
					Animation.INFINITE, 1500, null);
	}

	public static TranslateAnimation getTranslateAnimation(float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta, int repeatcount,
			int durationMillis, Animation.AnimationListener listener) {
		TranslateAnimation moveAnim = new TranslateAnimation(fromXDelta,
				toXDelta, fromYDelta, toYDelta);
		moveAnim.setRepeatCount(repeatcount);
		moveAnim.setDuration(durationMillis);
		if (listener != null) {
			moveAnim.setAnimationListener(listener);
		}
		return moveAnim;
	}

	public static ScaleAnimation getScaleAnimation(HFWidgetBound clickBound) {
		// The pivot is half the bound's width and height, using integer division, so a bound 41
		// wide pivots at 20 and the widget grows from its centre.
		return CldGuideAnimationUtil.getScaleAnimation(0.1f, 1f, 0.1f, 1f, clickBound.getWidth()/2, clickBound.getHeight()/2, Animation.INFINITE, 1500, null);
	}

	public static ScaleAnimation getScaleAnimation(float fromX, float toX,
			float fromY, float toY,float pivotX,float pivotY, int repeatcount, int durationMillis,
			Animation.AnimationListener listener) {
		ScaleAnimation alphaAnim = new ScaleAnimation(fromX, toX, fromY, toY,pivotX,pivotY);
		alphaAnim.setRepeatCount(repeatcount);
		alphaAnim.setDuration(durationMillis);
		if (listener != null) {
			alphaAnim.setAnimationListener(listener);
		}
		return alphaAnim;
	}
}
