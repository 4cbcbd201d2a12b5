package com.belbetra.nv.ime.panel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.belbetra.cc.ui.view.CustomTextView;
import com.belbetra.nv.ime.InputPinYinUtil;
import com.belbetra.nv.ime.base.IKeyboardPinYinCandidate;

public class PinyinTextView extends CustomTextView implements IKeyboardPinYinCandidate {

	private float mEndY;
	private float mEndX;
	private float mStartY;
	private float mStartX;
	private float mFirstWidth;
	private int mWidth;
	private String mFirstContent ;
	private String mOtherContent ;
	private Paint mPaint = new Paint();
	
	public PinyinTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Coordinates are recomputed on every draw.
		mWidth = getWidth();
		if(TextUtils.isEmpty(mFirstContent)){
			return;
		}
		mFirstWidth = getPaint().measureText(mFirstContent);
		float textWidth = getPaint().measureText(getText().toString());
		// Places the underline under the first part of the centred text. For example, a width of
		// 200, a text width of 80 and a first part of 40 give x from 60 to 100.
		mStartX = (mWidth-textWidth)/2;
		// Baseline is 5/6 of the view height plus 2 px, in integer math. For example, a height
		// of 60 gives 300/6+2 = 52.
		mStartY = (getHeight()*3+getHeight()*2)/6+2;
		mEndX = mFirstWidth+mStartX;
		mEndY = mStartY;
		canvas.drawLine(mStartX, mStartY, mEndX, mEndY, mPaint);
	}
	
	/**
	 * 虚线坐标对应
	 */
	@Override
	public void onPinYinCandidate(CharSequence text) {
		if(TextUtils.isEmpty(text)
				||InputPinYinUtil.getPinYinNumSuccessful()<=0){
			//没有拼音或拼音匹配到字，不设置下划线,恢复原样
			setText(text);
			return;
		}
		
		// Splits at the matched-pinyin count. Characters past getPinYinNum() are not shown.
		mFirstContent= (String) text.subSequence(0, InputPinYinUtil.getPinYinNumSuccessful());
		mOtherContent= (String) text.subSequence(InputPinYinUtil.getPinYinNumSuccessful(), InputPinYinUtil.getPinYinNum());
		
		mPaint.setAntiAlias(true);
		
		setText(mFirstContent+mOtherContent);
	}
}
