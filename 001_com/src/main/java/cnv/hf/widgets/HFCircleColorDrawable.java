/*
 * Drawable that fills its bounds with one color, as a plain rectangle when the radius is 0 and as
 * a rounded rectangle otherwise.
 */
package cnv.hf.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class HFCircleColorDrawable extends Drawable
{
	private int mColor;
    private int mRadius;

	public HFCircleColorDrawable(int color,int radius)
	{
		mColor = color;
        mRadius = radius;
	}

	@Override
	public void draw(Canvas canvas) 
	{
		// A color of -1 means draw nothing, so opaque white (0xFFFFFFFF, which equals -1) can
		// never be painted.
		if(mColor == -1)
			return;
		
		Rect bound = getBounds();
		
		Paint paint = new Paint();
		paint.setColor(mColor);
        if(mRadius == 0)
		    canvas.drawRect(bound, paint);
        else
        {
            RectF rectF = new RectF();
            rectF.left = bound.left;
            rectF.top = bound.top;
            rectF.right = bound.right;
            rectF.bottom = bound.bottom;
            // The same radius is used for both corner axes.
            canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        }
    }

	@Override
	public int getOpacity() 
	{
		return 0;
	}

	@Override
	public void setAlpha(int alpha) 
	{
	}

	@Override
	public void setColorFilter(ColorFilter cf) 
	{
	}
}
