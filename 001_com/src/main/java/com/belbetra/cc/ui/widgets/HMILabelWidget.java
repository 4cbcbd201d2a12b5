/*
 * Wraps a framework label so its text can scroll as a marquee, draw with an outline stroke, or
 * show as a row of tappable single-character candidate cells. The label's inner view is an
 * HMIMarqueeTextView by default and is replaced by an HMICandidateView after
 * setLabelObjectType(HMILabelType.CUSTOM_CANDIDATE). mEnableMarquee is shared by the outer label
 * and the marquee view: it decides how setText routes text, whether scrolls are started, and
 * whether the stroke pass runs. Day/night changes reach the candidate view's paints and then an
 * optional external listener. The candidate view must receive setTplWord and setTplContent before
 * it is laid out and drawn, because measuring and drawing use the paints, line height and insets
 * those calls set.
 */
package com.belbetra.cc.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;
import cnv.hf.widgets.HFWidgetFont;

import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.log.CldLog;

import java.lang.reflect.Field;

/**
 * A wrap of HFLabelWidget, which supplies more function extensions.
 */
public class HMILabelWidget extends HFLabelWidget {

    /**
     * When true, the candidate view also outlines every cell rectangle in red, and its constructor
     * creates the paint for that.
     */
    protected static final boolean DEBUG = false;

    /**
     * Shared zero-length result that prepareCalc uses when the candidate text is empty, so the
     * loops over mWords run zero times.
     */
    protected static final String[] EMPTY_STRING_ARR = new String[0];
    /**
     * Gets onMarqueeComplete each time a scroll pass wraps back to the start, and onMarqueeFailed
     * when the text fits and no scroll is needed.
     */
    private MarqueeTextListener completeListener ;
    protected Context mContext;
    

    /**
     * Optional callback that onDayChange calls after the candidate view, if any, has updated its
     * colors.
     */
    protected OnDayChangeListener mDayChangeListenr;

    /** The member variable, which records the class'es type */
    private int mObjType;

    /**
     * Set by startMarquee and setMarquee, cleared by stopMarquee. While true, setText sends text
     * through the marquee view's measuring setText, the marquee view drops scrolls back to x=0 in
     * the middle of a run, and the stroke pass is skipped.
     */
    private boolean mEnableMarquee = false;

    /**
     * Keeps the font size whole after dividing by the current mode's smaller scale factor. For
     * example, size 25 at scale 1.5 gives 16.67, which has a fraction, so the size becomes 24.
     * Size 24 at scale 1.5 gives exactly 16 and is left unchanged. A fraction smaller than
     * 0.000001 counts as whole.
     */
    public HMILabelWidget(Context context, Object object) {
        super(context, object);
        mContext = context;
        if (object != null) {
            HFWidgetFont font = getFont();
            float resCoeff = Math.min(HFModesManager.getCurrentMode()
                    .getXScaleFactor(), HFModesManager.getCurrentMode()
                    .getYScaleFactor());
            float fontSize = font.getSize() / resCoeff;
            if (Math.abs(fontSize - (int) fontSize) > 0.000001f) {
                font.setSize(font.getSize() - 1f);
                setFont(font);
            }
        }
    }

    /**
     * Installs an HMIMarqueeTextView as the inner view in place of the base class's default, so
     * the marquee and stroke methods below find their target through the instanceof checks.
     */
    @Override
    protected void setHolder(Context context, Object object) {
        // 默认换一个能力更强的TextView
        HMIMarqueeTextView textView = new HMIMarqueeTextView(context);
        textView.setHolder(this);
        setObject(textView);

    }

    /**
     * The line count is ignored; any call turns the marquee on, as startMarquee does.
     */
    @Override
    public void setMarquee(int lines) {
        startMarquee();
    }

    /**
     * Sets the flag before delegating because the inner startMarquee only schedules scrolling when
     * mEnableMarquee is already true.
     */
    @Override
    public void startMarquee() {
        mEnableMarquee = true;
        if (getObject() instanceof HMIMarqueeTextView) {
            ((HMIMarqueeTextView) getObject()).startMarquee();
        }
    }

