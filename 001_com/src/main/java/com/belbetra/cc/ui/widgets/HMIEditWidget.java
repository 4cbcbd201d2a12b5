/*
 * An edit widget whose inner text view draws its own clear ("×") button at the right edge, can
 * regroup typed text into fixed-length chunks joined by a separator, and sends focus and taps to
 * the app's own input method manager. The outer widget holds the shared state: the clear drawable
 * and its raw size, the display and pressed flags, the split settings and the selection listener.
 * The inner HMIEditText, installed by setHolder, reads and writes that state from its text
 * watcher, its drawing and its touch handling. The watcher sets the display flag and onDraw paints
 * the icon only while it is set. A press that goes down and comes up on the icon clears the text.
 * The input method is bound when focus is gained, and on a release that was not a drag or a long
 * press.
 */
package com.belbetra.cc.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.NaviKeyboard;
import com.belbetra.nv.util.ReflectUtil;

import java.lang.reflect.Method;

public class HMIEditWidget extends HFEditWidget {
    public static final int EDIT_UNIQUE_ID    = 0x7e110000;
    // 分割长度
    protected int           mSplitLen         = 0;
    // 分割字符串
    protected String        mSplitStr         = " ";

    public interface OnKbTypeChangedListener {
        void onKbTypeChanged(int ktType);
    }

    /**
     * 当输入框的选择改变后，输出输入框的内容的选择开始和结束位置
     * **/
    public interface OnSelectionChange {
        public void onSelectionChange(int selStart, int selEnd);;
    }

    /**
     * State-list drawable with a pressed image and a default image, built in
     * setCanDisplayClearIcon and null while the icon is disabled.
     */
    private Drawable        mClearSD;
    private OnSelectionChange    selectChangeListener       = null;
    private boolean canDisplayClearIcon          = false;                                 //是否显示"×"图标
    /**
     * True while the text is non-empty; onTextChanged flips it only on transitions, so a redraw is
     * requested only then.
     */
    private boolean isDisplayClearIcon           = false;									// 当前是否显示"×"图标
    /**
     * Filled only when the default image is a BitmapDrawable; otherwise it stays 0 and the icon is
     * drawn and padded at zero size.
     */
    private int              rawClearIconWidth = 0;                                            //"×"图标原始宽度
    private int              rawClearIconHeight = 0;                                           //"×"图标原始高度
    /**
     * Set when a touch went down on the icon; it selects the pressed image in onDraw and is
     * checked again on ACTION_UP.
     */
    private boolean        mIsClickRightDrawable      = false;

    /**
     * Removes the background, sets the text cursor drawable through reflection on the view's
     * field, enables the clear icon, and installs a right-drawable listener that only returns
     * true.
     */
    public HMIEditWidget(Context context, Object widgetData) {
        super(context, widgetData);
        getObject().setBackgroundDrawable(null);
        ReflectUtil.setField("mCursorDrawableRes", getObject(),
                R.drawable.cursor, true);
        this.setCanDisplayClearIcon(true);
        this.setOnRightDrawableClickListener(new HFOnRightDrawableClickListener() {

            @Override
            public boolean OnRightDrawableClick(View v, int keyCode) {
                return true;
            }
        });
    }

    /**
     * 设置是否显示"×"图标
     * **/
    public void setCanDisplayClearIcon(boolean canDisplayClearIcon){
    	this.canDisplayClearIcon = canDisplayClearIcon;
    	// The drawable is built once and reused on later enable calls; disabling drops it, so
    	// enabling again rebuilds it and rereads the raw size.
    	if (canDisplayClearIcon) {
    		if (mClearSD == null) {
    			StateListDrawable sd = new StateListDrawable();
    	        sd.addState(new int[] {
    	                android.R.attr.state_pressed
    	            }, HFModesManager.getDrawable(44662));
    	        Drawable drawable = HFModesManager.getDrawable(44660);
    	        if (drawable instanceof BitmapDrawable) {
    				rawClearIconWidth = ((BitmapDrawable)drawable).getBitmap().getWidth();
    				rawClearIconHeight = ((BitmapDrawable)drawable).getBitmap().getHeight();
    			}
    	        // The empty state set matches any state. It is added after the pressed entry
    	        // because a StateListDrawable picks the first match, so a pressed view gets the
    	        // pressed image.
    	        sd.addState(new int[0],
    	                drawable);
    	        mClearSD = sd;
			}
		}
    	else {
   	       mClearSD = null;
		}
    }
    
