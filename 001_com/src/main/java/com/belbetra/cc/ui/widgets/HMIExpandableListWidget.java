/*
 * Extends the framework's expandable list widget with several behaviours layered on the same
 * HMIExpandableListView. Added behaviours are pull-to-refresh edge checks, per-row animation
 * hooks, swipe-menu wrapping of group rows, paging and scroll buttons on an optional
 * HMIListOptWidget, and day/night and resize refreshes of visible rows. The outer widget installs
 * the custom list view as its held object, then wraps every adapter it is given so group rows pass
 * through the swipe-menu logic. The inner list view reads the outer widget's animation listener
 * and option widget directly, so onScroll stays in step with whatever setListItemAnimListener and
 * setListOptWidget last stored.
 */
package com.belbetra.cc.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.ExpandableListView;

import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFSlideItemWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.UiToolUtils;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.ui.anim.ListItemAnimInterface;
import com.belbetra.cc.ui.anim.WidgetAnimInterface;
import com.belbetra.cc.ui.view.Pullable;
import com.belbetra.cc.ui.view.SwipeMenuLayout;
import com.belbetra.log.CldLog;

public class HMIExpandableListWidget extends HFExpandableListWidget implements Pullable {

    /**
     * Used twice by smoothMoveForOptBtn, as the smooth-scroll duration and as the delay before the
     * refresh, both in milliseconds.
     */
    public int SMOOTH_SCROLL_DURATION = 100;
    private Context mContext = null;
    private HMIExpandableListView mListView = null;

    /**
     * The cast relies on the held object being the HMIExpandableListView that setHolder creates,
     * so setHolder must keep producing that type.
     */
    public HMIExpandableListWidget(Context context, Object widgetData) {
        super(context, widgetData);
        mContext = context;
        mListView = (HMIExpandableListView) getObject();
    }

    @Override
	protected void setHolder(Context context, Object widgetData) {
		setObject(new HMIExpandableListView(context));
	}

    /**
     * Every adapter is wrapped before it reaches the base class, so group rows always go through
     * HMIExpandableAdapter.getGroupData and its swipe-menu handling.
     */
    @Override
    public void setAdapter(HFExpandableListWidget.HFExpandableAdapterWidget adapter) {
        super.setAdapter(new HMIExpandableAdapter(mContext, mListView, adapter));
    }


    public StateListDrawable getChildDrawable() {
        return this.getNormalItem().getBackGroundListDrawable();
    }

    ListItemAnimInterface itemAnimListener = null;
    /**
     * Storing a listener turns the list's scrolling cache off, and clearing it with null turns the
     * cache back on.
     */
    public void setListItemAnimListener(ListItemAnimInterface listener) {
        itemAnimListener = listener;
        ((HFExpandableListView) getObject()).setScrollingCacheEnabled(listener == null);
    }
    public ListItemAnimInterface getListItemAnimListener() {
        return this.itemAnimListener;
    }

    WidgetAnimInterface listAnimListener = null;

    /**
     * When the list becomes visible, rows are fed to the animation listener from index 0 upward
     * until the first missing or non-visible child. For example, with four visible rows followed
     * by a gone row, indexes 0 to 3 get the visible hook. The option widget is told the new state
     * before the base class applies it.
     */
    @Override
    public void setVisible(boolean visible) {
        if (itemAnimListener != null && visible) {
            HFExpandableListView lv = (HFExpandableListView) getObject();
            int i = 0;
            for (;;) {
                View v = lv.getChildAt(i);
                if (v == null || v.getVisibility() != View.VISIBLE) {
                    break;
                }
                itemAnimListener.onListItemAnimSetting(AnimationDef.ListItemAnimWhen.visible, lv, i, v);
                i++;
            }
        }
        if ( this.mListOptWidget != null ) {
        	this.mListOptWidget.onSetListVisible(visible);
        }
        super.setVisible(visible);
    }

    // --------------------------------------------------------------------
    // can pull back overscroll
    // this can set here
    private boolean canPullDown = true;
    private boolean canPullUp = true;

