/*
 * Package-private callback set with one method per pull state, from init through done.
 */
package com.belbetra.cc.ui.widgets;

interface IPullState {
    public void onPSInit();

    public void onPSPullDownRefresh();

    public void onPSPullDownIng();

    public void onPSPullUpRefresh();

    public void onPSPullUpIng();

    public void onPSDone();

}
