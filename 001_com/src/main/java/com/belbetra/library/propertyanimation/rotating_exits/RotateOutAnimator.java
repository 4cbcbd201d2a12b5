/*
 * Sets up an exit that mirrors the rotate-in: the view fades out while turning from 0 to 200
 * degrees, both at once.
 */
package com.belbetra.library.propertyanimation.rotating_exits;

import android.view.View;

import com.belbetra.library.propertyanimation.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class RotateOutAnimator extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                ObjectAnimator.ofFloat(target, "rotation", 0, 200)
        );
    }

    @Override
    public void reset(View target) {
        // Reset undoes both properties, since the exit leaves the view invisible and turned.
        ViewHelper.setAlpha(target, 1);
        ViewHelper.setRotation(target, 0);
    }
}
