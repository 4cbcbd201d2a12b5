/*
 * Fits text to widgets by shrinking a font size in steps of four times the global base scale,
 * until the measured bounds meet the width and height limits. It applies the result to a label
 * widget, colours every literal occurrence of a search string, and inserts separators into a
 * string at fixed or listed lengths. The label overload takes its limits from the widget bounds
 * and delegates to adjustTextSizeEx. Measuring uses a new Paint with default settings, so the
 * widget's own typeface plays no part.
 */
package com.belbetra.nv.util;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFWidgetFont;

import com.belbetra.nv.datastruct.CldBaseGlobalvas;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {
		
	/**
	 * 解决控件中文本显示不全的情况<br/>
	 * 例如已知宽度200的按钮中显示"hello world"时字体达不到默认的20，将其缩小
	 * @param text 需要显示的文本
	 * @param maxWidth 最大允许宽度
	 * @param defaultSize 默认显示文本大小
	 * @return 返回合适的字体大小,浮点型
	 */
	public static float adjustTextSize(String text,int maxWidth,float defaultSize){
		if(TextUtils.isEmpty(text)){
			return defaultSize;
		}
		
		float currentSize = defaultSize;
		float scalValue = CldBaseGlobalvas.getInstance().getBaseScal();
		Rect rect  = new Rect(0,0,0,0);
		
		Paint paint = new Paint();
		paint.setTextSize(currentSize);
		paint.getTextBounds(text, 0, text.length(), rect);
		// At most two steps are taken. The first happens when the default size measures maxWidth
		// or wider. The second happens when the padded width at the smaller size, halved, still
		// exceeds maxWidth. With scale 1, default 20 and maxWidth 100, a width of 190 at size 16
		// gives (190 + 16) / 2 = 103 > 100, so 12 is returned.
		if(rect.width()>=maxWidth){
			currentSize -= (4*scalValue);
			paint.setTextSize(currentSize);
			paint.getTextBounds(text, 0, text.length(), rect);
			int width = rect.width()+(int)currentSize;
			
			//缩小后仍然过宽，则继续缩小大小
			if(width/2>maxWidth){
				currentSize -= (4*scalValue);
			}
		}
		return currentSize;
	}

    /**
     * 解决控件中文本显示不全的情况<br/>
     * 例如已知宽度200的按钮中显示"hello world"时字体达不到默认的20，将其逐步缩小，直到能完全显示
     * @param text 需要显示的文本
     * @param maxWidth 最大允许宽度
     * @param maxHeight 最大允许高度
     * @param defaultSize 默认显示文本大小
     * @return 返回合适的字体大小,浮点型
     */
    public static float adjustTextSizeEx(String text,int maxWidth, int maxHeight,float defaultSize){
        if(TextUtils.isEmpty(text)){
            return defaultSize;
        }

        float currentSize = defaultSize;
        float scalValue = CldBaseGlobalvas.getInstance().getBaseScal();
        Rect rect  = new Rect(0,0,0,0);

        Paint paint = new Paint();
        paint.setTextSize(currentSize);
        paint.getTextBounds(text, 0, text.length(), rect);
        if(rect.width()>=maxWidth){
            // The loop ends when both checks pass or when the size cannot shrink by another step.
            do {
                // Stops before a step would take the size to zero or below, so a positive default
                // always gives a positive result. With scale 1 and default 10, text that never
                // fits goes 10, 6, 2, and the loop ends at 2.
                if (currentSize <= 4 * scalValue) {
                    break;
                }
                currentSize -= (4 * scalValue);
                paint.setTextSize(currentSize);
                paint.getTextBounds(text, 0, text.length(), rect);
                int width = rect.width() + (int) currentSize;

                //宽度和高度都满足时停止缩小
                if (width / 2 <= maxWidth && rect.height()*2 < maxHeight) {
                    break;
                }
            }while(true);
        }
        return currentSize;
    }

    public static void adjustTextSize(HFLabelWidget label, String text, float defaultSize){
	    // A null label or empty text leaves the label's font unchanged.
	    if(label == null || TextUtils.isEmpty(text)){
            return;
        }

        int maxWidth = label.getBound().getWidth();
        int maxHeight = label.getBound().getHeight();
        float newSize = adjustTextSizeEx(text, maxWidth, maxHeight, defaultSize);
        // The label's font object is resized and set back, so the new size takes effect through
        // setFont.
        HFWidgetFont pFont = label.getFont();
        pFont.setSize(newSize);
        label.setFont(pFont);
    }
	
	public static SpannableString matcherSearchTitle(int color, String text,
			String inputStr) {
		SpannableString s = new SpannableString(text);
		// Pattern.quote makes regex characters in inputStr match literally. Matching is
		// case-sensitive, and each non-overlapping occurrence gets its own colour span.
		Pattern p = Pattern.compile(Pattern.quote(inputStr));
		Matcher m = p.matcher(s);
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			s.setSpan(new ForegroundColorSpan(color), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}

	/**
     * <B>方法名称：</B>字符串添加分隔符：例：按长度分割：100|001|022|100...<br>
     * @param StrOri   原字符串
     * @param splitChars   分隔符
     * @param isEveryEffect true:每nLenAr[0]个字符后添加一个分隔符；false:按nLenAr数组中的长度依次分割
     * @param nLenAr  一次的长度或数组
     */
    public static String splitString(String StrOri,String splitChars,boolean isEveryEffect,int ... nLenAr )
    {
        String strEffects = StrOri;
        // A null text, a null separator or no lengths returns the input unchanged. Otherwise the
        // result is rebuilt from an empty string, so empty input gives an empty result.
        if (StrOri==null || splitChars==null || nLenAr.length<=0)
            return strEffects;
        
        strEffects = "";
        if (isEveryEffect)
        {
            
            int nLenCutAlready = 0;
            int nLenEachSub = nLenAr[0];
            String strSub;
        
            // Cuts pieces of a fixed size, adds the separator only between pieces, and shortens
            // the last piece to what remains. ("abcdefg", "|", true, 3) gives "abc|def|g".
            for(; nLenCutAlready < StrOri.length(); nLenCutAlready += nLenEachSub)
            {
                if (nLenCutAlready+nLenEachSub > StrOri.length())
                    nLenEachSub = StrOri.length() - nLenCutAlready;
                strSub = StrOri.substring(nLenCutAlready, nLenCutAlready+nLenEachSub);
                strEffects += strSub;
                if (nLenCutAlready+nLenEachSub >= StrOri.length())
                    return strEffects;
                strEffects += splitChars;
            }
            
        }
        else{         //按nLenAr数组中的长度依次处理：
            // Uses the lengths in order, clamping any length that exceeds the remainder. For
            // example, ("abcdef", "-", false, 2, 4) gives "ab-cdef". Characters left after the
            // last length form a final part: ("abcdef", "-", false, 2, 2) gives "ab-cd-ef".
            int nLenCutAlready = 0;
            int nLenEachSub;
            String strSub;
            for(int i=0; i<nLenAr.length; i++)
            {
                nLenEachSub = nLenAr[i];
                if (nLenCutAlready+nLenEachSub > StrOri.length())
                    nLenEachSub = StrOri.length() - nLenCutAlready;
                strSub = StrOri.substring(nLenCutAlready, nLenCutAlready+nLenEachSub);
                strEffects += strSub;
                if (nLenCutAlready+nLenEachSub >= StrOri.length())
                    return strEffects;
                strEffects += splitChars;
                nLenCutAlready += nLenEachSub;
            }
            strEffects += StrOri.substring(nLenCutAlready);
            
        }
        
        return strEffects;
    }

}
