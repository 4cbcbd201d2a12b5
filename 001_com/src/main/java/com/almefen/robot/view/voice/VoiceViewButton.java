/*
 * Microphone button view that draws one of several icons based on the current mic state and the
 * last touch action, and adds animations for two states. While analyzing, an overlay icon spins 16
 * degrees per frame; while recording, up to ten rings grow outward from the icon's edge and fade.
 * Both animations keep going by calling invalidate from onDraw, so they run as long as the state
 * holds. Sizes and radii come from the idle icon and the padding in init, which only the attribute
 * constructors run; setVolume changes how many frames pass between new rings.
 */
package com.almefen.robot.view.voice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cld.voice.robot.R;

public class VoiceViewButton extends View {

	private static String MIC_DEGRESS = "micDegress";
	private static String MIC_RADIUS = "micRadius";
	/**
	 * 锁死状态，不能正常使用
	 */
	public static final int STATE_DEAD = 0;
	/**
	 * 待命状态
	 */
	public static final int STATE_IDLE = 1;
	/**
	 * 录音状态
	 */
	public static final int STATE_RECORDING = 2;
	/**
	 * 分析状态
	 */
	public static final int STATE_ANALYZING = 3;

	private final String TAG = VoiceViewButton.class.getSimpleName();
	// 抗锯齿画笔
	private Paint mPaint;
	// 当前的MicState
	private int mMicState = STATE_DEAD;
	// MicState改变标示
	private boolean mIsMicStateChange = false;
	// 当前的TouchState
	private int mTouchState = MotionEvent.ACTION_UP;
	// TouchState改变标示
	private boolean mIsTouchStateChange = false;
	// 中点x
	private int mCenterX;
	// 中点y
	private int mCenterY;
	// 波纹速度
	private int mWaveVelocity;
	// 波纹周期。
	private int mPeriod;
	// 波纹最小周期（差值）
	private int mMinPeriod;
	// 波纹最大周期（差值）
	private int mMaxPeriod;
	// 波纹半径最大值，也等于半径终值
	private int mEndRadius;
	// 波纹半径初值
	private int mStartRadius;
	// 麦克风Drawable
	private Drawable mIdleDrawable;
	// 麦克风解析图标Drawable
	private Drawable mParseDrawable;
	// 麦克风死亡Drawable。
	private Drawable mDeadDrawable;
	// 麦克风按下Drawable
	private Drawable mPressedDrawable;
	// 麦克风图标绘画区域
	private Rect mDrawRect;
	// 麦克风图标旋转角度
	private float mMicDegress = 0;
	/**
	 * Frame counter between ring spawns; it is static, so there is one counter for the whole class
	 * rather than one per view.
	 */
	static int sPeriod = 0;

	/**
	 * Ring radii in pixels, one slot per possible ring; a slot holding INVALID_RADIUS is free.
	 */
	private int[] mRadius = new int[10];
	public static final int INVALID_RADIUS = -1;
	public static final int MAX_CIRCLE_COUNT = 10;

	public VoiceViewButton(Context context) {
		super(context);
	}

