/*
 * Moves a view vertically away from its laid-out position with no alpha change, passing one
 * TranslateAnimation to addAnimation. X stays at 0 in each constructor.
 */
package com.belbetra.library.tweenanimation.push;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.belbetra.library.tweenanimation.BaseViewAnimation;

public class PushOutDownAnimation extends BaseViewAnimation {
    // The normal constructor
    public PushOutDownAnimation() {
        super();
        // Ends one full height below, so a 200 px tall view travels 200 px down and its top lands
        // where its bottom was.
        Animation slideup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);

        this.addAnimation(slideup);
    }
    public PushOutDownAnimation(float fromY,float toY) {
        super();
        Animation slideup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);

        this.addAnimation(slideup);
    }

    public PushOutDownAnimation(int fromYType,float fromYValue,int toYType,float toYValue) {
        super();
        // Type arguments choose the units per end; for example, Animation.ABSOLUTE means pixels.
        Animation slideup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, fromYType, fromYValue, toYType,toYValue);

        this.addAnimation(slideup);
    }

}
