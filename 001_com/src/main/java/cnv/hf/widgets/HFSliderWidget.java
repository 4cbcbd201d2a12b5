/*
 * Wraps an Android SeekBar as a themed slider widget configured from stored slider data. setHolder
 * builds either a plain horizontal bar or a vertical bar that measures, draws and tracks touch in
 * a rotated frame. initSliderMembers then copies range and position and replaces the bar's
 * progress layers with rounded gradients recoloured for day or night mode. It also installs a
 * custom thumb and routes SeekBar callbacks to an HFOnSeekBarChangeListener. The widget mirrors
 * the bar's progress in its own position field, which the thumb reads each time it draws.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

/**
 * getObject() must return the SeekBar built by setHolder before initSliderMembers runs, because
 * every setter here casts getObject() to SeekBar.
 */
public class HFSliderWidget extends HFBaseWidget {
	private int maxRange;
	private int minRange;
	/**
	 * Mirrors the bar's progress; it is updated both by setCurrentPosition and by the bar's change
	 * callback.
	 */
	private int position;

	/**
	 * Initially assigned from getType() in initSliderMembers, then overwritten by setSliderStyle
	 * with the slider style, so it ends as an HFSliderStyle value.
	 */
	private short 	style;
	private HFDrawableWidget startDrawable;
	private HFDrawableWidget centerDrawable;
	private HFDrawableWidget endDrawable;
	
	private int toppadding = 0;
	private int bottompadding = 0;

	/**
	 * setHolder builds a horizontal bar only for value 1; any other value yields the vertical bar.
	 */
	public static class HFSliderStyle{
		public static final int eSliderStyle_Horizontal		=  1;
		public static final int eSliderStyle_Vertical		=  2;		
	}
	private HFOnSeekBarChangeListener mOnSeekBarChangeListener;
	
	/**
	 * Plain SeekBar that keeps a back reference to the widget that owns it.
	 */
	public class HFSeekBar extends SeekBar{
		private HFSliderWidget mHolder=null;
		
		public HFSeekBar(Context context){
			super(context);
		}
		public HFSeekBar(Context context, AttributeSet attrs){
			super(context, attrs);
		}
		
		public HFSeekBar(Context context, AttributeSet attrs, int defStyle){
			super(context,attrs,defStyle);
		}
		
		public HFSliderWidget getHolder() {
			return mHolder;
		}
		public void setHolder(HFSliderWidget mHolder) {
			this.mHolder = mHolder;
		}
	}
	
	/**
	 * SeekBar turned upright: it measures with swapped dimensions and draws rotated by -90
	 * degrees, so its minimum sits at the bottom. It does its own touch tracking on the y axis.
	 */
	public class HFVerticalSeekBar extends SeekBar {
		/**
		 * True between the start and stop of a drag; it decides whether ACTION_MOVE tracks
		 * directly or first checks the slop.
		 */
		private boolean mIsDragging;
		float mTouchProgressOffset;
		private float mTouchDownY;
		
		private HFSliderWidget mHolder=null;
	    private boolean isInScrollingContainer=false;
	    private int mScaledTouchSlop;
		
		public HFVerticalSeekBar(Context context){
			super(context);
		}
		public HFVerticalSeekBar(Context context, AttributeSet attrs){
			super(context,attrs);
		}
		
		public HFVerticalSeekBar(Context context, AttributeSet attrs, int defStyle){
	        super(context, attrs, defStyle);
	        ViewConfiguration configuration = ViewConfiguration.get(context);
		    // Only this constructor reads the touch slop; the other two leave it at 0.
		    mScaledTouchSlop = configuration.getScaledTouchSlop();
		}
		
		public boolean isInScrollingContainer() {
			return isInScrollingContainer;
		}
		public void setInScrollingContainer(boolean isInScrollingContainer) {
			this.isInScrollingContainer = isInScrollingContainer;
		}
		
		// The bar is drawn rotated, so width and height are swapped
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(h, w, oldh, oldw);		
		}
		
		protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Measures with the specs swapped and then swaps the result back, so a bar laid out
			// horizontally fits a tall view.
			super.onMeasure(heightMeasureSpec, widthMeasureSpec);
			setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
		}
		
		protected synchronized void onDraw(Canvas c) {
			// Rotating by -90 and shifting by the height maps the base class's horizontal drawing
			// onto the vertical view, with progress growing upward.
			c.rotate(-90);
			c.translate(-getHeight(), 0);
			
			super.onDraw(c);
		}
		
		public boolean onTouchEvent(MotionEvent event) {
	        if (!isEnabled()) {
	            return false;
	        }

	        switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                // Inside a scroller, a press only records its y position; dragging starts on
	                // ACTION_MOVE once the finger passes the touch slop, so the parent can still
	                // scroll.
	                if (isInScrollingContainer()) {
	                    mTouchDownY = event.getY();
	                } else {
	                	setPressed(true);
	                    invalidate();
	                    onStartTrackingTouch();
	                    trackTouchEvent(event);
	                    // Keeps the parent from taking the rest of the gesture as a scroll.
	                    attemptClaimDrag();
	                    // Calling through the swapped onSizeChanged makes the base class recompute
	                    // its drawable bounds in the rotated frame after the progress moves.
	                    onSizeChanged(getWidth(),getHeight(),0,0);
	                }
	                break;

	            case MotionEvent.ACTION_MOVE:
					if (mIsDragging) {
	                    trackTouchEvent(event);
	                } else {
	                    final float y = event.getY();
	                    if (Math.abs(y - mTouchDownY) > mScaledTouchSlop) {
	                    	setPressed(true);
	                        invalidate();
	                        onStartTrackingTouch();
	                        trackTouchEvent(event);
	                        attemptClaimDrag();
	                    }
	                }
	                onSizeChanged(getWidth(),getHeight(),0,0);
	                break;	                
	            case MotionEvent.ACTION_UP:
	                if (mIsDragging) {
	                    trackTouchEvent(event);
	                    onStopTrackingTouch();
	                    setPressed(false);
	                } else {
	                    // A release without a drag counts as a tap: it runs a one-off start, track
	                    // and stop, so the bar jumps to the touched point.
	                    onStartTrackingTouch();
	                    trackTouchEvent(event);
	                    onStopTrackingTouch();
	                }

	                onSizeChanged(getWidth(),getHeight(),0,0);
	                invalidate();
	                break;	                
	            case MotionEvent.ACTION_CANCEL:
	            	break;
	            case MotionEvent.ACTION_POINTER_UP:
	            	break;
	            case MotionEvent.ACTION_POINTER_DOWN:
	            	break;	            
	        }
	        return true;
	    }
		
		// Maps the touch's y position to progress; the top end is the maximum
		private void trackTouchEvent(MotionEvent event) {
			final int height = getHeight();
			final int top = getPaddingTop();
			final int bottom = getPaddingBottom();
			final int available = height - top - bottom;
			int y = (int)event.getY();
			float scale;
			float progress = 0;
			if (y > height - bottom) {
				scale = 0.0f;
			} else if (y < top) {
				scale = 1.0f;
			} else {
				scale = (float)(available - y + top) / (float)available;
				// The offset applies only inside the padded track, not at the clamped ends.
				progress = mTouchProgressOffset;
			}
			final int max = getMax();
			progress += scale * max;
			setProgress((int)progress);
		}
		
		void onStartTrackingTouch() {
	        mIsDragging = true;
	    }
		
		void onStopTrackingTouch() {
	        mIsDragging = false;
	    }
		
		private void attemptClaimDrag() {
	        ViewParent p = getParent();
	        if (p != null) {
	            p.requestDisallowInterceptTouchEvent(true);
	        }
	    }
				
		@Override
		public synchronized void setProgress(int progress) {
			super.setProgress(progress);
			onSizeChanged(getWidth(),getHeight(),0,0);
		}	
	
		public HFSliderWidget getHolder() {
			return mHolder;
		}
		public void setHolder(HFSliderWidget mHolder) {
			this.mHolder = mHolder;
		}
	}
	public HFSliderWidget(Context context, Object widgetData) {
		super(context, widgetData);
		initSliderMembers(widgetData);
	}
	
	protected void setHolder(Context context,Object widgetData){
		// The style decides which inner bar class is made. Both use the horizontal progress bar
		// style, which supplies the layered progress drawable that setLayerDrawable relies on.
		HFWidgetStorage.HFSliderStorage pData=(HFWidgetStorage.HFSliderStorage)widgetData;
		if(pData.getSliderStyle()==HFSliderStyle.eSliderStyle_Horizontal){
			HFSeekBar seekbar=new HFSeekBar(context,null,android.R.attr.progressBarStyleHorizontal);
			seekbar.setHolder(this);	
			super.setObject(seekbar);
		}else {
			HFVerticalSeekBar seekbar=new HFVerticalSeekBar(context,null,android.R.attr.progressBarStyleHorizontal);
			seekbar.setHolder(this);	
			super.setObject(seekbar);
		}
		
	}
	
	private void initSliderMembers(Object widgetData){
		// Null data leaves the bar unconfigured.
		HFWidgetStorage.HFSliderStorage pData=(HFWidgetStorage.HFSliderStorage)widgetData;
		if(pData!=null){
			//Base
			minRange=pData.getMinRange();
			maxRange=pData.getMaxRange();
			position=pData.getPosition();
			style=pData.getType();
			
			//Style
			setSliderStyle(pData.getSliderStyle());
			//Bitmap
			setProgressItem(pData);
			// Runs after setProgressItem because the progress colours depend on the start, center
			// and end drawables.
			setLayerDrawable(HFModesManager.isDay());
			
			//range
			setMaxRange(maxRange);
			// Set after the max so that the 0..maxRange check uses the new range.
			setCurrentPosition(position);
			//Thumb
			setThumbDrawable(pData);
			//listener			
			setOnSeekBarChangeListener();
			
			//padding
			if(getUpOrder()>=0&&getDownOrder()>=0){
				((SeekBar)getObject()).setPadding(0, getUpOrder(), 0, getDownOrder());
			}else if(getLeftOrder()>=0&&getRightOrder()>=0){
				((SeekBar)getObject()).setPadding(getLeftOrder(),0, getRightOrder(), 0);			
			}
		}
	}
	
	/**
	 * Forwards bar events to the widget listener and passes the widget itself, not the SeekBar.
	 * The listener is read at event time, so it can be set or replaced after this call.
	 */
	public void setOnSeekBarChangeListener(){
		((SeekBar)getObject()).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Keeps position in sync with user drags, so the thumb draws at the right spot.
				position=progress;
				if(mOnSeekBarChangeListener!=null)
					mOnSeekBarChangeListener.onProgressChanged(HFSliderWidget.this, progress, fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if(mOnSeekBarChangeListener!=null)
					mOnSeekBarChangeListener.onStartTrackingTouch(HFSliderWidget.this);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(mOnSeekBarChangeListener!=null)
					mOnSeekBarChangeListener.onStopTrackingTouch(HFSliderWidget.this);
			}
			
		});
	}

	/**
	 * Values outside 0..maxRange are ignored. For example, with maxRange 100, a call with 150
	 * changes neither the bar nor position.
	 */
	public void setCurrentPosition(int positon){
		if(positon>=0&&positon<=maxRange){
			((SeekBar)getObject()).setProgress(positon);
			position=positon;
		}
	}
	public int getCurrentPosition(){
		return position;
	}
	
	/**
	 * Zero or negative values are ignored and keep the previous max.
	 */
	public void setMaxRange(int maxrange){
		if(maxrange>0){
			((SeekBar)getObject()).setMax(maxrange);
			maxRange=maxrange;
		}		
	}
	public int getMaxRange(){
		return maxRange;
	}
	
	private void setProgressItem(HFWidgetStorage.HFSliderStorage seekbarStorage){
		if(seekbarStorage!=null){
			startDrawable=convertDrawable(seekbarStorage.getStart());
			centerDrawable=convertDrawable(seekbarStorage.getCenter());
			endDrawable=convertDrawable(seekbarStorage.getEnd());
		}	
	}
	
	/**
	 * A drawable entry with effect 0 means there is no thumb image for that state.
	 */
	private ThumbDrawable createThumbDrawable(HFWidgetStorage.HFDrawableStorage ds,HFWidgetBound bound){
		return (ds.getEffect()!=0)?new ThumbDrawable(ds,this,bound):null;
	}
	
	/**
	 * A thumb is built only when the normal, focused and pressed drawables all exist; otherwise
	 * setThumb receives null. All states share the button's bound.
	 */
	private void setThumbDrawable(HFWidgetStorage.HFSliderStorage sliderStorage){
		HFWidgetStorage.HFButtonStorage btnData = sliderStorage.getButton();
		
		ThumbDrawable normald=createThumbDrawable(btnData.getDefaultDrawable(), btnData.getBound());
		ThumbDrawable focusd=createThumbDrawable(btnData.getFocusDrawable(), btnData.getBound());
		ThumbDrawable clickd=createThumbDrawable(btnData.getClickDrawable(), btnData.getBound());		
		ThumbDrawable disabled=createThumbDrawable(btnData.getDisableDrawable(), btnData.getBound());
		
		StateListDrawable sd =null;
		if(normald!=null&&focusd!=null&&clickd!=null){
			sd = new StateListDrawable();	
			// StateListDrawable picks the first state that matches, so focused wins over pressed,
			// and the disabled entry must come before the enabled one.
			sd.addState(new int[] { android.R.attr.state_focused }, focusd); 		 
			sd.addState(new int[] {android.R.attr.state_pressed }, clickd);			
			if(disabled!=null)
				sd.addState(new int[] {-android.R.attr.state_enabled}, disabled);			
			sd.addState(new int[] {android.R.attr.state_enabled}, normald);			
		}
		((SeekBar)getObject()).setThumb(sd);
	}
	
	/**
	 * Rebuilds the progress layers so the colours follow the new day or night mode.
	 */
	@Override
	protected void onDayChange(boolean isDay){
		super.onDayChange(isDay);
		setLayerDrawable(isDay);
	}
	
	private int[] getBackgroundColors(boolean isDay){
		int[] colors={Color.parseColor("#ff9d9e9d"),
				   Color.parseColor("#ff5a5d5a"),
					Color.parseColor("#ff747674")};
		HFDrawableWidget drawable=getDefaultDrawable();
		// When effect bit 1 is set, all three stops take the same colour from the default
		// drawable, which gives a flat fill instead of the default gradient.
		if(drawable!=null&&(drawable.getEffect() & 1)==1){
			for(int index=0;index<colors.length;index++){
				colors[index]=getColorById(drawable.getColor(),isDay);
			}
		}
		return colors;
	}
	
	private int[] getProgressColors(boolean isDay){
		int[] colors={Color.parseColor("#80ff0000"),
					   Color.parseColor("#8000ff00"),
				   Color.parseColor("#ff747674")};
		// The defaults are replaced only when all three drawables exist and each has effect bit 1
		// set; otherwise none of them change.
		if(startDrawable!=null&&centerDrawable!=null&&endDrawable!=null){
			if((startDrawable.getEffect() & 1)==1 &&
				(centerDrawable.getEffect() & 1)==1 &&
					(endDrawable.getEffect() & 1)==1){
				
				colors[0]=getColorById(startDrawable.getColor(),isDay);
				colors[1]=getColorById(centerDrawable.getColor(),isDay);
				colors[2]=getColorById(endDrawable.getColor(),isDay);
			}
		}
		
		return colors;
	}
	
	/**
	 * Replaces each known layer of the bar's progress drawable with a rounded GradientDrawable. It
	 * then builds a new LayerDrawable that keeps the old layer ids, so the SeekBar still finds its
	 * progress layer.
	 */
	private void setLayerDrawable(boolean isDay){
		LayerDrawable layerDrawable2 = (LayerDrawable)((SeekBar)getObject()).getProgressDrawable();
		Drawable[] outDrawables = new Drawable[layerDrawable2.getNumberOfLayers()];
		int[] ids = new int[layerDrawable2.getNumberOfLayers()];
		
		//padding		
		int padding = 0;
		// Vertical padding takes precedence over horizontal, matching the padding applied in
		// initSliderMembers.
		if(getUpOrder()>=0&&getDownOrder()>=0){
			padding = getUpOrder()+getDownOrder();
		}else if(getLeftOrder()>=0&&getRightOrder()>=0){
			padding = getLeftOrder()+getRightOrder();
		}
		// The subtraction and halving use integers before the float cast. For example, height 31
		// and padding 10 give 21/2 = 10, a radius that rounds the ends into semicircles.
		float radiu = (float)((getBound().getHeight() - padding) / 2);
		if(style==HFSliderStyle.eSliderStyle_Vertical)
			radiu = (float)((getBound().getWidth() - padding) / 2);
				  
		((SeekBar)getObject()).setBackgroundDrawable(null);
		for (int i = 0; i < layerDrawable2.getNumberOfLayers(); i++) {
			ids[i] = layerDrawable2.getId(i);
			switch (layerDrawable2.getId(i)) {
            case android.R.id.background:	
					android.graphics.drawable.GradientDrawable mDrawable = new android.graphics.drawable.GradientDrawable(
								GradientDrawable.Orientation.TOP_BOTTOM, 
								getBackgroundColors(isDay));
					mDrawable.setGradientCenter(0.0f, 0.75f);
					mDrawable.setGradientRadius((float)(Math.sqrt(5.0)*60));
					mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
					// set the radius of the corner of the drawable
					float[] aradius = { radiu, radiu, radiu, radiu, radiu, radiu, radiu, radiu };
					mDrawable.setCornerRadii(aradius);
	
					outDrawables[i] = mDrawable;
                  break;

              case android.R.id.secondaryProgress:
            	  mDrawable = new android.graphics.drawable.GradientDrawable(
            			GradientDrawable.Orientation.TOP_BOTTOM, 
            			getBackgroundColors(isDay));
            	  mDrawable.setGradientCenter(0.0f, 0.75f);
				  mDrawable.setGradientRadius((float)(Math.sqrt(5.0)*60));
				  mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				  // set the radius of the corner of the drawable
				  float[] blueradius = { radiu, radiu, radiu, radiu, radiu, radiu, radiu, radiu };
				  mDrawable.setCornerRadii(blueradius);

                  outDrawables[i] = mDrawable;
                  break;
              case android.R.id.progress:
                  mDrawable = new android.graphics.drawable.GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, 
                    getProgressColors(isDay));
                  mDrawable.setGradientCenter(0.0f, 0.75f);
                  mDrawable.setGradientRadius((float)(Math.sqrt(5.0)*60));
                  mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                  // set the radius of the corner of the drawable
                  float[] radius = { radiu, radiu, radiu, radiu, radiu, radiu, radiu, radiu };
                  mDrawable.setCornerRadii(radius);

                  Drawable oldDrawable = layerDrawable2.getDrawable(i);
                  // Wrapping in a ClipDrawable lets the SeekBar show progress through the drawable
                  // level. Copying the old level keeps the current fill when the layers are
                  // rebuilt.
                  ClipDrawable proDrawable = new ClipDrawable(mDrawable,Gravity.LEFT,ClipDrawable.HORIZONTAL);
                  proDrawable.setLevel(oldDrawable.getLevel());
                  outDrawables[i] = proDrawable;

                  break;
              default:
                  break;
			}          	           
		}

		layerDrawable2 = new LayerDrawable(outDrawables);
		// The ids are restored by index; without them, the SeekBar could not locate its background
		// and progress layers.
		for (int i = 0; i < layerDrawable2.getNumberOfLayers(); i++) {
			layerDrawable2.setId(i, ids[i]);
		}
		
		((SeekBar)getObject()).setProgressDrawable(layerDrawable2);
	}

	public short getSliderStyle() {
		return style;
	}

	public void setSliderStyle(short style) {
		this.style = style;
	}

	
	/**
	 * Draws the thumb itself at the slider's current position, ignoring the bounds the SeekBar
	 * gives it. It draws either a bitmap from HFModesManager or a filled circle.
	 */
	public class ThumbDrawable extends Drawable {
		private int mImageID;
		private int mColor;
		private HFSliderWidget mHolder;
		private HFWidgetBound  mBound = null;
		
		public ThumbDrawable(HFWidgetStorage.HFDrawableStorage ds,HFSliderWidget mholder,HFWidgetBound bound){
			// With effect bit 2 set, an image is used if its id is positive. Otherwise mImageID
			// stays 0, and draw falls back to a circle in colour id 0.
			if((ds.getEffect() & 2)==2){
				if(ds.getBitmap()>0){
					mImageID=ds.getBitmap();
				}
			}else{
				mColor=ds.getColor();
				mImageID=0;
			}
			mHolder=mholder;
			mBound=bound;
		}
		@Override
		public void draw(Canvas canvas) {
			int maxWidth=mHolder.getBound().getWidth();
			// A non-positive max falls back to 100 to avoid dividing by zero.
			int maxRange=mHolder.getMaxRange()>0?mHolder.getMaxRange():100;
			int yoffset=mHolder.getUpOrder()>0?mHolder.getUpOrder():0;
			if(mHolder.getSliderStyle()==HFSliderStyle.eSliderStyle_Vertical){
				maxWidth=mHolder.getBound().getHeight();
			}
			// Pixels per progress unit. For example, width 300 and max 100 give 3.0.
			float cell=(float) (maxWidth*1.0/maxRange);
			if( mImageID>0){
				Drawable d= HFModesManager.getDrawable(mImageID);
				
				// With position 50, cell 3.0 and a thumb 40 wide, x = 150 - 20 = 130. It is then
				// clamped to 0..(maxWidth - thumb width), so the image stays inside the track.
				int x=(int)(mHolder.getCurrentPosition()*cell-mBound.getWidth()/2);
				int y = 0-yoffset;
				if(x<0)
					x=0;
				if(x>maxWidth-mBound.getWidth())
					x=maxWidth-mBound.getWidth();
				d.setBounds(x, y, mBound.getWidth()+x, mBound.getHeight()+y);
				d.draw(canvas);
			}else{
				Paint paint = new Paint();
				paint.setColor(HFBaseWidget.getColorById(mColor,HFModesManager.isDay()));
				paint.setStyle(Paint.Style.FILL);
				paint.setAntiAlias(true);
				// The circle's diameter equals the bound height, and its center is clamped to
				// r..(maxWidth - r).
				int r=mBound.getHeight()/2;
				int centerX=(int)(mHolder.getCurrentPosition()*cell);
				int centerY=(mBound.getHeight()/2);
				if((centerX-r)<0)
					centerX=r;
				if(centerX>maxWidth-r)
					centerX=maxWidth-r;
				canvas.drawCircle(centerX, centerY-yoffset, r, paint);
			}
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {
			return 0;
		}
		
	}
	public HFOnSeekBarChangeListener getOnSeekBarChangeListener() {
		return mOnSeekBarChangeListener;
	}
	public void setOnSeekBarChangeListener(HFOnSeekBarChangeListener mOnSeekBarChangeListener) {
		this.mOnSeekBarChangeListener = mOnSeekBarChangeListener;
	}
	/**
	 * Receives slider events with the owning widget instead of the raw SeekBar.
	 */
	public interface HFOnSeekBarChangeListener{
        void onProgressChanged(HFSliderWidget seekBar, int progress, boolean fromUser);
        void onStartTrackingTouch(HFSliderWidget seekBar);
        void onStopTrackingTouch(HFSliderWidget seekBar);
	}
}
