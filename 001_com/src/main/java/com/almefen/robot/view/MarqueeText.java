/*
 * Overrides only isFocused, always answering true, so the marquee set in XML runs without the view
 * ever taking focus.
 */
package com.almefen.robot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line text that scrolls (ellipsize="marquee") without having focus: it reports itself
 * focused, so every row of a list can scroll its long address at once.
 */
public class MarqueeText extends TextView {

	public MarqueeText(Context context) {
		super(context);
	}

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		// Returning true unconditionally means every instance reports focus at the same time.
		return true;
	}
}