    @Override
    public void stopMarquee() {
        mEnableMarquee = false;
        if (getObject() instanceof HMIMarqueeTextView) {
            ((HMIMarqueeTextView) getObject()).stopMarquee();
        }
    }

    /**
     * Only records the width and color. The outline is drawn in onDraw, and only while the marquee
     * is off and the width is above 0.
     */
    public void setTextStroke(int strokeWidth, int strokeColor) {
        if (getTextView() instanceof HMIMarqueeTextView) {
            ((HMIMarqueeTextView) getTextView()).setTextStroke(strokeWidth,
                    strokeColor);
        }
    }

    /**
     * In marquee mode, null becomes "" and the text goes to the String overload that measures it.
     * Otherwise a literal backslash followed by n is turned into a real line break, so "A\nB"
     * typed as four characters shows as two lines. The regex "\\\\n" in source is the pattern \\n,
     * which matches that backslash-n pair.
     */
    @Override
    public void setText(CharSequence text) {

        if (mEnableMarquee && getTextView() instanceof HMIMarqueeTextView)
            ((HMIMarqueeTextView) getTextView()).setText(text != null ? text
                    .toString() : "");
        else {
            if (text == null)
                super.setText(text);
            else {
                String string = text.toString();
                if (string.contains("\\n")) {
                    string = string.replaceAll("\\\\n", "\n");
                    super.setText(string);
                } else {
                    super.setText(text);
                }
            }
        }
    }

    @Override
    protected void onDayChange(boolean isDay) {
        super.onDayChange(isDay);
        // The cast depends on setLabelObjectType having put an HMICandidateView in place. Other
        // types have no extra day/night handling here.
        switch (mObjType) {
            case HMILabelType.CUSTOM_CANDIDATE:

                HMICandidateView hmiCandidateView = (HMICandidateView) getObject();
                hmiCandidateView.onDayChange(isDay);
                break;

        }

        if (mDayChangeListenr != null) {

            mDayChangeListenr.onDayChange(isDay);
        }

    }

    /**
     * The type is stored for onDayChange to read. For CUSTOM_CANDIDATE the inner object is
     * replaced, and setBound(getBound()) applies the label's current bound again to that new
     * object.
     */
    public void setLabelObjectType(int type) {
        mObjType = type;
        switch (type) {
            case HMILabelType.CUSTOM_CANDIDATE:
                setObject(new HMICandidateView(this, mContext));
                setBound(getBound());
                break;

            default:
                HMIMarqueeTextView textView = new HMIMarqueeTextView(mContext);
                textView.setHolder(this);
                break;

        }

    }

    public void setOnDayChangeListener(OnDayChangeListener dayChangeListener) {
        mDayChangeListenr = dayChangeListener;

    }

    public void setMarqueeCompleteListener(MarqueeTextListener listenetr) {
        completeListener = listenetr;
    }

    /** 一些常量,可以考虑用枚举 */
    public class HMILabelType {
        public static final int CUSTOM_CANDIDATE = 1;

    }

    /**
     * Scrolls single-line text one pixel at a time through a Handler loop. Each pass is followed
     * by a 2-second pause. It can also draw the text with an outline.
     */
    public class HMIMarqueeTextView extends MarqueeTextView {
        /**
         * The handler's own running scroll offset. scrollTo uses it to tell its own resets apart
         * from other calls back to x=0.
         */
        private int currentScrollX = 0;// 当前滚动的位置
        private String mText;// 文字内容
        /**
         * Pixel width of mText from the view's paint, measured in setText. The handler compares
         * the scroll position against it to detect the end of a pass.
         */
        private float mTextWidth;// 文字长度
        private boolean mNeedMarquee;// 是否需要滚动
        private boolean mStopMarquee;// 是否停止滚动
        /**
         * Usable width inside the padding. It can be 0 or less if setText runs before the view is
         * measured, so the handler measures it again before deciding whether to scroll.
         */
        private int mDisplayWidth;
        private TextPaint m_TextPaint = null; // 画实体
        private int mStrokeWidth = 0;
        private int mStrokeColor = 0;

