/*
 * Fades a view out by passing a single AlphaAnimation from 1 (opaque) to 0 (transparent) to
 * addAnimation.
 */
package com.belbetra.library.tweenanimation.fading_exits;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.belbetra.library.tweenanimation.BaseViewAnimation;

public class FadeOutAnimation extends BaseViewAnimation {
    // The normal constructor
    public FadeOutAnimation() {
        super();
        Animation fadeins = new AlphaAnimation(1,0);

        this.addAnimation(fadeins);
    }
}
