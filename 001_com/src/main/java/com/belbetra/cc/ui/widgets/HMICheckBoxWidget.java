/*
 * Checkbox widget whose view lets a before-toggle listener veto a click. It forwards checked
 * changes to the widget-level listener, passing the widget found in its parent HMILayer, and
 * recolours a bound label to match the checked state. setBinderLabel records the label's four
 * colours, so a checked box shows the label's focus colour and an unchecked one its normal colour.
 */
package com.belbetra.cc.ui.widgets;

import android.content.Context;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.frame.HMILayer;

public class HMICheckBoxWidget extends HFCheckBoxWidget {

    /**
     * 自定义checkbox的点击前回调，可在点击时决定是否拦截本次点击
     */
    public interface HMIOnBeforeToggleListener {
        /**
         * 点击checkbox时、状态切换前回调
         * @return 返回true时拦截本次点击，控件不进行状态切换；返回false时按正常点击处理
         */
        public boolean onBeforeToggle();
    }

    public class HMICheckBox extends CheckBox {

        public HMICheckBox(Context context) {
            super(context);
        }

        @Override
        public boolean performClick() {
            if (onBeforeToggleListener != null) {
                // A true result skips super.performClick, so the box neither toggles nor fires its
                // click listeners.
                if (onBeforeToggleListener.onBeforeToggle()) {
                    return true;
                }
            }
            return super.performClick();
        }
    }

    private HMIOnBeforeToggleListener onBeforeToggleListener;
    /**
     * Colours of the bound label by index: 0 normal, 1 click, 2 focus, 3 disable.
     */
    private int[] color = new int[4];
    private HFLabelWidget binderLabel = null;
    private boolean isFixedSwitchShape = false;

    public HMICheckBoxWidget(Context context, Object widgetData) {
        super(context, widgetData);
        this.setOnClickTimeInterval(1);
        ((CompoundButton)getObject()).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The widget-level listener is called only when the view sits directly in an
                // HMILayer that maps it back to a widget, and only when a listener is set.
                ViewParent parent = buttonView.getParent();
                if(parent != null && parent instanceof HMILayer) {
                    HFBaseWidget widget = ((HMILayer)parent).findWidgetByObject(buttonView);
                    if(widget != null && getOnCheckedChangeListener() != null) {
                        getOnCheckedChangeListener().onCheckedChanged(widget, isChecked);
                    }
                }
                // The label recolour runs whatever the parent is, but only when getBinder() is
                // positive and a label has been set.
                if (getBinder() > 0 && binderLabel != null) {
                    binderLabel.setNormalColor(isChecked ? color[2] : color[0]);
                }
            }
        });
    }
    
    
    public boolean isFixedSwitchShape() {
        return isFixedSwitchShape;
    }

    public void setFixedSwitchShape(boolean isFixedSwitchShape) {
        this.isFixedSwitchShape = isFixedSwitchShape;
    }
    
    @Override
    protected void setHolder(Context context, Object widgetData) {
        setObject(new HMICheckBox(context));
    }

    public HFLabelWidget getBinderLabel() {
        return binderLabel;
    }

    /**
     * Expects a non-null label, whose four colours are captured once here; later changes to the
     * label's colours are not picked up.
     */
    public void setBinderLabel(HFLabelWidget binderLabel) {
        this.binderLabel = binderLabel;
        if (null != color) {
            color[0] = binderLabel.getNormalColor();
            color[1] = binderLabel.getClickColor();
            color[2] = binderLabel.getFocusColor();
            color[3] = binderLabel.getDisableColor();
        }
    }
    
    /**
     * 设定点击前回调，可通过某些条件确定是否允许checkbox改变状态
     * 
     * @see HMIOnBeforeToggleListener
     * @param listener 点击前回调
     */
    public void setOnBeforeToggleListener(HMIOnBeforeToggleListener listener) {
        this.onBeforeToggleListener = listener;
    }
    
    public HMIOnBeforeToggleListener getOnBeforeToggleListener() {
        return onBeforeToggleListener;
    }
}
