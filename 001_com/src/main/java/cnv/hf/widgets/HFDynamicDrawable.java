/*
 * Fetches its real image at every draw through the launcher callback that HFModesManager holds,
 * either by resource id (with fallback ids tried in order) or by an opaque info object, and then
 * sizes and paints it. In top-level mode the image fills the parent view's measured size, or the
 * widget bound when the view is unmeasured, and can be aspect-fitted and centered instead. In
 * child mode it uses a stored copy of the child's bound, turned into offsets from the parent's
 * bound. After the image is drawn, a cover drawable or a color rectangle (rounded when a radius is
 * set) is painted over the same area. The resource constructors go through init and select the
 * resource type, while the info-object constructor selects the symbol type.
 */
package cnv.hf.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class HFDynamicDrawable extends Drawable {
	
	/**
	 * Values for mDrawableType, which picks the getDrawable branch: resource means lookup by
	 * mResid, and symbol means lookup by mPRInfo.
	 */
	public static class HFDrawableType {
		public static final int eDrawableType_Resource = 0;
		public static final int eDrawableType_PicSymbol = 1;
	}
	
	/**
	 * -1 means no resource, and draw then paints only when mPRInfo is set.
	 */
	private int mResid = -1;
	/**
	 * -1 means no overlay color, so the ARGB int -1 (opaque white) is read as "none".
	 */
	private int mColor = -1;
	/**
	 * 0 paints a square overlay; any other value is the corner radius on both axes.
	 */
	private float mRadius = 0;
	private Object mPRInfo = null;
	private boolean mIsChildren = false;
	private int mDrawableType = HFDrawableType.eDrawableType_Resource;
	private HFBaseWidget mParent = null;
	/**
	 * Copy of the child's bound, in the same coordinates as the parent's bound, set only in child
	 * mode when a bound was given.
	 */
	private HFWidgetBound mDrawableBound = null;
	/**
	 * When true, top-level mode keeps the image's aspect ratio instead of stretching it to the
	 * view.
	 */
	private boolean mIsFixedScale = false;
	private Drawable mDrawableCover;
	/**
	 * Fallback ids, tried in order when the primary resource yields no drawable.
	 */
	private int [] mDefaultIds;

	/**
	 * A defaultID of -1 means no fallback.
	 */
	public HFDynamicDrawable(HFBaseWidget parent, int resid, int defaultID, boolean isChildren, HFWidgetBound mDrawBound) {
		init(parent, resid, defaultID, isChildren, mDrawBound);
	}

	public HFDynamicDrawable(HFBaseWidget parent, int resid, boolean isChildren, HFWidgetBound mDrawBound) {
		init(parent, resid, -1, isChildren, mDrawBound);
	}
	
	/**
	 * The flag is set before init, which does not touch it.
	 */
	public HFDynamicDrawable(HFBaseWidget parent, int resid, boolean isChildren, HFWidgetBound mDrawBound,boolean isFixedScale) {
		this.mIsFixedScale = isFixedScale;
		init(parent, resid, -1, isChildren, mDrawBound);
	}
	
	/**
	 * The array is assigned before init, which is passed -1 and so does not replace it.
	 */
	public HFDynamicDrawable(HFBaseWidget parent, int resid, int [] defaultIds, boolean isChildren, HFWidgetBound mDrawBound) {
		mDefaultIds = defaultIds;
		init(parent, resid, -1, isChildren, mDrawBound);
	}

	/**
	 * mResid stays -1, so draw paints only if in_pInfo is non-null.
	 */
	public HFDynamicDrawable(HFBaseWidget parent, Object in_pInfo, boolean isChildren, HFWidgetBound mDrawBound) {
		this.mPRInfo = in_pInfo;
		this.mIsChildren = isChildren;
		mParent = parent;
		initDrawableBound(isChildren, mDrawBound);
		setDrawableType(HFDrawableType.eDrawableType_PicSymbol);
	}

    public void setDrawColor(int color){
        this.mColor = color;
    }
    public void setDrawRadius(float radius)
    {
    	this.mRadius = radius;
    }
    
    public void setClickCoverDrawable(Drawable drawable) {
    	mDrawableCover = drawable;
    }

	/**
	 * Shared setup for the resource constructors; it wraps a single default id into a one-element
	 * array.
	 */
	private void init(HFBaseWidget parent, int resid, int defaultID, boolean isChildren, HFWidgetBound mDrawBound) {
		this.mResid = resid;
		if(defaultID != -1){
			mDefaultIds = new int[1];
			mDefaultIds[0] = defaultID;
		}
		this.mIsChildren = isChildren;
		mParent = parent;
		initDrawableBound(isChildren, mDrawBound);
		setDrawableType(HFDrawableType.eDrawableType_Resource);
	}

	/**
	 * Copies the four values into a new bound; a child with no bound gets none, and draw then
	 * leaves the image's bounds as fetched.
	 */
	private void initDrawableBound(boolean isChildren, HFWidgetBound mDrawBound) {
		if(isChildren == true && mDrawBound != null){
			mDrawableBound = new HFWidgetBound();
			mDrawableBound.setLeft(mDrawBound.getLeft());
			mDrawableBound.setTop(mDrawBound.getTop());
			mDrawableBound.setWidth(mDrawBound.getWidth());
			mDrawableBound.setHeight(mDrawBound.getHeight());
		}
	}

	/**
	 * Fetches the image anew on each call, sets its bounds by mode, draws it, then draws the
	 * overlay; any exception triggers a GC and a parent redraw.
	 */
	@Override
	public void draw(Canvas canvas) {
		try{
			if(-1 != mResid || mPRInfo != null)
			{
				Drawable drawable = getDrawable();
				if(null != drawable){
					Paint paint = null;
					if(mIsChildren == false){
						if(mParent != null
								&& mParent.getObject() != null){
							View view = mParent.getObject();
							int curW = view.getMeasuredWidth();
							int curH = view.getMeasuredHeight();
							// Both zero means the view has not been measured yet.
							if(curW == 0 && curH == 0){
								// parent has no measure specification.
								curW = mParent.getBound().getWidth();
								curH = mParent.getBound().getHeight();
							}
							if(mIsFixedScale) {
								// The aspect ratio comes from whatever bounds the launcher's
								// drawable already carries.
								Rect rect = drawable.getBounds();
								if(rect != null) {
									int width = rect.width();
									int height = rect.height();
									if(height != 0 && width != 0 
											&& curW != 0 && curH != 0) {
										// Example: image bounds 100 wide and 200 high give
										// imgscale 2.0; a view of 300x300 gives viewscale 1.0, so
										// drawwidth is 300/2 = 150 and the bounds become (75, 0,
										// 225, 300).
										float imgscale = (height * 1.0f) / (width);
										float viewscale = (curH * 1.0f) / (curW);
										if(imgscale > viewscale) {
											int drawwidth = (int)((curH * 1.0f) / imgscale);
											drawable.setBounds((curW - drawwidth)/2, 0, (curW - drawwidth)/2 + drawwidth, curH);
										}else {
											int drawheight = (int)((curW * 1.0f) * imgscale);
											drawable.setBounds(0, (curH - drawheight)/2, curW, (curH - drawheight)/2 + drawheight);
										}
									}else {
										// Zero image or view size would divide by zero, so the
										// image fills the view instead.
										drawable.setBounds(0, 0, curW, curH);
									}
								}
							}else {
								drawable.setBounds(0, 0, curW, curH);
							}
						}else{
							// With no parent view, the image takes this drawable's own bounds.
							drawable.setBounds(getBounds());
						}
					}else{
						if(mDrawableBound != null){
							int leftOfName = 0;
							int topOfName = 0;
							if(mParent != null){
								// Switch widgets refresh the stored bound from the switch bound on
								// every draw.
								if(mParent instanceof HFSwitchWidget){
									HFWidgetBound bound = ((HFSwitchWidget)mParent).getSwitchBound();
									mDrawableBound.setBound(bound);
								}
								// Converts to offsets from the parent bound; for example, child
								// left 120 and parent left 100 give 20.
								leftOfName = mDrawableBound.getLeft() - mParent.getBound().getLeft();
								topOfName = mDrawableBound.getTop() - mParent.getBound().getTop();
							}
							drawable.setBounds(leftOfName, topOfName, mDrawableBound.getWidth()+leftOfName, mDrawableBound.getHeight()+topOfName);
						}
					}
					drawable.draw(canvas);
					drawable.setCallback(null);
					// The overlay covers exactly the area the image was drawn in.
					Rect bound = drawable.getBounds();
					// A cover drawable takes precedence over the color overlay.
					if(mDrawableCover != null) {
						mDrawableCover.setBounds(bound.left, bound.top, bound.right, bound.bottom);
						mDrawableCover.draw(canvas);
						mDrawableCover.setCallback(null);
					}else if(mColor != -1){
                        paint = new Paint();
                        paint.setColor(mColor);
                        if(0==mRadius)
                        	canvas.drawRect(bound, paint);
                        else
                    	{
                        	RectF rectF = new RectF();
                        	rectF.left = bound.left;
                        	rectF.top = bound.top;
                        	rectF.right = bound.right;
                        	rectF.bottom = bound.bottom;
                    		canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
                    	}
                    }
				}
			}
		}catch(Exception e){
			// free memory and ask the parent view to redraw.
			System.gc();
			if(mParent != null){
				mParent.getObject().postInvalidate();
			}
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
	
	public int getResourceId() {
		return mResid;
	}

	/**
	 * Returns null when no launcher is registered. For the resource type, the first non-null
	 * result wins: mResid, then each fallback in order. For example, if resid 5 yields null and
	 * the fallbacks are {7, 8}, id 7 is tried and then id 8.
	 */
	protected Drawable getDrawable() {
		Drawable drawable = null;
		HFModesManager.HFOnLaunchDrawableInterface launcher = HFModesManager.getOnLaunchDrawableListener();
		if(null != launcher){
			if(getDrawableType() == HFDrawableType.eDrawableType_Resource){
				drawable = launcher.OnLaunchDrawable(mResid);
				if(drawable == null && mDefaultIds != null && mDefaultIds.length > 0){
					for(int i = 0; i < mDefaultIds.length; i++) {
						drawable = launcher.OnLaunchDrawable(mDefaultIds[i]);
						if(drawable != null)
							return drawable;
					}
				}
			}else{
				drawable = launcher.OnLaunchDrawable(mPRInfo);
			}
		}
		return drawable;
	}

	/**
	 * Fetches the image again and copies its padding to the parent view, but only when getPadding
	 * reports that padding exists.
	 */
	protected void setPadding() {
		if(mParent != null
				&& mParent.getObject() != null){
			Drawable drawable = getDrawable();
			if(drawable != null){
				Rect r = new Rect();
				boolean result = drawable.getPadding(r);
				if(result){
					mParent.getObject().setPadding(r.left, r.top, r.right, r.bottom);
				}
			}
		}
	}
	
	/**
	 * Same as setPadding(), but uses the given drawable instead of fetching one.
	 */
	protected void setPadding(Drawable drawable) {
		if(drawable != null
				&& mParent != null
				&& mParent.getObject() != null){
			Rect r = new Rect();
			boolean result = drawable.getPadding(r);
			if(result){
				mParent.getObject().setPadding(r.left, r.top, r.right, r.bottom);
			}
		}
	}

	public int getDrawableType() {
		return mDrawableType;
	}
	
	/**
	 * Must match how the instance was built, because getDrawable uses mResid for the resource type
	 * and mPRInfo otherwise.
	 */
	public void setDrawableType(int drawableType) {
		this.mDrawableType = drawableType;
	}
	
}
