/*
 * Full-screen junction-view module, built on the half-view module and loaded from FullJV.lay. In
 * ModeLayer, the current-road label is drawn by a custom listener: a horizontal blue gradient band
 * with the last road name centred on it. In the suspension layer, it rebinds the next-road
 * distance, name, turn icon and progress widgets. That layer gets a shadow, the module fades in
 * when shown, and it reports 1 from onAffectMapRect whatever the orientation.
 * BaseMDMain.isDisplayLane excludes this class, so lanes never show with it.
 */
package com.belbetra.cc.scene.navi.gd;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.common.MDRoadName;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.library.propertyanimation.BaseViewAnimator;
import com.belbetra.library.propertyanimation.CldPropertyAnimation;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * path: "com.belbetra.cc.scene.navi.gd"
 **/
public class MDFullJV extends MDHalfJVMap
{
    protected HFLabelWidget lblRoadName;
    protected HMILayer mGdInfoLayer = null;
    protected LinearLayout mLayout = null;

    public MDFullJV(HMIModuleFragment fragment)
    {
        super(fragment);
        setTopModule(true);
    }

    enum Widgets
    {
        imgBGNJv,
        btnClose,
        lblCurRoad,
        imgTurnIndicator,
        lblTotalMileage,
        lblTotalMileage1,
        pgbSchedule
    }

    @Override
    public String getLayFileName()
    {
        return "FullJV.lay";
    }

    enum Layers
    {
        ModeLayer,
        suspension
    }

    @Override
    public void onBindCtrl(HMILayer layer)
    {
        // The parent binding runs first; the suspension branch below then replaces the next-road
        // widget fields that it set.
        super.onBindCtrl(layer);

        if(layer.getName().equals(Layers.ModeLayer.name()))
        {
            lblRoadName = layer.getLabel(Widgets.lblCurRoad.name());
            // The anonymous listener is built and init() is called inline, so its paints and
            // rectangle exist before the label first draws.
            lblRoadName.setOnDrawListener(new HFBaseWidget.HFOnWidgetDrawInterface()
            {
                private Paint mTextPaint;
                private Paint.FontMetrics mFontMetrics;
                private Paint mBgPaint;
                private Rect mTargetRect;

                // Clears the label text because onDraw paints MDRoadName.getLastRoadName() itself,
                // and makes the TextView background transparent so only the gradient band shows.
                public HFBaseWidget.HFOnWidgetDrawInterface init()
                {
                    lblRoadName.setText("");
                    TextView textCurRoad = (TextView) lblRoadName.getObject();
                    lblRoadName.setOnDrawListener(this);
                    textCurRoad.setBackgroundColor(Color.TRANSPARENT);
                    HFWidgetBound bound = lblRoadName.getBound();
                    int width = bound.getWidth();
                    int height = bound.getHeight();
                    // Copies the TextView paint so typeface and size match the label; only the
                    // colour and anti-aliasing are changed.
                    mTextPaint = new Paint(textCurRoad.getPaint());
                    mTextPaint.setColor(lblRoadName.getNormalColor());
                    mTextPaint.setAntiAlias(true);
                    mFontMetrics = mTextPaint.getFontMetrics();
                    // Same blue at alpha 12, 216 and 12, spread evenly across the widget width at
                    // mid-height (null positions), so the band is faint at both ends and strong in
                    // the middle.
                    int colors[] = new int[] { Color.argb(12, 44, 107, 211),
                            Color.argb(216, 44, 107, 211),
                            Color.argb(12, 44, 107, 211) };
                    // 定义起点和结束点
                    Shader mBgShader = new LinearGradient(0, (height / 2), (width), (height / 2), colors,
                            null, Shader.TileMode.REPEAT);
                    mBgPaint = new Paint();
                    mBgPaint.setStyle(Paint.Style.FILL);
                    mBgPaint.setShader(mBgShader);
                    Paint mClearPaint = new Paint();
                    mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    // Sized once from the bound at init, so later size changes of the label are
                    // not reflected.
                    mTargetRect = new Rect(0, 0, width, height);
                    return this;
                }

                @Override
                public boolean onDraw(HFBaseWidget pWidget, Canvas canvas)
                {
                    canvas.save();
                    // Shifts by the view's scroll offset so the band and text stay at the visible
                    // origin of a scrolled view.
                    canvas.translate(pWidget.getObject().getScrollX(), pWidget
                            .getObject().getScrollY());
                    canvas.drawRect(mTargetRect, mBgPaint);
                    // Centres the text vertically: with top -30 and bottom 8, offsetY is 38/2 - 8
                    // = 11, and a 60-pixel rect gives baseY 30 + 11 = 41.
                    float offsetY = ((mFontMetrics.bottom - mFontMetrics.top) / 2)
                            - mFontMetrics.bottom;
                    float baseY = mTargetRect.height() / 2 + offsetY;
                    // draw text
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(MDRoadName.getLastRoadName(),
                            mTargetRect.centerX(), baseY, mTextPaint);
                    canvas.restore();
                    return true;
                }
            }.init());
        } else if(layer.getName().equals(Layers.suspension.name()))
        {
            lblNextRoadDistance = layer.getLabel(Widgets.lblTotalMileage.name());
            lblNextRoadName =layer.getLabel(Widgets.lblTotalMileage1.name());
            imgTurnIndicator = layer.getImage(Widgets.imgTurnIndicator.name());
            progressWidget = layer.getProgress(Widgets.pgbSchedule
                    .name());
            // The distance and name labels get different alignment values.
            lblNextRoadDistance.setAlign(12);
            lblNextRoadName.setAlign(8);
        }
    }


