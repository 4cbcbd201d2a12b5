/*
 * An expandable-list adapter with no content: it reports zero groups and zero children, returns
 * null for every group, child and menu view, and gives a fixed menu configuration of 0.5.
 */
package com.belbetra.cc.ui.widgets;

import android.view.View;

import cnv.hf.widgets.HFExpandableListWidget;

public class HMIExpandableListAdapter implements HFExpandableListWidget.HFExpandableAdapterWidget {

    @Override
    public int getGroupCount() {
        return 0;
    }

    @Override
    public View getGroupData(int groupPosition, View convertView) {
        return null;
    }

    @Override
    public int getChildCount(int groupPosition) {
        return 0;
    }

    @Override
    public View getChildData(int groupPosition, int childPosition, final View convertView) {
        return null;
    }

    @Override
    public float getMenuConfig() {
        return 0.5f;
    }

    @Override
    public View getMenuData(int groupPosition, boolean isLeft, View convertMenuView) {
        return null;
    }
}