    /**
     * These flags are vetoes checked first by canPullDown and canPullUp; while a flag is true, the
     * answer comes from the list's scroll position.
     */
    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    /**
     * 判断是否可以下拉
     */
    @Override
    public boolean canPullDown() {
        // With the flag on, an empty list always allows pulling down. Otherwise pulling is allowed
        // only when adapter position 0 is the first visible row and its top edge is not above the
        // list's top, meaning the list is scrolled fully up.
        if (!canPullDown) {
            return false;
        }

        if (mListView.getCount() == 0) {
            // 没有item的时候也可以下拉刷新
            return true;
        } else if (mListView.getFirstVisiblePosition() == 0
                && mListView.getChildAt(0).getTop() >= 0) {
            // 滑到ListView的顶部了
            return true;
        } else
            return false;
    }

    /**
     * Allows pulling up when the list is empty, or when the last adapter position is visible and
     * its row's bottom lies within the measured height. The row is found by child index last minus
     * first visible. For example, first 3 and last 7 of 8 items gives child 4.
     */
    @Override
    public boolean canPullUp() {
        if (!canPullUp) {
        	return false;
        }

        if (canPullUp) {
            if (mListView.getCount() == 0) {
                // 没有item的时候也可以上拉加载
                return true;
            } else if (mListView.getLastVisiblePosition() == (mListView
                    .getCount() - 1)) {
                // 滑到底底部了
                if (mListView.getChildAt(mListView.getLastVisiblePosition()
                        - mListView.getFirstVisiblePosition()) != null
                        && mListView.getChildAt(
                                mListView.getLastVisiblePosition()
                                        - mListView.getFirstVisiblePosition())
                                .getBottom() <= mListView.getMeasuredHeight())
                    return true;
            }
        }
        return false;
    }

    // --------------------------------------------------------------------
    // slide item expandable list view
    public static final float AUTO_EXPAND_MENU_RATIO = 0.5f;

    private OnSwipeListener mOnSwipeListener;
    private OnMenuStateChangeListener mOnMenuStateChangeListener;

    /**
     * Adapter wrapper that forwards counts, child rows and menu data to the wrapped adapter, and
     * rebuilds only group rows.
     */
    protected class HMIExpandableAdapter implements HFExpandableListWidget.HFExpandableAdapterWidget {

        private Context inContext;
        private HMIExpandableListView inListView;
        private HFExpandableListWidget.HFExpandableAdapterWidget inAdapter;

        public HMIExpandableAdapter(Context context, HMIExpandableListView listView, HFExpandableListWidget.HFExpandableAdapterWidget adapter) {
            this.inContext = context;
            this.inListView = listView;
            this.inAdapter = adapter;
        }

        @Override
        public int getGroupCount() {
            return inAdapter.getGroupCount();
        }
        
