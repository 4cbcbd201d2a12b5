/*
 * Moves a view horizontally away from its laid-out position with no alpha change, passing one
 * TranslateAnimation to addAnimation. Y stays at 0 in each constructor.
 */
package com.belbetra.library.tweenanimation.push;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.belbetra.library.tweenanimation.BaseViewAnimation;

public class PushOutLeftAnimation extends BaseViewAnimation {
    // The normal constructor
    public PushOutLeftAnimation() {
        super();

        // Ends one full width to the left, so a 400 px wide view travels 400 px and its right edge
        // lands where its left edge was.
        Animation slideleft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        this.addAnimation(slideleft);
    }
    public PushOutLeftAnimation(float fromX,float toX) {
        super();

        Animation slideleft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF,
                toX, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        this.addAnimation(slideleft);
    }
    public PushOutLeftAnimation(int fromXType,float fromXValue,int toXType,float toXValue) {
        super();
        // Type arguments choose the units of each X value; for example, Animation.ABSOLUTE means
        // pixels.
        Animation slideup = new TranslateAnimation(fromXType, fromXValue,toXType,
                toXValue, Animation.RELATIVE_TO_SELF, 0 , Animation.RELATIVE_TO_SELF, 0);

        this.addAnimation(slideup);
    }

}
