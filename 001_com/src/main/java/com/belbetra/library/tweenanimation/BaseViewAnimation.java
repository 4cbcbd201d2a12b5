package com.belbetra.library.tweenanimation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;

public class BaseViewAnimation {
	
    protected AnimationSet mAnimationSet;
    public static final long DURATION = 1000;
    View target;

    public BaseViewAnimation(AnimationSet animation) {
        this.mAnimationSet = animation;
    }

    public BaseViewAnimation() {
        // Passing false means each child keeps its own interpolator instead of sharing the set's.
        this.mAnimationSet = new AnimationSet(false);
    }
    
    public void addAnimation(Animation... animation){
    	for (int i = 0; i < animation.length; i++) {
    		mAnimationSet.addAnimation(animation[i]);
		}
    }
    
    public BaseViewAnimation setTarget(View target){
    	this.target = target;
    	return this;
    }

    public void animate() {
        start();
    }
    
    public void start(){
    	// setTarget must be called first, because target stays null until then.
    	target.startAnimation(mAnimationSet);
    }
    
    /**
     * Set the duration of the animation.
     *
     * @param duration The length of the animation, in milliseconds.
     */
    public BaseViewAnimation setDuration(long duration) {
    	// The duration is set on the whole set, and AnimationSet passes it down to every child,
    	// overriding their own durations.
    	mAnimationSet.setDuration(duration);
        return this;
    }

    public BaseViewAnimation setStartDelay(long startDelay) {
    	// The delay is the set's start offset, counted from when start() is called.
    	mAnimationSet.setStartOffset(startDelay);
        return this;
    }
    
    /**
     * Gets the start delay for this animation.
     *
     * @return The start delay for this animation, in milliseconds.
     */
    public long getStartDelay() {
        return mAnimationSet.getStartOffset();
    }
    
    public BaseViewAnimation setAnimatorListener(Animation.AnimationListener listener){
    	mAnimationSet.setAnimationListener(listener);
    	return this;
    }
    
    public void cancel(){
    	mAnimationSet.cancel();
    }
    
    public BaseViewAnimation setInterpolator(Interpolator interpolator) {
		mAnimationSet.setInterpolator(interpolator);
		return this;
	}

	/**
     * Gets the length of the animation.
     *
     * @return The length of the animation, in milliseconds.
     */
    public long getDuration() {
        return mAnimationSet.getDuration();
    }

    public AnimationSet getAnimatorAgent() {
        return mAnimationSet;
    }
}
