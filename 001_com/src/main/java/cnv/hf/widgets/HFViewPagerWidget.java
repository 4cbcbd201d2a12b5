/*
 * Shows pages in a ViewPager and lays a row of guide images over it, near the top and centred, one
 * image per page. The pager's adapter is the inner HFViewPagerAdapter. It asks an outside
 * HFViewPagerAdapterWidget for the page count and lets it fill each page once the page layer has
 * been built from a layer id through the mode widget. Page layers are cached by position until
 * resetItem drops them, and since getItemPosition returns POSITION_NONE, notifyDataChanged
 * rebuilds every page. Guide drawables, sizes and margins must be set before setAdapter or
 * notifyDataChanged, because addImgs reads them when it builds the row.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;

/**
 * Paging widget: a ViewPager with a row of guide images laid over it. Each page is a layer widget
 * built from a layer id and cached by page position in mPageLayers.
 */
public class HFViewPagerWidget extends HFBaseWidget 
{
	/**
	 * Filled lazily by instantiateItem and emptied only by resetItem; destroyItem leaves entries
	 * in place so layers are reused.
	 */
	private HashMap<Integer, HFLayerWidget> mPageLayers;
	/**
	 * One layer id per page, copied from the storage; when it holds a single id, every page uses
	 * that id.
	 */
	private int[] mPageLayersIDs;
	/**
	 * Optional, set from outside: maps a page position to an index in mPageLayersIDs; when null,
	 * the position is used directly.
	 */
	private int[] mPageIndexsMapping;
	
	/**
	 * getCount falls back to this when the outside adapter reports zero pages.
	 */
	private int mPageNum;
	private HFViewPagerAdapterWidget mViewPagerAdapterWidget;
	
	private ViewPagerLayout mViewPagerLayout;
	
	/**
	 * Guide image margins and size in pixels. Left, right, width and height default to 8 and 16
	 * scaled by the mode's X factor, so a factor of 1.5 gives margins of 12 and images of 24 by
	 * 24.
	 */
	private int mImgMarginLeft, mImgMarginRight;
	private int mImgMarginTop = 0;
	private int mImgMarginBottom = 0;
	private int mImgWidth = 0;
	private int mImgHeight = 0;
	/**
	 * While this is null, addImgs builds no guide images at all.
	 */
	private Drawable mImgDrawable;
	private Drawable mImgSelectedDrawable;
	
	public HFViewPagerWidget(Context context, Object data)
	{
		super(context, data);
		
		initViewPagerMembers(data);
	}
	
	@Override
	protected void setHolder(Context context, Object data)
	{
		// The base widget holds this layout, which is why getObject() is cast to ViewPagerLayout
		// throughout.
		mViewPagerLayout = new ViewPagerLayout(context);
		setObject(mViewPagerLayout);
	}
	
	private void initViewPagerMembers(Object data)
	{
		// Data must be page-control storage, or the cast throws. With null data, mPageLayers and
		// mPageLayersIDs stay unset, and resetItem and page creation depend on them.
		HFWidgetStorage.HFPageControlStorage pData = (HFWidgetStorage.HFPageControlStorage)data;
		if(pData != null)
		{
			mPageLayers = new HashMap<Integer, HFLayerWidget>();
			
			mPageNum = pData.getNumOfPages();		
			if(mPageNum > 0)
			{
				mPageLayersIDs = null;
				
				mPageLayersIDs = new int[mPageNum];
				for(int i = 0;i < mPageNum;i++)
				{
					mPageLayersIDs[i] = pData.getPageLayerIds()[i];
				}
			}	
		}
		
		mImgMarginLeft = (int)(8*HFModesManager.getCurrentMode().getXScaleFactor());
		mImgMarginRight = mImgMarginLeft;
		mImgWidth = (int)(16*HFModesManager.getCurrentMode().getXScaleFactor());
		mImgHeight = mImgWidth;	
	}
	
	public void setGuideDrawable(Drawable drawable)
	{
		mImgDrawable = drawable;
	}
	
	public void setGuideDrawable(int drawableID)
	{
		// Resources.getDrawable throws NotFoundException for an unknown id.
		mImgDrawable = mViewPagerLayout.getContext().getResources().getDrawable(drawableID);
	
	}
	
	public void setGuideSelectedDrawable(Drawable drawable)
	{
		mImgSelectedDrawable = drawable;
	}
	
