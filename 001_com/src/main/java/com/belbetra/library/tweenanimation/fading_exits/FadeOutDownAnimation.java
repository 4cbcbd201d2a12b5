/*
 * Fades a view out from alpha 1 to 0 while moving it vertically, and gives both animations to
 * addAnimation. X stays at 0; the constructors differ only in how the Y range is set.
 */
package com.belbetra.library.tweenanimation.fading_exits;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.belbetra.library.tweenanimation.BaseViewAnimation;

public class FadeOutDownAnimation extends BaseViewAnimation {
    // The normal constructor
    public FadeOutDownAnimation() {
        super();
        Animation fadeins = new AlphaAnimation(1,0);
        // Starts at the laid-out position and ends 0.25 of the view's height lower; for a 200 px
        // tall view, that is 50 px down.
        Animation slideup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.25f );

        this.addAnimation(fadeins,slideup);
    }
    public FadeOutDownAnimation(float fromY,float toY) {
        super();
        Animation fadeins = new AlphaAnimation(1,0);
        Animation slideup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);

        this.addAnimation(fadeins,slideup);
    }

    public FadeOutDownAnimation(int fromYType,float fromYValue,int toYType,float toYValue) {
        super();
        Animation fadeins = new AlphaAnimation(1,0);
        // The type arguments set the units for each end; for example, Animation.ABSOLUTE reads the
        // value as pixels rather than a fraction of height.
        Animation slideup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, fromYType, fromYValue, toYType,toYValue);

        this.addAnimation(fadeins,slideup);
    }

}
