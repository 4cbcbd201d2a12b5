/*
 * Radio button widget backed by a custom RadioButton view. When checked, it records itself as the
 * selected button with the enclosing HMILayerGroup, or with its HMILayer when there is no group,
 * and then calls the widget's checked-change listener. When a binder is set, it draws the bound
 * image list's state drawable inside its own canvas and switches a bound label between its saved
 * normal and focus colors. The state drawable is rebuilt when the image list is set and on each
 * day/night change.
 */
package com.belbetra.cc.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFSwitchWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerGroup;

public class HMIRadioButtonWidget extends HFRadioButtonWidget {

    private HFLabelWidget binderLabel = null;    
    /**
     * Slots 0 to 3 hold the bound label's normal, click, focus and disable colors; the check
     * listener reads slots 0 and 2.
     */
    private int color[] = new int[4];
    private boolean isFixedSwitchShape = false;
    
    public boolean isFixedSwitchShape() {
		return isFixedSwitchShape;
	}

	public void setFixedSwitchShape(boolean isFixedSwitchShape) {
		this.isFixedSwitchShape = isFixedSwitchShape;
	}

	private class HMIRadioButton extends RadioButton {
    
        /**
         * Back-reference set by setHolder so onDraw can read binder data from the widget.
         */
        private HMIRadioButtonWidget mHolder = null;

        public HMIRadioButton(Context context) {
            super(context);
        }

        protected HMIRadioButtonWidget getHolder() {
            return mHolder;
        }
        
        protected void setHolder(HMIRadioButtonWidget holder) {
            mHolder = holder;
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if ((mHolder.getBinder() > 0)) {
                HFImageListWidget imagelist = mHolder.getBinderImageListWidget();
                if (imagelist != null && imagelist.getVisible()) {
                    Drawable d = HMIRadioButtonWidget.this.binderImageListDw;
                    if (null != d) {
                        HFWidgetBound imgbound = imagelist.getBound();
                        HFWidgetBound btnbound = mHolder.getBound();
                        // The image bound is moved into button-local coordinates; an image at
                        // (110,40) on a button at (100,30) is drawn at (10,10) with the image's
                        // size.
                        int left = imgbound.getLeft() - btnbound.getLeft();
                        int top = imgbound.getTop() - btnbound.getTop();
                        int right = left + imgbound.getWidth();
                        int bottom = top + imgbound.getHeight();
                        int[] stateset = this.getDrawableState();

                        d.setState(stateset);
                        d.setBounds(left, top, right, bottom);
                        canvas.save();
                        // View.draw has already shifted the canvas by the negative scroll, so this
                        // shift keeps the image fixed to the view's bounds rather than to scrolled
                        // content.
                        canvas.translate(getScrollX(), getScrollY());
                        d.draw(canvas);
                        canvas.restore();
                    }
                }
            }
        }
    }

    public HMIRadioButtonWidget(Context context, Object params) {
        super(context, params);
        
        setOnClickTimeInterval(1);

        ((RadioButton)this.getObject()).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The listener is called only on checking; unchecking changes just the
						// label color.
						if (isChecked) {
							ViewParent mParent = buttonView.getParent();
							if (mParent != null && mParent instanceof HMILayer) {
								HFBaseWidget widget = ((HMILayer) mParent)
										.findWidgetByObject(buttonView);

								ViewParent parent = mParent.getParent();
								// A group one level above the layer takes the selection; with no
								// grandparent, or inside an expandable list view, the layer itself
								// takes it.
								if (parent instanceof HMILayerGroup) {
									HMILayerGroup group = ((HMILayerGroup) parent);
									HFSwitchWidget.HFOnWidgetCheckedChangeInterface mOnCheckedChangeListener = getOnCheckedChangeListener();
									group.setRadioButton((HFRadioButtonWidget) widget);
									if (mOnCheckedChangeListener != null) {
										mOnCheckedChangeListener
												.onCheckedChanged(widget,
														isChecked);
									}
								} else if (parent == null || parent instanceof HMIExpandableListWidget.HMIExpandableListView) {
									HFSwitchWidget.HFOnWidgetCheckedChangeInterface mOnCheckedChangeListener = getOnCheckedChangeListener();
									((HMILayer) mParent)
											.setRadioButton((HFRadioButtonWidget) widget);
									if (mOnCheckedChangeListener != null) {
										mOnCheckedChangeListener
												.onCheckedChanged(widget,
														isChecked);
									}
								} 
							}
						}
						
						  // Runs for both check and uncheck: checked uses the saved focus color,
						  // unchecked the normal color.
						  if ((getBinder() > 0)) {
							  if (binderLabel != null) {
									binderLabel.setNormalColor(isChecked ?
										color[2] : color[0]);
								}
						  }
					}
				});
    }
    
    private StateListDrawable binderImageListDw = null;
    
    private void setBinderImageListDw(HFImageListWidget imagelist) {

        if (null != imagelist) {
            // Each block is added only when the list has that many images; entries are matched in
            // the order added, and the first match is drawn.
            StateListDrawable dw = new StateListDrawable();
            if (imagelist.getNumOfImages() > 0) {
                dw.addState(new int[] { android.R.attr.state_enabled, -android.R.attr.state_checked},
                        getDrawable(imagelist.getImageByIndex(0)));
                dw.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_checked},
                        getDrawable(imagelist.getImageByIndex(0)));
            }
            if (imagelist.getNumOfImages() > 1) {
                dw.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_checked },
                        getDrawable(imagelist.getImageByIndex(1)));
                dw.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_checked },
                        getDrawable(imagelist.getImageByIndex(1)));
                dw.addState(new int[] { -android.R.attr.state_enabled, android.R.attr.state_checked },
                        getDrawable(imagelist.getImageByIndex(1)));
            }
            if (imagelist.getNumOfImages() > 2) {
                dw.addState(new int[] { android.R.attr.state_pressed, -android.R.attr.state_checked},
                        getDrawable(imagelist.getImageByIndex(2)));
                dw.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_checked},
                        getDrawable(imagelist.getImageByIndex(2)));                
            }
            if (imagelist.getNumOfImages() > 3) {
                dw.addState(new int[] { -android.R.attr.state_enabled, -android.R.attr.state_checked},
                        getDrawable(imagelist.getImageByIndex(3)));
            }

            this.binderImageListDw = dw;
        }
    }

    @Override
    public void setBinderImageListWidget(HFImageListWidget imagelist) {
        super.setBinderImageListWidget(imagelist);
        setBinderImageListDw(imagelist);
    }
    
    @Override
    protected void onDayChange(boolean isDay) {
        super.onDayChange(isDay);
        // Rebuilt from the current binder image list each time day/night mode changes.
        setBinderImageListDw(getBinderImageListWidget());
    }

    @Override
    protected void setHolder(Context context, Object params) {
        // The custom view gets a back-reference to this widget before it becomes the widget's
        // object.
        HMIRadioButton btn = new HMIRadioButton(context);
        btn.setHolder(this);
        this.setObject(btn);
    }

    public HFLabelWidget getBinderLabel() {
        return binderLabel;
    }

    public void setBinderLabel(HFLabelWidget mlabel) {
        binderLabel = mlabel;
        
    	// The label's colors are copied once, here, so later check changes pick from these saved
    	// values.
    	if (color != null) {
    		color[0] = binderLabel.getNormalColor();
    		color[1] = binderLabel.getClickColor();
    		color[2] = binderLabel.getFocusColor();
    		color[3] = binderLabel.getDisableColor();
    	}
    }
}