        /**
         * Message 0 is the single scroll tick. Each tick moves 1 px and schedules the next in 30
         * ms. When getScrollX reaches the text width, it jumps back to 0, reports completion and
         * waits 2000 ms. For example, 300 px of text takes about 300 × 30 ms = 9 s per pass, then
         * pauses 2 s. removeMessages before each send keeps at most one tick queued.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (mDisplayWidth <= 0) {
                            mDisplayWidth = getMeasuredWidth() - getPaddingLeft()
                                    - getPaddingRight();
                            mNeedMarquee = mTextWidth > mDisplayWidth;
                        }
                        
                        // The loop ends here and nothing is rescheduled. Scrolling resumes only
                        // through setText, startMarquee or reattachment.
                        if(!mNeedMarquee) {
                            if(completeListener != null) {
                                completeListener.onMarqueeFailed();
                            }
                            return ;
                        }
                        
                        if (getScrollX() >= mTextWidth) {
                            currentScrollX = 0;
                            scrollTo(currentScrollX, 0);

                            if(completeListener != null) {
                                completeListener.onMarqueeComplete();
                            }

                            invalidate();
                            // While mStopMarquee is set, the tick does its work but schedules no
                            // next tick, so the loop ends after the current step.
                            if (!mStopMarquee) {
                                removeMessages(0);
                                sendEmptyMessageDelayed(0, 2000);
                            }
                        } else {
                            currentScrollX += 1;// 滚动速度
                            scrollTo(currentScrollX, 0);
                            if (!mStopMarquee) {
                                removeMessages(0);
                                sendEmptyMessageDelayed(0, 30);
                            }
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * m_TextPaint holds the view's own TextPaint. Changes the stroke pass makes to it change
         * how super.onDraw renders.
         */
        public HMIMarqueeTextView(Context context, AttributeSet attrs,
                int defStyle) {
            super(context, attrs, defStyle);
            m_TextPaint = this.getPaint();
        }

        public HMIMarqueeTextView(Context context) {
            this(context, null);
            m_TextPaint = this.getPaint();
        }

        public void setTextStroke(int width, int textColor) {
            mStrokeWidth = width;
            mStrokeColor = textColor;
        }

        /**
         * A request to return to x=0 is dropped only while the marquee is on and currentScrollX is
         * not 0, which keeps other callers from resetting a run partway. Every reset in this class
         * sets currentScrollX to 0 first, so those resets pass through.
         */
        @Override
        public void scrollTo(int x, int y) {
            if (!mEnableMarquee || currentScrollX == 0 || x != 0)
                super.scrollTo(x, y);
        }

        /**
         * Forces one line, left alignment and no ellipsis so the full text width lies on one line
         * to scroll through. Ticks start only if setText has already found the text wider than the
         * display. Otherwise any pending tick is cancelled.
         */
        @Override
        public void startMarquee() {
            setSingleLine(true);
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            setEllipsize(null);
            if (mEnableMarquee && mNeedMarquee) {
                mStopMarquee = false;
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 2000);
                invalidate();
            } else {
                if (mHandler.hasMessages(0)) {
                    mHandler.removeMessages(0);
                }
                invalidate();
            }
        }

        /**
         * Sets the stop flag, returns to x=0 and cancels the pending tick, so the handler goes
         * idle until startMarquee, setText or reattachment schedules it again.
         */
        @Override
        public void stopMarquee() {
            mStopMarquee = true;
            currentScrollX = 0;
            scrollTo(currentScrollX, 0);
            if (mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
            }
            invalidate();
        }

