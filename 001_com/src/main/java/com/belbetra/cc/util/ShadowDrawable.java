/*
 * Draws a soft drop shadow around a rectangle, built from four quarter-circle corner wedges filled
 * with a radial gradient and four edge strips filled with a linear gradient. All of them use one
 * black-alpha ramp. buildShadow computes the size, offsets, gradients, corner path and a rounded
 * clip from the rect and the effect. drawShadow reads all of these, so buildShadow must run first.
 * Drawing clips out the rounded content area, so the shadow only shows outside it.
 */
package com.belbetra.cc.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import com.belbetra.cc.scene.frame.HMILayerAttr;

public class ShadowDrawable {
    private Rect mContentRect;
    private HMILayerAttr.ShadowEffect mShadowEffect;

    /**
     * Thirteen black steps whose alpha falls from 0x7f to 0, placed at the evenly spaced stops in
     * mPositions (i/12).
     */
    final int mColors[] = { 0x7f000000, 0x7c000000, 0x76000000, 0x6c000000,
                            0x5f000000, 0x50000000, 0x3f000000, 0x2f000000,
                            0x1f000000, 0x13000000, 0x09000000, 0x02000000, 0x00000000 };
    final float mPositions[] = { 0.0f, 0.083333336f, 0.16666667f, 0.25f, 0.33333334f,
                                 0.41666666f, 0.5f, 0.5833333f, 0.6666667f, 0.75f,
                                 0.8333333f, 0.9166667f, 1.0f };
    private int mShadowSize;
    private int mShadowOffsetX;
    private int mShadowOffsetY;
    private int mShadowOffset;
    private Paint mEdgeShadowPaint;
    private Path mClipPath;

    /**
     * Never assigned in this class, so the clip radius falls back to DEF_CORNER_RADIUS times the
     * scale.
     */
    private int mCornerRadius = 0;
    private Paint mCornerShadowPaint = new Paint();
    private Path mCornerShadowPath;

    static final int DEF_CORNER_RADIUS = 5;

    public ShadowDrawable() {
        mCornerShadowPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        mCornerShadowPaint.setStyle(Paint.Style.FILL);
        mEdgeShadowPaint = new Paint();
        mEdgeShadowPaint.setAntiAlias(false);
        mCornerShadowPath = new Path();
        mClipPath = new Path();
    }
    
    /**
     * Rounds, then lowers an odd result by one: 7.4 gives 6 and 8.6 gives 8. An even size keeps
     * mShadowSize/2 in drawShadow exact.
     */
    private static int toEven(float value) {
        int i = Math.round(value);
        if (i % 2 == 1) {
            i--;
        }
        return i;
    }

    public void buildShadow(Rect contentRect, HMILayerAttr.ShadowEffect shadowEffect, float scale) {
        Rect oldRect = mContentRect;
        mContentRect = contentRect;
        mShadowEffect = shadowEffect;
        
        // Example: blur 3 at scale 1.5 gives 9, which becomes the even 8.
        int shadowSize = toEven(shadowEffect.blur * 2 * scale); // 模糊像素加倍。
        int maxShadowSize = Math.min(contentRect.width(), contentRect.height());

        // Rebuilds only when the size or the rect changes, so a new color or offset alone keeps
        // the old gradients. On a first call with a size of 0, the size matches the initial
        // mShadowSize, so nothing is built.
        boolean needChange = (oldRect != null && !oldRect.equals(contentRect));
        if (shadowSize != mShadowSize || needChange) {
            int []colors;
            
            // The shadow may not exceed the shorter side of the rect.
            if (shadowSize > maxShadowSize) {
                mShadowSize = maxShadowSize;
                colors = new int[mColors.length];
                float shadowScale = maxShadowSize / (float)shadowSize; // 阴影模糊放不下，缩小。
                
                // 与阴影放不下的“缩小”对应，通过余弦的方法，将mColors中的值进行调整，模拟出相同的效果。
                float deltaAngel = (float)(shadowScale*Math.PI / (mColors.length -1));
                // Each step's alpha is (1 + cos(π(1 - s) + iΔ)) / 2 times the effect alpha, where
                // s is the shrink ratio. For s = 0.5 and alpha 127, this runs from 63 (0x3f000000)
                // at the center to 0 at the edge; s = 1 would start at full alpha.
                for (int i = 0; i < mColors.length; i++) {
                    colors[i] = (int)((1 + ( Math.cos(Math.PI*(1 - shadowScale) + i* deltaAngel)))*(shadowEffect.color >>> 24)*0.5);
                    // Only alpha is kept; the effect's RGB is dropped and the shadow stays black.
                    colors[i] = colors[i] << 24;
                }
            } else {
                mShadowSize = shadowSize;
                
                // Scales each step by the effect alpha over 127, so alpha 255 turns the first step
                // 0x7f into 255. The default color reuses mColors directly.
                if (shadowEffect.color != 0x7f000000) {
                    colors = new int[mColors.length];
                    for (int i = 0; i < mColors.length; i++) {
                        colors[i] = Color.argb(Color.alpha(shadowEffect.color)*Color.alpha(mColors[i])/127, 0, 0, 0);
                    }
                } else {
                    colors = mColors;
                }
            }

            mShadowOffsetX = Math.round(shadowEffect.dx * scale);
            mShadowOffsetY = Math.round(shadowEffect.dy * scale);

            // Rounding radius of the clip path in pixels; at scale 2 it is 10.
            mShadowOffset = Math.round(mCornerRadius <= 0 ? DEF_CORNER_RADIUS * scale : mCornerRadius);
            
            // The radial gradient is centered at the origin, so each corner wedge fades from its
            // inner point out to radius mShadowSize. The linear gradient fades along negative y,
            // the side where the edge strips lie before rotation.
            mCornerShadowPaint.setShader(new RadialGradient(0, 0, mShadowSize,
                                                            colors,
                                                            mPositions,
                                                            Shader.TileMode.CLAMP));
            
            // edge shadow
            mEdgeShadowPaint.setShader(new LinearGradient(0, 0, 0, -mShadowSize,
                                                            colors,
                                                            mPositions, 
                                                            Shader.TileMode.CLAMP));

            // Make corner shadow
            mCornerShadowPath.reset();
            mCornerShadowPath.setFillType(Path.FillType.EVEN_ODD);
            // Builds a wedge from the origin up to (0, -size), along the arc to (-size, 0) and
            // back: the top-left quarter circle.
            mCornerShadowPath.moveTo(0, 0);
            mCornerShadowPath.rLineTo(0, -mShadowSize);
            // outer arc
            mCornerShadowPath
                    .arcTo(
                            new RectF(-mShadowSize, -mShadowSize, mShadowSize, mShadowSize),
                            270, -90, false);
            // close mCornerShadowPath
            mCornerShadowPath.close();

            mClipPath.reset();
            // The rounded content rect, later used to exclude the content from drawing.
            RectF rect = new RectF(mContentRect);
            mClipPath.addRoundRect(rect, mShadowOffset, mShadowOffset, Path.Direction.CW);
        }
    }