    /**
     * 覆盖父类设置"×"图标的方法，"×"图标由本类自行绘制
     * **/
    @Override
    protected void setClearIconVisible(boolean canDisplay) {
    }
    
    /**
     * 覆盖父类获取内部类对象的方法。为定制自己的内部类
     * **/
    @Override
    protected void setHolder(Context context, Object widgetData) {
        // Swaps in HMIEditText so that the drawing, touch and text handling below apply to the
        // inner view.
        setObject(new HMIEditText(context));
    }

    public int getSplitLen() {
        return mSplitLen;
    }

    public void setSplitLen(int splitLen) {
        this.mSplitLen = splitLen;
    }

    public String getSplitStr() {
        return mSplitStr;
    }

    public void setSplitStr(String splitStr) {
        this.mSplitStr = splitStr;
    }
    
    /**
     * 获取当输入框的选择改变后，输出输入框的内容的选择开始和结束位置监听器
     * 
     * @return the selectChangeListener
     */
    public OnSelectionChange getSelectChangeListener() {
        return selectChangeListener;
    }

    /**
     * 设置当输入框的选择改变后，输出输入框的内容的选择开始和结束位置监听器
     * 
     * @param selectChangeListener
     *            the selectChangeListener to set
     */
    public void setSelectChangeListener(OnSelectionChange selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    /**
     * Inner text view that works on the outer widget's fields directly, so the clear-icon and
     * split settings set on the widget take effect here.
     */
    public class HMIEditText extends HFEditText {
        /**
         * Guards against re-entry, because setText inside onTextChanged fires onTextChanged again.
         */
        private boolean mAddingSplit = false;
        /**
         * Cleared on ACTION_DOWN and set by cancelLongPress; while true, a release does not bind
         * or show the input method.
         */
        private boolean mScrolled = false;
        /**
         * Set after a handled long click so that the next ACTION_UP skips the input method
         * binding.
         */
        private boolean mEatTouchRelease = false;
        private boolean disableShowSoftInputCalled = false;
        EditText mEditText;
        private String mCurInputContent;
        protected OnKbTypeChangedListener mKyTypeChangedListener;
        protected InputMethodManager mImm;
        /**
         * Gives the view a fixed id and single-line text input. When the app's own IME is in use,
         * it turns off the system soft keyboard on focus.
         */
        public HMIEditText(Context context) {
            super(context);
            setId(EDIT_UNIQUE_ID);
            setInputType(InputType.TYPE_CLASS_TEXT);
            setSingleLine();

            mImm = InputMethodManager.getInstance(getContext());
            if (mImm.isUseNaviIme()) {
                disableShowSoftInput(this);
            }
            
            mEditText = this;
            
            addTextChangedListener(new TextWatcherAdapter() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                	// The nested call caused by setText below still reaches this line and the
                	// clear-icon update before returning at the guard.
                	mCurInputContent = s.toString();
                	// Emptying the field, by typing or by the clear icon, tells the input method
                	// that the text was cleared.
                	if (s.length() == 0) {
    	        		mImm.notifyIMEOutOpt(NaviKeyboard.ImeOutSideOpt.eClearText);
    	        	}
                	if (canDisplayClearIcon) {
                		if (s.length() == 0 && isDisplayClearIcon) {
                			isDisplayClearIcon = false;
                			invalidate();
						}
                		else if (s.length() > 0 && !isDisplayClearIcon) {
							isDisplayClearIcon = true;
							invalidate();
						}
					}
                	
                    // Skips regrouping for the nested call made by setText below.
                    if (mAddingSplit) {
                        return;
                    }
                    
                    if (mSplitLen == 0 || mSplitStr == null
                            || mSplitStr.length() == 0) {
                        return;
                    }
                    // Example with mSplitLen 4 and separator " ": "12345" gives (5+3)/4 = 2
                    // chunks, "1234" and "5"; a separator follows only a chunk that does not end
                    // the string, giving "1234 5".
                    String strNew = "";
                    String strOig = s.toString();
                    strOig = strOig.replaceAll(mSplitStr, "");
                    
                    for (int idx = 0; idx < (strOig.length() + mSplitLen - 1)
                            / mSplitLen; idx++) {
                        
                        int lenOfSubStart = idx * mSplitLen;
                        int lenOfSubEnd = idx * mSplitLen + mSplitLen;
                        if (lenOfSubEnd > strOig.length()) {
                            lenOfSubEnd = strOig.length();
                        }
                        
                        strNew += strOig.substring(lenOfSubStart, lenOfSubEnd);
                        if (lenOfSubEnd < strOig.length()) {
                            strNew += mSplitStr;
                        }
                    }
                    mAddingSplit = true;
                    
                    mEditText.setText(strNew);
                    
                    mAddingSplit = false;
                    // ihead is the width of one chunk plus its separator. Example: "1234" with "5"
                    // typed at start 4 and count 1 gives remainLen 4%5+1 = 5. That is not 4, so
                    // needAddLen is 5/4*1 = 1 and the cursor goes to 4+1+1 = 6, the end of "1234
                    // 5".
                    int ihead = (mSplitLen + mSplitStr.length());
                    int remainLen = start % ihead + count;
                    int needAddLen = 0;
                    // Filling a chunk exactly adds no separator yet. Example: typing "4" at start
                    // 3 gives remainLen 4, so the cursor goes to 4 in "1234".
                    if (remainLen == mSplitLen) {
                        needAddLen = 0;
                    } else {
                        needAddLen = remainLen / mSplitLen * mSplitStr.length();
                    }
                    
                    int lenOfSelection = start + count + needAddLen;
                    // Clamping keeps setSelection inside the new text when separators were removed
                    // or the estimate overshoots.
                    if (lenOfSelection > strNew.length()) {
                        lenOfSelection = strNew.length();
                    } else if (lenOfSelection < 0) {
                        lenOfSelection = 0;
                    }
                    mEditText.setSelection(lenOfSelection);
                }
            });
        }
        
