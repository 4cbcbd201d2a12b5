/*
 * Turns vertical drags over a list into pull-down (refresh) and pull-up (load more) gestures.
 * dispatchTouchEvent adds damped finger movement to pullDownY (never negative) or pullUpY (never
 * positive), steps the PullStat state machine through updatePullState, and requests layout.
 * onLayout then stacks the header, the list layer and the footer, all shifted by pullDownY +
 * pullUpY. On release, hide() starts MyTimer, whose task posts to updateHandler every 5 ms to move
 * the offsets back, or to hold them near the header or footer height while a refresh runs. Header,
 * footer, list layer and list widget must be set before touches arrive, and refreshFinish or
 * loadmoreFinish ends a refresh state.
 */
package com.belbetra.cc.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.belbetra.cc.scene.frame.HMIFrameLayout;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;

import java.util.Timer;
import java.util.TimerTask;

public class HMIPullableListLayer extends HMIFrameLayout implements IPullState {

	public final static String TAG = "HMIPullableListLayer";
	
	/**
	 * Returned by getLayFileName; mLayerNames are added as child layers, in array order, by
	 * onLoadChildLayer.
	 */
	String mLayFile = null;

	String[] mLayerNames = null;
	
	/**
	 * 查找上拉下拉子控件及扩展列表的接口
	 *
	 */
	public static interface IOnBind {
		/**
		 * Called from onBindCtrl so the listener can find the header, footer, list layer and list
		 * widget and pass them to the setters.
		 */
		public void onBind(HMILayer layer);
	}
	
	/**
	 * 状态改变时接口
	 */
	IPullState pullStateChangeListener = null;
	
	/**
	 * 扩展列表及上拉、下拉查找的子控件接口
	 */
	IOnBind bindListener = null;
	
	/**
	 * 下拉布局对象
	 */
	HMILayer headerView = null;
	
	/**
	 * 上拉布局对象
	 */
	HMILayer footerView = null;
	
	/**
	 * 扩展list的布局对象，可滚动的listview要放在此布局对象中
	 */
	HMILayer listContentLayer = null;
	
	/**
	 * 扩展的list对象
	 */
	HMIExpandableListWidget listWidget = null;
	
	/**
	 * Set on a second pointer going down or up; the next MOVE then adds nothing to the offsets and
	 * clears the flag, so the Y jump from the pointer change is not counted as a pull.
	 */
	boolean isMultiFingerTouch = false;
	
	boolean isFirstLayout = true;
	
	/**
	 * 当前拉动方向
	 */
	PullDirection pullDirection = PullDirection.PullNone;
	
	/**
	 * 状态
	 */
	private PullStat pullState = PullStat.INIT;
	
	/**
	 * 下拉距离
	 */
	public float pullDownY = 0;
	
	/**
	 * 上拉距离
	 */
	private float pullUpY = 0;
	
	private float changToPullDownFactor = 0.2f;
	
	private float changToPullUpFactor = 0.2f;
	
	/**
	 * Replaced by the header's measured height on each onLayout, so 100 applies only before the
	 * first layout; loadmoreDist works the same way with the footer.
	 */
	private float refreshDist = 100;
	
	private float loadmoreDist = 100;
	
	/**
	 * Return step in pixels per tick, recomputed on each handler tick as 8 + 5·tan(π/2 · offset /
	 * height); at half the view height this is 8 + 5·tan(π/4) = 13.
	 */
	public float MOVE_SPEED = 8;
	
	private boolean isLayout = false;
	
	/**
	 * 手指是否在下拉或上拉数据的过程中
	 */
	private boolean isTouch = false;
	
	/**
	 * Divisor that damps finger movement, recomputed on each MOVE as 2 + 2·tan(π/2 · offset /
	 * height): 2 at rest, 4 at half the height, and growing without bound as the offset nears the
	 * full height.
	 */
	private float radio = 2;
	
	/**
	 * 加载刷新结果——成功
	 */
	public static final int SUCCEED = 0;
	
	/**
	 * 加载刷新结果——失败
	 */
	public static final int FAIL = 1;
	
