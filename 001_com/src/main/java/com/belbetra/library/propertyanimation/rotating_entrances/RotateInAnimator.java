/*
 * Sets up an entrance: the view turns from -200 degrees to upright while fading in, with both
 * animators started together.
 */
package com.belbetra.library.propertyanimation.rotating_entrances;

import android.view.View;

import com.belbetra.library.propertyanimation.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class RotateInAnimator extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "rotation", -200, 0),
                ObjectAnimator.ofFloat(target, "alpha", 0, 1)
        );
    }

    @Override
    public void reset(View target) {
        // Reset restores the same end values that prepare animates to, so a reused view starts
        // clean.
        ViewHelper.setAlpha(target, 1);
        ViewHelper.setRotation(target, 0);
    }
}
