/*
 * Replaces the progress bar's layered drawable with gradient layers whose colors come from the
 * widget's skin drawables and whose corners can be rounded. setCorner calls setLayerDrawable only
 * when the flag changes. setLayerDrawable rebuilds the background, secondary-progress and progress
 * layers, taking colors from getBackgroundColors and getProgressColors, and wraps the progress
 * gradient in a horizontal clip drawable. It copies the layer ids onto the new LayerDrawable
 * before installing it on the ProgressBar.
 */
package com.belbetra.cc.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.ProgressBar;

import cnv.hf.widgets.HFDrawableWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFProgressWidget;

public class HMIProgressWidget extends HFProgressWidget{

    /**
     * Starts true so the constructor's setCorner(false) differs from it and the layers are rebuilt
     * once, with square corners.
     */
    private boolean mIsCorner = true;
    public HMIProgressWidget(Context context, Object widgetData) {
        super(context, widgetData);
        setCorner(false);
    }

    /** 是否显示圆角 */
    public void setCorner(boolean isCorner){
        if(mIsCorner != isCorner){
            mIsCorner = isCorner;
            setLayerDrawable(mIsCorner);
        }
    }
    
    /** 获取水平进度条背景色 */
    private int[] getBackgroundColors(){
        //默认背景色
        int[] colors = {Color.parseColor("#ff9d9e9d"), Color.parseColor("#ff5a5d5a"), Color.parseColor("#ff747674") };
        HFDrawableWidget d = getDefaultDrawable();
        if(d==null){
            return colors;
        }
        // Bit 0 of the default drawable's effect flags turns on recoloring; then all three
        // gradient stops take the same day- or night-mode color, giving a flat fill.
        boolean isEffectDrawable = (d.getEffect() & 1)==1;
        if(isEffectDrawable){
            //使能了进度条背景换色
            for (int i = 0; i < colors.length; i++) {
                colors[i] = getColorById(d.getColor(), HFModesManager.isDay());
            }           
        }
        return colors;
    }
    
    /** 获取水平进度条进度色 */
    private int[] getProgressColors(){
        int[] colors = {Color.parseColor("#80ff0000"), Color.parseColor("#8000ff00"), Color.parseColor("#ff747674") };
        HFDrawableWidget dStart = getStartDrawable();
        HFDrawableWidget dCenter = getCenterDrawable();
        HFDrawableWidget dEnd = getEndDrawable();
        // Recoloring needs all three drawables present and each with effect bit 0 set; otherwise
        // the three defaults are kept, never a mix.
        if(dStart==null||dCenter==null||dEnd==null){
            return colors;
        }
        boolean isDStartEffectDrawable = (dStart.getEffect() & 1)==1;
        boolean isDCenterEffectDrawable = (dCenter.getEffect() & 1)==1;
        boolean isDEndEffectDrawable = (dEnd.getEffect() & 1)==1;
        if(isDStartEffectDrawable&&isDCenterEffectDrawable&&isDEndEffectDrawable){
            //使能了进度条进度换色
            colors[0] = getColorById(dStart.getColor(), HFModesManager.isDay());
            colors[1] = getColorById(dCenter.getColor(), HFModesManager.isDay());
            colors[2] = getColorById(dEnd.getColor(), HFModesManager.isDay());            
        }             
        return colors;
    }
    
    private void setLayerDrawable(boolean isCorner){
        // The cast requires the ProgressBar's current progress drawable to be a LayerDrawable; it
        // fails otherwise.
        LayerDrawable progressDrawable = (LayerDrawable)((ProgressBar)getObject()).getProgressDrawable();
        Drawable[] outDrawables = new Drawable[progressDrawable.getNumberOfLayers()];
        float radiu = 0;
        if(isCorner){
            // Half the bound height rounds the ends fully; e.g. height 20 gives radius 10 on every
            // corner, while 0 keeps the corners square.
            radiu = getBound().getHeight() / 2;  
        }
        ((ProgressBar)getObject()).setBackgroundDrawable(null);
        for (int i = 0; i < progressDrawable.getNumberOfLayers(); i++) {
            switch (progressDrawable.getId(i)) {
                
                case android.R.id.background:
                    GradientDrawable mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, getBackgroundColors());
                    mDrawable.setGradientCenter(0,0.75f);
                    mDrawable.setGradientRadius((float)(Math.sqrt(5)*60));
                    mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT); 
                    // The eight values are the x and y radius of each of the four corners.
                    mDrawable.setCornerRadii(new float[]{radiu, radiu, radiu, radiu, radiu, radiu, radiu, radiu});
                    
                    outDrawables[i] = mDrawable;    
                    break;
                    
                case android.R.id.secondaryProgress:
                    GradientDrawable mDrawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, getBackgroundColors());
                    mDrawable1.setGradientCenter(0,0.75f);
                    mDrawable1.setGradientRadius((float)(Math.sqrt(5)*60));
                    mDrawable1.setGradientType(GradientDrawable.LINEAR_GRADIENT); 
                    mDrawable1.setCornerRadii(new float[]{radiu, radiu, radiu, radiu, radiu, radiu, radiu, radiu});
                    
                    outDrawables[i] = mDrawable1;    
                    break;
                    
                case android.R.id.progress:
                    // Only this layer uses the progress colors; both background-style layers share
                    // getBackgroundColors.
                    GradientDrawable mDrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, getProgressColors());
                    mDrawable2.setGradientCenter(0f,0.75f);
                    mDrawable2.setGradientRadius((float)(Math.sqrt(5)*60));
                    mDrawable2.setGradientType(GradientDrawable.LINEAR_GRADIENT); 
                    mDrawable2.setCornerRadii(new float[]{radiu, radiu, radiu, radiu, radiu, radiu, radiu, radiu});
                    Drawable old = progressDrawable.getDrawable(i);
                    // Clipping from the left by level makes the gradient grow with progress;
                    // copying the old layer's level shows the current progress at once instead of
                    // an empty bar.
                    ClipDrawable proDrawable = new ClipDrawable(mDrawable2, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                    proDrawable.setLevel(old.getLevel());
                    outDrawables[i] = proDrawable;    
                    break;
                // Layers with any other id are left null in the new array.
                default:
                    break;
            }/*end of switch*/

        }/*end of for*/

        LayerDrawable newDrawable = new LayerDrawable(outDrawables);
        // Ids are copied by index so the ProgressBar can still find its background and progress
        // layers by id after the swap.
        for (int i = 0; i < progressDrawable.getNumberOfLayers(); i++) {
            newDrawable.setId(i, progressDrawable.getId(i));
        }
        
        ((ProgressBar)getObject()).setProgressDrawable(newDrawable);
    }
}
