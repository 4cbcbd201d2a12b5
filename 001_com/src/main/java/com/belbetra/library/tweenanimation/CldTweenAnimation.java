package com.belbetra.library.tweenanimation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class CldTweenAnimation {

	private static final long DURATION = 1000;
	private static final long NO_DELAY = 0;

	Animation.AnimationListener animationListener;

	private long duration;

	private long delay;

	private Interpolator interpolator;

	private BaseViewAnimation animation;

	private View target;

	private CldTweenAnimation(AnimationComposer animationComposer) {
		animation = animationComposer.animation;
		duration = animationComposer.duration;
		delay = animationComposer.delay;
		interpolator = animationComposer.interpolator;
		target = animationComposer.target;
		animationListener = animationComposer.animationListener;
	}

	public static AnimationComposer with(TweenAnimationType animator) {
		return new AnimationComposer(animator);
	}
	public static AnimationComposer with(Context context,int resID) {
		// The resource must inflate to a set root, or this cast throws ClassCastException.
		// Duration then comes from the XML.
		return with(new BaseViewAnimation((AnimationSet)AnimationUtils.loadAnimation(context,resID)));
	}

	public static AnimationComposer with(BaseViewAnimation animation) {
		return new AnimationComposer(animation);
	}

	private BaseViewAnimation play() {
		initAnimation();
		animation.animate();

		return animation;
	}
	
	private BaseViewAnimation initAnimation() {
		animation.setTarget(target);
		// Each call overwrites the set's duration, interpolator and start offset with the
		// composer's values.
		animation.setDuration(duration).setInterpolator(interpolator)
		.setStartDelay(delay);
		// The listener is only set when one was given, so a listener already on the set stays.
		if (animationListener != null) {
			animation.setAnimatorListener(animationListener);
		}
		return animation;
	}

	/**
	 * Helper builder that sets up the animation to be played
	 * 
	 */
	public static final class AnimationComposer {

		private BaseViewAnimation animation;

		Animation.AnimationListener animationListener;

		private long duration = 1000;

		private long delay = 0;

		private Interpolator interpolator;
		
		private View target;
		
		/**
		 * The animation's current duration replaces the 1000 ms default, so XML timings survive
		 * unless duration() overrides them.
		 */
		private AnimationComposer(BaseViewAnimation animation) {
			this.animation = animation;
			duration = animation.getDuration();
		}

		/**
		 * Animations built from the enum keep the 1000 ms default duration.
		 */
		private AnimationComposer(TweenAnimationType animatorType) {
			this.animation = animatorType.getAnimation();
		}

		/**
		 * The Duration in milliseconds that this animation will run
		 * 
		 * @param duration
		 *            Duration in milliseconds
		 * @return The Builder to chain
		 */

		public AnimationComposer duration(long duration) {
			this.duration = duration;
			return this;
		}

		/**
		 * How much this animation should be delayed
		 * 
		 * @param delay
		 *            The delay amount in Milliseconds
		 * @return The Builder to chain
		 */

		public AnimationComposer delay(long delay) {
			this.delay = delay;
			return this;
		}

		/**
		 * A custom Interpolator
		 * 
		 * @param interpolator
		 *            The instance of {@link Interpolator}
		 * @return The Builder to chain
		 * 
		 */
		public AnimationComposer interpolate(Interpolator interpolator) {
			this.interpolator = interpolator;
			return this;
		}

		/**
		 * Assign a custom
		 * {@link Animation.AnimationListener}
		 * 
		 * @param listener
		 *            Instance of a listener To assign to animator.
		 * @return The Builder to chain
		 */
		public AnimationComposer withListener(

		EmptyAnimationListener listener) {

			this.animationListener = listener;

			return this;
		}

		/**
		 * onStart, onEnd, onRepeat and withListener each replace the previous listener, so only
		 * the last one set is kept.
		 */
		public AnimationComposer onStart(final AnimationCallback callback) {

			this.animationListener = new EmptyAnimationListener() {

				/**
				 * {@inheritDoc}
				 */

				@Override
				public void onAnimationStart(Animation animation) {
					callback.call(animation);
				}
			};

			return this;

		}

		public AnimationComposer onEnd(final AnimationCallback callback) {

			this.animationListener = new EmptyAnimationListener() {

				/**
				 * {@inheritDoc}
				 */

				@Override
				public void onAnimationEnd(Animation listener) {

					callback.call(listener);
				}
			};

			return this;
		}

		public AnimationComposer onRepeat(final AnimationCallback callback) {

			this.animationListener = new EmptyAnimationListener() {

				/**
				 * {@inheritDoc}
				 */

				@Override
				public void onAnimationRepeat(Animation animator) {

					callback.call(animator);

				}
			};

			return this;

		}
		/**
		 * Starts the actual animation
		 * 
		 * @param target
		 *            The target {@link View} that needs to be animated
		 * @return A controller to stop animation
		 */
		public Controller playOn(View target) {
			this.target = target;
			// This configures the animation and starts it at once. The returned controller can
			// stop it.
			return new Controller(new CldTweenAnimation(this).play(), this.target);
		}
		/**
		 * 设置动画执行对象
		 * @param target
		 * @return
		 */
		public Controller setTarget(View target) {
			this.target = target;
			// This configures the animation without starting it, so Controller.play can run it
			// later.
			return new Controller(new CldTweenAnimation(this).initAnimation(), this.target);
		}
 
	}

	public static final class Controller {

		private View target;

		private BaseViewAnimation animation;

		private Controller(BaseViewAnimation animation, View target) {
			this.animation = animation;
		}

		public void play(){
			animation.animate();
		}
		
		public void stop() {

			animation.cancel();
		}
	}

	/**
	 * These are no-op defaults, so callbacks override only the event they need.
	 */
	static class EmptyAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

	public interface AnimationCallback {

		void call(Animation animation);
	}
}