	public VoiceViewButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public VoiceViewButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public void init(AttributeSet attr) {
		TypedArray t = getContext().obtainStyledAttributes(attr,
				R.styleable.micro_button);
		// 获取自定义属性值
		mDeadDrawable = t.getDrawable(R.styleable.micro_button_DeadDrawable);
		mIdleDrawable = t.getDrawable(R.styleable.micro_button_IdleDrawable);
		mParseDrawable = t.getDrawable(R.styleable.micro_button_ParserDrawable);
		mPressedDrawable = t
				.getDrawable(R.styleable.micro_button_PressedDrawable);

		// Example: a 40x40 idle icon with 10px padding on every side gives a draw rect from
		// (10,10) to (50,50) and a start radius of 20. The shift applies to the whole sum, so the
		// center is (60>>1, 60>>1) = (30,30), and the end radius is 30.
		final int drawableWidth = mIdleDrawable.getIntrinsicWidth();
		final int drawableHeight = mIdleDrawable.getIntrinsicHeight();
		mDrawRect = new Rect(getPaddingLeft(), getPaddingTop(),
				getPaddingLeft() + drawableWidth, getPaddingTop()
						+ drawableHeight);
		int rawStartRadius = Math.max(mDrawRect.width(), mDrawRect.height()) >> 1;
		mCenterX = getPaddingLeft() + getPaddingRight() + mDrawRect.width() >> 1;
		mCenterY = getPaddingTop() + getPaddingBottom() + mDrawRect.height() >> 1;
		mStartRadius = rawStartRadius;
		mEndRadius = Math.max(drawableWidth / 2 + getPaddingLeft(),
				drawableHeight / 2 + getPaddingTop());
		mWaveVelocity = 1;
		// With velocity 1 the period equals the radius range, 10 frames in the example above, and
		// that value becomes the upper bound for setPeriod.
		mPeriod = (mEndRadius - mStartRadius) / mWaveVelocity;
		mMinPeriod = 0;
		mMaxPeriod = mPeriod;

		// --------- 普通初始化设置
		for (int i = 0; i < mRadius.length; i++) {
			mRadius[i] = INVALID_RADIUS;
		}
		// Only the first ring is live at start; the rest are free slots.
		mRadius[0] = mStartRadius;
		mPaint = new Paint();
		mPaint.setColor(Color.GREEN);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3);
		// The attribute array goes back to the pool after the last read, so it must not be used
		// after this line.
		t.recycle();
	}

	/**
	 * 设置的当前状态
	 * 
	 * @param state
	 *            <li>{@link #STATE_DEAD}{@link #STATE_IDLE}
	 *            {@link #STATE_RECORDING}{@link #STATE_ANALYZING}</li>
	 */
	public void setMicState(int state) {
		// Setting the current state again is ignored, so no redraw is requested.
		if (state != mMicState) {
			mMicState = state;
			mIsMicStateChange = true;
			invalidate();
		}
	}

	public int getMicState() {
		return mMicState;
	}

	public void setVolume(int volume) {
		// A louder volume means a shorter wait between rings: with mMaxPeriod 10, volume 5 gives 2
		// frames and volume 20 gives 0, while zero or negative volume gives the slowest rate of
		// 10.
		if (volume <= 0) {
			setPeriod(mMaxPeriod);
		} else {
			setPeriod(mMaxPeriod / volume);
		}
	}

	private void setPeriod(int period) {
		// Clamps into the range from 0 to the mMaxPeriod computed in init.
		if (period < mMinPeriod) {
			period = mMinPeriod;
		} else if (period > mMaxPeriod) {
			period = mMaxPeriod;
		}
		mPeriod = period;
	}

	public void setMicDegress(float degress) {
		mMicDegress = degress % 360;
		mMicDegress = degress;
		invalidate();
	}

	public float getMicDegress() {
		return mMicDegress;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a change of action triggers a redraw; the event still goes to View's own handling,
		// so the click listener set by the panel receives clicks.
		if (mTouchState != event.getAction()) {
			mTouchState = event.getAction();
			mIsTouchStateChange = true;
			invalidate();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int nMeasureSpec) {
		int nResult;// 终是 宽度
		int nSpecMode = MeasureSpec.getMode(nMeasureSpec);
		int nSpecSize = MeasureSpec.getSize(nMeasureSpec);
		if (nSpecMode == MeasureSpec.EXACTLY) { // 精确给出尺寸 : match_parent / 指定大小如：10dip
			nResult = nSpecSize;
		}

		else { // wrap_content
			// 最小排版单位（px）为图片宽度 + PADDING值
			nResult = getPaddingLeft() + getPaddingRight()
					+ mIdleDrawable.getIntrinsicWidth();
			// Under AT_MOST the natural size, padding plus icon width, is capped by the parent's
			// limit; under UNSPECIFIED it is used as is.
			if (nSpecMode == MeasureSpec.AT_MOST)
				// 最多能获得的排版尺寸（px）
				nResult = Math.min(nResult, nSpecSize);
		}
		return nResult;
	}

	private int measureHeight(int nMeasureSpec) {
		int nResult;// 终是 高度
		int nSpecMode = MeasureSpec.getMode(nMeasureSpec);
		int nSpecSize = MeasureSpec.getSize(nMeasureSpec);
		if (nSpecMode == MeasureSpec.EXACTLY) // 精确给出尺寸 : match_parent / 指定大小如：10dip
			nResult = nSpecSize;
		else {// wrap_content
			nResult = getPaddingTop() + getPaddingBottom()
					+ mIdleDrawable.getIntrinsicHeight();
			if (nSpecMode == MeasureSpec.AT_MOST)
				// 最多能获得的排版尺寸（px）
				nResult = Math.min(nResult, nSpecSize);
		}
		return nResult;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Icon choice: dead with finger up shows the dead icon, and dead with finger down shows
		// the idle icon. Every other combination shows the pressed icon for down or move and the
		// idle icon otherwise.
		if (mMicState == STATE_DEAD && mTouchState == MotionEvent.ACTION_UP) {
			// 绘制灰色的麦克风
			mDeadDrawable.setBounds(mDrawRect);
			mDeadDrawable.draw(canvas);
		} else if (mMicState == STATE_DEAD
				&& mTouchState == MotionEvent.ACTION_DOWN) {
			mIdleDrawable.setBounds(mDrawRect);
			mIdleDrawable.draw(canvas);
		} else // 绘制麦克风
		{
			if (mTouchState == MotionEvent.ACTION_DOWN
					|| mTouchState == MotionEvent.ACTION_MOVE) {
				mPressedDrawable.setBounds(mDrawRect);
				mPressedDrawable.draw(canvas);
			} else {
				mIdleDrawable.setBounds(mDrawRect);
				mIdleDrawable.draw(canvas);
			}
		}

		if (mMicState == STATE_ANALYZING) {
			// The inner save and restore confine the rotation to the overlay icon, so the rings
			// drawn afterwards are not rotated.
			canvas.save();
			mParseDrawable.setBounds(mDrawRect);
			canvas.rotate(mMicDegress, mDrawRect.centerX(), mDrawRect.centerY());
			// The angle advances after use, so each frame draws the previous angle and the next
			// frame turns 16 degrees further, wrapping below 360.
			mMicDegress += 16;
			if (mMicDegress >= 360) {
				mMicDegress -= 360;
			}
			mParseDrawable.draw(canvas);
			canvas.restore();
			// Requesting another frame here keeps the spin going while the state stays
			// STATE_ANALYZING.
			invalidate();
		}

		if (mMicState == STATE_RECORDING) {
			int i;
			for (i = 0; i < mRadius.length; i++) {
				if (mRadius[i] != INVALID_RADIUS) {
					// Alpha falls linearly as the ring grows: in the init example, a ring of
					// radius 25 gets 255 - 5*255/10 = 128, and one at the end radius gets 0.
					int alppha = 255 - (mRadius[i] - mStartRadius) * 255
							/ (mEndRadius - mStartRadius);
					mPaint.setAlpha(alppha);
					canvas.drawCircle(mCenterX, mCenterY, mRadius[i], mPaint);
				}
			}
			int invalidCircle = INVALID_RADIUS;
			for (i = 0; i < mRadius.length; i++) {
				if (mRadius[i] != INVALID_RADIUS) {
					// Rings grow by mWaveVelocity per frame. A ring whose next step would pass
					// mEndRadius is freed instead, and the first free slot found, whether freed
					// now or earlier, is remembered.
					if (mEndRadius >= mRadius[i] + mWaveVelocity) {
						mRadius[i] += mWaveVelocity;
					} else // 此时mRadius[i]的值已经越界了，所以不执行++操作
					{
						mRadius[i] = INVALID_RADIUS;
						if (invalidCircle == INVALID_RADIUS) {
							invalidCircle = i;
						}
					}
				} else if (invalidCircle == INVALID_RADIUS) {
					invalidCircle = i;
				}
			}

			// A new ring starts at the icon's edge only once the counter has reached mPeriod and a
			// slot is free; otherwise the counter keeps rising, so when all ten slots are busy the
			// next ring waits for a free slot.
			if (sPeriod >= mPeriod && invalidCircle != INVALID_RADIUS) {
				mRadius[invalidCircle] = mStartRadius;
				sPeriod = 0;
			} else {
				sPeriod++;
			}
			invalidate();
		}
		canvas.restore();
	}
}
