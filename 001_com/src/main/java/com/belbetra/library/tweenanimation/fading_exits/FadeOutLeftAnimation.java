/*
 * Fades a view out from alpha 1 to 0 while moving it horizontally, and gives both animations to
 * addAnimation. Y stays at 0; the constructors differ only in how the X range is set.
 */
package com.belbetra.library.tweenanimation.fading_exits;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.belbetra.library.tweenanimation.BaseViewAnimation;

public class FadeOutLeftAnimation extends BaseViewAnimation {
    // The normal constructor
    public FadeOutLeftAnimation() {
        super();
        Animation fadeins = new AlphaAnimation(1,0);
        // Begins at the laid-out position and ends a quarter of the width to the left; for a 400
        // px wide view, -0.25 is 100 px.
        Animation slideleft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                -0.25f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        this.addAnimation(fadeins,slideleft);
    }
    public FadeOutLeftAnimation(float fromX,float toX) {
        super();
        Animation fadeins = new AlphaAnimation(1,0);
        Animation slideleft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF,
                toX, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        this.addAnimation(fadeins,slideleft);
    }
    public FadeOutLeftAnimation(int fromXType,float fromXValue,int toXType,float toXValue) {
        super();
        Animation fadeins = new AlphaAnimation(1,0);
        // The X types choose the units for each value; for example, Animation.ABSOLUTE means
        // pixels instead of fractions of width.
        Animation slideup = new TranslateAnimation(fromXType, fromXValue,toXType,
                toXValue, Animation.RELATIVE_TO_SELF, 0 , Animation.RELATIVE_TO_SELF, 0);

        this.addAnimation(fadeins,slideup);
    }

}
