/*
 * Shows two floating windows over the app for adjusting the screen area by hand. The first is a
 * 50-pixel draggable square that starts at the lower-right corner of the given root view's
 * content; the second is a non-touchable red text readout. Dragging moves the square and refreshes
 * the readout, and on release the root view's right and bottom padding are set so its content ends
 * at the square's lower-right corner. The single instance from getIns keeps the window parameters
 * and the root view between calls. showFreeScaleControl must run first, since the update methods
 * use the windows and views it creates.
 */
package com.belbetra.cc.debug;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldDisplayUtils;

public class CldFreeScaleControl {
	private	static CldFreeScaleControl freeScale = null;
	/**
	 * Extra X and Y offsets added to the square's start position and to its lower drag limits;
	 * both are zero here.
	 */
	private	int[] scaleCtrlOffset = { 0, 0};
	
	private View rootView = null;
	private	FreeScaleControl layout = null;
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	private WindowManager mWindowManager = null;
	/**
	 * Side of the square in pixels, used as both its width and height and in every position
	 * calculation.
	 */
	private int wndWidth = 50;
	
	private LinearLayout scaleInfo = null;
	private TextView tv1 = null;
	private TextView tv2 = null;
	private TextView tv3 = null;
	private WindowManager.LayoutParams wmParamsInfo = new WindowManager.LayoutParams();
	
	public static CldFreeScaleControl getIns(){
		if (freeScale == null){
			freeScale = new CldFreeScaleControl();
		}
		return freeScale;
	}
	
	private CldFreeScaleControl() {
	}
	
	public void showFreeScaleControl(Context ctx, View uiRootView){
		// Builds the windows only once; later calls keep the existing windows and the first root
		// view.
		if(layout == null){
			rootView = uiRootView;
			
			layout = new FreeScaleControl(ctx);
			mWindowManager = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			wmParams.format = PixelFormat.RGBA_8888;
			// The square never takes focus, so key input stays with the app.
			wmParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
	        		| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
	        		| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			wmParams.alpha = 0.75f;
			wmParams.gravity = Gravity.TOP | Gravity.LEFT;
			wmParams.width = wndWidth;
			wmParams.height = wndWidth;
			// Places the square's lower-right corner on the content's lower-right corner: a root
			// view measured 800 wide with no right padding gives x = 800 − 0 − 50 = 750. The root
			// view must already be measured, or the square starts near the origin.
			wmParams.x = scaleCtrlOffset[0] + uiRootView.getMeasuredWidth() - uiRootView.getPaddingRight() - wndWidth;
			wmParams.y = scaleCtrlOffset[1] + uiRootView.getMeasuredHeight() - uiRootView.getPaddingBottom() - wndWidth;
			mWindowManager.addView(layout, wmParams);
			
			wmParamsInfo.type = WindowManager.LayoutParams.TYPE_PHONE;
			wmParamsInfo.format = PixelFormat.RGBA_8888;
			// The readout window cannot be touched or focused, so it never blocks drags on the
			// square or input to the app.
			wmParamsInfo.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			// Right gravity makes x count from the right screen edge.
			wmParamsInfo.gravity = Gravity.TOP | Gravity.RIGHT;
			wmParamsInfo.x = wmParams.x;
			wmParamsInfo.y = 0;
			wmParamsInfo.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParamsInfo.height = WindowManager.LayoutParams.WRAP_CONTENT;
			
			scaleInfo = new LinearLayout(ctx);
			scaleInfo.setOrientation(LinearLayout.VERTICAL);
			tv1 = new TextView(ctx);
			tv2 = new TextView(ctx);
			tv3 = new TextView(ctx);
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
			tv1.setTextColor(Color.RED);
			tv1.setGravity(Gravity.RIGHT);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
			tv2.setTextColor(Color.RED);
			tv2.setGravity(Gravity.RIGHT);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
			tv3.setTextColor(Color.RED);
			tv3.setGravity(Gravity.RIGHT);
			scaleInfo.addView(tv1);
			scaleInfo.addView(tv2);
			scaleInfo.addView(tv3);
			mWindowManager.addView(scaleInfo, wmParamsInfo);
			
			CldToast.showToast(ctx, "拖动右下角方块，即可调整大小！");
		}
	}
	
