/*
 * Puts a SpannableString into a text view, either a plain TextView or a custom widget, using the
 * spannable buffer type so the spans stay editable.
 */
package com.belbetra.cc.util;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;

/**
 * 富文本相关操作工具类
 */
public class CldSpannableUtils {
    /**
     * 设置自定义 widget的富文本
     */
    public static void set(HFBaseWidget labelWidget, SpannableString spannableString) {
        if(labelWidget != null){
            View object = labelWidget.getObject();
            // A widget whose underlying view is not a TextView is left unchanged.
            if(object instanceof TextView){
                TextView textView = (TextView) object;
                set(textView, spannableString);
            }
        }
    }
    
    /**
     * 直接设置SpannableString
     */
    public static void set(TextView labelWidget, SpannableString spannableString){
        if(labelWidget != null){
            labelWidget.setText(spannableString, TextView.BufferType.SPANNABLE);
        }
    }
}
