/*
 * Wraps a horizontal-style Android ProgressBar in the HF widget model and configures it from an
 * HFProgressStorage record. The constructor and the storage-based changeOrientation both run the
 * same sequence: copy the bound, the style and the start/center/end drawables into this widget,
 * then rebuild the bar's layered progress drawable from them. setLayerDrawable swaps each layer
 * for a rounded top-to-bottom gradient whose colours come from the default drawable or the three
 * item drawables, but only when their effect bit 0 is set. The max and progress accessors read and
 * write the held ProgressBar directly.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.ProgressBar;

public class HFProgressWidget extends HFBaseWidget {
	/**
	 * Holds the start, center and end drawables whose colours feed the progress layer gradient.
	 */
	private HFProgressItem progressItem;
	private HFWidgetBound progressBound;		//progress zone
	/**
	 * Stored only; nothing in this class reads it to change how the bar is drawn.
	 */
	private int progressStyle;
	public HFProgressWidget(Context context, Object widgetData){
		super(context, widgetData);
		// Both holders are created after super(...) and before initProgressMembers, so the setters
		// it calls find them non-null.
		progressItem = new HFProgressItem();
		progressBound = new HFWidgetBound();
		

		initProgressMembers(widgetData);
	}
	
	protected void setHolder(Context context, Object widgetData){
		// The horizontal style matters: setLayerDrawable casts the bar's progress drawable to
		// LayerDrawable and looks up its background, secondaryProgress and progress layers by id.
		setObject(new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal));
	}
	
	private void initProgressMembers(Object widgetData){
		// Data of any other storage type throws ClassCastException here; null data skips all setup
		// and leaves the theme's default drawable in place.
		HFWidgetStorage.HFProgressStorage pData = (HFWidgetStorage.HFProgressStorage)widgetData;
		if(pData != null){
			setProgressBound(pData.getPogressBound());
			setProgressStyle(pData.getProgressStyle());
			setProgressItem(pData.getProgressItem());
			
			// Must run after setProgressItem, because getProgressColors reads the item drawables
			// just stored.
			setLayerDrawable();
		}
	}
	
	/**
	 * Null storage leaves the current item drawables untouched; otherwise all three are replaced,
	 * each converted by the base class's convertDrawable.
	 */
	private void setProgressItem(HFWidgetStorage.HFProgressItemStorage progressItemStorage){
		if(progressItemStorage != null){
			setStartDrawable(convertDrawable(progressItemStorage.getStartDrawable()));
			setEndDrawable(convertDrawable(progressItemStorage.getEndDrawable()));
			setCenterDrawable(convertDrawable(progressItemStorage.getCenterDrawable()));
		}
	}
	
	/**
	 * Returns 0 when no ProgressBar is held; otherwise the bar's own max.
	 */
	public int getMaxProgress(){
		int nMax = 0;
		ProgressBar progressBar = (ProgressBar)getObject();
		if(progressBar != null){
			nMax= progressBar.getMax();
		}
		
		return nMax;
	}
	
	public void setMaxProgress(int nMax){
		ProgressBar progressBar = (ProgressBar)getObject();
		if(progressBar != null){
			progressBar.setMax(nMax);
		}
	}
	
	public HFWidgetBound getProgressBound(){
		return progressBound;
	}
	
	/**
	 * Copies the values into the existing bound object rather than replacing it, so a reference
	 * from getProgressBound stays current.
	 */
	public void setProgressBound(HFWidgetBound widgetBound){
		progressBound.setBound(widgetBound);
	}
	
	public int getProgressStyle(){
		return progressStyle;
	}
	
	public void setProgressStyle(int style){
		progressStyle = style;
	}

	public HFDrawableWidget getStartDrawable(){
		return progressItem != null ? progressItem.getStartDrawable() : null;
	}
	
	public void setStartDrawable(HFDrawableWidget drawable){
		if(progressItem != null)
			progressItem.setStartDrawable(drawable);
	}
	
	public HFDrawableWidget getEndDrawable(){
		return progressItem != null ? progressItem.getEndDrawable() : null;
	}
	
	public void setEndDrawable(HFDrawableWidget drawable){
		if(progressItem != null)
			progressItem.setEndDrawable(drawable);
	}
	
	public HFDrawableWidget getCenterDrawable(){
		return progressItem != null ? progressItem.getCenterDrawable() : null;
	}
	
	public void setCenterDrawable(HFDrawableWidget drawable){
		if(progressItem != null)
			progressItem.setCenterDrawable(drawable);
	}
	
	/**
	 * Returns the bar's current progress, or 0 when no bar is held.
	 */
	public int getProgress(){
		int nMax = 0;
		ProgressBar progressBar = (ProgressBar)getObject();
		if(progressBar != null){
			nMax= progressBar.getProgress();
		}
		
		return nMax;
	}
	
	public void setProgress(int nMax){
		ProgressBar progressBar = (ProgressBar)getObject();
		if(progressBar != null){
			progressBar.setProgress(nMax);
		}
	}
	
	/**
	 * Storage-based rotation repeats the constructor's setup on top of the base class's work; the
	 * result is always 0.
	 */
	protected int changeOrientation(HFWidgetStorage.HFBaseStorage widgetData){
		super.changeOrientation(widgetData);
		
		HFWidgetStorage.HFProgressStorage pData = (HFWidgetStorage.HFProgressStorage)widgetData;
		if(pData != null){
			setProgressBound(pData.getPogressBound());
			setProgressStyle(pData.getProgressStyle());
			setProgressItem(pData.getProgressItem());
			
			setLayerDrawable();
		}
		
		return 0;
	}
	
	/**
	 * Widget-based rotation copies only the progress bound from the other widget, not its style or
	 * drawables, and always returns 0.
	 */
	protected int changeOrientation(HFBaseWidget widget){
		super.changeOrientation(widget);
		
		HFProgressWidget pBase = (HFProgressWidget)widget;
		if(pBase != null){
			setProgressBound(pBase.getProgressBound());
		}
		
		return 0;
	}
	
	/**
	 * Starts from three fixed default colours. If the default drawable has effect bit 0 set, all
	 * three entries become the same resolved colour for the current day/night mode, so the
	 * gradient renders as a flat fill. For example, effect 3 gives 3 & 1 = 1 and the entries are
	 * replaced; effect 2 keeps the defaults.
	 */
	private int []getBackgroundColors(){
		int [] multiColors = {Color.parseColor("#ff9d9e9d"), Color.parseColor("#ff5a5d5a"), Color.parseColor("#ff747674")};
		HFDrawableWidget drawable = getDefaultDrawable();
		if (drawable != null && (drawable.getEffect() & 1) == 1) {
			for (int index = 0; index < multiColors.length; index++)
				multiColors[index] = HFBaseWidget.getColorById(drawable.getColor(), HFModesManager.isDay());
		}
		
		return multiColors;
	}
	
	/**
	 * The defaults are replaced only when all three item drawables exist and every one has effect
	 * bit 0 set. If even one fails, all three defaults stay, so start, center and end colours are
	 * never mixed with defaults.
	 */
	private int []getProgressColors(){
		int [] multiColors = {Color.parseColor("#80ff0000"), Color.parseColor("#8000ff00"), Color.parseColor("#ff747674")};
		HFDrawableWidget startDrawable = getStartDrawable();
		HFDrawableWidget centerDrawable = getCenterDrawable();
		HFDrawableWidget endDrawable = getEndDrawable();
		if (startDrawable != null && centerDrawable != null && endDrawable != null &&
			(startDrawable.getEffect() & 1) == 1 &&
			(centerDrawable.getEffect() & 1) == 1 &&
			(endDrawable.getEffect() & 1) == 1) {
			multiColors[0] = HFBaseWidget.getColorById(startDrawable.getColor(), HFModesManager.isDay());
			multiColors[1] = HFBaseWidget.getColorById(centerDrawable.getColor(), HFModesManager.isDay());
			multiColors[2] = HFBaseWidget.getColorById(endDrawable.getColor(), HFModesManager.isDay());
		}
		
		return multiColors;
	}
	
	/**
	 * Builds a new LayerDrawable with one entry per existing layer, chosen by layer id, and
	 * installs it as the bar's progress drawable. The old drawable is only read for its layer
	 * count, ids and current progress level.
	 */
	private void setLayerDrawable(){
		LayerDrawable pProgressDrawable = (LayerDrawable)((ProgressBar)getObject()).getProgressDrawable();
		Drawable[] newDrawables = new Drawable[pProgressDrawable.getNumberOfLayers()];
		// Half the widget height is used as the corner radius, so the ends are fully rounded; a
		// height of 40 gives 20 for each of the eight x/y corner values.
		float radiu = getBound().getHeight() / 2;
		((ProgressBar)getObject()).setBackgroundDrawable(null);
		
		for(int i = 0; i < pProgressDrawable.getNumberOfLayers(); ++i){
			GradientDrawable mDrawable = null;
			switch (pProgressDrawable.getId(i)) {
			case android.R.id.background:
				// The background and secondaryProgress layers share the same colours and shape.
				mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,getBackgroundColors());
				mDrawable.setGradientCenter(0.0f, 0.75f);
		    	mDrawable.setGradientRadius((float)(Math.sqrt(5) * 60));
		    	mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		    	mDrawable.setCornerRadii(new float[]{radiu, radiu, radiu, radiu, radiu, radiu, radiu, radiu});
		        newDrawables[i] = mDrawable;
		            
		        break;
		    case android.R.id.secondaryProgress:
		    	mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, getBackgroundColors());
		    	mDrawable.setGradientCenter(0.0f, 0.75f);
		    	mDrawable.setGradientRadius((float)(Math.sqrt(5) * 60));
		    	mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		    	mDrawable.setCornerRadii(new float[]{radiu, radiu, radiu, radiu, radiu, radiu, radiu, radiu});
		        newDrawables[i] = mDrawable;
		            
		        break;
		    case android.R.id.progress:
		    	mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, getProgressColors());
		    	mDrawable.setGradientCenter(0.0f, 0.75f);
		    	mDrawable.setGradientRadius((float)(Math.sqrt(5) * 60));
		    	mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		    	mDrawable.setCornerRadii(new float[]{radiu, radiu, radiu, radiu, radiu, radiu, radiu, radiu});
	    	
		        Drawable olddr =  pProgressDrawable.getDrawable(i);
		        // The progress fill is wrapped in a horizontal ClipDrawable anchored left, so the
		        // bar's level controls how much of the gradient shows.
		        ClipDrawable proDraw = new ClipDrawable(mDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		        // Carrying over the old layer's level keeps the current progress visible without
		        // waiting for the next setProgress.
		        proDraw.setLevel(olddr.getLevel());
		        newDrawables[i]=proDraw;
		            
		     	break;
		     default:
		            break;
		     }         
		}        
		
		LayerDrawable newLayDrawable = new LayerDrawable(newDrawables);
		// Copies each layer id onto the new drawable so ProgressBar can still find the progress
		// layer by id when it updates levels.
		for (int id = 0; id < pProgressDrawable.getNumberOfLayers(); id++) { 
			  newLayDrawable.setId(id, pProgressDrawable.getId(id));
		}
		((ProgressBar)getObject()).setProgressDrawable(newLayDrawable);
	}
	
	/**
	 * Style values for the progressStyle field.
	 */
	public class ProgressStyle{
		public static final int eProgressStyle_Horiz = 1;
		public static final int eProgressStyle_Spinner = 2;
	}
	
	/**
	 * Plain holder for the three item drawables; no defaults are applied, so each may be null.
	 */
	public class HFProgressItem{
		private HFDrawableWidget startDrawable;
		private HFDrawableWidget endDrawable;
		private HFDrawableWidget centerDrawable;
		
		public HFDrawableWidget getStartDrawable() {
			return startDrawable;
		}
		
		public void  setStartDrawable(HFDrawableWidget startDrawable){
			this.startDrawable = startDrawable;
		}
		
		public HFDrawableWidget getEndDrawable() {
			return endDrawable;
		}
		
		public void setEndDrawable(HFDrawableWidget endDrawable) {
			this.endDrawable = endDrawable;
		}
		
		public HFDrawableWidget getCenterDrawable() {
			return centerDrawable;
		}
		
		public void setCenterDrawable(HFDrawableWidget centerDrawable) {
			this.centerDrawable = centerDrawable;
		}
	}
}
