/*
 * Maps each named tween animation to the class that implements it, so callers pick an animation by
 * constant and get a fresh instance on demand. CldTweenAnimation.with(type) reaches this through
 * its composer, which calls getAnimation once for each composer it builds.
 */
package com.belbetra.library.tweenanimation;

import com.belbetra.library.tweenanimation.fading_entrances.FadeInAnimation;
import com.belbetra.library.tweenanimation.fading_entrances.FadeInDownAnimation;
import com.belbetra.library.tweenanimation.fading_entrances.FadeInLeftAnimation;
import com.belbetra.library.tweenanimation.fading_entrances.FadeInRightAnimation;
import com.belbetra.library.tweenanimation.fading_entrances.FadeInUpAnimation;
import com.belbetra.library.tweenanimation.fading_exits.FadeOutAnimation;
import com.belbetra.library.tweenanimation.fading_exits.FadeOutDownAnimation;
import com.belbetra.library.tweenanimation.fading_exits.FadeOutLeftAnimation;
import com.belbetra.library.tweenanimation.fading_exits.FadeOutRightAnimation;
import com.belbetra.library.tweenanimation.fading_exits.FadeOutUpAnimation;
import com.belbetra.library.tweenanimation.push.PushInDownAnimation;
import com.belbetra.library.tweenanimation.push.PushInLeftAnimation;
import com.belbetra.library.tweenanimation.push.PushInRightAnimation;
import com.belbetra.library.tweenanimation.push.PushInUpAnimation;
import com.belbetra.library.tweenanimation.push.PushOutDownAnimation;
import com.belbetra.library.tweenanimation.push.PushOutLeftAnimation;
import com.belbetra.library.tweenanimation.push.PushOutRightAnimation;
import com.belbetra.library.tweenanimation.push.PushOutUpAnimation;

public enum TweenAnimationType {
	
	FadeIn(FadeInAnimation.class),
	FadeInUp(FadeInUpAnimation.class),
    FadeInDown(FadeInDownAnimation.class),
    FadeInLeft(FadeInLeftAnimation.class),
    FadeInRight(FadeInRightAnimation.class),
    
    
    FadeOut(FadeOutAnimation.class),
    FadeOutDown(FadeOutDownAnimation.class),
    FadeOutLeft(FadeOutLeftAnimation.class),
    FadeOutRight(FadeOutRightAnimation.class),
    FadeOutUp(FadeOutUpAnimation.class),
    
    
    PushInLeft(PushInLeftAnimation.class),
    PushInRight(PushInRightAnimation.class),
    PushInUp(PushInUpAnimation.class),
    PushInDown(PushInDownAnimation.class),

    PushOutLeft(PushOutLeftAnimation.class),
    PushOutRight(PushOutRightAnimation.class),
    PushOutUp(PushOutUpAnimation.class),
    PushOutDown(PushOutDownAnimation.class);

    /**
     * The raw type lets any class be stored here; the cast in getAnimation is what requires it to
     * be a BaseViewAnimation.
     */
    private Class animationClazz;

    TweenAnimationType(Class clazz) {
    	animationClazz = clazz;
    }

    /**
     * get new tweenanimation instance
     */
    public BaseViewAnimation getAnimation() {
        try {
            // Class.newInstance calls the no-argument constructor reflectively, so each listed
            // class needs an accessible one; every call builds a new object, so two composers
            // never share one animation.
            return (BaseViewAnimation) animationClazz.newInstance();
        } catch (Exception e) {
            // Any reflective failure, including a failed cast, becomes an Error, so callers cannot
            // recover from it with an ordinary catch of Exception.
            throw new Error("Can not init animatorClazz instance");
        }
    }
}
