/*
 * Plain base holding the state shared by HUD junction view classes: context, a bitmap, progress,
 * image and label widgets, the last junction point, and day/night and image-data flags.
 */
package com.belbetra.cc.hud.window;

import android.content.Context;
import android.graphics.Bitmap;

import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFProgressWidget;

import com.belbetra.cc.canve.ex.HMIWPoint;

public class BaseHUDJV {
    protected Context mContext;
    protected Bitmap mBitmap;
    protected HFProgressWidget progressWidget;
    protected HFImageWidget imgJV;
    protected HMIWPoint lastJVPoint = new HMIWPoint();
    protected boolean isGetImageData = false;
    
    protected HFImageWidget imgTurnIndicator;
    protected HFLabelWidget lblTotalMileage;
    protected HFLabelWidget lblDest;
    protected HFImageWidget imgBGHalf;
    
    
    /**
     * Package-private three-element arrays led by 14 and 26; nothing in this class reads them.
     */
    Object[] size_14 = {14, null, true};
    Object[] size_26 = {26, null, null};
    protected boolean isDayChanged = false;
    protected boolean isDay = false;
}
