/*
 * While the panel is active, cycles imgSchedule through the three drawables in IMGS_LOST_GPS, one
 * per second, on a looping ValueAnimator. onBindCtrl builds the animators, onActive starts the one
 * stored in animator, and onInActive cancels it. The panel also registers itself as the image's
 * draw listener and as the click listener of Image1.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.graphics.Canvas;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.util.CldModeUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class GdPanelTopLostGPS extends BasePanel implements HFBaseWidget.HFOnWidgetDrawInterface {

    enum Widgets {
        imgSchedule, lblSatellitePrompt, Image1
    }
    
    protected HFImageWidget imgSchedule;
    
    protected Animator animator;
    
    private static final int TOTAL      = 360;
    /**
     * Milliseconds each drawable stays on screen.
     */
    private static final int LOST_GPS_PRE_TIME = 1000;
    /**
     * Number of discrete steps per rotation cycle.
     */
    private static final int TIMES      = 9;
    private static final int ANGLE      = 40;
    private static final int[] IMGS_LOST_GPS = new int[] { 42370, 42371, 42372 };
    
    @Override
    public void onBindCtrl(HMILayer layer) {
        super.onBindCtrl(layer);
        imgSchedule = layer.getImage(Widgets.imgSchedule.name());

        imgSchedule.setOnDrawListener(this);
        
        // Rotates the image from 0 to 360 degrees over 1500 ms, with a repeat count of -1 so it
        // repeats indefinitely.
        ObjectAnimator objAnimator = ObjectAnimator.ofFloat(imgSchedule.getObject(), "rotation", new float[]{0f, 360f}).setDuration(1500L);
        objAnimator.setRepeatCount(-1);
        // 变步进插值器，会导致动画的卡顿
        objAnimator.setInterpolator(new Interpolator() {

            @Override
            public float getInterpolation(float input) {
                // 当前步数 
                return (float) Math.floor(input * (float)TIMES) / (float) TIMES;
            }
            
        });
        
        ValueAnimator valAnimator = ValueAnimator.ofInt(IMGS_LOST_GPS);
        // The duration is 3 frames × 1000 ms = 3000 ms per loop.
        valAnimator.setDuration(IMGS_LOST_GPS.length * LOST_GPS_PRE_TIME);
        valAnimator.setRepeatCount(-1);
        valAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer imgId = (Integer)animation.getAnimatedValue();
                CldModeUtils.setWidgetDrawable(imgSchedule, imgId);
            }
        });
        valAnimator.setInterpolator(new LinearInterpolator());
        valAnimator.setEvaluator(new IntEvaluator() {
            
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                // Ignores the start and end values and maps the fraction onto an array index: with
                // perVal = 1/3, a fraction of 0.5 gives 0.5/0.333, which floors to 1 and selects
                // the second drawable.
                float perVal = 1f / (float)IMGS_LOST_GPS.length;
                int index = (int) Math.floor(fraction/  perVal);
                return IMGS_LOST_GPS[index];
            }
        });
        
        animator = valAnimator;
        
        layer.getImage(Widgets.Image1.name()).setOnClickListener(this);
    }

    @Override
    public void onActive() {
        super.onActive();
        // Restarted on every activation, so the cycle begins from the first drawable each time.
        animator.start();
    }

    @Override
    public void onInActive() {
        super.onInActive();
        animator.cancel();
    }
    
    @Override
    public boolean onDraw(HFBaseWidget pWidget, Canvas canvas) {
        return false;
    }

}
