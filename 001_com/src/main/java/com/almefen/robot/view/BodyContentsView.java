/*
 * A ListView subclass that adds no behavior of its own; each of its three constructors passes its
 * arguments straight to the matching ListView constructor.
 */
package com.almefen.robot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class BodyContentsView extends ListView {

	public BodyContentsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BodyContentsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BodyContentsView(Context context) {
		super(context);
	}

}
