/*
 * Callback interface invoked with a widget and a moveDown flag on press.
 */
package com.belbetra.cc.ui.widgets;

import cnv.hf.widgets.HFBaseWidget;

public interface IHMIOnPressInterface {
    public void onSetPress(HFBaseWidget widget, boolean moveDown);
}