    @Deprecated
    protected void relayout(HMILayer layer) {
        mGdInfoLayer = layer;
        View view1 = lblNextRoadDistance.getObject();
        View view2 = lblNextRoadName.getObject();
        View view3 = imgTurnIndicator.getObject();
        layer.removeView(view1);
        layer.removeView(view2);
        layer.removeView(view3);
        mLayout = new LinearLayout(mContext);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLayout.setGravity(Gravity.CENTER);
        int wrap = LinearLayout.LayoutParams.WRAP_CONTENT;
        HFWidgetBound bound = imgTurnIndicator.getBound();
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(wrap, wrap);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(bound.getWidth(),
                bound.getHeight());
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(wrap, wrap);
        mLayout.addView(view1, layoutParams1);
        mLayout.addView(view3, layoutParams2);
        mLayout.addView(view2, layoutParams3);

        HFWidgetBound layerBound = layer.getBound();
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                layerBound.getWidth(), layerBound.getHeight(), 0, 0);
        layer.addView(mLayout, layoutParams);
    }


    @Override
    public void onUpdate(int flag)
    {
        super.onUpdate(flag);
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr attr)
    {
        super.onSetChildLayerAttr(layerName, attr);

        // Only the suspension layer gets the shadow effect.
        if(layerName.equals(Layers.suspension.name()))
        {
            attr.setShadowEffect(true);
        }
    }

    @Override
    protected void onUpdateNameAndDistance()
    {
        super.onUpdateNameAndDistance();
    }

    /**
     * 设置动画效果
     * */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onModuleAnimSetting(AnimationDef.LayerAnimWhen when, final HMIModule module)
    {
        // Only the visible case is handled here, and it still returns false; every other case goes
        // to the parent.
        boolean isHandled = false;
        switch(when)
        {
            case visible:
                isHandled = false;
                CldPropertyAnimation.with(new BaseViewAnimator()
                {
                    @Override
                    protected void reset(View view)
                    {
                    }
                    @Override
                    protected void prepare(final View view)
                    {
                        // Pivots are set to the centre of the smallest rect containing the
                        // module's children before the 400 ms accelerate-decelerate fade from
                        // alpha 0 to 1.
                        Rect rt = module.getModuleAttr().getMinContainChildrenRect();
                        ViewHelper.setPivotX(module, rt.width() / 2);
                        ViewHelper.setPivotY(module, rt.height() / 2);
                        getAnimatorAgent().playTogether(
                                ObjectAnimator.ofFloat(module, "alpha", 0.0f, 1.0f));
                    }

                }).duration(400L)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .setTarget(module).play();
                break;
            default:
                isHandled = super.onModuleAnimSetting(when, module);
                break;

        }
        return isHandled;
    }
    /**
     * Unlike BaseMDMain, this returns 1 in every orientation.
     */
    @Override
    protected int onAffectMapRect() {
        return 1;
    }
}
