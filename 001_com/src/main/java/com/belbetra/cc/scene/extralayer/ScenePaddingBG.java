/*
 * Draws a mask over the four padding bands that surround the scene root view. initExtraLayer
 * creates four clickable ImageViews in translucent black, adds them and hides the layer.
 * setScenePaddingBGMask sizes each band from the root view's padding and the screen size,
 * recolours them, and then shows or hides the layer. Until initExtraLayer has run, the band fields
 * are null and setScenePaddingBGMask does nothing.
 */
package com.belbetra.cc.scene.extralayer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

public class ScenePaddingBG extends HFLayerWidget implements IMapExtraLayer {
    /**
     * The four bands are left, right, top and bottom; the side bands cover the full height,
     * corners included.
     */
    public ImageView scenePaddingLeft;
    public ImageView scenePaddingRight;
    public ImageView scenePaddingTop;
    public ImageView scenePaddingBottom;
    private View sceneRootView;

    public ScenePaddingBG(Context context,View sceneRootView) {
        super(context);
        this.sceneRootView=sceneRootView;
    }

    /**
     * Example: with padding left 10, top 20, right 30, bottom 40 and a screen of 800x480, the left
     * band is at (0,0) sized 10x540, the right at (810,0) sized 30x540, the top at (10,0) sized
     * 800x20 and the bottom at (10,500) sized 800x40.
     */
    public void setScenePaddingBGMask(boolean aVisible, int backgroundColor) {
        if (null != scenePaddingLeft && null != scenePaddingRight
                && null != scenePaddingTop
                && null != scenePaddingBottom && null != sceneRootView) {
            boolean orgVisible = this.getVisible();
            // Hiding a layer whose getVisible() already matches is skipped; showing always re-lays
            // out, so a new colour or padding applies.
            if (orgVisible != aVisible || aVisible) {
                // The cast relies on each band already having AbsoluteLayout params, and the same
                // lp variable is reused for each band in turn.
                AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) scenePaddingLeft
                        .getLayoutParams();
                lp.x = 0;
                lp.y = 0;
                lp.width = sceneRootView.getPaddingLeft();
                // The height is the screen height plus top and bottom padding, so the side bands
                // span the whole padded area.
                lp.height = HFModesManager.getScreenHeight()
                        + sceneRootView.getPaddingTop()
                        + sceneRootView.getPaddingBottom();
                scenePaddingLeft.setLayoutParams(lp);
                scenePaddingLeft.setBackgroundColor(backgroundColor);

                lp = (AbsoluteLayout.LayoutParams) scenePaddingRight
                        .getLayoutParams();
                lp.x = sceneRootView.getPaddingLeft()
                        + HFModesManager.getScreenWidth();
                lp.y = 0;
                lp.width = sceneRootView.getPaddingRight();
                lp.height = HFModesManager.getScreenHeight()
                        + sceneRootView.getPaddingTop()
                        + sceneRootView.getPaddingBottom();
                scenePaddingRight.setLayoutParams(lp);
                scenePaddingRight.setBackgroundColor(backgroundColor);

                lp = (AbsoluteLayout.LayoutParams) scenePaddingTop
                        .getLayoutParams();
                lp.x = sceneRootView.getPaddingLeft();
                lp.y = 0;
                lp.width = HFModesManager.getScreenWidth();
                lp.height = sceneRootView.getPaddingTop();
                scenePaddingTop.setLayoutParams(lp);
                scenePaddingTop.setBackgroundColor(backgroundColor);

                lp = (AbsoluteLayout.LayoutParams) scenePaddingBottom
                        .getLayoutParams();
                lp.x = sceneRootView.getPaddingLeft();
                lp.y = sceneRootView.getPaddingTop()
                        + HFModesManager.getScreenHeight();
                lp.width = HFModesManager.getScreenWidth();
                lp.height = sceneRootView.getPaddingBottom();
                scenePaddingBottom.setLayoutParams(lp);
                scenePaddingBottom.setBackgroundColor(backgroundColor);

                int visibility = aVisible ? View.VISIBLE : View.GONE;
                this.setVisibility(visibility);
            }
        }
    }
    
    @Override
    public void initExtraLayer() {
        scenePaddingLeft = new ImageView(getContext());
        // Alpha 0xB2 is 178 of 255, about 70% opaque black; setScenePaddingBGMask replaces the
        // colour on every call.
        scenePaddingLeft.setBackgroundColor(Color.argb(0xB2, 0x00, 0x00, 0x00));
        // Clickable bands take touches that land in the padding instead of letting them pass
        // through.
        scenePaddingLeft.setClickable(true);

        scenePaddingRight = new ImageView(getContext());
        scenePaddingRight.setBackgroundColor(Color.argb(0xB2, 0x00, 0x00, 0x00));
        scenePaddingRight.setClickable(true);

        scenePaddingTop = new ImageView(getContext());
        scenePaddingTop.setBackgroundColor(Color.argb(0xB2, 0x00, 0x00, 0x00));
        scenePaddingTop.setClickable(true);

        scenePaddingBottom = new ImageView(getContext());
        scenePaddingBottom.setBackgroundColor(Color.argb(0xB2, 0x00, 0x00, 0x00));
        scenePaddingBottom.setClickable(true);

        addView(scenePaddingLeft);
        addView(scenePaddingRight);
        addView(scenePaddingTop);
        addView(scenePaddingBottom);

        // The mask starts hidden until setScenePaddingBGMask(true, ...) is called.
        this.setVisibility(GONE);
    }
    
    /**
     * Band geometry is computed only in setScenePaddingBGMask, so a size change does not move the
     * bands.
     */
    @Override
    public void onSizeChanged(int new_W, int new_H) {

    }
}
