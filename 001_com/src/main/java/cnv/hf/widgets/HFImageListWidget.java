/*
 * Wraps a list of keyed image entries, read from an HFImageListStorage, and builds a
 * StateListDrawable from the first four entries for normal, focus, click and disabled states. The
 * constructor copies the storage into HFImageItem entries. Entry 0 and entries from index 3 on are
 * converted at once. Entries 1 and 2 are converted afterwards with extra default bitmap values,
 * and only when both exist. The combined drawable is rebuilt whenever an entry is replaced by key,
 * and callers read it through getImageListDrawable.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.ArrayList;

public class HFImageListWidget extends HFBaseWidget {
	/**
	 * Pairs a lookup key with its drawable, so entries can be found by key as well as by list
	 * position.
	 */
	public class HFImageItem {
		private int lKey;
		private HFDrawableWidget tDrawable;
		public int getKey() {
			return lKey;
		}
		public void setKey(int lKey) {
			this.lKey = lKey;
		}
		public HFDrawableWidget getDrawable() {
			return tDrawable;
		}
		public void setDrawable(HFDrawableWidget tDrawable) {
			this.tDrawable = tDrawable;
		}
	}
	private ArrayList<HFImageItem> tImages = null;
	private StateListDrawable statelist = null;

	public HFImageListWidget(Context context, Object widgetData) {
		super(context, widgetData);
		initImageListMembers(widgetData);
	}

	@Override
	protected void setHolder(Context context, Object widgetData) {
		// No view is created for this widget; it supplies only drawables.
		setObject(null);
	}
	
	private void initImageListMembers(Object widgetData) {
		HFWidgetStorage.HFImageListStorage data = (HFWidgetStorage.HFImageListStorage)widgetData;
		
		tImages = new ArrayList<HFImageItem>();
		statelist = new StateListDrawable();

		if(data != null) {
			// Holds entry 0's bitmap value, which later becomes the second default passed when
			// converting the focus and click entries.
			int defaultDrawable = -1;
			HFImageItem tImageFocus = null;
			HFImageItem tImageClick = null;
			HFWidgetStorage.HFImageItemStorage tImageItemStorageFocus = null;
			HFWidgetStorage.HFImageItemStorage tImageItemStorageClick = null;
			for(int i = 0; i < data.getNumOfImages(); i++) {
				HFDrawableWidget tDrawable = null;
				HFImageItem tItem = new HFImageItem();
				HFWidgetStorage.HFImageItemStorage tItemStorage = data.getImageItem(i);
				tItem.setKey(tItemStorage.getlKey());
				// Entries 1 and 2 are kept aside with a null drawable here, since their conversion
				// needs entry 0's value. With only two images, entry 1 stays null and no state
				// list is built.
				if(i == 0) {
					defaultDrawable = tItemStorage.getDrawable().getBitmap();
					tDrawable = convertDynamicDrawable(tItemStorage.getDrawable());
				} else if(i == 1) {
					tImageFocus = tItem;
					tImageItemStorageFocus = tItemStorage;
				} else if(i == 2) {
					tImageClick = tItem;
					tImageItemStorageClick = tItemStorage;
				} else{
					tDrawable = convertDynamicDrawable(tItemStorage.getDrawable());
				}
				tItem.setDrawable(tDrawable);
				tImages.add(tItem);
			}
			
			// All four are set only when the storage has at least three images.
			if(tImageItemStorageFocus != null && tImageItemStorageClick != null && tImageFocus != null && tImageClick != null){
				HFDrawableWidget tDrawableFocus = null;
				HFDrawableWidget tDrawableClick = null;
				// Slot 1 holds entry 0's bitmap value and slot 0 holds the focus entry's value;
				// the same array is passed to both conversions.
				int defaultDrawables[] = new int[2];
				defaultDrawables[1] = defaultDrawable;
				defaultDrawables[0] = tImageItemStorageFocus.getDrawable().getBitmap();
				tDrawableFocus = convertDynamicDrawable(tImageItemStorageFocus.getDrawable(), defaultDrawables);
				tImageFocus.setDrawable(tDrawableFocus);
				defaultDrawables[0] = tImageItemStorageFocus.getDrawable().getBitmap();
				tDrawableClick = convertDynamicDrawable(tImageItemStorageClick.getDrawable(), defaultDrawables);
				tImageClick.setDrawable(tDrawableClick);
			}
		}
		// Runs even when the storage is null, leaving an empty list and a null state list.
		setStateListDrawable();
	}
	
	/**
	 * Builds a new state list only when normal, focus and click are all non-null; otherwise the
	 * previous one is kept. StateListDrawable picks the first matching entry, so focus wins over
	 * pressed and selected, and the enabled-only normal entry is added last as the fallback.
	 */
	public void resetStateListDrawable(Drawable normal, Drawable focus, Drawable click, Drawable disable) {
		if (normal != null && focus != null && click != null) {
			statelist = null;
			statelist = new StateListDrawable();		
			statelist.addState(new int[]{android.R.attr.state_focused}, focus);		
			statelist.addState(new int[]{android.R.attr.state_pressed}, click);
			statelist.addState(new int[]{android.R.attr.state_selected}, click);				
			
			if (disable != null) {
				statelist.addState(new int[]{-android.R.attr.state_enabled}, disable);
			}
			
			statelist.addState(new int[]{android.R.attr.state_enabled}, normal);			
		}
	}
	
	/**
	 * Same rule as resetStateListDrawable: with any of normal, focus or click null, nothing
	 * changes.
	 */
	public void setStateListDrawable(Drawable normal, Drawable focus, Drawable click, Drawable disable) {

		if (normal != null && focus != null && click != null) {
			statelist = null;
			statelist = new StateListDrawable();		
			statelist.addState(new int[]{android.R.attr.state_focused}, focus);		
			statelist.addState(new int[]{android.R.attr.state_pressed}, click);
			statelist.addState(new int[]{android.R.attr.state_selected}, click);				
			
			if (disable != null) {
				statelist.addState(new int[]{-android.R.attr.state_enabled}, disable);
			}
			
			statelist.addState(new int[]{android.R.attr.state_enabled}, normal);			
		}
	}
	
	/**
	 * Rebuilds the state list from list positions 0 to 3. Unlike the public variants, it clears
	 * the state list first, so a missing normal, focus or click leaves getImageListDrawable
	 * returning null. Here the selected state shows the focus image, not the click one.
	 */
	private void setStateListDrawable() {

		Drawable normal = null;
		Drawable focus = null;
		Drawable click = null;
		Drawable disable = null;

		if (tImages.size() > 0) {
			normal = getDrawable(tImages.get(0).getDrawable());
		}
		if (tImages.size() > 1) {
			focus = getDrawable(tImages.get(1).getDrawable());
		}

		if (tImages.size() > 2) {
			click = getDrawable(tImages.get(2).getDrawable());
		}

		if (tImages.size() > 3) {
			disable = getDrawable(tImages.get(3).getDrawable());
		}

		statelist = null;
		if (normal!= null && focus != null && click != null) {
			statelist = new StateListDrawable();		
			statelist.addState(new int[]{android.R.attr.state_focused}, focus);		
			statelist.addState(new int[]{android.R.attr.state_pressed}, click);
			statelist.addState(new int[]{android.R.attr.state_selected}, focus);		
			if (disable != null) {
				statelist.addState(new int[]{-android.R.attr.state_enabled}, disable);
			}			
			statelist.addState(new int[]{android.R.attr.state_enabled}, normal);
		}
	}
	
	public Drawable getImageListDrawable (){
		return statelist;
	}
	
	public int getNumOfImages() {
		return tImages.size();
	}
	
	public HFDrawableWidget getImageByIndex(int lIndex) {
		// Out-of-range indexes return null instead of throwing.
		if(lIndex < 0 || lIndex >= tImages.size()) return null;
		return tImages.get(lIndex).getDrawable();
	}
	
	public HFDrawableWidget getImageByKey(int in_lKey) {
		// Linear scan; with duplicate keys the first match wins.
		for(int i = 0; i < tImages.size(); i++) {
			if(tImages.get(i).getKey() == in_lKey) {
				return tImages.get(i).getDrawable();
			}
		}
		
		return null;
	}
	
	/**
	 * Only the first entry with the key is replaced, and the state list is rebuilt at once. An
	 * unknown key changes nothing.
	 */
	public void setImageByKey(int in_lKey, HFDrawableWidget in_pDrawable) {
		for(int i = 0; i < tImages.size(); i++) {
			if(tImages.get(i).getKey() == in_lKey) {
				tImages.get(i).setDrawable(in_pDrawable);
				setStateListDrawable();
				break;
			}
		}
	}
}
