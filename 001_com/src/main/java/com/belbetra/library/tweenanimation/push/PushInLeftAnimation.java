/*
 * Moves a view horizontally into place while fading it from alpha 0 to 1, and passes both
 * animations to addAnimation. Y stays at 0 in every constructor.
 */
package com.belbetra.library.tweenanimation.push;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.belbetra.library.tweenanimation.BaseViewAnimation;

public class PushInLeftAnimation extends BaseViewAnimation {
    // The normal constructor
    public PushInLeftAnimation() {
        super();
        Animation fadeins = new AlphaAnimation(0,1);
        // -1 is one full width to the left, so a 400 px wide view starts 400 px left of its place,
        // wholly beside its own bounds, and slides right to 0.
        Animation slideleft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        this.addAnimation(fadeins,slideleft);
    }
    public PushInLeftAnimation(float fromX,float toX) {
        super();
        Animation fadeins = new AlphaAnimation(0,1);
        Animation slideleft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF,
                toX, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        this.addAnimation(fadeins,slideleft);
    }

    public PushInLeftAnimation(int fromXType,float fromXValue,int toXType,float toXValue) {
        super();
        Animation fadeins = new AlphaAnimation(0,1);
        // Type arguments pick the units of each X value; for example, Animation.ABSOLUTE means
        // pixels.
        Animation slideup = new TranslateAnimation(fromXType, fromXValue, toXType,
                toXValue, Animation.RELATIVE_TO_SELF, 0 , Animation.RELATIVE_TO_SELF, 0);

        this.addAnimation(fadeins,slideup);
    }

}
