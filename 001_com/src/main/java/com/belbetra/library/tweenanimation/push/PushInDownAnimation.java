/*
 * Slides a view vertically into place with no alpha change, passing one TranslateAnimation to
 * addAnimation. X is held at 0 in each constructor.
 */
package com.belbetra.library.tweenanimation.push;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.belbetra.library.tweenanimation.BaseViewAnimation;

public class PushInDownAnimation extends BaseViewAnimation {
    // The normal constructor
    public PushInDownAnimation() {
        super();
        // -1 is one full height upward, so a 200 px tall view enters from 200 px above its place
        // and slides down to 0.
        Animation slideup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);

        this.addAnimation(slideup);
    }

    public PushInDownAnimation(float fromY,float toY) {
        super();
        Animation slideup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);

        this.addAnimation(slideup);
    }
    public PushInDownAnimation(int fromYType,float fromYValue,int toYType,float toYValue) {
        super();
        // Type arguments pick the units per end, such as pixels with Animation.ABSOLUTE.
        Animation slideup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, fromYType,fromYValue , toYType,toYValue);

        this.addAnimation(slideup);
    }

}
