/*
 * Contract for layers hosted by HMIMapExtraLayerGroup: one-time setup plus a notification of the
 * new width and height.
 */
package com.belbetra.cc.scene.extralayer;

public interface IMapExtraLayer {
    void initExtraLayer();
    void onSizeChanged(int new_W, int new_H);
}
