/*
 * Sets up an entrance: the view fades in, slides in from the left and unrolls from -120 degrees,
 * all three at once.
 */
package com.belbetra.library.propertyanimation.specials;

import android.view.View;

import com.belbetra.library.propertyanimation.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class RollInAnimator extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        // The slide starts at minus the width less the horizontal padding, read at this moment:
        // width 300 with 20 padding on each side starts at -260.
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                ObjectAnimator.ofFloat(target, "translationX", -(target.getWidth() - target.getPaddingLeft()-target.getPaddingRight()), 0),
                ObjectAnimator.ofFloat(target, "rotation", -120, 0)
        );
    }

    @Override
    public void reset(View target) {
        ViewHelper.setAlpha(target, 1);
        ViewHelper.setTranslationX(target, 0);
        ViewHelper.setRotation(target, 0);
    }
}