	/**
	 * 等待的样式
	 */
	public static int progressLoadId = R.drawable.progressload;
	
	public HMIPullableListLayer(Context context, HMIModule mainModule,
			String layFile, String[] alayer) {
		super(context, mainModule);
		this.mLayFile = layFile;
		this.mLayerNames = alayer;
		// updateHandler has already been set by its field initializer at this point, so the
		// timer's ticks are posted to it.
		timer = new MyTimer(updateHandler);
	}
	
    @Override
    public String getLayFileName() {
        return mLayFile;
    }
	
    @Override
    public void onLoadChildLayer() {
        if (null != mLayerNames) {
            for (int i = 0; i < mLayerNames.length; ++i) {
                // Each name is added at its array index as the position.
                addChildLayer(mLayerNames[i], i, true, null);
            }
        }
    }
    
    @Override
    public void onBindCtrl(HMILayer layer) {
    	if(bindListener != null) 
    	bindListener.onBind(layer);
    }
    
    /**
     * 设置查找子控件及扩展list的监听器
     * @param bindListener
     */
    public void setBindLister(IOnBind bindListener) {
    	this.bindListener = bindListener;
    }
    
    /**
     * 设置下拉布局对象
     * @param header
     */
    public void setHeaderView(HMILayer header) {
    	this.headerView = header;
    }
    
    /**
     * 设置上拉布局对象
     * @param footer
     */
    public void setFooterView(HMILayer footer) {
    	this.footerView = footer;
    }
    
    public HMILayer getHeaderView() {
    	return this.headerView;
    }
    
    public HMILayer getFooterView() {
    	return this.footerView;
    }
    
    /**
     * 设置扩展能滚动的list 的布局对象
     * @param listContentLayer
     */
    public void setListContentLayer(HMILayer listContentLayer) {
    	this.listContentLayer = listContentLayer;
    }
    
    /**
     * 设置扩展list的对象
     * @param listWidget
     */
    public void setListWidget(HMIExpandableListWidget listWidget) {
    	this.listWidget =listWidget;
    }

	/**
	 * 添加状态改变时接口
	 * @param listener 
	 */
	public void setPullStateChangeListener(IPullState listener) {
		pullStateChangeListener = listener;
	}
    
	/**
	 * 初始化数据
	 */
	public void init() {
		// Only fires the onPSInit hook; offsets and pullState keep their current values.
		isFirstLayout = true;
		onPSInit();
	}

