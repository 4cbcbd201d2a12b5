/*
 * Fades a view in from alpha 0 to 1 while sliding it horizontally, and passes both animations to
 * addAnimation. Y stays at 0 in every constructor, so only the X start and end vary.
 */
package com.belbetra.library.tweenanimation.fading_entrances;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.belbetra.library.tweenanimation.BaseViewAnimation;

public class FadeInRightAnimation extends BaseViewAnimation {
    // The normal constructor
    public FadeInRightAnimation() {
        super();
        Animation fadeins = new AlphaAnimation(0,1);
        // Positive X is rightward. For a 400 px wide view, 0.25 starts it 100 px right of its
        // place, and it slides back left to 0.
        Animation slideright = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.25f, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        this.addAnimation(fadeins,slideright);
    }

    public FadeInRightAnimation(float fromX,float toX) {
        super();
        Animation fadeins = new AlphaAnimation(0,1);
        Animation slideright = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF,
                toX, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        this.addAnimation(fadeins,slideright);

    }
    public FadeInRightAnimation(int fromXType,float fromXValue,int toXType,float toXValue) {
        super();
        Animation fadeins = new AlphaAnimation(0,1);
        // Type arguments set how each X value is read, such as pixels with Animation.ABSOLUTE or
        // fractions of the parent with RELATIVE_TO_PARENT.
        Animation slideup = new TranslateAnimation(fromXType, fromXValue,toXType,
                toXValue, Animation.RELATIVE_TO_SELF, 0 , Animation.RELATIVE_TO_SELF, 0);

        this.addAnimation(fadeins,slideup);
    }

}