		/**
		 * The wrapped adapter fills convertView in place; its return value is not used here. When
		 * a left or right view is set on the list, convertView must be a ViewGroup. It is tagged,
		 * under a key derived from a string hash, once its contents have been moved into a
		 * SwipeMenuLayout.
		 */
		@Override
		public View getGroupData(int position, View convertView) {
			inAdapter.getGroupData(position, convertView);
        	if (inListView.getLeftView()!=null||inListView.getRightView()!=null) {
        		ViewGroup parent = (ViewGroup)convertView;
        		//外部应用可以用convertView.getTag()获取自己绑定tag，防止冲突，我采用一个int做tag
        		Object tag = convertView.getTag("isConvertViewProcessed".hashCode());
                SwipeMenuLayout slideMenuContentCarrier = null;
                // On first use, every child is moved in order into a new AbsoluteLayout. Index 0
                // is always taken, since each removal shifts the remaining children down. The
                // layout then becomes the content of a new SwipeMenuLayout paired with the list's
                // menu view.
                if (tag == null) {
                	//充分发挥自定义控件的灵活性，可以动态加入左、右菜单，提供多样的设计
                	//现将内容view存储到view packet中，方便之后menu view的动态添加
                	AbsoluteLayout oriLayout = new AbsoluteLayout(inContext);
                	while (parent.getChildCount() > 0) {
                		View childView = parent.getChildAt(0);
                		parent.removeView(childView);
                		oriLayout.addView(childView);
                	}
                    slideMenuContentCarrier = new SwipeMenuLayout(oriLayout,(ViewGroup)inListView.getMenuView());
                    slideMenuContentCarrier.setPosition(position);
                    convertView.setTag("isConvertViewProcessed".hashCode(), new Object());
                } else {
                	// A tagged view already holds the carrier as child 0; any open menu is closed
                	// and the position updated so the reused row reflects its new group.
                	slideMenuContentCarrier = (SwipeMenuLayout)parent.getChildAt(0);
                	slideMenuContentCarrier.closeMenu();
                	slideMenuContentCarrier.setPosition(position);
                }
                // 复用的view已经挂在parent上，不能重复添加
                if (slideMenuContentCarrier.getParent() == null) {
                	// The parent check stops a reused carrier from being added a second time.
                	parent.addView(slideMenuContentCarrier);
                }
                return parent;
            }
			return convertView;
		}

        @Override
        public int getChildCount(int groupPosition) {
            return inAdapter.getChildCount(groupPosition);
        }

        @Override
        public View getChildData(int groupPosition, int childPosition, View convertView) {        	
            return inAdapter.getChildData(groupPosition, childPosition, convertView);
        }

        /**
         * Returns a constant 0.5, the same value as AUTO_EXPAND_MENU_RATIO, and never consults the
         * wrapped adapter.
         */
        @Override
        public float getMenuConfig() {
            return 0.5f;
        }

        @Override
        public View getMenuData(int groupPosition, boolean isLeft, View convertMenuView) {
            return inAdapter.getMenuData(groupPosition, isLeft, convertMenuView);
        }

    }

    public interface OnSwipeListener {

        public void onSwipeStart(int position);

        public void onSwipeEnd(int position);

    }

    public interface OnMenuStateChangeListener {

        public void onMenuOpen(int position);

        public void onMenuClose(int position);

    }
    
    /**
     * List view held by the widget; it holds the swipe-menu state (touched row, direction, menu
     * and side views) and drives option-button and animation updates from scroll events.
     */
    protected class HMIExpandableListView extends HFExpandableListView {
        
        private static final int TOUCH_STATE_NONE = 0;
        private static final int TOUCH_STATE_X = 1;
        private static final int TOUCH_STATE_Y = 2;
        
        public static final int DIRECTION_LEFT = 1;
        public static final int DIRECTION_RIGHT = -1;

        /**
         * Given in dp here and converted to pixels in init. On a density of 2.0, MAX_Y becomes 10
         * px and MAX_X 6 px; the conversion truncates toward zero.
         */
        private int MAX_Y = 5;
        private int MAX_X = 3;
        private float mDownX;
        private float mDownY;
        private int mTouchState;
        private int mTouchPosition;
        private SwipeMenuLayout mTouchView;
        private Interpolator mCloseInterpolator;
        private Interpolator mOpenInterpolator;
        private View mMenuView;
        private View mLeftView;
        private View mRightView;
        private View mDeviderView;
        private int mDirection = 1;
        
        
        public HMIExpandableListView(Context context) {
            super(context);
            init();
        }
        
        public HMIExpandableListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public HMIExpandableListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        @Override
        public boolean awakenScrollBars(int duration, boolean fadeEnabled) {
            return super.awakenScrollBars(duration, fadeEnabled);
        }

