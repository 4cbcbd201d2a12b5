/*
 * Volume meter that draws a row of copies of one drawable as vertical bars centered on a common
 * line, with heights that follow a zigzag pattern derived from the current volume. Attributes are
 * read once in initAttr. Each setter that changes a value calls initValues, which rebuilds the
 * per-bar alpha and height arrays when the count changes and resets the bar rectangle.
 * setVolumeValue computes all bar heights and requests a redraw; onDraw scales them to pixels and
 * steps along the row from the left or right edge, depending on the orientation. A volume drawable
 * must be set before initValues runs.
 */
package com.almefen.robot.view.voice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cld.voice.robot.R;

public class VoiceViewWave extends View {

	@SuppressWarnings("unused")
	private final String TAG = VoiceViewWave.class.getSimpleName();
	private final int TYPE_FROM_LEFT = 1;
	private final int TYPE_FROM_RIGHT = 2;
	// 波纹数量
	private int mWaveCount = 20;
	// 波纹之间的空间
	private float mWaveSpacingExtra = 5;
	// 波纹最大高度
	private int mWaveMaxHeight = 50;
	// 声音最大值,可通过setVolumeMax修改
	private int mVolumeMax = 100;
	// 声音图片
	private Drawable mVolumeDrawable = null;
	// 当前声音值
	private int mCurrentVolume = 80;
	private int[] mVolumeValues;
	private int[] mAlphas;
	private Rect mDrawVolumeRect;
	private boolean mIsStartMax = false;
	private int mTypeFrom = TYPE_FROM_LEFT;// 波纹移动方向类型

	public VoiceViewWave(Context context) {
		super(context);
	}

	public VoiceViewWave(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttr(attrs);
	}

	public VoiceViewWave(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttr(attrs);
	}

	public void initAttr(AttributeSet attr) {
		TypedArray t = getContext().obtainStyledAttributes(attr,
				R.styleable.micro_wave);
		// 获取自定义属性值
		mWaveCount = t.getInt(R.styleable.micro_wave_Count, 20);
		mWaveSpacingExtra = t
				.getDimension(R.styleable.micro_wave_SpacingExtra, 5);
		mWaveMaxHeight = (int) t.getDimension(
				R.styleable.micro_wave_MaxHeight, 50);
		mVolumeMax = t.getInt(R.styleable.micro_wave_MaxVolume, 100);
		mIsStartMax = t.getBoolean(R.styleable.micro_wave_isStartMax, false);
		mVolumeDrawable = t.getDrawable(R.styleable.micro_wave_VolumeDrawable);
		mTypeFrom = t.getInt(R.styleable.micro_wave_orientation, TYPE_FROM_LEFT);
		t.recycle();

		initValues();
	}

	public void initValues() {
		// Alpha fades in equal steps from the first bar: with 20 bars the step is 255/20 = 12, so
		// the alphas run 255, 243 and so on down to 27 for the last bar.
		if (mAlphas == null || mWaveCount != mAlphas.length) {
			mAlphas = new int[mWaveCount];
			int alphaOffset = 255 / mAlphas.length;
			mAlphas[0] = 255;
			for (int i = 1; i < mAlphas.length; i++) {
				mAlphas[i] = mAlphas[i - 1] - alphaOffset;
			}
		}
		// A resized height array starts at zeros, so the bars stay flat until the next
		// setVolumeValue.
		if (mVolumeValues == null || mWaveCount != mVolumeValues.length) {
			mVolumeValues = new int[mWaveCount];
		}

		// The bar rectangle spans one drawable width from the left padding; onDraw overwrites its
		// top and bottom for each bar and moves it with canvas translations.
		if (mDrawVolumeRect == null) {
			mDrawVolumeRect = new Rect(getPaddingLeft(), getPaddingTop(),
					mVolumeDrawable.getIntrinsicWidth() + getPaddingLeft(),
					getPaddingTop() + mWaveMaxHeight);
		} else {
			mDrawVolumeRect.left = getPaddingLeft();
			mDrawVolumeRect.top = getPaddingTop();
			mDrawVolumeRect.right = mVolumeDrawable.getIntrinsicWidth()
					+ getPaddingLeft();
			mDrawVolumeRect.bottom = getPaddingTop() + mWaveMaxHeight;
		}
	}

	public void setWaveCount(int waveCount) {
		if (mWaveCount != waveCount) {
			mWaveCount = waveCount;
			initValues();
		}
	}

	public int getWaveCount() {
		return mWaveCount;
	}

	public void setWaveSpacingExtra(float waveSpacingExtra) {
		if (mWaveSpacingExtra != waveSpacingExtra) {
			mWaveSpacingExtra = waveSpacingExtra;
			initValues();
		}
	}

	public float getWaveSpacingExtra() {
		return mWaveSpacingExtra;
	}

	public void setWaveMaxHeight(int waveMaxHeight) {
		if (mWaveMaxHeight != waveMaxHeight) {
			mWaveMaxHeight = waveMaxHeight;
			initValues();
		}
	}

	public int getWaveMaxHeight() {
		return mWaveMaxHeight;
	}

	public void setVolumeMax(int volumeMax) {
		if (mVolumeMax != volumeMax) {
			mVolumeMax = volumeMax;
			initValues();
		}
	}

	public int getVolumeMax() {
		return mVolumeMax;
	}

