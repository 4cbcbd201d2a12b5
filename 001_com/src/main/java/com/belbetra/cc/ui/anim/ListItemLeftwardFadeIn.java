/*
 * Gives a list a layout animation from the leftward fade-in resource. Rows animate one after
 * another, and the animation runs when the list next lays out its children.
 */
package com.belbetra.cc.ui.anim;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.belbetra.navi.cc.R;

public class ListItemLeftwardFadeIn {

    public static void initAnimation(Context context, ListView listView) {
        if (listView != null) {    
            listView.setScrollingCacheEnabled(false);
            // A delay of 1.0 is a whole animation duration per child, so each row starts as the
            // previous one ends.
            LayoutAnimationController animation = new LayoutAnimationController(AnimationUtils.loadAnimation(context, R.anim.listitem_leftward_fadein), 1.0f);
            animation.setOrder(LayoutAnimationController.ORDER_NORMAL);
            listView.setLayoutAnimation(animation);
        }
    }
    
    
}
