/*
 * Draws only a dashed white outline along the view's bounds, 3 px wide with 12 px dashes and 8 px
 * gaps; its size comes from the layout it is placed in.
 */
package com.belbetra.cc.hud.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

/**
 * Dashed frame that shows the new size of the HUD window while it is being resized.
 */
public class DashedBoxView extends View {

	private static final float STROKE_WIDTH = 3f;

	private final Paint mPaint;

	public DashedBoxView(Context context) {
		super(context);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(STROKE_WIDTH);
		mPaint.setPathEffect(new DashPathEffect(new float[] { 12f, 8f }, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is centred on its path, so insetting by half its width keeps the whole line
		// inside the view instead of clipping the outer half.
		float half = STROKE_WIDTH / 2;
		canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mPaint);
	}
}