        /**
         * Hit test in the outer widget's coordinates. The touch must fall in the rightmost strip
         * as wide as the drawable and inside its height centred vertically, with the edges
         * excluded. The bounds are set in onDraw, so before the icon is first drawn they are empty
         * and no touch hits.
         */
        private boolean isClickDrawableEx(Drawable drawable, MotionEvent touchEvent){
    		if (drawable == null || touchEvent == null) {
    			return false;
    		}
    		
    		int x = (int)touchEvent.getX();
    		int y = (int)touchEvent.getY();
    		int drawableHeight = drawable.getBounds().height();
    		int drawableWidth = drawable.getBounds().width();
    		int padding = (HMIEditWidget.this.getBound().getHeight() - drawableHeight)/2;
    		
    		boolean isInnerWidth = (x > (HMIEditWidget.this.getBound().getWidth() - drawableWidth))
                    	    && (x < HMIEditWidget.this.getBound().getWidth());
        	boolean isInnerHeight = (y > padding) && (y < (padding + drawableHeight));
        
    		return isInnerHeight && isInnerWidth;
    	}
        
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            
            if(canDisplayClearIcon){
            	 if (isDisplayClearIcon && mClearSD != null) {
                     mClearSD.setState(mIsClickRightDrawable ? 
                           new int[] {
                    			   android.R.attr.state_pressed
	                             } : new int[0]);
                     // The icon is scaled by the global base scale. The right padding keeps the
                     // text from running under it.
                     float scal = CldBaseGlobalvas.getInstance().getBaseScal();
                     mClearSD.setBounds(0, 0, (int)(rawClearIconWidth * scal), (int)(rawClearIconHeight * scal));
                     setPadding(0, 0, (int)(rawClearIconWidth * scal), 0);
                     canvas.save();
                     // Adding the scroll offsets keeps the icon fixed at the visible right edge
                     // and centred vertically even when the content is scrolled; save and restore
                     // keep the translation from leaking into later drawing.
                     canvas.translate(getScrollX() + getWidth() - mClearSD.getBounds().width(),
                            getScrollY() + (getHeight() - mClearSD.getBounds().height()) / 2);
                     mClearSD.draw(canvas);
                     canvas.restore();
                 }
            }
        }
        
        /**
         * Calls TextView's non-public stopSelectionActionMode by reflection on API 11 and above; a
         * failure is only logged.
         */
        private void setEditActionModeHide() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    Method m = TextView.class
                        .getDeclaredMethod("stopSelectionActionMode");
                    m.setAccessible(true);
                    m.invoke(this);
                    CldLog.d("IME", "stopSelectionActionMode OK");
                } catch (Exception e) {
                    CldLog.w("IME", "" + e.getMessage());
                }
            }
        }

        @Override
        protected void onSelectionChanged(int selStart, int selEnd) {
            super.onSelectionChanged(selStart, selEnd);
            if (selectChangeListener != null) {
                selectChangeListener.onSelectionChange(selStart, selEnd);
            }
        }

        /**
         * Called when an action has been performed.
         * 
         * @param actionCode
         *            The code of the action that was performed.
         * @see #setImeOptions(int)
         */
        public void onEditorAction(int actionCode) {
            // NEXT moves focus to the next view below and throws if that view refuses focus; every
            // other action goes to TextView.
            if (actionCode == EditorInfo.IME_ACTION_NEXT) {
                final View v = focusSearch(FOCUS_DOWN);
                if (v != null) {
                    if (!v.requestFocus(FOCUS_DOWN)) {
                        throw new IllegalStateException(
                                "focus search returned a view "
                                        + "that wasn't able to take focus!");
                    }
                }

            } else {
                super.onEditorAction(actionCode);
            }
        }

        /**
         * 获得焦点时绑定输入法
         */
        protected void onFocusChanged(boolean focused, int direction,
                Rect previouslyFocusedRect) {
            // The mask keeps the top 8 bits of the input type; binding is skipped only when all of
            // them are set. The bind happens before the parent's focus handling.
            int reserve = getInputType() & ~0xffffff;
            if (focused && reserve != 0xff000000) {
                mImm.bindIme(this);
            }
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }

        public void onWindowFocusChanged(boolean hasWindowFocus) {
            CldLog.i("hasWindowFocus: " + hasWindowFocus);
            super.onWindowFocusChanged(hasWindowFocus);
        }

        protected void onDetachedFromWindow() {
            CldLog.i("");
            // Notifies the input method manager with code 5 before the view is detached.
            InputMethodManager.getInstance(getContext()).notify(
                    5, null);
            super.onDetachedFromWindow();
        }
        
        /**
         * 清除按钮事件处理
         */
        @SuppressLint("ClickableViewAccessibility")
		public boolean onTouchEvent (MotionEvent event) {
        	 // The first switch runs before the parent handles the event. A press on the icon
        	 // calls cancelLongPress, which also sets mScrolled, so that touch's release never
        	 // shows the input method.
        	 int eventaction = event.getAction();
		     switch (eventaction) {
		     case MotionEvent.ACTION_DOWN:
		         mScrolled = false;
			     //判断按下点是否在右侧图片范围内
				 if(canDisplayClearIcon && isClickDrawableEx(mClearSD, event)){
				     mIsClickRightDrawable = true;
					 cancelLongPress();
					 invalidate();
				 }
		         break;
		     }
		     boolean result = super.onTouchEvent(event);
		   
		     switch (eventaction) {
		      case MotionEvent.ACTION_UP:
		    	//判断按下和抬起是否都在右侧图片范围内
		    	if(mIsClickRightDrawable){
		    		mIsClickRightDrawable = false;
		    		if(canDisplayClearIcon && isClickDrawableEx(mClearSD, event)){
		    			 mIsClickRightDrawable = true;
		    			 HMIEditWidget.this.setText("");
		    			 //同步清空当前绑定的输入框内容
		    			 if (mImm.getCurBindEdit() != null) {
		    				 mImm.getCurBindEdit().setText("");
						 }
		    			 mImm.notifyIMEOutOpt(NaviKeyboard.ImeOutSideOpt.eClearText);
		    		}
		    		invalidate();
		    	}
		    	
		        // The release that ends a handled long click is consumed here without binding.
		        if (mEatTouchRelease) {
		            mEatTouchRelease = false;
		            break;
		        }

		        // The same top-bits test as in onFocusChanged; the input method is bound and shown
		        // only for a focused field that was not dragged.
		        int reserve = getInputType() & ~0xffffff;
		        if (isFocused() && !mScrolled && (
		        		reserve != 0xff000000
		        		)) {	
		        	mImm.bindIme(this);
		            mImm.show(this);
		        }

		        break;
		        
		      // This ACTION_DOWN case runs after the parent has handled the press, so the
		      // selection action mode is stopped afterwards.
		      case MotionEvent.ACTION_DOWN:  
                 setEditActionModeHide(); 
                 break; 
		      }

		 return result;
		}

        /**
         * 重写,拖动不bindIme
         */
        @Override
        public void cancelLongPress() {
        	super.cancelLongPress();
        	// Any cancelled long press, from a drag or from the clear-icon press, marks the touch
        	// so that its release does not bind the input method.
        	mScrolled = true;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            setEditActionModeHide();
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }

        @Override
        public boolean performLongClick() {
            // Returns true only when the parent handled the long click; it then hides the action
            // mode and eats the following release.
            boolean bEat = false;
            if (super.performLongClick()) {
                setEditActionModeHide();
                mEatTouchRelease = true;
                bEat = true;
            }
            return bEat;
        }

        public void setOnKbTypeChangedListener(OnKbTypeChangedListener ltn) {
            mKyTypeChangedListener = ltn;
        }

        public OnKbTypeChangedListener getOnKbTypeChangedListener() {
            return mKyTypeChangedListener;
        }

        public void disableShowSoftInput(EditText mEtView) {
            // API 10 and below only logs a warning. Otherwise two method names are tried by
            // reflection, each in its own try block, so a missing first one does not skip the
            // second.
            disableShowSoftInputCalled = true;
            if (Build.VERSION.SDK_INT <= 10) {
                CldLog.w("IME",
                        "Device sdk less than API 11, You need other way to solve it");
            } else {// since API level 11 (3.0)
                try {
                    Method method = EditText.class.getMethod("setShowSoftInputOnFocus",
                            boolean.class);
                    method.setAccessible(true);
                    method.invoke(mEtView, false);
                    CldLog.d("IME", "setShowSoftInputOnFocus OK");
                } catch (Exception e) {
                    CldLog.w("IME", "" + e.getMessage());
                }
                try {
                    Method method = EditText.class.getMethod("setSoftInputShownOnFocus",
                            boolean.class);
                    method.setAccessible(true);
                    method.invoke(mEtView, false);
                    CldLog.d("IME", "setSoftInputShownOnFocus OK");
                } catch (Exception e) {
                    CldLog.w("IME", "" + e.getMessage());
                }
            }
        }
    }
    
    /**
     * No-op TextWatcher so that a subclass overrides only the callbacks it needs.
     */
    public static class TextWatcherAdapter implements TextWatcher {
        
        @Override
        public void afterTextChanged(Editable s) {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            
        }
        
    }
}
