/*
 * Fades a view in from alpha 0 to 1 while sliding it horizontally, and passes both animations to
 * addAnimation. Y stays at 0 in every constructor, so only the X start and end vary.
 */
package com.belbetra.library.tweenanimation.fading_entrances;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.belbetra.library.tweenanimation.BaseViewAnimation;

public class FadeInLeftAnimation extends BaseViewAnimation {
    // The normal constructor
    public FadeInLeftAnimation() {
        super();
        Animation fadeins = new AlphaAnimation(0,1);
        // X is a fraction of the view's own width. For a 400 px wide view, -0.25 starts it 100 px
        // to the left of its place, and it slides right to 0.
        Animation slideleft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.25f, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        this.addAnimation(fadeins,slideleft);
    }
    public FadeInLeftAnimation(float fromX,float toX) {
        super();
        Animation fadeins = new AlphaAnimation(0,1);
        Animation slideleft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF,
                toX, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        this.addAnimation(fadeins,slideleft);
    }
    
    public FadeInLeftAnimation(int fromXType,float fromXValue,int toXType,float toXValue) {
        super();
        Animation fadeins = new AlphaAnimation(0,1);
        // The type arguments choose the units for each end; for example, Animation.ABSOLUTE reads
        // the value as pixels instead of a fraction of width.
        Animation slideup = new TranslateAnimation(fromXType, fromXValue, toXType,
                toXValue, Animation.RELATIVE_TO_SELF, 0 , Animation.RELATIVE_TO_SELF, 0);

        this.addAnimation(fadeins,slideup);
    }

}
