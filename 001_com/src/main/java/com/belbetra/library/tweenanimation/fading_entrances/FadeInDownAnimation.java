/*
 * Fades a view in from alpha 0 to 1 while sliding it vertically, and passes both animations to
 * addAnimation. X is held at 0 in every constructor, so they differ only in how the Y start and
 * end are given.
 */
package com.belbetra.library.tweenanimation.fading_entrances;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.belbetra.library.tweenanimation.BaseViewAnimation;

public class FadeInDownAnimation extends BaseViewAnimation {
    // The normal constructor
    public FadeInDownAnimation() {
        super();
        Animation fadeins = new AlphaAnimation(0,1);
        // Y is a fraction of the view's own height, and negative means up. For a 200 px tall view,
        // -0.25 starts it 50 px above its laid-out place and slides it down to 0.
        Animation slideup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, -0.25f, Animation.RELATIVE_TO_SELF, 0);

        this.addAnimation(fadeins,slideup);
    }

    public FadeInDownAnimation(float fromY,float toY) {
        super();
        Animation fadeins = new AlphaAnimation(0,1);
        Animation slideup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF,fromY , Animation.RELATIVE_TO_SELF, toY);

        this.addAnimation(fadeins,slideup);
    }
    public FadeInDownAnimation(int fromYType,float fromYValue,int toYType,float toYValue) {
        super();
        Animation fadeins = new AlphaAnimation(0,1);
        // The type arguments take Animation constants such as ABSOLUTE, RELATIVE_TO_SELF or
        // RELATIVE_TO_PARENT, and each value is read in its type's units.
        Animation slideup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, fromYType,fromYValue , toYType,toYValue);

        this.addAnimation(fadeins,slideup);
    }
    
}
