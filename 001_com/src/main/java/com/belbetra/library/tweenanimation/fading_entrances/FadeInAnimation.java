/*
 * Fades a view in by passing a single AlphaAnimation to the base class's addAnimation.
 */
package com.belbetra.library.tweenanimation.fading_entrances;

import android.view.animation.AlphaAnimation;

import com.belbetra.library.tweenanimation.BaseViewAnimation;

public class FadeInAnimation extends BaseViewAnimation {
    // The normal constructor
    public FadeInAnimation() {
        super();
        this.addAnimation(new AlphaAnimation(0,1));
    }
    //A more constructor for special use
    public FadeInAnimation(float from,float to) {
        super();

        // Alpha runs from 0 (transparent) to 1 (opaque); a from value above the to value fades out
        // instead.
        this.addAnimation(new AlphaAnimation(from,to));
    }
}