        /**
         * Called from every constructor, so each instance gets the same setup: scrollbars stay
         * shown, thresholds are in pixels, touch state starts at NONE, and a recycler listener is
         * installed.
         */
        private void init() {
            // Keep the scrollbars always visible
            this.setScrollbarFadingEnabled(false);

            MAX_X = dp2px(MAX_X);
            MAX_Y = dp2px(MAX_Y);
            mTouchState = TOUCH_STATE_NONE;

            // Each row moved to the recycler's scrap heap is logged by id, and its drawing cache
            // is destroyed.
            setRecyclerListener(new RecyclerListener(){

                @Override
                public void onMovedToScrapHeap(View view) {
                    CldLog.d("ListRecycler", "id="+view.getId()+" "+view.toString());
                    view.destroyDrawingCache();
                }

            });
        }

        private int dp2px(int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    getContext().getResources().getDisplayMetrics());
        }

        public void setCloseInterpolator(Interpolator interpolator) {
            mCloseInterpolator = interpolator;
        }

        public Interpolator getCloseInterpolator() {
            return mCloseInterpolator;
        }

        public void setOpenInterpolator(Interpolator interpolator) {
            mOpenInterpolator = interpolator;
        }

        public Interpolator getOpenInterpolator() {
            return mOpenInterpolator;
        }

        /**
         * After the base scroll handling, the option widget's up and down indicators are updated,
         * then every visible row is passed to the animation listener.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            if ( mListOptWidget != null ) {
		    	// 判断按钮显示
		    	if(firstVisibleItem == 0 && view.getChildAt(0) != null && view.getChildAt(0).getTop() >= 0){
		    		// Up is reported false when the first adapter item sits fully at the top, or
		    		// when there are no children; any other state means content lies above.
		    		mListOptWidget.setListUp(false);
		    	}else if (view.getChildAt(0) == null)
		    	{
		    		mListOptWidget.setListUp(false);
		    	}else{
		    		mListOptWidget.setListUp(true);
		    	}
		        
		        // Down is false when the last adapter item is on screen with its bottom inside the
		        // measured height, or when the last visible child is missing. For example, first
		        // 5, visible 3 and total 8 show item 7, so only its bottom is checked.
		        if (firstVisibleItem + visibleItemCount == totalItemCount &&
		        		view.getChildAt(visibleItemCount - 1) != null &&
		        			view.getChildAt(visibleItemCount - 1).getBottom() <= view.getMeasuredHeight()) {
		            mListOptWidget.setListDown(false);
		        }else if (view.getChildAt(visibleItemCount - 1) == null){
		        	mListOptWidget.setListDown(false);
		        }else {
		            mListOptWidget.setListDown(true);            		        	
		        }
            }
            
        	// Animation hooks run only on API level 11 or higher, and only while an item animation
        	// listener is set.
        	if (itemAnimListener==null||Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
        		return;
        	
    		// Child 0 gets scrollFirst, the last visible child gets scrollLast, and the rest get
    		// scrollNormal. With a single visible row, it only gets scrollFirst, because the first
    		// test wins.
    		for (int i=0; i<visibleItemCount; i++) {
    			View item = view.getChildAt(i);
    			if (item != null) {
	    			if (i==0) {
	    				itemAnimListener.onListItemAnimSetting(AnimationDef.ListItemAnimWhen.scrollFirst, view, i, item);
	    			} else if (i==(visibleItemCount-1)) {
	    				itemAnimListener.onListItemAnimSetting(AnimationDef.ListItemAnimWhen.scrollLast, view, i, item);
	    			} else {
	    				itemAnimListener.onListItemAnimSetting(AnimationDef.ListItemAnimWhen.scrollNormal, view, i, item);
	    			}
    			}
    		}
    		
        }
        
        /**
         * The list's own touch-mode listener is removed from the view tree observer while the list
         * is hidden, and added back when it is shown again.
         */
        @Override
		protected void onVisibilityChanged(View changedView, int visibility) {
        	super.onVisibilityChanged(changedView, visibility);
        	
        	ViewTreeObserver vb = getViewTreeObserver();

        	if (visibility == View.VISIBLE) {
        		
	            // isRemove starts false, so a show without an earlier hide adds nothing. After a
	            // hide, the next show re-adds the listener once and clears the flag.
	            if(isRemove){
	            	vb.addOnTouchModeChangeListener(this);
	            	isRemove = false;
	            }
	            
        	}else {
        		
        		vb.removeOnTouchModeChangeListener(this);
                isRemove = true;
        		
        	}
		}
        
