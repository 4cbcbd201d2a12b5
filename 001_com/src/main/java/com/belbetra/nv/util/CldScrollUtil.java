/*
 * Smoothly scrolls a ListView so that a given item position reaches the top. It estimates pixel
 * offsets from the first visible child and assumes every row has the same height. getItemHeight
 * supplies the row height and getScrollY the current scroll offset. smoothScrollToPosition turns
 * their difference into a distance and a duration.
 */
package com.belbetra.nv.util;

import android.view.View;
import android.widget.ListView;

/**
 * listview 滚动实现
 * 
 */

public class CldScrollUtil {

    public static void smoothScrollToPosition(ListView listView, int position) {
        float offset = 500;
        int itemHeight = CldScrollUtil.getItemHeight(listView);
        int visiHeight = CldScrollUtil.getScrollY(listView);
        int dis = itemHeight * position - visiHeight;
        // The duration is 500 ms per row of distance. Rows 100 px high, target position 5 and a
        // current offset of 150 give dis = 350 and 1750 ms. With no visible child both helpers
        // return 0, so 0/0 gives NaN, and the cast turns it into a zero-length, zero-duration
        // scroll.
        float dit = offset * dis / itemHeight; // 滑动的时间

        listView.smoothScrollBy(dis, (int) dit);
    }

    static int getItemHeight(ListView lv) {
        int height = 0;
        if (lv == null) {
            return height;
        }
        View view = lv.getChildAt(0);
        if (view != null) {
            height = view.getHeight() + lv.getDividerHeight();
        }

        return height;

    }

    static int getScrollY(ListView lv) {
        int height = 0;
        if (lv == null) {
            return height;
        }

        View view = lv.getChildAt(0);
        if (view != null) {
            int currentFirstVisPosition = lv.getFirstVisiblePosition();
            // Counts the rows above the first visible one at that child's height, then adds how
            // far that child is scrolled off the top.
            height = currentFirstVisPosition * view.getHeight()
                    + Math.abs(view.getTop());
        }

        return height;

    }

}
