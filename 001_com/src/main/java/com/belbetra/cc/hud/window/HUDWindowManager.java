/*
 * Builds and manages a floating overlay window that shows a map and navigation guidance panels,
 * placed and sized from the map rect held by RectLayerManager. The singleton builds its view tree
 * and gets the system WindowManager 50 ms after construction, through a Handler message; addView
 * and removeView then attach or detach the root layout. Guidance info passed to updateGdView goes
 * to a map draw listener and to the registered IWindowUpdate views, while day/night and UI scale
 * changes go to the IWinCustomUI views. Drag and pinch gestures move or resize the window inside
 * the bound rect, write the result back to RectLayerManager and post the new layout to the window.
 */
package com.belbetra.cc.hud.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belbetra.cc.hud.RectLayerManager;
import com.belbetra.cc.hud.ScaleLayerManager;
import com.belbetra.cc.hud.gesture.CldScaleGestureListener;
import com.belbetra.cc.hud.gesture.HUDGestureModeManager;
import com.belbetra.cc.hud.gesture.TouchListener;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.ICustomUI;
import com.belbetra.cc.scene.map.CldModeMap;
import com.belbetra.nv.datastruct.HudGuideInfo;

import java.util.ArrayList;

public class HUDWindowManager {

	/**
	 * Created on the first getInstance(Context) call; the context passed to later calls is
	 * ignored.
	 */
	private static HUDWindowManager mHUDWindowManager;
	private Context mContext;
	private FrameLayout mRootLayout;
	
	private FrameLayout mContentLayout;
	private LinearLayout mMainLayout;
	private MapView mMapView;
	private FrameLayout mLeftLayout;
	private FrameLayout mRightLayout;
	private DashedBoxView dashedBoxView;
	
	private FrameLayout.LayoutParams paramContent;
	private FrameLayout.LayoutParams paramDashedBox;
	private WindowManager.LayoutParams paramRoot;
	/**
	 * Receivers of each guidance update; null until the first registration and set back to null by
	 * unRegisterAll.
	 */
	private ArrayList<IWindowUpdate> updateWindows;
	private ArrayList<IWinCustomUI> notifyWindows;
	/**
	 * Last guidance info given to updateGdView, kept so the no-argument updateGdView can redraw
	 * after a resize.
	 */
	private HudGuideInfo mBackupGuideInfo;
	
