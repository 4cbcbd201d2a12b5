/*
 * Sizes a TextView from an integer textSize attribute (default 30), multiplies it by
 * HFModesManager.getMinScale() and applies the product in pixels; every constructor and the public
 * int setter go through setSize.
 */
package com.belbetra.cc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.navi.cc.R;

public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomTextView(Context context) {
        super(context);
        init(null);
    }
    
    public CustomTextView(Context context, int textSize){
        super(context);
        setSize(textSize);
    }

    private void init(AttributeSet attrs) {
        int textSize = 30;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.FixLinerLayout, 0, 0);
            textSize = a.getInteger(R.styleable.FixLinerLayout_textSize, 30);
            a.recycle();

        }
        setSize(textSize);
    }

    private void setSize(int textSize) {
        // Example: textSize 30 with a min scale of 1.5 gives 45 px; COMPLEX_UNIT_PX means no
        // further sp scaling is applied.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * HFModesManager.getMinScale());
    }

    /**
     * Overloads TextView.setTextSize(float): calls with an int argument land here and are scaled,
     * while float calls skip the scale.
     */
    public void setTextSize(int textSize) {
        setSize(textSize);
    }
}
