/*
 * Off-screen text renderer: it owns a bitmap sized to the map and draws text into it through a
 * Canvas and Paint that it reuses. The protected hp-prefixed methods take untyped rectangles and
 * cast them to HPDefine.HPIRect before calling the public drawText and calcTextRect. The getters
 * create Canvas, Paint, Typeface, Rect and HPIRect lazily, so free can null them and later calls
 * rebuild them. The bitmap itself is recreated only by changeOrientation.
 */
package hmi.packages;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class HPMapBuffer {
	
	private int      	 mWidth; 
	private int 		 mHeight;
	private int 		 mDepth;
	private Canvas 		 mCanvas = null; 
	private Bitmap 		 mMapBitmap = null;
	private Bitmap 		 mDrawBitmap = null;
	private Paint 	     mPaint = null; 
	private Typeface 	 mTypeface = null; 
	private Rect 	     mRect = null; 
	private HPDefine.HPIRect         mIRect = null;
	
    public HPMapBuffer(int testWidth, int testHeight, int testDepth)
    {
    	mWidth = testWidth;
		mHeight = testHeight;
		mDepth = testDepth;

        // Depth 16 selects RGB_565; any other depth gets ARGB_8888.
        initMapBuffer(testWidth, testHeight, testDepth);
        
        mCanvas = new Canvas();
        mIRect  = getIRect();
        
    }
   
    private void initMapBuffer(int testWidth, int testHeight, int testDepth)
	{
		if (testDepth == 16) 
		{
			mMapBitmap = Bitmap.createBitmap(testWidth, testHeight, Bitmap.Config.RGB_565);	
		} 
		else 
		{
			mMapBitmap = Bitmap.createBitmap(testWidth, testHeight, Bitmap.Config.ARGB_8888);
		}
	}
	
    /**
     * Does nothing when the size is unchanged; otherwise it recycles the old bitmap and allocates
     * one at the new size under the same depth rule, so a bitmap previously returned by
     * getMapBitmap must not be used afterwards.
     */
    public void changeOrientation(int nw, int nh){
		if( (getWidth()!= nw ) || (getHeight() != nh)){
			setWidth(nw);
			setHeight(nh);
			
			if(mMapBitmap != null)
				mMapBitmap.recycle();	
			mMapBitmap = null;
			
			if (getDepth() == 16) 
			{
				mMapBitmap = Bitmap.createBitmap(nw, nh, Bitmap.Config.RGB_565);	
			} 
			else 
			{
				mMapBitmap = Bitmap.createBitmap(nw, nh, Bitmap.Config.ARGB_8888);
			}
		}
	}
    
    public Bitmap getMapBitmap()
	{
		return mMapBitmap;
	}
    
    public Bitmap getDrawBitmap()
	{
		return mDrawBitmap;
	}
	
	public void inflate()
	{

	}
	
	
	protected Canvas getCanvas()
	{
		if (mCanvas == null)
		{
			mCanvas = new Canvas();
		}
		
		return mCanvas;
	}
	
	protected Paint getPaint()
	{
		if (mPaint == null)
		{
			mPaint = new Paint();
		}
		
		return mPaint;
	}
	
	
	protected Typeface getTypeface()
	{
		if (mTypeface == null)
		{
			mTypeface = Typeface.DEFAULT;;
		}
		
		return mTypeface;
	}
	
	protected Rect getRect()
	{
		if (mRect == null)
		{
			mRect = new Rect();
		}
		
		return mRect;
	}
	
	
	protected HPDefine.HPIRect getIRect()
	{
		if (mIRect == null)
		{
			mIRect = new HPDefine.HPIRect();
		}
		
		return mIRect;
	}
	
	
	public void setTypeface(String puiName)
	{
		
		if (puiName == null || puiName == "")
		{
			mTypeface =  Typeface.DEFAULT;
		}
		else
		{
			mTypeface = Typeface.create(puiName, Typeface.NORMAL);
		}
		
		if (mTypeface == null)
		{
			mTypeface = Typeface.DEFAULT;
		}
	}
	
	protected void hpDrawText(String in_puiText,Object in_piRtRect,int lColor, int lBkColor, int lPixels, Paint.Align eAlign)
	{
		drawText(in_puiText, (HPDefine.HPIRect)in_piRtRect, lColor, lBkColor, lPixels, eAlign);
	}
	
	public void drawText(String in_puiText,HPDefine.HPIRect in_piRtRect,int lColor, int lBkColor, int lPixels, Paint.Align eAlign)
	{

		Canvas mCanvas 	  = getCanvas();
		Paint  paint 	  = getPaint();
		Typeface typeFace = getTypeface();
		
		// Canvas.drawText uses y as the text baseline, so the rect's top becomes the baseline and
		// its left is the anchor that eAlign positions the text around.
		float x = in_piRtRect.getLeft();
		float y = in_piRtRect.getTop();
		
		// 缓存bitmap,建立对应画布
		if (mMapBitmap == null || mCanvas == null || paint == null || typeFace == null)
		{
			return; // 如果画布为空的话，直接返回不绘制
		}
		
		// Rebinding on every call makes the canvas follow the current bitmap after
		// changeOrientation replaces it.
		mCanvas.setBitmap(mMapBitmap);
		
		paint.setTextAlign(eAlign);
		
		paint.setColor(lColor);
		
		// 抗锯齿
		paint.setAntiAlias(true);
		
		// 字体
		paint.setTextSize(lPixels);
		
		paint.setTypeface(typeFace);
		
		mCanvas.drawText(in_puiText, x, y, paint);
		
	}
	
	protected void hpCalcTextRect(String in_puiText, int lPixels, Object in_out_piRect)
	{
		calcTextRect(in_puiText, lPixels, (HPDefine.HPIRect)in_out_piRect);
	}
	
	/**
	 * Measures the text with the shared paint at lPixels, keeps the rect's left and top, and sets
	 * right and bottom from the bounds: left 10, top 20 and bounds 50 wide and 12 high give right
	 * 60 and bottom 32. Null or empty text, or a null rect, leaves the rect untouched.
	 */
	public void calcTextRect(String in_puiText, int lPixels, HPDefine.HPIRect in_out_piRect)
	{
		if (in_puiText == null || in_puiText.length() <= 0 || in_out_piRect == null)
		{
			return;
		}
		
		Paint paint 	  = getPaint();
		if (paint != null) {
			Rect rc = getRect();
			
			HPDefine.HPIRect irc = in_out_piRect;
			
			// This size stays on the shared Paint until drawText sets its own.
			paint.setTextSize(lPixels);
			
			paint.getTextBounds(in_puiText, 0, in_puiText.length(), rc);
			
			// 按文字宽高计算右下角
			int w = irc.getLeft() + rc.right  - rc.left;
			int h = irc.getTop() + rc.bottom - rc.top;
			
			irc.setRight(w);
			irc.setBottom(h);
		}
	}
	
	
	/**
	 * Afterwards drawText returns without drawing because the bitmap stays null, and since the
	 * stored width and height are kept, changeOrientation rebuilds the bitmap only if called with
	 * a different size.
	 */
	protected void free()
	{
		// 回收掉所有的图
		if (mMapBitmap != null)
		{
			mMapBitmap.recycle();
		}
		mMapBitmap = null;
		
		if (mDrawBitmap != null)
		{
			mDrawBitmap.recycle();
		}
		mDrawBitmap = null;
		
		mCanvas    = null;
		mPaint 	   = null;
		mTypeface  = null; 
		mRect 	   = null;
		mIRect 	   = null;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	public int getDepth() {
		return mDepth;
	}

	public void setDepth(int mDepth) {
		this.mDepth = mDepth;
	}
	
}