    public void drawShadow(Canvas canvas) {
        // Straight edges are skipped when the width or height is at most twice the clip rounding.
        boolean drawHorizontalEdges = (mContentRect.width() - 2*mShadowOffset > 0);
        boolean drawVerticalEdges = (mContentRect.height() - 2*mShadowOffset > 0);
        
        int saved1 = canvas.save();
        // DIFFERENCE leaves only the area outside the rounded content rect drawable.
        canvas.clipPath(mClipPath, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.TRANSPARENT);
        int saved = canvas.save();
        // Each corner's origin sits half the shadow size inside the rect, shifted by the offset.
        // Example: a 100-wide rect at 0 with size 20 and no offset gives origin (10, 10) and a top
        // strip spanning x 10..90, y -10..0.
        canvas.translate(mContentRect.left + mShadowSize/2 + mShadowOffsetX,
                            mContentRect.top + mShadowSize/2 + mShadowOffsetY);
        // Draw top edge shadow
        if (drawHorizontalEdges) {
            canvas.drawRect(0, -mShadowSize, mContentRect.width() - mShadowSize,
                    -(mShadowSize/2 + mShadowOffsetY), mEdgeShadowPaint);
        }
        // Draw top-left corner shadow
        canvas.drawPath(mCornerShadowPath, mCornerShadowPaint);
        canvas.restoreToCount(saved);
        
        saved = canvas.save();
        // Rotating 180 degrees reuses the top-left wedge and the top strip for the bottom-right.
        // The offset's sign flips in the strip bounds because the axis is reversed.
        canvas.translate(mContentRect.right - mShadowSize/2 + mShadowOffsetX,
                            mContentRect.bottom - mShadowSize/2 + mShadowOffsetY);
        canvas.rotate(180f);
        // Draw bottom-right corner shadow
        canvas.drawPath(mCornerShadowPath, mCornerShadowPaint);
        if (drawHorizontalEdges) {
            // Draw bottom edge shadow
            canvas.drawRect(0, -mShadowSize, mContentRect.width() - mShadowSize,
                    -mShadowSize/2 + mShadowOffsetY, mEdgeShadowPaint);
        }
        canvas.restoreToCount(saved);

        saved = canvas.save();
        canvas.translate(mContentRect.left + mShadowSize/2 + mShadowOffsetX,
                mContentRect.bottom - mShadowSize/2 + mShadowOffsetY);
        // The 270 and 90 degree rotations turn the same strip into the left and right edges, so
        // the strip length uses the height.
        canvas.rotate(270f);
        // Draw bottom-left corner shadow
        canvas.drawPath(mCornerShadowPath, mCornerShadowPaint);
        if (drawVerticalEdges) {
            // Draw left edge shadow
            canvas.drawRect(0, -mShadowSize, mContentRect.height() - mShadowSize,
                    -(mShadowSize/2 + mShadowOffsetX), mEdgeShadowPaint);
        }
        canvas.restoreToCount(saved);
        
        saved = canvas.save();
        canvas.translate(mContentRect.right - mShadowSize/2 + mShadowOffsetX,
                mContentRect.top + mShadowSize/2 + mShadowOffsetY);
        canvas.rotate(90f);
        // Draw top-right corner shadow
        canvas.drawPath(mCornerShadowPath, mCornerShadowPaint);
        if (drawVerticalEdges) {
            // Draw right edge shadow
            canvas.drawRect(0, -mShadowSize, mContentRect.height() - mShadowSize,
                    -mShadowSize/2 + mShadowOffsetX, mEdgeShadowPaint);
        }
        canvas.restoreToCount(saved);
        // Undoes the clip along with any state left by the inner saves.
        canvas.restoreToCount(saved1);
    }
}
