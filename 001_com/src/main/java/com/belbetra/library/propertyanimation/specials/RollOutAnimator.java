/*
 * Sets up an exit: the view fades out, slides right by its full width and rolls to 120 degrees,
 * all three together.
 */
package com.belbetra.library.propertyanimation.specials;

import android.view.View;

import com.belbetra.library.propertyanimation.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class RollOutAnimator extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        // The slide distance is the full width with no padding taken off, so a 300-pixel-wide view
        // ends 300 pixels to the right.
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                ObjectAnimator.ofFloat(target, "translationX", 0, target.getWidth()),
                ObjectAnimator.ofFloat(target, "rotation", 0, 120)
        );
    }

    @Override
    public void reset(View target) {
        ViewHelper.setAlpha(target, 1);
        ViewHelper.setTranslationX(target, 0);
        ViewHelper.setRotation(target, 0);
    }
}