	public void setGuideSelectedDrawable(int drawableID)
	{
		mImgSelectedDrawable = mViewPagerLayout.getContext().getResources().getDrawable(drawableID);
	
	}
	
	/**
	 * The inner pager adapter is installed only when none is set yet, so a later non-null call
	 * just swaps mViewPagerAdapterWidget, which the inner adapter reads live, and does not rebuild
	 * the guide row.
	 */
	public void setAdapter(HFViewPagerAdapterWidget adapter)
	{
		mViewPagerAdapterWidget = adapter;
		if(adapter != null && ((ViewPagerLayout)getObject()).getViewPager().getAdapter() == null)
		{
			((ViewPagerLayout)getObject()).getViewPager().setAdapter(new HFViewPagerAdapter());
			// The guide count comes from the outside adapter's own count, so a count of 0 here
			// gives no images, even though the pager falls back to mPageNum pages.
			mViewPagerLayout.addImgs(adapter.getCount());
		}
		
		if(adapter == null)
		{
			((ViewPagerLayout)getObject()).getViewPager().setAdapter(null);
		}
	}
	
	public void notifyDataChanged()
	{
		PagerAdapter adapter = ((ViewPagerLayout)getObject()).getViewPager().getAdapter();
		if(adapter != null)
		{
			// The row is rebuilt from the inner adapter's count, which includes the
			// zero-to-mPageNum fallback.
			mViewPagerLayout.addImgs(adapter.getCount());
			adapter.notifyDataSetChanged();
		}
		getObject().postInvalidate();
	}
	
	protected HFLayerWidget createLayerById(int id)
	{
		if(id > -1)
		{
			View view = getObject();
			if(view != null)
			{
				// The view's context must be an HFModeWidget, or the cast throws; a negative id or
				// a missing view gives null.
				HFModeWidget modeWidget = (HFModeWidget)(view.getContext());
				if(modeWidget != null)
				{
					return modeWidget.createLayerWidgets(id);
				}
			}
		}
		
		return null;
	}
	
	public void setCurrentItem(int currIndex)
	{
		((ViewPagerLayout)getObject()).getViewPager().setCurrentItem(currIndex);
		
		LinearLayout imgsLayout = mViewPagerLayout.getImgsLayout();
		if(imgsLayout != null)
		{
			int imgsCount = imgsLayout.getChildCount();
			for(int i = 0;i < imgsCount;i++)
			{
				if (imgsLayout.getChildAt(i) instanceof ImageView)
				{
					ImageView imgView = (ImageView)(imgsLayout.getChildAt(i));
					// Each guide image is first reset to the normal drawable, and then only the
					// one at currIndex gets the selected drawable; for example, currIndex 2 of 4
					// marks the third image.
					if(mImgDrawable != null)
					{
						imgView.setImageDrawable(mImgDrawable);
					}
					
					if(mImgSelectedDrawable != null && i == currIndex)
					{
						imgView.setImageDrawable(mImgSelectedDrawable);
					}
				}
			}
		}
		
		mViewPagerLayout.postInvalidate();
	}
	
	public void setGuideImgsMargin(int left, int top, int right, int bottom)
	{
		mImgMarginLeft = left;
		mImgMarginTop = top;
		mImgMarginRight = right;
		mImgMarginBottom = bottom;
	}
	
	public void setGuideImgsWidthHeight(int width, int height)
	{
		mImgWidth = width;
		mImgHeight = height;
	}
	
	public int getCurrentItem()
	{
		return ((ViewPagerLayout)getObject()).getViewPager().getCurrentItem();
	}
	
	public void resetItem(int index)
	{
		// A negative index drops every cached layer; otherwise only that position is dropped, so
		// the next instantiateItem builds it again from its id.
		if(index < 0)
		{
			mPageLayers.clear();
		}
		else
		{
			mPageLayers.remove(index);
		}
	}
	
	public int[] getPageIndexsMapping()
	{
		return this.mPageIndexsMapping;
	}
	
	public void setPageIndexsMapping(int[] indexsMapping)
	{
		this.mPageIndexsMapping = indexsMapping;
	}
	
	public ViewPager getViewPager()
	{
		return mViewPagerLayout.getViewPager();
	}
	
