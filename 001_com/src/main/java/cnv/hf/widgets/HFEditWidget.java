/*
 * Provides an editable text widget that wraps an inner EditText subclass and is configured from
 * HFEditStorage data: input-type flags, border, hint text, and a line count taken from the bound
 * height and font. Its right compound-drawable slot shows a hint icon, a clear icon or a rotating
 * loading icon; mBoundRightDrawable holds the chosen one, and setClearIconVisible puts it into or
 * takes it out of the slot. Focus changes and text changes call setRightDrawableState, and the
 * watcher is attached only while a text-changed listener is set. Non-empty text starts a Handler
 * loop that advances the RotateDrawable every 50 ms while one is set, until setLoadingFinished
 * clears mFlag and switches to the clear icon. A tap on the right icon reports its type to a
 * listener and clears the text unless the listener returns true.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import hmi.packages.HPSysEnv;

public class HFEditWidget extends HFTextItem {

	/**
	 * Bit flags that can be combined, such as Password plus Numberic (6); setInputType maps them
	 * to Android input types.
	 */
	public class HFEditInputType {
		public static final short eInputType_Default = 0;
		public static final short eInputType_Capital = 1;
		public static final short eInputType_Password = 2;
		public static final short eInputType_Numberic = 4;
	}
	
	private Drawable mHintRightDrawable;//提示性Icon
	private Drawable mBoundRightDrawable; //现在状态的Icon
	private Drawable mClearDrawable; //清楚文本Icon
	private RotateDrawable mRotateDrawable;
	/**
	 * Raw flag value from storage, not an Android InputType.
	 */
	private int inputType;
	/**
	 * Level passed to the RotateDrawable; it grows by 1000 on each tick.
	 */
	private int level = 0;
	/**
	 * True while the text is non-empty; it keeps the loading loop running.
	 */
	private boolean mFlag = false;
	/**
	 * False while the loading icon is shown, so onTouchEvent ignores taps on it.
	 */
	private boolean isClickable = true;
	private boolean isFocused = false;
	
	private HFOnTextChangedInterface mOnTextChangedListener = null;
	private HFOnFocusChangedInterface mOnFocusChangedInterface = null;
	private HFOnRightDrawableClickListener mOnRightClickListener = null;
	private TextWatcher mTextWatcher = null;
	
	/**
	 * Each tick clears pending messages so only one stays queued, advances the rotation, makes the
	 * rotate drawable the right icon and reschedules itself after 50 ms. It stops when mFlag is
	 * false or no rotate drawable is set; ten ticks raise the level by 10000.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			if(mRotateDrawable != null && mFlag){
				handler.removeMessages(0);
				mRotateDrawable.setLevel(level);
				level = level+1000;
				mBoundRightDrawable = mRotateDrawable;
				isClickable = false;
				setRightDrawableState();
				handler.sendEmptyMessageDelayed(0, 50); //50毫秒更新一次
			}else{
				handler.removeMessages(0);
			}
		}
	};
	
	private HFWidgetBorder border;
	
	public HFEditWidget(Context context, Object widgetData) {
		super(context, widgetData);
		initEditMembers(widgetData);
	}
	
	public HFWidgetBorder getBorder() {
		return border;
	}
	public void setBorder(HFWidgetBorder border) {
		this.border = border;
	}

	@Override
	protected void setHolder(Context context, Object widgetData) {
		// Creates the inner HFEditText; the rest of the class casts getObject() to EditText.
		setObject(new HFEditText(context));
	}
	
	protected int getFontHeight(float fontSize)
	{
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Line height is ceil(descent - top), plus a 2-pixel margin.
		return (int) FloatMath.ceil(fm.descent - fm.top) + 2;
	}
	
	/**
	 * Lines equal the bound height divided by the font height, with a minimum of 1. For example,
	 * height 100 with font height 30 gives 3 minimum lines plus the multi-line flag, while height
	 * 20 gives 0, which becomes a single line.
	 */
	protected void setMutilines()
	{
		EditText edit = (EditText)getObject();
		if(null != edit && getFont() != null &&  getBound() != null)
		{
			int fontHeight = getFontHeight(getFont().getSize());
			if(fontHeight > 0)
			{
				int height = getBound().getHeight();			    
				int lines = height/fontHeight;			    
				if(0 == lines)
					lines = 1;
				if(1 == lines)
					edit.setLines(lines);
				else{
					edit.setMinLines(lines);
					// This adds the multi-line flag to the input type chosen in setInputType, which
					// initEditMembers calls earlier.
					edit.setInputType(edit.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				}
			}
		}
	}
	
	//initializes Edit members.
	private void initEditMembers(Object widgetData){
		// The stored text becomes the hint, and the field itself starts empty.
		HFWidgetStorage.HFEditStorage holderInfo = (HFWidgetStorage.HFEditStorage)widgetData;
		EditText edit = (EditText)getObject();
		if(holderInfo != null){
			setInputType(holderInfo.getInputType());
			setBorder(holderInfo.getBorder());
			if(edit != null
					&& !TextUtils.isEmpty(holderInfo.getText())){
				edit.setHint(holderInfo.getText());
				edit.setText("");
			}
		}
		
		setMutilines();
		
		// Drawing mode 0 sets the input type to 0 (TYPE_NULL), which overrides the input type set
		// above.
		HPSysEnv mSysEnv = ((HFModeActivity)edit.getContext()).getSysEnv();
		if(null != mSysEnv && 0 == mSysEnv.getDrawingMode())
			edit.setInputType(0);
		
		// The right compound drawable at this point becomes the initial right icon.
		mBoundRightDrawable = edit.getCompoundDrawables()[2];
		
		if(null == mClearDrawable) {
			mClearDrawable = getObject().getContext().getResources().getDrawable(android.R.drawable.ic_delete);
			mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		}
		// 默认开始没有文字时隐藏删除按钮
		setClearIconVisible(false);
	}
	
	/**
	 * Clearing mFlag stops the loading loop at its next tick; the clear icon then becomes the
	 * clickable right icon.
	 */
	public void setLoadingFinished(){
		mFlag = false;
		if(null == mClearDrawable) {
			mClearDrawable = getObject().getResources().getDrawable(android.R.drawable.ic_delete);
			mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		}
		mBoundRightDrawable = mClearDrawable;
		isClickable = true;
		setRightDrawableState();
	}
	
	/**
	 * A null argument is ignored, and any earlier drawable is kept.
	 */
	public void setLoadingDrawable(RotateDrawable drawable){
		if(drawable != null){
			mRotateDrawable = drawable;
		}
	}

	public void setClearDrawable(Drawable drawable){
		if(drawable != null){
			mClearDrawable = drawable;
		}
	}
	/**
	 * Unlike the default icon created in initEditMembers, no bounds are set here.
	 */
	public void setClearDrawable(int drawableId){
		mClearDrawable = getObject().getContext().getResources().getDrawable(drawableId);
	}
	
	public int getInputType(){
		return inputType;
	}
	
	/**
	 * Stores the raw flags and maps them. For example, 6 (Password plus Numberic) gives
	 * TYPE_CLASS_NUMBER with TYPE_NUMBER_VARIATION_PASSWORD, and 3 gives TYPE_CLASS_TEXT with
	 * CAP_CHARACTERS and TEXT_VARIATION_PASSWORD.
	 */
	public void setInputType(int inputType) {
		//edittext
		this.inputType = inputType;
		EditText edit = (EditText) getObject();
		if(edit != null){
			int itype = InputType.TYPE_CLASS_TEXT;
			if(inputType == HFEditInputType.eInputType_Default){
				itype = InputType.TYPE_CLASS_TEXT;
			}else{
				if((inputType & HFEditInputType.eInputType_Numberic) != 0)
					itype = InputType.TYPE_CLASS_NUMBER;
				if((inputType & HFEditInputType.eInputType_Capital) != 0)
					itype |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
				if((inputType & HFEditInputType.eInputType_Password) != 0)
					itype |= ((itype & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER)
							? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
			edit.setInputType(itype);
		}
	}
	
	public void setMaxLength(int maxLength) {
		EditText edit = (EditText) getObject();
		if(edit != null){
			// Replaces every existing input filter with this single length filter.
			InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
			edit.setFilters(inputFilters);
		}
	}
	
	public void insertText(CharSequence text) { 
		EditText edit = (EditText) getObject();
		if(edit != null){
			edit.append(text);
		}
	}
	
	/**
	 * Removes the last character; empty text is left unchanged.
	 */
	public void backSpace(int numOfCharacters) {
		EditText edit = (EditText) getObject();
		if(edit != null){
			Editable text = edit.getText();
			if(text != null) {
				int size = text.length();
				if(size > 0)
					text.delete(size-1, size);
			}
		}
	}
	
    public void emptyText() { 
		EditText edit = (EditText) getObject();
		if(edit != null){
			edit.setText("");
		}
	}
    
    public void setCursorPosition(int position){
    	EditText edit = (EditText) getObject();
		if(edit != null){
			edit.setSelection(position);
		}
	}
	
	public void setSelection(int startIndex, int endIndex){
		EditText edit = (EditText) getObject();
		if(edit != null){
			edit.setSelection(startIndex,endIndex);
		}
	}
	
	public HFOnTextChangedInterface getOnTextChangedListener() {
		return mOnTextChangedListener;
	}
	
	/**
	 * Keeps the left, top and bottom drawables, and puts either mBoundRightDrawable or nothing on
	 * the right.
	 */
	protected void setClearIconVisible(boolean visible) {
		EditText edit = (EditText) getObject();
		if(edit != null){
			Drawable right = visible ? mBoundRightDrawable : null;
			edit.setCompoundDrawables(edit.getCompoundDrawables()[0], 
					edit.getCompoundDrawables()[1], right, edit.getCompoundDrawables()[3]);
		}
	}

	/**
	 * The watcher is added once and removed when the listener is set to null. Swapping one
	 * listener for another keeps the same watcher, which reads the current listener on each
	 * change.
	 */
	public void setOnTextChangedListener(HFOnTextChangedInterface onTextChangedListener) {
		mOnTextChangedListener = onTextChangedListener;
		
		if(onTextChangedListener != null && mTextWatcher == null) {
			mTextWatcher = new HFTextWatcher(this);
			((EditText) getObject()).addTextChangedListener(mTextWatcher);
		}
		
		if(onTextChangedListener == null && mTextWatcher != null) {
			((EditText) getObject()).removeTextChangedListener(mTextWatcher);
			mTextWatcher = null;
		}
	}
	
	public void setOnFocusChangeLister(HFOnFocusChangedInterface listener)
	{
		mOnFocusChangedInterface = listener;
	}
	
	public void setHintTextColor(int color){
		if(getObject() != null){
			((HFEditText)getObject()).setHintTextColor(color);
		}
	}
	
	public void setOnRightDrawableClickListener(HFOnRightDrawableClickListener listener){
		mOnRightClickListener = listener;
	}
	
	//设置提示性图标
	public void setHintRightDrawable(Drawable drawable){
		mHintRightDrawable = drawable;
	}
	
	//判断是否点到输入框图标
	private boolean isClickDrawable(Drawable drawable, MotionEvent event, EditText view){
		if(drawable != null && event != null){
			int x = 0;
			int y = 0;
			int drawableHeight = 0;
			int drawableWidth = 0;
			
			boolean isInnerWidth;
			boolean isInnerHeight;
			
			x = (int) event.getX();
			y = (int) event.getY();
			
			Rect bounds = drawable.getBounds();
			drawableHeight = bounds.height();
			drawableWidth = bounds.width();
			
			int top = (view.getHeight() - drawableHeight)/2;
		
			isInnerHeight = (y > top && y < (top + drawableHeight));
			
			isInnerWidth = (x > view.getWidth() - view.getTotalPaddingRight() - drawableWidth/2
					&& x < view.getWidth() - view.getPaddingRight() + drawableWidth/2);
			
			boolean isClicked = (isInnerWidth && isInnerHeight);
			
			return isClicked;
			
		}else{
			return false;
		}
		
	}

	/**
	 * afterTextChanged forwards the new text to the current listener; onTextChanged drives the
	 * loading loop and the right icon.
	 */
	protected class HFTextWatcher implements TextWatcher {
		
		private HFEditWidget mEdit = null;
		
		public HFTextWatcher(HFEditWidget edit) {
			super();
			this.mEdit = edit;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(mEdit != null) {
				HFOnTextChangedInterface onTextChangedListener = mEdit.getOnTextChangedListener();
				if(onTextChangedListener != null) {
					onTextChangedListener.onTextChanged(mEdit, s);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			int textLength = s.length();
			// Non-empty text sets mFlag and schedules a tick; empty text clears mFlag so the next
			// tick stops the loop.
			if(textLength > 0){
				mFlag = true;
				handler.sendEmptyMessageDelayed(0, 50);
			}else{
				mFlag = false;
			}
			
			setRightDrawableState();
		}
		
	}
	
	/**
	 * Its focus listener records isFocused, refreshes the right icon and forwards the event.
	 */
	public class HFEditText extends EditText {
		
		public HFEditText(Context context) {
			super(context);
			setOnFocusChangeListener(new OnFocusChangeListener() {
				
				public void onFocusChange(View v, boolean hasFocus) {
					isFocused = hasFocus;
					setRightDrawableState();
					if(mOnFocusChangedInterface != null)
						mOnFocusChangedInterface.onFocusChange(getObject(), hasFocus);
				}
			});
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only ACTION_UP is checked, and the event still goes to super so normal EditText
			// handling continues.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				boolean isClicked = false;
				if(getCompoundDrawables()[2] != null && isClickable)
					isClicked = isClickDrawable(getCompoundDrawables()[2],event,this);
				if (isClicked ) {
					// 1: hint icon, 2: clear icon, 3: loading icon
					int type = 1;
					if(mBoundRightDrawable == mHintRightDrawable)
						type = 1;
					else if(mBoundRightDrawable == mClearDrawable)
						type = 2;
					else if(mBoundRightDrawable == mRotateDrawable)
						type = 3;
					// A listener that returns true stops the text from being cleared.
					if(mOnRightClickListener == null
							|| !mOnRightClickListener.OnRightDrawableClick(getObject(), type)){
						setText("");
					}
				}
			}
			return super.onTouchEvent(event);
		}
	}
	
	public interface HFOnTextChangedInterface {
		public void onTextChanged(HFEditWidget view, Editable text);
	}
	
	public interface HFOnFocusChangedInterface{
		public void onFocusChange(View v, boolean hasFocus);
	}

	/**
	 * Returns true to stop the default clearing of the text.
	 */
	public interface HFOnRightDrawableClickListener{
		public boolean OnRightDrawableClick(View view, int type);
	}
	
	/**
	 * With a hint icon, empty text selects it and the slot is always shown, while non-empty text
	 * keeps the previous choice. Without a hint icon, the right icon shows only when the field is
	 * focused and holds text.
	 */
	private void setRightDrawableState(){
		String text = getText().toString();
		if(null != mHintRightDrawable){
			if(TextUtils.isEmpty(text))
				mBoundRightDrawable = mHintRightDrawable;
			setClearIconVisible(true);
		}else{
			if(isFocused){
				if (TextUtils.isEmpty(text)) {
					setClearIconVisible(false);
				} else {
					setClearIconVisible(true);
				}
			}else{
				setClearIconVisible(false);
			}
		}
	}
}
