/*
 * Fluent front for BaseViewAnimator. A with call picks an animator from a preset type, an existing
 * animator or raw ObjectAnimators. The returned AnimationComposer collects duration, delay,
 * interpolator and callbacks, and playOn applies them to the animator in one pass, starts it and
 * returns it so the caller can cancel it.
 */
package com.belbetra.library.propertyanimation;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 属性动画播放：with(...) 取得组合器，设置时长等后 setTarget(...).play() 或 playOn(view)
 */
public class CldPropertyAnimation {

	/**
	 * 动画开始/结束回调
	 */
	public interface AnimatorCallback {
		void call(Animator animation);
	}

	public static AnimationComposer with(PropertyAnimationType type) {
		return new AnimationComposer(type.getAnimator());
	}

	public static AnimationComposer with(BaseViewAnimator animator) {
		return new AnimationComposer(animator);
	}

	/**
	 * 同时播放给定的动画
	 */
	public static AnimationComposer with(final ObjectAnimator... animators) {
		// Wraps the given animators in an anonymous BaseViewAnimator whose prepare plays them
		// together and whose reset leaves the view untouched. Neither method uses the target
		// passed to it.
		return new AnimationComposer(new BaseViewAnimator() {
			@Override
			protected void prepare(View target) {
				getAnimatorAgent().playTogether(animators);
			}

			@Override
			protected void reset(View target) {
			}
		});
	}

	/**
	 * 动画组合器
	 */
	public static final class AnimationComposer {
		private final BaseViewAnimator animator;
		/**
		 * The defaults match BaseViewAnimator: 1000 ms, no delay, and no interpolator call unless
		 * one is set.
		 */
		private long duration = BaseViewAnimator.DURATION;
		private long delay = 0;
		private Interpolator interpolator = null;
		private View target = null;
		private AnimatorCallback startCallback = null;
		private AnimatorCallback endCallback = null;

		private AnimationComposer(BaseViewAnimator animator) {
			this.animator = animator;
		}

		public AnimationComposer duration(long duration) {
			this.duration = duration;
			return this;
		}

		public AnimationComposer delay(long delay) {
			this.delay = delay;
			return this;
		}

		public AnimationComposer interpolate(Interpolator interpolator) {
			this.interpolator = interpolator;
			return this;
		}

		public AnimationComposer onStart(AnimatorCallback callback) {
			startCallback = callback;
			return this;
		}

		public AnimationComposer onEnd(AnimatorCallback callback) {
			endCallback = callback;
			return this;
		}

		public AnimationComposer setTarget(View target) {
			this.target = target;
			return this;
		}

		/**
		 * play uses the view stored by setTarget; if none was set, it passes null to playOn.
		 */
		public BaseViewAnimator play() {
			return playOn(target);
		}

		public BaseViewAnimator playOn(View target) {
			this.target = target;
			// setTarget resets the view and builds the animations. The duration and delay then
			// ride on the set until animate calls start.
			animator.setTarget(target);
			animator.setDuration(duration).setStartDelay(delay);
			if (interpolator != null) {
				animator.setInterpolator(interpolator);
			}
			// A listener is added only when at least one callback exists. Cancel and repeat events
			// are ignored.
			if (startCallback != null || endCallback != null) {
				animator.addAnimatorListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						if (startCallback != null) {
							startCallback.call(animation);
						}
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (endCallback != null) {
							endCallback.call(animation);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
			}
			animator.animate();
			return animator;
		}
	}
}
