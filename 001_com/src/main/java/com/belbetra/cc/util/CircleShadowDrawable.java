/*
 * Paints a soft circular shadow behind a rectangular content area using a radial gradient.
 * buildShadow must run before drawShadow: it stores the content rect, picks the circle radius and
 * gradient stops from the shadow effect's blur and the scale, and sets the shader on the paint.
 * drawShadow then moves the canvas to the rect centre plus the scaled offset and fills the circle,
 * since the gradient is centred at the origin.
 */
package com.belbetra.cc.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import com.belbetra.cc.scene.frame.HMILayerAttr;

public class CircleShadowDrawable {

    private Rect mContentRect;

    private HMILayerAttr.ShadowEffect mShadowEffect;

    private float mShadowOffsetX, mShadowOffsetY;

    /**
     * Thirteen black stops whose alpha falls to zero, paired one-to-one with the thirteen evenly
     * spaced entries of mPositions.
     */
    final int[] mColors = { 0x7F000000, 0x7C000000, 0x76000000, 0x6C000000,
                    0x5F000000, 0x50000000, 0x3F000000, 0x2F000000,
                    0x1F000000, 0x13000000, 0x09000000, 0x02000000, 0x00000000 };

    final float[] mPositions = { 0.0f, (1 / 12f), 2 * (1 / 12f), 3 * (1 / 12f),
                    4 * (1 / 12f), 5 * (1 / 12f), 6 * (1 / 12f), 7 * (1 / 12f),
                    8 * (1 / 12f), 9 * (1 / 12f), 10 * (1 / 12f),
                    11 * (1 / 12f), 1f };

    private float mRadius = 0.0f;

    private float mShadowRadius = 0.0f;

    private float mShadowSize = 0.0f;

    private Paint mCornerShadowPaint = new Paint();

    public CircleShadowDrawable() {
        mCornerShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mCornerShadowPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Rounds, then lowers an odd positive result by one: 7.4 gives 6, and 8.6 gives 8. Negative
     * odd values stay odd, because i % 2 is then -1.
     */
    private static int toEven(float value) {
        int i = Math.round(value);
        if (i % 2 == 1) {
            return i - 1;
        }
        return i;
    }

    public void buildShadow(Rect contentRect, HMILayerAttr.ShadowEffect shadowEffect, float scale) {
        // The shader is rebuilt when the rect size changed or the even blur differs from the last
        // shadow size; the offsets are also updated only on a rebuild.
        boolean dirty = true;
            if (mContentRect != null && mContentRect.width() == contentRect.width()
                        && mContentRect.height() == contentRect.height()) {
                dirty = false;
            }
            mContentRect = contentRect;
            mShadowEffect = shadowEffect;
            int blur = toEven(shadowEffect.blur * 2 * scale);
            if (blur != mShadowSize || dirty) {
            int minEdge = Math.min(contentRect.width(), contentRect.height());
            int[] colors = null;
            float[] position = null;
            // When the blur is wider than the short edge, the shadow is capped at radius minEdge,
            // with alphas of 0.5·(1+cos) times the effect colour's alpha. The angle runs from
            // (1-percent)·π to π, so the last stop is transparent. For example, minEdge 40 and
            // blur 80 give percent 0.5, so the first stop has half the alpha.
            if (blur > minEdge) {
                mRadius = minEdge / 2.0f;
                mShadowRadius = minEdge;
                mShadowSize = minEdge;

                colors = new int[mColors.length];
                float percent = minEdge / (float) blur;
                // 为了更加自然，阴影权重按 cos(x) + 1 曲线分布
                float delta = (float) (percent * Math.PI / (mColors.length - 1));
                for (int i = 0; i < mColors.length; i++) {
                    colors[i] = (0x00FFFFFF & (int) (0.5 * (1 + Math.cos((1.0f - percent) * Math.PI + i * delta))
                    * (shadowEffect.color >>> 24))) << 24;
                }
                position = mPositions;
            } else {
            	// Otherwise a 0x7F black stop at 0 is prepended and the thirteen stops are
            	// squeezed into [size/shadowRadius, 1]. For example, minEdge 40 and blur 10 give
            	// shadow radius 25 and a fade from 10 to 25 px out. This branch takes its alphas
            	// from mColors, not from the effect colour.
            	mRadius = minEdge / 2.0f;
            	mShadowRadius = mRadius + blur / 2.0f;
            	mShadowSize = blur;
            	colors = new int[mColors.length + 1];
            	position = new float[mPositions.length + 1];
            	for (int i=0 ; i <colors.length ; i++) {
            		if(i==0) {
            			colors[i] = 0x7F000000;
            			position[i] = 0;
            		} else {
                		colors[i] = mColors[i-1];
                		float percent = (1.f - (mShadowSize) / (mShadowRadius));
                        position[i] = (mPositions[i-1] * percent + (mShadowSize) / (mShadowRadius));
            		}
            	}
            }
            mShadowOffsetX = Math.round(shadowEffect.dx * scale);
            mShadowOffsetY = Math.round(shadowEffect.dy * scale);
            // Centred at the origin because drawShadow translates the canvas; colours and
            // positions have equal length in both branches.
            mCornerShadowPaint.setShader(new RadialGradient(0.0f, 0.0f, mShadowRadius, colors, position, Shader.TileMode.CLAMP));
        }
    }

    public void drawShadow(Canvas canvas) {
        // save and restoreToCount undo the translation, so later drawing on the canvas is not
        // shifted.
        int count = canvas.save();

        float l = (mContentRect.left + mContentRect.right) / 2.0f + mShadowOffsetX;
        float t = (mContentRect.top + mContentRect.bottom) / 2.0f + mShadowOffsetY;
        canvas.translate(l, t);
        canvas.drawCircle(0, 0, mShadowRadius, mCornerShadowPaint);
        canvas.restoreToCount(count);
    }
}