	/**
	 * 处理上拉、下拉的触摸事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		switch (event.getActionMasked()) {

		case MotionEvent.ACTION_DOWN:
			// During a refresh the previous direction is kept, so a new drag goes on acting on the
			// same offset.
			if (pullState == PullStat.INIT)
				pullDirection = PullDirection.PullNone;
			downY = event.getY();
			lastY = downY;
			// Stops any return animation so the finger takes over from the current offset.
			timer.cancel();
			isMultiFingerTouch = false;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			isMultiFingerTouch = true;
			break;

		case MotionEvent.ACTION_MOVE:

			// The direction is fixed by the first move of a gesture that changes Y.
			if (pullDirection == PullDirection.PullNone) {
				if (event.getY() - lastY > 0) {	// 向下拉
					pullDirection = PullDirection.PullDown;
				} else if (event.getY() - lastY < 0) {	// 向上拉
					pullDirection = PullDirection.PullUp;
				}
			}
			
			if (!isMultiFingerTouch) {

				// 如果列表可下拉, 并且当前拉动的方向是向下, 并且刷新组件没有被触摸
				if (listWidget.canPullDown() && pullDirection == PullDirection.PullDown && pullState != PullStat.PULLUP_REFRESH) {
					
					// For example, with radio 2 a 20 px finger move adds 10 px; dragging back past
					// the start clamps the offset at 0.
					pullDownY += (event.getY() - lastY) / radio;
					if (pullDownY < 0)
						pullDownY = 0;
					if (pullState == PullStat.PULLDOWN_REFRESH) {
						isTouch = true;
					} 
				} 
				// 如果列表可上拉, 并且当前拉动的方向是向上, 并且刷新组件没有被触摸
				else if (listWidget.canPullUp() && pullDirection == PullDirection.PullUp && pullState != PullStat.PULLDOWN_REFRESH) {
					// Upward moves are negative, so pullUpY grows more negative; it is clamped at
					// 0 from above.
					pullUpY += (event.getY() - lastY) / radio;
					if (pullUpY > 0)
						pullUpY = 0;
					if (pullState == PullStat.PULLUP_REFRESH) {
						isTouch = true;
					}
				}
			} else {
				isMultiFingerTouch = false;
			}
			lastY = event.getY();
			
			radio = (float) (2 + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight()
					* (pullDownY + Math.abs(pullUpY))));
			if (pullState != PullStat.DONE && pullState != PullStat.INIT) {
				
				requestLayout();
				
			}

			// In INIT, layout is still requested while an offset is nonzero or the header or
			// footer is not back at its resting place, so the view settles.
			if(pullState == PullStat.INIT) {
				if(pullDownY > 0 || pullUpY < 0)
					requestLayout();
				else if(-headerView.getTop() < headerView.getMeasuredHeight())
					requestLayout();
				else if(footerView.getTop() < listContentLayer.getMeasuredHeight())
					requestLayout();
			}
				
			//
			// 需要下拉刷新下拉的高度能显示整个刷新支持控件
			//
			if (pullDownY <= refreshDist && pullState == PullStat.PULLDOWN_ING) {
				updatePullState(PullStat.INIT);
			}
			
			if (pullDownY >= refreshDist && (pullState == PullStat.INIT || pullState == PullStat.DONE)) {
				updatePullState(PullStat.PULLDOWN_ING);
			}
			
			//
			// 需要上拉刷新上拉的高度能显示整个刷新支持控件
			//
			if (-pullUpY <= loadmoreDist && pullState == PullStat.PULLUP_ING) {
				CldLog.d("HMIPullableListLayer", "dispatchTouchEvent called updatePullState(INIT)");
				updatePullState(PullStat.INIT);
			}
			
			if (-pullUpY >= loadmoreDist && (pullState == PullStat.INIT || pullState == PullStat.DONE)) {
				updatePullState(PullStat.PULLUP_ING);
			}
			
			// Once the combined offset exceeds 8 px, the event handed to the children becomes
			// ACTION_CANCEL, so they stop treating the drag as their own gesture.
			if (pullDownY + Math.abs(pullUpY) > 8) {
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;

		case MotionEvent.ACTION_UP:
			CldLog.d("HMIPullableListLayer", "dispatchTouchEvent ACTION_UP");
			// isTouch is cleared only when released beyond a threshold; a shorter release leaves
			// it unchanged.
			if (pullDownY > refreshDist || -pullUpY > loadmoreDist) {
				isTouch  = false;
			}
			// 下拉刷新
			if (pullState == PullStat.PULLDOWN_ING) {
				updatePullState(PullStat.PULLDOWN_REFRESH);
			}
			// 上拉加载
			else if (pullState == PullStat.PULLUP_ING) {
				updatePullState(PullStat.PULLUP_REFRESH);
			}
			hide();
			break;
			
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}
	
	private float downY;	// 移动时刚开始的位置
	private float lastY;	// 移动手势一瞬间的位置
	
	/**
	 * 更新拉动状态
	 * 
	 * @param state : 一共6个状态
	 */
	void updatePullState(PullStat state) {
	
		// DONE is only passing: after onPSDone the state is set back to INIT, so DONE is never
		// seen afterwards.
		pullState = state;
			
		switch (state) {
		
		case INIT:
			
			onPSInit();
			
			CldLog.d(TAG, "updatePullState state = INIT");

			break;
			
		case PULLDOWN_ING:
			
			onPSPullDownIng();
			
			CldLog.d(TAG, "updatePullState state = PULLDOWN_ING");
			
			break;
			
		case PULLDOWN_REFRESH:

			onPSPullDownRefresh();
			
			CldLog.d(TAG, "updatePullState state = PULLDOWN_END");
			
			break;
			
		case PULLUP_ING:
			
			onPSPullUpIng();
			
			CldLog.d(TAG, "updatePullState state = PULLUP_ING");
			
			break;
			
			
		case PULLUP_REFRESH: {
			
			onPSPullUpRefresh();
			
			CldLog.d(TAG, "updatePullState state = PULLUP_END");
			
			break;
		}
			
		case DONE:
			
			onPSDone();
			
			pullState = PullStat.INIT;
			
			CldLog.d(TAG, "updatePullState state = DONE");
			
			break;
		  
		default:
			break;
		}
		
	}
	