	private class ViewPagerLayout extends RelativeLayout
	{
		private Context mContext;
		private LinearLayout mLayoutImgs = null;
		private ViewPager mViewPager;
		
		public ViewPagerLayout(Context context)
		{
			super(context);
			addViews(context);
		}
		
		public ViewPagerLayout(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			addViews(context);
		}
		
		public ViewPagerLayout(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
			addViews(context);
		}
		
		private void addViews(Context context)
		{
			mContext = context;
			mLayoutImgs = new LinearLayout(context);
			mViewPager = new ViewPager(context);
			
			// The guide row is 30 scaled pixels high and wraps its width to the images.
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)(30*HFModesManager.getCurrentMode().getXScaleFactor()));
			lParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lParams.topMargin = (int)(8*HFModesManager.getCurrentMode().getXScaleFactor());
			// The row is added after the pager, so it draws on top of the pages.
			addView(mViewPager);
			addView(mLayoutImgs, lParams);
		}
		
		public void addImgs(int imgCount)
		{
			// All images share one LayoutParams object built from the current margin and size
			// fields.
			mLayoutImgs.removeAllViews();
			if(mImgDrawable != null)
			{
				LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(mImgWidth, mImgHeight);
				layParams.gravity = Gravity.CENTER_VERTICAL;
				layParams.leftMargin = mImgMarginLeft;
				layParams.rightMargin = mImgMarginRight;
				layParams.topMargin = mImgMarginTop;
				layParams.bottomMargin = mImgMarginBottom;
				for(int i = 0;i < imgCount;i++)
				{
					ImageView imgView = new ImageView(mContext);
					imgView.setImageDrawable(mImgDrawable);
					imgView.setLayoutParams(layParams);
					mLayoutImgs.addView(imgView);
				}
			}
		}
		
		public ViewPager getViewPager()
		{
			return mViewPager;
		}
		
		public LinearLayout getImgsLayout()
		{
			return mLayoutImgs;
		}
	}
	
	private class HFViewPagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount() 
		{
			int count = 0;
			if(mViewPagerAdapterWidget != null)
			{
				count = mViewPagerAdapterWidget.getCount();
			}
			
			// A negative count becomes 0, while 0 falls back to the storage page count; for
			// example, an outside count of 0 with 3 stored pages gives 3.
			if(count < 0)
			{
				count = 0;
			}
			else if(count == 0)
			{
				count = mPageNum;
			}
			
			return count;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) 
		{
			return arg0 == arg1;
		}
		
		@Override
		public int getItemPosition(Object object)
		{
			// Reports every page as changed, so notifyDataSetChanged destroys and re-instantiates
			// all of them.
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object)   
	    {  
			if(mPageLayers.get(position) != null)
			{
				((ViewPager)container).removeView(mPageLayers.get(position));
			}  
	    }
		
		@Override
		public Object instantiateItem(View container, int position)   
	    {
			// With no ids, null is returned and no view is added for the position.
			if(mPageLayersIDs == null || mPageLayersIDs.length <= 0)
			{
				return null;
			}
			
			int id;
			
			if(mPageLayersIDs.length == 1)
			{
				id = mPageLayersIDs[0];
			}
			else
			{
				if(mPageIndexsMapping != null)
				{
					// The mapping value, not the position, picks the id, so two positions can
					// share one id while each still gets its own cached layer.
					id = mPageLayersIDs[mPageIndexsMapping[position]];
				}
				else
				{
					id = mPageLayersIDs[position];
				}
			}
			
			HFLayerWidget pageLay = null;
			pageLay = mPageLayers.get(position);
			if(pageLay == null)
			{
				pageLay = createLayerById(id);
				mPageLayers.put(position, pageLay);
			}
			
			if(mViewPagerAdapterWidget != null)
			{
				// This runs on every instantiation, cached or new, and even when pageLay is null;
				// its return value is ignored.
				mViewPagerAdapterWidget.instantiateItem(pageLay, position);
			}
			
			if(pageLay != null)
			{
				((ViewPager)container).addView(pageLay);
			}
	        // The layer is the key object that isViewFromObject compares with the page view.
	        return pageLay;  
	    }
		
	}
	
	/**
	 * Supplies the page count and fills each page layer after the pager widget creates it.
	 */
	public interface HFViewPagerAdapterWidget
	{
		public int getCount();
		public Object instantiateItem(View container, int position);
	}
	
}