	private void updateScaleInfo() {
		// The first line shows the square's lower-right corner, the second the size from
		// HFModesManager, and the third the current mode's scale factors, which are left as they
		// were when no mode is set.
		tv1.setText((wmParams.x + wndWidth) + ", " + (wmParams.y + wndWidth));
		tv2.setText(HFModesManager.getScreenWidth() + ", " + HFModesManager.getScreenHeight());
		HFModeWidget mode = HFModesManager.getCurrentMode();
		if(null != mode) {
			tv3.setText(mode.getXScaleFactor() + ", " + mode.getYScaleFactor());
		}
		// With right gravity, x = screen width − the square's right edge lines up the readout's
		// right edge with the square's. The y value puts the readout's bottom on top of the
		// square, using the height measured at the last layout.
		wmParamsInfo.x = CldDisplayUtils.rawScreenWidth - (wmParams.x + wndWidth);
		wmParamsInfo.y = wmParams.y - scaleInfo.getMeasuredHeight();
		mWindowManager.updateViewLayout(scaleInfo, wmParamsInfo);
	}
	
	private void updateScaleControl(){
		// Turns the square's position into padding: on an 800 by 480 screen, a square at (600,
		// 300) gives right padding 150 and bottom padding 130. The padding is applied only when it
		// leaves room beyond the left and top padding.
		int right = CldDisplayUtils.rawScreenWidth - wmParams.x - wndWidth;
		int bottom = CldDisplayUtils.rawScreenHeight - wmParams.y - wndWidth;
		if(right < (CldDisplayUtils.rawScreenWidth - rootView.getPaddingLeft()) 
				&& bottom < (CldDisplayUtils.rawScreenHeight - rootView.getPaddingTop())){
			rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(),
					right,  bottom);
		}
	}
	
	private void updateViewPosition(int x,int y) {
		// Clamps the square so its left and top never pass the content's left and top padding plus
		// the offsets, and the whole square stays within the raw screen size.
		if(x < scaleCtrlOffset[0] + rootView.getPaddingLeft()) {
			wmParams.x = scaleCtrlOffset[0] + rootView.getPaddingLeft();
		} else if(x > CldDisplayUtils.rawScreenWidth - wndWidth) {
			wmParams.x = CldDisplayUtils.rawScreenWidth - wndWidth;
		} else {
			wmParams.x = x;
		}
		
		if(y < scaleCtrlOffset[1] + rootView.getPaddingTop()) {
			wmParams.y = scaleCtrlOffset[1] + rootView.getPaddingTop();
		} else if(y > CldDisplayUtils.rawScreenHeight - wndWidth) {
			wmParams.y = CldDisplayUtils.rawScreenHeight - wndWidth;
		} else {
			wmParams.y = y;
		}
		mWindowManager.updateViewLayout(layout, wmParams);
	}
	
	private class FreeScaleControl extends View {
		private Paint paint = null;
		
		public FreeScaleControl(Context context) {
			super(context);
			
			paint = new Paint();
			paint.setColor(Color.RED);
			paint.setStrokeWidth(5.0f);
		}
		
		@Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Translucent gray fill with red lines on the right and bottom edges, marking the
            // corner being dragged.
            canvas.drawARGB(0x7f, 95, 95, 95);
            canvas.drawLine(wndWidth, 0, wndWidth, wndWidth, paint);
            canvas.drawLine(0, wndWidth, wndWidth, wndWidth, paint);
    	}
		
		int mTouchStartX;
		int mTouchStartY;
    
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int x = (int)event.getRawX();
			int y = (int)event.getRawY();
			
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					// Records where inside the square the finger went down; subtracting it from
					// the raw position keeps that point under the finger while moving.
					mTouchStartX = (int)event.getX();
					mTouchStartY = (int)event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					updateViewPosition(x - mTouchStartX, y - mTouchStartY);
					updateScaleInfo();
					break;
				case MotionEvent.ACTION_UP:
					// The padding changes only on release; moves update just the square and the
					// readout.
					updateViewPosition(x - mTouchStartX, y - mTouchStartY);
					updateScaleControl();
					// The readout is refreshed 100 ms later instead of at once, so its values are
					// read after the padding change requested just above.
					postDelayed(new Runnable() {
						
						@Override
						public void run() {
							updateScaleInfo();
						}
					}, 100);
					mTouchStartX = mTouchStartY = 0;
					break;
			}
			return true;
		}
	}
}
