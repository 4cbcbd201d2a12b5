/*
 * Wraps one AnimatorSet that subclasses fill for a target view. setTarget resets the view and then
 * calls prepare, which adds animations to the set. The duration is stored and applied only when
 * start runs, while start delay, interpolator and listeners go straight onto the set.
 */
package com.belbetra.library.propertyanimation;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * 属性动画基类：子类在 prepare 中向 getAnimatorAgent() 加入动画，reset 还原视图
 */
public abstract class BaseViewAnimator {

	public static final long DURATION = 1000;

	private AnimatorSet mAnimatorSet;
	private long mDuration = DURATION;

	public BaseViewAnimator() {
		mAnimatorSet = new AnimatorSet();
	}

	protected abstract void prepare(View target);

	protected abstract void reset(View target);

	/**
	 * reset runs before prepare, so leftover alpha or translation from an earlier run does not
	 * become the starting point of the new one.
	 */
	public BaseViewAnimator setTarget(View target) {
		reset(target);
		prepare(target);
		return this;
	}

	public void animate() {
		start();
	}

	public void start() {
		// Applying the stored duration here means a setDuration call made after setTarget still
		// takes effect.
		mAnimatorSet.setDuration(mDuration);
		mAnimatorSet.start();
	}

	public BaseViewAnimator setDuration(long duration) {
		mDuration = duration;
		return this;
	}

	public BaseViewAnimator setStartDelay(long delay) {
		getAnimatorAgent().setStartDelay(delay);
		return this;
	}

	public BaseViewAnimator addAnimatorListener(Animator.AnimatorListener l) {
		mAnimatorSet.addListener(l);
		return this;
	}

	public BaseViewAnimator setInterpolator(Interpolator interpolator) {
		mAnimatorSet.setInterpolator(interpolator);
		return this;
	}

	public void cancel() {
		mAnimatorSet.cancel();
	}

	public AnimatorSet getAnimatorAgent() {
		return mAnimatorSet;
	}
}
