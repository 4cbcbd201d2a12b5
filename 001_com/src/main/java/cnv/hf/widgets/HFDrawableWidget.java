/*
 * Plain holder for how one visual state is drawn: an effect code that says whether a color, a
 * bitmap, both or nothing is used, a render mode, a size, a color, a color filter and an optional
 * Drawable. setDrawable copies all of these from another instance.
 */
package cnv.hf.widgets;

import android.graphics.drawable.Drawable;

/**
 * 该类描述app绘制信息
 */
public class HFDrawableWidget
{
    /**
     * Values stored by setEffect and read back by getEffect; the button widget, for example, uses
     * them to decide how to build its normal state.
     */
    public class HFDrawableEffect
    {
        public static final int eDrawableEffect_Nothing = 0;
        public static final int eDrawableEffect_Color = 1;
        public static final int eDrawableEffect_Bitmap = 2;
        public static final int eDrawableEffect_Both = 3;
    }

    public class HFDrawableRender
    {
        public static final int eDrawableRender_Normal = 0;
        public static final int eDrawableRender_Mosaic = 1;
        public static final int eDrawableRender_Stretch = 2;
    }

    /**
     * Effect, render, width and height are kept as shorts and the setters cast to short, so values
     * outside -32768..32767 wrap; for example, setWidth(40000) reads back as -25536.
     */
    private short Effect;
    private short Render;
    private short Width;
    private short Height;
    private int ColorFilter;
    private int Color;
    private Drawable bitmap = null;

    public int getEffect()
    {
        return Effect;
    }

    public void setEffect(int effect)
    {
        Effect = (short) effect;
    }

    public int getRender()
    {
        return Render;
    }

    public void setRender(int render)
    {
        Render = (short) render;
    }

    public int getColor()
    {
        return Color;
    }

    public void setColor(int color)
    {
        Color = color;
    }

    public android.graphics.drawable.Drawable getBitmap()
    {
        return bitmap;
    }

    public void setBitmap(android.graphics.drawable.Drawable bitmap)
    {
        this.bitmap = bitmap;
    }

    public int getColorFilter()
    {
        return ColorFilter;
    }

    public void setColorFilter(int colorFilter)
    {
        ColorFilter = colorFilter;
    }

    public int getWidth()
    {
        return Width;
    }

    public void setWidth(int width)
    {
        Width = (short) width;
    }

    public int getHeight()
    {
        return Height;
    }

    public void setHeight(int height)
    {
        Height = (short) height;
    }

    /**
     * Copies every field; a null source is ignored and leaves this object unchanged. The Drawable
     * reference is shared rather than duplicated, so changes made to that Drawable appear in both
     * objects.
     */
    public void setDrawable(HFDrawableWidget drawable)
    {
        if(drawable != null)
        {
            setBitmap(drawable.getBitmap());
            setColor(drawable.getColor());
            setColorFilter(drawable.getColorFilter());
            setEffect(drawable.getEffect());
            setHeight(drawable.getHeight());
            setWidth(drawable.getWidth());
            setRender(drawable.getRender());
        }
    }
}