	public void setVolumeDrawable(Drawable volumeDrawable) {
		if (mVolumeDrawable != volumeDrawable) {
			mVolumeDrawable = volumeDrawable;
			initValues();
		}
	}

	public Drawable getVolumeDrawable() {
		return mVolumeDrawable;
	}

	public void setStartMax(boolean startMax) {
		if (mIsStartMax != startMax) {
			mIsStartMax = startMax;
			initValues();
		}
	}

	public boolean isStartMax() {
		return mIsStartMax;
	}

	public void setTypeFrom(int type) {
		if (mTypeFrom != type) {
			mTypeFrom = type;
			initValues();
		}
	}

	public int getTypeFrom() {
		return mTypeFrom;
	}

	public void setVolumeValue(int value) {
		// Clamps the volume to the range 0 through mVolumeMax.
		if (value < 0) {
			value = 0;
		} else if (value > mVolumeMax) {
			value = mVolumeMax;
		}
		mCurrentVolume = value;
		// Needs a wave count of at least 5 so that bandCount is not zero.
		final int bandCount = mWaveCount / 5;
		final int decay = mCurrentVolume / 5;
		int decayCount = 1;
		int voluemOffset = mCurrentVolume / bandCount;
		mVolumeValues[0] = mIsStartMax ? mCurrentVolume : 0;
		boolean down = mIsStartMax ? true : false;
		// Heights climb by voluemOffset until they reach the volume or a ceiling that drops by
		// decay at each peak, then fall by voluemOffset back to zero. Example with 20 bars, volume
		// 80 and a start at zero: offset 20 and decay 16 give
		// 0,20,40,60,64,44,24,4,0,20,40,48,28,8,0,20,32,12,0,16, so the peaks shrink through 64,
		// 48, 32 and 16.
		for (int i = 1; i < mVolumeValues.length; i++) {
			if (down) {
				if (mVolumeValues[i - 1] <= voluemOffset) {
					mVolumeValues[i] = 0;
					down = false;
				} else {
					mVolumeValues[i] = mVolumeValues[i - 1] - voluemOffset;
				}
			} else {
				if (mVolumeValues[i - 1] >= mCurrentVolume) {
					mVolumeValues[i] = mCurrentVolume - voluemOffset;
					down = true;
				} else {
					mVolumeValues[i] = mVolumeValues[i - 1] + voluemOffset;
					if (mVolumeValues[i] >= (mCurrentVolume - decayCount
							* decay)) {
						mVolumeValues[i] = mCurrentVolume - decayCount * decay;
						decayCount++;
						down = true;
					}
				}
			}
		}
		invalidate();
	}

	public int getVolumeValue() {
		return mCurrentVolume;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Scales volume units to pixels: with a height of 50 and a max of 100, each unit is 0.5px,
		// so a value of 80 draws a 40px bar.
		final float pixelsPerUnit = (float) mWaveMaxHeight / mVolumeMax;
		// For right-to-left, drawing starts one drawable width in from the right edge and each
		// step below moves left, so bar 0 sits on the starting side.
		canvas.translate(
				(mTypeFrom == TYPE_FROM_RIGHT) ? (getRight() - getLeft() - mVolumeDrawable
						.getIntrinsicWidth()) : 0, 0);
		for (int i = 0; i < mWaveCount; i++) {
			final int value = (int) (mVolumeValues[i] * pixelsPerUnit);
			// A bar is never shorter than the drawable's own height, and it is centered on half of
			// mWaveMaxHeight.
			mDrawVolumeRect.top = (mWaveMaxHeight >> 1)
					- ((value < mVolumeDrawable.getIntrinsicHeight() ? mVolumeDrawable
							.getIntrinsicHeight() : value) >> 1);
			mDrawVolumeRect.bottom = mDrawVolumeRect.top
					+ (value < mVolumeDrawable.getIntrinsicHeight() ? mVolumeDrawable
							.getIntrinsicHeight() : value);
			mVolumeDrawable.setBounds(mDrawVolumeRect);
			mVolumeDrawable.setAlpha(mAlphas[i]);
			mVolumeDrawable.draw(canvas);
			float extra = mWaveSpacingExtra + mVolumeDrawable.getIntrinsicWidth();
			// Each step moves by one drawable width plus the spacing, in the direction set by the
			// orientation.
			canvas.translate((mTypeFrom == TYPE_FROM_RIGHT) ? -extra : extra, 0);
		}
		canvas.restore();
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
		} else { // wrap_content


			// 最小排版单位（px）为图片宽度 + PADDING值
			nResult = getPaddingLeft() + getPaddingRight() + mWaveCount
					* mVolumeDrawable.getIntrinsicWidth()
					+ (int) ((mWaveCount - 1) * mWaveSpacingExtra);
			// The natural width covers all bars plus the gaps between them: 20 bars 6px wide with
			// 5px spacing give 120 + 95 = 215px plus padding. Under AT_MOST the parent's limit
			// caps it.
			if (nSpecMode == MeasureSpec.AT_MOST) {
				// 最多能获得的排版尺寸（px）
				nResult = Math.min(nResult, nSpecSize);
			}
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
			// The natural height is the padding plus the tallest possible bar, mWaveMaxHeight.
			nResult = getPaddingTop() + getPaddingBottom() + mWaveMaxHeight;
			if (nSpecMode == MeasureSpec.AT_MOST)
				// 最多能获得的排版尺寸（px）
				nResult = Math.min(nResult, nSpecSize);
		}

		return nResult;
	}

	

}