        @Override
		public void setSelection(int position) {
        	super.setSelection(position);
		}
        
		//触摸模式监听是否已被移除
		boolean isRemove = false;
		
        
        /**
         * Acts only when the adapter position is on screen, and maps it to a child index by
         * subtracting the first visible position; for example, first 10 and position 12 give child
         * 2. An already open menu on another row is closed before the new row opens with the
         * current direction.
         */
        public void smoothOpenMenu(int position) {
            if (position >= getFirstVisiblePosition() && position <= getLastVisiblePosition()) {
                View view = getChildAt(position - getFirstVisiblePosition());
                if (view instanceof SwipeMenuLayout) {
                    mTouchPosition = position;
                    if (mTouchView != null && mTouchView.isOpen()) {
                        mTouchView.smoothCloseMenu();
                    }
                    mTouchView = (SwipeMenuLayout) view;
                    mTouchView.setSwipeDirection(mDirection);
                    mTouchView.smoothOpenMenu();
                }
            }
        }

        /**
         * Closes the last touched row's menu only if it is open; otherwise nothing happens.
         */
        public void smoothCloseMenu() {
            if (mTouchView != null && mTouchView.isOpen()) {
                mTouchView.smoothCloseMenu();
            }
        }

        public void setSwipeDirection(int direction) {
            mDirection = direction;
        }

        public int getSwipeDirection() {
            return mDirection;
        }

        public View getMenuView() {
            return mMenuView;
        }

        public void setMenuView(View menuView) {
            mMenuView = menuView;
        }

        public View getLeftView() {
            return mLeftView;
        }

        public void setLeftView(View mLeftView) {
            this.mLeftView = mLeftView;
        }

        public View getRightView() {
            return mRightView;
        }

        public void setRightView(View mRightView) {
            this.mRightView = mRightView;
        }

        public View getDeviderView() {
        	return mDeviderView;
        }
        