	/**
	 * All state hooks are empty here; subclasses can override them to update the header and
	 * footer.
	 */
	@Override
	public void onPSInit() { }
	
	@Override
	public void onPSPullDownIng() { }
	
	@Override
	public void onPSPullDownRefresh() { }
	
	@Override
	public void onPSPullUpIng() { }
	
	@Override
	public void onPSPullUpRefresh() { }
	
	@Override
	public void onPSDone() { }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Nothing is laid out until the header, list layer and footer are all set.
		if (headerView == null || listContentLayer == null || footerView == null) {
			return;
		}
		// Using the measured heights means a pull must reveal the whole header or footer before a
		// refresh can start.
		refreshDist = headerView.getMeasuredHeight();
		loadmoreDist = footerView.getMeasuredHeight();
		
		isFirstLayout = false;
		
		// With offset 50 and a 120 px header, the header spans -70..50 and the list starts at 50;
		// a negative offset moves the list up and exposes the footer.
		headerView.layout(0, (int) (pullDownY + pullUpY) - headerView.getMeasuredHeight(), headerView.getMeasuredWidth(), (int) (pullDownY + pullUpY));

		listContentLayer.layout(0, (int) (pullDownY + pullUpY), listContentLayer.getMeasuredWidth(),
				(int) (pullDownY + pullUpY) + listContentLayer.getMeasuredHeight());

