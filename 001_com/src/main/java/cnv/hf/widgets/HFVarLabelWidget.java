/*
 * Label whose size follows its content. Any bound set on it is copied into the existing bound and
 * then forced to WRAP_CONTENT width and height, and setXY places it at a point the same way.
 * Measured width and height are read from the TextView, measuring on demand against the parent
 * layer's layout parameters when no positive size is known yet.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

public class HFVarLabelWidget extends HFLabelWidget {
	public HFVarLabelWidget(Context context, Object widgetData) {
		super(context, widgetData);
	}
	
	/**
	 * The existing bound is changed in place and handed back to the base setter, and a null
	 * argument is ignored.
	 */
	public void setBound(HFWidgetBound bound) {
		//设置Bound后，宽高都改为自适应
		if (bound != null) {
			HFWidgetBound sbound = getBound();
			if (sbound != null) {
				sbound.setBound(bound);
				sbound.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
				sbound.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			super.setBound(sbound);
		}
	}
	
	public void setXY(int x, int y) {
		HFWidgetBound bound = new HFWidgetBound(x, y, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setBound(bound);
	}
	
	public int getMeasureWidth() {
		int width = 0;
		TextView tv = (TextView)getObject();
		if (tv != null) {
			width = tv.getMeasuredWidth();
			// A width of 0 or less is taken as not yet measured; if measuring is not possible,
			// that unmeasured value is returned.
			if (width <= 0) {
				if (measure()) {
					width = tv.getMeasuredWidth();
				}
			}
		}
		return width;
	}
	
	public int getMeasureHeight() {
		int height = 0;
		TextView tv = (TextView)getObject();
		if (tv != null) {
			height = tv.getMeasuredHeight();
			if (height <= 0) {
				if (measure()) {
					height = tv.getMeasuredHeight();
				}
			}
		}
		return height;
	}
	
	/**
	 * Measures only when there is text and the direct parent is an HFLayerWidget with layout
	 * params. The params' width and height are passed as the measure specs, and the result tells
	 * whether a measure ran.
	 */
	private boolean measure() {
		TextView tv = (TextView)getObject();
		if (tv != null && !TextUtils.isEmpty(tv.getText())) {
			ViewParent parent = tv.getParent();
			if (parent != null && parent instanceof HFLayerWidget) {
				HFLayerWidget layer = (HFLayerWidget)parent;
				ViewGroup.LayoutParams params = layer.getLayoutParams();
				if (params != null) {
					tv.measure(params.width, params.height);
					return true;
				}
			}
		}
		return false;
	}
}