        public void setDeviderView(View deviderView) {
        	mDeviderView = deviderView;
        }
        
    }
    
    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.mOnSwipeListener = onSwipeListener;
    }

    public OnSwipeListener getOnSwipeListener() {
        return this.mOnSwipeListener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener onMenuStateChangeListener) {
        this.mOnMenuStateChangeListener = onMenuStateChangeListener;
    }

    public OnMenuStateChangeListener getOnMenuStateChangeListener() {
        return this.mOnMenuStateChangeListener;
    }

	// --------------------------------------------------------------------
	// nextPage/prePage
	 public interface HMIListPageInterface {    	
    	
	    	public int getCurPage();
	    	
	    	public int getTotalPage();
	    
	    	public void onClickNextPage();
	    	
	    	public void onClickPrePage();    	
    }

    /**
     * When true, notifyDataChanged tells the option widget to show its no-result state whenever
     * the adapter has zero groups.
     */
    private boolean noResultHideOpt = true;
	private HMIListPageInterface mListPageListener = null;
	
	/**
	 * Setting or clearing the page listener immediately re-evaluates the option widget's page
	 * buttons.
	 */
	public void setListPageListener(HMIListPageInterface listener) {
		mListPageListener = listener;
		onListPageChange();
	}
	public HMIListPageInterface getListPageListener() {
		return mListPageListener;
	}
	
	/**
	 * Pages are counted from zero. Previous is enabled when the current page is above 0, and next
	 * when it is below total minus 1. For example, total 3 and current 2 give previous on and next
	 * off. Without a page listener, both are off.
	 */
	public void onListPageChange() {
		if ( mListOptWidget != null ) {
			if ( mListPageListener != null ) {
				mListOptWidget.setListPrePage(mListPageListener.getCurPage() > 0);
				mListOptWidget.setListNextPage(mListPageListener.getCurPage() < (mListPageListener.getTotalPage() - 1));
			}
			else {
		    	mListOptWidget.setListPrePage(false);
		    	mListOptWidget.setListNextPage(false);
			}
		}
	}
	
	// --------------------------------------------------------------------
    // list option widget
	private HMIListOptWidget mListOptWidget = null;

    /**
     * optWidget must not be null, since it is linked back to this widget at once and its page
     * buttons are then synced.
     */
    public void setListOptWidget(HMIListOptWidget optWidget) {
    	mListOptWidget = optWidget;
    	mListOptWidget.setHolder(this);
    	onListPageChange();
    }
    
    /**
     * Scrolls by one full measured list height, negative for up and positive for down.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void smoothMoveForOptBtn(boolean up) {
    	
    	// On API level 8 or higher, the scroll is animated, and only when the list has at least
    	// one child. After the same duration, notifyDataChanged runs so the option widget state is
    	// refreshed once the scroll ends.
    	if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
        	if ( this.mListView.getChildAt(0) != null ) {
        		this.mListView.smoothScrollBy(up ? -this.mListView.getMeasuredHeight() : this.mListView.getMeasuredHeight(), SMOOTH_SCROLL_DURATION);
        	    this.mListView.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                    	notifyDataChanged();
                    }
        	    }, SMOOTH_SCROLL_DURATION);
        	}
    	} else {
    		// On older API levels, the first visible position is re-selected with its top offset
    		// by one list height, jumping instead of animating.
    		int yOffest = up ? -this.mListView.getMeasuredHeight() : this.mListView.getMeasuredHeight();
    		this.mListView.setSelectionFromTop(this.mListView.getFirstVisiblePosition(), yOffest);
    	}
    	this.mListView.setScrollbarFadingEnabled(false);
    }
    
    public void setHideOptOnNoResult(boolean hideOpt) {
    	this.noResultHideOpt = hideOpt;
    }
    public boolean isHideOptOnNoResult() {
    	return this.noResultHideOpt;
    }
    
    /**
     * The option widget is updated only when it exists, an adapter is set and the widget is
     * visible; otherwise its no-result state is left as it was.
     */
    @Override
    public void notifyDataChanged() {
    	super.notifyDataChanged();
    	if ( this.mListOptWidget != null && getAdapter() != null && getVisible() ) {
    		// No-result is true only for zero groups with noResultHideOpt set; any non-empty list,
    		// or the flag being off, clears it.
    		if ( getAdapter().getGroupCount() == 0 && this.noResultHideOpt ) {
    			this.mListOptWidget.setListNoResult(true);
    		} else {
    			this.mListOptWidget.setListNoResult(false);    			
    		}
    	}
    }

	/**
	 * Rescales each visible HMILayer row to the new base scale, re-lays out its widgets and
	 * restores its background for the list style. The current adapter is then set again so the
	 * list rebuilds its rows.
	 */
	public void reLayoutItemOnSizeChange(HMILayerAttr layerAttr,
			boolean isFixedLayerShape) {
		ExpandableListView listView = (ExpandableListView)this.getObject();
		for (int i = 0; i < listView.getChildCount(); i++) {
			if (listView.getChildAt(i) instanceof HMILayer) {
				HMILayer listItem = (HMILayer) listView.getChildAt(i);
				listItem.getLayerAttr().setBaseScaleX(layerAttr.getBaseScaleX());
				listItem.getLayerAttr().setBaseScaleY(layerAttr.getBaseScaleY());
				HFWidgetBound oriBound = listItem.getLayerAttr()
						.getOriLayerData().getBound();
				// Sizes come from the original layer bound times the scale, truncated; for
				// example, width 200 at scale 1.5 becomes 300.
				listItem.getBound().setWidth(
						(int) (oriBound.getWidth() * layerAttr
								.getBaseScaleX()));
				listItem.getBound().setHeight(
						(int) (oriBound.getHeight() * layerAttr
								.getBaseScaleY()));
				if (listItem.getLayerAttr().getLayerData() != null) {// 按缩放比例重新计算图层区域
					// The original bound is copied first, so scaleCoords works on the new
					// HFWidgetBound and the original stays as the base for later rescales.
					HFWidgetBound b = listItem.getLayerAttr().getOriLayerData().getBound();
					HFWidgetBound scaledBound = new HFWidgetBound(b.getLeft(),b.getTop(),b.getWidth(),b.getHeight());
					UiToolUtils.getInstance().scaleCoords(
							scaledBound,
							listItem.getLayerAttr().getBaseScaleX(),
							listItem.getLayerAttr().getBaseScaleY(),
							isFixedLayerShape);
					listItem.getLayerAttr().getLayerData().setBound(scaledBound);
				}
				listItem.reLayoutWidgets();
				// Style 2 picks the feature item matching the row's id, and style 1 uses the
				// shared normal item; for other styles the background is left untouched.
				if(this.getListStyle()==2){
					HFExpandableListItem item = this.getFeatureItem(listItem.getId());
					if (item != null) {
						listItem.setBackgroundDrawable(item.getBackGroundListDrawable(HFModesManager.isDay()));
					}
				}else if(this.getListStyle()==1){
					HFExpandableListItem item = this.getNormalItem();
					if (item != null) {
						listItem.setBackgroundDrawable(item.getBackGroundListDrawable(HFModesManager.isDay()));
					}
				}				
			}
		}
		((ExpandableListView)this.getObject()).setAdapter(((ExpandableListView)this.getObject()).getExpandableListAdapter());
		
		
	}
	
	/**
	 * Every visible child is cast to HFLayerWidget, so all rows must be of that type. Each row is
	 * switched to the day or night mode and gets its style background; the adapter is then set
	 * again so rows are rebuilt.
	 */
	@Override
	protected void onDayChange(boolean isDay) {
		super.onDayChange(isDay);
		ExpandableListView listView = (ExpandableListView)this.getObject();
		if (listView != null) {
			for (int i = 0; i < listView.getChildCount(); i++) {
				HFLayerWidget listItem = (HFLayerWidget) listView.getChildAt(i);
				listItem.onDayChange(isDay);
				if(this.getListStyle()==2){
					HFExpandableListItem item = this.getFeatureItem(listItem.getId());
					if (item != null) {
						listItem.setBackgroundDrawable(item.getBackGroundListDrawable(isDay));
					}
				}else if(this.getListStyle()==1){
					HFExpandableListItem item = this.getNormalItem();
					if (item != null) {
						listItem.setBackgroundDrawable(item.getBackGroundListDrawable(isDay));
					}
				}				
				// A slide item's first child, when it is an HFLayerWidget, has its own
				// HFLayerWidget children updated too.
				if (listItem instanceof HFSlideItemWidget) {
					View vw = ((HFSlideItemWidget) listItem).getChildAt(0);
					if (vw instanceof HFLayerWidget) {
						int childCounts = ((HFLayerWidget) vw).getChildCount();
						for (int ii = 0; ii < childCounts; ii++) {
							View vw1 = ((HFLayerWidget) vw).getChildAt(ii);
							if (vw1 != null && vw1 instanceof HFLayerWidget) {
								HFLayerWidget listItemTmp = (HFLayerWidget) vw1;
								listItemTmp.onDayChange(isDay);
								// Nested layers look up the feature item by the outer row's id,
								// not their own, so they share the row's background.
								if(this.getListStyle()==2){
									HFExpandableListItem item = this.getFeatureItem(listItem.getId());
									if (item != null) {
										listItemTmp.setBackgroundDrawable(item.getBackGroundListDrawable(isDay));
									}
								}else if(this.getListStyle()==1){
									HFExpandableListItem item = this.getNormalItem();
									if (item != null) {
										listItemTmp.setBackgroundDrawable(item.getBackGroundListDrawable(isDay));
									}
								}
							}
						}
					}
				}
			}
			((ExpandableListView)this.getObject()).setAdapter(((ExpandableListView)this.getObject()).getExpandableListAdapter());
		}
	}	
	
}
