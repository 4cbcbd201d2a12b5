/*
 * Fades a view in from alpha 0 to 1 while sliding it vertically, and passes both animations to
 * addAnimation. X is held at 0 throughout.
 */
package com.belbetra.library.tweenanimation.fading_entrances;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.belbetra.library.tweenanimation.BaseViewAnimation;

public class FadeInUpAnimation extends BaseViewAnimation {
    // The normal constructor
    public FadeInUpAnimation() {
        super();
        Animation fadeins = new AlphaAnimation(0,1);
        // Positive Y is down. For a 200 px tall view, 0.25 starts it 50 px below its laid-out
        // place, so it rises 50 px to 0.
        Animation slideup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0.25f, Animation.RELATIVE_TO_SELF, 0);

        this.addAnimation(fadeins,slideup);
    }
    public FadeInUpAnimation(float fromY,float toY) {
        super();
        Animation fadeins = new AlphaAnimation(0,1);
        Animation slideup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);

        this.addAnimation(fadeins,slideup);
    }

    /**
     * fromYType and toYType may differ, so the start and end can use different units, such as
     * pixels and fractions of height.
     */
    public FadeInUpAnimation(int fromYType,float fromYValue,int toYType,float toYValue) {
        super();
        Animation fadeins = new AlphaAnimation(0,1);
        Animation slideup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, fromYType, fromYValue, toYType, toYValue);

        this.addAnimation(fadeins,slideup);
    }

}
