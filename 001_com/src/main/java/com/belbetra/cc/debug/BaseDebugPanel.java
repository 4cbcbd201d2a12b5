/*
 * Shows a floating overlay window whose title and body come from subclass callbacks, with a close
 * button and optional dragging. show adds the window once through the WindowManager and dismiss
 * removes it. The shared wmParams holds the window position, which the inner view rewrites while
 * being dragged and pushes back with updateViewLayout.
 */
package com.belbetra.cc.debug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.navi.cc.R;

public abstract class BaseDebugPanel {
	private WindowManager mWindowManager = null;
	/**
	 * Shared by show and the drag code; x and y are the window's top-left offset because gravity
	 * is LEFT|TOP.
	 */
	private LayoutParams wmParams = new LayoutParams();

	private BaseDebugView mDebugView = null;

	public void show(Context ctx) {
		show(ctx, true);
	}

	/**
	 * Only a call made while no panel is showing builds the window; later calls do nothing, so
	 * canMove stays fixed until dismiss. TYPE_PHONE is a system overlay type, so the app needs
	 * overlay permission.
	 */
	public void show(Context ctx, boolean canMove) {
		if (mDebugView == null) {
			mDebugView = new BaseDebugView(ctx);
			mDebugView.init(canMove);
			mWindowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

			wmParams.type = LayoutParams.TYPE_PHONE;
			wmParams.format = PixelFormat.RGBA_8888;
			wmParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE
					| LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			wmParams.alpha = 0.75f;
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;
			wmParams.width = LayoutParams.WRAP_CONTENT;
			wmParams.height = LayoutParams.WRAP_CONTENT;
			wmParams.x = 0;
			wmParams.y = 0;

			mWindowManager.addView(mDebugView, wmParams);
		}
	}

	/**
	 * Clearing mDebugView lets the next show build a fresh view and run the subclass callbacks
	 * again; the close button also lands here.
	 */
	public void dismiss() {
		if (mDebugView != null) {
			mWindowManager.removeViewImmediate(mDebugView);
			mDebugView = null;
		}
	}

	public abstract View getDebugView(Context ctx);

	public abstract void updateDebugView();

	public abstract String getDebugTitle();

	private class BaseDebugView extends FrameLayout {
		Context ctx;
		boolean mCanMove;

		public BaseDebugView(Context context) {
			super(context);
			this.ctx = context;

		}

		/**
		 * Runs inside show, so getDebugTitle and getDebugView are called before the window is
		 * added; a null or empty title becomes "Debug".
		 */
		public void init(boolean canMove) {
			this.mCanMove = canMove;
			ViewGroup rootLayout = (ViewGroup) inflate(ctx, R.layout.base_debug_panel, this);
			TextView tv = (TextView) rootLayout.findViewById(R.id.debug_title);
			String title = getDebugTitle();
			if (TextUtils.isEmpty(title)) {
				title = "Debug";
			}
			tv.setText(title);
			Button btnClose = (Button) rootLayout.findViewById(R.id.debug_close);
			btnClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();

				}
			});
			ViewGroup vg = (ViewGroup) rootLayout.findViewById(R.id.debug_viewgroup);
			View view = getDebugView(ctx);
			vg.addView(view);
			this.setBackgroundColor(Color.argb(127, 175, 175, 175));

		}

		private float mTouchStartX;
		private float mTouchStartY;
		private float x;
		private float y;

		/**
		 * DOWN stores the touch point inside the view; MOVE and UP place the window at the raw
		 * screen point minus that offset, so the grabbed spot stays under the finger. Returning
		 * true keeps the whole gesture here.
		 */
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			x = event.getRawX();
			y = event.getRawY();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mTouchStartX = event.getX();
					mTouchStartY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					updateViewPosition();
					break;
				case MotionEvent.ACTION_UP:
					updateViewPosition();
					mTouchStartX = mTouchStartY = 0;
					break;
			}
			return true;
		}

		private void updateViewPosition() {
			if (mCanMove) {
				wmParams.x = (int) (x - mTouchStartX);
				wmParams.y = (int) (y - mTouchStartY);
				// Keeps at least half the panel on screen; e.g. a panel 200 wide on an 800-wide
				// screen keeps x within -100..700.
				wmParams.x = (wmParams.x < -this.getWidth() / 2) ? -this.getWidth() / 2 : wmParams.x;
				wmParams.x = (wmParams.x > HFModesManager.getScreenWidth() - this.getWidth() / 2) ? HFModesManager.getScreenWidth() - this
						.getWidth() / 2
						: wmParams.x;

				if (this.getHeight() <= HFModesManager.getScreenHeight()) {
					wmParams.y = (wmParams.y < -this.getHeight() / 2) ? -this.getHeight() / 2 : wmParams.y;
					wmParams.y = (wmParams.y > HFModesManager.getScreenHeight() - this.getHeight() / 2) ? HFModesManager.getScreenHeight() - this
							.getHeight() / 2
							: wmParams.y;
				} else {
					// A panel taller than screen height H is kept between H/2 - height and H/2, so
					// it always covers mid-screen; e.g. H 800 and height 1000 give -600..400.
					wmParams.y = (wmParams.y > HFModesManager.getScreenHeight() / 2) ? HFModesManager.getScreenHeight() / 2 : wmParams.y;
					wmParams.y = (wmParams.y < HFModesManager.getScreenHeight() / 2 - this.getHeight()) ? HFModesManager.getScreenHeight() / 2
							- this.getHeight() : wmParams.y;
				}

				mWindowManager.updateViewLayout(this, wmParams); // 刷新显示
			}
		}

	}

}
