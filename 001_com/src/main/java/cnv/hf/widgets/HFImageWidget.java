/*
 * Shows one image in a custom ImageView, taken from HFImageStorage. The image is either the
 * widget's default drawable or a converted one. It is applied as a bitmap or, when the effect's
 * low bit is set, as a solid color chosen by day or night mode, and it is re-applied whenever the
 * mode changes. The view's onDraw lets registered listeners replace or add to the normal drawing.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HFImageWidget extends HFBaseWidget {
	private HFDrawableWidget mDrawable = null;

	public HFImageWidget(Context context, Object widgetData) {
		super(context, widgetData);
		initImageMembers(widgetData);
	}

	@Override
	protected void setHolder(Context context, Object widgetData) {
		HFImageView iv = new HFImageView(context);
		iv.setHolder(this);
		setObject(iv);
	}

	private void initImageMembers(Object widgetData) {
		HFWidgetStorage.HFImageStorage data = (HFWidgetStorage.HFImageStorage)widgetData;

		if(data != null){
			HFWidgetStorage.HFDrawableStorage ds = data.getImage();
			// An effect of 0 selects the widget's default drawable; any other value converts the
			// stored description.
			if (ds.getEffect() == 0) {
				mDrawable = getDefaultDrawable();
			} else {
				mDrawable = convertDynamicDrawable(ds, false, null);
			}			
			setImageDrawable(mDrawable, HFModesManager.isDay());
		}
		// The default drawable is cleared only after mDrawable has been taken and shown.
		setDefaultDrawable(null);
		getObject().setBackgroundDrawable(null);
	}
	
	public Drawable getImageDrawable() {
		return ((ImageView)getObject()).getDrawable();
	}
	
	public void setImageDrawable(Drawable drawable) {
		ImageView iv = (ImageView)getObject();
		// Null is always passed through, clearing the image; a non-null drawable is skipped when
		// the view already shows that same instance.
		if(drawable == null || (drawable != null && iv.getDrawable() != drawable)) iv.setImageDrawable(drawable);
	}
	
	/**
	 * A bitmap takes precedence; without one, a color is used only when bit 0x01 of the effect is
	 * set, otherwise the view is left unchanged.
	 */
	public void setImageDrawable(HFDrawableWidget drawable, boolean isDay) {
		if (drawable != null){
			if(drawable.getBitmap() != null) {
				setImageDrawable(drawable.getBitmap());
			} else{
				if((drawable.getEffect() & 0x01) == 0x01) {
					setImageDrawable(new ColorDrawable(getColorById (drawable.getColor(), isDay)));
				}
			}
		}	
	}
	
	/**
	 * Re-applies the stored drawable so color images pick up the color for the new mode.
	 */
	protected void onDayChange(boolean isDay) {
		super.onDayChange(isDay);
		setImageDrawable (mDrawable, isDay);
	}
	
	protected class HFImageView extends ImageView{
		private HFImageWidget mHolder = null;

		public HFImageView(Context context) {
			super(context);
		}

		public HFImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public HFImageView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		
		/**
		 * A before-listener returning true skips both the normal drawing and the after-listener.
		 * Exceptions from either listener are swallowed, so drawing goes on.
		 */
		protected void onDraw (Canvas canvas) {
			HFImageWidget holder = getHolder();
			if(holder != null) {
				HFOnWidgetDrawInterface listener = holder.getOnDrawListener();
				if(listener != null) {
					try
					{
						if(listener.onDraw(holder, canvas)) return;
					}catch (Exception e){}
				}
			}
			
			super.onDraw(canvas);
			
			if(holder != null) {
				HFOnWidgetDrawAfterInterface listener = holder.getOnDrawAfterListener();
				if(listener != null) {
					try
					{
						listener.onDrawAfter(holder, canvas);
					}catch (Exception e){}
				}
			}	
		}

		protected HFImageWidget getHolder() {
			return mHolder;
		}

		protected void setHolder(HFImageWidget mHolder) {
			this.mHolder = mHolder;
		}
	}
}