	/**
	 * True while mRootLayout is attached to the window manager, so addView and removeView each act
	 * only on a change of state.
	 */
	private boolean isAddView = false;
	private static final int MSG_ID_INIT_HUDWINDOWMANAGER = CldMsgId.getAutoMsgID();
	/**
	 * initView and initData run only when the delayed message arrives on this handler's thread;
	 * until then mRootLayout and windowManager are null, so addView does nothing.
	 */
	Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ID_INIT_HUDWINDOWMANAGER) {
				initView();
				initData();
			} else {
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * Static so it can be set before the singleton exists; initView reads it once, so setting it
	 * later does not change an already built root layout.
	 */
	private static IHudWindowSetOnTouchListener touchListener = null;
	private WindowManager windowManager;
	private IMapOnDraw mMapListener;
	
	private HUDWindowManager(Context context) {
		// Keeping the application context rather than the caller's keeps the long-lived singleton
		// from holding an activity.
		mContext = context.getApplicationContext();
		initHandler.sendEmptyMessageDelayed(MSG_ID_INIT_HUDWINDOWMANAGER, 50);
	}

	public static HUDWindowManager getInstance(Context context) {
		if (mHUDWindowManager == null) {
			mHUDWindowManager = new HUDWindowManager(context);
		}
		return mHUDWindowManager;
	}

	/**
	 * The manager if it has been created, else null.
	 */
	public static HUDWindowManager getInstance() {
		return mHUDWindowManager;
	}

	/**
	 * Moves and resizes the window to the map rect (after the rect was reset).
	 */
	public void refreshRect() {
		// Position first, then size; refreshHMIWH also rescales the child views and replays the
		// last guidance info.
		refreshHMIXY();
		refreshHMIWH();
	}

	public void setMapListener(IMapOnDraw mapListener){
	    this.mMapListener = mapListener;
	}
	 
	public void registerGDUpdate (IWindowUpdate view) {
		if(updateWindows == null) {
			updateWindows = new ArrayList<IWindowUpdate>();
		}
		// Null and already registered views are skipped, so a view is notified only once per
		// update.
		if(view != null && !updateWindows.contains(view)) {
			updateWindows.add(view);
		}
	}
	
	public void unRegisterGDUpdate (IWindowUpdate view) {
		if(view != null && updateWindows != null && updateWindows.contains(view)) {
			updateWindows.remove(view);
		}
	}
	
	public void unRegisterAll () {
		if(updateWindows != null) {
			updateWindows.clear();
			// A later registerGDUpdate creates a new list.
			updateWindows = null;
		}
	}
	
	public void registerDayNotity (IWinCustomUI view) {
		if(notifyWindows == null) {
			notifyWindows = new ArrayList<IWinCustomUI>();
		}
		if(view != null && !notifyWindows.contains(view)) {
			notifyWindows.add(view);
		}
	}
	
	public void unRegisterDayNotify (ICustomUI view) {
		// Accepts any ICustomUI; removal matches it by equals against the registered IWinCustomUI
		// entries.
		if(view != null && notifyWindows != null && notifyWindows.contains(view)) {
			notifyWindows.remove(view);
		}
	}
	
	public void addView(){
		if(mRootLayout != null && windowManager != null && !isAddView) {
			windowManager.addView(mRootLayout, paramRoot);
			isAddView = true;
		}
	}

	public void removeView(){
		if(mRootLayout != null && windowManager != null && isAddView) {
			windowManager.removeView(mRootLayout);
			isAddView = false;
		}
	}
	
	/**
	 * Copies every field from param, then overrides position and size with the current map rect.
	 * Example: a map rect of (100,50)-(500,250) gives x=100, y=50, width=400, height=200, whatever
	 * param held.
	 */
	public void setParam(WindowManager.LayoutParams param) {
		if (paramRoot == null) {
			paramRoot = new WindowManager.LayoutParams();
		}
		paramRoot.copyFrom(param);
		//更新位置和宽高
		paramRoot.x = RectLayerManager.getRectMap().left;
		paramRoot.y = RectLayerManager.getRectMap().top;
		paramRoot.width = RectLayerManager.getRectMap().width();
		paramRoot.height = RectLayerManager.getRectMap().height();
	}
	
	public WindowManager.LayoutParams getParam() {
		return paramRoot;
	}

	public MapView getMapView() {
		return mMapView;
	}
	
	public boolean isAddView() {
		return isAddView;
	}
	
	public void updateGdView() {
		if(mBackupGuideInfo != null) {
			updateGdView(mBackupGuideInfo);
		}
	}
	
	public void clearBackupGuideInfo(){
		if(mBackupGuideInfo != null){
			mBackupGuideInfo = null;
		}
	}
	
	public void updateGdView(HudGuideInfo info) {
		// Stored even when nothing is drawn, so the info can be replayed once the window is
		// attached. Drawing needs both the map-data flag and an attached window; the map listener
		// runs first, then the views in registration order.
		mBackupGuideInfo = info;
		if(HUDGestureModeManager.isGetMapData() && isAddView()) {
			if(mMapListener != null) {
			    mMapListener.onDrawMap(info);
			} 
			if(updateWindows != null) {
				for (IWindowUpdate window : updateWindows) {
					window.updateView(info);
				}
			}
		}
	}
	
	/** 判断是否显示局部放大图 */
	public boolean isShowJV(HudGuideInfo info){
		// Null info gives false; otherwise true for any type above 0 except 1, so type 0 or 1
		// gives false and type 2 gives true.
		if(info != null && info.getGdInfo().getJv().getType() > 0 
				&& info.getGdInfo().getJv().getType() != 1){
			return true;
		}
		return false;
	}
	
	/**
	 * Builds the view tree: the root holds the content layout and the dashed box; the content
	 * layout stacks the map, the horizontal main layout (left and right panes) and the full-screen
	 * view, and the order of addView calls sets which view draws on top.
	 */
	public void initView() {
		
		if(mRootLayout == null) {
			mRootLayout = new FrameLayout(mContext);
		}
		if(mContentLayout == null) {
			mContentLayout = new FrameLayout(mContext);
		}
		if(mMainLayout == null) {
			mMainLayout = new LinearLayout(mContext);
			mMainLayout.setOrientation(LinearLayout.HORIZONTAL);
			mMainLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		if(mLeftLayout == null) {
			mLeftLayout = new FrameLayout(mContext);
		}
		if(mRightLayout == null) {
			mRightLayout = new FrameLayout(mContext);
		}
		
		/******************************************************************************/
		/********************             左侧区域 mLeftLayout             *********************/
		/******************************************************************************/
		
		// 4,npv-GuideView
		mLeftLayout.addView(GuideView.getInstance(mContext).getView(), -2, -2);
		// 5,npv-局部放大图HUDHalfJV
		mLeftLayout.addView(HUDHalfJV.getInstance(mContext).getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// 6,npv-局部放大图HUDFullJV
		mLeftLayout.addView(HUDFullJV.getInstance(mContext).getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// mMainLayout添加左侧区域
		LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// The left pane wraps its content width; the right pane, with weight 1, takes the width
		// that is left over.
		mMainLayout.addView(mLeftLayout, leftParam);
		
		/******************************************************************************/
		/********************             右侧区域 mRightLayout            *********************/
		/******************************************************************************/
		
		// 7,npv-智能车道线
		FrameLayout.LayoutParams laneParam = new FrameLayout.LayoutParams(-2, -2);
		laneParam.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		laneParam.topMargin = 18;//距离顶部18px
		mRightLayout.addView(LaneView.getInstance(mContext).getView(), laneParam);
		
		// 8,npv-MaxedRemindView
		FrameLayout.LayoutParams remindParam = new FrameLayout.LayoutParams(-2, -2);
		remindParam.gravity = Gravity.LEFT|Gravity.TOP;
		mRightLayout.addView(MaxedRemindView.getInstance(mContext).getView(), remindParam);

		// 9,npv-当前所在路段名称CurRoadView
		FrameLayout.LayoutParams curRoadParam = new FrameLayout.LayoutParams(-2, -2);
		curRoadParam.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		curRoadParam.bottomMargin = 12;//距离底部12px
		mRightLayout.addView(CurRoadView.getInstance(mContext).getView(), curRoadParam);
		// mMainLayout添加右侧区域
		LinearLayout.LayoutParams rightParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,1.0f);
		mMainLayout.addView(mRightLayout, rightParam);

		/******************************************************************************/
		/*********************                 全屏内容                ***********************/
		/******************************************************************************/
		
		// 2,npv-地图MapView
		if(mMapView == null) {
			mMapView = MapView.getMapView(mContext);
		}
		// Added first so the main layout and the full-screen view draw over the map.
		mContentLayout.addView(mMapView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mContentLayout.addView(mMainLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// 3,npv-全屏展示视图
		mContentLayout.addView(FullScreenView.getInstance(mContext).getView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		
		// Sized to the map rect at build time; refreshHMIWH changes the width and height of this
		// same params object later.
		paramContent = new FrameLayout.LayoutParams(RectLayerManager.getRectMap().width(), RectLayerManager.getRectMap().height());
		mRootLayout.addView(mContentLayout, paramContent);
		
		// 1, npv-窗口设置虚线框
		// 默认新建界面时,隐藏虚线框
		dashedBoxView = new DashedBoxView(mContext);
		// Hidden until a drag or pinch starts; the gesture handlers show it and hide it again on
		// release.
		dashedBoxView.setVisibility(View.INVISIBLE);
		paramDashedBox = new FrameLayout.LayoutParams(RectLayerManager.getRectMap().width(), RectLayerManager.getRectMap().height());
		mRootLayout.addView(dashedBoxView, paramDashedBox);
		// With no listener set, a null listener is installed and the root does not handle touches.
		mRootLayout.setOnTouchListener(touchListener!=null ? touchListener.getOnTouchListener() : null);
	}

	public void initData() {
		// Obtained here rather than in the constructor, so the window cannot be attached before
		// the delayed init has run.
		windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		
		//RegisterNotify
		registerGDUpdate(GuideView.getInstance(mContext));
		registerGDUpdate(LaneView.getInstance(mContext));
		registerGDUpdate(HUDHalfJV.getInstance(mContext));
		registerGDUpdate(HUDFullJV.getInstance(mContext));
		registerGDUpdate(MaxedRemindView.getInstance(mContext));
		registerGDUpdate(CurRoadView.getInstance(mContext));
		registerGDUpdate(FullScreenView.getInstance(mContext));

		//RegisterDayNotity
		registerDayNotity(GuideView.getInstance(mContext));
		registerDayNotity(LaneView.getInstance(mContext));
		registerDayNotity(HUDHalfJV.getInstance(mContext));
		registerDayNotity(HUDFullJV.getInstance(mContext));
		registerDayNotity(MaxedRemindView.getInstance(mContext));
		registerDayNotity(CurRoadView.getInstance(mContext));
		registerDayNotity(FullScreenView.getInstance(mContext));
		// The map view gets day/night and scale changes but is not in the guidance update list.
		registerDayNotity(MapView.getMapView(mContext));
	}

	public void onDayChange(boolean isDay) {
		if(notifyWindows != null) {
			for (IWinCustomUI view : notifyWindows) {
				view.onDayChange(isDay);
			}
		}
	}
	
	public void setSizeChange(float scalex, float scaley) {
		if(notifyWindows != null) {
			for (IWinCustomUI view : notifyWindows) {
				view.setSizeChange(scalex, scaley);
			}
		}
	}
	
	public void refreshHMIXY() {
		WindowManager.LayoutParams param = getParam();
		Rect rectMap = RectLayerManager.getRectMap();
		if(param != null && rectMap != null) {
			param.x = rectMap.left;
			param.y = rectMap.top;
			updateViewLayout(mRootLayout, param);
		}
	}
	
	/**
	 * Sets the width and height of the dashed box, content and root params in place to the map
	 * rect size; pushing the root params to the window is left to the caller, as scaleEnd does.
	 */
	public void refreshHMIWH() {
		Rect rectMap = RectLayerManager.getRectMap();
		if(rectMap != null) {
			//更新位置和宽高
			int width = rectMap.width();
			int height = rectMap.height();
			if(paramDashedBox != null) {
				paramDashedBox.width = width;
				paramDashedBox.height = height;
			}
			if(paramContent != null) {
				paramContent.width = width;
				paramContent.height = height;
			}
			if(paramRoot != null) {
				paramRoot.width = width;
				paramRoot.height = height;
			}

			//缩放UI
			float scale = ScaleLayerManager.getUIScale();
			// The same uniform scale goes to both axes of every IWinCustomUI view.
			setSizeChange(scale, scale);

			//可见区域更新
			updateGdView();
		}
	}
	
	/**
	 * With multi-touch a pinch-scale listener is added; otherwise the window only moves and takes
	 * clicks.
	 */
	public TouchListener getOnTouchListener(boolean bSupportMultiTouch) {
		return bSupportMultiTouch ? new TouchListener(mContext, new CldScaleGestureListener(new ScaleUICallback()), new MoveListenerImp(), new ClickListenerImp()) 
								  : new TouchListener(mContext, null, new MoveListenerImp(), new ClickListenerImp());
	}
	
	public static void setHudWindowListener(IHudWindowSetOnTouchListener listener) {
		touchListener = listener;
	}
	
	public interface IHudWindowSetOnTouchListener {
		public TouchListener getOnTouchListener();
	}
	
	class ScaleUICallback implements CldScaleGestureListener.CldScaleGestureCallback {

		/**
		 * Read once from RectLayerManager when the callback is built.
		 */
		private Rect rectDesign;
		private Rect rectBound;
		private Rect rectMap;
		private float mapScaleX;
		private float mapScaleY;
		
		public ScaleUICallback() {
			rectDesign = RectLayerManager.getRectDesign();
			rectBound = RectLayerManager.getRectBound();
			rectMap = RectLayerManager.getRectMap();
		}
		
		public void scaleBegin(){//缩放开始，显示虚线框
			if (dashedBoxView != null)
				dashedBoxView.setVisibility(View.VISIBLE);
			
			mapScaleX = ScaleLayerManager.getScaleX();
			mapScaleY = ScaleLayerManager.getScaleY();
		}

		public void refreshUI(float scaleX, float scaleY){
			// Example: a design rect of 800x300 at scale 1.5 gives 1200x450, accepted only if map
			// left + 1200 stays within bound right and map top + 450 within bound bottom; a
			// rejected scale leaves the last accepted one for scaleEnd.
			int currentWinWidth = (int) (rectDesign.width() * scaleX);
			int currentWinHeight = (int) (rectDesign.height() * scaleY);

			if(rectMap.left + currentWinWidth <= rectBound.right && rectMap.top + currentWinHeight <= rectBound.bottom) {
				mapScaleX = scaleX;
				mapScaleY = scaleY;
				
				paramDashedBox.width = currentWinWidth;
				paramDashedBox.height = currentWinHeight;
				// The root grows to the larger of the content and the dashed box, so the outline
				// stays visible while enlarging; the content itself is not resized until scaleEnd.
				paramRoot.width = Math.max(paramContent.width, paramDashedBox.width);
				paramRoot.height = Math.max(paramContent.height, paramDashedBox.height);
				
				updateViewLayout(mRootLayout, paramRoot);
			}
		}
		
		public void scaleEnd(){
			
			if (dashedBoxView != null)
				dashedBoxView.setVisibility(View.INVISIBLE);
			
			//更新位置和宽高
			int width = (int) (rectDesign.width() * mapScaleX);
			int height = (int) (rectDesign.height() * mapScaleY);
			
			RectLayerManager.updateRectWH(width, height, true);
			
			refreshHMIWH();
			
			// refreshHMIWH only changes the params; this posts them to the window.
			updateViewLayout(mRootLayout, paramRoot);
		}
		

	}
	
	class ClickListenerImp implements TouchListener.ClickListener {

		@Override
		public void onClick() {
		}

	}
	
	public class MoveListenerImp implements TouchListener.MoveListener {

		@Override
		public void updateViewLayout(int dx, int dy) {
			if (dashedBoxView != null)
				dashedBoxView.setVisibility(View.VISIBLE);
			
			WindowManager.LayoutParams param = getParam();
			
			if (param != null && windowManager != null && mRootLayout != null) {
				int baseX = param.x;
				int baseY = param.y;
				
				// set moving x & y
				int x = baseX + dx;
				int y = baseY + dy;
				
				//guard loc's margin
				int left, right, top, bottom;
				left = x;
				top = y;
				right = left + param.width;
				bottom = top + param.height;
				Rect winShowRect = RectLayerManager.getRectBound();
				if (left < winShowRect.left) {
					left = winShowRect.left;
					right = left + param.width;
				}
				if (top < winShowRect.top) {
					top = winShowRect.top;
					bottom = top + param.height;
				}
				if (right > winShowRect.right) {
					right = winShowRect.right;
					left = right - param.width;
				}
				if (bottom > winShowRect.bottom) {
					bottom = winShowRect.bottom;
					top = bottom - param.height;
				}
				
				param.x = left;
				param.y = top;
				
				// The position is written back on every move; the release handler passes true as a
				// third argument.
				RectLayerManager.updateRectXY(param.x, param.y);
				
				refreshHMIXY();
				
				// Posted straight to the window manager, so unlike the refreshHMIXY path it runs
				// even when CldModeMap.isForegound() is true.
				mRootLayout.post(new Runnable() {

					@Override
					public void run() {
						windowManager.updateViewLayout(mRootLayout, param);
					}
				});
				
			}

		}

		@Override
		public void updateViewLayout() {
			if (dashedBoxView != null)
				dashedBoxView.setVisibility(View.INVISIBLE);
			
			WindowManager.LayoutParams param = getParam();

			if (param != null && windowManager != null && mRootLayout != null) {
				RectLayerManager.updateRectXY(param.x, param.y, true);
				
				refreshHMIXY();
				
				mRootLayout.post(new Runnable() {

					@Override
					public void run() {
						windowManager.updateViewLayout(mRootLayout, param);
					}
				});
			}
		}
		
	}
	
	public void updateViewLayout(final FrameLayout rootLayout,final WindowManager.LayoutParams param){
		// Does nothing while the map scene is in the foreground, or before initData and initView
		// have run.
		if(CldModeMap.isForegound())//地图在前台时，不执行操作
			return;

		if(windowManager==null)
			return;
		if(mRootLayout==null)
			return;

		// Posting to the root view's queue runs the window update on that view's UI thread.
		mRootLayout.post(new Runnable() {
			@Override
			public void run() {
				windowManager.updateViewLayout(rootLayout, param);
			}
		});
	}
	
	public interface IMapOnDraw {
		public void onDrawMap(HudGuideInfo info);
	}
}
