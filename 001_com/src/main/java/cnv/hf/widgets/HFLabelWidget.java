/*
 * Adds to the text item a label that can draw a border, scroll its text as a marquee and color
 * chosen characters. A MarqueeTextView serves as the view; it draws the border after the text and
 * then calls an optional draw listener. Storage settings choose between ellipsizing and multi-line
 * text. Keyword colors are applied again every time the text is set through setText, so they
 * survive text changes.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class HFLabelWidget extends HFTextItem {
	/**
	 * Codes for how over-long text is shortened; 0 truncates and 0x04 selects marquee scrolling.
	 */
	public final class Ellipsize {
		// for text
		public static final int eEllipize_Truncate = 0;
		public static final int eEllipize_Start = 0x01;
		public static final int eEllipize_Middle = 0x02;
		public static final int eEllipize_End = 0x03;
		public static final int eEllipize_Marquee = 0x04;
	}
	public final class Marquee {
		public static final int eMarquee_LeftToRight = 	0x00;
		public static final int eMarquee_Reciprocating = 0x01;
	}
	public class MarqueeTextView extends TextView{
		private HFWidgetBorder mBorder = null;
		private boolean mFocused = false;
		private HFLabelWidget mHolder = null;

		public MarqueeTextView(Context context) {
			super(context);
			setFocused(false);
		}

		public MarqueeTextView(Context context, AttributeSet attrs) {
			super(context, attrs);
			setFocused(false);
		}

		public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			setFocused(false);
		}
		
		protected void setFocused(boolean focused) {
			mFocused = focused;
		}
		
		/**
		 * Skips drawing when the color is -1 or the width is not positive. Each edge is a line
		 * offset by bw - 1 from that edge; with bw = 2 on a 100×40 view, the lines sit at y = 1, x
		 * = 1, x = 99 and y = 39.
		 */
		private void drawBorder(Canvas canvas) {
			HFWidgetBorder border = getBorder();
			if(border != null) {
				int bc = border.getColor();
				int bw = border.getWidth();
				if((bc !=-1) && (bw > 0)){
					Paint paint = new Paint(); 
					paint.setColor(bc);
					paint.setStrokeWidth(bw);
					canvas.drawLine(0, bw - 1, getWidth(), bw - 1, paint);
					canvas.drawLine(bw - 1, 0, bw - 1, getHeight(), paint);
					canvas.drawLine(getWidth() - bw + 1, 0, getWidth() - bw + 1, getHeight(), paint);
					canvas.drawLine(0, getHeight() - bw + 1, getWidth(), getHeight() - bw + 1, paint);
				}
			}			
		}
		
		/**
		 * The listener runs after the text and border are drawn, so its return value has no effect
		 * on what is drawn.
		 */
		protected void onDraw (Canvas canvas) {
			super.onDraw(canvas);			
			drawBorder(canvas);
			HFLabelWidget holder = getHolder();
			if(holder != null) {
				HFOnWidgetDrawInterface listener = holder.getOnDrawListener();
				if(listener != null) {

					if(listener.onDraw(holder, canvas)) return;
				}
			}
		}

		public HFLabelWidget getHolder() {
			return mHolder;
		}

		public void setHolder(HFLabelWidget mHolder) {
			this.mHolder = mHolder;
		}

		public HFWidgetBorder getBorder() {
			return mBorder;
		}

		public void setBorder(HFWidgetBorder mBorder) {
			this.mBorder = mBorder;
		}
	}
	
	private HFWidgetBorder border;
	private int ellipsize;
	private int multiLines;
	private int marquee;
	private String keyWords;
	private int keyWordsColor;

	public HFLabelWidget(Context context, Object widgetData) {
		super(context, widgetData);
		initLabelMembers(widgetData);
	}

	@Override
	protected void setHolder(Context context, Object widgetData) {
		MarqueeTextView tv = new MarqueeTextView(context);
		tv.setHolder(this);
		setObject((TextView)tv);
	}
	
	private void initLabelMembers(Object widgetData) {
		HFWidgetStorage.HFLabelStorage data = (HFWidgetStorage.HFLabelStorage)widgetData;

		if(data != null) {			
			// A multiLines value of 0 or less means single-line text with the stored ellipsize
			// mode; any positive count switches to multi-line instead.
			if(data.getMultiLines() <= 0)
				setEllipsize(data.getEllipsize());
			else
				setMultiLines(data.getMultiLines());
			HFWidgetBorder tBorder = data.getBorder();
			if(tBorder != null)
				tBorder.setColor(tBorder.getColor());
			setBorder(data.getBorder());
		}
	}

	public HFWidgetBorder getBorder() {
		return this.border;
	}
	public void setBorder(HFWidgetBorder border) {
		this.border = border;
		// The border is passed to the view only when a text view exists; the field is kept either
		// way.
		MarqueeTextView tv = (MarqueeTextView)getTextView();
		if(tv != null) tv.setBorder(border);
	}

	public int getEllipsize() {
		return this.ellipsize;
	}
	public void setEllipsize(int ellipsize) {
		this.ellipsize = ellipsize;
		super.setEllipsize(ellipsize);
	}

	public int getMultiLines() {
		return this.multiLines;
	}
	public void setMultiLines(int multiLines) {
		this.multiLines = multiLines;
		if(multiLines > 0) setMultiLines(true);
		else setMultiLines(false);
	}

	public int getMarquee() {
		return this.marquee;
	}
	/**
	 * Sets marquee ellipsizing on a single line, repeating without end (-1), and makes the view
	 * focusable, since TextView scrolls a marquee only while it has focus or is selected. The
	 * stored marquee value itself is not applied to the view.
	 */
	public void setMarquee(int marquee) {
		this.marquee = marquee;
		TextView tv = getTextView();
		if(tv != null) {
			tv.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
			tv.setSingleLine();
			tv.setMarqueeRepeatLimit(-1);
			tv.setFocusable(true);
			tv.setFocusableInTouchMode(true);
		}
	}
	
	/**
	 * Sets the focused flag first, then applies marquee settings, and only then requests focus, so
	 * the view can take focus when the request is made.
	 */
	public void startMarquee() {
		MarqueeTextView tv = (MarqueeTextView)getObject();
		if(tv != null) {
			tv.setFocused(true);
			setMarquee(getMarquee());
			tv.requestFocus();
		}			
	}
	
	public void stopMarquee() {
		MarqueeTextView tv = (MarqueeTextView)getObject();
		if(tv != null) {
			tv.setFocused(false);
			// Uses code 0, truncation, which replaces the marquee ellipsizing.
			setEllipsize(Ellipsize.eEllipize_Truncate);
		}
	}
	
	public void setKeyWords(String in_keyWords, int nHexColor) {
		keyWords = in_keyWords;
		keyWordsColor = nHexColor;
		setKeyWords();
	}
	
	public void setText(CharSequence text) {
		super.setText(text);
		setKeyWords();
	}

	/**
	 * Colors one occurrence of each key character, each search starting where the last match was
	 * found. With text "abcabc" and keys "cb", 'c' is found at 2 and 'b' is then searched from 2,
	 * giving 4. A missing character sets i to -1, and indexOf then treats that as a search from 0.
	 * A repeated key character can match the same position again.
	 */
	private void setKeyWords() {
		int i, j;
		SpannableString sp = null; 
		String text = getText().toString();
		String tempkeys = keyWords;
		if(text == null || text.length() == 0 || tempkeys == null || tempkeys.length() == 0) return;
		i = 0;
		sp = new SpannableString(text);
		for(j=0; j<keyWords.length(); j++) {
			String subString = keyWords.substring(j, j+1);
			i = text.indexOf(subString, i);
            if (i >= 0) {
            	sp.setSpan(new ForegroundColorSpan(keyWordsColor), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
		}
		
		// Sets the spannable on the view directly, which avoids calling this class's setText and
		// re-entering this method.
		TextView tv = (TextView)getObject();
		tv.setText(sp);
	}
}
