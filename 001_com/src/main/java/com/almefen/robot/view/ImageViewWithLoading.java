/*
 * An ImageView subclass with one Context constructor and no added behavior.
 */
package com.almefen.robot.view;

import android.content.Context;
import android.widget.ImageView;

public class ImageViewWithLoading extends ImageView {

	public ImageViewWithLoading(Context context) {
		super(context);
	}

}