        public HMIMarqueeTextView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
            m_TextPaint = this.getPaint();
        }

        /**
         * Measures the new text, returns to the start, and decides whether it overflows the
         * display. With the marquee on it always schedules a tick 2 s later, and that tick reports
         * failure if the text turns out to fit. The outer setText passes "" instead of null, so
         * measureText is given a string on that path.
         */
        public void setText(String text) {
            super.setText(text);

            mText = text;
            mTextWidth = getPaint().measureText(mText);
            mDisplayWidth = getMeasuredWidth() - getPaddingLeft()
                    - getPaddingRight();
            currentScrollX = 0;
            scrollTo(currentScrollX, 0);
            mNeedMarquee = mTextWidth > mDisplayWidth;

            if (mEnableMarquee) {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 2000);
            }

            invalidate();
        }

        @Override
        protected void onAttachedToWindow() {
            // mStopMarquee is cleared here and in startMarquee. stopMarquee and detaching set it,
            // and while it is set the handler does not reschedule itself.
            mStopMarquee = false;
            currentScrollX = 0;
            // Scrolling restarts on attach only if there is text and it was already known to
            // overflow.
            if (mEnableMarquee && mNeedMarquee && !TextUtils.isEmpty(mText)) {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 2000);
            }
            super.onAttachedToWindow();
        }

        /**
         * Cancels the pending tick and blocks rescheduling so the handler does not keep running
         * after the view leaves the window.
         */
        @Override
        protected void onDetachedFromWindow() {
            mStopMarquee = true;
            mHandler.removeMessages(0);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // While this global flag is set, the view draws nothing at all.
            if (CldModeHome.bIsCheckLicenseFail) {
                return;
            }
            // Outline effect: first draws the text in the stroke color with FILL_AND_STROKE at
            // mStrokeWidth, which paints a thicker glyph. Then it restores the color, width and
            // style and draws normally on top, so the outline shows around the regular text.
            if (!mEnableMarquee && mStrokeWidth > 0) {
                int bkColor = getCurrentTextColor();
                Paint.Style bkStyle = m_TextPaint.getStyle();

                setTextColorUseReflection(mStrokeColor);
                m_TextPaint.setStrokeWidth(mStrokeWidth);
                m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                super.onDraw(canvas);
                setTextColorUseReflection(bkColor);
                m_TextPaint.setStrokeWidth(0);
                m_TextPaint.setStyle(bkStyle);
            }

            super.onDraw(canvas);
        }

        /**
         * Writes TextView's private current-color field and the paint color directly. If the
         * reflective write fails, the stack trace is printed and only the paint color changes.
         */
        private void setTextColorUseReflection(int color) {
            try {
                Field f = TextView.class.getDeclaredField("mCurTextColor");
                f.setAccessible(true);
                f.set(this, color);
                f.setAccessible(false);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            m_TextPaint.setColor(color);
        }
    }

    /**
     * Splits its text into single characters and lays each one out as a rectangular cell, wrapping
     * to new lines when not single-line. It highlights the touched cell and reports a tap through
     * OnSelectCandidate. Cell insets, line height, colors and font come from a word template and a
     * content template label.
     */
    public class HMICandidateView extends MarqueeTextView {
        private static final int DEFAULT_LINES = 1;
        private static final int DEFAULT_SELECT = -1;
        private static final int DEFAULT_VISIBLE_LINES = 3;

        /**
         * Minimum gap in milliseconds between two accepted ACTION_UP events.
         */
        private static final long TIME_INTERVAL = 50;

        /**
         * Index of the cell pressed on ACTION_DOWN, or -1. onDraw highlights it, and onTouchEvent
         * compares it with the cell under ACTION_UP.
         */
        protected int mSelectIdx = DEFAULT_SELECT;
        protected int mLines = DEFAULT_LINES;
        protected String[] mWords = null;
        protected float[] mWordWidths = null;
        /**
         * One rectangle per character, in view coordinates before the left-padding offset that
         * onDraw adds. Built in prepareCalc and used for measuring, hit testing and drawing.
         */
        protected RectF[] mContentRectFs = null;
        protected int mLineHeight = 0;

        protected Paint mTextPaint = new Paint();
        protected Paint mTextSelectPaint = new Paint();
        protected Paint mRectPaint;
        protected boolean isInited = false;
        protected boolean isSingleLine = false;
        protected Paint.FontMetrics mFontMetrics;
        protected OnSelectCandidate mCallback = null;
        /**
         * Insets of the word template inside the content template (left, right, top, bottom),
         * computed by setTplBounds. Only left and right enter the cell widths.
         */
        protected int mTextPl;
        protected int mTextPr;
        protected int mTextPt;
        protected int mTextPb;
        protected HFWidgetBound mTplWordBound;
        protected HFWidgetBound mTplContentBound;
        protected HFLabelWidget mTplContent;
        protected HFLabelWidget mTplWord;
        protected Paint mContentPaint;

        protected HFWidgetBound mHolderBound;
        protected boolean mIsFirstCondidateLight = true;

        /**
         * isInited becomes true only at the end of construction, so onTextChanged calls made
         * during super construction do not request a layout yet.
         */
        public HMICandidateView(Context context, AttributeSet attrs,
                int defStyle) {
            super(context, attrs, defStyle);
            mTextPaint.setAntiAlias(true);
            mTextSelectPaint.setAntiAlias(true);
            if (DEBUG) {
                mRectPaint = new Paint();
                mRectPaint.setColor(Color.RED);
                mRectPaint.setStyle(Paint.Style.STROKE);
                mRectPaint.setStrokeWidth(3);
            }
            mContentPaint = new Paint();
            mContentPaint.setStyle(Paint.Style.FILL);
            isInited = true;
        }

        public HMICandidateView(Context context) {
            this(context, null);
        }

        /**
         * The holder's bound is the fallback size when nothing has been laid out, and the wrap
         * width for multi-line layout.
         */
        public HMICandidateView(HFLabelWidget holder, Context context) {
            this(context, null);
            this.setHolder(holder);
            mHolderBound = holder.getBound();
        }

        public HMICandidateView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * Runs prepareCalc on every measure pass, then replaces the measured size with the
         * cell-based width and height.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            CldLog.d("W: " + getWidth() + ", H: " + getHeight() + ", MW: "
                    + getMeasuredWidth() + ", MH: " + getMeasuredHeight());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            prepareCalc();
            setMeasuredDimension(measureWidth(), measureHeight());
            CldLog.d("W: " + getWidth() + ", H: " + getHeight() + ", MW: "
                    + getMeasuredWidth() + ", MH: " + getMeasuredHeight());
        }

        /**
         * A new text needs new cells, so a layout is requested, and that leads to onMeasure and
         * prepareCalc.
         */
        @Override
        protected void onTextChanged(CharSequence text, int start,
                int lengthBefore, int lengthAfter) {
            CldLog.d("setText(" + text + "/" + getText() + ")");
            CldLog.d("W: " + getWidth() + ", H: " + getHeight() + ", MW: "
                    + getMeasuredWidth() + ", MH: " + getMeasuredHeight());
            if (isInited) {
                requestLayout();
            }
            super.onTextChanged(text, start, lengthBefore, lengthAfter);
        }

        /**
         * The overdrawn method for measuring HMICandidateView's width.
         * <p/>
         * <ul>
         * <li>when nothing has been calculated yet, return the width of the holder;</li>
         * <li>when the view is multi-line, return the width of the holder;</li>
         * <li>when the view is single-line, return the accurate width of the
         * calculated view;</li>
         * </ul>
         *
         * @return measured width
         */
        protected int measureWidth() {
            // In single-line mode the width is the right edge of the last cell, rounded down, for
            // example 123.7 → 123. No cells gives 0.
            return mContentRectFs == null ? mHolderBound.getWidth()
                    : isSingleLine ? (mContentRectFs.length == 0 ? 0
                    : (int) Math.floor(mContentRectFs[mContentRectFs.length - 1].right))
                    : mHolderBound.getWidth();
        }

        /**
         * The overdrawn method for measuring HMICandidateView's height.
         * <p/>
         * Returns the accurate height of the calculated lines; when that height
         * is 0, returns the height of the holder.
         *
         * @return measured height
         */
        protected int measureHeight() {
            // Before setTplBounds sets the line height, the product is 0 and the holder height is
            // used instead.
            return mLineHeight * mLines == 0 ? mHolderBound.getHeight() : mLineHeight * mLines;
        }

        /**
         * Rebuilds the words, their widths and the cell rectangles from the current text. mLines
         * restarts at 1 on each call. Each cell runs from the running x to x + glyph width +
         * mTextPl + mTextPr. For example, with 20 px glyphs and insets 4 + 4, the cells are 0–28,
         * 28–56, and so on.
         */
        protected void prepareCalc() {
            int holderWidth = mHolderBound.getWidth();
            String string = getText().toString();
            if (string.length() == 0) {
                mWords = EMPTY_STRING_ARR;
            } else {
                // 拆分结果的第一个元素若为空，跳过
                String[] temp = string.trim().split("");
                int skip = (temp.length > 0 && temp[0].length() == 0) ? 1 : 0;
                mWords = new String[temp.length - skip];
                System.arraycopy(temp, skip, mWords, 0, mWords.length);
            }
            mWordWidths = new float[mWords.length];
            mContentRectFs = new RectF[mWords.length];
            mLines = 1;
            float startWidth = 0;

            for (int i = 0; i < mWords.length; i++) {
                String word = mWords[i];
                mWordWidths[i] = getTextWidth(word);
                mContentRectFs[i] = new RectF();
                mContentRectFs[i].left = startWidth;
                mContentRectFs[i].top = (mLines - 1) * mLineHeight;
                mContentRectFs[i].right = mWordWidths[i] + startWidth + mTextPl + mTextPr;
                mContentRectFs[i].bottom = mLines * mLineHeight;
                startWidth = mContentRectFs[i].right;
                // A cell that crosses the holder width moves to the start of the next line. The
                // first cell never wraps, even if it alone is wider than the holder.
                if (!isSingleLine) {
                    if (startWidth > holderWidth && i > 0) {
                        mLines++;
                        startWidth = 0;

                        // adjust content bound
                        float bottomAvailable = holderWidth - mContentRectFs[i - 1].right;
                        // Padding is recomputed from the space left after the previous cell. For
                        // example, holder width 400, previous right edge 380 and holder left 10
                        // give bottomAvailable 20, right padding 15 and left padding 5.
                        float right = (mHolderBound.getLeft() + bottomAvailable) / 2f;
                        float left = right - mHolderBound.getLeft();
                        setPadding((int) left, getPaddingTop(), (int) right, getPaddingBottom());

                        mContentRectFs[i].left = startWidth;
                        mContentRectFs[i].top = (mLines - 1) * mLineHeight;
                        mContentRectFs[i].right = mWordWidths[i] + startWidth + mTextPl + mTextPr;
                        mContentRectFs[i].bottom = mLines * mLineHeight;
                        startWidth = mContentRectFs[i].right;
                    }
                }
            }

        }

        /**
         * Adds up the per-character advances from mTextPaint, which uses the word template's text
         * size, not the TextView's own paint.
         */
        protected float getTextWidth(String word) {
            float[] widths = new float[word.length()];
            float textWidth = 0;
            mTextPaint.getTextWidths(word, widths);
            for (int j = 0; j < widths.length; j++) {
                textWidth += widths[j];
            }
            return textWidth;
        }

        /**
         * Returns the index of the cell containing the point. If cells overlap, the last one in
         * order wins. Returns -1 when there are no words or no cell contains the point.
         */
        protected int getSelect(float x, float y) {
            int idx = -1;
            if (mWords != null && mWords.length != 0) {
                for (int i = 0; i < mContentRectFs.length; i++) {
                    if (mContentRectFs[i].contains(x, y)) {
                        idx = i;
                    }
                }
            }

            CldLog.d("X:" + x + ",Y:" + y + ",Idx:" + idx);
            if (idx != -1) {
                CldLog.d("Word:" + mWords[idx] + ",Rect:" + mContentRectFs[idx]);
            }
            return idx;
        }

        private long mBackupOnClickTime;

        /**
         * Consuming ACTION_DOWN without calling super keeps the rest of the gesture coming to this
         * view. A tap counts only if ACTION_UP lands in the same cell that was pressed. The
         * selection is then cleared on UP or CANCEL, and in both cases super still gets the event.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean ret = true;
            CldLog.d("onTouchEvent - " + event.getAction());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                CldLog.d("ACTION_DOWN");
                mSelectIdx = getSelect(event.getX(), event.getY());
                invalidate();
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    long curTimeInMillis = System.currentTimeMillis();
                    // ignore repeated clicks within a short interval
                    if (Math.abs(curTimeInMillis - mBackupOnClickTime) < TIME_INTERVAL) {
                        CldLog.d("ACTION_Cancle");
                        return ret;
                    }
                    mBackupOnClickTime = System.currentTimeMillis();
                    int idx = getSelect(event.getX(), event.getY());
                    CldLog.d("ACTION_UP");
                    if (mCallback != null && mSelectIdx != -1 && mSelectIdx < mWords.length && mSelectIdx == idx) {
                        mCallback.onSelect(mWords[mSelectIdx], mSelectIdx);
                    }
                    mSelectIdx = -1;
                    invalidate();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    CldLog.d("ACTION_CANCEL");
                    mSelectIdx = -1;
                    invalidate();
                }
                ret = super.onTouchEvent(event);
            }

            return ret;
        }

        /**
         * The baseline sits at the cell top + mLineHeight / 2 + offY, which centers the glyph box
         * vertically. For example, font top -30 and bottom 8 give offY = 19 - 8 = 11, and a 50 px
         * line puts the baseline 36 px below the cell top. mFontMetrics must already be set by
         * setTplWord.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            CldLog.d("onDraw - " + "(" + getText() + ")");
            float offY = ((mFontMetrics.bottom - mFontMetrics.top) / 2f) - (mFontMetrics.bottom);
            float offsetX = getPaddingLeft();
            float offsetY = mLineHeight / 2 + offY;
            mTextPaint.setTextAlign(Paint.Align.LEFT);

            // 画当前选中行
            if (mSelectIdx != -1 && mSelectIdx < mContentRectFs.length) {
                RectF rect = mContentRectFs[mSelectIdx];
                canvas.drawRect(rect.left + offsetX, rect.top, rect.right + offsetX, rect.bottom, mContentPaint);
            }

            for (int i = 0; i < mWords.length; i++) {
                if (DEBUG) {
                    canvas.drawRect(mContentRectFs[i].left + offsetX, mContentRectFs[i].top, mContentRectFs[i].right + offsetX, mContentRectFs[i].bottom, mRectPaint);
                }
                if (i == mSelectIdx) {
                    canvas.drawText(mWords[i], mContentRectFs[i].left + mTextPl + offsetX, mContentRectFs[i].top + offsetY, mTextSelectPaint);
                } else {
                    canvas.drawText(mWords[i], mContentRectFs[i].left + mTextPl + offsetX, mContentRectFs[i].top + offsetY, mTextPaint);
                }

                // When enabled, the first character is drawn again on top with a copy of the
                // selected paint, colored by a fixed color id for the current day or night mode.
                if (mIsFirstCondidateLight) {
                    if (i == 0) {
                        Paint firstTextPaint = new Paint(mTextSelectPaint);
                        int firstCondidateLightColor = HFBaseWidget.getColorById(1028, HFModesManager.isDay());
                        firstTextPaint.setColor(firstCondidateLightColor);
                        canvas.drawText(mWords[i], mContentRectFs[i].left + mTextPl + offsetX, mContentRectFs[i].top + offsetY, firstTextPaint);
                    }
                }
            }
        }

        public void setFirstCondidateLight(boolean isFirstCondidateLight) {
            mIsFirstCondidateLight = isFirstCondidateLight;
        }

        /**
         * The background of the pressed cell uses the template's click color. The stored content
         * bound is narrowed by 3 × the mode's minimum scale, so scale 2 removes 6 px. Insets are
         * computed once both templates are set, in either order.
         */
        public void setTplContent(HFLabelWidget tplContent) {
            mTplContent = tplContent;
            mTplContentBound = tplContent.getBound();
            mContentPaint.setColor(HFBaseWidget.getColorById(tplContent.getClickColor(), HFModesManager.isDay()));
            mTplContentBound.setWidth(mTplContentBound.getWidth() - (int) (HFModesManager.getMinScale() * 3));
            if (mTplWordBound != null) {
                setTplBounds(mTplContentBound, mTplWordBound);
            }
        }

        /**
         * Both text paints take the template's font size. Normal and selected text use its normal
         * and click colors. Font metrics are captured here for onDraw.
         */
        public void setTplWord(HFLabelWidget tplWord) {
            mTplWord = tplWord;
            mTplWordBound = tplWord.getBound();
            HFWidgetFont font = tplWord.getFont();
            mTextPaint.setTextSize(font.getSize());
            mTextPaint.setColor(HFBaseWidget.getColorById(tplWord.getNormalColor(), HFModesManager.isDay()));
            mTextSelectPaint.setTextSize(font.getSize());
            mTextSelectPaint.setColor(HFBaseWidget.getColorById(tplWord.getClickColor(), HFModesManager.isDay()));
            mFontMetrics = mTextPaint.getFontMetrics();
            if (mTplContentBound != null) {
                setTplBounds(mTplContentBound, mTplWordBound);
            }
        }

        /**
         * Insets are the word bound's offsets inside the content bound. For example, content left
         * 10 width 100 and word left 14 width 90 give mTextPl 4 and mTextPr 6. Multi-line rows are
         * 5/4 of the content height in integer math: 40 → 50, 42 → 52.
         */
        public void setTplBounds(HFWidgetBound tplContentBound, HFWidgetBound wordTplBound) {
            mTextPl = wordTplBound.getLeft() - tplContentBound.getLeft();
            mTextPr = (tplContentBound.getLeft() + tplContentBound.getWidth())
                    - (wordTplBound.getLeft() + wordTplBound.getWidth());
            mTextPt = wordTplBound.getTop() - tplContentBound.getTop();
            mTextPb = (tplContentBound.getTop() + tplContentBound.getHeight())
                    - (wordTplBound.getTop() + wordTplBound.getHeight());
            if (isSingleLine) {
                mLineHeight = tplContentBound.getHeight();
            } else {
                mLineHeight = tplContentBound.getHeight() * 5 / 4;
            }
        }

        @Override
        public boolean isSingleLine() {
            return isSingleLine;
        }

        /**
         * Keeps its own flag in step with TextView's, because prepareCalc and the measure methods
         * read isSingleLine.
         */
        @Override
        public void setSingleLine(boolean singleLine) {
            this.isSingleLine = singleLine;
            super.setSingleLine(singleLine);
        }

        public OnSelectCandidate getOnSelectCandidate() {
            return mCallback;
        }

        public void setOnSelectCandidate(OnSelectCandidate callback) {
            this.mCallback = callback;
        }

        /**
         * 是否出现滚动条
         *
         * @return 单行滚动条是否出现水平滚动条; 多行出现竖直滚动条
         */
        public boolean isShowScroll() {
            boolean ret = true;
            if (isSingleLine) {
                if (measureWidth() <= mHolderBound.getWidth()) {
                    ret = false;
                }
            } else {
                if (measureHeight() <= mHolderBound.getHeight()) {
                    ret = false;
                }
            }
            return ret;
        }

        /**
         * Needs both templates set. Otherwise mTplWord or mTplContent is null here.
         */
        public void onDayChange(boolean isDay) {
            // Update HMICandidate color settings
            mTextPaint.setColor(HFBaseWidget.getColorById(mTplWord.getNormalColor(), isDay));
            mTextSelectPaint.setColor(HFBaseWidget.getColorById(mTplWord.getClickColor(), isDay));
            mContentPaint.setColor(HFBaseWidget.getColorById(mTplContent.getClickColor(), isDay));
        }

        /**
         * Reads the holder's bound again and applies both templates again, which refreshes the
         * font, colors, insets and line height for the new size.
         */
        public void onSizeChanged() {
            mHolderBound = getHolder().getBound();
            setTplWord(mTplWord);
            setTplContent(mTplContent);
        }
    }

    /**
     * Receives the tapped character and its cell index from HMICandidateView.
     */
    public interface OnSelectCandidate {
        void onSelect(String word, int index);
    }

    /** A listener for day change when display different day/night skin */
    public interface OnDayChangeListener {
        void onDayChange(boolean isDay);
    }
    
    /**
     * Both methods are called from the marquee handler's tick.
     */
    public interface MarqueeTextListener {
        void onMarqueeComplete();
        void onMarqueeFailed();
    }
}
