/*
 * Hosts a two-child sliding panel: child 0 is a menu placed just off one edge of the content (left
 * for LTR, right for RTL), and child 1 is the content. The whole group scrolls horizontally to
 * reveal the menu. onInterceptTouchEvent and onTouchEvent move the scroll position by hand while
 * the menu is the current screen. snapToScreen or snapToDestination then start a Scroller
 * animation, which computeScroll drives and finally commits as mCurrentScreen. During a slide,
 * enableChildrenCache swaps the map view's background for a screenshot and turns on drawing
 * caches, and clearChildrenCache undoes this when the animation ends or the gesture is released.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;

public class HFSlideMenu extends ViewGroup {

	/**
	 * Screen numbers double as child indexes: 0 is the menu child and 1 is the content child,
	 * which snapToScreen and getChildAt(mCurrentScreen) rely on.
	 */
	public static final int SCREEN_MENU = 0;
	public static final int SCREEN_MAIN = 1;
    /**
     * Menu fragment class last passed to setMenu(Class, int). It is static, so every instance
     * shares it, and it is recorded even if creating the fragment fails.
     */
    public static Class<?> m_MenuCls = null;
    
	// container view for holding menus
	private View mMenu = null;

	// container view for holding contents
	private View mContent = null;

	// Orientation
	private int mSlideOrientation = SlideMenuOrientation.ORIENTATION_RTL;
    // whether the children drawing cache is currently enabled
    private boolean enableCache = false;
	/**
	 * Values for mSlideOrientation. LTR puts the menu left of the content, shown at negative
	 * scrollX; RTL puts it right of the content, shown at positive scrollX.
	 */
	public static class SlideMenuOrientation {
		public final static int ORIENTATION_LTR = 0;
		public final static int ORIENTATION_RTL = 1;
	}
    
	/**
	 * REST means no drag is in progress. SCROLLING means a horizontal move passed the touch slop,
	 * or a touch landed while the Scroller was still running.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	/**
	 * Static, so shared across instances; in this class only changeOrientation reads it, as a
	 * scroll target.
	 */
	public static int mMenuWidth = 0;

	/**
	 * Fling threshold in pixels per second, matching the 1000 ms unit passed to
	 * computeCurrentVelocity.
	 */
	private static final int SNAP_VELOCITY = 1000;

	private boolean mAllowLongPress;

	/**
	 * Recomputed on each intercepted event and true only while the menu screen is current, so a
	 * value given to setAllowDraging lasts only until the next intercept.
	 */
	private boolean mAllowDraging = false;

	/**
	 * When set, every touch is intercepted and consumed without moving anything.
	 */
	private boolean mLocked;
	/**
	 * Set when a touch stops a running snap, so computeScroll leaves the caches in place for the
	 * drag that follows.
	 */
	private boolean abortAnimation = false;

	private Scroller mScroller = new Scroller(getContext());
	private VelocityTracker mVelocityTracker;

	public int mTouchState = TOUCH_STATE_REST;

	private float mLastMotionX, mLastMotionY;

	private int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

	/**
	 * Committed screen. openMenu, closeMenu and resetLayout set it at once, while a snap after a
	 * drag sets it in computeScroll when the animation ends.
	 */
	private int mCurrentScreen = SCREEN_MAIN;
	/**
	 * Target of a pending snap, or -1 when none is pending.
	 */
	private int mNextScreen = -1;


	public HFSlideMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

 
	}

	public int getSlideOrientation() {
		return mSlideOrientation;
	}

	public void setSlideDirection( int orientation ){
		mSlideOrientation = orientation;
	}

	  public HFSlideMenu(Context context) {
		    this(context, null, 0);
	  }

	  public HFSlideMenu(Context context, AttributeSet attrs) {
		    this(context, attrs, 0);
	  }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureViews(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * Assumes children 0 and 1 exist. The menu's width comes from its own layout params with zero
	 * padding, so a fixed width stays fixed, while the content gets the parent's full spec.
	 */
	public void measureViews(int widthMeasureSpec, int heightMeasureSpec) {
		View menu = getChildAt(0);
		int width = getChildMeasureSpec(widthMeasureSpec, 0, menu.getLayoutParams().width);
		menu.measure(width, heightMeasureSpec);
		View content = getChildAt(1);
		content.measure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Layout relies on exactly one menu child and one content child; any other count fails
		// here.
		if (getChildCount() != 2) {
			throw new IllegalStateException(
					"The childCount of SlidingMenu must be 2");
		}

		View menu = getChildAt(0);
		View content = getChildAt(1);

		// LTR: the menu spans x from -width to 0, off screen to the left until scrollX reaches
		// -width.
		if (mSlideOrientation == SlideMenuOrientation.ORIENTATION_LTR) {
			int width = menu.getMeasuredWidth();
			menu.layout(-width, 0, 0, menu.getMeasuredHeight());
		} else {
			// RTL: the menu starts at the content's right edge, so a scrollX of +width brings it
			// fully into view.
			int width = menu.getMeasuredWidth();
			int contentWidth = content.getMeasuredWidth();
			menu.layout(contentWidth, 0, contentWidth + width,
					menu.getMeasuredHeight());
		}
		content.layout(0, 0, content.getMeasuredWidth(),
				content.getMeasuredHeight());
	}

	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();
		// Clickable children take taps themselves, so a touch on either panel goes to that panel
		// unless this group intercepts it.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setFocusable(true);
			child.setClickable(true);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// While locked, intercepting every event keeps touches from the children, and onTouchEvent
		// then consumes them.
		if (mLocked) {
			return true;
		}

		// Drags are only considered while the menu is the committed screen; with the content
		// showing, touches pass straight to the children.
		mAllowDraging = false;
		if (mCurrentScreen == SCREEN_MENU) {
			mAllowDraging = true;
		}
		if (!isAllowDraging()) {
			return false;
		}

		final int action = ev.getAction();

		// Once a drag has begun, later moves are claimed without repeating the slop test.
		if (action == MotionEvent.ACTION_MOVE) {
			if (mTouchState != TOUCH_STATE_REST) {
				return true;
			}
		}

		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;

			mAllowLongPress = true;

			// A touch during a running snap goes straight to the scrolling state, so the user can
			// catch the moving panel.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;

		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - mLastMotionX);
			final int yDiff = (int) Math.abs(y - mLastMotionY);

			final int touchSlop = mTouchSlop;
			// Only horizontal motion past the slop starts a drag, while vertical motion past it
			// only cancels the long press. Example with a slop of 16: a 20 px move in x starts
			// scrolling, but a 20 px move in y alone does not.
			boolean xMoved = xDiff > touchSlop;
			boolean yMoved = yDiff > touchSlop;

			if (xMoved || yMoved) {

				if (xMoved) {
					// Scroll if the user moved far enough along the X axis
					mTouchState = TOUCH_STATE_SCROLLING;
					enableChildrenCache();
				}
				// Either way, cancel any pending longpress
				if (mAllowLongPress) {
					mAllowLongPress = false;
					// Try canceling the long press. It could also have been
					// scheduled
					// by a distant descendant, so use the mAllowLongPress flag
					// to block
					// everything
					final View currentScreen = getChildAt(mCurrentScreen);
					currentScreen.cancelLongPress();
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Release the drag
			clearChildrenCache();
			// Going back to REST makes the return below false, so the up or cancel event goes on
			// to the children.
			mTouchState = TOUCH_STATE_REST;
			mAllowLongPress = false;
			break;
		}

		/*
		 * The only time we want to intercept motion events is if we are in the
		 * drag mode.
		 */
		return mTouchState != TOUCH_STATE_REST;

	}

	/**
	 * Prepares for a slide. When the current mode is a resumed HFModeFragment with a map widget, a
	 * screenshot of the map becomes the background of the map widget's object. The menu child's
	 * drawing cache is then always enabled. The content's cache is enabled only if that screenshot
	 * was applied while the mode is resumed.
	 */
	void enableChildrenCache() {
		BitmapDrawable aMapImageAsBackground = null;
		enableCache = true;
		HFModeWidget w = HFModesManager.getCurrentMode();
		HFModeFragment mainMode = null;
		if (w != null && (w instanceof HFModeFragment)) {
			mainMode = (HFModeFragment) w;
		}
		if (mainMode != null) {
            if (mainMode.getModeActivityState() == HFModeActivity.HFModeActivityState.ActivityState_onOnResume) {
    			HFMapWidget mapWidget = mainMode.getMapWidget();
    			if (mapWidget != null) {
    				HPMapView mapView = mapWidget.getMapView();
    				// get a screenshot of the current map
    				HPDefine.HPLRect rect = new HPDefine.HPLRect();
    				rect.setLeft(0L);
    				rect.setTop(0L);
    				rect.setRight(HFModesManager.getScreenWidth());
    				// The height leaves out the status bar: for example, a 1280 px screen with a
    				// 50 px bar gives a 1230 px tall shot.
    				rect.setBottom(HFModesManager.getScreenHeight()- HFModesManager.getStatusBarHeight());
    				Bitmap bkImage = mapView.getMapScreenShot(rect);
    				if (bkImage != null) {
    					aMapImageAsBackground = new BitmapDrawable(bkImage);
    				}
    				if (aMapImageAsBackground != null
    						&& (!aMapImageAsBackground.getBitmap().isRecycled())) {
    					// change the background of the map view
    					mapWidget.getObject().setBackgroundDrawable(
    							aMapImageAsBackground);
    				}
    			}
            }
		}
		
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View layout = getChildAt(i);
			if (i == 0) {
				layout.setDrawingCacheEnabled(true);
			} else {
				if( aMapImageAsBackground != null &&
					(!aMapImageAsBackground.getBitmap().isRecycled()) &&
					mainMode != null ){
					if(mainMode.getModeActivityState() == HFModeActivity.HFModeActivityState.ActivityState_onOnResume){
						layout.setDrawingCacheEnabled(true);
					}
				}
			}
		}
	}

	/**
	 * Reverses enableChildrenCache: it removes the screenshot background, has the map view recycle
	 * its bitmap and turns off the drawing cache on every child. Unlike enableChildrenCache, it
	 * does not check the activity state.
	 */
	void clearChildrenCache() {

		HFModeWidget w = HFModesManager.getCurrentMode();
		HFModeFragment mainMode = null;
		if (w != null && (w instanceof HFModeFragment)) {
			mainMode = (HFModeFragment) w;
		}
		enableCache = false;
		if (mainMode != null) {
			HFMapWidget mapWidget = mainMode.getMapWidget();
			if (mapWidget != null) {
				HPMapView mapView = mapWidget.getMapView();
				// drop the screenshot background and release the map bitmap
				mapWidget.getObject().setBackgroundDrawable(null);

				mapView.recycleMapBitmap();
			}
		}

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View layout = getChildAt(i);
			if (i == SCREEN_MENU) {
				layout.setDrawingCacheEnabled(false);
			} else {
				layout.setDrawingCacheEnabled(false);
			}
		}
	}
    
    /**
     * Acts only when caches are on and no snap is running. It then forces the main screen as
     * current and drops any pending snap; snapToDestination uses it when a drag ends exactly at
     * scrollX 0.
     */
    void clearMenuCache(){
    	if(enableCache){
    		if (mScroller.isFinished()) {
    			mCurrentScreen = SCREEN_MAIN;
    			clearChildrenCache();
    			abortAnimation = false;
    			mNextScreen = -1;
    		}
    	}
    }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLocked) {
			return true;
		}
		if (!isAllowDraging()) {
			return false;
		}

		// The tracker is created on demand and released on ACTION_UP, but only when that ACTION_UP
		// ends a drag.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Grabbing a running snap stops it where it is, and abortAnimation keeps computeScroll
			// from clearing the caches while the drag goes on.
			if (!mScroller.isFinished()) {
				abortAnimation = true;
				mScroller.abortAnimation();
			}

			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// A positive deltaX means the finger moved left. Example: last x 200, now 180,
				// deltaX 20.
				final int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;

				if (mSlideOrientation == SlideMenuOrientation.ORIENTATION_LTR) {
					// LTR, finger moving right: scroll toward the menu, but never past -menuWidth.
					if (deltaX < 0) {
						if (getScrollX() + deltaX >= -getChildAt(0).getWidth()) {
							scrollBy(deltaX, 0);
						}
					} else if (deltaX > 0) {
						// Room left to scroll back toward the content. With content as wide as the
						// group this equals -scrollX: for example, scrollX -200 gives 200. The
						// step is clamped so that scrollX stops at 0.
						final int availableToScroll = getChildAt(
								getChildCount() - 1).getRight()
								- getScrollX() - getWidth();

						if (availableToScroll > 0) {
							scrollBy(Math.min(availableToScroll, deltaX), 0);
						}
					}
				} else if (mSlideOrientation == SlideMenuOrientation.ORIENTATION_RTL) {
					// RTL, finger moving left: scroll toward the menu, stopping at +menuWidth.
					if (deltaX > 0) {
						if (getScrollX() + deltaX <= getChildAt(0).getWidth()) {
							scrollBy(deltaX, 0);
						}
					} else if (deltaX < 0) {
						// Mirror of the LTR case. With full-width content this equals scrollX, so
						// max(-available, deltaX) stops at 0. Example: scrollX 50 and deltaX -80
						// scroll by only -50.
						final int availableToScroll = getChildAt(
								getChildCount() - 1).getRight()
								+ getScrollX() - getWidth();
						if (availableToScroll > 0) {
							scrollBy(Math.max(-availableToScroll, deltaX), 0);
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:

			if (mTouchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				// A unit of 1000 gives pixels per second.
				velocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) velocityTracker.getXVelocity();

				// The sign is flipped for RTL so that a positive velocity always means moving
				// toward the menu.
				if (mSlideOrientation == SlideMenuOrientation.ORIENTATION_RTL) {
					velocityX = -velocityX;
				}

				 // A fling faster than 1000 px/s switches screens in its direction; anything
				 // slower snaps to whichever screen is nearer.
				 if (velocityX > SNAP_VELOCITY && mCurrentScreen == SCREEN_MAIN) {
				 snapToScreen(SCREEN_MENU,-1);
				 } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen == SCREEN_MENU) {
				 snapToScreen(SCREEN_MAIN,-1);
				 } else {
				 snapToDestination();
				 }

				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		return true;
	}

	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's position. Once it has finished, the pending target
		// becomes mCurrentScreen, clamped to the child range.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
		} else if (mNextScreen != -1) {
			mCurrentScreen = Math.max(SCREEN_MENU, Math.min(mNextScreen, getChildCount() - 1));
			mNextScreen = -1;
			// Caches are kept when a touch aborted the animation, because a drag is continuing.
			if(!abortAnimation){
			  clearChildrenCache();
			}
			abortAnimation = false;
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		// Requesting another frame keeps computeScroll being called until the Scroller finishes.
		postInvalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final int scrollX = getScrollX();
		super.dispatchDraw(canvas);
		canvas.translate(scrollX, 0);
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		// Focus moving left goes to the lower screen index (the menu) and moving right to the
		// higher one (the content), whatever the slide orientation.
		if (direction == View.FOCUS_LEFT) {
			if (getCurrentScreen() > 0) {
				snapToScreen(getCurrentScreen() - 1,-1);
				return true;
			}
		} else if (direction == View.FOCUS_RIGHT) {
			if (getCurrentScreen() < getChildCount() - 1) {
				snapToScreen(getCurrentScreen() + 1,-1);
				return true;
			}
		}

		return super.dispatchUnhandledMove(focused, direction);
	}

	/**
	 * Enables the caches, then animates scrollX to the target screen. A negative milliTime picks 2
	 * ms per pixel, capped at 800 ms: with a menu width of 300 a full slide takes 600 ms, and with
	 * 500 it is cut from 1000 to 800. A zero duration jumps at once. Either way, mCurrentScreen is
	 * updated only later, in computeScroll.
	 */
	protected void snapToScreen(int whichScreen, int milliTime) {
		enableChildrenCache();
		int duration = milliTime;
		// Clamps to the range 0 to childCount - 1, which is the menu or the content.
		whichScreen = Math.max(SCREEN_MENU, Math.min(whichScreen, getChildCount() - 1));

		boolean changingScreens = whichScreen != mCurrentScreen;

		mNextScreen = whichScreen;

		// Focus is dropped only when leaving the screen whose child holds it. Callers that set
		// mCurrentScreen first, such as openMenu, skip this.
		View focusedChild = getFocusedChild();
		if (focusedChild != null && changingScreens
				&& focusedChild == getChildAt(mCurrentScreen)) {
			focusedChild.clearFocus();
		}

		switch (mSlideOrientation) {
		case SlideMenuOrientation.ORIENTATION_LTR:
			// LTR targets: screen 0 at -menuWidth and screen 1 at 0.
			int newX = (whichScreen - 1) * (getChildAt(0).getWidth());
			int delta = newX - getScrollX();
			if (duration < 0) {
				duration = Math.abs(delta) * 2;
			}
			if (duration > 800) {
				duration = 800;
			}
			if (duration > 0) {
				mScroller.startScroll(getScrollX(), 0, delta, 0,duration);
			} else {
				scrollTo(getScrollX() + delta, 0);
			}
			break;
		case SlideMenuOrientation.ORIENTATION_RTL:
			// RTL targets: screen 0 at +menuWidth and screen 1 at 0.
			newX = (1 - whichScreen) * getChildAt(0).getWidth();
			delta = newX - getScrollX();
			if (duration < 0) {
				duration = Math.abs(delta) * 2;
			}
			if (duration > 800) {
				duration = 800;
			}
			if (duration > 0) {
				mScroller.startScroll(getScrollX(), 0, delta, 0,
						duration);
			} else {
				scrollTo(getScrollX() + delta, 0);
			}
		default:
			break;
		}

		invalidate();

	}

	protected void snapToDestination() {
         // A drag that ended exactly at the content position needs no animation, only cleanup of
         // the caches.
         if(getScrollX() == 0){
        	 clearMenuCache();
         }else{
     		final int screenWidth = getChildAt(0).getWidth();
    		// Rounds to the nearer screen. LTR example with width 300: scrollX -200 gives 250/300
    		// = 0 (menu), and scrollX -100 gives 350/300 = 1 (content).
    		int whichScreen = (getScrollX() + (screenWidth + screenWidth / 2))
    				/ screenWidth;

    		if (mSlideOrientation == SlideMenuOrientation.ORIENTATION_RTL) {
    			// RTL mirror: with width 300, scrollX 200 gives 250/300 = 0 (menu), and scrollX
    			// 100 gives 350/300 = 1.
    			whichScreen = (screenWidth - getScrollX() + screenWidth / 2)
    					/ screenWidth;
    		}

    		snapToScreen(whichScreen, -1);
         }
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	public boolean isMainScreenShowing() {
		return mCurrentScreen == SCREEN_MAIN;
	}

	/**
	 * Slides the menu into view.
	 */
	public void openMenu() {
		// Marks the menu as current before the animation, so getCurrentScreen and
		// isMainScreenShowing report the target right away.
		mCurrentScreen = SCREEN_MENU;
		snapToScreen(mCurrentScreen,-1);
	}
	public void openMenu(int milliTime) {
		mCurrentScreen = SCREEN_MENU;
		snapToScreen(mCurrentScreen,milliTime);
	}
	public void closeMenu() {
		mCurrentScreen = SCREEN_MAIN;
		snapToScreen(mCurrentScreen,-1);
	}
	public void closeMenu(int milliTime) {
		mCurrentScreen = SCREEN_MAIN;
		snapToScreen(mCurrentScreen,milliTime);
	}

	/**
	 * Returns to the content with no animation and without setting up caches. A zero-length
	 * Scroller run lands on the target at the next computeScroll, and a later computeScroll
	 * commits mNextScreen.
	 */
	public void resetLayout() {
		if (mCurrentScreen == SCREEN_MAIN + 0) {
			return;
		}
		mCurrentScreen = SCREEN_MAIN;

		int whichScreen = mCurrentScreen;
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

		// mCurrentScreen already holds the target, so with two children this is false and focus is
		// not cleared.
		boolean changingScreens = whichScreen != mCurrentScreen;

		mNextScreen = whichScreen;

		View focusedChild = getFocusedChild();
		if (focusedChild != null && changingScreens
				&& focusedChild == getChildAt(mCurrentScreen)) {
			focusedChild.clearFocus();
		}

		switch (mSlideOrientation) {
		case SlideMenuOrientation.ORIENTATION_LTR:
			int newX = (whichScreen - 1) * (getChildAt(0).getWidth());
			int delta = newX - getScrollX();
			mScroller.startScroll(getScrollX(), 0, delta, 0, 0);
			break;
		case SlideMenuOrientation.ORIENTATION_RTL:
			newX = (1 - whichScreen) * getChildAt(0).getWidth();
			delta = newX - getScrollX();
			mScroller.startScroll(getScrollX(), 0, delta, 0, 0);
		default:
			break;
		}

		invalidate();

	}

	/**
	 * unlock sliding menu
	 */
	public void unlock() {
		mLocked = false;
	}

	/**
	 * lock sliding menu
	 */
	public void lock() {
		mLocked = true;
	}

	public boolean isAllowDraging() {
		return mAllowDraging;
	}

	public void setAllowDraging(boolean allowDraging) {
		this.mAllowDraging = allowDraging;
	}

	/**
	 * Get sliding menu view instance
	 * 
	 * @return sliding menu
	 */
	public View getMenu() {
		return mMenu;
	}

	/**
	 * Set sliding menu view.
	 * 
	 */
	public void setMenu(View view) {
		// The new menu is inserted at index 0 so it becomes the menu child; layout still needs
		// exactly two children afterwards.
		if (mMenu != null) {
			removeView(mMenu);
		}
		if (view != null) {
			addView(view, 0);
		}
		mMenu = view;
	}
	
	/**
	 * Creates the fragment from cls through its no-argument constructor and places it in the menu
	 * container; the host context must be an HFModeActivity. If creation fails, the exception is
	 * only printed and the orientation stays unchanged.
	 */
	public void setMenu(Class<?> cls, int orientation){
		m_MenuCls = cls;
    	HFModeFragment mFragment = null;
    	try {
			mFragment = (HFModeFragment) cls.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    if(mFragment != null){
	    	   HFModeActivity mMainMode = (HFModeActivity) HFSlideMenu.this.getContext();
	    	   FragmentManager fm = mMainMode.getSupportFragmentManager();
	    	   FragmentTransaction ft = fm.beginTransaction();
	    	   // id of the menu container view
	    	   ft.replace(2013091215, mFragment);
	    	   // Allowing state loss lets the commit go through even after the activity has saved
	    	   // its state.
	    	   ft.commitAllowingStateLoss();
	    	   mSlideOrientation = orientation; 
	    }		
	}

	/**
	 * Get sliding content view instance
	 * 
	 * @return sliding content
	 */
	public View getContent() {
		return mContent;
	}

	/**
	 * Added at the end of the child list, so with the menu already present it becomes child 1.
	 */
	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		if (view != null) {
			addView(view);
		}
		mContent = view;
	}

	/**
	 * Set sliding content view
	 * 
	 * @param view
	 * @param layoutParmas
	 */
	public void setContent(View view, LayoutParams layoutParmas) {
		if (mContent != null) {
			removeView(mContent);
		}
		if (view != null) {
			addView(view, layoutParmas);
		}
		mContent = view;
	}

	/**
	 * Acts only while the menu is current. The switch reads mSlideOrientation, and in both cases
	 * it jumps to the shared mMenuWidth without animating or changing mCurrentScreen.
	 */
	protected void changeOrientation(int orientation) {

		if (mCurrentScreen == SCREEN_MAIN + 0) {
			return;
		}

		switch (mSlideOrientation) {
		case SlideMenuOrientation.ORIENTATION_LTR:
			scrollTo(mMenuWidth, 0);
			break;
		case SlideMenuOrientation.ORIENTATION_RTL:
			scrollTo(mMenuWidth, 0);
		default:
			break;
		}

		invalidate();

	}
}
