/*
 * Handles pull-down gesture callbacks from the expandable list widget by writing one debug log
 * entry per event under the "PullDown" tag; no list or widget state is changed.
 */
package com.belbetra.cc.listener;

import android.view.View;

import cnv.hf.widgets.HFExpandableListWidget;

import com.belbetra.log.CldLog;

public class CldListPullDownListener implements HFExpandableListWidget.OnPullGestureListener{
    final static String TAG = "PullDown";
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
        // The scroll offset x is not logged here, unlike the pull-up listener's version of this
        // callback.
        CldLog.d(TAG, "onTouchScroll");
    }

    @Override
    public void onFlingStop(View view) {
        CldLog.d(TAG, "onFlingStop");
    }
}
