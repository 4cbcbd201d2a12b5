/*
 * Builds ready-to-use Android view animations for translation, scaling, fading and rotation, each
 * in one static call. Every method constructs the animation, sets its duration and then applies
 * the interpolator and listener only when they are non-null, so passing null keeps the framework
 * default for that setting. The methods share no state, and each call returns a new animation
 * instance.
 */
package cnv.hf.widgets;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Factory that constructs animation instances.
 */
public class HFAnimationFactory {
	public static TranslateAnimation getTranslateAnimation(float fromXValue, float toXValue, float fromYValue,
			float toYValue, long duration, Interpolator interpolator, Animation.AnimationListener mlistener) {
		TranslateAnimation mAction;
		// All four coordinate types are Animation.ABSOLUTE, so the values are pixel offsets rather
		// than fractions of the view or parent size; for example, fromXValue 0 and toXValue 100
		// slide the view 100 pixels right of its laid-out position.
		mAction = new TranslateAnimation(Animation.ABSOLUTE, fromXValue, Animation.ABSOLUTE, toXValue, Animation.ABSOLUTE, fromYValue,
				Animation.ABSOLUTE, toYValue);
		// Duration is in milliseconds.
		mAction.setDuration(duration);
		if (interpolator != null) {
			mAction.setInterpolator(interpolator);
		}
		if (mlistener != null) {
			mAction.setAnimationListener(mlistener);
		}
		return mAction;
	}

	public static ScaleAnimation getScaleAnimation(float fromX, float toX, float fromY, float toY, float pivotX,
			float pivotY, long duration, Interpolator interpolator, Animation.AnimationListener mlistener) {
		ScaleAnimation mAction;
		// This constructor form treats pivotX and pivotY as absolute pixel coordinates within the
		// view, and a scale factor of 1 means original size.
		mAction = new ScaleAnimation(fromX, toX, fromY, toY, pivotX, pivotY);
		mAction.setDuration(duration);
		if (interpolator != null) {
			mAction.setInterpolator(interpolator);
		}
		if (mlistener != null) {
			mAction.setAnimationListener(mlistener);
		}
		return mAction;
	}

	public static AlphaAnimation getAlphaAnimation(float fromAlpha, float toAlpha, long duration, Interpolator interpolator,
			Animation.AnimationListener mlistener) {
		AlphaAnimation mAction;
		mAction = new AlphaAnimation(fromAlpha, toAlpha);
		mAction.setDuration(duration);
		if (interpolator != null) {
			mAction.setInterpolator(interpolator);
		}
		if (mlistener != null) {
			mAction.setAnimationListener(mlistener);
		}
		return mAction;
	}

	public static RotateAnimation getRotateAnimation(float fromDegrees, float toDegrees, float pivotXValue,
			float pivotYValue, long duration, Interpolator interpolator, Animation.AnimationListener mlistener) {
		RotateAnimation mAction;
		// The pivot is given in absolute pixels from the view's own left and top edges, not as a
		// fraction of its size.
		mAction = new RotateAnimation(fromDegrees, toDegrees, Animation.ABSOLUTE, pivotXValue, Animation.ABSOLUTE,
				pivotYValue);
		mAction.setDuration(duration);
		if (interpolator != null) {
			mAction.setInterpolator(interpolator);
		}
		if (mlistener != null) {
			mAction.setAnimationListener(mlistener);
		}
		return mAction;
	}
}
