/*
 * GridView subclass that only forwards the three standard constructors, so it can be named in
 * layout XML; it adds no behaviour of its own.
 */
package com.almefen.robot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of help categories in help_activity.xml.
 */
public class HelpGridView extends GridView {

	public HelpGridView(Context context) {
		super(context);
	}

	public HelpGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HelpGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
