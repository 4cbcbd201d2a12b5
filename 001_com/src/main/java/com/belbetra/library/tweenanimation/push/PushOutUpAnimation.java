/*
 * Moves a view vertically away from its laid-out position with no alpha change, passing one
 * TranslateAnimation to addAnimation. X stays at 0 in each constructor.
 */
package com.belbetra.library.tweenanimation.push;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.belbetra.library.tweenanimation.BaseViewAnimation;

public class PushOutUpAnimation extends BaseViewAnimation {
    // The normal constructor
    public PushOutUpAnimation() {
        super();
        // Ends one full height upward, so a 200 px tall view travels 200 px up and its bottom
        // lands where its top was.
        Animation slideup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);

        this.addAnimation(slideup);
    }
    public PushOutUpAnimation(float fromY,float toY) {
        super();
        Animation slideup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);

        this.addAnimation(slideup);
    }

    public PushOutUpAnimation(int fromYType,float fromYValue,int toYType,float toYValue) {
        super();
        // Type arguments choose the units per end; for example, Animation.ABSOLUTE means pixels.
        Animation slideup = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, fromYType, fromYValue, toYType, toYValue);

        this.addAnimation(slideup);
    }

}
