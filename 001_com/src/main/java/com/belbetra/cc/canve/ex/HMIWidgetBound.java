/*
 * Builds a new widget bound with the left, top, width and height of another.
 */
package com.belbetra.cc.canve.ex;

import cnv.hf.widgets.HFWidgetBound;

/**
 * HF控件信息扩展类
 */
public class HMIWidgetBound extends HFWidgetBound {
    public HMIWidgetBound(HFWidgetBound bound) {
        super(bound.getLeft(), bound.getTop(), bound.getWidth(), bound.getHeight());
    }

}
