/*
 * Mirrors the pull-down listener for pull-up gestures, logging each widget callback under the
 * "PullUp" tag without changing list state.
 */
package com.belbetra.cc.listener;

import android.view.View;

import cnv.hf.widgets.HFExpandableListWidget;

import com.belbetra.log.CldLog;

public class CldListPullUpListener implements HFExpandableListWidget.OnPullGestureListener{
    final static String TAG = "PullUp";
    @Override
    public void onBegin(View view) {
        CldLog.d(TAG, "onBegin");
    }

    @Override
    public void onRefresh(View view) {
        CldLog.d(TAG, "onRefresh");
    }

    @Override
    public void onFinish(View view) {
        CldLog.d(TAG, "onFinish");
    }

    @Override
    public void onTouchScroll(View view, int x) {
        // Only this callback logs its argument, the scroll offset passed by the widget.
        CldLog.d(TAG, "onTouchScroll paramInt = " + x);
    }

    @Override
    public void onFlingStop(View view) {
        CldLog.d(TAG, "onFlingStop");
    }
}
