/*
 * Fades in the rows a list shows on its first scroll callback, each row starting a fixed fraction
 * of the fade later than the row above it. Later callbacks do nothing, so rows scrolled in
 * afterwards are not animated.
 */
package com.belbetra.cc.ui.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;

public class ListItemDownwardFadeIn implements AbsListView.OnScrollListener{
    boolean firstTimeVisible = true;
    int     fadeInduration   = 350;
    float   delayPercent     = 0.25f;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The flag is cleared before animating, so the stagger runs once per listener instance.
        if (firstTimeVisible) {
            firstTimeVisible = false;
            
            // 可见项依次延迟淡入
            for (int i = 0; i < visibleItemCount; i++) {
                View item = view.getChildAt(i);
                if (item != null) {
                    Animation animation = new AlphaAnimation(0f, 1f);
                    animation.setDuration(fadeInduration);
                    // The delay grows with the child index: with 350 ms and 0.25, the third row (i
                    // = 2) starts after 175 ms.
                    animation.setStartOffset((int) (fadeInduration * delayPercent * i));
                    item.startAnimation(animation);
                }
            }
        }
    }

}
