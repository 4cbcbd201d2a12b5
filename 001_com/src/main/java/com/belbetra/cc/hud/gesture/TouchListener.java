/*
 * Handles touches on the HUD window. One pointer drags the window and detects taps; two or more go
 * to the scale detector. Every DOWN, UP and MOVE also sets the shared gesture mode first, whatever
 * the pointer count. A drag sums raw screen-coordinate deltas and hands whole-pixel steps to
 * MoveListener, and UP makes a final no-argument layout call.
 */
package com.belbetra.cc.hud.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.belbetra.cc.frame.CldNaviCtx;

public class TouchListener implements View.OnTouchListener {

	private CldScaleGestureDetector mCldScaleGestureDetector;
	private Context mContext;

	// 按下抬起
	private boolean isPressed = false;

	// 移动
	private boolean isMove = false;

	// 按下位置
	private float downX;
	private float downY;
	// 上一个点的位置
	private float oldX;
	private float oldY;
	// 新位置
	private float newX;
	private float newY;
	// 累加位移
	private float sumX;
	private float sumY;

	private long firstClickTime = 0;

	public TouchListener(Context context, CldScaleGestureListener listener,MoveListener moveListener, ClickListener clickListener) {
		this.mContext = context;

		if(listener != null){
			// Without a scale listener no detector exists, so multi-pointer events are consumed
			// with no effect.
			mCldScaleGestureDetector = new CldScaleGestureDetector(CldNaviCtx.getAppContext(), listener);
		}
		
		this.moveListener = moveListener;
		this.clickListener = clickListener;

	}

	private ClickListener clickListener;

	public interface ClickListener {
		void onClick();
	}

	private MoveListener moveListener;

	public interface MoveListener {
		void updateViewLayout();
		void updateViewLayout(int x, int y);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
	
		boolean consumed = true;
		int count = event.getPointerCount();
		
		int action = event.getActionMasked();
		if(action == MotionEvent.ACTION_DOWN){
			HUDGestureModeManager.setCurrentGestureMode(HUDGestureModeManager.HUDGestureMode.DOWN);
			
		}else if(action == MotionEvent.ACTION_UP){
			HUDGestureModeManager.setCurrentGestureMode(HUDGestureModeManager.HUDGestureMode.UP);
			
		}else if(action == MotionEvent.ACTION_MOVE){
			HUDGestureModeManager.setCurrentGestureMode(HUDGestureModeManager.HUDGestureMode.MOVE);
		}
		
		if (count < 2) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				isMove = true;

				downX = event.getRawX();
				downY = event.getRawY();

				oldX = event.getRawX();
				oldY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (isMove) {
					newX = event.getRawX();
					newY = event.getRawY();

					float deltaX = newX - oldX;
					float deltaY = newY - oldY;

					sumX += deltaX;
					sumY += deltaY;

					// Layout updates wait until the drift adds up to more than 2 px, then the applied
					// whole pixels are taken off the sums.
					if (Math.abs(sumX) > 2 || Math.abs(sumY) > 2) {
						if (moveListener != null) {
							int stepX = (int) sumX;
							// Whole pixels are applied and the fraction is kept. For example, sumX
							// 2.7 sends 2 and leaves 0.7 to carry into the next move.
							int stepY = (int) sumY;
							moveListener.updateViewLayout(stepX, stepY);
							sumX -= stepX;
							sumY -= stepY;
						}
					}

					if (isPressed) {
						float xDistance = Math.abs(newX - downX);
						float yDistance = Math.abs(newY - downY);
						// Moving more than 5 px on either axis from the down point turns the touch
						// from a tap into a drag.
						if (xDistance > 5 || yDistance > 5) {
							isPressed = false;
						}
					}

					oldX = newX;
					oldY = newY;
				}
				break;

			case MotionEvent.ACTION_UP:
				isMove = false;

				// Leftover fractions are cleared so they do not carry into the next drag.
				sumX = 0;
				sumY = 0;

				if (isPressed) {
					if (clickListener != null) {
						clickListener.onClick();
					}
				}

				if (moveListener != null)
					moveListener.updateViewLayout();

				break;

			default:
				break;
			}
			
		} else {
			
			if (mCldScaleGestureDetector != null) {
				// Once a second finger joins, the rest of this touch neither drags nor clicks,
				// even after it returns to one pointer, until a new DOWN.
				isMove = false;
				isPressed = false;
				consumed = mCldScaleGestureDetector.onTouchEvent(event);
			}
		}
		
		return consumed;
	}

}