		footerView.layout(0, (int) (pullDownY + pullUpY) + listContentLayer.getMeasuredHeight(), footerView.getMeasuredWidth(),
				(int) (pullDownY + pullUpY) + listContentLayer.getMeasuredHeight() + footerView.getMeasuredHeight());
	}

	/**
	 * 自动回滚数据
	 */
	private void hide() {
		// First tick runs at once, then every 5 ms.
		timer.schedule(5);
	}
	
	Handler updateHandler = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {

			// Runs on the thread that created this view, so the offsets are changed there and not
			// on the timer thread.
			MOVE_SPEED = (float) (8 + 5 * Math.tan(Math.PI / 2 / getMeasuredHeight() * (pullDownY + Math.abs(pullUpY))));
			
			// During a refresh, for example released at 200 with a 120 px header, the offset
			// shrinks by MOVE_SPEED per tick until it reaches 120 or less, and then the timer is
			// stopped.
			if (!isTouch) {
				if (pullState == PullStat.PULLDOWN_REFRESH
						&& pullDownY <= refreshDist) {
					pullDownY = refreshDist;
					timer.cancel();
				} else if (pullState == PullStat.PULLUP_REFRESH
						&& -pullUpY <= loadmoreDist) {
					pullUpY = -loadmoreDist;
					timer.cancel();
				} else if (pullState == PullStat.DONE && pullDownY <= 0 && - pullUpY <= 0) {
					timer.cancel();
				}
			}
			
			// Only one offset moves per tick, pull-down first.
			if (pullDownY > 0) {	
				pullDownY -= MOVE_SPEED;
			}else if (pullUpY < 0) {
				pullUpY += MOVE_SPEED;
			}
			// On overshoot past zero, the state returns to INIT unless a refresh is running.
			if (pullDownY < 0) {
				pullDownY = 0;
				if(pullState != PullStat.PULLDOWN_REFRESH && pullState != PullStat.PULLUP_REFRESH){
					CldLog.d("HMIPullableListLayer", "updateHandler called updatePullState(INIT)");
					updatePullState(PullStat.INIT);
				}
				timer.cancel();
			}
			if (pullUpY > 0) {
				pullUpY = 0;
				if(pullState != PullStat.PULLDOWN_REFRESH && pullState != PullStat.PULLUP_REFRESH){
					CldLog.d("HMIPullableListLayer", "updateHandler called updatePullState(INIT)");
					updatePullState(PullStat.INIT);
				}
				
				timer.cancel();
			}
			
			if (pullState != PullStat.DONE && pullState != PullStat.INIT){
				CldLog.d("HMIPullableListLayer", "updateHandler called requestLayout");
				requestLayout();
			}
			// In the idle states the timer is stopped and any leftover offset is set to zero with
			// one layout pass.
			if(pullState == PullStat.DONE || pullState == PullStat.INIT) {
				timer.cancel();
				if (pullUpY != 0 || pullDownY != 0) {
					pullUpY = 0;
					pullDownY = 0;
					CldLog.d("HMIPullableListLayer", "updateHandler called requestLayout");
					requestLayout();
				}
			}
				
		}
	};
	
	private MyTimer timer;
	
	/**
	 * 加载或刷新结束时调用的方法
	 * @param refreshResult 加载或刷新结果,如：SUCCEED或FAIL
	 */
	public void loadmoreFinish(int refreshResult) {
		// Every result uses the same delay: 0 ms here and 300 ms in refreshFinish.
		int size = 0;
		switch (refreshResult) {
		case SUCCEED:
			size = 0;
			break;
		case FAIL:
			size = 0;
			break;
		default:
			size = 0;
		}
		// A new Handler posts the finish to the calling thread's looper; because DONE ends in
		// INIT, the first tick of hide() cancels the timer and sets both offsets to zero.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				updatePullState(PullStat.DONE);
				hide();
			}
		}.sendEmptyMessageDelayed(0, size);
	}
	
	/**
	 * 加载或刷新结束时调用的方法
	 * @param refreshResult 加载或刷新结果,如：SUCCEED或FAIL
	 */
	public void refreshFinish(int refreshResult) {
		int size = 300;
		switch (refreshResult) {
		case SUCCEED:
			size = 300;
			break;
		case FAIL:
			size = 300;
			break;
		default:
			size = 300;
		}
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				updatePullState(PullStat.DONE);
				hide();
			}
		}.sendEmptyMessageDelayed(0, size);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the Timer thread when the view leaves the window.
		if (timer != null) {
			timer.cancel();
		}
	}
	
	/**
	 * 本类的状态
	 *
	 */
	 enum PullStat
	{
		/**
		 * 无任何活动——初始状态
		 */
		INIT,
		/**
		 * 正在下拉
		 */
		PULLDOWN_ING,
		/**
		 * 下拉中放手的状态 即下拉刷新数据
		 */
		PULLDOWN_REFRESH,
		/**
		 * 正在上拉
		 */
		PULLUP_ING,
		/**
		 * 上拉中放手的状态
		 */
		PULLUP_REFRESH,
		/**
		 * 刷新或更多完成
		 */
		DONE
	}
	
	 enum PullDirection
	{
		PullNone, PullDown, PullUp
	}
	
	/**
	 * 用于定时器滚动
	 */
	class MyTimer {
		private Handler handler;
		private Timer timer;
		private MyTask mTask;

		public MyTimer(Handler handler) {
			this.handler = handler;
		}

		public void schedule(long period) {
			if (mTask != null) {
				mTask.cancel();
				mTask = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			mTask = new MyTask(handler);
			// No initial delay; ticks repeat every period milliseconds.
			timer.schedule(mTask, 0, period);
		}

		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
				mTask = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

		class MyTask extends TimerTask {
			private Handler handler;

			public MyTask(Handler handler) {
				this.handler = handler;
			}

			@Override
			public void run() {
				// Runs on the Timer's own thread and hands each tick to the handler as an empty
				// message.
				handler.obtainMessage().sendToTarget();
			}

		}
	}

}
